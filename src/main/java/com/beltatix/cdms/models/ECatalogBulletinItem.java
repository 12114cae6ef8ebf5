/*
 * Describes one bulletin record read from JSON by Gson, with each field bound to the capitalised
 * key named in its @SerializedName. The class has getters but no setters or constructors, so its
 * values arrive only through Gson filling the private fields. Dates are kept as the raw strings
 * from the JSON.
 */
package com.beltatix.cdms.models;

import com.google.gson.annotations.SerializedName;

public class ECatalogBulletinItem
{

    /**
     * bulletinID stays 0 when the key is missing from the JSON.
     */
    @SerializedName("BulletinID")
    private int bulletinID;

    /**
     * Fields typed Object take whatever Gson builds for the JSON value. A null stays null, a
     * string becomes a String, a number becomes a Double, and a nested object becomes a map.
     */
    @SerializedName("UpdatedBy")
    private Object updatedBy;

    @SerializedName("CreatedBy")
    private Object createdBy;

    @SerializedName("BulletinDate")
    private String bulletinDate;

    @SerializedName("Remarks")
    private String remarks;

    @SerializedName("FileName")
    private String fileName;

    @SerializedName("Model")
    private String model;

    @SerializedName("UpdatedOn")
    private Object updatedOn;

    @SerializedName("BulletinNo")
    private String bulletinNo;

    @SerializedName("ReasonForChange")
    private String reasonForChange;

    @SerializedName("CreatedOn")
    private String createdOn;

    @SerializedName("SessionID")
    private Object sessionID;

    public int getBulletinID(){
        return bulletinID;
    }

    public Object getUpdatedBy(){
        return updatedBy;
    }

    public Object getCreatedBy(){
        return createdBy;
    }

    public String getBulletinDate(){
        return bulletinDate;
    }

    public String getRemarks(){
        return remarks;
    }

    public String getFileName(){
        return fileName;
    }

    public String getModel(){
        return model;
    }

    public Object getUpdatedOn(){
        return updatedOn;
    }

    public String getBulletinNo(){
        return bulletinNo;
    }

    public String getReasonForChange(){
        return reasonForChange;
    }

    public String getCreatedOn(){
        return createdOn;
    }

    public Object getSessionID(){
        return sessionID;
    }
}
