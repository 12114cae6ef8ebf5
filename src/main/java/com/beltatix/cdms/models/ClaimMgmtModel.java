/*
 * Plain data holder for one claim record: identifiers, tax and sales invoice details, dealer,
 * customer and machine data, failure and repair details, two approval stages, shipment details and
 * a sync status. Nearly every value is a String that defaults to empty, so an unset field reads as
 * "" rather than null. claimId defaults to 0 and isMachinery to false. Accessors only read or
 * assign fields, with no validation, parsing or copying, so formats and consistency between
 * related fields are left to callers.
 */
package com.beltatix.cdms.models;

import java.util.ArrayList;
import java.util.List;

public class ClaimMgmtModel {

     /**
      * The sole long field; it reads 0 until setClaimId is called, and nothing stops a negative or
      * duplicate id.
      */
     long claimId =0;
     String claimNo ="";
    /**
     * Capitalised unlike its neighbours; it is reached through getClaimDate and setClaimDate,
     * which map to this exact field name.
     */
    String ClaimDate="";
     /**
      * Dates throughout the class are plain strings, so no date format is enforced. Comparing them
      * as text orders them correctly only if every writer uses one sortable format.
      */
     String taxInvoiceNo ="";
     String taxInvoiceDate="";
     /**
      * A second invoice number and date pair kept beside the first; no accessor copies or links
      * one pair to the other.
      */
     String newTaxInvoiceNo ="";
     String newTaxInvoiceDate="";
     String dealerName="";
     String dealerCode ="";
     String aoName ="";
     String typeOffailure="";
     String tractorSno ="";
     String engineSrNo = "";
     /**
      * Separate from the tax invoice fields above; each pair is set through its own setters.
      */
     String invoiceDate = "";
     String invoiceNo = "";
     String customerName = "";
     String model = "";
     String awddDate = "";
     /**
      * Held as text, so a caller needing a number must parse it and handle an empty or non-numeric
      * value itself.
      */
     String hours = "";
     String operationFailure = "";
     String complaitDate = "";
     String repairDate = "";
     String customerComplaint = "";
     String dealerObservation = "";
     String specialComments = "";
     /**
      * Status is an unchecked string; setClaimStatus accepts any value, including null, which then
      * replaces the empty default.
      */
     String claimStatus = "";
     /**
      * Two approval stages follow, each with who, remarks and date. The model does not require the
      * first stage before the second, so any combination can be set.
      */
     String aoapprovalBy = "";
     String aoapprovalRemarks = "";
     String aoapprovalDate = "";
     String hoaprovalby = "";
     String hoapprovalRemarks = "";
     String hoaprovedDate = "";
     String rejestionDescription= "";
     String lrNo = "";
     String lrDate = "";
     String transporterName = "";
     String dealerLocation = "";
     String noOfCases = "";
     String materialReceiptDate = "";
     /**
      * Sync state as free text; no values are defined here, so readers and writers must agree on
      * them.
      */
     String synchStatus = "";
     /**
      * Phone numbers are stored exactly as given, keeping any leading zeros or plus sign, with no
      * format check.
      */
     String customerPhoneNumber = "";
     String dealerPhoneNumber = "";

    /**
     * Starts as an empty, non-null list, so a fresh model can be iterated without a null check
     * until a setter replaces it.
     */
    List<String>uploadedImages = new ArrayList<>();

