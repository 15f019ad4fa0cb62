/*
 * Wraps another Menu, drops its LOGIN entry, appends tour, messages, profile and LOGOUT entries,
 * then sorts all of them by Type declaration order. Like the beacon decorator, it builds the list
 * once, edits the wrapped menu's list in place, and needs getItems to run before
 * findPositionByType.
 */
package ch.nth.eurogate.main.adapter.data;

import ch.nth.eurogate.R;
import ch.nth.eurogate.common.data.translations.TranslationsHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class TruckerMenuDecorator extends BaseMenu {
    private final Menu mMenu;
    private List<MenuItem> mItems;

    public TruckerMenuDecorator(Menu menu) {
        mMenu = menu;
    }

    @Override
    public List<MenuItem> getItems(TranslationsHolder translations) {
        if (mItems == null) {
            List<MenuItem> items = mMenu.getItems(translations);
            // logged-in truckers get a logout item instead of the login item
            for (int index = 0; index < items.size(); index++) {
                if (items.get(index).getType() == Type.LOGIN) {
                    items.remove(index);
                }
            }
            // The appended entries reuse the translation keys and icons TruckerMenu has for the
            // same types, and LOGOUT uses the login icon for both states.
            items.add(new MenuItem(Type.TOUR_INFORMATION, translations.get("menu.tour.information"), R.drawable.ic_menu1_normal, R.drawable.ic_menu1_active));
            items.add(new MenuItem(Type.MESSAGES, translations.get("menu.messages"), R.drawable.ic_menu2_normal, R.drawable.ic_menu2_active));
            items.add(new MenuItem(Type.PROFILE, translations.get("menu.profile"), R.drawable.ic_menu3_normal, R.drawable.ic_menu3_active));
            items.add(new MenuItem(Type.LOGOUT, translations.get("menu.logout"), R.drawable.ic_login, R.drawable.ic_login));
            mItems = items;
            // Sorting after the appends moves the new items from the end into their Type position;
            // mItems was assigned just before, but it is the same list object, so it holds the
            // sorted order.
            Collections.sort(items, new Comparator<MenuItem>() {
                @Override
                public int compare(MenuItem lhs, MenuItem rhs) {
                    return lhs.getType().ordinal() - rhs.getType().ordinal();
                }
            });
        }
        return mItems;
    }

    @Override
    public int findPositionByType(Type type) {
        for (int itemPosition = 0; itemPosition < mItems.size(); itemPosition++) {
            MenuItem item = mItems.get(itemPosition);
            if (item.getType().ordinal() == type.ordinal()) {
                return itemPosition;
            }
        }
        return -1;
    }
}
