package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the bookshelf back end: a user's entitled titles
 * (GET .../books/{userId}; DELETE takes titles off it) and their saved collections (GET, POST, DELETE .../collections for the
 * signed-in user, named by the bearer token through SignInRoute's sessions). Titles come from
 * stubdata/library/; the collections the app writes are kept in memory per user, listed newest first;
 * titles the app archives (.../books/{userId}/archive) come back in their "Archived" collection; POST
 * .../users/{userId}/preferences {bookIds} answers the signed-in user's stored reader preferences for the listed ids.
 */
public final class LibraryRoute implements Route {
    private final JsonObject shelves;
    /** user -> that user's reader preferences, one per title id. */
    private final JsonObject preferences;
    /** user -> collection name -> collection. */
    private final Map<String, Map<String, JsonObject>> collections = new HashMap<>();

    public LibraryRoute() {
        JsonObject data = Json.data("library/bookshelf.json").getAsJsonObject();
        shelves = data.getAsJsonObject("users");
        preferences = data.getAsJsonObject("preferences");
        for (Entry<String, JsonElement> user : data.getAsJsonObject("collections").entrySet()) {
            for (JsonElement c : user.getValue().getAsJsonArray()) {
                store(user.getKey(), c.getAsJsonObject());
            }
        }
    }

    @Override
    public synchronized MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url == null) {
            return null;
        }
        List<String> p = new ArrayList<>(url.pathSegments());
        p.removeIf(String::isEmpty);
        String method = request.getMethod();
        if (p.size() >= 2 && p.get(p.size() - 2).equals("books") && method.equals("GET")) {
            JsonElement shelf = shelves.get(p.get(p.size() - 1));
            return Json.ok(shelf == null ? new JsonArray() : shelf);
        }
        if (p.size() >= 2 && p.get(p.size() - 2).equals("books") && method.equals("DELETE")) {
            return removeTitles(p.get(p.size() - 1), request.getBody().readString(StandardCharsets.UTF_8));
        }
        if (!p.isEmpty() && p.get(p.size() - 1).equals("collections")) {
            String user = SignInRoute.userOf(bearer(request));
            if (user == null) {
                return Json.error(401, "sign-in required");
            }
            String body = request.getBody().readString(StandardCharsets.UTF_8);
            switch (method) {
                case "GET":
                    return Json.ok(list(user));
                case "POST":
                    for (JsonElement c : JsonParser.parseString(body).getAsJsonArray()) {
                        store(user, c.getAsJsonObject());
                    }
                    return Json.ok(list(user));
                case "DELETE":
                    JsonElement name = JsonParser.parseString(body).getAsJsonObject().get("name");
                    Map<String, JsonObject> own = collections.get(user);
                    if (name == null || own == null || own.remove(name.getAsString()) == null) {
                        return Json.error(404, "no such collection");
                    }
                    return Json.ok(list(user));
                default:
                    return Json.error(405, method + " not allowed");
            }
        }
        if (p.size() >= 3 && p.get(p.size() - 3).equals("users") && p.get(p.size() - 1).equals("preferences")) {
            return preferences(p.get(p.size() - 2), bearer(request), method, request.getBody().clone().readString(StandardCharsets.UTF_8));
        }
        if (p.size() >= 3 && p.get(p.size() - 3).equals("books") && p.get(p.size() - 1).equals("archive")) {
            return archive(p.get(p.size() - 2), method, request.getBody().readString(StandardCharsets.UTF_8));
        }
        return null;
    }

    /** DELETE .../books/{userId} {products: [{productId}]}: takes the listed titles (by book id) off the user's shelf. */
    private MockResponse removeTitles(String user, String body) {
        JsonArray shelf = shelves.has(user) ? shelves.getAsJsonArray(user) : null;
        JsonArray products = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("products");
        if (shelf == null || products == null) {
            return Json.error(404, "no titles to remove");
        }
        JsonArray kept = new JsonArray();
        for (JsonElement book : shelf) {
            boolean listed = false;
            for (JsonElement product : products) {
                listed |= product.getAsJsonObject().has("productId")
                        && product.getAsJsonObject().get("productId").getAsString().equals(book.getAsJsonObject().get("book_id").getAsString());
            }
            if (!listed) {
                kept.add(book);
            }
        }
        if (kept.size() == shelf.size()) {
            return Json.error(404, "the titles are not on the shelf");
        }
        shelves.add(user, kept);
        return Json.ok(new JsonObject());
    }

    /**
     * POST .../books/{userId}/archive files each listed title ({bookId, bmc, type}) under its type's
     * collection in the user's shelf (type "Archived" unless given), DELETE takes it out again; the
     * shelf the user's next GET returns carries the change.
     */
    private MockResponse archive(String user, String method, String body) {
        JsonElement shelf = shelves.get(user);
        if (!method.equals("POST") && !method.equals("DELETE")) {
            return Json.error(405, method + " not allowed");
        }
        if (shelf == null) {
            return Json.error(404, "no such user");
        }
        for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            JsonElement type = item.get("type");
            String name = type == null || type.isJsonNull() ? "Archived" : type.getAsString();
            JsonObject title = null;
            for (JsonElement t : shelf.getAsJsonArray()) {
                if (t.getAsJsonObject().get("book_id").equals(item.get("bookId"))) {
                    title = t.getAsJsonObject();
                }
            }
            if (title == null) {
                return Json.error(404, "no such title " + item.get("bookId"));
            }
            if (!title.has("collections")) {
                title.add("collections", new JsonArray());
            }
            JsonArray in = title.getAsJsonArray("collections");
            in.remove(new JsonPrimitive(name));
            if (method.equals("POST")) {
                in.add(name);
            }
        }
        return Json.ok(shelf);
    }

    /** POST .../users/{userId}/preferences {bookIds: [...]}: the user's stored preferences of the listed ids, for that user only. */
    private MockResponse preferences(String user, String token, String method, String body) {
        if (!user.equals(SignInRoute.userOf(token))) {
            return Json.error(401, "sign-in required");
        }
        if (!method.equals("POST")) {
            return Json.error(405, method + " not allowed");
        }
        JsonElement ids = JsonParser.parseString(body).getAsJsonObject().get("bookIds");
        JsonArray out = new JsonArray();
        if (ids != null && ids.isJsonArray() && preferences.has(user)) {
            for (JsonElement pref : preferences.getAsJsonArray(user)) {
                if (ids.getAsJsonArray().contains(pref.getAsJsonObject().get("bookId"))) {
                    out.add(pref);
                }
            }
        }
        return Json.ok(out);
    }

    private void store(String user, JsonObject collection) {
        JsonElement name = collection.get("name");
        if (name != null && !name.isJsonNull()) {
            Map<String, JsonObject> own = collections.computeIfAbsent(user, u -> new LinkedHashMap<>());
            own.remove(name.getAsString());
            own.put(name.getAsString(), collection);
        }
    }

    private JsonArray list(String user) {
        JsonArray out = new JsonArray();
        Map<String, JsonObject> own = collections.get(user);
        if (own != null) {
            List<JsonObject> newestFirst = new ArrayList<>(own.values());
            Collections.reverse(newestFirst);
            newestFirst.forEach(out::add);
        }
        return out;
    }

    private static String bearer(RecordedRequest request) {
        String header = request.getHeader("Authorization");
        if (header == null || !header.startsWith("Bearer ") || header.length() <= 7) {
            return null;
        }
        return header.substring(7);
    }
}
