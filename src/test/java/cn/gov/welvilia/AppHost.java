package cn.gov.welvilia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.gov.welvilia.activity.HomeActivity;
import cn.gov.welvilia.bean.IconBean;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.SPUtils;
import cn.gov.welvilia.utils.UserUtils;

import com.amap.api.maps2d.MapsInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Does the host's part, as a device would, for the start command and the tests: runs the stub
 * backend at the address the app is pointed at (system property welvilia.base.url), grants the
 * permissions a user allows, lets time pass and brings up each activity the app starts.
 */
public final class AppHost {
    private static StubServer server;

    private AppHost() {
    }

    /**
     * As a device starting the app anew: a fresh stub server (fresh seed state) at the app's
     * backend address, no user kept from an earlier run in this JVM, and the runtime permissions
     * the splash screen asks for allowed, as by a user who taps Allow.
     */
    public static StubServer boot() {
        if (server != null) {
            server.stop();
        }
        server = StubServer.start(URI.create(System.getProperty("welvilia.base.url")).getPort());
        UserUtils.setUser(null);
        resetLocationAndMap();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA);
        return server;
    }

    /** Starts the launcher activity and follows the activities it starts until none follows. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        Activity next;
        while ((next = follow(6000)) != null) {
            current = next;
        }
        return current;
    }

    /** Lets up to ms of app time pass until an activity is started, and brings it up; null if none. */
    public static Activity follow(long ms) {
        Application app = RuntimeEnvironment.getApplication();
        for (long t = 0; t <= ms; t += 100) {
            waitFor(() -> false, 10);
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return null;
    }

    /** Runs the main looper (where xUtils delivers responses) until the condition holds or ms pass. */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** The texts of the shown TextViews, one a line, in layout order. */
    public static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Draws the activity's window into a PNG under target/. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app for a seed user who stays logged in from an earlier run (kept token); ends on Home. */
    public static HomeActivity launchAs(StubServer server, String idCard, String password) {
        SPUtils.put("user_auth_token", (String) server.store().login(idCard, password)[0]);
        return (HomeActivity) launch();
    }

    /** Taps the home grid's icon of that name once the icons are there, as a user does. */
    public static void tapIcon(HomeActivity home, String name) {
        GridView grid = home.findViewById(R.id.grid_icon);
        waitFor(() -> grid.getAdapter() != null, 5000);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((IconBean) grid.getAdapter().getItem(i)).getName())) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no icon " + name);
    }

    /** Taps the confirm button of the dialog shown last. */
    public static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
    }

    /** The text of the activity's TextView with that id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * No device location is known until a test supplies one (Constant.sLocation outlives a test),
     * and the AMap SDK stays off its own servers (map tiles, key check), which this machine does
     * not offer: its offline switch, as on a device without a network.
     */
    private static void resetLocationAndMap() {
        Constant.sLocation = null;
        MapsInitializer.setNetworkEnable(false);
    }

    /** Scrolls a list to its last row and lets the scroll come to rest there, as a user's fling. */
    public static void scrollToEnd(AbsListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * The activity goes out of sight and comes back to the front after ms of app time: meanwhile
     * the whole app is in the background when inBackground (the user switched to another app),
     * else the app's own next screens covered it.
     */
    public static void leaveAndReturn(Activity activity, long ms, boolean inBackground) {
        comeBack(activity, ms, inBackground, null);
    }

    /** A screen started for a result has ended: its result goes to the screen that asked, which comes back. */
    public static void returnResult(Activity from, Activity to) {
        comeBack(to, 0, false, from);
    }

    private static void comeBack(Activity activity, long ms, boolean inBackground, Activity resultFrom) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        ShadowActivityManager am = shadowOf(activity.getSystemService(ActivityManager.class));
        in.callActivityOnPause(activity);
        if (inBackground) {
            am.setProcesses(Collections.singletonList(process(activity, RunningAppProcessInfo.IMPORTANCE_CACHED)));
        }
        in.callActivityOnStop(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        am.setProcesses(Collections.singletonList(process(activity, RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));
        in.callActivityOnRestart(activity);
        in.callActivityOnStart(activity);
        if (resultFrom != null) {
            shadowOf(activity).receiveResult(resultFrom.getIntent(), shadowOf(resultFrom).getResultCode(),
                    shadowOf(resultFrom).getResultIntent());
        }
        in.callActivityOnResume(activity);
    }

    private static RunningAppProcessInfo process(Activity activity, int importance) {
        RunningAppProcessInfo info = new RunningAppProcessInfo(activity.getPackageName(), android.os.Process.myPid(), null);
        info.importance = importance;
        return info;
    }
}
