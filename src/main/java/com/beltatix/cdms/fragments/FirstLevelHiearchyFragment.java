/*
 * Shows the people who report to one selected employee, read through a content provider from
 * either the dealers table or the employees table, depending on the role and sales flag passed in
 * the fragment arguments. initUI builds the view once, initViews sets up the RecyclerView, and
 * setAdapter picks a selection by role, fills dataList and hands it to setRecyclerViewAdapter. If
 * that list is empty, getNextRoleList queries again one role lower with the same employee id.
 * Tapping a row opens SecondLevelHierarchyFragment for that person's subordinates. Calling a
 * contact goes through PermissionRequesterUtils: callCustomer stores the number, and the grant
 * callback dials it.
 */
package com.beltatix.cdms.fragments;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.ProfileHierarchyAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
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
 * Implements the permission callbacks so CALL_PHONE results come back here, and the alert
 * callbacks so the blocked-permission dialog can lead to the settings screen.
 */
public class FirstLevelHiearchyFragment extends BaseFragment implements InterfacePermissionRequester, InterfaceAlertDismiss {
    /**
     * Cached root view; because initUI reuses it, the list is queried only when the view is first
     * built, not each time the fragment's view is requested again.
     */
    View view;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager rvLayoutManager;
    /**
     * Rows backing the adapter; onRowClick indexes into this list by position, so it must be the
     * same list the adapter was built from.
     */
    private ArrayList<EmployeeModel> dataList;
    private ProfileHierarchyAdapter adapter;

