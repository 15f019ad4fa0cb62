/*
 * Shows a single beacon message: its title, a start date, an HTML description with clickable web
 * links, and an image loaded with Picasso. The message is read from the BeaconMessageHolder
 * singleton in setData, which runs from onActivityCreated after onCreateView has bound the views.
 * The date pattern comes from translations with a fixed fallback. A failed image load swaps in a
 * placeholder logo with a bottom margin and centred scaling.
 */
package ch.nth.infogate.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.infogate.R;
import ch.nth.infogate.data.BeaconMessage;
import ch.nth.infogate.data.holders.BeaconMessageHolder;
import ch.nth.infogate.fragments.base.BaseFragment;
import ch.nth.infogate.utils.InfogateUtils;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Details for beacon message screen
 * 
 */
public class BeaconDetailsFragment extends BaseFragment {

    private ImageView mBeaconImage;
    private TextView mTextViewTitle;
    private TextView mTextViewDate;
    private TextView mTextViewDescription;
    /**
     * Set on each setData call and may be null, in which case every view keeps its layout
     * defaults.
     */
    private BeaconMessage mItem;
    /**
     * Rebuilt on each setData call, so a changed translation of the date pattern takes effect the
     * next time the data is shown.
     */
    private SimpleDateFormat mSdfTo;

    /**
     * Passes the bundle through as fragment arguments; setData takes the message from the holder
     * instead.
     */
    public static BeaconDetailsFragment newInstance(Bundle b) {
        final BeaconDetailsFragment fragment = new BeaconDetailsFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_beacon_details, container, false);
        mBeaconImage = view.findViewById(R.id.imageView_photo_item);
        mTextViewTitle = view.findViewById(R.id.textView_title);
        mTextViewDate = view.findViewById(R.id.textView_date);
        mTextViewDescription = view.findViewById(R.id.textView_description);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the view fields that setData writes to are already bound.
        setData();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
    }

    @Override
    public void loadTranslations() {
        // Falls back to the bundled menu_beacon string when the translation is missing or empty.
        String title = TranslationsHolder.getInstance(getActivity()).get("general.menueBeacon");
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.menu_beacon);
        }
        InfogateUtils.setActionBarTitle(getActivity(), title);
    }

    private void setData() {
        if (getActivity() == null) {
            return;
        }
        mItem = BeaconMessageHolder.getInstance(getActivity()).getData();
        // Built before the null check on the message, so the pattern is refreshed even when there
        // is nothing to show.
        generateDateFormat(getActivity());
        if (mItem != null) {
            mTextViewTitle.setText(mItem.getTitle());
            // A null start date hides the date view entirely; a formatting exception instead
            // leaves the view showing its layout text and only prints the trace.
            if (mItem.getMsgFromDate() != null) {
                try {
                    mTextViewDate.setText(mSdfTo.format(mItem.getMsgFromDate()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mTextViewDate.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mItem.getMsgText())) {
                // The message text is parsed as HTML first, then Linkify scans the resulting text
                // for web URLs and makes them clickable.
                mTextViewDescription.setText(Html.fromHtml(mItem.getMsgText()));
                Linkify.addLinks(mTextViewDescription, Linkify.WEB_URLS);
            }
            // A null URL hides the image view; any other value is handed to Picasso.
            if (mItem.getImageUrl() != null) {
                Picasso.with(getActivity()).load(mItem.getImageUrl()).into(mBeaconImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        // No-op
                    }

                    @Override
                    public void onError() {
                        // The callback can arrive after the fragment has left its activity or lost
                        // its view, so it stops early in that case.
                        if (mBeaconImage == null || getActivity() == null) {
                            return;
                        }
                        mBeaconImage.setImageResource(R.drawable.img_splashscreen_logo);
                        ViewGroup.LayoutParams currentParams = mBeaconImage.getLayoutParams();
                        // Copies the current width and height into FrameLayout params and sets
                        // only a bottom margin from the integer resource, in pixels; a resource
                        // value of 40 gives margins (0, 0, 0, 40).
                        FrameLayout.LayoutParams updatedParams = new FrameLayout.LayoutParams(currentParams);
                        updatedParams.setMargins(0, 0, 0, getActivity().getResources().getInteger(R.integer.news_image_placeholder_bottom_margin));
                        mBeaconImage.setLayoutParams(updatedParams);
                        // CENTER_INSIDE keeps the whole placeholder logo visible and scales it
                        // down only when it is larger than the view.
                        mBeaconImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                });

            } else {
                mBeaconImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the day date pattern from translations and uses dd.MM.yyyy when there is no activity
     * or the translation is empty; that fallback prints two-digit day and month and a four-digit
     * year, separated by dots.
     */
    private void generateDateFormat(Context context) {
        
        String df = "";
       if ( getActivity() != null )
       {
           df = TranslationsHolder.getInstance(getActivity()).get("general.dateformat.day");
       }
       
       if (TextUtils.isEmpty(df)) {
           df = "dd.MM.yyyy";
       }
        // Locale.US keeps digits and any month names the same whatever the device locale is; an
        // invalid translated pattern makes this constructor throw IllegalArgumentException, which
        // setData does not catch.
        mSdfTo = new SimpleDateFormat(df, Locale.US);
    }
}
