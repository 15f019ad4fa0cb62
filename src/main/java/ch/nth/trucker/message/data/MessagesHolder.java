/*
 * Keeps one process-wide in-memory cache of messages, keyed by Message.hashCode(), and mirrors it
 * to messages.json in the app's files directory. The constructor reads that file into the cache;
 * saveMessage and persist() write the non-expired messages back as JSON through FileWriterTask.
 * Every stored message carries an expiration of now plus the aging period from Prefs, and
 * getNonExpiredMessages both collects live messages and deletes expired ones from the map, so each
 * read or write also prunes. getData hands one tour's messages, or all of them, to a
 * ResponseCallback.
 */
package ch.nth.trucker.message.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import ch.nth.eurogate.common.data.BaseDataHolder;
import ch.nth.eurogate.common.http.ResponseCallback;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.trucker.common.file.FileWriterTask;
import ch.nth.trucker.utils.DateDeserializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Holds the currently available messages. Handles saving them locally.
 */
public class MessagesHolder implements BaseDataHolder {
    public static final String TAG = "MessagesHolder";
    public static final String FILE_NAME = "messages.json";

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static MessagesHolder sInstance;
    private Context mContext;
    private Gson mGson;

    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Keyed by Message.hashCode(), so an incoming message with the same four key fields overwrites
     * the stored one.
     */
    // used to prevent duplicate entries
    private ConcurrentHashMap<Integer, Message> mCache = new ConcurrentHashMap<>();

    /**
     * Reads the file on the calling thread, so the first getInstance call does disk I/O.
     */
    private MessagesHolder(Context context) {
        mContext = context.getApplicationContext();
        mGson = new Gson();
        loadData();
    }

    public static MessagesHolder getInstance(Context context) {
        // Locks on Message.class so only one instance is built even if threads race; the context
        // of the first caller is kept and later contexts are ignored.
        synchronized (Message.class) {
            if (sInstance == null) {
                sInstance = new MessagesHolder(context.getApplicationContext());
            }
        }
        return sInstance;
    }

    public void replace(Message message) {
        // ConcurrentHashMap.contains checks the values, by Message.equals (tourId and ctrId), not
        // the keys; replace then only acts if an entry already sits under this message's hashCode.
        if (mCache.contains(message)) {
            mCache.replace(message.hashCode(), message);
        }
    }

    public void remove(Message message) {
        // remove(key, value) deletes only when the entry under the hash equals this message; the
        // file is not rewritten until the next persist or save.
        if (mCache.contains(message)) {
            mCache.remove(message.hashCode(), message);
        }
    }

    /**
     * Stores the message. If it is already present, the stored one is replaced,
     * keeping its slot date and read state.
     */
    synchronized public void saveMessage(Message message) {
        if (message != null) {
            // Each save renews the lifetime: with an aging setting of 7 days the expiration
            // becomes now + 604,800,000 ms.
            message.setExpiration(System.currentTimeMillis() + getExpirationPeriod());

            // A message with the same four key fields keeps the stored slot date and read flag, so
            // a re-sent message stays read and keeps its first arrival time.
            if (mCache.containsKey(message.hashCode())) {
                Message savedMessage = mCache.get(message.hashCode());
                message.setSlotDate(savedMessage.getSlotDate());
                message.setIsRead(savedMessage.isRead());
                mCache.replace(message.hashCode(), message);
            } else {
                message.setSlotDate(new Date());
                mCache.put(message.hashCode(), message);
            }
        }
        // Runs even for a null message, so calling with null just prunes expired entries and
        // rewrites the file.
        persist(getGson().toJson(getNonExpiredMessages(null)));
    }

    private void persist(String response) {
        new FileWriterTask(mContext, FILE_NAME, response).execute();
    }

    public void persist() {
        persist(getGson().toJson(getNonExpiredMessages(null)));
    }

