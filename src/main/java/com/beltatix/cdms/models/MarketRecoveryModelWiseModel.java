/*
 * Serializable record of one customer's market recovery line. It holds customer details, model id
 * and name, age, balance and service balance, delivery date, colour, location, and the branch,
 * dealer, client and invoice ids. Every field is a String that starts empty.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class MarketRecoveryModelWiseModel implements Serializable {

    /**
     * customerId, modelID, branchId, dealerId, clientID and invoiceID have setters only, so this
     * class lets them be filled but not read back; serialization still carries them.
     */
    String customerId = "";
    String customerName = "";
    String mobile = "";
    String address = "";
    String modelID = "";
    String modelName = "";
    /**
     * Also a String, with no unit fixed by this class.
     */
    String age = "";
    /**
     * balance and serviceBalance are text, so any sum or comparison needs parsing first, and an
     * empty value is not the same as zero.
     */
    String balance = "";
    String serviceBalance = "";
    /**
     * Stays in whatever format it was set with.
     */
    String deliveryDate = "";
    String color = "";
    String location = "";
    String branchId = "";
    String dealerId = "";
    String clientID = "";
    String invoiceID = "";

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setModelID(String modelID) {
        this.modelID = modelID;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getServiceBalance() {
        return serviceBalance;
    }

    public void setServiceBalance(String serviceBalance) {
        this.serviceBalance = serviceBalance;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public void setInvoiceID(String invoiceID) {
        this.invoiceID = invoiceID;
    }
}
