/*
 * Carries dealer ledger data as a mutable Serializable bean: dealer identity and address, document
 * number, date, text and description, claim number, debit, credit and transaction text, plus the
 * opening balance and totals. Values are only stored and returned through get/set pairs. Nothing
 * here computes a total or a balance from the debit and credit fields.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class DealerLedgerModel implements Serializable {
    /**
     * dealerId is the only numeric field and defaults to 0; every other value is a String.
     */
    private long dealerId;

    /**
     * Type and Code start as "". Every other String field starts null until set, so readers of
     * those fields need a null check.
     */
    private String Type = "";
    private String Code = "";
    private String claimNo;
    private String docText;
    private String docDate;
    private String dealershipName;

    public String getClaimNo() {
        return claimNo;
    }

    public void setClaimNo(String claimNo) {
        this.claimNo = claimNo;
    }

    public String getDocText() {
        return docText;
    }

    public void setDocText(String docText) {
        this.docText = docText;
    }

    public String getDocDate() {
        return docDate;
    }

    public void setDocDate(String docDate) {
        this.docDate = docDate;
    }

    public String getDocNo() {
        return docNo;
    }

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    /**
     * docNo and several later fields are declared after the methods that use them. Java allows
     * this, and the position has no effect on behaviour.
     */
    private String docNo;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public long getDealerId() {
        return dealerId;
    }

    public void setDealerId(long dealerId) {
        this.dealerId = dealerId;
    }

    public String getOpeningBalance() {
        return openingBalance;
    }

    public void setOpeningBalance(String openingBalance) {
        this.openingBalance = openingBalance;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalDebit() {
        return totalDebit;
    }

    public void setTotalDebit(String totalDebit) {
        this.totalDebit = totalDebit;
    }

    public String getTotalCredit() {
        return totalCredit;
    }

    public void setTotalCredit(String totalCredit) {
        this.totalCredit = totalCredit;
    }

    public String getSWSpares() {
        return SWSpares;
    }

    public void setSWSpares(String SWSpares) {
        this.SWSpares = SWSpares;
    }

    /**
     * The opening balance and the totals are kept as text exactly as set; no method sums Debit or
     * Credit into them.
     */
    private String openingBalance;
    private String totalAmount;
    private String totalDebit;
    private String totalCredit;
    private String SWSpares;

    public String getDealershipName() {
        return dealershipName;
    }

    public void setDealershipName(String dealershipName) {
        this.dealershipName = dealershipName;
    }

    public String getDealerAddress() {
        return dealerAddress;
    }

    public void setDealerAddress(String dealerAddress) {
        this.dealerAddress = dealerAddress;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    private String dealerAddress;
    private String dealerCode;
    private String Debit;

    public String getCredit() {
        return Credit;
    }

    public void setCredit(String credit) {
        Credit = credit;
    }

    private String Credit;

    public String getTrans() {
        return Trans;
    }

    public void setTrans(String trans) {
        Trans = trans;
    }

    private String Trans;

    public String getDocDesc() {
        return docDesc;
    }

    public void setDocDesc(String docDesc) {
        this.docDesc = docDesc;
    }

    private String docDesc;

    public String getDebit() {
        return Debit;
    }

    public void setDebit(String debit) {
        Debit = debit;
    }

}
