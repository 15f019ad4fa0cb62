/*
 * Robolectric tests of the tours screen of a logged-in trucker against the stub server, driven
 * mostly through TourScreen. The helper opens the screen from the drawer, adds tours through the
 * dialog, toggles activation and swipes rows, while the tests switch the app state through the
 * TruckerLocationManager that Koin provides. Checks cover the list, the TEU counters, the started
 * activities and services, and the holder's data. setUp logs in anew for each test and tearDown
 * settles the work left behind. The last tests feed tours parsed from JSON straight into
 * TourAdapter and ProcessToursHelper.
 */
package ch.nth.trucker.tour;

import static ch.nth.trucker.tour.TourScreen.location;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ch.nth.eurogate.common.fragments.ProgressDialogFragment;
import ch.nth.eurogate.main.adapter.data.Type;
import ch.nth.testing.AppTestCase;
import ch.nth.testing.AppTestSupport;
import stubs.StubServer;
import ch.nth.trucker.R;
import ch.nth.trucker.beacon.activities.BeaconAlertDialogActivity;
import ch.nth.trucker.location.TruckerLocationManager;
import ch.nth.trucker.message.MessageService;
import ch.nth.trucker.tour.adapter.TourAdapter;
import ch.nth.trucker.tour.data.ProcessTours;
import ch.nth.trucker.tour.data.ProcessToursHelper;
import ch.nth.trucker.tour.data.Tour;
import ch.nth.trucker.tour.data.TourHolder;
import ch.nth.trucker.tour.fragment.AddTourDialogFragment;
import ch.nth.trucker.tour.fragment.TourFragment;

/**
 * The tours screen of a logged-in trucker against the stub server's tours.
 */
@RunWith(RobolectricTestRunner.class)
public class TourTest extends AppTestCase {

    /**
     * Replaced mid-test when refusedSendingOpensTheRedDirection logs in again.
     */
    private TourScreen screen;

    @Before
    public void setUp() throws Exception {
        screen = new TourScreen(AppTestSupport.loginTrucker("anna", "anna-pass"));
    }

    @After
    public void tearDown() throws Exception {
        // Called after every test, as it is inside tests before checks that follow background
        // requests.
        AppTestSupport.settle();
    }

