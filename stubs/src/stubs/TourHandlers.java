package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tours of a logged-in trucker, from stubs/data/tours.json: adding a tour (its state and the
 * container number check), activation and deactivation per device, sending the active tours for
 * processing and updating the states of stored tours. What a session did (activations, processed
 * tours, update counts) is kept per session, so each login starts afresh.
 */
final class TourHandlers {

    /** What one session did. Guarded by its own lock. */
    static final class Trip {
        /** Activated tour ids per device id. */
        final Map<String, Set<String>> activeByDevice = new HashMap<>();
        /** Tour ids accepted for processing, in slot order. */
        final List<String> processed = new ArrayList<>();
        /** Update requests per tour id. */
        final Map<String, Integer> updates = new HashMap<>();
        /** Message polls per tour id (MessageHandlers). */
        final Map<String, Integer> polls = new HashMap<>();

        boolean isActive(String tourId) {
            for (Set<String> tours : activeByDevice.values()) {
                if (tours.contains(tourId)) {
                    return true;
                }
            }
            return false;
        }
    }

    private static final Map<String, Trip> TRIPS = new ConcurrentHashMap<>();

    static void register(StubServer s) {
        // process_tour_path and update_tours_path: POST with a JSON body
        s.route("POST", "/api/v2/([^/]+)/tours/process", TourHandlers::process);
        s.route("POST", "/api/v2/([^/]+)/tours/update", TourHandlers::update);
        // send_(de)activation_path: .../{first container id}/{device id} for tours with numeric
        // containers, .../{device id}/ (empty last segment) for the others
        s.route("GET", "/api/v2/([^/]+)/tours/([^/]+)/activate/([^/]*)/([^/]*)", c -> activation(c, true));
        s.route("GET", "/api/v2/([^/]+)/tours/([^/]+)/deactivate/([^/]*)/([^/]*)", c -> activation(c, false));
        // add_tour_path: .../tours/{tour number}?containerNo={container number or empty}
        s.route("GET", "/api/v2/([^/]+)/tours/([^/]+)", TourHandlers::add);
    }

    /** The request body as a JSON array, or null after a 400 has been sent. */
    static JsonArray bodyArray(StubServer.Call c) throws IOException {
        try {
            return JsonParser.parseString(c.body()).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            c.send(400, null);
            return null;
        }
    }

    /**
     * The session's trip for a request of a logged-in trucker in a known language (path group 1);
     * otherwise null after a 406, 404 or 403 has been sent.
     */
    static Trip trip(StubServer.Call c) throws IOException {
        if (!c.accepts(false)) {
            return null;
        }
        if (StartHandlers.language(c.server, c.group(1)) == null) {
            c.send(404, null);
            return null;
        }
        StubServer.Session s = c.session();
        if (s == null || s.guest) {
            c.send(403, null);
            return null;
        }
        return TRIPS.computeIfAbsent(s.token, t -> new Trip());
    }

