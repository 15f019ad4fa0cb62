/*
 * A process-wide singleton that starts, stops and restarts the message polling service and keeps
 * the tour ids it polls for. Both startMessageService overloads put their data into one shared
 * intent under the same extra key. On Android O and later they start the service as a foreground
 * service. saveScheduledMessages writes the ids as JSON to a file in app storage.
 * startMessageServiceIfNeeded reads that file back through loadScheduledMessages and relaunches
 * the service, but only while the location manager reports the Processing activity state. The
 * refresh period lives in Prefs, and two helpers turn the four tour-id slots of a ProcessTours
 * into a list or a MsgInfoWrapper.
 */
package ch.nth.trucker.message;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.trucker.common.file.FileWriterTask;
import ch.nth.trucker.location.TruckerLocationManager;
import ch.nth.trucker.message.data.MsgInfo;
import ch.nth.trucker.message.data.MsgInfoWrapper;
import ch.nth.trucker.tour.data.ProcessTours;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class MessageManager {

    private String TAG = MessageManager.class.getSimpleName();
    /**
     * Created on the first call to with() and reused by every later call.
     */
    private static MessageManager sMessageManager;
    /**
     * Resolved through Koin the first time getValue() is called, not when the manager is built.
     */
    private final Lazy<TruckerLocationManager> truckerLocationManager = KoinJavaComponent.inject(TruckerLocationManager.class);
    private Context mContext;
    /**
     * One intent is reused by both startMessageService overloads, so each call overwrites the
     * extra the previous call stored.
     */
    private Intent mServiceIntent;
    /**
     * Static, so it is shared by every caller; loadScheduledMessages and
     * startMessageServiceIfNeeded overwrite it.
     */
    private static ArrayList<String> mSheduledMessages;
    /**
     * The file lives in getFilesDir(), and saveScheduledMessages, deleteScheduledMessages and
     * loadScheduledMessages all use this one name.
     */
    private static final String FILE_MESSAGE_INFOS = "message_infos.json";
    private static final String PREFS_MESSAGE_SERVICE_REFRESH_PERIOD = "prefs_message_service_refresh_period";

    /**
     * 45 seconds
     */
    static final long DEFAULT_MESSAGE_PERIOD = 45 * 1000;

    /**
     * Private, so with() is the only way to get an instance.
     */
    private MessageManager(Context context) {
        mContext = context;
        mServiceIntent = new Intent(context, MessageService.class);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. It keeps the
     * application context rather than the caller's, and later calls ignore the argument.
     */
    public synchronized static MessageManager with(Context context) {
        if (MessageManager.sMessageManager == null) {
            MessageManager.sMessageManager = new MessageManager(context.getApplicationContext());
        }
        return MessageManager.sMessageManager;
    }


    /**
     * MessageService reads this once in onCreate to set its polling delay.
     */
    public long getMessageRefreshPeriod() {
        return Prefs.getMessageRefreshPeriod();
    }

    /**
     * Persisted so that the next service instance picks the value up in its onCreate.
     */
    public void setMessagePeriod(long period) {
        Prefs.setMessageRefreshPeriod(period);
    }

    /**
     * The extra key matches the one MessageService reads in onStartCommand.
     */
    public void startMessageService(MsgInfoWrapper msgInfoHolder) {
        mServiceIntent.putExtra("extra_message_service_data", msgInfoHolder);
        // From O on, a background start must use startForegroundService; MessageService calls
        // startForeground in its onCreate to meet that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(mServiceIntent);
        } else {
            mContext.startService(mServiceIntent);
        }
    }

    /**
     * A fresh intent is enough here, because stopping only needs the component.
     */
    public void stopMessageService() {
        mContext.stopService(new Intent(mContext, MessageService.class));
    }

    public boolean isMessageServiceRunning() {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no practical cap on the list, and a match is made on the fully
        // qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MessageService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Restarts the message service for the stored tour ids while a tour activity is running.
     */
    public void startMessageServiceIfNeeded() {
        if (truckerLocationManager.getValue().getActivityState() == TruckerLocationManager.ActivityState.Processing) {
                // Null comes back when the file is missing, empty, unreadable or holds an empty
                // list, and in that case nothing is started.
                mSheduledMessages = loadScheduledMessages();
                if (mSheduledMessages != null) {
                    Log.d(TAG, "restarting message service for " + new Gson().toJson(mSheduledMessages));
                    startMessageService(mSheduledMessages);
                }
            }
        }


    /**
     * MessageService saves this list to the file again whenever the list is non-empty.
     */
    public void startMessageService(ArrayList<String> tourIds) {
        mServiceIntent.putExtra("extra_message_service_data", tourIds);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(mServiceIntent);
        } else {
            mContext.startService(mServiceIntent);
        }
    }

    /**
     * The ids go out as a JSON array, for example ["T1","T2"], handed to FileWriterTask under the
     * same file name that loadScheduledMessages reads.
     */
    public void saveScheduledMessages(ArrayList<String> tourIds) {
        Log.d(TAG, "saving scheduled messages " + new Gson().toJson(tourIds));
        new FileWriterTask(mContext, FILE_MESSAGE_INFOS, new Gson().toJson(tourIds)).execute();
    }

    /**
     * Once the file is gone, the next load recreates it empty, so a restart finds nothing to
     * resume.
     */
    public void deleteScheduledMessages() {
        Log.d(TAG, "deleting sheduled messages");
        File file = new File(mContext.getFilesDir(), FILE_MESSAGE_INFOS);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns the stored list only when the file exists and parses to a non-empty list; every
     * other outcome returns null.
     */
    private ArrayList<String> loadScheduledMessages() {
        Log.d(TAG, "loading scheduled messages");
        try {
            File file = new File(mContext.getFilesDir(), FILE_MESSAGE_INFOS);
            if (file.exists()) {
                Gson gson = new Gson();
                try (FileReader reader = new FileReader(file)) {
                    // Gson returns null for an empty file, such as the one created below, so that
                    // case falls through to null.
                    mSheduledMessages = gson.fromJson(reader, new TypeToken<ArrayList<String>>() {
                    }.getType());
                }
                if (mSheduledMessages != null && mSheduledMessages.size() > 0) {
                    Log.d(TAG, "found messages " + mSheduledMessages.size());
                    return mSheduledMessages;
                }

            } else {
                if (!file.exists()) {
                    Log.d(TAG, "file does not exist");
                    // Creating an empty file sends the next call into the exists branch, where the
                    // empty content parses to null.
                    file.createNewFile();
                }
                mSheduledMessages = null;
            }

        } catch (Exception e) {
            // Any I/O or JSON error is logged and ends in null.
            Log.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Returns null for null input. Otherwise every tour id of the slots is listed once, in slot
     * order; empty slots are skipped.
     */
    public List<String> getTourIdsfromProcessedTours(ProcessTours toursFromServer) {
        List<String> tourIds = null;
        if (toursFromServer != null) {
            tourIds = new ArrayList<>();
            String tour01 = toursFromServer.getTourId01();
            String tour02 = toursFromServer.getTourId02();
            String tour03 = toursFromServer.getTourId03();
            String tour04 = toursFromServer.getTourId04();

            // The first slot needs no duplicate check, because the list is still empty at that
            // point.
            if (!TextUtils.isEmpty(tour01)) {
                tourIds.add(tour01);
            }
            // A slot's id is dropped when it is empty or already listed. For example, "A","A","B"
            // gives ["A","B"], and so does "A","B","B".
            if (!TextUtils.isEmpty(tour02) && !tourIds.contains(tour02)) {
                tourIds.add(tour02);
            }
            if (!TextUtils.isEmpty(tour03) && !tourIds.contains(tour03)) {
                tourIds.add(tour03);
            }
            if (!TextUtils.isEmpty(tour04) && !tourIds.contains(tour04)) {
                tourIds.add(tour04);
            }
        }
        return tourIds;
    }

    /**
     * Counts ids in a chain that stops at the first id that is empty or equal to every id before
     * it, then builds one MsgInfo per counted position. Each one is tagged with the stored user id.
     */
    @Deprecated
    public MsgInfoWrapper getMsgInfosFromProcessedTours(ProcessTours toursFromServer) {
        MsgInfoWrapper holder = null;
        if (toursFromServer != null) {
            String tour01 = toursFromServer.getTourId01();
            String tour02 = toursFromServer.getTourId02();
            String tour03 = toursFromServer.getTourId03();
            String tour04 = toursFromServer.getTourId04();
            int tripCount = 0;

            // Worked example: with "A","B","A","C", slot 1 gives 1, "B" differs from "A" and gives
            // 2, "A" differs from "B" and gives 3, and "C" gives 4, so the duplicate is kept. With
            // "A","A","B" the count stops at 1, and slot 3 is never looked at.
            if (!TextUtils.isEmpty(tour01)) {
                tripCount = 1;
                if (!TextUtils.isEmpty(tour02)
                        && !TextUtils.equals(tour01, tour02)) {
                    tripCount++;
                    if (!TextUtils.isEmpty(tour03)
                            && (!TextUtils.equals(tour01, tour03)
                            || !TextUtils.equals(tour02, tour03))) {
                        tripCount++;
                        if (!TextUtils.isEmpty(tour04)
                                && (!TextUtils.equals(tour01, tour04)
                                || !TextUtils.equals(tour02, tour04)
                                || !TextUtils.equals(tour03, tour04))) {
                            tripCount++;
                        }
                    }
                }
            }
            // Position i takes slot i+1, and tripCount is at most 4. When tour01 is empty, the
            // count is 0 and the list stays empty.
            List<MsgInfo> msgInfos = new ArrayList<>();
            for (int i = 0; i < tripCount; i++) {
                MsgInfo info = new MsgInfo();
                if (i == 0) {
                    info.setTourId(tour01);
                } else if (i == 1) {
                    info.setTourId(tour02);
                } else if (i == 2) {
                    info.setTourId(tour03);
                } else if (i == 3) {
                    info.setTourId(tour04);
                }
                info.setTruckerId(Prefs.getUserId());
                msgInfos.add(info);
            }
            holder = new MsgInfoWrapper();
            holder.setMsgInfos(msgInfos);
        }
        // Null only for null input; otherwise the wrapper is always set, even when its list is
        // empty.
        return holder;
    }

}
