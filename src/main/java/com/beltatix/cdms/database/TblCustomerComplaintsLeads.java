/*
 * Keeps a single snapshot of complaint lead counts in an SQLite table, split by status (open, work
 * in progress, closed) and by colour (red, yellow, green). saveDataInTable writes straight to the
 * database inside a transaction, replacing the stored rows with the counts from one Leads object.
 * getLeads reads them back through a content provider at BASE_CONTENT_URI rather than through
 * SQLite directly. The column constants tie the schema, the insert and the cursor reads together,
 * so a column change has to be made in all three places.
 */
package com.beltatix.cdms.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.beltatix.cdms.models.complaintsSection.Leads;

import java.util.ArrayList;
import java.util.List;

/*
This table is for storing complaints leads data
 */
public class TblCustomerComplaintsLeads {

    public static final String DROP_TABLE
            = "DROP TABLE IF EXISTS TblCustomerComplaintLeads";

    /**
     * getLeads queries this URI, so reads go through whichever content provider serves this
     * authority and path.
     */
    public static final Uri BASE_CONTENT_URI = getContentUri("TblCustomerComplaintLeads");

    public static final String TABLE_NAME = "TblCustomerComplaintLeads";

    /**
     * Left out of the insert column list, so SQLite assigns the key on every insert.
     */
    public static final String _ID = "_Id";

    /**
     * Nine count columns, one for each status and colour pair; the spelling used here, such as
     * "CLoseRed", is the stored column name.
     */
    public static final String OPEN_RED = "openRed";
    public static final String OPEN_YELLOW = "openYellow";
    public static final String OPEN_GREEN = "openGreen";
    public static final String WIP_RED = "WIPRed";
    public static final String WIP_YELLOW = "WIPYellow";
    public static final String WIP_GREEN = "WIPGreen";
    public static final String CLOSE_RED = "CLoseRed";
    public static final String CLOSE_YELLOW = "CLoseYellow";
    public static final String CLOSE_GREEN = "CLoseGreen";

    /**
     * The type name LONG gives these columns numeric affinity in SQLite, so the bound long values
     * are stored as integers.
     */
    private static String createTable(String tableName) {
        return "CREATE TABLE " + tableName + " (" + " " + _ID + " " + "INTEGER PRIMARY KEY" + " " + "AUTOINCREMENT"
                + " , "
                + OPEN_RED + " " + "LONG" + " , "
                + OPEN_YELLOW + " " + "LONG" + " , "
                + OPEN_GREEN + " " + "LONG" + " , "
                + WIP_RED + " " + "LONG" + " , "
                + WIP_YELLOW + " " + "LONG" + " , "
                + WIP_GREEN + " " + "LONG" + " , "
                + CLOSE_RED + " " + "LONG" + " , "
                + CLOSE_YELLOW + " " + "LONG" + " , "
                + CLOSE_GREEN + " " + "LONG"
                + ");";
    }

    static final String CREATE_TABLE = createTable(TABLE_NAME);

    /**
     * Placeholders 1 to 9 follow the column order open, WIP, close, each as red, yellow, green,
     * and the bindLong indexes in saveDataInTable depend on that order.
     */
    private String getQuery(String tableName) {
        String query = "Insert into "
                + tableName
                + "(" + " " +

                OPEN_RED
                + " , "
                + OPEN_YELLOW
                + " , "
                + OPEN_GREEN
                + " , "
                + WIP_RED
                + " , "
                + WIP_YELLOW
                + " , "
                + WIP_GREEN
                + " , "
                + CLOSE_RED
                + " , "
                + CLOSE_YELLOW
                + " , "
                + CLOSE_GREEN
                + ")" + "" +
                 "values(?, ?, ?, ?, ?, ?, ?, ?, ?) ";


        return query;
    }

    private static Uri getContentUri(String table) {
        String tblUri = "content://com.beltatix.cdms.database/" + table;
        return Uri.parse(tblUri);
    }


