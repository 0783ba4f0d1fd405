package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the reader's user-location service (BookHistoryApi): a user's last place in a book.
 * POST api/v4/user/location stores the location of the body (userId, bookId, courseId, lastActivity, locations)
 * under a new id ({status, id}; 400 without bookId); PUT api/v4/user/location replaces the stored location of the
 * body's id (404 when none). Kept in memory.
 */
public final class LocationRoute implements Route {
    private final List<JsonObject> locations = new ArrayList<>();
    private int next = 1;

    @Override
    public synchronized MockResponse handle(RecordedRequest request) {
        String path = request.getRequestUrl() == null ? "" : request.getRequestUrl().encodedPath();
        if (!path.equals("/api/v4/user/location")) {
            return null;
        }
        JsonObject body = JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
        if ("POST".equals(request.getMethod())) {
            if (text(body, "bookId") == null) {
                return Json.error(400, "bookId is required");
            }
            body.addProperty("id", "location-" + next++);
            body.addProperty("createdTime", body.has("updatedTime") ? body.get("updatedTime").getAsString() : "0");
            locations.add(body);
            return answer(body);
        }
        if ("PUT".equals(request.getMethod())) {
            for (int i = 0; i < locations.size(); i++) {
                if (locations.get(i).get("id").getAsString().equals(text(body, "id"))) {
                    body.add("createdTime", locations.get(i).get("createdTime"));
                    locations.set(i, body);
                    return answer(body);
                }
            }
            return Json.error(404, "no location " + text(body, "id"));
        }
        return null;
    }

    private static MockResponse answer(JsonObject location) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.addProperty("id", location.get("id").getAsString());
        return Json.ok(body);
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
