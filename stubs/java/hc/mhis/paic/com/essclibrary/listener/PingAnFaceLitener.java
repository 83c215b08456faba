// Stand-in for PingAnFaceLitener (sic) of the e-social-security-card SDK: plain stand-in.
// Receives the outcome of a face check started with ESSCApp.startPaFace.
package hc.mhis.paic.com.essclibrary.listener;

import com.pingan.ai.request.biap.bean.CheckPhotoReultBean;

public interface PingAnFaceLitener {
    void onResult(CheckPhotoReultBean result);
}
