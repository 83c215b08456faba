/*
 * Tests the gesture lock through real screens. turnOn logs in, opens the security centre's gesture
 * screen and sets a pattern. Each test then uses AppHost.leaveAndReturn to simulate time in the
 * background, and Screens helpers to tap, draw and enter SMS codes. A pattern is a string of cell
 * indices passed to Screens.draw. Results are checked in SPUtils keys, UserUtils login state and
 * the stub store's tokens. A screen opened for a result must be handed back to its opener with
 * AppHost.returnResult, innermost first, before the opener updates.
 */
package cn.gov.welvilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import cn.gov.welvilia.activity.HomeActivity;
import cn.gov.welvilia.activity.LoginActivity;
import cn.gov.welvilia.utils.SPUtils;
import cn.gov.welvilia.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** J15 the gesture password: on, the check after two minutes away, change, forgotten, off; five failures. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.boot();
    }

    @Test
    public void j15GestureIsAskedForAfterMoreThanTwoMinutesInTheBackground() {
        // Sixty seconds away starts nothing. 121 seconds starts LoginActivity, which then opens
        // the gesture confirm screen.
        Activity onOff = turnOn();
        AppHost.leaveAndReturn(onOff, 60_000, true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        AppHost.leaveAndReturn(onOff, 121_000, true);
        Activity login = AppHost.follow(1000);
        assertTrue(login instanceof LoginActivity);
        Activity confirm = AppHost.follow(1000);
        // Drawing the pattern set in turnOn and returning to login ends the check on home, still
        // logged in.
        Screens.draw(confirm, "01258");
        AppHost.returnResult(confirm, login);
        assertTrue(AppHost.follow(1000) instanceof HomeActivity);
        assertTrue(UserUtils.isLogin());
    }

    @Test
    public void j15GestureIsChangedAfterAnSmsCodeAndTurnedOffThroughForgotten() {
        Activity onOff = turnOn();
        Activity phone = Screens.next(onOff, R.id.lin_gesture_modify);
        // Changing the pattern first needs the phone screen and an SMS code from the stub server.
        // The new pattern is drawn twice and saved as the string under key_gesture_str.
        Activity set = Screens.next(Screens.enterCode(phone, server, "13800000001", "3"), R.id.btn_next);
        Screens.draw(set, "3678");
        Screens.draw(set, "3678");
        assertEquals("3678", SPUtils.getString("key_gesture_str"));

        AppHost.leaveAndReturn(onOff, 0, false);
        Activity confirm = Screens.next(onOff, R.id.lin_finger_pwd);
        // Cancelling the confirm screen leads to phone verification. Once the code passes, the
        // phone screen finishes. Its result, passed back through confirm to onOff, turns the
        // gesture off and hides the modify row.
        phone = Screens.next(confirm, R.id.tv_cancel);
        Screens.tap(Screens.enterCode(phone, server, "13800000001", "3"), R.id.btn_next);
        assertTrue(AppHost.waitFor(phone::isFinishing, 5000));
        AppHost.returnResult(phone, confirm);
        AppHost.returnResult(confirm, onOff);
        assertEquals(View.GONE, onOff.findViewById(R.id.lin_gesture_modify).getVisibility());
        assertTrue(!SPUtils.getBoolean("key_is_use_gesture"));
    }

    @Test
    public void fiveWrongGesturesLockTheGestureAndLogOut() {
        AppHost.leaveAndReturn(turnOn(), 121_000, true);
        Activity login = AppHost.follow(1000);
        Activity confirm = AppHost.follow(1000);
        String token = SPUtils.getString("user_auth_token");
        // Four wrong draws (i from 1 to 4) each give the retry toast. The fifth draw below gives
        // the lockout toast.
        for (int i = 1; i < 5; i++) {
            Screens.draw(confirm, "0124");
            assertTrue(Screens.toast("手势错误，请重新输入"));
        }
        Screens.draw(confirm, "0124");
        assertTrue(Screens.toast("错误五次，请使用帐密登录"));
        // After the lockout the user is logged out, the stub store no longer accepts the old
        // token, and key_is_gesture_lock is true.
        AppHost.returnResult(confirm, login);
        assertTrue(AppHost.waitFor(() -> !UserUtils.isLogin(), 5000));
        assertTrue(!server.store().tokenValid(token));
        assertTrue(SPUtils.getBoolean("key_is_gesture_lock"));
    }

    /** Logged in, the security centre's gesture screen; the gesture "01258" drawn twice turns it on. */
    private Activity turnOn() {
        Activity home = Screens.login(AppHost.launch(), "110101199001010011", "abc123456");
        Activity onOff = Screens.next(Screens.mine(home, R.id.lin_safe_center), R.id.lin_finger_pwd);
        Activity set = Screens.next(onOff, R.id.lin_finger_pwd);
        Screens.draw(set, "01258");
        Screens.draw(set, "01258");
        // Returning the result to onOff is what makes it show the modify row that the assertion
        // checks.
        AppHost.returnResult(set, onOff);
        assertEquals(View.VISIBLE, onOff.findViewById(R.id.lin_gesture_modify).getVisibility());
        return onOff;
    }
}
