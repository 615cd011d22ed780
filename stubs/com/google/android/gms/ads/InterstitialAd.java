// Stand-in for the AdMob SDK's InterstitialAd. With no ad server, a requested ad stands loaded
// (a blank ad); show() logs its unit id, uses it up and closes it at once through the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Ready at once here; AdMob loads over the network and reports through the listener.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Log.i("InterstitialAd", "shown: " + adUnitId);
        if (listener != null) listener.onAdClosed();
    }
}
