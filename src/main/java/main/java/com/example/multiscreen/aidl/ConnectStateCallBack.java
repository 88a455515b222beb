/*
 * Binder plumbing for a callback that reports a connection state as one boolean. The receiving
 * side extends Stub and implements onConnectState; onTransact unpacks each incoming call and
 * invokes it. The sending side gets a proxy from asInterface, which writes the boolean as an int
 * and calls transact with code 1. In the same process asInterface returns the local object and no
 * parcel is used.
 */
package main.java.com.example.multiscreen.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ConnectStateCallBack extends IInterface {
    void onConnectState(boolean state) throws RemoteException;
    abstract class Stub extends Binder implements ConnectStateCallBack {
        /**
         * Token the proxy writes first and enforceInterface checks; both sides must use this exact
         * text or the call fails.
         */
        private static final String DESCRIPTOR = "main.java.com.example.multiscreen.aidl.ConnectStateCallBack";
        static final int TRANSACTION_onConnectState = 1;

        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface can find it for
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ConnectStateCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // A binder from this process yields the Stub itself; a binder from another process
                // yields a new proxy around it.
                return (iin != null && iin instanceof ConnectStateCallBack ? (ConnectStateCallBack) iin : new ConnectStateCallBack.Stub.ConnectStateCallBackProxy(obj));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onConnectState:
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int means true, which matches the proxy writing 1 for true and 0
                    // for false.
                    boolean onConnectState = data.readInt() != 0;
                    this.onConnectState(onConnectState);
                    reply.writeNoException();
                    return true;
                // Answers the interface query with the descriptor; codes that are not known go to
                // Binder.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class ConnectStateCallBackProxy implements ConnectStateCallBack {

            private IBinder remote;

            ConnectStateCallBackProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onConnectState(boolean state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state ? 1 : 0);
                    // Flags 0 make the call wait for the reply; readException rethrows an
                    // exception the receiving side wrote.
                    remote.transact(Stub.TRANSACTION_onConnectState, _data, _reply, 0);
                    _reply.readException();
                }finally {
                    // Recycling in finally hands both parcels back to the pool even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

}
