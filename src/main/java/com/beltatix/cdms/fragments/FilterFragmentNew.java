/*
 * Builds a cascading filter screen that narrows a dashboard to one employee or dealer along either
 * the sales chain (ZH/RH, SH, AM, TM, dealer) or the service chain (ZH/RH, ZSM, SCCM, CCM,
 * dealer), chosen by a stored preference. The user's stored role sets how many levels are shown
 * and loaded. Each level's choices are read through the content resolver from the dealer and
 * employee tables, filtered by an AND clause built from the choices made above it. Picking a row
 * clears that level and every level below it, records the choice and reloads the lower lists;
 * picking below an unset level instead treats the row as a target and back-fills its ancestors.
 * The methods share per-level lists and selected indexes, a role-keyed map of chosen rows and the
 * employee to save, which the confirm action writes to preferences for the active dashboard.
 */
package com.beltatix.cdms.fragments;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.ListAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.database.TblDealers;
import com.beltatix.cdms.database.TblEmployees;
import com.beltatix.cdms.models.EmployeeModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterFragmentNew extends BaseFragment {

    /**
     * Inflated once and then kept, so a later initUI call returns the same widgets with their
     * selection state instead of building and querying everything again.
     */
    private View view;

    /**
     * Sales-chain row texts (ZH is also used on the service chain); setTextFieldValues writes into
     * each the name of the row at that level's selected index.
     */
    private TextView txtItem_ZH;
    private TextView txtItem_SH;
    private TextView txtItem_AM;
    private TextView txtItem_TM;
    private TextView txtItem_D;

    /**
     * Service-chain row texts, written only when isSalesSelected is false.
     */
    private TextView txtItem_ZSM;
    private TextView txtItem_SCCM;
    private TextView txtItem_CCM;

    /**
     * Underlined reset link; tapping it returns every level to its All row.
     */
    private TextView txtHeader;

    /**
     * Row containers per level; getVisibility shows the ones from the user's top level down and
     * colours them by depth, while the rest keep whatever visibility the layout gives them.
     */
    LinearLayout zonal_layout, SH_layout, AM_layout, TM_layout, dealer_layout, ZSM_layout, SCCM_layout, CCM_layout;

    /**
     * Preference, snackbar and string helper; it must be set before initViews runs, because
     * initViews reads preferences through it.
     */
    private Utilities utils;

    /**
     * Selects which chain every branch in this class works on; read once in initViews from the
     * IS_SALES_DASHBOARD preference, with true as the default.
     */
    boolean isSalesSelected = true;

    /**
     * Filled by getUserDetails; userRole is compared against the role string resources to pick the
     * top level, in setupLayouts, getEmployees, openDialog and isAboveLevelSelected.
     */
    String userRole = "";
    String userName = "";
    /**
     * The logged-in employee's ID, bound as the first argument of the top-level queries in
     * getZHRHList; 0 when no ID is stored.
     */
    long userId;


    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Only the first call inflates and wires the view, so initViews and its data load run once
        // per fragment instance; every later call returns the cached view unchanged.
        if (view == null) {
            view = inflater.inflate(R.layout.frag_filter, null);
            // utils must exist before initViews, which reads the dashboard preference through it
            // on its first line.
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {
        // Read before anything else, because initDetails, setupLayouts and every loader branch on
        // this flag.
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        zonal_layout = (LinearLayout) view.findViewById(R.id.zonal_layout);
        SH_layout = (LinearLayout) view.findViewById(R.id.Sh_layout);
        AM_layout = (LinearLayout) view.findViewById(R.id.AM_layout);
        TM_layout = (LinearLayout) view.findViewById(R.id.TM_layout);
        SCCM_layout = (LinearLayout) view.findViewById(R.id.SCCM_layout);
        CCM_layout = (LinearLayout) view.findViewById(R.id.CCM_layout);
        ZSM_layout = (LinearLayout) view.findViewById(R.id.ZSM_layout);
        dealer_layout = (LinearLayout) view.findViewById(R.id.dealer_layout);

        txtItem_ZH = (TextView) view.findViewById(R.id.txtItem_ZH);
        txtItem_SH = (TextView) view.findViewById(R.id.txtItem_SH);
        txtItem_AM = (TextView) view.findViewById(R.id.txtItem_AM);
        txtItem_TM = (TextView) view.findViewById(R.id.txtItem_TM);
        txtItem_D = (TextView) view.findViewById(R.id.txtItem_D);
        txtItem_ZSM = (TextView) view.findViewById(R.id.txtItem_ZSM);
        txtItem_SCCM = (TextView) view.findViewById(R.id.txtItem_SCCM);
        txtItem_CCM = (TextView) view.findViewById(R.id.txtItem_CCM);
        txtHeader = (TextView) view.findViewById(R.id.txtHeader);

        // Each row passes its level number to openDialog: 5 for the ZH/RH row, 4 for SH, 3 for AM,
        // 2 for TM and 1 for dealers, matching the CONSTANT_TILL_* values.
        RelativeLayout layoutItemZH = (RelativeLayout) view.findViewById(R.id.rlItemZH);
        layoutItemZH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog(5);
            }
        });

        RelativeLayout layoutItemSH = (RelativeLayout) view.findViewById(R.id.rlItemSH);
        layoutItemSH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog(4);
            }
        });

        RelativeLayout layoutItemAM = (RelativeLayout) view.findViewById(R.id.rlItemAM);
        layoutItemAM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog(3);
            }
        });

        RelativeLayout layoutItemTM = (RelativeLayout) view.findViewById(R.id.rlItemTM);
        layoutItemTM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog(2);
            }
        });

        RelativeLayout layoutItemD = (RelativeLayout) view.findViewById(R.id.rlItemD);
        layoutItemD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog(1);
            }
        });

        // The service rows reuse levels 4, 3 and 2 for ZSM, SCCM and CCM; openDialog and
        // setListSelection tell them apart from SH, AM and TM only through isSalesSelected.
        RelativeLayout layoutItemZSM = (RelativeLayout) view.findViewById(R.id.rlItemZSM);
        layoutItemZSM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog(4);
            }
        });

        RelativeLayout layoutItemSCCM = (RelativeLayout) view.findViewById(R.id.rlItemSCCM);
        layoutItemSCCM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog(3);
            }
        });

        RelativeLayout layoutItemCCM = (RelativeLayout) view.findViewById(R.id.rlItemCCM);
        layoutItemCCM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog(2);
            }
        });

        // The span covers the whole text, from 0 to its length, so the full reset label is
        // underlined.
        SpannableString content = new SpannableString(getString(R.string.reset_filter));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

        txtHeader.setText(content);

        txtHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing selectedEmployee means that confirming right after a reset stores no
                // filter; resetFilter then runs with isEditing false, so no ancestor is
                // re-selected and every level falls back to index 0, its All row.
                selectedEmployee = null;
                resetFilter();
            }
        });
        // Runs last, once every view and listener it depends on has been bound.
        initDetails();
    }

    /**
     * Zeroes every level index before setSpinner rebuilds the lists, because setTextFieldValues
     * reads these indexes while the lists are refilled, and a stale index could lie past the end
     * of a shorter new list. On the restore path the getSelected* methods then move the indexes to
     * the target's ancestors.
     */
    private void resetFilter() {
        selectedZH = 0;
        selectedSH = 0;
        selectedAM = 0;
        selectedTM = 0;
        selectedDLR = 0;
        selectedZSM = 0;
        selectedSCCM = 0;
        selectedCCM = 0;
        setSpinner();
    }

    /**
     * Restores the last saved filter for the active dashboard. When one was stored, isEditing
     * stays on for the first load, so each level's getSelected* method finds and records that
     * employee's ancestor; it is switched off afterwards so later reloads start at All.
     */
    private void initDetails() {
        if (isSalesSelected) {
            filteredEmployee = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        } else {
            filteredEmployee = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        }

        // selectedEmployee starts as the saved target, so confirming without any change saves the
        // same employee again.
        if (filteredEmployee != null) {
            isEditing = true;
            selectedEmployee = filteredEmployee;
        }

        // Role and ID must be loaded before setSpinner, since both the rows shown and the first
        // queries depend on them.
        getUserDetails();
        setSpinner();
        isEditing = false;
    }

    /**
     * The order matters: rows are shown first, then new empty lists and a new selection map
     * replace the old ones, and only then are the lists queried. The loaders build their filter
     * from the fresh map, so earlier choices are dropped unless the restore path adds them back.
     */
    private void setSpinner() {
        setupLayouts();
        initializeLists();
        getEmployees();
    }

    private void setupLayouts() {
        // Maps the role to the highest visible level. VP or CEO get all five rows; ZH/RH (and on
        // the service chain also CC head and service head) get four; SH or ZSM three; AM or SCCM
        // two; TM or CCM only the dealer row. Any other role matches no branch, so no row is shown
        // or coloured.
        if (isSalesSelected) {
            if (userRole.equals(getString(R.string.KEY_ROLE_VP)) || userRole.equals(getString(R.string.KEY_ROLE_CEO))) {
                getVisibility(5);
            } else if (userRole.equals(getString(R.string.KEY_ROLE_ZH)) || userRole.equals(getString(R.string.KEY_ROLE_RH))) {
                getVisibility(4);
            } else if (userRole.equals(getString(R.string.KEY_ROLE_SH))) {
                getVisibility(3);
            } else if (userRole.equals(getString(R.string.KEY_ROLE_AM))) {
                getVisibility(2);
            } else if (userRole.equals(getString(R.string.KEY_ROLE_TM))) {
                getVisibility(1);
            }
        } else {
            if (userRole.equals(getString(R.string.KEY_ROLE_VP)) || userRole.equals(getString(R.string.KEY_ROLE_CEO))) {
                getVisibility(5);
            } else if (userRole.equals(getString(R.string.KEY_ROLE_ZH)) || userRole.equals(getString(R.string.KEY_ROLE_RH)) || userRole.equals(getString(R.string.KEY_ROLE_CC_HEAD)) || userRole.equals(getString(R.string.KEY_ROLE_SERVICE_HEAD))) {
                getVisibility(4);
            } else if (userRole.equals(getString(R.string.KEY_ROLE_ZSM))) {
                getVisibility(3);
            } else if (userRole.equals(getString(R.string.KEY_ROLE_SCCM))) {
                getVisibility(2);
            } else if (userRole.equals(getString(R.string.KEY_ROLE_CCM))) {
                getVisibility(1);
            }
        }
    }

    private void getUserDetails() {
        // The role string must match one of the role resources exactly, because setupLayouts and
        // getEmployees compare with equals.
        userRole = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "");
        // A missing ID falls back to "0", which parses to 0; a stored value that is not a whole
        // number makes Long.parseLong throw NumberFormatException.
        userId = Long.parseLong(utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "0"));
        userName = utils.getPreference(getActivity(), Preferences.USER_NAME.name(), "");
    }

    //Start from bottom
    private void getVisibility(int position) {
        // Shows rows from the given level down to dealers and paints them FILTER_COLOR_TOP,
        // SECOND, THIRD and so on by distance from the top shown row. For example, level 3 on the
        // sales chain shows AM and TM and paints AM top, TM second and the dealer row third. The
        // dealer row's colour is set here but its visibility is never changed.
        if (isSalesSelected) {
            switch (position) {
                // Level 1 leaves only the dealer row in play, so it gets the top colour.
                case CONSTANT_TILL_DLR:
                    dealer_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_TOP));
                    break;
                case CONSTANT_TILL_TM_CCM:
                    TM_layout.setVisibility(View.VISIBLE);
                    TM_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_TOP));
                    dealer_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_SECOND));
                    break;
                case CONSTANT_TILL_AM_SCCM:
                    AM_layout.setVisibility(View.VISIBLE);
                    TM_layout.setVisibility(View.VISIBLE);
                    AM_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_TOP));
                    TM_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_SECOND));
                    dealer_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_THIRD));
                    break;
                case CONSTANT_TILL_SH_ZSM:
                    SH_layout.setVisibility(View.VISIBLE);
                    AM_layout.setVisibility(View.VISIBLE);
                    TM_layout.setVisibility(View.VISIBLE);
                    SH_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_TOP));
                    AM_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_SECOND));
                    TM_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_THIRD));
                    dealer_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_FOURTH));
                    break;
                // Level 5 is the only case that shows the shared ZH/RH row, and it gets the top
                // colour.
                case CONSTANT_TILL_ZHRH:
                    zonal_layout.setVisibility(View.VISIBLE);
                    SH_layout.setVisibility(View.VISIBLE);
                    AM_layout.setVisibility(View.VISIBLE);
                    TM_layout.setVisibility(View.VISIBLE);
                    zonal_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_TOP));
                    SH_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_SECOND));
                    AM_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_THIRD));
                    TM_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_FOURTH));
                    dealer_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_FIFTH));
                    break;
            }
        } else {
            // Same colour scheme on the service chain, with ZSM, SCCM and CCM in place of SH, AM
            // and TM.
            switch (position) {
                case CONSTANT_TILL_DLR:
                    dealer_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_TOP));
                    break;
                case CONSTANT_TILL_TM_CCM:
                    CCM_layout.setVisibility(View.VISIBLE);
                    CCM_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_TOP));
                    dealer_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_SECOND));
                    break;
                case CONSTANT_TILL_AM_SCCM:
                    SCCM_layout.setVisibility(View.VISIBLE);
                    CCM_layout.setVisibility(View.VISIBLE);
                    SCCM_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_TOP));
                    CCM_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_SECOND));
                    dealer_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_THIRD));
                    break;
                case CONSTANT_TILL_SH_ZSM:
                    ZSM_layout.setVisibility(View.VISIBLE);
                    SCCM_layout.setVisibility(View.VISIBLE);
                    CCM_layout.setVisibility(View.VISIBLE);
                    ZSM_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_TOP));
                    SCCM_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_SECOND));
                    CCM_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_THIRD));
                    dealer_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_FOURTH));
                    break;
                // On the service chain the top row is the same zonal_layout the sales chain uses.
                case CONSTANT_TILL_ZHRH:
                    zonal_layout.setVisibility(View.VISIBLE);
                    ZSM_layout.setVisibility(View.VISIBLE);
                    SCCM_layout.setVisibility(View.VISIBLE);
                    CCM_layout.setVisibility(View.VISIBLE);
                    zonal_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_TOP));
                    ZSM_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_SECOND));
                    SCCM_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_THIRD));
                    CCM_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_FOURTH));
                    dealer_layout.setBackgroundColor(getResources().getColor(R.color.FILTER_COLOR_FIFTH));
                    break;
            }
        }
    }

    private void initializeLists() {
        // New list and map objects replace the old ones instead of being cleared, so each full
        // reload starts with no choices; any adapter built on an old list keeps the old object.
        listEmployees = new ArrayList<>();
        listEmployees_ZH = new ArrayList<>();
        listEmployees_SH = new ArrayList<>();
        listEmployees_AM = new ArrayList<>();
        listEmployees_TM = new ArrayList<>();
        listEmployees_D = new ArrayList<>();

        // The service lists are created on both chains, so getHierarchy and removeSelection never
        // meet a null list whichever flag is set.
        listEmployees_SCCM = new ArrayList<>();
        listEmployees_CCM = new ArrayList<>();
        listEmployees_ZSM = new ArrayList<>();

        // A fresh selection map means getRoleFilter yields an empty filter until a choice or the
        // restore path adds an entry.
        selectedEmployees = new HashMap<>();
    }

    private void getEmployees() {
        // Uses the same role-to-level mapping as setupLayouts, so the rows that get data are the
        // rows made visible; the two ladders must be changed together.
        if (isSalesSelected) {
            if (userRole.equals(getString(R.string.KEY_ROLE_VP)) || userRole.equals(getString(R.string.KEY_ROLE_CEO))) {
                getHierarchy(5);
            } else if (userRole.equals(getString(R.string.KEY_ROLE_ZH)) || userRole.equals(getString(R.string.KEY_ROLE_RH))) {
                getHierarchy(4);
            } else if (userRole.equals(getString(R.string.KEY_ROLE_SH))) {
                getHierarchy(3);
            } else if (userRole.equals(getString(R.string.KEY_ROLE_AM))) {
                getHierarchy(2);
            } else if (userRole.equals(getString(R.string.KEY_ROLE_TM))) {
                getHierarchy(1);
            }
        } else {
            // The service ladder also places CC head and service head at level 4, as setupLayouts
            // does.
            if (userRole.equals(getString(R.string.KEY_ROLE_VP)) || userRole.equals(getString(R.string.KEY_ROLE_CEO))) {
                getHierarchy(5);
            } else if (userRole.equals(getString(R.string.KEY_ROLE_ZH)) || userRole.equals(getString(R.string.KEY_ROLE_RH)) || userRole.equals(getString(R.string.KEY_ROLE_CC_HEAD)) || userRole.equals(getString(R.string.KEY_ROLE_SERVICE_HEAD))) {
                getHierarchy(4);
            } else if (userRole.equals(getString(R.string.KEY_ROLE_ZSM))) {
                getHierarchy(3);
            } else if (userRole.equals(getString(R.string.KEY_ROLE_SCCM))) {
                getHierarchy(2);
            } else if (userRole.equals(getString(R.string.KEY_ROLE_CCM))) {
                getHierarchy(1);
            }
        }
    }

    private void getHierarchy(int position) {
        // Clears and reloads the given level and every level below it, from top to bottom. The
        // order is required: each loader reads getRoleFilter, and on the restore path each
        // loader's getSelected* call adds its level's choice to the map before the next level runs
        // its query. For example, picking an AM on the sales chain calls getHierarchy(2), which
        // refills only the TM and dealer lists.
        if (isSalesSelected) {
            switch (position) {
                case CONSTANT_TILL_DLR:
                    // Each list is cleared before its loader runs, because the loaders only
                    // append, and the All row they add first must end up at index 0.
                    listEmployees_D.clear();
                    getDealersList();
                    break;
                case CONSTANT_TILL_TM_CCM:
                    listEmployees_TM.clear();
                    listEmployees_D.clear();
                    getTMList();
                    getDealersList();
                    break;
                case CONSTANT_TILL_AM_SCCM:
                    listEmployees_AM.clear();
                    listEmployees_TM.clear();
                    listEmployees_D.clear();
                    getAMList();
                    getTMList();
                    getDealersList();
                    break;
                case CONSTANT_TILL_SH_ZSM:
                    listEmployees_SH.clear();
                    listEmployees_AM.clear();
                    listEmployees_TM.clear();
                    listEmployees_D.clear();
                    getSHList();
                    getAMList();
                    getTMList();
                    getDealersList();
                    break;
                case CONSTANT_TILL_ZHRH:
                    listEmployees_ZH.clear();
                    listEmployees_SH.clear();
                    listEmployees_AM.clear();
                    listEmployees_TM.clear();
                    listEmployees_D.clear();
                    // ZH/RH first, so that a restored ZH or RH is already in the map when the SH
                    // query builds its filter.
                    getZHRHList();
                    getSHList();
                    getAMList();
                    getTMList();
                    getDealersList();
                    break;
            }
        } else {
            // The service branch has the same structure, with ZSM, SCCM and CCM in place of SH, AM
            // and TM.
            switch (position) {
                case CONSTANT_TILL_DLR:
                    listEmployees_D.clear();
                    getDealersList();
                    break;
                case CONSTANT_TILL_TM_CCM:
                    listEmployees_CCM.clear();
                    listEmployees_D.clear();
                    getCCMList();
                    getDealersList();
                    break;
                case CONSTANT_TILL_AM_SCCM:
                    listEmployees_SCCM.clear();
                    listEmployees_CCM.clear();
                    listEmployees_D.clear();
                    getSCCMList();
                    getCCMList();
                    getDealersList();
                    break;
                case CONSTANT_TILL_SH_ZSM:
                    listEmployees_ZSM.clear();
                    listEmployees_SCCM.clear();
                    listEmployees_CCM.clear();
                    listEmployees_D.clear();
                    getZSMList();
                    getSCCMList();
                    getCCMList();
                    getDealersList();
                    break;
                case CONSTANT_TILL_ZHRH:
                    listEmployees_ZH.clear();
                    listEmployees_ZSM.clear();
                    listEmployees_SCCM.clear();
                    listEmployees_CCM.clear();
                    listEmployees_D.clear();
                    getZHRHList();
                    getZSMList();
                    getSCCMList();
                    getCCMList();
                    getDealersList();
                    break;
            }
        }
        // Refreshes every row text once the lists have been rebuilt, using whatever indexes the
        // getSelected* calls or the earlier resets left in place.
        setTextFieldValues();
    }

    private String getRoleFilter() {
        // Joins one "column = id" term per chosen level with AND, taking the column from the
        // chosen row's role. With a ZH row of ID 12 and an SH row of ID 40 in the map, the result
        // is "ZH_ID = 12 AND SH_ID = 40"; HashMap order may swap the terms, which AND ignores. A
        // null or empty map gives "", which the loaders turn into a null selection, meaning no
        // filter.
        String filter = "";
        if (selectedEmployees != null) {
            if (selectedEmployees.size() > 0) {
                int i = 0;
                for (Map.Entry<String, EmployeeModel> entry : selectedEmployees.entrySet()) {
                    if (i == 0) {
                        // An Other row contributes "column = 0", which keeps only dealers with
                        // nothing in that slot; a superior row contributes its lower role's column
                        // with the manager's ID.
                        filter = filter + getPrevRoleTblEmployeeColumn(entry.getValue().getROLE()) + " = " + entry.getValue().getEMPLOYEE_ID();
                    } else {
                        filter = filter + " AND " + getPrevRoleTblEmployeeColumn(entry.getValue().getROLE()) + " = " + entry.getValue().getEMPLOYEE_ID();
                    }
                    i = i + 1;
                }
            }
        }
        return filter;
    }

    private void removeSelection(String index) {
        // Drops a level and everything beneath it before a new pick at that level is recorded. It
        // removes the role's key and every lower key from selectedEmployees, zeroes their indexes
        // and clears the lower lists. The picked level's own list is left intact, because the pick
        // is read from it just after this call. An empty map or an unmatched role changes nothing.
        if (isSalesSelected) {
            if (selectedEmployees != null) {
                if (selectedEmployees.size() > 0) {
                    // ZH and RH rows both live in the ZH list, so a pick of either role takes this
                    // branch and clears SH, AM, TM and the dealer entries.
                    if (index.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH)) || index.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
                        selectedEmployees.remove(index);
                        selectedEmployees.remove(getString(R.string.KEY_ROLE_SH));
                        selectedEmployees.remove(getString(R.string.KEY_ROLE_AM));
                        selectedEmployees.remove(getString(R.string.KEY_ROLE_TM));
                        selectedEmployees.remove(getString(R.string.KEY_ROLE_DEALER));
                        selectedZH = 0;
                        selectedSH = 0;
                        selectedAM = 0;
                        selectedTM = 0;
                        selectedDLR = 0;
                        // The lower lists are cleared here and then refilled by the getHierarchy
                        // call that follows in setListSelection.
                        listEmployees_SH.clear();
                        listEmployees_AM.clear();
                        listEmployees_TM.clear();
                        listEmployees_D.clear();
                    } else if (index.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH))) {
                        selectedEmployees.remove(index);
                        selectedEmployees.remove(getString(R.string.KEY_ROLE_AM));
                        selectedEmployees.remove(getString(R.string.KEY_ROLE_TM));
                        selectedEmployees.remove(getString(R.string.KEY_ROLE_DEALER));
                        selectedSH = 0;
                        selectedAM = 0;
                        selectedTM = 0;
                        selectedDLR = 0;
                        listEmployees_AM.clear();
                        listEmployees_TM.clear();
                        listEmployees_D.clear();
                    } else if (index.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) {
                        selectedEmployees.remove(index);
                        selectedEmployees.remove(getString(R.string.KEY_ROLE_TM));
                        selectedEmployees.remove(getString(R.string.KEY_ROLE_DEALER));
                        selectedAM = 0;
                        selectedTM = 0;
                        selectedDLR = 0;
                        listEmployees_TM.clear();
                        listEmployees_D.clear();
                    } else if (index.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
                        selectedEmployees.remove(index);
                        selectedEmployees.remove(getString(R.string.KEY_ROLE_DEALER));
                        selectedTM = 0;
                        selectedDLR = 0;
                        listEmployees_D.clear();
                    } else if (index.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER))) {
                        selectedEmployees.remove(index);
                        selectedDLR = 0;
                    }
                }
            }
        } else {
            if (selectedEmployees != null) {
                if (selectedEmployees.size() > 0) {
                    // On the service chain the top branch also accepts the CC head and service
                    // head roles; these two are compared with equals, the rest ignoring case.
                    if (index.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH)) || index.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH)) || index.equals(getString(R.string.KEY_ROLE_CC_HEAD)) || index.equals(getString(R.string.KEY_ROLE_SERVICE_HEAD))) {
                        selectedEmployees.remove(index);
                        selectedEmployees.remove(getString(R.string.KEY_ROLE_ZSM));
                        selectedEmployees.remove(getString(R.string.KEY_ROLE_SCCM));
                        selectedEmployees.remove(getString(R.string.KEY_ROLE_CCM));
                        selectedEmployees.remove(getString(R.string.KEY_ROLE_DEALER));
                        selectedZH = 0;
                        selectedZSM = 0;
                        selectedSCCM = 0;
                        selectedCCM = 0;
                        selectedDLR = 0;
                        listEmployees_ZSM.clear();
                        listEmployees_SCCM.clear();
                        listEmployees_CCM.clear();
                        listEmployees_D.clear();
                    } else if (index.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))) {
                        selectedEmployees.remove(index);
                        selectedEmployees.remove(getString(R.string.KEY_ROLE_SCCM));
                        selectedEmployees.remove(getString(R.string.KEY_ROLE_CCM));
                        selectedEmployees.remove(getString(R.string.KEY_ROLE_DEALER));
                        selectedZSM = 0;
                        selectedSCCM = 0;
                        selectedCCM = 0;
                        selectedDLR = 0;
                        listEmployees_SCCM.clear();
                        listEmployees_CCM.clear();
                        listEmployees_D.clear();
                    } else if (index.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))) {
                        selectedEmployees.remove(index);
                        selectedEmployees.remove(getString(R.string.KEY_ROLE_CCM));
                        selectedEmployees.remove(getString(R.string.KEY_ROLE_DEALER));
                        selectedSCCM = 0;
                        selectedCCM = 0;
                        selectedDLR = 0;
                        listEmployees_CCM.clear();
                        listEmployees_D.clear();
                    } else if (index.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))) {
                        selectedEmployees.remove(index);
                        selectedEmployees.remove(getString(R.string.KEY_ROLE_DEALER));
                        selectedCCM = 0;
                        selectedDLR = 0;
                        listEmployees_D.clear();
                    } else if (index.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER))) {
                        selectedEmployees.remove(index);
                        selectedDLR = 0;
                    }
                }
            }
        }
    }

    //ZH, RH
    private void getZHRHList() {
        // Fills the top list with ZH and then RH entries. For each role, dealers belonging to the
        // user whose other top slot is 0 are grouped by that role's ID, and the employees holding
        // that role with those IDs are added in name order. Up to two extra rows may follow for
        // each role: a superior row for the user and an Other row for dealers with no ZH and no
        // RH. getSelectedZHRH runs last to mark the saved choice while restoring.
        EmployeeModel employee = new EmployeeModel();
        employee.setLOCATION(getResources().getString(R.string.ALL));
        employee.setEMPLOYEE_ID(-1);
        employee.setDealerCode("0");
        employee.setROLE(getResources().getString(R.string.KEY_ROLE_ZH));
        employee.setNAME(getResources().getString(R.string.ALL));
        // Every list starts with an All row of ID -1 at index 0; setListSelection treats index 0
        // as no choice, and saveChoice turns ID -1 into no saved filter.
        listEmployees_ZH.add(employee);

        // The selection ends in an unbalanced ") GROUP BY ( ZH_ID", so it only forms valid SQL
        // when placed inside parentheses, giving WHERE (col = ? AND RH_ID = ?) GROUP BY (ZH_ID)
        // and one dealer row per distinct ZH. The column comes from the user's role, and the
        // second argument, 0, keeps only dealers that have no RH.
        Cursor cursorZH = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, getPrevRoleTblEmployeeColumn(userRole) + " = ? AND RH_ID = ? ) GROUP BY ( ZH_ID", new String[]{String.valueOf(userId), "0"}, "Name COLLATE NOCASE");

        if (cursorZH != null) {
            if (cursorZH.getCount() > 0) {
                String idList = "";
                // Builds a quoted, comma-separated list such as '7', '9' for the IN clause; only
                // the first element is written without a leading comma.
                for (int i = 0; i < cursorZH.getCount(); i++) {
                    cursorZH.moveToNext();
                    if (i == 0) {
                        idList = "'" + cursorZH.getString(cursorZH.getColumnIndex("ZH_ID")) + "'";
                    } else {
                        idList = idList + ", '" + cursorZH.getString(cursorZH.getColumnIndex("ZH_ID")) + "'";
                    }
                }
                // Only employees with the ZH role are taken, so an ID in the list with no matching
                // ZH employee adds nothing to the list.
                Cursor cursorEmployees = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "Role = ? AND ZH_ID IN ( " + idList + " )", new String[]{getString(R.string.KEY_ROLE_ZH)}, "Name COLLATE NOCASE");
                if (cursorEmployees != null) {
                    if (cursorEmployees.getCount() > 0) {
                        for (int i = 0; i < cursorEmployees.getCount(); i++) {
                            cursorEmployees.moveToNext();
                            EmployeeModel model = new EmployeeModel();
                            model.setEMPLOYEE_ID(cursorEmployees.getLong(cursorEmployees.getColumnIndex("EmployeeID")));
                            model.setNAME(cursorEmployees.getString(cursorEmployees.getColumnIndex("Name")));
                            model.setLOCATION(utils.stringValueToSave(cursorEmployees.getString(cursorEmployees.getColumnIndex("Location"))));
                            model.setMobile(cursorEmployees.getString(cursorEmployees.getColumnIndex("MOBILE")));
                            model.setROLE(cursorEmployees.getString(cursorEmployees.getColumnIndex("Role")));
                            model.setID_VP(cursorEmployees.getLong(cursorEmployees.getColumnIndex("VP_ID")));
                            model.setID_ZH(cursorEmployees.getLong(cursorEmployees.getColumnIndex("ZH_ID")));
                            model.setID_RH(cursorEmployees.getLong(cursorEmployees.getColumnIndex("RH_ID")));
                            listEmployees_ZH.add(model);
                        }
                    }
                    // The inner employee cursor is closed inside the outer one's block, and the
                    // outer cursor right after it.
                    cursorEmployees.close();
                }
            }
            cursorZH.close();
        }

        // Superior row: when any dealer has the user's own ID as its ZH_ID and has no RH, the user
        // is added as a ZH entry built by saveSuperiorTab.
        Cursor cursorZHOthers = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "ZH_ID = ? AND RH_ID = ? ) GROUP BY ( ZH_ID", new String[]{String.valueOf(userId), "0"}, "Name COLLATE NOCASE");
        if (cursorZHOthers != null) {
            if (cursorZHOthers.getCount() > 0) {
                listEmployees_ZH.add(saveSuperiorTab(getString(R.string.KEY_ROLE_ZH), String.valueOf(userId)));
            }
            cursorZHOthers.close();
        }

        // Other row: dealers with both ZH_ID and RH_ID at 0. Picking it records a ZH-role row with
        // ID 0, which getRoleFilter turns into "ZH_ID = 0".
        Cursor cursorZHOthers_1 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "ZH_ID = ? AND RH_ID = ? ) GROUP BY ( ZH_ID", new String[]{"0", "0"}, "Name COLLATE NOCASE");
        if (cursorZHOthers_1 != null) {
            if (cursorZHOthers_1.getCount() > 0) {
                listEmployees_ZH.add(saveOtherTab(getString(R.string.KEY_ROLE_ZH)));
            }
            cursorZHOthers_1.close();
        }

        // The same three steps for RH, with the two columns swapped: dealers under the user with
        // ZH_ID 0, grouped by RH_ID, then the RH employees with those IDs.
        Cursor cursorRH = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, getPrevRoleTblEmployeeColumn(userRole) + " = ? AND ZH_ID = ? ) GROUP BY ( RH_ID", new String[]{String.valueOf(userId), "0"}, "Name COLLATE NOCASE");
        if (cursorRH != null) {
            if (cursorRH.getCount() > 0) {
                String idList = "";
                for (int i = 0; i < cursorRH.getCount(); i++) {
                    cursorRH.moveToNext();
                    if (i == 0) {
                        idList = "'" + cursorRH.getString(cursorRH.getColumnIndex("RH_ID")) + "'";
                    } else {
                        idList = idList + ", '" + cursorRH.getString(cursorRH.getColumnIndex("RH_ID")) + "'";
                    }
                }
                Cursor cursorEmployees = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "Role = ? AND RH_ID IN ( " + idList + " )", new String[]{getString(R.string.KEY_ROLE_RH)}, "Name COLLATE NOCASE");
                if (cursorEmployees != null) {
                    if (cursorEmployees.getCount() > 0) {
                        for (int i = 0; i < cursorEmployees.getCount(); i++) {
                            cursorEmployees.moveToNext();
                            EmployeeModel model = new EmployeeModel();
                            model.setEMPLOYEE_ID(cursorEmployees.getLong(cursorEmployees.getColumnIndex("EmployeeID")));
                            model.setNAME(cursorEmployees.getString(cursorEmployees.getColumnIndex("Name")));
                            model.setLOCATION(utils.stringValueToSave(cursorEmployees.getString(cursorEmployees.getColumnIndex("Location"))));
                            model.setMobile(cursorEmployees.getString(cursorEmployees.getColumnIndex("MOBILE")));
                            model.setROLE(cursorEmployees.getString(cursorEmployees.getColumnIndex("Role")));
                            model.setID_VP(cursorEmployees.getLong(cursorEmployees.getColumnIndex("VP_ID")));
                            model.setID_ZH(cursorEmployees.getLong(cursorEmployees.getColumnIndex("ZH_ID")));
                            model.setID_RH(cursorEmployees.getLong(cursorEmployees.getColumnIndex("RH_ID")));
                            // RH employees go into the same listEmployees_ZH, after the ZH entries
                            // and their extra rows, so the top popup mixes both roles.
                            listEmployees_ZH.add(model);
                        }
                    }
                    cursorEmployees.close();
                }
            }
            cursorRH.close();
        }

        Cursor cursorRHOthers = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "RH_ID = ? AND ZH_ID = ? ) GROUP BY ( RH_ID", new String[]{String.valueOf(userId), "0"}, "Name COLLATE NOCASE");
        if (cursorRHOthers != null) {
            if (cursorRHOthers.getCount() > 0) {
                listEmployees_ZH.add(saveSuperiorTab(getString(R.string.KEY_ROLE_RH), String.valueOf(userId)));
            }
            cursorRHOthers.close();
        }

        Cursor cursorRHOthers_1 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "RH_ID = ? AND ZH_ID = ? ) GROUP BY ( RH_ID", new String[]{"0", "0"}, "Name COLLATE NOCASE");
        if (cursorRHOthers_1 != null) {
            if (cursorRHOthers_1.getCount() > 0) {
                listEmployees_ZH.add(saveOtherTab(getString(R.string.KEY_ROLE_RH)));
            }
            cursorRHOthers_1.close();
        }
        // Runs after every entry has been added, because it searches the finished list for the
        // saved employee's ZH or RH ID.
        getSelectedZHRH();
    }

    //SH
    private void getSHList() {
        // Fills the SH list: dealers matching the choices above are grouped by SH_ID, SH employees
        // with those IDs are added in name order, and then an optional superior row and an
        // optional Other row follow. getSelectedSH runs last for the restore path.
        EmployeeModel employee = new EmployeeModel();
        employee.setLOCATION(getResources().getString(R.string.ALL));
        employee.setEMPLOYEE_ID(-1);
        employee.setDealerCode("0");
        employee.setROLE(getResources().getString(R.string.KEY_ROLE_SH));
        employee.setNAME(getResources().getString(R.string.ALL));
        listEmployees_SH.add(employee);

        //getRoleFilter
        String selection;
        String sortOrder = "Name COLLATE NOCASE";
        // With nothing chosen above, the selection stays null and the next query returns every
        // dealer row without grouping; repeated IDs in the IN list do not change which employees
        // match.
        if (TextUtils.isEmpty(getRoleFilter()))
            selection = null;
        else
            selection = getRoleFilter() + " ) GROUP BY ( SH_ID";


        // No selection arguments are passed, because getRoleFilter writes the IDs straight into
        // the text.
        Cursor cursorSH = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection, null, sortOrder);

        if (cursorSH != null) {
            if (cursorSH.getCount() > 0) {
                String idList = "";
                for (int i = 0; i < cursorSH.getCount(); i++) {
                    cursorSH.moveToNext();
                    if (i == 0) {
                        idList = "'" + cursorSH.getString(cursorSH.getColumnIndex("SH_ID")) + "'";
                    } else {
                        idList = idList + ", '" + cursorSH.getString(cursorSH.getColumnIndex("SH_ID")) + "'";
                    }
                }
                Cursor cursorEmployees = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "Role = ? AND SH_ID IN ( " + idList + " )", new String[]{getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                if (cursorEmployees != null) {
                    if (cursorEmployees.getCount() > 0) {
                        for (int i = 0; i < cursorEmployees.getCount(); i++) {
                            cursorEmployees.moveToNext();
                            EmployeeModel model = new EmployeeModel();
                            model.setEMPLOYEE_ID(cursorEmployees.getLong(cursorEmployees.getColumnIndex("EmployeeID")));
                            model.setNAME(cursorEmployees.getString(cursorEmployees.getColumnIndex("Name")));
                            model.setLOCATION(utils.stringValueToSave(cursorEmployees.getString(cursorEmployees.getColumnIndex("Location"))));
                            model.setMobile(cursorEmployees.getString(cursorEmployees.getColumnIndex("MOBILE")));
                            model.setROLE(cursorEmployees.getString(cursorEmployees.getColumnIndex("Role")));
                            model.setID_VP(cursorEmployees.getLong(cursorEmployees.getColumnIndex("VP_ID")));
                            model.setID_ZH(cursorEmployees.getLong(cursorEmployees.getColumnIndex("ZH_ID")));
                            model.setID_RH(cursorEmployees.getLong(cursorEmployees.getColumnIndex("RH_ID")));
                            model.setID_SH(cursorEmployees.getLong(cursorEmployees.getColumnIndex("SH_ID")));

                            listEmployees_SH.add(model);
                        }
                    }
                    cursorEmployees.close();
                }
            }
            cursorSH.close();
        }

        if (selectedEmployees != null) {
            if (selectedEmployees.size() > 0 && selectedEmployees.get(getString(R.string.KEY_ROLE_ZH)) != null) {
                // The superior check needs a ZH entry in the map and passes when its ID is
                // non-zero, or when a non-zero RH entry is also present; the query and the row
                // both use the ZH entry's ID. The non-zero test keeps an Other pick above (ID 0)
                // from producing a superior row.
                if (selectedEmployees.get(getString(R.string.KEY_ROLE_ZH)).getEMPLOYEE_ID() != 0 || (selectedEmployees.get(getString(R.string.KEY_ROLE_RH)) != null && selectedEmployees.get(getString(R.string.KEY_ROLE_RH)).getEMPLOYEE_ID() != 0)) {
                    // Counts dealers whose SH_ID holds the chosen ZH's own ID, meaning that ZH
                    // fills the SH slot directly for them.
                    Cursor cursorSHOthers = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "SH_ID = ? AND " + selection, new String[]{String.valueOf(selectedEmployees.get(getString(R.string.KEY_ROLE_ZH)).getEMPLOYEE_ID())}, sortOrder);
                    if (cursorSHOthers != null) {
                        if (cursorSHOthers.getCount() > 0) {
                            // The row carries the SH role with the ZH's ID, so picking it later
                            // filters on "SH_ID = <that ZH's ID>".
                            listEmployees_SH.add(saveSuperiorTab(getString(R.string.KEY_ROLE_SH), String.valueOf(selectedEmployees.get(getString(R.string.KEY_ROLE_ZH)).getEMPLOYEE_ID())));
                        }
                        cursorSHOthers.close();
                    }
                }
            }
        }

        // Other row: added when dealers within the current filter have SH_ID 0; picking it filters
        // the lower levels on "SH_ID = 0".
        Cursor cursorSHOthers_1 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "SH_ID = ? AND " + selection, new String[]{"0"}, sortOrder);
        if (cursorSHOthers_1 != null) {
            if (cursorSHOthers_1.getCount() > 0) {
                listEmployees_SH.add(saveOtherTab(getString(R.string.KEY_ROLE_SH)));
            }
            cursorSHOthers_1.close();
        }
        // Runs after the list is complete, so a restored SH can also match the superior or Other
        // row by ID.
        getSelectedSH();
    }

    //AM
    private void getAMList() {
        // Same shape as getSHList one level down: dealers grouped by AM_ID, AM employees with
        // those IDs, then rows for a chosen SH and for dealers with no AM.
        EmployeeModel employee = new EmployeeModel();
        employee.setLOCATION(getResources().getString(R.string.ALL));
        employee.setEMPLOYEE_ID(-1);
        employee.setDealerCode("0");
        employee.setROLE(getResources().getString(R.string.KEY_ROLE_AM));
        employee.setNAME(getResources().getString(R.string.ALL));
        listEmployees_AM.add(employee);

        //getRoleFilter
        String selection;
        String sortOrder = "Name COLLATE NOCASE";
        if (TextUtils.isEmpty(getRoleFilter()))
            selection = null;
        else
            selection = getRoleFilter() + " ) GROUP BY ( AM_ID";


        Cursor cursorSH = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection, null, sortOrder);

        if (cursorSH != null) {
            if (cursorSH.getCount() > 0) {
                String idList = "";
                for (int i = 0; i < cursorSH.getCount(); i++) {
                    cursorSH.moveToNext();
                    if (i == 0) {
                        idList = "'" + cursorSH.getString(cursorSH.getColumnIndex("AM_ID")) + "'";
                    } else {
                        idList = idList + ", '" + cursorSH.getString(cursorSH.getColumnIndex("AM_ID")) + "'";
                    }
                }
                // The Role argument keeps the list to AM employees even when other roles share an
                // ID.
                Cursor cursorEmployees = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "Role = ? AND AM_ID IN ( " + idList + " )", new String[]{getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                if (cursorEmployees != null) {
                    if (cursorEmployees.getCount() > 0) {
                        for (int i = 0; i < cursorEmployees.getCount(); i++) {
                            cursorEmployees.moveToNext();
                            EmployeeModel model = new EmployeeModel();
                            model.setEMPLOYEE_ID(cursorEmployees.getLong(cursorEmployees.getColumnIndex("EmployeeID")));
                            model.setNAME(cursorEmployees.getString(cursorEmployees.getColumnIndex("Name")));
                            model.setLOCATION(utils.stringValueToSave(cursorEmployees.getString(cursorEmployees.getColumnIndex("Location"))));
                            model.setMobile(cursorEmployees.getString(cursorEmployees.getColumnIndex("MOBILE")));
                            model.setROLE(cursorEmployees.getString(cursorEmployees.getColumnIndex("Role")));
                            model.setID_VP(cursorEmployees.getLong(cursorEmployees.getColumnIndex("VP_ID")));
                            model.setID_ZH(cursorEmployees.getLong(cursorEmployees.getColumnIndex("ZH_ID")));
                            model.setID_RH(cursorEmployees.getLong(cursorEmployees.getColumnIndex("RH_ID")));
                            model.setID_SH(cursorEmployees.getLong(cursorEmployees.getColumnIndex("SH_ID")));
                            model.setID_AM(cursorEmployees.getLong(cursorEmployees.getColumnIndex("AM_ID")));
                            listEmployees_AM.add(model);
                        }
                    }
                    cursorEmployees.close();
                }
            }
            cursorSH.close();
        }

        if (selectedEmployees != null) {
            if (selectedEmployees.size() > 0) {
                // Here the superior row depends only on a chosen SH with a non-zero ID, looked up
                // in the AM_ID column, so it appears when that SH directly holds the AM slot for
                // some dealers.
                if (selectedEmployees.get(getString(R.string.KEY_ROLE_SH)) != null && selectedEmployees.get(getString(R.string.KEY_ROLE_SH)).getEMPLOYEE_ID() != 0) {
                    Cursor cursorSHOthers = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "AM_ID = ? AND " + selection, new String[]{String.valueOf(selectedEmployees.get(getString(R.string.KEY_ROLE_SH)).getEMPLOYEE_ID())}, sortOrder);
                    if (cursorSHOthers != null) {
                        if (cursorSHOthers.getCount() > 0) {
                            listEmployees_AM.add(saveSuperiorTab(getString(R.string.KEY_ROLE_AM), String.valueOf(selectedEmployees.get(getString(R.string.KEY_ROLE_SH)).getEMPLOYEE_ID())));
                        }
                        cursorSHOthers.close();
                    }
                }
            }
        }

        // Other row for dealers, within the current filter, whose AM_ID is 0.
        Cursor cursorSHOthers_1 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "AM_ID = ? AND " + selection, new String[]{"0"}, sortOrder);
        if (cursorSHOthers_1 != null) {
            if (cursorSHOthers_1.getCount() > 0) {
                listEmployees_AM.add(saveOtherTab(getString(R.string.KEY_ROLE_AM)));
            }
            cursorSHOthers_1.close();
        }
        // On restore this runs after getSelectedSH has put the SH into the map, so the AM query
        // above has already been narrowed to it.
        getSelectedAM();
    }

    //TM
    private void getTMList() {
        // Same shape again for TM: dealers grouped by TM_ID, TM employees, then rows for a chosen
        // AM and for dealers with no TM.
        EmployeeModel employee = new EmployeeModel();
        employee.setLOCATION(getResources().getString(R.string.ALL));
        employee.setEMPLOYEE_ID(-1);
        employee.setDealerCode("0");
        employee.setROLE(getResources().getString(R.string.KEY_ROLE_TM));
        employee.setNAME(getResources().getString(R.string.ALL));
        listEmployees_TM.add(employee);

        //getRoleFilter
        String selection;
        String sortOrder = "Name COLLATE NOCASE";
        if (TextUtils.isEmpty(getRoleFilter()))
            selection = null;
        else
            selection = getRoleFilter() + " ) GROUP BY ( TM_ID";


        Cursor cursorSH = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection, null, sortOrder);

        if (cursorSH != null) {
            if (cursorSH.getCount() > 0) {
                String idList = "";
                for (int i = 0; i < cursorSH.getCount(); i++) {
                    cursorSH.moveToNext();
                    if (i == 0) {
                        idList = "'" + cursorSH.getString(cursorSH.getColumnIndex("TM_ID")) + "'";
                    } else {
                        idList = idList + ", '" + cursorSH.getString(cursorSH.getColumnIndex("TM_ID")) + "'";
                    }
                }
                Cursor cursorEmployees = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "Role = ? AND TM_ID IN ( " + idList + " )", new String[]{getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                if (cursorEmployees != null) {
                    if (cursorEmployees.getCount() > 0) {
                        for (int i = 0; i < cursorEmployees.getCount(); i++) {
                            cursorEmployees.moveToNext();
                            EmployeeModel model = new EmployeeModel();
                            model.setEMPLOYEE_ID(cursorEmployees.getLong(cursorEmployees.getColumnIndex("EmployeeID")));
                            model.setNAME(cursorEmployees.getString(cursorEmployees.getColumnIndex("Name")));
                            model.setLOCATION(utils.stringValueToSave(cursorEmployees.getString(cursorEmployees.getColumnIndex("Location"))));
                            model.setMobile(cursorEmployees.getString(cursorEmployees.getColumnIndex("MOBILE")));
                            model.setROLE(cursorEmployees.getString(cursorEmployees.getColumnIndex("Role")));
                            model.setID_VP(cursorEmployees.getLong(cursorEmployees.getColumnIndex("VP_ID")));
                            model.setID_ZH(cursorEmployees.getLong(cursorEmployees.getColumnIndex("ZH_ID")));
                            model.setID_RH(cursorEmployees.getLong(cursorEmployees.getColumnIndex("RH_ID")));
                            model.setID_SH(cursorEmployees.getLong(cursorEmployees.getColumnIndex("SH_ID")));
                            model.setID_AM(cursorEmployees.getLong(cursorEmployees.getColumnIndex("AM_ID")));
                            model.setID_TM(cursorEmployees.getLong(cursorEmployees.getColumnIndex("TM_ID")));

                            listEmployees_TM.add(model);
                        }
                    }
                    cursorEmployees.close();
                }
            }
            cursorSH.close();
        }

        if (selectedEmployees != null) {
            if (selectedEmployees.size() > 0) {
                // The superior row appears only when a chosen AM with a non-zero ID also appears
                // as TM_ID on some dealer.
                if (selectedEmployees.get(getString(R.string.KEY_ROLE_AM)) != null && selectedEmployees.get(getString(R.string.KEY_ROLE_AM)).getEMPLOYEE_ID() != 0) {
                    Cursor cursorSHOthers = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "TM_ID = ? AND " + selection, new String[]{String.valueOf(selectedEmployees.get(getString(R.string.KEY_ROLE_AM)).getEMPLOYEE_ID())}, sortOrder);
                    if (cursorSHOthers != null) {
                        if (cursorSHOthers.getCount() > 0) {
                            listEmployees_TM.add(saveSuperiorTab(getString(R.string.KEY_ROLE_TM), String.valueOf(selectedEmployees.get(getString(R.string.KEY_ROLE_AM)).getEMPLOYEE_ID())));
                        }
                        cursorSHOthers.close();
                    }
                }
            }
        }

        // Other row for dealers, within the current filter, whose TM_ID is 0.
        Cursor cursorSHOthers_1 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "TM_ID = ? AND " + selection, new String[]{"0"}, sortOrder);
        if (cursorSHOthers_1 != null) {
            if (cursorSHOthers_1.getCount() > 0) {
                listEmployees_TM.add(saveOtherTab(getString(R.string.KEY_ROLE_TM)));
            }
            cursorSHOthers_1.close();
        }
        getSelectedTM();
    }

    //Dealers
    private void getDealersList() {
        // Lists every dealer matching the chosen levels, sorted by location, with no grouping
        // because each dealer is its own row. Each row keeps the dealer's ID in EMPLOYEE_ID and
        // the ancestor IDs for both chains; these are the fields the getSelected* methods read
        // when a dealer is the restore target.
        EmployeeModel employee = new EmployeeModel();
        employee.setLOCATION(getResources().getString(R.string.ALL));
        employee.setEMPLOYEE_ID(-1);
        employee.setDealerCode("0");
        employee.setROLE(getResources().getString(R.string.KEY_ROLE_DEALER));
        employee.setNAME(getResources().getString(R.string.ALL));
        listEmployees_D.add(employee);

        String selection;
        String sortOrder = "Location COLLATE NOCASE";
        if (TextUtils.isEmpty(getRoleFilter()))
            selection = null;
        else
            selection = getRoleFilter();

        Cursor cursorDealers = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection, null, sortOrder);

        if (cursorDealers != null) {
            // The do/while after moveToFirst visits each row once, the first included; a false
            // moveToFirst means no dealer matched and only the All row remains.
            if (cursorDealers.moveToFirst()) {
                do {
                    EmployeeModel model = new EmployeeModel();
                    model.setEMPLOYEE_ID(cursorDealers.getLong(cursorDealers.getColumnIndex("DealerId")));
                    model.setDealerCode(cursorDealers.getString(cursorDealers.getColumnIndex("DealerCode")));
                    model.setNAME(cursorDealers.getString(cursorDealers.getColumnIndex("Name")));
                    model.setLOCATION(cursorDealers.getString(cursorDealers.getColumnIndex("Location")));
                    // The role is set to the dealer key rather than read from a column, so
                    // removeSelection and getSelectedDLR treat every dealer row alike.
                    model.setROLE(getString(R.string.KEY_ROLE_DEALER));
                    model.setID_VP(cursorDealers.getLong(cursorDealers.getColumnIndex("VP_ID")));
                    model.setID_ZH(cursorDealers.getLong(cursorDealers.getColumnIndex("ZH_ID")));
                    model.setID_RH(cursorDealers.getLong(cursorDealers.getColumnIndex("RH_ID")));
                    model.setID_SH(cursorDealers.getLong(cursorDealers.getColumnIndex("SH_ID")));
                    model.setID_ZSM(cursorDealers.getLong(cursorDealers.getColumnIndex("ZSM_ID")));
                    model.setID_SCCM(cursorDealers.getLong(cursorDealers.getColumnIndex("SCCM_ID")));
                    model.setID_CCM(cursorDealers.getLong(cursorDealers.getColumnIndex("CCM_ID")));
                    model.setID_AM(cursorDealers.getLong(cursorDealers.getColumnIndex("AM_ID")));
                    model.setID_TM(cursorDealers.getLong(cursorDealers.getColumnIndex("TM_ID")));
                    model.setID_CCH(cursorDealers.getLong(cursorDealers.getColumnIndex("ID_CCH")));
                    model.setID_SRH(cursorDealers.getLong(cursorDealers.getColumnIndex("ID_SRH")));

                    listEmployees_D.add(model);
                } while (cursorDealers.moveToNext());
                cursorDealers.close();
            }
        }
        // getSelectedDLR only acts when the restore target is itself a dealer.
        getSelectedDLR();
    }

    //CCM
    private void getCCMList() {
        // Service-chain counterpart of getTMList: dealers grouped by CCM_ID, CCM employees with
        // those IDs, then rows for a chosen SCCM and for dealers with no CCM.
        EmployeeModel employee = new EmployeeModel();
        employee.setLOCATION(getResources().getString(R.string.ALL));
        employee.setEMPLOYEE_ID(-1);
        employee.setDealerCode("0");
        employee.setROLE(getResources().getString(R.string.KEY_ROLE_CCM));
        employee.setNAME(getResources().getString(R.string.ALL));
        listEmployees_CCM.add(employee);

        //getRoleFilter
        String selection;
        String sortOrder = "Name COLLATE NOCASE";
        if (TextUtils.isEmpty(getRoleFilter()))
            selection = null;
        else
            selection = getRoleFilter() + " ) GROUP BY ( CCM_ID";


        Cursor cursorSH = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection, null, sortOrder);

        if (cursorSH != null) {
            if (cursorSH.getCount() > 0) {
                String idList = "";
                for (int i = 0; i < cursorSH.getCount(); i++) {
                    cursorSH.moveToNext();
                    if (i == 0) {
                        idList = "'" + cursorSH.getString(cursorSH.getColumnIndex("CCM_ID")) + "'";
                    } else {
                        idList = idList + ", '" + cursorSH.getString(cursorSH.getColumnIndex("CCM_ID")) + "'";
                    }
                }
                Cursor cursorEmployees = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "Role = ? AND CCM_ID IN ( " + idList + " )", new String[]{getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                if (cursorEmployees != null) {
                    if (cursorEmployees.getCount() > 0) {
                        for (int i = 0; i < cursorEmployees.getCount(); i++) {
                            cursorEmployees.moveToNext();
                            EmployeeModel model = new EmployeeModel();
                            model.setEMPLOYEE_ID(cursorEmployees.getLong(cursorEmployees.getColumnIndex("EmployeeID")));
                            model.setNAME(cursorEmployees.getString(cursorEmployees.getColumnIndex("Name")));
                            model.setLOCATION(utils.stringValueToSave(cursorEmployees.getString(cursorEmployees.getColumnIndex("Location"))));
                            model.setMobile(cursorEmployees.getString(cursorEmployees.getColumnIndex("MOBILE")));
                            model.setROLE(cursorEmployees.getString(cursorEmployees.getColumnIndex("Role")));
                            model.setID_VP(cursorEmployees.getLong(cursorEmployees.getColumnIndex("VP_ID")));
                            model.setID_ZH(cursorEmployees.getLong(cursorEmployees.getColumnIndex("ZH_ID")));
                            model.setID_RH(cursorEmployees.getLong(cursorEmployees.getColumnIndex("RH_ID")));
                            model.setID_SH(cursorEmployees.getLong(cursorEmployees.getColumnIndex("SH_ID")));
                            // CCM rows carry SCCM and ZSM IDs rather than AM and TM, so a CCM
                            // restore target lets getSelectedSCCM and getSelectedZSM find its
                            // ancestors.
                            model.setID_SCCM(cursorEmployees.getLong(cursorEmployees.getColumnIndex("SCCM_ID")));
                            model.setID_ZSM(cursorEmployees.getLong(cursorEmployees.getColumnIndex("ZSM_ID")));
                            model.setID_CCM(cursorEmployees.getLong(cursorEmployees.getColumnIndex("CCM_ID")));

                            listEmployees_CCM.add(model);
                        }
                    }
                    cursorEmployees.close();
                }
            }
            cursorSH.close();
        }

        if (selectedEmployees != null) {
            if (selectedEmployees.size() > 0) {
                // The superior row depends on a chosen SCCM with a non-zero ID that also appears
                // as CCM_ID on some dealer.
                if (selectedEmployees.get(getString(R.string.KEY_ROLE_SCCM)) != null && selectedEmployees.get(getString(R.string.KEY_ROLE_SCCM)).getEMPLOYEE_ID() != 0) {
                    Cursor cursorSHOthers = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "CCM_ID = ? AND " + selection, new String[]{String.valueOf(selectedEmployees.get(getString(R.string.KEY_ROLE_SCCM)).getEMPLOYEE_ID())}, sortOrder);
                    if (cursorSHOthers != null) {
                        if (cursorSHOthers.getCount() > 0) {
                            listEmployees_CCM.add(saveSuperiorTab(getString(R.string.KEY_ROLE_CCM), String.valueOf(selectedEmployees.get(getString(R.string.KEY_ROLE_SCCM)).getEMPLOYEE_ID())));
                        }
                        cursorSHOthers.close();
                    }
                }
            }
        }

        // Other row for dealers, within the current filter, whose CCM_ID is 0.
        Cursor cursorSHOthers_1 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "CCM_ID = ? AND " + selection, new String[]{"0"}, sortOrder);
        if (cursorSHOthers_1 != null) {
            if (cursorSHOthers_1.getCount() > 0) {
                listEmployees_CCM.add(saveOtherTab(getString(R.string.KEY_ROLE_CCM)));
            }
            cursorSHOthers_1.close();
        }
        getSelectedCCM();
    }

    //SCCM
    private void getSCCMList() {
        // Dealers grouped by SCCM_ID give the SCCM employees; then come rows for a chosen ZSM and
        // for dealers with no SCCM.
        EmployeeModel employee = new EmployeeModel();
        employee.setLOCATION(getResources().getString(R.string.ALL));
        employee.setEMPLOYEE_ID(-1);
        employee.setDealerCode("0");
        employee.setROLE(getResources().getString(R.string.KEY_ROLE_SCCM));
        employee.setNAME(getResources().getString(R.string.ALL));
        listEmployees_SCCM.add(employee);

        //getRoleFilter
        String selection;
        String sortOrder = "Name COLLATE NOCASE";
        if (TextUtils.isEmpty(getRoleFilter()))
            selection = null;
        else
            selection = getRoleFilter() + " ) GROUP BY ( SCCM_ID";


        Cursor cursorSH = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection, null, sortOrder);

        if (cursorSH != null) {
            if (cursorSH.getCount() > 0) {
                String idList = "";
                for (int i = 0; i < cursorSH.getCount(); i++) {
                    cursorSH.moveToNext();
                    if (i == 0) {
                        idList = "'" + cursorSH.getString(cursorSH.getColumnIndex("SCCM_ID")) + "'";
                    } else {
                        idList = idList + ", '" + cursorSH.getString(cursorSH.getColumnIndex("SCCM_ID")) + "'";
                    }
                }
                Cursor cursorEmployees = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "Role = ? AND SCCM_ID IN ( " + idList + " )", new String[]{getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                if (cursorEmployees != null) {
                    if (cursorEmployees.getCount() > 0) {
                        for (int i = 0; i < cursorEmployees.getCount(); i++) {
                            cursorEmployees.moveToNext();
                            EmployeeModel model = new EmployeeModel();
                            model.setEMPLOYEE_ID(cursorEmployees.getLong(cursorEmployees.getColumnIndex("EmployeeID")));
                            model.setNAME(cursorEmployees.getString(cursorEmployees.getColumnIndex("Name")));
                            model.setLOCATION(utils.stringValueToSave(cursorEmployees.getString(cursorEmployees.getColumnIndex("Location"))));
                            model.setMobile(cursorEmployees.getString(cursorEmployees.getColumnIndex("MOBILE")));
                            model.setROLE(cursorEmployees.getString(cursorEmployees.getColumnIndex("Role")));
                            model.setID_VP(cursorEmployees.getLong(cursorEmployees.getColumnIndex("VP_ID")));
                            model.setID_ZH(cursorEmployees.getLong(cursorEmployees.getColumnIndex("ZH_ID")));
                            model.setID_RH(cursorEmployees.getLong(cursorEmployees.getColumnIndex("RH_ID")));
                            model.setID_SH(cursorEmployees.getLong(cursorEmployees.getColumnIndex("SH_ID")));
                            model.setID_SCCM(cursorEmployees.getLong(cursorEmployees.getColumnIndex("SCCM_ID")));
                            model.setID_ZSM(cursorEmployees.getLong(cursorEmployees.getColumnIndex("ZSM_ID")));

                            listEmployees_SCCM.add(model);
                        }
                    }
                    cursorEmployees.close();
                }
            }
            cursorSH.close();
        }

        if (selectedEmployees != null) {
            if (selectedEmployees.size() > 0) {
                // The superior row depends on a chosen ZSM with a non-zero ID that also appears as
                // SCCM_ID on some dealer.
                if (selectedEmployees.get(getString(R.string.KEY_ROLE_ZSM)) != null && selectedEmployees.get(getString(R.string.KEY_ROLE_ZSM)).getEMPLOYEE_ID() != 0) {
                    Cursor cursorSHOthers = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "SCCM_ID = ? AND " + selection, new String[]{String.valueOf(selectedEmployees.get(getString(R.string.KEY_ROLE_ZSM)).getEMPLOYEE_ID())}, sortOrder);
                    if (cursorSHOthers != null) {
                        if (cursorSHOthers.getCount() > 0) {
                            listEmployees_SCCM.add(saveSuperiorTab(getString(R.string.KEY_ROLE_SCCM), String.valueOf(selectedEmployees.get(getString(R.string.KEY_ROLE_ZSM)).getEMPLOYEE_ID())));
                        }
                        cursorSHOthers.close();
                    }
                }
            }
        }

        // Other row for dealers, within the current filter, whose SCCM_ID is 0.
        Cursor cursorSHOthers_1 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "SCCM_ID = ? AND " + selection, new String[]{"0"}, sortOrder);
        if (cursorSHOthers_1 != null) {
            if (cursorSHOthers_1.getCount() > 0) {
                listEmployees_SCCM.add(saveOtherTab(getString(R.string.KEY_ROLE_SCCM)));
            }
            cursorSHOthers_1.close();
        }
        getSelectedSCCM();
    }

    //ZSM
    private void getZSMList() {
        // Service-chain counterpart of getSHList: dealers grouped by ZSM_ID, ZSM employees, then
        // rows for a chosen ZH and for dealers with no ZSM.
        EmployeeModel employee = new EmployeeModel();
        employee.setLOCATION(getResources().getString(R.string.ALL));
        employee.setEMPLOYEE_ID(-1);
        employee.setDealerCode("0");
        employee.setROLE(getResources().getString(R.string.KEY_ROLE_ZSM));
        employee.setNAME(getResources().getString(R.string.ALL));
        listEmployees_ZSM.add(employee);

        //getRoleFilter
        String selection;
        String sortOrder = "Name COLLATE NOCASE";
        if (TextUtils.isEmpty(getRoleFilter()))
            selection = null;
        else
            selection = getRoleFilter() + " ) GROUP BY ( ZSM_ID";


        Cursor cursorSH = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection, null, sortOrder);

        if (cursorSH != null) {
            if (cursorSH.getCount() > 0) {
                String idList = "";
                for (int i = 0; i < cursorSH.getCount(); i++) {
                    cursorSH.moveToNext();
                    if (i == 0) {
                        idList = "'" + cursorSH.getString(cursorSH.getColumnIndex("ZSM_ID")) + "'";
                    } else {
                        idList = idList + ", '" + cursorSH.getString(cursorSH.getColumnIndex("ZSM_ID")) + "'";
                    }
                }
                Cursor cursorEmployees = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "Role = ? AND ZSM_ID IN ( " + idList + " )", new String[]{getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
                if (cursorEmployees != null) {
                    if (cursorEmployees.getCount() > 0) {
                        for (int i = 0; i < cursorEmployees.getCount(); i++) {
                            cursorEmployees.moveToNext();
                            EmployeeModel model = new EmployeeModel();
                            model.setEMPLOYEE_ID(cursorEmployees.getLong(cursorEmployees.getColumnIndex("EmployeeID")));
                            model.setNAME(cursorEmployees.getString(cursorEmployees.getColumnIndex("Name")));
                            model.setLOCATION(utils.stringValueToSave(cursorEmployees.getString(cursorEmployees.getColumnIndex("Location"))));
                            model.setMobile(cursorEmployees.getString(cursorEmployees.getColumnIndex("MOBILE")));
                            model.setROLE(cursorEmployees.getString(cursorEmployees.getColumnIndex("Role")));
                            model.setID_VP(cursorEmployees.getLong(cursorEmployees.getColumnIndex("VP_ID")));
                            model.setID_ZH(cursorEmployees.getLong(cursorEmployees.getColumnIndex("ZH_ID")));
                            model.setID_RH(cursorEmployees.getLong(cursorEmployees.getColumnIndex("RH_ID")));
                            model.setID_SH(cursorEmployees.getLong(cursorEmployees.getColumnIndex("SH_ID")));
                            // ZSM rows also keep the CC head and service head IDs, read from the
                            // ID_CCH and ID_SRH columns.
                            model.setID_CCH(cursorEmployees.getLong(cursorEmployees.getColumnIndex("ID_CCH")));
                            model.setID_SRH(cursorEmployees.getLong(cursorEmployees.getColumnIndex("ID_SRH")));
                            model.setID_ZSM(cursorEmployees.getLong(cursorEmployees.getColumnIndex("ZSM_ID")));

                            listEmployees_ZSM.add(model);
                        }
                    }
                    cursorEmployees.close();
                }
            }
            cursorSH.close();
        }

        if (selectedEmployees != null) {
            if (selectedEmployees.size() > 0) {
                // Only a chosen ZH is checked here; a chosen RH alone does not add a superior row
                // to the ZSM list.
                if (selectedEmployees.get(getString(R.string.KEY_ROLE_ZH)) != null && selectedEmployees.get(getString(R.string.KEY_ROLE_ZH)).getEMPLOYEE_ID() != 0) {
                    Cursor cursorSHOthers = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "ZSM_ID = ? AND " + selection, new String[]{String.valueOf(selectedEmployees.get(getString(R.string.KEY_ROLE_ZH)).getEMPLOYEE_ID())}, sortOrder);
                    if (cursorSHOthers != null) {
                        if (cursorSHOthers.getCount() > 0) {
                            listEmployees_ZSM.add(saveSuperiorTab(getString(R.string.KEY_ROLE_ZSM), String.valueOf(selectedEmployees.get(getString(R.string.KEY_ROLE_ZH)).getEMPLOYEE_ID())));
                        }
                        cursorSHOthers.close();
                    }
                }
            }
        }

        // Other row for dealers, within the current filter, whose ZSM_ID is 0.
        Cursor cursorSHOthers_1 = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, "ZSM_ID = ? AND " + selection, new String[]{"0"}, sortOrder);
        if (cursorSHOthers_1 != null) {
            if (cursorSHOthers_1.getCount() > 0) {
                listEmployees_ZSM.add(saveOtherTab(getString(R.string.KEY_ROLE_ZSM)));
            }
            cursorSHOthers_1.close();
        }
        getSelectedZSM();
    }

    //Compare Role with table column
    public String getPrevRoleTblEmployeeColumn(String role) {
        // Maps a role string, ignoring case, to the column holding that role's ID in the dealer
        // and employee tables. CCM_ID is the starting value, which covers the CCM role and any
        // role not listed. Used both for the user's own column in getZHRHList and for each chosen
        // row in getRoleFilter.
        String column = "CCM_ID";
        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP))) {
            column = "VP_ID";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO))) {
            column = "ID_CEO";
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH)))
            column = "ZH_ID";
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH)))
            column = "RH_ID";
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH)))
            column = "SH_ID";
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM)))
            column = "ZSM_ID";
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SERVICE_HEAD)))
            column = "ID_SRH";
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CC_HEAD)))
            column = "ID_CCH";

        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM)))
            column = "AM_ID";
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM)))
            column = "SCCM_ID";
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM)))
            column = "TM_ID";
        return column;
    }

    public EmployeeModel saveOtherTab(String role) {
        // Builds a level's Other row: ID 0, the level's role, the others flag, name OTHER and
        // location NA. ID 0 is what setListSelection and saveChoice use to refuse a vacant pick,
        // and getRoleFilter turns it into "column = 0".
        EmployeeModel model = new EmployeeModel();
        model.setEMPLOYEE_ID(0);
        model.setROLE(role);
        model.setOthers(true);
        model.setNAME(getResources().getString(R.string.OTHER));
        model.setLOCATION(getResources().getString(R.string.NA));
        return model;
    }

    public EmployeeModel saveSuperiorTab(String role, String zh) {
        // Builds a row for a manager who directly fills a lower level's slot: it carries the
        // manager's ID but the lower level's role, so SH 40 in the AM list becomes "AM_ID = 40" in
        // getRoleFilter. Name, mobile and location come from the first employee row with that ID,
        // or stay empty when there is none.
        EmployeeModel model = new EmployeeModel();
        // The ID text goes through Integer.parseInt, so it must be a whole number within int range
        // or this throws NumberFormatException.
        model.setEMPLOYEE_ID(Integer.parseInt(zh));
        model.setROLE(role);
        model.setOthers(true);
        Cursor cursorEmployee = null;
        String employeeName = "", mobile = "", location = "";
        cursorEmployee = getContext().getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "EmployeeID = ? ", new String[]{zh}, null);
        if (cursorEmployee != null) {
            if (cursorEmployee.getCount() > 0) {
                cursorEmployee.moveToNext();
                employeeName = cursorEmployee.getString(cursorEmployee.getColumnIndex("Name"));
                mobile = cursorEmployee.getString(cursorEmployee.getColumnIndex("MOBILE"));
                location = utils.stringValueToSave(cursorEmployee.getString(cursorEmployee.getColumnIndex("Location")));
            }
            cursorEmployee.close();
        }
        model.setNAME(employeeName);
        model.setMobile(mobile);
        model.setLOCATION(location);
        return model;
    }

    /**
     * filteredEmployee is the restore target whose ancestor IDs the getSelected* methods match
     * while isEditing is true; selectedEmployee is the row that saveChoice stores.
     */
    EmployeeModel filteredEmployee, selectedEmployee;

    private void setTextFieldValues() {
        // Shows the row at each level's selected index; an empty list leaves its text as it was.
        // Each index must lie within its list, which is why resetFilter and removeSelection zero
        // the indexes before lists are rebuilt.
        if (isSalesSelected) {
            if (listEmployees_ZH.size() > 0) {
                txtItem_ZH.setText(listEmployees_ZH.get(selectedZH).getNAME());
            }
            if (listEmployees_SH.size() > 0) {
                txtItem_SH.setText(listEmployees_SH.get(selectedSH).getNAME());
            }
            if (listEmployees_AM.size() > 0) {
                txtItem_AM.setText(listEmployees_AM.get(selectedAM).getNAME());
            }
            if (listEmployees_TM.size() > 0) {
                txtItem_TM.setText(listEmployees_TM.get(selectedTM).getNAME());
            }
            if (listEmployees_D.size() > 0) {
                // The All row shows its name alone; any other dealer shows its name, a dash and
                // its dealer code.
                if (listEmployees_D.get(selectedDLR).getNAME().equals(getString(R.string.ALL))) {
                    txtItem_D.setText(listEmployees_D.get(selectedDLR).getNAME());
                } else {
                    txtItem_D.setText(listEmployees_D.get(selectedDLR).getNAME() + " - " + listEmployees_D.get(selectedDLR).getDealerCode());
                }
            }
        } else {
            // The service branch writes the shared ZH text too, but the service rows replace SH,
            // AM and TM.
            if (listEmployees_ZH.size() > 0) {
                txtItem_ZH.setText(listEmployees_ZH.get(selectedZH).getNAME());
            }
            if (listEmployees_ZSM.size() > 0) {
                txtItem_ZSM.setText(listEmployees_ZSM.get(selectedZSM).getNAME());
            }
            if (listEmployees_SCCM.size() > 0) {
                txtItem_SCCM.setText(listEmployees_SCCM.get(selectedSCCM).getNAME());
            }
            if (listEmployees_CCM.size() > 0) {
                txtItem_CCM.setText(listEmployees_CCM.get(selectedCCM).getNAME());
            }
            if (listEmployees_D.size() > 0) {
                if (listEmployees_D.get(selectedDLR).getNAME().equals(getString(R.string.ALL))) {
                    txtItem_D.setText(listEmployees_D.get(selectedDLR).getNAME());
                } else {
                    txtItem_D.setText(listEmployees_D.get(selectedDLR).getNAME() + " - " + listEmployees_D.get(selectedDLR).getDealerCode());
                }
            }
        }
    }

    private void openDialog(final int position) {
        // Builds a new popup on every tap, anchored to the tapped level's text and filled from
        // that level's list. The click handler passes the level number on to setListSelection, and
        // the popup and list view are kept in fields so that selection handling and onStop can
        // dismiss the one showing.
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.layout_spinner_item_dialog, null);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        popupWindow = new PopupWindow(
                popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // Making the content and the popup focusable lets the key listener receive the back key;
        // tapping outside also closes the popup.
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.setFocusable(true);
        // The width leaves 200 pixels of screen free: on a screen 1080 pixels wide the popup is
        // 880 pixels wide.
        popupWindow.setWidth(width - 200);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes only the popup and reports the key as handled; every other key is
                // passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // The field is overwritten on each open, so it always refers to the list in the newest
        // popup.
        listView = (ListView) popupView.findViewById(R.id.listview);

        if (isSalesSelected) {
            switch (position) {
                case CONSTANT_TILL_DLR:
                    // For AM and TM users the dealer list drops down below its row; every other
                    // role gets it centred on the screen.
                    if (userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM)) || userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
                        popupWindow.showAsDropDown(txtItem_D);    // Displays the popup below item
                    } else {
                        popupWindow.showAtLocation(txtItem_D, Gravity.CENTER, 0, 0); //Center dialog in screen
                    }
                    ListAdapter listAdapterD = new ListAdapter(getActivity(), listEmployees_D);
                    listView.setAdapter(listAdapterD);
                    break;
                case CONSTANT_TILL_TM_CCM:
                    // The TM list uses the same rule: it drops down for AM and TM users and is
                    // centred on screen for others.
                    if (userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM)) || userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
                        popupWindow.showAsDropDown(txtItem_TM);    // Displays the popup below item
                    } else {
                        popupWindow.showAtLocation(txtItem_TM, Gravity.CENTER, 0, 0); //Center dialog in screen
                    }
                    ListAdapter listAdapterTM = new ListAdapter(getActivity(), listEmployees_TM);
                    listView.setAdapter(listAdapterTM);
                    break;
                case CONSTANT_TILL_AM_SCCM:
                    popupWindow.showAsDropDown(txtItem_AM);    // Displays the popup below item
                    ListAdapter listAdapterAM = new ListAdapter(getActivity(), listEmployees_AM);
                    listView.setAdapter(listAdapterAM);
                    break;
                case CONSTANT_TILL_SH_ZSM:
                    popupWindow.showAsDropDown(txtItem_SH);    // Displays the popup below item
                    ListAdapter listAdapterSH = new ListAdapter(getActivity(), listEmployees_SH);
                    listView.setAdapter(listAdapterSH);
                    break;
                case CONSTANT_TILL_ZHRH:
                    popupWindow.showAsDropDown(txtItem_ZH);    // Displays the popup below item
                    ListAdapter listAdapterZH = new ListAdapter(getActivity(), listEmployees_ZH);
                    listView.setAdapter(listAdapterZH);
                    break;
            }
        } else {
            switch (position) {
                case CONSTANT_TILL_DLR:
                    // On the service chain the dealer list drops down for SCCM and CCM users and
                    // is centred on screen for others.
                    if (userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM)) || userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))) {
                        popupWindow.showAsDropDown(txtItem_D);    // Displays the popup below item
                    } else {
                        popupWindow.showAtLocation(txtItem_D, Gravity.CENTER, 0, 0); //Center dialog in screen
                    }
                    ListAdapter listAdapterD = new ListAdapter(getActivity(), listEmployees_D);
                    listView.setAdapter(listAdapterD);
                    break;
                case CONSTANT_TILL_TM_CCM:
                    popupWindow.showAsDropDown(txtItem_CCM);    // Displays the popup below item
                    ListAdapter listAdapterCCM = new ListAdapter(getActivity(), listEmployees_CCM);
                    listView.setAdapter(listAdapterCCM);
                    break;
                case CONSTANT_TILL_AM_SCCM:
                    popupWindow.showAsDropDown(txtItem_SCCM);    // Displays the popup below item
                    ListAdapter listAdapterSCCM = new ListAdapter(getActivity(), listEmployees_SCCM);
                    listView.setAdapter(listAdapterSCCM);
                    break;
                case CONSTANT_TILL_SH_ZSM:
                    popupWindow.showAsDropDown(txtItem_ZSM);    // Displays the popup below item
                    ListAdapter listAdapterZSM = new ListAdapter(getActivity(), listEmployees_ZSM);
                    listView.setAdapter(listAdapterZSM);
                    break;
                case CONSTANT_TILL_ZHRH:
                    popupWindow.showAsDropDown(txtItem_ZH);    // Displays the popup below item
                    ListAdapter listAdapterZH = new ListAdapter(getActivity(), listEmployees_ZH);
                    listView.setAdapter(listAdapterZH);
                    break;
            }
        }

        // The listener closes over the level number, so a pick in this popup is always handled for
        // the level that opened it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                setListSelection(pos, position);
            }
        });
    }

    private void setListSelection(int pos, int position) {
        // Handles a pick at one level, on one of two paths. If the level above is still at All
        // (isAboveLevelSelected is true), the picked row becomes filteredEmployee and the whole
        // filter is rebuilt with isEditing on, so each getSelected* method re-selects the row's
        // ancestors from its stored IDs; an Other row (ID 0) is refused there with a snackbar.
        // Otherwise the level and everything below it are cleared, the row is recorded and the
        // lower levels are reloaded.
        if (isSalesSelected) {
            switch (position) {
                case CONSTANT_TILL_DLR:
                    // selectedEmployee changes before the check, so if the pick is then refused as
                    // vacant it still holds that Other row, and saveChoice refuses to store ID 0.
                    if (pos != 0)
                        selectedEmployee = listEmployees_D.get(pos);
                    if (isAboveLevelSelected(getString(R.string.KEY_ROLE_TM))) {
                        if (listEmployees_D.get(pos).getEMPLOYEE_ID() == 0) {
                            popupWindow.dismiss();
                            utils.showSnackBar(getContext(), getString(R.string.vacant_selection_message), true);
                            return;
                        }
                        // Example: a VP with every level at All picks a dealer. resetFilter
                        // rebuilds the lists, and the getSelected* methods select the rows whose
                        // IDs equal the dealer's ID_ZH or ID_RH, ID_SH, ID_AM and ID_TM, and then
                        // the dealer itself.
                        filteredEmployee = listEmployees_D.get(pos);
                        isEditing = true;
                        popupWindow.dismiss();
                        resetFilter();
                        // isEditing is on only during the rebuild; turning it off keeps later
                        // reloads from re-applying this target.
                        isEditing = false;
                    } else {
                        // The normal path: this level and its lower levels are cleared first, so
                        // the new pick replaces the old one in the map instead of sitting beside
                        // stale lower choices.
                        removeSelection(listEmployees_D.get(pos).getROLE());
                        if (pos != 0) {
                            selectedEmployees.put(listEmployees_D.get(pos).getROLE(), listEmployees_D.get(pos));
                            selectedEmployee = listEmployees_D.get(pos);
                        }
                        // Set again without the index check, so picking All (index 0) leaves
                        // selectedEmployee as the All row with ID -1, which saveChoice turns into
                        // no filter.
                        selectedEmployee = listEmployees_D.get(pos);
                        selectedDLR = pos;
                        popupWindow.dismiss();
                    }
                    // Dealers have no lower level, so only the texts are refreshed here; the other
                    // levels refresh through getHierarchy.
                    setTextFieldValues();

                    break;
                case CONSTANT_TILL_TM_CCM:
                    if (pos != 0)
                        selectedEmployee = listEmployees_TM.get(pos);
                    // A TM pick asks whether the AM level above is still at All.
                    if (isAboveLevelSelected(getString(R.string.KEY_ROLE_AM))) {
                        if (listEmployees_TM.get(pos).getEMPLOYEE_ID() == 0) {
                            popupWindow.dismiss();
                            utils.showSnackBar(getContext(), getString(R.string.vacant_selection_message), true);
                            return;
                        }
                        filteredEmployee = listEmployees_TM.get(pos);
                        isEditing = true;
                        popupWindow.dismiss();
                        resetFilter();
                        isEditing = false;
                    } else {
                        removeSelection(listEmployees_TM.get(pos).getROLE());
                        if (pos != 0) {
                            selectedEmployees.put(listEmployees_TM.get(pos).getROLE(), listEmployees_TM.get(pos));
                            selectedEmployee = listEmployees_TM.get(pos);
                        }
                        selectedEmployee = listEmployees_TM.get(pos);
                        selectedTM = pos;
                        popupWindow.dismiss();
                        // Reloads only dealers, now narrowed by the new TM choice, and then
                        // refreshes every text.
                        getHierarchy(1);
                    }
                    break;
                case CONSTANT_TILL_AM_SCCM:
                    if (pos != 0)
                        selectedEmployee = listEmployees_AM.get(pos);
                    if (isAboveLevelSelected(getString(R.string.KEY_ROLE_SH))) {
                        if (listEmployees_AM.get(pos).getEMPLOYEE_ID() == 0) {
                            popupWindow.dismiss();
                            utils.showSnackBar(getContext(), getString(R.string.vacant_selection_message), true);
                            return;
                        }
                        filteredEmployee = listEmployees_AM.get(pos);
                        isEditing = true;
                        popupWindow.dismiss();
                        resetFilter();
                        isEditing = false;
                    } else {
                        removeSelection(listEmployees_AM.get(pos).getROLE());
                        if (pos != 0) {
                            selectedEmployees.put(listEmployees_AM.get(pos).getROLE(), listEmployees_AM.get(pos));
                            selectedEmployee = listEmployees_AM.get(pos);
                        }
                        selectedEmployee = listEmployees_AM.get(pos);
                        selectedAM = pos;
                        popupWindow.dismiss();
                        // Reloads TM and dealers under the new AM choice.
                        getHierarchy(2);
                    }
                    break;
                case CONSTANT_TILL_SH_ZSM:
                    if (pos != 0)
                        selectedEmployee = listEmployees_SH.get(pos);
                    // An SH pick asks about the shared ZH/RH level above it.
                    if (isAboveLevelSelected(getString(R.string.KEY_ROLE_ZH))) {
                        if (listEmployees_SH.get(pos).getEMPLOYEE_ID() == 0) {
                            popupWindow.dismiss();
                            utils.showSnackBar(getContext(), getString(R.string.vacant_selection_message), true);
                            return;
                        }
                        filteredEmployee = listEmployees_SH.get(pos);
                        isEditing = true;
                        popupWindow.dismiss();
                        resetFilter();
                        isEditing = false;
                    } else {
                        removeSelection(listEmployees_SH.get(pos).getROLE());
                        if (pos != 0) {
                            selectedEmployees.put(listEmployees_SH.get(pos).getROLE(), listEmployees_SH.get(pos));
                            selectedEmployee = listEmployees_SH.get(pos);
                        }
                        selectedEmployee = listEmployees_SH.get(pos);
                        selectedSH = pos;
                        popupWindow.dismiss();
                        getHierarchy(3);
                    }
                    break;
                case CONSTANT_TILL_ZHRH:
                    // The top level has no parent to check, so it always clears and records the
                    // pick directly, then reloads the four levels below it.
                    removeSelection(listEmployees_ZH.get(pos).getROLE());
                    if (pos != 0) {
                        selectedEmployees.put(listEmployees_ZH.get(pos).getROLE(), listEmployees_ZH.get(pos));
                        selectedEmployee = listEmployees_ZH.get(pos);
                    }
                    selectedEmployee = listEmployees_ZH.get(pos);
                    selectedZH = pos;
                    popupWindow.dismiss();
                    getHierarchy(4);
                    break;
            }
        } else {
            switch (position) {
                case CONSTANT_TILL_DLR:
                    if (pos != 0)
                        selectedEmployee = listEmployees_D.get(pos);
                    // On the service chain a dealer pick asks whether the CCM level above is still
                    // at All.
                    if (isAboveLevelSelected(getString(R.string.KEY_ROLE_CCM))) {
                        if (listEmployees_D.get(pos).getEMPLOYEE_ID() == 0) {
                            popupWindow.dismiss();
                            utils.showSnackBar(getContext(), getString(R.string.vacant_selection_message), true);
                            return;
                        }
                        filteredEmployee = listEmployees_D.get(pos);
                        isEditing = true;
                        popupWindow.dismiss();
                        resetFilter();
                        isEditing = false;
                    } else {
                        removeSelection(listEmployees_D.get(pos).getROLE());
                        if (pos != 0) {
                            selectedEmployees.put(listEmployees_D.get(pos).getROLE(), listEmployees_D.get(pos));
                            selectedEmployee = listEmployees_D.get(pos);
                        }
                        selectedEmployee = listEmployees_D.get(pos);
                        selectedDLR = pos;
                        popupWindow.dismiss();
                    }
                    setTextFieldValues();

                    break;
                case CONSTANT_TILL_TM_CCM:
                    if (pos != 0)
                        selectedEmployee = listEmployees_CCM.get(pos);
                    // A CCM pick asks about SCCM, and the reload below refills dealers only.
                    if (isAboveLevelSelected(getString(R.string.KEY_ROLE_SCCM))) {
                        if (listEmployees_CCM.get(pos).getEMPLOYEE_ID() == 0) {
                            popupWindow.dismiss();
                            utils.showSnackBar(getContext(), getString(R.string.vacant_selection_message), true);
                            return;
                        }
                        filteredEmployee = listEmployees_CCM.get(pos);
                        isEditing = true;
                        popupWindow.dismiss();
                        resetFilter();
                        isEditing = false;
                    } else {
                        removeSelection(listEmployees_CCM.get(pos).getROLE());
                        if (pos != 0) {
                            selectedEmployees.put(listEmployees_CCM.get(pos).getROLE(), listEmployees_CCM.get(pos));
                            selectedEmployee = listEmployees_CCM.get(pos);
                        }
                        selectedEmployee = listEmployees_CCM.get(pos);
                        selectedCCM = pos;
                        popupWindow.dismiss();
                        getHierarchy(1);
                    }
                    break;
                case CONSTANT_TILL_AM_SCCM:
                    if (pos != 0)
                        selectedEmployee = listEmployees_SCCM.get(pos);
                    // An SCCM pick asks about ZSM, and getHierarchy(2) refills the CCM and dealer
                    // lists.
                    if (isAboveLevelSelected(getString(R.string.KEY_ROLE_ZSM))) {
                        if (listEmployees_SCCM.get(pos).getEMPLOYEE_ID() == 0) {
                            popupWindow.dismiss();
                            utils.showSnackBar(getContext(), getString(R.string.vacant_selection_message), true);
                            return;
                        }
                        filteredEmployee = listEmployees_SCCM.get(pos);
                        isEditing = true;
                        popupWindow.dismiss();
                        resetFilter();
                        isEditing = false;
                    } else {
                        removeSelection(listEmployees_SCCM.get(pos).getROLE());
                        if (pos != 0) {
                            selectedEmployees.put(listEmployees_SCCM.get(pos).getROLE(), listEmployees_SCCM.get(pos));
                            selectedEmployee = listEmployees_SCCM.get(pos);
                        }
                        selectedEmployee = listEmployees_SCCM.get(pos);
                        selectedSCCM = pos;
                        popupWindow.dismiss();
                        getHierarchy(2);
                    }
                    break;
                case CONSTANT_TILL_SH_ZSM:
                    if (pos != 0)
                        selectedEmployee = listEmployees_ZSM.get(pos);
                    // A ZSM pick asks about the shared ZH/RH level, and getHierarchy(3) refills
                    // SCCM, CCM and dealers.
                    if (isAboveLevelSelected(getString(R.string.KEY_ROLE_ZH))) {
                        if (listEmployees_ZSM.get(pos).getEMPLOYEE_ID() == 0) {
                            popupWindow.dismiss();
                            utils.showSnackBar(getContext(), getString(R.string.vacant_selection_message), true);
                            return;
                        }
                        filteredEmployee = listEmployees_ZSM.get(pos);
                        isEditing = true;
                        popupWindow.dismiss();
                        resetFilter();
                        isEditing = false;
                    } else {
                        removeSelection(listEmployees_ZSM.get(pos).getROLE());
                        if (pos != 0) {
                            selectedEmployees.put(listEmployees_ZSM.get(pos).getROLE(), listEmployees_ZSM.get(pos));
                            selectedEmployee = listEmployees_ZSM.get(pos);
                        }
                        selectedEmployee = listEmployees_ZSM.get(pos);
                        selectedZSM = pos;
                        popupWindow.dismiss();
                        getHierarchy(3);
                    }
                    break;
                case CONSTANT_TILL_ZHRH:
                    // The shared top level on the service chain behaves as on the sales chain, but
                    // getHierarchy(4) reloads the service levels below it.
                    removeSelection(listEmployees_ZH.get(pos).getROLE());
                    if (pos != 0) {
                        selectedEmployees.put(listEmployees_ZH.get(pos).getROLE(), listEmployees_ZH.get(pos));
                        selectedEmployee = listEmployees_ZH.get(pos);
                    }
                    selectedEmployee = listEmployees_ZH.get(pos);
                    selectedZH = pos;
                    popupWindow.dismiss();
                    getHierarchy(4);
                    break;
            }
        }
    }

    private void getSelectedZHRH() {
        // On restore, selects the top-list row whose ID equals the target's non-zero ID_ZH or
        // ID_RH and records it in the map. The zero checks keep a target with no ZH from matching
        // an Other row (ID 0); if several rows match, the last one wins.
        if (isEditing) {
            for (int i = 0; i < listEmployees_ZH.size(); i++) {
                if ((filteredEmployee.getID_ZH() != 0 && filteredEmployee.getID_ZH() == listEmployees_ZH.get(i).getEMPLOYEE_ID()) || (filteredEmployee.getID_RH() != 0 && filteredEmployee.getID_RH() == listEmployees_ZH.get(i).getEMPLOYEE_ID())) {
                    selectedZH = i;
                    selectedEmployees.put(listEmployees_ZH.get(i).getROLE(), listEmployees_ZH.get(i));
                }
            }
        }
    }

    private void getSelectedSH() {
        if (isEditing) {
            // Skipped when the target is itself a ZH or RH, since no SH lies above it. There is no
            // zero check here, so a target with ID_SH 0 selects the Other row if the list has one,
            // and a target whose ID_SH equals a ZH's ID selects that ZH's superior row.
            if (!filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_ZH)) &&
                    !filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_RH))) {
                for (int i = 0; i < listEmployees_SH.size(); i++) {
                    if (filteredEmployee.getID_SH() == listEmployees_SH.get(i).getEMPLOYEE_ID()) {
                        selectedSH = i;
                        selectedEmployees.put(listEmployees_SH.get(i).getROLE(), listEmployees_SH.get(i));
                    }
                }
            }
        }
    }

    private void getSelectedZSM() {
        if (isEditing) {
            // Skipped for ZH or RH targets; otherwise the row whose ID equals the target's ID_ZSM
            // is selected and recorded.
            if (!filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_ZH)) &&
                    !filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_RH))) {
                for (int i = 0; i < listEmployees_ZSM.size(); i++) {
                    if (filteredEmployee.getID_ZSM() == listEmployees_ZSM.get(i).getEMPLOYEE_ID()) {
                        selectedZSM = i;
                        selectedEmployees.put(listEmployees_ZSM.get(i).getROLE(), listEmployees_ZSM.get(i));
                    }
                }
            }
        }
    }

    private void getSelectedAM() {
        if (isEditing) {
            // Skipped for ZH, RH and SH targets, which have no AM above them; otherwise matched on
            // ID_AM.
            if (!filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_ZH)) &&
                    !filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_RH)) &&
                    !filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_SH))) {
                for (int i = 0; i < listEmployees_AM.size(); i++) {
                    if (filteredEmployee.getID_AM() == listEmployees_AM.get(i).getEMPLOYEE_ID()) {
                        selectedAM = i;
                        selectedEmployees.put(listEmployees_AM.get(i).getROLE(), listEmployees_AM.get(i));
                    }
                }
            }
        }
    }

    private void getSelectedTM() {
        if (isEditing) {
            // Skipped for any target at AM level or higher; otherwise matched on ID_TM.
            if (!filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_ZH)) &&
                    !filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_RH)) &&
                    !filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_SH)) &&
                    !filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_AM))) {
                for (int i = 0; i < listEmployees_TM.size(); i++) {
                    if (filteredEmployee.getID_TM() == listEmployees_TM.get(i).getEMPLOYEE_ID()) {
                        selectedTM = i;
                        selectedEmployees.put(listEmployees_TM.get(i).getROLE(), listEmployees_TM.get(i));
                    }
                }
            }
        }
    }

    private void getSelectedSCCM() {
        if (isEditing) {
            // Skipped for ZH, RH and ZSM targets; otherwise matched on ID_SCCM.
            if (!filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_ZH)) &&
                    !filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_RH)) &&
                    !filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_ZSM))) {
                for (int i = 0; i < listEmployees_SCCM.size(); i++) {
                    if (filteredEmployee.getID_SCCM() == listEmployees_SCCM.get(i).getEMPLOYEE_ID()) {
                        selectedSCCM = i;
                        selectedEmployees.put(listEmployees_SCCM.get(i).getROLE(), listEmployees_SCCM.get(i));
                    }
                }
            }
        }
    }

    private void getSelectedCCM() {
        if (isEditing) {
            // Skipped for any service target at SCCM level or higher; otherwise matched on ID_CCM.
            if (!filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_ZH)) &&
                    !filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_RH)) &&
                    !filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_ZSM)) &&
                    !filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_SCCM))) {
                for (int i = 0; i < listEmployees_CCM.size(); i++) {
                    if (filteredEmployee.getID_CCM() == listEmployees_CCM.get(i).getEMPLOYEE_ID()) {
                        selectedCCM = i;
                        selectedEmployees.put(listEmployees_CCM.get(i).getROLE(), listEmployees_CCM.get(i));
                    }
                }
            }
        }
    }

    private void getSelectedDLR() {
        if (isEditing) {
            // Only a dealer target selects a dealer row, matched on the row's own ID, since dealer
            // rows keep the DealerId in EMPLOYEE_ID.
            if (!filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_DEALER))) {
                return;
            }
            for (int i = 0; i < listEmployees_D.size(); i++) {
                if (filteredEmployee.getEMPLOYEE_ID() == listEmployees_D.get(i).getEMPLOYEE_ID()) {
                    selectedDLR = i;
                    selectedEmployees.put(listEmployees_D.get(i).getROLE(), listEmployees_D.get(i));
                }
            }
        }
    }

    private boolean isAboveLevelSelected(String role) {
        // Called with the role of the level just above the one being picked. It returns true when
        // that level is visible to this user and still at index 0, its All row, and false when it
        // is the user's own top role, a level that is not shown. Example: an AM user picking a TM
        // asks about AM and gets false, so the pick is recorded directly; picking a dealer asks
        // about TM and gets true while TM is at All.
        boolean isPresent = false;
        if (isSalesSelected) {
            if (userRole.equals(getString(R.string.KEY_ROLE_VP)) || userRole.equals(getString(R.string.KEY_ROLE_CEO))) {
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
                    isPresent = selectedZH == 0 ? true : false;
                } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH))) {
                    isPresent = selectedSH == 0 ? true : false;
                } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) {
                    isPresent = selectedAM == 0 ? true : false;
                } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
                    isPresent = selectedTM == 0 ? true : false;
                } else {
                    // Any role not named above, including the dealer role, falls back to the
                    // dealer index.
                    isPresent = selectedDLR == 0 ? true : false;
                }
            } else if (userRole.equals(getString(R.string.KEY_ROLE_ZH)) || userRole.equals(getString(R.string.KEY_ROLE_RH))) {
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
                    isPresent = false;
                } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH))) {
                    isPresent = selectedSH == 0 ? true : false;
                } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) {
                    isPresent = selectedAM == 0 ? true : false;
                } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
                    isPresent = selectedTM == 0 ? true : false;
                } else {
                    isPresent = selectedDLR == 0 ? true : false;
                }
            } else if (userRole.equals(getString(R.string.KEY_ROLE_SH))) {
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH))) {
                    isPresent = false;
                } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) {
                    isPresent = selectedAM == 0 ? true : false;
                } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
                    isPresent = selectedTM == 0 ? true : false;
                } else {
                    isPresent = selectedDLR == 0 ? true : false;
                }
            } else if (userRole.equals(getString(R.string.KEY_ROLE_AM))) {
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) {
                    isPresent = false;
                } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
                    isPresent = selectedTM == 0 ? true : false;
                } else {
                    isPresent = selectedDLR == 0 ? true : false;
                }
            } else if (userRole.equals(getString(R.string.KEY_ROLE_TM))) {
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
                    isPresent = false;
                } else {
                    isPresent = selectedDLR == 0 ? true : false;
                }
            } else {
                // A user whose role matches no ladder entry only ever gets the dealer check.
                isPresent = selectedDLR == 0 ? true : false;
            }
        } else {
            // The service ladder follows the same scheme, with ZSM, SCCM and CCM in place of SH,
            // AM and TM, and with the head roles grouped with ZH/RH.
            if (userRole.equals(getString(R.string.KEY_ROLE_VP)) || userRole.equals(getString(R.string.KEY_ROLE_CEO))) {
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
                    isPresent = selectedZH == 0 ? true : false;
                } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))) {
                    isPresent = selectedZSM == 0 ? true : false;
                } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))) {
                    isPresent = selectedSCCM == 0 ? true : false;
                } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))) {
                    isPresent = selectedCCM == 0 ? true : false;
                } else {
                    isPresent = selectedDLR == 0 ? true : false;
                }
            } else if (userRole.equals(getString(R.string.KEY_ROLE_ZH)) || userRole.equals(getString(R.string.KEY_ROLE_RH)) || userRole.equals(getString(R.string.KEY_ROLE_CC_HEAD)) || userRole.equals(getString(R.string.KEY_ROLE_SERVICE_HEAD))) {
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
                    isPresent = false;
                } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))) {
                    isPresent = selectedZSM == 0 ? true : false;
                } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))) {
                    isPresent = selectedSCCM == 0 ? true : false;
                } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))) {
                    isPresent = selectedCCM == 0 ? true : false;
                } else {
                    isPresent = selectedDLR == 0 ? true : false;
                }
            } else if (userRole.equals(getString(R.string.KEY_ROLE_ZSM))) {
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))) {
                    isPresent = false;
                } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))) {
                    isPresent = selectedSCCM == 0 ? true : false;
                } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))) {
                    isPresent = selectedCCM == 0 ? true : false;
                } else {
                    isPresent = selectedDLR == 0 ? true : false;
                }
            } else if (userRole.equals(getString(R.string.KEY_ROLE_SCCM))) {
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))) {
                    isPresent = false;
                } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))) {
                    isPresent = selectedCCM == 0 ? true : false;
                } else {
                    isPresent = selectedDLR == 0 ? true : false;
                }
            } else if (userRole.equals(getString(R.string.KEY_ROLE_CCM))) {
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))) {
                    isPresent = false;
                } else {
                    isPresent = selectedDLR == 0 ? true : false;
                }
            } else {
                isPresent = selectedDLR == 0 ? true : false;
            }
        }
        return isPresent;
    }

    /**
     * Both refer to the popup opened most recently; each openDialog call replaces them.
     */
    ListView listView;

    PopupWindow popupWindow;

    /**
     * The chosen row per level, keyed by role string; getRoleFilter turns it into the filter for
     * lower levels. The All row is never stored, while Other and superior rows are.
     */
    HashMap<String, EmployeeModel> selectedEmployees;
    List<EmployeeModel> listEmployees;
    List<EmployeeModel> listEmployees_ZH;
    List<EmployeeModel> listEmployees_SH;
    List<EmployeeModel> listEmployees_AM;
    List<EmployeeModel> listEmployees_TM;
    List<EmployeeModel> listEmployees_D;
    List<EmployeeModel> listEmployees_ZSM;
    List<EmployeeModel> listEmployees_SCCM;
    List<EmployeeModel> listEmployees_CCM;
    /**
     * Level numbers counted upward from dealers. Each sales/service pair shares a number (TM/CCM,
     * AM/SCCM, SH/ZSM), so every switch on them first branches on isSalesSelected.
     */
    final int CONSTANT_TILL_DLR = 1;
    final int CONSTANT_TILL_TM_CCM = 2;
    final int CONSTANT_TILL_AM_SCCM = 3;
    final int CONSTANT_TILL_SH_ZSM = 4;
    final int CONSTANT_TILL_ZHRH = 5;
    /**
     * The index of the shown row in each level's list; 0 is the All row. resetFilter and
     * removeSelection zero them, and setListSelection and the getSelected* methods set them.
     */
    int selectedZH = 0, selectedSH = 0, selectedAM = 0, selectedTM = 0, selectedDLR = 0, selectedZSM = 0, selectedSCCM = 0,
            selectedCCM = 0;
    /**
     * True only while a restore target is being re-selected, during initDetails and during the
     * rebuild after a pick below an unset level.
     */
    boolean isEditing = false;

    @Override
    public void onResume() {
        super.onResume();
        // The header fragment may be absent, so the title bar is configured only when it is found.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            // Sets the filter title with the cross and check icons turned on.
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.FILTER_FRAGMENT_TITLE), true, R.drawable
                    .ic_titlebar_cross, true, R.drawable.ic_titlebar_check, false, 0);
        }
    }

    public void onBackPressed() {
        // Leaves without saving, so the stored filter keeps its previous value.
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes a popup that is still open, so that it does not stay on screen after the fragment
        // stops.
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    public void onMenuClick(View viewClicked) {
        // saveChoice writes IS_FILTERED as true at its end; the lines below overwrite that from
        // selectedEmployee, so after a reset (selectedEmployee null) the stored value ends up
        // false. The fragment is popped even when saveChoice refused a vacant pick.
        saveChoice();
        if (selectedEmployee == null) {
            utils.addPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(), false);
        } else {
            utils.addPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(), true);
        }
        popFragment(R.id.mainContainer);
    }

    public void saveChoice() {
        // Stores selectedEmployee under the key for the active dashboard, or null when nothing is
        // chosen. An Other row (ID 0) is refused with a snackbar, leaving the stored filter
        // unchanged. An All row (ID -1) is first stored and then replaced by null below, so
        // picking All at any level saves no filter.
        if (isSalesSelected) {
            if (selectedEmployee != null) {
                if (selectedEmployee.getEMPLOYEE_ID() == 0) {
                    utils.showSnackBar(getContext(), getString(R.string.vaccant_save_message), true);
                    return;
                }
                utils.addPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), selectedEmployee);
            } else {
                utils.addPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
            }

        } else {
            if (selectedEmployee != null) {
                if (selectedEmployee.getEMPLOYEE_ID() == 0) {
                    utils.showSnackBar(getContext(), getString(R.string.vaccant_save_message), true);
                    return;
                }
                utils.addPreferenceObject(getContext(), Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), selectedEmployee);
            } else {
                utils.addPreferenceObject(getContext(), Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);
            }
        }
        if (selectedEmployee != null && selectedEmployee.getEMPLOYEE_ID() == -1) {
            // Picks the key the same way as above, so the null overwrites the row just stored for
            // this dashboard.
            utils.addPreferenceObject(getContext(), isSalesSelected ? Preferences.DASHBOARD_FILTERED_EMPLOYEE.name() : Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        }
        // Marks the dashboard as filtered whenever the save is not refused; onMenuClick then
        // overwrites this flag.
        utils.addPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(), true);
    }
}
