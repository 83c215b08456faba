package com.pingan.ai.request.biap.bean;

/**
 * Face-check request, parsed with fastjson from the JSON the card page passes to
 * MyEssCardActivity.callPingAnFaceSDK, and sent by Biap.checkPhoto as the JSON body.
 * faceType 1 asks for the sign-check endpoint; faceType 2 identifies the person by channelNo + signNo,
 * any other by channelNo + aac002 (ID number) + aac003 (name). token goes out as the X-TOKEN header;
 * aac201 is the Base64 JPEG photo and aae586 its format ("JPEG").
 */
public class CheckPhotoBean {
    private int faceType;
    private String channelNo;
    private String signNo;
    private String aac002;
    private String aac003;
    private String token;
    private String aac201;
    private String aae586;

    public int getFaceType() {
        return faceType;
    }

    public void setFaceType(int faceType) {
        this.faceType = faceType;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public String getSignNo() {
        return signNo;
    }

    public void setSignNo(String signNo) {
        this.signNo = signNo;
    }

    public String getAac002() {
        return aac002;
    }

    public void setAac002(String aac002) {
        this.aac002 = aac002;
    }

    public String getAac003() {
        return aac003;
    }

    public void setAac003(String aac003) {
        this.aac003 = aac003;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAac201() {
        return aac201;
    }

    public void setAac201(String aac201) {
        this.aac201 = aac201;
    }

    public String getAae586() {
        return aae586;
    }

    public void setAae586(String aae586) {
        this.aae586 = aae586;
    }
}
