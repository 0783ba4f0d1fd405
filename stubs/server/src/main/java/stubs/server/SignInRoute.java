package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the sign-in service that the auth SDK calls: a plain stand-in that
 * lets the code run, not an identity provider. POST .../login/webcredentials checks the form's username
 * and password against stubdata/auth/users.json and opens a session (access and refresh token, the
 * refresh token also as the PiAuthSession cookie); POST .../login/webtoken renews the access token of the
 * session named by the PiAuthSession cookie; POST .../login/logout?PiAuthSession=.. ends it; POST
 * .../login/forgotusernamepassword?emailaddress=.. (sign-in help) accepts a known account's address (no mail is
 * sent) and answers 404 for an unknown one; GET .../users/<userId>/ (the user-profile service) answers the
 * account's profile (id, email, username, names, gpsSubscriptions); other ids are left to the other routes. Account
 * creation: GET .../piui/get-create-account-props issues an escrow token, POST .../login/createAccount/<escrow> adds the
 * account of the form's username (409 when it is taken, 401 for an unknown escrow token). Policies: a user whose
 * "policiesPending" is set is refused sign-in with 403 and an escrow ticket as the message; GET .../tokens/escrow/<ticket>
 * answers the ticket with the policies to show (PolicyInfo JSON in "value"), POST .../login/webacceptconsent
 * (form escrowTicket) records the consent and opens the session. Password reset by text message: POST
 * .../login/sendMobileVerificationCodeForForgot?phoneNumber=.. "texts" a random six-digit code to the accounts of that
 * number (kept in an outbox, {@link #textedCode}; 400 for a number no account has), POST
 * .../login/verifyMobileCodeForForgot checks it and answers those accounts with a reset link each (.../reset-pw/<token>),
 * POST .../login/resetpassword/<token>?newPassword=..&confirmpassword=..&username=.. sets the new password (400 when
 * the two differ or the token is not the user's). A new account's mobile number: POST .../login/sendMobileVerificationCode
 * (X-Authorization: the signed-in user's access token; phoneNumber and countryCode) texts a code to that number, kept for
 * the user (401 without a session); POST .../login/verifyMobileCode?mobileCode=.. checks it against the code texted for
 * the user's number and, when it matches, gives the account that number (401 for a wrong code). GET
 * .../login/checkUsernameAvailability/<escrow>?username=.. and .../login/checkEmailAvailability/<escrow>?email=.. answer
 * whether an account has that name (exists); GET .../login/institutions/<escrow>?institutionName=.. lists the institutions of
 * stubdata/auth/institutions.json whose name contains it. Sessions and new accounts are kept in memory.
 */
public final class SignInRoute implements Route {
    private final Map<String, JsonObject> users = new HashMap<>();
    /** userId -> user. */
    private final Map<String, JsonObject> byId = new HashMap<>();
    /** refresh token -> user. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** escrow tokens issued for account creation. */
    private final java.util.Set<String> escrows = new java.util.HashSet<>();
    /** policy escrow ticket -> user waiting to consent. */
    private final Map<String, JsonObject> consents = new HashMap<>();
    /** phone number (digits) -> the code last texted to it. */
    private static final Map<String, String> OUTBOX = new java.util.concurrent.ConcurrentHashMap<>();
    /** user id -> the phone number (digits) a code was last texted to for that user to verify. */
    private final Map<String, String> verifying = new HashMap<>();
    /** password reset token -> user. */
    private final Map<String, JsonObject> resets = new HashMap<>();
    /** access token -> user id, for the back ends that serve the signed-in user (DeviceRoute). */
    private static final Map<String, String> ACCESS = new java.util.concurrent.ConcurrentHashMap<>();

    /** The id of the user whose access token this is, or null. */
    static String userOf(String accessToken) {
        return accessToken == null ? null : ACCESS.get(accessToken);
    }

    /** The code last texted to the phone number (its digits), or null: the stand-in's text message outbox. */
    public static String textedCode(String phone) {
        return OUTBOX.get(phone.replaceAll("[^0-9]", ""));
    }

    public SignInRoute() {
        for (JsonElement u : Json.data("auth/users.json").getAsJsonObject().getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            users.put(user.get("username").getAsString().toLowerCase(), user);
            byId.put(user.get("userId").getAsString(), user);
        }
    }

    @Override
    public synchronized MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url == null) {
            return null;
        }
        String path = url.encodedPath();
        if ("GET".equals(request.getMethod()) && path.endsWith("/piui/get-create-account-props")) {
            String escrow = UUID.randomUUID().toString();
            escrows.add(escrow);
            JsonObject data = new JsonObject();
            data.addProperty("createAccountEscrow", escrow);
            JsonObject body = new JsonObject();
            body.addProperty("status", "success");
            body.add("data", data);
            return Json.ok(body);
        }
        if ("GET".equals(request.getMethod()) && path.matches(".*/tokens/escrow/[^/]+")) {
            String ticket = url.pathSegments().get(url.pathSize() - 1);
            if (!consents.containsKey(ticket)) {
                return Json.error(404, "piui.escrowNotFound");
            }
            JsonObject policy = new JsonObject();
            policy.addProperty("id", "eula");
            policy.addProperty("description", "End user licence agreement");
            policy.addProperty("url", "policies/PearsonEULA.html");
            JsonObject info = new JsonObject();
            com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
            ids.add(policy);
            info.add("policyId", ids);
            JsonObject data = new JsonObject();
            data.addProperty("ticket", ticket);
            data.addProperty("value", info.toString());
            JsonObject body = new JsonObject();
            body.addProperty("status", "success");
            body.add("data", data);
            return Json.ok(body);
        }
        if ("GET".equals(request.getMethod()) && path.matches(".*/login/check(Username|Email)Availability/[^/]+")) {
            if (!escrows.contains(url.pathSegments().get(url.pathSize() - 1))) {
                return Json.error(401, "piui.invalidEscrowToken");
            }
            String name = String.valueOf(url.queryParameter(path.contains("Username") ? "username" : "email")).toLowerCase();
            JsonObject data = new JsonObject();
            data.addProperty("value", name);
            data.addProperty("exists", users.containsKey(name) || users.values().stream()
                    .anyMatch(u -> u.has("email") && u.get("email").getAsString().equalsIgnoreCase(name)));
            JsonObject body = new JsonObject();
            body.addProperty("status", "success");
            body.add("data", data);
            return Json.ok(body);
        }
        if ("GET".equals(request.getMethod()) && path.matches(".*/login/institutions/[^/]+")) {
            if (!escrows.contains(url.pathSegments().get(url.pathSize() - 1))) {
                return Json.error(401, "piui.invalidEscrowToken");
            }
            String name = String.valueOf(url.queryParameter("institutionName")).toLowerCase();
            com.google.gson.JsonArray found = new com.google.gson.JsonArray();
            for (JsonElement org : Json.data("auth/institutions.json").getAsJsonObject().getAsJsonArray("organizations")) {
                if (org.getAsJsonObject().get("aggregateName").getAsString().toLowerCase().contains(name)) {
                    found.add(org);
                }
            }
            JsonObject data = new JsonObject();
            data.add("organizations", found);
            JsonObject body = new JsonObject();
            body.addProperty("status", "success");
            body.add("data", data);
            return Json.ok(body);
        }
        if ("GET".equals(request.getMethod())) {
            return path.matches(".*/users/[^/]+/?") ? profile(url.pathSegments()) : null;
        }
        if (!"POST".equals(request.getMethod())) {
            return null;
        }
        if (path.endsWith("/login/webcredentials")) {
            Map<String, String> form = form(request.getBody().readString(StandardCharsets.UTF_8));
            String name = form.getOrDefault("username", "").toLowerCase();
            JsonObject user = users.get(name);
            if (user == null || !user.get("password").getAsString().equals(form.get("password"))) {
                return Json.error(401, "piui.authFailure: wrong username or password");
            }
            if (user.has("locked") && user.get("locked").getAsBoolean()) {
                return Json.error(401, "piui.accountIsLocked");
            }
            if (user.has("policiesPending") && user.get("policiesPending").getAsBoolean()) {
                String ticket = UUID.randomUUID().toString();
                consents.put(ticket, user);
                return Json.error(403, ticket);
            }
            return open(user);
        }
        if (path.endsWith("/login/webacceptconsent")) {
            JsonObject user = consents.remove(form(request.getBody().readString(StandardCharsets.UTF_8)).get("escrowTicket"));
            if (user == null) {
                return Json.error(401, "piui.invalidEscrowTicket");
            }
            user.addProperty("policiesPending", false);
            return open(user);
        }
        if (path.endsWith("/login/sendMobileVerificationCodeForForgot")) {
            String phone = String.valueOf(url.queryParameter("phoneNumber")).replaceAll("[^0-9]", "");
            if (byPhone(phone).isEmpty()) {
                return Json.error(400, "piui.phoneNumberNotFound");
            }
            OUTBOX.put(phone, String.format("%06d", new java.util.Random().nextInt(1_000_000)));
            JsonObject data = new JsonObject();
            data.addProperty("ownerId", "phone-" + phone);
            data.addProperty("enableResendCode", true);
            JsonObject body = new JsonObject();
            body.addProperty("status", "success");
            body.add("data", data);
            return Json.ok(body);
        }
        if (path.endsWith("/login/sendMobileVerificationCode") || path.endsWith("/login/verifyMobileCode")) {
            JsonObject user = byId.get(String.valueOf(userOf(request.getHeader("X-Authorization"))));
            if (user == null) {
                return Json.error(401, "piui.sessionExpired");
            }
            String userId = user.get("userId").getAsString();
            JsonObject body = new JsonObject();
            body.addProperty("status", "success");
            if (path.endsWith("/login/sendMobileVerificationCode")) {
                String phone = (url.queryParameter("countryCode") + url.queryParameter("phoneNumber")).replaceAll("[^0-9]", "");
                OUTBOX.put(phone, String.format("%06d", new java.util.Random().nextInt(1_000_000)));
                verifying.put(userId, phone);
                JsonObject data = new JsonObject();
                data.addProperty("ownerId", userId);
                data.addProperty("enableResendCode", true);
                data.addProperty("formattedPhoneNumber", "+" + phone);
                body.add("data", data);
                return Json.ok(body);
            }
            String phone = verifying.get(userId);
            if (phone == null || !OUTBOX.getOrDefault(phone, "").equals(url.queryParameter("mobileCode"))) {
                return Json.error(401, "piui.invalidVerificationCode");
            }
            OUTBOX.remove(phone);
            verifying.remove(userId);
            user.addProperty("phone", "+" + phone);
            body.add("data", null);
            return Json.ok(body);
        }
        if (path.endsWith("/login/verifyMobileCodeForForgot")) {
            String phone = String.valueOf(url.queryParameter("phoneNumber")).replaceAll("[^0-9]", "");
            String code = OUTBOX.get(phone);
            if (code == null || !code.equals(url.queryParameter("mobileCode"))) {
                return Json.error(401, "piui.invalidVerificationCode");
            }
            OUTBOX.remove(phone);
            com.google.gson.JsonArray accounts = new com.google.gson.JsonArray();
            for (JsonObject user : byPhone(phone)) {
                String token = UUID.randomUUID().toString();
                resets.put(token, user);
                JsonObject account = new JsonObject();
                account.add("userName", user.get("username"));
                account.addProperty("resetUrl", url.newBuilder().encodedPath("/reset-pw/" + token).query("lang=en").build().toString());
                account.addProperty("lastLoginStatus", "");
                accounts.add(account);
            }
            JsonObject links = new JsonObject();
            links.addProperty("formattedPhoneNumber", "+" + phone);
            links.add("accountInfos", accounts);
            JsonObject data = new JsonObject();
            data.add("resetPwLinksData", links);
            JsonObject body = new JsonObject();
            body.addProperty("status", "success");
            body.add("data", data);
            return Json.ok(body);
        }
        if (path.matches(".*/login/resetpassword/[^/]+")) {
            JsonObject user = resets.get(url.pathSegments().get(url.pathSize() - 1));
            String password = url.queryParameter("newPassword");
            if (user == null || !user.get("username").getAsString().equalsIgnoreCase(String.valueOf(url.queryParameter("username")))
                    || password == null || password.isEmpty() || !password.equals(url.queryParameter("confirmpassword"))) {
                return Json.error(400, "piui.passwordResetFailed");
            }
            resets.values().remove(user);
            user.addProperty("password", password);
            JsonObject body = new JsonObject();
            body.addProperty("status", "success");
            body.add("data", null);
            return Json.ok(body);
        }
        if (path.endsWith("/login/webtoken")) {
            String refresh = cookie(request.getHeader("Cookie"));
            JsonObject user = refresh == null ? null : sessions.get(refresh);
            if (user == null) {
                return Json.error(401, "piui.sessionExpired");
            }
            return session(user, refresh);
        }
        if (path.endsWith("/login/forgotusernamepassword")) {
            String email = String.valueOf(url.queryParameter("emailaddress")).toLowerCase();
            if (!users.containsKey(email)) {
                return Json.error(404, "piui.userNotFound");
            }
            JsonObject body = new JsonObject();
            body.addProperty("status", "success");
            body.add("data", null);
            return Json.ok(body);
        }
        if (path.matches(".*/login/createAccount/[^/]+")) {
            if (!escrows.remove(url.pathSegments().get(url.pathSize() - 1))) {
                return Json.error(401, "piui.invalidEscrowToken");
            }
            JsonObject form = com.google.gson.JsonParser.parseString(request.getBody().readString(StandardCharsets.UTF_8)).getAsJsonObject();
            String name = form.get("userName").getAsString().toLowerCase();
            if (users.containsKey(name)) {
                return Json.error(409, "piui.userNameNotAvailable");
            }
            JsonObject user = new JsonObject();
            user.addProperty("username", name);
            user.add("password", form.get("password"));
            user.addProperty("userId", "user-" + (2001 + byId.size()));
            String country = form.has("homeCountryCode") && !form.get("homeCountryCode").isJsonNull() ? form.get("homeCountryCode").getAsString() : "";
            user.addProperty("homeCountryCode", country.isEmpty() ? "US" : country);
            for (String field : new String[] {"firstName", "lastName", "email"}) {
                if (form.has(field) && !form.get(field).isJsonNull()) {
                    user.add(field, form.get(field));
                }
            }
            users.put(name, user);
            byId.put(user.get("userId").getAsString(), user);
            JsonObject body = new JsonObject();
            body.add("data", user.get("userId"));
            return Json.ok(body);
        }
        if (path.endsWith("/login/logout")) {
            JsonObject body = new JsonObject();
            body.addProperty("statusCode", sessions.remove(url.queryParameter("PiAuthSession")) != null ? "200" : "404");
            return Json.ok(body);
        }
        return null;
    }

    /** The profile of the user whose id is the segment after "users"; null (left to the other routes, the
     * channels back end serves users/<id> too, else the server's 404) for an id no account has. */
    private MockResponse profile(java.util.List<String> segments) {
        JsonObject user = byId.get(segments.get(segments.lastIndexOf("users") + 1));
        if (user == null) {
            return null;
        }
        JsonObject body = new JsonObject();
        body.addProperty("id", user.get("userId").getAsString());
        body.addProperty("email", user.get("username").getAsString());
        body.addProperty("username", user.get("username").getAsString());
        for (String field : new String[] {"firstName", "lastName"}) {
            if (user.has(field)) {
                body.add(field, user.get(field));
            }
        }
        body.add("gpsSubscriptions", user.has("subscriptions") ? user.get("subscriptions") : new com.google.gson.JsonArray());
        return Json.ok(body);
    }

    /** Opens a session for the user: the tokens, the refresh token also as the PiAuthSession cookie. */
    private MockResponse open(JsonObject user) {
        String refresh = UUID.randomUUID().toString();
        sessions.put(refresh, user);
        return session(user, refresh).addHeader("Set-Cookie", "PiAuthSession=" + refresh + "; Path=/");
    }

    /** The accounts whose phone number has these digits. */
    private java.util.List<JsonObject> byPhone(String digits) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject user : byId.values()) {
            if (!digits.isEmpty() && user.has("phone") && user.get("phone").getAsString().replaceAll("[^0-9]", "").equals(digits)) {
                out.add(user);
            }
        }
        return out;
    }

    private static MockResponse session(JsonObject user, String refresh) {
        JsonObject data = new JsonObject();
        String access = UUID.randomUUID().toString();
        ACCESS.put(access, user.get("userId").getAsString());
        data.addProperty("access_token", access);
        data.addProperty("refresh_token", refresh);
        data.addProperty("expires_in", "1799");
        data.addProperty("userId", user.get("userId").getAsString());
        data.addProperty("homeCountryCode", user.get("homeCountryCode").getAsString());
        data.addProperty("sessionId", refresh);
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("data", data);
        return Json.ok(body);
    }

    /** The PiAuthSession value of a Cookie header, or null. */
    private static String cookie(String header) {
        if (header == null) {
            return null;
        }
        for (String part : header.split("[;,]")) {
            String p = part.trim();
            if (p.startsWith("PiAuthSession=")) {
                return p.substring("PiAuthSession=".length());
            }
        }
        return null;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> out = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return out;
    }

    private static String decode(String s) {
        return java.net.URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
