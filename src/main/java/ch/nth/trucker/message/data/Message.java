/*
 * Plain data model for one message, filled from JSON by Gson and cached by MessagesHolder, which
 * sets the slot date, expiration and read flag and keys its map by hashCode(). equals matches on
 * tourId and ctrId only, while hashCode also mixes in typeInd and taInd, so both methods need
 * those fields non-null.
 */
package ch.nth.trucker.message.data;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Message {
    private String ctrId;
    private String tourId;
    private String truckerId;
    /**
     * The JSON key is truckStateInd, not the field name.
     */
    @SerializedName("truckStateInd")
    private TourStateInd tourStateInd;//enum, allowed values: END | null
    @SerializedName("typeInd")
    private TypeInd typeInd;//enum, allowed values: ROUTING | TL
    @SerializedName("taInd")
    private String taInd;//allowed values: TA1-TA16

    private Date slotDate;

    /**
     * Epoch milliseconds; MessagesHolder keeps a message only while this is greater than the
     * current time, so the default 0 counts as already expired.
     */
    private long expiration = 0;

    /**
     * Header rows cannot be swiped away in MessageFragment.
     */
    private boolean header = false;
    private boolean isRead = false;

    public String getCtrId() {
        return ctrId;
    }

    public String getTourId() {
        return tourId;
    }

    public String getTruckerId() {
        return truckerId;
    }

    public TourStateInd getTourStateInd() {
        return tourStateInd;
    }

    public TypeInd getTypeInd() {
        return typeInd;
    }

    public String getTaInd() {
        return taInd;
    }

    public void setTourId(String tourId) {
        this.tourId = tourId;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public Date getSlotDate() {
        return slotDate;
    }

    public void setSlotDate(Date slotDate) {
        this.slotDate = slotDate;
    }

    /**
     * Hour and minute of the slot date in 24-hour form, e.g. 14:05; slotDate must already be set,
     * which MessagesHolder.saveMessage does.
     */
    public String getDisplayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(getSlotDate());
    }

    public String getFormattedDateRange(Context context) {
        // Day, full month name and four-digit year in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd. MMMM yyyy");
        return sdf.format(getSlotDate());
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean readInd) {
        this.isRead = readInd;
    }

    @Override
    public boolean equals(Object o) {
        // Throws NullPointerException if tourId or ctrId is null on this object.
        if (!(o instanceof Message)) {
            return false;
        }
        Message m = (Message) o;
        return tourId.equals(m.tourId) && ctrId.equals(m.ctrId);
    }

    @Override
    public int hashCode() {
        // Combines the four fields with the usual 31 multiplier; changing any of them moves the
        // message to another key in MessagesHolder.
        int result = ctrId.hashCode();
        result = 31 * result + tourId.hashCode();
        result = 31 * result + typeInd.hashCode();
        result = 31 * result + taInd.hashCode();
        return result;
    }

    public enum TourStateInd {
        END
    }

    public enum TransferArea {
        TA1, TA2, TA3, TA4,
        TA5, TA6, TA7, TA8,
        TA9, TA10, TA11, TA12,
        TA13, TA14, TA15, TA16,
    }

    public enum TypeInd {
        ROUTING,
        TL
    }

}
