/*
 * Defines the app's local SQLite schema through one shared SQLiteOpenHelper and offers read
 * helpers over its tables. The first time the database is opened, onCreate builds every table
 * inside one transaction. When the stored schema version is lower than VERSION, onUpgrade drops
 * the tables and rebuilds them empty, so no rows survive a version change. Callers get the shared
 * helper from getInstance. They then call the fixed target lookups on TblDealerTarget, or pass the
 * database from returnDB to the generic sum and lookup methods, which bind dealer ids and filter
 * values but splice table and column names into the SQL text. Each query method returns an open
 * Cursor that the caller must close.
 */
package com.beltatix.cdms.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opening is lazy in SQLiteOpenHelper, so no table exists until the first getReadableDatabase or
 * getWritableDatabase call reaches onCreate or onUpgrade.
 */
public class CDMSAppDb extends SQLiteOpenHelper {

    /**
     * Cached by getInstance and built from the application context, so the cached helper keeps no
     * Activity alive for the life of the process.
     */
    private static CDMSAppDb mInstance;
    /**
     * Schema version given to SQLiteOpenHelper. Raising it makes the next open call onUpgrade,
     * which drops and recreates every table and so discards all stored rows. Lowering it below the
     * version stored on the device makes the default onDowngrade throw.
     */
    public static int VERSION = 24;
    /**
     * File name of the database in the app's private databases directory. Any other name opens a
     * separate, empty database.
     */
    public static String DB_NAME = "CDMSDashboardApp.db";

    Context ctx;
    SQLiteDatabase database;
    public static CDMSAppDb getInstance(Context ctx) {

        // Lazy creation with no locking: the first caller builds the helper, and later callers get
        // that same object whatever context they pass in.
        if (mInstance == null) {
            mInstance = new CDMSAppDb(ctx.getApplicationContext());
        }
        return mInstance;
    }


    /**
     * The null cursor factory selects the default cursors. Constructing the helper does not open
     * or create the file; that waits for the first database request.
     */
    public CDMSAppDb(Context ctx) {
        super(ctx, DB_NAME, null, VERSION);
        this.ctx = ctx;
    }

