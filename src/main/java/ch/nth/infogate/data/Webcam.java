/*
 * Plain data object for one webcam entry, filled by Gson from the JSON keys named in the
 * @SerializedName annotations and passed between screens through Serializable. Its fields are
 * reached only through getters and setters. hashCode combines the location, group and camera ids,
 * so two instances with the same three ids give the same hash.
 */
package ch.nth.infogate.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Webcam implements Serializable {
    /**
     * Key under which a webcam is stored, e.g. as an extra or argument, alongside TAG_DETAILS for
     * its detail view.
     */
    public static String TAG = "webcam";
    public static String TAG_DETAILS = "webcam_details";

    @SerializedName("locationId")
    private String locationId;

    @SerializedName("groupId")
    private String groupId;

    @SerializedName("companyName")
    private String companyName;

    @SerializedName("groupText")
    private String groupText;

    @SerializedName("camId")
    private String camId;

    @SerializedName("camDisplaySeq")
    private String camDisplaySeq;

    @SerializedName("camTitle")
    private String camTitle;

    /**
     * Coordinates default to 0.0 when the JSON omits them, because they are primitives.
     */
    @SerializedName("camLongitude")
    private double camLongitude;

    @SerializedName("camLatitude")
    private double camLatitude;

    /**
     * When loaded through WebcamsHolder, this is parsed by the DateDeserializer that holder
     * registers for Date.
     */
    @SerializedName("camTimestamp")
    private Date camTimestamp;

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getGroupText() {
        return groupText;
    }

    public void setGroupText(String groupText) {
        this.groupText = groupText;
    }

    public String getCamId() {
        return camId;
    }

    public void setCamId(String camId) {
        this.camId = camId;
    }

    public String getCamDisplaySeq() {
        return camDisplaySeq;
    }

    public void setCamDisplaySeq(String camDisplaySeq) {
        this.camDisplaySeq = camDisplaySeq;
    }

    public String getCamTitle() {
        return camTitle;
    }

    public void setCamTitle(String camTitle) {
        this.camTitle = camTitle;
    }

    public double getCamLongitude() {
        return camLongitude;
    }

    public void setCamLongitude(double camLongitude) {
        this.camLongitude = camLongitude;
    }

    public double getCamLatitude() {
        return camLatitude;
    }

    public void setCamLatitude(double camLatitude) {
        this.camLatitude = camLatitude;
    }

    public Date getCamTimestamp() {
        return camTimestamp;
    }

    public void setCamTimestamp(Date camTimestamp) {
        this.camTimestamp = camTimestamp;
    }

    /**
     * Sums the String hashes of the non-empty ids, so null and "" count alike. Example: locationId
     * "A" (65), groupId "B" (66) and camId "C" (67) give 198. If the sum is 0 or wraps to a
     * negative value, the identity hash from Object is used instead.
     */
    @Override
    public int hashCode() {
        int hashCode = 0;
        if (!TextUtils.isEmpty(locationId)) {
            hashCode += locationId.hashCode();
        }
        if (!TextUtils.isEmpty(groupId)) {
            hashCode += groupId.hashCode();
        }
        if (!TextUtils.isEmpty(camId)) {
            hashCode += camId.hashCode();
        }

        return hashCode > 0 ? hashCode : super.hashCode();
    }

}
