/*
 * Callback whose one method receives a boolean activation flag.
 */
package ch.nth.trucker.tour.listener;

public interface ActivateTourListener {
    void activateTour(boolean isActivating);
}
