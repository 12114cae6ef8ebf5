/*
 * Declares the schema of one local SQLite table of dashboard figures as string constants: a
 * content URI, the table name, one constant per column, and the CREATE and DROP statements built
 * from those constants. CREATE_TABLE concatenates the column constants, so each column name in the
 * SQL comes from the same constant that queries and ContentValues keys use. Nearly every figure is
 * a TEXT column. Besides _id, only JOBCARD_GENERAL_CHECKUP_ACTUAL, JOBCARD_ACCIDENTAL_ACTUAL, the
 * PDI and INSTALLATION columns, SYNC_STATUS and IS_SALES_DASHBOARD get numeric types.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

/**
 * Holds only static final constants, so nothing here runs at query time; a new column needs both a
 * constant and an entry in CREATE_TABLE, or the name exists in Java but not in the table.
 */
public class TblDashboardSummary {
    /**
     * Content URI built from the authority com.beltatix.cdms.database and a path equal to the
     * table name; the path is a literal, so renaming TABLE_NAME does not change this URI.
     */
    public static final Uri BASE_CONTENT_URI = Uri

            .parse("content://com.beltatix.cdms.database/TblDashboardSummary");
    public static final String TABLE_NAME = "TblDashboardSummary";

    /**
     * The _id name is the one Android's CursorAdapter requires; CREATE_TABLE declares it INTEGER
     * PRIMARY KEY AUTOINCREMENT, so SQLite assigns it and never reuses the id of a deleted row.
     */
    public static final String _ID = "_id";
    /**
     * DEALER_ID and EMPLOYEE_ID are plain TEXT with no UNIQUE constraint, so inserting a second
     * row for the same dealer and employee adds a row instead of replacing the first; code that
     * wants one row per key must delete or update itself.
     */
    public static final String DEALER_ID = "DEALER_ID";
    public static final String EMPLOYEE_ID = "EMPLOYEE_ID";

    /**
     * This block and most columns after it are TEXT, so SQLite keeps numbers as the strings
     * written; ORDER BY and comparisons in SQL are then lexical, for example '9' sorts after '10'.
     */
    public static final String TRACTOR_DELIVERY_ACTUAL = "TRACTOR_DELIVERY_ACTUAL";
    public static final String TRACTOR_COLLECTION_ACTUAL = "TRACTOR_COLLECTION_ACTUAL";
    public static final String TRACTOR_BILLING_ACTUAL = "TRACTOR_BILLING_ACTUAL";
    public static final String TRACTOR_DELIVERY_TARGET = "TRACTOR_DELIVERY_TARGET";
    public static final String TRACTOR_BILLING_TARGET = "TRACTOR_BILLING_TARGET";

    public static final String INCENTIVE_PER_TRACTOR = "INCENTIVE_PER_TRACTOR";
    public static final String TOTAL_TRACTOR_INCENTIVE = "TOTAL_TRACTOR_INCENTIVE";
    public static final String TOTAL_EXCHANGE_PAYOUTS = "TOTAL_EXCHANGE_PAYOUTS";

    public static final String SPARE_RETAIL_ACTUAL = "SPARE_RETAIL_ACTUAL";
    public static final String SPARE_BILLING_ACTUAL = "SPARE_BILLING_ACTUAL";
    public static final String SPARE_RETAIL_TARGET = "SPARE_RETAIL_TARGET";
    public static final String SPARE_BILLING_TARGET = "SPARE_BILLING_TARGET";

    public static final String XMOIL_RETAIL_ACTUAL = "XMOIL_RETAIL_ACTUAL";
    public static final String XMOIL_BILLING_ACTUAL = "XMOIL_BILLING_ACTUAL";
    public static final String XMOIL_RETAIL_TARGET = "XMOIL_RETAIL_TARGET";
    public static final String XMOIL_BILLING_TARGET = "XMOIL_BILLING_TARGET";
    public static final String XMOIL_RETAIL_AMOUNT = "XMOIL_RETAIL_AMOUNT";

    public static final String IMPLEMENTS_RETAIL_ACTUAL = "IMPLEMENTS_RETAIL_ACTUAL";
    public static final String IMPLEMENTS_BILLING_ACTUAL = "IMPLEMENTS_BILLING_ACTUAL";
    public static final String IMPLEMENTS_RETAIL_TARGET = "IMPLEMENTS_RETAIL_TARGET";
    public static final String IMPLEMENTS_BILLING_TARGET = "IMPLEMENTS_BILLING_TARGET";

