/*
 * Keeps two process-wide slots for activity classes, one for login and one for splash, which other
 * code sets and later reads back; each getter returns null until its setter has run.
 */
package ch.nth.eurogate;

import androidx.appcompat.app.AppCompatActivity;

public class Activities {

    private static Class<? extends AppCompatActivity> mLoginActivityClass;
    private static Class<? extends AppCompatActivity> mSplashActivityClass;

    public static Class<? extends AppCompatActivity> getLoginActivityClass() {
        return mLoginActivityClass;
    }

    public static void setLoginActivityClass(Class<? extends AppCompatActivity> loginActivity) {
        mLoginActivityClass = loginActivity;
    }

    public static Class<? extends AppCompatActivity> getSplashActivityClass() {
        return mSplashActivityClass;
    }

    public static void setSplashActivityClass(Class<? extends AppCompatActivity> splashActivity) {
        mSplashActivityClass = splashActivity;
    }
}
