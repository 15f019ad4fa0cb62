/*
 * Holds app-wide constants: SharedPreferences keys, language codes, header and cookie names, a
 * minimum password length, and groups of HTTP status codes.
 */
package ch.nth.trucker.utils;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;

public class Constants {

    public static final String SHARED_PREFERENCES = "ch.nth.trucker";
    /**
     * Each preference key is the SHARED_PREFERENCES name plus a dot and a suffix, e.g.
     * "ch.nth.trucker.user_id".
     */
    public static final String PREF_KEY_USER_ID = SHARED_PREFERENCES + ".user_id";
    public static final String PREF_KEY_USER_LOGGED = SHARED_PREFERENCES + ".user_logged";
    public static final String PREF_KEY_SELECTED_LANGUAGE = SHARED_PREFERENCES + ".selected_language";
    public static final String PREF_KEY_PUSH_REG_ID = SHARED_PREFERENCES + ".push_reg_id";
    public static final String PREF_KEY_PUSH_TYPE = SHARED_PREFERENCES + ".push_type";
    public static final String PREF_KEY_PUSH_APP_VERSION = SHARED_PREFERENCES + ".push_app_version";
    public static final String LANG_EN = "en";
    public static final String LANG_DE = "de";
    public static final String DEFAULT_LANG = LANG_DE;
    public static final String LOGIN_COOKIE_NAME = "www.eurogate.de";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final int MIN_PASSWORD_LENGTH = 4;

    /**
     * Groups the 401 and 403 responses; Arrays.asList gives a fixed-size list, so add or remove
     * throws.
     */
    public static final List<Integer> UserUnAuthorizedStatusCodes =
            Arrays.asList(HttpURLConnection.HTTP_UNAUTHORIZED, HttpURLConnection.HTTP_FORBIDDEN);

    /**
     * Lists 200, 201, 202 and 204 as success codes.
     */
    public static final int[] SuccessfulHttpCodes = new int[]
            {HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED,
             HttpURLConnection.HTTP_ACCEPTED, HttpURLConnection.HTTP_NO_CONTENT};

    public static final String FAKE_PASSWORD = "********";
}
