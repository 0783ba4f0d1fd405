/*
 * Holds an event's id, title and optional Bundle of extras, and renders them as a single JSON
 * object string. AnalyticsManager2 sends that string as the event label.
 */
package analytics2;

import android.os.Bundle;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import java.util.Set;

public class AnalyticsEvent {
    public String id;
    public String title;
    public Bundle extras;

    public static AnalyticsEvent create(@NonNull String id, @NonNull String title) {
        return createWithExtras(id, title, null);
    }

    public static AnalyticsEvent createWithExtras(@NonNull String id, @NonNull String title, Bundle extras) {
        AnalyticsEvent me = new AnalyticsEvent();
        me.id = id;
        me.title = title;
        me.extras = extras;
        return me;
    }

    /**
     * Each non-null extra is stored as its toString() text, so numbers become JSON strings. A null
     * value, or a put that throws, leaves that key out. Title and ID are put after the extras, so
     * an extra keyed "Title" or "ID" is overwritten.
     */
    public final String toJson(Bundle extras) {
        JSONObject json = new JSONObject();
        if (extras != null) {
            Set<String> keys = extras.keySet();

            for (String key : keys) {
                Object value = extras.get(key);

                if (value == null) continue;

                try {
                    json.put(key, value.toString());
                } catch (Exception e) {
                    // Nothing to do... eat exception
                }
            }
        }

        try {
            json.put("Title", title);
            json.put("ID", id);
        } catch (Exception e) {
            // Nothing to do... eat exception
        }

        return json.toString();
    }

    public String toString() {
        return toJson(extras);
    }
}
