/*
 * A login screen on BaseLoginActivity that names MainActivity as the main screen and answers false
 * to shouldShowSkipLoginButton.
 */
package ch.nth.infogate.login.activity;

import androidx.appcompat.app.AppCompatActivity;

import ch.nth.eurogate.login.activity.BaseLoginActivity;
import ch.nth.eurogate.main.MainActivity;

public class LoginActivity extends BaseLoginActivity {

	@Override
	public Class<? extends AppCompatActivity> getMainActivity() {
		return MainActivity.class;
	}

	@Override
	public boolean shouldShowSkipLoginButton() {
		return false;
	}

}
