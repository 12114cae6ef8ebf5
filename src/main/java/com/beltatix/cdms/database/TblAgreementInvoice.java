/*
 * Defines the invoice line table with create and drop SQL, column name constants and a content
 * URI. Each row holds one product's price and quantity, keyed by AgreementId.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblAgreementInvoice {

    /**
     * Price is declared DOUBLE, which SQLite stores with REAL affinity.
     */
    public static final String CREATE_TABLE = "CREATE TABLE TblAgreementInvoice ( _id INTEGER PRIMARY KEY AUTOINCREMENT, AgreementId INTEGER, Price DOUBLE, ProductName TEXT, Quantity INTEGER)";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS TblAgreementInvoice";
    public static final String TABLE_NAME = "TblAgreementInvoice";

    public static final String _ID = "_id";
    public static final String AGREEMENT_ID = "AgreementId";
    public static final String PRICE = "Price";
    public static final String PRODUCT_NAME = "ProductName";
    public static final String QUANTITY = "Quantity";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database"
            + "/" + TABLE_NAME);
}
