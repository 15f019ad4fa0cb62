/*
 * Turns a Menu into drawer rows. The items are resolved through the translations holder once at
 * construction and again on every setData. Each row is a title with a left icon that switches from
 * the item's normal drawable to its active drawable when the row is pressed, checked or focused.
 * Row ids are the ordinal of the item's type, which makes the ids stable across rebuilds.
 */
package ch.nth.eurogate.main.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ch.nth.eurogate.R;
import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.main.adapter.data.Menu;
import ch.nth.eurogate.main.adapter.data.MenuItem;

import java.util.List;
import java.util.Random;

public class MenuAdapter extends BaseAdapter {

    private Activity mContext;
    private List<MenuItem> mItems;

    private LayoutInflater mLayoutInflater;
    private Menu mMenu;

    public MenuAdapter(Activity context, Menu menu) {
        super();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mMenu = menu;

        // The list is fixed until setData runs, so translation changes made later are not picked
        // up before then.
        mItems = menu.getItems(TranslationsHolder.getInstance(mContext));
    }

    public void setData(Menu menu) {
        mMenu = menu;

        mItems = menu.getItems(TranslationsHolder.getInstance(mContext));

        notifyDataSetChanged();
    }

    /**
     * Negative positions are clamped to 0, so -1 reads the first item. Positions above the end are
     * not clamped.
     */
    public int getOrdinal(int position) {
        if (position < 0) {
            position = 0;
        }
        return mItems.get(position).getType().ordinal();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public boolean hasStableIds() {
        // Claiming stable ids holds because ids come from item types, but two items of the same
        // type share one id.
        return true;
    }

    @Override
    public long getItemId(int position) {
        if (position < 0) {
            position = 0;
        }

        if ((position < mItems.size()) && (mItems.get(position) != null)) {
            return mItems.get(position).getType().ordinal();
        } else {
            // Seeding Random with the position makes this repeatable: position 7 gets the same
            // long on every call.
            return new Random(position).nextLong();
        }
    }

    public Menu getMenu(){return mMenu;}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MenuViewHolder holder;

        if (convertView == null) {
            // Inflating with a null parent means the layout params from the row's root are not
            // applied.
            convertView = mLayoutInflater.inflate(R.layout.list_item_menu, null);
            holder = new MenuViewHolder();
            holder.title = convertView.findViewById(R.id.TextView_list_item_title);
            convertView.setTag(holder);
        }

        // The holder is read back from the tag for both new and recycled views, and each call
        // rebinds the title and icon.
        holder = (MenuViewHolder) convertView.getTag();
        holder.title.setText(mItems.get(position).getTitle());

        Drawable untouchedDrawable = ContextCompat.getDrawable(mContext, mItems.get(position).getNormal());
        Drawable touchedDrawable = ContextCompat.getDrawable(mContext, mItems.get(position).getActive());

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, touchedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, touchedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, touchedDrawable);
        // A StateListDrawable uses the first state that matches, so the empty fallback state must
        // be added last, or it would match every state and hide the active icon.
        stateListDrawable.addState(new int[]{}, untouchedDrawable);

        // The icon is set as the left compound drawable with its intrinsic size.
        holder.title.setCompoundDrawablesWithIntrinsicBounds(stateListDrawable, null, null, null);

        return convertView;
    }

    static class MenuViewHolder {
        private TextView title;
    }

}
