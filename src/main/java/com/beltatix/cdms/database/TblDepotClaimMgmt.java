/*
 * Keeps three local SQLite tables of depot claims, for pending, approved and rejected claims,
 * which share one schema built by createTable and are reached through content URIs. The public
 * saveDataInTable takes all three server lists at once. An empty list clears its table through the
 * ContentResolver; a non-empty list replaces its table's rows inside a transaction on a database
 * handle from CDMSAppDb. getDataForList reads one table back through the ContentResolver, filters
 * claim numbers in SQL and dates in Java, and rebuilds model objects from each row. Nothing in
 * this class runs the CREATE and DROP statements; it only holds them as constants.
 */
package com.beltatix.cdms.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.beltatix.cdms.constants.Constants;
import com.beltatix.cdms.models.depotClaimsResponse.DepotPendingApprovedRejectionModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class TblDepotClaimMgmt {

    /**
     * Each table name is also the last path segment of its content URI, so renaming a table
     * changes both the SQL name and the URI.
     */
    public static final String TABLE_NAME_PENDING_DEPOT_CLAIMS = "TblDepotPendingClaimMgmt";
    public static final String TABLE_NAME_APPROVED_DEPOT_CLAIMS = "TblDepotApprovedClaimMgmt";
    public static final String TABLE_NAME_REJECTED_DEPOT_CLAIMS = "TblDepotRejectedClaimMgmt";
    public static final String DROP_TABLE_PENDING_DEPOT_CLAIMS = "DROP TABLE IF EXISTS "
            + TABLE_NAME_PENDING_DEPOT_CLAIMS;
    public static final String DROP_TABLE_APPROVED_DEPOT_CLAIMS = "DROP TABLE IF EXISTS "
            + TABLE_NAME_APPROVED_DEPOT_CLAIMS;
    public static final String DROP_TABLE_REJECTED_DEPOT_CLAIMS = "DROP TABLE IF EXISTS "
            + TABLE_NAME_REJECTED_DEPOT_CLAIMS;
    /**
     * These column names are shared by all three tables, and _ID is the autoincrement primary key
     * each table gets.
     */
    public static final String _ID = "_id";
    public static final String CLAIM_ID = "claimID";
    public static final String CLAIM_NUMBER = "claimNumber";
    public static final String CLAIM_DATE = "claimDate";
    public static final String CLAIM_TYPE = "claimType";
    public static final String MODEL_NAME = "modelName";
    public static final String DEPOT_CODE = "depotCode";
    public static final String DEPOT_LOCATION = "depotLocation";
    public static final String CHASSIS_NUMBER = "chassisNumber";
    public static final String TOTAL_AMMOUNT = "totalAmount";
    public static final String CLAIM_PDF_LINK = "claimPdfLink";
    public static final String SYNC_STATUS = "synchStatus";
    /**
     * CLAIM_STATUS holds the same column name as TOTAL_AMMOUNT, so anything written under
     * CLAIM_STATUS lands in totalAmount; the schema has no separate status column.
     */
    public static final String CLAIM_STATUS = "totalAmount";
    /**
     * These URIs are built during static initialisation by getContentUri, which places the table
     * name after the fixed authority.
     */
    public static final Uri BASE_CONTENT_URI_DEPOT_PENDING_CLAIMS = getContentUri(TABLE_NAME_PENDING_DEPOT_CLAIMS);
    public static final Uri BASE_CONTENT_URI_DEPOT_APPROVED_CLAIMS = getContentUri(TABLE_NAME_APPROVED_DEPOT_CLAIMS);
    public static final Uri BASE_CONTENT_URI_DEPOT_REJECTED_CLAIMS = getContentUri(TABLE_NAME_REJECTED_DEPOT_CLAIMS);
    static final String CREATE_TABLE_PENDING_DEPOT_CLAIMS = createTable(TABLE_NAME_PENDING_DEPOT_CLAIMS);
    static final String CREATE_TABLE_APPROVED_DEPOT_CLAIMS = createTable(TABLE_NAME_APPROVED_DEPOT_CLAIMS);
    static final String CREATE_TABLE_REJECTED_DEPOT_CLAIMS = createTable(TABLE_NAME_REJECTED_DEPOT_CLAIMS);

    private static Uri getContentUri(String TABLENAME) {
        return Uri.parse("content://com.beltatix.cdms.database/" + TABLENAME);
    }


    /**
     * One builder produces all three tables so they stay column-for-column identical. The columns
     * declared LONG get numeric affinity in SQLite, and synchStatus defaults to 0 when an insert
     * leaves it out.
     */
    private static String createTable(String TABLENAME) {
        String createTableString = "CREATE TABLE " + TABLENAME + " ( " + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " + CLAIM_ID + " LONG , "
                + CLAIM_NUMBER + " LONG , " + CLAIM_DATE + " TEXT , " + CLAIM_TYPE + " TEXT , " + MODEL_NAME + " TEXT , " + DEPOT_CODE + " TEXT , " + DEPOT_LOCATION
                + " TEXT , "  + TOTAL_AMMOUNT + " LONG , "
                + CHASSIS_NUMBER + " TEXT , " + CLAIM_PDF_LINK + " TEXT , "
                + SYNC_STATUS + " INTEGER DEFAULT 0);";

        return createTableString;
    }

    /**
     * Lists eleven columns in the order claimID, claimNumber, claimDate, claimType, modelName,
     * depotCode, depotLocation, chassisNumber, claimPdfLink, CLAIM_STATUS's column and
     * synchStatus. Bind indexes 1 to 10 in the private saveDataInTable follow this order.
     */
    private String getQuery(String TABLENAME) {

        String InsertQuery = "Insert into " + TABLENAME + "( " + CLAIM_ID + " , " + CLAIM_NUMBER + " , " + CLAIM_DATE + " , " + CLAIM_TYPE + " , " + MODEL_NAME + " , " + DEPOT_CODE + " , "
                + DEPOT_LOCATION + " , " + CHASSIS_NUMBER + " , "  + CLAIM_PDF_LINK + " , " + CLAIM_STATUS + " , " + SYNC_STATUS + ")" +
                "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
        return InsertQuery;
    }


    /**
     * A list that is non-null but empty clears its table here through the ContentResolver, because
     * the per-table method only deletes when it has rows to insert. A null list skips this delete
     * and is passed on, and its table ends up unchanged.
     */
    public void saveDataInTable(Context mContext, ArrayList<DepotPendingApprovedRejectionModel> pendingList, ArrayList<DepotPendingApprovedRejectionModel> approvedList
            , ArrayList<DepotPendingApprovedRejectionModel> rejectedList) {
        if (pendingList != null && pendingList.isEmpty()) {
            mContext.getContentResolver().delete(BASE_CONTENT_URI_DEPOT_PENDING_CLAIMS, null, null);
        }
        if (approvedList != null && approvedList.isEmpty()) {
            mContext.getContentResolver().delete(BASE_CONTENT_URI_DEPOT_APPROVED_CLAIMS, null, null);
        }
        if (rejectedList != null && rejectedList.isEmpty()) {
            mContext.getContentResolver().delete(BASE_CONTENT_URI_DEPOT_REJECTED_CLAIMS, null, null);
        }
        // Each table gets its own handle and transaction, so a failure in one list rolls back only
        // that table, and the other tables keep what was committed.
        saveDataInTable(mContext, TABLE_NAME_PENDING_DEPOT_CLAIMS, pendingList);
        saveDataInTable(mContext, TABLE_NAME_APPROVED_DEPOT_CLAIMS, approvedList);
        saveDataInTable(mContext, TABLE_NAME_REJECTED_DEPOT_CLAIMS, rejectedList);
    }


    /**
     * Replaces a table's rows with the given claims: it deletes every row, then inserts one row
     * per claim, all in one transaction. Any exception is logged and the transaction ends without
     * setTransactionSuccessful, so the delete is undone too and the table keeps its earlier rows.
     * Examples are a null list failing at size() or a claim number that Long.parseLong rejects. An
     * empty list commits a transaction that changed nothing.
     */
    private void saveDataInTable(Context mContext, String tableName, ArrayList<DepotPendingApprovedRejectionModel> claims) {
        SQLiteDatabase db = new CDMSAppDb(mContext).returnDB();
        try {

            db.beginTransaction();
            // The delete runs only when there is something to insert, so an empty list does not
            // wipe the table here; the public overload handles that case.
            if (claims.size() > 0)
                db.delete(tableName, null, null);

            for (int iCounter = 0; iCounter < claims.size(); iCounter++) {
                SQLiteStatement stmt = db.compileStatement(getQuery(tableName));

                DepotPendingApprovedRejectionModel depotPendingApprovedRejectionModel = claims.get(iCounter);
                // Bind indexes follow getQuery. Null strings are replaced with Constants.NA
                // because SQLiteStatement.bindString throws on null.
                stmt.bindLong(1, depotPendingApprovedRejectionModel.getClaimId());
                // The claim number arrives as a string and is stored as a long. A non-numeric
                // value throws NumberFormatException and aborts the whole table's save.
                stmt.bindLong(2, Long.parseLong(depotPendingApprovedRejectionModel.getClaimNumber()));
                // The date is rewritten from dd-MM-yyyy into the dd MMM, yyyy display form before
                // it is stored, so getDataForList has to convert it back before comparing.
                stmt.bindString(3, depotPendingApprovedRejectionModel.getClaimDate() == null ? Constants.NA : new Utilities().changeDateFormat(depotPendingApprovedRejectionModel.getClaimDate(), "dd-MM-yyyy", "dd MMM, yyyy"));
                stmt.bindString(4, depotPendingApprovedRejectionModel.getClaimType() == null ? Constants.NA : depotPendingApprovedRejectionModel.getClaimType());
                stmt.bindString(5, depotPendingApprovedRejectionModel.getModelName() == null ? Constants.NA : depotPendingApprovedRejectionModel.getModelName());
                stmt.bindString(6, depotPendingApprovedRejectionModel.getDepotCode() == null ? Constants.NA : depotPendingApprovedRejectionModel.getDepotCode());
                stmt.bindString(7, depotPendingApprovedRejectionModel.getDepotLocation() == null ? Constants.NA : depotPendingApprovedRejectionModel.getDepotLocation());
                stmt.bindString(8, depotPendingApprovedRejectionModel.getChassisNumber() == null ? Constants.NA : depotPendingApprovedRejectionModel.getChassisNumber());
                // The value from getPdiPdf is stored in claimPdfLink, and getDataForList reads it
                // back with setPdiPdf.
                stmt.bindString(9, depotPendingApprovedRejectionModel.getPdiPdf() == null ? Constants.NA : depotPendingApprovedRejectionModel.getPdiPdf());
                // Index 10 is CLAIM_STATUS, which is the totalAmount column, so the total amount
                // string is stored there.
                stmt.bindString(10, depotPendingApprovedRejectionModel.getTotalAmount() == null ? Constants.NA : depotPendingApprovedRejectionModel.getTotalAmount());
                stmt.execute();

            }
            // This line is reached only after every row has been inserted; if it is skipped,
            // endTransaction rolls back both the delete and the inserts.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // a null list fails before the transaction is started
            if (db.inTransaction())
                db.endTransaction();
            // The handle came from a new CDMSAppDb made in this call, so it is closed here whether
            // the save succeeded or failed.
            db.close();
        }
    }

    /**
     * Picks the table by qualifier: P for pending, A for approved, R for rejected, and pending for
     * any other value. Both qualifier and all four filter strings must be non-null, because the
     * code switches on qualifier and calls isEmpty on each filter; an empty filter string turns
     * that bound off. The cursor is closed before returning, and a table with no matching rows
     * gives an empty list.
     */
    public List<DepotPendingApprovedRejectionModel> getDataForList(Context mContext, String qualifier, String fromDate, String toDate,
                                                                   String fromClaim, String toClaim) {
        Cursor cursor = null;
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.getInstance(mContext);
        StringBuffer selection = new StringBuffer();
        List<String> selectionArgs = new ArrayList<>();
        // Both bounds are inclusive and are joined with AND only when both are given. For example,
        // fromClaim 100 and toClaim 200 give claimNumber >= ? AND claimNumber <= ? with arguments
        // 100 and 200, while toClaim 200 alone gives claimNumber <= ? with argument 200.
        if (!fromClaim.isEmpty()) {
            selection.append(CLAIM_NUMBER + " >= ?");
            selectionArgs.add(fromClaim);
        }
        if (!toClaim.isEmpty()) {
            selection.append(selection.length() == 0 ? "" : " AND ").append(CLAIM_NUMBER + " <= ?");
            selectionArgs.add(toClaim);
        }

        // With no bounds set, both the selection and its arguments are passed as null, so every
        // row of the table is returned.
        String[] selectionArray = new String[selectionArgs.size()];
        selectionArgs.toArray(selectionArray);

        switch (qualifier) {
            case "P":
                cursor = mContext.getContentResolver().query(BASE_CONTENT_URI_DEPOT_PENDING_CLAIMS,
                        null, selection.toString().length() == 0 ? null : selection.toString(),
                        selection.toString().length() == 0 ? null : selectionArray, null);
                break;
            case "A":
                cursor = mContext.getContentResolver().query(BASE_CONTENT_URI_DEPOT_APPROVED_CLAIMS,
                        null, selection.toString().length() == 0 ? null : selection.toString(),
                        selection.toString().length() == 0 ? null : selectionArray, null);
                break;
            case "R":
                cursor = mContext.getContentResolver().query(BASE_CONTENT_URI_DEPOT_REJECTED_CLAIMS,
                        null, selection.toString().length() == 0 ? null : selection.toString(),
                        selection.toString().length() == 0 ? null : selectionArray, null);
                break;
            // An unrecognised qualifier falls back to the pending table instead of failing.
            default:

                cursor = mContext.getContentResolver().query(BASE_CONTENT_URI_DEPOT_PENDING_CLAIMS,
                        null, selection.toString().length() == 0 ? null : selection.toString(),
                        selection.toString().length() == 0 ? null : selectionArray, null);
        }

        List<DepotPendingApprovedRejectionModel> depotPendingApprovedRejectionModels = new ArrayList<>();
        // moveToFirst returns false for an empty result, so the loop never runs and the list stays
        // empty.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                DepotPendingApprovedRejectionModel depotPendingApprovedRejectionModel = new DepotPendingApprovedRejectionModel();
                depotPendingApprovedRejectionModel.setClaimId(cursor.getLong(cursor.getColumnIndex(CLAIM_ID)));
                String date1 = cursor.getString(cursor.getColumnIndex(CLAIM_DATE));
                // Claim dates are stored as "dd MMM, yyyy"; the filter's dates come as yyyy-MM-dd
                String day = new Utilities().changeDateFormat(date1, "dd MMM, yyyy", "yyyy-MM-dd");
                // Since && binds tighter than ||, a row is skipped when it falls before a set
                // fromDate or after a set toDate, so both bounds are inclusive. Comparing
                // yyyy-MM-dd strings gives date order because the fields are zero-padded and the
                // largest unit comes first. Inside a do-while, continue jumps to the loop
                // condition, so the cursor still moves on.
                if (!fromDate.isEmpty() && day.compareTo(fromDate) < 0 || !toDate.isEmpty() && day.compareTo(toDate) > 0) {
                    continue;
                }
                if (date1 != null && !date1.equalsIgnoreCase("")) {
                    // A value containing T is treated as a server timestamp: the T becomes a
                    // space, only the text before the first space is kept, and that text is
                    // reformatted from the server date format to the local one. A null or empty
                    // value leaves claimDate unset.
                    if (date1.contains("T")) {
                        String finalDate = dateTimeFormatter.formatDate(dateTimeFormatter.SERVER_DOB_DATE_FORMAT, date1.replace("T", " ").split(" ")[0], dateTimeFormatter.LOCAL_DOB_DATE_FORMAT);
                        depotPendingApprovedRejectionModel.setClaimDate(finalDate);
                    } else {
                        depotPendingApprovedRejectionModel.setClaimDate(date1);
                    }
                }
                // claimNumber was stored as a long and is read back here as its decimal text.
                depotPendingApprovedRejectionModel.setClaimNumber(cursor.getString(cursor.getColumnIndex(CLAIM_NUMBER)));
                depotPendingApprovedRejectionModel.setDepotCode(cursor.getString(cursor.getColumnIndex(DEPOT_CODE)));
                depotPendingApprovedRejectionModel.setModelName(cursor.getString(cursor.getColumnIndex(MODEL_NAME)));
                depotPendingApprovedRejectionModel.setDepotLocation(cursor.getString(cursor.getColumnIndex(DEPOT_LOCATION)));
                depotPendingApprovedRejectionModel.setClaimType(cursor.getString(cursor.getColumnIndex(CLAIM_TYPE)));
                depotPendingApprovedRejectionModel.setChassisNumber(cursor.getString(cursor.getColumnIndex(CHASSIS_NUMBER)));
                depotPendingApprovedRejectionModel.setPdiPdf(cursor.getString(cursor.getColumnIndex(CLAIM_PDF_LINK)));
                // This column is also CLAIM_STATUS, so it returns the value bound at index 10.
                depotPendingApprovedRejectionModel.setTotalAmount(cursor.getString(cursor.getColumnIndex(TOTAL_AMMOUNT)));
                depotPendingApprovedRejectionModels.add(depotPendingApprovedRejectionModel);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return depotPendingApprovedRejectionModels;
    }

}
