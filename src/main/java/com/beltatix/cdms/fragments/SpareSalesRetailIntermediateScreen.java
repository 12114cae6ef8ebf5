/*
 * Builds a spare-parts retail screen that lists, for the signed-in manager, each subordinate or
 * dealer with summed actual and target figures, sorted by actual. On creation it either posts a
 * request to the intermediate-details service and stores the returned per-dealer rows in
 * TblIntermediateDetails on a worker thread, or skips the request when offline. Either path then
 * ends in setTabs, which turns the stored USER_ROLE into selectedRoleType, registers a tab
 * listener and adds role tabs. Selecting a tab runs loadListData, which fills the shared dataList
 * from the employee, dealer and intermediate tables in the background and then shows it through a
 * new SalesItemAdapter. The fields isSales, role, selectedRoleType and dealershipFilter must be
 * set before any load, because the background queries read them.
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
 * Acts as its own text watcher for the search box, its own drawable-click listener for the box's
 * right-hand icon, and its own service callback, so the request result, the search typing and the
 * clear action all come back into this fragment.
 */
public class SpareSalesRetailIntermediateScreen extends BaseFragment implements TextWatcher, DrawableClickListener, WebServiceCallback {

    /**
     * Log tag used only by the actual/target total lines written at the end of each fetch method.
     */
    private static final String TAG = "SpareSalesRetailInterme";

    /**
     * Inflated once and kept, so a later initUI call returns the same view tree and does not
     * repeat the network request.
     */
    private View view;
    private Utilities utils;
    private TabLayout tlSparesSalesDeliveries;
    private RecyclerView rvSparesSalesDeliveries;
    private TextView txtSparesSalesDeliveriesCount;
    /**
     * Null until the first list load finishes; search checks for this, so typing before any data
     * arrives does nothing.
     */
    private SalesItemAdapter adapter;
    /**
     * Each fetch method assigns a new list here from the worker thread, and setRecyclerViewAdapter
     * reads it later on the main thread in onPostExecute. The list held by the previous adapter is
     * therefore left untouched.
     */
    private List<SalesItemModel> dataList;
    private CustomEditText edtSearch;
    private FilterTypeModel selectedFilter;
    /**
     * Position of the user's role in the hierarchy as set by setTabs: 0 VP/CEO, 1 ZH/RH, 2 SH, 3
     * AM, 4 TM, 5 ZSM, 6 SCCM, 7 CCM, 8 channel manager. It picks both the tab array and the
     * second argument passed to fetchDBRecords.
     */
    private int selectedRoleType = 0;
    /**
     * Chooses the sales or the services variant throughout: tab arrays, request dates and Type,
     * the screen title, and the "1"/"0" bound to IS_SALES_DASHBOARD in every intermediate-table
     * query.
     */
    private boolean isSales = true;
    /**
     * Role key of the tab the user last selected; onRowClick hands it to the next screen with the
     * chosen row's id.
     */
    private String selectedTabRole = "";
    private boolean isFirstTime = true;
    /**
     * Raw USER_ROLE preference string. The fetch methods compare it with the channel-manager key
     * because channel managers share index 1 with ZH/RH and must be matched on ID_CM instead.
     */
    private String role = "";
    /**
     * Request id sent with the service call; onServiceResponse only stores data for responses
     * carrying this id.
     */
    final int INTERMEDIATE_DETAILS_CALLBACK = 0;
    /**
     * Set by saveData on the worker thread when the response Status is false, then shown by
     * insertionLoader.onPostExecute on the main thread when the save reports failure. A failure
     * from any other exception shows whatever value the field already holds.
     */
    String errorMsg = "";
    /**
     * Either empty or " AND <filter>", appended to every TblDealers WHERE clause so each dealer
     * lookup is also limited by the dealership filter.
     */
    String dealershipFilter = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Guards against re-inflating and re-running initViews when the fragment's view is
        // requested again after returning from the back stack.
        if (view == null) {
            // Inflated without a parent, so the layout's own root parameters apply and attaching
            // is left to the fragment machinery.
            view = inflater.inflate(R.layout.fragment_spares_sales_deliveries, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    /**
     * Reads preferences, wires the list and search box, then starts loading. getDetails has to
     * come last because its offline path calls setTabs at once, and setTabs needs view and
     * edtSearch to be ready.
     */
    private void initViews() {
        utils = Utilities.getInstance(getActivity());
        selectedFilter = (FilterTypeModel) utils.getPreferenceObject(getContext(), Preferences.SELECTED_FILTER.name(), null);
        isSales = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        // Builds the clause suffix with a leading space. For example, a filter of X yields " AND
        // X", so "VP_ID = ?" becomes "VP_ID = ? AND X". The leading space also separates it from
        // clauses such as "SCCM_ID = ?" that have no trailing space.
        dealershipFilter = TextUtils.isEmpty(utils.getDealershipFilter(getActivity())) ? "" : (" AND " + utils.getDealershipFilter(getActivity()));
        rvSparesSalesDeliveries = view.findViewById(R.id.rvSparesSalesDeliveries);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvSparesSalesDeliveries.setLayoutManager(mLayoutManager);
        rvSparesSalesDeliveries.setItemAnimator(new DefaultItemAnimator());
        // Adds 20 pixels of vertical spacing between rows through the custom decoration.
        rvSparesSalesDeliveries.addItemDecoration(new VerticalSpaceItemDecoration(20));
        txtSparesSalesDeliveriesCount = view.findViewById(R.id.txtSparesSalesDeliveriesCount);
        edtSearch = view.findViewById(R.id.edtSearch);
        // The right-hand drawable of the search box clears the query (see
        // onEditTextDrawableClick).
        edtSearch.setDrawableClickListener(this);
        // Each keystroke reaches onTextChanged, which filters the current adapter.
        edtSearch.addTextChangedListener(this);
        // Sends the request when online; otherwise it goes straight to building tabs from data
        // already stored.
        getDetails();
    }

    /**
     * Adds one tab per entry of the string array that matches selectedRoleType and, for VP/CEO,
     * ZH/RH, SH and channel manager, the sales or services variant. The order of entries in each
     * array must match the tab positions handled in onTabSelected, or a tab would load a different
     * list than its label shows.
     */
    private void setTabItems() {
        // An empty default means a selectedRoleType outside 0–8 adds no tabs, so no tab is
        // selected and no list is loaded.
        String[] rolesArray = new String[0];
        switch (selectedRoleType) {
            case 0: //VP or CEO
                if (isSales)
                    rolesArray = getResources().getStringArray(R.array.arrRolesUnderVPSales);
                else
                    rolesArray = getResources().getStringArray(R.array.arrRolesUnderVPServices);
                break;
            case 1: //ZH or RH
                if (isSales)
                    rolesArray = getResources().getStringArray(R.array.arrRolesUnderZHSales);
                else
                    rolesArray = getResources().getStringArray(R.array.arrRolesUnderZHServices);
                break;
            case 2: //SH
                if (isSales)
                    rolesArray = getResources().getStringArray(R.array.arrRolesUnderSHSales);
                else
                    rolesArray = getResources().getStringArray(R.array.arrRolesUnderSHServices);
                break;
            case 3: //AM
                rolesArray = getResources().getStringArray(R.array.arrRolesUnderAM);
                break;
            case 4: //TM
                rolesArray = getResources().getStringArray(R.array.arrRolesUnderTM);
                break;
            case 5: //ZSM
                rolesArray = getResources().getStringArray(R.array.arrRolesUnderZSM);
                break;
            case 6: //SCCM
                rolesArray = getResources().getStringArray(R.array.arrRolesUnderSCM);
                break;
            case 7: //CCM
                rolesArray = getResources().getStringArray(R.array.arrRolesUnderCCM);
                break;
            // Channel managers get the ZH tab arrays; onTabSelected handles them in the same
            // fall-through branch as ZH/RH.
            case 8: //Channel manager
                if (isSales)
                    rolesArray = getResources().getStringArray(R.array.arrRolesUnderZHSales);
                else
                    rolesArray = getResources().getStringArray(R.array.arrRolesUnderZHServices);
                break;
        }
        // TabLayout selects the first tab added to an empty layout and notifies listeners. Because
        // setTabs registers the listener before calling this method, adding the first tab triggers
        // the first list load.
        for (String rolesName : rolesArray)
            tlSparesSalesDeliveries.addTab(tlSparesSalesDeliveries.newTab().setText(rolesName));
    }

    /**
     * Runs on the main thread after a background load; it orders the freshly built list, updates
     * the record count and replaces the adapter.
     */
    private void setRecyclerViewAdapter() {
        // Orders rows by descending numeric actual. For example, rows whose actuals parse to 1200
        // and 850 come out as 1200 first. Collections.sort is stable, so rows with equal actuals
        // keep the name order that the cursor query produced.
        Collections.sort(dataList, new Comparator<SalesItemModel>() {
            @Override
            public int compare(SalesItemModel lhs, SalesItemModel rhs) {
                return Double.valueOf(rhs.getActual()).compareTo(Double.valueOf(lhs.getActual()));
            }
        });
        // Shows the unfiltered row count; updateCount is the public way to change it later.
        txtSparesSalesDeliveriesCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));
        // A new adapter is created for every load, so any filter applied to the previous adapter
        // is dropped with it.
        adapter = new SalesItemAdapter(dataList, 1);
        rvSparesSalesDeliveries.setAdapter(adapter);
    }

