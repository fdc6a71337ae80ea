package com.obtanor.atworkseries.model;

import java.io.Serializable;

/**
 * A label shown to the user with the value it stands for, e.g. a status name and its id. checked
 * marks the item in multiple-choice lists.
 */
public class LabelValue implements Serializable {

    public String label;
    public String value;
    public boolean checked;
    private boolean dividerHidden;

    public LabelValue(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public boolean isDividerHidden() {
        return dividerHidden;
    }

    @Override
    public String toString() {
        return label;
    }

}
