/*
 * Maps translation codes to text. It reads translations.json from the files directory, or the
 * bundled asset when that file is missing or unreadable. Both paths parse a Translation array into
 * mList and then copy it into mHashMap. get looks up a code in that map.
 */
package ch.nth.infogate.data.holders;

import android.content.Context;

import ch.nth.eurogate.common.data.translations.Translation;
import ch.nth.trucker.utils.DateDeserializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class TranslationsHolder implements BaseDataHolder {
    public static final String FILE_NAME = "translations.json";

    private static TranslationsHolder sInstance;
    private Context mContext;
    private List<Translation> mList = new ArrayList<>();
    /**
     * Lookup table built from mList by convertListToMap, code to translated text.
     */
    private Map<String, String> mHashMap = new HashMap<>();

    private TranslationsHolder(Context context) {
        this.mContext = context.getApplicationContext();
        loadData();
    }

    public static TranslationsHolder getInstance(Context context) {
        if (sInstance == null) {
            // Double-checked creation locked on Translation.class.
            synchronized (Translation.class) {
                if (sInstance == null) {
                    sInstance = new TranslationsHolder(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The file path parses with a DateDeserializer, while the asset path below uses a plain Gson.
     */
    private void loadData() {
        try {
            File file = new File(mContext.getFilesDir(), FILE_NAME);

            // Throwing here routes a missing file into the asset fallback in the catch.
            if (!file.exists()) {
                throw new Exception("File doesn't exist!");
            }

            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(Date.class, new DateDeserializer());
            try (FileReader reader = new FileReader(file)) {
                Translation[] array = builder.create().fromJson(reader, Translation[].class);
                mList = Arrays.asList(array);
            }
            convertListToMap();
        } catch (Exception e) {
            e.printStackTrace();
            loadDataFromAssets();
        }
    }

    /**
     * If the asset also fails, both mList and mHashMap keep their earlier contents.
     */
    private void loadDataFromAssets() {
        try {
            Gson gson = new Gson();
            try (InputStream ims = mContext.getAssets().open(FILE_NAME)) {
                Translation[] array = gson.fromJson(new InputStreamReader(ims), Translation[].class);
                mList = Arrays.asList(array);
            }
            convertListToMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The map is not cleared first, so codes from earlier loads remain. For a code that appears
     * more than once, the later entry wins.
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
     * Returns null for an unknown code, including while nothing has been loaded.
     */
    public String get(String code) {
        if (mHashMap != null && mHashMap.containsKey(code)) {
            return mHashMap.get(code);
        }

        return null;
    }
}
