/*
 * Defines the SQLite table that holds targets per employee or location for a twelve-month span.
 * The span runs April through March, with one billing and one retail target for each month. Every
 * target is kept as text, and CREATE_TABLE fixes the column order independently of the order the
 * constants are declared in.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblTargetsMonthWise {
    public static final String TABLE_NAME = "TblTargetsMonthWise";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database/" + TABLE_NAME);

    public static final String _ID = "_id";
    /**
     * Declared TEXT in CREATE_TABLE, whereas TblSalesMen declares a column with this same name as
     * INTEGER.
     */
    public static final String EMPLOYEE_ID = "EMPLOYEE_ID";
    public static final String NAME = "NAME";
    public static final String LOCATION = "LOCATION";
    /**
     * Months run April to March, each with a billing key followed by a retail key; the constant
     * names are also the stored column names.
     */
    public static final String APR_BILLING_TARGET = "APR_BILLING_TARGET";
    public static final String APR_RETAIL_TARGET = "APR_RETAIL_TARGET";
    public static final String MAY_BILLING_TARGET = "MAY_BILLING_TARGET";
    public static final String MAY_RETAIL_TARGET = "MAY_RETAIL_TARGET";
    public static final String JUN_BILLING_TARGET = "JUN_BILLING_TARGET";
    public static final String JUN_RETAIL_TARGET = "JUN_RETAIL_TARGET";
    public static final String JUL_BILLING_TARGET = "JUL_BILLING_TARGET";
    public static final String JUL_RETAIL_TARGET = "JUL_RETAIL_TARGET";
    public static final String AUG_BILLING_TARGET = "AUG_BILLING_TARGET";
    public static final String AUG_RETAIL_TARGET = "AUG_RETAIL_TARGET";
    public static final String SEP_BILLING_TARGET = "SEP_BILLING_TARGET";
    public static final String SEP_RETAIL_TARGET = "SEP_RETAIL_TARGET";
    public static final String OCT_BILLING_TARGET = "OCT_BILLING_TARGET";
    public static final String OCT_RETAIL_TARGET = "OCT_RETAIL_TARGET";
    public static final String NOV_BILLING_TARGET = "NOV_BILLING_TARGET";
    public static final String NOV_RETAIL_TARGET = "NOV_RETAIL_TARGET";
    public static final String DEC_BILLING_TARGET = "DEC_BILLING_TARGET";
    public static final String DEC_RETAIL_TARGET = "DEC_RETAIL_TARGET";
    public static final String JAN_BILLING_TARGET = "JAN_BILLING_TARGET";
    public static final String JAN_RETAIL_TARGET = "JAN_RETAIL_TARGET";
    public static final String FEB_BILLING_TARGET = "FEB_BILLING_TARGET";
    /**
     * MAR_BILLING_TARGET is declared before FEB_RETAIL_TARGET, but CREATE_TABLE places
     * FEB_RETAIL_TARGET right after FEB_BILLING_TARGET, so positional column indexes follow
     * CREATE_TABLE, not this list.
     */
    public static final String MAR_BILLING_TARGET = "MAR_BILLING_TARGET";
    public static final String MAR_RETAIL_TARGET = "MAR_RETAIL_TARGET";
    public static final String MATERIAL_CODE = "MATERIAL_CODE";
    /**
     * Role keeps its mixed-case constant name and maps to the column "Role".
     */
    public static final String Role = "Role";
    public static final String FEB_RETAIL_TARGET = "FEB_RETAIL_TARGET";
    /**
     * Key "DealershipCode" differs from the "DealerCode" key used under the same constant name in
     * the tractor detail tables.
     */
    public static final String DEALERSHIP_CODE = "DealershipCode";
    public static final String IS_SALES_DASHBOARD = "IS_SALES_DASHBOARD";

    /**
     * All target columns are TEXT, so SQLite compares and sorts them as strings: "100" sorts
     * before "20" unless a query casts to a number. IS_SALES_DASHBOARD is INTEGER with no default,
     * so it is NULL when an insert omits it.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
            " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            EMPLOYEE_ID + " TEXT, " +
            NAME + " TEXT , " +
            LOCATION + " TEXT , " +
            APR_BILLING_TARGET + " TEXT , " +
            APR_RETAIL_TARGET + " TEXT , " +
            MAY_BILLING_TARGET + " TEXT , " +
            MAY_RETAIL_TARGET + " TEXT , " +
            JUN_BILLING_TARGET + " TEXT , " +
            JUN_RETAIL_TARGET + " TEXT , " +
            JUL_BILLING_TARGET + " TEXT , " +
            JUL_RETAIL_TARGET + " TEXT , " +
            AUG_BILLING_TARGET + " TEXT , " +
            AUG_RETAIL_TARGET + " TEXT , " +
            SEP_BILLING_TARGET + " TEXT , " +
            SEP_RETAIL_TARGET + " TEXT , " +
            OCT_BILLING_TARGET + " TEXT , " +
            OCT_RETAIL_TARGET + " TEXT , " +
            NOV_BILLING_TARGET + " TEXT , " +
            NOV_RETAIL_TARGET + " TEXT , " +
            DEC_BILLING_TARGET + " TEXT , " +
            DEC_RETAIL_TARGET + " TEXT , " +
            JAN_BILLING_TARGET + " TEXT , " +
            JAN_RETAIL_TARGET + " TEXT , " +
            FEB_BILLING_TARGET + " TEXT , " +
            FEB_RETAIL_TARGET + " TEXT , " +
            MAR_BILLING_TARGET + " TEXT , " +
            MAR_RETAIL_TARGET + " TEXT , " +
            MATERIAL_CODE + " TEXT , " +
            Role + " TEXT , " +
            IS_SALES_DASHBOARD + " INTEGER , " +
            DEALERSHIP_CODE + " TEXT  );";

    /**
     * Removes the table and all its rows, and does nothing if the table is absent.
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
