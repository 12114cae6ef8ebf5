/*
 * Holds one tractor inventory entry, covering name, branch, ageing value, filter type, serial
 * number, colour and dealership. Each is a package-private String that defaults to empty and sits
 * behind accessors, and the class is Serializable.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class TractorInventoryDetailModel implements Serializable {
    String Name = "";
    String Branch = "";
    /**
     * The ageing value is text; it is stored as given and not parsed here.
     */
    String AgeingValue = "";
    String FilterType = "";
    String SerialNo = "";

    public String getSerialNo() {
        return SerialNo;
    }

    public void setSerialNo(String serialNo) {
        SerialNo = serialNo;
    }

    String dealershipCode = "";
    String dealershipName = "";

    public String getDealershipCode() {
        return dealershipCode;
    }

    public void setDealershipCode(String dealershipCode) {
        // The dealership code and name, Name and Branch are trimmed when set, so those setters
        // throw NullPointerException on null; SerialNo, color, FilterType and AgeingValue are
        // stored unchanged.
        this.dealershipCode = dealershipCode.trim();
    }

    public String getDealershipName() {
        return dealershipName;
    }

    public void setDealershipName(String dealershipName) {
        this.dealershipName = dealershipName.trim();
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    String color = "";

    public String getFilterType() {
        return FilterType;
    }

    public void setFilterType(String filterType) {
        FilterType = filterType;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name.trim();
    }

    public String getBranch() {
        return Branch;
    }

    public void setBranch(String branch) {
        Branch = branch.trim();
    }

    public String getAgeingValue() {
        return AgeingValue;
    }

    public void setAgeingValue(String ageingValue) {
        AgeingValue = ageingValue;
    }
}
