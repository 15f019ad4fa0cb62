/*
 * Runs one HTTP GET on a background thread and reports its status code to a
 * GenericGetResponseListener on the main thread. doInBackground sends the request with any extra
 * headers. On status 200, 201 or 204 it copies the body into the destination file, if one was set.
 * onPostExecute passes the code to InfogateUtils.checkSuccessfulResponse to choose between
 * onSuccess and onResponseError. The headers and destination file must be in place before
 * execute(), because the background thread reads them. Network and file failures yield -1.
 */
package ch.nth.infogate.async.base;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import ch.nth.infogate.interfaces.GenericGetResponseListener;
import ch.nth.infogate.utils.InfogateUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;

/**
 * AsyncTask which executes a GET request
 */
public class HttpGetAsyncTask extends AsyncTask<Void, Void, Integer> {

    private static final String TAG = "HttpGetAsyncTask";
    /**
     * Size in bytes of both the read chunk and the input stream buffer used when copying the body
     * to the file.
     */
    private static final int BUFFER_SIZE = 2048;
    private Context mContext;
    private String mUrl;
    private GenericGetResponseListener mListener;
    /**
     * When this is null the body is neither read nor saved, and only the status code is reported.
     */
    private File mDestinationFile;
    /**
     * These are applied after the fixed Content-Type header, so an entry with that key replaces
     * it.
     */
    private Map<String, String> mHeaders;

    /**
     * Without a header map mHeaders stays null and no extra headers are sent.
     */
    public HttpGetAsyncTask(Context context, String url, GenericGetResponseListener listener) {
        mContext = context;
        mListener = listener;
        mUrl = url;

    }

    public HttpGetAsyncTask(Context context, String url, Map<String, String> headers, GenericGetResponseListener listener) {
        this(context, url, listener);
        mHeaders = headers;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Stays -1 when the request fails, and is set back to -1 when the body fails.
        Integer responseCode = -1;
        try {
            URL url = new URL(mUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // Both timeouts are in milliseconds: 250000 ms is 250 seconds, or four minutes and ten
            // seconds.
            urlConnection.setConnectTimeout(250000);
            urlConnection.setReadTimeout(250000);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty("Content-Type", "application/json");

            // set request headers
            if (mHeaders != null && !mHeaders.isEmpty()) {
                for (Map.Entry<String, String> currentHeader : mHeaders.entrySet()) {
                    // setRequestProperty replaces any earlier value for the same key. It has to
                    // run before connect(); calling it afterwards throws IllegalStateException.
                    urlConnection.setRequestProperty(currentHeader.getKey(), currentHeader.getValue());
                }
            }

            // No method is ever set, so getRequestMethod reports the default "GET".
            Log.d(TAG, "request " + urlConnection.getRequestMethod() + " " + mUrl);
            urlConnection.connect();

            // Checks the server response for "success"
            responseCode = urlConnection.getResponseCode();
            Log.d(TAG, "The responseCode is: " + responseCode);

            // Only 200, 201 and 204 go on to read the body. Any other code, for example 404, is
            // returned straight away without touching the body or the file.
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_CREATED && responseCode != HttpURLConnection.HTTP_NO_CONTENT) {
                // error in request
                return responseCode;
            }

            InputStream in = urlConnection.getInputStream();

            if (mDestinationFile != null) {
                Log.d(TAG, "savingData to" + mDestinationFile.getAbsolutePath());

                if (!mDestinationFile.exists()) {
                    mDestinationFile.createNewFile();
                }
                byte data[] = new byte[BUFFER_SIZE];
                int count;

                BufferedInputStream bufferedInputStream = new BufferedInputStream(in, BUFFER_SIZE);
                // FileOutputStream truncates an existing file, so a repeated download overwrites
                // the old content instead of appending to it.
                OutputStream fileOutputStream = new BufferedOutputStream(new FileOutputStream(mDestinationFile));

                // Copies until read returns -1 at end of stream. For example, a 5000-byte body is
                // written in chunks of 2048, 2048 and 904 bytes.
                while ((count = bufferedInputStream.read(data, 0, BUFFER_SIZE)) != -1) {
                    fileOutputStream.write(data, 0, count);
                }

                fileOutputStream.flush();
                // A failure while closing is only logged and does not change the returned code.
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    Log.e(TAG, "doInBackground: " + e.getClass().getSimpleName(), e);
                }
                try {
                    bufferedInputStream.close();
                } catch (Exception e) {
                    Log.e(TAG, "doInBackground: " + e.getClass().getSimpleName(), e);
                }
            }

        } catch (UnknownHostException e) {
            // Raised while connecting, before responseCode is assigned, so the result stays -1.
            Log.e(TAG, "doInBackground: UnknownHostException", e);
        } catch (MalformedURLException e) {
            // Raised by new URL(mUrl) before any network work is done, so the result stays -1.
            Log.e(TAG, "doInBackground: MalformedURLException ", e);
        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so its catch must come first. It
            // can occur after a success status has been read.
            Log.e(TAG, "doInBackground: FileNotFoundException ", e);
            responseCode = -1;
        } catch (IOException e) {
            Log.e(TAG, "doInBackground: IOException ", e);
            responseCode = -1;
        }
        // A failure while reading the body or saving the file returns -1, even after a success
        // status, so the listener reports an error instead of a partial file.
        return responseCode;
    }

    @Override
    protected void onPostExecute(Integer responseCode) {
        super.onPostExecute(responseCode);
        // With a null listener the result is simply dropped.
        if (mListener != null) {

            if (InfogateUtils.checkSuccessfulResponse(responseCode)) {
                // success
                mListener.onSuccess(responseCode);

            } else {
                mListener.onResponseError(responseCode);
            }
        }
    }

    /**
     * Must be called before execute(); the background thread checks mDestinationFile only once.
     */
    public void setDestinationFile(File file) {
        mDestinationFile = file;
    }

}
