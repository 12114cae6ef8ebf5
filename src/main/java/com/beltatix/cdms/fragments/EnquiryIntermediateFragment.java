/*
 * Shows a list of the employees or dealers under the signed-in user, each with enquiry, delivery
 * and target totals, with one tab per lower role. When the network is up, the fragment first posts
 * a date range to the intermediate enquiry service, and insertionLoader writes the reply into
 * TblIntermediateDetails before the tabs are built; offline, the tabs are built at once from what
 * is already stored. Selecting a tab turns the user's role type and the tab position into a
 * (level, scope) pair. loadListData hands that pair to one of the fetch methods, which rebuild the
 * shared dataList off the main thread, and setRecyclerViewAdapter then sorts and shows it. Search
 * text filters the adapter, and a row click opens EnquiryPagerFragment with the tab role and the
 * row's id.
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
import com.beltatix.cdms.adapters.EnquiryIntermediateAdapter;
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
import com.beltatix.cdms.models.EnquiryDetailsModel;
import com.beltatix.cdms.models.FilterTypeModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TextWatcher drives the search box, DrawableClickListener handles the search box's right-hand
 * icon, and WebServiceCallback receives the reply to the request made in getDetails.
 */
public class EnquiryIntermediateFragment extends BaseFragment implements TextWatcher, DrawableClickListener, WebServiceCallback {

    // Request code of the intermediate enquiry details service call
    final int INTERMEDIATE_DETAILS_CALLBACK = 0;
    /**
     * Shared between threads: each fetch method assigns a new list here inside
     * loadListData.doInBackground, and setRecyclerViewAdapter reads it in onPostExecute on the
     * main thread.
     */
    private List<EnquiryDetailsModel> dataList = new ArrayList<>();
    private TextView txtEnquiryCount;
    private CustomEditText edtSearch;
    private TabLayout tlEnquiry;

    private FilterTypeModel selectedFilter;

    /**
     * Set in setTabs from the stored user role: 0 for VP or CEO, 1 for ZH or RH, 2 for SH, 3 for
     * AM, 4 for TM and 5 for channel manager. A role matching none of these keeps the default 0
     * and so gets the VP tab set.
     */
    private int selectedRoleType = 0;
    /**
     * Selects which dashboard rows are read and written (IS_SALES_DASHBOARD 1 when true, 0 when
     * false). It also decides which pair of date preferences getJsonRequest sends.
     */
    private boolean isSales = true;
    /**
     * Role string of the tab last selected, forwarded to EnquiryPagerFragment by onRowClick.
     */
    private String selectedTabRole = "";

    private RecyclerView rvEnquiry;

    private Utilities utils;
    /**
     * Kept across calls to initUI so that inflation, view setup and the service request happen
     * only once per fragment instance, for example when the fragment comes back from the back
     * stack.
     */
    private View view;
    private EnquiryIntermediateAdapter adapter;
    private boolean isFirstTime = true;
    /**
     * Raw USER_ROLE preference, stored by setTabs. When scope is 1, the fetch methods compare it
     * with KEY_ROLE_CHANNEL_MANAGER to match the ID_CM column instead of ZH_ID or RH_ID.
     */
    private String role = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Only the first call inflates and initialises; later calls return the cached view with
        // its adapter and tabs intact.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_enquiry_intermediate, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }

        // Runs on every call, not only when the view is first built, so the date-filter flag is
        // set each time this screen's view is requested.
        utils.addPreferenceBoolean(getActivity(), Preferences.IS_FROM_DATE_FILTER.name(), true);

