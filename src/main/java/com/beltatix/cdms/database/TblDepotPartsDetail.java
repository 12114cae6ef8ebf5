/*
 * Stores the spare-part lines of a depot claim in one SQLite table and reads them back.
 * saveDataInTable writes directly through a CDMSAppDb handle inside a transaction.
 * getPartsDetailFromTable reads through the ContentResolver at BASE_CONTENT_URI, filtered by claim
 * id. A non-empty save first deletes every row, so the table only holds parts for the claim saved
 * last.
 */
package com.beltatix.cdms.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.beltatix.cdms.constants.Constants;
import com.beltatix.cdms.models.depotClaimDetailResponsePojo.PartDetailsItem;

import java.util.ArrayList;

public class TblDepotPartsDetail {
    public static final String TABLE_NAME = "TblDepotPartsDetail";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    public static final String _ID = "_id";
    public static final String CLAIM_ID = "claimId";
    public static final String PART_NUMBER = "partNumber";
    public static final String PART_DESCRIPTION = "partDescription";
    public static final String PART_PRICE = "partPrice";
    public static final String QUANTITY = "quantity";
    public static final String TOTAL_PRICE = "totalPrice";
    public static final String SPARE_PARTS_BILL_NUMBER = "sparePartsBillNumber";
    public static final String FAILURE_TYPE = "failureType";
    public static final String REMARKS = "remarks";
    public static final Uri BASE_CONTENT_URI = getContentUri(TABLE_NAME);
    static final String CREATE_TABLE = createTable(TABLE_NAME);

    private static Uri getContentUri(String TABLENAME) {
        return Uri.parse("content://com.beltatix.cdms.database/" + TABLENAME);
    }

    /**
     * Besides claimId, quantity is the only LONG column; prices, bill number and remarks stay
     * TEXT.
     */
    private static String createTable(String TABLENAME) {
        String createTableString = "CREATE TABLE " + TABLENAME + " ( " + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " + CLAIM_ID + " LONG , "
                + PART_NUMBER + " TEXT , " + PART_DESCRIPTION + " TEXT , " + PART_PRICE + " TEXT , " + QUANTITY + " LONG , "
                + TOTAL_PRICE + " TEXT , " + SPARE_PARTS_BILL_NUMBER + " TEXT , " + FAILURE_TYPE + " TEXT , "
                + REMARKS + " TEXT );";
        return createTableString;
    }

    /**
     * Lists nine columns in the order claimId, partNumber, partDescription, partPrice, quantity,
     * totalPrice, sparePartsBillNumber, failureType and remarks; the bind indexes in
     * saveDataInTable follow this order.
     */
    private String getQuery(String TABLENAME) {

        String InsertQuery = "Insert into " + TABLENAME + "( " + CLAIM_ID + " , " + PART_NUMBER + " , " + PART_DESCRIPTION + " , " + PART_PRICE + " , "
                + QUANTITY + " , " + TOTAL_PRICE + " , " + SPARE_PARTS_BILL_NUMBER + " , " + FAILURE_TYPE + " , " + REMARKS + ")" +
                "values(?, ?, ?, ?, ?, ?, ?, ?, ?) ";
        return InsertQuery;
    }

    /**
     * Replaces the table's contents with the given parts, each tagged with claimId. A non-empty
     * list first deletes all rows, not just those of this claim, and then inserts. Any failure
     * inside the transaction, including a null list, is logged, and the transaction ends without
     * success, so the delete is undone. An empty list changes nothing. The outer catch logs
     * anything thrown outside the inner try.
     */
    public void saveDataInTable(Context mContext, long claimId, ArrayList<PartDetailsItem> partDetailsItems) {
        SQLiteDatabase db;
        try {

            db = new CDMSAppDb(mContext).returnDB();
            try {

                db.beginTransaction();
                if (partDetailsItems.size() > 0)
                    db.delete(TABLE_NAME, null, null);

                for (int iCounter = 0; iCounter < partDetailsItems.size(); iCounter++) {
                    SQLiteStatement stmt = db.compileStatement(getQuery(TABLE_NAME));

                    PartDetailsItem partDetailsItem = partDetailsItems.get(iCounter);
                    stmt.bindLong(1, claimId);
                    // Null text fields are stored as Constants.NA because bindString throws on
                    // null.
                    stmt.bindString(2, partDetailsItem.getPartNumber() == null ? Constants.NA : partDetailsItem.getPartNumber());
                    stmt.bindString(3, partDetailsItem.getPartDescription() == null ? Constants.NA : partDetailsItem.getPartDescription());
                    stmt.bindString(4, partDetailsItem.getPartPrice() == null ? Constants.NA : partDetailsItem.getPartPrice());
                    // The quantity is bound as a number rather than a string, matching its LONG
                    // column, and getPartsDetailFromTable reads it back with getLong.
                    stmt.bindLong(5, partDetailsItem.getQuantity());
                    stmt.bindString(6, partDetailsItem.getTotalPrice() == null ? Constants.NA : partDetailsItem.getTotalPrice());
                    stmt.bindString(7, partDetailsItem.getSparePartsBillNumber() == null ? Constants.NA : partDetailsItem.getSparePartsBillNumber());
                    stmt.bindString(8, partDetailsItem.getFailureType() == null ? Constants.NA : partDetailsItem.getFailureType());
                    stmt.bindString(9, partDetailsItem.getRemarks() == null ? Constants.NA : partDetailsItem.getRemarks());
                    stmt.execute();

                }
                // If this line is never reached, ending the transaction rolls back both the delete
                // and every insert.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The inTransaction check means endTransaction is called only while the
                // transaction opened above is still active; the handle is closed either way.
                if (db.inTransaction())
                    db.endTransaction();
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the stored parts for claimId; the claim id is not copied onto the items. No matching
     * rows give an empty list, while any exception is logged and gives null, so callers have to
     * handle both results.
     */
    public ArrayList<PartDetailsItem> getPartsDetailFromTable(Context mContext, long claimId) {
        try {
            ArrayList<PartDetailsItem> partDetailsItems = new ArrayList<>();

            String selection = CLAIM_ID + " = ? ";
            // The id is passed as a string argument for the placeholder rather than written into
            // the SQL text.
            String[] selectionArgs = new String[]{Long.toString(claimId)};
            Cursor cursor = mContext.getContentResolver().query(BASE_CONTENT_URI,
                    null, selection,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PartDetailsItem temp = new PartDetailsItem();
                    temp.setPartNumber(cursor.getString(cursor.getColumnIndex(PART_NUMBER)));
                    temp.setPartDescription(cursor.getString(cursor.getColumnIndex(PART_DESCRIPTION)));
                    temp.setPartPrice(cursor.getString(cursor.getColumnIndex(PART_PRICE)));
                    // Quantity is read with getLong to match how it was bound; every other field
                    // comes back as a string.
                    temp.setQuantity(cursor.getLong(cursor.getColumnIndex(QUANTITY)));
                    temp.setTotalPrice(cursor.getString(cursor.getColumnIndex(TOTAL_PRICE)));
                    temp.setSparePartsBillNumber(cursor.getString(cursor.getColumnIndex(SPARE_PARTS_BILL_NUMBER)));
                    temp.setFailureType(cursor.getString(cursor.getColumnIndex(FAILURE_TYPE)));
                    temp.setRemarks(cursor.getString(cursor.getColumnIndex(REMARKS)));
                    partDetailsItems.add(temp);
                } while (cursor.moveToNext());

                cursor.close();
            }

            return partDetailsItems;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
