/*
 * Describes one market recovery entry: a customer name and location, dealer and branch identifiers
 * and codes, amounts due or paid, an age and an integer type. All text fields start as empty
 * strings and type starts at 0. Every accessor reads or writes one field without validation, so
 * amounts and age are stored as whatever text the caller supplies. The class is Serializable so
 * entries can be passed whole between components.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class MarketRecoveryModel implements Serializable {

    String name = "";
    String location = "";
    String uniqueID = "";
    String salesManId = "";
    String advanceTractorUnits="";
    String balanceDue="";
    String branchId = "";
    String dealerId = "";
    String branchCode = "";
    String branchMainCode = "";
    String dealerShipName = "";
    String balancePayment = "";
    String age = "";
    String dealerShipCode = "";

    /**
     * The only non-string field; it reads 0 until setType is called, and no check limits which
     * values it may hold.
     */
    int type =0;


    public String getDealerShipCode() {
        return dealerShipCode;
    }

    public void setDealerShipCode(String dealerShipCode) {
        this.dealerShipCode = dealerShipCode;
    }


    public String getDealerShipName() {
        return dealerShipName;
    }

    public void setDealerShipName(String dealerShipName) {
        this.dealerShipName = dealerShipName;
    }

    public String getBranchId() {
        return branchId;
    }

    /**
     * Accessors are not grouped by field: getAge sits here, while setAge sits further down beside
     * setType.
     */
    public String getAge() {
        return age;
    }

    public String getSalesManId() {
        return salesManId;
    }

    public void setSalesManId(String salesManId) {
        this.salesManId = salesManId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }


    public String getDealerId() {
        return dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getBranchMainCode() {
        return branchMainCode;
    }

    public void setBranchMainCode(String branchMainCode) {
        this.branchMainCode = branchMainCode;
    }

    public String getBalancePayment() {
        return balancePayment;
    }

    public void setBalancePayment(String balancePayment) {
        this.balancePayment = balancePayment;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    /**
     * A null name is stored as is, so getName can return null after this call despite the
     * empty-string default.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public String getAdvanceTractorUnits() {
        return advanceTractorUnits;
    }

    public void setAdvanceTractorUnits(String advanceTractorUnits) {
        this.advanceTractorUnits = advanceTractorUnits;
    }

    public String getBalanceDue() {
        return balanceDue;
    }

    public void setBalanceDue(String balanceDue) {
        this.balanceDue = balanceDue;
    }
}
