/*
 * Downloads the beacon message for a locale into a private file, reloads the shared
 * BeaconMessageHolder and reports the result to an optional listener. run installs a persistent,
 * accept-all cookie manager and then starts an HttpGetAsyncTask that calls back into this object.
 * After a successful download it may also switch Bluetooth on if the current message asks for it.
 */
package ch.nth.infogate.async;

import android.content.Context;

import ch.nth.eurogate.common.session.PersistentCookieStore;
import ch.nth.infogate.R;
import ch.nth.infogate.async.base.DataRetrieveAbstract;
import ch.nth.infogate.async.base.HttpGetAsyncTask;
import ch.nth.infogate.data.BeaconMessage;
import ch.nth.infogate.data.holders.BeaconMessageHolder;
import ch.nth.infogate.interfaces.GenericGetResponseListener;
import ch.nth.infogate.utils.InfogateUtils;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Map;

public class RetrieveBeaconMessageAsync extends DataRetrieveAbstract implements GenericGetResponseListener {

    private HttpGetAsyncTask mGetTask;
    private GenericGetResponseListener mListener;
    private Context mContext;

    private File mFile;
    private String mUrl;

    public RetrieveBeaconMessageAsync(Context context, String locale, GenericGetResponseListener listener) {
        mContext = context;
        mListener = listener;

        mFile = new File(mContext.getFilesDir(), "beacon_message.txt");
        // The URL resource is a format string, and its single placeholder takes the locale.
        mUrl = String.format(mContext.getString(R.string.url_beacon_message), locale);
    }

    @Override
    public void run() {

        Map<String, String> headers = new HashMap<>();
        headers.put("accepts", "application/eu.eurogate.infogate-mobile-v2+json");

        // This is set before the task starts so the request uses this process-wide handler, and it
        // replaces any default cookie handler installed earlier.
        CookieHandler.setDefault(new CookieManager(new PersistentCookieStore(mContext), CookiePolicy.ACCEPT_ALL));

        // Because this object is passed as the callback, the outcome arrives in onSuccess or
        // onResponseError below.
        mGetTask = new HttpGetAsyncTask(mContext, mUrl, headers, this);
        mGetTask.setDestinationFile(mFile);
        mGetTask.execute();
    }

    @Override
    public void onSuccess(int status) {
        // The holder is reloaded before the listener is notified, so the listener reads fresh
        // data.
        loadData();
        if (mListener != null) {
            mListener.onSuccess(status);
        }

        if (mContext != null) {
            BeaconMessage beaconMessage = BeaconMessageHolder.getInstance(mContext).getData();

            // Bluetooth is touched only when a message exists, is current by the utility's check
            // and carries the force flag while Bluetooth is off. In that case the app also records
            // that it turned Bluetooth on.
            if (beaconMessage != null && InfogateUtils.isBeaconMessageActual(beaconMessage)) {
                if (beaconMessage.isMsgforceBTFlg() && !InfogateUtils.isBluetoothEnabled()) {
                    InfogateUtils.enableBluetooth(true);
                    InfogateUtils.setBluetoothStartedByApp(mContext, true);
                }
            }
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
        BeaconMessageHolder.getInstance(mContext).reloadData();
    }
}
