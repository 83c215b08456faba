/*
 * Drives the e-card flows in Robolectric against a stub backend, which AppHost.boot starts again
 * before every test. Each test logs in a fixture user and reaches MyEssCardActivity or
 * ESSCardDetailsActivity through a home icon, a button or an action URL. It then acts on the
 * screen, either through the WebView's registered "Native" JavaScript interface or by clicking
 * views. Results are checked twice: in the app (UserUtils, SPUtils, view text, dialogs, toasts)
 * and in the stub store's user records. followCardPage and pastLiveness read the screens the app
 * has started, so they must run right after the step that opens the screen they expect.
 */
package cn.gov.welvilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.gov.welvilia.activity.DotSearchActivity;
import cn.gov.welvilia.activity.ESSCardDetailsActivity;
import cn.gov.welvilia.activity.HomeActivity;
import cn.gov.welvilia.activity.MyEssCardActivity;
import cn.gov.welvilia.utils.SPUtils;
import cn.gov.welvilia.utils.UrlTools;
import cn.gov.welvilia.utils.UserUtils;
import cn.gov.welvilia.view.SelectBlockView;

import com.google.gson.JsonObject;
import com.megvii.livenesslib.LivenessActivity;
import com.pingan.ai.request.biap.Biap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** J23-J26: the e-card page and its JS bridge, the QR button, service points behind the card password, card management. */
@RunWith(RobolectricTestRunner.class)
public class ECardTest {
    /**
     * Fixture identity numbers that the stub store must already hold as users. Masked forms of
     * their digits appear in the card-detail assertions: the one ending in 0011 shows as 110***
     * ******** ***1.
     */
    private static final String ZHANG = "110101199001010011";
    private static final String LI = "110101198502020022";
    /**
     * Reassigned from AppHost.boot before every test; the tests read and edit its store directly.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.boot();
    }

    /**
     * Waits up to 5000 ms for the next activity and casts it, so a different screen fails the test
     * with ClassCastException. It then checks that the WebView's last URL starts with pageUrl plus
     * '?' and contains query anywhere. That is a substring match, not a parameter parse, and the
     * URL is the failure message.
     */
    private static MyEssCardActivity followCardPage(String pageUrl, String query) {
        MyEssCardActivity card = (MyEssCardActivity) AppHost.follow(5000);
        String url = shadowOf((WebView) card.findViewById(R.id.essc_web_content)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(pageUrl + "?") && url.contains(query));
        return card;
    }

    /**
     * Reads tv_msg from the most recent dialog; if no dialog has been shown, getLatestDialog gives
     * null and the test fails with a NullPointerException.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString();
    }

    /**
     * Reads signNo from the stub store's record, so it shows what reached the backend rather than
     * what the app stored locally.
     */
    private String signNo(String idCard) {
        return Store.str(server.store().userByIdCard(idCard), "signNo");
    }

