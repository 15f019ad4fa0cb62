package ch.nth.infogate.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.nth.infogate.fragments.NewsDetailsFragment;

/**
 * Shows NewsDetailsFragment for the item passed in the extras.
 */
public class NewsDetailsActivity extends FragmentHostActivity {

	@Override
	protected Fragment createFragment(Bundle extras) {
		return NewsDetailsFragment.newInstance(extras);
	}
}
