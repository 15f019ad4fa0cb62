/*
 * Process-wide singleton that starts, stops and restarts TourService through one reused intent. It
 * uses startForegroundService on Android O and later and startService before that. It keeps only
 * the application context, so it never retains an activity.
 */
package ch.nth.trucker.tour;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import ch.nth.trucker.tour.data.Tour;

import java.util.ArrayList;

public class TourServiceManager {

    private final Intent mServiceIntent;
    private final Context mContext;
    private static TourServiceManager sTourServiceManager;

    /**
     * The method is synchronized so that concurrent first calls create one instance. The context
     * passed on later calls is ignored.
     */
    public static synchronized TourServiceManager with(Context context) {
        if (sTourServiceManager == null) {
            sTourServiceManager = new TourServiceManager(
                    context.getApplicationContext());
        }

        return sTourServiceManager;
    }

    private TourServiceManager(Context context) {
        this.mContext = context;
        mServiceIntent = new Intent(context, TourService.class);
    }

    public void startTourUpdateService(ArrayList<Tour> tourList) {
        // The extra stays on the reused intent, so later no-argument starts also carry this list.
        mServiceIntent.putExtra("extra_tour_list", tourList);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(mServiceIntent);
        } else {
            mContext.startService(mServiceIntent);
        }
    }

    public void startTourUpdateService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(mServiceIntent);
        } else {
            mContext.startService(mServiceIntent);
        }
    }

    public void stopTourUpdateService() {
        // stopService matches by component, so a fresh intent stops the same service as the stored
        // one.
        mContext.stopService(new Intent(mContext, TourService.class));
    }

    public void restartService(){
        // Stopping first lets onDestroy drop the queued run and reset the startup count. The
        // following start then triggers a fresh immediate update.
        mContext.stopService(new Intent(mContext, TourService.class));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(mServiceIntent);
        } else {
            mContext.startService(mServiceIntent);
        }
    }

}
