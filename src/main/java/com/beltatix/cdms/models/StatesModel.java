/*
 * Holds a state's id and name with the list of its DistrictModel entries.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;
import java.util.List;

public class StatesModel implements Serializable {

    private String StateId = "";
    private String StateName = "";

    /**
     * Null until setDistrictModelList is called. The setter stores and the getter returns the same
     * list reference, so changes made to that list are visible through this object.
     */
    private List<DistrictModel> districtModelList;

    public String getStateId() {
        return StateId;
    }

    public void setStateId(String stateId) {
        StateId = stateId;
    }

    public String getStateName() {
        return StateName;
    }

    public void setStateName(String stateName) {
        StateName = stateName;
    }

    public List<DistrictModel> getDistrictModelList() {
        return districtModelList;
    }

    public void setDistrictModelList(List<DistrictModel> districtModelList) {
        this.districtModelList = districtModelList;
    }
}
