/*
 * Carries one row of dealer-wise or branch-wise tractor figures: units sold, gross and returned
 * counts, a target, user and dealership identity, and flags for tab type, invoice and model-wise.
 * Fields are package-private and start as empty strings, 0 or false; they are written and read
 * through accessors, and some setters trim their input. The class is Serializable.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class TractorDetailModelDealerWise implements Serializable {
    /**
     * Counts and the target are Strings, not numbers, so any arithmetic on them needs parsing by
     * the caller.
     */
    String tractorSold = "";
    String branchID = "";
    String location = "";
    String target = "";
    String grossCount = "";

    public String getGrossCount() {
        return grossCount;
    }

    public void setGrossCount(String grossCount) {
        this.grossCount = grossCount;
    }

    public String getReturnCount() {
        return returnCount;
    }

    public void setReturnCount(String returnCount) {
        this.returnCount = returnCount;
    }

    String returnCount = "";

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        // trim() runs on the argument, so passing null throws NullPointerException instead of
        // storing null.
        UserName = userName.trim();
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    String UserName = "";
    String UserID = "";
    /**
     * tabType is a plain int with no set of allowed values defined here; it starts at 0.
     */
    public int getTabType() {
        return tabType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    int tabType = 0;

    public boolean isInvoice() {
        return isInvoice;
    }

    public void setInvoice(boolean invoice) {
        isInvoice = invoice;
    }

    boolean isInvoice = false;



    public boolean isModelWise() {
        return isModelWise;
    }

    public void setModelWise(boolean modelWise) {
        isModelWise = modelWise;
    }

    boolean isModelWise = false;

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    String colour = "";

    public String getSalesType() {
        return salesType;
    }

    public void setSalesType(String salesType) {
        this.salesType = salesType;
    }

    String salesType = "";


    String dealerShipName = "";
    String dealerShipCode = "";

    public String getDealerShipName() {
        return dealerShipName;
    }

    public void setDealerShipName(String dealerShipName) {
        // Dealership name and code are both trimmed on the way in, so the stored values carry no
        // leading or trailing whitespace, and neither setter accepts null.
        this.dealerShipName = dealerShipName.trim();
    }

    public String getDealerShipCode() {
        return dealerShipCode;
    }

    public void setDealerShipCode(String dealerShipCode) {
        this.dealerShipCode = dealerShipCode.trim();
    }

    public String getTractorSold() {
        return tractorSold;
    }

    public void setTractorSold(String tractorSold) {
        this.tractorSold = tractorSold;
    }

    public String getBranchID() {
        return branchID;
    }

    public void setBranchID(String branchID) {
        this.branchID = branchID;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        // Location is also trimmed, while branchID, target and the count fields are stored exactly
        // as given.
        this.location = location.trim();
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }


}
