/*
 * Reads device identifiers from Android settings and the telephony service, and builds anonymous
 * guest credentials from the Android ID. InfogateUtils.checkStatusCode uses these credentials to
 * log in again after an unauthorized response.
 */
package ch.nth.infogate.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

public class LoginUtils {

  /**
   * Returns the Android ID, which seeds generateAnonymousUserData.
   */
  public static String getAvailableID(Context context) {
    return getAndroidID(context);
  }

  public static String getIMEI(Context context) {
    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return manager.getDeviceId();
  }

  public static String getMSISDN(Context context) {
    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return manager.getLine1Number();
  }

  public static String getAndroidID(Context context) {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  /**
   * The username is "guest" with ID characters 3 and 2 inserted and character 1 appended; for an
   * ID starting "abcd" this gives "gudecstb". The password is "password" built the same way from
   * username characters, followed by the sum of the username's first four char codes minus 7. An
   * ID that is null or shorter than four characters throws inside the try, so null is returned.
   */
  public static String[] generateAnonymousUserData(Context context) {
    String userCredentials[] = null;

    try {
      StringBuilder usernameBuilder = new StringBuilder();
      usernameBuilder.append("guest");
      String availableId = LoginUtils.getAvailableID(context);

      usernameBuilder.insert(2, availableId.charAt(3));
      usernameBuilder.append(availableId.charAt(1));
      usernameBuilder.insert(4, availableId.charAt(2));

      String username = usernameBuilder.toString();
      StringBuilder passwordBuilder = new StringBuilder();

      passwordBuilder.append("password");
      passwordBuilder.insert(2, username.charAt(3));
      passwordBuilder.append(username.charAt(1));
      passwordBuilder.insert(4, username.charAt(2));

      String password = passwordBuilder.toString();
      int value = 0;
      for (int i = 0; i < 4; i++) {
        value += username.charAt(i);
      }
      value -= 7;
      password = password + value;
      userCredentials = new String[2];
      userCredentials[0] = username;
      userCredentials[1] = password;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    Log.d("XXXXX", "generateAnonymousUserData");
    return userCredentials;
  }
}
