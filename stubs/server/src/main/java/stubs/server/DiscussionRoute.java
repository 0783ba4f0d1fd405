/*
 * Holds a deep copy of each topic's post array, keyed by course/assessment/activity/topic, so
 * comments added here live only in memory. handle joins the three ids after "courses" into an
 * activity key and sends the request either to the posts list or to comment. comment searches
 * every topic of that activity for the post and stamps each comment from a clock that starts at a
 * fixed value and moves 60 000 ms per comment. withAuthors puts user objects in place of author
 * ids on copies, leaving the stored posts unchanged.
 */
package stubs.server;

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
 * Stand-in for the writing discussion back end (QuizApiService getPosts and
 * submitComment): a topic's posts with their comments and authors, from
 * stubdata/writing/discussions.json; comments the app posts are added in memory, written by the
 * data's signed-in user. Paths: GET courses/{c}/assessments/{a}/activities/{act}/topics/{t}/posts,
 * POST courses/{c}/assessments/{a}/activities/{act}/posts/{post}/comments ({"message"}; an empty
 * message is refused, an unknown post is 404).
 */
public final class DiscussionRoute implements Route {
    private final JsonObject data = Json.data("writing/discussions.json").getAsJsonObject();
    private final JsonObject users = data.getAsJsonObject("users");
    private final Map<String, JsonArray> topics = new HashMap<>();
    private long clock = 1770000000000L;

    public DiscussionRoute() {
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("topics").entrySet()) {
            topics.put(e.getKey(), e.getValue().getAsJsonArray().deepCopy());
        }
    }

    @Override
    public synchronized MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url == null) {
            return null;
        }
        List<String> s = url.pathSegments();
        int i = s.indexOf("courses");
        if (i < 0 || s.size() < i + 8 || !"assessments".equals(s.get(i + 2)) || !"activities".equals(s.get(i + 4))) {
            return null;
        }
        String activity = s.get(i + 1) + "/" + s.get(i + 3) + "/" + s.get(i + 5);
        if ("topics".equals(s.get(i + 6)) && s.size() == i + 9 && "posts".equals(s.get(i + 8)) && "GET".equals(request.getMethod())) {
            JsonArray posts = topics.get(activity + "/" + s.get(i + 7));
            if (posts == null) {
                return Json.error(404, "no topic " + s.get(i + 7));
            }
            JsonObject out = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement post : posts) {
                list.add(withAuthors(post.getAsJsonObject()));
            }
            out.add("posts", list);
            return Json.ok(out);
        }
        if ("posts".equals(s.get(i + 6)) && s.size() == i + 9 && "comments".equals(s.get(i + 8)) && "POST".equals(request.getMethod())) {
            return comment(activity, s.get(i + 7), request.getBody().readUtf8());
        }
        return null;
    }

    private MockResponse comment(String activity, String postId, String body) {
        JsonObject post = null;
        for (Map.Entry<String, JsonArray> topic : topics.entrySet()) {
            if (!topic.getKey().startsWith(activity + "/")) {
                continue;
            }
            for (JsonElement p : topic.getValue()) {
                if (postId.equals(p.getAsJsonObject().get("id").getAsString())) {
                    post = p.getAsJsonObject();
                }
            }
        }
        if (post == null) {
            return Json.error(404, "no post " + postId);
        }
        JsonElement message = JsonParser.parseString(body).getAsJsonObject().get("message");
        if (message == null || message.isJsonNull() || message.getAsString().trim().isEmpty()) {
            return Json.error(400, "a comment needs a message");
        }
        JsonArray comments = post.getAsJsonArray("comments");
        JsonObject comment = new JsonObject();
        comment.addProperty("id", postId + "-c" + (comments.size() + 1));
        comment.addProperty("author", data.get("signedIn").getAsString());
        comment.addProperty("message", message.getAsString());
        comment.addProperty("createdAt", clock += 60000L);
        comments.add(comment);
        JsonObject out = new JsonObject();
        out.addProperty("postId", postId);
        out.add("comments", withAuthors(post).getAsJsonArray("comments"));
        return Json.ok(out);
    }

    /** A copy of the post (or comment) whose author ids are replaced by the users. */
    private JsonObject withAuthors(JsonObject entry) {
        JsonObject copy = entry.deepCopy();
        copy.add("author", users.get(entry.get("author").getAsString()));
        if (copy.has("comments")) {
            JsonArray comments = new JsonArray();
            for (JsonElement c : entry.getAsJsonArray("comments")) {
                comments.add(withAuthors(c.getAsJsonObject()));
            }
            copy.add("comments", comments);
        }
        return copy;
    }
}
