/*
 * Lets the user search for a container number at the selected location and shows the details in an
 * expandable list. A search cleans the typed text, runs RetrieveContainerDetails, and on success
 * reads the stored details for that location and text back from ContainerInformationHolder. It
 * then fills the list and expands the first group whose location matches the selected one.
 * Autocomplete offers the container ids already stored for the location. The search button doubles
 * as a reset that deletes the last loaded container's stored details and clears the field, and
 * picking a location in the action bar list saves it and reruns the search.
 */
package ch.nth.infogate.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.infogate.R;
import ch.nth.infogate.adapters.ContainerInformationsExpandableAdapter;
import ch.nth.infogate.async.RetrieveContainerDetails;
import ch.nth.infogate.data.ContainerDetails;
import ch.nth.infogate.data.Location;
import ch.nth.infogate.data.holders.ContainerInformationHolder;
import ch.nth.infogate.data.holders.LocationsDataHolder;
import ch.nth.infogate.fragments.base.BaseSearchListFragment;
import ch.nth.infogate.interfaces.GenericGetResponseListener;
import ch.nth.infogate.interfaces.LoginResponseListener;
import ch.nth.infogate.utils.Constants;
import ch.nth.infogate.utils.InfogateUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Class which holds container details view
 * 
 */
public class ContainerInformationsFragment extends BaseSearchListFragment implements View.OnClickListener, TextWatcher {

    private AutoCompleteTextView mAutocompleteSearchView;
    private ImageView mImageViewSearch;
    private ExpandableListView mExpandableListView;
    private ContainerInformationsExpandableAdapter mAdapter;
    private List<ContainerDetails> mContainerDetails;
    /**
     * Filled in prepareNavigation in the same order as the action bar spinner options, so a
     * navigation item position indexes straight into this list.
     */
    private List<Location> mLocations = new ArrayList<Location>();
    /**
     * Translated template with [containerId] and [location] placeholders; when it is empty,
     * noContainerFoundDialog shows nothing.
     */
    private String mNotFoundContainer;
    /**
     * Field text at the last successful search; compared with the field ignoring case to choose
     * between the search and the reset icon and action.
     */
    private String mLastLoadedContainer;
    private String mConfirmNotFound;
    /**
     * Translated template with a [location] placeholder, used both as the empty-state text and as
     * the dialog message for an empty search.
     */
    private String mContainerIdEmpty;
    private TextView mTextViewEmpty;
    /**
     * Set once the first login retry has started and never cleared, so any later unauthorized
     * response in this fragment goes straight to displayErrorData without another login.
     */
    private boolean mLoadDataAfterLogin = false;

