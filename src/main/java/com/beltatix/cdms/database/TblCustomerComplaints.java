/*
 * Mirrors a list of customer complaints into a local SQLite table and reads them back filtered by
 * status. The public saveDataInTable clears the table through the content provider when handed an
 * empty list, then passes the list to a private overload. That overload deletes the old rows and
 * inserts one row per item inside a single transaction, turning nulls into placeholder values and
 * reformatting dates. getDataForList reads every row back through the content provider at
 * BASE_CONTENT_URI and keeps those whose ComplaintStatus equals the requested string.
 * CREATE_TABLE, DROP_TABLE and the column-name constants tie the schema, the insert statement and
 * the cursor reads to the same names.
 */
package com.beltatix.cdms.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.beltatix.cdms.constants.Constants;
import com.beltatix.cdms.models.complaintsSection.CustComplaintItem;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

public class TblCustomerComplaints {

    /**
     * Column-name constants must match the names in CUSTOMER_COMPLAINT_INFORMTAION and _ID_QUERY
     * exactly, since the cursor looks columns up by these strings.
     */
    public static final String TABLE_NAME = "TblCustomerComplaints";
    public static final String _ID = "_Id";
    public static final Uri BASE_CONTENT_URI;
    public static final String COLOR = "Color";
    public static final String COMPLAINT = "complaint";
    public static final String COMPLAINT_DATE = "complaintDate";
    public static final String COMPLAINT_DEPT = "complaintdept";
    public static final String COMPLAINT_HOURS = "Complainthours";
    public static final String COMPLAINT_ID = "complaintId";
    public static final String COMPLAINT_NO = "complaintNo";
    public static final String COMPLAINT_RECEIVED = "ComplaintReceived";
    public static final String COMPLAINT_STATUS = "ComplaintStatus";
    public static final String COMPLAINT_STATUS_CLOSED = "Closed";
    public static final String COMPLAINT_STATUS_OPEN = "Open";
    public static final String COMPLAINT_STATUS_WORK_IN_PROGRESS = "Work In Progress";
    public static final String COMPLAINT_TYPE = "complainttype";
    public static final String CUSTOMER_NAME = "customerName";
    public static final String DEALER_CITY = "dealerCity";
    public static final String DEALER_CODE = "dealerCode";
    public static final String DEALER_ID = "dealerId";
    public static final String DEALER_NAME = "dealerName";
    public static final String DISTRICT = "district";
    public static final String HOURS_RUN = "hoursRun";
    public static final String IMAGE_NAME = "ImageName";
    public static final String IS_NEW = "isnew";
    public static final String MOBILE = "mobile";
    public static final String MODEL = "model";
    public static final String PURCHASE_DATE = "purchaseDate";
    public static final String REMARKS = "remarks";
    public static final String RESOLUTION = "resolution";
    public static final String RESPONSE = "response";
    public static final String STATE = "state";
    public static final String TEHSIL = "tehsil";
    public static final String TM_CCM_REMARKS = "tmCCMRemarks";
    public static final String VILLAGE = "village";
    public static final String RESPONSE_DATE_TIME = "responseDateTime";
    public static final String RESOLUTION_DATE_TIME = "resolutionDateTime";

    /**
     * Filled in by the static block from the table name and the column text, and left
     * package-visible so the database code in this package can run it.
     */
    static final String CREATE_TABLE;
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS TblCustomerComplaints";

    /**
     * An empty list clears every row through the content provider and then reaches the private
     * overload, which inserts nothing. A non-empty list replaces the table contents in one
     * transaction. A null list changes nothing.
     */
    public void saveDataInTable(Context context, ArrayList<CustComplaintItem> complaintItems) {
        if (complaintItems != null && complaintItems.isEmpty()) {
            context.getContentResolver().delete(BASE_CONTENT_URI, null, null);
        }
        saveDataInTable(context, TABLE_NAME, complaintItems);
    }

    static {
        // CUSTOMER_COMPLAINT_INFORMTAION is declared further down but is a compile-time constant,
        // so its text is inlined here rather than read while still null.
        BASE_CONTENT_URI = TblCustomerComplaints.getContentUri(TABLE_NAME);
        CREATE_TABLE = createTable(TABLE_NAME);
    }

