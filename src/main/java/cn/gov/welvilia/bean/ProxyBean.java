package cn.gov.welvilia.bean;

/**
 * One article (agency news): list fields plus the detail fields source and content.
 */
public class ProxyBean {
    private String id;
    private String title;
    /**
     * Publication time; the lists show its first 10 characters.
     */
    private String date;
    private String imgUrl;
    /**
     * Article body as HTML; sent by the detail request.
     */
    private String content;
    private String source;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }
}
