/*
 * Defines a Binder callback interface for reporting QR-code login events to another process: the
 * QR URL, the scan result, QR refreshes, and the final success or failure. The receiving side
 * subclasses Stub, whose onTransact reads each call's arguments from a Parcel and dispatches to
 * the matching method. The sending side gets a Proxy from asInterface, which writes the same
 * arguments in the same order and makes a blocking transact. Stub and Proxy must agree on the
 * interface token, the transaction codes and the argument order, or the two ends will misread each
 * other.
 */
package com.zalriria.tvgame.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILoginCallback extends IInterface {
    /**
     * Four strings go over the wire in this order: session id, user id, nickname, serialized
     * session data.
     */
    void onLoginSuccess(String openSid, String uid, String nickName, String sessionData) throws RemoteException;

    void onQRScanCodeSuccess(int scanCode, String message) throws RemoteException;

    void onRefreshQRCode(int retCode, String retMsg) throws RemoteException;

    void onQRCodeRetrieved(String qrloginUrl) throws RemoteException;

    void onLoginFailure(int errorCode, String errorMsg) throws RemoteException;

    /**
     * Receiving end; a concrete subclass supplies the five callback methods, which run on a Binder
     * thread when called from another process.
     */
    abstract class Stub extends Binder implements ILoginCallback {
        /**
         * Interface token that Proxy writes and onTransact enforces; the same text is repeated as
         * a literal throughout the class.
         */
        private static final String DESCRIPTOR = "com.zalriria.tvgame.service.ILoginCallback";
        /**
         * Each code picks one method on the wire; both ends must use the same numbers, so
         * renumbering breaks peers built with the old values.
         */
        static final int TRANSACTION_onLoginSuccess = 1;
        static final int TRANSACTION_onQRScanCodeSuccess = 2;
        static final int TRANSACTION_onRefreshQRCode = 3;
        static final int TRANSACTION_onQRCodeRetrieved = 4;
        static final int TRANSACTION_onLoginFailure = 5;

        public Stub() {
            // Registering the object under the descriptor lets queryLocalInterface find it, so
            // in-process callers get this object directly rather than a Proxy.
            this.attachInterface(this, "com.zalriria.tvgame.service.ILoginCallback");
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process,
         * and otherwise a new Proxy that marshals each call.
         */
        public static ILoginCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.zalriria.tvgame.service.ILoginCallback");
                return iin != null && iin instanceof ILoginCallback ? (ILoginCallback) iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query so a client can check which interface
                // the binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.zalriria.tvgame.service.ILoginCallback");
                    return true;
                case TRANSACTION_onLoginSuccess:
                    // Throws if the caller's token differs, so a Parcel built for another
                    // interface is never parsed as this one.
                    data.enforceInterface("com.zalriria.tvgame.service.ILoginCallback");
                    // Reads must follow Proxy's write order exactly; swapping two of these lines
                    // would pass uid as the session id, for example.
                    String openSid = data.readString();
                    String uid = data.readString();
                    String nickName = data.readString();
                    String sessionData = data.readString();
                    this.onLoginSuccess(openSid, uid, nickName, sessionData);
                    // Marks the reply as clean so Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onQRScanCodeSuccess:
                    data.enforceInterface("com.zalriria.tvgame.service.ILoginCallback");
                    int scanCode = data.readInt();
                    String scanMessage = data.readString();
                    this.onQRScanCodeSuccess(scanCode, scanMessage);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onRefreshQRCode:
                    data.enforceInterface("com.zalriria.tvgame.service.ILoginCallback");
                    int refreshCode = data.readInt();
                    String refreshMessage = data.readString();
                    this.onRefreshQRCode(refreshCode, refreshMessage);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onQRCodeRetrieved:
                    data.enforceInterface("com.zalriria.tvgame.service.ILoginCallback");
                    String qrUrl = data.readString();
                    this.onQRCodeRetrieved(qrUrl);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onLoginFailure:
                    data.enforceInterface("com.zalriria.tvgame.service.ILoginCallback");
                    int errorCode = data.readInt();
                    String errorMsg = data.readString();
                    this.onLoginFailure(errorCode, errorMsg);
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder, which returns false for them.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sending end; wraps the remote binder and turns each callback into a Parcel transaction.
         */
        private static class Proxy implements ILoginCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.zalriria.tvgame.service.ILoginCallback";
            }

            public void onLoginSuccess(String userSid, String uid, String username, String userData) throws RemoteException {
                // Both Parcels come from a shared pool and are returned in the finally block even
                // when transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalriria.tvgame.service.ILoginCallback");
                    _data.writeString(userSid);
                    _data.writeString(uid);
                    _data.writeString(username);
                    _data.writeString(userData);
                    // Flag 0 makes the call synchronous, so this thread blocks until the remote
                    // callback returns.
                    this.mRemote.transact(TRANSACTION_onLoginSuccess, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote into the reply; if none was
                    // written it returns quietly.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onQRScanCodeSuccess(int retCode, String retMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalriria.tvgame.service.ILoginCallback");
                    _data.writeInt(retCode);
                    _data.writeString(retMsg);
                    this.mRemote.transact(TRANSACTION_onQRScanCodeSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onRefreshQRCode(int retCode, String retMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalriria.tvgame.service.ILoginCallback");
                    _data.writeInt(retCode);
                    _data.writeString(retMsg);
                    this.mRemote.transact(TRANSACTION_onRefreshQRCode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onQRCodeRetrieved(String qrloginUrl) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalriria.tvgame.service.ILoginCallback");
                    _data.writeString(qrloginUrl);
                    this.mRemote.transact(TRANSACTION_onQRCodeRetrieved, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onLoginFailure(int errorCode, String errMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalriria.tvgame.service.ILoginCallback");
                    _data.writeInt(errorCode);
                    _data.writeString(errMessage);
                    this.mRemote.transact(TRANSACTION_onLoginFailure, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
