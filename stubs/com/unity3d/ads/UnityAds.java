// Stand-in for Unity Ads: only the type of the finish state handed to IShowAdListener.
package com.unity3d.ads;

public class UnityAds {
    /**
     * Empty here; Unity's enum has constants.
     */
    public enum FinishState {
    }
}
