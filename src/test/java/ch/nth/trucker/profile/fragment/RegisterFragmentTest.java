/*
 * Opens RegisterActivity from the login screen's register button and fills its form three times.
 * The first attempt is invalid, expecting field errors and no toast; the second is valid with an
 * unknown id, expecting the failure toast; the third uses a known id, expecting the success toast.
 * The same LoginActivity then logs in with the new password. The profile must show the entered
 * email, mobile and plate along with the name and birth date the server supplies.
 */
package ch.nth.trucker.profile.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
 * The login screen's register button opens the form; its checks show on the fields, a valid
 * form reaches the server, which refuses a Fahrer-ID it does not know, and the known driver logs in
 * with the chosen password and finds the terminal's name and birth date in the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest extends AppTestCase {

    @Test
    public void fieldErrorsThenRegisterAndLogin() {
        AppTestSupport.launch();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register).performClick();
        // The register screen is built from the intent the register button started.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, AppTestSupport.nextStartedActivity(login)).setup().get();
        TranslationsHolder texts = TranslationsHolder.getInstance(register);

        int toasts = ShadowToast.shownToastCount();
        // One click reports all four problems together: id and email missing, a three-character
        // password too short, and a confirmation that does not match.
        EditText password = fill(register, R.id.register_profile_password_value, "abc");
        EditText confirm = fill(register, R.id.register_profile_password_confirm_value, "abcd");
        EditText email = fill(register, R.id.register_profile_email_value, "");
        EditText id = fill(register, R.id.register_user_id_value, "");
        register.findViewById(R.id.profile_register).performClick();
        assertEquals(texts.get("error.mandatory.field.missing"), id.getError().toString());
        assertEquals(texts.get("error.password.length"), password.getError().toString());
        assertEquals(texts.get("error.password.mismatch"), confirm.getError().toString());
        assertEquals(texts.get("error.mandatory.field.missing"), email.getError().toString());
        // The count must still equal the baseline: the invalid form gives only field errors, no
        // toast.
        AppTestSupport.waitUntil(() -> true);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // an id the server does not know is refused
        fill(register, R.id.register_user_id_value, "mira");
        fill(register, R.id.register_profile_password_value, "mira-pass");
        fill(register, R.id.register_profile_password_confirm_value, "mira-pass");
        fill(register, R.id.register_profile_email_value, "mira@haulage.example");
        fill(register, R.id.register_profile_mobile_value, "+49 170 0000003");
        fill(register, R.id.register_profile_licence_plate_value, "XX-MS 1003");
        register.findViewById(R.id.profile_register).performClick();
        AppTestSupport.waitUntil(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals(texts.get("error.registration.failed"), ShadowToast.getTextOfLatestToast());

        // Only the id changes; the other fields keep their values from the refused attempt.
        fill(register, R.id.register_user_id_value, "TR-1003");
        register.findViewById(R.id.profile_register).performClick();
        AppTestSupport.waitUntil(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals(texts.get("register.success"), ShadowToast.getTextOfLatestToast());

        // The login activity built at the start is reused to log in with the chosen password.
        fill(login, R.id.login_username, "TR-1003");
        fill(login, R.id.login_password, "mira-pass");
        login.findViewById(R.id.login_submit).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppTestSupport.nextStartedActivity(login)).setup().get();
        // The logged-in user id is stored as TR-1003.
        assertEquals("TR-1003", Prefs.getUserId());
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, main.getPositionForType(Type.PROFILE), 0);
        // The profile views are looked up through the main activity; the wait needs the plate
        // field to exist and be filled.
        AppTestSupport.waitUntil(() -> main.findViewById(R.id.profile_licence_plate_value) != null && text(main, R.id.profile_licence_plate_value).length() > 0);
        // Name and birth date were never entered in the form, so they come from the server's
        // record for TR-1003.
        assertEquals("Mara Stein", text(main, R.id.profile_name_value));
        assertEquals("21.07.1990", text(main, R.id.profile_birth_date_value));
        assertEquals("mira@haulage.example", text(main, R.id.profile_email_value));
        assertEquals("+49 170 0000003", text(main, R.id.profile_mobile_value));
        assertEquals("XX-MS 1003", text(main, R.id.profile_licence_plate_value));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns the field so the caller can read its error after submitting.
     */
    private static EditText fill(android.app.Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
        return field;
    }
}
