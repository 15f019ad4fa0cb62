/*
 * Keeps one holder per location id, each with the sailing list entries parsed from that location's
 * own JSON file. getInstance creates and caches a holder on the first request for an id. Later
 * requests for that id return the cached holder, whose data changes only through reloadData.
 */
package ch.nth.infogate.data.holders;

import android.content.Context;

import ch.nth.infogate.data.SailingList;
import ch.nth.trucker.utils.DateDeserializer;
import ch.nth.infogate.utils.InfogateUtils;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SailingListHolder implements BaseDataHolder {
    /**
     * Example: location "loc1" reads "sailing_list_loc1.txt". A null id formats as
     * "sailing_list_null.txt".
     */
    public static final String FILE_NAME_FORMAT = "sailing_list_%1$s.txt";
    /**
     * Cache of holders keyed by location id; HashMap also accepts a null key.
     */
    private static final Map<String, SailingListHolder> sInstances = new HashMap<>();

    private static SailingListHolder sInstance;
    private Context mContext;
    private String mLocationId;
    private List<SailingList> mSailingList = new ArrayList<>();

    private SailingListHolder(Context context, String locationId) {
        this.mContext = context.getApplicationContext();
        this.mLocationId = locationId;
        loadData();
    }

    /**
     * The second containsKey inside the lock keeps two threads from both creating a holder for the
     * same id.
     */
    public static SailingListHolder getInstance(Context context, String locationId) {
        if (!sInstances.containsKey(locationId)) {
            synchronized (SailingListHolder.class) {
                if (!sInstances.containsKey(locationId)) {
                    sInstances.put(locationId, new SailingListHolder(context, locationId));
                }
            }
        }

        return sInstances.get(locationId);
    }

    /**
     * A missing file or a parse error leaves mSailingList unchanged.
     */
    private void loadData() {
        try {
            String fileName = String.format(FILE_NAME_FORMAT, mLocationId);
            File file = new File(mContext.getFilesDir(), fileName);
            if (file.exists()) {
                GsonBuilder builder = new GsonBuilder();
                // The registered adapter handles the Date fields of each entry.
                builder.registerTypeAdapter(Date.class, new DateDeserializer());
                FileReader reader = new FileReader(file);

                SailingList[] array = builder.create().fromJson(reader, SailingList[].class);
                mSailingList = Arrays.asList(array);
                // Logs the file path and the number of entries parsed.
                InfogateUtils.doLog(" loading data from: " + file.getAbsolutePath() + " " +
                        mSailingList.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reloadData() {
        loadData();
    }

    public List<SailingList> getData() {
        return mSailingList;
    }
}
