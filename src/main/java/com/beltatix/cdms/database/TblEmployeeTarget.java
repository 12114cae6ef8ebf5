/*
 * Holds the SQLite schema for per-employee targets: column names, the create and drop statements,
 * and a content URI built from the authority string and TABLE_NAME, so readers and writers share
 * one spelling of each name.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblEmployeeTarget {
    public static final String TABLE_NAME = "TblEmployeeTarget";

    public static final String _ID = "_id";
    public static final String EMPLOYEE_ID = "EmployeeID";
    public static final String MATERIAL_CODE = "MaterialCode";
    public static final String TARGET_BILLING = "TargetBilling";
    public static final String TARGET_COLLECTION = "TargetCollection";
    public static final String TARGET_RETAIL = "TargetRetail";
    public static final String FILTER_TYPE = "FILTER_TYPE";

    /**
     * FILTER_TYPE is the second column in the table although it is declared last, so positional
     * cursor access follows this statement's order; every target column is TEXT, so numbers are
     * stored and read back as strings.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "
            + TABLE_NAME + " ( "
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + EMPLOYEE_ID + " TEXT , "
            + FILTER_TYPE + " TEXT, "
            + MATERIAL_CODE + " TEXT , "
            + TARGET_BILLING + " TEXT , "
            + TARGET_COLLECTION + " TEXT , "
            + TARGET_RETAIL + " TEXT );";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + "com.beltatix.cdms.database" + "/" + TABLE_NAME);

}
