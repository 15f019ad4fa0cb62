/*
 * Standalone menu of five entries (tour information, messages, profile, settings, about), built
 * once from translations and cached; MenuFactory.create() returns it with no decorators.
 */
package ch.nth.eurogate.main.adapter.data;

import ch.nth.eurogate.R;
import ch.nth.eurogate.common.data.translations.TranslationsHolder;

import java.util.ArrayList;
import java.util.List;

class TruckerMenu extends BaseMenu {

    private List<MenuItem> mItems;

    @Override
    public List<MenuItem> getItems(final TranslationsHolder translations) {
        // Cached after the first call, so titles stay in the language of the first
        // TranslationsHolder passed in.
        if (mItems == null) {
            mItems = new ArrayList<MenuItem>() {{
                add(new MenuItem(Type.TOUR_INFORMATION, translations.get("menu.tour.information"), R.drawable.ic_menu1_normal, R.drawable.ic_menu1_active));
                add(new MenuItem(Type.MESSAGES, translations.get("menu.messages"), R.drawable.ic_menu2_normal, R.drawable.ic_menu2_active));
                add(new MenuItem(Type.PROFILE, translations.get("menu.profile"), R.drawable.ic_menu3_normal, R.drawable.ic_menu3_active));
                add(new MenuItem(Type.SETTINGS, translations.get("menu.settings"), R.drawable.ic_menu4_normal, R.drawable.ic_menu4_active));
                // ABOUT uses the menu5 icons here, not the about icons InfogateMenu uses for the
                // same type.
                add(new MenuItem(Type.ABOUT, translations.get("menu.about"), R.drawable.ic_menu5_normal, R.drawable.ic_menu5_active));
            }};
        }
        return mItems;
    }

    @Override
    public int findPositionByType(Type type) {
        // Returns the first matching index or -1; getItems must have filled mItems before this is
        // called.
        for (int itemPosition = 0; itemPosition < mItems.size(); itemPosition++) {
            MenuItem item = mItems.get(itemPosition);
            if (item.getType().ordinal() == type.ordinal()) {
                return itemPosition;
            }
        }
        return -1;
    }
}
