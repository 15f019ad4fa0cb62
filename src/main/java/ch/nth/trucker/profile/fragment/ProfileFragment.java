/*
 * Shows the signed-in trucker's profile read-only and swaps in a nested editor on demand. onResume
 * calls refreshData, which shows the progress layout and asks the provider for the Trucker. The
 * shared callback stores the result in mTrucker and fills the value views through setupTexts,
 * while onCreateView has already filled the labels through loadTranslations. The options item
 * opens an EditProfileFragment as a child fragment and hides the menu. removeNestedFragment
 * restores the menu, removes that child and reloads without cache, so it depends on
 * addNestedFragment having stored the instance first.
 */
package ch.nth.trucker.profile.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import ch.nth.eurogate.Activities;
import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.http.ResponseCallback;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.trucker.R;
import ch.nth.trucker.common.fragments.TruckerBaseFragment;
import ch.nth.trucker.profile.data.Trucker;
import ch.nth.trucker.utils.TruckerUtils;

import java.text.SimpleDateFormat;

public class ProfileFragment extends TruckerBaseFragment {

    private TextView mNameLabel, mCardLabel, mPasswordLabel, mBirthDateLabel, mEmailLabel, mPhoneLabel, mMobileLabel, mLicencePlateLabel;
    private TextView mNameVal, mCardVal, mPasswordVal, mBirthDateVal, mEmailVal, mPhoneVal, mMobileVal, mLicencePlateVal;
    private ImageButton mEmail, mPhone;
    private Button mLogout;

    /**
     * Formats the birth date as day.month.year; a new instance is created each time the view is
     * built.
     */
    private SimpleDateFormat sdf;
    private EditProfileFragment mEditProfileFragment;

    /**
     * Set by addNestedFragment, cleared by removeNestedFragment and read through
     * isNestedFragmentAdded.
     */
    private boolean isNestedFragmentAdded;

    private Trucker mTrucker;

