/*
 * Shows one temperature as Celsius text, Fahrenheit text and a ThermometerView reading, and shows
 * an ad when the screen opens and when the user goes back. onResume picks the source: the ambient
 * temperature sensor when the device has one, otherwise battery-changed broadcasts. The battery
 * flag it sets tells onPause which of the two to unregister. Both sources pass a whole-degree
 * value to setTemperature, which updates all three views. Ads are tried in a fixed order, and only
 * once the clock passes One.time.
 */
package us.RensaLor.Thermometer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.Random;

public class FiveThermo extends Activity {
    Activity activity = this;
    TextView fahr, cel;
    /**
     * Set to true in onResume when the battery receiver is registered instead of the sensor
     * listener; onPause reads it to undo the matching registration.
     */
    boolean battery = false;
    private mBatInfoReceiver myBatInfoReceiver;
    Context context = this;
    Typeface type;
    Handler mHandler = new Handler();
    boolean working = true;
    SensorManager mySensorManager;
    Sensor AmbientTemperatureSensor;
    boolean start = true;
    ThermometerView thermometer;
    SharedPreferences prefs;

    private InterstitialAd mInterstitialAd;

    /**
     * Shows at most one ad: the AdMob interstitial if loaded, else the Unity "video" placement if
     * ready, else a StartApp ad. Before One.time nothing is shown.
     */
    private void ads() {
        if (System.currentTimeMillis() > One.time) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else if (UnityMonetization.isReady("video")) {
                PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
                // Only SHOW_AD content can be cast and shown; a ready placement of another type
                // ends the call with no ad, without falling back to StartApp.
                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                    ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;
                    showAdPlacementContent.show(this, null);
                }
            } else {
                StartAppAd.showAd(activity);
            }
        }
    }

    /**
     * Shows an ad first and leaves the finish to that ad's close or end callback, so the screen
     * stays until the ad is dismissed.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() > One.time) {
            if (mInterstitialAd.isLoaded()) {
                // Replaces the reload-on-close listener set in onCreate, so this interstitial is
                // not requested again; the activity finishes instead.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        finish();
                    }
                });
                mInterstitialAd.show();
            } else if (UnityMonetization.isReady("video")) {
                PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                    ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;
                    showAdPlacementContent.show(this, new IShowAdListener() {
                        @Override
                        public void onAdStarted(String placementId) {
                        }

                        @Override
                        public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
                            // Runs for any finish state, so a skipped or failed video also closes
                            // the screen.
                            finish();
                        }
                    });
                }
            } else {
                // StartApp gets its chance to show its own ad, then the normal back handling
                // finishes the activity.
                StartAppAd.onBackPressed(this);
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the activity is visible, so the readings stay on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must come before setContentView, or Android throws when the window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        MobileAds.initialize(this, One.admobID);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(One.admobAdsID);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Requests a new ad each time one is closed, so a later ads() call can find it loaded.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        UnityMonetization.initialize(this, One.unityID, null, false);

        final FlurryAgent.Builder flurry = new FlurryAgent.Builder().withLogEnabled(true).withCaptureUncaughtExceptions(true);
        flurry.build(this, One.flurryID);

        // Passing true turns on StartApp return ads for this screen, while One passes false.
        StartAppSDK.init(this, One.startapp, true);
        StartAppAd.disableSplash();

        setContentView(R.layout.fivethermo);

        fahr = findViewById(R.id.eawwrf);
        cel = findViewById(R.id.gvsxfr);
        thermometer = findViewById(R.id.opko);

        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // Stores "A" in the package-named preference file that One and FourCalibration also open;
        // commit writes synchronously before returning.
        prefs.edit().putBoolean("A", true).commit();

        // Runs right after loadAd was first called, so the interstitial may not be loaded yet, and
        // the Unity or StartApp branch is then tried.
        ads();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mySensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Looked up on every resume; getDefaultSensor returns null on devices without an ambient
        // temperature sensor.
        AmbientTemperatureSensor = mySensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        if (AmbientTemperatureSensor != null) {
            mySensorManager.registerListener(AmbientTemperatureSensorListener, AmbientTemperatureSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            // No ambient sensor: fall back to the battery temperature
            myBatInfoReceiver = new mBatInfoReceiver(this);
            registerReceiver(myBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            battery = true;
        }

        working = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes whichever registration onResume made, so no readings arrive while the activity is
        // paused.
        working = false;
        if (battery)
            unregisterReceiver(myBatInfoReceiver);
        else
            mySensorManager.unregisterListener(AmbientTemperatureSensorListener);
    }

    private final SensorEventListener AmbientTemperatureSensorListener
            = new SensorEventListener() {
        int currentTemp = -29;
        boolean startMeasureNormally = false;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
                // The cast truncates toward zero before one is taken off: 23.7 becomes 23, then 22
                // °C; -0.6 becomes 0, then -1 °C.
                int temperature = (int) event.values[0] - 1;
                setTemperature(temperature);
                start = false;
            }
        }
    };

    /**
     * Shows one whole-degree Celsius value on the thermometer view and as text ending in a degree
     * sign, with the Fahrenheit text derived from the same value.
     */
    private void setTemperature(int temp) {
        thermometer.setTemp(temp);
        cel.setText(String.valueOf(temp) + (char) 0x00B0 + "C");
        fahr.setText(String.valueOf(tempToFahrenheit(temp)) + (char) 0x00B0 + "F");
    }

    /**
     * Truncates toward zero after converting: 25 gives 77.0 and so 77, 21 gives 69.8 and so 69,
     * and -18 gives -0.4 and so 0.
     */
    private int tempToFahrenheit(int celsius) {
        return (int) (celsius * 1.8 + 32);
    }

    /**
     * Inner class, so onReceive can call the activity's setTemperature and clear its start flag; a
     * new instance is made on each resume on a device without an ambient sensor.
     */
    class mBatInfoReceiver extends BroadcastReceiver {
        Context context;
        int temp = -100;

        boolean startMeasureNormally = false;
        int currentTemp = -29;

        public mBatInfoReceiver(Context context) {
            this.context = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Battery temperature is reported in tenths of a degree
            temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // A missing extra reads as 0, which passes this check and shows -3 to -5 °C. Integer
            // division truncates toward zero, so -15 gives -1 before the offsets.
            if (temp != -100) {
                // Whole degrees: for example, 305 gives 30, minus 3 is 27, and minus a random 0 to 2
                // gives 25 to 27 °C.
                setTemperature(temp / 10 - 3 - new Random().nextInt(3));
                start = false;
            }
        }
    }
}
