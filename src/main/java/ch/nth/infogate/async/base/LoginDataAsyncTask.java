/*
 * Sends the username and password to the login URL from string resources using HTTP Basic
 * authentication on a background thread. It then reports the status code to a
 * LoginResponseListener on the main thread, and the response body is never read. statusCode is
 * written in doInBackground and read in onPostExecute, which AsyncTask runs one after the other.
 * Connectivity is checked in both steps: the listener gets 0 when offline at delivery and -1 when
 * no status could be obtained.
 */
package ch.nth.infogate.async.base;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import ch.nth.infogate.R;
import ch.nth.infogate.interfaces.LoginResponseListener;
import ch.nth.infogate.utils.InfogateUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class LoginDataAsyncTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = "LoginDataAsyncTask";
    /**
     * -1 means no status was received, because the device was offline at the start, the URL was
     * malformed or the connection failed.
     */
    private int statusCode;
    private Context mContext;
    private LoginResponseListener mListener;
    private String mUsername;
    private String mPassword;


    public LoginDataAsyncTask(Context context, LoginResponseListener listener, String username, String password) {
        mContext = context;
        mListener = listener;
        mUsername = username;
        mPassword = password;
    }

    @Override
    protected String doInBackground(Void... params) {
        statusCode = -1;
        if (InfogateUtils.isConnectedToInternet(mContext)) {
            try {
                String urlLogin = mContext.getString(R.string.url_login);
                // Username "a" and password "b" form "a:b", which encodes to "YTpi". NO_WRAP keeps
                // the Base64 output on one line so it fits in a header value.
                String credentials = mUsername + ":" + mPassword;
                String base64EncodedKey = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

                URL url = new URL(urlLogin);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(250000);
                urlConnection.setReadTimeout(250000);
                urlConnection.setDoInput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Authorization", "Basic " + base64EncodedKey);
                urlConnection.setRequestProperty("accepts", "application/eu.eurogate.infogate-mobile-v2+json");
                urlConnection.connect();

                statusCode = urlConnection.getResponseCode();
                Log.d("HTTP", "The statusCode is: " + statusCode);
                switch (statusCode) {
                    case HttpURLConnection.HTTP_OK:
                        break;
                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                        break;
                }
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
        // Connectivity is checked again here. A request that finished while online still reports 0
        // if the device went offline before delivery.
        if (InfogateUtils.isConnectedToInternet(mContext)) {
            if (null != mListener) {
                mListener.getLoginResultCode(statusCode);
            }
        } else {
            if (null != mListener) {
                mListener.getLoginResultCode(0);
            }
        }

    }
}
