/*
 * Holds the SQL to create and drop a table of accessory amounts, targets and dealer fields, along
 * with its column names and content URI. The name strings must match the column names inside
 * CREATE_TABLE exactly, because a mismatch only shows up as a SQL error at query time.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblAccessoryDetails {

    /**
     * Amount and target columns are TEXT, so SQL comparisons and ORDER BY on them compare strings,
     * where '9' sorts after '10'. IsSales defaults to 1 and SyncStatus to 0 when an insert leaves
     * them out.
     */
    public static final String CREATE_TABLE = "CREATE TABLE TblAccessoryDetails ( _id INTEGER PRIMARY KEY AUTOINCREMENT, ActualAmt TEXT , BranchId TEXT , Branchcode TEXT , Location TEXT , Target TEXT , Intervals TEXT , year INTEGER ,DEALER_ID TEXT , DealershipName TEXT ,DealerCode TEXT , FILTER_TYPE TEXT , DEALER_TARGET TEXT , IsSales INTEGER DEFAULT 1, SyncStatus INTEGER DEFAULT 0);";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS TblAccessoryDetails";

    public static final String TABLE_NAME = "TblAccessoryDetails";

    public static final String _ID = "_id";
    public static final String BRANCH_ID = "BranchId";
    public static final String BRANCH_CODE = "Branchcode";
    public static final String LOCATION = "Location";
    public static final String TARGET = "Target";
    public static final String ACTUAL_AMOUNT = "ActualAmt";
    public static final String YEAR = "year";
    public static final String DEALERSHIP_NAME = "DealershipName";
    public static final String DEALERSHIP_CODE = "DealerCode";
    public static final String FILTER_TYPE = "FILTER_TYPE";
    public static final String DEALER_TARGET = "DEALER_TARGET";

    public static final String INTERVALS = "Intervals";

    public static final String IS_SALES = "IsSales";
    public static final String SYNC_STATUS = "SyncStatus";
    public static final String DEALER_ID = "DEALER_ID";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database"
            + "/" + TABLE_NAME);
}
