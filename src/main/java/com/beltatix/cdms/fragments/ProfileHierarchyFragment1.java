/*
 * Shows the employees or dealers who report to the logged-in user, choosing which level to list
 * from the stored user role and, for three role groups, from a Sales/Services tab. Every load goes
 * through fetchDBRecords, which gives dataList a fresh list and runs loadListData. Its background
 * step dispatches on a level number and a sub-type to one query method, which appends
 * EmployeeModel rows from the employees or dealers content provider; the UI step then binds the
 * list to a new adapter. Tapping a row opens FirstLevelHiearchyFragment for the next level down.
 * Calls run through a CALL_PHONE permission check before dialling.
 */
package com.beltatix.cdms.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.beltatix.cdms.adapters.ProfileHierarchyAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblDealers;
import com.beltatix.cdms.database.TblEmployees;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.models.EmployeeModel;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

/**
 * Hosts the hierarchy list and acts as its own permission and alert callback, so the permission
 * helper and the alert dialog report back into this fragment.
 */
public class ProfileHierarchyFragment1 extends BaseFragment implements InterfacePermissionRequester, InterfaceAlertDismiss {
    /**
     * Cached root view; initUI builds it only once, so tabs and listeners are not added again when
     * the fragment's view is requested a second time.
     */
    View view;
    private PermissionRequesterUtils permissionUtil;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager rvLayoutManager;
    TextView recordsCount,userRole;
    TabLayout tabLayout;
    Utilities utils;
    private ArrayList<EmployeeModel> dataList;
    /**
     * 0 for VP/CEO, 1 for ZH/RH and 2 for SH, set by getRoleWiseLists; onTabSelected reads it to
     * decide what each tab loads, and any other role leaves it at 0.
     */
    private int selectedRoleType = 0;
    /**
     * Holds the number between callCustomer and call(), because the permission result arrives
     * later through a callback.
     */
    String mobile = "";
    /**
     * Request code handed to the permission helper for CALL_PHONE.
     */
    final int PERMISSION_CALL_CALLBACK = 0;
    /**
     * Request code given to the "no permission" alert and matched again in onButtonClick.
     */
    final int ALERT_PERMISSION_CALLBACK = 0;
    /**
     * Read once from preferences in initViews (default true); fetchZHListFromDB uses it to pick
     * which role counts toward the "Other" row.
     */
    boolean isSalesSelected = false;
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {

        // Inflation and setup happen only while no view is cached, so later calls return the same
        // view with its current list.
        if (null == view) {
            view = inflater.inflate(
                    R.layout.frag_profile_hierarchy, null);
            utils = Utilities.getInstance(getActivity());
            permissionUtil = new PermissionRequesterUtils(getActivity(), this);
            initViews();
        }
        return view;
    }

