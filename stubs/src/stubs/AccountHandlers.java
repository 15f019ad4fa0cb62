package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;

/**
 * The trucker's account: profile by session, saving it, registering a known driver and asking for a
 * password reset. All work on the truckers of stubs/data/truckers.json, kept in memory while the
 * server runs.
 */
final class AccountHandlers {

    /** Fields a client may not change: they name the trucker. */
    private static final String[] IDENTITY = {"truckerNo", "userId", "truckerId"};

    static void register(StubServer s) {
        // url_profile (GET) and url_save_profile (POST), TruckerProvider, no "accepts"
        s.route("GET", "/api/v2/([^/]+)/profile", AccountHandlers::profile);
        s.route("POST", "/api/v2/([^/]+)/profile", AccountHandlers::saveProfile);
        // url_register_user (POST)
        s.route("POST", "/api/v2/([^/]+)/register", AccountHandlers::register);
        // post_reset_password_path: the app sets no method, the JDK turns a GET with a body into POST
        s.route("POST", "/api/v2/password/reset", AccountHandlers::resetPassword);
    }

    /** 200 with the session's trucker (without its password); 403 without a trucker's session. */
    private static void profile(StubServer.Call c) throws IOException {
        if (!c.accepts(false) || !knownLanguage(c)) {
            return;
        }
        JsonArray truckers = truckers(c.server);
        synchronized (truckers) {
            JsonObject t = sessionTrucker(c);
            c.send(t != null ? 200 : 403, t != null ? withoutPassword(t) : null);
        }
    }

    /**
     * Replaces the session trucker's fields that the body has (not the ones naming the trucker; an
     * empty password keeps the old one) and answers 200 with the saved profile; 403 without a
     * trucker's session, 400 for a body that is no JSON object.
     */
    private static void saveProfile(StubServer.Call c) throws IOException {
        if (!c.accepts(false) || !knownLanguage(c)) {
            return;
        }
        JsonObject body = object(c.body());
        JsonArray truckers = truckers(c.server);
        synchronized (truckers) {
            JsonObject t = sessionTrucker(c);
            if (t == null) {
                c.send(403, null);
                return;
            }
            if (body == null) {
                c.send(400, null);
                return;
            }
            for (Map.Entry<String, JsonElement> field : body.entrySet()) {
                if (!identity(field.getKey()) && !("password".equals(field.getKey()) && text(body, "password").isEmpty())) {
                    t.add(field.getKey(), field.getValue());
                }
            }
            c.send(200, withoutPassword(t));
        }
    }

    /**
     * Completes the record of a driver whom the data knows by the posted truckerId and who has not
     * registered yet: the userId becomes that truckerId, with the body's password, email, mobile and
     * carCode; 201 with an empty body. 409 when that driver has registered already, 404 for a
     * truckerId the data does not know, 400 without truckerId or email.
     */
    private static void register(StubServer.Call c) throws IOException {
        if (!c.accepts(false) || !knownLanguage(c)) {
            return;
        }
        JsonObject body = object(c.body());
        String id = body == null ? "" : text(body, "truckerId");
        if (id.isEmpty() || text(body, "email").isEmpty()) {
            c.send(400, null);
            return;
        }
        JsonArray truckers = truckers(c.server);
        synchronized (truckers) {
            JsonObject t = trucker(c.server, id);
            if (t == null || t.has("userId")) {
                c.send(t == null ? 404 : 409, null);
                return;
            }
            for (String field : new String[] {"password", "email", "mobile", "carCode"}) {
                t.addProperty(field, text(body, field));
            }
            t.addProperty("userId", id);
        }
        c.send(201, null);
    }

    /** 200 with an empty body for a known user id (the body is that id as a JSON string); 404 otherwise. */
    private static void resetPassword(StubServer.Call c) throws IOException {
        if (!c.accepts(false)) {
            return;
        }
        String id;
        try {
            JsonElement body = JsonParser.parseString(c.body());
            id = body.isJsonPrimitive() ? body.getAsString() : "";
        } catch (JsonParseException e) {
            id = "";
        }
        JsonArray truckers = truckers(c.server);
        synchronized (truckers) {
            c.send(!id.isEmpty() && trucker(c.server, id) != null ? 200 : 404, null);
        }
    }

    private static JsonArray truckers(StubServer s) {
        return s.data("truckers").getAsJsonArray();
    }

    /** The trucker whose userId or truckerId is id, or null. */
    private static JsonObject trucker(StubServer s, String id) {
        for (JsonElement e : truckers(s)) {
            JsonObject t = e.getAsJsonObject();
            if (id.equals(text(t, "userId")) || id.equals(text(t, "truckerId"))) {
                return t;
            }
        }
        return null;
    }

    /** The trucker of the request's session, or null for no session or a guest's. */
    private static JsonObject sessionTrucker(StubServer.Call c) {
        StubServer.Session s = c.session();
        return s == null || s.guest ? null : SessionHandlers.trucker(c.server, s.userId);
    }

    /** False, with 404 sent, when the path's language is not one of the data. */
    private static boolean knownLanguage(StubServer.Call c) throws IOException {
        if (StartHandlers.language(c.server, c.group(1)) == null) {
            c.send(404, null);
            return false;
        }
        return true;
    }

    private static JsonObject withoutPassword(JsonObject t) {
        JsonObject copy = t.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static boolean identity(String field) {
        for (String f : IDENTITY) {
            if (f.equals(field)) {
                return true;
            }
        }
        return false;
    }

    /** A string member, or "" when missing or null. */
    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The body as a JSON object, or null. */
    private static JsonObject object(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private AccountHandlers() {
    }
}
