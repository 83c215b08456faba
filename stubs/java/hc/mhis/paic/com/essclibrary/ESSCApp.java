// Stand-in for ESSCApp of the e-social-security-card SDK (hc.mhis.paic.com.essclibrary): plain stand-in.
// Keeps the card service's root URL (and hands it to Biap), opens card pages in the app's own
// MyEssCardActivity, and answers face checks with "unavailable" (face capture is not rebuilt).
package hc.mhis.paic.com.essclibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.gov.welvilia.activity.MyEssCardActivity;

import com.pingan.ai.request.biap.Biap;
import com.pingan.ai.request.biap.bean.CheckPhotoBean;
import com.pingan.ai.request.biap.bean.CheckPhotoReultBean;

import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;
import hc.mhis.paic.com.essclibrary.listener.PingAnFaceLitener;

public class ESSCApp {
    /** Code reported to the page when no face check could be made. */
    public static final String FACE_UNAVAILABLE_CODE = "-1";
    public static final String FACE_UNAVAILABLE_MESSAGE = "人脸识别服务不可用";

    private static final ESSCApp INSTANCE = new ESSCApp();

    /** Hands the root URL of the card pages to Biap, which builds every page URL from it. */
    public static void init(Application application, String url) {
        Biap.getInstance().setConfig(url);
    }

    public static ESSCApp getsInstantes() {
        return INSTANCE;
    }

    /** Opens the page at url in the card screen; the page's results go to callBack. The title colour is not used. */
    public void startSdk(Context context, String url, ESSCCallBack callBack, String titleColor) {
        MyEssCardActivity.start(context, url, callBack);
    }

    /**
     * Would capture the user's face and check it against the card service. Face capture is a device
     * service that is not rebuilt here, so no photo is taken and no host is called: the listener gets
     * a failed result, on the main thread (the caller may come from a JavaScript bridge thread and
     * answers by loading JavaScript into its WebView).
     */
    public void startPaFace(Activity activity, CheckPhotoBean bean, PingAnFaceLitener listener) {
        if (listener == null) return;
        CheckPhotoReultBean result = new CheckPhotoReultBean();
        result.setCode(FACE_UNAVAILABLE_CODE);
        result.setMessage(FACE_UNAVAILABLE_MESSAGE);
        activity.runOnUiThread(() -> listener.onResult(result));
    }
}
