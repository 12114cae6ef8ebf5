/*
 * Holds the column names, DDL and content URI for the SQLite table TblMarketRecoveryBranchDetails.
 * Its rows hold customer, model and balance fields plus a SyncStatus flag that defaults to 0.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblMarketRecoveryBranchDetails {
    public static final String TABLE_NAME = "TblMarketRecoveryBranchDetails";

    public static final String _ID = "_id";
    public static final String MODEL_NAME = "ModelName";
    /**
     * balance is DOUBLE, with REAL affinity, and sorts numerically. SERVICE_BALANCE is TEXT and
     * sorts lexically, so '100' comes before '99'.
     */
    public static final String BALANCE = "balance";
    public static final String AGE = "Age";
    public static final String BRANCH_ID = "branchId";
    public static final String COLOR = "color";
    public static final String CUSTOMER_ID = "customerId";
    public static final String MODEL_ID = "MODEL_ID";
    public static final String DELIVERY_DATE = "DELIVERY_DATE";
    public static final String CUSTOMER_NAME = "CUSTOMER_NAME";
    /**
     * dealerId is TEXT, so a dealer id inserted as a number is stored as text: 15 becomes '15'.
     */
    public static final String DEALER_ID = "dealerId";
    public static final String LOCATION = "location";
    public static final String SERVICE_BALANCE = "SERVICE_BALANCE";
    public static final String MOB = "MOBILE";
    public static final String ADDRESS = "ADDRESS";
    public static final String SYNC_STATUS = "SyncStatus";

    /**
     * The columns are listed in the same order as the constants above, so a SELECT * cursor's
     * column indexes follow that order, starting with _id at 0.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + MODEL_NAME + " TEXT, "
            + BALANCE + " DOUBLE, "
            + AGE + " INTEGER, "
            + BRANCH_ID + " TEXT, "
            + COLOR + " TEXT, "
            + CUSTOMER_ID + " TEXT, "
            + MODEL_ID + " TEXT, "
            + DELIVERY_DATE + " TEXT, "
            + CUSTOMER_NAME + " TEXT, "
            + DEALER_ID + " TEXT, "
            + LOCATION + " TEXT, "
            + SERVICE_BALANCE + " TEXT, "
            + MOB + " TEXT, "
            + ADDRESS + " TEXT, "
            + SYNC_STATUS + " INTEGER DEFAULT 0"
            + ");";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database/" + TABLE_NAME);

}
