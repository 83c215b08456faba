package cn.gov.welvilia;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.gov.welvilia.activity.HomeActivity;
import cn.gov.welvilia.view.ClearEditText;
import cn.gov.welvilia.view.UnlockView;

import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** What a user does on the account screens: typing, tapping, drawing gestures; and toasts. */
final class Screens {
    private Screens() {
    }

    static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        if (v instanceof ClearEditText) {
            ((ClearEditText) v).getEditext().requestFocus();
            ((ClearEditText) v).setTextStr(text);
        } else {
            ((TextView) v).setText(text);
        }
    }

    /** A tap, as on the screen: only an enabled view takes it. */
    static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("disabled", v.isEnabled());
        v.performClick();
    }

    /** Taps and brings up the screen the tap leads to (after any server answer). */
    static Activity next(Activity a, int id) {
        tap(a, id);
        Activity next = AppHost.follow(6000);
        assertTrue("no screen followed", next != null);
        return next;
    }

    /** Asks for the SMS code (tv_get_code) and enters (cet_code) the one the server sent the mobile for that type. */
    static Activity enterCode(Activity a, StubServer server, String mobile, String type) {
        tap(a, R.id.tv_get_code);
        assertTrue(toast("验证码已发送"));
        type(a, R.id.cet_code, server.lastCode(mobile, type));
        return a;
    }

    static boolean toast(String text) {
        return AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** From the home screen, logged out: the login screen, the ID number and password, back to Home. */
    static HomeActivity login(Activity home, String id, String pwd) {
        Activity login = next(home, R.id.btn_goto_login);
        type(login, R.id.cet_account, id);
        type(login, R.id.cet_pwd, pwd);
        return (HomeActivity) next(login, R.id.btn_login);
    }

    /** The mine tab of Home, a second later than any earlier tap there (its rows drop quicker taps). */
    static void mineTab(Activity home) {
        tap(home, R.id.tv_tab_mine);
        AppHost.waitFor(() -> false, 1100);
        assertTrue(home.findViewById(R.id.btn_quit).isShown());
    }

    /** The mine tab of Home, then one of its rows. */
    static Activity mine(Activity home, int row) {
        mineTab(home);
        return next(home, row);
    }

    /** Draws the pattern (cell indices, e.g. "01258") on the screen's UnlockView with one finger. */
    static void draw(Activity a, String pattern) {
        UnlockView v = a.findViewById(R.id.unlock);
        float cell = Math.min(v.getWidth(), v.getHeight()) / 3f;
        float left = (v.getWidth() - 3 * cell) / 2, top = (v.getHeight() - 3 * cell) / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= pattern.length(); i++) {
            int c = pattern.charAt(Math.min(i, pattern.length() - 1)) - '0';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == pattern.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action,
                    left + cell * (c % 3 + 0.5f), top + cell * (c / 3 + 0.5f), 0));
        }
    }
}
