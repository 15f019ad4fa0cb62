/*
 * Wraps another Menu, adds a beacon entry to its items, then orders the combined list by Type
 * declaration order. The list is built once, on the first getItems call, and cached;
 * findPositionByType reads that cache, so getItems must run first.
 */
package ch.nth.eurogate.main.adapter.data;

import ch.nth.eurogate.R;
import ch.nth.eurogate.common.data.translations.TranslationsHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class BeaconMenuDecorator extends BaseMenu {
    private final Menu mMenu;
    private List<MenuItem> mItems;

    public BeaconMenuDecorator(Menu menu) {
        mMenu = menu;
    }

    @Override
    public List<MenuItem> getItems(TranslationsHolder translations) {
        if (mItems == null) {
            // The wrapped menu's list is extended in place rather than copied; for InfogateMenu
            // that is its own cached list, which gains the beacon item too.
            List<MenuItem> items = mMenu.getItems(translations);
            items.add(new MenuItem(Type.BEACONS, translations.get("general.menueBeacon"), R.drawable.ic_ibeacon_normal, R.drawable.ic_ibeacon_active));
            mItems = items;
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
