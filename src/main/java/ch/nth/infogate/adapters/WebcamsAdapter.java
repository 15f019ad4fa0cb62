/*
 * Feeds webcam entries to a sticky-header grid, where neighbouring items with the same header id
 * share a header showing the company name and group text. setData sorts the list so that each
 * group is contiguous, which is what the ids from getHeaderId rely on. getView loads each camera
 * image with Ion from a URL built from the language chosen at construction and the camera id, and
 * sends the stored session cookie. getCount, getItem and getItemId handle a null list and
 * positions past the end by returning 0 or null, and setData does not notify observers itself.
 */
package ch.nth.infogate.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.infogate.R;
import ch.nth.infogate.data.Webcam;
import ch.nth.infogate.utils.InfogateUtils;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.net.HttpCookie;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Webcam list adapter.
 * 
 */
public class WebcamsAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

	private List<Webcam> mItems;
	private Object mLock = new Object();
	private SimpleDateFormat mSDFdateTo;
	private LayoutInflater mInflater;
	/**
	 * Read once in the constructor, so image URLs keep the language that was selected at that
	 * time.
	 */
	private String mLanguageId;
	/**
	 * Re-read from preferences and parsed again on every image load in getView.
	 */
	private String mCookie;
	private Context mContext;
	
	public WebcamsAdapter(final Context context) {
		mSDFdateTo = new SimpleDateFormat("dd.MM.yyyy. HH:mm", Locale.US);
		
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mLanguageId = Prefs.getSelectedLanguage();
		generateDateFormat(context);
	}

	public void setData(final List<Webcam> data) {
		// The lock covers only the sort and the assignment; getView and the other readers do not
		// take it.
		synchronized (mLock) {
			if (data != null) {
				// Sorts the caller's list in place. Items are ordered by group id ascending, items
				// without one first, then newest timestamp first. A null timestamp makes that step
				// compare as equal.
				Collections.sort(data, new Comparator<Webcam>() {

					@Override
					public int compare(Webcam item1, Webcam item2) {
						if (item1 == null || item2 == null) {
							return 0;
						}
						
						if (!TextUtils.isEmpty(item1.getGroupId()) && !TextUtils.isEmpty(item2.getGroupId())) {
							final int retval = item1.getGroupId().compareTo(item2.getGroupId());
							if (retval != 0) {
								return retval;
							}
						} else if (TextUtils.isEmpty(item1.getGroupId()) != TextUtils.isEmpty(item2.getGroupId())) {
							// Example: an item with no group id against one with group B returns
							// -1, so ungrouped items come first; groups A and B order as A then B.
							return TextUtils.isEmpty(item1.getGroupId()) ? -1 : 1;
						}
						
						if (item1.getCamTimestamp() == null || item2.getCamTimestamp() == null) {
							return 0;
						}
						
						// Arguments are swapped so that later timestamps sort first within a
						// group.
						return item2.getCamTimestamp().compareTo(item1.getCamTimestamp());
					}
				});

				mItems = data;
			} else {
				mItems = new ArrayList<Webcam>();
			}

		}
	}

	@Override
	public long getHeaderId(int position) {
		// Items without a group id and positions past the end all get header id 0, so they form
		// one header group, which the sort places at the start.
		if (mItems != null && mItems.size() > position && getItem(position) != null && !TextUtils.isEmpty(getItem(position).getGroupId())) {
			return getItem(position).getGroupId().hashCode();
		} else {
			return 0;
		}
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (convertView == null) {
			v = mInflater.inflate(R.layout.list_item_webcam_header, null);
			final WebcamGroupViewHolder holder = new WebcamGroupViewHolder();
			holder.title = v.findViewById(R.id.textView_list_item_webcam_header);
			holder.subtitle = v.findViewById(R.id.textView_list_item_webcam_subheader);
			v.setTag(holder);
		}

		WebcamGroupViewHolder holder = (WebcamGroupViewHolder) v.getTag();

		// A null item leaves the recycled header showing its previous text.
		Webcam item = getItem(position);
		if (item != null) {
			holder.title.setText(item.getCompanyName());
			if (!TextUtils.isEmpty(item.getGroupText())) {
				holder.subtitle.setVisibility(View.VISIBLE);
				holder.subtitle.setText(item.getGroupText());
			} else {
				holder.subtitle.setVisibility(View.GONE);
			}
		}

		return v;
	}

	@Override
	public int getCount() {
		if (mItems != null) {
			return mItems.size();
		} else {
			return 0;
		}
	}

	@Override
	public Webcam getItem(int position) {
		if (mItems != null && mItems.size() > position) {
			return mItems.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		if (mItems != null && mItems.size() > position) {
			return mItems.get(position).hashCode();
		} else {
			return 0;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (convertView == null) {
			v = mInflater.inflate(R.layout.list_item_webcam, null);

			final WebcamItemViewHolder holder = new WebcamItemViewHolder();
			holder.date = v.findViewById(R.id.textView_list_item_webcam_date);
			holder.title = v.findViewById(R.id.textView_list_item_webcam);
			holder.image = v.findViewById(R.id.imageView_list_item_webcam);
			holder.imageProgressBar = v.findViewById(R.id.progressBar_webcam_item);

			v.setTag(holder);
		}

		final WebcamItemViewHolder holder = (WebcamItemViewHolder) v.getTag();
		Webcam item = getItem(position);

		if (item != null) {
			holder.title.setText(item.getCamTitle());

			if (item.getCamTimestamp() != null) {
				holder.date.setVisibility(View.VISIBLE);
				holder.date.setText(mSDFdateTo.format(item.getCamTimestamp()));
			} else {
				holder.date.setVisibility(View.GONE);
			}

			try {
				if (!TextUtils.isEmpty(item.getCamId()) && !TextUtils.isEmpty(mLanguageId)) {
					// The URL resource takes the upper-cased language id and then the camera id;
					// without either, no request is made and the image view keeps its earlier
					// content.
					final String imgUrl = String.format(mContext.getString(R.string.url_allcams_default_image), mLanguageId.toUpperCase(), item.getCamId());
					mCookie = Prefs.getSessionCookie();
					// Only the first parsed cookie is kept and sent in string form; a failure here
					// is caught below, so no request is made for this row.
					mCookie = HttpCookie.parse(mCookie).get(0).toString();
					
					InfogateUtils.doLog("img url: " + imgUrl);
					holder.imageProgressBar.setVisibility(View.VISIBLE);
					// Uses the named Ion instance Webcam.TAG, so this row's requests go through
					// that shared instance.
					Builders.Any.B b = Ion.getInstance(mContext, Webcam.TAG).build(mContext).load(imgUrl);
					b.setHeader("Cookie", mCookie).intoImageView(holder.image).setCallback(new FutureCallback<ImageView>() {
						
						@Override
						public void onCompleted(Exception e, ImageView result) {
							// The progress bar is hidden either way; on an error the logo replaces
							// the image, and on success the image is cropped to fill the view.
							holder.imageProgressBar.setVisibility(View.GONE);
							if (result!=null) {
								if (e != null) {
									e.printStackTrace();
									result.setImageResource(R.drawable.img_splashscreen_logo);
								} else {
									result.setScaleType(ImageView.ScaleType.CENTER_CROP);
								}
								
							}
						}
					});
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return v;
	}
	
	/**
	 * Generates formats for printing the time
	 * 
	 * @param c the context the adapter was created with
	 */
	private void generateDateFormat(Context c) {
		// Falls back to day.month.year. hour:minute when the translation is missing or empty,
		// replacing the constructor's default format.
		String pattern = TranslationsHolder.getInstance(c).get("general.dateformat.dayMinute");
		if (!TextUtils.isEmpty(pattern)) {
			mSDFdateTo = new SimpleDateFormat(pattern, Locale.US);
		} else {
			mSDFdateTo = new SimpleDateFormat("dd.MM.yyyy. HH:mm", Locale.US);
		}
	}
	
	class WebcamItemViewHolder {
		private TextView date;
		private TextView title;
		private ImageView image;
		private ProgressBar imageProgressBar;
	}

	class WebcamGroupViewHolder {
		private TextView title;
		private TextView subtitle;
	}

}
