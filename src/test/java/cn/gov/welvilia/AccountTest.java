/*
 * Robolectric tests that drive the account screens through taps and typing against a StubServer
 * booted before each test, then check three places: what the screens show, the toasts, and the
 * server's store. Most tests start from the same user, who logs in with ID and the password
 * "abc123456", so a password change in one test cannot leak into the next. The private helpers
 * chain screens together: safeCenter logs in and opens the security centre, resetByCode finishes
 * an SMS reset, and loginAfterReset proves the new password on the login screen. refused replays a
 * table of bad inputs on one screen.
 */
package cn.gov.welvilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.gov.welvilia.activity.AddCertificateActivity;
import cn.gov.welvilia.activity.CertificateInfoActivity;
import cn.gov.welvilia.activity.HomeActivity;
import cn.gov.welvilia.activity.InputIDCardActivity;
import cn.gov.welvilia.activity.LoginActivity;
import cn.gov.welvilia.activity.SetLoginPwdActivity;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.SPUtils;
import cn.gov.welvilia.utils.UserUtils;
import cn.gov.welvilia.view.ClearEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** J8, J10-J14, J17: log in, passwords, phone, security centre, about; and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * ID of the seeded user whose name is 张三 and whose mobile is 13800000001, as the assertions
     * below expect.
     */
    private static final String ID = "110101199001010011";
    private StubServer server;

    @Before
    public void setUp() {
        // Kept in a field, so the tests can read the server's store and the SMS codes it sent.
        server = AppHost.boot();
    }

    @Test
    public void j8LoginKeepsTokenAndUserRestoresTheSessionAndMasksTheLastId() {
        Screens.login(AppHost.launch(), ID, "abc123456");
        assertEquals("张三", UserUtils.getUserName());
        // The token under "user_auth_token" must be one the server still accepts, not just a
        // non-empty string.
        assertTrue(server.store().tokenValid(SPUtils.getString("user_auth_token")));
        assertEquals("", SPUtils.getString("user_login_pwd")); // the password is not kept

        // Clearing only the in-memory user leaves the kept token in place. The next launch must
        // rebuild the user from that token alone.
        UserUtils.setUser(null); // the app started anew: the kept token brings the user back
        Activity home = AppHost.launch();
        assertEquals("13800000001", UserUtils.getUserNum());

        Screens.mineTab(home);
        Screens.tap(home, R.id.btn_quit);
        assertTrue(AppHost.waitFor(() -> !UserUtils.isLogin(), 5000));
        // After logging out, the mine tab's quit entry is expected to lead to the login screen.
        Activity login = Screens.mine(home, R.id.btn_quit);
        ClearEditText account = login.findViewById(R.id.cet_account);
        // The last ID is shown masked, keeping 6 leading and 4 trailing characters of 18, with 8
        // stars between.
        assertEquals("110101********0011", account.getTextStr());
        account.getEditext().requestFocus();
        // Deleting the last character of a masked value must clear the whole field, not leave 17
        // masked characters.
        account.getEditext().getText().delete(17, 18); // one backspace
        assertEquals("", account.getTextStr());
    }

    @Test
    public void j10ForgottenPasswordIsResetWithTheServersSmsCode() {
        Activity login = Screens.next(AppHost.launch(), R.id.btn_goto_login);
        Activity check = Screens.next(login, R.id.tv_forget_pwd);
        Screens.type(check, R.id.cet_id_card, ID);
        // The ID check on the forgotten-password path leads to the SMS screen that resetByCode
        // expects.
        resetByCode(Screens.next(check, R.id.btn_next));
    }

    @Test
    public void j11PasswordIsChangedWithTheOldOne() {
        Activity change = Screens.next(safeCenter(), R.id.lin_pwd_setting);
        Screens.type(change, R.id.cet_old_password, "abc123456");
        Screens.type(change, R.id.cet_new_password, "newpass99");
        Screens.type(change, R.id.cet_comfirm_password, "newpass99");
        // The change must land on the same result screen as an SMS reset, and the new password
        // must then log in.
        loginAfterReset(Screens.next(change, R.id.btn_sure), "newpass99");
    }

    @Test
    public void j12PasswordIsResetBySmsWhileLoggedIn() {
        Activity change = Screens.next(safeCenter(), R.id.lin_pwd_setting);
        resetByCode(Screens.next(change, R.id.tv_forget_pwd));
    }

    @Test
    public void j13PhoneNumberIsChangedAfterTheIdCheck() {
        Activity safe = safeCenter();
        Activity check = Screens.next(safe, R.id.lin_change_phone);
        Screens.type(check, R.id.cet_id_card, ID);
        Activity change = Screens.next(check, R.id.btn_next);
        Screens.type(change, R.id.cet_phone_num, "13900000009");
        Screens.enterCode(change, server, "13900000009", "5");
        Screens.tap(change, R.id.btn_next);
        // Success is checked three ways: the toast, the change screen finishing, and the number
        // refreshed on the security centre after returning to it.
        assertTrue(Screens.toast("手机号修改成功"));
        assertTrue(change.isFinishing());
        AppHost.leaveAndReturn(safe, 0, false);
        assertEquals("139****0009", AppHost.text(safe, R.id.tv_mobile));
        // The server's record must hold the new number, not just the screen.
        assertEquals("13900000009", server.store().userByIdCard(ID).get("mobile").getAsString());
    }

    @Test
    public void j14SecurityCentreAsksForLoginThenShowsTheMaskedNumber() {
        // While logged out, the security centre entry is expected to open LoginActivity instead.
        Activity login = Screens.mine(AppHost.launch(), R.id.lin_safe_center);
        assertTrue(login instanceof LoginActivity);
        Screens.type(login, R.id.cet_account, ID);
        Screens.type(login, R.id.cet_pwd, "abc123456");
        // After logging in, the mine tab is reached again and the entry is retried.
        Activity safe = Screens.mine(Screens.next(login, R.id.btn_login), R.id.lin_safe_center);
        assertEquals("138****0001", AppHost.text(safe, R.id.tv_mobile));
    }

    @Test
    public void j17AboutShowsTheVersionAndOpensTheIntroductionAndCertificatesAddingOneOnlyLoggedIn() {
        // The certificate entry of the about screen asks for login first, while its other entries
        // do not.
        Activity login = Screens.next(Screens.mine(AppHost.launch(), R.id.lin_about), R.id.lin_test);
        assertTrue(login instanceof LoginActivity);
        Screens.type(login, R.id.cet_account, ID);
        Screens.type(login, R.id.cet_pwd, "abc123456");
        Activity about = Screens.mine(Screens.next(login, R.id.btn_login), R.id.lin_about);
        assertEquals("V1.0.0", AppHost.text(about, R.id.tv_version));
        Activity web = Screens.next(about, R.id.lin_introduction);
        // The web screen receives the introduction page, built from Constant.BASE_URL, in the
        // "urltools.action" extra.
        assertEquals(Constant.BASE_URL + "introduce/index.html", web.getIntent().getStringExtra("urltools.action"));
        assertTrue(Screens.next(about, R.id.lin_query) instanceof CertificateInfoActivity);
        assertTrue(Screens.next(about, R.id.lin_test) instanceof AddCertificateActivity);
    }

    @Test
    public void idAndPasswordChecksStopWithTheirToasts() {
        Activity login = Screens.next(AppHost.launch(), R.id.btn_goto_login);
        refused(login, R.id.cet_account, R.id.cet_pwd, R.id.btn_login, new String[][]{{"", "x", "请输入身份证号"},
                {"11010119900101001", "x", "请输入正确的身份证号"}, {ID, "", "请输入登录密码"}, {ID, "abc12345", "身份证号或密码错误"}});
        Activity setPwd = Robolectric.buildActivity(SetLoginPwdActivity.class).setup().get();
        // "abc12" is one character short of six. "abc 123" holds a space, which falls outside the
        // visible-ASCII range of the isLegalPwd pattern. The last pair is valid but mismatched.
        refused(setPwd, R.id.cet_pwd, R.id.cet_pwd_again, R.id.btn_next, new String[][]{{"abc12", "abc12", "请输入正确的密码"},
                {"abc123", "abc 123", "请输入正确的确认密码"}, {"abc123", "abc124", "两次密码不一致"}});
        Activity input = Robolectric.buildActivity(InputIDCardActivity.class).setup().get();
        Screens.type(input, R.id.cet_real_name, "李四");
        Screens.type(input, R.id.cet_id_card, "110101198502020022");
        Screens.tap(input, R.id.btn_sure);
        // This ID is expected to be registered already in the stub's store.
        assertTrue(Screens.toast("该身份证号已注册"));
    }

    @Test
    public void wrongSmsCodeAndWrongOldPasswordAreRefused() {
        Activity register = Screens.next(Screens.next(AppHost.launch(), R.id.btn_goto_login), R.id.tv_register);
        Screens.type(register, R.id.cet_account, "13900000005");
        Screens.tap(register, R.id.tv_get_code);
        assertTrue(Screens.toast("验证码已发送"));
        // Adding 1 modulo 1000000 and padding to six digits always differs from the sent code. For
        // example, 999999 becomes 000000 and 004217 becomes 004218.
        Screens.type(register, R.id.cet_code, String.format("%06d", (Integer.parseInt(server.lastCode("13900000005")) + 1) % 1000000));
        Screens.tap(register, R.id.ck_accept);
        Screens.tap(register, R.id.btn_next);
        assertTrue(Screens.toast("验证码错误"));

        Activity change = Screens.next(safeCenter(), R.id.lin_pwd_setting);
        Screens.type(change, R.id.cet_old_password, "abc123450");
        Screens.type(change, R.id.cet_new_password, "newpass99");
        Screens.type(change, R.id.cet_comfirm_password, "newpass99");
        Screens.tap(change, R.id.btn_sure);
        assertTrue(Screens.toast("原密码错误"));
        // A refused change must leave the stored password untouched.
        assertEquals("abc123456", server.store().userByIdCard(ID).get("password").getAsString());
    }

    @Test
    public void aGoneTokenAnswers2001AndTheAppLogsOutToTheLoginScreen() {
        Activity safe = safeCenter();
        // Only the server forgets the token, so the app still sends it. The next request has to
        // make the app log out by itself.
        server.store().logout(SPUtils.getString("user_auth_token"));
        Activity check = Screens.next(safe, R.id.lin_change_phone);
        Screens.type(check, R.id.cet_id_card, ID);
        assertTrue(Screens.next(check, R.id.btn_next) instanceof LoginActivity);
        assertTrue(!UserUtils.isLogin());
        // Logging out must also wipe the kept token, or the next launch would restore a dead
        // session.
        assertEquals("", SPUtils.getString("user_auth_token"));
    }

    /** Each try: two fields filled, the button tapped, and the toast that refuses it. */
    private static void refused(Activity a, int field1, int field2, int button, String[][] tries) {
        for (String[] t : tries) {
            Screens.type(a, field1, t[0]);
            Screens.type(a, field2, t[1]);
            Screens.tap(a, button);
            // t[2] doubles as the failure message, naming the toast that did not appear.
            assertTrue(t[2], Screens.toast(t[2]));
        }
    }

    /** Logged in as 张三, the mine tab's security centre. */
    private Activity safeCenter() {
        return Screens.mine(Screens.login(AppHost.launch(), ID, "abc123456"), R.id.lin_safe_center);
    }

    /** On the SMS check screen: the server's code, then the new password twice, then login with it. */
    private void resetByCode(Activity phone) {
        // Passing the server lets the helper type the code the stub actually sent to this mobile.
        Activity reset = Screens.next(Screens.enterCode(phone, server, "13800000001", "2"), R.id.btn_next);
        Screens.type(reset, R.id.cet_pwd, "newpass99");
        Screens.type(reset, R.id.cet_pwd_again, "newpass99");
        loginAfterReset(Screens.next(reset, R.id.btn_next), "newpass99");
    }

    /** On the result screen of a password change: on to the login screen, which takes the new password. */
    private static void loginAfterReset(Activity result, String pwd) {
        // Both the reset paths and the old-password change end on this title.
        assertEquals("重置结果", AppHost.text(result, R.id.tv_title));
        Activity login = Screens.next(result, R.id.btn_complete);
        Screens.type(login, R.id.cet_account, ID);
        Screens.type(login, R.id.cet_pwd, pwd);
        assertTrue(Screens.next(login, R.id.btn_login) instanceof HomeActivity);
    }
}
