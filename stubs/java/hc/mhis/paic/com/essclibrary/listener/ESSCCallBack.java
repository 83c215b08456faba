// Stand-in for ESSCCallBack of the e-social-security-card SDK (hc.mhis.paic.com.essclibrary): plain stand-in.
// Results from the card pages; every method is optional, so each caller implements only what it uses.
package hc.mhis.paic.com.essclibrary.listener;

public interface ESSCCallBack {
    /** A result the page passed to the app (JSON text). */
    default void onResult(String result) {
    }

    /** A business scene the page asks the app to open (JSON text). */
    default void onSceneResult(String result) {
    }

    /** A result in the SDK's newer entry point. */
    default void onESSCResult(String result) {
    }
}
