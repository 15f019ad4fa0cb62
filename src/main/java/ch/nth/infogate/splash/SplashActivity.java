/*
 * A splash screen that picks the next screen from stored user state. A dummy user or an authorized
 * user goes to MainActivity, and anyone else goes to LoginActivity. It also names LoginActivity
 * and itself to the base class.
 */
package ch.nth.infogate.splash;

import androidx.appcompat.app.AppCompatActivity;

import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.eurogate.main.MainActivity;
import ch.nth.eurogate.splash.BaseSplashActivity;
import ch.nth.infogate.login.activity.LoginActivity;

public class SplashActivity extends BaseSplashActivity {

    @Override
    protected Class<? extends AppCompatActivity> resolveNextActivity() {
        // The dummy check comes first, so authorization is never consulted for a dummy user.
        if (Prefs.getUserIsDummy()) {
            return MainActivity.class;
        } else {
            return Prefs.isUserAuthorized() ? MainActivity.class : LoginActivity.class;
        }
    }

    @Override
    protected Class<? extends AppCompatActivity> getLoginActivity() {
        return LoginActivity.class;
    }

    @Override
    protected Class<? extends AppCompatActivity> getSplashActivityClass() {
        return SplashActivity.class;
    }
}
