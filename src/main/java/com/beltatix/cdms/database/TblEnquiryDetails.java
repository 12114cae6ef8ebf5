/*
 * Describes the SQLite table of enquiry counts for a branch or dealer: the column names, its
 * create and drop statements and the content URI derived from TABLE_NAME.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblEnquiryDetails {
    public static final String TABLE_NAME = "TblEnquiryDetails";

    public static final String _ID = "_id";
    public static final String HOT_COUNT = "HotEnquiryCount";
    public static final String COLD_COUNT = "ColdEnquiryCount";
    public static final String WARM_COUNT = "WarmEnquiryCount";
    public static final String CLOSED_COUNT = "ClosedEnquiryCount";
    public static final String TRACTOR_SOLD = "TractorSold";
    public static final String BRANCH_ID = "BranchId";
    public static final String BRANCH_CODE = "BranchCode";
    public static final String LOCATION = "Location";
    public static final String TARGET = "Target";
    public static final String NAME = "Name";
    public static final String USER_ID = "UserID";
    /**
     * Stored under the column name Type and created as INTEGER.
     */
    public static final String USER_TYPE = "Type";
    public static final String FILTER_TYPE = "FILTER_TYPE";
    public static final String DEALER_ID = "DEALER_ID";
    public static final String DEALERSHIP_NAME = "DEALERSHIP_NAME";
    public static final String DEALERSHIP_CODE = "DEALERSHIP_CODE";
    public static final String DEALER_TARGET = "DEALER_TARGET";
    /**
     * Created as INTEGER DEFAULT 0, so a row inserted without it reads back 0.
     */
    public static final String SYNC_STATUS="SyncStatus";
    /**
     * Only HOT_COUNT is numeric with a default of 0; the cold, warm and closed counts are TEXT
     * with no default, so an omitted count reads back null and SQL ordering on them is by string,
     * where "9" sorts after "10". There is no IF NOT EXISTS, so running this while the table
     * exists fails unless DROP_TABLE runs first.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "
            + TABLE_NAME + " ( "
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + HOT_COUNT + " LONG DEFAULT 0 , "
            + COLD_COUNT + " TEXT , "
            + WARM_COUNT + " TEXT , "
            + CLOSED_COUNT + " TEXT , "
            + TRACTOR_SOLD + " TEXT , "
            + BRANCH_ID + " TEXT , "
            + BRANCH_CODE + " TEXT , "
            + LOCATION + " TEXT , "
            + TARGET + " TEXT , "
            + NAME + " TEXT , "
            + USER_ID + " TEXT , "
            + USER_TYPE + " INTEGER , "
            + FILTER_TYPE + " TEXT , "
            + DEALER_ID + " TEXT , "
            + DEALERSHIP_NAME + " TEXT , "
            + DEALERSHIP_CODE + " TEXT , "
            + DEALER_TARGET + " TEXT , "
            +SYNC_STATUS + " INTEGER DEFAULT 0);";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + "com.beltatix.cdms.database" + "/" + TABLE_NAME);

}
