/*
 * Keeps the per-user-and-device keys and every issued CDN token in memory, and matches routes by
 * the trailing path segments left after empty ones are dropped. Sign-in comes from the bearer
 * token through SignInRoute.userOf. A download needs its calls in order. The ddk route must be
 * called first, since product answers 403 for a device with no key. The devicePhrase, signed with
 * HMAC-SHA256 under the signature-ddk text, goes in X-Signature. The package is then fetched with
 * the cdnToken the product answer carries. The book key comes back encrypted with AES-CBC under
 * the Base64-decoded ddk, with its 16-byte IV placed before the cipher text and the whole
 * Base64-encoded.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the book download back ends: the product CDN token
 * (GET products/{source}/token), a device's download key (GET etext/devices/{deviceId}/ddk: a key pair and
 * phrase made per user and device, kept in memory), a title's product (POST etext/products, signed with the
 * device's key in X-Signature: the package's address, the book key encrypted with the device key, a CDN
 * token), the package itself (GET etext/packages/{bookId}/{file}, only with an issued CDN token) and a
 * book's table of contents (GET api/toc?id=). Packages and contents are in stubdata/downloads/; a title is
 * given only to a user whose shelf (stubdata/library/bookshelf.json) holds it.
 */
public final class DownloadRoute implements Route {
    private final JsonObject books = Json.data("downloads/packages.json").getAsJsonObject().getAsJsonObject("books");
    private final JsonObject shelves = Json.data("library/bookshelf.json").getAsJsonObject().getAsJsonObject("users");
    /** user + " " + deviceId -> {signature-ddk, ddk, devicePhrase}. */
    private final Map<String, JsonObject> deviceKeys = new HashMap<>();
    private final Set<String> cdnTokens = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    @Override
    public synchronized MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url == null) {
            return null;
        }
        List<String> p = new ArrayList<>(url.pathSegments());
        p.removeIf(String::isEmpty);
        int n = p.size();
        if (n >= 3 && p.get(n - 3).equals("products") && p.get(n - 1).equals("token")) {
            return user(request) == null ? Json.error(401, "sign-in required") : cdnToken();
        }
        if (n >= 3 && p.get(n - 3).equals("devices") && p.get(n - 1).equals("ddk")) {
            String user = user(request);
            return user == null ? Json.error(401, "sign-in required")
                    : Json.ok(deviceKeys.computeIfAbsent(user + " " + p.get(n - 2), k -> newDeviceKey()));
        }
        if (n >= 2 && p.get(n - 1).equals("products") && p.get(n - 2).equals("etext") && request.getMethod().equals("POST")) {
            return product(request, url);
        }
        if (n >= 3 && p.get(n - 3).equals("packages")) {
            JsonObject book = books.getAsJsonObject(p.get(n - 2));
            if (!cdnTokens.contains(String.valueOf(request.getHeader("etext-cdn-token")))) {
                return Json.error(403, "CDN token required");
            }
            if (book == null || !book.get("file").getAsString().equals(p.get(n - 1))) {
                return Json.error(404, "no such package");
            }
            return new MockResponse().setResponseCode(200).setHeader("Content-Type", "application/octet-stream")
                    .setBody(new Buffer().writeUtf8(book.get("text").getAsString()));
        }
        if (n >= 2 && p.get(n - 1).equals("toc") && p.get(n - 2).equals("api") && url.queryParameter("id") != null) {
            JsonObject book = books.getAsJsonObject(url.queryParameter("id"));
            return book == null ? Json.error(404, "no such title") : Json.ok(book.get("toc"));
        }
        return null;
    }

    private MockResponse cdnToken() {
        String token = "cdn-" + Long.toHexString(random.nextLong());
        cdnTokens.add(token);
        JsonArray values = new JsonArray();
        values.add(pair("etext-cdn-token", token));
        values.add(pair("etext-cdn-expiry", String.valueOf(System.currentTimeMillis() + 3_600_000L)));
        return Json.ok(values);
    }

    /** The title's product for a signed request of the device: the request is signed with the device's key. */
    private MockResponse product(RecordedRequest request, HttpUrl url) {
        String user = user(request);
        if (user == null) {
            return Json.error(401, "sign-in required");
        }
        JsonObject body = JsonParser.parseString(request.getBody().readString(StandardCharsets.UTF_8)).getAsJsonObject();
        String bookId = body.has("bookId") ? body.get("bookId").getAsString() : "";
        JsonObject device = deviceKeys.get(user + " " + (body.has("deviceId") ? body.get("deviceId").getAsString() : ""));
        if (device == null) {
            return Json.error(403, "device not registered for downloads");
        }
        try {
            String expected = sign(device.get("devicePhrase").getAsString(), device.get("signature-ddk").getAsString());
            if (!expected.equals(request.getHeader("X-Signature"))) {
                return Json.error(403, "bad signature");
            }
            JsonObject book = books.getAsJsonObject(bookId);
            if (book == null || !entitled(user, bookId)) {
                return Json.error(404, "title not available");
            }
            JsonObject product = new JsonObject();
            product.addProperty("packageUrl", url.newBuilder().encodedPath("/etext/packages/" + bookId + "/" + book.get("file").getAsString()).query(null).build().toString());
            product.addProperty("securedKey", encrypt(book.get("key").getAsString(), device.get("ddk").getAsString()));
            String token = "cdn-" + Long.toHexString(random.nextLong());
            cdnTokens.add(token);
            product.addProperty("cdnToken", token);
            return Json.ok(product);
        } catch (GeneralSecurityException e) {
            return Json.error(500, e.toString());
        }
    }

    private boolean entitled(String user, String bookId) {
        JsonElement shelf = shelves.get(user);
        if (shelf != null) {
            for (JsonElement t : shelf.getAsJsonArray()) {
                if (t.getAsJsonObject().get("book_id").getAsString().equals(bookId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject newDeviceKey() {
        JsonObject key = new JsonObject();
        key.addProperty("signature-ddk", Base64.getEncoder().encodeToString(bytes(32)));
        key.addProperty("ddk", Base64.getEncoder().encodeToString(bytes(16)));
        key.addProperty("devicePhrase", Base64.getEncoder().encodeToString(bytes(24)));
        return key;
    }

    /** HMAC-SHA256 of the phrase under the key's text, Base64. */
    static String sign(String phrase, String key) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(phrase.getBytes(StandardCharsets.UTF_8)));
    }

    /** AES-CBC under the Base64 device key: Base64 of the IV followed by the cipher text. */
    private String encrypt(String text, String ddk) throws GeneralSecurityException {
        byte[] iv = bytes(16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(ddk), "AES"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }

    private byte[] bytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static JsonObject pair(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("value", value);
        return o;
    }

    private static String user(RecordedRequest request) {
        String header = request.getHeader("Authorization");
        return header == null || !header.startsWith("Bearer ") ? null : SignInRoute.userOf(header.substring(7));
    }
}
