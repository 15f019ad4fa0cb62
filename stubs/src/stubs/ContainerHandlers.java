package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Container search: every terminal location where a container id stands (stubs/data/containers.json),
 * with its ETA moved to the day of the request.
 */
final class ContainerHandlers {

    static void register(StubServer s) {
        // url_container_search (RetrieveContainerDetails sends "accepts")
        s.route("GET", "/api/v2/([^/]+)/locations/([^/]+)/containers/([^/]+)", ContainerHandlers::details);
    }

    /** [{containerId, location, lifeStatus, eta, flags, weights, sizes, ...}]; 404 for an unknown language, location or id. */
    private static void details(StubServer.Call c) throws IOException {
        if (!c.accepts(true)) {
            return;
        }
        boolean locationKnown = false;
        for (JsonElement e : c.server.data("locations").getAsJsonArray()) {
            locationKnown |= e.getAsJsonObject().get("locationId").getAsString().equalsIgnoreCase(c.group(2));
        }
        JsonArray out = new JsonArray();
        if (locationKnown && StartHandlers.language(c.server, c.group(1)) != null) {
            for (JsonElement e : c.server.data("containers").getAsJsonArray()) {
                if (e.getAsJsonObject().get("containerId").getAsString().equalsIgnoreCase(c.group(3))) {
                    JsonObject container = e.getAsJsonObject().deepCopy();
                    container.addProperty("eta", SailingHandlers.date(container.get("eta")));
                    out.add(container);
                }
            }
        }
        c.send(out.size() == 0 ? 404 : 200, out.size() == 0 ? null : out);
    }

    private ContainerHandlers() {
    }
}
