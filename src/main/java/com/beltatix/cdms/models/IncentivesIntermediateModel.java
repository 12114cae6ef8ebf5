/*
 * Holds one row of incentive figures: an id, a name, a location and three amounts, all kept as
 * Strings.
 */
package com.beltatix.cdms.models;

public class IncentivesIntermediateModel {

    String id = "";
    String name = "";
    String location = "";
    /**
     * The three amounts start as "0", not empty, so a value that is never set still reads as a
     * number.
     */
    String incentivePerCollectionValue = "0";
    String totalCurrentIncentivesValue = "0";
    /**
     * Only this amount has a setter, so the other two stay at "0" as far as this class's methods
     * go.
     */
    String totalExchangePayoutValue = "0";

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

    public String getIncentivePerCollectionValue() {
        return incentivePerCollectionValue;
    }

    public String getTotalCurrentIncentivesValue() {
        return totalCurrentIncentivesValue;
    }

    public String getTotalExchangePayoutValue() {
        return totalExchangePayoutValue;
    }

    public void setTotalExchangePayoutValue(String totalExchangePayoutValue) {
        this.totalExchangePayoutValue = totalExchangePayoutValue;
    }
}
