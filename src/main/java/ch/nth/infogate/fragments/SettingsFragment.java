/*
 * Settings screen with a language selector and a logout button that is hidden. Choosing a language
 * in LanguagePickerDialogFragment calls onLanguageSelected, which saves it and starts a chain:
 * locations, then translations, then relabeling this screen and asking a MenuPresenter host to
 * refresh its menu. Each step goes on to the next whether its request succeeded or failed, so a
 * failure does not stop the chain before onSuccessfulUpdate hides the progress layout. If no
 * languages are cached, tapping the selector downloads them and runs the same chain without
 * opening the picker.
 */
package ch.nth.infogate.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import ch.nth.eurogate.Activities;
import ch.nth.eurogate.common.data.languages.Language;
import ch.nth.eurogate.common.data.languages.LanguagesHolder;
import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.interfaces.MenuPresenter;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.infogate.R;
import ch.nth.infogate.async.RetrieveLanguageList;
import ch.nth.infogate.async.RetrieveLocationsList;
import ch.nth.infogate.async.RetrieveTranslationsList;
import ch.nth.infogate.async.base.LogoutDataAsyncTask;
import ch.nth.infogate.fragments.base.BaseFragment;
import ch.nth.infogate.interfaces.GenericGetResponseListener;
import ch.nth.infogate.interfaces.LanguageSelectedListener;
import ch.nth.infogate.interfaces.LogoutResponseListener;
import ch.nth.infogate.utils.Constants;
import ch.nth.infogate.utils.InfogateUtils;

import java.util.List;

public class SettingsFragment extends BaseFragment implements View.OnClickListener, LanguageSelectedListener {
    private TextView mLanguage;
    private TextView mLanguageLabel;
    private Button mLogoutBttn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The logout button is hidden right after inflation, so this screen shows only the
        // language selector.
        final View rootView = inflater.inflate(R.layout.fragment_settings_infogate, container, false);
        mLanguageLabel = rootView.findViewById(R.id.textView_language_label);

        mLanguage = rootView.findViewById(R.id.textViewLanguage);
        mLanguage.setOnClickListener(this);

