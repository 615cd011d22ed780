// Stand-in for Unity's monetization API: nothing is fetched here, so no placement is ever ready.
package com.unity3d.services.monetization;

import android.app.Activity;

import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class UnityMonetization {
    public static void initialize(Activity activity, String gameId, Object listener, boolean testMode) {
    }

    /**
     * Always false here, unlike Unity once a placement loads.
     */
    public static boolean isReady(String placementId) {
        return false;
    }

    public static PlacementContent getPlacementContent(String placementId) {
        return null;
    }
}