    /**
     * Builds one row per ZH or RH reporting to the current VP/CEO. It is only reached from the
     * VP/CEO tab layout, which is why it takes no index and always matches on VP_ID.
     */
    private void fetchZHListFromDB() {
        // The signed-in user's employee id, bound as the first argument of every query below.
        String currentUserEmpCode = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        String filterForVPOnly = "VP_ID = ? And Role IN (?, ?)";
        // Both role keys are bound so zone heads and regional heads are listed together, ordered
        // by name ignoring case.
        Cursor zhDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, filterForVPOnly, new String[]{currentUserEmpCode, getString(R.string.KEY_ROLE_ZH), getString(R.string.KEY_ROLE_RH)}, "Name COLLATE NOCASE");
        dataList = new ArrayList<>();
        double dbActual = 0.0;
        double dbTarget = 0.0;
        if (zhDBResponse != null && zhDBResponse.getCount() > 0) {
            // The cursor starts before the first row, so calling moveToNext once per iteration
            // visits rows 0..count-1 in order.
            for (int i = 0; i < zhDBResponse.getCount(); i++) {
                zhDBResponse.moveToNext();
                String zhId = zhDBResponse.getString(zhDBResponse.getColumnIndex("EmployeeID"));
                String zhName = zhDBResponse.getString(zhDBResponse.getColumnIndex("Name"));
                SalesItemModel model = new SalesItemModel();
                model.setId(zhId);
                model.setLocation("");
                model.setName(zhName);
                // The head's id is bound to both ZH_ID and RH_ID, so a dealer counts whether it
                // names this person in either column, while VP_ID keeps it within the current VP's
                // dealers.
                String filterForZHcontaningDealers = "VP_ID = ? And (ZH_ID = ? OR RH_ID = ?) " + dealershipFilter;
                Cursor dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, filterForZHcontaningDealers, new String[]{currentUserEmpCode, zhId, zhId}, null);
                String dealerCodes = "";
                if (dealerDBResponse != null && dealerDBResponse.getCount() > 0) {
                    for (int j = 0; j < dealerDBResponse.getCount(); j++) {
                        dealerDBResponse.moveToNext();
                        // Joins dealer ids as quoted SQL literals, with a comma before every id
                        // except the first. For example, dealers D1 and D2 give 'D1','D2'.
                        dealerCodes = j == 0 ? dealerCodes + "'" + dealerDBResponse.getString(dealerDBResponse.getColumnIndex("DealerId")) + "'"
                                : dealerCodes + "," + "'" + dealerDBResponse.getString(dealerDBResponse.getColumnIndex("DealerId")) + "'";
                    }
                }
                // Closed before the next query so only the head cursor stays open across
                // iterations.
                if (dealerDBResponse != null && !dealerDBResponse.isClosed()) {
                    dealerDBResponse.close();
                }
                // The id list is placed directly in the clause, and only the dashboard flag is
                // bound. For example, with 'D1','D2' this reads DEALER_ID IN ( 'D1','D2' ) And
                // IS_SALES_DASHBOARD = ?. If the head has no dealers, the list is empty, which
                // SQLite accepts and which matches no row.
                String whereClause = "DEALER_ID IN ( " + dealerCodes + " ) And IS_SALES_DASHBOARD = ? ";
                // An aggregate query without GROUP BY returns exactly one row, so moveToFirst
                // succeeds even when no dealer row matches.
                Cursor cursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(SPARE_RETAIL_ACTUAL)", "SUM(SPARE_RETAIL_TARGET)"}, whereClause, new String[]{isSales ? "1" : "0"}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    model.setActual(utils.decimalToStringConversion(cursor.getDouble(0)));
                    model.setTarget(utils.decimalToStringConversion(cursor.getDouble(1)));
                    // Running totals across all heads; they only feed the log line at the end.
                    dbActual += cursor.getDouble(0);
                    dbTarget += cursor.getDouble(1);
                    cursor.close();
                }
                // Added whether or not the sums were read, so every head returned by the employee
                // query gets a row.
                dataList.add(model);
            }
            zhDBResponse.close();
        }
        utils.showLogs(TAG, "Actual: " + utils.decimalToStringConversion(dbActual) + " Target: " + utils.decimalToStringConversion(dbTarget));
    }

    /**
     * Lists ZSMs under the current user with their dealers' summed spare retail figures. The
     * argument is 0 when the user is a VP/CEO and 1 when ZH, RH or channel manager. Any other
     * value leaves the cursor null and produces an empty list.
     */
    private void fetchZSMListFromDB(int employeeCodeDropDownId) {
        String currentUserEmpCode = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor zsmDBResponse = null;
        switch (employeeCodeDropDownId) {
            case 0: //VP
                zsmDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And Role = ?", new String[]{currentUserEmpCode, getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
                break;
            case 1: //ZH, RH or channel manager
                // Channel managers are linked to employees through ID_CM rather than the ZH/RH
                // columns, so they need their own clause.
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER)))
                    zsmDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ?  And Role = ?", new String[]{currentUserEmpCode, getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
                else
                    zsmDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?", new String[]{currentUserEmpCode, currentUserEmpCode, getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
                break;
        }
        // Replaced before the cursor is checked, so a missing or empty cursor still leaves an
        // empty list for the adapter.
        dataList = new ArrayList<>();
        double dbActual = 0.0;
        double dbTarget = 0.0;
        if (zsmDBResponse != null && zsmDBResponse.getCount() > 0) {
            for (int i = 0; i < zsmDBResponse.getCount(); i++) {
                zsmDBResponse.moveToNext();
                String zsmID = zsmDBResponse.getString(zsmDBResponse.getColumnIndex("EmployeeID"));
                String zsmName = zsmDBResponse.getString(zsmDBResponse.getColumnIndex("Name"));
                SalesItemModel model = new SalesItemModel();
                model.setId(zsmID);
                model.setLocation("");
                model.setName(zsmName);
                Cursor dealerDBResponse = null;
                // Mirrors the first switch so each ZSM's dealers are also limited to those under
                // the current user, not every dealer that ZSM covers.
                switch (employeeCodeDropDownId) {
                    case 0:
                        String vpContClause = "VP_ID = ? And ZSM_ID = ? " + dealershipFilter;
                        dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, vpContClause, new String[]{currentUserEmpCode, zsmID}, null);
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            String cmContClause = "ID_CM = ? And ZSM_ID = ? " + dealershipFilter;
                            dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, cmContClause, new String[]{currentUserEmpCode, zsmID}, null);
                            // This break inside the if leaves the switch, so the ZH/RH query below
                            // is skipped for channel managers.
                            break;
                        }
                        // The user's id fills both the ZH_ID and RH_ID slots, and the ZSM id fills
                        // the third placeholder.
                        String zhContClause = "(ZH_ID = ? OR RH_ID = ?) And ZSM_ID = ? " + dealershipFilter;
                        dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, zhContClause, new String[]{currentUserEmpCode, currentUserEmpCode, zsmID}, null);
                        break;
                }
                String dealerCodes = "";
                if (dealerDBResponse != null && dealerDBResponse.getCount() > 0) {
                    for (int j = 0; j < dealerDBResponse.getCount(); j++) {
                        dealerDBResponse.moveToNext();
                        dealerCodes = j == 0 ? dealerCodes + "'" + dealerDBResponse.getString(dealerDBResponse.getColumnIndex("DealerId")) + "'"
                                : dealerCodes + "," + "'" + dealerDBResponse.getString(dealerDBResponse.getColumnIndex("DealerId")) + "'";
                    }
                }
                if (dealerDBResponse != null && !dealerDBResponse.isClosed()) {
                    dealerDBResponse.close();
                }
                // Same summing step as for heads: the quoted id list goes into the clause, and an
                // empty list yields a row with nothing summed.
                String whereClause = "DEALER_ID IN ( " + dealerCodes + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor cursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(SPARE_RETAIL_ACTUAL)", "SUM(SPARE_RETAIL_TARGET)"}, whereClause, new String[]{isSales ? "1" : "0"}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    model.setActual(utils.decimalToStringConversion(cursor.getDouble(0)));
                    model.setTarget(utils.decimalToStringConversion(cursor.getDouble(1)));
                    dbActual += cursor.getDouble(0);
                    dbTarget += cursor.getDouble(1);
                    cursor.close();
                }
                // Each ZSM gets a row even when the sum cursor could not be read, in which case
                // actual and target stay as the model's defaults.
                dataList.add(model);
            }
            zsmDBResponse.close();
        }
        utils.showLogs(TAG, "Actual: " + utils.decimalToStringConversion(dbActual) + " Target: " + utils.decimalToStringConversion(dbTarget));
    }

    /**
     * Lists SHs under the current user. Index 0 means VP/CEO and 1 means ZH, RH or channel
     * manager; other values give an empty list.
     */
    private void fetchSHListFromDB(int employeeCodeDropDownId) {
        String currentUserEmpCode = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor shDBResponse = null;
        switch (employeeCodeDropDownId) {
            case 0: //VP
                shDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And Role = ?", new String[]{currentUserEmpCode, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                break;
            case 1: //ZH, RH or channel manager
                // For a channel manager, SHs are found through ID_CM.
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER)))
                    shDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ?  And Role = ?", new String[]{currentUserEmpCode, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                else
                    shDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?", new String[]{currentUserEmpCode, currentUserEmpCode, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                break;
        }
        dataList = new ArrayList<>();
        double dbActual = 0.0;
        double dbTarget = 0.0;
        if (shDBResponse != null && shDBResponse.getCount() > 0) {
            for (int i = 0; i < shDBResponse.getCount(); i++) {
                shDBResponse.moveToNext();
                String shID = shDBResponse.getString(shDBResponse.getColumnIndex("EmployeeID"));
                String shName = shDBResponse.getString(shDBResponse.getColumnIndex("Name"));
                SalesItemModel model = new SalesItemModel();
                model.setId(shID);
                model.setLocation("");
                model.setName(shName);
                // The dealer lookup uses the same manager column as the SH lookup, paired with
                // SH_ID, so totals only cover the overlap between the user's and the SH's dealers.
                Cursor dealerDBResponse = null;
                switch (employeeCodeDropDownId) {
                    case 0:
                        String vpContClause = "VP_ID = ? And SH_ID = ? " + dealershipFilter;
                        dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, vpContClause, new String[]{currentUserEmpCode, shID}, null);
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            String cmContClause = "ID_CM = ? And SH_ID = ? " + dealershipFilter;
                            dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, cmContClause, new String[]{currentUserEmpCode, shID}, null);
                            break;
                        }
                        // Binds the user's id twice for ZH_ID/RH_ID and the SH's id last, matching
                        // the three placeholders in order.
                        String zhContClause = "(ZH_ID = ? OR RH_ID = ?) And SH_ID = ? " + dealershipFilter;
                        dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, zhContClause, new String[]{currentUserEmpCode, currentUserEmpCode, shID}, null);
                        break;
                }
                String dealerCodes = "";
                if (dealerDBResponse != null && dealerDBResponse.getCount() > 0) {
                    for (int j = 0; j < dealerDBResponse.getCount(); j++) {
                        dealerDBResponse.moveToNext();
                        // Builds the quoted, comma-separated dealer list used by the IN clause
                        // below.
                        dealerCodes = j == 0 ? dealerCodes + "'" + dealerDBResponse.getString(dealerDBResponse.getColumnIndex("DealerId")) + "'"
                                : dealerCodes + "," + "'" + dealerDBResponse.getString(dealerDBResponse.getColumnIndex("DealerId")) + "'";
                    }
                }
                if (dealerDBResponse != null && !dealerDBResponse.isClosed()) {
                    dealerDBResponse.close();
                }
                String whereClause = "DEALER_ID IN ( " + dealerCodes + " ) And IS_SALES_DASHBOARD = ? ";
                // Sums SPARE_RETAIL_ACTUAL and SPARE_RETAIL_TARGET over the dealers collected
                // above, for the dashboard type given by isSales.
                Cursor cursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(SPARE_RETAIL_ACTUAL)", "SUM(SPARE_RETAIL_TARGET)"}, whereClause, new String[]{isSales ? "1" : "0"}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    model.setActual(utils.decimalToStringConversion(cursor.getDouble(0)));
                    model.setTarget(utils.decimalToStringConversion(cursor.getDouble(1)));
                    dbActual += cursor.getDouble(0);
                    dbTarget += cursor.getDouble(1);
                    cursor.close();
                }
                dataList.add(model);
            }
            shDBResponse.close();
        }
        // Logs the totals over all SHs listed; the values are not shown on screen.
        utils.showLogs(TAG, "Actual: " + utils.decimalToStringConversion(dbActual) + " Target: " + utils.decimalToStringConversion(dbTarget));
    }

    /**
     * Lists SCCMs under the current user. The index uses the caller's own numbering: 0 VP/CEO, 1
     * ZH/RH/channel manager, 2 SH, 3 ZSM. For example, a ZSM user selecting the first tab calls
     * fetchDBRecords(7, 3), which lands on the ZSM_ID case here.
     */
    private void fetchSCCMListFromDB(int employeeCodeDropDownId) {
        String currentUserEmpCode = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor sccmDBResponse = null;
        switch (employeeCodeDropDownId) {
            case 0: //VP
                sccmDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And Role = ?", new String[]{currentUserEmpCode, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                break;
            case 1: //ZH, RH or channel manager
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER)))
                    sccmDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ?  And Role = ?", new String[]{currentUserEmpCode, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                else
                    sccmDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?", new String[]{currentUserEmpCode, currentUserEmpCode, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                break;
            // A ZSM sees only SCCMs whose ZSM_ID is the user's own id.
            case 3: //ZSM
                sccmDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ZSM_ID = ? And Role = ?", new String[]{currentUserEmpCode, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                break;
            // An SH sees SCCMs linked through SH_ID; this case is reached from the SH tab layout
            // via fetchDBRecords(7, 2).
            case 2: //SH
                sccmDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "SH_ID = ? And Role = ?", new String[]{currentUserEmpCode, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                break;
        }
        dataList = new ArrayList<>();
        double dbActual = 0.0;
        double dbTarget = 0.0;
        if (sccmDBResponse != null && sccmDBResponse.getCount() > 0) {
            for (int i = 0; i < sccmDBResponse.getCount(); i++) {
                sccmDBResponse.moveToNext();
                String sccmID = sccmDBResponse.getString(sccmDBResponse.getColumnIndex("EmployeeID"));
                String sccmName = sccmDBResponse.getString(sccmDBResponse.getColumnIndex("Name"));
                SalesItemModel model = new SalesItemModel();
                model.setId(sccmID);
                model.setLocation("");
                model.setName(sccmName);
                Cursor dealerDBResponse = null;
                switch (employeeCodeDropDownId) {
                    case 0:
                        // No space precedes dealershipFilter here; the filter's own leading space
                        // keeps the clause valid when a filter is present.
                        String vpContClause = "VP_ID = ? And SCCM_ID = ?" + dealershipFilter;
                        dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, vpContClause, new String[]{currentUserEmpCode, sccmID}, null);
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            String cmContClause = "ID_CM = ?  And SCCM_ID = ?" + dealershipFilter;
                            // Ordering dealers by name only changes the order of ids in the IN
                            // list, so the sums are unaffected.
                            dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, cmContClause, new String[]{currentUserEmpCode, sccmID}, "Name COLLATE NOCASE");
                            break;
                        }
                        String zhContClause = "(ZH_ID = ? OR RH_ID = ?) And SCCM_ID = ?" + dealershipFilter;
                        dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, zhContClause, new String[]{currentUserEmpCode, currentUserEmpCode, sccmID}, "Name COLLATE NOCASE");
                        break;
                    // Case 3 must pair with the ZSM employee query above, so the dealers are those
                    // under both this ZSM user and the SCCM.
                    case 3:
                        String zsmContClause = "ZSM_ID = ? And SCCM_ID = ?" + dealershipFilter;
                        dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, zsmContClause, new String[]{currentUserEmpCode, sccmID}, "Name COLLATE NOCASE");
                        break;
                    case 2:
                        String shcontClause = "SH_ID = ? And SCCM_ID = ?" + dealershipFilter;
                        dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, shcontClause, new String[]{currentUserEmpCode, sccmID}, "Name COLLATE NOCASE");
                        break;
                }

                // Starts empty so that, when an SCCM has no matching dealers, the IN list is empty
                // and the query sums no rows.
                String dealerCodes = "";
                if (dealerDBResponse != null && dealerDBResponse.getCount() > 0) {
                    for (int j = 0; j < dealerDBResponse.getCount(); j++) {
                        dealerDBResponse.moveToNext();
                        dealerCodes = j == 0 ? dealerCodes + "'" + dealerDBResponse.getString(dealerDBResponse.getColumnIndex("DealerId")) + "'"
                                : dealerCodes + "," + "'" + dealerDBResponse.getString(dealerDBResponse.getColumnIndex("DealerId")) + "'";
                    }
                }
                if (dealerDBResponse != null && !dealerDBResponse.isClosed()) {
                    dealerDBResponse.close();
                }
                String whereClause = "DEALER_ID IN ( " + dealerCodes + " ) And IS_SALES_DASHBOARD = ? ";
                // Same bound flag as the other lists: "1" for the sales dashboard, "0" for
                // services.
                Cursor cursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(SPARE_RETAIL_ACTUAL)", "SUM(SPARE_RETAIL_TARGET)"}, whereClause, new String[]{isSales ? "1" : "0"}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    model.setActual(utils.decimalToStringConversion(cursor.getDouble(0)));
                    model.setTarget(utils.decimalToStringConversion(cursor.getDouble(1)));
                    dbActual += cursor.getDouble(0);
                    dbTarget += cursor.getDouble(1);
                    cursor.close();
                }
                dataList.add(model);
            }
            sccmDBResponse.close();
        }
        // Logs the summed actual and target across all SCCMs listed.
        utils.showLogs(TAG, "Actual: " + utils.decimalToStringConversion(dbActual) + " Target: " + utils.decimalToStringConversion(dbTarget));
    }

    /**
     * Lists AMs under the current user: 0 VP/CEO, 1 ZH/RH/channel manager, 2 SH. It is reached
     * only from the sales tab layouts, since the services variants use SCCM in this position.
     */
    private void fetchAMListFromDB(int employeeCodeDropDownId) {
        String currentUserEmpCode = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor amDBResponse = null;
        switch (employeeCodeDropDownId) {
            case 0: //VP
                amDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And Role = ?", new String[]{currentUserEmpCode, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                break;
            case 1: //ZH, RH or channel manager
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER)))
                    amDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ? And Role = ?", new String[]{currentUserEmpCode, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                else
                    amDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?", new String[]{currentUserEmpCode, currentUserEmpCode, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                break;
            case 2: //SH
                // An SH user matches AMs on SH_ID; this case comes from fetchDBRecords(3, 2).
                amDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "SH_ID = ? And Role = ?", new String[]{currentUserEmpCode, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                break;
        }
        dataList = new ArrayList<>();
        double dbActual = 0.0;
        double dbTarget = 0.0;
        if (amDBResponse != null && amDBResponse.getCount() > 0) {
            for (int i = 0; i < amDBResponse.getCount(); i++) {
                amDBResponse.moveToNext();
                String amID = amDBResponse.getString(amDBResponse.getColumnIndex("EmployeeID"));
                String amName = amDBResponse.getString(amDBResponse.getColumnIndex("Name"));
                SalesItemModel model = new SalesItemModel();
                model.setId(amID);
                model.setLocation("");
                model.setName(amName);
                Cursor dealerDBResponse = null;
                // Restricts each AM's dealers to the same management column used to find the AM,
                // so index and clause stay paired.
                switch (employeeCodeDropDownId) {
                    case 0:
                        String vpcontClause = "VP_ID = ? And AM_ID = ?" + dealershipFilter;
                        dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, vpcontClause, new String[]{currentUserEmpCode, amID}, "Name COLLATE NOCASE");
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            String cmContClause = "ID_CM = ? And AM_ID = ?" + dealershipFilter;
                            dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, cmContClause, new String[]{currentUserEmpCode, amID}, "Name COLLATE NOCASE");
                            break;
                        }
                        // The user's id is bound to both ZH_ID and RH_ID, and the AM's id is bound
                        // to AM_ID.
                        String zhContClause = "(ZH_ID = ? OR RH_ID = ?) And AM_ID = ?" + dealershipFilter;
                        dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, zhContClause, new String[]{currentUserEmpCode, currentUserEmpCode, amID}, "Name COLLATE NOCASE");
                        break;
                    case 2:
                        String shcontClause = "SH_ID = ? And AM_ID = ?" + dealershipFilter;
                        dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, shcontClause, new String[]{currentUserEmpCode, amID}, "Name COLLATE NOCASE");
                        break;
                }

                String dealerCodes = "";
                if (dealerDBResponse != null && dealerDBResponse.getCount() > 0) {
                    for (int j = 0; j < dealerDBResponse.getCount(); j++) {
                        dealerDBResponse.moveToNext();
                        // For example, a single dealer D1 yields 'D1' with no comma, because j is
                        // 0 on the only pass.
                        dealerCodes = j == 0 ? dealerCodes + "'" + dealerDBResponse.getString(dealerDBResponse.getColumnIndex("DealerId")) + "'"
                                : dealerCodes + "," + "'" + dealerDBResponse.getString(dealerDBResponse.getColumnIndex("DealerId")) + "'";
                    }
                }
                if (dealerDBResponse != null && !dealerDBResponse.isClosed()) {
                    dealerDBResponse.close();
                }
                String whereClause = "DEALER_ID IN ( " + dealerCodes + " ) And IS_SALES_DASHBOARD = ? ";
                // Reads the two sums for this AM's dealers for the current dashboard type.
                Cursor cursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(SPARE_RETAIL_ACTUAL)", "SUM(SPARE_RETAIL_TARGET)"}, whereClause, new String[]{isSales ? "1" : "0"}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    model.setActual(utils.decimalToStringConversion(cursor.getDouble(0)));
                    model.setTarget(utils.decimalToStringConversion(cursor.getDouble(1)));
                    dbActual += cursor.getDouble(0);
                    dbTarget += cursor.getDouble(1);
                    cursor.close();
                }
                // The AM row is added with whatever sums were read; the list is later re-sorted by
                // actual.
                dataList.add(model);
            }
            amDBResponse.close();
        }
        utils.showLogs(TAG, "Actual: " + utils.decimalToStringConversion(dbActual) + " Target: " + utils.decimalToStringConversion(dbTarget));
    }

    /**
     * Lists CCMs under the current user, with five index values: 0 VP/CEO, 1 ZH/RH/channel
     * manager, 2 SH, 3 ZSM, 4 SCCM. For example, an SCCM user's first tab calls fetchDBRecords(8,
     * 4) and reaches the SCCM_ID case.
     */
    private void fetchCCMListFromDB(int employeeCodeDropDownId) {
        String currentUserEmpCode = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor ccmDBResponse = null;
        switch (employeeCodeDropDownId) {
            case 0: //VP
                ccmDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And Role = ?", new String[]{currentUserEmpCode, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
            case 1: //ZH, RH or channel manager
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER)))
                    ccmDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ?  And Role = ?", new String[]{currentUserEmpCode, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                else
                    ccmDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?", new String[]{currentUserEmpCode, currentUserEmpCode, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
            // Reached from the ZSM user's CCM tab via fetchDBRecords(8, 3).
            case 3: //ZSM
                ccmDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ZSM_ID = ? And Role = ?", new String[]{currentUserEmpCode, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
            case 2: //SH
                ccmDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "SH_ID = ? And Role = ?", new String[]{currentUserEmpCode, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
            // Reached from the SCCM user's CCM tab; matches CCMs whose SCCM_ID is the user's id.
            case 4: //SCCM
                ccmDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "SCCM_ID = ? And Role = ?", new String[]{currentUserEmpCode, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
        }
        dataList = new ArrayList<>();
        double dbActual = 0.0;
        double dbTarget = 0.0;
        if (ccmDBResponse != null && ccmDBResponse.getCount() > 0) {
            for (int i = 0; i < ccmDBResponse.getCount(); i++) {
                ccmDBResponse.moveToNext();
                String ccmID = ccmDBResponse.getString(ccmDBResponse.getColumnIndex("EmployeeID"));
                String ccmName = ccmDBResponse.getString(ccmDBResponse.getColumnIndex("Name"));
                SalesItemModel model = new SalesItemModel();
                model.setId(ccmID);
                model.setLocation("");
                model.setName(ccmName);
                Cursor dealerDBResponse = null;
                // Each case repeats the manager column of the matching case above, combined with
                // CCM_ID.
                switch (employeeCodeDropDownId) {
                    case 0:
                        String vpcontClause = "VP_ID = ? And CCM_ID = ?" + dealershipFilter;
                        dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, vpcontClause, new String[]{currentUserEmpCode, ccmID}, "Name COLLATE NOCASE");
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            String cmContClause = "ID_CM = ?  And CCM_ID = ?" + dealershipFilter;
                            dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, cmContClause, new String[]{currentUserEmpCode, ccmID}, "Name COLLATE NOCASE");
                            break;
                        }
                        String zhContClause = "(ZH_ID = ? OR RH_ID = ?) And CCM_ID = ?" + dealershipFilter;
                        dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, zhContClause, new String[]{currentUserEmpCode, currentUserEmpCode, ccmID}, "Name COLLATE NOCASE");
                        break;
                    case 3:
                        String zsmContClause = "ZSM_ID = ? And CCM_ID = ?" + dealershipFilter;
                        dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, zsmContClause, new String[]{currentUserEmpCode, ccmID}, "Name COLLATE NOCASE");
                        break;
                    case 2:
                        String shContClause = "SH_ID = ? And CCM_ID = ?" + dealershipFilter;
                        dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, shContClause, new String[]{currentUserEmpCode, ccmID}, "Name COLLATE NOCASE");
                        break;
                    // Dealers under both this SCCM user and the CCM; the id order in the argument
                    // array follows the placeholder order.
                    case 4:
                        String sccmContClause = "SCCM_ID = ? And CCM_ID = ?" + dealershipFilter;
                        dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, sccmContClause, new String[]{currentUserEmpCode, ccmID}, "Name COLLATE NOCASE");
                        break;
                }
                // Collected ids become the quoted list for the IN clause; an empty string means no
                // dealers.
                String dealerCodes = "";
                if (dealerDBResponse != null && dealerDBResponse.getCount() > 0) {
                    for (int j = 0; j < dealerDBResponse.getCount(); j++) {
                        dealerDBResponse.moveToNext();
                        dealerCodes = j == 0 ? dealerCodes + "'" + dealerDBResponse.getString(dealerDBResponse.getColumnIndex("DealerId")) + "'"
                                : dealerCodes + "," + "'" + dealerDBResponse.getString(dealerDBResponse.getColumnIndex("DealerId")) + "'";
                    }
                }
                if (dealerDBResponse != null && !dealerDBResponse.isClosed()) {
                    dealerDBResponse.close();
                }
                String whereClause = "DEALER_ID IN ( " + dealerCodes + " ) And IS_SALES_DASHBOARD = ? ";
                // Sums the spare retail figures for this CCM's dealers for the current dashboard
                // type.
                Cursor cursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(SPARE_RETAIL_ACTUAL)", "SUM(SPARE_RETAIL_TARGET)"}, whereClause, new String[]{isSales ? "1" : "0"}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    model.setActual(utils.decimalToStringConversion(cursor.getDouble(0)));
                    model.setTarget(utils.decimalToStringConversion(cursor.getDouble(1)));
                    dbActual += cursor.getDouble(0);
                    dbTarget += cursor.getDouble(1);
                    cursor.close();
                }
                dataList.add(model);
            }
            ccmDBResponse.close();
        }
        // Logs totals only; the rows themselves carry the per-CCM values.
        utils.showLogs(TAG, "Actual: " + utils.decimalToStringConversion(dbActual) + " Target: " + utils.decimalToStringConversion(dbTarget));
    }

    /**
     * Lists TMs under the current user: 0 VP/CEO, 1 ZH/RH/channel manager, 2 SH, 3 AM. For
     * example, an AM user's first tab calls fetchDBRecords(4, 3) and reaches the AM_ID case.
     */
    private void fetchTMListFromDB(int employeeCodeDropDownId) {
        String currentUserEmpCode = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor tmDBResponse = null;
        switch (employeeCodeDropDownId) {
            case 0: //VP
                tmDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And Role = ?", new String[]{currentUserEmpCode, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;
            case 1: //ZH, RH or channel manager
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER)))
                    tmDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ? And Role = ?", new String[]{currentUserEmpCode, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                else
                    tmDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?", new String[]{currentUserEmpCode, currentUserEmpCode, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;
            case 2: //SH
                tmDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "SH_ID = ? And Role = ?", new String[]{currentUserEmpCode, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;
            // An AM user sees TMs linked to them through AM_ID.
            case 3: //AM
                tmDBResponse = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "AM_ID = ? And Role = ?", new String[]{currentUserEmpCode, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;
        }
        dataList = new ArrayList<>();
        double dbActual = 0.0;
        double dbTarget = 0.0;
        if (tmDBResponse != null && tmDBResponse.getCount() > 0) {
            for (int i = 0; i < tmDBResponse.getCount(); i++) {
                tmDBResponse.moveToNext();
                String tmID = tmDBResponse.getString(tmDBResponse.getColumnIndex("EmployeeID"));
                String tmName = tmDBResponse.getString(tmDBResponse.getColumnIndex("Name"));
                SalesItemModel model = new SalesItemModel();
                model.setId(tmID);
                model.setLocation("");
                model.setName(tmName);
                Cursor dealerDBResponse = null;
                // The dealer lookup mirrors the TM lookup's manager column, adding TM_ID.
                switch (employeeCodeDropDownId) {
                    case 0:
                        String vpcontClause = "VP_ID = ? And TM_ID = ?" + dealershipFilter;
                        dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, vpcontClause, new String[]{currentUserEmpCode, tmID}, "Name COLLATE NOCASE");
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            String cmContClause = "ID_CM = ? And TM_ID = ?" + dealershipFilter;
                            dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, cmContClause, new String[]{currentUserEmpCode, tmID}, "Name COLLATE NOCASE");
                            break;
                        }
                        String zhContClause = "(ZH_ID = ? OR RH_ID = ?) And TM_ID = ?" + dealershipFilter;
                        dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, zhContClause, new String[]{currentUserEmpCode, currentUserEmpCode, tmID}, "Name COLLATE NOCASE");
                        break;
                    case 2:
                        String shcontClause = "SH_ID = ? And TM_ID = ?" + dealershipFilter;
                        dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, shcontClause, new String[]{currentUserEmpCode, tmID}, "Name COLLATE NOCASE");
                        break;
                    // Dealers under both this AM user and the TM.
                    case 3:
                        String amContClause = "AM_ID = ? And TM_ID = ?" + dealershipFilter;
                        dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, amContClause, new String[]{currentUserEmpCode, tmID}, "Name COLLATE NOCASE");
                        break;
                }
                String dealerCodes = "";
                if (dealerDBResponse != null && dealerDBResponse.getCount() > 0) {
                    for (int j = 0; j < dealerDBResponse.getCount(); j++) {
                        dealerDBResponse.moveToNext();
                        // Builds the same quoted, comma-separated id list as the other employee
                        // lists.
                        dealerCodes = j == 0 ? dealerCodes + "'" + dealerDBResponse.getString(dealerDBResponse.getColumnIndex("DealerId")) + "'"
                                : dealerCodes + "," + "'" + dealerDBResponse.getString(dealerDBResponse.getColumnIndex("DealerId")) + "'";
                    }
                }
                if (dealerDBResponse != null && !dealerDBResponse.isClosed()) {
                    dealerDBResponse.close();
                }
                String whereClause = "DEALER_ID IN ( " + dealerCodes + " ) And IS_SALES_DASHBOARD = ? ";
                // Sums the figures over the collected dealers for the current dashboard type.
                Cursor cursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(SPARE_RETAIL_ACTUAL)", "SUM(SPARE_RETAIL_TARGET)"}, whereClause, new String[]{isSales ? "1" : "0"}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    model.setActual(utils.decimalToStringConversion(cursor.getDouble(0)));
                    model.setTarget(utils.decimalToStringConversion(cursor.getDouble(1)));
                    dbActual += cursor.getDouble(0);
                    dbTarget += cursor.getDouble(1);
                    cursor.close();
                }
                dataList.add(model);
            }
            tmDBResponse.close();
        }
        // Logs the TM totals.
        utils.showLogs(TAG, "Actual: " + utils.decimalToStringConversion(dbActual) + " Target: " + utils.decimalToStringConversion(dbTarget));
    }

    /**
     * Lists dealers directly, one row per dealer. Here the index equals selectedRoleType for 0–7:
     * 5 ZSM, 6 SCCM, 7 CCM. Channel managers pass 1 rather than 8. For example, a ZSM user's
     * Dealers tab calls fetchDBRecords(5, 5) and matches on ZSM_ID.
     */
    private void fetchDealerListFromDB(int employeeCodeDropDownId) {
        String currentUserEmpCode = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor dealerDBResponse = null;
        switch (employeeCodeDropDownId) {
            case 0: //VP
                String vpcontClause = "VP_ID = ?" + dealershipFilter;
                dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, vpcontClause, new String[]{currentUserEmpCode}, "Name COLLATE NOCASE");
                break;
            case 1: //ZH, RH or channel manager
                // Channel managers use ID_CM; ZH and RH users match on either head column.
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    String cmContClause = "ID_CM = ? " + dealershipFilter;
                    dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, cmContClause, new String[]{currentUserEmpCode}, "Name COLLATE NOCASE");
                } else {
                    String zhContClause = "(ZH_ID = ? OR RH_ID = ?)" + dealershipFilter;
                    dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, zhContClause, new String[]{currentUserEmpCode, currentUserEmpCode}, "Name COLLATE NOCASE");
                }
                break;
            case 2: //SH
                String shcontClause = "SH_ID = ?" + dealershipFilter;
                dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, shcontClause, new String[]{currentUserEmpCode}, "Name COLLATE NOCASE");
                break;
            case 3: //AM
                String amContClause = "AM_ID = ?" + dealershipFilter;
                dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, amContClause, new String[]{currentUserEmpCode}, "Name COLLATE NOCASE");
                break;
            case 4: //TM
                String tmContClause = "TM_ID = ?" + dealershipFilter;
                dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, tmContClause, new String[]{currentUserEmpCode}, "Name COLLATE NOCASE");
                break;
            case 5: //ZSM
                String zsmContClause = "ZSM_ID = ?" + dealershipFilter;
                dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, zsmContClause, new String[]{currentUserEmpCode}, "Name COLLATE NOCASE");
                break;
            case 6: //SCCM
                String sccmContClause = "SCCM_ID = ?" + dealershipFilter;
                dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, sccmContClause, new String[]{currentUserEmpCode}, "Name COLLATE NOCASE");
                break;
            case 7: //CCM
                String ccmContClause = "CCM_ID = ?" + dealershipFilter;
                dealerDBResponse = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, ccmContClause, new String[]{currentUserEmpCode}, "Name COLLATE NOCASE");
                break;
        }
        // Replaced up front so an empty dealer query still gives the adapter an empty list.
        dataList = new ArrayList<>();
        double dbActual = 0.0;
        double dbTarget = 0.0;
        if (dealerDBResponse != null && dealerDBResponse.getCount() > 0) {
            for (int i = 0; i < dealerDBResponse.getCount(); i++) {
                dealerDBResponse.moveToNext();
                String dealerID = dealerDBResponse.getString(dealerDBResponse.getColumnIndex("DealerId"));
                // A dealer id of "0" is left out of the list and its figures are not summed.
                if (!dealerID.equalsIgnoreCase("0")) {
                    String dealerName = dealerDBResponse.getString(dealerDBResponse.getColumnIndex("Name"));
                    SalesItemModel model = new SalesItemModel();
                    model.setId(dealerID);
                    // A blank location is normalised to an empty string before it is stored on the
                    // model.
                    if (utils.isEmptyString(dealerDBResponse.getString(dealerDBResponse.getColumnIndex("Location"))))
                        model.setLocation("");
                    else
                        model.setLocation(dealerDBResponse.getString(dealerDBResponse.getColumnIndex("Location")));
                    model.setName(dealerName);
                    // Dealers are summed by their own id through a bound argument, so no id list
                    // is built here.
                    Cursor dbResponse = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(SPARE_RETAIL_ACTUAL)", "SUM(SPARE_RETAIL_TARGET)"}, "DEALER_ID = ? And IS_SALES_DASHBOARD = ? ", new String[]{dealerID, isSales ? "1" : "0"}, null);
                    if (dbResponse != null && dbResponse.moveToFirst()) {
                        model.setActual(utils.decimalToStringConversion(dbResponse.getDouble(0)));
                        model.setTarget(utils.decimalToStringConversion(dbResponse.getDouble(1)));
                        // These totals cover only the dealers actually listed, because "0" rows
                        // are skipped before this point.
                        dbActual += dbResponse.getDouble(0);
                        dbTarget += dbResponse.getDouble(1);
                        dbResponse.close();
                    }
                    dataList.add(model);
                }
            }
            dealerDBResponse.close();
        }
        // Logs the dealer-level totals.
        utils.showLogs(TAG, "Actual: " + utils.decimalToStringConversion(dbActual) + " Target: " + utils.decimalToStringConversion(dbTarget));
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        // The title follows isSales as read in initViews and again in setTabs.
        String title = isSales ? getResources().getString(R.string.SPARES_SALES_DELIVERIES) : getResources().getString(R.string.SPARES_SERVICES_DELIVERIES);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            // Shows the back icon and the filter icon; the remaining flags and ids are passed
            // through to TitleBarFragment as given.
            titleBarFragment.setHeaderTitleAndSideIcon(title, true, R.drawable.ic_back, false, R.drawable.ic_filter_icon, false, 0);
        }
        // Records the view under the same title, with the class's simple name as the screen name.
        utils.recordScreenViews(getActivity(), title, SpareSalesRetailIntermediateScreen.class.getSimpleName());
    }

    /**
     * Removes this screen from the main container.
     */
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        search(s);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Passes the query to the adapter's filter. Before the first load finishes the adapter is null
     * and the call does nothing.
     */
    private void search(CharSequence query) {
        if (adapter != null)
            adapter.getFilter().filter(query.toString());
    }

    @Override
    public void onEditTextDrawableClick(DrawablePosition drawable) {
        switch (drawable) {
            case RIGHT:
                edtSearch.getText().clear();
                break;
            default:
                break;
        }
    }

    /**
     * Sets the count label to a new value, for example after the adapter's filter narrows the
     * list.
     */
    public void updateCount(int size) {
        txtSparesSalesDeliveriesCount.setText(getResources().getString(R.string.RECORDS, size));
    }

    /**
     * Opens SpareSalePagerFragment for the tapped row, passing the current tab's role, the row id
     * and the retail section type. The id is read from snapshots at pos, so the caller must pass
     * the list that pos indexes.
     */
    public void onRowClick(List<?> snapshots, int pos) {
        isFirstTime = true;
        Fragment baseFragment = new SpareSalePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Extras.SELECTED_TAB_ROLE.name(), selectedTabRole);
        bundle.putString(Extras.SELECTED_USER_ID.name(), ((SalesItemModel) snapshots.get(pos)).getId());
        bundle.putString(Extras.SECTION_TYPE.name(), getString(R.string.CATEGORY_RETAILS));
        baseFragment.setArguments(bundle);
        // Replacing with the back-stack flag set keeps this screen so the user can return to it.
        replaceFragment(R.id.mainContainer, baseFragment, SpareSalePagerFragment.class.getSimpleName(), true);
    }

    /**
     * Opens the filter screen with item 0 preselected, on the back stack.
     */
    public void onMenuClick(View v) {
        SelectFilterFragment baseFragment = new SelectFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Extras.SELECTED_ITEM.name(), 0);
        baseFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, baseFragment, SelectFilterFragment.class.getSimpleName(), true);
    }

    /**
     * Stores a service response in the background behind a non-cancelable dialog, then builds tabs
     * on success or shows errorMsg on failure.
     */
    public class insertionLoader extends AsyncTask<String, Void, Boolean> {
        ProgressDialog bar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread in onPreExecute, so the dialog is up before the database
            // work begins.
            bar = new ProgressDialog(getContext());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.SAVING_DATA));
            bar.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Only the first string is used; onServiceResponse passes the raw response body.
            return saveData(strings[0]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (bar.isShowing())
                bar.dismiss();
            // Tabs, and with them the first list load, are built only after a successful save; a
            // failed save leaves the screen without tabs.
            if (aBoolean)
                setTabs();
            else
                utils.showSnackBar(getContext(), errorMsg, true);
        }
    }

    // dropdownValue picks the list to load (1 ZH, 2 SH, 3 AM, 4 TM, 5 dealers, 6 ZSM, 7 SCCM, 8 CCM);
    // roleType tells which hierarchy column the current user's ID is matched against.
    private void fetchDBRecords(Integer dropdownValue, Integer roleType) {
        // The two values become roleType[0] and roleType[1] in loadListData.doInBackground.
        new loadListData().execute(dropdownValue, roleType);
    }

    /**
     * Runs one list fetch off the main thread and installs the result, while a non-cancelable
     * dialog blocks further taps.
     */
    private class loadListData extends AsyncTask<Integer, Void, Boolean> {
        ProgressDialog bar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar = new ProgressDialog(getContext());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.loaderMsg));
            bar.show();
        }

        @Override
        protected Boolean doInBackground(Integer... roleType) {
            if (roleType[0] == 1)
                fetchZHListFromDB();
            else if (roleType[0] == 6)
                fetchZSMListFromDB(roleType[1]);
            else if (roleType[0] == 2)
                fetchSHListFromDB(roleType[1]);
            else if (roleType[0] == 7)
                fetchSCCMListFromDB(roleType[1]);
            else if (roleType[0] == 3)
                fetchAMListFromDB(roleType[1]);
            else if (roleType[0] == 8)
                fetchCCMListFromDB(roleType[1]);
            else if (roleType[0] == 4)
                fetchTMListFromDB(roleType[1]);
            else if (roleType[0] == 5)
                fetchDealerListFromDB(roleType[1]);
            // Always reports success; onPostExecute does not check the value.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Built here rather than in the background because views may only be touched on the
            // main thread.
            setRecyclerViewAdapter();
            if (bar.isShowing())
                bar.dismiss();
        }
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String message, int callBackType) {
        if (isSuccess) {
            if (callBackType == INTERMEDIATE_DETAILS_CALLBACK) {
                try {
                    if (!TextUtils.isEmpty(message))
                        new insertionLoader().execute(message);
                    else
                        utils.showSnackBar(getActivity(), message, true);

                } catch (Exception e) {
                    // Catches anything thrown while starting the save and shows its message.
                    utils.showSnackBar(getActivity(), e.getMessage(), true);
                    e.printStackTrace();
                }

            }
        } else
            utils.showSnackBar(getActivity(), message, true);
    }

    /**
     * Online, it posts the JSON request to the intermediate URL with this fragment as the
     * callback, and the answer arrives in onServiceResponse. Offline, it builds tabs from whatever
     * TblIntermediateDetails already holds.
     */
    public void getDetails() {
        if (utils.isInternetWorking(getContext()))
            utils.serviceCalls(getContext(), getResources().getString(R.string.INTERMEDIATE_URL), 1, getJsonRequest(), true, INTERMEDIATE_DETAILS_CALLBACK, this, "");
        else
            setTabs();
    }

    /**
     * Binds the tab strip, registers the selection listener, resolves the user's role index and
     * adds the tabs. The listener must exist before setTabItems so that auto-selecting the first
     * tab starts a load.
     */
    private void setTabs() {
        tlSparesSalesDeliveries = view.findViewById(R.id.tlSparesSalesDeliveries);
        // Unselected tab text is black, and the selected tab text uses the theme green.
        tlSparesSalesDeliveries.setTabTextColors(getResources().getColor(R.color.BLACK), getResources().getColor(R.color.THEME_GREEN));
        tlSparesSalesDeliveries.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clears the previous query before switching lists, so the new list is not shown
                // under a stale search.
                edtSearch.getText().clear();
                // The branch is chosen by the user's level and the tab position. The second
                // argument of fetchDBRecords tells the fetch method which column holds the user's
                // id. For example, an SH user's tab 0 in sales loads AMs with fetchDBRecords(3,
                // 2), which matches AMs on SH_ID.
                switch (selectedRoleType) {
                    case 0: //VP or CEO
                        switch (tab.getPosition()) {
                            case 0: //ZH
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_ZH);
                                // VP/CEO is the only layout with a ZH tab, and the only caller of
                                // fetchZHListFromDB.
                                fetchDBRecords(1, 0);
                                break;
                            case 1: //SH or ZSM
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SH);
                                    fetchDBRecords(2, 0);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_ZSM);
                                    fetchDBRecords(6, 0);
                                }
                                break;
                            case 2: //AM or SCCM
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_AM);
                                    fetchDBRecords(3, 0);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SCCM);
                                    fetchDBRecords(7, 0);
                                }
                                break;
                            case 3: //TM or CCM
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                    fetchDBRecords(4, 0);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_CCM);
                                    fetchDBRecords(8, 0);
                                }
                                break;
                            case 4: //Dealers
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 0);
                                break;
                        }
                        break;
                    case 1: //ZH or RH
                    // Channel managers share the ZH/RH tab positions; the fetch methods then tell
                    // the two apart through role.
                    case 8: //Channel manager
                        switch (tab.getPosition()) {
                            case 0: //SH or ZSM
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SH);
                                    fetchDBRecords(2, 1);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_ZSM);
                                    fetchDBRecords(6, 1);
                                }
                                break;
                            case 1: //AM or SCCM
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_AM);
                                    fetchDBRecords(3, 1);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SCCM);
                                    fetchDBRecords(7, 1);
                                }
                                break;
                            case 2: //TM or CCM
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                    fetchDBRecords(4, 1);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_CCM);
                                    fetchDBRecords(8, 1);
                                }
                                break;
                            case 3: //Dealers
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                // Index 1 for dealers matches ID_CM for channel managers and
                                // ZH_ID/RH_ID otherwise.
                                fetchDBRecords(5, 1);
                                break;

                        }

                        break;
                    case 2: //SH
                        switch (tab.getPosition()) {
                            case 0: //AM or SCCM
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_AM);
                                    fetchDBRecords(3, 2);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SCCM);
                                    fetchDBRecords(7, 2);
                                }
                                break;
                            case 1: //TM or CCM
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                    fetchDBRecords(4, 2);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_CCM);
                                    fetchDBRecords(8, 2);
                                }
                                break;
                            case 2: //Dealers
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 2);
                                break;

                        }
                        break;
                    case 3: //AM
                        switch (tab.getPosition()) {
                            case 0: //TM
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                fetchDBRecords(4, 3);
                                break;
                            case 1: //Dealers
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 3);
                                break;
                        }
                        break;
                    case 4: //TM
                        switch (tab.getPosition()) {
                            case 0: //Dealers
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 4);
                                break;
                        }
                        break;
                    case 5: //ZSM
                        switch (tab.getPosition()) {
                            case 0: //SCCM
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_SCCM);
                                // The ZSM layout has no sales/services split; SCCM and CCM lists
                                // use index 3, which those methods map to ZSM_ID.
                                fetchDBRecords(7, 3);
                                break;
                            case 1: //CCM
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_CCM);
                                fetchDBRecords(8, 3);
                                break;
                            case 2: //Dealers
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                // Dealers use index 5 here, because fetchDealerListFromDB numbers
                                // ZSM as 5 while the SCCM and CCM methods number it 3.
                                fetchDBRecords(5, 5);
                                break;
                        }
                        break;
                    case 6: //SCCM
                        switch (tab.getPosition()) {
                            case 0: //CCM
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_CCM);
                                // Index 4 is the SCCM_ID case in fetchCCMListFromDB; the dealer
                                // tab below uses 6, which is the SCCM_ID case in
                                // fetchDealerListFromDB.
                                fetchDBRecords(8, 4);
                                break;
                            case 1: //Dealers
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 6);
                                break;
                        }
                        break;
                    case 7: //CCM
                        switch (tab.getPosition()) {
                            case 0: //Dealers
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                // A CCM user has only the dealer tab, matched on CCM_ID through
                                // index 7.
                                fetchDBRecords(5, 7);
                                break;
                        }
                        break;
                    default:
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
        // Re-read here so the background fetches, which bind IS_SALES_DASHBOARD from isSales, use
        // the current preference.
        isSales = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        // Stored in a field because the fetch methods check it for the channel-manager branches on
        // the worker thread.
        role = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "");
        // Role names are compared ignoring case. A role matching none of these leaves
        // selectedRoleType at its current value, which is initially 0.
        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO)))
            selectedRoleType = 0;
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH)))
            selectedRoleType = 1;
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH)))
            selectedRoleType = 2;
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM)))
            selectedRoleType = 3;
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM)))
            selectedRoleType = 4;
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM)))
            selectedRoleType = 5;
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM)))
            selectedRoleType = 6;
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM)))
            selectedRoleType = 7;
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER)))
            selectedRoleType = 8;
        // Must run after selectedRoleType and isSales are set, since both pick the tab array and
        // the listener reads them on the first auto-selection.
        setTabItems();
    }


    /**
     * Builds the request body from the saved date range for the current dashboard, the type flag,
     * the parts material code and mode "1".
     */
    private String getJsonRequest() {
        JSONObject mainObj = new JSONObject();
        try {
            // Sales and services keep separate date ranges in preferences, and the request uses
            // the pair matching the dashboard.
            if (isSales) {
                mainObj.put(JsonTags.start_date.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                mainObj.put(JsonTags.end_date.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));
            } else {
                mainObj.put(JsonTags.start_date.name(), utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                mainObj.put(JsonTags.end_date.name(), utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));
            }
            // Encodes the dashboard as 1 for sales and 0 for services, the same values the local
            // table stores.
            mainObj.put(JsonTags.Type.name(), isSales ? 1 : 0);
            mainObj.put(JsonTags.material_code.name(), getResources().getString(R.string.KEY_METERIAL_CODE_PARTS));
            mainObj.put(JsonTags.mode.name(), "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mainObj.toString();
    }

    /**
     * Parses the response and writes one TblIntermediateDetails row per dealer in a single
     * transaction. It returns true only when every row was written, and false after any parse or
     * database exception.
     */
    private boolean saveData(String response) {
        SQLiteDatabase db = null;
        try {
            JSONObject obj = new JSONObject(response);
            JSONArray arry = null;
            JSONObject object;
            // Only a true Status supplies the Data array. Otherwise just errorMsg is set, arry
            // stays null, and the loop below ends in the catch, which returns false.
            if (obj.getBoolean(JsonTags.Status.name())) {
                arry = obj.getJSONArray(JsonTags.Data.name());
            } else
                errorMsg = obj.getString(JsonTags.Message.name());
            // Opened only after the JSON parses; if parsing throws first, db is still null and the
            // finally block skips it.
            db = (new CDMSAppDb(getContext())).returnDB();
            // All inserts and updates commit together, or none of them do if an exception
            // interrupts the loop.
            db.beginTransaction();
            // Both statements are compiled once and rebound for every dealer, rather than rebuilt
            // per row.
            SQLiteStatement stmt = db.compileStatement("Insert or Replace into TblIntermediateDetails (DEALER_ID, SPARE_RETAIL_ACTUAL, "
                    + "SPARE_RETAIL_TARGET, IS_SALES_DASHBOARD) values( ?,?,?,?)");
            // Matches on DEALER_ID alone, so an existing dealer row is overwritten with the new
            // figures and its dashboard flag is switched to the current one.
            SQLiteStatement updateTransaction = db.compileStatement("UPDATE TblIntermediateDetails SET SPARE_RETAIL_ACTUAL = ? ,"
                    + "SPARE_RETAIL_TARGET = ? ,IS_SALES_DASHBOARD = ? WHERE DEALER_ID = ? ");
            for (int i = 0; i < arry.length(); i++) {
                object = arry.getJSONObject(i);
                String dealerCode = object.getString(JsonTags.DealerID.name());
                // Checks for an existing row through the same connection, so rows inserted earlier
                // in this transaction count as present.
                if (isRecordAvail(db, dealerCode, "TblIntermediateDetails", "DEALER_ID")) {
                    // Actual and target are bound as the text received from the JSON, and the flag
                    // is bound as 1 or 0.
                    updateTransaction.bindString(1, object.getString(JsonTags.Actual.name()));
                    updateTransaction.bindString(2, object.getString(JsonTags.Target.name()));
                    updateTransaction.bindLong(3, isSales ? 1 : 0);
                    updateTransaction.bindString(4, dealerCode);
                    updateTransaction.execute();
                } else {
                    // New dealers are inserted with the four columns in the order the statement
                    // names them.
                    stmt.bindString(1, dealerCode);
                    stmt.bindString(2, object.getString(JsonTags.Actual.name()));
                    stmt.bindString(3, object.getString(JsonTags.Target.name()));
                    stmt.bindLong(4, isSales ? 1 : 0);
                    stmt.executeInsert();
                }
            }
            stmt.close();
            updateTransaction.close();
            // Marks the transaction to commit; without this call, endTransaction in finally rolls
            // back every row written above.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Always ends the transaction and closes the connection once one was opened, whether
            // the method returns true or false.
            if (null != db) {
                db.endTransaction();
                db.close();
            }
        }

        return true;
    }

    /**
     * Returns true when at least one row in tableName has colId equal to id. It opens its own
     * connection if none is passed, and returns false if the query throws.
     */
    public boolean isRecordAvail(SQLiteDatabase db, String id, String tableName, String colId) {
        try {
            if (null == db) {
                db = (new CDMSAppDb(getActivity())).returnDB();
            }
            // The table and column names are joined into the SQL text, while only the id is bound
            // as an argument.
            String sql = "SELECT COUNT(*) from " + tableName + " WHERE " + colId + "= ?";
            SQLiteStatement statement = db.compileStatement(sql);
            statement.bindString(1, id);
            // COUNT(*) always returns one row, so simpleQueryForLong has a value to read even when
            // nothing matches.
            long count = statement.simpleQueryForLong();

            if (count > 0)
                return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when the count is 0 or the query threw, so callers treat both cases as "no
        // record".
        return false;

    }
}
