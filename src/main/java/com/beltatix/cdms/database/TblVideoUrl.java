/*
 * Defines the SQLite table that links language and model numbers to video and PDF URLs, with its
 * content URI and its CREATE and DROP statements.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblVideoUrl {
    public static final String TABLE_NAME = "TblVideoUrl";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database/" + TABLE_NAME);

    public static final String _ID = "_id";
    public static final String LANGUAGE_ID = "LanguageId";
    public static final String PDF_URL = "Pdf_Url";
    public static final String DESCRIPTION = "Description";
    public static final String MODEL_NO = "Model_No";
    public static final String VIDEO_URL = "Video_Url";

    /**
     * LanguageId and Model_No are INTEGER, so lookups should pass numbers. Both URLs and the
     * description are TEXT.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
            " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            LANGUAGE_ID + " INTEGER , " +
            PDF_URL + " TEXT , " +
            DESCRIPTION + " TEXT , " +
            MODEL_NO + " INTEGER , " +
            VIDEO_URL + " TEXT )";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
