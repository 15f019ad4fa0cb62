/*
 * Subclasses read the provider after onCreate has resolved it from the application, and they can
 * show or hide a progress dialog. onPause always hides that dialog, so it never stays up once the
 * activity is paused.
 */
package ch.nth.trucker.common.activities;

import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ch.nth.eurogate.common.fragments.ProgressDialogFragment;
import ch.nth.eurogate.common.utils.UiHelper;
import ch.nth.trucker.TruckerApp;
import ch.nth.trucker.TruckerProvider;

/**
 * Base activity that provides access to the app's provider and a progress dialog.
 *
 */
public class TruckerBaseActivity extends AppCompatActivity
{
    
    /**
     * This lock is static, so every instance of this class and its subclasses shares one monitor.
     * Show and hide calls from any of them are serialized against each other.
     */
    private static final Object lock = new Object();
    private TruckerProvider mProvider;
    private ProgressDialogFragment mProgressFragment;
    
//region Activity lifecycle
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Application app = getApplication();
        
        // If the application is not a TruckerApp, mProvider stays null and getProvider returns
        // null.
        if (app instanceof TruckerApp)
        {
            mProvider = ((TruckerApp) app).getProvider();
        }
    }
    
    public void onPause()
    {
        // The dialog is hidden before super.onPause, while the activity is still in its resumed
        // state.
        showProgressLayout(false);
        super.onPause();
    }
    
//endregion
    
//region Non-Lifecycle Methods
    
    /**
     * Shows or hides the loading indicator for this activity.
     */
    public void showProgressLayout(boolean show)
    {
        synchronized (lock)
        {
            if (show)
            {
                // UiHelper returns the fragment to keep, so the field holds the result of the
                // latest show or dismiss call.
                mProgressFragment = UiHelper.showDialog(mProgressFragment, getSupportFragmentManager());
            }
            else
            {
                mProgressFragment = UiHelper.dismissDialog(mProgressFragment);
            }
        }
    }
    
    public TruckerProvider getProvider()
    {
        return mProvider;
    }


//endregion
    
}
