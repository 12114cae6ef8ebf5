/*
 * Holds one branch's id, name, code and location, plus a selection flag. It is serializable, so it
 * can travel in a Bundle; all fields start at 0, empty or false.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class BranchModel implements Serializable {

    int branchID = 0;
    String branchName = "";
    String branchCode = "";
    String branchLocation = "";
    /**
     * Not tied to any other field; it starts false and changes only through setSelected.
     */
    boolean isSelected = false;

    public int getBranchID() {
        return branchID;
    }

    public void setBranchID(int branchID) {
        this.branchID = branchID;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getBranchLocation() {
        return branchLocation;
    }

    public void setBranchLocation(String branchLocation) {
        this.branchLocation = branchLocation;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
