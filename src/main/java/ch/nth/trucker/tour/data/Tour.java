/*
 * Models one tour together with its containers, and derives counts, TEU sums and container ids by
 * filtering tourCtrs on IN/OUT type and sequence number. Identity is the tour id alone, which
 * TourHolder relies on to match incoming tours to cached ones. TourHolder also reads and writes
 * the expiration field to decide how long a tour stays cached.
 */
package ch.nth.trucker.tour.data;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Tour implements Serializable {

    private String methodName;

    @SuppressWarnings("unused")
    public enum TourStateIndicator {
        PROCESSABLE, ACTIVE, CANCELLED, ERROR, PROCESSED, NF, CTR_MISSING, CTR_WRONG, UNAVAILABLE;

        //sort rank of the state, 0 for states without a rank
        public Integer getOrder() {
            // CTR_MISSING and CTR_WRONG have no case here and fall through to the default.
            switch (this) {
                case ACTIVE:
                    return 1;
                case PROCESSABLE:
                    return 2;
                case PROCESSED:
                    return 3;
                case ERROR:
                    return 4;
                case CANCELLED:
                    return 5;
                case UNAVAILABLE:
                    return 6;
                case NF:
                    return 7;
                default:
                    return 0;
            }
        }
    }

    private String tourId;

    /**
     * Starts as ERROR, so a tour whose state is never set reads as an error.
     */
    private TourStateIndicator tourStateInd = TourStateIndicator.ERROR;

    /**
     * Defaults to the moment of construction, not to null.
     */
    private Date slotDate = new Date();

    private List<Container> tourCtrs;

    /**
     * Epoch milliseconds set by TourHolder; at 0 the tour counts as already expired there and is
     * dropped on its next read.
     */
    private Long expiration = 0L;

    private boolean hasNumericCtrs;

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getTourId() {
        return tourId;
    }

    public void setTourId(String tourId) {
        this.tourId = tourId;
    }

    public TourStateIndicator getTourStateInd() {
        // A null state, for example one passed to the setter, is reported as ERROR, so callers
        // never see null from this getter.
        TourStateIndicator ret = tourStateInd;
        if (tourStateInd == null) {
            return TourStateIndicator.ERROR;
        }
        return ret;
    }

    public void setTourStateInd(TourStateIndicator tourStateInd) {
        this.tourStateInd = tourStateInd;
    }

    public Date getSlotDate() {
        return slotDate;
    }

    public void setSlotDate(Date slotDate) {
        this.slotDate = slotDate;
    }

    public List<Container> getTourCtrs() {
        return tourCtrs;
    }

    public void setTourCtrs(List<Container> tourCtrs) {
        this.tourCtrs = tourCtrs;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public boolean isHasNumericCtrs() {
        return hasNumericCtrs;
    }

    public void setHasNumericCtrs(boolean hasNumericCtrs) {
        this.hasNumericCtrs = hasNumericCtrs;
    }

    /**
     * Returns the id of the first IN container whose seqNo matches. It returns "" when the list is
     * null or empty or no container matches.
     */
    public String getInContainerId(int seq) {
        if (getTourCtrs() != null && !getTourCtrs().isEmpty()) {
            for (Container container : getTourCtrs()) {
                if (container.getTypeInd() == Container.TypeIndicator.IN && seq == container.getSeqNo()) {
                    return container.getCtrId();
                }
            }
        }
        return "";
    }

    public String getOutContainerId(int seq) {
        if (getTourCtrs() != null && !getTourCtrs().isEmpty()) {
            for (Container container : getTourCtrs()) {
                if (container.getTypeInd() == Container.TypeIndicator.OUT && seq == container.getSeqNo()) {
                    return container.getCtrId();
                }
            }
        }
        return "";
    }

    /**
     * Unlike the id lookups, this method and the counting methods below iterate tourCtrs without a
     * null check, so they need the list to be set.
     */
    public ArrayList<Container> getOutContainers() {
        ArrayList<Container> ret = new ArrayList<>(2);
        for (Container container : getTourCtrs()) {
            if (container.getTypeInd() == Container.TypeIndicator.OUT) {
                ret.add(container);
            }
        }
        return ret;
    }

    public ArrayList<Container> getInContainers() {
        ArrayList<Container> ret = new ArrayList<>(2);
        for (Container container : getTourCtrs()) {
            if (container.getTypeInd() == Container.TypeIndicator.IN) {
                ret.add(container);
            }
        }
        return ret;
    }


    public int getInContainerCount() {
        int ret = 0;
        for (Container container : getTourCtrs()) {
            if (container.getTypeInd() == Container.TypeIndicator.IN) {
                ret++;
            }
        }
        return ret;
    }

    public int getOutContainerCount() {
        int ret = 0;
        for (Container container : getTourCtrs()) {
            if (container.getTypeInd() == Container.TypeIndicator.OUT) {
                ret++;
            }
        }
        return ret;
    }

    /**
     * Adds up teu over IN containers only. For example, IN containers with teu 1 and 2 plus an OUT
     * container with teu 2 give 3.
     */
    public int getInTeuCount() {
        int ret = 0;
        for (Container container : getTourCtrs()) {
            if (container.getTypeInd() == Container.TypeIndicator.IN) {
                ret += container.getTeu();
            }
        }
        return ret;
    }

    public int getOutTeuCount() {
        int ret = 0;
        for (Container container : getTourCtrs()) {
            if (container.getTypeInd() == Container.TypeIndicator.OUT) {
                ret += container.getTeu();
            }
        }
        return ret;
    }

    /**
     * Only OUT containers are updated, and every OUT container with a matching seqNo is updated,
     * not just the first.
     */
    public void setContainerPosition(int seq, Container.PositionIndicator posInd) {
        if (getTourCtrs() != null && !getTourCtrs().isEmpty()) {
            for (Container container : getTourCtrs()) {
                if (container.getTypeInd() == Container.TypeIndicator.OUT && seq == container.getSeqNo()) {
                    container.setPosInd(posInd);
                }
            }
        }
    }

    /**
     * Tries IN sequence numbers 1 to 4 in order. If only seq 3 has a non-empty id, that id is
     * returned. Each hit calls the lookup twice, and containers numbered above 4 are never
     * considered.
     */
    public String getOneContainerId() {
        if (!TextUtils.isEmpty(getInContainerId(1))) {
            return getInContainerId(1);
        } else if (!TextUtils.isEmpty(getInContainerId(2))) {
            return getInContainerId(2);
        } else if (!TextUtils.isEmpty(getInContainerId(3))) {
            return getInContainerId(3);
        } else if (!TextUtils.isEmpty(getInContainerId(4))) {
            return getInContainerId(4);
        }
        return "";
    }

    /**
     * Takes the first non-empty ctrId in list order, whatever its type. It logs the whole list as
     * JSON, and returns the fixed text when the list is null, empty or has no id.
     */
    public String getFirstContainerId() {
        if (tourCtrs != null) {
            Log.d("TOUR", tourId + " containers count " + tourCtrs.size() + " containers " + new Gson().toJson(tourCtrs));
            for (Container c : tourCtrs) {
                if (!TextUtils.isEmpty(c.getCtrId())) {
                    return c.getCtrId();
                }
            }
        }
        return "TOUR HAS NO CONTAINERS";
    }

    @Override
    public boolean equals(Object o) {
        // Two tours are equal when their tour ids are equal; state, containers and dates are
        // ignored.
        if (o instanceof Tour) {
            Tour tour = (Tour) o;
            return tour.getTourId().equals(this.getTourId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal tours share their tour id, so the hash follows it.
        return getTourId() != null ? getTourId().hashCode() : 0;
    }

    /**
     * Formats day, month, hours and minutes with no year, using the device's default locale and
     * time zone.
     */
    public String getDisplayDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM HH:mm", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getDefault());
        Date date = this.getSlotDate();
        if (date != null) {
            return dateFormat.format(date);
        }
        return "";
    }
}
