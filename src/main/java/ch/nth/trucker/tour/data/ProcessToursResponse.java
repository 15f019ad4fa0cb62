/*
 * Result of processing tours: a status indicator, the tour reported as not ok, and an error
 * message that has no accessor here.
 */
package ch.nth.trucker.tour.data;

import java.io.Serializable;

public class ProcessToursResponse implements Serializable {

	private String errorMessage;

	public String getProcStatusInd() {
		return procStatusInd;
	}

	public void setProcStatusInd(String procStatusInd) {
		this.procStatusInd = procStatusInd;
	}

	private String notOkTour;

	private String procStatusInd;

	public String getNotOkTour() {
		return notOkTour;
	}

	public void setNotOkTour(String notOkTour) {
		this.notOkTour = notOkTour;
	}
}