    public static final String ACCESSORIES_RETAIL_ACTUAL = "ACCESSORIES_RETAIL_ACTUAL";
    public static final String ACCESSORIES_BILLING_ACTUAL = "ACCESSORIES_BILLING_ACTUAL";
    public static final String ACCESSORIES_RETAIL_TARGET = "ACCESSORIES_RETAIL_TARGET";
    public static final String ACCESSORIES_BILLING_TARGET = "ACCESSORIES_BILLING_TARGET";

    public static final String JOBCARD_POST_WARRANTY_COUNT = "JOBCARD_POST_WARRANTY_COUNT";
    public static final String JOBCARD_UNDER_WARRANTY_COUNT = "JOBCARD_UNDER_WARRANTY_COUNT";
    public static final String JOBCARD_POST_WARRANTY_TARGET = "JOBCARD_POST_WARRANTY_TARGET";
    public static final String JOBCARD_UNDER_WARRANTY_TARGET = "JOBCARD_UNDER_WARRANTY_TARGET";
    public static final String JOBCARD_UNDER_WARRANTY_AMOUNT = "JOBCARD_UNDER_WARRANTY_AMOUNT";
    public static final String JOBCARD_POST_WARRANTY_AMOUNT = "JOBCARD_POST_WARRANTY_AMOUNT";
    /**
     * These two are declared LONG DEFAULT 0; SQLite gives a LONG type NUMERIC affinity, so they
     * store numbers, and a row inserted without them reads 0 rather than null.
     */
    public static final String JOBCARD_GENERAL_CHECKUP_ACTUAL = "JOBCARD_GENERAL_CHECKUP_ACTUAL";
    public static final String JOBCARD_ACCIDENTAL_ACTUAL = "JOBCARD_ACCIDENTAL_ACTUAL";

    public static final String ADVANCE = "ADVANCE";
    public static final String DUE_AMOUNT = "DUE_AMOUNT";

    public static final String INVENTORY_TRACTOR = "INVENTORY_TRACTOR";
    public static final String INVENTORY_SPARES = "INVENTORY_SPARES";
    public static final String INVENTORY_IMPLEMENTS = "INVENTORY_IMPLEMENTS";
    public static final String INVENTORY_ACCESSORY = "INVENTORY_ACCESSORY";
    public static final String INVENTORY_XMOIL = "INVENTORY_XMOIL";

    public static final String HOT_ENQUIRIES = "HOT_ENQUIRIES";
    public static final String WARM_ENQUIRIES = "WARM_ENQUIRIES";
    public static final String COLD_ENQUIRIES = "COLD_ENQUIRIES";
    public static final String CLOSED_ENQUIRIES = "CLOSED_ENQUIRIES";
    public static final String TOTAL_ENQUIRIES = "TOTAL_ENQUIRIES";

    public static final String HOT_ENQ_CONTRI_BY_SALES_MNGR = "HOT_ENQ_CONTRI_BY_SALES_MNGR";
    public static final String WARM_ENQ_CONTRI_BY_SALES_MNGR = "WARM_ENQ_CONTRI_BY_SALES_MNGR";
    public static final String COLD_ENQ_CONTRI_BY_SALES_MNGR = "COLD_ENQ_CONTRI_BY_SALES_MNGR";

    public static final String HOT_ENQ_CONTRI_BY_SALES_MAN = "HOT_ENQ_CONTRI_BY_SALES_MAN";
    public static final String WARM_ENQ_CONTRI_BY_SALES_MAN = "WARM_ENQ_CONTRI_BY_SALES_MAN";
    public static final String COLD_ENQ_CONTRI_BY_SALES_MAN = "COLD_ENQ_CONTRI_BY_SALES_MAN";

    public static final String HOT_ENQ_CONTRI_BY_RCNM = "HOT_ENQ_CONTRI_BY_RCNM";
    public static final String WARM_ENQ_CONTRI_BY_RCNM = "WARM_ENQ_CONTRI_BY_RCNM";
    public static final String COLD_ENQ_CONTRI_BY_RCNM = "COLD_ENQ_CONTRI_BY_RCNM";
    public static final String HOT_ENQUIRIES_TARGET = "HOT_ENQUIRIES_TARGET";

