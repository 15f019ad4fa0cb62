/*
 * Receives the tour ID and the possibly empty container ID from the add-tour dialog.
 */
package ch.nth.trucker.tour.listener;

public interface AddTourListener {
    void addTour(String tourId, String ctrId);
}
