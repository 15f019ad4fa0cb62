/*
 * Robolectric tests of a logged-in trucker's settings screen, run against the Play Services
 * shadow. setUp installs that shadow, grants the location permissions, logs in and waits for a
 * location request; only after that do tests send geofence transitions. Each test opens settings
 * through the drawer, moves sliders, picks a language or taps reset, then checks Prefs, holder
 * data and the service intents the app queued. nextStopped and nextStarted take intents off the
 * application's queues, so each intent can be matched only once, in queue order.
 */
package ch.nth.trucker.settings.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.location.Geofence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ch.nth.eurogate.common.http.ResponseCallback;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.eurogate.main.MainActivity;
import ch.nth.eurogate.main.adapter.MenuAdapter;
import ch.nth.eurogate.main.adapter.data.Type;
import ch.nth.testing.AppTestCase;
import ch.nth.testing.AppTestSupport;
import ch.nth.trucker.R;
import ch.nth.trucker.location.GeofenceTest;
import ch.nth.trucker.location.TruckerLocationManager;
import ch.nth.trucker.message.MessageService;
import ch.nth.trucker.message.data.Message;
import ch.nth.trucker.message.data.MessagesHolder;
import ch.nth.trucker.tour.TourService;
import ch.nth.trucker.tour.data.TourHolder;
import stubs.PlayServices;

