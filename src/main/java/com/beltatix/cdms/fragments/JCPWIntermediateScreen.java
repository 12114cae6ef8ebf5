/*
 * Shows a searchable, tabbed list of employees or dealers, each with summed post-warranty job card
 * counts and targets read from the local TblIntermediateDetails table. When the view is first
 * created, the fragment either posts a date-range request through utils.serviceCalls, whose
 * response is saved to that table in a background transaction before the tabs are built, or,
 * without internet, builds the tabs straight from rows already stored. The tabs depend on the
 * stored user role and the sales or service flag. Selecting a tab runs a background fetch that
 * rebuilds the shared dataList, which is then sorted and bound to the RecyclerView.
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
 * The fragment is its own search-box text watcher, drawable click listener and web-service
 * callback. initViews and getDetails therefore register this instance, and every keystroke,
 * drawable tap and service result comes back to the handlers below.
 */
public class JCPWIntermediateScreen extends BaseFragment implements TextWatcher, DrawableClickListener, WebServiceCallback
{
    /**
     * Inflated once and cached. When the fragment's view is requested again, for example after
     * returning from a pushed fragment, the non-null value makes initUI skip inflation, initViews
     * and the network request, so the earlier tabs and list are kept.
     */
    private View view;

    private RecyclerView rvJobCardDeliveries;
    private Utilities utils;
    private TextView txtJobCardDeliveriesCount;
    private CustomEditText edtSearch;
    private TabLayout tlJobCardDeliveries;
    /**
     * Replaced with a new list by each fetch method on the background thread, then read on the UI
     * thread by setRecyclerViewAdapter. It is the list handed to the adapter and the one the count
     * text is taken from.
     */
    private List<SalesItemModel> dataList;
    private SalesItemAdapter adapter;
    private FilterTypeModel selectedFilter;
    /**
     * Set from the stored user role in setTabs. It selects the tab labels in setTabItems and the
     * tab-to-query mapping in onTabSelected, so both switches must cover the same values in the
     * same tab order.
     */
    private int selectedRoleType = 0; //vp 0   zh 1    sh 2   am 3    tm 4     zsm 5    sccm 6   ccm 7 cm 8
    /**
     * True for the sales dashboard. It picks the date preferences sent in the request, the tab
     * arrays and tab roles, and the 1 or 0 flag that saveData writes and that every figure query
     * filters on.
     */
    private boolean isSales = true;
    /**
     * Role key of the tab last selected. onRowClick passes it on together with the clicked row's
     * id.
     */
    private String selectedTabRole = "";
    private boolean isFirstTime = true;
    /**
     * The logged-in user's role string, loaded in setTabs before any tab is added. At level 1 the
     * fetch methods compare it with the channel manager key to choose between the ID_CM column and
     * the ZH_ID or RH_ID columns, so it must be set before the first fetch runs.
     */
    private String role = "";

    /**
     * The only callback id that onServiceResponse handles; a successful response carrying any
     * other id falls through the switch and is ignored.
     */
    final int INTERMEDIATE_DETAILS_CALLBACK = 0;
    /**
     * Set by saveData from the response Message when Status is false. insertionLoader shows it in
     * a snackbar when saving reports failure.
     */
    String errorMsg = "";
    /**
     * Either empty or " AND " followed by the utility's dealership clause. The leading " AND "
     * lets it be appended directly after the last condition of every TblDealers selection in the
     * fetch methods.
     */
    String dealershipFilter = "";

    @Override
    protected View initUI (LayoutInflater inflater, final ViewGroup container)
    {
        // Only the first call inflates and runs initViews. Later calls return the same view, so
        // loading and tab creation happen once per fragment instance.
        if (view == null)
        {
            // Inflated without a parent, so no layout params from the container are applied at
            // inflation time and the view is not attached here.
            view = inflater.inflate (R.layout.fragment_job_card_deliveries, null);
            utils = Utilities.getInstance (getActivity ());
            initViews ();
        }
        return view;
    }

