/*
 * Holds one snapshot of dashboard figures as a mutable bean: category labels with actual, target
 * and percentage text, hot, warm and cold enquiry counts, billing and delivery amounts, jc
 * figures, inventory, outstanding and recovery values. Every field is filled and read through
 * plain get/set pairs. No method computes, parses or cross-checks any value, so totals,
 * percentages and achieved flags are exactly what a caller last stored. Most amounts are strings
 * whose defaults differ between "", "0" and "0.0", and any code that parses them has to allow for
 * that.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

/**
 * Serializable lets a whole instance be written with Java object serialization; every field is a
 * primitive or a String, and both of those serialize as they are.
 */
public class DashboardModel implements Serializable {

    /**
     * Actual and target text for the three categories starts as an empty string, so an unset value
     * reads as "" rather than null. Integer.parseInt or Double.parseDouble on an unset one throws
     * NumberFormatException.
     */
    String firstCategoryActual = "";
    String secondCategoryActual = "";
    String thirdCategoryActual = "";
    String firstCategoryTarget = "";
    String secondCategoryTarget = "";
    String thirdCategoryTarget = "";

    /**
     * A single target value kept apart from the three per-category targets above; setting it never
     * changes them. The setCategoryTarget and getCategoryTarget pair read and write it under this
     * capitalised name.
     */
    String CategoryTarget = "";

    /**
     * The title and the three category labels are text defaulting to "", held separately from
     * their actual, target and percentage fields.
     */
    String title = "";
    String firstCategory = "";
    String secondCategory = "";
    String thirdCategory = "";
    /**
     * Percentages are stored as ready-made text, and nothing here derives them from the actual and
     * target fields. A caller that updates an actual must also set the matching percentage if the
     * two are to agree. The third one is reachable through two accessor pairs.
     */
    String firstCatPercentage = "";
    String secondCatPercentage = "";
    String thirdCatPercentage = "";
    /**
     * The field shares its name with the getter isFigureView(), so the bean property is
     * figureView, written through setFigureView; it starts false.
     */
    boolean isFigureView = false;

    /**
     * Nine int counters, one for each of hot, warm and cold enquiries under each of SaleMngr,
     * SaleMan and RCNM, all starting at 0. They are independent of the long hotActual, warmCount,
     * coldCount and totalEnquiry fields below, and setting one never updates the others.
     */
    int hotEnquiryBySaleMngr = 0;
    int warmEnquiryBySaleMngr = 0;
    int coldEnquiryBySaleMngr = 0;
    int hotEnquiryBySaleMan = 0;
    int warmEnquiryBySaleMan = 0;
    int coldEnquiryBySaleMan = 0;
    int hotEnquiryByRCNM = 0;
    int warmEnquiryByRCNM = 0;
    int coldEnquiryByRCNM = 0;

    /**
     * Only these six billing and delivery fields are private. Every other field has package
     * access, so any class in com.beltatix.cdms.models can change it without going through its
     * setter.
     */
    private String grossBilling = "";
    private String returnBilling = "";

    private String grossDeliveries = "";
    private String returnDeliveries = "";

    private String ISBilling = "";
    private String ISDeliveries = "";

    /**
     * The jc, xmOil retail and collection amounts default to the string "0", unlike the
     * empty-string defaults above. On a fresh instance these parse as numbers, but the category
     * fields do not.
     */
    String jcGeneralCheckupActual = "0";
    String jcAccidentalActual = "0";

    String jcGeneralCheckupTarget = "0";
    String jcAccidentalTarget = "0";

    String xmOilRetailAmount = "0";

    String collection = "0";

    /**
     * The achieved flags start false and are plain stored booleans; no comparison of the category
     * actual and target strings ever sets them.
     */
    boolean isFirstCatTargetAchieved = false;
    boolean isSecondCatTargetAchieved = false;
    boolean isThirdCatTargetAchieved = false;


    /**
     * These long counts are kept apart from the int enquiry counters. totalEnquiry is the sum of
     * hotActual, warmCount and coldCount only if a caller stores it that way: setting warmCount to
     * 5 and coldCount to 3 leaves totalEnquiry at its earlier value, which is 0 on a new instance.
     */
    long hotActual = 0;
    long hotTarget = 0;
    long coldCount = 0;
    long warmCount = 0;
    long totalEnquiry = 0;

    /**
     * The recovery tractor count is an int, but its balance is text defaulting to "", so an unset
     * balance reads as empty rather than as zero.
     */
    int mktRecoveryTractors = 0;
    String mktRecoveryBalance = "";

