// Stand-in for the storage of the Autobahn telemetry producer SDK that PageActivityTelemetry (the SDK's
// tracker, carried by the app) calls under its short names (analytics is an outside service, not served
// here): a plain stand-in that keeps each page visit's records in memory and never streams live.
package app.offlinecache;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class TelemetryStore {
    private final Map<String, String> records = new HashMap<>();
    private final Map<String, String> errors = new HashMap<>();
    private JSONObject config;

    public TelemetryStore(Context context, JSONObject config) {
        this.config = config;
    }

    /** Takes the tracker's configuration. */
    public void p(JSONObject config) {
        this.config = config;
    }

    /** Whether telemetry streams live; the stand-in always caches (offline upload). */
    public boolean F() {
        return false;
    }

    /** Stores the visit's record. */
    public void D(String id, String record, String timeStamp) {
        records.put(id, record);
    }

    /** Replaces the visit's record. */
    public void d0(String id, String record) {
        records.put(id, record);
    }

    /** Whether the visit has a record. */
    public boolean b(String id) {
        return records.containsKey(id);
    }

    /** The visit's record. */
    public JSONObject o(String id) throws JSONException {
        return new JSONObject(records.get(id));
    }

    /** Whether the visit has stored errors. */
    public boolean a(String id) {
        return errors.containsKey(id);
    }

    /** Stores the visit's errors. */
    public void B(String id, String errorList, String timeStamp) {
        errors.put(id, errorList);
    }

    /** The visit's stored errors. */
    public JSONArray n(String id) throws JSONException {
        return new JSONArray(errors.get(id));
    }

    /** Replaces the visit's errors. */
    public void V(String id, String errorList) {
        errors.put(id, errorList);
    }
}
