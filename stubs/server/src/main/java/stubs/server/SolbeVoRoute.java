package stubs.server;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the video quiz back end (SolbeVoService, and the media settings service's
 * token that the quiz's video needs): the quizzes of each section are in stubdata/solbevo/quizzes.json
 * (questions with their cue points in seconds, choices and key, the video, the retry rule); what a
 * student does is kept in memory per quiz.
 * <ul>
 * <li>GET mobile/sections/{s}/assignments/{a}: the assignment (title, status NOT_STARTED, IN_PROGRESS
 * or COMPLETED, start date, the video as a media entry whose streaming URL is on this server).</li>
 * <li>GET mobile/sections/{s}/solbevo/{a}/quizdetails: the questions, each choice marked as the
 * student's answer, and the last question the video reached.</li>
 * <li>PUT .../playbacktime ({questionId, cuepoint}): the video reached a question (the quiz starts).</li>
 * <li>PUT .../answers ({userId, assignmentId, answers: [{questionId, answer}]}): each answer is kept and
 * counted; the reply gives the attempts used, the chosen choice's feedback and, once the question is
 * closed (right, or no attempt left), the right choice. An answer past the attempts is refused.</li>
 * <li>PUT .../submit: the quiz is completed; a second submit is refused.</li>
 * <li>POST sections/{s}/media/generate-token ({prefix: [...], permissionLevel}): a read token for the
 * named media (also as the media auth token of an upload); GET media/solbevo/{mediaId}.wav: the video's media (a silent sound track of the video's
 * length; no real video is served), which for AWS-hosted media needs a token for its transcode id.</li>
 * </ul>
 */
public final class SolbeVoRoute implements Route {
    private final JsonObject quizzes = Json.data("solbevo/quizzes.json").getAsJsonObject().getAsJsonObject("quizzes");
    private final Map<String, Attempt> attempts = new HashMap<>();
    private final Map<String, JsonArray> tokens = new HashMap<>();

    /** A student's work on one quiz. */
    private static final class Attempt {
        String status = "NOT_STARTED";
        String startDate;
        String lastHit;
        final Map<String, String> answers = new HashMap<>();
        final Map<String, Integer> tries = new HashMap<>();
    }

