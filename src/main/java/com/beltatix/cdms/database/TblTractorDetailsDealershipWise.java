/*
 * Defines the SQLite table for tractor sales figures grouped per dealership, with its content URI,
 * column keys, and the CREATE and DROP statements built from them.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblTractorDetailsDealershipWise {
    public static final String TABLE_NAME = "TblTractorDetailsDealershipWise";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database/" + TABLE_NAME);

    public static final String _ID = "_id";
    /**
     * Stored under "TRACTOR_SOLD", whereas TblTractorDetailsModelWise uses "TractorSold" for its
     * constant of the same name.
     */
    public static final String TRACTOR_SOLD = "TRACTOR_SOLD";
    public static final String BRANCH_ID = "BranchId";
    /**
     * DEALERSHIP_CODE maps to the column "DealerCode", so the constant name and the stored name
     * differ.
     */
    public static final String DEALERSHIP_CODE = "DealerCode";
    public static final String DEALERSHIP_NAME = "DealershipName";
    public static final String LOCATION = "Location";
    public static final String TARGET = "Target";
    public static final String DEALER_ID = "DealerID";
    public static final String UNIQUE_USER_ID = "UniqueUserID";
    /**
     * NAME maps to "UserName" and USER_TYPE maps to "Type", so use these constants rather than the
     * literal names.
     */
    public static final String NAME = "UserName";
    public static final String SALE_TYPE = "TractorSaleType";
    public static final String USER_TYPE = "Type";
    public static final String FILTER_TYPE = "FILTER_TYPE";
    public static final String DEALER_TARGET = "DEALER_TARGET";
    public static final String TRACTOR_GROSS = "TRACTOR_GROSS";
    public static final String TRACTOR_RETURN = "TRACTOR_RETURN";
    public static final String SYNC_STATUS = "SyncStatus";

    /**
     * Counts and targets such as TRACTOR_SOLD, TARGET, TRACTOR_GROSS and TRACTOR_RETURN are TEXT.
     * Only USER_TYPE and SyncStatus are INTEGER, and SyncStatus defaults to 0.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
            " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            TRACTOR_SOLD + " TEXT , " +
            BRANCH_ID + " TEXT , " +
            DEALERSHIP_CODE + " TEXT , " +
            DEALERSHIP_NAME + " TEXT , " +
            LOCATION + " TEXT , " +
            TARGET + " TEXT , " +
            DEALER_ID + " TEXT , " +
            UNIQUE_USER_ID + " TEXT , " +
            NAME + " TEXT , " +
            SALE_TYPE + " TEXT , " +
            USER_TYPE + " INTEGER , " +
            FILTER_TYPE + " TEXT , " +
            DEALER_TARGET + " TEXT , " +
            TRACTOR_GROSS + " TEXT , " +
            TRACTOR_RETURN + " TEXT , " +
            SYNC_STATUS + " INTEGER DEFAULT 0);";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
