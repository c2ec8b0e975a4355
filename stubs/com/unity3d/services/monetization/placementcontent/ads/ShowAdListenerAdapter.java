/*
 * Stand-in for Unity Monetization (com.unity3d), which no registry here serves. It behaves like a
 * network that fills every placement: results report later on the main looper.
 */
package com.unity3d.services.monetization.placementcontent.ads;

import com.unity3d.ads.UnityAds;

public class ShowAdListenerAdapter {

    public void onAdStarted(String placementId) {
    }

    public void onAdFinished(String placementId, UnityAds.FinishState result) {
    }
}
