/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves. It
 * behaves like a network that fills every request: loads report later on the main looper.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            // Ignores the id; the real builder records it as a test device.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
