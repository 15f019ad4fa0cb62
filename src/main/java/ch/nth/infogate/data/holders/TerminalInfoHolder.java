/*
 * Keeps one holder per location id, each with terminal information parsed from that location's
 * JSON file. getInstance creates and caches the holder on the first request for an id. reloadData
 * parses the same file again into the same instance.
 */
package ch.nth.infogate.data.holders;

import android.content.Context;
import android.util.Log;

import ch.nth.infogate.data.TerminalInfo;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TerminalInfoHolder implements BaseDataHolder {
    /**
     * Example: location "loc1" reads "terminal_info_loc1.txt".
     */
    public static final String FILE_NAME_FORMAT = "terminal_info_%1$s.txt";
    private static final String TAG = "TerminalInfoHolder";

    /**
     * Cache of holders keyed by location id, filled only inside getInstance.
     */
    private static final Map<String, TerminalInfoHolder> sInstances = new HashMap<>();

    private static TerminalInfoHolder sInstance;
    private Context mContext;
    private String mLocationId;
    private List<TerminalInfo> mTerminalInfo = new ArrayList<>();

    private TerminalInfoHolder(Context context, String locationId) {
        this.mContext = context.getApplicationContext();
        this.mLocationId = locationId;
        loadData();
    }

    /**
     * The repeated containsKey check inside the lock ensures at most one holder is created per id.
     */
    public static TerminalInfoHolder getInstance(Context context, String locationId) {
        if (sInstances.containsKey(locationId) == false) {
            synchronized (TerminalInfoHolder.class) {
                if (sInstances.containsKey(locationId) == false) {
                    sInstances.put(locationId, new TerminalInfoHolder(context, locationId));
                }
            }
        }
        return sInstances.get(locationId);
    }

    /**
     * Parses with a plain Gson, with no Date adapter. A missing file leaves the previous list.
     */
    private void loadData() {
        Gson gson = new Gson();
        try {
            String fileName = String.format(FILE_NAME_FORMAT, mLocationId);
            File file = new File(mContext.getFilesDir(), fileName);
            Log.d(TAG, "loadData: from " + file.getAbsolutePath());
            if (file.exists()) {
                // try-with-resources closes the reader whether or not parsing succeeds.
                try (FileReader reader = new FileReader(file)) {
                    TerminalInfo[] array = gson.fromJson(reader, TerminalInfo[].class);
                    mTerminalInfo = Arrays.asList(array);
                }
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so getData keeps returning the last good list.
            Log.e(TAG, "loadData: failed", e);
        }
    }

    @Override
    public void reloadData() {
        loadData();
    }

    public List<TerminalInfo> getData() {
        return mTerminalInfo;
    }
}
