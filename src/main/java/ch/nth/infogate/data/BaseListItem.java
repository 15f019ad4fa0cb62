/*
 * Serializable row model for lists: subclasses supply icon resource ids, a title, a subtitle and
 * optional start and end dates.
 */
package ch.nth.infogate.data;

import java.io.Serializable;
import java.util.Date;

/**
 * The base listitem data the items needs
 */
public abstract class BaseListItem implements Serializable {


    public abstract int getLeftIndicatorIcon();

    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract int getRightIndicatorIcon();

    public abstract int getLeftLineIcon();

    public abstract Date getDateStart();

    public abstract Date getDateEnd();
}
