package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the channels back end (channels SDK, parts M1-M3): courses, users, freemium
 * counters, asset views, course content (table of contents, topics, assets), enrollment schools, flashcard sets, search in a course, the AI tutor's popular questions and the CDN's AI explanations of
 * questions. Data comes from stubdata/channels/; what the app
 * writes (freemium assets, flashcard answers) is kept in memory per signed-in user (the bearer token).
 */
public final class ChannelsRoute implements Route {
    private final JsonObject courses = Json.data("channels/courses.json").getAsJsonObject();
    private final JsonObject content = Json.data("channels/course-content.json").getAsJsonObject();
    private final JsonObject users = Json.data("channels/users.json").getAsJsonObject();
    private final JsonObject schools = Json.data("channels/schools.json").getAsJsonObject();
    private final JsonArray flashcardSets = Json.data("channels/flashcards.json").getAsJsonObject().getAsJsonArray("sets");
    private final JsonObject explanations = Json.data("channels/ai-explanations.json").getAsJsonObject();
    private final JsonObject search = Json.data("channels/search.json").getAsJsonObject();
    private final JsonObject tutorQuestions = Json.data("channels/brisabex-questions.json").getAsJsonObject();
    private final int freemiumLimit = Json.data("channels/freemium.json").getAsJsonObject().get("limit").getAsInt();

    /** "asset/flow" -> views counted. */
    private final Map<String, Integer> views = new HashMap<>();
    /** token -> course -> assets opened. */
    private final Map<String, Map<String, Set<String>>> freemium = new HashMap<>();
    /** token -> set id -> answers (term id -> known). */
    private final Map<String, Map<String, JsonObject>> answers = new HashMap<>();

