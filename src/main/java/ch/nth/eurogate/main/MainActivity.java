/*
 * Hosts a navigation drawer whose rows MenuFactory builds from two facts: whether the beacon item
 * should show and whether the user is a logged-in trucker. navigate maps a row position to a Type
 * and then opens login, logs out, or puts the menu's fragment for that row into content_frame. The
 * index of the shown row is saved and restored across recreation. For truckers, onCreate starts
 * the tour and message services and the location permission flow; permission results go to that
 * flow first. While resumed, the activity listens for added tours and asks the user to activate
 * them.
 */
package ch.nth.eurogate.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import ch.nth.eurogate.Activities;
import ch.nth.eurogate.R;
import ch.nth.eurogate.common.data.translations.Translations;
import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.http.ResponseCallback;
import ch.nth.eurogate.common.interfaces.ActionBarPresenter;
import ch.nth.eurogate.common.interfaces.LoginClassProvider;
import ch.nth.eurogate.common.interfaces.MenuPresenter;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.eurogate.common.utils.UiHelper;
import ch.nth.eurogate.main.adapter.MenuAdapter;
import ch.nth.eurogate.main.adapter.data.Menu;
import ch.nth.eurogate.main.adapter.data.MenuFactory;
import ch.nth.eurogate.main.adapter.data.Type;
import ch.nth.infogate.async.RetrieveBeaconMessageAsync;
import ch.nth.infogate.utils.InfogateUtils;
import ch.nth.trucker.beacon.listeners.ToursListener;
import ch.nth.trucker.common.activities.TruckerBaseActivity;
import ch.nth.trucker.location.TruckerLocationManager;
import ch.nth.trucker.message.MessageManager;
import ch.nth.trucker.profile.fragment.ProfileFragment;
import ch.nth.trucker.tour.TourServiceManager;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Main screen: a drawer lists the menu of the current user, and the picked item's screen fills
 * the content.
 */
public class MainActivity extends TruckerBaseActivity implements MenuPresenter, ActionBarPresenter, LoginClassProvider, ToursListener {

