/*
 * Shows a market recovery list for the logged-in user: one row per subordinate employee or dealer,
 * each with summed advance and due amount, sorted by balance, with a record count and a text
 * search. On creation it posts the sales or service date range to a web service when online; a
 * background task writes the reply's dealer rows into TblIntermediateDetails and then builds the
 * tabs, while offline the tabs are built at once from whatever is already stored. The stored user
 * role sets selectedRoleType, which picks the tab labels and, for each tab position, which fetch
 * method runs and with what scope number. Each fetch runs in loadListData off the main thread and
 * refills the shared dataList field, and its onPostExecute sorts that list and sets a new adapter.
 * Tapping a row opens a detail pager for that id together with the current tab's role.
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
import com.beltatix.cdms.adapters.MarketRecoveryIntermediateAdapter;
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
import com.beltatix.cdms.models.MarketRecoveryIntermediateModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own search TextWatcher, clear-icon listener and web service callback; the first
 * two are registered in initViews and the third is passed to serviceCalls in getDetails.
 */
public class MarketRecoveryIntermediateScreen extends BaseFragment implements TextWatcher, DrawableClickListener, WebServiceCallback {

    /**
     * Inflated once and kept, so later initUI calls return the same view and initViews, with its
     * web request, runs only the first time.
     */
    private View view;
    private RecyclerView rvMarketRecovery;
    private TextView txtMarketRecoveryCount;
    private CustomEditText edtSearch;
    private MarketRecoveryIntermediateAdapter adapter;
    private List<MarketRecoveryIntermediateModel> dataList;
    /**
     * Role bracket of the user, 0 to 8, set in setTabs from the stored role; it picks both the tab
     * labels in setTabItems and the per-tab fetch in onTabSelected. It stays 0 when the role
     * matches none of the checked keys.
     */
    private int selectedRoleType = 0;
    private TabLayout tlMarketRecovery;
    /**
     * Whether the sales dashboard is active (preference, default true); it picks the date
     * preferences, the tab arrays, the role per tab and the IS_SALES_DASHBOARD value, 1 or 0, used
     * in every sum query and in saveData.
     */
    private boolean isSales = false;
    /**
     * True only when opened with IS_SECTION set; then the title bar gets no back icon and back
     * toggles the navigation drawer instead of popping.
     */
    private boolean isSection = false;
    private Utilities utils;
    /**
     * Role key of the currently selected tab, set in onTabSelected and handed to the detail pager
     * on row click.
     */
    private String selectedTabRole = "";
    private FilterTypeModel selectedFilter;
    /**
     * The stored USER_ROLE; besides choosing selectedRoleType it makes every scope-1 query use
     * ID_CM instead of ZH_ID or RH_ID when it equals the channel manager key.
     */
    private String role = "";
    /**
     * Request id passed to serviceCalls and matched again in onServiceResponse.
     */
    private final int INTERMEDIATE_DETAILS_CALLBACK = 0;
    /**
     * errorMsg carries the server's Message from saveData to insertionLoader's failure snackbar;
     * dealershipFilter is either empty or an AND clause appended to every TblDealers selection.
     */
    private String errorMsg = "", dealershipFilter = "";

