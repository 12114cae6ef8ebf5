/*
 * Fetches a collections summary from a web service, caches it in the local TblDashboardSummary
 * table, and shows it in a RecyclerView with one row per category. When the view is first created,
 * initViews reads the sales/service flag and the signed-in user from preferences, then calls
 * getDetails. When online, getJsonRequest builds the request, and onServiceResponse hands a
 * non-empty reply to insertionLoader. Its background saveData upserts the table, and then setList
 * reads the table back on the main thread. When offline, setList shows whatever is already cached.
 * The fields filteredEmployee and isSalesSelected are shared by all these steps: getJsonRequest
 * sets filteredEmployee, and saveData, isRecordAvail and setList use both fields to pick the row
 * they write or read.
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.InventoryCategoryAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.database.CDMSAppDb;
import com.beltatix.cdms.database.TblDashboardSummary;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.CollectionModel;
import com.beltatix.cdms.models.EmployeeModel;
import com.beltatix.cdms.models.FilterTypeModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WebServiceCallback so that utils.serviceCalls can deliver its reply to
 * onServiceResponse, along with the request code passed in getDetails.
 */
public class CollectionDetailsFragment extends BaseFragment implements WebServiceCallback {

    public CollectionDetailsFragment() {
        // Required empty public constructor
    }

