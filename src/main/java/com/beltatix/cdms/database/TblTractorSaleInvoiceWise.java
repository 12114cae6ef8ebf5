/*
 * Defines the SQLite table for tractor sales listed per invoice and dealer, with its content URI,
 * column keys, and the CREATE and DROP statements built from them.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblTractorSaleInvoiceWise {
    public static final String TABLE_NAME = "TblTractorSaleInvoiceWise";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database/" + TABLE_NAME);

    public static final String _ID = "_id";
    /**
     * Units billed is stored as TEXT, like the gross and return figures below, so arithmetic on it
     * needs a cast in SQL or parsing in Java.
     */
    public static final String UNITS_BILLED = "UNITS_BILLED";
    /**
     * DEALERSHIP_CODE maps to "DealerCode" and SALE_TYPE to "TractorSaleType", the same names the
     * tractor detail tables use.
     */
    public static final String DEALERSHIP_CODE = "DealerCode";
    public static final String DEALERSHIP_NAME = "DealershipName";
    public static final String LOCATION = "Location";
    public static final String DEALER_ID = "DealerID";
    public static final String INVOICE_NUMBER = "InvoiceNumber";
    public static final String SALE_TYPE = "TractorSaleType";
    public static final String FILTER_TYPE = "FILTER_TYPE";
    public static final String TRACTOR_GROSS = "TRACTOR_GROSS";
    public static final String TRACTOR_RETURN = "TRACTOR_RETURN";
    public static final String SYNC_STATUS = "SyncStatus";

    /**
     * Only _id and SyncStatus are INTEGER, and SyncStatus defaults to 0 when an insert omits it.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
            " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            UNITS_BILLED + " TEXT , " +
            DEALERSHIP_CODE + " TEXT , " +
            DEALERSHIP_NAME + " TEXT , " +
            LOCATION + " TEXT , " +
            DEALER_ID + " TEXT , " +
            INVOICE_NUMBER + " TEXT , " +
            SALE_TYPE + " TEXT , " +
            FILTER_TYPE + " TEXT , " +
            TRACTOR_GROSS + " TEXT , " +
            TRACTOR_RETURN + " TEXT , " +
            SYNC_STATUS + " INTEGER DEFAULT 0);";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