    /**
     * Role from the arguments; it picks both the header text and the query's WHERE clause.
     */
    private String role;
    private String selected_role;
    private String empID;
    /**
     * Sales flag from the arguments: "0" sends every query to the dealers table, and for the SCCM
     * role "0", "1" or any other value picks the ID_SRH, ID_CCH or ZSM_ID column.
     */
    private String isSalesSelected;
    /**
     * Kept between callCustomer and call(), because the call only happens later in the permission
     * callback.
     */
    String mobile = "";
    Utilities utils;
    TextView userRole,recordsCount;
    private PermissionRequesterUtils permissionUtil;
    /**
     * Request code passed to checkPermission.
     */
    final int PERMISSION_CALL_CALLBACK = 0;
    /**
     * Code given to the blocked-permission alert and checked again in onButtonClick.
     */
    final int ALERT_PERMISSION_CALLBACK = 0;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Inflation and setup run only once per fragment instance; later calls return the cached
        // view.
        if (view == null){
            // With a null root, the layout's root layout_* attributes are not resolved against the
            // container.
            view = inflater.inflate(R.layout.frag_recyclerview, null);
            utils = Utilities.getInstance(getActivity());
            // Passes this fragment as the callback target for permission results.
            permissionUtil = new PermissionRequesterUtils(getActivity(), this);
            initViews();
        }
        return view;
    }



    private void initViews() {
        dataList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        userRole = (TextView) view.findViewById(R.id.userRole);
        recordsCount = (TextView) view.findViewById(R.id.recordsCount);
        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(rvLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Adds a VerticalSpaceItemDecoration built with the value 20 to space the rows.
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(20));
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });

        // Loads the data at once, so the list is filled during the first initUI.
        setAdapter();
    }

    private void setAdapter() {
        String selection = null;
        // Every branch below calls methods on role, so the fragment must be created with
        // SELECTED_TAB_ROLE in its arguments.
        if (getArguments() != null) {
            if (getArguments().containsKey(Extras.SELECTED_TAB_ROLE.name())) {
                role = getArguments().getString(Extras.SELECTED_TAB_ROLE.name());
                empID = getArguments().getString(Extras.SELECTED_USER_ID.name());
                isSalesSelected = getArguments().getString(Extras.IS_SALES_SELECTED.name());
            }
        }

        // Each selection's placeholder count must match the selectionArgs built further down:
        // three for SH and ZSM (the id twice plus the role), two for the other employee roles, one
        // for the dealer selections. If no branch matches, selection stays null.
        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH))){
            userRole.setText(getString(R.string.txt_state_head));
            selection = "(ZH_ID = ? OR RH_ID = ?) And Role = ?";
        }
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))){
            userRole.setText(getString(R.string.txt_area_manager));
            selection = "SH_ID = ? And Role = ?";
        }
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))){
            userRole.setText(getString(R.string.txt_territory_manager));
            selection = "AM_ID = ? And Role = ?";
        }
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))){
            userRole.setText(getString(R.string.txt_zsm));
            selection = "(ZH_ID = ? OR RH_ID = ?) And Role = ?";
        }
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))){
            userRole.setText(getString(R.string.txt_sccm));
            // Example: isSalesSelected "0" gives ID_SRH, "1" gives ID_CCH, and "" or any other
            // value gives ZSM_ID.
            selection = isSalesSelected.equalsIgnoreCase("0") ? "ID_SRH = ? And Role = ?" : isSalesSelected.equalsIgnoreCase("1") ? "ID_CCH = ? And Role = ?" : "ZSM_ID = ? And Role = ?" ;
        }
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))){
            userRole.setText(getString(R.string.txt_ccm));
            selection = "SCCM_ID = ? And Role = ?";
        }
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER)) && isSalesSelected.equals("1")){
            userRole.setText(getString(R.string.DEALER));
            selection = "TM_ID = ? ";
        }
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER)) && isSalesSelected.equals("0")){
            userRole.setText(getString(R.string.DEALER));
            selection = "CCM_ID = ?  ";
        }


        Cursor curEmployees;
        // Dealers are queried whenever the flag is "0", whatever the role, or when it is "1" and
        // the role is dealer; all other cases query employees.
        if (isSalesSelected.equals("0") || (isSalesSelected.equals("1") && role.equals(getString(R.string.KEY_ROLE_DEALER)))){
            curEmployees = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI,
                    null,
                    selection,
                    new String[]{empID},
                    "Location COLLATE NOCASE");
            if (curEmployees != null){
                if (curEmployees.moveToFirst()){
                    do {
                        EmployeeModel model = new EmployeeModel();
                        // Dealer rows are mapped into EmployeeModel, with DealerId stored as the
                        // employee id.
                        model.setEMPLOYEE_ID(curEmployees.getLong(curEmployees.getColumnIndex("DealerId")));
                        model.setDealerCode(curEmployees.getString(curEmployees.getColumnIndex("DealerCode")));
                        model.setNAME(curEmployees.getString(curEmployees.getColumnIndex("Name")));
                        model.setLOCATION(utils.stringValueToSave(curEmployees.getString(curEmployees.getColumnIndex("Location"))));
                        // The role is forced to dealer, so in onRowClick no branch matches a
                        // dealer row and tapping it opens nothing.
                        model.setROLE(getString(R.string.KEY_ROLE_DEALER));
                        model.setID_VP(curEmployees.getLong(curEmployees.getColumnIndex("VP_ID")));
                        model.setID_ZH(curEmployees.getLong(curEmployees.getColumnIndex("ZH_ID")));

                        dataList.add(model);
                    }while (curEmployees.moveToNext());
                    curEmployees.close();
                }
            }
        }
        else {
            // SH and ZSM use the "(ZH_ID = ? OR RH_ID = ?)" selection, so the id is bound twice.
            // For example, empID "42" with role SH binds {"42", "42", SH}, matching ZH_ID = 42 or
            // RH_ID = 42 with Role = SH.
            if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))){
                curEmployees = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI,
                        null,
                        selection,
                        new String[]{empID, empID, role},
                        "Name COLLATE NOCASE");
            }
            else {
                curEmployees = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI,
                        null,
                        selection,
                        new String[]{empID, role},
                        "Name COLLATE NOCASE");
            }

            if (curEmployees != null){
                if (curEmployees.moveToFirst()){
                    do {
                        EmployeeModel model = new EmployeeModel();
                        // Employee rows carry the mobile number and more hierarchy ids than dealer
                        // rows, and they keep their own Role column, which onRowClick later reads.
                        model.setEMPLOYEE_ID(curEmployees.getLong(curEmployees.getColumnIndex("EmployeeID")));
                        model.setNAME(curEmployees.getString(curEmployees.getColumnIndex("Name")));
                        model.setLOCATION(curEmployees.getString(curEmployees.getColumnIndex("Location")));
                        model.setMobile(curEmployees.getString(curEmployees.getColumnIndex("MOBILE")));
                        model.setROLE(curEmployees.getString(curEmployees.getColumnIndex("Role")));
                        model.setID_VP(curEmployees.getLong(curEmployees.getColumnIndex("VP_ID")));
                        model.setID_ZH(curEmployees.getLong(curEmployees.getColumnIndex("ZH_ID")));
                        model.setID_RH(curEmployees.getLong(curEmployees.getColumnIndex("RH_ID")));
                        model.setID_CCH(curEmployees.getLong(curEmployees.getColumnIndex("ID_CCH")));
                        model.setID_SRH(curEmployees.getLong(curEmployees.getColumnIndex("ID_SRH")));

                        dataList.add(model);
                    }while (curEmployees.moveToNext());
                    curEmployees.close();
                }
            }
        }

        // Runs after either branch, with dataList empty or filled.
        setRecyclerViewAdapter();
    }

    private void setRecyclerViewAdapter() {
        // A non-empty list sets the count text through the RECORDS format string and builds the
        // adapter.
        if (dataList.size() > 0){
            recordsCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));
            adapter = new ProfileHierarchyAdapter(dataList);
            recyclerView.setAdapter(adapter);
        }
        else {
            // An empty result falls back to the next role down for the same employee id.
            dataList = new ArrayList<>();
            getNextRoleList(role, empID);
        }
    }

    /**
     * Maps role to the role one level below it (SH to AM, AM to TM, TM to dealer, ZSM to SCCM,
     * SCCM to CCM, CCM to dealer) and queries with that role, updating the header to match. The
     * dealer roles keep the dealer role.
     */
    private void getNextRoleList(String role, String empID) {
        String selection = null;
        // The default of role keeps the dealer cases querying dealers, since their branches do not
        // change it.
        String selectedRole = role;
        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH))){
            selectedRole = getString(R.string.KEY_ROLE_AM);
            userRole.setText(getString(R.string.txt_area_manager));
            selection = "(ZH_ID = ? OR RH_ID = ?) And Role = ?";
        }
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))){
            selectedRole = getString(R.string.KEY_ROLE_TM);
            userRole.setText(getString(R.string.txt_territory_manager));
            selection = "SH_ID = ? And Role = ?";
        }
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))){
            selectedRole = getString(R.string.KEY_ROLE_DEALER);
            userRole.setText(getString(R.string.DEALER));
            // A TM moves on to dealers, so this selection has one placeholder, matching the single
            // id argument of the dealer query.
            selection = "AM_ID = ? ";
        }
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))){
            selectedRole = getString(R.string.KEY_ROLE_SCCM);
            userRole.setText(getString(R.string.txt_sccm));
            selection = "(ZH_ID = ? OR RH_ID = ?) And Role = ?";

        }
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))){
            selectedRole = getString(R.string.KEY_ROLE_CCM);
            userRole.setText(getString(R.string.txt_ccm));
            selection = isSalesSelected.equalsIgnoreCase("0") ? "ID_SRH = ? And Role = ?" : isSalesSelected.equalsIgnoreCase("1") ? "ID_CCH = ? And Role = ?" : "ZSM_ID = ? And Role = ?" ;
        }
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))){
            selectedRole = getString(R.string.KEY_ROLE_DEALER);
            userRole.setText(getString(R.string.txt_ccm));
            // A CCM moves on to dealers, so the Role filter is dropped and only the id is bound.
            selection = "SCCM_ID = ? ";
        }
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER)) && isSalesSelected.equals("1")){
            userRole.setText(getString(R.string.DEALER));
            selection = "TM_ID = ? ";
        }
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER)) && isSalesSelected.equals("0")){
            userRole.setText(getString(R.string.DEALER));
            selection = "CCM_ID = ?  ";
        }


        Cursor curEmployees;
        // Unlike setAdapter, this test uses the derived role, so TM, CCM and dealer roles all go
        // to the dealers table here.
        if (isSalesSelected.equals("0") || selectedRole.equals(getString(R.string.KEY_ROLE_DEALER))){
            curEmployees = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI,
                    null,
                    selection,
                    new String[]{empID},
                    "Location COLLATE NOCASE");
            if (curEmployees != null){
                if (curEmployees.moveToFirst()){
                    do {
                        EmployeeModel model = new EmployeeModel();
                        model.setEMPLOYEE_ID(curEmployees.getLong(curEmployees.getColumnIndex("DealerId")));
                        model.setDealerCode(curEmployees.getString(curEmployees.getColumnIndex("DealerCode")));
                        model.setNAME(curEmployees.getString(curEmployees.getColumnIndex("Name")));
                        model.setLOCATION(utils.stringValueToSave(curEmployees.getString(curEmployees.getColumnIndex("Location"))));
                        model.setROLE(getString(R.string.KEY_ROLE_DEALER));
                        model.setID_VP(curEmployees.getLong(curEmployees.getColumnIndex("VP_ID")));
                        model.setID_ZH(curEmployees.getLong(curEmployees.getColumnIndex("ZH_ID")));

                        dataList.add(model);
                    }while (curEmployees.moveToNext());
                    curEmployees.close();
                }
            }
        }
        else {
            // This tests the incoming role, not selectedRole, because the double-id selection
            // belongs to the SH and ZSM branches. The third argument is the lower role; for
            // example, SH binds {id, id, AM}.
            if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))){
                curEmployees = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI,
                        null,
                        selection,
                        new String[]{empID, empID, selectedRole},
                        "Name COLLATE NOCASE");
            }
            else {
                curEmployees = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI,
                        null,
                        selection,
                        new String[]{empID, selectedRole},
                        "Name COLLATE NOCASE");
            }

            if (curEmployees != null){
                if (curEmployees.moveToFirst()){
                    do {
                        EmployeeModel model = new EmployeeModel();
                        model.setEMPLOYEE_ID(curEmployees.getLong(curEmployees.getColumnIndex("EmployeeID")));
                        model.setNAME(curEmployees.getString(curEmployees.getColumnIndex("Name")));
                        model.setLOCATION(curEmployees.getString(curEmployees.getColumnIndex("Location")));
                        model.setMobile(curEmployees.getString(curEmployees.getColumnIndex("MOBILE")));
                        model.setROLE(curEmployees.getString(curEmployees.getColumnIndex("Role")));
                        model.setID_VP(curEmployees.getLong(curEmployees.getColumnIndex("VP_ID")));
                        model.setID_ZH(curEmployees.getLong(curEmployees.getColumnIndex("ZH_ID")));
                        model.setID_RH(curEmployees.getLong(curEmployees.getColumnIndex("RH_ID")));
                        model.setID_CCH(curEmployees.getLong(curEmployees.getColumnIndex("ID_CCH")));
                        model.setID_SRH(curEmployees.getLong(curEmployees.getColumnIndex("ID_SRH")));

                        dataList.add(model);
                    }while (curEmployees.moveToNext());
                    curEmployees.close();
                }
            }
        }

        // Only a non-empty result goes back to setRecyclerViewAdapter, which then builds the
        // adapter. An empty result stops here, so the fallback goes down at most one level and
        // cannot loop.
        if (dataList.size() > 0){
            setRecyclerViewAdapter();
        }
    }

    /**
     * Picks the role below the tapped row's role and opens SecondLevelHierarchyFragment with that
     * role, the row's id and a sales flag as arguments.
     */
    public void onRowClick(int position) {
        Fragment fragment = new SecondLevelHierarchyFragment();
        Bundle bundle = new Bundle();
        String isSales = "";
        if (dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_SH))){
            selected_role = getString(R.string.KEY_ROLE_AM);
        }
        else if (dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))){
            selected_role = getString(R.string.KEY_ROLE_TM);
        }
        else if (dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))){
            selected_role = getString(R.string.KEY_ROLE_DEALER);
            // Both TM and CCM lead to dealers; the flag tells them apart: "1" for the TM path and
            // "0" for the CCM path. Every other role passes "".
            isSales = "1";
        }
        else if (dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))){
            selected_role = getString(R.string.KEY_ROLE_SCCM);
        }
        else if (dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))){
            selected_role = getString(R.string.KEY_ROLE_CCM);
        }
        else if (dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))){
            selected_role = getString(R.string.KEY_ROLE_DEALER);
            isSales = "0";
        }
        else {
            // Dealer rows and unrecognised roles get an empty role, which skips navigation below.
            selected_role = "";
        }
        if (!selected_role.equals("")){
            bundle.putString(Extras.SELECTED_TAB_ROLE.name(), selected_role);
            bundle.putString(Extras.SELECTED_USER_ID.name(), String.valueOf(dataList.get(position).getEMPLOYEE_ID()));
            bundle.putString(Extras.IS_SALES_SELECTED.name(), isSales);

            fragment.setArguments(bundle);
            // Opens the next screen in mainContainer, tagged with the class's simple name.
            replaceFragment(R.id.mainContainer, fragment, SecondLevelHierarchyFragment.class.getSimpleName(), true);
        }
    }

    /**
     * The number is saved first, because dialing happens only once the permission callback reports
     * a grant.
     */
    public void callCustomer(String mobile) {
        this.mobile = mobile;
        permissionUtil.checkPermission(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL_CALLBACK);
    }

    private void call() {
        Intent phoneIntent = new Intent(Intent.ACTION_CALL);
        // ACTION_CALL dials without asking the user and needs CALL_PHONE, so this runs only from
        // the grant callbacks.
        phoneIntent.setData(Uri.parse("tel:" + mobile));
        startActivity(phoneIntent);
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
        call();
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {
        // A blocked permission shows an OK/CANCEL alert; its result comes back through
        // onButtonClick with ALERT_PERMISSION_CALLBACK.
        utils.showAlert(getContext(), this, getResources().getString(R.string.NO_PERMISSION_MSG), "", getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL), ALERT_PERMISSION_CALLBACK);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        call();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded so permissionUtil can turn them into the grant or blocked
        // callbacks above.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onButtonClick(boolean isNegative, int requestId, int passedId) {

    }

    @Override
    public void onButtonClick(boolean isNegative, int callBackCode) {
        // Only the positive button with the matching code opens the app's permission screen;
        // cancel does nothing.
        if (!isNegative && callBackCode == ALERT_PERMISSION_CALLBACK){
            permissionUtil.openPermissionScreen(getContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getFragment may find no header fragment, hence the null check before use.
        TitleBarFragment titleBarFragment = (TitleBarFragment)getFragment(R.id.headerContainer);
        if(titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.profile_hierarchy), true, R.drawable.ic_back, false, 0, false, 0);
        }
    }

    public void onBackPressed() {
        // Back navigation pops the top fragment from mainContainer.
        popFragment(R.id.mainContainer);
    }
}
