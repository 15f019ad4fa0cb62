/*
 * Builds the Menu variants: the flagged overload starts from InfogateMenu and wraps it in
 * decorators, and the no-argument overload returns a plain TruckerMenu.
 */
package ch.nth.eurogate.main.adapter.data;

import android.util.Log;

public class MenuFactory {

    private static final String TAG = "MenuFactory";

    public static Menu create(boolean addBeacon, boolean addTruckerItems) {
        Log.d(TAG, "create() called with: withBeaconItem = [" + addBeacon + "], withTruckerItems = [" + addTruckerItems + "]");
        Menu menu = new InfogateMenu();
        if (addBeacon) {
            menu = new BeaconMenuDecorator(menu);
        }
        // Trucker decoration is applied last, so it works on a list that already holds the beacon
        // item.
        if (addTruckerItems) {
            menu = new TruckerMenuDecorator(menu);
        }
        return menu;
    }

    public static Menu create() {
        return new TruckerMenu();
    }

    private MenuFactory() {
    }
}
