/*
 * Maps each tour state indicator to the drawables and string keys used to show a tour's status and
 * its activate/deactivate button. The maps are read by indicator. An indicator with no entry
 * yields null from get, so callers must handle null. The label and button maps cover fewer states
 * than the status-icon map, and the two button maps cover only PROCESSABLE and ACTIVE.
 */
package ch.nth.trucker.tour;

import ch.nth.trucker.R;
import ch.nth.trucker.tour.data.Tour;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TourConstants {
    

    /**
     * Status-icon drawable per indicator: green for PROCESSABLE and ACTIVE, grey for PROCESSED and
     * UNAVAILABLE, and red for the other five listed.
     */
    public static final Map<Tour.TourStateIndicator, Integer> TOUR_STATE_BACKGROUND = Collections.synchronizedMap(new HashMap<Tour.TourStateIndicator, Integer>(){{
        put(Tour.TourStateIndicator.PROCESSABLE, R.drawable.ic_status_green);
        put(Tour.TourStateIndicator.ACTIVE, R.drawable.ic_status_green);
        put(Tour.TourStateIndicator.CANCELLED, R.drawable.ic_status_red);
        put(Tour.TourStateIndicator.ERROR, R.drawable.ic_status_red);
        put(Tour.TourStateIndicator.PROCESSED, R.drawable.ic_status_grey);
        put(Tour.TourStateIndicator.UNAVAILABLE, R.drawable.ic_status_grey);
        put(Tour.TourStateIndicator.CTR_MISSING, R.drawable.ic_status_red);
        put(Tour.TourStateIndicator.CTR_WRONG, R.drawable.ic_status_red);
        put(Tour.TourStateIndicator.NF, R.drawable.ic_status_red);
    }});
    
    /**
     * Values are key strings, not display text. The CTR_MISSING, CTR_WRONG and NF indicators have
     * no entry here.
     */
    public static final Map<Tour.TourStateIndicator, String> TOUR_STATE_LABEL = Collections.unmodifiableMap(new HashMap<Tour.TourStateIndicator, String>(){{
        put(Tour.TourStateIndicator.PROCESSABLE, "tour.state.processable");
        put(Tour.TourStateIndicator.ACTIVE, "tour.state.active");
        put(Tour.TourStateIndicator.CANCELLED, "tour.state.canceled");
        put(Tour.TourStateIndicator.ERROR, "tour.state.error");
        put(Tour.TourStateIndicator.PROCESSED, "tour.state.processed");
        put(Tour.TourStateIndicator.UNAVAILABLE, "tour.state.unavailable");
    }});

    
    /**
     * Green button to activate a processable tour, grey to deactivate an active one. Each entry
     * pairs with TOUR_BUTTON_LABEL under the same indicator.
     */
    public static final Map<Tour.TourStateIndicator, Integer> TOUR_BUTTON_BACKGROUND = Collections.unmodifiableMap(new HashMap<Tour.TourStateIndicator, Integer>(){{
        put(Tour.TourStateIndicator.PROCESSABLE, R.drawable.btn_green);
        put(Tour.TourStateIndicator.ACTIVE, R.drawable.btn_gray);
    }});

    public static final Map<Tour.TourStateIndicator, String> TOUR_BUTTON_LABEL = Collections.unmodifiableMap(new HashMap<Tour.TourStateIndicator, String>(){{
        put(Tour.TourStateIndicator.PROCESSABLE, "label.tour.activate");
        put(Tour.TourStateIndicator.ACTIVE, "label.tour.deactivate");
    }});
    
}
