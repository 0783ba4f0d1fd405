/*
 * Every request runs under one lock, so the note list, the export map, the id counter and the
 * clock are shared without interleaving. The clock starts at the largest serverUpdatedTime in the
 * data file, and each save or delete moves it above both its last value and the current time, so a
 * later lastSyncTime still finds every newer change. Export paths are matched before the user
 * check, so an exportId fetch needs no token; every other path must end in annotations. An export
 * builds its PDF at once and keeps it under an id that a later exportId request serves.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the reader's annotation service (AnnotationSyncApi): the signed-in user's highlights,
 * custom notes and bookmarks (the X-Authorization token names the user through SignInRoute's sessions; 401
 * without one). Notes start from stubdata/annotations/annotations.json and are kept in memory.
 * POST annotations {"notes":[...]} stores each note under a new noteId (successResults: offlineId, index, id; a
 * note without bookId or annotationType is a failure); PUT annotations updates the user's notes named by noteId;
 * DELETE annotations?noteId= marks the note Deleted; GET annotations?[courseId]&[annotationType=a,b]&lastSyncTime
 * &[shared]&offset&limit: the user's notes (with shared=true also the notes shared in that course) changed after
 * lastSyncTime (serverUpdatedTime), oldest change first, paged ({isLast, response}).
 * Notes export: GET annotations/export/notes?bookId&[legacyBookId]&[courseId] (the user's active highlights and notes
 * of those books) and POST annotations/export/notes or export/multiNotes {"notesIds":[...]} (the user's notes of those
 * ids) make a PDF of the notes and answer the export ({id, url, requestTime, expectedTime, status}; 404 when no note
 * matches); GET annotations/export/exportId/{id} serves that PDF.
 */
public final class AnnotationsRoute implements Route {
    private final List<JsonObject> notes = new ArrayList<>();
    private final Map<String, byte[]> exports = new HashMap<>();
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
        int e = s.indexOf("export");
        if (e > 0 && "annotations".equals(s.get(e - 1))) {
            return export(request, url, s.subList(e + 1, s.size()));
        }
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

    private MockResponse export(RecordedRequest request, HttpUrl url, List<String> rest) {
        if (rest.size() == 2 && "exportId".equals(rest.get(0))) {
            byte[] pdf = exports.get(rest.get(1));
            return pdf == null ? Json.error(404, "no export " + rest.get(1))
                    : new MockResponse().setHeader("Content-Type", "application/pdf").setBody(new okio.Buffer().write(pdf));
        }
        String user = SignInRoute.userOf(request.getHeader("X-Authorization"));
        if (user == null) {
            return Json.error(401, "unauthorized");
        }
        List<String> ids = null;
        if ("POST".equals(request.getMethod())) {
            ids = new ArrayList<>();
            JsonElement sent = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject().get("notesIds");
            for (JsonElement id : sent == null || sent.isJsonNull() ? new JsonArray() : sent.getAsJsonArray()) {
                ids.add(id.getAsString());
            }
        }
        List<String> books = Arrays.asList(url.queryParameter("bookId"), url.queryParameter("legacyBookId"));
        String courseId = url.queryParameter("courseId");
        List<String> lines = new ArrayList<>();
        for (JsonObject note : notes) {
            boolean wanted = ids != null ? ids.contains(text(note, "noteId"))
                    : books.contains(text(note, "bookId")) && (courseId == null || courseId.equals(text(note, "courseId")))
                    && !"Bookmark".equalsIgnoreCase(text(note, "annotationType"));
            if (!wanted || !user.equals(text(note, "userId")) || !"Active".equalsIgnoreCase(text(note, "status"))) {
                continue;
            }
            JsonObject h = note.has("highlight") ? note.getAsJsonObject("highlight") : new JsonObject();
            lines.add("Page " + text(note, "pageNo") + ": " + (h.has("selectedText") ? text(h, "selectedText") : ""));
            if (h.has("noteText")) {
                lines.add("    " + text(h, "noteText"));
            }
        }
        if (lines.isEmpty()) {
            return Json.error(404, "no notes to export");
        }
        String id = "export-" + (exports.size() + 1);
        exports.put(id, pdf(lines));
        long now = System.currentTimeMillis();
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        String base = url.toString();
        out.addProperty("url", base.substring(0, base.indexOf("annotations/export")) + "annotations/export/exportId/" + id);
        out.addProperty("requestTime", String.valueOf(now));
        out.addProperty("expectedTime", String.valueOf(now + 3000));
        out.addProperty("status", "InProgress");
        return Json.ok(out);
    }

    /** A one-page PDF (Helvetica) holding the lines. */
    private static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 800 Td 14 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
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
