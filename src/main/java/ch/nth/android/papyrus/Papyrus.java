/*
 * Wraps one app-private SharedPreferences file that setup opens through the application context.
 * Each typed getter reads one key with a default. Each setter writes one key through its own
 * editor and apply, so the change is seen in memory at once and written to disk in the background.
 */
package ch.nth.android.papyrus;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin store over one SharedPreferences file. setup() must run before any other call.
 */
public class Papyrus {

    /**
     * Stays null until setup, so any getter or setter called earlier throws a
     * NullPointerException.
     */
    private SharedPreferences mPrefs;

    public void setup(Context context, String preferencesName) {
        // Taking the application context means a passed Activity is not held for the life of the
        // store.
        mPrefs = context.getApplicationContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPrefs() {
        return mPrefs;
    }

    public String getString(String key) {
        // Returns null when the key has never been stored.
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        // apply does not report failure; a read right after this sees the new value from memory
        // even before the disk write ends.
        mPrefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return mPrefs.getInt(key, defaultValue);
    }

    public void setInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return mPrefs.getLong(key, defaultValue);
    }

    public void setLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // An absent key reads as false.
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPrefs.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }
}
