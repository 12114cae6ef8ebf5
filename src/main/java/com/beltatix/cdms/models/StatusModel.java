/*
 * A status option made of a name, a string code and a selection flag, so a list of these can
 * record which statuses are picked. Serializable, so instances can be written out whole.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class StatusModel implements Serializable {

    String statusName = "";
    String statusCode = "";
    boolean isSelected = false;

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The parameter shadows the field, so this. is required; without it the assignment would
     * change nothing.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
