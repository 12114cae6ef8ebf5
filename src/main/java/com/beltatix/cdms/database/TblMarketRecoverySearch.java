/*
 * Holds the column names, DDL and content URI for the SQLite table TblMarketRecoverySearch. Its
 * rows carry customer, model, delivery and balance fields plus a SyncStatus flag that defaults to
 * 0. Many fields overlap TblMarketRecoveryBranchDetails but use different column strings, such as
 * DelieveryDate against DELIVERY_DATE and MobileNo against MOBILE, so each table's own constants
 * must be used.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblMarketRecoverySearch {
    public static final String TABLE_NAME = "TblMarketRecoverySearch";
    public static final String _ID = "_id";
    public static final String DURATION = "Duration";
    public static final String ADDRESS = "Address";
    public static final String AGE = "Age";
    /**
     * BalanceAmount is DOUBLE, with REAL affinity, while ServiceBalance is TEXT and compares
     * lexically.
     */
    public static final String BALANCE_AMOUNT = "BalanceAmount";
    public static final String BRANCH_ID = "BranchId";
    public static final String CUSTOMER_ID = "CustomerId";
    public static final String CUSTOMER_NAME = "CustomerName";
    public static final String C_BY = "c_by";
    public static final String DEALER_ID = "DealerId";
    public static final String LOCATION = "Location";
    /**
     * The column string is DelieveryDate, so refer to it through this constant.
     */
    public static final String DELIVERY_DATE = "DelieveryDate";
    /**
     * EnquiryId is TEXT in this table, while TblLeads declares it LONG. TEXT affinity stores a
     * numeric id as text, so 123 becomes '123'.
     */
    public static final String ENQUIRY_ID = "EnquiryId";
    public static final String MOBILE_NO = "MobileNo";
    public static final String MODEL_ID = "ModelId";
    public static final String MODEL_NAME = "ModelName";
    public static final String SALES_MAN_NAME = "SalesManName";
    public static final String SERVICE_BALANCE = "ServiceBalance";
    public static final String SYNC_STATUS = "SyncStatus";


    /**
     * CREATE TABLE QUERY
     */

    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + DURATION + " TEXT , "
            + ADDRESS + " TEXT , "
            + AGE + " INTEGER , "
            + BALANCE_AMOUNT + " DOUBLE , "
            + BRANCH_ID + " TEXT , "
            + CUSTOMER_ID + " TEXT , "
            + CUSTOMER_NAME + " TEXT ,"
            + C_BY + " INTEGER , "
            + DEALER_ID + " TEXT , "
            + LOCATION + " TEXT , "
            + DELIVERY_DATE + " TEXT , "
            + ENQUIRY_ID + " TEXT , "
            + MOBILE_NO + " TEXT , "
            + MODEL_ID + " TEXT , "
            + MODEL_NAME + " TEXT , "
            + SALES_MAN_NAME + " TEXT , "
            + SERVICE_BALANCE + " TEXT , "
            + SYNC_STATUS + " INTEGER DEFAULT 0"
            +
            ");";

    /**
     * IF EXISTS lets the drop succeed when the table is absent.
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database/" + TABLE_NAME);

}
