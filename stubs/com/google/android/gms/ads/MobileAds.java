/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves. It
 * behaves like a network that fills every request: loads report later on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing; the real call starts the SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
