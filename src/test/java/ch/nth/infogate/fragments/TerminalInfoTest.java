/*
 * Covers the terminal info screen: the list of infos of the selected location served by the stub
 * server, the switch to another location, and the details activity with contact rows, dial, mail
 * and web intents, the map tap and the picture gallery. It also checks that a refresh without a
 * server keeps the list and shows a toast, and that an HTTP body cut off in the middle reports an
 * error. The helpers at the end open the list and wait for a given number of laid-out rows, then
 * build the details activity from the intent the row tap recorded.
 */
package ch.nth.infogate.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.eurogate.main.MainActivity;
import ch.nth.eurogate.main.adapter.data.Type;
import ch.nth.infogate.R;
import ch.nth.infogate.activities.LocationActivity;
import ch.nth.infogate.activities.TerminalInfoActivity;
import ch.nth.infogate.async.base.HttpGetAsyncTask;
import ch.nth.infogate.interfaces.GenericGetResponseListener;
import ch.nth.testing.AppTestCase;
import ch.nth.testing.AppTestSupport;
import stubs.StubServer;

/**
 * The drawer's terminal item lists the infos of the chosen location from the stubs/ server,
 * a tap opens the details with their contact rows, actions and map.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalInfoTest extends AppTestCase {

    @Test
    public void listsTheInfosOfEachLocationAndOpensContactDetails() {
        MainActivity main = AppTestSupport.launch();
        // The first location has three infos, and the helper waits until all three rows are laid
        // out.
        ListView list = openTerminalList(main, 3);
        // contacts ("c") first, then warnings ("W"), then infos ("I"); a contact's subtitle is its times
        assertEquals("Kontakt Terminal Nordkai", row(list, 0, R.id.list_item_title));
        assertEquals("Mo-Fr 06:00-22:00, Sa 06:00-14:00", row(list, 0, R.id.list_item_subtitle));
        assertEquals("Tor 3 gesperrt", row(list, 1, R.id.list_item_title));
        assertEquals("Neue Containerbrücken", row(list, 2, R.id.list_item_title));

        main.getSupportActionBar().setSelectedNavigationItem(1);
        // The second location has two infos; waiting on the first title as well ensures the rows
        // show the new data rather than the old.
        AppTestSupport.waitUntil(() -> list.getChildCount() == 2 && row(list, 0, R.id.list_item_title).equals("Kontakt Terminal Südhafen"));
        assertEquals("SBT", Prefs.getSelectedLocationId());
        assertEquals("Liegeplatz 5 wieder frei", row(list, 1, R.id.list_item_title));

        TerminalInfoActivity details = openDetails(main, list, 0);
        assertEquals("Kontakt Terminal Südhafen", text(details, R.id.textView_terminal_info_title));
        assertEquals("Südhafenstraße 3", text(details, R.id.textView_location_street));
        assertEquals("21010 Hafenstadt", text(details, R.id.textView_location_zip_city));
        assertEquals("Deutschland", text(details, R.id.textView_pobox_country));
        // The button wraps the number in a sentence, while the dial intent in the next test
        // carries the bare number.
        assertEquals("Rufen Sie uns an unter +49 40 555 0200", text(details, R.id.button_phone));
        assertEquals("south-basin@harbor-portal.example", text(details, R.id.button_email));
        assertEquals("Öffnungszeiten", text(details, R.id.textView_contact_times_label));
        assertEquals("Mo-Fr 07:00-19:00", text(details, R.id.textView_contact_times));
        // no URL, fax, images or text for this contact
        for (int id : new int[] {R.id.tableRow_contact_url, R.id.tableRow_contact_fax, R.id.frameLayout_gallery,
                R.id.textView_info_description, R.id.view_title_separator}) {
            assertEquals(View.GONE, details.findViewById(id).getVisibility());
        }
        // This contact has coordinates, so the map and address block stays visible.
        assertEquals(View.VISIBLE, details.findViewById(R.id.linearLayout_map_address).getVisibility());
    }

    @Test
    public void contactActionsAndMapTapStartTheirScreens() {
        MainActivity main = AppTestSupport.launch();
        TerminalInfoActivity details = openDetails(main, openTerminalList(main, 3), 0);
        // When a post box is present it is joined to the country with a comma; the second
        // location's contact shows the country alone.
        assertEquals("Postfach 4711, Deutschland", text(details, R.id.textView_pobox_country));

        details.findViewById(R.id.button_phone).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent uses a tel URI, so the scheme-specific part is just the number.
        assertEquals("+49 40 555 0100", dial.getData().getSchemeSpecificPart());

        details.findViewById(R.id.button_email).performClick();
        // The mail action goes through a chooser, so the send intent is read from its
        // EXTRA_INTENT.
        Intent mail = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("north-quay@harbor-portal.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        details.findViewById(R.id.textView_contact_url).performClick();
        assertEquals("http://www.harbor-portal.example/north-quay", shadowOf(details).getNextStartedActivity().getDataString());

        // the map preview's tap (the map itself needs Google Play services, absent here)
        TerminalInfoDetailsFragment fragment = (TerminalInfoDetailsFragment) content(details, android.R.id.content);
        // Calling the listener with null imitates a tap on the map preview without a real map.
        fragment.onMapClick(null);
        Intent map = shadowOf(details).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), map.getComponent().getClassName());
        // The coordinates are compared with a delta of 1e-9, as asserts on doubles require.
        assertEquals(53.5461, map.getDoubleExtra(LocationActivity.EXTRA_LATITUDE, 0), 1e-9);
        assertEquals(9.9661, map.getDoubleExtra(LocationActivity.EXTRA_LONGITUDE, 0), 1e-9);

        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, map).setup().get();
        // The location screen takes its title from the info item.
        assertEquals("Kontakt Terminal Nordkai", location.getTitle().toString());
        assertTrue(content(location, android.R.id.content) instanceof SupportMapFragment);
    }

    @Test
    public void infoDetailsShowTextAndGalleryButNoContactOrMap() {
        MainActivity main = AppTestSupport.launch();
        ListView list = openTerminalList(main, 3);

        TerminalInfoActivity warning = openDetails(main, list, 1);
        assertTrue(text(warning, R.id.textView_info_description).startsWith("Tor 3 ist wegen Bauarbeiten bis Freitag gesperrt."));
        // One picture gives a one-page pager, and with a single page the page indicator is hidden.
        assertEquals(1, ((ViewPager) warning.findViewById(R.id.viewPager_info_details)).getAdapter().getCount());
        assertEquals(View.GONE, warning.findViewById(R.id.circlePageIndicator_info_details).getVisibility());
        for (int id : new int[] {R.id.textView_contact_label, R.id.linearLayout_contact, R.id.tableLayout_additional_contact,
                R.id.textView_location_details_label, R.id.linearLayout_map_address}) {
            assertEquals(View.GONE, warning.findViewById(id).getVisibility());
        }
        // a tap on the (hidden) map of an item without coordinates opens nothing
        ((TerminalInfoDetailsFragment) content(warning, android.R.id.content)).onMarkerClick(null);
        assertNull(shadowOf(warning).getNextStartedActivity());

        TerminalInfoActivity info = openDetails(main, list, 2);
        assertEquals(2, ((ViewPager) info.findViewById(R.id.viewPager_info_details)).getAdapter().getCount());
        // With two pictures the indicator is shown.
        assertEquals(View.VISIBLE, info.findViewById(R.id.circlePageIndicator_info_details).getVisibility());
    }

    @Test
    public void refreshWithoutServerKeepsTheListAndSaysSo() {
        MainActivity main = AppTestSupport.launch();
        ListView list = openTerminalList(main, 3);
        // The fragment is taken from the content frame so its refresh can be triggered directly.
        TerminalInfoFragment fragment = (TerminalInfoFragment) content(main, R.id.content_frame);
        StubServer.stop();
        try {
            // The request fails to connect, which ends in a toast instead of an empty list.
            fragment.onRefresh();
            AppTestSupport.waitUntil(() -> "Der Server ist nicht erreichbar.".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(3, list.getChildCount());
            assertEquals("Kontakt Terminal Nordkai", row(list, 0, R.id.list_item_title));
        } finally {
            // The server is restarted in finally so that later tests find it running even if an
            // assertion fails.
            StubServer.start();
        }
    }

    @Test
    public void connectionDroppedDuringTheBodyIsAnError() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address, and a backlog of 1
        // suffices for the one request.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // a success status, then the connection ends in the middle of the first chunk
            new Thread(() -> {
                try (Socket client = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
                    // Reads the request headers up to the blank line that ends them before
                    // answering.
                    while (!request.readLine().isEmpty()) {
                    }
                    // The chunk header announces 0x40, i.e. 64 bytes, but only a few follow before
                    // the socket closes, so the body ends early.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n40\r\n[{\"title\":".getBytes(StandardCharsets.US_ASCII));
                } catch (IOException ignored) {
                }
            }).start();
            // A one-element array lets the anonymous listener write a result the test can read; 0
            // means no callback yet.
            int[] outcome = {0};
            HttpGetAsyncTask task = new HttpGetAsyncTask(RuntimeEnvironment.getApplication(),
                    "http://localhost:" + server.getLocalPort() + "/terminal", new GenericGetResponseListener() {
                @Override
                public void onSuccess(int status) {
                    outcome[0] = status;
                }

                @Override
                public void onResponseError(int status) {
                    outcome[0] = status;
                }
            });
            // A destination file is set so the body is written to a file.
            task.setDestinationFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "terminal_info_NQT.txt"));
            task.execute();
            AppTestSupport.waitUntil(() -> outcome[0] != 0);
            // The truncated body is reported as status -1.
            assertEquals(-1, outcome[0]);
        }
    }

    private static ListView openTerminalList(MainActivity main, int rows) {
        ListView list = AppTestSupport.openScreen(main, Type.TERMINAL_INFO).getView().findViewById(R.id.listView_refreshable_list);
        // Counts laid-out children, not adapter items, because row reads views through getChildAt.
        AppTestSupport.waitUntil(() -> list.getChildCount() == rows);
        return list;
    }

    private static TerminalInfoActivity openDetails(MainActivity main, ListView list, int position) {
        // The clicked row's view is passed along with its position, as a real tap would.
        list.performItemClick(list.getChildAt(position), position, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Asserts the target class before building, so a wrong screen fails here with a clear
        // message.
        assertEquals(TerminalInfoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TerminalInfoActivity.class, intent).setup().get();
    }

    private static Fragment content(androidx.fragment.app.FragmentActivity activity, int id) {
        return activity.getSupportFragmentManager().findFragmentById(id);
    }

    private static String row(ListView list, int position, int id) {
        // Reads visible children only, so the position must be on screen and the list laid out.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
