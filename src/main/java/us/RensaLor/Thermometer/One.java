/*
 * Main menu of the app and home of the shared keys and the One.time ad gate that the other
 * activities read. The start entry goes through a rating prompt and a location permission request
 * before opening ThreeUnits. openUnits asks for the permission, and onRequestPermissionsResult
 * finishes the job once the user answers. Settings opens TwoOptions, about and share show a dialog
 * or a share sheet, and other only shows an ad. Ads come from three AdMob interstitials, Unity and
 * StartApp, tried in a fixed order, and the "firstOpen" and "rate" preferences remember the user's
 * earlier choices.
 */
package us.RensaLor.Thermometer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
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

public class One extends Activity {
    /**
     * Keys for Flurry, AdMob, Unity and StartApp; FiveThermo and FourCalibration read them from
     * here as well.
     */
    public static final String flurryID = "YOUR_FLURRY_API_KEY";
    public static final String admobID = "YOUR_ADMOB_APP_ID";
    public static final String admobAdsID5Dollars = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_5";
    public static final String admobAdsID3Dollars = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_3";
    public static final String admobAdsID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public static final String unityID = "YOUR_UNITY_GAME_ID";
    public static final String startapp = "YOUR_STARTAPP_APP_ID";
    // Ads are only shown after this timestamp (milliseconds)
    public static final long time = 1585893600000L;
    private LinearLayout settings, about, share, other;
    private TextView start;
    /**
     * One interstitial per AdMob unit id. ads() tries the first, then the second, then Unity, and
     * only then the third.
     */
    private InterstitialAd mInterstitialAd, mInterstitialAd2, mInterstitialAd3;
    private SharedPreferences prefs;

    private Context context = this;
    Activity activity = this;

