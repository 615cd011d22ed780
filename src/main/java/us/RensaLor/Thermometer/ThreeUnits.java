/*
 * Runs a settings screen that saves the chosen temperature unit, opens a calibration screen, and
 * shows interstitial ads from several networks. onCreate makes the window fullscreen, starts the
 * AdMob, Unity, Flurry and StartApp SDKs, and then ties three radio buttons to the shared
 * preference key "degrees" with the values "c", "f" or "k". Choosing a unit, or toggling one
 * checkbox, calls ads(). ads() tries AdMob first, then Unity's "video" placement, then StartApp,
 * and does so only after the current time passes One.time. The back key uses the same chain but
 * finishes the activity once the shown ad ends.
 */
package us.RensaLor.Thermometer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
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

public class ThreeUnits extends Activity {
	
	
	RadioButton celsiusButton, fahrenheitButton, kelvinButton;
	private TextView calibrate;
	
	/**
	 * Held as a field so the anonymous listeners below can build the ad and the Intent from it.
	 */
	private Context context = this;
	private SharedPreferences prefs;
	
	/**
	 * Passed to StartAppAd.showAd from ads().
	 */
	Activity activity = this;
	
	private CheckBox
		checkBox1
		,checkBox2
		,checkBox3
		,checkBox4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The preferences file is named after the package, so TwoOptions reads and writes the same
		// file.
		prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		
        // Fullscreen.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before setContentView, because Android throws once
        // content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        MobileAds.initialize(this, One.admobID);
		mInterstitialAd = new InterstitialAd(context);
		mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_A");
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		
		// Loads the next ad after each close, so a later ads() call can find one ready;
		// onBackPressed swaps this listener for one that finishes instead.
		mInterstitialAd.setAdListener(new AdListener(){

			@Override
			public void onAdClosed() {
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}
			
		});
        
        UnityMonetization.initialize(this, One.unityID, null, false);
        
        new FlurryAgent.Builder()
				.withLogEnabled(true)
				.withCaptureUncaughtExceptions(true)
				.build(context, One.flurryID);
	
		StartAppSDK.init(this, One.startapp, true);
		StartAppAd.disableSplash();
        
		setContentView(R.layout.threeunits);
		
		prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		
		celsiusButton = findViewById(R.id.sefrfrd);
		fahrenheitButton = findViewById(R.id.dsefsfrs);
		kelvinButton = findViewById(R.id.gdrtgt);
		
		// A missing key defaults to "c"; any stored value other than the three leaves every button
		// unchecked.
		String degrees = prefs.getString("degrees", "c");
		
		if(degrees.equals("c")) celsiusButton.setChecked(true);
		if(degrees.equals("f")) fahrenheitButton.setChecked(true);
		if(degrees.equals("k")) kelvinButton.setChecked(true);
		
		// Listeners are attached only after the saved unit is restored, so restoring it neither
		// writes prefs nor shows an ad.
		celsiusButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The listener also fires when a button becomes unchecked; this guard lets only
				// the newly checked button write its value and call ads().
				if(isChecked){
					// commit writes synchronously, so the value is on disk before the ad call.
					prefs.edit().putString("degrees", "c").commit();
					ads();
				}
			}
			
		});
		
		fahrenheitButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					prefs.edit().putString("degrees", "f").commit();
					ads();
				}
			}
			
		});
		
		kelvinButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					prefs.edit().putString("degrees", "k").commit();
					ads();
				}
			}
			
		});
		
		calibrate = findViewById(R.id.awewae);
		
		calibrate.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Opens the calibration screen on top of this one.
				startActivity(new Intent(context, FourCalibration.class));
			}
			
		});
		
		((CheckBox)findViewById(R.id.hyfyhyhyhj)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// This checkbox's state is not stored; toggling it only calls ads().
				ads();
			}
			
		});
		
	}
	
	private InterstitialAd mInterstitialAd;
	
	@Override
	public void onBackPressed(){
		// Every back-press branch, including the plain exit, sits behind One.time.
		if(System.currentTimeMillis() > One.time) {
			if (mInterstitialAd.isLoaded()) {
				// Replaces the reload listener, so closing this ad ends the activity instead of
				// loading another ad.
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
				// Checks the content type before the cast to ShowAdPlacementContent.
				if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
					((ShowAdPlacementContent) placementContent).show(this, new IShowAdListener() {
						@Override
						public void onAdFinished(String s, UnityAds.FinishState finishState) {
							// Finishes whatever the finish state is, whether completed, skipped or
							// error.
							finish();
						}
						
						@Override
						public void onAdStarted(String s) {
						}
					});
				}
			} else {
				// StartApp handles the back event first, then the default back handling closes the
				// activity.
				StartAppAd.onBackPressed(this);
				super.onBackPressed();
			}
		}
	}
	
	/**
	 * Uses the same fallback order as the back key but never finishes; the Unity ad is shown with
	 * no listener, so its result is ignored.
	 */
	private void ads(){
		if(System.currentTimeMillis() > One.time) {
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else if (UnityMonetization.isReady("video")) {
				PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
				if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
					((ShowAdPlacementContent) placementContent).show(this, null);
				}
			} else {
				StartAppAd.showAd(activity);
			}
		}
	}
}
