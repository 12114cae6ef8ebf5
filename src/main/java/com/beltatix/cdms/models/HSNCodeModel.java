/*
 * Holds one HSN code choice: its text, its numeric id, a GST value as an int, and a selection
 * flag, all mutable and serializable.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class HSNCodeModel implements Serializable {


    String hsnCode;
    int hsnCodeId;

    public int getHsnGST() {
        return hsnGST;
    }

    public void setHsnGST(int hsnGST) {
        this.hsnGST = hsnGST;
    }

    /**
     * This is declared after its accessors but is a normal int field. It starts at 0, as hsnCodeId
     * does, while hsnCode starts as null.
     */
    int hsnGST;



    boolean isSelected=false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
    public String getHsnCode() {
        return hsnCode;
    }

    public void setHsnCode(String hsnCode) {
        this.hsnCode = hsnCode;
    }

    public int getHsnCodeId() {
        return hsnCodeId;
    }

    public void setHsnCodeId(int hsnCodeId) {
        this.hsnCodeId = hsnCodeId;
    }
}
