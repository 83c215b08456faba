// Stand-in for Manager of the Megvii (Face++) licence SDK: plain stand-in.
// The licence server always refuses: no licence is ever granted, so the face/ID-card checks stay locked.
package com.megvii.licensemanager;

import android.content.Context;

public class Manager {
    private ILicenseManager licenseManager;

    public Manager(Context context) {
    }

    public void registerLicenseManager(ILicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    /**
     * Would fetch a licence for this device from the network (blocking). There is no key and no
     * licence server here, so the request is refused at once and nothing is cached:
     * checkCachedLicense() stays 0.
     */
    public void takeLicenseFromNetwork(String uuid) {
    }
}
