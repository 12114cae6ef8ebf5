/*
 * Serializable model entry with a numeric id, a name and a selection flag, which default to 0,
 * empty and false.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class ModelModel implements Serializable {

    int modelId = 0;
    String modelName = "";
    /**
     * Starts false and changes only through setSelected.
     */
    boolean isSelected = false;

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
