/*
 * Callback pair reporting a Tour to activate or to deactivate.
 */
package ch.nth.trucker.tour.listener;

import ch.nth.trucker.tour.data.Tour;

public interface TourActivationListener {
    void activateTour(Tour tour);
    void deactivateTour(Tour tour);
}
