/*
 * Shows a market recovery screen for one salesman, branch or dealer, chosen by the fragment
 * arguments: counts and amounts in three age buckets, plus a customer list that can be filtered.
 * initUI inflates the layout once, and initViews reads the arguments, fills the spinners and calls
 * handleData. handleData either requests fresh data or, without a working connection, draws
 * straight from the local tables. A successful response is written by saveBranchWiseData through
 * saveData into two content-provider tables; setSections then shows the summary row and
 * setUpListing queries the detail rows with a WHERE clause built from the spinner positions. The
 * TYPE codes 1, 2 and 3 written by saveData must match the ones setSections reads, and spinner
 * changes only re-query once responseStatus has been set.
 */
package com.beltatix.cdms.fragments;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.MarketRecoveryModelWiseAdapter;
import com.beltatix.cdms.adapters.SpinnerAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblBranches;
import com.beltatix.cdms.database.TblMarketRecoveryBranchDetails;
import com.beltatix.cdms.database.TblMarketRecoveryDetails;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.BranchModel;
import com.beltatix.cdms.models.MarketRecoveryModelWiseModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketRecoveryCategoryWiseFragment extends BaseFragment implements WebServiceCallback, AdapterView.OnItemSelectedListener {

    /**
     * Inflated once and kept for the life of the fragment; initUI returns this same instance every
     * time, which is why onBackPressed detaches it from its container.
     */
    private View view;
    TextView txtUptoThirty, txtName, txtAmtUptoThirty, txtThirtyToNinty, txtAboveNinty, txtAmtThirtyToNinty,
            txtAmtAboveNinty, txtUnits, txtAmount, txtEmpty, txtCount, txtCode, txtLocation;
    RecyclerView rvGeneric;
    RecyclerView.LayoutManager rvLayoutManager;
    MarketRecoveryModelWiseAdapter adapter;
    Utilities utils;
    /**
     * Spacing handed to VerticalSpaceItemDecoration between list rows.
     */
    int VERTICAL_ITEM_SPACE = 20;
    MarketRecoveryModelWiseModel selectedItem;
    Spinner spAdvanceAging, spBalancePayment, spBranch;
    /**
     * True for salesman mode (request Type "S", TYPE code 1), false for branch or dealer mode,
     * where type decides between "B" and "D". initViews overwrites it from IS_SALESMAN, so the
     * initial true only holds until then.
     */
    boolean isSalesmanWise = true;
    List<String> listAge, listPayment;
    /**
     * "D" selects dealer mode, in which the branch spinner is shown; any other value is treated as
     * branch mode. It is compared case-insensitively everywhere.
     */
    String type;
    LinearLayout llBranchSpinner;
    String location, code, name;
    DateTimeFormatter formatter;
    /**
     * Request code passed to serviceCalls and checked in onServiceResponse; responses carrying any
     * other code are ignored.
     */
    final int MKT_RECOVERY_DETAILS_CALLBACK = 0;
    /**
     * Counts onItemSelected events from all spinners together so the earliest ones can be passed
     * over; it is never reset.
     */
    private int spinnerListenerCheck = 0;
    /**
     * Set true only after a response with Status true. Until then spinner changes do not re-query,
     * so data shown from the tables while offline is not refiltered from the spinners.
     */
    boolean responseStatus;
    String salesman_id;
    ProgressBar vProgressbar;
    List<MarketRecoveryModelWiseModel> dataList;
    /**
     * Picks which saved date range goes into the request: the sales dates when true, the service
     * dates otherwise. Read from IS_SALES_DASHBOARD, defaulting to true.
     */
    private boolean isSalesSelected;
    /**
     * Sent as DealerId in every request; taken from the DEALER_ID argument.
     */
    String dealerId;

    /**
     * Defaults that hold until initViews overwrites them from the arguments and preferences.
     */
    public MarketRecoveryCategoryWiseFragment() {
        type = "";
        responseStatus = false;
        salesman_id = "";
        dealerId = "";
        isSalesSelected = true;
    }

    /**
     * Builds the view only on the first call; later calls return the cached view, so initViews and
     * the network request run once per fragment instance rather than on every view recreation.
     */
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {
            view = inflater.inflate(R.layout.frag_mkt_recovery_cat_wise, null);
            utils = Utilities.getInstance(getActivity());
            formatter = DateTimeFormatter.getInstance(getContext());
            initViews();
        }
        return view;

    }

    /**
     * The mode is carried in the request body built by getJsonRequest (Type and Id), so the
     * endpoint, request code and callback are the same in every mode.
     */
    private void handleData() {
        if(utils.isInternetWorking(getContext())) {
            if (!isSalesmanWise) {
                /**Api call branch and dealer wise*/
                utils.serviceCalls(getContext(), getResources().getString(R.string.MKT_RECOVERY_BY_BRANCH_URL), 1, getJsonRequest(), true, MKT_RECOVERY_DETAILS_CALLBACK, MarketRecoveryCategoryWiseFragment.this, "");
            } else {
                /**Api call-salesman wise*/
                utils.serviceCalls(getContext(), getResources().getString(R.string.MKT_RECOVERY_BY_BRANCH_URL), 1, getJsonRequest(), true, MKT_RECOVERY_DETAILS_CALLBACK, MarketRecoveryCategoryWiseFragment.this, "");
            }
        }else {
            // Offline path: the tables are not cleared, so the summary and list come from the last
            // response saved on this device. The detail table carries no TYPE column, so the list
            // shows whatever rows that save wrote.
            setSections();
        }
    }

    /**
     * Order matters. Preferences and arguments are read first because getJsonRequest and the
     * filter builders use them. handleData comes last because its offline path reads spinner
     * positions, which need the adapters set by setSpinners.
     */
    private void initViews() {
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        type = getArguments().getString(Extras.TYPE.name());
        dealerId = getArguments().getString(Extras.DEALER_ID.name());
        txtUptoThirty = (TextView) view.findViewById(R.id.txtUptoThirty);
        txtName = (TextView) view.findViewById(R.id.txtName);
        llBranchSpinner = (LinearLayout) view.findViewById(R.id.llBranchSpinner);
        txtAmtUptoThirty = (TextView) view.findViewById(R.id.txtAmtUptoThirty);
        txtThirtyToNinty = (TextView) view.findViewById(R.id.txtThirtyToNinty);
        txtAboveNinty = (TextView) view.findViewById(R.id.txtAboveNinty);
        txtAmtThirtyToNinty = (TextView) view.findViewById(R.id.txtAmtThirtyToNinty);
        txtAmtAboveNinty = (TextView) view.findViewById(R.id.txtAmtAboveNinty);
        txtUnits = (TextView) view.findViewById(R.id.txtUnits);
        txtAmount = (TextView) view.findViewById(R.id.txtAmount);
        rvGeneric = (RecyclerView) view.findViewById(R.id.rvGeneric);
        txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
        spAdvanceAging = (Spinner) view.findViewById(R.id.spAdvanceAging);
        spBalancePayment = (Spinner) view.findViewById(R.id.spBalancePayment);
        spBranch = (Spinner) view.findViewById(R.id.spBranch);
        txtCount = (TextView) view.findViewById(R.id.txtCount);
        txtCode = (TextView) view.findViewById(R.id.txtCode);
        txtLocation = (TextView) view.findViewById(R.id.txtLocation);
        txtName = (TextView) view.findViewById(R.id.txtName);
        vProgressbar = (ProgressBar) view.findViewById(R.id.progressBar);

        txtEmpty.setText(getResources().getString(R.string.NO_DETAILS));
        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvGeneric.setLayoutManager(rvLayoutManager);
        rvGeneric.setItemAnimator(new DefaultItemAnimator());
        rvGeneric.setNestedScrollingEnabled(false);
        rvGeneric.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
        isSalesmanWise = getArguments().getBoolean(Extras.IS_SALESMAN.name());
        location = getArguments().getString(Extras.LOCATION.name());
        code = getArguments().getString(Extras.CODE.name());
        name = getArguments().getString(Extras.NAME.name());
        txtLocation.setText(location + ",");
        txtCode.setText(code);
        txtName.setText(name);
        // The branch spinner is visible only in dealer mode; in salesman mode the ID argument is
        // also kept as salesman_id.
        if (getArguments().getBoolean(Extras.IS_SALESMAN.name())) {

            llBranchSpinner.setVisibility(View.GONE);
            salesman_id = getArguments().getString(Extras.ID.name());
        } else if (type.equalsIgnoreCase("D")) {

            llBranchSpinner.setVisibility(View.VISIBLE);
        } else {

            llBranchSpinner.setVisibility(View.GONE);
        }
        txtName.setText(getArguments().getString(Extras.NAME.name()));
        setSpinners();
        handleData();

    }

    /**
     * Copies the aging and payment string arrays into lists for their spinners and wires each
     * spinner to this fragment's onItemSelected. The filter builders treat position 0 of each
     * spinner as "no condition" and map positions 1 to 3 (aging) and 1 to 4 (payment) to fixed
     * ranges, so the array resources must keep that order.
     */
    private void setSpinners() {
        listAge = new ArrayList<>();
        listPayment = new ArrayList<>();
        String arrAge[] = getResources().getStringArray(R.array.arrMktRecSearchType_aging);
        String arrPayment[] = getResources().getStringArray(R.array.arrMktRecSearchType_payment);
        for (int i = 0; i < arrAge.length; i++) {
            listAge.add(arrAge[i]);
        }
        for (int i = 0; i < arrPayment.length; i++) {
            listPayment.add(arrPayment[i]);
        }
        // Only dealer mode gets a branch adapter; in branch and salesman modes spBranch stays
        // without one, and getDataFilter depends on that as described there.
        if (!isSalesmanWise) {
            if (type.equalsIgnoreCase("D")) {
                // In dealer mode the ID argument is the dealer whose branches fill this spinner.
                SpinnerAdapter typeAdapter = new SpinnerAdapter(getContext(), R.id.txtItem, getBranchList(getArguments().getString(Extras.ID.name())));
                spBranch.setAdapter(typeAdapter);
                typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spBranch.setOnItemSelectedListener(this);
                llBranchSpinner.setVisibility(View.VISIBLE);
            } else {
                llBranchSpinner.setVisibility(View.GONE);

            }
        }
        SpinnerAdapter ageAdapter = new SpinnerAdapter(getContext(), R.id.txtItem, listAge);
        spAdvanceAging.setAdapter(ageAdapter);
        ageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spAdvanceAging.setOnItemSelectedListener(this);

        SpinnerAdapter paymentAdapter = new SpinnerAdapter(getContext(), R.id.txtItem, listPayment);
        spBalancePayment.setAdapter(paymentAdapter);
        paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBalancePayment.setOnItemSelectedListener(this);

    }

    /**
     * Builds the request body as a JSON string. For example, salesman mode on the sales dashboard
     * sends StartDate and EndDate from START_DATE and END_DATE, DealerId from dealerId, Id from
     * the ID argument and Type "S"; dealer mode sends Type "D" and branch mode "B" with the same
     * Id. Missing date preferences go out as empty strings.
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {

            if (isSalesSelected) {
                jsonObject.put(JsonTags.StartDate.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                jsonObject.put(JsonTags.EndDate.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));
            } else {
                jsonObject.put(JsonTags.StartDate.name(), utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                jsonObject.put(JsonTags.EndDate.name(), utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));

            }
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            if (!isSalesmanWise) {
                if (type.equalsIgnoreCase("D")) {

                    jsonObject.put(JsonTags.Id.name(), getArguments().getString(Extras.ID.name()));
                    jsonObject.put(JsonTags.Type.name(), "D");
                } else {
                    jsonObject.put(JsonTags.Type.name(), "B");
                    jsonObject.put(JsonTags.Id.name(), getArguments().getString(Extras.ID.name()));
                }
            } else {
                jsonObject.put(JsonTags.Id.name(), getArguments().getString(Extras.ID.name()));

                jsonObject.put(JsonTags.Type.name(), "S");

            }


        } catch (JSONException e) {
            // A JSONException only leaves out the keys not yet put; the partly filled object is
            // still returned and sent.
            e.printStackTrace();
        }
        return jsonObject.toString();

    }


    /**
     * Shows the list when dataList has rows and the empty message otherwise; the adapter is
     * rebuilt on each call rather than updated.
     */
    private void setupList() {
        if (dataList != null && dataList.size() > 0) {
            txtEmpty.setVisibility(View.GONE);
            rvGeneric.setVisibility(View.VISIBLE);
            txtCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));
            adapter = new MarketRecoveryModelWiseAdapter(dataList);
            rvGeneric.setAdapter(adapter);

        } else {
            txtEmpty.setVisibility(View.VISIBLE);
            rvGeneric.setVisibility(View.GONE);
        }
        // The record count is set again here so the empty and null cases read 0, for example after
        // a filter matches no rows.
        if(dataList != null){
            txtCount.setText(getResources().getString(R.string.RECORDS,dataList.size()));
        }else {
            txtCount.setText(getResources().getString(R.string.RECORDS,0));
        }



    }

    /**
     * Opens CustomerDetailsFragment for the row at pos; the list items must be
     * MarketRecoveryModelWiseModel or the cast throws. The model goes into the bundle as
     * Serializable, together with the dealership code taken from the CODE argument.
     */
    public void onRowClick(List<?> list, int pos) {
        selectedItem = (MarketRecoveryModelWiseModel) list.get(pos);
        CustomerDetailsFragment selectedFragment = new CustomerDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Extras.SELECTED_ITEM.name(), selectedItem);
        bundle.putString(Extras.DEALERSHIP_CODE.name(), code);
        selectedFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, selectedFragment, CustomerDetailsFragment.class.getSimpleName(), true);
    }

    /**
     * Clears the container holding the cached view before popping, because initUI hands the same
     * View instance back if this fragment is shown again, and a View can be attached to only one
     * parent at a time.
     */
    public void onBackPressed() {
        if (view != null) {
            ViewGroup parentViewGroup = (ViewGroup) view.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeAllViews();
            }

        }
        popFragment(R.id.mainContainer);

    }

    /**
     * Reapplies the title bar on every resume, including a return from CustomerDetailsFragment;
     * the header fragment may be absent, hence the null check.
     */
    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titlebar = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titlebar != null) {
            titlebar.setTitleBarVisibility(true);
            titlebar.setHeaderTitleAndSideIcon(getResources().getString(R.string.MKT_RECOVERY), true, R.drawable.ic_back, false, 0, false, 0);

        }
    }

    /**
     * Handles the recovery request. A Status true response hands the Data array to
     * saveBranchWiseData, a Status false response shows the server message, and transport failures
     * or parse errors show the raw response text.
     */
    @Override
    public void onServiceResponse(boolean success, String response, int requestCode) {
        if (success) {
            try {
                // Other request codes and empty bodies are dropped without any message.
                if (requestCode == MKT_RECOVERY_DETAILS_CALLBACK && !TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing Status key or malformed JSON throws and falls to the catch below.
                    if (jsonObject.getBoolean(JsonTags.Status.name())) {
                        if (vProgressbar != null) {
                            vProgressbar.setVisibility(View.VISIBLE);
                        }
                        // Enables spinner-driven re-querying in onItemSelected.
                        responseStatus = true;
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonTags.Data.name());
                        // Old rows are cleared at once so the list does not show stale data while
                        // the new rows are being saved.
                        if (adapter != null) {
                            adapter.clearData();
                            txtCount.setText(getResources().getString(R.string.RECORDS, 0));
                        }
                        // The save, and the setSections and setUpListing that follow it, run from
                        // the AsyncTask, with the writes off the main thread.
                        new saveBranchWiseData().execute(jsonArray);

                    } else {
                        // Disables spinner re-querying and empties any shown list but leaves the
                        // local tables untouched, so the summary texts keep their current values.
                        responseStatus = false;
                        if (vProgressbar != null) {
                            vProgressbar.setVisibility(View.GONE);
                        }
                        if (adapter != null) {
                            adapter.clearData();
                            txtCount.setText(getResources().getString(R.string.RECORDS, 0));
                        }
                        utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                    }
                }
            } catch (Exception e) {
                utils.showSnackBar(getActivity(), response, true);
                e.printStackTrace();
            }
        } else {
            // On a failed call the response string itself is shown as the message.
            utils.showSnackBar(getActivity(), response, true);
        }
    }

    /**
     * Replaces the contents of both tables with the rows in jsonArray; called from doInBackground.
     * It returns false only on a JSONException, which leaves the deletes and any inserts already
     * done in place, since the writes are not in a transaction. With no Context nothing is written
     * and true is returned.
     */
    private boolean saveData(JSONArray jsonArray) {
        boolean isSuccess = false;

        try {
            if (getContext() != null) {
                // Both tables are emptied whatever the mode, so only the latest response survives
                // locally; setSections tells summary rows apart by TYPE.
                getContext().getContentResolver().delete(TblMarketRecoveryBranchDetails.BASE_CONTENT_URI, null, null);
                getContext().getContentResolver().delete(TblMarketRecoveryDetails.BASE_CONTENT_URI, null, null);
                // Each top-level element carries a summary array and a customer detail array; the
                // rows of every element are appended to the same two tables.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONArray jsonArrayData = jsonObject.getJSONArray(JsonTags.listMarketRecoverySummary.name());
                    for (int j = 0; j < jsonArrayData.length(); j++) {
                        JSONObject jsonObjectData = jsonArrayData.getJSONObject(j);
                        ContentValues values = new ContentValues();
                        // AGE_ABOVE_MAX, AGE_BTW_BASE_MAX and AGE_UPTO_BASE take the counts from
                        // Tracage90, Tracage31to90 and Tracage30. The matching AMOUNT columns take
                        // the Finage values as strings from decimalToStringConversion.
                        values.put("AGE_ABOVE_MAX", jsonObjectData.getInt(JsonTags.Tracage90.name()));
                        values.put("AGE_BTW_BASE_MAX", jsonObjectData.getInt(JsonTags.Tracage31to90.name()));
                        values.put("AGE_UPTO_BASE", jsonObjectData.getInt(JsonTags.Tracage30.name()));
                        values.put("AMOUNT_ABOVE_MAX", utils.decimalToStringConversion(jsonObjectData.getDouble(JsonTags.Finage90.name())));
                        values.put("AMOUNT_BTW_BASE_MAX", utils.decimalToStringConversion(jsonObjectData.getDouble(JsonTags.Finage31to90.name())));
                        values.put("AMOUNT_UPTO_BASE", utils.decimalToStringConversion(jsonObjectData.getDouble(JsonTags.Finage30.name())));
                        // TYPE code 1 is salesman, 3 dealer and 2 branch; setSections selects with
                        // the same mapping, so both must change together.
                        if (isSalesmanWise) {
                            values.put("TYPE", 1);
                        } else {
                            if (type.equalsIgnoreCase("D")) {
                                values.put("TYPE", 3);
                            } else {
                                values.put("TYPE", 2);
                            }
                        }
                        getContext().getContentResolver().insert(TblMarketRecoveryDetails.BASE_CONTENT_URI, values);
                    }

                    // Detail rows carry no TYPE; setUpListing filters them only by branchId, Age
                    // and balance.
                    JSONArray jsonArrayMarketRecovery = jsonObject.getJSONArray(JsonTags.MarketRecoveryCustomerandBranchDetail.name());
                    for (int k = 0; k < jsonArrayMarketRecovery.length(); k++) {
                        JSONObject jsonObjectMarketRecovery = jsonArrayMarketRecovery.getJSONObject(k);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("ADDRESS", jsonObjectMarketRecovery.getString(JsonTags.Address.name()));
                        // Age, balance, branchId and dealerId are stored as numbers, which the
                        // numeric comparisons in the filter clauses use.
                        contentValues.put("Age", jsonObjectMarketRecovery.getLong(JsonTags.Age.name()));
                        contentValues.put("balance", jsonObjectMarketRecovery.getDouble(JsonTags.Balance.name()));
                        contentValues.put("branchId", jsonObjectMarketRecovery.getLong(JsonTags.BranchId.name()));
                        contentValues.put("color", jsonObjectMarketRecovery.getString(JsonTags.Color.name()));
                        contentValues.put("customerId", jsonObjectMarketRecovery.getString(JsonTags.CustomerId.name()));
                        contentValues.put("CUSTOMER_NAME", jsonObjectMarketRecovery.getString(JsonTags.CustomerName.name()));
                        contentValues.put("dealerId", jsonObjectMarketRecovery.getLong(JsonTags.DealerId.name()));
                        contentValues.put("DELIVERY_DATE", jsonObjectMarketRecovery.getString(JsonTags.Delieverdate.name()));
                        contentValues.put("location", jsonObjectMarketRecovery.getString(JsonTags.Location.name()));
                        contentValues.put("MOBILE", jsonObjectMarketRecovery.getString(JsonTags.MobileNo.name()));
                        contentValues.put("MODEL_ID", jsonObjectMarketRecovery.getString(JsonTags.ModelId.name()));
                        contentValues.put("ModelName", jsonObjectMarketRecovery.getString(JsonTags.ModelName.name()));
                        contentValues.put("SERVICE_BALANCE", jsonObjectMarketRecovery.getString(JsonTags.ServiceBalance.name()));
                        getContext().getContentResolver().insert(TblMarketRecoveryBranchDetails.BASE_CONTENT_URI,contentValues);

                    }

                }
            }
            isSuccess = true;
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return isSuccess;
    }

    /**
     * Shows the summary row for the current mode, then rebuilds the list in every case.
     */
    private void setSections() {
        // Same mode-to-TYPE mapping as saveData; for example, branch mode queries TYPE = "2".
        String type1 = isSalesmanWise ? Integer.toString(1) : type.equalsIgnoreCase("D") ? Integer.toString(3) : Integer.toString(2);
        Cursor cursor1 = getContext().getContentResolver().query(TblMarketRecoveryDetails.BASE_CONTENT_URI, null, "TYPE = ? ", new String[]{type1}, null);
        // Only the first matching row is read; with no row the summary texts keep their current
        // values.
        if (cursor1 != null && cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            // The units total is the sum of the three bucket counts, e.g. 4 + 2 + 1 shows 7.
            int sumCount = (cursor1.getInt(cursor1.getColumnIndex("AGE_UPTO_BASE")) + cursor1.getInt(cursor1.getColumnIndex("AGE_ABOVE_MAX"))
                    + cursor1.getInt(cursor1.getColumnIndex("AGE_BTW_BASE_MAX")));

            txtUptoThirty.setText(cursor1.getString(cursor1.getColumnIndex("AGE_UPTO_BASE")));
            txtThirtyToNinty.setText(cursor1.getString(cursor1.getColumnIndex("AGE_BTW_BASE_MAX")));
            txtAboveNinty.setText(cursor1.getString(cursor1.getColumnIndex("AGE_ABOVE_MAX")));
            // Each stored amount string passes through longValueToSave and Double.parseDouble
            // before formatToDecimalFormat.
            txtAmtUptoThirty.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(cursor1.getString(cursor1.getColumnIndex("AMOUNT_UPTO_BASE"))))));
            txtAmtThirtyToNinty.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(cursor1.getString(cursor1.getColumnIndex("AMOUNT_BTW_BASE_MAX"))))));
            txtAmtAboveNinty.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(cursor1.getString(cursor1.getColumnIndex("AMOUNT_ABOVE_MAX"))))));

            // The total reads each bucket as a double and puts it through
            // decimalToStringConversion and longValueToSave before the three are added, e.g.
            // 1000.5 + 250 + 0 gives 1250.5 before formatting.
            Double amountSum = Double.parseDouble(utils.longValueToSave(utils.decimalToStringConversion(cursor1.getDouble(cursor1.getColumnIndex("AMOUNT_UPTO_BASE"))))) + Double.parseDouble(utils.longValueToSave(utils.decimalToStringConversion(cursor1.getDouble(cursor1.getColumnIndex("AMOUNT_BTW_BASE_MAX"))))) + Double.parseDouble(utils.longValueToSave(utils.decimalToStringConversion(cursor1.getDouble(cursor1.getColumnIndex("AMOUNT_ABOVE_MAX")))));


            txtAmount.setText(utils.formatToDecimalFormat(amountSum));

            txtUnits.setText(String.valueOf(sumCount));
            cursor1.close();
        }
        // The list is rebuilt even when no summary row exists, for example offline before anything
        // has been saved.
        setUpListing();
    }

    /**
     * Builds the selection for salesman mode from the aging and payment spinners only, returning
     * "" when both are at position 0. countNoOfWhereClause ends as the number of active conditions
     * minus one, which is the number of " AND " joints needed. For example, aging at 2 and payment
     * at 3 give 1: pass one appends "Age > 30 AND Age <= 90 " plus " AND ", and pass two appends
     * "balance > 200000 AND balance <= 500000 ".
     */
    private String getDataFilterForSalesman() {
        StringBuffer sb = new StringBuffer();
        int countNoOfWhereClause = 0;
        boolean isAgingAdded = false;
        boolean isPaymentAdded = false;
        if (spAdvanceAging.getSelectedItemPosition() != 0) {
            countNoOfWhereClause += 1;
        }
        if (spBalancePayment.getSelectedItemPosition() != 0) {
            countNoOfWhereClause += 1;
        }
        countNoOfWhereClause -= 1;
        int count = 0;
        // Two passes, one per spinner; each pass appends at most one condition, aging before
        // payment.
        for (int i = 0; i < 2; i++) {
            if (spAdvanceAging.getSelectedItemPosition() != 0 && !isAgingAdded) {
                switch (spAdvanceAging.getSelectedItemPosition()) {
                    case 1:
                        sb.append("Age <= 30 ");
                        break;
                    case 2:
                        sb.append("Age > 30 AND Age <= 90 ");
                        break;
                    case 3:
                        sb.append("Age > 90 ");
                        break;
                }
                isAgingAdded = true;


            } else {
                if (spBalancePayment.getSelectedItemPosition() != 0 && !isPaymentAdded) {
                    switch (spBalancePayment.getSelectedItemPosition()) {
                        case 1:
                            sb.append("balance <= 100000 ");
                            break;
                        case 2:
                            sb.append("balance > 100000 AND balance <= 200000 ");
                            break;
                        case 3:
                            sb.append("balance > 200000 AND balance <= 500000 ");
                            break;
                        case 4:
                            sb.append("balance > 500000  ");
                            break;
                    }
                    isPaymentAdded = true;

                }
            }
            // With one condition the count is 0 and no joint is added; with none it is -1 and the
            // inner check fails as well.
            if (countNoOfWhereClause != 0) {
                if (count < countNoOfWhereClause) {
                    sb.append(" AND ");
                    count += 1;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Same scheme as getDataFilterForSalesman, with the branch spinner as a third condition placed
     * first, so it uses three passes and up to two joints.
     */
    private String getDataFilter() {
        StringBuffer sb = new StringBuffer();
        int countNoOfWhereClause = 0;
        BranchModel branch = new BranchModel();
        boolean isBranchAdded = false;
        boolean isAgingAdded = false;
        boolean isPaymentAdded = false;
        // Only dealer mode has branch models in spBranch; otherwise branch stays a blank
        // BranchModel.
        if (type.equalsIgnoreCase("D")) {
            branch = (BranchModel) spBranch.getSelectedItem();
        }
        // In branch mode spBranch has no adapter, so its position is AdapterView.INVALID_POSITION
        // (-1), not 0. The branch condition therefore counts as active, using the ID argument as
        // the branch id. Example: branch mode with aging at 3 and payment at 0 gives "branchId =
        // <ID> AND Age > 90 ".
        if (spBranch.getSelectedItemPosition() != 0) {
            countNoOfWhereClause += 1;
        }
        if (spAdvanceAging.getSelectedItemPosition() != 0) {
            countNoOfWhereClause += 1;
        }
        if (spBalancePayment.getSelectedItemPosition() != 0) {
            countNoOfWhereClause += 1;
        }
        countNoOfWhereClause -= 1;
        int count = 0;
        for (int i = 0; i < 3; i++) {
            // Position 0 is the "All" entry that getBranchList puts first.
            if (spBranch.getSelectedItemPosition() != 0 && !isBranchAdded) {

                if (type.equalsIgnoreCase("D")) {
                    sb.append("branchId = " + branch.getBranchID());
                } else {
                    sb.append("branchId = " + getArguments().getString(Extras.ID.name()));
                }

                isBranchAdded = true;

            } else {
                if (spAdvanceAging.getSelectedItemPosition() != 0 && !isAgingAdded) {
                    switch (spAdvanceAging.getSelectedItemPosition()) {
                        case 1:
                            sb.append("Age <= 30 ");
                            break;
                        case 2:
                            sb.append("Age > 30 AND Age <= 90 ");
                            break;
                        case 3:
                            sb.append("Age > 90 ");
                            break;
                    }
                    isAgingAdded = true;


                } else {
                    if (spBalancePayment.getSelectedItemPosition() != 0 && !isPaymentAdded) {
                        switch (spBalancePayment.getSelectedItemPosition()) {
                            case 1:
                                sb.append("balance <= 100000 ");
                                break;
                            case 2:
                                sb.append("balance > 100000 AND balance <= 200000 ");
                                break;
                            case 3:
                                sb.append("balance > 200000 AND balance <= 500000 ");
                                break;
                            case 4:
                                sb.append("balance > 500000  ");
                                break;
                        }
                        isPaymentAdded = true;

                    }
                }
            }
            // Joints are appended after each pass until countNoOfWhereClause is reached; because
            // active conditions fill the earliest passes, each joint falls between two conditions.
            if (count < countNoOfWhereClause) {
                sb.append(" AND ");
                count += 1;
            }
        }
        return sb.toString();
    }


    /**
     * Saves a successful response off the main thread and then refreshes the screen; onPreExecute
     * and onPostExecute run on the main thread around doInBackground.
     */
    class saveBranchWiseData extends AsyncTask<JSONArray, Void, Void> {
        /**
         * Dialog shown for the duration of the save.
         */
        ProgressDialog progressBar;
        boolean isSuccess;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new android.app.ProgressDialog(getActivity());
            progressBar.setMessage(getResources().getString(R.string.SAVING_DATA));
            progressBar.show();
            vProgressbar.setVisibility(View.VISIBLE);


        }

        @Override
        protected Void doInBackground(JSONArray... jsonArray) {
            // Skips saving if the fragment is no longer attached, since saveData needs a Context;
            // isSuccess then stays false and the screen is not refreshed.
            if (isAdded()) {
                isSuccess = saveData(jsonArray[0]);
            }
            return null;

        }

        /**
         * Dismisses the dialog and redraws from the tables only when the save succeeded. Any
         * exception here, for example once the fragment's views are gone, is only logged.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                progressBar.dismiss();
                if (isSuccess) {
                    setSections();
                }
                vProgressbar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the detail rows that match the current spinner filter into dataList and hands them to
     * setupList.
     */
    private void setUpListing() {
        Cursor cursor = null;
        if (isSalesmanWise) {
            cursor = getContext().getContentResolver().query(TblMarketRecoveryBranchDetails.BASE_CONTENT_URI, null, getDataFilterForSalesman(), null, null);
        } else {
            cursor = getContext().getContentResolver().query(TblMarketRecoveryBranchDetails.BASE_CONTENT_URI, null, getDataFilter(), null, null);
        }
        // A fresh list on each call; when the cursor is null or empty it stays empty and setupList
        // shows the empty message.
        dataList = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                MarketRecoveryModelWiseModel marketRecoveryModelWiseModel = new MarketRecoveryModelWiseModel();
                marketRecoveryModelWiseModel.setAddress(cursor.getString(cursor.getColumnIndex("ADDRESS")));
                marketRecoveryModelWiseModel.setAge(cursor.getString(cursor.getColumnIndex("Age")));
                // Balance and service balance are read as doubles and turned into strings by
                // decimalToStringConversion; the other columns are copied as strings.
                marketRecoveryModelWiseModel.setBalance(utils.decimalToStringConversion(cursor.getDouble(cursor.getColumnIndex("balance"))));
                marketRecoveryModelWiseModel.setBranchId(cursor.getString(cursor.getColumnIndex("branchId")));
                marketRecoveryModelWiseModel.setColor(cursor.getString(cursor.getColumnIndex("color")));
                marketRecoveryModelWiseModel.setCustomerId(cursor.getString(cursor.getColumnIndex("customerId")));
                marketRecoveryModelWiseModel.setCustomerName(cursor.getString(cursor.getColumnIndex("CUSTOMER_NAME")));
                marketRecoveryModelWiseModel.setDealerId(cursor.getString(cursor.getColumnIndex("dealerId")));
                marketRecoveryModelWiseModel.setDeliveryDate(cursor.getString(cursor.getColumnIndex("DELIVERY_DATE")));
                marketRecoveryModelWiseModel.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                marketRecoveryModelWiseModel.setMobile(cursor.getString(cursor.getColumnIndex("MOBILE")));
                marketRecoveryModelWiseModel.setModelID(cursor.getString(cursor.getColumnIndex("MODEL_ID")));
                marketRecoveryModelWiseModel.setModelName(cursor.getString(cursor.getColumnIndex("ModelName")));
                marketRecoveryModelWiseModel.setServiceBalance(utils.decimalToStringConversion(cursor.getDouble(cursor.getColumnIndex("SERVICE_BALANCE"))));
                dataList.add(marketRecoveryModelWiseModel);
                cursor.moveToNext();
            }
            cursor.close();
        }
        setupList();
    }

    /**
     * Builds the branch spinner entries for a dealer. Position 0 is an "All" placeholder with only
     * its location set, followed by each TblBranches row whose DealerId equals the parameter, in
     * cursor order. The parameter is the ID argument, not the dealerId field.
     */
    private ArrayList<BranchModel> getBranchList(String dealerId) {

        ArrayList<BranchModel> models = new ArrayList<>();
        BranchModel branchModel = new BranchModel();
        branchModel.setBranchLocation(getResources().getString(R.string.ALL));
        models.add(branchModel);
        Cursor cursor = getContext().getContentResolver().query(TblBranches.BASE_CONTENT_URI, null, "DealerId = ?", new String[]{String.valueOf(dealerId)}, null);
        if (cursor == null || !cursor.moveToFirst()) {
        } else {

            do {
                BranchModel model = new BranchModel();
                model.setBranchName(cursor.getString(cursor.getColumnIndex("Name")));
                model.setBranchLocation(cursor.getString(cursor.getColumnIndex("Location")));
                // The BranchId string passes through longValueToSave before Integer.parseInt;
                // getDataFilter puts this id into the branchId condition.
                model.setBranchID(Integer.parseInt(utils.longValueToSave(cursor.getString(cursor.getColumnIndex("BranchId")))));
                models.add(model);
            }
            while (cursor.moveToNext());
        }
        return models;
    }

    /**
     * Events from every listened spinner land here. In salesman mode re-querying starts from the
     * second event, and in branch and dealer modes from the third, in both cases only after
     * responseStatus is true. The new query reads all spinner positions, not just the one that
     * changed.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        spinnerListenerCheck += 1;
        if (spinnerListenerCheck > 2 && !isSalesmanWise && responseStatus) {
            setUpListing();
        }
        if (spinnerListenerCheck > 1 && isSalesmanWise && responseStatus) {
            setUpListing();
        }
    }

    /**
     * Nothing is cleared, so the last applied filter stays in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


}
