/*
 * Shows one level of a sales or service reporting hierarchy as a list. The role, employee ID and
 * sales flag from the fragment arguments pick a selection clause, and rows are read through the
 * content resolver from either the employee table or the dealer table into EmployeeModel objects.
 * setAdapter runs once, when the view is first inflated, and hands the list to
 * setRecyclerViewAdapter. If that finds no rows it calls getNextRoleList, which queries the next
 * role down for the same ID and returns to setRecyclerViewAdapter only when that query found rows.
 * Tapping a row opens ThirdLevelHierachyFragment with the child role, the row's ID and a sales
 * flag. callCustomer dials a number after the CALL_PHONE check in PermissionRequesterUtils, whose
 * results come back through the permission and alert callbacks.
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

public class SecondLevelHierarchyFragment extends BaseFragment implements InterfacePermissionRequester, InterfaceAlertDismiss {
    /**
     * Inflated once and then reused, so returning to this fragment keeps the list already loaded
     * instead of querying again.
     */
    View view;
    TextView recordsCount, userRole;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager rvLayoutManager;
    /**
     * Number saved by callCustomer so that call() can dial it later, once the permission result
     * comes back.
     */
    String mobile = "";
    private String role;
    private String empID;
    /**
     * Flag read from the arguments as "1", "0" or empty; "1" matches dealers by TM_ID and "0"
     * matches them by CCM_ID.
     */
    private String isSalesSelected;
    /**
     * Both request codes are 0, so onButtonClick treats any positive alert reply with code 0 as
     * the reply to the permission alert.
     */
    final int PERMISSION_CALL_CALLBACK = 0, ALERT_PERMISSION_CALLBACK = 0;
    private PermissionRequesterUtils permissionUtil;
    Utilities utils;
    /**
     * Rows backing the adapter; onRowClick indexes into this list, so it must be the same list the
     * current adapter was built from.
     */
    private ArrayList<EmployeeModel> dataList;
    private ProfileHierarchyAdapter adapter;
    private String selected_role;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Setup runs only on the first inflation; later calls return the cached view without
        // reloading any data.
        if (view == null) {
            view = inflater.inflate(R.layout.frag_recyclerview, null);
            utils = Utilities.getInstance(getActivity());
            permissionUtil = new PermissionRequesterUtils(getActivity(), this);
            initViews();
        }

        return view;
    }

    private void initViews() {
        dataList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerView);
        userRole = view.findViewById(R.id.userRole);
        recordsCount = view.findViewById(R.id.recordsCount);
        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(rvLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(20));
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });

        // The content resolver queries run directly inside initUI, at first view creation.
        setAdapter();
    }

    private void setAdapter() {
        // Arguments are read only when the role key is present. role and isSalesSelected must then
        // be non-null, because every branch below dereferences them.
        if (getArguments() != null && getArguments().containsKey(Extras.SELECTED_TAB_ROLE.name())) {
            role = getArguments().getString(Extras.SELECTED_TAB_ROLE.name());
            empID = getArguments().getString(Extras.SELECTED_USER_ID.name());
            isSalesSelected = getArguments().getString(Extras.IS_SALES_SELECTED.name());
        }

        // WHERE clause for the query; it stays null, and is passed as a null selection, if role
        // matches none of the branches.
        String selectColonName = null;
        String sortColName = "Name COLLATE NOCASE";

        // Each branch names the level being listed and filters by its parent ID column. For
        // example, role AM lists employees whose SH_ID equals empID and whose Role equals AM.
        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) {
            userRole.setText(getString(R.string.txt_area_manager));
            selectColonName = "SH_ID = ? And Role = ?";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
            userRole.setText(getString(R.string.txt_territory_manager));
            selectColonName = "AM_ID = ? And Role = ?";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))) {
            userRole.setText(getString(R.string.txt_sccm));
            selectColonName = "ZSM_ID = ? And Role = ?";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))) {
            userRole.setText(getString(R.string.txt_ccm));
            selectColonName = "SCCM_ID = ? And Role = ?";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER)) && isSalesSelected.equals("1")) {
            userRole.setText(getString(R.string.DEALER));
            selectColonName = "TM_ID = ?  ";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER)) && isSalesSelected.equals("0")) {
            userRole.setText(getString(R.string.DEALER));
            selectColonName = "CCM_ID = ?  ";
        }
        // Two values for the two placeholders of the employee clauses. The dealer clauses have a
        // single placeholder, so the dealer query passes only empID.
        String[] selectionValues = {empID, role};
        // Reads the dealer table whenever the flag is "0", whatever the role, or when the flag is
        // "1" and the role is dealer; every other case reads employees.
        if (isSalesSelected.equals("0") || (isSalesSelected.equals("1") && role.equals(getString(R.string.KEY_ROLE_DEALER)))){

            // Dealers are ordered by location, case-insensitively, instead of by name.
            sortColName = "Location COLLATE NOCASE";

            Cursor cursor2 = null;
            cursor2 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selectColonName, new String[]{empID}, sortColName);
            if (cursor2 != null && cursor2.moveToFirst()) {
                do {
                    EmployeeModel emp = new EmployeeModel();
                    // The dealer ID goes into the employee ID slot, which onRowClick later
                    // forwards as SELECTED_USER_ID.
                    emp.setEMPLOYEE_ID(cursor2.getLong(cursor2.getColumnIndex("DealerId")));
                    emp.setDealerCode(cursor2.getString(cursor2.getColumnIndex("DealerCode")));
                    emp.setNAME(cursor2.getString(cursor2.getColumnIndex("Name")));
                    emp.setLOCATION(utils.stringValueToSave(cursor2.getString(cursor2.getColumnIndex("Location"))));
                    // Role is fixed to the dealer key rather than read from the row, so onRowClick
                    // finds no child role for a dealer row and ignores the tap.
                    emp.setROLE(getString(R.string.KEY_ROLE_DEALER));
                    emp.setID_VP(cursor2.getLong(cursor2.getColumnIndex("VP_ID")));
                    emp.setID_ZH(cursor2.getLong(cursor2.getColumnIndex("ZH_ID")));

                    dataList.add(emp);
                } while (cursor2.moveToNext());
                cursor2.close();
            }
        }
        else {
            Cursor cursor = null;
            // Employee rows are filtered by both parent ID and role and ordered by name.
            cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selectColonName, selectionValues, sortColName);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    EmployeeModel emp = new EmployeeModel();
                    emp.setEMPLOYEE_ID(cursor.getLong(cursor.getColumnIndex("EmployeeID")));
                    emp.setNAME(cursor.getString(cursor.getColumnIndex("Name")));
                    // Only employee rows carry a mobile number; dealer rows leave it unset.
                    emp.setMobile(cursor.getString(cursor.getColumnIndex("MOBILE")));
                    emp.setLOCATION(cursor.getString(cursor.getColumnIndex("Location")));
                    emp.setROLE(cursor.getString(cursor.getColumnIndex("Role")));
                    emp.setID_VP(cursor.getLong(cursor.getColumnIndex("VP_ID")));
                    emp.setID_ZH(cursor.getLong(cursor.getColumnIndex("ZH_ID")));
                    emp.setID_RH(cursor.getLong(cursor.getColumnIndex("RH_ID")));
                    dataList.add(emp);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        // Called even when nothing was found, so that the empty case can fall back one level.
        setRecyclerViewAdapter();
    }

    private void setRecyclerViewAdapter() {
        // The RECORDS string is formatted with the row count; for example, 12 rows puts 12 into
        // the text.
        if (dataList.size() > 0) {
            recordsCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));
            adapter = new ProfileHierarchyAdapter(dataList);
            recyclerView.setAdapter(adapter);
        } else {
            // Nothing is attached to the RecyclerView in this branch. getNextRoleList fills the
            // new list and calls back only if it found rows, so the two methods recurse at most
            // once.
            dataList = new ArrayList<>();
            getNextRoleList(role, empID);
        }
    }

    /**
     * Fallback for a level with no direct rows: it queries the next role down for the same empID.
     * The role parameter is reassigned only locally, so the role field keeps its original value.
     */
    private void getNextRoleList(String role, String empID) {

        String selectColonName = null;
        String sortColName = "Name COLLATE NOCASE";
        // Remaps the role one level down. For example, TM with flag "1" becomes dealer and reads
        // dealers whose AM_ID equals empID.
        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) {
            role = getString(R.string.KEY_ROLE_TM);
            userRole.setText(getString(R.string.txt_territory_manager));
            // TM rows are matched by SH_ID, the same parent column that setAdapter uses for AM.
            selectColonName = "SH_ID = ? And Role = ?";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
            role = getString(R.string.KEY_ROLE_DEALER);
            userRole.setText(getString(R.string.DEALER));
            selectColonName = "AM_ID = ? ";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))) {
            role = getString(R.string.KEY_ROLE_CCM);
            userRole.setText(getString(R.string.txt_ccm));
            selectColonName = "ZSM_ID = ? And Role = ?";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))) {
            role = getString(R.string.KEY_ROLE_DEALER);
            userRole.setText(getString(R.string.DEALER));
            selectColonName = "SCCM_ID = ? ";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER)) && isSalesSelected.equals("1")) {
            userRole.setText(getString(R.string.DEALER));
            selectColonName = "TM_ID = ?  ";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER)) && isSalesSelected.equals("0")) {
            userRole.setText(getString(R.string.DEALER));
            selectColonName = "CCM_ID = ?  ";
        }

        // Uses the remapped role: AM to TM and SCCM to CCM read employees, while TM and CCM lead
        // to dealers. A "0" flag sends every case to the dealer table.
        if (isSalesSelected.equals("0") || role.equals(getString(R.string.KEY_ROLE_DEALER))){
            sortColName = "Location COLLATE NOCASE";
            Cursor cursor2 = null;
            cursor2 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selectColonName, new String[]{empID}, sortColName);
            if (cursor2 != null && cursor2.moveToFirst()) {
                do {
                    EmployeeModel emp = new EmployeeModel();
                    emp.setEMPLOYEE_ID(cursor2.getLong(cursor2.getColumnIndex("DealerId")));
                    emp.setDealerCode(cursor2.getString(cursor2.getColumnIndex("DealerCode")));
                    emp.setNAME(cursor2.getString(cursor2.getColumnIndex("Name")));
                    emp.setLOCATION(utils.stringValueToSave(cursor2.getString(cursor2.getColumnIndex("Location"))));
                    emp.setROLE(getString(R.string.KEY_ROLE_DEALER));
                    emp.setID_VP(cursor2.getLong(cursor2.getColumnIndex("VP_ID")));
                    emp.setID_ZH(cursor2.getLong(cursor2.getColumnIndex("ZH_ID")));

                    dataList.add(emp);
                } while (cursor2.moveToNext());
                cursor2.close();
            }
        } else {
            // role here is the remapped child role; for example, AM becomes TM, so the values are
            // {empID, TM}.
            String[] selectionValues = {empID, role};

            Cursor cursor = null;
            cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selectColonName, selectionValues, sortColName);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    EmployeeModel emp = new EmployeeModel();
                    emp.setEMPLOYEE_ID(cursor.getLong(cursor.getColumnIndex("EmployeeID")));
                    emp.setNAME(cursor.getString(cursor.getColumnIndex("Name")));
                    emp.setMobile(cursor.getString(cursor.getColumnIndex("MOBILE")));
                    emp.setLOCATION(cursor.getString(cursor.getColumnIndex("Location")));
                    emp.setROLE(cursor.getString(cursor.getColumnIndex("Role")));
                    emp.setID_VP(cursor.getLong(cursor.getColumnIndex("VP_ID")));
                    emp.setID_ZH(cursor.getLong(cursor.getColumnIndex("ZH_ID")));
                    emp.setID_RH(cursor.getLong(cursor.getColumnIndex("RH_ID")));

                    dataList.add(emp);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }

        // Only a non-empty result is shown. If this level is empty too, no adapter is set and the
        // records count text is left unchanged.
        if (dataList.size() > 0) {
            setRecyclerViewAdapter();
        }
    }

    /**
     * Maps the tapped row's role to the role one level below and to the sales flag the next screen
     * expects. TM and CCM rows lead to dealers with flags "1" and "0", while AM, ZSM and SCCM rows
     * send an empty flag.
     */
    public void onRowClick(int position) {
        Fragment mFragment = new ThirdLevelHierachyFragment();
        Bundle bundle = new Bundle();

        String isSalesButtonSelected = "";
        if (dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) {
            selected_role = getString(R.string.KEY_ROLE_TM);
            isSalesButtonSelected = "";
        } else if (dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
            selected_role = getString(R.string.KEY_ROLE_DEALER);
            isSalesButtonSelected = "1";
        } else if (dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))) {
            selected_role = getString(R.string.KEY_ROLE_SCCM);
            isSalesButtonSelected = "";
        } else if (dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))) {
            selected_role = getString(R.string.KEY_ROLE_CCM);
            isSalesButtonSelected = "";
        } else if (dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))) {
            selected_role = getString(R.string.KEY_ROLE_DEALER);
            isSalesButtonSelected = "0";
        } else {
            // Dealer rows and any other role leave selected_role empty, so the tap is ignored.
            selected_role = "";
        }
        if (!selected_role.equals("")) {
            bundle.putString(Extras.SELECTED_TAB_ROLE.name(), selected_role);
            // The numeric ID is sent as a string, matching how setAdapter reads SELECTED_USER_ID.
            bundle.putString(Extras.SELECTED_USER_ID.name(), String.valueOf(dataList.get(position).getEMPLOYEE_ID()));
            bundle.putString(Extras.IS_SALES_SELECTED.name(), isSalesButtonSelected);

            mFragment.setArguments(bundle);
            // Swaps into mainContainer, tagged with the class's simple name.
            replaceFragment(R.id.mainContainer, mFragment, ThirdLevelHierachyFragment.class.getSimpleName(), true);
        }
    }

    /**
     * The number is saved first, because the permission result may arrive later and call() reads
     * the field rather than a parameter.
     */
    public void callCustomer(String mobile) {
        this.mobile = mobile;
        String[] permissionArray = new String[]{Manifest.permission.CALL_PHONE};
        permissionUtil.checkPermission(permissionArray, PERMISSION_CALL_CALLBACK);
    }

    private void call() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // Builds a tel: URI from the saved number; ACTION_CALL dials directly, which is why
        // CALL_PHONE is checked first.
        intent.setData(Uri.parse("tel:" + mobile));
        startActivity(intent);
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
        // After access permission granted , make a call
        call();
    }

    /**
     * Reached when the permission can no longer be requested normally; the alert's positive button
     * leads to the permission screen through onButtonClick.
     */
    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {
        // Show alert so that user can allow the app to get permission to make a phone call.
        utils.showAlert(getContext(), this, getResources().getString(R.string.NO_PERMISSION_MSG), "", getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL), ALERT_PERMISSION_CALLBACK);
    }

    /**
     * Both grant callbacks dial without checking requestCode, since CALL_PHONE is the only
     * permission requested here.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        call();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded to PermissionRequesterUtils, which was created with this fragment as its
        // listener.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onButtonClick(boolean isNegative, int requestCode) {
        // Only the positive button acts; a negative reply just dismisses the alert.
        if (!isNegative) {
            if (requestCode == ALERT_PERMISSION_CALLBACK) {
                permissionUtil.openPermissionScreen(getContext());
            }
        }
    }

    /**
     * Three-argument variant required by InterfaceAlertDismiss; this screen does nothing with it.
     */
    @Override
    public void onButtonClick(boolean isNegative, int requestCode, int value) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The header fragment may be absent, hence the null check before updating it.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            // Sets the title to the profile_hierarchy string with a back icon, each time the
            // fragment resumes.
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.profile_hierarchy), true,
                    R.drawable.ic_back, false, 0,
                    false, 0);
        }
    }

    public void onBackPressed() {
        // Pops from mainContainer, the same container onRowClick replaced into.
        popFragment(R.id.mainContainer);
    }
}
