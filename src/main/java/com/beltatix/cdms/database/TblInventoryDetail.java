/*
 * Holds the column names, DDL and content URI for the SQLite table TblInventoryDetail, whose rows
 * are keyed by an autoincrementing _id. Several constants share names with TblInventory but map to
 * different column strings or types, such as NAME to name and DEALER_ID to DealerID. Values moved
 * between the two tables must therefore be mapped constant to constant.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblInventoryDetail {
    public static final String TABLE_NAME = "TblInventoryDetail";

    public static final String _ID = "_id";
    public static final String MODEL_ID = "model_id";
    public static final String SERIAL_NO = "serial_no";
    public static final String NAME = "name";
    /**
     * Unlike in TblInventory, ageing is TEXT here, so comparisons are lexical: '9' sorts after
     * '10'.
     */
    public static final String AGEING = "ageing";
    public static final String BRANCH_ID = "branch_id";
    public static final String LOCATION = "location";
    public static final String DEALERSHIP_CODE = "DEALERSHIP_CODE";
    /**
     * The column string is DealerID, declared INTEGER with no default, so it is NULL when an
     * insert omits it.
     */
    public static final String DEALER_ID = "DealerID";
    public static final String DEALERSHIP_NAME = "DEALERSHIP_NAME";
    /**
     * isExchanged is INTEGER DEFAULT 0, so a row inserted without it reads back 0.
     */
    public static final String IS_EXCHANGED = "isExchanged";
    public static final String COLOUR = "Colour";
    public static final String COMPANY = "Company";
    public static final String BRANCH_MAINCODE = "BranchMainCode";
    public static final String SYNC_STATUS = "SyncStatus";
    public static final String QTY_ONHAND = "qty_onhand";

    /**
     * These are the same ID_ columns as in TblInventory, each LONG DEFAULT 0 with NUMERIC
     * affinity, but this table has no CM_ID column.
     */
    public static final String ID_VP = "VP_ID";
    public static final String ID_ZH = "ZH_ID";
    public static final String ID_RH = "RH_ID";
    public static final String ID_SH = "SH_ID";
    public static final String ID_AM = "AM_ID";
    public static final String ID_TM = "TM_ID";
    public static final String ID_ZSM = "ZSM_ID";
    public static final String ID_SCCM = "SCCM_ID";
    public static final String ID_CCM = "CCM_ID";
    public static final String ID_SRH = "ID_SRH";
    public static final String ID_CCH = "ID_CCH";
    public static final String ID_CEO = "ID_CEO";

    /**
     * SyncStatus closes the column list with no trailing comma, so a column appended after it
     * needs a comma added before it.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + MODEL_ID + " TEXT , "
            + SERIAL_NO + " TEXT , "
            + NAME + " TEXT , "
            + AGEING + " TEXT , "
            + BRANCH_ID + " TEXT , "
            + LOCATION + " TEXT , "
            + DEALER_ID + " INTEGER , "
            + DEALERSHIP_NAME + " TEXT , "
            + DEALERSHIP_CODE + " TEXT , "
            + IS_EXCHANGED + " INTEGER DEFAULT 0, "
            + COLOUR + " TEXT , "
            + COMPANY + " TEXT , "
            + BRANCH_MAINCODE + " TEXT , "
            + ID_VP + " LONG DEFAULT 0 , "
            + ID_ZH + " LONG DEFAULT 0 , "
            + ID_RH + " LONG DEFAULT 0 , "
            + ID_SH + " LONG DEFAULT 0 , "
            + ID_AM + " LONG DEFAULT 0 , "
            + ID_TM + " LONG DEFAULT 0 , "
            + ID_ZSM + " LONG DEFAULT 0 , "
            + ID_SCCM + " LONG DEFAULT 0 , "
            + ID_CCM + " LONG DEFAULT 0, "
            + ID_SRH + " LONG DEFAULT 0 , "
            + ID_CCH + " LONG DEFAULT 0 , "
            + ID_CEO + " LONG DEFAULT 0, "
            + SYNC_STATUS + " INTEGER DEFAULT 0"
            + ");";

    /**
     * IF EXISTS makes the drop succeed when the table is absent, so it can run before CREATE_TABLE
     * without a check.
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database/" + TABLE_NAME);
}
