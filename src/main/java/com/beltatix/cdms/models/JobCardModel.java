/*
 * Holds one branch row of job card figures: actual and target as strings that default to "0", an
 * amount that defaults to empty, and branch, location and dealership fields.
 */
package com.beltatix.cdms.models;

public class JobCardModel {

    String Actual="0";
    String branchID="";
    String location="";
    String target="0";
    /**
     * Amount defaults to "" rather than "0", so parsing an unset value with Double.parseDouble
     * throws NumberFormatException.
     */
    String Amount="";
    String dealershipCode="";
    String dealershipName="";

    public String getActual() {
        return Actual;
    }

    public void setActual(String actual) {
        Actual = actual;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getDealershipCode() {
        return dealershipCode;
    }

    public void setDealershipCode(String dealershipCode) {
        // The argument is trimmed, as in setDealershipName and setLocation, so each of these three
        // throws NullPointerException on null. The other setters store their input unchanged.
        this.dealershipCode = dealershipCode.trim();
    }

    public String getDealershipName() {
        return dealershipName;
    }

    public void setDealershipName(String dealershipName) {
        this.dealershipName = dealershipName.trim();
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
        this.location = location.trim();
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
