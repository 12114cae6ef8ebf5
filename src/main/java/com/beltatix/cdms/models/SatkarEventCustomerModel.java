/*
 * Records one customer entry for a Satkar event: contact and location details, owned tractors, an
 * initial and a final level, remarks and a creation time, all as text. Fields start as empty
 * strings. Only the creation time setter does anything beyond plain assignment.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class SatkarEventCustomerModel implements Serializable {

        String eventDetailId = "";
        String customerName = "";
        String mobileNo = "";
        String stateName = "";
        String district_name = "";
        String ownedTractors = "";
        String initialLevel = "";
        String finalLevel = "";
        String customerRemarks = "";
        /**
         * Reads as an empty string, not the setter's constant, if setCreatedTime is never called.
         */
        String createdTime = "";


    public String getEventDetailId() {
        return eventDetailId;
    }

    public void setEventDetailId(String eventDetailId) {
        this.eventDetailId = eventDetailId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public String getOwnedTractors() {
        return ownedTractors;
    }

    public void setOwnedTractors(String ownedTractors) {
        this.ownedTractors = ownedTractors;
    }

    public String getInitialLevel() {
        return initialLevel;
    }

    public void setInitialLevel(String initialLevel) {
        this.initialLevel = initialLevel;
    }

    public String getFinalLevel() {
        return finalLevel;
    }

    public void setFinalLevel(String finalLevel) {
        this.finalLevel = finalLevel;
    }

    public String getCustomerRemarks() {
        return customerRemarks;
    }

    public void setCustomerRemarks(String customerRemarks) {
        this.customerRemarks = customerRemarks;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    /**
     * Replaces a missing time: a null argument, or the text "null" in any letter case, stores a
     * fixed constant timestamp instead, so getCreatedTime never returns null once this has run.
     * For example, setCreatedTime("NULL") stores the constant. setCreatedTime("") keeps the empty
     * string, because only null and "null" are replaced.
     */
    public void setCreatedTime(String createdTime) {
        if (createdTime != null && !createdTime.equalsIgnoreCase("null")) {
            this.createdTime = createdTime;
        } else {
            this.createdTime = "2020-03-04 15:05:10";
        }
    }
}
