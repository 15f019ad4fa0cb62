package ch.nth.trucker.utils;

/**
 * A class which contains all event names for the purpose of receiving certain actions from different parts of application.
 */

public class Events {
    /**
     * These names come in pairs: this event marks the start, and the FINISHED event marks the end.
     */
    public static final String EVENT_SENDING_TOURS_FOR_PROCESSING = "event_sending_tours_for_processing";
    public static final String EVENT_SENDING_TOURS_FOR_PROCESSING_FINISHED = "event_sending_tours_for_processing_finished";

    public static final String EVENT_TOURS_UPDATED = "event_tours_updated";
}
