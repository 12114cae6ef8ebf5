/*
 * Shows XMOIL retail actuals and targets for the people or dealers below the signed-in employee,
 * with one tab per role level. On creation, when the device is online, it posts the sales or
 * service date range and material code to INTERMEDIATE_URL, and insertionLoader stores each
 * dealer's actual and target in TblIntermediateDetails through saveData; when offline it skips
 * straight to the rows already stored. setTabs then turns the stored user role into
 * selectedRoleType and adds the tabs for that role. Each tab selection runs loadListData, whose
 * fetch method fills the shared dataList on a worker thread; setRecyclerViewAdapter then sorts
 * that list and shows it on the main thread. Search text filters the adapter, and tapping a row
 * opens XmOilPagerFragment for that row's ID.
 */
package com.beltatix.cdms.fragments;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.SalesItemAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.customViews.CustomEditText;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.CDMSAppDb;
import com.beltatix.cdms.database.TblDealers;
import com.beltatix.cdms.database.TblEmployees;
import com.beltatix.cdms.database.TblIntermediateDetails;
import com.beltatix.cdms.interfaces.DrawableClickListener;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.FilterTypeModel;
import com.beltatix.cdms.models.SalesItemModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own search TextWatcher, as the click listener for the search box drawable and as
 * the web-service callback, so text changes, clear taps and the network result all arrive at this
 * instance and share its fields.
 */
