/*
 * Shows the news list: it fetches news through RetrieveNewsList, then reads the result back from
 * the NewsListHolder singleton instead of from the callback. onActivityCreated rebinds a saved
 * NewsArray when there is one and otherwise starts onRefresh. After a fetch, loadData sorts the
 * items newest first and builds a fresh adapter, and saveState/loadState carry the array and two
 * flags across recreation. The first unauthorized response starts one login through
 * checkStatusCode, and mLoadDataAfterLogin sends any later unauthorized response to the error
 * path. Tapping a row opens NewsDetailsActivity with that item as an extra.
 */
package ch.nth.infogate.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.infogate.R;
import ch.nth.infogate.activities.NewsDetailsActivity;
import ch.nth.infogate.adapters.NewsListAdapter;
import ch.nth.infogate.async.RetrieveNewsList;
import ch.nth.infogate.data.NewsItem;
import ch.nth.infogate.data.arrays.NewsArray;
import ch.nth.infogate.data.holders.NewsListHolder;
import ch.nth.infogate.fragments.base.BaseSearchListFragment;
import ch.nth.infogate.interfaces.GenericGetResponseListener;
import ch.nth.infogate.interfaces.LoginResponseListener;
import ch.nth.infogate.utils.Constants;
import ch.nth.infogate.utils.InfogateUtils;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NewsFragment extends BaseSearchListFragment {

    protected NewsListAdapter mAdapter;
    protected NewsArray mNewsArray;

    /**
     * Bundle keys used by saveState and loadState; they must stay the same in both methods or
     * restored values fall back to defaults.
     */
    private final String KEY_FIRST_REFRESH_EXECUTED = "first_refresh_executed";
    private final String KEY_LOAD_DATA_AFTER_LOGIN = "load_data_after_login";

    private final String KEY_NEWS_ARRAY = "news_array";
    /**
     * The first refresh skips the connectivity check, so the very first fetch runs even offline;
     * later refreshes stop early when there is no connection.
     */
    private boolean mFirstRefreshExecuted = false;

    /**
     * Becomes true once a login attempt has finished and is never reset here (it is restored from
     * the bundle), so later unauthorized responses show errors instead of starting another login.
     */
    private boolean mLoadDataAfterLogin = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen adds no items to the options menu.
        setHasOptionsMenu(false);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps that arrive before any data is bound, or on a position with no item.
        if (mAdapter == null || mAdapter.getItem(position) == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra(NewsDetailsFragment.EXTRA_NEWS_ITEM, mAdapter.getItem(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // State is restored before the check, so a recreated fragment with a saved array rebinds
        // it without a network request.
        loadState(savedInstanceState);
        if (mNewsArray != null) {
            loadDataInAdapter();
        } else {
            onRefresh();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is an AppCompatActivity. Standard mode means the action bar
        // shows no list navigation on this screen.
        if (getActivity() != null && ((AppCompatActivity)getActivity()).getSupportActionBar() != null){
            ((AppCompatActivity)getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    @Override
    public void loadTranslations() {
        TranslationsHolder translations = TranslationsHolder.getInstance(getActivity());
        // The empty view's text comes from the translation key and is shown when the list has no
        // rows.
        setTitleToView(mEmpty, translations.get("news.no.news"));

        // Set ActionBarTitle
        String newsTitle = translations.get("general.menueNews");
        // Falls back to the bundled string when the translation is missing or empty.
        String title = TextUtils.isEmpty(newsTitle) ? getString(R.string.menu_news) : newsTitle;
        InfogateUtils.setActionBarTitle(getActivity(), title);
    }

    @Override
    public void onRefresh() {
        // Example: the first call while offline still sends the request because the flag is false.
        // A second call while offline shows a toast, stops the spinner and keeps the current list.
        if (mFirstRefreshExecuted && !InfogateUtils.isConnectedToInternet(getActivity())) {
            InfogateUtils.displayNoConnectionToast(getActivity());
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        mFirstRefreshExecuted = true;

        String selectedLanguage = Prefs.getSelectedLanguage();
        Prefs.getSelectedLocationId();

        // Retrieve newsList
        new RetrieveNewsList(getActivity(), selectedLanguage, new GenericGetResponseListener() {
            @Override
            public void onSuccess(int statusCode) {
                // The status code is ignored; the fresh list is read from NewsListHolder.
                loadData();
            }

            @Override
            public void onResponseError(final int statusCode) {
                // A login is tried only for status codes in UserUnAuthorizedStatusCodes, and only
                // if no login attempt has finished yet.
                if(Constants.UserUnAuthorizedStatusCodes.contains(statusCode) && !mLoadDataAfterLogin){
                    checkStatusCode(statusCode, new LoginResponseListener() {
                        @Override
                        public int getLoginResultCode(int loginResultCode) {
                            // The flag is set before branching, so the onRefresh retry below
                            // cannot lead to a second login if the server refuses again.
                            mLoadDataAfterLogin = true;
                            if(loginResultCode != HttpURLConnection.HTTP_OK){
                                displayErrorData(statusCode);
                            }else{
                                // After a successful login the whole refresh runs again, this time
                                // with the connectivity check, because mFirstRefreshExecuted is
                                // already true.
                                onRefresh();
                            }
                            return 0;
                        }
                    });
                }else{
                    displayErrorData(statusCode);
                }
            }
        }).run();
    }

    private void displayErrorData(int failStatusCode){
        // Whatever the holder already contains is still bound, and the spinner stops, before the
        // error toasts are shown.
        loadData();
        if (getActivity() != null){
            if (!InfogateUtils.isConnectedToInternet(getActivity())) {
                InfogateUtils.displayNoConnectionToast(getActivity());
            }
            // Only HTTP 500 gets the server-not-responding toast; other codes just show any data
            // the holder has.
            if(failStatusCode == HttpURLConnection.HTTP_INTERNAL_ERROR){
                InfogateUtils.displayServerNotRespondingToast(getActivity());
            }
        }
    }

    private void loadData() {
        if (getActivity() == null) {
            return;
        }

        List<NewsItem> data = NewsListHolder.getInstance(getActivity()).getData();

        // Sort items by newsDate, descending
        Collections.sort(data, new Comparator<NewsItem>() {
            @Override
            public int compare(NewsItem lhs, NewsItem rhs) {
                // Items with a date come before items without one. Two dated items are compared
                // rhs against lhs, so newer dates come first: if A is older than B, compare(A,B)
                // is positive and A sorts after B. Two undated items count as equal.
                if (lhs.getNewsDate() != null && rhs.getNewsDate() == null){
                    return -1;
                }
                if (lhs.getNewsDate() == null && rhs.getNewsDate() != null){
                    return 1;
                }
                if (lhs.getNewsDate() != null && rhs.getNewsDate() != null) {
                    return rhs.getNewsDate().compareTo(lhs.getNewsDate());
                }
                return 0;
            }
        });

        // The list is wrapped in NewsArray so that saveState can store it with putSerializable.
        mNewsArray = new NewsArray(data);
        loadDataInAdapter();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void loadDataInAdapter() {
        // May run from an async callback after the fragment has detached, or before the list view
        // exists; in either case nothing is bound.
        if (mNewsArray != null && getActivity()!= null && mListView != null) {
            // A new adapter is built on each load instead of updating the old one.
            mAdapter = new NewsListAdapter(getActivity(), mNewsArray.getData());
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * News has no search filtering or navigation handling, so all three callbacks return false.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        return false;
    }

    private void saveState(Bundle outState) {
        if (outState == null) {
            return;
        }

        outState.putBoolean(KEY_FIRST_REFRESH_EXECUTED, mFirstRefreshExecuted);
        outState.putSerializable(KEY_NEWS_ARRAY, mNewsArray);
        // putSerializable autoboxes the flag to a Boolean, and loadState reads it back with
        // getBoolean.
        outState.putSerializable(KEY_LOAD_DATA_AFTER_LOGIN, mLoadDataAfterLogin);
    }

    private void loadState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        // Absent keys give false and null. A null array makes onActivityCreated start a fresh
        // refresh.
        mFirstRefreshExecuted = savedInstanceState.getBoolean(KEY_FIRST_REFRESH_EXECUTED);
        mNewsArray = (NewsArray) savedInstanceState.getSerializable(KEY_NEWS_ARRAY);
        mLoadDataAfterLogin = savedInstanceState.getBoolean(KEY_LOAD_DATA_AFTER_LOGIN);
    }
}
