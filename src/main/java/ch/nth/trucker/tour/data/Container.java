/*
 * Holds one container on a tour: its direction (IN or OUT), sequence number, TEU size, position id
 * and position indicator. Tour finds containers by matching typeInd together with seqNo, and sums
 * teu per direction. Nothing here is validated, so any field may be null or zero until set.
 */
package ch.nth.trucker.tour.data;

import java.io.Serializable;

public class Container implements Serializable {

    public enum PositionIndicator {
        VORNE, MITTE, HINTEN
    }

    public enum TypeIndicator {
        IN,
        OUT
    }

    private TypeIndicator typeInd;

    /**
     * Tour keeps its own hasNumericCtrs flag and sets it apart from this per-container flag.
     */
    private boolean numeric;

    private String ctrId;

    private String posId;

    /**
     * Tour looks containers up by seqNo together with typeInd, so one seqNo can belong to both an
     * IN and an OUT container.
     */
    private int seqNo;

    private int teu;

    private PositionIndicator posInd;

    public String getCtrId() {
        return ctrId;
    }

    public PositionIndicator getPosInd() {
        return posInd;
    }

    public void setPosInd(PositionIndicator posInd) {
        this.posInd = posInd;
    }

    public void setCtrId(String ctrId) {
        this.ctrId = ctrId;
    }

    public int getTeu() {
        return teu;
    }

    public void setTeu(int teu) {
        this.teu = teu;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public TypeIndicator getTypeInd() {
        return typeInd;
    }

    public void setTypeInd(TypeIndicator typeInd) {
        this.typeInd = typeInd;
    }

    public boolean isNumeric() {
        return numeric;
    }

    public void setNumeric(boolean numeric) {
        this.numeric = numeric;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }
}
