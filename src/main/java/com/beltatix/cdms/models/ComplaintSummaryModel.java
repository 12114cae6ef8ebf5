/*
 * Plain holder for one complaint's summary: number, status, department, date, type, category,
 * customer name and mobile, plus place fields from region down to village. Every field is a String
 * that starts empty, so a getter returns null only if a setter stored null.
 */
package com.beltatix.cdms.models;

public class ComplaintSummaryModel {

    String complaintNo = "";
    String complaintStatus = "";
    /**
     * Region and state are free text, and nothing here checks that a state belongs to its region.
     */
    String region = "";
    String state = "";
    String complaintDept = "";
    /**
     * The date is kept as text, so any parsing or formatting is up to the caller.
     */
    String complaintDate = "";
    /**
     * This field has a setter but no getter, so this class lets it be written but not read back.
     */
    String complaintType = "";
    String complaintCategory = "";
    String customerName = "";
    /**
     * Kept as a String, so leading zeros and plus signs are preserved.
     */
    String mobile = "";
    /**
     * Village, tehsil and district are separate fields, and no link between them is checked.
     */
    String village = "";
    String tehsil = "";
    String district = "";

    public String getComplaintNo() {
        return complaintNo;
    }

    public void setComplaintNo(String complaintNo) {
        this.complaintNo = complaintNo;
    }

    public String getComplaintStatus() {
        return complaintStatus;
    }

    public void setComplaintStatus(String complaintStatus) {
        this.complaintStatus = complaintStatus;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getComplaintDept() {
        return complaintDept;
    }

    public void setComplaintDept(String complaintDept) {
        this.complaintDept = complaintDept;
    }

    public String getComplaintDate() {
        return complaintDate;
    }

    public void setComplaintDate(String complaintDate) {
        this.complaintDate = complaintDate;
    }

    public void setComplaintType(String complaintType) {
        this.complaintType = complaintType;
    }

    public String getComplaintCategory() {
        return complaintCategory;
    }

    public void setComplaintCategory(String complaintCategory) {
        this.complaintCategory = complaintCategory;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getTehsil() {
        return tehsil;
    }

    public void setTehsil(String tehsil) {
        this.tehsil = tehsil;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
