/*
 * A base fragment that calls the empty loadTranslations hook once its activity is created, for
 * subclasses to override. It also pairs a progress dialog with a screen-dim wake lock that keeps
 * the screen on while work is shown in progress. showProgressLayout(true) acquires the lock and
 * shows the dialog, and false releases and dismisses both. onPause takes the false branch on every
 * pause, so neither is left behind when the fragment leaves the screen.
 */
package ch.nth.infogate.fragments.base;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ch.nth.eurogate.common.fragments.ProgressDialogFragment;
import ch.nth.eurogate.common.utils.UiHelper;
import ch.nth.infogate.interfaces.LoginResponseListener;
import ch.nth.infogate.utils.InfogateUtils;

public class BaseFragment extends Fragment {

    /**
     * Static, so every instance of this class and its subclasses shares one monitor, and showing
     * or hiding progress is serialized across fragments.
     */
    private static final Object lock = new Object();
    private ProgressDialogFragment mProgressFragment;
    /**
     * Holds only the lock created by the latest acquireScreenWakeLock call, and
     * releaseScreenWakeLock acts on that one.
     */
    private PowerManager.WakeLock mScreenWakeLock;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadTranslations();
    }

    @Override
    public void onPause() {
        super.onPause();
        showProgressLayout(false);
    }

    public void loadTranslations() {

    }

    public void showProgressLayout(final boolean visible) {
        synchronized (lock) {
            if (visible) {
                acquireScreenWakeLock();
                // UiHelper returns the dialog instance to keep, and it is stored here so the later
                // dismiss reaches the same dialog.
                mProgressFragment = UiHelper.showDialog(mProgressFragment, getFragmentManager());
            } else {
                releaseScreenWakeLock();
                mProgressFragment = UiHelper.dismissDialog(mProgressFragment);
            }
        }

    }

    /**
     * With no host activity nothing is acquired. Failures are logged, not thrown, so showing
     * progress still proceeds.
     */
    public void acquireScreenWakeLock() {
        try {
            if (getActivity() != null) {
                final PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
                mScreenWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "WakeLock");
                mScreenWakeLock.acquire();
            }
        } catch (final Exception e) {
            InfogateUtils.doLogException(e);
        }
    }

    public void releaseScreenWakeLock() {
        try {
            // Releasing a lock that is not held throws a runtime exception, so the isHeld check
            // comes first.
            if (mScreenWakeLock != null && mScreenWakeLock.isHeld()) {
                mScreenWakeLock.release();
            }
        } catch (final Exception e) {
            InfogateUtils.doLogException(e);
        }
    }

    protected void setTitleToView(final View view, final String title) {
        if (!TextUtils.isEmpty(title)) {
            // EditText is tested first because it is itself a TextView. It gets the title as a
            // hint, and other TextViews get it as text. Empty or null titles and other views are
            // left unchanged.
            if (view instanceof EditText) {
                ((EditText) view).setHint(title);
            } else {
                if (view instanceof TextView) {
                    ((TextView) view).setText(title);
                }
            }
        }
    }

    protected void checkStatusCode(final int statusCode, final LoginResponseListener loginResponseListener){
    	// getActivity returns null while the fragment is detached, and that null is passed on as
    	// is.
    	InfogateUtils.checkStatusCode(statusCode, getActivity(), loginResponseListener);
    }
}
