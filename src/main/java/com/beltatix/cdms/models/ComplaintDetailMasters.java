/*
 * Id and name pair that Gson fills from the JSON keys "Id" and "Name"; a key missing from the JSON
 * leaves its field at the empty default.
 */
package com.beltatix.cdms.models;

import com.google.gson.annotations.SerializedName;

public class ComplaintDetailMasters {

    @SerializedName("Id")
    String id = "";

    @SerializedName("Name")
    String name = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
