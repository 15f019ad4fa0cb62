/*
 * Loads Language entries from languages.json and serves them as a list plus an id-to-name map. The
 * copy in the app's files directory is preferred, and a missing, unreadable or empty copy makes it
 * read the bundled asset instead; reloadData repeats the same sequence. One shared instance is
 * created lazily and keeps the application context.
 */
package ch.nth.eurogate.common.data.languages;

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

public class LanguagesHolder implements BaseDataHolder {

    public static final String FILE_NAME = "languages.json";

    private static final String TAG = "LanguagesHolder";

    private static LanguagesHolder sInstance;
    private List<Language> mList = new ArrayList<>();
    private Map<String, String> mHashMap = new HashMap<>();
    private Context mContext;


    private LanguagesHolder(Context context) {
        mContext = context.getApplicationContext();
        loadData();
    }

    public static LanguagesHolder getInstance(Context context) {
        if (sInstance == null) {
            // Only the first caller's context is used; later calls ignore their argument.
            synchronized (Language.class) {
                if (sInstance == null) {
                    sInstance = new LanguagesHolder(context);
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
            try (FileReader reader = new FileReader(file)) {
                // Arrays.asList gives a fixed-size list, and a JSON null makes it throw, which
                // also leads to the asset fallback.
                mList = Arrays.asList(gson.fromJson(reader, Language[].class));
            }
            convertListToMap();
            // An empty array passes through convertListToMap without effect and then triggers the
            // asset read.
            if (mList == null || mList.isEmpty()) {
                throw new Exception("Could not deserialize data!");
            }
        } catch (Exception e) {
            Log.e(TAG, "loadData: exception", e);
            loadDataFromAssets();
        }
    }

    private void loadDataFromAssets() {
        try {
            Gson gson = new Gson();
            try (InputStream inputStream = mContext.getAssets().open(FILE_NAME)) {
                mList = Arrays.asList(gson.fromJson(new InputStreamReader(inputStream), Language[].class));
            }
            convertListToMap();
        } catch (Exception e) {
            // If the asset read fails too, the fields keep what an earlier load left, which is an
            // empty list and map on first load.
            Log.e(TAG, "loadDataFromAssets: exception", e);
        }
    }

    /**
     * Entries are put and never removed, so after a reload ids missing from the new data still
     * resolve to their earlier names; a repeated id keeps its last name.
     */
    private void convertListToMap() {
        for (Language language : mList) {
            mHashMap.put(language.getLanguageId(), language.getName());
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
     * Returns null both for unknown ids and for ids whose name was null.
     */
    public String get(String key) {
        if (mHashMap != null && mHashMap.containsKey(key)) {
            return mHashMap.get(key);
        }
        return null;
    }

    public List<Language> getData() {
        return mList;
    }

    /**
     * Native names in the same order as getData, so an index here matches the Language at that
     * index.
     */
    public List<String> getTitleList() {
        List<String> titleList = new ArrayList<>();
        for (Language entry : mList) {
            titleList.add(entry.getNativeName());
        }
        return titleList;
    }

}
