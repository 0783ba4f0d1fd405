package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.mockwebserver.MockResponse;

/** JSON helpers for the routes: data files under stubdata/ and responses. */
public final class Json {
    public static final Gson GSON = new Gson();

    private Json() {
    }

    /** Reads stubdata/NAME (a JSON file shipped with the server). */
    public static JsonElement data(String name) {
        InputStream in = Json.class.getClassLoader().getResourceAsStream("stubdata/" + name);
        if (in == null) {
            throw new IllegalArgumentException("no stub data " + name);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static MockResponse ok(Object body) {
        String text = body instanceof JsonElement ? body.toString() : GSON.toJson(body);
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/json").setBody(text);
    }

    public static MockResponse error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    /** A JSON array of the items, in their order. */
    public static JsonArray array(JsonElement... items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item);
        }
        return array;
    }
}
