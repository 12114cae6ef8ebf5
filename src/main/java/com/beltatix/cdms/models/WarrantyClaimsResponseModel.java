/*
 * Maps one warranty claim record from JSON onto Java fields through Gson, which matches each
 * snake_case key named in @SerializedName to the camelCase field beneath it. Renaming a field
 * therefore leaves parsing intact, but changing an annotation value breaks the mapping for that
 * key. Fields are either fixed-type (String, or int for hours and quantity) or typed Object, whose
 * Java type depends on what the JSON held. Every field has a plain getter and setter, and toString
 * prints all of them under their JSON keys.
 */
package com.beltatix.cdms.models;

import com.google.gson.annotations.SerializedName;

public class WarrantyClaimsResponseModel{

    /**
     * Typed Object, so Gson fills it with whatever the JSON value is: a String for a JSON string,
     * a Double for any JSON number (so 12 arrives as 12.0), a Boolean, a Map or List for nested
     * JSON, or null. Callers must check the runtime type before casting.
     */
    @SerializedName("tax_amount")
    private Object taxAmount;

    @SerializedName("partial_rejection_tax_amount")
    private Object partialRejectionTaxAmount;

    /**
     * String fields take a JSON string as it is; Gson also accepts a JSON number or boolean here
     * and stores its text, and a missing key or JSON null leaves the field null.
     */
    @SerializedName("part_description")
    private String partDescription;

    @SerializedName("credit_note_to_mnm_date")
    private Object creditNoteToMnmDate;

    @SerializedName("partial_rejection_tax_invoice_no")
    private Object partialRejectionTaxInvoiceNo;

    /**
     * debit_amount and credit_amount are Object, so a numeric JSON amount reaches Java as a
     * Double; for example, 1500 becomes 1500.0, and printing it shows the decimal point.
     */
    @SerializedName("debit_amount")
    private Object debitAmount;

    /**
     * Note numbers are Object as well: a note number sent as a JSON number turns into a Double, so
     * 10000000 prints as 1.0E7 rather than its digits, while one sent as a JSON string keeps its
     * text.
     */
    @SerializedName("credit_note_no")
    private Object creditNoteNo;

    @SerializedName("dealer_code")
    private String dealerCode;

    @SerializedName("claim_no")
    private String claimNo;

    @SerializedName("complaint_code")
    private String complaintCode;

    /**
     * complaint_date and claim_date are Strings holding the date text as sent; no date parsing
     * happens in this class.
     */
    @SerializedName("complaint_date")
    private String complaintDate;

    /**
     * As with the other Object fields, a JSON null or a missing key leaves the rejection fields
     * null, so code reading rejection details must null-check them before use.
     */
    @SerializedName("rejection_code")
    private Object rejectionCode;

    @SerializedName("model")
    private String model;

    /**
     * tax_invoice_no is a String, whereas partial_rejection_tax_invoice_no and its date are
     * Object, so values of the same kind may arrive as different Java types depending on which
     * field holds them.
     */
    @SerializedName("tax_invoice_no")
    private String taxInvoiceNo;

    /**
     * taxable_amount and total_amount are Strings while tax_amount is Object, so the amounts of
     * one claim may come back as different Java types and need separate parsing before they can be
     * summed.
     */
    @SerializedName("taxable_amount")
    private String taxableAmount;

    @SerializedName("rejection_details")
    private Object rejectionDetails;

    /**
     * hours and quantity are primitive ints: a missing key or JSON null leaves 0, so a zero cannot
     * be told apart from an absent value, and a JSON value that is not a whole number makes Gson
     * throw while parsing.
     */
    @SerializedName("hours")
    private int hours;

    @SerializedName("quantity")
    private int quantity;

    @SerializedName("partial_rejection_taxable_amount")
    private Object partialRejectionTaxableAmount;

    /**
     * claim_status is free text; no set of allowed statuses is defined here.
     */
    @SerializedName("claim_status")
    private String claimStatus;

    @SerializedName("credit_amount")
    private Object creditAmount;

    @SerializedName("partial_rejection_tax_invoice_date")
    private Object partialRejectionTaxInvoiceDate;

    @SerializedName("debit_note_no")
    private Object debitNoteNo;

    @SerializedName("part_no")
    private String partNo;

    @SerializedName("application")
    private String application;

    @SerializedName("total_amount")
    private String totalAmount;

    @SerializedName("debit_note_date")
    private Object debitNoteDate;

    @SerializedName("partial_rejection_total_amount")
    private Object partialRejectionTotalAmount;

