package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * News of a language (stubs/data/news.json), the current beacon message of a language
 * (stubs/data/beacon.json, valid for days around the request's day) and their pictures
 * (stubs/data/news-images), for the session cookie only.
 */
final class NewsHandlers {

    private static final String IMAGES = "/api/v2/news/images/";
    /** The dates that DateDeserializer and Gson's ISO fallback read. */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");

    static void register(StubServer s) {
        // url_news_list: language (RetrieveNewsList sends "accepts")
        s.route("GET", "/api/v2/([^/]+)/news", NewsHandlers::news);
        // url_beacon_message: language (RetrieveBeaconMessageAsync sends "accepts")
        s.route("GET", "/api/v2/([^/]+)/beacon/message", NewsHandlers::beaconMessage);
        s.route("GET", IMAGES + "([A-Za-z0-9-]+)\\.png", NewsHandlers::image);
    }

    /** The language of path group 1 for a request with a session, or null after a 406, 403 or 404. */
    private static String sessionLanguage(StubServer.Call c) throws IOException {
        if (!c.accepts(true)) {
            return null;
        }
        if (c.session() == null) {
            c.send(403, null);
            return null;
        }
        String lang = StartHandlers.language(c.server, c.group(1));
        if (lang == null) {
            c.send(404, null);
        }
        return lang;
    }

    /**
     * [{newsTitle, newsText, newsDate, imageUrl[]}] in the data's order; 403 without a session,
     * 404 for an unknown language.
     */
    private static void news(StubServer.Call c) throws IOException {
        String lang = sessionLanguage(c);
        if (lang == null) {
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : c.server.data("news").getAsJsonObject().getAsJsonArray(lang)) {
            JsonObject n = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("newsTitle", n.get("title"));
            o.add("newsText", n.get("text"));
            o.add("newsDate", n.get("date"));
            JsonArray urls = new JsonArray();
            for (JsonElement p : n.getAsJsonArray("pictures")) {
                urls.add(imageUrl(c, p.getAsString()));
            }
            o.add("imageUrl", urls);
            out.add(o);
        }
        c.send(200, out);
    }

    /**
     * {title, msgText, msgFromDate, msgToDate, imageUrl, msgforceBTFlg}: valid from the start of
     * the request's day (UTC) plus validFromDays to the end of that day plus validToDays; 403
     * without a session, 404 for an unknown language.
     */
    private static void beaconMessage(StubServer.Call c) throws IOException {
        String lang = sessionLanguage(c);
        if (lang == null) {
            return;
        }
        JsonObject m = c.server.data("beacon").getAsJsonObject().getAsJsonObject(lang);
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        JsonObject o = new JsonObject();
        o.add("title", m.get("title"));
        o.add("msgText", m.get("text"));
        o.addProperty("msgFromDate", today.plusDays(m.get("validFromDays").getAsLong()).atStartOfDay().format(DATE));
        o.addProperty("msgToDate", today.plusDays(m.get("validToDays").getAsLong()).atTime(23, 59, 59).format(DATE));
        o.addProperty("imageUrl", imageUrl(c, m.get("picture").getAsString()));
        o.add("msgforceBTFlg", m.get("forceBluetooth"));
        c.send(200, o);
    }

    /** A picture of stubs/data/news-images as image/png, 404 when there is none. */
    private static void image(StubServer.Call c) throws IOException {
        Path file = Paths.get(System.getProperty("stub.data", "stubs/data"), "news-images", c.group(1) + ".png");
        if (!Files.isRegularFile(file)) {
            c.send(404, null);
            return;
        }
        byte[] png = Files.readAllBytes(file);
        c.exchange.getResponseHeaders().set("Content-Type", "image/png");
        c.exchange.sendResponseHeaders(200, png.length);
        try (OutputStream out = c.exchange.getResponseBody()) {
            out.write(png);
        }
    }

    /** The address of a picture on the host the request came to. */
    private static String imageUrl(StubServer.Call c, String name) {
        return "https://" + c.header("Host") + IMAGES + name + ".png";
    }

    private NewsHandlers() {
    }
}
