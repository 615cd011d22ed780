// Stand-in for the StartApp SDK's ads: with no ad server, each call only logs that it was made.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class StartAppAd {
    public static void disableSplash() {
    }

    /**
     * Only logs here; StartApp shows an ad.
     */
    public static void showAd(Context context) {
        Log.i("StartAppAd", "showAd");
    }

    public static void onBackPressed(Activity activity) {
        Log.i("StartAppAd", "onBackPressed");
    }
}
