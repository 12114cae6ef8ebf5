/*
 * Defines the agreement table: its SQL create and drop statements, a name constant for each
 * column, and a content URI built from the package authority plus the table name. The column
 * constants repeat the names in CREATE_TABLE, so renaming a column means changing both places, or
 * queries fail at run time.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblAgreement {

    /**
     * The fragments are joined with '+', so each one must keep its trailing comma and space, or
     * two column definitions fuse into invalid SQL. Under SQLite's type rules the LONG columns get
     * NUMERIC affinity, and DEFAULT 0 means an insert that leaves one out stores 0, not NULL.
     */
    public static final String CREATE_TABLE = "CREATE TABLE TblAgreement ( _id INTEGER PRIMARY KEY AUTOINCREMENT , Address TEXT , AgreementType TEXT , BranchName TEXT , CustomerName TEXT , District TEXT , ExpectedPaymentDate TEXT , FatherName TEXT , Location TEXT , MarginAmount TEXT , ModeOfSale TEXT , NPCCDate TEXT , NPCCNo TEXT , PaymentMode TEXT , MobileNo TEXT , SalesTermDate TEXT , SalesTermNo TEXT , salesManager TEXT , ModelNo TEXT , AgreementId INTEGER , totalDiscount TEXT , deliveryDate TEXT , State TEXT , Tehsil TEXT , Village TEXT ,"
            + "VP_ID LONG DEFAULT 0 , "
            + "ZH_ID LONG DEFAULT 0 , "
            + "RH_ID LONG DEFAULT 0 , "
            + "SH_ID LONG DEFAULT 0 , "
            + "AM_ID LONG DEFAULT 0 , "
            + "TM_ID LONG DEFAULT 0 , "
            + "ZSM_ID LONG DEFAULT 0 , "
            + "SCCM_ID LONG DEFAULT 0 , "
            + "CCM_ID LONG DEFAULT 0 , "
            + "SRH_ID LONG DEFAULT 0 , "
            + "CCH_ID LONG DEFAULT 0 , "
            + "CEO_ID LONG DEFAULT 0, "
            + "DealerId LONG DEFAULT 0 , "
            + "ID_CM LONG DEFAULT 0 );";

    /**
     * IF EXISTS makes the drop do nothing, instead of failing, when the table is absent, so it can
     * run before CREATE_TABLE on a fresh database.
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS TblAgreement";
    public static final String TABLE_NAME = "TblAgreement";

    public static final String _ID = "_id";
    public static final String ADRESS = "Address";
    public static final String AGREEMENT_TYPE = "AgreementType";
    public static final String BRANCH_NAME = "BranchName";
    public static final String CUSTOMER_NAME = "CustomerName";
    public static final String DISTRICT = "District";
    public static final String EXPECTED_PAYMENT_DATE = "ExpectedPaymentDate";
    public static final String FATHER_NAME = "FatherName";
    public static final String LOCATION = "Location";
    public static final String MARGIN_AMOUNT = "MarginAmount";
    public static final String MODE_OF_SALE = "ModeOfSale";
    public static final String NPCC_DATE = "NPCCDate";
    public static final String NPCC_NO = "NPCCNo";
    public static final String PAYMENT_MODE = "PaymentMode";
    public static final String MOBILE_NO = "MobileNo";
    public static final String SALES_TERM_DATE = "SalesTermDate";
    public static final String SALES_TERM_NO = "SalesTermNo";
    public static final String SALES_MANAGER = "salesManager";
    public static final String MODEL_NO = "ModelNo";
    /**
     * This is a separate integer id from the autoincrement _id. The invoice table has a column of
     * the same name, but neither schema declares a foreign key.
     */
    public static final String AGREEMENT_ID = "AgreementId";
    public static final String TOTAL_DISCOUNT = "totalDiscount";
    public static final String DELIVERY_DATE = "deliveryDate";
    public static final String STATE = "State";
    public static final String TEHSIL = "Tehsil";
    public static final String VILLAGE = "Village";

    /**
     * The fourteen identifiers from here through ID_CM each name a LONG column that defaults to 0.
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
    public static final String ID_SRH = "SRH_ID";
    public static final String ID_CCH = "CCH_ID";
    public static final String ID_CEO = "CEO_ID";
    public static final String DEALER_ID = "DealerId";
    public static final String ID_CM = "ID_CM";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database"
            + "/" + TABLE_NAME);
}
