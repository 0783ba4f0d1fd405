package stubs.server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the social (comments) back end of the channels SDK: users, and posts
 * attached to an asset by their link, with replies, sorting, the signed-in user's filter and
 * cursor paging. Data comes from stubdata/comments/social.json; posts the app adds are kept in
 * memory.
 */
public final class SocialRoute implements Route {
    private final JsonObject data = Json.data("comments/social.json").getAsJsonObject();
    private final JsonObject users = data.getAsJsonObject("users");
    private final JsonObject tokens = data.getAsJsonObject("tokens");
    private final List<JsonObject> posts = new ArrayList<>();

    public SocialRoute() {
        data.getAsJsonArray("posts").forEach(p -> posts.add(p.getAsJsonObject()));
    }

    @Override
    public synchronized MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url == null) {
            return null;
        }
        List<String> p = new ArrayList<>(url.pathSegments());
        p.removeIf(String::isEmpty);
        if (p.size() < 3 || !p.get(0).equals("social")) {
            return null;
        }
        String userId = signedInUser(request);
        if (p.size() == 4 && p.get(1).equals("v1") && p.get(2).equals("users") && request.getMethod().equals("GET")) {
            if (userId == null) {
                return Json.error(401, "sign-in required");
            }
            JsonElement user = users.get(p.get(3));
            return user == null ? Json.error(404, "no user " + p.get(3)) : Json.ok(user);
        }
        if (p.size() == 3 && p.get(1).equals("v2") && p.get(2).equals("posts")) {
            if (userId == null) {
                return Json.error(401, "sign-in required");
            }
            if (request.getMethod().equals("GET")) {
                return list(url, userId);
            }
            if (request.getMethod().equals("POST")) {
                return add(request, userId);
            }
            return Json.error(405, "method not allowed");
        }
        return null;
    }

    private MockResponse list(HttpUrl url, String userId) {
        String linkPath = url.queryParameter("linkPath");
        boolean exact = "true".equals(url.queryParameter("exactLinkPath"));
        long parentId = parseLong(url.queryParameter("parentId"), 0);
        int cursor = (int) parseLong(url.queryParameter("cursor"), 0);
        int pageSize = (int) parseLong(url.queryParameter("pageSize"), 10);
        String sort = url.queryParameter("sort");
        boolean mine = "mine".equals(url.queryParameter("filter"));

        List<JsonObject> found = new ArrayList<>();
        for (JsonObject post : posts) {
            String path = path(post.getAsJsonObject("link"));
            boolean linked = linkPath == null || (exact ? path.equals(linkPath)
                    : path.equals(linkPath) || path.startsWith(linkPath + "/"));
            long parent = post.has("parentId") ? post.get("parentId").getAsLong() : 0;
            boolean asked = parentId == 0 ? parent == 0 : (parent == parentId || post.get("id").getAsLong() == parentId);
            if (linked && asked && (!mine || post.get("userId").getAsString().equals(userId))) {
                found.add(post);
            }
        }
        Comparator<JsonObject> byDate = Comparator.comparing(o -> o.get("createdAt").getAsString());
        if ("old".equals(sort)) {
            found.sort(byDate);
        } else if ("rank".equals(sort)) {
            found.sort(Comparator.comparing((JsonObject o) -> o.get("score").getAsInt()).reversed());
        } else {
            found.sort(byDate.reversed());
        }
        JsonArray page = new JsonArray();
        for (int i = cursor; i < Math.min(found.size(), cursor + pageSize); i++) {
            page.add(output(found.get(i)));
        }
        JsonObject out = new JsonObject();
        out.add("posts", page);
        out.addProperty("totalCount", found.size());
        if (cursor + pageSize < found.size()) {
            out.addProperty("nextPageCursor", cursor + pageSize);
        }
        return Json.ok(out);
    }

    private MockResponse add(RecordedRequest request, String userId) {
        JsonObject in = Json.GSON.fromJson(request.getBody().readUtf8(), JsonObject.class);
        if (in == null || !in.has("content") || !in.has("link")) {
            return Json.error(400, "content and link required");
        }
        long id = posts.stream().mapToLong(o -> o.get("id").getAsLong()).max().orElse(0) + 1;
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.addProperty("userId", userId);
        post.addProperty("title", in.has("title") && !in.get("title").isJsonNull() ? in.get("title").getAsString() : "");
        post.addProperty("createdAt", Instant.now().toString());
        post.addProperty("score", 0);
        post.add("content", in.get("content"));
        post.add("link", in.get("link"));
        if (in.has("parentId") && !in.get("parentId").isJsonNull()) {
            post.add("parentId", in.get("parentId"));
        }
        posts.add(post);
        return Json.ok(output(post));
    }

    /** The post as the API gives it out: with its author and its number of replies. */
    private JsonObject output(JsonObject post) {
        JsonObject out = post.deepCopy();
        JsonElement user = users.get(post.get("userId").getAsString());
        if (user != null) {
            out.add("user", user);
        }
        long id = post.get("id").getAsLong();
        out.addProperty("replyCount", posts.stream()
                .filter(o -> o.has("parentId") && o.get("parentId").getAsLong() == id).count());
        return out;
    }

    /** The ids of a link and its sub-links, each URL-encoded, joined by '/'. */
    private static String path(JsonObject link) {
        StringBuilder path = new StringBuilder();
        for (JsonObject l = link; l != null; l = l.has("subLink") && l.get("subLink").isJsonObject() ? l.getAsJsonObject("subLink") : null) {
            if (path.length() > 0) {
                path.append('/');
            }
            path.append(URLEncoder.encode(l.get("id").getAsString(), StandardCharsets.UTF_8));
        }
        return path.toString();
    }

    private String signedInUser(RecordedRequest request) {
        String header = request.getHeader("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        JsonElement user = tokens.get(header.substring(7));
        return user == null ? null : user.getAsString();
    }

    private static long parseLong(String value, long fallback) {
        try {
            return value == null ? fallback : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