    public MarketRecoveryIntermediateScreen() {
        // Required empty public constructor
    }

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Only the first call inflates and wires the view; when the fragment is shown again the
        // cached view is returned with its tabs and list as they were.
        if (view == null) {
            // Inflated without a parent, so no layout params are taken from the container.
            view = inflater.inflate(R.layout.fragment_market_recovery, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {
        // Read once per view; changing the dashboard later does not affect this screen until its
        // view is rebuilt.
        isSales = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        // SELECTED_FILTER is read back as a stored FilterTypeModel, null when absent.
        selectedFilter = (FilterTypeModel) utils.getPreferenceObject(getContext(), Preferences.SELECTED_FILTER.name(), null);
        // Prefixes the utility's filter with AND so it can be appended directly after each dealer
        // selection; an empty filter adds nothing. Since the text starts with a space, selections
        // without a trailing space still join correctly.
        dealershipFilter = TextUtils.isEmpty(utils.getDealershipFilter(getActivity())) ? "" : " AND " + utils.getDealershipFilter(getActivity());
        // IS_SECTION is optional; without it isSection stays false and the screen acts as a pushed
        // page.
        if (getArguments() != null) {
            if (getArguments().containsKey(Extras.IS_SECTION.name()))
                isSection = getArguments().getBoolean(Extras.IS_SECTION.name());
        }
        rvMarketRecovery = (RecyclerView) view.findViewById(R.id.rvMarketRecovery);
        // Vertical list with default change animations and a fixed gap of 20 between rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvMarketRecovery.setLayoutManager(layoutManager);
        rvMarketRecovery.setItemAnimator(new DefaultItemAnimator());
        rvMarketRecovery.addItemDecoration(new VerticalSpaceItemDecoration(20));

        txtMarketRecoveryCount = view.findViewById(R.id.txtMarketRecoveryCount);

        // The search box reports taps on its right drawable, which clear it, and every text
        // change, which filters the current adapter.
        edtSearch = view.findViewById(R.id.edtSearch);
        edtSearch.setDrawableClickListener(this);
        edtSearch.addTextChangedListener(this);

        // Starts the load; tabs and list appear only after the web reply is saved, or at once when
        // offline.
        getDetails();
    }

    /**
     * Online, the reply returns to onServiceResponse under INTERMEDIATE_DETAILS_CALLBACK and leads
     * through saveData to setTabs; offline, setTabs runs now and every list is built from rows
     * already in TblIntermediateDetails.
     */
    public void getDetails() {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.INTERMEDIATE_MARKET_RECOVERY_URL), 1, getJsonRequest(), true,
                    INTERMEDIATE_DETAILS_CALLBACK, this, "");
        } else {
            // Offline path: the screen still works, showing amounts from the last successful save.
            setTabs();
        }
    }

    /**
     * To get Json Request of Web Service Objects
     *
     * @return json request of web service
     */
    private String getJsonRequest() {
        // Sends the dashboard's start and end dates under the start_date and end_date tags; sales
        // and service keep separate date preferences, and a missing preference is sent as empty
        // text.
        JSONObject jsonObject = new JSONObject();
        try {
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
        return jsonObject.toString();
    }

    /**
     * Must run once per view: each call adds another listener and appends another full set of
     * tabs.
     */
    private void setTabs() {
        tlMarketRecovery = (TabLayout) view.findViewById(R.id.tlMarketRecovery);
        // Unselected tab text is BLACK and the selected tab's text is THEME_GREEN.
        tlMarketRecovery.setTabTextColors(getResources().getColor(R.color.BLACK), getResources().getColor(R.color.THEME_GREEN));
        // The listener is attached before setTabItems adds tabs because TabLayout selects the
        // first tab it receives; that selection is what starts the first list load.
        tlMarketRecovery.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clearing the search first resets the filter through onTextChanged, so the box
                // never shows text the freshly built, unfiltered list does not reflect.
                edtSearch.getText().clear();
                // Maps selectedRoleType and tab position to fetchDBRecords(kind, scope): kind 1 to
                // 8 names the list (see doInBackground) and scope tells the fetch method which
                // column ties rows to the user. Positions must follow the order of the string
                // array chosen in setTabItems for the same role type.
                switch (selectedRoleType) {
                    // Type 0 tabs: KEY_ROLE_ZH, then SH, AM, TM on sales or ZSM, SCCM, CCM on
                    // service, then dealers, all with scope 0, which filters by VP_ID.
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
                    // Type 1 starts one level lower with scope 1, which the fetch methods resolve
                    // to ZH_ID or RH_ID, or to ID_CM for the channel manager role.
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
                    // Scope 2 filters by SH_ID in every fetch method that accepts it.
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
                    // Scope 3 filters by AM_ID in the TM and dealer lists.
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
                    // Only a dealer tab; dealer scope 4 filters by TM_ID.
                    case 4:
                        switch (tab.getPosition()) {
                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 4);
                                break;
                        }
                        break;
                    // Service lists use scope 3 for ZSM_ID, while the dealer list needs scope 5
                    // for the same column, because fetchServiceListFromDB and
                    // fetchDealerListFromDB number their scopes differently.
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
                    // Example: tab 0 calls fetchDBRecords(8, 4), so fetchServiceListFromDB lists
                    // CCM employees whose SCCM_ID is the user; tab 1 uses dealer scope 6, which
                    // also filters by SCCM_ID.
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
                    // Dealer scope 7 filters by CCM_ID.
                    case 7:
                        switch (tab.getPosition()) {
                            case 0:
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 7);
                                break;
                        }
                        break;
                    // Same mapping as type 1; the channel manager difference is handled inside the
                    // fetch methods by checking role, not here.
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

        // The role is read here because it decides which tabs exist. Checks run in order with
        // equalsIgnoreCase, and an unmatched role leaves selectedRoleType at its initial 0.
        role = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "");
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
        setTabItems();
    }

    /**
     * Loads the labels for selectedRoleType: types 0 to 2 and 8 have separate sales and service
     * arrays, the others a single array. Type 8 reuses the type 1 labels to match its identical
     * position mapping, and any other value leaves the array empty, so no tab is added and no list
     * loads.
     */
    private void setTabItems() {
        String[] arrTabs = new String[0];
        switch (selectedRoleType) {
            case 0:
                arrTabs = getResources().getStringArray(isSales ? R.array.arrRolesUnderVPSales : R.array.arrRolesUnderVPServices);
                break;
            case 1:
            case 8:
                arrTabs = getResources().getStringArray(isSales ? R.array.arrRolesUnderZHSales : R.array.arrRolesUnderZHServices);
                break;
            case 2:
                arrTabs = getResources().getStringArray(isSales ? R.array.arrRolesUnderSHSales : R.array.arrRolesUnderSHServices);
                break;
            case 3:
                arrTabs = getResources().getStringArray(R.array.arrRolesUnderAM);
                break;
            case 4:
                arrTabs = getResources().getStringArray(R.array.arrRolesUnderTM);
                break;
            case 5:
                arrTabs = getResources().getStringArray(R.array.arrRolesUnderZSM);
                break;
            case 6:
                arrTabs = getResources().getStringArray(R.array.arrRolesUnderSCM);
                break;
            case 7:
                arrTabs = getResources().getStringArray(R.array.arrRolesUnderCCM);
                break;
        }
        // Adding the first tab selects it and fires onTabSelected for position 0.
        for (String tabName : arrTabs) {
            tlMarketRecovery.addTab(tlMarketRecovery.newTab().setText(tabName));
        }
    }

    /**
     * Runs on the main thread from onPostExecute, after dataList has been refilled.
     */
    private void setRecyclerViewAdapter() {
        // Sorts by balance, highest first, by parsing each model's balance string as a double;
        // balances 300 and 1200.5 list as 1200.5 then 300. Each model's balance text must
        // therefore parse as a number.
        Collections.sort(dataList, new Comparator<MarketRecoveryIntermediateModel>() {

            @Override
            public int compare(MarketRecoveryIntermediateModel dueAmount1, MarketRecoveryIntermediateModel dueAmount2) {
                Double d1 = Double.valueOf(dueAmount1.getStrBalance());
                Double d2 = Double.valueOf(dueAmount2.getStrBalance());
                return d2.compareTo(d1);
            }
        });
        // Shows the full list size; updateCount writes the same RECORDS text with any other count.
        txtMarketRecoveryCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));
        // A new adapter is built for every load, which also drops any filter held by the previous
        // one.
        adapter = new MarketRecoveryIntermediateAdapter(dataList);
        rvMarketRecovery.setAdapter(adapter);
    }

    /**
     * Lists KEY_ROLE_ZH and KEY_ROLE_RH employees whose VP_ID is the user, by name ignoring case,
     * each with advance and due amount summed over dealers tied to the user as VP and to that
     * employee as ZH or RH. It runs on loadListData's worker thread and replaces dataList.
     */
    private void fetchZHListFromDB() {
        String uId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                "VP_ID = ? And Role IN (?, ?)",
                new String[]{uId, getString(R.string.KEY_ROLE_ZH), getString(R.string.KEY_ROLE_RH)}, "Name COLLATE NOCASE");
        // The list is replaced even when the cursor is null or empty, so an empty bracket shows
        // zero records rather than the previous tab's rows.
        dataList = new ArrayList<>();
        // Running totals across all rows, written only to the sum log.
        Double advance = 0.0, balance = 0.0;
        if (cursor != null && cursor.getCount() > 0) {
            // One moveToNext per counted row walks the cursor from before the first row to the
            // last.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String id = cursor.getString(cursor.getColumnIndex("EmployeeID"));
                String name = cursor.getString(cursor.getColumnIndex("Name"));
                MarketRecoveryIntermediateModel model = new MarketRecoveryIntermediateModel();
                model.setId(id);
                model.setLocation("");
                model.setName(name);
                // A dealer counts for this employee when either ZH_ID or RH_ID matches, so the
                // employee id is bound twice after the user id.
                String selection = "VP_ID = ? And (ZH_ID = ? OR RH_ID = ?) " + dealershipFilter;
                Cursor cursor1 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection, new String[]{uId, id, id}, null);
                // Builds a quoted, comma-separated id list for the IN clause; dealers D1 and D2
                // give 'D1','D2'. With no dealers the list is empty and the IN clause matches no
                // row.
                StringBuilder dealerIds = new StringBuilder();
                if (cursor1 != null && cursor1.getCount() > 0) {
                    for (int j = 0; j < cursor1.getCount(); j++) {
                        cursor1.moveToNext();
                        if (j == 0) {
                            dealerIds.append("'").append(cursor1.getString(cursor1.getColumnIndex("DealerId"))).append("'");
                        } else {
                            dealerIds.append(",'").append(cursor1.getString(cursor1.getColumnIndex("DealerId"))).append("'");
                        }
                    }
                }
                if (cursor1 != null && !cursor1.isClosed())
                    cursor1.close();
                // IS_SALES_DASHBOARD limits the sums to rows saved for the current dashboard.
                String selection1 = "DEALER_ID IN ( " + dealerIds.toString() + " ) And IS_SALES_DASHBOARD = ? ";
                // An aggregate without GROUP BY gives one row: column 0 is the advance total,
                // column 1 the due total.
                Cursor cursor2 = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(ADVANCE)", "SUM(DUE_AMOUNT)"}, selection1, new String[]{isSales ? "1" : "0"}, null);
                if (cursor2 != null && cursor2.moveToFirst()) {
                    // Advance is kept as a number, the balance as formatted text, which
                    // setRecyclerViewAdapter later parses back to sort.
                    model.setDoubleAdvance(cursor2.getDouble(0));
                    model.setStrBalance(utils.decimalToStringConversion(cursor2.getDouble(1)));
                    advance += cursor2.getDouble(0); balance += cursor2.getDouble(1);
                    cursor2.close();
                }
                dataList.add(model);
            }
            cursor.close();
        }
        // Logs the totals under the MKT RCVRY tag through the utility; nothing else on this screen
        // reads them.
        utils.sumLog(getContext(), "MKT RCVRY", " ADVANCE - "+advance+ " - BAL - "+balance);
    }

    /**
     * Lists KEY_ROLE_SH employees under the user and sums each one's dealers. Scope 0 ties both
     * employees and dealers to the user by VP_ID; scope 1 uses ID_CM for the channel manager role
     * and otherwise ZH_ID or RH_ID. Any other scope leaves the cursor null and yields an empty
     * list.
     */
    private void fetchSHListFromDB(int type) {
        String uId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor cursor = null;
        switch (type) {
            case 0:
                cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And Role = ?", new String[]{uId, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                break;

            case 1:
                // The same role check is repeated in the dealer query, so a channel manager's
                // scope 1 uses ID_CM throughout.
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ?  And Role = ?", new String[]{uId, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                } else {
                    cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?", new String[]{uId, uId, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                }
                break;
        }
        // Cleared before reading, so a failed or empty query shows an empty list with a zero
        // count.
        dataList = new ArrayList<>();
        Double advance = 0.0, balance = 0.0;
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String id = cursor.getString(cursor.getColumnIndex("EmployeeID"));
                String name = cursor.getString(cursor.getColumnIndex("Name"));
                MarketRecoveryIntermediateModel model = new MarketRecoveryIntermediateModel();
                model.setId(id);
                model.setLocation("");
                model.setName(name);
                Cursor cursor1 = null;
                switch (type) {
                    case 0:
                        // Dealers must belong both to the user and to this employee, so a dealer
                        // of the same SH under another VP is not counted.
                        String selection = "VP_ID = ? And SH_ID = ? " + dealershipFilter;
                        cursor1 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection, new String[]{uId, id}, null);
                        break;

                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            String selection2 = "ID_CM = ? And SH_ID = ? " + dealershipFilter;
                            cursor1 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection2, new String[]{uId, id}, null);
                        } else {
                            // Three arguments: the user id twice, for ZH_ID and RH_ID, then the
                            // employee id for SH_ID.
                            String selection2 = "(ZH_ID = ? OR RH_ID = ?) And SH_ID = ? " + dealershipFilter;
                            cursor1 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection2, new String[]{uId, uId, id}, null);
                        }
                        break;
                }
                StringBuilder dealerIds = new StringBuilder();
                if (cursor1 != null && cursor1.getCount() > 0) {
                    for (int j = 0; j < cursor1.getCount(); j++) {
                        cursor1.moveToNext();
                        if (j == 0) {
                            dealerIds.append("'").append(cursor1.getString(cursor1.getColumnIndex("DealerId"))).append("'");
                        } else {
                            dealerIds.append(",'").append(cursor1.getString(cursor1.getColumnIndex("DealerId"))).append("'");
                        }
                    }
                }
                if (cursor1 != null && !cursor1.isClosed())
                    cursor1.close();
                // From here the steps match fetchZHListFromDB: sum per employee, add to the
                // totals, append the model.
                String selection1 = "DEALER_ID IN ( " + dealerIds.toString() + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor cursor2 = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(ADVANCE)", "SUM(DUE_AMOUNT)"}, selection1, new String[]{isSales ? "1" : "0"}, null);
                if (cursor2 != null && cursor2.moveToFirst()) {
                    model.setDoubleAdvance(cursor2.getDouble(0));
                    model.setStrBalance(utils.decimalToStringConversion(cursor2.getDouble(1)));
                    advance += cursor2.getDouble(0); balance += cursor2.getDouble(1);
                    cursor2.close();
                }
                dataList.add(model);
            }
            cursor.close();
        }
        utils.sumLog(getContext(), "MKT RCVRY", " ADVANCE - "+advance+ " - BAL - "+balance);
    }

    /**
     * Same pattern for KEY_ROLE_AM employees, with scope 2 using SH_ID as the user's column; its
     * dealer queries also sort by name, which does not change the sums.
     */
    private void fetchAMListFromDB(int type) {
        String uId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor cursor = null;
        switch (type) {
            case 0:
                cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And Role = ?", new String[]{uId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                break;

            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ? And Role = ?", new String[]{uId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                } else {
                    cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?", new String[]{uId, uId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                }
                break;

            case 2:
                cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "SH_ID = ? And Role = ?", new String[]{uId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                break;
        }
        dataList = new ArrayList<>();
        Double advance = 0.0, balance = 0.0;
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String id = cursor.getString(cursor.getColumnIndex("EmployeeID"));
                String name = cursor.getString(cursor.getColumnIndex("Name"));
                MarketRecoveryIntermediateModel model = new MarketRecoveryIntermediateModel();
                model.setId(id);
                model.setLocation("");
                model.setName(name);
                Cursor cursor1 = null;
                switch (type) {
                    case 0:
                        // No space precedes dealershipFilter, which works because the filter text
                        // begins with a space.
                        String selection = "VP_ID = ? And AM_ID = ?" + dealershipFilter;
                        cursor1 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection, new String[]{uId, id}, "Name COLLATE NOCASE");
                        break;

                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            String selection2 = "ID_CM = ? And AM_ID = ?" + dealershipFilter;
                            cursor1 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection2, new String[]{uId, id}, "Name COLLATE NOCASE");
                        } else {
                            String selection2 = "(ZH_ID = ? OR RH_ID = ?) And AM_ID = ?" + dealershipFilter;
                            cursor1 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection2, new String[]{uId, uId, id}, "Name COLLATE NOCASE");
                        }
                        break;

                    case 2:
                        String selection2 = "SH_ID = ? And AM_ID = ?" + dealershipFilter;
                        cursor1 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection2, new String[]{uId, id}, "Name COLLATE NOCASE");
                        break;
                }
                StringBuilder dealerIds = new StringBuilder();
                if (cursor1 != null && cursor1.getCount() > 0) {
                    for (int j = 0; j < cursor1.getCount(); j++) {
                        cursor1.moveToNext();
                        if (j == 0) {
                            dealerIds.append("'").append(cursor1.getString(cursor1.getColumnIndex("DealerId"))).append("'");
                        } else {
                            dealerIds.append(",'").append(cursor1.getString(cursor1.getColumnIndex("DealerId"))).append("'");
                        }
                    }
                }
                if (cursor1 != null && !cursor1.isClosed())
                    cursor1.close();
                String selection1 = "DEALER_ID IN ( " + dealerIds.toString() + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor cursor2 = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(ADVANCE)", "SUM(DUE_AMOUNT)"}, selection1, new String[]{isSales ? "1" : "0"}, null);
                if (cursor2 != null && cursor2.moveToFirst()) {
                    model.setDoubleAdvance(cursor2.getDouble(0));
                    model.setStrBalance(utils.decimalToStringConversion(cursor2.getDouble(1)));
                    advance += cursor2.getDouble(0); balance += cursor2.getDouble(1);
                    cursor2.close();
                }
                dataList.add(model);
            }
            cursor.close();
        }
        utils.sumLog(getContext(), "MKT RCVRY", " ADVANCE - "+advance+ " - BAL - "+balance);
    }

    /**
     * Same pattern for KEY_ROLE_TM employees with four scopes: VP_ID, ID_CM or ZH_ID/RH_ID, SH_ID
     * and AM_ID.
     */
    private void fetchTMListFromDB(int type) {
        String uId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor cursor = null;
        switch (type) {
            case 0:
                cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "VP_ID = ? And Role = ?", new String[]{uId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;

            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "ID_CM = ? And Role = ?", new String[]{uId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                } else {
                    cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?", new String[]{uId, uId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                }
                break;

            case 2:
                cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "SH_ID = ? And Role = ?", new String[]{uId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;

            case 3:
                cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "AM_ID = ? And Role = ?", new String[]{uId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;
        }
        dataList = new ArrayList<>();
        Double advance = 0.0, balance = 0.0;
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String id = cursor.getString(cursor.getColumnIndex("EmployeeID"));
                String name = cursor.getString(cursor.getColumnIndex("Name"));
                MarketRecoveryIntermediateModel model = new MarketRecoveryIntermediateModel();
                model.setId(id);
                model.setLocation("");
                model.setName(name);
                Cursor cursor1 = null;
                switch (type) {
                    case 0:
                        String selection = "VP_ID = ? And TM_ID = ?" + dealershipFilter;
                        cursor1 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection, new String[]{uId, id}, "Name COLLATE NOCASE");
                        break;

                    case 1:
                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            String selection2 = "ID_CM = ? And TM_ID = ?" + dealershipFilter;
                            cursor1 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection2, new String[]{uId, id}, "Name COLLATE NOCASE");
                        } else {
                            // Built inline: the user id is bound to ZH_ID and RH_ID, then the
                            // employee id to TM_ID.
                            cursor1 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "(ZH_ID = ? OR RH_ID = ?) And TM_ID = ?" + dealershipFilter, new String[]{uId, uId, id}, "Name COLLATE NOCASE");
                        }
                        break;

                    case 2:
                        String selection2 = "SH_ID = ? And TM_ID = ?" + dealershipFilter;
                        cursor1 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection2, new String[]{uId, id}, "Name COLLATE NOCASE");
                        break;

                    case 3:
                        String selection3 = "AM_ID = ? And TM_ID = ?" + dealershipFilter;
                        cursor1 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection3, new String[]{uId, id}, "Name COLLATE NOCASE");
                        break;
                }
                StringBuilder dealerIds = new StringBuilder();
                if (cursor1 != null && cursor1.getCount() > 0) {
                    for (int j = 0; j < cursor1.getCount(); j++) {
                        cursor1.moveToNext();
                        if (j == 0) {
                            dealerIds.append("'").append(cursor1.getString(cursor1.getColumnIndex("DealerId"))).append("'");
                        } else {
                            dealerIds.append(",'").append(cursor1.getString(cursor1.getColumnIndex("DealerId"))).append("'");
                        }
                    }
                }
                if (cursor1 != null && !cursor1.isClosed())
                    cursor1.close();
                String selection1 = "DEALER_ID IN ( " + dealerIds.toString() + " ) And IS_SALES_DASHBOARD = ? ";
                Cursor cursor2 = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(ADVANCE)", "SUM(DUE_AMOUNT)"}, selection1, new String[]{isSales ? "1" : "0"}, null);
                if (cursor2 != null && cursor2.moveToFirst()) {
                    model.setDoubleAdvance(cursor2.getDouble(0));
                    model.setStrBalance(utils.decimalToStringConversion(cursor2.getDouble(1)));
                    advance += cursor2.getDouble(0); balance += cursor2.getDouble(1);
                    cursor2.close();
                }
                dataList.add(model);
            }
            cursor.close();
        }
        utils.sumLog(getContext(), "MKT RCVRY", " ADVANCE - "+advance+ " - BAL - "+balance);
    }

    /**
     * The ZSMs (6), SCCMs (7) or CCMs (8) under the user, who is VP (type 0), ZH/RH or CM (1), SH (2), ZSM (3) or
     * SCCM (4), each with the advance and balance of his dealers under the user.
     */
    private void fetchServiceListFromDB(int fetchableType, int type) {
        // Unlike the other list methods, this one builds the user condition and its arguments once
        // and reuses them for both the employee query and the dealer subquery; callers pass scopes
        // 0 to 4.
        String uId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        // fetchableType 6 and 7 pick ZSM and SCCM, and any other value falls through to CCM, for
        // both the role key and the dealer column.
        String roleKey = getString(fetchableType == 6 ? R.string.KEY_ROLE_ZSM : fetchableType == 7 ? R.string.KEY_ROLE_SCCM : R.string.KEY_ROLE_CCM);
        String roleColumn = fetchableType == 6 ? "ZSM_ID" : fetchableType == 7 ? "SCCM_ID" : "CCM_ID";
        String userCondition = "";
        // One argument by default; only the ZH_ID or RH_ID condition needs the user id twice.
        String[] userArgs = new String[]{uId};
        switch (type) {
            case 0:
                userCondition = "VP_ID = ?";
                break;

            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    userCondition = "ID_CM = ?";
                } else {
                    userCondition = "(ZH_ID = ? OR RH_ID = ?)";
                    userArgs = new String[]{uId, uId};
                }
                break;

            case 2:
                userCondition = "SH_ID = ?";
                break;

            case 3:
                userCondition = "ZSM_ID = ?";
                break;

            case 4:
                userCondition = "SCCM_ID = ?";
                break;
        }
        // Appends the role key after the user arguments to match the placeholder order of
        // userCondition plus And Role = ?; for a non-channel-manager scope 1 user u this gives u,
        // u, roleKey.
        String[] employeeArgs = Arrays.copyOf(userArgs, userArgs.length + 1);
        employeeArgs[userArgs.length] = roleKey;
        Cursor cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, userCondition + " And Role = ?", employeeArgs, "Name COLLATE NOCASE");
        dataList = new ArrayList<>();
        Double advance = 0.0, balance = 0.0;
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String id = cursor.getString(cursor.getColumnIndex("EmployeeID"));
                MarketRecoveryIntermediateModel model = new MarketRecoveryIntermediateModel();
                model.setId(id);
                model.setLocation("");
                model.setName(cursor.getString(cursor.getColumnIndex("Name")));
                // his dealers under the user, as Utilities.getMrktRecovProjectionRole selects a role's dealers
                String[] sumArgs = Arrays.copyOf(userArgs, userArgs.length + 2);
                // Argument order follows the placeholders: user condition, roleColumn, then
                // IS_SALES_DASHBOARD. With user u and employee e on the service dashboard this
                // gives u, u, e, 0 for a non-channel-manager scope 1, or u, e, 0 otherwise.
                sumArgs[userArgs.length] = id;
                sumArgs[userArgs.length + 1] = isSales ? "1" : "0";
                // A subquery on TblDealers stands in for the quoted id list the other methods
                // build, so no dealer id is placed into the SQL text and no separate dealer cursor
                // is opened.
                String selection1 = "DEALER_ID IN (SELECT DealerId FROM TblDealers WHERE " + userCondition + " And " + roleColumn + " = ?"
                        + dealershipFilter + ") And IS_SALES_DASHBOARD = ? ";
                Cursor cursor2 = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI, new String[]{"SUM(ADVANCE)", "SUM(DUE_AMOUNT)"}, selection1, sumArgs, null);
                if (cursor2 != null && cursor2.moveToFirst()) {
                    model.setDoubleAdvance(cursor2.getDouble(0));
                    model.setStrBalance(utils.decimalToStringConversion(cursor2.getDouble(1)));
                    advance += cursor2.getDouble(0); balance += cursor2.getDouble(1);
                    cursor2.close();
                }
                dataList.add(model);
            }
            cursor.close();
        }
        utils.sumLog(getContext(), "MKT RCVRY", " ADVANCE - "+advance+ " - BAL - "+balance);
    }

    /**
     * Lists the user's dealers themselves, each row summed from its own entries; scopes 0 to 7
     * filter by VP_ID, ID_CM or ZH_ID/RH_ID, SH_ID, AM_ID, TM_ID, ZSM_ID, SCCM_ID and CCM_ID in
     * turn.
     */
    private void fetchDealerListFromDB(int type) {
        String uId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        Cursor cursor = null;
        switch (type) {
            case 0:
                String selection7 = "VP_ID = ?" + dealershipFilter;
                cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection7, new String[]{uId}, "Name COLLATE NOCASE");
                break;

            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    String selection1 = "ID_CM = ? " + dealershipFilter;
                    cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection1, new String[]{uId}, "Name COLLATE NOCASE");
                } else {
                    String selection2 = "(ZH_ID = ? OR RH_ID = ?)" + dealershipFilter;
                    cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection2, new String[]{uId, uId}, "Name COLLATE NOCASE");
                }
                break;

            case 2:
                String selection2 = "SH_ID = ?" + dealershipFilter;
                cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection2, new String[]{uId}, "Name COLLATE NOCASE");
                break;

            case 3:
                String selection3 = "AM_ID = ?" + dealershipFilter;
                cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection3, new String[]{uId}, "Name COLLATE NOCASE");
                break;

            case 4:
                String selection6 = "TM_ID = ?" + dealershipFilter;
                cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection6, new String[]{uId}, "Name COLLATE NOCASE");
                break;

            case 5:
                String selection5 = "ZSM_ID = ?" + dealershipFilter;
                cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection5, new String[]{uId}, "Name COLLATE NOCASE");
                break;

            case 6:
                String selection4 = "SCCM_ID = ?" + dealershipFilter;
                cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection4, new String[]{uId}, "Name COLLATE NOCASE");
                break;

            case 7:
                String selection = "CCM_ID = ?" + dealershipFilter;
                cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection, new String[]{uId}, "Name COLLATE NOCASE");
                break;
        }
        dataList = new ArrayList<>();
        Double advance = 0.0, balance = 0.0;
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String id = cursor.getString(cursor.getColumnIndex("DealerId"));
                // A dealer id of "0" is skipped: it is neither listed nor added to the totals.
                if (id.equalsIgnoreCase("0")) continue;
                String name = cursor.getString(cursor.getColumnIndex("Name"));
                MarketRecoveryIntermediateModel model = new MarketRecoveryIntermediateModel();
                model.setId(id);
                // Locations that isEmptyString reports as empty are stored as empty text; others
                // are read again and kept.
                if (utils.isEmptyString(cursor.getString(cursor.getColumnIndex("Location"))))
                    model.setLocation("");
                else
                    model.setLocation(cursor.getString(cursor.getColumnIndex("Location")));
                model.setName(name);
                // Sums by DEALER_ID and the dashboard flag, giving the totals for this one dealer
                // rather than a group.
                Cursor cursor1 = getContext().getContentResolver().query(TblIntermediateDetails.BASE_CONTENT_URI,
                        new String[]{"SUM(ADVANCE)", "SUM(DUE_AMOUNT)"},
                        "DEALER_ID = ? And IS_SALES_DASHBOARD = ? ", new String[]{id, isSales ? "1" : "0"}, null);
                if (cursor1 != null && cursor1.moveToFirst()) {
                    model.setDoubleAdvance(cursor1.getDouble(0));
                    model.setStrBalance(utils.decimalToStringConversion(cursor1.getDouble(1)));
                    advance += cursor1.getDouble(0); balance += cursor1.getDouble(1);
                    cursor1.close();
                }
                dataList.add(model);
            }
            cursor.close();
        }
        utils.sumLog(getContext(), "MKT RCVRY", " ADVANCE - "+advance+ " - BAL - "+balance);
    }

    /**
     * Runs on every return to the screen, so the header is reset even when initUI reused the
     * cached view.
     */
    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            // As a section root the header gets no back icon (0) but shows the filter icon; as a
            // pushed page it also shows ic_back.
            if (isSection) {
                titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.MKT_RECOVERY), true, 0,
                        false, R.drawable.ic_filter_icon, false, 0);
            } else {
                titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.MKT_RECOVERY), true, R.drawable.ic_back,
                        false, R.drawable.ic_filter_icon, false, 0);
            }
        }
        utils.recordScreenViews(getActivity(), getString(R.string.MKT_RECOVERY), MarketRecoveryIntermediateScreen.class.getSimpleName());
    }

    /**
     * Section screens toggle the drawer if the drawer container holds a NavigationDrawerFragment;
     * pushed screens pop from the main container.
     */
    public void onBackPressed() {
        if (isSection) {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.drawerContainer);
            if (fragment instanceof NavigationDrawerFragment) {
                NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) fragment;
                drawerFragment.toggleDrawer();
            }
        } else
            popFragment(R.id.mainContainer);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filters on every change, including the clears made by the tab listener and the clear
        // icon.
        search(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Filters the listed records by the entered text
     */
    private void search(CharSequence text) {
        // Before the first list load there is no adapter, so the text is ignored until one exists.
        if (adapter != null) {
            adapter.getFilter().filter(text.toString());
        }
    }

    @Override
    public void onEditTextDrawableClick(DrawablePosition position) {
        // Only the right drawable acts; clearing the text reruns the filter with empty text
        // through onTextChanged.
        switch (position) {
            case RIGHT:
                edtSearch.getText().clear();
                break;
        }
    }

    /**
     * Shows any given count in the same RECORDS format that setRecyclerViewAdapter uses for the
     * full list.
     */
    public void updateCount(int filteredCount) {
        txtMarketRecoveryCount.setText(getResources().getString(R.string.RECORDS, filteredCount));
    }

    /**
     * pos indexes the passed list, which shadows the dataList field; selectedTabRole tells the
     * pager which role level the id belongs to.
     */
    public void onRowClick(List<?> dataList, int pos) {
        Fragment fragment = new MarketRecoveryPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Extras.SELECTED_TAB_ROLE.name(), selectedTabRole);
        bundle.putString(Extras.SELECTED_USER_ID.name(), ((MarketRecoveryIntermediateModel) dataList.get(pos)).getId());
        bundle.putString(Extras.SECTION_TYPE.name(), getString(R.string.MKT_RECOVERY));
        fragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, fragment, MarketRecoveryPagerFragment.class.getSimpleName(), true);
    }

    /**
     * Opens the filter selection page with SELECTED_ITEM 0 in the main container.
     */
    public void onMenuClick(View v) {
        SelectFilterFragment fragment = new SelectFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Extras.SELECTED_ITEM.name(), 0);
        fragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, fragment, SelectFilterFragment.class.getSimpleName(), true);
    }

    /**
     * Each call starts a new loadListData; AsyncTask.execute runs such tasks one after another on
     * its serial executor.
     */
    private void fetchDBRecords(Integer type, Integer selectedTab) {
        loadListData loadListData = new loadListData();
        loadListData.execute(type, selectedTab);
    }

    /**
     * Shows a non-cancelable loader, fills dataList on a worker thread and then rebuilds the
     * adapter on the main thread.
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
            // params[0] is the list kind: 1 ZH and RH employees, 2 SH, 3 AM, 4 TM, 5 dealers, 6 to
            // 8 the service roles; params[1] is the scope passed to the chosen method. Any other
            // kind leaves dataList as it was.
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
                case 7:
                case 8:
                    fetchServiceListFromDB(params[0], params[1]);
                    break;
            }
            // Always true; onPostExecute ignores the value.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Reads dataList only after doInBackground has finished, as AsyncTask orders the two.
            setRecyclerViewAdapter();
            if (bar.isShowing())
                bar.dismiss();
        }
    }

    /**
     * Only INTERMEDIATE_DETAILS_CALLBACK is handled. A successful, non-empty reply is saved by
     * insertionLoader; an empty reply or a failed call shows the response text in a snackbar and
     * the tabs are not built.
     */
    @Override
    public void onServiceResponse(boolean isSuccess, String response, int API) {
        if (isSuccess) {
            try {
                switch (API) {
                    case INTERMEDIATE_DETAILS_CALLBACK:
                        if (!TextUtils.isEmpty(response)) {
                            // Saving runs off the main thread, and its onPostExecute builds the
                            // tabs only after the rows are stored, so the first list reads the new
                            // data.
                            insertionLoader task = new insertionLoader();
                            task.execute(response);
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
     * Runs saveData on a worker thread behind a non-cancelable saving dialog, then calls setTabs
     * on success or shows errorMsg on failure.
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
        protected Boolean doInBackground(String... param) {
            return saveData(param[0]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (bar.isShowing())
                bar.dismiss();
            // On failure setTabs is not called, so no tab or list appears on this view.
            if (aBoolean) {
                setTabs();
            } else {
                utils.showSnackBar(getContext(), errorMsg, true);
            }
        }
    }

    /**
     * To save received data from Web Service API into respective tables
     *
     * @return true, if successfully saved
     */
    private boolean saveData(String response) {
        // Declared outside try so finally can end the transaction and close the database.
        SQLiteDatabase db = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = null;
            // Status true yields the Data array. Status false stores the server Message in
            // errorMsg; with no array read, the method ends in the catch and returns false, and
            // insertionLoader shows that message.
            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                jsonArray = jsonObject.getJSONArray(JsonTags.Data.name());
            } else {
                errorMsg = jsonObject.getString(JsonTags.Message.name());
            }
            db = new CDMSAppDb(getContext()).returnDB();
            // All writes share one transaction: an exception skips setTransactionSuccessful, and
            // endTransaction in finally then rolls back every row written so far.
            db.beginTransaction();
            // Both statements are compiled once and rebound for each row.
            SQLiteStatement insertStatement = db.compileStatement("Insert or Replace into TblIntermediateDetails (DEALER_ID, ADVANCE, DUE_AMOUNT, IS_SALES_DASHBOARD) values( ?,?,?,?)");
            SQLiteStatement updateStatement = db.compileStatement("UPDATE TblIntermediateDetails SET ADVANCE = ? ,DUE_AMOUNT = ? ,IS_SALES_DASHBOARD = ? WHERE DEALER_ID = ? ");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String strDealerId = object.getString(JsonTags.DealerID.name());
                // The check runs on the same connection inside the transaction, so a DealerID
                // repeated later in the array sees the row inserted earlier and is updated,
                // keeping the last values.
                if (isRecordAvail(db, strDealerId, "TblIntermediateDetails", "DEALER_ID")) {
                    int index = 1;
                    // Bind order follows the UPDATE placeholders: advance, due amount, flag, then
                    // the dealer id in WHERE.
                    updateStatement.bindString(index++, object.getString(JsonTags.MrktInventoryAdvance.name()));
                    updateStatement.bindString(index++, object.getString(JsonTags.MrktInventoryBalPayment.name()));
                    // The flag is rewritten too, so every row with this DEALER_ID takes the
                    // current dashboard; after a sales save the service sums no longer count that
                    // dealer until a service save rewrites it.
                    updateStatement.bindLong(index++, isSales ? 1 : 0);
                    updateStatement.bindString(index++, strDealerId);
                    updateStatement.execute();
                } else {
                    // Bind inputs to Insert Statement
                    int index = 1;
                    // Bind order follows the column list: dealer id, advance, due amount, flag.
                    insertStatement.bindString(index++, strDealerId);
                    insertStatement.bindString(index++, object.getString(JsonTags.MrktInventoryAdvance.name()));
                    insertStatement.bindString(index++, object.getString(JsonTags.MrktInventoryBalPayment.name()));
                    insertStatement.bindLong(index++, isSales ? 1 : 0);
                    insertStatement.executeInsert();
                }
            }
            insertStatement.close();
            updateStatement.close();
            // Reached only when every row was written, which lets endTransaction commit.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                // Ends the transaction opened above before closing; db is null only when the reply
                // failed to parse before the database was opened.
                db.endTransaction();
                db.close();
            }
        }
        return true;
    }

    /**
     * To check whether already record of input value is exists or not
     *
     * @param db         return type -> Database, if no database provided then it checks with new DB
     * @param value      input value, which we want to check
     * @param tableName  Table Name to check
     * @param columnName Column Name to check
     * @return true, if record it there
     */
    public boolean isRecordAvail(SQLiteDatabase db, String value, String tableName, String columnName) {
        // Table and column names are joined into the SQL text while the value is bound; any
        // exception counts as not found.
        try {
            //If database null getting new instance from utility method
            if (db == null) db = new CDMSAppDb(getActivity()).returnDB();
            SQLiteStatement stmtInvoice = db.compileStatement("SELECT COUNT(*) from " + tableName + " WHERE " + columnName + "= ?");
            stmtInvoice.bindString(1, value);
            // COUNT(*) always returns one row, so simpleQueryForLong gets a number, and any count
            // above zero means the value is present.
            long cnt = stmtInvoice.simpleQueryForLong();
            if (cnt > 0)
                return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
