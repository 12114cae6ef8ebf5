/*
 * Holds the SQLite schema for the claim table as string constants: the table name, one constant
 * per column, a content URI, and the CREATE and DROP statements. The column constants carry the
 * same identifiers that CREATE_TABLE spells out, so code built from them addresses the columns
 * that statement creates. Running DROP_TABLE and then CREATE_TABLE rebuilds the table empty and
 * discards every stored row.
 */
package com.beltatix.cdms.database;

import android.net.Uri;

public class TblClaimMgmt {

    /**
     * The table name is also written out literally inside CREATE_TABLE, DROP_TABLE and the URI
     * path, so renaming it means editing all four strings.
     */
    public static final String TABLE_NAME = "TblClaimMgmt";
    /**
     * The INTEGER PRIMARY KEY AUTOINCREMENT column is assigned by SQLite on insert. AUTOINCREMENT
     * keeps values rising, so a deleted row's id is not handed out again.
     */
    public static final String _ID = "_id";
    /**
     * claimID and claimNo are declared LONG, which SQLite gives NUMERIC affinity rather than
     * INTEGER, so numeric text stored here is converted to a number.
     */
    public static final String CLAIM_ID = "claimID";
    public static final String CLAIM_NO = "claimNo";
    public static final String CLAIM_DATE = "claimDate";
    public static final String TAX_INVOICE_NO = "taxInvoiceNo";
    public static final String TAX_INVOICE_DATE = "taxInvoiceDate";
    public static final String NEW_TAX_INVOICE_NO = "newTaxInvoiceNo";
    public static final String NEW_TAX_INVOICE_DATE = "newTaxInvoiceDate";
    public static final String DEALER_CODE = "dealerCode";
    public static final String DEALER_NAME = "dealerName";
    public static final String DEALER_LOCATION = "dealerLocation";
    public static final String AO_NAME = "aoName";
    public static final String TYPE_OF_FAILURE = "typeOffailure";
    public static final String TRACTOR_S_NO = "tractorSno";
    public static final String ENGINESR_NO = "engineSrNo";
    /**
     * Dates in this table are TEXT columns, so any ORDER BY or comparison on them works character
     * by character, not by calendar value.
     */
    public static final String INVOICE_DATE = "invoiceDate";
    public static final String INVOICE_NO = "invoiceNo";
    public static final String CUSTOMER_NAME = "customerName";
    public static final String MODEL = "model";
    public static final String AWDD_DATE = "awddDate";
    public static final String HOURS = "hours";
    public static final String REJESTION_DESCRIPTION = "rejestionDescription";
    public static final String OPERATION_FAILURE = "operationFailure";
    public static final String JOB_CARD_NO = "jobCardno";
    public static final String COMPLAINT_DATE = "complaitDate";
    public static final String REPAIR_DATE = "repairDate";
    public static final String CUSTOMER_COMPLAINT = "customerComplaint";
    public static final String DEALER_OBSERVATION = "dealerObservation";
    public static final String SPECIAL_COMMENTS = "specialComments";
    public static final String CLAIM_STATUS = "claimStatus";
    public static final String AO_APPROVAL_BY = "aoapprovalBy";
    public static final String AO_APPROVAL_REMARKS = "aoapprovalRemarks";
    public static final String AO_APPROVED_DATE = "aoapprovalDate";
    public static final String HO_APPROVAL_BY = "hoaprovalby";
    public static final String HO_APPROVAL_REMARKS = "hoapprovalRemarks";
    public static final String HO_APPROVED_DATE = "hoaprovedDate";
    public static final String AO_REJECTION_BY = "aorejectionBy";
    public static final String AO_REJECTION_REMARKS = "aorejectionRemarks";
    public static final String AO_REJECTION_DATE = "aorejectionDate";

