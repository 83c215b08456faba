package cn.gov.welvilia.inteface;

/**
 * Steps of a face (liveness) check.
 */
public interface FaceCheckListener {
    /**
     * The check is about to start.
     */
    void onStartCheck();

    /**
     * The check passed.
     */
    void onSuccess();

    /**
     * The check failed or was cancelled.
     */
    void onFailed();
}
