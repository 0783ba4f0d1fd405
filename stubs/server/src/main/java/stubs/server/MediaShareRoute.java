package stubs.server;

import java.util.concurrent.ConcurrentHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the media-share back ends (assessment media submissions):
 * the YouTube video details service (YoutubeVideoService: GET videos?id=&key=&part=snippet, the
 * known videos are in stubdata/mediashare/youtube.json; no key is refused, an unknown id gives no
 * items) and the media service's media items (MediaShareService: POST media/sections/{section}/medias
 * creates one, PUT .../medias/{mediaId} edits it). Media items the app creates are kept in memory; a
 * YouTube item needs its link (mediaDetails.orginalUrl) and a title. The submission back end
 * (AssessmentRoute) adds them to a student's submission by their id ({@link #item}).
 */
public final class MediaShareRoute implements Route {
    private final JsonObject videos = Json.data("mediashare/youtube.json").getAsJsonObject().getAsJsonObject("videos");
    private static final Map<String, JsonObject> media = new ConcurrentHashMap<>();
    private int nextId = 1;

    @Override
    public synchronized MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url == null) {
            return null;
        }
        List<String> s = url.pathSegments();
        String method = request.getMethod();
        if ("GET".equals(method) && !s.isEmpty() && "videos".equals(s.get(s.size() - 1)) && url.queryParameter("id") != null) {
            return videoDetails(url.queryParameter("id"), url.queryParameter("key"));
        }
        int i = s.indexOf("media");
        if (i < 0 || s.size() < i + 4 || !"sections".equals(s.get(i + 1)) || !"medias".equals(s.get(i + 3))) {
            return null;
        }
        String section = s.get(i + 2);
        if (s.size() == i + 4 && "POST".equals(method)) {
            String body = request.getBody().clone().readUtf8();
            // an uploaded file's item (AWS origin) is made by the submission back end that holds the upload (AssessmentRoute)
            return "AWS".equals(string(JsonParser.parseString(body).getAsJsonObject(), "mediaOrigin")) ? null : create(section, body);
        }
        if (s.size() == i + 5 && "PUT".equals(method)) {
            return edit(section, s.get(i + 4), request.getBody().readUtf8());
        }
        return null;
    }

    /** A media item made here as a submission lists it: its title, description, media type and origin. */
    static JsonObject item(String mediaId) {
        JsonObject stored = media.get(mediaId);
        if (stored == null) {
            return null;
        }
        JsonObject out = new JsonObject();
        out.add("title", stored.get("mediaTitle"));
        out.add("description", stored.get("mediaDescription"));
        out.add("mediaType", stored.get("mediaType"));
        out.addProperty("mediaOrigin", string(stored, "mediaType"));
        return out;
    }

    private MockResponse videoDetails(String id, String key) {
        if (key == null || key.isEmpty()) {
            return Json.error(403, "the request has no API key");
        }
        JsonObject out = new JsonObject();
        com.google.gson.JsonArray items = new com.google.gson.JsonArray();
        JsonObject video = videos.has(id) ? videos.getAsJsonObject(id) : null;
        if (video != null) {
            JsonObject snippet = new JsonObject();
            snippet.addProperty("title", video.get("title").getAsString());
            snippet.addProperty("description", video.get("description").getAsString());
            JsonObject high = new JsonObject();
            high.addProperty("url", video.get("thumbnail").getAsString());
            JsonObject thumbnails = new JsonObject();
            thumbnails.add("high", high);
            snippet.add("thumbnails", thumbnails);
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.add("snippet", snippet);
            items.add(item);
        }
        out.add("items", items);
        return Json.ok(out);
    }

    private MockResponse create(String section, String body) {
        JsonObject summary = JsonParser.parseString(body).getAsJsonObject();
        String type = string(summary, "mediaType");
        if ("YOUTUBE".equalsIgnoreCase(type)) {
            JsonElement details = summary.get("mediaDetails");
            String link = details != null && details.isJsonObject() ? string(details.getAsJsonObject(), "orginalUrl") : null;
            if (link == null || link.isEmpty()) {
                return Json.error(400, "a YouTube item needs its link");
            }
        }
        String title = string(summary, "mediaTitle");
        if (title == null || title.trim().isEmpty()) {
            return Json.error(400, "a media item needs a title");
        }
        String mediaId = "media-" + nextId++;
        summary.addProperty("sectionId", section);
        media.put(mediaId, summary);
        JsonObject medium = new JsonObject();
        medium.addProperty("mediaId", mediaId);
        medium.addProperty("sectionId", section);
        medium.addProperty("userId", string(summary, "userId"));
        medium.addProperty("mediaOrigin", type);
        return Json.ok(medium);
    }

    private MockResponse edit(String section, String mediaId, String body) {
        JsonObject stored = media.get(mediaId);
        if (stored == null || !section.equals(string(stored, "sectionId"))) {
            return Json.error(404, "no media " + mediaId + " in section " + section);
        }
        JsonObject changes = JsonParser.parseString(body).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            if (!e.getValue().isJsonNull() && !"sectionId".equals(e.getKey())) {
                stored.add(e.getKey(), e.getValue());
            }
        }
        return Json.ok(stored);
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
