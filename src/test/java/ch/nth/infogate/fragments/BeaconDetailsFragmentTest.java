/*
 * Records a beacon sighting before the app starts, then checks that the drawer gains a BEACONS
 * item. That item's screen shows the server's current message in the selected language, and
 * Bluetooth is switched on only when the message asks for it. openBeaconScreen keeps this order:
 * record the sighting, launch, wait for the message in BeaconMessageHolder, then click the item.
 * Without a sighting the drawer keeps its 8 entries and BEACONS has position -1.
 */
package ch.nth.infogate.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;

import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.eurogate.main.MainActivity;
import ch.nth.eurogate.main.adapter.MenuAdapter;
import ch.nth.eurogate.main.adapter.data.Type;
import ch.nth.infogate.R;
import ch.nth.infogate.data.holders.BeaconMessageHolder;
import ch.nth.infogate.utils.InfogateUtils;
import ch.nth.testing.AppTestCase;
import ch.nth.testing.AppTestSupport;

/**
 * After a recorded beacon sighting the drawer holds the beacon item, whose screen shows the
 * server's current message.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconDetailsFragmentTest extends AppTestCase {

    /** Starts the app after a sighting and opens the beacon item once the message is there. */
    private static MainActivity openBeaconScreen() {
        // The sighting is stored before launch so that the main screen being launched already sees
        // it.
        InfogateUtils.setBeaconDetectedTimestamp(RuntimeEnvironment.getApplication());
        MainActivity main = AppTestSupport.launch();
        // The item is clicked only once the message data is loaded, so the details screen opens
        // with something to show.
        AppTestSupport.waitUntil(() -> BeaconMessageHolder.getInstance(main).getData() != null);
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, main.getPositionForType(Type.BEACONS), 0);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String text(MainActivity main, int id) {
        // trim drops surrounding whitespace so the comparisons rest on the text alone.
        return ((TextView) main.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void sightingAddsBeaconItemThatShowsTheCurrentMessage() {
        MainActivity main = openBeaconScreen();

        MenuAdapter menu = (MenuAdapter) ((ListView) main.findViewById(R.id.left_drawer)).getAdapter();
        // The sighting adds one entry, 9 instead of the guest's 8, placed at position 5.
        assertEquals(9, menu.getCount());
        assertEquals(Type.BEACONS, menu.getItem(5).getType());
        assertEquals("Terminal-Check-in", menu.getItem(5).getTitle());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof BeaconDetailsFragment);
        assertEquals("Willkommen am Terminal Nordkai", text(main, R.id.textView_title));
        // The expected date is the start of the previous day in UTC, formatted as day.month.year
        // in the JVM's default time zone.
        Date from = Date.from(LocalDate.now(ZoneOffset.UTC).minusDays(1).atStartOfDay().toInstant(ZoneOffset.UTC));
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(from), text(main, R.id.textView_date));
        assertEquals("Bitte melden Sie sich am Gate 3 an.", text(main, R.id.textView_description));
        // the current message asks for Bluetooth, and the app notes that it switched it on
        assertTrue(InfogateUtils.isBluetoothEnabled());
        assertTrue(InfogateUtils.isBluetoothStartedByApp(main));
    }

    @Test
    public void messageThatDoesNotAskForBluetoothLeavesItOff() {
        // With English selected, the message is the one that does not ask for Bluetooth.
        Prefs.setSelectedLanguage("en");
        MainActivity main = openBeaconScreen();

        assertEquals("Welcome to North Quay Terminal", text(main, R.id.textView_title));
        assertFalse(InfogateUtils.isBluetoothEnabled());
        assertFalse(InfogateUtils.isBluetoothStartedByApp(main));
    }

    @Test
    public void withoutSightingNoBeaconItem() {
        MainActivity main = AppTestSupport.launch();

        assertEquals(8, ((ListView) main.findViewById(R.id.left_drawer)).getAdapter().getCount());
        assertEquals(-1, main.getPositionForType(Type.BEACONS));
    }
}