    private static Uri getContentUri(String table) {
        // The same authority and table name form the URI the delete and query calls go through.
        return Uri.parse("content://com.beltatix.cdms.database/" + table);
    }

    private static String createTable(String table) {
        return "CREATE TABLE " + table +
                CUSTOMER_COMPLAINT_INFORMTAION;
    }

    /**
     * The 31 placeholders line up with the 31 columns in _ID_QUERY and with bind indices 1 to 31
     * in the insert loop. Adding a column means changing all three together. _ID_ is left out so
     * SQLite assigns it.
     */
    private String getQuery(String str_table) {

        // _ID_QUERY already ends with the closing parenthesis, so "values" follows the column list
        // directly.
        return "Insert into " + str_table + "(" + _ID_QUERY +"values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  " +
                "?,  ?,  ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?) ";

    }

    private void saveDataInTable(Context mContext, String table, ArrayList<CustComplaintItem> mList) {
        if (mList == null) {
            return;
        }
        // The database is opened directly here rather than through the content provider, and it is
        // closed in the finally block.
        SQLiteDatabase sqLiteDatabase = (new CDMSAppDb(mContext)).returnDB();

        try {
            sqLiteDatabase.beginTransaction();
            // The old rows are deleted inside the transaction, so if any insert fails the delete
            // is rolled back along with it.
            if (mList.size() > 0) {
                sqLiteDatabase.delete(table, null, null);
            }

            for (int i = 0; i < mList.size(); i++) {
                // Each row compiles a fresh statement from the same SQL text. Bind positions count
                // from 1 in the column order of _ID_QUERY.
                SQLiteStatement bind = sqLiteDatabase.compileStatement(getQuery(table));
                CustComplaintItem item = mList.get(i);

                bind.bindString(1, handleNullItem(item.getComplaintId()));
                bind.bindString(2, handleNullItem(item.getComplaintNo()));
                bind.bindString(3, handleNullItem(item.getCustomerName()));
                // The complaint date is stored with a 12-hour clock and an AM/PM marker, so a time
                // of 14:30 is saved as 02:30 PM.
                bind.bindString(4, handleNullComplaintDate(item.getComplaintDate()));
                bind.bindString(5, handleNullItem(item.getComplaint()));
                bind.bindString(6, handleNullItem(item.getComplaintDept()));
                bind.bindString(7, handleNullItem(item.getComplaintType()));
                bind.bindString(8, handleNullItem(item.getComplaintReceived()));
                bind.bindString(9, handleNullItem(item.getComplainthours()));
                bind.bindString(10, handleNullItem(item.getComplaintStatus()));
                bind.bindString(11, handleNullItem(item.getDealerId()));
                bind.bindString(12, handleNullItem(item.getDealerName()));
                bind.bindString(13, handleNullItem(item.getDealerCode()));
                bind.bindString(14, handleNullItem(item.getDealerCity()));
                bind.bindString(15, handleNullItem(item.getMobile()));
                bind.bindString(16, handleNullItem(item.getVillage()));
                bind.bindString(17, handleNullItem(item.getTehsil()));
                bind.bindString(18, handleNullItem(item.getDistrict()));
                bind.bindString(19, handleNullItem(item.getState()));
                bind.bindString(20, handleNullItem(item.getTractorModel()));
                // The purchase date loses its time part and keeps only day, month and year.
                bind.bindString(21, handleNullDate(item.getPurchaseDate()));
                bind.bindString(22, handleNullItem(item.getHoursRun()));
                // The flag is stored as the text "1" or "0" because the isnew column is TEXT.
                // getDataForList turns it back into a boolean by comparing with "1".
                bind.bindString(23, item.isIsnew() ? "1" : "0");
                bind.bindString(24, handleNullItem(item.getImageName()));
                bind.bindString(25, handleNullItem(item.getColor()));
                // Editable fields (resolution, response, remarks and the two date-times) become an
                // empty string when null instead of Constants.NA.
                bind.bindString(26, handleNullItemEditableFields(item.getResolution()));
                bind.bindString(27, handleNullItemEditableFields(item.getResponse()));
                bind.bindString(28, handleNullItemEditableFields(item.getRemarks()));
                bind.bindString(29, handleNullItem(item.getTmCCMRemarks()));
                bind.bindString(30, handleNullItemEditableFields(item.getResponseDateTime()));
                bind.bindString(31, handleNullItemEditableFields(item.getResolutionDateTime()));
                bind.execute();
            }
            // This is reached only if every insert succeeded. If an exception skips it,
            // endTransaction rolls back the whole batch, deleted rows included, and the exception
            // is only printed.
            sqLiteDatabase.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
    }

    /**
     * Converts a "dd-MM-yyyy HH:mm" input to "dd-MM-yyyy". A null input becomes Constants.NA
     * without being parsed.
     */
    private String handleNullDate(String str_date) {
        return str_date == null ? Constants.NA :
                new Utilities().changeDateFormat(str_date, "dd-MM-yyyy HH:mm", "dd-MM-yyyy");
    }

    /**
     * Converts the same input pattern to "dd-MM-yyyy hh:mm a". A null input becomes Constants.NA.
     */
    private String handleNullComplaintDate(String str_date) {
        return str_date == null ? Constants.NA :
                new Utilities().changeDateFormat(str_date, "dd-MM-yyyy HH:mm", "dd-MM-yyyy hh:mm a");
    }

    /**
     * Replaces a null with Constants.NA so bindString always receives a non-null value.
     */
    private String handleNullItem(String str_data) {
      return str_data == null ? Constants.NA : str_data;
    }

    /**
     * Returns items whose stored status equals str_complaint_status exactly, case included. The
     * list is empty when nothing matches or when the query returns no cursor.
     */
    public ArrayList<CustComplaintItem> getDataForList(Context mContext,
                                                String str_complaint_status) {
        DateTimeFormatter.getInstance(mContext);
        // The selection buffer and argument list are never filled, so the checks below pass null
        // and the query returns every row. The status filter is applied in Java instead.
        StringBuffer sBuf = new StringBuffer();
        ArrayList<String> al2 = new ArrayList<>();
        String[] selArr = al2.toArray(new String[al2.size()]);

        Cursor mCursor = mContext.getContentResolver().query(BASE_CONTENT_URI, null,
                sBuf.toString().length() != 0 ? sBuf.toString() : null,
                sBuf.toString().length() != 0 ? selArr : null, null);
        ArrayList<CustComplaintItem> itemsList = new ArrayList<>();

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    // Rows written by saveDataInTable hold Constants.NA rather than null for a
                    // missing status, so the string compared here is a stored value.
                    if (mCursor.getString(mCursor.getColumnIndex(COMPLAINT_STATUS))
                            .equals(str_complaint_status)) {
                        CustComplaintItem mItem = new CustComplaintItem();

                        // Values come back as they were stored: null fields appear as Constants.NA
                        // or an empty string, and dates in their converted formats.
                        mItem.setComplaintId(mCursor.getString(mCursor.getColumnIndex(COMPLAINT_ID)));
                        mItem.setComplaintNo(mCursor.getString(mCursor.getColumnIndex(COMPLAINT_NO)));
                        mItem.setCustomerName(mCursor.getString(mCursor.getColumnIndex(CUSTOMER_NAME)));
                        mItem.setComplaintDate(mCursor.getString(mCursor.getColumnIndex(COMPLAINT_DATE)));
                        mItem.setComplaint(mCursor.getString(mCursor.getColumnIndex(COMPLAINT)));
                        mItem.setComplaintdept(mCursor.getString(mCursor.getColumnIndex(COMPLAINT_DEPT)));
                        mItem.setComplainttype(mCursor.getString(mCursor.getColumnIndex(COMPLAINT_TYPE)));
                        mItem.setComplaintReceived(mCursor.getString(mCursor.getColumnIndex(COMPLAINT_RECEIVED)));
                        mItem.setComplainthours(mCursor.getString(mCursor.getColumnIndex(COMPLAINT_HOURS)));
                        mItem.setComplaintStatus(mCursor.getString(mCursor.getColumnIndex(COMPLAINT_STATUS)));
                        mItem.setDealerId(mCursor.getString(mCursor.getColumnIndex(DEALER_ID)));
                        mItem.setDealerName(mCursor.getString(mCursor.getColumnIndex(DEALER_NAME)));
                        mItem.setDealerCode(mCursor.getString(mCursor.getColumnIndex(DEALER_CODE)));
                        mItem.setDealerCity(mCursor.getString(mCursor.getColumnIndex(DEALER_CITY)));
                        mItem.setMobile(mCursor.getString(mCursor.getColumnIndex(MOBILE)));
                        mItem.setVillage(mCursor.getString(mCursor.getColumnIndex(VILLAGE)));
                        mItem.setTehsil(mCursor.getString(mCursor.getColumnIndex(TEHSIL)));
                        mItem.setDistrict(mCursor.getString(mCursor.getColumnIndex(DISTRICT)));
                        mItem.setState(mCursor.getString(mCursor.getColumnIndex(STATE)));
                        mItem.setTractorModel(mCursor.getString(mCursor.getColumnIndex(MODEL)));
                        mItem.setPurchaseDate(mCursor.getString(mCursor.getColumnIndex(PURCHASE_DATE)));
                        mItem.setHoursRun(mCursor.getString(mCursor.getColumnIndex(HOURS_RUN)));
                        // Reverses the "1"/"0" encoding used on insert, so any other stored text
                        // reads as false.
                        mItem.setIsnew(mCursor.getString(mCursor.getColumnIndex(IS_NEW)).equals("1"));
                        mItem.setImageName(mCursor.getString(mCursor.getColumnIndex(IMAGE_NAME)));
                        mItem.setColor(mCursor.getString(mCursor.getColumnIndex(COLOR)));
                        mItem.setResolution(mCursor.getString(mCursor.getColumnIndex(RESOLUTION)));
                        mItem.setResponse(mCursor.getString(mCursor.getColumnIndex(RESPONSE)));
                        mItem.setRemarks(mCursor.getString(mCursor.getColumnIndex(REMARKS)));
                        mItem.setTmCCMRemarks(mCursor.getString(mCursor.getColumnIndex(TM_CCM_REMARKS)));
                        mItem.setResponseDateTime(mCursor.getString(mCursor.getColumnIndex
                                (RESPONSE_DATE_TIME)));
                        mItem.setResolutionDateTime(mCursor.getString(mCursor.getColumnIndex
                                (RESOLUTION_DATE_TIME)));
                        itemsList.add(mItem);
                    }
                }
                while (mCursor.moveToNext());
            }
            // The cursor is closed only after the loop has copied every matching row into new
            // objects.
            mCursor.close();
        }

        return itemsList;
    }

    /**
     * Used only for the editable fields, so they read back as empty rather than as Constants.NA.
     */
    private String handleNullItemEditableFields(String str_data) {
        return str_data == null ? "" : str_data;
    }

    /**
     * Column definitions appended to "CREATE TABLE <name>". complaintId is declared LONG while
     * every other field except _Id is TEXT, though the insert binds all values as strings.
     */
    private static final String CUSTOMER_COMPLAINT_INFORMTAION = " ( _Id INTEGER PRIMARY KEY " +
            "AUTOINCREMENT , complaintId LONG , complaintNo TEXT , customerName TEXT , " +
            "complaintDate TEXT , complaint TEXT , complaintdept TEXT , complainttype TEXT , " +
            "ComplaintReceived TEXT , Complainthours TEXT , ComplaintStatus TEXT , dealerId TEXT " +
            ", dealerName TEXT , dealerCode TEXT , dealerCity TEXT , mobile TEXT , village TEXT " +
            ", tehsil TEXT , district TEXT , state TEXT , model TEXT , purchaseDate TEXT , " +
            "hoursRun TEXT , isnew TEXT , ImageName TEXT , Color TEXT , resolution TEXT , " +
            "response TEXT , remarks TEXT , tmCCMRemarks TEXT , responseDateTime TEXT , " +
            "resolutionDateTime TEXT);";

    // Column list used by the insert statement
    private static final String _ID_QUERY = " complaintId , complaintNo , customerName , " +
            "complaintDate , complaint , complaintdept , complainttype , ComplaintReceived , " +
            "Complainthours , ComplaintStatus , dealerId , dealerName , dealerCode , dealerCity " +
            ", mobile , village , tehsil , district , state , model , purchaseDate , hoursRun , " +
            "isnew , ImageName , Color , resolution , response , remarks , tmCCMRemarks , " +
            "responseDateTime , resolutionDateTime )";
}
