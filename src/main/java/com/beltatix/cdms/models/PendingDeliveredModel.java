/*
 * Carries one sales agreement record with its delivery details. It covers the agreement number and
 * type, sales-term and delivery details, money values, branch, and the customer's name, contact
 * and full address down to village, tehsil and district. Every string field starts empty and
 * agreementID starts at 0, so unset values read back as "" or 0 rather than null. Each accessor
 * reads or writes a single field with no checks, and money values and dates remain text exactly as
 * supplied. Being Serializable, an instance can be passed whole between components.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class PendingDeliveredModel implements Serializable {

    /**
     * The only numeric field; as a primitive int it can never be null, so an unset agreement shows
     * 0.
     */
    int agreementID;
    String NPCCNo = "";
    String AgreementType = "";
    /**
     * MarginAmount and totalDiscount are strings, so any arithmetic needs parsing by the caller.
     * Double.parseDouble on the empty default throws NumberFormatException.
     */
    String MarginAmount = "";
    String CustomerName = "";
    String NPCCDate = "";
    String SalesTermNo = "";
    String ExpectedPaymentDate = "";
    String SalesTermDate = "";
    String ModeOfSale = "";
    String PaymentMode = "";
    String BranchName = "";
    String Location = "";
    String FatherName = "";
    String MobileNo = "";
    String Village = "";
    String District = "";
    String Tehsil = "";
    String State = "";
    String Address = "";
    /**
     * The fields from totalDiscount through modelNo use lower camel case, so their setters need
     * this. The capitalised fields above are assigned without it because their parameter names
     * differ.
     */
    String totalDiscount="";
    String deliveryDate="";
    String deliveryNo="";
    String salesManager="";
    String modelNo="";

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getDeliveryNo() {
        return deliveryNo;
    }

    public void setDeliveryNo(String deliveryNo) {
        this.deliveryNo = deliveryNo;
    }

    public String getTotalDiscount() {
        return totalDiscount;
    }

    public void setTotalDiscount(String totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public int getAgreementID() {
        return agreementID;
    }

    public void setAgreementID(int agreementID) {
        this.agreementID = agreementID;
    }

    public String getSalesManager() {
        return salesManager;
    }

    public void setSalesManager(String salesManager) {
        this.salesManager = salesManager;
    }

    public String getModelNo() {
        return modelNo;
    }

    public void setModelNo(String modelNo) {
        this.modelNo = modelNo;
    }

    public String getNPCCNo() {
        return NPCCNo;
    }

    /**
     * The parameter matches the field name exactly, so this. is needed here, unlike in
     * setAgreementType below.
     */
    public void setNPCCNo(String NPCCNo) {
        this.NPCCNo = NPCCNo;
    }

    public String getAgreementType() {
        return AgreementType;
    }

    public void setAgreementType(String agreementType) {
        AgreementType = agreementType;
    }

    public String getMarginAmount() {
        return MarginAmount;
    }

    public void setMarginAmount(String marginAmount) {
        MarginAmount = marginAmount;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getNPCCDate() {
        return NPCCDate;
    }

    public void setNPCCDate(String NPCCDate) {
        this.NPCCDate = NPCCDate;
    }

    public String getSalesTermNo() {
        return SalesTermNo;
    }

    public void setSalesTermNo(String salesTermNo) {
        SalesTermNo = salesTermNo;
    }

    public String getExpectedPaymentDate() {
        return ExpectedPaymentDate;
    }

    public void setExpectedPaymentDate(String expectedPaymentDate) {
        ExpectedPaymentDate = expectedPaymentDate;
    }

    public String getSalesTermDate() {
        return SalesTermDate;
    }

    public void setSalesTermDate(String salesTermDate) {
        SalesTermDate = salesTermDate;
    }

    public String getModeOfSale() {
        return ModeOfSale;
    }

    public void setModeOfSale(String modeOfSale) {
        ModeOfSale = modeOfSale;
    }

    public String getPaymentMode() {
        return PaymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        PaymentMode = paymentMode;
    }

    public String getBranchName() {
        return BranchName;
    }

    public void setBranchName(String branchName) {
        BranchName = branchName;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        // Location is a single text field, separate from the Village, Tehsil, District and State
        // fields; setting one does not fill the others.
        Location = location;
    }

    public String getFatherName() {
        return FatherName;
    }

    public void setFatherName(String fatherName) {
        FatherName = fatherName;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getVillage() {
        return Village;
    }

    public void setVillage(String village) {
        Village = village;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public String getTehsil() {
        return Tehsil;
    }

    public void setTehsil(String tehsil) {
        Tehsil = tehsil;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        // Address is stored as one free-text string; nothing keeps it consistent with the separate
        // village, district or state values.
        Address = address;
    }
}
