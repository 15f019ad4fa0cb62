package ch.nth.networking.hauler;

import android.os.SystemClock;

/**
 * Request that reads and parses the entry HurlCache holds for a url. Like the other requests it
 * does not throw: a missing cache or entry leaves data null and is recorded in SimpleRequestInfo.
 */
public class CacheRequest extends Request {

    private static final String TAG = "CacheRequest";

    private final String mUrl;

    public static CacheRequest create(String url) {
        return new CacheRequest(url);
    }

    private CacheRequest(String url) {
        mUrl = url;
    }

    @Override
    public <T> Result<T> execute(Parser<T> parser) {
        T data = null;
        Exception ex = null;
        try {
            long duration = SystemClock.elapsedRealtime();
            data = requestFromCache(parser);
            duration = SystemClock.elapsedRealtime() - duration;
            HaulerLog.i("[%s] cache request duration - %dms", getPrintableMarker(), duration);
        } catch (Exception eex) {
            ex = eex;
            HaulerLog.exception(ex, "[%s] cache failed", getPrintableMarker());
        }
        Result<T> result = new Result<T>();
        result.setData(data);
        result.addRequestInfo(new SimpleRequestInfo(TAG, ex));
        return result;
    }

    private <T> T requestFromCache(Parser<T> parser) throws Exception {
        if (mUrl == null) {
            throw new IllegalArgumentException("url == null");
        }

        DiskCache cache = HurlCache.get();
        if (cache == null) {
            throw new IllegalStateException("cache not set-up... call HurlCache.setup()");
        }

        // Null when the cache directory is unusable; a missing entry throws.
        return cache.get(mUrl, parser);
    }

}
