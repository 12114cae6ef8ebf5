package com.beltatix.cdms.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Every operation goes through the same code-to-table switch. A new table needs its path
 * registered in the static block and a matching case added to each of delete, insert, query and
 * update. Without those, calls for it throw (delete, update) or return null (insert, query).
 */
public class CDMSProvider extends ContentProvider {

    /**
     * Match codes returned by sURIMatcher.match. They run 0 to 55 with no gaps or repeats, and
     * none equals UriMatcher.NO_MATCH (-1). That is why code 0 for user details is a real match
     * and not the "no match" value.
     */
    public static final int TBL_DASHBOARD_SUMMARY = 1;
    /**
     * Declared after code 1 but holds 0. Declaration order has no effect; each switch only needs
     * every value to be distinct.
     */
    public static final int TBL_USER_DETAILS = 0;
    public static final int TBL_TRACTOR_DETAIL_DEALERSHIP_WISE = 2;
    public static final int TBL_TRACTOR_DETAIL_SALES_MANAGER_WISE = 3;
    public static final int TBL_TRACTOR_DETAIL_MODEL_WISE = 4;
    public static final int TBL_SPARE_DETAIL_BRANCH_WISE = 5;
    /**
     * Routes to table TblXMOilDetails. The BRANCH_WISE suffix in the constant name does not appear
     * in the path or the table name.
     */
    public static final int TBL_XMOIL_DETAIL_BRANCH_WISE = 6;
    public static final int TBL_ACCESSORY_DETAIL_BRANCH_WISE = 7;
    public static final int TBL_IMPLEMENTS_DETAIL_BRANCH_WISE = 8;
    public static final int TBL_ENQUIRY_DETAIL_BRANCH_WISE = 9;
    public static final int TBL_INVENTORY_DETAIL = 10;
    public static final int TBL_SALESMEN = 11;
    /**
     * Routes to TblMarketRecoveryCategoryWiseDetails, while the next code,
     * TBL_MKT_RECOVERY_CALCULATION, routes to TblMarketRecoveryDetails. Go by the path strings
     * below rather than the constant names when choosing a code.
     */
    public static final int TBL_MKT_RECOVERY_DETAILS = 12;
    public static final int TBL_MKT_RECOVERY_CALCULATION = 13;
    public static final int TBL_TRACTOR_LINE_CHART_INTERVALS = 14;
    /**
     * Routes to TblMarketRecoveryBranchDetails, despite MODEL_WISE in the constant name.
     */
    public static final int TBL_MKT_RECOVERY_MODEL_WISE = 15;
    public static final int TBL_DEALERS = 16;
    public static final int TBL_BRANCH = 17;
    public static final int TBL_MODELS = 18;
    public static final int TBL_MARKET_RECOVERY_SEARCH = 19;
    /**
     * Routes to TblTractorSaleInvoiceWise.
     */
    public static final int TBL_TRACTOR_DETAIL_INVOICE_WISE = 20;
    public static final int TBL_INCENTIVES_AND_PAYOUTS = 21;
    public static final int TBL_BAR_CHART_DETAILS_WISE = 22;
    public static final int TBL_EMPLOYEE = 23;
    public static final int TBL_EMPLOYEE_TARGET = 24;
    public static final int TBL_DEALER_TARGET = 25;
    public static final int TBL_JOBCARD_DETAILS = 26;
    public static final int TBL_LANGUAGES = 27;
    /**
     * Routes to TblVideoUrl.
     */
    public static final int TBL_VIDEOS = 28;
    public static final int TBL_AGREEMENT_INVOICE = 29;
    public static final int TBL_AGREEMENT = 30;
    public static final int TBL_INVENTORY = 31;
    public static final int TBL_CLAIM_MGMT = 32;
    public static final int TBL_CLAIM_PARTS_MGMT = 33;
    public static final int TBL_TARGET_MONTH_WISE = 34;
    public static final int TBL_LABOUR = 35;
    public static final int TBL_LEADS = 36;
    public static final int TBL_DEALER_BRANCHES = 37;
    public static final int TBL_MODEL_DETAIL = 38;
    public static final int TBL_VENDOR_DEALER = 39;
    public static final int TBL_VILLAGES = 40;
    public static final int TBL_PARTS_AND_DETAIL = 41;
    public static final int TBL_HSN_CODE_AND_GST = 42;
    public static final int TBL_INTERMEDIATE_DETAILS = 43;

    /**
     * Spelled PENIDNG in the constant, but its path and table are TblDepotPendingClaimMgmt.
     * Renaming the constant means editing all four switches as well as the registration.
     */
    public static final int TBL_DEPOT_PENIDNG_CLAIMS = 44;
    public static final int TBL_DEPOT_APPROVED_CLAIMS = 45;
    public static final int TBL_DEPOT_REJECTED_CLAIMS = 46;
    public static final int TBL_DEPOT_CLAIMS_INFO = 47;
    public static final int TBL_DEPOT_PARTS_DETAIL = 48;
    public static final int TBL_DEPOT_LABOUR_DETAIL = 49;
    /**
     * Routes to TblDepotClaimApprovalDetail.
     */
    public static final int TBL_DEPOT_APPROVAL_DETAIL = 50;

