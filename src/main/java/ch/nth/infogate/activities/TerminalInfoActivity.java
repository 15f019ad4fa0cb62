package ch.nth.infogate.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.nth.infogate.fragments.TerminalInfoDetailsFragment;

/**
 * Shows TerminalInfoDetailsFragment for the item passed in the extras.
 */
public class TerminalInfoActivity extends FragmentHostActivity {

	@Override
	protected Fragment createFragment(Bundle extras) {
		return TerminalInfoDetailsFragment.newInstance(extras);
	}
}
