/*
 * Holds one container's details as read from JSON by Gson. Each field is bound to its JSON key by
 * @SerializedName, so renaming a Java field does not change the mapping. Getters whose names start
 * with "is" still return the raw String, not a boolean, so callers must compare text. As a
 * BaseListItem it supplies only a start date, which is the eta. Title, subtitle and end date are
 * null, and every icon id is 0.
 */
package ch.nth.infogate.data;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * The class is Serializable through BaseListItem, so every field added here must also be
 * serializable; Date and String already are.
 */
public class ContainerDetails extends BaseListItem {

	@SerializedName("lifeStatus")
    private String lifeStatus;
	@SerializedName("containerId")
    private String containerId;
	@SerializedName("containerKey")
    private String containerKey;
	@SerializedName("siteId")
    private String siteId;
	@SerializedName("location")
    private String location;
	/**
	 * Gson parses this into a Date, so the incoming text must match the date format of the Gson
	 * instance in use.
	 */
	@SerializedName("eta")
    private Date eta;
	@SerializedName("shippingLine")
    private String shippingLine;
	@SerializedName("releasementExists")
    private String releasementExists;
	@SerializedName("lineBookingExists")
    private String lineBookingExists;
	@SerializedName("exportCustomsClearance")
    private String exportCustomsClearance;
	@SerializedName("locked")
    private String locked;
	@SerializedName("lacExists")
    private String lacExists;
	@SerializedName("fullEmpty")
    private String fullEmpty;
	@SerializedName("dangerousGood")
    private String dangerousGood;
	@SerializedName("oversize")
    private String oversize;
	@SerializedName("gross")
    private String gross;
	@SerializedName("isoCode")
    private String isoCode;
	/**
	 * int fields stay 0 and String fields stay null when their key is absent from the JSON.
	 */
	@SerializedName("length")
    private int length;
	@SerializedName("type")
    private String type;
	@SerializedName("height")
    private int height;
	@SerializedName("tare")
    private int tare;
	@SerializedName("mgw")
    private int mgw;
	@SerializedName("lifeStatusCd")
    private String lifeStatusCd;

	public String getLifeStatus() {
		return lifeStatus;
	}

	public void setLifeStatus(String lifeStatus) {
		this.lifeStatus = lifeStatus;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getContainerId() {
		return containerId;
	}

	public void setContainerId(String containerId) {
		this.containerId = containerId;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public Date getEta() {
		return eta;
	}

	public void setEta(Date eta) {
		this.eta = eta;
	}

	public String getShippingLine() {
		return shippingLine;
	}

	public void setShippingLine(String shippingLine) {
		this.shippingLine = shippingLine;
	}

	/**
	 * Returns the stored string as is, with no boolean conversion, and null if it was never set.
	 */
	public String isReleasementExists() {
		return releasementExists;
	}

	public void setReleasementExists(String releasementExists) {
		this.releasementExists = releasementExists;
	}

	public String isLineBookingExists() {
		return lineBookingExists;
	}

	public void setLineBookingExists(String lineBookingExists) {
		this.lineBookingExists = lineBookingExists;
	}

	public String isExportCustomsClearance() {
		return exportCustomsClearance;
	}

	public void setExportCustomsClearance(String exportCustomsClearance) {
		this.exportCustomsClearance = exportCustomsClearance;
	}

	public String isLocked() {
		return locked;
	}

	public void setLocked(String locked) {
		this.locked = locked;
	}

	public String isLacExists() {
		return lacExists;
	}

	public void setLacExists(String lacExists) {
		this.lacExists = lacExists;
	}

	public String isFullEmpty() {
		return fullEmpty;
	}

	public void setFullEmpty(String fullEmpty) {
		this.fullEmpty = fullEmpty;
	}

	public String isDangerousGood() {
		return dangerousGood;
	}

	public void setDangerousGood(String dangerousGood) {
		this.dangerousGood = dangerousGood;
	}

	public String isOversize() {
		return oversize;
	}

	public void setOversize(String oversize) {
		this.oversize = oversize;
	}

	public String getGross() {
		return gross;
	}

	public void setGross(String gross) {
		this.gross = gross;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getTare() {
		return tare;
	}

	public void setTare(int tare) {
		this.tare = tare;
	}

	public int getMgw() {
		return mgw;
	}

	public void setMgw(int mgw) {
		this.mgw = mgw;
	}

	public String getContainerKey() {
		return containerKey;
	}

	public void setContainerKey(String containerKey) {
		this.containerKey = containerKey;
	}

	public String getLifeStatusCd() {
		return lifeStatusCd;
	}

	public void setLifeStatusCd(String lifeStatusCd) {
		this.lifeStatusCd = lifeStatusCd;
	}

	/**
	 * All three icon getters return 0, which is never a valid Android resource id.
	 */
	@Override
	public int getLeftIndicatorIcon() {
		return 0;
	}

	/**
	 * Title and subtitle are null for every container.
	 */
	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getSubtitle() {
		return null;
	}

	@Override
	public int getRightIndicatorIcon() {
		return 0;
	}

	@Override
	public int getLeftLineIcon() {
		return 0;
	}

	/**
	 * The list's start date is the eta, and getDateEnd always returns null.
	 */
	@Override
	public Date getDateStart() {
		return eta;
	}

	@Override
	public Date getDateEnd() {
		return null;
	}
}
