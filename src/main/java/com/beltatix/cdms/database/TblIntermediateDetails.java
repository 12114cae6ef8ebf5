/*
 * Defines a wide SQLite table of dashboard figures; each row carries a DEALER_ID and an
 * IS_SALES_DASHBOARD value with tractor delivery and billing, retail of spares, XMOIL, implements
 * and accessories as actual and target pairs, job card counts, money balances, enquiry counts,
 * inventory and in-transit stock, and gross and return figures. Apart from _id and
 * IS_SALES_DASHBOARD every column is TEXT, so values are stored and read back as strings and must
 * be parsed before arithmetic. The class also carries the create and drop statements and the
 * content URI.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblIntermediateDetails {
    public static final String TABLE_NAME = "TblIntermediateDetails";

    public static final String _ID = "_id";
    /**
     * DEALER_ID is TEXT with no unique constraint, so the schema does not stop two rows from
     * holding the same dealer and flag.
     */
    public static final String DEALER_ID = "DEALER_ID";
    /**
     * Created as INTEGER with no default, so a row inserted without it holds null and matches
     * neither IS_SALES_DASHBOARD = 0 nor = 1.
     */
    public static final String IS_SALES_DASHBOARD = "IS_SALES_DASHBOARD";
    /**
     * Each ACTUAL constant below pairs with a TARGET constant for the same measure; both are TEXT,
     * so a value bound as the number 1200 is stored as the string "1200".
     */
    public static final String TRACTOR_DELIVERY_ACTUAL = "TRACTOR_DELIVERY_ACTUAL";
    public static final String TRACTOR_DELIVERY_TARGET = "TRACTOR_DELIVERY_TARGET";
    public static final String TRACTOR_BILLING_ACTUAL = "TRACTOR_BILLING_ACTUAL";
    public static final String TRACTOR_BILLING_TARGET = "TRACTOR_BILLING_TARGET";
    public static final String SPARE_RETAIL_ACTUAL = "SPARE_RETAIL_ACTUAL";
    public static final String SPARE_RETAIL_TARGET = "SPARE_RETAIL_TARGET";
    public static final String XMOIL_RETAIL_ACTUAL = "XMOIL_RETAIL_ACTUAL";
    public static final String XMOIL_RETAIL_TARGET = "XMOIL_RETAIL_TARGET";
    public static final String IMPLEMENTS_RETAIL_ACTUAL = "IMPLEMENTS_RETAIL_ACTUAL";
    public static final String IMPLEMENTS_RETAIL_TARGET = "IMPLEMENTS_RETAIL_TARGET";
    public static final String ACCESSORIES_RETAIL_ACTUAL = "ACCESSORIES_RETAIL_ACTUAL";
    public static final String ACCESSORIES_RETAIL_TARGET = "ACCESSORIES_RETAIL_TARGET";
    /**
     * Job card figures pair a COUNT with a TARGET, split into post-warranty and under-warranty.
     */
    public static final String JOBCARD_POST_WARRANTY_COUNT = "JOBCARD_POST_WARRANTY_COUNT";
    public static final String JOBCARD_POST_WARRANTY_TARGET = "JOBCARD_POST_WARRANTY_TARGET";
    public static final String JOBCARD_UNDER_WARRANTY_COUNT = "JOBCARD_UNDER_WARRANTY_COUNT";
    public static final String JOBCARD_UNDER_WARRANTY_TARGET = "JOBCARD_UNDER_WARRANTY_TARGET";
    public static final String ADVANCE = "ADVANCE";
    public static final String DUE_AMOUNT = "DUE_AMOUNT";
    public static final String TOTAL_EXCHANGE_PAYOUT = "TOTAL_EXCHANGE_PAYOUT";

    /**
     * Enquiry columns are TEXT, so SQL comparisons and ORDER BY on them are by string: "9" sorts
     * after "10". TOTAL_ENQUIRIES is its own column; the schema does not derive it from the hot,
     * warm, cold and closed columns.
     */
    public static final String HOT_ENQUIRIES_TARGET = "HOT_ENQUIRIES_TARGET";
    public static final String HOT_ENQUIRIES = "HOT_ENQUIRIES";
    public static final String WARM_ENQUIRIES = "WARM_ENQUIRIES";
    public static final String COLD_ENQUIRIES = "COLD_ENQUIRIES";
    public static final String CLOSED_ENQUIRIES = "CLOSED_ENQUIRIES";
    public static final String TOTAL_ENQUIRIES = "TOTAL_ENQUIRIES";

    /**
     * The in-transit names below are the same column strings used in TblIntermediateInventory, so
     * a join of the two tables must qualify those columns with the table name or SQLite reports
     * them as ambiguous.
     */
    public static final String INVENTORY_TRACTOR_UNITS = "INVENTORY_TRACTOR_UNITS";
    public static final String INVENTORY_SPARES_AMOUNT = "INVENTORY_SPARES_AMOUNT";
    public static final String INVENTORY_ACCESSORY_AMOUNT = "INVENTORY_ACCESSORY_AMOUNT";
    public static final String INVENTORY_XMOIL_LETERS = "INVENTORY_XMOIL_LETERS";
    public static final String INVENTORY_IMPLEMENTS_AMOUNT = "INVENTORY_IMPLEMENTS_AMOUNT";

    public static final String INVENTORY_TRACTOR_INTRANSIT = "INVENTORY_TRACTOR_INTRANSIT";
    public static final String INVENTORY_SPARES_INTRANSIT = "INVENTORY_SPARES_INTRANSIT";
    public static final String INVENTORY_ACCESSORY_INTRANSIT = "INVENTORY_ACCESSORY_INTRANSIT";
    public static final String INVENTORY_XMOIL_INTRANSIT = "INVENTORY_XMOIL_INTRANSIT";
    public static final String INVENTORY_IMPLEMENTS_INTRANSIT = "INVENTORY_IMPLEMENTS_INTRANSIT";
    public static final String TRACTOR_BILLING_GROSS = "TRACTOR_BILLING_GROSS";
    public static final String TRACTOR_BILLING_RETURN = "TRACTOR_BILLING_RETURN";
    public static final String TRACTOR_DELIVERY_GROSS = "TRACTOR_DELIVERY_GROSS";
    public static final String TRACTOR_DELIVERY_RETURN = "TRACTOR_DELIVERY_RETURN";

    /**
     * No IF NOT EXISTS: executing this while the table exists fails, so DROP_TABLE must run first
     * when the table is rebuilt, which leaves it empty.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "
            + TABLE_NAME + " ( "
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + DEALER_ID + " TEXT , "
            + IS_SALES_DASHBOARD + " INTEGER , "

            + TRACTOR_DELIVERY_ACTUAL + " TEXT , "
            + TRACTOR_DELIVERY_TARGET + " TEXT , "
            + TRACTOR_BILLING_ACTUAL + " TEXT , "
            + TRACTOR_BILLING_TARGET + " TEXT , "
            + SPARE_RETAIL_ACTUAL + " TEXT , "
            + SPARE_RETAIL_TARGET + " TEXT , "
            + XMOIL_RETAIL_ACTUAL + " TEXT , "
            + XMOIL_RETAIL_TARGET + " TEXT, "
            + IMPLEMENTS_RETAIL_ACTUAL + " TEXT , "
            + IMPLEMENTS_RETAIL_TARGET + " TEXT , "
            + ACCESSORIES_RETAIL_ACTUAL + " TEXT , "
            + ACCESSORIES_RETAIL_TARGET + " TEXT , "

            + JOBCARD_POST_WARRANTY_COUNT + " TEXT , "
            + JOBCARD_POST_WARRANTY_TARGET + " TEXT , "
            + JOBCARD_UNDER_WARRANTY_COUNT + " TEXT , "
            + JOBCARD_UNDER_WARRANTY_TARGET + " TEXT , "

            + ADVANCE + " TEXT , "
            + DUE_AMOUNT + " TEXT , "
            + TOTAL_EXCHANGE_PAYOUT + " TEXT , "

            + HOT_ENQUIRIES_TARGET + " TEXT , "
            + HOT_ENQUIRIES + " TEXT , "
            + WARM_ENQUIRIES + " TEXT , "
            + COLD_ENQUIRIES + " TEXT , "
            + CLOSED_ENQUIRIES + " TEXT , "
            + TOTAL_ENQUIRIES + " TEXT , "

            + INVENTORY_TRACTOR_UNITS + " TEXT, "
            + INVENTORY_SPARES_AMOUNT + " TEXT, "
            + INVENTORY_ACCESSORY_AMOUNT + " TEXT , "
            + INVENTORY_XMOIL_LETERS + " TEXT , "
            + INVENTORY_IMPLEMENTS_AMOUNT + " TEXT , "


            + INVENTORY_TRACTOR_INTRANSIT + " TEXT , "
            + INVENTORY_SPARES_INTRANSIT + " TEXT , "
            + INVENTORY_ACCESSORY_INTRANSIT + " TEXT , "
            + INVENTORY_XMOIL_INTRANSIT + " TEXT , "
            + INVENTORY_IMPLEMENTS_INTRANSIT + " TEXT, "
            + TRACTOR_BILLING_GROSS + " TEXT, "
            + TRACTOR_BILLING_RETURN + " TEXT, "
            + TRACTOR_DELIVERY_GROSS + " TEXT, "
            + TRACTOR_DELIVERY_RETURN + " TEXT "
            + " )";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + "com.beltatix.cdms.database" + "/" + TABLE_NAME);

}
