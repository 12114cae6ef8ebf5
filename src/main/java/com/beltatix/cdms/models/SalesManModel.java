/*
 * A salesperson: numeric user id, display name and branch id, starting at 0 and an empty name.
 */
package com.beltatix.cdms.models;

public class SalesManModel {

    int userID = 0;
    String name = "";
    int branchID = 0;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBranchID(int branchID) {
        this.branchID = branchID;
    }
}