    Utilities utils;
    View view;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager rvLayoutManager;
    InventoryCategoryAdapter adapter;
    /**
     * Rebuilt from scratch on each setList call and handed to a new adapter in setupList.
     */
    List<CollectionModel> dataList;
    int VERTICAL_ITEM_SPACE = 20;
    FilterTypeModel selectedFilter;
    /**
     * Null means the signed-in user. getJsonRequest sets it from the sales or service filter
     * preference, and it decides both the ids sent in the request and which cached row is written
     * and read.
     */
    EmployeeModel filteredEmployee = null;
    /**
     * True for the sales dashboard and false for service. It is read once in initViews and stored
     * as 1 or 0 in IS_SALES_DASHBOARD, so the two dashboards keep separate cached rows.
     */
    boolean isSalesSelected = true;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup group) {
        // The view is kept in a field and inflated only once, so the preference reads, list setup
        // and network fetch run on the first call only. Later calls, such as returning to this
        // fragment, reuse the same view and list, and this class does not repeat the fetch.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_inventory_category, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }

        return view;
    }

    /**
     * Request code passed to serviceCalls and matched in onServiceResponse to recognise this
     * fetch's reply.
     */
    final int INTERMEDIATE_DETAILS_CALLBACK = 0;

    /**
     * Signed-in user's id and role, sent in the request when no employee filter is set.
     */
    String userID = "";
    String userRole = "";
    /**
     * Set by saveData from the server's Message when Status is false, then shown by
     * insertionLoader on failure. On any other failure it keeps whatever value it held before.
     */
    String errorMsg = "";

    private void initViews() {
        utils.recordScreenViews(getActivity(), getString(R.string.TRACTOR_COLLECTIONS_LOWER_CAPS), CollectionDetailsFragment.class.getSimpleName());
        // get screen type
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        // get selected filter
        selectedFilter = (FilterTypeModel) utils.getPreferenceObject(getContext(), Preferences.SELECTED_FILTER.name(), null);

        // Read once here for the request. setList reads EMPLOYEE_ID from preferences again instead
        // of using this field.
        userID = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        userRole = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "");

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(rvLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // Called last because its offline branch goes straight to setList, which needs
        // recyclerView and isSalesSelected to be set already.
        getDetails();
    }

    /**
     * Runs saveData off the main thread while a non-cancelable progress dialog covers the screen,
     * then either rebuilds the list or shows errorMsg. Only strings[0], the raw response body, is
     * used.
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
            bar = new ProgressDialog(getContext());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.SAVING_DATA));
            bar.show();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // Dismissed before branching, so the dialog closes on both success and failure.
            if (bar.isShowing()) bar.dismiss();

            // On success the list is rebuilt from the freshly written table, not from the JSON, so
            // the screen shows whatever setList's query finds.
            if (aBoolean) setList(); // set details
            else utils.showSnackBar(getContext(), errorMsg, true); // error
        }
    }

    private void setList() {

        dataList = new ArrayList<CollectionModel>();

        // Every amount starts at 0.0, so if no cached row exists the rows still show zero amounts.
        Double dealerCollectionTractor = 0.0;
        Double dealerCollectionSpare = 0.0;
        Double dealerCollectionAcc = 0.0;
        Double dealerCollectionImp = 0.0;

        Double drCrCollectionTractor = 0.0;
        Double drCrCollectionSpare = 0.0;
        Double drCrCollectionAcc = 0.0;
        Double drCrCollectionImp = 0.0;

        Double collectionBillingTractor = 0.0;
        Double collectionBillingSpare = 0.0;
        Double collectionBillingAcc = 0.0;
        Double collectionBillingImp = 0.0;


        Double outStandTractor = 0.0;
        Double outStandSpare = 0.0;
        Double outStandAcc = 0.0;
        Double outStandImp = 0.0;

        Double prevAmountTractor = 0.0;
        Double prevAmountSpare = 0.0;
        Double prevAmountAcc = 0.0;
        Double prevAmountImp = 0.0;

        Cursor cursor;
        // Picks the row key. A filtered non-dealer matches EMPLOYEE_ID, and a filtered dealer
        // matches DEALER_ID using the same getEMPLOYEE_ID value. With no filter, the signed-in
        // EMPLOYEE_ID from preferences is used. For example, a dealer filter with id 57 on the
        // service dashboard queries DEALER_ID = '57' AND IS_SALES_DASHBOARD = '0'.
        if (filteredEmployee != null) {
            if (!filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_DEALER)))
                cursor = getContext().getContentResolver().query(TblDashboardSummary.BASE_CONTENT_URI,
                        null,
                        "EMPLOYEE_ID = ? AND IS_SALES_DASHBOARD = ? ",
                        new String[]{String.valueOf(filteredEmployee.getEMPLOYEE_ID()), isSalesSelected ? "1" : "0"}, null);
            else
                cursor = getContext().getContentResolver().query(TblDashboardSummary.BASE_CONTENT_URI,
                        null,
                        "DEALER_ID = ? AND IS_SALES_DASHBOARD = ? ",
                        new String[]{String.valueOf(filteredEmployee.getEMPLOYEE_ID()), isSalesSelected ? "1" : "0"}, null);
        } else {
            String currentEmpId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
            cursor = getContext().getContentResolver().query(TblDashboardSummary.BASE_CONTENT_URI, null,
                    "EMPLOYEE_ID = ? AND IS_SALES_DASHBOARD = ? ",
                    new String[]{currentEmpId, isSalesSelected ? "1" : "0"}, null);
        }

        // Only the first matching row is read. With no cursor or no rows, all twenty amounts stay
        // 0.0.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

            dealerCollectionTractor = cursor.getDouble(cursor.getColumnIndex("TRACTOR_COLLECTION_ACTUAL"));
            dealerCollectionSpare = cursor.getDouble(cursor.getColumnIndex("SPARE_COLLECTION_ACTUAL"));
            dealerCollectionImp = cursor.getDouble(cursor.getColumnIndex("IMPLEMENTS_COLLECTION_ACTUAL"));
            dealerCollectionAcc = cursor.getDouble(cursor.getColumnIndex("ACCESSORY_COLLECTION_ACTUAL"));

            drCrCollectionTractor = cursor.getDouble(cursor.getColumnIndex("TRACTOR_COLLECTION_DRCR"));
            drCrCollectionSpare = cursor.getDouble(cursor.getColumnIndex("SPARE_COLLECTION_DRCR"));
            drCrCollectionImp = cursor.getDouble(cursor.getColumnIndex("IMPLEMENTS_COLLECTION_DRCR"));
            drCrCollectionAcc = cursor.getDouble(cursor.getColumnIndex("ACCESSORY_COLLECTION_DRCR"));

            collectionBillingTractor = cursor.getDouble(cursor.getColumnIndex("TRACTOR_COLLECTION_BILLING"));
            collectionBillingSpare = cursor.getDouble(cursor.getColumnIndex("SPARE_COLLECTION_BILLING"));
            collectionBillingImp = cursor.getDouble(cursor.getColumnIndex("IMPLEMENTS_COLLECTION_BILLING"));
            collectionBillingAcc = cursor.getDouble(cursor.getColumnIndex("ACCESSORY_COLLECTION_BILLING"));

            outStandTractor = cursor.getDouble(cursor.getColumnIndex("TRACTOR_OUTSTANDING_AMOUNT"));
            outStandSpare = cursor.getDouble(cursor.getColumnIndex("SPARE_OUTSTANDING_AMOUNT"));
            outStandImp = cursor.getDouble(cursor.getColumnIndex("IMPLEMENTS_OUTSTANDING_AMOUNT"));
            // The outstanding columns for accessories are spelled ACCESSORIES_, unlike the
            // ACCESSORY_ collection columns. These names must match both the table and the SQL in
            // saveData.
            outStandAcc = cursor.getDouble(cursor.getColumnIndex("ACCESSORIES_OUTSTANDING_AMOUNT"));

            prevAmountTractor = cursor.getDouble(cursor.getColumnIndex("TRACTOR_PREV_OUTSTANDING_AMOUNT"));
            prevAmountSpare = cursor.getDouble(cursor.getColumnIndex("SPARE_PREV_OUTSTANDING_AMOUNT"));
            prevAmountImp = cursor.getDouble(cursor.getColumnIndex("IMPLEMENTS_PREV_OUTSTANDING_AMOUNT"));
            prevAmountAcc = cursor.getDouble(cursor.getColumnIndex("ACCESSORIES_PREV_OUTSTANDING_AMOUNT"));

        }


        // category titles; the service dashboard shows spares only
        String arrTitles[];
        if (isSalesSelected)
            arrTitles = getResources().getStringArray(R.array.arrCollectionCategory);
        else {
            // Length 2 with only index 0 set. Because the loop below stops one short of the end,
            // this gives exactly one Spares row, and the empty second slot is never read.
            arrTitles = new String[2];
            arrTitles[0] = getResources().getString(R.string.SPARES);
        }


        // Stops at length - 1, so the last entry of arrTitles never becomes a row. In the sales
        // switch, index i picks the category: 0 tractor, 1 spare, 2 implements, 3 accessory. Any
        // index above 3 gets a title but no amounts.
        for (int i = 0; i < arrTitles.length - 1; i++) {

            CollectionModel model = new CollectionModel();

            model.setTitle(arrTitles[i]);
            if (isSalesSelected) {
                switch (i) {
                    case 0:

                        model.setDealerCollection(utils.decimalToStringConversion(dealerCollectionTractor));
                        model.setDrCr(utils.decimalToStringConversion(drCrCollectionTractor));
                        model.setCollectionBilling(utils.decimalToStringConversion(collectionBillingTractor));
                        model.setOutstanding(utils.decimalToStringConversion(outStandTractor));
                        model.setPrevOutstanding(utils.decimalToStringConversion(prevAmountTractor));

                        break;
                    case 1:
                        model.setDealerCollection(utils.decimalToStringConversion(dealerCollectionSpare));
                        model.setDrCr(utils.decimalToStringConversion(drCrCollectionSpare));
                        model.setCollectionBilling(utils.decimalToStringConversion(collectionBillingSpare));
                        model.setOutstanding(utils.decimalToStringConversion(outStandSpare));
                        model.setPrevOutstanding(utils.decimalToStringConversion(prevAmountSpare));
                        break;
                    case 2:

                        model.setDealerCollection(utils.decimalToStringConversion(dealerCollectionImp));
                        model.setDrCr(utils.decimalToStringConversion(drCrCollectionImp));
                        model.setCollectionBilling(utils.decimalToStringConversion(collectionBillingImp));
                        model.setOutstanding(utils.decimalToStringConversion(outStandImp));
                        model.setPrevOutstanding(utils.decimalToStringConversion(prevAmountImp));
                        break;
                    case 3:

                        model.setDealerCollection(utils.decimalToStringConversion(dealerCollectionAcc));
                        model.setDrCr(utils.decimalToStringConversion(drCrCollectionAcc));
                        model.setCollectionBilling(utils.decimalToStringConversion(collectionBillingAcc));
                        model.setOutstanding(utils.decimalToStringConversion(outStandAcc));
                        model.setPrevOutstanding(utils.decimalToStringConversion(prevAmountAcc));
                        break;
                }

            } else {
                // On the service dashboard, the single row always shows the spare amounts.
                model.setDealerCollection(utils.decimalToStringConversion(dealerCollectionSpare));
                model.setDrCr(utils.decimalToStringConversion(drCrCollectionSpare));
                model.setCollectionBilling(utils.decimalToStringConversion(collectionBillingSpare));
                model.setOutstanding(utils.decimalToStringConversion(outStandSpare));
                model.setPrevOutstanding(utils.decimalToStringConversion(prevAmountSpare));
            }
            dataList.add(model);
        }
        setupList();
    }

    /**
     * Creates a new adapter on every call instead of updating the old one, and hides the list when
     * dataList is null or empty.
     */
    private void setupList() {

        if (null != dataList && dataList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new InventoryCategoryAdapter(dataList);
            recyclerView.setAdapter(adapter);
        } else recyclerView.setVisibility(View.GONE);
    }

    public void onRowClick(int position) {
    }

    /**
     * Opens SelectFilterFragment in mainContainer with SELECTED_ITEM set to 0. The final true is
     * passed through to replaceFragment unchanged.
     */
    public void onMenuClick(View view) {
        SelectFilterFragment fragment = new SelectFilterFragment();
        Bundle extras = new Bundle();
        extras.putInt(Extras.SELECTED_ITEM.name(), 0);
        fragment.setArguments(extras);

        replaceFragment(R.id.mainContainer, fragment, SelectFilterFragment.class.getSimpleName(), true);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including after coming back from the filter screen. It resets the
        // shared title bar to this screen's title, with the back icon enabled and the filter icon
        // flag off. The header fragment may be missing, which is why the null check is there.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment
                    .setHeaderTitleAndSideIcon(
                            getResources().getString(R.string.TRACTOR_COLLECTIONS_LOWER_CAPS),
                            true, R.drawable.ic_back,
                            false, R.drawable.ic_filter_icon,
                            false, 0);
        }
    }

    public void onBackPressed() {
        // Pops the top fragment from mainContainer.
        popFragment(R.id.mainContainer);
    }


    public void getDetails() {
        // When online, posts the body from getJsonRequest to the collection URL, and the reply
        // arrives in onServiceResponse tagged with INTERMEDIATE_DETAILS_CALLBACK. When offline, it
        // shows cached data at once. On the offline path getJsonRequest never runs, so
        // filteredEmployee stays null unless an earlier online call set it, and setList then reads
        // the signed-in user's row.
        if (utils.isInternetWorking(getContext()))
            utils.serviceCalls(getContext(), getResources().getString(R.string.INTERMEDIATE_COLLECTION_URL), 1, getJsonRequest(), true, INTERMEDIATE_DETAILS_CALLBACK, this, "");
        else
            setList();
    }

    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Besides building the body, this sets filteredEmployee, which saveData and setList
            // later depend on, so it must run before them. Dates and the filtered employee come
            // from the sales or service preference keys, according to isSalesSelected.
            if (isSalesSelected) {
                filteredEmployee = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
                jsonObject.put(JsonTags.start_date.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                jsonObject.put(JsonTags.end_date.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));
            } else {
                filteredEmployee = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);
                jsonObject.put(JsonTags.start_date.name(), utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                jsonObject.put(JsonTags.end_date.name(), utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));
            }

            // set dealership type
            jsonObject.put(JsonTags.dealershipType.name(), utils.getPreferenceInt(getContext(), utils.getFilteredDealerTag(isSalesSelected), 0));

            // A non-dealer filter sends its id as EmpId with dealerId "0". A dealer filter sends
            // EmpId "0" with its id as dealerId. With no filter, userID and userRole are sent. For
            // example, a dealer filter with id 57 gives EmpId "0", dealerId 57 and that dealer's
            // Role.
            if (null != filteredEmployee) {
                if (!filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_DEALER))) {
                    jsonObject.put(JsonTags.EmpId.name(), filteredEmployee.getEMPLOYEE_ID());
                    jsonObject.put(JsonTags.dealerId.name(), "0");
                    jsonObject.put(JsonTags.Role.name(), filteredEmployee.getROLE());
                } else {
                    jsonObject.put(JsonTags.EmpId.name(), "0");
                    jsonObject.put(JsonTags.dealerId.name(), filteredEmployee.getEMPLOYEE_ID());
                    jsonObject.put(JsonTags.Role.name(), filteredEmployee.getROLE());
                }
            } else {
                jsonObject.put(JsonTags.EmpId.name(), userID);
                jsonObject.put(JsonTags.dealerId.name(), "0");
                jsonObject.put(JsonTags.Role.name(), userRole);

            }
        } catch (JSONException e) {
            // A JSONException is only logged, so the request is still sent with whatever keys were
            // added before the failure.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onServiceResponse(boolean success, String jsonResponse, int requestCode) {
        // Only a successful reply carrying this screen's request code is processed. On failure,
        // the response text itself is shown as the snackbar message, and a successful reply with
        // no body is shown the same way.
        if (success) {

            if (requestCode == INTERMEDIATE_DETAILS_CALLBACK) {
                try {
                    if (!TextUtils.isEmpty(jsonResponse)) {
                        // A new task is created for each response because an AsyncTask instance
                        // can be executed only once. Parsing and storing happen in its background
                        // step, not here.
                        new insertionLoader().execute(jsonResponse); // save data
                    } else utils.showSnackBar(getActivity(), jsonResponse, true);
                } catch (Exception e) {
                    utils.showSnackBar(getActivity(), e.getMessage(), true);
                    e.printStackTrace();
                }

            }

        } else utils.showSnackBar(getActivity(), jsonResponse, true);
    }


    /**
     * Parses the response and writes every Data entry inside one transaction, returning true only
     * if all writes finish. When Status is false, errorMsg gets the server's Message and dataArray
     * stays null. The loop's dataArray.length() then throws, the catch returns false, and the
     * transaction is rolled back.
     */
    private boolean saveData(String response) {

        SQLiteDatabase database = null;
        boolean isSuccess = false;


        try {

            JSONArray dataArray = null;

            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                dataArray = jsonObject.getJSONArray(JsonTags.Data.name());
            } else {
                errorMsg = jsonObject.getString(JsonTags.Message.name());
            }


            database = new CDMSAppDb(getContext()).returnDB();
            // The transaction begins before any write. endTransaction in the finally block commits
            // only if setTransactionSuccessful was reached; otherwise every write from this call
            // is rolled back.
            database.beginTransaction();


            // Twenty-two placeholders: DEALER_ID first, then the twenty amounts in tractor, spare,
            // implements, accessory order, then IS_SALES_DASHBOARD. This matches the bind indexes
            // 1 to 22 below.
            String sql = "Insert or Replace into TblDashboardSummary (DEALER_ID , TRACTOR_COLLECTION_ACTUAL, TRACTOR_COLLECTION_DRCR, TRACTOR_COLLECTION_BILLING, TRACTOR_OUTSTANDING_AMOUNT, TRACTOR_PREV_OUTSTANDING_AMOUNT, SPARE_COLLECTION_ACTUAL, SPARE_COLLECTION_DRCR, SPARE_COLLECTION_BILLING, SPARE_OUTSTANDING_AMOUNT, SPARE_PREV_OUTSTANDING_AMOUNT, IMPLEMENTS_COLLECTION_ACTUAL, IMPLEMENTS_COLLECTION_DRCR, IMPLEMENTS_COLLECTION_BILLING, IMPLEMENTS_OUTSTANDING_AMOUNT, IMPLEMENTS_PREV_OUTSTANDING_AMOUNT, ACCESSORY_COLLECTION_ACTUAL, ACCESSORY_COLLECTION_DRCR, ACCESSORY_COLLECTION_BILLING, ACCESSORIES_OUTSTANDING_AMOUNT, ACCESSORIES_PREV_OUTSTANDING_AMOUNT, IS_SALES_DASHBOARD) values( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            SQLiteStatement statement = database.compileStatement(sql);
            // The WHERE column is DEALER_ID or EMPLOYEE_ID according to utils.isDealerSelected. It
            // is chosen the same way as the column isRecordAvail checks, so an update targets the
            // row that the check found.
            String updateSql = "UPDATE TblDashboardSummary SET TRACTOR_COLLECTION_ACTUAL = ? , TRACTOR_COLLECTION_DRCR = ? , TRACTOR_COLLECTION_BILLING = ? , TRACTOR_OUTSTANDING_AMOUNT = ? , TRACTOR_PREV_OUTSTANDING_AMOUNT = ? , SPARE_COLLECTION_ACTUAL = ? , SPARE_COLLECTION_DRCR = ? , SPARE_COLLECTION_BILLING = ? , SPARE_OUTSTANDING_AMOUNT = ? , SPARE_PREV_OUTSTANDING_AMOUNT = ? , IMPLEMENTS_COLLECTION_ACTUAL = ? , IMPLEMENTS_COLLECTION_DRCR = ? , IMPLEMENTS_COLLECTION_BILLING = ? , IMPLEMENTS_OUTSTANDING_AMOUNT = ? , IMPLEMENTS_PREV_OUTSTANDING_AMOUNT = ? , ACCESSORY_COLLECTION_ACTUAL = ? , ACCESSORY_COLLECTION_DRCR = ? , ACCESSORY_COLLECTION_BILLING = ?, ACCESSORIES_OUTSTANDING_AMOUNT = ?, ACCESSORIES_PREV_OUTSTANDING_AMOUNT = ?  WHERE IS_SALES_DASHBOARD = ? AND " + (utils.isDealerSelected(getContext()) ? "DEALER_ID" : "EMPLOYEE_ID") + " = ? ";
            SQLiteStatement updateStatement = database.compileStatement(updateSql);

            // iterate
            for (int i = 0; i < dataArray.length(); i++) {

                JSONObject obj = dataArray.getJSONObject(i);
                // id of the record to update or insert
                String empId = null != filteredEmployee ? String.valueOf(filteredEmployee.getEMPLOYEE_ID()) : String.valueOf(userID);

                // Existence is checked per entry against the id column and the current dashboard
                // flag. If a row is found it is updated; otherwise a new row is inserted.
                if (isRecordAvail(database, empId, "TblDashboardSummary", utils.isDealerSelected(getContext()) ? "DEALER_ID" : "EMPLOYEE_ID", "IS_SALES_DASHBOARD")) {

                    // Each amount is read with getDouble, which throws if the key is missing or
                    // not numeric and so aborts the whole transaction. The value is stored as the
                    // string returned by decimalToStringConversion.
                    updateStatement.bindString(1, utils.decimalToStringConversion(obj.getDouble(JsonTags.Tractor_Collection.name())));
                    updateStatement.bindString(2, utils.decimalToStringConversion(obj.getDouble(JsonTags.Tractor_DRCR_Collection.name())));
                    updateStatement.bindString(3, utils.decimalToStringConversion(obj.getDouble(JsonTags.Tractor_Billing_Collection.name())));
                    updateStatement.bindString(4, utils.decimalToStringConversion(obj.getDouble(JsonTags.Tractor_Outstanding.name())));
                    updateStatement.bindString(5, utils.decimalToStringConversion(obj.getDouble(JsonTags.Previous_Amount_Tractor.name())));
                    updateStatement.bindString(6, utils.decimalToStringConversion(obj.getDouble(JsonTags.Spares_Collection.name())));
                    updateStatement.bindString(7, utils.decimalToStringConversion(obj.getDouble(JsonTags.Spares_DRCR_Collection.name())));
                    updateStatement.bindString(8, utils.decimalToStringConversion(obj.getDouble(JsonTags.Spares_Billing_Collection.name())));
                    updateStatement.bindString(9, utils.decimalToStringConversion(obj.getDouble(JsonTags.Spares_Outstanding.name())));
                    updateStatement.bindString(10, utils.decimalToStringConversion(obj.getDouble(JsonTags.Previous_Amount_Spares.name())));
                    updateStatement.bindString(11, utils.decimalToStringConversion(obj.getDouble(JsonTags.Imp_Collection.name())));
                    updateStatement.bindString(12, utils.decimalToStringConversion(obj.getDouble(JsonTags.Imp_DRCR_Collection.name())));
                    updateStatement.bindString(13, utils.decimalToStringConversion(obj.getDouble(JsonTags.Imp_Billing_Collection.name())));
                    updateStatement.bindString(14, utils.decimalToStringConversion(obj.getDouble(JsonTags.Imp_Outstanding.name())));
                    updateStatement.bindString(15, utils.decimalToStringConversion(obj.getDouble(JsonTags.Previous_Amount_Imp.name())));
                    updateStatement.bindString(16, utils.decimalToStringConversion(obj.getDouble(JsonTags.Acc_Collection.name())));
                    updateStatement.bindString(17, utils.decimalToStringConversion(obj.getDouble(JsonTags.Acc_DRCR_Collection.name())));
                    updateStatement.bindString(18, utils.decimalToStringConversion(obj.getDouble(JsonTags.Acc_Billing_Collection.name())));
                    updateStatement.bindString(19, utils.decimalToStringConversion(obj.getDouble(JsonTags.Acc_Outstanding.name())));
                    updateStatement.bindString(20, utils.decimalToStringConversion(obj.getDouble(JsonTags.Previous_Amount_Acc.name())));
                    // The last two parameters fill the WHERE clause: first the dashboard flag (1
                    // or 0), then the id.
                    updateStatement.bindLong(21, isSalesSelected ? 1l : 0l);
                    updateStatement.bindString(22, empId);
                    updateStatement.execute();
                } else {
                    // In the insert, the id goes into DEALER_ID, the statement's first column.
                    statement.bindString(1, empId);
                    statement.bindString(2, utils.decimalToStringConversion(obj.getDouble(JsonTags.Tractor_Collection.name())));
                    statement.bindString(3, utils.decimalToStringConversion(obj.getDouble(JsonTags.Tractor_DRCR_Collection.name())));
                    statement.bindString(4, utils.decimalToStringConversion(obj.getDouble(JsonTags.Tractor_Billing_Collection.name())));
                    statement.bindString(5, utils.decimalToStringConversion(obj.getDouble(JsonTags.Tractor_Outstanding.name())));
                    statement.bindString(6, utils.decimalToStringConversion(obj.getDouble(JsonTags.Previous_Amount_Tractor.name())));
                    statement.bindString(7, utils.decimalToStringConversion(obj.getDouble(JsonTags.Spares_Collection.name())));
                    statement.bindString(8, utils.decimalToStringConversion(obj.getDouble(JsonTags.Spares_DRCR_Collection.name())));
                    statement.bindString(9, utils.decimalToStringConversion(obj.getDouble(JsonTags.Spares_Billing_Collection.name())));
                    statement.bindString(10, utils.decimalToStringConversion(obj.getDouble(JsonTags.Spares_Outstanding.name())));
                    statement.bindString(11, utils.decimalToStringConversion(obj.getDouble(JsonTags.Previous_Amount_Spares.name())));
                    statement.bindString(12, utils.decimalToStringConversion(obj.getDouble(JsonTags.Imp_Collection.name())));
                    statement.bindString(13, utils.decimalToStringConversion(obj.getDouble(JsonTags.Imp_DRCR_Collection.name())));
                    statement.bindString(14, utils.decimalToStringConversion(obj.getDouble(JsonTags.Imp_Billing_Collection.name())));
                    statement.bindString(15, utils.decimalToStringConversion(obj.getDouble(JsonTags.Imp_Outstanding.name())));
                    statement.bindString(16, utils.decimalToStringConversion(obj.getDouble(JsonTags.Previous_Amount_Imp.name())));
                    statement.bindString(17, utils.decimalToStringConversion(obj.getDouble(JsonTags.Acc_Collection.name())));
                    statement.bindString(18, utils.decimalToStringConversion(obj.getDouble(JsonTags.Acc_DRCR_Collection.name())));
                    statement.bindString(19, utils.decimalToStringConversion(obj.getDouble(JsonTags.Acc_Billing_Collection.name())));
                    statement.bindString(20, utils.decimalToStringConversion(obj.getDouble(JsonTags.Acc_Outstanding.name())));
                    statement.bindString(21, utils.decimalToStringConversion(obj.getDouble(JsonTags.Previous_Amount_Acc.name())));
                    statement.bindLong(22, isSalesSelected ? 1l : 0l);
                    statement.executeInsert();
                }

            }
            statement.close();
            updateStatement.close();

            database.setTransactionSuccessful();
            isSuccess = true;

        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            if (null != database) {
                database.endTransaction();
            }

        }
        return isSuccess;
    }

    /**
     * Counts rows whose idColumn equals id and whose screenType column equals the current
     * dashboard flag, "1" or "0". The table and column names are concatenated into the SQL, so
     * callers must pass plain identifiers. If db is null it opens its own database. Any exception,
     * such as an unknown column, is logged and reported as false, which makes saveData insert.
     */
    public boolean isRecordAvail(SQLiteDatabase db, String id, String tableName, String idColumn, String screenType) {

        SQLiteStatement statement;

        try {
            if (db == null) {
                db = new CDMSAppDb(getActivity()).returnDB();
            }

            statement = db.compileStatement("SELECT COUNT(*) from " + tableName + " WHERE " + idColumn + "= ? AND " + screenType + " = ?");
            statement.bindString(1, id);
            statement.bindString(2, isSalesSelected ? "1" : "0");

            if (statement.simpleQueryForLong() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void openSpareInventory() {
    }

}