    private static final String KEY_POSITION = "position";

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private MenuAdapter mMenuAdapter;
    /**
     * Row index of the screen now shown. Only navigate changes it, and only when it places a
     * fragment, so the login and logout rows never become the saved position.
     */
    private int mPosition;
    /**
     * Built in a field initializer with this; the request keeps the activity for its dialogs and
     * permission calls.
     */
    private final LocationPermissionRequest mLocationPermissionRequest = new LocationPermissionRequest(this);
    private final Lazy<TruckerLocationManager> truckerLocationManager = KoinJavaComponent.inject(TruckerLocationManager.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.left_drawer);
        mMenuAdapter = new MenuAdapter(this, createMenu());
        mDrawerList.setAdapter(mMenuAdapter);
        // Single choice lets setItemChecked highlight exactly one row.
        mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                navigate(position, null);
            }
        });

        // The toggle drives the drawer icon in the action bar. It needs syncState in onPostCreate
        // and configuration changes passed on to it, both done below.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Also runs when the activity is recreated, so the restored fragment is replaced by a new
        // one for the saved position; on first start it opens row 0.
        navigate(savedInstanceState != null ? savedInstanceState.getInt(KEY_POSITION) : 0, null);

        if (isTrucker()) {
            // TourService keeps a trucker's stored tours up to date with the server; message
            // polling resumes for tours still in processing.
            TourServiceManager.with(this).startTourUpdateService();
            MessageManager.with(this).startMessageServiceIfNeeded();
            mLocationPermissionRequest.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Entering the terminal with tours that are not activated asks to activate them.
        truckerLocationManager.getValue().setToursListener(this);
    }

    @Override
    public void onPause() {
        // The listener is cleared before super, so tours found while the screen is paused open no
        // dialog from here.
        truckerLocationManager.getValue().setToursListener(null);
        super.onPause();
    }

    @Override
    public void onAddedToursFound() {
        TranslationsHolder translations = TranslationsHolder.getInstance(this);
        // The dialog has no title, only a positive button, and a null listener, so pressing it
        // just closes the dialog.
        UiHelper.showAlertDialog(this, null, translations.get(Translations.ALERT_DIALOG_ACTIVATE_TOURS),
                translations.get("dialog.positive.button"), null, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The location flow returns false for request codes other than its two, and those results
        // go to super.
        if (!mLocationPermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** A logged-in trucker: authorised and not the dummy user. */
    private static boolean isTrucker() {
        return Prefs.isUserAuthorized() && !Prefs.getUserIsDummy();
    }

    private Menu createMenu() {
        // The beacon message fetch starts on every menu build, including each refreshMenu call.
        boolean beacon = InfogateUtils.shouldDisplayBeaconMenuItem(this);
        if (beacon) {
            // the beacon item's screen shows the message this fetches
            new RetrieveBeaconMessageAsync(this, Prefs.getSelectedLanguage(), null).run();
        }
        // MenuFactory decides which rows appear and in what order.
        return MenuFactory.create(beacon, isTrucker());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after the state is restored, so the drawer icon matches whether the drawer is
        // open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home taps to open or close the drawer; other items fall through to
        // super.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open profile editor is closed first, and the profile shows the saved values again.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // A profile without an added nested fragment falls through to the normal back behaviour.
        if (fragment instanceof ProfileFragment && ((ProfileFragment) fragment).isNestedFragmentAdded()) {
            ((ProfileFragment) fragment).removeNestedFragment();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_POSITION, mPosition);
    }

    @Override
    public void refreshMenu() {
        // The checked row is restored by index, not by type, so it tracks the same position in the
        // rebuilt list.
        mMenuAdapter.setData(createMenu());
        mDrawerList.setItemChecked(mPosition, true);
    }

    @Override
    public void navigate(int position, String key) {
        // The drawer closes even when the row leads to no fragment.
        mDrawerLayout.closeDrawer(mDrawerList);
        // The adapter gives each row a Type ordinal, and findByOrdinal indexes Type.values() with
        // it.
        Type type = Type.findByOrdinal(mMenuAdapter.getOrdinal(position));
        if (type == Type.LOGIN) {
            startActivity(new Intent(this, getLoginActivity()));
            return;
        }
        if (type == Type.LOGOUT) {
            logout();
            return;
        }
        String title = mMenuAdapter.getItem(position).getTitle();
        // When the menu returns no fragment, the current screen, checked row and title all stay as
        // they were.
        Fragment fragment = mMenuAdapter.getMenu().findFragmentByOrdinal(type.ordinal(), title);
        if (fragment != null) {
            mPosition = position;
            mDrawerList.setItemChecked(position, true);
            setActionBarTitle(title);
            // The replacement is not added to the back stack, so back leaves the activity instead
            // of returning to the previous screen.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
    }

    private void logout() {
        // Both the response and the failure lead to the login screen, so local logout happens
        // whatever the server replies.
        getProvider().getLogout(new ResponseCallback<String>() {
            @Override
            public void onResponse(String data) {
                openLogin();
            }

            @Override
            public void onFailure(int responseCode, String message) {
                openLogin();
            }
        });
    }

    private void openLogin() {
        // Clearing the flag makes isTrucker false from now on. finish removes this screen, so back
        // from login does not return to it.
        Prefs.setUserAuthorized(false);
        startActivity(new Intent(this, getLoginActivity()));
        finish();
    }

    @Override
    public int getPositionForType(Type t) {
        // Lets screens find the drawer row of a given Type, for example to navigate to it.
        return mMenuAdapter.getMenu().findPositionByType(t);
    }

    @Override
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public Class<? extends AppCompatActivity> getLoginActivity() {
        return Activities.getLoginActivityClass();
    }
}
