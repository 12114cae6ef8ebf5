/*
 * Holds the column names, DDL and content URI for the SQLite table TblModelDetail, which pairs a
 * model name with an integer MODEL_ID and a SyncStatus flag that defaults to 0.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblModelDetail {
    public static final String TABLE_NAME = "TblModelDetail";

    public static final String _ID = "_id";
    public static final String MODEL_NAME = "MODEL_NAME";
    /**
     * MODEL_ID is declared INTEGER here but TEXT, as ModelId, in TblModels. INTEGER affinity
     * stores the text '12' as the number 12.
     */
    public static final String MODEL_ID = "MODEL_ID";
    public static final String SYNC_STATUS = "SyncStatus";

    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + MODEL_NAME + " TEXT , "
            + MODEL_ID + " INTEGER , "
            + SYNC_STATUS + " INTEGER DEFAULT 0"
            + ");";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database/" + TABLE_NAME);
}
