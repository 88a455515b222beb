// Stand-in for the Intertrust Wasabi DRM SDK interface com.intertrust.wasabi.drm.TransactionListener.
package com.intertrust.wasabi.drm;

public interface TransactionListener {
    void onLicenseDataReceived(byte[] data);

    void onTransactionBegin(TransactionType type);

    void onTransactionEnd(TransactionType type, int resultCode, String resultString, String drmDeviceId);

    void onTransactionProgress(TransactionType type, int step, int totalSteps);
}
