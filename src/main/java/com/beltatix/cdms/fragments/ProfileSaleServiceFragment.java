/*
 * Builds the sales or service team list shown on the logged-in user's profile: the people, or
 * dealers, one level below that user in the reporting chain. initUI inflates the layout once and
 * calls initViews. initViews reads the tab type and the logged-in role and employee ID, loads the
 * user's own details into superiorEmployee, binds the views, creates dataList and calls fetchList.
 * fetchList sends the role to a per-level loader that appends EmployeeModel rows to the shared
 * dataList, and setupList then hands that list to the adapter. Row taps open
 * ProfileFirstLevelFragment, and call requests pass through a CALL_PHONE permission check before
 * an ACTION_CALL intent starts.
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
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblDealers;
import com.beltatix.cdms.database.TblEmployees;
import com.beltatix.cdms.database.TblUserDetails;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.models.EmployeeModel;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

/**
 * The fragment is the callback target for both PermissionRequesterUtils and the Utilities alert,
 * so permission results and alert button taps come back through the interface methods at the end
 * of the class. The order in which the loaders append to dataList is the order rows are displayed.
 */
@SuppressWarnings("FieldCanBeLocal")
public class ProfileSaleServiceFragment extends BaseFragment implements InterfacePermissionRequester, InterfaceAlertDismiss {

    RecyclerView.LayoutManager rvLayoutManager;
    RecyclerView recyclerView;

    /**
     * Filled in place by the loaders and by saveOtherTab and saveSuperiorTab. The adapter is built
     * over this list and onRowClick indexes it by position, so its order and contents must match
     * what is on screen.
     */
    ArrayList<EmployeeModel> dataList;
    ProfileHierarchyAdapter adapter;

    /**
     * Cached root view. initUI inflates the layout and runs all database loading only while this
     * is null, so later calls reuse the built list instead of querying again.
     */
    View view;
    /**
     * 0 selects the sales hierarchy and 1 the service hierarchy. fetchList has no other case, so
     * any other value leaves dataList empty and the list hidden.
     */
    int TAB_TYPE = 0;
    /**
     * Spacing passed to VerticalSpaceItemDecoration, which is added once in initViews.
     */
    int VERTICAL_ITEM_SPACE = 20;

    TextView userRole, recordsCount;
    /**
     * Built from the first user-details row and the stored employee ID, then passed to
     * ProfileFirstLevelFragment on each row tap. It stays null when the user-details query returns
     * no rows.
     */
    EmployeeModel superiorEmployee;

    Utilities utils;

    /**
     * Both values are read from preferences in initViews and default to empty.
     * getPrevRoleTblEmployeeColumn and both hierarchy dispatchers branch on roleLoggedIn, and
     * empIDLoggedIn is the value matched in every dealer filter.
     */
    String roleLoggedIn = "", empIDLoggedIn = "";

    /**
     * Final so that they are compile-time constants, which Java requires for the case labels in
     * the onButtonClick switches.
     */
    final int PERMISSION_CALL_CALLBACK = 0, ALERT_PERMISSION_CALLBACK = 0;
    /**
     * The number to dial. callCustomer stores it and call reads it later, because the dial happens
     * in a permission callback that does not receive the number.
     */
    private String mobile = "";

