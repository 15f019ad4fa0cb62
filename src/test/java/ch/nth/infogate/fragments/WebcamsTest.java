package ch.nth.infogate.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ch.nth.eurogate.main.MainActivity;
import ch.nth.eurogate.main.adapter.data.Type;
import ch.nth.infogate.R;
import ch.nth.infogate.activities.WebcamDetailsActivity;
import ch.nth.infogate.adapters.WebcamsAdapter;
import ch.nth.infogate.data.Webcam;
import ch.nth.testing.AppTestCase;
import ch.nth.testing.AppTestSupport;
import stubs.StubServer;

/**
 * The drawer's webcam item shows the location's cameras grouped under their headers; the
 * details load the camera's picture with the session cookie and load it again every minute.
 * Ion starts a picture's download when its drawable is first drawn, so the tests draw the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebcamsTest extends AppTestCase {

    @Test
    public void camerasUnderGroupHeadersAndDetailsReloadTheirPicture() {
        MainActivity main = AppTestSupport.launch();
        StickyGridHeadersGridView grid = AppTestSupport.openScreen(main, Type.WEBCAMS).getView().findViewById(R.id.stickyGridHeader_webcams);
        AppTestSupport.waitUntil(() -> gridTexts(grid).contains("Tor 1"));
        // groups by id, newest camera first within a group
        assertEquals(List.of("North Quay Terminal", "Kaianlage", "Containerbrücken", local("08:31"), "Liegeplatz 1",
                local("08:30"), "North Quay Gate Services", "Zufahrt", "Tor 1", local("08:29")), gridTexts(grid));
        // the thumbnails come from the server too (stored size 160 x 120)
        draw(main);
        ImageView thumbnail = ((ViewGroup) grid.getChildAt(2)).findViewById(R.id.imageView_list_item_webcam);
        AppTestSupport.waitUntil(() -> thumbnail.getDrawable().getIntrinsicWidth() == 160);

        grid.performItemClick(grid.getChildAt(2), 2, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        WebcamDetailsActivity details = Robolectric.buildActivity(WebcamDetailsActivity.class, intent).setup().get();
        assertEquals(List.of("North Quay Terminal", "Kaianlage", "Containerbrücken", local("08:31")),
                texts(details.findViewById(R.id.swipeRefreshLayout_webcam_details)));

        // the picture at the screen's size, only sent with the session cookie
        ImageView picture = details.findViewById(R.id.imageView_webcam_details);
        View progress = details.findViewById(R.id.progressBar_webcam_image);
        int width = details.getResources().getDisplayMetrics().widthPixels;
        int height = details.getResources().getDisplayMetrics().heightPixels;
        draw(details);
        AppTestSupport.waitUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(width, picture.getDrawable().getIntrinsicWidth());
        assertEquals(height, picture.getDrawable().getIntrinsicHeight());

        // next minute: asked again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(-1, picture.getDrawable().getIntrinsicWidth());
        draw(details);
        AppTestSupport.waitUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(width, picture.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void noServerShowsTheEmptyTextAndARefusedPictureTheLogo() {
        MainActivity main = AppTestSupport.launch();
        StubServer.stop();
        WebcamsFragment fragment;
        try {
            fragment = (WebcamsFragment) AppTestSupport.openScreen(main, Type.WEBCAMS);
            TextView empty = main.findViewById(android.R.id.empty);
            AppTestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals("Wählen Sie eine Webcam.", empty.getText().toString());
        } finally {
            // a new server: the app's session cookie names no session there
            StubServer.start();
        }
        fragment.onRefresh();
        StickyGridHeadersGridView grid = fragment.getView().findViewById(R.id.stickyGridHeader_webcams);
        AppTestSupport.waitUntil(() -> gridTexts(grid).contains("Tor 1"));
        assertEquals(View.GONE, main.findViewById(android.R.id.empty).getVisibility());

        grid.performItemClick(grid.getChildAt(3), 3, 0);
        Activity details = Robolectric.buildActivity(WebcamDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View progress = details.findViewById(R.id.progressBar_webcam_image);
        draw(details);
        AppTestSupport.waitUntil(() -> progress.getVisibility() == View.GONE);
        ImageView picture = details.findViewById(R.id.imageView_webcam_details);
        assertEquals(R.drawable.img_splashscreen_logo, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, picture.getScaleType());
    }

    @Test
    public void camerasWithoutAGroupComeFirstAndEachGroupStaysWhole() {
        List<Webcam> cameras = new ArrayList<>();
        for (String group : new String[]{"20", "", "10", "20"}) {
            Webcam camera = new Webcam();
            camera.setGroupId(group);
            cameras.add(camera);
        }
        WebcamsAdapter adapter = new WebcamsAdapter(AppTestSupport.launch());
        adapter.setData(cameras);
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            groups.add(adapter.getItem(i).getGroupId());
        }
        assertEquals(List.of("", "10", "20", "20"), groups);
    }

    /** One frame on the screen, as the display draws it. */
    private static void draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A camera time of the data in the device's zone, as the German translations format it. */
    private static String local(String utcTime) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(Date.from(Instant.parse("2024-05-14T" + utcTime + ":00Z")));
    }

    /** The texts of the grid's rows; a header row's view is drawn by the grid, not one of its children. */
    private static List<String> gridTexts(StickyGridHeadersGridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View header = grid.getHeaderAt(i);
            out.addAll(header != null ? texts(header) : texts(grid.getChildAt(i)));
        }
        return out;
    }

    /** The visible texts under a view (a header view is not attached, so visibility is read, not isShown). */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
