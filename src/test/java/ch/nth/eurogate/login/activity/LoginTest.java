/*
 * Drives the login screen against the stub server. It starts from the guest main screen's drawer,
 * submits wrong and then right credentials, and also submits once while the server is stopped.
 * Activities are not started automatically. Each step reads the intent that the previous activity
 * started and builds the next activity from it with Robolectric. Login state is read from Prefs
 * and from the drawer's item positions, where -1 means the item is absent.
 */
package ch.nth.eurogate.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ch.nth.eurogate.R;
import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.fragments.ProgressDialogFragment;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.eurogate.main.MainActivity;
import ch.nth.eurogate.main.adapter.data.Type;
import ch.nth.infogate.login.activity.LoginActivity;
import ch.nth.testing.AppTestCase;
import ch.nth.testing.AppTestSupport;
import stubs.StubServer;

/**
 * The drawer's LOGIN item opens the login screen; wrong credentials show the error on both
 * fields, right ones open the main screen with the trucker menu.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestCase {

    @Test
    public void wrongThenRightCredentialsFromDrawer() {
        MainActivity guest = AppTestSupport.launch();
        ((ListView) guest.findViewById(R.id.left_drawer)).performItemClick(null, guest.getPositionForType(Type.LOGIN), 0);
        Intent loginIntent = shadowOf(guest).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // The login activity is built from the recorded intent, so anything that intent carries
        // reaches LoginActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        EditText user = login.findViewById(R.id.login_username);
        EditText password = login.findViewById(R.id.login_password);
        TextInputLayout userLayout = login.findViewById(R.id.login_username_input_layout);
        TextInputLayout passwordLayout = login.findViewById(R.id.login_password_input_layout);

        user.setText("anna");
        password.setText("jonas-pass");
        login.findViewById(R.id.login_submit).performClick();
        // The answer to the submit arrives later, so the checks wait until the password field
        // shows an error.
        AppTestSupport.waitUntil(() -> passwordLayout.getError() != null);
        // The expected message comes from the translations by key, so the test does not depend on
        // the wording.
        String incorrect = TranslationsHolder.getInstance(login).get("error.username.or.password.incorrect");
        assertEquals(incorrect, userLayout.getError().toString());
        assertEquals(incorrect, passwordLayout.getError().toString());
        // After rejected credentials the user stays unauthorized and no activity is started.
        assertFalse(Prefs.isUserAuthorized());
        assertNull(shadowOf(login).getNextStartedActivity());

        password.setText("anna-pass");
        login.findViewById(R.id.login_submit).performClick();
        // An accepted submit starts MainActivity and finishes the login screen; the main screen is
        // built from that started intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppTestSupport.nextStartedActivity(login)).setup().get();
        assertTrue(login.isFinishing());
        assertTrue(Prefs.isUserAuthorized());
        assertEquals("anna", Prefs.getUserId());
        // The trucker menu has PROFILE and LOGOUT and no longer has LOGIN, whose position is -1.
        assertTrue(main.getPositionForType(Type.PROFILE) >= 0);
        assertTrue(main.getPositionForType(Type.LOGOUT) >= 0);
        assertEquals(-1, main.getPositionForType(Type.LOGIN));
    }

    @Test
    public void loginWithoutServerEndsTheProgressAndSaysSo() {
        AppTestSupport.launch();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("anna");
        ((EditText) login.findViewById(R.id.login_password)).setText("anna-pass");
        // The finally block restarts the server even if an assertion fails.
        StubServer.stop();
        try {
            login.findViewById(R.id.login_submit).performClick();
            // Both conditions are in one wait: the toast must show the error and the progress
            // dialog fragment must be gone, so neither is checked too early.
            AppTestSupport.waitUntil(() -> "Der Server ist nicht erreichbar.".equals(ShadowToast.getTextOfLatestToast())
                    && login.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ProgressDialogFragment));
            assertFalse(Prefs.isUserAuthorized());
        } finally {
            StubServer.start();
        }
    }
}
