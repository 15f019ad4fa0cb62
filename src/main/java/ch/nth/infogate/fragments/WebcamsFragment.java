/*
 * Lists the webcams of the selected location in a sticky-header grid, with a location spinner in
 * the action bar. prepareNavigation fills the spinner from LocationsDataHolder and preselects the
 * saved location; choosing a location saves it to Prefs and calls onRefresh. onRefresh runs
 * RetrieveWebcamsList for the current language and location, and loadData then shows the list
 * WebcamsHolder keeps for that location. An unauthorized response triggers at most one login
 * through checkStatusCode, followed by a retry. Tapping a webcam opens WebcamDetailsActivity with
 * that Webcam as an extra.
 */
package ch.nth.infogate.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.infogate.R;
import ch.nth.infogate.activities.WebcamDetailsActivity;
import ch.nth.infogate.adapters.WebcamsAdapter;
import ch.nth.infogate.async.RetrieveWebcamsList;
import ch.nth.infogate.data.Location;
import ch.nth.infogate.data.Webcam;
import ch.nth.infogate.data.holders.LocationsDataHolder;
import ch.nth.infogate.data.holders.WebcamsHolder;
import ch.nth.infogate.fragments.base.BaseSpinnerListFragment;
import ch.nth.infogate.interfaces.GenericGetResponseListener;
import ch.nth.infogate.interfaces.LoginResponseListener;
import ch.nth.infogate.utils.Constants;
import ch.nth.infogate.utils.InfogateUtils;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class WebcamsFragment extends BaseSpinnerListFragment implements SwipeRefreshLayout.OnRefreshListener,
																		AdapterView.OnItemClickListener {

	protected StickyGridHeadersGridView mListView;
	protected SwipeRefreshLayout mSwipeRefreshLayout;
	private WebcamsAdapter mWebcamsAdapter;
	private TextView mTextViewEmpty;
	/**
	 * Indexes match the spinner options built in prepareNavigation, so a spinner position reads
	 * its location directly.
	 */
	private List<Location> mLocations = new ArrayList<>();

	/**
	 * The first refresh always sends a request even when offline; later offline refreshes only
	 * show the held data.
	 */
	private boolean mFirstRefreshExecuted = false;
	/**
	 * Set after the first login attempt, so later unauthorized responses go straight to the error
	 * display instead of another login.
	 */
	private boolean mLoadDataAfterLogin = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_webcams, container, false);
		mListView = rootView.findViewById(R.id.stickyGridHeader_webcams);
		mListView.setOnItemClickListener(this);
		mListView.setAreHeadersSticky(false);
		mListView.setOnItemClickListener(this);

		mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout_refreshable_list);
		mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		mTextViewEmpty = rootView.findViewById(android.R.id.empty);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		prepareNavigation();
	}

	@Override
	public void loadTranslations() {
		String menu_title = TranslationsHolder.getInstance(getActivity()).get("general.menueWebCam");
		if (TextUtils.isEmpty(menu_title)) {
			menu_title = getString(R.string.menu_webcams);
		}

		InfogateUtils.setActionBarTitle(getActivity(), menu_title);
	}

	@Override
	public boolean onNavigationItemSelected(int position, long itemId) {
		// Position -1 means nothing is selected; the isVisible check skips selections while the
		// fragment is not shown.
		if (isVisible() && position != -1) {
			// Saved before refreshing because onRefresh and loadData read the location from Prefs.
			Prefs.saveSelectedLocation(mLocations.get(position).getLocationId());
			mSwipeRefreshLayout.setRefreshing(true);
			onRefresh();
		}
		return false;
	}

	private void loadData() {
		if (getActivity() == null) {
			return;
		}
		String selectedLocationId = Prefs.getSelectedLocationId();
		// Shows whatever list the holder keeps for the saved location id.
		List<Webcam> webcamList = WebcamsHolder.getInstance(getActivity(), selectedLocationId).getData();
		// The adapter is created once and reused; later calls only swap its data.
		if (mWebcamsAdapter == null) {
			mWebcamsAdapter = new WebcamsAdapter(getActivity());
			mListView.setAdapter(mWebcamsAdapter);
		}

		mWebcamsAdapter.setData(webcamList);
		mWebcamsAdapter.notifyDataSetChanged();
		mSwipeRefreshLayout.setRefreshing(false);

		// The message replaces "[location]" with the location name, e.g. "No webcams in
		// [location]" with location "Bern" becomes "No webcams in Bern"; without both a
		// translation and a location, the empty view keeps its old text.
		if (webcamList.size() == 0) {
			Location location = LocationsDataHolder.getInstance(getActivity()).getCurrentLocation(getActivity());
			String emptyDataMsg = TranslationsHolder.getInstance(getActivity()).get("webcam.plainScreen");
			if (!TextUtils.isEmpty(emptyDataMsg) && location != null) {
				emptyDataMsg = emptyDataMsg.replace("[location]", location.getLocationName());
				mTextViewEmpty.setText(emptyDataMsg);
				InfogateUtils.doToast(getActivity(), emptyDataMsg);
			}
		}

		// Set on every call so the empty message hides again once data returns.
		mTextViewEmpty.setVisibility(webcamList.size() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onRefresh() {

		// The task is skipped when offline after the first refresh; the held data is shown
		// instead.
		if (mFirstRefreshExecuted && !InfogateUtils.isConnectedToInternet(getActivity())) {
			InfogateUtils.displayNoConnectionToast(getActivity());
			mSwipeRefreshLayout.setRefreshing(false);
			loadData();
			return;
		}

		mFirstRefreshExecuted = true;
		String selectedLanguage = Prefs.getSelectedLanguage();
		String selectedLocationId = Prefs.getSelectedLocationId();
		RetrieveWebcamsList getWebcamsTask = new RetrieveWebcamsList(getActivity(),
																	 selectedLanguage,
																	 selectedLocationId,
																	 new GenericGetResponseListener() {
																		 @Override
																		 public void onSuccess(int statusCode) {
																			 if (getActivity() != null) {
																				 // Clears the Ion cache for list images so the new
																				 // list loads fresh thumbnails.
																				 InfogateUtils.clearIonCache(getActivity(),
																											 Webcam.TAG);
																			 }
																			 loadData();
																		 }

																		 @Override
																		 public void onResponseError(int statusCode) {
																			 // Only unauthorized codes lead to a login, and only
																			 // while no login has been tried yet.
																			 if (Constants.UserUnAuthorizedStatusCodes
																				 .contains(statusCode)) {
																				 if (!mLoadDataAfterLogin) {
																					 checkStatusCode(statusCode,
																									 new LoginResponseListener() {
																										 @Override
																										 public int getLoginResultCode(int loginResultCode) {
																											 // Set whatever the login result, so a retry that
																											 // fails again goes to displayErrorData.
																											 mLoadDataAfterLogin = true;
																											 if (loginResultCode != HttpURLConnection.HTTP_OK) {
																												 displayErrorData();
																											 } else {
																												 // After a successful login the whole refresh reruns
																												 // with the new session.
																												 onRefresh();
																											 }
																											 return 0;
																										 }
																									 });
																					 return;
																				 }
																			 }
																			 // Reached for any other error code, and for
																			 // unauthorized codes after a login was already
																			 // tried.
																			 displayErrorData();
																		 }
																	 });
		getWebcamsTask.run();
	}

	private void displayErrorData() {
		loadData();
		// Data is shown either way; the toast is added only when the device is offline.
		if (getActivity() != null && !InfogateUtils.isConnectedToInternet(getActivity())) {
			InfogateUtils.displayNoConnectionToast(getActivity());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null item, e.g. for a position with no webcam, opens nothing.
		if (mWebcamsAdapter != null && mWebcamsAdapter.getItem(position) != null && getActivity() != null) {
			Intent openDetailsIntent = new Intent(getActivity(), WebcamDetailsActivity.class);
			Bundle bundle = new Bundle();
			// The Webcam goes under the key WebcamDetailsFragment reads from its arguments.
			openDetailsIntent.putExtra(WebcamDetailsFragment.EXTRA_WEBCAM_ITEM, mWebcamsAdapter.getItem(position));
			startActivity(openDetailsIntent);
		}
	}

	/**
	 * Checked means the option was already selected, so -1 is stored to clear it; otherwise itemId
	 * is stored. The options menu is then rebuilt and the list reloaded.
	 */
	private void toggleDateMenuItem(int itemId, boolean checked) {
		// remember selected date option
		if (checked) {
			InfogateUtils.saveSelectedDateOption(getActivity(), -1);
		} else {
			InfogateUtils.saveSelectedDateOption(getActivity(), itemId);
		}
		// reload menu so it reflects selected options
		getActivity().supportInvalidateOptionsMenu();
		loadData();
	}

	private void prepareNavigation() {
		// Stays -1 when no location is saved or none matches, which prepareActionBar receives
		// as-is.
		int selectedPosition = -1;
		mLocations = LocationsDataHolder.getInstance(getActivity()).getData();
		String savedLocationId = Prefs.getSelectedLocationId();
		List<String> options = new ArrayList<>();
		for (int i = 0; i < mLocations.size(); i++) {
			Location location = mLocations.get(i);
			options.add(location.getLocationName());
			if (!TextUtils.isEmpty(savedLocationId)) {
				// Case-insensitive match; if several locations match, the last one wins.
				if (location.getLocationId().equalsIgnoreCase(savedLocationId)) {
					selectedPosition = i;
				}
			}
		}
		// Options must be set before prepareActionBar selects a position among them.
		setSpinnerOptions(options);
		prepareActionBar(selectedPosition);
	}
}
