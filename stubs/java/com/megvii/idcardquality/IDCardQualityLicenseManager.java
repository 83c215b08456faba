// Stand-in for IDCardQualityLicenseManager of the Megvii (Face++) ID-card SDK: plain stand-in.
// There is no licence key: the cached licence is always absent (0).
package com.megvii.idcardquality;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

public class IDCardQualityLicenseManager implements ILicenseManager {

    public IDCardQualityLicenseManager(Context context) {
    }

    /** 0 = no valid licence; never anything else. */
    @Override
    public long checkCachedLicense() {
        return 0;
    }
}