    /**
     * The constant names here lack the _AMOUNT suffix that their column names carry, so raw SQL
     * and cursor lookups must use these constants; a literal such as TRACTOR_OUTSTANDING names no
     * column.
     */
    public static final String TRACTOR_OUTSTANDING = "TRACTOR_OUTSTANDING_AMOUNT";
    public static final String SPARE_OUTSTANDING = "SPARE_OUTSTANDING_AMOUNT";
    public static final String ACCESSORIES_OUTSTANDING = "ACCESSORIES_OUTSTANDING_AMOUNT";
    public static final String XMOIL_OUTSTANDING = "XMOIL_OUTSTANDING_AMOUNT";
    public static final String IMPLEMENTS_OUTSTANDING = "IMPLEMENTS_OUTSTANDING_AMOUNT";

    public static final String TRACTOR_PREV_OUTSTANDING = "TRACTOR_PREV_OUTSTANDING_AMOUNT";
    public static final String SPARE_PREV_OUTSTANDING = "SPARE_PREV_OUTSTANDING_AMOUNT";
    public static final String ACCESSORIES_PREV_OUTSTANDING = "ACCESSORIES_PREV_OUTSTANDING_AMOUNT";
    public static final String XMOIL_PREV_OUTSTANDING = "XMOIL_PREV_OUTSTANDING_AMOUNT";
    public static final String IMPLEMENTS_PREV_OUTSTANDING = "IMPLEMENTS_PREV_OUTSTANDING_AMOUNT";

    public static final String SPARE_COLLECTION_ACTUAL = "SPARE_COLLECTION_ACTUAL";
    public static final String SPARE_COLLECTION_DRCR = "SPARE_COLLECTION_DRCR";
    public static final String IMPLEMENTS_COLLECTION_ACTUAL = "IMPLEMENTS_COLLECTION_ACTUAL";
    public static final String IMPLEMENTS_COLLECTION_DRCR = "IMPLEMENTS_COLLECTION_DRCR";

    public static final String ACCESSORY_COLLECTION_ACTUAL = "ACCESSORY_COLLECTION_ACTUAL";
    public static final String ACCESSORY_COLLECTION_DRCR = "ACCESSORY_COLLECTION_DRCR";
    public static final String TRACTOR_COLLECTION_DRCR = "TRACTOR_COLLECTION_DRCR";

    public static final String INVENTORY_TRACTOR_INTRANSIT = "INVENTORY_TRACTOR_INTRANSIT";
    public static final String INVENTORY_SPARES_INTRANSIT = "INVENTORY_SPARES_INTRANSIT";
    public static final String INVENTORY_ACCESSORY_INTRANSIT = "INVENTORY_ACCESSORY_INTRANSIT";
    public static final String INVENTORY_XMOIL_INTRANSIT = "INVENTORY_XMOIL_INTRANSIT";
    public static final String INVENTORY_IMPLEMENTS_INTRANSIT = "INVENTORY_IMPLEMENTS_INTRANSIT";
    /**
     * INVENTORY_STOCK_TRANSFER is declared with the in-transit columns but sits near the end of
     * CREATE_TABLE; column position in the table follows CREATE_TABLE, not declaration order,
     * which matters to code that reads cursor columns by index.
     */
    public static final String INVENTORY_STOCK_TRANSFER = "INVENTORY_STOCK_TRANSFER";

    public static final String ACCESSORY_COLLECTION_BILLING = "ACCESSORY_COLLECTION_BILLING";
    public static final String TRACTOR_COLLECTION_BILLING = "TRACTOR_COLLECTION_BILLING";
    public static final String SPARE_COLLECTION_BILLING = "SPARE_COLLECTION_BILLING";
    public static final String IMPLEMENTS_COLLECTION_BILLING = "IMPLEMENTS_COLLECTION_BILLING";

    /**
     * The PDI and INSTALLATION columns are INTEGER with no default, so a row inserted without them
     * holds null, unlike the LONG columns and SyncStatus, which default to 0.
     */
    public static final String PDI_TRACTOR_RECEIVED = "PDI_TRACTOR_RECEIVED";
    public static final String PDI_OK = "PDI_OK";
    public static final String PDI_NOT_OK = "PDI_NOT_OK";
    public static final String INSTALLATION_DELIVERED = "INSTALLATION_DELIVERED";
    public static final String INSTALLATION_INST_COUNT = "INSTALLATION_INST_COUNT";

