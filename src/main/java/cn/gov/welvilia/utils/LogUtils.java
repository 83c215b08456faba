/*
 * Wraps android.util.Log so that each level writes only while DEBUG is true, and prefixes each
 * message with a method name and line number read from the current stack trace. Every log call
 * first runs updateTag, which also resets the shared tag to the application's class name.
 * msgStartTime and elapsed share one timestamp to time stretches of work. The list and array
 * printers emit one info line per element between begin and end markers.
 */
package cn.gov.welvilia.utils;

import android.text.TextUtils;
import android.util.Log;

import cn.gov.welvilia.MyApplication;

import java.util.List;

public class LogUtils {
    private static String mTag = "WXY";
    /**
     * Read once when the class loads. Every logging method checks it, but msgStartTime and elapsed
     * still update the timestamp when it is false.
     */
    public static boolean DEBUG = MyApplication.isDebug();  //正式环境不显示日志
    private static long mTimestamp = 0;
    private static final Object mLogLock = new Object();
    /**
     * Picks element 3 of the current thread's stack trace, so the frame reported depends on how
     * deep the call chain is: routing updateTag through one more helper names a different frame.
     * It also overwrites mTag on each call, so the initial value is replaced at the first log.
     */
    private static String updateTag() {
        mTag = MyApplication.getInstance().getClass().getName();
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        StackTraceElement stackTraceElement = stackTraceElements[3];
        return "##[" + stackTraceElement.getMethodName() + ":" + stackTraceElement.getLineNumber() + "]:##";
    }

    public static void v(String msg) {
        if (DEBUG) {
            String tag = updateTag();
            Log.v(mTag, tag + msg);
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            String tag = updateTag();
            // An empty or null message is replaced by a fixed notice through a recursive call,
            // which then takes the short branch.
            if (TextUtils.isEmpty(msg)) {
                d("logutils >>> msg == null ");
                return;
            } else if (msg.length() <= 2000) {
                Log.d(mTag, tag + "->" + msg);
                return;
            }
            //其他情况,分段打印
            for (int i = 0; i < msg.length(); i += 2000) {
                String message;
                if (msg.length() <= (i + 2000)) {
                    message = msg.substring(i);
                } else {
                    message = msg.substring(i, i + 2000);
                }
                Log.d(mTag, tag + "->" + message);
            }
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            String tag = updateTag();
            Log.i(mTag, tag + msg);
        }
    }

    public static void w(String msg) {
        if (DEBUG) {
            String tag = updateTag();
            Log.w(mTag, tag + msg);
        }
    }

    public static void w(Throwable e) {
        if (DEBUG) {
            String tag = updateTag();
            Log.w(mTag, tag, e);
        }
    }

    public static void w(String msg, Throwable e) {
        if (DEBUG) {
            // A null message logs nothing, not even the throwable.
            if (msg != null) {
                String tag = updateTag();
                Log.w(mTag, tag + msg, e);
            }
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            String tag = updateTag();
            Log.e(mTag, tag + msg);
        }
    }

    public static void e(Throwable e) {
        if (DEBUG) {
            String tag = updateTag();
            Log.e(mTag, tag, e);
        }
    }

    public static void e(String msg, Throwable e) {
        if (DEBUG) {
            if (msg != null) {
                String tag = updateTag();
                Log.e(mTag, tag + msg, e);
            }
        }
    }

    public static void msgStartTime(String msg) {
        mTimestamp = System.currentTimeMillis();
        if (!TextUtils.isEmpty(msg)) {
            LogUtils.e("[Started：" + mTimestamp + "]" + msg);
        }
    }

    public static void elapsed(String msg) {
        // Measures from the last msgStartTime or elapsed call and restarts the clock, so
        // back-to-back calls give successive intervals; before any msgStartTime the base is 0 and
        // the result is the raw epoch time in milliseconds.
        long now = System.currentTimeMillis();
        long elapsed = now - mTimestamp;
        mTimestamp = now;

        LogUtils.e("[Elapsed：" + elapsed + "]" + msg);
    }

    public static <T> void printList(List<T> list) {
        if (list == null || list.size() < 1) {
            return;
        }
        int size = list.size();
        LogUtils.i("---begin---");
        for (int i = 0; i < size; i++) {
            LogUtils.i(i + ":" + list.get(i).toString());
        }
        LogUtils.i("---end---");
    }

    public static <T> void printArray(T[] array) {
        if (array == null || array.length < 1) {
            return;
        }
        int size = array.length;
        LogUtils.i("---begin---");
        for (int i = 0; i < size; i++) {
            LogUtils.i(i + ":" + array[i].toString());
        }
        LogUtils.i("---end---");
    }
}
