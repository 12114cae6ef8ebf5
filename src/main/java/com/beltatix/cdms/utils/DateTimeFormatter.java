package com.beltatix.cdms.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date patterns of the app and conversions between them.
 * Server patterns are what the back-end sends and reads; local patterns are what the screens show
 * and what the date pickers write into their fields.
 */
public class DateTimeFormatter {

    /** Server date, also the form of StartDate/EndDate in requests and preferences: 2024-03-15 */
    public static final String SERVER_DOB_DATE_FORMAT = "yyyy-MM-dd";
    /** Server date and time without the ISO 'T' (lead/enquiry dates, StartDate of some requests) */
    public static final String SERVER_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** Server date and time in ISO form (u_time, EventDate) */
    public static final String SERVER_DATETIME_FORMAT_WITH_T = "yyyy-MM-dd'T'HH:mm:ss";
    /** Notification_Date of the notifications list */
    public static final String SERVER_NOTIFICATION_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /** SalesReturnDate of a returned tractor (same response as its ISO u_time) */
    public static final String RETURN_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /** Date fields and date pickers: 15-03-2024 */
    public static final String LOCAL_DATE_FORMAT = "dd-MM-yyyy";
    /** Complaint date and time as the server gives it: 15-03-2024 14:30 */
    public static final String LOCAL_DATE_TIME_FORMAT = "dd-MM-yyyy HH:mm";
    /** Shown date with time (dashboard refresh time, complaint times): 15-03-2024 02:30 PM */
    public static final String REFRESH_LOCAL_FORMAT = "dd-MM-yyyy hh:mm a";
    /** Shown date of a record: 15 Mar, 2024 */
    public static final String LOCAL_DOB_DATE_FORMAT = "dd MMM, yyyy";
    /** Shown dates in a report's filter summary: 15 Mar, 2024 */
    public static final String CONTEST_DATE_TO_SHOW = "dd MMM, yyyy";
    /** Shown date and time of a notification: 15 Mar, 2024 02:30 PM */
    public static final String RECORDING_SERVER_FORMAT = "dd MMM, yyyy hh:mm a";

    private static DateTimeFormatter instance;

    public DateTimeFormatter() {
    }

    public static synchronized DateTimeFormatter getInstance(Context context) {
        if (instance == null) {
            instance = new DateTimeFormatter();
        }
        return instance;
    }

    /**
     * Rewrites a date from one pattern to another; "" when the value is empty or does not match
     * the source pattern.
     */
    public String formatDate(String fromFormat, String value, String toFormat) {
        Date date = returnDate(value, fromFormat);
        if (date == null) {
            return "";
        }
        return getDateToString(date, toFormat);
    }

    /**
     * A claim date from the server (a date, possibly followed by a time after 'T' or a space)
     * in the given pattern; "" when it cannot be read.
     */
    public String formatClaimDate(String claimDate, String toFormat) {
        if (claimDate == null) {
            return "";
        }
        String datePart = claimDate.trim().replace("T", " ").split(" ")[0];
        return formatDate(SERVER_DOB_DATE_FORMAT, datePart, toFormat);
    }

    /** The date a string holds in the given pattern, or null when it does not match. */
    public Date returnDate(String value, String format) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        try {
            return getFormat(format).parse(value.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public String getDateToString(Date date, String format) {
        if (date == null) {
            return "";
        }
        return getFormat(format).format(date);
    }

    public String getCurrentDate(String format) {
        return getDateToString(new Date(), format);
    }

    public Date getCurrentDate() {
        return new Date();
    }

    public int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Current month, 0 for January (callers add 1). */
    public int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    /** true when the first date is not after the second; false when either is missing. */
    public boolean isLessOrEqual(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        return !first.after(second);
    }

    /** Whole hours from one time (milliseconds) to a later one. */
    public long getHoursDifference(long fromMillis, long toMillis) {
        return (toMillis - fromMillis) / (60L * 60L * 1000L);
    }

    private SimpleDateFormat getFormat(String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        simpleDateFormat.setLenient(false);
        return simpleDateFormat;
    }
}