    /**
     * Runs when the file has no schema yet, and again from onUpgrade after the drops. Every
     * statement is a plain CREATE TABLE without IF NOT EXISTS, so it fails if a table with that
     * name is still present.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        try {
            // SQLiteOpenHelper already wraps onCreate in its own transaction. In this nested one,
            // any failing CREATE marks the whole unit as failed, so a half-built schema is never
            // committed.
            database.beginTransaction();
            // Under SQLite's affinity rules, LONG columns get NUMERIC affinity and DOUBLE columns
            // get REAL. Most counts and amounts in these tables are TEXT, so sums and comparisons
            // on them rely on SQLite converting the stored text.
            database.execSQL("CREATE TABLE TblUserDetails ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "EmployeeID TEXT, UserRole TEXT, Address TEXT, Email TEXT, Mobile TEXT, Name TEXT, DOB TEXT, DOJ TEXT , LOCATION TEXT );");

            // Holds the summary figures keyed by DEALER_ID and EMPLOYEE_ID, with no unique
            // constraint, so writing the same pair twice keeps two rows. Only SyncStatus and the
            // two JOBCARD general-checkup and accidental columns have defaults. Every other figure
            // is NULL when an insert leaves it out.
            database.execSQL("CREATE TABLE TblDashboardSummary ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "DEALER_ID TEXT , EMPLOYEE_ID TEXT , TRACTOR_DELIVERY_ACTUAL TEXT , TRACTOR_BILLING_ACTUAL TEXT , "
                    + "TRACTOR_DELIVERY_TARGET TEXT , TRACTOR_BILLING_TARGET TEXT , "
                    + "TRACTOR_COLLECTION_ACTUAL TEXT , INCENTIVE_PER_TRACTOR TEXT , "
                    + "TOTAL_TRACTOR_INCENTIVE TEXT , TOTAL_EXCHANGE_PAYOUTS TEXT , "
                    + "SPARE_RETAIL_ACTUAL TEXT , SPARE_BILLING_ACTUAL TEXT , "
                    + "SPARE_RETAIL_TARGET TEXT , SPARE_BILLING_TARGET TEXT , "
                    + "XMOIL_RETAIL_ACTUAL TEXT , XMOIL_BILLING_ACTUAL TEXT , "
                    + "XMOIL_RETAIL_TARGET TEXT , XMOIL_BILLING_TARGET TEXT, XMOIL_RETAIL_AMOUNT TEXT, "
                    + "IMPLEMENTS_RETAIL_ACTUAL TEXT , IMPLEMENTS_BILLING_ACTUAL TEXT , "
                    + "IMPLEMENTS_RETAIL_TARGET TEXT , IMPLEMENTS_BILLING_TARGET TEXT , "
                    + "ACCESSORIES_RETAIL_ACTUAL TEXT , ACCESSORIES_BILLING_ACTUAL TEXT , "
                    + "ACCESSORIES_RETAIL_TARGET TEXT , ACCESSORIES_BILLING_TARGET TEXT , "
                    + "JOBCARD_POST_WARRANTY_COUNT TEXT , JOBCARD_UNDER_WARRANTY_COUNT TEXT , "
                    + "JOBCARD_POST_WARRANTY_TARGET TEXT , JOBCARD_UNDER_WARRANTY_TARGET TEXT , "
                    + "JOBCARD_UNDER_WARRANTY_AMOUNT TEXT, JOBCARD_POST_WARRANTY_AMOUNT TEXT, "
                    + "JOBCARD_GENERAL_CHECKUP_ACTUAL LONG DEFAULT 0 , "
                    + "JOBCARD_ACCIDENTAL_ACTUAL LONG DEFAULT 0 , "
                    + "ADVANCE TEXT , DUE_AMOUNT TEXT , "
                    + "INVENTORY_TRACTOR TEXT , INVENTORY_SPARES TEXT , "
                    + "INVENTORY_IMPLEMENTS  TEXT , INVENTORY_ACCESSORY TEXT , "
                    + "INVENTORY_XMOIL TEXT , HOT_ENQUIRIES TEXT , WARM_ENQUIRIES TEXT , "
                    + "COLD_ENQUIRIES TEXT , CLOSED_ENQUIRIES TEXT , TOTAL_ENQUIRIES TEXT , "
                    + "HOT_ENQ_CONTRI_BY_SALES_MNGR TEXT , WARM_ENQ_CONTRI_BY_SALES_MNGR TEXT , COLD_ENQ_CONTRI_BY_SALES_MNGR TEXT , "
                    + "HOT_ENQ_CONTRI_BY_SALES_MAN TEXT , WARM_ENQ_CONTRI_BY_SALES_MAN TEXT , COLD_ENQ_CONTRI_BY_SALES_MAN TEXT , "
                    + "HOT_ENQ_CONTRI_BY_RCNM TEXT , WARM_ENQ_CONTRI_BY_RCNM TEXT , COLD_ENQ_CONTRI_BY_RCNM TEXT , "
                    + "HOT_ENQUIRIES_TARGET TEXT , TRACTOR_OUTSTANDING_AMOUNT TEXT , SPARE_OUTSTANDING_AMOUNT TEXT , "
                    + "ACCESSORIES_OUTSTANDING_AMOUNT TEXT , XMOIL_OUTSTANDING_AMOUNT TEXT , "
                    + "IMPLEMENTS_OUTSTANDING_AMOUNT TEXT , TRACTOR_PREV_OUTSTANDING_AMOUNT TEXT , "
                    + "SPARE_PREV_OUTSTANDING_AMOUNT TEXT , ACCESSORIES_PREV_OUTSTANDING_AMOUNT TEXT , "
                    + "XMOIL_PREV_OUTSTANDING_AMOUNT TEXT , IMPLEMENTS_PREV_OUTSTANDING_AMOUNT TEXT , "
                    + "SPARE_COLLECTION_ACTUAL TEXT, SPARE_COLLECTION_DRCR TEXT, "
                    + "IMPLEMENTS_COLLECTION_ACTUAL TEXT, IMPLEMENTS_COLLECTION_DRCR TEXT, "
                    + "ACCESSORY_COLLECTION_ACTUAL TEXT, ACCESSORY_COLLECTION_DRCR TEXT, TRACTOR_COLLECTION_DRCR TEXT , "
                    + "INVENTORY_TRACTOR_INTRANSIT TEXT, INVENTORY_SPARES_INTRANSIT TEXT, "
                    + "ACCESSORY_COLLECTION_BILLING TEXT, TRACTOR_COLLECTION_BILLING TEXT , "
                    + "SPARE_COLLECTION_BILLING TEXT, IMPLEMENTS_COLLECTION_BILLING TEXT, "
                    + "INVENTORY_ACCESSORY_INTRANSIT TEXT, INVENTORY_XMOIL_INTRANSIT TEXT, INVENTORY_IMPLEMENTS_INTRANSIT TEXT ,"
                    + "PDI_TRACTOR_RECEIVED INTEGER , PDI_OK INTEGER , "
                    + "PDI_NOT_OK INTEGER , INSTALLATION_DELIVERED INTEGER , INSTALLATION_INST_COUNT INTEGER , "
                    + "SyncStatus INTEGER DEFAULT 0, IS_SALES_DASHBOARD INTEGER, TRACTOR_GROSS_BILLING TEXT, TRACTOR_RETURN_BILLING TEXT, TRACTOR_GROSS_DELIVERIES TEXT, TRACTOR_RETURN_DELIVERIES TEXT, INVENTORY_STOCK_TRANSFER TEXT, TRACTOR_IS_BILLING TEXT, TRACTOR_IS_DELIVERIES TEXT "
                    + ") ");

            // FILTER_TYPE recurs across these tables as a TEXT key. A lookup matches only rows
            // whose stored text equals the bound value exactly.
            database.execSQL("CREATE TABLE TblTractorDetailsDealershipWise ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "TRACTOR_SOLD TEXT , BranchId TEXT , DealerCode TEXT , DealershipName TEXT , Location TEXT , Target TEXT , DealerID TEXT , "
                    + "UniqueUserID TEXT , UserName TEXT , TractorSaleType TEXT , Type INTEGER , FILTER_TYPE TEXT , DEALER_TARGET TEXT , TRACTOR_GROSS TEXT , TRACTOR_RETURN TEXT , SyncStatus INTEGER DEFAULT 0"
                    + ");");

            database.execSQL("CREATE TABLE TblTractorDetailsSalesManagerWise ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "UserId TEXT , TractorSold TEXT , BranchId TEXT , DealerCode TEXT , Location TEXT , Target TEXT , "
                    + "Name TEXT , FILTER_TYPE TEXT , SyncStatus INTEGER DEFAULT 0"
                    + ");");

            database.execSQL("CREATE TABLE TblTractorDetailsModelWise ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "TractorSold TEXT , ModelId TEXT , ModelName TEXT , DealerCode TEXT , DealershipName TEXT , "
                    + "TractorSaleType TEXT , DealerID TEXT , Location TEXT , Color TEXT , FILTER_TYPE TEXT , TRACTOR_GROSS TEXT , TRACTOR_RETURN TEXT , SyncStatus INTEGER DEFAULT 0"
                    + ");");

            // TblSpareDetailsBranchWise, TblXMOilDetails, TblAccessoryDetails and
            // TblImplementsDetails share one shape. In each, IsSales defaults to 1 rather than 0,
            // so a row inserted without it counts as IsSales = 1.
            database.execSQL("CREATE TABLE TblSpareDetailsBranchWise ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "ActualAmt TEXT , BranchId TEXT , Branchcode TEXT , Location TEXT , Target TEXT , "
                    + "DealerId TEXT , DealerCode TEXT , DealershipName TEXT , Intervals TEXT , year INTEGER , "
                    + "FILTER_TYPE TEXT , DEALER_TARGET TEXT , IsSales INTEGER DEFAULT 1, SyncStatus INTEGER DEFAULT 0"
                    + ");");

            database.execSQL("CREATE TABLE TblXMOilDetails ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "ActualAmt TEXT , BranchId TEXT , Branchcode TEXT , Location TEXT , Target TEXT , "
                    + "Intervals TEXT , DealerId TEXT , year INTEGER ,"
                    + "DealerCode TEXT , DealershipName TEXT , FILTER_TYPE TEXT , DEALER_TARGET TEXT , "
                    + "IsSales INTEGER DEFAULT 1, SyncStatus INTEGER DEFAULT 0"
                    + ");");

            // This table names its dealer column DEALER_ID, unlike DealerId in its neighbours. The
            // generic helpers below must be given that exact name as dealerCol for this table.
            database.execSQL("CREATE TABLE TblAccessoryDetails ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "ActualAmt TEXT , BranchId TEXT , Branchcode TEXT , Location TEXT , Target TEXT , "
                    + "Intervals TEXT , year INTEGER ,DEALER_ID TEXT , DealershipName TEXT ,DealerCode TEXT , "
                    + "FILTER_TYPE TEXT , DEALER_TARGET TEXT , IsSales INTEGER DEFAULT 1, SyncStatus INTEGER DEFAULT 0"
                    + ");");

            // The column dealerId is matched by queries that say DealerId, because SQLite compares
            // column names without regard to case.
            database.execSQL("CREATE TABLE TblImplementsDetails ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "ActualAmt TEXT , BranchId TEXT , Branchcode TEXT , Location TEXT , Target TEXT , "
                    + "Intervals TEXT , year INTEGER ,dealerId TEXT , DealerCode TEXT , DealershipName TEXT , "
                    + "FILTER_TYPE TEXT , DEALER_TARGET TEXT , IsSales INTEGER DEFAULT 1, SyncStatus INTEGER DEFAULT 0"
                    + ");");

            // HotEnquiryCount defaults to 0 with NUMERIC affinity. The cold, warm and closed
            // counts are TEXT and stay NULL when not supplied, so sums over them may skip rows
            // that hot counts include.
            database.execSQL("CREATE TABLE TblEnquiryDetails ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "HotEnquiryCount LONG DEFAULT 0 , ColdEnquiryCount TEXT , WarmEnquiryCount TEXT , ClosedEnquiryCount TEXT , "
                    + "TractorSold TEXT , BranchId TEXT , BranchCode TEXT , Location TEXT , Target TEXT , "
                    + "Name TEXT , UserID TEXT , Type INTEGER , FILTER_TYPE TEXT , DEALER_ID TEXT , DEALERSHIP_NAME TEXT , "
                    + "DEALERSHIP_CODE TEXT , DEALER_TARGET TEXT , SyncStatus INTEGER DEFAULT 0"
                    + ");");

            // The role id columns all default to 0. A filter such as VP_ID = 0 therefore also
            // matches rows where that id was never written.
            database.execSQL("CREATE TABLE TblInventoryDetail ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "model_id TEXT , serial_no TEXT , name TEXT , ageing TEXT , branch_id TEXT , "
                    + "location TEXT , DealerID INTEGER , DEALERSHIP_NAME TEXT , DEALERSHIP_CODE TEXT , "
                    + "isExchanged INTEGER DEFAULT 0, "
                    + "Colour TEXT , Company TEXT , BranchMainCode TEXT , VP_ID LONG DEFAULT 0 , ZH_ID LONG DEFAULT 0 , "
                    + "RH_ID LONG DEFAULT 0 , SH_ID LONG DEFAULT 0 , "
                    + "AM_ID LONG DEFAULT 0 , TM_ID LONG DEFAULT 0 , ZSM_ID LONG DEFAULT 0 , SCCM_ID LONG DEFAULT 0 , "
                    + "CCM_ID LONG DEFAULT 0, ID_SRH LONG DEFAULT 0 , ID_CCH LONG DEFAULT 0 , ID_CEO LONG DEFAULT 0, "
                    + "SyncStatus INTEGER DEFAULT 0"
                    + ");");

            database.execSQL("CREATE TABLE TblSalesMen ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "NAME TEXT, BRANCH_ID INTEGER, EMPLOYEE_ID INTEGER, SyncStatus INTEGER DEFAULT 0"
                    + ");");

            // Carries the same role id columns as the other hierarchy tables plus ID_CM. TYPE is
            // LONG here but INTEGER in TblMarketRecoveryDetails; both give the column
            // integer-friendly affinity.
            database.execSQL("CREATE TABLE TblMarketRecoveryCategoryWiseDetails ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "BALANCE_PAYMENT TEXT, ADVANCE_UNITS INTEGER, BranchId  TEXT, DealerId TEXT, "
                    + "BranchCode  TEXT, SALES_MAN_ID TEXT,  "
                    + "DEALERSHIP_CODE  TEXT, DEALERSHIP_NAME  TEXT, BRANCH_MAIN_CODE TEXT, Name TEXT, "
                    + "Location TEXT, TYPE LONG, UNIQUE_ID TEXT, SyncStatus INTEGER DEFAULT 0 , VP_ID LONG DEFAULT 0 , ZH_ID LONG DEFAULT 0 , RH_ID LONG DEFAULT 0 , SH_ID LONG DEFAULT 0 , AM_ID LONG DEFAULT 0 , TM_ID LONG DEFAULT 0 , ZSM_ID LONG DEFAULT 0 , SCCM_ID LONG DEFAULT 0 , CCM_ID LONG DEFAULT 0,ID_SRH LONG DEFAULT 0 , ID_CCH LONG DEFAULT 0 , ID_CEO LONG DEFAULT 0 , ID_CM LONG DEFAULT 0 )");

            database.execSQL("CREATE TABLE TblMarketRecoveryDetails ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "AGE_UPTO_BASE TEXT , AGE_BTW_BASE_MAX TEXT , AGE_ABOVE_MAX TEXT , AMOUNT_UPTO_BASE TEXT , "
                    + "AMOUNT_BTW_BASE_MAX TEXT , AMOUNT_ABOVE_MAX TEXT , DEALER_ID  TEXT , "
                    + "BRANCH_ID TEXT , TYPE INTEGER , SyncStatus INTEGER DEFAULT 0 , VP_ID LONG DEFAULT 0 , ZH_ID LONG DEFAULT 0 , "
                    + "RH_ID LONG DEFAULT 0 , SH_ID LONG DEFAULT 0 , AM_ID LONG DEFAULT 0 , TM_ID LONG DEFAULT 0 , ZSM_ID LONG DEFAULT 0 , "
                    + "SCCM_ID LONG DEFAULT 0 , CCM_ID LONG DEFAULT 0, ID_SRH LONG DEFAULT 0 , ID_CCH LONG DEFAULT 0 , ID_CEO LONG DEFAULT 0 , ID_CM LONG DEFAULT 0 "
                    + ");");

            database.execSQL("CREATE TABLE TblTractorLineChartInterval ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "intervals TEXT , year INTEGER, SECTION_TYPE TEXT , "
                    + "SALE_TYPE TEXT , DEALER_ID TEXT , FILTER_TYPE TEXT , IsSales INTEGER DEFAULT 1, SyncStatus INTEGER DEFAULT 0"
                    + ");");

            // balance has REAL affinity through DOUBLE and Age has INTEGER affinity, so ordering
            // by these columns is numeric. Ordering by the TEXT SERVICE_BALANCE is textual, where
            // "9" sorts after "10".
            database.execSQL("CREATE TABLE TblMarketRecoveryBranchDetails ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "ModelName TEXT, balance DOUBLE, Age INTEGER, branchId TEXT, color TEXT, customerId TEXT, "
                    + "MODEL_ID TEXT, DELIVERY_DATE TEXT, CUSTOMER_NAME TEXT, "
                    + "dealerId TEXT, location TEXT, SERVICE_BALANCE TEXT, MOBILE TEXT, ADDRESS TEXT, "
                    + "SyncStatus INTEGER DEFAULT 0"
                    + ");");

            // Dealer master rows carry the role id columns and DEALERSHIP_TYPE, all defaulting to
            // 0, and have no SyncStatus column.
            database.execSQL("CREATE TABLE TblDealers ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "DealerId TEXT , Name TEXT , DealerCode TEXT , Location TEXT, "
                    + "VP_ID LONG DEFAULT 0 , ZH_ID LONG DEFAULT 0 , RH_ID LONG DEFAULT 0 , "
                    + "SH_ID LONG DEFAULT 0 , AM_ID LONG DEFAULT 0 , TM_ID LONG DEFAULT 0 , "
                    + "ZSM_ID LONG DEFAULT 0 , SCCM_ID LONG DEFAULT 0 , CCM_ID LONG DEFAULT 0, ID_SRH LONG DEFAULT 0 , "
                    + "ID_CCH LONG DEFAULT 0 , ID_CEO LONG DEFAULT 0 , DEALERSHIP_TYPE INTEGER DEFAULT 0 , ID_CM LONG DEFAULT 0 )");

            // TblBranches, TblModels, TblDealers and TblDealerTarget have no SyncStatus column. A
            // query that filters on SyncStatus fails against them with a no-such-column error.
            database.execSQL("CREATE TABLE TblBranches ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "BranchId TEXT , Name TEXT , DealerCode TEXT , DealerId TEXT , Location TEXT "
                    + ");");

            database.execSQL("CREATE TABLE TblModels ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "ModelId TEXT , Name TEXT "
                    + ");");

            // Age is INTEGER and BalanceAmount is REAL, while ServiceBalance is TEXT, so only the
            // first two compare numerically without conversion.
            database.execSQL("CREATE TABLE TblMarketRecoverySearch ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "Duration TEXT , Address TEXT , Age INTEGER , BalanceAmount DOUBLE , BranchId TEXT , "
                    + "CustomerId TEXT , CustomerName TEXT ,c_by INTEGER , DealerId TEXT , Location TEXT , "
                    + "DelieveryDate TEXT , EnquiryId TEXT , MobileNo TEXT , ModelId TEXT , ModelName TEXT , SalesManName TEXT , ServiceBalance TEXT , SyncStatus INTEGER DEFAULT 0"
                    + ");");

            database.execSQL("CREATE TABLE TblTractorSaleInvoiceWise ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "UNITS_BILLED TEXT , DealerCode TEXT , DealershipName TEXT , Location TEXT , DealerID TEXT , "
                    + "InvoiceNumber TEXT , TractorSaleType TEXT , FILTER_TYPE TEXT , TRACTOR_GROSS TEXT , TRACTOR_RETURN TEXT , SyncStatus INTEGER DEFAULT 0"
                    + ");");

            // DealerId is INTEGER here but TEXT in most other tables. A bound string such as "12"
            // still matches, because INTEGER affinity converts the bound text before comparing.
            database.execSQL("CREATE TABLE TblIncentivesAndPayouts ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "Duration TEXT , IncentivePerTractor DOUBLE , DealerId INTEGER , BranchMaincode TEXT , Location TEXT , "
                    + "ExchangePayouts DOUBLE , DealerShipName TEXT , Month INTEGER ,TractorCollection INTEGER , T1 INTEGER , T2 INTEGER , "
                    + "T3 INTEGER , T4 INTEGER , TotalIncentive INTEGER , TI1 DOUBLE , TI2 DOUBLE , TI3 DOUBLE , TI4 DOUBLE , "
                    + "MinimumExchange INTEGER , ExchangePayout DOUBLE , CollectionTarget INTEGER , SyncStatus INTEGER DEFAULT 0"
                    + ");");

            // Each row spreads one year over twelve ACT_ and twelve TARGET_ columns from JAN to
            // DEC, with September spelled SEPT. A caller building these names from month
            // abbreviations has to use that spelling.
            database.execSQL("CREATE TABLE TblBarChartWiseDetails ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "year INTEGER, SECTION_TYPE TEXT , "
                    + "SALE_TYPE TEXT , DEALER_ID TEXT , ACT_JAN TEXT , ACT_FEB TEXT , "
                    + "ACT_MAR TEXT , ACT_APR TEXT , ACT_MAY TEXT , ACT_JUN TEXT , ACT_JUL TEXT , "
                    + "ACT_AUG TEXT , ACT_SEPT TEXT , ACT_OCT TEXT , ACT_NOV TEXT , ACT_DEC TEXT , "
                    + "TARGET_JAN TEXT , TARGET_FEB TEXT , TARGET_MAR TEXT , TARGET_APR TEXT , TARGET_MAY TEXT , TARGET_JUN TEXT , "
                    + "TARGET_JUL TEXT , TARGET_AUG TEXT , TARGET_SEPT TEXT , TARGET_OCT TEXT , TARGET_NOV TEXT , TARGET_DEC TEXT , "
                    + "FILTER_TYPE TEXT , IsSales INTEGER DEFAULT 1, SyncStatus INTEGER DEFAULT 0"
                    + ");");

            // EmployeeID is LONG here but TEXT in TblUserDetails and TblEmployeeTarget. A
            // comparison across those tables depends on SQLite's affinity conversion of the TEXT
            // side.
            database.execSQL("CREATE TABLE TblEmployees ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "EmployeeID LONG , Name TEXT , Role TEXT , "
                    + "VP_ID LONG DEFAULT 0 , ZH_ID LONG DEFAULT 0 , RH_ID LONG DEFAULT 0 , SH_ID LONG DEFAULT 0 , "
                    + "AM_ID LONG DEFAULT 0 , TM_ID LONG DEFAULT 0 , ZSM_ID LONG DEFAULT 0 , SCCM_ID LONG DEFAULT 0 , "
                    + "CCM_ID LONG DEFAULT 0 , ID_SRH LONG DEFAULT 0 , ID_CCH LONG DEFAULT 0 , ID_CEO LONG DEFAULT 0 , "
                    + "Location TEXT , MOBILE TEXT , "
                    + "SALMGR_ID LONG DEFAULT 0 , SALMAN_ID LONG DEFAULT 0 , ID_CM LONG DEFAULT 0  "
                    + ");");

            database.execSQL("CREATE TABLE TblEmployeeTarget ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "EmployeeID TEXT , FILTER_TYPE TEXT, MaterialCode TEXT , "
                    + "TargetBilling TEXT , TargetCollection TEXT , TargetRetail TEXT "
                    + ");");

            // Read by the seven get...DealerTarget methods below, which select on DealerID and
            // FILTER_TYPE. There is no unique key on that pair, so a lookup can return several
            // rows, and callers reading only the first row see just one of them.
            database.execSQL("CREATE TABLE TblDealerTarget ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "Tractor_TargetBilling TEXT , Tractor_TargetCollection TEXT, Tractor_TargetRetail TEXT , "
                    + "Implements_TargetBilling TEXT , Implements_TargetRetail TEXT , "
                    + "JCPW_TargetBilling TEXT , JCPW_TargetRetail TEXT, JCUW_TargetBilling TEXT , JCUW_TargetRetail TEXT , "
                    + "Accessories_TargetBilling TEXT , Accessories_TargetRetail TEXT , "
                    + "XMOil_TargetBilling TEXT , XMOil_TargetRetail TEXT , "
                    + "Spares_TargetBilling TEXT , Spares_TargetRetail TEXT , Enquiry_TargetBilling TEXT , "
                    + "DealerID TEXT , FILTER_TYPE TEXT "
                    + ");");

            // IsJobCardPostWarranty defaults to 1, so a row inserted without it counts as
            // post-warranty. Amount was placed after SyncStatus in the column list.
            database.execSQL("CREATE TABLE TblJobCardDetails ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "JCCount TEXT , BranchId TEXT , Branchcode TEXT , Location TEXT , "
                    + "Target TEXT , DealerId TEXT , DealerCode TEXT , DealershipName TEXT , "
                    + "FILTER_TYPE TEXT , DEALER_TARGET TEXT , IsJobCardPostWarranty INTEGER DEFAULT 1, SyncStatus INTEGER DEFAULT 0,Amount TEXT "
                    + ");");

            database.execSQL("CREATE TABLE TblLanguages ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "LanguageId INTEGER , "
                    + "Name TEXT "
                    + ")");

            database.execSQL("CREATE TABLE TblVideoUrl ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "LanguageId INTEGER , "
                    + "Pdf_Url TEXT , "
                    + "Description TEXT , "
                    + "Model_No INTEGER , Video_Url TEXT "
                    + ")");

            database.execSQL("CREATE TABLE TblAgreementInvoice ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "AgreementId INTEGER, "
                    + "Price DOUBLE, "
                    + "ProductName TEXT, "
                    + "Quantity INTEGER"
                    + ")");

            database.execSQL("CREATE TABLE TblAgreement ( _id INTEGER PRIMARY KEY AUTOINCREMENT , "
                    + "Address TEXT , AgreementType TEXT , BranchName TEXT , CustomerName TEXT , "
                    + "District TEXT , ExpectedPaymentDate TEXT , FatherName TEXT , "
                    + "Location TEXT , MarginAmount TEXT , ModeOfSale TEXT , "
                    + "NPCCDate TEXT , NPCCNo TEXT , PaymentMode TEXT , MobileNo TEXT , "
                    + "SalesTermDate TEXT , SalesTermNo TEXT , salesManager TEXT , "
                    + "ModelNo TEXT , AgreementId INTEGER , totalDiscount TEXT , "
                    + "deliveryDate TEXT , State TEXT , Tehsil TEXT , Village TEXT ,"
                    + "VP_ID LONG DEFAULT 0 , ZH_ID LONG DEFAULT 0 , RH_ID LONG DEFAULT 0 , SH_ID LONG DEFAULT 0 , AM_ID LONG DEFAULT 0 , "
                    + "TM_ID LONG DEFAULT 0 , ZSM_ID LONG DEFAULT 0 , SCCM_ID LONG DEFAULT 0 , CCM_ID LONG DEFAULT 0 , "
                    + "SRH_ID LONG DEFAULT 0 , CCH_ID LONG DEFAULT 0 , CEO_ID LONG DEFAULT 0, "
                    + "DealerId LONG DEFAULT 0 , ID_CM LONG DEFAULT 0 "
                    + ");");

            database.execSQL("CREATE TABLE TblInventory ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "model_id TEXT , serial_no TEXT , Name TEXT , Dealer_Id LONG DEFAULT 0, "
                    + "DealerShipName TEXT , BranchMaincode TEXT , Branch_Id TEXT , Location TEXT , "
                    + "Type TEXT , Ageing INTEGER , Quantity INTEGER , Value TEXT , "
                    + "MaterialType TEXT , Code TEXT , Color TEXT , "
                    + "VP_ID LONG DEFAULT 0 , ZH_ID LONG DEFAULT 0 , RH_ID LONG DEFAULT 0 , SH_ID LONG DEFAULT 0 , AM_ID LONG DEFAULT 0 , "
                    + "TM_ID LONG DEFAULT 0 , ZSM_ID LONG DEFAULT 0 , SCCM_ID LONG DEFAULT 0 , CCM_ID LONG DEFAULT 0 , "
                    + "ID_SRH LONG DEFAULT 0 , ID_CCH LONG DEFAULT 0 , ID_CEO LONG DEFAULT 0, IS_EXCHANGED LONG DEFAULT 0 , "
                    + "Company TEXT , SyncStatus INTEGER DEFAULT 0 , CM_ID LONG DEFAULT 0  "
                    + ");");

            // The sync flag in this table is named synchStatus, not SyncStatus. IsMachinery is
            // TEXT defaulting to the string '0', so comparisons must use '0' or '1' as text.
            database.execSQL("CREATE TABLE TblClaimMgmt ( _id INTEGER PRIMARY KEY AUTOINCREMENT , "
                    + "claimID LONG , claimNo LONG , claimDate TEXT , "
                    + "taxInvoiceNo TEXT , taxInvoiceDate TEXT , "
                    + "newTaxInvoiceNo TEXT , newTaxInvoiceDate TEXT , "
                    + "dealerCode TEXT , dealerName TEXT ,dealerLocation TEXT ,aoName TEXT , "
                    + "typeOffailure TEXT , tractorSno TEXT , engineSrNo TEXT , "
                    + "invoiceDate TEXT , invoiceNo TEXT , customerName TEXT , "
                    + "model TEXT , awddDate TEXT , hours TEXT , "
                    + "rejestionDescription TEXT , operationFailure TEXT , jobCardno TEXT , "
                    + "complaitDate TEXT , repairDate TEXT , customerComplaint TEXT , "
                    + "dealerObservation TEXT , specialComments TEXT , claimStatus TEXT , "
                    + "aoapprovalBy TEXT , aoapprovalRemarks TEXT , aoapprovalDate TEXT , "
                    + "hoaprovalby TEXT , hoapprovalRemarks TEXT , hoaprovedDate TEXT , "
                    + "aorejectionBy TEXT , aorejectionRemarks TEXT , aorejectionDate TEXT , "
                    + "horejectionby TEXT , horejectionRemarks TEXT , horejectionDate TEXT , IsMachinery TEXT DEFAULT '0', "
                    + "SignedTaxInvoicePdfUrl TEXT , signedPartiallyRejectedPdfUrl TEXT , "
                    + "signedRejectedPdfUrl TEXT , lrNo TEXT , lrDate TEXT , "
                    + "transporterName TEXT , noOfCases TEXT , materialReceiptDate TEXT , "
                    + "Amount DOUBLE , customerPhoneNum TEXT , dealerPhoneNum TEXT , UploadedImages TEXT , "
                    + "VP_ID LONG DEFAULT 0 , ZH_ID LONG DEFAULT 0 , RH_ID LONG DEFAULT 0 , SH_ID LONG DEFAULT 0 , AM_ID LONG DEFAULT 0 , "
                    + "TM_ID LONG DEFAULT 0 , ZSM_ID LONG DEFAULT 0 , SCCM_ID LONG DEFAULT 0 , CCM_ID LONG DEFAULT 0 , "
                    + "SRH_ID LONG DEFAULT 0 , CCH_ID LONG DEFAULT 0 , CEO_ID LONG DEFAULT 0 , DealerId LONG DEFAULT 0 , "
                    + "synchStatus INTEGER DEFAULT 0"
                    + ");");

            // syncStatus here is the same column name as SyncStatus elsewhere, since SQLite
            // ignores case in identifiers.
            database.execSQL("CREATE TABLE TblClaimsPartsMgmt ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "claimId LONG , patNumber TEXT , description TEXT , quantity INTEGER , amount DOUBLE , "
                    + "invoiceNo TEXT , invoiceDate TEXT ,"
                    + "identificationCode TEXT ,causeCode TEXT , "
                    + "syncStatus INTEGER DEFAULT 0"
                    + ");");

            // Month columns run from APR to MAR in declaration order, with one billing and one
            // retail target column per month.
            database.execSQL("CREATE TABLE TblTargetsMonthWise ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "EMPLOYEE_ID TEXT, NAME TEXT , LOCATION TEXT , APR_BILLING_TARGET TEXT , "
                    + "APR_RETAIL_TARGET TEXT , MAY_BILLING_TARGET TEXT , MAY_RETAIL_TARGET TEXT , "
                    + "JUN_BILLING_TARGET TEXT , JUN_RETAIL_TARGET TEXT , JUL_BILLING_TARGET TEXT , "
                    + "JUL_RETAIL_TARGET TEXT , AUG_BILLING_TARGET TEXT , AUG_RETAIL_TARGET TEXT , "
                    + "SEP_BILLING_TARGET TEXT , SEP_RETAIL_TARGET TEXT , OCT_BILLING_TARGET TEXT , "
                    + "OCT_RETAIL_TARGET TEXT , NOV_BILLING_TARGET TEXT , NOV_RETAIL_TARGET TEXT , "
                    + "DEC_BILLING_TARGET TEXT , DEC_RETAIL_TARGET TEXT , JAN_BILLING_TARGET TEXT , "
                    + "JAN_RETAIL_TARGET TEXT , FEB_BILLING_TARGET TEXT , FEB_RETAIL_TARGET TEXT , "
                    + "MAR_BILLING_TARGET TEXT , MAR_RETAIL_TARGET TEXT , MATERIAL_CODE TEXT , "
                    + "Role TEXT , IS_SALES_DASHBOARD INTEGER , DealershipCode TEXT  );");

            // STRING is not a SQLite type name, so these columns get NUMERIC affinity. Text that
            // looks like a number, such as '0042', is stored as the integer 42 and loses its
            // leading zeros.
            database.execSQL("CREATE TABLE TblLabour ( _id INTEGER PRIMARY KEY AUTOINCREMENT , "
                    + "claim_id LONG , JobCardId STRING , LabourId STRING , LabourAmount DOUBLE , "
                    + "Defect_id STRING , Identification_Id STRING );");

            // The sync flag here is SYNC_STATUS with an underscore, which is a different column
            // name from SyncStatus.
            database.execSQL("CREATE TABLE TblLeads ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "EnquiryNo TEXT , CustomerName TEXT , EnquiryId LONG , Location TEXT , "
                    + "EnquiryStatus TEXT , EnquiryDate TEXT , ExpDeliveryDate TEXT ,"
                    + "MobNo TEXT ,ModelName TEXT , EnquiryStage TEXT , AddhaarNo TEXT , "
                    + "FatherName TEXT , WhatsAppNo TEXT , FollowUpDate TEXT , "
                    + "Language TEXT , CREATED_BY TEXT , MODE_OF_SALE TEXT , "
                    + "TYPE_FLAG INTEGER , USER_ID INTEGER , SYNC_STATUS INTEGER DEFAULT 0"
                    + ");");

            // BRANCH_ID is INTEGER here while most other tables keep branch ids as TEXT.
            database.execSQL("CREATE TABLE TblDealerBranches ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "BRANCH_ID INTEGER , BRANCH_NAME TEXT , LOCATION TEXT , "
                    + "BRANCH_CODE TEXT , "
                    + "SyncStatus INTEGER DEFAULT 0"
                    + ");");

            database.execSQL("CREATE TABLE TblModelDetail ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "MODEL_NAME TEXT , MODEL_ID INTEGER , "
                    + "SyncStatus INTEGER DEFAULT 0"
                    + ");");

            database.execSQL("CREATE TABLE TblVendorDealers ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "DealerId TEXT , Name TEXT , DealerCode TEXT , Location TEXT )");

            database.execSQL("CREATE TABLE TblVillages ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "VILLAGE_NAME TEXT , VILLAGE_ID TEXT );");

            // ModelId is declared with no type, so SQLite applies no conversion and keeps each
            // value in the storage class it was given.
            database.execSQL("CREATE TABLE TblPartsAndDetail ( _id INTEGER PRIMARY KEY AUTOINCREMENT , "
                    + "PartNumber TEXT , PartDescription TEXT , ModelId);");

            database.execSQL("CREATE TABLE TblHSNCodeAndGst ( _id INTEGER PRIMARY KEY AUTOINCREMENT , "
                    + "HSNCode TEXT , GST INTEGER);");

            // Mirrors part of TblDashboardSummary under some different names, such as
            // TOTAL_EXCHANGE_PAYOUT against TOTAL_EXCHANGE_PAYOUTS and INVENTORY_TRACTOR_UNITS
            // against INVENTORY_TRACTOR. Copying between the two tables needs an explicit column
            // mapping, and this table has no SyncStatus.
            database.execSQL("CREATE TABLE TblIntermediateDetails ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "DEALER_ID TEXT , IS_SALES_DASHBOARD INTEGER , TRACTOR_DELIVERY_ACTUAL TEXT , "
                    + "TRACTOR_DELIVERY_TARGET TEXT , TRACTOR_BILLING_ACTUAL TEXT , "
                    + "TRACTOR_BILLING_TARGET TEXT , SPARE_RETAIL_ACTUAL TEXT , "
                    + "SPARE_RETAIL_TARGET TEXT , XMOIL_RETAIL_ACTUAL TEXT , XMOIL_RETAIL_TARGET TEXT, "
                    + "IMPLEMENTS_RETAIL_ACTUAL TEXT , IMPLEMENTS_RETAIL_TARGET TEXT , "
                    + "ACCESSORIES_RETAIL_ACTUAL TEXT , ACCESSORIES_RETAIL_TARGET TEXT , "
                    + "JOBCARD_POST_WARRANTY_COUNT TEXT , JOBCARD_POST_WARRANTY_TARGET TEXT , "
                    + "JOBCARD_UNDER_WARRANTY_COUNT TEXT , JOBCARD_UNDER_WARRANTY_TARGET TEXT , "
                    + "ADVANCE TEXT , DUE_AMOUNT TEXT , TOTAL_EXCHANGE_PAYOUT TEXT , "
                    + "HOT_ENQUIRIES_TARGET TEXT , HOT_ENQUIRIES TEXT , WARM_ENQUIRIES TEXT , "
                    + "COLD_ENQUIRIES TEXT , CLOSED_ENQUIRIES TEXT , TOTAL_ENQUIRIES TEXT , "
                    + "INVENTORY_TRACTOR_UNITS TEXT, INVENTORY_SPARES_AMOUNT TEXT, "
                    + "INVENTORY_ACCESSORY_AMOUNT TEXT , INVENTORY_XMOIL_LETERS TEXT , "
                    + "INVENTORY_IMPLEMENTS_AMOUNT TEXT , INVENTORY_TRACTOR_INTRANSIT TEXT , "
                    + "INVENTORY_SPARES_INTRANSIT TEXT , "
                    + "INVENTORY_ACCESSORY_INTRANSIT TEXT , INVENTORY_XMOIL_INTRANSIT TEXT , "
                    + "INVENTORY_IMPLEMENTS_INTRANSIT TEXT, TRACTOR_BILLING_GROSS TEXT, "
                    + "TRACTOR_BILLING_RETURN TEXT, TRACTOR_DELIVERY_GROSS TEXT, "
                    + "TRACTOR_DELIVERY_RETURN TEXT "
                    + " )");

            // These statements come from constants on other classes. The table names they create
            // must match the names dropped in dropTables, or the recreate step of onUpgrade meets
            // a table that still exists.
            database.execSQL(TblDepotClaimMgmt.CREATE_TABLE_PENDING_DEPOT_CLAIMS);
            database.execSQL(TblDepotClaimMgmt.CREATE_TABLE_APPROVED_DEPOT_CLAIMS);
            database.execSQL(TblDepotClaimMgmt.CREATE_TABLE_REJECTED_DEPOT_CLAIMS);
            database.execSQL(TblDepotClaimInfo.CREATE_TABLE);
            database.execSQL(TblDepotPartsDetail.CREATE_TABLE);
            database.execSQL(TblDepotLabourDetail.CREATE_TABLE);
            database.execSQL(TblDepotClaimApprovalDetail.CREATE_TABLE);

            database.execSQL(TblCustomerComplaints.CREATE_TABLE);
            database.execSQL(TblCustomerComplaintsLeads.CREATE_TABLE);
            database.execSQL(TblCustomerComplaintsMasters.CREATE_TABLE);


            // Holds TRACTOR_DELIVERY_IS and TRACTOR_BILLING_IS keyed by EMP_ID and EMP_ROLE. It
            // has no dealer column, so dealer-based helpers cannot target it.
            database.execSQL("CREATE TABLE TblIntermediateISDetails ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "EMP_ID TEXT , EMP_ROLE TEXT , TRACTOR_DELIVERY_IS TEXT, TRACTOR_BILLING_IS TEXT  )");

            // Repeats the inventory and in-transit columns of TblDashboardSummary with the same
            // names, plus SyncStatus and IS_SALES_DASHBOARD.
            database.execSQL("CREATE TABLE TblIntermediateInventory ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "DEALER_ID TEXT , EMPLOYEE_ID TEXT , INVENTORY_TRACTOR TEXT , "
                    + "INVENTORY_SPARES TEXT , INVENTORY_IMPLEMENTS  TEXT , "
                    + "INVENTORY_ACCESSORY TEXT , INVENTORY_XMOIL TEXT , "
                    + "INVENTORY_TRACTOR_INTRANSIT TEXT, INVENTORY_SPARES_INTRANSIT TEXT, INVENTORY_ACCESSORY_INTRANSIT TEXT, "
                    + "INVENTORY_XMOIL_INTRANSIT TEXT, INVENTORY_IMPLEMENTS_INTRANSIT TEXT ,"
                    + "SyncStatus INTEGER DEFAULT 0, IS_SALES_DASHBOARD INTEGER, INVENTORY_STOCK_TRANSFER TEXT ) ");


            // Reached only when every CREATE succeeded. Without this call, endTransaction would
            // roll all of the tables back.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing makes SQLiteOpenHelper's outer transaction fail too. The schema version
            // is then not recorded, and the next open runs onCreate again from an empty file.
            throw new RuntimeException(e);
        } finally {
            // Closes the nested transaction on both the success and failure paths, committing it
            // only if setTransactionSuccessful ran.
            database.endTransaction();
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Ignores oldVersion and newVersion. An upgrade from any earlier version discards all
        // local data and leaves an empty schema, so the data must be fetched again.
        dropTables(db);
        // Must follow the drops, because onCreate's CREATE TABLE statements fail on any table that
        // still exists.
        onCreate(db);
    }

/**
 * Public, so it can also be called outside an upgrade. Doing so leaves the database with no
 * tables, and the helper will not run onCreate by itself because the stored version is already
 * current.
 */
public void dropTables(SQLiteDatabase db) {
try {
// All drops share one transaction, so they are committed together or, after a failure, rolled back
// together.
db.beginTransaction();
// IF EXISTS turns each drop into a no-op for a table the current file lacks, so the list can name
// every table without checking first.
db.execSQL("DROP TABLE IF EXISTS TblUserDetails");
db.execSQL("DROP TABLE IF EXISTS TblDashboardSummary");
db.execSQL("DROP TABLE IF EXISTS TblTractorDetailsDealershipWise");
db.execSQL("DROP TABLE IF EXISTS TblTractorDetailsSalesManagerWise");
db.execSQL("DROP TABLE IF EXISTS TblTractorDetailsModelWise");
db.execSQL("DROP TABLE IF EXISTS TblSpareDetailsBranchWise");
db.execSQL("DROP TABLE IF EXISTS TblXMOilDetails");
db.execSQL("DROP TABLE IF EXISTS TblAccessoryDetails");
db.execSQL("DROP TABLE IF EXISTS TblImplementsDetails");
db.execSQL("DROP TABLE IF EXISTS TblEnquiryDetails");
db.execSQL("DROP TABLE IF EXISTS TblInventoryDetail");
db.execSQL("DROP TABLE IF EXISTS TblSalesMen");
db.execSQL("DROP TABLE IF EXISTS TblMarketRecoveryCategoryWiseDetails");
db.execSQL("DROP TABLE IF EXISTS TblMarketRecoveryDetails");
db.execSQL("DROP TABLE IF EXISTS TblTractorLineChartInterval");
db.execSQL("DROP TABLE IF EXISTS TblMarketRecoveryBranchDetails");
db.execSQL("DROP TABLE IF EXISTS TblDealers");
db.execSQL("DROP TABLE IF EXISTS TblBranches");
db.execSQL("DROP TABLE IF EXISTS TblModels");
db.execSQL("DROP TABLE IF EXISTS TblMarketRecoverySearch");
db.execSQL("DROP TABLE IF EXISTS TblTractorSaleInvoiceWise");
db.execSQL("DROP TABLE IF EXISTS TblIncentivesAndPayouts");
db.execSQL("DROP TABLE IF EXISTS TblBarChartWiseDetails");
db.execSQL("DROP TABLE IF EXISTS TblEmployees");
db.execSQL("DROP TABLE IF EXISTS TblEmployeeTarget");
db.execSQL("DROP TABLE IF EXISTS TblDealerTarget");
db.execSQL("DROP TABLE IF EXISTS TblJobCardDetails");
db.execSQL("DROP TABLE IF EXISTS TblLanguages");
db.execSQL("DROP TABLE IF EXISTS TblVideoUrl");
db.execSQL("DROP TABLE IF EXISTS TblAgreement");
db.execSQL("DROP TABLE IF EXISTS TblAgreementInvoice");
db.execSQL("DROP TABLE IF EXISTS TblLeads");
db.execSQL("DROP TABLE IF EXISTS TblDealerBranches");
db.execSQL("DROP TABLE IF EXISTS TblModelDetail");
db.execSQL("DROP TABLE IF EXISTS TblVendorDealers");
db.execSQL("DROP TABLE IF EXISTS TblVillages");
db.execSQL("DROP TABLE IF EXISTS TblPartsAndDetail");
db.execSQL("DROP TABLE IF EXISTS TblHSNCodeAndGst");
db.execSQL("DROP TABLE IF EXISTS TblIntermediateDetails");
db.execSQL("DROP TABLE IF EXISTS TblDepotClaimApprovalDetail");
db.execSQL("DROP TABLE IF EXISTS TblDepotClaimInfo");
// These depot and complaint table names are written out here, while onCreate takes its statements
// from constants on other classes. A table renamed in a constant has to be renamed here as well.
db.execSQL("DROP TABLE IF EXISTS TblDepotPendingClaimMgmt");
db.execSQL("DROP TABLE IF EXISTS TblDepotApprovedClaimMgmt");
db.execSQL("DROP TABLE IF EXISTS TblDepotRejectedClaimMgmt");
db.execSQL("DROP TABLE IF EXISTS TblDepotLabourDetail");
db.execSQL("DROP TABLE IF EXISTS TblDepotPartsDetail");
db.execSQL("DROP TABLE IF EXISTS TblCustomerComplaints");
db.execSQL("DROP TABLE IF EXISTS TblCustomerComplaintLeads");
db.execSQL("DROP TABLE IF EXISTS TblCustomerComplaintsMasters");
db.execSQL("DROP TABLE IF EXISTS TblIntermediateISDetails");
db.execSQL("DROP TABLE IF EXISTS TblInventory");
db.execSQL("DROP TABLE IF EXISTS TblClaimMgmt");
db.execSQL("DROP TABLE IF EXISTS TblClaimsPartsMgmt");
db.execSQL("DROP TABLE IF EXISTS TblTargetsMonthWise");
db.execSQL("DROP TABLE IF EXISTS TblLabour");
db.execSQL("DROP TABLE IF EXISTS TblIntermediateInventory");

// Only reached when every drop ran without an exception.
db.setTransactionSuccessful();
}catch (Exception e){
	// A failure is printed and swallowed, and the caller is not told. With no
	// setTransactionSuccessful, endTransaction then rolls back every drop in the batch.
	e.printStackTrace();
}finally {
// Ends the transaction whether or not the drops succeeded, which commits them only on the success
// path.
db.endTransaction();
}
}

/**
 * Binds both arguments and returns the three tractor target columns of every TblDealerTarget row
 * whose FILTER_TYPE and DealerID match. An empty cursor means no target row exists. A null
 * argument makes binding throw IllegalArgumentException. The caller owns the cursor and must close
 * it.
 */
public Cursor getTRDealerTarget(String filterType, String dealerId) {
    return this.getReadableDatabase().query(
            "TblDealerTarget",
            new String[]{"Tractor_TargetBilling", "Tractor_TargetCollection", "Tractor_TargetRetail"},
            "FILTER_TYPE = ? AND DealerID = ? ", new String[]{filterType, dealerId}, null, null, null, null);
}

/**
 * Same lookup as getTRDealerTarget, returning JCUW_TargetRetail at index 0 and JCPW_TargetRetail
 * at index 1 in that order.
 */
public Cursor getJCDealerTarget(String filterType, String dealerId) {
    return this.getReadableDatabase().query(
            "TblDealerTarget",
            new String[]{"JCUW_TargetRetail", "JCPW_TargetRetail"},
            "FILTER_TYPE = ? AND DealerID = ? ", new String[]{filterType, dealerId}, null, null, null, null);
}

/**
 * Same lookup, returning Spares_TargetBilling at index 0 and Spares_TargetRetail at index 1.
 */
public Cursor getSpareDealerTarget(String filterType, String dealerId) {
    return this.getReadableDatabase().query(
            "TblDealerTarget",
            new String[]{"Spares_TargetBilling", "Spares_TargetRetail"},
            "FILTER_TYPE = ? AND DealerID = ? ", new String[]{filterType, dealerId}, null, null, null, null);
}

/**
 * Same lookup, returning XMOil_TargetBilling at index 0 and XMOil_TargetRetail at index 1.
 */
public Cursor getXMDealerTarget(String filterType, String dealerId) {
    return this.getReadableDatabase().query(
            "TblDealerTarget",
            new String[]{"XMOil_TargetBilling", "XMOil_TargetRetail"},
            "FILTER_TYPE = ? AND DealerID = ? ", new String[]{filterType, dealerId}, null, null, null, null);
}

/**
 * Same lookup, returning Accessories_TargetBilling at index 0 and Accessories_TargetRetail at
 * index 1.
 */
public Cursor getACDealerTarget(String filterType, String dealerId) {
    return this.getReadableDatabase().query(
            "TblDealerTarget",
            new String[]{"Accessories_TargetBilling", "Accessories_TargetRetail"},
            "FILTER_TYPE = ? AND DealerID = ? ", new String[]{filterType, dealerId}, null, null, null, null);
}

/**
 * Returns the single column Enquiry_TargetBilling, the only enquiry target column in
 * TblDealerTarget, at index 0.
 */
public Cursor getEnquiryDealerTarget(String filterType, String dealerId) {
    return this.getReadableDatabase().query(
            "TblDealerTarget",
            new String[]{"Enquiry_TargetBilling"},
            "FILTER_TYPE = ? AND DealerID = ? ", new String[]{filterType, dealerId}, null, null, null, null);
}

/**
 * Same lookup, returning Implements_TargetBilling at index 0 and Implements_TargetRetail at index
 * 1.
 */
public Cursor getImplementsDealerTarget(String filterType, String dealerId) {
    return this.getReadableDatabase().query(
            "TblDealerTarget",
            new String[]{"Implements_TargetBilling", "Implements_TargetRetail"},
            "FILTER_TYPE = ? AND DealerID = ? ", new String[]{filterType, dealerId}, null, null, null, null);
}

/**
 * Opens the database, creating or upgrading it on the first call, and returns it. The sum and
 * lookup methods below expect this object as their db parameter.
 */
public SQLiteDatabase returnDB() {
    SQLiteDatabase db;
    db = this.getReadableDatabase();
    return db;
}

/**
 * Turns a comma-separated dealer list into bind values. Each piece is trimmed, and a piece wrapped
 * in single quotes loses them, with doubled quotes collapsed. For example, "'12', 34 ,'A''B'"
 * gives ["12", "34", "A'B"].
 */
private static String[] splitDealerIds(String dealers) {
    // A null or blank list yields an empty array, so the IN list gets no placeholders and no ids
    // are bound.
    if (dealers == null || dealers.trim().isEmpty()) {
        return new String[0];
    }
    // String.split keeps empty middle pieces but drops trailing ones. "1,,2" gives ["1", "", "2"],
    // binding an empty string, while "1,2," gives ["1", "2"].
    String[] parts = dealers.split(",");
    for (int i = 0; i < parts.length; i++) {
        String part = parts[i].trim();
        // The length check keeps a lone "'" unchanged. Without it, substring(1, 0) would throw on
        // that piece.
        if (part.length() >= 2 && part.startsWith("'") && part.endsWith("'")) {
            // Strips the outer quotes and turns each '' back into one ', matching how a SQL string
            // literal escapes quotes.
            part = part.substring(1, part.length() - 1).replace("''", "'");
        }
        parts[i] = part;
    }
    return parts;
}

/**
 * Builds count question marks separated by commas, for example 3 gives "?,?,?" and 0 gives an
 * empty string. Callers pass the length of the same array they bind, so the marks and the
 * arguments stay equal in number.
 */
private static String placeholders(int count) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < count; i++) {
        // Puts a comma before every mark except the first, so the result never starts or ends with
        // a comma.
        if (i > 0) {
            sb.append(',');
        }
        sb.append('?');
    }
    return sb.toString();
}

