/*
 * Robolectric tests for the in-app browser and for the QR-code and saved-images screens, each run
 * with a freshly booted StubServer. The first passes an http link to HomeFragment.dealAction and
 * checks that WebViewActivity loads it. It then calls the WebView client's page-finished and error
 * callbacks by hand and checks the title each one sets. The second builds both screens directly,
 * checks their titles, and checks which files the saved-images grid lists.
 */
package cn.gov.welvilia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import cn.gov.welvilia.activity.QRCodeActivity;
import cn.gov.welvilia.activity.SaveImgActivity;
import cn.gov.welvilia.activity.WebViewActivity;
import cn.gov.welvilia.activity.home.HomeFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** J29 the in-app browser; J30 the QR-code and saved-images screens, which nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.boot();
    }

    @Test
    public void httpLinksOpenInTheBrowserTitledByThePageOrByTheError() {
        Activity home = AppHost.launch();
        String url = server.baseUrl() + "introduce/index.html"; // the third home banner's link
        HomeFragment.dealAction(home, url);
        WebViewActivity browser = (WebViewActivity) AppHost.follow(5000);
        WebView web = browser.findViewById(R.id.web_id);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // Robolectric's WebView loads nothing, so the callbacks are invoked directly; the title
        // must follow whichever was called last.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, url);
        assertEquals(web.getTitle(), AppHost.text(browser, R.id.tv_title));
        // A load error must replace the page title with the fixed error text.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host not found", url);
        assertEquals("加载出错!", AppHost.text(browser, R.id.tv_title));
    }

    @Test
    public void qrCodeAndSavedImagesScreensWorkWhenStarted() throws Exception {
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        assertEquals("电子二维码", AppHost.text(qr, R.id.tv_title));
        assertEquals("详情", AppHost.text(qr, R.id.tv_right));

        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The pictures folder gets a file starting with the PNG signature and a text file; the
        // grid must show only one item, so not every file in the folder is listed.
        Files.write(new File(dir, "card.png").toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Files.write(new File(dir, "notes.txt").toPath(), new byte[]{'x'});
        SaveImgActivity save = Robolectric.buildActivity(SaveImgActivity.class).setup().get();
        assertEquals("保存图片", AppHost.text(save, R.id.tv_title));
        assertEquals("保存退出", AppHost.text(save, R.id.save));
        assertEquals(1, ((GridView) save.findViewById(R.id.save_img_gv)).getAdapter().getCount());
    }
}
