package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the channels back end (channels SDK): courses, users, freemium
 * counters, asset views, course statistics, course content (table of contents, also in the host app's form, topics, assets), My course recommendations, the user's completion of assets and enrollment data, enrollment schools, flashcard sets, search in a course, the AI tutor's popular questions and the CDN's AI explanations of
 * questions, a course's active learners and each user's recent courses (for the host's Braze attributes), signed links of video-stream (Clutch) assets. Data comes from stubdata/channels/; what the app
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
    /** The key the stand-in CDN signs its video-stream links with. */
    private static final String CDN_SIGNING_KEY = "stand-in-cdn-key";
    private final int freemiumLimit = Json.data("channels/freemium.json").getAsJsonObject().get("limit").getAsInt();

    /** "asset/flow" -> views counted. */
    private final Map<String, Integer> views = new HashMap<>();
    /** token -> course -> assets opened. */
    private final Map<String, Map<String, Set<String>>> freemium = new HashMap<>();
    /** token -> course -> asset id -> completion (answerId, answerAttempts, completed). */
    private final Map<String, Map<String, Map<String, JsonObject>>> completion = new HashMap<>();
    /** token -> course -> the user's enrollment steps (school, course, section, textbook). */
    private final Map<String, Map<String, JsonObject>> enrollments = new HashMap<>();
    /** token -> course -> assets viewed, most recent first (chapterId, topicId, assetId, type). */
    private final Map<String, Map<String, List<JsonObject>>> recent = new HashMap<>();
    /** token -> course -> asset id -> the user's vote (1 up, -1 down). */
    private final Map<String, Map<String, Map<String, Integer>>> ranks = new HashMap<>();
    /** token -> set id -> answers (term id -> known). */
    private final Map<String, Map<String, JsonObject>> answers = new HashMap<>();
    /** user id -> the courses the user was registered as an active learner of, most recent first. */
    private final Map<String, List<String>> activeCourses = new HashMap<>();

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
                && content.has(p.get(2)) && !p.get(2).startsWith("_")
                && (p.size() == 3 || p.get(3).equals("problemAssets") || p.get(3).equals("updatetime"))) {
            return courseContent(content.getAsJsonObject(p.get(2)), p.size() == 3 ? "" : p.get(3));
        }
        if (p.size() == 4 && p.get(0).equals("v1") && p.get(1).equals("courses") && p.get(3).equals("stats")
                && method.equals("GET") && content.has(p.get(2)) && !p.get(2).startsWith("_")) {
            return statistics(p.get(2));
        }
        if (p.size() == 7 && p.get(0).equals("v1") && p.get(1).equals("courses") && p.get(3).equals("chapters")
                && p.get(5).equals("assets") && p.get(6).equals("metadata") && method.equals("GET")) {
            return assetStats(p.get(2), url.queryParameter("tocId"), p.get(4));
        }
        if (p.size() == 5 && p.get(0).equals("v1") && p.get(1).equals("recommendations") && p.get(3).equals("courses")
                && content.has(p.get(4)) && !p.get(4).startsWith("_")) {
            return recommendations(request, token, p.get(2), p.get(4), url.queryParameter("tocId"));
        }
        if (p.size() == 4 && p.get(1).equals("courses") && p.get(3).equals("enrollmentData")) {
            return enrollmentData(request, token, p.get(2));
        }
        if (p.size() == 6 && p.get(0).equals("v1") && p.get(1).equals("courses") && p.get(3).equals("topic")
                && p.get(5).equals("problemAssets") && method.equals("GET") && content.has(p.get(2)) && !p.get(2).startsWith("_")) {
            return topicProblems(p.get(2), p.get(4));
        }
        if (p.size() == 6 && p.get(0).equals("v1") && p.get(1).equals("courses") && p.get(3).equals("topics")
                && p.get(5).equals("learn") && method.equals("GET") && content.has(p.get(2)) && !p.get(2).startsWith("_")) {
            return learnPath(p.get(2), p.get(4));
        }
        if (p.size() == 4 && p.get(0).equals("api") && p.get(1).equals("channels") && p.get(3).equals("toc")
                && method.equals("GET") && content.has(p.get(2)) && !p.get(2).startsWith("_")) {
            return hostToc(token, p.get(2));
        }
        if (p.size() == 6 && p.get(0).equals("v1") && p.get(1).equals("courses") && p.get(3).equals("assets")
                && p.get(5).equals("signed-url") && method.equals("GET") && content.has(p.get(2)) && !p.get(2).startsWith("_")) {
            return signedUrl(p.get(2), p.get(4));
        }
        if (p.size() == 7 && p.get(0).equals("v1") && p.get(1).equals("courses") && p.get(3).equals("assets")
                && p.get(5).equals("rank") && method.equals("PUT")) {
            return vote(token, p.get(2), p.get(4), p.get(6));
        }
        if (p.size() >= 4 && p.get(0).equals("v1") && p.get(1).equals("courses")
                && (p.contains("userdata") || p.contains("completed") || p.contains("answer"))) {
            return completion(request, token, p);
        }
        if (p.size() == 5 && p.get(0).equals("v1") && p.get(1).equals("courses") && p.get(3).equals("users")
                && p.get(4).equals("active") && method.equals("POST")) {
            return registerActiveLearner(request, token, p.get(2));
        }
        if (p.size() == 4 && p.get(0).equals("v1") && p.get(1).equals("users") && p.get(3).equals("recentCourses")
                && method.equals("GET")) {
            if (token == null) {
                return Json.error(401, "sign-in required");
            }
            JsonArray out = new JsonArray();
            activeCourses.getOrDefault(p.get(2), List.of()).forEach(out::add);
            return Json.ok(out);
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

    /**
     * POST v1/courses/{c}/users/active with {"userId"}: the user is an active learner of the course, which leads the
     * user's recent courses (GET v1/users/{userId}/recentCourses).
     */
    private MockResponse registerActiveLearner(RecordedRequest request, String token, String courseId) {
        if (token == null) {
            return Json.error(401, "sign-in required");
        }
        boolean listed = false;
        for (JsonElement c : courses.getAsJsonArray("courses")) {
            listed |= c.getAsJsonObject().get("courseName").getAsString().equals(courseId);
        }
        if (!listed) {
            return Json.error(404, "no course " + courseId);
        }
        JsonObject body = Json.GSON.fromJson(request.getBody().readUtf8(), JsonObject.class);
        if (body == null || !body.has("userId") || body.get("userId").getAsString().isEmpty()) {
            return Json.error(400, "userId required");
        }
        List<String> mine = activeCourses.computeIfAbsent(body.get("userId").getAsString(), u -> new ArrayList<>());
        mine.remove(courseId);
        mine.add(0, courseId);
        return new MockResponse().setResponseCode(204);
    }

    /**
     * The signed-in user's completion of a course's assets: GET v1/courses/{c}/userdata (all) or
     * v1/courses/{c}/chapters/{ch}/userdata?tocId= (the chapter's assets), PUT .../type/{t}/assets/{a}/completed/{bool},
     * PUT .../type/{t}/assets/{a}/answer/{answerId} (chosen answer, kept in the attempts), DELETE .../assets/{a}/answer.
     */
    private MockResponse completion(RecordedRequest request, String token, List<String> p) {
        if (token == null) {
            return Json.error(401, "sign-in required");
        }
        String method = request.getMethod();
        Map<String, JsonObject> mine = completion.computeIfAbsent(token, t -> new HashMap<>())
                .computeIfAbsent(p.get(2), c -> new HashMap<>());
        if (method.equals("GET") && p.get(p.size() - 1).equals("userdata")) {
            Set<String> inChapter = p.size() == 6 && p.get(3).equals("chapters")
                    ? chapterAssets(p.get(2), request.getRequestUrl().queryParameter("tocId"), p.get(4)) : null;
            JsonObject assets = new JsonObject();
            mine.forEach((asset, info) -> {
                if (inChapter == null || inChapter.contains(asset)) {
                    assets.add(asset, info.deepCopy());
                }
            });
            ranks.getOrDefault(token, Map.of()).getOrDefault(p.get(2), Map.of()).forEach((asset, rank) -> {
                if (inChapter == null || inChapter.contains(asset)) {
                    if (!assets.has(asset)) {
                        assets.add(asset, new JsonObject());
                    }
                    assets.getAsJsonObject(asset).addProperty("userRank", rank);
                }
            });
            JsonObject body = new JsonObject();
            body.add("assets", assets);
            return Json.ok(body);
        }
        if (method.equals("PUT") && p.size() == 9 && p.get(3).equals("type") && p.get(5).equals("assets")) {
            JsonObject info = mine.computeIfAbsent(p.get(6), a -> {
                JsonObject o = new JsonObject();
                o.add("answerAttempts", new JsonArray());
                o.addProperty("completed", false);
                return o;
            });
            if (p.get(7).equals("completed")) {
                info.addProperty("completed", Boolean.parseBoolean(p.get(8)));
                info.addProperty("flow", p.get(4));
            } else if (p.get(7).equals("answer")) {
                info.addProperty("answerId", p.get(8));
                info.getAsJsonArray("answerAttempts").add(p.get(8));
            } else {
                return null;
            }
            return new MockResponse().setResponseCode(204);
        }
        if (method.equals("DELETE") && p.size() == 6 && p.get(3).equals("assets") && p.get(5).equals("answer")) {
            JsonObject info = mine.get(p.get(4));
            if (info != null) {
                info.remove("answerId");
                info.add("answerAttempts", new JsonArray());
                info.addProperty("completed", false);
            }
            return new MockResponse().setResponseCode(204);
        }
        return null;
    }

    /**
     * My course recommendations of a course: its layout (section names), startWith (the guided path of the first topic
     * of the table of contents), recentAssets (GET: what the user viewed, most recent first, at most ten; POST: records a
     * view). Assets are answered as the recommendation items the app lists.
     */
    private MockResponse recommendations(RecordedRequest request, String token, String what, String courseId, String tocId) {
        JsonObject course = content.getAsJsonObject(courseId);
        String method = request.getMethod();
        if (what.equals("layout") && method.equals("GET")) {
            return Json.ok(course.get("myCourseLayout"));
        }
        JsonObject toc = course.getAsJsonObject("tocs").getAsJsonObject(tocId == null ? "" : tocId);
        if (toc == null) {
            return Json.error(404, "no toc " + tocId + " in " + courseId);
        }
        if (what.equals("startWith") && method.equals("GET")) {
            JsonArray out = new JsonArray();
            JsonObject chapter = toc.getAsJsonArray("chapters").get(0).getAsJsonObject();
            String topicId = chapter.getAsJsonArray("topics").get(0).getAsJsonObject().get("id").getAsString();
            JsonObject topic = course.getAsJsonObject("topics").getAsJsonObject(topicId);
            for (JsonElement path : topic.getAsJsonArray("guided")) {
                for (JsonElement asset : path.getAsJsonObject().getAsJsonArray("assets")) {
                    out.add(recommendation(course, courseId, token, chapter, topic, asset.getAsString(), "GUIDED"));
                }
            }
            return Json.ok(out);
        }
        if (!what.equals("recentAssets")) {
            return null;
        }
        if (token == null) {
            return Json.error(401, "sign-in required");
        }
        List<JsonObject> mine = recent.computeIfAbsent(token, t -> new HashMap<>()).computeIfAbsent(courseId, c -> new ArrayList<>());
        if (method.equals("POST")) {
            JsonObject viewed = Json.GSON.fromJson(request.getBody().readUtf8(), JsonObject.class);
            if (viewed == null || !viewed.has("assetId")) {
                return Json.error(400, "assetId missing");
            }
            mine.removeIf(v -> v.get("assetId").equals(viewed.get("assetId")));
            mine.add(0, viewed);
            return new MockResponse().setResponseCode(204);
        }
        JsonArray out = new JsonArray();
        for (JsonObject viewed : mine.subList(0, Math.min(10, mine.size()))) {
            JsonObject chapter = null;
            for (JsonElement c : toc.getAsJsonArray("chapters")) {
                if (c.getAsJsonObject().get("id").equals(viewed.get("chapterId"))) {
                    chapter = c.getAsJsonObject();
                }
            }
            JsonObject topic = course.getAsJsonObject("topics").getAsJsonObject(viewed.get("topicId").getAsString());
            if (chapter != null && topic != null) {
                out.add(recommendation(course, courseId, token, chapter, topic, viewed.get("assetId").getAsString(),
                        viewed.has("type") ? viewed.get("type").getAsString() : "EXPLORE"));
            }
        }
        return Json.ok(out);
    }

    /** One asset as a My course recommendation item, with the user's completion of it. */
    private JsonObject recommendation(JsonObject course, String courseId, String token, JsonObject chapter, JsonObject topic,
            String assetId, String type) {
        JsonObject asset = course.getAsJsonObject("assets").getAsJsonObject(assetId);
        JsonObject params = asset == null ? new JsonObject() : asset.getAsJsonObject("params");
        JsonObject o = new JsonObject();
        o.addProperty("assetId", assetId);
        o.addProperty("type", type);
        if (asset != null) {
            o.add("assetType", asset.get("type"));
        }
        o.add("assetDuration", params.get("duration"));
        o.add("thumbUrl", params.get("thumbUrl"));
        o.add("assetTitle", params.get("title"));
        o.add("topicId", topic.get("id"));
        o.add("topicTitle", topic.get("title"));
        o.add("chapterTitle", chapter.get("title"));
        JsonObject done = token == null ? null
                : completion.getOrDefault(token, new HashMap<>()).getOrDefault(courseId, new HashMap<>()).get(assetId);
        o.addProperty("assetCompleted", done != null && done.get("completed").getAsBoolean());
        return o;
    }

    /**
     * The user's enrollment in a course: POST v1/courses/{c}/enrollmentData stores the steps taken, GET
     * v2/courses/{c}/enrollmentData answers them (a user who has not started is at step 0, unfinished), with the toc of
     * the course's textbook that has the chosen ISBN.
     */
    private MockResponse enrollmentData(RecordedRequest request, String token, String courseId) {
        if (token == null) {
            return Json.error(401, "sign-in required");
        }
        Map<String, JsonObject> mine = enrollments.computeIfAbsent(token, t -> new HashMap<>());
        if (request.getMethod().equals("POST")) {
            JsonObject body = Json.GSON.fromJson(request.getBody().readUtf8(), JsonObject.class);
            if (body == null) {
                return Json.error(400, "enrollment data missing");
            }
            mine.put(courseId, body);
            return Json.ok(body);
        }
        if (!request.getMethod().equals("GET")) {
            return null;
        }
        JsonObject out = mine.containsKey(courseId) ? mine.get(courseId).deepCopy() : new JsonObject();
        if (!out.has("activeStep")) {
            out.addProperty("activeStep", 0);
            out.addProperty("finished", false);
        }
        JsonObject course = content.has(courseId) ? content.getAsJsonObject(courseId) : null;
        if (course != null && out.has("textbookISBN") && course.has("textbooks")) {
            for (Map.Entry<String, JsonElement> book : course.getAsJsonObject("textbooks").entrySet()) {
                JsonObject details = book.getValue().getAsJsonObject().getAsJsonObject("details");
                if (details.has("isbn") && details.get("isbn").equals(out.get("textbookISBN"))) {
                    out.add("tocId", details.get("tocId"));
                }
            }
        }
        return Json.ok(out);
    }

    /** Views (per flow), completions and votes by all users of each asset of a chapter; comments are not kept here. */
    private MockResponse assetStats(String courseId, String tocId, String chapterId) {
        Set<String> assets = chapterAssets(courseId, tocId, chapterId);
        JsonArray out = new JsonArray();
        for (String asset : assets == null ? new LinkedHashSet<String>() : assets) {
            out.add(assetStat(courseId, asset));
        }
        return Json.ok(out);
    }

    /**
     * A topic's learn path for the start-studying widget (topic "first": the first topic of the course's default table
     * of contents): the topic with its guided assets, and those assets.
     */
    private MockResponse learnPath(String courseId, String topicId) {
        JsonObject course = content.getAsJsonObject(courseId);
        if (topicId.equals("first")) {
            String tocId = course.getAsJsonObject("details").get("defaultToc").getAsString();
            JsonObject chapter = course.getAsJsonObject("tocs").getAsJsonObject(tocId).getAsJsonArray("chapters").get(0).getAsJsonObject();
            topicId = chapter.getAsJsonArray("topics").get(0).getAsJsonObject().get("id").getAsString();
        }
        JsonObject topic = course.getAsJsonObject("topics").getAsJsonObject(topicId);
        if (topic == null) {
            return Json.error(404, "no topic " + topicId + " in " + courseId);
        }
        JsonArray ids = new JsonArray();
        JsonObject assets = new JsonObject();
        for (JsonElement path : topic.getAsJsonArray("guided")) {
            for (JsonElement asset : path.getAsJsonObject().getAsJsonArray("assets")) {
                ids.add(asset);
                assets.add(asset.getAsString(), course.getAsJsonObject("assets").get(asset.getAsString()));
            }
        }
        JsonObject learn = new JsonObject();
        learn.add("id", topic.get("id"));
        learn.add("title", topic.get("title"));
        learn.add("assets", ids);
        JsonObject out = new JsonObject();
        out.addProperty("channelId", courseId);
        out.add("topic", learn);
        out.add("assets", assets);
        return Json.ok(out);
    }

    /**
     * The host app's table of contents of a channel (api/channels/{c}/toc, read by its start-studying card): the
     * course's default toc with each topic's title, and the topic of the user's most recent view in the course.
     */
    private MockResponse hostToc(String token, String courseId) {
        JsonObject course = content.getAsJsonObject(courseId);
        JsonObject toc = course.getAsJsonObject("tocs").getAsJsonObject(course.getAsJsonObject("details").get("defaultToc").getAsString());
        JsonArray chapters = new JsonArray();
        for (JsonElement c : toc.getAsJsonArray("chapters")) {
            JsonObject chapter = c.getAsJsonObject().deepCopy();
            JsonArray topics = new JsonArray();
            for (JsonElement t : chapter.getAsJsonArray("topics")) {
                JsonObject topic = t.getAsJsonObject().deepCopy();
                JsonObject full = course.getAsJsonObject("topics").getAsJsonObject(topic.get("id").getAsString());
                if (full != null) {
                    topic.add("title", full.get("title"));
                }
                topics.add(topic);
            }
            chapter.add("topics", topics);
            chapters.add(chapter);
        }
        JsonObject out = new JsonObject();
        out.add("details", toc.get("details"));
        out.add("chapters", chapters);
        out.add("chapterPDFUrls", toc.get("chapterPdfUrls"));
        List<JsonObject> mine = recent.getOrDefault(token, Map.of()).getOrDefault(courseId, List.of());
        if (!mine.isEmpty()) {
            out.add("userRecentTopicId", mine.get(0).get("topicId"));
        }
        return Json.ok(out);
    }

    /** A topic's practice problems for the practice widget: the topic's problem ids and those problems. */
    private MockResponse topicProblems(String courseId, String topicId) {
        JsonObject problems = content.getAsJsonObject(courseId).getAsJsonObject("problemAssets");
        JsonArray ids = problems.getAsJsonObject("topics").getAsJsonArray(topicId);
        JsonObject assets = new JsonObject();
        for (JsonElement id : ids == null ? new JsonArray() : ids) {
            assets.add(id.getAsString(), problems.getAsJsonObject("assets").get(id.getAsString()));
        }
        JsonObject topics = new JsonObject();
        topics.add(topicId, ids == null ? new JsonArray() : ids);
        JsonObject out = new JsonObject();
        out.add("assets", assets);
        out.add("topics", topics);
        return Json.ok(out);
    }

    /** The signed-in user's vote on an asset (1, -1, or 0 to take it back); answers the asset's stats. */
    private MockResponse vote(String token, String courseId, String asset, String rank) {
        if (token == null) {
            return Json.error(401, "sign-in required");
        }
        int vote;
        try {
            vote = Integer.parseInt(rank);
        } catch (NumberFormatException e) {
            return Json.error(400, "rank " + rank);
        }
        if (vote < -1 || vote > 1) {
            return Json.error(400, "rank " + rank);
        }
        Map<String, Integer> mine = ranks.computeIfAbsent(token, t -> new HashMap<>()).computeIfAbsent(courseId, c -> new HashMap<>());
        if (vote == 0) {
            mine.remove(asset);
        } else {
            mine.put(asset, vote);
        }
        return Json.ok(assetStat(courseId, asset));
    }

    private JsonObject assetStat(String courseId, String asset) {
        int explore = 0;
        int guided = 0;
        for (Map<String, Map<String, JsonObject>> user : completion.values()) {
            JsonObject info = user.getOrDefault(courseId, new HashMap<>()).get(asset);
            if (info != null && info.has("flow") && info.get("completed").getAsBoolean()) {
                if (info.get("flow").getAsString().equals("guided")) {
                    guided++;
                } else {
                    explore++;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", asset);
        o.addProperty("views", views.getOrDefault(asset + "/explore", 0));
        o.addProperty("views_guided", views.getOrDefault(asset + "/guided", 0));
        o.addProperty("completed", explore);
        o.addProperty("completed_guided", guided);
        int rank = 0;
        for (Map<String, Map<String, Integer>> user : ranks.values()) {
            rank += user.getOrDefault(courseId, Map.of()).getOrDefault(asset, 0);
        }
        o.addProperty("rank", rank);
        o.addProperty("comments", 0);
        return o;
    }

    /**
     * A course's statistics (My course): its videos, practice problems and topics counted in its content, the users
     * who have opened or completed any of its assets here, and its guided tutors.
     */
    private MockResponse statistics(String courseId) {
        JsonObject course = content.getAsJsonObject(courseId);
        int videos = 0;
        for (Map.Entry<String, JsonElement> asset : course.getAsJsonObject("assets").entrySet()) {
            String type = asset.getValue().getAsJsonObject().get("type").getAsString();
            if (type.equals("youtube") || type.equals("boclips") || type.equals("pearson-videos") || type.equals("video-stream")) {
                videos++;
            }
        }
        JsonObject problems = course.getAsJsonObject("problemAssets");
        Set<String> learners = new LinkedHashSet<>();
        completion.forEach((token, mine) -> { if (!mine.getOrDefault(courseId, Map.of()).isEmpty()) learners.add(token); });
        freemium.forEach((token, mine) -> { if (!mine.getOrDefault(courseId, Set.of()).isEmpty()) learners.add(token); });
        recent.forEach((token, mine) -> { if (!mine.getOrDefault(courseId, List.of()).isEmpty()) learners.add(token); });
        JsonArray tutors = new JsonArray();
        JsonObject details = course.getAsJsonObject("details");
        for (JsonElement t : details.has("guidedTutors") ? details.getAsJsonArray("guidedTutors") : new JsonArray()) {
            JsonObject tutor = new JsonObject();
            for (String key : new String[] {"id", "name", "thumb", "seoUrl"}) {
                tutor.add(key, t.getAsJsonObject().get(key));
            }
            tutors.add(tutor);
        }
        JsonObject out = new JsonObject();
        out.addProperty("videosCount", videos);
        out.addProperty("problemsCount", problems == null || !problems.has("assets") ? 0 : problems.getAsJsonObject("assets").size());
        out.addProperty("conceptsCount", course.getAsJsonObject("topics").size());
        out.addProperty("activeUsersCount", learners.size());
        out.add("tutors", tutors);
        return Json.ok(out);
    }

    /** Assets of a chapter's topics (explore sections and learn paths) in a course's table of contents; null when unknown. */
    private Set<String> chapterAssets(String courseId, String tocId, String chapterId) {
        JsonObject course = content.has(courseId) ? content.getAsJsonObject(courseId) : null;
        JsonObject toc = course == null || tocId == null ? null : course.getAsJsonObject("tocs").getAsJsonObject(tocId);
        if (toc == null) {
            return null;
        }
        Set<String> out = new LinkedHashSet<>();
        for (JsonElement chapter : toc.getAsJsonArray("chapters")) {
            if (!chapter.getAsJsonObject().get("id").getAsString().equals(chapterId)) {
                continue;
            }
            for (JsonElement ref : chapter.getAsJsonObject().getAsJsonArray("topics")) {
                JsonObject topic = course.getAsJsonObject("topics").getAsJsonObject(ref.getAsJsonObject().get("id").getAsString());
                if (topic == null) {
                    continue;
                }
                for (String part : new String[] {"channels", "guided"}) {
                    JsonArray list = topic.getAsJsonArray(part);
                    for (JsonElement e : list == null ? new JsonArray() : list) {
                        JsonObject o = e.getAsJsonObject();
                        if (o.has("assets")) {
                            o.getAsJsonArray("assets").forEach(a -> out.add(a.getAsString()));
                        }
                        if (o.has("sections")) {
                            o.getAsJsonArray("sections").forEach(sec ->
                                    sec.getAsJsonObject().getAsJsonArray("assets").forEach(a -> out.add(a.getAsString())));
                        }
                    }
                }
            }
        }
        return out;
    }

    /**
     * GET v1/courses/{c}/assets/{a}/signed-url: a playback link of the course's video-stream (Clutch) asset that stays
     * good for an hour: its url with the expiry and an HMAC-SHA256 signature of both under the CDN's key.
     */
    private MockResponse signedUrl(String courseId, String assetId) {
        JsonObject assets = content.getAsJsonObject(courseId).getAsJsonObject("assets");
        JsonObject asset = assets == null || !assets.has(assetId) ? null : assets.getAsJsonObject(assetId);
        if (asset == null || !asset.get("type").getAsString().equals("video-stream")) {
            return Json.error(404, "no video stream " + courseId + "/" + assetId);
        }
        String url = asset.getAsJsonObject("params").get("url").getAsString();
        long expires = System.currentTimeMillis() / 1000 + 3600;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(CDN_SIGNING_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder signature = new StringBuilder();
            for (byte b : mac.doFinal((url + "|" + expires).getBytes(StandardCharsets.UTF_8))) {
                signature.append(String.format("%02x", b));
            }
            JsonObject out = new JsonObject();
            out.addProperty("url", url + "?expires=" + expires + "&signature=" + signature);
            return Json.ok(out);
        } catch (GeneralSecurityException e) {
            return Json.error(500, e.toString());
        }
    }

    /** A course's content (details, tocs, topics, assets, textbooks), its practice problems or its update time. */
    private static MockResponse courseContent(JsonObject course, String part) {
        switch (part) {
            case "": {
                JsonObject body = new JsonObject();
                for (String key : new String[] {"details", "tocs", "topics", "assets", "globals", "textbooks"}) {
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
