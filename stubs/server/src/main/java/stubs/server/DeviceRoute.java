/*
 * Keeps one mutable JSON account per user id, deep-copied from the data file at construction, or
 * made on first request with a limit of 2, one swap and no devices for a user the file lacks.
 * handle first matches the path and returns null for anything else, then needs a bearer token that
 * SignInRoute.userOf maps to a user, else 401. describe builds each new device record from the
 * User-Agent; a swap goes ahead only when the old record's deviceName equals the new one's and
 * swaps remain. Deletes, registrations and swaps all edit the account's devices array in place,
 * under the lock of the synchronized handle.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the device-management back end that the home and the profile's Devices section
 * call, for the signed-in user (the bearer token names the user through SignInRoute's sessions): GET .../dm/devices
 * (limitReached, limit and the devices; with includeDeviceDetails=false only their ids); POST .../dm/devices
 * registers the device {deviceId} (its name, system and browser from the request's User-Agent), 403 once the
 * limit is reached; POST .../dm/swap {addedDeviceId, removedDeviceId} puts the new device in the old one's
 * place (400 when the two are different kinds of device, 403 when no swap is left); DELETE
 * .../capi/ddk/devices/{deviceId} removes a device. Limits and devices start from stubdata/devices/devices.json
 * and are kept in memory.
 */
public final class DeviceRoute implements Route {
    /** user id -> {limit, swapsLeft, devices}. */
    private final Map<String, JsonObject> users = new HashMap<>();

    public DeviceRoute() {
        for (Entry<String, JsonElement> e : Json.data("devices/devices.json").getAsJsonObject()
                .getAsJsonObject("users").entrySet()) {
            users.put(e.getKey(), e.getValue().getAsJsonObject().deepCopy());
        }
    }

    @Override
    public synchronized MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url == null) {
            return null;
        }
        String path = url.encodedPath();
        String method = request.getMethod();
        boolean devices = path.endsWith("/dm/devices");
        boolean swap = path.endsWith("/dm/swap") && "POST".equals(method);
        boolean delete = path.matches(".*/capi/ddk/devices/[^/]+") && "DELETE".equals(method);
        if (!devices && !swap && !delete) {
            return null;
        }
        String user = SignInRoute.userOf(bearer(request));
        if (user == null) {
            return Json.error(401, "unauthorized");
        }
        JsonObject account = users.computeIfAbsent(user, u -> {
            JsonObject a = new JsonObject();
            a.addProperty("limit", 2);
            a.addProperty("swapsLeft", 1);
            a.add("devices", new JsonArray());
            return a;
        });
        JsonArray list = account.getAsJsonArray("devices");
        int limit = account.get("limit").getAsInt();
        if (delete) {
            String id = url.pathSegments().get(url.pathSize() - 1);
            return find(list, id) < 0 ? Json.error(404, "device not found") : removed(list, id);
        }
        if (devices && "GET".equals(method)) {
            boolean details = !"false".equals(url.queryParameter("includeDeviceDetails"));
            JsonArray out = new JsonArray();
            for (JsonElement d : list) {
                if (details) {
                    out.add(d);
                } else {
                    JsonObject id = new JsonObject();
                    id.add("deviceId", d.getAsJsonObject().get("deviceId"));
                    out.add(id);
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("limitReached", list.size() >= limit);
            body.addProperty("limit", limit);
            body.add("devices", out);
            return Json.ok(body);
        }
        JsonObject body = JsonParser.parseString(request.getBody().readString(StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject device = describe(request.getHeader("User-Agent"));
        if (devices && "POST".equals(method)) {
            String id = string(body, "deviceId");
            if (id == null) {
                return Json.error(400, "deviceId missing");
            }
            if (find(list, id) < 0) {
                if (list.size() >= limit) {
                    return Json.error(403, "device limit reached");
                }
                device.addProperty("deviceId", id);
                list.add(device);
            }
            return Json.ok(new JsonObject());
        }
        if (!devices) {
            String added = string(body, "addedDeviceId");
            int old = find(list, string(body, "removedDeviceId"));
            if (added == null || old < 0) {
                return Json.error(404, "device not found");
            }
            if (!string(list.get(old).getAsJsonObject(), "deviceName").equals(string(device, "deviceName"))) {
                return Json.error(400, "different device type");
            }
            if (account.get("swapsLeft").getAsInt() <= 0) {
                return Json.error(403, "swap limit reached");
            }
            account.addProperty("swapsLeft", account.get("swapsLeft").getAsInt() - 1);
            device.addProperty("deviceId", added);
            list.set(old, device);
            return Json.ok(new JsonObject());
        }
        return null;
    }

    private static MockResponse removed(JsonArray list, String id) {
        list.remove(find(list, id));
        return Json.ok(new JsonObject());
    }

    /** A device record from the app's User-Agent (mobile_app|{"id", "device", "display", "os", "browser"}). */
    private static JsonObject describe(String userAgent) {
        JsonObject agent = new JsonObject();
        int bar = userAgent == null ? -1 : userAgent.indexOf('|');
        if (bar >= 0) {
            try {
                agent = JsonParser.parseString(userAgent.substring(bar + 1)).getAsJsonObject();
            } catch (RuntimeException notJson) {
                agent = new JsonObject();
            }
        }
        JsonObject d = new JsonObject();
        String kind = agent.has("device") ? agent.get("device").getAsString() : "Web";
        String os = agent.has("os") ? agent.get("os").getAsString() : "Unknown";
        d.addProperty("displayName", kind + " (" + os + ")");
        d.addProperty("deviceName", kind);
        d.addProperty("osName", os);
        d.addProperty("browserName", agent.has("browser") ? agent.get("browser").getAsString() : "Unknown");
        d.addProperty("lastLoginDate", Instant.now().toString());
        return d;
    }

    private static int find(JsonArray list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (id != null && id.equals(string(list.get(i).getAsJsonObject(), "deviceId"))) {
                return i;
            }
        }
        return -1;
    }

    private static String string(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    private static String bearer(RecordedRequest request) {
        String header = request.getHeader("Authorization");
        if (header == null || !header.startsWith("Bearer ") || header.length() <= 7) {
            return null;
        }
        return header.substring(7);
    }
}
