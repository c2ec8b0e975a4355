/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves. It
 * behaves like a network that fills every request: loads report later on the main looper.
 */
package com.google.android.gms.ads;

/**
 * Has no getWidth() or getHeight(), unlike the real AdSize.
 */
public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
