/*
 * Shows tractor delivery figures (actual, target, gross and return) for the employees or dealers
 * below the logged-in user, one role per tab, for either the sales or the services dashboard. On
 * start it posts a JSON request to a web service. A successful response is written into the local
 * tables TblIntermediateDetails and TblIntermediateISDetails on a background task, and only then
 * are the tabs built. With no connection, the tabs are built straight away from whatever those
 * tables already hold. Selecting a tab runs a second background task that rebuilds the shared
 * dataList from the local database, then sorts it and binds it to the list.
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
import android.util.Log;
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
import com.beltatix.cdms.database.TblIntermediateISDetails;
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
 * Acts as its own search TextWatcher, as the click handler for the search field's drawable, and as
 * the web-service callback. This means the search box, its clear icon and the network response all
 * route back into this one fragment instance.
 */
public class TractorDeliveryIntermediateScreen extends BaseFragment implements TextWatcher, DrawableClickListener, WebServiceCallback {

    /**
     * Log tag passed to utils.showLogs when each fetch method logs its totals.
     */
    private static final String TAG = "TractorDeliveryIntermed";
    /**
     * Request id handed to utils.serviceCalls in getDetails. onServiceResponse matches it to
     * recognise the delivery-details reply.
     */
    final int INTERMEDIATE_DETAILS_CALLBACK = 0;
    /**
     * errorMsg is filled by saveData from the server's Message field and shown by insertionLoader
     * when saving fails. dealershipFilter is either empty or " AND " plus the utility's clause, so
     * it can be appended to any dealer where-clause.
     */
    String errorMsg = "", dealershipFilter = "";
    /**
     * Root view, cached so initUI inflates and wires the layout only on the first call and returns
     * the same view afterwards.
     */
    private View view;
    private Utilities utils;

    private RecyclerView rvTractorSalesDeliveries;
    private TabLayout tlTractorSalesDeliveries;
    private TextView txtTractorSalesDeliveriesCount;
    private CustomEditText edtSearch;

    /**
     * Rebuilt from scratch by whichever fetch method the current tab runs on the worker thread.
     * onPostExecute then sorts it and hands it to a new adapter, so it must not be read between
     * the two.
     */
    private List<SalesItemModel> dataList;
    /**
     * Created anew for every load. It is null until the first load finishes, which search checks
     * for.
     */
    private SalesItemAdapter adapter;
    /**
     * Index of the logged-in role, set in setTabs: 0 VP or CEO, 1 ZH or RH, 2 SH, 3 AM, 4 TM, 5
     * ZSM, 6 SCCM, 7 CCM, 8 channel manager. Both setTabItems and the tab listener switch on it.
     */
    private int selectedRoleType = 0;
    /**
     * Chooses the sales or services tab arrays, the 1/0 value stored and queried in
     * IS_SALES_DASHBOARD, and which date range goes into the request.
     */
    private boolean isSales = true;
    /**
     * Role key of the tab whose list is shown. It is passed to the adapter and forwarded to the
     * detail screen when a row is tapped.
     */
    private String selectedTabRole = "";
    private FilterTypeModel selectedFilter;
    private boolean isFirstTime = true;
    /**
     * Raw USER_ROLE preference, read in setTabs. The fetch methods compare it with the
     * channel-manager key to filter on ID_CM instead of ZH_ID/RH_ID.
     */
    private String role = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The null check makes setup run once per fragment instance, even if the view is requested
        // again after returning from the back stack.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_tractor_sales_deliveries, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    /**
     * Reads the dashboard preferences, wires the list and search field, and then starts the data
     * request. The tabs are not created here; they appear only once getDetails or the save task
     * reaches setTabs.
     */
    private void initViews() {
        utils = Utilities.getInstance(getActivity());
        selectedFilter = (FilterTypeModel) utils.getPreferenceObject(getContext(), Preferences.SELECTED_FILTER.name(), null);

        // The utility is called twice, once to test for emptiness and once for the value. A
        // non-empty clause C is stored as " AND C", so "VP_ID = ? " + filter reads "VP_ID = ?  AND
        // C".
        dealershipFilter = TextUtils.isEmpty(utils.getDealershipFilter(getActivity())) ? "" : " AND " + utils.getDealershipFilter(getActivity());

        isSales = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);

        rvTractorSalesDeliveries = (RecyclerView) view.findViewById(R.id.rvTractorSalesDeliveries);

        // Vertical list built on the application context. The 20 passed to the decoration is the
        // spacing it inserts between rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvTractorSalesDeliveries.setLayoutManager(layoutManager);
        rvTractorSalesDeliveries.setItemAnimator(new DefaultItemAnimator());

        rvTractorSalesDeliveries.addItemDecoration(new VerticalSpaceItemDecoration(20));
        txtTractorSalesDeliveriesCount = (TextView) view.findViewById(R.id.txtTractorSalesDeliveriesCount);

        edtSearch = (CustomEditText) view.findViewById(R.id.edtSearch);
        // Both listeners point back at this fragment. The drawable callback clears the text, and
        // every text change runs search.
        edtSearch.setDrawableClickListener(this);
        edtSearch.addTextChangedListener(this);

