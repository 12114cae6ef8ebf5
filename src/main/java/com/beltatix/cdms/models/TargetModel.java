/*
 * Carries one material code with its billing, retail and collection targets, all as Strings behind
 * plain accessors, and is Serializable.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class TargetModel implements Serializable {
    /**
     * Fields start as an empty code and the text 0.0 for each target, so getters return non-null
     * values unless a setter stores null.
     */
    private String materialCode = "";
    private String targetBilling = "0.0";
    private String targetRetail = "0.0";
    private String targetCollection = "0.0";

    public String getMaterialCode() {
        return materialCode;
    }

    public void setMaterialCode(String materialCode) {
        this.materialCode = materialCode;
    }

    public String getTargetBilling() {
        return targetBilling;
    }

    public void setTargetBilling(String targetBilling) {
        this.targetBilling = targetBilling;
    }

    public String getTargetRetail() {
        return targetRetail;
    }

    public void setTargetRetail(String targetRetail) {
        this.targetRetail = targetRetail;
    }

    public String getTargetCollection() {
        return targetCollection;
    }

    public void setTargetCollection(String targetCollection) {
        this.targetCollection = targetCollection;
    }
}
