/*
 * Holds the preference keys that the settings screen listens on, and the upper limits and defaults
 * for its three sliders.
 */
package ch.nth.trucker.settings;

public class SettingsConstants {

    public static final String PREF_KEY_MESSAGE_AGING = "pref_key_message_aging";
    public static final String PREF_KEY_UPDATE_FREQUENCY = "pref_key_tour_update_period";
    public static final String PREF_KEY_TOUR_AGING = "pref_key_tour_aging";
    public static final String PREF_KEY_EMAIL_RECEIPTS = "pref.key.email.receipts";

    /**
     * Used as SeekBar maximum progress, and the screen adds 1 to progress, so these allow 1 to 7,
     * 1 to 30 and 1 to 24.
     */
    public static final int MAX_MESSAGE_AGING = 6;
    public static final int MAX_UPDATE_FREQUENCY = 29;
    public static final int MAX_TOUR_AGING = 23;

    public static final int DEFAULT_MESSAGE_AGING = 2;
    public static final int DEFAULT_UPDATE_FREQUENCY = 15;
    public static final int DEFAULT_TOUR_AGING = 12;

}
