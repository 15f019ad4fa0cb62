package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Sessions: login by HTTP Basic auth (a trucker of stubs/data/truckers.json, or a guest), the
 * heartbeat and logout. A session is named by the JSESSIONIDSSO cookie that login sets.
 */
final class SessionHandlers {

    static void register(StubServer s) {
        // url_login (LoginDataAsyncTask sends "accepts") and get_login_path (TruckerProvider, does not)
        s.route("GET", "/api/v2/session/login", SessionHandlers::login);
        s.route("GET", "/api/v2/session/heartbeat", SessionHandlers::heartbeat);
        // url_logout: LogoutDataAsyncTask sends "accepts", TruckerProvider.getLogout does not
        s.route("GET", "/api/v2/session/logout", SessionHandlers::logout);
    }

    /** 200, empty body and a new session cookie for good credentials; 401 otherwise. */
    private static void login(StubServer.Call c) throws IOException {
        if (!c.accepts(false)) {
            return;
        }
        String user = null;
        String password = null;
        String auth = c.header("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            try {
                String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
                int colon = pair.indexOf(':');
                if (colon >= 0) {
                    user = pair.substring(0, colon);
                    password = pair.substring(colon + 1);
                }
            } catch (IllegalArgumentException badBase64) {
                // stays without credentials
            }
        }
        boolean trucker = user != null && trucker(c.server, user, password) != null;
        boolean guest = !trucker && user != null && password.equals(guestPassword(user));
        if (!trucker && !guest) {
            c.exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"stub\"");
            c.send(401, null);
            return;
        }
        StubServer.Session s = c.server.newSession(user, guest);
        c.exchange.getResponseHeaders().add("Set-Cookie", StubServer.SESSION_COOKIE + "=" + s.token + "; Path=/");
        c.send(200, null);
    }

    /** 200 with an empty body while the session cookie is valid, 403 otherwise. */
    private static void heartbeat(StubServer.Call c) throws IOException {
        c.send(c.session() != null ? 200 : 403, null);
    }

    /** Ends the session: 200, or 403 when the request names none. */
    private static void logout(StubServer.Call c) throws IOException {
        if (!c.accepts(false)) {
            return;
        }
        StubServer.Session s = c.session();
        if (s != null) {
            c.server.endSession(s);
        }
        c.send(s != null ? 200 : 403, null);
    }

    /** The trucker of truckers.json with this userId and password, or null. */
    static JsonObject trucker(StubServer s, String userId, String password) {
        JsonObject t = trucker(s, userId);
        return t != null && password.equals(t.get("password").getAsString()) ? t : null;
    }

    /** The registered trucker of truckers.json with this userId, or null (a driver who has not registered has none). */
    static JsonObject trucker(StubServer s, String userId) {
        for (JsonElement e : s.data("truckers").getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            if (t.has("userId") && userId.equals(t.get("userId").getAsString())) {
                return t;
            }
        }
        return null;
    }

    /**
     * The password of a guest name, or null when the name is not one. The app builds the name from
     * "guest" with device-id characters spliced in ("gu" d3 "e" d2 "st" d1), and the password from
     * "password" with name characters 3, 1 and 2 spliced in, followed by the sum of name characters
     * 0 to 3 minus 7 (LoginUtils.generateAnonymousUserData); e.g. "gu3e2st1" / "paes3swordu365".
     */
    static String guestPassword(String name) {
        if (name.length() != 8 || !name.startsWith("gu") || name.charAt(3) != 'e' || !name.startsWith("st", 5)) {
            return null;
        }
        StringBuilder p = new StringBuilder("password");
        p.insert(2, name.charAt(3));
        p.append(name.charAt(1));
        p.insert(4, name.charAt(2));
        return p.toString() + (name.charAt(0) + name.charAt(1) + name.charAt(2) + name.charAt(3) - 7);
    }

    private SessionHandlers() {
    }
}