/**
 * The settings of a logged-in trucker: sliders, language and reset to outside.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class TruckerSettingsTest extends AppTestCase {

    /**
     * Used for the shadow's service queues and to reach the holders.
     */
    private Application app;
    /**
     * Reassigned in the rotation test, so openSettings and pickEnglish always work on the current
     * activity.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The wait at the end of setUp depends on PlayServices.request becoming non-null after
        // this install.
        PlayServices.install();
        app = RuntimeEnvironment.getApplication();
        // Fine, coarse and background location are granted before login, so the location request
        // awaited below is not blocked by missing permissions.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        main = AppTestSupport.loginTrucker("anna", "anna-pass");
        // Transitions sent by the tests need the request that this wait guarantees.
        AppTestSupport.waitUntil(() -> PlayServices.request != null);
    }

    @Test
    public void truckerChangesSliderAndLanguageAndResetsToOutside() throws Exception {
        PlayServices.transition(Geofence.GEOFENCE_TRANSITION_ENTER, null, "ExitZone1", "InsideZone2");
        // The transition's handling is posted to the main looper, so the looper is idled before
        // the state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TruckerLocationManager.AppState.Inside, Prefs.getAppState());

        View settings = openSettings();
        TextView language = settings.findViewById(R.id.settings_language_spinner);
        // The screen starts in German; this wait makes sure the spinner is filled before the
        // language is changed.
        AppTestSupport.waitUntil(() -> "Deutsch".contentEquals(language.getText()));

        ((SeekBar) settings.findViewById(R.id.settings_update_frequency_slider)).setProgress(29);
        // The shown value and the stored period are the slider's progress plus one: progress 29
        // gives 30.
        assertEquals("30", ((TextView) settings.findViewById(R.id.settings_update_frequency_value)).getText().toString());
        assertEquals(30, Prefs.getTourRefreshPeriod());
        // Changing the period stops TourService and starts it again. If no matching intent is
        // queued, the helper returns null and getComponent fails the test.
        assertEquals(TourService.class.getName(), nextStopped(TourService.class).getComponent().getClassName());
        assertEquals(TourService.class.getName(), nextStarted(TourService.class).getComponent().getClassName());

        // Tapping the spinner's text opens the LanguagePickerDialogFragment that pickEnglish looks
        // for.
        language.performClick();
        pickEnglish();
        assertEquals("en", Prefs.getSelectedLanguage());
        assertEquals("English", language.getText().toString());
        // The drawer's adapter must also show English titles, so the language change reaches more
        // than the settings fragment.
        MenuAdapter menu = (MenuAdapter) ((ListView) main.findViewById(R.id.left_drawer)).getAdapter();
        assertEquals("Settings", menu.getItem(main.getPositionForType(Type.SETTINGS)).getTitle());

        // Reset works even while the app is Inside, and it also puts the activity state back to
        // Preparation.
        settings.findViewById(R.id.settings_reset_to_outside).performClick();
        assertEquals(TruckerLocationManager.AppState.Outside, Prefs.getAppState());
        assertEquals(TruckerLocationManager.ActivityState.Preparation, Prefs.getActivityState());
        // the next arrival at the terminal moves the app inside again
        PlayServices.transition(Geofence.GEOFENCE_TRANSITION_ENTER, null, "InsideZone2");
        // Idled so that the transition below is handled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TruckerLocationManager.AppState.Inside, Prefs.getAppState());
    }

    @Test
    public void pickerOpenWhileTheScreenTurnsStillSetsTheLanguage() {
        // The activity is built through a controller from the logged-in activity's intent, so that
        // recreate can be called on it later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        main = screen.get();
        openSettings().findViewById(R.id.settings_language_spinner).performClick();
        // Idled so the picker fragment is added before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();

        // the system rebuilds the screen and the open picker
        main = screen.recreate().get();
        // pickEnglish searches the recreated activity's fragment manager, so it finds the picker
        // that was restored there.
        pickEnglish();
        assertEquals("en", Prefs.getSelectedLanguage());
    }

    @Test
    public void agingSlidersRefreshHoldersAndResetEndsProcessingWithMessages() throws Exception {
        // With this tour, entering the zones moves the activity state to Processing, which the
        // next line waits for.
        GeofenceTest.activeTour("FE9359", "TGHU9218433");
        PlayServices.transition(Geofence.GEOFENCE_TRANSITION_ENTER, null, "ExitZone1", "InsideZone2");
        AppTestSupport.waitUntil(() -> Prefs.getActivityState() == TruckerLocationManager.ActivityState.Processing);
        // Robolectric only records startService intents; the queued MessageService intent is run
        // here by creating the service and sending start id 1.
        Robolectric.buildService(MessageService.class, nextStarted(MessageService.class)).create().startCommand(0, 1);
        // Waits until the started service has filled the message holder.
        AppTestSupport.waitUntil(() -> !messages().isEmpty());

        View settings = openSettings();
        ((SeekBar) settings.findViewById(R.id.settings_message_aging_slider)).setProgress(6);
        ((SeekBar) settings.findViewById(R.id.settings_tour_deletion_slider)).setProgress(23);
        // The sliders count from one: progress 6 gives 7 days for messages and progress 23 gives
        // 24 hours for tours. now is read after the sliders move, so the expirations are compared
        // with a tolerance of one minute.
        long now = System.currentTimeMillis();
        assertEquals(now + TimeUnit.DAYS.toMillis(7), messages().get(0).getExpiration(), TimeUnit.MINUTES.toMillis(1));
        assertEquals(now + TimeUnit.HOURS.toMillis(24), TourHolder.getInstance(app).getData().get(0).getExpiration(),
                TimeUnit.MINUTES.toMillis(1));

        // Resetting during Processing also empties the messages, stops MessageService and starts
        // TourService again.
        settings.findViewById(R.id.settings_reset_to_outside).performClick();
        assertEquals(TruckerLocationManager.AppState.Outside, Prefs.getAppState());
        assertEquals(TruckerLocationManager.ActivityState.Preparation, Prefs.getActivityState());
        assertTrue(messages().isEmpty());
        assertEquals(MessageService.class.getName(), nextStopped(MessageService.class).getComponent().getClassName());
        assertEquals(TourService.class.getName(), nextStarted(TourService.class).getComponent().getClassName());
    }

    /**
     * The list is filled by the callback. If the holder answers later, the list fills later; on
     * failure it stays empty. That is why the tests poll it with waitUntil.
     */
    private List<Message> messages() {
        List<Message> messages = new ArrayList<>();
        MessagesHolder.getInstance(app).getData(null, new ResponseCallback<ArrayList<Message>>() {
            @Override
            public void onResponse(ArrayList<Message> data) {
                messages.addAll(data);
            }

            @Override
            public void onFailure(int responseCode, String message) {
            }
        });
        return messages;
    }

    /** Picks the second language, English, on the open picker and waits for the English settings. */
    private void pickEnglish() {
        // The picker is added by a posted transaction, so the looper is idled before the fragments
        // are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // If several pickers are attached, the last one in the list is used. If there is none,
        // picker stays null and the next call fails the test.
        LanguagePickerDialogFragment picker = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LanguagePickerDialogFragment) {
                picker = (LanguagePickerDialogFragment) fragment;
            }
        }
        ((ListView) picker.getView().findViewById(R.id.listView_language)).performItemClick(null, 1, 1);
        picker.getView().findViewById(R.id.button_accept).performClick();
        TextView label = main.findViewById(R.id.settings_language_label);
        // The label switches to English once the accepted choice has been applied.
        AppTestSupport.waitUntil(() -> "Language".contentEquals(label.getText()));
    }

    private View openSettings() {
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Clicks the drawer row at the position that MainActivity reports for Settings.
        drawer.performItemClick(null, main.getPositionForType(Type.SETTINGS), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Read after idling, so the fragment now in content_frame is the settings fragment and its
        // view exists.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /**
     * Takes stopped-service intents off the queue and drops those with no component or for another
     * class. It returns null once the queue is empty, and the dropped intents are gone for later
     * calls.
     */
    private Intent nextStopped(Class<?> service) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStoppedService();
        } while (intent != null && (intent.getComponent() == null || !intent.getComponent().getClassName().equals(service.getName())));
        return intent;
    }

    /**
     * Works like nextStopped, but on the queue of started services.
     */
    private Intent nextStarted(Class<?> service) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && (intent.getComponent() == null || !intent.getComponent().getClassName().equals(service.getName())));
        return intent;
    }
}
