package ch.nth.infogate.data;

/**
 * Gson fills the fields from the JSON keys of the same names.
 */
public class Location {

    private String locationId;
    private String locationName;

    public String getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }
}