    @Override
    public synchronized MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url == null) {
            return null;
        }
        List<String> p = new ArrayList<>(url.pathSegments());
        p.removeIf(String::isEmpty);
        String method = request.getMethod();
        String token = bearer(request);

        if (p.size() == 2 && p.get(0).equals("v1") && p.get(1).equals("courses") && method.equals("GET")) {
            JsonObject body = new JsonObject();
            body.add("groups", courses.get("groups"));
            body.add("courses", courses.get("courses"));
            return Json.ok(body);
        }
        if (p.size() >= 3 && p.size() <= 4 && p.get(0).equals("v1") && p.get(1).equals("courses") && method.equals("GET")
                && content.has(p.get(2)) && !p.get(2).startsWith("_")) {
            return courseContent(content.getAsJsonObject(p.get(2)), p.size() == 3 ? "" : p.get(3));
        }
        if (p.size() == 3 && p.get(0).equals("v1") && p.get(1).equals("users") && method.equals("GET")) {
            if (token == null) {
                return Json.error(401, "sign-in required");
            }
            JsonElement user = users.get(p.get(2));
            return user == null ? Json.error(404, "no user " + p.get(2)) : Json.ok(user);
        }
        if (p.size() == 3 && p.get(0).equals("freemium") && p.get(1).equals("course")) {
            return freemium(request, token, p.get(2));
        }
        if (p.size() >= 2 && p.get(0).equals("v1") && p.get(1).equals("schools") && method.equals("GET")) {
            return schools(url, p);
        }
        if (p.size() == 5 && p.get(0).equals("v1") && p.get(1).equals("assets") && p.get(4).equals("views")
                && method.equals("POST")) {
            views.merge(p.get(2) + "/" + p.get(3), 1, Integer::sum);
            return new MockResponse().setResponseCode(204);
        }
        if (p.size() == 3 && p.get(0).equals("v1") && p.get(1).equals("search") && method.equals("POST")) {
            return search(request, p.get(2));
        }
        if (p.size() == 5 && p.get(0).equals("courses") && p.get(2).equals("assets")
                && p.get(4).equals("ai-explanation.json") && method.equals("GET")) {
            JsonElement course = explanations.get(p.get(1));
            JsonElement text = course == null ? null : course.getAsJsonObject().get(p.get(3));
            if (text == null) {
                return Json.error(404, "no explanation for " + p.get(1) + "/" + p.get(3));
            }
            JsonObject out = new JsonObject();
            out.add("value", text);
            return Json.ok(out);
        }
        if (p.size() == 5 && p.get(0).equals("v1") && p.get(1).equals("courses") && p.get(3).equals("brisabex")
                && p.get(4).equals("popular-questions") && method.equals("GET")) {
            return popularQuestions(p.get(2));
        }
        if (p.size() >= 6 && p.get(0).equals("v1") && p.get(1).equals("courses") && p.contains("flashcards")) {
            return flashcards(request, token, p);
        }
        return null;
    }

    /** A course's content (details, tocs, topics, assets, textbooks), its practice problems or its update time. */
    private static MockResponse courseContent(JsonObject course, String part) {
        switch (part) {
            case "": {
                JsonObject body = new JsonObject();
                for (String key : new String[] {"details", "tocs", "topics", "assets", "textbooks"}) {
                    body.add(key, course.get(key));
                }
                return Json.ok(body);
            }
            case "problemAssets":
                return Json.ok(course.get("problemAssets"));
            case "updatetime": {
                JsonObject body = new JsonObject();
                body.add("courseUpdateTime", course.get("updateTime"));
                body.add("problemAssetsUpdateTime", course.get("updateTime"));
                return Json.ok(body);
            }
            default:
                return null;
        }
    }

    /** The course's AI tutor questions, most asked first (at most five); none for an unknown course. */
    private MockResponse popularQuestions(String courseId) {
        JsonArray out = new JsonArray();
        JsonElement course = tutorQuestions.get(courseId);
        if (course != null) {
            List<Map.Entry<String, JsonElement>> asked = new ArrayList<>(course.getAsJsonObject().entrySet());
            asked.sort((x, y) -> Integer.compare(y.getValue().getAsInt(), x.getValue().getAsInt()));
            asked.stream().limit(5).forEach(e -> out.add(e.getKey()));
        }
        return Json.ok(out);
    }

    /** Topics and assets of the course whose titles hold one of the search terms, a page of each. */
    private MockResponse search(RecordedRequest request, String courseId) {
        JsonObject body = Json.GSON.fromJson(request.getBody().readUtf8(), JsonObject.class);
        if (body == null || !body.has("searchTerms")) {
            return Json.error(400, "searchTerms missing");
        }
        List<String> terms = new ArrayList<>();
        body.getAsJsonArray("searchTerms").forEach(t -> terms.add(t.getAsString().toLowerCase(Locale.ROOT)));
        JsonObject course = search.has(courseId) ? search.getAsJsonObject(courseId) : new JsonObject();
        JsonObject categories = body.has("categories") ? body.getAsJsonObject("categories") : new JsonObject();
        JsonArray topics = new JsonArray();
        for (JsonElement t : course.has("topics") ? course.getAsJsonArray("topics") : new JsonArray()) {
            JsonObject o = t.getAsJsonObject();
            if (matches(terms, o.get("topicTitle"), o.getAsJsonObject("chapter").get("title"))) {
                topics.add(o);
            }
        }
        JsonArray assets = new JsonArray();
        for (JsonElement a : course.has("assets") ? course.getAsJsonArray("assets") : new JsonArray()) {
            JsonObject o = a.getAsJsonObject();
            if (matches(terms, o.getAsJsonObject("params").get("title"))) {
                assets.add(o);
            }
        }
        JsonObject out = new JsonObject();
        out.add("assets", page(assets, categories.getAsJsonObject("assets"), 30));
        out.add("topics", page(topics, categories.getAsJsonObject("topics"), 10));
        return Json.ok(out);
    }

    private static boolean matches(List<String> terms, JsonElement... texts) {
        for (JsonElement text : texts) {
            if (text == null || text.isJsonNull()) {
                continue;
            }
            String lower = text.getAsString().toLowerCase(Locale.ROOT);
            for (String term : terms) {
                if (!term.isEmpty() && lower.contains(term)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** One page of the results from the category's cursor, with the cursor of the next page if any. */
    private static JsonObject page(JsonArray all, JsonObject category, int defaultSize) {
        int cursor = category != null && category.has("cursor") ? category.get("cursor").getAsInt() : 0;
        int size = category != null && category.has("pageSize") ? category.get("pageSize").getAsInt() : defaultSize;
        JsonArray results = new JsonArray();
        for (int i = cursor; i < all.size() && i < cursor + size; i++) {
            results.add(all.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("results", results);
        if (cursor + size < all.size()) {
            out.addProperty("nextPageCursor", cursor + size);
        }
        out.addProperty("total", all.size());
        return out;
    }

    private static String bearer(RecordedRequest request) {
        String header = request.getHeader("Authorization");
        if (header == null || !header.startsWith("Bearer ") || header.length() <= 7) {
            return null;
        }
        return header.substring(7);
    }

    private MockResponse freemium(RecordedRequest request, String token, String courseId) {
        if (token == null) {
            return Json.error(401, "sign-in required");
        }
        Set<String> opened = freemium.computeIfAbsent(token, t -> new HashMap<>())
                .computeIfAbsent(courseId, c -> new LinkedHashSet<>());
        if (request.getMethod().equals("POST")) {
            JsonObject body = Json.GSON.fromJson(request.getBody().readUtf8(), JsonObject.class);
            if (body == null || !body.has("asset")) {
                return Json.error(400, "asset missing");
            }
            String asset = body.get("asset").getAsString();
            boolean ok = opened.contains(asset) || opened.size() < freemiumLimit;
            if (ok) {
                opened.add(asset);
            }
            JsonObject out = new JsonObject();
            out.addProperty("success", ok);
            return Json.ok(out);
        }
        if (request.getMethod().equals("GET")) {
            JsonObject out = new JsonObject();
            JsonArray list = new JsonArray();
            opened.forEach(list::add);
            out.add("assets", list);
            out.addProperty("endedFreemium", opened.size() >= freemiumLimit);
            return Json.ok(out);
        }
        return Json.error(405, "method not allowed");
    }

    private MockResponse schools(HttpUrl url, List<String> p) {
        JsonArray out = new JsonArray();
        if (p.size() == 2) {
            String name = url.queryParameter("name");
            String needle = name == null ? "" : name.toLowerCase(Locale.ROOT);
            for (JsonElement s : schools.getAsJsonArray("schools")) {
                if (s.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT).contains(needle)) {
                    out.add(s);
                }
            }
            return Json.ok(out);
        }
        if (p.size() == 4 && p.get(3).equals("courses")) {
            String subject = url.queryParameter("subject");
            for (JsonElement c : schools.getAsJsonArray("courses")) {
                JsonObject o = c.getAsJsonObject();
                if (o.get("schoolId").getAsString().equals(p.get(2))
                        && (subject == null || o.get("subjectSlug").getAsString().equals(subject))) {
                    out.add(o);
                }
            }
            return Json.ok(out);
        }
        return null;
    }

    private MockResponse flashcards(RecordedRequest request, String token, List<String> p) {
        String courseId = p.get(2);
        String method = request.getMethod();
        // v1/courses/{c}/tocs/{t}/chapters/{ch}/flashcards/sets
        if (p.size() == 9 && p.get(3).equals("tocs") && p.get(5).equals("chapters") && method.equals("GET")) {
            JsonArray out = new JsonArray();
            for (JsonElement s : flashcardSets) {
                JsonObject o = s.getAsJsonObject();
                if (o.get("courseId").getAsString().equals(courseId) && o.get("tocId").getAsString().equals(p.get(4))
                        && o.get("chapterId").getAsString().equals(p.get(6))) {
                    out.add(withProgress(o, token));
                }
            }
            return Json.ok(out);
        }
        // v1/courses/{c}/flashcards/sets/{seoUrl}
        if (p.size() == 6 && p.get(3).equals("flashcards") && p.get(4).equals("sets") && method.equals("GET")) {
            for (JsonElement s : flashcardSets) {
                JsonObject o = s.getAsJsonObject();
                if (o.get("courseId").getAsString().equals(courseId) && o.get("seoUrl").getAsString().equals(p.get(5))) {
                    return Json.ok(withProgress(o, token));
                }
            }
            return Json.error(404, "no set " + p.get(5));
        }
        // v1/courses/{c}/flashcards/sets/{setId}/user-answers
        if (p.size() == 7 && p.get(6).equals("user-answers")) {
            if (token == null) {
                return Json.error(401, "sign-in required");
            }
            Map<String, JsonObject> mine = answers.computeIfAbsent(token, t -> new HashMap<>());
            if (method.equals("PUT")) {
                JsonObject body = Json.GSON.fromJson(request.getBody().readUtf8(), JsonObject.class);
                JsonObject set = findSet(courseId, p.get(5));
                if (set == null || body == null || !body.has("answers")) {
                    return Json.error(set == null ? 404 : 400, "bad answers");
                }
                JsonObject given = body.getAsJsonObject("answers");
                boolean completed = true;
                for (JsonElement term : set.getAsJsonArray("terms")) {
                    completed &= given.has(term.getAsJsonObject().get("id").getAsString());
                }
                JsonObject progress = new JsonObject();
                progress.addProperty("setId", p.get(5));
                progress.addProperty("completed", completed);
                progress.add("answers", given);
                mine.put(p.get(5), progress);
                return new MockResponse().setResponseCode(204);
            }
            if (method.equals("DELETE")) {
                mine.remove(p.get(5));
                return new MockResponse().setResponseCode(204);
            }
        }
        return null;
    }

    private JsonObject findSet(String courseId, String setId) {
        for (JsonElement s : flashcardSets) {
            JsonObject o = s.getAsJsonObject();
            if (o.get("courseId").getAsString().equals(courseId) && o.get("id").getAsString().equals(setId)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject withProgress(JsonObject set, String token) {
        JsonObject copy = set.deepCopy();
        JsonObject stored = token == null ? null : answers.getOrDefault(token, Map.of()).get(set.get("id").getAsString());
        if (stored != null) {
            copy.add("userProgress", stored);
        }
        return copy;
    }
}
