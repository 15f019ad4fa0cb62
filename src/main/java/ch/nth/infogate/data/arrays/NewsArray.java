package ch.nth.infogate.data.arrays;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ch.nth.infogate.data.NewsItem;

/**
 * Serializable wrapper, so that a news list can be kept in a Bundle.
 */
public class NewsArray implements Serializable {

    private final ArrayList<NewsItem> mData;

    public NewsArray(List<NewsItem> data) {
        mData = new ArrayList<>(data);
    }

    public List<NewsItem> getData() {
        return mData;
    }
}
