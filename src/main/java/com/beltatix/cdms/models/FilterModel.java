/*
 * Pairs a display name with a long employee id, which stays 0 until set.
 */
package com.beltatix.cdms.models;

public class FilterModel {

    String name = "";
    long empId = 0;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getEmpId() {
        return empId;
    }

    public void setEmpId(long empId) {
        this.empId = empId;
    }
}
