/*
 * A foreground service that repeatedly posts the current tour ids to the server. onStartCommand
 * accepts only the first start: it takes the id list from the intent, sends one request at once
 * and schedules the next with Handler.postDelayed, passing itself as the Runnable. Every response
 * or failure clears the in-flight flag and reschedules through startRetrievingMessages, which
 * stops the service once the location manager's app or activity state no longer allows polling.
 * onDestroy removes any pending run.
 */
package ch.nth.trucker.message;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import ch.nth.eurogate.common.http.ResponseCallback;
import ch.nth.trucker.TruckerProvider;
import ch.nth.trucker.common.Notifications;
import ch.nth.trucker.location.TruckerLocationManager;
import ch.nth.trucker.message.data.Message;
import ch.nth.trucker.message.data.MsgInfoWrapper;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class MessageService extends Service implements Runnable, ResponseCallback<ArrayList<Message>> {

    public static final String TAG = MessageService.class.getSimpleName();
    private MsgInfoWrapper msgInfos;
    /**
     * Created in onCreate on the thread that creates the service, so delayed runs are posted to
     * that thread's looper.
     */
    private Handler mHandler;
    /**
     * Counts the requests that run() has sent.
     */
    private int mMsgInfoCount;
    /**
     * Either 0 or 1; while it is 1, further start commands are ignored and polling may continue.
     */
    private int mStartupCount;
    /**
     * Set from the stored period in onCreate; updateRefreshPeriod changes it for the next
     * scheduling.
     */
    private long mRefreshPeriod;
    IBinder localBinder = new LocalBinder();

    private ArrayList<String> mTourIds;
    private final Lazy<Notifications> notifications = KoinJavaComponent.inject(Notifications.class);
    private final Lazy<TruckerLocationManager> truckerLocationManager = KoinJavaComponent.inject(TruckerLocationManager.class);

    /**
     * True while a postMessages request is outstanding, so run() does not send a second one.
     */
    private boolean isRequestInProcessing = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler();
        mMsgInfoCount = 0;
        mStartupCount = 0;
        mRefreshPeriod = MessageManager.with(this).getMessageRefreshPeriod();
        // Calling startForeground here meets the obligation that comes with startForegroundService
        // on Android O and later.
        startForeground(Notifications.ID_MESSAGE, notifications.getValue().createMessageNotification());
    }

    /**
     * Also stored through MessageManager, so later service instances start with the new period.
     */
    public void updateRefreshPeriod(long period) {
        mRefreshPeriod = period;
        MessageManager.with(this).setMessagePeriod(period);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A later start while the service is running is ignored, tour ids included.
        if (mStartupCount < 1) {
            mStartupCount++;
            Serializable obj = intent.getExtras().getSerializable("extra_message_service_data");
            if (obj != null) {
                try {
                    // An extra that is not an ArrayList is logged and leaves mTourIds as it was.
                    mTourIds = (ArrayList<String>) obj;
                } catch (ClassCastException e) {
                    Log.e(TAG, ClassCastException.class.getSimpleName(), e);
                }
            }
            if (mTourIds != null) {
                // run() sends the first request straight away, and startRetrievingMessages then
                // queues the delayed one.
                run();
                startRetrievingMessages();
                // An empty list is not saved, and run() has already stopped the service in that
                // case.
                if (mTourIds.size() > 0)
                    MessageManager.with(this).saveScheduledMessages(mTourIds);
            } else {
                // Reset so that a later start command with ids is accepted.
                mStartupCount = 0;
                stopSelf();
            }
        }
        // The system does not recreate the service after killing it;
        // MessageManager.startMessageServiceIfNeeded restarts it from the saved file instead.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mStartupCount = 0;
        // Drops any pending delayed run so that nothing polls after destruction.
        mHandler.removeCallbacks(this);
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return localBinder;
    }

    private void startRetrievingMessages() {
        // Polling continues only while the service is started (not stopped or destroyed), the app
        // state is 1 and the activity state is 2. Otherwise the counter is reset so that a later
        // start is accepted.
        if (mStartupCount > 0 && truckerLocationManager.getValue().getAppState() == TruckerLocationManager.AppState.Inside
                && truckerLocationManager.getValue().getActivityState() == TruckerLocationManager.ActivityState.Processing){
            mHandler.postDelayed(MessageService.this, mRefreshPeriod);
        } else {
            mStartupCount = 0;
            stopSelf();
        }
    }

    @Override
    public void run() {
        // Only the Outside state stops the service here; any other app state goes on to the
        // request.
        if (truckerLocationManager.getValue().getAppState() == TruckerLocationManager.AppState.Outside) {
            stopSelf();
        } else {
            if (!isRequestInProcessing) {


                    if (mTourIds.size() > 0) {
                        isRequestInProcessing = true;
                        // This service is the callback, so onResponse or onFailure clears the flag
                        // and reschedules.
                        TruckerProvider.getInstance(this).postMessages(mTourIds, this);
                        mMsgInfoCount++;
                    } else {
                        stopSelf();
                    }



            }
        }
    }


    /**
     * A failure still reschedules, so polling keeps going whatever the outcome while the service
     * runs.
     */
    @Override
    public void onFailure(int statusCode, String response) {
        isRequestInProcessing = false;
        startRetrievingMessages();
    }

    @Override
    public void onResponse(ArrayList<Message> obj) {
        isRequestInProcessing = false;
        startRetrievingMessages();
    }

    /**
     * Hands the service instance to clients that bind from the same package; getService is
     * package-private.
     */
    public class LocalBinder extends Binder {
        MessageService getService(){
            return MessageService.this;
        }
    }
}
