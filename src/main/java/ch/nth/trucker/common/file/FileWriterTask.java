/*
 * Writes a string to a file in the app's private files directory on a background thread, replacing
 * any earlier content. It then notifies an optional callback on the main thread. IO errors are
 * only logged and never rethrown, so the callback runs even when the write failed.
 */
package ch.nth.trucker.common.file;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileWriterTask extends AsyncTask<Void, Void, Void>
{
    private static final String TAG = "FileWriterTask";

    private final Context mContext;
    private final String mFileName;
    private final String mData;
    private OnWriteCompletedListener mCallback;

    public FileWriterTask(Context context, String fileName, String data)
    {
        // Keeping the application context means the task does not hold on to an activity passed in
        // as the context.
        mContext = context.getApplicationContext();
        mFileName = fileName;
        mData = data;
    }

    public FileWriterTask(Context context, String fileName, String data, OnWriteCompletedListener callback)
    {
        mContext = context.getApplicationContext();
        mFileName = fileName;
        mData = data;
        mCallback = callback;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        Log.d(TAG, "Writting to " + mFileName + " "  + mData);
        File file = new File(mContext.getFilesDir(), mFileName);
        FileWriter writer = null;
        try
        {
            if (!file.exists())
            {
                file.createNewFile();
            }
            // FileWriter without the append flag truncates the file, so afterwards the file holds
            // only mData.
            writer = new FileWriter(file);
            writer.write(mData);
        }
        catch (IOException e)
        {
            Log.e(TAG, e.getMessage(), e);
        }
        finally
        {
            if (writer != null)
            {
                try
                {
                    // The nested try makes close run even if flush throws. A failure in either one
                    // lands in the outer catch and is logged.
                    try
                    {
                        writer.flush();
                    }
                    finally
                    {
                        writer.close();
                    }
                }
                catch (IOException e)
                {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }

        // Errors are never passed on, so onPostExecute runs whether or not the write succeeded.
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        super.onPostExecute(aVoid);
        // The callback is null when the task was built with the three-argument constructor.
        if (mCallback != null)
        {
            mCallback.onWriteCompleted();
        }
    }

    public interface OnWriteCompletedListener
    {
        void onWriteCompleted();
    }
}
