/*
 * Builds a PageActivityTelemetry from a tracking ID and a JSON config, checking the required
 * inputs and filling in defaults before handing the config on. A null or empty tracking ID throws
 * an Error. A missing or empty originatingSystemCode logs the problem and returns null instead.
 * The caller's JSONObject is modified in place.
 */
package app.offlinecache;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class TrackerFactory {

    public static PageActivityTelemetry createTracker(String trackingID, JSONObject configObject, Context context)
            throws Exception, RuntimeException {

        PageActivityTelemetry pageActivityTelemetry = null;

        if (trackingID == null || trackingID.length() == 0) {
            throw new Error("Tracker SDK requires valid TrackingID");
        }

        // This is written before the originatingSystemCode check, so the caller's config gains
        // trackingID even when null is returned.
        configObject.put("trackingID", trackingID);

        if (!configObject.has("originatingSystemCode")) {
            Log.e("SDK", "Tracker SDK requires valid originatingSystemCode");
            return pageActivityTelemetry;
        }

        String originatingSystemCode = configObject.getString("originatingSystemCode");

        if (originatingSystemCode == null || originatingSystemCode.length() == 0) {
            {
                Log.e("SDK", "Tracker SDK requires valid originatingSystemCode");
                return pageActivityTelemetry;
            }
        }

        // Defaults must be in place before the tracker reads its configuration
        if (!configObject.has("enableSocket")) {
            configObject.put("enableSocket", false);
        }

        if (!configObject.has("token")) {
            configObject.put("token", "");
        }

        pageActivityTelemetry = new PageActivityTelemetry(configObject, context);

        return pageActivityTelemetry;
    }
}
