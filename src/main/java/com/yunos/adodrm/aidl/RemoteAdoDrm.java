/*
 * Defines a Binder interface for configuring and driving a remote object: several setters that
 * each push one value, a MakeUrl request that also passes an IDrmCallback, an error listener
 * registration, and shutDown. Each Proxy method writes the interface token and its arguments to a
 * Parcel and sends a numbered transaction. Stub.onTransact switches on that number, reads the
 * arguments in the same order and calls the matching method on the implementation. MakeUrl is the
 * only call whose reply carries data back, a MediaSourceParams.
 */
package com.yunos.adodrm.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteAdoDrm
  extends IInterface
{
  public abstract void MakeUrl(String url, int type, MediaSourceParams params, IDrmCallback callback)
    throws RemoteException;

  public abstract void setDrmErrorListener(DrmErrorListener listener)
    throws RemoteException;

  public abstract void setMediaSourceType(int sourceType)
    throws RemoteException;

  public abstract void setOperatorsId(String operatorsId)
    throws RemoteException;

  public abstract void setSingleFile(boolean singleFile)
    throws RemoteException;

  public abstract void setToken(String token)
    throws RemoteException;

  public abstract void setTokenType(String tokenType)
    throws RemoteException;

  public abstract void setVideoPath(String path)
    throws RemoteException;

  public abstract void shutDown()
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements RemoteAdoDrm
  {
    private static final String DESCRIPTOR = "com.yunos.adodrm.aidl.RemoteAdoDrm";
    /**
     * Codes 1 to 9 name each method on the wire; onTransact and the Proxy use the same numbers as
     * literals, so a number must change in all three places together or calls reach the wrong
     * method.
     */
    static final int TRANSACTION_MakeUrl = 8;
    static final int TRANSACTION_setDrmErrorListener = 9;
    static final int TRANSACTION_setMediaSourceType = 7;
    static final int TRANSACTION_setOperatorsId = 3;
    static final int TRANSACTION_setSingleFile = 5;
    static final int TRANSACTION_setToken = 2;
    static final int TRANSACTION_setTokenType = 4;
    static final int TRANSACTION_setVideoPath = 1;
    static final int TRANSACTION_shutDown = 6;

    public Stub()
    {
      attachInterface(this, "com.yunos.adodrm.aidl.RemoteAdoDrm");
    }

    public static RemoteAdoDrm asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      // In-process callers get the implementation itself; others get a Proxy around the binder.
      IInterface localInterface = binder.queryLocalInterface("com.yunos.adodrm.aidl.RemoteAdoDrm");
      if ((localInterface != null) && ((localInterface instanceof RemoteAdoDrm)))
        return (RemoteAdoDrm)localInterface;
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
        // Unknown codes go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
      // INTERFACE_TRANSACTION: reply with the descriptor
      case 1598968902:
        reply.writeString("com.yunos.adodrm.aidl.RemoteAdoDrm");
        return true;
      case 1:
        data.enforceInterface("com.yunos.adodrm.aidl.RemoteAdoDrm");
        String path = data.readString();
        setVideoPath(path);
        reply.writeNoException();
        return true;
      case 2:
        data.enforceInterface("com.yunos.adodrm.aidl.RemoteAdoDrm");
        String token = data.readString();
        setToken(token);
        reply.writeNoException();
        return true;
      case 3:
        data.enforceInterface("com.yunos.adodrm.aidl.RemoteAdoDrm");
        String operatorsId = data.readString();
        setOperatorsId(operatorsId);
        reply.writeNoException();
        return true;
      case 4:
        data.enforceInterface("com.yunos.adodrm.aidl.RemoteAdoDrm");
        String tokenType = data.readString();
        setTokenType(tokenType);
        reply.writeNoException();
        return true;
      case 5:
        data.enforceInterface("com.yunos.adodrm.aidl.RemoteAdoDrm");
        // Booleans travel as ints, and any nonzero value reads as true.
        boolean singleFile = data.readInt() != 0;
        setSingleFile(singleFile);
        reply.writeNoException();
        return true;
      case 6:
        data.enforceInterface("com.yunos.adodrm.aidl.RemoteAdoDrm");
        // shutDown carries no arguments, so only the token is checked.
        shutDown();
        reply.writeNoException();
        return true;
      case 7:
        data.enforceInterface("com.yunos.adodrm.aidl.RemoteAdoDrm");
        int sourceType = data.readInt();
        setMediaSourceType(sourceType);
        reply.writeNoException();
        return true;
      case 8:
        data.enforceInterface("com.yunos.adodrm.aidl.RemoteAdoDrm");
        String url = data.readString();
        int type = data.readInt();
        MediaSourceParams params;
        // A leading int marks whether params were sent: 0 means null; otherwise the
        // MediaSourceParams fields follow and are rebuilt through its CREATOR.
        if (data.readInt() != 0)
          params = MediaSourceParams.CREATOR.createFromParcel(data);
        else
          params = null;
        // The callback arrives as a binder; asInterface wraps a foreign one in a Proxy so
        // onComplete calls go back to the client's process, and turns a null binder into null.
        IDrmCallback callback = IDrmCallback.Stub.asInterface(data.readStrongBinder());
        MakeUrl(url, type, params, callback);
        reply.writeNoException();
        // the params are sent back so the caller sees any changes
        if (params != null)
        {
          reply.writeInt(1);
          // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, marking the object as a return value rather
          // than an argument.
          params.writeToParcel(reply, 1);
        }
        else
          reply.writeInt(0);
        return true;
      // Code 9 leaves this empty case and reaches the listener registration after the switch.
      case 9:
      }
      data.enforceInterface("com.yunos.adodrm.aidl.RemoteAdoDrm");
      // A null binder sent by the Proxy becomes a null listener here.
      DrmErrorListener listener = DrmErrorListener.Stub.asInterface(data.readStrongBinder());
      setDrmErrorListener(listener);
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements RemoteAdoDrm
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public void MakeUrl(String url, int type, MediaSourceParams params, IDrmCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yunos.adodrm.aidl.RemoteAdoDrm");
          data.writeString(url);
          data.writeInt(type);
          if (params != null)
          {
            data.writeInt(1);
            // The 1 or 0 marker written before params must mirror the Stub's read in its MakeUrl
            // case.
            params.writeToParcel(data, 0);
          }
          else
            data.writeInt(0);
          IBinder binder = null;
          if (callback != null)
            binder = callback.asBinder();
          data.writeStrongBinder(binder);
          // Blocks until the remote MakeUrl returns; readException must run first because the Stub
          // writes the exception header before the params marker.
          this.mRemote.transact(8, data, reply, 0);
          reply.readException();
          // The Stub writes 1 followed by the params when it has them, so a nonzero marker here
          // hands the rest of the reply to params.readFromParcel.
          if (reply.readInt() != 0)
            params.readFromParcel(reply);
          return;
        }
        finally
        {
          // Parcels return to the pool in finally, even when transact or readException throws.
          reply.recycle();
          data.recycle();
        }
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return "com.yunos.adodrm.aidl.RemoteAdoDrm";
      }

      public void setDrmErrorListener(DrmErrorListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yunos.adodrm.aidl.RemoteAdoDrm");
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          // Passing null writes a null binder, which the Stub turns back into a null listener.
          data.writeStrongBinder(binder);
          this.mRemote.transact(9, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void setMediaSourceType(int sourceType)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yunos.adodrm.aidl.RemoteAdoDrm");
          data.writeInt(sourceType);
          this.mRemote.transact(7, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void setOperatorsId(String operatorsId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yunos.adodrm.aidl.RemoteAdoDrm");
          data.writeString(operatorsId);
          this.mRemote.transact(3, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void setSingleFile(boolean singleFile)
        throws RemoteException
      {
        int value = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yunos.adodrm.aidl.RemoteAdoDrm");
          // true is sent as 1 and false as 0, matching the Stub's nonzero test.
          if (singleFile)
            value = 1;
          data.writeInt(value);
          this.mRemote.transact(5, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void setToken(String token)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yunos.adodrm.aidl.RemoteAdoDrm");
          data.writeString(token);
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void setTokenType(String tokenType)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yunos.adodrm.aidl.RemoteAdoDrm");
          data.writeString(tokenType);
          this.mRemote.transact(4, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void setVideoPath(String path)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yunos.adodrm.aidl.RemoteAdoDrm");
          data.writeString(path);
          // Code 1 is setVideoPath; each setter sends its own code and one value, then waits for
          // the Stub to acknowledge with writeNoException.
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

      public void shutDown()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yunos.adodrm.aidl.RemoteAdoDrm");
          // Only the interface token is sent, but the call still waits for a reply, so
          // readException surfaces any exception the remote shutDown threw.
          this.mRemote.transact(6, data, reply, 0);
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
