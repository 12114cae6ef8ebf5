/*
 * Caches the head-office, logistics and CCM approval details of one depot claim in a local SQLite
 * table and rebuilds them into a ClaimInfoAndData model. saveDataInTable opens the database
 * through CDMSAppDb, clears the table and inserts a single row inside one transaction. On the way
 * in it turns null strings into Constants.NA, reformats approval dates and capitalises statuses.
 * getApprovalDetailDataFromTable reads that row back through the content resolver at
 * BASE_CONTENT_URI, filtered by claim id, so the values it returns are the normalised ones that
 * were stored.
 */
package com.beltatix.cdms.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.beltatix.cdms.constants.Constants;
import com.beltatix.cdms.models.depotClaimDetailResponsePojo.CcmApprovalDetails;
import com.beltatix.cdms.models.depotClaimDetailResponsePojo.ClaimInfoAndData;
import com.beltatix.cdms.models.depotClaimDetailResponsePojo.HoApprovalDetails;
import com.beltatix.cdms.models.depotClaimDetailResponsePojo.LogisticsApprovalDetails;
import com.beltatix.cdms.utils.Utilities;

public class TblDepotClaimApprovalDetail {
    public static final String TABLE_NAME = "TblDepotClaimApprovalDetail";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    // column names
    public static final String _ID = "_id";
    public static final String CLAIM_ID = "claimId";
    public static final String HO_APPROVER_REJECTOR_NAME = "hoApproverRejector";
    public static final String HO_APPROVAL_DATE = "hoApprovalDate";
    public static final String HO_STATUS = "hoStatus";
    public static final String HO_REMARKS = "hoRemarks";
    public static final String LOGISTICS_APPROVER_REJECTOR_NAME = "logisticsApproverRejector";
    public static final String LOGISTICS_APPROVAL_DATE = "logisticsApprovalDate";
    public static final String LOGISTICS_STATUS = "logisticsStatus";
    public static final String LOGISTICS_REMARKS = "logisticsRemarks";
    public static final String CCM_APPROVER_REJECTOR_NAME = "ccmApproverRejector";
    public static final String CCM_APPROVAL_DATE = "ccmApprovalDate";
    public static final String CCM_STATUS = "ccmStatus";
    public static final String CCM_REMARKS = "ccmRemarks";
    public static final String CLAIM_PDF_LINK = "claimPdfLink";
    public static final String CLAIM_STATUS = "claimStatus";

    /**
     * Content URI for this table under the com.beltatix.cdms.database authority; the read method
     * goes through it rather than through a direct database handle.
     */
    public static final Uri BASE_CONTENT_URI = getContentUri(TABLE_NAME);

    /**
     * Declared type LONG contains no INT, so SQLite gives claimId NUMERIC affinity, and integers
     * bound with bindLong are still stored as integers. This column list must stay in step with
     * getQuery and with the read method.
     */
    static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
            + CLAIM_ID + " LONG , "
            + HO_APPROVER_REJECTOR_NAME + " TEXT , "
            + HO_APPROVAL_DATE + " TEXT , "
            + HO_STATUS + " TEXT , "
            + HO_REMARKS + " TEXT , "
            + LOGISTICS_APPROVER_REJECTOR_NAME + " TEXT , "
            + LOGISTICS_APPROVAL_DATE + " TEXT , "
            + LOGISTICS_STATUS + " TEXT , "
            + LOGISTICS_REMARKS + " TEXT , "
            + CCM_APPROVER_REJECTOR_NAME + " TEXT , "
            + CCM_APPROVAL_DATE + " TEXT , "
            + CCM_STATUS + " TEXT , "
            + CCM_REMARKS + " TEXT ,"
            + CLAIM_PDF_LINK + " TEXT "
            + ");";

    /**
     * Static so that BASE_CONTENT_URI can be built when the class loads.
     */
    private static Uri getContentUri(String tableName) {
        return Uri.parse("content://com.beltatix.cdms.database/" + tableName);
    }

