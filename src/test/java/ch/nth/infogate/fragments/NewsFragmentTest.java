/*
 * Drives the news screen end to end on Robolectric: each test launches the main screen, opens NEWS
 * through the drawer and waits for the four rows, then inspects rows or opens an item's details
 * activity from the intent the list tap recorded. From the details it follows the picture pager
 * into the gallery and the share menu into a chooser intent. It also covers link spans in the
 * text, clearing a recycled row's picture, and a fresh login after the session cookie is removed.
 */
package ch.nth.infogate.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ch.nth.eurogate.main.MainActivity;
import ch.nth.eurogate.main.adapter.data.Type;
import ch.nth.infogate.R;
import ch.nth.infogate.activities.GalleryActivity;
import ch.nth.infogate.activities.NewsDetailsActivity;
import ch.nth.testing.AppTestCase;
import ch.nth.testing.AppTestSupport;

/**
 * The news list from the drawer, newest first, its details, the picture gallery and sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest extends AppTestCase {

    /**
     * Base of the picture URLs; the expected share text is built by appending an image file name
     * to it.
     */
    private static final String IMAGES = "https://www.harbor-portal.example:8443/api/v2/news/images/";

    /** Opens NEWS from the drawer and waits for its four rows. */
    private static ListView openNews(MainActivity main) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        // The drawer position comes from getPositionForType, so the test follows the menu order
        // instead of fixing an index.
        drawer.performItemClick(null, main.getPositionForType(Type.NEWS), 0);
        // Idling the main looper lets the fragment transaction commit, so the content frame holds
        // the news fragment before its view is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView().findViewById(R.id.listView_refreshable_list);
        // Loading is asynchronous, so the wait ends only once the adapter is set and holds exactly
        // the four items the stub serves.
        AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        return list;
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // A hidden view reads as null, so the undated row's missing date compares equal to a null
        // in the expected table.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString().trim() : null;
    }

    private static NewsDetailsActivity openDetails(MainActivity main, ListView list, int position) {
        list.performItemClick(null, position, 0);
        // Robolectric only records the started intent; the details activity is built and set up
        // from that intent by hand.
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, AppTestSupport.nextStartedActivity(main)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return details;
    }

    @Test
    public void listOpensDetailsGalleryAndShare() {
        MainActivity main = AppTestSupport.launch();
        ListView list = openNews(main);

        // newest first, the undated item last
        ListAdapter rows = list.getAdapter();
        String[][] expected = {
                {"14.03.2025", "Zweite Containerbrücke in Betrieb"}, {"10.02.2025", "Neue Öffnungszeiten am Gate"},
                {"05.11.2024", "Baustelle an der Zufahrt"}, {null, "Hinweise zur Abfertigung"}};
        // Each row is inflated fresh from the adapter, so the check does not depend on which rows
        // the list has laid out.
        for (int i = 0; i < expected.length; i++) {
            View row = rows.getView(i, null, list);
            assertArrayEquals(expected[i], new String[]{text(row, R.id.list_item_date), text(row, R.id.list_item_title)});
        }

        NewsDetailsActivity details = openDetails(main, list, 0);
        assertEquals("Zweite Containerbrücke in Betrieb", text(details.getWindow().getDecorView(), R.id.textView_title));
        assertEquals("14.03.2025", text(details.getWindow().getDecorView(), R.id.textView_date));
        assertEquals("Die neue Brücke am Nordkai arbeitet seit heute im Regelbetrieb.", text(details.getWindow().getDecorView(), R.id.textView_description));

        // the user swipes to the third picture and taps it
        ViewPager pager = details.findViewById(R.id.viewPager_news_details);
        // The first item carries three pictures, so the pager adapter has three pages.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager places page i at i times its width, and child order need not match page
            // order, so the third page is found by its left edge being 2 × width.
            if (pager.getChildAt(i).getLeft() == 2 * pager.getWidth()) {
                pager.getChildAt(i).findViewById(R.id.imageView_photo_item).performClick();
            }
        }
        Intent galleryIntent = AppTestSupport.nextStartedActivity(details);
        assertEquals(GalleryActivity.class.getName(), galleryIntent.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, galleryIntent).setup().get();
        ViewPager galleryPager = gallery.findViewById(R.id.viewPager_gallery);
        assertEquals(3, galleryPager.getAdapter().getCount());
        // The gallery opens on the tapped picture, so its current item is index 2, the third of
        // three.
        assertEquals(2, galleryPager.getCurrentItem());

        shadowOf(details).clickMenuItem(R.id.action_share);
        Intent chooser = AppTestSupport.nextStartedActivity(details);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Zweite Containerbrücke in Betrieb", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text is the title, a newline, then the full URL of an image.
        assertEquals("Zweite Containerbrücke in Betrieb\n" + IMAGES + "crane.png", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void undatedItemWithoutPicturesSharesItsTitleOnly() {
        MainActivity main = AppTestSupport.launch();
        NewsDetailsActivity details = openDetails(main, openNews(main), 3);

        assertEquals("Hinweise zur Abfertigung", text(details.getWindow().getDecorView(), R.id.textView_title));
        assertNull(text(details.getWindow().getDecorView(), R.id.textView_date));
        // An item with no pictures leaves the details pager empty, with zero pages.
        assertEquals(0, ((ViewPager) details.findViewById(R.id.viewPager_news_details)).getAdapter().getCount());

        shadowOf(details).clickMenuItem(R.id.action_share);
        Intent share = AppTestSupport.nextStartedActivity(details).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hinweise zur Abfertigung", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // With no picture URL to add, the share intent carries a subject but no text extra at all.
        assertNull(share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void textKeepsItsOwnLinksBesideTheLinkedAddresses() {
        MainActivity main = AppTestSupport.launch();
        NewsDetailsActivity details = openDetails(main, openNews(main), 1);

        Spanned text = (Spanned) ((TextView) details.findViewById(R.id.textView_description)).getText();
        List<String> links = new ArrayList<>();
        for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            links.add(link.getURL());
        }
        // containsAll instead of equality allows extra spans from linked addresses; passing the
        // list as the message shows every URL found if the check fails.
        assertTrue(links.toString(), links.containsAll(Arrays.asList("https://www.harbor-portal.example/lageplan",
                "https://www.harbor-portal.example/gate")));
    }

    @Test
    public void recycledRowDropsThePictureOfItsItemBefore() {
        MainActivity main = AppTestSupport.launch();
        ListView list = openNews(main);
        View row = list.getAdapter().getView(0, null, list);
        ImageView picture = row.findViewById(R.id.list_item_photo);
        // The row's picture loads asynchronously, so the test waits for a drawable before
        // recycling the row.
        AppTestSupport.waitUntil(() -> picture.getDrawable() != null);

        // the undated item has no pictures
        list.getAdapter().getView(3, row, list);
        assertNull(picture.getDrawable());
        // Besides dropping the old drawable, the rebind leaves the view's scale type as
        // CENTER_CROP.
        assertEquals(ImageView.ScaleType.CENTER_CROP, picture.getScaleType());
    }

    @Test
    public void expiredSessionLogsInAgainAndLoadsTheNews() {
        MainActivity main = AppTestSupport.launch();
        // the server no longer knows the session: the app holds no session cookie any more
        ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();

        ListView list = openNews(main);
        // Opening the list succeeded and the cookie store holds a cookie again, which shows a new
        // login ran before the news were fetched.
        assertTrue(((CookieManager) CookieHandler.getDefault()).getCookieStore().getCookies().size() > 0);
        assertEquals("Zweite Containerbrücke in Betrieb", text(list.getAdapter().getView(0, null, list), R.id.list_item_title));
    }
}
