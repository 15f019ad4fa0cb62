/*
 * Detail screen for one sailing-list entry passed as a serialized SailingList extra. onCreate
 * builds the date formats from translated patterns, binds every view and reads the entry. On each
 * start the base class first runs loadTranslations, which fills the labels and the ETA/ETD words;
 * only then does setData fill the header, start the vessel image download and hide each table row
 * whose value is missing. The header subtitle highlights the start date when it matches today's
 * day pattern. Any exception while filling the views is logged rather than thrown.
 */
package ch.nth.infogate.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.infogate.R;
import ch.nth.infogate.data.SailingList;
import ch.nth.infogate.utils.InfogateUtils;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SailingDetailsActivity extends BaseTranslationActivity {
	
	public static final String EXTRA_SAILING_ITEM = "sailing_mItem";
	
	private ImageView mListItemLeftLinePhoto;
	
	private ImageView mListItemPhoto;
	
	private TextView mListItemTitle;
	
	private TextView mListItemSubtitle;
	
	private ImageView mListItemRightIndicator;
	
	/**
	 * Null when the intent carries no entry; setData then leaves every view as inflated but still
	 * styles the last visible row.
	 */
	private SailingList mItem;
	
	/**
	 * Placeholder pattern for this and mSDFfull; generateDateFormat replaces both formatters in
	 * onCreate with the translated day-minute pattern or this same default.
	 */
	private SimpleDateFormat mSDFdateTo = new SimpleDateFormat("dd.MM.yyyy. HH:mm", Locale.US);
	
	private SimpleDateFormat mSDFfull = new SimpleDateFormat("dd.MM.yyyy. HH:mm", Locale.US);
	
	private String mEtaStr;
	
	private String mEtdStr;
	
	private int mCurrentDateColor;
	
	/**
	 * Today's date in the translated day pattern (default dd.MM), compared as a prefix of the
	 * formatted start date to decide the highlight.
	 */
	private String mCurrentDateStr;
	
	private TableLayout mTableLayoutMain;
	
	private ImageView mImageViewVessel;
	
	private ProgressBar mProgressBarVesselImage;
	
	private FrameLayout mFrameLayoutVesselContainer;
	
	private TextView mTextViewDeliveryStartLabel;
	
	private TextView mTextViewDeliveryStart;
	
	private TextView mTextViewBerthLabel;
	
	private TextView mTextViewBerth;
	
	private TextView mTextViewArrivalVoyageIdLabel;
	
	private TextView mTextViewDepartureVoyageIdLabel;
	
	private TextView mTextViewArrivalVoyageId;
	
	private TextView mTextViewDepartureVoyageId;
	
	private TextView mTextViewArrivalVoyageTfcIdLabel;
	
	private TextView mTextViewDepartureVoyageTfcIdLabel;
	
	private TextView mTextViewArrivalVoyageTfcId;
	
	private TextView mTextViewDepartureVoyageTfcId;
	
	private TextView mTextViewVoyageStatusLabel;
	
	private TextView mTextViewStatusLabel;
	
	private TextView mTextViewVoyageStatus;
	
	private TextView mTextViewAgentLabel;
	
	private TextView mTextViewAgent;
	
	private TableRow mTableRowDeliveryStart;
	
	private TableRow mTableRowBerth;
	
	private TableRow mTableRowArrivalVoyageId;
	
	private TableRow mTableRowDepartureVoyageId;
	
	private TableRow mTableRowArrivalVoyageTfcId;
	
	private TableRow mTableRowDepartureVoyageTfcId;
	
	private TableRow mTableRowStatus;
	
	private TableRow mTableRowAgent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_sailing_details);
		
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(TranslationsHolder.getInstance(this).get("general.menueSailinglist"));
		
		// Must run before setData, which reads both formatters and mCurrentDateStr.
		generateDateFormat();
		
		mCurrentDateColor = getResources().getColor(R.color.highlighted_date);
		
		mTableLayoutMain = findViewById(R.id.tableLayout_sailing_details);
		
		mListItemLeftLinePhoto = findViewById(R.id.list_item_left_line);
		mListItemPhoto = findViewById(R.id.list_item_photo);
		mListItemTitle = findViewById(R.id.list_item_title);
		mListItemSubtitle = findViewById(R.id.list_item_subtitle);
		mListItemRightIndicator = findViewById(R.id.list_item_right_indicator);
		// The right arrow of the list row is hidden on this screen.
		mListItemRightIndicator.setVisibility(View.GONE);
		
		mImageViewVessel = findViewById(R.id.imageView_vessel);
		mProgressBarVesselImage = findViewById(R.id.progressBar_vessel_image);
		mFrameLayoutVesselContainer = findViewById(R.id.frameLayout_vessel_container);
		mTextViewStatusLabel = findViewById(R.id.textView_status_label);
		mTextViewDeliveryStartLabel = findViewById(R.id.textView_delivery_start_label);
		mTextViewDeliveryStart = findViewById(R.id.textView_delivery_start);
		mTextViewBerthLabel = findViewById(R.id.textView_berth_label);
		mTextViewBerth = findViewById(R.id.textView_berth);
		mTextViewArrivalVoyageIdLabel = findViewById(R.id.textView_arrival_voyage_id_label);
		mTextViewArrivalVoyageId = findViewById(R.id.textView_arrival_voyage_id);
		mTextViewDepartureVoyageIdLabel = findViewById(R.id.textView_departure_voyage_id_label);
		mTextViewDepartureVoyageId = findViewById(R.id.textView_departure_voyage_id);
		mTextViewArrivalVoyageTfcIdLabel = findViewById(R.id.textView_arrival_voyage_tfc_id_label);
		mTextViewArrivalVoyageTfcId = findViewById(R.id.textView_arrival_voyage_tfc_id);
		mTextViewDepartureVoyageTfcIdLabel = findViewById(R.id.textView_departure_voyage_tfc_id_label);
		mTextViewDepartureVoyageTfcId = findViewById(R.id.textView_departure_voyage_tfc_id);
		mTextViewVoyageStatusLabel = findViewById(R.id.textView_status_label);
		mTextViewVoyageStatus = findViewById(R.id.textView_status);
		mTextViewAgentLabel = findViewById(R.id.textView_agent_label);
		mTextViewAgent = findViewById(R.id.textView_agent);
		
		mTableRowDeliveryStart = findViewById(R.id.tableRow_delivery_start);
		mTableRowBerth = findViewById(R.id.tableRow_berth);
		mTableRowArrivalVoyageId = findViewById(R.id.tableRow_arrival_voyage_id);
		mTableRowDepartureVoyageId = findViewById(R.id.tableRow_departure_voyage_id);
		mTableRowArrivalVoyageTfcId = findViewById(R.id.tableRow_arrival_voyage_tfc_id);
		mTableRowDepartureVoyageTfcId = findViewById(R.id.tableRow_departure_voyage_tfc_id);
		mTableRowStatus = findViewById(R.id.tableRow_status);
		mTableRowAgent = findViewById(R.id.tableRow_agent);
		
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// The extra must hold a SailingList; any other serialized type throws a
			// ClassCastException here.
			if (b.containsKey(EXTRA_SAILING_ITEM)) {
				mItem = (SailingList) b.getSerializable(EXTRA_SAILING_ITEM);
			}
		}
	}
	
	@Override
	public void loadTranslations() {
		setTitleToView(mTextViewAgentLabel, TranslationsHolder.getInstance(this).get("sailinglist.agentName"));
		setTitleToView(mTextViewBerthLabel, TranslationsHolder.getInstance(this).get("sailinglist.berth"));
		setTitleToView(mTextViewDeliveryStartLabel, TranslationsHolder.getInstance(this).get("sailinglist.deliveryStart"));
		setTitleToView(mTextViewDepartureVoyageIdLabel, TranslationsHolder.getInstance(this).get("sailinglist.departureVoyageId"));
		setTitleToView(mTextViewArrivalVoyageIdLabel, TranslationsHolder.getInstance(this).get("sailinglist.arrivalVoyageId"));
		setTitleToView(mTextViewArrivalVoyageTfcIdLabel, TranslationsHolder.getInstance(this).get("sailinglist.arrivalVoyageTfcId"));
		setTitleToView(mTextViewVoyageStatusLabel, TranslationsHolder.getInstance(this).get("sailinglist.voyageStatus"));
		setTitleToView(mTextViewDepartureVoyageTfcIdLabel, TranslationsHolder.getInstance(this).get("sailinglist.departureVoyageTfcId"));
		
		// These words are filled here, not in onCreate, because setData runs in onStart after
		// super.onStart, which calls this method, so they are set before the subtitle is
		// formatted. Empty translations fall back to the bundled string resources.
		mEtaStr = TranslationsHolder.getInstance(this).get("sailinglist.eta");
		if (TextUtils.isEmpty(mEtaStr)) {
			mEtaStr = getResources().getString(R.string.eta);
		}
		mEtdStr = TranslationsHolder.getInstance(this).get("sailinglist.etd");
		if (TextUtils.isEmpty(mEtdStr)) {
			mEtdStr = getResources().getString(R.string.etd);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		setData();
	}
	
	private void setData() {
		try {
			if (mItem != null) {
				
				// Both dates are needed; if either is missing the subtitle keeps its layout text.
				if (mItem.getDateStart() != null && mItem.getDateEnd() != null) {
					String dateFromString = mSDFdateTo.format(mItem.getDateStart());
					String dateToString = mSDFdateTo.format(mItem.getDateEnd());
					String subtitle = String.format(getString(R.string.sailing_list_item_date_format), mEtaStr, dateFromString, mEtdStr, dateToString);
					// With the default patterns, mCurrentDateStr is the day and month, so the
					// formatted start date begins with it only when it falls on today's day and
					// month, in any year. The match depends on the two translated patterns
					// starting the same way.
					if (dateFromString.startsWith(mCurrentDateStr)) {
						SpannableString ss = new SpannableString(subtitle);
						// indexOf finds the first place the start date appears in the subtitle.
						// The span then covers its length, which is 17 characters with the default
						// dd.MM.yyyy. HH:mm pattern.
						int index = subtitle.indexOf(dateFromString);
						ss.setSpan(new ForegroundColorSpan(mCurrentDateColor), index, index + dateFromString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new StyleSpan(Typeface.BOLD), index, index + dateFromString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						mListItemSubtitle.setText(ss);
					} else {
						mListItemSubtitle.setText(subtitle);
					}
				}
				// A null title or subtitle is concatenated as the text null.
				mListItemTitle.setText(mItem.getTitle()+" - "+mItem.getSubtitle());
				if (!TextUtils.isEmpty(mItem.getImageUrl())) {
					// Cookies that the WebView's CookieManager holds for the portal site are sent
					// as the Cookie header of the image request.
					String cookie = CookieManager.getInstance().getCookie("https://www.port-portal.example");
					mProgressBarVesselImage.setVisibility(View.VISIBLE);
					// Ion loads asynchronously. The callback hides the spinner, then shows the
					// bundled logo on failure or switches to centre crop on success.
					Ion.with(this).load(mItem.getImageUrl()).setHeader("Cookie", cookie).intoImageView(mImageViewVessel).setCallback(new FutureCallback<ImageView>() {
						@Override
						public void onCompleted(Exception e, ImageView imageView) {
							mProgressBarVesselImage.setVisibility(View.GONE);
							if (imageView != null) {
								if (e != null) {
									imageView.setImageResource(R.drawable.img_splashscreen_logo);
									e.printStackTrace();
								} else {
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								}
							}
						}
					});
					// Runs right after the load starts, without waiting for it, since it only
					// sizes the view.
					resizeVesselImage();
				} else {
					// Without an image URL the whole vessel block, spinner included, is removed.
					mFrameLayoutVesselContainer.setVisibility(View.GONE);
				}
				
				// Each optional row below is only ever set to GONE, never back to VISIBLE, so a
				// hidden row stays hidden when setData runs again on a later onStart.
				if (mItem.getDeliveryStart() != null) {
					mTextViewDeliveryStart.setText(mSDFfull.format(mItem.getDeliveryStart()));
				} else {
					mTableRowDeliveryStart.setVisibility(View.GONE);
				}
				
				if (!TextUtils.isEmpty(mItem.getBerth())) {
					mTextViewBerth.setText(mItem.getBerth());
				} else {
					mTableRowBerth.setVisibility(View.GONE);
				}
				
				if (!TextUtils.isEmpty(mItem.getDepartureVoyageId())) {
					mTextViewDepartureVoyageId.setText(mItem.getDepartureVoyageId());
				} else {
					mTableRowDepartureVoyageId.setVisibility(View.GONE);
				}
				
				if (!TextUtils.isEmpty(mItem.getArrivalVoyageId())) {
					mTextViewArrivalVoyageId.setText(mItem.getArrivalVoyageId());
				} else {
					mTableRowArrivalVoyageId.setVisibility(View.GONE);
				}
				
				if (!TextUtils.isEmpty(mItem.getDepartureVoyageTfcId())) {
					mTextViewDepartureVoyageTfcId.setText(mItem.getDepartureVoyageTfcId());
				} else {
					mTableRowDepartureVoyageTfcId.setVisibility(View.GONE);
				}
				
				if (!TextUtils.isEmpty(mItem.getArrivalVoyageTfcId())) {
					mTextViewArrivalVoyageTfcId.setText(mItem.getArrivalVoyageTfcId());
				} else {
					mTableRowArrivalVoyageTfcId.setVisibility(View.GONE);
				}
				
				if (!TextUtils.isEmpty(mItem.getVoyageStatus())) {
					mTextViewVoyageStatus.setText(mItem.getVoyageStatus());
				} else {
					mTableRowStatus.setVisibility(View.GONE);
				}
				
				if (!TextUtils.isEmpty(mItem.getAgentName())) {
					mTextViewAgent.setText(mItem.getAgentName());
				} else {
					mTableRowAgent.setVisibility(View.GONE);
				}
				
				// The three icons come from resource ids that the entry itself supplies.
				mListItemRightIndicator.setImageResource(mItem.getRightIndicatorIcon());
				mListItemPhoto.setImageResource(mItem.getLeftIndicatorIcon());
				mListItemLeftLinePhoto.setImageResource(mItem.getLeftLineIcon());
			}
			// The last visible row gets a transparent background
			for (int i = mTableLayoutMain.getChildCount() - 1; i >= 0; i--) {
				// Every child of the table must be a TableRow, or this cast throws and the catch
				// below logs the exception.
				TableRow row = (TableRow) mTableLayoutMain.getChildAt(i);
				if (row.getVisibility() == View.VISIBLE) {
					row.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					break;
				}
			}
			// Repeats the action bar setup from onCreate each time the data is filled.
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
		} catch (Exception ex) {
			// Any failure stops filling partway; views set before the failure keep their values.
			InfogateUtils.doLogException(ex);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void generateDateFormat() {
		// Both day-minute formatters read the same translation key and fall back to the same
		// default pattern.
		String dayMinuteFormat = TranslationsHolder.getInstance(this).get("general.dateformat.dayMinute");
		if (TextUtils.isEmpty(dayMinuteFormat)) {
			dayMinuteFormat = "dd.MM.yyyy. HH:mm";
		}
		mSDFdateTo = new SimpleDateFormat(dayMinuteFormat, Locale.US);
		String dayFullFormat = TranslationsHolder.getInstance(this).get("general.dateformat.dayMinute");
		if (TextUtils.isEmpty(dayFullFormat)) {
			dayFullFormat = "dd.MM.yyyy. HH:mm";
		}
		mSDFfull = new SimpleDateFormat(dayFullFormat, Locale.US);
		String dayFormat = TranslationsHolder.getInstance(this).get("general.dateformat.day");
		if (TextUtils.isEmpty(dayFormat)) {
			dayFormat = "dd.MM";
		}
		// Computed once per onCreate from the current clock, not on each start.
		mCurrentDateStr = new SimpleDateFormat(dayFormat, Locale.US).format(new Date());
	}
	
	private void resizeVesselImage() {
		try {
			// Only landscape changes the height; in portrait the layout's own height stays.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Display display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				int displayWidth;
				// Display.getSize exists from API 13 (HONEYCOMB_MR2); older devices fall back to
				// getWidth.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
					Point size = new Point();
					display.getSize(size);
					displayWidth = size.x;
				} else {
					displayWidth = display.getWidth();
				}
				// The cast requires the image view's parent to be a FrameLayout; otherwise the
				// catch logs the exception and the size stays unchanged.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mImageViewVessel.getLayoutParams();
				// The height is three quarters of the display width, e.g. a display 1280 pixels
				// wide gives 960.
				params.height = (int) (0.75f * displayWidth);
				mImageViewVessel.setLayoutParams(params);
			}
		} catch (Exception ex) {
			InfogateUtils.doLogException(ex);
		}
	}
}
