/*
 * Holds one labour line: a labour code, claim id, labour amount, and job card, defect and
 * identification ids, all mutable with no checks.
 */
package com.beltatix.cdms.models;

public class LabourModel {

    /**
     * The accessors are getLaboutCode and setLaboutCode, matching this field's name, and the value
     * starts empty.
     */
    String laboutCode="";

    public String getLaboutCode() {
        return laboutCode;
    }

    public void setLaboutCode(String laboutCode) {
        this.laboutCode = laboutCode;
    }

    long claimID=0;
    double labourAmount=0;
    /**
     * The three ids are strings that start empty, while claimID is a long that starts at 0. All of
     * them are set independently.
     */
    String jobCardId="",defectId="",identificationId="";

    public long getClaimID() {
        return claimID;
    }

    public void setClaimID(long claimID) {
        this.claimID = claimID;
    }

    public double getLabourAmount() {
        return labourAmount;
    }

    public void setLabourAmount(double labourAmount) {
        this.labourAmount = labourAmount;
    }

    public String getJobCardId() {
        return jobCardId;
    }

    public void setJobCardId(String jobCardId) {
        this.jobCardId = jobCardId;
    }

    public String getDefectId() {
        return defectId;
    }

    public void setDefectId(String defectId) {
        this.defectId = defectId;
    }

    public String getIdentificationId() {
        return identificationId;
    }

    public void setIdentificationId(String identificationId) {
        this.identificationId = identificationId;
    }
}
