/*
 * Puts a drop-down navigation list, filled from a list of strings, into the support action bar of
 * an AppCompatActivity host. This fragment is registered as the navigation callback. Subclasses
 * should call setSpinnerOptions before prepareActionBar, because the adapter is built from
 * whichever list the field holds at that moment.
 */
package ch.nth.infogate.fragments.base;

import android.widget.ArrayAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import ch.nth.infogate.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSpinnerListFragment extends BaseFragment implements ActionBar.OnNavigationListener {

    /**
     * Starts empty, so preparing the bar before options are set shows an empty drop-down.
     */
    private List<String> mSpinnerOptions = new ArrayList<>();

    protected void prepareActionBar() {
        try {

            if (getActivity() == null) {
                return;
            }

            // The adapter keeps a reference to this list object. A later setSpinnerOptions swaps
            // the field, and the adapter does not see the new list.
            final ArrayAdapter<String> list = new ArrayAdapter<>(getActivity(), R.layout.actionbar_spinner_list_item, mSpinnerOptions);
            list.setDropDownViewResource(R.layout.list_item_spinner);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setListNavigationCallbacks(list, BaseSpinnerListFragment.this);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setSelectedNavigationItem(-1);
        } catch (Exception e) {
            // Failures, including a host without a support action bar, are printed instead of
            // thrown.
            e.printStackTrace();
        }
    }

    /**
     * Without an activity getSupportActionBar below throws. The exception is printed and no item is selected.
     */
    protected void prepareActionBar(final int position) {
        try {
            // Builds the adapter and navigation mode first, then moves the selection to position.
            prepareActionBar();
            ((AppCompatActivity) getActivity()).getSupportActionBar().setSelectedNavigationItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setSpinnerOptions(final List<String> list) {
        // Stores the caller's list reference, not a copy.
        mSpinnerOptions = list;
    }
}
