package ch.nth.eurogate.main.adapter.data;

/**
 * Menu item types. The declaration order is the order in which sorted menus show their items.
 */
public enum Type {
    TERMINAL_INFO,
    WEBCAMS,
    SAILING_LIST,
    CONTAINER_INFO,
    NEWS,
    BEACONS,
    TOUR_INFORMATION,
    MESSAGES,
    PROFILE,
    SETTINGS,
    ABOUT,
    LOGIN,
    LOGOUT;

    public static Type findByOrdinal(int ordinal) {
        return values()[ordinal];
    }
}
