package ch.nth.trucker.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import ch.nth.eurogate.main.MainActivity;
import ch.nth.eurogate.main.adapter.data.Type;
import ch.nth.testing.AppTestSupport;
import ch.nth.trucker.R;
import ch.nth.trucker.beacon.activities.BeaconAlertDialogActivity;
import ch.nth.trucker.location.TruckerLocationManager;
import ch.nth.trucker.message.MessageService;
import ch.nth.trucker.tour.adapter.TourAdapter;
import ch.nth.trucker.tour.data.Tour;
import ch.nth.trucker.tour.data.TourHolder;
import ch.nth.trucker.tour.fragment.AddTourDialogFragment;
import ch.nth.trucker.tour.fragment.TourFragment;
import stubs.StubServer;

/**
 * J15: the tours screen of a logged-in trucker against the stub server's tours.
 */
@RunWith(RobolectricTestRunner.class)
public class TourTest {

    private MainActivity main;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUpDevice();
        main = AppTestSupport.loginTrucker("anna", "anna-pass");
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.settle();
    }

    @Test
    public void truckerAddsActivatesAndSendsToursAndSeesTheDirection() {
        openTours();
        addTour("NX9109", "UACU3461");
        addTour("QF8373", "");
        assertEquals(2, adapter().getCount());
        toggle("NX9109");
        toggle("QF8373");
        assertEquals("1", text(R.id.in_activated_value));
        assertEquals("1", text(R.id.out_activated_value));

        // at the terminal the send button replaces the add button
        location().setAppState(TruckerLocationManager.AppState.Inside);
        openTours();
        assertEquals(View.GONE, main.findViewById(R.id.button_add).getVisibility());
        main.findViewById(R.id.button_send).performClick();

        Intent dialog = AppTestSupport.nextStartedActivity(main);
        BeaconAlertDialogActivity direction = Robolectric.buildActivity(BeaconAlertDialogActivity.class, dialog).setup().get();
        assertEquals(BeaconAlertDialogActivity.DIRECTION_FORWARD, dialog.getIntExtra("extra_dialog_direction", 0));
        assertEquals(R.drawable.bg_directions_alert_green,
                shadowOf(direction.findViewById(R.id.dialog_layout).getBackground()).getCreatedFromResId());
        assertEquals("Bitte fahren Sie zum", ((TextView) direction.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals("Ingate", ((TextView) direction.findViewById(R.id.dialog_message_2)).getText().toString());
        assertEquals("In Bearbeitung", text(R.id.application_state));
        assertEquals(2, location().getActivityState());
        assertEquals(View.GONE, main.findViewById(R.id.button_send).getVisibility());
        // the message polling starts for the sent tours, in slot order
        Intent polling = startedService(MessageService.class);
        assertEquals(java.util.Arrays.asList("QF8373", "NX9109"), polling.getSerializableExtra("extra_message_service_data"));
    }

    @Test
    public void addingShowsTheServersAnswerOnTheDialog() {
        openTours();
        addTour("NX9109", "UACU3461");
        assertEquals("NX9109", TourHolder.getInstance(main).getData().get(0).getTourId());

        assertEquals("Tour nicht gefunden.", rejected("ZZ0000", "", R.id.tour_id_input_layout));
        assertEquals("Die Containernummer passt nicht zur Tour.", rejected("FE9359", "TGHU0000000", R.id.container_id_input_layout));
        assertEquals("Bitte geben Sie eine Containernummer ein.", rejected("FE9359", "", R.id.container_id_input_layout));
        assertEquals("Tour nicht gefunden.", rejected("KL7730", "", R.id.container_id_input_layout));
        // without a tour number the dialog stays open and nothing is asked
        AddTourDialogFragment dialog = enter("", "UACU3461");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(1, adapter().getCount());
        assertEquals(1, TourHolder.getInstance(main).getData().size());
    }

    @Test
    public void activationKeepsToTwoTeuInAndTwoOut() {
        openTours();
        addTour("FE9359", "TGHU9218433");
        addTour("NX9109", "UACU3461");
        addTour("QF8373", "");
        toggle("FE9359");
        assertEquals("2", text(R.id.in_activated_value));

        // a third TEU in is refused in the app, with no request
        clickActivate("NX9109");
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("Zu viele Container (TEU) für einen Lkw.",
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(Tour.TourStateIndicator.PROCESSABLE, tour("NX9109").getTourStateInd());

        toggle("QF8373");
        assertEquals("1", text(R.id.out_activated_value));
        toggle("FE9359");
        toggle("NX9109");
        assertEquals(Tour.TourStateIndicator.ACTIVE, tour("NX9109").getTourStateInd());
        assertEquals(Tour.TourStateIndicator.PROCESSABLE, tour("FE9359").getTourStateInd());
        assertEquals("1", text(R.id.in_activated_value));
    }

    @Test
    public void refusedSendingOpensTheRedDirection() {
        openTours();
        addTour("NX9109", "UACU3461");
        toggle("NX9109");
        // a new session: the server no longer knows the activation the app keeps
        main = AppTestSupport.loginTrucker("anna", "anna-pass");
        location().setAppState(TruckerLocationManager.AppState.Inside);
        openTours();
        main.findViewById(R.id.button_send).performClick();

        Intent dialog = AppTestSupport.nextStartedActivity(main);
        assertEquals(BeaconAlertDialogActivity.DIRECTION_TURN, dialog.getIntExtra("extra_dialog_direction", 0));
        assertEquals("Bitte melden Sie sich im Terminalbüro an.", dialog.getStringExtra("extra_dialog_message"));
        assertEquals(TruckerLocationManager.AppState.Outside, location().getAppState());
        assertEquals(TruckerLocationManager.ActivityState.Preparation, location().getActivityState());
    }

    @Test
    public void swipeRemovesOnlyAnInactiveTourOutside() {
        openTours();
        addTour("NX9109", "UACU3461");
        toggle("NX9109");
        swipeFirstRow();
        assertEquals(1, adapter().getCount());

        toggle("NX9109");
        location().setAppState(TruckerLocationManager.AppState.Inside);
        swipeFirstRow();
        assertEquals(1, adapter().getCount());

        location().setAppState(TruckerLocationManager.AppState.Outside);
        swipeFirstRow();
        AppTestSupport.waitUntil(() -> adapter().getCount() == 0);
        assertTrue(TourHolder.getInstance(main).getData().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void tourServiceUpdatesTheStoredToursWhileOutside() {
        Intent started = startedService(TourService.class);
        TourFragment tours = openTours();
        addTour("GE4659", "BK558344");
        location().setAppState(TruckerLocationManager.AppState.Inside);
        Robolectric.buildService(TourService.class, started).create().startCommand(0, 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(Tour.TourStateIndicator.PROCESSABLE, TourHolder.getInstance(main).getData().get(0).getTourStateInd());

        // the next period's run, now outside, asks the server and the screen shows the new state
        location().setAppState(TruckerLocationManager.AppState.Outside);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(15));
        AppTestSupport.waitUntil(() -> tour("GE4659").getTourStateInd() == Tour.TourStateIndicator.CANCELLED);
        assertEquals(Tour.TourStateIndicator.CANCELLED, TourHolder.getInstance(main).getData().get(0).getTourStateInd());
        View row = ((ListView) tours.getView().findViewById(R.id.list)).getChildAt(0);
        assertEquals("Storniert", ((TextView) row.findViewById(R.id.tour_status_button)).getText().toString());
    }

    /** Swipes the first row of the list to the right as a finger does, and lets the list settle. */
    private void swipeFirstRow() {
        ListView list = main.findViewById(R.id.list);
        AppTestSupport.waitUntil(() -> list.getChildCount() > 0);
        View id = list.getChildAt(0).findViewById(R.id.tour_id_value);
        int[] at = new int[2];
        int[] origin = new int[2];
        id.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + 2;
        float y = at[1] - origin[1] + id.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x + i * list.getWidth() / 15f, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x + list.getWidth() * 2 / 3f, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Opens the tours screen from the drawer and waits until the new screen is up. */
    private TourFragment openTours() {
        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, main.getPositionForType(Type.TOUR_INFORMATION), 0);
        AppTestSupport.waitUntil(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return f instanceof TourFragment && f != before && f.isResumed();
        });
        return (TourFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static TruckerLocationManager location() {
        return KoinJavaComponent.get(TruckerLocationManager.class);
    }

    private TourAdapter adapter() {
        return (TourAdapter) ((ListView) main.findViewById(R.id.list)).getAdapter();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The add dialog on screen, once it shows. */
    private AddTourDialogFragment dialog() {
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
    private AddTourDialogFragment enter(String tourId, String ctrId) {
        main.findViewById(R.id.button_add).performClick();
        AddTourDialogFragment dialog = dialog();
        ((EditText) dialog.getView().findViewById(R.id.tour_id_value)).setText(tourId);
        ((EditText) dialog.getView().findViewById(R.id.container_id_value)).setText(ctrId);
        dialog.getView().findViewById(R.id.button_send).performClick();
        return dialog;
    }

    private void addTour(String tourId, String ctrId) {
        int count = adapter().getCount();
        enter(tourId, ctrId);
        AppTestSupport.waitUntil(() -> adapter().getCount() == count + 1);
    }

    private Tour tour(String tourId) {
        for (Tour t : adapter().getData()) {
            if (t.getTourId().equals(tourId)) {
                return t;
            }
        }
        return null;
    }

    /** Enters numbers the server does not take; returns the error shown on the reopened dialog's field. */
    private String rejected(String tourId, String ctrId, int field) {
        AddTourDialogFragment sent = enter(tourId, ctrId);
        AppTestSupport.waitUntil(() -> dialog() != sent);
        AddTourDialogFragment reopened = dialog();
        assertEquals(tourId, ((EditText) reopened.getView().findViewById(R.id.tour_id_value)).getText().toString());
        CharSequence error = ((com.google.android.material.textfield.TextInputLayout) reopened.getView().findViewById(field)).getError();
        reopened.getDialog().dismiss();
        return String.valueOf(error);
    }

    private Intent startedService(Class<?> service) {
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

    private void clickActivate(String tourId) {
        ListView list = main.findViewById(R.id.list);
        View row = adapter().getView(adapter().getData().indexOf(tour(tourId)), null, list);
        row.findViewById(R.id.tour_activate_button).performClick();
    }

    /** Taps the activate or deactivate button of the tour's row and waits for the new state. */
    private void toggle(String tourId) {
        Tour.TourStateIndicator before = tour(tourId).getTourStateInd();
        clickActivate(tourId);
        AppTestSupport.waitUntil(() -> tour(tourId).getTourStateInd() != before);
    }
}
