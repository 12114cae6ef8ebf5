/*
 * One dealership row: branch id, dealership code and name, location, and a target and an actual
 * value. Both values are strings starting at "0", and the other fields start as "".
 */
package com.beltatix.cdms.models;

public class SpareModel {

    String branchID = "";
    String dealershipCode = "";
    String dealershipName = "";
    String location = "";
    /**
     * Target and actual are kept as text. Comparing or summing them needs parsing first, and an
     * empty or non-numeric value set later will not parse.
     */
    String target = "0";
    String actual = "0";

    public void setBranchID(String branchID) {
        this.branchID = branchID;
    }

    public String getDealershipCode() {
        return dealershipCode;
    }

    public void setDealershipCode(String dealershipCode) {
        this.dealershipCode = dealershipCode;
    }

    public String getDealershipName() {
        return dealershipName;
    }

    public void setDealershipName(String dealershipName) {
        this.dealershipName = dealershipName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getActual() {
        return actual;
    }

    public void setActual(String actual) {
        this.actual = actual;
    }
}