    public static final int TBL_CUSTOMER_COMPLAINTS = 51;
    /**
     * Routes to TblCustomerComplaintLeads, with Complaint singular, unlike the
     * TblCustomerComplaints table of the code above.
     */
    public static final int TBL_CUSTOMER_COMPLAINTS_LEADS = 52;
    public static final int TBL_CUSTOMER_COMPLAINTS_MASTERS = 53;
    public static final int TBL_INTERMEDIATE_IS_DETAILS = 54;
    public static final int TBL_INTERMEDIATE_INVENTORY = 55;
    public static final String AUTHORITY = "com.beltatix.cdms.database";
    /**
     * The root is NO_MATCH, so any URI not registered below matches as -1 and falls to each
     * switch's default branch. That includes one with an extra id segment such as .../TblLeads/7.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Each path is a plain literal with no # or * wildcard, so only the bare table URI
        // matches, never a row URI. The static block runs once at class load, before any provider
        // method can be called.
        sURIMatcher.addURI(AUTHORITY, "TblUserDetails", TBL_USER_DETAILS);
        sURIMatcher.addURI(AUTHORITY, "TblDashboardSummary", TBL_DASHBOARD_SUMMARY);
        sURIMatcher.addURI(AUTHORITY, "TblTractorDetailsDealershipWise", TBL_TRACTOR_DETAIL_DEALERSHIP_WISE);
        sURIMatcher.addURI(AUTHORITY, "TblTractorDetailsSalesManagerWise", TBL_TRACTOR_DETAIL_SALES_MANAGER_WISE);
        sURIMatcher.addURI(AUTHORITY, "TblTractorDetailsModelWise", TBL_TRACTOR_DETAIL_MODEL_WISE);
        sURIMatcher.addURI(AUTHORITY, "TblSpareDetailsBranchWise", TBL_SPARE_DETAIL_BRANCH_WISE);
        sURIMatcher.addURI(AUTHORITY, "TblXMOilDetails", TBL_XMOIL_DETAIL_BRANCH_WISE);
        sURIMatcher.addURI(AUTHORITY, "TblAccessoryDetails", TBL_ACCESSORY_DETAIL_BRANCH_WISE);
        sURIMatcher.addURI(AUTHORITY, "TblImplementsDetails", TBL_IMPLEMENTS_DETAIL_BRANCH_WISE);
        sURIMatcher.addURI(AUTHORITY, "TblEnquiryDetails", TBL_ENQUIRY_DETAIL_BRANCH_WISE);
        sURIMatcher.addURI(AUTHORITY, "TblInventoryDetail", TBL_INVENTORY_DETAIL);
        sURIMatcher.addURI(AUTHORITY, "TblSalesMen", TBL_SALESMEN);
        sURIMatcher.addURI(AUTHORITY, "TblMarketRecoveryCategoryWiseDetails", TBL_MKT_RECOVERY_DETAILS);
        sURIMatcher.addURI(AUTHORITY, "TblMarketRecoveryDetails", TBL_MKT_RECOVERY_CALCULATION);
        sURIMatcher.addURI(AUTHORITY, "TblTractorLineChartInterval", TBL_TRACTOR_LINE_CHART_INTERVALS);
        sURIMatcher.addURI(AUTHORITY, "TblMarketRecoveryBranchDetails", TBL_MKT_RECOVERY_MODEL_WISE);
        sURIMatcher.addURI(AUTHORITY, "TblDealers", TBL_DEALERS);
        sURIMatcher.addURI(AUTHORITY, "TblBranches", TBL_BRANCH);
        sURIMatcher.addURI(AUTHORITY, "TblModels", TBL_MODELS);
        sURIMatcher.addURI(AUTHORITY, "TblMarketRecoverySearch", TBL_MARKET_RECOVERY_SEARCH);
        sURIMatcher.addURI(AUTHORITY, "TblTractorSaleInvoiceWise", TBL_TRACTOR_DETAIL_INVOICE_WISE);
        sURIMatcher.addURI(AUTHORITY, "TblIncentivesAndPayouts", TBL_INCENTIVES_AND_PAYOUTS);
        sURIMatcher.addURI(AUTHORITY, "TblBarChartWiseDetails", TBL_BAR_CHART_DETAILS_WISE);
        sURIMatcher.addURI(AUTHORITY, "TblEmployees", TBL_EMPLOYEE);
        sURIMatcher.addURI(AUTHORITY, "TblEmployeeTarget", TBL_EMPLOYEE_TARGET);
        sURIMatcher.addURI(AUTHORITY, "TblDealerTarget", TBL_DEALER_TARGET);
        sURIMatcher.addURI(AUTHORITY, "TblJobCardDetails", TBL_JOBCARD_DETAILS);
        sURIMatcher.addURI(AUTHORITY, "TblLanguages", TBL_LANGUAGES);
        sURIMatcher.addURI(AUTHORITY, "TblVideoUrl", TBL_VIDEOS);
        sURIMatcher.addURI(AUTHORITY, "TblAgreementInvoice", TBL_AGREEMENT_INVOICE);
        sURIMatcher.addURI(AUTHORITY, "TblAgreement", TBL_AGREEMENT);
        sURIMatcher.addURI(AUTHORITY, "TblInventory", TBL_INVENTORY);
        sURIMatcher.addURI(AUTHORITY, "TblClaimMgmt", TBL_CLAIM_MGMT);
        sURIMatcher.addURI(AUTHORITY, "TblClaimsPartsMgmt", TBL_CLAIM_PARTS_MGMT);
        sURIMatcher.addURI(AUTHORITY, "TblTargetsMonthWise", TBL_TARGET_MONTH_WISE);
        sURIMatcher.addURI(AUTHORITY, "TblLabour", TBL_LABOUR);
        sURIMatcher.addURI(AUTHORITY, "TblLeads", TBL_LEADS);
        sURIMatcher.addURI(AUTHORITY, "TblDealerBranches", TBL_DEALER_BRANCHES);
        sURIMatcher.addURI(AUTHORITY, "TblModelDetail", TBL_MODEL_DETAIL);
        sURIMatcher.addURI(AUTHORITY, "TblVendorDealers", TBL_VENDOR_DEALER);
        sURIMatcher.addURI(AUTHORITY, "TblVillages", TBL_VILLAGES);
        sURIMatcher.addURI(AUTHORITY, "TblPartsAndDetail", TBL_PARTS_AND_DETAIL);
        sURIMatcher.addURI(AUTHORITY, "TblHSNCodeAndGst", TBL_HSN_CODE_AND_GST);
        sURIMatcher.addURI(AUTHORITY, "TblIntermediateDetails", TBL_INTERMEDIATE_DETAILS);

        // Depot claim paths. Their strings spell Pending correctly even though the constant does
        // not.
        sURIMatcher.addURI(AUTHORITY, "TblDepotPendingClaimMgmt", TBL_DEPOT_PENIDNG_CLAIMS);
        sURIMatcher.addURI(AUTHORITY, "TblDepotApprovedClaimMgmt",TBL_DEPOT_APPROVED_CLAIMS );
        sURIMatcher.addURI(AUTHORITY, "TblDepotRejectedClaimMgmt",TBL_DEPOT_REJECTED_CLAIMS );
        sURIMatcher.addURI(AUTHORITY, "TblDepotClaimInfo",TBL_DEPOT_CLAIMS_INFO );
        sURIMatcher.addURI(AUTHORITY, "TblDepotPartsDetail",TBL_DEPOT_PARTS_DETAIL );
        sURIMatcher.addURI(AUTHORITY, "TblDepotLabourDetail",TBL_DEPOT_LABOUR_DETAIL );
        sURIMatcher.addURI(AUTHORITY, "TblDepotClaimApprovalDetail",TBL_DEPOT_APPROVAL_DETAIL );

        // Customer complaint and intermediate paths close the table list. Codes 51 to 55 are the
        // highest in use, so a new table would take 56.
        sURIMatcher.addURI(AUTHORITY, "TblCustomerComplaints",TBL_CUSTOMER_COMPLAINTS );
        sURIMatcher.addURI(AUTHORITY, "TblCustomerComplaintLeads",TBL_CUSTOMER_COMPLAINTS_LEADS );
        sURIMatcher.addURI(AUTHORITY, "TblCustomerComplaintsMasters",TBL_CUSTOMER_COMPLAINTS_MASTERS );
        sURIMatcher.addURI(AUTHORITY, "TblIntermediateISDetails",TBL_INTERMEDIATE_IS_DETAILS );
        sURIMatcher.addURI(AUTHORITY, "TblIntermediateInventory",TBL_INTERMEDIATE_INVENTORY );
    }

    /**
     * Assigned once in onCreate and shared by all four operations. Until then it is null: delete,
     * insert and update would throw NullPointerException, and query would catch it and return
     * null.
     */
    CDMSAppDb mDb;

