/*
 * Static helpers for the UI and network layer: connectivity and permission checks, toasts, action
 * bar titles, the login screen, unread-message detection and a session-expiry status check. The
 * methods are independent and keep no state.
 */
package ch.nth.trucker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import ch.nth.android.utils.appcontext.AppContext;
import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.interfaces.ActionBarPresenter;
import ch.nth.eurogate.common.utils.Utils;
import ch.nth.trucker.message.data.Message;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Class containing various utility methods
 */
public class TruckerUtils {

    /**
     * Checks internet connection is available
     */
    public static boolean isConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Sets the action bar title if the given activity is an ActionBarPresenter.
     */
    public static void setActionBarTitle(Activity activity, String title) {
        // Activities that do not implement ActionBarPresenter are ignored without error.
        if(activity != null && activity instanceof ActionBarPresenter) {
            ((ActionBarPresenter) activity).setActionBarTitle(title);
        }
    }

    /**
     * Checks if the permission was granted
     * @param context - context
     * @param permissionString - permission string
     * @return true - if the user has granted the given permission, false otherwise
     */
    public static boolean isPermissionGranted(Context context, String permissionString){
        return ContextCompat.checkSelfPermission(context, permissionString) == PackageManager.PERMISSION_GRANTED;
    }

    public static void displayNoConnectionToast(Context context){
        // Any exception from the translation lookup or the toast is caught and printed, so callers
        // never see a failure.
        try {
            doToast(context, TranslationsHolder.getInstance(context).get("noconnection"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void doToast(Context context, String string){
        // Nothing is shown for a null context or for a null or empty string; TextUtils.isEmpty
        // covers both cases.
        if(context != null && !TextUtils.isEmpty(string)){
            Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLoginActivity(Context context) {
        Utils.showLoginActivity(context);
    }

    /**
     * Returns true if at least one message has isRead false; a null or empty list gives false, and
     * the loop keeps scanning after the first unread message.
     */
    public static boolean checkForUnreadMessages(ArrayList<Message> data) {
        boolean areMessagesUnread = false;
        if(data != null){
            for(Message message : data){
                if(!message.isRead()){
                    areMessagesUnread = true;
                }
            }
        }
        return areMessagesUnread;
    }


    /**
     * Only 403 counts as expired here; 401, though listed in
     * Constants.UserUnAuthorizedStatusCodes, returns false.
     */
    public static boolean isResponseSessionExpired(int statusCode) {
        return HttpURLConnection.HTTP_FORBIDDEN == statusCode;
    }
}
