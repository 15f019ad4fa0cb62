/*
 * Shows the known languages in a single-choice list with the stored language checked, and reports
 * the chosen one to a LanguageSelectedListener when accept is pressed. prepareUi runs from
 * onCreateView: it binds the buttons, loads languages from LanguagesHolder, finds the row matching
 * Prefs' selected language and sets translated labels. Row taps only update mSelectedLanguage.
 * Accept hands it to the listener and closes the dialog, while cancel only closes it.
 */
package ch.nth.trucker.settings.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import ch.nth.eurogate.common.data.languages.Language;
import ch.nth.eurogate.common.data.languages.LanguagesHolder;
import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.trucker.R;
import ch.nth.infogate.adapters.LanguageListAdapter;

import java.util.List;

public class LanguagePickerDialogFragment extends DialogFragment implements View.OnClickListener {

    private Button mPositiveBtn, mNegativeBtn;
    private TextView mTextViewTitle;
    private LanguageSelectedListener mListener;
    private List<Language> mLanguages;
    private LanguageListAdapter mAdapter;
    private ListView mListView;
    /**
     * Starts as the language matching the stored id and is replaced on each row tap; it stays null
     * when nothing matched and no row was tapped, which accept treats as the first language.
     */
    private Language mSelectedLanguage;
    private String mOkStr, mCancelStr;

    /**
     * The listener is kept only in a field, not in the arguments Bundle, so an instance the system
     * recreates has no listener until its choice is confirmed and it finds the listening fragment.
     */
    public static LanguagePickerDialogFragment newInstance(LanguageSelectedListener listener) {
        Bundle args = new Bundle();
        LanguagePickerDialogFragment fragment = new LanguagePickerDialogFragment();
        fragment.setArguments(args);
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The layout carries its own title TextView, so the window title is removed here, right
        // after the dialog is built and before any content is set, as requestFeature requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.language_picker_dialog, container, false);
        prepareUi(layoutView);
        return layoutView;
    }

    private void prepareUi(View layoutView) {

        // With no activity, no views are bound and no listeners are set, so the inflated layout is
        // returned as it is.
        if (getActivity() == null) {
            return;
        }

        // Stays 0 when the stored id is empty or unmatched, so the first row is checked, which
        // matches the first-language fallback on accept.
        int selectedItemPos = 0;
        mPositiveBtn = layoutView.findViewById(R.id.button_accept);
        mNegativeBtn = layoutView.findViewById(R.id.button_cancel);
        mTextViewTitle = layoutView.findViewById(R.id.textView_dialog_title);

        mPositiveBtn.setOnClickListener(this);
        mNegativeBtn.setOnClickListener(this);

        mAdapter = new LanguageListAdapter(getActivity());
        mLanguages = LanguagesHolder.getInstance(getActivity()).getData();
        if (mLanguages != null) {
            mAdapter.setData(mLanguages);
            String currentLanguageId = Prefs.getSelectedLanguage();
            if (!TextUtils.isEmpty(currentLanguageId)) {
                for (int i = 0; i < mLanguages.size(); i++) {
                    Language language = mLanguages.get(i);
                    // Ids are compared ignoring case, and the first match wins because of the
                    // break.
                    if (language.getLanguageId().equalsIgnoreCase(currentLanguageId)) {
                        mSelectedLanguage = language;
                        selectedItemPos = i;
                        break;
                    }
                }
            }
        }

        mListView = layoutView.findViewById(R.id.listView_language);
        // Single choice makes setItemChecked below mark one row, and a tap moves the check to the
        // tapped row.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(mLanguageClickListener);
        mListView.setAdapter(mAdapter);
        mListView.setItemChecked(selectedItemPos, true);

        loadTranslations(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the clicked view is told apart by identity.
        if (v == mPositiveBtn) {
            handlePositiveBtnClick();
        } else if (v == mNegativeBtn) {
            handleNegativeBtnClick();
        }
    }

    private void handleNegativeBtnClick() {
        getDialog().dismiss();
    }

    private void handlePositiveBtnClick() {
        if (mSelectedLanguage == null) {
            mSelectedLanguage = mLanguages.get(0);
        }
        // A dialog that the system recreated has lost its listener; the screen's fragment that
        // listens for the choice takes it.
        if (mListener == null) {
            // The loop does not stop at the first match, so if several fragments implement the
            // interface, the last one listed becomes the listener.
            for (Fragment fragment : getParentFragmentManager().getFragments()) {
                if (fragment instanceof LanguageSelectedListener) {
                    mListener = (LanguageSelectedListener) fragment;
                }
            }
        }
        mListener.onLanguageSelected(mSelectedLanguage);
        getDialog().dismiss();
    }

    private final AdapterView.OnItemClickListener mLanguageClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes mLanguages directly, which relies on the adapter's rows
                    // keeping the order of the list passed to setData.
                    mSelectedLanguage = mLanguages.get(position);
                }
            };

    /**
     * Only the argument is null-checked, while the strings are looked up through getActivity. Each
     * label keeps its layout text when its key has no translation.
     */
    public void loadTranslations(Context context) {
        if(context == null) {
            return;
        }
        setTitleToView(mNegativeBtn, TranslationsHolder.getInstance(getActivity()).get("dialog.negative.button"));
        setTitleToView(mPositiveBtn, TranslationsHolder.getInstance(getActivity()).get("dialog.positive.button"));
        setTitleToView(mTextViewTitle, TranslationsHolder.getInstance(getActivity()).get("login.selectLanguage"));
    }

    protected void setTitleToView(View v, String title) {
        // A null or empty translation leaves the view's current text. Views that are not TextViews
        // are ignored, and Buttons count as TextViews.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (v instanceof TextView) {
            ((TextView) v).setText(title);
        }
    }

    /**
     * Receives the language confirmed with the accept button; SettingsFragment implements it.
     */
    public interface LanguageSelectedListener {
        void onLanguageSelected(Language language);
    }

}
