// Stand-in for the Intertrust Wasabi DRM SDK class com.intertrust.wasabi.licensestore.License.
package com.intertrust.wasabi.licensestore;

public class License {
    private final int expirationData;

    public License(int expirationData) {
        this.expirationData = expirationData;
    }

    /** Expiry in minutes since the epoch. */
    public int getExpirationData() {
        return expirationData;
    }
}
