/*
 * Draws a list of titles, each with a left icon that switches between two drawables. Titles come
 * from the constructor or from setData, but the icon pairs come only from setData. Each pair is
 * [normal, active] drawable resource ids. Row ids are the title's hash code.
 */
package ch.nth.eurogate.main.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ch.nth.eurogate.R;

import java.util.Random;

@Deprecated
public class NavigationListAdapter extends BaseAdapter {
    private Activity mContext;
    private String[] mTitles;
    private TypedArray mIcons;
    private TypedArray mIconsActive;
    private LayoutInflater mLayoutInflater;
    private int[][] icons;
    private boolean mShowTruckerItems;
    private boolean mShowBeaconItem;

    /**
     * The icons used by getView are not set here, so setData must be called before any row is
     * drawn.
     */
    public NavigationListAdapter(Activity context, String[] titlesArray, int iconsArrayId, int iconsActiveArrayId) {
        super();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mTitles = titlesArray;
        mIcons = context.getResources().obtainTypedArray(iconsArrayId);
        mIconsActive = context.getResources().obtainTypedArray(iconsActiveArrayId);
    }

    /**
     * Both arrays are indexed by row, and each icons[i] needs at least two entries: index 0 for
     * normal and index 1 for active.
     */
    public void setData(String[] titlesArray, int[][] iconsArray) {
        mTitles = titlesArray;
        icons = iconsArray;
        // Refreshes the list with the new titles and icon pairs.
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
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        // Two rows with equal titles get the same id. A null title falls back to a Random seeded
        // with the position, which gives the same value on every call.
        if (mTitles[position] != null) {
            return mTitles[position].hashCode();
        } else {
            return new Random(position).nextLong();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MenuViewHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item_menu, null);
            holder = new MenuViewHolder();
            holder.title = convertView.findViewById(R.id.TextView_list_item_title);
            convertView.setTag(holder);
        }

        // The holder comes from the tag whether the view was just inflated or recycled.
        holder = (MenuViewHolder) convertView.getTag();
        holder.title.setText(mTitles[position]);

        Drawable untouchedDrawable = ContextCompat.getDrawable(mContext, icons[position][0]);
        Drawable touchedDrawable = ContextCompat.getDrawable(mContext, icons[position][1]);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, touchedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, touchedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, touchedDrawable);
        // The empty state set must come last because the first matching state wins; any earlier,
        // it would catch pressed, checked and focused too.
        stateListDrawable.addState(new int[]{}, untouchedDrawable);

        holder.title.setCompoundDrawablesWithIntrinsicBounds(stateListDrawable, null, null, null);

        return convertView;
    }

    static class MenuViewHolder {
        private TextView title;
    }
}