    @Override
    public synchronized MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url == null) {
            return null;
        }
        List<String> s = url.pathSegments();
        String method = request.getMethod();
        int m = s.indexOf("media");
        if (m >= 0 && s.size() == m + 3 && "solbevo".equals(s.get(m + 1)) && "GET".equals(method)) {
            return media(s.get(m + 2), url);
        }
        if (m >= 2 && s.size() == m + 2 && "generate-token".equals(s.get(m + 1)) && "sections".equals(s.get(m - 2)) && "POST".equals(method)) {
            return token(request.getBody().clone().readUtf8());
        }
        int i = s.indexOf("mobile");
        if (i < 0 || s.size() < i + 5 || !"sections".equals(s.get(i + 1))) {
            return null;
        }
        String section = s.get(i + 2);
        if ("assignments".equals(s.get(i + 3)) && s.size() == i + 5 && "GET".equals(method)) {
            JsonObject quiz = quiz(section, s.get(i + 4));
            return quiz == null ? null : assignment(s.get(i + 4), quiz, url);
        }
        if (!"solbevo".equals(s.get(i + 3)) || s.size() != i + 6) {
            return null;
        }
        String id = s.get(i + 4);
        JsonObject quiz = quiz(section, id);
        if (quiz == null) {
            return Json.error(404, "no video quiz " + id + " in section " + section);
        }
        Attempt attempt = attempts.computeIfAbsent(section + "/" + id, k -> new Attempt());
        String action = s.get(i + 5);
        if ("quizdetails".equals(action) && "GET".equals(method)) {
            return details(quiz, attempt);
        }
        if (!"PUT".equals(method)) {
            return null;
        }
        JsonObject body = JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
        if ("playbacktime".equals(action)) {
            String questionId = string(body, "questionId");
            if (question(quiz, questionId) == null) {
                return Json.error(404, "no question " + questionId);
            }
            start(attempt);
            attempt.lastHit = questionId;
            return Json.ok(new JsonObject());
        }
        if ("answers".equals(action)) {
            return answers(quiz, attempt, body);
        }
        if ("submit".equals(action)) {
            if ("COMPLETED".equals(attempt.status)) {
                return Json.error(409, "the quiz is already submitted");
            }
            start(attempt);
            attempt.status = "COMPLETED";
            return Json.ok(new JsonObject());
        }
        return null;
    }

    private JsonObject quiz(String section, String id) {
        JsonObject quiz = quizzes.has(id) ? quizzes.getAsJsonObject(id) : null;
        return quiz != null && section.equals(string(quiz, "sectionId")) ? quiz : null;
    }

    private static void start(Attempt attempt) {
        if ("NOT_STARTED".equals(attempt.status)) {
            attempt.status = "IN_PROGRESS";
            attempt.startDate = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US).format(new java.util.Date());
        }
    }

    private MockResponse assignment(String id, JsonObject quiz, HttpUrl url) {
        Attempt attempt = attempts.get(string(quiz, "sectionId") + "/" + id);
        JsonObject video = quiz.getAsJsonObject("video");
        JsonObject entry = new JsonObject();
        for (String name : new String[] {"mediaId", "title", "description", "mediaType", "mediaOrigin", "transcodeRefId"}) {
            entry.add(name, video.get(name));
        }
        HttpUrl base = url.newBuilder().encodedPath("/").query(null).build();
        entry.addProperty("mobileStreamingUrl", base.resolve("media/solbevo/" + string(video, "mediaId") + ".wav").toString());
        entry.addProperty("thumbnailUrl", base.resolve("media/solbevo/" + string(video, "mediaId") + ".png").toString());
        JsonArray entries = new JsonArray();
        entries.add(entry);
        JsonObject out = new JsonObject();
        out.addProperty("assignmentId", id);
        out.add("title", quiz.get("title"));
        out.addProperty("assignmentStatus", attempt == null ? "NOT_STARTED" : attempt.status);
        out.add("assignmentSubType", quiz.get("subType"));
        out.addProperty("startDate", attempt == null ? null : attempt.startDate);
        out.addProperty("submittedID", attempt == null || attempt.startDate == null ? null : id + "-" + attempt.startDate.hashCode());
        out.add("mediaEntries", entries);
        JsonObject poll = new JsonObject();
        poll.add("retrySettings", quiz.get("retry"));
        out.add("quizPollOption", poll);
        return Json.ok(out);
    }

    private MockResponse details(JsonObject quiz, Attempt attempt) {
        JsonArray questions = new JsonArray();
        for (JsonElement e : quiz.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            String qid = string(q, "questionId");
            String answer = attempt.answers.get(qid);
            JsonObject out = new JsonObject();
            out.addProperty("questionId", qid);
            out.add("cuepoint", q.get("cuepoint"));
            out.add("type", q.get("type"));
            out.add("title", q.get("title"));
            out.addProperty("attempts", attempt.tries.getOrDefault(qid, 0));
            out.addProperty("answered", answer != null);
            JsonArray choices = new JsonArray();
            int order = 0;
            for (JsonElement c : q.getAsJsonArray("choices")) {
                JsonObject choice = c.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("answerId", choice.get("answerId"));
                o.add("title", choice.get("title"));
                o.addProperty("order", order++);
                o.addProperty("isCorrectAnswer", string(q, "key").equals(string(choice, "answerId")));
                o.addProperty("isStudentAnswered", string(choice, "answerId").equals(answer));
                o.add("feedback", feedback(choice));
                choices.add(o);
            }
            out.add("answers", choices);
            questions.add(out);
        }
        JsonObject out = new JsonObject();
        out.add("questions", questions);
        out.addProperty("lastHitQuestionId", attempt.lastHit);
        return Json.ok(out);
    }

    private MockResponse answers(JsonObject quiz, Attempt attempt, JsonObject body) {
        if (body.get("answers") == null || !body.get("answers").isJsonArray()) {
            return Json.error(400, "no answers");
        }
        JsonObject retry = quiz.getAsJsonObject("retry");
        boolean unlimited = "UNLIMITED".equalsIgnoreCase(string(retry, "type"));
        int allowed = retry.get("attempts").getAsInt();
        JsonArray saved = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("answers")) {
            String qid = string(e.getAsJsonObject(), "questionId");
            String answer = string(e.getAsJsonObject(), "answer");
            JsonObject q = question(quiz, qid);
            if (q == null) {
                return Json.error(404, "no question " + qid);
            }
            JsonObject choice = null;
            for (JsonElement c : q.getAsJsonArray("choices")) {
                if (string(c.getAsJsonObject(), "answerId").equals(answer)) {
                    choice = c.getAsJsonObject();
                }
            }
            if (choice == null) {
                return Json.error(400, "no choice " + answer + " in question " + qid);
            }
            int used = attempt.tries.getOrDefault(qid, 0);
            if (!unlimited && used >= allowed) {
                return Json.error(409, "no attempt left on question " + qid);
            }
            start(attempt);
            attempt.tries.put(qid, ++used);
            attempt.answers.put(qid, answer);
            boolean right = string(q, "key").equals(answer);
            JsonObject out = new JsonObject();
            out.addProperty("questionId", qid);
            out.addProperty("answer", answer);
            if (right || (!unlimited && used >= allowed)) {
                out.add("correctAnswerId", q.get("key"));
            }
            out.addProperty("attempts", used);
            JsonArray feedbacks = new JsonArray();
            for (JsonElement f : feedback(choice)) {
                feedbacks.add(f);
            }
            out.add("feedbacks", feedbacks);
            saved.add(out);
        }
        JsonObject out = new JsonObject();
        out.add("userId", body.get("userId"));
        out.add("assignmentId", body.get("assignmentId"));
        out.add("answers", saved);
        return Json.ok(out);
    }

    private static JsonArray feedback(JsonObject choice) {
        JsonArray list = new JsonArray();
        if (choice.has("feedback")) {
            JsonObject f = new JsonObject();
            f.add("message", choice.get("feedback"));
            list.add(f);
        }
        return list;
    }

    private static JsonObject question(JsonObject quiz, String questionId) {
        for (JsonElement e : quiz.getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("questionId").getAsString().equals(questionId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private MockResponse token(String body) {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        JsonElement prefix = request.get("prefix");
        if (prefix == null || !prefix.isJsonArray() || prefix.getAsJsonArray().size() == 0) {
            return Json.error(400, "a token needs the media it opens");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, prefix.getAsJsonArray());
        JsonObject acl = new JsonObject();
        acl.addProperty("tokenName", "hdnts");
        acl.addProperty("token", token);
        JsonObject out = new JsonObject();
        out.addProperty("status", "SUCCESS");
        out.add("aclToken", acl);
        out.addProperty("mediaAuthToken", token);
        return Json.ok(out);
    }

    private MockResponse media(String file, HttpUrl url) {
        if (!file.endsWith(".wav")) {
            return Json.error(404, "no media " + file);
        }
        String mediaId = file.substring(0, file.length() - 4);
        JsonObject video = null;
        for (Map.Entry<String, JsonElement> e : quizzes.entrySet()) {
            JsonObject v = e.getValue().getAsJsonObject().getAsJsonObject("video");
            if (mediaId.equals(string(v, "mediaId"))) {
                video = v;
            }
        }
        if (video == null) {
            return Json.error(404, "no media " + mediaId);
        }
        if ("AWS".equalsIgnoreCase(string(video, "mediaOrigin"))) {
            String token = url.queryParameter("hdnts");
            JsonArray granted = token == null ? null : tokens.get(token);
            if (granted == null || !granted.contains(video.get("transcodeRefId"))) {
                return Json.error(403, "no read token for " + mediaId);
            }
        }
        // 16-bit mono PCM at 8 kHz, silent, as long as the video
        int pcm = 8000 * 2 * video.get("seconds").getAsInt();
        ByteBuffer wav = ByteBuffer.allocate(44 + pcm).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + pcm).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(pcm);
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "audio/wav")
                .setBody(new Buffer().write(wav.array()));
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
