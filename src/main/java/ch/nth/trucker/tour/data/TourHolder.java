/*
 * Caches tours in memory, keyed by tour id, and mirrors the non-expired ones to tour.json. Each
 * tour carries an expiration stamp of now plus the aging hours from Prefs. Every read through
 * getNonExpiredTours evicts tours whose stamp has passed, so reads shrink the cache. Each writing
 * method writes a JSON snapshot of the surviving tours through FileWriterTask. The single instance
 * loads the file once when it is created, and reloadData reads it again.
 */
package ch.nth.trucker.tour.data;

import android.content.Context;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Wrapper for tours data with singleton access to allow
 * retrieving one single instance of data throughout application
 */


public class TourHolder implements BaseDataHolder {

    public static final String TAG = "TourHolder";
    public static final String FILE_NAME = "tour.json";

    /**
     * Volatile, so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile TourHolder sInstance;
    private static final Object lock = new Object();

    // tour cache with key = tour id
    private ConcurrentHashMap<String, Tour> mCache = new ConcurrentHashMap<>();

    private ArrayList<Tour> mData;
    private Context mContext;
    private Gson mGson;

    /**
     * @return TourHolder instance
     */
    public static TourHolder getInstance(Context context) {
        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new TourHolder(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private TourHolder(Context context) {
        mContext = context.getApplicationContext();
        mGson = new Gson();
        this.loadData();
    }

    /**
     * Only a tour that is already cached and not expired is replaced, and then by the passed
     * object itself. A tour in state NF gets a new expiration but does not enter the cache. The
     * index offset i adds i milliseconds to the stamp.
     */
    public void replace(Tour tour) {
        List<Tour> tours = Collections.unmodifiableList(getNonExpiredTours());
        long expiration = System.currentTimeMillis() + getTourExpirationPeriod();
        for (int i = 0; i < tours.size(); i++) {
            Tour nextTour = tours.get(i);
            if (tour.equals(nextTour)) {
                tour.setExpiration(expiration + i);
                if (tour.getTourStateInd() != Tour.TourStateIndicator.NF && mCache.replace(nextTour.getTourId(), tour) != null) {
                    Log.d(TAG, "replacing single : " + mGson.toJson(tour));
                }
            }
        }
        persist();
    }

    /**
     * Unlike the single-tour replace, this mutates the cached Tour objects. Tours in the incoming
     * list that are not cached are ignored.
     */
    public synchronized void replace(final ArrayList<Tour> tourList) {
        Log.d(TAG, "replacing " + mGson.toJson(tourList));
        long expiration = System.currentTimeMillis() + getTourExpirationPeriod();
        List<Tour> cachedTours = Collections.unmodifiableList(getNonExpiredTours());

        for (int i = 0; i < cachedTours.size(); i++) {
            Tour cachedTour = cachedTours.get(i);
            for (Tour tour : tourList) {
                if (tour.equals(cachedTour)) {
                    //set new state
                    if (tour.getTourStateInd() != Tour.TourStateIndicator.NF) {
                        // An ACTIVE cached tour is not downgraded by an incoming PROCESSABLE
                        // state. A PROCESSABLE cached tour with an incoming ACTIVE state becomes
                        // ACTIVE. In both branches the expiration is renewed to now plus the
                        // period plus 1 ms.
                        if (cachedTour.getTourStateInd() == Tour.TourStateIndicator.ACTIVE
                                && tour.getTourStateInd() == Tour.TourStateIndicator.PROCESSABLE) {
                            //if we have active tour with different state - do not change it
                            cachedTour.setExpiration(expiration +1);
                        } else {
                            //else change it
                            cachedTour.setExpiration(expiration +1);
                            cachedTour.setTourStateInd(tour.getTourStateInd());
                        }
                        // The value is the same object already stored, so this keeps the entry
                        // without adding one.
                        mCache.replace(cachedTour.getTourId(), cachedTour);
                    }
                }
            }
        }
        Log.d(TAG, "nonexpired after replacing " + mCache.size());
        persist();
    }

    public synchronized void remove(Tour tour) {
        if (mCache.containsKey(tour.getTourId())) {
            mCache.remove(tour.getTourId());
        }
        persist();
    }

    /**
     * NF tours are never cached, but the file is still rewritten. Because getTourStateInd never
     * returns null, the equals call cannot fail on the state.
     */
    public synchronized void saveTour(Tour tour) {
        if (tour != null) {
            if (!tour.getTourStateInd().equals(Tour.TourStateIndicator.NF)) {
                tour.setExpiration(System.currentTimeMillis() + getTourExpirationPeriod());
                mCache.put(tour.getTourId(), tour);
            }
        }
        final String json = getGson().toJson(getNonExpiredTours());
        new FileWriterTask(mContext, FILE_NAME, json).execute();
    }

    /**
     * Converts the aging hours to milliseconds; 12 hours give 43,200,000 ms.
     */
    private long getTourExpirationPeriod() {
        return TimeUnit.HOURS.toMillis(Prefs.getTourAging());
    }

    public void persist() {
        final String json = getGson().toJson(getNonExpiredTours());
        new FileWriterTask(mContext, FILE_NAME, json).execute();
    }

    /**
     * An empty result goes to onFailure with code -1 instead of an empty list.
     */
    public synchronized void getData(ResponseCallback<ArrayList<Tour>> listener) {
        ArrayList<Tour> tours = getNonExpiredTours();
        Log.d(TAG, "Current tours " + mGson.toJson(tours));
        if (!tours.isEmpty()) {
            listener.onResponse(tours);
        } else {
            listener.onFailure(-1, "No tours added");
        }
    }

    public ArrayList<Tour> getData() {
        return this.getNonExpiredTours();
    }

    /**
     * Tours read from the file keep the expiration they were saved with, so a saved tour whose
     * stamp has passed is dropped on the first read. Any failure, including unreadable JSON, is
     * only logged.
     */
    private void loadData() {
        try {
            File file = new File(mContext.getFilesDir(), FILE_NAME);
            if (file.exists()) {
                final Tour[] tours;
                try (FileReader reader = new FileReader(file)) {
                    tours = getGson().fromJson(reader, Tour[].class);
                }
                // An empty file parses to null, so this guard also covers the file created below.
                if (tours != null && tours.length > 0) {
                    convertListToMap(Arrays.asList(tours));
                }
            } else if (!file.exists()) {
                file.createNewFile();
                mData = null;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * Renews every surviving tour to now plus the period, offset by its list index in
     * milliseconds. The index order follows the map's iteration order. It does not write the file.
     */
    public synchronized void refreshData() {
        ArrayList<Tour> tours = getNonExpiredTours();
        mCache.clear();
        long expiration = System.currentTimeMillis() + getTourExpirationPeriod();
        for (int i = 0; i < tours.size(); i++) {
            Tour tour = tours.get(i);
            tour.setExpiration(expiration + i);
            mCache.put(tour.getTourId(), tour);
        }
        Log.d(TAG, "refreshed " + tours.size() + " tours");
        Log.d(TAG, "new expiration time " + new Date(expiration).toString());
    }

    /**
     * Builds a Gson with the Date deserializer for slotDate; the plain mGson field is used only
     * for log output.
     */
    private Gson getGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        return gsonBuilder.create();
    }

    @Override
    public void reloadData() {
        loadData();
    }

    /**
     * A tour stays only while its expiration is strictly later than the current time. Expired
     * entries are removed from mCache during this pass, which ConcurrentHashMap allows while
     * iterating.
     */
    private synchronized ArrayList<Tour> getNonExpiredTours() {
        ArrayList<Tour> tours = new ArrayList<>();
        for (Map.Entry<String, Tour> entry : mCache.entrySet()) {
            if (entry.getValue().getExpiration() > System.currentTimeMillis()) {
                tours.add(entry.getValue());
            } else {
                mCache.remove(entry.getKey());
            }
        }
        return tours;
    }

    /**
     * A later tour in the list overwrites an earlier one with the same tour id.
     */
    private synchronized void convertListToMap(List<Tour> list) {
        for (Tour t : list) {
            mCache.put(t.getTourId(), t);
        }
    }

    /**
     * Clears the cache, then writes an empty list to the file.
     */
    public void purge() {
        this.mCache.clear();
        persist();
    }
}
