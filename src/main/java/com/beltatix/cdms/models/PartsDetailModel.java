/*
 * Holds one part line of a claim: claim id, part number, description, quantity, amount, invoice
 * number and date, and identification and cause codes.
 */
package com.beltatix.cdms.models;

public class PartsDetailModel {

    /**
     * Has a setter but no getter, so this class lets the claim id be set but not read back.
     */
    long claimId = 0;
    String partNo = "";
    String description = "";
    int quantity = 0;
    /**
     * A double beside the int quantity. Nothing here ties the two together, so whether amount is
     * per unit or for the whole line is up to the caller.
     */
    double amount = 0;
    String invoiceNo = "";
    /**
     * Plain text in whatever format it was set.
     */
    String invoiceDate = "";
    String identificationCode = "";
    String causeCode = "";

    public void setClaimId(long claimId) {
        this.claimId = claimId;
    }

    public String getPartNo() {
        return partNo;
    }

    public void setPartNo(String partNo) {
        this.partNo = partNo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getIdentificationCode() {
        return identificationCode;
    }

    public void setIdentificationCode(String identificationCode) {
        this.identificationCode = identificationCode;
    }

    public String getCauseCode() {
        return causeCode;
    }

    public void setCauseCode(String causeCode) {
        this.causeCode = causeCode;
    }
}