        // Runs last, after every view it relies on (list, count label and search field) has been
        // looked up.
        getDetails();
    }


    /**
     * Adds one tab per entry of the string array chosen by selectedRoleType and isSales. The tab
     * listener assumes each array's positions match the order it switches on, so changing an
     * array's order means changing the listener as well.
     */
    private void setTabItems() {
        String[] arrTabItems = {};

        switch (selectedRoleType) {
            case 0:
                // logged in VP
                if (isSales) {
                    arrTabItems = getResources().getStringArray(R.array.arrRolesUnderVPSales);
                } else {
                    arrTabItems = getResources().getStringArray(R.array.arrRolesUnderVPServices);
                }
                break;
            case 1:
                // logged in ZH/RH
                if (isSales) {
                    arrTabItems = getResources().getStringArray(R.array.arrRolesUnderZHSales);
                } else {
                    arrTabItems = getResources().getStringArray(R.array.arrRolesUnderZHServices);
                }
                break;
            case 2:
                // logged in SH
                if (isSales) {
                    arrTabItems = getResources().getStringArray(R.array.arrRolesUnderSHSales);
                } else {
                    arrTabItems = getResources().getStringArray(R.array.arrRolesUnderSHServices);
                }
                break;
            case 3:
                // logged in AM
                arrTabItems = getResources().getStringArray(R.array.arrRolesUnderAM);
                break;
            case 4:
                // logged in TM
                arrTabItems = getResources().getStringArray(R.array.arrRolesUnderTM);

                break;
            case 5:
                // logged in ZSM
                arrTabItems = getResources().getStringArray(R.array.arrRolesUnderZSM);
                break;
            case 6:
                // logged in SC CM
                arrTabItems = getResources().getStringArray(R.array.arrRolesUnderSCM);
                break;
            case 7:
                // logged in CC CM
                arrTabItems = getResources().getStringArray(R.array.arrRolesUnderCCM);
                break;
            case 8:
                // logged in CM
                if (isSales) {
                    arrTabItems = getResources().getStringArray(R.array.arrRolesUnderZHSales);
                } else {
                    arrTabItems = getResources().getStringArray(R.array.arrRolesUnderZHServices);
                }
                break;
        }

        // TabLayout selects the first tab added to an empty layout and calls onTabSelected for it.
        // The first list load is therefore triggered here, which is why setTabs registers the
        // listener before calling this method.
        for (String tabName : arrTabItems) {
            tlTractorSalesDeliveries.addTab(tlTractorSalesDeliveries.newTab().setText(tabName));
        }
    }

    /**
     * Runs on the main thread from onPostExecute, after a fetch method has filled dataList.
     */
    private void setRecyclerViewAdapter() {

        // Sorts by actual count, highest first, by parsing the stored strings as Long. For
        // example, actuals "12", "30" and "5" end up ordered 30, 12, 5.
        Collections.sort(dataList, new Comparator<SalesItemModel>() {
            public int compare(SalesItemModel o1, SalesItemModel o2) {
                return Long.valueOf(o2.getActual()).compareTo(Long.valueOf(o1.getActual()));
            }
        });

        // Shows the row count through the RECORDS format string. updateCount uses the same format.
        txtTractorSalesDeliveriesCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));
        // A fresh adapter drops any filter left from the previous tab. The 0 and selectedTabRole
        // are passed through unchanged to SalesItemAdapter.
        adapter = new SalesItemAdapter(dataList, 0, selectedTabRole);
        rvTractorSalesDeliveries.setAdapter(adapter);

    }


    /**
     * VP-only list of ZH and RH employees under the logged-in VP. It takes no authLevel because
     * only the VP's first tab reaches it.
     */
    private void fetchZHListFromDB() {
        String vpId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        // The two ? after IN are bound to the ZH and RH role keys. Rows are ordered by name,
        // ignoring case.
        Cursor zhCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And Role IN (?, ?)", new String[]{vpId, getString(R.string.KEY_ROLE_ZH), getString(R.string.KEY_ROLE_RH)}, "Name COLLATE NOCASE");
        dataList = new ArrayList<>();
        Long totalActual = 0L, totalReturn = 0L, totalGrossCount = 0L, totalIS = 0L, tractorISCount = 0L;
        if (zhCursor != null && zhCursor.getCount() > 0) {
            // The cursor starts before the first row, so one moveToNext per iteration visits each
            // of the getCount() rows exactly once.
            for (int i = 0; i < zhCursor.getCount(); i++) {
                zhCursor.moveToNext();
                String id = zhCursor.getString(zhCursor.getColumnIndex("EmployeeID"));
                String name = zhCursor.getString(zhCursor.getColumnIndex("Name"));

                // Reset for each employee so an employee with no IS row gets 0 rather than the
                // previous employee's count.
                tractorISCount = 0L;
                // Reads TRACTOR_DELIVERY_IS from the first TblIntermediateISDetails row for this
                // employee id. saveData fills that table from the institutionalSaleDetail array.
                Cursor isCursor = getActivity().getContentResolver().query(TblIntermediateISDetails.BASE_CONTENT_URI, null, "EMP_ID = ?", new String[]{id}, null);
                if (isCursor != null) {
                    if (isCursor.getCount() > 0) {
                        isCursor.moveToNext();
                        tractorISCount = isCursor.getLong(isCursor.getColumnIndex("TRACTOR_DELIVERY_IS"));
                    }
                    isCursor.close();
                }

                SalesItemModel model = new SalesItemModel();
                model.setId(id);
                model.setLocation("");
                model.setName(name);
                model.setISCount(String.valueOf(tractorISCount));

                // Restricts dealers to those under both the VP and this ZH/RH. The employee id is
                // bound twice, once for ZH_ID and once for RH_ID.
                String whereClauseNew = "VP_ID = ? And (ZH_ID = ? OR RH_ID = ?) " + dealershipFilter;
                Cursor dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClauseNew, new String[]{vpId, id, id}, null);
                String dealerIds = "";
                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int j = 0; j < dealerCursor.getCount(); j++) {
                        dealerCursor.moveToNext();
                        // Builds a quoted, comma-separated id list. For example, dealers D1 and D2
                        // give 'D1','D2', ready to drop into the IN clause below.
                        if (j == 0)
                            dealerIds = dealerIds + "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        else
                            dealerIds = dealerIds + ",'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                    }
                }
                if (dealerCursor != null && !dealerCursor.isClosed()) dealerCursor.close();


                // The ids are placed in the SQL text and only the dashboard flag is bound. With no
                // dealers the list is empty, which SQLite accepts as an IN that matches nothing.
                String whereClause = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                // Aggregate query with no GROUP BY, so it yields a single row. Columns 0 to 3 are
                // the actual, target, gross and return sums, in the order the setters below read
                // them.
                Cursor salesCursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(TRACTOR_DELIVERY_ACTUAL)", "SUM(TRACTOR_DELIVERY_TARGET)", "SUM(TRACTOR_DELIVERY_GROSS)", "SUM(TRACTOR_DELIVERY_RETURN)"}, whereClause, new String[]{isSales ? "1" : "0"}, null);
                if (salesCursor != null && salesCursor.moveToFirst()) {
                    // For ZH/RH rows the institutional count is added to the delivery actual. For
                    // example, summed actual 40 plus IS count 5 is stored as "45", and that figure
                    // drives the sort.
                    model.setActual(String.valueOf(salesCursor.getLong(0) + tractorISCount));
                    model.setTarget(String.valueOf(salesCursor.getLong(1)));
                    model.setGrossCount(String.valueOf(salesCursor.getLong(2)));
                    model.setReturnCount(String.valueOf(salesCursor.getLong(3)));
                    // The running totals feed only the log line at the end of the method. They are
                    // not shown on screen.
                    totalActual = totalActual + salesCursor.getLong(0) + tractorISCount;
                    totalReturn = totalReturn + salesCursor.getLong(3);
                    totalGrossCount = totalGrossCount + salesCursor.getLong(2);
                    totalIS = totalIS + tractorISCount;
                    salesCursor.close();
                }
                dataList.add(model);
            }
            zhCursor.close();
        }

        utils.showLogs(TAG, "Actual: " + totalActual + " Gross: " + totalGrossCount + " " + "Return: " + totalReturn + " IS: " + totalIS);
    }

    /**
     * Lists ZSM employees. authLevel 0 scopes by the logged-in VP. authLevel 1 scopes by ZH/RH, or
     * by ID_CM when the user is a channel manager.
     */
    private void fetchZSMListFromDB(int authLevel) {
        String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor zsmCursor = null;

        switch (authLevel) {
            case 0:
                // logged in VP
                zsmCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                // logged in ZH/RH or channel manager
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    zsmCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ?  And Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
                } else {
                    zsmCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?", new String[]{empId, empId, getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
                }
                break;

        }
        dataList = new ArrayList<>();
        Long totalActual = Long.valueOf(0), totalReturn = Long.valueOf(0), totalGrossCount = Long.valueOf(0);
        if (zsmCursor != null && zsmCursor.getCount() > 0) {
            for (int i = 0; i < zsmCursor.getCount(); i++) {
                zsmCursor.moveToNext();
                String id = zsmCursor.getString(zsmCursor.getColumnIndex("EmployeeID"));
                String name = zsmCursor.getString(zsmCursor.getColumnIndex("Name"));

                SalesItemModel model = new SalesItemModel();
                model.setId(id);
                model.setLocation("");
                model.setName(name);


                // The dealer query repeats the same viewer scope as the employee query and adds
                // ZSM_ID, so each ZSM's sums cover only dealers that are also under the viewer.
                Cursor dealerCursor = null;
                switch (authLevel) {
                    case 0:
                        // Declared inside case 0 but, under Java's switch scoping, still visible
                        // in case 1. Case 1 only assigns it, so moving or removing case 0 would
                        // stop this compiling.
                        String whereClause = "VP_ID = ? And ZSM_ID = ?  " + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, id}, null);
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            whereClause = "ID_CM = ? And ZSM_ID = ?  " + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, id}, null);
                        } else {
                            whereClause = "(ZH_ID = ? OR RH_ID = ?) And ZSM_ID = ?  " + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, empId, id}, null);
                        }
                        break;
                }

                String dealerIds = "";
                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int j = 0; j < dealerCursor.getCount(); j++) {
                        dealerCursor.moveToNext();
                        if (j == 0)
                            dealerIds = dealerIds + "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        else
                            dealerIds = dealerIds + ",'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                    }
                }
                if (dealerCursor != null && !dealerCursor.isClosed()) dealerCursor.close();

                String whereClauseNew = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor salesCursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(TRACTOR_DELIVERY_ACTUAL)", "SUM(TRACTOR_DELIVERY_TARGET)", "SUM(TRACTOR_DELIVERY_GROSS)", "SUM(TRACTOR_DELIVERY_RETURN)"}, whereClauseNew, new String[]{isSales ? "1" : "0"}, null);
                if (salesCursor != null && salesCursor.moveToFirst()) {
                    // Unlike the ZH/RH and SH lists, no institutional count is added for ZSMs; the
                    // actual is the plain dealer sum.
                    model.setActual(String.valueOf(salesCursor.getLong(0)));
                    model.setTarget(String.valueOf(salesCursor.getLong(1)));
                    model.setGrossCount(String.valueOf(salesCursor.getLong(2)));
                    model.setReturnCount(String.valueOf(salesCursor.getLong(3)));
                    totalActual = totalActual + salesCursor.getLong(0);
                    totalReturn = totalReturn + salesCursor.getLong(3);
                    totalGrossCount = totalGrossCount + salesCursor.getLong(2);
                    salesCursor.close();
                }
                dataList.add(model);
            }

            zsmCursor.close();
        }
        utils.showLogs(TAG, "Actual: " + totalActual + " Gross: " + totalGrossCount + " " + "Return: " + totalReturn);
    }

    /**
     * Lists SH employees for a VP (authLevel 0) or for a ZH/RH or channel manager (authLevel 1).
     * Each row adds that SH's institutional delivery count, in the same way as the ZH list.
     */
    private void fetchSHListFromDB(int authLevel) {
        String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor shCursor = null;

        switch (authLevel) {
            case 0:
                // logged in VP
                shCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                break;
            case 1:
                // logged in ZH/RH or channel manager
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    shCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ?  And Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                } else {
                    shCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?", new String[]{empId, empId, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                }
                break;

        }
        dataList = new ArrayList<>();

        Long totalActual = 0L, totalReturn = 0L, totalGrossCount = 0L, totalIS = 0L, shISCount = 0L;

        if (shCursor != null && shCursor.getCount() > 0) {
            for (int i = 0; i < shCursor.getCount(); i++) {
                shCursor.moveToNext();
                String id = shCursor.getString(shCursor.getColumnIndex("EmployeeID"));
                String name = shCursor.getString(shCursor.getColumnIndex("Name"));

                // Reset for each SH so a missing IS row yields 0 rather than the last SH's value.
                shISCount = 0L;
                Cursor isCursor = getActivity().getContentResolver().query(TblIntermediateISDetails.BASE_CONTENT_URI, null, "EMP_ID = ?", new String[]{id}, null);
                if (isCursor != null) {
                    if (isCursor.getCount() > 0) {
                        isCursor.moveToNext();
                        shISCount = isCursor.getLong(isCursor.getColumnIndex("TRACTOR_DELIVERY_IS"));
                    }
                    isCursor.close();
                }

                SalesItemModel model = new SalesItemModel();
                model.setId(id);
                model.setLocation("");
                model.setName(name);
                model.setISCount(String.valueOf(shISCount));

                // The dealer scope matches the employee scope plus SH_ID. A VP binds VP_ID; a
                // ZH/RH binds the viewer id twice; a channel manager binds ID_CM.
                Cursor dealerCursor = null;
                switch (authLevel) {
                    case 0:
                        String whereClause = "VP_ID = ? And SH_ID = ? " + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, id}, null);
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            whereClause = "ID_CM = ? And SH_ID = ? " + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, id}, null);
                        } else {
                            whereClause = "(ZH_ID = ? OR RH_ID = ?) And SH_ID = ?  " + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, empId, id}, null);
                        }
                        break;
                }


                String dealerIds = "";
                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int j = 0; j < dealerCursor.getCount(); j++) {
                        dealerCursor.moveToNext();
                        if (j == 0)
                            dealerIds = dealerIds + "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        else
                            dealerIds = dealerIds + ",'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                    }
                }
                if (dealerCursor != null && !dealerCursor.isClosed()) dealerCursor.close();

                String whereClauseNew = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor salesCursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(TRACTOR_DELIVERY_ACTUAL)", "SUM(TRACTOR_DELIVERY_TARGET)", "SUM(TRACTOR_DELIVERY_GROSS)", "SUM(TRACTOR_DELIVERY_RETURN)"}, whereClauseNew, new String[]{isSales ? "1" : "0"}, null);
                if (salesCursor != null && salesCursor.moveToFirst()) {
                    // Actual includes the SH's institutional count. Target, gross and return come
                    // from the dealer sums alone.
                    model.setActual(String.valueOf(salesCursor.getLong(0) + shISCount));
                    model.setTarget(String.valueOf(salesCursor.getLong(1)));
                    model.setGrossCount(String.valueOf(salesCursor.getLong(2)));
                    model.setReturnCount(String.valueOf(salesCursor.getLong(3)));
                    totalActual = totalActual + salesCursor.getLong(0) + shISCount;
                    totalReturn = totalReturn + salesCursor.getLong(3);
                    totalGrossCount = totalGrossCount + salesCursor.getLong(2);
                    totalIS = totalIS + shISCount;
                    salesCursor.close();
                }
                dataList.add(model);
            }
            shCursor.close();
        }
        utils.showLogs(TAG, "Actual: " + totalActual + " Gross: " + totalGrossCount + " " + "Return: " + totalReturn + " IS: " + totalIS);
    }

    /**
     * Lists SCCM employees. authLevel selects the viewer column: 0 VP_ID, 1 ZH_ID/RH_ID or ID_CM,
     * 2 SH_ID, 3 ZSM_ID. A ZSM viewer reaches this method with 3.
     */
    private void fetchSCCMListFromDB(int authLevel) {
        String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor amCursor = null;

        switch (authLevel) {
            case 0:
                // logged in VP
                amCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                // logged in ZH/RH or channel manager
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    amCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ?  And Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                } else {
                    amCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?", new String[]{empId, empId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                }
                break;
            case 2:
                amCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "SH_ID = ? And Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                break;
            case 3:
                amCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ZSM_ID = ? And Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                break;

        }
        dataList = new ArrayList<>();
        Long totalActual = 0L, totalReturn = 0L, totalGrossCount = 0L;
        if (amCursor != null && amCursor.getCount() > 0) {
            for (int i = 0; i < amCursor.getCount(); i++) {
                amCursor.moveToNext();
                String id = amCursor.getString(amCursor.getColumnIndex("EmployeeID"));
                String name = amCursor.getString(amCursor.getColumnIndex("Name"));

                SalesItemModel model = new SalesItemModel();
                model.setId(id);
                model.setLocation("");
                model.setName(name);


                Cursor dealerCursor = null;
                switch (authLevel) {
                    case 0:
                        String whereClause = "VP_ID = ? And SCCM_ID = ? " + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, id}, null);
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            whereClause = "ID_CM = ?  And SCCM_ID = ? " + dealershipFilter;
                            // Dealer rows are ordered by name here. That only changes the order of
                            // ids in the IN list, not the sums.
                            dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, id}, "Name COLLATE NOCASE");
                        } else {
                            whereClause = "(ZH_ID = ? OR RH_ID = ?) And SCCM_ID = ? " + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, empId, id}, "Name COLLATE NOCASE");
                        }
                        break;
                    case 2:
                        whereClause = "SH_ID = ? And SCCM_ID = ? " + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, id}, "Name COLLATE NOCASE");
                        break;
                    case 3:
                        whereClause = "ZSM_ID = ? And SCCM_ID = ? " + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, id}, "Name COLLATE NOCASE");
                        break;
                }

                String dealerIds = "";
                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int j = 0; j < dealerCursor.getCount(); j++) {
                        dealerCursor.moveToNext();
                        if (j == 0)
                            dealerIds = dealerIds + "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        else
                            dealerIds = dealerIds + ",'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                    }
                }
                if (dealerCursor != null && !dealerCursor.isClosed()) dealerCursor.close();

                String whereClauseNew = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor salesCursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(TRACTOR_DELIVERY_ACTUAL)", "SUM(TRACTOR_DELIVERY_TARGET)", "SUM(TRACTOR_DELIVERY_GROSS)", "SUM(TRACTOR_DELIVERY_RETURN)"}, whereClauseNew, new String[]{isSales ? "1" : "0"}, null);
                if (salesCursor != null && salesCursor.moveToFirst()) {
                    model.setActual(String.valueOf(salesCursor.getLong(0)));
                    model.setTarget(String.valueOf(salesCursor.getLong(1)));
                    model.setGrossCount(String.valueOf(salesCursor.getLong(2)));
                    model.setReturnCount(String.valueOf(salesCursor.getLong(3)));
                    totalActual = totalActual + salesCursor.getLong(0);
                    totalReturn = totalReturn + salesCursor.getLong(3);
                    totalGrossCount = totalGrossCount + salesCursor.getLong(2);
                    salesCursor.close();
                }
                dataList.add(model);
            }

            amCursor.close();
        }
        utils.showLogs(TAG, "Actual: " + totalActual + " Gross: " + totalGrossCount + " " + "Return: " + totalReturn);
    }

    /**
     * Lists AM employees. authLevel 0 is VP_ID, 1 is ZH_ID/RH_ID or ID_CM, and 2 is SH_ID. Other
     * values leave the cursor null, which yields an empty list.
     */
    private void fetchAMListFromDB(int authLevel) {
        String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor amCursor = null;

        switch (authLevel) {
            case 0:
                // logged in VP
                amCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                // logged in ZH/RH or channel manager
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    amCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ? And Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                } else {
                    amCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?", new String[]{empId, empId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                }
                break;
            case 2:
                amCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "SH_ID = ? And Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                break;

        }
        dataList = new ArrayList<>();
        Long totalActual = 0L, totalReturn = 0L, totalGrossCount = 0L;
        // Collects every AM name and id into comma-terminated strings that are written to the
        // debug log after the loop.
        String names = "", ids = "";
        if (amCursor != null && amCursor.getCount() > 0) {
            for (int i = 0; i < amCursor.getCount(); i++) {
                amCursor.moveToNext();
                String id = amCursor.getString(amCursor.getColumnIndex("EmployeeID"));
                String name = amCursor.getString(amCursor.getColumnIndex("Name"));

                SalesItemModel model = new SalesItemModel();
                model.setId(id);
                model.setLocation("");
                model.setName(name);


                Cursor dealerCursor = null;
                switch (authLevel) {
                    case 0:
                        String whereClause = "VP_ID = ? And AM_ID = ? " + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, id}, "Name COLLATE NOCASE");
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            whereClause = "ID_CM = ? And AM_ID = ? " + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, id}, "Name COLLATE NOCASE");
                        } else {
                            whereClause = "(ZH_ID = ? OR RH_ID = ?) And AM_ID = ? " + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, empId, id}, "Name COLLATE NOCASE");
                        }
                        break;
                    case 2:
                        whereClause = "SH_ID = ? And AM_ID = ? " + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, id}, "Name COLLATE NOCASE");
                        break;
                }

                String dealerIds = "";
                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int j = 0; j < dealerCursor.getCount(); j++) {
                        dealerCursor.moveToNext();
                        if (j == 0)
                            dealerIds = dealerIds + "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        else
                            dealerIds = dealerIds + ",'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                    }
                }
                if (dealerCursor != null && !dealerCursor.isClosed()) dealerCursor.close();

                // For example, AMs A and B produce names "A,B," and ids built the same way,
                // trailing comma included.
                names = names + name + ",";
                ids = ids + id + ",";

                String whereClauseNew = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor salesCursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(TRACTOR_DELIVERY_ACTUAL)", "SUM(TRACTOR_DELIVERY_TARGET)", "SUM(TRACTOR_DELIVERY_GROSS)", "SUM(TRACTOR_DELIVERY_RETURN)"}, whereClauseNew, new String[]{isSales ? "1" : "0"}, null);
                if (salesCursor != null && salesCursor.moveToFirst()) {
                    model.setActual(String.valueOf(salesCursor.getLong(0)));
                    model.setTarget(String.valueOf(salesCursor.getLong(1)));
                    model.setGrossCount(String.valueOf(salesCursor.getLong(2)));
                    model.setReturnCount(String.valueOf(salesCursor.getLong(3)));
                    totalActual = totalActual + salesCursor.getLong(0);
                    totalReturn = totalReturn + salesCursor.getLong(3);
                    totalGrossCount = totalGrossCount + salesCursor.getLong(2);
                    salesCursor.close();
                }
                dataList.add(model);
            }
            // Both strings are logged only when the AM cursor had rows.
            Log.d("NAMES", names);
            Log.d("IDs", ids);
            amCursor.close();
        }
        utils.showLogs(TAG, "Actual: " + totalActual + " Gross: " + totalGrossCount + " " + "Return: " + totalReturn);
    }

    /**
     * Lists CCM employees. authLevel 0 is VP_ID, 1 is ZH_ID/RH_ID or ID_CM, 2 is SH_ID, 3 is
     * ZSM_ID, and 4 is SCCM_ID, which is how an SCCM viewer sees its CCMs.
     */
    private void fetchCCMListFromDB(int authLevel) {
        String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor ccmCursor = null;

        switch (authLevel) {
            case 0:
                // logged in VP
                ccmCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                // logged in ZH/RH or channel manager
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    ccmCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ?  And Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                } else {
                    ccmCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?", new String[]{empId, empId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                }
                break;
            case 2:
                ccmCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "SH_ID = ? And Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
            case 3:
                ccmCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ZSM_ID = ? And Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
            case 4:
                ccmCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "SCCM_ID = ? And Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;

        }
        dataList = new ArrayList<>();
        Long totalActual = 0L, totalReturn = 0L, totalGrossCount = 0L;
        if (ccmCursor != null && ccmCursor.getCount() > 0) {
            for (int i = 0; i < ccmCursor.getCount(); i++) {
                ccmCursor.moveToNext();
                String id = ccmCursor.getString(ccmCursor.getColumnIndex("EmployeeID"));
                String name = ccmCursor.getString(ccmCursor.getColumnIndex("Name"));

                SalesItemModel model = new SalesItemModel();
                model.setId(id);
                model.setLocation("");
                model.setName(name);


                // Each case filters dealers by the same viewer column as the employee query plus
                // CCM_ID, so the sums are scoped to this viewer and this CCM together.
                Cursor dealerCursor = null;
                switch (authLevel) {
                    case 0:
                        String whereClause = "VP_ID = ? And CCM_ID = ? " + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, id}, "Name COLLATE NOCASE");
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            whereClause = "ID_CM = ?  And CCM_ID = ? " + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, id}, "Name COLLATE NOCASE");
                        } else {
                            whereClause = "(ZH_ID = ? OR RH_ID = ?) And CCM_ID = ? " + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, empId, id}, "Name COLLATE NOCASE");
                        }
                        break;
                    case 2:
                        whereClause = "SH_ID = ? And CCM_ID = ? " + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, id}, "Name COLLATE NOCASE");
                        break;
                    case 3:
                        whereClause = "ZSM_ID = ? And CCM_ID = ? " + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, id}, "Name COLLATE NOCASE");
                        break;
                    case 4:
                        whereClause = "SCCM_ID = ? And CCM_ID = ? " + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, id}, "Name COLLATE NOCASE");
                        break;
                }

                String dealerIds = "";
                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int j = 0; j < dealerCursor.getCount(); j++) {
                        dealerCursor.moveToNext();
                        if (j == 0)
                            dealerIds = dealerIds + "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        else
                            dealerIds = dealerIds + ",'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                    }
                }

                if (dealerCursor != null && !dealerCursor.isClosed()) dealerCursor.close();

                String whereClauseNew = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor salesCursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(TRACTOR_DELIVERY_ACTUAL)", "SUM(TRACTOR_DELIVERY_TARGET)", "SUM(TRACTOR_DELIVERY_GROSS)", "SUM(TRACTOR_DELIVERY_RETURN)"}, whereClauseNew, new String[]{isSales ? "1" : "0"}, null);
                if (salesCursor != null && salesCursor.moveToFirst()) {
                    model.setActual(String.valueOf(salesCursor.getLong(0)));
                    model.setTarget(String.valueOf(salesCursor.getLong(1)));
                    model.setGrossCount(String.valueOf(salesCursor.getLong(2)));
                    model.setReturnCount(String.valueOf(salesCursor.getLong(3)));
                    totalActual = totalActual + salesCursor.getLong(0);
                    totalReturn = totalReturn + salesCursor.getLong(3);
                    totalGrossCount = totalGrossCount + salesCursor.getLong(2);
                    salesCursor.close();
                }
                dataList.add(model);
            }

            ccmCursor.close();
        }
        utils.showLogs(TAG, "Actual: " + totalActual + " Gross: " + totalGrossCount + " " + "Return: " + totalReturn);
    }

    /**
     * Lists TM employees. authLevel 0 is VP_ID, 1 is ZH_ID/RH_ID or ID_CM, 2 is SH_ID, and 3 is
     * AM_ID, used when an AM is logged in.
     */
    private void fetchTMListFromDB(int authLevel) {
        String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor tmCursor = null;

        switch (authLevel) {
            case 0:
                // logged in VP
                tmCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                // logged in ZH/RH or channel manager
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    tmCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ? And Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                } else {
                    tmCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?", new String[]{empId, empId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                }
                break;
            case 2:
                tmCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "SH_ID = ? And Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;
            case 3:
                tmCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "AM_ID = ? And Role = ?", new String[]{empId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;

        }
        dataList = new ArrayList<>();
        Long totalActual = 0L, totalReturn = 0L, totalGrossCount = 0L;
        if (tmCursor != null && tmCursor.getCount() > 0) {
            for (int i = 0; i < tmCursor.getCount(); i++) {
                tmCursor.moveToNext();
                String id = tmCursor.getString(tmCursor.getColumnIndex("EmployeeID"));
                String name = tmCursor.getString(tmCursor.getColumnIndex("Name"));

                SalesItemModel model = new SalesItemModel();
                model.setId(id);
                model.setLocation("");
                model.setName(name);


                Cursor dealerCursor = null;
                switch (authLevel) {
                    case 0:
                        String whereClause = "VP_ID = ? And TM_ID = ? " + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, id}, "Name COLLATE NOCASE");
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            whereClause = "ID_CM = ? And TM_ID = ? " + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, id}, "Name COLLATE NOCASE");
                        } else {
                            whereClause = "(ZH_ID = ? OR RH_ID = ?) And TM_ID = ? " + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, empId, id}, "Name COLLATE NOCASE");
                        }
                        break;
                    case 2:
                        whereClause = "SH_ID = ? And TM_ID = ? " + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, id}, "Name COLLATE NOCASE");
                        break;
                    case 3:
                        whereClause = "AM_ID = ? And TM_ID = ? " + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId, id}, "Name COLLATE NOCASE");
                        break;
                }

                String dealerIds = "";
                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int j = 0; j < dealerCursor.getCount(); j++) {
                        dealerCursor.moveToNext();
                        if (j == 0)
                            dealerIds = dealerIds + "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        else
                            dealerIds = dealerIds + ",'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                    }
                }

                if (dealerCursor != null && !dealerCursor.isClosed()) dealerCursor.close();

                // The TM row's figures are the plain sums over its dealers, with no institutional
                // count added.
                String whereClauseNew = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor salesCursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(TRACTOR_DELIVERY_ACTUAL)", "SUM(TRACTOR_DELIVERY_TARGET)", "SUM(TRACTOR_DELIVERY_GROSS)", "SUM(TRACTOR_DELIVERY_RETURN)"}, whereClauseNew, new String[]{isSales ? "1" : "0"}, null);
                if (salesCursor != null && salesCursor.moveToFirst()) {
                    model.setActual(String.valueOf(salesCursor.getLong(0)));
                    model.setTarget(String.valueOf(salesCursor.getLong(1)));
                    model.setGrossCount(String.valueOf(salesCursor.getLong(2)));
                    model.setReturnCount(String.valueOf(salesCursor.getLong(3)));
                    totalActual = totalActual + salesCursor.getLong(0);
                    totalReturn = totalReturn + salesCursor.getLong(3);
                    totalGrossCount = totalGrossCount + salesCursor.getLong(2);
                    salesCursor.close();
                }
                dataList.add(model);
            }

            tmCursor.close();
        }
        utils.showLogs(TAG, "Actual: " + totalActual + " Gross: " + totalGrossCount + " " + "Return: " + totalReturn);
    }

    /**
     * Lists dealers directly, filtered by the viewer's column. authLevel runs 0 to 7 for VP, ZH/RH
     * or channel manager, SH, AM, TM, ZSM, SCCM and CCM. This numbering differs from the other
     * fetch methods, so the listener passes a different authLevel here.
     */
    private void fetchDealerListFromDB(int authLevel) {
        String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor dealerCursor = null;

        switch (authLevel) {
            case 0:
                //  VP -> dealers mapped from vpId
                String whereClause = "VP_ID = ? " + dealershipFilter;
                dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClause, new String[]{empId}, "Name COLLATE NOCASE");
                break;
            case 1:
                // ZH/RH -> dealers mapped from zhId/rhId, channel manager -> dealers mapped from cmId
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    String whereClauseNew = "ID_CM = ?  " + dealershipFilter;
                    dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClauseNew, new String[]{empId}, "Name COLLATE NOCASE");
                } else {
                    String whereClauseNew = "(ZH_ID = ? OR RH_ID = ?) " + dealershipFilter;
                    dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClauseNew, new String[]{empId, empId}, "Name COLLATE NOCASE");
                }
                break;
            case 2:
                String whereClauseNew = "SH_ID = ? " + dealershipFilter;
                dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClauseNew, new String[]{empId}, "Name COLLATE NOCASE");
                break;
            case 3:
                whereClauseNew = "AM_ID = ? " + dealershipFilter;
                dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClauseNew, new String[]{empId}, "Name COLLATE NOCASE");
                break;
            case 4:
                whereClauseNew = "TM_ID = ? " + dealershipFilter;
                dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClauseNew, new String[]{empId}, "Name COLLATE NOCASE");
                break;
            case 5:
                whereClauseNew = "ZSM_ID = ? " + dealershipFilter;
                dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClauseNew, new String[]{empId}, "Name COLLATE NOCASE");
                break;
            case 6:
                whereClauseNew = "SCCM_ID = ? " + dealershipFilter;
                dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClauseNew, new String[]{empId}, "Name COLLATE NOCASE");
                break;
            case 7:
                whereClauseNew = "CCM_ID = ? " + dealershipFilter;
                dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereClauseNew, new String[]{empId}, "Name COLLATE NOCASE");
                break;
        }

        dataList = new ArrayList<>();
        Long totalActual = Long.valueOf(0), totalReturn = Long.valueOf(0), totalGrossCount = Long.valueOf(0);
        if (dealerCursor != null && dealerCursor.getCount() > 0) {
            for (int i = 0; i < dealerCursor.getCount(); i++) {
                dealerCursor.moveToNext();
                String id = dealerCursor.getString(dealerCursor.getColumnIndex("DealerId"));

                // Dealer rows whose DealerId is "0" are skipped, so the record count can be lower
                // than the cursor count.
                if (!id.equalsIgnoreCase("0")) {
                    String name = dealerCursor.getString(dealerCursor.getColumnIndex("Name"));
                    SalesItemModel model = new SalesItemModel();
                    model.setId(id);
                    // Blank locations, as judged by utils.isEmptyString, are stored as an empty
                    // string. Otherwise the Location column is copied as is.
                    if (utils.isEmptyString(dealerCursor.getString(dealerCursor.getColumnIndex("Location")))) {
                        model.setLocation("");
                    } else
                        model.setLocation(dealerCursor.getString(dealerCursor.getColumnIndex("Location")));
                    model.setName(name);

                    // Here the dealer id is bound as a parameter instead of being built into an IN
                    // list, since each row sums one dealer only.
                    Cursor salesCursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(TRACTOR_DELIVERY_ACTUAL)", "SUM(TRACTOR_DELIVERY_TARGET)", "SUM(TRACTOR_DELIVERY_GROSS)", "SUM(TRACTOR_DELIVERY_RETURN)"}, "DEALER_ID = ? And IS_SALES_DASHBOARD = ? ", new String[]{id, isSales ? "1" : "0"}, null);
                    if (salesCursor != null && salesCursor.moveToFirst()) {
                        model.setActual(String.valueOf(salesCursor.getLong(0)));
                        model.setTarget(String.valueOf(salesCursor.getLong(1)));
                        model.setGrossCount(String.valueOf(salesCursor.getLong(2)));
                        model.setReturnCount(String.valueOf(salesCursor.getLong(3)));
                        totalActual = totalActual + salesCursor.getLong(0);
                        totalReturn = totalReturn + salesCursor.getLong(3);
                        totalGrossCount = totalGrossCount + salesCursor.getLong(2);
                        salesCursor.close();
                    }
                    dataList.add(model);
                }
            }

            dealerCursor.close();
        }
        utils.showLogs(TAG, "Actual: " + totalActual + " Gross: " + totalGrossCount + " " + "Return: " + totalReturn);
    }

    /**
     * Shows the title bar with the sales or services deliveries title, depending on isSales, plus
     * the back icon and filter icon resources.
     */
    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(isSales
                            ? getResources().getString(R.string.TRACTOR_SALES_DELIVERIES)
                            : getResources().getString(R.string.TRACTOR_SERVICES_DELIVERIES), true,
                    R.drawable.ic_back, false, R.drawable.ic_filter_icon, false, 0);

        }
    }

    /**
     * Pops this fragment off the main container.
     */
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * Every keystroke re-filters the current adapter with the full field text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        search(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Ignored until the first load has created an adapter. The filter runs through the adapter's
     * own Filter.
     */
    private void search(CharSequence searchTerms) {
        if (adapter != null) {
            adapter.getFilter().filter(searchTerms.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Only the right-hand drawable acts. Clearing the text fires onTextChanged with an empty
     * string, which resets the filter.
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
     * Rewrites the count label with a count supplied by the caller, using the same RECORDS format
     * as setRecyclerViewAdapter.
     */
    public void updateCount(int fetchedCount) {
        txtTractorSalesDeliveriesCount.setText(getResources().getString(R.string.RECORDS, fetchedCount));
    }

    /**
     * Opens TractorSalesPagerFragment for the tapped row. It passes pager position 1, the current
     * tab role, the row's id and the deliveries section name.
     */
    public void onRowClick(List<?> list, int position) {
        isFirstTime = true;
        Fragment fragment = new TractorSalesPagerFragment();
        Bundle args = new Bundle();
        args.putInt(Extras.POSITION.name(), 1);
        args.putString(Extras.SELECTED_TAB_ROLE.name(), selectedTabRole);
        args.putString(Extras.SELECTED_USER_ID.name(), ((SalesItemModel) list.get(position)).getId());
        args.putString(Extras.SECTION_TYPE.name(), getString(R.string.DELIVERIES));
        fragment.setArguments(args);
        replaceFragment(R.id.mainContainer, fragment, TractorSalesPagerFragment.class.getSimpleName(), true);
    }

    /**
     * Opens SelectFilterFragment in the main container with SELECTED_ITEM set to 0.
     */
    public void onMenuClick(View view) {
        Fragment fragment = new SelectFilterFragment();
        Bundle args = new Bundle();
        args.putInt(Extras.SELECTED_ITEM.name(), 0);
        fragment.setArguments(args);

        replaceFragment(R.id.mainContainer, fragment, SelectFilterFragment.class.getSimpleName(), true);
    }

    /**
     * The first argument picks the list type (1 ZH, 2 SH, 3 AM, 4 TM, 5 dealer, 6 ZSM, 7 SCCM, 8
     * CCM). The second is the viewer scope understood by that fetch method.
     */
    private void fetchDBRecords(Integer selectedRoleType, Integer authLevel) {
        new loadListData().execute(selectedRoleType, authLevel);
    }

    /**
     * Runs one fetch method off the main thread behind a modal progress dialog, then binds the
     * refreshed dataList on the main thread.
     */
    private class loadListData extends AsyncTask<Integer, Void, Boolean> {

        ProgressDialog bar;

        @Override
        protected Boolean doInBackground(Integer... params) {
            boolean isDBResult = true;

            // List type 1 calls fetchZHListFromDB without params[1]. Any other value outside 1 to
            // 8 fetches nothing, so dataList keeps its previous contents.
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
            // Always returns true. onPostExecute does not look at the result.
            return isDBResult;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so it stays up and blocks the screen behind it until onPostExecute
            // dismisses it.
            bar = new ProgressDialog(getContext());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.loaderMsg));
            bar.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The list is bound before the dialog is dismissed, so the user sees the new rows as
            // soon as the dialog goes away.
            setRecyclerViewAdapter();
            if (bar.isShowing()) {
                bar.dismiss();
            }
        }
    }

    /**
     * Only INTERMEDIATE_DETAILS_CALLBACK is handled. A successful, non-empty reply is saved on a
     * background task, and any other outcome shows the response or exception text in a snackbar.
     */
    @Override
    public void onServiceResponse(boolean isSuccess, String response, int callBack) {
        if (isSuccess) {
            try {

                switch (callBack) {
                    case INTERMEDIATE_DETAILS_CALLBACK:
                        if (!TextUtils.isEmpty(response)) {
                            // Tabs are not built here. They appear only after insertionLoader has
                            // written the reply to the database and saveData returned true.
                            new insertionLoader().execute(response);
                        } else {
                            utils.showSnackBar(getActivity(), response, true);
                        }
                        break;
                }

            } catch (Exception e) {
                utils.showSnackBar(getActivity(), e.getMessage(), true);
                e.printStackTrace();
            }
        } else {
            utils.showSnackBar(getActivity(), response, true);
        }

    }

    /**
     * Online, it requests fresh figures and builds the tabs after saving them. Offline, it builds
     * the tabs at once, so the lists show whatever the last successful save left in the local
     * tables.
     */
    public void getDetails() {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.INTERMEDIATE_TR_URL), 1,
                    getJsonRequest(), true, INTERMEDIATE_DETAILS_CALLBACK, this, "");
        } else {
            setTabs();
        }
    }

    /**
     * Builds the role tabs. The listener is registered first, then isSales, role and
     * selectedRoleType are set, and only then does setTabItems add tabs. Adding the first tab
     * fires a selection, which needs all three values in place.
     */
    private void setTabs() {
        tlTractorSalesDeliveries = (TabLayout) view.findViewById(R.id.tlTractorSalesDeliveries);
        tlTractorSalesDeliveries.setTabTextColors(getResources().getColor(R.color.BLACK), getResources().getColor(R.color.THEME_GREEN));
        tlTractorSalesDeliveries.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clearing the search first means the list that is about to load is not left
                // filtered by text typed on the previous tab.
                edtSearch.getText().clear();

                // Maps the logged-in role and the tab position to a list type and a scope for
                // fetchDBRecords. For example, a VP on tab 0 calls (1, 0) and gets the ZH/RH list.
                // A VP on tab 4 calls (5, 0) and gets every dealer under VP_ID.
                switch (selectedRoleType) {
                    case 0:
                        // logged in VP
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
                    // A ZH/RH viewer always passes scope 1. The fetch methods then filter on ZH_ID
                    // or RH_ID, because role is not the channel-manager key.
                    case 1:
                        // logged in ZH/RH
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

                    // An SH viewer passes scope 2, which every fetch method reached from here
                    // reads as SH_ID.
                    case 2:
                        // logged in SH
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

                    // An AM viewer passes 3. fetchTMListFromDB reads that as AM_ID, and the dealer
                    // list also uses 3 for AM_ID.
                    case 3:
                        // logged in AM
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
                    case 4:
                        // logged in TM
                        switch (tab.getPosition()) {

                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 4);
                                break;
                        }
                        break;

                    // A ZSM viewer passes 3 for SCCM and CCM lists, both meaning ZSM_ID there. For
                    // dealers it passes 5, because fetchDealerListFromDB numbers ZSM_ID as 5.
                    case 5:
                        // logged in ZSM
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

                    // An SCCM viewer passes 4 for CCMs (SCCM_ID in fetchCCMListFromDB) and 6 for
                    // dealers (SCCM_ID in fetchDealerListFromDB).
                    case 6:
                        // logged in SCCM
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

                    // A CCM viewer has a single dealer case, scope 7, which filters dealers on
                    // CCM_ID.
                    case 7:
                        // logged in CCM
                        switch (tab.getPosition()) {

                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 7);
                                break;
                        }
                        break;

                    // A channel manager reuses the ZH/RH scope 1. The distinction is made inside
                    // each fetch method, where role matching the channel-manager key selects the
                    // ID_CM column.
                    case 8:
                        // logged in CM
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
            public void onTabUnselected (TabLayout.Tab tab){

            }

            @Override
            public void onTabReselected (TabLayout.Tab tab){

            }
        });

        // Re-read here so the tab arrays and the listener use the current preference values.
        isSales = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        role = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "");
        // CEO is treated like VP. A role that matches none of the keys leaves selectedRoleType at
        // its current value, which starts at 0.
        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO))) {
            // if logged in VP
            selectedRoleType = 0;
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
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

        // Called last because the first tab it adds triggers the first load through the listener
        // registered above.
        setTabItems();
    }

    /**
     * Builds the request body. Sales and services read different stored date ranges, Type is 1 for
     * sales and 0 for services, and the material code comes from a string resource.
     */
    private String getJsonRequest() {
        JSONObject request = new JSONObject();
        try {
            if (isSales) {
                request.put(JsonTags.start_date.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                request.put(JsonTags.end_date.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));
            } else {
                request.put(JsonTags.start_date.name(), utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                request.put(JsonTags.end_date.name(), utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));
            }
            request.put(JsonTags.Type.name(), isSales ? 1 : 0);
            request.put(JsonTags.material_code.name(), getResources().getString(R.string.KEY_METERIAL_CODE_TRACTOR_SALE));
            request.put(JsonTags.mode.name(), "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request.toString();
    }

    /**
     * Writes the server reply to the local tables off the main thread. On success it builds the
     * tabs, and on failure it shows errorMsg.
     */
    public class insertionLoader extends AsyncTask<String, Void, Boolean> {
        ProgressDialog bar;

        @Override
        protected Boolean doInBackground(String... params) {
            return saveData(params[0]);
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
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (bar.isShowing()) {
                bar.dismiss();
            }

            // setTabs runs only after a successful save, so the first tab's load reads the rows
            // that were just committed.
            if (result) {
                setTabs();
            } else {
                utils.showSnackBar(getContext(), errorMsg, true);
            }
        }
    }

    /**
     * Parses the reply and upserts every dealer row into TblIntermediateDetails and every employee
     * row into TblIntermediateISDetails inside one transaction. Returns false on any exception,
     * and the uncommitted transaction is rolled back.
     */
    private boolean saveData(String response) {
        String dealersArrayTag, institutionArrayTag;
        JSONArray arrDealers = null, arrInstitution = null;

        String actualValue, targetValue, isCountValue, grossValue, returnValue;
        SQLiteDatabase db = null;

        try {
            JSONObject mainObject = new JSONObject(response);

            // When Status is false, only errorMsg is set and both arrays stay null. The first loop
            // then throws, the catch returns false, and insertionLoader shows that message.
            if (mainObject.getBoolean(JsonTags.Status.name())) {
                JSONObject dataObject = mainObject.getJSONObject(JsonTags.Data.name());

                dealersArrayTag = JsonTags.dealersTargetDetail.name();
                institutionArrayTag = JsonTags.institutionalSaleDetail.name();
                arrDealers = dataObject.getJSONArray(dealersArrayTag);
                arrInstitution = dataObject.getJSONArray(institutionArrayTag);

            } else {
                errorMsg = mainObject.getString(JsonTags.Message.name());
            }

            // A database is opened just for this save. It is closed in the finally block, so
            // nothing outside the method keeps using it.
            db = new CDMSAppDb(getContext()).returnDB();
            db.beginTransaction();


            // Each statement is compiled once and rebound for every row. Every index is bound on
            // each pass, so no value from the previous row is carried into the next execute.
            String insertQuery = "Insert or Replace into TblIntermediateDetails (DEALER_ID, TRACTOR_DELIVERY_ACTUAL, TRACTOR_DELIVERY_TARGET, IS_SALES_DASHBOARD, TRACTOR_DELIVERY_GROSS, TRACTOR_DELIVERY_RETURN) values( ?,?,?,?,?,?)";
            SQLiteStatement insertQueryStmt = db.compileStatement(insertQuery);

            String updateQuery = "UPDATE TblIntermediateDetails SET TRACTOR_DELIVERY_ACTUAL = ? ,TRACTOR_DELIVERY_TARGET = ? ,IS_SALES_DASHBOARD = ? ,TRACTOR_DELIVERY_GROSS = ? ,TRACTOR_DELIVERY_RETURN = ? WHERE DEALER_ID = ? ";
            SQLiteStatement updateQueryStmt = db.compileStatement(updateQuery);


            for (int i = 0; i < arrDealers.length(); i++) {
                JSONObject jsonObject = arrDealers.getJSONObject(i);

                String dealerID = jsonObject.getString(JsonTags.DealerID.name());
                // The existence check runs on the same open database inside the transaction, so
                // rows inserted earlier in this loop are already counted.
                boolean hasRecord = isRecordAvail(db, dealerID, "TblIntermediateDetails", "DEALER_ID");

                if (hasRecord) {
                    actualValue = jsonObject.getString(JsonTags.Actual.name());
                    targetValue = jsonObject.getString(JsonTags.Target.name());
                    isCountValue = isSales ? "1" : "0";
                    grossValue = jsonObject.getString(JsonTags.Gross.name());
                    returnValue = jsonObject.getString(JsonTags.Return.name());

                    // The update is keyed only on DEALER_ID. A dealer's rows therefore take the
                    // dashboard flag of the current save, for example 1 after a sales save and 0
                    // after a services save.
                    updateQueryStmt.bindString(1, actualValue);
                    updateQueryStmt.bindString(2, targetValue);
                    updateQueryStmt.bindLong(3, Integer.valueOf(isCountValue));
                    updateQueryStmt.bindString(4, grossValue);
                    updateQueryStmt.bindString(5, returnValue);
                    updateQueryStmt.bindString(6, dealerID);
                    updateQueryStmt.execute();

                } else {
                    actualValue = jsonObject.getString(JsonTags.Actual.name());
                    targetValue = jsonObject.getString(JsonTags.Target.name());
                    isCountValue = isSales ? "1" : "0";
                    grossValue = jsonObject.getString(JsonTags.Gross.name());
                    returnValue = jsonObject.getString(JsonTags.Return.name());

                    insertQueryStmt.bindString(1, dealerID);
                    insertQueryStmt.bindString(2, actualValue);
                    insertQueryStmt.bindString(3, targetValue);
                    insertQueryStmt.bindLong(4, Integer.valueOf(isCountValue));
                    insertQueryStmt.bindString(5, grossValue);
                    insertQueryStmt.bindString(6, returnValue);

                    insertQueryStmt.executeInsert();
                }
            }
            // Closed before the same variables are reassigned to the statements for the
            // institutional table.
            insertQueryStmt.close();
            updateQueryStmt.close();


            // Stores per-employee institutional billing and delivery counts. The ZH and SH fetch
            // methods add TRACTOR_DELIVERY_IS to their actual figure.
            insertQuery = "Insert or Replace into TblIntermediateISDetails (EMP_ID, TRACTOR_BILLING_IS, TRACTOR_DELIVERY_IS, EMP_ROLE) values( ?,?,?,?)";
            insertQueryStmt = db.compileStatement(insertQuery);

            updateQuery = "UPDATE TblIntermediateISDetails SET TRACTOR_BILLING_IS = ? ,TRACTOR_DELIVERY_IS = ? ,EMP_ROLE = ? WHERE EMP_ID = ? ";
            updateQueryStmt = db.compileStatement(updateQuery);


            for (int i = 0; i < arrInstitution.length(); i++) {
                JSONObject jsonObject = arrInstitution.getJSONObject(i);

                String empId = jsonObject.getString(JsonTags.EmpId.name());
                boolean hasRecord = isRecordAvail(db, empId, "TblIntermediateISDetails", "EMP_ID");

                if (hasRecord) {

                    // Bound from TractorBilling, TractorDelivery and Role in the reply. EMP_ID
                    // goes last because it is the WHERE parameter.
                    updateQueryStmt.bindString(1, jsonObject.getString(JsonTags.TractorBilling.name()));
                    updateQueryStmt.bindString(2, jsonObject.getString(JsonTags.TractorDelivery.name()));
                    updateQueryStmt.bindString(3, jsonObject.getString(JsonTags.Role.name()));
                    updateQueryStmt.bindString(4, empId);
                    updateQueryStmt.execute();

                } else {

                    insertQueryStmt.bindString(1, empId);
                    insertQueryStmt.bindString(2, jsonObject.getString(JsonTags.TractorBilling.name()));
                    insertQueryStmt.bindString(3, jsonObject.getString(JsonTags.TractorDelivery.name()));
                    insertQueryStmt.bindString(4, jsonObject.getString(JsonTags.Role.name()));
                    insertQueryStmt.executeInsert();
                }
            }

            insertQueryStmt.close();
            updateQueryStmt.close();

            // Reached only after both loops finish. An exception anywhere earlier skips it, and
            // endTransaction then discards the changes to both tables together.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on success and failure alike, provided the database was opened.
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }

        return true;
    }


    /**
     * Returns true when at least one row of tableName has columnName equal to id. Any exception is
     * printed and reported as false, which sends the caller down the insert path.
     */
    public boolean isRecordAvail(SQLiteDatabase db, String id, String tableName, String columnName) {
        boolean isExist = false;

        try {
            // When no database is passed, one is opened here. saveData always passes its own.
            if (db == null) {
                db = new CDMSAppDb(getActivity()).returnDB();
            }

            // Table and column names are built into the SQL text, because only values can be
            // bound. The id is bound as a string.
            SQLiteStatement statement = db.compileStatement("SELECT COUNT(*) from " + tableName + " WHERE " + columnName + "= ?");

            statement.bindString(1, id);
            if (statement.simpleQueryForLong() > 0) {
                isExist = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExist;
    }
}