    /**
     * The order is: first interstitial, second interstitial, Unity "video" placement, third
     * interstitial, StartApp. A ready Unity placement that is not SHOW_AD ends the call without
     * trying the third interstitial or StartApp.
     */
    private void ads() {
        if (System.currentTimeMillis() > time) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else if (mInterstitialAd2.isLoaded()) {
                mInterstitialAd2.show();
            } else if (UnityMonetization.isReady("video")) {
                PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                    ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;
                    showAdPlacementContent.show(this, null);
                }
            } else if (mInterstitialAd3.isLoaded()) {
                mInterstitialAd3.show();
            } else {
                StartAppAd.showAd(activity);
            }
        }
    }

    /**
     * Uses the same order as ads(). Each ad branch swaps in a listener that finishes the activity
     * once the ad is closed or played.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() > time) {
            if (mInterstitialAd.isLoaded()) {
                // Replaces the reload listener from onCreate, so this unit is not requested again
                // before the activity finishes.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        finish();
                    }
                });
                mInterstitialAd.show();
            } else if (mInterstitialAd2.isLoaded()) {
                mInterstitialAd2.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        finish();
                    }
                });
                mInterstitialAd2.show();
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
            } else if (mInterstitialAd3.isLoaded()) {
                mInterstitialAd3.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        finish();
                    }
                });
                mInterstitialAd3.show();
            } else {
                // Back acts normally only when no ad source is ready, after StartApp has had its
                // turn.
                StartAppAd.onBackPressed(this);
                super.onBackPressed();
            }
        }
    }

    /**
     * Opens ThreeUnits directly when location access is already held or the device is below API
     * 23; otherwise it asks for access and lets onRequestPermissionsResult open the screen.
     */
    public void openUnits() {
        // SDK_INT > 22 is the same test as the SDK_INT >= M check in hasPermissions, since M is
        // API 23, where runtime permissions begin.
        if (Build.VERSION.SDK_INT > 22) {
            String[] PERMISSIONS_THREEUNITS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            if (!hasPermissions(context, PERMISSIONS_THREEUNITS)) {
                // Request code 1 is the value onRequestPermissionsResult checks. This call returns
                // at once, and the answer arrives there.
                requestPermissions(PERMISSIONS_THREEUNITS, 1);
            } else {
                Intent i = new Intent(getApplicationContext(), ThreeUnits.class);
                startActivity(i);
            }
        } else {
            Intent i = new Intent(getApplicationContext(), ThreeUnits.class);
            startActivity(i);
        }
    }

    /**
     * Returns false as soon as one permission is not granted. It returns true below API 23, for a
     * null context or array, and for an empty array, since the loop then never runs.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Re-checks the granted state through hasPermissions instead of reading grantResults. Any
     * denial, or an unknown request code, leads to an ad instead of ThreeUnits.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // This checks the permissions handed back. An empty array, which Android passes when
            // the request is interrupted, counts as denied.
            if (permissions.length > 0 && hasPermissions(context, permissions)) {
                Intent i = new Intent(getApplicationContext(), ThreeUnits.class);
                startActivity(i);
            } else {
                ads();
            }
        } else {
            ads();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        MobileAds.initialize(this, One.admobID);
        // All three interstitials start loading here and reload after each close, so a later ads()
        // or onBackPressed call can find one loaded.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(One.admobAdsID5Dollars);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        mInterstitialAd2 = new InterstitialAd(this);
        mInterstitialAd2.setAdUnitId(One.admobAdsID3Dollars);
        mInterstitialAd2.loadAd(new AdRequest.Builder().build());
        mInterstitialAd2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd2.loadAd(new AdRequest.Builder().build());
            }
        });
        mInterstitialAd3 = new InterstitialAd(this);
        mInterstitialAd3.setAdUnitId(One.admobAdsID);
        mInterstitialAd3.loadAd(new AdRequest.Builder().build());
        mInterstitialAd3.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd3.loadAd(new AdRequest.Builder().build());
            }
        });

        UnityMonetization.initialize(this, One.unityID, null, false);

        final FlurryAgent.Builder flurry = new FlurryAgent.Builder().withLogEnabled(true).withCaptureUncaughtExceptions(true);
        flurry.build(this, One.flurryID);

        // Passes false here, while FiveThermo and FourCalibration pass true for StartApp return
        // ads.
        StartAppSDK.init(this, One.startapp, false);
        StartAppAd.disableSplash();

        setContentView(R.layout.one);

        // This is the same package-named file FiveThermo writes "A" into; here it holds
        // "firstOpen" and "rate".
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        settings = findViewById(R.id.gsertghh);
        about = findViewById(R.id.aedsfr);
        share = findViewById(R.id.rterytrg);
        other = findViewById(R.id.uytthyhf);
        start = findViewById(R.id.jgujguju);
        start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // firstOpen defaults to true, so the very first tap skips the rating dialog and
                // goes straight to openUnits.
                if (prefs.getBoolean("firstOpen", true)) {
                    openUnits();
                } else {
                    // The dialog comes back on every later tap until the user agrees to rate,
                    // since only the positive button sets "rate".
                    if (!prefs.getBoolean("rate", false)) {
                        new AlertDialog.Builder(context).setTitle("Rating")
                                .setMessage("If you would like to help us in development please rate our app in Google Play")
                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // The market scheme needs an app store to handle it;
                                                    // without one, startActivity throws and the catch
                                                    // shows an ad instead.
                                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                                                    startActivity(browserIntent);
                                                } catch (Exception e) {
                                                    ads();
                                                }
                                                // Runs after the try either way, so a failed store
                                                // launch still stops the dialog from coming back.
                                                prefs.edit().putBoolean("rate", true).commit();
                                            }
                                        })
                                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The negative button leaves "rate" unset and
                                                // continues to openUnits, the same path a user who
                                                // already rated takes.
                                                openUnits();
                                            }
                                        }).show();
                    } else {
                        openUnits();
                    }
                }
                // show() does not wait for an answer, so this write happens on every tap, before
                // any dialog is answered.
                prefs.edit().putBoolean("firstOpen", false).commit();
            }
        });

        settings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The settings entry opens TwoOptions with no ad and no preference checks.
                Intent i = new Intent(getApplicationContext(), TwoOptions.class);
                startActivity(i);
            }
        });

        about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("We are a group of independent developers who create apps and games for Android. Our apps are available for free so we earn only on advertisements inside the app. Thanks for understanding!\n\nAp uses phone sensors to get ambient temperature. Air humidity and outside temperature is obtained from the nearest weather station.");
                    // Not cancelable, so OK is the only way out and every closing of the dialog
                    // goes through ads().
                    builder.setCancelable(false);
                    builder.setTitle("ABOUT");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            ads();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                } catch (Exception e) {
                    // Any exception while building or showing the dialog is caught, and an ad is
                    // shown instead.
                    ads();
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // Shares a web link to the same store listing the rating dialog opens, built
                    // from the package name.
                    String url = "https://play.google.com/store/apps/details?id="
                            + context.getPackageName();
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                    // createChooser lets the user pick the target app; if starting it throws, the
                    // catch falls back to an ad.
                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                } catch (Exception e) {
                    ads();
                }
            }
        });

        other.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This entry only tries to show an ad.
                ads();
            }
        });
    }
}
