/*
 * Pairs a dealership type's display text with its numeric id, which default to empty and 0.
 */
package com.beltatix.cdms.models;

public class DealershipType {

    String type = "";
    int typeID = 0;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTypeID() {
        return typeID;
    }

    public void setTypeID(int typeID) {
        this.typeID = typeID;
    }
}
