/*
 * Schema constants for a small table holding, per employee id and role, the values under
 * TRACTOR_DELIVERY_IS and TRACTOR_BILLING_IS, with create and drop statements and the content URI.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblIntermediateISDetails {
    public static final String TABLE_NAME = "TblIntermediateISDetails";

    public static final String _ID = "_id";

    public static final String EMP_ID = "EMP_ID";
    public static final String EMP_ROLE = "EMP_ROLE";
    public static final String TRACTOR_DELIVERY_IS = "TRACTOR_DELIVERY_IS";
    public static final String TRACTOR_BILLING_IS = "TRACTOR_BILLING_IS";


    /**
     * All four data columns are TEXT with no default, so omitted values read back as null and
     * numbers come back as strings.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "
            + TABLE_NAME + " ( "
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + EMP_ID + " TEXT , "
            + EMP_ROLE + " TEXT , "
            + TRACTOR_DELIVERY_IS + " TEXT, "
            + TRACTOR_BILLING_IS + " TEXT "
            + " )";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + "com.beltatix.cdms.database" + "/" + TABLE_NAME);

}
