/*
 * Holds the news items read from news_list.txt in the app's files directory. The file is parsed
 * when the singleton is created and again on each reloadData.
 */
package ch.nth.infogate.data.holders;

import android.content.Context;

import ch.nth.infogate.data.NewsItem;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsListHolder implements BaseDataHolder {
    public static final String FILE_NAME = "news_list.txt";

    private static NewsListHolder sInstance;
    private Context mContext;
    /**
     * Empty until a file is parsed successfully.
     */
    private List<NewsItem> mNewsList = new ArrayList<>();

    private NewsListHolder(Context context) {
        this.mContext = context.getApplicationContext();
        loadData();
    }

    public static NewsListHolder getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NewsListHolder.class) {
                if (sInstance == null) {
                    sInstance = new NewsListHolder(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * A missing file or a parse error leaves the previous list in place, so readers keep seeing
     * the last good data.
     */
    private void loadData() {
        Gson gson = new Gson();
        try {
            File file = new File(mContext.getFilesDir(), FILE_NAME);
            if (file.exists()) {
                NewsItem[] data = gson.fromJson(new FileReader(file), NewsItem[].class);
                mNewsList = Arrays.asList(data);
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
    public List<NewsItem> getData() {
        return mNewsList;
    }
}
