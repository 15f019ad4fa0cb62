package ch.nth.infogate.data;

import java.io.Serializable;
import java.util.Date;

/**
 * Gson-mapped news entry. newsText is HTML; imageUrl holds the picture addresses.
 */
public class NewsItem implements Serializable {

    private String newsTitle;
    private String newsText;
    private Date newsDate;
    private String[] imageUrl;

    public String getNewsTitle() {
        return newsTitle;
    }

    public String getNewsText() {
        return newsText;
    }

    public Date getNewsDate() {
        return newsDate;
    }

    public String[] getImageUrl() {
        return imageUrl;
    }
}
