/*
 * Gathers the details for one scanned tractor: part, engine and chassis numbers, manufacturing
 * year, colour, NDP, tax, model, customer name, location and phone, plus a list of
 * ServiceHistoryModel entries. All values are private fields with no initial value, so each getter
 * returns null until set. The class does not implement Serializable.
 */
package com.beltatix.cdms.models;

import java.util.ArrayList;

public class TractorScanModel {

    private String VehiclePartNo;
    private String EngineNo;
    private String MfgYear;
    private String ChasisNo;
    private String Color;
    /**
     * NDP and TaxAmount are text here, whereas StockModel keeps its NDP as a Double.
     */
    private String NDP;
    private String CustomerName;
    private String TaxAmount;
    private String TractorModel;
    private String CustomerLocation;
    private String CustomerPhone;

    /**
     * The setter stores the caller's list reference as it is, so later changes to that list are
     * seen through this getter too; the field starts as null, not as an empty list.
     */
    private ArrayList<ServiceHistoryModel> arrServiceHistory;

    public ArrayList<ServiceHistoryModel> getArrServiceHistory() {
        return arrServiceHistory;
    }

    public void setArrServiceHistory(ArrayList<ServiceHistoryModel> arrServiceHistory) {
        this.arrServiceHistory = arrServiceHistory;
    }

    public String getVehiclePartNo() {
        return VehiclePartNo;
    }

    public void setVehiclePartNo(String vehiclePartNo) {
        // Part number, engine number and customer location are trimmed on the way in and so must
        // not be null; the other string setters store their argument unchanged.
        VehiclePartNo = vehiclePartNo.trim();
    }

    public String getEngineNo() {
        return EngineNo;
    }

    public void setEngineNo(String engineNo) {
        EngineNo = engineNo.trim();
    }

    public String getMfgYear() {
        return MfgYear;
    }

    public void setMfgYear(String mfgYear) {
        MfgYear = mfgYear;
    }

    public String getChasisNo() {
        return ChasisNo;
    }

    public void setChasisNo(String chasisNo) {
        ChasisNo = chasisNo;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public String getNDP() {
        return NDP;
    }

    public void setNDP(String NDP) {
        this.NDP = NDP;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getTaxAmount() {
        return TaxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        TaxAmount = taxAmount;
    }

    public String getTractorModel() {
        return TractorModel;
    }

    public void setTractorModel(String tractorModel) {
        TractorModel = tractorModel;
    }

    public String getCustomerLocation() {
        return CustomerLocation;
    }

    public void setCustomerLocation(String customerLocation) {
        CustomerLocation = customerLocation.trim();
    }

    public String getCustomerPhone() {
        return CustomerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        CustomerPhone = customerPhone;
    }



}
