/*
 * Serializable GST option with a numeric id, a name and a selection flag, which default to 0,
 * empty and false.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class GSTModel implements Serializable {

    int gstId = 0;
    String gstName = "";
    /**
     * The flag is independent of the id, so several entries can be marked at once.
     */
    boolean isSelected = false;

    public int getGstId() {
        return gstId;
    }

    public void setGstId(int gstId) {
        this.gstId = gstId;
    }

    public String getGstName() {
        return gstName;
    }

    public void setGstName(String gstName) {
        this.gstName = gstName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
