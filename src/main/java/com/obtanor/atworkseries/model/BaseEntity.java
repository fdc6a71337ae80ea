package com.obtanor.atworkseries.model;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Holds the creation and last-update stamps (columns dc and lu) shared by stored records.
 */
public class BaseEntity implements Serializable {

    private Calendar dateCreated;
    private Calendar lastUpdated;

    public Calendar getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Calendar dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Calendar getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Calendar lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

}
