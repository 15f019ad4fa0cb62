/*
 * An abstract list screen with pull-to-refresh, an empty-state view and a search field in the
 * action bar. It registers itself as the listener for item clicks, refreshes and search queries
 * but implements none of them, so subclasses supply all three. The views are looked up in
 * onCreateView, so the protected view fields are null before then. The scroll listener keeps
 * refresh enabled only while the first visible row sits at or below the top edge.
 */
package ch.nth.infogate.fragments.base;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.nth.infogate.R;
import ch.nth.infogate.adapters.TerminalsNSailingListAdapter;

public abstract class BaseSearchListFragment extends BaseSpinnerListFragment
        implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {

    protected TerminalsNSailingListAdapter mAdapter;
    protected ListView mListView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected TextView mEmpty;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked, and the search view is never
        // added.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_refreshable_list, container, false);
        mListView = view.findViewById(R.id.listView_refreshable_list);
        mListView.setOnItemClickListener(this);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout_refreshable_list);
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mEmpty = view.findViewById(R.id.empty);
        // The list hides itself and shows mEmpty whenever its adapter has no items.
        mListView.setEmptyView(mEmpty);

        // Allow pull-to-refresh only when the list is scrolled to the top
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The first child's top is 0 when that row is flush with the top and negative once
                // it scrolls partly off. With no children it counts as 0. Example: a top of -12
                // disables refresh, and a top of 0 enables it.
                int topRowVerticalPosition = (view == null || view.getChildCount() == 0) ? 0 : mListView.getChildAt(0).getTop();
                mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });
        return view;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The menu holding action_search must be inflated before its action view can be looked up.
        inflater.inflate(R.menu.sailing_list, menu);
        // Any failure, such as a missing activity or a menu item without a SearchView, is printed.
        // The menu is then left without search wiring.
        try {
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
            // Uses the searchable configuration that SearchManager holds for the host activity's
            // component.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            // Text changes and submissions reach the subclass's OnQueryTextListener methods.
            searchView.setOnQueryTextListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
