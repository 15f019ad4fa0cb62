/*
 * Tests DataPager page state, trigger positions in PagingProcessor, and an adapter that reports
 * each row it shows. ItemsAdapter stands in for a list by calling onPositionReached from getView,
 * and CountingProcessor counts triggers against a fixed item count. The first test wires them into
 * a loader that fetches pages from a simulated server.
 */
package ch.nth.android.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// The manifest's application class is not part of this build.
@Config(application = Application.class)
public class PagingTest {

    /** A list adapter that reports every shown row, as a ListView would request it. */
    static class ItemsAdapter extends PagingBaseAdapter {
        final List<Integer> items = new ArrayList<>();

        @Override public int getCount() { return items.size(); }
        @Override public Object getItem(int position) { return items.get(position); }
        @Override public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reports the row before returning, as a list would on showing it. convertView may be
            // null in these tests.
            onPositionReached(position);
            return convertView;
        }
    }

    /** Counts triggers for a fixed item count. */
    static class CountingProcessor extends PagingProcessor {
        final int count;
        int triggers;

        CountingProcessor(int count) { this.count = count; }
        @Override public int getItemCount() { return count; }
        @Override public void onTriggerItemReached() { triggers++; }
    }

    @Test
    public void adapterLoadsPageAfterPageUntilTheServerTotal() {
        final int serverTotal = 40;
        final DataPager pager = new DataPager.Builder(20).build();
        final ItemsAdapter adapter = new ItemsAdapter();
        final int[] requests = {0};
        // Plays the server for a 40-item total. canLoad guards against a request already running
        // or paging being over.
        PagingTriggerItemListener loader = () -> {
            if (!pager.canLoad()) return;
            // Marks the request running, so re-entrant triggers are refused until
            // notifyDataSuccess clears it.
            pager.setLoadingInProgress(true);
            requests[0]++;
            int from = pager.getPageNumber() * pager.getPageSize();
            // Page 1 starts at 20 and receives min(20, 40 - 20) = 20 items. A third page would
            // start at 40 and receive 0.
            int received = Math.max(0, Math.min(pager.getPageSize(), serverTotal - from));
            for (int i = 0; i < received; i++) adapter.items.add(from + i);
            pager.notifyDataSuccess(serverTotal, received);
        };
        adapter.setListener(loader);

        // Loads page 0 before any row is shown.
        loader.onTriggerItemReached();
        // The user scrolls to the end of whatever is shown, again and again.
        for (int position = 0; position < adapter.getCount(); position++) {
            adapter.getView(position, null, null);
        }

        assertEquals(serverTotal, adapter.getCount());
        assertEquals(39, (int) adapter.getItem(39));
        // The second page reaches the server total: no third request for an empty page.
        assertEquals(2, requests[0]);
        assertFalse(pager.hasMoreData());
    }

    @Test
    public void totalItemsFromTheServerEndPaging() {
        // Short pages do not end paging here, so only the server total can.
        DataPager pager = new DataPager.Builder(20).setDisableIfSmallPageReceived(false).build();
        pager.notifyDataSuccess(45, 20);
        pager.notifyDataSuccess(45, 20);
        // Two pages give 40, which is below 45.
        assertTrue(pager.canLoad());
        pager.notifyDataSuccess(45, 5);
        // 3 * 20 >= 45
        assertFalse(pager.hasMoreData());

        // reset() goes back to the total given to the builder.
        DataPager limited = new DataPager.Builder(20).setTotalItems(100).build();
        // The server's total of 10 replaces the builder's 100, and one page of 20 already covers
        // it.
        limited.notifyDataSuccess(10, 20);
        assertFalse(limited.hasMoreData());
        limited.reset();
        assertTrue(limited.hasMoreData());
    }

    @Test
    public void pagerStateFollowsSuccessFailureShortPagesAndReset() {
        DataPager pager = new DataPager.Builder(20).setTotalItems(40).build();
        pager.setLoadingInProgress(true);
        // A request in progress blocks further loads.
        assertFalse(pager.canLoad());
        // A failure clears the running request but asks for the same page again.
        pager.notifyDataFailed();
        assertTrue(pager.canLoad());
        assertEquals(0, pager.getPageNumber());

        pager.setLoadingInProgress(true);
        // The one-argument form reports the count without a new total. A full page advances to
        // page 1, and 20 is below 40.
        pager.notifyDataSuccess(20);
        assertFalse(pager.isLoadingInProgress());
        assertEquals(1, pager.getPageNumber());
        assertTrue(pager.hasMoreData());
        pager.notifyDataSuccess(20);
        // 2 * 20 is not below 40.
        assertFalse(pager.hasMoreData());

        // A short page ends paging even with a total still ahead.
        DataPager shortPage = new DataPager.Builder(20).setCurrentPage(1).build();
        // Starting at page 1, 19 items are fewer than the page size of 20: the page still advances
        // to 2, but paging ends.
        shortPage.notifyDataSuccess(19);
        assertEquals(2, shortPage.getPageNumber());
        assertFalse(shortPage.hasMoreData());
        shortPage.setLoadingInProgress(true);
        shortPage.reset();
        assertEquals(0, shortPage.getPageNumber());
        assertTrue(shortPage.hasMoreData());
        // A request still running keeps blocking after a reset.
        assertFalse(shortPage.canLoad());

        DataPager disabled = new DataPager.Builder(20).build();
        // Disabling blocks loading without any request or total.
        disabled.disablePaging();
        assertFalse(disabled.canLoad());
    }

    @Test
    public void triggerPositionsFollowOffsetAndCurrentCount() {
        CountingProcessor processor = new CountingProcessor(50);
        // With count 50, only position 49 triggers by default.
        processor.onPositionReached(48);
        assertEquals("default offset triggers only on the last item", 0, processor.triggers);
        processor.onPositionReached(49);
        assertEquals(1, processor.triggers);

        processor.setTriggerItemOffset(3);
        // With offset 3, 47 (50 - 3) triggers and 46 does not.
        processor.onPositionReached(46);
        assertEquals(1, processor.triggers);
        processor.onPositionReached(47);
        processor.onPositionReached(47);
        assertEquals("repeated positions trigger again", 3, processor.triggers);

        processor.setTriggerItemOffset(0);
        // With offset 0, even the last position, 49, does not trigger, which fits a trigger index
        // of 50 - 0 = 50.
        processor.onPositionReached(49);
        assertEquals(3, processor.triggers);

        ItemsAdapter adapter = new ItemsAdapter();
        for (int i = 0; i < 10; i++) adapter.items.add(i);
        adapter.getView(9, null, null); // no listener yet: nothing happens
        int[] triggers = {0};
        adapter.setListener(() -> triggers[0]++);
        adapter.setTriggerItemOffset(2);
        // 10 items with offset 2 put the trigger at 8.
        adapter.getView(8, null, null);
        assertEquals(1, triggers[0]);
        for (int i = 10; i < 20; i++) adapter.items.add(i);
        // With 20 items the trigger moves to 18, so positions 9 and 17 no longer fire.
        adapter.getView(9, null, null);
        adapter.getView(17, null, null);
        assertEquals("threshold moves with getCount()", 1, triggers[0]);
        adapter.getView(18, null, null);
        assertEquals(2, triggers[0]);
    }
}
