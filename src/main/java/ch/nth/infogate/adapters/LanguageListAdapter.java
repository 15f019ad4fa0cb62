/*
 * Backs the language pickers with a replaceable list of Language items. It inflates
 * list_item_language rows, whose root must be a CheckedTextView, and sets each row's text to the
 * native name; the ListView's choice mode handles the check state.
 */
package ch.nth.infogate.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

import ch.nth.eurogate.common.data.languages.Language;
import ch.nth.infogate.R;

/**
 * Rows of the language pickers, in list order. Each row is checkable and shows the native name.
 */
public class LanguageListAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * Starts as an empty list, so getCount is 0 until setData runs.
	 */
	private List<Language> mData = new ArrayList<>();

	public LanguageListAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<Language> data) {
		// The list is kept by reference, not copied; passing null would make getCount throw.
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Language getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable across setData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only its text is replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_language, parent, false);
		}
		((CheckedTextView) convertView).setText(getItem(position).getNativeName());
		return convertView;
	}
}
