package ch.nth.infogate.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.nth.infogate.fragments.WebcamDetailsFragment;

/**
 * Shows WebcamDetailsFragment for the item passed in the extras.
 */
public class WebcamDetailsActivity extends FragmentHostActivity {

	@Override
	protected Fragment createFragment(Bundle extras) {
		return WebcamDetailsFragment.newInstance(extras);
	}
}
