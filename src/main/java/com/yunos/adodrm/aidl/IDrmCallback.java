/*
 * Delivers a completion notice, a URL string plus an int status, from one process to another over
 * Binder. A Proxy obtained through asInterface writes the interface token, the url and the status
 * into a Parcel and sends transaction 1. The Stub's onTransact checks the token, reads the two
 * values back in that order and calls the implementing class's onComplete.
 */
package com.yunos.adodrm.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDrmCallback
  extends IInterface
{
  public abstract void onComplete(String url, int status)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IDrmCallback
  {
    private static final String DESCRIPTOR = "com.yunos.adodrm.aidl.IDrmCallback";
    static final int TRANSACTION_onComplete = 1;

    public Stub()
    {
      attachInterface(this, "com.yunos.adodrm.aidl.IDrmCallback");
    }

    public static IDrmCallback asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      // Same-process callers get the Stub itself; remote callers get a Proxy around the binder.
      IInterface localInterface = binder.queryLocalInterface("com.yunos.adodrm.aidl.IDrmCallback");
      if ((localInterface != null) && ((localInterface instanceof IDrmCallback)))
        return (IDrmCallback)localInterface;
      return new Proxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      // INTERFACE_TRANSACTION: reply with the descriptor
      case 1598968902:
        reply.writeString("com.yunos.adodrm.aidl.IDrmCallback");
        return true;
      // Code 1 falls out of this empty case into the handling after the switch.
      case 1:
      }
      // Rejects the call if the token written by the Proxy names a different interface.
      data.enforceInterface("com.yunos.adodrm.aidl.IDrmCallback");
      String url = data.readString();
      int status = data.readInt();
      onComplete(url, status);
      // writeNoException is reached only after onComplete returns; an exception thrown there
      // leaves onTransact before this line.
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements IDrmCallback
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return "com.yunos.adodrm.aidl.IDrmCallback";
      }

      public void onComplete(String url, int status)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yunos.adodrm.aidl.IDrmCallback");
          data.writeString(url);
          data.writeInt(status);
          // The call blocks until the remote onComplete returns, and readException rethrows any
          // exception it reported.
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          // Both parcels come from a pool and are returned here in finally, even if transact
          // throws.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
