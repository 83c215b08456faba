/*
 * One Robolectric test of the whole registration flow: Home, login, the register screen with a
 * mobile number and SMS code, password setup, then ID entry and the liveness check. At each
 * licence gate the app refuses with a toast and starts no screen. The test then supplies the
 * result that screen would have returned, through callOnActivityResult or receiveResult. A mobile
 * number taken by another user is refused once and then freed, and registration ends on the result
 * screen with both ID images uploaded. Logging in with the new ID number and password must reach
 * Home under the name typed by hand.
 */
package cn.gov.welvilia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.gov.welvilia.activity.HomeActivity;
import cn.gov.welvilia.utils.FileUtils;
import cn.gov.welvilia.utils.SPUtils;
import cn.gov.welvilia.utils.UserUtils;
import cn.gov.welvilia.view.ClearEditText;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** J9 register, through both Megvii licence gates (refused) and on behind them. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Test
    public void j9RegisterStopsAtTheRefusedLicencesAndGoesOnBehindThemToLogin() throws IOException {
        // The returned server is read for SMS codes and for the stored users and uploads.
        StubServer server = AppHost.boot();
        Activity login = Screens.next(AppHost.launch(), R.id.btn_goto_login);
        Activity register = Screens.next(login, R.id.tv_register);
        Screens.type(register, R.id.cet_account, "13900000005");
        // Requests a code of type 1 for this mobile and types the code the server recorded for it.
        Screens.enterCode(register, server, "13900000005", "1");
        Screens.tap(register, R.id.ck_accept);
        Activity setPwd = Screens.next(register, R.id.btn_next);
        Screens.type(setPwd, R.id.cet_pwd, "newuser01");
        Screens.type(setPwd, R.id.cet_pwd_again, "newuser01");
        Screens.tap(setPwd, R.id.btn_next);
        // The first licence gate refuses: a toast shows and no activity has been started, so the
        // flow stops here.
        assertTrue(Screens.toast("网络授权失败"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // behind the scan's gate: an earlier scan left its OCR result and images, then the user chose manual entry
        SPUtils.put("user_id_card_name", "张三");
        // Seeds an earlier scan's OCR result and image files; manual entry must not prefill the
        // name from it but must still upload the images.
        SPUtils.put("user_id_card_num", "110101199001010011");
        Files.write(Paths.get(FileUtils.getIDFront()), new byte[]{1, 2, 3});
        Files.write(Paths.get(FileUtils.getIDBack()), new byte[]{4, 5, 6});
        // Request code 100 with input_by_self set to 1 is the result that leads the password
        // screen on to the manual input screen.
        shadowOf(setPwd).callOnActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("input_by_self", 1));
        Activity input = AppHost.follow(1000);
        // The stored OCR name must not appear in the manual form.
        assertEquals("", ((ClearEditText) input.findViewById(R.id.cet_real_name)).getTextStr());
        Screens.type(input, R.id.cet_real_name, "赵六");
        Screens.type(input, R.id.cet_id_card, "110101200001010044");
        Screens.tap(input, R.id.btn_sure);
        // The next gate, for the face check, also refuses with its own toast.
        assertTrue(Screens.toast("人脸网络授权失败"));

        MyApplication.setsEnableFaceDetact(true); // behind the liveness gate
        JsonObject wang = server.store().userByIdCard("110101197803030033");
        wang.addProperty("mobile", "13900000005"); // taken meanwhile: the first try is refused, the user tries again
        Activity liveness = Screens.next(input, R.id.btn_sure);
        // Passes the liveness screen's own intent back with RESULT_OK, as if the check had passed,
        // which sends the registration request.
        shadowOf(input).receiveResult(liveness.getIntent(), Activity.RESULT_OK, null);
        // The mobile now belongs to another user, so the server refuses the registration.
        assertTrue(Screens.toast("该手机号已注册"));
        // Moving that user to another number frees the mobile, so the retry must succeed.
        wang.addProperty("mobile", "13800000003");
        liveness = Screens.next(input, R.id.btn_sure);
        shadowOf(input).receiveResult(liveness.getIntent(), Activity.RESULT_OK, null);
        // Allows up to 6 s for the registration and upload answers.
        Activity result = AppHost.follow(6000);
        assertEquals("注册结果", AppHost.text(result, R.id.tv_title));
        JsonObject zhao = server.store().userByIdCard("110101200001010044");
        // The picture ids stored on the new user must resolve to exactly the bytes written to the
        // front and back files.
        assertArrayEquals(new byte[]{1, 2, 3}, server.store().upload(zhao.get("idcardFrontPic").getAsString()));
        assertArrayEquals(new byte[]{4, 5, 6}, server.store().upload(zhao.get("idcardBackPic").getAsString()));

        // Logging in with the new ID number and password must reach Home and set the user name
        // typed in the manual form.
        login = Screens.next(result, R.id.btn_complete);
        Screens.type(login, R.id.cet_account, "110101200001010044");
        Screens.type(login, R.id.cet_pwd, "newuser01");
        assertTrue(Screens.next(login, R.id.btn_login) instanceof HomeActivity);
        assertEquals("赵六", UserUtils.getUserName());
    }
}
