/*
 * Shows one proxy-service article. The id comes from the "id" extra or, failing that, from the id
 * parameter of the URL in the "urltools.action" extra, and without one the activity closes with a
 * toast. The id is posted to the detail endpoint, and the reply is rendered in a WebView as an
 * HTML header (title, source, date) followed by the article's own HTML.
 */
package cn.gov.welvilia.activity;

import android.text.TextUtils;
import android.webkit.WebView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.bean.ProxyBean;
import cn.gov.welvilia.httpentity.ProxyDetailProxy;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.LogUtils;
import cn.gov.welvilia.utils.NetUtils;
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.utils.UrlTools;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 社保代办详情界面
 */

public class ProxyDetailActivity extends BaseActivity {

    /**
     * Used both as the extra key and as the URL parameter name.
     */
    public static final String KEY_PROXY_ID = "id";
    @ViewInject(R.id.web_show)
    private WebView web_show;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_proxy_detail);
    }

    @Override
    protected void initData() {
        super.initData();
        if(getIntent()!=null){
            String listId = getIntent().getStringExtra(KEY_PROXY_ID);
            if (TextUtils.isEmpty(listId)) {
                String url = getIntent().getStringExtra("urltools.action");
                Map<String, String> params = UrlTools.getUrlParamMap(url);
                // Covers both a URL that yields no map and a map without an id.
                if (params != null && params.containsKey(KEY_PROXY_ID)) {
                    listId = params.get(KEY_PROXY_ID);
                }
            }
            if (TextUtils.isEmpty(listId)) {
                ToastUtil.show("没有获取到文章的信息");
                finish();
                return;
            }
            getData(listId);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    private void getData(String id) {
        try {
            // Request body is {"id": id}.
            NetUtils.post(Constant.URL_PROXY_DESC).setJsonStr(new JSONObject().put("id", id).toString())
                    .setCallback(new NetUtils.HttpCallback<ProxyDetailProxy>() {
                        @Override
                        public void onOk(ProxyDetailProxy proxy) {
                            ProxyBean proxyBean = proxy.getData();
                            String content = proxyBean.getContent();
                            String[] x = content.split("img src=\"");
                            // The three %s are filled in order with title, source and date, and a
                            // null value prints as "null"; the article content is appended after
                            // the header unchanged.
                            String htmlStr = String.format(
                                    "<div style='padding: 0rem 0rem 0.5rem 0rem; text-align: left; font-size: 1.3rem;'><b>%s</b></div><div style='color: #B4B4B6; font-size: 14px; margin-bottom: 1rem;'>%s<span style='padding-left:1rem'>%s</span></div>"
                                    , proxyBean.getTitle(),proxyBean.getSource(), proxyBean.getDate()) + content;
                            LogUtils.d("html数据：->" + htmlStr);
                            // With a null base URL the page gets a blank base, so relative links
                            // in the content have nothing to resolve against.
                            web_show.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null);
                        }

                        @Override
                        public void onFailed(ProxyDetailProxy proxyDetailProxy) {
                            // After the default failure handling, the server's message is shown as
                            // a toast.
                            super.onFailed(proxyDetailProxy);
                            ToastUtil.show(proxyDetailProxy.getMessage());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
