/*
 * Shows a list of subordinate employees or dealers under the logged-in user, each with summed
 * warranty job-card counts and targets drawn from the local TblIntermediateDetails table. On start
 * it asks a web service for per-dealer figures when the device is online and writes them into that
 * table in one transaction, then builds role tabs; offline it builds the tabs at once from the
 * rows already stored. Selecting a tab starts a background task that finds the employees of the
 * chosen role within the user's scope, collects each one's dealer IDs and sums those dealers' rows
 * into the shared dataList. The UI thread then sorts and binds that list. The search box filters
 * the bound adapter, and a row click opens a detail pager for that row's ID.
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
 * A simple {@link Fragment} subclass.
 */
public class JCUWIntermediateScreen extends BaseFragment implements TextWatcher, DrawableClickListener, WebServiceCallback {

    /**
     * Root view, inflated once in initUI and reused after that, so coming back to this fragment
     * does not rebuild the views or send the web request again.
     */
    private View view;
    /**
     * Shared helper for preferences, network checks, service calls and snackbars; set in initUI
     * and again in initViews before its first use.
     */
    private Utilities utils;
    private TabLayout tlJobCardBilling;
    private RecyclerView rvJobCardBilling;
    /**
     * Rows for the current tab. Each fetch method replaces this field on a background thread, and
     * onPostExecute reads it on the UI thread, so only one load should write it at a time.
     */
    private List<SalesItemModel> dataList;
    /**
     * Adapter bound to the current rows; search() does nothing while it is still null, which is
     * the case until the first tab load finishes.
     */
    private SalesItemAdapter adapter;
    private CustomEditText edtSearch;
    private TextView txtJobCardBillingCount;
    /**
     * Hierarchy code taken from USER_ROLE in setTabs, from 0 for VP or CEO up to 8 for channel
     * manager; it selects both the tab label array and how each tab position maps to a list and
     * access code.
     */
    private int selectedRoleType = 0;
    /**
     * True for the sales dashboard and false for the service one. It picks the date preference
     * keys sent to the server, the tab label arrays, the sales or service role at some tab
     * positions, and the IS_SALES_DASHBOARD value (1 or 0) used in every sum query and save.
     */
    private boolean isSales = true;
    /**
     * Role key of the tab last selected, set before each load starts and passed on to the detail
     * screen when a row is clicked.
     */
    private String selectedTabRole = "";
    private boolean isFirstTime = true;
    /**
     * Raw role string from preferences, read in setTabs. The fetch methods compare it with the
     * channel-manager key to choose ID_CM queries over ZH/RH queries when they get a ZH access
     * code.
     */
    private String role = "";
    /**
     * Request code given to serviceCalls and matched again in onServiceResponse to recognise the
     * reply to the intermediate-details request.
     */
    final int INTERMEDIATE_DETAILS_CALLBACK = 0;
    private FilterTypeModel selectedFilter;

    public JCUWIntermediateScreen() {
        // Required empty public constructor
    }

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Inflates and sets up only on the first call; later calls return the cached view with its
        // adapter and tabs as they were.
        if (view == null) {
            // Inflated with a null parent, so layout parameters from the container are not applied
            // to the root view.
            view = inflater.inflate(R.layout.fragment_job_card_billing, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {
        utils = Utilities.getInstance(getActivity());
        // Read before the request body is built, because getJsonRequest uses it to choose the
        // sales or service date range.
        isSales = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        selectedFilter = (FilterTypeModel) utils.getPreferenceObject(getContext(), Preferences.SELECTED_FILTER.name(), null);

        // Builds an extra clause added to every dealer selection in the fetch methods. If the
        // helper returns X, the field becomes " AND X"; if it returns an empty string, the field
        // stays empty and dealer queries are not narrowed further.
        dealershipFilter = (TextUtils.isEmpty(utils.getDealershipFilter(getActivity())) ? "" : " AND " + utils.getDealershipFilter(getActivity()));

        rvJobCardBilling = view.findViewById(R.id.rvJobCardBilling);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvJobCardBilling.setLayoutManager(layoutManager);

        rvJobCardBilling.setItemAnimator(new DefaultItemAnimator());

        rvJobCardBilling.addItemDecoration(new VerticalSpaceItemDecoration(20));

        rvJobCardBilling.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });

        txtJobCardBillingCount = (TextView) view.findViewById(R.id.txtJobCardBillingCount);
        edtSearch = (CustomEditText) view.findViewById(R.id.edtSearch);
        // The right-hand icon of the search box clears the text, as handled in
        // onEditTextDrawableClick.
        edtSearch.setDrawableClickListener(this);
        // Each change to the search text goes to onTextChanged, which filters the current adapter.
        edtSearch.addTextChangedListener(this);

        // Called last, so that the search box and list exist before any load can finish and bind
        // data.
        getDetails();
    }

    /**
     * With a working connection it posts the JSON request and waits for onServiceResponse, which
     * saves the data and then builds the tabs. Without a connection it builds the tabs at once, so
     * the lists show whatever rows an earlier save left in the table.
     */
    public void getDetails() {
        if (utils.isInternetWorking(getContext())) {
            // The callback code tells onServiceResponse which request replied; this fragment is
            // passed as the WebServiceCallback.
            utils.serviceCalls(getContext(), getResources().getString(R.string.INTERMEDIATE_URL),
                    1, getJsonRequest(),
                    true, INTERMEDIATE_DETAILS_CALLBACK, this, "");
        } else
            setTabs();

    }

