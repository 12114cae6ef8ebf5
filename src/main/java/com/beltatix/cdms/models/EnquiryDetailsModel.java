/*
 * Carries one row of enquiry and sales summary data for a branch or dealership: counts of hot,
 * warm, cold and closed enquiries, tractors sold and a target, plus branch, dealer and user
 * identifiers. Numbers are kept as strings that default to "0", so callers that add or compare
 * them must parse them first. Every field starts non-null. Only the dealership name, dealership
 * code and location setters alter their input, which they do by trimming it.
 */
package com.beltatix.cdms.models;

public class EnquiryDetailsModel {

    /**
     * The default is "0" rather than empty, so a row with no data still parses to zero with
     * Integer.parseInt. Any setter can replace it with an arbitrary string, including null.
     */
    private String hotEnquiryCount="0";
    private String coldEnquiryCount="0";
    private String warmEnquiryCount="0";
    private String closedEnquiryCount="0";

    private String branchID="";


    private String tractorSold="0";
    private String BranchCode="";
    private String Location="";
    private String Target="0";
    private String DealerID="";

    private String DealershipName="";
    private String DealershipCode="";

    /**
     * This is a plain int that defaults to 0. The class gives no meaning to its values and checks
     * none of them.
     */
    private int type=0;

    private String UserID="";
    private String Name="";

    public String getDealerID() {
        return DealerID;
    }

    public void setDealerID(String dealerID) {
        DealerID = dealerID;
    }

    public String getDealershipName() {
        return DealershipName;
    }

    public void setDealershipName(String dealershipName) {
        // trim is called on the argument, so null throws NullPointerException. The same holds for
        // setDealershipCode and setLocation.
        DealershipName = dealershipName.trim();
    }

    public String getDealershipCode() {
        return DealershipCode;
    }

    public void setDealershipCode(String dealershipCode) {
        DealershipCode = dealershipCode.trim();
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHotEnquiryCount() {
        return hotEnquiryCount;
    }

    public void setHotEnquiryCount(String hotEnquiryCount) {
        this.hotEnquiryCount = hotEnquiryCount;
    }

    public String getColdEnquiryCount() {
        return coldEnquiryCount;
    }

    public void setColdEnquiryCount(String coldEnquiryCount) {
        this.coldEnquiryCount = coldEnquiryCount;
    }

    public String getWarmEnquiryCount() {
        return warmEnquiryCount;
    }

    public void setWarmEnquiryCount(String warmEnquiryCount) {
        this.warmEnquiryCount = warmEnquiryCount;
    }

    public String getClosedEnquiryCount() {
        return closedEnquiryCount;
    }

    public void setClosedEnquiryCount(String closedEnquiryCount) {
        this.closedEnquiryCount = closedEnquiryCount;
    }

    public String getBranchID() {
        return branchID;
    }

    public void setBranchID(String branchID) {
        this.branchID = branchID;
    }

    public String getTractorSold() {
        return tractorSold;
    }

    public void setTractorSold(String tractorSold) {
        this.tractorSold = tractorSold;
    }

    public String getBranchCode() {
        return BranchCode;
    }

    public void setBranchCode(String branchCode) {
        BranchCode = branchCode;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location.trim();
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }
}
