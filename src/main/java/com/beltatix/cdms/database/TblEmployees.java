/*
 * Defines the SQLite employee table: a row per employee with name, role, location, mobile and a
 * set of LONG id columns, plus the statements to create and drop it and its content URI. Readers
 * and writers spell each column through these constants.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblEmployees {
    public static final String TABLE_NAME = "TblEmployees";
    public static final String _ID = "_id";
    /**
     * Created as LONG here but as TEXT in TblEmployeeTarget; in a join SQLite applies NUMERIC
     * affinity to the TEXT side, so the string "42" there matches 42 here.
     */
    public static final String EMPLOYEE_ID = "EmployeeID";
    public static final String NAME = "Name";
    public static final String ROLE = "Role";

    /**
     * Java names and stored names differ in style (ID_VP is stored as VP_ID, ID_SRH as ID_SRH), so
     * queries must use the constant and not a guessed name.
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
    public static final String SALMGR_ID = "SALMGR_ID";
    public static final String SALMAN_ID = "SALMAN_ID";
    public static final String ID_CM = "ID_CM";

    public static final String LOCATION = "Location";
    public static final String MOBILE = "MOBILE";

    /**
     * LONG gives these columns NUMERIC affinity, so the text "42" is stored as the number 42; each
     * id column defaults to 0, so an omitted id reads back as 0 and not null. LOCATION and MOBILE
     * sit before SALMGR_ID in the table, unlike the declaration order.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "
            + TABLE_NAME + " ( "
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + EMPLOYEE_ID + " LONG , "
            + NAME + " TEXT , "
            + ROLE + " TEXT , "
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
            + ID_CEO + " LONG DEFAULT 0 , "
            + LOCATION + " TEXT , "
            + MOBILE + " TEXT , "
            + SALMGR_ID + " LONG DEFAULT 0 , "
            + SALMAN_ID + " LONG DEFAULT 0 , "
            + ID_CM + " LONG DEFAULT 0 " + " );";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + "com.beltatix.cdms.database" + "/" + TABLE_NAME);
}
