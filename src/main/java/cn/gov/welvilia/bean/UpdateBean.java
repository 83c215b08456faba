package cn.gov.welvilia.bean;

/**
 * An available app update.
 */
public class UpdateBean {
    /**
     * Download URL of the new APK.
     */
    private String appUrl;

    public String getAppUrl() {
        return appUrl;
    }
}
