/*
 * Drives the app's geofence handling under Robolectric with the PlayServices shadow. Each test
 * first makes the app register geofences, either by logging in or by broadcasting boot completion,
 * and waits until PlayServices.request is set. It then feeds transitions through send, which fires
 * PlayServices.transition and idles the main looper. Results are read from the app and activity
 * state in Prefs, from started or stopped service intents, and from notifications, alert dialogs
 * and started activities. JUnit runs AppTestCase's device reset before this class's setUp, so
 * every test starts from cleared singletons with PlayServices installed.
 */
package ch.nth.trucker.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.location.Geofence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.eurogate.main.MainActivity;
import ch.nth.eurogate.main.MainViewModel;
import ch.nth.testing.AppTestCase;
import ch.nth.testing.AppTestSupport;
import ch.nth.eurogate.common.http.ResponseCallback;
import ch.nth.trucker.R;
import ch.nth.trucker.TruckerProvider;
import ch.nth.trucker.beacon.activities.BeaconAlertDialogActivity;
import ch.nth.trucker.message.MessageService;
import ch.nth.trucker.tour.data.Tour;
import ch.nth.trucker.tour.data.TourHolder;
import stubs.PlayServices;

/**
 * Geofences registered at boot and by the trucker's main screen, transitions sent as Google
 * Play services sends them, the inside/outside state, the tracking service and the device's fixes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class GeofenceTest extends AppTestCase {

    /**
     * Granting all three before login lets the main screen register geofences without its
     * permission dialogs. The permission test grants none and so sees those dialogs.
     */
    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Installed before the app starts, so registrations land in the shadow, whose request
        // field the tests poll.
        PlayServices.install();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void transitionsMoveStateAndTrackingNotification() throws Exception {
        shadowOf(app).grantPermissions(LOCATION_PERMISSIONS);
        AppTestSupport.loginTrucker("anna", "anna-pass");
        // Waiting for registration ensures the transitions sent next reach an app that has already
        // set its geofences.
        AppTestSupport.waitUntil(() -> PlayServices.request != null);

        // Entering TrackingZone and ExitZone1 together starts TrackingService. The service is
        // built from that intent, and its foreground notification shows the outside text because
        // no inside zone has been entered yet.
        send(Geofence.GEOFENCE_TRANSITION_ENTER, "TrackingZone", "ExitZone1");
        TrackingService service = Robolectric.buildService(TrackingService.class, nextService(TrackingService.class, true)).create().get();
        assertEquals(app.getString(R.string.you_are_outside), text(shadowOf(service).getLastForegroundNotification()));

        // Entering an inside zone switches the app state to Inside. The simulated fix then updates
        // notification 1 to the inside text.
        send(Geofence.GEOFENCE_TRANSITION_ENTER, "InsideZone1");
        assertEquals(TruckerLocationManager.AppState.Inside, Prefs.getAppState());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix());
        AppTestSupport.waitUntil(() -> app.getString(R.string.you_are_inside).equals(
                text(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1))));
        // the notification's stop action ends the service
        Intent stop = shadowOf(service.getSystemService(NotificationManager.class).getActiveNotifications()[0]
                .getNotification().actions[0].actionIntent).getSavedIntent();
        // The stop intent comes from the first action of the first active notification, and
        // handing it to onStartCommand with startId 2 makes the service stop itself.
        service.onStartCommand(stop, 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Leaving the inside zone and then the exit zone returns the state to Outside. Leaving
        // TrackingZone then shows up as a stopped-service intent for TrackingService.
        send(Geofence.GEOFENCE_TRANSITION_EXIT, "InsideZone1");
        send(Geofence.GEOFENCE_TRANSITION_EXIT, "ExitZone1");
        assertEquals(TruckerLocationManager.AppState.Outside, Prefs.getAppState());
        send(Geofence.GEOFENCE_TRANSITION_EXIT, "TrackingZone");
        assertEquals(TrackingService.class.getName(), nextService(TrackingService.class, false).getComponent().getClassName());
    }

    @Test
    public void enteringWithActiveToursSendsThemForProcessing() throws Exception {
        shadowOf(app).grantPermissions(LOCATION_PERMISSIONS);
        AppTestSupport.loginTrucker("anna", "anna-pass");
        AppTestSupport.waitUntil(() -> PlayServices.request != null);
        // Tour NX9109 is added and activated with no container number before any zone is entered.
        activeTour("NX9109", "");

        send(Geofence.GEOFENCE_TRANSITION_ENTER, "ExitZone1", "InsideZone1");
        // another transition while the tours are being sent sends them no second time
        send(Geofence.GEOFENCE_TRANSITION_ENTER, "InsideZone2");
        AppTestSupport.waitUntil(() -> Prefs.getActivityState() == TruckerLocationManager.ActivityState.Processing);
        // settle waits until the request pools have been idle for three checks in a row, so the
        // state asserted next is final rather than caught in the middle of a request.
        AppTestSupport.settle();
        assertEquals(TruckerLocationManager.ActivityState.Processing, Prefs.getActivityState());
        assertEquals(TruckerLocationManager.AppState.Inside, Prefs.getAppState());
        // Exactly one dialog activity is started, with the forward direction; the null below shows
        // the second transition started no other.
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(BeaconAlertDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(BeaconAlertDialogActivity.DIRECTION_FORWARD, dialog.getIntExtra("extra_dialog_direction", 0));
        assertNull(shadowOf(app).getNextStartedActivity());
        // MessageService receives the active tour numbers as a serializable list extra, here only
        // NX9109.
        Intent polling = nextService(MessageService.class, true);
        assertEquals(List.of("NX9109"), polling.getSerializableExtra("extra_message_service_data"));
    }

    @Test
    public void enteringWithReadyToursAsksToActivateThem() throws Exception {
        shadowOf(app).grantPermissions(LOCATION_PERMISSIONS);
        AppTestSupport.loginTrucker("anna", "anna-pass");
        AppTestSupport.waitUntil(() -> PlayServices.request != null);
        Tour[] ready = new Tour[1];
        // This tour is only added, never activated, so entering a zone asks to activate it and
        // leaves the activity state at Preparation.
        TruckerProvider.getInstance(app).addTour("NX9109", "", new Callback() {
            @Override
            public void onResponse(Tour tour) {
                ready[0] = tour;
            }
        });
        AppTestSupport.waitUntil(() -> ready[0] != null);

        send(Geofence.GEOFENCE_TRANSITION_ENTER, "ExitZone1", "InsideZone1");
        // Waits until the latest dialog shows the translated alert.activate.tours text.
        AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && translation("alert.activate.tours").equals(message(ShadowAlertDialog.getLatestAlertDialog())));
        assertEquals(TruckerLocationManager.AppState.Inside, Prefs.getAppState());
        assertEquals(TruckerLocationManager.ActivityState.Preparation, Prefs.getActivityState());
    }

    /** Adds a tour and activates it as the tour screen does, and returns it once stored. */
    public static Tour activeTour(String tourNo, String containerNo) {
        // Chains addTour into activateTour and stores the activated tour in TourHolder. waitUntil
        // idles the main looper until the second callback fills active[0], and any failure
        // callback throws through Callback.
        Application app = RuntimeEnvironment.getApplication();
        TruckerProvider provider = TruckerProvider.getInstance(app);
        Tour[] active = new Tour[1];
        provider.addTour(tourNo, containerNo, new Callback() {
            @Override
            public void onResponse(Tour tour) {
                provider.activateTour(tour, new Callback() {
                    @Override
                    public void onResponse(Tour tour) {
                        TourHolder.getInstance(app).replace(tour);
                        active[0] = tour;
                    }
                });
            }
        });
        AppTestSupport.waitUntil(() -> active[0] != null);
        return active[0];
    }

    /**
     * Only onResponse is left to subclasses; a failure throws an AssertionError carrying the
     * response code and message.
     */
    private abstract static class Callback implements ResponseCallback<Tour> {
        @Override
        public void onFailure(int responseCode, String message) {
            throw new AssertionError(responseCode + " " + message);
        }
    }

    @Test
    public void bootRegistersTheTenGeofences() throws Exception {
        shadowOf(app).grantPermissions(LOCATION_PERMISSIONS);
        // A boot broadcast alone, with no login, is enough to register the geofences.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppTestSupport.waitUntil(() -> PlayServices.request != null);

        List<String> ids = new ArrayList<>();
        for (Geofence geofence : PlayServices.request.getGeofences()) {
            ids.add(geofence.getRequestId());
        }
        // The set holds ten geofences, and only these five ids are checked by name.
        assertEquals(10, ids.size());
        assertTrue(ids.containsAll(List.of("TrackingZone", "ExitZone1", "ExitZone2", "InsideZone1", "InsideZone7")));
        // The registered PendingIntent targets GeofenceBroadcastReceiver, which is how the
        // transitions reach the app.
        assertEquals(GeofenceBroadcastReceiver.class.getName(),
                shadowOf(PlayServices.pendingIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void insideUntilEveryExitZoneIsLeft() throws Exception {
        shadowOf(app).grantPermissions(LOCATION_PERMISSIONS);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppTestSupport.waitUntil(() -> PlayServices.request != null);

        // Entering exit zones alone keeps the state Outside. Entering and leaving InsideZone4
        // turns it to Inside, and it stays Inside while ExitZone2 is still entered. Only leaving
        // that last exit zone returns it to Outside.
        send(Geofence.GEOFENCE_TRANSITION_ENTER, "ExitZone1", "ExitZone2");
        assertEquals(TruckerLocationManager.AppState.Outside, Prefs.getAppState());
        send(Geofence.GEOFENCE_TRANSITION_ENTER, "InsideZone4");
        send(Geofence.GEOFENCE_TRANSITION_EXIT, "InsideZone4");
        send(Geofence.GEOFENCE_TRANSITION_EXIT, "ExitZone1");
        assertEquals(TruckerLocationManager.AppState.Inside, Prefs.getAppState());
        send(Geofence.GEOFENCE_TRANSITION_EXIT, "ExitZone2");
        assertEquals(TruckerLocationManager.AppState.Outside, Prefs.getAppState());
        // The TruckerLocationManager that Koin provides must report the same Outside location.
        assertEquals(TruckerLocationManager.Location.Outside, KoinJavaComponent.<TruckerLocationManager>get(TruckerLocationManager.class).getLocation());
    }

    @Test
    public void mainScreenAsksForLocationPermissionsBeforeSettingGeofences() {
        MainActivity main = AppTestSupport.loginTrucker("anna", "anna-pass");
        // No permission was granted, so the main screen opened by login shows the
        // permission-request dialog at once.
        assertEquals(translation("locationAlert.permissionRequest"), message(ShadowAlertDialog.getLatestAlertDialog()));

        // denied for good: the dialog leads to the app's settings
        confirm();
        // The first request asks for fine and coarse location only; background location is
        // requested separately later.
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                List.of(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        // Request code 101 answers the fine and coarse request. With both denied, the dialog
        // switches to the permanently-denied text, and confirming it opens the app's details
        // settings.
        main.onRequestPermissionsResult(101, shadowOf(main).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(translation("locationAlert.permissionPermanentlyDeniedMessage"), message(ShadowAlertDialog.getLatestAlertDialog()));
        confirm();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // granted: background location is asked for next, then the geofences are set
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The permissions are granted in the shadow before the result is delivered, so checks made
        // while handling the result see them.
        main.onRequestPermissionsResult(101, shadowOf(main).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        confirm();
        assertEquals(List.of(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                List.of(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Request code 102 answers the background request, and only after it is granted does
        // waitUntil see the geofences registered.
        main.onRequestPermissionsResult(102, shadowOf(main).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        AppTestSupport.waitUntil(() -> PlayServices.request != null);
    }

    @Test
    public void viewModelDeliversTheDevicesFixes() {
        shadowOf(app).grantPermissions(LOCATION_PERMISSIONS);
        MainActivity main = AppTestSupport.loginTrucker("anna", "anna-pass");
        List<Location> fixes = new ArrayList<>();
        // Observes with the activity as lifecycle owner, and idles so the observer is active
        // before the fix is simulated.
        new ViewModelProvider(main).get(MainViewModel.class).getLocation().observe(main, fixes::add);
        shadowOf(Looper.getMainLooper()).idle();

        Location fix = fix();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppTestSupport.waitUntil(() -> !fixes.isEmpty());
        // A delta of 0 requires the delivered fix to carry exactly the simulated coordinates.
        assertEquals(fix.getLatitude(), fixes.get(0).getLatitude(), 0);
        assertEquals(fix.getLongitude(), fixes.get(0).getLongitude(), 0);
    }

    /** Sends one transition as the services do and lets the app handle it. */
    private static void send(int transition, String... zoneIds) throws Exception {
        // A fresh fix goes along with each transition as its triggering location.
        PlayServices.transition(transition, fix(), zoneIds);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Location fix() {
        // A fixed GPS fix with 5 m accuracy, stamped with the current time.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(53.5219);
        location.setLongitude(9.9194);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The next started (or stopped) intent of the service, skipping the other services. */
    private Intent nextService(Class<?> service, boolean started) {
        // Drains the queued intents until one names the service class, and returns null when none
        // is left. Intents for other services are consumed along the way.
        Intent intent;
        do {
            intent = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
        } while (intent != null && (intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(service.getName())));
        return intent;
    }

    private static String text(Notification notification) {
        // A null notification gives null rather than an exception, while a missing text becomes
        // the string "null" through String.valueOf.
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static void confirm() {
        // Clicks the positive button, then idles the main looper so work the dialog posted runs
        // before the next assert.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String translation(String key) {
        // The expected text comes from the app's own TranslationsHolder, so the asserts follow
        // whatever translations the app has loaded.
        return TranslationsHolder.getInstance(app).get(key);
    }

    private static String message(AlertDialog dialog) {
        // Reads the dialog's standard message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
