/*
 * Describes one past service job: service type and sub-type, job card number and id, job type,
 * date, hours and invoice details. All fields are private strings with no initialiser, so each
 * reads null until its setter runs. Each accessor pair only moves one value in or out. Hours and
 * the invoice amount stay as text, so callers must parse them if they need numbers. The class is
 * Serializable so a history entry can be passed whole.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class ServiceHistoryModel implements Serializable {

    private String ServiceType;
    private String ServiceSubType;
    private String JobcardNo;
    private String ServiceDate;
    private String ServiceHours;
    private String InvoiceNo;
    private String InvoiceDate;
    private String InvoiceAmount;
    /**
     * JobcardId and JobcardNo are two independent fields; setting one leaves the other unchanged.
     */
    private String JobcardId;
    private String JobType;



    public String getJobType() {
        return JobType;
    }

    public void setJobType(String jobType) {
        JobType = jobType;
    }

    public String getServiceType() {
        return ServiceType;
    }

    public void setServiceType(String serviceType) {
        ServiceType = serviceType;
    }

    public String getServiceSubType() {
        return ServiceSubType;
    }

    public void setServiceSubType(String serviceSubType) {
        ServiceSubType = serviceSubType;
    }

    public String getJobcardNo() {
        return JobcardNo;
    }

    public void setJobcardNo(String jobcardNo) {
        JobcardNo = jobcardNo;
    }

    public String getServiceDate() {
        return ServiceDate;
    }

    public void setServiceDate(String serviceDate) {
        ServiceDate = serviceDate;
    }

    public String getServiceHours() {
        return ServiceHours;
    }

    public void setServiceHours(String serviceHours) {
        ServiceHours = serviceHours;
    }

    public String getInvoiceNo() {
        return InvoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        InvoiceNo = invoiceNo;
    }

    public String getInvoiceDate() {
        return InvoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        InvoiceDate = invoiceDate;
    }

    public String getInvoiceAmount() {
        return InvoiceAmount;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        InvoiceAmount = invoiceAmount;
    }

    public String getJobcardId() {
        return JobcardId;
    }

    public void setJobcardId(String jobcardId) {
        JobcardId = jobcardId;
    }
}
