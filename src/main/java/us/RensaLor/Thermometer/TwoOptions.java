/*
 * Runs an options screen whose two checkboxes save the booleans "amount" and "faster" to the
 * package-named shared preferences, with every toggle calling ads(). onCreate makes the window
 * fullscreen, loads three AdMob interstitials that each reload after closing, and starts the
 * Unity, Flurry and StartApp SDKs. ads() and onBackPressed walk one fallback chain across the
 * three AdMob ads, Unity's "video" placement and StartApp, and both act only once the current time
 * passes One.time. On the back key, whichever ad is shown finishes the activity when it ends.
 */
package us.RensaLor.Thermometer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class TwoOptions extends Activity {
	
	private Context context = this;
	
	private SharedPreferences prefs;
	private TextView back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // The window features are set before this call, which Android requires.
        setContentView(R.layout.twosettings);
        
		MobileAds.initialize(this, One.admobID);
		mInterstitialAd = new InterstitialAd(context);
		mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_B");
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		
		// Each of the three interstitials gets its own reload-on-close listener, so the ad that
		// was shown is refilled without touching the other two.
		mInterstitialAd.setAdListener(new AdListener(){

			@Override
			public void onAdClosed() { mInterstitialAd.loadAd(new AdRequest.Builder().build()); }
			
		});
		
		mInterstitialAd2 = new InterstitialAd(context);
		mInterstitialAd2.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_C");
		mInterstitialAd2.loadAd(new AdRequest.Builder().build());
		
		mInterstitialAd2.setAdListener(new AdListener(){

			@Override
			public void onAdClosed() { mInterstitialAd2.loadAd(new AdRequest.Builder().build()); }
			
		});
        
		// This unit ID string is the same one ThreeUnits uses for its single interstitial.
		mInterstitialAd3 = new InterstitialAd(context);
		mInterstitialAd3.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_A");
		mInterstitialAd3.loadAd(new AdRequest.Builder().build());
		
		mInterstitialAd3.setAdListener(new AdListener(){

			@Override
			public void onAdClosed() { mInterstitialAd3.loadAd(new AdRequest.Builder().build()); }
			
		});
		
        UnityMonetization.initialize(this, One.unityID, null, false);
        
        new FlurryAgent.Builder()
				.withLogEnabled(true)
				.withCaptureUncaughtExceptions(true)
				.build(context, One.flurryID);
	
		StartAppSDK.init(this, One.startapp, false);
		StartAppAd.disableSplash();
        
		// The same file ThreeUnits uses for "degrees".
		prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
	
		CheckBox amountBox = findViewById(R.id.csfge);
		CheckBox fasterBox = findViewById(R.id.hyyhyhj);
		
		// Both flags default to false when absent; they are restored before the listeners are
		// attached, so restoring them does not show an ad.
		amountBox.setChecked(prefs.getBoolean("amount", false));
		fasterBox.setChecked(prefs.getBoolean("faster", false));
		
		amountBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unlike the unit radio buttons, both checking and unchecking write the value and
				// call ads().
				prefs.edit().putBoolean("amount", isChecked).commit();
				ads();
			}
			
		});
		
		fasterBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.edit().putBoolean("faster", isChecked).commit();
				ads();
			}
			
		});
		
		back = findViewById(R.id.jgujguju);
		
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The back label leaves the screen directly, without the ad chain that the back
				// key uses.
				finish();
			}
			
		});
	}
	
	private InterstitialAd mInterstitialAd;
	private InterstitialAd mInterstitialAd2;
	private InterstitialAd mInterstitialAd3;
	
	@Override
	public void onBackPressed(){
		// Fallback order is unit A, unit B, Unity, unit C, then StartApp with a plain back. All of
		// it sits behind One.time.
		if (System.currentTimeMillis() > One.time) {
			if (mInterstitialAd.isLoaded()) {
				// Replacing the reload listener means closing this ad ends the activity rather
				// than loading the next ad.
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
					((ShowAdPlacementContent) placementContent).show(this, new IShowAdListener() {
						@Override
						public void onAdFinished(String s, UnityAds.FinishState finishState) {
							// Finishes whatever the finish state is.
							finish();
						}
						
						@Override
						public void onAdStarted(String s) {
						}
					});
				}
			} else if(mInterstitialAd3.isLoaded()) {
				mInterstitialAd3.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						finish();
					}
				});
				mInterstitialAd3.show();
			} else {
				// StartApp receives the back event, then the default back handling closes the
				// activity.
				StartAppAd.onBackPressed(this);
				super.onBackPressed();
			}
		}
	}
	
	/**
	 * Passed to StartAppAd.showAd in ads().
	 */
	Activity activity = this;
	
	/**
	 * Uses the same order as onBackPressed, but nothing finishes the activity; each AdMob ad keeps
	 * its reload-on-close listener from onCreate.
	 */
	private void ads(){
		if (System.currentTimeMillis() > One.time) {
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else if (mInterstitialAd2.isLoaded()) {
				mInterstitialAd2.show();
			} else if (UnityMonetization.isReady("video")) {
				PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
				// The null listener means the Unity result is ignored and the screen stays open.
				if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
					((ShowAdPlacementContent) placementContent).show(this, null);
				}
			} else if (mInterstitialAd3.isLoaded()) {
				mInterstitialAd3.show();
			} else {
				StartAppAd.showAd(activity);
			}
		}
	}
}
