/*
 * Reports whether the device has a Wi-Fi or mobile data link that is connected or still
 * connecting. It checks Wi-Fi first and only looks at mobile data when Wi-Fi is absent or down.
 */
package app.resource.launcher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //check for wifi
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A CONNECTING state counts as available, so a link that is still being set up already
            // returns true.
            if (wifiNetwork != null && (wifiNetwork.getState() == NetworkInfo.State.CONNECTED || wifiNetwork.getState() == NetworkInfo.State.CONNECTING)) {
                return true;
            } else {
                //now check for mobile data
                NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobileNetwork != null) {
                    return mobileNetwork.getState() == NetworkInfo.State.CONNECTED || mobileNetwork.getState() == NetworkInfo.State.CONNECTING;
                }
            }
        } catch (Exception e) {
        }
        // Reached when neither network info exists, or when an exception (for example from a
        // missing connectivity service) is swallowed by the empty catch.
        return false;
    }
}
