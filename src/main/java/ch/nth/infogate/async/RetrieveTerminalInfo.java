/*
 * Downloads terminal information for one location into a per-location file, then reloads the
 * TerminalInfoHolder for that location and reports to an optional listener. The stored location id
 * lets loadData reach the matching holder instance. run starts an HttpGetAsyncTask with this
 * object as its callback. Both callbacks reload before notifying, so the listener always finds
 * refreshed holder data.
 */
package ch.nth.infogate.async;

import android.content.Context;

import ch.nth.infogate.R;
import ch.nth.infogate.async.base.DataRetrieveAbstract;
import ch.nth.infogate.async.base.HttpGetAsyncTask;
import ch.nth.infogate.data.holders.TerminalInfoHolder;
import ch.nth.infogate.interfaces.GenericGetResponseListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RetrieveTerminalInfo extends DataRetrieveAbstract implements GenericGetResponseListener {

    private HttpGetAsyncTask mGetTask;
    private GenericGetResponseListener mListener;
    private Context mContext;
    private File mFile;
    private String mUrl;

    /**
     * Kept after construction because loadData needs it to pick the holder.
     */
    private String mLocationId;

    public RetrieveTerminalInfo(Context context, String language, String locationId, GenericGetResponseListener listener) {
        mContext = context;
        mListener = listener;

        mLocationId = locationId;
        // A locationId of "12" gives terminal_info_12.txt, so different locations never share a
        // file.
        mFile = new File(mContext.getFilesDir(), String.format("terminal_info_%1$s.txt", locationId));
        // The placeholders are filled in order: language, then location id.
        mUrl = String.format(mContext.getString(R.string.url_terminal_info), language, locationId);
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
        // The reload runs before the listener hears of the failure, as it does on success.
        loadData();
        if (mListener != null) {
            mListener.onResponseError(errorCode);
        }
    }

    public void loadData() {
        // Keyed by the same location id that was used for the file name and the URL.
        TerminalInfoHolder.getInstance(mContext, mLocationId).reloadData();
    }
}
