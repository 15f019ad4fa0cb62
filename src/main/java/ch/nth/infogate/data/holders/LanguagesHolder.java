/*
 * Holds the list of available languages. It is read from languages.txt in the files directory, and
 * if that fails, from the asset of the same name bundled with the app. Creation and reloadData
 * both take this file-then-assets path.
 */
package ch.nth.infogate.data.holders;

import android.content.Context;

import ch.nth.eurogate.common.data.languages.Language;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LanguagesHolder implements BaseDataHolder {
    public static final String FILE_NAME = "languages.txt";

    private static LanguagesHolder sInstance;
    private Context mContext;
    private List<Language> mData = new ArrayList<>();

    private LanguagesHolder(Context context) {
        this.mContext = context.getApplicationContext();
        loadData();
    }

    public static LanguagesHolder getInstance(Context context) {
        if (sInstance == null) {
            // Double-checked creation locked on Language.class.
            synchronized (Language.class) {
                if (sInstance == null) {
                    sInstance = new LanguagesHolder(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Any failure falls through to the asset copy, including the deliberate throw for a missing
     * file and a parse error.
     */
    private void loadData() {
        Gson gson = new Gson();
        try {
            File file = new File(mContext.getFilesDir(), FILE_NAME);

            if (!file.exists()) {
                throw new Exception("File doesn't exist!");
            }

            Language[] list = gson.fromJson(new FileReader(file), Language[].class);
            mData = Arrays.asList(list);
        } catch (Exception e) {
            e.printStackTrace();
            loadDataFromAssets();
        }
    }

    /**
     * If this also fails, mData keeps its previous value, which is an empty list before the first
     * successful load.
     */
    private void loadDataFromAssets() {
        try {
            Gson gson = new Gson();
            InputStream ims = mContext.getAssets().open(FILE_NAME);
            Language[] list = gson.fromJson(new InputStreamReader(ims), Language[].class);
            mData = Arrays.asList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reloadData() {
        loadData();
    }

    /**
     * The list comes from Arrays.asList after a load, so it is fixed-size and add or remove throw.
     */
    public List<Language> getData() {
        return mData;
    }
}
