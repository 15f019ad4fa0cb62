/*
 * Reads one asset file and hands its stream to a Parser. execute times the read, logs either the
 * duration or the failure, and always returns a Result. On success that Result holds the parsed
 * data; if anything threw, the data is null and the exception is recorded in a SimpleRequestInfo
 * tagged AssetsRequest.
 */
package ch.nth.networking.hauler;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Request that reads and parses a file from the app's assets
 */
public class AssetsRequest extends Request {

    private static final String TAG = "AssetsRequest";

    private final Context mContext;
    private final String mFilePath;

    public static AssetsRequest create(Context context, String path) {
        return new AssetsRequest(context, path);
    }

    private AssetsRequest(Context context, String path) {
        // The application context is kept instead of the caller's context. A null context is
        // stored as is and is rejected only when execute runs.
        mContext = context != null ? context.getApplicationContext() : null;
        mFilePath = path;
    }

    @Override
    public <T> Result<T> execute(Parser<T> parser) {
        T data = null;
        Exception error = null;
        try {
            long start = SystemClock.elapsedRealtime();
            data = requestFromAssets(parser);
            long end = SystemClock.elapsedRealtime();

            HaulerLog.i("[%s] assets request duration - %dms", getPrintableMarker(), (end - start));
        } catch (Exception ex) {
            // Exceptions from the argument checks and from parsing end up here, so execute never
            // throws them to its caller.
            error = ex;
            HaulerLog.exception(ex, "[%s] assets failed", getPrintableMarker());
        }

        Result<T> result = new Result<T>();
        result.setData(data);
        result.addRequestInfo(new SimpleRequestInfo(TAG, error));

        return result;
    }

    private <T> T requestFromAssets(Parser<T> parser) throws Exception {
        if (mContext == null) {
            throw new IllegalArgumentException("context == null");
        }

        if (parser == null) {
            throw new IllegalArgumentException("parser == null");
        }

        if (TextUtils.isEmpty(mFilePath)) {
            throw new IllegalArgumentException("path == null");
        }

        // The stream is closed in finally whether or not parsing succeeds. A failing close is
        // ignored so it cannot replace the parse result or the parse exception.
        InputStream in = null;
        try {
            in = mContext.getAssets().open(mFilePath);
            return parser.parse(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