        return view;
    }

    /**
     * This method initializes views
     */
    private void initViews() {
        utils = Utilities.getInstance(getActivity());
        selectedFilter = (FilterTypeModel) utils.getPreferenceObject(getContext(), Preferences.SELECTED_FILTER.name(), null);
        // Built once: either empty or " AND " followed by the stored dealership clause, so it can
        // be appended straight after another condition in each dealer query. It is not re-read
        // while this fragment keeps its view.
        dealershipFilter = TextUtils.isEmpty(utils.getDealershipFilter(getActivity()))
                ? ""
                : " AND " + utils.getDealershipFilter(getActivity());
        // Read here, before getDetails, so that getJsonRequest picks the sales or service date
        // preferences.
        isSales = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        rvEnquiry = view.findViewById(R.id.rvEnquiry);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvEnquiry.setLayoutManager(layoutManager);

        rvEnquiry.setItemAnimator(new DefaultItemAnimator());
        // Adds 20 as the vertical gap between rows.
        rvEnquiry.addItemDecoration(new VerticalSpaceItemDecoration(20));

        txtEnquiryCount = view.findViewById(R.id.txtEnquiryCount);
        edtSearch = view.findViewById(R.id.edtSearch);

        // Must come last because the offline branch calls setTabs at once, which needs edtSearch
        // and view to be set.
        getDetails();
    }

    /**
     * add Tab Items
     */
    private void setTabItems() {
        // Starts empty so that a role type outside 0 to 5 produces no tabs; setTabs only ever
        // assigns 0 to 5.
        String[] tabItems = new String[]{};
        switch (selectedRoleType) {
            // Role type 5 uses the same tab array as role type 1, and selectTab gives both the
            // same positions, differing only in how role changes the queries.
            case 5:
                tabItems = getResources().getStringArray(R.array.arrRolesUnderZHSales);
                break;
            case 4:
                tabItems = getResources().getStringArray(R.array.arrRolesUnderTM);
                break;
            case 3:
                tabItems = getResources().getStringArray(R.array.arrRolesUnderAM);
                break;
            case 2:
                tabItems = getResources().getStringArray(R.array.arrRolesUnderSHSales);
                break;
            case 1:
                tabItems = getResources().getStringArray(R.array.arrRolesUnderZHSales);
                break;
            case 0:
                tabItems = getResources().getStringArray(R.array.arrRolesUnderVPSales);
                break;

        }

        // Each position must line up with the matching case in selectTab. TabLayout selects the
        // first tab added to an empty layout and notifies listeners, and because setTabs registers
        // its listener before calling setTabItems, this is what loads the first list.
        for (String name : tabItems) {
            tlEnquiry.addTab(tlEnquiry.newTab().setText(name));
        }

    }

    /**
     * add Tab Items and operation on it
     *
     * @param position
     */
    private void selectTab(int position) {
        // Maps role type and tab position to fetchDBRecords(level, scope). Level picks the list: 1
        // ZH, 2 SH, 3 AM, 4 TM, 5 dealers. Scope picks the column matched against the user's own
        // id: 0 VP_ID, 1 ZH_ID/RH_ID or ID_CM, 2 SH_ID, 3 AM_ID, 4 TM_ID. For example, an SH user
        // on tab 1 sets the TM role and calls fetchDBRecords(4, 2), which runs
        // fetchTMListFromDB(2) filtered by SH_ID. A position with no case leaves selectedTabRole
        // and the list unchanged.
        switch (selectedRoleType) {
            // Channel manager tabs pass scope 1 like ZH; the channel-manager check on role inside
            // the fetch methods then switches the filter to ID_CM.
            case 5:
                switch (position) {
                    case 0: //for SH
                        selectedTabRole = getResources().getString(R.string.KEY_ROLE_SH);
                        fetchDBRecords(2, 1);
                        break;

                    case 1: //for AM
                        selectedTabRole = getResources().getString(R.string.KEY_ROLE_AM);
                        fetchDBRecords(3, 1);
                        break;

                    case 2: //for TM
                        selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                        fetchDBRecords(4, 1);
                        break;

                    case 3: //for Dealer
                        selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                        fetchDBRecords(5, 1);

                        break;

                }
                break;
            // A TM user has only the dealer tab; scope 4 is handled only by fetchDealerListFromDB.
            case 4:
                switch (position) {
                    case 0: //for Dealer
                        selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                        fetchDBRecords(5, 4);
                        break;

                }
                break;
            case 3:
                switch (position) {
                    case 0: //for TM
                        selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                        fetchDBRecords(4, 3);
                        break;

                    case 1: //for Dealer
                        selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                        fetchDBRecords(5, 3);

                        break;

                }
                break;
            case 2:
                switch (position) {
                    case 0: //for AM
                        selectedTabRole = getResources().getString(R.string.KEY_ROLE_AM);
                        fetchDBRecords(3, 2);
                        break;
                    case 1: //for TM
                        selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                        fetchDBRecords(4, 2);
                        break;

                    case 2: //for Dealer
                        selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                        fetchDBRecords(5, 2);

                        break;

                }
                break;
            case 1:

                switch (position) {
                    case 0: //for SH
                        selectedTabRole = getResources().getString(R.string.KEY_ROLE_SH);
                        fetchDBRecords(2, 1);
                        break;

                    case 1: //for AM
                        selectedTabRole = getResources().getString(R.string.KEY_ROLE_AM);
                        fetchDBRecords(3, 1);
                        break;

                    case 2: //for TM
                        selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                        fetchDBRecords(4, 1);
                        break;

                    case 3: //for Dealer
                        selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                        fetchDBRecords(5, 1);

                        break;

                }

                break;
            // Only role type 0 reaches level 1, fetchZHListFromDB, which ignores the scope
            // argument and always filters by VP_ID.
            case 0:

                switch (position) {
                    case 0: //for ZH
                        selectedTabRole = getResources().getString(R.string.KEY_ROLE_ZH);
                        fetchDBRecords(1, 0);
                        break;
                    case 1: //for SH
                        selectedTabRole = getResources().getString(R.string.KEY_ROLE_SH);
                        fetchDBRecords(2, 0);
                        break;

                    case 2: //for AM
                        selectedTabRole = getResources().getString(R.string.KEY_ROLE_AM);
                        fetchDBRecords(3, 0);
                        break;

                    case 3: //for TM
                        selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                        fetchDBRecords(4, 0);
                        break;

                    case 4: //for Dealer
                        selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                        fetchDBRecords(5, 0);

                        break;

                }

                break;
        }

    }

    /**
     * set Adapter and data to the list
     */
    private void setRecyclerViewAdapter() {

        // Sort data depending on hot enquiries count
        Collections.sort(dataList, new Comparator<EnquiryDetailsModel>() {
            @Override
            public int compare(EnquiryDetailsModel lhs, EnquiryDetailsModel rhs) {
                // Arguments are compared right against left, so the order is descending. Hot
                // counts 3, 12 and 7 become 12, 7, 3, compared as numbers rather than as text.
                return Long.valueOf(rhs.getHotEnquiryCount()).compareTo(Long.valueOf(lhs.getHotEnquiryCount()));
            }
        });

        // Shows the size of the whole list; updateCount replaces it when some other count is to be
        // shown.
        txtEnquiryCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));
        // A new adapter is built on every load, so any earlier filter state is discarded;
        // onTabSelected also clears the search text before the load starts.
        adapter = new EnquiryIntermediateAdapter(dataList);
        rvEnquiry.setAdapter(adapter);
    }

    /**
     * fetch ZH List from Database
     */
    private void fetchZHListFromDB() {
        // vpId holds the signed-in user's EMPLOYEE_ID preference. In every fetch method it is the
        // value matched against the scope column, whatever the user's role.
        String vpId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        //Get the ZH / RH employees
        Cursor cursor = getContext().getContentResolver().query(
                TblEmployees.BASE_CONTENT_URI,
                null,
                "VP_ID = ? And Role IN (?, ?)",
                new String[]{vpId, getString(R.string.KEY_ROLE_ZH), getString(R.string.KEY_ROLE_RH)},
                "Name COLLATE NOCASE");

        // Replaced rather than cleared, so the list held by the current adapter is not changed
        // while this runs in the background.
        dataList = new ArrayList<>();
        // With a null or empty employee cursor the list stays empty and the screen shows zero
        // records.
        if (cursor != null && cursor.getCount() > 0) {
            for (int j = 0; j < cursor.getCount(); j++) {
                // The cursor starts before the first row, so moveToNext on each of the getCount()
                // passes visits every row once.
                cursor.moveToNext();
                String empId = cursor.getString(cursor.getColumnIndex("EmployeeID"));
                String name = cursor.getString(cursor.getColumnIndex("Name"));

                EnquiryDetailsModel models = new EnquiryDetailsModel();
                models.setUserID(empId);
                models.setLocation("");
                models.setName(name);

                //Getting Dealer ids
                String query;
                String dealerIds = "";
                // Finds this ZH or RH employee's dealers within the user's VP_ID. dealershipFilter
                // is appended as raw SQL text after the bound conditions.
                query = "VP_ID = ? And (ZH_ID = ? OR RH_ID = ?) " + dealershipFilter;
                Cursor dealerCursor = getContext().getContentResolver().query(
                        TblDealers.BASE_CONTENT_URI,
                        null,
                        query,
                        new String[]{vpId, empId, empId},
                        null);

                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int k = 0; k < dealerCursor.getCount(); k++) {
                        dealerCursor.moveToNext();
                        // Builds a quoted, comma-separated id list; dealers A and B give 'A','B'.
                        if (k == 0) {
                            dealerIds += "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        } else {
                            dealerIds += ",'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        }
                    }
                }

                //Check for null cursor
                if (dealerCursor != null && !dealerCursor.isClosed()) dealerCursor.close();

                // The id list is written into the SQL text itself, and only the dashboard flag is
                // bound. With no dealers the list is empty, which SQLite accepts and which matches
                // no rows.
                query = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                // SUM columns without GROUP BY return a single row totalling every matching
                // dealer, or NULL sums when nothing matches.
                Cursor sumCursor = getContext().getContentResolver().query(
                        TblIntermediateDetails.BASE_CONTENT_URI,
                        new String[]{"SUM(HOT_ENQUIRIES)",
                                "SUM(WARM_ENQUIRIES)",
                                "SUM(COLD_ENQUIRIES)",
                                "SUM(CLOSED_ENQUIRIES)",
                                "SUM(TRACTOR_DELIVERY_ACTUAL)",
                                "SUM(HOT_ENQUIRIES_TARGET)"},
                        query,
                        new String[]{isSales ? "1" : "0"},
                        null);

                if (sumCursor != null && sumCursor.moveToFirst()) {
                    // Each empty sum is replaced with "0". Column positions follow the projection
                    // order above, so position 4 is deliveries and 5 is the hot-enquiry target.
                    models.setHotEnquiryCount(utils.isEmptyString(sumCursor.getString(0)) ? "0" : sumCursor.getString(0));
                    models.setWarmEnquiryCount(utils.isEmptyString(sumCursor.getString(1)) ? "0" : sumCursor.getString(1));
                    models.setColdEnquiryCount(utils.isEmptyString(sumCursor.getString(2)) ? "0" : sumCursor.getString(2));
                    models.setClosedEnquiryCount(utils.isEmptyString(sumCursor.getString(3)) ? "0" : sumCursor.getString(3));
                    models.setTractorSold(utils.isEmptyString(sumCursor.getString(4)) ? "0" : sumCursor.getString(4));
                    models.setTarget(utils.isEmptyString(sumCursor.getString(5)) ? "0" : sumCursor.getString(5));
                    sumCursor.close();
                }

                // Added whether or not sums were found, so every employee from the first query
                // appears in the list.
                dataList.add(models);
            }
            cursor.close();
        }
    }

    /**
     * fetch SH List from Database
     *
     * @param type
     */
    private void fetchSHListFromDB(int type) {
        // type is the scope from selectTab: 0 matches VP_ID and 1 matches ZH_ID/RH_ID, or ID_CM
        // for a channel manager. Any other value leaves the cursor null and the list empty.
        String vpId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        //Get the SH employees
        Cursor cursor = null;
        switch (type) {
            case 0:
                cursor = getContext().getContentResolver().query(
                        TblEmployees.BASE_CONTENT_URI,
                        null,
                        "VP_ID = ? And Role = ?",
                        new String[]{vpId, getString(R.string.KEY_ROLE_SH)},
                        "Name COLLATE NOCASE");
                break;

            case 1:
                // A channel manager's id is matched against ID_CM alone, while other users at
                // scope 1 are matched against either ZH_ID or RH_ID, with the id bound twice.
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    cursor = getContext().getContentResolver().query(
                            TblEmployees.BASE_CONTENT_URI,
                            null,
                            "ID_CM = ?  And Role = ?",
                            new String[]{vpId, getString(R.string.KEY_ROLE_SH)},
                            "Name COLLATE NOCASE");
                } else {
                    cursor = getContext().getContentResolver().query(
                            TblEmployees.BASE_CONTENT_URI,
                            null,
                            "(ZH_ID = ? OR RH_ID = ?) And Role = ?",
                            new String[]{vpId, vpId, getString(R.string.KEY_ROLE_SH)},
                            "Name COLLATE NOCASE");
                }
                break;

        }

        dataList = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            for (int j = 0; j < cursor.getCount(); j++) {
                cursor.moveToNext();
                String empId = cursor.getString(cursor.getColumnIndex("EmployeeID"));
                String name = cursor.getString(cursor.getColumnIndex("Name"));

                EnquiryDetailsModel models = new EnquiryDetailsModel();
                models.setUserID(empId);
                models.setLocation("");
                models.setName(name);

                //Getting Dealer ids
                String query = null;
                String dealerIds = "";
                Cursor dealerCursor = null;
                // The dealer filter repeats the scope chosen for the employee query and adds SH_ID
                // = this SH. The list therefore totals only dealers that are both under the user
                // and under this SH.
                switch (type) {
                    case 0:
                        query = "VP_ID = ? And SH_ID = ? " + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(
                                TblDealers.BASE_CONTENT_URI,
                                null,
                                query,
                                new String[]{vpId, empId},
                                null);
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            query = "ID_CM = ? And SH_ID = ? " + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(
                                    TblDealers.BASE_CONTENT_URI,
                                    null,
                                    query,
                                    new String[]{vpId, empId},
                                    null);
                        } else {
                            // vpId is bound for both ZH_ID and RH_ID, so the order of the three
                            // arguments must stay vpId, vpId, empId.
                            query = "(ZH_ID = ? OR RH_ID = ?) And SH_ID = ? " + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(
                                    TblDealers.BASE_CONTENT_URI,
                                    null,
                                    query,
                                    new String[]{vpId, vpId, empId},
                                    null);
                        }
                        break;

                }


                // Same id-list building as in fetchZHListFromDB: the first id gets no leading
                // comma.
                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int k = 0; k < dealerCursor.getCount(); k++) {
                        dealerCursor.moveToNext();
                        if (k == 0) {
                            dealerIds += "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        } else {
                            dealerIds += ",'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        }
                    }
                }

                //Check for null cursor
                if (dealerCursor != null && !dealerCursor.isClosed()) dealerCursor.close();

                // Unlike the employee and dealer queries, this one does not depend on type; only
                // the id list and the sales flag change.
                query = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor sumCursor = getContext().getContentResolver().query(
                        TblIntermediateDetails.BASE_CONTENT_URI,
                        new String[]{"SUM(HOT_ENQUIRIES)",
                                "SUM(WARM_ENQUIRIES)",
                                "SUM(COLD_ENQUIRIES)",
                                "SUM(CLOSED_ENQUIRIES)",
                                "SUM(TRACTOR_DELIVERY_ACTUAL)",
                                "SUM(HOT_ENQUIRIES_TARGET)"},
                        query,
                        new String[]{isSales ? "1" : "0"},
                        null);

                // The sum cursor is closed only when it has a first row.
                if (sumCursor != null && sumCursor.moveToFirst()) {
                    models.setHotEnquiryCount(utils.isEmptyString(sumCursor.getString(0)) ? "0" : sumCursor.getString(0));
                    models.setWarmEnquiryCount(utils.isEmptyString(sumCursor.getString(1)) ? "0" : sumCursor.getString(1));
                    models.setColdEnquiryCount(utils.isEmptyString(sumCursor.getString(2)) ? "0" : sumCursor.getString(2));
                    models.setClosedEnquiryCount(utils.isEmptyString(sumCursor.getString(3)) ? "0" : sumCursor.getString(3));
                    models.setTractorSold(utils.isEmptyString(sumCursor.getString(4)) ? "0" : sumCursor.getString(4));
                    models.setTarget(utils.isEmptyString(sumCursor.getString(5)) ? "0" : sumCursor.getString(5));
                    sumCursor.close();
                }

                // The row is kept even when its dealer list was empty; its counts then depend on
                // what the empty sums became above.
                dataList.add(models);
            }
            cursor.close();
        }
    }

    /**
     * fetch AM List from Database
     *
     * @param type
     */
    private void fetchAMListFromDB(int type) {
        // Scopes 0, 1 and 2 are handled here (VP_ID, ZH_ID/RH_ID or ID_CM, SH_ID); scope 2 comes
        // from an SH user's AM tab.
        String vpId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor cursor = null;

        switch (type) {
            case 0:
                cursor = getContext().getContentResolver().query(
                        TblEmployees.BASE_CONTENT_URI,
                        null,
                        "VP_ID = ? And Role = ?",
                        new String[]{vpId, getString(R.string.KEY_ROLE_AM)},
                        "Name COLLATE NOCASE");
                break;

            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    cursor = getContext().getContentResolver().query(
                            TblEmployees.BASE_CONTENT_URI,
                            null,
                            "ID_CM = ? And Role = ?",
                            new String[]{vpId, getString(R.string.KEY_ROLE_AM)},
                            "Name COLLATE NOCASE");
                } else {
                    cursor = getContext().getContentResolver().query(
                            TblEmployees.BASE_CONTENT_URI,
                            null,
                            "(ZH_ID = ? OR RH_ID = ?) And Role = ?",
                            new String[]{vpId, vpId, getString(R.string.KEY_ROLE_AM)},
                            "Name COLLATE NOCASE");
                }
                break;
            case 2:
                // For an SH user, vpId holds that SH's own id, matched against SH_ID.
                cursor = getContext().getContentResolver().query(
                        TblEmployees.BASE_CONTENT_URI,
                        null,
                        "SH_ID = ? And Role = ?",
                        new String[]{vpId, getString(R.string.KEY_ROLE_AM)},
                        "Name COLLATE NOCASE");
                break;
        }

        dataList = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            for (int j = 0; j < cursor.getCount(); j++) {
                cursor.moveToNext();
                String empId = cursor.getString(cursor.getColumnIndex("EmployeeID"));
                String name = cursor.getString(cursor.getColumnIndex("Name"));

                EnquiryDetailsModel models = new EnquiryDetailsModel();
                models.setUserID(empId);
                models.setLocation("");
                models.setName(name);

                //Getting Dealer ids
                String query;
                String dealerIds = "";
                Cursor dealerCursor = null;
                // Every dealer query is the employee filter for the same scope plus AM_ID = this
                // AM, so a dealer is counted only under the AM it is assigned to.
                switch (type) {
                    case 0:
                        // No space precedes dealershipFilter here, which needs none because it
                        // begins with " AND ".
                        query = "VP_ID = ? And AM_ID = ?" + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(
                                TblDealers.BASE_CONTENT_URI,
                                null,
                                query,
                                new String[]{vpId, empId},
                                "Name COLLATE NOCASE");
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            query = "ID_CM = ? And AM_ID = ?" + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(
                                    TblDealers.BASE_CONTENT_URI,
                                    null,
                                    query,
                                    new String[]{vpId, empId},
                                    "Name COLLATE NOCASE");
                        } else {
                            query = "(ZH_ID = ? OR RH_ID = ?) And AM_ID = ?" + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(
                                    TblDealers.BASE_CONTENT_URI,
                                    null,
                                    query,
                                    new String[]{vpId, vpId, empId},
                                    "Name COLLATE NOCASE");
                        }
                        break;
                    case 2:
                        query = "SH_ID = ? And AM_ID = ?" + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(
                                TblDealers.BASE_CONTENT_URI,
                                null,
                                query,
                                new String[]{vpId, empId},
                                "Name COLLATE NOCASE");
                        break;

                }

                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int k = 0; k < dealerCursor.getCount(); k++) {
                        dealerCursor.moveToNext();
                        if (k == 0) {
                            dealerIds += "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        } else {
                            dealerIds += ",'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        }
                    }
                }

                //Check for null cursor
                if (dealerCursor != null && !dealerCursor.isClosed()) dealerCursor.close();
                // Same IN-list aggregation as the other employee levels, restricted to this AM's
                // dealers and the current dashboard.
                query = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor sumCursor = getContext().getContentResolver().query(
                        TblIntermediateDetails.BASE_CONTENT_URI,
                        new String[]{"SUM(HOT_ENQUIRIES)",
                                "SUM(WARM_ENQUIRIES)",
                                "SUM(COLD_ENQUIRIES)",
                                "SUM(CLOSED_ENQUIRIES)",
                                "SUM(TRACTOR_DELIVERY_ACTUAL)",
                                "SUM(HOT_ENQUIRIES_TARGET)"},
                        query,
                        new String[]{isSales ? "1" : "0"},
                        null);

                if (sumCursor != null && sumCursor.moveToFirst()) {
                    models.setHotEnquiryCount(utils.isEmptyString(sumCursor.getString(0)) ? "0" : sumCursor.getString(0));
                    models.setWarmEnquiryCount(utils.isEmptyString(sumCursor.getString(1)) ? "0" : sumCursor.getString(1));
                    models.setColdEnquiryCount(utils.isEmptyString(sumCursor.getString(2)) ? "0" : sumCursor.getString(2));
                    models.setClosedEnquiryCount(utils.isEmptyString(sumCursor.getString(3)) ? "0" : sumCursor.getString(3));
                    models.setTractorSold(utils.isEmptyString(sumCursor.getString(4)) ? "0" : sumCursor.getString(4));
                    models.setTarget(utils.isEmptyString(sumCursor.getString(5)) ? "0" : sumCursor.getString(5));
                    sumCursor.close();
                }

                // One row per AM, including AMs without dealers.
                dataList.add(models);
            }
            cursor.close();
        }
    }

    /**
     * fetch TM List from Database
     *
     * @param type
     */
    private void fetchTMListFromDB(int type) {
        // Scopes 0 to 3 are handled: VP_ID, ZH_ID/RH_ID or ID_CM, SH_ID and AM_ID. Scope 3 comes
        // from an AM user's TM tab.
        String vpId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor cursor = null;
        switch (type) {
            case 0:
                cursor = getContext().getContentResolver().query(
                        TblEmployees.BASE_CONTENT_URI,
                        null,
                        "VP_ID = ? And Role = ?",
                        new String[]{vpId, getString(R.string.KEY_ROLE_TM)},
                        "Name COLLATE NOCASE");
                break;

            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    cursor = getContext().getContentResolver().query(
                            TblEmployees.BASE_CONTENT_URI,
                            null,
                            "ID_CM = ? And Role = ?",
                            new String[]{vpId, getString(R.string.KEY_ROLE_TM)},
                            "Name COLLATE NOCASE");
                } else {
                    cursor = getContext().getContentResolver().query(
                            TblEmployees.BASE_CONTENT_URI,
                            null,
                            "(ZH_ID = ? OR RH_ID = ?) And Role = ?",
                            new String[]{vpId, vpId, getString(R.string.KEY_ROLE_TM)},
                            "Name COLLATE NOCASE");
                }
                break;
            case 2:
                cursor = getContext().getContentResolver().query(
                        TblEmployees.BASE_CONTENT_URI,
                        null,
                        "SH_ID = ? And Role = ?",
                        new String[]{vpId, getString(R.string.KEY_ROLE_TM)},
                        "Name COLLATE NOCASE");
                break;
            case 3:
                // For an AM user the own id is matched against AM_ID to list that AM's TMs.
                cursor = getContext().getContentResolver().query(
                        TblEmployees.BASE_CONTENT_URI,
                        null,
                        "AM_ID = ? And Role = ?",
                        new String[]{vpId, getString(R.string.KEY_ROLE_TM)},
                        "Name COLLATE NOCASE");
                break;
        }

        dataList = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            for (int j = 0; j < cursor.getCount(); j++) {
                cursor.moveToNext();
                String empId = cursor.getString(cursor.getColumnIndex("EmployeeID"));
                String name = cursor.getString(cursor.getColumnIndex("Name"));

                EnquiryDetailsModel models = new EnquiryDetailsModel();
                models.setUserID(empId);
                models.setLocation("");
                models.setName(name);

                //Getting Dealer ids
                String query;
                String dealerIds = "";
                Cursor dealerCursor = null;
                // Each dealer query pairs the scope column with TM_ID = this TM; for example,
                // scope 3 finds dealers with AM_ID = user and TM_ID = this TM.
                switch (type) {
                    case 0:
                        query = "VP_ID = ? And TM_ID = ?" + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(
                                TblDealers.BASE_CONTENT_URI,
                                null,
                                query,
                                new String[]{vpId, empId},
                                "Name COLLATE NOCASE");
                        break;
                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            query = "ID_CM = ? And TM_ID = ?" + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(
                                    TblDealers.BASE_CONTENT_URI,
                                    null,
                                    query,
                                    new String[]{vpId, empId},
                                    "Name COLLATE NOCASE");
                        } else {
                            query = "(ZH_ID = ? OR RH_ID = ?) And TM_ID = ?" + dealershipFilter;
                            dealerCursor = getContext().getContentResolver().query(
                                    TblDealers.BASE_CONTENT_URI,
                                    null,
                                    query,
                                    new String[]{vpId, vpId, empId},
                                    "Name COLLATE NOCASE");
                        }
                        break;
                    case 2:
                        query = "SH_ID = ? And TM_ID = ?" + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(
                                TblDealers.BASE_CONTENT_URI,
                                null,
                                query,
                                new String[]{vpId, empId},
                                "Name COLLATE NOCASE");
                        break;
                    case 3:
                        query = "AM_ID = ? And TM_ID = ?" + dealershipFilter;
                        dealerCursor = getContext().getContentResolver().query(
                                TblDealers.BASE_CONTENT_URI,
                                null,
                                query,
                                new String[]{vpId, empId},
                                "Name COLLATE NOCASE");
                        break;

                }

                // Builds the quoted id list for this TM's dealers.
                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int k = 0; k < dealerCursor.getCount(); k++) {
                        dealerCursor.moveToNext();
                        if (k == 0) {
                            dealerIds += "'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        } else {
                            dealerIds += ",'" + dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")) + "'";
                        }
                    }
                }

                //Check for null cursor
                if (dealerCursor != null && !dealerCursor.isClosed()) dealerCursor.close();
                // Aggregates the stored figures for those dealers on the current dashboard.
                query = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor sumCursor = getContext().getContentResolver().query(
                        TblIntermediateDetails.BASE_CONTENT_URI,
                        new String[]{"SUM(HOT_ENQUIRIES)",
                                "SUM(WARM_ENQUIRIES)",
                                "SUM(COLD_ENQUIRIES)",
                                "SUM(CLOSED_ENQUIRIES)",
                                "SUM(TRACTOR_DELIVERY_ACTUAL)",
                                "SUM(HOT_ENQUIRIES_TARGET)"},
                        query,
                        new String[]{isSales ? "1" : "0"},
                        null);

                if (sumCursor != null && sumCursor.moveToFirst()) {
                    models.setHotEnquiryCount(utils.isEmptyString(sumCursor.getString(0)) ? "0" : sumCursor.getString(0));
                    models.setWarmEnquiryCount(utils.isEmptyString(sumCursor.getString(1)) ? "0" : sumCursor.getString(1));
                    models.setColdEnquiryCount(utils.isEmptyString(sumCursor.getString(2)) ? "0" : sumCursor.getString(2));
                    models.setClosedEnquiryCount(utils.isEmptyString(sumCursor.getString(3)) ? "0" : sumCursor.getString(3));
                    models.setTractorSold(utils.isEmptyString(sumCursor.getString(4)) ? "0" : sumCursor.getString(4));
                    models.setTarget(utils.isEmptyString(sumCursor.getString(5)) ? "0" : sumCursor.getString(5));
                    sumCursor.close();
                }

                // Every TM returned by the first query gets a row.
                dataList.add(models);
            }
            cursor.close();
        }
    }

    /**
     * fetch Dealer List from Database
     *
     * @param type
     */
    private void fetchDealerListFromDB(int type) {
        // Dealer rows are read straight from TblDealers; scopes 0 to 7 are accepted, and any other
        // value leaves the cursor null and the list empty.
        String vpId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor cursor = null;
        String query;
        switch (type) {
            case 0:
                query = "VP_ID = ?" + dealershipFilter;
                cursor = getContext().getContentResolver().query(
                        TblDealers.BASE_CONTENT_URI,
                        null,
                        query,
                        new String[]{vpId},
                        "Name COLLATE NOCASE");
                break;
            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    // For a channel manager at scope 1, dealers are matched on ID_CM only.
                    query = "ID_CM = ? " + dealershipFilter;
                    cursor = getContext().getContentResolver().query(
                            TblDealers.BASE_CONTENT_URI,
                            null,
                            query,
                            new String[]{vpId},
                            "Name COLLATE NOCASE");
                } else {
                    query = "(ZH_ID = ? OR RH_ID = ?)" + dealershipFilter;
                    cursor = getContext().getContentResolver().query(
                            TblDealers.BASE_CONTENT_URI,
                            null,
                            query,
                            new String[]{vpId, vpId},
                            "Name COLLATE NOCASE");
                }
                break;
            case 2:
                query = "SH_ID = ?" + dealershipFilter;
                cursor = getContext().getContentResolver().query(
                        TblDealers.BASE_CONTENT_URI,
                        null,
                        query,
                        new String[]{vpId},
                        "Name COLLATE NOCASE");
                break;
            case 3:
                query = "AM_ID = ?" + dealershipFilter;
                cursor = getContext().getContentResolver().query(
                        TblDealers.BASE_CONTENT_URI,
                        null,
                        query,
                        new String[]{vpId},
                        "Name COLLATE NOCASE");
                break;

            case 4:
                query = "TM_ID = ?" + dealershipFilter;
                cursor = getContext().getContentResolver().query(
                        TblDealers.BASE_CONTENT_URI,
                        null,
                        query,
                        new String[]{vpId},
                        "Name COLLATE NOCASE");
                break;

            case 5:
                // Scopes 5, 6 and 7 match the ZSM_ID, SCCM_ID and CCM_ID columns; selectTab passes
                // only scopes 0 to 4.
                query = "ZSM_ID = ?" + dealershipFilter;
                cursor = getContext().getContentResolver().query(
                        TblDealers.BASE_CONTENT_URI,
                        null,
                        query,
                        new String[]{vpId},
                        "Name COLLATE NOCASE");
                break;

            case 6:
                query = "SCCM_ID = ?" + dealershipFilter;
                cursor = getContext().getContentResolver().query(
                        TblDealers.BASE_CONTENT_URI,
                        null,
                        query,
                        new String[]{vpId},
                        "Name COLLATE NOCASE");
                break;

            case 7:
                query = "CCM_ID = ?" + dealershipFilter;
                cursor = getContext().getContentResolver().query(
                        TblDealers.BASE_CONTENT_URI,
                        null,
                        query,
                        new String[]{vpId},
                        "Name COLLATE NOCASE");
                break;
        }

        // The new list is filled from the dealer cursor, one model per dealer.
        dataList = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            for (int j = 0; j < cursor.getCount(); j++) {
                cursor.moveToNext();
                String dealerID = cursor.getString(cursor.getColumnIndex("DealerId"));

                // Rows whose DealerId is "0", compared ignoring case, are left out of the list.
                if (!dealerID.equalsIgnoreCase("0")) {
                    String name = cursor.getString(cursor.getColumnIndex("Name"));

                    EnquiryDetailsModel models = new EnquiryDetailsModel();
                    models.setUserID(dealerID);

                    // An empty Location is stored as "" so the model always holds a string.
                    if (utils.isEmptyString(cursor.getString(cursor.getColumnIndex("Location")))) {
                        models.setLocation("");
                    } else {
                        models.setLocation(cursor.getString(cursor.getColumnIndex("Location")));
                    }

                    models.setName(name);

                    // A single dealer is matched with a bound parameter, so no id list is built at
                    // this level.
                    query = "DEALER_ID = ? And IS_SALES_DASHBOARD = ? ";
                    Cursor sumCursor = getContext().getContentResolver().query(
                            TblIntermediateDetails.BASE_CONTENT_URI,
                            new String[]{"SUM(HOT_ENQUIRIES)",
                                    "SUM(WARM_ENQUIRIES)",
                                    "SUM(COLD_ENQUIRIES)",
                                    "SUM(CLOSED_ENQUIRIES)",
                                    "SUM(TRACTOR_DELIVERY_ACTUAL)",
                                    "SUM(HOT_ENQUIRIES_TARGET)"},
                            query,
                            new String[]{dealerID, isSales ? "1" : "0"},
                            null);

                    // Same six sums, here for one dealer only; empty sums become "0".
                    if (sumCursor != null && sumCursor.moveToFirst()) {
                        models.setHotEnquiryCount(utils.isEmptyString(sumCursor.getString(0)) ? "0" : sumCursor.getString(0));
                        models.setWarmEnquiryCount(utils.isEmptyString(sumCursor.getString(1)) ? "0" : sumCursor.getString(1));
                        models.setColdEnquiryCount(utils.isEmptyString(sumCursor.getString(2)) ? "0" : sumCursor.getString(2));
                        models.setClosedEnquiryCount(utils.isEmptyString(sumCursor.getString(3)) ? "0" : sumCursor.getString(3));
                        models.setTractorSold(utils.isEmptyString(sumCursor.getString(4)) ? "0" : sumCursor.getString(4));
                        models.setTarget(utils.isEmptyString(sumCursor.getString(5)) ? "0" : sumCursor.getString(5));
                        sumCursor.close();
                    }

                    // Only dealers that passed the "0" check are added.
                    dataList.add(models);
                }
            }
            cursor.close();
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the header is set again after returning from
        // EnquiryPagerFragment or SelectFilterFragment.
        super.onResume();
        // To set header bar properties
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            // Uses the ENQUIRY title with the back icon and the filter icon resource; the meaning
            // of the boolean and numeric arguments is defined by TitleBarFragment.
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.ENQUIRY), true,
                    R.drawable.ic_back, false, R.drawable.ic_filter_icon, false, 0);

        }

        // Records a screen view under the ENQUIRY title and this class's simple name.
        utils.recordScreenViews(getActivity(), getString(R.string.ENQUIRY), EnquiryIntermediateFragment.class.getSimpleName());

    }


    /**
     * This method is automatically called when the back button is pressed
     */

    public void onBackPressed() {
        // Removes the top fragment from mainContainer, returning to whatever was shown before this
        // screen.
        popFragment(R.id.mainContainer);
    }

    /**
     * implement Text watchers
     *
     * @param s
     * @param start
     * @param before
     * @param count
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filters on every keystroke with the whole current text, not only the changed part.
        search(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void search(CharSequence text) {

        // The adapter is null until the first load finishes; text typed before then filters
        // nothing.
        if (adapter != null) {
            adapter.getFilter().filter(text.toString());
        }
    }

    /**
     * clear search text
     *
     * @param target
     */
    @Override
    public void onEditTextDrawableClick(DrawablePosition target) {

        switch (target) {
            case RIGHT:
                // Clearing the text fires onTextChanged, so the adapter is filtered again with
                // empty text.
                edtSearch.getText().clear();
                break;

            default:
                break;
        }
    }

    /**
     * set Count
     *
     * @param count
     */
    public void updateCount(int count) {
        // Formats the count with the RECORDS string resource, like setRecyclerViewAdapter does for
        // the full list.
        txtEnquiryCount.setText(getResources().getString(R.string.RECORDS, count));
    }

    /**
     * On Row's all field clicks
     *
     * @param arraylist
     * @param position
     */
    public void onRowClick(List<?> arraylist, int position) {
        // The list and position must refer to EnquiryDetailsModel items; any other element type
        // fails the cast below.
        Fragment f = new EnquiryPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Extras.SELECTED_TAB_ROLE.name(), selectedTabRole);
        // The id is a dealer id for the dealer tab and an employee id for the other tabs;
        // selectedTabRole tells the receiving fragment which one it is.
        bundle.putString(Extras.SELECTED_USER_ID.name(), ((EnquiryDetailsModel) arraylist.get(position)).getUserID());
        f.setArguments(bundle);
        replaceFragment(R.id.mainContainer, f, EnquiryPagerFragment.class.getSimpleName(), true);
    }

    /**
     * onMenu Item click - Filter menu
     *
     * @param v
     */
    public void onMenuClick(View v) {
        SelectFilterFragment selectFilter = new SelectFilterFragment();
        Bundle bundle = new Bundle();
        // Opens the filter screen with item 0 selected; it is pushed so that back returns here.
        bundle.putInt(Extras.SELECTED_ITEM.name(), 0);
        selectFilter.setArguments(bundle);
        replaceFragment(R.id.mainContainer, selectFilter, SelectFilterFragment.class.getSimpleName(), true);
    }

    private void fetchDBRecords(Integer... params) {
        // execute() uses AsyncTask's serial executor, so loads from quick tab switches run one
        // after another, each ending by rebuilding the adapter.
        new loadListData().execute(params);
    }

    /**
     * Get the dashboard values
     */
    public void getDetails() {
        // Online, the tabs are built only after the reply has been saved, in
        // insertionLoader.onPostExecute. Offline, they are built at once from the rows saved
        // earlier, so the list may show older or no figures.
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.INTERMEDIATE_ENQUIRY_URL), 1,
                    getJsonRequest(), true, INTERMEDIATE_DETAILS_CALLBACK, this, "");
        } else setTabs();
    }

    /**
     * set Tabs
     */
    private void setTabs() {

        // Search listeners are attached only once tabs are being built, so typing before then has
        // no effect.
        edtSearch.setDrawableClickListener(this);

        edtSearch.addTextChangedListener(this);

        // tlEnquiry is first assigned here; setTabItems, called at the end, depends on it.
        tlEnquiry = view.findViewById(R.id.tlEnquiry);
        tlEnquiry.setTabTextColors(getResources().getColor(R.color.BLACK),
                getResources().getColor(R.color.THEME_GREEN));

        // Registered before setTabItems so that the automatic selection of the first tab reaches
        // selectTab and loads the first list.
        tlEnquiry.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clears the search text before loading, which also refilters the old adapter with
                // empty text until the new one replaces it.
                edtSearch.getText().clear();
                selectTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Read again because this path can run after the service reply, and the fetch methods bind
        // this value.
        isSales = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);

        String userRole = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "");
        // Stored for the fetch methods, which need it to tell a channel manager apart at scope 1.
        role = userRole;
        // The first matching branch wins; a role that matches none leaves selectedRoleType as it
        // was, 0 by default.
        if (userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP))
                || userRole.equals(getString(R.string.KEY_ROLE_CEO))) {
            selectedRoleType = 0;
        } else if (userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH))
                || userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
            selectedRoleType = 1;
        } else if (userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH))) {
            selectedRoleType = 2;
        } else if (userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) {
            selectedRoleType = 3;
        } else if (userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
            selectedRoleType = 4;
        } else if (userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
            selectedRoleType = 5;
        }

        // Runs last, after role type and listener are set, because adding the first tab triggers
        // the first load.
        setTabItems();

    }

    /**
     * This method returns a json object required for making webservice calls
     *
     * @return
     */
    private String getJsonRequest() {
        // Sends only start_date and end_date; a missing preference is sent as an empty string.
        JSONObject jsonObject = new JSONObject();
        try {
            // The sales dashboard uses START_DATE and END_DATE, the other dashboard their _SERVICE
            // counterparts.
            if (isSales) {
                jsonObject.put(JsonTags.start_date.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                jsonObject.put(JsonTags.end_date.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));
            } else {
                jsonObject.put(JsonTags.start_date.name(), utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                jsonObject.put(JsonTags.end_date.name(), utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON text is returned as a string for serviceCalls.
        return jsonObject.toString();
    }

    /**
     * callback to serviceCalls method
     *
     * @param success
     * @param result
     * @param requestNo
     */
    @Override
    public void onServiceResponse(boolean success, String result, int requestNo) {
        // On failure, result is shown as the message text and no tabs are built.
        if (success) {
            if (requestNo == INTERMEDIATE_DETAILS_CALLBACK) {
                try {
                    // A non-empty body is parsed and saved on a background thread; its Status
                    // field is checked only inside saveData.
                    if (!TextUtils.isEmpty(result)) {
                        //Save the dashboard details to db
                        new insertionLoader().execute(result);
                    } else {
                        // An empty body is shown as an empty snackbar message and leaves the
                        // screen without tabs.
                        utils.showSnackBar(getActivity(), result, true);
                    }

                } catch (Exception e) {
                    // Catches exceptions thrown while starting the save, such as a failure to
                    // create the task.
                    utils.showSnackBar(getActivity(), e.getMessage(), true);
                    e.printStackTrace();
                }
            }
        } else {
            utils.showSnackBar(getActivity(), result, true);
        }
    }

    /**
     * Loader to handle database operations
     */
    public class insertionLoader extends AsyncTask<String, Void, Boolean> {
        /**
         * The dialog cannot be cancelled, so the user waits until saveData finishes.
         */
        ProgressDialog bar;

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs saveData off the main thread; params[0] is the raw reply body.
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
            // Tabs, and through them the first list load, appear only after a successful save.
            if (result) {
                setTabs();
            } else {
                // errorMsg holds the service Message when Status was false; after any other
                // exception it keeps its previous value, initially empty.
                utils.showSnackBar(getContext(), errorMsg, true);
            }
        }
    }

    /**
     * Loaders for DB retrievals
     */
    private class loadListData extends AsyncTask<Integer, Void, Boolean> {
        /**
         * Each load creates its own dialog, shown in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog bar;

        @Override
        protected Boolean doInBackground(Integer... params) {
            // params[0] is the level from selectTab and params[1] the scope. Level 1 ignores the
            // scope, and any other level leaves dataList as it was, so the previous list is shown
            // again.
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
            // Always reports success; empty query results simply give an empty list.
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar = new ProgressDialog(getContext());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.loaderMsg));
            bar.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Runs on the main thread after the fetch has replaced dataList, so sorting and
            // adapter creation see the finished list.
            setRecyclerViewAdapter();
            if (bar.isShowing()) {
                bar.dismiss();
            }
        }
    }

    /**
     * Written by saveData on the background thread and read in insertionLoader.onPostExecute on
     * the main thread.
     */
    String errorMsg = "";
    /**
     * Either empty or begins with " AND ", so it can follow any bound condition in a dealer query.
     */
    String dealershipFilter = "";

    /**
     * Returns true only when every dealer in Data was written and the transaction was marked
     * successful. Any exception rolls everything back and returns false.
     */
    private boolean saveData(String result) {
        SQLiteDatabase db = null;
        try {
            JSONArray jsonArray = null;
            JSONObject jsonObj = new JSONObject(result);
            boolean status = jsonObj.getBoolean(JsonTags.Status.name());
            // When Status is false, jsonArray stays null, so the loop below throws. The catch then
            // returns false, nothing is written, and errorMsg is left for onPostExecute.
            if (status) {
                jsonArray = jsonObj.getJSONArray(JsonTags.Data.name());
            } else {
                errorMsg = jsonObj.getString(JsonTags.Message.name());
            }

            CDMSAppDb dbHelper = new CDMSAppDb(getContext());
            db = dbHelper.returnDB();
            // One transaction for the whole reply, so the table never holds a mix of old and new
            // rows.
            db.beginTransaction();

            // Avoid duplicates data by insert or replace statement
            SQLiteStatement insertStatement = db.compileStatement("Insert or Replace into TblIntermediateDetails " +
                    "(DEALER_ID, HOT_ENQUIRIES, COLD_ENQUIRIES, WARM_ENQUIRIES, CLOSED_ENQUIRIES, TOTAL_ENQUIRIES, " +
                    "HOT_ENQUIRIES_TARGET, TRACTOR_DELIVERY_ACTUAL, IS_SALES_DASHBOARD) " +
                    "values( ?,?,?,?,?,?,?,?,?)");
            // Keyed on DEALER_ID alone and also sets IS_SALES_DASHBOARD, so a dealer's row always
            // holds the figures of whichever dashboard was saved last.
            SQLiteStatement updateStatement = db.compileStatement("UPDATE TblIntermediateDetails SET " +
                    "HOT_ENQUIRIES = ? ," +
                    "COLD_ENQUIRIES = ? ," +
                    "WARM_ENQUIRIES = ? ," +
                    "CLOSED_ENQUIRIES = ? ," +
                    "TOTAL_ENQUIRIES = ? ," +
                    "HOT_ENQUIRIES_TARGET = ? ," +
                    "TRACTOR_DELIVERY_ACTUAL = ? ," +
                    "IS_SALES_DASHBOARD = ? " +
                    "WHERE DEALER_ID = ? "
            );


            for (int count = 0; count < jsonArray.length(); count++) {
                JSONObject jsonObject = jsonArray.getJSONObject(count);

                String dealerId = jsonObject.getString(JsonTags.DealerID.name());
                // Runs on the same connection inside the open transaction, so it also sees rows
                // inserted earlier in this loop.
                if (isRecordAvail(db, dealerId, "TblIntermediateDetails", "DEALER_ID")) {
                    // Update record Query
                    int totalCount = jsonObject.getInt(JsonTags.EnquiryHot.name()) + jsonObject.getInt(JsonTags.EnquiryWarm.name()) + jsonObject.getInt(JsonTags.EnquiryCold.name());

                    // Bind positions follow the SET clause order: hot, cold, warm, closed, total,
                    // target, deliveries, flag, and finally the DEALER_ID in WHERE.
                    updateStatement.bindString(1, jsonObject.getString(JsonTags.EnquiryHot.name()));
                    updateStatement.bindString(2, jsonObject.getString(JsonTags.EnquiryCold.name()));
                    updateStatement.bindString(3, jsonObject.getString(JsonTags.EnquiryWarm.name()));
                    updateStatement.bindString(4, jsonObject.getString(JsonTags.EnquiryClosed.name()));
                    updateStatement.bindString(5, String.valueOf(totalCount));
                    updateStatement.bindString(6, jsonObject.getString(JsonTags.EnquiryTarget.name()));
                    updateStatement.bindString(7, jsonObject.getString(JsonTags.TractorDelieverd.name()));
                    updateStatement.bindLong(8, isSales ? 1 : 0);
                    updateStatement.bindString(9, dealerId);
                    updateStatement.execute();
                } else {
                    // Insert new record
                    insertStatement.bindString(1, dealerId);
                    // Same total as in the update branch, hot + warm + cold.
                    int totalCount = jsonObject.getInt(JsonTags.EnquiryHot.name()) + jsonObject.getInt(JsonTags.EnquiryWarm.name()) + jsonObject.getInt(JsonTags.EnquiryCold.name());
                    insertStatement.bindString(2, jsonObject.getString(JsonTags.EnquiryHot.name()));
                    insertStatement.bindString(3, jsonObject.getString(JsonTags.EnquiryCold.name()));
                    insertStatement.bindString(4, jsonObject.getString(JsonTags.EnquiryWarm.name()));
                    insertStatement.bindString(5, jsonObject.getString(JsonTags.EnquiryClosed.name()));
                    insertStatement.bindString(6, String.valueOf(totalCount));
                    insertStatement.bindString(7, jsonObject.getString(JsonTags.EnquiryTarget.name()));
                    insertStatement.bindString(8, jsonObject.getString(JsonTags.TractorDelieverd.name()));
                    // 1 for the sales dashboard, 0 otherwise, the same value the fetch methods
                    // bind when reading.
                    insertStatement.bindLong(9, isSales ? 1 : 0);

                    insertStatement.executeInsert();
                }
            }

            insertStatement.close();
            updateStatement.close();
            // Reached only after every dealer row is written; endTransaction below then commits
            // instead of rolling back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on success and on failure alike; without setTransactionSuccessful,
            // endTransaction discards the writes.
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return true;
    }


    /**
     * check already any record is available or not
     *
     * @param db
     * @param Id
     * @param tableName
     * @param columnName
     * @return
     */
    public boolean isRecordAvail(SQLiteDatabase db, String Id, String tableName, String columnName) {
        // Counts rows whose column equals Id. The table and column names are placed into the SQL
        // text, and only Id is bound.
        SQLiteStatement s;
        try {
            // When no database is passed, a new one is opened through CDMSAppDb.
            if (db == null) {
                CDMSAppDb dbHelper = new CDMSAppDb(getActivity());
                db = dbHelper.returnDB();
            }
            String sqlCheck = "SELECT COUNT(*) from " + tableName + " WHERE " + columnName + "= ?";
            s = db.compileStatement(sqlCheck);
            s.bindString(1, Id);
            long litCheck = s.simpleQueryForLong();
            // Any count above zero means a row exists; saveData then updates instead of inserting.
            if (litCheck > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A zero count and any exception both return false, so saveData falls back to the insert
        // branch.
        return false;
    }
}