    /**
     * Every refreshData call shares this callback, and both branches hide the progress layout so
     * it never stays up after a reply.
     */
    ResponseCallback<Trucker> callback = new ResponseCallback<Trucker>() {
        @Override
        public void onResponse(Trucker data) {
            showProgressLayout(false);
            mTrucker = data;
            // A null Trucker leaves whatever values were shown before in place.
            if (mTrucker != null) {
                setupTexts();
            }
        }

        @Override
        public void onFailure(int responseCode, String message) {
            showProgressLayout(false);
            // The two checks are independent: an expired session opens the login screen and closes
            // this activity, and a missing connection also shows a toast, even in the same
            // failure.
            if (TruckerUtils.isResponseSessionExpired(responseCode)) {
                TruckerUtils.showLoginActivity(getActivity());
                getActivity().finish();
            }
            if (!TruckerUtils.isConnectedToInternet()) {
                TruckerUtils.displayNoConnectionToast(getActivity());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        // With this pattern, a birth date of 5 March 1980 is shown as "05.03.1980".
        sdf = new SimpleDateFormat("dd.MM.yyyy");

        // Translatable fields
        mNameLabel = view.findViewById(R.id.profile_name_label);
        mCardLabel = view.findViewById(R.id.user_id_label);
        mPasswordLabel = view.findViewById(R.id.profile_password_label);
        mBirthDateLabel = view.findViewById(R.id.profile_birth_date_label);
        mEmailLabel = view.findViewById(R.id.profile_email_label);
        mPhoneLabel = view.findViewById(R.id.profile_phone_label);
        mMobileLabel = view.findViewById(R.id.profile_mobile_label);
        mLicencePlateLabel = view.findViewById(R.id.profile_licence_plate_label);

        // Other data
        mNameVal = view.findViewById(R.id.profile_name_value);
        mCardVal = view.findViewById(R.id.user_id_value);
        mPasswordVal = view.findViewById(R.id.profile_password_value);
        mBirthDateVal = view.findViewById(R.id.profile_birth_date_value);
        mEmailVal = view.findViewById(R.id.profile_email_value);
        mPhoneVal = view.findViewById(R.id.profile_phone_value);
        mMobileVal = view.findViewById(R.id.profile_mobile_value);
        mLicencePlateVal = view.findViewById(R.id.profile_licence_plate_value);

        // Other button
        mEmail = view.findViewById(R.id.profile_email_button);
        mPhone = view.findViewById(R.id.profile_phone_button);
        mLogout = view.findViewById(R.id.profile_logout);
        // The logout button is hidden in this layout, but setupListeners below still attaches its
        // click handler.
        mLogout.setVisibility(View.GONE);

        // Both calls use the views found above, so they must come after all the findViewById
        // lookups.
        setupListeners();
        loadTranslations();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds a single item with id 1, labelled from the "profile.edit" translation and always
        // shown in the action bar.
        MenuItem menuItem = menu.add(Menu.NONE, 1, Menu.NONE, TranslationsHolder.getInstance(getActivity()).get("profile.edit"));
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is not checked, so any item routed to this fragment opens the editor.
        addNestedFragment();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The cast assumes the host is an AppCompatActivity; standard mode shows the action
            // bar without tab or list navigation.
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null)
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and allows a cached Trucker, so returning to the screen may be
        // served from the provider's cache.
        refreshData(true);
    }

    private void refreshData(boolean withCache) {
        showProgressLayout(true);
        getProvider().getTrucker(withCache, callback);
    }

    private void setupTexts() {
        // A missing or empty last name drops only that part, e.g. first name "Anna" with no last
        // name gives "Anna " with the separating space kept.
        setTitleToView(mNameVal, mTrucker.getFirstname() + " " + (TextUtils.isEmpty(mTrucker.getLastname()) ? "" : mTrucker.getLastname()));
        setTitleToView(mCardVal, mTrucker.getId());
        // A fixed mask of eight asterisks is shown instead of any password value.
        setTitleToView(mPasswordVal, "********");
        // Formatted with the dd.MM.yyyy pattern set up in onCreateView.
        setTitleToView(mBirthDateVal, sdf.format(mTrucker.getBirthdate()));
        setTitleToView(mEmailVal, mTrucker.getEmail());
        setTitleToView(mPhoneVal, mTrucker.getPhone());
        setTitleToView(mMobileVal, mTrucker.getMobile());
        setTitleToView(mLicencePlateVal, mTrucker.getCarCode());

        TranslationsHolder translationsHolder = TranslationsHolder.getInstance(getActivity());
        Trucker trucker = getProvider().getTrucker();
        // The title comes from the provider's stored Trucker rather than mTrucker: its licence
        // plate when present, otherwise the translated "menu.profile" text that loadTranslations
        // already set at view creation.
        String title = (trucker == null || TextUtils.isEmpty(trucker.getCarCode())) ? translationsHolder.get("menu.profile") : getProvider().getTrucker().getCarCode();

        TruckerUtils.setActionBarTitle(getActivity(), title);
    }

    private void loadTranslations() {
        TranslationsHolder translationsHolder = TranslationsHolder.getInstance(getActivity());
        setTitleToView(mNameLabel, translationsHolder.get("ProfileTO.name"));
        setTitleToView(mCardLabel, translationsHolder.get("ProfileTO.id"));
        setTitleToView(mPasswordLabel, translationsHolder.get("login.password"));
        setTitleToView(mBirthDateLabel, translationsHolder.get("ProfileTO.birthdate"));
        setTitleToView(mEmailLabel, translationsHolder.get("ProfileTO.email"));
        setTitleToView(mPhoneLabel, translationsHolder.get("ProfileTO.phone"));
        setTitleToView(mMobileLabel, translationsHolder.get("register.mobile.phone"));
        setTitleToView(mLicencePlateLabel, translationsHolder.get("register.licence.plate"));
        setTitleToView(mLogout, translationsHolder.get("profile.logout"));

        TruckerUtils.setActionBarTitle(getActivity(), translationsHolder.get("menu.profile"));
    }

    private void setupListeners() {
        mLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResponseCallback<String> logoutCallback = new ResponseCallback<String>() {
                    @Override
                    public void onResponse(String data) {
                        // Clears the stored authorized flag, opens the login activity and finishes
                        // the current one so back navigation does not return here.
                        Prefs.setUserAuthorized(false);
                        startActivity(new Intent(getActivity(), Activities.getLoginActivityClass()));
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(int responseCode, String message) {
                        // Log out locally even if the server call fails
                        Prefs.setUserAuthorized(false);
                        startActivity(new Intent(getActivity(), Activities.getLoginActivityClass()));
                        getActivity().finish();
                    }
                };

                // Both outcomes of the logout request end in the same local sign-out, so the
                // server's answer only decides when it happens.
                getProvider().getLogout(logoutCallback);
            }
        });
    }

    // Edit profile

    public void addNestedFragment() {
        // A fresh editor is created on every call and kept in mEditProfileFragment so
        // removeNestedFragment can remove that same instance.
        mEditProfileFragment = new EditProfileFragment();
        isNestedFragmentAdded = true;
        getChildFragmentManager().beginTransaction().add(R.id.container, mEditProfileFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
        // Turning the options menu off and invalidating it hides the edit item while the editor is
        // on screen.
        setHasOptionsMenu(false);
        getActivity().invalidateOptionsMenu();
    }

    public void removeNestedFragment() {
        isNestedFragmentAdded = false;
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();

        getChildFragmentManager().beginTransaction().remove(mEditProfileFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commit();
        // Reloads with the cache bypassed so changes made in the editor show up in the read-only
        // views.
        refreshData(false);
    }

    /**
     * Reports the flag kept by the add and remove methods.
     */
    public boolean isNestedFragmentAdded() {
        return isNestedFragmentAdded;
    }

}