    public static final String HO_REJECTION_BY = "horejectionby";
    public static final String HO_REJECTION_REMARKS = "horejectionRemarks";
    public static final String HO_REJECTION_DATE = "horejectionDate";
    /**
     * IsMachinery is TEXT with DEFAULT '0', so a row inserted without it reads back the string "0"
     * rather than an integer.
     */
    public static final String IS_MACHINERY = "IsMachinery";
    public static final String SIGNED_TAX_INVOICE_PDF_URL = "SignedTaxInvoicePdfUrl";
    public static final String SIGNED_PARTIALLY_REJECTED_PDF_URL = "signedPartiallyRejectedPdfUrl";
    public static final String SIGNED_REJECTED_PDF_URL = "signedRejectedPdfUrl";
    public static final String LR_NO = "lrNo";
    public static final String LR_DATE = "lrDate";
    public static final String TRANSPORTER_NAME = "transporterName";
    public static final String NO_OF_CASES = "noOfCases";
    public static final String MATERIAL_RECEIPT_DATE = "materialReceiptDate";
    /**
     * Amount is declared DOUBLE, which gives REAL affinity, so unlike most columns here it stores
     * a floating-point number.
     */
    public static final String AMOUNT = "Amount";
    public static final String CUSTOMER_PHONE_NUMBER = "customerPhoneNum";
    public static final String DEALER_PHONE_NUMBER = "dealerPhoneNum";
    public static final String UPLOADED_IMAGES = "UploadedImages";
    /**
     * The twelve role columns from VP_ID to CEO_ID, along with DealerId, are LONG with DEFAULT 0,
     * so a row inserted without them holds 0 in each.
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
    /**
     * The value is spelled synchStatus, while the parts table's sync column is syncStatus, so the
     * two constants are different strings. It defaults to 0 when an insert leaves it out.
     */
    public static final String SYNC_STATUS = "synchStatus";
    /**
     * The authority is com.beltatix.cdms.database and the single path segment is the table name.
     * Uri.parse runs once, when the class is loaded.
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database" +
            "/TblClaimMgmt");


    /**
     * There is no IF NOT EXISTS, so executing this on a database that already holds the table
     * throws an error. Run it only when the table is absent, such as after DROP_TABLE.
     */
    public static final String CREATE_TABLE = "CREATE TABLE TblClaimMgmt ( _id INTEGER PRIMARY KEY " +
            "AUTOINCREMENT , claimID LONG , claimNo LONG , claimDate TEXT , taxInvoiceNo TEXT , " +
            "taxInvoiceDate TEXT , newTaxInvoiceNo TEXT , newTaxInvoiceDate TEXT , dealerCode " +
            "TEXT , dealerName TEXT ,dealerLocation TEXT ,aoName TEXT , typeOffailure TEXT , " +
            "tractorSno TEXT , engineSrNo TEXT , invoiceDate TEXT , invoiceNo TEXT , " +
            "customerName TEXT , model TEXT , awddDate TEXT , hours TEXT , " +
            "rejestionDescription TEXT , operationFailure TEXT , jobCardno TEXT , complaitDate " +
            "TEXT , repairDate TEXT , customerComplaint TEXT , dealerObservation TEXT , " +
            "specialComments TEXT , claimStatus TEXT , aoapprovalBy TEXT , aoapprovalRemarks TEXT" +
            " , aoapprovalDate TEXT , hoaprovalby TEXT , hoapprovalRemarks TEXT , hoaprovedDate " +
            "TEXT , aorejectionBy TEXT , aorejectionRemarks TEXT , aorejectionDate TEXT , " +
            "horejectionby TEXT , horejectionRemarks TEXT , horejectionDate TEXT , IsMachinery " +
            "TEXT DEFAULT '0', SignedTaxInvoicePdfUrl TEXT , signedPartiallyRejectedPdfUrl TEXT , " +
            "signedRejectedPdfUrl TEXT , lrNo TEXT , lrDate TEXT , transporterName TEXT , " +
            "noOfCases TEXT , materialReceiptDate TEXT , Amount DOUBLE , customerPhoneNum TEXT , " +
            "dealerPhoneNum TEXT , UploadedImages TEXT , VP_ID LONG DEFAULT 0 , ZH_ID LONG DEFAULT" +
            " 0 , RH_ID LONG DEFAULT 0 , SH_ID LONG DEFAULT 0 , AM_ID LONG DEFAULT 0 , TM_ID LONG" +
            " DEFAULT 0 , ZSM_ID LONG DEFAULT 0 , SCCM_ID LONG DEFAULT 0 , CCM_ID LONG DEFAULT 0 " +
            ", SRH_ID LONG DEFAULT 0 , CCH_ID LONG DEFAULT 0 , CEO_ID LONG DEFAULT 0 , DealerId " +
            "LONG DEFAULT 0 , synchStatus INTEGER DEFAULT 0);";

    /**
     * IF EXISTS lets this succeed even when the table was never created.
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS TblClaimMgmt";

}
