/*
 * Builds a ProcessTours object from a list of tours off the main thread and hands it to a listener
 * on the main thread. doInBackground does the work through a new ProcessToursHelper, and
 * onPostExecute passes on the result.
 */
package ch.nth.trucker.beacon;

import android.os.AsyncTask;

import ch.nth.trucker.tour.data.ProcessTours;
import ch.nth.trucker.tour.data.ProcessToursHelper;
import ch.nth.trucker.tour.data.ProcessToursHelper.ToursProcessListener;
import ch.nth.trucker.tour.data.Tour;

import java.util.List;

public class GenerateProcessToursObjectAsync extends AsyncTask<Void, Void, ProcessTours>
{
    private List<Tour> mData;
    private ToursProcessListener mListener;

    public GenerateProcessToursObjectAsync(List<Tour> data, ToursProcessListener listener)
    {
        mData = data;
        mListener = listener;
    }

    @Override
    protected ProcessTours doInBackground(Void... params)
    {
        return new ProcessToursHelper().getProcessToursData(mData);
    }

    @Override
    protected void onPostExecute(ProcessTours result)
    {
        // A null listener is allowed, and the computed result is then dropped.
        if (mListener != null)
        {
            mListener.onToursProcessed(result);
        }
    }
}