    @Test
    public void truckerAddsActivatesAndSendsToursAndSeesTheDirection() {
        screen.open(Type.TOUR_INFORMATION, TourFragment.class);
        // add waits until the adapter holds one more tour. The second tour is added with an empty
        // container number.
        screen.add("NX9109", "UACU3461");
        screen.add("QF8373", "");
        assertEquals(2, screen.adapter().getCount());
        screen.toggle("NX9109");
        screen.toggle("QF8373");
        // After both toggles, each counter shows one: one tour is counted in and the other out.
        assertEquals("1", screen.text(R.id.in_activated_value));
        assertEquals("1", screen.text(R.id.out_activated_value));

        // at the terminal the send button replaces the add button
        location().setAppState(TruckerLocationManager.AppState.Inside);
        // The screen is reopened after the state change. open waits for a new, resumed fragment
        // instance, so the button visibility reflects Inside.
        screen.open(Type.TOUR_INFORMATION, TourFragment.class);
        assertEquals(View.GONE, screen.main.findViewById(R.id.button_add).getVisibility());
        screen.main.findViewById(R.id.button_send).performClick();

        // Sending starts BeaconAlertDialogActivity; that intent is built into a real activity so
        // its views can be checked.
        Intent dialog = AppTestSupport.nextStartedActivity(screen.main);
        BeaconAlertDialogActivity direction = Robolectric.buildActivity(BeaconAlertDialogActivity.class, dialog).setup().get();
        // The extra is read with a default of 0, so a missing direction fails the check.
        assertEquals(BeaconAlertDialogActivity.DIRECTION_FORWARD, dialog.getIntExtra("extra_dialog_direction", 0));
        assertEquals(R.drawable.bg_directions_alert_green,
                shadowOf(direction.findViewById(R.id.dialog_layout).getBackground()).getCreatedFromResId());
        assertEquals("Bitte fahren Sie zum", ((TextView) direction.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals("Ingate", ((TextView) direction.findViewById(R.id.dialog_message_2)).getText().toString());
        assertEquals("In Bearbeitung", screen.text(R.id.application_state));
        assertEquals(TruckerLocationManager.ActivityState.Processing, location().getActivityState());
        assertEquals(View.GONE, screen.main.findViewById(R.id.button_send).getVisibility());
        // the message polling starts for the sent tours, in slot order
        Intent polling = TourScreen.startedService(MessageService.class);
        // The polling list is ordered by slot, not by the order in which the tours were added.
        assertEquals(Arrays.asList("QF8373", "NX9109"), polling.getSerializableExtra("extra_message_service_data"));
    }

    @Test
    public void addingShowsTheServersAnswerOnTheDialog() {
        screen.open(Type.TOUR_INFORMATION, TourFragment.class);
        screen.add("NX9109", "UACU3461");
        assertEquals("NX9109", TourHolder.getInstance(screen.main).getData().get(0).getTourId());

        // Each call sends rejected numbers and returns the error on the given field of the
        // reopened dialog. For KL7730 the error lands on the container field.
        assertEquals("Tour nicht gefunden.", rejected("ZZ0000", "", R.id.tour_id_input_layout));
        assertEquals("Die Containernummer passt nicht zur Tour.", rejected("FE9359", "TGHU0000000", R.id.container_id_input_layout));
        assertEquals("Bitte geben Sie eine Containernummer ein.", rejected("FE9359", "", R.id.container_id_input_layout));
        assertEquals("Tour nicht gefunden.", rejected("KL7730", "", R.id.container_id_input_layout));
        // without a tour number the dialog stays open and nothing is asked
        AddTourDialogFragment dialog = screen.enter("", "UACU3461");
        // With no tour number, no request is made, so one idle is enough to see that nothing
        // changed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(1, screen.adapter().getCount());
        assertEquals(1, TourHolder.getInstance(screen.main).getData().size());
    }

    @Test
    public void activationKeepsToTwoTeuInAndTwoOut() {
        screen.open(Type.TOUR_INFORMATION, TourFragment.class);
        screen.add("FE9359", "TGHU9218433");
        screen.add("NX9109", "UACU3461");
        screen.add("QF8373", "");
        screen.toggle("FE9359");
        // The counter shows TEU: FE9359 alone fills the two TEU allowed in.
        assertEquals("2", screen.text(R.id.in_activated_value));

        // a third TEU in is refused in the app, with no request
        screen.clickActivate("NX9109");
        // The refusal is a plain dialog, so its text is read from android.R.id.message.
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("Zu viele Container (TEU) für einen Lkw.",
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        // Two seconds pass and the tour is still PROCESSABLE, so no activation went through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Tour.TourStateIndicator.PROCESSABLE, screen.tour("NX9109").getTourStateInd());

        screen.toggle("QF8373");
        assertEquals("1", screen.text(R.id.out_activated_value));
        // Deactivating FE9359 frees the in capacity, so NX9109 can then be activated.
        screen.toggle("FE9359");
        screen.toggle("NX9109");
        assertEquals(Tour.TourStateIndicator.ACTIVE, screen.tour("NX9109").getTourStateInd());
        assertEquals(Tour.TourStateIndicator.PROCESSABLE, screen.tour("FE9359").getTourStateInd());
        // Only NX9109 is now counted in.
        assertEquals("1", screen.text(R.id.in_activated_value));
    }

    @Test
    public void refusedSendingOpensTheRedDirection() {
        screen.open(Type.TOUR_INFORMATION, TourFragment.class);
        screen.add("NX9109", "UACU3461");
        screen.toggle("NX9109");
        // a new session: the server no longer knows the activation the app keeps
        screen = new TourScreen(AppTestSupport.loginTrucker("anna", "anna-pass"));
        location().setAppState(TruckerLocationManager.AppState.Inside);
        screen.open(Type.TOUR_INFORMATION, TourFragment.class);
        // The app sends an activation that the new session's server does not have.
        screen.main.findViewById(R.id.button_send).performClick();

        Intent dialog = AppTestSupport.nextStartedActivity(screen.main);
        // The refusal gives the turn direction together with the office message, and it takes the
        // app back to Outside and Preparation.
        assertEquals(BeaconAlertDialogActivity.DIRECTION_TURN, dialog.getIntExtra("extra_dialog_direction", 0));
        assertEquals("Bitte melden Sie sich im Terminalbüro an.", dialog.getStringExtra("extra_dialog_message"));
        assertEquals(TruckerLocationManager.AppState.Outside, location().getAppState());
        assertEquals(TruckerLocationManager.ActivityState.Preparation, location().getActivityState());
    }

    @Test
    public void swipeRemovesOnlyAnInactiveTourOutside() throws Exception {
        screen.open(Type.TOUR_INFORMATION, TourFragment.class);
        screen.add("NX9109", "UACU3461");
        screen.toggle("NX9109");
        // Swiping on the tour number, which takes no taps, does not remove an active tour while
        // outside.
        screen.swipe(0, R.id.tour_id_value);
        assertEquals(1, screen.adapter().getCount());

        screen.toggle("NX9109");
        location().setAppState(TruckerLocationManager.AppState.Inside);
        // Inside, even an inactive tour is kept.
        screen.swipe(0, R.id.tour_id_value);
        assertEquals(1, screen.adapter().getCount());

        location().setAppState(TruckerLocationManager.AppState.Outside);
        // Only an inactive tour outside is removed; the removal finishes asynchronously, hence the
        // wait.
        screen.swipe(0, R.id.tour_id_value);
        AppTestSupport.waitUntil(() -> screen.adapter().getCount() == 0);
        assertTrue(TourHolder.getInstance(screen.main).getData().isEmpty());
        assertEquals(View.VISIBLE, screen.main.findViewById(R.id.empty).getVisibility());
        // the removed tour stays removed when the app starts again and reads its file
        AppTestSupport.settle();
        // setUpDevice starts the app again, so the holder's data is read back from its file.
        AppTestSupport.setUpDevice();
        assertTrue(TourHolder.getInstance(screen.main).getData().isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tourServiceUpdatesTheStoredToursWhileOutside() {
        screen.open(Type.TOUR_INFORMATION, TourFragment.class);
        screen.add("GE4659", "BK558344");
        // adding a tour starts the service again with the stored tours
        Intent started = TourScreen.startedService(TourService.class);
        assertEquals("GE4659", ((List<Tour>) started.getSerializableExtra("extra_tour_list")).get(0).getTourId());
        location().setAppState(TruckerLocationManager.AppState.Inside);
        // The service is run while the app is Inside, and two seconds later the stored tour is
        // still PROCESSABLE.
        Robolectric.buildService(TourService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Tour.TourStateIndicator.PROCESSABLE, TourHolder.getInstance(screen.main).getData().get(0).getTourStateInd());

        // the next period's run, now outside, asks the server and the screen shows the new state
        location().setAppState(TruckerLocationManager.AppState.Outside);
        // Moving the main looper on by 15 minutes lets the next periodic run happen now that the
        // app is outside.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        AppTestSupport.waitUntil(() -> screen.tour("GE4659").getTourStateInd() == Tour.TourStateIndicator.CANCELLED);
        assertEquals(Tour.TourStateIndicator.CANCELLED, TourHolder.getInstance(screen.main).getData().get(0).getTourStateInd());
        View row = screen.list().getChildAt(0);
        // The row shows the new state's German label.
        assertEquals("Storniert", ((TextView) row.findViewById(R.id.tour_status_button)).getText().toString());
    }

    @Test
    public void anAnswerThatIsNoTourEndsTheProgress() throws Exception {
        screen.open(Type.TOUR_INFORMATION, TourFragment.class);
        // This server answers 200 with an empty JSON array, which holds no tour. The finally block
        // stops it and starts the stub server again, whether or not the checks pass.
        HttpsServer troubled = AppTestSupport.troubledServer(200, "[]");
        try {
            screen.enter("NX9109", "UACU3461");
            AppTestSupport.settle();
            shadowOf(Looper.getMainLooper()).idle();
            // No progress dialog may be left, and no tour is added.
            assertFalse(progressShown());
            assertEquals(0, screen.adapter().getCount());
        } finally {
            troubled.stop(0);
            StubServer.start();
        }
    }

    @Test
    public void tourServiceStartedTwiceKeepsOneChainThatEndsWithTheService() throws Exception {
        screen.open(Type.TOUR_INFORMATION, TourFragment.class);
        screen.add("GE4659", "BK558344");
        // The service is run with start id 1. The second start with id 2 comes before the first
        // update has finished.
        ServiceController<TourService> controller = Robolectric.buildService(TourService.class,
                TourScreen.startedService(TourService.class)).create().startCommand(0, 1);
        // started again while its first update is still asked
        controller.startCommand(0, 2);
        AppTestSupport.settle();
        // After both starts have settled, only one run is queued.
        assertEquals(1, AppTestSupport.queuedRuns(controller.get()));

        // the next period's update is under way when the service ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        controller.destroy();
        AppTestSupport.settle();
        // Destroying the service during a later period's update leaves no run queued.
        assertEquals(0, AppTestSupport.queuedRuns(controller.get()));
    }

    @Test
    public void undatedToursGoLastAndARecycledRowFreesFrontAndBack() {
        screen.open(Type.TOUR_INFORMATION, TourFragment.class);
        // LG0001 has no slotDate and one OUT container of 2 TEU; TW0002 has slotDate null and two
        // OUT containers of 1 TEU each.
        Tour large = tour("{'tourId':'LG0001','tourStateInd':'PROCESSABLE','tourCtrs':[{'typeInd':'OUT','seqNo':3,'ctrId':'L1','teu':2}]}");
        Tour two = tour("{'tourId':'TW0002','tourStateInd':'PROCESSABLE','slotDate':null,'tourCtrs':[{'typeInd':'OUT','seqNo':3,'ctrId':'T1','teu':1},"
                + "{'typeInd':'OUT','seqNo':4,'ctrId':'T2','teu':1}]}");
        TourAdapter adapter = screen.adapter();
        adapter.setData(new ArrayList<>(Arrays.asList(two, large)));
        // setData reorders the tours: given as two, large, they read back as large, two.
        assertEquals(Arrays.asList(large, two), adapter.getData());

        // The row of position 0 is passed in as the recycled view for position 1. The rebound row
        // must leave radios 1, 3, 4 and 6 clickable.
        View row = adapter.getView(1, adapter.getView(0, null, screen.list()), screen.list());
        for (int radio : new int[]{R.id.radio_1, R.id.radio_3, R.id.radio_4, R.id.radio_6}) {
            assertTrue(row.findViewById(radio).isClickable());
        }
    }

    @Test
    public void threeToursWithTwoOutOnTheSecondFillTheFourSlots() {
        List<Tour> selection = Arrays.asList(
                tour("{'tourId':'A','tourCtrs':[{'typeInd':'IN','seqNo':1,'ctrId':'A1','teu':1}]}"),
                tour("{'tourId':'B','tourCtrs':[{'typeInd':'OUT','seqNo':3,'ctrId':'B1','teu':1},{'typeInd':'OUT','seqNo':4,'ctrId':'B2','teu':1}]}"),
                tour("{'tourId':'C','tourCtrs':[{'typeInd':'IN','seqNo':1,'ctrId':'C1','teu':1}]}"));
        // Tours fill the four slots in selection order: A1 goes to slot 1, B's two containers to
        // slots 2 and 3, and C1 to slot 4. The tour ids repeat B for both of its containers.
        ProcessTours slots = new ProcessToursHelper().getProcessToursData(selection);
        assertEquals(Arrays.asList("A1", "B1", "B2", "C1"),
                Arrays.asList(slots.getCtrId01(), slots.getCtrId02(), slots.getCtrId03(), slots.getCtrId04()));
        assertEquals(Arrays.asList("A", "B", "B", "C"),
                Arrays.asList(slots.getTourId01(), slots.getTourId02(), slots.getTourId03(), slots.getTourId04()));
    }

    private static Tour tour(String json) {
        // Gson's default fromJson accepts the single-quoted names and strings used in these tests.
        return new Gson().fromJson(json, Tour.class);
    }

    private boolean progressShown() {
        // True while any ProgressDialogFragment is still attached to the main activity.
        return screen.main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ProgressDialogFragment);
    }

    /** Enters numbers the server does not take; returns the error shown on the reopened dialog's field. */
    private String rejected(String tourId, String ctrId, int field) {
        AddTourDialogFragment sent = screen.enter(tourId, ctrId);
        // dialog() returns the last showing dialog, so this wait ends once a dialog other than the
        // sent one is showing.
        AppTestSupport.waitUntil(() -> screen.dialog() != sent);
        AddTourDialogFragment reopened = screen.dialog();
        // The reopened dialog keeps the tour number the trucker typed.
        assertEquals(tourId, ((EditText) reopened.getView().findViewById(R.id.tour_id_value)).getText().toString());
        CharSequence error = ((TextInputLayout) reopened.getView().findViewById(field)).getError();
        // Dismissed so that the next enter waits for a fresh dialog. If the field had no error,
        // String.valueOf returns "null".
        reopened.getDialog().dismiss();
        return String.valueOf(error);
    }
}
