/*
 * Settings screen with three sliders stored through Prefs, a language picker, a receipts switch
 * and a button that puts the app back into the Outside state. onCreateView binds the views, then
 * setupTexts sets translated labels and the action bar title, and setupListeners loads each slider
 * from Prefs. Moving a slider writes Prefs at once. Between onResume and onPause the fragment
 * listens to preference changes and refreshes messages or tours, or restarts the tour service, for
 * the matching SettingsConstants key. Choosing a language stores its id and fetches translations,
 * then relabels the screen and refreshes the host menu.
 */
package ch.nth.trucker.settings.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import ch.nth.android.widgets.typeface.TypefaceButton;
import ch.nth.android.widgets.typeface.TypefaceTextView;
import ch.nth.eurogate.common.data.languages.Language;
import ch.nth.eurogate.common.data.languages.LanguagesHolder;
import ch.nth.eurogate.common.data.translations.Translation;
import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.http.ResponseCallback;
import ch.nth.eurogate.common.interfaces.MenuPresenter;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.trucker.R;
import ch.nth.trucker.common.data.EventAppState;
import ch.nth.trucker.common.fragments.TruckerBaseFragment;
import ch.nth.trucker.location.TruckerLocationManager;
import ch.nth.trucker.message.MessageManager;
import ch.nth.trucker.message.data.MessagesHolder;
import ch.nth.trucker.profile.data.Trucker;
import ch.nth.trucker.settings.SettingsConstants;
import ch.nth.trucker.tour.TourServiceManager;
import ch.nth.trucker.tour.data.TourHolder;
import ch.nth.trucker.utils.TruckerUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class SettingsFragment extends TruckerBaseFragment implements SeekBar.OnSeekBarChangeListener,
        SharedPreferences.OnSharedPreferenceChangeListener, LanguagePickerDialogFragment.LanguageSelectedListener {

    private static final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * SeekBar progress starts at 0 while stored values start at 1, so value = progress + 1 and
     * progress = value - 1. For example, a stored message aging of 2 puts the slider at progress 1
     * and shows "2".
     */
    public static final int PROGRESS_OFFSET = 1;
    /**
     * Resolved through Koin on the first getValue, which only the reset button makes.
     */
    private final Lazy<TruckerLocationManager> truckerLocationManager = KoinJavaComponent.inject(TruckerLocationManager.class);
    private TypefaceTextView mMessageAgingLabel,
            mMessageAgingValue,
            mUpdateFrequencyLabel,
            mUpdateFrequencyValue,
            mTourDeletionLabel,
            mTourDeletionValue,
            mReceiptsToMailLabel, mLanguageLabel, mLanguageValue;

    private LinearLayout mReceiptsContainer;
    private TypefaceButton mResetToOutsideBtn;
    private SeekBar mMessageAgingSlider,
            mUpdateFrequencySlider,
            mTourDeletionSlider;
    private Switch mReceiptsToMailSwitch;
    /**
     * Filled only by the success callback of getLanguages, and read there to label the current
     * language.
     */
    private List<Language> mLanguages;

    public SettingsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        mMessageAgingLabel = rootView.findViewById(R.id.settings_message_aging_label);
        mMessageAgingValue = rootView.findViewById(R.id.settings_message_aging_value);
        mMessageAgingSlider = rootView.findViewById(R.id.settings_message_aging_slider);

        mUpdateFrequencyLabel = rootView.findViewById(R.id.settings_update_frequency_label);
        mUpdateFrequencyValue = rootView.findViewById(R.id.settings_update_frequency_value);
        mUpdateFrequencySlider = rootView.findViewById(R.id.settings_update_frequency_slider);

        mTourDeletionLabel = rootView.findViewById(R.id.settings_tour_deletion_label);
        mTourDeletionValue = rootView.findViewById(R.id.settings_tour_deletion_value);
        mTourDeletionSlider = rootView.findViewById(R.id.settings_tour_deletion_slider);

        mReceiptsContainer = rootView.findViewById(R.id.settings_receipts_container);
        mReceiptsToMailLabel = rootView.findViewById(R.id.settings_receipts_to_mail_label);
        mReceiptsToMailSwitch = rootView.findViewById(R.id.settings_receipts_to_mail_switch);

        mLanguageLabel = rootView.findViewById(R.id.settings_language_label);
        mLanguageValue = rootView.findViewById(R.id.settings_language_spinner);

        mResetToOutsideBtn = rootView.findViewById(R.id.settings_reset_to_outside);

        // Both calls need the views bound above. setupListeners also sets the value labels from
        // the sliders' final progress.
        setupTexts();
        setupListeners();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sets the host's action bar to standard navigation. The cast assumes the host is an
        // AppCompatActivity.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            }
        }
    }

    private void setupTexts() {
        TranslationsHolder translationsHolder = TranslationsHolder.getInstance(getActivity());
        setTitleToView(mMessageAgingLabel, translationsHolder.get("settings.message.aging.label"));
        setTitleToView(mUpdateFrequencyLabel, translationsHolder.get("settings.update.frequency.label"));
        setTitleToView(mTourDeletionLabel, translationsHolder.get("settings.tour.deletion.label"));
        setTitleToView(mReceiptsToMailLabel, translationsHolder.get("settings.receipts.to.mail.label"));
        setTitleToView(mLanguageLabel, translationsHolder.get("settings.language.label"));
        setTitleToView(mResetToOutsideBtn, translationsHolder.get("settings.reset.to.outside"));

        // The action bar shows the trucker's car code when there is a non-empty one, otherwise the
        // translated "menu.settings" text.
        Trucker trucker = getProvider().getTrucker();
        String title;
        if (trucker != null && !TextUtils.isEmpty(trucker.getCarCode())) {
            title = getProvider().getTrucker().getCarCode();
        } else {
            title = translationsHolder.get("menu.settings");
        }
        TruckerUtils.setActionBarTitle(getActivity(), title);
    }

    private void setupListeners() {

        mMessageAgingSlider.setMax(SettingsConstants.MAX_MESSAGE_AGING);
        mMessageAgingSlider.incrementProgressBy(PROGRESS_OFFSET);
        mMessageAgingSlider.setOnSeekBarChangeListener(this);
        int messageAging = Prefs.getMessageAging();
        // The change listener is already set, so setProgress can call onProgressChanged, which
        // writes the clamped value back to Prefs. For example, a stored 0 gives progress -1,
        // clamped to 0, so the label and the stored value become 1.
        mMessageAgingSlider.setProgress(messageAging - PROGRESS_OFFSET);
        // The label is read back from the slider, so it shows the clamped value rather than the
        // raw stored one.
        setTitleToView(mMessageAgingValue, String.valueOf(mMessageAgingSlider.getProgress() + PROGRESS_OFFSET));
        mUpdateFrequencySlider.setMax(SettingsConstants.MAX_UPDATE_FREQUENCY);
        mUpdateFrequencySlider.incrementProgressBy(PROGRESS_OFFSET);
        mUpdateFrequencySlider.setOnSeekBarChangeListener(this);
        int tourRefreshPeriod = Prefs.getTourRefreshPeriod();
        // Same clamping as above: a stored period of 40 becomes progress 29, shown and stored as
        // 30.
        mUpdateFrequencySlider.setProgress(tourRefreshPeriod - PROGRESS_OFFSET);
        setTitleToView(mUpdateFrequencyValue, String.valueOf(mUpdateFrequencySlider.getProgress() + PROGRESS_OFFSET));
        mTourDeletionSlider.setMax(SettingsConstants.MAX_TOUR_AGING);
        mTourDeletionSlider.incrementProgressBy(PROGRESS_OFFSET);
        mTourDeletionSlider.setOnSeekBarChangeListener(this);
        int tourAging = Prefs.getTourAging();
        mTourDeletionSlider.setProgress(tourAging - PROGRESS_OFFSET);
        setTitleToView(mTourDeletionValue, String.valueOf(mTourDeletionSlider.getProgress() + PROGRESS_OFFSET));

        // The language row opens the picker, which first fetches the languages when none are
        // cached.
        mLanguageValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguagePickerDialog();
            }
        });

        mReceiptsToMailSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        mResetToOutsideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reset app and activity state and the location
                truckerLocationManager.getValue().setAppState(TruckerLocationManager.AppState.Outside);
                truckerLocationManager.getValue().setActivityState(TruckerLocationManager.ActivityState.Preparation);
                truckerLocationManager.getValue().setLocation(TruckerLocationManager.Location.Outside);
                // Posting the new states on the default EventBus lets its subscribers react to the
                // Outside/Preparation state set just above.
                EventBus.getDefault().post(new EventAppState(TruckerLocationManager.AppState.Outside, TruckerLocationManager.ActivityState.Preparation));
                // The tour service is restarted after the new state is set, so it starts up with
                // that state.
                TourServiceManager.with(getActivity()).restartService();
                // delete stored messages
                MessagesHolder.getInstance(getActivity()).delete();
                // reset message fetch manager
                MessageManager.with(getActivity()).deleteScheduledMessages();
                MessageManager.with(getActivity()).stopMessageService();
                MessagesHolder.getInstance(getActivity()).delete();
            }
        });
    }

    private void showLanguagePickerDialog() {
        // With no cached languages, they are fetched instead. On success with languages the
        // callback calls this method again. On failure or an empty list no dialog appears.
        List<Language> languages = LanguagesHolder.getInstance(getActivity()).getData();
        if (languages != null && languages.size() > 0) {
            LanguagePickerDialogFragment languagePickerDialog = LanguagePickerDialogFragment.newInstance(this);
            // getFragmentManager is the manager that owns this fragment, the same one the dialog
            // searches with getParentFragmentManager when it has lost its listener.
            languagePickerDialog.show(getFragmentManager(), null);
        } else {
            getLanguages(true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // For example, update-frequency progress 14 gives 15, the default period.
        int realValueOfProgress = progress + PROGRESS_OFFSET;
        int seekBarId = seekBar.getId();
        if (seekBarId == R.id.settings_message_aging_slider) {
            setTitleToView(mMessageAgingValue, String.valueOf(realValueOfProgress));
            // The value is parsed back from the label just set, so it equals realValueOfProgress.
            // fromUser is not checked, so programmatic changes are stored too.
            Prefs.setMessageAging(Integer.valueOf(mMessageAgingValue.getText().toString()));
        } else if (seekBarId == R.id.settings_update_frequency_slider) {
            setTitleToView(mUpdateFrequencyValue, String.valueOf(realValueOfProgress));
            Prefs.setTourUpdatePeriod(Integer.valueOf(mUpdateFrequencyValue.getText().toString()));
        } else if (seekBarId == R.id.settings_tour_deletion_slider) {
            setTitleToView(mTourDeletionValue, String.valueOf(realValueOfProgress));
            Prefs.setTourAging(Integer.valueOf(mTourDeletionValue.getText().toString()));
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each key is tested on its own, and at most one can match a given change.
        if(TextUtils.equals(key, SettingsConstants.PREF_KEY_MESSAGE_AGING)) {
            MessagesHolder.getInstance(getActivity()).refreshData();
        }
        if(TextUtils.equals(key, SettingsConstants.PREF_KEY_TOUR_AGING)) {
            TourHolder.getInstance(getActivity()).refreshData();
        }
        if(TextUtils.equals(key, SettingsConstants.PREF_KEY_UPDATE_FREQUENCY)) {
            TourServiceManager.with(getActivity()).restartService();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so preference changes are acted on only while
        // the screen is resumed.
        Prefs.registerListener(this);
        // Without the picker flag, this fetch only refreshes the label naming the current
        // language.
        getLanguages(false);
    }

    @Override
    public void onPause() {
        Prefs.unregisterListener(this);
        super.onPause();
    }

    private void getLanguages(final boolean showPicker) {
        showProgressLayout(true);
        getProvider().getLanguages(false, new ResponseCallback<List<Language>>() {
            @Override
            public void onResponse(List<Language> data) {
                showProgressLayout(false);
                // The response data is not used: the list is re-read from the holder after
                // reloading it. The id match here is case-sensitive, unlike the picker's, and the
                // last match sets the label.
                LanguagesHolder.getInstance(getActivity()).reloadData();
                mLanguages = LanguagesHolder.getInstance(getActivity()).getData();
                String languageId = Prefs.getSelectedLanguage();
                for (Language language : mLanguages) {
                    if (TextUtils.equals(language.getLanguageId(), languageId)) {
                        setTitleToView(mLanguageValue, language.getNativeName());
                    }
                }
                // An empty list opens no picker, which would only fetch again.
                if (showPicker && !mLanguages.isEmpty()) {
                    showLanguagePickerDialog();
                }
            }

            @Override
            public void onFailure(int responseCode, String message) {
                // On failure only the progress layout is hidden, so the language label keeps its
                // previous text.
                showProgressLayout(false);
            }
        });
    }

    private void retrieveTranslations() {
        showProgressLayout(true);
        // On success, the holder is reloaded before setupTexts so the labels read the new strings,
        // and the host menu is refreshed afterwards.
        getProvider().getTranslations(new ResponseCallback<List<Translation>>() {
            @Override
            public void onResponse(List<Translation> data) {
                TranslationsHolder.getInstance(getActivity()).reloadData();
                setupTexts();
                showProgressLayout(false);
                notifyTranslationsChanged();
            }

            @Override
            public void onFailure(int responseCode, String message) {
                showProgressLayout(false);
                // The holder is reloaded even on failure, but the labels on screen are not set
                // again.
                TranslationsHolder.getInstance(getActivity()).reloadData();
            }
        });
    }

    private void notifyTranslationsChanged() {
        // Only host activities that implement MenuPresenter rebuild their menu with the new
        // translations.
        if (getActivity() != null && getActivity() instanceof MenuPresenter) {
            ((MenuPresenter) getActivity()).refreshMenu();
        }
    }

    @Override
    public void onLanguageSelected(Language language) {
        // A null language is ignored. Otherwise the label changes at once, and the other texts
        // change only once translations arrive.
        if (language != null) {
            setTitleToView(mLanguageValue, language.getNativeName());
            Prefs.setSelectedLanguage(language.getLanguageId());
            retrieveTranslations();
        }
    }
}
