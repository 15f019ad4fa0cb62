/*
 * Keys for Intent extras and Bundle arguments passed between screens: tour data, push details, an
 * image URL, a time span, and the texts, buttons and direction of a dialog.
 */
package ch.nth.trucker.utils;

public class Extras {
    public static final String EXTRA_IMAGE_URL = "extra_image_url";

    /**
     * The constant's name and its string differ; only the string value matters when the extra is
     * read.
     */
    public static final String EXTRA_TOUR_HISTORY = "extra_tour_bundle";
    public static final String EXTRA_MESSAGE_SERVICE_DATA = "extra_message_service_data";
    public static final String EXTRA_PUSH_TOUR_ID = "extra_news_tour_id";
    /**
     * Holds the same string as EXTRA_PUSH_TOUR_ID, so both names read and write one shared entry.
     */
    public static final String EXTRA_TOUR_ID = "extra_news_tour_id";
    public static final String EXTRA_TOUR_OVERVIEW = "extra_tour_overview";
    public static final String EXTRA_TIME_SPAN = "extra_time_span";
    public static final String EXTRA_PUSH_TYPE = "extra_push_type";
    public static final String EXTRA_TOUR_LIST = "extra_tour_list";

    public static final String EXTRA_DIALOG_POSITIVE_BUTTON = "extra_dialog_positive_btn";
    public static final String EXTRA_DIALOG_NEGATIVE_BUTTON = "extra_dialog_negative_btn";
    public static final String EXTRA_DIALOG_DIRECTION = "extra_dialog_direction";
    public static final String EXTRA_DIALOG_TEXT = "extra_dialog_message";
    public static final String EXTRA_DIALOG_TEXT_2 = "extra_dialog_message_2";
    public static final String EXTRA_DIALOG_TITLE = "extra_dialog_title";
}
