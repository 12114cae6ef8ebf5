/*
 * Holds one selectable dealer entry: an id, name, code, location, a from value and a selected
 * flag. The name, code and location are trimmed when set.
 */
package com.beltatix.cdms.models;

public class DealerModel {
    String dealerID = "";
    String from = "";
    boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getDealerID() {
        return dealerID;
    }

    public void setDealerID(String dealerID) {
        this.dealerID = dealerID;
    }

    String name = "";

    public String getName() {
        return this.name;
    }

    /**
     * trim() on a null argument throws NullPointerException, here and in the dealerCode and
     * location setters. setDealerID stores its value untrimmed.
     */
    public void setName(String name) {
        this.name = name.trim();
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode.trim();
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location.trim();
    }

    String dealerCode = "";
    String location = "";


}
