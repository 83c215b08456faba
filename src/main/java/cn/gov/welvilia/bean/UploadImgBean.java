package cn.gov.welvilia.bean;

/**
 * Result of an image upload.
 */
public class UploadImgBean {
    /**
     * Server-side path of the stored image, sent back with the registration.
     */
    private String path;

    public String getPath() {
        return path;
    }
}
