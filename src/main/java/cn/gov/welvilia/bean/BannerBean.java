package cn.gov.welvilia.bean;

/**
 * One carousel or splash-ad picture.
 */
public class BannerBean {
    private String imgUrl;
    /**
     * Action opened on a tap, an app:// or http(s):// link.
     */
    private String url;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }
}
