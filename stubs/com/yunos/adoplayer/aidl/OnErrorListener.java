// Stand-in for the YunOS AdoPlayer service AIDL type of the same name (com.yunos.adoplayer.aidl); the
// AdoPlayer service itself does not exist here, so nothing ever binds to it.
package com.yunos.adoplayer.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OnErrorListener extends IInterface {
    boolean onError(RemoteAdoPlayer adoplayer, int what, int extra) throws RemoteException;

    abstract class Stub extends Binder implements OnErrorListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
