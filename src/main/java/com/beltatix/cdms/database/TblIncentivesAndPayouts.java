/*
 * Defines the SQLite table of dealer incentives and payouts: dealer, branch, location and month,
 * tractor counts under T1 to T4, amounts under TI1 to TI4, totals and exchange figures, plus the
 * create and drop statements and the content URI.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblIncentivesAndPayouts {

    public static final String TABLE_NAME = "TblIncentivesAndPayouts";
    public static final String _ID = "_id";
    public static final String DURATION = "Duration";
    public static final String INCENTIVEPERTRACTOR = "IncentivePerTractor";
    public static final String DEALERID = "DealerId";
    public static final String BRANCHMAINCODE = "BranchMaincode";
    public static final String LOCATION = "Location";
    /**
     * ExchangePayouts and ExchangePayout (EXCHANGEPAYOUT below) are two separate DOUBLE columns;
     * they differ by the trailing s, not only by case, so SQLite keeps them apart.
     */
    public static final String EXCHANGEPAYOUTS = "ExchangePayouts";
    public static final String DEALERSHIPNAME = "DealerShipName";
    public static final String MONTH = "Month";
    public static final String TRACTORCOLLECTION = "TractorCollection";
    public static final String T1 = "T1";
    public static final String T2 = "T2";
    public static final String T3 = "T3";
    public static final String T4 = "T4";
    public static final String TOTALINCENTIVE = "TotalIncentive";
    public static final String TI1 = "TI1";
    public static final String TI2 = "TI2";
    public static final String TI3 = "TI3";
    public static final String TI4 = "TI4";
    public static final String MINIMUMEXCHANGE = "MinimumExchange";
    public static final String EXCHANGEPAYOUT = "ExchangePayout";
    public static final String COLLECTIONTARGET = "CollectionTarget";
    public static final String SYNC_STATUS = "SyncStatus";
    /**
     * DOUBLE gives REAL affinity, so an integer 5 written there reads back as 5.0. TOTALINCENTIVE
     * has INTEGER affinity: 1250.0 is stored as 1250, while 1250.5 cannot convert without loss and
     * stays a real value. SyncStatus defaults to 0; the other data columns hold null when omitted.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "
            + TABLE_NAME + " ( "
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + DURATION + " TEXT , "
            + INCENTIVEPERTRACTOR + " DOUBLE , "
            + DEALERID + " INTEGER , "
            + BRANCHMAINCODE + " TEXT , "
            + LOCATION + " TEXT , "
            + EXCHANGEPAYOUTS + " DOUBLE , "
            + DEALERSHIPNAME + " TEXT , "
            + MONTH + " INTEGER ,"
            + TRACTORCOLLECTION + " INTEGER , "
            + T1 + " INTEGER , "
            + T2 + " INTEGER , "
            + T3 + " INTEGER , "
            + T4 + " INTEGER , "
            + TOTALINCENTIVE + " INTEGER , "
            + TI1 + " DOUBLE , "
            + TI2 + " DOUBLE , "
            + TI3 + " DOUBLE , "
            + TI4 + " DOUBLE , "
            + MINIMUMEXCHANGE + " INTEGER , "
            + EXCHANGEPAYOUT + " DOUBLE , "
            + COLLECTIONTARGET + " INTEGER , "
            +SYNC_STATUS + " INTEGER DEFAULT 0);";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + "com.beltatix.cdms.database" + "/" + TABLE_NAME);

}
