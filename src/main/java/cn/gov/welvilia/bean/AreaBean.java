package cn.gov.welvilia.bean;

/**
 * An area of the service-point search, a recommended search word, or a search-history entry.
 */
public class AreaBean {
    private String name;
    /**
     * Selection state on the client only; the server does not send it.
     */
    private boolean enable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
