package ch.nth.android.utils.appcontext;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own.
 */
public class AppContext {

    private static Context sContext;

    public static void setup(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context get() {
        return sContext;
    }
}
