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
 * Stand-in for the reader's back ends (part M8 vegareader): the translation service (language list,
 * translate a selection). Translations are computed word by word from the dictionaries in
 * stubdata/reader/translation.json; a request without a bearer token is refused with 401.
 */
public final class ReaderRoute implements Route {
    private static final Pattern WORD = Pattern.compile("\\p{L}+");
    private final JsonObject translation = Json.data("reader/translation.json").getAsJsonObject();

    @Override
    public synchronized MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url == null) {
            return null;
        }
        String path = url.encodedPath();
        String method = request.getMethod();
        if (path.equals("/api/1.0/ai/translate/languages") && "GET".equals(method)) {
            if (!authorized(request)) {
                return translationError(401, "Unauthorized");
            }
            JsonObject body = new JsonObject();
            body.addProperty("requestId", UUID.randomUUID().toString());
            body.add("translation", translation.getAsJsonArray("languages"));
            return Json.ok(body);
        }
        if (path.equals("/api/1.0/ai/translate") && "POST".equals(method)) {
            if (!authorized(request)) {
                return translationError(401, "Unauthorized");
            }
            return translate(url.queryParameter("to"), JsonParser.parseString(request.getBody().readUtf8()));
        }
        return null;
    }

    private static boolean authorized(RecordedRequest request) {
        String auth = request.getHeader("Authorization");
        return auth != null && auth.startsWith("Bearer ") && !auth.substring(7).trim().isEmpty()
                && !"null".equals(auth.substring(7).trim());
    }

    private MockResponse translate(String to, JsonElement body) {
        JsonObject dictionary = to == null ? null : translation.getAsJsonObject("dictionaries").getAsJsonObject(to);
        if (dictionary == null) {
            return translationError(400, "The target language is not supported: " + to);
        }
        if (!body.isJsonArray() || body.getAsJsonArray().isEmpty()) {
            return translationError(400, "Nothing to translate");
        }
        JsonArray aiResponse = new JsonArray();
        for (JsonElement item : body.getAsJsonArray()) {
            JsonElement text = item.getAsJsonObject().get("text");
            if (text == null || text.isJsonNull()) {
                return translationError(400, "A text is missing");
            }
            JsonObject detected = new JsonObject();
            detected.addProperty("language", "en");
            detected.addProperty("score", 1.0);
            JsonObject out = new JsonObject();
            out.addProperty("text", translateText(text.getAsString(), dictionary));
            out.addProperty("to", to);
            JsonArray translations = new JsonArray();
            translations.add(out);
            JsonObject entry = new JsonObject();
            entry.add("detectedLanguage", detected);
            entry.add("translations", translations);
            aiResponse.add(entry);
        }
        JsonObject response = new JsonObject();
        response.addProperty("requestId", UUID.randomUUID().toString());
        response.addProperty("responseId", UUID.randomUUID().toString());
        response.add("aiResponse", aiResponse);
        return Json.ok(response);
    }

    /** Replaces each word that the dictionary holds, keeping its first letter's case. */
    private static String translateText(String text, JsonObject dictionary) {
        Matcher m = WORD.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String word = m.group();
            JsonElement t = dictionary.get(word.toLowerCase(Locale.ROOT));
            String replacement = word;
            if (t != null) {
                replacement = t.getAsString();
                if (Character.isUpperCase(word.charAt(0))) {
                    replacement = replacement.substring(0, 1).toUpperCase(Locale.ROOT) + replacement.substring(1);
                }
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static MockResponse translationError(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("statusCode", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