    @SerializedName("credit_note_date")
    private Object creditNoteDate;

    @SerializedName("location")
    private String location;

    @SerializedName("credit_note_to_mnm_no")
    private Object creditNoteToMnmNo;

    @SerializedName("claim_date")
    private String claimDate;




    /**
     * Setters assign directly, with no validation or conversion; the Object setters accept any
     * value, so a getter may return a type other than the ones Gson would produce.
     */
    public void setTaxAmount(Object taxAmount){
        this.taxAmount = taxAmount;
    }

    public Object getTaxAmount(){
        return taxAmount;
    }

    public void setPartialRejectionTaxAmount(Object partialRejectionTaxAmount){
        this.partialRejectionTaxAmount = partialRejectionTaxAmount;
    }

    public Object getPartialRejectionTaxAmount(){
        return partialRejectionTaxAmount;
    }

    public void setPartDescription(String partDescription){
        this.partDescription = partDescription;
    }

    public String getPartDescription(){
        return partDescription;
    }

    public void setCreditNoteToMnmDate(Object creditNoteToMnmDate){
        this.creditNoteToMnmDate = creditNoteToMnmDate;
    }

    public Object getCreditNoteToMnmDate(){
        return creditNoteToMnmDate;
    }

    public void setPartialRejectionTaxInvoiceNo(Object partialRejectionTaxInvoiceNo){
        this.partialRejectionTaxInvoiceNo = partialRejectionTaxInvoiceNo;
    }

    public Object getPartialRejectionTaxInvoiceNo(){
        return partialRejectionTaxInvoiceNo;
    }

    public void setDebitAmount(Object debitAmount){
        this.debitAmount = debitAmount;
    }

    public Object getDebitAmount(){
        return debitAmount;
    }

    public void setCreditNoteNo(Object creditNoteNo){
        this.creditNoteNo = creditNoteNo;
    }

    public Object getCreditNoteNo(){
        return creditNoteNo;
    }

    public void setDealerCode(String dealerCode){
        this.dealerCode = dealerCode;
    }

    public String getDealerCode(){
        return dealerCode;
    }

    public void setClaimNo(String claimNo){
        this.claimNo = claimNo;
    }

    public String getClaimNo(){
        return claimNo;
    }

    public void setComplaintCode(String complaintCode){
        this.complaintCode = complaintCode;
    }

    public String getComplaintCode(){
        return complaintCode;
    }

    public void setComplaintDate(String complaintDate){
        this.complaintDate = complaintDate;
    }

    public String getComplaintDate(){
        return complaintDate;
    }

    public void setRejectionCode(Object rejectionCode){
        this.rejectionCode = rejectionCode;
    }

    public Object getRejectionCode(){
        return rejectionCode;
    }

    public void setModel(String model){
        this.model = model;
    }

    public String getModel(){
        return model;
    }

    public void setTaxInvoiceNo(String taxInvoiceNo){
        this.taxInvoiceNo = taxInvoiceNo;
    }

    public String getTaxInvoiceNo(){
        return taxInvoiceNo;
    }

    public void setTaxableAmount(String taxableAmount){
        this.taxableAmount = taxableAmount;
    }

    public String getTaxableAmount(){
        return taxableAmount;
    }

    public void setRejectionDetails(Object rejectionDetails){
        this.rejectionDetails = rejectionDetails;
    }

    public Object getRejectionDetails(){
        return rejectionDetails;
    }

    public void setHours(int hours){
        this.hours = hours;
    }

    public int getHours(){
        return hours;
    }

    public void setQuantity(int quantity){
        this.quantity = quantity;
    }

    public int getQuantity(){
        return quantity;
    }

    public void setPartialRejectionTaxableAmount(Object partialRejectionTaxableAmount){
        this.partialRejectionTaxableAmount = partialRejectionTaxableAmount;
    }

    public Object getPartialRejectionTaxableAmount(){
        return partialRejectionTaxableAmount;
    }

    public void setClaimStatus(String claimStatus){
        this.claimStatus = claimStatus;
    }

    public String getClaimStatus(){
        return claimStatus;
    }

    public void setCreditAmount(Object creditAmount){
        this.creditAmount = creditAmount;
    }

    public Object getCreditAmount(){
        return creditAmount;
    }

    public void setPartialRejectionTaxInvoiceDate(Object partialRejectionTaxInvoiceDate){
        this.partialRejectionTaxInvoiceDate = partialRejectionTaxInvoiceDate;
    }

