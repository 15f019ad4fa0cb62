/*
 * Lets callers refresh the menu, navigate to an entry, and find a Type's position.
 */
package ch.nth.eurogate.common.interfaces;

import ch.nth.eurogate.main.adapter.data.Type;

public interface MenuPresenter {

    void refreshMenu();

    void navigate(int position, String key);

    int getPositionForType(Type t);
}
