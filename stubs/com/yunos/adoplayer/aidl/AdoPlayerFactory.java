// Stand-in for the YunOS AdoPlayer service AIDL type of the same name (com.yunos.adoplayer.aidl); the
// AdoPlayer service itself does not exist here, so nothing ever binds to it.
package com.yunos.adoplayer.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AdoPlayerFactory extends IInterface {
    RemoteAdoPlayer crateAdoPlayer() throws RemoteException;

    abstract class Stub extends Binder implements AdoPlayerFactory {
        private static final String DESCRIPTOR = "com.yunos.adoplayer.aidl.AdoPlayerFactory";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Only a factory living in this process is found; there is no proxy for a remote one. */
        public static AdoPlayerFactory asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof AdoPlayerFactory ? (AdoPlayerFactory) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
