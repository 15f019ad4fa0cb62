/*
 * Holds one beacon message as Gson fills it: a title, HTML text, a from and to date, an image
 * address, and a flag. It has getters only.
 */
package ch.nth.infogate.data;

import java.util.Date;

/**
 * Gson-mapped beacon message. msgText is HTML.
 */
public class BeaconMessage {

    private String title;
    private String msgText;
    /**
     * These two dates bound the message's validity window.
     */
    private Date msgFromDate;
    private Date msgToDate;
    private String imageUrl;
    private boolean msgforceBTFlg;

    public String getTitle() {
        return title;
    }

    public String getMsgText() {
        return msgText;
    }

    public Date getMsgFromDate() {
        return msgFromDate;
    }

    public Date getMsgToDate() {
        return msgToDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isMsgforceBTFlg() {
        return msgforceBTFlg;
    }
}
