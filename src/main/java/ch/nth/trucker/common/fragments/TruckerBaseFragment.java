/*
 * Base fragment that resolves the provider from the application, registers with the default
 * EventBus from onStart until onDestroy, and shows or hides a progress dialog. The empty onEvent
 * handlers for EventAppState, String and Message are there for subclasses to override. EventBus
 * looks these methods up when registering. setTitleToView posts a text update to the UI thread.
 */
package ch.nth.trucker.common.fragments;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ch.nth.eurogate.common.fragments.ProgressDialogFragment;
import ch.nth.eurogate.common.utils.UiHelper;
import ch.nth.trucker.TruckerApp;
import ch.nth.trucker.TruckerProvider;
import ch.nth.trucker.common.data.EventAppState;
import ch.nth.trucker.message.data.Message;

import de.greenrobot.event.EventBus;

/**
 * Base fragment that provides access to the app's provider, EventBus registration and a progress dialog.
 *
 */
public abstract class TruckerBaseFragment extends Fragment
{
    /**
     * This lock is static, so one monitor is shared by all instances of this class and its
     * subclasses, across separate fragments.
     */
    private static final Object lock = new Object();
    private ProgressDialogFragment mProgressFragment;
    private TruckerProvider mProvider;
    
//region Fragment lifecycle
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Activity activity = getActivity();
        
        // The provider is looked up only once. If getActivity returns null or the application is
        // not a TruckerApp, the provider stays null.
        if (mProvider == null && activity != null)
        {
            Application app = activity.getApplication();
            
            if (app instanceof TruckerApp)
            {
                mProvider = ((TruckerApp) app).getProvider();
            }
        }
    }

    public void onPause()
    {
        super.onPause();
        // Unlike in the activity base, the dialog here is hidden after super.onPause.
        showProgressLayout(false);
    }
    
//endregion
    
//region Non-Lifecycle Methods
    
    public TruckerProvider getProvider()
    {
        return mProvider;
    }

    
//endregion
    
//region EventBus-Event Handlers

    public void onEvent(EventAppState event)
    {
    }

    /**
     * Receives every String posted on the default bus while the fragment is registered. It does
     * nothing unless a subclass overrides it.
     */
    public void onEvent(String event)
    {
    }

    public void onEvent(Message event)
    {
    }
    
//endregion
    
//region EventBus - Lifecycle
    
    @Override
    public void onStart()
    {
        super.onStart();
        
        // The isRegistered check avoids the exception EventBus raises on a second registration
        // when onStart runs again.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }
    
    @Override
    public void onDestroy()
    {
        // Registration lasts from onStart to onDestroy, so a stopped fragment that is not yet
        // destroyed still receives events.
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }
    
//endregion

//region Helper Methods

    protected void setTitleToView(final View v, final String title) {
        // The update is posted to the UI thread, so callers can use this method from background
        // threads.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty title leaves the view unchanged. EditText and Button both extend
                // TextView, so every matching view goes through a TextView setText. Other view
                // types are ignored.
                if (!TextUtils.isEmpty(title)) {
                    if (v instanceof EditText) {
                        ((TextView) v).setText(title);
                    } else if (v instanceof TextView) {
                        ((TextView) v).setText(title);
                    } else if (v instanceof Button) {
                        ((Button) v).setText(title);
                    }
                }
            }
        });
    }
    
    /**
     * Shows or hides the loading indicator for this fragment.
     */
    public void showProgressLayout(boolean show)
    {
        synchronized (lock)
        {
            if (show)
            {
                // getFragmentManager gives the manager this fragment belongs to, so the dialog is
                // added beside the fragment rather than as a child of it.
                mProgressFragment = UiHelper.showDialog(mProgressFragment, getFragmentManager());
            }
            else
            {
                mProgressFragment = UiHelper.dismissDialog(mProgressFragment);
            }
        }
    }
//endregion
}
