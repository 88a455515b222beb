/*
 * Receives the engine's license transaction events during token processing. Received license data
 * is stored in a LicenseStore. A negative result code at transaction end is forwarded as a DRM
 * error message to the handler given by setHandler. Begin and progress events are only logged.
 */
package yunos.media.drm;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.intertrust.wasabi.ErrorCodeException;
import com.intertrust.wasabi.drm.TransactionListener;
import com.intertrust.wasabi.drm.TransactionType;
import com.intertrust.wasabi.licensestore.LicenseStore;

public class MarlinBroadbandTransactionListener implements
        TransactionListener {
    private Handler handler;
    @Override
    public void onLicenseDataReceived(byte[] bytes) {
        try {
            LicenseStore store = new LicenseStore();
            // The bytes are decoded with the platform default charset and added to the store;
            // failures are only logged.
            String licenseStr =new String(bytes);
            store.addLicense(licenseStr, "");
            store.close();
        } catch (ErrorCodeException e) {
            Log.e("Listener", "Failed to create License store: " + e.getLocalizedMessage());
        }
    }

    @Override
    public void onTransactionBegin(TransactionType transactionType) {
        Log.i("Listener", "BEGIN transaction of type " + transactionType);
    }

    @Override
    public void onTransactionEnd(TransactionType transactionType, int resultCode,
            String resultString, String drmDeviceId) {
        Log.i("Listener", "END transaction of type " + transactionType + "\tresult code" + resultCode + "\tresult string " + resultString);
        // Only negative codes count as errors; zero and positive results are just logged.
        if(resultCode<0) {
            Log.e("Listener", "Process token error,tresult code:"+resultCode);
            // Without a handler, an error is only logged and no event is posted.
            if(this.handler!=null) {
                Message message = handler.obtainMessage();
                // DRM error message of the DRM manager's event handler
                message.what = 2;
                message.arg1=resultCode;
                message.arg2=0;
                // The result string becomes the error's returnObject for the DRM manager's
                // listener.
                message.obj=resultString;
                this.handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onTransactionProgress(TransactionType transactionType, int arg1,
            int arg2) {
        Log.i("Listener", "PROGRESS (notification of) transaction of type " + transactionType);
    }
    
    /**
     * Must be set before the transaction starts, as processToken does, or end-of-transaction
     * errors are not forwarded.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
