/*
 * Shows one level of a staff and dealer hierarchy as a list, and lets the user open the next level
 * or phone a listed person. On first creation it reads a role, a user id and a sales flag from the
 * fragment arguments. It then queries either the dealers or the employees content provider and
 * fills an EmployeeModel list bound to a RecyclerView. If that query finds nothing,
 * getNextRoleList retries against the dealer table. A row click passes the next role down to
 * FourthLevelHierarchyFragment. callCustomer stores a number, asks for the call permission, and
 * places the call once the permission callbacks report a grant.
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

public class ThirdLevelHierachyFragment extends BaseFragment implements InterfacePermissionRequester, InterfaceAlertDismiss {

    RecyclerView.LayoutManager rvLayoutManager;
    RecyclerView recyclerView;
    private ProfileHierarchyAdapter adapter;
    private ArrayList<EmployeeModel> dataList;
    Utilities utils;
    View view;
    private PermissionRequesterUtils permissionUtil;
    /**
     * Request code handed to checkPermission for the call permission; the grant callbacks below
     * place the call without checking it.
     */
    final int PERMISSION_CALL_CALLBACK = 0;
    /**
     * Filled only from the fragment arguments in setAdapter; isSalesSelected holds "1" or "0" and
     * decides which dealer column is matched against empID.
     */
    private String role, empID, isSalesSelected;
    String mobile = "";

    TextView userRole, recordsCount;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is kept in a field so a fragment returning from the back stack reuses
        // it, without inflating again or re-running the queries.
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
        RecyclerView.ItemDecoration itemDecoration = new VerticalSpaceItemDecoration(20);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });
        setAdapter();
    }


    private void setAdapter() {
        // Callers must supply all three keys, because role and isSalesSelected are dereferenced
        // below without null checks.
        if (getArguments() != null && getArguments().containsKey(Extras.SELECTED_TAB_ROLE.name())) {
            role = getArguments().getString(Extras.SELECTED_TAB_ROLE.name());
            empID = getArguments().getString(Extras.SELECTED_USER_ID.name());
            isSalesSelected = getArguments().getString(Extras.IS_SALES_SELECTED.name());
        }
        String selection = null;
        // Each branch sets the header label and the WHERE clause; for example a TM role selects
        // employees whose AM_ID is empID and whose Role is TM, while a dealer role with flag "1"
        // selects dealers whose TM_ID is empID.
        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
            userRole.setText(getString(R.string.txt_territory_manager));
            selection = "AM_ID = ? And Role = ?";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))) {
            userRole.setText(getString(R.string.txt_ccm));
            selection = "SCCM_ID = ? And Role = ?";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER)) && isSalesSelected.equals("1")) {
            userRole.setText(getString(R.string.DEALER));
            selection = "TM_ID = ?  ";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER)) && isSalesSelected.equals("0")) {
            userRole.setText(getString(R.string.DEALER));
            selection = "CCM_ID = ?  ";
        }

        // Dealers are read when the flag is "0", or when it is "1" and the role is dealer;
        // otherwise employees are read with two bind values for the two placeholders. For example,
        // role TM with flag "1" goes to the employee branch.
        if (isSalesSelected.equals("0") || (isSalesSelected.equals("1") && role.equals(getString(R.string.KEY_ROLE_DEALER)))) {
            // Dealer rows come sorted by Location ignoring case, with empID as the only bind
            // value.
            Cursor cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection, new String[]{empID}, "Location COLLATE NOCASE");
            // moveToFirst returns false on an empty result, so the loop body never runs and
            // dataList stays empty, which triggers the fallback later.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    EmployeeModel employeeModel = new EmployeeModel();
                    employeeModel.setEMPLOYEE_ID(cursor.getLong(cursor.getColumnIndex("DealerId")));
                    employeeModel.setDealerCode(cursor.getString(cursor.getColumnIndex("DealerCode")));
                    employeeModel.setNAME(cursor.getString(cursor.getColumnIndex("Name")));
                    // Only dealer locations pass through utils.stringValueToSave; employee
                    // locations below are stored as read.
                    employeeModel.setLOCATION(utils.stringValueToSave(cursor.getString(cursor.getColumnIndex("Location"))));
                    // Dealer rows are tagged with the dealer role key, so onRowClick finds no
                    // further level for them and does not navigate.
                    employeeModel.setROLE(getString(R.string.KEY_ROLE_DEALER));
                    employeeModel.setID_VP(cursor.getLong(cursor.getColumnIndex("VP_ID")));
                    employeeModel.setID_ZH(cursor.getLong(cursor.getColumnIndex("ZH_ID")));
                    dataList.add(employeeModel);
                } while (cursor.moveToNext());
                cursor.close();
            }

        } else {
            // Employee rows come sorted by Name ignoring case.
            Cursor cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{empID, role}, "Name COLLATE NOCASE");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    EmployeeModel employeeModel = new EmployeeModel();
                    employeeModel.setEMPLOYEE_ID(cursor.getLong(cursor.getColumnIndex("EmployeeID")));
                    employeeModel.setNAME(cursor.getString(cursor.getColumnIndex("Name")));
                    employeeModel.setMobile(cursor.getString(cursor.getColumnIndex("MOBILE")));
                    employeeModel.setLOCATION(cursor.getString(cursor.getColumnIndex("Location")));
                    // The role stored here is what onRowClick later maps to the next hierarchy
                    // level.
                    employeeModel.setROLE(cursor.getString(cursor.getColumnIndex("Role")));
                    employeeModel.setID_VP(cursor.getLong(cursor.getColumnIndex("VP_ID")));
                    employeeModel.setID_ZH(cursor.getLong(cursor.getColumnIndex("ZH_ID")));
                    employeeModel.setID_RH(cursor.getLong(cursor.getColumnIndex("RH_ID")));
                    dataList.add(employeeModel);
                } while (cursor.moveToNext());
                cursor.close();
            }

        }
        setRecyclerViewAdapter();
    }

    private void setRecyclerViewAdapter() {

        // A non-empty list shows its size through the RECORDS format string and gets a new adapter
        // over dataList.
        if (dataList.size() > 0) {
            recordsCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));
            adapter = new com.beltatix.cdms.adapters.ProfileHierarchyAdapter(dataList);
            recyclerView.setAdapter(adapter);
        } else {
            dataList = new ArrayList<>();
            // Passes the same role and id on, so the fallback searches dealers under the person
            // whose reports were empty.
            getNextRoleList(role, empID);

        }
    }

    // Falls back to the dealers below the given role when it has no direct reports
    private void getNextRoleList(String role, String empID) {
        // TM and CCM are rewritten to the dealer role, so the test below sends them to the dealer
        // table, and their clauses drop the Role condition to match the single bind value. For
        // example, a TM with no TM reports lists the dealers whose AM_ID is empID.
        String selection = null;
        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
            role = getString(R.string.KEY_ROLE_DEALER);
            userRole.setText(getString(R.string.DEALER));
            selection = "AM_ID = ? ";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))) {
            role = getString(R.string.KEY_ROLE_DEALER);
            userRole.setText(getString(R.string.DEALER));
            selection = "SCCM_ID = ?  ";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER)) && isSalesSelected.equals("1")) {
            userRole.setText(getString(R.string.DEALER));
            selection = "TM_ID = ?  ";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER)) && isSalesSelected.equals("0")) {
            userRole.setText(getString(R.string.DEALER));
            selection = "CCM_ID = ?  ";
        }


        // Unlike setAdapter, this test also takes the dealer table for any dealer role, which
        // covers the rewritten TM and CCM cases.
        if (isSalesSelected.equals("0") || role.equals(getString(R.string.KEY_ROLE_DEALER))) {
            Cursor cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection, new String[]{empID}, "Location COLLATE NOCASE");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    EmployeeModel employeeModel = new EmployeeModel();
                    employeeModel.setEMPLOYEE_ID(cursor.getLong(cursor.getColumnIndex("DealerId")));
                    employeeModel.setDealerCode(cursor.getString(cursor.getColumnIndex("DealerCode")));
                    employeeModel.setNAME(cursor.getString(cursor.getColumnIndex("Name")));
                    employeeModel.setLOCATION(utils.stringValueToSave(cursor.getString(cursor.getColumnIndex("Location"))));
                    employeeModel.setROLE(getString(R.string.KEY_ROLE_DEALER));
                    employeeModel.setID_VP(cursor.getLong(cursor.getColumnIndex("VP_ID")));
                    employeeModel.setID_ZH(cursor.getLong(cursor.getColumnIndex("ZH_ID")));
                    dataList.add(employeeModel);
                } while (cursor.moveToNext());
                cursor.close();
            }

        } else {
            Cursor cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{empID, role}, "Name COLLATE NOCASE");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    EmployeeModel employeeModel = new EmployeeModel();
                    employeeModel.setEMPLOYEE_ID(cursor.getLong(cursor.getColumnIndex("EmployeeID")));
                    employeeModel.setNAME(cursor.getString(cursor.getColumnIndex("Name")));
                    employeeModel.setMobile(cursor.getString(cursor.getColumnIndex("MOBILE")));
                    employeeModel.setLOCATION(cursor.getString(cursor.getColumnIndex("Location")));
                    employeeModel.setROLE(cursor.getString(cursor.getColumnIndex("Role")));
                    employeeModel.setID_VP(cursor.getLong(cursor.getColumnIndex("VP_ID")));
                    employeeModel.setID_ZH(cursor.getLong(cursor.getColumnIndex("ZH_ID")));
                    employeeModel.setID_RH(cursor.getLong(cursor.getColumnIndex("RH_ID")));
                    dataList.add(employeeModel);
                } while (cursor.moveToNext());
                cursor.close();
            }

        }
        // setRecyclerViewAdapter is called again only when rows were found, so it takes its
        // non-empty branch and cannot loop back here. With no rows the list stays unbound and the
        // records text is left unchanged.
        if (dataList.size() > 0) {
            setRecyclerViewAdapter();
        }
    }

    /**
     * Set only by onRowClick; an empty string means the clicked row has no next level.
     */
    private String selected_role;

    /**
     * Maps the clicked row's role to the next level. TM opens dealers with flag "1", ZSM opens
     * SCCM, SCCM opens CCM, and CCM opens dealers with flag "0". Any other role leaves
     * selected_role empty.
     */
    public void onRowClick(int position) {
        Fragment fragment = new FourthLevelHierarchyFragment();
        Bundle bundle = new Bundle();
        String isSalesselected;
        if (dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
            selected_role = getString(R.string.KEY_ROLE_DEALER);
            isSalesselected = "1";
        } else if (dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))) {
            selected_role = getString(R.string.KEY_ROLE_SCCM);
            isSalesselected = "";
        } else if (dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))) {
            selected_role = getString(R.string.KEY_ROLE_CCM);
            isSalesselected = "";
        } else if (dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))) {
            selected_role = getString(R.string.KEY_ROLE_DEALER);
            isSalesselected = "0";
        } else {
            selected_role = "";
            isSalesselected = "";
        }

        // Navigation happens only for roles with a next level; dealer rows and unknown roles are
        // ignored.
        if (!selected_role.equals("")) {
            bundle.putString(Extras.SELECTED_TAB_ROLE.name(), selected_role);
            // The id goes in as a string because the receiving fragment reads these arguments with
            // getString, as setAdapter does here.
            bundle.putString(Extras.SELECTED_USER_ID.name(), String.valueOf(dataList.get(position).getEMPLOYEE_ID()));
            bundle.putString(Extras.IS_SALES_SELECTED.name(), isSalesselected);
            fragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, fragment, FourthLevelHierarchyFragment.class.getSimpleName(), true);
        }
    }


    /**
     * The number is kept in a field because the permission result may arrive later, and call()
     * reads it from there.
     */
    public void callCustomer(String mobile) {
        this.mobile = mobile;
        permissionUtil.checkPermission(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL_CALLBACK);
    }

    private void call() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // ACTION_CALL starts the call directly instead of opening the dialer, which is why the
        // CALL_PHONE permission is requested first.
        intent.setData(Uri.parse("tel:" + mobile));
        startActivity(intent);
    }


    @Override
    public void onPermissionGranted(int requestCode, String[] permission, int[] grantResults) {
        // Both grant callbacks, this one and the single-argument one, place the call with the
        // stored number.
        call();
    }

    /**
     * Request code given to the blocked-permission alert; onButtonClick compares against it before
     * opening the permission screen.
     */
    final int ALERT_PERMISSION_CALLBACK = 0;

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permission, int[] grantResults) {
        // Shown when the permission is blocked; a positive answer reaches onButtonClick, which
        // sends the user to the app's permission settings.
        utils.showAlert(getContext(), this, getResources().getString(R.string.NO_PERMISSION_MSG), "", getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL), ALERT_PERMISSION_CALLBACK);
    }

    @Override
    public void onButtonClick(boolean isNegative, int requestCode, int extra) {

    }

    @Override
    public void onPermissionGranted(int requestCode) {
        call();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to permissionUtil, which reports back through the granted or
        // blocked callbacks above.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onButtonClick(boolean isNegative, int requestCode) {
        // Only the positive button on this fragment's alert opens the settings screen; cancel does
        // nothing.
        if (!isNegative && requestCode == ALERT_PERMISSION_CALLBACK) {
            permissionUtil.openPermissionScreen(getContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar lives in a separate header container; the null check skips the header
        // setup when no fragment is attached there.
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragment != null) {
            fragment.setTitleBarVisibility(true);
            fragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.profile_hierarchy), true, R.drawable.ic_back,
                    false, 0, false, 0);
        }
    }

    public void onBackPressed() {
        // Back navigation pops the top entry of the main container.
        popFragment(R.id.mainContainer);

    }
}
