/*
 * Shows sailing schedule entries and terminal entries, both BaseListItem types, in one list and
 * filters them by title text and by a date interval read through InfogateUtils. setData stores the
 * given list as both the visible list mList and the search source mListCopy, sorting it by start
 * date first when sorting is enabled. The filter copies mListCopy under mLock on the Filter worker
 * thread, and publishResults replaces mList on the UI thread. getView formats sailing rows with
 * translated ETA/ETD labels and highlights the arrival date when it falls on today, while terminal
 * rows show a title and an HTML subtitle.
 */
package ch.nth.infogate.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.infogate.R;
import ch.nth.infogate.data.BaseListItem;
import ch.nth.infogate.data.SailingList;
import ch.nth.infogate.data.TerminalInfo;
import ch.nth.infogate.utils.InfogateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TerminalsNSailingListAdapter extends ArrayAdapter<BaseListItem> {

	/**
	 * Guards mList and mListCopy between setData and the filter's worker-thread copy.
	 */
	private Object mLock = new Object();
	private Filter mFilter;
	/**
	 * What getCount, getItem and getView show; after filtering it is a subset of mListCopy.
	 */
	private List<? extends BaseListItem> mList = new ArrayList<BaseListItem>();
	/**
	 * Holds the last list passed to setData and is the source that every filter pass searches;
	 * publishResults never changes it.
	 */
	private List<? extends BaseListItem> mListCopy = new ArrayList<BaseListItem>();
	private SimpleDateFormat mSDFdateTo;
	/**
	 * Read only by setData, so it must be set before setData for the sort to apply.
	 */
	private boolean mSort = false;
	private List<? extends BaseListItem> filteredItems = new ArrayList<BaseListItem>();
	/**
	 * Today's date in the day-only pattern; getView highlights an ETA whose text starts with it.
	 */
	private String mCurrentDateStr;
	private int mCurrentDateColor;

	private String mEtaStr;
	private String mEtdStr;
	/**
	 * One bold span instance reused by every highlighted row.
	 */
	private StyleSpan mBoldStyleSpan;
	
	private class SailingListViewHolder {
		private ImageView rightIndicator;
		private ImageView leftLine;
		private ImageView picture;
		private TextView title;
		private TextView subtitle;
	}

	public TerminalsNSailingListAdapter(final Context context) {
		super(context, R.layout.list_item_sailing);
		
		mCurrentDateColor = context.getResources().getColor(R.color.highlighted_date);
		mSDFdateTo = new SimpleDateFormat("dd.MM.yyyy. HH:mm", Locale.US);
		mBoldStyleSpan = new StyleSpan(Typeface.BOLD);
		mCurrentDateStr = new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new Date());
		// Both calls read through getContext(), which the super constructor has already set;
		// generateDateFormat replaces the two date values assigned just above.
		loadTranslations();
		generateDateFormat(context);
	}

	/**
	 * The visible list and the search source reference the same list object, so a sort here
	 * reorders the caller's list in place.
	 */
	public void setData(final List<? extends BaseListItem> data) {
		synchronized (mLock) {
			if (data != null) {
				if (mSort) {
					Collections.sort(data, new Comparator<BaseListItem>() {

						@Override
						public int compare(BaseListItem item1, BaseListItem item2) {
							// Items without a start date go last.
							if (item1.getDateStart() == null || item2.getDateStart() == null) {
								// Example: item1 without a date and item2 with one gives
								// Boolean.compare(true, false) = 1, so item1 sorts after item2;
								// two undated items compare as 0.
								return Boolean.compare(item1.getDateStart() == null, item2.getDateStart() == null);
							}
							return item1.getDateStart().compareTo(item2.getDateStart());
						}
					});
				}
				mList = data;
				mListCopy = data;
			} else {
				// A null list becomes an empty one, so getCount returns 0.
				mList = new ArrayList<BaseListItem>();
				mListCopy = new ArrayList<BaseListItem>();;
			}

			notifyDataSetChanged();
		}
	}

	public void setSortEnabled(boolean sort) {
		mSort = sort;
	}

	@Override
	public BaseListItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final SailingListViewHolder holder;
		if (v == null) {
			holder = new SailingListViewHolder();
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = vi.inflate(R.layout.list_item_sailing, parent, false);
			holder.leftLine = v.findViewById(R.id.list_item_left_line);
			holder.picture = v.findViewById(R.id.list_item_photo);
			holder.title = v.findViewById(R.id.list_item_title);
			holder.subtitle = v.findViewById(R.id.list_item_subtitle);
			holder.rightIndicator = v.findViewById(R.id.list_item_right_indicator);
			v.setTag(holder);
		} else {
			holder = (SailingListViewHolder) v.getTag();
		}

		final BaseListItem item = getItem(position);

		// Other item types keep the title and subtitle the recycled row showed before, but still
		// get their icons set below.
		if (item instanceof SailingList) {
			holder.title.setText(item.getTitle() + " - " + item.getSubtitle());
			// A date the server did not send stays empty.
			String etaStr = item.getDateStart() == null ? "" : mSDFdateTo.format(item.getDateStart());
			String etdStr = item.getDateEnd() == null ? "" : mSDFdateTo.format(item.getDateEnd());
			// The resource format takes four values in order: the ETA label, the ETA date, the ETD
			// label and the ETD date.
			String sailingDateStr = String.format(getContext().getResources().getString(R.string.sailing_list_item_date_format), mEtaStr, etaStr, mEtdStr, etdStr);
			// highlight current date
			if (etaStr.startsWith(mCurrentDateStr)) {
				Spannable spanText = new SpannableString(sailingDateStr);
				// The span starts at the first occurrence of etaStr in the whole line and covers
				// its length, so only the ETA date is coloured and bold.
				int indexOf = sailingDateStr.indexOf(etaStr);
				spanText.setSpan(new ForegroundColorSpan(mCurrentDateColor), indexOf, indexOf + etaStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanText.setSpan(mBoldStyleSpan, indexOf, indexOf + etaStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.subtitle.setText(spanText);
			} else {
				holder.subtitle.setText(sailingDateStr);
			}	
		} else if (item instanceof TerminalInfo) {
			holder.title.setText(item.getTitle());
			if (!TextUtils.isEmpty(item.getSubtitle())) {
				holder.subtitle.setText(Html.fromHtml(item.getSubtitle()));
			} else {
				holder.subtitle.setText("");
			}
		}

		// Icons are set for every item type, so a recycled row never keeps the previous item's
		// icons.
		holder.rightIndicator.setImageResource(item.getRightIndicatorIcon());
		holder.leftLine.setImageResource(item.getLeftLineIcon());
		holder.picture.setImageResource(item.getLeftIndicatorIcon());

		return v;
	}

	@Override
	public Filter getFilter() {
		// Created lazily and then reused, so every call returns the same filter.
		if (mFilter == null) {
			mFilter = new FilterByName();
		}
		return mFilter;
	}
	
	private class FilterByName extends Filter {

		private static final String TAG = "FilterByName";

		@Override
		protected FilterResults performFiltering(final CharSequence constraint) {
			FilterResults results = new FilterResults();

			// A null constraint returns the currently visible list unchanged, not the full source
			// list.
			if (constraint == null) {
				results.values = mList;
				results.count = mList.size();
				return results;
			}

			// titles are searched ignoring case
			final String searchStrLowerCase = constraint.toString().toLowerCase();
			final String searchStrUpperCase = constraint.toString().toUpperCase();

			ArrayList<? extends BaseListItem> items;
			synchronized (mLock) {
				// Copied under the lock so that a concurrent setData cannot replace the source
				// while it is walked.
				items = new ArrayList<BaseListItem>(mListCopy);
			}

			final int count = items.size();
			final ArrayList<BaseListItem> newItems = new ArrayList<BaseListItem>();
			// The interval applies only when it has exactly two dates, start then end; otherwise
			// both bounds stay null and no date check runs.
			List<Date> interval = InfogateUtils.getDateInterval(getContext());
			Date currentStartDate = null;
			Date currentEndDate = null;
			if (interval != null && interval.size() == 2) {
				currentStartDate = interval.get(0);
				currentEndDate = interval.get(1);
			}
			
			for (int i = 0; i < count; i++) {
				BaseListItem item = items.get(i);
				// Matches when the lower-cased title contains the lower-cased text, or when the
				// title as written contains the upper-cased text.
				if (item.getTitle().toLowerCase().contains(searchStrLowerCase) || item.getTitle().contains(searchStrUpperCase)) {
					boolean contains = true;
					// check the item against the selected date interval
					if (currentStartDate != null && item.getDateStart() != null && !item.getDateStart().after(currentStartDate)
							&& (item.getDateEnd() == null || !item.getDateEnd().after(currentStartDate))) {
						contains = false;
					}

					// An item starting on or after the interval end is kept only if it ends before
					// that end, and this result overrides the first check. Example: interval end
					// on the 10th, item starting on the 12th with no end gives false.
					if (currentEndDate != null && item.getDateStart() != null && !item.getDateStart().before(currentEndDate)) {
						contains = item.getDateEnd() != null && item.getDateEnd().before(currentEndDate);
					}

					if (contains) {
						newItems.add(item);
					}
				}
			}

			results.values = newItems;
			results.count = newItems.size();
			Log.d(TAG, "performFiltering: size " + results.count);

			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			if (results.values != null) {
				mList = (List<BaseListItem>) results.values; // has the filtered values
				Log.d(TAG, "publishResults: values size " + mList.size());
			} else {
				mList = new ArrayList<BaseListItem>();
				Log.d(TAG, "publishResults: values was null " + mList.size());
			}
			// With no matches mList is still set to the empty result, but observers get
			// notifyDataSetInvalidated instead of notifyDataSetChanged.
			if (results.count > 0) {
				notifyDataSetChanged(); // notifies the data with new filtered values
			} else {
				notifyDataSetInvalidated(); // invalidates the data
			}
		}
	}
	
 	/**
 	 * Each label comes from the server translations and falls back to the bundled string resource
 	 * when missing or empty.
 	 */
 	private void loadTranslations() {
		mEtaStr = TranslationsHolder.getInstance(getContext()).get("sailinglist.eta");
		if (TextUtils.isEmpty(mEtaStr)) {
			mEtaStr = getContext().getResources().getString(R.string.eta);
		}
		
		mEtdStr = TranslationsHolder.getInstance(getContext()).get("sailinglist.etd");
		if (TextUtils.isEmpty(mEtdStr)) {
			mEtdStr = getContext().getResources().getString(R.string.etd);
		}
	}
 	
	/**
	 * Generates formats for printing the time
	 * 
	 * @param c the context the adapter was created with
	 */
	private void generateDateFormat(Context c) {
		// Replaces both mSDFdateTo and mCurrentDateStr from the constructor; the day pattern falls
		// back to dd.MM, so the highlight compares only day and month.
		String pattern = null;
		pattern = TranslationsHolder.getInstance(getContext()).get("general.dateformat.dayMinute");
		pattern = !TextUtils.isEmpty(pattern) ? pattern : "dd.MM.yyyy. HH:mm";
		mSDFdateTo = new SimpleDateFormat(pattern, Locale.US);
		
		// init date format without time for highlighting the current date in list
		pattern = TranslationsHolder.getInstance(c).get("general.dateformat.day");
		pattern = !TextUtils.isEmpty(pattern) ? pattern : "dd.MM";
		mCurrentDateStr = new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}
}
