/*
 * Holds one collection row as strings: a material code, a title and several amounts, read and
 * written through plain getters and setters. The amount fields default to "0" while code and title
 * default to empty, so an untouched row reads as zeros.
 */
package com.beltatix.cdms.models;

public class CollectionModel {

    String materialCode = "";
    String title = "";
    /**
     * Amounts are text, so callers must parse them before arithmetic and handle non-numeric input;
     * "0" is the unset default.
     */
    String dealerCollection = "0";
    String collectionBilling = "0";
    /**
     * Capitalised field; the accessors getDrCr and setDrCr read and write it.
     */
    String DrCr = "0";
    String outstanding = "0";
    String prevOutstanding = "0";

    public String getCollectionBilling() {
        return collectionBilling;
    }

    public void setCollectionBilling(String collectionBilling) {
        this.collectionBilling = collectionBilling;
    }

    public String getOutstanding() {
        return outstanding;
    }

    public void setOutstanding(String outstanding) {
        this.outstanding = outstanding;
    }

    public String getPrevOutstanding() {
        return prevOutstanding;
    }

    public void setPrevOutstanding(String prevOutstanding) {
        this.prevOutstanding = prevOutstanding;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMaterialCode() {
        return materialCode;
    }

    public void setMaterialCode(String materialCode) {
        this.materialCode = materialCode;
    }

    public String getDealerCollection() {
        return dealerCollection;
    }

    public void setDealerCollection(String dealerCollection) {
        this.dealerCollection = dealerCollection;
    }

    public String getDrCr() {
        return DrCr;
    }

    public void setDrCr(String drCr) {
        DrCr = drCr;
    }
}
