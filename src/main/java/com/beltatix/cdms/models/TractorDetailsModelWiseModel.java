/*
 * A model name paired with its sold count, the count held as a string starting at "0".
 */
package com.beltatix.cdms.models;

public class TractorDetailsModelWiseModel {

    String modelName = "";
    String tractorSold = "0";

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getTractorSold() {
        return tractorSold;
    }

    public void setTractorSold(String tractorSold) {
        this.tractorSold = tractorSold;
    }
}
