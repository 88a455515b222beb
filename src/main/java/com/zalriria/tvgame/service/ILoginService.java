/*
 * Defines the Binder interface a client uses to start a remote login, passing an app key and an
 * ILoginCallback to receive results. As with the callback interface, Stub decodes incoming
 * transactions and Proxy encodes outgoing ones, and both must agree on token, code and argument
 * order. The callback is sent as a binder, so the service can call back into the client's process.
 */
package com.zalriria.tvgame.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILoginService extends IInterface {
    void doRemoteLogin(String appkey, ILoginCallback listener) throws RemoteException;

    abstract class Stub extends Binder implements ILoginService {
        private static final String DESCRIPTOR = "com.zalriria.tvgame.service.ILoginService";
        /**
         * The only method code; both ends must keep it at 1.
         */
        static final int TRANSACTION_doRemoteLogin = 1;

        public Stub() {
            this.attachInterface(this, "com.zalriria.tvgame.service.ILoginService");
        }

        public static ILoginService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.zalriria.tvgame.service.ILoginService");
                return iin != null && iin instanceof ILoginService ? (ILoginService) iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_doRemoteLogin:
                    data.enforceInterface("com.zalriria.tvgame.service.ILoginService");
                    String appKey = data.readString();
                    // The callback arrives as a binder and is turned back into an interface; a
                    // null binder yields a null listener.
                    ILoginCallback listener = ILoginCallback.Stub.asInterface(data.readStrongBinder());
                    this.doRemoteLogin(appKey, listener);
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query with this interface's name.
                    reply.writeString("com.zalriria.tvgame.service.ILoginService");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILoginService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.zalriria.tvgame.service.ILoginService";
            }

            public void doRemoteLogin(String appKey, ILoginCallback listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalriria.tvgame.service.ILoginService");
                    _data.writeString(appKey);
                    // A null listener is written as a null binder, which the receiving Stub
                    // decodes back to null.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(Stub.TRANSACTION_doRemoteLogin, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
