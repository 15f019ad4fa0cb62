/*
 * Calls the logout URL from string resources on a background thread and passes the HTTP status
 * code to a LogoutResponseListener on the main thread. No credentials are sent and the body is
 * never read. statusCode starts at -1 and is set from the response. onPostExecute reports 0
 * instead whenever InfogateUtils.isConnectedToInternet returns false at delivery time.
 */
package ch.nth.infogate.async.base;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import ch.nth.infogate.R;
import ch.nth.infogate.interfaces.LogoutResponseListener;
import ch.nth.infogate.utils.InfogateUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class LogoutDataAsyncTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = "LoginDataAsyncTask";
    /**
     * Written on the background thread and read in onPostExecute. It stays -1 if the device was
     * offline at the start or if the URL or the connection failed.
     */
    private int statusCode;
    private Context mContext;
    private LogoutResponseListener mListener;
    private String mUsername;
    private String mPassword;


    public LogoutDataAsyncTask(Context context, LogoutResponseListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        statusCode = -1;
        if (InfogateUtils.isConnectedToInternet(mContext)) {
            try {
                String urlLogout = mContext.getString(R.string.url_logout);

                URL url = new URL(urlLogout);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(250000);
                urlConnection.setReadTimeout(250000);
                urlConnection.setDoInput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("accepts", "application/eu.eurogate.infogate-mobile-v2+json");
                urlConnection.connect();

                statusCode = urlConnection.getResponseCode();
                Log.d("HTTP", "The statusCode is: " + statusCode);
            } catch (MalformedURLException e) {
                Log.e(TAG, "doInBackground: MalformedURLException", e);
            } catch (IOException e) {
                Log.e(TAG, "doInBackground: IOException", e);
            }
        }
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Being offline at delivery overrides any code, and the listener gets 0. A value of -1
        // means the request itself produced no status.
        if (InfogateUtils.isConnectedToInternet(mContext)) {
            if (null != mListener) {
                mListener.getLogoutResultCode(statusCode);
            }
        } else {
            if (null != mListener) {
                mListener.getLogoutResultCode(0);
            }
        }

    }
}
