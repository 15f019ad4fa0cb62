package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Terminal info and webcams of a location (stubs/data/terminal.json, webcams.json: per location id,
 * texts per language), the terminal images (stubs/data/terminal-images) and each camera's picture
 * (stubs/data/webcam-images) scaled to the asked size, for the session cookie only.
 */
final class InfoHandlers {

    private static final String IMAGES = "/api/v2/terminal/images/";
    private static final int MAX_SIDE = 4096;

    static void register(StubServer s) {
        // url_terminal_info: language, location id (RetrieveTerminalInfo sends "accepts")
        s.route("GET", "/api/v2/([^/]+)/locations/([^/]+)/terminal", c -> list(c, "terminal"));
        s.route("GET", IMAGES + "([A-Za-z0-9-]+)\\.png", InfoHandlers::terminalImage);
        // url_allcams: language, location id (RetrieveWebcamsList sends "accepts")
        s.route("GET", "/api/v2/([^/]+)/locations/([^/]+)/webcams", c -> list(c, "webcams"));
        // url_allcams_default_image / url_allcams_custom_image: upper-case language, cam id, ?width=&height=
        s.route("GET", "/api/v2/([^/]+)/webcams/([^/]+)/image", InfoHandlers::camImage);
    }

    /** The items of data file {@code name} for the location, texts in the asked language; 404 for an unknown one. */
    private static void list(StubServer.Call c, String name) throws IOException {
        if (!c.accepts(true)) {
            return;
        }
        String lang = StartHandlers.language(c.server, c.group(1));
        JsonArray items = lang == null ? null : location(c.server.data(name), c.group(2));
        if (items == null) {
            c.send(404, null);
            return;
        }
        String base = "https://" + c.header("Host");
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            out.add("terminal".equals(name) ? terminalInfo(item, lang, base) : webcam(item, lang, c.group(2)));
        }
        c.send(200, out);
    }

    /** The array of the location id (ignoring case), or null. */
    private static JsonArray location(JsonElement data, String id) {
        for (Map.Entry<String, JsonElement> l : data.getAsJsonObject().entrySet()) {
            if (l.getKey().equalsIgnoreCase(id)) {
                return l.getValue().getAsJsonArray();
            }
        }
        return null;
    }

    /** A value of the data: a text per language, or a plain value. */
    private static JsonElement text(JsonElement value, String lang) {
        return value.isJsonObject() ? value.getAsJsonObject().get(lang) : value;
    }

    /** One TerminalInfo: title, HTML text, type, absolute image URLs ([""] for none) and, for contacts, the contact fields. */
    private static JsonObject terminalInfo(JsonObject item, String lang, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("infotextTitle", text(item.get("title"), lang).getAsString());
        o.add("infotextText", item.has("text") ? text(item.get("text"), lang) : null);
        o.addProperty("infotextType", item.get("infotextType").getAsString());
        JsonArray urls = new JsonArray();
        for (JsonElement image : item.getAsJsonArray("images")) {
            urls.add(base + IMAGES + image.getAsString() + ".png");
        }
        if (urls.isEmpty()) {
            urls.add("");
        }
        o.add("imageUrl", urls);
        if (item.has("contact")) {
            for (Map.Entry<String, JsonElement> f : item.getAsJsonObject("contact").entrySet()) {
                if (f.getKey().equals("logo")) {
                    o.addProperty("contactLogoUrl", IMAGES + f.getValue().getAsString() + ".png");
                } else {
                    o.add(f.getKey(), text(f.getValue(), lang));
                }
            }
        }
        return o;
    }

    /** One Webcam with its texts in the language. */
    private static JsonObject webcam(JsonObject item, String lang, String locationId) {
        JsonObject o = new JsonObject();
        o.addProperty("locationId", locationId.toUpperCase());
        for (Map.Entry<String, JsonElement> f : item.entrySet()) {
            if (!f.getKey().equals("picture")) {
                o.add(f.getKey(), text(f.getValue(), lang));
            }
        }
        return o;
    }

    private static void terminalImage(StubServer.Call c) throws IOException {
        Path file = StubServer.dataDir().resolve("terminal-images").resolve(c.group(1) + ".png");
        if (!Files.isRegularFile(file)) {
            c.send(404, null);
            return;
        }
        sendPng(c, Files.readAllBytes(file));
    }

    /**
     * The camera's stored picture as a PNG, scaled to width x height when both are asked: 403
     * without the session cookie, 404 for an unknown language or camera, 400 for a bad size.
     */
    private static void camImage(StubServer.Call c) throws IOException {
        if (c.session() == null) {
            c.send(403, null);
            return;
        }
        JsonObject cam = null;
        if (StartHandlers.language(c.server, c.group(1)) != null) {
            for (Map.Entry<String, JsonElement> l : c.server.data("webcams").getAsJsonObject().entrySet()) {
                for (JsonElement e : l.getValue().getAsJsonArray()) {
                    if (e.getAsJsonObject().get("camId").getAsString().equals(c.group(2))) {
                        cam = e.getAsJsonObject();
                    }
                }
            }
        }
        if (cam == null) {
            c.send(404, null);
            return;
        }
        BufferedImage picture = ImageIO.read(StubServer.dataDir().resolve("webcam-images").resolve(cam.get("picture").getAsString() + ".png").toFile());
        int width = picture.getWidth();
        int height = picture.getHeight();
        try {
            if (c.query("width") != null || c.query("height") != null) {
                width = Integer.parseInt(c.query("width"));
                height = Integer.parseInt(c.query("height"));
            }
        } catch (NumberFormatException e) {
            width = -1;
        }
        if (width < 1 || height < 1 || width > MAX_SIDE || height > MAX_SIDE) {
            c.send(400, null);
            return;
        }
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        out.createGraphics().drawImage(picture, 0, 0, width, height, null);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(out, "png", png);
        sendPng(c, png.toByteArray());
    }

    private static void sendPng(StubServer.Call c, byte[] bytes) throws IOException {
        c.exchange.getResponseHeaders().set("Content-Type", "image/png");
        c.exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = c.exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private InfoHandlers() {
    }
}
