/*
 * Declares the schema of a local table of dealer targets as constants: a content URI, column
 * names, and CREATE and DROP statements built from them. Every column other than _id is TEXT, so
 * target values are stored as the strings written and compare lexically in SQL, where '9' sorts
 * after '10'.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblDealerTarget {

    public static final Uri BASE_CONTENT_URI = Uri
            .parse("content://com.beltatix.cdms.database/TblDealerTarget");

    public static final String TABLE_NAME = "TblDealerTarget";
    public static final String _ID = "_id";


    /**
     * Constant names are short forms while the column names are longer, for example TR_BILLING
     * names Tractor_TargetBilling and ENQUIRY_TARGET names Enquiry_TargetBilling, so SQL and
     * cursor lookups must go through these constants rather than their names.
     */
    public static final String TR_BILLING = "Tractor_TargetBilling";
    public static final String TR_COLLECTION = "Tractor_TargetCollection";
    public static final String TR_RETAIL = "Tractor_TargetRetail";

    public static final String IM_BILLING = "Implements_TargetBilling";
    public static final String IM_RETAIL = "Implements_TargetRetail";

    public static final String JC_POST_WARRANTY_BILLING = "JCPW_TargetBilling";
    public static final String JC_POST_WARRANTY_RETAIL = "JCPW_TargetRetail";

    public static final String JC_UNDER_WARRANTY_BILLING = "JCUW_TargetBilling";
    public static final String JC_UNDER_WARRANTY_RETAIL = "JCUW_TargetRetail";

    public static final String AC_BILLING = "Accessories_TargetBilling";
    public static final String AC_RETAIL = "Accessories_TargetRetail";

    public static final String XM_BILLING = "XMOil_TargetBilling";
    public static final String XM_RETAIL = "XMOil_TargetRetail";

    public static final String SPARE_BILLING = "Spares_TargetBilling";
    public static final String SPARE_RETAIL = "Spares_TargetRetail";

    public static final String ENQUIRY_TARGET = "Enquiry_TargetBilling";

    /**
     * This DEALER_ID names DealerID, not the DEALER_ID column of the dashboard table, so shared
     * code must use each table's own constant; no UNIQUE constraint covers DealerID and
     * FILTER_TYPE, so repeated inserts for one pair add rows.
     */
    public static final String DEALER_ID = "DealerID";
    public static final String FILTER_TYPE = "FILTER_TYPE";

    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
            + " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +

            TR_BILLING + " TEXT , " +
            TR_COLLECTION + " TEXT, " +
            TR_RETAIL + " TEXT , " +

            IM_BILLING + " TEXT , " +
            IM_RETAIL + " TEXT , " +

            JC_POST_WARRANTY_BILLING + " TEXT , " +
            JC_POST_WARRANTY_RETAIL + " TEXT, " +

            JC_UNDER_WARRANTY_BILLING + " TEXT , " +
            JC_UNDER_WARRANTY_RETAIL + " TEXT , " +

            AC_BILLING + " TEXT , " +
            AC_RETAIL + " TEXT , " +

            XM_BILLING + " TEXT , " +
            XM_RETAIL + " TEXT , " +

            SPARE_BILLING + " TEXT , " +
            SPARE_RETAIL + " TEXT , " +

            ENQUIRY_TARGET + " TEXT , " +

            DEALER_ID + " TEXT , " +
            FILTER_TYPE + " TEXT " +
            ");";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
