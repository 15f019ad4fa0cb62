/*
 * Shows an about screen with the app's version name, two tappable text views (one opens a web
 * page, one starts an email) and labels whose text comes from the translations store. onCreateView
 * inflates the layout, caches the label and link views and registers the fragment as their click
 * listener. loadTranslations later writes into those cached labels and the action bar title, so it
 * relies on onCreateView having run first. onAttach switches the host's action bar to standard
 * navigation mode.
 */
package ch.nth.infogate.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import ch.nth.eurogate.BuildConfig;
import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.infogate.R;
import ch.nth.infogate.fragments.base.BaseFragment;
import ch.nth.infogate.utils.InfogateUtils;

/**
 * About application fragment
 *
 */
@Deprecated
public class AboutFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bound in onCreateView; onClick compares the clicked view against the two link fields by
     * reference, and loadTranslations writes into the three label fields.
     */
    private TextView mTextViewEmail, mTextViewWeb, mTextViewEmailLabel, mTextViewWebLabel, mTextViewProgramVersionLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        mTextViewProgramVersionLabel = view.findViewById(R.id.textView_program_version_label);
        ((TextView) view.findViewById(R.id.textView_program_version)).setText(BuildConfig.VERSION_NAME);
        mTextViewEmail = view.findViewById(R.id.textView_email);
        mTextViewEmailLabel = view.findViewById(R.id.textView_email_label);
        mTextViewWeb = view.findViewById(R.id.textView_web);
        mTextViewWebLabel = view.findViewById(R.id.textView_web_label);
        mTextViewWeb.setOnClickListener(this);
        mTextViewEmail.setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Resets any list navigation mode left on the shared action bar.
        if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
    }

    @Override
    public void onClick(View v) {
        // Any exception from starting an activity, for example when no installed app handles the
        // intent, is caught and only printed, so the tap then has no visible effect.
        try {
            // react on mail or link clicked
            if (v == mTextViewWeb) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("http://" + getString(R.string.link_destination)));
                startActivity(browserIntent);
            } else if (v == mTextViewEmail) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.email_destination) });
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_title));
                // Wrapping the send intent in a chooser lets the user pick the mail app on each
                // tap.
                startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    @Override
    public void loadTranslations() {
        setTitleToView(mTextViewEmailLabel, TranslationsHolder.getInstance(getActivity()).get("about.mail"));
        setTitleToView(mTextViewWebLabel, TranslationsHolder.getInstance(getActivity()).get("about.link"));
        
        setTitleToView(mTextViewProgramVersionLabel, TranslationsHolder.getInstance(getActivity()).get("about.programversion"));
        
        String title = TranslationsHolder.getInstance(getActivity()).get("general.menueAbout");
        // Falls back to the bundled menu_about string when the translation is missing or empty, so
        // the title is not blank for a key without a translation.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.menu_about);
        }
        InfogateUtils.setActionBarTitle(getActivity(), title);
    }
}
