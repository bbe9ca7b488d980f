package com.beltetec.game.common;

import android.util.Log;

/**
 * Writes the ads helper's messages to the Android log.
 */
public class ROFLUtils {
    public static final String TAG = "AdsHelper";

    public static void debugLog(String message) {
        Log.d(TAG, message);
    }

    public static void errorLog(String message) {
        Log.e(TAG, message);
    }
}
