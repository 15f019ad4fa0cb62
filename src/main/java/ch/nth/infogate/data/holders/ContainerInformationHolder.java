/*
 * Caches container details per container, read from JSON array files in a "cinfo" folder under the
 * app's files directory. loadData maps each file to a key made from its upper-cased name without
 * the extension, and that key is the location id followed by the container id. getKeys,
 * getDataByContainerId and removeContainerDetails rebuild or strip that location prefix to reach
 * the entries. removeContainerDetails drops both the map entry and the file behind it.
 */
package ch.nth.infogate.data.holders;

import android.content.Context;
import android.text.TextUtils;

import ch.nth.infogate.data.ContainerDetails;
import ch.nth.trucker.utils.DateDeserializer;
import ch.nth.infogate.utils.InfogateUtils;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ContainerInformationHolder implements BaseDataHolder {
    public static final String FILE_NAME_FORMAT = "%s.txt";
    /**
     * Slashes on both sides are needed because this is string-concatenated to getFilesDir(), not
     * joined as a path.
     */
    public static final String DIRECTORY_NAME = "/cinfo/";

    private static ContainerInformationHolder sInstance;
    private Context mContext;
    /**
     * Keys are upper-case in Locale.US so the lookups below match regardless of the case callers
     * use.
     */
    private HashMap<String, List<ContainerDetails>> mContainerInfoList = new HashMap<>();

    private ContainerInformationHolder(Context context) {
        this.mContext = context.getApplicationContext();
        loadData();
    }

    public static ContainerInformationHolder getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ContainerInformationHolder.class) {
                if (sInstance == null) {
                    sInstance = new ContainerInformationHolder(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Entries are added or overwritten but never cleared here, so an entry stays in the map after
     * its file is gone until removeContainerDetails drops it.
     */
    private void loadData() {
        try {
            File directory = new File(mContext.getFilesDir() + DIRECTORY_NAME);
            File[] listFiles = directory.listFiles();

            // listFiles returns null when the folder does not exist yet, meaning nothing has been
            // saved.
            if (listFiles == null) {
                return;
            }

            for (int i = 0; i < listFiles.length; i++) {
                File file = new File(listFiles[i].getAbsolutePath());
                if (file.exists()) {
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(Date.class, new DateDeserializer());
                    // One exception in any file ends the loop through the catch below, so files
                    // after it are not loaded.
                    FileReader reader = new FileReader(file);
                    ContainerDetails[] cInfoArray = builder.create().fromJson(reader, ContainerDetails[].class);

                    // Example: "loc1abcu1234567.txt" becomes the key "LOC1ABCU1234567". A name
                    // without a dot gives -1 here and substring throws.
                    int extPosition = file.getName().lastIndexOf(".");
                    String key = file.getName().substring(0, extPosition)
                            .toUpperCase(Locale.US);

                    mContainerInfoList.put(key, Arrays.asList(cInfoArray));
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
     * Returns the container ids stored for a location by stripping the location prefix. Example:
     * locationId "loc1" and key "LOC1ABCU1234567" yield "ABCU1234567". An empty locationId gives
     * an empty set.
     */
    public Set<String> getKeys(String locationId) {
        final Set<String> keys = new HashSet<>();

        if (!TextUtils.isEmpty(locationId)) {
            locationId = locationId.toUpperCase(Locale.US);
            for (String key : mContainerInfoList.keySet()) {
                if (key.startsWith(locationId)) {
                    key = key.substring(locationId.length());
                    keys.add(key);
                }
            }
        }

        return keys;
    }

    /**
     * Returns null when either id is empty or when nothing is cached under the combined key.
     */
    public List<ContainerDetails> getDataByContainerId(String locationId, String containerId) {
        if (!TextUtils.isEmpty(locationId) && !TextUtils.isEmpty(containerId)) {
            containerId = locationId + containerId;
            containerId = containerId.toUpperCase(Locale.US);
            return mContainerInfoList.get(containerId);
        }

        return null;
    }

    /**
     * Does nothing unless the combined key is in the map.
     */
    public void removeContainerDetails(String locationId, String containerId) {
        if (!TextUtils.isEmpty(locationId) && !TextUtils.isEmpty(containerId)) {
            containerId = locationId + containerId;
            containerId = containerId.toUpperCase(Locale.US);
            if (mContainerInfoList.containsKey(containerId)) {
                mContainerInfoList.remove(containerId);

                try {
                    // The file name is rebuilt from the upper-cased key, e.g.
                    // "LOC1ABCU1234567.txt".
                    String fileName = String.format(FILE_NAME_FORMAT, containerId);
                    File file = new File(mContext.getFilesDir() + DIRECTORY_NAME, fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                    InfogateUtils.doLogException(e);
                }
            }
        }
    }
}
