/*
 * Runs one HTTPS request on an AsyncTask background thread and hands the outcome to a
 * ResponseCallback on the UI thread. All setters, usually called by HttpTaskBuilder, must run
 * before execute(). doInBackground then builds the request, serialises the body with Gson, reads
 * the response as UTF-8 text and can copy it to an app file. It stores the status in responseCode,
 * which onPostExecute uses to decide between parsing a body with the GsonResponseParser and
 * reporting a failure.
 */
package ch.nth.eurogate.common.http;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;

/**
 * The T execute parameters are never read; the String result is the raw response body.
 */
public class HttpTask<T> extends AsyncTask<T, Void, String> {
    public static final String TAG = HttpTask.class.getSimpleName();


    private Gson mGson = new Gson();

    private String mUrl;

    private Serializable mBody;

    /**
     * Must be set whenever a success status with a non-empty body is possible, since onPostExecute
     * calls it without a null check.
     */
    private GsonResponseParser<T> mParser;

    private Class<T> mClazz;

    private ResponseCallback<T> mCallback;

    private Map<String, String> mHeaders;

    /**
     * Defaults to GET, and a null value is also sent as GET.
     */
    private Method mMethod = Method.GET;

    /**
     * Written on the background thread and read in onPostExecute. It stays 0 when the URL or
     * method is rejected before any status arrives, and becomes 500 on other I/O failures.
     */
    private int responseCode;

    /**
     * Names a file under the context's files directory that receives a copy of a successful body,
     * so mContext is needed whenever this is set.
     */
    private String mFileName;

    private Context mContext;

    public void setFileName(String _fileName) {
        mFileName = _fileName;
    }

    public void setGson(Gson gson) {
        this.mGson = gson;
    }

    public void setResponseParser(GsonResponseParser<T> parser) {
        this.mParser = parser;
    }

    public void setUrl(String _url) {
        mUrl = _url;
    }

    public void setBody(Serializable body) {
        this.mBody = body;
    }

    public void setHeaders(Map<String, String> headers) {
        this.mHeaders = headers;
    }

    public void setCallback(ResponseCallback<T> callback) {
        this.mCallback = callback;
    }

    public void setClass(Class<T> clazz) {
        this.mClazz = clazz;
    }