    public static Fragment newInstance(Context context) {
        return Fragment.instantiate(context, ContainerInformationsFragment.class.getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before any view exists, so it only fills the location list and the
        // action bar, not the view fields.
        prepareNavigation();
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_container_info, container, false);
        mTextViewEmpty = view.findViewById(android.R.id.empty);
        mImageViewSearch = view.findViewById(R.id.button_search);
        mAutocompleteSearchView = view.findViewById(R.id.editText_search_container);
        mAutocompleteSearchView.addTextChangedListener(this);
        mImageViewSearch.setImageResource(R.drawable.ic_search_gray);
        mExpandableListView = view.findViewById(R.id.expandable_list_container_info);

        mImageViewSearch.setOnClickListener(this);
        // Suggestions appear after a single typed character.
        mAutocompleteSearchView.setThreshold(1);

        mAutocompleteSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the Done and the Next key start a search; returning false lets the editor
                // still apply its default handling for the action.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    startSearch();
                }
                return false;
            }
        });

        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            // Remembers the last expanded group so that opening another group collapses it,
            // leaving one group open at a time.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup) {
                    mExpandableListView.collapseGroup(previousGroup);
                }
                previousGroup = groupPosition;
            }
        });
        setAutoComplete();
        return view;
    }

    @Override
    public void loadTranslations() {
        String title = TranslationsHolder.getInstance(getActivity()).get("general.menueContainer");
        mNotFoundContainer = TranslationsHolder.getInstance(getActivity()).get("container.notfound");
        mConfirmNotFound = TranslationsHolder.getInstance(getActivity()).get("infogate.mobile.container.confirmNotfound");
        setTitleToView(mAutocompleteSearchView, TranslationsHolder.getInstance(getActivity()).get("container.search"));
        mContainerIdEmpty = TranslationsHolder.getInstance(getActivity()).get("container.plainScreen");
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.menu_container_search);
        }
        InfogateUtils.setActionBarTitle(getActivity(), title);
        // Also runs on each text change; running it here builds the empty-state text from the
        // freshly loaded translation, and it detaches the list adapter, so any shown result is
        // cleared.
        checkContainerIdProvided();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_search) {
            resetOrStartSearch();
        }
    }

    @Override
    public void onRefresh() {
        // Do nothing
    }

    private void setAdapter() {

        if (getActivity() == null) {
            return;
        }
        // A null list means the holder has nothing for this location and text, reported as not
        // found when online or as a missing connection when offline; a non-null empty list only
        // hides the empty text and leaves the list as it is.
        if (mContainerDetails != null) {
            mTextViewEmpty.setVisibility(View.GONE);
            if (mContainerDetails.size() > 0) {
                mAdapter = new ContainerInformationsExpandableAdapter(getActivity());
                mAdapter.setData(mContainerDetails);
                mExpandableListView.setAdapter(mAdapter);

                String locId = Prefs.getSelectedLocationId();
                if (!TextUtils.isEmpty(locId)) {
                    // Walks the whole list but expands only the first group whose location equals
                    // the selected location id, ignoring case; with group locations A, B, B and B
                    // selected, only index 1 opens.
                    int index = 0;
                    boolean alreadyExpanded = false;
                    for (ContainerDetails cd : mContainerDetails) {
                        if (locId.equalsIgnoreCase(cd.getLocation()) && !alreadyExpanded) {
                            mExpandableListView.expandGroup(index);
                            alreadyExpanded = true;
                        }
                        index++;
                    }
                }
            }
        } else {
            mAdapter = null;
            mExpandableListView.setAdapter((ExpandableListAdapter) null);
            if (InfogateUtils.isConnectedToInternet(getActivity())) {
                noContainerFoundDialog();
            } else {
                InfogateUtils.displayNoConnectionToast(getActivity());
            }
        }
        refreshSearchIcon();
    }

    private void resetOrStartSearch() {
        String searchStr = mAutocompleteSearchView.getText().toString();
        // The same test as in onTextChanged: a field still equal to the last loaded container,
        // ignoring case, makes the tap delete and clear instead of searching again.
        if (!TextUtils.isEmpty(mLastLoadedContainer) && mLastLoadedContainer.equalsIgnoreCase(searchStr)) {
            removeLastSearchedContainer();
        } else {
            startSearch();
        }
    }

    private void startSearch() {
        String lang = Prefs.getSelectedLanguage();
        String locId = Prefs.getSelectedLocationId();
        String search = mAutocompleteSearchView.getText().toString();
        // Upper-cases, then keeps only ASCII letters and digits, e.g. "MSKU 123456-7" becomes
        // "MSKU1234567" and "msku1" becomes "MSKU1".
        String trimmed = search.toUpperCase(Locale.US).replaceAll(Constants.CONTAINER_SEARCH_REGEX, "");

        // Writing the cleaned text back fires onTextChanged, which detaches the list and updates
        // the icon before the request starts.
        if (!search.equals(trimmed)) {
            search = trimmed;
            mAutocompleteSearchView.setText(search);
        }
        if (TextUtils.isEmpty(search)) {
            containerIdEmptyDialog();
        } else {
            showProgressLayout(true);
            // The listener receives only a status code, so the details are read back from
            // ContainerInformationHolder in loadData.
            new RetrieveContainerDetails(getActivity(), lang, locId, search, new GenericGetResponseListener() {

                @Override
                public void onSuccess(int statusCode) {
                    loadData();
                    // Recorded only after a successful response; onTextChanged and
                    // resetOrStartSearch compare the field against it.
                    mLastLoadedContainer = mAutocompleteSearchView.getText().toString();
                }

                @Override
                public void onResponseError(int statusCode) {
                    // Only an unauthorized status seen before any login retry gets a login
                    // attempt; that callback retries the search on HTTP 200 and otherwise falls
                    // back to displayErrorData.
                    if (Constants.UserUnAuthorizedStatusCodes.contains(statusCode) && !mLoadDataAfterLogin) {
                        checkStatusCode(statusCode, new LoginResponseListener() {

                            @Override
                            public int getLoginResultCode(int serverLoginResponse) {
                                mLoadDataAfterLogin = true;
                                if (serverLoginResponse != HttpURLConnection.HTTP_OK) {
                                    displayErrorData();
                                } else {
                                    startSearch();
                                }
                                return 0;
                            }
                        });
                    } else {
                        displayErrorData();
                    }
                }
            }).run();
        }

    }

    /**
     * When online, the stored details for this location and text are deleted before loading, so a
     * failed online lookup does not show older stored details; offline they are kept and loadData
     * shows them if present.
     */
    private void displayErrorData() {

        if (getActivity() != null) {
            String locId = Prefs.getSelectedLocationId();
            if (InfogateUtils.isConnectedToInternet(getActivity())) {
                ContainerInformationHolder.getInstance(getActivity()).removeContainerDetails(locId,
                        mAutocompleteSearchView.getText().toString());
            }
            loadData();
        } else {
            showProgressLayout(false);
        }
    }

    /**
     * Hides the progress first, then reads the details for the selected location and current field
     * text; without an activity mContainerDetails keeps its previous value and setAdapter returns
     * early.
     */
    private void loadData() {
        showProgressLayout(false);
        if (getActivity() != null) {
            
            String locId = Prefs.getSelectedLocationId();
            mContainerDetails = ContainerInformationHolder.getInstance(getActivity()).getDataByContainerId(locId, mAutocompleteSearchView.getText().toString());
        }
        setAdapter();
        setAutoComplete();
        refreshSearchIcon();
    }

    private void setAutoComplete() {

        if (getActivity() == null) {
            return;
        }

        String locId = Prefs.getSelectedLocationId();
        // Suggestions are the keys the holder stores for the location, so only containers already
        // fetched there are offered.
        Set<String> data = ContainerInformationHolder.getInstance(getActivity()).getKeys(locId);
        String[] containers = new String[data.size()];
        data.toArray(containers);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item_spinner, containers);
        mAutocompleteSearchView.setAdapter(adapter);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String searchStr = s.toString();
        boolean isDifferent = TextUtils.isEmpty(mLastLoadedContainer) || !mLastLoadedContainer.equalsIgnoreCase(searchStr);
        mImageViewSearch.setImageResource(isDifferent ? R.drawable.ic_search_gray : R.drawable.ic_search_reset_gray);
        // Every edit detaches the list and shows the empty text only when the field is empty, so a
        // shown result never outlives the text that produced it.
        checkContainerIdProvided();
    }

    private void noContainerFoundDialog() {
        if (!TextUtils.isEmpty(mNotFoundContainer)) {
            // Fills the placeholders: the template "[containerId] not found in [location]", the
            // text ABCU1234567 and a location named North give "ABCU1234567 not found in North";
            // with no current location the name is empty.
            String msg = mNotFoundContainer.replace("[containerId]", mAutocompleteSearchView.getText().toString());
            Location loc = LocationsDataHolder.getInstance(getActivity()).getCurrentLocation(
                    getActivity());
            msg = msg.replace("[location]", (loc != null ? loc.getLocationName() : ""));
            displayAlertDialog(msg);
            mTextViewEmpty.setText(msg);
            mTextViewEmpty.setVisibility(View.VISIBLE);
        }
    }
    
    private void removeLastSearchedContainer() {
        if (getActivity() == null) {
            return;
        }
        
        String locId = Prefs.getSelectedLocationId();
        // Deletion must come before clearing the field, because it reads the container id from the
        // field.
        ContainerInformationHolder.getInstance(getActivity()).removeContainerDetails(locId,
                mAutocompleteSearchView.getText().toString());
        // Clearing the field fires onTextChanged, which detaches the list and shows the empty
        // text.
        mAutocompleteSearchView.setText("");
        mLastLoadedContainer = "";
        if (mAdapter != null) {
            mAdapter.setData(new ArrayList<ContainerDetails>());
        }
        setAutoComplete();
    }

    private void refreshSearchIcon() {
        // Depends only on whether the last load returned a list, unlike onTextChanged, which
        // compares the text with mLastLoadedContainer.
        mImageViewSearch.setImageResource(mContainerDetails == null ? R.drawable.ic_search_gray : R.drawable.ic_search_reset_gray);
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // Ignored when the fragment is not visible or no item is selected; otherwise the position
        // indexes mLocations, which follows the spinner order set in prepareNavigation.
        if (isVisible() && itemPosition != -1) {
            String locId = mLocations.get(itemPosition).getLocationId();
            Prefs.saveSelectedLocation(locId);
            if (!TextUtils.isEmpty(mAutocompleteSearchView.getText().toString())) {
                startSearch();
            } else {
                setAutoComplete();
            }
            checkContainerIdProvided();
        }
        return false;
    }

    private void prepareNavigation() {
        mLocations = LocationsDataHolder.getInstance(getActivity()).getData();
        String defaultLoc = Prefs.getSelectedLocationId();
        List<String> spinnerOptions = new ArrayList<String>();
        int selectedIndex = -1;
        for (int i = 0; i < mLocations.size(); i++) {
            Location l = mLocations.get(i);
            String locName = l.getLocationName();
            spinnerOptions.add(locName);
            // Location ids match ignoring case, and if several match, the last one wins; with no
            // match -1 is passed to prepareActionBar.
            if (!TextUtils.isEmpty(defaultLoc) && l.getLocationId().equalsIgnoreCase(defaultLoc)) {
                selectedIndex = i;
            }
        }
        setSpinnerOptions(spinnerOptions);
        prepareActionBar(selectedIndex);
    }

    private void containerIdEmptyDialog() {
        if (!TextUtils.isEmpty(mContainerIdEmpty)) {
            String msg = mContainerIdEmpty;
            Location loc = LocationsDataHolder.getInstance(getActivity()).getCurrentLocation(
                    getActivity());
            msg = msg.replace("[location]", (loc != null ? loc.getLocationName() : ""));
            displayAlertDialog(msg);
        }
    }

    /**
     * Rebuilds the empty-state text, shows it only for an empty field, then detaches the list
     * adapter in every case, so results must be loaded again to be shown.
     */
    private void checkContainerIdProvided() {

        String searchStr = mAutocompleteSearchView.getText().toString();
        if (!TextUtils.isEmpty(mContainerIdEmpty)) {
            String msg = mContainerIdEmpty;
            Location loc = LocationsDataHolder.getInstance(getActivity()).getCurrentLocation(
                    getActivity());
            msg = msg.replace("[location]", (loc != null ? loc.getLocationName() : ""));
            mTextViewEmpty.setText(msg);
        }
        mTextViewEmpty.setVisibility(TextUtils.isEmpty(searchStr) ? View.VISIBLE : View.GONE);

        mAdapter = null;
        mExpandableListView.setAdapter((ExpandableListAdapter) null);
    }

    
    /**
     * Builds a dialog without a title from dialog_no_container_found; an empty message or confirm
     * text leaves the layout's own text in place.
     */
    private void displayAlertDialog(String msg) {
        
        if (getActivity() == null) {
            return;
        }
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_no_container_found);
        Button btnOK = dialog.findViewById(R.id.dialog_button);
        TextView title = dialog.findViewById(R.id.dialog_title);

        if (!TextUtils.isEmpty(msg)) {
            title.setText(msg);
        }

        if (!TextUtils.isEmpty(mConfirmNotFound)) {
            btnOK.setText(mConfirmNotFound);
        }
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onQueryTextChange(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }


}
