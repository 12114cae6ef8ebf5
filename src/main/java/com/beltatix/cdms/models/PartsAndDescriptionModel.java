/*
 * Serializable part entry holding a part number, a description and a selection flag, which default
 * to empty, empty and false.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class PartsAndDescriptionModel implements Serializable {

    /**
     * A String, so leading zeros and letters are kept as given.
     */
    String partNo = "";
    String partDescription = "";
    boolean isSelected = false;

    public String getPartNo() {
        return partNo;
    }

    public void setPartNo(String partNo) {
        this.partNo = partNo;
    }

    public String getPartDescription() {
        return partDescription;
    }

    public void setPartDescription(String partDescription) {
        this.partDescription = partDescription;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
