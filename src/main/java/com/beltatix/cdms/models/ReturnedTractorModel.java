/*
 * Describes one tractor in the sales-return flow. It holds the vehicle's identity (id, chassis and
 * engine numbers, colour, model), the customer and dealer details, and a status as both text and
 * code. It also keeps the return date, service manager remarks, return type, two flags and the
 * history of Remarks. Every field starts as "", 0, false or an empty list, so reads give no null
 * unless a setter was handed one. Serializable, together with its Remarks list, so the whole
 * record can be written out in one piece.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReturnedTractorModel implements Serializable {

    String vehID = "";
    String chassis_no = "";
    String engNo = "";
    String color = "";
    String modelName = "";
    String customerID = "";
    String customerName = "";
    String fatherName = "";
    String customerPhone = "";
    String village = "";
    String dealerID = "";
    String dealerName = "";
    String dealerLocation = "";
    String dealerCode = "";
    String status = "";
    /**
     * Numeric twin of status; the two are set independently and nothing here keeps them
     * consistent.
     */
    int statusCode = 0;
    /**
     * DateTimeFormatter declares RETURN_DATE_FORMAT (yyyy-MM-dd'T'HH:mm:ss) for this value. The
     * field itself stores the string unchecked, and formatDate on a value that does not match that
     * pattern gives "".
     */
    String salesReturnDate = "";
    String srvMgrRemarks = "";
    String returnType = "";
    /**
     * Both flags start false and change only through their setters.
     */
    boolean saleReturn = false;
    boolean reSubmitted = false;
    /**
     * Starts as an empty ArrayList, so a tractor with no history iterates as zero remarks.
     * getListRemarks hands out this same list object, so a caller that adds to it changes this
     * model too.
     */
    List<Remarks> listRemarks = new ArrayList<>();

    public String getVehID() {
        return vehID;
    }

    public void setVehID(String vehID) {
        this.vehID = vehID;
    }

    public String getChassis_no() {
        return chassis_no;
    }

    public void setChassis_no(String chassis_no) {
        this.chassis_no = chassis_no;
    }

    public void setEngNo(String engNo) {
        this.engNo = engNo;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public void setDealerID(String dealerID) {
        this.dealerID = dealerID;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public String getDealerLocation() {
        return dealerLocation;
    }

    public void setDealerLocation(String dealerLocation) {
        this.dealerLocation = dealerLocation;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getSalesReturnDate() {
        return salesReturnDate;
    }

    public void setSalesReturnDate(String salesReturnDate) {
        this.salesReturnDate = salesReturnDate;
    }

    public String getSrvMgrRemarks() {
        return srvMgrRemarks;
    }

    public void setSrvMgrRemarks(String srvMgrRemarks) {
        this.srvMgrRemarks = srvMgrRemarks;
    }

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public boolean isSaleReturn() {
        return saleReturn;
    }

    public void setSaleReturn(boolean saleReturn) {
        this.saleReturn = saleReturn;
    }

    public boolean isReSubmitted() {
        return reSubmitted;
    }

    public void setReSubmitted(boolean reSubmitted) {
        this.reSubmitted = reSubmitted;
    }

    public List<Remarks> getListRemarks() {
        return listRemarks;
    }

    /**
     * Stores the given reference itself. Passing null makes getListRemarks return null, so the
     * empty-list default is lost.
     */
    public void setListRemarks(List<Remarks> listRemarks) {
        this.listRemarks = listRemarks;
    }
}
