/*
 * Runs a timed calibration sequence from one button, then lets the same button open FiveThermo.
 * The first tap posts three delayed steps that check the cel, fah and kel radio buttons at 0.5,
 * 1.5 and 2.5 seconds. The last step shows an ad, relabels the button and sets calibrated. The
 * working and calibrated flags decide what each tap does: start the sequence, show an ad and a
 * wait message while it runs, or open the thermometer. Ads follow the same order and One.time gate
 * as in FiveThermo.
 */
package us.RensaLor.Thermometer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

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

public class FourCalibration extends Activity {
    private Context context = this;
    Activity activity = this;
    RadioButton cel, fah, kel;
    private TextView calibrate;
    /**
     * These flags give three states: both false before the first tap, working alone while the
     * steps run, and both true after the last step. Neither flag is ever reset.
     */
    boolean working = false, calibrated = false;
    private SharedPreferences prefs;
    private InterstitialAd mInterstitialAd;

    /**
     * Uses the same fallback as FiveThermo: the AdMob interstitial, then a SHOW_AD Unity "video"
     * placement, then StartApp, and nothing before One.time.
     */
    private void ads() {
        if (System.currentTimeMillis() > One.time) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else if (UnityMonetization.isReady("video")) {
                PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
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
     * Defers finish to the closing ad's callback; only the StartApp branch finishes through the
     * normal back handling.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() > One.time) {
            if (mInterstitialAd.isLoaded()) {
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
                            finish();
                        }
                    });
                }
            } else {
                StartAppAd.onBackPressed(this);
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        // Called before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        MobileAds.initialize(this, One.admobID);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(One.admobAdsID);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Reloads after every close, so the interstitial can be ready for the end of the sequence
        // or for a tap while it runs.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        UnityMonetization.initialize(this, One.unityID, null, false);

        final FlurryAgent.Builder flurry = new FlurryAgent.Builder().withLogEnabled(true).withCaptureUncaughtExceptions(true);
        flurry.build(this, One.flurryID);

        // Passing true turns on StartApp return ads, as in FiveThermo.
        StartAppSDK.init(this, One.startapp, true);
        StartAppAd.disableSplash();

        setContentView(R.layout.fourcalibration);

        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        cel = findViewById(R.id.sefrfrd);
        fah = findViewById(R.id.dsefsfrs);
        kel = findViewById(R.id.gdrtgt);
        calibrate = findViewById(R.id.awewae);
        calibrate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On the first tap, the label and toast change at once and the radio buttons
                // follow on the timers below.
                if (!working) {
                    calibrate.setText("CALIBRATING...");
                    working = true;
                    Toast.makeText(getApplicationContext(), "Calibrating...", Toast.LENGTH_LONG).show();

                    // Created on the main thread, so every posted step runs there. Each delay
                    // counts from this tap, not from the previous step.
                    Handler handler = new Handler();
                    Runnable run = new Runnable() {

                        @Override
                        public void run() {
                            cel.setChecked(true);
                        }
                    };
                    handler.postDelayed(run, 500);

                    Runnable run2 = new Runnable() {

                        @Override
                        public void run() {
                            fah.setChecked(true);
                        }
                    };
                    handler.postDelayed(run2, 1500);

                    Runnable run3 = new Runnable() {

                        @Override
                        public void run() {
                            kel.setChecked(true);
                            // run3 already runs on the main thread through the handler, so
                            // runOnUiThread executes this block straight away.
                            runOnUiThread(new Runnable() {

								@Override
								public void run() {
                                    ads();
                                    calibrate.setText("OPEN THERMOMETER");
                                    // Set last, so a tap in the 2.5 seconds before this still
                                    // takes the waiting branch.
                                    calibrated = true;
								}
							});
                        }
                    };
                    handler.postDelayed(run3, 2500);
                } else if (!calibrated) {
                    ads();
                    Toast.makeText(getApplicationContext(), "Calibrating, please wait!", Toast.LENGTH_LONG).show();
                } else {
                    // Both working and calibrated stay true, so every tap from now on starts
                    // FiveThermo.
                    Intent i = new Intent(getApplicationContext(), FiveThermo.class);
                    startActivity(i);
                }
            }
        });
    }
}
