/*
 * Bundles the branch and salesman chosen for a market recovery search, with an optional
 * MarketRecoveryModelWiseModel attached.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class MarketRecoverySearchModel implements Serializable {

    String branchID = "";
    String branchLocation = "";
    String salesmanID = "";
    String salesManName = "";

    /**
     * Stays null until setModelWiseData is called, so readers must check for null. Serializing
     * this object also serializes the attached value, which requires that value's class to be
     * Serializable.
     */
    MarketRecoveryModelWiseModel modelWiseData = null;


    public String getBranchID() {
        return branchID;
    }

    public void setBranchID(String branchID) {
        this.branchID = branchID;
    }

    public String getBranchLocation() {
        return branchLocation;
    }

    public void setBranchLocation(String branchLocation) {
        this.branchLocation = branchLocation;
    }

    public String getSalesmanID() {
        return salesmanID;
    }

    public void setSalesmanID(String salesmanID) {
        this.salesmanID = salesmanID;
    }

    public String getSalesManName() {
        return salesManName;
    }

    public void setSalesManName(String salesManName) {
        this.salesManName = salesManName;
    }

    public MarketRecoveryModelWiseModel getModelWiseData() {
        return modelWiseData;
    }

    public void setModelWiseData(MarketRecoveryModelWiseModel modelWiseData) {
        this.modelWiseData = modelWiseData;
    }
}
