/*
 * Read-only activation flag; the class offers no setter.
 */
package ch.nth.trucker.tour.data;

public class TourActivationResponse {

	private boolean active;

	public boolean isActive() {
		return active;
	}
}
