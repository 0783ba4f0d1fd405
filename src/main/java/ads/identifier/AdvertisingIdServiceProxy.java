/*
 * Client-side AdvertisingIdService that sends each call over the wrapped binder. Each call builds
 * a request parcel headed by the interface descriptor, uses a fixed transaction code, and reads
 * and recycles its reply here.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdServiceProxy extends RemoteProxyBase implements AdvertisingIdService {
   AdvertisingIdServiceProxy(IBinder binder) {
      super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
   }

   @Override
   public final boolean isAdTrackingLimited(boolean defaultValue) throws RemoteException {
      Parcel data = this.obtainRequestParcel();
      ParcelHelper.writeBoolean(data, defaultValue);
      // Code 2 carries the boolean argument; the reply belongs to this method, which recycles it
      // once the result is read.
      Parcel reply = this.transactAndRead(2, data);
      boolean limited = ParcelHelper.readBoolean(reply);
      reply.recycle();
      return limited;
   }

   @Override
   public final String getId() throws RemoteException {
      Parcel reply = this.transactAndRead(1, this.obtainRequestParcel());
      String id = reply.readString();
      reply.recycle();
      return id;
   }
}
