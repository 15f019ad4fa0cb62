/*
 * Sends the user to the login screen: the caller must implement LoginClassProvider, which names
 * the activity class to start; both overloads do the same, one taking an Activity, one any
 * Context.
 */
package ch.nth.eurogate.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ch.nth.eurogate.common.interfaces.LoginClassProvider;

public class Utils {

    /**
     * Start login activity
     *
     * @param activity target activity
     */
    public static void showLoginActivity(Activity activity) {
        // A null caller, or one that does not provide a login class, gets nothing started and no
        // error.
        if (activity == null || !(activity instanceof LoginClassProvider)) {
            return;
        }
        Intent intent = new Intent(activity, ((LoginClassProvider)activity).getLoginActivity());
        // NEW_TASK with CLEAR_TASK drops the existing task, so login becomes the only screen and
        // Back cannot return to the previous one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Start login activity
     *
     * @param context target activity
     */
    public static void showLoginActivity(Context context) {
        if (context == null || !(context instanceof LoginClassProvider)) {
            return;
        }
        Intent intent = new Intent(context, ((LoginClassProvider)context).getLoginActivity());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