        mLogoutBttn = rootView.findViewById(R.id.profile_logout);
        mLogoutBttn.setOnClickListener(this);
        // Hide log out button
        mLogoutBttn.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mLanguage already exists when its text is set.
        setDefaultLanguage();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The cast assumes the host is an AppCompatActivity; standard mode removes list
            // navigation from the action bar.
            ActionBar ab = ((AppCompatActivity) activity).getSupportActionBar();
            if (ab != null) {
                ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            }
        }
    }

    @Override
    public void loadTranslations() {
        TranslationsHolder translations = TranslationsHolder.getInstance(getActivity());
        setTitleToView(mLanguageLabel, translations.get("login.language"));
        setTitleToView(mLogoutBttn, translations.get("profile.logout"));

        // Set ActionBarTitle
        String settingsTitle = TranslationsHolder.getInstance(getActivity()).get("general.menueSettings");
        // Falls back to the bundled string when the translation is missing or empty.
        String title = TextUtils.isEmpty(settingsTitle) ? getString(R.string.menu_settings) : settingsTitle;
        InfogateUtils.setActionBarTitle(getActivity(), title);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the progress overlay if the screen pauses while the download chain is running.
        showProgressLayout(false);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing view references with the two fields.
        if (v == mLanguage) {
            handleLanguagePicker();
        }

        if (v == mLogoutBttn) {
            performLogout();
        }
    }

    @Override
    public void onLanguageSelected(Language language) {
        // A null language is ignored; otherwise the label, the saved preference and the data chain
        // all follow the new choice.
        if (language != null) {
            mLanguage.setText(language.getNativeName());
            Prefs.setSelectedLanguage(language.getLanguageId());
            downloadLocations();
        }
    }

    private void setDefaultLanguage() {
        if (getActivity() == null) {
            return;
        }

        String languageId = Prefs.getSelectedLanguage();
        List<Language> languages = LanguagesHolder.getInstance(getActivity()).getData();
        if (languages != null) {
            for (Language language : languages) {
                // The match ignores case; if nothing matches, the label keeps its layout text. The
                // loop does not break, so the last match wins.
                if (language.getLanguageId().equalsIgnoreCase(languageId)) {
                    mLanguage.setText(language.getNativeName());
                }
            }
        }
    }

    private void handleLanguagePicker() {
        if (getActivity() == null) {
            return;
        }

        List<Language> data = LanguagesHolder.getInstance(getActivity()).getData();
        // When languages are null or empty they are downloaded first; the picker is not opened
        // afterwards, so the user must tap again.
        if (data == null || data.size() <= 0) {
            loadLanguages();
            return;
        }

        LanguagePickerDialogFragment languagePickerDialogFragment = LanguagePickerDialogFragment.newInstance(this);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(languagePickerDialogFragment, languagePickerDialogFragment.getTag()).commit();
    }

    private void loadLanguages() {
        new RetrieveLanguageList(getActivity(), new GenericGetResponseListener() {
            @Override
            public void onSuccess(int statusCode) {
                // Both outcomes continue with locations, so a failed language download still
                // refreshes locations and translations.
                downloadLocations();
            }

            @Override
            public void onResponseError(int failStatusCode) {
                downloadLocations();
            }
        }).run();
    }

    private void downloadLocations() {
        String languageId = Prefs.getSelectedLanguage();
        // Falls back to Constants.DEFAULT_LANG when no language has been saved yet.
        if (TextUtils.isEmpty(languageId)) {
            languageId = Constants.DEFAULT_LANG;
        }

        // The overlay shown here is hidden by onSuccessfulUpdate at the end of the chain, or by
        // onPause.
        showProgressLayout(true);
        new RetrieveLocationsList(getActivity(), languageId, new GenericGetResponseListener() {
            @Override
            public void onSuccess(int statusCode) {
                downloadTranslations();
            }

            @Override
            public void onResponseError(int failStatusCode) {
                downloadTranslations();
            }
        }).run();
    }

    private void downloadTranslations() {
        String languageId = Prefs.getSelectedLanguage();

        if (TextUtils.isEmpty(languageId)) {
            languageId = Constants.DEFAULT_LANG;
        }

        new RetrieveTranslationsList(getActivity(), languageId, new GenericGetResponseListener() {
            @Override
            public void onSuccess(int statusCode) {
                // Both outcomes finish the chain, so screen labels are reloaded from whatever
                // translations are now held.
                onSuccessfulUpdate();
            }

            @Override
            public void onResponseError(int failStatusCode) {
                onSuccessfulUpdate();
            }
        }).run();
    }

    private void onSuccessfulUpdate() {
        // The overlay is hidden before the activity check, so it is not left on screen when the
        // fragment has detached.
        showProgressLayout(false);
        if (getActivity() == null) {
            return;
        }
        loadTranslations();
        notifyTranslationsChanged();
    }

    private void notifyTranslationsChanged() {
        if (getActivity() != null && getActivity() instanceof MenuPresenter) {
            ((MenuPresenter) getActivity()).refreshMenu();
        }
    }

    private void performLogout() {
        showProgressLayout(true);
        new LogoutDataAsyncTask(getActivity(), new LogoutResponseListener() {
            @Override
            public int getLogoutResultCode(int logoutResultCode) {
                // Whatever the result code, the user is marked unauthorized and the login activity
                // starts. Finishing this activity removes settings from the back stack, and the
                // result code is returned unchanged.
                showProgressLayout(false);
                Prefs.setUserAuthorized(false);
                startActivity(new Intent(getActivity(), Activities.getLoginActivityClass()));
                getActivity().finish();
                return logoutResultCode;
            }
        }).execute();

    }
}
