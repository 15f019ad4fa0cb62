package ch.nth.trucker.profile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.eurogate.main.MainActivity;
import ch.nth.eurogate.main.adapter.data.Type;
import ch.nth.infogate.login.activity.LoginActivity;
import ch.nth.testing.AppTestCase;
import ch.nth.testing.AppTestSupport;
import ch.nth.trucker.R;
import ch.nth.trucker.profile.activity.RegisterActivity;

/**
 * J12: the login screen's register button opens the form; its checks show on the fields, a valid
 * form reaches the server, and the new trucker logs in with the chosen password.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest extends AppTestCase {

    @Test
    public void fieldErrorsThenRegisterAndLogin() {
        AppTestSupport.launch();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, AppTestSupport.nextStartedActivity(login)).setup().get();
        TranslationsHolder texts = TranslationsHolder.getInstance(register);

        int toasts = ShadowToast.shownToastCount();
        EditText password = fill(register, R.id.register_profile_password_value, "abc");
        EditText confirm = fill(register, R.id.register_profile_password_confirm_value, "abcd");
        EditText email = fill(register, R.id.register_profile_email_value, "");
        EditText id = fill(register, R.id.register_user_id_value, "");
        register.findViewById(R.id.profile_register).performClick();
        assertEquals(texts.get("error.mandatory.field.missing"), id.getError().toString());
        assertEquals(texts.get("error.password.length"), password.getError().toString());
        assertEquals(texts.get("error.password.mismatch"), confirm.getError().toString());
        assertEquals(texts.get("error.mandatory.field.missing"), email.getError().toString());
        AppTestSupport.waitUntil(() -> true);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // an id the server knows is refused
        fill(register, R.id.register_user_id_value, "jonas");
        fill(register, R.id.register_profile_password_value, "mira-pass");
        fill(register, R.id.register_profile_password_confirm_value, "mira-pass");
        fill(register, R.id.register_profile_email_value, "mira@haulage.example");
        fill(register, R.id.register_profile_mobile_value, "+49 170 0000003");
        register.findViewById(R.id.profile_register).performClick();
        AppTestSupport.waitUntil(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals(texts.get("error.registration.failed"), ShadowToast.getTextOfLatestToast());

        fill(register, R.id.register_user_id_value, "mira");
        register.findViewById(R.id.profile_register).performClick();
        AppTestSupport.waitUntil(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals(texts.get("register.success"), ShadowToast.getTextOfLatestToast());

        fill(login, R.id.login_username, "mira");
        fill(login, R.id.login_password, "mira-pass");
        login.findViewById(R.id.login_submit).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppTestSupport.nextStartedActivity(login)).setup().get();
        assertEquals("mira", Prefs.getUserId());
        assertTrue(main.getPositionForType(Type.LOGOUT) >= 0);
    }

    private static EditText fill(android.app.Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
        return field;
    }
}