    /**
     * Runs as one transaction: it deletes all rows, then inserts one row. If any step throws, the
     * stack trace is printed and setTransactionSuccessful is skipped, so the transaction is rolled
     * back and the earlier row stays. A null leads skips the delete and then throws at the first
     * bind, so it also lands in the catch block with nothing written.
     */
    public void saveDataInTable(Context context, Leads leads) {
        CDMSAppDb cdmsAppDb = new CDMSAppDb(context);
        SQLiteDatabase sqLiteDatabase = cdmsAppDb.returnDB();
        try {
            sqLiteDatabase.beginTransaction();
            if (leads != null) {
                // Clearing the table first keeps it at one row, which matters because getLeads
                // keeps only the last row it reads.
                sqLiteDatabase.delete(TABLE_NAME, null, null);
            }

            SQLiteStatement sqLiteStatement = sqLiteDatabase.compileStatement(getQuery(TABLE_NAME));

            sqLiteStatement.bindLong(1, leads.getOpenRed());
            sqLiteStatement.bindLong(2, leads.getOpenYellow());
            sqLiteStatement.bindLong(3, leads.getOpenGreen());

            sqLiteStatement.bindLong(4, leads.getWIPRed());
            sqLiteStatement.bindLong(5, leads.getWIPYellow());
            sqLiteStatement.bindLong(6, leads.getWIPGreen());

            sqLiteStatement.bindLong(7, leads.getCLoseRed());
            sqLiteStatement.bindLong(8, leads.getCLoseYellow());
            sqLiteStatement.bindLong(9, leads.getCLoseGreen());

            sqLiteStatement.execute();
            sqLiteDatabase.setTransactionSuccessful();


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction commits only if the transaction was marked successful. The database
            // is then closed on every path, because each call creates a new CDMSAppDb.
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
    }

    public Leads getLeads(Context context) {
        // The criteria builder stays empty, so length 0 makes both selectionClause and
        // selectionArgs null, and the query returns every row of the table.
        StringBuffer selectionCriteria = new StringBuffer();
        List<String> selectionCriteriaList = new ArrayList<>();

        String[] selectionCriteriaArray = selectionCriteriaList.toArray(new String[selectionCriteriaList.size()]);

        String selectionClause = selectionCriteria.toString().length() != 0 ? selectionCriteria.toString() : null;
        String[] selectionArgs = selectionCriteria.toString().length() != 0 ? selectionCriteriaArray : null;

        Cursor dataCur = context.getContentResolver().query(BASE_CONTENT_URI, null, selectionClause,
                selectionArgs, null);

        // This object is returned even when the cursor is null or empty, so callers get a Leads
        // object with its constructor defaults instead of null.
        Leads leads = new Leads();

        if (dataCur != null && dataCur.moveToFirst()) {
            // Each row overwrites the same object, so when there are several rows the last one
            // wins. Each getLong is narrowed to int, so 2147483648 would read back as -2147483648.
            do {
                leads.setOpenRed((int) dataCur.getLong(dataCur.getColumnIndex(OPEN_RED)));
                leads.setOpenYellow((int) dataCur.getLong(dataCur.getColumnIndex(OPEN_YELLOW)));
                leads.setOpenGreen((int) dataCur.getLong(dataCur.getColumnIndex(OPEN_GREEN)));
                leads.setWIPRed((int) dataCur.getLong(dataCur.getColumnIndex(WIP_RED)));
                leads.setWIPYellow((int) dataCur.getLong(dataCur.getColumnIndex(WIP_YELLOW)));
                leads.setWIPGreen((int) dataCur.getLong(dataCur.getColumnIndex(WIP_GREEN)));
                leads.setCLoseRed((int) dataCur.getLong(dataCur.getColumnIndex(CLOSE_RED)));
                leads.setCLoseYellow((int) dataCur.getLong(dataCur.getColumnIndex(CLOSE_YELLOW)));
                leads.setCLoseGreen((int) dataCur.getLong(dataCur.getColumnIndex(CLOSE_GREEN)));
            } while (dataCur.moveToNext());
        }

        if (dataCur != null) {
            dataCur.close();
        }
        return leads;
    }
}
