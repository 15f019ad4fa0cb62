/*
 * Base for detail screens. On first creation, a subclass's createFragment receives the start
 * intent's extras and its fragment fills the whole content area; the up arrow finishes the
 * activity.
 */
package ch.nth.infogate.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Hosts the details fragment made from the extras the activity was started with; up closes it.
 */
public abstract class FragmentHostActivity extends AppCompatActivity {

	protected abstract Fragment createFragment(Bundle extras);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// On recreation the fragment manager restores the fragment itself; creating one again
		// would replace it and lose its state.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, createFragment(getIntent().getExtras())).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
