package cn.gov.welvilia.bean;

/**
 * One service entry: label, icon and the action opened on a tap.
 */
public class IconBean {
    private String name;
    /**
     * Icon image URL.
     */
    private String url;
    /**
     * An app:// or http(s):// link.
     */
    private String action;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getAction() {
        return action;
    }
}
