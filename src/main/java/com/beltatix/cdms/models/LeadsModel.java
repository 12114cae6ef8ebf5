/*
 * Carries one sales enquiry (lead) record as a set of mutable strings: the customer's identity and
 * contact numbers, the enquiry's stage and status, the model of interest, key dates and the sales
 * staff involved. Every field starts as an empty string, so an unset value reads back as "" rather
 * than null. Each getter and setter only reads or writes one field, with no checks or conversion.
 * Dates and numbers stay as text, and the class is Serializable so whole instances can be passed
 * through Java serialization.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class LeadsModel implements Serializable {


    /**
     * Fields are package-private, so other classes in this package can read and write them
     * directly without going through the accessors.
     */
    String SalesManager = "";
    String Location = "";
    String EnquiryID = "";
    String AadharNo = "";
    String Language = "";
    String FatherHusbandName = "";
    String Status = "";
    String EnquiryStage = "";
    String MobileNo = "";
    String WhatsAppMobileNo = "";
    String InterestedModel = "";
    String EnquiryDate = "";
    String DeliveryDate = "";
    String FollowUpDate = "";
    String SalesManName = "";
    String ModeOfSale = "";
    /**
     * The only field here named in lower camel case; its setter therefore needs this. to tell the
     * field from the parameter of the same name.
     */
    String leadGenerated =  "";
    String ExpectedDelivery = "";
    String CallPhoneNumber = "";
    /**
     * CustomerName, ENQUIRY_NO, MODEL_NAME and CreateBy are separate fields from EnquiryID and
     * InterestedModel, so setting one never updates the other.
     */
    String CustomerName="";
    String ENQUIRY_NO="";
    String MODEL_NAME="";
    String CreateBy="";

    public String getEnquiryStage() {
        return EnquiryStage;
    }

    /**
     * Assigns the field by its capitalised name, which differs from the lower-case parameter, so
     * no this. prefix is needed; a null argument is stored as is and replaces the empty-string
     * default.
     */
    public void setEnquiryStage(String enquiryStage) {
        EnquiryStage = enquiryStage;
    }

    public String getCreateBy() {
        return CreateBy;
    }

    public void setCreateBy(String createBy) {
        CreateBy = createBy;
    }

    public String getMODEL_NAME() {
        return MODEL_NAME;
    }

    /**
     * The parameter shares the field's exact name, so this. is required; without it the assignment
     * would only overwrite the parameter.
     */
    public void setMODEL_NAME(String MODEL_NAME) {
        this.MODEL_NAME = MODEL_NAME;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getENQUIRY_NO() {
        return ENQUIRY_NO;
    }

    public void setENQUIRY_NO(String ENQUIRY_NO) {
        this.ENQUIRY_NO = ENQUIRY_NO;
    }

    public String getSalesManager() {
            return SalesManager;
    }

    public void setSalesManager(String salesManager) {
        SalesManager = salesManager;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getEnquiryID() {
        return EnquiryID;
    }

    public void setEnquiryID(String enquiryID) {
        EnquiryID = enquiryID;
    }

    public String getLeadGenerated() {
        return leadGenerated;
    }

    public void setLeadGenerated(String leadGenerated) {
        this.leadGenerated = leadGenerated;
    }

    public String getExpectedDelivery() {
        return ExpectedDelivery;
    }

    public void setExpectedDelivery(String expectedDelivery) {
        ExpectedDelivery = expectedDelivery;
    }

    public String getAadharNo() {
        return AadharNo;
    }

    public void setAadharNo(String aadharNo) {
        AadharNo = aadharNo;
    }

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String language) {
        Language = language;
    }

    public String getFatherHusbandName() {
        return FatherHusbandName;
    }

    public void setFatherHusbandName(String fatherHusbandName) {
        FatherHusbandName = fatherHusbandName;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getCallPhoneNumber() {
        return CallPhoneNumber;
    }

    public void setCallPhoneNumber(String callPhoneNumber) {
        CallPhoneNumber = callPhoneNumber;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getWhatsAppMobileNo() {
        return WhatsAppMobileNo;
    }

    public void setWhatsAppMobileNo(String whatsAppMobileNo) {
        WhatsAppMobileNo = whatsAppMobileNo;
    }

    public String getInterestedModel() {
        return InterestedModel;
    }

    public void setInterestedModel(String interestedModel) {
        InterestedModel = interestedModel;
    }

    public String getEnquiryDate() {
        return EnquiryDate;
    }

    /**
     * Stores the date text unparsed; no format is checked, so getEnquiryDate returns exactly the
     * string the caller passed.
     */
    public void setEnquiryDate(String enquiryDate) {
        EnquiryDate = enquiryDate;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public String getFollowUpDate() {
        return FollowUpDate;
    }

    public void setFollowUpDate(String followUpDate) {
        FollowUpDate = followUpDate;
    }

    public String getSalesManName() {
        return SalesManName;
    }

    public void setSalesManName(String salesManName) {
        SalesManName = salesManName;
    }

    public String getModeOfSale() {
        return ModeOfSale;
    }

    public void setModeOfSale(String modeOfSale) {
        ModeOfSale = modeOfSale;
    }
}