    public void setMethod(Method method) {
        this.mMethod = method;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    @SafeVarargs
    protected final String doInBackground(T... params) {
        Log.d(TAG, "Active threads " + Thread.activeCount());
        Log.d(TAG, "Is this thread locked ? " + Thread.currentThread() + Thread.interrupted());
        String response = "";

        URL url;
        HttpsURLConnection uc = null;
        InputStream inputStream = null;
        // 250 seconds, applied separately to connecting and to each read.
        int timeout = 250 * 1000;  // 1000 == 1 sec

        try {
            url = new URL (mUrl);

            uc = (HttpsURLConnection) url.openConnection();

            // set timeout
            uc.setConnectTimeout(timeout);
            uc.setReadTimeout(timeout);

            uc.setDoInput(true); // The keyword "setDoInput ()" is set to true indicating that the application intends to read data from the URL Connection.
            uc.setUseCaches(false);
            // Output is enabled only with a body, so bodiless requests send nothing after the
            // headers.
            if (null != mBody) {
                uc.setDoOutput(true);
            }

            if (null == mMethod) {
                uc.setRequestMethod(Method.GET.toString());
            } else {
                uc.setRequestMethod(mMethod.toString());
            }

            // Set before the custom headers, so a Content-Type entry in mHeaders replaces this
            // value.
            uc.setRequestProperty("Content-Type", "application/json");

            // setting header
            if (null != mHeaders && !mHeaders.isEmpty()) {
                Iterator<Map.Entry<String, String>> iterator = this.mHeaders.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    uc.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            Log.d(TAG, "request " + uc.getRequestMethod() + " " +  mUrl);
            // setting body if present
            if (null != mBody) {
                String json = mGson.toJson(mBody);
                Log.d(TAG, "Posting data " + json);
                OutputStreamWriter osw = new OutputStreamWriter(uc.getOutputStream());
                osw.write(json);
                osw.flush();
                osw.close();
            }


            // Starts the request for calls without a body and has no effect once writing the body
            // has connected.
            uc.connect();

            responseCode = uc.getResponseCode();
            Log.d("HTTP", "The responseCode is: " +responseCode);
            // Only 200, 201, 202 and 204 count as success; any other status takes the error-stream
            // branch.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED || responseCode == HttpURLConnection.HTTP_ACCEPTED || responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                inputStream = uc.getInputStream();
                // A 204 reply reads as an empty string, which onPostExecute turns into
                // onResponse(null).
                response = IOUtils.toString(inputStream, "UTF-8");
                if (mFileName != null) {
                    try (FileOutputStream fileStream = getOutputStream()) {
                        IOUtils.write(response, fileStream);
                    }
                }
            } else {
                // getErrorStream can return null when the server sent no body; the resulting
                // exception from IOUtils is caught below, leaving an empty response but keeping
                // the status.
                inputStream = uc.getErrorStream();
                response = IOUtils.toString(inputStream, "UTF-8");
                Log.d("HTTP", "The responseMessage is: " + response);
            }
            // print headers
            for (Map.Entry entry : uc.getHeaderFields().entrySet()) {
                Log.d(TAG, "Header >>> " + entry.getKey() + " : " + entry.getValue());
            }

        } catch (MalformedURLException mal) {
            response = "";
            Log.e(TAG, MalformedURLException.class.getSimpleName(), mal);
        }  catch (ProtocolException proto) {
            response = "";
            Log.e(TAG, ProtocolException.class.getSimpleName(), proto);
        }  catch (IOException io) {
            response = "";
            responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
            Log.e(TAG, IOException.class.getSimpleName(), io);
        } catch (NullPointerException n){
            response = "";
            Log.e(TAG, NullPointerException.class.getSimpleName(), n);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, IOException.class.getSimpleName(), e);
                }
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (null != mCallback) {
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED || responseCode == HttpURLConnection.HTTP_ACCEPTED || responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                // An empty string also arrives with a success status when doInBackground caught a
                // NullPointerException after reading the status, such as while saving the file.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        Log.d(TAG, "server returned" + result);
                        T parsedData = mParser.parseNetworkResponse(result);
                        mCallback.onResponse(parsedData);
                    } catch (JsonSyntaxException jse) {
                        Log.e(TAG, JsonSyntaxException.class.getSimpleName(), jse);
                        // A body that does not parse is a failure, with the status it came with.
                        mCallback.onFailure(responseCode, null);
                    } catch (NullPointerException n) {
                        // A missing parser ends here, and then neither callback method runs.
                        Log.e(TAG, NullPointerException.class.getSimpleName(), n);
                    }
                } else {
                    // connection returned empty, however status 2xx
                    mCallback.onResponse(null);
                }
            } else {
                // The error code is the HTTP status, 500 for I/O failures, or 0 when the URL or
                // method was rejected; no response text is passed.
                mCallback.onFailure(responseCode, null);
            }
        }
    }

    /**
     * Returns null when the name is empty or the file cannot be opened. An existing file is
     * overwritten, and a null mContext throws NullPointerException, which doInBackground catches.
     */
    private FileOutputStream getOutputStream() {
        if (!TextUtils.isEmpty(mFileName)) {
            try {
                return new FileOutputStream(new File(mContext.getFilesDir(), mFileName));
            } catch (FileNotFoundException fnfe) {
                Log.e(TAG, FileNotFoundException.class.getSimpleName(), fnfe);
            }
        }
        return null;
    }

    /**
     * Constant names are passed as they are to setRequestMethod through toString.
     */
    public enum Method {
        GET, POST, PUT, DELETE;
    }
}
