/*
 * Shows one news item passed in the arguments as a serialized NewsItem, with its title, date,
 * linked HTML text and an image pager. onCreate reads the item, onCreateView finds the views, and
 * onActivityCreated fills them through setData. A page listener records the shown image, and that
 * index is handed to GalleryActivity when an image is tapped. The share menu sends the title and
 * the first image URL through a chooser. The action bar title is set from the translated news
 * label.
 */
package ch.nth.infogate.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.infogate.R;
import ch.nth.infogate.activities.GalleryActivity;
import ch.nth.infogate.adapters.ImageViewPagerAdapter;
import ch.nth.infogate.data.NewsItem;
import ch.nth.infogate.fragments.base.BaseFragment;
import ch.nth.infogate.interfaces.ImageClickedListener;
import ch.nth.infogate.utils.InfogateUtils;
import ch.nth.infogate.view.ViewInScrollViewWrapper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

public class NewsDetailsFragment extends BaseFragment {

    /**
     * Argument key under which newInstance callers put the serializable NewsItem.
     */
    public static final String EXTRA_NEWS_ITEM = "news_item";
    private static final String TAG = "NewsDetailsFragment";

    private TextView mTextViewTitle;
    private TextView mTextViewDate;
    private TextView mTextViewDescription;

    private ViewPager mViewPager;
    private CircleIndicator mCircleIndicator;
    private ViewInScrollViewWrapper mViewInScrollViewWrapper;

    private NewsItem mItem;
    /**
     * Rebuilt by generateDateFormat on each setData call from the translated day pattern.
     */
    private SimpleDateFormat mSdfTo;

    /**
     * -1 until onPageSelected reports a page; that value is what the gallery receives if no page
     * change was seen.
     */
    private int mSelectedPhotoIndex = -1;

    public static NewsDetailsFragment newInstance(Bundle args) {
        NewsDetailsFragment fragment = new NewsDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // region Activity methods
    public NewsDetailsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without the key mItem stays null, so setData leaves the texts unset and hides the pager
        // and indicator.
        if (args != null && args.containsKey(EXTRA_NEWS_ITEM)) {
            mItem = (NewsItem) args.getSerializable(EXTRA_NEWS_ITEM);
        }

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.activity_news_details, container, false);

        mViewPager = layoutView.findViewById(R.id.viewPager_news_details);
        mCircleIndicator = layoutView.findViewById(R.id.circlePageIndicator_news_details);
        mViewInScrollViewWrapper = layoutView.findViewById(R.id.myScrollView_news_details);
        mViewInScrollViewWrapper.setChildView(mViewPager);


        mTextViewTitle = layoutView.findViewById(R.id.textView_title);
        mTextViewDate = layoutView.findViewById(R.id.textView_date);
        mTextViewDescription = layoutView.findViewById(R.id.textView_description);

        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here because the views exist now and generateDateFormat and the adapter both need
        // getActivity().
        setData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the BaseFragment progress layout whenever the screen pauses.
        showProgressLayout(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Added in onStart and removed in onStop so a restart never registers the same listener
        // twice.
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
    }

    @Override
    public void onStop() {
        mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
        super.onStop();
    }

