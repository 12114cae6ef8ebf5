/*
 * Holds one market recovery row in transit, with an id, a trimmed name and location, a balance
 * kept as text and an advance kept as a double.
 */
package com.beltatix.cdms.models;

public class MarketRecoveryIntermediateModel {
    private String id;
    private String name;
    private String location = "";
    private String strBalance;
    private double doubleAdvance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStrBalance() {
        return strBalance;
    }

    public void setStrBalance(String strBalance) {
        this.strBalance = strBalance;
    }

    public String getName() {
        return name;
    }

    /**
     * Both setName and setLocation trim before storing, so passing null throws
     * NullPointerException; name stays null until set, while location starts as an empty string.
     */
    public void setName(String name) {
        this.name = name.trim();
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location.trim();
    }

    public double getDoubleAdvance() {
        return doubleAdvance;
    }

    public void setDoubleAdvance(double doubleAdvance) {
        this.doubleAdvance = doubleAdvance;
    }
}