    /**
     * Builds the request body as a JSON string holding a date range, the material code resource
     * and a fixed mode value of "1".
     */
    private String getJsonRequest() {
        JSONObject request = new JSONObject();
        try {
            // Sales and service dashboards keep separate stored date ranges; an unset preference
            // is sent as an empty string.
            if (isSales) {
                request.put(JsonTags.start_date.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                request.put(JsonTags.end_date.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));
            } else {
                request.put(JsonTags.start_date.name(), utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                request.put(JsonTags.end_date.name(), utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));
            }
            request.put(JsonTags.material_code.name(), getResources().getString(R.string.KEY_METERIAL_CODE_JOBCARD_UNDER_WARRANTY));
            request.put(JsonTags.mode.name(), "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request.toString();
    }

    /**
     * Runs only after a successful save or on the offline path; if the request or save fails, only
     * a snackbar is shown and no tabs are built. It wires the tab listener, works out the user's
     * hierarchy code, and then adds the tabs.
     */
    private void setTabs() {
        tlJobCardBilling = (TabLayout) view.findViewById(R.id.tlJobCardBilling);
        tlJobCardBilling.setTabTextColors(getResources().getColor(R.color.BLACK), getResources().getColor(R.color.THEME_GREEN));
        // The listener is attached before any tab is added. TabLayout selects the first tab added
        // to an empty layout and reports it to listeners, so this order starts the first list load
        // without any explicit selection.
        tlJobCardBilling.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // Clearing the search first goes through onTextChanged and resets the filter on
                // the old adapter before the new list replaces it.
                edtSearch.getText().clear();
                // Each user code has its own position table, because the tab labels begin at the
                // first role below the user. For example an AM user (code 3) sees TM at position 0
                // and dealers at position 1.
                switch (selectedRoleType) {
                    // VP or CEO: five tabs, from ZH at position 0 down to dealers at position 4,
                    // each loaded with the VP access code 0.
                    case 0:
                        switch (tab.getPosition()) {
                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_ZH);
                                fetchDBRecords(ZH_LIST, VP_TYPE_ZH);
                                break;
                            case 1:
                                // Middle positions differ by dashboard: sales shows SH, AM and TM,
                                // and service shows ZSM, SCCM and CCM at the same positions.
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SH);
                                    fetchDBRecords(SH_LIST, VP_TYPE_SH);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_ZSM);
                                    fetchDBRecords(ZSM_LIST, VP_TYPE_ZSM);
                                }
                                break;
                            case 2:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_AM);
                                    fetchDBRecords(AM_LIST, VP_TYPE_AM);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SCCM);
                                    fetchDBRecords(SCCM_LIST, VP_TYPE_SCCM);
                                }
                                break;
                            case 3:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                    fetchDBRecords(TM_LIST, VP_TYPE_TM);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_CCM);
                                    fetchDBRecords(CCM_LIST, VP_TYPE_CCM);
                                }
                                break;
                            case 4:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(DEALER_LIST, VP_TYPE_DEALER);
                                break;
                        }
                        break;
                    // ZH or RH: one level lower than the VP table, so position 0 is SH or ZSM and
                    // position 3 is dealers, all with ZH access code 1.
                    case 1:
                        switch (tab.getPosition()) {
                            case 0:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SH);
                                    fetchDBRecords(SH_LIST, ZH_TYPE_SH);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_ZSM);
                                    fetchDBRecords(ZSM_LIST, ZH_TYPE_ZSM);
                                }
                                break;
                            case 1:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_AM);
                                    fetchDBRecords(AM_LIST, ZH_TYPE_AM);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SCCM);
                                    fetchDBRecords(SCCM_LIST, ZH_TYPE_SCCM);
                                }
                                break;
                            case 2:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                    fetchDBRecords(TM_LIST, ZH_TYPE_TM);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_CCM);
                                    fetchDBRecords(CCM_LIST, ZH_TYPE_CCM);
                                }
                                break;
                            case 3:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(DEALER_LIST, ZH_TYPE_DEALER);
                                break;
                        }
                        break;
                    // SH: position 0 is AM or SCCM, 1 is TM or CCM and 2 is dealers, using the SH
                    // access codes.
                    case 2:
                        switch (tab.getPosition()) {
                            case 0:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_AM);
                                    fetchDBRecords(AM_LIST, SH_TYPE_AM);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SCCM);
                                    fetchDBRecords(SCCM_LIST, SH_TYPE_SCCM);
                                }
                                break;
                            case 1:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                    fetchDBRecords(TM_LIST, SH_TYPE_TM);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_CCM);
                                    fetchDBRecords(CCM_LIST, SH_TYPE_CCM);
                                }
                                break;
                            case 2:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(DEALER_LIST, SH_TYPE_DEALER);
                                break;
                        }
                        break;
                    // AM: no sales/service split here; TM at position 0 and dealers at position 1.
                    case 3:
                        switch (tab.getPosition()) {
                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                fetchDBRecords(TM_LIST, AM_TYPE_TM);
                                break;
                            case 1:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(DEALER_LIST, AM_TYPE_DEALER);
                                break;
                        }
                        break;
                    // TM: only the dealer tab exists, with access code 4 so the dealer query
                    // matches TM_ID.
                    case 4:
                        switch (tab.getPosition()) {
                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(DEALER_LIST, TM_TYPE_DEALER);
                                break;
                        }
                        break;
                    // ZSM: SCCM, CCM and dealers. The SCCM and CCM codes are 3 while the dealer
                    // code is 5, because each fetch method numbers its own access cases.
                    case 5:
                        switch (tab.getPosition()) {
                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_SCCM);
                                fetchDBRecords(SCCM_LIST, ZSM_TYPE_SCCM);
                                break;
                            case 1:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_CCM);
                                fetchDBRecords(CCM_LIST, ZSM_TYPE_CCM);
                                break;
                            case 2:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(DEALER_LIST, ZSM_TYPE_DEALER);
                                break;
                        }
                        break;
                    // SCCM: CCM at position 0 with code 4 and dealers at position 1 with code 6.
                    case 6:
                        switch (tab.getPosition()) {
                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_CCM);
                                fetchDBRecords(CCM_LIST, SCCM_TYPE_CCM);
                                break;
                            case 1:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(DEALER_LIST, SCCM_TYPE_DEALER);
                                break;
                        }
                        break;
                    // CCM: only the dealer tab, with code 7 so the dealer query matches CCM_ID.
                    case 7:
                        switch (tab.getPosition()) {
                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(DEALER_LIST, CCM_TYPE_DEALER);
                                break;
                        }
                        break;
                    case 8:
                        // Channel manager gets the same tabs as ZH; the fetch methods pick the ID_CM queries by role
                        switch (tab.getPosition()) {
                            case 0:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SH);
                                    fetchDBRecords(SH_LIST, ZH_TYPE_SH);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_ZSM);
                                    fetchDBRecords(ZSM_LIST, ZH_TYPE_ZSM);
                                }
                                break;
                            case 1:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_AM);
                                    fetchDBRecords(AM_LIST, ZH_TYPE_AM);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SCCM);
                                    fetchDBRecords(SCCM_LIST, ZH_TYPE_SCCM);
                                }
                                break;
                            case 2:
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                    fetchDBRecords(TM_LIST, ZH_TYPE_TM);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_CCM);
                                    fetchDBRecords(CCM_LIST, ZH_TYPE_CCM);
                                }
                                break;
                            case 3:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(DEALER_LIST, ZH_TYPE_DEALER);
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
        // Reads the dashboard preference again just before the tab labels are chosen; both the
        // labels and the position mapping above use this value.
        isSales = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);

        // Kept in a field because the fetch methods check it again on the background thread to
        // tell a channel manager from a ZH or RH.
        role = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "");
        // Matching ignores case. A role that matches none of these keys leaves selectedRoleType at
        // its starting value 0, so such a user gets the VP tab layout and VP_ID queries.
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

        // Must come after selectedRoleType is set: adding the first tab fires onTabSelected at
        // once, and that handler reads the code to choose the list to load.
        setTabItems();
    }

    /**
     * Picks the label array for the user's code and adds one tab per label. Labels are display
     * text only; the load for each position comes from the handler in setTabs, so each array's
     * order must match that handler's position table.
     */
    private void setTabItems() {
        // Starts empty, so a code with no case here adds no tabs and nothing is ever loaded.
        String[] arrTabRoles = new String[0];
        switch (selectedRoleType) {
            case 0:// VP Dashboard
                if (isSales) {
                    arrTabRoles = getResources().getStringArray(R.array.arrRolesUnderVPSales);
                } else {
                    arrTabRoles = getResources().getStringArray(R.array.arrRolesUnderVPServices);
                }
                break;
            case 1:// ZH Dashboard
                if (isSales) {
                    arrTabRoles = getResources().getStringArray(R.array.arrRolesUnderZHSales);
                } else {
                    arrTabRoles = getResources().getStringArray(R.array.arrRolesUnderZHServices);
                }
                break;
            case 2:// SH Dashboard
                if (isSales) {
                    arrTabRoles = getResources().getStringArray(R.array.arrRolesUnderSHSales);
                } else {
                    arrTabRoles = getResources().getStringArray(R.array.arrRolesUnderSHServices);
                }
                break;
            case 3:// AM Dashboard
                arrTabRoles = getResources().getStringArray(R.array.arrRolesUnderAM);
                break;
            case 4:// TM Dashboard
                arrTabRoles = getResources().getStringArray(R.array.arrRolesUnderTM);
                break;
            case 5:// ZSM Dashboard
                arrTabRoles = getResources().getStringArray(R.array.arrRolesUnderZSM);
                break;
            case 6:// SCCM Dashboard
                arrTabRoles = getResources().getStringArray(R.array.arrRolesUnderSCM);
                break;
            case 7:// CCM Dashboard
                arrTabRoles = getResources().getStringArray(R.array.arrRolesUnderCCM);
                break;
            case 8:// Channel Manager Dashboard
                // Channel manager uses the ZH arrays, matching case 8 of the handler, which reuses
                // the ZH position table.
                arrTabRoles = getResources().getStringArray(isSales ? R.array.arrRolesUnderZHSales : R.array.arrRolesUnderZHServices);
                break;
            case 9:
                arrTabRoles = getResources().getStringArray(R.array.arrRolesUnderZHServices);
                break;
            case 10:
                if (isSales) {
                    arrTabRoles = getResources().getStringArray(R.array.arrRolesUnderZHSales);
                } else {
                    arrTabRoles = getResources().getStringArray(R.array.arrRolesUnderZHServices);
                }
                break;
        }

        // Adding the first tab selects it and starts its load; later tabs are added unselected.
        for (String role : arrTabRoles) {
            tlJobCardBilling.addTab(tlJobCardBilling.newTab().setText(role));
        }
    }

    /**
     * Runs on the UI thread after a load. It sorts rows by actual value, largest first, updates
     * the record count, and binds a new adapter.
     */
    private void setRecyclerViewAdapter() {
        Collections.sort(dataList, new Comparator<SalesItemModel>() {
            @Override
            public int compare(SalesItemModel o1, SalesItemModel o2) {
                // Actual values are parsed as long numbers for comparison, so "40", "12", "7"
                // order as 40, 12, 7 and not as text ("7", "40", "12" descending as strings).
                return Long.valueOf(o2.getActual()).compareTo(Long.valueOf(o1.getActual()));
            }
        });
        // Count reflects the full list; after filtering, updateCount can set the same text with a
        // different size.
        txtJobCardBillingCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));
        // A new adapter for each load means any active filter is dropped; the tab handler has
        // already cleared the search text to match.
        adapter = new SalesItemAdapter(dataList, 0);
        rvJobCardBilling.setAdapter(adapter);
    }

    /**
     * Builds one row per ZH or RH under the logged-in VP. Unlike the other fetch methods it takes
     * no access code and always matches on VP_ID.
     */
    private void fetchZHListFromDB() {
        String vpId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        // Employees are sorted by name without case; this order is later replaced by the sort on
        // actual value.
        Cursor empCursor = getContext().getContentResolver()
                .query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And Role IN (?, ?)", new String[]{vpId
                        , getString(R.string.KEY_ROLE_ZH), getString(R.string.KEY_ROLE_RH)}, "Name COLLATE NOCASE");
        dataList = new ArrayList<>();

        // A null or empty cursor leaves dataList as a new empty list, and the screen shows zero
        // records.
        if (empCursor != null && empCursor.getCount() > 0) {
            // Steps by count with moveToNext from the start position before the first row, so row
            // i is read on pass i.
            for (int i = 0; i < empCursor.getCount(); i++) {
                empCursor.moveToNext();
                String userId = empCursor.getString(empCursor.getColumnIndex("EmployeeID"));
                String userName = empCursor.getString(empCursor.getColumnIndex("Name"));

                SalesItemModel model = new SalesItemModel();
                model.setId(userId);
                // Employee rows get an empty location; only dealer rows carry one.
                model.setLocation("");
                model.setName(userName);

                // A dealer belongs to this ZH if either the ZH_ID or the RH_ID column holds the
                // employee's ID, so both placeholders take the same value.
                String selection = "VP_ID = ? And (ZH_ID = ? OR RH_ID = ?) " + dealershipFilter;
                Cursor dealerCursor = getContext().getContentResolver()
                        .query(TblDealers.BASE_CONTENT_URI, null, selection, new String[]{vpId, userId, userId}, null);
                String dealerID = "";
                // Joins the dealer IDs into a SQL list. sqlEscapeString wraps each value in single
                // quotes, so dealer IDs A and B give 'A','B'; the first entry gets no leading
                // comma.
                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int j = 0; j < dealerCursor.getCount(); j++) {
                        dealerCursor.moveToNext();
                        if (j == 0)
                            dealerID = dealerID + DatabaseUtils.sqlEscapeString(dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")));
                        else
                            dealerID = dealerID + "," + DatabaseUtils.sqlEscapeString(dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")));
                    }
                }
                if (dealerCursor != null && !dealerCursor.isClosed())
                    dealerCursor.close();

                // The quoted ID list goes into the SQL text because the IN list length varies;
                // only the dashboard flag is bound as a parameter.
                selection = "DEALER_ID IN ( " + dealerID + " ) And IS_SALES_DASHBOARD = ? ";
                // An aggregate query with no GROUP BY returns a single row, so the first column
                // holds the summed count and the second the summed target over all this employee's
                // dealers for the current dashboard.
                Cursor sumCursor = getContext().getContentResolver()
                        .query(TblIntermediateDetails.BASE_CONTENT_URI
                                , new String[]{"SUM(JOBCARD_UNDER_WARRANTY_COUNT)", "SUM(JOBCARD_UNDER_WARRANTY_TARGET)"}
                                , selection, new String[]{isSales ? "1" : "0"}
                                , null);
                if (sumCursor != null && sumCursor.moveToFirst()) {
                    // Stored as strings, which the sort in setRecyclerViewAdapter parses back to
                    // long.
                    model.setActual(String.valueOf(sumCursor.getLong(0)));
                    model.setTarget(String.valueOf(sumCursor.getLong(1)));
                    sumCursor.close();
                }
                // Each employee is added even if no dealer matched, so everyone in scope appears
                // in the list.
                dataList.add(model);
            }
            empCursor.close();
        }
    }

    /**
     * Builds one row per ZSM. Access code 0 scopes by the VP's ID; code 1 scopes by the channel
     * manager's ID_CM or by ZH_ID or RH_ID, depending on the stored role.
     */
    private void fetchZSMListFromDB(int accessType) {
        // The logged-in user's employee ID scopes every query in this method; the employee ID from
        // each row is used only for the dealer query.
        String userId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor empCursor = null;
        // Any other access code leaves the cursor null, and the method then produces an empty
        // list.
        switch (accessType) {
            case VP_TYPE_ZSM://VP Access ZSM
                empCursor = getContext().getContentResolver()
                        .query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And Role = ?"
                                , new String[]{userId, getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
                break;
            case ZH_TYPE_ZSM://ZH Access ZSM
                // Channel managers reach this method through the ZH code (see tab case 8), so the
                // role string, not the code, decides the column.
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    empCursor = getContext().getContentResolver()
                            .query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ?  And Role = ?"
                                    , new String[]{userId, getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
                } else {
                    empCursor = getContext().getContentResolver()
                            .query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?"
                                    , new String[]{userId, userId, getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
                }
                break;
        }

        dataList = new ArrayList<>();
        if (empCursor != null && empCursor.getCount() > 0) {
            for (int i = 0; i < empCursor.getCount(); i++) {
                empCursor.moveToNext();
                String empId = empCursor.getString(empCursor.getColumnIndex("EmployeeID"));
                String empName = empCursor.getString(empCursor.getColumnIndex("Name"));

                SalesItemModel model = new SalesItemModel();
                model.setId(empId);
                model.setLocation("");
                model.setName(empName);

                Cursor dealerCursor = null;

                // This switch must follow the first one case by case: the dealer scope uses the
                // same column as the employee scope, narrowed by ZSM_ID to the current employee.
                switch (accessType) {
                    case VP_TYPE_ZSM://VP Access ZSM
                        dealerCursor = getContext().getContentResolver()
                                .query(TblDealers.BASE_CONTENT_URI, null, "VP_ID = ? And ZSM_ID = ? " + dealershipFilter
                                        , new String[]{userId, empId}, null);
                        break;
                    case ZH_TYPE_ZSM://ZH Access ZSM
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            dealerCursor = getContext().getContentResolver()
                                    .query(TblDealers.BASE_CONTENT_URI, null, "ID_CM = ? And ZSM_ID = ? " + dealershipFilter
                                            , new String[]{userId, empId}, null);
                        } else {
                            dealerCursor = getContext().getContentResolver()
                                    .query(TblDealers.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And ZSM_ID = ? " + dealershipFilter
                                            , new String[]{userId, userId, empId}, null);
                        }
                        break;
                }
                // Same quoted, comma-joined list as in fetchZHListFromDB; it stays empty when the
                // employee has no dealers.
                String dealerID = "";
                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int j = 0; j < dealerCursor.getCount(); j++) {
                        dealerCursor.moveToNext();
                        if (j == 0)
                            dealerID = dealerID + DatabaseUtils.sqlEscapeString(dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")));
                        else
                            dealerID = dealerID + "," + DatabaseUtils.sqlEscapeString(dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")));
                    }
                }
                if (dealerCursor != null && !dealerCursor.isClosed())
                    dealerCursor.close();

                // Sums only the dealers collected for this ZSM, for the current dashboard flag.
                String selection = "DEALER_ID IN ( " + dealerID + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor sumCursor = getContext().getContentResolver()
                        .query(TblIntermediateDetails.BASE_CONTENT_URI
                                , new String[]{"SUM(JOBCARD_UNDER_WARRANTY_COUNT)", "SUM(JOBCARD_UNDER_WARRANTY_TARGET)"}
                                , selection, new String[]{isSales ? "1" : "0"}
                                , null);
                if (sumCursor != null && sumCursor.moveToFirst()) {
                    model.setActual(String.valueOf(sumCursor.getLong(0)));
                    model.setTarget(String.valueOf(sumCursor.getLong(1)));
                    sumCursor.close();
                }
                dataList.add(model);
            }
            empCursor.close();
        }
    }

    /**
     * Builds one row per SH with the same two-step scope as fetchZSMListFromDB: code 0 for VP,
     * code 1 for ZH, RH or channel manager.
     */
    private void fetchSHListFromDB(int accessType) {
        String userId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor empCursor = null;
        // Only codes 0 and 1 are handled; any other code produces an empty list.
        switch (accessType) {
            case VP_TYPE_SH://VP Access SH
                empCursor = getContext().getContentResolver()
                        .query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And Role = ?"
                                , new String[]{userId, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                break;
            case ZH_TYPE_SH://ZH Access SH
                // Channel managers match on ID_CM; ZH and RH users match on either ZH_ID or RH_ID,
                // with the user ID bound twice.
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    empCursor = getContext().getContentResolver()
                            .query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ?  And Role = ?"
                                    , new String[]{userId, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                } else {
                    empCursor = getContext().getContentResolver()
                            .query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?"
                                    , new String[]{userId, userId, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                }
                break;
        }

        dataList = new ArrayList<>();
        if (empCursor != null && empCursor.getCount() > 0) {
            for (int i = 0; i < empCursor.getCount(); i++) {
                empCursor.moveToNext();
                String empId = empCursor.getString(empCursor.getColumnIndex("EmployeeID"));
                String empName = empCursor.getString(empCursor.getColumnIndex("Name"));

                SalesItemModel model = new SalesItemModel();
                model.setId(empId);
                model.setLocation("");
                model.setName(empName);

                Cursor dealerCursor = null;

                // Dealer scope repeats the employee scope and adds SH_ID equal to the current SH.
                switch (accessType) {
                    case VP_TYPE_SH://VP Access SH
                        dealerCursor = getContext().getContentResolver()
                                .query(TblDealers.BASE_CONTENT_URI, null, "VP_ID = ? And SH_ID = ? " + dealershipFilter
                                        , new String[]{userId, empId}, null);
                        break;
                    case ZH_TYPE_SH://ZH Access SH
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            dealerCursor = getContext().getContentResolver()
                                    .query(TblDealers.BASE_CONTENT_URI, null, "ID_CM = ? And SH_ID = ? " + dealershipFilter
                                            , new String[]{userId, empId}, null);
                        } else {
                            dealerCursor = getContext().getContentResolver()
                                    .query(TblDealers.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And SH_ID = ? " + dealershipFilter
                                            , new String[]{userId, userId, empId}, null);
                        }
                        break;
                }

                // Builds the quoted ID list for the IN clause, one entry per matched dealer.
                String dealerID = "";
                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int j = 0; j < dealerCursor.getCount(); j++) {
                        dealerCursor.moveToNext();
                        if (j == 0)
                            dealerID = dealerID + DatabaseUtils.sqlEscapeString(dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")));
                        else
                            dealerID = dealerID + "," + DatabaseUtils.sqlEscapeString(dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")));
                    }
                }
                if (dealerCursor != null && !dealerCursor.isClosed())
                    dealerCursor.close();

                // The flag binds as "1" on the sales dashboard and "0" on the service one,
                // matching what saveData writes.
                String selection = "DEALER_ID IN ( " + dealerID + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor sumCursor = getContext().getContentResolver()
                        .query(TblIntermediateDetails.BASE_CONTENT_URI
                                , new String[]{"SUM(JOBCARD_UNDER_WARRANTY_COUNT)", "SUM(JOBCARD_UNDER_WARRANTY_TARGET)"}
                                , selection, new String[]{isSales ? "1" : "0"}
                                , null);
                // Count and target are read by column index 0 and 1, in the order given in the
                // projection.
                if (sumCursor != null && sumCursor.moveToFirst()) {
                    model.setActual(String.valueOf(sumCursor.getLong(0)));
                    model.setTarget(String.valueOf(sumCursor.getLong(1)));
                    sumCursor.close();
                }
                dataList.add(model);
            }
            empCursor.close();
        }
    }

    /**
     * Builds one row per SCCM for four scopes: VP (0), ZH, RH or channel manager (1), SH (2) and
     * ZSM (3).
     */
    private void fetchSCCMListFromDB(int accessType) {
        String userId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor empCursor = null;
        // Codes 2 and 3 match the user's ID directly on SH_ID or ZSM_ID of the employee row.
        switch (accessType) {
            case VP_TYPE_SCCM://VP Access SCCM
                empCursor = getContext().getContentResolver()
                        .query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And Role = ?"
                                , new String[]{userId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                break;
            case ZH_TYPE_SCCM://ZH Access SCCM
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    empCursor = getContext().getContentResolver()
                            .query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ?  And Role = ?"
                                    , new String[]{userId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                } else {
                    empCursor = getContext().getContentResolver()
                            .query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?"
                                    , new String[]{userId, userId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                }
                break;
            case SH_TYPE_SCCM://SH Access SCCM
                empCursor = getContext().getContentResolver()
                        .query(TblEmployees.BASE_CONTENT_URI, null, "SH_ID = ? And Role = ?"
                                , new String[]{userId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                break;
            case ZSM_TYPE_SCCM://ZSM Access SCCM
                empCursor = getContext().getContentResolver()
                        .query(TblEmployees.BASE_CONTENT_URI, null, "ZSM_ID = ? And Role = ?"
                                , new String[]{userId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                break;
        }

        dataList = new ArrayList<>();
        if (empCursor != null && empCursor.getCount() > 0) {
            for (int i = 0; i < empCursor.getCount(); i++) {
                empCursor.moveToNext();
                String empId = empCursor.getString(empCursor.getColumnIndex("EmployeeID"));
                String empName = empCursor.getString(empCursor.getColumnIndex("Name"));

                SalesItemModel model = new SalesItemModel();
                model.setId(empId);
                model.setLocation("");
                model.setName(empName);

                Cursor dealerCursor = null;

                // Dealer queries here pass a name sort order, which does not change the sums built
                // from them.
                switch (accessType) {
                    case VP_TYPE_SCCM://VP Access SCCM
                        dealerCursor = getContext().getContentResolver()
                                .query(TblDealers.BASE_CONTENT_URI, null, "VP_ID = ? And SCCM_ID = ?" + dealershipFilter
                                        , new String[]{userId, empId}, null);
                        break;
                    case ZH_TYPE_SCCM://ZH Access SCCM
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            dealerCursor = getContext().getContentResolver()
                                    .query(TblDealers.BASE_CONTENT_URI, null, "ID_CM = ?  And SCCM_ID = ?" + dealershipFilter
                                            , new String[]{userId, empId}, "Name COLLATE NOCASE");
                        } else {
                            dealerCursor = getContext().getContentResolver()
                                    .query(TblDealers.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And SCCM_ID = ?" + dealershipFilter
                                            , new String[]{userId, userId, empId}, "Name COLLATE NOCASE");
                        }
                        break;
                    case SH_TYPE_SCCM://SH Access SCCM
                        dealerCursor = getContext().getContentResolver()
                                .query(TblDealers.BASE_CONTENT_URI, null, "SH_ID = ? And SCCM_ID = ?" + dealershipFilter
                                        , new String[]{userId, empId}, "Name COLLATE NOCASE");
                        break;
                    case ZSM_TYPE_SCCM://ZSM Access SCCM
                        dealerCursor = getContext().getContentResolver()
                                .query(TblDealers.BASE_CONTENT_URI, null, "ZSM_ID = ? And SCCM_ID = ?" + dealershipFilter
                                        , new String[]{userId, empId}, "Name COLLATE NOCASE");
                        break;
                }
                // Quoted, comma-joined dealer IDs for this SCCM; empty when none match.
                String dealerID = "";
                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int j = 0; j < dealerCursor.getCount(); j++) {
                        dealerCursor.moveToNext();
                        if (j == 0)
                            dealerID = dealerID + DatabaseUtils.sqlEscapeString(dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")));
                        else
                            dealerID = dealerID + "," + DatabaseUtils.sqlEscapeString(dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")));
                    }
                }

                if (dealerCursor != null && !dealerCursor.isClosed())
                    dealerCursor.close();

                // The summed count and target cover only this SCCM's dealers for the current
                // dashboard.
                String selection = "DEALER_ID IN ( " + dealerID + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor sumCursor = getContext().getContentResolver()
                        .query(TblIntermediateDetails.BASE_CONTENT_URI
                                , new String[]{"SUM(JOBCARD_UNDER_WARRANTY_COUNT)", "SUM(JOBCARD_UNDER_WARRANTY_TARGET)"}
                                , selection, new String[]{isSales ? "1" : "0"}
                                , null);
                if (sumCursor != null && sumCursor.moveToFirst()) {
                    model.setActual(String.valueOf(sumCursor.getLong(0)));
                    model.setTarget(String.valueOf(sumCursor.getLong(1)));
                    sumCursor.close();
                }
                dataList.add(model);
            }
            empCursor.close();
        }
    }

    /**
     * Builds one row per AM for three scopes: VP (0), ZH, RH or channel manager (1) and SH (2).
     */
    private void fetchAMListFromDB(int accessType) {
        String userId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor empCursor = null;
        // An access code of 3 or more matches no case here, leaving the cursor null and the list
        // empty.
        switch (accessType) {
            case VP_TYPE_AM://VP Access AM
                empCursor = getContext().getContentResolver()
                        .query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And Role = ?"
                                , new String[]{userId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                break;
            case ZH_TYPE_AM://ZH Access AM
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    empCursor = getContext().getContentResolver()
                            .query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ? And Role = ?"
                                    , new String[]{userId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                } else {
                    empCursor = getContext().getContentResolver()
                            .query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?"
                                    , new String[]{userId, userId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                }
                break;
            case SH_TYPE_AM://SH Access AM
                empCursor = getContext().getContentResolver()
                        .query(TblEmployees.BASE_CONTENT_URI, null, "SH_ID = ? And Role = ?"
                                , new String[]{userId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                break;
        }

        dataList = new ArrayList<>();
        if (empCursor != null && empCursor.getCount() > 0) {
            for (int i = 0; i < empCursor.getCount(); i++) {
                empCursor.moveToNext();
                String empId = empCursor.getString(empCursor.getColumnIndex("EmployeeID"));
                String empName = empCursor.getString(empCursor.getColumnIndex("Name"));

                SalesItemModel model = new SalesItemModel();
                model.setId(empId);
                model.setLocation("");
                model.setName(empName);

                Cursor dealerCursor = null;

                // Each dealer scope repeats the employee scope and adds AM_ID equal to the current
                // AM.
                switch (accessType) {
                    case VP_TYPE_AM://VP Access AM
                        dealerCursor = getContext().getContentResolver()
                                .query(TblDealers.BASE_CONTENT_URI, null, "VP_ID = ? And AM_ID = ?" + dealershipFilter
                                        , new String[]{userId, empId}, "Name COLLATE NOCASE");
                        break;
                    case ZH_TYPE_AM://ZH Access AM
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            dealerCursor = getContext().getContentResolver()
                                    .query(TblDealers.BASE_CONTENT_URI, null, "ID_CM = ? And AM_ID = ?" + dealershipFilter
                                            , new String[]{userId, empId}, "Name COLLATE NOCASE");
                        } else {
                            dealerCursor = getContext().getContentResolver()
                                    .query(TblDealers.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And AM_ID = ?" + dealershipFilter
                                            , new String[]{userId, userId, empId}, "Name COLLATE NOCASE");
                        }
                        break;
                    case SH_TYPE_AM://SH Access AM
                        dealerCursor = getContext().getContentResolver()
                                .query(TblDealers.BASE_CONTENT_URI, null, "SH_ID = ? And AM_ID = ?" + dealershipFilter
                                        , new String[]{userId, empId}, "Name COLLATE NOCASE");
                        break;
                }

                // Same quoted ID list building as in the other fetch methods.
                String dealerID = "";
                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int j = 0; j < dealerCursor.getCount(); j++) {
                        dealerCursor.moveToNext();
                        if (j == 0)
                            dealerID = dealerID + DatabaseUtils.sqlEscapeString(dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")));
                        else
                            dealerID = dealerID + "," + DatabaseUtils.sqlEscapeString(dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")));
                    }
                }

                if (dealerCursor != null && !dealerCursor.isClosed())
                    dealerCursor.close();

                // Sums this AM's dealers for the current dashboard; the row gets the totals as
                // strings.
                String selection = "DEALER_ID IN ( " + dealerID + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor sumCursor = getContext().getContentResolver()
                        .query(TblIntermediateDetails.BASE_CONTENT_URI
                                , new String[]{"SUM(JOBCARD_UNDER_WARRANTY_COUNT)", "SUM(JOBCARD_UNDER_WARRANTY_TARGET)"}
                                , selection, new String[]{isSales ? "1" : "0"}
                                , null);
                if (sumCursor != null && sumCursor.moveToFirst()) {
                    model.setActual(String.valueOf(sumCursor.getLong(0)));
                    model.setTarget(String.valueOf(sumCursor.getLong(1)));
                    sumCursor.close();
                }
                dataList.add(model);
            }
            empCursor.close();
        }
    }

    /**
     * Builds one row per CCM for five scopes: VP (0), ZH, RH or channel manager (1), SH (2), ZSM
     * (3) and SCCM (4), the widest range of any employee list.
     */
    private void fetchCCMListFromDB(int accessType) {
        String userId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor empCursor = null;
        switch (accessType) {
            case VP_TYPE_CCM://VP Access CCM
                empCursor = getContext().getContentResolver()
                        .query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And Role = ?"
                                , new String[]{userId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
            case ZH_TYPE_CCM://ZH Access CCM
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    empCursor = getContext().getContentResolver()
                            .query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ?  And Role = ?"
                                    , new String[]{userId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                } else {
                    empCursor = getContext().getContentResolver()
                            .query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?"
                                    , new String[]{userId, userId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                }
                break;
            case SH_TYPE_CCM://SH Access CCM
                empCursor = getContext().getContentResolver()
                        .query(TblEmployees.BASE_CONTENT_URI, null, "SH_ID = ? And Role = ?"
                                , new String[]{userId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
            case ZSM_TYPE_CCM://ZSM Access CCM
                empCursor = getContext().getContentResolver()
                        .query(TblEmployees.BASE_CONTENT_URI, null, "ZSM_ID = ? And Role = ?"
                                , new String[]{userId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
            // Code 4 serves an SCCM user, matching the SCCM_ID column of the employee rows.
            case SCCM_TYPE_CCM://SCCM Access CCM
                empCursor = getContext().getContentResolver()
                        .query(TblEmployees.BASE_CONTENT_URI, null, "SCCM_ID = ? And Role = ?"
                                , new String[]{userId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
        }

        dataList = new ArrayList<>();
        if (empCursor != null && empCursor.getCount() > 0) {
            for (int i = 0; i < empCursor.getCount(); i++) {
                empCursor.moveToNext();
                String empId = empCursor.getString(empCursor.getColumnIndex("EmployeeID"));
                String empName = empCursor.getString(empCursor.getColumnIndex("Name"));

                SalesItemModel model = new SalesItemModel();
                model.setId(empId);
                model.setLocation("");
                model.setName(empName);

                Cursor dealerCursor = null;

                // Dealer scope repeats the employee scope and adds CCM_ID equal to the current
                // CCM.
                switch (accessType) {
                    case VP_TYPE_CCM://VP Access CCM
                        dealerCursor = getContext().getContentResolver()
                                .query(TblDealers.BASE_CONTENT_URI, null, "VP_ID = ? And CCM_ID = ?" + dealershipFilter
                                        , new String[]{userId, empId}, "Name COLLATE NOCASE");
                        break;
                    case ZH_TYPE_CCM://ZH Access CCM
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            dealerCursor = getContext().getContentResolver()
                                    .query(TblDealers.BASE_CONTENT_URI, null, "ID_CM = ?  And CCM_ID = ?" + dealershipFilter
                                            , new String[]{userId, empId}, "Name COLLATE NOCASE");
                        } else {
                            dealerCursor = getContext().getContentResolver()
                                    .query(TblDealers.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And CCM_ID = ?" + dealershipFilter
                                            , new String[]{userId, userId, empId}, "Name COLLATE NOCASE");
                        }
                        break;
                    case SH_TYPE_CCM://SH Access CCM
                        dealerCursor = getContext().getContentResolver()
                                .query(TblDealers.BASE_CONTENT_URI, null, "SH_ID = ? And CCM_ID = ?" + dealershipFilter
                                        , new String[]{userId, empId}, "Name COLLATE NOCASE");
                        break;
                    case ZSM_TYPE_CCM://ZSM Access CCM
                        dealerCursor = getContext().getContentResolver()
                                .query(TblDealers.BASE_CONTENT_URI, null, "ZSM_ID = ? And CCM_ID = ?" + dealershipFilter
                                        , new String[]{userId, empId}, "Name COLLATE NOCASE");
                        break;
                    case SCCM_TYPE_CCM://SCCM Access CCM
                        dealerCursor = getContext().getContentResolver()
                                .query(TblDealers.BASE_CONTENT_URI, null, "SCCM_ID = ? And CCM_ID = ?" + dealershipFilter
                                        , new String[]{userId, empId}, "Name COLLATE NOCASE");
                        break;
                }

                // Builds the quoted ID list for this CCM's dealers.
                String dealerID = "";
                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int j = 0; j < dealerCursor.getCount(); j++) {
                        dealerCursor.moveToNext();
                        if (j == 0)
                            dealerID = dealerID + DatabaseUtils.sqlEscapeString(dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")));
                        else
                            dealerID = dealerID + "," + DatabaseUtils.sqlEscapeString(dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")));
                    }
                }

                if (dealerCursor != null && !dealerCursor.isClosed())
                    dealerCursor.close();

                // The totals cover only the dealers collected above, for the current dashboard
                // flag.
                String selection = "DEALER_ID IN ( " + dealerID + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor sumCursor = getContext().getContentResolver()
                        .query(TblIntermediateDetails.BASE_CONTENT_URI
                                , new String[]{"SUM(JOBCARD_UNDER_WARRANTY_COUNT)", "SUM(JOBCARD_UNDER_WARRANTY_TARGET)"}
                                , selection, new String[]{isSales ? "1" : "0"}
                                , null);
                if (sumCursor != null && sumCursor.moveToFirst()) {
                    model.setActual(String.valueOf(sumCursor.getLong(0)));
                    model.setTarget(String.valueOf(sumCursor.getLong(1)));
                    sumCursor.close();
                }
                dataList.add(model);
            }
            empCursor.close();
        }
    }

    /**
     * Builds one row per TM for four scopes: VP (0), ZH, RH or channel manager (1), SH (2) and AM
     * (3).
     */
    private void fetchTMListFromDB(int accessType) {
        String userId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor empCursor = null;
        switch (accessType) {
            case VP_TYPE_TM://VP Access TM
                empCursor = getContext().getContentResolver()
                        .query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And Role = ?"
                                , new String[]{userId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;
            case ZH_TYPE_TM://ZH Access TM
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    empCursor = getContext().getContentResolver()
                            .query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ? And Role = ?"
                                    , new String[]{userId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                } else {
                    empCursor = getContext().getContentResolver()
                            .query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?"
                                    , new String[]{userId, userId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                }
                break;
            case SH_TYPE_TM://SH Access TM
                empCursor = getContext().getContentResolver()
                        .query(TblEmployees.BASE_CONTENT_URI, null, "SH_ID = ? And Role = ?"
                                , new String[]{userId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;
            // Code 3 serves an AM user, who sees only TMs whose AM_ID equals the user's ID.
            case AM_TYPE_TM://AM Access TM
                empCursor = getContext().getContentResolver()
                        .query(TblEmployees.BASE_CONTENT_URI, null, "AM_ID = ? And Role = ?"
                                , new String[]{userId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;
        }

        dataList = new ArrayList<>();
        if (empCursor != null && empCursor.getCount() > 0) {
            for (int i = 0; i < empCursor.getCount(); i++) {
                empCursor.moveToNext();
                String empId = empCursor.getString(empCursor.getColumnIndex("EmployeeID"));
                String empName = empCursor.getString(empCursor.getColumnIndex("Name"));

                SalesItemModel model = new SalesItemModel();
                model.setId(empId);
                model.setLocation("");
                model.setName(empName);

                Cursor dealerCursor = null;

                // Dealer scope repeats the employee scope and adds TM_ID equal to the current TM.
                switch (accessType) {
                    case VP_TYPE_TM://VP Access TM
                        dealerCursor = getContext().getContentResolver()
                                .query(TblDealers.BASE_CONTENT_URI, null, "VP_ID = ? And TM_ID = ?" + dealershipFilter
                                        , new String[]{userId, empId}, "Name COLLATE NOCASE");
                        break;
                    case ZH_TYPE_TM://ZH Access TM
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            dealerCursor = getContext().getContentResolver()
                                    .query(TblDealers.BASE_CONTENT_URI, null, "ID_CM = ? And TM_ID = ?" + dealershipFilter
                                            , new String[]{userId, empId}, "Name COLLATE NOCASE");
                        } else {
                            dealerCursor = getContext().getContentResolver()
                                    .query(TblDealers.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And TM_ID = ?" + dealershipFilter
                                            , new String[]{userId, userId, empId}, "Name COLLATE NOCASE");
                        }
                        break;
                    case SH_TYPE_TM://SH Access TM
                        dealerCursor = getContext().getContentResolver()
                                .query(TblDealers.BASE_CONTENT_URI, null, "SH_ID = ? And TM_ID = ?" + dealershipFilter
                                        , new String[]{userId, empId}, "Name COLLATE NOCASE");
                        break;
                    case AM_TYPE_TM://AM Access TM
                        dealerCursor = getContext().getContentResolver()
                                .query(TblDealers.BASE_CONTENT_URI, null, "AM_ID = ? And TM_ID = ?" + dealershipFilter
                                        , new String[]{userId, empId}, "Name COLLATE NOCASE");
                        break;
                }
                // Builds the quoted ID list for this TM's dealers.
                String dealerID = "";
                if (dealerCursor != null && dealerCursor.getCount() > 0) {
                    for (int j = 0; j < dealerCursor.getCount(); j++) {
                        dealerCursor.moveToNext();
                        if (j == 0)
                            dealerID = dealerID + DatabaseUtils.sqlEscapeString(dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")));
                        else
                            dealerID = dealerID + "," + DatabaseUtils.sqlEscapeString(dealerCursor.getString(dealerCursor.getColumnIndex("DealerId")));
                    }
                }
                if (dealerCursor != null && !dealerCursor.isClosed())
                    dealerCursor.close();

                // Sums this TM's dealers for the current dashboard.
                String selection = "DEALER_ID IN ( " + dealerID + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor sumCursor = getContext().getContentResolver()
                        .query(TblIntermediateDetails.BASE_CONTENT_URI
                                , new String[]{"SUM(JOBCARD_UNDER_WARRANTY_COUNT)", "SUM(JOBCARD_UNDER_WARRANTY_TARGET)"}
                                , selection, new String[]{isSales ? "1" : "0"}
                                , null);
                if (sumCursor != null && sumCursor.moveToFirst()) {
                    model.setActual(String.valueOf(sumCursor.getLong(0)));
                    model.setTarget(String.valueOf(sumCursor.getLong(1)));
                    sumCursor.close();
                }
                dataList.add(model);
            }
            empCursor.close();
        }
    }

    /**
     * Builds one row per dealer in the user's scope, summing each dealer's own stored rows. Access
     * codes 0 to 7 select the column that holds the user's ID, from VP_ID up to CCM_ID.
     */
    private void fetchDealerListFromDB(int accessType) {
        Cursor dealerCursor = null;
        String userId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        String selection;
        // No case adds the dealership filter only to a matched scope; an unknown code leaves the
        // cursor null and the list empty.
        switch (accessType) {
            case VP_TYPE_DEALER://VP Access Dealer
                selection = "VP_ID = ?" + dealershipFilter;
                dealerCursor = getContext().getContentResolver()
                        .query(TblDealers.BASE_CONTENT_URI, null, selection, new String[]{userId}, "Name COLLATE NOCASE");
                break;
            case ZH_TYPE_DEALER://ZH Access Dealer
                // As in the employee lists, the ZH code covers channel managers through ID_CM and
                // ZH or RH users through either of two columns.
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    selection = "ID_CM = ? " + dealershipFilter;
                    dealerCursor = getContext().getContentResolver()
                            .query(TblDealers.BASE_CONTENT_URI, null, selection, new String[]{userId}, "Name COLLATE NOCASE");
                } else {
                    selection = "(ZH_ID = ? OR RH_ID = ?)" + dealershipFilter;
                    dealerCursor = getContext().getContentResolver()
                            .query(TblDealers.BASE_CONTENT_URI, null, selection, new String[]{userId, userId}, "Name COLLATE NOCASE");
                }
                break;
            case SH_TYPE_DEALER://SH Access Dealer
                selection = "SH_ID = ?" + dealershipFilter;
                dealerCursor = getContext().getContentResolver()
                        .query(TblDealers.BASE_CONTENT_URI, null, selection, new String[]{userId}, "Name COLLATE NOCASE");
                break;
            case AM_TYPE_DEALER://AM Access Dealer
                selection = "AM_ID = ?" + dealershipFilter;
                dealerCursor = getContext().getContentResolver()
                        .query(TblDealers.BASE_CONTENT_URI, null, selection, new String[]{userId}, "Name COLLATE NOCASE");
                break;
            case TM_TYPE_DEALER://TM Access Dealer
                selection = "TM_ID = ?" + dealershipFilter;
                dealerCursor = getContext().getContentResolver()
                        .query(TblDealers.BASE_CONTENT_URI, null, selection, new String[]{userId}, "Name COLLATE NOCASE");
                break;
            case ZSM_TYPE_DEALER://ZSM Access Dealer
                selection = "ZSM_ID = ?" + dealershipFilter;
                dealerCursor = getContext().getContentResolver()
                        .query(TblDealers.BASE_CONTENT_URI, null, selection, new String[]{userId}, "Name COLLATE NOCASE");
                break;
            case SCCM_TYPE_DEALER://SCCM Access Dealer
                selection = "SCCM_ID = ?" + dealershipFilter;
                dealerCursor = getContext().getContentResolver()
                        .query(TblDealers.BASE_CONTENT_URI, null, selection, new String[]{userId}, "Name COLLATE NOCASE");
                break;
            case CCM_TYPE_DEALER://CCM Access Dealer
                selection = "CCM_ID = ?" + dealershipFilter;
                dealerCursor = getContext().getContentResolver()
                        .query(TblDealers.BASE_CONTENT_URI, null, selection, new String[]{userId}, "Name COLLATE NOCASE");
                break;
        }

        dataList = new ArrayList<>();
        // Dealers come sorted by name without case, but setRecyclerViewAdapter re-sorts them by
        // actual value.
        if (dealerCursor != null && dealerCursor.getCount() > 0) {
            for (int i = 0; i < dealerCursor.getCount(); i++) {
                dealerCursor.moveToNext();
                String dealerId = dealerCursor.getString(dealerCursor.getColumnIndex("DealerId"));
                // Rows whose DealerId is "0" are skipped and do not appear in the list or the
                // count.
                if (!dealerId.equalsIgnoreCase("0")) {
                    String dealerName = dealerCursor.getString(dealerCursor.getColumnIndex("Name"));

                    SalesItemModel model = new SalesItemModel();
                    model.setId(dealerId);
                    // An empty location, as judged by the helper, is stored as an empty string;
                    // otherwise the column value is kept.
                    if (utils.isEmptyString(dealerCursor.getString(dealerCursor.getColumnIndex("Location"))))
                        model.setLocation("");
                    else
                        model.setLocation(dealerCursor.getString(dealerCursor.getColumnIndex("Location")));
                    model.setName(dealerName);

                    // With a single dealer, the ID is bound as a parameter and no IN list is
                    // needed.
                    selection = "DEALER_ID = ? And IS_SALES_DASHBOARD = ? ";
                    // Summing covers every stored row for this dealer with the matching flag;
                    // saveData keeps one row per dealer, so this is usually that row's values.
                    Cursor sumCursor = getContext().getContentResolver()
                            .query(TblIntermediateDetails.BASE_CONTENT_URI
                                    , new String[]{"SUM(JOBCARD_UNDER_WARRANTY_COUNT)", "SUM(JOBCARD_UNDER_WARRANTY_TARGET)"}
                                    , selection, new String[]{dealerId, isSales ? "1" : "0"}
                                    , null);
                    if (sumCursor != null && sumCursor.moveToFirst()) {
                        model.setActual(String.valueOf(sumCursor.getLong(0)));
                        model.setTarget(String.valueOf(sumCursor.getLong(1)));
                        sumCursor.close();
                    }
                    // Added inside the "0" check, so skipped dealers never reach dataList.
                    dataList.add(model);
                }
            }
            dealerCursor.close();
        }
    }

    /**
     * Runs one list load off the UI thread. The first parameter is the list code and the second
     * the access code; the result is left in dataList for onPostExecute to bind.
     */
    private class loadListData extends AsyncTask<Integer, Void, Boolean> {

        ProgressDialog bar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, which blocks taps on other tabs until the load
            // finishes.
            bar = new ProgressDialog(getContext());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.loaderMsg));
            bar.show();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // For example, an SH user on the sales dashboard choosing tab 1 passes (4, 2); list
            // code 4 calls fetchTMListFromDB(2), which runs the SH_ID = ? query.
            switch (params[0]) {
                case ZH_LIST:
                    // The ZH list ignores the access code, so a second parameter is only a
                    // placeholder there.
                    fetchZHListFromDB();
                    break;
                case SH_LIST:
                    fetchSHListFromDB(params[1]);
                    break;
                case AM_LIST:
                    fetchAMListFromDB(params[1]);
                    break;
                case TM_LIST:
                    fetchTMListFromDB(params[1]);
                    break;
                case DEALER_LIST:
                    fetchDealerListFromDB(params[1]);
                    break;
                case ZSM_LIST:
                    fetchZSMListFromDB(params[1]);
                    break;
                case SCCM_LIST:
                    fetchSCCMListFromDB(params[1]);
                    break;
                case CCM_LIST:
                    fetchCCMListFromDB(params[1]);
                    break;
            }
            // Always returns true; the result is not checked afterwards, and any failed query
            // shows up as an empty or short list.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Binds on the UI thread before the dialog closes, so the user sees the new rows as
            // soon as it disappears.
            setRecyclerViewAdapter();
            if (bar.isShowing())
                bar.dismiss();
        }
    }

    /**
     * Each time the fragment resumes, the shared title bar is reconfigured for this screen and a
     * screen view is recorded.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The title bar fragment may be missing from the header container; then only the screen
        // view is recorded.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.JCUW_TITLE), true, R.drawable.ic_back, false, R.drawable.ic_filter_icon, false, 0);
        }

        // The screen is logged by its title string and this class's simple name.
        utils.recordScreenViews(getActivity(), getString(R.string.JCUW_TITLE), JCUWIntermediateScreen.class.getSimpleName());
    }

    /**
     * Removes this fragment from the main container's stack and shows the one underneath.
     */
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Filters on each change, including the clear done when a tab is selected or the clear icon is
     * tapped.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        search(s);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The adapter's Filter works on the rows bound at that time; before the first load there is no
     * adapter and the text is ignored.
     */
    private void search(CharSequence s) {
        if (adapter != null) {
            // Filtering goes through the adapter's Filter on every keystroke, with the whole
            // current text as the query.
            adapter.getFilter().filter(s.toString());
        }
    }


    /**
     * Only a tap on the right-hand icon acts: it clears the text, which resets the filter through
     * onTextChanged.
     */
    @Override
    public void onEditTextDrawableClick(DrawableClickListener.DrawablePosition target) {
        switch (target) {
            case RIGHT:
                edtSearch.getText().clear();
                break;
            default:
                break;
        }
    }

    /**
     * Sets the record count to a given size, using the same resource string as
     * setRecyclerViewAdapter.
     */
    public void updateCount(int size) {
        txtJobCardBillingCount.setText(getResources().getString(R.string.RECORDS, size));
    }

    /**
     * Opens the job card pager for the clicked row. It passes pager position 0, the current tab
     * role, the row's ID and the under-warranty section type, and adds the move to the back stack.
     */
    public void onRowClick(List<?> list, int position) {
        isFirstTime = true;
        Fragment fragment = new JobCardPagerFragment();
        Bundle args = new Bundle();
        args.putInt(Extras.POSITION.name(), 0);
        args.putString(Extras.SELECTED_TAB_ROLE.name(), selectedTabRole);
        // Reads the ID from the given list at the given position, so callers must pass the list
        // they display (for example the filtered one) for the right row to be opened.
        args.putString(Extras.SELECTED_USER_ID.name(), ((SalesItemModel) list.get(position)).getId());
        args.putString(Extras.SECTION_TYPE.name(), getString(R.string.UNDER_WARRANTY));
        fragment.setArguments(args);
        replaceFragment(R.id.mainContainer, fragment, JobCardPagerFragment.class.getSimpleName(), true);
    }

    /**
     * Replaces this screen with the filter picker, with item 0 preselected, and adds the move to
     * the back stack.
     */
    public void onMenuClick(View view) {
        SelectFilterFragment filterFragment = new SelectFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Extras.SELECTED_ITEM.name(), 0);
        filterFragment.setArguments(bundle);

        replaceFragment(R.id.mainContainer, filterFragment, SelectFilterFragment.class.getSimpleName(), true);
    }

    /**
     * Boxes both codes into the task's parameter array; the task reads them by index, list code
     * first. Each call starts a new task, and because tasks started with execute run one after
     * another, rapid tab switches queue up and the last one to finish sets dataList.
     */
    private void fetchDBRecords(final Integer rowType, final Integer accessType) {
        new loadListData().execute(rowType, accessType);
    }

    // List to load, passed as the first task parameter
    private static final int ZH_LIST = 1;
    private static final int SH_LIST = 2;
    private static final int AM_LIST = 3;
    private static final int TM_LIST = 4;
    private static final int DEALER_LIST = 5;
    private static final int ZSM_LIST = 6;
    private static final int SCCM_LIST = 7;
    private static final int CCM_LIST = 8;

    /**
     * Extra SQL clause for dealer queries, built once in initViews; empty when no dealership
     * filter applies.
     */
    String dealershipFilter = "";

    // Access level of the logged-in user, passed as the second task parameter
    private static final int VP_TYPE_ZH = 0;
    /**
     * Code 0 is the VP scope in every fetch method, so all VP constants share it.
     */
    private static final int VP_TYPE_SH = 0;
    private static final int VP_TYPE_AM = 0;
    private static final int VP_TYPE_TM = 0;
    private static final int VP_TYPE_DEALER = 0;
    private static final int VP_TYPE_ZSM = 0;
    private static final int VP_TYPE_SCCM = 0;
    private static final int VP_TYPE_CCM = 0;

    /**
     * Code 1 is the ZH scope in every fetch method; channel managers use these same codes and are
     * told apart by role.
     */
    private static final int ZH_TYPE_SH = 1;
    private static final int ZH_TYPE_AM = 1;
    private static final int ZH_TYPE_TM = 1;
    private static final int ZH_TYPE_DEALER = 1;
    private static final int ZH_TYPE_ZSM = 1;
    private static final int ZH_TYPE_SCCM = 1;
    private static final int ZH_TYPE_CCM = 1;

    /**
     * Code 2 is the SH scope wherever an SH can view that list.
     */
    private static final int SH_TYPE_AM = 2;
    private static final int SH_TYPE_TM = 2;
    private static final int SH_TYPE_DEALER = 2;
    private static final int SH_TYPE_SCCM = 2;
    private static final int SH_TYPE_CCM = 2;

    /**
     * AM access is 3 in both the TM and dealer switches, the first free case in each.
     */
    private static final int AM_TYPE_TM = 3;
    private static final int AM_TYPE_DEALER = 3;

    /**
     * TM access is only meaningful for dealers, where it is case 4.
     */
    private static final int TM_TYPE_DEALER = 4;

    private static final int ZSM_TYPE_DEALER = 5;
    /**
     * ZSM codes differ by target: 3 in the SCCM and CCM switches but 5 in the dealer switch,
     * because each fetch method numbers its own cases. Only pair a code with the list whose switch
     * defines it.
     */
    private static final int ZSM_TYPE_CCM = 3;
    private static final int ZSM_TYPE_SCCM = 3;

    private static final int SCCM_TYPE_DEALER = 6;
    /**
     * SCCM access is 4 in the CCM switch and 6 in the dealer switch, for the same reason.
     */
    private static final int SCCM_TYPE_CCM = 4;

    /**
     * CCM access appears only in the dealer switch, as its last case, 7.
     */
    private static final int CCM_TYPE_DEALER = 7;


    /**
     * Handles the web reply. A successful status with a body whose Status is true starts a
     * background save; every other outcome ends in a snackbar, and no tabs are built.
     */
    @Override
    public void onServiceResponse(boolean status, String response, int where) {
        if (status) {
            switch (where) {
                case INTERMEDIATE_DETAILS_CALLBACK:
                    try {
                        // An empty body counts as a server error rather than being parsed.
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jObject = new JSONObject(response);
                            // The body is parsed here only to check its status flag; saveData
                            // parses the same string again on the background thread.
                            if (jObject.getBoolean(JsonTags.Status.name()))
                                new insertionLoader().execute(response);
                            else
                                utils.showSnackBar(getActivity(), jObject.getString(JsonTags.Message.name()), true);
                        } else {
                            // Reached when the service reported success but returned no body.
                            utils.showSnackBar(getActivity(), getResources().getString(R.string.SERVER_ERROR_DASHBOARD), true);
                        }
                    } catch (Exception e) {
                        // A parse error or a missing Status or Message key ends here with the
                        // generic dashboard error.
                        utils.showSnackBar(getActivity(), getResources().getString(R.string.SERVER_ERROR_DASHBOARD), true);
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            // Transport or service failure: only the error snackbar is shown.
            utils.showSnackBar(getActivity(), getResources().getString(R.string.SERVER_ERROR_DASHBOARD), true);
        }
    }


    /**
     * Message shown by insertionLoader when saving returns false; saveData sets it only when the
     * response's status is false.
     */
    String errorMsg = "";

    /**
     * Saves the web response in the background behind a progress dialog, then builds the tabs on
     * success or shows errorMsg on failure.
     */
    public class insertionLoader extends AsyncTask<String, Void, Boolean> {
        ProgressDialog bar;

        @Override
        protected Boolean doInBackground(String... strings) {
            // The raw response string is the only parameter; saveData does the parsing and the
            // database work.
            return saveData(strings[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancellable, so the tabs cannot be used while rows are still being written.
            bar = new ProgressDialog(getContext());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.SAVING_DATA));
            bar.show();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (bar.isShowing())
                bar.dismiss();
            // The tabs are built only after the rows are committed, so the first automatic load
            // reads the new figures.
            if (aBoolean)
                setTabs();
            else
                utils.showSnackBar(getContext(), errorMsg, true);
        }
    }

    /**
     * Writes each dealer's actual and target from the response's Data array into
     * TblIntermediateDetails in one transaction, tagging each row with the current dashboard flag.
     * It returns true on commit and false on any exception, in which case the transaction is
     * rolled back.
     */
    private boolean saveData(String response) {
        SQLiteStatement insertStatement, updateStatement;
        SQLiteDatabase db = null;
        JSONArray dataArray = null;
        try {
            JSONObject jObject = new JSONObject(response);
            // On a false status the message is kept for the caller's snackbar.
            if (jObject.getBoolean(JsonTags.Status.name())) {
                dataArray = jObject.getJSONArray(JsonTags.Data.name());
            } else {
                errorMsg = jObject.getString(JsonTags.Message.name());
            }

            // Opens its own database handle, which the finally block closes.
            db = new CDMSAppDb(getContext()).returnDB();
            // Everything runs in one transaction so that a failure part way leaves the table as it
            // was, with no mix of old and new rows.
            db.beginTransaction();
            // Compiled once and reused for each item, with values bound by position: dealer ID,
            // count, target, flag.
            insertStatement = db.compileStatement("Insert or Replace into "
                    + "TblIntermediateDetails (DEALER_ID, JOBCARD_UNDER_WARRANTY_COUNT, JOBCARD_UNDER_WARRANTY_TARGET, IS_SALES_DASHBOARD) values( ?,?,?,?)");
            // The update matches on DEALER_ID alone and also rewrites IS_SALES_DASHBOARD, so a
            // dealer keeps one row that holds the figures of the dashboard saved last.
            updateStatement = db.compileStatement("UPDATE TblIntermediateDetails SET JOBCARD_UNDER_WARRANTY_COUNT = ? ," +
                    "JOBCARD_UNDER_WARRANTY_TARGET = ? ," +
                    "IS_SALES_DASHBOARD = ? " +
                    "WHERE DEALER_ID = ? ");
            JSONObject tempObj;
            String dealerID = "";
            for (int i = 0; i < dataArray.length(); i++) {
                tempObj = dataArray.getJSONObject(i);
                dealerID = tempObj.getString(JsonTags.DealerID.name());
                // Each item is an update if any row already has this dealer ID, and an insert
                // otherwise.
                if (isRecordAvail(db, dealerID, "TblIntermediateDetails", "DEALER_ID")) {

                    // Parameter order follows the SET list then the WHERE clause: count, target,
                    // flag, dealer ID.
                    updateStatement.bindString(1, tempObj.getString(JsonTags.Actual.name()));
                    updateStatement.bindString(2, tempObj.getString(JsonTags.Target.name()));
                    // The flag is bound as 1 for sales and 0 for service, the same values the
                    // fetch methods bind as "1" and "0".
                    updateStatement.bindLong(3, isSales ? 1 : 0);
                    updateStatement.bindString(4, dealerID);
                    updateStatement.execute();
                } else {
                    // Insert parameter order follows the column list: dealer ID, count, target,
                    // flag.
                    insertStatement.bindString(1, dealerID);
                    insertStatement.bindString(2, tempObj.getString(JsonTags.Actual.name()));
                    insertStatement.bindString(3, tempObj.getString(JsonTags.Target.name()));
                    insertStatement.bindLong(4, isSales ? 1 : 0);
                    insertStatement.executeInsert();
                }
            }
            insertStatement.close();
            updateStatement.close();
            // Marks the work to be committed; without it, the endTransaction call in finally rolls
            // everything back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on both success and failure, so the transaction is always ended and the handle
            // closed when the database was opened.
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        // Reached only when no exception occurred, after the commit in finally.
        return true;
    }

    /**
     * Returns true if at least one row in the named table has the given value in the named column,
     * using COUNT(*). It opens its own handle when given null, and returns false on zero rows or
     * any exception.
     */
    public boolean isRecordAvail(SQLiteDatabase db, String id, String tableName, String column) {
        try {
            if (db == null)
                db = new CDMSAppDb(getActivity()).returnDB();
            // Table and column names cannot be bound as parameters, so they are joined into the
            // SQL text; only the value is bound.
            SQLiteStatement statement = db.compileStatement("SELECT COUNT(*) from " + tableName + " WHERE " + column + "= ?");
            statement.bindString(1, id);
            // simpleQueryForLong reads the single COUNT value; any positive count counts as
            // present, so duplicates also give true.
            if (statement.simpleQueryForLong() > 0)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when the query throws, so an error reads the same as no matching row, and
        // saveData then inserts.
        return false;
    }
}
