/*
 * Lets a component ask its host to change the action bar title.
 */
package ch.nth.eurogate.common.interfaces;

public interface ActionBarPresenter {

    void setActionBarTitle(String _title);

}