    /** The tour of tours.json with this id, or null. */
    static JsonObject tour(StubServer s, String tourId) {
        for (JsonElement e : s.data("tours").getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("tourId").getAsString().equals(tourId)) {
                return t;
            }
        }
        return null;
    }

    /** The tour's container with this id (ignoring case), or null. */
    static JsonObject container(JsonObject tour, String ctrId) {
        for (JsonElement e : tour.getAsJsonArray("tourCtrs")) {
            JsonObject ctr = e.getAsJsonObject();
            if (ctrId != null && ctr.get("ctrId").getAsString().equalsIgnoreCase(ctrId)) {
                return ctr;
            }
        }
        return null;
    }

    /** The state of a tour for everyone: PROCESSED once this session had it processed, else the data's. */
    private static String state(Trip trip, JsonObject tour) {
        if (trip.processed.contains(tour.get("tourId").getAsString())) {
            return "PROCESSED";
        }
        return tour.has("tourStateInd") ? tour.get("tourStateInd").getAsString() : "PROCESSABLE";
    }

    /** The tour as the app reads it (Tour): the data without the stub's own keys, in the given state. */
    private static JsonObject answer(JsonObject tour, String state) {
        JsonObject out = tour.deepCopy();
        out.remove("updates");
        out.addProperty("tourStateInd", state);
        return out;
    }

    /**
     * The tour in its state; a processable tour whose container number is empty although its
     * containers are numeric is CTR_MISSING, one whose container number names none of its
     * containers CTR_WRONG; an unknown tour is NF.
     */
    private static void add(StubServer.Call c) throws IOException {
        Trip trip = trip(c);
        if (trip == null) {
            return;
        }
        String tourId = c.group(2);
        String ctrId = c.query("containerNo");
        JsonObject tour = tour(c.server, tourId);
        if (tour == null) {
            JsonObject nf = new JsonObject();
            nf.addProperty("tourId", tourId);
            nf.addProperty("tourStateInd", "NF");
            c.send(200, nf);
            return;
        }
        String state;
        synchronized (trip) {
            state = state(trip, tour);
        }
        if (state.equals("PROCESSABLE")) {
            if (ctrId == null || ctrId.isEmpty()) {
                if (tour.get("hasNumericCtrs").getAsBoolean()) {
                    state = "CTR_MISSING";
                }
            } else if (container(tour, ctrId) == null) {
                state = "CTR_WRONG";
            }
        }
        c.send(200, answer(tour, state));
    }

    /**
     * {active}: activation records the tour for the device and answers true when the tour is
     * processable and the path names its container (numeric tours) or ends empty (the others);
     * deactivation forgets it and answers false. 404 for an unknown tour, 400 without a device id.
     */
    private static void activation(StubServer.Call c, boolean activate) throws IOException {
        Trip trip = trip(c);
        if (trip == null) {
            return;
        }
        JsonObject tour = tour(c.server, c.group(2));
        if (tour == null) {
            c.send(404, null);
            return;
        }
        boolean numeric = tour.get("hasNumericCtrs").getAsBoolean();
        String device = numeric ? c.group(4) : c.group(3);
        boolean pathFits = numeric ? container(tour, c.group(3)) != null : c.group(4).isEmpty();
        if (device.isEmpty()) {
            c.send(400, null);
            return;
        }
        boolean active;
        synchronized (trip) {
            Set<String> tours = trip.activeByDevice.computeIfAbsent(device, d -> new LinkedHashSet<>());
            if (!activate) {
                tours.remove(c.group(2));
                active = false;
            } else if (pathFits && state(trip, tour).equals("PROCESSABLE")) {
                tours.add(c.group(2));
                active = true;
            } else {
                active = false;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("active", active);
        c.send(200, out);
    }

    /**
     * ProcessTours (tourId01..04, ctrId01..04, posInd01..04) → {procStatusInd, notOkTour,
     * errorMessage}: OK when every filled slot names a tour active in this session and one of its
     * containers; the tours are then processed and no longer active. Otherwise NOK with the first
     * tour that failed. 400 for a body without any tour.
     */
    private static void process(StubServer.Call c) throws IOException {
        Trip trip = trip(c);
        if (trip == null) {
            return;
        }
        JsonObject body = object(c.body());
        List<String[]> slots = new ArrayList<>();
        for (int i = 1; body != null && i <= 4; i++) {
            String tourId = string(body, "tourId0" + i);
            if (tourId != null) {
                slots.add(new String[]{tourId, string(body, "ctrId0" + i)});
            }
        }
        if (slots.isEmpty()) {
            c.send(400, null);
            return;
        }
        String notOk = null;
        synchronized (trip) {
            for (String[] slot : slots) {
                JsonObject tour = tour(c.server, slot[0]);
                if (tour == null || !trip.isActive(slot[0]) || container(tour, slot[1]) == null) {
                    notOk = slot[0];
                    break;
                }
            }
            if (notOk == null) {
                for (String[] slot : slots) {
                    if (!trip.processed.contains(slot[0])) {
                        trip.processed.add(slot[0]);
                    }
                    for (Set<String> tours : trip.activeByDevice.values()) {
                        tours.remove(slot[0]);
                    }
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("procStatusInd", notOk == null ? "OK" : "NOK");
        out.addProperty("notOkTour", notOk);
        out.add("errorMessage", null);
        c.send(200, out);
    }

    /**
     * [{tourId, ctrId}] → the current tours: NF for an unknown one, CTR_WRONG when the container
     * is not the tour's, else its state; a tour with "updates" in the data answers its n-th update
     * with the n-th of them (the last one from then on) while it is processable.
     */
    private static void update(StubServer.Call c) throws IOException {
        Trip trip = trip(c);
        if (trip == null) {
            return;
        }
        JsonArray body = bodyArray(c);
        if (body == null) {
            return;
        }
        JsonArray out = new JsonArray();
        synchronized (trip) {
            for (JsonElement e : body) {
                String tourId = string(e.getAsJsonObject(), "tourId");
                JsonObject tour = tourId == null ? null : tour(c.server, tourId);
                if (tour == null) {
                    JsonObject nf = new JsonObject();
                    nf.addProperty("tourId", tourId);
                    nf.addProperty("tourStateInd", "NF");
                    out.add(nf);
                    continue;
                }
                String state = state(trip, tour);
                if (container(tour, string(e.getAsJsonObject(), "ctrId")) == null) {
                    state = "CTR_WRONG";
                } else if (state.equals("PROCESSABLE") && tour.has("updates")) {
                    int n = trip.updates.merge(tourId, 1, Integer::sum) - 1;
                    JsonArray updates = tour.getAsJsonArray("updates");
                    state = updates.get(Math.min(n, updates.size() - 1)).getAsString();
                }
                out.add(answer(tour, state));
            }
        }
        c.send(200, out);
    }

    /** The body as a JSON object, or null when it is not one. */
    static JsonObject object(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** A string member, or null when it is missing, null or empty. */
    static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : e.getAsString();
    }

    private TourHandlers() {
    }
}