    private void initViews ()
    {
        utils = Utilities.getInstance (getActivity ());
        // Read here for the request built in getJsonRequest. setTabs reads the preference again
        // before it builds tabs, so tabs and queries follow the value stored at that point.
        isSales = utils.getPreferenceBoolean (getContext (), Preferences.IS_SALES_DASHBOARD.name (), true);
        selectedFilter = (FilterTypeModel) utils.getPreferenceObject (getContext (), Preferences.SELECTED_FILTER.name (), null);
        // getDealershipFilter is called twice, once for the emptiness test and once to build the
        // clause. For example, a utility result of F gives " AND F", and an empty result leaves
        // the field empty so nothing is appended to the dealer queries.
        dealershipFilter = TextUtils.isEmpty (utils.getDealershipFilter (getActivity ())) ? "" : " AND " + utils.getDealershipFilter (getActivity ());
        rvJobCardDeliveries = (RecyclerView) view.findViewById (R.id.rvJobCardDeliveries);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager (getActivity ().getApplicationContext ());
        rvJobCardDeliveries.setLayoutManager (mLayoutManager);
        rvJobCardDeliveries.setItemAnimator (new DefaultItemAnimator ());
        rvJobCardDeliveries.addItemDecoration (new VerticalSpaceItemDecoration (20));
        rvJobCardDeliveries.addOnLayoutChangeListener (new View.OnLayoutChangeListener ()
        {
            @Override
            public void onLayoutChange (View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {

            }
        });
        txtJobCardDeliveriesCount = (TextView) view.findViewById (R.id.txtJobCardDeliveriesCount);
        edtSearch = (CustomEditText) view.findViewById (R.id.edtSearch);
        // Tapping a drawable on the search box comes back to onEditTextDrawableClick, where the
        // right drawable clears the text. Text changes come back to onTextChanged, which filters
        // the current adapter.
        edtSearch.setDrawableClickListener (this);
        edtSearch.addTextChangedListener (this);
        // Loading starts only after all views are found, because both of its outcomes end in
        // setTabs, which uses edtSearch and the list.
        getDetails ();
    }

    /**
     * Entry point for loading. Online, it sends the request and leaves tab building to the
     * response path after the data is saved. Offline, it builds the tabs at once, so the lists
     * show whatever TblIntermediateDetails already holds from an earlier run.
     */
    public void getDetails ()
    {
        if (utils.isInternetWorking (getContext ()))
        {
            // This fragment is passed as the callback, so the result arrives in onServiceResponse.
            // The request body is the JSON string produced by getJsonRequest.
            utils.serviceCalls (getContext (), getResources ().getString (R.string.INTERMEDIATE_URL), 1, getJsonRequest (), true, 0, this, "");
        }
        else
        {
            setTabs ();
        }
    }


    /**
     * Builds the request body from four keys: start and end dates from preferences, a material
     * code string resource and mode "1". Sales and service keep separate date preferences, chosen
     * by isSales. A date that was never stored is sent as an empty string.
     */
    private String getJsonRequest ()
    {
        JSONObject jsonObject = new JSONObject ();
        try
        {
            if (isSales)
            {
                jsonObject.put (JsonTags.start_date.name (), utils.getPreference (getContext (), Preferences.START_DATE.name (), ""));
                jsonObject.put (JsonTags.end_date.name (), utils.getPreference (getContext (), Preferences.END_DATE.name (), ""));
            }
            else
            {
                jsonObject.put (JsonTags.start_date.name (), utils.getPreference (getContext (), Preferences.START_DATE_SERVICE.name (), ""));
                jsonObject.put (JsonTags.end_date.name (), utils.getPreference (getContext (), Preferences.END_DATE_SERVICE.name (), ""));
            }
            jsonObject.put (JsonTags.material_code.name (), getResources ().getString (R.string.KEY_METERIAL_CODE_JOBCARD_POST_WARRANTY));
            jsonObject.put (JsonTags.mode.name (), "1");
        }
        catch (JSONException e)
        {
            // A failed put is only printed. The method then returns the keys added before the
            // failure, serialized as usual.
            e.printStackTrace ();
        }
        return jsonObject.toString ();
    }


    /**
     * Registers the tab listener, resolves the user's role type and adds the tabs, in that order.
     * The Material TabLayout selects the first tab added to an empty layout, and that selection
     * fires onTabSelected. Because the listener is registered first, the first list loads without
     * a tap.
     */
    private void setTabs ()
    {
        tlJobCardDeliveries = (TabLayout) view.findViewById (R.id.tlJobCardDeliveries);
        // The first color is for unselected tab text and the second is for the selected tab.
        tlJobCardDeliveries.setTabTextColors (getResources ().getColor (R.color.BLACK),
                                              getResources ().getColor (R.color.THEME_GREEN));
        tlJobCardDeliveries.addOnTabSelectedListener (new TabLayout.OnTabSelectedListener ()
        {
            @Override
            public void onTabSelected (TabLayout.Tab tab)
            {
                // Clears the search box before switching lists. The clear fires onTextChanged,
                // which filters the old adapter with an empty query. This keeps the box from
                // showing a term that the freshly created adapter is not filtered by.
                edtSearch.getText ().clear ();
                // The outer switch is the user's role type and the inner switch is the tab
                // position. Each branch stores the tab's role key and calls
                // fetchDBRecords(listType, level). listType picks the fetch method in
                // loadListData, and level picks which ancestor column is matched against the
                // user's id. Tab positions must follow the order of the array chosen in
                // setTabItems.
                switch (selectedRoleType)
                {
                    case 0:
                        // VP tabs: position 0 lists KEY_ROLE_ZH people and position 4 lists
                        // dealers in both modes. Positions 1 to 3 list SH, AM and TM in sales
                        // mode, and ZSM, SCCM and CCM in service mode. All of them use level 0, so
                        // matching is on VP_ID.
                        switch (tab.getPosition ())
                        {
                            case 0:
                                selectedTabRole = getResources ().getString (R.string.KEY_ROLE_ZH);
                                fetchDBRecords (1, 0);
                                break;
                            case 1:
                                if (isSales)
                                {
                                    selectedTabRole = getResources ().getString (R.string.KEY_ROLE_SH);
                                    fetchDBRecords (2, 0);
                                }
                                else
                                {
                                    selectedTabRole = getResources ().getString (R.string.KEY_ROLE_ZSM);
                                    // Example: a service-mode VP on tab 1 calls fetchDBRecords(6,
                                    // 0). This runs fetchZSMListFromDB(0), which lists employees
                                    // whose VP_ID equals the user's id and whose role is
                                    // KEY_ROLE_ZSM.
                                    fetchDBRecords (6, 0);
                                }
                                break;
                            case 2:
                                if (isSales)
                                {
                                    selectedTabRole = getResources ().getString (R.string.KEY_ROLE_AM);
                                    fetchDBRecords (3, 0);
                                }
                                else
                                {
                                    selectedTabRole = getResources ().getString (R.string.KEY_ROLE_SCCM);
                                    fetchDBRecords (7, 0);
                                }
                                break;
                            case 3:
                                if (isSales)
                                {
                                    selectedTabRole = getResources ().getString (R.string.KEY_ROLE_TM);
                                    fetchDBRecords (4, 0);
                                }
                                else
                                {
                                    selectedTabRole = getResources ().getString (R.string.KEY_ROLE_CCM);
                                    fetchDBRecords (8, 0);
                                }
                                break;
                            case 4:
                                selectedTabRole = getResources ().getString (R.string.KEY_ROLE_DEALER);
                                fetchDBRecords (5, 0);
                                break;
                        }
                        break;
                    case 1:
                        // Role type 1 tabs start one step below the VP set: SH, AM and TM in
                        // sales, or ZSM, SCCM and CCM in service, with dealers at position 3.
                        // Level 1 makes each fetch method match ZH_ID or RH_ID, or ID_CM when the
                        // stored role is the channel manager key.
                        switch (tab.getPosition ())
                        {
                            case 0:
                                if (isSales)
                                {
                                    selectedTabRole = getResources ().getString (R.string.KEY_ROLE_SH);
                                    fetchDBRecords (2, 1);
                                }
                                else
                                {
                                    selectedTabRole = getResources ().getString (R.string.KEY_ROLE_ZSM);
                                    fetchDBRecords (6, 1);
                                }
                                break;
                            case 1:
                                if (isSales)
                                {
                                    selectedTabRole = getResources ().getString (R.string.KEY_ROLE_AM);
                                    fetchDBRecords (3, 1);
                                }
                                else
                                {
                                    selectedTabRole = getResources ().getString (R.string.KEY_ROLE_SCCM);
                                    fetchDBRecords (7, 1);
                                }
                                break;
                            case 2:
                                if (isSales)
                                {
                                    selectedTabRole = getResources ().getString (R.string.KEY_ROLE_TM);
                                    fetchDBRecords (4, 1);
                                }
                                else
                                {
                                    selectedTabRole = getResources ().getString (R.string.KEY_ROLE_CCM);
                                    fetchDBRecords (8, 1);
                                }
                                break;
                            case 3:
                                selectedTabRole = getResources ().getString (R.string.KEY_ROLE_DEALER);
                                fetchDBRecords (5, 1);
                                break;
                        }
                        break;
                    case 2:
                        // Role type 2 tabs are AM or SCCM, then TM or CCM, then dealers. All of
                        // them use level 2, which every fetch method that accepts it maps to the
                        // SH_ID column.
                        switch (tab.getPosition ())
                        {
                            case 0:
                                if (isSales)
                                {
                                    selectedTabRole = getResources ().getString (R.string.KEY_ROLE_AM);
                                    fetchDBRecords (3, 2);
                                }
                                else
                                {
                                    selectedTabRole = getResources ().getString (R.string.KEY_ROLE_SCCM);
                                    fetchDBRecords (7, 2);
                                }
                                break;
                            case 1:
                                if (isSales)
                                {
                                    selectedTabRole = getResources ().getString (R.string.KEY_ROLE_TM);
                                    fetchDBRecords (4, 2);
                                }
                                else
                                {
                                    selectedTabRole = getResources ().getString (R.string.KEY_ROLE_CCM);
                                    fetchDBRecords (8, 2);
                                }
                                break;
                            case 2:
                                selectedTabRole = getResources ().getString (R.string.KEY_ROLE_DEALER);
                                fetchDBRecords (5, 2);
                                break;
                        }
                        break;
                    case 3:
                        // Role type 3 has only a TM tab and a dealer tab. Level 3 maps to AM_ID in
                        // both fetchTMListFromDB and fetchDealerListFromDB.
                        switch (tab.getPosition ())
                        {
                            case 0:
                                selectedTabRole = getResources ().getString (R.string.KEY_ROLE_TM);
                                fetchDBRecords (4, 3);
                                break;
                            case 1:
                                selectedTabRole = getResources ().getString (R.string.KEY_ROLE_DEALER);
                                fetchDBRecords (5, 3);
                                break;
                        }
                        break;
                    case 4:
                        // Role type 4 has a single dealer tab. Level 4 makes fetchDealerListFromDB
                        // match TM_ID against the user's id.
                        switch (tab.getPosition ())
                        {
                            case 0:
                                selectedTabRole = getResources ().getString (R.string.KEY_ROLE_DEALER);
                                fetchDBRecords (5, 4);
                                break;
                        }
                        break;
                    case 5:
                        // Role type 5 passes different level numbers for the same column. SCCM and
                        // CCM use level 3, which their fetch methods map to ZSM_ID. The dealer tab
                        // uses level 5, which fetchDealerListFromDB maps to ZSM_ID.
                        switch (tab.getPosition ())
                        {
                            case 0:
                                selectedTabRole = getResources ().getString (R.string.KEY_ROLE_SCCM);
                                fetchDBRecords (7, 3);
                                break;
                            case 1:
                                selectedTabRole = getResources ().getString (R.string.KEY_ROLE_CCM);
                                fetchDBRecords (8, 3);
                                break;
                            case 2:
                                selectedTabRole = getResources ().getString (R.string.KEY_ROLE_DEALER);
                                fetchDBRecords (5, 5);
                                break;
                        }
                        break;
                    case 6:
                        // Role type 6: level 4 in fetchCCMListFromDB and level 6 in
                        // fetchDealerListFromDB both match SCCM_ID against the user's id.
                        switch (tab.getPosition ())
                        {
                            case 0:
                                selectedTabRole = getResources ().getString (R.string.KEY_ROLE_CCM);
                                fetchDBRecords (8, 4);
                                break;
                            case 1:
                                selectedTabRole = getResources ().getString (R.string.KEY_ROLE_DEALER);
                                fetchDBRecords (5, 6);
                                break;
                        }
                        break;
                    case 7:
                        // Role type 7 has a single dealer tab, matched on CCM_ID through level 7
                        // of fetchDealerListFromDB.
                        switch (tab.getPosition ())
                        {
                            case 0:
                                selectedTabRole = getResources ().getString (R.string.KEY_ROLE_DEALER);
                                fetchDBRecords (5, 7);
                                break;
                        }
                        break;
                    case 8:
                        // Role type 8 uses the same tabs and calls as role type 1. Because the
                        // stored role equals the channel manager key, the fetch methods at level 1
                        // match ID_CM instead of ZH_ID or RH_ID.
                        switch (tab.getPosition ())
                        {
                            case 0:
                                if (isSales)
                                {
                                    selectedTabRole = getResources ().getString (R.string.KEY_ROLE_SH);
                                    fetchDBRecords (2, 1);
                                }
                                else
                                {
                                    selectedTabRole = getResources ().getString (R.string.KEY_ROLE_ZSM);
                                    fetchDBRecords (6, 1);
                                }
                                break;
                            case 1:
                                if (isSales)
                                {
                                    selectedTabRole = getResources ().getString (R.string.KEY_ROLE_AM);
                                    fetchDBRecords (3, 1);
                                }
                                else
                                {
                                    selectedTabRole = getResources ().getString (R.string.KEY_ROLE_SCCM);
                                    fetchDBRecords (7, 1);
                                }
                                break;
                            case 2:
                                if (isSales)
                                {
                                    selectedTabRole = getResources ().getString (R.string.KEY_ROLE_TM);
                                    fetchDBRecords (4, 1);
                                }
                                else
                                {
                                    selectedTabRole = getResources ().getString (R.string.KEY_ROLE_CCM);
                                    fetchDBRecords (8, 1);
                                }
                                break;
                            case 3:
                                selectedTabRole = getResources ().getString (R.string.KEY_ROLE_DEALER);
                                fetchDBRecords (5, 1);
                                break;
                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected (TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabReselected (TabLayout.Tab tab)
            {
            }
        });

        // Re-read so that tab labels and figure queries follow the dashboard mode stored now,
        // which may differ from the value read in initViews.
        isSales = utils.getPreferenceBoolean (getContext (), Preferences.IS_SALES_DASHBOARD.name (), true);
        // Loaded before any tab is added, because the first tab's fetch, started by addTab in
        // setTabItems, reads this field at level 1.
        role = utils.getPreference (getActivity (), Preferences.USER_ROLE.name (), "");
        // Maps the stored role to selectedRoleType by case-insensitive comparison with the role
        // string resources. VP and CEO share 0, and ZH and RH share 1. A role that matches none of
        // the keys leaves the current value, which is 0 on first use, so such a user gets the VP
        // tabs.
        if (role.equalsIgnoreCase (getString (R.string.KEY_ROLE_VP)) ||
                role.equalsIgnoreCase (getString (R.string.KEY_ROLE_CEO)))
        {
            selectedRoleType = 0;
        }
        else if (role.equalsIgnoreCase (getString (R.string.KEY_ROLE_ZH)) ||
                role.equalsIgnoreCase (getString (R.string.KEY_ROLE_RH)))
        {
            selectedRoleType = 1;
        }
        else if (role.equalsIgnoreCase (getString (R.string.KEY_ROLE_SH)))
        {
            selectedRoleType = 2;
        }
        else if (role.equalsIgnoreCase (getString (R.string.KEY_ROLE_AM)))
        {
            selectedRoleType = 3;
        }
        else if (role.equalsIgnoreCase (getString (R.string.KEY_ROLE_TM)))
        {
            selectedRoleType = 4;
        }
        else if (role.equalsIgnoreCase (getString (R.string.KEY_ROLE_ZSM)))
        {
            selectedRoleType = 5;
        }
        else if (role.equalsIgnoreCase (getString (R.string.KEY_ROLE_SCCM)))
        {
            selectedRoleType = 6;
        }
        else if (role.equalsIgnoreCase (getString (R.string.KEY_ROLE_CCM)))
        {
            selectedRoleType = 7;
        }
        else if (role.equalsIgnoreCase (getString (R.string.KEY_ROLE_CHANNEL_MANAGER)))
        {
            selectedRoleType = 8;
        }
        setTabItems ();
    }

    /**
     * Picks the tab labels for selectedRoleType, using separate sales and service arrays where the
     * role has both, and adds one tab per label. The count and order of the labels must match the
     * inner switches in onTabSelected. A tab position with no case there loads nothing and leaves
     * the previous list on screen.
     */
    private void setTabItems ()
    {
        // Starts empty, so a role type with no matching case below adds no tabs and no list is
        // loaded.
        String tabItems[] = {};
        switch (selectedRoleType)
        {
            case 0://vp
                if (isSales)
                {
                    tabItems = getResources ().getStringArray (R.array.arrRolesUnderVPSales);
                }
                else
                {
                    tabItems = getResources ().getStringArray (R.array.arrRolesUnderVPServices);
                }

                break;
            case 1://zh
                if (isSales)
                {
                    tabItems = getResources ().getStringArray (R.array.arrRolesUnderZHSales);
                }
                else
                {
                    tabItems = getResources ().getStringArray (R.array.arrRolesUnderZHServices);
                }
                break;
            case 2://sh
                if (isSales)
                {
                    tabItems = getResources ().getStringArray (R.array.arrRolesUnderSHSales);
                }
                else
                {
                    tabItems = getResources ().getStringArray (R.array.arrRolesUnderSHServices);
                }
                break;
            case 3://am
                // AM, TM, ZSM, SCCM and CCM each use one array whatever the dashboard mode. Their
                // onTabSelected branches also ignore isSales.
                tabItems = getResources ().getStringArray (R.array.arrRolesUnderAM);
                break;
            case 4://tm
                tabItems = getResources ().getStringArray (R.array.arrRolesUnderTM);
                break;
            case 5://zsm
                tabItems = getResources ().getStringArray (R.array.arrRolesUnderZSM);
                break;
            case 6://sccm
                tabItems = getResources ().getStringArray (R.array.arrRolesUnderSCM);
                break;
            case 7://ccm
                tabItems = getResources ().getStringArray (R.array.arrRolesUnderCCM);
                break;
            case 8://cm
                // The channel manager gets the same arrays as role type 1, which matches the case
                // 8 branch in onTabSelected that repeats the calls of case 1.
                tabItems = getResources ().getStringArray (isSales ? R.array.arrRolesUnderZHSales : R.array.arrRolesUnderZHServices);
                break;
            case 9:
                tabItems = getResources ().getStringArray (R.array.arrRolesUnderZHServices);
                break;
            case 10:
                if (isSales)
                {
                    tabItems = getResources ().getStringArray (R.array.arrRolesUnderZHSales);
                }
                else
                {
                    tabItems = getResources ().getStringArray (R.array.arrRolesUnderZHServices);
                }
                break;
        }
        for (String tab : tabItems)
        {
            // The first tab added is selected by the TabLayout and triggers its fetch through the
            // listener registered in setTabs. Later tabs are only added.
            tlJobCardDeliveries.addTab (tlJobCardDeliveries.newTab ().setText (tab));
        }
    }

    /**
     * Runs on the UI thread from loadListData.onPostExecute. It sorts dataList in place, shows its
     * size and installs a new adapter, replacing any previous adapter together with its filter
     * state.
     */
    private void setRecyclerViewAdapter ()
    {
        /*Setting up adapter and displaying received data*/
        Collections.sort (dataList, new Comparator<SalesItemModel> ()
        {
            @Override
            public int compare (SalesItemModel c1, SalesItemModel c2)
            {
                // Sorts in descending order of actual, parsed as a long: actuals 5, 12 and 0 are
                // shown as 12, 5, 0. Collections.sort is stable, so rows with equal actuals keep
                // the order the query returned them in.
                return Long.valueOf (c2.getActual ()).compareTo (Long.valueOf (c1.getActual ()));
            }
        });

        // RECORDS is a format string resource that takes the number of rows as its argument, here
        // the full unfiltered list size.
        txtJobCardDeliveriesCount.setText (getResources ().getString (R.string.RECORDS, dataList.size ()));
        adapter = new SalesItemAdapter (dataList, 0);
        this.rvJobCardDeliveries.setAdapter (adapter);
    }

    /**
     * Lists employees with role KEY_ROLE_ZH or KEY_ROLE_RH whose VP_ID is the logged-in user,
     * ordered by name without regard to case. For each one it sums post-warranty counts and
     * targets over that person's dealers under the same VP. It is reached only from VP tab 0 and
     * takes no level.
     */
    private void fetchZHListFromDB ()
    {
        String vpId = utils.getPreference (getActivity (), Preferences.EMPLOYEE_ID.name (), "");
        String projection[] = null;
        String selection = "VP_ID = ? And Role IN (?, ?)";
        String selectionArgs[] = {vpId, getString (R.string.KEY_ROLE_ZH), getString (R.string.KEY_ROLE_RH)};
        String orderBy = "Name COLLATE NOCASE";

        // Queries through the content resolver with bound arguments. The three placeholders
        // receive the user's EmployeeID preference and the two role keys, in that order.
        Cursor cursor = getContext ().getContentResolver ().query (TblEmployees.BASE_CONTENT_URI, projection, selection, selectionArgs, orderBy);

        dataList = new ArrayList<> ();
        if (cursor != null)
        {
            int count = cursor.getCount ();
            if (count > 0)
            {
                for (int i = 0; i < count; i++)
                {
                    cursor.moveToNext ();
                    // The EmployeeID becomes the model id sent on by onRowClick. It is also the
                    // value matched against ZH_ID or RH_ID in the dealer lookup below.
                    String zhId = cursor.getString (cursor.getColumnIndex ("EmployeeID"));
                    String zhName = cursor.getString (cursor.getColumnIndex ("Name"));

                    SalesItemModel theOrderModel = new SalesItemModel ();
                    theOrderModel.setId (zhId);
                    theOrderModel.setLocation ("");
                    theOrderModel.setName (zhName);

                    // Reuses the outer selection variables for each person. The person query has
                    // already run, so overwriting them does not change the open cursor.
                    selection = "VP_ID = ? And (ZH_ID = ? OR RH_ID = ?) " + dealershipFilter;
                    selectionArgs = new String[]{vpId, zhId, zhId};
                    Cursor cursorDealer = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs, null);
                    String dealerIds = "";
                    if (cursorDealer != null)
                    {
                        int countDealer = cursorDealer.getCount ();
                        if (countDealer > 0)
                        {
                            for (int j = 0; j < countDealer; j++)
                            {
                                cursorDealer.moveToNext ();
                                // Builds a comma-separated list of quoted dealer ids for the IN
                                // clause. Dealers A and B give 'A','B'; the first id gets no
                                // leading comma.
                                dealerIds = j == 0 ?
                                        dealerIds + "'" + cursorDealer.getString (cursorDealer.getColumnIndex ("DealerId")) + "'" :
                                        dealerIds + "," + "'" + cursorDealer.getString (cursorDealer.getColumnIndex ("DealerId")) + "'";
                            }
                        }
                    }
                    if (cursorDealer != null && !cursorDealer.isClosed ())
                        cursorDealer.close ();
                    // One aggregate query sums count and target over all collected dealers,
                    // limited to rows stored for the current dashboard mode. saveData writes that
                    // flag as 1 for sales and 0 for service, and the bound "1" or "0" is meant to
                    // match it.
                    String actualActualSelection = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                    Cursor cursorActual = getContext ().getContentResolver ().query (TblIntermediateDetails.BASE_CONTENT_URI,
                                                                                     new String[]{"SUM(JOBCARD_POST_WARRANTY_COUNT)",
                                                                                             "SUM(JOBCARD_POST_WARRANTY_TARGET)"}, actualActualSelection,
                                                                                     new String[]{isSales ? "1" : "0"}, null);
                    // An aggregate with no GROUP BY returns a single row, so moveToFirst succeeds
                    // whenever the query runs. Actual and target are stored on the model as
                    // decimal strings, and the sort later parses the actual back into a long.
                    if (cursorActual != null && cursorActual.moveToFirst ())
                    {
                        theOrderModel.setActual (String.valueOf (cursorActual.getLong (0)));
                        theOrderModel.setTarget (String.valueOf (cursorActual.getLong (1)));
                        cursorActual.close ();

                    }
                    // Every employee row becomes a list entry, whether or not any dealer or stored
                    // figure matched it.
                    dataList.add (theOrderModel);
                }
                cursor.close ();
            }
        }
    }

    /**
     * Lists KEY_ROLE_ZSM employees under the user and sums their dealers' figures. Level 0 matches
     * VP_ID. Level 1 matches ID_CM for a channel manager and ZH_ID or RH_ID otherwise. Any other
     * level leaves the cursor null, so the list ends up empty.
     */
    private void fetchZSMListFromDB (int level)
    {
        String projection[] = null;
        String userId = utils.getPreference (getActivity (), Preferences.EMPLOYEE_ID.name (), "");
        Cursor cursor = null;
        // These defaults are replaced in every handled case, and no query runs with them on their
        // own.
        String selection = "Role = ?";
        String selectionArgs[] = null;
        switch (level)
        {

            case 0: // vp
                selection = "VP_ID = ? And Role = ?";
                selectionArgs = new String[]{userId, getString (R.string.KEY_ROLE_ZSM)};
                cursor = getContext ().getContentResolver ().query (TblEmployees.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;
            case 1: //zh/rh
                // The check uses the stored role string, not selectedRoleType, so level 1 serves
                // both role type 1 and role type 8 with different columns.
                if (role.equalsIgnoreCase  (getString (R.string.KEY_ROLE_CHANNEL_MANAGER)))
                {
                    selection = "ID_CM = ?  And Role = ?";
                    selectionArgs = new String[]{userId, getString (R.string.KEY_ROLE_ZSM)};
                }
                else
                {
                    selection = "(ZH_ID = ? OR RH_ID = ?) And Role = ?";
                    selectionArgs = new String[]{userId, userId, getString (R.string.KEY_ROLE_ZSM)};
                }
                cursor = getContext ().getContentResolver ().query (TblEmployees.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;
        }
        // Replaced before the cursor is read, so a level that ran no query still yields a new
        // empty list instead of the previous tab's rows.
        dataList = new ArrayList<> ();
        if (cursor != null)
        {
            int count = cursor.getCount ();
            if (count > 0)
            {
                for (int i = 0; i < count; i++)
                {
                    cursor.moveToNext ();

                    String zsmId = cursor.getString (cursor.getColumnIndex ("EmployeeID"));
                    String zsmName = cursor.getString (cursor.getColumnIndex ("Name"));

                    SalesItemModel theOrderModel = new SalesItemModel ();
                    theOrderModel.setId (zsmId);
                    theOrderModel.setLocation ("");
                    theOrderModel.setName (zsmName);

                    Cursor cursorDealer = null;
                    // The dealer lookup repeats the level's condition on the user and adds ZSM_ID
                    // for the current person. Only dealers inside both scopes are counted, further
                    // narrowed by dealershipFilter.
                    switch (level)
                    {

                        case 0: //vp
                            selection = "VP_ID = ? And ZSM_ID = ? " + dealershipFilter;
                            selectionArgs = new String[]{userId, zsmId};
                            cursorDealer = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs, null);
                            break;
                        case 1: // zh/rh
                            if (role.equalsIgnoreCase (getString (R.string.KEY_ROLE_CHANNEL_MANAGER)))
                            {
                                selection = "ID_CM = ? And ZSM_ID = ? " + dealershipFilter;
                                selectionArgs = new String[]{userId, zsmId};
                            }
                            else
                            {
                                selection = "(ZH_ID = ? OR RH_ID = ?) And ZSM_ID = ? " + dealershipFilter;
                                selectionArgs = new String[]{userId, userId, zsmId};
                            }
                            cursorDealer = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs, null);
                            break;
                    }

                    String dealerIds = "";
                    if (cursorDealer != null)
                    {
                        int countDealer = cursorDealer.getCount ();
                        if (countDealer > 0)
                        {
                            for (int j = 0; j < countDealer; j++)
                            {
                                cursorDealer.moveToNext ();
                                // Same quoted, comma-joined id list as in the other fetch methods.
                                // A person with a single dealer D gives just 'D'.
                                dealerIds = j == 0 ?
                                        dealerIds + "'" + cursorDealer.getString (cursorDealer.getColumnIndex ("DealerId")) + "'" :
                                        dealerIds + "," + "'" + cursorDealer.getString (cursorDealer.getColumnIndex ("DealerId")) + "'";
                            }
                        }
                    }
                    if (cursorDealer != null && !cursorDealer.isClosed ())
                        cursorDealer.close ();
                    // Per-person totals for the current dashboard mode, taken over the dealer ids
                    // collected just above.
                    String actualSelection = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                    Cursor cursorActual = getContext ().getContentResolver ().query (TblIntermediateDetails.BASE_CONTENT_URI,
                                                                                     new String[]{"SUM(JOBCARD_POST_WARRANTY_COUNT)",
                                                                                             "SUM(JOBCARD_POST_WARRANTY_TARGET)"}, actualSelection,
                                                                                     new String[]{isSales ? "1" : "0"}, null);
                    if (cursorActual != null && cursorActual.moveToFirst ())
                    {
                        theOrderModel.setActual (String.valueOf (cursorActual.getLong (0)));

                        theOrderModel.setTarget (String.valueOf (cursorActual.getLong (1)));

                        cursorActual.close ();
                    }

                    // Added in the name order of the employee query. setRecyclerViewAdapter later
                    // reorders the list by actual.
                    dataList.add (theOrderModel);
                }
                cursor.close ();
            }
        }
    }

    /**
     * Lists KEY_ROLE_SH employees under the user. Level 0 matches VP_ID. Level 1 matches ID_CM for
     * a channel manager, otherwise ZH_ID or RH_ID. Each person's dealers are matched on the same
     * condition plus SH_ID. Other levels produce an empty list.
     */
    private void fetchSHListFromDB (int level)
    {
        String projection[] = null;
        String userId = utils.getPreference (getActivity (), Preferences.EMPLOYEE_ID.name (), "");
        Cursor cursor = null;
        String selection = "Role = ?";
        String selectionArgs[] = null;
        switch (level)
        {
            case 0: // vp
                selection = "VP_ID = ? And Role = ?";
                selectionArgs = new String[]{userId, getString (R.string.KEY_ROLE_SH)};
                cursor = getContext ().getContentResolver ().query (TblEmployees.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;
            case 1: //zh/rh
                // The channel manager branch matches ID_CM with the user's id. The other branch
                // binds the id twice, once for ZH_ID and once for RH_ID.
                if (role.equalsIgnoreCase (getString (R.string.KEY_ROLE_CHANNEL_MANAGER)))
                {
                    selection = "ID_CM = ?  And Role = ?";
                    selectionArgs = new String[]{userId, getString (R.string.KEY_ROLE_SH)};
                }
                else
                {
                    selection = "(ZH_ID = ? OR RH_ID = ?) And Role = ?";
                    selectionArgs = new String[]{userId, userId, getString (R.string.KEY_ROLE_SH)};
                }
                cursor = getContext ().getContentResolver ().query (TblEmployees.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;
        }
        // Reset here so the new tab never shows rows left over from the previous fetch.
        dataList = new ArrayList<> ();
        if (cursor != null)
        {
            int count = cursor.getCount ();
            if (count > 0)
            {
                for (int i = 0; i < count; i++)
                {
                    cursor.moveToNext ();

                    String shId = cursor.getString (cursor.getColumnIndex ("EmployeeID"));
                    String shName = cursor.getString (cursor.getColumnIndex ("Name"));

                    SalesItemModel theOrderModel = new SalesItemModel ();
                    theOrderModel.setId (shId);
                    theOrderModel.setLocation ("");
                    theOrderModel.setName (shName);

                    Cursor cursorDealer = null;
                    switch (level)
                    {
                        case 0: //vp
                            // Dealers must belong both to the VP and to this SH person, and
                            // dealershipFilter, when set, adds its clause after them.
                            selection = "VP_ID = ? And SH_ID = ? " + dealershipFilter;
                            selectionArgs = new String[]{userId, shId};
                            cursorDealer = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection,
                                                                                      selection, selectionArgs, null);
                            break;
                        case 1: // zh/rh
                            if (role.equalsIgnoreCase (getString (R.string.KEY_ROLE_CHANNEL_MANAGER)))
                            {
                                selection = "ID_CM = ? And SH_ID = ? " + dealershipFilter;
                                selectionArgs = new String[]{userId, shId};
                            }
                            else
                            {
                                selection = "(ZH_ID = ? OR RH_ID = ?) And SH_ID = ? " + dealershipFilter;
                                selectionArgs = new String[]{userId, userId, shId};
                            }
                            cursorDealer = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection,
                                                                                      selection, selectionArgs, null);
                            break;
                    }

                    String dealerIds = "";
                    if (cursorDealer != null)
                    {
                        int countDealer = cursorDealer.getCount ();
                        if (countDealer > 0)
                        {
                            for (int j = 0; j < countDealer; j++)
                            {
                                cursorDealer.moveToNext ();
                                // Quoted ids are joined with commas for the IN list used in the
                                // sum query.
                                dealerIds = j == 0 ?
                                        dealerIds + "'" + cursorDealer.getString (cursorDealer.getColumnIndex ("DealerId")) + "'" :
                                        dealerIds + "," + "'" + cursorDealer.getString (cursorDealer.getColumnIndex ("DealerId")) + "'";
                            }
                        }
                    }
                    if (cursorDealer != null && !cursorDealer.isClosed ())
                        cursorDealer.close ();
                    // Totals are filtered to the current dashboard flag, so sales and service
                    // figures stored for the same dealers are not mixed.
                    String actualSelection = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                    Cursor cursorActual = getContext ().getContentResolver ().query (TblIntermediateDetails.BASE_CONTENT_URI,
                                                                                     new String[]{"SUM(JOBCARD_POST_WARRANTY_COUNT)",
                                                                                             "SUM(JOBCARD_POST_WARRANTY_TARGET)"}, actualSelection,
                                                                                     new String[]{isSales ? "1" : "0"}, null);
                    // The sums are read as longs and stored as strings, the form the sort and the
                    // adapter receive.
                    if (cursorActual != null && cursorActual.moveToFirst ())
                    {
                        theOrderModel.setActual (String.valueOf (cursorActual.getLong (0)));

                        theOrderModel.setTarget (String.valueOf (cursorActual.getLong (1)));

                        cursorActual.close ();
                    }

                    dataList.add (theOrderModel);
                }
                cursor.close ();
            }
        }
    }

    /**
     * Lists KEY_ROLE_SCCM employees under the user. Level 0 matches VP_ID; level 1 matches ID_CM
     * or ZH_ID/RH_ID; level 2 matches SH_ID; level 3 matches ZSM_ID. Each person's dealers must
     * also have SCCM_ID equal to that person.
     */
    private void fetchSCCMListFromDB (int level)
    {
        String projection[] = null;
        String userId = utils.getPreference (getActivity (), Preferences.EMPLOYEE_ID.name (), "");
        Cursor cursor = null;
        String selection = "Role = ?";
        String selectionArgs[] = null;
        switch (level)
        {
            case 0: // vp
                selection = "VP_ID = ? And Role = ?";
                selectionArgs = new String[]{userId, getString (R.string.KEY_ROLE_SCCM)};
                cursor = getContext ().getContentResolver ().query (TblEmployees.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;
            case 1: //zh/rh
                if (role.equalsIgnoreCase (getString (R.string.KEY_ROLE_CHANNEL_MANAGER)))
                {
                    selection = "ID_CM = ?  And Role = ?";
                    selectionArgs = new String[]{userId, getString (R.string.KEY_ROLE_SCCM)};
                }
                else
                {
                    selection = "(ZH_ID = ? OR RH_ID = ?) And Role = ?";
                    selectionArgs = new String[]{userId, userId, getString (R.string.KEY_ROLE_SCCM)};
                }
                cursor = getContext ().getContentResolver ().query (TblEmployees.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;
            case 2: //sh
                selection = "SH_ID = ? And Role = ?";
                selectionArgs = new String[]{userId, getString (R.string.KEY_ROLE_SCCM)};
                cursor = getContext ().getContentResolver ().query (TblEmployees.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;
            case 3: //zsm
                // Reached from role type 5, the ZSM user, whose SCCM tab passes level 3.
                selection = "ZSM_ID = ? And Role = ?";
                selectionArgs = new String[]{userId, getString (R.string.KEY_ROLE_SCCM)};
                cursor = getContext ().getContentResolver ().query (TblEmployees.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;

        }
        dataList = new ArrayList<> ();
        if (cursor != null)
        {
            int count = cursor.getCount ();
            if (count > 0)
            {
                for (int i = 0; i < count; i++)
                {
                    cursor.moveToNext ();

                    String sccmId = cursor.getString (cursor.getColumnIndex ("EmployeeID"));
                    String sccmName = cursor.getString (cursor.getColumnIndex ("Name"));

                    SalesItemModel theOrderModel = new SalesItemModel ();
                    theOrderModel.setId (sccmId);
                    theOrderModel.setLocation ("");
                    theOrderModel.setName (sccmName);

                    Cursor cursorDealer = null;
                    switch (level)
                    {
                        case 0: //vp
                            // This dealer query sets no sort order, unlike the levels below. The
                            // order does not matter here because the ids are only collected for a
                            // sum.
                            selection = "VP_ID = ? And SCCM_ID = ?" + dealershipFilter;
                            selectionArgs = new String[]{userId, sccmId};
                            cursorDealer = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs, null);
                            break;
                        case 1: // zh/rh
                            if (role.equalsIgnoreCase (getString (R.string.KEY_ROLE_CHANNEL_MANAGER)))
                            {
                                selection = "ID_CM = ?  And SCCM_ID = ?" + dealershipFilter;
                                selectionArgs = new String[]{userId, sccmId};
                            }
                            else
                            {
                                // The user's id is bound twice, for ZH_ID and RH_ID, followed by
                                // the SCCM person's id.
                                selection = "(ZH_ID = ? OR RH_ID = ?) And SCCM_ID = ?" + dealershipFilter;
                                selectionArgs = new String[]{userId, userId, sccmId};
                            }
                            cursorDealer = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                                      "Name COLLATE NOCASE");
                            break;
                        case 2: // sh
                            selection = "SH_ID = ? And SCCM_ID = ?" + dealershipFilter;
                            selectionArgs = new String[]{userId, sccmId};
                            cursorDealer = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                                      "Name COLLATE NOCASE");
                            break;
                        case 3: // zsm
                            selection = "ZSM_ID = ? And SCCM_ID = ?" + dealershipFilter;
                            selectionArgs = new String[]{userId, sccmId};
                            cursorDealer = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                                      "Name COLLATE NOCASE");
                            break;
                    }

                    String dealerIds = "";
                    if (cursorDealer != null)
                    {
                        int countDealer = cursorDealer.getCount ();
                        if (countDealer > 0)
                        {
                            for (int j = 0; j < countDealer; j++)
                            {
                                cursorDealer.moveToNext ();
                                // Each dealer id is wrapped in quotes and joined with a comma
                                // after the first one.
                                dealerIds = j == 0 ?
                                        dealerIds + "'" + cursorDealer.getString (cursorDealer.getColumnIndex ("DealerId")) + "'" :
                                        dealerIds + "," + "'" + cursorDealer.getString (cursorDealer.getColumnIndex ("DealerId")) + "'";
                            }
                        }
                    }
                    if (cursorDealer != null && !cursorDealer.isClosed ())
                        cursorDealer.close ();
                    // Sums the post-warranty count and target over the collected dealers for the
                    // current dashboard mode.
                    String actualSelection = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                    Cursor cursorActual = getContext ().getContentResolver ().query (TblIntermediateDetails.BASE_CONTENT_URI,
                                                                                     new String[]{"SUM(JOBCARD_POST_WARRANTY_COUNT)",
                                                                                             "SUM(JOBCARD_POST_WARRANTY_TARGET)"}, actualSelection,
                                                                                     new String[]{isSales ? "1" : "0"}, null);
                    if (cursorActual != null && cursorActual.moveToFirst ())
                    {
                        theOrderModel.setActual (String.valueOf (cursorActual.getLong (0)));

                        theOrderModel.setTarget (String.valueOf (cursorActual.getLong (1)));

                        cursorActual.close ();
                    }

                    // Every SCCM person is listed, including those whose dealers have no stored
                    // figures.
                    dataList.add (theOrderModel);
                }
                cursor.close ();
            }
        }
    }

    /**
     * Lists KEY_ROLE_AM employees under the user. Level 0 matches VP_ID, level 1 matches ID_CM or
     * ZH_ID/RH_ID, and level 2 matches SH_ID. Each person's dealers are then matched on the same
     * condition plus AM_ID.
     */
    private void fetchAMListFromDB (int level)
    {
        String projection[] = null;
        String userId = utils.getPreference (getActivity (), Preferences.EMPLOYEE_ID.name (), "");
        Cursor cursor = null;
        String selection = "Role = ?";
        String selectionArgs[] = null;
        switch (level)
        {
            case 0: // vp
                selection = "VP_ID = ? And Role = ?";
                selectionArgs = new String[]{userId, getString (R.string.KEY_ROLE_AM)};
                cursor = getContext ().getContentResolver ().query (TblEmployees.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;
            case 1: //zh/rh
                if (role.equalsIgnoreCase (getString (R.string.KEY_ROLE_CHANNEL_MANAGER)))
                {
                    selection = "ID_CM = ? And Role = ?";
                    selectionArgs = new String[]{userId, getString (R.string.KEY_ROLE_AM)};
                }
                else
                {
                    selection = "(ZH_ID = ? OR RH_ID = ?) And Role = ?";
                    selectionArgs = new String[]{userId, userId, getString (R.string.KEY_ROLE_AM)};
                }
                cursor = getContext ().getContentResolver ().query (TblEmployees.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;
            case 2: //sh
                // Reached from role type 2 in sales mode, whose first tab passes level 2.
                selection = "SH_ID = ? And Role = ?";
                selectionArgs = new String[]{userId, getString (R.string.KEY_ROLE_AM)};
                cursor = getContext ().getContentResolver ().query (TblEmployees.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;
        }
        dataList = new ArrayList<> ();
        if (cursor != null)
        {
            int count = cursor.getCount ();
            if (count > 0)
            {
                for (int i = 0; i < count; i++)
                {
                    cursor.moveToNext ();

                    String amId = cursor.getString (cursor.getColumnIndex ("EmployeeID"));
                    String amName = cursor.getString (cursor.getColumnIndex ("Name"));

                    SalesItemModel theOrderModel = new SalesItemModel ();
                    theOrderModel.setId (amId);
                    theOrderModel.setLocation ("");
                    theOrderModel.setName (amName);

                    Cursor cursorDealer = null;
                    switch (level)
                    {
                        case 0: //vp
                            // Dealers under both the VP and this AM person, narrowed by
                            // dealershipFilter when one is set.
                            selection = "VP_ID = ? And AM_ID = ?" + dealershipFilter;
                            selectionArgs = new String[]{userId, amId};
                            cursorDealer = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                                      "Name COLLATE NOCASE");
                            break;
                        case 1: // zh/rh
                            if (role.equalsIgnoreCase (getString (R.string.KEY_ROLE_CHANNEL_MANAGER)))
                            {
                                selection = "ID_CM = ? And AM_ID = ?" + dealershipFilter;
                                selectionArgs = new String[]{userId, amId};
                            }
                            else
                            {
                                selection = "(ZH_ID = ? OR RH_ID = ?) And AM_ID = ?" + dealershipFilter;
                                selectionArgs = new String[]{userId, userId, amId};
                            }
                            cursorDealer = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                                      "Name COLLATE NOCASE");
                            break;
                        case 2: // sh
                            selection = "SH_ID = ? And AM_ID = ?" + dealershipFilter;
                            selectionArgs = new String[]{userId, amId};
                            cursorDealer = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                                      "Name COLLATE NOCASE");
                            break;
                    }

                    String dealerIds = "";
                    if (cursorDealer != null)
                    {
                        int countDealer = cursorDealer.getCount ();
                        if (countDealer > 0)
                        {
                            for (int j = 0; j < countDealer; j++)
                            {
                                cursorDealer.moveToNext ();
                                // Builds the quoted id list: three dealers X, Y and Z give
                                // 'X','Y','Z'.
                                dealerIds = j == 0 ?
                                        dealerIds + "'" + cursorDealer.getString (cursorDealer.getColumnIndex ("DealerId")) + "'" :
                                        dealerIds + "," + "'" + cursorDealer.getString (cursorDealer.getColumnIndex ("DealerId")) + "'";
                            }
                        }
                    }
                    if (cursorDealer != null && !cursorDealer.isClosed ())
                        cursorDealer.close ();
                    // Figures are summed for the chosen dealers and the current dashboard flag.
                    String actualSelection = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                    Cursor cursorActual = getContext ().getContentResolver ().query (TblIntermediateDetails.BASE_CONTENT_URI,
                                                                                     new String[]{"SUM(JOBCARD_POST_WARRANTY_COUNT)",
                                                                                             "SUM(JOBCARD_POST_WARRANTY_TARGET)"}, actualSelection,
                                                                                     new String[]{isSales ? "1" : "0"}, null);
                    if (cursorActual != null && cursorActual.moveToFirst ())
                    {
                        theOrderModel.setActual (String.valueOf (cursorActual.getLong (0)));

                        theOrderModel.setTarget (String.valueOf (cursorActual.getLong (1)));

                        cursorActual.close ();
                    }
                    // Appended whether or not the sum query found rows for this person.
                    dataList.add (theOrderModel);
                }
                cursor.close ();
            }
        }
    }

    /**
     * Lists KEY_ROLE_CCM employees under the user with five supported levels: 0 VP_ID, 1 ID_CM or
     * ZH_ID/RH_ID, 2 SH_ID, 3 ZSM_ID and 4 SCCM_ID. Dealers must also carry CCM_ID equal to the
     * listed person.
     */
    private void fetchCCMListFromDB (int level)
    {
        String projection[] = null;
        String userId = utils.getPreference (getActivity (), Preferences.EMPLOYEE_ID.name (), "");
        Cursor cursor = null;
        String selection = "Role = ?";
        String selectionArgs[] = null;
        switch (level)
        {
            case 0: // vp
                selection = "VP_ID = ? And Role = ?";
                selectionArgs = new String[]{userId, getString (R.string.KEY_ROLE_CCM)};
                cursor = getContext ().getContentResolver ().query (TblEmployees.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;
            case 1: //zh/rh
                if (role.equalsIgnoreCase (getString (R.string.KEY_ROLE_CHANNEL_MANAGER)))
                {
                    selection = "ID_CM = ?  And Role = ?";
                    selectionArgs = new String[]{userId, getString (R.string.KEY_ROLE_CCM)};
                }
                else
                {
                    selection = "(ZH_ID = ? OR RH_ID = ?) And Role = ?";
                    selectionArgs = new String[]{userId, userId, getString (R.string.KEY_ROLE_CCM)};
                }
                cursor = getContext ().getContentResolver ().query (TblEmployees.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;
            case 2: //sh
                selection = "SH_ID = ? And Role = ?";
                selectionArgs = new String[]{userId, getString (R.string.KEY_ROLE_CCM)};
                cursor = getContext ().getContentResolver ().query (TblEmployees.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;
            case 3: //zsm
                selection = "ZSM_ID = ? And Role = ?";
                selectionArgs = new String[]{userId, getString (R.string.KEY_ROLE_CCM)};
                cursor = getContext ().getContentResolver ().query (TblEmployees.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;
            case 4: //sccm
                // Reached from role type 6, the SCCM user, whose CCM tab passes level 4.
                selection = "SCCM_ID = ? And Role = ?";
                selectionArgs = new String[]{userId, getString (R.string.KEY_ROLE_CCM)};
                cursor = getContext ().getContentResolver ().query (TblEmployees.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;

        }
        dataList = new ArrayList<> ();
        if (cursor != null)
        {
            int count = cursor.getCount ();
            if (count > 0)
            {
                for (int i = 0; i < count; i++)
                {
                    cursor.moveToNext ();

                    String ccmId = cursor.getString (cursor.getColumnIndex ("EmployeeID"));
                    String ccmName = cursor.getString (cursor.getColumnIndex ("Name"));

                    SalesItemModel theOrderModel = new SalesItemModel ();
                    theOrderModel.setId (ccmId);
                    theOrderModel.setLocation ("");
                    theOrderModel.setName (ccmName);

                    Cursor cursorDealer = null;
                    switch (level)
                    {
                        case 0: //vp
                            // Dealers under both the VP and this CCM person, narrowed by
                            // dealershipFilter when it is set.
                            selection = "VP_ID = ? And CCM_ID = ?" + dealershipFilter;
                            selectionArgs = new String[]{userId, ccmId};
                            cursorDealer = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                                      "Name COLLATE NOCASE");
                            break;
                        case 1: // zh/rh
                            if (role.equalsIgnoreCase (getString (R.string.KEY_ROLE_CHANNEL_MANAGER)))
                            {
                                selection = "ID_CM = ?  And CCM_ID = ?" + dealershipFilter;
                                selectionArgs = new String[]{userId, ccmId};
                            }
                            else
                            {
                                selection = "(ZH_ID = ? OR RH_ID = ?) And CCM_ID = ?" + dealershipFilter;
                                selectionArgs = new String[]{userId, userId, ccmId};
                            }
                            cursorDealer = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                                      "Name COLLATE NOCASE");
                            break;
                        case 2: // sh
                            selection = "SH_ID = ? And CCM_ID = ?" + dealershipFilter;
                            selectionArgs = new String[]{userId, ccmId};
                            cursorDealer = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                                      "Name COLLATE NOCASE");
                            break;
                        case 3: // zsm
                            selection = "ZSM_ID = ? And CCM_ID = ?" + dealershipFilter;
                            selectionArgs = new String[]{userId, ccmId};
                            cursorDealer = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                                      "Name COLLATE NOCASE");
                            break;
                        case 4: // sccm
                            // Dealers under both the SCCM user and this CCM person.
                            selection = "SCCM_ID = ? And CCM_ID = ?" + dealershipFilter;
                            selectionArgs = new String[]{userId, ccmId};
                            cursorDealer = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                                      "Name COLLATE NOCASE");
                            break;

                    }

                    String dealerIds = "";
                    if (cursorDealer != null)
                    {
                        int countDealer = cursorDealer.getCount ();
                        if (countDealer > 0)
                        {
                            for (int j = 0; j < countDealer; j++)
                            {
                                cursorDealer.moveToNext ();
                                // Collects quoted dealer ids for the IN list of the sum below.
                                dealerIds = j == 0 ?
                                        dealerIds + "'" + cursorDealer.getString (cursorDealer.getColumnIndex ("DealerId")) + "'" :
                                        dealerIds + "," + "'" + cursorDealer.getString (cursorDealer.getColumnIndex ("DealerId")) + "'";
                            }
                        }
                    }
                    if (cursorDealer != null && !cursorDealer.isClosed ())
                        cursorDealer.close ();
                    // Aggregates the post-warranty count and target for the collected dealers
                    // under the current dashboard flag.
                    String actualSelection = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                    Cursor cursorActual = getContext ().getContentResolver ().query (TblIntermediateDetails.BASE_CONTENT_URI,
                                                                                     new String[]{"SUM(JOBCARD_POST_WARRANTY_COUNT)",
                                                                                             "SUM(JOBCARD_POST_WARRANTY_TARGET)"}, actualSelection,
                                                                                     new String[]{isSales ? "1" : "0"}, null);
                    if (cursorActual != null && cursorActual.moveToFirst ())
                    {
                        theOrderModel.setActual (String.valueOf (cursorActual.getLong (0)));

                        theOrderModel.setTarget (String.valueOf (cursorActual.getLong (1)));

                        cursorActual.close ();
                    }

                    dataList.add (theOrderModel);
                }
                cursor.close ();
            }
        }
    }

    /**
     * Lists KEY_ROLE_TM employees under the user: level 0 matches VP_ID, 1 ID_CM or ZH_ID/RH_ID, 2
     * SH_ID and 3 AM_ID. Each person's dealers are matched on the same column plus TM_ID.
     */
    private void fetchTMListFromDB (int level)
    {
        String projection[] = null;
        String userId = utils.getPreference (getActivity (), Preferences.EMPLOYEE_ID.name (), "");
        Cursor cursor = null;
        String selection = "Role = ?";
        String selectionArgs[] = null;
        switch (level)
        {
            case 0: // vp
                selection = "VP_ID = ? And Role = ?";
                selectionArgs = new String[]{userId, getString (R.string.KEY_ROLE_TM)};
                cursor = getContext ().getContentResolver ().query (TblEmployees.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;
            case 1: //zh/rh
                if (role.equalsIgnoreCase  (getString (R.string.KEY_ROLE_CHANNEL_MANAGER)))
                {
                    selection = "ID_CM = ? And Role = ?";
                    selectionArgs = new String[]{userId, getString (R.string.KEY_ROLE_TM)};
                }
                else
                {
                    selection = "(ZH_ID = ? OR RH_ID = ?) And Role = ?";
                    selectionArgs = new String[]{userId, userId, getString (R.string.KEY_ROLE_TM)};
                }
                cursor = getContext ().getContentResolver ().query (TblEmployees.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;
            case 2: //sh
                selection = "SH_ID = ? And Role = ?";
                selectionArgs = new String[]{userId, getString (R.string.KEY_ROLE_TM)};
                cursor = getContext ().getContentResolver ().query (TblEmployees.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;
            case 3: //am
                // Reached from role type 3, the AM user, whose TM tab passes level 3.
                selection = "AM_ID = ? And Role = ?";
                selectionArgs = new String[]{userId, getString (R.string.KEY_ROLE_TM)};
                cursor = getContext ().getContentResolver ().query (TblEmployees.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;

        }
        dataList = new ArrayList<> ();
        if (cursor != null)
        {
            int count = cursor.getCount ();
            if (count > 0)
            {
                for (int i = 0; i < count; i++)
                {
                    cursor.moveToNext ();

                    String tmId = cursor.getString (cursor.getColumnIndex ("EmployeeID"));
                    String tmName = cursor.getString (cursor.getColumnIndex ("Name"));

                    SalesItemModel theOrderModel = new SalesItemModel ();
                    theOrderModel.setId (tmId);
                    theOrderModel.setLocation ("");
                    theOrderModel.setName (tmName);

                    Cursor cursorDealer = null;
                    switch (level)
                    {

                        case 0: //vp
                            selection = "VP_ID = ? And TM_ID = ?" + dealershipFilter;
                            selectionArgs = new String[]{userId, tmId};
                            cursorDealer = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                                      "Name COLLATE NOCASE");
                            break;
                        case 1: // zh/rh
                            if (role.equalsIgnoreCase (getString (R.string.KEY_ROLE_CHANNEL_MANAGER)))
                            {
                                selection = "ID_CM = ? And TM_ID = ?" + dealershipFilter;
                                selectionArgs = new String[]{userId, tmId};
                            }
                            else
                            {
                                selection = "(ZH_ID = ? OR RH_ID = ?) And TM_ID = ?" + dealershipFilter;
                                selectionArgs = new String[]{userId, userId, tmId};
                            }
                            cursorDealer = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                                      "Name COLLATE NOCASE");
                            break;
                        case 2: //sh
                            selection = "SH_ID = ? And TM_ID = ?" + dealershipFilter;
                            selectionArgs = new String[]{userId, tmId};
                            cursorDealer = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                                      "Name COLLATE NOCASE");
                            break;
                        case 3: //am
                            // Dealers under both the AM user and this TM person.
                            selection = "AM_ID = ? And TM_ID = ?" + dealershipFilter;
                            selectionArgs = new String[]{userId, tmId};
                            cursorDealer = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                                      "Name COLLATE NOCASE");
                            break;
                    }

                    String dealerIds = "";
                    if (cursorDealer != null)
                    {
                        int countDealer = cursorDealer.getCount ();
                        if (countDealer > 0)
                        {
                            for (int j = 0; j < countDealer; j++)
                            {
                                cursorDealer.moveToNext ();
                                // The same quoted, comma-separated id list used by every
                                // employee-level fetch.
                                dealerIds = j == 0 ?
                                        dealerIds + "'" + cursorDealer.getString (cursorDealer.getColumnIndex ("DealerId")) + "'" :
                                        dealerIds + "," + "'" + cursorDealer.getString (cursorDealer.getColumnIndex ("DealerId")) + "'";
                            }
                        }
                    }
                    if (cursorDealer != null && !cursorDealer.isClosed ())
                        cursorDealer.close ();
                    // Sums figures over this TM person's dealers for the current dashboard mode.
                    String actualSelection = "DEALER_ID IN ( " + dealerIds + " ) And IS_SALES_DASHBOARD = ? ";
                    Cursor cursorActual = getContext ().getContentResolver ().query (TblIntermediateDetails.BASE_CONTENT_URI,
                                                                                     new String[]{"SUM(JOBCARD_POST_WARRANTY_COUNT)",
                                                                                             "SUM(JOBCARD_POST_WARRANTY_TARGET)"}, actualSelection,
                                                                                     new String[]{isSales ? "1" : "0"}, null);
                    if (cursorActual != null && cursorActual.moveToFirst ())
                    {
                        theOrderModel.setActual (String.valueOf (cursorActual.getLong (0)));

                        theOrderModel.setTarget (String.valueOf (cursorActual.getLong (1)));

                        cursorActual.close ();
                    }

                    // Each TM row is kept, even with zero matched dealers.
                    dataList.add (theOrderModel);

                }
                cursor.close ();
            }
        }
    }

    /**
     * Lists dealers directly rather than people. Level chooses the column compared with the user's
     * id: 0 VP_ID, 1 ID_CM or ZH_ID/RH_ID, 2 SH_ID, 3 AM_ID, 4 TM_ID, 5 ZSM_ID, 6 SCCM_ID and 7
     * CCM_ID. Each dealer's own figures are summed.
     */
    private void fetchDealerListFromDB (int level)
    {
        String userId = utils.getPreference (getActivity (), Preferences.EMPLOYEE_ID.name (), "");
        String projection[] = null;
        String selection = "";
        String selectionArgs[] = null;
        Cursor cursor = null;
        switch (level)
        {
            case 0: //vp
                // dealershipFilter is appended to every level's dealer selection.
                selection = "VP_ID = ?" + dealershipFilter;
                selectionArgs = new String[]{userId};

                cursor = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;
            case 1: // zh/rh
                if (role.equalsIgnoreCase  (getString (R.string.KEY_ROLE_CHANNEL_MANAGER)))
                {
                    selection = "ID_CM = ? " + dealershipFilter;
                    selectionArgs = new String[]{userId};
                }
                else
                {
                    // The user's id is bound for both ZH_ID and RH_ID, so dealers assigned to the
                    // user under either column are listed.
                    selection = "(ZH_ID = ? OR RH_ID = ?)" + dealershipFilter;
                    selectionArgs = new String[]{userId, userId};
                }

                cursor = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;
            case 2: // sh
                selection = "SH_ID = ?" + dealershipFilter;
                selectionArgs = new String[]{userId};

                cursor = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;
            case 3: // am
                selection = "AM_ID = ?" + dealershipFilter;
                selectionArgs = new String[]{userId};

                cursor = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;
            case 4: // tm
                selection = "TM_ID = ?" + dealershipFilter;
                selectionArgs = new String[]{userId};

                cursor = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;
            case 5: // zsm
                selection = "ZSM_ID = ?" + dealershipFilter;
                selectionArgs = new String[]{userId};

                cursor = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;
            case 6: // sccm
                selection = "SCCM_ID = ?" + dealershipFilter;
                selectionArgs = new String[]{userId};

                cursor = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;
            case 7: // ccm
                selection = "CCM_ID = ?" + dealershipFilter;
                selectionArgs = new String[]{userId};

                cursor = getContext ().getContentResolver ().query (TblDealers.BASE_CONTENT_URI, projection, selection, selectionArgs,
                                                                    "Name COLLATE NOCASE");
                break;

        }
        dataList = new ArrayList<> ();
        if (cursor != null)
        {
            int count = cursor.getCount ();
            if (count > 0)
            {
                for (int i = 0; i < count; i++)
                {
                    cursor.moveToNext ();
                    String dealerId = cursor.getString (cursor.getColumnIndex ("DealerId"));
                    // Rows whose DealerId is "0" are skipped, so the record count can be lower
                    // than the number of rows the cursor returned.
                    if (!dealerId.equalsIgnoreCase ("0"))
                    {
                        String dealerName = cursor.getString (cursor.getColumnIndex ("Name"));

                        SalesItemModel theOrderModel = new SalesItemModel ();
                        theOrderModel.setId (dealerId);
                        // A blank Location is stored as an empty string. Only dealer rows carry a
                        // location; the employee lists always use an empty one.
                        if (utils.isEmptyString (cursor.getString (cursor.getColumnIndex ("Location"))))
                        {
                            theOrderModel.setLocation ("");
                        }
                        else
                        {
                            theOrderModel.setLocation (cursor.getString (cursor.getColumnIndex ("Location")));
                        }

                        theOrderModel.setName (dealerName);
                        // Sums for one dealer id and the current dashboard flag, with both values
                        // bound as arguments. Repeated rows for a dealer are added together.
                        Cursor cursorActual = getContext ().getContentResolver ().query (TblIntermediateDetails.BASE_CONTENT_URI,
                                                                                         new String[]{"SUM(JOBCARD_POST_WARRANTY_COUNT)",
                                                                                                 "SUM(JOBCARD_POST_WARRANTY_TARGET)"}, "DEALER_ID = ? And IS_SALES_DASHBOARD = ? ",
                                                                                         new String[]{dealerId, isSales ? "1" : "0"}, null);
                        if (cursorActual != null && cursorActual.moveToFirst ())
                        {
                            theOrderModel.setActual (String.valueOf (cursorActual.getLong (0)));

                            theOrderModel.setTarget (String.valueOf (cursorActual.getLong (1)));

                            cursorActual.close ();
                        }

                        dataList.add (theOrderModel);
                    }
                }
                cursor.close ();
            }
        }
    }

    /**
     * On every resume, updates the header fragment when one is found in headerContainer and
     * reports the screen title and this class's simple name to utils.recordScreenViews.
     */
    @Override
    public void onResume ()
    {
        super.onResume ();
        TitleBarFragment fragment = (TitleBarFragment) getFragment (R.id.headerContainer);
        if (fragment != null)
        {
            fragment.setTitleBarVisibility (true);
            fragment.setHeaderTitleAndSideIcon (getResources ().getString (R.string.JCPW_TITLE),
                                                true,
                                                R.drawable.ic_back,
                                                false,
                                                R.drawable.ic_filter_icon,
                                                false,
                                                0);
        }
        utils.recordScreenViews (getActivity (),
                                 getString (R.string.JCPW_TITLE),
                                 JCPWIntermediateScreen.class.getSimpleName ());
    }

    /**
     * Pops the top entry of mainContainer through the base fragment helper.
     */
    public void onBackPressed ()
    {
        popFragment (R.id.mainContainer);
    }

    @Override
    public void beforeTextChanged (CharSequence text, int start, int count,
                                   int after)
    {
    }

    /**
     * Every keystroke reruns the adapter's filter with the full current text.
     */
    @Override
    public void onTextChanged (CharSequence text, int start, int before, int count)
    {
        search (text);
    }

    @Override
    public void afterTextChanged (Editable editable)
    {
    }

    /**
     * Does nothing until a list has been loaded and an adapter created, for example while the
     * service request or the first fetch is still running.
     */
    private void search (CharSequence query)
    {
        if (adapter != null)
            adapter.getFilter ().filter (query.toString ());
    }

    /**
     * Only the right drawable acts: it clears the text, which through onTextChanged refilters the
     * list with an empty query. The left drawable is ignored.
     */
    @Override
    public void onEditTextDrawableClick (DrawablePosition target)
    {
        switch (target)
        {
            case LEFT:
                break;

            case RIGHT:
                edtSearch.getText ().clear ();
                break;
        }
    }

    /**
     * Public, so other code can refresh the count text. It uses the same RECORDS format as
     * setRecyclerViewAdapter.
     */
    public void updateCount (int count)
    {
        txtJobCardDeliveriesCount.setText (getResources ().getString (R.string.RECORDS, count));
    }

    /**
     * Opens JobCardPagerFragment in mainContainer. The arguments are POSITION 1, the current tab's
     * role key, the clicked row's id and the POST_WARRANTY section string. The list must hold
     * SalesItemModel entries, because the item is cast before its id is read.
     */
    public void onRowClick (List<?> list, int position)
    {
        isFirstTime = true;
        Fragment jobCardPagerFragment = new JobCardPagerFragment ();
        Bundle bundle = new Bundle ();
        bundle.putInt (Extras.POSITION.name (), 1);
        bundle.putString (Extras.SELECTED_TAB_ROLE.name (), selectedTabRole);
        bundle.putString (Extras.SELECTED_USER_ID.name (), ((SalesItemModel) list.get (position)).getId ());
        bundle.putString (Extras.SECTION_TYPE.name (), getString (R.string.POST_WARRANTY));
        jobCardPagerFragment.setArguments (bundle);
        replaceFragment (R.id.mainContainer, jobCardPagerFragment, JobCardPagerFragment.class.getSimpleName (), true);
    }

    /**
     * Opens SelectFilterFragment in mainContainer with SELECTED_ITEM set to 0.
     */
    public void onMenuClick (View icnMenu)
    {
        SelectFilterFragment selectFilterFragment = new SelectFilterFragment ();
        Bundle bundle = new Bundle ();
        bundle.putInt (Extras.SELECTED_ITEM.name (), 0);
        selectFilterFragment.setArguments (bundle);
        replaceFragment (R.id.mainContainer, selectFilterFragment, SelectFilterFragment.class.getSimpleName (), true);
    }

    /**
     * Background loader started by fetchDBRecords. It shows a non-cancellable progress dialog,
     * runs one fetch method off the UI thread and binds the result on the UI thread.
     */
    private class loadListData extends AsyncTask<Integer, Void, Boolean>
    {

        ProgressDialog bar;

        @Override
        protected Boolean doInBackground (Integer... arr)
        {
            // The first argument selects the fetch method: 1 ZH, 2 SH, 3 AM, 4 TM, 5 dealers, 6
            // ZSM, 7 SCCM, 8 CCM. The second is the level. Any other type leaves dataList
            // unchanged, and the earlier list is rebound.
            switch (arr[0])
            {
                case 1:
                    fetchZHListFromDB ();
                    break;
                case 2:
                    fetchSHListFromDB (arr[1]);
                    break;
                case 3:
                    fetchAMListFromDB (arr[1]);
                    break;
                case 4:
                    fetchTMListFromDB (arr[1]);
                    break;
                case 5:
                    fetchDealerListFromDB (arr[1]);
                    break;
                case 6:
                    fetchZSMListFromDB (arr[1]);
                    break;
                case 7:
                    fetchSCCMListFromDB (arr[1]);
                    break;
                case 8:
                    fetchCCMListFromDB (arr[1]);
                    break;
            }
            // Always reports success; onPostExecute ignores the value and binds whatever dataList
            // holds.
            return true;
        }

        @Override
        protected void onPreExecute ()
        {
            super.onPreExecute ();
            // Non-cancellable, so the user cannot switch tabs or type while the fetch is running.
            bar = new ProgressDialog (getContext ());
            bar.setCancelable (false);
            bar.setMessage (getResources ().getString (R.string.loaderMsg));
            bar.show ();
        }

        @Override
        protected void onPostExecute (Boolean response)
        {
            super.onPostExecute (response);
            // The new list is bound before the dialog closes, so the user sees the loaded rows as
            // soon as it disappears.
            setRecyclerViewAdapter ();
            if (bar.isShowing ())
                bar.dismiss ();
        }
    }

    /**
     * Each call starts a new task. AsyncTask.execute uses the default serial executor, so loads
     * from quick tab switches run one after another rather than in parallel.
     */
    private void fetchDBRecords (Integer listType, Integer level)
    {
        new loadListData ().execute (listType, level);
    }

    /**
     * Handles the request from getDetails. A failed call, an empty body, a false Status or a parse
     * error each show a snackbar, with the server's Message in the false-Status case. Only a true
     * Status goes on to saving and tab building.
     */
    @Override
    public void onServiceResponse (boolean isSuccess, String response, int callbackId)
    {
        if (isSuccess)
        {
            switch (callbackId)
            {
                case INTERMEDIATE_DETAILS_CALLBACK:
                    try
                    {
                        if (!TextUtils.isEmpty (response))
                        {
                            JSONObject jsonResponse = new JSONObject (response);
                            if (jsonResponse.getBoolean (JsonTags.Status.name ()))
                            {
                                // The raw response string is handed to the saver, which parses it
                                // again on the background thread to read the Data array.
                                new insertionLoader ().execute (response);
                            }
                            else
                            {
                                utils.showSnackBar (getActivity (), jsonResponse.getString (JsonTags.Message.name ()), true);
                            }
                        }
                        else
                        {
                            utils.showSnackBar (getActivity (), getResources ().getString (R.string.SERVER_ERROR_DASHBOARD), true);
                        }
                    }
                    catch (Exception e)
                    {
                        utils.showSnackBar (getActivity (), getResources ().getString (R.string.SERVER_ERROR_DASHBOARD), true);
                        e.printStackTrace ();
                    }
                    break;
            }
        }
        else
        {
            utils.showSnackBar (getActivity (), getResources ().getString (R.string.SERVER_ERROR_DASHBOARD), true);
        }
    }

    /**
     * Background saver for the service response. It shows a non-cancellable saving dialog, writes
     * rows through saveData, then either builds the tabs or shows errorMsg.
     */
    public class insertionLoader extends AsyncTask<String, Void, Boolean>
    {
        ProgressDialog bar;

        @Override
        protected Boolean doInBackground (String... arr)
        {
            return saveData (arr[0]);
        }

        @Override
        protected void onPreExecute ()
        {
            super.onPreExecute ();
            bar = new ProgressDialog (getContext ());
            bar.setCancelable (false);
            bar.setMessage (getResources ().getString (R.string.SAVING_DATA));
            bar.show ();
        }

        @Override
        protected void onPostExecute (Boolean response)
        {
            super.onPostExecute (response);
            if (bar.isShowing ())
                bar.dismiss ();
            // Tabs, and so the first list, are built only after saving succeeds, so the first
            // query reads the freshly written figures.
            if (response)
            {
                setTabs ();
            }
            else
            {
                utils.showSnackBar (getContext (), errorMsg, true);
            }
        }
    }

    /**
     * Parses the response and writes each Data element into TblIntermediateDetails inside one
     * transaction, updating rows for dealers already present and inserting the others. Any
     * exception, including a bad element, returns false, and no row of the batch is committed.
     */
    private boolean saveData (String response)
    {
        JSONObject jsonObject;
        SQLiteDatabase db = null;
        try
        {
            jsonObject = new JSONObject (response);
            JSONArray jArray = null;
            if (jsonObject.getBoolean (JsonTags.Status.name ()))
            {
                jArray = jsonObject.getJSONArray (JsonTags.Data.name ());
            }
            else
            {
                errorMsg = jsonObject.getString (JsonTags.Message.name ());
            }
            // All writes share one transaction. Nothing is committed unless the loop completes and
            // setTransactionSuccessful runs.
            db = new CDMSAppDb (getContext ()).returnDB ();
            db.beginTransaction ();
            String query;
            SQLiteStatement prepareStatement;
            // The update rewrites count, target and the dashboard flag for every row with that
            // dealer id. A dealer's stored figures therefore reflect the mode of the latest fetch.
            String updateQuery = "UPDATE TblIntermediateDetails SET JOBCARD_POST_WARRANTY_COUNT = ? ,JOBCARD_POST_WARRANTY_TARGET = ? ,IS_SALES_DASHBOARD = ? WHERE DEALER_ID = ? ";

            // Both statements are compiled once and rebound for each element, so the loop does not
            // reparse SQL.
            query = "Insert or Replace into TblIntermediateDetails (DEALER_ID, JOBCARD_POST_WARRANTY_COUNT, JOBCARD_POST_WARRANTY_TARGET, IS_SALES_DASHBOARD) values( ?,?,?,?)";
            prepareStatement = db.compileStatement (query);
            SQLiteStatement updatePrepareStatement = db.compileStatement (updateQuery);
            // Each element supplies DealerID, Actual and Target. Example: {DealerID: "D1", Actual:
            // "7", Target: "10"} in sales mode becomes count 7, target 10 and flag 1 for D1.
            for (int i = 0; i < jArray.length (); i++)
            {
                JSONObject jObject = jArray.getJSONObject (i);
                String dealerId = jObject.getString (JsonTags.DealerID.name ());
                // The check runs on the same connection inside the open transaction, so it sees
                // rows inserted earlier in this batch. A dealer id repeated in one response is
                // inserted once and then updated.
                if (isRecordAvail (db, dealerId, "TblIntermediateDetails", "DEALER_ID"))
                {
                    updatePrepareStatement.bindString (1, jObject.getString (JsonTags.Actual.name ()));
                    updatePrepareStatement.bindString (2, jObject.getString (JsonTags.Target.name ()));
                    // The dashboard flag is bound as 1 or 0, matching the "1" or "0" strings the
                    // fetch methods use in their queries.
                    updatePrepareStatement.bindLong (3, isSales ? 1 : 0);
                    updatePrepareStatement.bindString (4, dealerId);
                    updatePrepareStatement.execute ();
                }
                else
                {
                    prepareStatement.bindString (1, dealerId);
                    prepareStatement.bindString (2, jObject.getString (JsonTags.Actual.name ()));
                    prepareStatement.bindString (3, jObject.getString (JsonTags.Target.name ()));
                    prepareStatement.bindLong (4, isSales ? 1 : 0);
                    prepareStatement.executeInsert ();
                }
            }
            prepareStatement.close ();
            updatePrepareStatement.close ();
            // Marks the batch for commit. The commit itself happens in endTransaction in the
            // finally block.
            db.setTransactionSuccessful ();
        }
        catch (Exception e)
        {
            e.printStackTrace ();
            return false;
        }
        finally
        {
            // Runs on success and on failure. Without the success mark, endTransaction rolls back
            // every write of this call, and the database is then closed.
            if (db != null)
            {
                db.endTransaction ();
                db.close ();
            }
        }
        return true;
    }

    /**
     * Returns true when at least one row of tableName has key equal to recordId. When db is null
     * it opens its own connection. Any exception is printed and reported as false, which makes
     * saveData take the insert path.
     */
    public boolean isRecordAvail (SQLiteDatabase db, String recordId, String tableName, String key)
    {
        boolean isAvail = false;
        String query;
        try
        {
            if (db == null)
                db = new CDMSAppDb (getActivity ()).returnDB ();

            // The table and column names are joined into the SQL text, and only the compared value
            // is bound as an argument.
            query = "SELECT COUNT(*) from " + tableName + " WHERE " + key + "= ?";
            SQLiteStatement preparedStatement = db.compileStatement (query);
            preparedStatement.bindString (1, recordId);
            long count = preparedStatement.simpleQueryForLong ();
            if (count > 0)
            {
                isAvail = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }
        return isAvail;
    }
}
