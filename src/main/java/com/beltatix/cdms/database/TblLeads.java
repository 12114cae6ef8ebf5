/*
 * Holds the column names, DDL and content URI for the SQLite table TblLeads. Each row holds one
 * enquiry with customer contact fields and a SYNC_STATUS flag that starts at 0.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblLeads {
    public static final String TABLE_NAME = "TblLeads";

    public static final String _ID = "_id";
    public static final String ENQUIRY_NO = "EnquiryNo";
    public static final String CUSTOMER_NAME = "CustomerName";
    /**
     * EnquiryId is LONG, with NUMERIC affinity and no default, and is separate from the local _id
     * key.
     */
    public static final String ENQUIRY_ID = "EnquiryId";
    public static final String LOCATION = "Location";
    public static final String ENQUIRY_STATUS = "EnquiryStatus";
    /**
     * Dates are stored as TEXT, so ORDER BY and range comparisons on EnquiryDate, ExpDeliveryDate
     * and FollowUpDate are lexical. They give date order only when the strings use a year-first,
     * zero-padded format.
     */
    public static final String ENQUIRY_DATE = "EnquiryDate";
    public static final String EXP_DELIVERY_DATE = "ExpDeliveryDate";
    public static final String MOB_NO = "MobNo";
    public static final String MODEL_NAME = "ModelName";
    public static final String ENQUIRY_STAGE = "EnquiryStage";
    /**
     * The column string is AddhaarNo, so queries must use this constant's value, not the
     * constant's name.
     */
    public static final String AADHAAR_NO = "AddhaarNo";
    public static final String FATHER_NAME = "FatherName";
    public static final String WHATS_APP_NO = "WhatsAppNo";
    public static final String FOLLOW_UP_DATE = "FollowUpDate";
    public static final String LANGUAGE = "Language";
    public static final String CREATED_BY = "CREATED_BY";
    public static final String MODE_OF_SALE = "MODE_OF_SALE";
    public static final String TYPE_FLAG = "TYPE_FLAG";
    public static final String USER_ID = "USER_ID";
    /**
     * The column string here is SYNC_STATUS, unlike the other tables in this package, which use
     * SyncStatus.
     */
    public static final String SYNC_STATUS = "SYNC_STATUS";

    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ENQUIRY_NO + " TEXT , "
            + CUSTOMER_NAME + " TEXT , "
            + ENQUIRY_ID + " LONG , "
            + LOCATION + " TEXT , "
            + ENQUIRY_STATUS + " TEXT , "
            + ENQUIRY_DATE + " TEXT , "
            + EXP_DELIVERY_DATE + " TEXT ,"
            + MOB_NO + " TEXT ,"
            + MODEL_NAME + " TEXT , "
            + ENQUIRY_STAGE + " TEXT , "
            + AADHAAR_NO + " TEXT , "
            + FATHER_NAME + " TEXT , "
            + WHATS_APP_NO + " TEXT , "
            + FOLLOW_UP_DATE + " TEXT , "
            + LANGUAGE + " TEXT , "
            + CREATED_BY + " TEXT , "
            + MODE_OF_SALE + " TEXT , "
            + TYPE_FLAG + " INTEGER , "
            + USER_ID + " INTEGER , "
            + SYNC_STATUS + " INTEGER DEFAULT 0"
            + ");";

    /**
     * IF EXISTS lets the drop run when the table is absent.
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database/" + TABLE_NAME);

}
