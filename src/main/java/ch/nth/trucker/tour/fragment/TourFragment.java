/*
 * Runs the tour screen. It loads the trucker's tours from the provider into a swipeable list. It
 * lets the user add, activate, deactivate, dismiss and send tours for processing, and keeps the
 * header sums, state labels and message badge in step. Every tour load ends in the shared
 * mGetToursCallback, which fills the adapter, toggles the empty view and recomputes the activated
 * in and out sums. Application and activity state live in the injected location manager:
 * changeAppState writes both and posts an EventAppState, and onEvent(EventAppState) re-renders the
 * labels and buttons and reloads the tours.
 */
package ch.nth.trucker.tour.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.nth.android.widgets.typeface.TypefaceButton;
import ch.nth.android.widgets.typeface.TypefaceTextView;
import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.http.ResponseCallback;
import ch.nth.eurogate.common.interfaces.MenuPresenter;
import ch.nth.eurogate.main.adapter.data.Type;
import ch.nth.trucker.R;
import ch.nth.trucker.TruckerProvider;
import ch.nth.trucker.beacon.activities.BeaconAlertDialogActivity;
import ch.nth.trucker.common.data.EventAppState;
import ch.nth.trucker.common.fragments.TruckerBaseFragment;
import ch.nth.trucker.common.listeners.SwipeDismissListViewTouchListener;
import ch.nth.trucker.location.TruckerLocationManager;
import ch.nth.trucker.message.MessageManager;
import ch.nth.trucker.message.data.Message;
import ch.nth.trucker.profile.data.Trucker;
import ch.nth.trucker.tour.adapter.TourAdapter;
import ch.nth.trucker.tour.data.Container;
import ch.nth.trucker.tour.data.ProcessTours;
import ch.nth.trucker.tour.data.ProcessToursHelper;
import ch.nth.trucker.tour.data.ProcessToursResponse;
import ch.nth.trucker.tour.data.Tour;
import ch.nth.trucker.tour.data.TourHolder;
import ch.nth.trucker.tour.listener.AddTourListener;
import ch.nth.trucker.tour.listener.TourActivationListener;
import ch.nth.trucker.utils.TruckerUtils;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Fragment for tour activation on tour screen
 *
 */
public class TourFragment extends TruckerBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AddTourListener, TourActivationListener {
    public final static String TAG = "TourFragment";
    private ListView mList;
    private TourAdapter mAdapter;
    /**
     * mAppState is bound to the view with id activity_state and mActivityState to
     * application_state. setAppState writes the first and setActivityState the second.
     */
    private TypefaceTextView mActivatedIn, mActivatedOut, mLabelIn, mLabelOut, mEmpty, mAppState, mActivityState;
    /**
     * Sums of the in and out TEU counts of the ACTIVE tours, rebuilt by
     * updateSumOfActivatedContainers. They start at 0, so a fresh view shows 0 until the first
     * load finishes.
     */
    private int mActivatedInCount = 0, mActivatedOutCount = 0;
    private TypefaceButton mButtonAdd, mButtonSend;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mMessageBadge;
    private ImageButton mMessageBadgeButton;

    /**
     * Resolved through Koin on the first getValue() call; every later call returns the same
     * manager, so reads and writes of the app and activity state here share one instance.
     */
    private final Lazy<TruckerLocationManager> truckerLocationManager = KoinJavaComponent.inject(TruckerLocationManager.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View layout = inflater.inflate(R.layout.fragment_tour, container, false);

        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu run and the message badge
        // appears in the action bar.
        setHasOptionsMenu(true);

        mList = layout.findViewById(R.id.list);
        // The fragment itself is handed to the adapter as its callback target.
        mAdapter = new TourAdapter(getActivity(), this);

        mEmpty = layout.findViewById(R.id.empty);
        mLabelIn = layout.findViewById(R.id.label_in);
        mLabelOut = layout.findViewById(R.id.label_out);
        mActivatedIn = layout.findViewById(R.id.in_activated_value);
        mActivatedOut = layout.findViewById(R.id.out_activated_value);
        mButtonAdd = layout.findViewById(R.id.button_add);
        mButtonSend = layout.findViewById(R.id.button_send);
        mAppState = layout.findViewById(R.id.activity_state);
        mActivityState = layout.findViewById(R.id.application_state);

        mSwipeRefreshLayout = layout.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        mList.setAdapter(mAdapter);
        // The empty view is also shown or hidden explicitly in mGetToursCallback after each load.
        mList.setEmptyView(mEmpty);

        // Must come after all findViewById calls: setupTexts reaches setAppState and
        // setActivityState, which change the visibility of mButtonSend and mButtonAdd.
        setupTexts();
        setupListeners();

        return layout;
    }

