/*
 * Loads Translation entries from translations.json into a code-to-text map and answers lookups
 * through get. The copy in the app's files directory is preferred; a missing, unreadable or empty
 * copy makes it read the bundled asset instead, and reloadData runs the same sequence. A single
 * lazily created instance holds the application context.
 */
package ch.nth.eurogate.common.data.translations;

import android.content.Context;
import android.util.Log;

import ch.nth.eurogate.common.data.BaseDataHolder;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranslationsHolder implements BaseDataHolder {

    public static final String FILE_NAME = "translations.json";

    private static final String TAG = "TranslationsHolder";

    private static TranslationsHolder sInstance;
    private List<Translation> mList = new ArrayList<>();
    private Map<String, String> mHashMap = new HashMap<>();
    private Context mContext;


    private TranslationsHolder(Context context) {
        mContext = context.getApplicationContext();
        loadData();
    }

    public static TranslationsHolder getInstance(Context context) {
        if (sInstance == null) {
            // Only the first caller's context is used; later calls ignore their argument.
            synchronized (Translation.class) {
                if (sInstance == null) {
                    sInstance = new TranslationsHolder(context);
                }
            }
        }
        return sInstance;
    }

    private void loadData() {
        try {
            File file = new File(mContext.getFilesDir(), FILE_NAME);
            if (!file.exists()) {
                throw new Exception("File doesn't exist!");
            }

            Gson gson = new Gson();
            // A JSON null makes Arrays.asList throw and an empty array fails the check below; both
            // end in the asset read.
            mList = Arrays.asList(gson.fromJson(new FileReader(file), Translation[].class));
            convertListToMap();
            if (mList == null || mList.isEmpty()) {
                throw new Exception("Could not deserialize data!");
            }
        } catch (Exception e) {
            Log.e(TAG, "loadData: file does not exist", e);
            loadDataFromAssets();
        }
    }

    private void loadDataFromAssets() {
        try {

            Gson gson = new Gson();
            InputStream inputStream = mContext.getAssets().open(FILE_NAME);
            Translation[] translations = gson.fromJson(new InputStreamReader(inputStream), Translation[].class);
            System.out.println("loaded translations " + translations);
            mList = Arrays.asList(translations);
            convertListToMap();
        } catch (Exception e) {
            // If the asset read fails too, earlier data stays, which is an empty map on first
            // load.
            Log.e(TAG, "loadDataFromAssets: exception", e);
        }
    }

    /**
     * Only adds entries, so codes from an earlier load survive a reload that lacks them; a
     * duplicate code keeps the text of its last occurrence.
     */
    private void convertListToMap() {
        for (Translation translation : mList) {
            mHashMap.put(translation.getCode(), translation.getTranslation());
        }
    }

    @Override
    public void reloadData() {
        loadData();
    }

    private Map<String, String> getHashMap() {
        return mHashMap;
    }

    /**
     * Returns null for an unknown code and for a code whose text was null, so callers cannot tell
     * the two apart.
     */
    public String get(String key) {
        if (mHashMap != null && mHashMap.containsKey(key)) {
            return mHashMap.get(key);
        }
        return null;
    }


}
