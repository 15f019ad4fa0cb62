package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/**
 * Start-up data: the language list, the translations of a language and the locations (terminals)
 * of a language, from stubs/data/languages.json, translations.json and locations.json.
 */
final class StartHandlers {

    static void register(StubServer s) {
        // url_languages (RetrieveLanguageList sends "accepts"); names in each language's own tongue
        s.route("GET", "/api/v2/languages", c -> languages(c, null));
        // get_languages_path (TruckerProvider, no "accepts"); names in the asked language
        s.route("GET", "/api/v2/([^/]+)/languages", c -> languages(c, c.group(1)));
        // url_translations: RetrieveTranslationsList sends "accepts", TruckerProvider does not
        s.route("GET", "/api/v2/([^/]+)/translations", StartHandlers::translations);
        s.route("GET", "/api/v2/([^/]+)/locations", StartHandlers::locations);
    }

    /** The language id of the data that equals the asked one ignoring case, or null. */
    static String language(StubServer s, String asked) {
        for (JsonElement e : s.data("languages").getAsJsonArray()) {
            String id = e.getAsJsonObject().get("languageId").getAsString();
            if (id.equalsIgnoreCase(asked)) {
                return id;
            }
        }
        return null;
    }

    /** [{languageId, name, nativeName}]; name is in the asked language, or the native name when none is asked. */
    private static void languages(StubServer.Call c, String asked) throws IOException {
        if (!c.accepts(asked == null)) {
            return;
        }
        String lang = asked == null ? null : language(c.server, asked);
        if (asked != null && lang == null) {
            c.send(404, null);
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : c.server.data("languages").getAsJsonArray()) {
            JsonObject l = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("languageId", l.get("languageId").getAsString());
            o.addProperty("name", (lang == null ? l.get("nativeName") : l.getAsJsonObject("names").get(lang)).getAsString());
            o.addProperty("nativeName", l.get("nativeName").getAsString());
            out.add(o);
        }
        c.send(200, out);
    }

    /** [{code, translation}] of the asked language. */
    private static void translations(StubServer.Call c) throws IOException {
        if (!c.accepts(false)) {
            return;
        }
        String lang = language(c.server, c.group(1));
        JsonObject texts = lang == null ? null : c.server.data("translations").getAsJsonObject().getAsJsonObject(lang);
        if (texts == null) {
            c.send(404, null);
            return;
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonElement> t : texts.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("code", t.getKey());
            o.add("translation", t.getValue());
            out.add(o);
        }
        c.send(200, out);
    }

    /** [{locationId, locationName}] with names in the asked language. */
    private static void locations(StubServer.Call c) throws IOException {
        if (!c.accepts(true)) {
            return;
        }
        String lang = language(c.server, c.group(1));
        if (lang == null) {
            c.send(404, null);
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : c.server.data("locations").getAsJsonArray()) {
            JsonObject l = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("locationId", l.get("locationId").getAsString());
            o.add("locationName", l.getAsJsonObject("names").get(lang));
            out.add(o);
        }
        c.send(200, out);
    }

    private StartHandlers() {
    }
}
