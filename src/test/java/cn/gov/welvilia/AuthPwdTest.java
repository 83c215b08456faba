/*
 * Walks the authorisation password screens, which each test builds directly with Robolectric. The
 * first test takes the remembered-password route: a password dialog, the new password typed twice
 * with a mismatch refused, then a result screen that leads Home. The second logs in first, takes
 * the forgotten-password route through an SMS code and the ID number, and checks the settings
 * screen's two entries. The Screens helpers do the taps and typing and follow whichever activity a
 * tap starts.
 */
package cn.gov.welvilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import cn.gov.welvilia.activity.CheckPwdActivity;
import cn.gov.welvilia.activity.HomeActivity;
import cn.gov.welvilia.activity.PwdSettingActivity;
import cn.gov.welvilia.activity.ResetAuthPwdActivity;
import cn.gov.welvilia.activity.SetAuthPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J16 the authorisation password, from its own screens (nothing in the app starts them). */
@RunWith(RobolectricTestRunner.class)
public class AuthPwdTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.boot();
    }

    @Test
    public void j16RememberedPasswordThenTheNewOneTwiceEndsOnTheResultAndHome() {
        // Built directly, since no screen in the app starts it.
        Activity reset = Robolectric.buildActivity(ResetAuthPwdActivity.class).setup().get();
        Screens.tap(reset, R.id.btn_remember);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pswView)).setText("123456");
        assertEquals("密码输入完成", ShadowToast.getTextOfLatestToast());
        // follow picks up the screen the completed dialog starts.
        Activity set = AppHost.follow(1000);
        assertEquals("请设置6位数字授权密码", AppHost.text(set, R.id.tv_tips));
        Screens.type(set, R.id.et_pwd, "654321");
        Activity again = Screens.next(set, R.id.btn_next);
        assertEquals("请再次输入密码", AppHost.text(again, R.id.tv_tips));
        Screens.type(again, R.id.et_pwd, "654320");
        Screens.tap(again, R.id.btn_next);
        assertTrue(Screens.toast("两次输入的密码不一致"));
        // follow(0) makes a single pass with no app time: null shows that the mismatch started no
        // screen.
        assertNull(AppHost.follow(0));
        Screens.type(again, R.id.et_pwd, "654321");
        Activity result = Screens.next(again, R.id.btn_next);
        assertEquals("设置成功", AppHost.text(result, R.id.tv_result));
        assertTrue(Screens.next(result, R.id.btn_complete) instanceof HomeActivity);
    }

    @Test
    public void j16ForgottenPasswordGoesThroughTheSmsCodeAndIdNumber() {
        // Logs in through the launched app's own login screen before the reset screens are built.
        Screens.login(AppHost.launch(), "110101199001010011", "abc123456");
        Activity reset = Robolectric.buildActivity(ResetAuthPwdActivity.class).setup().get();
        Activity phone = Screens.next(reset, R.id.btn_no_remember);
        // enterCode is given the stub server and the phone number; the screen it ends on leads to
        // the ID number step.
        Activity idNum = Screens.next(Screens.enterCode(phone, server, "13800000001", "1"), R.id.btn_next);
        Screens.type(idNum, R.id.et_id_card_num, "110101199001010011");
        assertTrue(Screens.next(idNum, R.id.btn_next) instanceof SetAuthPwdActivity);

        // One settings screen serves both taps; each tap starts a screen that next picks up.
        Activity settings = Robolectric.buildActivity(PwdSettingActivity.class).setup().get();
        assertTrue(Screens.next(settings, R.id.lin_reset_login_pwd) instanceof CheckPwdActivity);
        assertTrue(Screens.next(settings, R.id.lin_reset_auth_pwd) instanceof ResetAuthPwdActivity);
    }
}
