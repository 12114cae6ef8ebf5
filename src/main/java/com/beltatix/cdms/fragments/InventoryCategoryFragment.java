/*
 * Shows one inventory row per category (stock and in-transit amounts) for either the sales or the
 * service dashboard, scoped to the logged-in user or to an employee or dealer picked in a filter.
 * On first load, and after a filter change, getDetails posts a JSON request with the date range
 * and identity. The reply arrives in onServiceResponse and is written to the local
 * TblIntermediateInventory table by a background AsyncTask, after which setList rebuilds the list
 * by reading that table through the content resolver. When there is no connection, setList reads
 * whatever the table already holds. The fields isSalesSelected and filteredEmployee are shared
 * state: getJsonRequest sets filteredEmployee, and setList and saveData both use it to decide
 * which table row to read or write.
 */
package com.beltatix.cdms.fragments;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.InventoryCategoryListAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.database.CDMSAppDb;
import com.beltatix.cdms.database.TblIntermediateInventory;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.EmployeeModel;
import com.beltatix.cdms.models.FilterTypeModel;
import com.beltatix.cdms.models.InventoryModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own WebServiceCallback, so the request started in getDetails comes back to
 * onServiceResponse in this class.
 */
public class InventoryCategoryFragment extends BaseFragment implements WebServiceCallback {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager rvLayoutManager;
    InventoryCategoryListAdapter adapter;
    /**
     * Rebuilt from scratch on every setList call; the position of each entry is the position
     * onRowClick receives.
     */
    List<InventoryModel> dataList;
    View view;
    Utilities utils;
    int VERTICAL_ITEM_SPACE = 20;
    /**
     * Read from the IS_SECTION argument; when true, back toggles the navigation drawer instead of
     * popping the fragment.
     */
    private boolean isSection = false;
    /**
     * Refreshed in initViews and onResume, but the queries and the save path read filteredEmployee
     * instead.
     */
    private EmployeeModel filteredModel;
    private String selectedFilterIdentifier;
    /**
     * Chooses which preference keys are read (sales or service filter and dates) and the
     * IS_SALES_DASHBOARD value, "1" for sales and "0" for service, in queries and writes.
     */
    private boolean isSalesSelected = true;
    /**
     * Passed to serviceCalls as the request tag and compared in onServiceResponse, so only replies
     * carrying this tag are saved.
     */
    final int INTERMEDIATE_DETAILS_CALLBACK = 0;
    /**
     * Assigned only inside getJsonRequest; while it is null, reads and writes use the logged-in
     * user's own id.
     */
    EmployeeModel filteredEmployee = null;
    String userID = "";
    String userRole = "";
    /**
     * Set by saveData on the background thread from the server's Message when Status is false,
     * then shown by onPostExecute on the main thread.
     */
    String errorMsg = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is kept in a field, so later calls return the same hierarchy and
        // initViews, with its network request, runs only on first inflation.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_inventory_category, null);
            utils=Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {
        //logging screen views
        utils.recordScreenViews(getActivity(), getString(R.string.INVENTORY), InventoryCategoryFragment.class.getSimpleName());
        // Stores the identifier of the saved filter; onResume later overwrites it from the
        // fragment arguments.
        selectedFilterIdentifier = ((FilterTypeModel)utils.getPreferenceObject(getContext(),Preferences.SELECTED_FILTER.name(),null)).getIdentifier();

        if ((getArguments()).containsKey(Extras.IS_SECTION.name()))
            isSection = getArguments().getBoolean(Extras.IS_SECTION.name());
        // Defaults to the sales dashboard when the preference has never been written.
        isSalesSelected = utils.getPreferenceBoolean(getContext(),Preferences.IS_SALES_DASHBOARD.name(),true);
        // Each dashboard keeps its own filtered employee under a separate preference key.
        if (isSalesSelected)
        filteredModel =  (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        else
        filteredModel = (EmployeeModel)utils.getPreferenceObject(getContext(),Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(),null);

        // Cached for getJsonRequest, which sends these when no employee filter is active.
        userID = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(),"");
        userRole = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(),"");
        recyclerView = view.findViewById(R.id.recyclerView);
        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(rvLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        //set data and list adapter
        getDetails();
    }

