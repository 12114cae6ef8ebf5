/*
 * Shows a tractor billing list of the employees or dealers under the logged-in user, with actual,
 * target, gross and return figures summed from dealer rows stored on the device. On the first
 * inflation it asks a web service for fresh figures per dealer and per employee. It writes them
 * into TblIntermediateDetails and TblIntermediateISDetails in one transaction on a background
 * task, then builds role tabs; with no connection it builds the tabs straight away from rows saved
 * earlier. The user's stored role picks the tabs. Selecting a tab runs one fetch method on another
 * background task, which rebuilds the shared dataList. The UI thread then sorts that list and
 * gives it to SalesItemAdapter, where the search box filters it and a row tap opens a detail
 * pager.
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

public class TractorBillingIntermediateScreen extends BaseFragment implements TextWatcher, DrawableClickListener, WebServiceCallback {
    /**
     * Log tag for the totals that each fetch method writes through utils.showLogs after building
     * its list.
     */
    private static final String TAG = "TractorBillingIntermedi";
    /**
     * Root view kept across calls to initUI. Once it is set, later calls return the same view and
     * do not set up the list or call the web service again.
     */
    private View view;
    private Utilities utils;
    private TabLayout tlTractorSalesBilling;
    private RecyclerView rvTractorSalesBilling;
    private SalesItemAdapter adapter;
    private TextView txtTractorSalesBillingCount;
    /**
     * Rows for the current tab. Each fetch method replaces it with a new list on the loadListData
     * worker thread, and setRecyclerViewAdapter reads it on the UI thread in onPostExecute, so the
     * two never touch it at the same moment within one load.
     */
    private List<SalesItemModel> dataList;
    private CustomEditText edtSearch;
    private FilterTypeModel selectedFilter;
    /**
     * Role bucket set in setTabs: 0 VP or CEO, 1 ZH or RH, 2 SH, 3 AM, 4 TM, 5 ZSM, 6 SCCM, 7 CCM,
     * 8 channel manager. It picks the tab array in setTabItems and the fetch mapping in
     * onTabSelected. A role that matches none leaves the earlier value, which starts at 0.
     */
    private int selectedRoleType = 0;
    /**
     * True for the sales dashboard, false for services. It picks the tab arrays, the date range in
     * the request, the title and the IS_SALES_DASHBOARD value (1 or 0) used both when rows are
     * saved and when they are summed.
     */
    private boolean isSales = true;
    /**
     * Role key of the selected tab. It is set before each fetch, because setRecyclerViewAdapter
     * passes it to the new adapter and onRowClick passes it to the pager.
     */
    private String selectedTabRole = "";
    private boolean isFirstTime = true;
    /**
     * Stored user role read in setTabs. Fetch methods compare it with the channel manager key to
     * filter on ID_CM instead of ZH_ID or RH_ID.
     */
    private String role = "";
    /**
     * Extra condition appended to every TblDealers selection, already prefixed with " AND ". When
     * utils returns an empty filter it is "", so selections stay as written; for a filter text X,
     * "VP_ID = ?" becomes "VP_ID = ? AND X".
     */
    private String dealershipFilter = "";


    /**
     * Callback id passed to utils.serviceCalls in getDetails and matched again in
     * onServiceResponse to tell this response apart.
     */
    final int INTERMEDIATE_DETAILS_CALLBACK=0;
    /**
     * Message shown by insertionLoader when saveData returns false. Only saveData sets it, from
     * the Message field of a response whose Status is false. Other failures show whatever it last
     * held, which starts as an empty string.
     */
    String errorMsg="";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Inflates and wires the screen only on the first call, so returning to this fragment
        // reuses the list already built and does not run the network and database load again.
        if (view == null){
            view = inflater.inflate(R.layout.fragment_tractor_sales_billing, null);
            // utils is also fetched again at the top of initViews; both calls get the same shared
            // instance for the activity.
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    /**
     * Reads the stored preferences, sets up the list and search box, then starts the load chain
     * through getDetails. It must run after view is inflated, because every findViewById here and
     * in setTabs goes through that field.
     */
    private void initViews() {
        utils = Utilities.getInstance(getActivity());
        selectedFilter = (FilterTypeModel) utils.getPreferenceObject(getContext(), Preferences.SELECTED_FILTER.name(), null);
        isSales = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        // Calls getDealershipFilter twice: once to test for empty text and once to build the " AND
        // " clause. A non-empty result is joined as-is into each dealer selection string.
        dealershipFilter = TextUtils.isEmpty(utils.getDealershipFilter(getActivity())) ? "" : " AND "+ utils.getDealershipFilter(getActivity());
        rvTractorSalesBilling = view.findViewById(R.id.rvTractorSalesBilling);
        // The layout manager uses the application context, so it holds no reference to the
        // activity.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvTractorSalesBilling.setLayoutManager(mLayoutManager);
        rvTractorSalesBilling.setItemAnimator(new DefaultItemAnimator());
        // Adds a 20-unit vertical gap between rows through the project's own decoration class.
        rvTractorSalesBilling.addItemDecoration(new VerticalSpaceItemDecoration(20));
        txtTractorSalesBillingCount = view.findViewById(R.id.txtTractorSalesBillingCount);

        edtSearch = view.findViewById(R.id.edtSearch);
        // The fragment listens both for taps on the field's drawables, where the right one clears
        // the text, and for text changes, where each keystroke filters the adapter.
        edtSearch.setDrawableClickListener(this);
        edtSearch.addTextChangedListener(this);

        // Called last so that the list, count label and search box already exist when setTabs and
        // the list loaders run from the service callback or from the offline path.
        getDetails();

    }

    /**
     * Turns selectedRoleType and isSales into a string-array resource and adds one tab per entry.
     * The order of each array must match the position cases in onTabSelected, since the listener
     * maps only tab.getPosition() to a fetch. An unmatched role type leaves the empty array and
     * adds no tabs.
     */
    private void setTabItems() {
        String[] roleTypes = new String[0];
        switch (selectedRoleType) {
            case 0:
                // Roles with both dashboards pick a sales or services array; AM, TM, ZSM, SCCM and
                // CCM below each use one array whatever isSales holds.
                if (isSales) {
                    roleTypes = getResources().getStringArray(R.array.arrRolesUnderVPSales);
                } else {
                    roleTypes = getResources().getStringArray(R.array.arrRolesUnderVPServices);
                }
                break;
            case 1:
                if (isSales) {
                    roleTypes = getResources().getStringArray(R.array.arrRolesUnderZHSales);
                } else {
                    roleTypes = getResources().getStringArray(R.array.arrRolesUnderZHServices);
                }
                break;
            case 2:
                if (isSales) {
                    roleTypes = getResources().getStringArray(R.array.arrRolesUnderSHSales);
                } else {
                    roleTypes = getResources().getStringArray(R.array.arrRolesUnderSHServices);
                }
                break;
            case 3:
                roleTypes = getResources().getStringArray(R.array.arrRolesUnderAM);
                break;
            case 4:
                roleTypes = getResources().getStringArray(R.array.arrRolesUnderTM);
                break;
            case 5:
                roleTypes = getResources().getStringArray(R.array.arrRolesUnderZSM);
                break;
            case 6:
                roleTypes = getResources().getStringArray(R.array.arrRolesUnderSCM);
                break;
            case 7:
                roleTypes = getResources().getStringArray(R.array.arrRolesUnderCCM);
                break;
            // Channel manager gets the same tab arrays as ZH or RH, matching the case 8 branch of
            // onTabSelected, which mirrors the ZH or RH fetches.
            case 8:
                if (isSales) {
                    roleTypes = getResources().getStringArray(R.array.arrRolesUnderZHSales);
                } else {
                    roleTypes = getResources().getStringArray(R.array.arrRolesUnderZHServices);
                }
                break;
        }
        // Adding the first tab to an empty TabLayout also selects it, which fires the listener set
        // in setTabs, so the first list loads with no tap from the user.
        for (String roleName : roleTypes) {
            tlTractorSalesBilling.addTab(tlTractorSalesBilling.newTab().setText(roleName));
        }
    }

    /**
     * Sorts the rows by actual, highest first, updates the record count and replaces the adapter.
     * A new adapter is built for every load, so any filter applied to the old one is dropped;
     * onTabSelected clears the search box before loading.
     */
    private void setRecyclerViewAdapter() {

        // Collections.sort is stable, so rows with equal actual keep the name order that the
        // employee or dealer query produced.
        Collections.sort(dataList, new Comparator<SalesItemModel>() {
            @Override
            public int compare(SalesItemModel lhs, SalesItemModel rhs) {
                // The actual value is stored as a string and parsed with Long.valueOf. Comparing
                // rhs to lhs gives descending order: actuals "5", "12" and "0" come out as 12, 5,
                // 0.
                return Long.valueOf(rhs.getActual()).compareTo(Long.valueOf(lhs.getActual()));
            }
        });

        // Shows the full number of rows through the RECORDS format string; updateCount writes the
        // same label with another count.
        txtTractorSalesBillingCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));
        // The adapter gets the rows, a 0 argument and the current tab role.
        adapter = new SalesItemAdapter(dataList, 0, selectedTabRole);
        rvTractorSalesBilling.setAdapter(adapter);
    }

    /**
     * Builds the ZH tab, used only for VP or CEO users. It lists employees whose VP_ID is the
     * logged-in id and whose role is ZH or RH, sorted by name ignoring case. For each one it reads
     * a stored IS count, collects their dealers and sums the dealers' detail rows for the current
     * dashboard. Actual includes the IS count.
     */
    private void fetchZHListFromDB() {
        // The EMPLOYEE_ID preference holds the logged-in user's id. Every fetch method names it
        // vpId but binds it to whichever parent column its selection filters on.
        String vpId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        String selection = "VP_ID = ? And Role IN (?, ?)";
        Cursor zhList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{vpId, getString(R.string.KEY_ROLE_ZH), getString(R.string.KEY_ROLE_RH)}, "Name COLLATE NOCASE");
        dataList = new ArrayList<>();
        // Running totals over all rows; they are only written to the log at the end.
        Long finalActual=0L;
        Long finalGross=0L;
        Long finalReturn=0L;
        Long finalIs=0L;
        Long isCount=0L;
        if (zhList != null && zhList.getCount() > 0) {
            // The cursor starts before its first row, so the moveToNext at the top of each pass
            // lands on row i.
            for (int i = 0; i < zhList.getCount(); i++) {
                zhList.moveToNext();
                String zhId = zhList.getString(zhList.getColumnIndex("EmployeeID"));
                String zhName = zhList.getString(zhList.getColumnIndex("Name"));

                // Reset for every employee so that one with no IS row shows 0 and does not carry
                // over the previous employee's count.
                isCount = 0L;
                // Reads TRACTOR_BILLING_IS from the first stored row for this employee. When there
                // is no row the count stays 0; the cursor is closed either way.
                Cursor isCursor = getActivity().getContentResolver().query(TblIntermediateISDetails.BASE_CONTENT_URI, null, "EMP_ID = ?", new String[]{zhId}, null);
                if (isCursor != null){
                    if(isCursor.getCount()>0){
                        isCursor.moveToNext();
                        isCount = isCursor.getLong(isCursor.getColumnIndex("TRACTOR_BILLING_IS"));
                    }
                    isCursor.close();
                }

                SalesItemModel model = new SalesItemModel();
                model.setId(zhId);
                model.setLocation("");
                model.setName(zhName);
                model.setISCount(String.valueOf(isCount));

                // The employee list mixes ZH and RH roles, so dealers match when either ZH_ID or
                // RH_ID equals this employee, and zhId is bound twice.
                String selectionDealer = "VP_ID = ? And (ZH_ID = ? OR RH_ID = ?)"+dealershipFilter;
                Cursor dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selectionDealer, new String[]{vpId, zhId, zhId}, null);
                // Builds a quoted, comma-separated list of the dealer ids, e.g. ids A and B give
                // "'A','B'". It is placed straight into the IN clause below, because a bound
                // placeholder holds only one value.
                String dealerInClause = "";
                if (dealerList != null && dealerList.getCount() > 0) {
                    for (int j = 0; j < dealerList.getCount(); j++) {
                        dealerList.moveToNext();
                        if (j == 0) {
                            dealerInClause += "'" + dealerList.getString(dealerList.getColumnIndex("DealerId")) + "'";
                        } else {
                            dealerInClause += "," + "'" + dealerList.getString(dealerList.getColumnIndex("DealerId")) + "'";
                        }
                    }
                }
                if (dealerList != null && !dealerList.isClosed()) {
                    dealerList.close();
                }

                // The dealer ids are placed inline in the text, while the dashboard flag is bound
                // as "1" for sales or "0" for services, the same value saveData stored.
                String detailsSelection = "DEALER_ID IN ( " + dealerInClause + " ) And IS_SALES_DASHBOARD = ? ";
                // The aggregates have no GROUP BY, so the query returns a single row holding the
                // four sums across every matching dealer.
                String[] columnsToReturn = new String[]{"SUM(TRACTOR_BILLING_ACTUAL)", "SUM(TRACTOR_BILLING_TARGET)", "SUM(TRACTOR_BILLING_GROSS)", "SUM(TRACTOR_BILLING_RETURN)"};
                Cursor detailCursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, columnsToReturn, detailsSelection, new String[]{isSales ? "1" : "0"}, null);
                if (detailCursor != null && detailCursor.moveToFirst()) {
                    // Actual is the dealers' summed actual plus this employee's IS count: a dealer
                    // sum of 40 and an IS count of 5 shows 45. Target, gross and return take no IS
                    // part.
                    model.setActual(String.valueOf(detailCursor.getLong(0)+isCount));
                    model.setTarget(String.valueOf(detailCursor.getLong(1)));
                    model.setGrossCount(String.valueOf(detailCursor.getLong(2)));
                    model.setReturnCount(String.valueOf(detailCursor.getLong(3)));

                    // Totals follow the same rule as the row, so finalActual also includes every
                    // IS count and finalIs records that share separately.
                    finalActual = finalActual + detailCursor.getLong(0) + isCount;
                    finalReturn = finalReturn + detailCursor.getLong(3);
                    finalGross= finalGross + detailCursor.getLong(2);
                    finalIs = finalIs + isCount;
                    detailCursor.close();
                }
                // The employee is added even when the detail cursor is null, in which case only
                // id, name, location and IS count were set.
                dataList.add(model);
            }
            zhList.close();
        }
        utils.showLogs(TAG, "Actual: "+ finalActual  +" Gross: "+finalGross+" Return: "+finalReturn+ " IS: "+finalIs);
    }


    /**
     * Builds the ZSM tab. selectedType picks the parent column: 0 filters on VP_ID; 1 filters on
     * ZH_ID or RH_ID, or on ID_CM when the stored role is channel manager. Any other value leaves
     * the cursor null and the list empty. Unlike the ZH and SH lists, no IS count is added here.
     */
    private void fetchZSMListFromDB(int selectedType) {
        String vpId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor zsmList = null;
        switch (selectedType) {
            case 0:
                String selection = "VP_ID = ? And Role = ?";
                zsmList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{vpId, getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                // The same type 1 serves ZH or RH users and channel managers, so the role decides
                // which column holds the logged-in id.
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))){
                    String selection2 = "ID_CM = ?  And Role = ?";
                    zsmList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection2, new String[]{vpId, getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
                }else {
                    String selection2 = "(ZH_ID = ? OR RH_ID = ?) And Role = ?";
                    zsmList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection2, new String[]{vpId, vpId, getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
                }
                break;
        }
        // A fresh list is made before the loop, so an empty or null employee cursor gives an empty
        // tab instead of keeping the previous tab's rows.
        dataList = new ArrayList<>();

        Long finalActual=0L;
        Long finalGross=0L;
        Long finalReturn=0L;

        if (zsmList != null && zsmList.getCount() > 0) {
            for (int i = 0; i < zsmList.getCount(); i++) {
                zsmList.moveToNext();
                String zsmId = zsmList.getString(zsmList.getColumnIndex("EmployeeID"));
                String zsmName = zsmList.getString(zsmList.getColumnIndex("Name"));

                SalesItemModel model = new SalesItemModel();
                model.setId(zsmId);
                model.setLocation("");
                model.setName(zsmName);

                // The dealer filter repeats the employee filter's parent column and adds ZSM_ID.
                // The sums therefore cover only dealers that belong both to this ZSM and to the
                // logged-in user.
                Cursor dealerList = null;
                switch (selectedType) {
                    case 0:
                        String selection2 = "VP_ID = ? And ZSM_ID = ?"+dealershipFilter;
                        dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection2, new String[]{vpId, zsmId}, null);
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))){
                            String selection3 = "ID_CM = ? And ZSM_ID = ? "+dealershipFilter;
                            dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection3, new String[]{vpId, zsmId}, null);
                        }else {
                            String selection3 = "(ZH_ID = ? OR RH_ID = ?) And ZSM_ID = ? "+dealershipFilter;
                            dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection3, new String[]{vpId, vpId, zsmId}, null);
                        }
                        break;
                }
                // Same quoted id list as in fetchZHListFromDB; with no matching dealers it stays
                // empty.
                String dealerInClause = "";
                if (dealerList != null && dealerList.getCount() > 0) {
                    for (int j = 0; j < dealerList.getCount(); j++) {
                        dealerList.moveToNext();
                        if (j == 0) {
                            dealerInClause += "'" + dealerList.getString(dealerList.getColumnIndex("DealerId")) + "'";
                        } else {
                            dealerInClause += "," + "'" + dealerList.getString(dealerList.getColumnIndex("DealerId")) + "'";
                        }
                    }
                }
                if (dealerList != null && !dealerList.isClosed()) {
                    dealerList.close();
                }

                String detailsSelection = "DEALER_ID IN ( " + dealerInClause + " ) And IS_SALES_DASHBOARD = ? ";
                String[] columnsToReturn = new String[]{"SUM(TRACTOR_BILLING_ACTUAL)", "SUM(TRACTOR_BILLING_TARGET)", "SUM(TRACTOR_BILLING_GROSS)", "SUM(TRACTOR_BILLING_RETURN)"};
                Cursor detailCursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, columnsToReturn, detailsSelection, new String[]{isSales ? "1" : "0"}, null);
                if (detailCursor != null && detailCursor.moveToFirst()) {
                    // Actual here is the plain dealer sum; no IS count is read for ZSM rows.
                    model.setActual(String.valueOf(detailCursor.getLong(0)));
                    model.setTarget(String.valueOf(detailCursor.getLong(1)));
                    model.setGrossCount(String.valueOf(detailCursor.getLong(2)));
                    model.setReturnCount(String.valueOf(detailCursor.getLong(3)));

                    finalActual = finalActual + detailCursor.getLong(0);
                    finalReturn = finalReturn + detailCursor.getLong(3);
                    finalGross= finalGross + detailCursor.getLong(2);

                    detailCursor.close();
                }
                dataList.add(model);
            }
            zsmList.close();
        }

        utils.showLogs(TAG, "Actual: "+ finalActual+" Gross: "+finalGross+" Return: "+finalReturn);
    }

    /**
     * Builds the SH tab with the same type rules as fetchZSMListFromDB: 0 for VP_ID, 1 for ZH or
     * RH, or ID_CM for channel managers. Like the ZH list, each SH's stored IS count is read,
     * shown on the row and added to actual.
     */
    private void fetchSHListFromDB(int selectedType) {
        String vpId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor shList = null;
        switch (selectedType) {
            case 0:
                String selection = "VP_ID = ? And Role = ?";
                shList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{vpId, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                break;
            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))){
                    String selection2 = "ID_CM = ?  And Role = ?";
                    shList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection2, new String[]{vpId, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                }else {
                    String selection2 = "(ZH_ID = ? OR RH_ID = ?) And Role = ?";
                    shList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection2, new String[]{vpId, vpId, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                }
                break;
        }
        dataList = new ArrayList<>();

        Long finalActual=0L;
        Long finalGross=0L;
        Long finalReturn=0L;
        Long isCount=0L;
        Long finalIs=0L;

        if (shList != null && shList.getCount() > 0) {
            for (int i = 0; i < shList.getCount(); i++) {
                shList.moveToNext();
                String shId = shList.getString(shList.getColumnIndex("EmployeeID"));
                String shName = shList.getString(shList.getColumnIndex("Name"));

                // Cleared per SH so an SH without a stored IS row gets 0.
                isCount = 0L;
                Cursor isCursor = getActivity().getContentResolver().query(TblIntermediateISDetails.BASE_CONTENT_URI, null, "EMP_ID = ?", new String[]{shId}, null);
                if (isCursor != null){
                    if(isCursor.getCount()>0){
                        isCursor.moveToNext();
                        isCount = isCursor.getLong(isCursor.getColumnIndex("TRACTOR_BILLING_IS"));
                    }
                    isCursor.close();
                }

                SalesItemModel model = new SalesItemModel();
                model.setId(shId);
                model.setLocation("");
                model.setName(shName);
                model.setISCount(String.valueOf(isCount));

                Cursor dealerList = null;
                switch (selectedType) {
                    case 0:
                        // Dealers must match both the logged-in parent column and SH_ID, so an
                        // SH's sums count only the dealers the current user also covers.
                        String selection2 = "VP_ID = ? And SH_ID = ?"+dealershipFilter;
                        dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection2, new String[]{vpId, shId}, null);
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))){
                            String selection3 = "ID_CM = ? And SH_ID = ? "+dealershipFilter;
                            dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection3, new String[]{vpId, shId}, null);
                        }else {
                            String selection3 = "(ZH_ID = ? OR RH_ID = ?) And SH_ID = ?"+dealershipFilter;
                            dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection3, new String[]{vpId, vpId, shId}, null);
                        }
                        break;
                }
                // Quoted dealer id list for the IN clause below, e.g. "'A','B'" for two dealers.
                String dealerInClause = "";
                if (dealerList != null && dealerList.getCount() > 0) {
                    for (int j = 0; j < dealerList.getCount(); j++) {
                        dealerList.moveToNext();
                        if (j == 0) {
                            dealerInClause += "'" + dealerList.getString(dealerList.getColumnIndex("DealerId")) + "'";
                        } else {
                            dealerInClause += "," + "'" + dealerList.getString(dealerList.getColumnIndex("DealerId")) + "'";
                        }
                    }
                }
                if (dealerList != null && !dealerList.isClosed()) {
                    dealerList.close();
                }

                String detailsSelection = "DEALER_ID IN ( " + dealerInClause + " ) And IS_SALES_DASHBOARD = ? ";
                String[] columnsToReturn = new String[]{"SUM(TRACTOR_BILLING_ACTUAL)", "SUM(TRACTOR_BILLING_TARGET)", "SUM(TRACTOR_BILLING_GROSS)", "SUM(TRACTOR_BILLING_RETURN)"};
                Cursor detailCursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, columnsToReturn, detailsSelection, new String[]{isSales ? "1" : "0"}, null);
                if (detailCursor != null && detailCursor.moveToFirst()) {
                    // Actual adds the SH's IS count to the dealer sum, e.g. 30 from dealers and 2
                    // from IS gives 32.
                    model.setActual(String.valueOf(detailCursor.getLong(0)+isCount));
                    model.setTarget(String.valueOf(detailCursor.getLong(1)));
                    model.setGrossCount(String.valueOf(detailCursor.getLong(2)));
                    model.setReturnCount(String.valueOf(detailCursor.getLong(3)));

                    // Totals include the IS count in actual and keep it separately in finalIs for
                    // the log.
                    finalActual = finalActual + detailCursor.getLong(0) + isCount;
                    finalReturn = finalReturn + detailCursor.getLong(3);
                    finalGross= finalGross + detailCursor.getLong(2);
                    finalIs= finalIs + isCount;

                    detailCursor.close();
                }
                dataList.add(model);
            }
            shList.close();
        }

        utils.showLogs(TAG, "Actual: "+ finalActual+" Gross: "+finalGross+" Return: "+finalReturn+ " IS: "+finalIs);
    }

    /**
     * Builds the SCCM tab. selectedType: 0 filters on VP_ID; 1 on ZH or RH, or ID_CM for a channel
     * manager; 2 on SH_ID; 3 on ZSM_ID, which the ZSM user's tab passes. Any other value leaves
     * the list empty. No IS count is added.
     */
    private void fetchSCCMListFromDB(int selectedType) {
        String vpId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor sccmList = null;
        switch (selectedType) {
            case 0:
                String selection = "VP_ID = ? And Role = ?";
                sccmList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{vpId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))){
                    String selection2 = "ID_CM = ?  And Role = ?";
                    sccmList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection2, new String[]{vpId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                }else {
                    String selection2 = "(ZH_ID = ? OR RH_ID = ?) And Role = ?";
                    sccmList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection2, new String[]{vpId, vpId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                }
                break;
            case 2:
                // Types 2 and 3 bind the logged-in id to SH_ID or ZSM_ID even though the local is
                // named vpId.
                String selection2 = "SH_ID = ? And Role = ?";
                sccmList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection2, new String[]{vpId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                break;
            case 3:
                String selection3 = "ZSM_ID = ? And Role = ?";
                sccmList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection3, new String[]{vpId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                break;
        }
        dataList = new ArrayList<>();

        Long finalActual=0L;
        Long finalGross=0L;
        Long finalReturn=0L;

        if (sccmList != null && sccmList.getCount() > 0) {
            for (int i = 0; i < sccmList.getCount(); i++) {
                sccmList.moveToNext();
                // Despite the sh names, these locals hold the SCCM's id and name.
                String shId = sccmList.getString(sccmList.getColumnIndex("EmployeeID"));
                String shName = sccmList.getString(sccmList.getColumnIndex("Name"));

                SalesItemModel model = new SalesItemModel();
                model.setId(shId);
                model.setLocation("");
                model.setName(shName);

                // Dealers are matched on the same parent column as the employee query and on
                // SCCM_ID.
                Cursor dealerList = null;
                switch (selectedType) {
                    case 0:
                        String selection4 = "VP_ID = ? And SCCM_ID = ?"+dealershipFilter;
                        dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection4, new String[]{vpId, shId}, null);
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))){
                            String selection5 = "ID_CM = ?  And SCCM_ID = ?"+dealershipFilter;
                            // The name sort on this and the following dealer queries only changes
                            // the order of ids in the IN list, not the sums.
                            dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection5, new String[]{vpId, shId}, "Name COLLATE NOCASE");
                        }else {
                            String selection5 = "(ZH_ID = ? OR RH_ID = ?) And SCCM_ID = ?"+dealershipFilter;
                            dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection5, new String[]{vpId, vpId, shId}, "Name COLLATE NOCASE");
                        }
                        break;
                    case 2:
                        String selection6 = "SH_ID = ? And SCCM_ID = ?"+dealershipFilter;
                        dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection6, new String[]{vpId, shId}, "Name COLLATE NOCASE");
                        break;
                    case 3:
                        String selection7 = "ZSM_ID = ? And SCCM_ID = ?"+dealershipFilter;
                        dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection7, new String[]{vpId, shId}, "Name COLLATE NOCASE");
                        break;
                }
                String dealerInClause = "";
                if (dealerList != null && dealerList.getCount() > 0) {
                    for (int j = 0; j < dealerList.getCount(); j++) {
                        dealerList.moveToNext();
                        if (j == 0) {
                            dealerInClause += "'" + dealerList.getString(dealerList.getColumnIndex("DealerId")) + "'";
                        } else {
                            dealerInClause += "," + "'" + dealerList.getString(dealerList.getColumnIndex("DealerId")) + "'";
                        }
                    }
                }
                if (dealerList != null && !dealerList.isClosed()) {
                    dealerList.close();
                }

                // Dealer sums for this SCCM and the current dashboard, read from the single
                // aggregate row.
                String detailsSelection = "DEALER_ID IN ( " + dealerInClause + " ) And IS_SALES_DASHBOARD = ? ";
                String[] columnsToReturn = new String[]{"SUM(TRACTOR_BILLING_ACTUAL)", "SUM(TRACTOR_BILLING_TARGET)", "SUM(TRACTOR_BILLING_GROSS)", "SUM(TRACTOR_BILLING_RETURN)"};
                Cursor detailCursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, columnsToReturn, detailsSelection, new String[]{isSales ? "1" : "0"}, null);
                if (detailCursor != null && detailCursor.moveToFirst()) {
                    model.setActual(String.valueOf(detailCursor.getLong(0)));
                    model.setTarget(String.valueOf(detailCursor.getLong(1)));
                    model.setGrossCount(String.valueOf(detailCursor.getLong(2)));
                    model.setReturnCount(String.valueOf(detailCursor.getLong(3)));

                    finalActual = finalActual + detailCursor.getLong(0);
                    finalReturn = finalReturn + detailCursor.getLong(3);
                    finalGross= finalGross + detailCursor.getLong(2);

                    detailCursor.close();
                }
                dataList.add(model);
            }
            sccmList.close();
        }

        utils.showLogs(TAG, "Actual: "+ finalActual+" Gross: "+finalGross+" Return: "+finalReturn);
    }

    /**
     * Builds the AM tab. selectedType: 0 filters on VP_ID; 1 on ZH or RH, or ID_CM for a channel
     * manager; 2 on SH_ID, which the SH user's tab passes. Any other value gives an empty list.
     * Actual is the plain dealer sum.
     */
    private void fetchAMListFromDB(int selectedType) {
        String vpId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor amList = null;
        switch (selectedType) {
            case 0:
                String selection = "VP_ID = ? And Role = ?";
                amList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{vpId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))){
                    String selection2 = "ID_CM = ? And Role = ?";
                    amList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection2, new String[]{vpId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                } else {
                    String selection2 = "(ZH_ID = ? OR RH_ID = ?) And Role = ?";
                    amList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection2, new String[]{vpId, vpId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                }
                break;
            case 2:
                String selection3 = "SH_ID = ? And Role = ?";
                amList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection3, new String[]{vpId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                break;
        }
        dataList = new ArrayList<>();

        Long finalActual=0L;
        Long finalGross=0L;
        Long finalReturn=0L;

        if (amList != null && amList.getCount() > 0) {
            for (int i = 0; i < amList.getCount(); i++) {
                amList.moveToNext();
                // These locals hold the AM's id and name.
                String shId = amList.getString(amList.getColumnIndex("EmployeeID"));
                String shName = amList.getString(amList.getColumnIndex("Name"));

                SalesItemModel model = new SalesItemModel();
                model.setId(shId);
                model.setLocation("");
                model.setName(shName);

                // Dealers are filtered by the same parent column as the AM query plus AM_ID, so
                // each AM's figures stay inside the logged-in user's area.
                Cursor dealerList = null;
                switch (selectedType) {
                    case 0:
                        String selection4 = "VP_ID = ? And AM_ID = ?"+dealershipFilter;
                        dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection4, new String[]{vpId, shId}, "Name COLLATE NOCASE");
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))){
                            String selection5 = "ID_CM = ? And AM_ID = ?"+dealershipFilter;
                            dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection5, new String[]{vpId, shId}, "Name COLLATE NOCASE");
                        } else {
                            String selection5 = "(ZH_ID = ? OR RH_ID = ?) And AM_ID = ?"+dealershipFilter;
                            dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection5, new String[]{vpId, vpId, shId}, "Name COLLATE NOCASE");
                        }
                        break;
                    case 2:
                        String selection6 = "SH_ID = ? And AM_ID = ?"+dealershipFilter;
                        dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection6, new String[]{vpId, shId}, "Name COLLATE NOCASE");
                        break;
                }
                // Quoted id list for the IN clause; it is left empty when the AM has no matching
                // dealers.
                String dealerInClause = "";
                if (dealerList != null && dealerList.getCount() > 0) {
                    for (int j = 0; j < dealerList.getCount(); j++) {
                        dealerList.moveToNext();
                        if (j == 0) {
                            dealerInClause += "'" + dealerList.getString(dealerList.getColumnIndex("DealerId")) + "'";
                        } else {
                            dealerInClause += "," + "'" + dealerList.getString(dealerList.getColumnIndex("DealerId")) + "'";
                        }
                    }
                }
                if (dealerList != null && !dealerList.isClosed()) {
                    dealerList.close();
                }

                String detailsSelection = "DEALER_ID IN ( " + dealerInClause + " ) And IS_SALES_DASHBOARD = ? ";
                String[] columnsToReturn = new String[]{"SUM(TRACTOR_BILLING_ACTUAL)", "SUM(TRACTOR_BILLING_TARGET)", "SUM(TRACTOR_BILLING_GROSS)", "SUM(TRACTOR_BILLING_RETURN)"};
                Cursor detailCursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, columnsToReturn, detailsSelection, new String[]{isSales ? "1" : "0"}, null);
                if (detailCursor != null && detailCursor.moveToFirst()) {
                    // No IS count is added for AM rows.
                    model.setActual(String.valueOf(detailCursor.getLong(0)));
                    model.setTarget(String.valueOf(detailCursor.getLong(1)));
                    model.setGrossCount(String.valueOf(detailCursor.getLong(2)));
                    model.setReturnCount(String.valueOf(detailCursor.getLong(3)));

                    finalActual = finalActual + detailCursor.getLong(0);
                    finalReturn = finalReturn + detailCursor.getLong(3);
                    finalGross= finalGross + detailCursor.getLong(2);

                    detailCursor.close();
                }
                dataList.add(model);
            }
            amList.close();
        }

        utils.showLogs(TAG, "Actual: "+ finalActual+" Gross: "+finalGross+" Return: "+finalReturn);
    }

    /**
     * Builds the CCM tab. selectedType: 0 filters on VP_ID; 1 on ZH or RH, or ID_CM for a channel
     * manager; 2 on SH_ID; 3 on ZSM_ID; 4 on SCCM_ID, which the SCCM user's tab passes. Any other
     * value gives an empty list. Actual is the plain dealer sum.
     */
    private void fetchCCMListFromDB(int selectedType) {
        String vpId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor ccmList = null;
        switch (selectedType) {
            case 0:
                String selection = "VP_ID = ? And Role = ?";
                ccmList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{vpId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))){
                    String selection2 = "ID_CM = ?  And Role = ?";
                    ccmList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection2, new String[]{vpId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                } else {
                    String selection2 = "(ZH_ID = ? OR RH_ID = ?) And Role = ?";
                    ccmList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection2, new String[]{vpId, vpId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                }
                break;
            case 2:
                String selection3 = "SH_ID = ? And Role = ?";
                ccmList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection3, new String[]{vpId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
            case 3:
                String selection4 = "ZSM_ID = ? And Role = ?";
                ccmList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection4, new String[]{vpId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
            case 4:
                String selection5 = "SCCM_ID = ? And Role = ?";
                ccmList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection5, new String[]{vpId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
        }
        dataList = new ArrayList<>();

        Long finalActual=0L;
        Long finalGross=0L;
        Long finalReturn=0L;

        if (ccmList != null && ccmList.getCount() > 0) {
            for (int i = 0; i < ccmList.getCount(); i++) {
                ccmList.moveToNext();
                // These locals hold the CCM's id and name.
                String shId = ccmList.getString(ccmList.getColumnIndex("EmployeeID"));
                String shName = ccmList.getString(ccmList.getColumnIndex("Name"));

                SalesItemModel model = new SalesItemModel();
                model.setId(shId);
                model.setLocation("");
                model.setName(shName);

                // Dealers need the same parent column as the employee query and a matching CCM_ID.
                Cursor dealerList = null;
                switch (selectedType) {
                    case 0:
                        String selection4 = "VP_ID = ? And CCM_ID = ?"+dealershipFilter;
                        dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection4, new String[]{vpId, shId}, "Name COLLATE NOCASE");
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))){
                            String selection5 = "ID_CM = ?  And CCM_ID = ?"+dealershipFilter;
                            dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection5, new String[]{vpId, shId}, "Name COLLATE NOCASE");
                        } else {
                            String selection5 = "(ZH_ID = ? OR RH_ID = ?) And CCM_ID = ?"+dealershipFilter;
                            dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection5, new String[]{vpId, vpId, shId}, "Name COLLATE NOCASE");
                        }
                        break;
                    case 2:
                        String selection6 = "SH_ID = ? And CCM_ID = ?"+dealershipFilter;
                        dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection6, new String[]{vpId, shId}, "Name COLLATE NOCASE");
                        break;
                    case 3:
                        String selection7 = "ZSM_ID = ? And CCM_ID = ?"+dealershipFilter;
                        dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection7, new String[]{vpId, shId}, "Name COLLATE NOCASE");
                        break;
                    case 4:
                        String selection8 = "SCCM_ID = ? And CCM_ID = ?"+dealershipFilter;
                        dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection8, new String[]{vpId, shId}, "Name COLLATE NOCASE");
                        break;

                }
                // Quoted, comma-separated dealer ids for the IN clause.
                String dealerInClause = "";
                if (dealerList != null && dealerList.getCount() > 0) {
                    for (int j = 0; j < dealerList.getCount(); j++) {
                        dealerList.moveToNext();
                        if (j == 0) {
                            dealerInClause += "'" + dealerList.getString(dealerList.getColumnIndex("DealerId")) + "'";
                        } else {
                            dealerInClause += "," + "'" + dealerList.getString(dealerList.getColumnIndex("DealerId")) + "'";
                        }
                    }
                }
                if (dealerList != null && !dealerList.isClosed()) {
                    dealerList.close();
                }

                String detailsSelection = "DEALER_ID IN ( " + dealerInClause + " ) And IS_SALES_DASHBOARD = ? ";
                String[] columnsToReturn = new String[]{"SUM(TRACTOR_BILLING_ACTUAL)", "SUM(TRACTOR_BILLING_TARGET)", "SUM(TRACTOR_BILLING_GROSS)", "SUM(TRACTOR_BILLING_RETURN)"};
                Cursor detailCursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, columnsToReturn, detailsSelection, new String[]{isSales ? "1" : "0"}, null);
                if (detailCursor != null && detailCursor.moveToFirst()) {
                    // CCM rows carry only dealer sums; no IS count is read.
                    model.setActual(String.valueOf(detailCursor.getLong(0)));
                    model.setTarget(String.valueOf(detailCursor.getLong(1)));
                    model.setGrossCount(String.valueOf(detailCursor.getLong(2)));
                    model.setReturnCount(String.valueOf(detailCursor.getLong(3)));

                    finalActual = finalActual + detailCursor.getLong(0);
                    finalReturn = finalReturn + detailCursor.getLong(3);
                    finalGross= finalGross + detailCursor.getLong(2);

                    detailCursor.close();
                }
                dataList.add(model);
            }
            ccmList.close();
        }

        utils.showLogs(TAG, "Actual: "+ finalActual+" Gross: "+finalGross+" Return: "+finalReturn);
    }

    /**
     * Builds the TM tab. selectedType: 0 filters on VP_ID; 1 on ZH or RH, or ID_CM for a channel
     * manager; 2 on SH_ID; 3 on AM_ID, which the AM user's tab passes. Any other value gives an
     * empty list. In this method the cursor named dealerList holds TM employee rows, and each TM's
     * dealers are read into dealers.
     */
    private void fetchTMListFromDB(int selectedType) {
        String vpId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor dealerList = null;
        switch (selectedType) {
            case 0:
                String selection = "VP_ID = ? And Role = ?";
                dealerList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{vpId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))){
                    String selection2 = "ID_CM = ? And Role = ?";
                    dealerList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection2, new String[]{vpId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                } else {
                    String selection2 = "(ZH_ID = ? OR RH_ID = ?) And Role = ?";
                    dealerList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection2, new String[]{vpId, vpId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");

                }
                break;
            case 2:
                String selection3 = "SH_ID = ? And Role = ?";
                dealerList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection3, new String[]{vpId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;
            case 3:
                String selection4 = "AM_ID = ? And Role = ?";
                dealerList = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection4, new String[]{vpId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;
        }
        dataList = new ArrayList<>();

        Long finalActual=0L;
        Long finalGross=0L;
        Long finalReturn=0L;

        if (dealerList != null && dealerList.getCount() > 0) {
            for (int i = 0; i < dealerList.getCount(); i++) {
                dealerList.moveToNext();
                // Each row here is a TM employee; these locals hold the TM's id and name.
                String shId = dealerList.getString(dealerList.getColumnIndex("EmployeeID"));
                String shName = dealerList.getString(dealerList.getColumnIndex("Name"));

                SalesItemModel model = new SalesItemModel();
                model.setId(shId);
                model.setLocation("");
                model.setName(shName);

                // Dealers for one TM: the same parent column as the TM query plus TM_ID.
                Cursor dealers = null;
                switch (selectedType) {
                    case 0:
                        String selection4 = "VP_ID = ? And TM_ID = ?"+dealershipFilter;
                        dealers = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection4, new String[]{vpId, shId}, "Name COLLATE NOCASE");
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))){
                            String selection5 = "ID_CM = ? And TM_ID = ?"+dealershipFilter;
                            dealers = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection5, new String[]{vpId, shId}, "Name COLLATE NOCASE");
                        } else {
                            String selection5 = "(ZH_ID = ? OR RH_ID = ?) And TM_ID = ?"+dealershipFilter;
                            dealers = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection5, new String[]{vpId, vpId, shId}, "Name COLLATE NOCASE");
                        }
                        break;
                    case 2:
                        String selection6 = "SH_ID = ? And TM_ID = ?"+dealershipFilter;
                        dealers = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection6, new String[]{vpId, shId}, "Name COLLATE NOCASE");
                        break;
                    case 3:
                        String selection7 = "AM_ID = ? And TM_ID = ?"+dealershipFilter;
                        dealers = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection7, new String[]{vpId, shId}, "Name COLLATE NOCASE");
                        break;
                }
                // Quoted TM dealer ids, e.g. "'A','B'", joined into the IN clause below.
                String dealerInClause = "";
                if (dealers != null && dealers.getCount() > 0) {
                    for (int j = 0; j < dealers.getCount(); j++) {
                        dealers.moveToNext();
                        if (j == 0) {
                            dealerInClause += "'" + dealers.getString(dealers.getColumnIndex("DealerId")) + "'";
                        } else {
                            dealerInClause += "," + "'" + dealers.getString(dealers.getColumnIndex("DealerId")) + "'";
                        }
                    }
                }
                if (dealers != null && !dealers.isClosed()) {
                    dealers.close();
                }

                String detailsSelection = "DEALER_ID IN ( " + dealerInClause + " ) And IS_SALES_DASHBOARD = ? ";
                String[] columnsToReturn = new String[]{"SUM(TRACTOR_BILLING_ACTUAL)", "SUM(TRACTOR_BILLING_TARGET)", "SUM(TRACTOR_BILLING_GROSS)", "SUM(TRACTOR_BILLING_RETURN)"};
                Cursor detailCursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, columnsToReturn, detailsSelection, new String[]{isSales ? "1" : "0"}, null);
                if (detailCursor != null && detailCursor.moveToFirst()) {
                    // TM rows carry only dealer sums, without IS counts.
                    model.setActual(String.valueOf(detailCursor.getLong(0)));
                    model.setTarget(String.valueOf(detailCursor.getLong(1)));
                    model.setGrossCount(String.valueOf(detailCursor.getLong(2)));
                    model.setReturnCount(String.valueOf(detailCursor.getLong(3)));

                    finalActual = finalActual + detailCursor.getLong(0);
                    finalReturn = finalReturn + detailCursor.getLong(3);
                    finalGross= finalGross + detailCursor.getLong(2);

                    detailCursor.close();
                }
                dataList.add(model);
            }
            dealerList.close();
        }

        utils.showLogs(TAG, "Actual: "+ finalActual+" Gross: "+finalGross+" Return: "+finalReturn);
    }

    /**
     * Builds the dealer tab, one row per dealer. selectedType picks the column holding the
     * logged-in id: 0 VP_ID, 1 ZH_ID or RH_ID (ID_CM for a channel manager), 2 SH_ID, 3 AM_ID, 4
     * TM_ID, 5 ZSM_ID, 6 SCCM_ID, 7 CCM_ID. These numbers match selectedRoleType, which
     * onTabSelected passes for dealer tabs. Any other value gives an empty list.
     */
    private void fetchDealerListFromDB(int selectedType) {
        String vpId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor dealerList = null;
        switch (selectedType) {
            case 0:
                String selection = "VP_ID = ?"+dealershipFilter;
                dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection, new String[]{vpId}, "Name COLLATE NOCASE");
                break;
            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))){
                    String selection2 = "ID_CM = ? "+dealershipFilter;
                    dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection2, new String[]{vpId}, "Name COLLATE NOCASE");
                } else {
                    String selection2 = "(ZH_ID = ? OR RH_ID = ?)"+dealershipFilter;
                    dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection2, new String[]{vpId, vpId}, "Name COLLATE NOCASE");
                }
                break;
            case 2:
                String selection3 = "SH_ID = ?"+dealershipFilter;
                dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection3, new String[]{vpId}, "Name COLLATE NOCASE");
                break;
            case 3:
                String selection4 = "AM_ID = ?"+dealershipFilter;
                dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection4, new String[]{vpId}, "Name COLLATE NOCASE");
                break;
            case 4:
                String selection5 = "TM_ID = ?"+dealershipFilter;
                dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection5, new String[]{vpId}, "Name COLLATE NOCASE");
                break;
            case 5:
                String selection6 = "ZSM_ID = ?"+dealershipFilter;
                dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection6, new String[]{vpId}, "Name COLLATE NOCASE");
                break;
            case 6:
                String selection7 = "SCCM_ID = ?"+dealershipFilter;
                dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection7, new String[]{vpId}, "Name COLLATE NOCASE");
                break;
            case 7:
                String selection8 = "CCM_ID = ?"+dealershipFilter;
                dealerList = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection8, new String[]{vpId}, "Name COLLATE NOCASE");
                break;
        }
        dataList = new ArrayList<>();

        Long finalActual=0L;
        Long finalGross=0L;
        Long finalReturn=0L;

        if (dealerList != null && dealerList.getCount() > 0) {
            for (int i = 0; i < dealerList.getCount(); i++) {
                dealerList.moveToNext();
                String dealerId = dealerList.getString(dealerList.getColumnIndex("DealerId"));
                // A dealer whose id is "0" is skipped completely: it is neither shown nor counted
                // in the totals.
                if (!dealerId.equalsIgnoreCase("0")) {
                    String dealerName = dealerList.getString(dealerList.getColumnIndex("Name"));

                    SalesItemModel model = new SalesItemModel();
                    model.setId(dealerId);
                    // When utils.isEmptyString reports the Location column as empty, the model
                    // gets "" instead of the column value.
                    if (utils.isEmptyString(dealerList.getString(dealerList.getColumnIndex("Location")))) {
                        model.setLocation("");
                    } else {
                        model.setLocation(dealerList.getString(dealerList.getColumnIndex("Location")));
                    }
                    model.setName(dealerName);

                    String[] columnsToReturn = new String[]{"SUM(TRACTOR_BILLING_ACTUAL)", "SUM(TRACTOR_BILLING_TARGET)", "SUM(TRACTOR_BILLING_GROSS)", "SUM(TRACTOR_BILLING_RETURN)"};
                    // Each dealer is summed alone with its id bound, and not through a built IN
                    // list. The aggregate still returns one row, totalling that dealer's rows for
                    // the current dashboard.
                    Cursor cursor = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, columnsToReturn, "DEALER_ID = ? And IS_SALES_DASHBOARD = ? ", new String[]{dealerId, isSales ? "1" : "0"}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        model.setActual(String.valueOf(cursor.getLong(0)));
                        model.setTarget(String.valueOf(cursor.getLong(1)));
                        model.setGrossCount(String.valueOf(cursor.getLong(2)));
                        model.setReturnCount(String.valueOf(cursor.getLong(3)));


                        finalActual = finalActual + cursor.getLong(0);
                        finalReturn = finalReturn + cursor.getLong(3);
                        finalGross= finalGross + cursor.getLong(2);

                        cursor.close();
                    }
                    dataList.add(model);
                }
            }
            dealerList.close();
        }

        utils.showLogs(TAG, "Actual: "+ finalActual+" Gross: "+finalGross+" Return: "+finalReturn);
    }

    /**
     * Shows the header fragment in headerContainer, when one is present, with a title for sales or
     * services billing. The remaining arguments pass the back and filter drawables with fixed
     * flags. isSales here is the value read in initViews or setTabs.
     */
    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(isSales ? getResources().getString(R.string.TRACTOR_SALES_BILLING) : getResources().getString(R.string.TRACTOR_SERVICES_BILLING), true, R.drawable.ic_back, false, R.drawable.ic_filter_icon, false, 0);
        }
    }

    /**
     * Pops this screen from mainContainer; callers outside this class are expected to route the
     * back key here.
     */
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Filters on every text change, so each keystroke, and clearing the box, reapplies the adapter
     * filter.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        search(s);
    }

    /**
     * Does nothing until the first list load has created an adapter. Filtering then runs through
     * the adapter's own Filter.
     */
    private void search(CharSequence query) {
        if (adapter != null) {
            adapter.getFilter().filter(query.toString());
        }
    }

    /**
     * Only a tap on the right drawable clears the text. Through the TextWatcher that clear runs
     * search with an empty query, so the filter is reset.
     */
    @Override
    public void onEditTextDrawableClick(DrawablePosition target) {
        switch (target) {
            case RIGHT:
                edtSearch.getText().clear();
                break;
            default:
                break;
        }
    }

    /**
     * Writes the RECORDS label with a given count instead of the full list size set in
     * setRecyclerViewAdapter.
     */
    public void updateCount(int count) {
        txtTractorSalesBillingCount.setText(getResources().getString(R.string.RECORDS, count));
    }

    /**
     * Saves the service response off the UI thread behind a progress dialog that cannot be
     * cancelled, then builds the tabs on success or shows errorMsg on failure. params[0] must be
     * the response body.
     */
    public class insertionLoader extends AsyncTask<String, Void, Boolean> {
        ProgressDialog bar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar = new ProgressDialog(getContext());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.SAVING_DATA));
            bar.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs on the AsyncTask worker thread. The database writes in saveData therefore do
            // not block the UI, but they do use getContext while the task runs.
            return saveData(params[0]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (bar.isShowing())
                bar.dismiss();
            if (aBoolean) {
                // Tabs are built only after the save, so the first tab's fetch sums the rows just
                // written.
                setTabs();
            } else {
                // For a response with Status false this shows its Message; for any other failure
                // errorMsg keeps its earlier value.
                utils.showSnackBar(getContext(),errorMsg, true);
            }
        }
    }


    /**
     * Runs one fetch method on a worker thread behind a progress dialog, then rebuilds the adapter
     * on the UI thread. params[0] picks the list: 1 ZH, 2 SH, 3 AM, 4 TM, 5 dealers, 6 ZSM, 7
     * SCCM, 8 CCM. params[1] is the filter type passed on; fetchZHListFromDB takes none.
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
        protected Boolean doInBackground(Integer... params) {
            // An unknown list kind calls no fetch method, so dataList keeps its previous rows and
            // is shown again.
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
            // Always reports success; a fetch that throws is not caught here and never reaches
            // onPostExecute.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The adapter is rebuilt before the dialog closes, so the new rows are already in
            // place when it disappears.
            setRecyclerViewAdapter();
            if (bar.isShowing())
                bar.dismiss();
        }
    }


    /**
     * Opens TractorSalesPagerFragment for the tapped row in mainContainer, passing position 0, the
     * current tab role, the row's id and the billing section key. The list element must be a
     * SalesItemModel, or the cast throws ClassCastException.
     */
    public void onRowClick(List<?> mList, int position) {
        isFirstTime = true;
        Fragment fragment = new TractorSalesPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Extras.POSITION.name(), 0);
        bundle.putString(Extras.SELECTED_TAB_ROLE.name(), selectedTabRole);
        bundle.putString(Extras.SELECTED_USER_ID.name(), ((SalesItemModel) mList.get(position)).getId());
        bundle.putString(Extras.SECTION_TYPE.name(), getString(R.string.CATEGORY_BILLING));
        fragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, fragment, TractorSalesPagerFragment.class.getSimpleName(), true);
    }


    /**
     * Opens SelectFilterFragment in mainContainer with SELECTED_ITEM set to 0.
     */
    public void onMenuClick(View view) {
        Fragment selectFilterFragment = new SelectFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Extras.SELECTED_ITEM.name(), 0);
        selectFilterFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, selectFilterFragment, SelectFilterFragment.class.getSimpleName(), true);
    }

    /**
     * Creates a new task for every load, because an AsyncTask instance can be executed only once.
     */
    private void fetchDBRecords(Integer fetchableType, Integer selectedType) {
        loadListData fetchData = new loadListData();
        fetchData.execute(fetchableType, selectedType);
    }



    /**
     * Handles the web service result. A successful, non-empty response for
     * INTERMEDIATE_DETAILS_CALLBACK goes to insertionLoader for saving. An empty body or a failed
     * call is shown as a snackbar, and the tabs are then not built on that path.
     */
    @Override
    public void onServiceResponse(boolean status, String jsonObj, int serviceCallback) {
        if (status) {
            switch (serviceCallback){
                case INTERMEDIATE_DETAILS_CALLBACK:
                    try {
                        // The body is parsed later, inside saveData on the worker thread; here it
                        // is only checked for text.
                        if (!TextUtils.isEmpty(jsonObj)){
                            new insertionLoader().execute(jsonObj);
                        }else {
                            utils.showSnackBar(getActivity(),(jsonObj), true);
                        }
                    } catch (Exception e) {
                        utils.showSnackBar(getActivity(),(e.getMessage()), true);
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            // When status is false, the body string itself is shown as the message.
            utils.showSnackBar(getActivity(),(jsonObj), true);
        }
    }

    /**
     * Starts the load chain. With a working connection it requests fresh figures and waits for
     * onServiceResponse. Without one it builds the tabs at once from whatever earlier runs stored.
     */
    public void getDetails() {
        if (utils.isInternetWorking(getContext())){
            // The request body comes from getJsonRequest. The response returns to this fragment's
            // onServiceResponse tagged with INTERMEDIATE_DETAILS_CALLBACK.
            utils.serviceCalls(getContext(), getResources().getString(R.string.INTERMEDIATE_TR_URL),1, getJsonRequest(),true,INTERMEDIATE_DETAILS_CALLBACK, this,"");
        }else {
            setTabs();
        }
    }

    /**
     * Wires the tab strip, works out the user's role bucket and then adds the tabs. The order
     * matters: the listener and selectedRoleType must both be ready before setTabItems, because
     * adding the first tab selects it and starts its fetch.
     */
    private void setTabs() {

        tlTractorSalesBilling = view.findViewById(R.id.tlTractorSalesBilling);
        // Unselected tab text is black and selected tab text is the theme green.
        tlTractorSalesBilling.setTabTextColors(getResources().getColor(R.color.BLACK), getResources().getColor(R.color.THEME_GREEN));
        tlTractorSalesBilling.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clears the search box first, so the old query does not stay on screen over a
                // list that is rebuilt unfiltered.
                edtSearch.getText().clear();
                // The outer switch is the user's role bucket and the inner one the tab position.
                // Each branch sets selectedTabRole before fetchDBRecords, because onPostExecute
                // reads it when building the adapter.
                switch (selectedRoleType) {
                    case 0:
                        switch (tab.getPosition()) {
                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_ZH);
                                // For VP or CEO users every list passes type 0, so every query
                                // filters on VP_ID; the ZH list ignores the type.
                                fetchDBRecords(1, 0);
                                break;
                            case 1:
                                // On the services dashboard the middle tabs show ZSM, SCCM and CCM
                                // in place of SH, AM and TM.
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
                                // Dealers for VP or CEO users are filtered by VP_ID through type
                                // 0.
                                fetchDBRecords(5, 0);
                                break;
                        }
                        break;
                    case 1:
                        switch (tab.getPosition()) {
                            case 0:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SH);
                                    // ZH or RH users pass their role bucket 1, which makes each
                                    // fetch filter on ZH_ID or RH_ID.
                                    fetchDBRecords(2, selectedRoleType);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_ZSM);
                                    fetchDBRecords(6, selectedRoleType);
                                }
                                break;
                            case 1:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_AM);
                                    fetchDBRecords(3, selectedRoleType);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SCCM);
                                    fetchDBRecords(7, selectedRoleType);
                                }
                                break;
                            case 2:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                    fetchDBRecords(4, selectedRoleType);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_CCM);
                                    fetchDBRecords(8, selectedRoleType);
                                }
                                break;
                            case 3:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, selectedRoleType);
                                break;
                        }
                        break;
                    case 2:
                        switch (tab.getPosition()) {
                            case 0:
                                // SH users pass 2, which each list fetched here handles as an
                                // SH_ID filter.
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_AM);
                                    fetchDBRecords(3, selectedRoleType);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SCCM);
                                    fetchDBRecords(7, selectedRoleType);
                                }
                                break;
                            case 1:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                    fetchDBRecords(4, selectedRoleType);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_CCM);
                                    fetchDBRecords(8, selectedRoleType);
                                }
                                break;
                            case 2:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, selectedRoleType);
                                break;
                        }
                        break;
                    case 3:
                        switch (tab.getPosition()) {
                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                // AM users pass 3, which fetchTMListFromDB and
                                // fetchDealerListFromDB both treat as an AM_ID filter.
                                fetchDBRecords(4, selectedRoleType);
                                break;
                            case 1:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, selectedRoleType);
                                break;
                        }
                        break;
                    case 4:
                        switch (tab.getPosition()) {
                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                // TM users see only dealers, filtered on TM_ID through type 4.
                                fetchDBRecords(5, selectedRoleType);
                                break;
                        }
                        break;
                    case 5:
                        // ZSM: SCCM and CCM lists are filtered by ZSM_ID (type 3), dealers by type 5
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
                    case 6:
                        // SCCM: CCM list is filtered by SCCM_ID (type 4), dealers by type 6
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
                    case 7:
                        // CCM users have a single dealer tab, filtered on CCM_ID through type 7.
                        if (tab.getPosition() == 0) {
                            selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                            fetchDBRecords(5, 7);
                        }
                        break;
                    case 8:
                        // Channel manager uses the same tabs and filters as ZH/RH
                        switch (tab.getPosition()) {
                            case 0:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SH);
                                    // Type 1 is passed, not 8, so each fetch takes its ZH or RH
                                    // branch; there the stored channel manager role switches the
                                    // filter to ID_CM.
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

        // Read again here so that the tabs match the dashboard choice stored now, even if it
        // changed after initViews.
        isSales = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        role = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "");
        // Maps the stored role to selectedRoleType, ignoring case; VP and CEO share bucket 0 and
        // ZH and RH share bucket 1.
        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO))) {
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

        // Runs last, because adding the first tab fires the listener above with the role bucket
        // just set.
        setTabItems();
    }

    /**
     * Builds the request body: the stored sales or service date range (each "" when unset), Type 1
     * for sales or 0 for services, the tractor sale material code and a fixed mode value.
     */
    private String getJsonRequest() {
        JSONObject object = new JSONObject();
        try {
            if (isSales){
                object.put(JsonTags.start_date.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                object.put(JsonTags.end_date.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));
            }else {
                object.put(JsonTags.start_date.name(), utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                object.put(JsonTags.end_date.name(), utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));
            }
            // The same 1 or 0 later goes into IS_SALES_DASHBOARD for the saved rows.
            object.put(JsonTags.Type.name(), isSales ? 1 : 0);
            object.put(JsonTags.material_code.name(), getResources().getString(R.string.KEY_METERIAL_CODE_TRACTOR_SALE));
            object.put(JsonTags.mode.name(), "2");

        } catch (JSONException e) {
            // A JSONException is only printed, and the fields already added are still sent.
            e.printStackTrace();
        }
        return object.toString();
    }


    /**
     * Parses the response and writes the dealer and IS rows, returning true only when both loops
     * finish. Each row is updated when its key already exists and inserted otherwise. Everything
     * is written inside one transaction, so a failure part-way leaves both tables as they were
     * before the call.
     */
    private boolean saveData(String jsonObj) {
        SQLiteDatabase db = null;
        try {
            JSONObject jObj = new JSONObject(jsonObj);
            JSONArray dealersTargetsArray = null, instituitonalSaleDetails = null;

            // With Status true both arrays are required, and a missing one throws, which returns
            // false. With Status false only the message is kept and the arrays stay null. The
            // first loop then throws, the catch returns false, and insertionLoader shows that
            // message.
            if (jObj.getBoolean(JsonTags.Status.name())) {
                JSONObject objData = jObj.getJSONObject(JsonTags.Data.name());
                dealersTargetsArray = objData.getJSONArray(JsonTags.dealersTargetDetail.name());
                instituitonalSaleDetails = objData.getJSONArray(JsonTags.institutionalSaleDetail.name());
            } else {
                errorMsg = jObj.getString(JsonTags.Message.name());
            }

            // The database opens only after parsing succeeds; an earlier throw leaves db null, so
            // the finally block skips it.
            CDMSAppDb cdmsAppDb = new CDMSAppDb(getContext());
            db = cdmsAppDb.returnDB();

            // Covers both tables. setTransactionSuccessful comes only after both loops, so any
            // exception makes endTransaction roll back every row written by this call.
            db.beginTransaction();
            // Both statements are compiled once and rebound for each row. Every slot is bound on
            // each pass, so no value from the previous dealer is left behind.
            SQLiteStatement insertRecord = db.compileStatement("Insert or Replace into TblIntermediateDetails (DEALER_ID, TRACTOR_BILLING_ACTUAL, TRACTOR_BILLING_TARGET, IS_SALES_DASHBOARD, TRACTOR_BILLING_GROSS, TRACTOR_BILLING_RETURN) values( ?,?,?,?,?,?)");
            SQLiteStatement updateRecord = db.compileStatement("UPDATE TblIntermediateDetails SET TRACTOR_BILLING_ACTUAL = ? ,TRACTOR_BILLING_TARGET = ? ,IS_SALES_DASHBOARD = ? ,TRACTOR_BILLING_GROSS = ? ,TRACTOR_BILLING_RETURN = ? WHERE DEALER_ID = ? ");
            for (int index = 0; index < dealersTargetsArray.length(); index++){
                JSONObject jsonObject = dealersTargetsArray.getJSONObject(index);
                String dealersID = jsonObject.getString(JsonTags.DealerID.name());
                String dealersActual = jsonObject.getString(JsonTags.Actual.name());
                String dealersTarget = jsonObject.getString(JsonTags.Target.name());
                String grossCount = jsonObject.getString(JsonTags.Gross.name());
                String returnCount = jsonObject.getString(JsonTags.Return.name());

                // True means a row with this DEALER_ID already exists, and the update branch runs.
                boolean newRecord = isRecordAvail(db, dealersID, "TblIntermediateDetails", "DEALER_ID");

                if (newRecord){
                        // The update also rewrites IS_SALES_DASHBOARD. The matching dealer rows
                        // therefore take the flag of whichever dashboard saved last.
                        updateRecord.bindString(1, dealersActual);
                        updateRecord.bindString(2, dealersTarget);
                        // The flag is bound as 1 or 0, the same value the fetch methods bind as
                        // "1" or "0" when summing.
                        updateRecord.bindLong(3, isSales ? 1 : 0);
                        updateRecord.bindString(4, grossCount);
                        updateRecord.bindString(5, returnCount);
                        updateRecord.bindString(6, dealersID);
                        updateRecord.execute();
                }else {
                    insertRecord.bindString(1, dealersID);
                    insertRecord.bindString(2, dealersActual);
                    insertRecord.bindString(3, dealersTarget);
                    insertRecord.bindLong(4, isSales ? 1 : 0);
                    insertRecord.bindString(5, grossCount);
                    insertRecord.bindString(6, returnCount);
                    insertRecord.executeInsert();
                }
            }
            // Closed once after the loop, since they were reused for every dealer.
            insertRecord.close();
            updateRecord.close();

                //Saving IS Details

            SQLiteStatement insertRecordIs = db.compileStatement("Insert or Replace into TblIntermediateISDetails (EMP_ID, TRACTOR_BILLING_IS, TRACTOR_DELIVERY_IS, EMP_ROLE) values( ?,?,?,?)");
            SQLiteStatement updateRecordIs = db.compileStatement("UPDATE TblIntermediateISDetails SET TRACTOR_BILLING_IS = ? ,TRACTOR_DELIVERY_IS = ? ,EMP_ROLE = ? WHERE EMP_ID = ? ");
            for (int index = 0; index < instituitonalSaleDetails.length(); index++){
                JSONObject jsonObject = instituitonalSaleDetails.getJSONObject(index);
                String empId = jsonObject.getString(JsonTags.EmpId.name());
                String tractorSaleIS = jsonObject.getString(JsonTags.TractorBilling.name());
                String tractorDeliveryIS = jsonObject.getString(JsonTags.TractorDelivery.name());
                String empRole = jsonObject.getString(JsonTags.Role.name());

                // Same existence check, keyed by EMP_ID in the IS table: true means the employee's
                // row is updated, false means a new one is inserted.
                boolean newRecord = isRecordAvail(db, empId, "TblIntermediateISDetails", "EMP_ID");

                if (newRecord){
                    // Billing and delivery IS counts and the role are stored as the strings
                    // received. fetchZHListFromDB and fetchSHListFromDB later read
                    // TRACTOR_BILLING_IS back as a long.
                    updateRecordIs.bindString(1, tractorSaleIS);
                    updateRecordIs.bindString(2, tractorDeliveryIS);
                    updateRecordIs.bindString(3, empRole);
                    updateRecordIs.bindString(4, empId);
                    updateRecordIs.execute();
                }else {
                    insertRecordIs.bindString(1, empId);
                    insertRecordIs.bindString(2, tractorSaleIS);
                    insertRecordIs.bindString(3, tractorDeliveryIS);
                    insertRecordIs.bindString(4, empRole);
                    insertRecordIs.executeInsert();
                }

            }
            insertRecordIs.close();
            updateRecordIs.close();
            // Marks the transaction for commit; the commit itself happens in endTransaction in the
            // finally block.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs after success and after failure alike, ending the transaction, which commits or
            // rolls back, and then closing the database.
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Counts rows whose column equals the given value and returns true when there is at least one.
     * The table and column names are joined into the SQL text, while the value is bound. saveData
     * passes fixed names from this class. With a null db it opens its own. Any exception returns
     * false, which sends saveData down the insert branch.
     */
    public boolean isRecordAvail(SQLiteDatabase db, String dealersID, String tableName, String columnName) {
        try {
            if (db == null) db = new CDMSAppDb(getActivity()).returnDB();

            SQLiteStatement isAvailableQuery = db.compileStatement("SELECT COUNT(*) from " + tableName + " WHERE " + columnName + "= ?");
            isAvailableQuery.bindString(1, dealersID);
            // COUNT(*) always yields one value, so simpleQueryForLong returns 0 when no row
            // matches.
            long count = isAvailableQuery.simpleQueryForLong();
            if (count > 0) {
                return true;
            }
        } catch (Exception e) {
        e.printStackTrace();
        }
        return false;
    }
}
