/*
 * Logs in against the stub server, sends tours from the tours screen and drives MessageService and
 * the messages screen under Robolectric. It checks that the sent tours' ids reach the polling
 * intent and that polled messages show in the list and on the tours screen's badge. It also checks
 * that processing ends with the service stopped and the stored messages cleared. Other tests seed
 * messages.json to check day headers, ordering and swipe removal, restart the app to resume
 * polling, destroy the service mid-request and map processed-tour slots to polled ids.
 */
package ch.nth.trucker.message;

import static ch.nth.trucker.tour.TourScreen.location;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ch.nth.eurogate.common.http.ResponseCallback;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.eurogate.main.adapter.data.Type;
import ch.nth.testing.AppTestCase;
import ch.nth.testing.AppTestSupport;
import ch.nth.trucker.R;
import ch.nth.trucker.TruckerProvider;
import ch.nth.trucker.location.TruckerLocationManager;
import ch.nth.trucker.message.adapter.MessageAdapter;
import ch.nth.trucker.message.data.Message;
import ch.nth.trucker.message.fragment.MessageFragment;
import ch.nth.trucker.tour.TourScreen;
import ch.nth.trucker.tour.TourService;
import ch.nth.trucker.tour.data.ProcessTours;
import ch.nth.trucker.tour.fragment.TourFragment;

