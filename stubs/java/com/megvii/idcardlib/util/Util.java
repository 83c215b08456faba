// Stand-in for Util of the Megvii (Face++) ID-card demo library: plain stand-in.
// Same helpers as the liveness library's ConUtil stand-in, to which it hands on.
package com.megvii.idcardlib.util;

import android.content.Context;

import com.megvii.livenesslib.util.ConUtil;

public class Util {
    /** The same random UUID on every call, made on first use and kept in SharedPreferences. */
    public static String getUUIDString(Context context) {
        return ConUtil.getUUIDString(context);
    }

    /** A short toast; posted to the main thread when called from another thread. */
    public static void showToast(Context context, String text) {
        ConUtil.showToast(context, text);
    }
}
