/*
 * Exercises the sailing list of the selected location: opening it from the drawer, the ETA order,
 * the search and date filters from the toolbar menu, the kept date filter on reopening, a vessel's
 * details, the empty text for a location without sailings, and the adapter's order and indicator
 * for incomplete items. Each helper reads state from the live activity, and open waits until a
 * different fragment owns the content frame, which is what makes a second open reliable. The last
 * test checks the day-start helper alone.
 */
package ch.nth.infogate.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.eurogate.main.MainActivity;
import ch.nth.eurogate.main.adapter.data.Type;
import ch.nth.infogate.R;
import ch.nth.infogate.activities.SailingDetailsActivity;
import ch.nth.infogate.adapters.TerminalsNSailingListAdapter;
import ch.nth.infogate.data.SailingList;
import ch.nth.infogate.utils.InfogateUtils;
import ch.nth.testing.AppTestCase;
import ch.nth.testing.AppTestSupport;

/**
 * The sailing list of the selected location, its search and date filters, and a vessel's
 * details. The stub's sailings lie 14 and 5 days back, today, and 4, 10 and 20 days ahead.
 */
@RunWith(RobolectricTestRunner.class)
public class SailingListTest extends AppTestCase {

    /** Opens SAILING_LIST from the drawer and returns its list. */
    private static ListView open(MainActivity main) {
        // The fragment shown before the tap is kept so the wait can tell a newly created fragment
        // from the old one when the same screen is opened twice.
        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, main.getPositionForType(Type.SAILING_LIST), 0);
        AppTestSupport.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) != before
                && main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView() != null);
        // Only returned after the wait, so the new fragment's view exists.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.listView_refreshable_list);
    }

    private static Menu menu(MainActivity main) {
        // The menu is read from the toolbar that serves as the action bar, where the filter and
        // search items live.
        return ((Toolbar) main.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    private static List<String> vessels(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Names come from the adapter's items rather than from views, so rows need not be laid
            // out.
            names.add(((SailingList) list.getItemAtPosition(i)).getVesselName());
        }
        return names;
    }

    @Test
    public void listSortedByEtaNarrowedBySearchAndKeptDateThenDetails() {
        MainActivity main = AppTestSupport.launch();
        ListView list = open(main);
        AppTestSupport.waitUntil(() -> list.getCount() == 6);
        // With the stub's offsets this is ETA order: POLAR WIND at minus 14 days, CAPE MERIDIAN at
        // minus 5, BALTIC STAR today, NORDIC AURORA plus 4, OSCAR BAY plus 10 and ATLANTIC OSCAR
        // plus 20.
        assertEquals(Arrays.asList("POLAR WIND", "CAPE MERIDIAN", "BALTIC STAR", "NORDIC AURORA", "OSCAR BAY", "ATLANTIC OSCAR"), vessels(list));

        MenuItem search = menu(main).findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("OSCAR", false);
        AppTestSupport.waitUntil(() -> list.getCount() == 2);
        assertEquals(Arrays.asList("OSCAR BAY", "ATLANTIC OSCAR"), vessels(list));
        search.collapseActionView();
        // Collapsing the search clears the query and restores all six sailings.
        AppTestSupport.waitUntil(() -> list.getCount() == 6);

        // "this week" keeps what overlaps the day before yesterday up to six days ahead
        menu(main).performIdentifierAction(R.id.action_current_week, 0);
        AppTestSupport.waitUntil(() -> list.getCount() == 2);
        // From minus 2 to plus 6 days only the sailings at 0 and plus 4 days fall in range, that
        // is BALTIC STAR and NORDIC AURORA.
        assertEquals(Arrays.asList("BALTIC STAR", "NORDIC AURORA"), vessels(list));

        // kept when the screen is opened again, and shown as the one checked item
        ListView again = open(main);
        AppTestSupport.waitUntil(() -> again.getCount() == 2 && menu(main).findItem(R.id.action_current_week).isChecked());
        // Only one date filter is checked at a time; the four-week item stays unchecked.
        assertFalse(menu(main).findItem(R.id.action_4_week_from_now).isChecked());
        // tapping the checked item clears the date filter
        menu(main).performIdentifierAction(R.id.action_current_week, 0);
        AppTestSupport.waitUntil(() -> again.getCount() == 6 && !menu(main).findItem(R.id.action_current_week).isChecked());

        // The position is looked up by name because the list order is derived from the dates at
        // run time.
        again.performItemClick(null, vessels(again).indexOf("CAPE MERIDIAN"), 0);
        SailingDetailsActivity details = Robolectric.buildActivity(SailingDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("CAPE MERIDIAN - 5BQM7", ((TextView) details.findViewById(R.id.list_item_title)).getText().toString());
        assertEquals("CM077N", ((TextView) details.findViewById(R.id.textView_arrival_voyage_id)).getText().toString());
        assertEquals("CM077S", ((TextView) details.findViewById(R.id.textView_departure_voyage_id)).getText().toString());
        // The stub's status appears upper case here, as the adapter test below also feeds a lower
        // case status.
        assertEquals("DONE", ((TextView) details.findViewById(R.id.textView_status)).getText().toString());
        // its voyage TFC ids are empty: their rows are hidden
        assertEquals(View.GONE, details.findViewById(R.id.tableRow_arrival_voyage_tfc_id).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.tableRow_departure_voyage_tfc_id).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.tableRow_agent).getVisibility());
    }

    @Test
    public void locationWithoutSailingsShowsTheEmptyText() {
        MainActivity main = AppTestSupport.launch();
        ListView list = open(main);
        AppTestSupport.waitUntil(() -> list.getCount() == 6);

        // Switching the action bar's navigation to the second location reloads the list for that
        // location.
        main.getSupportActionBar().setSelectedNavigationItem(1);
        AppTestSupport.waitUntil(() -> list.getCount() == 0 && list.getEmptyView().getVisibility() == View.VISIBLE);
        // The switch is stored in the preferences as the selected location id.
        assertEquals("SBT", Prefs.getSelectedLocationId());
        assertEquals("Keine Abfahrten", ((TextView) list.getEmptyView()).getText().toString());
    }

    @Test
    public void sailingWithoutEtaOrStatusIsListedLastUnchecked() {
        MainActivity main = AppTestSupport.launch();
        SailingList announced = new SailingList();
        announced.setVesselName("LATE ARRIVAL");
        SailingList done = new SailingList();
        done.setVesselName("EARLY BIRD");
        done.setEta(new Date());
        done.setVoyageStatus("done");
        TerminalsNSailingListAdapter adapter = new TerminalsNSailingListAdapter(main);
        // Sorting is off unless enabled, so the expected order depends on this call.
        adapter.setSortEnabled(true);
        adapter.setData(new ArrayList<>(Arrays.asList(announced, done)));

        // EARLY BIRD has an ETA and comes first, while LATE ARRIVAL, with neither ETA nor status,
        // is sorted last.
        assertEquals("EARLY BIRD", adapter.getItem(0).getTitle());
        View row = adapter.getView(1, null, new ListView(main));
        // The row without a status gets the unchecked box resource; the shadow reports which
        // resource id the drawable was created from.
        assertEquals(R.drawable.ic_checkbox_uncheck,
                shadowOf(((ImageView) row.findViewById(R.id.list_item_right_indicator)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void dayStartIsMidnightUtcAlsoForAnAfternoonTime() {
        // 2026-12-18 15:30:00.000 UTC
        Date afternoon = new Date(1_797_607_800_000L);
        // The afternoon time minus 55,800,000 ms, which is 15.5 hours, gives a value that divides
        // evenly by 86,400,000, that is midnight UTC of the same day.
        assertEquals(1_797_552_000_000L, InfogateUtils.generateNullTime(afternoon).getTime());
    }
}
