/*
 * Shows one level of an employee hierarchy as a list and lets the user drill down by tapping rows,
 * each tap pushing a new instance of this same fragment. The arguments carry the employee whose
 * subordinates are listed, the tab type (0 sales, 1 service) and an SQL filter that grows by one
 * ID condition per level. On first layout the fragment reads those arguments and picks a query
 * path from the employee's role. That path appends employee, dealer and marker rows to one shared
 * list, which is then handed to the adapter. A public call method checks the phone permission
 * before dialing.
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
 * Acts as its own permission and alert listener, so permission grant, block and dialog button
 * callbacks all arrive in this class.
 */
public class ProfileFirstLevelFragment extends BaseFragment implements InterfacePermissionRequester, InterfaceAlertDismiss {
    
    View view;
    /**
     * Chooses the hierarchy branch in fetchList: 0 runs the sales chain, 1 the service chain, and
     * any other value loads no rows.
     */
    int TAB_TYPE = 0;
    /**
     * Holds the number passed to callCustomer until a permission grant lets call() dial it.
     */
    String mobile = "";
    /**
     * Filter text inherited from the parent level; onRowClick extends it with this level's ID
     * condition before passing it to the child.
     */
    String prevFilter = "";
    
    /**
     * The row tapped on the previous level; its role selects which list is built here and its ID
     * is the value that this level's filter condition matches.
     */
    EmployeeModel selectedEmployee;
    /**
     * Received from the arguments and handed on unchanged to each child, unless getCurrentRole
     * reloads it from TblEmployees through getSuperiorEmployee.
     */
    EmployeeModel superiorEmployee;
    /**
     * Passed on to child levels; saveSuperiorTab also uses superiorEmpID for its name lookup when
     * the ID it is given is 0.
     */
    String superiorRole, superiorEmpID;
    
    RecyclerView recyclerView;
    RecyclerView.LayoutManager rvLayoutManager;
    private ProfileHierarchyAdapter adapter;
    
    /**
     * Rows shown by the adapter, in insertion order: real subordinates first, then at most one
     * superior row and at most one Other row appended by whichever list builder ran.
     */
    private ArrayList<EmployeeModel> dataList;
    TextView userRole, recordsCount;
    Utilities utils;
    
