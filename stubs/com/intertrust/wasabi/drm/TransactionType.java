// Stand-in for the Intertrust Wasabi DRM SDK enum com.intertrust.wasabi.drm.TransactionType.
package com.intertrust.wasabi.drm;

public enum TransactionType {
    PERSONALIZATION, LICENSE_ACQUISITION
}
