/*
 * Binder interface with two remote calls: a string identifier lookup and a boolean query that
 * takes a boolean argument.
 */
package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {
   boolean isAdTrackingLimited(boolean defaultValue) throws RemoteException;

   String getId() throws RemoteException;
}
