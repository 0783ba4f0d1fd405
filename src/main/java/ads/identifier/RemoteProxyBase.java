/*
 * Base for binder proxies, holding the remote binder and its interface descriptor; subclasses
 * build requests with obtainRequestParcel and send them with transactAndRead.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxyBase implements IInterface {
   private final IBinder binder;
   private final String descriptor;

   protected RemoteProxyBase(IBinder binder, String descriptor) {
      this.binder = binder;
      this.descriptor = descriptor;
   }

   @Override
   public IBinder asBinder() {
      return this.binder;
   }

   protected final Parcel obtainRequestParcel() {
      Parcel data = Parcel.obtain();
      data.writeInterfaceToken(this.descriptor);
      return data;
   }

   /**
    * Always recycles the request parcel. Flag 0 makes the call wait for the reply, readException
    * rethrows an exception written by the remote side, and on success the caller must recycle the
    * returned reply.
    */
   protected final Parcel transactAndRead(int code, Parcel data) throws RemoteException {
      Parcel reply = Parcel.obtain();

      Parcel result;
      try {
         this.binder.transact(code, data, reply, 0);
         reply.readException();
         result = reply;
      } catch (RuntimeException e) {
         reply.recycle();
         throw e;
      } finally {
         data.recycle();
      }

      return result;
   }
}
