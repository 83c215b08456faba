/*
 * Exposes six Weex JS methods, each of which opens one page of the ESSC SDK and reports the SDK's
 * results back to JavaScript. Every method calls initSDK first, but only while the init flag is
 * false. It then calls startSDK with a URL taken from the Biap singleton. startSDK requires a sign
 * parameter, appends it to that URL as the query string, styles the SDK screen and starts it.
 * Results go back through invokeAndKeepAlive, so one JS callback can receive several results.
 */
package com.galrovex.esscsdk;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import essclib.pingan.ai.request.biap.Biap;

import hc.mhis.paic.com.essclibrary.EsscSDK;
import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;

public class EsscSdkWXModule extends WXSDKEngine.DestroyableModule{

    /**
     * Set by initSDK and never reset, so the debug parameter is read only on the first call made
     * through this module instance.
     */
    private boolean init = false;

    /**
     * 签约
     */
    @JSMethod
    public void startSign(JSONObject params, JSCallback jsCallback){
        // The same lazy-init pattern is repeated in all six methods. Only the Biap URL getter
        // differs, and it decides which SDK page opens.
        if (!init){
            initSDK(params);
        }
        startSDK(params,jsCallback, Biap.getInstance().getMainUrl());
    }

    /**
     * 获取二维码
     */
    @JSMethod
    public void getQrCode(JSONObject params, JSCallback jsCallback){
        if (!init){
            initSDK(params);
        }
        startSDK(params,jsCallback, Biap.getInstance().getQrCode());
    }

    /**
     * 获取付款码
     */
    @JSMethod
    public void getPayCode(JSONObject params, JSCallback jsCallback){
        if (!init){
            initSDK(params);
        }
        startSDK(params,jsCallback, Biap.getInstance().getPayCode());
    }

    /**
     * 校验-密码
     */
    @JSMethod
    public void validateByPwd(JSONObject params, JSCallback jsCallback){
        if (!init){
            initSDK(params);
        }
        startSDK(params,jsCallback, Biap.getInstance().getPwdValidate());
    }

    /**
     * 校验-短信
     */
    @JSMethod
    public void validateBySms(JSONObject params, JSCallback jsCallback){
        if (!init){
            initSDK(params);
        }
        startSDK(params,jsCallback, Biap.getInstance().getSmsValidate());
    }

    /**
     * 校验-人脸
     */
    @JSMethod
    public void validateByFace(JSONObject params, JSCallback jsCallback){
        if (!init){
            initSDK(params);
        }
        startSDK(params,jsCallback, Biap.getInstance().getFaceValidate());
    }

    private void initSDK(JSONObject params){
        // Requires the Weex instance's context to be an Activity, because the cast throws
        // ClassCastException otherwise.
        Activity activity = ((Activity)mWXSDKInstance.getContext());
        // debug must be present and true to select the debug host. If it is missing or false, the
        // other host is used.
        if (params.containsKey("debug") && params.getBoolean("debug")){
            EsscSDK.init(activity.getApplication(), "https://test-ssc.mohrss.gov.cn");
        }else{
            EsscSDK.init(activity.getApplication(), "https://ssc.mohrss.gov.cn");
        }
        init = true;
    }

    private void startSDK(JSONObject params, JSCallback jsCallback, String url){
        JSONObject result=new JSONObject();
        // Without sign, the SDK is not started and the callback receives errorCode "-1" with a
        // signature-error message.
        if (!params.containsKey("sign")) {
            result.put("errorCode", "-1");
            result.put("errorMsg", "签名错误");
            jsCallback.invokeAndKeepAlive(result);
            return;
        }
        String sign = params.getString("sign");
        final EsscSDK sdk = EsscSDK.getInstance();
        sdk.setTitleColor("#2582f5");
        sdk.setBackIconColor("#333333");
        // The sign string is appended verbatim as the query, so URL U and sign "a=1&b=2" become
        // "U?a=1&b=2".
        sdk.startSdk((Activity)mWXSDKInstance.getContext(), url+"?"+sign, new ESSCCallBack() {
            @Override
            public void onESSCResult(String s) {
                // Every SDK result writes into the same result object, overwriting errorCode,
                // errorMsg and data before the kept-alive callback fires again.
                result.put("errorCode", "0000");
                result.put("errorMsg", "SDK调用成功");
                JSONObject resultObject = JSON.parseObject(s);
                result.put("data", resultObject);
                String actionType = resultObject.getString("actionType");
                // These three action types close the SDK before the result is delivered. Any other
                // action type leaves it open.
                if ("009".equals(actionType) || "010".equals(actionType) || "011".equals(actionType)) {
                    sdk.closeSDK();
                }
                jsCallback.invokeAndKeepAlive(result);
            }
        });
    }

    @Override
    public void destroy() {

    }
}
