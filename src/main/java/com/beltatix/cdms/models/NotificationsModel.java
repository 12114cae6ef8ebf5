/*
 * Holds one notification for display: a title, description, date, time and message as text, an
 * integer type, and an optional attached spare order.
 */
package com.beltatix.cdms.models;

public class NotificationsModel {


    /**
     * Unlike most models in this package, this class is not Serializable. All fields start unset:
     * type reads 0, and every string and orderNotification read null until set.
     */
    private  int type;
    private String Title;
    private String Description;
    private String Date;
    private String Time;
    private String Message;

    /**
     * Package-private, so same-package code can assign it without the setter.
     */
    SpareOrderNotificationModel orderNotification;

    public SpareOrderNotificationModel getOrderNotification() {
        return orderNotification;
    }

    public void setOrderNotification(SpareOrderNotificationModel orderNotification) {
        this.orderNotification = orderNotification;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
