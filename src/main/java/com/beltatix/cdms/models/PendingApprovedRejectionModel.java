/*
 * Represents one claim with its id, number, dates, dealer and tractor identifiers, failure
 * details, amount, status and links to signed documents. Simple accessors read or write each
 * field, and nothing checks or converts values. Identifiers and dates stay as text, while the id
 * is a long and the amount a double. The class is Serializable so rows can be passed whole.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class PendingApprovedRejectionModel implements Serializable {

    /**
     * claimId starts at 0 and amount at 0.0, so an unset numeric value cannot be told apart from a
     * real zero.
     */
    long claimId = 0;
    String modelNo = "";
    String claimNo = "";
    String ClaimDate = "";
    String dealerCode = "";
    String HOApprovedDate = "";
    String taxInvoiceNo = "";
    String typeOffailure = "";
    double amount;
    String failureHours = "";
    String tractorSno = "";
    /**
     * From here on the fields have no initialiser, so location, claimStatus and the three signed
     * URLs read null until set. The fields above read an empty string instead, so callers must
     * handle both cases.
     */
    String location;
    String claimStatus;
    String signedInvoiceUrl;
    String signedPartialUrl;
    String signedRejectedUrl;

    public double getAmount() {
        return amount;
    }

    /**
     * Stores the double as given; no rounding or range check is applied.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getClaimNo() {
        return claimNo;
    }

    public void setClaimNo(String claimNo) {
        this.claimNo = claimNo;
    }

    public String getFailureHours() {
        return failureHours;
    }

    public void setFailureHours(String failureHours) {
        this.failureHours = failureHours;
    }

    public String getModelNo() {
        return modelNo;
    }

    public void setModelNo(String modelNo) {
        this.modelNo = modelNo;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public String getTractorSno() {
        return tractorSno;
    }

    public void setTractorSno(String tractorSno) {
        this.tractorSno = tractorSno;
    }

    /**
     * Returns the primitive long, so an unset claim yields 0, never null.
     */
    public long getClaimId() {
        return claimId;
    }

    public void setClaimId(long claimId) {
        this.claimId = claimId;
    }

    public String getClaimDate() {
        return ClaimDate;
    }

    public void setClaimDate(String claimDate) {
        ClaimDate = claimDate;
    }

    public String getHOApprovedDate() {
        return HOApprovedDate;
    }

    public void setHOApprovedDate(String HOApprovedDate) {
        this.HOApprovedDate = HOApprovedDate;
    }

    public String getTaxInvoiceNo() {
        return taxInvoiceNo;
    }

    public void setTaxInvoiceNo(String taxInvoiceNo) {
        this.taxInvoiceNo = taxInvoiceNo;
    }

    public String getTypeOffailure() {
        return typeOffailure;
    }

    public void setTypeOffailure(String typeOffailure) {
        this.typeOffailure = typeOffailure;
    }

    public String getClaimStatus() {
        return claimStatus;
    }

    public void setClaimStatus(String claimStatus) {
        this.claimStatus = claimStatus;
    }

    public String getSignedInvoiceUrl() {
        return signedInvoiceUrl;
    }

    public void setSignedInvoiceUrl(String signedInvoiceUrl) {
        this.signedInvoiceUrl = signedInvoiceUrl;
    }

    public String getSignedPartialUrl() {
        return signedPartialUrl;
    }

    public void setSignedPartialUrl(String signedPartialUrl) {
        this.signedPartialUrl = signedPartialUrl;
    }

    public String getSignedRejectedUrl() {
        return signedRejectedUrl;
    }

    public void setSignedRejectedUrl(String signedRejectedUrl) {
        this.signedRejectedUrl = signedRejectedUrl;
    }
}
