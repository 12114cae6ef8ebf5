/*
 * One row of a sales figures list: an id, name, location, state and zone, plus actual, target,
 * gross, return and one more count. All counts are held as strings starting at "0", so a row that
 * was never filled shows zero.
 */
package com.beltatix.cdms.models;

public class SalesItemModel {

    String id = "";
    String name = "";
    String location = "";
    /**
     * state and zone have getters but no setters. They stay "" unless code in this package assigns
     * the package-private fields directly.
     */
    String state = "";
    String zone = "";
    /**
     * Counts are text, not numbers, so any arithmetic means parsing them. The "0" defaults parse
     * cleanly, but an empty or non-numeric value set later makes Integer.parseInt throw.
     */
    String actual = "0";
    String target = "0";
    String grossCount = "0";
    String returnCount = "0";
    String isCount = "0";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getState() {
        return state;
    }

    public String getZone() {
        return zone;
    }

    public String getActual() {
        return actual;
    }

    public void setActual(String actual) {
        this.actual = actual;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getGrossCount() {
        return grossCount;
    }

    public void setGrossCount(String grossCount) {
        this.grossCount = grossCount;
    }

    public String getReturnCount() {
        return returnCount;
    }

    public void setReturnCount(String returnCount) {
        this.returnCount = returnCount;
    }

    public String getISCount() {
        return isCount;
    }

    public void setISCount(String isCount) {
        this.isCount = isCount;
    }
}