    /**
     * Inventory figures default to "", unlike the outstanding figures below, which default to
     * "0.0".
     */
    String tractorInventory = "";
    String accessoryInventory = "";
    String implementsInventory = "";
    String sparesInventory = "";
    String xmOilInventory = "";

    /**
     * Current and previous outstanding amounts all default to "0.0", so a fresh instance can be
     * shown or parsed as zero without a null or empty check.
     */
    String sparesOutstanding = "0.0";
    String implementsOutstanding = "0.0";
    String accessoryOutstanding = "0.0";
    String xmOilOutstanding = "0.0";
    String tractorOutstanding = "0.0";

    String tractorPrevOutstanding = "0.0";
    String sparePrevOutstanding = "0.0";

    public String getISBilling() {
        return ISBilling;
    }

    /**
     * Setters here store the argument as given, with no trimming, validation or null check. A null
     * passed in replaces a default such as "" or "0", and later reads return null.
     */
    public void setISBilling(String ISBilling) {
        this.ISBilling = ISBilling;
    }

    public String getISDeliveries() {
        return ISDeliveries;
    }

    public void setISDeliveries(String ISDeliveries) {
        this.ISDeliveries = ISDeliveries;
    }

    public String getJcGeneralCheckupActual() {
        return jcGeneralCheckupActual;
    }

    public void setJcGeneralCheckupActual(String jcGeneralCheckupActual) {
        this.jcGeneralCheckupActual = jcGeneralCheckupActual;
    }

    public String getJcAccidentalActual() {
        return jcAccidentalActual;
    }

    public void setJcAccidentalActual(String jcAccidentalActual) {
        this.jcAccidentalActual = jcAccidentalActual;
    }

    public String getJcGeneralCheckupTarget() {
        return jcGeneralCheckupTarget;
    }

    public void setJcGeneralCheckupTarget(String jcGeneralCheckupTarget) {
        this.jcGeneralCheckupTarget = jcGeneralCheckupTarget;
    }

    public String getJcAccidentalTarget() {
        return jcAccidentalTarget;
    }

    public void setJcAccidentalTarget(String jcAccidentalTarget) {
        this.jcAccidentalTarget = jcAccidentalTarget;
    }

    public String getGrossBilling() {
        return grossBilling;
    }

    public void setGrossBilling(String grossBilling) {
        this.grossBilling = grossBilling;
    }

    public String getReturnBilling() {
        return returnBilling;
    }

    public void setReturnBilling(String returnBilling) {
        this.returnBilling = returnBilling;
    }

    public String getGrossDeliveries() {
        return grossDeliveries;
    }

    public void setGrossDeliveries(String grossDeliveries) {
        this.grossDeliveries = grossDeliveries;
    }

    public String getReturnDeliveries() {
        return returnDeliveries;
    }

    public void setReturnDeliveries(String returnDeliveries) {
        this.returnDeliveries = returnDeliveries;
    }

    public String getXmOilRetailAmount() {
        return xmOilRetailAmount;
    }

