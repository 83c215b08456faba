/*
 * Builds page addresses, and sends a photo-check request, against one root URL held by a lazily
 * created singleton. Callers get the instance and call setConfig first. They then either read an
 * H5 address, which appends a path constant to that root, or call checkPhoto. checkPhoto picks an
 * endpoint, fills the bean with the Base64 photo and posts it as JSON through the OkHttp client
 * from OkHttpUtils. Every call reads the same mUrl.
 */
package com.pingan.ai.request.biap;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.pingan.ai.request.biap.bean.CheckPhotoBean;
import com.pingan.ai.request.biap.common.ApiConstants;
import com.pingan.ai.request.biap.net.OkHttpUtils;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Biap {
    private static Biap instance;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Root URL with no trailing slash, since every path constant begins with "/". Until setConfig
     * runs it is null, and concatenation then gives addresses that start with the text "null".
     */
    private String mUrl;

    public static Biap getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops a thread
        // that waited on the lock from creating a second one.
        if (instance == null) {
            synchronized (Biap.class) {
                if (instance == null) {
                    instance = new Biap();
                }
            }
        }
        return instance;
    }

    /**
     * 全局初始化
     * @param url       根 URL
     */
    public void setConfig(String url) {
        this.mUrl = url;
    }

    /**
     * H5 - 首页核心
     * @return 页面 URL
     */
    public String getIndexUrl() {
        return this.mUrl + ApiConstants.INDEX;
    }

    /**
     * H5 - 登录页面
     */
    public String getLoginUrl() {
        return this.mUrl + ApiConstants.INDEX_LOGIN;
    }

    /**
     * H5 - 设置密码
     */
    public String getSetPwd() {
        return this.mUrl + ApiConstants.INDEX_SET_PWD;
    }

    /**
     * H5 - 签发实名制卡
     */
    public String getCheckCard() {
        return this.mUrl + ApiConstants.INDEX_CHECKCARD;
    }

    /**
     * H5 - 注销卡 - 校验密码
     */
    public String getLogoutPwd() {
        return this.mUrl + ApiConstants.INDEX_LOGOUT_PWD;
    }

    /**
     * H5 - 注销卡 - 校验动态密码
     */
    public String getLogoutOpt() {
        return this.mUrl + ApiConstants.INDEX_LOGOUT_OPT;
    }

    /**
     * H5 - 修改登录密码
     */
    public String getChangePwd() {
        return this.mUrl + ApiConstants.INDEX_CHANGE_PWD;
    }

    /**
     * H5 - 重置动态密码
     */
    public String getResetOpt() {
        return this.mUrl + ApiConstants.INDEX_RESET_OPT;
    }

    /**
     * H5 - 二维码
     */
    public String getQrCode() {
        return this.mUrl + ApiConstants.INDEX_QR_CODE;
    }

    /**
     * H5 - 人脸验证
     */
    public String getFaceValidate() {
        return this.mUrl + ApiConstants.INDEX_FACE_VALiDATE;
    }

    /**
     * API - 校验照片 - 判断是否为签发接口
     */
    public String checkPhoto(CheckPhotoBean bean, byte[] photoBytes) {
        String url;
        // A faceType of 1 selects the sign-check endpoint; any other value, for example 0 or 2,
        // goes to the photo-valid endpoint.
        if (bean.getFaceType() == 1) {
            url = this.mUrl + ApiConstants.CHECK_PHOTO;
        } else {
            url = this.mUrl + ApiConstants.VALID_PHOTO;
        }
        // The caller's bean is filled in place and the same object is sent, so the caller sees the
        // photo fields set afterwards.
        CheckPhotoBean checkPhotoBean = initBodyCheck(bean, photoBytes);
        String result;
        try {
            result = post(url, checkPhotoBean);
        } catch (Exception e) {
            e.printStackTrace();
            result = "{}";
        }
        return result;
    }


    /**
     * http post JSON 数据
     */
    private String post(String urlStr, CheckPhotoBean checkPhotoBean) throws Exception {
        try {
            // The body is the bean serialized by fastjson as UTF-8 JSON. The X-TOKEN header takes
            // the bean's token.
            RequestBody body = RequestBody.create(JSON, JSONObject.toJSONString(checkPhotoBean));
            Request request = new Request.Builder()
                    .addHeader("X-TOKEN", checkPhotoBean.getToken())
                    .url(urlStr)
                    .post(body)
                    .build();
            Response response = OkHttpUtils.getInstance().newCall(request).execute();
            // The raw response text is returned whatever the HTTP status, so an error body comes
            // back as the result.
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are logged and thrown on, so checkPhoto answers "{}".
            throw e;
        }

    }

    private String get(String urlStr, Map<String, String> params) throws Exception {
        urlStr = BiapHealper.generateAsEncodeRequestUrl(urlStr, params);

        try {
            Request request = new Request.Builder().url(urlStr).get().build();
            Response response = OkHttpUtils.getInstance().newCall(request).execute();
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike post, a failure here answers null instead of throwing.
            return null;
        }
    }

    private CheckPhotoBean initBodyCheck(CheckPhotoBean bean, byte[] photoBytes) {
        // Base64.DEFAULT wraps long output with line breaks, so the JSON string carries newline
        // characters.
        bean.setAac201(Base64.encodeToString(photoBytes, Base64.DEFAULT));
        bean.setAae586("JPEG");
        return bean;
    }

}
