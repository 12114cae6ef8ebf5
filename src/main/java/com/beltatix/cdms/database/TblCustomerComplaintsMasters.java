/*
 * Caches a master list of id and name pairs for complaint details in an SQLite table. The public
 * saveDataInTable clears the table through the content resolver when it is given an empty list. It
 * then hands the list to a private overload, which, for a non-empty list, deletes all rows and
 * inserts each item in one transaction. getDataForList reads every row back through the content
 * provider at BASE_CONTENT_URI into ComplaintDetailMasters objects, in cursor order. A null id or
 * name is stored as Constants.NA.
 */
package com.beltatix.cdms.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.beltatix.cdms.constants.Constants;
import com.beltatix.cdms.models.ComplaintDetailMasters;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class TblCustomerComplaintsMasters {
    public static final String DROP_TABLE
            = "DROP TABLE IF EXISTS TblCustomerComplaintsMasters";

    public static final Uri BASE_CONTENT_URI = getContentUri("TblCustomerComplaintsMasters");

    public static final String TABLE_NAME = "TblCustomerComplaintsMasters";

    public static final String _ID = "_id";
    public static final String ID = "id";
    public static final String NAME = "name";

    private static Uri getContentUri(String table) {
        String tblUri = "content://com.beltatix.cdms.database/" + table;
        return Uri.parse(tblUri);
    }

    /**
     * The id column holds the item's own text id and is separate from the autoincrement _id row
     * key.
     */
    private static String createTable(String tableName) {
        return "CREATE TABLE " + tableName + " ("
                + " " + _ID + " " + "INTEGER PRIMARY KEY" + " " + "AUTOINCREMENT" + " , "
                + ID + " " + "TEXT" + " , "
                + NAME + " " + "TEXT"
                + ");";
    }

    static final String CREATE_TABLE = createTable(TABLE_NAME);

    /**
     * Placeholder 1 is the id and placeholder 2 is the name, which matches the bind indexes in the
     * private saveDataInTable.
     */
    private String getQuery(String tableName) {
        String query = "Insert into "
                + tableName
                + "(" + " "

                + ID
                + " , "
                + NAME
                + ")" + ""
                + "values(?, ?) ";


        return query;
    }

    /**
     * A null list does nothing, because the overload returns at once. An empty list deletes every
     * row through the content provider, and the overload then commits an empty transaction. A
     * non-empty list replaces the rows directly in SQLite.
     */
    public void saveDataInTable(Context context, ArrayList<ComplaintDetailMasters> complaintDetailMastersArrayList) {
        if (complaintDetailMastersArrayList != null && complaintDetailMastersArrayList.isEmpty()) {
            Uri uri = getContentUri(TABLE_NAME);
            context.getContentResolver().delete(uri, null, null);
        }
        saveDataInTable(context, TABLE_NAME, complaintDetailMastersArrayList);
    }

    private String handleNullDate(String date) {
        return date == null ? Constants.NA : new Utilities().changeDateFormat(date, "yyyy-MM-dd'T'hh:mm:ss", "dd MMM, yyyy");
    }

    /**
     * SQLiteStatement.bindString rejects null, so a missing value is replaced with Constants.NA
     * before it is bound.
     */
    private String handleNullItem(String item) {
        return item == null ? Constants.NA : item;
    }

    private void saveDataInTable(Context context, String table, ArrayList<ComplaintDetailMasters> complaintDetailMastersArrayList) {

        if (complaintDetailMastersArrayList == null) {
            return;
        }
        CDMSAppDb cdmsAppDb = new CDMSAppDb(context);
        SQLiteDatabase sqLiteDatabase = cdmsAppDb.returnDB();
        try {
            sqLiteDatabase.beginTransaction();
            // The delete runs only when there are rows to insert, so existing data is never wiped
            // without being replaced.
            if (complaintDetailMastersArrayList.size() > 0) {
                sqLiteDatabase.delete(table, null, null);
            }
            for (int i = 0; i < complaintDetailMastersArrayList.size(); i++) {
                SQLiteStatement sqLiteStatement = sqLiteDatabase.compileStatement(getQuery(table));
                ComplaintDetailMasters complaintDetailMasters = complaintDetailMastersArrayList.get(i);
                sqLiteStatement.bindString(1, handleNullItem(complaintDetailMasters.getId()));
                sqLiteStatement.bindString(2, handleNullItem(complaintDetailMasters.getName()));

                sqLiteStatement.execute();
            }
            // The commit happens only after every row is inserted. Any exception rolls back both
            // the delete and the inserts, so the previous rows stay.
            sqLiteDatabase.setTransactionSuccessful();


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The transaction ends and the database closes on every path, including the exception
            // path.
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
    }

    public ArrayList<ComplaintDetailMasters> getDataForList(Context context) {

        DateTimeFormatter.getInstance(context);

        // The criteria builder stays empty, so the selection and its arguments are both null and
        // every stored row is returned.
        StringBuffer selectionCriteria = new StringBuffer();
        List<String> selectionCriteriaList = new ArrayList<>();

        String[] selectionCriteriaArray = selectionCriteriaList.toArray(new String[selectionCriteriaList.size()]);

        String selectionClause = selectionCriteria.toString().length() != 0 ? selectionCriteria.toString() : null;
        String[] selectionArgs = selectionCriteria.toString().length() != 0 ? selectionCriteriaArray : null;

        Cursor dataCur = context.getContentResolver().query(BASE_CONTENT_URI, null, selectionClause,
                selectionArgs, null);


        ArrayList<ComplaintDetailMasters> result = new ArrayList<>();

        // Builds one new object per row, in cursor order. Values come back exactly as stored, so
        // items that were saved with a null field read as Constants.NA.
        if (dataCur != null && dataCur.moveToFirst()) {
            do {
                ComplaintDetailMasters complaintDetailMasters = new ComplaintDetailMasters();
                complaintDetailMasters.setId(dataCur.getString(dataCur.getColumnIndex(ID)));
                complaintDetailMasters.setName(dataCur.getString(dataCur.getColumnIndex(NAME)));

                result.add(complaintDetailMasters);
            } while (dataCur.moveToNext());
        }
        if (dataCur != null) {
            dataCur.close();
        }


        return result;
    }


}
