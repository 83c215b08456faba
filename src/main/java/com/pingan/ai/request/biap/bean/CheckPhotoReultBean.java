package com.pingan.ai.request.biap.bean;

/**
 * Outcome of a face check, serialised with fastjson and handed to the card page's JavaScript
 * (Hybrid.nativTojsParamWithJson). code and message describe the outcome; data carries the card
 * service's response text (what Biap.checkPhoto returns) when there is one.
 */
public class CheckPhotoReultBean {
    private String code;
    private String message;
    private String data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
