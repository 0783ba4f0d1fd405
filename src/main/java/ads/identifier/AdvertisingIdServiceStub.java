/*
 * Turns an IBinder into an AdvertisingIdService. When the binder has an in-process implementation
 * registered under the descriptor, that implementation is returned; otherwise the binder is
 * wrapped in AdvertisingIdServiceProxy. A null binder gives null.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdServiceStub extends AbstractPageView implements AdvertisingIdService {
   public static AdvertisingIdService asInterface(IBinder binder) {
      if(binder == null) {
         return null;
      } else {
         IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
         return (AdvertisingIdService)(localInterface instanceof AdvertisingIdService?(AdvertisingIdService)localInterface:new AdvertisingIdServiceProxy(binder));
      }
   }
}
