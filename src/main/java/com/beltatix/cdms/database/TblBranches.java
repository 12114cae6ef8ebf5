/*
 * Defines the branch table, one row per branch with its id, name, dealer code, dealer id and
 * location, along with create and drop SQL, column names and content URI.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblBranches {

    /**
     * BranchId and DealerId are stored as TEXT, unlike the integer _id, which AUTOINCREMENT never
     * reuses after a delete.
     */
    public static final String CREATE_TABLE = "CREATE TABLE TblBranches ( _id INTEGER PRIMARY KEY AUTOINCREMENT, BranchId TEXT , Name TEXT , DealerCode TEXT , DealerId TEXT , Location TEXT );";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS TblBranches";
    public static final String TABLE_NAME = "TblBranches";

    public static final String _ID = "_id";
    public static final String BRANCH_ID = "BranchId";
    public static final String NAME = "Name";
    public static final String DEALER_ID = "DealerId";
    public static final String DEALER_CODE = "DealerCode";
    public static final String LOCATION = "Location";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database"
            + "/" + TABLE_NAME);
}
