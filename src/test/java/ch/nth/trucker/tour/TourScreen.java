package ch.nth.trucker.tour;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ch.nth.eurogate.main.MainActivity;
import ch.nth.eurogate.main.adapter.data.Type;
import ch.nth.testing.AppTestSupport;
import ch.nth.trucker.R;
import ch.nth.trucker.location.TruckerLocationManager;
import ch.nth.trucker.tour.adapter.TourAdapter;
import ch.nth.trucker.tour.data.Tour;
import ch.nth.trucker.tour.fragment.AddTourDialogFragment;

/**
 * What a trucker does on the main screen in the tour and message tests: opening screens from the
 * drawer, adding tours through the dialog, tapping a tour's activate button and swiping list rows.
 */
public final class TourScreen {

    public final MainActivity main;

    public TourScreen(MainActivity main) {
        this.main = main;
    }

    public static TruckerLocationManager location() {
        return KoinJavaComponent.get(TruckerLocationManager.class);
    }

    /** Opens a drawer item and waits until its new screen is up. */
    public <T extends Fragment> T open(Type type, Class<T> screen) {
        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, main.getPositionForType(type), 0);
        AppTestSupport.waitUntil(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return screen.isInstance(f) && f != before && f.isResumed();
        });
        return screen.cast(main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    public ListView list() {
        return main.findViewById(R.id.list);
    }

    public TourAdapter adapter() {
        return (TourAdapter) list().getAdapter();
    }

    public String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The add dialog on screen, once it shows. */
    public AddTourDialogFragment dialog() {
        AddTourDialogFragment[] found = new AddTourDialogFragment[1];
        AppTestSupport.waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof AddTourDialogFragment && f.getView() != null && ((AddTourDialogFragment) f).getDialog().isShowing()) {
                    found[0] = (AddTourDialogFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Types the numbers into the add dialog and sends them; returns the dialog. */
    public AddTourDialogFragment enter(String tourId, String ctrId) {
        main.findViewById(R.id.button_add).performClick();
        AddTourDialogFragment dialog = dialog();
        ((EditText) dialog.getView().findViewById(R.id.tour_id_value)).setText(tourId);
        ((EditText) dialog.getView().findViewById(R.id.container_id_value)).setText(ctrId);
        dialog.getView().findViewById(R.id.button_send).performClick();
        return dialog;
    }

    public void add(String tourId, String ctrId) {
        int count = adapter().getCount();
        enter(tourId, ctrId);
        AppTestSupport.waitUntil(() -> adapter().getCount() == count + 1);
    }

    public Tour tour(String tourId) {
        for (Tour t : adapter().getData()) {
            if (t.getTourId().equals(tourId)) {
                return t;
            }
        }
        return null;
    }

    public void clickActivate(String tourId) {
        View row = adapter().getView(adapter().getData().indexOf(tour(tourId)), null, list());
        row.findViewById(R.id.tour_activate_button).performClick();
    }

    /** Taps the activate or deactivate button of the tour's row and waits for the new state. */
    public void toggle(String tourId) {
        Tour.TourStateIndicator before = tour(tourId).getTourStateInd();
        clickActivate(tourId);
        AppTestSupport.waitUntil(() -> tour(tourId).getTourStateInd() != before);
    }

    /** The last start of this service since the previous call. */
    public static Intent startedService(Class<?> service) {
        Intent[] found = new Intent[1];
        AppTestSupport.waitUntil(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (next.getComponent().getClassName().equals(service.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Swipes the row at this position to the right as a finger does, on a view of it that takes no taps. */
    public void swipe(int position, int touchedId) {
        ListView list = list();
        AppTestSupport.waitUntil(() -> list.getChildCount() > position);
        View touched = list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(touchedId);
        int[] at = new int[2];
        int[] origin = new int[2];
        touched.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + 2;
        float y = at[1] - origin[1] + touched.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * list.getWidth() / 15f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + list.getWidth() * 2 / 3f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
