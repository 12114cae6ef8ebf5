/*
 * Holds one dealer's monthly incentive and exchange payout figures: dealer id, branch code,
 * location and name, a month number and name, tractor collection, the fields t1 to t4 and tI1 to
 * tI4, and targets. All numeric fields use wrapper types and start null, while the four String
 * fields start empty. Nothing is computed here, so totals are stored exactly as given.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class IncentivesAndPayoutsModel implements Serializable {

    private String branchMaincode="";
    private String location="";
    private String dealerShipName="";
    /**
     * There are two payout fields, exchangePayouts here and exchangePayout further down. Each has
     * its own getter and setter, and writing one leaves the other unchanged.
     */
    private Double exchangePayouts;
    /**
     * The month is stored as a number here and monthName holds it separately as text. Neither
     * setter updates the other, so setMonth(3) leaves monthName as "".
     */
    private Integer month;
    private String monthName="";
    /**
     * These fields are Double or Integer and start null. Unboxing an unset value, as in double d =
     * getIncentivePerTractor(), throws NullPointerException, so check for null first.
     */
    private Double incentivePerTractor;


    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public Double getIncentivePerTractor() {
        return incentivePerTractor;
    }

    public void setIncentivePerTractor(Double incentivePerTractor) {
        this.incentivePerTractor = incentivePerTractor;
    }

    public Integer getDealerId() {
        return dealerId;
    }

    public void setDealerId(Integer dealerId) {
        this.dealerId = dealerId;
    }

    private Integer dealerId;


    public String getDealerShipName() {
        return dealerShipName;
    }

    public void setDealerShipName(String dealerShipName) {
        this.dealerShipName = dealerShipName;
    }

    public String getBranchMaincode() {
        return branchMaincode;
    }

    public void setBranchMaincode(String branchMaincode) {
        this.branchMaincode = branchMaincode;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Double getExchangePayouts() {
        return exchangePayouts;
    }

    public void setExchangePayouts(Double exchangePayouts) {
        this.exchangePayouts = exchangePayouts;
    }

    public Integer getMonth() {
        return month;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public Integer getTractorCollection() {
        return tractorCollection;
    }

    public void setTractorCollection(Integer tractorCollection) {
        this.tractorCollection = tractorCollection;
    }

    public Integer getT1() {
        return t1;
    }

    public void setT1(Integer t1) {
        this.t1 = t1;
    }

    public Integer getT2() {
        return t2;
    }

    public void setT2(Integer t2) {
        this.t2 = t2;
    }

    public Integer getT3() {
        return t3;
    }

    public void setT3(Integer t3) {
        this.t3 = t3;
    }

    public Integer getT4() {
        return t4;
    }

    public void setT4(Integer t4) {
        this.t4 = t4;
    }

    /**
     * totalIncentive is not derived from tI1 to tI4. With tI1 = 100.0 and tI2 = 50.0 set, this
     * still returns null until setTotalIncentive is called.
     */
    public Double getTotalIncentive() {
        return totalIncentive;
    }

    public void setTotalIncentive(Double totalIncentive) {
        this.totalIncentive = totalIncentive;
    }

    public Double getTI1() {
        return tI1;
    }

    public void setTI1(Double tI1) {
        this.tI1 = tI1;
    }

    public Double getTI2() {
        return tI2;
    }

    public void setTI2(Double tI2) {
        this.tI2 = tI2;
    }

    public Double getTI3() {
        return tI3;
    }

    public void setTI3(Double tI3) {
        this.tI3 = tI3;
    }

    public Double getTI4() {
        return tI4;
    }

    public void setTI4(Double tI4) {
        this.tI4 = tI4;
    }

    public Integer getMinimumExchange() {
        return minimumExchange;
    }

    public void setMinimumExchange(Integer minimumExchange) {
        this.minimumExchange = minimumExchange;
    }

    public Double getExchangePayout() {
        return exchangePayout;
    }

    public void setExchangePayout(Double exchangePayout) {
        this.exchangePayout = exchangePayout;
    }

    private Integer tractorCollection;
    private Integer t1;
    private Integer t2;
    private Integer t3;
    private Integer t4;
    private Double totalIncentive;
    private Double tI1;
    private Double tI2;
    private Double tI3;
    private Double tI4;
    /**
     * minimumExchange is an Integer and collectionTarget below is a Double. Both are stored as
     * given and are never compared against tractorCollection here.
     */
    private Integer minimumExchange;

    private Double exchangePayout;

    public Double getCollectionTarget() {
        return collectionTarget;
    }

    public void setCollectionTarget(Double collectionTarget) {
        this.collectionTarget = collectionTarget;
    }

    private Double collectionTarget;
}