    synchronized public void getData(String tourId, ResponseCallback<ArrayList<Message>> responseCallback) {
        Log.d(TAG, "Get data");

        // A null tour id asks for the messages of all tours. No non-expired messages is reported
        // as failure code -1, not as an empty list.
        if (!getNonExpiredMessages(tourId).isEmpty()) {
            responseCallback.onResponse(getNonExpiredMessages(tourId));
        } else {
            responseCallback.onFailure(-1, "No messages added");
        }
    }

    private void loadData() {
        try {
            File file = new File(mContext.getFilesDir(), FILE_NAME);
            if (file.exists()) {
                Message[] data;
                try (FileReader fileReader = new FileReader(file)) {
                    // Gson uses DateDeserializer for Date values; an empty file yields null, which
                    // the check below skips.
                    data = getGson().fromJson(fileReader, Message[].class);
                }

                if (data != null && data.length > 0) {
                    // Loaded messages are added to the cache, not swapped in, so reloadData merges
                    // with what is already held.
                    convertListToMap(Arrays.asList(data));
                }
            } else if (!file.exists()) {
                // A missing file is created empty so later loads find it.
                file.createNewFile();
            }
        } catch (Exception ex) {
            // Any read or parse error is only logged; the cache keeps whatever it held.
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    public void refreshData() {
        // create a copy of the current cache
        ArrayList<Message> nonExpiredMessages = getNonExpiredMessages(null);

        // The cache is rebuilt from the copy, so entries whose hashCode changed since they were
        // stored get re-keyed.
        mCache.clear();
        int counter = 0;
        long expirationPeriod = getExpirationPeriod();

        // offset each expiration by its position so no two messages share the same timestamp
        for (Message msg : nonExpiredMessages) {
            // For three messages the expirations become now+period, now+period+1 and now+period+2;
            // the new values are not written to the file here.
            msg.setExpiration(System.currentTimeMillis() + counter++ + expirationPeriod);
            mCache.put(msg.hashCode(), msg);
        }

        Log.d(TAG, "refreshed " + nonExpiredMessages.size() + " messages");
    }

    /**
     * Returns the expiration period in milliseconds
     */
    private long getExpirationPeriod() {
        // Prefs.getMessageAging is read as a number of days.
        return TimeUnit.DAYS.toMillis(Prefs.getMessageAging());
    }

    private Gson getGson() {
        // Builds a new Gson per call, with DateDeserializer registered for Date values.
        final GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new DateDeserializer());
        return builder.create();
    }

    @Override
    public void reloadData() {
        loadData();
    }

    /**
     * Messages whose expiration is not later than now, equal included, are removed from the cache
     * during iteration, which ConcurrentHashMap's weakly consistent iterator allows. The result
     * follows map order, not slot date.
     */
    private ArrayList<Message> getNonExpiredMessages(String tourId) {
        ArrayList<Message> result = new ArrayList<>();
        if (tourId == null) {
            for (Map.Entry<Integer, Message> entry : mCache.entrySet()) {
                if (entry.getValue().getExpiration() > System.currentTimeMillis()) {
                    result.add(entry.getValue());
                } else {
                    mCache.remove(entry.getKey());
                }
            }
        } else {
            for (Map.Entry<Integer, Message> entry : mCache.entrySet()) {
                if (entry.getValue().getExpiration() > System.currentTimeMillis()) {
                    // TextUtils.equals would treat two nulls as equal, but a null tourId takes the
                    // branch above instead.
                    if (TextUtils.equals(tourId, entry.getValue().getTourId())) {
                        result.add(entry.getValue());
                    }
                } else {
                    mCache.remove(entry.getKey());
                }
            }
        }
        return result;
    }

    private void convertListToMap(List<Message> data) {
        for (Message msg : data) {
            mCache.put(msg.hashCode(), msg);
        }
    }

    public void delete() {
        // Clears memory first and then removes the file, so a later loadData recreates it empty.
        mCache.clear();

        File file = new File(mContext.getFilesDir(), FILE_NAME);
        if (file.exists()) {
            file.delete();
        }
    }
}
