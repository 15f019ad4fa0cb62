/*
 * Looks up container details for a location and a query, stores the response in a per-search file
 * under a cinfo folder and then refreshes ContainerInformationHolder. run builds the request,
 * makes sure the folder exists and starts the task with this object as its callback. The holder is
 * reloaded on both outcomes. On success the listener hears after the reload, and on error it hears
 * before the reload.
 */
package ch.nth.infogate.async;

import android.content.Context;

import ch.nth.infogate.R;
import ch.nth.infogate.async.base.DataRetrieveAbstract;
import ch.nth.infogate.async.base.HttpGetAsyncTask;
import ch.nth.infogate.data.holders.ContainerInformationHolder;
import ch.nth.infogate.interfaces.GenericGetResponseListener;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RetrieveContainerDetails extends DataRetrieveAbstract implements GenericGetResponseListener {

    private HttpGetAsyncTask mGetTask;
    private GenericGetResponseListener mListener;
    private Context mContext;
    private File mFile;
    private String mUrl;

    public RetrieveContainerDetails(Context context, String locale, String location, String query, GenericGetResponseListener listener) {
        mContext = context;
        mListener = listener;

        //generate file name for holder
        String fileName = String.format("%s.txt", (location + query).toUpperCase(Locale.US));

        //build path for file
        File fileDir = mContext.getFilesDir();
        String path = fileDir + "/cinfo/";
        // Upper-casing with Locale.US gives the same name on any device locale: location "hh" and
        // query "abcu1234" become filesDir/cinfo/HHABCU1234.txt.
        mFile = new File(path, fileName);
        // The placeholders are filled in order: locale, then location, then query.
        mUrl = String.format(mContext.getString(R.string.url_container_search), locale, location, query);
    }

    @Override
    public void run() {

        Map<String, String> headers = new HashMap<>();
        headers.put("accepts", "application/eu.eurogate.infogate-mobile-v2+json");
        mGetTask = new HttpGetAsyncTask(mContext, mUrl, headers, this);
        mGetTask.setDestinationFile(mFile);
        // This must run before execute so the cinfo directory exists when the task uses mFile.
        createDirIfNotExist();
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
        loadData();
    }

    public void loadData() {
        ContainerInformationHolder.getInstance(mContext).reloadData();
    }

    /**
     * Creates filesDir/cinfo with any missing parents, and does nothing if the folder is already
     * there.
     */
    private void createDirIfNotExist() {
        File folder = new File(mContext.getFilesDir(), "/cinfo/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }
}
