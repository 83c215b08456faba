package cn.gov.welvilia.utils;

import android.text.TextUtils;
import android.widget.Toast;

import cn.gov.welvilia.MyApplication;

/**
 * Short toasts from any thread; they are shown on the main thread.
 */
public class ToastUtil {

    /**
     * A null or empty message shows nothing.
     */
    public static void show(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        UIUtils.runInMainThread(() -> Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show());
    }

    /**
     * Shown only in debug builds (MyApplication.isDebug()).
     */
    public static void debugShow(String msg) {
        if (MyApplication.isDebug()) {
            show(msg);
        }
    }
}
