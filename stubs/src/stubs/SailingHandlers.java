package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The sailing list of a location (stubs/data/sailings.json) with its dates moved to the day of the
 * request, and a picture of each vessel.
 */
final class SailingHandlers {

    /** The app's date format (DateDeserializer): UTC with a literal 'Z'. */
    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");

    private static final String[] DATES = {"eta", "etd", "deliveryStart", "workStart", "workEnd"};

    static void register(StubServer s) {
        // url_sailing_list (RetrieveSailingList sends "accepts")
        s.route("GET", "/api/v2/([^/]+)/locations/([^/]+)/sailings", SailingHandlers::sailings);
        // the imageUrl of a sailing (SailingDetailsActivity loads it with Ion)
        s.route("GET", "/api/v2/vessels/([^/]+)/image", SailingHandlers::image);
    }

    /**
     * A relative date of the data, "days HH:mm" (e.g. "-5 10:30"), as the app's UTC date string on
     * the day of the request; null stays null.
     */
    static String date(JsonElement relative) {
        if (relative == null || relative.isJsonNull()) {
            return null;
        }
        String[] parts = relative.getAsString().trim().split("\\s+");
        return LocalDate.now(ZoneOffset.UTC).plusDays(Integer.parseInt(parts[0]))
                .atTime(LocalTime.parse(parts[1])).format(APP_DATE);
    }

    /** The data's sailings of a location id (ignoring case), or null. */
    private static JsonArray sailingsOf(StubServer s, String locationId) {
        for (Map.Entry<String, JsonElement> e : s.data("sailings").getAsJsonObject().entrySet()) {
            if (e.getKey().equalsIgnoreCase(locationId) && e.getValue().isJsonArray()) {
                return e.getValue().getAsJsonArray();
            }
        }
        return null;
    }

    /** [{vesselName, ..., eta, etd, ..., imageUrl}]; 404 for an unknown language or a location without sailings. */
    private static void sailings(StubServer.Call c) throws IOException {
        if (!c.accepts(true)) {
            return;
        }
        JsonArray sailings = StartHandlers.language(c.server, c.group(1)) == null ? null : sailingsOf(c.server, c.group(2));
        if (sailings == null || sailings.size() == 0) {
            c.send(404, null);
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : sailings) {
            JsonObject sailing = e.getAsJsonObject().deepCopy();
            for (String field : DATES) {
                sailing.addProperty(field, date(sailing.get(field)));
            }
            sailing.addProperty("imageUrl", "https://" + c.header("Host") + "/api/v2/vessels/"
                    + sailing.get("vesselCallsign").getAsString() + "/image");
            out.add(sailing);
        }
        c.send(200, out);
    }

    /** A PNG of the vessel with this call sign, coloured after its name; 404 for an unknown call sign. */
    private static void image(StubServer.Call c) throws IOException {
        JsonObject vessel = null;
        for (Map.Entry<String, JsonElement> location : c.server.data("sailings").getAsJsonObject().entrySet()) {
            if (location.getValue().isJsonArray()) {
                for (JsonElement e : location.getValue().getAsJsonArray()) {
                    if (e.getAsJsonObject().get("vesselCallsign").getAsString().equalsIgnoreCase(c.group(1))) {
                        vessel = e.getAsJsonObject();
                    }
                }
            }
        }
        if (vessel == null) {
            c.send(404, null);
            return;
        }
        BufferedImage picture = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(new Color(0x90C8F0));
        g.fillRect(0, 0, 160, 120);
        g.setColor(Color.getHSBColor((vessel.get("vesselName").getAsString().hashCode() & 0xff) / 255f, 0.7f, 0.7f));
        g.fillPolygon(new int[] {10, 150, 135, 25}, new int[] {70, 70, 100, 100}, 4);
        g.fillRect(40, 45, 80, 25);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        c.exchange.getResponseHeaders().set("Content-Type", "image/png");
        c.exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = c.exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private SailingHandlers() {
    }
}
