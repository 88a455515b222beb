/*
 * Carries DRM error reports across Binder. A caller holding a remote binder wraps it with
 * asInterface to get a Proxy, whose onError packs the arguments into a Parcel and sends
 * transaction 1. The receiving Stub's onTransact unpacks them in the same order and calls its own
 * onError. The RemoteAdoDrm involved travels as a binder reference, so the receiver gets a usable
 * handle to that object, or null.
 */
package com.yunos.adodrm.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DrmErrorListener
  extends IInterface
{
  public abstract void onError(RemoteAdoDrm drm, int what, int extra, String message)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements DrmErrorListener
  {
    private static final String DESCRIPTOR = "com.yunos.adodrm.aidl.DrmErrorListener";
    static final int TRANSACTION_onError = 1;

    public Stub()
    {
      // Registering this object under the descriptor lets queryLocalInterface hand it back
      // unwrapped when the caller is in the same process.
      attachInterface(this, "com.yunos.adodrm.aidl.DrmErrorListener");
    }

    public static DrmErrorListener asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      // In the same process the attached Stub comes back and is called directly with no
      // marshalling; otherwise a Proxy forwards each call over the binder.
      IInterface localInterface = binder.queryLocalInterface("com.yunos.adodrm.aidl.DrmErrorListener");
      if ((localInterface != null) && ((localInterface instanceof DrmErrorListener)))
        return (DrmErrorListener)localInterface;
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
        reply.writeString("com.yunos.adodrm.aidl.DrmErrorListener");
        return true;
      // Code 1 has no body here, so it leaves the switch and runs the unmarshalling below.
      case 1:
      }
      data.enforceInterface("com.yunos.adodrm.aidl.DrmErrorListener");
      // Reads must follow the Proxy's write order: binder, what, extra, message.
      RemoteAdoDrm drm = RemoteAdoDrm.Stub.asInterface(data.readStrongBinder());
      int what = data.readInt();
      int extra = data.readInt();
      String message = data.readString();
      onError(drm, what, extra, message);
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements DrmErrorListener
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
        return "com.yunos.adodrm.aidl.DrmErrorListener";
      }

      public void onError(RemoteAdoDrm drm, int what, int extra, String message)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yunos.adodrm.aidl.DrmErrorListener");
          IBinder binder = null;
          if (drm != null)
            binder = drm.asBinder();
          data.writeStrongBinder(binder);
          data.writeInt(what);
          data.writeInt(extra);
          data.writeString(message);
          // Flags 0 makes a blocking call, so this waits for the remote onError to finish;
          // readException then rethrows any exception the remote side reported.
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
