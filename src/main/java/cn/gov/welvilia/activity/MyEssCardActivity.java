/*
 * Hosts a web page in a WebView and lets that page call back into native code. The static start
 * method stores the caller's callback in a static field and passes the URL as an intent extra, and
 * the page is loaded once, on the first onStart. Through the JavaScript interface named "Native"
 * the page can set the title, forward JSON strings to the stored callback, or start face
 * verification, whose result is pushed back into the page as a JavaScript call. A load error hides
 * the WebView and shows a refresh layout, and progress updates hide that layout again unless the
 * error flag is set. The back key and the back button step back through web history before closing
 * the activity.
 */
package cn.gov.welvilia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.gov.welvilia.R;
import cn.gov.welvilia.utils.UIUtils;

import com.alibaba.fastjson.JSONObject;
import com.pingan.ai.request.biap.bean.CheckPhotoBean;
import com.pingan.ai.request.biap.bean.CheckPhotoReultBean;
import com.pingan.ai.request.biap.net.LogUtils;
import com.pingan.ai.request.biap.net.OkHttpUtils;
import com.walid.autolayout.utils.AutoUtils;

import hc.mhis.paic.com.essclibrary.ESSCApp;
import hc.mhis.paic.com.essclibrary.activity.ESSCBaseActivity;
import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;
import hc.mhis.paic.com.essclibrary.listener.PingAnFaceLitener;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class MyEssCardActivity extends ESSCBaseActivity implements PingAnFaceLitener {

    private WebView webView;
    /**
     * Static so that start can set it before the activity exists; each later start call replaces
     * it, so page results go to the most recent caller.
     */
    private static ESSCCallBack esscCallBack;
    private String url;
    private ProgressBar progressBar;
    /**
     * Set by onReceivedError and cleared only by the click listener that onReceivedError installs;
     * while it is set, progress updates keep the WebView hidden and the refresh layout shown.
     */
    private boolean ifError = false; // 是否加载错误

    /**
     * The callback may be null, in which case jsCallToNativeWithDict and
     * callSceneTypeToNativeJsonStr drop what the page sends.
     */
    public static void start(Context context, String url, ESSCCallBack callBack) {

        esscCallBack = callBack;
        Intent intent = new Intent(context, MyEssCardActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_esscard_webview;
    }

    /**
     * Assigned in initView after the clients are attached but before any load, so the WebView
     * callbacks that use these views find them set.
     */
    private View refreshLayout;
    private View refreshBtn;

    @Override
    protected void baseInit(Bundle savedInstanceState) {
        initView();
        // Only read here; the first load happens in onStart.
        url = getIntent().getStringExtra("url");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(Color.BLACK);
        }
    }

    private void initView() {
        // setNativeTitle posts to the handler, so the text is set after this method returns and
        // the title view can be found.
        setNativeTitle("电子社保卡");
        webView = findViewById(R.id.essc_web_content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // Every load goes to the network instead of the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setTextZoom(100);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Returning false leaves key events to normal handling, so the back key still reaches
        // onKeyDown.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        // Exposes this activity's @JavascriptInterface methods to page scripts as the global
        // object Native.
        webView.addJavascriptInterface(MyEssCardActivity.this, "Native");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String pageUrl) {
                super.onPageFinished(webView, pageUrl);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("SS", description);
                ifError = true;
                webView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                // Replaces the listener set in initView; this one also shows the progress bar and
                // clears ifError, and loadUrl returns before loading starts, so the progress
                // callbacks for the new load see the flag cleared.
                refreshBtn.setOnClickListener(v -> {
                    progressBar.setVisibility(View.VISIBLE);
                    webView.loadUrl(url);
                    ifError = false;
                });
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default implementation cancels the load, so a page with a certificate error
                // is not shown.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String targetUrl) {
                // 其他站点的页面不在带 Native 接口的本页面中打开，交给系统处理
                if (TextUtils.equals(Uri.parse(targetUrl).getHost(), Uri.parse(url).getHost())) {
                    // Returning false lets the WebView load the link itself; hosts must match
                    // exactly, so a tel: link (no host, null) or a subdomain is handed to the
                    // system instead.
                    return false;
                }
                try {
                    // If no app can open the link, startActivity throws and the exception is only
                    // printed; returning true still keeps the WebView on the current page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // For example, at 50 the bar is only updated, and at 95 with no error the bar is
                // hidden and the WebView shown; after an error the WebView stays hidden at any
                // value.
                if (!ifError) {
                    refreshLayout.setVisibility(View.GONE);
                }
                progressBar.setProgress(newProgress);
                if (newProgress > 90) {
                    progressBar.setVisibility(View.GONE);
                    if (!ifError)
                        webView.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshBtn = refreshLayout.findViewById(R.id.btn_view_bottom);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only reloads; the first load error replaces this listener with the one in
                // onReceivedError.
                webView.loadUrl(url);
            }
        });
        progressBar = findViewById(R.id.progress);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                canBack();
            }
        });

        findViewById(R.id.iv_goto_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initTopBar();
    }

    /**
     * 获取顶部状态栏的高度
     *
     * @return
     */
    public int getStatusBarHeight() {
        // Stays 0 when the system dimension resource is not found, since getIdentifier then
        // returns 0.
        int result = 0;
        //获取状态栏高度的资源id
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initTopBar() {
        //顶部状态栏
        View rlTopBar = findViewById(R.id.rl_top_bar);
        if (rlTopBar != null) {
            AutoUtils.autoInitParams(rlTopBar);
            int statusBarHeight = getStatusBarHeight();
            // Height is 88 scaled by the width ratio plus the status bar height; with a ratio of
            // 1.5 and a 72 px status bar that is 132 + 72 = 204 px, and the top padding below
            // pushes the bar's content under the status bar.
            UIUtils.setViewLayoutParams(rlTopBar, UIUtils.MATCH_PARENT, (int) (88 * UIUtils.getParamRatio(UIUtils.BY_WIDTH)) + statusBarHeight, UIUtils.BY_ORIGINAL);
            UIUtils.setViewPadding(rlTopBar, 0, statusBarHeight, 0, 0, UIUtils.BY_ORIGINAL);
        }
    }

    /**
     * Makes onStart load the page only once, so coming back from another activity, such as face
     * verification, does not reload it and lose the page's state.
     */
    private boolean isFirst = true;

    @Override
    protected void onStart() {
        super.onStart();
        if (isFirst) {
            isFirst = false;
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //==========================以下为WEB交互逻辑==========================

    @JavascriptInterface
    public void callPingAnFaceSDK(String URLJson) {
        // JavaScript interface methods run on a WebView background thread, not the UI thread.
        if (TextUtils.isEmpty(URLJson)) {
            Toast.makeText(this, "传参错误", Toast.LENGTH_LONG).show();
            return;
        }
        // The same JSON is parsed twice: as a map, to read the "X-TOKEN" key, and into the bean,
        // for the typed fields.
        Map<String, String> paramsMap = JSONObject.parseObject(URLJson, Map.class);
        CheckPhotoBean checkPhotoBean = JSONObject.parseObject(URLJson, CheckPhotoBean.class);
        // Face type 2 needs the channel and sign numbers; any other type needs the channel number
        // and both aac fields.
        if (checkPhotoBean.getFaceType() == 2) {
            if (TextUtils.isEmpty(checkPhotoBean.getChannelNo())
                    || TextUtils.isEmpty(checkPhotoBean.getSignNo())) {
                Toast.makeText(this, "渠道号，姓名，社会保障号码不能为空！", Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            if (TextUtils.isEmpty(checkPhotoBean.getChannelNo())
                    || TextUtils.isEmpty(checkPhotoBean.getAac002()) || TextUtils.isEmpty(checkPhotoBean.getAac003())) {
                Toast.makeText(this, "渠道号，姓名，社会保障号码不能为空！", Toast.LENGTH_LONG).show();
                return;
            }
        }
        checkPhotoBean.setToken(paramsMap.get("X-TOKEN"));
        // This activity is passed as the listener, so the verification result arrives in onResult.
        ESSCApp.getsInstantes().startPaFace(this, checkPhotoBean, this);
    }

    /**
     * Created during construction, on the main thread, so posted work runs on the UI thread even
     * when a page script calls in from a background thread.
     */
    Handler handler = new Handler();

    @JavascriptInterface
    public void jsCallToNativeWithDict(String jsonStr) {
        // The string is forwarded unchanged.
        if (esscCallBack != null)
            esscCallBack.onResult(jsonStr);
    }

    @JavascriptInterface
    public void setNativeTitle(String title) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty title is ignored and the current title stays.
                if (!TextUtils.isEmpty(title))
                    ((TextView) (findViewById(R.id.tv_title))).setText(title);
            }
        });
    }

    @JavascriptInterface
    public void callSceneTypeToNativeJsonStr(String jsonStr) {
        LogUtils.e(jsonStr);
        if (esscCallBack != null)
            esscCallBack.onSceneResult(jsonStr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key never reaches super, so canBack decides whether to go back in the page
            // or close.
            canBack();
            return false;
        } else {
            // 如果不是返回键,分发事件
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 网页能回退则回退，否则关闭页面
     */
    private void canBack() {

        if (webView.canGoBack()) {
            webView.goBack();// 返回上一个页面
        } else {
            finish();
        }
    }

    //==============该接口参照JSBRIDGE走JSON交互
    @Override
    public void onResult(CheckPhotoReultBean checkPhotoReultBean) {
        // The result is serialized to JSON and inserted as the literal argument of
        // Hybrid.nativTojsParamWithJson, so the page gets an object, not a string.
        webView.loadUrl("javascript:Hybrid.nativTojsParamWithJson(" + JSONObject.toJSONString(checkPhotoReultBean) + ")");
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is detached from its layout and loading is stopped before destroy, which
            // must come last because the WebView cannot be used afterwards.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings()
                    .setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
}
