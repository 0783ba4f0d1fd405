package stubs.server;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the reader's translation back end:
 * {@code GET /api/1.0/ai/translate/languages} lists the target languages, {@code POST
 * /api/1.0/ai/translate?to=xx} translates each {@code {"text": ...}} of the body word by word with
 * the dictionary in stubdata/translate/languages.json (words it does not hold stay as they are,
 * markup and punctuation are kept). Both need a tenant id and a bearer token.
 */
public final class TranslationRoute implements Route {
    private static final Pattern WORD = Pattern.compile("\\p{L}+");
    private final JsonObject data = Json.data("translate/languages.json").getAsJsonObject();

    @Override
    public MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url == null || !url.encodedPath().startsWith("/api/1.0/ai/translate")) {
            return null;
        }
        String auth = request.getHeader("Authorization");
        if (request.getHeader("tenant-id") == null || auth == null || !auth.startsWith("Bearer ")) {
            return failure(401, "missing tenant or token");
        }
        if (url.encodedPath().equals("/api/1.0/ai/translate/languages") && "GET".equals(request.getMethod())) {
            JsonObject body = new JsonObject();
            body.addProperty("requestId", UUID.randomUUID().toString());
            body.add("translation", data.getAsJsonArray("languages"));
            return Json.ok(body);
        }
        if (url.encodedPath().equals("/api/1.0/ai/translate") && "POST".equals(request.getMethod())) {
            String to = url.queryParameter("to");
            JsonObject dictionary = to == null ? null : data.getAsJsonObject("dictionary").getAsJsonObject(to);
            if (dictionary == null) {
                return failure(400, "unsupported target language: " + to);
            }
            JsonArray out = new JsonArray();
            for (JsonElement item : JsonParser.parseString(request.getBody().readUtf8()).getAsJsonArray()) {
                JsonElement text = item.getAsJsonObject().get("text");
                JsonObject translation = new JsonObject();
                translation.addProperty("text", translate(text == null ? "" : text.getAsString(), dictionary));
                translation.addProperty("to", to);
                JsonArray translations = new JsonArray();
                translations.add(translation);
                JsonObject detected = new JsonObject();
                detected.addProperty("language", "en");
                detected.addProperty("score", 1.0);
                JsonObject response = new JsonObject();
                response.add("detectedLanguage", detected);
                response.add("translations", translations);
                out.add(response);
            }
            JsonObject body = new JsonObject();
            body.addProperty("requestId", UUID.randomUUID().toString());
            body.addProperty("responseId", UUID.randomUUID().toString());
            body.add("aiResponse", out);
            return Json.ok(body);
        }
        return null;
    }

    private static String translate(String text, JsonObject dictionary) {
        Matcher m = WORD.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String word = m.group();
            JsonElement hit = dictionary.get(word.toLowerCase(Locale.ROOT));
            String replacement = hit == null ? word : hit.getAsString();
            if (hit != null && Character.isUpperCase(word.charAt(0))) {
                replacement = replacement.substring(0, 1).toUpperCase(Locale.ROOT) + replacement.substring(1);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static MockResponse failure(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("statusCode", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
