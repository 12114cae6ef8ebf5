/*
 * A tractor model as a numeric id and a name, starting at 0 and an empty name.
 */
package com.beltatix.cdms.models;

public class TractorModel {

    int modelID = 0;
    String modelName = "";

    public int getModelID() {
        return modelID;
    }

    public void setModelID(int modelID) {
        this.modelID = modelID;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
}