    /**
     * The framework instantiates providers through a public no-argument constructor, and
     * getContext() is not yet available at this point. Setup that needs a Context is therefore
     * done in onCreate.
     */
    public CDMSProvider() {

    }

    /**
     * Removes rows matching where/whereArgs from the table the URI names and returns the row count
     * reported by SQLiteDatabase.delete. A null where removes every row of that table. No
     * transaction or lock is taken, so each call is one standalone DELETE, and SQL errors
     * propagate to the caller.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {

        // Opened before the URI is matched. An unknown URI therefore still opens the writable
        // database before the default branch throws.
        SQLiteDatabase db =mDb.getWritableDatabase();
        // Only reaches the return if a case ran. The default branch throws, so an unset count is
        // never returned.
        int count = 0;

        // UriMatcher looks only at the authority and path segments. A query string or fragment on
        // the URI does not affect which case runs.
        switch (sURIMatcher.match(uri)) {
            // Each case passes where and whereArgs straight through. Every ? in where is bound to
            // the whereArgs entry at the same position, so values arrive as bound parameters
            // rather than text spliced into the SQL.
            case TBL_USER_DETAILS:
                count = db.delete("TblUserDetails", where,
                        whereArgs);
                break;
            case TBL_DASHBOARD_SUMMARY:
                count = db.delete("TblDashboardSummary", where,
                        whereArgs);
                break;
            case TBL_TRACTOR_DETAIL_DEALERSHIP_WISE:
                count = db.delete("TblTractorDetailsDealershipWise", where,
                        whereArgs);
                break;
            case TBL_TRACTOR_DETAIL_SALES_MANAGER_WISE:
                count = db.delete("TblTractorDetailsSalesManagerWise", where,
                        whereArgs);
                break;
            case TBL_TRACTOR_DETAIL_MODEL_WISE:
                count = db.delete("TblTractorDetailsModelWise", where,
                        whereArgs);
                break;
            case TBL_SPARE_DETAIL_BRANCH_WISE:
                count = db.delete("TblSpareDetailsBranchWise", where,
                        whereArgs);
                break;
            case TBL_XMOIL_DETAIL_BRANCH_WISE:
                count = db.delete("TblXMOilDetails", where,
                        whereArgs);
                break;
            case TBL_ACCESSORY_DETAIL_BRANCH_WISE:
                count = db.delete("TblAccessoryDetails", where,
                        whereArgs);
                break;
            case TBL_IMPLEMENTS_DETAIL_BRANCH_WISE:
                count = db.delete("TblImplementsDetails", where,
                        whereArgs);
                break;
            case TBL_ENQUIRY_DETAIL_BRANCH_WISE:
                count = db.delete("TblEnquiryDetails", where,
                        whereArgs);
                break;
            case TBL_INVENTORY_DETAIL:
                count = db.delete("TblInventoryDetail", where,
                        whereArgs);
                break;
            case TBL_SALESMEN:
                count = db.delete("TblSalesMen", where,
                        whereArgs);
                break;

            case TBL_MKT_RECOVERY_DETAILS:
                count = db.delete("TblMarketRecoveryCategoryWiseDetails", where,
                        whereArgs);
                break;
            case TBL_MKT_RECOVERY_CALCULATION:
                count = db.delete("TblMarketRecoveryDetails", where,
                        whereArgs);
                break;
            case TBL_TRACTOR_LINE_CHART_INTERVALS:
                count = db.delete("TblTractorLineChartInterval", where,
                        whereArgs);
                break;
            case TBL_MKT_RECOVERY_MODEL_WISE:
                count = db.delete("TblMarketRecoveryBranchDetails", where,
                        whereArgs);
                break;
            case TBL_DEALERS:
                count = db.delete("TblDealers", where,
                        whereArgs);
                break;
            case TBL_BRANCH:
                count = db.delete("TblBranches", where,
                        whereArgs);
                break;
            case TBL_MODELS:
                count = db.delete("TblModels", where,
                        whereArgs);
                break;
            case TBL_MARKET_RECOVERY_SEARCH:
                count = db.delete("TblMarketRecoverySearch", where,
                        whereArgs);
                break;
            case TBL_TRACTOR_DETAIL_INVOICE_WISE:
                count = db.delete("TblTractorSaleInvoiceWise", where,
                        whereArgs);
                break;
            case TBL_INCENTIVES_AND_PAYOUTS:
                count = db.delete("TblIncentivesAndPayouts", where,
                        whereArgs);
                break;
            case TBL_BAR_CHART_DETAILS_WISE:
                count = db.delete("TblBarChartWiseDetails", where,
                        whereArgs);
                break;
            // Unlike query, delete applies no EmployeeID grouping. Every TblEmployees row that
            // matches where is removed, including several rows sharing one EmployeeID.
            case TBL_EMPLOYEE:
                count = db.delete("TblEmployees", where,
                        whereArgs);

                break;
            case TBL_EMPLOYEE_TARGET:
                count = db.delete("TblEmployeeTarget", where,
                        whereArgs);
                break;
            case TBL_DEALER_TARGET:
                count = db.delete("TblDealerTarget", where,
                        whereArgs);
                break;
            case TBL_JOBCARD_DETAILS:
                count = db.delete("TblJobCardDetails", where,
                        whereArgs);
                break;

            case TBL_LANGUAGES:
                count = db.delete("TblLanguages", where,
                        whereArgs);
                break;

            case TBL_VIDEOS:
                count = db.delete("TblVideoUrl", where,
                        whereArgs);
                break;
            case TBL_AGREEMENT_INVOICE:
                count = db.delete("TblAgreementInvoice", where,
                        whereArgs);
                break;
            case TBL_AGREEMENT:
                count = db.delete("TblAgreement", where,
                        whereArgs);
                break;
            case TBL_INVENTORY:
                count = db.delete("TblInventory", where,
                        whereArgs);
                break;
            case TBL_CLAIM_MGMT:
                count = db.delete("TblClaimMgmt", where,
                        whereArgs);
                break;
            case TBL_CLAIM_PARTS_MGMT:
                count = db.delete("TblClaimsPartsMgmt", where,
                        whereArgs);
                break;
            case TBL_TARGET_MONTH_WISE:
                count = db.delete("TblTargetsMonthWise", where,
                        whereArgs);
                break;
            case TBL_LABOUR:
                count = db.delete("TblLabour", where,
                        whereArgs);
                break;
            case TBL_LEADS:
                count = db.delete("TblLeads", where,
                        whereArgs);
                break;
            case TBL_DEALER_BRANCHES:
                count = db.delete("TblDealerBranches", where,
                        whereArgs);
                break;
            case TBL_MODEL_DETAIL:
                count = db.delete("TblModelDetail", where,
                        whereArgs);
                break;
            case TBL_VENDOR_DEALER:
                count = db.delete("TblVendorDealers", where,
                        whereArgs);
                break;
            case TBL_VILLAGES:
                count = db.delete("TblVillages", where,
                        whereArgs);
                break;
            case TBL_PARTS_AND_DETAIL:
                count = db.delete("TblPartsAndDetail", where,
                        whereArgs);
                break;
            case TBL_HSN_CODE_AND_GST:
                count = db.delete("TblHSNCodeAndGst", where,
                        whereArgs);
                break;
            case TBL_INTERMEDIATE_DETAILS:
                count = db.delete("TblIntermediateDetails", where,
                        whereArgs);
                break;
            // Each call issues a single DELETE on the one table the URI names. Clearing a claim
            // from the pending table does not touch TblDepotClaimInfo or the parts, labour and
            // approval detail tables; each needs its own call.
            case TBL_DEPOT_PENIDNG_CLAIMS:
                count = db.delete("TblDepotPendingClaimMgmt", where,
                        whereArgs);
                break;
            case TBL_DEPOT_APPROVED_CLAIMS:
                count = db.delete("TblDepotApprovedClaimMgmt", where,
                        whereArgs);
                break;

            case TBL_DEPOT_REJECTED_CLAIMS:
                count = db.delete("TblDepotRejectedClaimMgmt", where,
                        whereArgs);
                break;

            case TBL_DEPOT_CLAIMS_INFO:
                count = db.delete("TblDepotClaimInfo", where,
                        whereArgs);
                break;

            case TBL_DEPOT_PARTS_DETAIL:
                count = db.delete("TblDepotPartsDetail", where,
                        whereArgs);
                break;

            case TBL_DEPOT_LABOUR_DETAIL:
                count = db.delete("TblDepotLabourDetail", where,
                        whereArgs);
                break;

            case TBL_DEPOT_APPROVAL_DETAIL:
                count = db.delete("TblDepotClaimApprovalDetail", where,
                        whereArgs);
                break;
            // Complaint tables follow the same one-URI, one-table rule. Clearing complaints and
            // their leads takes two calls, and each call sends its own change notification.
            case TBL_CUSTOMER_COMPLAINTS:
                count = db.delete("TblCustomerComplaints", where,
                        whereArgs);
                break;

            case TBL_CUSTOMER_COMPLAINTS_LEADS:
                count = db.delete("TblCustomerComplaintLeads", where,
                        whereArgs);
                break;

            case TBL_CUSTOMER_COMPLAINTS_MASTERS:
                count = db.delete("TblCustomerComplaintsMasters", where,
                        whereArgs);
                break;

            case TBL_INTERMEDIATE_IS_DETAILS:
                count = db.delete("TblIntermediateISDetails", where,
                        whereArgs);
                break;

            case TBL_INTERMEDIATE_INVENTORY:
                count = db.delete("TblIntermediateInventory", where,
                        whereArgs);
                break;

            // Thrown before notifyChange, so an unmatched URI deletes nothing and notifies no one.
            // The message includes the full URI, unlike the messages in insert and query.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);

        }

        // Fires even when count is 0, so observers of this table URI are told of a change after
        // every successful delete call, whether or not rows matched. Cursors from query registered
        // on the same URI are among those observers.
        getContext().getContentResolver().notifyChange(uri, null);
        // The number of rows SQLite reports as deleted, or every row of the table when where was
        // null.
        return count;
    }

    /**
     * Returns no MIME type for any URI, so ContentResolver.getType on these URIs yields null.
     * Nothing here distinguishes a table URI from a row URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Adds one row to the matched table inside a transaction and returns the table URI with the
     * new row id appended, or null on any failure. Being synchronized, concurrent insert and query
     * calls on this provider instance run one at a time. Delete and update do not take that lock.
     */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // Obtained outside both try blocks. A failure opening the database escapes to the caller
        // instead of being printed and turned into null.
        SQLiteDatabase db = mDb.getWritableDatabase();
        // Overwritten by whichever case runs. SQLiteDatabase.insert returns -1 when the row could
        // not be written, and that is the value the check after the switch tests.
        long id = 0;
        // Stays null when the URI is unknown, when insert reports -1, or when an exception is
        // thrown before it is assigned. That null is what callers receive on failure.
        Uri newUri = null;
        // The outer try exists so that endTransaction runs on every path once the inner block
        // starts. The inner catch swallows exceptions so that insert returns null instead of
        // throwing.
        try {
            try {
                // The row is kept only if setTransactionSuccessful runs before endTransaction.
                // Otherwise endTransaction in the finally block rolls the insert back.
                db.beginTransaction();

                switch (sURIMatcher.match(uri)) {
                    // nullColumnHack is null in every case. An empty ContentValues therefore
                    // produces an INSERT with no columns, which SQLite rejects, and insert returns
                    // -1 rather than adding an all-null row.
                    case TBL_USER_DETAILS:
                        id = db.insert("TblUserDetails", null,
                                values);

                        break;
                    case TBL_DASHBOARD_SUMMARY:
                        id = db.insert("TblDashboardSummary", null,
                                values);

                        break;
                    case TBL_TRACTOR_DETAIL_DEALERSHIP_WISE:
                        id = db.insert("TblTractorDetailsDealershipWise", null,
                                values);

                        break;
                    case TBL_TRACTOR_DETAIL_SALES_MANAGER_WISE:
                        id = db.insert("TblTractorDetailsSalesManagerWise", null,
                                values);

                        break;
                    case TBL_TRACTOR_DETAIL_MODEL_WISE:
                        id = db.insert("TblTractorDetailsModelWise", null,
                                values);

                        break;
                    case TBL_SPARE_DETAIL_BRANCH_WISE:
                        id = db.insert("TblSpareDetailsBranchWise", null,
                                values);

                        break;
                    case TBL_XMOIL_DETAIL_BRANCH_WISE:
                        id = db.insert("TblXMOilDetails", null,
                                values);

                        break;
                    case TBL_ACCESSORY_DETAIL_BRANCH_WISE:
                        id = db.insert("TblAccessoryDetails", null,
                                values);

                        break;
                    case TBL_IMPLEMENTS_DETAIL_BRANCH_WISE:
                        id = db.insert("TblImplementsDetails", null,
                                values);

                        break;
                    case TBL_ENQUIRY_DETAIL_BRANCH_WISE:
                        id = db.insert("TblEnquiryDetails", null,
                                values);

                        break;
                    case TBL_INVENTORY_DETAIL:
                        id = db.insert("TblInventoryDetail", null,
                                values);

                        break;
                    case TBL_SALESMEN:
                        id = db.insert("TblSalesMen", null,
                                values);

                        break;

                    // Example: ContentValues holding columns a and b, sent to
                    // .../TblMarketRecoveryCategoryWiseDetails, becomes INSERT INTO
                    // TblMarketRecoveryCategoryWiseDetails(a, b) VALUES (?, ?) with both values
                    // bound. The call then returns the new rowid.
                    case TBL_MKT_RECOVERY_DETAILS:
                        id = db.insert("TblMarketRecoveryCategoryWiseDetails", null,
                                values);

                        break;
                    case TBL_MKT_RECOVERY_CALCULATION:
                        id = db.insert("TblMarketRecoveryDetails", null,
                                values);

                        break;
                    case TBL_TRACTOR_LINE_CHART_INTERVALS:
                        id = db.insert("TblTractorLineChartInterval", null,
                                values);

                        break;
                    case TBL_MKT_RECOVERY_MODEL_WISE:
                        id = db.insert("TblMarketRecoveryBranchDetails", null,
                                values);

                        break;
                    case TBL_DEALERS:
                        id = db.insert("TblDealers", null,
                                values);

                        break;
                    case TBL_BRANCH:
                        id = db.insert("TblBranches", null,
                                values);

                        break;
                    case TBL_MODELS:
                        id = db.insert("TblModels", null,
                                values);

                        break;
                    case TBL_MARKET_RECOVERY_SEARCH:
                        id = db.insert("TblMarketRecoverySearch", null,
                                values);

                        break;
                    case TBL_TRACTOR_DETAIL_INVOICE_WISE:
                        id = db.insert("TblTractorSaleInvoiceWise", null,
                                values);

                        break;
                    case TBL_INCENTIVES_AND_PAYOUTS:
                        id = db.insert("TblIncentivesAndPayouts", null,
                                values);

                        break;
                    case TBL_BAR_CHART_DETAILS_WISE:
                        id = db.insert("TblBarChartWiseDetails", null,
                                values);

                        break;
                    // No duplicate check is made here; any uniqueness comes from the table's own
                    // constraints. Query later groups TblEmployees rows by EmployeeID, so repeated
                    // inserts for one employee read back as one row.
                    case TBL_EMPLOYEE:
                        id = db.insert("TblEmployees", null,
                                values);

                        break;
                    case TBL_EMPLOYEE_TARGET:
                        id = db.insert("TblEmployeeTarget", null,
                                values);

                        break;
                    case TBL_DEALER_TARGET:
                        id = db.insert("TblDealerTarget", null,
                                values);

                        break;
                    case TBL_JOBCARD_DETAILS:
                        id = db.insert("TblJobCardDetails", null,
                                values);

                        break;

                    case TBL_LANGUAGES:
                        id = db.insert("TblLanguages", null,
                                values);

                        break;

                    case TBL_VIDEOS:
                        id = db.insert("TblVideoUrl", null,
                                values);

                        break;
                    case TBL_AGREEMENT_INVOICE:
                        id = db.insert("TblAgreementInvoice", null,
                                values);

                        break;

                    case TBL_AGREEMENT:
                        id = db.insert("TblAgreement", null,
                                values);

                        break;
                    case TBL_INVENTORY:
                        id = db.insert("TblInventory", null,
                                values);

                        break;
                    case TBL_CLAIM_MGMT:
                        id = db.insert("TblClaimMgmt", null,
                                values);

                        break;

                    case TBL_CLAIM_PARTS_MGMT:
                        id = db.insert("TblClaimsPartsMgmt", null,
                                values);

                        break;

                    case TBL_TARGET_MONTH_WISE:
                        id = db.insert("TblTargetsMonthWise", null,
                                values);

                        break;
                    case TBL_LABOUR:
                        id = db.insert("TblLabour", null,
                                values);

                        break;

                    case TBL_LEADS:
                        id = db.insert("TblLeads", null,
                                values);

                        break;
                    case TBL_DEALER_BRANCHES:
                        id = db.insert("TblDealerBranches", null,
                                values);

                        break;
                    case TBL_MODEL_DETAIL:
                        id = db.insert("TblModelDetail", null,
                                values);

                        break;
                    case TBL_VENDOR_DEALER:
                        id = db.insert("TblVendorDealers", null,
                                values);

                        break;
                    case TBL_VILLAGES:
                        id = db.insert("TblVillages", null,
                                values);

                        break;

                    case TBL_PARTS_AND_DETAIL:
                        id = db.insert("TblPartsAndDetail", null,
                                values);

                        break;

                    case TBL_HSN_CODE_AND_GST:
                        id = db.insert("TblHSNCodeAndGst", null,
                                values);

                        break;

                    case TBL_INTERMEDIATE_DETAILS:
                        id = db.insert("TblIntermediateDetails", null,
                                values);

                        break;

                    // Each call writes one row in its own transaction. A claim spread over several
                    // depot tables takes several insert calls, and a failure in a later call does
                    // not undo rows committed by earlier ones.
                    case TBL_DEPOT_PENIDNG_CLAIMS:
                        id = db.insert("TblDepotPendingClaimMgmt", null,
                                values);

                        break;

                    case TBL_DEPOT_APPROVED_CLAIMS:
                        id = db.insert("TblDepotApprovedClaimMgmt", null,
                                values);

                        break;

                    case TBL_DEPOT_REJECTED_CLAIMS:
                        id = db.insert("TblDepotRejectedClaimMgmt", null,
                                values);

                        break;

                    case TBL_DEPOT_CLAIMS_INFO:
                        id = db.insert("TblDepotClaimInfo", null,
                                values);

                        break;

                    case TBL_DEPOT_PARTS_DETAIL:
                        id = db.insert("TblDepotPartsDetail", null,
                                values);

                        break;

                    case TBL_DEPOT_LABOUR_DETAIL:
                        id = db.insert("TblDepotLabourDetail", null,
                                values);

                        break;

                    case TBL_DEPOT_APPROVAL_DETAIL:
                        id = db.insert("TblDepotClaimApprovalDetail", null,
                                values);

                        break;

                    case TBL_CUSTOMER_COMPLAINTS:
                        id = db.insert("TblCustomerComplaints", null,
                                values);

                        break;

                    case TBL_CUSTOMER_COMPLAINTS_LEADS:
                        id = db.insert("TblCustomerComplaintLeads", null,
                                values);

                        break;

                    case TBL_CUSTOMER_COMPLAINTS_MASTERS:
                        id = db.insert("TblCustomerComplaintsMasters", null,
                                values);

                        break;

                    case TBL_INTERMEDIATE_IS_DETAILS:
                        id = db.insert("TblIntermediateISDetails", null,
                                values);

                        break;

                    // Last registered code. A new table needs a case here too, or insert on its
                    // URI reaches the default branch and returns null.
                    case TBL_INTERMEDIATE_INVENTORY:
                        id = db.insert("TblIntermediateInventory", null,
                                values);

                        break;
                    default:
                        // Thrown inside the inner try and caught just below, so an unregistered
                        // URI makes insert return null rather than propagate. The message omits
                        // the URI.
                        throw new IllegalArgumentException("Unknown URI");
                }
                if (id != -1) {
                    db.setTransactionSuccessful();
                    newUri = ContentUris.withAppendedId(uri, id);
                    // Runs before endTransaction commits, and it notifies the table URI, not
                    // newUri. Because query is synchronized on the same instance, a query through
                    // this provider cannot run until this insert has returned.
                    getContext().getContentResolver().notifyChange(uri, null);
                }
            } catch (Exception e) {
                // The printed stack trace is the only record of the failure; the caller sees only
                // a null return.
                e.printStackTrace();
            }

        } finally {
            // Runs whether or not the insert succeeded. It commits when the transaction was marked
            // successful and rolls back otherwise.
            db.endTransaction();
        }
        // Either the id-suffixed row URI or null.
        return newUri;
    }

    /**
     * The framework calls this on the main thread before serving other provider calls. It builds
     * the CDMSAppDb instance that every operation uses and returns true to report that the
     * provider loaded.
     */
    @Override
    public boolean onCreate() {
        // getContext() is valid here because the framework attaches the context before calling
        // onCreate, unlike in the constructor.
        mDb = new CDMSAppDb(getContext());
        // Always true; a failure inside the CDMSAppDb constructor would surface as an exception
        // rather than a false return.
        return true;
    }

    /**
     * Builds a SELECT on the matched table with SQLiteQueryBuilder and returns its cursor. On an
     * unknown URI or any exception it prints the error and returns null. Unlike delete and update,
     * nothing is thrown to the caller, so callers must check for null.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {

        // Constructs a new query builder
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Any explicit projection turns on DISTINCT, so two rows with identical values in the
        // projected columns come back as one. With a null projection every column is returned and
        // identical rows are kept.
        if (projection != null) {
            qb.setDistinct(true);
        }
        // Null means no GROUP BY clause. Only the TblEmployees case sets it.
        String groupBY = null;

        // Remains null if anything throws before assignment, which is the value callers get on
        // error.
        Cursor cursor = null;

        try {
            switch (sURIMatcher.match(uri)) {
                // Each case only names the table. Projection, selection, arguments and sort order
                // come from the caller and are applied the same way for every table.
                case TBL_USER_DETAILS:
                    qb.setTables("TblUserDetails");
                    break;
                case TBL_DASHBOARD_SUMMARY:
                    qb.setTables("TblDashboardSummary");
                    break;
                case TBL_TRACTOR_DETAIL_DEALERSHIP_WISE:
                    qb.setTables("TblTractorDetailsDealershipWise");
                    break;
                case TBL_TRACTOR_DETAIL_SALES_MANAGER_WISE:
                    qb.setTables("TblTractorDetailsSalesManagerWise");
                    break;
                case TBL_TRACTOR_DETAIL_MODEL_WISE:
                    qb.setTables("TblTractorDetailsModelWise");
                    break;
                case TBL_SPARE_DETAIL_BRANCH_WISE:
                    qb.setTables("TblSpareDetailsBranchWise");
                    break;
                case TBL_XMOIL_DETAIL_BRANCH_WISE:
                    qb.setTables("TblXMOilDetails");
                    break;
                case TBL_ACCESSORY_DETAIL_BRANCH_WISE:
                    qb.setTables("TblAccessoryDetails");
                    break;
                case TBL_IMPLEMENTS_DETAIL_BRANCH_WISE:
                    qb.setTables("TblImplementsDetails");
                    break;
                case TBL_ENQUIRY_DETAIL_BRANCH_WISE:
                    qb.setTables("TblEnquiryDetails");
                    break;
                case TBL_INVENTORY_DETAIL:
                    qb.setTables("TblInventoryDetail");
                    break;
                case TBL_SALESMEN:
                    qb.setTables("TblSalesMen");
                    break;

                case TBL_MKT_RECOVERY_DETAILS:
                    qb.setTables("TblMarketRecoveryCategoryWiseDetails");
                    break;
                case TBL_MKT_RECOVERY_CALCULATION:
                    qb.setTables("TblMarketRecoveryDetails");
                    break;
                case TBL_TRACTOR_LINE_CHART_INTERVALS:
                    qb.setTables("TblTractorLineChartInterval");
                    break;
                case TBL_MKT_RECOVERY_MODEL_WISE:
                    qb.setTables("TblMarketRecoveryBranchDetails");
                    break;
                // Example: query(.../TblDealers, null, null, null, null) selects every column of
                // every TblDealers row in SQLite's default order. DISTINCT is not applied because
                // the projection is null.
                case TBL_DEALERS:
                    qb.setTables("TblDealers");
                    break;
                case TBL_BRANCH:
                    qb.setTables("TblBranches");
                    break;
                case TBL_MODELS:
                    qb.setTables("TblModels");
                    break;
                case TBL_MARKET_RECOVERY_SEARCH:
                    qb.setTables("TblMarketRecoverySearch");
                    break;
                case TBL_TRACTOR_DETAIL_INVOICE_WISE:
                    qb.setTables("TblTractorSaleInvoiceWise");
                    break;
                case TBL_INCENTIVES_AND_PAYOUTS:
                    qb.setTables("TblIncentivesAndPayouts");
                    break;
                case TBL_BAR_CHART_DETAILS_WISE:
                    qb.setTables("TblBarChartWiseDetails");
                    break;
                case TBL_EMPLOYEE:
                    qb.setTables("TblEmployees");
                    // Groups TblEmployees rows by EmployeeID, so each employee appears once. For
                    // columns outside the group, SQLite returns values from one row of that group.
                    // For example, three rows with EmployeeID 5 yield a single row for 5.
                    groupBY = "EmployeeID";
                    break;
                case TBL_EMPLOYEE_TARGET:
                    qb.setTables("TblEmployeeTarget");
                    break;
                case TBL_DEALER_TARGET:
                    qb.setTables("TblDealerTarget");
                    break;
                case TBL_JOBCARD_DETAILS:
                    qb.setTables("TblJobCardDetails");
                    break;
                case TBL_LANGUAGES:
                    qb.setTables("TblLanguages");
                    break;
                case TBL_VIDEOS:
                    qb.setTables("TblVideoUrl");
                    break;
                case TBL_AGREEMENT_INVOICE:
                    qb.setTables("TblAgreementInvoice");
                    break;
                case TBL_AGREEMENT:
                    qb.setTables("TblAgreement");
                    break;
                case TBL_INVENTORY:
                    qb.setTables("TblInventory");
                    break;
                case TBL_CLAIM_MGMT:
                    qb.setTables("TblClaimMgmt");
                    break;
                case TBL_CLAIM_PARTS_MGMT:
                    qb.setTables("TblClaimsPartsMgmt");
                    break;
                case TBL_TARGET_MONTH_WISE:
                    qb.setTables("TblTargetsMonthWise");
                    break;
                case TBL_LABOUR:
                    qb.setTables("TblLabour");
                    break;
                case TBL_LEADS:
                    qb.setTables("TblLeads");
                    break;
                case TBL_DEALER_BRANCHES:
                    qb.setTables("TblDealerBranches");
                    break;
                case TBL_MODEL_DETAIL:
                    qb.setTables("TblModelDetail");
                    break;
                case TBL_VENDOR_DEALER:
                    qb.setTables("TblVendorDealers");
                    break;
                case TBL_VILLAGES:
                    qb.setTables("TblVillages");
                    break;
                case TBL_PARTS_AND_DETAIL:
                    qb.setTables("TblPartsAndDetail");
                    break;
                case TBL_HSN_CODE_AND_GST:
                    qb.setTables("TblHSNCodeAndGst");
                    break;

                case TBL_INTERMEDIATE_DETAILS:
                    qb.setTables("TblIntermediateDetails");
                    break;

                // setTables takes the name as raw SQL text, so the literal must match the schema's
                // table name exactly. A wrong name fails when the query runs, is caught below, and
                // query returns null.
                case TBL_DEPOT_PENIDNG_CLAIMS:
                    qb.setTables("TblDepotPendingClaimMgmt");
                    break;

                case TBL_DEPOT_APPROVED_CLAIMS:
                    qb.setTables("TblDepotApprovedClaimMgmt");
                    break;

                case TBL_DEPOT_REJECTED_CLAIMS:
                    qb.setTables("TblDepotRejectedClaimMgmt");
                    break;

                case TBL_DEPOT_CLAIMS_INFO:
                    qb.setTables("TblDepotClaimInfo");
                    break;

                case TBL_DEPOT_PARTS_DETAIL:
                    qb.setTables("TblDepotPartsDetail");
                    break;

                case TBL_DEPOT_LABOUR_DETAIL:
                    qb.setTables("TblDepotLabourDetail");
                    break;

                case TBL_DEPOT_APPROVAL_DETAIL:
                    qb.setTables("TblDepotClaimApprovalDetail");
                    break;

                case TBL_CUSTOMER_COMPLAINTS:
                    qb.setTables("TblCustomerComplaints");
                    break;

                case TBL_CUSTOMER_COMPLAINTS_LEADS:
                    qb.setTables("TblCustomerComplaintLeads");
                    break;

                case TBL_CUSTOMER_COMPLAINTS_MASTERS:
                    qb.setTables("TblCustomerComplaintsMasters");
                    break;

                case TBL_INTERMEDIATE_IS_DETAILS:
                    qb.setTables("TblIntermediateISDetails");
                    break;

                case TBL_INTERMEDIATE_INVENTORY:
                    qb.setTables("TblIntermediateInventory");
                    break;

                default:
                    // Caught by the catch below like any other exception, so an unknown URI makes
                    // query return null rather than throw.
                    throw new IllegalArgumentException("Unknown URI");
            }

            // HAVING is always null. selection and selectionArgs form the WHERE clause, groupBY
            // the GROUP BY, and sortOrder the ORDER BY, all run against the readable database.
            cursor = qb.query(mDb.getReadableDatabase(), projection, selection,
                    selectionArgs, groupBY, null, sortOrder);
            // Make sure that potential listeners are getting notified
            cursor.setNotificationUri(getContext().getContentResolver(), uri);

            // SQLite cursors fill their window lazily. Calling getCount here runs the query now,
            // inside the try and while the synchronized lock is held, rather than on the caller's
            // first move.
            cursor.getCount();
        }catch (Exception e)

        {
            // Printing is the only trace; the caller sees only a null return when the failure came
            // before cursor was assigned.
            e.printStackTrace();
        }
        // A live cursor registered on the request URI, or null.
        return cursor;
    }

    /**
     * Applies values to the rows of the matched table that satisfy where/whereArgs and returns the
     * count from SQLiteDatabase.update. A null where updates every row. No transaction or lock is
     * taken, and exceptions, including the unknown-URI one, propagate to the caller.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where,
                      String[] whereArgs) {

        // Opened before the URI is matched, as in delete.
        SQLiteDatabase db = mDb.getWritableDatabase();
        int count = 0;
        // A null or empty values makes SQLiteDatabase.update throw IllegalArgumentException.
        // Nothing here catches it, so it reaches the caller and no notification is sent.
        switch (sURIMatcher.match(uri)) {
            // Example: values setting column c to 1, with where "k=?" and {"7"} on .../TblLeads,
            // gives UPDATE TblLeads SET c=? WHERE k=?. It returns 1 if exactly one row has k equal
            // to 7.
            case TBL_USER_DETAILS:
                count = db.update("TblUserDetails", values, where,
                        whereArgs);
                break;
            case TBL_DASHBOARD_SUMMARY:
                count = db.update("TblDashboardSummary", values, where,
                        whereArgs);
                break;
            case TBL_TRACTOR_DETAIL_DEALERSHIP_WISE:
                count = db.update("TblTractorDetailsDealershipWise", values, where,
                        whereArgs);
                break;
            case TBL_TRACTOR_DETAIL_SALES_MANAGER_WISE:
                count = db.update("TblTractorDetailsSalesManagerWise", values, where,
                        whereArgs);
                break;
            case TBL_TRACTOR_DETAIL_MODEL_WISE:
                count = db.update("TblTractorDetailsModelWise", values, where,
                        whereArgs);
                break;
            case TBL_SPARE_DETAIL_BRANCH_WISE:
                count = db.update("TblSpareDetailsBranchWise", values, where,
                        whereArgs);
                break;
            case TBL_XMOIL_DETAIL_BRANCH_WISE:
                count = db.update("TblXMOilDetails", values, where,
                        whereArgs);
                break;
            case TBL_ACCESSORY_DETAIL_BRANCH_WISE:
                count = db.update("TblAccessoryDetails", values, where,
                        whereArgs);
                break;
            case TBL_IMPLEMENTS_DETAIL_BRANCH_WISE:
                count = db.update("TblImplementsDetails", values, where,
                        whereArgs);
                break;
            case TBL_ENQUIRY_DETAIL_BRANCH_WISE:
                count = db.update("TblEnquiryDetails", values, where,
                        whereArgs);
                break;
            case TBL_INVENTORY_DETAIL:
                count = db.update("TblInventoryDetail", values, where,
                        whereArgs);
                break;
            case TBL_SALESMEN:
                count = db.update("TblSalesMen", values, where,
                        whereArgs);
                break;

            case TBL_MKT_RECOVERY_DETAILS:
                count = db.update("TblMarketRecoveryCategoryWiseDetails", values, where,
                        whereArgs);
                break;
            case TBL_MKT_RECOVERY_CALCULATION:
                count = db.update("TblMarketRecoveryDetails", values, where,
                        whereArgs);
                break;
            case TBL_TRACTOR_LINE_CHART_INTERVALS:
                count = db.update("TblTractorLineChartInterval", values, where,
                        whereArgs);
                break;
            case TBL_MKT_RECOVERY_MODEL_WISE:
                count = db.update("TblMarketRecoveryBranchDetails", values, where,
                        whereArgs);
                break;
            case TBL_DEALERS:
                count = db.update("TblDealers", values, where,
                        whereArgs);
                break;
            case TBL_BRANCH:
                count = db.update("TblBranches", values, where,
                        whereArgs);
                break;
            case TBL_MODELS:
                count = db.update("TblModels", values, where,
                        whereArgs);
                break;
            case TBL_MARKET_RECOVERY_SEARCH:
                count = db.update("TblMarketRecoverySearch", values, where,
                        whereArgs);
                break;
            case TBL_TRACTOR_DETAIL_INVOICE_WISE:
                count = db.update("TblTractorSaleInvoiceWise", values, where,
                        whereArgs);
                break;
            case TBL_INCENTIVES_AND_PAYOUTS:
                count = db.update("TblIncentivesAndPayouts", values, where,
                        whereArgs);
                break;
            case TBL_BAR_CHART_DETAILS_WISE:
                count = db.update("TblBarChartWiseDetails", values, where,
                        whereArgs);
                break;
            // No EmployeeID grouping applies here. A where on EmployeeID updates every
            // TblEmployees row carrying that id, even though query shows them as one.
            case TBL_EMPLOYEE:
                count = db.update("TblEmployees", values, where,
                        whereArgs);
                break;
            case TBL_EMPLOYEE_TARGET:
                count = db.update("TblEmployeeTarget", values, where,
                        whereArgs);
                break;
            case TBL_DEALER_TARGET:
                count = db.update("TblDealerTarget", values, where,
                        whereArgs);
                break;
            case TBL_JOBCARD_DETAILS:
                count = db.update("TblJobCardDetails", values, where,
                        whereArgs);
                break;
            case TBL_LANGUAGES:
                count = db.update("TblLanguages", values, where,
                        whereArgs);
                break;
            case TBL_VIDEOS:
                count = db.update("TblVideoUrl", values, where,
                        whereArgs);
                break;
            case TBL_AGREEMENT_INVOICE:
                count = db.update("TblAgreementInvoice", values, where,
                        whereArgs);
                break;
            case TBL_AGREEMENT:
                count = db.update("TblAgreement", values, where,
                        whereArgs);
                break;
            case TBL_INVENTORY:
                count = db.update("TblInventory", values, where,
                        whereArgs);
                break;
            case TBL_CLAIM_MGMT:
                count = db.update("TblClaimMgmt", values, where,
                        whereArgs);
                break;
            case TBL_CLAIM_PARTS_MGMT:
                count = db.update("TblClaimsPartsMgmt", values, where,
                        whereArgs);
                break;
            case TBL_TARGET_MONTH_WISE:
                count = db.update("TblTargetsMonthWise", values, where,
                        whereArgs);
                break;
            case TBL_LABOUR:
                count = db.update("TblLabour", values, where,
                        whereArgs);
                break;
            case TBL_LEADS:
                count = db.update("TblLeads", values, where,
                        whereArgs);
                break;
            case TBL_DEALER_BRANCHES:
                count = db.update("TblDealerBranches", values, where,
                        whereArgs);
                break;
            case TBL_MODEL_DETAIL:
                count = db.update("TblModelDetail", values, where,
                        whereArgs);
                break;
            case TBL_VENDOR_DEALER:
                count = db.update("TblVendorDealers", values, where,
                        whereArgs);
                break;
            case TBL_VILLAGES:
                count = db.update("TblVillages", values, where,
                        whereArgs);
                break;

            case TBL_PARTS_AND_DETAIL:
                count = db.update("TblPartsAndDetail", values, where,
                        whereArgs);
                break;

            case TBL_HSN_CODE_AND_GST:
                count = db.update("TblHSNCodeAndGst", values, where,
                        whereArgs);
                break;
            case TBL_INTERMEDIATE_DETAILS:
                count = db.update("TblIntermediateDetails", values, where,
                        whereArgs);
                break;
            // update changes rows in place within the single table the URI names. It never copies
            // or moves rows between the pending, approved and rejected depot tables.
            case TBL_DEPOT_PENIDNG_CLAIMS:
                count = db.update("TblDepotPendingClaimMgmt", values, where,
                        whereArgs);
                break;

            case TBL_DEPOT_APPROVED_CLAIMS:
                count = db.update("TblDepotApprovedClaimMgmt", values, where,
                        whereArgs);
                break;
            case TBL_DEPOT_REJECTED_CLAIMS:
                count = db.update("TblDepotRejectedClaimMgmt", values, where,
                        whereArgs);
                break;

            case TBL_DEPOT_CLAIMS_INFO:
                count = db.update("TblDepotClaimInfo", values, where,
                        whereArgs);
                break;
            case TBL_DEPOT_PARTS_DETAIL:
                count = db.update("TblDepotPartsDetail", values, where,
                        whereArgs);
                break;
            case TBL_DEPOT_LABOUR_DETAIL:
                count = db.update("TblDepotLabourDetail", values, where,
                        whereArgs);
                break;
            case TBL_DEPOT_APPROVAL_DETAIL:
                count = db.update("TblDepotClaimApprovalDetail", values, where,
                        whereArgs);
                break;
            case TBL_CUSTOMER_COMPLAINTS:
                count = db.update("TblCustomerComplaints", values, where,
                        whereArgs);
                break;
            case TBL_CUSTOMER_COMPLAINTS_LEADS:
                count = db.update("TblCustomerComplaintLeads", values, where,
                        whereArgs);
                break;
            case TBL_CUSTOMER_COMPLAINTS_MASTERS:
                count = db.update("TblCustomerComplaintsMasters", values, where,
                        whereArgs);
                break;
            case TBL_INTERMEDIATE_IS_DETAILS:
                count = db.update("TblIntermediateISDetails", values, where,
                        whereArgs);
                break;
            // Last registered code. A new table needs a case here as well, or update on its URI
            // throws from the default branch.
            case TBL_INTERMEDIATE_INVENTORY:
                count = db.update("TblIntermediateInventory", values, where,
                        whereArgs);
                break;
            default:
                // Thrown before notifyChange, so observers hear nothing for an unmatched URI. The
                // full URI is included in the message.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Fires even when count is 0, as in delete, so cursors registered on this table URI are
        // told of a change after every successful update call.
        getContext().getContentResolver().notifyChange(uri, null);
        // The number of rows SQLite reports as changed.
        return count;
    }
}
