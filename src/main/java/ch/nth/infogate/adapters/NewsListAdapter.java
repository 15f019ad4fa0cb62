/*
 * Binds a list of NewsItem objects to rows of the news list layout, reusing inflated rows through
 * a view holder stored in each row's tag. The constructor builds the output date format once from
 * a translated pattern, and getView then fills the date, the title and the HTML-rendered text. It
 * loads the item's first image URL with Picasso and swaps in a logo when that load fails.
 */
package ch.nth.infogate.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.infogate.R;
import ch.nth.infogate.data.NewsItem;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class NewsListAdapter extends ArrayAdapter<NewsItem> {

	private SimpleDateFormat mSDFfrom;
	private SimpleDateFormat mSDFto;

	public NewsListAdapter(final Context context, final List<NewsItem> objects) {
		super(context, R.layout.list_item_news, objects);

		mSDFfrom = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
		// Must run in the constructor so that mSDFto exists before the first getView call formats
		// a date with it.
		generateDateFormat(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Only a freshly inflated row gets a new holder; a recycled convertView already carries
		// one in its tag.
		if (v == null) {
			final NewsItemViewHolder holder = new NewsItemViewHolder();
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = vi.inflate(R.layout.list_item_news, parent, false);
			holder.picture = v.findViewById(R.id.list_item_photo);
			holder.date = v.findViewById(R.id.list_item_date);
			holder.title = v.findViewById(R.id.list_item_title);
			holder.subtitle = v.findViewById(R.id.list_item_subtitle);
			v.setTag(holder);
		}

		final NewsItemViewHolder holder = (NewsItemViewHolder) v.getTag();
		NewsItem item = getItem(position);

		// A formatting failure is printed and leaves the date view with the text and visibility of
		// the item it showed before.
		try {
			if (item.getNewsDate() != null) {
				holder.date.setText(mSDFto.format(item.getNewsDate()));
				holder.date.setVisibility(View.VISIBLE);
			} else {
				holder.date.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		holder.title.setText(item.getNewsTitle());
		holder.subtitle.setText(Html.fromHtml(item.getNewsText()));

		// A recycled row drops the picture and the scaling of the item it showed before.
		Picasso.with(getContext()).cancelRequest(holder.picture);
		holder.picture.setImageDrawable(null);
		holder.picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Only the first URL is loaded; an empty array leaves the cleared image view blank.
		if (item.getImageUrl().length > 0) {
			Picasso.with(getContext()).load(item.getImageUrl()[0]).into(holder.picture, new Callback() {
				@Override
				public void onSuccess() {

				}

				@Override
				public void onError() {
					// On a failed load the logo is shown fitted inside the view instead of
					// cropped; the reset above restores CENTER_CROP when the row is reused.
					holder.picture.setImageResource(R.drawable.img_splashscreen_logo);
					holder.picture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
			});
		}

		return v;
	}
	
	/**
	 * Generates formats for printing the time
	 * 
	 * @param c the context the adapter was created with
	 */
	private void generateDateFormat(Context c) {
		// A missing or empty translation falls back to a two-digit day, a two-digit month and a
		// four-digit year separated by dots.
		String pattern = TranslationsHolder.getInstance(c).get("general.dateformat.day");
		if (!TextUtils.isEmpty(pattern)) {
			mSDFto = new SimpleDateFormat(pattern, Locale.getDefault());
		} else {
			mSDFto = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
		}
	}

	private class NewsItemViewHolder {
		private ImageView picture;
		private TextView title;
		private TextView subtitle;
		private TextView date;
	}

}
