package cn.gov.welvilia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.gov.welvilia.MyApplication;

/**
 * Key-value settings of the app in one SharedPreferences file of the application context. A key
 * that was never written reads as "", false or 0.
 */
public class SPUtils {
    private static final String SP_NAME = "welvilia_sp";

    private static SharedPreferences getSp() {
        return MyApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static boolean getBoolean(String key) {
        return getSp().getBoolean(key, false);
    }

    public static long getLong(String key) {
        return getSp().getLong(key, 0);
    }

    /**
     * Writes are applied in memory at once and saved to disk in the background.
     */
    public static void put(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static void put(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, long value) {
        getSp().edit().putLong(key, value).apply();
    }
}
