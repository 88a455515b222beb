/*
 * Binder plumbing for the socket service interface, which has seven methods. The service side
 * extends Stub; onTransact matches the transaction code, checks the token, reads arguments in the
 * order the proxy wrote them, calls the method and writes the reply. The client side gets a proxy
 * from asInterface whose methods each take a Parcel, write the token and arguments, transact, read
 * the exception slot and recycle both parcels. The two callback types travel as binders, and the
 * service wraps each one with the callback's own asInterface, so in another process it gets a
 * proxy it can call back through. Only getConnectState returns data, an int read after the
 * exception slot.
 */
package main.java.com.example.multiscreen.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SocketServerAidlInterface extends IInterface {
    void initService() throws RemoteException;

    void closeService() throws RemoteException;

    void sendMessage(String client, String message) throws RemoteException;

    void acceptMessage(ReceivedMessageCallBack callBack) throws RemoteException;

    void connectState(ConnectStateCallBack state) throws RemoteException;

    void ConnectClose() throws RemoteException;

    boolean getConnectState() throws RemoteException;

    abstract class Stub extends Binder implements SocketServerAidlInterface {
        /**
         * Token written by every proxy method and checked by enforceInterface on each code; both
         * sides must use the same text.
         */
        private static final String DESCRIPTOR = "main.java.com.example.multiscreen.aidl.SocketServerAidlInterface";

        /**
         * The proxy and onTransact must agree on these codes.
         */
        static final int TRANSACTION_initService = 1;
        static final int TRANSACTION_closeService = 2;
        static final int TRANSACTION_sendMessage = 3;
        static final int TRANSACTION_acceptMessage = 4;
        static final int TRANSACTION_connectState = 5;
        static final int TRANSACTION_ConnectClose = 6;
        static final int TRANSACTION_getConnectState = 7;

        public Stub() {
            // Lets queryLocalInterface return this Stub, so a client in the service's own process
            // calls it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static SocketServerAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // A binder from the same process yields the Stub; one from another process yields
                // a new proxy around it.
                return (iin != null && iin instanceof SocketServerAidlInterface ? (SocketServerAidlInterface) iin : new SocketServerAidlInterfaceProxy(obj));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Declared outside the switch, so the branches can share it without redeclaring it.
            String _arg0;
            switch (code) {
                case TRANSACTION_initService:
                    data.enforceInterface(DESCRIPTOR);
                    this.initService();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_closeService:
                    data.enforceInterface(DESCRIPTOR);
                    this.closeService();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendMessage:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads client then message, the order sendMessage in the proxy writes them;
                    // swapping either side would swap the two strings.
                    _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.sendMessage(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_acceptMessage:
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder gives a null callback, because asInterface returns null on
                    // null.
                    ReceivedMessageCallBack _arg = ReceivedMessageCallBack.Stub.asInterface(data.readStrongBinder());
                    this.acceptMessage(_arg);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_connectState:
                    data.enforceInterface(DESCRIPTOR);
                    // Wraps the incoming binder the same way as the message callback, so the
                    // service can call onConnectState back across processes.
                    ConnectStateCallBack state = ConnectStateCallBack.Stub.asInterface(data.readStrongBinder());
                    this.connectState(state);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_ConnectClose:
                    data.enforceInterface(DESCRIPTOR);
                    ConnectClose();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getConnectState: {
                    data.enforceInterface(DESCRIPTOR);
                    // The exception slot is written before the result, because the proxy calls
                    // readException before readInt.
                    boolean connectState = getConnectState();
                    reply.writeNoException();
                    reply.writeInt(connectState ? 1 : 0);
                    return true;
                }
                // Answers the interface query with the descriptor; unknown codes fall through to
                // Binder.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class SocketServerAidlInterfaceProxy implements SocketServerAidlInterface {
            private IBinder remote;

            SocketServerAidlInterfaceProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }



            /**
             * Flags 0 make the call synchronous: transact waits until the service's onTransact has
             * written the reply.
             */
            public void initService() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_initService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // The finally block recycles both parcels even when transact or readException
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public void closeService() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_closeService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public void sendMessage(String client, String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Write order is client then message, and the Stub reads them back in that
                    // same order.
                    _data.writeString(client);
                    _data.writeString(message);
                    remote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void acceptMessage(ReceivedMessageCallBack callBack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the Stub then turns back
                    // into a null callback.
                    _data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    remote.transact(TRANSACTION_acceptMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void connectState(ConnectStateCallBack state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback's binder, so the service side talks to the original
                    // callback object and not to a copy.
                    _data.writeStrongBinder(state != null ? state.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_connectState, _data, _reply, 0);
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public void ConnectClose() throws  RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_ConnectClose, _data, _reply, 0);
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public boolean getConnectState() throws  RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getConnectState, _data, _reply, 0);
                    _reply.readException();
                    // The reply int becomes the boolean: 1 gives true, 0 gives false, matching the
                    // Stub's writeInt.
                    return _reply.readInt() != 0;
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


        }
    }

}
