/*
 * Binder callback contract through which the IWasuInfo side returns device-info and user-info
 * results as strings. It mirrors IWasuInfo: a Proxy writes the interface token and the string into
 * a Parcel and transacts with the matching code, and Stub.onTransact checks the token, reads the
 * string and calls onResultDeviceinfo or onResultUserinfo. Its transaction codes repeat
 * IWasuInfo's values, which is harmless because each interface is served by its own binder with
 * its own descriptor.
 */
package com.nornezo.cs.aidl;

public interface IWasuInfoListener extends android.os.IInterface
{
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.nornezo.cs.aidl.IWasuInfoListener
    {
        /**
         * Interface token written by Proxy and verified by enforceInterface, distinct from
         * IWasuInfo's so a call meant for one interface is rejected by the other.
         */
        private static final java.lang.String DESCRIPTOR = "com.nornezo.cs.aidl.IWasuInfoListener";
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.nornezo.cs.aidl.IWasuInfoListener interface,
         * generating a proxy if needed.
         */
        public static com.nornezo.cs.aidl.IWasuInfoListener asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // In the same process the Stub is returned directly and callbacks run as plain calls
            // on the caller's thread; otherwise calls go through a Proxy.
            android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof com.nornezo.cs.aidl.IWasuInfoListener))) {
                return ((com.nornezo.cs.aidl.IWasuInfoListener)iin);
            }
            return new com.nornezo.cs.aidl.IWasuInfoListener.Stub.Proxy(obj);
        }
        @Override public android.os.IBinder asBinder()
        {
            return this;
        }
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResultDeviceinfo:
                {
                    // Rejects a transaction whose leading token is not this DESCRIPTOR before
                    // reading the result string.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    // Invokes the implementation with the result string, which may be null if the
                    // sender wrote null.
                    this.onResultDeviceinfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onResultUserinfo:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onResultUserinfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements com.nornezo.cs.aidl.IWasuInfoListener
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
            @Override public void onResultDeviceinfo(java.lang.String param) throws android.os.RemoteException
            {
                // Pooled parcels are recycled in finally, even if transact throws RemoteException.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(param);
                    // Flags 0 blocks the sender until the callback implementation has returned.
                    mRemote.transact(Stub.TRANSACTION_onResultDeviceinfo, _data, _reply, 0);
                    // Rethrows any exception the remote side recorded in the reply.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void onResultUserinfo(java.lang.String param) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(param);
                    mRemote.transact(Stub.TRANSACTION_onResultUserinfo, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        /**
         * Offsets from FIRST_CALL_TRANSACTION in method order; they must match between Proxy and
         * onTransact.
         */
        static final int TRANSACTION_onResultDeviceinfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onResultUserinfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }
    public void onResultDeviceinfo(java.lang.String param) throws android.os.RemoteException;
    public void onResultUserinfo(java.lang.String param) throws android.os.RemoteException;
}
