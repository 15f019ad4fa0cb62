/*
 * Carries the tour id, container id and device id used to activate a tour; it has plain accessors
 * and no validation.
 */
package ch.nth.trucker.tour.data;

public class TourActivation {

	private String ctrId;

	private String deviceId;

	private String tourId;

	public String getTourId() {
		return tourId;
	}

	public void setTourId(String tourId) {
		this.tourId = tourId;
	}

	public String getCtrId() {
		return ctrId;
	}

	public void setCtrId(String ctrId) {
		this.ctrId = ctrId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
