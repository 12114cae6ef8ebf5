/*
 * Defines the SQLite table for the intervals plotted on a tractor line chart, keyed by year,
 * section, sale type, dealer and filter, with its content URI and its CREATE and DROP statements.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblTractorLineChartInterval {
    public static final String TABLE_NAME = "TblTractorLineChartInterval";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database/" + TABLE_NAME);

    public static final String _ID = "_id";
    /**
     * INTERVALS and YEAR use lower-case stored names, unlike the upper-case keys beside them.
     */
    public static final String INTERVALS = "intervals";
    public static final String YEAR = "year";
    public static final String SECTION_TYPE = "SECTION_TYPE";
    public static final String SALE_TYPE = "SALE_TYPE";
    public static final String DEALER_ID = "DEALER_ID";
    public static final String FILTER_TYPE = "FILTER_TYPE";
    public static final String IS_SALES = "IsSales";
    public static final String SYNC_STATUS = "SyncStatus";

    /**
     * YEAR is INTEGER while the other value columns are TEXT. An insert that omits both flags gets
     * IsSales = 1 and SyncStatus = 0.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
            " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            INTERVALS + " TEXT , " +
            YEAR + " INTEGER, " +
            SECTION_TYPE + " TEXT , " +
            SALE_TYPE + " TEXT , " +
            DEALER_ID + " TEXT , " +
            FILTER_TYPE + " TEXT , " +
            IS_SALES + " INTEGER DEFAULT 1, " +
            SYNC_STATUS + " INTEGER DEFAULT 0);";


    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
