/*
 * Supplies the base item list that MenuFactory's decorators wrap: eight entries, each a Type, a
 * translated title and normal/active icons, ending with LOGIN.
 */
package ch.nth.eurogate.main.adapter.data;

import ch.nth.eurogate.R;
import ch.nth.eurogate.common.data.translations.TranslationsHolder;

import java.util.ArrayList;
import java.util.List;

class InfogateMenu extends BaseMenu {

    private List<MenuItem> mItems;

    @Override
    public List<MenuItem> getItems(final TranslationsHolder translations) {
        // Built only once, so later calls return the same list even with a different
        // TranslationsHolder; titles keep the language of the first call.
        if (mItems == null) {
            // An anonymous ArrayList subclass filled by an instance initializer; the initializer
            // can read translations because the parameter is final.
            mItems = new ArrayList<MenuItem>() {{
                add(new MenuItem(Type.TERMINAL_INFO, translations.get("general.menueTerminalInfo"), R.drawable.ic_terminal_normal, R.drawable.ic_terminal_active));
                add(new MenuItem(Type.WEBCAMS, translations.get("general.menueWebCam"), R.drawable.ic_webcam_normal, R.drawable.ic_webcam_active));
                add(new MenuItem(Type.SAILING_LIST, translations.get("general.menueSailinglist"), R.drawable.ic_list_normal, R.drawable.ic_list_active));
                add(new MenuItem(Type.CONTAINER_INFO, translations.get("general.menueContainer"), R.drawable.ic_containter_normal, R.drawable.ic_containter_active));
                add(new MenuItem(Type.NEWS, translations.get("general.menueNews"), R.drawable.ic_news_normal, R.drawable.ic_news_active));
                add(new MenuItem(Type.SETTINGS, translations.get("menu.settings"), R.drawable.ic_menu4_normal, R.drawable.ic_menu4_active));
                add(new MenuItem(Type.ABOUT, translations.get("menu.about"), R.drawable.ic_about_normal, R.drawable.ic_about_active));
                add(new MenuItem(Type.LOGIN, translations.get("menu.login"), R.drawable.ic_login, R.drawable.ic_login));
            }};
        }
        return mItems;
    }

    @Override
    public int findPositionByType(Type type) {
        // Linear scan that returns the first index whose Type matches, or -1 when none does;
        // mItems stays null until getItems has run.
        for (int itemPosition = 0; itemPosition < mItems.size(); itemPosition++) {
            MenuItem item = mItems.get(itemPosition);
            if (item.getType().ordinal() == type.ordinal()) {
                return itemPosition;
            }
        }
        return -1;
    }
}
