/*
 * Holds an item's ID, title and optional extra bundle, and renders them as a JSON object string
 * that serves as an analytics event label. The create methods only fill the fields; toString
 * delegates to toJson with the stored extras.
 */
package app.analytics2;

import android.os.Bundle;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import java.util.Set;

public class InteractionInfo {
    public String itemTitle;
    public String itemId;
    public Bundle extras;

    public static InteractionInfo create(@NonNull String itemId, @NonNull String itemTitle) {
        return createWithExtras(itemId, itemTitle, null);
    }

    public static InteractionInfo createWithExtras(@NonNull String itemId, @NonNull String itemTitle, Bundle extras) {
        InteractionInfo info = new InteractionInfo();
        info.itemId = itemId;
        info.itemTitle = itemTitle;
        info.extras = extras;
        return info;
    }

    /**
     * Each non-null extra is stored as its toString() under its own key, and null values are
     * skipped. "Title" and "ID" are written afterwards, so they replace extras that use those
     * keys. Exceptions from put are swallowed, so a string is always returned. For example, extras
     * {score=3} with title "Quiz" and id "7" yield an object holding score "3", Title "Quiz" and
     * ID "7".
     */
    public final String toJson(Bundle extras) {
        JSONObject obj = new JSONObject();
        if (extras != null) {
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                Object value = extras.get(key);
                if (value == null)
                    continue;
                try {
                    obj.put(key, value.toString());
                } catch (Exception e) {
                }
            }
        }
        try {
            obj.put("Title", itemTitle);
            obj.put("ID", itemId);
        } catch (Exception e) {

        }
        return obj.toString();
    }

    @Override
    public String toString() {
        return toJson(extras);
    }
}