public class XMOilRetailIntermediateScreen extends BaseFragment
        implements TextWatcher, DrawableClickListener, WebServiceCallback {
    /**
     * Tag for the actual and target totals that each fetch method logs at its end.
     */
    private static final String TAG = "XMOilRetailIntermediate";
    /**
     * Root view cached by initUI. Once it is set, later initUI calls return it without running
     * initViews again, so the network request and the tab setup happen once per fragment instance.
     */
    private View view;
    /**
     * Request code given to serviceCalls in getDetails and matched in onServiceResponse. It is the
     * only code this screen handles. Because it is final with a constant initializer it counts as
     * a compile-time constant, which the switch case label needs.
     */
    final int INTERMEDIATE_DETAILS_CALLBACK = 0;
    /**
     * Rows for the current tab. Each fetch method replaces it with a new list on the loadListData
     * worker thread, and onPostExecute reads it on the main thread once that fetch has returned.
     */
    private List<SalesItemModel> dataList;
    /**
     * Replaced on every tab load. It stays null until the first load finishes, which is why search
     * checks it first.
     */
    private SalesItemAdapter adapter;
    /**
     * Looked up in setTabs rather than in initViews, so it is null until setTabs runs, either
     * offline from getDetails or after a successful save.
     */
    private TabLayout tlXmoilSalesDeliveries;
    private Utilities utils;
    /**
     * Record count label. setRecyclerViewAdapter sets it from the full list size, and updateCount
     * sets it from a given number.
     */
    private TextView txtXmoilSalesDeliveriesCount;
    private CustomEditText edtSearch;
    private RecyclerView rvXmoilSalesDeliveries;
    /**
     * Value from 0 to 8, set from the stored user role in setTabs: 0 for KEY_ROLE_VP or
     * KEY_ROLE_CEO, 1 for KEY_ROLE_ZH or KEY_ROLE_RH, then 2 SH, 3 AM, 4 TM, 5 ZSM, 6 SCCM, 7 CCM,
     * and 8 for KEY_ROLE_CHANNEL_MANAGER. It chooses both the tab names in setTabItems and the
     * branch taken in onTabSelected.
     */
    private int selectedRoleType = 0;
    /**
     * True for the sales dashboard and false for services. It picks the tab arrays, the request
     * dates and the request Type. It also gives the IS_SALES_DASHBOARD value, 1 or 0, that every
     * sum query reads and every saved row gets.
     */
    private boolean isSales = true;
    /**
     * Role key of the tab selected last. onRowClick passes it on so the next screen knows what
     * kind of ID it receives.
     */
    private String selectedTabRole = "";
    private boolean isFirstTime = true;
    /**
     * Stored user role, read in setTabs before any fetch can run. When a fetch method gets type 1,
     * it compares this value with KEY_ROLE_CHANNEL_MANAGER to choose the ID_CM column over ZH_ID
     * and RH_ID.
     */
    private String role = "";
    /**
     * Message from a response whose Status is false. insertionLoader shows it when saveData
     * returns false; otherwise it keeps its last value.
     */
    String errorMsg = "";
    /**
     * Either empty or " AND " followed by the text from getDealershipFilter. The fetch methods
     * append it unchanged to the end of their where clauses.
     */
    String dealershipFilter = "";
    private FilterTypeModel selectedFilter;

    public XMOilRetailIntermediateScreen() {
        // Required empty public constructor
    }

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Inflates and sets up the layout only on the first call. Any later call hands back the
        // same view, so tabs, list and search listeners are not set up twice.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_xmoil_sales_deliveries, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    /**
     * Reads the preferences the queries depend on, wires up the list and the search box, and then
     * calls getDetails to start loading. getDetails comes last because, when offline, it calls
     * setTabs at once, and the first tab load then needs isSales, dealershipFilter and the views
     * to be ready.
     */
    private void initViews() {
        utils = Utilities.getInstance(getActivity());
        selectedFilter = (FilterTypeModel) utils.getPreferenceObject(getContext(),
                Preferences.SELECTED_FILTER.name(), null);
        // The " AND " prefix lets the value follow any where clause. A filter text F turns "VP_ID
        // = ?" into "VP_ID = ? AND F", and an empty filter leaves the clause as it is.
        dealershipFilter = TextUtils.isEmpty(utils.getDealershipFilter(getActivity()))
                ? "" : " AND " + utils.getDealershipFilter(getActivity());
        // Read here so that getJsonRequest, which getDetails calls right after, and onResume both
        // see the current dashboard mode.
        isSales = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        rvXmoilSalesDeliveries = view.findViewById(R.id.rvXmoilSalesDeliveries);
        LinearLayoutManager llManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvXmoilSalesDeliveries.setLayoutManager(llManager);
        rvXmoilSalesDeliveries.setItemAnimator(new DefaultItemAnimator());
        // Spacing value 20 for VerticalSpaceItemDecoration, added once because initViews runs once
        // per view.
        rvXmoilSalesDeliveries.addItemDecoration(new VerticalSpaceItemDecoration(20));
        txtXmoilSalesDeliveriesCount = view.findViewById(R.id.txtXmoilSalesDeliveriesCount);
        edtSearch = view.findViewById(R.id.edtSearch);
        // Tapping the right drawable clears the search box through onEditTextDrawableClick. Every
        // text change filters the list through onTextChanged and search.
        edtSearch.setDrawableClickListener(this);
        edtSearch.addTextChangedListener(this);
        // Starts the chain: either a network request whose saved result leads to setTabs, or
        // setTabs straight away when there is no connection.
        getDetails();
    }

    /**
     * Adds one tab per string in the array chosen by selectedRoleType and isSales, in array order.
     * That order has to match the position switch in onTabSelected. For role type 0 on sales,
     * positions 0 to 4 load the ZH, SH, AM, TM and dealer lists, so reordering the array would
     * load the wrong list under a tab's label.
     */
    private void setTabItems() {
        // Starts as an empty array, so a selectedRoleType outside 0 to 8 adds no tabs and no load
        // ever starts.
        String[] arrRole = new String[0];
        switch (selectedRoleType) {
            case 0:
                if (isSales)
                    arrRole = getResources().getStringArray(R.array.arrRolesUnderVPSales);
                else
                    arrRole = getResources().getStringArray(R.array.arrRolesUnderVPServices);
                break;
            case 1:
                if (isSales)
                    arrRole = getResources().getStringArray(R.array.arrRolesUnderZHSales);
                else
                    arrRole = getResources().getStringArray(R.array.arrRolesUnderZHServices);
                break;
            case 2:
                if (isSales)
                    arrRole = getResources().getStringArray(R.array.arrRolesUnderSHSales);
                else
                    arrRole = getResources().getStringArray(R.array.arrRolesUnderSHServices);
                break;
            // Role types 3 to 7 use the same array on both dashboards. Their onTabSelected
            // branches also ignore isSales.
            case 3:
                arrRole = getResources().getStringArray(R.array.arrRolesUnderAM);
                break;
            case 4:
                arrRole = getResources().getStringArray(R.array.arrRolesUnderTM);
                break;
            case 5:
                arrRole = getResources().getStringArray(R.array.arrRolesUnderZSM);
                break;
            case 6:
                arrRole = getResources().getStringArray(R.array.arrRolesUnderSCM);
                break;
            case 7:
                arrRole = getResources().getStringArray(R.array.arrRolesUnderCCM);
                break;
            // Type 8 uses the same arrays as type 1, and its onTabSelected branch makes the same
            // fetch calls as type 1.
            case 8:
                if (isSales)
                    arrRole = getResources().getStringArray(R.array.arrRolesUnderZHSales);
                else
                    arrRole = getResources().getStringArray(R.array.arrRolesUnderZHServices);
                break;
        }
        // setTabs attaches the selection listener before this loop runs. TabLayout selects the
        // first tab added to an empty layout, which fires onTabSelected and starts the first list
        // load without any tap.
        for (String roleName : arrRole)
            tlXmoilSalesDeliveries.addTab(tlXmoilSalesDeliveries.newTab().setText(roleName));
    }

    /**
     * Called on the main thread from loadListData.onPostExecute, after a fetch method has replaced
     * dataList. It sorts the rows by actual, highest first, shows the record count and installs a
     * new adapter over the sorted list, which drops any filter the old adapter held.
     */
    private void setRecyclerViewAdapter() {
        Collections.sort(this.dataList, new Comparator<SalesItemModel>() {
            @Override
            public int compare(SalesItemModel salesItemModel, SalesItemModel t1) {
                // Comparing the second row's actual with the first row's reverses the natural
                // order, so actuals "5", "12" and "8" end up as 12, 8, 5. Each actual is parsed
                // with Double.valueOf, so it must be a numeric string.
                Double actual1 = Double.valueOf(t1.getActual());
                Double actual2 = Double.valueOf(salesItemModel.getActual());
                return actual1.compareTo(actual2);
            }
        });
        // The count reflects the full, unfiltered list. Filtering changes the label only through
        // updateCount.
        txtXmoilSalesDeliveriesCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));
        adapter = new SalesItemAdapter(this.dataList, 1);
        rvXmoilSalesDeliveries.setAdapter(adapter);
    }

    /**
     * Runs only for role type 0, tab 0. It lists employees with KEY_ROLE_ZH or KEY_ROLE_RH whose
     * VP_ID is the signed-in employee, sorted by name ignoring case, and sums the retail actual
     * and target of each one's dealers. Every fetch method except the dealer one follows these
     * three steps: find employees, find their dealers, then run one sum query over those dealers.
     */
    private void fetchZHListFromDB() {
        // Signed-in employee ID. Each query in the fetch methods matches it against one of the
        // hierarchy columns.
        String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        // Both role keys are bound arguments, so the IN list matches either role exactly.
        // Case-insensitive ordering keeps names such as "adam" and "Bob" in alphabetical order.
        Cursor _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                "VP_ID = ? And Role IN (?, ?)",
                new String[]{empId, getString(R.string.KEY_ROLE_ZH), getString(R.string.KEY_ROLE_RH)},
                "Name COLLATE NOCASE");

        // A new list on every call, so rows from the previous tab are replaced, not merged.
        this.dataList = new ArrayList<SalesItemModel>();
        // Running totals over all rows. They are used only in the log line at the end of the
        // method.
        double totalActual = 0;
        double totalTarget = 0;
        // A null or empty employee cursor leaves dataList empty, and the screen then shows zero
        // records.
        if (null != _Cursor && _Cursor.getCount() > 0) {
            // moveToNext starts before the first row, so pass i reads row i and the loop stops
            // after the last one.
            for (int i = 0; i < _Cursor.getCount(); i++) {
                _Cursor.moveToNext();
                String EmployeeID = _Cursor.getString(_Cursor.getColumnIndex("EmployeeID"));
                String Name = _Cursor.getString(_Cursor.getColumnIndex("Name"));
                SalesItemModel salesItemModel = new SalesItemModel();
                salesItemModel.setId(EmployeeID);
                salesItemModel.setLocation("");
                salesItemModel.setName(Name);

                // A dealer belongs to this employee when it shares the signed-in VP_ID and names
                // the employee in ZH_ID or RH_ID. The dealership filter text comes after these
                // bound conditions.
                String strCond = "VP_ID = ? And (ZH_ID = ? OR RH_ID = ?)" + dealershipFilter;
                Cursor dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                        strCond, new String[]{empId, EmployeeID, EmployeeID}, null);
                // Collects the dealer IDs as a quoted, comma-separated list. Dealers D1, D2 and D3
                // give 'D1','D2','D3', and no dealers give an empty string.
                String dealerID = "";
                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int j = 0; j < dealerCursor.getCount(); j++) {
                        dealerCursor.moveToNext();
                        // dealer ids are inlined as SQL literals, so quotes are escaped
                        String id = String.valueOf(dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")))
                                .replace("'", "''");
                        // Only the first ID has no leading comma, so the list never starts or ends
                        // with one.
                        if (j == 0)
                            dealerID += "'" + id + "'";
                        else
                            dealerID += "," + "'" + id + "'";
                    }
                }
                // The dealer cursor is closed as soon as its IDs have been copied into the string,
                // before the sum query opens another cursor.
                if (dealerCursor != null && !dealerCursor.isClosed())
                    dealerCursor.close();

                // The dealer IDs are placed in the SQL text, while the dashboard flag is a bound
                // argument. With dealers D1 and D2 on sales, the clause reads DEALER_ID IN (
                // 'D1','D2' ) with the argument "1".
                String condition = "DEALER_ID IN ( " + dealerID + " ) And IS_SALES_DASHBOARD = ? ";

                // The projection asks for two SUM columns over all matching rows. A plain
                // aggregate without grouping returns a single row, so one moveToFirst reads both
                // totals for this employee.
                Cursor cursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI,
                        new String[]{"SUM(XMOIL_RETAIL_ACTUAL)", "SUM(XMOIL_RETAIL_TARGET)"},
                        condition, new String[]{isSales ? "1" : "0"}, null);

                // If no row comes back, actual and target are left unset and the employee is still
                // added below.
                if (cursor != null && cursor.moveToFirst()) {
                    // Values are formatted for display and stored as strings on the model. The
                    // sort in setRecyclerViewAdapter parses them back into numbers.
                    salesItemModel.setActual(utils.decimalToStringConversion(cursor.getDouble(0)));
                    salesItemModel.setTarget(utils.decimalToStringConversion(cursor.getDouble(1)));
                    // The raw doubles, not the formatted strings, are added to the logged totals.
                    totalActual = totalActual + cursor.getDouble(0);
                    totalTarget = totalTarget + cursor.getDouble(1);
                    cursor.close();
                }

                // Each employee returned by the first query gets a row, including one that has no
                // dealers.
                this.dataList.add(salesItemModel);
            }
            // Closed only inside the non-empty branch, after every row has been read.
            _Cursor.close();
        }
        // Logs the sum of all rows, for example "Actual: 30 Target: 45" for two employees at 10/20
        // and 20/25, each formatted by decimalToStringConversion.
        utils.showLogs(TAG, "Actual: " + utils.decimalToStringConversion(totalActual)
                + " Target: " + utils.decimalToStringConversion(totalTarget));
    }

    /**
     * Lists KEY_ROLE_ZSM employees under the signed-in employee and sums each one's dealers. type
     * says which column holds the signed-in ID: 0 uses VP_ID, and 1 uses ID_CM for a
     * KEY_ROLE_CHANNEL_MANAGER user and ZH_ID or RH_ID for anyone else. Reached from role type 0
     * on services with type 0, and from role types 1 and 8 on services with type 1.
     */
    private void fetchZSMListFromDB(int type) {
        String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        // Stays null for a type other than 0 or 1, which leaves dataList empty.
        Cursor _Cursor = null;
        switch (type) {
            case 0:
                _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                        "VP_ID = ? And Role = ?",
                        new String[]{empId, getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                // Type 1 serves both role type 1 and role type 8, so the stored role decides which
                // column to match.
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                            "ID_CM = ?  And Role = ?",
                            new String[]{empId, getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
                } else {
                    // empId is bound twice, once per placeholder, so the ZSM matches whether the
                    // user is its ZH_ID or its RH_ID.
                    _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                            "(ZH_ID = ? OR RH_ID = ?) And Role = ?",
                            new String[]{empId, empId, getString(R.string.KEY_ROLE_ZSM)},
                            "Name COLLATE NOCASE");
                }
                break;
        }

        // The row-building loop below is the same as in fetchZHListFromDB. Only the dealer query
        // changes with type.
        this.dataList = new ArrayList<SalesItemModel>();
        double totalActual = 0;
        double totalTarget = 0;
        if (null != _Cursor && _Cursor.getCount() > 0) {
            for (int i = 0; i < _Cursor.getCount(); i++) {
                _Cursor.moveToNext();
                String EmployeeID = _Cursor.getString(_Cursor.getColumnIndex("EmployeeID"));
                String Name = _Cursor.getString(_Cursor.getColumnIndex("Name"));
                SalesItemModel salesItemModel = new SalesItemModel();
                salesItemModel.setId(EmployeeID);
                salesItemModel.setLocation("");
                salesItemModel.setName(Name);

                Cursor dealersCursor = null;
                switch (type) {
                    case 0:
                        // strCond is declared in case 0 but also assigned in case 1. This compiles
                        // because all cases share one block scope, so moving or deleting case 0
                        // would break case 1.
                        String strCond = "VP_ID = ? And ZSM_ID = ? " + dealershipFilter;
                        dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                strCond, new String[]{empId, EmployeeID}, null);
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            // The ZSM's dealers must also carry the channel manager's ID in ID_CM,
                            // so dealers outside the user's channel are left out.
                            strCond = "ID_CM = ? And ZSM_ID = ? " + dealershipFilter;
                            dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                    strCond, new String[]{empId, EmployeeID}, null);
                        } else {
                            // The three placeholders take empId twice and then the ZSM's ID, in
                            // that order.
                            strCond = "(ZH_ID = ? OR RH_ID = ?) And ZSM_ID = ? " + dealershipFilter;
                            dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                    strCond, new String[]{empId, empId, EmployeeID}, null);
                        }
                        break;
                }
                String dealerID = "";
                // The list is built as in fetchZHListFromDB. A dealer ID O'K is written as 'O''K'
                // inside the list.
                if (dealersCursor != null && dealersCursor.getCount() > 0) {
                    for (int j = 0; j < dealersCursor.getCount(); j++) {
                        dealersCursor.moveToNext();
                        String id = String.valueOf(dealersCursor.getString(dealersCursor.getColumnIndex("DealerId")))
                                .replace("'", "''");
                        if (j == 0)
                            dealerID += "'" + id + "'";
                        else
                            dealerID += "," + "'" + id + "'";
                    }
                }
                // The dealer cursor is closed before the sum query, whatever its row count was.
                if (dealersCursor != null && !dealersCursor.isClosed())
                    dealersCursor.close();

                // With no dealers the clause becomes DEALER_ID IN (  ). That matches no rows, so
                // the sums cover nothing for this ZSM.
                String condition = "DEALER_ID IN ( " + dealerID + " ) And IS_SALES_DASHBOARD = ? ";

                Cursor cursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI,
                        new String[]{"SUM(XMOIL_RETAIL_ACTUAL)", "SUM(XMOIL_RETAIL_TARGET)"},
                        condition, new String[]{isSales ? "1" : "0"}, null);

                // Sums for this ZSM, read from the single aggregate row. Their raw doubles also go
                // into the logged totals.
                if (cursor != null && cursor.moveToFirst()) {
                    salesItemModel.setActual(utils.decimalToStringConversion(cursor.getDouble(0)));
                    salesItemModel.setTarget(utils.decimalToStringConversion(cursor.getDouble(1)));
                    totalActual = totalActual + cursor.getDouble(0);
                    totalTarget = totalTarget + cursor.getDouble(1);
                    cursor.close();
                }

                // Every ZSM from the employee query is listed, including one without dealers.
                this.dataList.add(salesItemModel);
            }
            _Cursor.close();
        }
        utils.showLogs(TAG, "Actual: " + utils.decimalToStringConversion(totalActual)
                + " Target: " + utils.decimalToStringConversion(totalTarget));
    }

    /**
     * Lists KEY_ROLE_SH employees under the signed-in employee and sums their dealers, matched on
     * SH_ID. Type 0 matches VP_ID; type 1 matches ID_CM for a KEY_ROLE_CHANNEL_MANAGER user and
     * ZH_ID or RH_ID otherwise. Reached from role type 0 on sales with type 0, and from role types
     * 1 and 8 on sales with type 1.
     */
    private void fetchSHListFromDB(int type) {
        String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        // Stays null for any type other than 0 or 1, which gives an empty list.
        Cursor _Cursor = null;
        switch (type) {
            case 0:
                _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                        "VP_ID = ? And Role = ?",
                        new String[]{empId, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                break;
            case 1:
                // The role check repeats in the dealer query below, so employees and dealers
                // always use the same column.
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                            "ID_CM = ?  And Role = ?",
                            new String[]{empId, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                } else {
                    _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                            "(ZH_ID = ? OR RH_ID = ?) And Role = ?",
                            new String[]{empId, empId, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                }
                break;
        }
        // A new list, so the SH rows replace whatever the previous tab showed.
        this.dataList = new ArrayList<SalesItemModel>();
        double totalActual = 0;
        double totalTarget = 0;
        if (null != _Cursor && _Cursor.getCount() > 0) {
            for (int i = 0; i < _Cursor.getCount(); i++) {
                _Cursor.moveToNext();
                String EmployeeID = _Cursor.getString(_Cursor.getColumnIndex("EmployeeID"));
                String Name = _Cursor.getString(_Cursor.getColumnIndex("Name"));
                SalesItemModel salesItemModel = new SalesItemModel();
                salesItemModel.setId(EmployeeID);
                salesItemModel.setLocation("");
                salesItemModel.setName(Name);

                Cursor dealersCursor = null;
                // strCond starts empty so it is assigned on every path through the switch,
                // including a type that matches no case.
                String strCond = "";
                switch (type) {
                    case 0:
                        // For an SH with ID S1 under the signed-in VP V1, the arguments are V1 and
                        // S1, and dealershipFilter follows.
                        strCond = "VP_ID = ? And SH_ID = ? " + dealershipFilter;
                        dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                strCond, new String[]{empId, EmployeeID}, null);
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            strCond = "ID_CM = ? And SH_ID = ? " + dealershipFilter;
                            dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                    strCond, new String[]{empId, EmployeeID}, null);
                        } else {
                            // empId is bound for both ZH_ID and RH_ID, then the SH's own ID for
                            // SH_ID.
                            strCond = "(ZH_ID = ? OR RH_ID = ?) And SH_ID = ? " + dealershipFilter;
                            dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                    strCond, new String[]{empId, empId, EmployeeID}, null);
                        }
                        break;
                }
                String dealerID = "";
                // Each dealer ID of this SH is quoted and joined with commas, giving an empty
                // string when there are none.
                if (dealersCursor != null && dealersCursor.getCount() > 0) {
                    for (int j = 0; j < dealersCursor.getCount(); j++) {
                        dealersCursor.moveToNext();
                        String id = String.valueOf(dealersCursor.getString(dealersCursor.getColumnIndex("DealerId")))
                                .replace("'", "''");
                        if (j == 0)
                            dealerID += "'" + id + "'";
                        else
                            dealerID += "," + "'" + id + "'";
                    }
                }
                if (dealersCursor != null && !dealersCursor.isClosed())
                    dealersCursor.close();

                // The dealer IDs are inlined into the SQL text, and IS_SALES_DASHBOARD is bound to
                // "1" or "0" from isSales.
                String condition = "DEALER_ID IN ( " + dealerID + " ) And IS_SALES_DASHBOARD = ? ";

                // Adds up the saved actual and target of every dealer in the list, giving one row
                // per SH.
                Cursor cursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI,
                        new String[]{"SUM(XMOIL_RETAIL_ACTUAL)", "SUM(XMOIL_RETAIL_TARGET)"},
                        condition, new String[]{isSales ? "1" : "0"}, null);

                // Fills this SH's actual and target and adds the raw values to the logged totals.
                if (cursor != null && cursor.moveToFirst()) {
                    salesItemModel.setActual(utils.decimalToStringConversion(cursor.getDouble(0)));
                    salesItemModel.setTarget(utils.decimalToStringConversion(cursor.getDouble(1)));
                    totalActual = totalActual + cursor.getDouble(0);
                    totalTarget = totalTarget + cursor.getDouble(1);
                    cursor.close();
                }

                // The SH row is added even when the sum query returned no row.
                this.dataList.add(salesItemModel);
            }
            _Cursor.close();
        }
        // Logs the totals over every SH row.
        utils.showLogs(TAG, "Actual: " + utils.decimalToStringConversion(totalActual)
                + " Target: " + utils.decimalToStringConversion(totalTarget));
    }

    /**
     * Lists KEY_ROLE_SCCM employees and sums their dealers, matched on SCCM_ID. The signed-in ID
     * is matched on VP_ID for type 0, on ID_CM or ZH_ID/RH_ID for type 1, on SH_ID for type 2 and
     * on ZSM_ID for type 3. Reached from services role types 0, 1, 8 and 2, and from role type 5
     * with type 3.
     */
    private void fetchSCCMListFromDB(int type) {
        String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor _Cursor = null;
        switch (type) {
            case 0:
                _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                        "VP_ID = ? And Role = ?",
                        new String[]{empId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                            "ID_CM = ?  And Role = ?",
                            new String[]{empId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                } else {
                    _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                            "(ZH_ID = ? OR RH_ID = ?) And Role = ?",
                            new String[]{empId, empId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                }
                break;
            // Type 2 comes from an SH user on the services dashboard, whose SCCM employees carry
            // that user in SH_ID.
            case 2:
                _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                        "SH_ID = ? And Role = ?",
                        new String[]{empId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                break;
            // Type 3 comes from a ZSM user, whose SCCM employees carry that user in ZSM_ID.
            case 3:
                _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                        "ZSM_ID = ? And Role = ?",
                        new String[]{empId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                break;
        }
        // Rows are built as in the other employee lists: one row per SCCM, with its dealers
        // summed.
        this.dataList = new ArrayList<SalesItemModel>();
        double totalActual = 0;
        double totalTarget = 0;
        if (null != _Cursor && _Cursor.getCount() > 0) {
            for (int i = 0; i < _Cursor.getCount(); i++) {
                _Cursor.moveToNext();
                String EmployeeID = _Cursor.getString(_Cursor.getColumnIndex("EmployeeID"));
                String Name = _Cursor.getString(_Cursor.getColumnIndex("Name"));
                SalesItemModel salesItemModel = new SalesItemModel();
                salesItemModel.setId(EmployeeID);
                salesItemModel.setLocation("");
                salesItemModel.setName(Name);

                Cursor dealersCursor = null;
                // Starts empty so every switch path leaves it defined.
                String strCond = "";
                switch (type) {
                    case 0:
                        // No space before the appended filter is needed, because dealershipFilter
                        // starts with " AND ".
                        strCond = "VP_ID = ? And SCCM_ID = ?" + dealershipFilter;
                        dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                strCond, new String[]{empId, EmployeeID}, null);
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            strCond = "ID_CM = ?  And SCCM_ID = ?" + dealershipFilter;
                            // Sorting the dealer query by name changes only the order of the IDs
                            // in the list, not the sums.
                            dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                    strCond, new String[]{empId, EmployeeID}, "Name COLLATE NOCASE");
                        } else {
                            strCond = "(ZH_ID = ? OR RH_ID = ?) And SCCM_ID = ?" + dealershipFilter;
                            dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                    strCond, new String[]{empId, empId, EmployeeID}, "Name COLLATE NOCASE");
                        }
                        break;
                    case 2:
                        // For type 2 the dealer must name the signed-in SH and this SCCM.
                        strCond = "SH_ID = ? And SCCM_ID = ?" + dealershipFilter;
                        dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                strCond, new String[]{empId, EmployeeID}, "Name COLLATE NOCASE");
                        break;
                    case 3:
                        // For type 3 the dealer must name the signed-in ZSM and this SCCM.
                        strCond = "ZSM_ID = ? And SCCM_ID = ?" + dealershipFilter;
                        dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                strCond, new String[]{empId, EmployeeID}, "Name COLLATE NOCASE");
                        break;
                }
                String dealerID = "";
                // The quoted IDs collected here become the IN list of the sum query below.
                if (dealersCursor != null && dealersCursor.getCount() > 0) {
                    for (int j = 0; j < dealersCursor.getCount(); j++) {
                        dealersCursor.moveToNext();
                        String id = String.valueOf(dealersCursor.getString(dealersCursor.getColumnIndex("DealerId")))
                                .replace("'", "''");
                        if (j == 0)
                            dealerID += "'" + id + "'";
                        else
                            dealerID += "," + "'" + id + "'";
                    }
                }
                // Closed whether or not any dealers were found.
                if (dealersCursor != null && !dealersCursor.isClosed())
                    dealersCursor.close();

                // One condition for all four types. Only the list of dealer IDs differs.
                String condition = "DEALER_ID IN ( " + dealerID + " ) And IS_SALES_DASHBOARD = ? ";

                Cursor cursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI,
                        new String[]{"SUM(XMOIL_RETAIL_ACTUAL)", "SUM(XMOIL_RETAIL_TARGET)"},
                        condition, new String[]{isSales ? "1" : "0"}, null);

                // Actual and target for this SCCM come from the one aggregate row.
                if (cursor != null && cursor.moveToFirst()) {
                    salesItemModel.setActual(utils.decimalToStringConversion(cursor.getDouble(0)));
                    salesItemModel.setTarget(utils.decimalToStringConversion(cursor.getDouble(1)));
                    totalActual = totalActual + cursor.getDouble(0);
                    totalTarget = totalTarget + cursor.getDouble(1);
                    cursor.close();
                }

                // One row per SCCM, whatever its dealers added up to.
                this.dataList.add(salesItemModel);
            }
            _Cursor.close();
        }
        // The logged totals cover every SCCM on this tab.
        utils.showLogs(TAG, "Actual: " + utils.decimalToStringConversion(totalActual)
                + " Target: " + utils.decimalToStringConversion(totalTarget));
    }

    /**
     * Lists KEY_ROLE_AM employees and sums their dealers, matched on AM_ID. The signed-in ID is
     * matched on VP_ID for type 0, on ID_CM or ZH_ID/RH_ID for type 1 and on SH_ID for type 2.
     * Reached from sales role type 0 at tab 2, role types 1 and 8 at tab 1, and role type 2 at tab
     * 0.
     */
    private void fetchAMListFromDB(int type) {
        String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        // Stays null for a type outside 0 to 2, which gives an empty list.
        Cursor _Cursor = null;
        switch (type) {
            case 0:
                _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                        "VP_ID = ? And Role = ?",
                        new String[]{empId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                            "ID_CM = ? And Role = ?",
                            new String[]{empId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                } else {
                    _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                            "(ZH_ID = ? OR RH_ID = ?) And Role = ?",
                            new String[]{empId, empId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                }
                break;
            // Type 2 comes from an SH user, whose AM employees carry that user in SH_ID.
            case 2:
                _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                        "SH_ID = ? And Role = ?",
                        new String[]{empId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                break;
        }

        // A fresh list of AM rows. The loop below handles each AM as the other fetch methods
        // handle theirs.
        this.dataList = new ArrayList<SalesItemModel>();
        double totalActual = 0;
        double totalTarget = 0;
        if (null != _Cursor && _Cursor.getCount() > 0) {
            for (int i = 0; i < _Cursor.getCount(); i++) {
                _Cursor.moveToNext();
                String EmployeeID = _Cursor.getString(_Cursor.getColumnIndex("EmployeeID"));
                String Name = _Cursor.getString(_Cursor.getColumnIndex("Name"));
                SalesItemModel salesItemModel = new SalesItemModel();
                salesItemModel.setId(EmployeeID);
                salesItemModel.setLocation("");
                salesItemModel.setName(Name);

                Cursor dealersCursor = null;
                // Starts empty so it is defined on every path through the switch.
                String strCond = "";
                switch (type) {
                    case 0:
                        // Type 0 dealer query: the dealer's VP_ID is the signed-in user and its
                        // AM_ID is this AM.
                        strCond = "VP_ID = ? And AM_ID = ?" + dealershipFilter;
                        dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                strCond, new String[]{empId, EmployeeID}, "Name COLLATE NOCASE");
                        break;

                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            strCond = "ID_CM = ? And AM_ID = ?" + dealershipFilter;
                            dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                    strCond, new String[]{empId, EmployeeID}, "Name COLLATE NOCASE");
                        } else {
                            // empId fills both ZH_ID and RH_ID, and the AM's ID fills AM_ID.
                            strCond = "(ZH_ID = ? OR RH_ID = ?) And AM_ID = ?" + dealershipFilter;
                            dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                    strCond, new String[]{empId, empId, EmployeeID}, "Name COLLATE NOCASE");
                        }
                        break;

                    case 2:
                        // For type 2 the dealer must name the signed-in SH and this AM.
                        strCond = "SH_ID = ? And AM_ID = ?" + dealershipFilter;
                        dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                strCond, new String[]{empId, EmployeeID}, "Name COLLATE NOCASE");
                        break;
                }
                // IDs are joined into 'A','B' form for the IN clause, and left empty when the AM
                // has no dealers.
                String dealerID = "";
                if (dealersCursor != null && dealersCursor.getCount() > 0) {
                    for (int j = 0; j < dealersCursor.getCount(); j++) {
                        dealersCursor.moveToNext();
                        String id = String.valueOf(dealersCursor.getString(dealersCursor.getColumnIndex("DealerId")))
                                .replace("'", "''");
                        if (j == 0)
                            dealerID += "'" + id + "'";
                        else
                            dealerID += "," + "'" + id + "'";
                    }
                }
                // The dealer cursor is released before the sum query.
                if (dealersCursor != null && !dealersCursor.isClosed())
                    dealersCursor.close();

                // Inlined dealer IDs with a bound dashboard flag, as in the other employee lists.
                String condition = "DEALER_ID IN ( " + dealerID + " ) And IS_SALES_DASHBOARD = ? ";

                Cursor cursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI,
                        new String[]{"SUM(XMOIL_RETAIL_ACTUAL)", "SUM(XMOIL_RETAIL_TARGET)"},
                        condition, new String[]{isSales ? "1" : "0"}, null);

                // Stores this AM's totals and adds them to the logged sums.
                if (cursor != null && cursor.moveToFirst()) {
                    salesItemModel.setActual(utils.decimalToStringConversion(cursor.getDouble(0)));
                    salesItemModel.setTarget(utils.decimalToStringConversion(cursor.getDouble(1)));
                    totalActual = totalActual + cursor.getDouble(0);
                    totalTarget = totalTarget + cursor.getDouble(1);
                    cursor.close();
                }

                // Each AM from the employee query gets exactly one row.
                this.dataList.add(salesItemModel);
            }
            _Cursor.close();
        }
        utils.showLogs(TAG, "Actual: " + utils.decimalToStringConversion(totalActual)
                + " Target: " + utils.decimalToStringConversion(totalTarget));
    }

    /**
     * Lists KEY_ROLE_CCM employees and sums their dealers, matched on CCM_ID. The signed-in ID is
     * matched on VP_ID, on ID_CM or ZH_ID/RH_ID, on SH_ID, on ZSM_ID or on SCCM_ID for types 0 to
     * 4. Reached only from services branches and from role types 5 and 6, which have no sales
     * variant.
     */
    private void fetchCCMListFromDB(int type) {
        String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        // Stays null for a type outside 0 to 4, which gives an empty list.
        Cursor _Cursor = null;
        switch (type) {
            case 0:
                _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                        "VP_ID = ? And Role = ?",
                        new String[]{empId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                            "ID_CM = ?  And Role = ?",
                            new String[]{empId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                } else {
                    _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                            "(ZH_ID = ? OR RH_ID = ?) And Role = ?",
                            new String[]{empId, empId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                }
                break;
            case 2:
                _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                        "SH_ID = ? And Role = ?",
                        new String[]{empId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
            // Type 3 comes from a ZSM user, whose CCM employees name that user in ZSM_ID.
            case 3:
                _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                        "ZSM_ID = ? And Role = ?",
                        new String[]{empId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
            // Type 4 comes from an SCCM user, whose CCM employees name that user in SCCM_ID.
            case 4:
                _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                        "SCCM_ID = ? And Role = ?",
                        new String[]{empId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
        }

        // One row per CCM, built with the same employee, dealer and sum steps as the other lists.
        this.dataList = new ArrayList<SalesItemModel>();
        double totalActual = 0;
        double totalTarget = 0;
        if (null != _Cursor && _Cursor.getCount() > 0) {
            for (int i = 0; i < _Cursor.getCount(); i++) {
                _Cursor.moveToNext();
                String EmployeeID = _Cursor.getString(_Cursor.getColumnIndex("EmployeeID"));
                String Name = _Cursor.getString(_Cursor.getColumnIndex("Name"));
                SalesItemModel salesItemModel = new SalesItemModel();
                salesItemModel.setId(EmployeeID);
                salesItemModel.setLocation("");
                salesItemModel.setName(Name);

                Cursor dealersCursor = null;
                // Starts empty so it is defined even for a type that matches no case.
                String strCond = "";
                switch (type) {
                    case 0:
                        // The dealer must name the signed-in VP and this CCM.
                        strCond = "VP_ID = ? And CCM_ID = ?" + dealershipFilter;
                        dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                strCond, new String[]{empId, EmployeeID}, "Name COLLATE NOCASE");
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            // The dealer must carry the channel manager's ID in ID_CM and this CCM
                            // in CCM_ID.
                            strCond = "ID_CM = ?  And CCM_ID = ?" + dealershipFilter;
                            dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                    strCond, new String[]{empId, EmployeeID}, "Name COLLATE NOCASE");
                        } else {
                            strCond = "(ZH_ID = ? OR RH_ID = ?) And CCM_ID = ?" + dealershipFilter;
                            dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                    strCond, new String[]{empId, empId, EmployeeID}, "Name COLLATE NOCASE");
                        }
                        break;
                    case 2:
                        // The dealer must name the signed-in SH and this CCM.
                        strCond = "SH_ID = ? And CCM_ID = ?" + dealershipFilter;
                        dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                strCond, new String[]{empId, EmployeeID}, "Name COLLATE NOCASE");
                        break;
                    case 3:
                        // The dealer must name the signed-in ZSM and this CCM.
                        strCond = "ZSM_ID = ? And CCM_ID = ?" + dealershipFilter;
                        dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                strCond, new String[]{empId, EmployeeID}, "Name COLLATE NOCASE");
                        break;
                    case 4:
                        // The dealer must name the signed-in SCCM and this CCM.
                        strCond = "SCCM_ID = ? And CCM_ID = ?" + dealershipFilter;
                        dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                strCond, new String[]{empId, EmployeeID}, "Name COLLATE NOCASE");
                        break;
                }
                // Builds the quoted IN list from this CCM's dealers.
                String dealerID = "";
                if (dealersCursor != null && dealersCursor.getCount() > 0) {
                    for (int j = 0; j < dealersCursor.getCount(); j++) {
                        dealersCursor.moveToNext();
                        String id = String.valueOf(dealersCursor.getString(dealersCursor.getColumnIndex("DealerId")))
                                .replace("'", "''");
                        if (j == 0)
                            dealerID += "'" + id + "'";
                        else
                            dealerID += "," + "'" + id + "'";
                    }
                }
                // Closed before the sum query, whether or not it held rows.
                if (dealersCursor != null && !dealersCursor.isClosed())
                    dealersCursor.close();

                // The same condition for every type. The type only affected which dealers went
                // into the list.
                String condition = "DEALER_ID IN ( " + dealerID + " ) And IS_SALES_DASHBOARD = ? ";

                Cursor cursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI,
                        new String[]{"SUM(XMOIL_RETAIL_ACTUAL)", "SUM(XMOIL_RETAIL_TARGET)"},
                        condition, new String[]{isSales ? "1" : "0"}, null);

                // The two sums fill this CCM's row and add to the logged totals.
                if (cursor != null && cursor.moveToFirst()) {
                    salesItemModel.setActual(utils.decimalToStringConversion(cursor.getDouble(0)));
                    salesItemModel.setTarget(utils.decimalToStringConversion(cursor.getDouble(1)));
                    totalActual = totalActual + cursor.getDouble(0);
                    totalTarget = totalTarget + cursor.getDouble(1);
                    cursor.close();
                }

                // Every CCM is listed, including one whose dealer list was empty.
                this.dataList.add(salesItemModel);
            }
            _Cursor.close();
        }
        // Logs the totals over all CCM rows for this tab.
        utils.showLogs(TAG, "Actual: " + utils.decimalToStringConversion(totalActual)
                + " Target: " + utils.decimalToStringConversion(totalTarget));
    }

    /**
     * Lists KEY_ROLE_TM employees and sums their dealers, matched on TM_ID. The signed-in ID is
     * matched on VP_ID, on ID_CM or ZH_ID/RH_ID, on SH_ID or on AM_ID for types 0 to 3. Reached
     * from sales role types 0, 1, 8 and 2, and from role type 3 with type 3.
     */
    private void fetchTMListFromDB(int type) {
        String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor _Cursor = null;
        switch (type) {
            case 0:
                // Here dealershipFilter is appended to the employee query as well as the dealer
                // query, so the same condition text is applied to TblEmployees.
                _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                        "VP_ID = ? And Role = ?" + dealershipFilter,
                        new String[]{empId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                            "ID_CM = ? And Role = ?" + dealershipFilter,
                            new String[]{empId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                } else {
                    _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                            "(ZH_ID = ? OR RH_ID = ?) And Role = ?" + dealershipFilter,
                            new String[]{empId, empId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                }
                break;
            case 2:
                _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                        "SH_ID = ? And Role = ?" + dealershipFilter,
                        new String[]{empId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;
            // Type 3 comes from an AM user, whose TM employees carry that user in AM_ID.
            case 3:
                _Cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                        "AM_ID = ? And Role = ?" + dealershipFilter,
                        new String[]{empId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;
        }

        // A fresh list of TM rows, each summed over its own dealers.
        this.dataList = new ArrayList<SalesItemModel>();
        double totalActual = 0;
        double totalTarget = 0;
        if (null != _Cursor && _Cursor.getCount() > 0) {
            for (int i = 0; i < _Cursor.getCount(); i++) {
                _Cursor.moveToNext();
                String EmployeeID = _Cursor.getString(_Cursor.getColumnIndex("EmployeeID"));
                String Name = _Cursor.getString(_Cursor.getColumnIndex("Name"));
                SalesItemModel salesItemModel = new SalesItemModel();
                salesItemModel.setId(EmployeeID);
                salesItemModel.setLocation("");
                salesItemModel.setName(Name);

                Cursor dealersCursor = null;
                String strCond = "";
                switch (type) {
                    case 0:
                        // Type 0 dealer query: the dealer's VP_ID is the signed-in user and its
                        // TM_ID is this TM.
                        strCond = "VP_ID = ? And TM_ID = ?" + dealershipFilter;
                        dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                strCond, new String[]{empId, EmployeeID}, "Name COLLATE NOCASE");
                        break;

                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            // The dealer must carry the channel manager's ID in ID_CM and this TM
                            // in TM_ID.
                            strCond = "ID_CM = ? And TM_ID = ?" + dealershipFilter;
                            dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                    strCond, new String[]{empId, EmployeeID},
                                    "Name COLLATE NOCASE");
                        } else {
                            // empId fills ZH_ID and RH_ID, then the TM's ID fills TM_ID.
                            strCond = "(ZH_ID = ? OR RH_ID = ?) And TM_ID = ?" + dealershipFilter;
                            dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                    strCond, new String[]{empId, empId, EmployeeID},
                                    "Name COLLATE NOCASE");
                        }
                        break;

                    case 2:
                        // The dealer must name the signed-in SH and this TM.
                        strCond = "SH_ID = ? And TM_ID = ?" + dealershipFilter;
                        dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                strCond, new String[]{empId, EmployeeID}, "Name COLLATE NOCASE");
                        break;

                    case 3:
                        // The dealer must name the signed-in AM and this TM.
                        strCond = "AM_ID = ? And TM_ID = ?" + dealershipFilter;
                        dealersCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                strCond, new String[]{empId, EmployeeID}, "Name COLLATE NOCASE");
                        break;
                }
                // Joins this TM's dealer IDs into a quoted list for the IN clause.
                String dealerID = "";
                if (dealersCursor != null && dealersCursor.getCount() > 0) {
                    for (int j = 0; j < dealersCursor.getCount(); j++) {
                        dealersCursor.moveToNext();
                        String id = String.valueOf(dealersCursor.getString(dealersCursor.getColumnIndex("DealerId")))
                                .replace("'", "''");
                        if (j == 0)
                            dealerID += "'" + id + "'";
                        else
                            dealerID += "," + "'" + id + "'";
                    }
                }
                // The dealer cursor is closed before summing.
                if (dealersCursor != null && !dealersCursor.isClosed())
                    dealersCursor.close();

                // The IN list is built from the dealers found above, and the flag is bound from
                // isSales.
                String condition = "DEALER_ID IN ( " + dealerID + " ) And IS_SALES_DASHBOARD = ? ";

                Cursor cursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI,
                        new String[]{"SUM(XMOIL_RETAIL_ACTUAL)", "SUM(XMOIL_RETAIL_TARGET)"},
                        condition, new String[]{isSales ? "1" : "0"}, null);

                // Stores this TM's actual and target and adds them to the logged totals.
                if (cursor != null && cursor.moveToFirst()) {
                    salesItemModel.setActual(utils.decimalToStringConversion(cursor.getDouble(0)));
                    salesItemModel.setTarget(utils.decimalToStringConversion(cursor.getDouble(1)));
                    totalActual = totalActual + cursor.getDouble(0);
                    totalTarget = totalTarget + cursor.getDouble(1);
                    cursor.close();
                }

                // One row per TM, even when the sum query returned nothing.
                this.dataList.add(salesItemModel);
            }
            _Cursor.close();
        }
        utils.showLogs(TAG, "Actual: " + utils.decimalToStringConversion(totalActual)
                + " Target: " + utils.decimalToStringConversion(totalTarget));
    }

    /**
     * Lists dealers directly, so it needs no employee step: there is one sum query per dealer,
     * with the dealer ID bound as an argument. type picks the column that must equal the signed-in
     * ID: 0 VP_ID, 1 ID_CM or ZH_ID/RH_ID, 2 SH_ID, 3 AM_ID, 4 TM_ID, 5 ZSM_ID, 6 SCCM_ID, 7
     * CCM_ID. Each role type passes its own number, except role type 8, which passes 1.
     */
    private void fetchDealerListFromDB(int type) {
        String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        // Stays null for a type outside 0 to 7, which gives an empty list.
        Cursor _Cursor = null;
        switch (type) {
            case 0:
                _Cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                        "VP_ID = ?" + dealershipFilter, new String[]{empId}, "Name COLLATE NOCASE");
                break;
            case 1:
                // Channel managers see the dealers that carry their ID in ID_CM, and other type 1
                // users see dealers that name them in ZH_ID or RH_ID.
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    _Cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                            "ID_CM = ? " + dealershipFilter, new String[]{empId}, "Name COLLATE NOCASE");
                } else {
                    _Cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                            "(ZH_ID = ? OR RH_ID = ?)" + dealershipFilter,
                            new String[]{empId, empId}, "Name COLLATE NOCASE");
                }
                break;
            case 2:
                _Cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                        "SH_ID = ?" + dealershipFilter, new String[]{empId}, "Name COLLATE NOCASE");
                break;
            case 3:
                _Cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                        "AM_ID = ?" + dealershipFilter, new String[]{empId}, "Name COLLATE NOCASE");
                break;
            case 4:
                _Cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                        "TM_ID = ?" + dealershipFilter, new String[]{empId}, "Name COLLATE NOCASE");
                break;
            case 5:
                _Cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                        "ZSM_ID = ?" + dealershipFilter, new String[]{empId}, "Name COLLATE NOCASE");
                break;
            case 6:
                _Cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                        "SCCM_ID = ?" + dealershipFilter, new String[]{empId}, "Name COLLATE NOCASE");
                break;
            case 7:
                _Cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                        "CCM_ID = ?" + dealershipFilter, new String[]{empId}, "Name COLLATE NOCASE");
                break;
        }

        // Holds one row per dealer. Rows with DealerId "0" are left out, so the count can be lower
        // than the cursor's.
        this.dataList = new ArrayList<SalesItemModel>();
        double totalActual = 0;
        double totalTarget = 0;
        // The loop reads each dealer once, in name order ignoring case.
        if (null != _Cursor && _Cursor.getCount() > 0) {
            for (int i = 0; i < _Cursor.getCount(); i++) {
                _Cursor.moveToNext();
                String DealerId = _Cursor.getString(_Cursor.getColumnIndex("DealerId"));
                // A row whose DealerId is "0", compared ignoring case, is skipped and gets no list
                // entry and no sum query.
                if (DealerId.equalsIgnoreCase("0")) {
                    continue;
                }
                String Name = _Cursor.getString(_Cursor.getColumnIndex("Name"));
                SalesItemModel salesItemModel = new SalesItemModel();
                salesItemModel.setId(DealerId);
                // Only dealer rows carry a location. An empty value, as judged by isEmptyString,
                // is stored as "".
                if (utils.isEmptyString(_Cursor.getString(_Cursor.getColumnIndex("Location"))))
                    salesItemModel.setLocation("");
                else
                    salesItemModel.setLocation(_Cursor.getString(_Cursor.getColumnIndex("Location")));
                salesItemModel.setName(Name);

                // Both the dealer ID and the flag are bound here. For dealer D7 on the services
                // dashboard the arguments are "D7" and "0".
                Cursor cursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI,
                        new String[]{"SUM(XMOIL_RETAIL_ACTUAL)", "SUM(XMOIL_RETAIL_TARGET)"},
                        "DEALER_ID = ? And IS_SALES_DASHBOARD = ? ",
                        new String[]{DealerId, isSales ? "1" : "0"}, null);

                // Reads this dealer's saved sums from the single aggregate row and adds them to
                // the logged totals.
                if (cursor != null && cursor.moveToFirst()) {
                    salesItemModel.setActual(utils.decimalToStringConversion(cursor.getDouble(0)));
                    salesItemModel.setTarget(utils.decimalToStringConversion(cursor.getDouble(1)));
                    totalActual = totalActual + cursor.getDouble(0);
                    totalTarget = totalTarget + cursor.getDouble(1);
                    cursor.close();
                }

                // The row is added after the sums, whether or not the sum query returned a row.
                this.dataList.add(salesItemModel);
            }
            _Cursor.close();
        }
        // Logs the totals over all dealers shown on this tab.
        utils.showLogs(TAG, "Actual: " + utils.decimalToStringConversion(totalActual)
                + " Target: " + utils.decimalToStringConversion(totalTarget));
    }

    /**
     * Every time the screen shows, it sets the header title from isSales, with the back and filter
     * icons, and records a screen view under that title.
     */
    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        String title = isSales ? getResources().getString(R.string.XMOIL_SALES_DELIVERIES)
                : getResources().getString(R.string.XMOIL_SERVICES_DELIVERIES);
        // The header fragment may be absent, in which case only the screen view is recorded.
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(title, true,
                    R.drawable.ic_back, false, R.drawable.ic_filter_icon,
                    false, 0);
        }
        utils.recordScreenViews(getActivity(), title, XMOilRetailIntermediateScreen.class.getSimpleName());
    }

    /**
     * Leaves the screen by popping the top of mainContainer.
     */
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Filters on every change. The other two TextWatcher callbacks do nothing.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        search(s);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Does nothing before the first list load, while adapter is still null. Otherwise it hands the
     * text to the adapter's Filter, which does the filtering asynchronously.
     */
    private void search(CharSequence text) {
        if (adapter != null)
            adapter.getFilter().filter(text.toString());
    }

    /**
     * Handles only the right drawable. Clearing the text fires onTextChanged with an empty string,
     * so the list is filtered with "" next.
     */
    @Override
    public void onEditTextDrawableClick(DrawablePosition target) {
        switch (target) {
            case RIGHT:
                // clear the EditText
                edtSearch.getText().clear();
                break;
        }
    }

    /**
     * Writes the given count into the same RECORDS string that setRecyclerViewAdapter uses.
     */
    public void updateCount(int count) {
        txtXmoilSalesDeliveriesCount.setText(getResources().getString(R.string.RECORDS, count));
    }

    /**
     * Opens XmOilPagerFragment for the tapped row. It passes the current tab's role key, the row's
     * ID (an employee ID, or a dealer ID on the dealer tab) and CATEGORY_RETAILS as the section
     * type. The list must hold SalesItemModel objects, because the item at position is cast to
     * that type.
     */
    public void onRowClick(List<?> list, int position) {
        isFirstTime = true;
        Fragment fragment = new XmOilPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Extras.SELECTED_TAB_ROLE.name(), selectedTabRole);
        bundle.putString(Extras.SELECTED_USER_ID.name(), ((SalesItemModel) list.get(position)).getId());
        bundle.putString(Extras.SECTION_TYPE.name(), getString(R.string.CATEGORY_RETAILS));
        fragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, fragment,
                XmOilPagerFragment.class.getSimpleName(), true);
    }

    /**
     * Opens SelectFilterFragment in mainContainer with SELECTED_ITEM set to 0. The view argument
     * is not used here.
     */
    public void onMenuClick(View view) {
        SelectFilterFragment fragment = new SelectFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Extras.SELECTED_ITEM.name(), 0);
        fragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, fragment, SelectFilterFragment.class.getSimpleName(), true);
    }

    /**
     * Runs one fetch method off the main thread while a non-cancelable progress dialog is shown,
     * then displays the result. The first argument picks the list (1 ZH, 2 SH, 3 AM, 4 TM, 5
     * dealers, 6 ZSM, 7 SCCM, 8 CCM), and the second is the type handed to that fetch method.
     */
    private class loadListData extends AsyncTask<Integer, Void, Boolean> {
        ProgressDialog bar;

        @Override
        protected Boolean doInBackground(Integer... integers) {
            // Case 1 ignores integers[1], because fetchZHListFromDB takes no type. Any other first
            // value runs no fetch and leaves dataList as it was.
            switch (integers[0]) {
                case 1:
                    fetchZHListFromDB();
                    break;
                case 2:
                    fetchSHListFromDB(integers[1]);
                    break;
                case 3:
                    fetchAMListFromDB(integers[1]);
                    break;
                case 4:
                    fetchTMListFromDB(integers[1]);
                    break;
                case 5:
                    fetchDealerListFromDB(integers[1]);
                    break;
                case 6:
                    fetchZSMListFromDB(integers[1]);
                    break;
                case 7:
                    fetchSCCMListFromDB(integers[1]);
                    break;
                case 8:
                    fetchCCMListFromDB(integers[1]);
                    break;
            }
            // Always true; onPostExecute does not look at the flag.
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before the background work starts, and the user cannot
            // dismiss it.
            bar = new ProgressDialog(getContext());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.loaderMsg));
            bar.show();
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            // Rebuilds the list before dismissing the dialog, so the dialog stays up through the
            // sort and the adapter swap.
            setRecyclerViewAdapter();
            if (bar.isShowing())
                bar.dismiss();
        }
    }

    /**
     * execute queues tasks on AsyncTask's serial executor, so quick tab changes load one after
     * another, in order, and the last tab selected is shown last.
     */
    private void fetchDBRecords(Integer selectedTabPos, Integer index) {
        new loadListData().execute(selectedTabPos, index);
    }

    /**
     * Handles the result of the getDetails request. A successful, non-empty body goes to
     * insertionLoader, which saves it and then builds the tabs. An empty body or a failed call
     * only shows a snackbar with the response, and the tabs are not built.
     */
    @Override
    public void onServiceResponse(boolean isSucccess, String response, int requestCode) {
        if (isSucccess) {
            switch (requestCode) {
                case INTERMEDIATE_DETAILS_CALLBACK:
                    // Catches failures in starting the task. Parsing happens later in saveData,
                    // which catches its own errors.
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            new insertionLoader().execute(response);
                        } else {
                            utils.showSnackBar(getActivity(), response, true);
                        }
                    } catch (Exception e) {
                        utils.showSnackBar(getActivity(), e.getMessage(), true);
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            utils.showSnackBar(getActivity(), response, true);
        }
    }

    /**
     * Online, it posts getJsonRequest to INTERMEDIATE_URL with this fragment as the callback, and
     * the tabs are built only after the response has been saved. Offline, it builds the tabs at
     * once from whatever TblIntermediateDetails already holds.
     */
    public void getDetails() {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.INTERMEDIATE_URL),
                    1, getJsonRequest(), true, INTERMEDIATE_DETAILS_CALLBACK,
                    this, "");
        } else {
            setTabs();
        }
    }

    /**
     * Looks up the tab layout, attaches the selection listener, works out selectedRoleType from
     * the stored role and then adds the tabs. The listener must be attached before setTabItems, so
     * that the automatic selection of the first tab starts a load.
     */
    private void setTabs() {
        tlXmoilSalesDeliveries = view.findViewById(R.id.tlXmoilSalesDeliveries);
        // Tabs show their text in BLACK and switch to THEME_GREEN when selected.
        tlXmoilSalesDeliveries.setTabTextColors(getResources().getColor(R.color.BLACK), getResources().getColor(R.color.THEME_GREEN));
        tlXmoilSalesDeliveries.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clears the search first, so the new list starts unfiltered. The clear also sends
                // an empty filter to the old adapter, if one exists.
                edtSearch.getText().clear();
                // The outer switch is on selectedRoleType and the inner one on tab position. Each
                // branch stores the tab's role key and calls fetchDBRecords(list, type). For a
                // KEY_ROLE_ZH user on sales, position 1 runs fetchDBRecords(3, 1), and
                // fetchAMListFromDB(1) then lists the KEY_ROLE_AM employees whose ZH_ID or RH_ID
                // is that user.
                switch (selectedRoleType) {
                    case 0:
                        switch (tab.getPosition()) {
                            // Role type 0 always passes type 0, so every query matches on VP_ID.
                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_ZH);
                                fetchDBRecords(1, 0);
                                break;
                            case 1:
                                // Positions 1 to 3 name different roles on the sales and services
                                // dashboards, matching the two arrays that setTabItems chooses
                                // between.
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SH);
                                    fetchDBRecords(2, 0);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_ZSM);
                                    fetchDBRecords(6, 0);
                                }
                                break;
                            case 2:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_AM);
                                    fetchDBRecords(3, 0);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SCCM);
                                    fetchDBRecords(7, 0);
                                }
                                break;
                            case 3:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                    fetchDBRecords(4, 0);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_CCM);
                                    fetchDBRecords(8, 0);
                                }
                                break;
                            case 4:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 0);
                                break;
                        }
                        break;
                    // Role type 1 passes type 1. Since its role is not KEY_ROLE_CHANNEL_MANAGER,
                    // the fetch methods then match on ZH_ID or RH_ID.
                    case 1:
                        switch (tab.getPosition()) {
                            case 0:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SH);
                                    fetchDBRecords(2, 1);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_ZSM);
                                    fetchDBRecords(6, 1);
                                }
                                break;
                            case 1:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_AM);
                                    fetchDBRecords(3, 1);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SCCM);
                                    fetchDBRecords(7, 1);
                                }
                                break;
                            case 2:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                    fetchDBRecords(4, 1);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_CCM);
                                    fetchDBRecords(8, 1);
                                }
                                break;
                            case 3:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 1);
                                break;
                        }
                        break;
                    // Role type 2 passes type 2, so the AM, TM, SCCM, CCM and dealer queries match
                    // the user on SH_ID.
                    case 2:
                        switch (tab.getPosition()) {
                            case 0:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_AM);
                                    fetchDBRecords(3, 2);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SCCM);
                                    fetchDBRecords(7, 2);
                                }
                                break;
                            case 1:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                    fetchDBRecords(4, 2);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_CCM);
                                    fetchDBRecords(8, 2);
                                }
                                break;
                            case 2:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 2);
                                break;
                        }
                        break;
                    // Role type 3 passes type 3. The TM query and the dealer query both match the
                    // user on AM_ID.
                    case 3:
                        switch (tab.getPosition()) {
                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                fetchDBRecords(4, 3);
                                break;
                            case 1:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 3);
                                break;
                        }
                        break;
                    // Role type 4 has only a dealer tab, and type 4 matches dealers on TM_ID.
                    case 4:
                        switch (tab.getPosition()) {
                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 4);
                                break;
                        }
                        break;
                    // Role type 5 passes type 3 to the SCCM and CCM lists and type 5 to the dealer
                    // list, all of which match on ZSM_ID.
                    case 5:
                        switch (tab.getPosition()) {
                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_SCCM);
                                fetchDBRecords(7, 3);
                                break;
                            case 1:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_CCM);
                                fetchDBRecords(8, 3);
                                break;
                            case 2:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 5);
                                break;
                        }
                        break;
                    // Role type 6 passes type 4 to the CCM list and type 6 to the dealer list,
                    // both of which match on SCCM_ID.
                    case 6:
                        switch (tab.getPosition()) {
                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_CCM);
                                fetchDBRecords(8, 4);
                                break;
                            case 1:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 6);
                                break;
                        }
                        break;
                    // Role type 7 has only a dealer tab, and type 7 matches dealers on CCM_ID.
                    case 7:
                        switch (tab.getPosition()) {
                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 7);
                                break;
                        }
                        break;
                    // Makes the same calls as role type 1. Inside the fetch methods, type 1 sees
                    // the KEY_ROLE_CHANNEL_MANAGER role and matches on ID_CM instead of ZH_ID or
                    // RH_ID.
                    case 8:
                        switch (tab.getPosition()) {
                            case 0:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SH);
                                    fetchDBRecords(2, 1);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_ZSM);
                                    fetchDBRecords(6, 1);
                                }
                                break;
                            case 1:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_AM);
                                    fetchDBRecords(3, 1);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SCCM);
                                    fetchDBRecords(7, 1);
                                }
                                break;
                            case 2:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                    fetchDBRecords(4, 1);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_CCM);
                                    fetchDBRecords(8, 1);
                                }
                                break;
                            case 3:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 1);
                                break;
                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the tab that is already selected does not reload its list.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // isSales and role are read here, just before they decide which tabs appear and which
        // columns the fetch methods match.
        isSales = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        role = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "");
        // Comparisons ignore case and the first match wins. A role that matches nothing keeps the
        // current selectedRoleType, which is 0 unless set earlier.
        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP)) ||
                role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO))) {
            selectedRoleType = 0;
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH)) ||
                role.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
            selectedRoleType = 1;
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH))) {
            selectedRoleType = 2;
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) {
            selectedRoleType = 3;
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
            selectedRoleType = 4;
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))) {
            selectedRoleType = 5;
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))) {
            selectedRoleType = 6;
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))) {
            selectedRoleType = 7;
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
            selectedRoleType = 8;
        }
        // Runs last because the tab labels depend on both selectedRoleType and isSales.
        setTabItems();
    }

    /**
     * Builds the request body: start and end dates from the sales or the service preferences
     * depending on isSales, Type 1 for sales or 0 for services, the XMOIL material code from
     * resources, and mode "1". Missing dates are sent as empty strings. A JSONException is only
     * printed, and whatever was built up to that point is still returned.
     */
    private String getJsonRequest() {
        JSONObject jobject = new JSONObject();
        try {
            if (isSales) {
                jobject.put(JsonTags.start_date.name(),
                        utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                jobject.put(JsonTags.end_date.name(),
                        utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));
            } else {
                jobject.put(JsonTags.start_date.name(),
                        utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                jobject.put(JsonTags.end_date.name(),
                        utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));
            }
            jobject.put(JsonTags.Type.name(), isSales ? 1 : 0);
            jobject.put(JsonTags.material_code.name(), getResources().getString(R.string.KEY_METERIAL_CODE_XMOIL));
            jobject.put(JsonTags.mode.name(), "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobject.toString();
    }

    /**
     * Runs on the insertionLoader worker thread. It parses the response and writes each dealer's
     * actual and target into TblIntermediateDetails inside one transaction, and returns true only
     * when every item was written.
     */
    private boolean saveData(String result) {
        SQLiteDatabase db = null;
        SQLiteStatement insertReplaceStmt = null;
        SQLiteStatement updateStmt = null;
        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = null;
            // If Status is missing, getBoolean throws; the catch then returns false and nothing is
            // written.
            boolean status = jObject.getBoolean(JsonTags.Status.name());
            if (status) {
                jArray = jObject.getJSONArray(JsonTags.Data.name());
            } else {
                // With Status false, jArray stays null, so the loop below throws, the catch
                // returns false and insertionLoader shows this message.
                this.errorMsg = jObject.getString(JsonTags.Message.name());
            }

            CDMSAppDb cdmsAppDb = new CDMSAppDb(getContext());
            db = cdmsAppDb.returnDB();
            // All writes happen inside this transaction. endTransaction in the finally block
            // commits only if setTransactionSuccessful was reached, so a failure on any item rolls
            // back every item.
            db.beginTransaction();
            insertReplaceStmt = db.compileStatement("Insert or Replace into TblIntermediateDetails (" +
                    "DEALER_ID, " +
                    "XMOIL_RETAIL_ACTUAL, " +
                    "XMOIL_RETAIL_TARGET, " +
                    "IS_SALES_DASHBOARD) values(" +
                    " ?,?,?,?)");
            // The update matches on DEALER_ID only and sets IS_SALES_DASHBOARD to the current
            // mode, so each dealer's row carries the mode of the last save.
            updateStmt = db.compileStatement("UPDATE TblIntermediateDetails" +
                    " SET XMOIL_RETAIL_ACTUAL = ? ," +
                    "XMOIL_RETAIL_TARGET = ? ," +
                    "IS_SALES_DASHBOARD = ? WHERE " +
                    "DEALER_ID = ? ");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jobject = jArray.getJSONObject(i);
                String dealerID = jobject.getString(JsonTags.DealerID.name());

                // isRecordAvail uses the same connection, so it sees rows written earlier in this
                // transaction. A dealer listed twice in Data is inserted the first time and
                // updated the second.
                if (isRecordAvail(db, dealerID, "TblIntermediateDetails", "DEALER_ID")) {
                    // Actual and Target are read with getString and bound as text, so a numeric
                    // JSON value such as 12.5 is stored as "12.5".
                    updateStmt.bindString(1, jobject.getString(JsonTags.Actual.name()));
                    updateStmt.bindString(2, jobject.getString(JsonTags.Target.name()));
                    updateStmt.bindLong(3, isSales ? 1 : 0);
                    updateStmt.bindString(4, dealerID);
                    updateStmt.execute();
                } else {
                    insertReplaceStmt.bindString(1, dealerID);
                    insertReplaceStmt.bindString(2, jobject.getString(JsonTags.Actual.name()));
                    insertReplaceStmt.bindString(3, jobject.getString(JsonTags.Target.name()));
                    insertReplaceStmt.bindLong(4, isSales ? 1 : 0);
                    insertReplaceStmt.executeInsert();
                }
            }
            // The statements are closed before the transaction is marked successful. The commit
            // happens in the finally block.
            insertReplaceStmt.close();
            updateStmt.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Skipped when the failure happened before the database was obtained, since then there
            // is nothing to end or close.
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return true;
    }

    /**
     * Counts the rows whose column equals value and reports whether there is at least one. The
     * table and column names go straight into the SQL text, while value is bound as an argument.
     * With a null db it opens its own through CDMSAppDb. Any error is printed and reported as
     * false.
     */
    public boolean isRecordAvail(SQLiteDatabase db, String value, String tableName, String column) {
        try {
            SQLiteStatement statement;
            if (db == null) {
                CDMSAppDb dealerDB = new CDMSAppDb(getActivity());
                db = dealerDB.returnDB();
            }
            statement = db.compileStatement("SELECT COUNT(*) from " + tableName + " WHERE " + column + "= ?");
            statement.bindString(1, value);
            long count = statement.simpleQueryForLong();
            if (count > 0)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs saveData on a worker thread while a non-cancelable saving dialog is shown. On success
     * it builds the tabs, which starts the first list load; on failure it shows errorMsg.
     */
    public class insertionLoader extends AsyncTask<String, Void, Boolean> {
        ProgressDialog bar;

        @Override
        protected Boolean doInBackground(String... strings) {
            // strings[0] is the raw response body handed over by onServiceResponse.
            return saveData(strings[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar = new ProgressDialog(getContext());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.SAVING_DATA));
            bar.show();
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            // Dismissed before setTabs, whose first tab selection opens the loadListData dialog.
            if (bar.isShowing())
                bar.dismiss();
            if (isSuccess) {
                setTabs();
            } else {
                // errorMsg is set only when Status was false. For other failures it keeps its
                // previous value, which starts out empty.
                utils.showSnackBar(getContext(), errorMsg, true);
            }
        }
    }
}
