/*
 * Foreground service that sends the locally stored tours to the provider for update while the app
 * state is Outside. Each start runs one update at once. The response or failure callback then
 * schedules the next run on the Handler after the period set in preferences, which forms a single
 * self-rescheduling chain. A flag shared by run and the callbacks keeps at most one update request
 * in flight. The startup count gates rescheduling, so onDestroy can end the chain.
 */
package ch.nth.trucker.tour;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import ch.nth.eurogate.common.http.ResponseCallback;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.trucker.TruckerProvider;
import ch.nth.trucker.common.Notifications;
import ch.nth.trucker.location.TruckerLocationManager;
import ch.nth.trucker.tour.data.Tour;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class TourService extends Service implements Runnable, ResponseCallback<ArrayList<Tour>> {
    private static final String TAG = "TourService";
    private final Lazy<Notifications> notifications = KoinJavaComponent.inject(Notifications.class);
    private final Lazy<TruckerLocationManager> truckerLocationManager = KoinJavaComponent.inject(TruckerLocationManager.class);

    private ArrayList<Tour> mTourList;
    private int mStartupCount;
    private long mRefreshPeriod;
    private Handler mHandler;
    private int mTourCount;

    @Override
    public void onCreate() {
        super.onCreate();
        // Create the Handler object
        mHandler = new Handler();
        mTourCount = 0;
        mStartupCount = 0;
        mRefreshPeriod = getRefreshPeriod();


        // This must happen in onCreate. On Android O and later the manager starts the service with
        // startForegroundService, which requires startForeground soon after.
        startForeground(Notifications.ID_TOUR, notifications.getValue().createTourNotification());
    }

    private long getRefreshPeriod() {
        // The preference is in minutes; for example, 5 becomes 300000 ms for postDelayed.
        int refreshPeriod = Prefs.getTourRefreshPeriod();
        return TimeUnit.MILLISECONDS.convert(refreshPeriod, TimeUnit.MINUTES);
    }

    public void updateRefreshPeriod(long refreshPeriod){
        mRefreshPeriod = refreshPeriod;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any positive count allows rescheduling, and onDestroy resets it to zero.
        mStartupCount++;
        run();
        // The system does not recreate the service after killing it, so polling resumes only on
        // the next explicit start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mStartupCount = 0;
        // Stop the task
        mHandler.removeCallbacks(this);
        stopForeground(true);
        super.onDestroy();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return localBinder;
    }

    IBinder localBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        TourService getService() {
            return TourService.this;
        }
    }

    private void startUpdatingTours(){
        // Reads the preference on each reschedule, so a changed period applies from the next
        // cycle. A run already queued is replaced, so one chain of runs polls however often the
        // service is started, and none is queued once the service is destroyed.
        mHandler.removeCallbacks(this);
        if (mStartupCount > 0) {
            mHandler.postDelayed(this, getRefreshPeriod());
        }
    }

    private boolean isRequestInProcessing = false;

    @Override
    public void run() {

        // While a request is pending, a start or a queued run only reschedules, so overlapping
        // starts never send a second update.
        if (!isRequestInProcessing) {
            ArrayList<Tour> localTourList = TruckerProvider.getInstance(this).getTours();
            // With a null or empty list nothing is sent and nothing is rescheduled, so polling
            // stops until the service is started again.
            if (localTourList != null && localTourList.size() > 0) {
                if (truckerLocationManager.getValue().getAppState() == TruckerLocationManager.AppState.Outside) {
                    // The flag is set before the call and cleared only in onResponse or onFailure.
                    // Those callbacks are also the only place the next run is scheduled on this
                    // path.
                    isRequestInProcessing = true;
                    TruckerProvider.getInstance(this).updateTours(localTourList, this);
                } else {
                    Timber.d("skipping tour update - no available tours");
                    startUpdatingTours();
                }
            }
        } else {
            Timber.d("skipping tour update already in processing");
            startUpdatingTours();
        }
    }

    @Override
    public void onResponse(ArrayList<Tour> data) {
        isRequestInProcessing = false;
        startUpdatingTours();
        // Subscribers of the default EventBus receive a plain string event rather than a typed
        // one.
        EventBus.getDefault().post("event_tours_updated");
        Timber.d("Update success");
    }

    @Override
    public void onFailure(int errorCode, String message) {
        isRequestInProcessing = false;
        // Failure is scheduled like success: the next attempt follows after the usual period, with
        // no backoff.
        startUpdatingTours();
        Timber.d("Update failed");
    }
}
