package com.ralvotec.videoringtone;

import android.app.Application;

/**
 * Hands PreferenceManager its storage as soon as the process starts.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any PreferenceManager call, or its methods throw NullPointerException.
        PreferenceManager.init(this);
    }
}
