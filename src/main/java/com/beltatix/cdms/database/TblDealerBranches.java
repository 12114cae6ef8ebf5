/*
 * Declares the schema of a local table of dealer branches as constants: a content URI, column
 * names, and CREATE and DROP statements built from those names.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblDealerBranches {

    public static final Uri BASE_CONTENT_URI = Uri

            .parse("content://com.beltatix.cdms.database/TblDealerBranches");
    public static final String TABLE_NAME = "TblDealerBranches";

    public static final String _ID = "_id";
    /**
     * BRANCH_ID is a plain INTEGER separate from the autoincrement _id, with no UNIQUE constraint,
     * so the same branch can be inserted twice; SyncStatus defaults to 0.
     */
    public static final String BRANCH_ID = "BRANCH_ID";
    public static final String BRANCH_NAME = "BRANCH_NAME";
    public static final String LOCATION = "LOCATION";
    public static final String BRANCH_CODE = "BRANCH_CODE";
    public static final String SYNC_STATUS = "SyncStatus";

    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
            + " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +

            BRANCH_ID + " INTEGER , " +
            BRANCH_NAME + " TEXT , " +
            LOCATION + " TEXT , " +
            BRANCH_CODE + " TEXT , " +
            SYNC_STATUS + " INTEGER DEFAULT 0" +
            ");";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
