/*
 * Contract shared by every menu: list the items, find an item's position, and create the fragment
 * for an entry.
 */
package ch.nth.eurogate.main.adapter.data;

import androidx.fragment.app.Fragment;

import ch.nth.eurogate.common.data.translations.TranslationsHolder;

import java.util.List;

public interface Menu {

    List<MenuItem> getItems(TranslationsHolder translations);

    int findPositionByType(Type type);

    Fragment findFragmentByOrdinal(int id, String title);
}
