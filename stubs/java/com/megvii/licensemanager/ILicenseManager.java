// Stand-in for the licence-manager type of the Megvii (Face++) SDKs: plain stand-in.
// What Manager.registerLicenseManager accepts: both the liveness and the ID-card licence managers.
package com.megvii.licensemanager;

public interface ILicenseManager {
    /** Expiry of the cached licence, 0 when there is none. */
    long checkCachedLicense();
}
