/*
 * Lists the cached messages in a ListView backed by MessageAdapter, with an empty text view shown
 * when nothing is listed. Messages are requested through getProvider().getMessages(this) when the
 * view is built, when the refresh menu item is picked, after swipe dismissals and on every
 * onEvent; the fragment itself is the callback, so onResponse fills the adapter and onFailure
 * clears it. Swiping a non-header row removes it from the adapter and from the MessagesHolder
 * cache.
 */
package ch.nth.trucker.message.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.http.ResponseCallback;
import ch.nth.trucker.R;
import ch.nth.trucker.common.fragments.TruckerBaseFragment;
import ch.nth.trucker.common.listeners.SwipeDismissListViewTouchListener;
import ch.nth.trucker.message.adapter.MessageAdapter;
import ch.nth.trucker.message.data.Message;
import ch.nth.trucker.message.data.MessagesHolder;
import ch.nth.trucker.profile.data.Trucker;
import ch.nth.trucker.utils.TruckerUtils;

import java.util.ArrayList;

/**
 * Shows the stored messages.
 */
public class MessageFragment extends TruckerBaseFragment implements ResponseCallback<ArrayList<Message>> {

    private ListView mList;
    private MessageAdapter mAdapter;

    private String mTourId;
    private TextView mEmpty;

    public static MessageFragment newInstance(String tourId) {
        Bundle arguments = new Bundle();
        // The tour id may be null; onCreate reads it back under the same key.
        arguments.putString("extra_news_tour_id", tourId);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        setHasOptionsMenu(false);
        if (args != null) {
            // Stays null when no argument was given.
            mTourId = args.getString("extra_news_tour_id", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_message, container, false);
        mList = view.findViewById(R.id.list);
        mEmpty = view.findViewById(R.id.empty);

        mAdapter = new MessageAdapter(getActivity());
        mList.setAdapter(mAdapter);
        mList.setEmptyView(mEmpty);
        // setupTexts needs mEmpty, so it runs after the views are found; refreshData runs last
        // because its callback may use mAdapter and mEmpty right away.
        setupTexts();
        setupListeners();
        refreshData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resets the action bar to standard navigation each time the fragment starts.
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
    }

    private void setupTexts() {
        TranslationsHolder translations = TranslationsHolder.getInstance(getActivity());
        setTitleToView(mEmpty, TranslationsHolder.getInstance(getActivity()).get("message.no.messages"));

        Trucker truck = getProvider().getTrucker();
        // Uses the trucker's car code as title when a trucker exists and its code is non-empty,
        // else the translated menu.messages text.
        String title = (truck == null) || (TextUtils.isEmpty(truck.getCarCode())) ? translations.get("menu.messages") : getProvider().getTrucker().getCarCode();
        TruckerUtils.setActionBarTitle(getActivity(), title);
    }

    private void setupListeners() {
        SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(mList, new SwipeDismissListViewTouchListener.DismissCallbacks() {

            @Override
            public boolean canDismiss(int position) {
                // Header rows are never offered for dismissal.
                return !mAdapter.getItem(position).isHeader();
            }

            @Override
            public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                // Positions come highest first, so removing one row does not shift the positions
                // still to be handled.
                for (int pos : reverseSortedPositions) {
                    Message message = mAdapter.getItem(pos);
                    // The holder copy is dropped only if the adapter actually removed the item;
                    // that change stays in memory until the holder next persists.
                    if (mAdapter.removeItem(message)) {
                        MessagesHolder.getInstance(getActivity()).remove(message);
                    }
                }
                // Reloads after all removals so the list matches the holder.
                refreshData();
            }
        });

        mList.setOnTouchListener(touchListener);
        mList.setOnScrollListener(touchListener.makeScrollListener());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_messages, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            refreshData();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void refreshData() {
        getProvider().getMessages(this);
    }

    @Override
    public void onResponse(ArrayList<Message> response) {
        mAdapter.setData(response);
        // Set explicitly in addition to the ListView empty view set in onCreateView.
        mEmpty.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        // MessagesHolder.getData reports an empty result as failure -1, so a failure clears the
        // list and shows the empty text.
        mAdapter.clear();
        mEmpty.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onEvent(Message message) {
        // Any message event reloads the whole list.
        refreshData();
    }
}
