/*
 * Static helpers for an Android client, mostly reading and writing values in one private
 * SharedPreferences file: login state, stored credentials, session cookie, selected date option,
 * beacon detection time and a Bluetooth flag. Several helpers combine these values.
 * isUserAuthorized needs both a stored cookie and the logged-in flag, getDateInterval turns the
 * stored option into a UTC date range through generateDate, and the beacon checks compare the
 * stored detection time with the clock. checkStatusCode reacts to an unauthorized status by
 * clearing cookies and logging in again with guest credentials from LoginUtils, and clearUserData
 * resets the stored state on logout.
 */
package ch.nth.infogate.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.CookieManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.infogate.R;
import ch.nth.infogate.async.base.LoginDataAsyncTask;
import ch.nth.infogate.data.BeaconMessage;
import ch.nth.infogate.data.Location;
import ch.nth.infogate.data.holders.LocationsDataHolder;
import ch.nth.infogate.interfaces.LoginResponseListener;

import com.koushikdutta.ion.Ion;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class InfogateUtils {

  /**
   * Resolves the string resource and shows it through the String overload.
   */
  public static void doToast(Context context, int toastRes) {
    doToast(context, context.getString(toastRes));
  }

  public static void doToast(Context context, String toast) {
    // A null context is ignored and no toast is shown.
    if (context == null) {
      return;
    }
    Toast t = Toast.makeText(context, toast, Toast.LENGTH_LONG);
    t.setGravity(Gravity.CENTER, 0, 0);
    t.show();
  }

  /**
   * Returns true only when an active network exists and reports itself connected; no active
   * network gives false.
   */
  public static boolean isConnectedToInternet(final Context ctx) {
    ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
    if (activeNetwork != null) {
      return activeNetwork.isConnected();
    }
    return false;
  }

  /**
   * Linear scan of Constants.SuccessfulHttpCodes; a status absent from the array gives false.
   */
  public static boolean checkSuccessfulResponse(int status) {
    for (int i = 0; i < Constants.SuccessfulHttpCodes.length; i++) {
      if (Constants.SuccessfulHttpCodes[i] == status) {
        return true;
      }
    }
    return false;
  }

  /**
   * Both conditions must hold: a non-empty cookie saved by saveSessionCookie and the logged-in
   * flag set by setUserLoggedIn.
   */
  public static boolean isUserAuthorized(Context context) {
    return !TextUtils.isEmpty(getSessionCookie(context)) && getUserLoggedIn(context);
  }

  /**
   * Maps the stored option to day offsets for generateDate and returns null when no option is
   * saved (-1). Option 0 starts seven days back and spans 10 days; options 1 and 2 start one day
   * back and span 8 and 15 days; any other value spans 29.
   */
  public static List<Date> getDateInterval(Context context) {
    List<Date> dateInterval = null;
    int selectedOption = getDateOption(context);

    // lowerBound stays -1 for every option except 0.
    int lowerBound = -1;
    int upperBound;

    if (selectedOption != -1) {
      switch (selectedOption) {
        case 0:
          lowerBound = -7;
          upperBound = 10;
          break;
        case 1:
          upperBound = 8;
          break;
        case 2:
          upperBound = 15;
          break;
        default:
          upperBound = 29;
          break;
      }
      dateInterval = generateDate(lowerBound, upperBound);
    }

    return dateInterval;
  }

  /**
   * Returns a two-element list [start, end] in UTC. The start is today shifted by lowerBound days
   * with the hour set to -1; the end adds upperBound days to that start and sets 22:59:59. Example
   * with today the 10th and bounds -1 and 8: the 9th at hour -1 becomes the 8th at 23:00:00,
   * adding 8 days gives the 16th at 23:00, and the time is then set to 22:59:59 on the 16th.
   */
  public static List<Date> generateDate(int lowerBound, int upperBound) {
    List<Date> dates = new ArrayList<>();
    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.GERMAN);
    c.setTime(new Date());
    c.add(Calendar.DATE, lowerBound);
    // hour -1 rolls back to 23:00:00 UTC of the previous day
    c.set(Calendar.HOUR_OF_DAY, -1);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    Date firstDateInterval = c.getTime();
    c.setTime(firstDateInterval);
    c.add(Calendar.DATE, upperBound);
    // end of the interval at 22:59:59 UTC
    c.set(Calendar.HOUR_OF_DAY, 22);
    c.set(Calendar.MINUTE, 59);
    c.set(Calendar.SECOND, 59);
    Date secondDateInterval = c.getTime();
    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
    System.out.println(sdf.format(firstDateInterval) + " - " + sdf.format(secondDateInterval));
    dates.add(firstDateInterval);
    dates.add(secondDateInterval);

    return dates;
  }

  /**
   * Moves the date to midnight of its own UTC day by zeroing hour, minute and second.
   */
  public static Date generateNullTime(Date date) {
    Calendar gDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.GERMAN);
    gDate.setTime(date);
    gDate.set(Calendar.HOUR_OF_DAY, 0);
    gDate.set(Calendar.MINUTE, 0);
    gDate.set(Calendar.SECOND, 0);

    return gDate.getTime();
  }

  /**
   * Read back by getDateOption and consumed by getDateInterval; -1 means no selection.
   */
  public static void saveSelectedDateOption(Context context, int option) {
    context.getSharedPreferences("ch.nth.infogate", Context.MODE_PRIVATE).edit().putInt("ch.nth.infogate.selected_date_index", option).apply();
  }

  public static int getDateOption(Context context) {
    return context.getSharedPreferences("ch.nth.infogate", Context.MODE_PRIVATE).getInt("ch.nth.infogate.selected_date_index", -1);
  }

  /**
   * Returns -1 when no detection has been recorded, and both beacon checks treat that value as
   * never detected.
   */
  public static long getBeaconDetectedTimestamp(Context context) {
    return context.getSharedPreferences("ch.nth.infogate", Context.MODE_PRIVATE).getLong("ch.nth.infogate.beacon_detected_timestamp", -1);
  }

  /**
   * Stores the current wall-clock time in milliseconds, which shouldDisplayBeaconMenuItem and
   * checkIfBeaconIntervalIsDetected measure against.
   */
  public static void setBeaconDetectedTimestamp(Context context) {
    context.getSharedPreferences("ch.nth.infogate", Context.MODE_PRIVATE).edit().putLong("ch.nth.infogate.beacon_detected_timestamp", System.currentTimeMillis()).apply();
  }

  /**
   * Written asynchronously with apply and read back by isForceDisplayBeaconModalView, which
   * defaults to false.
   */
  public static void setForceDisplayBeaconModalView(Context context, boolean status) {
    context.getSharedPreferences("ch.nth.infogate", Context.MODE_PRIVATE).edit().putBoolean("ch.nth.infogate.display_beacon_modal", status).apply();
  }

  public static boolean isForceDisplayBeaconModalView(Context context) {
    return context.getSharedPreferences("ch.nth.infogate", Context.MODE_PRIVATE).getBoolean("ch.nth.infogate.display_beacon_modal", false);
  }

  /**
   * True while the time since the stored detection does not exceed
   * Constants.BAEACON_MESSAGE_DISPLAY_INTERVAL. With no detection stored (-1) the difference is
   * the current epoch time plus one, so the result is false for any shorter interval.
   */
  public static boolean shouldDisplayBeaconMenuItem(Context context) {
    if (context == null) {
      return false;
    }
    long beaconDetectedTimestamp = getBeaconDetectedTimestamp(context);
    long currentTime = System.currentTimeMillis();
    doLog("should display beacon menu " + beaconDetectedTimestamp + " \t " + currentTime);
    // The formatted times below only feed the log and do not affect the result.
    SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy. HH:mm");
    Calendar savedTimestamp = Calendar.getInstance();
    savedTimestamp.setTimeInMillis(getBeaconDetectedTimestamp(context));
    doLog("saved: " + formatter.format(savedTimestamp.getTime()) + " \t " + formatter.format(Calendar.getInstance().getTime()));
    // shown for one hour after the last detection
    return !(currentTime - beaconDetectedTimestamp > Constants.BAEACON_MESSAGE_DISPLAY_INTERVAL);
  }

  /**
   * A status listed in Constants.UserUnAuthorizedStatusCodes starts a new anonymous login. Cookies
   * are removed first, so the new login runs without the old session cookie. Credentials derived
   * from the device ID are then passed to LoginDataAsyncTask, which reports back to the same
   * listener. Any other status is reported to the listener as 400, and a null context or listener
   * does nothing.
   */
  public static void checkStatusCode(int statusCode, Context context, LoginResponseListener loginResponseListener) {
    if (context == null || loginResponseListener == null) {
      return;
    }

    if (Constants.UserUnAuthorizedStatusCodes.contains(statusCode)) {
      android.webkit.CookieManager.getInstance().removeAllCookie();
      String usernamePassword[] = LoginUtils.generateAnonymousUserData(context);
      new LoginDataAsyncTask(context, loginResponseListener, usernamePassword[0], usernamePassword[1]).execute();
    } else {
      loginResponseListener.getLoginResultCode(400);
    }
  }

  /**
   * Any failure, such as an activity that is not an AppCompatActivity or has no support action
   * bar, is caught and only printed.
   */
  public static void setActionBarTitle(Activity activity, String title) {
    try {
      ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowTitleEnabled(true);
      ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Defaults to false when never set.
   */
  public static boolean getUserLoggedIn(Context context) {
    return context.getSharedPreferences("ch.nth.infogate", Context.MODE_PRIVATE).getBoolean("ch.nth.infogate.user_logged", false);
  }

  public static boolean getGuestUserLoggedIn(Context context) {
    return context.getSharedPreferences("ch.nth.infogate", Context.MODE_PRIVATE).getBoolean("ch.nth.infogate.guest_user_logged", false);
  }

  /**
   * Written with commit, so the flag is on disk before the method returns. Both login and logout
   * also reset the date option to 1.
   */
  public static void setUserLoggedIn(Context context, boolean status) {
    context.getSharedPreferences("ch.nth.infogate", Context.MODE_PRIVATE).edit().putBoolean("ch.nth.infogate.user_logged", status).commit();
    saveSelectedDateOption(context, 1);
  }

  public static void setGuestUserLoggedIn(Context context, boolean status) {
    context.getSharedPreferences("ch.nth.infogate", Context.MODE_PRIVATE).edit().putBoolean("ch.nth.infogate.guest_user_logged", status).apply();
  }

  /**
   * The same editor is committed once per key, each commit writing synchronously.
   */
  public static void saveUsernamePassword(Context context, String username, String password) {
    doLog("save username password: " + username + " \t " + password);
    SharedPreferences.Editor editor = context.getSharedPreferences("ch.nth.infogate", Context.MODE_PRIVATE).edit();
    editor.putString("ch.nth.infogate.user_name", username).commit();
    editor.putString("ch.nth.infogate.user_password", password).commit();
  }

  /**
   * Returns [username, password] only when both are non-empty, otherwise null. After clearUserData
   * has stored empty strings, this returns null.
   */
  public static List<String> getUsernamePassword(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("ch.nth.infogate", Context.MODE_PRIVATE);
    String username = sharedPreferences.getString("ch.nth.infogate.user_name", "");
    String password = sharedPreferences.getString("ch.nth.infogate.user_password", "");

    List<String> list = null;
    if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
      list = new ArrayList<>();
      list.add(username);
      list.add(password);
    }

    return list;
  }

  /**
   * Resets state on logout: cookies, date option, selected location (the first known location, if
   * any), language "de", stored credentials and the logged-in flag. It then deletes the files
   * directly inside the cinfo folder of the app's files directory. Because setUserLoggedIn runs
   * after saveSelectedDateOption(-1) and writes option 1, the stored date option ends as 1. A null
   * context does nothing.
   */
  public static void clearUserData(Context context) {
    if (context == null) {
      return;
    }

    CookieManager.getInstance().removeAllCookie();
    InfogateUtils.saveSelectedDateOption(context, -1);
    Location location = LocationsDataHolder.getInstance(context).getFirst();
    if (location != null) {
      Prefs.saveSelectedLocation(location.getLocationId());
    }
    Prefs.setSelectedLanguage("de");
    InfogateUtils.saveUsernamePassword(context, "", "");
    InfogateUtils.setUserLoggedIn(context, false);

    try {
      // listFiles returns null when the folder is absent, and the loop condition handles that
      // case; subfolders are not recursed into.
      File[] files = new File(context.getFilesDir() + "/cinfo/").listFiles();
      for (int i = 0; files != null && i < files.length; i++) {
        File file = new File(files[i].getAbsolutePath());
        if (file.exists()) {
          file.delete();
        }
      }
    } catch (Exception e) {
      doLogException(e);
    }
  }

  /**
   * Every element of subset must be contained in superset. An empty subset gives true.
   */
  public static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
    for (String string : subset) {
      if (!superset.contains(string)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Prefers the "noconnection" translation from TranslationsHolder and falls back to the bundled
   * string resource when it is empty; any exception is only printed.
   */
  public static void displayNoConnectionToast(Context context) {
    try {
      String noConnection = TranslationsHolder.getInstance(context).get("noconnection");
      InfogateUtils.doToast(context, TextUtils.isEmpty(noConnection) ? context.getString(R.string.please_enable_internet_connection) : noConnection);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same pattern, using the "servernotavailable" translation and the server_not_available
   * resource.
   */
  public static void displayServerNotRespondingToast(Context context) {
    try {
      String serverNotAvailable = TranslationsHolder.getInstance(context).get("servernotavailable");
      InfogateUtils.doToast(context, TextUtils.isEmpty(serverNotAvailable) ? context.getString(R.string.server_not_available) : serverNotAvailable);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns false only when a detection is stored and fewer than seven days have passed since it;
   * with no detection (-1), or once seven days are over, it returns true. Example: a detection on
   * the 1st at 10:00 gives false on the 8th at 09:59 and true on the 8th at 10:00, because before
   * is strict. Times use the device's default time zone.
   */
  public static boolean checkIfBeaconIntervalIsDetected(Context context) {
    if (context == null) {
      return false;
    }
    long detectionTime = InfogateUtils.getBeaconDetectedTimestamp(context);
    Calendar savedTime = Calendar.getInstance();
    savedTime.setTimeInMillis(detectionTime); // in milliseconds
    Calendar preVisTime = Calendar.getInstance();
    preVisTime.setTimeInMillis(detectionTime);
    preVisTime.add(Calendar.DAY_OF_YEAR, 7);
    Calendar currentTime = Calendar.getInstance();

    SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy. HH:mm");

    doLog(formatter.format(savedTime.getTime()) + " \t " + formatter.format(currentTime.getTime()) + " \t " + formatter.format(preVisTime.getTime()));

    if (currentTime.before(preVisTime) && detectionTime != -1) {
      doLog("checkIfBeaconIntervalIsDetected false");
      return false;
    }

    doLog("checkIfBeaconIntervalIsDetected true");
    return true;
  }

  /**
   * Returns true when the adapter is already in the requested state; otherwise returns the result
   * of the enable or disable request.
   */
  public static boolean enableBluetooth(boolean enable) {
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    boolean isEnabled = bluetoothAdapter.isEnabled();

    if (enable && !isEnabled) {
      return bluetoothAdapter.enable();
    } else if (!enable && isEnabled) {
      return bluetoothAdapter.disable();
    }

    return true;
  }

  public static boolean isBluetoothEnabled() {
    return BluetoothAdapter.getDefaultAdapter().isEnabled();
  }

  /**
   * A null message or a null from or to date gives false. Otherwise the result is true when the
   * current time is after msgFromDate and before msgToDate.
   */
  public static boolean isBeaconMessageActual(BeaconMessage beaconMessage) {
    if (beaconMessage == null || beaconMessage.getMsgFromDate() == null || beaconMessage.getMsgToDate() == null) {
      return false;
    }

    Date now = new Date();
    Date msgFromDate = beaconMessage.getMsgFromDate();
    Date msgToDate = beaconMessage.getMsgToDate();

    if (msgFromDate == null || msgToDate == null) {
      return false;
    }

    return (now.after(msgFromDate) || now == msgFromDate) && (now.before(msgToDate) || now == msgToDate);
  }

  /**
   * Reads the flag written by setBluetoothStartedByApp; a null context or an unset flag gives
   * false.
   */
  public static boolean isBluetoothStartedByApp(Context context) {
    if (context == null) {
      return false;
    }

    return context.getSharedPreferences("ch.nth.infogate", Context.MODE_PRIVATE).getBoolean("ch.nth.infogate.is_bluetooth_started_by_app", false);
  }

  public static void setBluetoothStartedByApp(Context context, boolean status) {
    if (context != null) {
      context.getSharedPreferences("ch.nth.infogate", Context.MODE_PRIVATE).edit().putBoolean("ch.nth.infogate.is_bluetooth_started_by_app", status).apply();
    }
  }

  public static boolean isPermissionGranted(Context context, String permission) {
    return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
  }

  /**
   * Gets the Ion instance named by cacheKey and clears its response cache, store and bitmap cache,
   * each only when present. A null context or an empty key does nothing.
   */
  public static void clearIonCache(Context context, String cacheKey) {
    if (context == null || TextUtils.isEmpty(cacheKey)) {
      return;
    }

    Ion ion = Ion.getInstance(context, cacheKey);
    if (ion.getCache() != null) {
      ion.getCache().clear();
    }

    if (ion.getStore() != null) {
      ion.getStore().clear();
    }

    if (ion.getBitmapCache() != null) {
      ion.getBitmapCache().clear();
    }
  }

  /**
   * Returns null when no cookie has been saved, which isUserAuthorized treats as not authorized.
   */
  public static String getSessionCookie(Context context) {
    return context.getSharedPreferences("ch.nth.infogate", Context.MODE_PRIVATE).getString("https://www.eurogate.de", null);
  }

  /**
   * Written synchronously with commit, under the same key that getSessionCookie reads.
   */
  public static void saveSessionCookie(Context context, String cookie) {
    SharedPreferences.Editor editor = context.getSharedPreferences("ch.nth.infogate", Context.MODE_PRIVATE).edit();
    editor.putString("https://www.eurogate.de", cookie);
    editor.commit();
  }

  public static void doLog(String msg) {
  }

  public static void doLogException(Exception e) {
  }
}
