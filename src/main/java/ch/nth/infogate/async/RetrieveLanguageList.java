/*
 * Fetches the language list from a fixed URL with no locale into languages.json, then reloads the
 * shared LanguagesHolder and passes the result to the optional listener. run starts an
 * HttpGetAsyncTask that reports back to this object. The holder is reloaded on success and on
 * error alike: before the listener on success, after it on error.
 */
package ch.nth.infogate.async;

import android.content.Context;

import ch.nth.eurogate.common.data.languages.LanguagesHolder;
import ch.nth.infogate.R;
import ch.nth.infogate.async.base.DataRetrieveAbstract;
import ch.nth.infogate.async.base.HttpGetAsyncTask;
import ch.nth.infogate.interfaces.GenericGetResponseListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RetrieveLanguageList extends DataRetrieveAbstract implements GenericGetResponseListener {

    private HttpGetAsyncTask mGetTask;
    private GenericGetResponseListener mListener;
    private Context mContext;
    private File mFile;
    private String mUrl;

    public RetrieveLanguageList(Context context, GenericGetResponseListener listener) {
        mContext = context;
        mListener = listener;

        mFile = new File(mContext.getFilesDir(), "languages.json");
        mUrl = mContext.getString(R.string.url_languages);
    }

    @Override
    public void run() {
        Map<String, String> headers = new HashMap<>();
        headers.put("accepts", "application/eu.eurogate.infogate-mobile-v2+json");

        // This object is the callback, so the task's result comes back through onSuccess or
        // onResponseError.
        mGetTask = new HttpGetAsyncTask(mContext, mUrl, headers, this);
        mGetTask.setDestinationFile(mFile);
        mGetTask.execute();
    }

    @Override
    public void onSuccess(int status) {
        // The reload comes first so the listener sees the new languages.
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
        // This runs even when the request failed, so the holder is still refreshed.
        loadData();
    }

    public void loadData() {
        LanguagesHolder.getInstance(mContext).reloadData();
    }
}
