// Stand-in for the event streams of the Autobahn telemetry producer SDK that PageActivityTelemetry calls
// under its short names (analytics is an outside service, not served here): a plain stand-in that
// streams nothing.
package app.offlinecache;

import android.content.Context;

import org.json.JSONObject;

public class StreamEventHandler {
    public StreamEventHandler(JSONObject config, Context context) {
    }

    /** Streams a state change of the given stream type: the stand-in drops it. */
    public void c(String streamType, JSONObject prevState, JSONObject nextState) {
    }
}
