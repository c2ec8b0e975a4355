package com.ralvotec.videoringtone;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's settings. MyApplication hands it the application context when the
 * process starts, so the call receiver can read it without any activity having run.
 */
public class PreferenceManager {

    /**
     * DialogsTest reads the file and the "rated" key directly, so renaming them breaks it.
     */
    private static final String PREFS_NAME = "video_ringtone";
    private static final String KEY_RINGTONE = "ringtone";
    private static final String KEY_URI = "uri";
    private static final String KEY_RATED = "rated";

    /**
     * Null until init runs, and every getter and setter dereferences it.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The video ringtone is on until it is turned off in Setting.
     */
    public static boolean getRingtone() {
        return preferences.getBoolean(KEY_RINGTONE, true);
    }

    public static void SetRingtone(boolean on) {
        // apply writes to disk later but updates the in-memory value at once, so a following get
        // sees it.
        preferences.edit().putBoolean(KEY_RINGTONE, on).apply();
    }

    /**
     * The chosen video's URI, or "" while none has been chosen.
     */
    public static String getURI() {
        return preferences.getString(KEY_URI, "");
    }

    public static void SetURI(String uri) {
        preferences.edit().putString(KEY_URI, uri).apply();
    }

    public static void SetRATED(boolean rated) {
        preferences.edit().putBoolean(KEY_RATED, rated).apply();
    }
}