    @Override
    public void loadTranslations() {
        String translation = TranslationsHolder.getInstance(getActivity()).get("general.menueNews");
        // An empty or missing translation falls back to the menu_news string resource.
        translation = TextUtils.isEmpty(translation) ? getString(R.string.menu_news) : translation;
        InfogateUtils.setActionBarTitle(getActivity(), translation);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.share, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation finishes the whole host activity instead of popping this fragment.
        if (id == android.R.id.home) {
            getActivity().finish();
            return true;
        } else if (id == R.id.action_share) {
            tryShare();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    // endregion

    private void setData() {
        generateDateFormat(getActivity());

        if (mItem != null) {
            mTextViewTitle.setText(mItem.getNewsTitle());

            if (null != mItem.getNewsDate()) {
                try {
                    // A format failure is only logged, and the date view keeps its layout text.
                    mTextViewDate.setText(mSdfTo.format(mItem.getNewsDate()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mTextViewDate.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mItem.getNewsText())) {
                // Turns the HTML markup into spans; Linkify then adds web links for bare addresses
                // in the text.
                Spanned html = Html.fromHtml(mItem.getNewsText());
                Spannable linked = new SpannableString(html);
                Linkify.addLinks(linked, Linkify.WEB_URLS);
                // Linkify drops the links it did not make, so the HTML's own links are set again.
                for (URLSpan link : html.getSpans(0, html.length(), URLSpan.class)) {
                    // SpannableString keeps the text of html unchanged, so span offsets taken from
                    // html are valid in linked.
                    linked.setSpan(link, html.getSpanStart(link), html.getSpanEnd(link), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mTextViewDescription.setText(linked);
                // Without LinkMovementMethod the link spans are drawn but taps on them do nothing.
                mTextViewDescription.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        if (mItem != null && null != mItem.getImageUrl()) {
            // One pager page per image URL; tapping any page opens the gallery.
            ImageViewPagerAdapter imageViewPagerAdapter = new ImageViewPagerAdapter(getActivity(), Arrays.asList(mItem.getImageUrl()), new ImageClickedListener() {
                @Override
                public void onImageClicked() {
                    openGallery();
                }
            });

            mViewPager.setAdapter(imageViewPagerAdapter);
            mCircleIndicator.setViewPager(mViewPager);

            // One image gives INVISIBLE, which keeps the indicator's space; two or more show the
            // dots. With no images both views are GONE instead.
            mCircleIndicator.setVisibility(mItem.getImageUrl().length > 1 ? View.VISIBLE : View.INVISIBLE);
        } else {
            mCircleIndicator.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
        }

    }

    /**
     * Keeps track of the currently selected image page
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            mSelectedPhotoIndex = position;
        }

        @Override public void onPageScrollStateChanged(int state) {}
    };

    private void openGallery() {
        // Reached only through the pager adapter, which exists only when mItem and its image array
        // are non-null.
        if (mItem.getImageUrl() == null) {
            return;
        }

        Intent galleryIntent = new Intent(getActivity(), GalleryActivity.class);

        Bundle extras = new Bundle();
        extras.putStringArray(GalleryActivity.EXTRA_PHOTOS_ARRAY, mItem.getImageUrl());
        // May still be -1 when no page change was reported.
        extras.putInt(GalleryActivity.EXTRA_SELECTED_INDEX, mSelectedPhotoIndex);
        galleryIntent.putExtras(extras);

        startActivity(galleryIntent);
    }

    // region Action methods
    private void tryShare() {
        // Without a news item there is nothing to share.
        if (mItem == null) {
            return;
        }
        // Opens the system chooser instead of a fixed share target.
        startActivity(createShareIntent());
    }

    private Intent createShareIntent() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mItem.getNewsTitle());

        String[] images = mItem.getImageUrl();
        if (images != null && images.length > 0) {
            try {
                // Only the first image URL is shared, placed on its own line after the title; if
                // this throws, the intent carries the subject only.
                String url = Uri.parse(images[0]).buildUpon().toString();
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, mItem.getNewsTitle() + "\n" + url);
            } catch (Exception e) {
                Log.e(TAG, "createShareIntent: exception", e);
            }
        }

        return Intent.createChooser(sharingIntent, getString(R.string.action_share));
    }
    // endregion

    private void generateDateFormat(Context context) {
        String dateFormat = TranslationsHolder.getInstance(getActivity()).get("general.dateformat.day");
        // The default pattern gives a two-digit day and month and a four-digit year, separated by
        // dots.
        dateFormat = TextUtils.isEmpty(dateFormat) ? "dd.MM.yyyy" : dateFormat;

        // Locale.US fixes the formatting locale, so only the translated pattern changes the
        // result.
        mSdfTo = new SimpleDateFormat(dateFormat, Locale.US);
    }
}
