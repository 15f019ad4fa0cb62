/*
 * Downloads the sailing list for one location into a file named after that location, then reloads
 * the SailingListHolder for the same location and reports to an optional listener. The location id
 * is kept so that loadData reaches the matching holder instance. run starts an HttpGetAsyncTask
 * that calls back into this object. Errors reach the listener before the reload, and successes
 * reach it after.
 */
package ch.nth.infogate.async;

import android.content.Context;

import ch.nth.infogate.R;
import ch.nth.infogate.async.base.DataRetrieveAbstract;
import ch.nth.infogate.async.base.HttpGetAsyncTask;
import ch.nth.infogate.data.holders.SailingListHolder;
import ch.nth.infogate.interfaces.GenericGetResponseListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RetrieveSailingList extends DataRetrieveAbstract implements GenericGetResponseListener {

    private HttpGetAsyncTask mGetTask;
    private GenericGetResponseListener mListener;
    private Context mContext;
    private File mFile;
    private String mUrl;

    /**
     * Kept after construction because loadData needs it to pick the holder.
     */
    private String mLocationId;

    public RetrieveSailingList(Context context, String language, String locationId, GenericGetResponseListener listener) {
        mContext = context;
        mListener = listener;

        mLocationId = locationId;
        // A locationId of "12" gives sailing_list_12.txt, so each location has its own file.
        mFile = new File(mContext.getFilesDir(), String.format("sailing_list_%1$s.txt", locationId));
        // The placeholders are filled in order: language, then location id.
        mUrl = String.format(mContext.getString(R.string.url_sailing_list), language, locationId);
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
        // The holder is refreshed even after a failed request.
        loadData();
    }

    public void loadData() {
        // Keyed by the same location id that was used for the file name and the URL.
        SailingListHolder.getInstance(mContext, mLocationId).reloadData();
    }
}
