package stubs.server;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the assessment (quiz) back end (QuizApiService,
 * AssessmentService): an activity (question) of an assessment, answering it and its grading
 * status. The questions, answer keys, feedback, points and allowed attempts are in
 * stubdata/assessment/quizzes.json; attempts and the last submission of each activity are kept in
 * memory. An answer is graded against the activity's key: a right answer earns the activity's
 * points; the activity closes when it is answered right or its attempts are used up, and only then
 * is the key sent with the activity and the submission result.
 *
 * Paths: GET courses/{course}/assessments/{assessment}/activities/{activity},
 * POST .../activities/{activity}/submissions ({"id", "key"}), GET .../activities/{activity}/status.
 * An assessment or activity id may be a full URL (encoded into the segment): its last "/" part counts.
 *
 * Also the ACS back end of item analysis (ACSApiService), on stubdata/assessment/acs.json: POST
 * acs/assessments/{assessment}/launch starts an attempt (kept in memory) and answers the assessment's
 * settings and item ids; GET acs/attempts/{attempt}/activities/{item} answers that attempt's item (with the
 * learning aids it offers, if any).
 * POST acs/assessments/{urn}/summary (an assessment embedded in a page, by its URN) also starts an attempt and
 * answers its name, status, attempt id and items with their interaction types. POST
 * acs/assignments/{attempt}/activities/{item}/submit ({type: submission, contentItems: [{id, type:
 * multipleChoiceInteraction, userSelection: [choice positions]} or {id, type: matching or sorting, userResponse: [{binIdRef,
 * choiceIndexes}]} or {id, type: codeInput, userResponse: [lines of code]} or {id, type: textEntryInteraction, userResponse}]})
 * grades the answer against the item's data (correctResponse: choice positions, for matching the choice of each bin, for
 * sorting the choices of each bin in any order, for code input the expected code, for a text entry its correct values;
 * feedback, points, maxTries; tries kept in memory) and answers the item with its graded state.
 * And its writing assignments (journals and shared writing, "journals" in acs.json): GET
 * acs/attempts/{assignment}/activities/{activity} answers the activity with the student's entry (state), POST
 * acs/assignments/{assignment}/activities/{activity}/submit ({type: submission, contentItems: [{type:
 * journalInteraction or sharedWritingInteraction, id, userResponse}]}) keeps an entry within the activity's character
 * limits (400 otherwise) and answers the submitted state. Once the student has posted to a shared writing, its
 * activity also holds the class's posts ("posts" in acs.json) and the student's own post (author: the signed-in
 * user) as discussionpost entries of its part, the class's a page at a time: GET .../activities/{activity}/posts/{interaction}?start&size
 * answers the size posts after index start, with the "load more" pagination while more follow. POST acs/assignments/{assignment}/activities/{activity}/questions/{post}/comments
 * ({id, message}) adds the signed-in user's reply to a post of the activity (kept in memory, shown with the post from then
 * on) and answers the post's comments.
 *
 * Also the media-share back end of submitting media (MediaShareAggregationService, MediaSettingService, AwsService), on
 * stubdata/assessment/mediashare.json; the students' submissions and uploads are kept in memory: GET
 * mobile/sections/{s}/assignments/{a} (the assignment, the media type it asks for, the student's status and submission
 * id), GET .../assignments/{a}/submissions (the class's submissions, then the student's), POST mobile/sections/{s}/submissions
 * (the student's submission is made), PUT .../submissions/{id} (its media and submitted flag), GET mobile/sections/{s}/medias/{m}
 * (an upload's status and URLs), GET sections/{s}/settings (the section's upload key), POST media (an upload is registered:
 * needs the section's key and a media auth token; answers the signed URL on this server that the file is PUT to),
 * PUT upload/{m}/{name} (the file; the upload is then complete) and POST media/sections/{s}/medias of AWS origin (the
 * media item of an upload, by its file name, with its title and description; MediaShareRoute leaves these here); the
 * comments on a submission's media, kept in memory: GET mobile/sections/{s}/comments?commentableType&commentableId (the
 * media's comments, oldest first), POST mobile/sections/{s}/comments (a comment by the signed-in user), PUT and DELETE
 * .../comments/{id} (the writer's own comment); a photo or document of a submission: GET mobile/signedurl?fileName&contextId
 * (an upload of the file for the student's submission: the signed URL on this server that the file is PUT to) and POST
 * mobile/sections/{s}/docs (the uploaded file becomes a document of the submission, listed with its media).
 */
public final class AssessmentRoute implements Route {
    private final JsonObject courses = Json.data("assessment/quizzes.json").getAsJsonObject().getAsJsonObject("courses");
    private final Map<String, Attempts> attempts = new HashMap<>();
    private final JsonObject acs = Json.data("assessment/acs.json").getAsJsonObject().getAsJsonObject("assessments");
    /** ACS attempts: attempt id -> assessment id. */
    private final Map<String, String> acsAttempts = new HashMap<>();
    private final JsonArray users = Json.data("auth/users.json").getAsJsonObject().getAsJsonArray("users");
    private final JsonObject journals = Json.data("assessment/acs.json").getAsJsonObject().getAsJsonObject("journals");
    /** Submitted journal entries: assignment/journal -> the entry. */
    private final Map<String, String> entries = new HashMap<>();
    /** Shared-writing posts of the student: assignment/activity -> the discussionpost entry. */
    private final Map<String, JsonObject> posts = new HashMap<>();
    private final JsonObject mediaShare = Json.data("assessment/mediashare.json").getAsJsonObject().getAsJsonObject("sections");
    /** The students' media-share submissions: submission id -> the submission (with its section and assignment). */
    private final Map<String, JsonObject> submissions = new java.util.LinkedHashMap<>();
    /** Registered uploads: media id -> the media (its status COMPLETED once the file is PUT). */
    private final Map<String, JsonObject> uploads = new HashMap<>();
    /** Comments on media-share media: comment id -> the comment (its section, media and writer). */
    private final Map<String, JsonObject> mediaComments = new java.util.LinkedHashMap<>();
    private int commentCount;
    /** Replies added to shared-writing posts: assignment/activity/post -> the comments. */
    private final Map<String, JsonArray> comments = new HashMap<>();

    private static final class Attempts {
        int count;
        String lastKey;
        boolean correct;
        long timestamp;
    }

    @Override
    public synchronized MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url == null) {
            return null;
        }
        java.util.List<String> s = url.pathSegments();
        int a = s.indexOf("acs");
        if (a >= 0) {
            java.util.List<String> path = s.subList(a + 1, s.size());
            JsonObject journal = path.size() >= 4 && journals.has(path.get(1)) ? journals.getAsJsonObject(path.get(1)).getAsJsonObject(path.get(3)) : null;
            if (journal != null) {
                return journal(request.getMethod(), path, journal, request.getBody().clone().readUtf8(), SignInRoute.userOf(request.getHeader("X-Authorization")), url);
            }
            return acs(request.getMethod(), path, request.getBody().clone().readUtf8());
        }
        MockResponse media = mediaShare(request, s);
        if (media != null) {
            return media;
        }
        int i = s.indexOf("courses");
        if (i < 0 || s.size() < i + 6 || !"assessments".equals(s.get(i + 2)) || !"activities".equals(s.get(i + 4))) {
            return null;
        }
        String course = s.get(i + 1);
        String assessment = last(s.get(i + 3));
        String activityId = last(s.get(i + 5));
        String rest = s.size() > i + 6 ? s.get(i + 6) : "";
        JsonObject activity = find(course, assessment, activityId);
        if (activity == null) {
            return Json.error(404, "no activity " + activityId + " in " + course + "/" + assessment);
        }
        String key = course + "/" + assessment + "/" + activityId;
        Attempts state = attempts.computeIfAbsent(key, k -> new Attempts());
        String method = request.getMethod();
        if (rest.isEmpty() && "GET".equals(method)) {
            return Json.ok(activityJson(activity, state));
        }
        if ("submissions".equals(rest) && "POST".equals(method)) {
            return submit(activity, state, request.getBody().readUtf8());
        }
        if ("status".equals(rest) && "GET".equals(method)) {
            return Json.ok(status(activity, state));
        }
        return null;
    }

    private MockResponse acs(String method, java.util.List<String> s, String body) {
        if (s.size() == 3 && "assessments".equals(s.get(0)) && "launch".equals(s.get(2)) && "POST".equals(method)) {
            JsonObject assessment = acs.getAsJsonObject(s.get(1));
            if (assessment == null) {
                return Json.error(404, "no assessment " + s.get(1));
            }
            String attemptId = "attempt-" + (acsAttempts.size() + 1);
            acsAttempts.put(attemptId, s.get(1));
            JsonObject out = new JsonObject();
            out.addProperty("assessmentId", s.get(1));
            out.addProperty("attemptId", attemptId);
            out.add("assessmentTitle", assessment.get("assessmentTitle"));
            out.add("settings", assessment.get("settings"));
            JsonArray items = new JsonArray();
            for (JsonElement e : assessment.getAsJsonArray("items")) {
                JsonObject item = new JsonObject();
                item.add("itemId", e.getAsJsonObject().get("itemId"));
                item.add("title", e.getAsJsonObject().get("title"));
                items.add(item);
            }
            out.add("items", items);
            return Json.ok(out);
        }
        if (s.size() == 3 && "assessments".equals(s.get(0)) && "summary".equals(s.get(2)) && "POST".equals(method)) {
            JsonObject assessment = acs.getAsJsonObject(s.get(1));
            if (assessment == null) {
                return Json.error(404, "no assessment " + s.get(1));
            }
            String attemptId = "attempt-" + (acsAttempts.size() + 1);
            acsAttempts.put(attemptId, s.get(1));
            JsonObject out = new JsonObject();
            out.add("assessmentName", assessment.get("assessmentTitle"));
            out.addProperty("assessmentStatus", "inProgress");
            out.addProperty("attemptId", attemptId);
            JsonArray items = new JsonArray();
            for (JsonElement e : assessment.getAsJsonArray("items")) {
                JsonObject item = new JsonObject();
                item.add("itemId", e.getAsJsonObject().get("itemId"));
                item.add("title", e.getAsJsonObject().get("title"));
                item.add("type", e.getAsJsonObject().get("type"));
                items.add(item);
            }
            out.add("items", items);
            return Json.ok(out);
        }
        if (s.size() == 4 && "attempts".equals(s.get(0)) && "activities".equals(s.get(2)) && "GET".equals(method)) {
            String assessmentId = acsAttempts.get(s.get(1));
            if (assessmentId == null) {
                return Json.error(404, "no attempt " + s.get(1));
            }
            for (JsonElement e : acs.getAsJsonObject(assessmentId).getAsJsonArray("items")) {
                if (s.get(3).equals(e.getAsJsonObject().get("itemId").getAsString())) {
                    JsonObject out = new JsonObject();
                    out.addProperty("attemptId", s.get(1));
                    out.addProperty("itemAttemptId", s.get(3));
                    out.add("assessmentItem", e.getAsJsonObject().get("assessmentItem"));
                    if (e.getAsJsonObject().has("learningAids")) {
                        out.add("learningAids", e.getAsJsonObject().get("learningAids"));
                    }
                    return Json.ok(out);
                }
            }
            return Json.error(404, "no item " + s.get(3) + " in " + s.get(1));
        }
        if (s.size() == 5 && "assignments".equals(s.get(0)) && "activities".equals(s.get(2)) && "submit".equals(s.get(4)) && "POST".equals(method)) {
            String assessmentId = acsAttempts.get(s.get(1));
            JsonObject assessment = assessmentId == null ? null : acs.getAsJsonObject(assessmentId);
            if (assessment == null) {
                return Json.error(404, "no attempt " + s.get(1));
            }
            for (JsonElement e : assessment.getAsJsonArray("items")) {
                if (s.get(3).equals(e.getAsJsonObject().get("itemId").getAsString())) {
                    return Json.ok(gradeItem(s.get(1) + "/" + s.get(3), e.getAsJsonObject(), assessment.getAsJsonObject("settings"),
                            JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("contentItems")));
                }
            }
            return Json.error(404, "no item " + s.get(3) + " in " + s.get(1));
        }
        return null;
    }

    /**
     * Grades an answer to an ACS item's multiple-choice, matching, sorting, code-input and text entry interactions (in parts or steps): each submitted selection (choice
     * positions) against the interaction's correctResponse, each bin's choices (userResponse) against its pairs there, the
     * submitted code against the expected code, or a text entry (userResponse) against its correct values. A part closes when all its interactions are right or its tries are used up; only
     * then is the key sent. Answers the item with its settings (maxScore: the item's points) and the graded state.
     */
    private JsonObject gradeItem(String key, JsonObject item, JsonObject settings, JsonArray submitted) {
        Attempts tries = attempts.computeIfAbsent("acs/" + key, k -> new Attempts());
        tries.count++;
        int maxTries = item.get("maxTries").getAsInt();
        JsonArray parts = new JsonArray();
        boolean allRight = true;
        int open = 0;
        JsonObject body = item.getAsJsonObject("assessmentItem").getAsJsonObject("body");
        for (JsonElement p : body.has("parts") ? body.getAsJsonArray("parts") : body.getAsJsonArray("steps")) {
            JsonArray contentItems = new JsonArray();
            boolean partRight = true;
            for (JsonElement c : contentOf(p.getAsJsonObject())) {
                JsonObject interaction = c.getAsJsonObject();
                boolean sorting = "sorting".equals(interaction.get("type").getAsString());
                boolean matching = sorting || "matching".equals(interaction.get("type").getAsString());
                boolean code = "codeInput".equals(interaction.get("type").getAsString());
                boolean entry = "textEntryInteraction".equals(interaction.get("type").getAsString());
                if (!matching && !code && !entry && !"multipleChoiceInteraction".equals(interaction.get("type").getAsString())) {
                    continue;
                }
                String field = matching || code || entry ? "userResponse" : "userSelection";
                JsonElement selection = entry ? new JsonPrimitive("") : new JsonArray();
                for (JsonElement answer : submitted) {
                    if (interaction.get("id").equals(answer.getAsJsonObject().get("id")) && answer.getAsJsonObject().has(field)) {
                        selection = answer.getAsJsonObject().get(field);
                    }
                }
                if (sorting) { // a sorting bin's choices come in any order: kept ascending, as in the key
                    for (JsonElement bin : selection.getAsJsonArray()) {
                        java.util.TreeSet<Integer> indexes = new java.util.TreeSet<>();
                        for (JsonElement i : bin.getAsJsonObject().getAsJsonArray("choiceIndexes")) {
                            indexes.add(i.getAsInt());
                        }
                        JsonArray ordered = new JsonArray();
                        for (int i : indexes) {
                            ordered.add(i);
                        }
                        bin.getAsJsonObject().add("choiceIndexes", ordered);
                    }
                }
                JsonArray correct = code ? interaction.getAsJsonObject("correctResponse").getAsJsonArray("code")
                        : interaction.getAsJsonArray("correctResponse");
                boolean right = code ? codeLines(selection.getAsJsonArray()).equals(codeLines(correct)) : selection.equals(correct);
                if (matching) { // a matching (or sorting) answer's bins may come in any order
                    right = selection.getAsJsonArray().size() == correct.size();
                    for (JsonElement pair : correct) {
                        right &= selection.getAsJsonArray().contains(pair);
                    }
                }
                if (entry) { // a text entry is right when it is one of the correct values
                    right = correct.contains(new JsonPrimitive(selection.getAsString().trim()));
                }
                partRight &= right;
                JsonObject graded = new JsonObject();
                graded.add("id", interaction.get("id"));
                graded.add("type", interaction.get("type"));
                graded.addProperty("correctness", right ? "correct" : "incorrect");
                graded.add(field, selection);
                JsonObject feedback = new JsonObject();
                feedback.addProperty("title", right ? "Correct" : "Incorrect");
                JsonObject text = new JsonObject();
                text.addProperty("type", "text");
                text.add("text", interaction.getAsJsonObject("feedback").get(right ? "correct" : "incorrect"));
                JsonArray content = new JsonArray();
                content.add(text);
                feedback.add("content", content);
                graded.add("feedback", feedback);
                contentItems.add(graded);
            }
            boolean closed = partRight || tries.count >= maxTries;
            for (JsonElement graded : contentItems) {
                graded.getAsJsonObject().addProperty("completion", closed ? "completed" : "incomplete");
                if (closed) {
                    for (JsonElement c : contentOf(p.getAsJsonObject())) {
                        if (graded.getAsJsonObject().get("id").equals(c.getAsJsonObject().get("id"))) {
                            graded.getAsJsonObject().add("correctAnswer", c.getAsJsonObject().get("correctResponse"));
                        }
                    }
                }
            }
            allRight &= partRight;
            open += closed ? 0 : 1;
            JsonObject part = new JsonObject();
            part.add("id", p.getAsJsonObject().get("id"));
            part.addProperty("inputState", closed ? "completed" : "incomplete");
            part.addProperty("triesUsed", tries.count);
            part.addProperty("triesRemaining", Math.max(0, maxTries - tries.count));
            part.addProperty("maxTries", maxTries);
            JsonArray available = new JsonArray();
            available.add(maxTries);
            part.add("triesAvailable", available);
            part.add("contentItems", contentItems);
            parts.add(part);
        }
        JsonObject state = new JsonObject();
        state.addProperty("pointsEarned", allRight ? item.get("points").getAsFloat() : 0f);
        state.addProperty("partsRemaining", open);
        state.addProperty("partsTotal", parts.size());
        state.add("parts", parts);
        JsonObject outSettings = settings.deepCopy();
        outSettings.add("maxScore", item.get("points"));
        outSettings.addProperty("maxAttempts", maxTries);
        JsonObject out = new JsonObject();
        out.addProperty("itemAttemptId", key);
        out.add("assessmentItem", item.get("assessmentItem"));
        out.add("settings", outSettings);
        out.add("state", state);
        return out;
    }

    /** A part's content, or a step's interactions (the inline contents of its interface's blocks). */
    private static JsonArray contentOf(JsonObject part) {
        JsonArray out = new JsonArray();
        if (part.has("content")) { // each paragraph's content in its place (a text entry's blank sits in its sentence)
            for (JsonElement c : part.getAsJsonArray("content")) {
                if ("paragraph".equals(c.getAsJsonObject().get("type").getAsString())) {
                    out.addAll(c.getAsJsonObject().getAsJsonArray("content"));
                } else {
                    out.add(c);
                }
            }
            return out;
        }
        for (JsonElement block : part.getAsJsonObject("interface").getAsJsonArray("contentList")) {
            if (block.getAsJsonObject().has("inlineContents")) {
                out.addAll(block.getAsJsonObject().getAsJsonArray("inlineContents"));
            }
        }
        return out;
    }

    /** Code as its lines, trailing spaces cut and blank lines left out. */
    private static java.util.List<String> codeLines(JsonArray lines) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (JsonElement line : lines) {
            String l = line.getAsString().replaceAll("\\s+$", "");
            if (!l.isEmpty()) {
                out.add(l);
            }
        }
        return out;
    }

    private MockResponse journal(String method, java.util.List<String> s, JsonObject journal, String body, String user, HttpUrl url) {
        String key = s.get(1) + "/" + s.get(3);
        JsonObject interaction = journal.getAsJsonObject("assessmentItem").getAsJsonObject("body").getAsJsonArray("parts")
                .get(0).getAsJsonObject().getAsJsonArray("content").get(0).getAsJsonObject();
        if (s.size() == 4 && "attempts".equals(s.get(0)) && "activities".equals(s.get(2)) && "GET".equals(method)) {
            JsonObject out = new JsonObject();
            out.addProperty("attemptId", s.get(1));
            out.add("assessmentItem", withPosts(journal, posts.get(key), key, 0, PAGE));
            out.add("state", journalState(interaction, entries.get(key)));
            return Json.ok(out);
        }
        if (s.size() == 6 && "posts".equals(s.get(4)) && "GET".equals(method)) {
            String start = url.queryParameter("start");
            String size = url.queryParameter("size");
            if (posts.get(key) == null || !interaction.get("id").getAsString().equals(s.get(5)) || start == null || size == null) {
                return Json.error(404, "no posts of " + s.get(5));
            }
            // start: the index of the last shown post among those the app lists as not the user's (the own post counts while it has no author)
            int from = Integer.parseInt(start) + (posts.get(key).has("author") ? 1 : 0);
            JsonObject out = new JsonObject();
            out.add("assessmentItem", withPosts(journal, posts.get(key), key, Math.max(from, 1), Integer.parseInt(size)));
            return Json.ok(out);
        }
        if (s.size() == 7 && "assignments".equals(s.get(0)) && "questions".equals(s.get(4)) && "comments".equals(s.get(6)) && "POST".equals(method)) {
            return comment(journal, key, s.get(5), body, user);
        }
        if (s.size() == 5 && "assignments".equals(s.get(0)) && "activities".equals(s.get(2)) && "submit".equals(s.get(4)) && "POST".equals(method)) {
            String entry = null;
            for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("contentItems")) {
                JsonObject item = e.getAsJsonObject();
                if (interaction.get("type").equals(item.get("type")) && interaction.get("id").equals(item.get("id")) && item.has("userResponse")) {
                    entry = item.get("userResponse").getAsString();
                }
            }
            if (entry == null) {
                return Json.error(400, "no entry for " + interaction.get("id").getAsString());
            }
            int length = entry.trim().length();
            if (length < interaction.get("minCharacters").getAsInt() || length > interaction.get("maxCharacters").getAsInt()) {
                return Json.error(400, "the entry's length is outside the journal's limits");
            }
            entries.put(key, entry);
            if ("sharedWritingInteraction".equals(interaction.get("type").getAsString())) {
                posts.put(key, post(key, entry, user));
            }
            JsonObject out = new JsonObject();
            out.add("assessmentItem", withPosts(journal, posts.get(key), key, 0, PAGE));
            out.add("state", journalState(interaction, entry));
            return Json.ok(out);
        }
        return null;
    }

    /** The back end's page of class posts: the activity holds this many, "load more" (posts/{interaction}?start&size) the rest. */
    private static final int PAGE = 2;

    /**
     * The activity's item; after the student's post, its part also lists a page of the class's posts (from index from, at
     * most size) and, on the first page (from 0), then that post, each with its replies; while more posts follow, the item
     * has the journal's pagination (the "load more" row).
     */
    private JsonElement withPosts(JsonObject journal, JsonObject own, String key, int from, int size) {
        if (own == null) {
            return journal.get("assessmentItem");
        }
        JsonObject item = journal.getAsJsonObject("assessmentItem").deepCopy();
        JsonArray content = item.getAsJsonObject("body").getAsJsonArray("parts").get(0).getAsJsonObject().getAsJsonArray("content");
        JsonArray all = journal.has("posts") ? journal.getAsJsonArray("posts") : new JsonArray();
        int end = Math.min(all.size(), from + Math.max(size, 0));
        for (int i = from; i < end; i++) {
            content.add(all.get(i).deepCopy());
        }
        if (end < all.size()) {
            item.add("pagination", journal.get("pagination"));
        }
        if (from == 0) {
            content.add(own.deepCopy());
        }
        for (int i = 1; i < content.size(); i++) {
            JsonObject post = content.get(i).getAsJsonObject();
            post.add("comments", commentsOf(journal, key, post.get("postId").getAsString(), own));
        }
        return item;
    }

    /** A post's comments: those in the data, then the replies added here. */
    private JsonArray commentsOf(JsonObject journal, String key, String postId, JsonObject own) {
        JsonArray out = new JsonArray();
        java.util.List<JsonElement> all = new java.util.ArrayList<>();
        if (journal.has("posts")) {
            journal.getAsJsonArray("posts").forEach(all::add);
        }
        if (own != null) {
            all.add(own);
        }
        for (JsonElement e : all) {
            if (postId.equals(e.getAsJsonObject().get("postId").getAsString()) && e.getAsJsonObject().has("comments")) {
                out.addAll(e.getAsJsonObject().getAsJsonArray("comments"));
            }
        }
        JsonArray added = comments.get(key + "/" + postId);
        if (added != null) {
            out.addAll(added);
        }
        return out;
    }

    /** A reply to a post of the activity, by the signed-in user; answers the post's comments. */
    private MockResponse comment(JsonObject journal, String key, String postId, String body, String user) {
        JsonObject own = posts.get(key);
        boolean known = own != null && postId.equals(own.get("postId").getAsString());
        if (journal.has("posts")) {
            for (JsonElement e : journal.getAsJsonArray("posts")) {
                known |= postId.equals(e.getAsJsonObject().get("postId").getAsString());
            }
        }
        if (!known) {
            return Json.error(404, "no post " + postId);
        }
        JsonObject in = JsonParser.parseString(body).getAsJsonObject();
        String message = in.has("message") && !in.get("message").isJsonNull() ? in.get("message").getAsString().trim() : "";
        if (message.isEmpty()) {
            return Json.error(400, "a comment needs a message");
        }
        JsonObject reply = post(key, message, user);
        reply.remove("type");
        reply.remove("postId");
        reply.remove("comments");
        JsonArray added = comments.computeIfAbsent(key + "/" + postId, k -> new JsonArray());
        reply.addProperty("id", postId + "-c" + (added.size() + 1));
        reply.addProperty("postId", postId);
        added.add(reply);
        return Json.ok(commentsOf(journal, key, postId, own));
    }

    /** The student's post as a discussionpost entry, written now by the signed-in user (no author when unknown). */
    private JsonObject post(String key, String message, String user) {
        JsonObject post = new JsonObject();
        post.addProperty("type", "discussionpost");
        post.addProperty("postId", key.replace('/', '-') + "-" + user);
        if (user != null) {
            JsonObject author = new JsonObject();
            author.addProperty("id", user);
            for (JsonElement u : users) {
                if (user.equals(u.getAsJsonObject().get("userId").getAsString())) {
                    author.add("firstName", u.getAsJsonObject().get("firstName"));
                    author.add("lastName", u.getAsJsonObject().get("lastName"));
                }
            }
            post.add("author", author);
        }
        post.addProperty("message", message);
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        post.addProperty("createdAt", format.format(new java.util.Date()));
        post.add("comments", new JsonArray());
        return post;
    }

    private static JsonObject journalState(JsonObject interaction, String entry) {
        JsonObject item = new JsonObject();
        item.add("id", interaction.get("id"));
        item.add("type", interaction.get("type"));
        if (entry != null) {
            item.addProperty("userResponse", entry);
        }
        JsonObject part = new JsonObject();
        part.addProperty("id", "part-1");
        part.add("contentItems", Json.array(item));
        JsonObject state = new JsonObject();
        state.addProperty("status", entry == null ? "notstarted" : "completed");
        state.addProperty("currentPart", "part-1");
        state.add("parts", Json.array(part));
        return state;
    }

    private static String last(String id) {
        String[] parts = id.split("/");
        return parts[parts.length - 1];
    }

    private JsonObject find(String course, String assessment, String activityId) {
        JsonObject c = courses.getAsJsonObject(course);
        if (c == null || !c.getAsJsonObject("assessments").has(assessment)) {
            return null;
        }
        for (JsonElement e : c.getAsJsonObject("assessments").getAsJsonObject(assessment).getAsJsonArray("activities")) {
            if (activityId.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int maxAttempts(JsonObject activity) {
        JsonElement max = activity.get("maxAttempts");
        return max == null || max.isJsonNull() ? -1 : max.getAsInt();
    }

    private static boolean closed(JsonObject activity, Attempts state) {
        int max = maxAttempts(activity);
        return state.correct || (max >= 0 && state.count >= max);
    }

    private static JsonObject quizStatus(JsonObject activity, Attempts state) {
        JsonObject status = new JsonObject();
        status.addProperty("correctness", state.correct ? 1 : 0);
        status.addProperty("state", state.count == 0 ? "not-started" : closed(activity, state) ? "completed" : "in-progress");
        if (state.count > 0) {
            JsonObject last = new JsonObject();
            last.addProperty("attemptNumber", state.count);
            last.addProperty("key", state.lastKey);
            last.addProperty("timestamp", state.timestamp);
            status.add("lastSubmission", last);
        }
        return status;
    }

    private static JsonObject activityJson(JsonObject activity, Attempts state) {
        JsonObject out = new JsonObject();
        out.addProperty("id", activity.get("id").getAsString());
        out.addProperty("type", activity.get("type").getAsString());
        out.addProperty("title", activity.get("title").getAsString());
        JsonObject text = new JsonObject();
        text.addProperty("type", "text");
        text.addProperty("value", activity.get("prompt").getAsString());
        JsonArray data = new JsonArray();
        data.add(text);
        JsonObject content = new JsonObject();
        content.add("data", data);
        JsonObject prompt = new JsonObject();
        prompt.add("content", content);
        JsonObject interaction = new JsonObject();
        interaction.add("prompt", prompt);
        interaction.add("choices", activity.get("choices"));
        interaction.add("maxChoices", activity.get("maxChoices"));
        JsonObject item = new JsonObject();
        item.add("choiceInteraction", interaction);
        item.addProperty("cardinality", "single");
        out.add("item", item);
        out.add("status", quizStatus(activity, state));
        if (closed(activity, state)) {
            out.add("answerKey", activity.get("answerKey"));
        }
        return out;
    }

    private MockResponse submit(JsonObject activity, Attempts state, String body) {
        JsonObject submission;
        try {
            submission = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return Json.error(400, "submission is not a JSON object");
        }
        String chosen = submission.has("key") && !submission.get("key").isJsonNull() ? submission.get("key").getAsString() : null;
        boolean known = false;
        for (JsonElement choice : activity.getAsJsonArray("choices")) {
            known |= choice.getAsJsonObject().get("id").getAsString().equals(chosen);
        }
        if (!known) {
            return Json.error(400, "no choice " + chosen);
        }
        if (closed(activity, state)) {
            return Json.error(409, "activity is closed");
        }
        state.count++;
        state.lastKey = chosen;
        state.correct = chosen.equals(activity.get("answerKey").getAsString());
        state.timestamp = System.currentTimeMillis();
        JsonObject response = new JsonObject();
        JsonObject feedback = activity.getAsJsonObject("feedback");
        if (feedback != null && feedback.has(chosen)) {
            response.addProperty("feedback", feedback.get(chosen).getAsString());
        }
        response.add("status", quizStatus(activity, state));
        if (closed(activity, state)) {
            response.add("answerKey", activity.get("answerKey"));
        }
        return Json.ok(response);
    }

    private static JsonObject status(JsonObject activity, Attempts state) {
        int points = activity.get("points").getAsInt();
        JsonObject response = new JsonObject();
        response.addProperty("points", points);
        response.addProperty("pointsAvailable", points);
        response.addProperty("pointsEarned", state.correct ? points : 0);
        response.addProperty("attempts", state.count);
        int max = maxAttempts(activity);
        if (max >= 0) {
            response.addProperty("maxAttempts", max);
        }
        JsonObject out = new JsonObject();
        out.add("response", response);
        return out;
    }

    private MockResponse mediaShare(RecordedRequest request, java.util.List<String> s) {
        String method = request.getMethod();
        if (s.size() == 1 && "media".equals(s.get(0)) && "POST".equals(method)) {
            return register(request);
        }
        if (s.size() == 4 && "media".equals(s.get(0)) && "sections".equals(s.get(1)) && "medias".equals(s.get(3)) && "POST".equals(method)) {
            JsonObject body = JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
            String name = body.has("originalFileName") ? body.get("originalFileName").getAsString() : "";
            for (JsonObject upload : new java.util.ArrayList<>(uploads.values())) {
                if (name.equals(upload.get("name").getAsString()) && !upload.has("item")) {
                    String item = "media-" + s.get(2) + "-" + uploads.size();
                    upload.addProperty("item", item);
                    upload.add("title", body.get("mediaTitle"));
                    upload.add("description", body.get("mediaDescription"));
                    uploads.put(item, upload);
                    JsonObject out = new JsonObject();
                    out.addProperty("mediaId", item);
                    out.addProperty("sectionId", s.get(2));
                    out.add("userId", body.get("userId"));
                    out.addProperty("mediaOrigin", "AWS");
                    return Json.ok(out);
                }
            }
            return Json.error(404, "no upload of " + name);
        }
        if (s.size() == 3 && "upload".equals(s.get(0)) && "PUT".equals(method)) {
            JsonObject media = uploads.get(s.get(1));
            if (media == null || !s.get(2).equals(media.get("name").getAsString())) {
                return Json.error(404, "no upload " + s.get(1) + "/" + s.get(2));
            }
            media.addProperty("size", request.getBodySize());
            media.addProperty("mediaStatus", "COMPLETED");
            return new MockResponse().setResponseCode(200);
        }
        if (s.size() == 3 && "sections".equals(s.get(0)) && "settings".equals(s.get(2)) && "GET".equals(method) && mediaShare.has(s.get(1))) {
            JsonObject out = new JsonObject();
            out.addProperty("id", s.get(1));
            out.addProperty("courseId", s.get(1));
            out.addProperty("authorized", true);
            out.add("apiKey", mediaShare.getAsJsonObject(s.get(1)).get("apiKey"));
            return Json.ok(out);
        }
        if (s.size() == 2 && "mobile".equals(s.get(0)) && "signedurl".equals(s.get(1)) && "GET".equals(method)) {
            return signedUrl(request);
        }
        if (s.size() < 4 || !"mobile".equals(s.get(0)) || !"sections".equals(s.get(1)) || !mediaShare.has(s.get(2))) {
            return null;
        }
        String section = s.get(2);
        String user = SignInRoute.userOf(request.getHeader("X-Authorization"));
        if ("docs".equals(s.get(3)) && s.size() == 4 && "POST".equals(method)) {
            return document(section, JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject());
        }
        if ("comments".equals(s.get(3))) {
            return mediaComment(request, section, s.size() == 5 ? s.get(4) : null, user);
        }
        if ("assignments".equals(s.get(3)) && s.size() >= 5 && "GET".equals(method)) {
            JsonObject assignment = mediaShare.getAsJsonObject(section).getAsJsonObject("assignments").getAsJsonObject(s.get(4));
            if (assignment == null) {
                return null;
            }
            JsonObject own = submissionOf(section, s.get(4), user);
            if (s.size() == 6 && "submissions".equals(s.get(5))) {
                JsonArray out = assignment.getAsJsonArray("submissions").deepCopy();
                if (own != null) {
                    out.add(own);
                }
                return Json.ok(out);
            }
            JsonObject out = new JsonObject();
            out.addProperty("assignmentId", s.get(4));
            out.add("title", assignment.get("title"));
            out.add("assignmentSubType", assignment.get("assignmentSubType"));
            out.add("startDate", assignment.get("startDate"));
            out.addProperty("assignmentStatus", own == null ? "NOT_STARTED" : own.get("submitted").getAsBoolean() ? "SUBMITTED" : "IN_PROGRESS");
            if (own != null) {
                out.add("submittedID", own.get("submissionId"));
            }
            out.add("mediaEntries", new JsonArray());
            return Json.ok(out);
        }
        if ("submissions".equals(s.get(3))) {
            JsonObject body = JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
            if (s.size() == 4 && "POST".equals(method)) {
                String assignmentId = body.has("assignmentId") ? body.get("assignmentId").getAsString() : "";
                if (!mediaShare.getAsJsonObject(section).getAsJsonObject("assignments").has(assignmentId)) {
                    return Json.error(404, "no assignment " + assignmentId + " in section " + section);
                }
                JsonObject own = submissionOf(section, assignmentId, user);
                if (own == null) {
                    own = new JsonObject();
                    own.addProperty("submissionId", "sub-" + (submissions.size() + 1));
                    own.addProperty("sectionId", section);
                    own.addProperty("assignmentId", assignmentId);
                    JsonObject student = new JsonObject();
                    student.addProperty("studentId", user != null ? user : body.has("studentId") ? body.get("studentId").getAsString() : "");
                    own.add("student", student);
                    own.addProperty("submitted", false);
                    own.add("mediaEntries", new JsonArray());
                    submissions.put(own.get("submissionId").getAsString(), own);
                }
                return Json.ok(postSubmission(own));
            }
            JsonObject own = s.size() == 5 ? submissions.get(s.get(4)) : null;
            if (own == null || !"PUT".equals(method)) {
                return own == null ? Json.error(404, "no submission") : null;
            }
            JsonArray media = new JsonArray();
            if (body.has("mediaId") && body.get("mediaId").isJsonArray()) {
                for (JsonElement id : body.getAsJsonArray("mediaId")) {
                    JsonObject upload = uploads.containsKey(id.getAsString()) ? uploads.get(id.getAsString()) : MediaShareRoute.item(id.getAsString());
                    if (upload == null) {
                        return Json.error(400, "no media " + id.getAsString());
                    }
                    JsonObject entry = new JsonObject();
                    entry.add("mediaId", id);
                    entry.add("title", upload.has("title") ? upload.get("title") : upload.get("name"));
                    entry.add("description", upload.get("description"));
                    entry.add("mediaType", upload.get("mediaType"));
                    entry.addProperty("mediaOrigin", upload.has("mediaOrigin") ? upload.get("mediaOrigin").getAsString() : "AWS");
                    media.add(entry);
                }
                own.add("mediaEntries", media);
            }
            if (body.has("submitted") && body.get("submitted").getAsBoolean()) {
                own.addProperty("submitted", true);
                own.addProperty("submittedOn", java.time.Instant.now().toString());
            }
            return Json.ok(postSubmission(own));
        }
        if ("medias".equals(s.get(3)) && s.size() == 5 && "GET".equals(method)) {
            JsonObject upload = uploads.get(s.get(4));
            if (upload == null) {
                return null;
            }
            String url = request.getRequestUrl().newBuilder().encodedPath("/upload/" + s.get(4) + "/" + upload.get("name").getAsString()).query(null).build().toString();
            JsonObject urls = new JsonObject();
            urls.addProperty("downloadUrl", url);
            urls.addProperty("mobileStreamingUrl", url);
            JsonObject status = new JsonObject();
            status.add("status", upload.get("mediaStatus"));
            JsonObject out = new JsonObject();
            out.addProperty("mediaId", s.get(4));
            out.addProperty("sectionId", section);
            out.add("userId", upload.get("userId"));
            out.addProperty("mediaOrigin", "AWS");
            out.add("mediaUrl", urls);
            out.add("transcodeStatus", status);
            return Json.ok(out);
        }
        return null;
    }

    /** GET mobile/signedurl: an upload of a submission's photo or document is registered; answers where the file goes. */
    private MockResponse signedUrl(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String name = url.queryParameter("fileName");
        JsonObject own = submissions.get(url.queryParameter("contextId"));
        if (name == null || name.isEmpty() || name.contains("/")) {
            return Json.error(400, "an upload needs its file name");
        }
        if (own == null || !"SUBMISSION".equals(url.queryParameter("contextType"))) {
            return Json.error(404, "no submission " + url.queryParameter("contextId"));
        }
        String mediaId = "aws-" + (uploads.size() + 1);
        JsonObject media = new JsonObject();
        media.addProperty("mediaId", mediaId);
        media.addProperty("name", name);
        media.add("submissionId", own.get("submissionId"));
        media.addProperty("mediaStatus", "UPLOADING");
        uploads.put(mediaId, media);
        JsonObject out = new JsonObject();
        out.addProperty("signedUrl", url.newBuilder().encodedPath("/upload/" + mediaId + "/" + name).query(null).build().toString());
        out.addProperty("fileName", name);
        return Json.ok(out);
    }

    /** POST mobile/sections/{s}/docs: a photo or document put to its signed URL joins its submission's media. */
    private MockResponse document(String section, JsonObject body) {
        JsonObject own = body.has("contextId") ? submissions.get(body.get("contextId").getAsString()) : null;
        if (own == null || !section.equals(own.get("sectionId").getAsString())) {
            return Json.error(404, "no submission in section " + section);
        }
        String fileUrl = body.has("url") ? body.get("url").getAsString() : "";
        JsonObject upload = null;
        for (JsonObject u : uploads.values()) {
            if (own.get("submissionId").equals(u.get("submissionId")) && fileUrl.endsWith("/upload/" + u.get("mediaId").getAsString() + "/" + u.get("name").getAsString())) {
                upload = u;
            }
        }
        if (upload == null || !"COMPLETED".equals(upload.get("mediaStatus").getAsString())) {
            return Json.error(409, "the file of " + fileUrl + " is not uploaded");
        }
        String docId = "doc-" + section + "-" + (own.getAsJsonArray("mediaEntries").size() + 1);
        JsonObject entry = new JsonObject();
        entry.addProperty("mediaId", docId);
        entry.add("title", body.has("title") ? body.get("title") : upload.get("name"));
        entry.add("description", body.get("description"));
        entry.addProperty("mediaType", "IMAGE".equals(body.has("docType") ? body.get("docType").getAsString() : "") ? "Image" : "Document");
        entry.addProperty("mediaOrigin", "AWS");
        entry.addProperty("mobileStreamingUrl", fileUrl);
        entry.addProperty("thumbnailUrl", fileUrl);
        own.getAsJsonArray("mediaEntries").add(entry);
        JsonObject out = body.deepCopy();
        out.addProperty("docId", docId);
        return Json.ok(out);
    }

    /** The comments on a media item of the section: listed by the media, added, or (the writer's own) changed and deleted. */
    private MockResponse mediaComment(RecordedRequest request, String section, String id, String user) {
        String method = request.getMethod();
        if (id == null && "GET".equals(method)) {
            String type = request.getRequestUrl().queryParameter("commentableType");
            String media = request.getRequestUrl().queryParameter("commentableId");
            if (media == null || media.isEmpty()) {
                return Json.error(400, "comments are listed by their media");
            }
            JsonArray out = new JsonArray();
            for (JsonObject comment : mediaComments.values()) {
                if (section.equals(comment.get("sectionId").getAsString()) && media.equals(comment.get("commentableId").getAsString())
                        && (type == null || type.equalsIgnoreCase(comment.get("commentableType").getAsString()))) {
                    out.add(comment);
                }
            }
            return Json.ok(out);
        }
        if (id == null && "POST".equals(method)) {
            JsonObject body = JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
            String message = body.has("message") ? body.get("message").getAsString().trim() : "";
            if (message.isEmpty() || !body.has("commentableId") || !body.has("commentableType")) {
                return Json.error(400, "a comment needs its message and the media it is on");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("commentId", "comment-" + (++commentCount));
            comment.addProperty("message", message);
            comment.add("commentableId", body.get("commentableId"));
            comment.add("commentableType", body.get("commentableType"));
            comment.addProperty("sectionId", section);
            comment.addProperty("userId", user != null ? user : body.has("userId") ? body.get("userId").getAsString() : "");
            mediaComments.put(comment.get("commentId").getAsString(), comment);
            return Json.ok(comment);
        }
        JsonObject comment = id != null ? mediaComments.get(id) : null;
        if (comment == null || !section.equals(comment.get("sectionId").getAsString())) {
            return Json.error(404, "no comment " + id);
        }
        if (user != null && !user.equals(comment.get("userId").getAsString())) {
            return Json.error(403, "a comment is changed by its writer only");
        }
        if ("DELETE".equals(method)) {
            mediaComments.remove(id);
            return Json.ok(comment);
        }
        if ("PUT".equals(method)) {
            JsonObject body = JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
            String message = body.has("message") ? body.get("message").getAsString().trim() : "";
            if (message.isEmpty()) {
                return Json.error(400, "a comment needs a message");
            }
            comment.addProperty("message", message);
            return Json.ok(comment);
        }
        return null;
    }

    /** POST media: an upload is registered for the section whose key is given; answers where the file goes. */
    private MockResponse register(RecordedRequest request) {
        String key = request.getHeader("x-api-key");
        boolean known = false;
        for (Map.Entry<String, JsonElement> e : mediaShare.entrySet()) {
            known |= e.getValue().getAsJsonObject().get("apiKey").getAsString().equals(key);
        }
        if (!known) {
            return Json.error(403, "unknown api key");
        }
        String token = request.getHeader("X-MediaAuthToken");
        if (token == null || token.isEmpty()) {
            return Json.error(401, "no media auth token");
        }
        JsonObject body = JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
        String name = body.has("name") ? body.get("name").getAsString() : "";
        if (name.isEmpty() || !body.has("mediaType")) {
            return Json.error(400, "an upload needs its file name and media type");
        }
        String mediaId = "aws-" + (uploads.size() + 1);
        JsonObject media = new JsonObject();
        media.addProperty("mediaId", mediaId);
        media.addProperty("name", name);
        media.add("mediaType", body.get("mediaType"));
        media.add("userId", body.get("userId"));
        media.addProperty("mediaStatus", "UPLOADING");
        uploads.put(mediaId, media);
        JsonObject out = media.deepCopy();
        out.addProperty("signedUrl", request.getRequestUrl().newBuilder().encodedPath("/upload/" + mediaId + "/" + name).query(null).build().toString());
        return Json.ok(out);
    }

    private JsonObject submissionOf(String section, String assignment, String user) {
        for (JsonObject own : submissions.values()) {
            if (section.equals(own.get("sectionId").getAsString()) && assignment.equals(own.get("assignmentId").getAsString())
                    && (user == null || user.equals(own.getAsJsonObject("student").get("studentId").getAsString()))) {
                return own;
            }
        }
        return null;
    }

    private static JsonObject postSubmission(JsonObject own) {
        JsonObject out = new JsonObject();
        out.add("submissionId", own.get("submissionId"));
        out.add("assignmentId", own.get("assignmentId"));
        out.add("sectionId", own.get("sectionId"));
        out.add("studentId", own.getAsJsonObject("student").get("studentId"));
        out.add("submitted", own.get("submitted"));
        return out;
    }
}