    @Test
    public void eCardPageOpensOnTheIndexAndItsBridgeBindsAndUnbinds() {
        AppHost.tapIcon(AppHost.launchAs(server, LI, "pass1234"), "电子社保卡");
        MyEssCardActivity card = followCardPage(Biap.getInstance().getIndexUrl(), "aac002=" + LI);
        WebView web = card.findViewById(R.id.essc_web_content);
        // The object registered under "Native" is the activity itself, so the test calls the
        // bridge methods directly, as the page's JavaScript would.
        MyEssCardActivity bridge = (MyEssCardActivity) shadowOf(web).getJavascriptInterface("Native");

        bridge.setNativeTitle("我的电子社保卡");
        // actionType 001 carries a new signNo. The test polls the store until the value arrives,
        // then checks that UserUtils and the key_sign_no preference hold the same value, and that
        // setNativeTitle changed the title bar.
        bridge.jsCallToNativeWithDict("{\"actionType\":\"001\",\"signNo\":\"SN9\"}");
        assertTrue(AppHost.waitFor(() -> "SN9".equals(signNo(LI)), 5000));
        assertEquals("SN9", UserUtils.getSignNo());
        assertEquals("SN9", SPUtils.getString("key_sign_no"));
        assertEquals("我的电子社保卡", AppHost.text(card, R.id.tv_title));

        WebViewClient client = shadowOf(web).getWebViewClient(); // the bridge stays on the card site's pages
        // false means the WebView loads the QR page itself. true for an outside URL means the
        // client took over, and the next started activity carries that URL as its data.
        assertFalse(client.shouldOverrideUrlLoading(web, Biap.getInstance().getQrCode()));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.com/news"));
        assertEquals("https://www.example.com/news", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // Only checks that a reply was pushed back to the page as a javascript: URL calling
        // Hybrid.nativTojsParamWithJson; the reply's content is not checked.
        bridge.callPingAnFaceSDK("{\"faceType\":1,\"channelNo\":\"C1\",\"aac002\":\"" + LI + "\",\"aac003\":\"李四\"}");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:Hybrid.nativTojsParamWithJson("));

        // actionType 003 with the same signNo unbinds. The store's signNo, UserUtils and the
        // preference all become empty strings, not null.
        bridge.jsCallToNativeWithDict("{\"actionType\":\"003\",\"signNo\":\"SN9\"}");
        assertTrue(AppHost.waitFor(() -> signNo(LI).isEmpty(), 5000));
        assertEquals("", UserUtils.getSignNo());
        assertEquals("", SPUtils.getString("key_sign_no"));
    }

    @Test
    public void qrButtonAsksToApplyWithoutSignNumberAndOpensTheQrPageWithOne() {
        HomeActivity home = AppHost.launchAs(server, LI, "pass1234");
        // With no signNo bound, the QR button shows a dialog instead of the QR page, and
        // confirming it opens the card index page.
        home.findViewById(R.id.img_scan_code).performClick();
        assertEquals("请先申领电子社保卡。", dialogMessage());
        AppHost.confirmDialog();
        MyEssCardActivity card = followCardPage(Biap.getInstance().getIndexUrl(), "aac002=" + LI);
        card.jsCallToNativeWithDict("{\"actionType\":\"001\",\"signNo\":\"SN9\"}");
        assertTrue(AppHost.waitFor(() -> "SN9".equals(signNo(LI)), 5000));
        card.finish();

        // waitFor with a condition that never holds works here as a plain 1100 ms pause.
        AppHost.waitFor(() -> false, 1100); // the home tab takes one tap a second
        home.findViewById(R.id.img_scan_code).performClick();
        // Once bound, the same button opens the QR page, with the stored signNo as a query
        // parameter.
        followCardPage(Biap.getInstance().getQrCode(), "signNo=SN9");
    }

    @Test
    public void servicePointsBehindTheCardPasswordOpenHomeThenDotSearch() {
        HomeActivity home = AppHost.launchAs(server, ZHANG, "abc123456");
        SPUtils.put("key_sign_no", signNo(ZHANG)); // kept by the app since the card was bound in the e-card page
        AppHost.tapIcon(home, "网点验证查询");
        // The service-point icon opens the page Biap.getLogoutPwd returns, with the signNo put in
        // preferences just above.
        MyEssCardActivity card = followCardPage(Biap.getInstance().getLogoutPwd(), "signNo=" + signNo(ZHANG));

        // follow(0) does not wait, so both screens must already have been started when
        // callSceneTypeToNativeJsonStr returns.
        card.callSceneTypeToNativeJsonStr("{\"sceneType\":\"dot_query\"}");
        assertTrue(AppHost.follow(0) instanceof DotSearchActivity); // in front, started last
        assertTrue(AppHost.follow(0) instanceof HomeActivity);
    }

    /** Follows card management to the liveness screen it asks for, and hands it that screen's RESULT_OK. */
    private static ESSCardDetailsActivity pastLiveness() {
        // The details screen must be the next one, and by then it must already have started the
        // liveness activity. receiveResult delivers RESULT_OK with no data intent to the request
        // the details screen made.
        ESSCardDetailsActivity details = (ESSCardDetailsActivity) AppHost.follow(5000);
        Intent liveness = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LivenessActivity.class.getName(), liveness.getComponent().getClassName());
        shadowOf(details).receiveResult(liveness, Activity.RESULT_OK, null);
        return details;
    }

    /** Card management from its action, behind the licence gate (the flag the app keeps). */
    private static ESSCardDetailsActivity openBehindTheGate() {
        // Without this flag the details screen shows a toast and finishes, as
        // withoutTheFaceLicenceCardManagementSaysSoAndCloses shows.
        MyApplication.setsEnableFaceDetact(true);
        // Routing the action directly skips the home icon and the confirm dialog that the other
        // management test goes through.
        UrlTools.processAction("app://esscard_manage");
        return pastLiveness();
    }

    /**
     * Polls for up to 5000 ms because the details arrive from the stub backend after the screen
     * opens.
     */
    private static boolean waitForText(Activity a, int id, String text) {
        return AppHost.waitFor(() -> text.equals(AppHost.text(a, id)), 5000);
    }

    @Test
    public void cardManagementPastTheGateShowsTheCardAndLoadsTheTabPage() {
        HomeActivity home = AppHost.launchAs(server, ZHANG, "abc123456");
        MyApplication.setsEnableFaceDetact(true);
        AppHost.tapIcon(home, "社保卡管理");
        // The management icon asks for confirmation first; confirming it opens the details screen.
        AppHost.confirmDialog();
        ESSCardDetailsActivity details = pastLiveness();

        // The status text appears only once the backend answer arrives, so the test waits for it
        // before reading the other fields.
        assertTrue(waitForText(details, R.id.tv_card_status, "正常"));
        assertEquals("张三", AppHost.text(details, R.id.tv_card_name));
        // Both numbers come back masked. The identity number keeps its first three digits and its
        // last one. The card number keeps its first and last characters.
        assertEquals("110*** ******** ***1", AppHost.text(details, R.id.tv_social_num));
        assertEquals("A********1", AppHost.text(details, R.id.tv_card_num));
        // The stub server logs the face result as an operation string, so this shows the app
        // reported the passed liveness check to the backend.
        assertTrue(AppHost.waitFor(() -> server.store().operations().contains("1:faceAuthenSuccess"), 5000));

        // The password tab loads into the in-page WebView, which becomes visible, with the user's
        // identity number as aac002.
        details.findViewById(R.id.sbv_modify_pwd).performClick();
        WebView web = details.findViewById(R.id.web_id);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("https://www.fzshbzk.org/fzsbkwx/toeditpass?aac002=" + ZHANG, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void withoutTheFaceLicenceCardManagementSaysSoAndCloses() {
        AppHost.tapIcon(AppHost.launchAs(server, ZHANG, "abc123456"), "社保卡管理");
        AppHost.confirmDialog();
        // Without the face flag, the screen still opens, then shows a toast and finishes itself.
        Activity details = AppHost.follow(5000);
        assertEquals("无法使用社保卡管理", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
    }

    @Test
    public void cardStatusesGateTheTabsAndMaskTheNumbers() {
        AppHost.launchAs(server, LI, "pass1234");
        ESSCardDetailsActivity lost = openBehindTheGate();
        // A tab tapped before the status arrives must do nothing: no dialog appears and the screen
        // stays open.
        lost.findViewById(R.id.sbv_reset_pwd).performClick(); // before the card's status has come
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(lost.isFinishing());
        assertTrue(waitForText(lost, R.id.tv_card_status, "挂失"));
        assertEquals("110*** ******** ***2", AppHost.text(lost, R.id.tv_social_num));
        assertEquals("B********2", AppHost.text(lost, R.id.tv_card_num));
        // For this status the loss block's label switches, and the password tab is refused with a
        // toast.
        assertEquals("社保卡解挂", ((SelectBlockView) lost.findViewById(R.id.sbv_card_losed)).getBlockText().getText().toString());
        lost.findViewById(R.id.sbv_modify_pwd).performClick();
        assertEquals("你的社保卡处于已挂失，请解挂后使用", ShadowToast.getTextOfLatestToast());

        // The store's JSON is edited in place, so the next opening of the screen receives scStatus
        // 9, which shows as the cancelled status text.
        JsonObject card = server.store().userByIdCard(LI).getAsJsonObject("socialCard");
        card.addProperty("scStatus", 9);
        ESSCardDetailsActivity cancelled = openBehindTheGate();
        assertTrue(waitForText(cancelled, R.id.tv_card_status, "注销"));
        cancelled.findViewById(R.id.sbv_reset_pwd).performClick();
        // For a cancelled card a tab tap shows a dialog instead of a page, and confirming it
        // closes the screen.
        assertEquals("抱歉，您的社保卡已注销", dialogMessage());
        AppHost.confirmDialog();
        assertTrue(cancelled.isFinishing());

        // With no socialCard record at all, the fallback status shows and the card number is
        // empty, yet the enable tab still shows the WebView.
        server.store().userByIdCard(LI).remove("socialCard");
        ESSCardDetailsActivity unknown = openBehindTheGate();
        assertTrue(waitForText(unknown, R.id.tv_card_status, "异常"));
        assertEquals("", AppHost.text(unknown, R.id.tv_card_num));
        unknown.findViewById(R.id.sbv_card_enable).performClick();
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.web_id).getVisibility());
    }
}
