/*
 * Downloads the locations list for a locale into locations.txt, reloads LocationsDataHolder and
 * passes the status or error code to an optional listener. run starts an HttpGetAsyncTask with
 * this object as its callback. Unlike most sibling retrievers, the error path also reloads before
 * notifying, so the listener can read refreshed holder data in both cases.
 */
package ch.nth.infogate.async;

import android.content.Context;

import ch.nth.infogate.R;
import ch.nth.infogate.async.base.DataRetrieveAbstract;
import ch.nth.infogate.async.base.HttpGetAsyncTask;
import ch.nth.infogate.data.holders.LocationsDataHolder;
import ch.nth.infogate.interfaces.GenericGetResponseListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RetrieveLocationsList extends DataRetrieveAbstract implements GenericGetResponseListener {

    private HttpGetAsyncTask mGetTask;
    private GenericGetResponseListener mListener;
    private Context mContext;
    private File mFile;
    private String mUrl;

    public RetrieveLocationsList(Context context, String locale, GenericGetResponseListener listener) {
        mContext = context;
        mListener = listener;

        mFile = new File(mContext.getFilesDir(), "locations.txt");
        // The URL resource's single placeholder takes the locale.
        mUrl = String.format(mContext.getString(R.string.url_locations_list), locale);
    }

    @Override
    public void run() {
        Map<String, String> headers = new HashMap<>();
        headers.put("accepts", "application/eu.eurogate.infogate-mobile-v2+json");

        // The task reports back through this object's two callback methods.
        mGetTask = new HttpGetAsyncTask(mContext, mUrl, headers, this);
        mGetTask.setDestinationFile(mFile);
        mGetTask.execute();
    }

    @Override
    public void onSuccess(int status) {
        loadData();
        if (mListener != null) {
            mListener.onSuccess(status);
        }
    }

    @Override
    public void onResponseError(int errorCode) {
        // The holder is reloaded even when the request fails, and before the listener is told.
        loadData();
        if (mListener != null) {
            mListener.onResponseError(errorCode);
        }
    }

    public void loadData() {
        LocationsDataHolder.getInstance(mContext).reloadData();
    }
}
