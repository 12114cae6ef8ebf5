/*
 * Shows, for each of the signed-in user's subordinates or dealers, the implements retail actual
 * and target, with one tab per role below the user. On creation it posts a request to the
 * intermediate service, and insertionLoader writes the reply into TblIntermediateDetails through
 * saveData. Then setTabs works out the user's role type and builds the tabs; when offline it goes
 * straight to setTabs and uses whatever rows are already stored. Selecting a tab runs
 * loadListData, whose fetch method refills the shared dataList field; its onPostExecute then sorts
 * the list and shows it through SalesItemAdapter. The isSales flag chooses sales or service data
 * everywhere.
 */
package com.beltatix.cdms.fragments;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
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
 * The search box reaches this class through TextWatcher, its clear icon through
 * DrawableClickListener, and the service reply through WebServiceCallback, which is why all three
 * are implemented here.
 */
public class ImplementsRetailIntermediateScreen extends BaseFragment implements TextWatcher, DrawableClickListener, WebServiceCallback {

    /**
     * Root view, kept between calls to initUI, so a fragment that returns from the back stack
     * keeps its layout and does not run the network request and the database load again.
     */
    private View view;
    private RecyclerView rvImplementsSalesDeliveries;
    private TextView txtImplementsSalesDeliveriesCount;
    private CustomEditText edtSearch;
    /**
     * Rows for the current tab. Each fetch method replaces this list with a new one on the
     * loader's background thread, and setRecyclerViewAdapter reads it on the main thread once that
     * load ends.
     */
    private List<SalesItemModel> dataList;
    private SalesItemAdapter adapter;
    private TabLayout tlImplementsSalesDeliveries;

    private Utilities utils;
    private FilterTypeModel selectedFilter;
    /**
     * Role type of the signed-in user, set by setTabs: 0 VP/CEO, 1 ZH/RH, 2 SH, 3 AM, 4 TM, 5 ZSM,
     * 6 SCCM, 7 CCM, 8 channel manager. Both setTabItems and onTabSelected switch on it, so the
     * two must keep the same numbering.
     */
    private int selectedRoleType = 0;
    /**
     * Chooses between sales and service data: the tab arrays, the IS_SALES_DASHBOARD value in
     * every query and in saveData, the date preferences in the request, and the title.
     */
    private boolean isSales = true;
    /**
     * Role key of the tab the user last selected, set in onTabSelected and passed to the pager
     * screen when a row is clicked.
     */
    private String selectedTabRole = "";
    private boolean isFirstTime = true;
    /**
     * Stored user role. The fetch methods compare it with the channel manager key to decide
     * whether a level-1 user is matched on ID_CM or on ZH_ID/RH_ID.
     */
    private String role = "";
    /**
     * Code given to serviceCalls in getDetails and checked again in onServiceResponse, so only
     * this request's reply gets stored.
     */
    final int INTERMEDIATE_DETAILS_CALLBACK = 0;
    /**
     * Written by saveData on the background thread when the server reports a failed Status, and
     * shown by insertionLoader when saving fails.
     */
    String errorMsg = "";
    /**
     * Either empty or " AND " followed by the stored dealership clause. It is appended to every
     * TblDealers where-clause, so each dealer lookup also respects the dealership filter.
     */
    String dealershipFilter = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Inflating and calling initViews only once stops a second request and a second set of
        // listeners and tabs when the fragment's view is asked for again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_implements_sales_deliveries, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }

        return view;
    }

    private void initViews() {
        utils = Utilities.getInstance(getActivity());
        // Saved filter object, read from preferences with a null default.
        selectedFilter = (FilterTypeModel) utils.getPreferenceObject(getContext(), Preferences.SELECTED_FILTER.name(), null);

        // Builds the suffix for the dealer queries. For example, a stored clause "A = 1" turns
        // "VP_ID = ?" into "VP_ID = ? AND A = 1", while an empty one leaves every where-clause
        // unchanged.
        dealershipFilter = TextUtils.isEmpty(Utilities.getInstance(getActivity()).getDealershipFilter(getActivity())) ? "" : " AND " +
                Utilities.getInstance(getActivity()).getDealershipFilter(getActivity());

        // Read here because getJsonRequest, reached through getDetails below, needs the flag
        // before setTabs reads it again.
        isSales = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);

        rvImplementsSalesDeliveries = (RecyclerView) view.findViewById(R.id.rvImplementsSalesDeliveries);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvImplementsSalesDeliveries.setLayoutManager(layoutManager);
        rvImplementsSalesDeliveries.setItemAnimator(new DefaultItemAnimator());
        // Adds 20 units of vertical space between rows.
        rvImplementsSalesDeliveries.addItemDecoration(new VerticalSpaceItemDecoration(20));

        txtImplementsSalesDeliveriesCount = (TextView) view.findViewById(R.id.txtImplementsSalesDeliveriesCount);
        edtSearch = (CustomEditText) view.findViewById(R.id.edtSearch);
        // The clear icon and the text watcher both lead to search, so clearing the box also resets
        // the filter.
        edtSearch.setDrawableClickListener(this);
        edtSearch.addTextChangedListener(this);
        // Must come last. When offline, getDetails runs setTabs at once, and adding the first tab
        // fires onTabSelected, which uses edtSearch and the list views set up above.
        getDetails();
    }


    /**
     * Fills the tab strip with the role names that lie below the user's role type. The order of
     * names in each array has to match the tab positions handled in onTabSelected, because only
     * the position decides what gets loaded. A role type with no case here leaves the array empty,
     * so no tab is added.
     */
    private void setTabItems() {
        String[] arrRoles = new String[]{};
        switch (selectedRoleType) {
            case 0://CEO/VP

                if (isSales) {
                    arrRoles = getResources().getStringArray(R.array.arrRolesUnderVPSales);
                } else {
                    arrRoles = getResources().getStringArray(R.array.arrRolesUnderVPServices);
                }


                break;

            // Channel managers get the same tabs as ZH/RH. onTabSelected treats both the same way,
            // and the fetch methods only switch the matching column to ID_CM.
            case 1://ZH/RH
            case 8://Channel Manager

                if (isSales) {
                    arrRoles = getResources().getStringArray(R.array.arrRolesUnderZHSales);
                } else {
                    arrRoles = getResources().getStringArray(R.array.arrRolesUnderZHServices);
                }


                break;

            case 2://SH
                if (isSales) {
                    arrRoles = getResources().getStringArray(R.array.arrRolesUnderSHSales);
                } else {
                    arrRoles = getResources().getStringArray(R.array.arrRolesUnderSHServices);
                }

                break;

            case 3://AM

                arrRoles = getResources().getStringArray(R.array.arrRolesUnderAM);
                break;
            case 4://TM
                arrRoles = getResources().getStringArray(R.array.arrRolesUnderTM);
                break;
            case 5://ZSM
                arrRoles = getResources().getStringArray(R.array.arrRolesUnderZSM);
                break;
            case 6://SCCM
                arrRoles = getResources().getStringArray(R.array.arrRolesUnderSCM);
                break;
            case 7://CCM
                arrRoles = getResources().getStringArray(R.array.arrRolesUnderCCM);
                break;
        }

        // In TabLayout, the first tab added to an empty strip becomes selected, which fires the
        // listener registered in setTabs and starts the first list load without any tap.
        for (String tabName : arrRoles) {
            tlImplementsSalesDeliveries.addTab(tlImplementsSalesDeliveries.newTab().setText(tabName));
        }

    }

    /**
     * Runs on the main thread from loadListData.onPostExecute. It builds a new adapter each time,
     * so a search filter from the previous tab does not carry over.
     */
    private void setRecyclerViewAdapter() {

        // Sorts highest actual first. For example, actuals "12.5", "300" and "40" show as 300, 40,
        // 12.5. Each actual must be a numeric string, because Double.valueOf throws on anything
        // else.
        Collections.sort(dataList, new Comparator<SalesItemModel>() {
            public int compare(SalesItemModel obj1, SalesItemModel obj2) {
                // Descending order of actual value
                return Double.valueOf(obj2.getActual()).compareTo(Double.valueOf(obj1.getActual()));
            }
        });

        // Shows the full row count. updateCount uses the same string resource for counts after
        // filtering.
        txtImplementsSalesDeliveriesCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));
        adapter = new SalesItemAdapter(dataList, 1);
        rvImplementsSalesDeliveries.setAdapter(adapter);
    }

    /**
     * VP level only. It lists employees whose VP_ID is the user and whose role is ZH or RH, sorted
     * by name without regard to case. For each one it collects the user's dealers that have that
     * person as ZH or RH, then sums their implements retail actual and target from
     * TblIntermediateDetails.
     */
    private void fetchZHListFromDB() {
        ContentResolver cr = getContext().getContentResolver();
        Uri uri;

        Cursor cursor = null;
        // The signed-in employee id. Every query below binds it as the superior, so an empty
        // preference matches only rows whose id is empty.
        String userEmpId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");

        uri = TblEmployees.BASE_CONTENT_URI;
        cursor = cr.query(uri, null, "VP_ID = ? And Role IN (?, ?)", new String[]{userEmpId, getString(R.string.KEY_ROLE_ZH), getString(R.string.KEY_ROLE_RH)}, "Name COLLATE NOCASE");
        dataList = new ArrayList<>();

        // The cursor starts before the first row, so calling moveToNext once per pass visits rows
        // 0 to count-1 in order.
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String entityId = cursor.getString(cursor.getColumnIndex("EmployeeID"));
                String entityName = cursor.getString(cursor.getColumnIndex("Name"));


                SalesItemModel model = new SalesItemModel();
                model.setId(entityId);
                model.setLocation("");
                model.setName(entityName);


                uri = TblDealers.BASE_CONTENT_URI;
                // The first placeholder takes the user's id and the next two take the same ZH/RH
                // employee id, so a dealer counts if that person holds either post.
                String where = "VP_ID = ? And (ZH_ID = ? OR RH_ID = ?) " + dealershipFilter;
                Cursor cursorDealers = getContext().getContentResolver().query(uri, null, where, new String[]{userEmpId, entityId, entityId}, null);

                // Quoted, comma separated dealer ids for the IN clause
                String strDealers = "";
                if (cursorDealers != null && cursorDealers.getCount() > 0) {
                    for (int j = 0; j < cursorDealers.getCount(); j++) {
                        cursorDealers.moveToNext();
                        if (j == 0) {
                            strDealers = strDealers + DatabaseUtils.sqlEscapeString(cursorDealers.getString(cursorDealers.getColumnIndex("DealerId")));
                        } else {
                            strDealers = strDealers + "," + DatabaseUtils.sqlEscapeString(cursorDealers.getString(cursorDealers.getColumnIndex("DealerId")));
                        }
                    }
                }
                if (cursorDealers != null && !cursorDealers.isClosed()) {
                    cursorDealers.close();
                }

                // Dealer ids are put into the SQL text because the IN list changes length, and
                // only the dashboard flag is bound. For example, dealers D1 and D2 give "DEALER_ID
                // IN ( 'D1','D2' ) And IS_SALES_DASHBOARD = ?".
                String selection = String.format("DEALER_ID IN ( %s ) And IS_SALES_DASHBOARD = ? ", strDealers);

                uri = TblIntermediateDetails.BASE_CONTENT_URI;
                String sqlStr = "SUM(IMPLEMENTS_RETAIL_ACTUAL)";
                String sqlTarget = "SUM(IMPLEMENTS_RETAIL_TARGET)";
                String[] projection = new String[]{sqlStr, sqlTarget};

                // Asks for the two SUM columns, so the provider returns one aggregate row over all
                // matched dealers and not one row per dealer.
                Cursor cursorSum = cr.query(uri, projection, selection, new String[]{isSales ? "1" : "0"}, null);

                // When no row comes back, actual and target stay unset on the model, which is
                // still added below.
                if (cursorSum != null && cursorSum.moveToFirst()) {
                    model.setActual(utils.decimalToStringConversion(cursorSum.getDouble(0)));
                    model.setTarget(utils.decimalToStringConversion(cursorSum.getDouble(1)));
                    cursorSum.close();
                }
                // Every employee gets a row, including those with no dealers, so the record count
                // equals the number of employees found.
                dataList.add(model);
            }
            cursor.close();
        }
    }

    /**
     * Lists ZSM employees under the user, together with the summed figures of their dealers.
     * superiorId 0 matches on VP_ID; 1 matches on ID_CM for a channel manager and on ZH_ID or
     * RH_ID otherwise. Any other value leaves the cursor null, so the list comes out empty.
     */
    private void fetchZSMListFromDB(int superiorId) {
        ContentResolver cr = getContext().getContentResolver();
        Uri uri;
        Cursor cursor = null;
        String userEmpId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");


        switch (superiorId) {
            case 0:
                uri = TblEmployees.BASE_CONTENT_URI;
                cursor = cr.query(uri, null, "VP_ID = ? And Role = ?", new String[]{userEmpId, getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                // The channel manager check happens here and not in onTabSelected, because role
                // types 1 and 8 both send superiorId 1.
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    uri = TblEmployees.BASE_CONTENT_URI;
                    cursor = cr.query(uri, null, "ID_CM = ?  And Role = ?", new String[]{userEmpId, getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
                } else {
                    uri = TblEmployees.BASE_CONTENT_URI;
                    cursor = cr.query(uri, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?", new String[]{userEmpId, userEmpId, getString(R.string.KEY_ROLE_ZSM)}, "Name COLLATE NOCASE");
                }
                break;
        }
        dataList = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String entityId = cursor.getString(cursor.getColumnIndex("EmployeeID"));
                String entityName = cursor.getString(cursor.getColumnIndex("Name"));


                SalesItemModel model = new SalesItemModel();
                model.setId(entityId);
                model.setLocation("");
                model.setName(entityName);

                Cursor cursorDealers = null;


                // The same superiorId picks the dealer filter, so a ZSM's total only covers
                // dealers that belong to both that ZSM and the signed-in user.
                switch (superiorId) {
                    case 0:
                        uri = TblDealers.BASE_CONTENT_URI;
                        String where = "VP_ID = ? And ZSM_ID = ? " + dealershipFilter;
                        cursorDealers = getContext().getContentResolver().query(uri, null, where, new String[]{userEmpId, entityId}, null);
                        break;
                    case 1:

                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            uri = TblDealers.BASE_CONTENT_URI;
                            String where1 = "ID_CM = ? And ZSM_ID = ? " + dealershipFilter;
                            cursorDealers = getContext().getContentResolver().query(uri, null, where1, new String[]{userEmpId, entityId}, null);
                        } else {
                            uri = TblDealers.BASE_CONTENT_URI;
                            String where1 = "(ZH_ID = ? OR RH_ID = ?) And ZSM_ID = ? " + dealershipFilter;
                            cursorDealers = getContext().getContentResolver().query(uri, null, where1, new String[]{userEmpId, userEmpId, entityId}, null);
                        }
                        break;
                }

                // Quoted, comma separated dealer ids for the IN clause
                String strDealers = "";
                if (cursorDealers != null && cursorDealers.getCount() > 0) {
                    for (int j = 0; j < cursorDealers.getCount(); j++) {
                        cursorDealers.moveToNext();
                        if (j == 0) {
                            strDealers = strDealers + DatabaseUtils.sqlEscapeString(cursorDealers.getString(cursorDealers.getColumnIndex("DealerId")));
                        } else {
                            strDealers = strDealers + "," + DatabaseUtils.sqlEscapeString(cursorDealers.getString(cursorDealers.getColumnIndex("DealerId")));
                        }
                    }
                }
                if (cursorDealers != null && !cursorDealers.isClosed()) {
                    cursorDealers.close();
                }

                // Same IN-list shape as in the other fetch methods. The escaped ids come from the
                // dealer loop just above.
                String selection = String.format("DEALER_ID IN ( %s ) And IS_SALES_DASHBOARD = ? ", strDealers);

                uri = TblIntermediateDetails.BASE_CONTENT_URI;
                String sqlStr = "SUM(IMPLEMENTS_RETAIL_ACTUAL)";
                String sqlTarget = "SUM(IMPLEMENTS_RETAIL_TARGET)";
                String[] projection = new String[]{sqlStr, sqlTarget};

                // The flag value must match the one saveData wrote: "1" for sales and "0" for
                // services.
                Cursor cursorSum = cr.query(uri, projection, selection, new String[]{isSales ? "1" : "0"}, null);
                if (cursorSum != null && cursorSum.moveToFirst()) {
                    model.setActual(utils.decimalToStringConversion(cursorSum.getDouble(0)));
                    model.setTarget(utils.decimalToStringConversion(cursorSum.getDouble(1)));
                    cursorSum.close();
                }
                // Added after the sum query, whether or not that query found a row.
                dataList.add(model);
            }
            cursor.close();
        }
    }

    /**
     * Lists SH employees under a VP (superiorId 0) or under a ZH/RH or channel manager (superiorId
     * 1), with each SH's dealers matched on SH_ID. The dealer totals are added up the same way as
     * for the other roles.
     */
    private void fetchSHListFromDB(int superiorId) {
        ContentResolver cr = getContext().getContentResolver();
        Uri uri;
        Cursor cursor = null;
        String userEmpId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");


        switch (superiorId) {
            case 0:
                uri = TblEmployees.BASE_CONTENT_URI;
                cursor = cr.query(uri, null, "VP_ID = ? And Role = ?", new String[]{userEmpId, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                break;
            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    uri = TblEmployees.BASE_CONTENT_URI;
                    cursor = cr.query(uri, null, "ID_CM = ?  And Role = ?", new String[]{userEmpId, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                } else {
                    uri = TblEmployees.BASE_CONTENT_URI;
                    cursor = cr.query(uri, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?", new String[]{userEmpId, userEmpId, getString(R.string.KEY_ROLE_SH)}, "Name COLLATE NOCASE");
                }
                break;
        }
        dataList = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String entityId = cursor.getString(cursor.getColumnIndex("EmployeeID"));
                String entityName = cursor.getString(cursor.getColumnIndex("Name"));


                SalesItemModel model = new SalesItemModel();
                model.setId(entityId);
                model.setLocation("");
                model.setName(entityName);

                Cursor cursorDealers = null;


                // Dealers are limited both by the user's column for this level and by SH_ID = the
                // employee, so an SH shared by two superiors only shows the dealers that fall
                // under the current user.
                switch (superiorId) {
                    case 0:
                        uri = TblDealers.BASE_CONTENT_URI;
                        String where = "VP_ID = ? And SH_ID = ? " + dealershipFilter;
                        cursorDealers = getContext().getContentResolver().query(uri, null, where, new String[]{userEmpId, entityId}, null);
                        break;
                    case 1:

                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            uri = TblDealers.BASE_CONTENT_URI;
                            String where1 = "ID_CM = ? And SH_ID = ? " + dealershipFilter;
                            cursorDealers = getContext().getContentResolver().query(uri, null, where1, new String[]{userEmpId, entityId}, null);
                        } else {
                            uri = TblDealers.BASE_CONTENT_URI;
                            String where1 = "(ZH_ID = ? OR RH_ID = ?) And SH_ID = ? " + dealershipFilter;
                            cursorDealers = getContext().getContentResolver().query(uri, null, where1, new String[]{userEmpId, userEmpId, entityId}, null);
                        }
                        break;

                }

                // Quoted, comma separated dealer ids for the IN clause
                String strDealers = "";
                if (cursorDealers != null && cursorDealers.getCount() > 0) {
                    for (int j = 0; j < cursorDealers.getCount(); j++) {
                        cursorDealers.moveToNext();
                        if (j == 0) {
                            strDealers = strDealers + DatabaseUtils.sqlEscapeString(cursorDealers.getString(cursorDealers.getColumnIndex("DealerId")));
                        } else {
                            strDealers = strDealers + "," + DatabaseUtils.sqlEscapeString(cursorDealers.getString(cursorDealers.getColumnIndex("DealerId")));
                        }
                    }
                }
                if (cursorDealers != null && !cursorDealers.isClosed()) {
                    cursorDealers.close();
                }

                // The selection binds only the dashboard flag. The dealer ids are already quoted
                // inside the IN list.
                String selection = String.format("DEALER_ID IN ( %s ) And IS_SALES_DASHBOARD = ? ", strDealers);

                uri = TblIntermediateDetails.BASE_CONTENT_URI;
                String sqlStr = "SUM(IMPLEMENTS_RETAIL_ACTUAL)";
                String sqlTarget = "SUM(IMPLEMENTS_RETAIL_TARGET)";
                String[] projection = new String[]{sqlStr, sqlTarget};

                Cursor cursorSum = cr.query(uri, projection, selection, new String[]{isSales ? "1" : "0"}, null);
                if (cursorSum != null && cursorSum.moveToFirst()) {
                    model.setActual(utils.decimalToStringConversion(cursorSum.getDouble(0)));
                    model.setTarget(utils.decimalToStringConversion(cursorSum.getDouble(1)));
                    cursorSum.close();
                }
                dataList.add(model);
            }
            cursor.close();
        }
    }

    /**
     * Lists SCCM employees. superiorId runs from 0 to 3: VP_ID, ID_CM or ZH_ID/RH_ID, SH_ID,
     * ZSM_ID. For example, a ZSM user (role type 5) who opens tab 0 calls fetchDBRecords(7, 3),
     * which lands in case 3 and matches ZSM_ID against the user.
     */
    private void fetchSCCMListFromDB(int superiorId) {
        ContentResolver cr = getContext().getContentResolver();
        Uri uri;
        Cursor cursor = null;
        String userEmpId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");


        switch (superiorId) {
            case 0:
                uri = TblEmployees.BASE_CONTENT_URI;
                cursor = cr.query(uri, null, "VP_ID = ? And Role = ?", new String[]{userEmpId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    uri = TblEmployees.BASE_CONTENT_URI;
                    cursor = cr.query(uri, null, "ID_CM = ?  And Role = ?", new String[]{userEmpId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                } else {
                    uri = TblEmployees.BASE_CONTENT_URI;
                    cursor = cr.query(uri, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?", new String[]{userEmpId, userEmpId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                }
                break;
            // superiorId 2 is SH level, even though an SH user's sales tabs lead to AM and TM and
            // only the service tabs lead here.
            case 2:
                uri = TblEmployees.BASE_CONTENT_URI;
                cursor = cr.query(uri, null, "SH_ID = ? And Role = ?", new String[]{userEmpId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                break;
            // superiorId 3 means ZSM in this method, while in fetchTMListFromDB the same number
            // means AM.
            case 3:
                uri = TblEmployees.BASE_CONTENT_URI;
                cursor = cr.query(uri, null, "ZSM_ID = ? And Role = ?", new String[]{userEmpId, getString(R.string.KEY_ROLE_SCCM)}, "Name COLLATE NOCASE");
                break;
        }
        dataList = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String entityId = cursor.getString(cursor.getColumnIndex("EmployeeID"));
                String entityName = cursor.getString(cursor.getColumnIndex("Name"));


                SalesItemModel model = new SalesItemModel();
                model.setId(entityId);
                model.setLocation("");
                model.setName(entityName);

                Cursor cursorDealers = null;


                switch (superiorId) {
                    case 0:
                        uri = TblDealers.BASE_CONTENT_URI;
                        String where = "VP_ID = ? And SCCM_ID = ?" + dealershipFilter;
                        cursorDealers = getContext().getContentResolver().query(uri, null, where, new String[]{userEmpId, entityId}, null);
                        break;
                    case 1:

                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            uri = TblDealers.BASE_CONTENT_URI;
                            String where1 = "ID_CM = ?  And SCCM_ID = ?" + dealershipFilter;
                            // Dealers are sorted by name here, but only their ids are joined into
                            // the IN list, so the order does not change the sums.
                            cursorDealers = getContext().getContentResolver().query(uri, null, where1, new String[]{userEmpId, entityId}, "Name COLLATE NOCASE");
                        } else {
                            uri = TblDealers.BASE_CONTENT_URI;
                            String where1 = "(ZH_ID = ? OR RH_ID = ?) And SCCM_ID = ?" + dealershipFilter;
                            cursorDealers = getContext().getContentResolver().query(uri, null, where1, new String[]{userEmpId, userEmpId, entityId}, "Name COLLATE NOCASE");
                        }
                        break;
                    case 2:
                        uri = TblDealers.BASE_CONTENT_URI;
                        String where2 = "SH_ID = ? And SCCM_ID = ?" + dealershipFilter;
                        cursorDealers = getContext().getContentResolver().query(uri, null, where2, new String[]{userEmpId, entityId}, "Name COLLATE NOCASE");
                        break;
                    case 3:
                        uri = TblDealers.BASE_CONTENT_URI;
                        String where3 = "ZSM_ID = ? And SCCM_ID = ?" + dealershipFilter;
                        cursorDealers = getContext().getContentResolver().query(uri, null, where3, new String[]{userEmpId, entityId}, "Name COLLATE NOCASE");
                        break;

                }

                // Quoted, comma separated dealer ids for the IN clause
                String strDealers = "";
                if (cursorDealers != null && cursorDealers.getCount() > 0) {
                    for (int j = 0; j < cursorDealers.getCount(); j++) {
                        cursorDealers.moveToNext();
                        if (j == 0) {
                            strDealers = strDealers + DatabaseUtils.sqlEscapeString(cursorDealers.getString(cursorDealers.getColumnIndex("DealerId")));
                        } else {
                            strDealers = strDealers + "," + DatabaseUtils.sqlEscapeString(cursorDealers.getString(cursorDealers.getColumnIndex("DealerId")));
                        }
                    }
                }
                if (cursorDealers != null && !cursorDealers.isClosed()) {
                    cursorDealers.close();
                }

                // Built from the escaped dealer ids of the current SCCM only.
                String selection = String.format("DEALER_ID IN ( %s ) And IS_SALES_DASHBOARD = ? ", strDealers);

                uri = TblIntermediateDetails.BASE_CONTENT_URI;
                String sqlStr = "SUM(IMPLEMENTS_RETAIL_ACTUAL)";
                String sqlTarget = "SUM(IMPLEMENTS_RETAIL_TARGET)";
                String[] projection = new String[]{sqlStr, sqlTarget};

                Cursor cursorSum = cr.query(uri, projection, selection, new String[]{isSales ? "1" : "0"}, null);

                if (cursorSum != null && cursorSum.moveToFirst()) {
                    model.setActual(utils.decimalToStringConversion(cursorSum.getDouble(0)));
                    model.setTarget(utils.decimalToStringConversion(cursorSum.getDouble(1)));
                    cursorSum.close();
                }
                dataList.add(model);
            }
            cursor.close();
        }
    }

    /**
     * Lists AM employees. superiorId 0 matches VP_ID, 1 matches ID_CM or ZH_ID/RH_ID, and 2
     * matches SH_ID. Each AM's dealers are matched on AM_ID together with the same superior
     * column.
     */
    private void fetchAMListFromDB(int superiorId) {
        ContentResolver cr = getContext().getContentResolver();
        Uri uri;
        Cursor cursor = null;
        String userEmpId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");


        switch (superiorId) {
            case 0:
                uri = TblEmployees.BASE_CONTENT_URI;
                cursor = cr.query(uri, null, "VP_ID = ? And Role = ?", new String[]{userEmpId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    uri = TblEmployees.BASE_CONTENT_URI;
                    cursor = cr.query(uri, null, "ID_CM = ? And Role = ?", new String[]{userEmpId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                } else {
                    uri = TblEmployees.BASE_CONTENT_URI;
                    cursor = cr.query(uri, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?", new String[]{userEmpId, userEmpId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                }
                break;
            // SH level. onTabSelected sends it as fetchDBRecords(3, 2) for an SH user's first
            // sales tab.
            case 2:
                uri = TblEmployees.BASE_CONTENT_URI;
                cursor = cr.query(uri, null, "SH_ID = ? And Role = ?", new String[]{userEmpId, getString(R.string.KEY_ROLE_AM)}, "Name COLLATE NOCASE");
                break;
        }

        dataList = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String entityId = cursor.getString(cursor.getColumnIndex("EmployeeID"));
                String entityName = cursor.getString(cursor.getColumnIndex("Name"));


                SalesItemModel model = new SalesItemModel();
                model.setId(entityId);
                model.setLocation("");
                model.setName(entityName);

                Cursor cursorDealers = null;


                switch (superiorId) {
                    case 0:
                        uri = TblDealers.BASE_CONTENT_URI;
                        String where = "VP_ID = ? And AM_ID = ?" + dealershipFilter;
                        cursorDealers = getContext().getContentResolver().query(uri, null, where, new String[]{userEmpId, entityId}, "Name COLLATE NOCASE");
                        break;
                    case 1:

                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            uri = TblDealers.BASE_CONTENT_URI;
                            String where1 = "ID_CM = ? And AM_ID = ?" + dealershipFilter;
                            cursorDealers = getContext().getContentResolver().query(uri, null, where1, new String[]{userEmpId, entityId}, "Name COLLATE NOCASE");
                        } else {
                            uri = TblDealers.BASE_CONTENT_URI;
                            String where1 = "(ZH_ID = ? OR RH_ID = ?) And AM_ID = ?" + dealershipFilter;
                            cursorDealers = getContext().getContentResolver().query(uri, null, where1, new String[]{userEmpId, userEmpId, entityId}, "Name COLLATE NOCASE");
                        }
                        break;
                    case 2:
                        uri = TblDealers.BASE_CONTENT_URI;
                        String where2 = "SH_ID = ? And AM_ID = ?" + dealershipFilter;
                        cursorDealers = getContext().getContentResolver().query(uri, null, where2, new String[]{userEmpId, entityId}, "Name COLLATE NOCASE");
                        break;

                }

                // Quoted, comma separated dealer ids for the IN clause
                String strDealers = "";
                if (cursorDealers != null && cursorDealers.getCount() > 0) {
                    for (int j = 0; j < cursorDealers.getCount(); j++) {
                        cursorDealers.moveToNext();
                        if (j == 0) {
                            strDealers = strDealers + DatabaseUtils.sqlEscapeString(cursorDealers.getString(cursorDealers.getColumnIndex("DealerId")));
                        } else {
                            strDealers = strDealers + "," + DatabaseUtils.sqlEscapeString(cursorDealers.getString(cursorDealers.getColumnIndex("DealerId")));
                        }
                    }
                }
                if (cursorDealers != null && !cursorDealers.isClosed()) {
                    cursorDealers.close();
                }

                String selection = String.format("DEALER_ID IN ( %s ) And IS_SALES_DASHBOARD = ? ", strDealers);

                uri = TblIntermediateDetails.BASE_CONTENT_URI;
                String sqlStr = "SUM(IMPLEMENTS_RETAIL_ACTUAL)";
                String sqlTarget = "SUM(IMPLEMENTS_RETAIL_TARGET)";
                String[] projection = new String[]{sqlStr, sqlTarget};

                // One aggregate query per AM, bound to the current dashboard flag.
                Cursor cursorSum = cr.query(uri, projection, selection, new String[]{isSales ? "1" : "0"}, null);

                if (cursorSum != null && cursorSum.moveToFirst()) {
                    model.setActual(utils.decimalToStringConversion(cursorSum.getDouble(0)));
                    model.setTarget(utils.decimalToStringConversion(cursorSum.getDouble(1)));
                    cursorSum.close();
                }
                dataList.add(model);
            }
            cursor.close();
        }
    }

    /**
     * Lists CCM employees. superiorId runs from 0 to 4: VP_ID, ID_CM or ZH_ID/RH_ID, SH_ID,
     * ZSM_ID, SCCM_ID. For example, an SCCM user (role type 6) on tab 0 calls fetchDBRecords(8,
     * 4), which matches SCCM_ID against the user.
     */
    private void fetchCCMListFromDB(int superiorId) {
        ContentResolver cr = getContext().getContentResolver();
        Uri uri;
        Cursor cursor = null;
        String userEmpId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");


        switch (superiorId) {
            case 0:
                uri = TblEmployees.BASE_CONTENT_URI;
                cursor = cr.query(uri, null, "VP_ID = ? And Role = ?", new String[]{userEmpId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    uri = TblEmployees.BASE_CONTENT_URI;
                    cursor = cr.query(uri, null, "ID_CM = ?  And Role = ?", new String[]{userEmpId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                } else {
                    uri = TblEmployees.BASE_CONTENT_URI;
                    cursor = cr.query(uri, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?", new String[]{userEmpId, userEmpId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                }
                break;
            case 2:
                uri = TblEmployees.BASE_CONTENT_URI;
                cursor = cr.query(uri, null, "SH_ID = ? And Role = ?", new String[]{userEmpId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
            case 3:
                uri = TblEmployees.BASE_CONTENT_URI;
                cursor = cr.query(uri, null, "ZSM_ID = ? And Role = ?", new String[]{userEmpId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
            // superiorId 4 is reached only from the SCCM role type in onTabSelected.
            case 4:
                uri = TblEmployees.BASE_CONTENT_URI;
                cursor = cr.query(uri, null, "SCCM_ID = ? And Role = ?", new String[]{userEmpId, getString(R.string.KEY_ROLE_CCM)}, "Name COLLATE NOCASE");
                break;
        }
        dataList = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String entityId = cursor.getString(cursor.getColumnIndex("EmployeeID"));
                String entityName = cursor.getString(cursor.getColumnIndex("Name"));


                SalesItemModel model = new SalesItemModel();
                model.setId(entityId);
                model.setLocation("");
                model.setName(entityName);

                Cursor cursorDealers = null;


                switch (superiorId) {
                    case 0:
                        uri = TblDealers.BASE_CONTENT_URI;
                        String where = "VP_ID = ? And CCM_ID = ?" + dealershipFilter;
                        cursorDealers = getContext().getContentResolver().query(uri, null, where, new String[]{userEmpId, entityId}, "Name COLLATE NOCASE");
                        break;
                    case 1:

                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            uri = TblDealers.BASE_CONTENT_URI;
                            String where1 = "ID_CM = ?  And CCM_ID = ?" + dealershipFilter;
                            cursorDealers = getContext().getContentResolver().query(uri, null, where1, new String[]{userEmpId, entityId}, "Name COLLATE NOCASE");
                        } else {
                            uri = TblDealers.BASE_CONTENT_URI;
                            String where1 = "(ZH_ID = ? OR RH_ID = ?) And CCM_ID = ?" + dealershipFilter;
                            cursorDealers = getContext().getContentResolver().query(uri, null, where1, new String[]{userEmpId, userEmpId, entityId}, "Name COLLATE NOCASE");
                        }
                        break;
                    case 2:
                        uri = TblDealers.BASE_CONTENT_URI;
                        String where2 = "SH_ID = ? And CCM_ID = ?" + dealershipFilter;
                        cursorDealers = getContext().getContentResolver().query(uri, null, where2, new String[]{userEmpId, entityId}, "Name COLLATE NOCASE");
                        break;
                    case 3:
                        uri = TblDealers.BASE_CONTENT_URI;
                        String where3 = "ZSM_ID = ? And CCM_ID = ?" + dealershipFilter;
                        cursorDealers = getContext().getContentResolver().query(uri, null, where3, new String[]{userEmpId, entityId}, "Name COLLATE NOCASE");
                        break;
                    case 4:
                        uri = TblDealers.BASE_CONTENT_URI;
                        // Dealers must have the user as SCCM and the listed employee as CCM.
                        String where4 = "SCCM_ID = ? And CCM_ID = ? " + dealershipFilter;
                        cursorDealers = getContext().getContentResolver().query(uri, null, where4, new String[]{userEmpId, entityId}, "Name COLLATE NOCASE");
                        break;

                }

                // Quoted, comma separated dealer ids for the IN clause
                String strDealers = "";
                if (cursorDealers != null && cursorDealers.getCount() > 0) {
                    for (int j = 0; j < cursorDealers.getCount(); j++) {
                        cursorDealers.moveToNext();
                        if (j == 0) {
                            strDealers = strDealers + DatabaseUtils.sqlEscapeString(cursorDealers.getString(cursorDealers.getColumnIndex("DealerId")));
                        } else {
                            strDealers = strDealers + "," + DatabaseUtils.sqlEscapeString(cursorDealers.getString(cursorDealers.getColumnIndex("DealerId")));
                        }
                    }
                }
                if (cursorDealers != null && !cursorDealers.isClosed()) {
                    cursorDealers.close();
                }

                String selection = String.format("DEALER_ID IN ( %s ) And IS_SALES_DASHBOARD = ? ", strDealers);

                uri = TblIntermediateDetails.BASE_CONTENT_URI;
                String sqlStr = "SUM(IMPLEMENTS_RETAIL_ACTUAL)";
                String sqlTarget = "SUM(IMPLEMENTS_RETAIL_TARGET)";
                String[] projection = new String[]{sqlStr, sqlTarget};

                // Sums the actual and target over all dealers of this CCM for the chosen
                // dashboard.
                Cursor cursorSum = cr.query(uri, projection, selection, new String[]{isSales ? "1" : "0"}, null);

                if (cursorSum != null && cursorSum.moveToFirst()) {
                    model.setActual(utils.decimalToStringConversion(cursorSum.getDouble(0)));
                    model.setTarget(utils.decimalToStringConversion(cursorSum.getDouble(1)));
                    cursorSum.close();
                }
                dataList.add(model);
            }
            cursor.close();
        }
    }


    /**
     * Lists TM employees. superiorId 0 matches VP_ID, 1 matches ID_CM or ZH_ID/RH_ID, 2 matches
     * SH_ID and 3 matches AM_ID. An AM user's first tab calls fetchDBRecords(4, 3), so the TM list
     * and their dealers are keyed on AM_ID.
     */
    private void fetchTMListFromDB(int superiorId) {
        ContentResolver cr = getContext().getContentResolver();
        Uri uri;
        Cursor cursor = null;
        String userEmpId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");


        switch (superiorId) {
            case 0:
                uri = TblEmployees.BASE_CONTENT_URI;
                cursor = cr.query(uri, null, "VP_ID = ? And Role = ?", new String[]{userEmpId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;
            case 1:
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    uri = TblEmployees.BASE_CONTENT_URI;
                    cursor = cr.query(uri, null, "ID_CM = ? And Role = ?", new String[]{userEmpId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                } else {
                    uri = TblEmployees.BASE_CONTENT_URI;
                    cursor = cr.query(uri, null, "(ZH_ID = ? OR RH_ID = ?) And Role = ?", new String[]{userEmpId, userEmpId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                }
                break;
            case 2:
                uri = TblEmployees.BASE_CONTENT_URI;
                cursor = cr.query(uri, null, "SH_ID = ? And Role = ?", new String[]{userEmpId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;
            // In this method 3 means AM level, which matches the AM role type's TM tab in
            // onTabSelected.
            case 3:
                uri = TblEmployees.BASE_CONTENT_URI;
                cursor = cr.query(uri, null, "AM_ID = ? And Role = ?", new String[]{userEmpId, getString(R.string.KEY_ROLE_TM)}, "Name COLLATE NOCASE");
                break;
        }
        dataList = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String entityId = cursor.getString(cursor.getColumnIndex("EmployeeID"));
                String entityName = cursor.getString(cursor.getColumnIndex("Name"));


                SalesItemModel model = new SalesItemModel();
                model.setId(entityId);
                model.setLocation("");
                model.setName(entityName);

                Cursor cursorDealers = null;


                switch (superiorId) {
                    case 0:
                        uri = TblDealers.BASE_CONTENT_URI;
                        String where = "VP_ID = ? And TM_ID = ?" + dealershipFilter;
                        cursorDealers = getContext().getContentResolver().query(uri, null, where, new String[]{userEmpId, entityId}, "Name COLLATE NOCASE");
                        break;
                    case 1:

                        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                            uri = TblDealers.BASE_CONTENT_URI;
                            String where1 = "ID_CM = ? And TM_ID = ?" + dealershipFilter;
                            cursorDealers = getContext().getContentResolver().query(uri, null, where1, new String[]{userEmpId, entityId}, "Name COLLATE NOCASE");
                        } else {
                            uri = TblDealers.BASE_CONTENT_URI;
                            String where1 = "(ZH_ID = ? OR RH_ID = ?) And TM_ID = ?" + dealershipFilter;
                            cursorDealers = getContext().getContentResolver().query(uri, null, where1, new String[]{userEmpId, userEmpId, entityId}, "Name COLLATE NOCASE");
                        }
                        break;
                    case 2:
                        uri = TblDealers.BASE_CONTENT_URI;
                        String where2 = "SH_ID = ? And TM_ID = ?" + dealershipFilter;
                        cursorDealers = getContext().getContentResolver().query(uri, null, where2, new String[]{userEmpId, entityId}, "Name COLLATE NOCASE");
                        break;
                    case 3:
                        uri = TblDealers.BASE_CONTENT_URI;
                        // A TM's dealers are those whose AM_ID is the user and whose TM_ID is the
                        // listed employee.
                        String where3 = "AM_ID = ? And TM_ID = ?" + dealershipFilter;
                        cursorDealers = getContext().getContentResolver().query(uri, null, where3, new String[]{userEmpId, entityId}, "Name COLLATE NOCASE");
                        break;

                }

                // Quoted, comma separated dealer ids for the IN clause
                String strDealers = "";
                if (cursorDealers != null && cursorDealers.getCount() > 0) {
                    for (int j = 0; j < cursorDealers.getCount(); j++) {
                        cursorDealers.moveToNext();
                        if (j == 0) {
                            strDealers = strDealers + DatabaseUtils.sqlEscapeString(cursorDealers.getString(cursorDealers.getColumnIndex("DealerId")));
                        } else {
                            strDealers = strDealers + "," + DatabaseUtils.sqlEscapeString(cursorDealers.getString(cursorDealers.getColumnIndex("DealerId")));
                        }
                    }
                }

                if (cursorDealers != null && !cursorDealers.isClosed()) {
                    cursorDealers.close();
                }

                String selection = String.format("DEALER_ID IN ( %s ) And IS_SALES_DASHBOARD = ? ", strDealers);

                uri = TblIntermediateDetails.BASE_CONTENT_URI;
                String sqlStr = "SUM(IMPLEMENTS_RETAIL_ACTUAL)";
                String sqlTarget = "SUM(IMPLEMENTS_RETAIL_TARGET)";
                String[] projection = new String[]{sqlStr, sqlTarget};

                // The aggregate query returns one row with the two sums for this TM's dealers.
                Cursor cursorSum = cr.query(uri, projection, selection, new String[]{isSales ? "1" : "0"}, null);

                if (cursorSum != null && cursorSum.moveToFirst()) {
                    model.setActual(utils.decimalToStringConversion(cursorSum.getDouble(0)));
                    model.setTarget(utils.decimalToStringConversion(cursorSum.getDouble(1)));
                    cursorSum.close();
                }
                dataList.add(model);
            }
            cursor.close();
        }
    }


    /**
     * Lists dealers directly, so each row is one dealer with its own totals and no IN list is
     * built. Here superiorId follows the user's level: 0 VP, 1 ZH/RH or channel manager, 2 SH, 3
     * AM, 4 TM, 5 ZSM, 6 SCCM, 7 CCM. onTabSelected's Dealers tabs send exactly those values.
     */
    private void fetchDealerListFromDB(int superiorId) {

        Cursor cursor = null;
        String userEmpId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");


        switch (superiorId) {
            case 0:
                Uri uri = TblDealers.BASE_CONTENT_URI;
                String where = "VP_ID = ?" + dealershipFilter;
                cursor = getContext().getContentResolver().query(uri, null, where, new String[]{userEmpId}, "Name COLLATE NOCASE");
                break;
            // As in the other fetch methods, the channel manager case uses ID_CM and every other
            // level-1 role uses ZH_ID or RH_ID.
            case 1:

                Uri uri1;
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                    uri1 = TblDealers.BASE_CONTENT_URI;
                    String where1 = "ID_CM = ? " + dealershipFilter;
                    cursor = getContext().getContentResolver().query(uri1, null, where1, new String[]{userEmpId}, "Name COLLATE NOCASE");
                } else {
                    uri1 = TblDealers.BASE_CONTENT_URI;
                    String where1 = "(ZH_ID = ? OR RH_ID = ?)" + dealershipFilter;
                    cursor = getContext().getContentResolver().query(uri1, null, where1, new String[]{userEmpId, userEmpId}, "Name COLLATE NOCASE");
                }
                break;
            case 2:
                Uri uri2 = TblDealers.BASE_CONTENT_URI;
                String where2 = "SH_ID = ?" + dealershipFilter;
                cursor = getContext().getContentResolver().query(uri2, null, where2, new String[]{userEmpId}, "Name COLLATE NOCASE");
                break;
            case 3:
                Uri uri3 = TblDealers.BASE_CONTENT_URI;
                String where3 = "AM_ID = ?" + dealershipFilter;
                cursor = getContext().getContentResolver().query(uri3, null, where3, new String[]{userEmpId}, "Name COLLATE NOCASE");
                break;
            case 4:
                Uri uri4 = TblDealers.BASE_CONTENT_URI;
                String where4 = "TM_ID = ?" + dealershipFilter;
                cursor = getContext().getContentResolver().query(uri4, null, where4, new String[]{userEmpId}, "Name COLLATE NOCASE");
                break;

            case 5:
                Uri uri5 = TblDealers.BASE_CONTENT_URI;
                String where5 = "ZSM_ID = ?" + dealershipFilter;
                cursor = getContext().getContentResolver().query(uri5, null, where5, new String[]{userEmpId}, "Name COLLATE NOCASE");
                break;

            case 6:
                Uri uri6 = TblDealers.BASE_CONTENT_URI;
                String where6 = "SCCM_ID = ?" + dealershipFilter;
                cursor = getContext().getContentResolver().query(uri6, null, where6, new String[]{userEmpId}, "Name COLLATE NOCASE");
                break;

            case 7:
                Uri uri7 = TblDealers.BASE_CONTENT_URI;
                String where7 = "CCM_ID = ?" + dealershipFilter;
                cursor = getContext().getContentResolver().query(uri7, null, where7, new String[]{userEmpId}, "Name COLLATE NOCASE");
                break;
        }
        dataList = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String entityId = cursor.getString(cursor.getColumnIndex("DealerId"));

                // Dealer rows whose id is "0" are left out, so they affect neither the list nor
                // the count.
                if (!entityId.equalsIgnoreCase("0")) {

                    String entityName = cursor.getString(cursor.getColumnIndex("Name"));

                    SalesItemModel model = new SalesItemModel();
                    model.setId(entityId);
                    // An empty location is stored as "" so the row always holds a string. The
                    // column is read a second time to get the value.
                    model.setLocation(utils.isEmptyString(cursor.getString(cursor.getColumnIndex("Location"))) ? "" : cursor.getString(cursor.getColumnIndex("Location")));
                    model.setName(entityName);


                    Uri uri = TblIntermediateDetails.BASE_CONTENT_URI;
                    // Both values are bound here, because a single dealer id needs no IN list.
                    String where = "DEALER_ID = ? And IS_SALES_DASHBOARD = ? ";

                    String sqlStr = "SUM(IMPLEMENTS_RETAIL_ACTUAL)";
                    String sqlTarget = "SUM(IMPLEMENTS_RETAIL_TARGET)";
                    String[] projection = new String[]{sqlStr, sqlTarget};

                    // Per-dealer sums; a dealer with several rows for the flag gets their total.
                    Cursor cursorAct = getContext().getContentResolver().query(uri, projection, where, new String[]{entityId, isSales ? "1" : "0"}, null);

                    if (cursorAct != null && cursorAct.moveToFirst()) {
                        model.setActual(utils.decimalToStringConversion(cursorAct.getDouble(0)));
                        model.setTarget(utils.decimalToStringConversion(cursorAct.getDouble(1)));
                        cursorAct.close();
                    }

                    // Only dealers that passed the "0" check are added.
                    dataList.add(model);
                }
            }
            cursor.close();
        }
    }

    /**
     * Sets the title bar on every resume, so returning from the pager or filter screen brings back
     * this screen's header.
     */
    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {

            titleBarFragment.setTitleBarVisibility(true);
            // The header text switches between the sales and services deliveries titles according
            // to isSales.
            titleBarFragment.setHeaderTitleAndSideIcon(isSales ? getResources().getString(R.string.IMPLEMENTS_SALES_DELIVERIES) : getResources().getString(R.string.IMPLEMENTS_SERVICES_DELIVERIES), true, R.drawable.ic_back, false, R.drawable.ic_filter_icon, false, 0);
        }
        // Logs a screen view under the implements label with this class name.
        utils.recordScreenViews(getActivity(), getString(R.string.IMPLEMENTS), ImplementsRetailIntermediateScreen.class.getSimpleName());
    }

    /**
     * Goes back by popping the top fragment of the main container.
     */
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * Every change to the text re-runs the adapter filter, including the change made when the box
     * is cleared.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        search(s);
    }

    /**
     * Before the first load ends there is no adapter, so typing early has no effect.
     */
    private void search(CharSequence q) {
        if (adapter != null) {
            // The query is passed as a plain string to the adapter's Filter.
            adapter.getFilter().filter(q.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Only the right-hand drawable is handled; taps on other positions do nothing.
     */
    @Override
    public void onEditTextDrawableClick(DrawablePosition position) {
        switch (position) {
            case RIGHT:
                // Clearing the text fires onTextChanged, which filters again with an empty query.
                edtSearch.getText().clear();
                break;
        }
    }

    /**
     * Sets the record count text from the number passed in, using the same format as
     * setRecyclerViewAdapter.
     */
    public void updateCount(int count) {
        txtImplementsSalesDeliveriesCount.setText(getResources().getString(R.string.RECORDS, count));
    }

    /**
     * Opens the implements pager for the clicked row. It passes the current tab's role key, the
     * row's id (an employee id, or a dealer id on the Dealers tab) and the retail category.
     */
    public void onRowClick(List<?> data, int position) {
        isFirstTime = true;
        Fragment fragment = new ImplementsPagerFragment();
        Bundle args = new Bundle();
        args.putString(Extras.SELECTED_TAB_ROLE.name(), selectedTabRole);
        // The list passed in must hold SalesItemModel items, because the item at the position is
        // cast to it.
        args.putString(Extras.SELECTED_USER_ID.name(), ((SalesItemModel) data.get(position)).getId());
        args.putString(Extras.SECTION_TYPE.name(), getString(R.string.CATEGORY_RETAILS));
        fragment.setArguments(args);
        replaceFragment(R.id.mainContainer, fragment, ImplementsPagerFragment.class.getSimpleName(), true);
    }

    /**
     * Opens the filter screen with SELECTED_ITEM set to 0.
     */
    public void onMenuClick(View view) {
        Fragment fragment = new SelectFilterFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(Extras.SELECTED_ITEM.name(), 0);
        fragment.setArguments(arguments);
        replaceFragment(R.id.mainContainer, fragment, SelectFilterFragment.class.getSimpleName(), true);
    }

    /**
     * Loads one tab's rows off the main thread. params[0] chooses the list type: 1 ZH, 2 SH, 3 AM,
     * 4 TM, 5 Dealer, 6 ZSM, 7 SCCM, 8 CCM. params[1] is the superior level handed to that fetch
     * method. Type 1 ignores the level, and a type with no case leaves dataList as it was.
     */
    private class loadListData extends AsyncTask<Integer, Void, Boolean> {

        ProgressDialog bar;

        /**
         * Always returns true; onPostExecute shows whatever the fetch method left in dataList.
         */
        @Override
        protected Boolean doInBackground(Integer... params) {
            switch (params[0]) {
                case 1: //ZH
                    fetchZHListFromDB();
                    break;
                case 2: //SH
                    fetchSHListFromDB(params[1]);
                    break;
                case 3: //AM
                    fetchAMListFromDB(params[1]);
                    break;
                case 4: //TM
                    fetchTMListFromDB(params[1]);
                    break;
                case 5: //Dealer
                    fetchDealerListFromDB(params[1]);
                    break;
                case 6: //ZSM
                    fetchZSMListFromDB(params[1]);
                    break;
                case 7: //SCCM
                    fetchSCCMListFromDB(params[1]);
                    break;
                case 8: //CCM
                    fetchCCMListFromDB(params[1]);
                    break;
            }


            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user cannot change tabs while a load is
            // running.
            bar = new ProgressDialog(getContext());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.loaderMsg));
            bar.show();

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The list is shown before the dialog is closed. Both steps run on the main thread.
            setRecyclerViewAdapter();
            if (bar.isShowing())
                bar.dismiss();

        }
    }

    /**
     * Starts a loader that passes the list type and the superior level on as params[0] and
     * params[1].
     */
    private void fetchDBRecords(Integer override, Integer superiorId) {
        new loadListData().execute(override, superiorId);
    }

    /**
     * Handles the intermediate service reply. A successful, non-empty body is saved on a
     * background task; an empty body or a failed call shows the response text in a snack bar and
     * no tabs are built.
     */
    @Override
    public void onServiceResponse(boolean isSuccess, String response, int callBackCode) {
        if (isSuccess) {
            // Replies that carry any other callback code are ignored.
            if (callBackCode == INTERMEDIATE_DETAILS_CALLBACK) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        // Parsing and database writes happen in insertionLoader, off the main
                        // thread. setTabs runs only after they succeed.
                        new insertionLoader().execute(response);
                    } else {
                        utils.showSnackBar(getActivity(), response, true);
                    }
                } catch (Exception e) {
                    utils.showSnackBar(getActivity(), e.getMessage(), true);
                    e.printStackTrace();
                }
            }
        } else {
            // A failed request only shows a message; setTabs is not called on this path.
            utils.showSnackBar(getActivity(), response, true);
        }
    }


    /**
     * Online, it posts the JSON built by getJsonRequest to the intermediate URL and continues in
     * onServiceResponse. Offline, it builds the tabs at once from the rows already stored.
     */
    public void getDetails() {

        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.INTERMEDIATE_URL), 1, getJsonRequest(), true, INTERMEDIATE_DETAILS_CALLBACK, this, "");
        } else {
            setTabs();
        }

    }

    /**
     * Registers the tab listener before setTabItems adds tabs. Adding the first tab selects it,
     * and only a listener that is already attached sees that selection and starts the first load.
     */
    private void setTabs() {
        tlImplementsSalesDeliveries = (TabLayout) view.findViewById(R.id.tlImplementsSalesDeliveries);
        // Unselected tab text is black and the selected tab text is theme green.
        tlImplementsSalesDeliveries.setTabTextColors(getResources().getColor(R.color.BLACK), getResources().getColor(R.color.THEME_GREEN));
        tlImplementsSalesDeliveries.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clears the search first so the previous tab's query does not stay in the box
                // when the new list arrives.
                edtSearch.getText().clear();
                // Turns the user's role type and the tapped position into a list type and a
                // superior level. For example, an SH user (type 2) with sales data who taps
                // position 1 gets fetchDBRecords(4, 2), and fetchTMListFromDB then matches SH_ID
                // against the user.
                switch (selectedRoleType) {
                    // The VP/CEO tabs have five positions. Positions 1 to 3 load the sales chain
                    // SH, AM and TM, or the service chain ZSM, SCCM and CCM. All of them pass
                    // level 0, which means VP_ID.
                    case 0://CEO/VP
                        switch (tab.getPosition()) {
                            case 0: //ZH
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_ZH);
                                fetchDBRecords(1, 0);
                                break;
                            case 1: //SH or ZSM
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SH);
                                    fetchDBRecords(2, 0);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_ZSM);
                                    fetchDBRecords(6, 0);
                                }
                                break;
                            case 2://AM or SCCM
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_AM);
                                    fetchDBRecords(3, 0);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SCCM);
                                    fetchDBRecords(7, 0);
                                }
                                break;
                            case 3: //TM or CCM
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                    fetchDBRecords(4, 0);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_CCM);
                                    fetchDBRecords(8, 0);
                                }
                                break;
                            case 4: //Dealers
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 0);
                                break;
                        }
                        break;

                    // ZH/RH and channel manager share level 1. The fetch methods then use role to
                    // choose between ID_CM and ZH_ID/RH_ID.
                    case 1://ZH/RH
                    case 8://Channel Manager
                        switch (tab.getPosition()) {
                            case 0: //SH or ZSM
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SH);
                                    fetchDBRecords(2, 1);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_ZSM);
                                    fetchDBRecords(6, 1);
                                }
                                break;
                            case 1://AM or SCCM
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_AM);
                                    fetchDBRecords(3, 1);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SCCM);
                                    fetchDBRecords(7, 1);
                                }
                                break;
                            case 2: //TM or CCM
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                    fetchDBRecords(4, 1);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_CCM);
                                    fetchDBRecords(8, 1);
                                }

                                break;
                            case 3: //Dealers
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 1);
                                break;
                        }
                        break;

                    // The SH tabs start at AM or SCCM and pass level 2, which every fetch method
                    // that handles it maps to SH_ID.
                    case 2: //SH
                        switch (tab.getPosition()) {

                            case 0://AM or SCCM
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_AM);
                                    fetchDBRecords(3, 2);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_SCCM);
                                    fetchDBRecords(7, 2);
                                }
                                break;
                            case 1: //TM or CCM
                                if (isSales) {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                    fetchDBRecords(4, 2);
                                } else {
                                    selectedTabRole = getResources().getString(R.string.KEY_ROLE_CCM);
                                    fetchDBRecords(8, 2);
                                }

                                break;
                            case 2: //Dealers
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 2);//2-Level is SH
                                break;
                        }
                        break;

                    // AM users have only TM and Dealers tabs, and both pass level 3, which means
                    // AM_ID in fetchTMListFromDB and in fetchDealerListFromDB.
                    case 3: //AM
                        switch (tab.getPosition()) {

                            case 0://TM
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_TM);
                                fetchDBRecords(4, 3);
                                break;
                            case 1: //Dealers
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 3);//3-Level is AM
                                break;
                        }
                        break;

                    // TM users see only dealers, matched on TM_ID through level 4.
                    case 4: //TM
                        switch (tab.getPosition()) {

                            case 0: //Dealers
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 4);//4-Level is TM
                                break;
                        }
                        break;
                    // ZSM passes level 3 to the SCCM and CCM methods, where 3 means ZSM_ID, but
                    // level 5 to the dealer method, where ZSM sits at 5.
                    case 5: //ZSM
                        switch (tab.getPosition()) {
                            case 0://SCCM
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_SCCM);
                                fetchDBRecords(7, 3);
                                break;
                            case 1: //CCM
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_CCM);
                                fetchDBRecords(8, 3);
                                break;
                            case 2: //Dealers
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 5);
                                break;
                        }
                        break;

                    // SCCM passes 4 to the CCM method and 6 to the dealer method; both map to
                    // SCCM_ID.
                    case 6://SCCM
                        switch (tab.getPosition()) {

                            case 0: //CCM
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_CCM);
                                fetchDBRecords(8, 4);
                                break;
                            case 1: //Dealers
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 6);
                                break;
                        }
                        break;

                    // CCM users have a single Dealers tab, matched on CCM_ID through level 7.
                    case 7://CCM
                        switch (tab.getPosition()) {
                            case 0: //Dealers
                                selectedTabRole = getResources().getString(R.string.KEY_ROLE_DEALER);
                                fetchDBRecords(5, 7);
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

        // Read again here so that tab choice and titles follow the current preference, and the
        // stored role is loaded for the channel manager checks in the fetch methods.
        isSales = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        role = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "");
        // Maps the stored role to a role type, ignoring case. A role that matches none of these
        // keys leaves selectedRoleType at its earlier value, which is 0 on first use.
        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO))) {
            selectedRoleType = 0;
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH)))//ZH/RH
        {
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
        // Tabs are added only after the listener and the role type are both set, because adding
        // the first tab starts a load at once.
        setTabItems();
    }


    /**
     * Runs saveData on the response off the main thread behind a saving dialog, then builds the
     * tabs on success or shows errorMsg on failure.
     */
    public class insertionLoader extends AsyncTask<String, Void, Boolean> {
        ProgressDialog bar;

        @Override
        protected Boolean doInBackground(String... params) {

            // The single parameter is the raw response body passed in by onServiceResponse.
            return saveData(params[0]);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The saving dialog cannot be cancelled, so tabs cannot appear while rows are still
            // being written.
            bar = new ProgressDialog(getContext());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.SAVING_DATA));
            bar.show();

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (bar.isShowing()) {
                bar.dismiss();
            }
            // On failure, errorMsg holds the server Message when Status was false. For other
            // failures it keeps whatever it held before.
            if (aBoolean)
                setTabs();
            else
                utils.showSnackBar(getContext(), errorMsg, true);
        }
    }

    /**
     * Builds the request body: a start and end date chosen by dashboard, Type 1 for sales or 0 for
     * services, the implements material code, and mode "1".
     */
    private String getJsonRequest() {
        JSONObject object = new JSONObject();
        try {
            // Sales and services keep separate date range preferences, and both default to empty.
            if (isSales) {
                object.put(JsonTags.start_date.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                object.put(JsonTags.end_date.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));
            } else {
                object.put(JsonTags.start_date.name(), utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                object.put(JsonTags.end_date.name(), utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));
            }

            // The same sales/service choice is stored in each saved row's IS_SALES_DASHBOARD.
            object.put(JsonTags.Type.name(), isSales ? 1 : 0);
            object.put(JsonTags.material_code.name(), getResources().getString(R.string.KEY_METERIAL_CODE_IMPLEMENTS));
            object.put(JsonTags.mode.name(), "1");

        } catch (JSONException e) {
            // A JSONException is only logged, and the body keeps the fields added before it.
            e.printStackTrace();
        }

        return object.toString();
    }


    /**
     * Writes each item of the response's Data array into TblIntermediateDetails in one transaction
     * and returns whether it finished without an exception. When Status is false it stores Message
     * in errorMsg; the array then stays null, so the loop throws, the catch returns false and no
     * rows are kept.
     */
    private boolean saveData(String response) {
        SQLiteDatabase db = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = null;
            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                jsonArray = jsonObject.getJSONArray(JsonTags.Data.name());
            } else {
                errorMsg = jsonObject.getString(JsonTags.Message.name());
            }

            // Opens the app database directly instead of going through the content provider that
            // the fetch methods read.
            CDMSAppDb appDb = new CDMSAppDb(getContext());
            db = appDb.returnDB();
            // One transaction covers every row, so a failure on any item leaves none of the
            // response stored.
            db.beginTransaction();

            // Both statements are compiled once before the loop and bound again for each item; the
            // insert form also replaces an existing row.
            String rawQuery = "Insert or Replace into TblIntermediateDetails (DEALER_ID, IMPLEMENTS_RETAIL_ACTUAL, IMPLEMENTS_RETAIL_TARGET, IS_SALES_DASHBOARD) values( ?,?,?,?)";
            String rawQry = "UPDATE TblIntermediateDetails SET IMPLEMENTS_RETAIL_ACTUAL = ? ,IMPLEMENTS_RETAIL_TARGET = ? ,IS_SALES_DASHBOARD = ? WHERE DEALER_ID = ? ";

            SQLiteStatement statementInsert = db.compileStatement(rawQuery);

            SQLiteStatement statementUpdate = db.compileStatement(rawQry);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject obj = jsonArray.getJSONObject(i);

                String dealerId = obj.getString(JsonTags.DealerID.name());

                // The lookup uses the same database handle, so it sees rows written earlier in
                // this transaction. For example, two items both with DealerID "D7" give an insert
                // and then an update of that row.
                if (isRecordAvail(db, dealerId, "TblIntermediateDetails", "DEALER_ID")) {

                    // Binding order follows the UPDATE placeholders: actual, target, flag, then
                    // the dealer id in the WHERE clause. Actual and target are bound as text.
                    statementUpdate.bindString(1, obj.getString(JsonTags.Actual.name()));
                    statementUpdate.bindString(2, obj.getString(JsonTags.Target.name()));
                    // Rows are keyed by DEALER_ID alone, so each dealer keeps one row, and its
                    // flag is that of the most recent save.
                    statementUpdate.bindLong(3, isSales ? 1 : 0);
                    statementUpdate.bindString(4, dealerId);

                    statementUpdate.execute();
                } else {

                    // Binding order follows the INSERT column list: dealer id, actual, target,
                    // flag.
                    statementInsert.bindString(1, dealerId);
                    statementInsert.bindString(2, obj.getString(JsonTags.Actual.name()));
                    statementInsert.bindString(3, obj.getString(JsonTags.Target.name()));
                    statementInsert.bindLong(4, isSales ? 1 : 0);

                    statementInsert.executeInsert();

                }

            }

            statementInsert.close();

            statementUpdate.close();

            // Marks the transaction for commit. This is reached only when every item was written.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // endTransaction commits only when setTransactionSuccessful ran and otherwise rolls
            // back. The database is then closed on both paths.
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return true;
    }


    /**
     * Counts the rows where the given column equals entityId and reports whether there is at least
     * one. The table and column names go into the SQL text and only the value is bound. With no
     * handle passed in it opens one; any exception gives false, which makes saveData insert.
     */
    public boolean isRecordAvail(SQLiteDatabase db, String entityId, String tableName, String column) {
        try {
            if (db == null) {
                CDMSAppDb appDb = new CDMSAppDb(getActivity());
                db = appDb.returnDB();
            }

            String rawQuery = "SELECT COUNT(*) from " + tableName + " WHERE " + column + "= ?";
            SQLiteStatement statement = db.compileStatement(rawQuery);
            statement.bindString(1, entityId);
            long count = statement.simpleQueryForLong();
            return count > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
