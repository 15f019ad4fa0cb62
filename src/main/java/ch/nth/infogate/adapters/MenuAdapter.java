package ch.nth.infogate.adapters;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ch.nth.infogate.R;

/**
 * Main menu adapter
 * 
 */
public class MenuAdapter extends BaseAdapter {

	private Activity mContext;
	private String[] mTitles;
	private TypedArray mIcons;
	private TypedArray mIconsActive;

	/**
	 * Main menu adapter public constructor
	 * @param context activity context
	 * @param titles main menu titles
	 * @param iconsId resource id of the main menu icons array
	 * @param iconsActiveId resource id of the main menu active icons array
	 */
	public MenuAdapter(Activity context, String[] titles, int iconsId, int iconsActiveId) {
		mContext = context;
		mTitles = titles;
		// Both arrays stay open for the adapter's lifetime. Row i uses entry i of each, so both
		// must have at least as many entries as mTitles.
		mIcons = context.getResources().obtainTypedArray(iconsId);
		mIconsActive = context.getResources().obtainTypedArray(iconsActiveId);
	}

	/**
	 * Sets titles for main menu
	 * @param titles main menu titles
	 */
	public void setTitles(String[] titles) {
		mTitles = titles;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTitles.length;
	}

	@Override
	public Object getItem(int position) {
		return mTitles[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is the title's hash, so duplicate titles share an id and ids change when
		// setTitles swaps the titles.
		return mTitles[position].hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (convertView == null) {
			v = mContext.getLayoutInflater().inflate(R.layout.list_item_menu, null);

			final MenuViewHolder holder = new MenuViewHolder();
			holder.title = v.findViewById(R.id.TextView_list_item_title);

			v.setTag(holder);
		}

		final MenuViewHolder holder = (MenuViewHolder) v.getTag();
		holder.title.setText(mTitles[position]);

		// A missing array entry yields resource id 0 here.
		Drawable defIcon = mContext.getResources().getDrawable(mIcons.getResourceId(position, 0));
		Drawable activeIcon = mContext.getResources().getDrawable(mIconsActive.getResourceId(position, 0));
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, activeIcon);
		states.addState(new int[] { android.R.attr.state_checked }, activeIcon);
		states.addState(new int[] { android.R.attr.state_focused }, activeIcon);
		// StateListDrawable uses the first state set that matches, so this empty catch-all must
		// come after the pressed, checked and focused entries.
		states.addState(new int[] {}, defIcon);
		holder.title.setCompoundDrawablesWithIntrinsicBounds(states, null, null, null);

		return v;
	}

	static class MenuViewHolder {
		private TextView title;
	}
}
