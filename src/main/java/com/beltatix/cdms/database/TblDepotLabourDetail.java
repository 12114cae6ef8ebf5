/*
 * Stores the labour-charge lines of a depot claim in one SQLite table and reads them back.
 * saveDataInTable writes directly through a CDMSAppDb handle inside a transaction.
 * getLabourDetailFromTable reads through the ContentResolver at BASE_CONTENT_URI, filtered by
 * claim id. A non-empty save first deletes every row, so the table only holds lines for the claim
 * saved last.
 */
package com.beltatix.cdms.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.beltatix.cdms.constants.Constants;
import com.beltatix.cdms.models.depotClaimDetailResponsePojo.OilLabourChargesItem;

import java.util.ArrayList;

public class TblDepotLabourDetail {
    public static final String TABLE_NAME = "TblDepotLabourDetail";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    public static final String _ID = "_id";
    public static final String CLAIM_ID = "claimId";
    public static final String LABOUR_CODE = "labourCode";
    public static final String LABOUR_BASE_CHARGES = "labourBaseCharges";
    public static final String FAILURE_TYPE = "failureType";
    public static final String DESCRIPTION = "description";
    public static final String REMARKS = "remarks";
    public static final String QUANTITY = "quantity";
    public static final String LABOUR_TOTAL_CHARGES = "labourTotalCharges";
    public static final Uri BASE_CONTENT_URI = getContentUri(TABLE_NAME);
    static final String CREATE_TABLE = createTable(TABLE_NAME);

    private static Uri getContentUri(String TABLENAME) {
        return Uri.parse("content://com.beltatix.cdms.database/" + TABLENAME);
    }

    /**
     * Apart from _ID and claimId, every column is TEXT, so charges and quantity are stored as the
     * strings received.
     */
    private static String createTable(String TABLENAME) {
        String createTableString = "CREATE TABLE " + TABLENAME + " ( " + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " + CLAIM_ID + " LONG , "
                + LABOUR_CODE + " TEXT , " + LABOUR_BASE_CHARGES + " TEXT , " + FAILURE_TYPE + " TEXT , " + DESCRIPTION + " TEXT , "
                + REMARKS + " TEXT , "  + QUANTITY + " TEXT , "
                + LABOUR_TOTAL_CHARGES + " TEXT );";
        return createTableString;
    }

    /**
     * Lists eight columns in the order claimId, labourCode, labourBaseCharges, failureType,
     * description, remarks, quantity and labourTotalCharges; the bind indexes in saveDataInTable
     * follow this order.
     */
    private String getQuery(String TABLENAME) {

        String InsertQuery = "Insert into " + TABLENAME + "( " + CLAIM_ID + " , " + LABOUR_CODE + " , " + LABOUR_BASE_CHARGES + " , " + FAILURE_TYPE + " , "
                + DESCRIPTION + " , " + REMARKS + " , "  + QUANTITY + " , " + LABOUR_TOTAL_CHARGES + ")" +
                "values(?, ?, ?, ?, ?, ?, ?, ?) ";
        return InsertQuery;
    }

    /**
     * Replaces the table's contents with the given items, each tagged with claimId. A non-empty
     * list first deletes all existing rows, not just those of this claim. Any failure inside the
     * transaction, including a null list, is logged and the transaction ends without success, so
     * the delete is undone. An empty list changes nothing. The outer catch logs anything thrown
     * outside the inner try, such as a failure to open the database.
     */
    public void saveDataInTable(Context mContext, long claimId, ArrayList<OilLabourChargesItem> oilLabourChargesItems) {
        SQLiteDatabase db;
        try {

            db = new CDMSAppDb(mContext).returnDB();
            try {

                db.beginTransaction();
                if (oilLabourChargesItems.size() > 0)
                    db.delete(TABLE_NAME, null, null);

                for (int iCounter = 0; iCounter < oilLabourChargesItems.size(); iCounter++) {
                    SQLiteStatement stmt = db.compileStatement(getQuery(TABLE_NAME));

                    OilLabourChargesItem oilLabourChargesItem = oilLabourChargesItems.get(iCounter);
                    stmt.bindLong(1, claimId);
                    stmt.bindString(2, oilLabourChargesItem.getLabourCode() == null ? Constants.NA : oilLabourChargesItem.getLabourCode());
                    // getBasePrice and getTotalPrice must be non-null, since bindString throws
                    // IllegalArgumentException on null and the whole save is rolled back.
                    stmt.bindString(3, oilLabourChargesItem.getBasePrice());
                    stmt.bindString(4, oilLabourChargesItem.getFailureType() == null ? Constants.NA : oilLabourChargesItem.getFailureType());
                    stmt.bindString(5, oilLabourChargesItem.getDescription() == null ? Constants.NA : oilLabourChargesItem.getDescription());
                    stmt.bindString(6, oilLabourChargesItem.getRemarks() == null ? Constants.NA : oilLabourChargesItem.getRemarks());
                    // A missing quantity is stored as the string 0, not as the NA marker used for
                    // the text fields.
                    stmt.bindString(7, oilLabourChargesItem.getQuantity() == null ? "0" : oilLabourChargesItem.getQuantity());
                    stmt.bindString(8, oilLabourChargesItem.getTotalPrice());
                    stmt.execute();

                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Ending without setTransactionSuccessful rolls back, and the handle is closed in
                // either case.
                db.endTransaction();
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the stored lines for claimId; the claim id itself is not copied onto the items. No
     * matching rows give an empty list, while any exception is logged and gives null, so callers
     * have to handle both results.
     */
    public ArrayList<OilLabourChargesItem> getLabourDetailFromTable(Context mContext, long claimId) {
        try {
            ArrayList<OilLabourChargesItem> oilLabourChargesItems = new ArrayList<>();

            String selection = CLAIM_ID + " = ? ";
            // The id is passed as a string argument for the placeholder rather than written into
            // the SQL text.
            String[] selectionArgs = new String[]{Long.toString(claimId)};
            Cursor cursor = mContext.getContentResolver().query(BASE_CONTENT_URI,
                    null, selection,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    OilLabourChargesItem temp = new OilLabourChargesItem();
                    temp.setLabourCode(cursor.getString(cursor.getColumnIndex(LABOUR_CODE)));
                    temp.setBasePrice(cursor.getString(cursor.getColumnIndex(LABOUR_BASE_CHARGES)));
                    temp.setFailureType(cursor.getString(cursor.getColumnIndex(FAILURE_TYPE)));
                    temp.setDescription(cursor.getString(cursor.getColumnIndex(DESCRIPTION)));
                    temp.setRemarks(cursor.getString(cursor.getColumnIndex(REMARKS)));
                    temp.setQuantity(cursor.getString(cursor.getColumnIndex(QUANTITY)));
                    temp.setTotalPrice(cursor.getString(cursor.getColumnIndex(LABOUR_TOTAL_CHARGES)));
                    oilLabourChargesItems.add(temp);
                } while (cursor.moveToNext());

                cursor.close();
            }

            return oilLabourChargesItems;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
