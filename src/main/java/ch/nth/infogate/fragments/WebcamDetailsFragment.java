/*
 * Shows one webcam passed in the fragment arguments and reloads its image every minute while the
 * fragment is started. onCreate reads the webcam and creates the Handler, onCreateView binds the
 * views, and onActivityCreated fills the text fields through setData. onStart begins the reload
 * loop: mImageReloader loads the image, then posts itself again on mHandler after mInterval, and
 * onStop removes the pending post. A swipe refresh restarts the loop, so an image loads at once
 * and the one-minute timer starts over.
 */
package ch.nth.infogate.fragments;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.infogate.R;
import ch.nth.infogate.data.Webcam;
import ch.nth.infogate.fragments.base.BaseFragment;
import ch.nth.infogate.utils.InfogateUtils;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.net.HttpCookie;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class WebcamDetailsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Key for the Serializable Webcam, read from the fragment arguments here and put as an Intent
	 * extra by WebcamsFragment.
	 */
	public static final String EXTRA_WEBCAM_ITEM = "webcam_item";

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ImageView mImageViewWebcam;
	private ProgressBar mProgressBarWebcamImage;
	private TextView mTextViewCompanyName;
	private TextView mTextViewGroupText;
	private TextView mTextViewCamTitle;
	private TextView mTextViewCamDate;
	private Webcam mWebcamItem;
	private String mLanguageId;
	private String mCookie;

	private Handler mHandler;

	/**
	 * Default pattern; setData replaces it with the translated pattern whenever the webcam has a
	 * timestamp.
	 */
	private SimpleDateFormat mSDFdateTo = new SimpleDateFormat("dd.MM.yyyy. HH:mm", Locale.US);

	/**
	 * Delay between reloads in milliseconds: 1000 * 60 = 60000.
	 */
	private int mInterval = 1000 * 60; // 60 seconds

	public static WebcamDetailsFragment newInstance(Bundle args) {
		WebcamDetailsFragment fragment = new WebcamDetailsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle passedArgs = getArguments();
		if (passedArgs != null && passedArgs.containsKey(EXTRA_WEBCAM_ITEM)) {
			// Left null when the key is absent; setData then fills nothing.
			mWebcamItem = (Webcam) passedArgs.getSerializable(EXTRA_WEBCAM_ITEM);
		}
		// The no-argument Handler binds to the Looper of the thread running onCreate, the main
		// thread, so reloads posted later can touch views.
		mHandler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_webcam_details, container, false);
		mSwipeRefreshLayout = layout.findViewById(R.id.swipeRefreshLayout_webcam_details);
		mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
		mImageViewWebcam = layout.findViewById(R.id.imageView_webcam_details);
		mProgressBarWebcamImage = layout.findViewById(R.id.progressBar_webcam_image);
		mTextViewCompanyName = layout.findViewById(R.id.textView_list_item_webcam_header);
		mTextViewGroupText = layout.findViewById(R.id.textView_list_item_webcam_subheader);
		mTextViewCamTitle = layout.findViewById(R.id.textView_cam_title);
		mTextViewCamDate = layout.findViewById(R.id.textView_cam_date);

		mSwipeRefreshLayout.setOnRefreshListener(this);

		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so every view field is bound before setData uses it.
		setData();
	}

	@Override
	public void loadTranslations() {
		super.loadTranslations();

		// An empty or missing translation falls back to the bundled string resource.
		String menu_title = TranslationsHolder.getInstance(getActivity()).get("general.menueWebCam");
		if (TextUtils.isEmpty(menu_title)) {
			menu_title = getString(R.string.menu_webcams);
		}

		InfogateUtils.setActionBarTitle(getActivity(), menu_title);
	}

	@Override
	public void onStart() {
		super.onStart();
		startRepeatingTask();
	}

	@Override
	public void onStop() {
		super.onStop();
		stopRepeatingTask();
	}

	private void setData() {
		if (mWebcamItem != null && getActivity() != null) {
			mTextViewCompanyName.setText(mWebcamItem.getCompanyName());

			if (!TextUtils.isEmpty(mWebcamItem.getGroupText())) {
				mTextViewGroupText.setText(mWebcamItem.getGroupText());
			} else {
				// Hidden rather than left blank so the empty row takes no space; the same holds
				// for the title and the date.
				mTextViewGroupText.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(mWebcamItem.getCamTitle())) {
				mTextViewCamTitle.setText(mWebcamItem.getCamTitle());
			} else {
				mTextViewCamTitle.setVisibility(View.GONE);
			}

			if (mWebcamItem.getCamTimestamp() != null) {
				String dateFormat = TranslationsHolder.getInstance(getActivity())
												  .get("general.dateformat.dayMinute");
				if (TextUtils.isEmpty(dateFormat)) {
					dateFormat = "dd.MM.yyyy. HH:mm";
				}
				// Locale.US keeps digits and month names the same whatever the device language.
				mSDFdateTo = new SimpleDateFormat(dateFormat, Locale.US);
				mTextViewCamDate.setText(mSDFdateTo.format(mWebcamItem.getCamTimestamp()));
			} else {
				mTextViewCamDate.setVisibility(View.GONE);
			}

			// Landscape centres the image; portrait pins it to the top.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mImageViewWebcam.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				mImageViewWebcam.setScaleType(ImageView.ScaleType.FIT_START);
			}
		}
	}

	private void loadWebcamImage() {
		if (getActivity() == null) {
			return;
		}
		// The language id is read from Prefs once and then kept for later reloads.
		if (TextUtils.isEmpty(mLanguageId)) {
			mLanguageId = Prefs.getSelectedLanguage();
		}
		// Both values fill placeholders in the image URL, so without either no request is made.
		if (!TextUtils.isEmpty(mWebcamItem.getCamId()) && !TextUtils.isEmpty(mLanguageId)) {
			try {

				DisplayMetrics displayMetrics = new DisplayMetrics();
				// The screen size in pixels is sent so the server can scale the image to the
				// display, e.g. 1080 wide and 1920 high on a portrait phone.
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				int height = displayMetrics.heightPixels;
				int width = displayMetrics.widthPixels;

				// Format arguments fill the URL template in order: upper-cased language, cam id,
				// width, height.
				String imgUrl = String.format(getActivity().getString(R.string.url_allcams_custom_image),
											  mLanguageId.toUpperCase(),
											  mWebcamItem.getCamId(),
											  width,
											  height);

				mCookie = Prefs.getSessionCookie();
				// A malformed cookie, or an empty result for get(0), throws and ends in the catch
				// below, so no image is requested that time.
				List<HttpCookie> httpCookies = HttpCookie.parse(mCookie);
				// only the first cookie is sent with the image request
				mCookie = httpCookies.get(0).toString();
				// clear ion cache directory data
				InfogateUtils.clearIonCache(getActivity(), Webcam.TAG_DETAILS);

				InfogateUtils.doLog("img url: " + imgUrl);
				// Shown until the Ion callback hides it, whether the load succeeds or fails.
				mProgressBarWebcamImage.setVisibility(View.VISIBLE);

				// Uses the Ion instance named by Webcam.TAG_DETAILS; with its cache cleared just
				// above and noCache set, each reload fetches a fresh frame.
				Ion.getInstance(getActivity(), Webcam.TAG_DETAILS)
				   .build(getActivity())
				   .load(imgUrl)
				   .noCache()
				   .setHeader("Cookie", mCookie)
				   .intoImageView(mImageViewWebcam)
				   .setCallback(new FutureCallback<ImageView>() {
					   @Override
					   public void onCompleted(Exception e, ImageView result) {
						   // Views are checked for null because the callback can arrive after the
						   // fragment's views are gone.
						   if (mProgressBarWebcamImage != null) {
							   mProgressBarWebcamImage.setVisibility(View.GONE);
						   }
						   if (e != null) {
							   e.printStackTrace();
							   if (mImageViewWebcam != null) {
								   // On failure the app logo replaces the image, centred without
								   // being enlarged.
								   mImageViewWebcam.setImageResource(R.drawable.img_splashscreen_logo);
								   mImageViewWebcam.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							   }
						   }
					   }
				   });
			} catch (Exception ex) {
				// The failure is only logged; the reloader still posts the next attempt a minute
				// later.
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Runs the first update immediately on the calling thread; the reloader then schedules every
	 * later run.
	 */
	void startRepeatingTask() {
		// Calling run directly also posts the next run through mHandler.
		mImageReloader.run();
		InfogateUtils.doLog("start update");
	}

	void stopRepeatingTask() {
		if (mHandler != null) {
			// Removes every pending post of this runnable; a load already in flight still
			// completes.
			mHandler.removeCallbacks(mImageReloader);
			InfogateUtils.doLog("stop update");
		}
	}

	/**
	 * Reposts itself after every load, whatever its outcome, so the chain ends only when
	 * stopRepeatingTask removes it.
	 */
	Runnable mImageReloader = new Runnable() {
		@Override
		public void run() {
			loadWebcamImage();
			if (mHandler != null) {
				mHandler.postDelayed(mImageReloader, mInterval);
			}
		}
	};

	@Override
	public void onRefresh() {
		// The swipe spinner stops at once; the progress bar over the image shows the actual load.
		mSwipeRefreshLayout.setRefreshing(false);
		// Stopping first leaves only one reload chain pending; otherwise each swipe would add
		// another chain.
		stopRepeatingTask();
		startRepeatingTask();
	}
}
