/*
 * Holds the column names, DDL and content URI for the SQLite table TblModels, which pairs a
 * ModelId with a Name.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblModels {

    public static final String TABLE_NAME = "TblModels";

    public static final String _ID = "_id";

    /**
     * ModelId is stored as TEXT, so ordering by it is lexical and '10' sorts before '9'. This
     * table has no sync-status column.
     */
    public static final String MODEL_ID = "ModelId";

    public static final String NAME = "Name";

    /**
     * CREATE TABLE QUERY
     */

    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + MODEL_ID + " TEXT , "
            + NAME + " TEXT "
            + ");";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database/" + TABLE_NAME);
}
