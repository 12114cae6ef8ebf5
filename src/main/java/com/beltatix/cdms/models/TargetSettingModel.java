/*
 * Holds one employee's monthly billing and retail targets for a branch, together with a name,
 * location and dealer code, as private String fields behind plain accessors. It does not implement
 * Serializable, and no field is initialised, so every getter returns null until its setter has
 * run.
 */
package com.beltatix.cdms.models;

public class TargetSettingModel {
    private String Employee_Id;
    private String BranchId;
    private String month;
    /**
     * Targets are stored as text exactly as given; no parsing or range check happens here.
     */
    private String billing_target;
    private String retail_target;
    private String Name;
    private String Location;

    public String getEmployee_Id() {
        return Employee_Id;
    }

    public void setEmployee_Id(String employee_Id) {
        Employee_Id = employee_Id;
    }

    public String getBranchId() {
        return BranchId;
    }

    public void setBranchId(String branchId) {
        BranchId = branchId;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getBilling_target() {
        return billing_target;
    }

    public void setBilling_target(String billing_target) {
        this.billing_target = billing_target;
    }

    public String getRetail_target() {
        return retail_target;
    }

    public void setRetail_target(String retail_target) {
        this.retail_target = retail_target;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getDealerCode() {
        return DealerCode;
    }

    public void setDealerCode(String dealerCode) {
        DealerCode = dealerCode;
    }

    /**
     * Declared after its accessors, which Java allows; it is a private field like the others and
     * starts as null.
     */
    private String DealerCode;
}
