/*
 * Opens About from the guest drawer and checks its German labels, the program version and the
 * switch of the action bar's navigation mode. It also checks the intents started by the mail and
 * web rows. The test first waits for list navigation mode, so the later check for standard mode
 * shows the change made by the About screen. Started intents are read one at a time from the main
 * activity's shadow.
 */
package ch.nth.infogate.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ch.nth.eurogate.main.MainActivity;
import ch.nth.eurogate.main.adapter.data.Type;
import ch.nth.infogate.R;
import ch.nth.testing.AppTestCase;
import ch.nth.testing.AppTestSupport;

/**
 * The About screen from the drawer after Terminal info, its labels, version, and its mail and web rows.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest extends AppTestCase {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsLabelsAndOpensMailAndWeb() {
        MainActivity main = AppTestSupport.launch();
        // The start screen puts the action bar into list navigation; About is opened only after
        // that, so the standard mode asserted below comes from the About screen itself.
        AppTestSupport.waitUntil(() -> main.getSupportActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST);
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, main.getPositionForType(Type.ABOUT), 0);
        // Idling the main looper lets the fragment transaction started by the click complete
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AboutFragment);
        assertEquals("Über", main.getSupportActionBar().getTitle().toString());
        assertEquals("Programmversion", text(main, R.id.textView_program_version_label));
        assertEquals("2.5.8", text(main, R.id.textView_program_version));
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, main.getSupportActionBar().getNavigationMode());
        assertEquals("E-Mail", text(main, R.id.textView_email_label));
        assertEquals("Webseite", text(main, R.id.textView_web_label));

        main.findViewById(R.id.textView_email).performClick();
        // The mail row starts a chooser; the SEND intent inside it, under EXTRA_INTENT, carries
        // the recipient array and the subject.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"info@harbor-portal.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Harbor info", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        main.findViewById(R.id.textView_web).performClick();
        // The web row starts a VIEW intent whose data is the site address.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.harbor-portal.example", web.getDataString());
    }
}
