/*
 * Stores the header details of one depot claim in a single-row SQLite table and reads them back
 * into a ClaimInfoAndData; the details are claim numbers, dates, type, status, vehicle and depot
 * fields, and the total amount. saveDataInTable clears the table and inserts one row in a
 * transaction, turning null strings into Constants.NA, parsing the claim number and total price as
 * longs and capitalising the status. getClaimDetailFromTable queries the row for a claim id
 * through the content resolver at BASE_CONTENT_URI and returns the stored, already normalised
 * values.
 */
package com.beltatix.cdms.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import com.beltatix.cdms.constants.Constants;
import com.beltatix.cdms.models.depotClaimDetailResponsePojo.ClaimInfoAndData;

public class TblDepotClaimInfo {
    public static final String TABLE_NAME = "TblDepotClaimInfo";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    // column names
    public static final String _ID = "_id";
    /**
     * The column is named claimID here, unlike claimId in the approval-detail table, so selections
     * must use this constant rather than a literal.
     */
    public static final String CLAIM_ID = "claimID";
    public static final String CLAIM_NUMBER = "claimNumber";
    public static final String CLAIM_DATE = "claimDate";
    public static final String CLAIM_TYPE = "claimType";
    public static final String CLAIM_STATUS = "claimStatus";
    public static final String PDI_ID = "pdiId";
    public static final String PDI_DATE = "pdiDate";
    public static final String APPROVAL_DATE = "approvalDate";
    public static final String MODEL_NAME = "modelName";
    public static final String CHASSIS_NUMBER = "chassisNumber";
    public static final String ENGINE_NUMBER = "engineNumber";
    public static final String DEPOT_CODE = "depotCode";
    public static final String DEPOT_LOCATION = "depotLocation";
    public static final String TOTAL_AMOUNT = "totalAmount";
    public static final String REPAIRE_DATE = "repairedDate";
    public static final String SYNC_STATUS = "synchStatus";


    public static final Uri BASE_CONTENT_URI = getContentUri(TABLE_NAME);

    /**
     * claimNumber, pdiId and totalAmount are declared LONG, so the numeric values are stored as
     * integers. The column order must match getQuery and its 15 placeholders.
     */
    static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
            + CLAIM_ID + " LONG , "
            + CLAIM_NUMBER + " LONG , "
            + CLAIM_DATE + " TEXT , "
            + CLAIM_TYPE + " TEXT , "
            + CLAIM_STATUS + " TEXT , "
            + PDI_ID + " LONG , "
            + PDI_DATE + " TEXT , "
            + APPROVAL_DATE + " TEXT, "
            + MODEL_NAME + "  TEXT, "
            + CHASSIS_NUMBER + " TEXT, "
            + ENGINE_NUMBER +  " TEXT, "
            + DEPOT_CODE +  " TEXT, "
            + DEPOT_LOCATION + " TEXT, "
            + TOTAL_AMOUNT + " LONG , "
            + REPAIRE_DATE + " TEXT"
            + ");";

    private static Uri getContentUri(String tableName) {
        return Uri.parse("content://com.beltatix.cdms.database/" + tableName);
    }

    /**
     * Bind indexes follow this column list, from claimID at 1 to repairedDate at 15.
     */
    private String getQuery(String tableName) {
        return "Insert into " + tableName + "( " +
                CLAIM_ID + " , " +
                CLAIM_NUMBER + " , " +
                CLAIM_DATE + " , " +
                CLAIM_TYPE + " , " +
                CLAIM_STATUS + " , " +
                PDI_ID + " , " +
                PDI_DATE + " , " +
                APPROVAL_DATE + " , " +
                MODEL_NAME + " , " +
                CHASSIS_NUMBER + " , " +
                ENGINE_NUMBER + " , " +
                DEPOT_CODE + " , " +
                DEPOT_LOCATION + " , " +
                TOTAL_AMOUNT + " , " +
                REPAIRE_DATE + ")" +
                "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
    }

