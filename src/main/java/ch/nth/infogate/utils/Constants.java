/*
 * Shared constants: a container-search pattern, voyage status values and an hourly beacon message
 * interval. It also holds the shared-preferences file and keys, a temporary image file name, the
 * default language, the API accept header, and the HTTP status codes treated as unauthorized or
 * successful.
 */
package ch.nth.infogate.utils;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;

public class Constants {

	/**
	 * Matches any character other than an uppercase letter or digit, so replacing the matches with
	 * nothing reduces input to those characters.
	 */
	public static final String CONTAINER_SEARCH_REGEX = "[^A-Z0-9]";

	public static class SailingListConstants {
		public static final String VOYAGE_STATUS_DONE = "DONE";
		public static final String VOYAGE_STATUS_OPEN = "OPEN";
    }
		
	/**
	 * 60 min × 60 s × 1000 ms = 3,600,000 ms, or one hour, which fits easily within int
	 * arithmetic.
	 */
	public static final long BAEACON_MESSAGE_DISPLAY_INTERVAL = 60 * 60 * 1000;

	public static final String LOGIN_COOKIE_NAME = "https://www.terminal-operator.example";
	public static final String SHARED_PREFERENCES = "ch.nth.infogate";
	
	// SHARED PREFERENCES KEYS
	public static final String PREF_KEY_SELECTED_LANGUAGE = "ch.nth.infogate.selected_language";
	public static final String PREF_KEY_SELECTED_DATE_INDEX = "ch.nth.infogate.selected_date_index";
	public static final String PREF_KEY_BEACON_DETECTED_TIMESTAMP = "ch.nth.infogate.beacon_detected_timestamp";
	public static final String PREF_KEY_DISPLAY_BEACON_MODAL = "ch.nth.infogate.display_beacon_modal";
	public static final String PREF_KEY_IS_BLUETOOTH_STARTED_BY_APP = "ch.nth.infogate.is_bluetooth_started_by_app";
	public static final String PREF_KEY_USER_LOGGED = "ch.nth.infogate.user_logged";
	public static final String PREF_KEY_GUEST_USER_LOGGED = "ch.nth.infogate.guest_user_logged";
	public static final String PREF_KEY_USER_NAME = "ch.nth.infogate.user_name";
	public static final String PREF_KEY_USER_PASSWORD = "ch.nth.infogate.user_password";


	
	// PICS
	public static final String TEMP_PHOTO_FILE_NAME = "infogate_img.png";

	public static final String DEFAULT_LANG = "de";

	// API
	public static final String HEADER_ACCEPTS = "accepts";
	public static final String HEADER_ACCEPTS_VAL = "application/eu.eurogate.infogate-mobile-v2+json";
	
	/**
	 * Holds 401 and 403.
	 */
	public static final List<Integer> UserUnAuthorizedStatusCodes = Arrays.asList(HttpURLConnection.HTTP_UNAUTHORIZED, HttpURLConnection.HTTP_FORBIDDEN);

	public static final List<String> FACEBOOK_PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
    /**
     * Holds 200 and 201.
     */
    public static final int[] SuccessfulHttpCodes = {HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED};

}
