/*
 * Holds the column names, DDL and content URI for the SQLite table TblLanguages, which pairs an
 * integer LanguageId with a Name.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblLanguages {
    public static final String TABLE_NAME = "TblLanguages";

    public static final String _ID = "_id";
    public static final String LANGUAGE_ID = "LanguageId";
    public static final String NAME = "Name";

    /**
     * LanguageId has no UNIQUE constraint, so inserting the same language twice creates duplicate
     * rows.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + LANGUAGE_ID + " INTEGER , "
            + NAME + " TEXT "
            + ")";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database/" + TABLE_NAME);
}
