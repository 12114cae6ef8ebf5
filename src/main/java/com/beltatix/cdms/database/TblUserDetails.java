/*
 * Defines the SQLite table for user profile details and its content URI. It also provides one
 * lookup that reads the mobile number from the first row the content resolver returns for that
 * URI.
 */
package com.beltatix.cdms.database;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class TblUserDetails {

    public static final String TABLE_NAME = "TblUserDetails";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.beltatix.cdms.database/" + TABLE_NAME);

    /**
     * Every profile field below is TEXT, including DOB and DOJ, so their format is whatever the
     * inserting code writes.
     */
    public static final String _ID = "_id";
    public static final String EMPLOYEE_ID = "EmployeeID";
    public static final String USER_ROLE = "UserRole";
    public static final String ADDRESS = "Address";
    public static final String EMAIL = "Email";
    public static final String MOBILE = "Mobile";
    public static final String NAME = "Name";
    public static final String DOB = "DOB";
    public static final String DOJ = "DOJ";
    public static final String LOCATION = "LOCATION";

    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
            " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            EMPLOYEE_ID + " TEXT, " +
            USER_ROLE + " TEXT, " +
            ADDRESS + " TEXT, " +
            EMAIL + " TEXT, " +
            MOBILE + " TEXT, " +
            NAME + " TEXT, " +
            DOB + " TEXT, " +
            DOJ + " TEXT , " +
            LOCATION + " TEXT );";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Queries every row and every column of the table, with no selection or sort order, and
     * returns the Mobile value of the first row. It returns "" when the cursor is null or has no
     * rows. It is an instance method, so callers need a TblUserDetails object even though
     * everything else here is static.
     */
    public String getUserMobileNumber(Context context) {
        Cursor cursor = context.getContentResolver().query(BASE_CONTENT_URI, null, null, null, null);
        String mobileNumber = "";
        if (cursor != null && cursor.getCount() > 0) {
            // A fresh cursor sits before the first row, so one moveToNext lands on row one; with a
            // null sort order, which row comes first is left to the provider.
            cursor.moveToNext();
            // Looks the column up by name, so the result does not depend on column order; a NULL
            // Mobile value yields null rather than "".
            mobileNumber = cursor.getString(cursor.getColumnIndex(TblUserDetails.MOBILE));
            cursor.close();
        }
        return mobileNumber;
    }
}
