/*
 * Runs one HTTP call with HttpURLConnection and, depending on its flags, falls back to the disk
 * cache or reads only from it. execute times performNetworkCall, records its exception, response
 * code and error body in a HurlRequestInfo, and asks CacheRequest for the same URL when the
 * network gave no success and no body is set. performNetworkCall must run off the main thread; it
 * buffers the whole response so the same bytes can be parsed and then stored by cacheIfNecessary.
 * Builder holds every setting, and newBuilder copies an existing request back into one for
 * changes.
 */
package ch.nth.networking.hauler;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import ch.nth.networking.hauler.toolbox.ByteArrayBodyWriter;
import ch.nth.networking.hauler.toolbox.StringBodyWriter;
import ch.nth.networking.hauler.toolbox.Transformer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HurlRequest extends Request {

    private final String mUrl;
    private final Map<String, String> mHeaders;
    private final String mRequestMethod;
    private final BodyWriter mBodyWriter;
    private final int mTimeoutMillis;
    private final boolean mCacheOnSuccess;
    private final boolean mCacheFallback;
    private final boolean mUseOnlyCache;
    private final boolean mDumpErrorStream;

    /**
     * Written only by performNetworkCall, so they hold the outcome of the latest call on this
     * instance; mResponseCode stays 0 if the call fails before a status line is read, and
     * mErrorResponse is set only for codes of 400 or more with mDumpErrorStream on.
     */
    private int mResponseCode;
    private String mErrorResponse;

    private HurlRequest(Builder builder) {
        mUrl = builder.mUrl;
        // The request keeps the builder's header map itself, so headers added to the same builder
        // after build() also reach requests already built from it.
        mHeaders = builder.mHeaders;
        mTimeoutMillis = builder.mTimeoutMillis;
        mCacheOnSuccess = builder.mCacheOnSuccess;
        mCacheFallback = builder.mCacheFallback;
        mUseOnlyCache = builder.mUseOnlyCache;
        mDumpErrorStream = builder.mDumpErrorStream;
        mRequestMethod = builder.mRequestMethod;
        mBodyWriter = builder.mBodyWriter;
    }

    @Override
    public <T> Result<T> execute(Parser<T> parser) {
        Result<T> result = new Result<T>();
        // With mUseOnlyCache set, no network attempt is made and no HurlRequestInfo is added; the
        // result is filled only by the cache branch below.
        if (!mUseOnlyCache) {
            Exception ex = null;
            T data = null;
            try {
                long duration = SystemClock.elapsedRealtime();
                data = performNetworkCall(parser);
                duration = SystemClock.elapsedRealtime() - duration;
                HaulerLog.i("[%s] hurl request duration - %dms", getPrintableMarker(), duration);
            } catch (Exception eex) {
                ex = eex;
                HaulerLog.exception(ex, "[%s] network failed", getPrintableMarker());
            }
            // Any exception from the call, including the thrown IOException for a status of 400 or
            // more or a null parse, ends up here, so execute itself does not throw for these.
            result.addRequestInfo(new HurlRequestInfo(ex, mResponseCode, mErrorResponse));
            result.setData(data);
        } else {
            HaulerLog.v("[%s] network - skipping (useOnlyCache is true)", getPrintableMarker());
        }

        // cache can't be used when there's a body
        boolean shouldFallbackToCache =
                (mCacheFallback || mUseOnlyCache)
                        && mBodyWriter == null;
        // Example: mCacheFallback true, no body, server answers 503, so data stays null and the
        // cached entry for mUrl is injected; with mUseOnlyCache true and a body set, neither
        // branch runs and the result stays empty.
        if (!result.isSuccess() && shouldFallbackToCache) {
            if (!mUseOnlyCache) {
                HaulerLog.v("[%s] network - failed, falling back to cache", getPrintableMarker());
            }
            result.inject(CacheRequest.create(mUrl).execute(parser));
        }
        return result;
    }

    private <T> T performNetworkCall(Parser<T> parser) throws Exception {
        // Blocking network I/O is refused on the main looper; the exception is caught by execute
        // like any other failure.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("cannot run on the main thread");
        }

        if (TextUtils.isEmpty(mUrl)) {
            throw new IllegalArgumentException("url empty or null");
        }

        if (parser == null) {
            throw new IllegalArgumentException("parser == null");
        }

        byte[] outBytes = null;
        HttpURLConnection conn = null;
        try {
            HaulerLog.v("[%s] network - initiating call for url - %s", getPrintableMarker(), mUrl);

            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(mTimeoutMillis);
            conn.setReadTimeout(mTimeoutMillis);
            conn.setUseCaches(false);

            // add headers
            if (mHeaders != null) {
                for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    HaulerLog.v("[%s] network - adding header - %s", getPrintableMarker(), key);
                    conn.addRequestProperty(key, value);
                }
            }

            // The method is set before getOutputStream because that call connects, and
            // HttpURLConnection rejects a method change once connected; without a body it is set
            // further down instead.
            boolean methodSet = false;
            if (mBodyWriter != null) {
                conn.setDoOutput(true);
                // A chunk length of 0 makes HttpURLConnection use its default chunk size, so the
                // body length need not be known in advance.
                conn.setChunkedStreamingMode(0);

                if (!TextUtils.isEmpty(mRequestMethod)) {
                    HaulerLog.v("[%s] network - setting request method - %s", getPrintableMarker(), mRequestMethod);
                    methodSet = true;
                    conn.setRequestMethod(mRequestMethod);
                }

                long duration = SystemClock.elapsedRealtime();

                mBodyWriter.writeBody(new BufferedOutputStream(conn.getOutputStream()));

                duration = SystemClock.elapsedRealtime() - duration;
                HaulerLog.v("[%s] network - body write took - %dms", getPrintableMarker(), duration);
            }

            if (!methodSet && !TextUtils.isEmpty(mRequestMethod)) {
                HaulerLog.v("[%s] network - setting request method - %s", getPrintableMarker(), mRequestMethod);
                conn.setRequestMethod(mRequestMethod);
            }

            mResponseCode = conn.getResponseCode();
            // Codes below 400, including 3xx that were not followed, go on to parsing like a
            // success.
            if (mResponseCode >= 400) {
                if (mDumpErrorStream) {
                    try {
                        // Reading the error body is best effort; any failure is swallowed so the
                        // IOException below is still the one reported.
                        mErrorResponse = Transformer.readFullyToString(new BufferedInputStream(conn.getErrorStream()));
                    } catch (Exception ex) {
                        // ignore
                    }
                }

                throw new IOException("invalid response code: " + mResponseCode);
            }

            // read the whole response first, the raw bytes are kept for caching
            outBytes = Transformer.readFully(new BufferedInputStream(conn.getInputStream()));

            // The parser gets an in-memory copy, so a parser that reads only part of the stream
            // does not change what gets cached.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(outBytes);
            T data = parser.parse(inputStream);
            try {
                inputStream.close();
            } catch (IOException ex) {
                // no-op
            }

            // A null parse counts as a failure, which also skips caching and lets execute fall
            // back to the cache.
            if (data == null) {
                throw new IOException("data not successfully retrieved/parsed");
            }

            cacheIfNecessary(outBytes);
            return data;
        } finally {
            if (conn != null) {
                // Runs on success and on every exception path, releasing the connection once the
                // body is fully read or the call fails.
                conn.disconnect();
            }
        }
    }

    /**
     * Stores the raw response bytes under mUrl, the same key execute later passes to CacheRequest;
     * a missing cache or a write error only logs, so a successful network result is never lost
     * because of caching.
     */
    private void cacheIfNecessary(byte[] data) {
        if (mCacheOnSuccess && data != null) {
            DiskCache cache = HurlCache.get();
            if (cache != null) {
                try {
                    cache.put(mUrl, data);
                } catch (IOException ex) {
                    HaulerLog.w("[%s] network - cache write failed", getPrintableMarker());
                }
            } else {
                HaulerLog.w(
                        "[%s] network - data caching requested but cache not set-up... call HurlCache.setup()",
                        getPrintableMarker());
            }
        }
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private String mUrl;
        private Map<String, String> mHeaders;
        private String mRequestMethod;
        private BodyWriter mBodyWriter;
        /**
         * The timeout is applied separately to connecting and to reading, so with 8000 a slow
         * server can take up to 8s for each.
         */
        private int mTimeoutMillis = 8000; // <- default
        private boolean mCacheOnSuccess = true; // <- default
        private boolean mCacheFallback = true; // <- default
        private boolean mUseOnlyCache = false; // <- default
        private boolean mDumpErrorStream = false; // <- default

        public Builder() {
            // setup with defaults
        }

        /**
         * Headers are copied into a new map so changes on this builder leave the source request's
         * headers alone; the BodyWriter instance is shared.
         */
        Builder(HurlRequest request) {
            // setup with existing instance
            mUrl = request.mUrl;
            if (request.mHeaders != null) {
                mHeaders = new HashMap<String, String>(request.mHeaders);
            }
            mTimeoutMillis = request.mTimeoutMillis;
            mCacheOnSuccess = request.mCacheOnSuccess;
            mCacheFallback = request.mCacheFallback;
            mUseOnlyCache = request.mUseOnlyCache;
            mDumpErrorStream = request.mDumpErrorStream;
            mRequestMethod = request.mRequestMethod;
            mBodyWriter = request.mBodyWriter;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setRequestMethod(String requestMethod) {
            mRequestMethod = requestMethod;
            return this;
        }

        public Builder addHeaders(Map<String, String> headers) {
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    addHeader(entry.getKey(), entry.getValue());
                }
            }

            return this;
        }

        public Builder addHeader(String key, String value) {
            // Null or empty keys are dropped silently; a repeated key replaces the earlier value.
            if (!TextUtils.isEmpty(key)) {
                ensureHeaders();
                mHeaders.put(key, value);
            }

            return this;
        }

        public Builder setBody(byte[] data) {
            // A null argument keeps any writer already set; only setBodyWriter(null) removes the
            // body and with it the cache fallback.
            if (data != null) {
                mBodyWriter = new ByteArrayBodyWriter(data);
            }
            return this;
        }

        public Builder setBody(String data) {
            if (data != null) {
                mBodyWriter = new StringBodyWriter(data);
            }
            return this;
        }

        public Builder setBodyWriter(BodyWriter writer) {
            mBodyWriter = writer;
            return this;
        }

        public Builder setTimeoutMillis(int timeoutMillis) {
            mTimeoutMillis = timeoutMillis;
            return this;
        }

        public Builder setCacheOnSuccess(boolean newValue) {
            mCacheOnSuccess = newValue;
            return this;
        }

        public Builder setCacheFallback(boolean newValue) {
            mCacheFallback = newValue;
            return this;
        }

        public Builder setUseOnlyCache(boolean newValue) {
            mUseOnlyCache = newValue;
            return this;
        }

        public Builder setDumpErrorStream(boolean newValue) {
            mDumpErrorStream = newValue;
            return this;
        }

        private void ensureHeaders() {
            if (mHeaders == null) {
                mHeaders = new HashMap<String, String>(4);
            }
        }

        public HurlRequest build() {
            return new HurlRequest(this);
        }
    }

}
