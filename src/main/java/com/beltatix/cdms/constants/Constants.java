/*
 * Holds app-wide constants: broadcast action strings, notification and activity request codes,
 * integer codes for tabs, search types, sections, filters and dealership types, and three-colour
 * chart palettes built with the Android Color helpers.
 */
package com.beltatix.cdms.constants;

import android.graphics.Color;

public class Constants {


    /**
     * Broadcast actions are plain string values, so a sender and a receiver only match when both
     * use the same constant.
     */
    public static final String NOTIFICATION_BROADCAST_ACTION = "NOTIFICATION_BROADCAST_ACTION";
    public static final String OTP_RECEIVED_BROADCAST_ACTION = "OTP_RECEIVED_BROADCAST_ACTION";
    public static final String UPGRADE_BROADCAST_ACTION =  "UPGRADE_BROADCAST_ACTION";
    public static final String EXCEL_FILE_DOWNLOAD_RECEIVER = "EXCEL_FILE";

    /**
     * The hex literal is decimal 15.
     */
    public static final int PERMISSION_NAVIGATION_CALLBACK = 0x0000000f;

    public static final String PUSH_NOTIFICATION = "pushNotification";
    // id to handle the notification in the notification tray
    public static final int NOTIFICATION_ID = 100;
    /**
     * Notification ids 100 and 101 differ, so the plain and big-image notifications can be posted
     * or replaced separately in the tray.
     */
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    /**
     * Camera and gallery request codes are 101 and 102, so code comparing a result's request code
     * can tell which picker returned.
     */
    public static final int REQUEST_CODE_PROFILE_PIC_TAKE_PICTURE = 101;
    public static final int REQUEST_CODE_PROFILE_PIC_GALLERY = 102;

    /**
     * Media type codes are 0 and 1.
     */
    public static final int TYPE_AUDIO = 0;
    public static final int TYPE_IMAGE = 1;

    public static final int ENQUIRY_TAB_TYPE_BRANCH = 0;
    public static final int ENQUIRY_TAB_TYPE_SALES_MANAGER = 1;
    public static final int ENQUIRY_TAB_TYPE_SALES_MAN = 2;
    public static final int ENQUIRY_TAB_TYPE_RCNM = 3;
    public static final int ENQUIRY_TAB_TYPE_SUB_DIV = 4;

    /**
     * Search type codes run without gaps from 0 (model) to 10 (HSN), one per searchable field.
     */
    public static final int SEARCH_TYPE_MODEL = 0;
    public static final int SEARCH_TYPE_DEALER = 1;
    public static final int SEARCH_TYPE_BRANCH = 2;
    public static final int SEARCH_TYPE_VILLAGE = 3;
    public static final int SEARCH_TYPE_SALESMAN = 4;
    public static final int SEARCH_TYPE_PARTS = 5;
    public static final int SEARCH_TYPE_PART_DESCRIPTION = 6;
    public static final int SEARCH_TYPE_STATUS = 7;
    public static final int SEARCH_TYPE_CATEGORY = 8;
    public static final int SEARCH_TYPE_GST = 9;
    public static final int SEARCH_TYPE_HSN = 10;


    /**
     * Each palette holds exactly three colours, built when the class first loads.
     */
    public static final int[] MY_COLORS = {
            Color.rgb(255, 48, 57),
            Color.rgb(255, 154, 20),
            Color.rgb(0, 138, 253)
    };
    /**
     * All three entries are the same colour, rgb(29, 82, 62), so any three-part chart drawn with
     * it shows one uniform colour.
     */
    public static final int[] MY_COLORS_ALL_WITH_IS_ALL_ZERO = {
            Color.rgb(29, 82, 62),
            Color.rgb(29, 82, 62),
            Color.rgb(29, 82, 62),
    };
    /**
     * Red uses the same rgb(255, 48, 57) as the first palette, while yellow and green come from
     * hex strings; Color.parseColor throws IllegalArgumentException on a malformed string, which
     * would fail class initialisation.
     */
    public static final int[] MY_COLORS_RED_YELLOW_GREEN = {
            Color.rgb(255, 48, 57),
            Color.parseColor("#F5D02A"),
            Color.parseColor("#2c9450")
    };
    public static final int[] MY_COLORS_RED_YELLOW_GREEN_ALL_WITH_IS_ALL_ZERO = {
            Color.rgb(29, 82, 62),
            Color.rgb(29, 82, 62),
            Color.rgb(29, 82, 62)
    };
    /**
     * Section codes run 0 to 5 but are declared here in descending order.
     */
    public static final int SECTION_JOBCARDS = 5;
    public static final int SECTION_TRACTOR_IMPLEMENTS = 4;
    public static final int SECTION_TRACTOR_ACCESSORY = 3;
    public static final int SECTION_TRACTOR_XMOIL = 2;
    public static final int SECTION_TRACTOR_SPARES = 1;
    public static final int SECTION_TRACTOR_SALE = 0;

    public static String NA = "NA";
    public static final int NOTIFICATION_SPARE_SALE_ORDER = 0;
    public static final int NOTIFICATION_TRACTOR_PURCHASE_ORDER = 1;
    public static final int NOTIFICATION_CUSTOMER_SERVICE_REQUEST = 2;
    public static final int NOTIFICATION_CUSTOMER_COMPLAINTS = 3;
    /**
     * Permission states are coded 0 to 2, with GRANTED the highest value.
     */
    public static final int GRANTED = 2;
    public static final int DENIED = 1;
    public static final int BLOCKED_OR_NEVER_ASKED = 0;

    public static final int TRACTOR_SALE_TAB_TYPE_BRANCH = 0;
    public static final int TRACTOR_SALE_TAB_TYPE_SALES_MANAGER = 1;
    public static final int TRACTOR_SALE_TAB_TYPE_SALES_MAN = 2;
    public static final int TRACTOR_SALE_TAB_TYPE_MODEL = 3;
    public static final int TRACTOR_SALE_TAB_TYPE_SUB_DIV = 4;
    /**
     * Period filter codes: 0 today, 1 current month, 2 custom range.
     */
    public static final int PERIODIC_FILTER_TODAY = 0;
    public static final int PERIODIC_FILTER_CURRENT_MONTH = 1;
    public static final int PERIODIC_FILTER_RANGE = 2;
    /**
     * FILTER_DATE_RANGE is 0, FILTER_ROLE is 1, and FILTER_BOTH is 2.
     */
    public static final int FILTER_ROLE = 1;
    public static final int FILTER_DATE_RANGE = 0;
    public static final int FILTER_BOTH = 2;
    /**
     * DEALERSHIP_TYPE_ALL is 0; the specific dealership types are 1 to 3.
     */
    public static final int DEALERSHIP_TYPE_ALL = 0;
    public static final int DEALERSHIP_TYPE_MAIN = 1;
    public static final int DEALERSHIP_TYPE_SUBSIDY = 2;
    public static final int DEALERSHIP_TYPE_GRAM_PANCHAYAT = 3;
    public static final int MKT_RCVRY_DATA_TYPE_WHOLE = 0;
    public static final int MKT_RCVRY_DATA_TYPE_SALES_MAN = 1;
    public static final int MKT_RCVRY_DATA_TYPE_BRANCH = 2;
    public static final int MKT_RCVRY_DATA_TYPE_DEALER = 3;
    /**
     * Both values are lowercase strings, unlike the uppercase NA.
     */
    public static String CLAIM = "claim";
    public static String PART = "part";

}
