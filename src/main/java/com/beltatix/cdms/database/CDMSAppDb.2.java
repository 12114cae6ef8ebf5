package com.beltatix.cdms.database;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CDMSAppDb extends SQLiteOpenHelper {

public void dropTables(SQLiteDatabase db) {
try {
db.beginTransaction();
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
db.execSQL("DROP TABLE IF EXISTS TblDepotPendingClaimMgmt");
db.execSQL("DROP TABLE IF EXISTS TblDepotApprovedClaimMgmt");
db.execSQL("DROP TABLE IF EXISTS TblDepotRejectedClaimMgmt");
db.execSQL("DROP TABLE IF EXISTS TblDepotLabourDetail");
db.execSQL("DROP TABLE IF EXISTS TblDepotPartsDetail");
db.execSQL("DROP TABLE IF EXISTS TblCustomerComplaints");
db.execSQL("DROP TABLE IF EXISTS TblCustomerComplaintLeads");
db.execSQL("DROP TABLE IF EXISTS TblCustomerComplaintsMasters");
db.execSQL("DROP TABLE IF EXISTS TblIntermediateISDetails");

db.setTransactionSuccessful();
db.endTransaction();
}catch (Exception e){
	e.printStackTrace();
}
}

public Cursor getTRDealerTarget(String filterType, String dealerId) {
    return this.getReadableDatabase().query(
            "TblDealerTarget",
            new String[]{"Tractor_TargetBilling", "Tractor_TargetCollection", "Tractor_TargetRetail"},
            "FILTER_TYPE = ? AND DealerID = ? ", new String[]{filterType, dealerId}, null, null, null, null);
}

public Cursor getJCDealerTarget(String filterType, String dealerId) {
    return this.getReadableDatabase().query(
            "TblDealerTarget",
            new String[]{"JCUW_TargetRetail", "JCPW_TargetRetail"},
            "FILTER_TYPE = ? AND DealerID = ? ", new String[]{filterType, dealerId}, null, null, null, null);
}

public Cursor getSpareDealerTarget(String filterType, String dealerId) {
    return this.getReadableDatabase().query(
            "TblDealerTarget",
            new String[]{"Spares_TargetBilling", "Spares_TargetRetail"},
            "FILTER_TYPE = ? AND DealerID = ? ", new String[]{filterType, dealerId}, null, null, null, null);
}

public Cursor getXMDealerTarget(String filterType, String dealerId) {
    return this.getReadableDatabase().query(
            "TblDealerTarget",
            new String[]{"XMOil_TargetBilling", "XMOil_TargetRetail"},
            "FILTER_TYPE = ? AND DealerID = ? ", new String[]{filterType, dealerId}, null, null, null, null);
}

public Cursor getACDealerTarget(String filterType, String dealerId) {
    return this.getReadableDatabase().query(
            "TblDealerTarget",
            new String[]{"Accessories_TargetBilling", "Accessories_TargetRetail"},
            "FILTER_TYPE = ? AND DealerID = ? ", new String[]{filterType, dealerId}, null, null, null, null);
}

public Cursor getEnquiryDealerTarget(String filterType, String dealerId) {
    return this.getReadableDatabase().query(
            "TblDealerTarget",
            new String[]{"Enquiry_TargetBilling"},
            "FILTER_TYPE = ? AND DealerID = ? ", new String[]{filterType, dealerId}, null, null, null, null);
}

public Cursor getImplementsDealerTarget(String filterType, String dealerId) {
    return this.getReadableDatabase().query(
            "TblDealerTarget",
            new String[]{"Implements_TargetBilling", "Implements_TargetRetail"},
            "FILTER_TYPE = ? AND DealerID = ? ", new String[]{filterType, dealerId}, null, null, null, null);
}

public SQLiteDatabase returnDB() {
    SQLiteDatabase db;
    db = this.getReadableDatabase();
    return db;
}

private static String[] splitDealerIds(String dealers) {
    if (dealers == null || dealers.trim().isEmpty()) {
        return new String[0];
    }
    String[] parts = dealers.split(",");
    for (int i = 0; i < parts.length; i++) {
        String part = parts[i].trim();
        if (part.length() >= 2 && part.startsWith("'") && part.endsWith("'")) {
            part = part.substring(1, part.length() - 1).replace("''", "'");
        }
        parts[i] = part;
    }
    return parts;
}

private static String placeholders(int count) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < count; i++) {
        if (i > 0) {
            sb.append(',');
        }
        sb.append('?');
    }
    return sb.toString();
}

public Cursor getTargetForRoleByDealerTargetSum(SQLiteDatabase db, String tableName, String dealers, String dealerCol, String columnName) {
    String[] dealerIds = splitDealerIds(dealers);
    return db.rawQuery("select sum(" + columnName + ") " +
            "from( " +
            "SELECT Distinct " + dealerCol + "," + columnName + " " +
            "FROM " + tableName + " where " + dealerCol + " in (" + placeholders(dealerIds.length) + ")) as foo", dealerIds);
}

public Cursor getTargetForRoleByDealerTargetSum(SQLiteDatabase db, String tableName, String dealers, String dealerCol, String columnName, String filterColumn, String filtervalue) {
    // The filter value is bound as a string argument instead of being quoted into the SQL
    String[] dealerIds = splitDealerIds(dealers);
    String[] args = new String[dealerIds.length + 1];
    System.arraycopy(dealerIds, 0, args, 0, dealerIds.length);
    args[dealerIds.length] = String.valueOf(filtervalue);
    return db.rawQuery("select sum(" + columnName + ") " +
            "from( " +
            "SELECT Distinct " + dealerCol + "," + columnName + " " +
            "FROM " + tableName + " where " + dealerCol + " in (" + placeholders(dealerIds.length) + ") AND " + filterColumn + " = ?) as foo",
            args);
}

public Cursor getTargetForByDealer(SQLiteDatabase db, String tableName, String dealerId, String dealerCol, String columnName, String filterColumn, String filtervalue) {
    // The filter value is bound as a string argument instead of being quoted into the SQL
    return db.rawQuery("" +
            "SELECT " + columnName + " " +
            "FROM " + tableName + " where " + dealerCol + " = ? " +
            "AND " + filterColumn + " = ?" +
            "", new String[]{String.valueOf(dealerId), String.valueOf(filtervalue)});
}

public Cursor getTargetForByDealer(SQLiteDatabase db, String tableName, String dealerId, String dealerCol, String columnName) {
    return db.rawQuery("" +
            "SELECT " + columnName + " " +
            "FROM " + tableName + " where " + dealerCol + " = ?" +
            "", new String[]{String.valueOf(dealerId)});
}

}
