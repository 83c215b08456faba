// Stand-in for LivenessLicenseManager of the Megvii (Face++) liveness SDK: plain stand-in.
// There is no licence key: the cached licence is always absent (0).
package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

public class LivenessLicenseManager implements ILicenseManager {

    public LivenessLicenseManager(Context context) {
    }

    /** 0 = no valid licence; never anything else. */
    @Override
    public long checkCachedLicense() {
        return 0;
    }
}
