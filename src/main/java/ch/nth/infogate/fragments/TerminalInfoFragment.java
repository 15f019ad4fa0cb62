/*
 * Lists terminal info items for the location chosen in an action-bar spinner and opens the details
 * screen for a tapped item. prepareNavigation fills the spinner from LocationsDataHolder and
 * preselects the stored location; picking another saves it to Prefs and refreshes. onRefresh runs
 * RetrieveTerminalInfo for the stored language and location, and loadData then reads
 * TerminalInfoHolder for that location, sorts it and pushes it into the shared list adapter.
 * Failures still show the held data plus a toast, and an unauthorized response leads to a re-login
 * through checkStatusCode until a login callback has run once.
 */
package ch.nth.infogate.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.infogate.R;
import ch.nth.infogate.activities.TerminalInfoActivity;
import ch.nth.infogate.adapters.TerminalsNSailingListAdapter;
import ch.nth.infogate.async.RetrieveTerminalInfo;
import ch.nth.infogate.data.Location;
import ch.nth.infogate.data.TerminalInfo;
import ch.nth.infogate.data.holders.LocationsDataHolder;
import ch.nth.infogate.data.holders.TerminalInfoHolder;
import ch.nth.infogate.fragments.base.BaseSearchListFragment;
import ch.nth.infogate.interfaces.GenericGetResponseListener;
import ch.nth.infogate.interfaces.LoginResponseListener;
import ch.nth.infogate.utils.Constants;
import ch.nth.infogate.utils.InfogateUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TerminalInfoFragment extends BaseSearchListFragment {

	/**
	 * Positions match the spinner entries, because prepareNavigation builds the names in this
	 * list's order.
	 */
	private List<Location> mLocations = new ArrayList<Location>();
	/**
	 * The first refresh always goes to the network, even offline; later refreshes need a
	 * connection.
	 */
	private boolean mFirstRefreshExecuted = false;
	/**
	 * Set by the login callback so later unauthorized responses skip re-login and go straight to
	 * the error display.
	 */
	private boolean mLoadDataAfterLogin = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		prepareNavigation();
	}

	@Override
	public void onResume() {
		super.onResume();

		firstTimeLoad();
	}

	@Override
	public void loadTranslations() {

		String menuText = TranslationsHolder.getInstance(getActivity()).get("general.menueTerminalInfo");
		if (TextUtils.isEmpty(menuText)) {
			menuText = getString(R.string.menu_terminal_info);
		}

		InfogateUtils.setActionBarTitle(getActivity(), menuText);
		return;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {

		// Selections are ignored while the fragment is not visible or when no item is chosen (-1);
		// the method returns false in every case.
		if (!isVisible()) {
			return false;
		}

		if (itemPosition == -1) {
			return false;
		}

		// Saving the id lets onRefresh and loadData pick up the new location from Prefs.
		Prefs.saveSelectedLocation(mLocations.get(itemPosition).getLocationId());

		mSwipeRefreshLayout.setRefreshing(true);
		onRefresh();

		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	private void firstTimeLoad() {

		// Refreshes on resume only while nothing is listed, so coming back from the details screen
		// keeps the current list.
		if (mAdapter == null || (mAdapter != null && mAdapter.getCount() == 0)) {
			onRefresh();
			mSwipeRefreshLayout.setRefreshing(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (mAdapter == null) {
			return;
		}

		if (mAdapter.getItem(position) == null) {
			return;
		}

		Intent intent = new Intent(getActivity(), TerminalInfoActivity.class);
		Bundle bundle = new Bundle();
		// The adapter item is passed as the serializable extra read by the details fragment.
		intent.putExtra(TerminalInfoDetailsFragment.EXTRA_TERMINAL_INFO_ITEM, mAdapter.getItem(position));

		startActivity(intent);
	}

	@Override
	public void onRefresh() {

		// Equivalent to "first call, or connected": offline, the first call still issues the
		// request, while later calls toast, stop the spinner and show held data.
		if (!mFirstRefreshExecuted || (mFirstRefreshExecuted && InfogateUtils.isConnectedToInternet(getActivity()))) {
			mFirstRefreshExecuted = true;

			String translationLanguage = Prefs.getSelectedLanguage();
			String locationId = Prefs.getSelectedLocationId();
			new RetrieveTerminalInfo(getActivity(), translationLanguage, locationId, new GenericGetResponseListener() {

				@Override
				public void onSuccess(int statusCode) {
					loadData();
				}

				@Override
				public void onResponseError(int statusCode) {

					// Retry once after a re-login when the user is not authorized
					if (Constants.UserUnAuthorizedStatusCodes.contains(statusCode)) {
						// Only the first unauthorized response triggers a re-login; a successful
						// login refreshes again, any other login result shows the error data.
						if (!mLoadDataAfterLogin) {
							checkStatusCode(statusCode, new LoginResponseListener() {

								@Override
								public int getLoginResultCode(int loginResultCode) {

									mLoadDataAfterLogin = true;

									if (loginResultCode == HttpURLConnection.HTTP_OK) {
										onRefresh();
									} else {
										displayErrorData();
									}
									return 0;
								}
							});
							return;
						}
					}
					// Reached for non-authorization errors and for unauthorized responses once a
					// login callback has already run.
					displayErrorData();
				}
			}).run();
		} else {
			InfogateUtils.displayNoConnectionToast(getActivity());
			mSwipeRefreshLayout.setRefreshing(false);

			loadData();
		}
	}

	private void loadData() {

		// The fragment may be detached when a response arrives, and every later step needs the
		// activity.
		if (getActivity() == null) {
			return;
		}

		String locationId = Prefs.getSelectedLocationId();
		// Data is held per location id, so this reads whatever RetrieveTerminalInfo last stored
		// for the selected location.
		List<TerminalInfo> items = TerminalInfoHolder.getInstance(getActivity(), locationId).getData();

		// Sort by infotext type, descending
		Collections.sort(items, new Comparator<TerminalInfo>() {

			@Override
			public int compare(TerminalInfo c1, TerminalInfo c2) {
				// Arguments are compared in reverse to sort descending, so type "c" comes before
				// type "a".
				return c2.getInfotextType().compareTo(c1.getInfotextType());
			}
		});

		// The adapter is created on the first load and reused by later ones.
		if (mAdapter == null) {
			mAdapter = new TerminalsNSailingListAdapter(getActivity());
			mListView.setAdapter(mAdapter);
		}
		mAdapter.setData(items);
		mAdapter.notifyDataSetChanged();
		mSwipeRefreshLayout.setRefreshing(false);
	}

	private void displayErrorData() {

		// Held data is shown first, then the toast wording depends on connectivity: server not
		// responding if online, no connection otherwise.
		loadData();

		if (getActivity() != null) {
			if (InfogateUtils.isConnectedToInternet(getActivity())) {
				InfogateUtils.displayServerNotRespondingToast(getActivity());
			} else {
				InfogateUtils.displayNoConnectionToast(getActivity());
			}
		}
	}

	private void toggleDateMenuItem(int itemId, boolean isChecked) {

		if (isChecked) {
			InfogateUtils.saveSelectedDateOption(getActivity(), -1);
		} else {
			InfogateUtils.saveSelectedDateOption(getActivity(), itemId);
		}

		getActivity().supportInvalidateOptionsMenu();
		loadData();
	}

	private void prepareNavigation() {

		mLocations = LocationsDataHolder.getInstance(getActivity()).getData();

		String locationId = Prefs.getSelectedLocationId();
		List<String> locationNames = new ArrayList<String>();
		// Stays -1 when no location is stored or none matches, and is passed to prepareActionBar
		// as is.
		int selectedNavigationItem = -1;

		for (int i = 0; i < mLocations.size(); i++) {
			Location location = mLocations.get(i);
			locationNames.add(location.getLocationName());

			if (!TextUtils.isEmpty(locationId)) {
				// Ids match ignoring case; if several locations match, the last one wins.
				if (location.getLocationId().equalsIgnoreCase(locationId)) {
					selectedNavigationItem = i;
				}
			}
		}

		setSpinnerOptions(locationNames);

		prepareActionBar(selectedNavigationItem);
	}
}
