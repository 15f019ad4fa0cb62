/*
 * Keeps a single BeaconMessage in memory, read from a JSON file in the app's private files
 * directory. The file is parsed once when the instance is created and again on each reloadData.
 * getData returns whatever the last successful parse produced.
 */
package ch.nth.infogate.data.holders;

import android.content.Context;

import ch.nth.infogate.data.BeaconMessage;
import ch.nth.trucker.utils.DateDeserializer;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.util.Date;

public class BeaconMessageHolder implements BaseDataHolder {
    public static final String FILE_NAME = "beacon_message.txt";

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile BeaconMessageHolder sInstance;
    private Context mContext;
    private BeaconMessage mBeaconMessage;

    private BeaconMessageHolder(Context context) {
        // Holds the application context so the singleton does not keep an Activity alive.
        this.mContext = context.getApplicationContext();
        loadData();
    }

    public static BeaconMessageHolder getInstance(Context context) {
        if (sInstance == null) {
            // The lock is NewsListHolder.class, so creating this holder and creating
            // NewsListHolder wait on the same monitor.
            synchronized (NewsListHolder.class) {
                if (sInstance == null) {
                    sInstance = new BeaconMessageHolder(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * A missing file or a failed parse leaves mBeaconMessage as it was, which is null until the
     * first successful load.
     */
    private void loadData() {
        try {
            File file = new File(mContext.getFilesDir(), FILE_NAME);
            if (file.exists()) {
                GsonBuilder builder = new GsonBuilder();
                builder.registerTypeAdapter(Date.class, new DateDeserializer());
                try (FileReader reader = new FileReader(file)) {
                    mBeaconMessage = builder.create().fromJson(reader, BeaconMessage.class);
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
     * May return null when no file has been loaded yet.
     */
    public BeaconMessage getData() {
        return mBeaconMessage;
    }
}
