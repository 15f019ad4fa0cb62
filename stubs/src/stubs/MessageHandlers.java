package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages about tours being processed, from stubs/data/messages.json: per tour id its steps
 * (routing to a transfer area, loading there; container by seqNo of tours.json), one more step per
 * poll. Only tours that this session had processed (TourHandlers) get messages.
 */
final class MessageHandlers {

    static void register(StubServer s) {
        // post_messages_path: the app writes the tour ids as a JSON body
        s.route("POST", "/api/v2/([^/]+)/messages", MessageHandlers::messages);
    }

    /**
     * ["tourId", ...] → [{ctrId, tourId, truckerId, truckStateInd, typeInd, taInd}]: the n-th poll
     * naming a processed tour gives its first n steps. A step marked END is held back until every
     * processed tour of the poll has had all its other steps; then the answer ends with the END
     * step of the last of them.
     */
    private static void messages(StubServer.Call c) throws IOException {
        TourHandlers.Trip trip = TourHandlers.trip(c);
        if (trip == null) {
            return;
        }
        JsonArray body = TourHandlers.bodyArray(c);
        if (body == null) {
            return;
        }
        JsonObject steps = c.server.data("messages").getAsJsonObject();
        String truckerId = truckerId(c.server, c.session().userId);
        JsonArray out = new JsonArray();
        synchronized (trip) {
            Map<String, Integer> delivered = new LinkedHashMap<>();
            for (JsonElement e : body) {
                String tourId = e.isJsonNull() ? null : e.getAsString();
                if (tourId != null && trip.processed.contains(tourId) && steps.has(tourId) && !delivered.containsKey(tourId)) {
                    delivered.put(tourId, trip.polls.merge(tourId, 1, Integer::sum));
                }
            }
            boolean allDone = !delivered.isEmpty();
            List<JsonObject> ends = new ArrayList<>();
            for (Map.Entry<String, Integer> d : delivered.entrySet()) {
                JsonObject tour = TourHandlers.tour(c.server, d.getKey());
                JsonArray tourSteps = steps.getAsJsonArray(d.getKey());
                allDone &= d.getValue() >= tourSteps.size();
                for (int i = 0; i < Math.min(d.getValue(), tourSteps.size()); i++) {
                    JsonObject step = tourSteps.get(i).getAsJsonObject();
                    JsonObject m = message(tour, step, truckerId);
                    if (step.has("truckStateInd")) {
                        ends.add(m);
                    } else {
                        out.add(m);
                    }
                }
            }
            if (allDone && !ends.isEmpty()) {
                out.add(ends.get(ends.size() - 1));
            }
        }
        c.send(200, out);
    }

    private static JsonObject message(JsonObject tour, JsonObject step, String truckerId) {
        String ctrId = null;
        for (JsonElement e : tour.getAsJsonArray("tourCtrs")) {
            if (e.getAsJsonObject().get("seqNo").getAsInt() == step.get("seqNo").getAsInt()) {
                ctrId = e.getAsJsonObject().get("ctrId").getAsString();
            }
        }
        JsonObject m = new JsonObject();
        m.addProperty("ctrId", ctrId);
        m.addProperty("tourId", tour.get("tourId").getAsString());
        m.addProperty("truckerId", truckerId);
        m.add("truckStateInd", step.get("truckStateInd"));
        m.add("typeInd", step.get("typeInd"));
        m.add("taInd", step.get("taInd"));
        return m;
    }

    /** The truckerId of the trucker with this userId in truckers.json, or null. */
    private static String truckerId(StubServer s, String userId) {
        JsonObject t = SessionHandlers.trucker(s, userId);
        return t == null ? null : t.get("truckerId").getAsString();
    }

    private MessageHandlers() {
    }
}
