/*
 * Downloads the news list for a locale into news_list.txt, then reloads NewsListHolder and reports
 * to an optional listener. run sends the request through an HttpGetAsyncTask whose callbacks land
 * in this object. On success the holder reloads before the listener hears of it. On error the
 * listener is told first and the reload follows.
 */
package ch.nth.infogate.async;

import android.content.Context;

import ch.nth.infogate.R;
import ch.nth.infogate.async.base.DataRetrieveAbstract;
import ch.nth.infogate.async.base.HttpGetAsyncTask;
import ch.nth.infogate.data.holders.NewsListHolder;
import ch.nth.infogate.interfaces.GenericGetResponseListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RetrieveNewsList extends DataRetrieveAbstract implements GenericGetResponseListener {

    private HttpGetAsyncTask mGetTask;
    private GenericGetResponseListener mListener;
    private Context mContext;
    private File mFile;
    private String mUrl;

    public RetrieveNewsList(Context context, String locale, GenericGetResponseListener listener) {
        mContext = context;
        mListener = listener;

        mFile = new File(mContext.getFilesDir(), "news_list.txt");
        // The URL resource's single placeholder takes the locale.
        mUrl = String.format(mContext.getString(R.string.url_news_list), locale);
    }

    @Override
    public void run() {

        Map<String, String> headers = new HashMap<>();
        headers.put("accepts", "application/eu.eurogate.infogate-mobile-v2+json");

        mGetTask = new HttpGetAsyncTask(mContext, mUrl, headers, this);
        mGetTask.setDestinationFile(mFile);
        mGetTask.execute();
    }

    @Override
    public void onSuccess(int status) {
        // The reload comes first so the listener reads the new list.
        loadData();
        if (mListener != null) {
            mListener.onSuccess(status);
        }
    }

    @Override
    public void onResponseError(int errorCode) {
        if (mListener != null) {
            mListener.onResponseError(errorCode);
        }
        // This runs after the listener, so inside onResponseError the listener does not yet see
        // the reloaded holder.
        loadData();
    }

    public void loadData() {
        NewsListHolder.getInstance(mContext).reloadData();
    }
}