    /**
     * Defaults to false; its accessors are isMachinery and setMachinery, following the boolean
     * getter naming pattern.
     */
    boolean isMachinery = false;
    String jobCardNum = "";

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this model.
     */
    public List<String> getUploadedImages() {
        return uploadedImages;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show up here. Passing
     * null makes getUploadedImages return null.
     */
    public void setUploadedImages(List<String> uploadedImages) {
        this.uploadedImages = uploadedImages;
    }

    public boolean isMachinery() {
        return isMachinery;
    }

    public void setMachinery(boolean machinery) {
        isMachinery = machinery;
    }

    public String getCustomerPhoneNumber() {
        return customerPhoneNumber;
    }

    public void setCustomerPhoneNumber(String customerPhoneNumber) {
        this.customerPhoneNumber = customerPhoneNumber;
    }

    public String getDealerPhoneNumber() {
        return dealerPhoneNumber;
    }

    public void setDealerPhoneNumber(String dealerPhoneNumber) {
        this.dealerPhoneNumber = dealerPhoneNumber;
    }

    public String getDealerLocation() {
        return dealerLocation;
    }

    public void setDealerLocation(String dealerLocation) {
        this.dealerLocation = dealerLocation;
    }

    public String getJobCardNum() {
        return jobCardNum;
    }

    public void setJobCardNum(String jobCardNum) {
        this.jobCardNum = jobCardNum;
    }

    public long getClaimId() {
        return claimId;
    }

    public void setClaimId(long claimId) {
        this.claimId = claimId;
    }

    public String getClaimNo() {
        return claimNo;
    }

    public void setClaimNo(String claimNo) {
        this.claimNo = claimNo;
    }

    public String getClaimDate() {
        return ClaimDate;
    }

    public void setClaimDate(String claimDate) {
        ClaimDate = claimDate;
    }

    public String getTaxInvoiceNo() {
        return taxInvoiceNo;
    }

    public void setTaxInvoiceNo(String taxInvoiceNo) {
        this.taxInvoiceNo = taxInvoiceNo;
    }

    public String getTaxInvoiceDate() {
        return taxInvoiceDate;
    }

    public void setTaxInvoiceDate(String taxInvoiceDate) {
        this.taxInvoiceDate = taxInvoiceDate;
    }

    public String getNewTaxInvoiceNo() {
        return newTaxInvoiceNo;
    }

    public void setNewTaxInvoiceNo(String newTaxInvoiceNo) {
        this.newTaxInvoiceNo = newTaxInvoiceNo;
    }

    public String getNewTaxInvoiceDate() {
        return newTaxInvoiceDate;
    }

    public void setNewTaxInvoiceDate(String newTaxInvoiceDate) {
        this.newTaxInvoiceDate = newTaxInvoiceDate;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public String getAoName() {
        return aoName;
    }

    public void setAoName(String aoName) {
        this.aoName = aoName;
    }

    public String getTypeOffailure() {
        return typeOffailure;
    }

    public void setTypeOffailure(String typeOffailure) {
        this.typeOffailure = typeOffailure;
    }

    public String getTractorSno() {
        return tractorSno;
    }

    public void setTractorSno(String tractorSno) {
        this.tractorSno = tractorSno;
    }

    public String getEngineSrNo() {
        return engineSrNo;
    }

    public void setEngineSrNo(String engineSrNo) {
        this.engineSrNo = engineSrNo;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getAwddDate() {
        return awddDate;
    }

    public void setAwddDate(String awddDate) {
        this.awddDate = awddDate;
    }

    public String getHours() {
        return hours;
    }

    /**
     * Accepts any text; for example "1250" and "abc" are stored alike, and parsing is left to the
     * reader.
     */
    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getOperationFailure() {
        return operationFailure;
    }

    public void setOperationFailure(String operationFailure) {
        this.operationFailure = operationFailure;
    }

    public String getComplaitDate() {
        return complaitDate;
    }

    public void setComplaitDate(String complaitDate) {
        this.complaitDate = complaitDate;
    }

    public String getRepairDate() {
        return repairDate;
    }

    public void setRepairDate(String repairDate) {
        this.repairDate = repairDate;
    }

    public String getCustomerComplaint() {
        return customerComplaint;
    }

    public void setCustomerComplaint(String customerComplaint) {
        this.customerComplaint = customerComplaint;
    }

    public String getDealerObservation() {
        return dealerObservation;
    }

    public void setDealerObservation(String dealerObservation) {
        this.dealerObservation = dealerObservation;
    }

    public String getSpecialComments() {
        return specialComments;
    }

    public void setSpecialComments(String specialComments) {
        this.specialComments = specialComments;
    }

    public String getClaimStatus() {
        return claimStatus;
    }

    public void setClaimStatus(String claimStatus) {
        this.claimStatus = claimStatus;
    }

    public String getAoapprovalBy() {
        return aoapprovalBy;
    }

    public void setAoapprovalBy(String aoapprovalBy) {
        this.aoapprovalBy = aoapprovalBy;
    }

    public String getAoapprovalRemarks() {
        return aoapprovalRemarks;
    }

    public void setAoapprovalRemarks(String aoapprovalRemarks) {
        this.aoapprovalRemarks = aoapprovalRemarks;
    }

    public String getAoapprovalDate() {
        return aoapprovalDate;
    }

    public void setAoapprovalDate(String aoapprovalDate) {
        this.aoapprovalDate = aoapprovalDate;
    }

    public String getHoaprovalby() {
        return hoaprovalby;
    }

    public void setHoaprovalby(String hoaprovalby) {
        this.hoaprovalby = hoaprovalby;
    }

    public String getHoapprovalRemarks() {
        return hoapprovalRemarks;
    }

    public void setHoapprovalRemarks(String hoapprovalRemarks) {
        this.hoapprovalRemarks = hoapprovalRemarks;
    }

    public String getHoaprovedDate() {
        return hoaprovedDate;
    }

    public void setHoaprovedDate(String hoaprovedDate) {
        this.hoaprovedDate = hoaprovedDate;
    }

    public String getRejestionDescription() {
        return rejestionDescription;
    }

    /**
     * Set independently of claimStatus; nothing here clears this description when the status
     * changes.
     */
    public void setRejestionDescription(String rejestionDescription) {
        this.rejestionDescription = rejestionDescription;
    }

    public String getLrNo() {
        return lrNo;
    }

    public void setLrNo(String lrNo) {
        this.lrNo = lrNo;
    }

    public String getLrDate() {
        return lrDate;
    }

    public void setLrDate(String lrDate) {
        this.lrDate = lrDate;
    }

    public String getTransporterName() {
        return transporterName;
    }

    public void setTransporterName(String transporterName) {
        this.transporterName = transporterName;
    }

    public String getNoOfCases() {
        return noOfCases;
    }

    /**
     * The count is stored as text, so "3" sorts after "10" when compared as strings; convert it
     * before ordering or summing.
     */
    public void setNoOfCases(String noOfCases) {
        this.noOfCases = noOfCases;
    }

    public String getMaterialReceiptDate() {
        return materialReceiptDate;
    }

    public void setMaterialReceiptDate(String materialReceiptDate) {
        this.materialReceiptDate = materialReceiptDate;
    }

    public String getSynchStatus() {
        return synchStatus;
    }

    /**
     * Overwrites the sync status with no check. Setting other fields does not touch it, so callers
     * that track unsynced edits must update it themselves.
     */
    public void setSynchStatus(String synchStatus) {
        this.synchStatus = synchStatus;
    }
}
