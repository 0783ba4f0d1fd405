package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the AI tutor back end: summary, explain
 * with server-sent-event streaming, practice quiz and answer check, chat history, answer feedback,
 * follow-up suggestions and the topics of a selection. Answers are computed from the pages and
 * questions in stubdata/ai-tutor/books.json; threads, their messages, pending streams and feedback
 * are kept in memory.
 */
public final class AiTutorRoute implements Route {
    private final JsonObject books = Json.data("ai-tutor/books.json").getAsJsonObject().getAsJsonObject("books");
    private final Map<String, JsonObject> threads = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> messages = new LinkedHashMap<>();
    private final Map<String, JsonArray> quizzes = new LinkedHashMap<>();
    private final Map<String, JsonObject> streams = new LinkedHashMap<>();
    private final Map<String, JsonObject> feedback = new LinkedHashMap<>();
    private final Map<String, JsonObject> confidence = new LinkedHashMap<>();

    @Override
    public synchronized MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url == null) {
            return null;
        }
        String path = url.encodedPath();
        String method = request.getMethod();
        if (path.endsWith("/summary/fetch") && "POST".equals(method)) {
            return summary(request, body(request));
        }
        if (path.matches("/api/[0-9.]+/quiz/fetch") && "POST".equals(method)) {
            return quiz(body(request));
        }
        if (path.endsWith("/quiz/validate/answer") && "POST".equals(method)) {
            return validate(body(request));
        }
        if (path.endsWith("/recommendations") && "GET".equals(method)) {
            return recommendations(url);
        }
        if (path.endsWith("/videos") && "GET".equals(method)) {
            return videos(url.queryParameter("q"));
        }
        if (path.endsWith("/quiz/confidence") && "POST".equals(method)) {
            return confidence(body(request));
        }
        if (path.endsWith("/explain-suggestions") && "POST".equals(method)) {
            return suggestions(body(request));
        }
        if (path.endsWith("/feedback") && ("POST".equals(method) || "PUT".equals(method))) {
            return feedback(body(request), "PUT".equals(method));
        }
        if (path.endsWith("/chat/history/thread/title") && "PUT".equals(method)) {
            return rename(request.getHeader("thread-id"), body(request));
        }
        if (path.endsWith("/1.0/chat/history") && "DELETE".equals(method)) {
            return delete(request.getHeader("thread-id"));
        }
        if (path.endsWith("/aichathistoryThreads") && "GET".equals(method)) {
            return threadList(url);
        }
        if (path.endsWith("/aichathistory") && "GET".equals(method)) {
            return threadDetails(url);
        }
        if (path.endsWith("/explain/stream") && "GET".equals(method)) {
            return stream(url.queryParameter("requestId"));
        }
        if (path.endsWith("/explain") && "POST".equals(method)) {
            return explain(request, body(request));
        }
        if (path.endsWith("/generate/topic") && "POST".equals(method)) {
            return topics(request, body(request));
        }
        return null;
    }

    private static JsonObject body(RecordedRequest request) {
        String text = request.getBody().clone().readUtf8();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The book a request is about: its bookId field, else a bookId pair in any list of key/value pairs. */
    private static String bookId(JsonObject body) {
        String id = str(body, "bookId");
        if (id != null) {
            return id;
        }
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            if (field.getValue().isJsonArray()) {
                for (JsonElement item : field.getValue().getAsJsonArray()) {
                    if (item.isJsonObject() && "bookId".equals(str(item.getAsJsonObject(), "key"))) {
                        return str(item.getAsJsonObject(), "value");
                    }
                }
            }
        }
        return null;
    }

    private JsonObject page(String bookId, String pageId) {
        JsonObject book = bookId == null ? null : books.getAsJsonObject(bookId);
        if (book == null || pageId == null || !book.getAsJsonObject("pages").has(pageId)) {
            return null;
        }
        return book.getAsJsonObject("pages").getAsJsonObject(pageId);
    }

    private static List<String> sentences(String text) {
        List<String> out = new ArrayList<>();
        for (String s : text.split("(?<=\\.)\\s+")) {
            if (!s.isBlank()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    /** The thread a request continues (Thread-Id), or a new one for the book. */
    private String thread(RecordedRequest request, String bookId, String title) {
        String id = request.getHeader("Thread-Id");
        if (id == null || id.isEmpty() || "true".equals(request.getHeader("New-Thread")) || !threads.containsKey(id)) {
            id = UUID.randomUUID().toString();
            JsonObject thread = new JsonObject();
            thread.addProperty("id", UUID.randomUUID().toString());
            thread.addProperty("title", title);
            thread.addProperty("bookId", bookId);
            thread.addProperty("threadId", id);
            thread.addProperty("createdOn", System.currentTimeMillis());
            thread.addProperty("updatedOn", System.currentTimeMillis());
            threads.put(id, thread);
            messages.put(id, new ArrayList<>());
        }
        return id;
    }

    private void record(String threadId, String bookId, String intent, String input, JsonArray pageIds, String output, String requestId) {
        JsonObject m = new JsonObject();
        JsonArray ai = new JsonArray();
        ai.add(output);
        JsonArray requestIds = new JsonArray();
        requestIds.add(requestId);
        m.add("aiResponse", ai);
        m.addProperty("bookId", bookId);
        m.addProperty("createdOn", System.currentTimeMillis());
        m.addProperty("intentType", intent);
        m.addProperty("isDeleted", false);
        m.add("pageIds", pageIds);
        m.add("requestIds", requestIds);
        m.addProperty("threadId", threadId);
        m.addProperty("updatedOn", System.currentTimeMillis());
        m.addProperty("userInput", input);
        m.addProperty("type", intent);
        messages.get(threadId).add(m);
        threads.get(threadId).addProperty("updatedOn", System.currentTimeMillis());
    }

    /** A summary: the first sentence of each requested page, as bullet points or one paragraph. */
    private MockResponse summary(RecordedRequest request, JsonObject body) {
        String bookId = bookId(body);
        JsonArray pageIds = body.has("pageIds") && body.get("pageIds").isJsonArray() ? body.getAsJsonArray("pageIds") : new JsonArray();
        String option = str(body, "option") == null ? "bullet_points" : str(body, "option");
        StringBuilder text = new StringBuilder();
        String firstTitle = null;
        for (JsonElement id : pageIds) {
            JsonObject page = page(bookId, id.getAsString());
            if (page == null) {
                return Json.error(404, "no page " + id.getAsString() + " in book " + bookId);
            }
            firstTitle = firstTitle == null ? str(page, "title") : firstTitle;
            String first = sentences(str(page, "text")).get(0);
            if ("bullet_points".equals(option)) {
                text.append(text.length() == 0 ? "" : "\n").append("• ").append(first);
            } else {
                text.append(text.length() == 0 ? "" : " ").append(first);
            }
        }
        if (firstTitle == null) {
            return Json.error(400, "no pages to summarize");
        }
        String requestId = str(body, "requestId") != null ? str(body, "requestId") : UUID.randomUUID().toString();
        String threadId = thread(request, bookId, firstTitle);
        record(threadId, bookId, "summarize", "Summarize", pageIds, text.toString(), requestId);
        JsonObject out = new JsonObject();
        out.addProperty("intentType", "summarize");
        out.addProperty("isNotValidAIResponse", false);
        out.addProperty("option", option);
        out.add("pageIds", pageIds);
        out.addProperty("requestId", requestId);
        out.addProperty("responseId", UUID.randomUUID().toString());
        out.addProperty("summaryText", text.toString());
        out.addProperty("useStream", false);
        out.addProperty("threadId", threadId);
        return Json.ok(out);
    }

    /** The practice questions of the requested pages, kept under a new quizRefId for the answer check. */
    private MockResponse quiz(JsonObject body) {
        String bookId = bookId(body);
        JsonObject book = bookId == null ? null : books.getAsJsonObject(bookId);
        if (book == null) {
            return Json.error(404, "no book " + bookId);
        }
        JsonArray pageIds = body.has("pageIds") && body.get("pageIds").isJsonArray() ? body.getAsJsonArray("pageIds") : new JsonArray();
        String quizRefId = UUID.randomUUID().toString();
        String requestId = str(body, "requestId") != null ? str(body, "requestId") : UUID.randomUUID().toString();
        JsonArray held = new JsonArray();
        JsonArray questions = new JsonArray();
        for (JsonElement pageId : pageIds) {
            JsonElement list = book.getAsJsonObject("quiz").get(pageId.getAsString());
            if (list == null) {
                continue;
            }
            for (JsonElement q : list.getAsJsonArray()) {
                JsonObject question = q.getAsJsonObject().deepCopy();
                question.addProperty("page", pageId.getAsString());
                held.add(question);
                JsonObject out = new JsonObject();
                out.addProperty("id", question.get("id").getAsInt());
                out.addProperty("question_stem", str(question, "stem"));
                out.addProperty("questionId", pageId.getAsString() + "-" + question.get("id").getAsInt());
                out.addProperty("quizRefId", quizRefId);
                out.addProperty("requestId", requestId);
                out.addProperty("sourceId", pageId.getAsString());
                JsonArray options = new JsonArray();
                JsonArray texts = question.getAsJsonArray("options");
                for (int i = 0; i < texts.size(); i++) {
                    JsonObject option = new JsonObject();
                    option.addProperty("id", i + 1);
                    option.addProperty("distractor", texts.get(i).getAsString());
                    options.add(option);
                }
                out.add("options", options);
                questions.add(out);
            }
        }
        if (questions.size() == 0) {
            return Json.error(404, "no practice questions for these pages");
        }
        quizzes.put(quizRefId, held);
        JsonObject out = new JsonObject();
        out.addProperty("isLastPage", true);
        out.addProperty("isUserSelectedContent", false);
        out.addProperty("option", str(body, "option") == null ? "multiple_choice" : str(body, "option"));
        out.add("pageIds", pageIds);
        out.add("questions", questions);
        out.addProperty("questionsCount", questions.size());
        out.add("quiz", new JsonArray());
        out.addProperty("quizRefId", quizRefId);
        out.addProperty("requestId", requestId);
        out.addProperty("responseId", UUID.randomUUID().toString());
        return Json.ok(out);
    }

    /** Checks the user's answer (option text or option number) against the held question. */
    private MockResponse validate(JsonObject body) {
        String quizRefId = str(body, "quizRefId");
        JsonObject asked = body.has("question") && body.get("question").isJsonObject() ? body.getAsJsonObject("question") : new JsonObject();
        if (quizRefId == null) {
            quizRefId = str(asked, "quizRefId");
        }
        JsonArray held = quizRefId == null ? null : quizzes.get(quizRefId);
        if (held == null) {
            return Json.error(404, "unknown quiz " + quizRefId);
        }
        JsonObject question = null;
        for (JsonElement q : held) {
            if (asked.has("id") && q.getAsJsonObject().get("id").getAsInt() == asked.get("id").getAsInt()) {
                question = q.getAsJsonObject();
            }
        }
        if (question == null) {
            return Json.error(404, "the question is not in quiz " + quizRefId);
        }
        String userAnswer = str(body, "userAnswer") == null ? "" : str(body, "userAnswer").trim();
        int answer = question.get("answer").getAsInt();
        String correctText = question.getAsJsonArray("options").get(answer).getAsString();
        boolean correct = userAnswer.equalsIgnoreCase(correctText) || userAnswer.equals(String.valueOf(answer + 1));
        String reason = (correct ? "Correct. " : "Not quite: the answer is \"" + correctText + "\". ") + str(question, "feedback");
        JsonObject mcq = new JsonObject();
        mcq.addProperty("answer", correct ? "correct" : "incorrect");
        mcq.addProperty("reason", reason);
        JsonObject result = new JsonObject();
        result.add("mcq", mcq);
        JsonObject response = new JsonObject();
        response.addProperty("text", reason);
        JsonObject out = new JsonObject();
        out.addProperty("bookId", bookId(body));
        out.addProperty("productModel", str(body, "productModel"));
        out.add("question", asked);
        out.addProperty("quizIntentType", "validate_answer");
        out.addProperty("quizRefId", quizRefId);
        out.addProperty("requestId", UUID.randomUUID().toString());
        out.add("response", response);
        out.addProperty("responseId", UUID.randomUUID().toString());
        out.add("result", result);
        out.addProperty("type", "mcq");
        out.addProperty("userAnswer", userAnswer);
        out.addProperty("isNotValidAIResponse", false);
        return Json.ok(out);
    }

    /** Prompts to offer for the page being read: its summary, a quiz on it, and one a sentence. */
    private MockResponse recommendations(HttpUrl url) {
        JsonObject page = "bookId".equals(url.queryParameter("contextKey"))
                ? page(url.queryParameter("contextValue"), url.queryParameter("pageId")) : null;
        if (page == null) {
            return Json.error(404, "no page " + url.queryParameter("pageId"));
        }
        JsonArray list = new JsonArray();
        list.add("Summarize \"" + str(page, "title") + "\"");
        list.add("Quiz me on \"" + str(page, "title") + "\"");
        for (String sentence : sentences(str(page, "text"))) {
            list.add("Explain: " + sentence);
        }
        JsonObject out = new JsonObject();
        out.addProperty("requestId", UUID.randomUUID().toString());
        out.addProperty("responseId", UUID.randomUUID().toString());
        out.addProperty("intentType", "recommendations");
        out.add("recommendations", list);
        out.addProperty("useStream", false);
        return Json.ok(out);
    }

    /** Channel videos whose title or keywords match the query's words, best match first. */
    private MockResponse videos(String query) {
        if (query == null || query.isBlank()) {
            return Json.error(400, "a query is needed");
        }
        String[] words = query.toLowerCase(Locale.ROOT).split("\\s+");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement v : Json.data("ai-tutor/books.json").getAsJsonObject().getAsJsonArray("videos")) {
            JsonObject video = v.getAsJsonObject();
            String text = (str(video, "title") + " " + video.getAsJsonArray("keywords")).toLowerCase(Locale.ROOT);
            int score = 0;
            for (String w : words) {
                score += text.contains(w) ? 1 : 0;
            }
            if (score == 0) {
                continue;
            }
            JsonObject params = new JsonObject();
            params.addProperty("title", str(video, "title"));
            params.addProperty("url", str(video, "url"));
            params.addProperty("thumbUrl", str(video, "thumbUrl"));
            params.addProperty("duration", video.get("duration").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("id", str(video, "id"));
            item.addProperty("type", "video");
            item.addProperty("content_type", "video");
            item.addProperty("esScore", (double) score / words.length);
            item.add("params", params);
            found.add(item);
        }
        found.sort((a, b) -> Double.compare(b.get("esScore").getAsDouble(), a.get("esScore").getAsDouble()));
        JsonArray results = new JsonArray();
        found.forEach(results::add);
        JsonObject assets = new JsonObject();
        assets.add("results", results);
        assets.addProperty("total", results.size());
        JsonObject out = new JsonObject();
        out.add("assets", assets);
        return Json.ok(out);
    }

    /** Records how sure the user was of the answer to a question that a served quiz asked. */
    private MockResponse confidence(JsonObject body) {
        String questionId = str(body, "questionId");
        boolean asked = false;
        for (Map.Entry<String, JsonArray> quiz : quizzes.entrySet()) {
            for (JsonElement q : quiz.getValue()) {
                String page = q.getAsJsonObject().has("page") ? str(q.getAsJsonObject(), "page") : null;
                asked |= (page + "-" + q.getAsJsonObject().get("id").getAsInt()).equals(questionId);
            }
        }
        if (!asked || str(body, "answerStatus") == null) {
            return Json.error(404, "no asked question " + questionId);
        }
        String referenceId = UUID.randomUUID().toString();
        JsonObject held = body.deepCopy();
        held.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        confidence.put(referenceId, held);
        JsonObject data = new JsonObject();
        data.addProperty("referenceId", referenceId);
        data.addProperty("timestamp", str(held, "timestamp"));
        JsonObject out = new JsonObject();
        out.addProperty("requestId", UUID.randomUUID().toString());
        out.addProperty("responseId", UUID.randomUUID().toString());
        out.addProperty("message", "Confidence recorded");
        out.add("data", data);
        return Json.ok(out);
    }

    /** Follow-up questions: one for each further sentence of the pages that mention the topic. */
    private MockResponse suggestions(JsonObject body) {
        String topic = str(body, "userTopic");
        JsonObject book = books.getAsJsonObject(String.valueOf(bookId(body)));
        if (topic == null || topic.isBlank() || book == null) {
            return Json.error(400, "a book and a topic are needed");
        }
        String needle = topic.toLowerCase(Locale.ROOT);
        JsonArray suggestions = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : book.getAsJsonObject("pages").entrySet()) {
            JsonObject page = entry.getValue().getAsJsonObject();
            if (!str(page, "text").toLowerCase(Locale.ROOT).contains(needle)
                    && !str(page, "title").toLowerCase(Locale.ROOT).contains(needle)) {
                continue;
            }
            for (String sentence : sentences(str(page, "text"))) {
                if (sentence.toLowerCase(Locale.ROOT).contains(needle)) {
                    continue;
                }
                JsonObject s = new JsonObject();
                s.addProperty("id", entry.getKey() + "-" + suggestions.size());
                s.addProperty("question", "How does " + topic + " relate to this: " + sentence);
                s.addProperty("justification", "From the page \"" + str(page, "title") + "\"");
                suggestions.add(s);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("requestId", UUID.randomUUID().toString());
        out.addProperty("responseId", UUID.randomUUID().toString());
        out.add("suggestions", suggestions);
        return Json.ok(out);
    }

    /** Creates feedback on an answer (POST) or changes a held one (PUT, by feedbackId). */
    private MockResponse feedback(JsonObject body, boolean update) {
        String requestId = str(body, "requestId");
        String responseId = str(body, "responseId");
        if (requestId == null || responseId == null) {
            return Json.error(400, "requestId and responseId are needed");
        }
        String id = str(body, "feedbackId");
        if (update && (id == null || !feedback.containsKey(id))) {
            return Json.error(404, "no feedback " + id);
        }
        if (!update) {
            id = UUID.randomUUID().toString();
        }
        JsonObject held = body.deepCopy();
        held.addProperty("feedbackId", id);
        feedback.put(id, held);
        JsonObject out = new JsonObject();
        out.addProperty("bookId", bookId(body));
        out.addProperty("feedbackId", id);
        out.addProperty("message", update ? "Feedback updated" : "Feedback created");
        out.addProperty("requestId", requestId);
        out.addProperty("responseId", responseId);
        return Json.ok(out);
    }

    private List<JsonObject> threadsOf(HttpUrl url) {
        String book = url.queryParameter("contextValue");
        String search = url.queryParameter("search");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : threads.values()) {
            if ((book == null || book.equals(str(t, "bookId")))
                    && (search == null || str(t, "title").toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT)))) {
                out.add(t);
            }
        }
        out.sort((a, b) -> Long.compare(b.get("updatedOn").getAsLong(), a.get("updatedOn").getAsLong()));
        return out;
    }

    private static int intParam(HttpUrl url, String name, int fallback) {
        String value = url.queryParameter(name);
        return value == null ? fallback : Integer.parseInt(value);
    }

    private static JsonObject page(List<JsonObject> all, int offset, int limit) {
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
            items.add(all.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("response", items);
        out.addProperty("total", all.size());
        out.addProperty("limit", limit);
        out.addProperty("offset", offset);
        return out;
    }

    /** The book's threads, newest first, a page at a time, optionally filtered by title. */
    private MockResponse threadList(HttpUrl url) {
        return Json.ok(page(threadsOf(url), intParam(url, "offset", 0), intParam(url, "limit", 10)));
    }

    /** Renames a held thread. */
    private MockResponse rename(String threadId, JsonObject body) {
        JsonObject thread = threadId == null ? null : threads.get(threadId);
        String title = str(body, "title");
        if (thread == null || title == null || title.isBlank()) {
            return Json.error(thread == null ? 404 : 400, "no thread " + threadId + " or no title");
        }
        thread.addProperty("title", title);
        JsonObject out = new JsonObject();
        out.addProperty("threadId", threadId);
        out.addProperty("title", title);
        return Json.ok(out);
    }

    /** Deletes a held thread and its messages. */
    private MockResponse delete(String threadId) {
        boolean held = threadId != null && threads.remove(threadId) != null;
        messages.remove(threadId);
        JsonObject out = new JsonObject();
        out.addProperty("acknowledged", true);
        out.addProperty("matchedCount", held ? 1 : 0);
        out.addProperty("modifiedCount", held ? 1 : 0);
        return Json.ok(out);
    }

    /** The messages of one thread. */
    private MockResponse threadDetails(HttpUrl url) {
        List<JsonObject> held = messages.get(url.queryParameter("threadId"));
        if (held == null) {
            return Json.error(404, "no thread " + url.queryParameter("threadId"));
        }
        return Json.ok(page(held, intParam(url, "offset", 0), intParam(url, "limit", 50)));
    }

    /**
     * An explanation request: finds the sentences of the book that mention the user's topic and
     * holds them for the stream that the returned requestId opens.
     */
    private MockResponse explain(RecordedRequest request, JsonObject body) {
        String bookId = bookId(body);
        JsonObject book = bookId == null ? null : books.getAsJsonObject(bookId);
        String topic = str(body, "userTopic") != null ? str(body, "userTopic") : str(body, "userCommand");
        if (book == null || topic == null || topic.isBlank()) {
            return Json.error(400, "a book and a topic are needed");
        }
        String needle = topic.toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        JsonArray pageIds = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : book.getAsJsonObject("pages").entrySet()) {
            for (String sentence : sentences(str(entry.getValue().getAsJsonObject(), "text"))) {
                if (sentence.toLowerCase(Locale.ROOT).contains(needle)) {
                    found.add(sentence);
                    if (!pageIds.contains(new com.google.gson.JsonPrimitive(entry.getKey()))) {
                        pageIds.add(entry.getKey());
                    }
                }
            }
        }
        String requestId = str(body, "requestId") != null ? str(body, "requestId") : UUID.randomUUID().toString();
        String threadId = thread(request, bookId, topic);
        JsonObject pending = new JsonObject();
        pending.add("sentences", found);
        pending.addProperty("topic", topic);
        streams.put(requestId, pending);
        StringBuilder all = new StringBuilder();
        for (JsonElement s : found) {
            all.append(all.length() == 0 ? "" : " ").append(s.getAsString());
        }
        record(threadId, bookId, "explain", topic, pageIds, all.toString(), requestId);
        JsonObject out = new JsonObject();
        out.addProperty("isNotValidAIResponse", found.size() == 0);
        out.addProperty("requestId", requestId);
        out.addProperty("responseId", UUID.randomUUID().toString());
        out.add("pageIds", pageIds);
        out.addProperty("userTopic", topic);
        out.addProperty("useStream", found.size() > 0);
        out.addProperty("threadId", threadId);
        out.addProperty("intentType", "explain");
        return Json.ok(out);
    }

    /**
     * The topics a selection of the book is about: the title of each page whose title the selection
     * names or whose text holds the selection.
     */
    private MockResponse topics(RecordedRequest request, JsonObject body) {
        String bookId = bookId(body);
        JsonObject book = bookId == null ? null : books.getAsJsonObject(bookId);
        String selected = str(body, "userSelectedContent");
        if (book == null || selected == null || selected.isBlank()) {
            return Json.error(400, "a book and a selection are needed");
        }
        String needle = selected.trim().toLowerCase(Locale.ROOT);
        JsonArray topics = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : book.getAsJsonObject("pages").entrySet()) {
            JsonObject page = entry.getValue().getAsJsonObject();
            String title = str(page, "title");
            if (needle.contains(title.toLowerCase(Locale.ROOT)) || str(page, "text").toLowerCase(Locale.ROOT).contains(needle)) {
                topics.add(title);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("threadId", thread(request, bookId, selected.trim()));
        out.addProperty("requestId", UUID.randomUUID().toString());
        out.addProperty("responseId", UUID.randomUUID().toString());
        out.addProperty("bookId", bookId);
        out.add("topics", topics);
        return Json.ok(out);
    }

    /** The held explanation as server-sent events, one sentence an event, then a done event, sent a piece at a time. */
    private MockResponse stream(String requestId) {
        JsonObject pending = requestId == null ? null : streams.remove(requestId);
        if (pending == null) {
            return Json.error(404, "no pending request " + requestId);
        }
        StringBuilder events = new StringBuilder();
        JsonArray sentences = pending.getAsJsonArray("sentences");
        for (int i = 0; i < sentences.size(); i++) {
            JsonObject e = new JsonObject();
            e.addProperty("content", (i == 0 ? "" : " ") + sentences.get(i).getAsString());
            e.addProperty("intentType", "explain");
            e.addProperty("requestId", requestId);
            e.addProperty("topic", pending.get("topic").getAsString());
            e.addProperty("streamStatus", "streaming");
            events.append("data: ").append(e).append("\n\n");
        }
        JsonObject done = new JsonObject();
        done.addProperty("content", "");
        done.addProperty("requestId", requestId);
        done.addProperty("streamStatus", "DONE");
        events.append("data: ").append(done).append("\n\n");
        // Streamed as the answer is read out: chunked (no length known up front), 64 bytes every
        // 10 ms, so the client takes each event as it arrives rather than the whole body at the end.
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "text/event-stream")
                .setChunkedBody(new okio.Buffer().writeUtf8(events.toString()), 64)
                .throttleBody(64, 10, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
