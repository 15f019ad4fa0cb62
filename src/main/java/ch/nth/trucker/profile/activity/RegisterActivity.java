/*
 * Shows a toolbar with an up arrow and puts a RegisterFragment into the container on first
 * creation. Pressing up closes the activity.
 */
package ch.nth.trucker.profile.activity;

import android.os.Bundle;
import android.view.MenuItem;


import ch.nth.trucker.R;
import ch.nth.trucker.common.activities.TruckerBaseActivity;
import ch.nth.trucker.profile.fragment.RegisterFragment;

/**
 * Hosts the registration form under a toolbar with up navigation.
 */
public class RegisterActivity extends TruckerBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);
        setSupportActionBar(findViewById(R.id.toolbar));
        // setSupportActionBar just installed the toolbar, so the action bar is not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager restores the fragment itself, and adding another
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new RegisterFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