    public void setXmOilRetailAmount(String xmOilRetailAmount) {
        this.xmOilRetailAmount = xmOilRetailAmount;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public int getHotEnquiryBySaleMngr() {
        return hotEnquiryBySaleMngr;
    }

    public void setHotEnquiryBySaleMngr(int hotEnquiryBySaleMngr) {
        this.hotEnquiryBySaleMngr = hotEnquiryBySaleMngr;
    }

    public int getWarmEnquiryBySaleMngr() {
        return warmEnquiryBySaleMngr;
    }

    public void setWarmEnquiryBySaleMngr(int warmEnquiryBySaleMngr) {
        this.warmEnquiryBySaleMngr = warmEnquiryBySaleMngr;
    }

    public int getColdEnquiryBySaleMngr() {
        return coldEnquiryBySaleMngr;
    }

    public void setColdEnquiryBySaleMngr(int coldEnquiryBySaleMngr) {
        this.coldEnquiryBySaleMngr = coldEnquiryBySaleMngr;
    }

    public int getHotEnquiryBySaleMan() {
        return hotEnquiryBySaleMan;
    }

    public void setHotEnquiryBySaleMan(int hotEnquiryBySaleMan) {
        this.hotEnquiryBySaleMan = hotEnquiryBySaleMan;
    }

    public int getWarmEnquiryBySaleMan() {
        return warmEnquiryBySaleMan;
    }

    public void setWarmEnquiryBySaleMan(int warmEnquiryBySaleMan) {
        this.warmEnquiryBySaleMan = warmEnquiryBySaleMan;
    }

    public int getColdEnquiryBySaleMan() {
        return coldEnquiryBySaleMan;
    }

    public void setColdEnquiryBySaleMan(int coldEnquiryBySaleMan) {
        this.coldEnquiryBySaleMan = coldEnquiryBySaleMan;
    }

    public int getHotEnquiryByRCNM() {
        return hotEnquiryByRCNM;
    }

    public void setHotEnquiryByRCNM(int hotEnquiryByRCNM) {
        this.hotEnquiryByRCNM = hotEnquiryByRCNM;
    }

    public int getWarmEnquiryByRCNM() {
        return warmEnquiryByRCNM;
    }

    public void setWarmEnquiryByRCNM(int warmEnquiryByRCNM) {
        this.warmEnquiryByRCNM = warmEnquiryByRCNM;
    }

    public int getColdEnquiryByRCNM() {
        return coldEnquiryByRCNM;
    }

    public void setColdEnquiryByRCNM(int coldEnquiryByRCNM) {
        this.coldEnquiryByRCNM = coldEnquiryByRCNM;
    }

    public boolean isFigureView() {
        return isFigureView;
    }

    public void setFigureView(boolean figureView) {
        isFigureView = figureView;
    }

    public String getSparesInventory() {
        return sparesInventory;
    }

    public void setSparesInventory(String sparesInventory) {
        this.sparesInventory = sparesInventory;
    }

    public String getXmOilInventory() {
        return xmOilInventory;
    }

    public void setXmOilInventory(String xmOilInventory) {
        this.xmOilInventory = xmOilInventory;
    }

    public String getTractorOutstanding() {
        return tractorOutstanding;
    }

    public void setTractorOutstanding(String tractorOutstanding) {
        this.tractorOutstanding = tractorOutstanding;
    }

    public String getTractorPrevOutstanding() {
        return tractorPrevOutstanding;
    }

    public void setTractorPrevOutstanding(String tractorPrevOutstanding) {
        this.tractorPrevOutstanding = tractorPrevOutstanding;
    }

    public String getSparePrevOutstanding() {
        return sparePrevOutstanding;
    }

    public void setSparePrevOutstanding(String sparePrevOutstanding) {
        this.sparePrevOutstanding = sparePrevOutstanding;
    }

    public String getSparesOutstanding() {
        return sparesOutstanding;
    }

    public void setSparesOutstanding(String sparesOutstanding) {
        this.sparesOutstanding = sparesOutstanding;
    }

    public String getImplementsOutstanding() {
        return implementsOutstanding;
    }

    public void setImplementsOutstanding(String implementsOutstanding) {
        this.implementsOutstanding = implementsOutstanding;
    }

    public String getAccessoryOutstanding() {
        return accessoryOutstanding;
    }

    public void setAccessoryOutstanding(String accessoryOutstanding) {
        this.accessoryOutstanding = accessoryOutstanding;
    }

    public String getXmOilOutstanding() {
        return xmOilOutstanding;
    }

    public void setXmOilOutstanding(String xmOilOutstanding) {
        this.xmOilOutstanding = xmOilOutstanding;
    }

    public String getTractorInventory() {
        return tractorInventory;
    }

    public void setTractorInventory(String tractorInventory) {
        this.tractorInventory = tractorInventory;
    }

    public String getAccessoryInventory() {
        return accessoryInventory;
    }

    public void setAccessoryInventory(String accessoryInventory) {
        this.accessoryInventory = accessoryInventory;
    }

    public String getImplementsInventory() {
        return implementsInventory;
    }

    public void setImplementsInventory(String implementsInventory) {
        this.implementsInventory = implementsInventory;
    }

    public int getMktRecoveryTractors() {
        return mktRecoveryTractors;
    }

    public void setMktRecoveryTractors(int mktRecoveryTractors) {
        this.mktRecoveryTractors = mktRecoveryTractors;
    }

    public String getMktRecoveryBalance() {
        return mktRecoveryBalance;
    }

    public void setMktRecoveryBalance(String mktRecoveryBalance) {
        this.mktRecoveryBalance = mktRecoveryBalance;
    }

    /**
     * Despite the extra letter, this pair reads and writes the same thirdCatPercentage field as
     * getThirdCatPercentage and setThirdCatPercentage, so a value set through either pair is
     * returned by both getters.
     */
    public String getThirddCatPercentage() {
        return thirdCatPercentage;
    }

    public void setThirddCatPercentage(String thirddCatPercentage) {
        this.thirdCatPercentage = thirddCatPercentage;
    }

    public String getFirstCategoryTarget() {
        return firstCategoryTarget;
    }

    public void setFirstCategoryTarget(String firstCategoryTarget) {
        this.firstCategoryTarget = firstCategoryTarget;
    }

    public String getSecondCategoryTarget() {
        return secondCategoryTarget;
    }

    public void setSecondCategoryTarget(String secondCategoryTarget) {
        this.secondCategoryTarget = secondCategoryTarget;
    }

    public String getThirdCategoryTarget() {
        return thirdCategoryTarget;
    }

    public void setThirdCategoryTarget(String thirdCategoryTarget) {
        this.thirdCategoryTarget = thirdCategoryTarget;
    }

    public String getCategoryTarget() {
        return CategoryTarget;
    }

    public void setCategoryTarget(String categoryTarget) {
        CategoryTarget = categoryTarget;
    }

    public boolean isFirstCatTargetAchieved() {
        return isFirstCatTargetAchieved;
    }

    public void setFirstCatTargetAchieved(boolean firstCatTargetAchieved) {
        isFirstCatTargetAchieved = firstCatTargetAchieved;
    }

    public boolean isSecondCatTargetAchieved() {
        return isSecondCatTargetAchieved;
    }

    public void setSecondCatTargetAchieved(boolean secondCatTargetAchieved) {
        isSecondCatTargetAchieved = secondCatTargetAchieved;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstCategory() {
        return firstCategory;
    }

    public void setFirstCategory(String firstCategory) {
        this.firstCategory = firstCategory;
    }

    public String getSecondCategory() {
        return secondCategory;
    }

    public void setSecondCategory(String secondCategory) {
        this.secondCategory = secondCategory;
    }

    public String getFirstCategoryActual() {
        return firstCategoryActual;
    }

    public void setFirstCategoryActual(String firstCategoryActual) {
        this.firstCategoryActual = firstCategoryActual;
    }

    public String getSecondCategoryActual() {
        return secondCategoryActual;
    }

    public void setSecondCategoryActual(String secondCategoryActual) {
        this.secondCategoryActual = secondCategoryActual;
    }

    public String getFirstCatPercentage() {
        return firstCatPercentage;
    }

    public void setFirstCatPercentage(String firstCatPercentage) {
        this.firstCatPercentage = firstCatPercentage;
    }

    public String getSecondCatPercentage() {
        return secondCatPercentage;
    }

    public void setSecondCatPercentage(String secondCatPercentage) {
        this.secondCatPercentage = secondCatPercentage;
    }

    public String getThirdCategory() {
        return thirdCategory;
    }

    public void setThirdCategory(String thirdCategory) {
        this.thirdCategory = thirdCategory;
    }

    public String getThirdCategoryActual() {
        return thirdCategoryActual;
    }

    public void setThirdCategoryActual(String thirdCategoryActual) {
        this.thirdCategoryActual = thirdCategoryActual;
    }

    public String getThirdCatPercentage() {
        return thirdCatPercentage;
    }

    /**
     * This writes the same field as setThirddCatPercentage, so whichever of the two setters runs
     * last decides the stored value.
     */
    public void setThirdCatPercentage(String thirdCatPercentage) {
        this.thirdCatPercentage = thirdCatPercentage;
    }

    public boolean isThirdCatTargetAchieved() {
        return isThirdCatTargetAchieved;
    }

    public void setThirdCatTargetAchieved(boolean thirdCatTargetAchieved) {
        isThirdCatTargetAchieved = thirdCatTargetAchieved;
    }

    public long getHotActual() {
        return hotActual;
    }

    public void setHotActual(long hotActual) {
        this.hotActual = hotActual;
    }

    public long getHotTarget() {
        return hotTarget;
    }

    public void setHotTarget(long hotTarget) {
        this.hotTarget = hotTarget;
    }

    public long getColdCount() {
        return coldCount;
    }

    public void setColdCount(long coldCount) {
        this.coldCount = coldCount;
    }

    public long getWarmCount() {
        return warmCount;
    }

    public void setWarmCount(long warmCount) {
        this.warmCount = warmCount;
    }

    public long getTotalEnquiry() {
        return totalEnquiry;
    }

    public void setTotalEnquiry(long totalEnquiry) {
        this.totalEnquiry = totalEnquiry;
    }
}
