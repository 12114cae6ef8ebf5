/*
 * Defines the SQLite table for vendor dealers: its content URI, column keys, and the CREATE and
 * DROP statements built from them.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblVendorDealers {

    public static final String TABLE_NAME = "TblVendorDealers";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database/" + TABLE_NAME);

    public static final String _ID = "_id";
    public static final String DEALER_ID = "DealerId";
    public static final String NAME = "Name";
    public static final String DEALER_CODE = "DealerCode";
    public static final String LOCATION = "Location";

    /**
     * All four value columns are TEXT. The statement has no trailing semicolon, which SQLite
     * accepts when it is run as a single statement.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
            " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            DEALER_ID + " TEXT , " +
            NAME + " TEXT , " +
            DEALER_CODE + " TEXT , " +
            LOCATION + " TEXT )";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
