/*
 * Lists sailings for the location picked in the action-bar spinner, filtered by a search string
 * and by a week option stored through InfogateUtils. prepareNavigation fills the spinner from
 * LocationsDataHolder and preselects the location saved in Prefs. Picking a location saves it and
 * calls onRefresh, which fetches with RetrieveSailingList; loadData then reads SailingListHolder
 * for that location into a single adapter that is reused. Search text changes and week option
 * changes both end in filterData, which reruns the adapter's filter. Unauthorized responses get
 * one login attempt guarded by mLoadDataAfterLogin, and this class saves only mSearchFor across
 * recreation.
 */
package ch.nth.infogate.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.infogate.R;
import ch.nth.infogate.activities.SailingDetailsActivity;
import ch.nth.infogate.adapters.TerminalsNSailingListAdapter;
import ch.nth.infogate.async.RetrieveSailingList;
import ch.nth.infogate.data.Location;
import ch.nth.infogate.data.SailingList;
import ch.nth.infogate.data.holders.LocationsDataHolder;
import ch.nth.infogate.data.holders.SailingListHolder;
import ch.nth.infogate.fragments.base.BaseSearchListFragment;
import ch.nth.infogate.interfaces.GenericGetResponseListener;
import ch.nth.infogate.interfaces.LoginResponseListener;
import ch.nth.infogate.utils.Constants;
import ch.nth.infogate.utils.InfogateUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class SailingListFragment extends BaseSearchListFragment {
    private static final String KEY_SEARCH_FOR = "search_for";

    /**
     * Index i here matches item i of the spinner list built in prepareNavigation, so a spinner
     * position maps straight to a location.
     */
    private List<Location> mLocations = new ArrayList<>();
    /**
     * Starts empty and is restored from the bundle. It is reapplied after every reload so the
     * search stays in effect.
     */
    private String mSearchFor = "";
    /**
     * The first refresh skips the connectivity check; later offline refreshes show cached holder
     * data instead of fetching.
     */
    private boolean mFirstRefreshExecuted = false;

    /**
     * Set once a login attempt has finished; from then on, unauthorized responses go straight to
     * displayErrorData.
     */
    private boolean mLoadDataAfterLogin = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a saved key the search text stays the empty default.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_SEARCH_FOR)) {
            mSearchFor = savedInstanceState.getString(KEY_SEARCH_FOR);
        }
        prepareNavigation();
    }

    @Override
    public void loadTranslations() {
        TranslationsHolder translations = TranslationsHolder.getInstance(getActivity());
        setTitleToView(mEmpty, translations.get("sailinglist.no.sailinglist"));

        // Set ActionBarTitle
        String sailingListTitle = translations.get("general.menueSailinglist");
        String title = TextUtils.isEmpty(sailingListTitle) ? getString(R.string.menu_sailing_list) : sailingListTitle;
        InfogateUtils.setActionBarTitle(getActivity(), title);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SEARCH_FOR, mSearchFor);
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // Only a visible fragment reacts, so selections delivered while it is hidden neither
        // change the saved location nor start a fetch.
        if (!isVisible()) {
            return false;
        }
        // INVALID_POSITION (-1) is skipped because mLocations.get(-1) would throw.
        if (itemPosition != AdapterView.INVALID_POSITION) {
            Prefs.saveSelectedLocation(mLocations.get(itemPosition).getLocationId());
            // The spinner is turned on by hand because this refresh is started from code, not by a
            // swipe.
            mSwipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the four week items are handled here. item.isChecked() is the state before the tap,
        // which toggleDateMenuItem uses to decide whether to clear or select.
        if (itemId == R.id.action_last_week || itemId == R.id.action_current_week || itemId == R.id.action_2_week_from_now || itemId == R.id.action_4_week_from_now) {
            toggleDateMenuItem(getDateOptionByMenuItem(itemId), item.isChecked());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadData() {
        if (getActivity() == null) {
            return;
        }
        // The location id is read again from Prefs, so the holder queried matches the location
        // onRefresh fetched unless it changed in between.
        String locationId = Prefs.getSelectedLocationId();
        List<SailingList> data = SailingListHolder.getInstance(getActivity(), locationId).getData();

        // The adapter is created and attached once; later loads only replace its data.
        if (mAdapter == null) {
            mAdapter = new TerminalsNSailingListAdapter(getActivity());
            mAdapter.setSortEnabled(true);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.setData(data);

        // The current search text is applied again, because setData alone would show the
        // unfiltered list.
        filterData();

        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // The query is kept so it survives reloads and recreation. Returning true marks the change
        // as handled.
        mSearchFor = query;
        filterData();
        return true;
    }

    @Override
    public void onRefresh() {
        String languageCode = Prefs.getSelectedLanguage();
        String locationId = Prefs.getSelectedLocationId();

        // Unlike the news screen, an offline refresh still calls loadData, so the cached sailings
        // for the selected location are shown.
        if (mFirstRefreshExecuted && !InfogateUtils.isConnectedToInternet(getActivity())) {
            InfogateUtils.displayNoConnectionToast(getActivity());
            mSwipeRefreshLayout.setRefreshing(false);
            loadData();
            return;
        }
        mFirstRefreshExecuted = true;

        new RetrieveSailingList(getActivity(), languageCode, locationId, new GenericGetResponseListener() {
            @Override
            public void onSuccess(int statusCode) {
                loadData();
            }

            @Override
            public void onResponseError(final int statusCode) {
                // A login is tried only for status codes in UserUnAuthorizedStatusCodes, and only
                // before any login attempt has finished.
                if (Constants.UserUnAuthorizedStatusCodes.contains(statusCode) && !mLoadDataAfterLogin) {
                    checkStatusCode(statusCode, new LoginResponseListener() {
                        @Override
                        public int getLoginResultCode(int loginResultCode) {
                            // The flag is set before the retry, so a second unauthorized response
                            // cannot start another login.
                            mLoadDataAfterLogin = true;
                            if (loginResultCode != HttpURLConnection.HTTP_OK) {
                                displayErrorData(statusCode);
                            } else {
                                onRefresh();
                            }
                            return 0;
                        }
                    });
                } else {
                    displayErrorData(statusCode);
                }
            }
        }).run();
    }

    private void displayErrorData(int failStatusCode) {
        // Cached holder data is bound and the spinner stops before the toasts are chosen.
        loadData();
        if (getActivity() != null) {
            if (!InfogateUtils.isConnectedToInternet(getActivity())) {
                InfogateUtils.displayNoConnectionToast(getActivity());
            }
            if (failStatusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                InfogateUtils.displayServerNotRespondingToast(getActivity());
            }
            // For HTTP 404 the empty view names the current location. Example: "No sailings at
            // [location]" with the location "Port A" becomes "No sailings at Port A".
            if (failStatusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                // Prepare text for empty view
                Location currentLocation = LocationsDataHolder.getInstance(getActivity()).getCurrentLocation(getActivity());
                String noSailingText = TranslationsHolder.getInstance(getActivity()).get("sailinglist.no.sailinglist");

                // If the translation is empty or there is no current location, the text set by
                // loadTranslations stays.
                if (!TextUtils.isEmpty(noSailingText) && currentLocation != null) {
                    noSailingText = noSailingText.replace("[location]", currentLocation.getLocationName());
                    setTitleToView(mEmpty, noSailingText);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter == null) {
            return;
        }

        // The adapter item is cast to SailingList; a null item opens nothing.
        SailingList item = (SailingList) mAdapter.getItem(position);
        if (item != null) {
            Intent intent = new Intent(getActivity(), SailingDetailsActivity.class);
            intent.putExtra(SailingDetailsActivity.EXTRA_SAILING_ITEM, item);
            startActivity(intent);
        }
    }

    private void prepareNavigation() {
        mLocations = LocationsDataHolder.getInstance(getActivity()).getData();
        String locationId = Prefs.getSelectedLocationId();

        List<String> items = new ArrayList<>();
        int selectedLocation = -1;

        // Example: locations A (id "x1") and B (id "X2") with saved id "x2" give selectedLocation
        // 1, because the match ignores case. An empty saved id, or no match, leaves -1. The loop
        // does not break, so the last match wins.
        for (int i = 0; i < mLocations.size(); i++) {
            Location location = mLocations.get(i);
            items.add(location.getLocationName());

            if (!TextUtils.isEmpty(locationId) && location.getLocationId().equalsIgnoreCase(locationId)) {
                selectedLocation = i;
            }
        }

        // Spinner items are in the same order as mLocations, which keeps positions aligned for
        // onNavigationItemSelected.
        setSpinnerOptions(items);
        prepareActionBar(selectedLocation);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Each week item is checked only if its option number equals the saved date option, so at
        // most one is checked.
        menu.findItem(R.id.action_last_week).setChecked(isDateMenuItemChecked(R.id.action_last_week));
        menu.findItem(R.id.action_current_week).setChecked(isDateMenuItemChecked(R.id.action_current_week));
        menu.findItem(R.id.action_2_week_from_now).setChecked(isDateMenuItemChecked(R.id.action_2_week_from_now));
        menu.findItem(R.id.action_4_week_from_now).setChecked(isDateMenuItemChecked(R.id.action_4_week_from_now));
        loadTranslations(menu);
    }

    /**
     * Maps the four week menu ids to options 0 to 3. Any other id gives 3, but both callers pass
     * only these four ids.
     */
    private int getDateOptionByMenuItem(int resourceId) {
        int option;

        if (resourceId == R.id.action_last_week) {
            option = 0;
        } else if (resourceId == R.id.action_current_week) {
            option = 1;
        } else if (resourceId == R.id.action_2_week_from_now) {
            option = 2;
        } else {
            option = 3;
        }
        return option;
    }

    private void toggleDateMenuItem(int option, boolean checked) {
        // Tapping the checked item saves -1, which matches no option and unchecks all four.
        // Tapping an unchecked item saves its option, for example 1 for the current week.
        if (checked) {
            InfogateUtils.saveSelectedDateOption(getActivity(), -1);
        } else {
            InfogateUtils.saveSelectedDateOption(getActivity(), option);
        }
        // Invalidating the menu makes onPrepareOptionsMenu run again, so the checkmarks follow the
        // saved option.
        getActivity().supportInvalidateOptionsMenu();
        filterData();
    }

    private boolean isDateMenuItemChecked(int resourceId) {
        int option = getDateOptionByMenuItem(resourceId);
        return option == InfogateUtils.getDateOption(getActivity());
    }

    private void filterData() {
        // Does nothing until loadData has created the adapter.
        if (mAdapter != null) {
            mAdapter.getFilter().filter(mSearchFor);
        }
    }

    private void loadTranslations(Menu menu) {
        if (getActivity() == null) {
            return;
        }

        String text = TranslationsHolder.getInstance(getActivity()).get("general.history");
        // Each translated title replaces the menu's own title only when it is non-empty.
        if (!TextUtils.isEmpty(text)) {
            menu.findItem(R.id.action_last_week).setTitle(text);
        }

        text = TranslationsHolder.getInstance(getActivity()).get("general.1stweek");
        if (!TextUtils.isEmpty(text)) {
            menu.findItem(R.id.action_current_week).setTitle(text);
        }

        text = TranslationsHolder.getInstance(getActivity()).get("general.week");
        if (!TextUtils.isEmpty(text)) {
            menu.findItem(R.id.action_2_week_from_now).setTitle(text);
        }

        text = TranslationsHolder.getInstance(getActivity()).get("general.weeks");
        if (!TextUtils.isEmpty(text)) {
            menu.findItem(R.id.action_4_week_from_now).setTitle(text);
        }
    }
}
