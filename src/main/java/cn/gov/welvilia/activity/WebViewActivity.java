/*
 * Hosts a single WebView that loads a URL passed in through jump and keeps the toolbar title in
 * step with the page. initData calls initAfterUI, which reads the URL extra, pulls the desc, title
 * and image query parameters into fields, and then configures and loads the WebView. URLs starting
 * with "http" stay inside this WebView, while other schemes are handed to the system as a VIEW
 * intent. The activity passes its resume, pause and destroy on to the WebView.
 */
package cn.gov.welvilia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.utils.AppUtils;
import cn.gov.welvilia.utils.LogUtils;
import cn.gov.welvilia.utils.UrlTools;

import java.net.URLDecoder;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {

    /**
     * Extra key under which jump stores the page URL and initAfterUI reads it back.
     */
    private static final String KEY_URL = "urltools.action";
    private String mWebUrl;
    @ViewInject(R.id.web_id)
    private WebView mWebView;
    WebSettings settings;
    /**
     * Filled by dealUrlParams; each keeps its empty default when the matching query parameter is
     * missing or empty.
     */
    private String mIconPath = "";
    private String mTitle = "";
    private String mDeco = "";
    private String mTargetUrl = "";
    private String telePhoneNumber = "";

    /**
     * Starts this screen for the given URL from any Context that can start activities.
     */
    public static void jump(Context act, String url) {

        Intent intent = new Intent(act, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        act.startActivity(intent);
    }

    /**
     * 解析 URL 中附带的 desc、title、image 参数
     */
    public void dealUrlParams(String url) {
        // desc and title are URL-decoded and image is kept as given; for example a title value of
        // Hello%20World becomes Hello World. mTargetUrl is set before parsing. Any exception from
        // parsing or decoding is caught, and the fields already set keep their values.
        try {
            Map<String, String> kVs = UrlTools.getUrlParamMap(url);
            mTargetUrl = url;
            if (kVs != null) {
                String desc = kVs.get("desc");
                if (!TextUtils.isEmpty(desc)) {
                    mDeco = URLDecoder.decode(desc);
                }
                String title = kVs.get("title");
                if (!TextUtils.isEmpty(title)) {
                    mTitle = URLDecoder.decode(title);
                }
                String iconPath = kVs.get("image");
                if (!TextUtils.isEmpty(iconPath)) {
                    mIconPath = iconPath;
                }
            }

            LogUtils.e("desc = " + mDeco + ", title = " + mTitle + ", iconPath = " + mIconPath);
        } catch (Exception e) {

            e.printStackTrace();
            LogUtils.e("解析参数出错");
        }
    }

    private void initWebview() {
        settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 设置渲染优先级
        // Network images stay blocked while the page loads; onPageFinished clears the flag so
        // images load after the page itself has finished.
        settings.setBlockNetworkImage(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true); // 设置允许访问文件数据
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭cache
        settings.setSupportZoom(true); // 支持页面放大
        settings.setBuiltInZoomControls(false); // 不支持缩放;
        settings.setLoadsImagesAutomatically(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true); // 设置dom 存储
        settings.setAppCacheMaxSize(1024 * 1024 * 10);

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("--------------------url:" + url);
                if (!url.startsWith("http")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // With component and selector cleared, the system resolves the target only
                        // from the URI and the browsable category.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    mWebView.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                settings.setBlockNetworkImage(false);
                // The toolbar title follows the title of the page that just finished loading.
                setTitleStr(view.getTitle());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                setTitleStr("加载出错!");
            }
        }

        );

        // With no network the page is not loaded, and nothing else in this class calls loadUrl
        // with mWebUrl, so there is no later retry.
        if (AppUtils.isNetworkConnected(this)) {
            mWebView.loadUrl(mWebUrl);
        }
        LogUtils.d("-------------------mWebUrl:" + mWebUrl);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {

        // Hides the keyboard on entry and resizes the layout when it opens, so page input fields
        // stay visible above it.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.act_webview);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initData() {
        super.initData();

        initAfterUI();
    }

    /**
     * 在UI 初始化结束后 进行需要的初始化
     */
    protected void initAfterUI() {

        // Without a URL extra, mWebUrl stays null and the parameter fields stay empty, but the
        // WebView is still configured.
        Intent intent = getIntent();
        String url = intent.getStringExtra(KEY_URL);
        if (!TextUtils.isEmpty(url)) {
            mWebUrl = url;
            dealUrlParams(mWebUrl);
        }

        initWebview();
    }
}
