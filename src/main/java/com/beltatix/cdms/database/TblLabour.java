/*
 * Holds the column names, DDL and content URI for the SQLite table TblLabour, whose rows carry a
 * claim_id alongside labour and defect fields.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblLabour {
    public static final String TABLE_NAME = "TblLabour";
    public static final String _ID = "_id";
    public static final String JOB_CARD_NUMBER = "JobCardId";
    public static final String LABOUR_ID = "LabourId";
    public static final String LABOUR_AMOUNT = "LabourAmount";
    public static final String DEFECT = "Defect_id";
    public static final String IDENTIFICATION = "Identification_Id";
    /**
     * In CREATE_TABLE below, STRING is not a SQLite type name and gets NUMERIC affinity, so text
     * that looks like a number, such as '0042', is stored as the integer 42. LabourAmount is
     * DOUBLE, which gets REAL affinity.
     */
    public static final String CLAIM_ID = "claim_id";


    /**
     * CREATE TABLE QUERY
     */

    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
            + CLAIM_ID + " LONG , "
            + JOB_CARD_NUMBER + " STRING , "
            + LABOUR_ID + " STRING , "
            + LABOUR_AMOUNT + " DOUBLE , "
            + DEFECT + " STRING , "
            + IDENTIFICATION + " STRING "
            + ");";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database/" + TABLE_NAME);
}
