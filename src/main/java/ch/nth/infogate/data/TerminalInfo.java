/*
 * Models one terminal info entry, which holds either a text notice with a type code or a set of
 * contact details, and renders it as a list row. The left icon and the left-line drawable are both
 * chosen from infotextType, but only when infotextText is non-empty. "W" and "I", in any letter
 * case, get their own drawables, and everything else falls back to the contact ones. The subtitle
 * prefers contactTimes over infotextText. Entries carry no dates, and the right icon is always the
 * details drawable.
 */
package ch.nth.infogate.data;

import android.text.TextUtils;

import ch.nth.infogate.R;

import java.util.Date;

public class TerminalInfo extends BaseListItem {

    private String infotextTitle;
    private String infotextText;
    private String infotextType;
    /**
     * Unlike SailingList, this holds several image URLs; it is null until set.
     */
    private String[] imageUrl;

	// contact
	private String contactStreet;
	private String contactLocation;
	private String contactPoBox;
	private String contactCountry;
	/**
	 * Both coordinates default to 0.0 until their setters are called.
	 */
	private double contactLongitude;
	private double contactLatitude;
	private String contactUrl;
	private String contactEmail;
	private String contactPhone;
	private String contactFax;
	private String contactTimes;
	private String contactLogoUrl;


    public String getInfotextTitle() {
        return infotextTitle;
    }

    public void setInfotextTitle(String infotextTitle) {
        this.infotextTitle = infotextTitle;
    }

    public String getInfotextText() {
        return infotextText;
    }

    public void setInfotextText(String infotextText) {
        this.infotextText = infotextText;
    }

    public String getInfotextType() {
        return infotextType;
    }

    public void setInfotextType(String infotextType) {
        this.infotextType = infotextType;
    }

    public String[] getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String[] imageUrl) {
        this.imageUrl = imageUrl;
    }

	// contact
	public String getContactStreet() {
		return contactStreet;
	}

	public void setContactStreet(String contactStreet) {
		this.contactStreet = contactStreet;
	}

	public String getContactLocation() {
		return contactLocation;
	}

	public void setContactLocation(String contactLocation) {
		this.contactLocation = contactLocation;
	}

	public String getContactPoBox() {
		return contactPoBox;
	}

	public void setContactPoBox(String contactPoBox) {
		this.contactPoBox = contactPoBox;
	}

	public String getContactCountry() {
		return contactCountry;
	}

	public void setContactCountry(String contactCountry) {
		this.contactCountry = contactCountry;
	}

	public double getContactLongitude() {
		return contactLongitude;
	}

	public void setContactLongitude(double contactLongitude) {
		this.contactLongitude = contactLongitude;
	}

	public double getContactLatitude() {
		return contactLatitude;
	}

	public void setContactLatitude(double contactLatitude) {
		this.contactLatitude = contactLatitude;
	}

	public String getContactUrl() {
		return contactUrl;
	}

	public void setContactUrl(String contactUrl) {
		this.contactUrl = contactUrl;
	}

	public String getContactEmail() {
		return contactEmail;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getContactFax() {
		return contactFax;
	}

	public void setContactFax(String contactFax) {
		this.contactFax = contactFax;
	}

	public String getContactTimes() {
		return contactTimes;
	}

	public void setContactTimes(String contactTimes) {
		this.contactTimes = contactTimes;
	}

	public String getContactLogoUrl() {
		return contactLogoUrl;
	}

	public void setContactLogoUrl(String contactLogoUrl) {
		this.contactLogoUrl = contactLogoUrl;
	}


	@Override
	public int getLeftIndicatorIcon() {
		// TextUtils.isEmpty treats null and "" alike, so both skip the type checks. When the text
		// is non-empty, infotextType is dereferenced and must be non-null. Example: text "x" with
		// type "w" gives the warning icon, while type "X" falls through to the contact icon.
		if (!TextUtils.isEmpty(infotextText)) {
			if (infotextType.equalsIgnoreCase("W")) {
				return R.drawable.ic_info_warning_b;
			}
			if (infotextType.equalsIgnoreCase("I")) {
				return R.drawable.ic_info_informations;
			}
		}
		return R.drawable.ic_info_contact;
	}

	@Override
	public String getTitle() {
		return infotextTitle;
	}

	@Override
    public String getSubtitle() {
        // If contactTimes is "08-17", that becomes the subtitle even when infotextText is set.
        // Otherwise the subtitle is the text, which may be null.
        if (!TextUtils.isEmpty(contactTimes)) {
            return contactTimes;
        }
        return infotextText;
    }

    @Override
    public int getRightIndicatorIcon() {
        return R.drawable.ic_details;
    }

    @Override
    public int getLeftLineIcon() {
        // Uses the same branching as getLeftIndicatorIcon, so icon and line always pair up: "W"
        // with bg_label_color_red, "I" with bg_label_color_blue, and everything else with
        // bg_label_color_green.
        if (!TextUtils.isEmpty(infotextText)) {
            if (infotextType.equalsIgnoreCase("W")) {
                return R.drawable.bg_label_color_red;
            } else if (infotextType.equalsIgnoreCase("I")) {
                return R.drawable.bg_label_color_blue;
            }
        }
        return R.drawable.bg_label_color_green;
    }

    @Override
    public Date getDateStart() {
        // Both dates are null for every entry.
        return null;
    }

    @Override
    public Date getDateEnd() {
        return null;
    }
}
