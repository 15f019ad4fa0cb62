/*
 * Snapshot of a tour id and its first container id, taken once at construction.
 */
package ch.nth.trucker.tour.data;

import java.io.Serializable;

public class TourWrapper implements Serializable {

    private final String tourId;
    private final String ctrId;

    public TourWrapper(Tour tour) {
        this.tourId = tour.getTourId();
        this.ctrId = tour.getFirstContainerId();
    }
}
