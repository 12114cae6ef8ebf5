/*
 * Holds one employee record as plain mutable state: dealer code, location, name, role and mobile
 * as strings, a set of long ids, and two flags. Every field starts at a non-null default (empty
 * string, zero or false), so a new instance can be read before any setter runs. Nothing here
 * validates or links fields. Callers fill the object through setters and read it back through
 * getters, and because it implements Serializable it can pass through Java serialization.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class EmployeeModel implements Serializable {

    /**
     * This field is separate from EMPLOYEE_ID below, because getEmployeeId and getEMPLOYEE_ID read
     * different fields. Setting one leaves the other unchanged, so after setEmployeeId(42),
     * getEMPLOYEE_ID still returns 0.
     */
    private long EmployeeId;

    private String dealerCode="";
    private String LOCATION="";
    private String NAME="";
    private String ROLE="";
    private long EMPLOYEE_ID=0;
    private long ID_VP=0;
    private long ID_ZH=0;
    private long ID_SH=0;
    private long ID_AM=0;
    private long ID_TM=0;
    private long ID_ZSM=0;
    private long ID_SCCM=0;
    private long ID_CCM=0;
    private long ID_RH=0;

    private long ID_SRH=0;
    private long ID_CCH=0;

    private long ID_CM=0;
    private boolean isOthers=false;
    /**
     * The field is package-private, so classes in this package can read or write it directly
     * without going through setSelected.
     */
    boolean isSelected=false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public long getEmployeeId() {
        return EmployeeId;
    }

    public void setEmployeeId(long employeeId) {
        EmployeeId = employeeId;
    }

    public boolean isOthers() {
        return isOthers;
    }

    public void setOthers(boolean others) {
        isOthers = others;
    }

    private String Mobile="";

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public long getID_SRH() {
        return ID_SRH;
    }

    public void setID_SRH(long ID_SRH) {
        this.ID_SRH = ID_SRH;
    }

    public long getID_CCH() {
        return ID_CCH;
    }

    public void setID_CCH(long ID_CCH) {
        this.ID_CCH = ID_CCH;
    }

    public long getEMPLOYEE_ID() {
        return EMPLOYEE_ID;
    }

    public void setEMPLOYEE_ID(long EMPLOYEE_ID) {
        this.EMPLOYEE_ID = EMPLOYEE_ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        // The value is trimmed before it is stored. Because trim is called on the argument,
        // passing null throws NullPointerException.
        this.NAME = NAME.trim();
    }

    public String getROLE() {
        return ROLE;
    }

    public void setROLE(String ROLE) {
        this.ROLE = ROLE;
    }

    public String getLOCATION() {
        return LOCATION;
    }

    public void setLOCATION(String LOCATION) {
        // The value is trimmed as in setNAME, so " Zone 1 " is stored as "Zone 1", and null throws
        // NullPointerException.
        this.LOCATION = LOCATION.trim();
    }

    /**
     * These ids are primitive long fields exposed as Long. The getter autoboxes, so it never
     * returns null, and the matching setter unboxes, so passing null throws NullPointerException.
     * getID_SRH, getID_CCH and getID_CM use plain long instead.
     */
    public Long getID_VP() {
        return ID_VP;
    }

    public void setID_VP(Long ID_VP) {
        this.ID_VP = ID_VP;
    }

    public Long getID_ZH() {
        return ID_ZH;
    }

    public void setID_ZH(Long ID_ZH) {
        this.ID_ZH = ID_ZH;
    }

    public Long getID_SH() {
        return ID_SH;
    }

    public void setID_SH(Long ID_SH) {
        this.ID_SH = ID_SH;
    }

    public Long getID_AM() {
        return ID_AM;
    }

    public void setID_AM(Long ID_AM) {
        this.ID_AM = ID_AM;
    }

    public Long getID_TM() {
        return ID_TM;
    }

    public void setID_TM(Long ID_TM) {
        this.ID_TM = ID_TM;
    }

    public Long getID_ZSM() {
        return ID_ZSM;
    }

    public void setID_ZSM(Long ID_ZSM) {
        this.ID_ZSM = ID_ZSM;
    }

    public Long getID_SCCM() {
        return ID_SCCM;
    }

    public void setID_SCCM(Long ID_SCCM) {
        this.ID_SCCM = ID_SCCM;
    }

    public Long getID_CCM() {
        return ID_CCM;
    }

    public void setID_CCM(Long ID_CCM) {
        this.ID_CCM = ID_CCM;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public Long getID_RH() {
        return ID_RH;
    }

    public void setID_RH(Long ID_RH) {
        this.ID_RH = ID_RH;
    }

    public long getID_CM() {
        return ID_CM;
    }

    public void setID_CM(long ID_CM) {
        this.ID_CM = ID_CM;
    }
}