    /**
     * The value is the mixed-case SyncStatus, the same name TblDealerBranches uses; SQLite matches
     * column names regardless of case, and CREATE_TABLE gives it INTEGER DEFAULT 0, so new rows
     * start at 0 unless a value is put.
     */
    public static final String SYNC_STATUS = "SyncStatus";
    /**
     * IS_SALES_DASHBOARD is INTEGER with no default, so rows inserted without it hold null, and a
     * filter such as = 0 does not match them.
     */
    public static final String IS_SALES_DASHBOARD = "IS_SALES_DASHBOARD";

    public static final String TRACTOR_GROSS_BILLING = "TRACTOR_GROSS_BILLING";
    public static final String TRACTOR_RETURN_BILLING = "TRACTOR_RETURN_BILLING";
    public static final String TRACTOR_GROSS_DELIVERIES = "TRACTOR_GROSS_DELIVERIES";
    public static final String TRACTOR_RETURN_DELIVERIES = "TRACTOR_RETURN_DELIVERIES";

    public static final String TRACTOR_IS_BILLING = "TRACTOR_IS_BILLING";
    public static final String TRACTOR_IS_DELIVERIES = "TRACTOR_IS_DELIVERIES";

    /**
     * Built by joining each column constant with its type and a comma; the last column,
     * TRACTOR_IS_DELIVERIES, has no trailing comma, so a column added after it needs a comma
     * before it or SQLite rejects the statement. CREATE TABLE only builds a new table, so a column
     * added here does not reach an existing table until that table is dropped and created again.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
            + " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +

            DEALER_ID + " TEXT , " +
            EMPLOYEE_ID + " TEXT , " +

            TRACTOR_DELIVERY_ACTUAL + " TEXT , " +
            TRACTOR_BILLING_ACTUAL + " TEXT , " +

            TRACTOR_DELIVERY_TARGET + " TEXT , " +
            TRACTOR_BILLING_TARGET + " TEXT , " +
            TRACTOR_COLLECTION_ACTUAL + " TEXT , " +

            INCENTIVE_PER_TRACTOR + " TEXT , " +
            TOTAL_TRACTOR_INCENTIVE + " TEXT , " +
            TOTAL_EXCHANGE_PAYOUTS + " TEXT , " +

            SPARE_RETAIL_ACTUAL + " TEXT , " +
            SPARE_BILLING_ACTUAL + " TEXT , " +
            SPARE_RETAIL_TARGET + " TEXT , " +
            SPARE_BILLING_TARGET + " TEXT , " +

            XMOIL_RETAIL_ACTUAL + " TEXT , " +
            XMOIL_BILLING_ACTUAL + " TEXT , " +
            XMOIL_RETAIL_TARGET + " TEXT , " +
            XMOIL_BILLING_TARGET + " TEXT, " +
            XMOIL_RETAIL_AMOUNT + " TEXT, " +

            IMPLEMENTS_RETAIL_ACTUAL + " TEXT , " +
            IMPLEMENTS_BILLING_ACTUAL + " TEXT , " +
            IMPLEMENTS_RETAIL_TARGET + " TEXT , " +
            IMPLEMENTS_BILLING_TARGET + " TEXT , " +

            ACCESSORIES_RETAIL_ACTUAL + " TEXT , " +
            ACCESSORIES_BILLING_ACTUAL + " TEXT , " +
            ACCESSORIES_RETAIL_TARGET + " TEXT , " +
            ACCESSORIES_BILLING_TARGET + " TEXT , " +

            JOBCARD_POST_WARRANTY_COUNT + " TEXT , " +
            JOBCARD_UNDER_WARRANTY_COUNT + " TEXT , " +
            JOBCARD_POST_WARRANTY_TARGET + " TEXT , " +
            JOBCARD_UNDER_WARRANTY_TARGET + " TEXT , " +
            JOBCARD_UNDER_WARRANTY_AMOUNT + " TEXT, " +
            JOBCARD_POST_WARRANTY_AMOUNT + " TEXT, " +
            JOBCARD_GENERAL_CHECKUP_ACTUAL + " LONG DEFAULT 0 , " +
            JOBCARD_ACCIDENTAL_ACTUAL + " LONG DEFAULT 0 , " +

            ADVANCE + " TEXT , " +
            DUE_AMOUNT + " TEXT , " +

            INVENTORY_TRACTOR + " TEXT , " +
            INVENTORY_SPARES + " TEXT , " +
            INVENTORY_IMPLEMENTS + "  TEXT , " +
            INVENTORY_ACCESSORY + " TEXT , " +
            INVENTORY_XMOIL + " TEXT , " +

            HOT_ENQUIRIES + " TEXT , " +
            WARM_ENQUIRIES + " TEXT , " +
            COLD_ENQUIRIES + " TEXT , " +
            CLOSED_ENQUIRIES + " TEXT , " +
            TOTAL_ENQUIRIES + " TEXT , " +

            HOT_ENQ_CONTRI_BY_SALES_MNGR + " TEXT , " +
            WARM_ENQ_CONTRI_BY_SALES_MNGR + " TEXT , " +
            COLD_ENQ_CONTRI_BY_SALES_MNGR + " TEXT , " +

            HOT_ENQ_CONTRI_BY_SALES_MAN + " TEXT , " +
            WARM_ENQ_CONTRI_BY_SALES_MAN + " TEXT , " +
            COLD_ENQ_CONTRI_BY_SALES_MAN + " TEXT , " +

            HOT_ENQ_CONTRI_BY_RCNM + " TEXT , " +
            WARM_ENQ_CONTRI_BY_RCNM + " TEXT , " +
            COLD_ENQ_CONTRI_BY_RCNM + " TEXT , " +
            HOT_ENQUIRIES_TARGET + " TEXT , " +

            TRACTOR_OUTSTANDING + " TEXT , " +
            SPARE_OUTSTANDING + " TEXT , " +
            ACCESSORIES_OUTSTANDING + " TEXT , " +
            XMOIL_OUTSTANDING + " TEXT , " +
            IMPLEMENTS_OUTSTANDING + " TEXT , " +

            TRACTOR_PREV_OUTSTANDING + " TEXT , " +
            SPARE_PREV_OUTSTANDING + " TEXT , " +
            ACCESSORIES_PREV_OUTSTANDING + " TEXT , " +
            XMOIL_PREV_OUTSTANDING + " TEXT , " +
            IMPLEMENTS_PREV_OUTSTANDING + " TEXT , " +

            SPARE_COLLECTION_ACTUAL + " TEXT, " +
            SPARE_COLLECTION_DRCR + " TEXT, " +
            IMPLEMENTS_COLLECTION_ACTUAL + " TEXT, " +
            IMPLEMENTS_COLLECTION_DRCR + " TEXT, " +
            ACCESSORY_COLLECTION_ACTUAL + " TEXT, " +
            ACCESSORY_COLLECTION_DRCR + " TEXT, " +
            TRACTOR_COLLECTION_DRCR + " TEXT , " +

            INVENTORY_TRACTOR_INTRANSIT + " TEXT, " +
            INVENTORY_SPARES_INTRANSIT + " TEXT, " +

            ACCESSORY_COLLECTION_BILLING + " TEXT, " +
            TRACTOR_COLLECTION_BILLING + " TEXT , " +
            SPARE_COLLECTION_BILLING + " TEXT, " +
            IMPLEMENTS_COLLECTION_BILLING + " TEXT, " +

            INVENTORY_ACCESSORY_INTRANSIT + " TEXT, " +
            INVENTORY_XMOIL_INTRANSIT + " TEXT, " +
            INVENTORY_IMPLEMENTS_INTRANSIT + " TEXT ," +

            PDI_TRACTOR_RECEIVED + " INTEGER , " +
            PDI_OK + " INTEGER , " +
            PDI_NOT_OK + " INTEGER , " +
            INSTALLATION_DELIVERED + " INTEGER , " +
            INSTALLATION_INST_COUNT + " INTEGER , " +
            SYNC_STATUS + " INTEGER DEFAULT 0, " +

            IS_SALES_DASHBOARD + " INTEGER, " +

            TRACTOR_GROSS_BILLING + " TEXT, " +
            TRACTOR_RETURN_BILLING + " TEXT, " +
            TRACTOR_GROSS_DELIVERIES + " TEXT, " +
            TRACTOR_RETURN_DELIVERIES + " TEXT, " +
            INVENTORY_STOCK_TRANSFER + " TEXT, " +
            TRACTOR_IS_BILLING + " TEXT, " +
            TRACTOR_IS_DELIVERIES + " TEXT " +
            ") ";

    /**
     * IF EXISTS lets this statement succeed when the table is absent, so it can run before
     * CREATE_TABLE on a fresh database; dropping discards every stored row.
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
