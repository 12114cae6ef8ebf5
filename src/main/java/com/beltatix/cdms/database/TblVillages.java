/*
 * Defines the SQLite table for villages: its content URI, a name and an id column, and its CREATE
 * and DROP statements.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblVillages {
    public static final String TABLE_NAME = "TblVillages";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database/" + TABLE_NAME);

    public static final String _ID = "_id";
    public static final String VILLAGE_NAME = "VILLAGE_NAME";
    /**
     * VILLAGE_ID is a separate TEXT column, distinct from the autoincrement _id row key.
     */
    public static final String VILLAGE_ID = "VILLAGE_ID";

    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
            " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            VILLAGE_NAME + " TEXT , " +
            VILLAGE_ID + " TEXT );";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
