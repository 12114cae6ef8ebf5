/*
 * Schema constants for the implements table: actual and target amounts for a branch or dealer, the
 * interval and year they cover, and IsSales and SyncStatus columns, with create and drop
 * statements and the content URI.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblImplementsDetails {
    public static final String TABLE_NAME = "TblImplementsDetails";
    public static final String _ID = "_id";
    public static final String ACTUAL_AMOUNT = "ActualAmt";
    public static final String BRANCH_ID = "BranchId";
    /**
     * Stored as Branchcode; SQLite matches column names without regard to case, so BranchCode in a
     * query finds the same column.
     */
    public static final String BRANCH_CODE = "Branchcode";
    public static final String LOCATION = "Location";
    public static final String TARGET = "Target";
    public static final String INTERVALS = "Intervals";
    public static final String YEAR = "year";
    public static final String DEALER_ID = "dealerId";
    public static final String DEALERSHIP_CODE = "DealerCode";
    public static final String DEALERSHIP_NAME = "DealershipName";
    public static final String FILTER_TYPE = "FILTER_TYPE";
    public static final String DEALER_TARGET = "DEALER_TARGET";
    public static final String IS_SALES = "IsSales";
    public static final String SYNC_STATUS="SyncStatus";
    /**
     * An insert that omits them gets IsSales 1 and SyncStatus 0; YEAR is INTEGER while the amounts
     * and targets are TEXT and read back as strings, so they need parsing before any arithmetic.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "
            + TABLE_NAME + " ( "
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ACTUAL_AMOUNT + " TEXT , "
            + BRANCH_ID + " TEXT , "
            + BRANCH_CODE + " TEXT , "
            + LOCATION + " TEXT , "
            + TARGET + " TEXT , "
            + INTERVALS + " TEXT , "
            + YEAR + " INTEGER ,"
            + DEALER_ID + " TEXT , "
            + DEALERSHIP_CODE + " TEXT , "
            + DEALERSHIP_NAME + " TEXT , "
            + FILTER_TYPE + " TEXT , "
            + DEALER_TARGET + " TEXT , "
            + IS_SALES + " INTEGER DEFAULT 1, "
            +SYNC_STATUS + " INTEGER DEFAULT 0"+ ");";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + "com.beltatix.cdms.database" + "/" + TABLE_NAME);

}
