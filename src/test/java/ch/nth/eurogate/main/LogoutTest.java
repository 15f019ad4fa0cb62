/*
 * Logs in as a trucker, confirms the session with a heartbeat, logs out from the drawer, and
 * checks that the same heartbeat then fails with 403. The callback writes into a one-element
 * array. This gives one result slot that the test can wait on and reuse for both requests.
 */
package ch.nth.eurogate.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ch.nth.eurogate.R;
import ch.nth.eurogate.common.http.ResponseCallback;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.eurogate.main.adapter.data.Type;
import ch.nth.infogate.login.activity.LoginActivity;
import ch.nth.testing.AppTestCase;
import ch.nth.testing.AppTestSupport;

/**
 * The drawer's LOGOUT item ends the session at the server, clears the login and opens the
 * login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AppTestCase {

    @Test
    public void logoutFromDrawerEndsSession() {
        MainActivity main = AppTestSupport.loginTrucker("anna", "anna-pass");
        // The value 0 means no answer yet; a success is stored as 200 and a failure as its
        // response code.
        final int[] heartbeat = new int[1];
        ResponseCallback<String> beat = new ResponseCallback<String>() {
            @Override
            public void onResponse(String data) {
                heartbeat[0] = 200;
            }

            @Override
            public void onFailure(int responseCode, String message) {
                heartbeat[0] = responseCode;
            }
        };
        main.getProvider().getSessionHeartBeat(beat);
        AppTestSupport.waitUntil(() -> heartbeat[0] != 0);
        assertEquals(200, heartbeat[0]);

        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, main.getPositionForType(Type.LOGOUT), 0);
        Intent next = AppTestSupport.nextStartedActivity(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The main screen finishes as the login screen starts.
        assertTrue(main.isFinishing());
        assertFalse(Prefs.isUserAuthorized());

        // Reset to 0 before the second request; otherwise the wait below would end at once on the
        // earlier 200.
        heartbeat[0] = 0;
        main.getProvider().getSessionHeartBeat(beat);
        AppTestSupport.waitUntil(() -> heartbeat[0] != 0);
        assertEquals(403, heartbeat[0]);
    }
}
