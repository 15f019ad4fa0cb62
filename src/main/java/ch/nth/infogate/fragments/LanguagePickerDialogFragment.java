/*
 * Shows a dialog that lists the cached languages and lets the user pick one. The row for the
 * stored language is pre-checked. Creating the view runs prepareUi, which loads the list, restores
 * the stored choice, wires both buttons and then sets the button and title texts through
 * loadTranslations. Row taps only update mSelectedLanguage. The OK button reports that language to
 * a LanguageSelectedListener and closes the dialog, while Cancel closes it without reporting
 * anything.
 */
package ch.nth.infogate.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import ch.nth.eurogate.common.data.languages.Language;
import ch.nth.eurogate.common.data.languages.LanguagesHolder;
import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.infogate.R;
import ch.nth.infogate.adapters.LanguageListAdapter;
import ch.nth.infogate.interfaces.LanguageSelectedListener;

import java.util.List;

public class LanguagePickerDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set by newInstance, or looked up among the parent manager's fragments on confirm when it is
     * null.
     */
    private LanguageSelectedListener mListener;

    private Button mPositiveBtn;
    private Button mNegativeBtn;
    private ListView mListView;
    private TextView mTextViewTitle;

    private LanguageListAdapter mAdapter;
    /**
     * Stays null until the stored id matches a language or a row is tapped; confirm then falls
     * back to the first language.
     */
    private Language mSelectedLanguage;

    /**
     * Null when LanguagesHolder has no cached data; the list then stays empty.
     */
    private List<Language> mLanguages;
    private String mOkStr;
    private String mCancelStr;

    /**
     * The framework recreates fragments through this public no-argument constructor, which is why
     * the listener cannot be passed in here.
     */
    public LanguagePickerDialogFragment() {}

    /**
     * The listener is kept only in a field; the argument bundle stays empty. A recreated dialog
     * finds the listening fragment when its choice is confirmed.
     */
    public static LanguagePickerDialogFragment newInstance(LanguageSelectedListener listener) {
        Bundle args = new Bundle();
        LanguagePickerDialogFragment fragment = new LanguagePickerDialogFragment();
        fragment.setArguments(args);
        fragment.mListener = listener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the window's own title bar, since the layout has its own title view;
        // requestFeature only works before the dialog gets its content.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.language_picker_dialog, container, false /* attachToRoot */);

        prepareUi(layoutView);

        return layoutView;
    }

    // region Ui helper methods
    private void prepareUi(View layoutView) {
        // Without an activity, no views are looked up and no listeners are set.
        if (getActivity() == null) {
            return;
        }

        mPositiveBtn = layoutView.findViewById(R.id.button_accept);
        mNegativeBtn = layoutView.findViewById(R.id.button_cancel);
        mTextViewTitle = layoutView.findViewById(R.id.textView_dialog_title);

        mPositiveBtn.setOnClickListener(this);
        mNegativeBtn.setOnClickListener(this);

        mAdapter = new LanguageListAdapter(getActivity());

        // Row checked when no stored id matches or none is stored.
        int position = 0;
        // load cached languages
        mLanguages = LanguagesHolder.getInstance(getActivity()).getData();
        if (null != mLanguages) {
            mAdapter.setData(mLanguages);
            // set default check to the language previously selected
            String selectedLanguageId = Prefs.getSelectedLanguage();
            if (!TextUtils.isEmpty(selectedLanguageId)) {
                for (int i = 0; i < mLanguages.size(); i++) {
                    Language language = mLanguages.get(i);
                    // The id match ignores case, so ids "EN" and "en" match; the first matching
                    // language wins.
                    if (language.getLanguageId().equalsIgnoreCase(selectedLanguageId)) {
                        mSelectedLanguage = language;
                        position = i;
                        break;
                    }
                }
            }
        }

        mListView = layoutView.findViewById(R.id.listView_language);
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(mLanguageClickListener);
        mListView.setAdapter(mAdapter);

        // Checks row 0 even when mSelectedLanguage is still null, matching the fallback in
        // handlePositiveBtnClick.
        mListView.setItemChecked(position, true);

        loadTranslations(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Compares view identity against the two button fields.
        if (v == mPositiveBtn) {
            handlePositiveBtnClick();
        } else if (v == mNegativeBtn) {
            handleNegativeBtnClick();
        }
    }

    private final AdapterView.OnItemClickListener mLanguageClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // The adapter was filled from mLanguages, so the clicked position indexes that list.
            mSelectedLanguage = mLanguages.get(position);
        }
    };

    private void handleNegativeBtnClick() {
        // Closes without calling the listener, so the stored choice is left as it was.
        getDialog().dismiss();
    }

    private void handlePositiveBtnClick() {
        // Nothing was tapped and no stored id matched, so take the first language, the same one
        // pre-checked in the list. With no languages the listener gets null.
        if (null == mSelectedLanguage && mLanguages != null && !mLanguages.isEmpty()) {
            mSelectedLanguage = mLanguages.get(0);
        }
        // A dialog that the system recreated has lost its listener; the screen's fragment that
        // listens for the choice takes it.
        if (mListener == null) {
            // Keeps the last listening fragment in the manager's order, because the loop does not
            // stop at the first match.
            for (Fragment fragment : getParentFragmentManager().getFragments()) {
                if (fragment instanceof LanguageSelectedListener) {
                    mListener = (LanguageSelectedListener) fragment;
                }
            }
        }
        mListener.onLanguageSelected(mSelectedLanguage);
        getDialog().dismiss();
    }
    // endregion

    public void loadTranslations(Context context) {
        if (context == null) {
            return;
        }

        // Cancel and the title come from translations, but OK comes from a string resource; an
        // empty translation keeps the layout's text.
        setTitleToView(mNegativeBtn, TranslationsHolder.getInstance(getActivity()).get("login.cancel"));
        setTitleToView(mPositiveBtn, getString(R.string.ok));
        setTitleToView(mTextViewTitle, TranslationsHolder.getInstance(getActivity()).get("login.selectLanguage"));

    }

    protected void setTitleToView(View v, String title) {
        // Buttons pass the instanceof check because Button extends TextView; a null view fails it,
        // so nothing is set.
        if (!TextUtils.isEmpty(title) && v instanceof TextView) {
            ((TextView) v).setText(title);
        }
    }
}
