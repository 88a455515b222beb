// Stand-in for the Intertrust Wasabi DRM SDK store com.intertrust.wasabi.licensestore.LicenseStore.
// Licence data cannot be read without the DRM runtime, so the store holds no usable licence and
// every look-up finds none.
package com.intertrust.wasabi.licensestore;

import com.intertrust.wasabi.ErrorCodeException;

public class LicenseStore {

    public LicenseStore() throws ErrorCodeException {
    }

    public void addLicense(String data, String tag) throws ErrorCodeException {
        throw new ErrorCodeException(-100003, "licence data cannot be read");
    }

    public void expungeExpiredLicenses() throws ErrorCodeException {
    }

    public License[] findLicensesByContentIds(String[] contentIds) throws ErrorCodeException {
        return new License[0];
    }

    public void close() throws ErrorCodeException {
    }
}
