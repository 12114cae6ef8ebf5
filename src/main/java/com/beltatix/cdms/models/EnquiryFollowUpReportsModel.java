/*
 * Holds one enquiry follow-up report row: enquiry number and id, customer and contact details,
 * vehicle model, dates, stage and status, dealer data, and the names of staff linked to the
 * enquiry. Each getter returns exactly what its setter stored, with no trimming, parsing or
 * checking. No field has an initializer, so every String starts as null and enquiryId starts at 0.
 * Code that reads a partly filled row must therefore allow for null.
 */
package com.beltatix.cdms.models;

public class EnquiryFollowUpReportsModel {

    private String enquiryNo;
    /**
     * enquiryId is the only numeric field. enquiryNo beside it is a separate String, and neither
     * value is derived from the other.
     */
    private int enquiryId;
    private String modelName;
    private String mobNumber;
    /**
     * Dates are stored as text in whatever format the caller supplies. This class never parses
     * them, so any ordering or comparison done directly on these fields is by text, not by date.
     */
    private String expDeliveryDate;
    private String enquiryDate;
    /**
     * enqStage and enquiryStatus (declared further down) are distinct strings, and no rule ties
     * their values together.
     */
    private String enqStage;
    private String tehsil;
    private String customerName;
    private String fathername;

    public String getEnquiryNo() {
        return enquiryNo;
    }

    public void setEnquiryNo(String enquiryNo) {
        this.enquiryNo = enquiryNo;
    }

    public int getEnquiryId() {
        return enquiryId;
    }

    public void setEnquiryId(int enquiryId) {
        this.enquiryId = enquiryId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getTehsil() {
        return tehsil;
    }

    public void setTehsil(String tehsil) {
        this.tehsil = tehsil;
    }

    public String getEnqStage() {
        return enqStage;
    }

    public void setEnqStage(String enqStage) {
        this.enqStage = enqStage;
    }

    public String getEnquiryDate() {
        return enquiryDate;
    }

    public void setEnquiryDate(String enquiryDate) {
        this.enquiryDate = enquiryDate;
    }

    public String getExpDeliveryDate() {
        return expDeliveryDate;
    }

    public void setExpDeliveryDate(String expDeliveryDate) {
        this.expDeliveryDate = expDeliveryDate;
    }

    public String getMobNumber() {
        return mobNumber;
    }

    public void setMobNumber(String mobNumber) {
        this.mobNumber = mobNumber;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * The identity number is held as given, and nothing here masks, trims or validates it.
     */
    private String aadharNumber;

    public String getAadharNumber() {
        return aadharNumber;
    }

    public void setAadharNumber(String aadharNumber) {
        this.aadharNumber = aadharNumber;
    }

    public String getFathername() {
        return fathername;
    }

    public void setFathername(String fathername) {
        this.fathername = fathername;
    }

    /**
     * This is kept separate from mobNumber. Setting one never copies into the other, so a caller
     * that wants both must set both.
     */
    private String whatsappNumber;


    public String getWhatsappNumber() {
        return whatsappNumber;
    }

    public void setWhatsappNumber(String whatsappNumber) {
        this.whatsappNumber = whatsappNumber;
    }


    /**
     * This is free text, and no set of allowed values is enforced.
     */
    private String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    private String followUpDate;

    public String getFollowUpDate() {
        return followUpDate;
    }

    public void setFollowUpDate(String followUpDate) {
        this.followUpDate = followUpDate;
    }

    private String  createdBy;

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    private String modeOfSale;

    public String getModeOfSale() {
        return modeOfSale;
    }

    public void setModeOfSale(String modeOfSale) {
        this.modeOfSale = modeOfSale;
    }

    private String enquiryStatus;

    public String getEnquiryStatus() {
        return enquiryStatus;
    }

    public void setEnquiryStatus(String enquiryStatus) {
        this.enquiryStatus = enquiryStatus;
    }

    /**
     * The accessor names capitalise both letters: getAM and setAM read and write aM, getTM and
     * setTM use tM, and getSH and setSH use sH.
     */
    private String aM;
    private String tM;
    private String sH;

    public String getAM() {
        return aM;
    }

    public void setAM(String aM) {
        this.aM = aM;
    }

    public String getTM() {
        return tM;
    }

    public void setTM(String tM) {
        this.tM = tM;
    }

    public String getSH() {
        return sH;
    }

    public void setSH(String sH) {
        this.sH = sH;
    }

    /**
     * Dealer code, dealership name and dealer location are three independent strings.
     */
    private String dealerCode;
    private String dealerShip;
    private String dealerLocation;

    public String getDealerCode() {
        return dealerCode;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public String getDealerShip() {
        return dealerShip;
    }

    public void setDealerShip(String dealerShip) {
        this.dealerShip = dealerShip;
    }

    public String getDealerLocation() {
        return dealerLocation;
    }

    public void setDealerLocation(String dealerLocation) {
        this.dealerLocation = dealerLocation;
    }
    private String role;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * salesman and salesmanager are separate fields, as are employeeName and employeeEmail further
     * down, and none of them is filled from another.
     */
    private String salesman;

    public String getSalesman() {
        return salesman;
    }

    public void setSalesman(String salesman) {
        this.salesman = salesman;
    }

    private String rcnm;

    public String getRcnm() {
        return rcnm;
    }

    public void setRcnm(String rcnm) {
        this.rcnm = rcnm;
    }

    private String salesmanager;

    public String getSalesmanager() {
        return salesmanager;
    }

    public void setSalesmanager(String salesmanager) {
        this.salesmanager = salesmanager;
    }

    private String village;

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    private String employeeEmail;

    public String getEmployeeEmail() {
        return employeeEmail;
    }

    public void setEmployeeEmail(String employeeEmail) {
        this.employeeEmail = employeeEmail;
    }

    private String employeeName;

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }
}
