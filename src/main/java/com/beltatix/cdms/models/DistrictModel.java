/*
 * Pairs a district id with its name. Both are strings, left null by the explicit no-argument
 * constructor until their setters run.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class DistrictModel implements Serializable {
        private String DistrictId;

    public DistrictModel() {
    }

    public String getDistrictName() {
        return DistrictName;
    }

    public void setDistrictName(String districtName) {
        DistrictName = districtName;
    }

    public String getDistrictId() {
        return DistrictId;
    }

    public void setDistrictId(String districtId) {
        DistrictId = districtId;
    }

    private String DistrictName;

}
