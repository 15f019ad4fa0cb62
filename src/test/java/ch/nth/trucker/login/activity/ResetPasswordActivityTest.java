/*
 * Submits the password reset screen three times on one activity: first with an empty id, then with
 * an id the stub server does not know, then with a known one. It checks the field error and the
 * toasts that follow.
 */
package ch.nth.trucker.login.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.testing.AppTestCase;
import ch.nth.testing.AppTestSupport;
import ch.nth.trucker.R;

/**
 * The typed user id is posted; a known one is answered with the success message, an unknown
 * one is refused, an empty field shows the error.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest extends AppTestCase {

    @Test
    public void resetForKnownUnknownAndEmptyId() {
        AppTestSupport.launch();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        TranslationsHolder texts = TranslationsHolder.getInstance(reset);
        EditText id = reset.findViewById(R.id.profile_reset_password_value);
        // Toast counts below are measured from this baseline, so toasts shown during launch are
        // not counted.
        int toasts = ShadowToast.shownToastCount();

        id.setText("");
        reset.findViewById(R.id.profile_submit_password_reset_button).performClick();
        // An empty id puts the mandatory-field error on the field itself.
        assertEquals(texts.get("error.mandatory.field.missing"), id.getError().toString());

        id.setText("nobody");
        reset.findViewById(R.id.profile_submit_password_reset_button).performClick();
        id.setText("anna");
        reset.findViewById(R.id.profile_submit_password_reset_button).performClick();
        AppTestSupport.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        // Once the first new toast has appeared, a further second of waiting gives a late toast
        // time to show. Exactly one new toast, carrying the success text, means the unknown id
        // showed no toast.
        long settled = System.currentTimeMillis() + 1000;
        AppTestSupport.waitUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(texts.get("reset.password.success"), ShadowToast.getTextOfLatestToast());
    }
}