    /**
     * Reads the single cached table row for the current identity and dashboard, turns its amounts
     * into strings, builds one InventoryModel per category name, and hands the list to setupList.
     */
    private void setList(){
        dataList = new ArrayList<>();
        Cursor tractorCursor = null;
        String dealerSales = "1";
        String dealerCare = "0";
        // filteredEmployee is set only by getJsonRequest, so when getDetails took the offline
        // branch on first load this is still null and the user's own row is read.
        if (filteredEmployee!=null){

            // A filtered dealer is matched on DEALER_ID using its getEMPLOYEE_ID value; any other
            // role is matched on EMPLOYEE_ID.
            if (!filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_DEALER))){
                    tractorCursor = getContext().getContentResolver().query(TblIntermediateInventory.BASE_CONTENT_URI, null, "EMPLOYEE_ID = ? AND IS_SALES_DASHBOARD = ? ", new String[]{String.valueOf(filteredEmployee.getEMPLOYEE_ID()), !isSalesSelected ? dealerCare : dealerSales}, null);
            }else{
                tractorCursor = getContext().getContentResolver().query(TblIntermediateInventory.BASE_CONTENT_URI, null, "DEALER_ID = ? AND IS_SALES_DASHBOARD = ? ", new String[]{String.valueOf(filteredEmployee.getEMPLOYEE_ID()), !isSalesSelected ? dealerCare : dealerSales},null);
            }

        }else{
            // Without a filter the stored EMPLOYEE_ID preference is the key; an empty default
            // would match only rows keyed by an empty string.
            String employeeID = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(),"");
            tractorCursor = getContext().getContentResolver().query(TblIntermediateInventory.BASE_CONTENT_URI, null, "EMPLOYEE_ID = ? AND IS_SALES_DASHBOARD = ? ", new String[]{employeeID, !isSalesSelected ? dealerCare : dealerSales},null);
        }
         // Every amount starts as "0", so the parse calls further down always get a number when no
         // row is found.
         String inventory_tractor = "0";
         String inventory_spares = "0";
         String inventory_implement = "0";
         String inventory_xmoil = "0";
         String inventory_accessory = "0";
         String inventory_in_transit_tractor = "0";
         String inventory_in_transit_spares = "0";
         String inventory_in_transit_implement = "0";
         String inventory_in_transit_xmoil = "0";
         String inventory_in_transit_accessory = "0";
        if (tractorCursor != null) {
            if (tractorCursor.getCount() > 0) {
                // only the first row is used
                tractorCursor.moveToFirst();
                // Decimal columns go through decimalToStringConversion; the tractor columns below
                // are read as raw strings and converted later with longValueToSave.
                inventory_accessory = utils.decimalToStringConversion(tractorCursor.getDouble(tractorCursor.getColumnIndex("INVENTORY_ACCESSORY")));
                inventory_spares = utils.decimalToStringConversion(tractorCursor.getDouble(tractorCursor.getColumnIndex("INVENTORY_SPARES")));
                inventory_xmoil = utils.decimalToStringConversion(tractorCursor.getDouble(tractorCursor.getColumnIndex("INVENTORY_XMOIL")));
                inventory_implement = utils.decimalToStringConversion(tractorCursor.getDouble(tractorCursor.getColumnIndex("INVENTORY_IMPLEMENTS")));
                inventory_tractor = tractorCursor.getString(tractorCursor.getColumnIndex("INVENTORY_TRACTOR"));
                tractorCursor.getString(tractorCursor.getColumnIndex("INVENTORY_STOCK_TRANSFER"));
                inventory_in_transit_accessory = utils.decimalToStringConversion(tractorCursor.getDouble(tractorCursor.getColumnIndex("INVENTORY_ACCESSORY_INTRANSIT")));
                inventory_in_transit_spares = utils.decimalToStringConversion(tractorCursor.getDouble(tractorCursor.getColumnIndex("INVENTORY_SPARES_INTRANSIT")));
                inventory_in_transit_xmoil = utils.decimalToStringConversion(tractorCursor.getDouble(tractorCursor.getColumnIndex("INVENTORY_XMOIL_INTRANSIT")));
                inventory_in_transit_implement = utils.decimalToStringConversion(tractorCursor.getDouble(tractorCursor.getColumnIndex("INVENTORY_IMPLEMENTS_INTRANSIT")));
                inventory_in_transit_tractor = tractorCursor.getString(tractorCursor.getColumnIndex("INVENTORY_TRACTOR_INTRANSIT"));
            } else {
                inventory_tractor = "0";
                inventory_spares = "0";
                inventory_implement = "0";
                inventory_xmoil = "0";
                inventory_accessory = "0";
                inventory_in_transit_accessory = "0";
                inventory_in_transit_spares = "0";
                inventory_in_transit_xmoil = "0";
                inventory_in_transit_implement = "0";
                inventory_in_transit_tractor = "0";
            }
            // The cursor is closed only on this non-null path; the else branch has nothing to
            // close.
            tractorCursor.close();
        }
        else{
            inventory_tractor = "0";
            inventory_spares = "0";
            inventory_implement = "0";
            inventory_xmoil = "0";
            inventory_accessory = "0";
            inventory_in_transit_accessory = "0";
            inventory_in_transit_spares = "0";
            inventory_in_transit_xmoil = "0";
            inventory_in_transit_implement = "0";
            inventory_in_transit_tractor = "0";
        }

        // Each string in this array becomes one list row, and its index decides which pair of
        // amounts the switch assigns.
        String[] inventoryCategory = getResources().getStringArray(R.array.arrInventoryCategory);

        for (int i = 0; i < inventoryCategory.length; i++) {
            InventoryModel model = new InventoryModel();
            model.setTitle(inventoryCategory[i]);
            // Index order here (tractor, spares, implements, accessory, XM oil) must stay in step
            // with onRowClick, or tapping a row opens the wrong material code.
            switch (i){
                case 0:
                    model.setAmountStock(utils.longValueToSave(inventory_tractor));
                    model.setAmountIntransit(utils.longValueToSave(inventory_in_transit_tractor));
                    // Tractor is the only category with a combined total, for example stock "12"
                    // plus in-transit "3" gives 15; this needs longValueToSave to return a plain
                    // integer string, or parseLong throws.
                    long total = Long.parseLong(model.getAmountStock()) + Long.parseLong(model.getAmountIntransit());
                    model.setTotalTractorStock(total);
                    break;
                case 1:
                    // Non-tractor amounts are parsed back to double and re-formatted for display;
                    // they get no total.
                    model.setAmountStock(utils.formatToDecimalFormat(Double.parseDouble(inventory_spares)));
                    model.setAmountIntransit(utils.formatToDecimalFormat(Double.parseDouble(inventory_in_transit_spares)));
                    break;
                case 2:
                    model.setAmountStock(utils.formatToDecimalFormat(Double.parseDouble(inventory_implement)));
                    model.setAmountIntransit(utils.formatToDecimalFormat(Double.parseDouble(inventory_in_transit_implement)));
                    break;
                case 3:
                    model.setAmountStock(utils.formatToDecimalFormat(Double.parseDouble(inventory_accessory)));
                    model.setAmountIntransit(utils.formatToDecimalFormat(Double.parseDouble(inventory_in_transit_accessory)));
                    break;
                case 4:
                    model.setAmountStock(utils.formatToDecimalFormat(Double.parseDouble(inventory_xmoil)));
                    model.setAmountIntransit(utils.formatToDecimalFormat(Double.parseDouble(inventory_in_transit_xmoil)));
                    break;
            }

            dataList.add(model);
        }
        setupList();
    }

    /**
     * A new adapter is created on every refresh instead of updating the old one; an empty list
     * hides the RecyclerView.
     */
    private void setupList() {
        if (dataList!=null && dataList.size()>0) {
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new InventoryCategoryListAdapter(dataList);
            recyclerView.setAdapter(adapter);
        }else{
            recyclerView.setVisibility(View.GONE);
        }
    }



    private Cursor getFilteredCursor() {
        EmployeeModel model ;
        if (isSalesSelected)
            model = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        else
            model = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);

        String[] projection = {"INVENTORY_SPARES", "INVENTORY_XMOIL", "INVENTORY_ACCESSORY", "INVENTORY_IMPLEMENTS"};
        Cursor cursor = getContext().getContentResolver().query(TblIntermediateInventory.BASE_CONTENT_URI, projection, " = ? AND IS_SALES_DASHBOARD = ? AND DEALER_ID != ? ", new String[]{String.valueOf(model.getEMPLOYEE_ID()), isSalesSelected ? "1" : "0", "0"}, null);
        return cursor;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume, because the filter screen opened from onMenuClick may have
        // changed the stored employee.
        if (isSalesSelected)
            filteredModel = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        else
            filteredModel = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);

        selectedFilterIdentifier = (getArguments()).getString(Extras.SELECTED_FILTER_IDENTIFIER.name());
        TitleBarFragment headerFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (headerFragment!=null) {
            headerFragment.setTitleBarVisibility(true);
            // Evaluated again here with a null check on the arguments, independent of the
            // isSection field.
            boolean isSection = getArguments() != null && getArguments().containsKey(Extras.IS_SECTION.name()) ? getArguments().getBoolean(Extras.IS_SECTION.name()) : false;

            // Section mode passes 0 in place of the back icon; the nested screen shows ic_back.
            if (isSection)
                headerFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.INVENTORY), true, 0, true, R.drawable.ic_filter_icon, false, 0);
            else
                headerFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.INVENTORY), true, R.drawable.ic_back, true, R.drawable.ic_filter_icon, false, 0);
        }

        // The list is always rebuilt from the local table on resume; a network refresh follows
        // only when the filter flag is set.
        setList();
        if (isSalesSelected) {
            // IS_FILTERED works as a one-shot flag: the data is fetched once, then the flag is
            // cleared so the next resume does not fetch again.
            if (utils.getPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(), false)) {
                getDetails();
                utils.addPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(), false);

            }
        }else{
            if (utils.getPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(), false)) {
                getDetails();
                utils.addPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(), false);

            }
        }
    }

    /**
     * Pushes the filter screen onto the back stack with SELECTED_ITEM 1; when it is popped,
     * onResume checks IS_FILTERED.
     */
    public void onMenuClick(View v){
        SelectFilterFragment fragment = new SelectFilterFragment();
        Bundle args = new Bundle();
        args.putInt(Extras.SELECTED_ITEM.name(),1);
        fragment.setArguments(args);

        replaceFragment(R.id.mainContainer, fragment, SelectFilterFragment.class.getSimpleName(), true);
    }


    /**
     * Section screens sit at the root of the drawer, so back opens or closes the drawer there
     * instead of popping the container.
     */
    public void onBackPressed() {
        if (isSection) {
            Fragment navigationDrawer = getActivity().getSupportFragmentManager().findFragmentById(R.id.drawerContainer);
            if (navigationDrawer != null && navigationDrawer instanceof NavigationDrawerFragment)
                ((NavigationDrawerFragment) navigationDrawer).toggleDrawer();
        } else {
            popFragment(R.id.mainContainer);
        }
    }

    /**
     * Maps a list position to a material-code string; positions with no case do nothing.
     */
    public void onRowClick(int position){
        switch (position){
            case 0:
                openInventory(getString(R.string.KEY_METERIAL_CODE_TRACTOR_SALE));
                break;
            case 1:
                openInventory(getString(R.string.KEY_METERIAL_CODE_PARTS));
                break;
            case 2:
                openInventory(getString(R.string.KEY_METERIAL_CODE_IMPLEMENTS));
                break;
            case 3:
                openInventory(getString(R.string.KEY_METERIAL_CODE_ACCESSORY));
                break;
            case 4:
                openInventory(getString(R.string.KEY_METERIAL_CODE_XMOIL));
                break;
        }
    }

    /**
     * The material code is passed under SELECTED_ITEM and the pager is added to the back stack, so
     * back returns to this summary.
     */
    private void openInventory(String materialCode) {
        SpareInventoryPagerFragment fragment = new SpareInventoryPagerFragment();
        Bundle args = new Bundle();
        args.putString(String.valueOf(Extras.SELECTED_ITEM),materialCode);
        fragment.setArguments(args);

        replaceFragment(R.id.mainContainer, fragment, SpareInventoryPagerFragment.class.getSimpleName(), true);
    }

    /**
     * Keeps the database write off the main thread: onPreExecute and onPostExecute run on the main
     * thread and doInBackground runs on a worker thread.
     */
    public class insertionLoader extends AsyncTask<String, Void, Boolean> {
        ProgressDialog bar;
        @Override
        protected Boolean doInBackground(String... strings) {
            return saveData(strings[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it blocks the screen until onPostExecute
            // dismisses it.
            bar = new ProgressDialog(getContext());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.SAVING_DATA));
            bar.show();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (bar.isShowing()){
                bar.dismiss();
            }
            // On success the list is reloaded from the rows that were just written; on failure
            // errorMsg holds the server message when there was one, or its earlier value
            // otherwise.
            if (success){
               setList();
            }else{
                utils.showSnackBar(getContext(),errorMsg,true);
            }
        }
    }

    /**
     * With a connection, the list is refreshed only after the reply has been saved; without one,
     * it shows cached table data straight away.
     */
    public void getDetails() {
        if (utils.isInternetWorking(getContext())) {
            // getJsonRequest is evaluated before the call, so filteredEmployee is already updated
            // by the time the reply is saved.
            utils.serviceCalls(getContext(), getResources().getString(R.string.INTERMEDIATE_INVENTORY_URL), 1, getJsonRequest(), true, INTERMEDIATE_DETAILS_CALLBACK,this,"");
        } else {
            setList();
        }
    }

    /**
     * Builds the request body and, as a side effect, sets filteredEmployee from the dashboard's
     * stored filter; JSON exceptions are only logged, so a partly filled object can still be sent.
     */
    private String getJsonRequest() {
        JSONObject obj = new JSONObject();
        try {
            // Each dashboard keeps its own start and end date preferences; a missing date is sent
            // as an empty string.
            if (isSalesSelected){
                filteredEmployee = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
                    obj.put(JsonTags.start_date.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                    obj.put(JsonTags.end_date.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));

            }
            else{
                filteredEmployee = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);
                    obj.put(JsonTags.start_date.name(), utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                    obj.put(JsonTags.end_date.name(), utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));

            }
            // getFilteredDealerTag picks the preference key for the current dashboard, and the
            // stored int (0 if unset) is sent as dealershipType.
            obj.put(JsonTags.dealershipType.name(),utils.getPreferenceInt(getContext(),utils.getFilteredDealerTag(isSalesSelected), 0));
            if (filteredEmployee!=null){
                // For a filtered non-dealer with id 42 the body carries EmpId 42 and dealerId "0";
                // for a filtered dealer with id 42 it carries EmpId "0" and dealerId 42.
                if (!filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_DEALER))){
                    obj.put(JsonTags.EmpId.name(), filteredEmployee.getEMPLOYEE_ID());
                    obj.put(JsonTags.dealerId.name(), "0");
                    obj.put(JsonTags.Role.name(), filteredEmployee.getROLE());
                }else{
                    obj.put(JsonTags.EmpId.name(), "0");
                    obj.put(JsonTags.dealerId.name(), filteredEmployee.getEMPLOYEE_ID());
                    obj.put(JsonTags.Role.name(), filteredEmployee.getROLE());
                }
            }else{
                // With no filter, the logged-in user's own id and role are sent.
                obj.put(JsonTags.EmpId.name(), userID);
                obj.put(JsonTags.dealerId.name(), "0");
                obj.put(JsonTags.Role.name(), userRole);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String response, int tag) {
        if (isSuccess) {
            // A successful reply with any other tag is ignored.
            if (tag == INTERMEDIATE_DETAILS_CALLBACK) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        // Only a non-empty body reaches the background save; an empty one goes to
                        // the snackbar unchanged.
                        new insertionLoader().execute(response);
                    } else
                        utils.showSnackBar(getActivity(), response, true);
                } catch (Exception e) {
                    utils.showSnackBar(getActivity(), e.getMessage(), true);
                    e.printStackTrace();
                }
            }

        } else {
            utils.showSnackBar(getActivity(), response, true);
        }

    }
    /**
     * Parses the reply and writes its amounts into TblIntermediateInventory inside one
     * transaction, using an update when a row for the current key and dashboard exists and an
     * insert otherwise. Returns false on any exception.
     */
    private boolean saveData(String result) {
        JSONObject obj= null;
        SQLiteDatabase db = null;
        try {
            JSONArray array = null;

            obj = new JSONObject(result);
            boolean status = obj.getBoolean(JsonTags.Status.name());
            if (status) {
                array = obj.getJSONArray(JsonTags.Data.name());
            }else{
                // When Status is false, array stays null, so the array.length() call in the loop
                // throws, the catch returns false, and onPostExecute shows this message.
                errorMsg = obj.getString(JsonTags.Message.name());
                array = null;
            }
            CDMSAppDb mdb = new CDMSAppDb(getContext());
            db = mdb.returnDB();
            // All writes below share one transaction, so a failure part-way through leaves the
            // table as it was before the call.
            db.beginTransaction();
            // The key column is DEALER_ID or EMPLOYEE_ID depending on isDealerSelected;
            // placeholders follow the column list, with the key first and IS_SALES_DASHBOARD
            // twelfth.
            String insertQuery = "Insert or Replace into TblIntermediateInventory (" + (utils.isDealerSelected(getContext())?"DEALER_ID":"EMPLOYEE_ID") + ", INVENTORY_TRACTOR, INVENTORY_TRACTOR_INTRANSIT, "
                    + "INVENTORY_SPARES, INVENTORY_SPARES_INTRANSIT, "
                    + "INVENTORY_IMPLEMENTS, INVENTORY_IMPLEMENTS_INTRANSIT, "
                    + "INVENTORY_ACCESSORY, INVENTORY_ACCESSORY_INTRANSIT, "
                    + "INVENTORY_XMOIL, INVENTORY_XMOIL_INTRANSIT, "
                    + "IS_SALES_DASHBOARD, INVENTORY_STOCK_TRANSFER) values( ?,?,?,?,?,?,?,?,?,?,?,?,?)";
                SQLiteStatement insertStmt = db.compileStatement(insertQuery);

                // The eleven amount placeholders come first; the dashboard flag is parameter 12
                // and the key value parameter 13.
                String updateQuery = "UPDATE TblIntermediateInventory SET INVENTORY_TRACTOR = ?, INVENTORY_TRACTOR_INTRANSIT = ? , "
                        + "INVENTORY_SPARES = ? , INVENTORY_SPARES_INTRANSIT = ? , "
                        + "INVENTORY_IMPLEMENTS = ? , INVENTORY_IMPLEMENTS_INTRANSIT = ? , "
                        + "INVENTORY_ACCESSORY = ? , INVENTORY_ACCESSORY_INTRANSIT = ? , "
                        + "INVENTORY_XMOIL = ? , INVENTORY_XMOIL_INTRANSIT = ? , INVENTORY_STOCK_TRANSFER = ?  "
                        + "WHERE IS_SALES_DASHBOARD = ? AND " + (utils.isDealerSelected(getContext())?"DEALER_ID":"EMPLOYEE_ID") + " = ? ";
                SQLiteStatement updateStmt = db.compileStatement(updateQuery);

            // Every element is bound with the same itemId, so each one writes to the same row and
            // the last element's values remain.
            for (int i = 0; i < array.length(); i++) {
                JSONObject tempObj = array.getJSONObject(i);
                String itemId = filteredEmployee!=null?String.valueOf(filteredEmployee.getEMPLOYEE_ID()):String.valueOf(userID);
                // Decides update or insert per element by counting rows for this key and the
                // current dashboard flag.
                if (isRecordAvail(db, itemId, "TblIntermediateInventory", utils.isDealerSelected(getContext())?"DEALER_ID":"EMPLOYEE_ID", "IS_SALES_DASHBOARD")){
                    updateStmt.bindLong(1, tempObj.getLong(JsonTags.Tractor_Inventory.name()));
                    updateStmt.bindLong(2, tempObj.getLong(JsonTags.Tractor_InTransit.name()));
                    // Spares and accessory stock are bound as converted strings, while the other
                    // decimal amounts are bound as doubles.
                    updateStmt.bindString(3, utils.decimalToStringConversion(tempObj.getDouble(JsonTags.Spares_Inventory.name())));
                    updateStmt.bindDouble(4, tempObj.getDouble(JsonTags.Spares_InTransit.name()));
                    updateStmt.bindLong(5, tempObj.getLong(JsonTags.Implements_Inventory.name()));
                    updateStmt.bindDouble(6, tempObj.getDouble(JsonTags.Implement_InTransit.name()));
                    updateStmt.bindString(7, utils.decimalToStringConversion(tempObj.getDouble(JsonTags.Accessories_Inventory.name())));
                    updateStmt.bindDouble(8, tempObj.getDouble(JsonTags.Accessories_InTransit.name()));
                    updateStmt.bindDouble(9, tempObj.getDouble(JsonTags.Inventory_XM_Oil.name()));
                    updateStmt.bindDouble(10, tempObj.getDouble(JsonTags.XMOIL_InTransit.name()));
                    updateStmt.bindLong(11, tempObj.getLong(JsonTags.Tractor_StockTransfer.name()));
                    updateStmt.bindLong(12, isSalesSelected ? 1 : 0);
                    updateStmt.bindString(13, itemId);
                    updateStmt.execute();
                }else{
                    insertStmt.bindString(1, itemId);
                    insertStmt.bindLong(2, tempObj.getLong(JsonTags.Tractor_Inventory.name()));
                    insertStmt.bindLong(3, tempObj.getLong(JsonTags.Tractor_InTransit.name()));
                    insertStmt.bindString(4, utils.decimalToStringConversion(tempObj.getDouble(JsonTags.Spares_Inventory.name())));
                    insertStmt.bindDouble(5, tempObj.getDouble(JsonTags.Spares_InTransit.name()));
                    insertStmt.bindLong(6, tempObj.getLong(JsonTags.Implements_Inventory.name()));
                    insertStmt.bindDouble(7, tempObj.getDouble(JsonTags.Implement_InTransit.name()));
                    insertStmt.bindString(8, utils.decimalToStringConversion(tempObj.getDouble(JsonTags.Accessories_Inventory.name())));
                    insertStmt.bindDouble(9, tempObj.getDouble(JsonTags.Accessories_InTransit.name()));
                    insertStmt.bindDouble(10, tempObj.getDouble(JsonTags.Inventory_XM_Oil.name()));
                    insertStmt.bindDouble(11, tempObj.getDouble(JsonTags.XMOIL_InTransit.name()));
                    insertStmt.bindLong(12, isSalesSelected ? 1 : 0);
                    // The insert column list puts IS_SALES_DASHBOARD before
                    // INVENTORY_STOCK_TRANSFER, so these two indexes are the reverse of the update
                    // statement's.
                    insertStmt.bindLong(13, tempObj.getLong(JsonTags.Tractor_StockTransfer.name()));
                    insertStmt.executeInsert();
                }

            }
                insertStmt.close();
                updateStmt.close();
            // Marked successful only after every element is written; an exception before this
            // point skips it.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        return false;
        } finally {
            if (db!=null) {
                // endTransaction commits if the transaction was marked successful and rolls back
                // otherwise; the database is closed whether saving worked or not.
                db.endTransaction();
                db.close();
            }
        }
        return true;
    }
    /**
     * Returns true when at least one row has keyName equal to keyId and the dashboard column equal
     * to "1" for sales or "0" for service. Opens its own database when given null.
     */
    public boolean isRecordAvail(SQLiteDatabase db, String keyId, String tableName, String keyName, String dealershipColName) {
        try {
            if (db == null) {
                CDMSAppDb mdb = new CDMSAppDb(getActivity());
                db = mdb.returnDB();
            }
            // Table and column names are concatenated into the SQL, and only the two values are
            // bound; every call here passes fixed names.
            SQLiteStatement statement = db.compileStatement("SELECT COUNT(*) from " + tableName + " WHERE " + keyName + "= ? AND " + dealershipColName + " = ?");

            statement.bindString(1, keyId);
            statement.bindString(2, isSalesSelected ? "1" : "0");
            long s = statement.simpleQueryForLong();
            if (s > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
