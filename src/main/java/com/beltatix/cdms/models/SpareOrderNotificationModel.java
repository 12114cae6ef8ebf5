/*
 * Summarises one spare order for a notification: its number, date, type, value and items, all kept
 * as text that starts empty.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class SpareOrderNotificationModel implements Serializable {

    String OrderDate = "";
    /**
     * OrderValue and OrderItems are strings, so any numeric use needs parsing, which throws
     * NumberFormatException on the empty default.
     */
    String OrderValue = "";
    String OrderItems = "";
    String OrderType = "";
    String OrderNumber = "";

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        OrderType = orderType;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getOrderValue() {
        return OrderValue;
    }

    public void setOrderValue(String orderValue) {
        OrderValue = orderValue;
    }

    public String getOrderItems() {
        return OrderItems;
    }

    public void setOrderItems(String orderItems) {
        OrderItems = orderItems;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }
}