    /**
     * Created in initUI with this fragment as its listener. onRequestPermissionsResult forwards
     * system results to it, and it reports back through onPermissionGranted or
     * onPermissionStatusBlocked.
     */
    private PermissionRequesterUtils permissionUtil;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // This guard keeps inflation, helper creation and all queries to the first call for this
        // fragment instance, so going back to the fragment does not add the rows to dataList a
        // second time.
        if (view == null) {
            // Inflated with a null parent, so the container's layout params are not applied to the
            // root view.
            view = inflater.inflate(R.layout.frag_profile_hierarchy, null);
            utils = Utilities.getInstance(getActivity());
            permissionUtil = new PermissionRequesterUtils(getActivity(), this);
            // Runs after utils and permissionUtil are set, because initViews reads preferences
            // through utils.
            initViews();
        }
        return view;
    }

    /**
     * The order of steps matters. Preferences and superiorEmployee come first, then the views are
     * bound and dataList is created, and only then does fetchList run, because the loaders write
     * to userRole and dataList.
     */
    private void initViews() {
        if (getArguments() != null) {
            // A missing TAB_TYPE argument gives getInt's default of 0, which is the sales tab.
            TAB_TYPE = getArguments().getInt(Extras.TAB_TYPE.name());
        }

        roleLoggedIn = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "");
        empIDLoggedIn = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");

        //Getting Superior Models info
        Cursor cursor = getContext().getContentResolver().query(TblUserDetails.BASE_CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Only the first user-details row is used. moveToNext from the starting position
                // before row 0 lands on that row.
                cursor.moveToNext();
                superiorEmployee = new EmployeeModel();

                // Requires the stored employee ID to be decimal text. An empty or non-numeric
                // preference makes Long.parseLong throw here, before any list is loaded.
                superiorEmployee.setEMPLOYEE_ID(Long.parseLong(empIDLoggedIn));
                superiorEmployee.setROLE(roleLoggedIn);
                superiorEmployee.setLOCATION(cursor.getString(cursor.getColumnIndex("LOCATION")));
                superiorEmployee.setNAME(cursor.getString(cursor.getColumnIndex("Name")));
            }
            cursor.close();
        }


        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recordsCount = (TextView) view.findViewById(R.id.recordsCount);
        userRole = (TextView) view.findViewById(R.id.userRole);

        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(rvLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));

        // Created before fetchList so that every loader appends to the same list, which setupList
        // then shows.
        dataList = new ArrayList<>();

        fetchList();
    }

    /**
     * Loads rows for the current tab and then always calls setupList. Even when no case matches
     * and nothing was loaded, the record count is still updated, to 0.
     */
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
        setupList();
    }

    /**
     * Compares the role against string resources without regard to case and sets the header label
     * before loading. A role that matches no branch leaves userRole unchanged and adds no rows.
     * Service Head and CC Head share the ZSM loader with ZH, RH and Channel Manager. They differ
     * only in the dealer column that getPrevRoleTblEmployeeColumn returns for each.
     */
    private void getServiceHierarchy() {
        if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP)) || roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO))) {
            //Showing List of All ZH/RH For current VP/CEO
            userRole.setText(getString(R.string.txt_zone_region_head));
            getZHRHList();
        } else if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH)) || roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH)) || roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
            //Showing List of All ZSM For current ZH/RH/Channel Manager
            userRole.setText(getString(R.string.txt_zsm));
            getZSMList();
        } else if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))) {
            //Showing List of All SCCM For current ZSM
            userRole.setText(getString(R.string.txt_sccm));
            getSCCMList();
        } else if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))) {
            //Showing List of All CCM For current SCCM
            userRole.setText(getString(R.string.txt_ccm));
            getCCMList();
        } else if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))) {
            //Showing List of All Dealer For current CCM
            userRole.setText(getString(R.string.DEALER));
            getDealersList();
        } else if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_SERVICE_HEAD))) {
            //Showing List of All ZSM For current Service Head
            userRole.setText(getString(R.string.txt_zsm));
            getZSMList();
        } else if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_CC_HEAD))) {
            //Showing List of All ZSM For current CC Head
            userRole.setText(getString(R.string.txt_zsm));
            getZSMList();
        }
    }

    /**
     * VP/CEO and the dealer level are handled the same way as on the service tab, but the middle
     * levels run state head, then area manager, then territory manager. Roles such as ZSM, SCCM,
     * CCM or the service heads have no branch here, so they get an empty sales list.
     */
    private void getSalesHierarchy() {
        if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP)) || roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO))) {
            //Showing List of All ZH/RH For current VP/CEO
            userRole.setText(getString(R.string.txt_zone_region_head));
            getZHRHList();
        } else if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH)) || roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH)) || roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
            //Showing List of All SH For current ZH/RH/Channel Manager
            userRole.setText(getString(R.string.txt_state_head));
            getSHList();
        } else if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH))) {
            //Showing List of All AM For current SH
            userRole.setText(getString(R.string.txt_area_manager));
            getAMList();
        } else if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) {
            //Showing List of All TM For current AM
            userRole.setText(getString(R.string.txt_territory_manager));
            getTMList();
        } else if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
            //Showing List of All Dealer For current TM
            userRole.setText(getString(R.string.DEALER));
            getDealersList();
        }
    }

    /**
     * Lists territory managers under the logged-in user in three steps that each append to
     * dataList. First the distinct TM_ID values found on the user's dealers select TM employee
     * rows. Then a row for the user is added if the user is itself the TM on any dealer. Last, an
     * Other row is added if any dealer has TM_ID 0.
     */
    private void getTMList() {
        // The selection closes the provider's WHERE clause to append a GROUP BY
        Cursor cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, getPrevRoleTblEmployeeColumn() + " = ? ) GROUP BY ( TM_ID", new String[]{empIDLoggedIn}, "Name COLLATE NOCASE");
        // Each row of this result is one distinct TM_ID, because of the grouped selection.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                String tms = "";
                // Builds a quoted, comma-separated list. For example, TM_IDs 12 and 34 give '12',
                // '34'. The count check above guarantees at least one value, so the IN clause
                // below is never empty.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();
                    if (i == 0)
                        tms = "'" + cursor.getString(cursor.getColumnIndex("TM_ID")) + "'";
                    else
                        tms = tms + ", '" + cursor.getString(cursor.getColumnIndex("TM_ID")) + "'";
                }

                // The role is bound as an argument, while the ID list is spliced into the
                // selection text. Only employees whose role is TM and whose TM_ID is in the list
                // are read, sorted by name without regard to case.
                Cursor c = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, ("Role = ? AND TM_ID IN ( " + tms + " )"), new String[]{getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                if (c != null) {
                    if (c.getCount() > 0) {
                        for (int i = 0; i < c.getCount(); i++) {
                            c.moveToNext();
                            EmployeeModel employee = new EmployeeModel();

                            employee.setEMPLOYEE_ID(c.getLong(c.getColumnIndex("EmployeeID")));
                            employee.setNAME(c.getString(c.getColumnIndex("Name")));
                            employee.setLOCATION(utils.stringValueToSave(c.getString(c.getColumnIndex("Location"))));
                            employee.setMobile(c.getString(c.getColumnIndex("MOBILE")));
                            employee.setROLE(c.getString(c.getColumnIndex("Role")));

                            // Only the VP, ZH and RH IDs are copied onto employee rows here. SH,
                            // ZSM and SCCM IDs are filled only for dealer rows.
                            employee.setID_VP(c.getLong(c.getColumnIndex("VP_ID")));
                            employee.setID_ZH(c.getLong(c.getColumnIndex("ZH_ID")));
                            employee.setID_RH(c.getLong(c.getColumnIndex("RH_ID")));
                            dataList.add(employee);
                        }
                    }
                    // The inner cursor is closed inside the outer cursor's block, so both are
                    // released before the self and Other checks below.
                    c.close();
                }
            }
            cursor.close();
        }

        // A non-empty result means the logged-in user is itself the TM on at least one dealer. In
        // that case a row for the user is appended after the team rows.
        Cursor cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "TM_ID = ? ) GROUP BY ( TM_ID", new String[]{empIDLoggedIn}, "Name COLLATE NOCASE");
        if (cur != null) {
            if (cur.getCount() > 0) {
                saveSuperiorTab(getString(R.string.KEY_ROLE_TM), empIDLoggedIn);
            }
            cur.close();
        }

        // Dealers whose TM_ID is 0 produce a single Other row, appended last, whose EMPLOYEE_ID is
        // also 0.
        Cursor cu = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "TM_ID = ? ) GROUP BY ( TM_ID", new String[]{"0"}, "Name COLLATE NOCASE");
        if (cu != null) {
            if (cu.getCount() > 0) {
                saveOtherTab(getString(R.string.KEY_ROLE_TM));
            }
            cu.close();
        }

    }

    /**
     * Same three steps as getTMList, keyed on AM_ID: area manager rows, then a row for the user,
     * then an Other row.
     */
    private void getAMList() {
        // Returns one row per distinct AM_ID among the dealers whose column for the user's role
        // holds empIDLoggedIn.
        Cursor cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, getPrevRoleTblEmployeeColumn() + " = ? ) GROUP BY ( AM_ID", new String[]{empIDLoggedIn}, "Name COLLATE NOCASE");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                String ams = "";
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();
                    if (i == 0)
                        ams = "'" + cursor.getString(cursor.getColumnIndex("AM_ID")) + "'";
                    else
                        ams = ams + ", '" + cursor.getString(cursor.getColumnIndex("AM_ID")) + "'";
                }

                // Reads only employees with the AM role whose AM_ID appears in the collected list,
                // sorted by name.
                Cursor c = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, ("Role = ? AND AM_ID IN ( " + ams + " )"), new String[]{getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                if (c != null) {
                    if (c.getCount() > 0) {
                        for (int i = 0; i < c.getCount(); i++) {
                            c.moveToNext();
                            EmployeeModel employee = new EmployeeModel();

                            employee.setEMPLOYEE_ID(c.getLong(c.getColumnIndex("EmployeeID")));
                            employee.setNAME(c.getString(c.getColumnIndex("Name")));
                            employee.setLOCATION(utils.stringValueToSave(c.getString(c.getColumnIndex("Location"))));
                            employee.setMobile(c.getString(c.getColumnIndex("MOBILE")));
                            employee.setROLE(c.getString(c.getColumnIndex("Role")));

                            employee.setID_VP(c.getLong(c.getColumnIndex("VP_ID")));
                            employee.setID_ZH(c.getLong(c.getColumnIndex("ZH_ID")));
                            employee.setID_RH(c.getLong(c.getColumnIndex("RH_ID")));
                            dataList.add(employee);
                        }
                    }
                    c.close();
                }
            }
            cursor.close();
        }

        // Adds the user's own row when the user is recorded as AM on some dealer.
        Cursor cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "AM_ID = ? ) GROUP BY ( AM_ID", new String[]{empIDLoggedIn}, "Name COLLATE NOCASE");
        if (cur != null) {
            if (cur.getCount() > 0) {
                saveSuperiorTab(getString(R.string.KEY_ROLE_AM), empIDLoggedIn);
            }
            cur.close();
        }

        // Adds the AM-level Other row when some dealer has AM_ID 0.
        Cursor cu = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "AM_ID = ? ) GROUP BY ( AM_ID", new String[]{"0"}, "Name COLLATE NOCASE");
        if (cu != null) {
            if (cu.getCount() > 0) {
                saveOtherTab(getString(R.string.KEY_ROLE_AM));
            }
            cu.close();
        }
    }

    /**
     * Reads dealer rows directly, with no grouping, sorted by location. Unlike the employee
     * loaders, it adds no self or Other row. Each dealer becomes an EmployeeModel whose
     * EMPLOYEE_ID holds DealerId and whose role is the dealer key, and onRowClick uses that role
     * to ignore taps on these rows.
     */
    private void getDealersList() {

        // The ID is spliced in rather than bound. For example, a CCM with ID 42 falls to the
        // default column and gives CCM_ID = 42.
        String where = getPrevRoleTblEmployeeColumn() + " = " + empIDLoggedIn;

        Cursor cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, where, null, "Location COLLATE NOCASE");
        // On an empty result moveToFirst returns false and the do-while is skipped, so the loop
        // body always has a current row.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                EmployeeModel employee = new EmployeeModel();

                employee.setEMPLOYEE_ID(cursor.getLong(cursor.getColumnIndex("DealerId")));
                employee.setDealerCode(cursor.getString(cursor.getColumnIndex("DealerCode")));
                employee.setNAME(cursor.getString(cursor.getColumnIndex("Name")));
                employee.setLOCATION(cursor.getString(cursor.getColumnIndex("Location")));
                employee.setROLE(getString(R.string.KEY_ROLE_DEALER));

                employee.setID_VP(cursor.getLong(cursor.getColumnIndex("VP_ID")));
                employee.setID_ZH(cursor.getLong(cursor.getColumnIndex("ZH_ID")));
                employee.setID_RH(cursor.getLong(cursor.getColumnIndex("RH_ID")));
                employee.setID_SH(cursor.getLong(cursor.getColumnIndex("SH_ID")));
                employee.setID_ZSM(cursor.getLong(cursor.getColumnIndex("ZSM_ID")));
                employee.setID_SCCM(cursor.getLong(cursor.getColumnIndex("SCCM_ID")));

                dataList.add(employee);
            }
            while (cursor.moveToNext());
            cursor.close();
        }
    }

    /**
     * Same three steps as getTMList, keyed on CCM_ID and the CCM role. In this code it is reached
     * only from an SCCM login on the service tab.
     */
    private void getCCMList() {
        // Groups the user's dealers by CCM_ID so that each care manager ID is collected once.
        Cursor cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, getPrevRoleTblEmployeeColumn() + " = ? ) GROUP BY ( CCM_ID", new String[]{empIDLoggedIn}, "Name COLLATE NOCASE");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                String ccms = "";
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();
                    if (i == 0)
                        ccms = "'" + cursor.getString(cursor.getColumnIndex("CCM_ID")) + "'";
                    else
                        ccms = ccms + ", '" + cursor.getString(cursor.getColumnIndex("CCM_ID")) + "'";
                }

                Cursor c = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, ("Role = ? AND CCM_ID IN ( " + ccms + " )"), new String[]{getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                if (c != null) {
                    if (c.getCount() > 0) {
                        for (int i = 0; i < c.getCount(); i++) {
                            c.moveToNext();
                            EmployeeModel employee = new EmployeeModel();

                            employee.setEMPLOYEE_ID(c.getLong(c.getColumnIndex("EmployeeID")));
                            employee.setNAME(c.getString(c.getColumnIndex("Name")));
                            employee.setLOCATION(utils.stringValueToSave(c.getString(c.getColumnIndex("Location"))));
                            employee.setMobile(c.getString(c.getColumnIndex("MOBILE")));
                            employee.setROLE(c.getString(c.getColumnIndex("Role")));

                            employee.setID_VP(c.getLong(c.getColumnIndex("VP_ID")));
                            employee.setID_ZH(c.getLong(c.getColumnIndex("ZH_ID")));
                            employee.setID_RH(c.getLong(c.getColumnIndex("RH_ID")));
                            dataList.add(employee);
                        }
                    }
                    c.close();
                }
            }
            cursor.close();
        }

        // Adds the user's own row at CCM level when the user is the CCM on some dealer.
        Cursor cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "CCM_ID = ? ) GROUP BY ( CCM_ID", new String[]{empIDLoggedIn}, "Name COLLATE NOCASE");
        if (cur != null) {
            if (cur.getCount() > 0) {
                saveSuperiorTab(getString(R.string.KEY_ROLE_CCM), empIDLoggedIn);
            }
            cur.close();
        }

        // Adds the CCM-level Other row when some dealer has CCM_ID 0.
        Cursor cu = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "CCM_ID = ? ) GROUP BY ( CCM_ID", new String[]{"0"}, "Name COLLATE NOCASE");
        if (cu != null) {
            if (cu.getCount() > 0) {
                saveOtherTab(getString(R.string.KEY_ROLE_CCM));
            }
            cu.close();
        }

    }

    /**
     * Same three steps as getTMList, keyed on SCCM_ID and the SCCM role. In this code it is
     * reached only from a ZSM login on the service tab.
     */
    private void getSCCMList() {
        // Groups the user's dealers by SCCM_ID so that each ID is collected once for the IN list.
        Cursor cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, getPrevRoleTblEmployeeColumn() + " = ? ) GROUP BY ( SCCM_ID", new String[]{empIDLoggedIn}, "Name COLLATE NOCASE");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                String sccms = "";
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();
                    if (i == 0)
                        sccms = "'" + cursor.getString(cursor.getColumnIndex("SCCM_ID")) + "'";
                    else
                        sccms = sccms + ", '" + cursor.getString(cursor.getColumnIndex("SCCM_ID")) + "'";
                }

                Cursor c = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, ("Role = ? AND SCCM_ID IN ( " + sccms + " )"), new String[]{getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                if (c != null) {
                    if (c.getCount() > 0) {
                        for (int i = 0; i < c.getCount(); i++) {
                            c.moveToNext();
                            EmployeeModel employee = new EmployeeModel();

                            employee.setEMPLOYEE_ID(c.getLong(c.getColumnIndex("EmployeeID")));
                            employee.setNAME(c.getString(c.getColumnIndex("Name")));
                            employee.setLOCATION(utils.stringValueToSave(c.getString(c.getColumnIndex("Location"))));
                            employee.setMobile(c.getString(c.getColumnIndex("MOBILE")));
                            employee.setROLE(c.getString(c.getColumnIndex("Role")));

                            employee.setID_VP(c.getLong(c.getColumnIndex("VP_ID")));
                            employee.setID_ZH(c.getLong(c.getColumnIndex("ZH_ID")));
                            employee.setID_RH(c.getLong(c.getColumnIndex("RH_ID")));
                            dataList.add(employee);
                        }
                    }
                    c.close();
                }
            }
            cursor.close();
        }

        // Adds the user's own row at SCCM level when the user is recorded as SCCM on some dealer.
        Cursor cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "SCCM_ID = ? ) GROUP BY ( SCCM_ID", new String[]{empIDLoggedIn}, "Name COLLATE NOCASE");
        if (cur != null) {
            if (cur.getCount() > 0) {
                saveSuperiorTab(getString(R.string.KEY_ROLE_SCCM), empIDLoggedIn);
            }
            cur.close();
        }

        // Adds the SCCM-level Other row when some dealer has SCCM_ID 0.
        Cursor cu = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "SCCM_ID = ? ) GROUP BY ( SCCM_ID", new String[]{"0"}, "Name COLLATE NOCASE");
        if (cu != null) {
            if (cu.getCount() > 0) {
                saveOtherTab(getString(R.string.KEY_ROLE_SCCM));
            }
            cu.close();
        }

    }

    /**
     * Same three steps as getTMList, keyed on ZSM_ID. It is shared by the ZH, RH, Channel Manager,
     * Service Head and CC Head branches of the service tab, so the grouping column comes from
     * getPrevRoleTblEmployeeColumn for each of these roles.
     */
    private void getZSMList() {
        Cursor cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, getPrevRoleTblEmployeeColumn() + " = ? ) GROUP BY ( ZSM_ID", new String[]{empIDLoggedIn}, "Name COLLATE NOCASE");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                String zsms = "";
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();
                    if (i == 0)
                        zsms = "'" + cursor.getString(cursor.getColumnIndex("ZSM_ID")) + "'";
                    else
                        zsms = zsms + ", '" + cursor.getString(cursor.getColumnIndex("ZSM_ID")) + "'";
                }

                // Reads employees with the ZSM role whose ZSM_ID is in the collected list, sorted
                // by name.
                Cursor c = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, ("Role = ? AND ZSM_ID IN ( " + zsms + " )"), new String[]{getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
                if (c != null) {
                    if (c.getCount() > 0) {
                        for (int i = 0; i < c.getCount(); i++) {
                            c.moveToNext();
                            EmployeeModel employee = new EmployeeModel();

                            employee.setEMPLOYEE_ID(c.getLong(c.getColumnIndex("EmployeeID")));
                            employee.setNAME(c.getString(c.getColumnIndex("Name")));
                            employee.setLOCATION(utils.stringValueToSave(c.getString(c.getColumnIndex("Location"))));
                            employee.setMobile(c.getString(c.getColumnIndex("MOBILE")));
                            employee.setROLE(c.getString(c.getColumnIndex("Role")));

                            employee.setID_VP(c.getLong(c.getColumnIndex("VP_ID")));
                            employee.setID_ZH(c.getLong(c.getColumnIndex("ZH_ID")));
                            employee.setID_RH(c.getLong(c.getColumnIndex("RH_ID")));
                            // ZSM and SH rows also carry the channel manager ID, which the TM, AM,
                            // CCM, SCCM, ZH and RH loaders do not copy.
                            employee.setID_CM(c.getLong(c.getColumnIndex("ID_CM")));
                            dataList.add(employee);
                        }
                    }
                    c.close();
                }
            }
            cursor.close();
        }

        // Adds the user's own row when the user is the ZSM on some dealer.
        Cursor cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "ZSM_ID = ? ) GROUP BY ( ZSM_ID", new String[]{empIDLoggedIn}, "Name COLLATE NOCASE");
        if (cur != null) {
            if (cur.getCount() > 0) {
                saveSuperiorTab(getString(R.string.KEY_ROLE_ZSM), empIDLoggedIn);
            }
            cur.close();
        }

        // Adds the ZSM-level Other row when some dealer has ZSM_ID 0.
        Cursor cu = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "ZSM_ID = ? ) GROUP BY ( ZSM_ID", new String[]{"0"}, "Name COLLATE NOCASE");
        if (cu != null) {
            if (cu.getCount() > 0) {
                saveOtherTab(getString(R.string.KEY_ROLE_ZSM));
            }
            cu.close();
        }

    }

    /**
     * Same three steps as getTMList, keyed on SH_ID and the state head role. It serves ZH, RH and
     * Channel Manager logins on the sales tab.
     */
    private void getSHList() {
        // Groups the user's dealers by SH_ID so that each state head ID is collected once.
        Cursor cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, getPrevRoleTblEmployeeColumn() + " = ? ) GROUP BY ( SH_ID", new String[]{empIDLoggedIn}, "Name COLLATE NOCASE");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                String shs = "";
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();
                    if (i == 0)
                        shs = "'" + cursor.getString(cursor.getColumnIndex("SH_ID")) + "'";
                    else
                        shs = shs + ", '" + cursor.getString(cursor.getColumnIndex("SH_ID")) + "'";
                }

                Cursor c = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, ("Role = ? AND SH_ID IN ( " + shs + " )"), new String[]{getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                if (c != null) {
                    if (c.getCount() > 0) {
                        for (int i = 0; i < c.getCount(); i++) {
                            c.moveToNext();
                            EmployeeModel employee = new EmployeeModel();

                            employee.setEMPLOYEE_ID(c.getLong(c.getColumnIndex("EmployeeID")));
                            employee.setNAME(c.getString(c.getColumnIndex("Name")));
                            employee.setLOCATION(utils.stringValueToSave(c.getString(c.getColumnIndex("Location"))));
                            employee.setMobile(c.getString(c.getColumnIndex("MOBILE")));
                            employee.setROLE(c.getString(c.getColumnIndex("Role")));

                            employee.setID_VP(c.getLong(c.getColumnIndex("VP_ID")));
                            employee.setID_ZH(c.getLong(c.getColumnIndex("ZH_ID")));
                            employee.setID_RH(c.getLong(c.getColumnIndex("RH_ID")));
                            employee.setID_CM(c.getLong(c.getColumnIndex("ID_CM")));

                            dataList.add(employee);
                        }
                    }
                    c.close();
                }
            }
            cursor.close();
        }

        // Adds the user's own row at SH level when the user is the state head on some dealer.
        Cursor cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "SH_ID = ? ) GROUP BY ( SH_ID", new String[]{empIDLoggedIn}, "Name COLLATE NOCASE");
        if (cur != null) {
            if (cur.getCount() > 0) {
                saveSuperiorTab(getString(R.string.KEY_ROLE_SH), empIDLoggedIn);
            }
            cur.close();
        }

        // Adds the SH-level Other row when some dealer has SH_ID 0.
        Cursor cu = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "SH_ID = ? ) GROUP BY ( SH_ID", new String[]{"0"}, "Name COLLATE NOCASE");
        if (cu != null) {
            if (cu.getCount() > 0) {
                saveOtherTab(getString(R.string.KEY_ROLE_SH));
            }
            cu.close();
        }


    }

    /**
     * Lists zone heads and then region heads into the same dataList, each pass with its own self
     * and Other checks. The resulting order is ZH rows, ZH self, ZH Other, then RH rows, RH self,
     * RH Other. A dealer counts toward a zone head only when its RH_ID is 0, and toward a region
     * head only when its ZH_ID is 0.
     */
    private void getZHRHList() {

        //Fetching ZH
        Cursor cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                getPrevRoleTblEmployeeColumn() + " = ? AND RH_ID = ? ) GROUP BY ( ZH_ID",
                new String[]{empIDLoggedIn, "0"}, "Name COLLATE NOCASE");
        // The second bound value, 0, restricts this grouping to dealers that have no RH_ID set.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                String zhs = "";
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();
                    if (i == 0)
                        zhs = "'" + cursor.getString(cursor.getColumnIndex("ZH_ID")) + "'";
                    else
                        zhs = zhs + ", '" + cursor.getString(cursor.getColumnIndex("ZH_ID")) + "'";
                }

                // Reads employees with the ZH role whose ZH_ID is in the collected list.
                Cursor c = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, ("Role = ? AND ZH_ID IN ( " + zhs + " )"), new String[]{getString(R.string.KEY_ROLE_ZH)}, "Name COLLATE NOCASE");
                if (c != null) {
                    if (c.getCount() > 0) {
                        for (int i = 0; i < c.getCount(); i++) {
                            c.moveToNext();
                            EmployeeModel employee = new EmployeeModel();

                            employee.setEMPLOYEE_ID(c.getLong(c.getColumnIndex("EmployeeID")));
                            employee.setNAME(c.getString(c.getColumnIndex("Name")));
                            employee.setLOCATION(utils.stringValueToSave(c.getString(c.getColumnIndex("Location"))));
                            employee.setMobile(c.getString(c.getColumnIndex("MOBILE")));
                            employee.setROLE(c.getString(c.getColumnIndex("Role")));

                            employee.setID_VP(c.getLong(c.getColumnIndex("VP_ID")));
                            employee.setID_ZH(c.getLong(c.getColumnIndex("ZH_ID")));
                            employee.setID_RH(c.getLong(c.getColumnIndex("RH_ID")));
                            dataList.add(employee);
                        }
                    }
                    c.close();
                }
            }
            cursor.close();
        }

        // Adds the user's own ZH-level row when the user is the ZH on a dealer that has RH_ID 0.
        Cursor cur = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                "ZH_ID = ? AND RH_ID = ? ) GROUP BY ( ZH_ID",
                new String[]{empIDLoggedIn, "0"}, "Name COLLATE NOCASE");
        if (cur != null) {
            if (cur.getCount() > 0) {
                saveSuperiorTab(getString(R.string.KEY_ROLE_ZH), empIDLoggedIn);
            }
            cur.close();
        }

        // Both IDs are bound as 0, so dealers with neither a zone head nor a region head produce
        // the ZH-level Other row.
        Cursor cu = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                "ZH_ID = ? AND RH_ID = ? ) GROUP BY ( ZH_ID",
                new String[]{"0", "0"}, "Name COLLATE NOCASE");
        if (cu != null) {
            if (cu.getCount() > 0) {
                saveOtherTab(getString(R.string.KEY_ROLE_ZH));
            }
            cu.close();
        }

        //fetching RH
        Cursor cur1 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                getPrevRoleTblEmployeeColumn() + " = ? AND ZH_ID = ? ) GROUP BY ( RH_ID",
                new String[]{empIDLoggedIn, "0"}, "Name COLLATE NOCASE");
        // Mirror of the ZH pass: it groups by RH_ID only among the user's dealers whose ZH_ID is
        // 0.
        if (cur1 != null) {
            if (cur1.getCount() > 0) {
                String rhs = "";
                for (int i = 0; i < cur1.getCount(); i++) {
                    cur1.moveToNext();
                    if (i == 0)
                        rhs = "'" + cur1.getString(cur1.getColumnIndex("RH_ID")) + "'";
                    else
                        rhs = rhs + ", '" + cur1.getString(cur1.getColumnIndex("RH_ID")) + "'";
                }

                // Reads employees with the RH role whose RH_ID is in the collected list. These
                // rows are appended after all of the ZH-pass rows.
                Cursor c = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, ("Role = ? AND RH_ID IN ( " + rhs + " )"), new String[]{getString(R.string.KEY_ROLE_RH)}, "Name COLLATE NOCASE");
                if (c != null) {
                    if (c.getCount() > 0) {
                        for (int i = 0; i < c.getCount(); i++) {
                            c.moveToNext();
                            EmployeeModel employee = new EmployeeModel();

                            employee.setEMPLOYEE_ID(c.getLong(c.getColumnIndex("EmployeeID")));
                            employee.setNAME(c.getString(c.getColumnIndex("Name")));
                            employee.setLOCATION(utils.stringValueToSave(c.getString(c.getColumnIndex("Location"))));
                            employee.setMobile(c.getString(c.getColumnIndex("MOBILE")));
                            employee.setROLE(c.getString(c.getColumnIndex("Role")));

                            employee.setID_VP(c.getLong(c.getColumnIndex("VP_ID")));
                            employee.setID_ZH(c.getLong(c.getColumnIndex("ZH_ID")));
                            employee.setID_RH(c.getLong(c.getColumnIndex("RH_ID")));
                            dataList.add(employee);
                        }
                    }
                    c.close();
                }
            }
            cur1.close();
        }

        // Adds the user's own RH-level row when the user is the RH on a dealer that has ZH_ID 0.
        Cursor cur11 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                "RH_ID = ? AND ZH_ID = ? ) GROUP BY ( RH_ID",
                new String[]{empIDLoggedIn, "0"}, "Name COLLATE NOCASE");
        if (cur11 != null) {
            if (cur11.getCount() > 0) {
                saveSuperiorTab(getString(R.string.KEY_ROLE_RH), empIDLoggedIn);
            }
            cur11.close();
        }

        // Same condition as the ZH Other check with the columns swapped. When such dealers exist,
        // both a ZH and an RH Other row are added.
        Cursor cu1 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                "RH_ID = ? AND ZH_ID = ? ) GROUP BY ( RH_ID",
                new String[]{"0", "0"}, "Name COLLATE NOCASE");
        if (cu1 != null) {
            if (cu1.getCount() > 0) {
                saveOtherTab(getString(R.string.KEY_ROLE_RH));
            }
            cu1.close();
        }


    }

    /**
     * Appends a placeholder row with EMPLOYEE_ID 0, flagged as others, named from the OTHER string
     * and with location NA. No mobile is set. Its role is the level being listed rather than
     * dealer, so onRowClick opens it like an employee row.
     */
    public void saveOtherTab(String role) {
        EmployeeModel employee = new EmployeeModel();
        employee.setEMPLOYEE_ID(0L);
        employee.setROLE(role);
        employee.setOthers(true);
        employee.setNAME(getResources().getString(R.string.OTHER));
        employee.setLOCATION(getResources().getString(R.string.NA));
        dataList.add(employee);
    }

    /**
     * Appends a row for the logged-in user at the level being listed, also flagged as others. The
     * id argument sets EMPLOYEE_ID, while the details lookup binds empIDLoggedIn. Every caller
     * passes empIDLoggedIn, so both refer to the same employee.
     */
    public void saveSuperiorTab(String role, String id) {
        EmployeeModel employee = new EmployeeModel();
        // Integer.parseInt accepts only numeric text within int range; any other id throws here.
        employee.setEMPLOYEE_ID(Integer.parseInt(id));
        employee.setROLE(role);
        employee.setOthers(true);
        // These stay empty strings when no employee row matches, so the row still appears with a
        // blank name.
        String name = "", mobile = "", location = "";

        // Only the first matching employee row is read.
        Cursor cur = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "EmployeeID = ? ", new String[]{empIDLoggedIn}, null);
        if (cur != null) {
            if (cur.getCount() > 0) {
                cur.moveToNext();
                name = cur.getString(cur.getColumnIndex("Name"));
                mobile = cur.getString(cur.getColumnIndex("MOBILE"));
                location = utils.stringValueToSave(cur.getString(cur.getColumnIndex("Location")));
            }
            cur.close();
        }

        employee.setNAME(name);
        employee.setMobile(mobile);
        employee.setLOCATION(location);
        dataList.add(employee);
    }

    /**
     * With rows, shows the list, formats the RECORDS string with the count and builds a new
     * adapter over dataList. With no rows, hides the list and shows a count of 0.
     */
    private void setupList() {
        if (dataList != null && dataList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // RECORDS is a format string that takes the row count as its argument; for example,
            // five rows pass 5.
            recordsCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));
            adapter = new ProfileHierarchyAdapter(dataList);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            recordsCount.setText(getResources().getString(R.string.RECORDS, 0));
        }
    }


    /**
     * Saves the number before asking for CALL_PHONE, because the dial happens later in call(),
     * from a permission callback that does not receive the number.
     */
    public void callCustomer(String mobile) {
        this.mobile = mobile;
        String[] permissionNeeded = new String[]{Manifest.permission.CALL_PHONE};
        // PERMISSION_CALL_CALLBACK is passed as the request code, and the granted and blocked
        // callbacks receive the helper's result for it.
        permissionUtil.checkPermission(permissionNeeded, PERMISSION_CALL_CALLBACK);
    }

    /**
     * Dealer rows are ignored. Any other row, including the user's own row and Other rows, opens
     * ProfileFirstLevelFragment. The position must be a valid index into dataList.
     */
    public void onRowClick(int position) {
        if (!dataList.get(position).getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER))) {
            Fragment fragment = new ProfileFirstLevelFragment();
            Bundle args = new Bundle();

            // The filter has the same column-equals-ID form that getDealersList builds. For
            // example, an AM with ID 7 sends AM_ID = 7.
            args.putString(Extras.OTHER_FILTER.name(), getPrevRoleTblEmployeeColumn() + " = " + empIDLoggedIn);
            args.putString(Extras.CURRENT_ROLE.name(), roleLoggedIn);
            args.putString(Extras.EMP_ID_LOGGED_IN.name(), empIDLoggedIn);
            args.putSerializable(Extras.SUPERIOR_EMP_MODEL.name(), superiorEmployee);
            // The tapped EmployeeModel is passed as a serializable extra, together with
            // superiorEmployee, which may be null.
            args.putSerializable(Extras.SELECTED_EMPLOYEE.name(), dataList.get(position));
            args.putInt(Extras.TAB_TYPE.name(), TAB_TYPE);

            fragment.setArguments(args);

            replaceFragment(R.id.mainContainer, fragment, ProfileFirstLevelFragment.class.getSimpleName(), true);
        }
    }

    /**
     * Maps the logged-in role to the dealer-table column that holds this user's ID, and the
     * loaders filter dealers on that column. Comparisons ignore case and read string resources, so
     * the fragment must be attached when this runs.
     */
    public String getPrevRoleTblEmployeeColumn() {
        String col = "";
        if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP))) {
            col = "VP_ID";
        } else if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO))) {
            col = "ID_CEO";
        } else if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH))) {
            col = "ZH_ID";
        } else if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
            col = "RH_ID";
        } else if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH))) {
            col = "SH_ID";
        } else if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))) {
            col = "ZSM_ID";
        } else if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_SERVICE_HEAD))) {
            col = "ID_SRH";
        } else if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_CC_HEAD))) {
            col = "ID_CCH";
        } else if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) {
            col = "AM_ID";
        } else if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))) {
            col = "SCCM_ID";
        } else if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
            col = "TM_ID";
        } else if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
            col = "ID_CM";
        } else {
            col = "CCM_ID";
        }
        return col;
    }

    /**
     * Starts ACTION_CALL with a tel: URI built from the saved mobile, which places the call
     * directly and needs CALL_PHONE. In this code it is called only from the two
     * permission-granted callbacks.
     */
    public void call() {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + mobile));
        startActivity(callIntent);
    }

    /**
     * Ignores the request code and dials, because CALL_PHONE from callCustomer is the only
     * permission this fragment requests.
     */
    @Override
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
        call();
    }

    /**
     * Shown when the permission is blocked. The alert's positive button reaches onButtonClick with
     * ALERT_PERMISSION_CALLBACK, which opens the permission screen.
     */
    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {
        utils.showAlert(getContext(), this, getResources().getString(R.string.NO_PERMISSION_MSG), "", getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL), ALERT_PERMISSION_CALLBACK);
    }

    /**
     * Overload of the granted callback without the result arrays; it dials the same way.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        call();
    }

    /**
     * Passes system permission results to the helper, which then calls onPermissionGranted or
     * onPermissionStatusBlocked above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onButtonClick(boolean isNegative, int fromCallBack) {
        // Only the positive button acts. A negative tap dismisses the alert without opening any
        // settings.
        if (!isNegative) {
            switch (fromCallBack) {
                case ALERT_PERMISSION_CALLBACK:
                    permissionUtil.openPermissionScreen(getContext());
                    break;
            }
        }
    }

    @Override
    public void onButtonClick(boolean isNegative, int fromWhere, int requestCode) {
        // Same handling as the two-argument overload; the extra requestCode is not used.
        if (!isNegative) {
            switch (fromWhere) {
                case ALERT_PERMISSION_CALLBACK:
                    permissionUtil.openPermissionScreen(getContext());
                    break;
            }
        }
    }
}
