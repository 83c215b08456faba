/*
 * Computes a request signature from a canonical request string. getSign writes the method, path,
 * query, four required headers and their name list, one per line. It then appends the body, hashes
 * the whole with SHA and keys the hex digest with HMACSHA256, whose bytes byte2hex renders. A
 * missing required header ends early with an empty string.
 */
package com.pingan.ai.request.biap.encrycpt;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名：对规范化请求串做 SHA-256 摘要，再用密钥做 HmacSHA256，结果为大写十六进制
 */
public class BiapEncrypt {

    public static String getSign(String method, String uri, String query, Map<String, String> headers, String body, String secretKey) {
        StringBuilder canonicalRequest = new StringBuilder();
        //Http 方法
        canonicalRequest.append(method + "\n");
        //Http 请求地址
        canonicalRequest.append(uri + "\n");

        //Http Query String
        if ("".equals(query)) {
            // An empty query still adds its own blank line, keeping later lines in place. A null
            // query fails the test and is written as "null".
            canonicalRequest.append("\n");
        } else {
            canonicalRequest.append(query + "\n");
        }
        //头部信息过滤掉，只保留几个关键信息
        Map<String, String> filterHeadersmap = new TreeMap();
        // Header names are compared lower-cased, so "X-AppId" matches. If two names differ only by
        // case, whichever is iterated last wins.
        for (Iterator<String> it = headers.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            String lowerKey = key.toLowerCase();
            if (lowerKey.equals("x-appid")
                    || lowerKey.equals("x-timestamp")
                    || lowerKey.equals("x-deviceid")
                    || lowerKey.equals("content-type")) {
                filterHeadersmap.put(lowerKey, headers.get(key));
            }

        }
        // A header present with a null value counts as missing.
        if (filterHeadersmap.get("x-appid") == null
                || filterHeadersmap.get("x-timestamp") == null
                || filterHeadersmap.get("x-deviceid") == null
                || filterHeadersmap.get("content-type") == null) {
            return "";
        }
        String signedHeaderStr = "";
        //toLowerCase ->sort ->useSemiColon
        for (Iterator<String> it = filterHeadersmap.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            // The TreeMap sorts names, so the name list here always reads
            // "content-type;x-appid;x-deviceid;x-timestamp".
            canonicalRequest.append(key + ":" + filterHeadersmap.get(key) + "\n");
            if (signedHeaderStr == "") {
                signedHeaderStr = key;
            } else {
                signedHeaderStr += ";" + key;
            }
        }
        canonicalRequest.append(signedHeaderStr + "\n");

        // The body follows the last newline with no separator.
        String shaResult = SHA(canonicalRequest.toString() + body, "SHA-256");

        // The HMAC input is the lowercase hex text of the digest, not its raw bytes.
        String signResult = HMACSHA256(shaResult, secretKey);
        return signResult;
    }

    private static String HMACSHA256(String data, String key) {
        String result;
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), HMAC_SHA256);
            Mac mac = Mac.getInstance(HMAC_SHA256);
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(data.getBytes());
            result = byte2hex(rawHmac);
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (InvalidKeyException e) {
            return null;
        }

        return result;

    }

    private static final String HMAC_SHA256 = "HmacSHA256";

    private static String byte2hex(byte[] b) {
        String tmp = "";
        String result = "";
        for (int n = 0; n < b.length; n++) {
            // Masking maps negative bytes into 0 to 255: -1 gives "ff", and 10 gives "a", padded
            // to "0a". 32 HMAC bytes give 64 upper-case characters.
            tmp = Integer.toHexString(b[n] & 0XFF);
            result += ((tmp.length() == 1) ? ("0" + tmp) : tmp);
        }
        return result.toUpperCase();
    }


    /**
     * Answers null for null or empty text and for an unknown algorithm. Otherwise each byte
     * becomes lowercase two-digit hex.
     */
    public static String SHA(final String strText, final String strType) {
        // 返回值
        String strResult = null;

        // 是否是有效字符串
        if (strText != null && strText.length() > 0) {
            try {
                // SHA 摘要开始
                // 创建摘要对象 并傳入算法類型
                MessageDigest messageDigest = MessageDigest.getInstance(strType);
                // 传入要摘要的字符串
                messageDigest.update(strText.getBytes());
                // 得到 byte 類型结果
                byte byteBuffer[] = messageDigest.digest();

                // 將 byte 轉換爲 string
                StringBuffer strHexString = new StringBuffer();
                // 遍歷 byte buffer
                for (int i = 0; i < byteBuffer.length; i++) {
                    String hex = Integer.toHexString(0xff & byteBuffer[i]);
                    if (hex.length() == 1) {
                        strHexString.append('0');
                    }
                    strHexString.append(hex);
                }
                // 得到返回結果
                strResult = strHexString.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        return strResult;
    }
}
