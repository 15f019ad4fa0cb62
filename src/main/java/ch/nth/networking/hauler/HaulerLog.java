/*
 * Formats each message with String.format and writes it to the platform log under one shared tag,
 * at verbose, info, warn or error level; the error form also passes the exception so its stack
 * trace is logged.
 */
package ch.nth.networking.hauler;

import android.util.Log;

/**
 * Logging of the library under a single tag. Messages are String.format patterns.
 */
class HaulerLog {

    private static final String TAG = "Hauler";

    private HaulerLog() {
    }

    static void v(String format, Object... args) {
        // Even with no arguments the pattern is still parsed, so a literal percent sign must be
        // written as "%%".
        Log.v(TAG, String.format(format, args));
    }

    static void i(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }

    static void w(String format, Object... args) {
        Log.w(TAG, String.format(format, args));
    }

    static void exception(Exception ex, String format, Object... args) {
        Log.e(TAG, String.format(format, args), ex);
    }

}
