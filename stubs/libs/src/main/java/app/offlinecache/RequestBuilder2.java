// Stand-in for the sender of the Autobahn telemetry producer SDK that PageActivityTelemetry calls under
// its short names (analytics is an outside service, not served here): a plain stand-in that sends
// nothing; its configuration request goes to the tracker's own "configUrl" setting.
package app.offlinecache;

import org.json.JSONObject;

import okhttp3.Request;

public class RequestBuilder2 {
    private final JSONObject config;

    public RequestBuilder2(JSONObject config) {
        this.config = config;
    }

    /** The request for the tracker's configuration. */
    public Request c() {
        return new Request.Builder().url(config.optString("configUrl")).build();
    }

    /** Sends a telemetry or error message: the stand-in drops it. */
    public void d(String type, String body) {
    }
}
