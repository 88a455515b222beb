/*
 * Binder IPC contract for requesting device and user information from another process, with the
 * answer delivered later through an IWasuInfoListener passed in the call. A client obtains an
 * instance via Stub.asInterface; in a remote process that is a Proxy that writes the interface
 * token, the string and the listener binder into a Parcel and transacts, while the service
 * subclasses Stub, whose onTransact reads them back in the same order and calls the
 * implementation. Both sides must agree on DESCRIPTOR and the two transaction codes.
 */
package com.nornezo.cs.aidl;

public interface IWasuInfo extends android.os.IInterface
{
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.nornezo.cs.aidl.IWasuInfo
    {
        /**
         * Interface token: attachInterface registers it, Proxy writes it at the start of every
         * call and onTransact checks it with enforceInterface.
         */
        private static final java.lang.String DESCRIPTOR = "com.nornezo.cs.aidl.IWasuInfo";
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.nornezo.cs.aidl.IWasuInfo interface,
         * generating a proxy if needed.
         */
        public static com.nornezo.cs.aidl.IWasuInfo asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // Within the same process queryLocalInterface returns the Stub itself, so calls go
            // straight to the implementation with no parceling; otherwise a Proxy wraps the
            // binder.
            android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof com.nornezo.cs.aidl.IWasuInfo))) {
                return ((com.nornezo.cs.aidl.IWasuInfo)iin);
            }
            return new com.nornezo.cs.aidl.IWasuInfo.Stub.Proxy(obj);
        }
        @Override public android.os.IBinder asBinder()
        {
            return this;
        }
        /**
         * Answers the descriptor query, dispatches the two known codes and hands any other code to
         * Binder's default handling.
         */
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getDeviceinfo:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.nornezo.cs.aidl.IWasuInfoListener _arg1;
                    // The listener arrives as a binder and is turned back into an
                    // IWasuInfoListener, a Proxy when it lives in another process; a null binder
                    // gives a null listener.
                    _arg1 = com.nornezo.cs.aidl.IWasuInfoListener.Stub.asInterface(data.readStrongBinder());
                    this.getDeviceinfo(_arg0, _arg1);
                    // Marks the reply as successful so the Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getUserinfo:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.nornezo.cs.aidl.IWasuInfoListener _arg1;
                    _arg1 = com.nornezo.cs.aidl.IWasuInfoListener.Stub.asInterface(data.readStrongBinder());
                    this.getUserinfo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements com.nornezo.cs.aidl.IWasuInfo
        {
            private android.os.IBinder mRemote;
            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }
            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }
            @Override public void getDeviceinfo(java.lang.String param, com.nornezo.cs.aidl.IWasuInfoListener listener) throws android.os.RemoteException
            {
                // Both parcels come from the pool and are recycled in finally, whether or not
                // transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(param);
                    // A null listener is sent as a null binder, which the Stub side turns back
                    // into null.
                    _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
                    // Flags 0 makes this a blocking call that waits for the remote onTransact to
                    // return.
                    mRemote.transact(Stub.TRANSACTION_getDeviceinfo, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void getUserinfo(java.lang.String param, com.nornezo.cs.aidl.IWasuInfoListener listener) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(param);
                    _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_getUserinfo, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in method order; Proxy and Stub must use
         * the same values.
         */
        static final int TRANSACTION_getDeviceinfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getUserinfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }
    public void getDeviceinfo(java.lang.String param, com.nornezo.cs.aidl.IWasuInfoListener listener) throws android.os.RemoteException;
    public void getUserinfo(java.lang.String param, com.nornezo.cs.aidl.IWasuInfoListener listener) throws android.os.RemoteException;
}
