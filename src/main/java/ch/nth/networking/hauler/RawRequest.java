/*
 * Loads a raw Android resource and parses it through the given Parser, timing the call and
 * wrapping data and any exception in a Result with a SimpleRequestInfo tagged "RawRequest". Only
 * the application context is kept, taken from whatever context is passed in.
 */
package ch.nth.networking.hauler;

import android.content.Context;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;

public class RawRequest extends Request {

    private static final String TAG = "RawRequest";

    private final Context mContext;
    private final int mResourceId;

    public static RawRequest create(Context context, int resourceId) {
        return new RawRequest(context, resourceId);
    }

    private RawRequest(Context context, int resourceId) {
        mContext = context != null ? context.getApplicationContext() : null;
        mResourceId = resourceId;
    }

    /**
     * Never throws: validation and parse failures are captured in the request info, and data is
     * left null.
     */
    @Override
    public <T> Result<T> execute(Parser<T> parser) {
        T data = null;
        Exception ex = null;
        try {
            long duration = SystemClock.elapsedRealtime();
            data = requestFromRes(parser);
            duration = SystemClock.elapsedRealtime() - duration;
            HaulerLog.i("[%s] raw request duration - %dms", getPrintableMarker(), duration);
        } catch (Exception eex) {
            ex = eex;
            HaulerLog.exception(ex, "[%s] raw failed", getPrintableMarker());
        }
        Result<T> result = new Result<T>();
        result.setData(data);
        result.addRequestInfo(new SimpleRequestInfo(TAG, ex));
        return result;
    }

    private <T> T requestFromRes(Parser<T> parser) throws Exception {
        if (mContext == null) {
            throw new IllegalArgumentException("context == null");
        }

        if (parser == null) {
            throw new IllegalArgumentException("parser == null");
        }

        // Resource id 0 is rejected up front, as Android never assigns 0 to a resource.
        if (mResourceId == 0) {
            throw new IllegalArgumentException("mResourceId == 0");
        }

        InputStream inputStream = null;
        try {
            inputStream = mContext.getResources().openRawResource(mResourceId);
            // Whatever the parser returns, null included, is passed back unchanged and with no
            // exception recorded.
            return parser.parse(inputStream);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    // ignore, we tried to close
                }
            }
        }
    }

}
