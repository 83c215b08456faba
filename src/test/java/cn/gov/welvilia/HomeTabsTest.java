/*
 * Covers the splash advert, the home banners, the agency tab's paged list and gallery, the
 * all-services grids, the update check, the mine tab and the scanner, against a stub server booted
 * before each test. Screens are reached either by building activities with Robolectric or by
 * clicking views on HomeActivity. Each move to a new screen is confirmed with AppHost.follow or by
 * reading the next started intent from the application shadow. loggedInHome skips the login
 * screen: it takes a token from the stub store and stores it where the app reads it. It keeps that
 * token in a field for later validity checks.
 */
package cn.gov.welvilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gov.welvilia.activity.AllProdActivity;
import cn.gov.welvilia.activity.HomeActivity;
import cn.gov.welvilia.activity.LoginActivity;
import cn.gov.welvilia.activity.NoticeListActivity;
import cn.gov.welvilia.activity.ProxyDetailActivity;
import cn.gov.welvilia.activity.ShowAdActivity;
import cn.gov.welvilia.activity.SimpleScannerActivity;
import cn.gov.welvilia.activity.SplashActivity;
import cn.gov.welvilia.activity.WebViewActivity;
import cn.gov.welvilia.activity.home.ProxyFragment;
import cn.gov.welvilia.adapter.BannerViewAdapter;
import cn.gov.welvilia.bean.BannerBean;
import cn.gov.welvilia.bean.IconBean;
import cn.gov.welvilia.utils.FileUtils;
import cn.gov.welvilia.utils.SPUtils;
import cn.gov.welvilia.utils.UrlTools;
import cn.gov.welvilia.utils.UserUtils;
import cn.gov.welvilia.view.LoadMoreListView;
import cn.gov.welvilia.view.UGallery;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** J2 advert, J4 action routing, J5 agency tab, J6 mine tab, J7 all services, J31 scanner. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    private StubServer server;
    /**
     * Set only by loggedInHome; the log-out test checks that the stub store no longer accepts it.
     */
    private String token;

    @Before
    public void setUp() {
        server = AppHost.boot();
    }

    private HomeActivity loggedInHome() {
        // login returns an array whose first element is the token. Putting it in user_auth_token
        // before launch starts the app logged in, and the wait lets the app confirm it.
        token = (String) server.store().login("110101199001010011", "abc123456")[0];
        SPUtils.put("user_auth_token", token);
        HomeActivity home = (HomeActivity) AppHost.launch();
        assertTrue(AppHost.waitFor(UserUtils::isLogin, 5000));
        return home;
    }

    @Test
    public void advertShowsTheDownloadedImageThenHomeAndOnlyOnceADay() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Launched with the package's real launch intent. On this first run the advert image is
        // downloaded to FileUtils.getAdImg, and ShowAdActivity follows within 6000 ms.
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Activity ad = AppHost.follow(6000);
        assertTrue(ad instanceof ShowAdActivity);
        assertTrue(new File(FileUtils.getAdImg()).length() > 0);
        TextView skip = ad.findViewById(R.id.tv_skip);
        // The skip button starts from 5 seconds; follow(7000) gives the countdown time to end and
        // open home by itself.
        assertEquals("跳过\n5秒", skip.getText().toString());
        ImageView image = ad.findViewById(R.id.iv_ad);
        assertTrue(AppHost.waitFor(() -> image.getDrawable() != null, 5000));
        assertTrue(AppHost.follow(7000) instanceof HomeActivity);

        // A second launch right after goes straight to HomeActivity with no advert.
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        assertTrue(AppHost.follow(6000) instanceof HomeActivity);
    }

    @Test
    public void backDuringTheAdvertCountdownOpensNothingLater() {
        ActivityController<ShowAdActivity> ad = Robolectric.buildActivity(ShowAdActivity.class).setup();
        // Back during the countdown, then a full teardown, then seven seconds of main-looper time:
        // the countdown must not start anything afterwards.
        ad.get().onBackPressed();
        ad.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void homeBannersReplacedByFewerAreBuiltAgainAndOpenTheNewOnes() {
        HomeActivity home = loggedInHome();
        ViewPager pager = home.findViewById(R.id.viewpager);
        // Waits until the pager has moved past item 0 and has at least three child pages.
        assertTrue(AppHost.waitFor(() -> pager.getCurrentItem() > 0 && pager.getChildCount() >= 3, 5000));
        BannerBean agency = new Gson().fromJson("{\"imgUrl\":\"" + server.baseUrl() + "img/banner_agency2.png\","
                + "\"url\":\"app://all_prod\"}", BannerBean.class);
        ((BannerViewAdapter) pager.getAdapter()).setData(Collections.singletonList(agency));
        assertTrue(pager.getChildCount() >= 3);
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).findViewById(R.id.item_img).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(AllProdActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void homeBannersOpenAnArticleAndAWebPage() {
        HomeActivity home = loggedInHome();
        ViewPager pager = home.findViewById(R.id.viewpager);
        assertTrue(AppHost.waitFor(() -> pager.getCurrentItem() > 0 && pager.getChildCount() >= 3, 5000));
        Map<String, Intent> opened = new HashMap<>();
        // Clicks every built page and keys each started intent by its KEY_ACTION extra; pages for
        // the same banner overwrite the same entry.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).findViewById(R.id.item_img).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            opened.put(next.getStringExtra(UrlTools.KEY_ACTION), next);
        }
        assertEquals(ProxyDetailActivity.class.getName(), opened.get("app://wenzhang?id=A101").getComponent().getClassName());
        String link = server.baseUrl() + "introduce/index.html";
        // The web banner's intent is given to a fresh WebViewActivity to check that it loads
        // exactly that link.
        Activity web = Robolectric.buildActivity(WebViewActivity.class, opened.get(link)).setup().get();
        assertEquals(link, shadowOf((WebView) web.findViewById(R.id.web_id)).getLastLoadedUrl());
    }

    @Test
    public void agencyListPagesAndRefreshesAndItsBannerWorksPastTheLastOne() {
        HomeActivity home = (HomeActivity) AppHost.launch();
        home.findViewById(R.id.tv_tab_proxy).performClick();
        // A 100 ms pause lets the tab switch settle before the list is read.
        AppHost.waitFor(() -> false, 100);
        LoadMoreListView list = home.findViewById(R.id.list_proxy);
        // The first page holds 20 items. Showing position 19 and reporting an idle scroll state
        // loads the next page, which brings the count to 23.
        assertTrue(AppHost.waitFor(() -> list.getCount() == 20, 5000));
        list.setSelection(19);
        assertTrue(AppHost.waitFor(() -> list.getLastVisiblePosition() == 19, 2000));
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(AppHost.waitFor(() -> list.getCount() == 23, 5000));

        // Position 22 is the last item of the second page, and it opens the article with id A112.
        list.performItemClick(list.getChildAt(0), 22, 22);
        Activity article = AppHost.follow(2000);
        assertEquals("A112", article.getIntent().getStringExtra("id"));
        SwipeRefreshLayout swipe = home.findViewById(R.id.swip_news_out);
        // The refresh is started by hand through the fragment tagged home_tab_1. The list goes
        // back to the first 20 items and the spinner stops.
        swipe.setRefreshing(true);
        ((ProxyFragment) home.getSupportFragmentManager().findFragmentByTag("home_tab_1")).onRefresh();
        assertTrue(AppHost.waitFor(() -> list.getCount() == 20 && !swipe.isRefreshing(), 5000));

        UGallery gallery = home.findViewById(R.id.paper_img);
        assertTrue(AppHost.waitFor(() -> gallery.getAdapter() != null, 5000));
        // Clicking gallery position 3 must still open AllProdActivity.
        gallery.setSelection(3);
        gallery.performItemClick(gallery.getSelectedView(), 3, 3);
        assertTrue(AppHost.follow(2000) instanceof AllProdActivity);
    }

    @Test
    public void allServicesFillTheirGridsByCategoryAndATapRoutesTheAction() {
        HomeActivity home = loggedInHome();
        GridView icons = home.findViewById(R.id.grid_icon);
        assertTrue(AppHost.waitFor(() -> icons.getAdapter() != null, 5000));
        // The seventh home icon, index 6, opens AllProdActivity.
        icons.performItemClick(icons.getChildAt(6), 6, 6);
        Activity all = AppHost.follow(2000);
        assertTrue(all instanceof AllProdActivity);
        GridView cert = all.findViewById(R.id.grid_cert_card);
        GridView work = all.findViewById(R.id.grid_work_service);
        GridView talent = all.findViewById(R.id.grid_talent_service);
        // Each category grid is filled separately, with 3, 4 and 3 items from the stub server.
        assertTrue(AppHost.waitFor(() -> cert.getCount() == 3 && work.getCount() == 4 && talent.getCount() == 3, 5000));
        assertEquals("办事指南", ((IconBean) work.getAdapter().getItem(2)).getName());
        // A click with a null view still routes the item's action, here to the article A103.
        work.performItemClick(null, 2, 2);
        Activity guide = AppHost.follow(2000);
        assertTrue(guide instanceof ProxyDetailActivity);
        assertEquals("app://wenzhang?id=A103", guide.getIntent().getStringExtra(UrlTools.KEY_ACTION));
    }

    @Test
    public void updateCheckOffersTheDownloadOnAnOldVersionAndSaysCurrentOtherwise() throws Exception {
        HomeActivity home = loggedInHome();
        home.findViewById(R.id.tv_tab_mine).performClick();
        AppHost.waitFor(() -> false, 100);
        home.findViewById(R.id.lin_update).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，是否下载更新？", ((TextView) offer.findViewById(R.id.tv_title)).getText().toString());
        offer.findViewById(R.id.btn_sure).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // Confirming downloads the APK to FileUtils.getDownloadApkPath. The app then starts an
        // ACTION_VIEW intent typed as a package archive, over a content URI with read permission
        // granted, which is how a private file is handed to the installer.
        assertTrue(AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(new File(FileUtils.getDownloadApkPath()).length() > 0);

        // Raising the installed versionCode to 2 makes the same check find nothing newer. The test
        // waits over a second of real time before clicking the row again.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        Thread.sleep(1100);
        home.findViewById(R.id.lin_update).performClick();
        // Waits for a dialog other than the offer; this one hides its cancel button.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != offer, 5000));
        Dialog current = ShadowDialog.getLatestDialog();
        assertEquals("已是最新版本", ((TextView) current.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, current.findViewById(R.id.btn_cancel).getVisibility());
    }

    @Test
    public void mineShowsTheUserAndLogOutReturnsToHomeTabAndTheNextRequestLeadsToLogin() throws Exception {
        HomeActivity home = loggedInHome();
        home.findViewById(R.id.tv_tab_mine).performClick();
        AppHost.waitFor(() -> false, 100);
        // The mine fragment is looked up by tag home_tab_2 to read its own views.
        View mine = home.getSupportFragmentManager().findFragmentByTag("home_tab_2").getView();
        TextView name = mine.findViewById(R.id.tv_name);
        // By default the name shows only its last character, and the identity number hides its
        // middle eight digits (6 + 8 + 4 = 18). The eye icon reveals the full name.
        assertEquals("*三", name.getText().toString());
        assertEquals("110101********0011", ((TextView) mine.findViewById(R.id.tv_id_num)).getText().toString());
        mine.findViewById(R.id.iv_can_see_name).performClick();
        assertEquals("张三", name.getText().toString());
        Thread.sleep(1100);
        // Logging out turns the token invalid in the stub store and shows the home tab's
        // logged-out panel.
        home.findViewById(R.id.btn_quit).performClick();
        View homeTab = home.findViewById(R.id.lin_no_login);
        assertTrue(AppHost.waitFor(() -> homeTab.isShown(), 5000));
        assertFalse(UserUtils.isLogin());
        assertFalse(server.store().tokenValid(token));

        // When logged out, the notices entry opens NoticeListActivity, and LoginActivity follows
        // within 5000 ms.
        home.findViewById(R.id.rl_news_tips).performClick();
        assertTrue(AppHost.follow(2000) instanceof NoticeListActivity);
        assertTrue(AppHost.follow(5000) instanceof LoginActivity);
    }

    @Test
    public void aScannedLinkIsRouted() {
        HomeActivity home = loggedInHome();
        home.findViewById(R.id.img_scan).performClick();
        Activity scanner = AppHost.follow(2000);
        assertTrue(scanner instanceof SimpleScannerActivity);
        String link = server.baseUrl() + "useragreement/index.html";
        ((SimpleScannerActivity) scanner).handleResult(new Result(link, null, null, BarcodeFormat.QR_CODE));
        assertTrue(scanner.isFinishing());
        Activity web = AppHost.follow(2000);
        assertTrue(web instanceof WebViewActivity);
        assertEquals(link, web.getIntent().getStringExtra(UrlTools.KEY_ACTION));
    }
}
