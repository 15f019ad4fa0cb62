/*
 * Logs in against the stub server and opens PROFILE from the drawer, checking the shown trucker
 * and the action bar title. It then edits in the nested editor fragment: a missing phone keeps the
 * editor open, and a valid save closes it and refreshes the view and title. The second test ends
 * the session at the server first, so opening the profile starts LoginActivity and finishes
 * MainActivity.
 */
package ch.nth.trucker.profile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.http.ResponseCallback;
import ch.nth.eurogate.main.MainActivity;
import ch.nth.eurogate.main.adapter.data.Type;
import ch.nth.infogate.login.activity.LoginActivity;
import ch.nth.testing.AppTestCase;
import ch.nth.testing.AppTestSupport;
import ch.nth.trucker.R;

/**
 * PROFILE shows the server's trucker with its car code as title; the editor checks its fields, saves at the server
 * (with the mobile number) and back shows the saved values. A session the server no longer has
 * leads to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest extends AppTestCase {

    @Test
    public void showEditSaveAndBack() {
        MainActivity main = AppTestSupport.loginTrucker("jonas", "jonas-pass");
        ProfileFragment profile = openProfile(main);
        View view = profile.getView();
        TextView mobile = view.findViewById(R.id.profile_mobile_value);
        // The mobile number is the field waited on; the other values are read only after it is
        // filled.
        AppTestSupport.waitUntil(() -> mobile.getText().length() > 0);
        assertEquals("Jonas Keller", text(view, R.id.profile_name_value));
        assertEquals("TR-1002", text(view, R.id.user_id_value));
        assertEquals("+49 123 0000002", text(view, R.id.profile_phone_value));
        assertEquals("+49 170 0000002", mobile.getText().toString());
        // The title is the trucker's licence plate, which the save below changes to XX-JK 2002.
        assertEquals("XX-JK 1002", main.getSupportActionBar().getTitle().toString());

        // Menu item 1 opens the editor as a child fragment in the profile's container; the wait
        // covers its transaction.
        shadowOf(main).clickMenuItem(1);
        AppTestSupport.waitUntil(() -> profile.getChildFragmentManager().findFragmentById(R.id.container) != null);
        View editor = profile.getChildFragmentManager().findFragmentById(R.id.container).getView();
        EditText phone = editor.findViewById(R.id.profile_phone_value);
        EditText newMobile = editor.findViewById(R.id.profile_mobile_value);
        assertEquals("+49 170 0000002", newMobile.getText().toString());

        phone.setText("");
        newMobile.setText("+49 170 7777777");
        // Clicking profile_logout in the editor submits it. With the phone empty, it only sets the
        // field error and the editor stays added.
        editor.findViewById(R.id.profile_logout).performClick();
        assertEquals(TranslationsHolder.getInstance(main).get("error.mandatory.field.missing"), phone.getError().toString());
        assertTrue(profile.isNestedFragmentAdded());

        phone.setText("+49 123 5555555");
        ((EditText) editor.findViewById(R.id.profile_licence_plate_value)).setText("XX-JK 2002");
        editor.findViewById(R.id.profile_logout).performClick();
        // A valid save removes the editor and refreshes the profile, so the new mobile number
        // showing marks the save as done.
        AppTestSupport.waitUntil(() -> !profile.isNestedFragmentAdded() && mobile.getText().toString().equals("+49 170 7777777"));
        assertNull(profile.getChildFragmentManager().findFragmentById(R.id.container));
        assertEquals("+49 123 5555555", text(view, R.id.profile_phone_value));
        assertEquals("Jonas Keller", text(view, R.id.profile_name_value));
        assertEquals("XX-JK 2002", main.getSupportActionBar().getTitle().toString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void profileWithEndedSessionOpensLogin() {
        MainActivity main = AppTestSupport.loginTrucker("anna", "anna-pass");
        // A one-element array lets the anonymous callback set a flag that the wait condition
        // reads.
        final boolean[] ended = new boolean[1];
        main.getProvider().getLogout(new ResponseCallback<String>() {
            @Override
            public void onResponse(String data) {
                ended[0] = true;
            }

            @Override
            public void onFailure(int responseCode, String message) {
            }
        });
        AppTestSupport.waitUntil(() -> ended[0]);

        // With the session ended, opening the profile starts LoginActivity instead, and
        // MainActivity finishes.
        openProfile(main);
        assertEquals(LoginActivity.class.getName(), AppTestSupport.nextStartedActivity(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    private static ProfileFragment openProfile(MainActivity main) {
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, main.getPositionForType(Type.PROFILE), 0);
        AppTestSupport.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProfileFragment);
        return (ProfileFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