    /**
     * Replaces all rows with one row built from data inside a single transaction. Any exception
     * before setTransactionSuccessful, such as a number that fails to parse, is logged, and the
     * delete is undone along with it.
     */
    public void saveDataInTable(Context context, ClaimInfoAndData data) {
        SQLiteDatabase db = null;
        try {
            db = new CDMSAppDb(context).returnDB();
            db.beginTransaction();
            if (data != null) {
                db.delete(TABLE_NAME, null, null);
            }


            SQLiteStatement stmt = db.compileStatement(getQuery(TABLE_NAME));
            stmt.bindLong(1, data.getClaimId());
            // A null claim number is stored as 0, and a numeric string such as "1042" is stored as
            // the integer 1042. A non-numeric one makes parseLong throw, and the whole save rolls
            // back.
            stmt.bindLong(2, Long.parseLong(data.getClaimNumber() == null ? "0" : data.getClaimNumber()));
            stmt.bindString(3, data.getClaimDate() == null ? Constants.NA : data.getClaimDate());
            stmt.bindString(4, data.getClaimType() == null ? Constants.NA : data.getClaimType());
            String claimStatus = data.getClaimStatus() == null ? Constants.NA : data.getClaimStatus();
            // Capitalises the first letter, so pending becomes Pending; this needs a non-empty
            // status, and Constants.NA stands in when it is null.
            stmt.bindString(5, claimStatus.substring(0, 1).toUpperCase() + claimStatus.substring(1));
            stmt.bindLong(6, data.getPdiId());
            stmt.bindString(7, data.getPdiDate() == null ? Constants.NA : data.getPdiDate());
            stmt.bindString(8, data.getApprovalDate() == null ? Constants.NA : data.getApprovalDate());
            // The model's model number goes into the modelName column.
            stmt.bindString(9, data.getModelNumber() == null ? Constants.NA : data.getModelNumber());
            stmt.bindString(10, data.getChassisNumber() == null ? Constants.NA : data.getChassisNumber());
            // A null and an empty engine number are both stored as Constants.NA, whereas the other
            // string fields replace only null.
            stmt.bindString(11, data.getEngineNumber() == null ? Constants.NA :
                    TextUtils.isEmpty(data.getEngineNumber()) ? Constants.NA : data.getEngineNumber());
            stmt.bindString(12, data.getDepotCode() == null ? Constants.NA : data.getDepotCode());
            stmt.bindString(13, data.getDepotLocation() == null ? Constants.NA : data.getDepotLocation());
            // Total price is parsed to a long the same way as the claim number, with null stored
            // as 0. A value with a decimal point fails to parse and rolls the save back.
            stmt.bindLong(14, Long.parseLong(data.getTotalPrice() == null ? "0" : data.getTotalPrice()));
            stmt.bindString(15, data.getRepairedDate() == null ? Constants.NA : data.getRepairedDate());
            stmt.execute();

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                db.endTransaction();
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Returns the first row matching claimID, or null when none matches, the cursor is null or a
     * read throws. The claim number is read back with getString, so the stored integer returns as
     * its decimal text, and a null number saved as 0 comes back as "0".
     */
    public ClaimInfoAndData getClaimDetailFromTable(Context context,long claimID){
        try {
            Cursor c = context.getContentResolver().query(BASE_CONTENT_URI, null,
                    CLAIM_ID + " = ? ", new String[]{Long.toString(claimID)}, null);

            if (c != null && c.moveToFirst()) {
                ClaimInfoAndData claimData = new ClaimInfoAndData();

                claimData.setClaimId(c.getLong(c.getColumnIndex(CLAIM_ID)));
                claimData.setClaimNumber(c.getString(c.getColumnIndex(CLAIM_NUMBER)));
                claimData.setClaimDate(c.getString(c.getColumnIndex(CLAIM_DATE)));
                claimData.setClaimType(c.getString(c.getColumnIndex(CLAIM_TYPE)));
                claimData.setClaimStatus(c.getString(c.getColumnIndex(CLAIM_STATUS)));
                claimData.setPdiId(c.getLong(c.getColumnIndex(PDI_ID)));
                claimData.setPdiDate(c.getString(c.getColumnIndex(PDI_DATE)));
                claimData.setApprovalDate(c.getString(c.getColumnIndex(APPROVAL_DATE)));

                // The modelName column maps back to the model number field, matching index 9 of
                // the insert.
                claimData.setModelNumber(c.getString(c.getColumnIndex(MODEL_NAME)));
                claimData.setChassisNumber(c.getString(c.getColumnIndex(CHASSIS_NUMBER)));
                claimData.setEngineNumber(c.getString(c.getColumnIndex(ENGINE_NUMBER)));
                claimData.setDepotCode(c.getString(c.getColumnIndex(DEPOT_CODE)));
                claimData.setDepotLocation(c.getString(c.getColumnIndex(DEPOT_LOCATION)));
                claimData.setRepairedDate(c.getString(c.getColumnIndex(REPAIRE_DATE)));

                return claimData;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;

    }
}
