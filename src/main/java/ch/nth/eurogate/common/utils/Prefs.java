package ch.nth.eurogate.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import ch.nth.android.papyrus.Papyrus;

/**
 * Saving some helpful info on the device
 */
public class Prefs {
    private static int DEFAULT_TOUR_UPDATE_PERIOD = 15;
    private static String PREF_KEY_IS_USER_AUTHORIZED = "pref_key_is_user_authorized";
    /**
     * Holds the cookie string written by PersistentCookieStore.add() and parsed back in its
     * constructor.
     */
    private static String PREF_KEY_SESSION_COOKIE = "pref_key_session_cookie";

    private static final String PREF_KEY_SELECTED_LANGUAGE = "ch.nth.trucker.selected_language";
    private static final String PREF_KEY_APP_STATE = "pref_key_app_state";
    private static final String PREF_KEY_ACTIVITY_STATE = "pref_key_activity_state";

    private static final String PREF_KEY_FIRST_REGION_DETECTED = "pref_key_first_region_detected";
    private static final String PREF_KEY_FIRST_REGION_DETECTED_TIMESTAMP = "pref_key_first_region_detected_timestamp";
    private static final String PREF_KEY_LAST_REGION_DETECTED = "pref_key_last_region_detected";

    private static final String PREF_KEY_MESSAGE_REFRESH_PERIOD = "pref_key_message_refresh_period";
    private static final long DEFAULT_MESSAGE_REFRESH_PERIOD = 45000;
    private static final String PREF_KEY_MESSAGE_AGING = "pref_key_message_aging";
    private static final int DEFAULT_MESSAGE_AGING = 2;

    private static final String PREF_KEY_TOUR_UPDATE_PERIOD = "pref_key_tour_update_period";
    private static final String PREF_KEY_TOUR_AGING = "pref_key_tour_aging";
    private static final String PREF_KEY_USER_ID = "pref_key_user_id";
    private static final int DEFAULT_TOUR_AGING = 12;

    public static final String PREF_KEY_SELECTED_LOCATION_ID = "pref_key_location_id";

    /**
     * Every accessor goes through this single shared instance, which setup() initialises.
     */
    private static final Papyrus mPapyrus = new Papyrus();
    public static final String PREF_KEY_USER_IS_DUMMY = "pref_key_user_is_dummy";

    /**
     * Initial setup of the instance.
     *
     * @param context         context.
     * @param preferencesName name of the preferences.
     */
    public static void setup(Context context, String preferencesName) {
        mPapyrus.setup(context, preferencesName);
    }

    /**
     * Registers shared preferences changes listener.
     *
     * @param listener shared preferences changes listener.
     */
    public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // SharedPreferences holds listeners weakly, so callers must keep their own reference or
        // callbacks can stop.
        mPapyrus.getPrefs().registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Unregisters shared preferences changes listener.
     *
     * @param listener shared preferences changes listener.
     */
    public static void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mPapyrus.getPrefs().unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Get selected language
     *
     * @return String representation of language, which was previously set by user
     */
    public static String getSelectedLanguage() {
        // Falls back to "de" while no language has been saved.
        return mPapyrus.getString(PREF_KEY_SELECTED_LANGUAGE, "de");
    }

    /**
     * Set desired language
     *
     * @param language string representation of desired language
     */
    public static void setSelectedLanguage(String language) {
        mPapyrus.setString(PREF_KEY_SELECTED_LANGUAGE, language);
    }


    /**
     * Returns application state.
     *
     * @return last application state.
     */
    public static int getAppState() {
        // With nothing saved, app state reads as 0 and activity state as 1.
        return mPapyrus.getInt(PREF_KEY_APP_STATE, 0);
    }

    /**
     * Sets current application state.
     *
     * @param state application state.
     */
    public static void setAppState(int state) {
        mPapyrus.setInt(PREF_KEY_APP_STATE, state);
    }

    /**
     * Returns last activity state.
     *
     * @return last activity state.
     */
    public static int getActivityState() {
        return mPapyrus.getInt(PREF_KEY_ACTIVITY_STATE, 1);
    }

    /**
     * Sets last activity state.
     *
     * @param state activity state.
     */
    public static void setActivityState(int state) {
        mPapyrus.setInt(PREF_KEY_ACTIVITY_STATE, state);
    }

    /**
     * Indicates if first region was detected.
     *
     * @return {@code true} if the first region was detected, {@code false} otherwise.
     */
    public static boolean isFirstRegionDetected() {
        return mPapyrus.getBoolean(PREF_KEY_FIRST_REGION_DETECTED, false);
    }

    /**
     * Gets first region detection timestamp.
     *
     * @return the first region detection timestamp.
     */
    public static long getFirstRegionDetectionTime() {
        return mPapyrus.getLong(PREF_KEY_FIRST_REGION_DETECTED_TIMESTAMP, 0);
    }

    /**
     * Sets first region detection status and timestamp.
     *
     * @param isDetected indicates if the fist region was detected.
     * @param timestamp  first region detection timestamp.
     */
    public static void setFirstRegionDetected(boolean isDetected, long timestamp) {
        // Both values go through one editor and one synchronous commit, so the flag and its
        // timestamp are never stored apart; the calling thread blocks until the write finishes.
        mPapyrus.getPrefs().edit().putBoolean(PREF_KEY_FIRST_REGION_DETECTED, isDetected)
                .putLong(PREF_KEY_FIRST_REGION_DETECTED_TIMESTAMP, timestamp)
                .commit();
    }

