/*
 * Builds, parses and merges query-string parameter maps. newParamsMap copies the caller's
 * parameters and adds control entries; when an access key is given, it also adds a SignUtil
 * signature over everything else. generateAsEncodeRequestUrl writes a map onto a URL as an encoded
 * query. parseUrlParamsMap and mergeParams go the other way, both passing values through
 * decodeValue for optional URL decoding.
 */
package com.pingan.ai.request.biap;

import com.alibaba.csb.sdk.security.SignUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BiapHealper {
    /**
     * 构建和解析URL参数的相关工具
     */

    public static final String ACCESS_KEY = "_api_access_key";
    public static final String VERSION_KEY = "_api_version";
    public static final String TIMESTAMP_KEY = "_api_timestamp";
    public static final String API_NAME_KEY = "_api_name";
    public static final String SIGNATURE_KEY = "_api_signature";

    /**
     * When an access key is given, this entry is removed before signing, so a secret placed in
     * orignalParams is left out of the returned map.
     */
    public static final String SECRET_KEY = "_api_secret_key";

    /**
     * 生成一个给定的参数信息Map<String , String>
     *
     * @param orignalParams 原始Param参数，参数不会被修改。
     * @param apiName       API的名字，可以为null
     * @param version       版本，可以为null
     * @param accessKey     accessKey，如果为null，将不进行签名.
     * @param secretKey     secretKey，并不会保存在Map参数表中
     * @return 带上签名、时间戳、版本等控制信息之后的参数Map
     */
    public static Map newParamsMap(Map<String, String> orignalParams, String apiName, String version, String accessKey, String secretKey) {
        // Filling a new map leaves orignalParams unchanged and turns null into an empty start.
        Map<String, String> params = new HashMap<String, String>();
        if (orignalParams != null) {
            params.putAll(orignalParams);
        }

        if (apiName != null) {
            params.put(API_NAME_KEY, apiName);
        }
        if (version != null) {
            params.put(VERSION_KEY, version);
        }
        // The timestamp is set even when no signing happens, and it overwrites any timestamp
        // passed in.
        params.put(TIMESTAMP_KEY, String.valueOf(System.currentTimeMillis()));
        if (accessKey != null) {
            params.put(ACCESS_KEY, accessKey);

            //清除以前的签名和SK，加密的签名不包括signature和secret_key
            params.remove(SIGNATURE_KEY);
            params.remove(SECRET_KEY);

            //加入签名
            params.put(SIGNATURE_KEY, SignUtil.sign(params, secretKey));

        }
        return params;
    }

    /**
     * 解析一个URL中的qurey string，并保存成Map格式,
     *
     * @param orignalUrl       原始url，可以不是完整的URl，必须包括?，否则返回空Map
     * @param encodeQueryValue 是否要对key和value解码
     * @return url中的查询参数对
     */
    public static Map<String, String> parseUrlParamsMap(String orignalUrl, boolean encodeQueryValue) throws Exception {
        // Example: "/p?x=1&y=a%20b" with decoding gives {x:"1", y:"a b"}. A URL without "?" gives
        // an empty map.
        boolean hasQuery = orignalUrl.contains("?");

        Map<String, String> params = new HashMap<String, String>();
        if (hasQuery) {
            String queryParamList = orignalUrl.substring(orignalUrl.indexOf("?") + 1);
            String[] vals = queryParamList.split("&");
            for (String val : vals) {
                int idx = val.indexOf("=");
                // A piece without "=", or with nothing before it such as "=1", throws. So does the
                // empty piece left by "a?" or "&&". Only the first "=" splits, so "k=a=b" gives
                // the value "a=b", and a repeated key keeps its last value.
                if (idx <= 0) {
                    throw new Exception("bad request URL, url params error:" + orignalUrl);
                }
                String k = decodeValue("", val.substring(0, idx), encodeQueryValue);
                String v = decodeValue(k, val.substring(idx + 1), encodeQueryValue);
                params.put(k, v);

            }
        }
        return params;
    }

    private static String decodeValue(String key, String val, boolean encodeVlaue) throws Exception {
        if (encodeVlaue) {
            // Null is rejected only when decoding. With decoding off, a null value passes through,
            // so mergeParams can copy nulls into the target map.
            if (val == null) {
                throw new Exception("bad params, the value for key {" + key + "} is null!");
            }
            // The one-argument decode uses the platform default charset and turns "+" into a
            // space.
            return URLDecoder.decode(val);
        } else {
            return val;
        }
    }

    /**
     * 根据输入的url，参数参数生成一个encode的URL
     */
    public static String generateAsEncodeRequestUrl(String orignalUrl, Map<String, String> params) {
        // Example: "/p?service=s" with {a:"1 2"} becomes "/p?service=s&a=1+2". An empty map, or
        // one whose values are all null, returns the trimmed URL unchanged.
        String url = orignalUrl.trim();
        StringBuffer urlBuf = new StringBuffer();
        Set<Map.Entry<String, String>> keys = params.entrySet();


        for (Map.Entry<String, String> entry : keys) {
            //排除URL中的参数为null的情况，参数为null表示发起的URL已经携带了，不用再作为参数发送，这样会导致重复覆盖掉URL原来的可能已经存在的值
            String v = entry.getValue();
            if (v != null) {
                if (urlBuf.length() > 0) {
                    urlBuf.append("&");
                }
                // Pair order follows the map's iteration order, which a HashMap does not fix.
                urlBuf.append(URLEncoder.encode(entry.getKey())).append("=").append(URLEncoder.encode(v));
            }
        }
        if(urlBuf.length() > 0){
            url = url + (url.contains("?") ? "&" : "?") + urlBuf.toString();
        }
        return url;
    }

    /**
     * 合并参数，把需要合并的参数合并到源参数中，同名的值会被覆盖
     *
     * @param encodeMergeParam 被合并的参数值是否需要URL解码
     */
    public static void mergeParams(Map<String, String> originalParams, Map<String, String> mergeParams, boolean encodeMergeParam) throws Exception {
        // A null mergeParams is ignored. Otherwise originalParams must be non-null.
        if (mergeParams != null) {
            Set<Map.Entry<String, String>> combineParamsEntry = mergeParams.entrySet();

            for (Iterator<Map.Entry<String, String>> iter = combineParamsEntry.iterator(); iter.hasNext(); ) {
                Map.Entry<String, String> entry = iter.next();
                String k = entry.getKey();
                String v = entry.getValue();
                v = decodeValue(k, v, encodeMergeParam);
                originalParams.put(entry.getKey(), v);
            }
        }
    }
}
