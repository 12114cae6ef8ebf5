/*
 * Defines the SQLite inventory table; each row carries a DEALER_ID and an EMPLOYEE_ID with stock
 * on hand, stock in transit and stock transfer for tractors, spares, implements, accessories and
 * XMOIL, plus SYNC_STATUS and IS_SALES_DASHBOARD, along with create and drop statements and the
 * content URI.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblIntermediateInventory {
    public static final String TABLE_NAME = "TblIntermediateInventory";

    public static final String _ID = "_id";

    public static final String DEALER_ID = "DEALER_ID";
    public static final String EMPLOYEE_ID = "EMPLOYEE_ID";

    public static final String INVENTORY_TRACTOR = "INVENTORY_TRACTOR";
    public static final String INVENTORY_SPARES = "INVENTORY_SPARES";
    public static final String INVENTORY_IMPLEMENTS = "INVENTORY_IMPLEMENTS";
    public static final String INVENTORY_ACCESSORY = "INVENTORY_ACCESSORY";
    public static final String INVENTORY_XMOIL = "INVENTORY_XMOIL";

    public static final String INVENTORY_TRACTOR_INTRANSIT = "INVENTORY_TRACTOR_INTRANSIT";
    public static final String INVENTORY_SPARES_INTRANSIT = "INVENTORY_SPARES_INTRANSIT";
    public static final String INVENTORY_ACCESSORY_INTRANSIT = "INVENTORY_ACCESSORY_INTRANSIT";
    public static final String INVENTORY_XMOIL_INTRANSIT = "INVENTORY_XMOIL_INTRANSIT";
    public static final String INVENTORY_IMPLEMENTS_INTRANSIT = "INVENTORY_IMPLEMENTS_INTRANSIT";

    /**
     * Declared before SYNC_STATUS but created as the last column, so column positions follow the
     * CREATE_TABLE order, not this list.
     */
    public static final String INVENTORY_STOCK_TRANSFER = "INVENTORY_STOCK_TRANSFER";
    public static final String SYNC_STATUS = "SyncStatus";
    public static final String IS_SALES_DASHBOARD = "IS_SALES_DASHBOARD";




    /**
     * Stock figures are TEXT and read back as strings. SyncStatus defaults to 0 on insert, while
     * IS_SALES_DASHBOARD has no default and holds null if omitted. The in-transit column names
     * match those in TblIntermediateDetails, and the extra space before TEXT on
     * INVENTORY_IMPLEMENTS does not change the column type.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "
            + TABLE_NAME + " ( "
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + DEALER_ID + " TEXT , "
            + EMPLOYEE_ID + " TEXT , "

            + INVENTORY_TRACTOR + " TEXT , "
            + INVENTORY_SPARES + " TEXT , "
            + INVENTORY_IMPLEMENTS + "  TEXT , "
            + INVENTORY_ACCESSORY + " TEXT , "
            + INVENTORY_XMOIL + " TEXT , "

            + INVENTORY_TRACTOR_INTRANSIT + " TEXT, "
            + INVENTORY_SPARES_INTRANSIT + " TEXT, "
            + INVENTORY_ACCESSORY_INTRANSIT + " TEXT, "
            + INVENTORY_XMOIL_INTRANSIT + " TEXT, "
            + INVENTORY_IMPLEMENTS_INTRANSIT + " TEXT ,"
            + SYNC_STATUS + " INTEGER DEFAULT 0, "
            + IS_SALES_DASHBOARD + " INTEGER, "
            + INVENTORY_STOCK_TRANSFER + " TEXT " +") ";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + "com.beltatix.cdms.database" + "/" + TABLE_NAME);
}
