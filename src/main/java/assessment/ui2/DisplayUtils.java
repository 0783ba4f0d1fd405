/*
 * Static helpers that read display size and density from the system WindowManager and resources,
 * plus checks for ARC platform features and network state. The size getters return pixel values as
 * floats. They return -1 when no WindowManager is available, so callers must treat a negative
 * result as unknown.
 */
package assessment.ui2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;

@SuppressWarnings("unused")
public class DisplayUtils
{
    /**
     * Obtain the screen height in pixels
     */
    public static float getScreenHeight(Context context)
    {
        WindowManager windowManager =
            (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        if(windowManager == null)
        {
            return -1.0f;
        }

        // Metrics come from the default display and follow its current rotation, so height and
        // width swap when the device turns.
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Returns the whole metrics object, so width, height and density come from one lookup.
     */
    public static DisplayMetrics getDisplayMetrics2(Context context)
    {
        WindowManager windowManager =
            (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Gets the screen smallest screen width
     *
     * @param context the {@link Context context}
     * @return smallest screen width
     */
    public static float getSmallestScreenWidth(Context context)
    {
        WindowManager windowManager =
            (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        if(windowManager == null)
        {
            return -1.0f;
        }

        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Taking the shorter side makes the result the same in either orientation: a 1080 x 2400
        // screen gives 1080 both ways.
        return Math.min(displayMetrics.widthPixels,
                        displayMetrics.heightPixels);
    }

    public static int dimenToDp(Context context, @DimenRes int dimen)
    {
        float dpi = context.getResources().getDisplayMetrics().density;
        float dp = context.getResources().getDimension(dimen);
        // getDimension returns pixels, and dividing by density converts back to dp. For example,
        // 72 px at density 3.0 gives 24; the cast drops any fraction.
        return (int)(dp / dpi);
    }


    public static float getScreenWidth(Context context)
    {
        WindowManager windowManager =
            (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        if(windowManager == null)
        {
            return -1.0f;
        }

        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static boolean isArcDevice(@NonNull final Context context)
    {
        PackageManager packageManager = context.getPackageManager();
        // Returns true if the package manager declares either ARC system feature.
        return packageManager.hasSystemFeature("org.chromium.arc") ||
               packageManager.hasSystemFeature("org.chromium.arc.device_management");
    }

    /**
     * Method to check whether network is connected or not
     */
    public static boolean isNetworkConnected(@NonNull final Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager == null)
        {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A connection still being set up counts as connected. With no active network the result
        // is false.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