/**
 * Messages about the sent tours, polled from the stub server, on the messages screen and the
 * tours screen's badge.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends AppTestCase {

    /**
     * Settles after every test, since several tests start MessageService and its polling.
     */
    @After
    public void tearDown() throws Exception {
        AppTestSupport.settle();
    }

    @Test
    public void sentToursBringMessagesToTheListAndBadgeUntilTheEnd() {
        TourScreen screen = new TourScreen(AppTestSupport.loginTrucker("anna", "anna-pass"));
        screen.open(Type.TOUR_INFORMATION, TourFragment.class);
        screen.add("HB2201", "MSKU4410278");
        screen.add("QF8373", "");
        screen.toggle("HB2201");
        screen.toggle("QF8373");
        // App state Inside is set before the screen is reopened and send is clicked; the END
        // message later returns it to Outside.
        location().setAppState(TruckerLocationManager.AppState.Inside);
        screen.open(Type.TOUR_INFORMATION, TourFragment.class);
        screen.main.findViewById(R.id.button_send).performClick();
        AppTestSupport.nextStartedActivity(screen.main);

        // the slots HB2201, HB2201, QF8373: both tours are polled
        Intent polling = TourScreen.startedService(MessageService.class);
        // Duplicate slots collapse to one id each, kept in order of first appearance.
        assertEquals(Arrays.asList("HB2201", "QF8373"), polling.getSerializableExtra("extra_message_service_data"));
        // The period is set before the service is built and started, so its polling runs every two
        // seconds.
        Prefs.setMessageRefreshPeriod(2000);
        MessageService service = Robolectric.buildService(MessageService.class, polling).create().startCommand(0, 1).get();
        // Waits until the stored messages, read as the app reads them, include messages for both
        // tours.
        AppTestSupport.waitUntil(() -> tourIds(messages()).containsAll(Arrays.asList("HB2201", "QF8373")));

        screen.open(Type.MESSAGES, MessageFragment.class);
        MessageAdapter list = (MessageAdapter) screen.list().getAdapter();
        // The list opens with a day header row; header rows carry no tour id.
        assertTrue(list.getItem(0).isHeader());
        assertTrue(tourIds(rows(list)).containsAll(Arrays.asList("HB2201", "QF8373")));
        screen.open(Type.TOUR_INFORMATION, TourFragment.class);
        // The badge view may not exist yet, so it is checked for null before its text is compared
        // with the stored message count.
        AppTestSupport.waitUntil(() -> screen.main.findViewById(R.id.message_badge) != null
                && screen.text(R.id.message_badge).equals(String.valueOf(messages().size())));
        assertTrue(messages().size() >= 2);

        // the END message ends the processing
        AppTestSupport.waitUntil(() -> location().getAppState() == TruckerLocationManager.AppState.Outside);
        assertEquals(TruckerLocationManager.ActivityState.Preparation, location().getActivityState());
        // The service must have stopped itself rather than be stopped by the test, and the stored
        // messages must be empty by then.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(messages().isEmpty());
        TourScreen.startedService(TourService.class);
        screen.open(Type.MESSAGES, MessageFragment.class);
        // With no messages left, the list's empty view is shown.
        assertEquals(View.VISIBLE, screen.main.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void pollingResumesOnANewMainScreenWhileProcessing() throws Exception {
        AppTestSupport.loginTrucker("anna", "anna-pass");
        // The saved tour ids and the Processing state are what the restarted app has to resume
        // polling from; setUpDevice and launch then stand for that restart.
        MessageManager.with(RuntimeEnvironment.getApplication()).saveScheduledMessages(new ArrayList<>(Arrays.asList("HB2201")));
        location().setActivityState(TruckerLocationManager.ActivityState.Processing);
        AppTestSupport.settle();

        // the app starts again
        AppTestSupport.setUpDevice();
        AppTestSupport.launch();
        Intent polling = TourScreen.startedService(MessageService.class);
        assertEquals(Arrays.asList("HB2201"), polling.getSerializableExtra("extra_message_service_data"));
    }

    @Test
    public void listShowsDayHeadersNewestFirstAndSwipeRemovesAMessage() throws Exception {
        // Expiration is in milliseconds: now plus 86,400,000, one day, so none of the seeded
        // messages has expired when they are read.
        long keep = System.currentTimeMillis() + 86_400_000L;
        // Written before login, so the app's message store starts from these three messages.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "messages.json").toPath(), ("["
                + stored("NX9109", "UACU3461", "TL", "TA3", "2026-12-14T11:00:00Z", keep) + ","
                + stored("QF8373", "BK558120", "ROUTING", "TA12", "2026-12-15T11:00:00Z", keep) + ","
                + stored("HB2201", "MSKU4410278", "ROUTING", "TA5", "2026-12-15T11:30:00Z", keep) + "]").getBytes(StandardCharsets.UTF_8));
        TourScreen screen = new TourScreen(AppTestSupport.loginTrucker("anna", "anna-pass"));
        screen.open(Type.MESSAGES, MessageFragment.class);

        MessageAdapter list = (MessageAdapter) screen.list().getAdapter();
        // Rows are grouped by slot day, newest first. The header for the 15th comes first, then
        // HB2201 at 11:30 before QF8373 at 11:00, then the header for the 14th and NX9109. Headers
        // appear as null tour ids.
        assertEquals(Arrays.asList(null, "HB2201", "QF8373", null, "NX9109"), tourIds(rows(list)));
        assertTrue(list.getItem(0).isHeader() && list.getItem(3).isHeader());
        assertEquals(15, list.getItem(0).getSlotDate().getDate());
        assertEquals(14, list.getItem(3).getSlotDate().getDate());

        // Swiping the HB2201 row removes it from the list and from storage. The 15th's header
        // stays because QF8373 is still under it, so five rows become four.
        screen.swipe(1, R.id.message_info_label);
        AppTestSupport.waitUntil(() -> list.getCount() == 4);
        assertEquals(Arrays.asList(null, "QF8373", null, "NX9109"), tourIds(rows(list)));
        assertEquals(2, messages().size());
        assertFalse(tourIds(messages()).contains("HB2201"));
        // a day header stays
        screen.swipe(0, R.id.header_date);
        assertEquals(4, list.getCount());
        // one tour's messages
        List<Message> ofTour = new ArrayList<>();
        // Only messages of the requested tour come back. Like messages(), this reads the list
        // right after the call, so it relies on the callback having run by then.
        TruckerProvider.getInstance(RuntimeEnvironment.getApplication()).getMessagesForTour("NX9109", new ResponseCallback<ArrayList<Message>>() {
            @Override
            public void onResponse(ArrayList<Message> data) {
                ofTour.addAll(data);
            }

            @Override
            public void onFailure(int responseCode, String message) {
            }
        });
        assertEquals(Arrays.asList("NX9109"), tourIds(ofTour));
    }

    @Test
    public void pollingEndsWithTheServiceWhileARequestIsUnderWay() throws Exception {
        // The service is destroyed right after its first start command, possibly while a poll for
        // HB2201 is still running; after settling, nothing may be left queued for it.
        AppTestSupport.loginTrucker("anna", "anna-pass");
        location().setAppState(TruckerLocationManager.AppState.Inside);
        location().setActivityState(TruckerLocationManager.ActivityState.Processing);
        Intent polling = new Intent(RuntimeEnvironment.getApplication(), MessageService.class)
                .putExtra("extra_message_service_data", new ArrayList<>(Arrays.asList("HB2201")));
        ServiceController<MessageService> controller = Robolectric.buildService(MessageService.class, polling).create().startCommand(0, 1);

        controller.destroy();
        AppTestSupport.settle();
        assertEquals(0, AppTestSupport.queuedRuns(controller.get()));
    }

    @Test
    public void everyTourOfTheSlotsIsPolledOnceInSlotOrder() {
        MessageManager manager = MessageManager.with(RuntimeEnvironment.getApplication());
        // Worked cases: A,A,B gives A,B, and A,B,A,C keeps first appearance as A,B,C. Null and
        // empty slots are skipped, and a null ProcessTours gives null rather than an empty list.
        assertEquals(Arrays.asList("A", "B"), manager.getTourIdsfromProcessedTours(slots("A", "A", "B", null)));
        assertEquals(Arrays.asList("A", "B"), manager.getTourIdsfromProcessedTours(slots("A", "B", "B", null)));
        assertEquals(Arrays.asList("A", "B", "C"), manager.getTourIdsfromProcessedTours(slots("A", "B", "A", "C")));
        assertEquals(Arrays.asList("B"), manager.getTourIdsfromProcessedTours(slots(null, "B", "", "B")));
        assertNull(manager.getTourIdsfromProcessedTours(null));
    }

    /**
     * Fills the four tour-id slots of a ProcessTours in order.
     */
    private static ProcessTours slots(String t1, String t2, String t3, String t4) {
        ProcessTours p = new ProcessTours();
        p.setTourId01(t1);
        p.setTourId02(t2);
        p.setTourId03(t3);
        p.setTourId04(t4);
        return p;
    }

    /**
     * Builds one stored message as JSON by string concatenation, with a fixed trucker id and the
     * expiration as a bare number. Values are inserted unescaped, so they must not contain quotes.
     */
    private static String stored(String tourId, String ctrId, String type, String ta, String date, long expiration) {
        return "{\"tourId\":\"" + tourId + "\",\"ctrId\":\"" + ctrId + "\",\"truckerId\":\"TR-1001\",\"typeInd\":\"" + type
                + "\",\"taInd\":\"" + ta + "\",\"slotDate\":\"" + date + "\",\"expiration\":" + expiration + "}";
    }

    /** The stored messages, as the app reads them. */
    private static List<Message> messages() {
        // The list is returned right after the call, so it only holds data if getMessages answers
        // before returning.
        List<Message> found = new ArrayList<>();
        TruckerProvider.getInstance(RuntimeEnvironment.getApplication()).getMessages(new ResponseCallback<ArrayList<Message>>() {
            @Override
            public void onResponse(ArrayList<Message> data) {
                found.addAll(data);
            }

            @Override
            public void onFailure(int responseCode, String message) {
            }
        });
        return found;
    }

    /**
     * Copies every adapter row in display order, header rows included.
     */
    private static List<Message> rows(MessageAdapter list) {
        List<Message> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(list.getItem(i));
        }
        return rows;
    }

    /**
     * Header rows give null here, which is how the expected lists mark them.
     */
    private static List<String> tourIds(List<Message> messages) {
        List<String> ids = new ArrayList<>();
        for (Message m : messages) {
            ids.add(m.getTourId());
        }
        return ids;
    }
}