    public Object getPartialRejectionTaxInvoiceDate(){
        return partialRejectionTaxInvoiceDate;
    }

    public void setDebitNoteNo(Object debitNoteNo){
        this.debitNoteNo = debitNoteNo;
    }

    public Object getDebitNoteNo(){
        return debitNoteNo;
    }

    public void setPartNo(String partNo){
        this.partNo = partNo;
    }

    public String getPartNo(){
        return partNo;
    }

    public void setApplication(String application){
        this.application = application;
    }

    public String getApplication(){
        return application;
    }

    public void setTotalAmount(String totalAmount){
        this.totalAmount = totalAmount;
    }

    public String getTotalAmount(){
        return totalAmount;
    }

    public void setDebitNoteDate(Object debitNoteDate){
        this.debitNoteDate = debitNoteDate;
    }

    public Object getDebitNoteDate(){
        return debitNoteDate;
    }

    public void setPartialRejectionTotalAmount(Object partialRejectionTotalAmount){
        this.partialRejectionTotalAmount = partialRejectionTotalAmount;
    }

    public Object getPartialRejectionTotalAmount(){
        return partialRejectionTotalAmount;
    }

    public void setCreditNoteDate(Object creditNoteDate){
        this.creditNoteDate = creditNoteDate;
    }

    public Object getCreditNoteDate(){
        return creditNoteDate;
    }

    public void setLocation(String location){
        this.location = location;
    }

    public String getLocation(){
        return location;
    }

    public void setCreditNoteToMnmNo(Object creditNoteToMnmNo){
        this.creditNoteToMnmNo = creditNoteToMnmNo;
    }

    public Object getCreditNoteToMnmNo(){
        return creditNoteToMnmNo;
    }

    public void setClaimDate(String claimDate){
        this.claimDate = claimDate;
    }

    public String getClaimDate(){
        return claimDate;
    }

    /**
     * Builds one line listing every field under its JSON key, in declaration order, each wrapped
     * in single quotes. Null fields print as null, an Object holding a Double prints like 12.0,
     * and ints print as numbers, for example hours = '0' when the key was absent.
     */
    @Override
    public String toString(){
        // Plain string concatenation over all 32 fields; a field added to the class is not printed
        // until it is also added here.
        return
                "WarrantyClaimsResponseModel{" +
                        "tax_amount = '" + taxAmount + '\'' +
                        ",partial_rejection_tax_amount = '" + partialRejectionTaxAmount + '\'' +
                        ",part_description = '" + partDescription + '\'' +
                        ",credit_note_to_mnm_date = '" + creditNoteToMnmDate + '\'' +
                        ",partial_rejection_tax_invoice_no = '" + partialRejectionTaxInvoiceNo + '\'' +
                        ",debit_amount = '" + debitAmount + '\'' +
                        ",credit_note_no = '" + creditNoteNo + '\'' +
                        ",dealer_code = '" + dealerCode + '\'' +
                        ",claim_no = '" + claimNo + '\'' +
                        ",complaint_code = '" + complaintCode + '\'' +
                        ",complaint_date = '" + complaintDate + '\'' +
                        ",rejection_code = '" + rejectionCode + '\'' +
                        ",model = '" + model + '\'' +
                        ",tax_invoice_no = '" + taxInvoiceNo + '\'' +
                        ",taxable_amount = '" + taxableAmount + '\'' +
                        ",rejection_details = '" + rejectionDetails + '\'' +
                        ",hours = '" + hours + '\'' +
                        ",quantity = '" + quantity + '\'' +
                        ",partial_rejection_taxable_amount = '" + partialRejectionTaxableAmount + '\'' +
                        ",claim_status = '" + claimStatus + '\'' +
                        ",credit_amount = '" + creditAmount + '\'' +
                        ",partial_rejection_tax_invoice_date = '" + partialRejectionTaxInvoiceDate + '\'' +
                        ",debit_note_no = '" + debitNoteNo + '\'' +
                        ",part_no = '" + partNo + '\'' +
                        ",application = '" + application + '\'' +
                        ",total_amount = '" + totalAmount + '\'' +
                        ",debit_note_date = '" + debitNoteDate + '\'' +
                        ",partial_rejection_total_amount = '" + partialRejectionTotalAmount + '\'' +
                        ",credit_note_date = '" + creditNoteDate + '\'' +
                        ",location = '" + location + '\'' +
                        ",credit_note_to_mnm_no = '" + creditNoteToMnmNo + '\'' +
                        ",claim_date = '" + claimDate + '\'' +
                        "}";
    }
}
