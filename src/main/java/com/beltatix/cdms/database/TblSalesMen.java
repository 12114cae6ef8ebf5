/*
 * Defines the SQLite table for salesmen: its content URI, its column keys, and CREATE and DROP
 * statements built from those keys.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblSalesMen {

    public static final String TABLE_NAME = "TblSalesMen";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database/" + TABLE_NAME);

    public static final String _ID = "_id";
    public static final String NAME = "NAME";
    public static final String BRANCH_ID = "BRANCH_ID";
    /**
     * USER_ID points at the column actually named EMPLOYEE_ID, so code that uses USER_ID reads and
     * writes that column.
     */
    public static final String USER_ID = "EMPLOYEE_ID";
    public static final String SYNC_STATUS = "SyncStatus";

    /**
     * SyncStatus defaults to 0 when an insert leaves it out, and BRANCH_ID and EMPLOYEE_ID are
     * typed INTEGER.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            NAME + " TEXT, " +
            BRANCH_ID + " INTEGER, " +
            USER_ID + " INTEGER, " +
            SYNC_STATUS + " INTEGER DEFAULT 0);";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
