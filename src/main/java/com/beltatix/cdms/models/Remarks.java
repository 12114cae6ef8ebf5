/*
 * One entry in a returned tractor's remark history: the remark text, a status name and numeric
 * code, who wrote it and in what role, and its date as text. It is Serializable, so a serialized
 * ReturnedTractorModel can carry its list of these remarks along with it.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class Remarks implements Serializable {

    String remarks = "";
    String status = "";
    String remarksBy = "";
    /**
     * The numeric code and the status text are set separately, and nothing here keeps the two in
     * step.
     */
    int statusCode = 0;
    String role = "";
    /**
     * The date is stored exactly as given; no date pattern is checked here.
     */
    String date = "";

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemarksBy() {
        return remarksBy;
    }

    public void setRemarksBy(String remarksBy) {
        this.remarksBy = remarksBy;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
