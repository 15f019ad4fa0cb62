package ch.nth.infogate.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ch.nth.eurogate.main.MainActivity;
import ch.nth.eurogate.main.adapter.data.Type;
import ch.nth.infogate.R;
import ch.nth.testing.AppTestCase;
import ch.nth.testing.AppTestSupport;

/**
 * A container id searched at the selected location (the first, NQT), its groups per location,
 * "not found", and the suggestions from earlier searches. MSKU1234565 stands at SBT and then NQT.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerInformationsTest extends AppTestCase {

    /** Opens CONTAINER_INFO from the drawer and returns the screen's view. */
    private static View open(MainActivity main) {
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, main.getPositionForType(Type.CONTAINER_INFO), 0);
        AppTestSupport.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ContainerInformationsFragment
                && main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView() != null);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /** Types the text and presses the keyboard's done key. */
    private static void search(AutoCompleteTextView field, String text) {
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static String header(ExpandableListView list, int child) {
        TextView header = list.getChildAt(child).findViewById(R.id.textView_header_title);
        return header.getVisibility() == View.VISIBLE ? header.getText().toString() : null;
    }

    private static List<String> suggestions(AutoCompleteTextView field) {
        ListAdapter adapter = field.getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add((String) adapter.getItem(i));
        }
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void knownIdShowsItsLocationsWithTheSelectedOneOpen() {
        MainActivity main = AppTestSupport.launch();
        View screen = open(main);
        AutoCompleteTextView field = screen.findViewById(R.id.editText_search_container);
        ExpandableListView list = screen.findViewById(R.id.expandable_list_container_info);
        assertTrue((field.getInputType() & InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS) != 0);

        // letters of either case and digits are searched, upper-cased
        search(field, "msku 123456-5");
        AppTestSupport.waitUntil(() -> list.getExpandableListAdapter() != null && list.getChildCount() >= 2);
        assertEquals("MSKU1234565", field.getText().toString());
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(1));
        // each location's first group carries the location's name from its first drawing on
        assertEquals("Terminal Südhafen", header(list, 0));
        assertEquals("Terminal Nordkai", header(list, 1));

        // another location in the action bar searches again and opens its group
        main.getSupportActionBar().setSelectedNavigationItem(1);
        AppTestSupport.waitUntil(() -> list.getExpandableListAdapter() != null && list.isGroupExpanded(0));
        assertFalse(list.isGroupExpanded(1));
    }

    @Test
    public void earlierIdsAreSuggestedUntilResetAndUnknownIdIsNotFound() {
        MainActivity main = AppTestSupport.launch();
        View screen = open(main);
        AutoCompleteTextView field = screen.findViewById(R.id.editText_search_container);
        ExpandableListView list = screen.findViewById(R.id.expandable_list_container_info);

        search(field, "MSKU1234565");
        AppTestSupport.waitUntil(() -> list.getExpandableListAdapter() != null);
        // an id that contains the location id (NQT) is suggested whole
        search(field, "NQTU7654321");
        AppTestSupport.waitUntil(() -> list.getExpandableListAdapter() != null);
        assertEquals(Arrays.asList("MSKU1234565", "NQTU7654321"), suggestions(field));

        // the search icon of the loaded id is the reset icon: it forgets that id
        screen.findViewById(R.id.button_search).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(Collections.singletonList("MSKU1234565"), suggestions(field));
        assertNull(list.getExpandableListAdapter());

        search(field, "XYZU0000000");
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null);
        Dialog notFound = ShadowDialog.getLatestDialog();
        String message = "Container XYZU0000000 wurde am Terminal Nordkai nicht gefunden.";
        assertEquals(message, ((TextView) notFound.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(message, ((TextView) screen.findViewById(android.R.id.empty)).getText().toString());
        assertNull(list.getExpandableListAdapter());
        notFound.findViewById(R.id.dialog_button).performClick();
        assertFalse(notFound.isShowing());
        assertEquals(Collections.singletonList("MSKU1234565"), suggestions(field));
    }
}
