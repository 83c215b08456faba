/*
 * Builds and sends xUtils HTTP requests and interprets their responses. A static factory picks the
 * HTTP method and returns a RequestBuilder, whose chained setters fill one RequestParams;
 * setCallback ends the chain by logging the URL and body and handing the request to x.http().
 * Every request carries the stored auth token as the x-auth-token header, and HttpCallback writes
 * any token returned with a successful response back under the same SPUtils key, so the token
 * travels from each response to the next request. HttpCallback routes each successful response to
 * onOk or onFailed, and a 2001 error code to the login screen.
 */
package cn.gov.welvilia.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.gov.welvilia.MyApplication;
import cn.gov.welvilia.activity.LoginActivity;
import cn.gov.welvilia.activity.SplashActivity;
import cn.gov.welvilia.activity.home.MineFragment;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.httpentity.BaseRespEntitiy;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NetUtils {

    public static final int REQUEST_SUCCESS = 0;

    //需要附带URL地址
    public static RequestBuilder post(String url) {
        // Each factory sets the method right after construction, so later body setters see the
        // chosen method rather than the GET default.
        RequestBuilder request = new RequestBuilder(url);
        request.setMethod(HttpMethod.POST);
        return request;
    }

    public static RequestBuilder put(String url) {
        RequestBuilder request = new RequestBuilder(url);
        request.setMethod(HttpMethod.PUT);
        return request;
    }

    public static RequestBuilder get(String url) {
        RequestBuilder request = new RequestBuilder(url);
        request.setMethod(HttpMethod.GET);
        return request;
    }

    public static RequestBuilder delete(String url) {
        RequestBuilder request = new RequestBuilder(url);
        request.setMethod(HttpMethod.DELETE);
        return request;
    }


    /**
     * Holds one request's state; each setter changes the shared RequestParams and returns this for
     * chaining, and setCallback sends it.
     */
    public static class RequestBuilder {
        private HttpMethod method;
        private RequestParams requestParams;
        /**
         * Connect timeout in milliseconds, 15000 by default; setTimeout replaces it.
         */
        private int timeout = 15 * 1000; //超时时间

        public RequestBuilder(String url) {
            // GET stays in effect when the builder is created directly instead of through a
            // factory, which makes setJsonStr and setBodyParams do nothing.
            method = HttpMethod.GET;//默认是Get方法
            requestParams = new RequestParams(url);
            //设置连接超时
            requestParams.setConnectTimeout(timeout);
            //设置请求头，用户信息
            String token = SPUtils.getString("user_auth_token");

            // The header is added even when no token is stored, carrying whatever SPUtils returns
            // for the key; the log masks the value as *** when it is present.
            requestParams.addHeader("x-auth-token", token);
            LogUtils.e("requestToken:->" + (TextUtils.isEmpty(token) ? "" : "***"));
        }

        /**
         * POST或者PUT方法可以传Body
         */
        public RequestBuilder setJsonStr(String content) {
            // Depends on the method already being set: for GET or DELETE the content is dropped
            // without notice.
            if (method == HttpMethod.GET || method == HttpMethod.DELETE) {
                return this;
            }
            requestParams.setAsJsonContent(true);
            requestParams.setBodyContent(content);
            return this;
        }

        // 目前只支持String类型的Params
        public RequestBuilder setBodyParams(String[][] paramStrings) {
            if (method == HttpMethod.GET || method == HttpMethod.DELETE) {
                return this;
            }
            // Each inner array supplies the name at index 0 and the value at index 1; any further
            // entries are ignored.
            for (String[] strings : paramStrings) {
                requestParams.addBodyParameter(strings[0], strings[1]);
            }
            return this;
        }

        public RequestBuilder addParam(String name, Object param) {
            if (TextUtils.isEmpty(name) || param == null) {
                return this;
            }
            // Only String and File values are added; any other type is skipped without error,
            // unlike the overloads below, which pass the object through with a content type.
            if (param instanceof String) {
                requestParams.addBodyParameter(name, (String) param);
            } else if (param instanceof File) {
                requestParams.addBodyParameter(name, (File) param);
            }
            return this;
        }
        public RequestBuilder setMultipart(boolean multipart) {
            requestParams.setMultipart(multipart);
            return this;
        }
        public RequestBuilder addParam(String name, Object param, String type) {
            if (TextUtils.isEmpty(name) || param == null) {
                return this;
            }
            requestParams.addBodyParameter(name,param,type);
            return this;
        }
        public RequestBuilder addParam(String name, Object param, String type,String contentDisposition) {
            if (TextUtils.isEmpty(name) || param == null) {
                return this;
            }
            requestParams.addBodyParameter(name,param,type,contentDisposition);
            return this;
        }

        /**
         * 设置头部信息
         */
        public RequestBuilder setHeaders(String[][] strings) {
            if (strings == null || strings.length <= 0) {
                return this;
            }
            for (String[] string : strings) {
                requestParams.addHeader(string[0], string[1]);
            }
            return this;
        }

        /**
         * 设置请求超时时间
         */
        public RequestBuilder setTimeout(int timeout) {
            // Keeps the field in step with the connect timeout set on the params.
            this.timeout = timeout;
            requestParams.setConnectTimeout(timeout);
            return this;
        }

        protected RequestBuilder setMethod(HttpMethod method) {
            this.method = method;
            // setCallback logs the body before x.http() sets the method, and with no method set
            // xUtils moves the body params into the URL.
            requestParams.setMethod(method);
            return this;
        }

        /**
         * Replaces the socket factory with one from getSSLContext, so connections trust only the
         * certificate bundled in the assets.
         */
        protected RequestBuilder needSSL() {
            SSLContext sslContext = getSSLContext(MyApplication.getCurruntContext());
            requestParams.setSslSocketFactory(sslContext.getSocketFactory());
            return this;
        }

        public void setCallback(HttpCallback callBack) {
            // Logs the full URL and body before sending; the request runs asynchronously and its
            // outcome arrives on callBack.
            LogUtils.e("requestUrl:->" + requestParams.getUri());
            LogUtils.e("request->" + requestParams.getBodyContent());
            x.http().request(method, requestParams, callBack);
        }
    }



    /**
     * Adapts xUtils callbacks: the final overrides log and forward to the overridable hooks onOk,
     * onFailed, onError and onFinish, so subclasses implement onOk and may override the rest.
     */
    public static abstract class HttpCallback<T extends BaseRespEntitiy> implements Callback.CommonCallback<T> {
        //当用Token验证登录时，若登录失败跳转到登录界面
        private boolean needCheckLogin = true;
        public void setNeedCheckLogin(boolean need) {
            needCheckLogin = need;
        }

        public HttpCallback() {
        }

        public HttpCallback(boolean needCheckLogin) {
            setNeedCheckLogin(needCheckLogin);
        }

        @Override
        public final void onSuccess(T entitiy) {
            LogUtils.d("----------Http onSuccess()");
            LogUtils.d("-------------http response result:" + entitiy.toString());

            // A successful entity first refreshes the stored token from the response's
            // x-auth-token header, when that header is non-empty, before onOk runs; a failed one
            // goes to onFailed and skips the header logging below.
            if (entitiy.isSuccess()) {
                if (entitiy.getmReq()!=null) {
                    String token = entitiy.getmReq().getResponseHeader("x-auth-token");
                    if (!TextUtils.isEmpty(token)) {
                        SPUtils.put("user_auth_token", token);
                    }
                    LogUtils.d("token->:" + (TextUtils.isEmpty(token) ? "" : "***"));
                    ToastUtil.debugShow("token->:" + token);
                }
                onOk(entitiy);
            } else {
                LogUtils.e("------------Http请求出错message:" + entitiy.getMessage());
                LogUtils.e("------------Http请求出错msg:" + entitiy.getMsg());
                onFailed(entitiy);
                return;
            }
            // In debug builds each response header is logged as its key and list of values.
            if (LogUtils.DEBUG && entitiy.getHeader() != null) {
                String head = "";
                String headerlink = "";
                String nextLink = "";
                Iterator it = entitiy.getHeader().entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    head += "key= " + entry.getKey() + " and value= ";
                    List<String> vs = (List<String>) entry.getValue();
                    for (String v : vs) {
                        head += v + ",";
                        if ("Link".equals(entry.getKey())) {
                            headerlink += "url = " + v.substring(v.indexOf("<") + 1, v.indexOf(">")) + "\n";
                            if (v.endsWith("rel=next")) {
                                nextLink = "nextUrl = " + v.substring(v.indexOf("<") + 1, v.indexOf(">")) + "\n";
                            }
                        }
                    }
                    head += "\n";
                    if ("Link".equals(entry.getKey())) {
                        head += headerlink;
                        head += nextLink;
                    }
                    LogUtils.d("key= " + entry.getKey() + " and value= " + entry.getValue());
                }

            }
        }

        @Override
        public final void onError(Throwable throwable, boolean isOnCallback) {
            LogUtils.e("Http onError()");
            throwable.printStackTrace();
            onError();
        }

        @Override
        public final void onFinished() {
            LogUtils.d("Http onFinished()");
            onFinish();
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {
            LogUtils.e("Http onCancelled()");
        }

        /**
         * Subclasses that override this should call super to keep the relogin handling. Code 2001
         * clears the stored user info and opens LoginActivity, except while the current context is
         * the SplashActivity.
         */
        public void onFailed(T entity) {
            //验证登录失败后，需要重新登录
            if (needCheckLogin && "2001".equals(entity.getErrorCode())) {
                if (!(MyApplication.getCurruntContext() instanceof SplashActivity)) {
                    MineFragment.clearUserInfo();
                    BaseActivity.JumpActivity(LoginActivity.class);
                }
            }
        }
        public void onError() {
        }

        public void onFinish() {
        }

        public abstract void onOk(T entity);
    }


    /**
     * Builds a TLS context whose trust store holds one certificate read from the app's assets,
     * with no client key managers; any exception is printed and null is returned.
     */
    private static SSLContext getSSLContext(Context context) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = context.getAssets().open("14-CertSig.cer");
            Certificate ca = null;
            try {
                ca = cf.generateCertificate(caInput);
                LogUtils.i("TSL->" + ca.getPublicKey().toString());
            } finally {
                // Closes the asset stream even when certificate parsing throws.
                caInput.close();
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null input creates an empty store, which must happen before
            // setCertificateEntry can add the certificate under the alias trust.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("trust", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
            return sslContext;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
