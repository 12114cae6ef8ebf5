/*
 * Holds the SQLite schema for claim part rows as string constants: column names, a content URI,
 * and CREATE and DROP statements. The claimId column has no REFERENCES clause, so SQLite neither
 * ties these rows to a claim nor removes them when one is deleted.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblClaimPartsMgmt {

    /**
     * The table name, URI path and both statements use TblClaimsPartsMgmt, which differs from the
     * class name.
     */
    public static final String TABLE_NAME = "TblClaimsPartsMgmt";
    public static final String _ID = "_id";
    public static final String CLAIMID = "claimId";
    public static final String PARTNUMBER = "patNumber";
    public static final String DESCRIPTION = "description";
    public static final String QUANTITY = "quantity";
    public static final String AMOUNT = "amount";
    public static final String INVOICENO = "invoiceNo";
    public static final String INVOICEDATE = "invoiceDate";
    public static final String IDENTIFICATIONCODE = "identificationCode";
    public static final String CAUSECODE = "causeCode";
    public static final String SYNC_STATUS = "syncStatus";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database" +
            "/TblClaimsPartsMgmt");

    /**
     * quantity has INTEGER affinity, amount DOUBLE gets REAL affinity, and syncStatus defaults to
     * 0.
     */
    public static final String CREATE_TABLE = "CREATE TABLE TblClaimsPartsMgmt ( _id INTEGER " +
            "PRIMARY KEY AUTOINCREMENT, claimId LONG , patNumber TEXT , description TEXT , quantity" +
            " INTEGER , amount DOUBLE , invoiceNo TEXT , invoiceDate TEXT ,identificationCode TEXT " +
            ",causeCode TEXT , syncStatus INTEGER DEFAULT 0);";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS TblClaimsPartsMgmt";
}
