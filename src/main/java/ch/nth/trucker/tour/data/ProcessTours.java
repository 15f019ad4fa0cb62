/*
 * Flat, serializable request that carries up to four slots, numbered 01 to 04. Each slot holds a
 * tour id, a container id, a position id and a position indicator. A slot mirrors the ctrId, posId
 * and posInd of a Container, plus the tour it belongs to. The slots are independent fields with
 * plain accessors, so a slot that is never set stays null and nothing checks that the values in a
 * slot belong together.
 */
package ch.nth.trucker.tour.data;

import java.io.Serializable;

public class ProcessTours implements Serializable {

	/**
	 * The ctrId field for a slot lines up with the tourId, posId and posInd fields of the same
	 * number, which the declarations below list by kind rather than by slot.
	 */
	private String ctrId01;

	public String getTourId04() {
		return tourId04;
	}

	public void setTourId04(String tourId04) {
		this.tourId04 = tourId04;
	}

	private String ctrId03;
	private String ctrId02;
	private String ctrId04;
	private String tourId01;
	private String tourId02;
	private String tourId03;
	private String tourId04;

	/**
	 * Position ids follow the same 01 to 04 numbering as the container and tour ids above.
	 */
	private String posId01;
	private String posId02;
	private String posId03;
	private String posId04;

	/**
	 * Indicators use Container's enum, so only VORNE, MITTE, HINTEN or null can be stored.
	 */
	private Container.PositionIndicator posInd02;
	private Container.PositionIndicator posInd01;
	private Container.PositionIndicator posInd04;
	private Container.PositionIndicator posInd03;

	public String getCtrId01() {
		return ctrId01;
	}

	public void setCtrId01(String ctrId01) {
		this.ctrId01 = ctrId01;
	}

	public String getTourId03() {
		return tourId03;
	}

	public void setTourId03(String tourId03) {
		this.tourId03 = tourId03;
	}

	public String getCtrId03() {
		return ctrId03;
	}

	public void setCtrId03(String ctrId03) {
		this.ctrId03 = ctrId03;
	}

	public String getTourId02() {
		return tourId02;
	}

	public void setTourId02(String tourId02) {
		this.tourId02 = tourId02;
	}

	public String getCtrId02() {
		return ctrId02;
	}

	public void setCtrId02(String ctrId02) {
		this.ctrId02 = ctrId02;
	}

	public String getTourId01() {
		return tourId01;
	}

	public void setTourId01(String tourId01) {
		this.tourId01 = tourId01;
	}

	public String getCtrId04() {
		return ctrId04;
	}

	public void setCtrId04(String ctrId04) {
		this.ctrId04 = ctrId04;
	}

	public Container.PositionIndicator getPosInd02() {
		return posInd02;
	}

	public void setPosInd02(Container.PositionIndicator posInd02) {
		this.posInd02 = posInd02;
	}

	public Container.PositionIndicator getPosInd01() {
		return posInd01;
	}

	public void setPosInd01(Container.PositionIndicator posInd01) {
		this.posInd01 = posInd01;
	}

	public Container.PositionIndicator getPosInd04() {
		return posInd04;
	}

	public void setPosInd04(Container.PositionIndicator posInd04) {
		this.posInd04 = posInd04;
	}

	public Container.PositionIndicator getPosInd03() {
		return posInd03;
	}

	public void setPosInd03(Container.PositionIndicator posInd03) {
		this.posInd03 = posInd03;
	}

	public String getPosId01() {
		return posId01;
	}

	public void setPosId01(String posId01) {
		this.posId01 = posId01;
	}

	public String getPosId02() {
		return posId02;
	}

	public void setPosId02(String posId02) {
		this.posId02 = posId02;
	}

	public String getPosId03() {
		return posId03;
	}

	public void setPosId03(String posId03) {
		this.posId03 = posId03;
	}

	public String getPosId04() {
		return posId04;
	}

	public void setPosId04(String posId04) {
		this.posId04 = posId04;
	}
}
