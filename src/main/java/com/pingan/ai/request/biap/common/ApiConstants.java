/*
 * Path constants appended to the configured root URL. They cover the hash-routed H5 page paths
 * returned by Biap's page getters, and the two forward endpoints that checkPhoto picks between by
 * face type.
 */
package com.pingan.ai.request.biap.common;

public class ApiConstants {
    public static final String INDEX = "/portal/#/base/info";
    public static final String INDEX_LOGIN = "/portal/#/login";

    public static final String INDEX_SET_PWD = "/portal/#/step/setpwd";
    public static final String INDEX_CHECKCARD = "/portal/#/sign/checkcard";
    public static final String INDEX_LOGOUT_PWD = "/portal/#/pwd/validate";
    public static final String INDEX_LOGOUT_OPT = "/portal/#/otp/validate";
    public static final String INDEX_CHANGE_PWD = "/portal/#/changepwd";
    public static final String INDEX_RESET_OPT = "/portal/#/reset/otp";
    public static final String INDEX_QR_CODE = "/portal/#/qr";
    public static final String INDEX_FACE_VALiDATE = "/portal/#/face/validate";


    //校验照片
    public static final String CHECK_PHOTO = "/portal/forward?service=ecard/v1/sign/check/photo";
    public static final String VALID_PHOTO = "/portal/forward?service=ecard/v1/photo/valid";

    //远程调用方式
    public static final String POST = "POST";

    //网址
    public static final String URL_PRODUCT = "https://ssc.mohrss.gov.cn";
    public static final String URL_TEST = "http://203.0.113.10";
}
