/*
 * Schema constants for a lookup table pairing an HSN code with a GST value, with create and drop
 * statements and its content URI.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblHSNCodeAndGst {
    public static final String TABLE_NAME = "TblHSNCodeAndGst";

    public static final String _ID = "_id";
    public static final String HSN_CODE = "HSNCode";
    public static final String GST = "GST";

    /**
     * HSN_CODE is TEXT, so a code keeps its characters exactly as given, leading zeros included.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "
            + TABLE_NAME + " ( "
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT"
            + " , " + HSN_CODE + " TEXT , "
            + GST + " INTEGER"
            + ");";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + "com.beltatix.cdms.database" + "/" + TABLE_NAME);
}
