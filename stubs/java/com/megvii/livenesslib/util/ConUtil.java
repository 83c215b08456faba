// Stand-in for ConUtil of the Megvii (Face++) liveness demo library: plain stand-in.
// A per-install device id (random UUID kept in SharedPreferences) and a toast helper.
package com.megvii.livenesslib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.UUID;

public class ConUtil {
    private static final String PREFS = "megvii_livenesslib.util";
    private static final String KEY_UUID = "uuid";

    /** The same random UUID on every call, made on first use and kept in SharedPreferences. */
    public static synchronized String getUUIDString(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    /** A short toast; posted to the main thread when called from another thread. */
    public static void showToast(Context context, String text) {
        Runnable show = () -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
