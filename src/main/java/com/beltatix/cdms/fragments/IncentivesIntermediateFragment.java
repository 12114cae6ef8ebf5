/*
 * Shows how exchange payouts add up for each role or dealer below the logged-in employee, with one
 * tab per lower role. initUI inflates the layout once and initViews reads the preferences.
 * getDetails then either posts a date-range request, whose reply onServiceResponse hands to
 * insertionLoader so saveData can write it into TblIntermediateDetails before setTabs runs, or
 * goes straight to setTabs when offline. setTabs maps the stored role to selectedRoleType and adds
 * the tabs. Selecting a tab starts loadListData, which runs one of the fetch methods off the main
 * thread to rebuild dataList from the local content provider, then sorts it and binds a new
 * adapter. The fields isSales, role, selectedRoleType, dealershipFilter and selectedTabRole carry
 * state between these steps.
 */
package com.beltatix.cdms.fragments;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.DatabaseUtils;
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
import com.beltatix.cdms.adapters.IncentivesIntermediateAdapter;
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
import com.beltatix.cdms.models.IncentivesIntermediateModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the TextWatcher for the search box, as the DrawableClickListener for that box's icons
 * and as the WebServiceCallback for the payout download, so every one of these events comes back
 * into this class.
 */
public class IncentivesIntermediateFragment extends BaseFragment
        implements TextWatcher, DrawableClickListener,
        WebServiceCallback {

    /**
     * Kept after the first inflate, so initUI returns the same view on later calls and does not
     * rebuild the tabs or reload the data.
     */
    private View view;
    private TabLayout tlIncentives;

    private RecyclerView rvIncentives;
    /**
     * Replaced by a new instance each time setRecyclerViewAdapter runs; it stays null until the
     * first tab load finishes, and search checks for that.
     */
    private IncentivesIntermediateAdapter adapter;
    private CustomEditText edtSearch;
    private FilterTypeModel selectedFilter;
    /**
     * Set to 0 to 5 in setTabs from the stored user role. It picks the tab labels in setTabItems
     * and the branch in onTabSelected; if no role matches, it keeps its previous value, which is 0
     * at first.
     */
    private int selectedRoleType = 0;
    /**
     * Decides which date preferences go into the request. It also gives the IS_SALES_DASHBOARD
     * value, 1 or 0, used in every read and write of TblIntermediateDetails, so the sales and
     * service payouts stay in separate rows.
     */
    private boolean isSales = true;
    private TextView txtIncentivesCount;
    /**
     * Holds the role key of the tab that was selected last; onRowClick passes it on so the detail
     * screen knows what kind of id it gets.
     */
    private String selectedTabRole = "";
    private boolean isFirstTime = true;
    /**
     * Replaced as a whole by each fetch method on the background thread, and read by
     * setRecyclerViewAdapter on the main thread after the task ends.
     */
    private List<IncentivesIntermediateModel> dataList;
    private Utilities utils;
    /**
     * The user role preference, loaded in setTabs. The fetch methods compare it with the channel
     * manager key when they run with scope 1, to choose between the ID_CM column and the
     * ZH_ID/RH_ID columns.
     */
    private String role = "";

    /**
     * This is the only callback id that onServiceResponse acts on; a successful reply with any
     * other id is ignored.
     */
    final int INTERMEDIATE_DETAILS_CALLBACK = 0;
    /**
     * saveData fills errorMsg when the server reports a failed status, and insertionLoader shows
     * it. dealershipFilter is either empty or begins with " AND ", so it can be appended as it is
     * to the end of every dealer where clause.
     */
    String errorMsg = "", dealershipFilter = "";

    /**
     * Builds the view only on the first call. Later calls, such as coming back from a fragment
     * replaced on top, reuse the cached view with its tabs and list still in place.
     */
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_incentives_intermediate, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    /**
     * Sets up the preference-driven state and the list, then starts the data load. The search box
     * and the tabs are wired later in setTabs, so they cannot be used until that runs.
     */
    private void initViews() {

        utils = Utilities.getInstance(getActivity());
        selectedFilter = (FilterTypeModel) utils.getPreferenceObject(getContext(), Preferences.SELECTED_FILTER.name(), null);
        // The clause returned by utils is appended as raw SQL text to the dealer where strings,
        // while the argument arrays are not extended, so the clause must not contain any ?
        // placeholders. For example, a returned clause C becomes " AND C", and an empty one adds
        // nothing.
        dealershipFilter = TextUtils.isEmpty(utils.getDealershipFilter(getActivity())) ? "" : " AND " + utils.getDealershipFilter(getActivity());
        isSales = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);

        rvIncentives = view.findViewById(R.id.rvIncentives);

        // The layout manager gets the application context, so it does not hold a reference to the
        // activity.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvIncentives.setLayoutManager(layoutManager);
        rvIncentives.setItemAnimator(new DefaultItemAnimator());
        rvIncentives.addItemDecoration(new VerticalSpaceItemDecoration(20));

        txtIncentivesCount = view.findViewById(R.id.txtIncentivesCount);

        // Called last, because the offline branch of getDetails goes straight to setTabs, which
        // needs utils and the recycler view set up above.
        getDetails();
    }

    /**
     * Adds one tab for each label in the string array chosen by selectedRoleType. Because the
     * listener is registered before this runs, TabLayout auto-selects the first tab added to an
     * empty layout, which fires onTabSelected and starts the first list load.
     */
    private void setTabItems() {
        String arr[] = new String[0];
        switch (selectedRoleType) {
            case 0:
                arr = getResources().getStringArray(R.array.arrRolesUnderVPSales);
                break;
            case 1:
                arr = getResources().getStringArray(R.array.arrRolesUnderZHSales);
                break;
            case 2:
                arr = getResources().getStringArray(R.array.arrRolesUnderSHSales);
                break;
            case 3:
                arr = getResources().getStringArray(R.array.arrRolesUnderAM);
                break;
            case 4:
                arr = getResources().getStringArray(R.array.arrRolesUnderTM);
                break;

            // A channel manager (type 5) reuses the ZH label array. That matches the four-tab
            // branch for case 5 in onTabSelected: SH, AM, TM and dealer.
            case 5:
                arr = getResources().getStringArray(R.array.arrRolesUnderZHSales);
                break;
        }
        // If selectedRoleType is outside 0 to 5, arr stays empty, no tab is added and no list is
        // ever loaded.
        for (String str : arr) {
            tlIncentives.addTab(tlIncentives.newTab().setText(str));
        }
    }

    /**
     * Sorts dataList so the largest payout comes first, updates the count text and binds a fresh
     * adapter. It touches views, so it must run on the main thread, as it does from
     * loadListData.onPostExecute.
     */
    private void setRecyclerViewAdapter() {
        Collections.sort(dataList, new Comparator<IncentivesIntermediateModel>() {
            @Override
            public int compare(IncentivesIntermediateModel s1, IncentivesIntermediateModel s2) {
                // Comparing s2 with s1 gives descending order. For example, "150.5", "1200" and
                // "0" end up as 1200, 150.5, 0. Each payout string must parse with Double.valueOf.
                Double s = Double.valueOf(s2.getTotalExchangePayoutValue());
                return s.compareTo(Double.valueOf(s1.getTotalExchangePayoutValue()));
            }
        });
        // Fills the RECORDS format string with the number of rows before any search filter is
        // applied; updateCount rewrites the same text with another size.
        txtIncentivesCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));
        adapter = new IncentivesIntermediateAdapter(dataList);
        rvIncentives.setAdapter(adapter);
    }

    /**
     * Only the VP view uses this, through role type 1. For each ZH or RH employee under the
     * logged-in VP id, it collects the dealers whose ZH_ID or RH_ID is that employee, within the
     * same VP. It then sums TOTAL_EXCHANGE_PAYOUT for those dealers under the current dashboard
     * flag. Rows come out ordered by name without regard to case.
     */
    private void fetchZHListFromDB() {

        //All ZH List under VP
        String arg_id = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        // The two placeholders match either of the two role keys, so ZH and RH employees appear
        // together in one list.
        String where = "VP_ID = ? And Role IN (?, ?)";

        String[] values = {arg_id, getString(R.string.KEY_ROLE_ZH), getString(R.string.KEY_ROLE_RH)};
        Cursor cur = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where, values, "Name COLLATE NOCASE");
        // A new list on every run keeps rows from the previously selected tab from mixing into
        // this one.
        dataList = new ArrayList<IncentivesIntermediateModel>();

        if (cur != null && cur.getCount() > 0) {
            IncentivesIntermediateModel model;
            // The cursor starts before the first row, so calling moveToNext at the top of each
            // pass reaches rows 0 to getCount()-1 in turn.
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToNext();
                //ZH Details
                String manager_id = cur.getString(cur.getColumnIndex("EmployeeID"));
                String manager_name = cur.getString(cur.getColumnIndex("Name"));

                //Add ZH details into model
                model = new IncentivesIntermediateModel();
                model.setId(manager_id);
                model.setLocation("");
                model.setName(manager_name);

                String dealerIds = "";
                //All Dealer List under ZH
                String whereDealerQuery = "VP_ID = ? And (ZH_ID = ? OR RH_ID = ?) " + dealershipFilter;
                String[] arguments = {arg_id, manager_id, manager_id};

                Cursor dealer_cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereDealerQuery, arguments, null);
                if (dealer_cur != null && dealer_cur.getCount() > 0) {

                    String dealerId;
                    for (int j = 0; j < dealer_cur.getCount(); j++) {
                        dealer_cur.moveToNext();
                        dealerId = dealer_cur.getString(dealer_cur.getColumnIndex("DealerId"));
                        // Builds a comma-separated list of quoted ids. sqlEscapeString wraps each
                        // id in single quotes and doubles any quote inside it, so ids A7 and B9
                        // give 'A7','B9'.
                        if (j == 0) {
                            dealerIds += DatabaseUtils.sqlEscapeString(dealerId);
                        } else {
                            dealerIds += "," + DatabaseUtils.sqlEscapeString(dealerId);
                        }
                    }
                }
                // Each dealer cursor is closed inside the loop, so the number of open cursors does
                // not grow with the number of managers.
                if (dealer_cur != null && !dealer_cur.isClosed()) {
                    dealer_cur.close();
                }

                //TotalExchangePayoutValue
                String whereForPayout = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                String[] argumentsForPayout = {isSales ? "1" : "0"};

                // With SUM as the only projection, the query returns one row. When no payout rows
                // match, that row holds SQL NULL, and the default "0" is kept whenever
                // utils.isEmptyString treats the text read as empty.
                Cursor payoutCur = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(TOTAL_EXCHANGE_PAYOUT)"}, whereForPayout, argumentsForPayout, null);
                if (payoutCur != null && payoutCur.moveToFirst()) {
                    String totalExchangePayoutValue = "0";
                    if (!utils.isEmptyString(payoutCur.getString(0))) {
                        // In this method the sum is formatted through
                        // utils.decimalToStringConversion, while the other fetch methods keep the
                        // raw text from the column. In both cases the comparator in
                        // setRecyclerViewAdapter later parses the result as a Double.
                        totalExchangePayoutValue = utils.decimalToStringConversion(payoutCur.getDouble(0));
                    }
                    model.setTotalExchangePayoutValue(totalExchangePayoutValue);
                    payoutCur.close();
                }
                dataList.add(model);
            }
            cur.close();
        }
    }

    /**
     * Lists SH employees and their summed dealer payouts. tab_pos is the scope of the logged-in
     * user: 0 filters by VP_ID; 1 filters by ID_CM for a channel manager or by ZH_ID/RH_ID
     * otherwise. Any other value leaves cur null and returns an empty list.
     */
    private void fetchSHListFromDB(int tab_pos) {

        Cursor cur = null;
        String arg_id = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        switch (tab_pos) {
            case 0:
                //All SH List under VP
                String where = "VP_ID = ? And Role = ?";
                // values is declared here and reassigned in the other cases. Java allows this
                // because case blocks share one switch scope, although each case assigns its own
                // value before using it.
                String[] values = {arg_id, getString(R.string.KEY_ROLE_SH)};
                cur = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where, values, "Name COLLATE NOCASE");
                break;
            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    where = "ID_CM = ?  And Role = ?";
                    values = new String[]{arg_id, getString(R.string.KEY_ROLE_SH)};
                    cur = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where, values, "Name COLLATE NOCASE");
                } else {
                    where = "(ZH_ID = ? OR RH_ID = ?) And Role = ?";
                    values = new String[]{arg_id, arg_id, getString(R.string.KEY_ROLE_SH)};
                    cur = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where, values, "Name COLLATE NOCASE");
                }
                break;
        }

        dataList = new ArrayList<IncentivesIntermediateModel>();

        if (cur != null && cur.getCount() > 0) {
            IncentivesIntermediateModel model;
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToNext();
                //SH Details
                String manager_id = cur.getString(cur.getColumnIndex("EmployeeID"));
                String manager_name = cur.getString(cur.getColumnIndex("Name"));

                //Add SH details into model
                model = new IncentivesIntermediateModel();
                model.setId(manager_id);
                model.setLocation("");
                model.setName(manager_name);

                String dealerIds = "";

                Cursor dealer_cur = null;
                // The second switch applies the same scope to the dealer query. The dealers
                // counted must therefore sit under both the logged-in user and this SH, not only
                // under the SH.
                switch (tab_pos) {
                    case 0:
                        //All Dealer List under SH
                        String whereDealerQuery = "VP_ID = ? And SH_ID = ? " + dealershipFilter;
                        String[] arguments = {arg_id, manager_id};
                        dealer_cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereDealerQuery, arguments, null);
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            //All Dealer List under SH
                            whereDealerQuery = "ID_CM = ? And SH_ID = ? " + dealershipFilter;
                            arguments = new String[]{arg_id, manager_id};
                            dealer_cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereDealerQuery, arguments, null);
                        } else {
                            //All Dealer List under SH
                            whereDealerQuery = "(ZH_ID = ? OR RH_ID = ?) And SH_ID = ? " + dealershipFilter;
                            arguments = new String[]{arg_id, arg_id, manager_id};
                            dealer_cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereDealerQuery, arguments, null);
                        }
                        break;
                }
                if (dealer_cur != null && dealer_cur.getCount() > 0) {

                    String dealerId;
                    for (int j = 0; j < dealer_cur.getCount(); j++) {
                        dealer_cur.moveToNext();
                        dealerId = dealer_cur.getString(dealer_cur.getColumnIndex("DealerId"));
                        if (j == 0) {
                            dealerIds += DatabaseUtils.sqlEscapeString(dealerId);
                        } else {
                            dealerIds += "," + DatabaseUtils.sqlEscapeString(dealerId);
                        }
                    }
                }
                if (dealer_cur != null && !dealer_cur.isClosed()) {
                    dealer_cur.close();
                }

                //TotalExchangePayoutValue
                String whereForPayout = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                String[] argumentsForPayout = {isSales ? "1" : "0"};

                Cursor payoutCur = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(TOTAL_EXCHANGE_PAYOUT)"}, whereForPayout, argumentsForPayout, null);
                if (payoutCur != null && payoutCur.moveToFirst()) {
                    String totalExchangePayoutValue = "0";
                    if (!utils.isEmptyString(payoutCur.getString(0))) {
                        // The raw column text is stored, so the string in the model is exactly as
                        // SQLite returns it for the sum.
                        totalExchangePayoutValue = payoutCur.getString(0);
                    }
                    model.setTotalExchangePayoutValue(totalExchangePayoutValue);
                    payoutCur.close();
                }
                dataList.add(model);
            }
            cur.close();
        }
    }

    /**
     * Lists AM employees and their summed dealer payouts. The scopes are those of
     * fetchSHListFromDB plus scope 2, which filters by SH_ID for an SH user. Each AM's dealers are
     * narrowed with the same scope column.
     */
    private void fetchAMListFromDB(int tab_pos) {

        Cursor cur = null;
        String arg_id = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        switch (tab_pos) {
            case 0:
                //All AM List under VP
                String where = "VP_ID = ? And Role = ?";
                String[] values = {arg_id, getString(R.string.KEY_ROLE_AM)};
                cur = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where, values, "Name COLLATE NOCASE");
                break;
            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    //All AM List under Channel Manager
                    where = "ID_CM = ? And Role = ?";
                    values = new String[]{arg_id, getString(R.string.KEY_ROLE_AM)};
                    cur = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where, values, "Name COLLATE NOCASE");
                } else {
                    //All AM List under ZH
                    where = "(ZH_ID = ? OR RH_ID = ?) And Role = ?";
                    values = new String[]{arg_id, arg_id, getString(R.string.KEY_ROLE_AM)};
                    cur = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where, values, "Name COLLATE NOCASE");
                }
                break;
            case 2:
                //All AM List under SH
                where = "SH_ID = ? And Role = ?";
                values = new String[]{arg_id, getString(R.string.KEY_ROLE_AM)};
                cur = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where, values, "Name COLLATE NOCASE");

                break;
        }

        dataList = new ArrayList<IncentivesIntermediateModel>();

        if (cur != null && cur.getCount() > 0) {
            IncentivesIntermediateModel model;
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToNext();
                //AM Details
                String manager_id = cur.getString(cur.getColumnIndex("EmployeeID"));
                String manager_name = cur.getString(cur.getColumnIndex("Name"));

                //Add AM details into model
                model = new IncentivesIntermediateModel();
                model.setId(manager_id);
                model.setLocation("");
                model.setName(manager_name);

                String dealerIds = "";

                Cursor dealer_cur = null;
                // Only the dealer ids are read from this cursor, so sorting by name changes the
                // order of the ids in the IN list but not the sum.
                switch (tab_pos) {
                    case 0:
                        //All Dealer List under AM
                        String whereDealerQuery = "VP_ID = ? And AM_ID = ?" + dealershipFilter;
                        String[] arguments = {arg_id, manager_id};
                        dealer_cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereDealerQuery, arguments, "Name COLLATE NOCASE");
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            //All Dealer List under AM
                            whereDealerQuery = "ID_CM = ? And AM_ID = ?" + dealershipFilter;
                            arguments = new String[]{arg_id, manager_id};
                            dealer_cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereDealerQuery, arguments, "Name COLLATE NOCASE");
                        } else {
                            //All Dealer List under AM
                            whereDealerQuery = "(ZH_ID = ? OR RH_ID = ?) And AM_ID = ?" + dealershipFilter;
                            arguments = new String[]{arg_id, arg_id, manager_id};
                            dealer_cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereDealerQuery, arguments, "Name COLLATE NOCASE");
                        }
                        break;
                    case 2:
                        //All Dealer List under AM
                        whereDealerQuery = "SH_ID = ? And AM_ID = ?" + dealershipFilter;
                        arguments = new String[]{arg_id, manager_id};
                        dealer_cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereDealerQuery, arguments, "Name COLLATE NOCASE");

                        break;
                }
                if (dealer_cur != null && dealer_cur.getCount() > 0) {

                    String dealerId;
                    for (int j = 0; j < dealer_cur.getCount(); j++) {
                        dealer_cur.moveToNext();
                        dealerId = dealer_cur.getString(dealer_cur.getColumnIndex("DealerId"));
                        if (j == 0) {
                            dealerIds += DatabaseUtils.sqlEscapeString(dealerId);
                        } else {
                            dealerIds += "," + DatabaseUtils.sqlEscapeString(dealerId);
                        }
                    }
                }
                if (dealer_cur != null && !dealer_cur.isClosed()) {
                    dealer_cur.close();
                }

                //TotalExchangePayoutValue
                String whereForPayout = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                String[] argumentsForPayout = {isSales ? "1" : "0"};

                Cursor payoutCur = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(TOTAL_EXCHANGE_PAYOUT)"}, whereForPayout, argumentsForPayout, null);
                if (payoutCur != null && payoutCur.moveToFirst()) {
                    String totalExchangePayoutValue = "0";
                    if (!utils.isEmptyString(payoutCur.getString(0))) {
                        totalExchangePayoutValue = payoutCur.getString(0);
                    }
                    model.setTotalExchangePayoutValue(totalExchangePayoutValue);
                    payoutCur.close();
                }
                dataList.add(model);
            }
            cur.close();
        }
    }

    /**
     * Lists TM employees and their summed dealer payouts, with scopes 0 to 3. Scope 3 filters by
     * AM_ID for an AM user, on top of the VP, ZH/RH or channel manager and SH scopes used by the
     * other fetch methods.
     */
    private void fetchTMListFromDB(int tab_pos) {

        Cursor cur = null;
        String arg_id = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        switch (tab_pos) {
            case 0:
                //All TM List under VP
                String where = "VP_ID = ? And Role = ?";
                String[] values = {arg_id, getString(R.string.KEY_ROLE_TM)};
                cur = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where, values, "Name COLLATE NOCASE");
                break;
            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    //All TM List under Channel Manager
                    where = "ID_CM = ? And Role = ?";
                    values = new String[]{arg_id, getString(R.string.KEY_ROLE_TM)};
                    cur = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where, values, "Name COLLATE NOCASE");
                } else {
                    //All TM List under ZH
                    where = "(ZH_ID = ? OR RH_ID = ?) And Role = ?";
                    values = new String[]{arg_id, arg_id, getString(R.string.KEY_ROLE_TM)};
                    cur = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where, values, "Name COLLATE NOCASE");
                }
                break;
            case 2:
                //All TM List under SH
                where = "SH_ID = ? And Role = ?";
                values = new String[]{arg_id, getString(R.string.KEY_ROLE_TM)};
                cur = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where, values, "Name COLLATE NOCASE");

                break;
            // Scope 3 is reached only from the AM branch of onTabSelected, where the logged-in
            // employee id is matched against AM_ID.
            case 3:
                //All TM List under AM
                where = "AM_ID = ? And Role = ?";
                values = new String[]{arg_id, getString(R.string.KEY_ROLE_TM)};
                cur = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where, values, "Name COLLATE NOCASE");

                break;
        }

        dataList = new ArrayList<IncentivesIntermediateModel>();

        if (cur != null && cur.getCount() > 0) {
            IncentivesIntermediateModel model;
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToNext();
                //TM Details
                String manager_id = cur.getString(cur.getColumnIndex("EmployeeID"));
                String manager_name = cur.getString(cur.getColumnIndex("Name"));

                //Add TM details into model
                model = new IncentivesIntermediateModel();
                model.setId(manager_id);
                model.setLocation("");
                model.setName(manager_name);

                String dealerIds = "";

                Cursor dealer_cur = null;
                switch (tab_pos) {
                    case 0:
                        //All Dealer List under TM
                        String whereDealerQuery = "VP_ID = ? And TM_ID = ?" + dealershipFilter;
                        String[] arguments = {arg_id, manager_id};
                        dealer_cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereDealerQuery, arguments, "Name COLLATE NOCASE");
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            //All Dealer List under TM
                            whereDealerQuery = "ID_CM = ? And TM_ID = ?" + dealershipFilter;
                            arguments = new String[]{arg_id, manager_id};
                            dealer_cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereDealerQuery, arguments, "Name COLLATE NOCASE");
                        } else {
                            //All Dealer List under TM
                            whereDealerQuery = "(ZH_ID = ? OR RH_ID = ?) And TM_ID = ?" + dealershipFilter;
                            arguments = new String[]{arg_id, arg_id, manager_id};
                            dealer_cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereDealerQuery, arguments, "Name COLLATE NOCASE");
                        }
                        break;
                    case 2:
                        //All Dealer List under TM
                        whereDealerQuery = "SH_ID = ? And TM_ID = ?" + dealershipFilter;
                        arguments = new String[]{arg_id, manager_id};
                        dealer_cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereDealerQuery, arguments, "Name COLLATE NOCASE");

                        break;
                    case 3:
                        //All Dealer List under TM
                        whereDealerQuery = "AM_ID = ? And TM_ID = ?" + dealershipFilter;
                        arguments = new String[]{arg_id, manager_id};

                        dealer_cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereDealerQuery, arguments, "Name COLLATE NOCASE");
                        break;
                }
                if (dealer_cur != null && dealer_cur.getCount() > 0) {

                    String dealerId;
                    for (int j = 0; j < dealer_cur.getCount(); j++) {
                        dealer_cur.moveToNext();
                        dealerId = dealer_cur.getString(dealer_cur.getColumnIndex("DealerId"));
                        if (j == 0) {
                            dealerIds += DatabaseUtils.sqlEscapeString(dealerId);
                        } else {
                            dealerIds += "," + DatabaseUtils.sqlEscapeString(dealerId);
                        }
                    }
                }
                if (dealer_cur != null && !dealer_cur.isClosed()) {
                    dealer_cur.close();
                }

                //TotalExchangePayoutValue
                String whereForPayout = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                String[] argumentsForPayout = {isSales ? "1" : "0"};

                Cursor payoutCur = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(TOTAL_EXCHANGE_PAYOUT)"}, whereForPayout, argumentsForPayout, null);
                if (payoutCur != null && payoutCur.moveToFirst()) {
                    String totalExchangePayoutValue = "0";
                    if (!utils.isEmptyString(payoutCur.getString(0))) {
                        totalExchangePayoutValue = payoutCur.getString(0);
                    }
                    model.setTotalExchangePayoutValue(totalExchangePayoutValue);
                    payoutCur.close();
                }
                dataList.add(model);
            }
            cur.close();
        }
    }

    /**
     * Lists dealers directly, each with its own summed payout, so one level of querying is enough.
     * The scope column for tab_pos 0 to 7 is VP_ID, ID_CM or ZH_ID/RH_ID, SH_ID, AM_ID, TM_ID,
     * ZSM_ID, SCCM_ID and CCM_ID, each matched against the logged-in employee id and narrowed by
     * dealershipFilter.
     */
    private void fetchDealerListFromDB(int tab_pos) {

        Cursor cur = null;
        String arg_id = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        switch (tab_pos) {
            case 0:
                //All Dealer List under VP
                String whereDealerQuery = "VP_ID = ?" + dealershipFilter;
                String[] arguments = {arg_id};
                cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereDealerQuery, arguments, "Name COLLATE NOCASE");
                break;
            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    //All Dealer List under Channel Manager
                    whereDealerQuery = "ID_CM = ? " + dealershipFilter;
                    arguments = new String[]{arg_id};
                    cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereDealerQuery, arguments, "Name COLLATE NOCASE");
                } else {
                    //All Dealer List under ZH
                    whereDealerQuery = "(ZH_ID = ? OR RH_ID = ?)" + dealershipFilter;
                    arguments = new String[]{arg_id, arg_id};
                    cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereDealerQuery, arguments, "Name COLLATE NOCASE");
                }
                break;
            case 2:
                //All Dealer List under SH
                whereDealerQuery = "SH_ID = ?" + dealershipFilter;
                arguments = new String[]{arg_id};
                cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereDealerQuery, arguments, "Name COLLATE NOCASE");

                break;
            case 3:
                //All Dealer List under AM
                whereDealerQuery = "AM_ID = ?" + dealershipFilter;
                arguments = new String[]{arg_id};

                cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereDealerQuery, arguments, "Name COLLATE NOCASE");
                break;

            case 4:
                //All Dealer List under TM
                whereDealerQuery = "TM_ID = ?" + dealershipFilter;
                arguments = new String[]{arg_id};

                cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereDealerQuery, arguments, "Name COLLATE NOCASE");
                break;

            case 5:
                //All Dealer List under ZSM
                whereDealerQuery = "ZSM_ID = ?" + dealershipFilter;
                arguments = new String[]{arg_id};

                cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereDealerQuery, arguments, "Name COLLATE NOCASE");
                break;

            case 6:
                //All Dealer List under SCCM
                whereDealerQuery = "SCCM_ID = ?" + dealershipFilter;
                arguments = new String[]{arg_id};

                cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereDealerQuery, arguments, "Name COLLATE NOCASE");
                break;

            case 7:
                //All Dealer List under CCM
                whereDealerQuery = "CCM_ID = ?" + dealershipFilter;
                arguments = new String[]{arg_id};

                cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, whereDealerQuery, arguments, "Name COLLATE NOCASE");
                break;

        }

        // Rows keep the cursor's order by name until setRecyclerViewAdapter sorts them by payout.
        dataList = new ArrayList<IncentivesIntermediateModel>();

        if (cur != null && cur.getCount() > 0) {
            IncentivesIntermediateModel model;
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToNext();
                String dealer_id = cur.getString(cur.getColumnIndex("DealerId"));

                // A dealer row whose DealerId is "0" is left out of the list. It is still counted
                // by getCount, but no model is added for it.
                if (!dealer_id.equalsIgnoreCase("0")) {
                    String manager_name = cur.getString(cur.getColumnIndex("Name"));

                    //Add dealer details into model
                    model = new IncentivesIntermediateModel();
                    model.setId(dealer_id);
                    // A blank Location is stored as "", so the model always holds a non-null
                    // location for dealer rows, just as the employee lists do.
                    if (utils.isEmptyString(cur.getString(cur.getColumnIndex("Location")))) {
                        model.setLocation("");
                    } else {
                        model.setLocation(cur.getString(cur.getColumnIndex("Location")));
                    }
                    model.setName(manager_name);

                    // Here the single dealer id is bound as a parameter, unlike the manager
                    // methods, which write a list of ids into an IN clause.
                    Cursor paycur = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(TOTAL_EXCHANGE_PAYOUT)"}, "DEALER_ID = ? And IS_SALES_DASHBOARD = ? ", new String[]{dealer_id, isSales ? "1" : "0"}, null);
                    if (paycur != null && paycur.moveToFirst()) {
                        String totalExchangePayoutValue = "0";
                        if (!utils.isEmptyString(paycur.getString(0))) {
                            totalExchangePayoutValue = paycur.getString(0);
                        }

                        model.setTotalExchangePayoutValue(totalExchangePayoutValue);
                        paycur.close();
                    }
                    dataList.add(model);
                }
            }
            cur.close();
        }
    }

    /**
     * Each time the fragment resumes, it sets the shared title bar's title and its side icons,
     * since another screen may have changed them.
     */
    @Override
    public void onResume() {
        super.onResume();

        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.INCENTIVES_N_PAYOUTS), true, R.drawable.ic_back, false, R.drawable.ic_filter_icon, false, 0);
        }
    }

    /**
     * Pops this screen off R.id.mainContainer; the hosting code calls it, as it is not an
     * override.
     */
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * Filters on every keystroke, including the clear made by onEditTextDrawableClick and by
     * onTabSelected.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        search(s);
    }

    /**
     * adapter is null until the first tab load finishes, so text typed before then does not filter
     * anything. The filter itself runs asynchronously through the adapter's Filter.
     */
    private void search(CharSequence text) {
        if (adapter != null)
            adapter.getFilter().filter(text.toString());
    }

    /**
     * Only the right-hand drawable acts: it clears the box, and the resulting text change resets
     * the filter to an empty query.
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
     * Writes the same RECORDS text as setRecyclerViewAdapter, but with a size passed in by the
     * caller instead of the full dataList size.
     */
    public void updateCount(int size) {
        txtIncentivesCount.setText(getResources().getString(R.string.RECORDS, size));
    }
    //-------------------------- Adapter Call Back Implementation -----------------------//

    public void onRowClick(List<?> datalist, int pos) {
        // Opens the payout detail screen for the tapped row. It passes the role of the current tab
        // and the row id, which is an EmployeeID for manager tabs and a DealerId for the dealer
        // tab, so the two must be read together.
        IncentivesAndPayoutsFragment incentivesPayoutFrag = new IncentivesAndPayoutsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Extras.SELECTED_TAB_ROLE.name(), selectedTabRole);
        bundle.putString(Extras.EMP_ID.name(), ((IncentivesIntermediateModel) datalist.get(pos)).getId());
        bundle.putString(Extras.SECTION_TYPE.name(), getString(R.string.INCENTIVES_N_PAYOUTS));
        incentivesPayoutFrag.setArguments(bundle);
        replaceFragment(R.id.mainContainer, incentivesPayoutFrag,
                IncentivesAndPayoutsFragment.class.getSimpleName(), true);
    }

    /**
     * Opens the filter picker in the main container with item 0 preselected. The filter it saves
     * is read back from preferences in initViews.
     */
    public void onMenuClick(View v1) {
        SelectFilterFragment fragment = new SelectFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Extras.SELECTED_ITEM.name(), 0);
        fragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, fragment, SelectFilterFragment.class.getSimpleName(), true);
    }

    /**
     * AsyncTask instances can run only once, so every tab change creates a new loadListData.
     */
    private void fetchDBRecords(Integer role_type, Integer tab_pos) {
        new loadListData().execute(role_type, tab_pos);
    }

    /**
     * role_type 1 to 5 picks the ZH, SH, AM, TM or dealer fetch method, and the second value is
     * the scope passed to it; the ZH fetch takes no scope. The query runs in the background and
     * the adapter is bound in onPostExecute on the main thread.
     */
    private class loadListData extends AsyncTask<Integer, Void, Boolean> {

        ProgressDialog bar;

        @Override
        protected Boolean doInBackground(Integer... params) {
            // A role_type outside 1 to 5 runs no fetch, so onPostExecute binds whatever dataList
            // already holds.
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
            }

            // The result is always true, and onPostExecute does not look at it.
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, which blocks input while the queries run so that
            // another tab cannot be picked in the middle of a load.
            bar = new ProgressDialog(getContext());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.loaderMsg));
            bar.show();
        }

        @Override
        protected void onPostExecute(Boolean isDone) {
            super.onPostExecute(isDone);
            // The list is bound before the dialog is dismissed, so the user sees the new rows as
            // soon as it closes.
            setRecyclerViewAdapter();
            if (bar.isShowing()) {
                bar.dismiss();
            }
        }
    }

    /**
     * When online, it posts the selected date range to the intermediate incentives URL; the reply
     * reaches onServiceResponse and the tabs appear only after it has been stored. When offline,
     * the tabs are built straight away from the TblIntermediateDetails rows already stored on the
     * device.
     */
    public void getDetails() {
        if (utils.isInternetWorking(getContext())) {

            String controllerURL = getResources().getString(R.string.INTERMEDIATE_INCENTIVES_URL);
            String jsonData = getJsonRequest();

            // Passing this makes onServiceResponse the receiver of the result.
            utils.serviceCalls(getContext(), controllerURL, 1, jsonData, true, 0, this, "");
        } else {
            setTabs();
        }
    }

    /**
     * The order matters. The search box and the tab listener are wired first, then isSales, role
     * and selectedRoleType are set, and setTabItems runs last. Adding the first tab selects it and
     * calls onTabSelected at once, and that call already needs all of this state.
     */
    private void setTabs() {
        edtSearch = (CustomEditText) view.findViewById(R.id.edtSearch);
        edtSearch.setDrawableClickListener(this);
        edtSearch.addTextChangedListener(this);

        tlIncentives = (TabLayout) view.findViewById(R.id.tlIncentives);
        tlIncentives.setTabTextColors(getResources().getColor(R.color.BLACK), getResources().getColor(R.color.THEME_GREEN));
        tlIncentives.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clearing the search first means the new list is not shown under the previous
                // tab's query.
                edtSearch.getText().clear();

                // Each branch maps a tab position to a role_type and a scope for fetchDBRecords.
                // For example, a VP on tab 2 loads role_type 3 with scope 0, which is the AM list
                // filtered by VP_ID.
                switch (selectedRoleType) {

                    case 0: //Loggedin Person is VP

                        switch (tab.getPosition()) {

                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_ZH);
                                fetchDBRecords(1, 0);
                                break;
                            case 1:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_SH);
                                fetchDBRecords(2, 0);
                                break;
                            case 2:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_AM);
                                fetchDBRecords(3, 0);
                                break;
                            case 3:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                fetchDBRecords(4, 0);
                                break;
                            case 4:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 0);
                                break;
                        }

                        break;

                    case 1: //Loggedin Person is ZH

                        switch (tab.getPosition()) {

                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_SH);
                                fetchDBRecords(2, 1);
                                break;
                            case 1:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_AM);
                                fetchDBRecords(3, 1);
                                break;
                            case 2:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                fetchDBRecords(4, 1);
                                break;

                            case 3:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 1);
                                break;

                        }

                        break;

                    case 2: //Loggedin Person is SH

                        switch (tab.getPosition()) {

                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_AM);
                                fetchDBRecords(3, 2);
                                break;
                            case 1:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                fetchDBRecords(4, 2);
                                break;
                            case 2:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 2);
                                break;
                        }

                        break;

                    case 3: //Loggedin Person is AM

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

                    case 4: //Loggedin Person is TM

                        switch (tab.getPosition()) {

                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 4);
                                break;
                        }

                        break;

                    // The channel manager uses scope 1, like ZH; the fetch methods then check role
                    // and filter on ID_CM instead of ZH_ID/RH_ID.
                    case 5: //Loggedin Person is Channel Manager

                        switch (tab.getPosition()) {

                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_SH);
                                fetchDBRecords(2, 1);
                                break;
                            case 1:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_AM);
                                fetchDBRecords(3, 1);
                                break;
                            case 2:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                fetchDBRecords(4, 1);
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

        // isSales is read again because the dashboard preference may have changed since initViews
        // ran.
        isSales = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);

        role = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "");

        // A CEO gets the same tabs and VP-scoped queries as a VP.
        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP)) || role.equals(getString(R.string.KEY_ROLE_CEO))) {
            selectedRoleType = 0;//Loggedin Person is VP

        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
            selectedRoleType = 1;//Loggedin Person is ZH

        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH))) { //SH
            selectedRoleType = 2;//Loggedin Person is SH

        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) { //AM
            selectedRoleType = 3;//Loggedin Person is AM

        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) { //TM
            selectedRoleType = 4;//Loggedin Person is TM
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
            selectedRoleType = 5;//Channel Manager
        }

        // Must stay the last step; see the comment on setTabItems.
        setTabItems();
    }

    /**
     * Builds a JSON object with start_date and end_date, taken from the sales or the service date
     * preferences according to isSales; a missing preference sends "".
     */
    private String getJsonRequest() {
        JSONObject jsonReq = new JSONObject();

        try {
            if (isSales) {
                jsonReq.put(JsonTags.start_date.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                jsonReq.put(JsonTags.end_date.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));
            } else {
                jsonReq.put(JsonTags.start_date.name(), utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                jsonReq.put(JsonTags.end_date.name(), utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));
            }
        } catch (JSONException e) {
            // On a JSONException, the keys already added are still sent, because the request is
            // built from whatever jsonReq holds.
            e.printStackTrace();
        }
        return jsonReq.toString();
    }

    /**
     * A successful, non-empty reply with the expected callback id goes to insertionLoader for
     * storage. An empty body or a failed call only shows the response in a snackbar, and setTabs
     * is not reached on those paths.
     */
    @Override
    public void onServiceResponse(boolean issuccess, String response, int callBackId) {

        if (issuccess) {

            switch (callBackId) {
                case INTERMEDIATE_DETAILS_CALLBACK:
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
     * Stores the reply in the background behind a dialog that cannot be cancelled. On success it
     * builds the tabs, and on failure it shows errorMsg.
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
        protected void onPostExecute(Boolean isDone) {
            super.onPostExecute(isDone);
            if (bar.isShowing()) {
                bar.dismiss();
            }

            if (isDone) {
                // setTabs runs only after the commit, so the first tab load reads the fresh
                // payouts.
                setTabs();
            } else {
                utils.showSnackBar(getContext(), errorMsg, true);
            }
        }
    }

    /**
     * Parses the reply and, inside one transaction, stores each dealer's payout under the current
     * dashboard flag: it updates the row when one exists and inserts one otherwise. isDone becomes
     * true only after every element has been written. If anything throws, the transaction is not
     * marked successful, endTransaction rolls it back and false is returned.
     */
    private boolean saveData(String response) {

        boolean isDone = false;
        JSONObject jsonObject = null;
        JSONArray dataArray = null;
        SQLiteDatabase db = null;
        try {

            //Parsing Response and Extracting Data
            jsonObject = new JSONObject(response);

            // When Status is false, dataArray stays null, so dataArray.length() in the loop
            // throws. The catch then leaves isDone false, and insertionLoader shows the errorMsg
            // set here.
            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                dataArray = jsonObject.getJSONArray(JsonTags.Data.name());
            } else {
                errorMsg = jsonObject.getString(JsonTags.Message.name());
            }

            db = new CDMSAppDb(getContext()).returnDB();
            db.beginTransaction();

            //Prepare SQL String for inserting new records
            String query = "Insert or Replace into TblIntermediateDetails (DEALER_ID, TOTAL_EXCHANGE_PAYOUT, IS_SALES_DASHBOARD) values( ?,?,?)";
            SQLiteStatement statement = db.compileStatement(query);

            JSONObject subObj;
            String dealerId;

            String updateTm = "UPDATE TblIntermediateDetails SET TOTAL_EXCHANGE_PAYOUT = ?  WHERE IS_SALES_DASHBOARD = ? AND DEALER_ID = ? ";
            SQLiteStatement updateStatement = db.compileStatement(updateTm);

            for (int k = 0; k < dataArray.length(); k++) {

                subObj = dataArray.getJSONObject(k);

                dealerId = subObj.getString(JsonTags.DealerID.name());

                // The lookup runs on the same database and transaction, so it sees rows inserted
                // earlier in this loop. If one dealer id appears twice in the reply, the first
                // copy inserts a row and the second updates it, and the last value wins.
                if (isRecordAvail(db, dealerId, "TblIntermediateDetails", "DEALER_ID", "IS_SALES_DASHBOARD")) {
                    updateStatement.bindString(1, subObj.getString(JsonTags.TotalExchangePayouts.name()));
                    // The flag is stored as 1 or 0, the same values the fetch methods bind as "1"
                    // or "0" when they read.
                    updateStatement.bindLong(2, isSales ? 1 : 0);
                    updateStatement.bindString(3, dealerId);
                    updateStatement.execute();

                } else {
                    statement.bindString(1, dealerId);
                    statement.bindString(2, subObj.getString(JsonTags.TotalExchangePayouts.name()));
                    statement.bindLong(3, isSales ? 1 : 0);
                    statement.executeInsert();
                }
            }

            // The statements are closed before the commit; if an exception comes first, they are
            // skipped and only endTransaction runs.
            statement.close();
            updateStatement.close();

            db.setTransactionSuccessful();
            isDone = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //Perform closing db instances
            if (db != null) {
                // endTransaction commits only when setTransactionSuccessful was reached; otherwise
                // it rolls back every insert and update from this reply.
                db.endTransaction();
            }
        }

        return isDone;
    }

    /**
     * Counts the rows that match a dealer id and the current dashboard flag in a given table. The
     * table and column names are joined into the SQL, so they must come from code and not from
     * user input; only the values are bound. A null database is replaced by a newly opened one.
     */
    public boolean isRecordAvail(SQLiteDatabase sqlitedb, String dealer_id, String table_name, String dealer_id_column, String is_mtd_column) {

        try {

            if (sqlitedb == null)
                sqlitedb = new CDMSAppDb(getActivity()).returnDB();

            SQLiteStatement sqLiteStatement = sqlitedb.compileStatement("SELECT COUNT(*) from " + table_name + " WHERE " + dealer_id_column + "= ?" + " AND " + is_mtd_column + " = ?");
            sqLiteStatement.bindString(1, dealer_id);
            sqLiteStatement.bindString(2, isSales ? "1" : "0");

            // Any count above zero means a row exists. Both an exception and a zero count lead to
            // false, which makes saveData take its insert path.
            if (sqLiteStatement.simpleQueryForLong() > 0)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }
}