    /**
     * The column order here fixes each value's bind index in saveDataInTable: claimId is 1, the
     * head-office fields are 2 to 5, logistics 6 to 9, CCM 10 to 13 and the PDF link 14. The 14
     * placeholders must match the 14 columns.
     */
    private String getQuery(String tableName) {
        return "Insert into " + tableName + "( " +
                CLAIM_ID + " , " +
                HO_APPROVER_REJECTOR_NAME + " , " +
                HO_APPROVAL_DATE + " , " +
                HO_STATUS + " , " +
                HO_REMARKS + " , " +
                LOGISTICS_APPROVER_REJECTOR_NAME + " , " +
                LOGISTICS_APPROVAL_DATE + " , " +
                LOGISTICS_STATUS + " , " +
                LOGISTICS_REMARKS + " , " +
                CCM_APPROVER_REJECTOR_NAME + " , " +
                CCM_APPROVAL_DATE + " , " +
                CCM_STATUS + " , " +
                CCM_REMARKS + " , " +
                CLAIM_PDF_LINK + ")" +
                "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
    }

    /**
     * Replaces the table's contents with one row built from data. Every step runs in one
     * transaction, so an exception thrown before setTransactionSuccessful is logged and rolls back
     * the delete with the rest, leaving the previous row in place. Such an exception can come from
     * a getter, the date conversion or the insert. The method opens and closes its own database
     * handle.
     */
    public void saveDataInTable(Context context, ClaimInfoAndData data) {
        SQLiteDatabase db = null;
        try {
            db = new CDMSAppDb(context).returnDB();
            db.beginTransaction();
            if (data != null) {
                // Clearing every row, not only this claim's, leaves the table holding a single row
                // after each successful save.
                db.delete(TABLE_NAME, null, null);
            }

            Utilities utilities = new Utilities();

            SQLiteStatement stmt = db.compileStatement(getQuery(TABLE_NAME));
            stmt.bindLong(1, data.getClaimId());
            stmt.bindString(2, data.getHoApprovalDetails().getHoName() == null ?
                    Constants.NA : data.getHoApprovalDetails().getHoName());
            // Dates arrive as dd-MM-yyyy and are stored as dd MMM, yyyy: day, short month name, a
            // comma, then the year. A missing date is stored as Constants.NA and never reaches the
            // converter.
            stmt.bindString(3, data.getHoApprovalDetails().getHoApprovalDate() == null ?
                    Constants.NA : utilities.changeDateFormat
                    (data.getHoApprovalDetails().getHoApprovalDate(),"dd-MM-yyyy", "dd MMM, yyyy"));
            // The status is capitalised before binding, so approved is stored as Approved, and a
            // null status falls back to Constants.NA, capitalised the same way. substring(0, 1)
            // needs at least one character, so an empty status throws and the save rolls back.
            String hoStatus = data.getHoApprovalDetails().getHoStatus() == null ?
                    Constants.NA : data.getHoApprovalDetails().getHoStatus();
            stmt.bindString(4, hoStatus.substring(0, 1).toUpperCase() + hoStatus.substring(1));
            stmt.bindString(5, data.getHoApprovalDetails().getHoRemarks() == null ?
                    Constants.NA : data.getHoApprovalDetails().getHoRemarks());

            // Logistics values follow the same null, date and capitalisation rules as the
            // head-office block, at indexes 6 to 9; the CCM block below does the same at 10 to 13.
            stmt.bindString(6, data.getLogisticsApprovalDetails().getLogisticsName() == null ?
                    Constants.NA : data.getLogisticsApprovalDetails().getLogisticsName());
            stmt.bindString(7, data.getLogisticsApprovalDetails().getLogisticsApprovalDate() == null ?
                    Constants.NA : utilities.changeDateFormat( data.getLogisticsApprovalDetails().getLogisticsApprovalDate(),"dd-MM-yyyy", "dd MMM, yyyy"));
            String logisticsStatus = data.getLogisticsApprovalDetails().getLogisticsStatus() == null
                    ? Constants.NA : data.getLogisticsApprovalDetails().getLogisticsStatus();
            stmt.bindString(8, logisticsStatus.substring(0, 1).toUpperCase() +
                    logisticsStatus.substring(1));
            stmt.bindString(9, data.getLogisticsApprovalDetails().getLogisticsRemarks() == null ?
                    Constants.NA : data.getLogisticsApprovalDetails().getLogisticsRemarks());

            stmt.bindString(10, data.getCcmApprovalDetails().getCcmName() == null ?
                    Constants.NA : data.getCcmApprovalDetails().getCcmName());
            stmt.bindString(11, data.getCcmApprovalDetails().getCcmApprovalDate() == null ?
                    Constants.NA : utilities.changeDateFormat(data.getCcmApprovalDetails().getCcmApprovalDate(),"dd-MM-yyyy", "dd MMM, yyyy"));
            String ccmStatus = data.getCcmApprovalDetails().getCcmStatus() == null
                    ? Constants.NA : data.getCcmApprovalDetails().getCcmStatus();
            stmt.bindString(12, ccmStatus.substring(0, 1).toUpperCase() +
                    ccmStatus.substring(1));
            stmt.bindString(13, data.getCcmApprovalDetails().getCcmRemarks() == null ?
                    Constants.NA : data.getCcmApprovalDetails().getCcmRemarks());
            // The model's pdiPdf value goes into the claimPdfLink column.
            stmt.bindString(14, data.getPdiPdf() == null ?
                    Constants.NA : data.getPdiPdf());
            stmt.execute();
            // Marks the work for commit; without this call, endTransaction below rolls back both
            // the delete and the insert.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                // The transaction is ended before the handle is closed so that the commit or
                // rollback happens first; errors here are only logged.
                db.endTransaction();
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Returns the first row whose claimId matches, mapped back into the three approval-detail
     * objects and the PDF link. It returns null when no row matches, the cursor is null or a read
     * throws. Fields come back as stored: a missing value reads as Constants.NA rather than null,
     * and dates are in dd MMM, yyyy form.
     */
    public ClaimInfoAndData getApprovalDetailDataFromTable(Context context, long claimId) {
        try {
            Cursor c = context.getContentResolver().query(BASE_CONTENT_URI, null,
                    CLAIM_ID + " = ? ", new String[]{Long.toString(claimId)}, null);

            if (c != null && c.moveToFirst()) {
                ClaimInfoAndData claimData = new ClaimInfoAndData();
                claimData.setClaimId(c.getLong(c.getColumnIndex(CLAIM_ID)));

                HoApprovalDetails hoApprovalDetails= new HoApprovalDetails();
                hoApprovalDetails.setHoName(c.getString(c.getColumnIndex(HO_APPROVER_REJECTOR_NAME)));
                hoApprovalDetails.setHoApprovalDate(c.getString(c.getColumnIndex(HO_APPROVAL_DATE)));
                hoApprovalDetails.setHoStatus(c.getString(c.getColumnIndex(HO_STATUS)));
                hoApprovalDetails.setHoRemarks(c.getString(c.getColumnIndex(HO_REMARKS)));
                claimData.setHoApprovalDetails(hoApprovalDetails);

                LogisticsApprovalDetails logisticsApprovalDetails = new LogisticsApprovalDetails();
                logisticsApprovalDetails.setLogisticsName
                        (c.getString(c.getColumnIndex(LOGISTICS_APPROVER_REJECTOR_NAME)));
                logisticsApprovalDetails.setLogisticsApprovalDate
                        (c.getString(c.getColumnIndex(LOGISTICS_APPROVAL_DATE)));
                logisticsApprovalDetails.setLogisticsStatus
                        (c.getString(c.getColumnIndex(LOGISTICS_STATUS)));
                logisticsApprovalDetails.setLogisticsRemarks
                        (c.getString(c.getColumnIndex(LOGISTICS_REMARKS)));
                claimData.setLogisticsApprovalDetails(logisticsApprovalDetails);

                CcmApprovalDetails ccmApprovalDetails = new CcmApprovalDetails();
                ccmApprovalDetails.setCcmName(c.getString(c.getColumnIndex(CCM_APPROVER_REJECTOR_NAME)));
                ccmApprovalDetails.setCcmApprovalDate(c.getString(c.getColumnIndex(CCM_APPROVAL_DATE)));
                ccmApprovalDetails.setCcmStatus(c.getString(c.getColumnIndex(CCM_STATUS)));
                ccmApprovalDetails.setCcmRemarks(c.getString(c.getColumnIndex(CCM_REMARKS)));
                claimData.setCcmApprovalDetails(ccmApprovalDetails);

                // The PDF link column maps back to pdiPdf, mirroring index 14 of the insert.
                claimData.setPdiPdf(c.getString(c.getColumnIndex(CLAIM_PDF_LINK)));

                return claimData;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
