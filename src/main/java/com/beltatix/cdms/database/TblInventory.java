/*
 * Holds the column names, DDL and content URI for the SQLite table TblInventory, whose rows are
 * keyed by an autoincrementing _id. CREATE_TABLE builds its statement from these constants, so
 * queries and ContentValues keys stay in step with the schema only when they use them.
 * CREATE_TABLE has no IF NOT EXISTS and fails if the table is already present, which running
 * DROP_TABLE first avoids.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblInventory {
    public static final String TABLE_NAME = "TblInventory";
    /**
     * Primary key column; AUTOINCREMENT in CREATE_TABLE means SQLite does not reuse the id of a
     * deleted row.
     */
    public static final String _ID = "_id";
    public static final String MODEL_ID = "model_id";
    public static final String SERIAL_NO = "serial_no";
    public static final String NAME = "Name";
    public static final String Dealer_Id = "Dealer_Id";
    public static final String DealerShipName = "DealerShipName";
    public static final String BranchMaincode = "BranchMaincode";
    public static final String BRANCH_ID = "Branch_Id";
    public static final String LOCATION = "Location";
    public static final String TYPE = "Type";
    /**
     * Declared INTEGER, so comparisons and ORDER BY on Ageing work by numeric value.
     */
    public static final String AGEING = "Ageing";
    public static final String QUANTITY = "Quantity";
    /**
     * Declared TEXT, so ordering and comparison are lexical: '100' sorts before '99'.
     */
    public static final String VALUE = "Value";
    public static final String MATERIAL_TYPE = "MaterialType";
    public static final String CODE = "Code";
    public static final String Color = "Color";
    /**
     * INTEGER DEFAULT 0, so a row inserted without this key reads back 0.
     */
    public static final String SYNC_STATUS = "SyncStatus";
    public static final String IS_EXCHANGED = "IS_EXCHANGED";
    /**
     * The ID_ columns are LONG DEFAULT 0, and SQLite gives LONG NUMERIC affinity. A row inserted
     * without one of these keys reads back 0. The column strings do not follow the constant names
     * uniformly: ID_VP is the column VP_ID, but ID_SRH is the column ID_SRH. Refer to these
     * columns only through the constants.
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
     * CM_ID is placed last in CREATE_TABLE, after IS_EXCHANGED and Company. Column positions
     * therefore follow the DDL order, not this declaration order, so look columns up by name
     * rather than by fixed index.
     */
    public static final String ID_CM = "CM_ID";

    public static final String COMPANY = "Company";
    /**
     * CREATE TABLE QUERY
     */

    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + MODEL_ID + " TEXT , "
            + SERIAL_NO + " TEXT , "
            + NAME + " TEXT , "
            + Dealer_Id + " LONG DEFAULT 0, "
            + DealerShipName + " TEXT , "
            + BranchMaincode + " TEXT , "
            + BRANCH_ID + " TEXT , "
            + LOCATION + " TEXT , "
            + TYPE + " TEXT , "
            + AGEING + " INTEGER , "
            + QUANTITY + " INTEGER , "
            + VALUE + " TEXT , "
            + MATERIAL_TYPE + " TEXT , "
            + CODE + " TEXT , "
            + Color + " TEXT , "
            + ID_VP + " LONG DEFAULT 0 , "
            + ID_ZH + " LONG DEFAULT 0 , "
            + ID_RH + " LONG DEFAULT 0 , "
            + ID_SH + " LONG DEFAULT 0 , "
            + ID_AM + " LONG DEFAULT 0 , "
            + ID_TM + " LONG DEFAULT 0 , "
            + ID_ZSM + " LONG DEFAULT 0 , "
            + ID_SCCM + " LONG DEFAULT 0 , "
            + ID_CCM + " LONG DEFAULT 0 , "
            + ID_SRH + " LONG DEFAULT 0 , "
            + ID_CCH + " LONG DEFAULT 0 , "
            + ID_CEO + " LONG DEFAULT 0, "
            + IS_EXCHANGED + " LONG DEFAULT 0 , "
            + COMPANY + " TEXT , "
            + SYNC_STATUS + " INTEGER DEFAULT 0 , "
            + ID_CM + " LONG DEFAULT 0  "
            + ");";

    /**
     * IF EXISTS lets this run even when the table was never created.
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database/" + TABLE_NAME);
}
