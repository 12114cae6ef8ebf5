/*
 * Represents one selectable village with a name, a numeric id and a selection flag that starts
 * false; accessors read and write each field without checks, and the class is Serializable.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class VillageModel implements Serializable {
    String villageName = "";
    long villageId = 0L;

    public String getVillageName() {
        return villageName;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    public long getVillageId() {
        return villageId;
    }

    public void setVillageId(long villageId) {
        this.villageId = villageId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    boolean isSelected = false;
}