    /**
     * Gets the last detected region id.
     *
     * @return the last detected region id.
     */
    public static int getLastDetectedRegion() {
        // -1 is returned while no region has been saved.
        return mPapyrus.getInt(PREF_KEY_LAST_REGION_DETECTED, -1);
    }

    /**
     * Sets last detected region id.
     *
     * @param regionId region id.
     */
    public static void setLastDetectedRegion(int regionId) {
        mPapyrus.setInt(PREF_KEY_LAST_REGION_DETECTED, regionId);
    }

    /**
     * Gets message refresh period.
     *
     * @return the message refresh period.
     */
    public static long getMessageRefreshPeriod() {
        // 45000 is returned until a period has been saved.
        return mPapyrus.getLong(PREF_KEY_MESSAGE_REFRESH_PERIOD, DEFAULT_MESSAGE_REFRESH_PERIOD);
    }

    /**
     * Sets message refresh period.
     *
     * @param time refresh period.
     */
    public static void setMessageRefreshPeriod(long time) {
        mPapyrus.setLong(PREF_KEY_MESSAGE_REFRESH_PERIOD, time);
    }

    /**
     * Gets the message aging.
     *
     * @return the message aging.
     */
    public static int getMessageAging() {
        return mPapyrus.getInt(PREF_KEY_MESSAGE_AGING, DEFAULT_MESSAGE_AGING);
    }

    /**
     * Set desired message aging.
     *
     * @param time desired time.
     */
    public static void setMessageAging(int time) {
        mPapyrus.setInt(PREF_KEY_MESSAGE_AGING, time);
    }

    /**
     * Gets tour update period
     *
     * @return the tour update period.
     */
    public static int getTourRefreshPeriod() {
        return mPapyrus.getInt(PREF_KEY_TOUR_UPDATE_PERIOD, DEFAULT_TOUR_UPDATE_PERIOD);
    }

    /**
     * Set desired tour update period.
     *
     * @param time desired time.
     */
    public static void setTourUpdatePeriod(int time) {
        mPapyrus.setInt(PREF_KEY_TOUR_UPDATE_PERIOD, time);
    }

    /**
     * Gets the tour aging.
     *
     * @return the tour aging.
     */
    public static int getTourAging() {
        return mPapyrus.getInt(PREF_KEY_TOUR_AGING, DEFAULT_TOUR_AGING);
    }

    /**
     * Sets tour aging.
     *
     * @param tourAging tour aging.
     */
    public static void setTourAging(int tourAging) {
        mPapyrus.setInt(PREF_KEY_TOUR_AGING, tourAging);
    }

    /**
     * Gets the user id.
     *
     * @return the user.
     */
    public static String getUserId() {
        return mPapyrus.getString(PREF_KEY_USER_ID);
    }

    /**
     * Sets the user id.
     *
     * @param userId the user id.
     */
    public static void setUserId(String userId) {
        mPapyrus.setString(PREF_KEY_USER_ID, userId);
    }

    /**
     * @return true, if user is authorized to app
     */
    public static boolean isUserAuthorized() {
        // Needs both the flag and a non-empty saved session cookie; clearing either one makes the
        // user unauthorized.
        return mPapyrus.getBoolean(PREF_KEY_IS_USER_AUTHORIZED) && !TextUtils.isEmpty(getSessionCookie());
    }

    /**
     * Set user-authorization key
     * 
     * @param authorized has user been authorized?
     */
    public static void setUserAuthorized(boolean authorized) {
        mPapyrus.setBoolean(PREF_KEY_IS_USER_AUTHORIZED, authorized);
    }

    /**
     *
     * @return saved from preferences session cookie
     */
    public static String getSessionCookie() {
        return mPapyrus.getString(PREF_KEY_SESSION_COOKIE);
    }

    /**
     * Persist cookie in preferences
     *
     * @param sessionCookie token to persist
     */
    public static void setSessionCookie(String sessionCookie) {
        mPapyrus.setString(PREF_KEY_SESSION_COOKIE, sessionCookie);
    }

    /**
     * @return id of saved location
     */
    public static String getSelectedLocationId() {
        return mPapyrus.getString(PREF_KEY_SELECTED_LOCATION_ID);
    }

    /**
     * Save preferred location id to preferences
     *
     * @param selectedLocationId given id
     */
    public static void saveSelectedLocation(String selectedLocationId) {
        mPapyrus.setString(PREF_KEY_SELECTED_LOCATION_ID, selectedLocationId);
    }

    /**
     * Save if user is dummy or not
     *
     * @param isUserDummy is current user dummy
     */
    public static void setUserIsDummy(boolean isUserDummy) {
        mPapyrus.setBoolean(PREF_KEY_USER_IS_DUMMY, isUserDummy);
    }

    /**
     * Check if user is a dummy-user
     *
     * @return is currently signed-in user is dummy
     */
    public static boolean getUserIsDummy() {
        // Defaults to true, so with nothing saved the user counts as a dummy.
        return mPapyrus.getBoolean(PREF_KEY_USER_IS_DUMMY, true);
    }
}
