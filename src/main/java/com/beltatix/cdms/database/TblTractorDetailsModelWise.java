/*
 * Defines the SQLite table for tractor sales figures broken down by model and color per dealer,
 * with its content URI, column keys, and the CREATE and DROP statements built from them.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblTractorDetailsModelWise {
    public static final String TABLE_NAME = "TblTractorDetailsModelWise";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database/" + TABLE_NAME);

    public static final String _ID = "_id";
    /**
     * Column "TractorSold" differs from the "TRACTOR_SOLD" column in
     * TblTractorDetailsDealershipWise, so a query written for one table will not find this column
     * in the other.
     */
    public static final String TRACTOR_SOLD = "TractorSold";
    public static final String MODEL_ID = "ModelId";
    public static final String MODEL_NAME = "ModelName";
    /**
     * DEALERSHIP_CODE maps to "DealerCode" and SALE_TYPE to "TractorSaleType", matching the
     * dealership-wise table.
     */
    public static final String DEALERSHIP_CODE = "DealerCode";
    public static final String DEALERSHIP_NAME = "DealershipName";
    public static final String SALE_TYPE = "TractorSaleType";
    public static final String DEALER_ID = "DealerID";
    public static final String LOCATION = "Location";
    public static final String COLOR = "Color";
    public static final String FILTER_TYPE = "FILTER_TYPE";
    public static final String TRACTOR_GROSS = "TRACTOR_GROSS";
    public static final String TRACTOR_RETURN = "TRACTOR_RETURN";
    public static final String SYNC_STATUS = "SyncStatus";

    /**
     * Every value column, including MODEL_ID and the sold, gross and return figures, is TEXT;
     * SyncStatus is INTEGER and defaults to 0.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
            " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            TRACTOR_SOLD + " TEXT , " +
            MODEL_ID + " TEXT , " +
            MODEL_NAME + " TEXT , " +
            DEALERSHIP_CODE + " TEXT , " +
            DEALERSHIP_NAME + " TEXT , " +
            SALE_TYPE + " TEXT , " +
            DEALER_ID + " TEXT , " +
            LOCATION + " TEXT , " +
            COLOR + " TEXT , " +
            FILTER_TYPE + " TEXT , " +
            TRACTOR_GROSS + " TEXT , " +
            TRACTOR_RETURN + " TEXT , " +
            SYNC_STATUS + " INTEGER DEFAULT 0);";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
