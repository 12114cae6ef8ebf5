/*
 * Defines the SQLite table for parts: its name, its content URI, its column keys, and CREATE and
 * DROP statements built from those same constants, so queries and the schema share one spelling.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblPartsAndDetail {

    public static final String TABLE_NAME = "TblPartsAndDetail";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database/" + TABLE_NAME);

    public static final String _ID = "_id";

    public static final String PART_NUMBER = "PartNumber";
    public static final String PART_DESCRIPTION = "PartDescription";
    public static final String MODEL_ID = "ModelId";

    /**
     * ModelId is declared with no type, so SQLite gives it no type affinity and stores each value
     * in whatever type it is inserted with.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
            + " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
            PART_NUMBER + " TEXT , " +
            PART_DESCRIPTION + " TEXT , " +
            MODEL_ID + ");";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

}
