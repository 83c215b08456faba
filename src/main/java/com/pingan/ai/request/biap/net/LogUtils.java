package com.pingan.ai.request.biap.net;

import android.util.Log;

/**
 * Logger of the card-service helpers.
 */
public class LogUtils {
    private static final String TAG = "Biap";

    public static void e(String msg) {
        // Log refuses a null message.
        Log.e(TAG, String.valueOf(msg));
    }
}
