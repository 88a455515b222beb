/*
 * Binder plumbing for a callback that carries one received string to onReceivedDate. The receiving
 * side extends Stub and implements that method; onTransact checks the token, reads the string and
 * passes it on. The sending side gets a proxy from asInterface, which writes the token and string
 * and calls transact with code 1. The descriptor text appears as a literal in four places and
 * every copy must match.
 */
package main.java.com.example.multiscreen.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ReceivedMessageCallBack extends IInterface {
    void onReceivedDate(String data) throws RemoteException;
    abstract class Stub extends Binder implements ReceivedMessageCallBack{
        /**
         * Must equal the code the proxy sends; onTransact dispatches on it.
         */
        static final int TRANSACTION_onReceivedDate = 1;

        public Stub() {
            // Lets queryLocalInterface return this object, so callers in the same process skip
            // parceling.
            this.attachInterface(this, "main.java.com.example.multiscreen.aidl.ReceivedMessageCallBack");
        }

        public static ReceivedMessageCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("main.java.com.example.multiscreen.aidl.ReceivedMessageCallBack");
                // Same-process binders give back the Stub; binders from another process are
                // wrapped in a new proxy.
                return (iin != null && iin instanceof ReceivedMessageCallBack ? (ReceivedMessageCallBack) iin : new ReceivedMessageCallBackProxy(obj));
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onReceivedDate:
                    // Throws SecurityException when the token the caller wrote is not this
                    // descriptor.
                    data.enforceInterface("main.java.com.example.multiscreen.aidl.ReceivedMessageCallBack");
                    // readString gives back exactly what writeString stored, a null included.
                    String onReceivedDate = data.readString();
                    this.onReceivedDate(onReceivedDate);
                    reply.writeNoException();
                    return true;
                // Replies to the interface query with the descriptor text.
                case INTERFACE_TRANSACTION:
                    reply.writeString("main.java.com.example.multiscreen.aidl.ReceivedMessageCallBack");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class ReceivedMessageCallBackProxy implements ReceivedMessageCallBack {
            private IBinder remote;

            ReceivedMessageCallBackProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onReceivedDate(String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("main.java.com.example.multiscreen.aidl.ReceivedMessageCallBack");
                    _data.writeString(data);
                    // Flags 0 make transact wait for the reply, so readException can rethrow an
                    // exception raised on the receiving side.
                    this.remote.transact(TRANSACTION_onReceivedDate, _data, _reply, 0);
                    _reply.readException();
                }finally {
                    // Recycling in finally returns both parcels to the pool even if transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

}
