/*
 * Defines the SQLite table for tractor sales figures per sales manager, with its content URI,
 * column keys, and the CREATE and DROP statements built from them.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblTractorDetailsSalesManagerWise {

    public static final String TABLE_NAME = "TblTractorDetailsSalesManagerWise";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database/" + TABLE_NAME);

    public static final String _ID = "_id";
    public static final String USER_ID = "UserId";
    public static final String TRACTOR_SOLD = "TractorSold";
    public static final String BRANCH_ID = "BranchId";
    /**
     * Maps to "DealerCode", the same stored name that the other tractor tables reach through
     * DEALERSHIP_CODE.
     */
    public static final String DEALER_CODE = "DealerCode";
    public static final String LOCATION = "Location";
    public static final String TARGET = "Target";
    public static final String NAME = "Name";
    public static final String FILTER_TYPE = "FILTER_TYPE";
    public static final String SYNC_STATUS = "SyncStatus";

    /**
     * USER_ID, TRACTOR_SOLD and TARGET are TEXT here, so numeric comparisons on them need a cast;
     * SyncStatus defaults to 0.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
            " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            USER_ID + " TEXT , " +
            TRACTOR_SOLD + " TEXT , " +
            BRANCH_ID + " TEXT , " +
            DEALER_CODE + " TEXT , " +
            LOCATION + " TEXT , " +
            TARGET + " TEXT , " +
            NAME + " TEXT , " +
            FILTER_TYPE + " TEXT , " +
            SYNC_STATUS + " INTEGER DEFAULT 0);";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
