/*
 * Lets the user pick market recovery filters (aging band, balance band, tractor model, branch and
 * salesman), posts them as a JSON search request and shows the returned records in a RecyclerView.
 * The model, branch and salesman choices come from local content-provider tables, and each list
 * starts with an "ALL" entry so spinner positions line up with list indexes. Choosing a branch
 * reloads the salesman spinner with only that branch's salesmen. The server reply arrives in
 * onServiceResponse, is turned into models by saveData and shown by setupList. Tapping a row opens
 * CustomerDetailsFragment with that row's model-wise data.
 */
package com.beltatix.cdms.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.MarketRecoverySearchAdapter;
import com.beltatix.cdms.adapters.SpinnerAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblBranches;
import com.beltatix.cdms.database.TblModels;
import com.beltatix.cdms.database.TblSalesMen;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.BranchModel;
import com.beltatix.cdms.models.MarketRecoveryModelWiseModel;
import com.beltatix.cdms.models.MarketRecoverySearchModel;
import com.beltatix.cdms.models.SalesManModel;
import com.beltatix.cdms.models.TractorModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketRecoverySearchFragment extends BaseFragment implements WebServiceCallback {

    /**
     * Root view kept across calls to initUI, so views, spinner choices and results survive when
     * the fragment is shown again.
     */
    private View view;
    Utilities utils;
    DateTimeFormatter formatter;
    RecyclerView rvGeneric;
    /**
     * Spacing passed to VerticalSpaceItemDecoration between result rows.
     */
    int VERTICAL_ITEM_SPACE = 20;

    // Specify the layout manager to be used for RecyclerView.
    RecyclerView.LayoutManager rvLayoutManager;

    MarketRecoverySearchAdapter adapter;
    /**
     * Parsed search results; onRowClick indexes into it with the adapter position, so it must
     * match what the adapter shows.
     */
    List<MarketRecoverySearchModel> dataList;
    TextView txtCount;
    /**
     * Row last opened by onRowClick.
     */
    MarketRecoverySearchModel selectedItem;

    // Filters
    RelativeLayout llFilters;
    LinearLayout llSearch;
    Spinner spAdvanceAging, spBalancePayment, spModel, spLocation, spSalesman;
    Button btnSearch;
    TextView btnReset;
    /**
     * Band labels from string arrays; getJsonRequest maps each spinner position to a fixed numeric
     * range, so the array order must match those switch cases.
     */
    List<String> listAge, listPayment;
    /**
     * Index 0 of each of these three lists is an "ALL" entry, so a spinner position can be used
     * directly as a list index.
     */
    List<TractorModel> listModels;
    List<BranchModel> listBranches;
    List<SalesManModel> listSalesMan;

    /**
     * Request code passed to serviceCalls and matched in onServiceResponse to route the search
     * reply.
     */
    final int SEARCH_CALLBACK = 0;
    boolean isOpened=true;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Inflates and wires views only on the first call; later calls return the cached view
        // without resetting filters or results.
        if (view == null) {
            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.layout_search_record_by, null);
            utils = Utilities.getInstance(getActivity());
            formatter = DateTimeFormatter.getInstance(getContext());
            initViews();
        }
        return view;
    }

    private void initViews() {
        rvGeneric = view.findViewById(R.id.rvGeneric);
        spAdvanceAging = view.findViewById(R.id.spAdvanceAging);
        spBalancePayment = view.findViewById(R.id.spBalancePayment);
        spModel = view.findViewById(R.id.spModel);
        spLocation = view.findViewById(R.id.spLocation);
        spSalesman = view.findViewById(R.id.spSalesman);
        btnReset = view.findViewById(R.id.btnReset);
        btnSearch = view.findViewById(R.id.btnSearch);
        txtCount = view.findViewById(R.id.txtCount);
        llFilters = view.findViewById(R.id.llFilters);
        llSearch = view.findViewById(R.id.llSearch);
        // The fragment itself handles clicks on the filter header, Search and Reset; see onClick.
        llFilters.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        btnReset.setOnClickListener(this);

        // LinearLayoutManager is used here, this will layout the
        // elements in a similar fashion to the way ListView would
        // layout elements. The RecyclerView.LayoutManager
        // defines how elements are laid out.
        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvGeneric.setLayoutManager(rvLayoutManager);

        rvGeneric.setItemAnimator(new DefaultItemAnimator());

        RecyclerView.ItemDecoration itemDecoration = new
                VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE);
        rvGeneric.addItemDecoration(itemDecoration);


        // Spinners must have adapters before the listener is set, because the listener reads the
        // selected BranchModel from spLocation.
        setSpinners();
        spLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "ALL" branch, so only a real branch filters the salesman list.
                if(i!=0){
                    getSalesManDetails(true);
                }
                else {
                    getSalesManDetails(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Fills all five spinners; model and branch lists are loaded before their adapters are built
     * because getModelData and getBranchData replace the list objects.
     */
    private void setSpinners(){
        listAge = new ArrayList<>();
        listPayment = new ArrayList<>();
        listModels = new ArrayList<>();
        listBranches = new ArrayList<>();
        listSalesMan = new ArrayList<>();

        String arrAdvAging[] = getResources().getStringArray(R.array.arrMktRecSearchType_aging);
        String arrPayment[] = getResources().getStringArray(R.array.arrMktRecSearchType_payment);
        for (int i=0;i<arrAdvAging.length;i++){
            listAge.add(arrAdvAging[i]);
        }
        for (int i=0;i<arrPayment.length;i++){
            listPayment.add(arrPayment[i]);
        }


        SpinnerAdapter a1 = new SpinnerAdapter(getContext(), R.id.txtItem, listAge);
        spAdvanceAging.setAdapter(a1);
        a1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        SpinnerAdapter a2 = new SpinnerAdapter(getContext(), R.id.txtItem, listPayment);
        spBalancePayment.setAdapter(a2);
        a2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // getModelData assigns a new list to listModels, so the adapter must be created after this
        // call to see the loaded rows.
        getModelData();
        SpinnerAdapter a3 = new SpinnerAdapter(getContext(), R.id.txtItem, listModels);
        spModel.setAdapter(a3);
        a3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        getBranchData();
        SpinnerAdapter a4 = new SpinnerAdapter(getContext(), R.id.txtItem, listBranches);
        spLocation.setAdapter(a4);
        a4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Starts with every salesman; the location listener narrows this later.
        getSalesManDetails(false);
    }

    /**
     * Rebuilds listSalesMan and gives the spinner a fresh adapter over the new list, because
     * getSalesMan replaces the list object the old adapter held.
     */
    private void getSalesManDetails(boolean byBranch){
        getSalesMan(byBranch);
        SpinnerAdapter a5 = new SpinnerAdapter(getContext(), R.id.txtItem, listSalesMan);
        spSalesman.setAdapter(a5);
        a5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Reads every row of the models table into listModels after an "ALL" entry with ID 0; if the
     * query returns null or no rows, only "ALL" remains.
     */
    private void getModelData(){
        listModels = new ArrayList<>();
        {
            TractorModel model = new TractorModel();
            model.setModelID(0);
            model.setModelName(getResources().getString(R.string.ALL));
            listModels.add(model);
        }
        Cursor cursor = getContext().getContentResolver().query(TblModels.BASE_CONTENT_URI,
                null, null, null, null);
        if (cursor == null || cursor.getCount() <= 0) {
            return;
        }
        // moveToNext before each read walks the cursor from its start position, so the loop reads
        // rows 0 to count-1.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToNext();
            TractorModel model = new TractorModel();
            model.setModelID(cursor.getInt(cursor.getColumnIndex("ModelId")));
            model.setModelName(cursor.getString(cursor.getColumnIndex("Name")));
            listModels.add(model);
        }
        cursor.close();
    }

    /**
     * Same pattern as getModelData for branches: "ALL" first (no ID set), then one BranchModel per
     * table row with location, ID and name.
     */
    private void getBranchData(){
        listBranches = new ArrayList<>();
        {
            BranchModel branchModel = new BranchModel();
            branchModel.setBranchLocation(getResources().getString(R.string.ALL));
            listBranches.add(branchModel);
        }
        Cursor cursor = null;
        cursor = getContext().getContentResolver().query(TblBranches.BASE_CONTENT_URI,
                null, null, null, null);
        if (cursor == null || cursor.getCount() <= 0) {
            return;
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToNext();
            BranchModel branchModel = new BranchModel();
            branchModel.setBranchLocation(cursor.getString(cursor.getColumnIndex("Location")));
            branchModel.setBranchID(cursor.getInt(cursor.getColumnIndex("BranchId")));
            branchModel.setBranchName(cursor.getString(cursor.getColumnIndex("Name")));
            listBranches.add(branchModel);

        }
        cursor.close();
    }

    /**
     * Rebuilds listSalesMan with "ALL" at index 0, then either every salesman or only those whose
     * BRANCH_ID equals the selected branch's ID.
     */
    private void getSalesMan(boolean byBranch){
        {
            SalesManModel manModel = new SalesManModel();
            manModel.setName(getString(R.string.ALL));
            manModel.setUserID(0);
            manModel.setBranchID(0);
            listSalesMan = new ArrayList<>();
            listSalesMan.add(manModel);
        }
        Cursor cursor = null;
        if(!byBranch){
            cursor = getContext().getContentResolver().query(TblSalesMen.BASE_CONTENT_URI,
                    null, null, null, null);
        }
        else {
            // Relies on spLocation holding BranchModel items, which setSpinners guarantees by
            // using listBranches as its adapter data.
            BranchModel branchModel = (BranchModel) spLocation.getSelectedItem();
            int branchID = branchModel.getBranchID();
            // The branch ID is bound as a selection argument rather than joined into the WHERE
            // text.
            cursor = getContext().getContentResolver().query(TblSalesMen.BASE_CONTENT_URI,
                    null, "BRANCH_ID = ? ", new String[]{String.valueOf(branchID)}, null);
        }
        // With no matching salesmen the list keeps only the "ALL" entry, so the spinner still has
        // one item.
        if (cursor == null || cursor.getCount() <= 0) {
            return;
        }
        {
            SalesManModel manModel;
            manModel = new SalesManModel();
            manModel.setUserID(0);
            manModel.setName(getResources().getString(R.string.ALL));
            listSalesMan.set(0, manModel);
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToNext();
            SalesManModel salesManModel = new SalesManModel();
            salesManModel.setBranchID(cursor.getInt(cursor.getColumnIndex("BRANCH_ID")));
            salesManModel.setName(cursor.getString(cursor.getColumnIndex("NAME")));
            salesManModel.setUserID(cursor.getInt(cursor.getColumnIndex("EMPLOYEE_ID")));
            listSalesMan.add(salesManModel);
        }
        cursor.close();
    }

    /**
     * Shows the record count and a new adapter over dataList; an empty or null list hides the
     * RecyclerView and shows a count of 0 instead.
     */
    private void setupList(){
        if(dataList==null || dataList.size()<=0){
            rvGeneric.setVisibility(View.GONE);
            txtCount.setText(getResources().getString(R.string.RECORDS, 0));
            return;
        }
        else {
            rvGeneric.setVisibility(View.VISIBLE);
        }
        txtCount.setText(getResources().getString(R.string.RECORDS,dataList.size()));
        // Set the adapter for RecyclerView.
        adapter = new MarketRecoverySearchAdapter(dataList);
        rvGeneric.setAdapter(adapter);
    }

    /**
     * pos is an index into dataList; only the model-wise part of the row is passed on, under
     * Extras.SELECTED_ITEM, to the details screen in mainContainer.
     */
    public void onRowClick(int pos) {
        selectedItem = dataList.get(pos);
        CustomerDetailsFragment frag = new CustomerDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(Extras.SELECTED_ITEM.name(), selectedItem.getModelWiseData());
        frag.setArguments(args);
        replaceFragment(R.id.mainContainer, frag, CustomerDetailsFragment.class.getSimpleName(),
                true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btnSearch:
                // Search toggles the filter panel (normally closing it) before sending the
                // request, so the results become visible.
                toggleSearchFilter();
                hitSearch();
                break;
            case R.id.btnReset:
                // Reset only moves the spinners back to "ALL"; it neither clears the shown results
                // nor sends a new search.
                reset();
                break;
            case R.id.llFilters:
                toggleSearchFilter();
                break;
        }
    }

    /**
     * Flips llSearch between VISIBLE and GONE; any state other than VISIBLE, such as INVISIBLE,
     * counts as hidden and is shown.
     */
    private void toggleSearchFilter() {
        int visibility = llSearch.getVisibility();
        if (visibility == View.VISIBLE){
            llSearch.setVisibility(View.GONE);
        }
        else {
            llSearch.setVisibility(View.VISIBLE);
        }
    }

    private void reset(){
        // If this changes the branch selection, the location listener fires and reloads the full
        // salesman list.
        spLocation.setSelection(0);
        spSalesman.setSelection(0);
        spBalancePayment.setSelection(0);
        spAdvanceAging.setSelection(0);
        spModel.setSelection(0);
    }

    /**
     * Posts getJsonRequest() to the search URL; the reply comes back through onServiceResponse
     * with request code SEARCH_CALLBACK.
     */
    private void hitSearch(){
        utils.serviceCalls(getContext(), getResources().getString(R.string.MKT_RECOVERY_SEARCH_URL),
                1, getJsonRequest(), true, SEARCH_CALLBACK,
                MarketRecoverySearchFragment.this, "");
    }

    /**
     * Builds the filter body. Position 0 in any spinner means "ALL" and is sent as an empty
     * string; otherwise the ID is looked up in the list at the same position. StartDate is the
     * current date in the server format and EndDate is empty.
     */
    private String getJsonRequest(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.StartDate.name(), formatter.getCurrentDate(formatter.SERVER_DATETIME_FORMAT));
            jsonObject.put(JsonTags.EndDate.name(), "");
            jsonObject.put(JsonTags.balancepayment.name(), "");
            jsonObject.put(JsonTags.modelid.name(), spModel.getSelectedItemPosition()==0?"":listModels.
                    get(spModel.getSelectedItemPosition()).getModelID());
            jsonObject.put(JsonTags.salesmanid.name(),spSalesman.getSelectedItemPosition()==0?"":
                    listSalesMan.get(spSalesman.getSelectedItemPosition()).getUserID());
            jsonObject.put(JsonTags.BranchId.name(),spLocation.getSelectedItemPosition()==0?"":
                    listBranches.get(spLocation.getSelectedItemPosition()).getBranchID());

            // Balance bands: position 1 sends 0 to 100000, 2 sends 100000 to 200000, 3 sends
            // 200000 to 500000, and 4 sends 500000 with an empty upper bound meaning no limit. For
            // example, choosing position 2 puts Start_BalPay "100000" and End_BalPay "200000".
            if(spBalancePayment.getSelectedItemPosition()!= 0) {
                switch (spBalancePayment.getSelectedItemPosition()){
                    case 1: {
                        jsonObject.put(JsonTags.Start_BalPay.name(), "0");
                        jsonObject.put(JsonTags.End_BalPay.name(), "100000");
                        break;
                    }
                    case 2: {
                        jsonObject.put(JsonTags.Start_BalPay.name(), "100000");
                        jsonObject.put(JsonTags.End_BalPay.name(), "200000");
                        break;
                    }
                    case 3: {
                        jsonObject.put(JsonTags.Start_BalPay.name(), "200000");
                        jsonObject.put(JsonTags.End_BalPay.name(), "500000");
                        break;
                    }
                    case 4: {
                        jsonObject.put(JsonTags.Start_BalPay.name(), "500000");
                        jsonObject.put(JsonTags.End_BalPay.name(), "");
                        break;
                    }
                }
            }
            else {
                jsonObject.put(JsonTags.Start_BalPay.name(), "");
                jsonObject.put(JsonTags.End_BalPay.name(), "");
            }



            // Aging bands in the same style: position 1 is 0 to 30, 2 is 31 to 90, and 3 is 91
            // with an empty End_Age meaning open-ended; position 0 sends both bounds empty.
            if(spAdvanceAging.getSelectedItemPosition()!= 0) {
                switch (spAdvanceAging.getSelectedItemPosition()){
                    case 1: {
                        jsonObject.put(JsonTags.Start_Age.name(), "0");
                        jsonObject.put(JsonTags.End_Age.name(), "30");
                        break;
                    }
                    case 2: {
                        jsonObject.put(JsonTags.Start_Age.name(), "31");
                        jsonObject.put(JsonTags.End_Age.name(), "90");
                        break;
                    }
                    case 3: {
                        jsonObject.put(JsonTags.Start_Age.name(), "91");
                        jsonObject.put(JsonTags.End_Age.name(), "");
                        break;
                    }
                }
            }
            else {
                jsonObject.put(JsonTags.Start_Age.name(), "");
                jsonObject.put(JsonTags.End_Age.name(), "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onServiceResponse(boolean success, String response, int requestCode) {
        if (success) {
            try {
                switch (requestCode) {
                    case SEARCH_CALLBACK: {
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean(JsonTags.Status.name());
                            if (status) {
                                saveData(jsonObject.getJSONObject(JsonTags.Data.name()));
                            } else {
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                            }
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                utils.showSnackBar(getActivity(), response, true);
                e.printStackTrace();
            }
        } else {
            utils.showSnackBar(getActivity(), response, true);
        }
    }

    /**
     * Turns objMarketRecoverySearchDetails into a fresh dataList and then calls setupList. A
     * missing or mistyped key in any element throws before setupList is reached, so the screen
     * keeps its previous rows.
     */
    private void saveData(JSONObject jsonObjectData) {
        try {
            JSONArray jsonArray = jsonObjectData.getJSONArray(JsonTags.objMarketRecoverySearchDetails.name());
            dataList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MarketRecoverySearchModel model = new MarketRecoverySearchModel();
                MarketRecoveryModelWiseModel modelWiseModel = new MarketRecoveryModelWiseModel();

                modelWiseModel.setAddress(jsonObject.getString(JsonTags.Address.name()));
                // daypass is read as a number and stored as text, e.g. 45 becomes "45".
                modelWiseModel.setAge(String.valueOf(jsonObject.getLong(JsonTags.daypass.name())));
                // Balance is read as a double and formatted by decimalToStringConversion before it
                // is stored.
                modelWiseModel.setBalance(utils.decimalToStringConversion(jsonObject.getDouble(JsonTags.balance.name())));
                modelWiseModel.setClientID(jsonObject.getString(JsonTags.client_id.name()));
                modelWiseModel.setCustomerName(jsonObject.getString(JsonTags.CustomerName.name()));
                modelWiseModel.setDeliveryDate(jsonObject.getString(JsonTags.delieverydate.name()));
                modelWiseModel.setInvoiceID(jsonObject.getString(JsonTags.sale_invoice_id.name()));
                modelWiseModel.setMobile(jsonObject.getString(JsonTags.mobileno.name()));
                modelWiseModel.setModelID(jsonObject.getString(JsonTags.model_id.name()));
                modelWiseModel.setModelName(jsonObject.getString(JsonTags.ModelName.name()));
                modelWiseModel.setServiceBalance(jsonObject.getString(JsonTags.servicebalance.name()));
                modelWiseModel.setServiceBalance(jsonObject.getString(JsonTags.servicebalance.name()));

                // Customer-level fields go into the model-wise object, which onRowClick passes on;
                // salesman name and location stay on the row model.
                model.setModelWiseData(modelWiseModel);
                model.setSalesManName(jsonObject.getString(JsonTags.SalesmanName.name()));
                model.setBranchLocation(jsonObject.getString(JsonTags.location.name()));
                dataList.add(model);
            }
            setupList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment frag = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (frag != null) {
            frag.setTitleBarVisibility(true);
            frag.setHeaderTitleAndSideIcon(getResources()
                    .getString(R.string.MKT_RECOVERY),
                    true, R.drawable.ic_back,
                    false, 0
                    , false, 0);
        }
    }

    /**
     * Removes the current fragment from mainContainer.
     */
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }
}
