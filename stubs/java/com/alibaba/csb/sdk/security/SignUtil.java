// Stand-in for SignUtil of the Alibaba CSB SDK: small working replacement.
// Signs request parameters: keys sorted, "k=v" joined with '&', HmacSHA1 with the secret key, Base64.
package com.alibaba.csb.sdk.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtil {

    /**
     * Returns the Base64 (no line breaks) HmacSHA1 of the sorted parameters. Null keys and values are
     * left out. A null or empty secret is replaced by one zero byte, since HMAC refuses an empty key.
     */
    public static String sign(Map<String, String> params, String secretKey) {
        StringBuilder text = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : withoutNulls(params).entrySet()) {
                if (text.length() > 0) text.append('&');
                text.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        byte[] key = secretKey == null || secretKey.isEmpty() ? new byte[1] : secretKey.getBytes(StandardCharsets.UTF_8);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            byte[] digest = mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("HmacSHA1 signing failed", e);
        }
    }

    private static TreeMap<String, String> withoutNulls(Map<String, String> params) {
        TreeMap<String, String> out = new TreeMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) out.put(e.getKey(), e.getValue());
        }
        return out;
    }
}
