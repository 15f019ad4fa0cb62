/*
 * Serializable pair of trucker id and tour id whose identity is the tour id alone.
 */
package ch.nth.trucker.message.data;

import java.io.Serializable;

public class MsgInfo implements Serializable {
    private String truckerId;
    private String tourId;

    public String getTruckerId() {
        return truckerId;
    }

    public void setTruckerId(String truckerId) {
        this.truckerId = truckerId;
    }

    public String getTourId() {
        return tourId;
    }

    public void setTourId(String tourId) {
        this.tourId = tourId;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode use only tourId, so two entries for the same tour with different
        // truckers count as duplicates in a set; tourId must be non-null.
        if (o instanceof MsgInfo == false) {
            return false;
        }
        MsgInfo other = (MsgInfo) o;
        return other.getTourId().equals(getTourId());
    }

    @Override
    public int hashCode() {
        return getTourId().hashCode();
    }
}
