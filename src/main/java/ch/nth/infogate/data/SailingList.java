/*
 * Describes one vessel call: its identity, arrival and departure voyages, berth, agent, service
 * and several timestamps. As a list row it shows the vessel name as the title and the call sign as
 * the subtitle. The left indicator and left-line drawables are the same for every sailing. The
 * checkbox drawable is checked only when voyageStatus is "DONE". The row's date span runs from eta
 * to etd.
 */
package ch.nth.infogate.data;

import ch.nth.infogate.R;

import java.util.Date;

/**
 * Setters store values as given. Date fields keep the caller's reference, so changing a Date after
 * passing it in also changes this item.
 */
public class SailingList extends BaseListItem {

    /**
     * Returned by getTitle, and null until setVesselName is called.
     */
    private String vesselName;
    private String vesselCallsign;
    private String vesselType;
    /**
     * eta and etd also serve as the row's start and end dates, through getDateStart and
     * getDateEnd.
     */
    private Date eta;
    private Date etd;
    private Date deliveryStart;
    private String berth;
    private String arrivalVoyageId;
    private String departureVoyageId;
    private String arrivalVoyageTfcId;
    private String departureVoyageTfcId;
    private String voyageStatus;
    private String agentName;
    private String serviceName;
    private Date workStart;
    private Date workEnd;
    /**
     * A single URL here, unlike the array kept by TerminalInfo.
     */
    private String imageUrl;

    public String getVesselName() {
        return vesselName;
    }

    public void setVesselName(String vesselName) {
        this.vesselName = vesselName;
    }

    public String getVesselCallsign() {
        return vesselCallsign;
    }

    public void setVesselCallsign(String vesselCallsign) {
        this.vesselCallsign = vesselCallsign;
    }

    public String getVesselType() {
        return vesselType;
    }

    public void setVesselType(String vesselType) {
        this.vesselType = vesselType;
    }

    public Date getEta() {
        return eta;
    }

    public void setEta(Date eta) {
        this.eta = eta;
    }

    public Date getEtd() {
        return etd;
    }

    public void setEtd(Date etd) {
        this.etd = etd;
    }

    public Date getDeliveryStart() {
        return deliveryStart;
    }

    public void setDeliveryStart(Date deliveryStart) {
        this.deliveryStart = deliveryStart;
    }

    public String getBerth() {
        return berth;
    }

    public void setBerth(String berth) {
        this.berth = berth;
    }

    public String getArrivalVoyageId() {
        return arrivalVoyageId;
    }

    public void setArrivalVoyageId(String arrivalVoyageId) {
        this.arrivalVoyageId = arrivalVoyageId;
    }

    public String getDepartureVoyageId() {
        return departureVoyageId;
    }

    public void setDepartureVoyageId(String departureVoyageId) {
        this.departureVoyageId = departureVoyageId;
    }

    public String getArrivalVoyageTfcId() {
        return arrivalVoyageTfcId;
    }

    public void setArrivalVoyageTfcId(String arrivalVoyageTfcId) {
        this.arrivalVoyageTfcId = arrivalVoyageTfcId;
    }

    public String getDepartureVoyageTfcId() {
        return departureVoyageTfcId;
    }

    public void setDepartureVoyageTfcId(String departureVoyageTfcId) {
        this.departureVoyageTfcId = departureVoyageTfcId;
    }

    public String getVoyageStatus() {
        return voyageStatus;
    }

    public void setVoyageStatus(String voyageStatus) {
        this.voyageStatus = voyageStatus;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public Date getWorkStart() {
        return workStart;
    }

    public void setWorkStart(Date workStart) {
        this.workStart = workStart;
    }

    public Date getWorkEnd() {
        return workEnd;
    }

    public void setWorkEnd(Date workEnd) {
        this.workEnd = workEnd;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int getLeftIndicatorIcon() {
        // The same drawable is used for every sailing, whatever its status.
        return R.drawable.ic_list_indikator;
    }

    @Override
    public String getTitle() {
        return vesselName;
    }

    @Override
    public String getSubtitle() {
        // The call sign is used with no fallback, so a null call sign gives a null subtitle.
        return vesselCallsign;
    }

    @Override
    public int getRightIndicatorIcon() {
        // "DONE" in any letter case shows the checked box; every other value, null included, shows
        // it unchecked.
        if ("DONE".equalsIgnoreCase(voyageStatus)) {
            return R.drawable.ic_checkbox_check;
        }
        return R.drawable.ic_checkbox_uncheck;
    }

    @Override
    public int getLeftLineIcon() {
        // The left line is also fixed and does not depend on voyageStatus.
        return R.drawable.bg_label_color_darkblue;
    }

    @Override
    public Date getDateStart() {
        // Either date can be null if its setter was never called.
        return eta;
    }

    @Override
    public Date getDateEnd() {
        return etd;
    }
}
