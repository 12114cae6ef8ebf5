/*
 * Shows the people, or dealers, one level below a selected employee in a reporting hierarchy,
 * reading rows from the TblEmployees and TblDealers content providers. initUI builds the view
 * once; setAdapter reads the fragment arguments, and fetchList picks the sales path (TAB_TYPE 0)
 * or the service path (TAB_TYPE 1). The role branch on that path fills the shared dataList with
 * direct reports that match the inherited filter. Most branches then probe further down and may
 * append a row for the selected employee's own group and an "Other" row for reports whose parent
 * ID is 0, before setupList binds the list. Tapping a non-dealer row opens
 * ProfileFirstLevelFragment with the filter extended by one level, and dialing a number first goes
 * through a CALL_PHONE permission request.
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

import androidx.annotation.NonNull;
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
 * Implements the permission callbacks so that a tap on a phone number can turn into a call. It
 * also implements the alert callbacks so that a blocked permission can send the user to the
 * permission settings screen.
 */
public class ProfileNextLevelFragment extends BaseFragment implements InterfacePermissionRequester, InterfaceAlertDismiss {

    /**
     * Inflated layout, kept so that a later initUI call returns the same tree; when it is reused,
     * the list is not queried again.
     */
    View view;
    RecyclerView recyclerView;
    /**
     * userRole shows the label of the level being listed, and recordsCount shows how many rows
     * dataList holds.
     */
    TextView userRole, recordsCount;
    Utilities utils;
    RecyclerView.LayoutManager rvLayoutManager;
    /**
     * Rows shown by the adapter, in the order they are added: direct reports from the role query
     * first, then any own-group and Other rows that the probe queries append.
     */
    private ArrayList<EmployeeModel> dataList;
    private ProfileHierarchyAdapter adapter;
    /**
     * 0 selects the sales hierarchy and 1 the service hierarchy; with any other value fetchList
     * runs neither branch and the list stays empty.
     */
    int TAB_TYPE = 0;
    /**
     * mobile holds the number from callCustomer until a permission callback dials it. prevFilter
     * is the WHERE condition text inherited from the previous level; it is pasted between two
     * ANDs, so it must be a complete condition on its own.
     */
    String mobile = "", prevFilter = "";
    /**
     * The employee whose reports are listed. Nearly every method reads its role and ID directly,
     * so it must arrive in the arguments.
     */
    EmployeeModel selectedEmployee;
    /**
     * These start as the values passed in the arguments. getCurrentRole replaces them with the
     * selected employee's own role and ID after the list is built, and onRowClick forwards them to
     * the next level.
     */
    String superiorRole, superiorEmpID;
    /**
     * Comes in through the arguments, may be reloaded from TblEmployees by getSuperiorEmployee,
     * and is forwarded to the next level.
     */
    EmployeeModel superiorEmployee;

    private PermissionRequesterUtils permissionUtil;
    /**
     * Both request codes are 0. The first tags the CALL_PHONE request and the second tags the
     * blocked-permission alert; onButtonClick checks only the alert code.
     */
    final int PERMISSION_CALL_CALLBACK = 0;
    final int ALERT_PERMISSION_CALLBACK = 0;

