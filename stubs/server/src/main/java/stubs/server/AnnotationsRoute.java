package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the reader's annotation service (part R8, AnnotationSyncApi): the signed-in user's highlights,
 * custom notes and bookmarks (the X-Authorization token names the user through SignInRoute's sessions; 401
 * without one). Notes start from stubdata/annotations/annotations.json and are kept in memory.
 * POST annotations {"notes":[...]} stores each note under a new noteId (successResults: offlineId, index, id; a
 * note without bookId or annotationType is a failure); PUT annotations updates the user's notes named by noteId;
 * DELETE annotations?noteId= marks the note Deleted; GET annotations?[courseId]&[annotationType=a,b]&lastSyncTime
 * &[shared]&offset&limit: the user's notes (with shared=true also the notes shared in that course) changed after
 * lastSyncTime (serverUpdatedTime), oldest change first, paged ({isLast, response}).
 */
public final class AnnotationsRoute implements Route {
    private final List<JsonObject> notes = new ArrayList<>();
    private long clock;
    private int next = 1;

    public AnnotationsRoute() {
        for (JsonElement n : Json.data("annotations/annotations.json").getAsJsonObject().getAsJsonArray("notes")) {
            JsonObject note = n.getAsJsonObject().deepCopy();
            notes.add(note);
            clock = Math.max(clock, Long.parseLong(note.get("serverUpdatedTime").getAsString()));
        }
    }

    @Override
    public synchronized MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url == null) {
            return null;
        }
        List<String> s = url.pathSegments();
        if (!"annotations".equals(s.get(s.size() - 1))) {
            return null;
        }
        String user = SignInRoute.userOf(request.getHeader("X-Authorization"));
        if (user == null) {
            return Json.error(401, "unauthorized");
        }
        switch (request.getMethod()) {
            case "GET":
                return list(url, user);
            case "POST":
            case "PUT":
                return save(request.getBody().readUtf8(), user, "POST".equals(request.getMethod()));
            case "DELETE":
                return delete(url.queryParameter("noteId"), user);
            default:
                return null;
        }
    }

    private MockResponse list(HttpUrl url, String user) {
        String courseId = url.queryParameter("courseId");
        String types = url.queryParameter("annotationType");
        boolean shared = "true".equals(url.queryParameter("shared"));
        long since = number(url.queryParameter("lastSyncTime"));
        int offset = (int) number(url.queryParameter("offset"));
        String limitParam = url.queryParameter("limit");
        int limit = limitParam == null ? 100 : Integer.parseInt(limitParam);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject note : notes) {
            boolean own = user.equals(text(note, "userId"));
            boolean sharedHere = shared && courseId != null && note.has("shared") && note.get("shared").getAsBoolean();
            if ((!own && !sharedHere) || (courseId != null && !courseId.equals(text(note, "courseId")))) {
                continue;
            }
            if (types != null && Arrays.stream(types.split(",")).noneMatch(t -> t.trim().equalsIgnoreCase(text(note, "annotationType")))) {
                continue;
            }
            if (number(text(note, "serverUpdatedTime")) > since) {
                found.add(note);
            }
        }
        found.sort((a, b) -> Long.compare(number(text(a, "serverUpdatedTime")), number(text(b, "serverUpdatedTime"))));
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            page.add(found.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("isLast", offset + limit >= found.size());
        out.add("response", page);
        return Json.ok(out);
    }

    private MockResponse save(String body, String user, boolean create) {
        JsonArray sent = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("notes");
        JsonArray done = new JsonArray();
        JsonArray failed = new JsonArray();
        for (int i = 0; i < sent.size(); i++) {
            JsonObject note = sent.get(i).getAsJsonObject();
            JsonObject stored = create ? null : find(text(note, "noteId"), user);
            if (create ? text(note, "bookId") == null || text(note, "annotationType") == null : stored == null) {
                failed.add(create ? String.valueOf(i) : String.valueOf(text(note, "noteId")));
                continue;
            }
            JsonObject saved = note.deepCopy();
            saved.addProperty("noteId", create ? "note-n" + next++ : text(stored, "noteId"));
            saved.addProperty("userId", user);
            if (!saved.has("status")) {
                saved.addProperty("status", create ? "Active" : text(stored, "status"));
            }
            saved.addProperty("serverUpdatedTime", String.valueOf(tick()));
            if (stored != null) {
                notes.remove(stored);
            }
            notes.add(saved);
            JsonObject result = new JsonObject();
            result.add("offlineId", note.get("offlineId"));
            result.addProperty("index", String.valueOf(i));
            result.addProperty("id", text(saved, "noteId"));
            done.add(result);
        }
        JsonObject out = new JsonObject();
        boolean failure = done.size() == 0 && failed.size() > 0;
        out.addProperty("status", failure ? "Failure" : "Success");
        out.addProperty("message", failure ? "no note saved" : done.size() + " saved");
        out.add("successResults", done);
        out.add("failureResults", failed);
        return Json.ok(out);
    }

    private MockResponse delete(String noteId, String user) {
        JsonObject stored = find(noteId, user);
        JsonObject result = new JsonObject();
        result.addProperty("id", noteId);
        JsonObject out = new JsonObject();
        JsonArray done = new JsonArray();
        JsonArray failed = new JsonArray();
        if (stored == null) {
            failed.add(result);
        } else {
            stored.addProperty("status", "Deleted");
            stored.addProperty("serverUpdatedTime", String.valueOf(tick()));
            done.add(result);
        }
        out.addProperty("status", stored == null ? "Failure" : "Success");
        out.addProperty("message", stored == null ? "no note " + noteId : "deleted");
        out.add("successResults", done);
        out.add("failureResults", failed);
        return Json.ok(out);
    }

    /** The user's own note of this id, or null. */
    private JsonObject find(String noteId, String user) {
        for (JsonObject note : notes) {
            if (noteId != null && noteId.equals(text(note, "noteId")) && user.equals(text(note, "userId"))) {
                return note;
            }
        }
        return null;
    }

    /** A server time later than every earlier one. */
    private long tick() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long number(String s) {
        try {
            return s == null ? 0L : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
