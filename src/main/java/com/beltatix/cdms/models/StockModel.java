/*
 * Holds one stock line for a part as a plain mutable bean: part identity, bin placement, quantity
 * and several price and tax figures. Each field is read and written through a matching getter and
 * setter, with no checks or conversion. The class implements Serializable, and every field is a
 * serializable type, so instances can pass whole through Java serialization.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class StockModel implements Serializable {
    /**
     * Package-private fields with no initialisers: the int fields start at 0, and every String and
     * Double field starts as null until its setter runs.
     */
    int SNo;
    String PartNumber;
    String PartDescription;
    String SupplierGroup;
    /**
     * Quantity is kept as text while the value beside it is a Double, so callers doing arithmetic
     * must parse it themselves.
     */
    String StockQuantity;
    /**
     * Boxed Double: the getter can return null, and unboxing that into a double throws
     * NullPointerException.
     */
    Double TotalStockValue;
    String BinLocation;
    String BinNo;
   Double RevisedNDP;
   String HSNCode;
    Double TAX;
    /**
     * GST is a whole-number int, unlike TAX, which is a nullable Double.
     */
    int GST;
    Double NDP;
    String Total;
    String partCount;

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getPartCount() {
        return partCount;
    }

    public void setPartCount(String partCount) {
        this.partCount = partCount;
    }

    public int getSNo() {
        return SNo;
    }

    public void setSNo(int SNo) {
        this.SNo = SNo;
    }

    public String getPartNumber() {
        return PartNumber;
    }

    public void setPartNumber(String partNumber) {
        PartNumber = partNumber;
    }

    public String getPartDescription() {
        return PartDescription;
    }

    public void setPartDescription(String partDescription) {
        PartDescription = partDescription;
    }

    public String getSupplierGroup() {
        return SupplierGroup;
    }

    public void setSupplierGroup(String supplierGroup) {
        SupplierGroup = supplierGroup;
    }

    public String getStockQuantity() {
        return StockQuantity;
    }

    public void setStockQuantity(String stockQuantity) {
        StockQuantity = stockQuantity;
    }

    public Double getTotalStockValue() {
        return TotalStockValue;
    }

    public void setTotalStockValue(Double totalStockValue) {
        TotalStockValue = totalStockValue;
    }

    public String getBinLocation() {
        return BinLocation;
    }

    public void setBinLocation(String binLocation) {
        BinLocation = binLocation;
    }

    public String getBinNo() {
        return BinNo;
    }

    public void setBinNo(String binNo) {
        BinNo = binNo;
    }

    public Double getRevisedNDP() {
        return RevisedNDP;
    }

    public void setRevisedNDP(Double revisedNDP) {
        RevisedNDP = revisedNDP;
    }

    public String getHSNCode() {
        return HSNCode;
    }

    public void setHSNCode(String HSNCode) {
        this.HSNCode = HSNCode;
    }

    public Double getTAX() {
        return TAX;
    }

    public void setTAX(Double TAX) {
        this.TAX = TAX;
    }

    public int getGST() {
        return GST;
    }

    public void setGST(int GST) {
        this.GST = GST;
    }

    public Double getNDP() {
        return NDP;
    }

    public void setNDP(Double NDP) {
        this.NDP = NDP;
    }
}
