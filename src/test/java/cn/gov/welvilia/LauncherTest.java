/*
 * Checks the launcher without a stub server: the package's launch intent names SplashActivity, and
 * the application is MyApplication. It also checks that the splash screen's permission requests
 * each show a toast when denied while the app still moves on. The second test rebuilds
 * SplashActivity once per permission and grants each denied one before the next pass, so every new
 * splash asks for the next permission in the list.
 */
package cn.gov.welvilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import cn.gov.welvilia.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The manifest's launcher opens under MyApplication with its layout. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherIsSplashAndOpensWithItsLayout() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.gov.welvilia");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // One child under the content frame shows the layout was set; MyApplication also records
        // the splash as its current context.
        assertEquals(1, content.getChildCount());
        assertEquals(MyApplication.getCurruntContext(), splash);
    }

    /** Each permission the splash screen asks for, denied in turn: a toast says so and the app goes on. */
    @Test
    public void aDeniedPermissionIsToldAndTheSplashStillMovesOn() {
        Application app = RuntimeEnvironment.getApplication();
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA};
        String[] told = {"获取存储权限失败", "获取定位权限失败", "获取相机权限失败"};
        for (int i = 0; i < asked.length; i++) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
            assertEquals(asked[i], request.requestedPermissions[0]);
            // Clearing earlier starts ensures the intent read after the denial comes from this
            // splash.
            shadowOf(app).clearNextStartedActivities();
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED});
            // Three seconds of looper time let the splash's delayed step run after the denial.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(told[i], ShadowToast.getTextOfLatestToast());
            Intent next = shadowOf(app).getNextStartedActivity();
            // Either ShowAdActivity or HomeActivity counts as moving on.
            assertTrue(next != null && next.getComponent().getClassName().matches(".*\\.(ShowAd|Home)Activity"));
            shadowOf(app).grantPermissions(asked[i]);
        }
    }
}
