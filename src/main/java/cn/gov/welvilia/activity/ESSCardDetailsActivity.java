/*
 * Runs the social security card management screen: a face liveness check gates it, then it fetches
 * and shows masked card details and offers four card operations. initData sets the title, reads an
 * optional URL extra, builds the five selectable tabs and the WebView, then asks for camera
 * permission and launches the liveness activity for a result. A passing result sets isCheck,
 * fetches card data and reports the success to the server; a failed or cancelled check closes the
 * screen. The fetched status goes into mStatus, which decides whether each operation tab opens its
 * web page in the WebView or shows a toast or dialog instead.
 */
package cn.gov.welvilia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.welvilia.MyApplication;
import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.httpentity.BaseRespProxy;
import cn.gov.welvilia.inteface.FaceCheckListener;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.LogUtils;
import cn.gov.welvilia.utils.NetUtils;
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.utils.UIUtils;
import cn.gov.welvilia.utils.UrlTools;
import cn.gov.welvilia.utils.UserUtils;
import cn.gov.welvilia.view.CommonDialog;
import cn.gov.welvilia.view.SelectBlockView;

import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.util.ConUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 类描述：社保卡信息
 */
@SuppressLint("SetJavaScriptEnabled")
public class ESSCardDetailsActivity extends BaseActivity implements FaceCheckListener {

    /**
     * Request code for the camera permission request; onRequestPermissionsResult only acts on this
     * value.
     */
    public static final int EXTERNAL_STORAGE_REQ_CAMERA_CODE = 10;
    @ViewInject(R.id.lin_base_info)
    private LinearLayout lin_base_info;
    @ViewInject(R.id.web_id)
    private WebView mWebView;
    private String mWebUrl;
    /**
     * Intent extra key that initAfterUI reads to get the optional page URL.
     */
    private static final String KEY_URL = "urltools.action";
    WebSettings settings;
    /**
     * This field and the next three start empty and are filled only by dealUrlParams from the
     * query of the incoming URL.
     */
    private String mIconPath = "";
    private String mTitle = "";
    private String mDeco = "";
    private String mTargetUrl = "";
    private String telePhoneNumber = "";
    @ViewInject(R.id.sbv_base_info)
    private SelectBlockView sbv_base_info;
    @ViewInject(R.id.sbv_modify_pwd)
    private SelectBlockView sbv_modify_pwd;
    @ViewInject(R.id.sbv_reset_pwd)
    private SelectBlockView sbv_reset_pwd;
    @ViewInject(R.id.sbv_card_enable)
    private SelectBlockView sbv_card_enable;
    @ViewInject(R.id.sbv_card_losed)
    private SelectBlockView sbv_card_losed;
    /**
     * Filled by initSelectView in tab order; clickBlock walks it, so it must be built before any
     * clickBlock call.
     */
    private List<SelectBlockView> sbvList;
    @ViewInject(R.id.tv_card_status)
    private TextView tv_card_status;
    @ViewInject(R.id.tv_card_name)
    private TextView tv_card_name;
    @ViewInject(R.id.tv_social_num)
    private TextView tv_social_num;
    @ViewInject(R.id.tv_card_num)
    private TextView tv_card_num;
    /**
     * Written only through getStatusStr. Codes handled: -1 abnormal, 0 sealed, 1 normal, 2
     * reported lost, 4 suspended, 9 cancelled. While it stays -2, clicks on the four operation
     * tabs do nothing.
     */
    private int mStatus = -2;//卡信息未获取
    /**
     * Request code that onActivityResult matches to recognise the liveness activity's result.
     */
    private static final int PAGE_INTO_LIVENESS = 0x85;

    /**
     * 解析参数
     */
    public void dealUrlParams(String url) {
        // Any exception is logged and swallowed, so fields set before the failure keep their new
        // values and the rest keep their defaults.
        try {
            Map<String, String> map = UrlTools.getUrlParamMap(url);
            // Stored before the null check, so the full URL is kept even when no parameters parse.
            mTargetUrl = url;
            if (map != null) {
                String desc = map.get("desc");
                if (!TextUtils.isEmpty(desc)) {
                    // desc and title are URL-decoded, but image is stored as it arrives; an empty
                    // or missing value leaves the previous field value.
                    mDeco = URLDecoder.decode(desc);
                }
                String title = map.get("title");
                if (!TextUtils.isEmpty(title)) {
                    mTitle = URLDecoder.decode(title);
                }
                String imgUrl = map.get("image");
                if (!TextUtils.isEmpty(imgUrl)) {
                    mIconPath = imgUrl;
                }
            }
            LogUtils.e("desc = " + mDeco
                    + ", title = " + mTitle + ", iconPath = " + mIconPath);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("解析参数出错");
        }
    }