    /**
     * Runs the setup and the queries only when no view is cached. Utilities and the permission
     * helper are created before initViews because the fetch path calls utils.stringValueToSave on
     * every location value.
     */
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {
            view = inflater.inflate(R.layout.frag_recyclerview, null);
            utils = Utilities.getInstance(getActivity());
            permissionUtil = new PermissionRequesterUtils(getActivity(), this);
            initViews();
        }
        return view;
    }

    private void initViews() {

        // A placeholder only, because setAdapter creates a new list before anything is fetched.
        dataList = new ArrayList<>();

        recyclerView = view.findViewById(R.id.recyclerView);
        userRole = view.findViewById(R.id.userRole);
        recordsCount = view.findViewById(R.id.recordsCount);
        // Vertical list built on the application context; 20 is the spacing handed to the item
        // decoration below.
        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(rvLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(20));

        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
            }
        });

        // The content-provider queries run synchronously inside this call, so the list is complete
        // by the time initUI returns the view.
        setAdapter();
    }


    /**
     * Reads the navigation arguments, fills dataList, and then resolves the current role. The
     * order matters: fetchList runs while superiorEmpID still holds the argument value, which
     * saveSuperiorTab uses when it is given an ID of 0. getCurrentRole overwrites that value only
     * afterwards.
     */
    private void setAdapter() {

        // Arguments are read only when CURRENT_ROLE is present. Without it, TAB_TYPE stays 0,
        // prevFilter stays empty, and selectedEmployee stays null.
        if (getArguments() != null && getArguments().containsKey(Extras.CURRENT_ROLE.name())) {
            superiorRole = getArguments().getString(Extras.CURRENT_ROLE.name());
            superiorEmpID = getArguments().getString(Extras.EMP_ID_LOGGED_IN.name());
            prevFilter = getArguments().getString(Extras.OTHER_FILTER.name());
            selectedEmployee = (EmployeeModel) getArguments().getSerializable(Extras.SELECTED_EMPLOYEE.name());
            superiorEmployee = (EmployeeModel) getArguments().getSerializable(Extras.SUPERIOR_EMP_MODEL.name());
            // Bundle.getInt returns 0 for a missing key, so a missing tab type falls back to the
            // sales tab.
            TAB_TYPE = getArguments().getInt(Extras.TAB_TYPE.name());
        }

        dataList = new ArrayList<>();
        fetchList();

        getCurrentRole();

    }

    /**
     * Builds the condition for the selected employee's subtree: the OTHER_FILTER argument, then
     * AND, then the parent column for the selected role set equal to its ID. For example, a role
     * matching KEY_ROLE_AM with ID 57 gives the argument text followed by " AND AM_ID = 57". The
     * ID is written into the text rather than bound as an argument, and an ID of 0 gives "= 0".
     * This method reads the arguments directly, not the prevFilter field.
     */
    private String getFilter() {
        String filter = getArguments().getString(Extras.OTHER_FILTER.name()) + " AND " + getPrevRoleTblEmployeeColumn(selectedEmployee.getROLE()) + " = " + selectedEmployee.getEMPLOYEE_ID();

        return filter;
    }


    /**
     * Makes the selected employee the superior for the next level. An Other row with ID 0 keeps
     * the role and ID that came in the arguments, so the next level still filters by the real
     * parent. Any other row, including an Other row with a nonzero ID, takes the selected
     * employee's role and ID and reloads superiorEmployee.
     */
    private void getCurrentRole() {
        if (selectedEmployee.isOthers()) {
            if (selectedEmployee.getEMPLOYEE_ID() != 0) {
                superiorEmpID = String.valueOf(selectedEmployee.getEMPLOYEE_ID());
                superiorRole = selectedEmployee.getROLE();
                getSuperiorEmployee();
            }
        } else {
            superiorEmpID = String.valueOf(selectedEmployee.getEMPLOYEE_ID());
            superiorRole = selectedEmployee.getROLE();
            getSuperiorEmployee();
        }
    }


    /**
     * Loads the first TblEmployees row whose EmployeeID equals superiorEmpID into a new model with
     * ID, role, location and name. If no row matches, superiorEmployee keeps whatever it held
     * before.
     */
    private void getSuperiorEmployee() {
        String selection = "EmployeeID = ? ";

        Cursor cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{superiorEmpID}, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Because getCount is above zero, moveToNext from the initial position lands on
                // the first row.
                cursor.moveToNext();
                superiorEmployee = new EmployeeModel();
                superiorEmployee.setEMPLOYEE_ID(cursor.getLong(cursor.getColumnIndex("EmployeeID")));
                superiorEmployee.setROLE(cursor.getString(cursor.getColumnIndex("Role")));
                superiorEmployee.setLOCATION(cursor.getString(cursor.getColumnIndex("Location")));
                superiorEmployee.setNAME(cursor.getString(cursor.getColumnIndex("Name")));
            }
            cursor.close();
        }
    }


    private void fetchList() {
        // 0 = sales tab, 1 = service tab
        switch (TAB_TYPE) {
            case 0:
                getSalesHierarchy();
                break;

            case 1:
                getServiceHierarchy();
                break;
        }


        // setupList runs even when neither case matched, so the hidden list and a count of 0 are
        // still shown.
        setupList();
    }

    /**
     * Service chain: VP or CEO lead to zh & rh, ZH or RH lead to ZSM, ZSM to SCCM, SCCM to CCM,
     * and CCM to dealers; service head and CC head also lead straight to ZSM. Roles are compared
     * to the string resources without regard to case. A role that matches none of these leaves the
     * list empty and the label unchanged.
     */
    private void getServiceHierarchy() {
        String currentRole = selectedEmployee.getROLE();
        if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP)) || currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO))) { // if vp or ceo get children , i.e, zh & rh
            userRole.setText(getString(R.string.txt_zone_region_head));
            getZHRHList();
        } else if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH)) || currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) { // if ZH or RH get children , i.e, ZSM
            userRole.setText(getString(R.string.txt_zsm));
            getZSMList();
        } else if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))) { // if ZSM get children , i.e, SCCM
            userRole.setText(getString(R.string.txt_sccm));
            getSCCMList();
        } else if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))) { // if SCCM get children , i.e, CCM
            userRole.setText(getString(R.string.txt_ccm));
            getCCMList();
        } else if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))) { // if CCM get children , i.e, dealers
            userRole.setText(getString(R.string.DEALER));
            getDealersList();
        }else if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_SERVICE_HEAD))) { // if service head get children , i.e, ZSM
            userRole.setText(getString(R.string.txt_zsm));
            getZSMList();
        }else if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CC_HEAD))) { // if CC head get children , i.e, ZSM
            userRole.setText(getString(R.string.txt_zsm));
            getZSMList();
        }
    }


    /**
     * Sales chain: VP or CEO lead to zh & rh, ZH or RH to SH, SH to AM, AM to TM, and TM to
     * dealers. Each branch sets the level label before it queries.
     */
    private void getSalesHierarchy() {

        String currentRole = selectedEmployee.getROLE();

        if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP)) || currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO))) { // if vp or ceo get children , i.e, zh & rh
            userRole.setText(getString(R.string.txt_zone_region_head));
            getZHRHList();
        } else if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH)) || currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) { // if ZH or RH get children , i.e, SH
            userRole.setText(getString(R.string.txt_state_head));
            getSHList();
        } else if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH))) { // if SH get children , i.e, AM
            userRole.setText(getString(R.string.txt_area_manager));
            getAMList();

        } else if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) { // if AM get children , i.e, TM
            userRole.setText(getString(R.string.txt_territory_manager));
            getTMList();

        } else if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) { // if TM get children , i.e, dealers
            userRole.setText(getString(R.string.DEALER));
            getDealersList();
        }

    }


    /**
     * Lists the TMs under the selected AM in name order, ignoring case, then runs two dealer
     * probes to decide which extra rows to append.
     */
    private void getTMList() {

        Cursor cursor = null;

        // Both branches build the same selection. Only the bound ID differs: "0" for an Other row,
        // which matches TMs whose AM_ID is 0, and the real ID otherwise.
        if (selectedEmployee.getEMPLOYEE_ID() == 0) {
            String selection = "AM_ID = ? And " + prevFilter + " AND Role = ? ";
            cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{"0", getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
        } else {
            String selection = "AM_ID = ? And " + prevFilter + " AND Role = ? ";
            cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{String.valueOf(selectedEmployee.getEMPLOYEE_ID()), getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
        }

        if (cursor != null) {

            // moveToFirst is false on an empty result, so no row is added in that case.
            if (cursor.moveToFirst()) {
                do {
                    EmployeeModel model = new EmployeeModel();
                    model.setEMPLOYEE_ID(cursor.getLong(cursor.getColumnIndex("EmployeeID")));
                    model.setNAME(cursor.getString(cursor.getColumnIndex("Name")));
                    model.setROLE(cursor.getString(cursor.getColumnIndex("Role")));
                    model.setMobile(cursor.getString(cursor.getColumnIndex("MOBILE")));
                    // Location passes through stringValueToSave, while Name, Role and MOBILE are
                    // copied as read.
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

        // The probes below use getFilter, so they only see dealers inside the selected employee's
        // subtree.
        String filter = getFilter();

        // check for dealer of TM i.e my dealers
        String selection = "TM_ID =  ? And " + filter;
        // If any dealer in the subtree has TM_ID equal to the selected ID, a row for the selected
        // TM itself is appended through saveSuperiorTab.
        Cursor dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection, new String[]{String.valueOf(selectedEmployee.getEMPLOYEE_ID())}, null);
        if (dealerCursor != null) {

            if (dealerCursor.getCount() > 0) {
                saveSuperiorTab(getString(R.string.KEY_ROLE_TM), String.valueOf(selectedEmployee.getEMPLOYEE_ID()));
            }
            dealerCursor.close();
        }

        // check for dealer of TM with tm_id = 0 i.e other dealers
        selection = "TM_ID = ? AND " + filter;
        // If any dealer in the subtree has TM_ID 0, an Other row labelled with the TM role is
        // appended.
        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection, new String[]{"0"}, null);
        if (dealerCursor != null) {

            if (dealerCursor.getCount() > 0) {
                saveOtherTab(getString(R.string.KEY_ROLE_TM));
            }
            dealerCursor.close();
        }
    }

    /**
     * Lists the AMs under the selected SH in name order, then probes TMs: TMs with AM_ID equal to
     * the selected ID add the selected AM's own row, and TMs with AM_ID 0 add an Other row; both
     * rows carry the AM role.
     */
    private void getAMList() {
        Cursor cursor = null;
        // For an Other row the bound ID is "0", so the query matches AMs whose SH_ID is 0.
        if (selectedEmployee.getEMPLOYEE_ID() == 0) {
            String selection = "SH_ID = ?  And " + prevFilter + " AND Role = ? ";
            cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{"0", getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
        } else {

            String selection = "SH_ID = ?  And " + prevFilter + " AND Role = ? ";
            cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{String.valueOf(selectedEmployee.getEMPLOYEE_ID()), getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
        }

        if (cursor != null) {

            if (cursor.moveToFirst()) {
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
        }


        String filter = getFilter();

        // check for TM of AM i.e my TM
        String selection = "AM_ID = ?  And " + filter + " AND Role = ? ";
        Cursor tmCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{String.valueOf(selectedEmployee.getEMPLOYEE_ID()), getString(R.string.KEY_ROLE_TM)}, null);
        if (tmCursor != null) {

            if (tmCursor.getCount() > 0) {
                saveSuperiorTab(getString(R.string.KEY_ROLE_AM), String.valueOf(selectedEmployee.getEMPLOYEE_ID()));
            }
            tmCursor.close();
        }

        // check for tm with am_id = 0 i.e other tms
        selection = "AM_ID = ? And " + filter + " AND Role = ? ";
        tmCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{"0", getString(R.string.KEY_ROLE_TM)}, null);
        if (tmCursor != null) {

            if (tmCursor.getCount() > 0) {
                saveOtherTab(getString(R.string.KEY_ROLE_AM));
            }
            tmCursor.close();
        }

    }


    /**
     * Dealers are matched only by getFilter, with no bound arguments, and sorted by Location
     * ignoring case. Each dealer becomes an EmployeeModel with DealerId as its ID and the dealer
     * role, which onRowClick checks so that taps on dealers are ignored. This level appends no
     * own-group or Other rows.
     */
    private void getDealersList() {

        String selection;

        selection = getFilter();
        Cursor cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection, null, "Location COLLATE NOCASE");

        if (cursor != null) {

            if (cursor.moveToFirst()) {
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

    }


    /**
     * Lists the CCMs under the selected SCCM, then probes dealers in the subtree. A dealer with
     * CCM_ID equal to the selected ID appends the selected CCM's own row. Dealers with CCM_ID 0
     * append an Other row, and a second dealer query runs when the first one finds none.
     */
    private void getCCMList() {

        Cursor cursor = null;
        if (selectedEmployee.getEMPLOYEE_ID() == 0) {
            String selection = "SCCM_ID = ?  And " + prevFilter + " AND Role = ? ";
            cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{"0", getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
        } else {

            String selection = "SCCM_ID = ?  And " + prevFilter + " AND Role = ? ";
            cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{String.valueOf(selectedEmployee.getEMPLOYEE_ID()), getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
        }


        if (cursor != null) {

            if (cursor.moveToFirst()) {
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

        String filter = getFilter();

        // check for dealer of CCM i.e my dealers
        String selection = "CCM_ID = ?  And " + filter;
        Cursor dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection, new String[]{String.valueOf(selectedEmployee.getEMPLOYEE_ID())}, null);
        if (dealerCursor != null) {

            if (dealerCursor.getCount() > 0) {
                saveSuperiorTab(getString(R.string.KEY_ROLE_CCM), String.valueOf(selectedEmployee.getEMPLOYEE_ID()));
            }
            dealerCursor.close();
        }

        // check for dealer of ccm with ccm_id = 0 i.e other dealers
        selection = "CCM_ID = ? AND " + filter;
        dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection, new String[]{"0"}, null);
        if (dealerCursor != null) {

            if (dealerCursor.getCount() > 0) {
                saveOtherTab(getString(R.string.KEY_ROLE_CCM));
            } else { // search for dealers of other CCM with ccm_id = 0
                selection = selection.replace(" AND Role = ? ", "");
                dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection, new String[]{"0"}, null);
                if (dealerCursor.getCount() > 0) {
                    saveOtherTab(getString(R.string.KEY_ROLE_CCM));
                }
            }
            dealerCursor.close();
        }
    }


    /**
     * Lists the SCCMs under a ZSM or SH parent column, then runs two probe chains. The first looks
     * for CCMs under the selected ID; failing that, for CCMs whose CCM_ID also equals that ID;
     * failing that, for dealers with both IDs equal to it. The second chain repeats the same steps
     * with 0. Each chain can append an Other row, so up to two Other rows may appear.
     */
    private void getSCCMList() {
        String selection = null;
        // filter is computed once here, because selection is reused below for each probe query.
        String filter = getFilter();

        String currentRole = selectedEmployee.getROLE();


        // In getServiceHierarchy only the ZSM role leads here; an SH role is also mapped, to
        // SH_ID.
        if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))) {
            selection = "ZSM_ID = ?  And " + prevFilter + " AND Role = ? ";
        } else if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH))) {
            selection = "SH_ID = ?  And " + prevFilter + " AND Role = ? ";
        }


        // There is no separate branch for 0 here: the selected ID is always bound, so an Other row
        // with ID 0 matches SCCMs whose parent column is 0.
        Cursor cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{String.valueOf(selectedEmployee.getEMPLOYEE_ID()), getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");


        if (cursor != null) {

            if (cursor.moveToFirst()) {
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
        }

        // check for CCM of SCCM i.e my CCM
        selection = "SCCM_ID = ?  And " + filter + " AND Role = ? ";
        Cursor ccmCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{String.valueOf(selectedEmployee.getEMPLOYEE_ID()), getString(R.string.KEY_ROLE_CCM)}, null);
        if (ccmCursor != null) {

            if (ccmCursor.getCount() > 0) {
                saveSuperiorTab(getString(R.string.KEY_ROLE_SCCM), String.valueOf(selectedEmployee.getEMPLOYEE_ID()));
            } else { // search for CCM with sccm_id = my employee id and ccm_id = my employee id
                // The selection becomes "SCCM_ID = ?  And <filter> AND Role = ?  AND CCM_ID = ? ",
                // bound to the selected ID, the CCM role and the selected ID again.
                selection = selection + " AND CCM_ID = ? ";
                ccmCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{String.valueOf(selectedEmployee.getEMPLOYEE_ID()), getString(R.string.KEY_ROLE_CCM), String.valueOf(selectedEmployee.getEMPLOYEE_ID())}, null);
                if (ccmCursor.getCount() > 0) {
                    saveOtherTab(getString(R.string.KEY_ROLE_SCCM));
                } else { // also search for my dealers with sccm_id = my employee id and ccm_id = my employee id
                    // Removing " AND Role = ? " turns the text into "SCCM_ID = ?  And <filter> AND
                    // CCM_ID = ? ", which leaves two placeholders for the two IDs, because dealer
                    // rows are queried without a role.
                    ccmCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection.replace(" AND Role = ? ", ""), new String[]{String.valueOf(selectedEmployee.getEMPLOYEE_ID()), String.valueOf(selectedEmployee.getEMPLOYEE_ID())}, null);
                    if (ccmCursor.getCount() > 0) {
                        saveOtherTab(getString(R.string.KEY_ROLE_SCCM));
                    }
                }
            }
            ccmCursor.close();
        }

        // check for CCM with sccm_id = 0 i.e other CCM
        selection = "SCCM_ID = ? And " + filter + " AND Role = ? ";
        // Same probe for CCMs whose SCCM_ID is 0. A hit adds an Other row labelled with the SCCM
        // role.
        ccmCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{"0", getString(R.string.KEY_ROLE_CCM)}, null);
        if (ccmCursor != null) {
            if (ccmCursor.getCount() > 0) {
                saveOtherTab(getString(R.string.KEY_ROLE_SCCM));
            } else { // search for CCM with sccm_id = 0 and ccm_id = 0
                selection = selection + " AND CCM_ID = ? ";
                // Requires both SCCM_ID and CCM_ID to be 0, with the CCM role bound in between.
                ccmCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{"0", getString(R.string.KEY_ROLE_CCM), "0"}, null);
                if (ccmCursor.getCount() > 0) {
                    saveOtherTab(getString(R.string.KEY_ROLE_SCCM));
                } else { // search for dealers with sccm_id = 0 and ccm_id = 0
                    // The same removal of the role clause leaves two placeholders, both bound to
                    // "0", for the dealer table.
                    ccmCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection.replace(" AND Role = ? ", ""), new String[]{"0", "0"}, null);
                    if (ccmCursor.getCount() > 0) {
                        saveOtherTab(getString(R.string.KEY_ROLE_SCCM));
                    }
                }
            }
            ccmCursor.close();
        }
    }


    /**
     * Picks the parent column from the selected role: service head uses ID_SRH, CC head uses
     * ID_CCH, ZH uses ZH_ID and RH uses RH_ID. It then lists ZSMs in name order, also copying
     * ID_SRH and ID_CCH. Finally it probes SCCMs with ZSM_ID equal to the selected ID for the
     * own-group row and with ZSM_ID 0 for the Other row; both rows carry the ZSM role.
     */
    private void getZSMList() {

        String selection = "";

        String currentRole = selectedEmployee.getROLE();
        Cursor cursor = null;

        if (selectedEmployee.getEMPLOYEE_ID() == 0) {
            if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_SERVICE_HEAD))) {
                selection = "ID_SRH = ?  And " + prevFilter + " AND Role = ? ";
            }else if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CC_HEAD))) {
                selection = "ID_CCH = ?  And " + prevFilter + " AND Role = ? ";
            } else if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH))) {
                selection = "ZH_ID = ?  And " + prevFilter + " AND Role = ? ";
            } else if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
                selection = "RH_ID = ?  And " + prevFilter + " AND Role = ? ";
            }

            // For an Other row the bound parent ID is "0", so the query lists ZSMs that have no
            // value in the chosen column.
            cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{"0", getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
        } else {

            if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_SERVICE_HEAD))) {
                selection = "ID_SRH = ?  And " + prevFilter + " AND Role = ? ";
            }else if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CC_HEAD))) {
                selection = "ID_CCH = ?  And " + prevFilter + " AND Role = ? ";
            } else if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH))) {
                selection = "ZH_ID = ?  And " + prevFilter + " AND Role = ? ";
            } else if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
                selection = "RH_ID = ?  And " + prevFilter + " AND Role = ? ";
            }
            cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{String.valueOf(selectedEmployee.getEMPLOYEE_ID()), getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
        }


        if (cursor != null) {

            if (cursor.moveToFirst()) {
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

                    model.setID_SRH(cursor.getLong(cursor.getColumnIndex("ID_SRH")));
                    model.setID_CCH(cursor.getLong(cursor.getColumnIndex("ID_CCH")));

                    dataList.add(model);

                } while (cursor.moveToNext());
                cursor.close();
            }
        }

        // From here on the probes use getFilter instead of prevFilter, which adds the selected
        // employee's own column and ID.
        String filter = getFilter();

        // check for SCCM of ZSM i.e my SCCM
        selection = "ZSM_ID = ? And " + filter + " AND Role = ? ";
        Cursor sccmCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{String.valueOf(selectedEmployee.getEMPLOYEE_ID()), getString(R.string.KEY_ROLE_SCCM)}, null);
        if (sccmCursor != null) {
            if (sccmCursor.getCount() > 0) {
                saveSuperiorTab(getString(R.string.KEY_ROLE_ZSM), String.valueOf(selectedEmployee.getEMPLOYEE_ID()));
            }
            sccmCursor.close();
        }
        // check for SCCM with zsm_id = 0 i.e other SCCM
        selection = "ZSM_ID = ? And " + filter + " AND Role = ? ";
        sccmCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{"0", getString(R.string.KEY_ROLE_SCCM)}, null);
        if (sccmCursor != null) {
            if (sccmCursor.getCount() > 0) {
                saveOtherTab(getString(R.string.KEY_ROLE_ZSM));
            }
            sccmCursor.close();
        }
    }


    /**
     * Lists the SHs under a ZH or RH parent column, then probes the next level down to decide on
     * the own-group row and the Other row, both labelled with the SH role.
     */
    private void getSHList() {

        // True only on the sales tab. The probes then look for AM rows on that tab and for SCCM
        // rows otherwise.
        boolean fetchDealer = (TAB_TYPE == 0) ? true : false;
        String selection = "";


        String currentRole = selectedEmployee.getROLE();
        Cursor cursor = null;

        // An Other row binds "0", so it matches SHs whose ZH_ID or RH_ID, depending on the role,
        // is 0.
        if (selectedEmployee.getEMPLOYEE_ID() == 0) {

            if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH))) {
                selection = "ZH_ID = ?  And " + prevFilter + " AND Role = ? ";
            } else if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
                selection = "RH_ID = ?  And " + prevFilter + " AND Role = ? ";
            }
            cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{"0", getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
        } else {

            if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH))) {
                selection = "ZH_ID = ? And " + prevFilter + " AND Role = ? ";
            } else if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
                selection = "RH_ID = ? And " + prevFilter + " AND Role = ? ";
            }

            cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{String.valueOf(selectedEmployee.getEMPLOYEE_ID()), getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
        }


        if (cursor != null) {

            if (cursor.moveToFirst()) {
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
        }

        String filter = getFilter();

        // check for AM / SCCM of SH i.e my subordinates
        selection = "SH_ID = ? AND  " + filter + " AND Role = ? ";
        // The role argument switches between AM and SCCM according to fetchDealer, while the
        // selection text stays the same.
        Cursor amCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{String.valueOf(selectedEmployee.getEMPLOYEE_ID()), fetchDealer == true ? getString(R.string.KEY_ROLE_AM) : getString(R.string.KEY_ROLE_SCCM)}, null);
        if (amCursor != null) {
            if (amCursor.getCount() > 0) {
                saveSuperiorTab(getString(R.string.KEY_ROLE_SH), String.valueOf(selectedEmployee.getEMPLOYEE_ID()));
            }
            amCursor.close();
        }

        // check for AM / SCCM with sh_id = 0 i.e other subordinates
        selection = "SH_ID = ? AND " + filter + " AND Role = ? ";
        amCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{"0", fetchDealer == true ? getString(R.string.KEY_ROLE_AM) : getString(R.string.KEY_ROLE_SCCM)}, null);
        if (amCursor != null) {
            if (amCursor.getCount() > 0) {
                saveOtherTab(getString(R.string.KEY_ROLE_SH));
            }
            amCursor.close();
        }
    }


    /**
     * Lists the zh & rh under a VP through VP_ID; any other role reaching here uses ID_CEO. It
     * then probes SH rows on the sales tab, or ZSM rows on the service tab. Both probes require
     * ZH_ID and RH_ID to hold the same value.
     */
    private void getZHRHList() {

        boolean fetchDealer = (TAB_TYPE == 0) ? true : false;

        String selection;
        String currentRole = selectedEmployee.getROLE();

        if (currentRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP))) { // if i am the VP search all the zh & rh who reports to the selected vp
            selection = "VP_ID = ? And Role IN (?, ?)";
        } else { // if i am the CEO search only the zh & rh who reports to the CEO, i.e whose ID_CEO  = my ID
            selection = "ID_CEO = ? And Role IN (?, ?)";
        }


        // The three placeholders take the selected ID and the ZH and RH role keys for the IN
        // clause.
        Cursor cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{String.valueOf(selectedEmployee.getEMPLOYEE_ID()), getString(R.string.KEY_ROLE_ZH), getString(R.string.KEY_ROLE_RH)}, "Name COLLATE NOCASE");

        if (cursor != null) {

            if (cursor.moveToFirst()) {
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
        }


        // check for SH / ZSM of ZH & RH i.e my subordinates
        selection = "(ZH_ID =  ? AND RH_ID = ? ) And Role = ? ";
        // Example: with selected ID 12 on the sales tab, any SH with ZH_ID 12 and RH_ID 12 appends
        // an own-group row labelled with the ZH role, even when the selected employee is an RH.
        Cursor shCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{String.valueOf(selectedEmployee.getEMPLOYEE_ID()), String.valueOf(selectedEmployee.getEMPLOYEE_ID()), fetchDealer == true ? getString(R.string.KEY_ROLE_SH) : getString(R.string.KEY_ROLE_ZSM)}, null);
        if (shCursor != null) {

            if (shCursor.getCount() > 0) {
                saveSuperiorTab(getString(R.string.KEY_ROLE_ZH), String.valueOf(selectedEmployee.getEMPLOYEE_ID()));
            }
            shCursor.close();
        }

        // check for SH / ZSM with zh_id & rh_id = 0 i.e orphan subordinates
        selection = "(ZH_ID = ?  AND RH_ID = ? ) And Role = ? ";
        // Rows with both ZH_ID and RH_ID set to 0 append an Other row, also labelled with the ZH
        // role.
        shCursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{"0", "0", fetchDealer == true ? getString(R.string.KEY_ROLE_SH) : getString(R.string.KEY_ROLE_ZSM)}, null);
        if (shCursor != null) {

            if (shCursor.getCount() > 0) {
                saveOtherTab(getString(R.string.KEY_ROLE_ZH));
            }
            shCursor.close();
        }

    }


    /**
     * Appends a placeholder row with ID 0, the given role, isOthers set, and the OTHER and NA
     * strings as name and location. When it is selected, an ID of 0 makes this class's list
     * queries bind "0" to the parent column, so they return the rows whose parent column is 0.
     */
    public void saveOtherTab(String currentUserRole) {
        EmployeeModel otherTab = new EmployeeModel();
        otherTab.setEMPLOYEE_ID(0);
        otherTab.setROLE(currentUserRole);
        otherTab.setOthers(true);
        otherTab.setNAME(getResources().getString(R.string.OTHER));
        otherTab.setLOCATION(getResources().getString(R.string.NA));

        dataList.add(otherTab);
    }


    /**
     * Appends a row for the given employee, marked isOthers and given the passed role, and fills
     * name, mobile and location from TblEmployees. An ID of 0 is replaced by superiorEmpID for the
     * lookup, and the row's own ID is then left at the model's default. Example: empID "0" with
     * superiorEmpID "88" looks up EmployeeID 88, while "57" sets the row ID to 57 and looks up 57.
     * empID must be numeric, and in the zero case superiorEmpID must be too.
     */
    public void saveSuperiorTab(String currentUserRole, String empID) {
        EmployeeModel currentUser = new EmployeeModel();
        if (Long.parseLong(empID) == 0) {
            empID = superiorEmpID;
        } else {
            // The row ID is parsed with Integer.parseInt, unlike the zero check, which uses
            // Long.parseLong.
            currentUser.setEMPLOYEE_ID(Integer.parseInt(empID));
        }

        currentUser.setROLE(currentUserRole);
        currentUser.setOthers(true);


        String userName = "";
        String mobile = "";
        String location = "";

        empID = Long.parseLong(empID) == 0 ? superiorEmpID : empID;

        String selection = "EmployeeID = ? ";

        Cursor cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, selection, new String[]{empID}, null);

        if (cursor != null) {
            // If no employee matches, the row keeps empty strings for name, mobile and location.
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                userName = cursor.getString(cursor.getColumnIndex("Name"));
                mobile = cursor.getString(cursor.getColumnIndex("MOBILE"));
                location = utils.stringValueToSave(cursor.getString(cursor.getColumnIndex("Location")));
            }
            cursor.close();
        }

        currentUser.setNAME(userName);
        currentUser.setMobile(mobile);
        currentUser.setLOCATION(location);

        dataList.add(currentUser);
    }


    /**
     * Creates a new adapter over dataList whenever rows exist. An empty or null list hides the
     * RecyclerView and shows a count of 0. RECORDS is a format string that takes the count, for
     * example 5 when five rows were added.
     */
    private void setupList() {
        if (dataList != null && dataList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            recordsCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));

            adapter = new ProfileHierarchyAdapter(dataList);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            recordsCount.setText(getResources().getString(R.string.RECORDS, 0));
        }
    }


    /**
     * Opens the next level for a tapped row unless it is a dealer. The new fragment receives
     * superiorRole and superiorEmpID as set by getCurrentRole, the tapped row as its selection,
     * superiorEmployee, the same tab type, and the inherited filter extended by one level.
     * Example: with prevFilter P and a selected SH with ID 31, the new filter is "P AND SH_ID =
     * 31".
     */
    public void onRowClick(int position) {
        if (!dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER))) {

            Fragment profileHierarchySubFrag = new ProfileFirstLevelFragment();
            Bundle args = new Bundle();
            args.putString(Extras.CURRENT_ROLE.name(), superiorRole); // a user at any profile will be from prev profile's role i.e VP/ZH/ZSM/AM. This is saved as old role
            args.putString(Extras.EMP_ID_LOGGED_IN.name(), superiorEmpID);
            // This is the same text that getFilter builds, except that it starts from the
            // prevFilter field rather than re-reading the argument.
            args.putString(Extras.OTHER_FILTER.name(), prevFilter + " AND " + getPrevRoleTblEmployeeColumn(selectedEmployee.getROLE()) + " = " + selectedEmployee.getEMPLOYEE_ID());
            args.putSerializable(Extras.SELECTED_EMPLOYEE.name(), dataList.get(position));
            args.putSerializable(Extras.SUPERIOR_EMP_MODEL.name(), superiorEmployee);
            args.putInt(Extras.TAB_TYPE.name(), TAB_TYPE);
            profileHierarchySubFrag.setArguments(args);
            replaceFragment(R.id.mainContainer, profileHierarchySubFrag, ProfileFirstLevelFragment.class.getSimpleName(), true);
        }
    }


    /**
     * Stores the number and asks for CALL_PHONE; the call itself happens only in one of the
     * permission-granted callbacks.
     */
    public void callCustomer(String mobile) {

        this.mobile = mobile;
        permissionUtil.checkPermission(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL_CALLBACK);

    }

    /**
     * ACTION_CALL places the call without a dialer confirmation, so it needs CALL_PHONE to be
     * granted; it uses the number last stored by callCustomer.
     */
    private void call() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + mobile));
        startActivity(intent);
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
        call();
    }

    /**
     * Shows the no-permission alert with OK and Cancel, tagged with ALERT_PERMISSION_CALLBACK so
     * that onButtonClick can react to it.
     */
    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {
        utils.showAlert(getContext(), this, getResources().getString(R.string.NO_PERMISSION_MSG), "", getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL), ALERT_PERMISSION_CALLBACK);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        call();
    }

    /**
     * Forwards the system result to the helper, which decides which of the callbacks above to
     * invoke.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * A positive button on the permission alert opens the permission settings screen; a negative
     * button does nothing.
     */
    @Override
    public void onButtonClick(boolean isNegative, int callBackRequestCode) {
        if (!isNegative && callBackRequestCode == ALERT_PERMISSION_CALLBACK) {
            permissionUtil.openPermissionScreen(getContext());
        }
    }

    /**
     * Same handling as the two-argument variant; otherValue is not read.
     */
    @Override
    public void onButtonClick(boolean isNegative, int callBackRequestCode, int otherValue) {
        if (!isNegative && callBackRequestCode == ALERT_PERMISSION_CALLBACK) {
            permissionUtil.openPermissionScreen(getContext());
        }
    }

    /**
     * Shows the title bar on every resume with the profile_hierarchy title and a back icon. The
     * null check skips this when the header container holds no TitleBarFragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFrag = (TitleBarFragment) getFragment(R.id.headerContainer);

        if (titleBarFrag != null) {
            titleBarFrag.setTitleBarVisibility(true);
            titleBarFrag.setHeaderTitleAndSideIcon(getResources().getString(R.string.profile_hierarchy), true, R.drawable.ic_back, false, 0, false, 0);
        }
    }

    // Method is called as soon as back button is pressed from the fragment
    public void onBackPressed() {
        // Pops from mainContainer, the same container where onRowClick places the next level.
        popFragment(R.id.mainContainer);
    }


    /**
     * Maps superiorRole to the name of its ID column; any role that matches none of the listed
     * keys, the dealer role included, falls through to CCM_ID. superiorRole must be set before
     * this is called.
     */
    public String getPrevRoleColumn() {

        String column = "";
        if (superiorRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP))) {
            column = "VP_ID";
        } else if (superiorRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO))) {
            column = "ID_CEO";
        } else if (superiorRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH))) {
            column = "ZH_ID";
        } else if (superiorRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
            column = "RH_ID";
        } else if (superiorRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH))) {
            column = "SH_ID";
        } else if (superiorRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))) {
            column = "ZSM_ID";
        }else if (superiorRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_SERVICE_HEAD))) {
            column = "ID_SRH";
        }else if (superiorRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CC_HEAD))) {
            column = "ID_CCH";
        } else if (superiorRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) {
            column = "AM_ID";
        } else if (superiorRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))) {
            column = "SCCM_ID";
        } else if (superiorRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
            column = "TM_ID";
        } else {
            column = "CCM_ID";
        }
        return column;
    }

    /**
     * Maps a given role to the column that stores an employee of that role as the parent in lower
     * rows; getFilter and onRowClick use it for the selected employee. Example: a role matching
     * KEY_ROLE_ZSM gives ZSM_ID, and an unmatched role gives CCM_ID.
     */
    public String getPrevRoleTblEmployeeColumn(String role) {
        String column = "";
        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP))) {
            column = "VP_ID";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO))) {
            column = "ID_CEO";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH))) {
            column = "ZH_ID";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
            column = "RH_ID";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH))) {
            column = "SH_ID";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))) {
            column = "ZSM_ID";
        }else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SERVICE_HEAD))) {
            column = "ID_SRH";
        }else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CC_HEAD))) {
            column = "ID_CCH";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) {
            column = "AM_ID";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))) {
            column = "SCCM_ID";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
            column = "TM_ID";
        } else {
            column = "CCM_ID";
        }
        return column;
    }

    /**
     * Applies the same mapping to superiorRole, so it returns the same value as getPrevRoleColumn.
     */
    public String getPrevRoleTblEmployeeColumn() {

        String column = "";
        if (superiorRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP))) {
            column = "VP_ID";
        } else if (superiorRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO))) {
            column = "ID_CEO";
        } else if (superiorRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH))) {
            column = "ZH_ID";
        } else if (superiorRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
            column = "RH_ID";
        } else if (superiorRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH))) {
            column = "SH_ID";
        } else if (superiorRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))) {
            column = "ZSM_ID";
        }else if (superiorRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_SERVICE_HEAD))) {
            column = "ID_SRH";
        }else if (superiorRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CC_HEAD))) {
            column = "ID_CCH";
        } else if (superiorRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) {
            column = "AM_ID";
        } else if (superiorRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))) {
            column = "SCCM_ID";
        } else if (superiorRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
            column = "TM_ID";
        } else {
            column = "CCM_ID";
        }
        return column;
    }

}
