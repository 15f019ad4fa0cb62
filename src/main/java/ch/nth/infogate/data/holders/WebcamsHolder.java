/*
 * Keeps one holder per location id, each with the webcams parsed from that location's JSON file.
 * Dates are read through a registered DateDeserializer. The first getInstance call for an id
 * builds and caches the holder. After that, the data changes only through reloadData.
 */
package ch.nth.infogate.data.holders;

import android.content.Context;

import ch.nth.infogate.data.Webcam;
import ch.nth.trucker.utils.DateDeserializer;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebcamsHolder implements BaseDataHolder {
    /**
     * Example: location "loc1" reads "webcams_loc1.txt".
     */
    public static final String FILE_NAME_FORMAT = "webcams_%1$s.txt";

    /**
     * Cache of holders keyed by location id.
     */
    private static final Map<String, WebcamsHolder> sInstances = new HashMap<>();
    private static WebcamsHolder sInstance;

    private Context mContext;
    private List<Webcam> mData = new ArrayList<>();
    private String mLocationId;

    private WebcamsHolder(Context context, String locationId) {
        this.mContext = context.getApplicationContext();
        this.mLocationId = locationId;
        loadData();
    }

    public static WebcamsHolder getInstance(Context context, String locationId) {
        if (sInstances.containsKey(locationId) == false) {
            // Locks on TerminalInfoHolder.class, so creating a holder here and in
            // TerminalInfoHolder wait on the same monitor.
            synchronized (TerminalInfoHolder.class) {
                if (sInstances.containsKey(locationId) == false) {
                    sInstances.put(locationId, new WebcamsHolder(context, locationId));
                }
            }
        }
        return sInstances.get(locationId);
    }

    /**
     * A missing file or a parse error leaves mData as it was, an empty list before the first
     * successful load.
     */
    private void loadData() {
        try {
            String fileName = String.format(FILE_NAME_FORMAT, mLocationId);
            File file = new File(mContext.getFilesDir(), fileName);
            if (file.exists()) {
                GsonBuilder builder = new GsonBuilder();
                builder.registerTypeAdapter(Date.class, new DateDeserializer());
                try (FileReader reader = new FileReader(file)) {
                    Webcam[] array = builder.create().fromJson(reader, Webcam[].class);
                    mData = Arrays.asList(array);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reloadData() {
        loadData();
    }

    /**
     * After a load this is a fixed-size list from Arrays.asList.
     */
    public List<Webcam> getData() {
        return mData;
    }
}
