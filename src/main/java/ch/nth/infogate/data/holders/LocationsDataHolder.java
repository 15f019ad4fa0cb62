/*
 * Holds the list of locations, read from locations.txt in the files directory or, if it is absent
 * or unreadable, from the bundled asset. After a successful load from either the file or assets
 * through the normal path, it stores the first location as the selection in Prefs when none is
 * saved yet. getFirst, getLocationById and getCurrentLocation look up entries in the loaded list.
 */
package ch.nth.infogate.data.holders;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.infogate.data.Location;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationsDataHolder implements BaseDataHolder {
    public static final String FILE_NAME = "locations.txt";
    private static final String TAG = "LocationsDataHolder";

    private static LocationsDataHolder sInstance;
    private Context mContext;
    /**
     * Starts as an empty list so lookups work before any data is loaded.
     */
    private List<Location> mLocationsList;

    private LocationsDataHolder(Context context) {
        this.mContext = context.getApplicationContext();
        this.mLocationsList = new ArrayList<>();

        loadData();
    }

    public static LocationsDataHolder getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LocationsDataHolder.class) {
                if (sInstance == null) {
                    sInstance = new LocationsDataHolder(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * A missing file goes to the assets and still reaches the default selection step. A parse or
     * read error jumps to the catch, which loads the assets but skips that step.
     */
    private void loadData() {
        Gson gson = new Gson();
        try {
            File file = new File(mContext.getFilesDir(), FILE_NAME);

            if (file.exists()) {
                Location[] array = gson.fromJson(new FileReader(file), Location[].class);
                mLocationsList = Arrays.asList(array);
            } else {
                loadDataFromAssets();
            }

            // Stores the first location only when nothing is selected, so an existing user choice
            // is kept.
            if (TextUtils.isEmpty(Prefs.getSelectedLocationId()) && mLocationsList.size() > 0) {
                Prefs.saveSelectedLocation(mLocationsList.get(0).getLocationId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadDataFromAssets();
        }
    }

    /**
     * If the asset cannot be read, the previous list is kept.
     */
    private void loadDataFromAssets() {
        Log.d(TAG, "loadDataFromAssets() called with: ");
        try {
            Gson gson = new Gson();
            InputStream ims = mContext.getAssets().open(FILE_NAME);
            Location[] array = gson.fromJson(new InputStreamReader(ims), Location[].class);
            System.out.println("loaded locations " + array);
            mLocationsList = Arrays.asList(array);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reloadData() {
        loadData();
    }

    public List<Location> getData() {
        return mLocationsList;
    }

    /**
     * Returns null for an empty list.
     */
    public Location getFirst() {
        if (mLocationsList != null && mLocationsList.size() > 0) {
            return mLocationsList.get(0);
        }

        return null;
    }

    /**
     * Compares ids ignoring case and returns the first match, or null when none matches.
     */
    public Location getLocationById(String locationId) {
        for (Location item : mLocationsList) {
            if (item.getLocationId().equalsIgnoreCase(locationId)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Resolves the id saved in Prefs. An empty id, or an id matching no loaded location, gives
     * null.
     */
    public Location getCurrentLocation(Context context) {
        String locationId = Prefs.getSelectedLocationId();
        if (!TextUtils.isEmpty(locationId)) {
            return getLocationById(locationId);
        }

        return null;
    }
}