    /**
     * Sets texts on text views of current screen
     */
    private void setupTexts() {
        // The current app state decides at once which of the add and send buttons is visible,
        // before any tours are loaded.
        setAppState(truckerLocationManager.getValue().getAppState());
        setActivityState(truckerLocationManager.getValue().getActivityState());
        setTitleToView(mActivatedIn, String.valueOf(mActivatedInCount));
        setTitleToView(mActivatedOut, String.valueOf(mActivatedOutCount));

        TranslationsHolder translationsHolder = TranslationsHolder.getInstance(getActivity());
        setTitleToView(mEmpty, translationsHolder.get("tour.no.tours"));
        setTitleToView(mLabelIn, translationsHolder.get("label.in"));
        setTitleToView(mLabelOut, translationsHolder.get("label.out"));
        setTitleToView(mButtonAdd, translationsHolder.get("label.add"));
        setTitleToView(mButtonSend, translationsHolder.get("label.send"));

        Trucker trucker = getProvider().getTrucker();
        // Falls back to the translated tour-information title when no trucker is known or its car
        // code is empty; otherwise the car code becomes the action bar title.
        String title = trucker == null || TextUtils.isEmpty(trucker.getCarCode()) ? translationsHolder.get("menu.tour.information")
                : getProvider().getTrucker().getCarCode();

        TruckerUtils.setActionBarTitle(getActivity(), title);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is cast to AppCompatActivity, so hosting this fragment in any other
        // activity throws a ClassCastException here.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();

            if (actionBar != null) {
                // Resets the action bar to standard navigation in case a previous screen left it
                // in another mode.
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            }
        }
    }

    /**
     * Sets up touch listeners on ListView and buttons
     */
    private void setupListeners() {
        mButtonAdd.setOnClickListener(this);
        mButtonSend.setOnClickListener(this);

        SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(mList,
                new SwipeDismissListViewTouchListener.DismissCallbacks() {
                    @Override
                    public boolean canDismiss(int position) {

                        // A row may be swiped away only when its tour is not ACTIVE and the app is
                        // not Inside. For example, an inactive tour while Outside can be
                        // dismissed, but any tour while Inside cannot.
                        return (mAdapter.getItem(position).getTourStateInd() != Tour.TourStateIndicator.ACTIVE && truckerLocationManager
                                .getValue().getAppState() != TruckerLocationManager.AppState.Inside);
                    }

                    @Override
                    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                        // The positions arrive sorted from highest to lowest, so removing a higher
                        // index first leaves the lower ones valid. For positions {5, 2}, item 5 is
                        // removed first and item 2 is still at index 2.
                        for (int position : reverseSortedPositions) {
                            Tour tour = mAdapter.getItem(position);
                            mAdapter.removeItem(tour);
                            // The tour is dropped both from the adapter and from the TourHolder
                            // store, so the list and the store agree.
                            TourHolder.getInstance(TourFragment.this.getActivity()).remove(tour);
                        }
                    }
                });

        mList.setOnTouchListener(touchListener);
        // The scroll listener comes from the same touch listener so that swipe handling knows when
        // the list is scrolling.
        mList.setOnScrollListener(touchListener.makeScrollListener());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.e(TAG, "creating options menu");

        inflater.inflate(R.menu.menu_tour_messages, menu);
        // Assumes the messages entry is the first item of the inflated menu.
        MenuItem messagesMenu = menu.getItem(0);
        View view = MenuItemCompat.getActionView(messagesMenu);
        if (view != null) {
            mMessageBadge = view.findViewById(R.id.message_badge);
            mMessageBadgeButton = view.findViewById(R.id.message_badge_button);
            // The badge count arrives asynchronously. A null or empty message list leaves the
            // badge text as inflated, and a failed request writes "0".
            TruckerProvider.getInstance(getActivity()).getMessages(new ResponseCallback<ArrayList<Message>>() {

                @Override
                public void onResponse(ArrayList<Message> response) {
                    if (response != null && !response.isEmpty()) {
                        mMessageBadge.setText(String.valueOf(response.size()));

                        // Only when unread messages exist is the badge tinted; otherwise its
                        // background keeps the drawable's default colors.
                        if (TruckerUtils.checkForUnreadMessages(response)) {
                            //change color to red when new messages exist
                            Drawable drawable = mMessageBadge.getBackground();
                            if (drawable != null) {
                                // mutate() gives this badge its own drawable state, so the tint
                                // and alpha do not leak to other views that share the same
                                // background resource. An alpha of 170 out of 255 is about
                                // two-thirds opacity.
                                drawable.mutate();
                                drawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color.red_700),
                                        PorterDuff.Mode.SRC_ATOP);
                                drawable.setAlpha(170);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int responseCode, String errorMessage) {
                    mMessageBadge.setText("0");
                    Log.e(TAG, "no messages after invalidating ");
                }
            });

            // A click on the action view goes to onClick, which opens the messages screen only if
            // this view's id is message_frame.
            view.setOnClickListener(this);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem messagesMenu = menu.getItem(0);
        View view = MenuItemCompat.getActionView(messagesMenu);
        if (view != null) {
            mMessageBadge = view.findViewById(R.id.message_badge);
            TruckerProvider.getInstance(getActivity()).getMessages(new ResponseCallback<ArrayList<Message>>() {

                @Override
                public void onResponse(ArrayList<Message> response) {
                    if (response != null && !response.isEmpty()) {
                        mMessageBadge.setText(String.valueOf(response.size()));
                    }
                }

                @Override
                public void onFailure(int responseCode, String errorMessage) {
                    mMessageBadge.setText("0");
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tours are reloaded each time the screen returns to the foreground, not only on creation.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Results, both success and failure, go through mGetToursCallback.
        getProvider().getTours(mGetToursCallback);
    }

    /**
     * Shared by swipe refresh, onResume, addTour and the event handlers. Every path ends the
     * pull-to-refresh spinner and hides the progress overlay that addTour and the send flow show.
     */
    final ResponseCallback<ArrayList<Tour>> mGetToursCallback = new ResponseCallback<ArrayList<Tour>>() {
        @Override
        public void onResponse(ArrayList<Tour> response) {
            showProgressLayout(false);
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.setData(response);

            // Shows the empty text only when the loaded list has no tours.
            mEmpty.setVisibility(mAdapter.getData().size() != 0 ? View.GONE : View.VISIBLE);

            // The sums must be rebuilt after the data is replaced, because they are read from the
            // adapter's current contents.
            updateSumOfActivatedContainers();
        }

        @Override
        public void onFailure(int responseCode, String errorMessage) {
            showProgressLayout(false);
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.clear();
            mEmpty.setVisibility(mAdapter.getData().size() != 0 ? View.GONE : View.VISIBLE);
        }
    };

    /**
     * Method which update summ of activated containers and show this value on the screen
     *
     */
    private void updateSumOfActivatedContainers() {
        // Reset first so a reload does not add onto the previous totals.
        mActivatedInCount = 0;
        mActivatedOutCount = 0;
        for (Tour tour : mAdapter.getData()) {
            // Only ACTIVE tours count. For two active tours with in/out counts of 1/2 and 1/0,
            // plus one inactive tour of 3/3, the header shows 2 in and 2 out.
            if (tour.getTourStateInd() == Tour.TourStateIndicator.ACTIVE) {
                mActivatedInCount += tour.getInTeuCount();
                mActivatedOutCount += tour.getOutTeuCount();
            }
        }
        setTitleToView(mActivatedIn, String.valueOf(mActivatedInCount));
        setTitleToView(mActivatedOut, String.valueOf(mActivatedOutCount));

        // Sending is disabled by clickability, not visibility. With sums 0/0 the button ignores
        // taps; with 0/1 it accepts them.
        if (mActivatedInCount <= 0 && mActivatedOutCount <= 0) {
            mButtonSend.setClickable(false);
        } else {
            mButtonSend.setClickable(true);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_add) {
            showAddTourDialog();
        } else if (id == R.id.button_send) {
            // The progress overlay is shown before the asynchronous send. Each branch of
            // tryToProcessTours hides it again.
            showProgressLayout(true);
            tryToProcessTours();
        } else if (id == R.id.message_frame) {
            if (getActivity() instanceof MenuPresenter) {
                MenuPresenter menuPresenter = (MenuPresenter) getActivity();
                // A position of -1 means the menu has no messages entry, and the click does
                // nothing.
                int position = menuPresenter.getPositionForType(Type.MESSAGES);
                if (position != -1) {
                    menuPresenter.navigate(position, null);
                }
            }
        }
    }

    private void tryToProcessTours() {
        // The list's adapter is mAdapter, so these are the tours currently marked activated in the
        // visible list.
        final ArrayList<Tour> tours = ((TourAdapter) mList.getAdapter()).getActivatedTours();

        // The provider first builds the ProcessTours request asynchronously. Only once that is
        // ready is the processing request sent.
        getProvider().getProcessToursObject(tours, new ProcessToursHelper.ToursProcessListener() {
            @Override
            public void onToursProcessed(final ProcessTours processTours) {
                // A null request object ends the flow with an untranslated toast and hides the
                // progress overlay.
                if (processTours == null) {
                    Toast.makeText(getActivity(), "ProcessTours object is empty", Toast.LENGTH_SHORT).show();
                    showProgressLayout(false);
                    return;
                }

                getProvider().processTour(processTours, new ResponseCallback<ProcessToursResponse>() {
                    @Override
                    public void onResponse(ProcessToursResponse response) {
                        showProgressLayout(false);

                        // A null response only hides the progress overlay. The app state stays
                        // unchanged.
                        if (response == null) {
                            return;
                        }

                        // Success needs both no rejected tour and a status of exactly "OK".
                        // Anything else is handled as a failed check-in.
                        if (response.getNotOkTour() == null && response.getProcStatusInd().equals("OK")) {
                            processTourSendSuccessfulEvent(processTours);
                            Log.d(TAG, " " + response);
                        } else {
                            Log.d(TAG, " " + response.getNotOkTour());
                            processTourFailedEvent();
                        }
                    }

                    @Override
                    public void onFailure(int responseCode, String errorMessage) {
                        showProgressLayout(false);
                        TranslationsHolder translationsHolder = TranslationsHolder.getInstance(getActivity());
                        // Failures are checked in this order: session expired sends the user to
                        // login and closes the activity, then no connection, then HTTP 500, and
                        // otherwise a dialog asks the user to check the tour state.
                        if (TruckerUtils.isResponseSessionExpired(responseCode)) {
                            Toast.makeText(getActivity(), translationsHolder.get("error.not.authorized"), Toast.LENGTH_SHORT).show();
                            TruckerUtils.showLoginActivity(getActivity());
                            getActivity().finish();
                        } else if (!TruckerUtils.isConnectedToInternet()) {
                            TruckerUtils.displayNoConnectionToast(getActivity());
                        } else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                            Toast.makeText(getActivity(), translationsHolder.get("error.server.failure"), Toast.LENGTH_SHORT).show();
                        } else {
                            String dialogMessage = translationsHolder.get("beacon.check.tour.state");
                            showNavigationDialogActivity(dialogMessage, "", BeaconAlertDialogActivity.DIRECTION_TURN);
                        }
                    }
                });
            }
        });
    }

    private void processTourFailedEvent() {
        // A rejected send moves the app back to Outside/Preparation, which restores the add
        // button, and shows a turn dialog asking the driver to check in at the terminal.
        changeAppState(TruckerLocationManager.AppState.Outside, TruckerLocationManager.ActivityState.Preparation);

        String msg = TranslationsHolder.getInstance(getActivity()).get("check.in.to.terminal");
        showNavigationDialogActivity(msg, "", BeaconAlertDialogActivity.DIRECTION_TURN);
    }

    private void processTourSendSuccessfulEvent(ProcessTours processedTours) {
        // An accepted send moves the app to Inside/Processing, which hides the send button. It
        // shows a forward dialog and then starts the message service for the processed tour ids.
        changeAppState(TruckerLocationManager.AppState.Inside, TruckerLocationManager.ActivityState.Processing);

        String message = TranslationsHolder.getInstance(getActivity()).get("proceed.to");
        String secondMessage = TranslationsHolder.getInstance(getActivity()).get("ingate");

        showNavigationDialogActivity(message, secondMessage, BeaconAlertDialogActivity.DIRECTION_FORWARD);

        List<String> tourIds = MessageManager.with(getActivity()).getTourIdsfromProcessedTours(processedTours);
        MessageManager.with(getActivity()).startMessageService((ArrayList<String>) tourIds);
    }

    /**
     * The location manager is updated before the event is posted, so any subscriber that reads the
     * manager sees the new state. onEvent(EventAppState) here is one handler of this event.
     */
    private void changeAppState(int appState, int activityState) {
        truckerLocationManager.getValue().setAppState(appState);
        truckerLocationManager.getValue().setActivityState(activityState);

        EventBus.getDefault().post(new EventAppState(appState, activityState));
    }

    private void showAddTourDialog() {
        // Opens an empty add dialog. Its confirmation calls addTour with this fragment as the
        // listener.
        AddTourDialogFragment tourDialogFragment = new AddTourDialogFragment();
        tourDialogFragment.setConfirmListener(this);
        tourDialogFragment.show(getFragmentManager(), null);
    }

    @Override
    public void addTour(final String tourId, final String containerId) {
        showProgressLayout(true);
        // On success the whole tour list is reloaded instead of inserting the returned tour, and
        // the shared callback hides the progress overlay.
        getProvider().addTour(tourId, containerId, new ResponseCallback<Tour>() {
            @Override
            public void onResponse(Tour response) {
                getProvider().getTours(mGetToursCallback);
            }

            @Override
            public void onFailure(int responseCode, String errorMessage) {
                showProgressLayout(false);
                TranslationsHolder translationsHolder = TranslationsHolder.getInstance(getActivity());

                // Unlike the activation handlers, each check here returns early: no connection
                // first, then session expiry, then the server's error code.
                if (!TruckerUtils.isConnectedToInternet()) {
                    TruckerUtils.doToast(getActivity(), translationsHolder.get("noconnection"));
                    return;
                }

                if (TruckerUtils.isResponseSessionExpired(responseCode)) {
                    Toast.makeText(getActivity(), translationsHolder.get("error.not.authorized"), Toast.LENGTH_SHORT).show();
                    TruckerUtils.showLoginActivity(getActivity());
                    getActivity().finish();
                    return;
                }
                // The error message is matched against TourStateIndicator names, and the dialog
                // reopens prefilled with the entered ids. NF puts its text on the tour id field.
                // CTR_WRONG, CTR_MISSING and ERROR put theirs on the container field, with ERROR
                // reusing the tour-not-found text. Any other message only hides the progress
                // overlay.
                if (!TextUtils.isEmpty(errorMessage)) {
                    if (errorMessage.equals(Tour.TourStateIndicator.NF.toString())) {
                        showAddTourDialog(tourId, containerId, translationsHolder.get("error.tour.not.found"), null);
                    }

                    if (errorMessage.equals(Tour.TourStateIndicator.CTR_WRONG.toString())) {
                        showAddTourDialog(tourId, containerId, null, translationsHolder.get("error.container.wrong"));
                    }

                    if (errorMessage.equals(Tour.TourStateIndicator.CTR_MISSING.toString())) {
                        showAddTourDialog(tourId, containerId, null, translationsHolder.get("error.container.missing"));
                    }

                    if (errorMessage.equals(Tour.TourStateIndicator.ERROR.toString())) {
                        showAddTourDialog(tourId, containerId, null, translationsHolder.get("error.tour.not.found"));
                    }
                }
            }
        });
    }

    /**
     * Builds the add dialog with the user's previous input and at most one error text, so the user
     * can correct the failing field.
     */
    private void showAddTourDialog(String tourId, String containerId, String errorTourIdMessage, String errorCtrIdMessage) {
        AddTourDialogFragment tourDialogFragment = AddTourDialogFragment.newInstance(tourId, containerId, errorTourIdMessage, errorCtrIdMessage);
        tourDialogFragment.setConfirmListener(this);
        tourDialogFragment.show(getFragmentManager(), null);
    }

    /**
     * The text is treated as a translation key and looked up before display. Empty or null keys
     * show nothing.
     */
    private void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(getActivity(), TranslationsHolder.getInstance(getActivity()).get(text), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEvent(final EventAppState eventAppState) {
        // The UI work is posted to the main thread whatever thread delivered the event.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setAppState(eventAppState.getAppState());
                setActivityState(eventAppState.getActivityState());
                // Tours are reloaded on every state change. When the new state is Outside, the
                // provider's current tours are also sent through updateTours, and that result
                // lands in the same shared callback.
                onRefresh();
                if (eventAppState.getAppState() == TruckerLocationManager.AppState.Outside) {
                    Log.d(TAG, "appstate changed  updating tours");
                    getProvider().updateTours(getProvider().getTours(), mGetToursCallback);
                }
            }
        });
    }

    @Override
    public void onEvent(Message message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "message event received ");
                // Invalidating the menu triggers onPrepareOptionsMenu, which fetches and shows the
                // new message count.
                getActivity().invalidateOptionsMenu();
            }
        });
    }

    @Override
    public void onEvent(String stringEvent) {
        // Three string events are recognised: an update notice reloads the list, and the two send
        // notices show and hide the progress overlay. Other strings are ignored.
        if (stringEvent.equals("event_tours_updated")) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "refreshing tours on event");
                    onRefresh();
                }
            });
        }
        if (stringEvent.equals("event_sending_tours_for_processing")) {
            showProgressLayout(true);
        }
        if (stringEvent.equals("event_sending_tours_for_processing_finished")) {
            showProgressLayout(false);
        }
    }

    private void setAppState(int state) {
        TranslationsHolder translationsHolder = TranslationsHolder.getInstance(getActivity());
        // Any state other than Outside is treated as inside for both the label and the buttons.
        setTitleToView(mAppState, translationsHolder
                .get(state == TruckerLocationManager.AppState.Outside ? "activity.state.outside" : "activity.state.inside"));

        // Outside shows the add button and hides the send button; inside does the reverse.
        if (state == TruckerLocationManager.AppState.Outside) {
            mButtonSend.setVisibility(View.GONE);
            mButtonAdd.setVisibility(View.VISIBLE);
        } else {
            mButtonSend.setVisibility(View.VISIBLE);
            mButtonAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after setAppState, because it can override the send button. For example, Inside
     * with Processing first shows the send button in setAppState and then hides it here.
     */
    private void setActivityState(int state) {
        TranslationsHolder translationsHolder = TranslationsHolder.getInstance(getActivity());

        if (state == TruckerLocationManager.ActivityState.Preparation) {
            setTitleToView(mActivityState, translationsHolder.get("app.state.preparation"));

            // The app state is read from the manager, not passed in, so Preparation reveals the
            // send button only when the manager reports Inside.
            if (TruckerLocationManager.AppState.Inside == truckerLocationManager.getValue().getAppState()) {
                mButtonSend.setVisibility(View.VISIBLE);
            }
        }

        if (state == TruckerLocationManager.ActivityState.Processing) {
            setTitleToView(mActivityState, translationsHolder.get("app.state.processing"));
            mButtonSend.setVisibility(View.GONE);
        }

        // Leaving changes only the label and leaves both buttons as setAppState set them.
        if (state == TruckerLocationManager.ActivityState.Leaving) {
            setTitleToView(mActivityState, translationsHolder.get("app.state.leaving"));
        }

    }

    @Override
    public void activateTour(Tour tourToActivate) {

        showProgressLayout(true);
        // The number of already activated outbound tours decides whether container positions need
        // adjusting before activation.
        int numberOfActivatedOutTours = mAdapter.getActivatedOutTours().size();

        //if one Tour is activated and one new is selected -> handle container position
        if (numberOfActivatedOutTours > 0) {
            Tour tourActivated = mAdapter.getActivatedOutTours().get(0);

            // Positions are adjusted only for exactly one activated outbound tour and a new tour
            // with exactly one outbound container, so that the two containers end up at opposite
            // positions.
            if (tourToActivate.getOutContainers().size() == 1 && numberOfActivatedOutTours == 1) {
                Container activatedContainer = tourActivated.getOutContainers().get(0);
                Container currentContainer = tourToActivate.getOutContainers().get(0);
                if (activatedContainer != null && currentContainer != null) {
                    // For a new container at VORNE, the already activated one moves to HINTEN; for
                    // HINTEN it moves to VORNE. For MITTE, the new one becomes VORNE and the
                    // activated one HINTEN.
                    if (currentContainer.getPosInd() == Container.PositionIndicator.VORNE) {
                        tourActivated.setContainerPosition(activatedContainer.getSeqNo(), Container.PositionIndicator.HINTEN);
                    }

                    if (currentContainer.getPosInd() == Container.PositionIndicator.HINTEN) {
                        tourActivated.setContainerPosition(activatedContainer.getSeqNo(), Container.PositionIndicator.VORNE);
                    }

                    if (currentContainer.getPosInd() == Container.PositionIndicator.MITTE) {
                        tourToActivate.setContainerPosition(currentContainer.getSeqNo(), Container.PositionIndicator.VORNE);
                        tourActivated.setContainerPosition(activatedContainer.getSeqNo(), Container.PositionIndicator.HINTEN);
                    }
                }
                // The re-positioned, already active tour is saved to TourHolder before the
                // request. The new tour's change travels in the activation request itself.
                TourHolder.getInstance(getActivity()).replace(tourActivated);
                Log.d(TAG, "before activation current " + new Gson().toJson(tourToActivate));
                Log.d(TAG, "before activation aCtivated " + new Gson().toJson(tourActivated));

            }
        }


        // On success the server's tour replaces the stored copy and the list is reloaded, which
        // also updates the activated sums.
        TruckerProvider.getInstance(getActivity()).activateTour(tourToActivate, new ResponseCallback<Tour>() {
            @Override
            public void onResponse(Tour response) {
                showProgressLayout(false);
                if (response == null) {
                    return;
                }
                Log.d(TAG, "activated " + response.getTourId() + " " + new Gson().toJson(response.getTourCtrs()));
                TourHolder.getInstance(getActivity()).replace(response);
                onRefresh();
            }

            @Override
            public void onFailure(int responseCode, String errorMessage) {
                showProgressLayout(false);
                TranslationsHolder translationsHolder = TranslationsHolder.getInstance(getActivity());
                // None of these checks returns, so the activation-error toast appears on every
                // failure, after any no-connection toast or login redirect, and a 500 adds a
                // server-failure toast.
                if (!TruckerUtils.isConnectedToInternet()) {
                    TruckerUtils.displayNoConnectionToast(getActivity());

                }
                if (TruckerUtils.isResponseSessionExpired(responseCode)) {
                    TruckerUtils.showLoginActivity(getActivity());
                    getActivity().finish();
                }
                Toast.makeText(getActivity(), translationsHolder.get("error.activating.tour"), Toast.LENGTH_SHORT).show();
                if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    Toast.makeText(getActivity(), translationsHolder.get("error.server.failure"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void deactivateTour(Tour tourToDeactivate) {

        showProgressLayout(true);
        Log.d(TAG, "before deactivation  " + new Gson().toJson(tourToDeactivate));
        // Mirrors activateTour without any container handling: the returned tour replaces the
        // stored one and the list reloads.
        TruckerProvider.getInstance(getActivity()).deactivateTour(tourToDeactivate, new ResponseCallback<Tour>() {
            @Override
            public void onResponse(Tour response) {
                showProgressLayout(false);
                if (response == null) {
                    return;
                }
                Log.d(TAG, "deactivated " + new Gson().toJson(response));
                TourHolder.getInstance(getActivity()).replace(response);
                onRefresh();
            }

            @Override
            public void onFailure(int responseCode, String errorMessage) {
                showProgressLayout(false);
                TranslationsHolder translationsHolder = TranslationsHolder.getInstance(getActivity());

                // As in activateTour, each failure ends with the deactivation-error toast whether
                // or not an earlier check matched.
                if (!TruckerUtils.isConnectedToInternet()) {
                    TruckerUtils.displayNoConnectionToast(getActivity());

                }

                if (TruckerUtils.isResponseSessionExpired(responseCode)) {
                    TruckerUtils.showLoginActivity(getActivity());
                    getActivity().finish();
                }
                Toast.makeText(getActivity(), translationsHolder.get("error.deactivating.tour"), Toast.LENGTH_SHORT).show();
                if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    Toast.makeText(getActivity(), translationsHolder.get("error.server.failure"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens the dialog activity with a direction constant, the translated positive button label
     * and two messages. Callers pass an empty string when there is no second message.
     */
    private void showNavigationDialogActivity(String message, String secondaryMessage, int dialogDirection) {

        String positiveButton = TranslationsHolder.getInstance(getActivity()).get("dialog.positive.button");
        Intent dialogActivity = new Intent(getActivity(), BeaconAlertDialogActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the dialog start as its own task on top of the current one.
        dialogActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialogActivity.putExtra("extra_dialog_direction", dialogDirection);
        dialogActivity.putExtra("extra_dialog_positive_btn", positiveButton);
        dialogActivity.putExtra("extra_dialog_message", message);
        dialogActivity.putExtra("extra_dialog_message_2", secondaryMessage);
        startActivity(dialogActivity);

    }
}