    private void initWebview() {
        // settings is kept in a field because the WebViewClient below changes it again after each
        // page finishes.
        settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true); //支持js
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images are held back at first and released in onPageFinished, so page text
        // appears before images load.
        settings.setBlockNetworkImage(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        settings.setAllowFileAccess(true); // 设置可以访问文件
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕大小
        settings.setUseWideViewPort(true); // 使用宽视口
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存
        settings.setSupportZoom(true); // 设置支持缩放
        settings.setBuiltInZoomControls(false); // 不使用内置的缩放控制
        settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        settings.setAppCacheEnabled(true); // 开启应用程序缓存机制
        settings.setDomStorageEnabled(true);// 开启dom缓存机制
        settings.setAppCacheMaxSize(1024 * 1024 * 10);// 设置缓存空间的最大容量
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
                // Any URL not starting with "http" (which also covers https), such as a tel: link,
                // goes to the system as an ACTION_VIEW intent; if no app can handle it the
                // exception is only printed. http(s) links load in this same WebView, and true is
                // returned in both cases so the WebView does not navigate on its own.
                if (!url.startsWith("http")) {
                    try {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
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
                // Lets the images held back by setBlockNetworkImage(true) load once the page is
                // done.
                settings.setBlockNetworkImage(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error is shown only through the screen title.
                setTitleStr("加载出错!");
            }
        });
        LogUtils.d("-------------------mWebUrl:" + mWebUrl);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sbv_base_info:
                clickBlock(sbv_base_info);
                // The card is fetched again only after a passed liveness check; before that,
                // tapping the tab just shows the cached panel.
                if (isCheck) {
                    getCardInfo();
                }
                break;
            case R.id.sbv_modify_pwd:
                // Both password tabs open their page only for status 1; statuses 2 and 4 give a
                // toast, 0 and 9 a dialog that closes the screen, -1 a dialog whose confirm
                // returns to the base info tab, and -2 or any other value does nothing.
                if (mStatus == 1) {
                    clickBlock(sbv_modify_pwd);
                    mWebView.loadUrl("https://www.fzshbzk.org/fzsbkwx/toeditpass?aac002=" + UserUtils.getUserIdCard());
                } else if (mStatus == 2) {
                    ToastUtil.show("你的社保卡处于已挂失，请解挂后使用");
                } else if (mStatus == 4) {
                    ToastUtil.show("你的社保卡处于已停用，请启用后使用");
                } else if (mStatus == 0) {
                    showCloseDialog("抱歉，您的社保卡已封存");
                } else if (mStatus == 9) {
                    showCloseDialog("抱歉，您的社保卡已注销");
                } else if (mStatus == -1) {
                    showCheckDialog("提示", "您的社保卡状态异常，暂时无法进行密码修改", sbv_base_info, "");
                }
                break;
            case R.id.sbv_reset_pwd:
                if (mStatus == 1) {
                    clickBlock(sbv_reset_pwd);
                    mWebView.loadUrl("https://www.fzshbzk.org/fzsbkwx/toeditresetpwd?aac002=" + UserUtils.getUserIdCard());
                } else if (mStatus == 2) {
                    ToastUtil.show("你的社保卡处于已挂失，请解挂后使用");
                } else if (mStatus == 4) {
                    ToastUtil.show("你的社保卡处于已停用，请启用后使用");
                } else if (mStatus == 0) {
                    showCloseDialog("抱歉，您的社保卡已封存");
                } else if (mStatus == 9) {
                    showCloseDialog("抱歉，您的社保卡已注销");
                } else if (mStatus == -1) {
                    showCheckDialog("提示", "您的社保卡状态异常，暂时无法进行密码重置", sbv_base_info, "");
                }
                break;
            case R.id.sbv_card_enable:
                // Suspend/enable is allowed in states 1, 4 and -1, and the loss tab in states 1, 2
                // and -1, because getStatusStr relabels these tabs to the matching action for
                // those states.
                if (mStatus == 1 || mStatus == 4 || mStatus == -1) {
                    clickBlock(sbv_card_enable);
                    mWebView.loadUrl("https://www.fzshbzk.org/fzsbkwx/toeditstop?aac002=" + UserUtils.getUserIdCard());
                } else if (mStatus == 2) {
                    ToastUtil.show("你的社保卡处于已挂失，请解挂后使用");
                } else if (mStatus == 0) {
                    showCloseDialog("抱歉，您的社保卡已封存");
                } else if (mStatus == 9) {
                    showCloseDialog("抱歉，您的社保卡已注销");
                }
                break;
            case R.id.sbv_card_losed:
                if (mStatus == 1 || mStatus == 2 || mStatus == -1) {
                    clickBlock(sbv_card_losed);
                    mWebView.loadUrl("https://www.fzshbzk.org/fzsbkwx/toeditloss?aac002=" + UserUtils.getUserIdCard());
                } else if (mStatus == 4) {
                    ToastUtil.show("你的社保卡处于已停用，请启用后使用");
                } else if (mStatus == 0) {
                    showCloseDialog("抱歉，您的社保卡已封存");
                } else if (mStatus == 9) {
                    showCloseDialog("抱歉，您的社保卡已注销");
                }
                break;
        }
    }

    /**
     * 社保卡封存，注销时，弹窗提示，确认后关闭页面
     */
    private void showCloseDialog(String msg) {
        // Confirming finishes the activity; cancelling only closes the dialog, leaving the user on
        // the current tab.
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.showDialog("提示", msg, true, new CommonDialog.OnBtnClickListener() {

            @Override
            public void onSureClick() {
                finish();
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * 点击功能按钮前，弹窗提示
     */
    private void showCheckDialog(String title, String msg, final SelectBlockView sbv_view, final String url) {
        // On confirm, selects sbv_view and loads url only if it is non-empty; the callers here
        // pass the base info tab and an empty URL, so confirming just returns to the info panel.
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.showDialog(title, msg, false, new CommonDialog.OnBtnClickListener() {
            @Override
            public void onSureClick() {
                clickBlock(sbv_view);
                if (!TextUtils.isEmpty(url)) {
                    mWebView.loadUrl(url);
                }
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Forwards the activity's pause and resume to the WebView; the null checks cover calls
            // made before the view is bound.
            mWebView.onResume();
        }
    }

    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    protected void onDestroy() {
        if (mWebView != null) {
            // The WebView is destroyed before super.onDestroy, while the activity is still valid.
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // Adjust-resize lets the WebView shrink when the keyboard opens; the keyboard starts
        // hidden.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_esscard_detail);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Status text clicks go through the same onClick as the tabs, after super.onClick.
        tv_card_status.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr("社保卡管理");
        // initAfterUI must run first so the tabs and WebView exist before the liveness flow can
        // finish and call clickBlock or getCardInfo.
        initAfterUI();
        netWorkWarranty();
    }

    /**
     * 获取社保卡信息
     */
    private void getCardInfo() {
        JSONObject module;
        try {
            module = new JSONObject();
            // The request is keyed by the signed-in user's ID number and name from UserUtils.
            module.put("icNo", UserUtils.getUserIdCard())
                    .put("name", UserUtils.getUserName());
            NetUtils.post(Constant.URL_SOCIAL_CARD_DETAIL)
                    .setJsonStr(module.toString())
                    .setCallback(new NetUtils.HttpCallback<BaseRespProxy>() {
                        @Override
                        public void onOk(BaseRespProxy proxy) {
                            // The raw response text is parsed by setData, which also updates
                            // mStatus.
                            setData(proxy.getRespStr());
                        }

                        @Override
                        public void onFailed(BaseRespProxy resp) {
                            super.onFailed(resp);
                            ToastUtil.show(resp.getMessage());
                            // A failed card lookup closes the screen after showing the server
                            // message.
                            finish();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置数据
     */
    private void setData(String str) {
        try {
            JSONObject job = new JSONObject(str);
            // org.json returns the text "null" for a JSON null, which is why the next check tests
            // for that string as well as for empty.
            String jsoData = job.getString("data");
            ToastUtil.debugShow("jsoData = " + jsoData);
            if (!TextUtils.isEmpty(jsoData) && !"null".equals(jsoData)) {
                JSONObject obj = new JSONObject(jsoData);
                if (null != obj) {
                    // getStatusStr is called for its side effects too: it stores the code in
                    // mStatus and relabels the toggle tabs.
                    int status = obj.getInt("scStatus");
                    tv_card_status.setText(getStatusStr(status));
                    String name = obj.getString("scName");
                    tv_card_name.setText(name);
                    String num = obj.getString("scIcno");
                    if (!TextUtils.isEmpty(num)) {
                        // Shows the first three characters, a fixed mask, then the last character;
                        // for example "12345678" becomes "123*** ******** ***8".
                        tv_social_num.setText(num.substring(0, 3) + "*** ******** ***" + num.substring(num.length() - 1));
                    }
                    String card = obj.getString("scCard");
                    if (!TextUtils.isEmpty(card)) {
                        // Keeps only the first and last characters; for example "A1234567" becomes
                        // "A********7".
                        tv_card_num.setText(card.substring(0, 1) + "********" + card.substring(card.length() - 1));
                    }
                } else {
                    mStatus = -1;
                    tv_card_status.setText(getStatusStr(mStatus));
                }

            } else {
                // A missing or null data field is treated as status -1, which still lets the
                // enable and loss tabs open their pages.
                mStatus = -1;
                tv_card_status.setText(getStatusStr(mStatus));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getStatusStr(int statusCode) {
        // Codes outside the switch return an empty string, yet mStatus still takes the code; for
        // example 3 shows empty text and makes every operation tab ignore clicks.
        String status = "";
        mStatus = statusCode;
        switch (statusCode) {
            case -1:
                status = "异常";
                // For -1 both toggle tabs show the reverse action, unlock and enable; for 1 both
                // show report-loss and suspend. States 2 and 4 relabel only the tab for their own
                // action.
                sbv_card_losed.setText("社保卡解挂");
                sbv_card_enable.setText("社保卡启用");
                break;
            case 0:
                status = "封存";
                break;
            case 1:
                status = "正常";
                sbv_card_losed.setText("社保卡挂失");
                sbv_card_enable.setText("社保卡停用");
                break;
            case 2:
                status = "挂失";
                sbv_card_losed.setText("社保卡解挂");
                break;
            case 4:
                status = "停用";
                sbv_card_enable.setText("社保卡启用");
                break;
            case 9:
                status = "注销";
                break;
        }
        return status;
    }

    protected void initAfterUI() {
        // Without the extra, the URL fields keep their empty defaults, and the tabs and WebView
        // are still set up.
        String url = getIntent().getStringExtra(KEY_URL);
        if (!TextUtils.isEmpty(url)) {
            mWebUrl = url;
            dealUrlParams(mWebUrl);
        }
        initSelectView();
        initWebview();
    }

    private void initSelectView() {
        sbvList = new ArrayList<>();
        setSbvParams(sbv_base_info, "基本信息");
        setSbvParams(sbv_modify_pwd, "修改密码");
        setSbvParams(sbv_reset_pwd, "重置密码");
        setSbvParams(sbv_card_enable, "社保卡停用");
        setSbvParams(sbv_card_losed, "社保卡挂失");
        // Starts with the base info tab selected, so the info panel shows and the WebView is
        // hidden.
        clickBlock(sbv_base_info);
    }

    private void clickBlock(SelectBlockView sbv) {
        // Exactly the tab passed in is marked selected and every other listed tab is cleared; null
        // entries are skipped.
        for (int i = 0; i < sbvList.size(); i++) {
            if (sbvList.get(i) != null) {
                if (sbvList.get(i) == sbv) {
                    sbvList.get(i).setIsSelected(true);
                } else {
                    sbvList.get(i).setIsSelected(false);
                }
            }
        }
        // Only the base info tab shows the native info panel; every other tab swaps it for the
        // WebView.
        if (sbv == sbv_base_info) {
            lin_base_info.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        } else {
            lin_base_info.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    private void setSbvParams(SelectBlockView sbv, String text) {
        sbv.setText(text);
        sbv.setOnClickListener(this);
        // Each tab gets two colours and two text sizes, scaled from the values 30 and 26 by screen
        // width through UIUtils.
        sbv.setColor(getResources().getColor(R.color.blue_318EE1), getResources().getColor(R.color.gray_797979));
        sbv.setTextSize(UIUtils.getRealSize(30, UIUtils.BY_WIDTH), UIUtils.getRealSize(26, UIUtils.BY_WIDTH));
        UIUtils.setViewLayoutParams(sbv.getBottomLine(), UIUtils.MATCH_PARENT, 2, UIUtils.BY_WIDTH);
        // Insertion order here is the order clickBlock visits the tabs.
        sbvList.add(sbv);
    }

    /**
     * 社保卡管理
     */
    private void netWorkWarranty() {
        // Without face detection enabled in the application, the screen cannot be used and closes
        // at once.
        if (MyApplication.issEnableFaceDetact()) {
            requestCameraPerm();
        } else {
            ToastUtil.show("无法使用社保卡管理");
            finish();
        }
    }

    private void requestCameraPerm() {
        // Android 6.0申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) { // 没有权限，申请权限。
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        EXTERNAL_STORAGE_REQ_CAMERA_CODE);
            } else {
                enterNextPage(); // 有权限，直接启动SDK
            }
        } else {
            enterNextPage();
        }
    }

    /**
     * 进入活体检测
     */
    private void enterNextPage() {
        // The liveness check receives the current user's ID number and name, and its result comes
        // back to onActivityResult under PAGE_INTO_LIVENESS.
        Intent intent = new Intent(ESSCardDetailsActivity.this, LivenessActivity.class);
        intent.putExtra("app_key", "YOUR_APP_KEY");
        intent.putExtra("app_secret", "YOUR_APP_SECRET");
        intent.putExtra("id_num", UserUtils.getUserIdCard());
        intent.putExtra("id_card_name", UserUtils.getUserName());
        intent.putExtra("check_level", 5);
        int[] order = new int[]{2, 2, 2};
        intent.putExtra("check_type", order);
        startActivityForResult(intent, PAGE_INTO_LIVENESS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == EXTERNAL_STORAGE_REQ_CAMERA_CODE) {
            // A denied or empty result only shows a toast; the screen stays open without liveness
            // being run, so no card data is fetched.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ConUtil.showToast(this, "获取相机权限失败");
            } else {
                enterNextPage();
            }
        }
    }

    /**
     * Set only by onSuccess; onClick reads it to decide whether the base info tab fetches the card
     * again.
     */
    private boolean isCheck;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ToastUtil.debugShow("resultCode = " + resultCode + ", requestCode = " + requestCode);
        if (requestCode == PAGE_INTO_LIVENESS) {
            // RESULT_OK counts as a pass, RESULT_FIRST_USER as a failure through onFailed, and any
            // other code, such as the user backing out, simply closes the screen.
            if (resultCode == RESULT_OK) {
                onSuccess();
            } else if (resultCode == RESULT_FIRST_USER) {
                onFailed();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onSuccess() {
        ToastUtil.show("身份认证通过");
        // isCheck is set before getCardInfo so later base info clicks can fetch the card again.
        isCheck = true;
        getCardInfo();
        noticeFaceDetect();
    }

    /**
     * 人脸识别认证结果通知接口
     */
    private void noticeFaceDetect() {
        JSONObject module;
        try {
            module = new JSONObject();
            // Records the successful face check on the server; only the success reply is handled,
            // and it is just logged.
            module.put("operate", "faceAuthenSuccess");
            NetUtils.post(Constant.URL_ADD_OPERATE)
                    .setJsonStr(module.toString())
                    .setCallback(new NetUtils.HttpCallback<BaseRespProxy>() {
                        @Override
                        public void onOk(BaseRespProxy proxy) {
                            LogUtils.d("人脸识别结果通知：" + proxy.getMessage());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartCheck() {

    }

    @Override
    public void onFailed() {
        // Failed verification shows a toast and closes the screen.
        ToastUtil.show("身份认证失败");
        finish();
    }
}