/**
 * Sums columnName over the rows of tableName whose dealerCol is in the dealer list, after DISTINCT
 * removes repeated (dealer, value) pairs. For rows (D1,100), (D1,100), (D2,50) the inner set is
 * (D1,100), (D2,50) and the result is 150. Two different values for one dealer are both added. The
 * cursor has one row and one column, and that value is NULL when nothing matches. TEXT values are
 * converted to numbers by SUM.
 */
public Cursor getTargetForRoleByDealerTargetSum(SQLiteDatabase db, String tableName, String dealers, String dealerCol, String columnName) {
    String[] dealerIds = splitDealerIds(dealers);
    // tableName, dealerCol and columnName are placed into the SQL text as given, so they must be
    // identifiers. Only the dealer ids go through binding.
    return db.rawQuery("select sum(" + columnName + ") " +
            "from( " +
            "SELECT Distinct " + dealerCol + "," + columnName + " " +
            "FROM " + tableName + " where " + dealerCol + " in (" + placeholders(dealerIds.length) + ")) as foo", dealerIds);
}

/**
 * Like the overload above, but the inner SELECT also requires filterColumn to equal filtervalue.
 * Filtering therefore happens before DISTINCT and the sum.
 */
public Cursor getTargetForRoleByDealerTargetSum(SQLiteDatabase db, String tableName, String dealers, String dealerCol, String columnName, String filterColumn, String filtervalue) {
    // The filter value is bound as a string argument instead of being quoted into the SQL
    String[] dealerIds = splitDealerIds(dealers);
    // Lays out the arguments in the same order as their marks: dealer ids first, then the filter
    // value. Ids "1,2" with filter "X" give ["1", "2", "X"].
    String[] args = new String[dealerIds.length + 1];
    System.arraycopy(dealerIds, 0, args, 0, dealerIds.length);
    // String.valueOf turns a null filter value into the text "null". The query then matches rows
    // holding that text instead of failing on a null bind argument.
    args[dealerIds.length] = String.valueOf(filtervalue);
    // The filter mark is the last ? in the statement, after the IN list, which is why the filter
    // value is stored at the last index of args.
    return db.rawQuery("select sum(" + columnName + ") " +
            "from( " +
            "SELECT Distinct " + dealerCol + "," + columnName + " " +
            "FROM " + tableName + " where " + dealerCol + " in (" + placeholders(dealerIds.length) + ") AND " + filterColumn + " = ?) as foo",
            args);
}

/**
 * Returns columnName for every row matching both the dealer and the filter, with no DISTINCT or
 * summing. The cursor may hold zero, one or several rows. The table and column names are spliced
 * in, and only the two values are bound.
 */
public Cursor getTargetForByDealer(SQLiteDatabase db, String tableName, String dealerId, String dealerCol, String columnName, String filterColumn, String filtervalue) {
    // The filter value is bound as a string argument instead of being quoted into the SQL
    return db.rawQuery("" +
            "SELECT " + columnName + " " +
            "FROM " + tableName + " where " + dealerCol + " = ? " +
            "AND " + filterColumn + " = ?" +
            "", new String[]{String.valueOf(dealerId), String.valueOf(filtervalue)});
}

/**
 * Same as the filtered overload without the filter condition. A null dealerId is bound as the text
 * "null" through String.valueOf, so it matches only rows holding that text.
 */
public Cursor getTargetForByDealer(SQLiteDatabase db, String tableName, String dealerId, String dealerCol, String columnName) {
    return db.rawQuery("" +
            "SELECT " + columnName + " " +
            "FROM " + tableName + " where " + dealerCol + " = ?" +
            "", new String[]{String.valueOf(dealerId)});
}

}