    private void initViews(){
        // Read before any load starts because fetchZHListFromDB depends on it.
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        dataList = new ArrayList<>();
        tabLayout =  view.findViewById(R.id.tabs);
        recordsCount = view.findViewById(R.id.recordsCount);
        recyclerView = view.findViewById(R.id.recyclerView);
        userRole = view.findViewById(R.id.userRole);
        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(rvLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Adds a spacing of 20 between rows through the custom decoration.
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(20));
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });
        // The first load starts here, before any tab exists. The tab listener is registered only
        // after the tabs are added, so auto-selecting the first tab does not fire onTabSelected
        // and the first list comes from getRoleWiseLists alone.
        getRoleWiseLists();
        setSelectedTabList();
    }
    private void setSelectedTabList() {
        // Unselected tab text is black and the selected tab is theme green.
        tabLayout.setTabTextColors(getResources().getColor(R.color.BLACK), getResources().getColor(R.color.THEME_GREEN));
        setTabItems();
        // Each tab selection reloads the list. onTabUnselected and onTabReselected do nothing, so
        // tapping the current tab again does not refresh.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The loaded level depends on both the user's role group and the tab position (0 =
                // Sales, 1 = Services).
                switch (selectedRoleType){

                    // For VP/CEO both tabs load level 1, the ZH/RH list. The tab only changes
                    // where onRowClick navigates next.
                    case 0:{
                        switch (tab.getPosition()) {
                            case 0:
                            case 1:{
                                    userRole.setText(getString(R.string.txt_zone_region_head));
                                    fetchDBRecords(1,0);
                                break;
                            }
                        }
                        break;
                    }
                    // For ZH/RH, Sales loads level 2 (SH) and Services loads level 6 (ZSM).
                    case 1:{
                        switch (tab.getPosition()){
                            case 0:{
                                userRole.setText(getString(R.string.txt_state_head));
                                fetchDBRecords(2,0);
                                break;
                            }
                            case 1:{
                                userRole.setText(getString(R.string.txt_zsm));
                                fetchDBRecords(6,0);
                                break;

                            }
                        }
                        break;


                    }
                    // For SH, Sales loads level 3 (AM). Services loads level 7 with sub-type 1,
                    // which makes fetchSCCMListFromDB filter on SH_ID instead of ZSM_ID.
                    case 2:{
                        switch (tab.getPosition()){
                            case 0:{
                                userRole.setText(getString(R.string.txt_area_manager));
                                fetchDBRecords(3,0);
                                break;
                            }
                            case 1:{
                                userRole.setText(getString(R.string.txt_sccm));
                                fetchDBRecords(7,1);
                                break;

                            }
                        }
                        break;
                    }

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    /**
     * Maps the stored user role to a header label, a tab group and the first load. Matching
     * ignores case. An empty or unknown role matches no branch, so no load runs and the records
     * count is never set.
     */
    private void getRoleWiseLists(){
        String role = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "");
        // Only the VP/CEO, ZH/RH and SH branches make the tabs visible and set selectedRoleType.
        if(role.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP))||role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO))) {
            tabLayout.setVisibility(View.VISIBLE);
            userRole.setText(getString(R.string.txt_zone_region_head));
            selectedRoleType = 0;
            fetchDBRecords(1,0);
        }
        else if(role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH))||role.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
            userRole.setText(getString(R.string.txt_state_head));
            tabLayout.setVisibility(View.VISIBLE);
            selectedRoleType = 1;
            fetchDBRecords(2,0);

        }
        else if(role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH))) {
            userRole.setText(getString(R.string.txt_area_manager));
            tabLayout.setVisibility(View.VISIBLE);
            selectedRoleType = 2;
            fetchDBRecords(3,0);
        }
        else if(role.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) {
            userRole.setText(getString(R.string.txt_territory_manager));
            // AM users see their TMs (level 4).
            fetchDBRecords(4,0);
        }
        else if(role.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
            userRole.setText(getString(R.string.DEALER));
            // TM users see dealers; sub-type 1 picks the sales dealer query keyed on TM_ID.
            fetchDBRecords(5,1);
        }
        else if(role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))) {
            userRole.setText(getString(R.string.txt_sccm));
            // ZSM users see SCCMs; sub-type 0 filters on ZSM_ID.
            fetchDBRecords(7,0);
        }
        else if(role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))) {
            userRole.setText(getString(R.string.txt_ccm));
            // SCCM users see CCMs (level 8), the one employee query that adds no "Other" row.
            fetchDBRecords(8,0);
        }
        else if(role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))) {
            userRole.setText(getString(R.string.DEALER));
            // CCM users see dealers; sub-type 0 picks the service dealer query keyed on CCM_ID.
            fetchDBRecords(5,0);
        }
        else if(role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SERVICE_HEAD))) {
            userRole.setText(getString(R.string.txt_zsm));
            // Service head and CC head both load level 6. fetchZSMListFromDB then picks the filter
            // column from the stored role.
            fetchDBRecords(6,0);
        }
        else if(role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CC_HEAD))) {
            userRole.setText(getString(R.string.txt_zsm));
            fetchDBRecords(6,0);
        }
    }
    /**
     * The order matters: Sales becomes position 0 and Services position 1, and both onTabSelected
     * and onRowClick rely on these positions.
     */
    private void setTabItems() {
        TabLayout.Tab salesItem = tabLayout.newTab();
        salesItem.setText(getString(R.string.SALES_CAPS));
        tabLayout.addTab(salesItem);

        TabLayout.Tab servicesItem = tabLayout.newTab();
        servicesItem.setText(getString(R.string.SERVICES_CAPS));
        tabLayout.addTab(servicesItem);
    }
    /**
     * Level 1 query, run on the background thread. It appends every ZH or RH under the current
     * user, sorted by name without regard to case, then may add one "Other" entry.
     */
    private void fetchZHListFromDB() {
        String where = "";
        String vpRole = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "");
        // A VP is matched on VP_ID. Every other role is matched on ID_CEO.
        if(vpRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP)))
            where = "VP_ID = ? And Role IN (?, ?)";
        else
            where = "ID_CEO = ? And Role IN (?, ?)";
        String employeeID = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        // The three selection arguments bind in order to the user's ID, then the ZH and RH role
        // keys.
        Cursor cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where,
                new String[]{employeeID,getString(R.string.KEY_ROLE_ZH), getString(R.string.KEY_ROLE_RH)}, "Name COLLATE NOCASE");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                EmployeeModel model = new EmployeeModel();
                model.setEMPLOYEE_ID(cursor.getLong(cursor.getColumnIndex("EmployeeID")));
                model.setNAME(cursor.getString(cursor.getColumnIndex("Name")));
                // Location alone goes through utils.stringValueToSave; the other text columns are
                // stored exactly as read.
                model.setLOCATION(utils.stringValueToSave(cursor.getString(cursor.getColumnIndex("Location"))));
                model.setMobile(cursor.getString(cursor.getColumnIndex("MOBILE")));
                model.setROLE(cursor.getString(cursor.getColumnIndex("Role")));
                model.setID_VP(cursor.getLong(cursor.getColumnIndex("VP_ID")));
                model.setID_ZH(cursor.getLong(cursor.getColumnIndex("ZH_ID")));
                model.setID_RH(cursor.getLong(cursor.getColumnIndex("RH_ID")));
                dataList.add(model);
            } while (cursor.moveToNext());
            cursor.close();
        }

        /* Add Other obj */
        String otherRole = isSalesSelected?getString(R.string.KEY_ROLE_SH):getString(R.string.KEY_ROLE_ZSM);
        where = "(" +
                "ZH_ID IN (  ?" + " , " + " ? )" +
                " AND " +
                "RH_ID IN (  ?" + " , " + "? )" +
                " ) And Role = ? " +
                " AND " +
                "Role = ? ";
        // Counts employees of otherRole (SH when the sales preference is set, else ZSM) whose
        // ZH_ID and RH_ID are each 0 or this user. For user "42" the arguments are
        // {"0","42","0","42",SH,SH}. Any match at all appends exactly one "Other" row with ID 0
        // and an NA location at the end of the list.
        Cursor localcursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where, new String[]{"0", employeeID, "0", employeeID, otherRole, otherRole}, null);
        if (localcursor != null) {
            if(localcursor.getCount() > 0){
                EmployeeModel model = new EmployeeModel();
                model.setEMPLOYEE_ID(0);
                model.setNAME(getResources().getString(R.string.OTHER));
                model.setLOCATION(getResources().getString(R.string.NA));
                dataList.add(model);
            }
            localcursor.close();
        }
    }
    /**
     * Level 6 query: lists ZSMs under the current user, sorted by name, then may add an "Other"
     * row.
     */
    private void fetchZSMListFromDB() {
        String where = "";
        String role = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "");
        String employeeID = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        // Chooses the column holding the user's ID: ID_SRH for service head, ID_CCH for CC head,
        // ZH_ID for ZH, RH_ID for RH. For any other role the selection string stays empty.
        if(role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SERVICE_HEAD))) {
            where = "ID_SRH = ? And Role = ? ";
        }
        else if(role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CC_HEAD))) {
            where = "ID_CCH = ? And Role = ? ";
        }
        else if(role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH))) {
            where = "ZH_ID = ? And Role = ? ";
        }
        else if(role.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
            where = "RH_ID = ? And Role = ? ";
        }
        Cursor cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where,
                new String[]{employeeID, getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                EmployeeModel model = new EmployeeModel();
                model.setEMPLOYEE_ID(cursor.getLong(cursor.getColumnIndex("EmployeeID")));
                model.setNAME(cursor.getString(cursor.getColumnIndex("Name")));
                model.setLOCATION(utils.stringValueToSave(cursor.getString(cursor.getColumnIndex("Location"))));
                model.setMobile(cursor.getString(cursor.getColumnIndex("MOBILE")));
                model.setROLE(cursor.getString(cursor.getColumnIndex("Role")));
                model.setID_VP(cursor.getLong(cursor.getColumnIndex("VP_ID")));
                model.setID_ZH(cursor.getLong(cursor.getColumnIndex("ZH_ID")));
                model.setID_RH(cursor.getLong(cursor.getColumnIndex("RH_ID")));
                // Besides the common fields, ZSM rows also carry their service-head and CC-head
                // IDs.
                model.setID_SRH(cursor.getLong(cursor.getColumnIndex("ID_SRH")));
                model.setID_CCH(cursor.getLong(cursor.getColumnIndex("ID_CCH")));
                dataList.add(model);
            } while (cursor.moveToNext());
            cursor.close();
        }

        /* Add Other obj */
        where = "ZSM_ID IN ( ?" + " , " + " ? ) " +
                " And Role = ? " +
                " AND " +
                "Role = ? ";
        // One "Other" row is added if any SCCM has ZSM_ID equal to 0 or to this user. The SCCM key
        // is bound twice because the selection compares Role twice.
        Cursor localcursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where, new String[]{"0", employeeID,getString(R.string.KEY_ROLE_SCCM),getString(R.string.KEY_ROLE_SCCM)}, null);
        if (localcursor != null) {
            if(localcursor.getCount() > 0){
                EmployeeModel model = new EmployeeModel();
                model.setEMPLOYEE_ID(0);
                model.setNAME(getResources().getString(R.string.OTHER));
                model.setLOCATION(getResources().getString(R.string.NA));
                dataList.add(model);
            }
            localcursor.close();
        }
    }

    /**
     * Level 2 query: lists SHs under a ZH (matched on ZH_ID) or an RH (matched on RH_ID), sorted
     * by name.
     */
    private void fetchSHListFromDB() {
        String where = "";
        String role = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "");
        String employeeID = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        // Any role other than ZH or RH leaves the selection string empty.
        if(role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH))) {
            where = "ZH_ID = ? And Role = ? ";
        }
        else if(role.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
            where = "RH_ID = ? And Role = ? ";
        }

        Cursor cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where,
                new String[]{employeeID, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                EmployeeModel model = new EmployeeModel();
                model.setEMPLOYEE_ID(cursor.getLong(cursor.getColumnIndex("EmployeeID")));
                model.setNAME(cursor.getString(cursor.getColumnIndex("Name")));
                model.setLOCATION(utils.stringValueToSave(cursor.getString(cursor.getColumnIndex("Location"))));
                model.setMobile(cursor.getString(cursor.getColumnIndex("MOBILE")));
                model.setROLE(cursor.getString(cursor.getColumnIndex("Role")));
                model.setID_VP(cursor.getLong(cursor.getColumnIndex("VP_ID")));
                model.setID_ZH(cursor.getLong(cursor.getColumnIndex("ZH_ID")));
                model.setID_RH(cursor.getLong(cursor.getColumnIndex("RH_ID")));
                dataList.add(model);
            } while (cursor.moveToNext());
            cursor.close();
        }

        /* Add Other obj */
        where = "SH_ID IN ( ?" + " , " + "? ) " +
                " AND " +
                "Role = ? ";
        // Adds one "Other" row when any AM has SH_ID equal to 0 or to this user.
        Cursor localcursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where, new String[]{"0", employeeID,getString(R.string.KEY_ROLE_AM)}, null);
        if (localcursor != null) {
            if(localcursor.getCount() > 0){
                EmployeeModel model = new EmployeeModel();
                model.setEMPLOYEE_ID(0);
                model.setNAME(getResources().getString(R.string.OTHER));
                model.setLOCATION(getResources().getString(R.string.NA));
                dataList.add(model);
            }
            localcursor.close();
        }
    }

    /**
     * Level 7 query. Sub-type 0 matches SCCMs on ZSM_ID and sub-type 1 on SH_ID. Any other value
     * leaves the selection null.
     */
    private void fetchSCCMListFromDB(int subType) {
        String where = null;
        String employeeID = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");

        switch (subType){
            case 0:{
                where = "ZSM_ID = ? And Role = ?";
                break;
            }
            // Used by the SH user's Services tab.
            case 1:{
                where = "SH_ID = ? And Role = ?";
                break;
            }
        }
        Cursor cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where,
                new String[]{employeeID, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                EmployeeModel model = new EmployeeModel();
                model.setEMPLOYEE_ID(cursor.getLong(cursor.getColumnIndex("EmployeeID")));
                model.setNAME(cursor.getString(cursor.getColumnIndex("Name")));
                model.setLOCATION(utils.stringValueToSave(cursor.getString(cursor.getColumnIndex("Location"))));
                model.setMobile(cursor.getString(cursor.getColumnIndex("MOBILE")));
                model.setROLE(cursor.getString(cursor.getColumnIndex("Role")));
                model.setID_VP(cursor.getLong(cursor.getColumnIndex("VP_ID")));
                model.setID_ZH(cursor.getLong(cursor.getColumnIndex("ZH_ID")));
                model.setID_RH(cursor.getLong(cursor.getColumnIndex("RH_ID")));
                model.setID_ZSM(cursor.getLong(cursor.getColumnIndex("ZSM_ID")));
                dataList.add(model);
            } while (cursor.moveToNext());
            cursor.close();
        }

        /* Add Other obj */
        where = "SCCM_ID IN (  ?" + " , " + " ? ) " +
                " AND " +
                "Role = ? ";
        // Adds one "Other" row when any CCM has SCCM_ID equal to 0 or to this user.
        Cursor localcursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where, new String[]{"0", employeeID,getString(R.string.KEY_ROLE_CCM)}, null);
        if (localcursor != null) {
            if(localcursor.getCount() > 0){
                EmployeeModel model = new EmployeeModel();
                model.setEMPLOYEE_ID(0);
                model.setNAME(getResources().getString(R.string.OTHER));
                model.setLOCATION(getResources().getString(R.string.NA));
                dataList.add(model);
            }
            localcursor.close();
        }
    }

    /**
     * Level 3 query: AMs whose SH_ID is this user, sorted by name.
     */
    private void fetchAMListFromDB() {
        String where = null;
        String employeeID = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");

        where = "SH_ID = ? And Role = ?";
        Cursor cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where,
                new String[]{employeeID, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                EmployeeModel model = new EmployeeModel();
                model.setEMPLOYEE_ID(cursor.getLong(cursor.getColumnIndex("EmployeeID")));
                model.setNAME(cursor.getString(cursor.getColumnIndex("Name")));
                model.setLOCATION(utils.stringValueToSave(cursor.getString(cursor.getColumnIndex("Location"))));
                model.setMobile(cursor.getString(cursor.getColumnIndex("MOBILE")));
                model.setROLE(cursor.getString(cursor.getColumnIndex("Role")));
                model.setID_VP(cursor.getLong(cursor.getColumnIndex("VP_ID")));
                model.setID_ZH(cursor.getLong(cursor.getColumnIndex("ZH_ID")));
                model.setID_RH(cursor.getLong(cursor.getColumnIndex("RH_ID")));
                model.setID_SH(cursor.getLong(cursor.getColumnIndex("SH_ID")));
                dataList.add(model);
            } while (cursor.moveToNext());
            cursor.close();
        }

        /* Add Other obj */
        where = "AM_ID IN (  ?" + " , " + " ? ) " +
                " AND " +
                "Role = ? ";
        // Adds one "Other" row when any TM has AM_ID equal to 0 or to this user.
        Cursor localcursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where, new String[]{"0", employeeID,getString(R.string.KEY_ROLE_TM)}, null);
        if (localcursor != null) {
            if(localcursor.getCount() > 0){
                EmployeeModel model = new EmployeeModel();
                model.setEMPLOYEE_ID(0);
                model.setNAME(getResources().getString(R.string.OTHER));
                model.setLOCATION(getResources().getString(R.string.NA));
                dataList.add(model);
            }
            localcursor.close();
        }
    }

    /**
     * Level 8 query: CCMs whose SCCM_ID is this user, sorted by name. Nothing is appended after
     * the loop.
     */
    private void fetchCCMListFromDB() {
        String where = "";
        String employeeID = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");

        where = "SCCM_ID = ? And Role = ?";
        Cursor cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where,
                new String[]{employeeID, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                EmployeeModel model = new EmployeeModel();
                model.setEMPLOYEE_ID(cursor.getLong(cursor.getColumnIndex("EmployeeID")));
                model.setNAME(cursor.getString(cursor.getColumnIndex("Name")));
                model.setLOCATION(utils.stringValueToSave(cursor.getString(cursor.getColumnIndex("Location"))));
                model.setMobile(cursor.getString(cursor.getColumnIndex("MOBILE")));
                model.setROLE(cursor.getString(cursor.getColumnIndex("Role")));
                model.setID_VP(cursor.getLong(cursor.getColumnIndex("VP_ID")));
                model.setID_ZH(cursor.getLong(cursor.getColumnIndex("ZH_ID")));
                model.setID_RH(cursor.getLong(cursor.getColumnIndex("RH_ID")));
                model.setID_ZSM(cursor.getLong(cursor.getColumnIndex("ZSM_ID")));
                model.setID_SCCM(cursor.getLong(cursor.getColumnIndex("SCCM_ID")));
                dataList.add(model);
            } while (cursor.moveToNext());
            cursor.close();
        }
    }

    /**
     * Level 4 query: TMs whose AM_ID is this user, sorted by name.
     */
    private void fetchTMListFromDB(int role) {
        String where = "";
        String employeeID = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");

        where = "AM_ID = ? And Role = ?";
        Cursor cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where,
                new String[]{employeeID, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                EmployeeModel model = new EmployeeModel();
                model.setEMPLOYEE_ID(cursor.getLong(cursor.getColumnIndex("EmployeeID")));
                model.setNAME(cursor.getString(cursor.getColumnIndex("Name")));
                model.setROLE(cursor.getString(cursor.getColumnIndex("Role")));
                model.setMobile(cursor.getString(cursor.getColumnIndex("MOBILE")));
                model.setLOCATION(utils.stringValueToSave(cursor.getString(cursor.getColumnIndex("Location"))));
                model.setID_VP(cursor.getLong(cursor.getColumnIndex("VP_ID")));
                model.setID_ZH(cursor.getLong(cursor.getColumnIndex("ZH_ID")));
                model.setID_RH(cursor.getLong(cursor.getColumnIndex("RH_ID")));
                model.setID_SH(cursor.getLong(cursor.getColumnIndex("SH_ID")));
                model.setID_AM(cursor.getLong(cursor.getColumnIndex("AM_ID")));
                dataList.add(model);
            } while (cursor.moveToNext());
            cursor.close();
        }
    }

    /**
     * Dealers linked to this TM, read from the dealers provider and sorted by location rather than
     * name.
     */
    private void fetchSalesDealerList(int role) {
        String where = "";
        String employeeID = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");

        where = "TM_ID = ? ";
        Cursor cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, where,
                new String[]{employeeID}, "Location COLLATE NOCASE");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                EmployeeModel model = new EmployeeModel();
                // The dealer's DealerId goes into the employee ID field, so adapter code and
                // onRowClick read it the same way as for employees.
                model.setEMPLOYEE_ID(cursor.getLong(cursor.getColumnIndex("DealerId")));
                model.setDealerCode(cursor.getString(cursor.getColumnIndex("DealerCode")));
                model.setNAME(cursor.getString(cursor.getColumnIndex("Name")));
                // Dealer location is stored as read, without stringValueToSave.
                model.setLOCATION(cursor.getString(cursor.getColumnIndex("Location")));
                // Every dealer row gets the dealer role key. onRowClick has no branch for it, so
                // tapping a dealer opens nothing.
                model.setROLE(getString(R.string.KEY_ROLE_DEALER));
                model.setID_VP(cursor.getLong(cursor.getColumnIndex("VP_ID")));
                model.setID_ZH(cursor.getLong(cursor.getColumnIndex("ZH_ID")));
                model.setID_RH(cursor.getLong(cursor.getColumnIndex("RH_ID")));
                model.setID_SH(cursor.getLong(cursor.getColumnIndex("SH_ID")));
                model.setID_AM(cursor.getLong(cursor.getColumnIndex("AM_ID")));
                model.setID_TM(cursor.getLong(cursor.getColumnIndex("TM_ID")));
                dataList.add(model);
            } while (cursor.moveToNext());
            cursor.close();
        }
    }

    /**
     * Dealers linked to this CCM, sorted by location. Unlike sales dealers, these rows carry
     * ZSM_ID and SCCM_ID instead of AM_ID and TM_ID.
     */
    private void fetchServiceDealerList(int role) {
        String where = "";
        String employeeID = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");

        where = "CCM_ID = ? ";
        Cursor cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, where,
                new String[]{employeeID}, "Location COLLATE NOCASE");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                EmployeeModel model = new EmployeeModel();
                model.setEMPLOYEE_ID(cursor.getLong(cursor.getColumnIndex("DealerId")));
                model.setDealerCode(cursor.getString(cursor.getColumnIndex("DealerCode")));
                model.setNAME(cursor.getString(cursor.getColumnIndex("Name")));
                model.setLOCATION(cursor.getString(cursor.getColumnIndex("Location")));
                model.setROLE(getString(R.string.KEY_ROLE_DEALER));
                model.setID_VP(cursor.getLong(cursor.getColumnIndex("VP_ID")));
                model.setID_ZH(cursor.getLong(cursor.getColumnIndex("ZH_ID")));
                model.setID_RH(cursor.getLong(cursor.getColumnIndex("RH_ID")));
                model.setID_SH(cursor.getLong(cursor.getColumnIndex("SH_ID")));
                model.setID_ZSM(cursor.getLong(cursor.getColumnIndex("ZSM_ID")));
                model.setID_SCCM(cursor.getLong(cursor.getColumnIndex("SCCM_ID")));
                dataList.add(model);
            } while (cursor.moveToNext());
            cursor.close();
        }
    }


    /**
     * Runs one list load. Its parameters are the level (param[0]) and the sub-type (param[1]). The
     * query runs off the UI thread, and onPostExecute binds the result on the UI thread.
     */
    private class loadListData extends AsyncTask<Integer, Void, Boolean>{
        /**
         * Non-cancelable dialog that blocks the screen from onPreExecute until onPostExecute.
         */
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
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Binds the list before dismissing the dialog. An empty list still binds and shows a
            // count of 0.
            setRecyclerViewAdapter();
            if(bar.isShowing())
                bar.dismiss();
        }

        @Override
        protected Boolean doInBackground(Integer... param) {
            // Levels 1 to 8 each map to one query. Any other level, or level 5 with a sub-type
            // other than 0 or 1, appends nothing.
            switch (param[0]){
                case 1:{
                    fetchZHListFromDB();
                    break;
                }
                case 2:{
                    fetchSHListFromDB();
                    break;
                }
                case 3:{
                    fetchAMListFromDB();
                    break;
                }
                case 4:{
                    fetchTMListFromDB(param[1]);
                    break;
                }
                case 5:{
                    // For dealers, sub-type 0 picks the service (CCM) list and 1 the sales (TM)
                    // list.
                    switch (param[1]){
                        case 0:
                            fetchServiceDealerList(param[1]);
                            break;
                        case 1:
                            fetchSalesDealerList(param[1]);
                            break;
                    }
                    break;
                }
                case 6:{
                    fetchZSMListFromDB();
                    break;
                }
                case 7:{
                    fetchSCCMListFromDB(param[1]);
                    break;
                }
                case 8:{
                    fetchCCMListFromDB();
                    break;
                }
            }
            // Always true; onPostExecute does not look at the result.
            return true;
        }
    }
    /**
     * Entry point for every reload. Level and sub-type are passed straight to loadListData.
     */
    private void fetchDBRecords(Integer role,Integer subType) {
        // A fresh list is assigned before the task starts, because the query methods append to
        // this field rather than to a local list. Reusing the old list would stack one tab's rows
        // onto the previous one.
        dataList = new ArrayList<>();
        new loadListData().execute(role,subType);
    }

    /**
     * Shows the row count through the RECORDS format string and attaches a new adapter on every
     * load instead of updating an existing one.
     */
    private void setRecyclerViewAdapter() {
        recordsCount.setText(getResources().getString(R.string.RECORDS,dataList.size()));
        RecyclerView.Adapter mAdapter = new ProfileHierarchyAdapter(dataList);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Maps the tapped row's role to the child role to show next and opens
     * FirstLevelHiearchyFragment with that role, the row's ID and a sales flag. If the role
     * matches no branch, role stays empty and nothing opens.
     */
    public void onRowClick(int position) {
        Fragment fragment = new FirstLevelHiearchyFragment();
        Bundle bundle = new Bundle();
        String role = "";
        // This local string hides the boolean field of the same name. It defaults to "0", becomes
        // "" for most branches, becomes "1" for TM and CC head, and stays "0" for CCM and service
        // head.
        String isSalesSelected = "0";
        if(dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH))||dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
            // For a ZH/RH row, the Sales tab (position 0) drills into SHs and the Services tab
            // drills into ZSMs.
            role = tabLayout.getSelectedTabPosition()==0?getString(R.string.KEY_ROLE_SH):getString(R.string.KEY_ROLE_ZSM);
            isSalesSelected = "";
        }
        else if(dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_SH))) {
            role = getString(R.string.KEY_ROLE_AM);
            isSalesSelected = "";
        }
        else if(dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) {
            role = getString(R.string.KEY_ROLE_TM);
            isSalesSelected = "";
        }
        else if(dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
            // Example: tapping a TM row with ID 57 passes the dealer role key, user ID "57" and
            // sales flag "1".
            role = getString(R.string.KEY_ROLE_DEALER);
            isSalesSelected = "1";
        }
        else if(dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))) {
            role = getString(R.string.KEY_ROLE_SCCM);
            isSalesSelected = "";
        }
        else if(dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))) {
            role = getString(R.string.KEY_ROLE_CCM);
            isSalesSelected = "";
        }
        else if(dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))) {
            role = getString(R.string.KEY_ROLE_DEALER);
        }
        else if(dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_SERVICE_HEAD))) {
            // Service-head and CC-head rows both drill into SCCMs, but only CC head sets the flag
            // to "1".
            role = getString(R.string.KEY_ROLE_SCCM);
        }
        else if(dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_CC_HEAD))) {
            role = getString(R.string.KEY_ROLE_SCCM);
            isSalesSelected = "1";
        }

        // Only a matched role builds the bundle and navigates.
        if(!role.equals("")) {
            bundle.putString(Extras.SELECTED_TAB_ROLE.name(), role);
            bundle.putString(Extras.SELECTED_USER_ID.name(), String.valueOf(dataList.get(position).getEMPLOYEE_ID()));
            bundle.putString(Extras.IS_SALES_SELECTED.name(), isSalesSelected);
            fragment.setArguments(bundle);

            // Swaps the next level into R.id.mainContainer, tagged with the target class's simple
            // name.
            replaceFragment(R.id.mainContainer, fragment, FirstLevelHiearchyFragment.class.getSimpleName(), true);
        }
    }

    /**
     * Runs on every resume, including the return from a child level, so the header always shows
     * this screen's title and back icon.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Skips the header update when no fragment is found in the header container.
        TitleBarFragment frag = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (frag != null) {
            frag.setTitleBarVisibility(true);
            frag.setHeaderTitleAndSideIcon(getResources().getString(R.string.profile_hierarchy),true, R.drawable.ic_back,false, 0,
                    false, 0);
        }
    }

    /**
     * Stores the number first, then asks for CALL_PHONE. The call is placed only from the granted
     * callbacks.
     */
    public void callCustomer(String number) {
        mobile = number;
        permissionUtil.checkPermission(new String[] { Manifest.permission.CALL_PHONE },
                PERMISSION_CALL_CALLBACK);
    }

    /**
     * ACTION_CALL places the call directly to the stored number, which is why CALL_PHONE is needed
     * first.
     */
    private void call(){
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + mobile));
        startActivity(callIntent);
    }

    /**
     * Both granted callbacks ignore the request code and dial, since CALL_PHONE is the only
     * permission this fragment requests.
     */
    @Override
    public void onPermissionGranted(int requestCode, String[] permission,
                                    int[] grantResults) {
        call();
    }

    /**
     * When the permission is blocked, shows an OK/CANCEL alert tagged with
     * ALERT_PERMISSION_CALLBACK. Its answer comes back through onButtonClick.
     */
    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permission,
                                          int[] grantResults) {
        utils.showAlert(getContext(), this, getResources().getString(R.string.NO_PERMISSION_MSG),
                "", getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL),
                ALERT_PERMISSION_CALLBACK);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        call();
    }

    /**
     * Passes the system result to the helper, which then calls onPermissionGranted or
     * onPermissionStatusBlocked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionUtil.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }


    @Override
    public void onButtonClick(boolean isNegative, int requestCode) {
        // Cancel does nothing. OK on the permission alert opens the permission screen so the user
        // can grant CALL_PHONE there.
        if(!isNegative) {
            switch (requestCode) {

                case ALERT_PERMISSION_CALLBACK:
                    permissionUtil.openPermissionScreen(getContext());
                    break;
            }
        }
    }

    /**
     * This three-argument alert callback takes no action.
     */
    @Override
    public void onButtonClick(boolean isNegative, int requestCode, int extra) {

    }
    /**
     * Goes back by popping the top fragment from the main container.
     */
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }
}
