/*
 * Base activity that reloads translated labels each time it becomes visible and shows a blocking
 * progress dialog while keeping the screen awake. Subclasses implement loadTranslations, which
 * onStart calls right after super.onStart, so labels are filled before any code a subclass runs
 * after its own super.onStart call. showProgressLayout pairs the wake lock with the dialog:
 * showing acquires both, and hiding releases both.
 */
package ch.nth.infogate.activities;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ch.nth.eurogate.common.fragments.ProgressDialogFragment;
import ch.nth.infogate.utils.InfogateUtils;
import ch.nth.infogate.utils.UiHelper;

public abstract class BaseTranslationActivity extends AppCompatActivity {
	
	/**
	 * Static, so one lock serializes showProgressLayout across every instance of every subclass,
	 * not just within one activity.
	 */
	private static final Object lock = new Object();
	
	private ProgressDialogFragment mProgressFragment;
	
	private PowerManager.WakeLock mScreenWakeLock;
	
	public abstract void loadTranslations();
	
	@Override
	protected void onStart() {
		super.onStart();
		loadTranslations();
	}
	
	protected void setTitleToView(View v, String title) {
		if (!TextUtils.isEmpty(title)) {
			if (v instanceof TextView) {
				((TextView) v).setText(title);
			}
		}
	}
	
	public void showProgressLayout(boolean visible) {
		synchronized (lock) {
			if (visible) {
				acquireScreenWakeLock();
				mProgressFragment = UiHelper.showDialog(mProgressFragment, getSupportFragmentManager());
			} else {
				releaseScreenWakeLock();
				mProgressFragment = UiHelper.dismissDialog(mProgressFragment);
			}
		}
	}
	
	public void acquireScreenWakeLock() {
		// Failures are only logged, so the progress dialog is still shown. A lock still held is
		// released first, so it is not lost.
		releaseScreenWakeLock();
		try {
			mScreenWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "WakeLock");
			mScreenWakeLock.acquire();
		} catch (Exception e) {
			InfogateUtils.doLogException(e);
		}
	}
	
	public void releaseScreenWakeLock() {
		try {
			// The isHeld check makes a second call, or a call before any acquire, do nothing.
			if (mScreenWakeLock != null && mScreenWakeLock.isHeld()) {
				mScreenWakeLock.release();
			}
		} catch (Exception e) {
			InfogateUtils.doLogException(e);
		}
	}
}
