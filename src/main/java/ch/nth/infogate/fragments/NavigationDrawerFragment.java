package ch.nth.infogate.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.infogate.R;
import ch.nth.infogate.adapters.MenuAdapter;
import ch.nth.infogate.utils.InfogateUtils;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
@Deprecated
public class NavigationDrawerFragment extends Fragment {

    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Remember whether the first screen has already been selected.
     */
    private static final String STATE_DISPLAYED_FIRST_SCREEN = "navigation_drawer_displayed_first_screen";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;

    private MenuAdapter mMenuAdapter;
    /**
     * Whether the first screen has already been selected.
     */
    private boolean mDisplayedFirstScreen = false;
    /**
     * The drawer content.
     */
    private View mFragmentContainerView;
    /**
     * With this we keep a reference to the selected option in the menu.
     */
    private int mCurrentSelectedPosition = 0;

    // region Activity methods
    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Restored before the adapter is built, so the first-screen selection below uses the saved
        // position.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mDisplayedFirstScreen = savedInstanceState.getBoolean(STATE_DISPLAYED_FIRST_SCREEN);
        }

        mMenuAdapter = new MenuAdapter(getActivity(), generateMenuItems(), R.array.menu_icons, R.array.menu_icons_selected);

        // onAttach has already run, so the activity receives this first selection. The list view
        // does not exist yet; onCreateView checks the row. The flag is saved, so a recreated
        // fragment does not send the selection to the activity again.
        if (!mDisplayedFirstScreen) {
            selectItem(mCurrentSelectedPosition);
            mDisplayedFirstScreen = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the same two keys as onCreate and onCreateView.
        if (null != savedInstanceState) {
            loadState(savedInstanceState);
        }

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            loadState(savedInstanceState);
        }

        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        mDrawerListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        mDrawerListView.setAdapter(mMenuAdapter);
        // Shows the position chosen in onCreate or restored from state.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);

        return mDrawerListView;
    }

    /**
     * Must return true if the navigation drawer is visible
     *
     * @return true if the drawer is currently in focus
     */
    public boolean isDrawerOpen() {
        // Returns false until setUp has supplied the drawer layout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer
     * interactions.
     *
     * @param fragmentId id of the container for the fragments
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    @SuppressWarnings("ConstantConditions")
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // First, identify the drawer's content
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        // setUp needs an attached AppCompatActivity that has a support action bar, because
        // getActionBar casts the activity and uses the result directly.
        mDrawerLayout = drawerLayout;
        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        // enable action bar app icon to behave as action to toggle nav drawer
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                      /* host Activity */
                mDrawerLayout,                      /* DrawerLayout object to attach to */
                R.string.navigation_drawer_open,    /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close   /* "close drawer" description for accessibility */
        );

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    public void selectItem(int position) {
        // Positions at or beyond the item count neither change the selection nor notify the
        // activity, but the drawer still closes.
        if (mMenuAdapter != null && mMenuAdapter.getCount() > position) {
            mCurrentSelectedPosition = position;
            if (mDrawerListView != null) {
                mDrawerListView.setItemChecked(position, true);
            }
            if (mCallbacks != null) {
                mCallbacks.onNavigationDrawerItemSelected(position);
            }
        }
        // Before setUp, mDrawerLayout is null and there is no drawer to close.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the callbacks. Otherwise attaching fails with a clearer
        // message.
        try {
            mCallbacks = (NavigationDrawerCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so selections made after detaching are not sent to the departed activity.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved so recreation keeps the checked row and skips the first-screen
        // selection.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
        outState.putBoolean(STATE_DISPLAYED_FIRST_SCREEN, mDisplayedFirstScreen);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, selectItem no longer changes the position or notifies, and updateMenuTitles
        // does nothing.
        mDrawerListView.setAdapter(null);
        mMenuAdapter = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only once setUp has connected a drawer layout.
        if (mDrawerLayout != null) {
            // Show the global app context in the action bar.
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home icon tap to open or close the drawer.
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Per the navigation drawer design guidelines, updates the action bar to show the global app 'context', rather than just what's in the current screen.
     */
    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);

        // The drawer position is read as an enum ordinal, so row order in generateMenuItems must
        // match the MenuOptions declaration order. A position with no constant gives null, and the
        // action bar uses standard mode.
        MenuOptions menuOption = MenuOptions.findByOrdinal(mCurrentSelectedPosition);

        if (menuOption == MenuOptions.SAILING_LIST
                || menuOption == MenuOptions.TERMINAL_INFO
                || menuOption == MenuOptions.CONTAINER_INFO
                || menuOption == MenuOptions.WEBCAMS) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        } else {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
    }
    // endregion

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }

    private ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    // region Menu methods
    public enum MenuOptions {
        /**
         * Declaration order is the drawer row order: TERMINAL_INFO is row 0 and BEACONS is row 7.
         */
        TERMINAL_INFO,
        WEBCAMS,
        SAILING_LIST,
        CONTAINER_INFO,
        NEWS,
        SETTINGS,
        ABOUT,
        BEACONS;

        /**
         * Linear search over the constants. Returns null for negative values or values of 8 and
         * above.
         */
        public static MenuOptions findByOrdinal(int ordinal) {
            for (MenuOptions menuOption : MenuOptions.values()) {
                if (menuOption.ordinal() == ordinal) {
                    return menuOption;
                }
            }
            return null;
        }
    }

    private void forceDismissKeyboard() {
        if (getActivity() == null) {
            return;
        }

        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    private String[] generateMenuItems() {
        Boolean shouldShowBeaconMenuItem = InfogateUtils.shouldDisplayBeaconMenuItem(getActivity());
        // Seven fixed rows, plus row 7 for beacons when shown. That gives 7 or 8 titles, and index
        // 7 matches BEACONS' ordinal.
        int numberOfItems = 7 + (shouldShowBeaconMenuItem ? 1 : 0);

        String[] items = new String[numberOfItems];

        String translation = TranslationsHolder.getInstance(getActivity()).get("general.menueTerminalInfo");
        // A missing or empty translation falls back to the bundled string resource. The same rule
        // applies to every row below.
        items[0] = TextUtils.isEmpty(translation) ? getString(R.string.menu_terminal_info) : translation;

        translation = TranslationsHolder.getInstance(getActivity()).get("general.menueWebCam");
        items[1] = TextUtils.isEmpty(translation) ? getString(R.string.menu_webcams) : translation;

        translation = TranslationsHolder.getInstance(getActivity()).get("general.menueSailinglist");
        items[2] = TextUtils.isEmpty(translation) ? getString(R.string.menu_sailing_list) : translation;

        translation = TranslationsHolder.getInstance(getActivity()).get("general.menueContainer");
        items[3] = TextUtils.isEmpty(translation) ? getString(R.string.menu_container_search) : translation;

        translation = TranslationsHolder.getInstance(getActivity()).get("general.menueNews");
        items[4] = TextUtils.isEmpty(translation) ? getString(R.string.menu_news) : translation;

        translation = TranslationsHolder.getInstance(getActivity()).get("general.menueSettings");
        items[5] = TextUtils.isEmpty(translation) ? getString(R.string.menu_settings) : translation;

        translation = TranslationsHolder.getInstance(getActivity()).get("general.menueAbout");
        items[6] = TextUtils.isEmpty(translation) ? getString(R.string.menu_about) : translation;

        if (shouldShowBeaconMenuItem) {
            translation = TranslationsHolder.getInstance(getActivity()).get("general.menueBeacon");
            items[7] = TextUtils.isEmpty(translation) ? getString(R.string.menu_beacon) : translation;
        }

        return items;
    }

    public void updateMenuTitles() {
        if (null != mMenuAdapter) {
            // Rebuilds every title, for example after translations change. Beacon visibility is
            // checked again, so the row count can change.
            mMenuAdapter.setTitles(generateMenuItems());
        }
    }
    // endregion

    private void loadState(Bundle savedInstanceState) {
        try {
            // getInt and getBoolean return 0 and false for absent keys.
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mDisplayedFirstScreen = savedInstanceState.getBoolean(STATE_DISPLAYED_FIRST_SCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
