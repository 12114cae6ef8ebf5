/*
 * Shows a list of employees or dealers under the signed-in employee, each with summed accessory
 * retail actual and target figures, ranked by actual. On creation it asks a web service for
 * per-dealer figures. A successful reply is written into the local TblIntermediateDetails table on
 * a background task, and only then are the tabs built; without a connection the tabs are built at
 * once from whatever the table already holds. The stored user role picks selectedRoleType, which
 * decides the tab labels and, for each tab, a list kind and scope position handed to loadListData.
 * That task runs one fetch method that rebuilds the shared dataList field, and
 * setRecyclerViewAdapter sorts and binds it on the main thread, where search text filters it and a
 * row tap opens AccessoryPagerFragment.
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
 * The fragment is its own listener for three things: edits in the search box (TextWatcher), taps
 * on the search box's drawable (DrawableClickListener) and replies from utils.serviceCalls
 * (WebServiceCallback), so all three paths share the fields declared below.
 */
public class AccessoriesRetailIntermediateScreen extends BaseFragment implements TextWatcher, DrawableClickListener,
        WebServiceCallback {
    /**
     * Log tag for the actual and target totals that each fetch method writes through
     * utils.showLogs.
     */
    private static final String TAG = "AccessoriesRetailInterm";
    /**
     * Root view, kept across calls to initUI so that inflation, listener wiring and the first
     * service request run only once per fragment instance, even if the view is requested again.
     */
    private View view;
    private RecyclerView rvAccessoriesSalesDeliveries;
    /**
     * Request code handed to utils.serviceCalls in getDetails; onServiceResponse treats a
     * responseCode of 0 as the reply to this request.
     */
    final int INTERMEDIATE_DETAILS_CALLBACK = 0;
    private CustomEditText edtSearch;
    private Utilities utils;
    private TabLayout tlAccessoriesSalesDeliveries;
    /**
     * Hierarchy level of the signed-in user, 0 to 8, set in setTabs from the stored role. It picks
     * the tab label array in setTabItems and the tab-to-list mapping in onTabSelected; if the role
     * matches none of the known keys it keeps its starting value of 0.
     */
    private int selectedRoleType = 0;
    private FilterTypeModel selectedFilter;
    /**
     * True for the sales dashboard, false for services. It chooses the tab label arrays and the
     * date preferences sent in the request. It also sets the IS_SALES_DASHBOARD value, 1 or 0,
     * that is written on save and filters each sum query.
     */
    private boolean isSales = true;
    /**
     * Rows for the current tab. Each fetch method replaces this list with a new one on the
     * loadListData worker thread, and setRecyclerViewAdapter reads it on the main thread in
     * onPostExecute, after the worker has finished.
     */
    private List<SalesItemModel> dataList;
    /**
     * Null until the first list has been bound; search ignores typed text while it is null.
     */
    private SalesItemAdapter adapter;
    /**
     * Role key of the tab last selected, set in onTabSelected and passed to the detail screen in
     * onRowClick alongside the row id.
     */
    private String selectedTabRole = "";
    private boolean isFirstTime = true;
    /**
     * Stored user role string, read in setTabs. Fetch methods called with position 1 compare it
     * with the channel manager key to choose between the ID_CM column and the ZH_ID or RH_ID
     * columns.
     */
    private String role = "";
    /**
     * Label showing how many rows are listed; written by setRecyclerViewAdapter and updateCount.
     */
    private TextView txtAccessoriesSalesDeliveriesCount;
    /**
     * Message from a reply whose Status is false, set by saveData on the worker thread and shown
     * by insertionLoader when saving fails.
     */
    String errorMsg = "";
    /**
     * Extra dealer condition appended to each dealer selection: either an empty string or the text
     * from utils.getDealershipFilter preceded by " AND ", so it can follow the last predicate
     * directly.
     */
    String dealershipFilter = "";


    public AccessoriesRetailIntermediateScreen() {
        // Required empty public constructor
    }

    /**
     * Builds the view on the first call only; later calls return the cached view without
     * re-running initViews, so no second request or second set of listeners is added.
     */
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {
            // Inflated with a null parent, so the layout's root parameters are not resolved
            // against container here.
            view = inflater.inflate(R.layout.fragment_accessories_sales_deliveries, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }

        return view;
    }

    /**
     * Reads the dashboard preferences, wires the list and search box, then calls getDetails, which
     * leads to the tabs and the first list. The list and search views must exist before that,
     * because the tab selection that follows clears the search box and binds an adapter.
     */
    private void initViews() {
        utils = Utilities.getInstance(getActivity());
        // Records a screen view under the accessories name and this class's simple name.
        utils.recordScreenViews(getActivity(), getString(R.string.ACCESSORIES), AccessoriesRetailIntermediateScreen.class.getSimpleName());
        selectedFilter = (FilterTypeModel) utils.getPreferenceObject(getContext(), Preferences.SELECTED_FILTER.name(), null);
        // Defaults to true, so the sales dashboard is used when the preference was never stored;
        // setTabs reads it again before building tabs.
        isSales = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        // Computes the filter once for all later queries. If the utility returns X, the dealer
        // selection "VP_ID = ?" becomes "VP_ID = ? AND X"; if it returns nothing the selection is
        // left unchanged.
        dealershipFilter = TextUtils.isEmpty(utils.getDealershipFilter(getActivity())) ? "" : " AND " + utils.getDealershipFilter(getActivity());
        rvAccessoriesSalesDeliveries = view.findViewById(R.id.rvAccessoriesSalesDeliveries);
        // Vertical list, built with the application context rather than the activity.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvAccessoriesSalesDeliveries.setLayoutManager(layoutManager);
        rvAccessoriesSalesDeliveries.setItemAnimator(new DefaultItemAnimator());
        rvAccessoriesSalesDeliveries.addItemDecoration(new VerticalSpaceItemDecoration(20));
        txtAccessoriesSalesDeliveriesCount = view.findViewById(R.id.txtAccessoriesSalesDeliveriesCount);
        edtSearch = view.findViewById(R.id.edtSearch);
        // A tap on the search box's drawable reaches onEditTextDrawableClick, and each edit
        // reaches onTextChanged, which filters the adapter.
        edtSearch.setDrawableClickListener(this);
        edtSearch.addTextChangedListener(this);
        // Starts the load. Tabs are created only after the service reply is saved, or at once when
        // offline, and creating them selects the first tab, which fetches the first list.
        getDetails();
    }

    /**
     * Adds one tab per name in the role array chosen by selectedRoleType and isSales. The order of
     * names must match the positions handled for the same level in onTabSelected, since a position
     * there decides which list is fetched. Adding the first tab to an empty TabLayout selects it,
     * which fires the listener that setTabs registers before calling this method.
     */
    private void setTabItems() {
        // Stays empty for a level outside 0 to 8, in which case no tab is added and no list is
        // loaded.
        String[] arrRoleNames = new String[]{};
        switch (selectedRoleType) {
            case 0:
                if (isSales) {
                    arrRoleNames = getResources().getStringArray(R.array.arrRolesUnderVPSales);
                } else {
                    arrRoleNames = getResources().getStringArray(R.array.arrRolesUnderVPServices);
                }
                break;
            case 1:
                if (isSales) {
                    arrRoleNames = getResources().getStringArray(R.array.arrRolesUnderZHSales);
                } else {
                    arrRoleNames = getResources().getStringArray(R.array.arrRolesUnderZHServices);
                }
                break;
            case 2:
                if (isSales) {
                    arrRoleNames = getResources().getStringArray(R.array.arrRolesUnderSHSales);
                } else {
                    arrRoleNames = getResources().getStringArray(R.array.arrRolesUnderSHServices);
                }
                break;
            // Levels 3 to 7 use one array each, regardless of the dashboard type.
            case 3:
                arrRoleNames = getResources().getStringArray(R.array.arrRolesUnderAM);
                break;
            case 4:
                arrRoleNames = getResources().getStringArray(R.array.arrRolesUnderTM);
                break;
            case 5:
                arrRoleNames = getResources().getStringArray(R.array.arrRolesUnderZSM);
                break;
            case 6:
                arrRoleNames = getResources().getStringArray(R.array.arrRolesUnderSCM);
                break;
            case 7:
                arrRoleNames = getResources().getStringArray(R.array.arrRolesUnderCCM);
                break;
            // Level 8, the channel manager, shows the same tabs as ZH or RH. onTabSelected then
            // passes position 1, and the fetch methods use the role to choose the ID_CM column.
            case 8:
                if (isSales) {
                    arrRoleNames = getResources().getStringArray(R.array.arrRolesUnderZHSales);
                } else {
                    arrRoleNames = getResources().getStringArray(R.array.arrRolesUnderZHServices);
                }
                break;
        }
        // Tab index equals array index, which is the position onTabSelected switches on.
        for (String name : arrRoleNames) {
            tlAccessoriesSalesDeliveries.addTab(tlAccessoriesSalesDeliveries.newTab().setText(name));
        }
    }

    /**
     * Sorts the current rows by actual value, highest first, updates the record count and binds a
     * new adapter. The new adapter replaces any earlier one, so search filters only the new rows.
     */
    private void setRecyclerViewAdapter() {
        Collections.sort(dataList, new Comparator<SalesItemModel>() {
            @Override
            public int compare(SalesItemModel lhs, SalesItemModel rhs) {
                // Actual values are stored as formatted strings, so each is parsed back to a
                // Double for the comparison; putting rhs before lhs gives descending order, for
                // example "250" before "90".
                return Double.valueOf(rhs.getActual()).compareTo(Double.valueOf(lhs.getActual()));
            }
        });
        // Count of all rows, before any search filtering.
        txtAccessoriesSalesDeliveriesCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));
        adapter = new SalesItemAdapter(dataList, 1);
        rvAccessoriesSalesDeliveries.setAdapter(adapter);
    }

    //ZH list
    private void fetchZHListFromDB() {
        // Lists each ZH or RH employee whose VP_ID is the signed-in employee, ordered by name
        // without case, and gives each row the accessory sums of that employee's dealers. It is
        // the only fetch method without a position argument, and onTabSelected reaches it only
        // from the first tab of level 0.
        Cursor cursor;
        // Signed-in employee id, bound as the VP_ID argument here and as the scope argument in the
        // dealer query below.
        String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And " +
                "Role IN (?, ?)", new String[]{empId, getString(R.string.KEY_ROLE_ZH), getString(R.string.KEY_ROLE_RH)},
                "Name COLLATE NOCASE");
        // A new list on each call, so rows of the previously selected tab are dropped.
        dataList = new ArrayList<>();
        // Running totals over all rows, used only for the log line at the end.
        double actual = 0;
        double target = 0;
        if (cursor != null && cursor.getCount() > 0) {
            // Walks the cursor by count, starting from before the first row, so each moveToNext
            // lands on row i.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String id = cursor.getString(cursor.getColumnIndex("EmployeeID"));
                String name = cursor.getString(cursor.getColumnIndex("Name"));
                SalesItemModel itemModel = new SalesItemModel();
                itemModel.setId(id);
                itemModel.setLocation("");
                itemModel.setName(name);
                // The employee id is bound twice because a dealer belongs to this employee through
                // either the ZH_ID or the RH_ID column.
                String dealerSelection = "VP_ID = ? And (ZH_ID = ? OR RH_ID = ?) " + dealershipFilter;
                Cursor dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI,
                        null, dealerSelection, new String[]{empId, id, id}, null);
                // Builds a quoted, comma-separated id list; for example, dealers 11 and 42 give
                // "'11','42'". The first id is written without a leading comma.
                String dealerIds = "";
                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int j = 0; j < dealerCursor.getCount(); j++) {
                        dealerCursor.moveToNext();
                        if (j == 0) {
                            dealerIds = dealerIds + "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        } else {
                            dealerIds = dealerIds + "," + "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        }
                    }
                }
                // Closes the dealer cursor before the sum query opens another one for this
                // employee.
                if (dealerCursor != null && !dealerCursor.isClosed()) {
                    dealerCursor.close();
                }
                // The dealer ids are placed inline in the IN list while only the dashboard flag is
                // bound. An employee with no dealers gives an empty list, which SQLite accepts and
                // which matches no rows.
                String doorwise = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                // Both SUM columns come back in one result row over the matched dealers; index 0
                // is actual and 1 is target.
                Cursor cur = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI,
                        new String[]{"SUM(ACCESSORIES_RETAIL_ACTUAL)", "SUM(ACCESSORIES_RETAIL_TARGET)"}, doorwise, new String[]{isSales ? "1" : "0"}, null);
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        // The display strings come from decimalToStringConversion, while the raw
                        // doubles feed the running totals; an item whose sum query returns no
                        // cursor is added without actual or target being set here.
                        itemModel.setActual(utils.decimalToStringConversion(cur.getDouble(0)));
                        itemModel.setTarget(utils.decimalToStringConversion(cur.getDouble(1)));
                        actual = actual + cur.getDouble(0);
                        target = target + cur.getDouble(1);
                        cur.close();
                    }
                }
                // Added whether or not the sums were read, so each matched employee appears in the
                // list.
                dataList.add(itemModel);
            }
            cursor.close();
        }
        // Logs the totals over all rows for this tab.
        utils.showLogs(TAG, "Actual: "+utils.decimalToStringConversion(actual)+" Target: "+utils.decimalToStringConversion(target));
    }

    //ZSM list
    private void fetchZSMListFromDB(int pos) {
        // Lists ZSM employees in the signed-in user's scope. Pos 0 scopes by VP_ID; pos 1 scopes
        // by ID_CM for a channel manager, or by ZH_ID or RH_ID otherwise. Any other pos leaves the
        // cursor null and produces an empty list. On the services dashboard, onTabSelected passes
        // 0 from level 0 and 1 from levels 1 and 8.
        Cursor cursor;
        String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        switch (pos) {
            case 0:
                cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And " +
                        "Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                // Position 1 serves both ZH or RH users and channel managers, so the stored role
                // decides which column holds the signed-in id.
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ?  And " +
                            "Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
                } else {
                    // The same id is bound to both ZH_ID and RH_ID, matching an employee under the
                    // user in either column.
                    cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR " +
                            "RH_ID = ?) And Role = ?", new String[]{empId, empId, getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
                }
                break;
            default:
                cursor = null;
        }

        dataList = new ArrayList<>();
        double actual = 0;
        double target = 0;
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String id = cursor.getString(cursor.getColumnIndex("EmployeeID"));
                String name = cursor.getString(cursor.getColumnIndex("Name"));
                SalesItemModel itemModel = new SalesItemModel();
                itemModel.setId(id);
                itemModel.setLocation("");
                itemModel.setName(name);
                Cursor dealerCursor;
                // The dealer scope repeats the employee scope for this pos and adds ZSM_ID equal
                // to the listed employee, so the sums cover only dealers that match both.
                switch (pos) {
                    case 0:
                        String dealerSelection1 = "VP_ID = ? And ZSM_ID = ? " + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                dealerSelection1, new String[]{empId, id}, null);
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            String dealerSelection = "ID_CM = ? And ZSM_ID = ? " + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                    dealerSelection, new String[]{empId, id}, null);
                        } else {
                            String dealerSelection = "(ZH_ID = ? OR RH_ID = ?) And ZSM_ID = ? " + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                    dealerSelection, new String[]{empId, empId, id}, null);
                        }
                        break;
                    default:
                        dealerCursor = null;
                }
                // Same quoted list as in fetchZHListFromDB, for example "'7'" for a single dealer.
                String dealerIds = "";
                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int j = 0; j < dealerCursor.getCount(); j++) {
                        dealerCursor.moveToNext();
                        if (j == 0) {
                            dealerIds = dealerIds + "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        } else {
                            dealerIds = dealerIds + "," + "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        }
                    }
                }

                if (dealerCursor != null && !dealerCursor.isClosed()) {
                    dealerCursor.close();
                }
                // Per-employee sums for the current dashboard type; the totals below feed only the
                // log.
                String doorwise = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor cur = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI,
                        new String[]{"SUM(ACCESSORIES_RETAIL_ACTUAL)", "SUM(ACCESSORIES_RETAIL_TARGET)"}, doorwise, new String[]{isSales ? "1" : "0"}, null);
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        itemModel.setActual(utils.decimalToStringConversion(cur.getDouble(0)));
                        itemModel.setTarget(utils.decimalToStringConversion(cur.getDouble(1)));
                        actual = actual + cur.getDouble(0);
                        target = target + cur.getDouble(1);
                        cur.close();
                    }
                }
                dataList.add(itemModel);
            }
            cursor.close();
        }
        utils.showLogs(TAG, "Actual: "+utils.decimalToStringConversion(actual)+" Target: "+utils.decimalToStringConversion(target));
    }

    /**
     * Lists SH employees with the same scoping as fetchZSMListFromDB. Pos 0 scopes by VP_ID, pos 1
     * by ID_CM or by ZH_ID or RH_ID depending on the stored role, and any other pos yields an
     * empty list. On the sales dashboard, onTabSelected calls it with 0 from level 0 and 1 from
     * levels 1 and 8.
     */
    private void fetchSHListFromDB(int pos) {
        Cursor cursor;
        String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        switch (pos) {
            case 0:
                cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And " +
                        "Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                break;
            case 1:
                // A channel manager is matched through ID_CM; any other role at position 1 is
                // matched through ZH_ID or RH_ID.
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ?  And " +
                            "Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                } else {
                    cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR " +
                            "RH_ID = ?) And Role = ?", new String[]{empId, empId, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                }
                break;
            default:
                cursor = null;
        }

        dataList = new ArrayList<>();
        double actual = 0;
        double target = 0;
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String id = cursor.getString(cursor.getColumnIndex("EmployeeID"));
                String name = cursor.getString(cursor.getColumnIndex("Name"));
                SalesItemModel itemModel = new SalesItemModel();
                itemModel.setId(id);
                itemModel.setLocation("");
                itemModel.setName(name);
                Cursor dealerCursor;
                String dealerSelection;
                // Dealers must match the user's scope for this pos and have SH_ID equal to the
                // listed employee.
                switch (pos) {
                    case 0:
                        dealerSelection = "VP_ID = ? And SH_ID = ? " + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                dealerSelection, new String[]{empId, id}, null);
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            String dealerSelection1 = "ID_CM = ? And SH_ID = ? " + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                    dealerSelection1, new String[]{empId, id}, null);
                        } else {
                            dealerSelection = "(ZH_ID = ? OR RH_ID = ?) And SH_ID = ? " + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                    dealerSelection, new String[]{empId, empId, id}, null);
                        }
                        break;
                    default:
                        dealerCursor = null;
                }
                // Quoted comma-separated dealer ids; an SH with no dealers leaves it empty.
                String dealerIds = "";
                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int j = 0; j < dealerCursor.getCount(); j++) {
                        dealerCursor.moveToNext();
                        if (j == 0) {
                            dealerIds = dealerIds + "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        } else {
                            dealerIds = dealerIds + "," + "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        }
                    }
                }

                if (dealerCursor != null && !dealerCursor.isClosed()) {
                    dealerCursor.close();
                }

                // Sums the accessory figures of the collected dealers for the current dashboard
                // type.
                String doorwise = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor cur = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI,
                        new String[]{"SUM(ACCESSORIES_RETAIL_ACTUAL)", "SUM(ACCESSORIES_RETAIL_TARGET)"}, doorwise, new String[]{isSales ? "1" : "0"}, null);
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        itemModel.setActual(utils.decimalToStringConversion(cur.getDouble(0)));
                        itemModel.setTarget(utils.decimalToStringConversion(cur.getDouble(1)));
                        actual = actual + cur.getDouble(0);
                        target = target + cur.getDouble(1);
                        cur.close();
                    }
                }
                // Each SH found is listed, including one whose sums could not be read.
                dataList.add(itemModel);
            }
            cursor.close();
        }
        utils.showLogs(TAG, "Actual: "+utils.decimalToStringConversion(actual)+" Target: "+utils.decimalToStringConversion(target));
    }

    /**
     * Lists SCCM employees. Pos picks the column that holds the signed-in id: 0 VP_ID, 1 ID_CM or
     * ZH_ID/RH_ID by role, 2 SH_ID, 3 ZSM_ID; other values give an empty list. On the services
     * dashboard, onTabSelected passes 0 from level 0, 1 from levels 1 and 8, 2 from level 2, and 3
     * from level 5.
     */
    private void fetchSCCMListFromDB(int pos) {
        Cursor cursor;
        String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        switch (pos) {
            case 0:
                cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And " +
                        "Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ?  And " +
                            "Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                } else {
                    cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR " +
                            "RH_ID = ?) And Role = ?", new String[]{empId, empId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                }
                break;
            // Position 2 is reached from level 2, where the user is an SH.
            case 2:
                cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "SH_ID = ? And " +
                        "Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                break;
            // Position 3 is reached from level 5, where the user is a ZSM.
            case 3:
                cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ZSM_ID = ? And " +
                        "Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                break;
            default:
                cursor = null;
        }

        dataList = new ArrayList<>();
        double actual = 0;
        double target = 0;
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String id = cursor.getString(cursor.getColumnIndex("EmployeeID"));
                String name = cursor.getString(cursor.getColumnIndex("Name"));
                SalesItemModel itemModel = new SalesItemModel();
                itemModel.setId(id);
                itemModel.setLocation("");
                itemModel.setName(name);
                Cursor dealerCursor;
                // The dealer query narrows the same scope column to dealers whose SCCM_ID is the
                // listed employee; the name ordering passed here does not change the sums.
                switch (pos) {
                    case 0:
                        String dealerSelection = "VP_ID = ? And SCCM_ID = ?" + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                dealerSelection, new String[]{empId, id}, null);
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            String dealerSelection1 = "ID_CM = ?  And SCCM_ID = ?" + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                    dealerSelection1, new String[]{empId, id}, "Name COLLATE NOCASE");
                        } else {
                            String dealerSelection1 = "(ZH_ID = ? OR RH_ID = ?) And SCCM_ID = ?" + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                    dealerSelection1, new String[]{empId, empId, id}, "Name COLLATE NOCASE");
                        }
                        break;
                    case 2:
                        String dealerSelection2 = "SH_ID = ? And SCCM_ID = ?" + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                dealerSelection2, new String[]{empId, id}, "Name COLLATE NOCASE");
                        break;
                    case 3:
                        String dealerSelection3 = "ZSM_ID = ? And SCCM_ID = ?" + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                dealerSelection3, new String[]{empId, id}, "Name COLLATE NOCASE");
                        break;

                    default:
                        dealerCursor = null;
                }
                // Dealer ids in the form "'a','b'", built the same way as in the other employee
                // fetch methods.
                String dealerIds = "";
                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int j = 0; j < dealerCursor.getCount(); j++) {
                        dealerCursor.moveToNext();
                        if (j == 0) {
                            dealerIds = dealerIds + "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        } else {
                            dealerIds = dealerIds + "," + "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        }
                    }
                }
                if (dealerCursor != null && !dealerCursor.isClosed()) {
                    dealerCursor.close();
                }
                // Sum query keyed on the inline id list and the bound dashboard flag; an SCCM with
                // no dealers matches no rows.
                String doorwise = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor cur = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI,
                        new String[]{"SUM(ACCESSORIES_RETAIL_ACTUAL)", "SUM(ACCESSORIES_RETAIL_TARGET)"}, doorwise, new String[]{isSales ? "1" : "0"}, null);
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        itemModel.setActual(utils.decimalToStringConversion(cur.getDouble(0)));
                        itemModel.setTarget(utils.decimalToStringConversion(cur.getDouble(1)));
                        actual = actual + cur.getDouble(0);
                        target = target + cur.getDouble(1);
                        cur.close();
                    }
                }
                dataList.add(itemModel);
            }
            cursor.close();
        }
        utils.showLogs(TAG, "Actual: "+utils.decimalToStringConversion(actual)+" Target: "+utils.decimalToStringConversion(target));
    }

    /**
     * Lists AM employees for the sales dashboard. Pos 0 scopes by VP_ID, 1 by ID_CM or ZH_ID/RH_ID
     * by role, and 2 by SH_ID; any other pos leaves the list empty. It is called with 0 from level
     * 0, 1 from levels 1 and 8, and 2 from level 2.
     */
    private void fetchAMListFromDB(int pos) {
        Cursor cursor;
        String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        switch (pos) {
            case 0:
                cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And " +
                        "Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ? And " +
                            "Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                } else {
                    cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR " +
                            "RH_ID = ?) And Role = ?", new String[]{empId, empId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                }
                break;
            case 2:
                cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "SH_ID = ? And " +
                        "Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                break;
            default:
                cursor = null;
        }


        dataList = new ArrayList<>();
        double actual = 0;
        double target = 0;
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String id = cursor.getString(cursor.getColumnIndex("EmployeeID"));
                String name = cursor.getString(cursor.getColumnIndex("Name"));
                SalesItemModel itemModel = new SalesItemModel();
                itemModel.setId(id);
                itemModel.setLocation("");
                itemModel.setName(name);
                Cursor dealerCursor;
                // Dealers counted for an AM share both the user's scope column and AM_ID with that
                // AM.
                switch (pos) {
                    case 0:
                        String dealerSelection = "VP_ID = ? And AM_ID = ?" + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                dealerSelection, new String[]{empId, id}, "Name COLLATE NOCASE");
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            String dealerSelection1 = "ID_CM = ? And AM_ID = ?" + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                    dealerSelection1, new String[]{empId, id}, "Name COLLATE NOCASE");
                        } else {
                            String dealerSelection1 = "(ZH_ID = ? OR RH_ID = ?) And AM_ID = ?" + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                    dealerSelection1, new String[]{empId, empId, id}, "Name COLLATE NOCASE");
                        }
                        break;
                    case 2:
                        String dealerSelection2 = "SH_ID = ? And AM_ID = ?" + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                dealerSelection2, new String[]{empId, id}, "Name COLLATE NOCASE");
                        break;
                    default:
                        dealerCursor = null;
                }
                // Collects the AM's dealer ids, quoted and separated by commas, for the IN list
                // below.
                String dealerIds = "";
                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int j = 0; j < dealerCursor.getCount(); j++) {
                        dealerCursor.moveToNext();
                        if (j == 0) {
                            dealerIds = dealerIds + "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        } else {
                            dealerIds = dealerIds + "," + "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        }
                    }
                }
                if (dealerCursor != null && !dealerCursor.isClosed()) {
                    dealerCursor.close();
                }
                // One sum row per AM over the collected dealers and the current dashboard flag.
                String doorwise = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor cur = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI,
                        new String[]{"SUM(ACCESSORIES_RETAIL_ACTUAL)", "SUM(ACCESSORIES_RETAIL_TARGET)"}, doorwise, new String[]{isSales ? "1" : "0"}, null);
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        itemModel.setActual(utils.decimalToStringConversion(cur.getDouble(0)));
                        itemModel.setTarget(utils.decimalToStringConversion(cur.getDouble(1)));
                        actual = actual + cur.getDouble(0);
                        target = target + cur.getDouble(1);
                        cur.close();
                    }
                }
                // Each AM found is added, in name order; setRecyclerViewAdapter re-sorts by actual
                // later.
                dataList.add(itemModel);
            }
            cursor.close();
        }
        utils.showLogs(TAG, "Actual: "+utils.decimalToStringConversion(actual)+" Target: "+utils.decimalToStringConversion(target));
    }

    /**
     * Lists CCM employees for the services dashboard. Pos maps to the scope column: 0 VP_ID, 1
     * ID_CM or ZH_ID/RH_ID by role, 2 SH_ID, 3 ZSM_ID, 4 SCCM_ID; any other value gives an empty
     * list. Level 5 passes 3 and level 6, the SCCM level, passes 4.
     */
    private void fetchCCMListFromDB(int pos) {
        Cursor cursor;
        String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        switch (pos) {
            case 0:
                cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And " +
                        "Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ?  And " +
                            "Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                } else {
                    cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR " +
                            "RH_ID = ?) And Role = ?", new String[]{empId, empId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                }
                break;
            case 2:
                cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "SH_ID = ? And " +
                        "Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
            case 3:
                cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ZSM_ID = ? And " +
                        "Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
            // Position 4 is reached only from level 6, where the user is an SCCM.
            case 4:
                cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "SCCM_ID = ? And " +
                        "Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
            default:
                cursor = null;
        }

        dataList = new ArrayList<>();
        double actual = 0;
        double target = 0;
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String id = cursor.getString(cursor.getColumnIndex("EmployeeID"));
                String name = cursor.getString(cursor.getColumnIndex("Name"));
                SalesItemModel itemModel = new SalesItemModel();
                itemModel.setId(id);
                itemModel.setLocation("");
                itemModel.setName(name);
                Cursor dealerCursor;
                // Each branch pairs the scope column chosen above with CCM_ID equal to the listed
                // employee.
                switch (pos) {
                    case 0:
                        String dealerSelection = "VP_ID = ? And CCM_ID = ?" + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                dealerSelection, new String[]{empId, id}, "Name COLLATE NOCASE");
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            String dealerSelection1 = "ID_CM = ?  And CCM_ID = ?" + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                    dealerSelection1, new String[]{empId, id}, "Name COLLATE NOCASE");
                        } else {
                            String dealerSelection1 = "(ZH_ID = ? OR RH_ID = ?) And CCM_ID = ?" + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                    dealerSelection1, new String[]{empId, empId, id}, "Name COLLATE NOCASE");
                        }
                        break;
                    case 2:
                        String dealerSelection2 = "SH_ID = ? And CCM_ID = ?" + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                dealerSelection2, new String[]{empId, id}, "Name COLLATE NOCASE");
                        break;
                    case 3:
                        String dealerSelection3 = "ZSM_ID = ? And CCM_ID = ?" + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                dealerSelection3, new String[]{empId, id}, "Name COLLATE NOCASE");
                        break;
                    case 4:
                        String dealerSelection4 = "SCCM_ID = ? And CCM_ID = ?" + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                dealerSelection4, new String[]{empId, id}, "Name COLLATE NOCASE");
                        break;
                    default:
                        dealerCursor = null;
                }
                // Quoted dealer id list for this CCM, empty when no dealer matched.
                String dealerIds = "";
                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int j = 0; j < dealerCursor.getCount(); j++) {
                        dealerCursor.moveToNext();
                        if (j == 0) {
                            dealerIds = dealerIds + "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        } else {
                            dealerIds = dealerIds + "," + "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        }
                    }
                }
                if (dealerCursor != null && !dealerCursor.isClosed()) {
                    dealerCursor.close();
                }
                // Sums accessory actual and target over this CCM's dealers for the current
                // dashboard type.
                String doorwise = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor cur = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI,
                        new String[]{"SUM(ACCESSORIES_RETAIL_ACTUAL)", "SUM(ACCESSORIES_RETAIL_TARGET)"}, doorwise, new String[]{isSales ? "1" : "0"}, null);
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        itemModel.setActual(utils.decimalToStringConversion(cur.getDouble(0)));
                        itemModel.setTarget(utils.decimalToStringConversion(cur.getDouble(1)));
                        actual = actual + cur.getDouble(0);
                        target = target + cur.getDouble(1);
                        cur.close();
                    }
                }
                // Added whether or not the sum cursor was read.
                dataList.add(itemModel);
            }
            cursor.close();
        }
        utils.showLogs(TAG, "Actual: "+utils.decimalToStringConversion(actual)+" Target: "+utils.decimalToStringConversion(target));
    }

    /**
     * Lists TM employees for the sales dashboard. Pos selects the scope column: 0 VP_ID, 1 ID_CM
     * or ZH_ID/RH_ID by role, 2 SH_ID, 3 AM_ID; other values give an empty list. Level 3, the AM
     * level, passes 3.
     */
    private void fetchTMListFromDB(int pos) {
        Cursor cursor;
        String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        switch (pos) {
            case 0:
                cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And " +
                        "Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ? And " +
                            "Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                } else {
                    cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR " +
                            "RH_ID = ?) And Role = ?", new String[]{empId, empId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                }
                break;
            case 2:
                cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "SH_ID = ? And " +
                        "Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;
            // Position 3 is reached only from level 3, where the user is an AM.
            case 3:
                cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "AM_ID = ? And " +
                        "Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;
            default:
                cursor = null;
        }


        dataList = new ArrayList<>();
        double actual = 0;
        double target = 0;
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String id = cursor.getString(cursor.getColumnIndex("EmployeeID"));
                String name = cursor.getString(cursor.getColumnIndex("Name"));
                SalesItemModel itemModel = new SalesItemModel();
                itemModel.setId(id);
                itemModel.setLocation("");
                itemModel.setName(name);
                Cursor dealerCursor;
                // Dealers for a TM must match both the user's scope column and TM_ID.
                switch (pos) {
                    case 0:
                        String dealerSelection = "VP_ID = ? And TM_ID = ?" + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                dealerSelection, new String[]{empId, id}, "Name COLLATE NOCASE");
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            String dealerSelection1 = "ID_CM = ? And TM_ID = ?" + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                    dealerSelection1, new String[]{empId, id}, "Name COLLATE NOCASE");
                        } else {
                            String dealerSelection1 = "(ZH_ID = ? OR RH_ID = ?) And TM_ID = ?" + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                    dealerSelection1, new String[]{empId, empId, id}, "Name COLLATE NOCASE");
                        }
                        break;
                    case 2:
                        String dealerSelection2 = "SH_ID = ? And TM_ID = ?" + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                dealerSelection2, new String[]{empId, id}, "Name COLLATE NOCASE");
                        break;
                    case 3:
                        String dealerSelection3 = "AM_ID = ? And TM_ID = ?" + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                                dealerSelection3, new String[]{empId, id}, "Name COLLATE NOCASE");
                        break;
                    default:
                        dealerCursor = null;
                }
                // Builds "'a','b'" from the TM's dealer ids, with no leading comma on the first.
                String dealerIds = "";
                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int j = 0; j < dealerCursor.getCount(); j++) {
                        dealerCursor.moveToNext();
                        if (j == 0) {
                            dealerIds = dealerIds + "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        } else {
                            dealerIds = dealerIds + "," + "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        }
                    }
                }

                if (dealerCursor != null && !dealerCursor.isClosed()) {
                    dealerCursor.close();
                }

                // Per-TM sums; the raw values also add to the logged totals.
                String doorwise = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor cur = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI,
                        new String[]{"SUM(ACCESSORIES_RETAIL_ACTUAL)", "SUM(ACCESSORIES_RETAIL_TARGET)"}, doorwise, new String[]{isSales ? "1" : "0"}, null);
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        itemModel.setActual(utils.decimalToStringConversion(cur.getDouble(0)));
                        itemModel.setTarget(utils.decimalToStringConversion(cur.getDouble(1)));
                        actual = actual + cur.getDouble(0);
                        target = target + cur.getDouble(1);
                        cur.close();
                    }
                }
                // Each TM found is added, in name order; setRecyclerViewAdapter re-sorts by actual
                // later.
                dataList.add(itemModel);
            }
            cursor.close();
        }
        utils.showLogs(TAG, "Actual: "+utils.decimalToStringConversion(actual)+" Target: "+utils.decimalToStringConversion(target));
    }

    /**
     * Lists dealers rather than employees, so no dealer id list is built and each dealer row gets
     * its own sums. Pos names the column holding the signed-in id, from 0 for VP_ID to 7 for
     * CCM_ID. onTabSelected passes selectedRoleType as pos for levels 0 to 7 and 1 for level 8, so
     * a channel manager goes through the ID_CM branch.
     */
    private void fetchDealerListFromDB(int pos) {
        Cursor cursor;
        String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        switch (pos) {
            case 0:
                cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                        "VP_ID = ?" + dealershipFilter, new String[]{empId}, "Name COLLATE NOCASE");
                break;
            case 1:
                // At position 1 the role decides between ID_CM and the ZH_ID or RH_ID pair, as in
                // the employee lists.
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                            "ID_CM = ? " + dealershipFilter, new String[]{empId}, "Name COLLATE NOCASE");
                } else {
                    // The filter follows a closing parenthesis directly here; its leading space
                    // keeps the SQL valid.
                    cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                            "(ZH_ID = ? OR RH_ID = ?)" + dealershipFilter, new String[]{empId, empId}, "Name COLLATE NOCASE");
                }
                break;
            case 2:
                cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                        "SH_ID = ?" + dealershipFilter, new String[]{empId}, "Name COLLATE NOCASE");
                break;
            case 3:
                cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                        "AM_ID = ?" + dealershipFilter, new String[]{empId}, "Name COLLATE NOCASE");
                break;
            case 4:
                cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                        "TM_ID = ?" + dealershipFilter, new String[]{empId}, "Name COLLATE NOCASE");
                break;
            case 5:
                cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                        "ZSM_ID = ?" + dealershipFilter, new String[]{empId}, "Name COLLATE NOCASE");
                break;
            case 6:
                cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                        "SCCM_ID = ?" + dealershipFilter, new String[]{empId}, "Name COLLATE NOCASE");
                break;
            case 7:
                cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                        "CCM_ID = ?" + dealershipFilter, new String[]{empId}, "Name COLLATE NOCASE");
                break;
            default:
                cursor = null;
        }

        dataList = new ArrayList<>();
        double actual = 0;
        double target = 0;
        // Walks each dealer row once, building one item per dealer.
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String id = cursor.getString(cursor.getColumnIndex("DealerId"));
                // Rows with DealerId "0" are left out of both the list and the totals.
                if (!id.equalsIgnoreCase("0")) {
                    String name = cursor.getString(cursor.getColumnIndex("Name"));
                    SalesItemModel itemModel = new SalesItemModel();
                    itemModel.setId(id);
                    // When utils.isEmptyString reports the location empty, an empty string is
                    // stored instead of the column value.
                    if (utils.isEmptyString(cursor.getString(cursor.getColumnIndex("Location")))) {
                        itemModel.setLocation("");
                    } else {
                        itemModel.setLocation(cursor.getString(cursor.getColumnIndex("Location")));
                    }
                    itemModel.setName(name);
                    // Unlike the employee lists, the dealer id is bound as an argument, since only
                    // one dealer is summed.
                    String doorwise = "DEALER_ID = ? And IS_SALES_DASHBOARD = ? ";
                    Cursor cur = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI,
                            new String[]{"SUM(ACCESSORIES_RETAIL_ACTUAL)", "SUM(ACCESSORIES_RETAIL_TARGET)"}, doorwise, new String[]{id, isSales ? "1" : "0"}, null);
                    if (cur != null) {
                        if (cur.moveToFirst()) {
                            itemModel.setActual(utils.decimalToStringConversion(cur.getDouble(0)));
                            itemModel.setTarget(utils.decimalToStringConversion(cur.getDouble(1)));
                            actual = actual + cur.getDouble(0);
                            target = target + cur.getDouble(1);
                            cur.close();
                        }
                    }
                    // Only dealers that pass the "0" check are added, each with its own sums.
                    dataList.add(itemModel);
                }
            }
            cursor.close();
        }
        // Logs the totals across all listed dealers.
        utils.showLogs(TAG, "Actual: "+utils.decimalToStringConversion(actual)+" Target: "+utils.decimalToStringConversion(target));
    }

    /**
     * Each time the fragment resumes, the shared title bar is shown with the back icon and the
     * sales or services accessories title; isSales at that moment picks the title.
     */
    @Override
    public void onResume() {
        super.onResume();
        // getFragment may find no title bar in headerContainer, in which case the title is left as
        // it is.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(isSales ? getResources().getString(R.string.ACCESSORIES_SALES_DELIVERIES) : getResources().getString(R.string.ACCESSORIES_SERVICES_DELIVERIES), true, R.drawable.ic_back, false, R.drawable.ic_filter_icon, false, 0);
        }
    }

    /**
     * Hands the back press to popFragment for mainContainer.
     */
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * Nothing is needed before a change; filtering happens in onTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Filters on each change, including the clears done by onTabSelected and by the drawable tap.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        search(s);
    }

    /**
     * No work after the change, since onTextChanged has already filtered.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Runs the adapter's filter with the current text. Before the first list is bound there is no
     * adapter, and the text is ignored.
     */
    private void search(CharSequence text) {
        if (adapter != null) {
            adapter.getFilter().filter(text.toString());
        }
    }

    /**
     * Only a tap on the right drawable acts, clearing the box. The clear goes through
     * onTextChanged, which filters with empty text.
     */
    @Override
    public void onEditTextDrawableClick(DrawablePosition position) {
        switch (position) {
            case RIGHT:
                edtSearch.getText().clear();
                break;

            default:
                break;
        }
    }

    /**
     * Sets the records label to the given count, in the same format setRecyclerViewAdapter uses
     * for the full list.
     */
    public void updateCount(int recordsCount) {
        txtAccessoriesSalesDeliveriesCount.setText(getResources().getString(R.string.RECORDS, recordsCount));
    }

    /**
     * Opens AccessoryPagerFragment in mainContainer for the tapped row, passing the last selected
     * tab role, the row's id and the retail section key. Items in list must be SalesItemModel,
     * since the id is read through a cast.
     */
    public void onRowClick(List<?> list, int position) {
        isFirstTime = true;
        AccessoryPagerFragment fragment = new AccessoryPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Extras.SELECTED_TAB_ROLE.name(), selectedTabRole);
        bundle.putString(Extras.SELECTED_USER_ID.name(), ((SalesItemModel) list.get(position)).getId());
        bundle.putString(Extras.SECTION_TYPE.name(), getString(R.string.CATEGORY_RETAILS));
        fragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, fragment, AccessoryPagerFragment.class.getSimpleName(), true);
    }

    /**
     * Opens SelectFilterFragment in mainContainer with SELECTED_ITEM set to 0.
     */
    public void onMenuClick(View view) {
        SelectFilterFragment fragment = new SelectFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Extras.SELECTED_ITEM.name(), 0);
        fragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, fragment, SelectFilterFragment.class.getSimpleName(), true);
    }

    /**
     * Pos is the list kind that loadListData switches on (1 ZH, 2 SH, 3 AM, 4 TM, 5 dealer, 6 ZSM,
     * 7 SCCM, 8 CCM), and type is the scope position given to that fetch method. Each call starts
     * a new task; AsyncTask.execute runs tasks one after another, so quick tab changes load in
     * order.
     */
    private void fetchDBRecords(Integer pos, Integer type) {
        new loadListData().execute(pos, type);
    }

    /**
     * Handles the reply to getDetails. A successful, non-empty reply is saved by insertionLoader,
     * which then builds the tabs. An empty body or a failed call only shows a snack bar, so no
     * tabs are built on those paths.
     */
    @Override
    public void onServiceResponse(boolean isSucceeded, String response, int responseCode) {
        if (isSucceeded) {
            switch (responseCode) {
                case 0:
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            // Parsing and saving happen in saveData on the worker thread, whose
                            // own catch turns errors into a false result; the catch here covers
                            // only what happens while starting the task.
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
     * Online, sends the JSON from getJsonRequest to the intermediate URL with request code 0 and
     * this fragment as callback. Offline, it builds the tabs straight away from rows saved
     * earlier.
     */
    public void getDetails() {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.INTERMEDIATE_URL), 1, getJsonRequest(), true, INTERMEDIATE_DETAILS_CALLBACK, this, "");
        } else {
            setTabs();
        }
    }

    /**
     * Registers the tab listener, works out selectedRoleType from the stored role, then adds the
     * tabs. The listener must be in place before setTabItems, because adding the first tab selects
     * it and that selection loads the first list.
     */
    private void setTabs() {
        tlAccessoriesSalesDeliveries = view.findViewById(R.id.tlAccessoriesSalesDeliveries);
        // Unselected tabs use black text and the selected tab uses theme green.
        tlAccessoriesSalesDeliveries.setTabTextColors(getResources().getColor(R.color.BLACK), getResources().getColor(R.color.THEME_GREEN));
        tlAccessoriesSalesDeliveries.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Runs on each new selection, including the automatic selection of the first tab;
            // reselecting the current tab goes to onTabReselected, which does nothing, so no
            // reload happens.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clears the search first, so the previous text does not filter the list about to
                // load.
                edtSearch.getText().clear();
                // Maps the tab position at the user's level to a list kind and scope position. For
                // example, a ZH user (level 1) on the services dashboard taps tab 1, which sets
                // SCCM and calls fetchDBRecords(7, 1), so fetchSCCMListFromDB scopes by ZH_ID or
                // RH_ID.
                switch (selectedRoleType) {
                    // Level 0, VP or CEO: tab 0 is ZH, tabs 1 to 3 depend on the dashboard, and
                    // tab 4 is dealers, all scoped by VP_ID.
                    case 0:
                        switch (tab.getPosition()) {
                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_ZH);
                                fetchDBRecords(1, 0);
                                break;
                            case 1:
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
                    // Level 1, ZH or RH: position 1 in each fetch method scopes by ZH_ID or RH_ID
                    // for this role.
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
                    // Level 2, SH: position 2 scopes the AM, TM, SCCM and CCM lists and the
                    // dealers by SH_ID.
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
                    // Level 3, AM: the TM list at position 3 and the dealers, both scoped by
                    // AM_ID.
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
                    // Level 4, TM: only a dealer tab, scoped by TM_ID.
                    case 4:
                        switch (tab.getPosition()) {
                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 4);
                                break;
                        }
                        break;
                    // Level 5, ZSM: the SCCM and CCM lists at position 3, scoped by ZSM_ID, and
                    // the dealers at position 5.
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
                    // Level 6, SCCM: the CCM list at position 4, scoped by SCCM_ID, and the
                    // dealers at position 6.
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
                    // Level 7, CCM: dealers at position 7, scoped by CCM_ID.
                    case 7:
                        switch (tab.getPosition()) {
                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 7);
                                break;
                        }
                        break;
                    // Level 8, channel manager: the same calls as level 1. The fetch methods see
                    // the channel manager role and use ID_CM instead of ZH_ID or RH_ID.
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

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Read again here so the tab labels and sums match the preference at the moment tabs are
        // built, which may be after the service reply.
        isSales = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        // Defaults to an empty string when no role is stored; then no branch below matches, and
        // selectedRoleType keeps its current value.
        role = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "");
        // Role keys are compared without case; CEO shares level 0 with VP, and RH shares level 1
        // with ZH.
        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP))
                || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO))) {
            selectedRoleType = 0;
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH))
                || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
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

        // Adding the tabs selects the first one, which triggers the first fetch through the
        // listener above.
        setTabItems();
    }

    /**
     * Builds the request body: the date range stored for the current dashboard, Type 1 for sales
     * or 0 for services, the accessory material code and mode "1". A JSONException is only
     * printed, and whatever was put before it is still sent.
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (isSales) {
                jsonObject.put(JsonTags.start_date.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                jsonObject.put(JsonTags.end_date.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));
            } else {
                jsonObject.put(JsonTags.start_date.name(), utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                jsonObject.put(JsonTags.end_date.name(), utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));
            }
            // Same 1/0 convention as the IS_SALES_DASHBOARD column written in saveData.
            jsonObject.put(JsonTags.Type.name(), isSales ? 1 : 0);
            jsonObject.put(JsonTags.material_code.name(), getResources().getString(R.string.KEY_METERIAL_CODE_ACCESSORY));
            jsonObject.put(JsonTags.mode.name(), "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Saves a successful reply off the main thread behind a progress dialog the user cannot
     * dismiss. It then builds the tabs if the save completed, or shows errorMsg otherwise.
     */
    public class insertionLoader extends AsyncTask<String, Void, Boolean> {

        ProgressDialog bar;

        @Override
        protected Boolean doInBackground(String... strings) {
            // Strings[0] is the reply body given to execute in onServiceResponse.
            return saveData(strings[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created and shown on the main thread before doInBackground starts.
            bar = new ProgressDialog(getContext());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.SAVING_DATA));
            bar.show();
        }

        @Override
        protected void onPostExecute(Boolean isAdded) {
            super.onPostExecute(isAdded);
            // Dismissed before setTabs, which leads to loadListData opening its own dialog.
            if (bar.isShowing()) {
                bar.dismiss();
            }
            if (isAdded) {
                setTabs();
            } else {
                // ErrorMsg holds the reply's Message only when Status was false; for other
                // failures it keeps whatever value it had.
                utils.showSnackBar(getContext(), errorMsg, true);
            }
        }
    }

    /**
     * Parses the reply and writes each dealer's Actual and Target into TblIntermediateDetails in
     * one transaction, returning true only when the whole loop finished. Each dealer is checked
     * with isRecordAvail, then updated or inserted with IS_SALES_DASHBOARD set from isSales. Any
     * exception returns false, and the finally block ends the transaction, rolling back when
     * setTransactionSuccessful was not reached.
     */
    private boolean saveData(String response) {
        SQLiteDatabase db = null;
        try {
            JSONArray jsonArray = null;
            JSONObject jsonObject = new JSONObject(response);
            // When Status is false, the Message goes to errorMsg and jsonArray stays null.
            // Reaching the loop with no array ends in the catch, so saveData returns false and
            // insertionLoader shows that message.
            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                jsonArray = jsonObject.getJSONArray(JsonTags.Data.name());
            } else {
                errorMsg = jsonObject.getString(JsonTags.Message.name());
            }
            CDMSAppDb appDb = new CDMSAppDb(getContext());
            db = appDb.returnDB();
            db.beginTransaction();
            // Insert-or-replace statement for dealers not yet in the table, compiled once and
            // rebound for each item.
            String sqlStatement = "Insert or Replace into TblIntermediateDetails (DEALER_ID, ACCESSORIES_RETAIL_ACTUAL, ACCESSORIES_RETAIL_TARGET, IS_SALES_DASHBOARD) " +
                    "values( ?,?,?,?)";
            SQLiteStatement statement = db.compileStatement(sqlStatement);
            // Update statement for dealers already present, matched by DEALER_ID alone, so an
            // existing row takes the current dashboard flag along with the new figures.
            String updateSql = "UPDATE TblIntermediateDetails SET " +
                    "ACCESSORIES_RETAIL_ACTUAL = ? ," +
                    "ACCESSORIES_RETAIL_TARGET = ? ," +
                    "IS_SALES_DASHBOARD = ?" +
                    " WHERE DEALER_ID = ? ";
            SQLiteStatement updateStatement = db.compileStatement(updateSql);
            // For example, item {DealerID "11", Actual "250", Target "300"} updates the row for
            // "11" if one exists; otherwise it inserts "11", "250", "300" and the flag.
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);

                String id = jsonObject.getString(JsonTags.DealerID.name());

                // The existence check runs on the same open database, so it sees rows inserted
                // earlier in this transaction.
                if (isRecordAvail(db, id, "TblIntermediateDetails", "DEALER_ID")) {

                    // Figures are bound as strings, exactly as the reply gives them.
                    updateStatement.bindString(1, jsonObject.getString(JsonTags.Actual.name()));
                    updateStatement.bindString(2, jsonObject.getString(JsonTags.Target.name()));
                    updateStatement.bindLong(3, isSales ? 1 : 0);
                    updateStatement.bindString(4, id);
                    updateStatement.execute();
                } else {

                    statement.bindString(1, id);
                    statement.bindString(2, jsonObject.getString(JsonTags.Actual.name()));
                    statement.bindString(3, jsonObject.getString(JsonTags.Target.name()));
                    statement.bindLong(4, isSales ? 1 : 0);

                    statement.executeInsert();
                }
            }
            // The statements are closed and the transaction marked successful only after every
            // item is written.
            statement.close();
            updateStatement.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // EndTransaction commits when the transaction was marked successful and rolls back
            // otherwise; the database is then closed.
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return true;
    }

    /**
     * Counts rows in tableName whose colName equals id and returns whether there is at least one.
     * Table and column names are placed into the SQL text, and only the id is bound. When db is
     * null it opens its own database. Any exception is printed and reported as false, which
     * saveData treats as a missing row and inserts.
     */
    public boolean isRecordAvail(SQLiteDatabase db, String id, String tableName, String colName) {
        long count = 0;

        try {
            if (db == null) {
                CDMSAppDb appDb = new CDMSAppDb(getActivity());
                db = appDb.returnDB();
            }


            String sqlStatement = "SELECT COUNT(*) from " + tableName + " WHERE " + colName + "= ?";

            SQLiteStatement statement = db.compileStatement(sqlStatement);
            statement.bindString(1, id);


            // SimpleQueryForLong reads the single COUNT(*) value.
            count = statement.simpleQueryForLong();
            if (count > 0) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs the fetch method chosen by params[0], with scope position params[1], off the main
     * thread, then binds the result. The fetch methods write only dataList and local totals, so
     * the adapter swap waits for onPostExecute.
     */
    private class loadListData extends AsyncTask<Integer, Void, Boolean> {

        ProgressDialog bar;

        @Override
        protected Boolean doInBackground(Integer... params) {
            // List kinds 1 to 8 as passed by fetchDBRecords; kind 1 ignores params[1]. A kind
            // outside that range fetches nothing, and dataList keeps its previous contents.
            switch (params[0]) {
                case 1:
                    fetchZHListFromDB();
                    break;
                case 2:
                    fetchSHListFromDB(params[1]);
                    break;
                case 3:
                    fetchAMListFromDB(params[1]);
                    break;
                case 4:
                    fetchTMListFromDB(params[1]);
                    break;
                case 5:
                    fetchDealerListFromDB(params[1]);
                    break;
                case 6:
                    fetchZSMListFromDB(params[1]);
                    break;
                case 7:
                    fetchSCCMListFromDB(params[1]);
                    break;
                case 8:
                    fetchCCMListFromDB(params[1]);
                    break;
            }
            // The result is true whatever the fetch did; onPostExecute does not look at it.
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown for the length of the fetch, and it cannot be cancelled by the user.
            bar = new ProgressDialog(getContext());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.loaderMsg));
            bar.show();
        }

        @Override
        protected void onPostExecute(Boolean isRefereshed) {
            super.onPostExecute(isRefereshed);
            // Sorts and binds dataList on the main thread before dismissing the dialog.
            setRecyclerViewAdapter();
            if (bar.isShowing()) {
                bar.dismiss();
            }
        }
    }
}
