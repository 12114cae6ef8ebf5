/*
 * Defines a table of monthly figures for bar charts, where each row holds twelve actual and twelve
 * target values for a year, plus section type, sale type, dealer and filter type. It supplies
 * create and drop SQL, a name constant for each column and a content URI made from the package
 * authority and the table name.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblBarChartWiseDetails {
    /**
     * All month values are TEXT, so any SQL sum or ordering over them works on strings unless they
     * are cast. IsSales defaults to 1 and SyncStatus to 0 when an insert leaves them out.
     */
    public static final String CREATE_TABLE = "CREATE TABLE TblBarChartWiseDetails ( _id INTEGER PRIMARY KEY AUTOINCREMENT, year INTEGER, SECTION_TYPE TEXT , SALE_TYPE TEXT , DEALER_ID TEXT , ACT_JAN TEXT , ACT_FEB TEXT , ACT_MAR TEXT , ACT_APR TEXT , ACT_MAY TEXT , ACT_JUN TEXT , ACT_JUL TEXT , ACT_AUG TEXT , ACT_SEPT TEXT , ACT_OCT TEXT , ACT_NOV TEXT , ACT_DEC TEXT , TARGET_JAN TEXT , TARGET_FEB TEXT , TARGET_MAR TEXT , TARGET_APR TEXT , TARGET_MAY TEXT , TARGET_JUN TEXT , TARGET_JUL TEXT , TARGET_AUG TEXT , TARGET_SEPT TEXT , TARGET_OCT TEXT , TARGET_NOV TEXT , TARGET_DEC TEXT , FILTER_TYPE TEXT , IsSales INTEGER DEFAULT 1, SyncStatus INTEGER DEFAULT 0);";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS TblBarChartWiseDetails";

    public static final String TABLE_NAME = "TblBarChartWiseDetails";

    public static final String _ID = "_id";
    public static final String SECTION_TYPE = "SECTION_TYPE";
    public static final String SALE_TYPE = "SALE_TYPE";
    /**
     * The ACT_ and TARGET_ constants pair up by month suffix. September is spelled SEPT in both
     * sets, so a name built from three-letter month abbreviations, such as ACT_SEP, would not
     * match any column.
     */
    public static final String ACT_JAN = "ACT_JAN";
    public static final String ACT_FEB = "ACT_FEB";
    public static final String ACT_MAR = "ACT_MAR";
    public static final String ACT_APR = "ACT_APR";
    public static final String ACT_MAY = "ACT_MAY";
    public static final String ACT_JUN = "ACT_JUN";
    public static final String ACT_JUL = "ACT_JUL";
    public static final String ACT_AUG = "ACT_AUG";
    public static final String ACT_SEPT = "ACT_SEPT";
    public static final String ACT_OCT = "ACT_OCT";
    public static final String ACT_NOV = "ACT_NOV";
    public static final String ACT_DEC = "ACT_DEC";
    public static final String TARGET_JAN = "TARGET_JAN";
    public static final String TARGET_FEB = "TARGET_FEB";
    public static final String TARGET_MAR = "TARGET_MAR";
    public static final String TARGET_APR = "TARGET_APR";
    public static final String TARGET_MAY = "TARGET_MAY";
    public static final String TARGET_JUN = "TARGET_JUN";
    public static final String TARGET_JUL = "TARGET_JUL";
    public static final String TARGET_AUG = "TARGET_AUG";
    public static final String TARGET_SEPT = "TARGET_SEPT";
    public static final String TARGET_OCT = "TARGET_OCT";
    public static final String TARGET_NOV = "TARGET_NOV";
    public static final String TARGET_DEC = "TARGET_DEC";
    public static final String FILTER_TYPE = "FILTER_TYPE";
    public static final String DEALER_ID = "DEALER_ID";
    public static final String YEAR = "year";

    public static final String IS_SALES = "IsSales";
    public static final String SYNC_STATUS = "SyncStatus";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database"
            + "/" + TABLE_NAME);
}
