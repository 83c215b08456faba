package cn.gov.welvilia.bean;

import java.io.Serializable;

/**
 * One notice (message). Serializable because it is passed to the detail screen in a Bundle.
 */
public class NoticeBean implements Serializable {
    private String id;
    private String title;
    private String date;
    private String desc;
    /**
     * Sent by the server; set to true locally when the notice is opened.
     */
    private boolean is_read;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isIs_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }
}