    private PermissionRequesterUtils permissionUtil;
    /**
     * Both request codes are 0, so the ALERT_PERMISSION_CALLBACK case in onButtonClick matches any
     * alert that reports code 0.
     */
    final int PERMISSION_CALL_CALLBACK = 0;
    final int ALERT_PERMISSION_CALLBACK = 0;
    
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Inflation, helper creation and list loading run only while view is null, so a later call
        // returns the cached view with its list as already built instead of querying again.
        if (view == null) {
            view = inflater.inflate(R.layout.frag_recyclerview, null);
            utils = Utilities.getInstance(getActivity());
            // The fragment registers itself as the requester, so permission results come back to
            // its onPermissionGranted and onPermissionStatusBlocked methods.
            permissionUtil = new PermissionRequesterUtils(getActivity(), this);
            initViews();
        }
        return view;
    }
    
    private void initViews() {
        
        // setAdapter replaces this list with a new one before any rows are added.
        dataList = new ArrayList<EmployeeModel>();
        
        recyclerView = view.findViewById(R.id.recyclerView);
        userRole = view.findViewById(R.id.userRole);
        recordsCount = view.findViewById(R.id.recordsCount);
    
        //set up recycler view
        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(rvLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 20 is the vertical gap value handed to the decoration placed between rows.
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(20));
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            
            }
        });
        // Must run after the views are found, because the list builders write the role heading and
        // setupList changes recyclerView and recordsCount.
        setAdapter();
    }
    
    private void setAdapter() {
        // All six values are read only when CURRENT_ROLE is present; every list builder below
        // expects selectedEmployee to have been set here.
        if (getArguments() != null && getArguments().containsKey(Extras.CURRENT_ROLE.name())) {
            superiorRole = getArguments().getString(Extras.CURRENT_ROLE.name());
            superiorEmpID = getArguments().getString(Extras.EMP_ID_LOGGED_IN.name());
            prevFilter = getArguments().getString(Extras.OTHER_FILTER.name());
            selectedEmployee = (EmployeeModel) getArguments().getSerializable(Extras.SELECTED_EMPLOYEE.name());
            superiorEmployee = (EmployeeModel) getArguments().getSerializable(Extras.SUPERIOR_EMP_MODEL.name());
            TAB_TYPE = getArguments().getInt(Extras.TAB_TYPE.name());
        }
    
        dataList = new ArrayList<>();
        // fetchList runs before getCurrentRole, so any saveSuperiorTab fallback during loading
        // sees the superiorEmpID received in the arguments, not the one getCurrentRole derives
        // afterwards.
        fetchList();
        getCurrentRole();
    }
    
    /**
     * Builds the selection for the dealer queries by appending this level's condition to the
     * inherited filter, read straight from the arguments. Example: inherited filter F and a
     * selected employee with role KEY_ROLE_SH and ID 42 give "F AND SH_ID = 42". The ID is
     * concatenated as a number, not bound as an argument.
     */
    private String getFilter() {
        return getArguments().getString(Extras.OTHER_FILTER.name()) + " "
                + "AND " + getPrevRoleTblEmployeeColumn(selectedEmployee.getROLE()) + " = " + selectedEmployee.getEMPLOYEE_ID();
       
    }
    
    /**
     * Decides who counts as superior for the child levels. A regular row, or an others row
     * carrying a real ID (the row built by saveSuperiorTab), becomes the new superior and is
     * reloaded from TblEmployees. An Other row with ID 0 keeps the superior passed in the
     * arguments.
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
     * Loads the first TblEmployees row whose EmployeeID matches superiorEmpID into a new
     * superiorEmployee; when nothing matches, the previous value stays. Only ID, role, location
     * and name are copied.
     */
    private void getSuperiorEmployee() {
        String where = "EmployeeID = ? ";
        
        Cursor cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where, new String[]{superiorEmpID}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Only the first matching row is read; the count check above guarantees it exists.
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
        //get list based on tab type and role
        switch (TAB_TYPE) {
            // Tab 0 follows the sales chain.
            case 0:
                getSalesHierarchy();
                break;
            // Tab 1 follows the service chain.
            case 1:
                getServiceHierarchy();
                break;
        }
        // Runs even when no case matched or no rows were found, so the count then shows zero and
        // the list is hidden.
        setupList();
    }
    
    /**
     * Maps the selected role to the next service level down and sets the heading for it.
     * KEY_ROLE_VP or KEY_ROLE_CEO leads to ZH/RH employees, ZH or RH to ZSM, ZSM to SCCM, SCCM to
     * CCM, CCM to dealers. KEY_ROLE_SERVICE_HEAD and KEY_ROLE_CC_HEAD also lead to ZSM. Roles are
     * compared ignoring case; an unmatched role leaves the heading unchanged and adds no rows.
     */
    private void getServiceHierarchy() {
        String role = selectedEmployee.getROLE();
        
        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO))) {
            userRole.setText(getString(R.string.txt_zone_region_head));
            getZHRHList();
            
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
            userRole.setText(getString(R.string.txt_zsm));
            getZSMList();
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))) {
            userRole.setText(getString(R.string.txt_sccm));
            getSCCMList();
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))) {
            userRole.setText(getString(R.string.txt_ccm));
            getCCMList();
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))) {
            userRole.setText(getString(R.string.DEALER));
            getDealersList();
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SERVICE_HEAD))) {
            // Reaches the same ZSM list as ZH or RH, but getFilter conditions it on ID_SRH, the
            // column getPrevRoleTblEmployeeColumn returns for this role.
            userRole.setText(getString(R.string.txt_zsm));
            getZSMList();
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CC_HEAD))) {
            // Likewise reaches the ZSM list, filtered on ID_CCH.
            userRole.setText(getString(R.string.txt_zsm));
            getZSMList();
        }
    }
    
    /**
     * Sales counterpart of getServiceHierarchy. KEY_ROLE_VP or KEY_ROLE_CEO leads to ZH/RH
     * employees, ZH or RH to SH, SH to AM, AM to TM, and TM to dealers. Case is ignored; an
     * unmatched role adds nothing.
     */
    private void getSalesHierarchy() {
        String role = selectedEmployee.getROLE();
        
        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO))) {
            userRole.setText(getString(R.string.txt_zone_region_head));
            getZHRHList();
            
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
            userRole.setText(getString(R.string.txt_state_head));
            getSHList();
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH))) {
            userRole.setText(getString(R.string.txt_area_manager));
            getAMList();
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) {
            userRole.setText(getString(R.string.txt_territory_manager));
            getTMList();
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
            userRole.setText(getString(R.string.DEALER));
            getDealersList();
        }
    }
    
    /**
     * Lists the TM employees linked to the dealers that match this level's filter, then appends
     * marker rows. Step one groups the filtered dealers by TM_ID to collect the distinct IDs. Step
     * two fetches TblEmployees rows with role KEY_ROLE_TM whose TM_ID is among them, sorted by
     * name ignoring case. The AM, CCM, SCCM, ZSM and SH builders follow the same steps with their
     * own column and role.
     */
    private void getTMList() {
        selectedEmployee.getROLE();
        String idColumnName = "TM_ID";
        String valuesInBrackets;
        
        // The selection closes a bracket and reopens one so that GROUP BY TM_ID lands inside the
        // provider's query. This forms valid SQL only when the provider wraps the selection in
        // brackets, and it then returns one dealer row per TM_ID value.
        Cursor cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                getFilter() + " ) GROUP BY ( TM_ID", null, "Name COLLATE NOCASE");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                valuesInBrackets = "";
                // Builds a quoted, comma-separated list of the grouped IDs. Example: groups with
                // TM_ID 5 and 9 give "'5', '9'", used below as IN ( '5', '9' ).
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();
                    if (i == 0) {
                        valuesInBrackets = "'" + cursor.getString(cursor.getColumnIndex(idColumnName)) + "'";
                    } else {
                        valuesInBrackets = valuesInBrackets + ", '" + cursor.getString(cursor.getColumnIndex(idColumnName)) + "'";
                    }
                }
                
                // This query is only made when at least one dealer group exists, so the IN list
                // always has at least one value. The role is bound; the ID list is inlined.
                Cursor cursor1 = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                        "Role = ? AND " + idColumnName + " IN ( " + valuesInBrackets + " )", new String[]{getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                if (cursor1 != null) {
                    if (cursor1.getCount() > 0) {
                        for (int i = 0; i < cursor1.getCount(); i++) {
                            cursor1.moveToNext();
                            
                            EmployeeModel model = new EmployeeModel();
                            
                            model.setEMPLOYEE_ID(cursor1.getLong(cursor1.getColumnIndex("EmployeeID")));
                            model.setNAME(cursor1.getString(cursor1.getColumnIndex("Name")));
                            // Location passes through utils.stringValueToSave before it is stored;
                            // the other text columns are stored as read.
                            model.setLOCATION(utils.stringValueToSave(cursor1.getString(cursor1.getColumnIndex("Location"))));
                            model.setMobile(cursor1.getString(cursor1.getColumnIndex("MOBILE")));
                            model.setROLE(cursor1.getString(cursor1.getColumnIndex("Role")));
                            model.setID_VP(cursor1.getLong(cursor1.getColumnIndex("VP_ID")));
                            model.setID_ZH(cursor1.getLong(cursor1.getColumnIndex("ZH_ID")));
                            model.setID_RH(cursor1.getLong(cursor1.getColumnIndex("RH_ID")));
                            
                            dataList.add(model);
                        }
                    }
                    cursor1.close();
                }
            }
            cursor.close();
        }
        
        // The superior row is considered only for a non-zero selected ID. It counts filtered
        // dealers whose TM_ID equals the selected employee's own ID. If any exist, it adds one row
        // for that employee with role KEY_ROLE_TM, so a tap opens exactly those dealers.
        if(selectedEmployee.getEMPLOYEE_ID() != 0){
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                    idColumnName + " = ? AND " + getFilter() + " ) GROUP BY ( TM_ID", new String[]{String.valueOf(selectedEmployee.getEMPLOYEE_ID())}, "Name COLLATE NOCASE");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    saveSuperiorTab(getString(R.string.KEY_ROLE_TM), String.valueOf(selectedEmployee.getEMPLOYEE_ID()));
                }
                cursor.close();
            }
        }
        
        // Dealers whose TM_ID is 0 have no TM. If any match the filter, one Other row with ID 0 is
        // appended, and tapping it opens those dealers through a TM_ID = 0 condition.
        cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                idColumnName + " = ? AND " + getFilter() + " ) GROUP BY ( TM_ID", new String[]{"0"}, "Name COLLATE NOCASE");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                saveOtherTab(getString(R.string.KEY_ROLE_TM));
            }
            cursor.close();
        }
    }
    
    /**
     * Same two-step pattern as getTMList, keyed on AM_ID and role KEY_ROLE_AM; its rows lead to TM
     * lists on the next level.
     */
    private void getAMList() {
        selectedEmployee.getROLE();
        String idColumnName = "AM_ID";
        String valuesInBrackets;
        
        // One dealer row per distinct AM_ID among the filtered dealers, so each AM appears once in
        // the IN list however many dealers they have.
        Cursor cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                getFilter() + " ) GROUP BY ( AM_ID", null, "Name COLLATE NOCASE");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                valuesInBrackets = "";
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();
                    if (i == 0) {
                        valuesInBrackets = "'" + cursor.getString(cursor.getColumnIndex(idColumnName)) + "'";
                    } else {
                        valuesInBrackets = valuesInBrackets + ", '" + cursor.getString(cursor.getColumnIndex(idColumnName)) + "'";
                    }
                }
                
                Cursor cursor1 = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                        "Role = ? AND " + idColumnName + " IN ( " + valuesInBrackets + " )", new String[]{getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                if (cursor1 != null) {
                    if (cursor1.getCount() > 0) {
                        for (int i = 0; i < cursor1.getCount(); i++) {
                            cursor1.moveToNext();
                            
                            EmployeeModel model = new EmployeeModel();
                            
                            model.setEMPLOYEE_ID(cursor1.getLong(cursor1.getColumnIndex("EmployeeID")));
                            model.setNAME(cursor1.getString(cursor1.getColumnIndex("Name")));
                            model.setLOCATION(utils.stringValueToSave(cursor1.getString(cursor1.getColumnIndex("Location"))));
                            model.setMobile(cursor1.getString(cursor1.getColumnIndex("MOBILE")));
                            model.setROLE(cursor1.getString(cursor1.getColumnIndex("Role")));
                            model.setID_VP(cursor1.getLong(cursor1.getColumnIndex("VP_ID")));
                            model.setID_ZH(cursor1.getLong(cursor1.getColumnIndex("ZH_ID")));
                            model.setID_RH(cursor1.getLong(cursor1.getColumnIndex("RH_ID")));
                            
                            dataList.add(model);
                        }
                    }
                    cursor1.close();
                }
            }
            cursor.close();
        }
    
        // Superior row: dealers whose AM_ID equals the selected employee's ID produce one row with
        // role KEY_ROLE_AM for that employee.
        if(selectedEmployee.getEMPLOYEE_ID() != 0){
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                    idColumnName + " = ? AND " + getFilter() + " ) GROUP BY ( AM_ID", new String[]{String.valueOf(selectedEmployee.getEMPLOYEE_ID())}, "Name COLLATE NOCASE");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    saveSuperiorTab(getString(R.string.KEY_ROLE_AM), String.valueOf(selectedEmployee.getEMPLOYEE_ID()));
                }
                cursor.close();
            }
        }
    
        // Dealers with AM_ID 0 produce the Other row with role KEY_ROLE_AM.
        cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                idColumnName + " = ? AND " +
                        getFilter() + " ) GROUP BY ( AM_ID", new String[]{"0"}, "Name COLLATE NOCASE");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                saveOtherTab(getString(R.string.KEY_ROLE_AM));
            }
            cursor.close();
        }

    }
    
    /**
     * Lists every dealer that matches the filter, ordered by location ignoring case. Each dealer
     * becomes an EmployeeModel whose role is KEY_ROLE_DEALER, which onRowClick treats as the
     * bottom of the hierarchy. No superior or Other rows are added here.
     */
    private void getDealersList() {
        String where = getFilter();
        
        Cursor dealerCursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, where, null, "Location COLLATE NOCASE");
        // moveToFirst returns false on an empty result, so the do-while body runs only when at
        // least one dealer exists.
        if (dealerCursor != null && dealerCursor.moveToFirst()) {
            do {
                EmployeeModel model = new EmployeeModel();
    
                // DealerId fills the employee ID slot and DealerCode is kept in its own field.
                model.setEMPLOYEE_ID(dealerCursor.getLong(dealerCursor.getColumnIndex("DealerId")));
                model.setDealerCode(dealerCursor.getString(dealerCursor.getColumnIndex("DealerCode")));
                model.setNAME(dealerCursor.getString(dealerCursor.getColumnIndex("Name")));
                model.setLOCATION(dealerCursor.getString(dealerCursor.getColumnIndex("Location")));
                model.setROLE(getString(R.string.KEY_ROLE_DEALER));
                // Unlike the employee rows, dealer rows also carry SH_ID, ZSM_ID and SCCM_ID from
                // the dealer table.
                model.setID_VP(dealerCursor.getLong(dealerCursor.getColumnIndex("VP_ID")));
                model.setID_ZH(dealerCursor.getLong(dealerCursor.getColumnIndex("ZH_ID")));
                model.setID_RH(dealerCursor.getLong(dealerCursor.getColumnIndex("RH_ID")));
                model.setID_SH(dealerCursor.getLong(dealerCursor.getColumnIndex("SH_ID")));
                model.setID_ZSM(dealerCursor.getLong(dealerCursor.getColumnIndex("ZSM_ID")));
                model.setID_SCCM(dealerCursor.getLong(dealerCursor.getColumnIndex("SCCM_ID")));
    
                dataList.add(model);
            } while (dealerCursor.moveToNext());
            
            dealerCursor.close();
        }
    }
    
    /**
     * Service-chain builder one level above dealers: same two-step pattern keyed on CCM_ID with
     * role KEY_ROLE_CCM, so each CCM row leads to a dealer list.
     */
    private void getCCMList() {
        selectedEmployee.getROLE();
        String idColumnName = "CCM_ID";
        String valuesInBrackets;
        
        Cursor cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
               getFilter() + " ) GROUP BY ( CCM_ID", null, "Name COLLATE NOCASE");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                valuesInBrackets = "";
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();
                    if (i == 0) {
                        valuesInBrackets = "'" + cursor.getString(cursor.getColumnIndex(idColumnName)) + "'";
                    } else {
                        valuesInBrackets = valuesInBrackets + ", '" + cursor.getString(cursor.getColumnIndex(idColumnName)) + "'";
                    }
                }
                
                Cursor cursor1 = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                        "Role = ? AND " + idColumnName + " IN ( " + valuesInBrackets + " )", new String[]{getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                if (cursor1 != null) {
                    if (cursor1.getCount() > 0) {
                        for (int i = 0; i < cursor1.getCount(); i++) {
                            cursor1.moveToNext();
                            
                            EmployeeModel model = new EmployeeModel();
                            
                            model.setEMPLOYEE_ID(cursor1.getLong(cursor1.getColumnIndex("EmployeeID")));
                            model.setNAME(cursor1.getString(cursor1.getColumnIndex("Name")));
                            model.setLOCATION(utils.stringValueToSave(cursor1.getString(cursor1.getColumnIndex("Location"))));
                            model.setMobile(cursor1.getString(cursor1.getColumnIndex("MOBILE")));
                            model.setROLE(cursor1.getString(cursor1.getColumnIndex("Role")));
                            model.setID_VP(cursor1.getLong(cursor1.getColumnIndex("VP_ID")));
                            model.setID_ZH(cursor1.getLong(cursor1.getColumnIndex("ZH_ID")));
                            model.setID_RH(cursor1.getLong(cursor1.getColumnIndex("RH_ID")));
                            
                            dataList.add(model);
                        }
                    }
                    cursor1.close();
                }
            }
            cursor.close();
        }
    
        // For a real selected ID, dealers whose CCM_ID equals it produce one superior row with
        // role KEY_ROLE_CCM.
        if(selectedEmployee.getEMPLOYEE_ID() != 0){
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                    idColumnName + " = ? AND " + getFilter() + " ) GROUP BY ( CCM_ID", new String[]{String.valueOf(selectedEmployee.getEMPLOYEE_ID())}, "Name COLLATE NOCASE");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    saveSuperiorTab(getString(R.string.KEY_ROLE_CCM), String.valueOf(selectedEmployee.getEMPLOYEE_ID()));
                }
                cursor.close();
            }
        }
    
        // Dealers with CCM_ID 0 produce the Other row with role KEY_ROLE_CCM; tapping it lists
        // them through CCM_ID = 0.
        cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                idColumnName + " = ? " + "AND " +
                        getFilter() + " ) GROUP BY ( CCM_ID", new String[]{"0"}, "Name COLLATE NOCASE");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                saveOtherTab(getString(R.string.KEY_ROLE_CCM));
            }
            cursor.close();
        }

    }
    
    /**
     * Same two-step pattern keyed on SCCM_ID with role KEY_ROLE_SCCM; reached from a selected ZSM.
     */
    private void getSCCMList() {
        selectedEmployee.getROLE();
        String idColumnName = "SCCM_ID";
        String valuesInBrackets;
        
        Cursor cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                getFilter() + " ) GROUP BY ( SCCM_ID", null, "Name COLLATE NOCASE");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                valuesInBrackets = "";
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();
                    if (i == 0) {
                        valuesInBrackets = "'" + cursor.getString(cursor.getColumnIndex(idColumnName)) + "'";
                    } else {
                        valuesInBrackets = valuesInBrackets + ", '" + cursor.getString(cursor.getColumnIndex(idColumnName)) + "'";
                    }
                }
                
                Cursor cursor1 = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                        "Role = ? AND " + idColumnName + " IN ( " + valuesInBrackets + " )", new String[]{getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                if (cursor1 != null) {
                    if (cursor1.getCount() > 0) {
                        for (int i = 0; i < cursor1.getCount(); i++) {
                            cursor1.moveToNext();
                            
                            EmployeeModel model = new EmployeeModel();
                            
                            model.setEMPLOYEE_ID(cursor1.getLong(cursor1.getColumnIndex("EmployeeID")));
                            model.setNAME(cursor1.getString(cursor1.getColumnIndex("Name")));
                            model.setLOCATION(utils.stringValueToSave(cursor1.getString(cursor1.getColumnIndex("Location"))));
                            model.setMobile(cursor1.getString(cursor1.getColumnIndex("MOBILE")));
                            model.setROLE(cursor1.getString(cursor1.getColumnIndex("Role")));
                            model.setID_VP(cursor1.getLong(cursor1.getColumnIndex("VP_ID")));
                            model.setID_ZH(cursor1.getLong(cursor1.getColumnIndex("ZH_ID")));
                            model.setID_RH(cursor1.getLong(cursor1.getColumnIndex("RH_ID")));
                            
                            dataList.add(model);
                        }
                    }
                    cursor1.close();
                }
            }
            cursor.close();
        }
    
        // For a real selected ID, dealers whose SCCM_ID equals it produce one superior row with
        // role KEY_ROLE_SCCM.
        if(selectedEmployee.getEMPLOYEE_ID() != 0){
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                    idColumnName + " = ? " + "AND " +
                            getFilter() + " ) GROUP BY ( SCCM_ID", new String[]{String.valueOf(selectedEmployee.getEMPLOYEE_ID())}, "Name COLLATE NOCASE");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    saveSuperiorTab(getString(R.string.KEY_ROLE_SCCM), String.valueOf(selectedEmployee.getEMPLOYEE_ID()));
                }
                cursor.close();
            }
        }
    
        // Dealers with SCCM_ID 0 produce the Other row with role KEY_ROLE_SCCM.
        cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                idColumnName + " = ? AND " +
                        getFilter() + " ) GROUP BY ( SCCM_ID", new String[]{"0"}, "Name COLLATE NOCASE");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                saveOtherTab(getString(R.string.KEY_ROLE_SCCM));
            }
            cursor.close();
        }

    }
    
    /**
     * Same two-step pattern keyed on ZSM_ID with role KEY_ROLE_ZSM. It is reached from ZH, RH,
     * KEY_ROLE_SERVICE_HEAD and KEY_ROLE_CC_HEAD, and the inherited filter differs only in the
     * column getFilter adds.
     */
    private void getZSMList() {
        selectedEmployee.getROLE();
        String idColumnName = "ZSM_ID";
        String valuesInBrackets;
        
        Cursor cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                getFilter() + " ) GROUP BY ( ZSM_ID", null, "Name COLLATE NOCASE");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                valuesInBrackets = "";
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();
                    if (i == 0) {
                        valuesInBrackets = "'" + cursor.getString(cursor.getColumnIndex(idColumnName)) + "'";
                    } else {
                        valuesInBrackets = valuesInBrackets + ", '" + cursor.getString(cursor.getColumnIndex(idColumnName)) + "'";
                    }
                }
                
                Cursor cursor1 = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                        "Role = ? AND " + idColumnName + " IN ( " + valuesInBrackets + " )", new String[]{getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
                if (cursor1 != null) {
                    if (cursor1.getCount() > 0) {
                        for (int i = 0; i < cursor1.getCount(); i++) {
                            cursor1.moveToNext();
                            
                            EmployeeModel model = new EmployeeModel();
                            
                            model.setEMPLOYEE_ID(cursor1.getLong(cursor1.getColumnIndex("EmployeeID")));
                            model.setNAME(cursor1.getString(cursor1.getColumnIndex("Name")));
                            model.setLOCATION(utils.stringValueToSave(cursor1.getString(cursor1.getColumnIndex("Location"))));
                            model.setMobile(cursor1.getString(cursor1.getColumnIndex("MOBILE")));
                            model.setROLE(cursor1.getString(cursor1.getColumnIndex("Role")));
                            model.setID_VP(cursor1.getLong(cursor1.getColumnIndex("VP_ID")));
                            model.setID_ZH(cursor1.getLong(cursor1.getColumnIndex("ZH_ID")));
                            model.setID_RH(cursor1.getLong(cursor1.getColumnIndex("RH_ID")));
                            
                            dataList.add(model);
                        }
                    }
                    cursor1.close();
                }
            }
            cursor.close();
        }
    
        // For a real selected ID, dealers whose ZSM_ID equals it produce one superior row with
        // role KEY_ROLE_ZSM.
        if(selectedEmployee.getEMPLOYEE_ID() != 0){
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                    idColumnName + " = ? AND " +
                            getFilter() + " ) GROUP BY ( ZSM_ID", new String[]{String.valueOf(selectedEmployee.getEMPLOYEE_ID())}, "Name COLLATE NOCASE");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    saveSuperiorTab(getString(R.string.KEY_ROLE_ZSM), String.valueOf(selectedEmployee.getEMPLOYEE_ID()));
                }
                cursor.close();
            }
        }
        
        // Dealers with ZSM_ID 0 produce the Other row with role KEY_ROLE_ZSM.
        cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                idColumnName + " = ? AND " +
                        getFilter() + " ) GROUP BY ( ZSM_ID", new String[]{"0"}, "Name COLLATE NOCASE");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                saveOtherTab(getString(R.string.KEY_ROLE_ZSM));
            }
            cursor.close();
        }

    }
    
    /**
     * Same two-step pattern keyed on SH_ID with role KEY_ROLE_SH; reached on the sales tab from a
     * selected ZH or RH.
     */
    private void getSHList() {
        selectedEmployee.getROLE();
        String idColumnName = "SH_ID";
        String valuesInBrackets;
        
        Cursor cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                getFilter() + " ) GROUP BY ( SH_ID", null, "Name COLLATE NOCASE");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                valuesInBrackets = "";
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();
                    if (i == 0) {
                        valuesInBrackets = "'" + cursor.getString(cursor.getColumnIndex(idColumnName)) + "'";
                    } else {
                        valuesInBrackets = valuesInBrackets + ", '" + cursor.getString(cursor.getColumnIndex(idColumnName)) + "'";
                    }
                }
                
                Cursor cursor1 = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null,
                        "Role = ? AND " + idColumnName + " IN ( " + valuesInBrackets + " )", new String[]{getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                if (cursor1 != null) {
                    if (cursor1.getCount() > 0) {
                        for (int i = 0; i < cursor1.getCount(); i++) {
                            cursor1.moveToNext();
                            
                            EmployeeModel model = new EmployeeModel();
                            
                            model.setEMPLOYEE_ID(cursor1.getLong(cursor1.getColumnIndex("EmployeeID")));
                            model.setNAME(cursor1.getString(cursor1.getColumnIndex("Name")));
                            model.setLOCATION(utils.stringValueToSave(cursor1.getString(cursor1.getColumnIndex("Location"))));
                            model.setMobile(cursor1.getString(cursor1.getColumnIndex("MOBILE")));
                            model.setROLE(cursor1.getString(cursor1.getColumnIndex("Role")));
                            model.setID_VP(cursor1.getLong(cursor1.getColumnIndex("VP_ID")));
                            model.setID_ZH(cursor1.getLong(cursor1.getColumnIndex("ZH_ID")));
                            model.setID_RH(cursor1.getLong(cursor1.getColumnIndex("RH_ID")));
                            
                            dataList.add(model);
                        }
                    }
                    cursor1.close();
                }
            }
            cursor.close();
        }
    
        // For a real selected ID, dealers whose SH_ID equals it produce one superior row with role
        // KEY_ROLE_SH.
        if(selectedEmployee.getEMPLOYEE_ID() != 0){
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                    idColumnName + " = ? AND " +
                            getFilter() + " ) GROUP BY ( SH_ID", new String[]{String.valueOf(selectedEmployee.getEMPLOYEE_ID())}, "Name COLLATE NOCASE");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    saveSuperiorTab(getString(R.string.KEY_ROLE_SH), String.valueOf(selectedEmployee.getEMPLOYEE_ID()));
                }
                cursor.close();
            }
        }
    
        // Dealers with SH_ID 0 produce the Other row with role KEY_ROLE_SH.
        cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                idColumnName + " = ? AND " +
                        getFilter() + " ) GROUP BY ( SH_ID", new String[]{"0"}, "Name COLLATE NOCASE");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                saveOtherTab(getString(R.string.KEY_ROLE_SH));
            }
            cursor.close();
        }

        
    }
    
    /**
     * Lists the ZH and RH employees directly under a VP or CEO, then adds marker rows. Unlike the
     * other builders, it queries TblEmployees directly rather than going through dealer groups,
     * and it does not use the inherited filter.
     */
    private void getZHRHList() {
        // Decides which subordinate role the marker checks look for: KEY_ROLE_ZSM on the service
        // tab, KEY_ROLE_SH on the sales tab.
        boolean isServiceTab;
        
        if (TAB_TYPE == 0) {
            isServiceTab = false;
        } else {
            isServiceTab = true;
        }
        
        String role = selectedEmployee.getROLE();
        
        String where = "";
        // filter on the VP or CEO column
        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP))) {
            where = "VP_ID = ? And Role IN (?, ?)";
        } else {
            where = "ID_CEO = ? And Role IN (?, ?)";
        }

        // Binds the selected ID first and the two role names as the IN values; results are sorted
        // by name ignoring case.
        Cursor cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where, new String[]{String.valueOf(selectedEmployee.getEMPLOYEE_ID()), getString(R.string.KEY_ROLE_ZH), getString(R.string.KEY_ROLE_RH)}, "Name COLLATE NOCASE");
        
        if (cursor != null && cursor.moveToFirst()) {
            do {
                EmployeeModel model = new EmployeeModel();
                
                // These rows carry only VP_ID, ZH_ID and RH_ID of the chain IDs.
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
        
        // Example: TAB_TYPE 1 makes this KEY_ROLE_ZSM, TAB_TYPE 0 makes it KEY_ROLE_SH.
        String subordinatesRole = isServiceTab ? getString(R.string.KEY_ROLE_ZSM) : getString(R.string.KEY_ROLE_SH);
        String subordinatesColumnNameInTblEmployee = "Role";

        
        //superior entry for ZH
        String And = "(" + "ZH_ID" + " =  ? " + "AND " + "RH_ID" + " = ? ) "
                + "And " + "Role" + " = ? ";
        String whereClause1 = And
                + " AND " + subordinatesColumnNameInTblEmployee + " = ? ";
        
        // Looks for subordinates whose ZH_ID and RH_ID both equal the selected ID and whose Role
        // is the subordinate role; Role is bound twice because the clause names it twice. Example:
        // sales tab and ID 7 bind 7, 7, KEY_ROLE_SH, KEY_ROLE_SH. A match adds one superior row
        // with role KEY_ROLE_ZH.
        cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, whereClause1, new String[]{String.valueOf(selectedEmployee.getEMPLOYEE_ID()), String.valueOf(selectedEmployee.getEMPLOYEE_ID()), subordinatesRole, subordinatesRole}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                saveSuperiorTab(getString(R.string.KEY_ROLE_ZH), String.valueOf(selectedEmployee.getEMPLOYEE_ID()));
            }

            cursor.close();
        }

        //for others in zh
        String orAnd = "(" + "ZH_ID" + " = ?  AND " + "RH_ID" + " = ? ) "
                + "And " + "Role" + " = ? ";
        String whereClause2 = orAnd
                + " AND " + subordinatesColumnNameInTblEmployee + " = ? ";
        // Subordinates with both ZH_ID and RH_ID at 0 have neither a ZH nor an RH. If any exist,
        // an Other row with role KEY_ROLE_ZH is appended.
        cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, whereClause2 , new String[]{"0", "0", subordinatesRole, subordinatesRole}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                saveOtherTab(getString(R.string.KEY_ROLE_ZH));
            }

            cursor.close();
        }


    }

    /**
     * Appends the marker row that groups unassigned records. It has ID 0, the given role and the
     * others flag set, with the OTHER and NA strings as name and location. Its role decides which
     * list the next level builds, and its ID 0 becomes that level's filter value; for example,
     * role KEY_ROLE_TM opens the dealers with TM_ID = 0.
     */
    public void saveOtherTab(String role){
        EmployeeModel model = new EmployeeModel();
        model.setEMPLOYEE_ID(0L);
        model.setROLE(role);
        model.setOthers(true);
        model.setNAME(getResources().getString(R.string.OTHER));
        model.setLOCATION(getResources().getString(R.string.NA));
        dataList.add(model);
    }

    /**
     * Appends a row for the given employee, flagged as others so that getCurrentRole on the next
     * level adopts it as superior. Name, mobile and location come from the first TblEmployees
     * match and stay empty strings when nothing matches. When empId is 0, the lookup uses
     * superiorEmpID instead and the model's ID is not set here.
     */
    public void saveSuperiorTab(String role, String empId){
        EmployeeModel model = new EmployeeModel();

        // Only a non-zero ID is written to the model.
        if(Long.parseLong(empId) == 0){
            empId = superiorEmpID;
        }else {
            model.setEMPLOYEE_ID(Integer.parseInt(empId));
        }

        model.setROLE(role);
        model.setOthers(true);
        String name = "", num = "", location = "";

        String where = "EmployeeID = ? ";
        if(Long.parseLong(empId) == 0){
            empId = superiorEmpID;
        }

        // The ID is bound as a selection argument for the EmployeeID match.
        Cursor cursor = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, where, new String[]{empId}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                name = cursor.getString(cursor.getColumnIndex("Name"));
                num = cursor.getString(cursor.getColumnIndex("MOBILE"));
                location = utils.stringValueToSave(cursor.getString(cursor.getColumnIndex("Location")));
            }
            cursor.close();
        }


        model.setNAME(name);
        model.setMobile(num);
        model.setLOCATION(location);
        dataList.add(model);

    }
    
    /**
     * Shows the list and its count when rows exist; otherwise hides the list and shows a count of
     * 0. A new adapter is created over dataList each time this runs.
     */
    private void setupList() {
        if (dataList != null && dataList.size() > 0) {
            //enable layouts
            recyclerView.setVisibility(View.VISIBLE);
            // RECORDS is a format string that takes the row count; for example, 12 rows fill 12
            // into its text.
            recordsCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));
            adapter = new ProfileHierarchyAdapter(dataList);
            recyclerView.setAdapter(adapter);
        } else {
            //disable layouts
            recyclerView.setVisibility(View.GONE);
            recordsCount.setText(getResources().getString(R.string.RECORDS, 0));
        }
    }
    
    /**
     * Opens the next level for the tapped row unless that row is a dealer. The child receives this
     * level's superior data, the tapped row as its selected employee, the same tab, and the filter
     * extended by this level's condition. Example: inherited filter F, a selected ZH with ID 7,
     * tapped SH row with ID 30: the child receives "F AND ZH_ID = 7", and its getFilter adds " AND
     * SH_ID = 30".
     */
    public void onRowClick(int position) {
        String nextRole = dataList.get(position).getROLE();
        if (!nextRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER))) {
            Fragment fragment = new ProfileFirstLevelFragment();
            Bundle bundle = new Bundle();
            
            bundle.putString(Extras.CURRENT_ROLE.name(), superiorRole);
            bundle.putString(Extras.EMP_ID_LOGGED_IN.name(), superiorEmpID);
            bundle.putString(Extras.OTHER_FILTER.name(), prevFilter + " AND "
                    + getPrevRoleTblEmployeeColumn(selectedEmployee.getROLE()) + " = " + selectedEmployee.getEMPLOYEE_ID());
            bundle.putSerializable(Extras.SELECTED_EMPLOYEE.name(), dataList.get(position));
            // Passes on whatever getCurrentRole left in superiorEmployee, which is either the
            // received value or the reloaded one.
            bundle.putSerializable(Extras.SUPERIOR_EMP_MODEL.name(), superiorEmployee);
            bundle.putInt(Extras.TAB_TYPE.name(), TAB_TYPE);
            fragment.setArguments(bundle);
            
            // Every level is placed in mainContainer under the same tag, the class's simple name;
            // onBackPressed pops that same container.
            replaceFragment(R.id.mainContainer, fragment, ProfileFirstLevelFragment.class.getSimpleName(), true);
        }
    }
    
    public void callCustomer(String num) {
        // Stored first because call() reads it only after a permission callback arrives.
        mobile = num;
        permissionUtil.checkPermission(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL_CALLBACK);
    }
    
    private void call() {
        // ACTION_CALL places the call directly instead of opening the dialer, which is why
        // CALL_PHONE is checked first.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + mobile));
        startActivity(callIntent);
    }
    
    @Override
    public void onPermissionGranted(int requestCode, String[] permTypes, int[] grantResults) {
        // Dials the stored number; the request code is not checked.
        call();
    }
    
    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permTypes, int[] grantResults) {
        // Instead of dialing, shows an alert with NO_PERMISSION_MSG and OK and CANCEL buttons
        // tagged ALERT_PERMISSION_CALLBACK; the answer returns through onButtonClick.
        utils.showAlert(getContext(), this,
                getResources().getString(R.string.NO_PERMISSION_MSG), "", getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL),
                ALERT_PERMISSION_CALLBACK);
    }
    
    @Override
    public void onPermissionGranted(int requestCode) {
        // This variant of the grant callback also dials without checking the code.
        call();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to permissionUtil so it can finish the request started in
        // callCustomer.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    @Override
    public void onButtonClick(boolean isNegative, int requestCode) {
        // A positive answer (isNegative false) opens the permission screen; a negative one does
        // nothing here.
        switch (requestCode) {
            case ALERT_PERMISSION_CALLBACK:
                if (!isNegative) {
                    permissionUtil.openPermissionScreen(getContext());
                }
                break;
        }
    }
    
    @Override
    public void onButtonClick(boolean isNegative, int requestCode, int listPosition) {
        // Same handling for alerts that also report a list position; the position is ignored.
        switch (requestCode) {
            case ALERT_PERMISSION_CALLBACK:
                if (!isNegative) {
                    permissionUtil.openPermissionScreen(getContext());
                }
                break;
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Every level shares the header container, so each time this level resumes it makes the
        // title bar visible, sets the profile_hierarchy title and shows the back icon.
        TitleBarFragment titleBarFragment = (TitleBarFragment) (getFragment(R.id.headerContainer));
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.profile_hierarchy), true, R.drawable.ic_back, false, 0, false, 0);
        }
    }
    
    public void onBackPressed() {
        // Asks BaseFragment to pop mainContainer, returning to the previous level.
        popFragment(R.id.mainContainer);
    }
    
    /**
     * Maps a role to the column that links records to an employee of that role; getFilter and
     * onRowClick use it to build each level's condition. Example: KEY_ROLE_ZH gives "ZH_ID".
     * Matching ignores case, and any role not listed, including KEY_ROLE_DEALER, falls through to
     * "CCM_ID".
     */
    public String getPrevRoleTblEmployeeColumn(String role) {
        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP))) {
            return "VP_ID";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO))) {
            return "ID_CEO";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH))) {
            return "ZH_ID";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
            return "RH_ID";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH))) {
            return "SH_ID";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))) {
            return "ZSM_ID";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SERVICE_HEAD))) {
            return "ID_SRH";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CC_HEAD))) {
            return "ID_CCH";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) {
            return "AM_ID";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))) {
            return "SCCM_ID";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
            return "TM_ID";
        } else {
            //ccm
            return "CCM_ID";
        }
    }
}
