package stubs.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the video service that the channels SDK's Boclips player asks: a client-credential
 * token (POST v1/token, form body client_id, client_secret, grant_type=client_credentials, for the clients in
 * stubdata/boclips/videos.json) and a video's playback links (GET v1/videos/{id} with "Authorization: Bearer
 * token" of a token it gave out). The tokens it gives out are kept in memory.
 */
public final class BoclipsRoute implements Route {
    private final JsonObject data = Json.data("boclips/videos.json").getAsJsonObject();
    private final JsonObject clients = data.getAsJsonObject("clients");
    private final JsonObject videos = data.getAsJsonObject("videos");
    private final Set<String> tokens = new HashSet<>();

    @Override
    public synchronized MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url == null) {
            return null;
        }
        List<String> p = new ArrayList<>(url.pathSegments());
        p.removeIf(String::isEmpty);
        if (p.size() == 2 && p.get(0).equals("v1") && p.get(1).equals("token") && request.getMethod().equals("POST")) {
            Map<String, String> form = new HashMap<>();
            for (String pair : request.getBody().readUtf8().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            if (!"client_credentials".equals(form.get("grant_type"))) {
                return Json.error(400, "unsupported_grant_type");
            }
            JsonElement secret = clients.get(form.getOrDefault("client_id", ""));
            if (secret == null || !secret.getAsString().equals(form.get("client_secret"))) {
                return Json.error(401, "invalid_client");
            }
            String token = "boclips-" + (tokens.size() + 1);
            tokens.add(token);
            JsonObject out = new JsonObject();
            out.addProperty("access_token", token);
            out.addProperty("token_type", "Bearer");
            // The lifetime goes out as a JSON string, and this stub never enforces it: a token it
            // gave out is accepted on the videos route for as long as the server runs. In OAuth
            // 2.0, expires_in is a number of seconds after which the token stops being valid.
            out.addProperty("expires_in", "3600");
            return Json.ok(out);
        }
        if (p.size() == 3 && p.get(0).equals("v1") && p.get(1).equals("videos") && request.getMethod().equals("GET")) {
            String auth = request.getHeader("Authorization");
            if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring("Bearer ".length()))) {
                return Json.error(401, "invalid token");
            }
            JsonElement video = videos.get(p.get(2));
            return video == null ? Json.error(404, "no video " + p.get(2)) : Json.ok(video);
        }
        return null;
    }
}
