/*
 * Lists the yearly retail and billing targets of the people below the logged-in user for one
 * material category, read from the local TblTargetsMonthWise table. The static position value
 * picks the category. Position "1" adds a job-card spinner whose choice sets position to "6" or
 * "7" and fetches that category from the server. A successful reply is saved by insertionLoader on
 * a background thread, replacing the stored rows for that material code and dashboard type, and
 * the list is then re-read from the database. Other positions only read what is already stored, in
 * initViews and again on every onResume. The request, the save and the query share position,
 * materialCode and isSalesSelected, so they filter on the same category and dashboard type.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.SpinnerAdapter;
import com.beltatix.cdms.adapters.UnderlingTargetAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.CDMSAppDb;
import com.beltatix.cdms.database.TblTargetsMonthWise;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.TargetSettingModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnderlingTargetFragment extends BaseFragment implements WebServiceCallback {
    RecyclerView recyclerView;
    List<TargetSettingModel> dataList;

    Utilities utils;
    View view;
    Spinner spJobCardType;
    TextView recordsCount, txtRecordsYear, txtTitle, tvTitle, titleRetail, txtCount;
    CardView row;
    /**
     * Request code passed to utils.serviceCalls and matched in onServiceResponse; it is the only
     * code this fragment sends.
     */
    private final static int TARGET_VIEW_CALLBACK = 0;
    /**
     * Category selector: "0" and "2" to "5" pick a product category, "1" means job cards with a
     * spinner, and "6"/"7" are the values the spinner writes. Being static, it keeps its value
     * across instances, so a fragment opened without a POSITION argument uses the last one set.
     */
    public static String position = "";
    /**
     * Running sums that fetchDataDB builds from each listed row's yearly retail and billing
     * totals.
     */
    double totalRetailTarget = 0, totalBillingTarget = 0;
    private LinearLayoutManager rvLayoutManager;

    /**
     * Set by getJsonRequest and read later by saveData to delete old rows, so the request must be
     * built before its response is saved.
     */
    private String materialCode = "";

    LinearLayout llJobCardSpinner;

    List<String> listJobCard;

    private String role = "";
    /**
     * Mirrors the IS_SALES_DASHBOARD preference. It becomes "1" or "0" in the request's
     * RecordType, in the stored IS_SALES_DASHBOARD column and in the query filter, which keeps the
     * three in step.
     */
    boolean isSalesSelected = true;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is cached, so when the fragment's view is created again the same view
        // is returned and initViews does not run a second time.
        if (view == null) {
            view = inflater.inflate(R.layout.frag_underling_targets, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {
        // Defaults to true (sales) when the preference has never been written.
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        // Without a POSITION argument, the static position keeps whatever value it already had.
        if (getArguments() != null && getArguments().containsKey(Extras.POSITION.name()))
            position = getArguments().getString(Extras.POSITION.name());
        llJobCardSpinner = view.findViewById(R.id.llJobCardSpinner);
        spJobCardType = view.findViewById(R.id.spJobCardType);
        listJobCard = new ArrayList<>();
        dataList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerView);

        recordsCount = view.findViewById(R.id.recordsCount);
        txtRecordsYear = view.findViewById(R.id.txtRecordsYear);
        txtTitle = view.findViewById(R.id.txtTitle);
        tvTitle = view.findViewById(R.id.tvTitle);
        titleRetail = view.findViewById(R.id.titleRetail);
        row = view.findViewById(R.id.row);

        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(rvLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration itemDecoration = new VerticalSpaceItemDecoration(0);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
            }
        });

        // Only position "1" loads from the server, through the spinner's listener. Every other
        // position shows the rows already stored locally, with no network call.
        if (position.equals("1")) {
            tvTitle.setText(getString(R.string.txt_total_target_count));
            setJobCardspinner();
            llJobCardSpinner.setVisibility(View.VISIBLE);
        } else {
            if (position.equals("0")) {
                titleRetail.setText(R.string.DELIVERIES);
                tvTitle.setText(getString(R.string.txt_total_target_unit));
            } else {
                tvTitle.setText(getString(R.string.txt_total_targets));
            }
            llJobCardSpinner.setVisibility(View.GONE);
            fetchDataDB();
        }

        setRecordsYear();
    }

    /**
     * Fills the spinner with the two job-card material codes and maps the choice to position "6"
     * (under warranty) or "7" (any other item) before fetching. A spinner reports its initial
     * selection once laid out, so opening this tab fetches the first item with no user action.
     */
    private void setJobCardspinner() {
        listJobCard.add(getString(R.string.KEY_METERIAL_CODE_JOBCARD_UNDER_WARRANTY));
        listJobCard.add(getString(R.string.KEY_METERIAL_CODE_JOBCARD_POST_WARRANTY));

        SpinnerAdapter jobCardtypeAdapter = new SpinnerAdapter(getContext(), R.id.txtItem, listJobCard);
        spJobCardType.setAdapter(jobCardtypeAdapter);
        jobCardtypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spJobCardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Compares the displayed text with the same string resource, so the labels shown
                // must stay equal to those resources.
                if (adapterView.getItemAtPosition(i).toString().equals(getString(R.string.KEY_METERIAL_CODE_JOBCARD_UNDER_WARRANTY)))
                    position = "6";
                else
                    position = "7";
                handleData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Sends the body built by getJsonRequest to the target-setting service, and the reply comes
     * back through onServiceResponse under TARGET_VIEW_CALLBACK. When offline, only a snackbar is
     * shown and nothing is requested.
     */
    private void handleData() {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.EMPLOYEE_TARGET_SETTING), 1, getJsonRequest(), true, TARGET_VIEW_CALLBACK, this, "");
        } else {
            utils.showSnackBar(getContext(), getResources().getString(R.string.InternetError), true);
        }
    }

    /**
     * Maps position to a material code and stores it in materialCode for saveData, then builds the
     * request body. Positions "1" and "6" both give the under-warranty code, and an unknown
     * position leaves materialCode as it was.
     */
    private String getJsonRequest() {
        switch (position) {
            case "0":
                materialCode = getString(R.string.KEY_METERIAL_CODE_TRACTOR_SALE);
                break;
            case "1":
                materialCode = getString(R.string.KEY_METERIAL_CODE_JOBCARD_UNDER_WARRANTY);
                break;
            case "2":
                materialCode = getString(R.string.KEY_METERIAL_CODE_PARTS);
                break;
            case "3":
                materialCode = getString(R.string.KEY_METERIAL_CODE_ACCESSORY);
                break;
            case "4":
                materialCode = getString(R.string.KEY_METERIAL_CODE_IMPLEMENTS);
                break;
            case "5":
                materialCode = getString(R.string.KEY_METERIAL_CODE_XMOIL);
                break;
            case "6":
                materialCode = getString(R.string.KEY_METERIAL_CODE_JOBCARD_UNDER_WARRANTY);
                break;
            case "7":
                materialCode = getString(R.string.KEY_METERIAL_CODE_JOBCARD_POST_WARRANTY);
                break;
            default:
                break;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The stored employee id is parsed to a long, so the body carries a JSON number rather
            // than a string.
            jsonObject.put(JsonTags.EmployeeId.name(), Long.parseLong(utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "")));
            jsonObject.put(JsonTags.MaterialCode.name(), materialCode);
            jsonObject.put(JsonTags.Role.name(), utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), ""));
            // RecordType is "1" for the sales dashboard and "0" otherwise.
            jsonObject.put(JsonTags.RecordType.name(), !isSalesSelected ? "0" : "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Data is stored only when the call succeeded, the body is non-empty and its Status is true. A
     * false Status shows the server's Message, and any other failure, including JSON that will not
     * parse, shows the raw result text.
     */
    @Override
    public void onServiceResponse(boolean serviceStatus, String result, int requestCode) {
        if (serviceStatus) {
            switch (requestCode) {
                case TARGET_VIEW_CALLBACK:
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                                // The full response string is handed to insertionLoader, and
                                // saveData parses it again on the worker thread.
                                new insertionLoader().execute(result);
                            } else {
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                            }
                        } else utils.showSnackBar(getActivity(), result, true);
                    } catch (Exception e) {
                        utils.showSnackBar(getActivity(), result, true);
                        e.printStackTrace();
                    }
                    break;
            }
        } else
            utils.showSnackBar(getActivity(), result, true);
    }

    /**
     * Wraps saveData between a blocking progress dialog and a refresh. onPreExecute and
     * onPostExecute run on the UI thread, while doInBackground runs saveData on a worker thread.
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
            bar = new ProgressDialog(getActivity());
            // Not cancelable, so the user cannot leave the dialog while rows are being written.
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
            // On success the list is re-read from the database, so the screen always shows the
            // stored rows and never the response directly.
            if (aBoolean) {
                fetchDataDB();
            } else {
                utils.showSnackBar(getActivity(), getResources().getString(R.string.ServerError), true);
            }
        }
    }

    /**
     * Method to save the values.
     **/
    private boolean saveData(String result) {
        // Replaces the stored targets for the current materialCode and dashboard type with the
        // entries in Data.objEmployeeAndDealerTargets, all in one transaction. It returns false on
        // any JSONException.
        SQLiteDatabase db = new CDMSAppDb(getActivity()).returnDB();
        try {
            JSONArray jsonArray = new JSONObject(result).getJSONObject(JsonTags.Data.name()).getJSONArray(JsonTags.objEmployeeAndDealerTargets.name());
            // From here the delete and every insert commit together or not at all.
            db.beginTransaction();
            // An empty array skips the delete, so the rows already stored stay in place; a reply
            // with zero targets leaves the previous list on screen.
            if (jsonArray.length() > 0)
                db.delete(TblTargetsMonthWise.TABLE_NAME,
                                "MATERIAL_CODE = ? AND IS_SALES_DASHBOARD = ? ",
                                new String[]{materialCode, (isSalesSelected ? "1" : "0")});
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // The column list has 31 entries: EMPLOYEE_ID, NAME and LOCATION, then 24 month
                // targets in April-to-March order, then MATERIAL_CODE, Role, IS_SALES_DASHBOARD
                // and DealershipCode. These match the 31 placeholders and bind indices 1 to 31.
                // The statement is compiled again for each row.
                SQLiteStatement statement = db.compileStatement("Insert into TblTargetsMonthWise"
                        + " (EMPLOYEE_ID , "
                        + "NAME , "
                        + "LOCATION , "

                        + "APR_BILLING_TARGET , "
                        + "APR_RETAIL_TARGET , "
                        + "MAY_BILLING_TARGET , "
                        + "MAY_RETAIL_TARGET , "
                        + "JUN_BILLING_TARGET , "
                        + "JUN_RETAIL_TARGET , "
                        + "JUL_BILLING_TARGET , "
                        + "JUL_RETAIL_TARGET , "
                        + "AUG_BILLING_TARGET , "
                        + "AUG_RETAIL_TARGET , "
                        + "SEP_BILLING_TARGET , "
                        + "SEP_RETAIL_TARGET , "
                        + "OCT_BILLING_TARGET , "
                        + "OCT_RETAIL_TARGET , "
                        + "NOV_BILLING_TARGET , "
                        + "NOV_RETAIL_TARGET , "
                        + "DEC_BILLING_TARGET , "
                        + "DEC_RETAIL_TARGET , "
                        + "JAN_BILLING_TARGET , "
                        + "JAN_RETAIL_TARGET , "
                        + "FEB_BILLING_TARGET , "
                        + "FEB_RETAIL_TARGET , "
                        + "MAR_BILLING_TARGET , "
                        + "MAR_RETAIL_TARGET , "

                        + "MATERIAL_CODE , "
                        + "Role , "
                        + "IS_SALES_DASHBOARD , "
                        + "DealershipCode"
                        + " ) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ?,? , ?)");
                // Every field is read with getString, which throws JSONException when a key is
                // missing. That ends the loop, rolls back the transaction including the delete,
                // and makes the caller show ServerError. Targets are bound as text, and SQLite
                // converts them to numbers when fetchDataDB adds them.
                statement.bindString(1, object.getString(JsonTags.EmpId.name()));
                statement.bindString(2, object.getString(JsonTags.Name.name()));
                statement.bindString(3, object.getString(JsonTags.Location.name()));
                statement.bindString(4, object.getString(JsonTags.APR_BILLING_TARGET.name()));
                statement.bindString(5, object.getString(JsonTags.APR_RETAIL_TARGET.name()));
                statement.bindString(6, object.getString(JsonTags.MAY_BILLING_TARGET.name()));
                statement.bindString(7, object.getString(JsonTags.MAY_RETAIL_TARGET.name()));
                statement.bindString(8, object.getString(JsonTags.JUN_BILLING_TARGET.name()));
                statement.bindString(9, object.getString(JsonTags.JUN_RETAIL_TARGET.name()));
                statement.bindString(10, object.getString(JsonTags.JUL_BILLING_TARGET.name()));
                statement.bindString(11, object.getString(JsonTags.JUL_RETAIL_TARGET.name()));
                statement.bindString(12, object.getString(JsonTags.AUG_BILLING_TARGET.name()));
                statement.bindString(13, object.getString(JsonTags.AUG_RETAIL_TARGET.name()));
                statement.bindString(14, object.getString(JsonTags.SEP_BILLING_TARGET.name()));
                statement.bindString(15, object.getString(JsonTags.SEP_RETAIL_TARGET.name()));
                statement.bindString(16, object.getString(JsonTags.OCT_BILLING_TARGET.name()));
                statement.bindString(17, object.getString(JsonTags.OCT_RETAIL_TARGET.name()));
                statement.bindString(18, object.getString(JsonTags.NOV_BILLING_TARGET.name()));
                statement.bindString(19, object.getString(JsonTags.NOV_RETAIL_TARGET.name()));
                statement.bindString(20, object.getString(JsonTags.DEC_BILLING_TARGET.name()));
                statement.bindString(21, object.getString(JsonTags.DEC_RETAIL_TARGET.name()));
                statement.bindString(22, object.getString(JsonTags.JAN_BILLING_TARGET.name()));
                statement.bindString(23, object.getString(JsonTags.JAN_RETAIL_TARGET.name()));
                statement.bindString(24, object.getString(JsonTags.FEB_BILLING_TARGET.name()));
                statement.bindString(25, object.getString(JsonTags.FEB_RETAIL_TARGET.name()));
                statement.bindString(26, object.getString(JsonTags.MAR_BILLING_TARGET.name()));
                statement.bindString(27, object.getString(JsonTags.MAR_RETAIL_TARGET.name()));

                // This stores the row's own MaterialCode from the response, while the delete above
                // used the field materialCode. The two must agree for a later save to replace
                // these rows.
                statement.bindString(28, object.getString(JsonTags.MaterialCode.name()));
                statement.bindString(29, object.getString(JsonTags.Role.name()));
                statement.bindString(30, isSalesSelected ? "1" : "0");
                // Code is optional; when it is absent, an empty string is stored in
                // DealershipCode.
                statement.bindString(31, (object.has(JsonTags.Code.name()) ? object.getString(JsonTags.Code.name()) : ""));
                statement.execute();
            }
            // Without this mark, endTransaction in the finally block rolls everything back.
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The inTransaction check covers an exception thrown before beginTransaction, such as
            // a reply with no Data object.
            if (db.inTransaction()) db.endTransaction();
            db.close();
        }
        return true;
    }

    /**
     * fetch target values depends upon the role and position.
     */
    private void fetchDataDB() {
        // Reads the stored rows for the current position's material code and dashboard type,
        // leaving out the user's own row. It fills dataList and the running totals, then rebuilds
        // the list.
        String employeeId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        dataList = new ArrayList<>();
        Cursor myCursor = null;
        totalRetailTarget = 0;
        int item = 6;
        String materialCodeValue = "";

        // SQLite computes the first two columns: the sum of the twelve monthly retail targets and
        // the sum of the twelve billing targets. For example, April retail 10, May retail 5 and
        // every other month 0 give 15 in column 0. The cursor indices below follow this order: 0
        // retail, 1 billing, 2 NAME, 3 LOCATION, 4 EMPLOYEE_ID, 5 DealershipCode.
        String[] projection = {"APR_RETAIL_TARGET+MAY_RETAIL_TARGET+JUN_RETAIL_TARGET+JUL_RETAIL_TARGET+AUG_RETAIL_TARGET+SEP_RETAIL_TARGET+OCT_RETAIL_TARGET+NOV_RETAIL_TARGET+DEC_RETAIL_TARGET+JAN_RETAIL_TARGET+FEB_RETAIL_TARGET+MAR_RETAIL_TARGET",
            "APR_BILLING_TARGET+MAY_BILLING_TARGET+JUN_BILLING_TARGET+JUL_BILLING_TARGET+AUG_BILLING_TARGET+SEP_BILLING_TARGET+OCT_BILLING_TARGET+NOV_BILLING_TARGET+DEC_BILLING_TARGET+JAN_BILLING_TARGET+FEB_BILLING_TARGET+MAR_BILLING_TARGET",
            "NAME", "LOCATION", "EMPLOYEE_ID", "DealershipCode"
        };
        // Positions map to an index from 0 to 6 that picks the material code. "1" and any unlisted
        // value give -1, which matches no case below and leaves materialCodeValue empty.
        switch (position) {
            case "0":
                item = 0;
                break;
            case "2":
                item = 1;
                break;
            case "3":
                item = 2;
                break;
            case "4":
                item = 3;
                break;
            case "5":
                item = 4;
                break;
            case "6":
                item = 5;
                break;
            case "7":
                item = 6;
                break;
            default:
                item = -1;
                break;
        }
        switch (item) {
            case 0:
                materialCodeValue = getString(R.string.KEY_METERIAL_CODE_TRACTOR_SALE);
                break;
            case 1:
                materialCodeValue = getString(R.string.KEY_METERIAL_CODE_PARTS);
                break;
            case 2:
                materialCodeValue = getString(R.string.KEY_METERIAL_CODE_ACCESSORY);
                break;
            case 3:
                materialCodeValue = getString(R.string.KEY_METERIAL_CODE_IMPLEMENTS);
                break;
            case 4:
                materialCodeValue = getString(R.string.KEY_METERIAL_CODE_XMOIL);
                break;
            case 5:
                materialCodeValue = getString(R.string.KEY_METERIAL_CODE_JOBCARD_UNDER_WARRANTY);
                break;
            case 6:
                materialCodeValue = getString(R.string.KEY_METERIAL_CODE_JOBCARD_POST_WARRANTY);
                break;


        }
        String role = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "");
        // TM and CCM users see rows sorted by LOCATION, and all other roles see them sorted by
        // NAME. The filter is the same in both branches.
        if (role.equals(getString(R.string.KEY_ROLE_TM)) || role.equals(getString(R.string.KEY_ROLE_CCM))) {
            myCursor = getContext().getContentResolver().query(
                TblTargetsMonthWise.BASE_CONTENT_URI,
                projection,
                "EMPLOYEE_ID != ?  AND MATERIAL_CODE = ? AND IS_SALES_DASHBOARD = ? ",
                new String[]{employeeId, materialCodeValue, isSalesSelected ? "1" : "0"},
                "LOCATION");
        } else {
            myCursor = getContext().getContentResolver().query(
                TblTargetsMonthWise.BASE_CONTENT_URI,
                projection,
                "EMPLOYEE_ID != ?  AND MATERIAL_CODE = ? AND IS_SALES_DASHBOARD = ? ",
                new String[]{employeeId, materialCodeValue, isSalesSelected ? "1" : "0"},
                "NAME");
        }
        // A null cursor or an empty result leaves dataList empty, and setRecyclerViewAdapter then
        // hides the header row.
        if (myCursor != null) {
            if (myCursor.moveToFirst()) {
                do {
                    TargetSettingModel model = new TargetSettingModel();
                    model.setLocation(myCursor.getString(3));
                    model.setEmployee_Id(myCursor.getString(4));
                    model.setName(myCursor.getString(2));
                    model.setRetail_target(myCursor.getString(0));
                    model.setBilling_target(myCursor.getString(1));
                    model.setDealerCode(myCursor.getString(5));
                    // Rows without a name are neither listed nor added to the totals.
                    if (!utils.isEmptyString(model.getName())) {
                        dataList.add(model);
                        // parseDouble reads the cursor's string form of the SQLite sum; for
                        // example, "15" becomes 15.0.
                        totalRetailTarget += (Double.parseDouble(model.getRetail_target()));
                        totalBillingTarget += (Double.parseDouble(model.getBilling_target()));
                    }

                } while (myCursor.moveToNext());
                myCursor.close();
            }
        }
        setRecyclerViewAdapter();
    }

    /**
     * Initialization of Recyclerview items .
     */
    private void setRecyclerViewAdapter() {
        // A new adapter is made on every refresh. With no rows, the header card is hidden and the
        // count shows 0.
        if (dataList.size() > 0) {
            row.setVisibility(View.VISIBLE);
            UnderlingTargetAdapter mAdapter = new UnderlingTargetAdapter(dataList);
            recyclerView.setAdapter(mAdapter);
            updateCount(dataList.size());
        } else {
            updateCount(0);
            row.setVisibility(View.GONE);
        }
    }

    /**
     * Opens TargetDetailsFragment in mainContainer with the current position. After a spinner
     * choice, that position is "6" or "7" rather than "1".
     */
    public void onRowClick() {
        TargetDetailsFragment fragment = new TargetDetailsFragment();
        Bundle b = new Bundle();
        b.putString(Extras.POSITION.name(), String.valueOf(position));
        fragment.setArguments(b);
        replaceFragment(R.id.mainContainer, fragment, TargetDetailsFragment.class.getSimpleName(), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading on every resume keeps the list in step with rows written while the fragment
        // was not showing.
        fetchDataDB();
    }

    /**
     * Update the count depends on the Records and the role.
     **/
    public void updateCount(int count) {
        // Picks the label for the level below the user's role, comparing roles without regard to
        // case. An unmatched role leaves both text views unchanged. The ZH/RH, SH and
        // channel-manager labels also depend on isSalesSelected.
        String role = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "");
        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO))) {
            txtTitle.setText(getString(R.string.txt_zone_region_head).toUpperCase());
            // TARGET_RECORDS is formatted with the count and the level label, and the title shows
            // the same label in upper case.
            recordsCount.setText(getString(R.string.TARGET_RECORDS, count, getString(R.string.txt_zone_region_head)));
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
            if (isSalesSelected) {
                txtTitle.setText(getString(R.string.txt_state_head).toUpperCase());
                recordsCount.setText(getString(R.string.TARGET_RECORDS, count, getString(R.string.txt_state_head)));
            } else {
                txtTitle.setText(getString(R.string.txt_zsm).toUpperCase());
                recordsCount.setText(getString(R.string.TARGET_RECORDS, count, getString(R.string.txt_zsm)));
            }
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH))) {
            if (isSalesSelected) {
                txtTitle.setText(getString(R.string.txt_area_manager).toUpperCase());
                recordsCount.setText(getString(R.string.TARGET_RECORDS, count, getString(R.string.txt_area_manager)));
            } else {
                txtTitle.setText(getString(R.string.txt_sccm).toUpperCase());
                recordsCount.setText(getString(R.string.TARGET_RECORDS, count, getString(R.string.txt_sccm)));
            }
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) {
            txtTitle.setText(getString(R.string.txt_territory_manager).toUpperCase());
            recordsCount.setText(getString(R.string.TARGET_RECORDS, count, getString(R.string.txt_territory_manager)));
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
            txtTitle.setText(getString(R.string.DEALER).toUpperCase());
            recordsCount.setText(getString(R.string.TARGET_RECORDS, count, getString(R.string.Dealer)));
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))) {
            txtTitle.setText(getString(R.string.txt_sccm).toUpperCase());
            recordsCount.setText(getString(R.string.TARGET_RECORDS, count, getString(R.string.txt_sccm)));
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))) {
            txtTitle.setText(getString(R.string.txt_ccm).toUpperCase());
            recordsCount.setText(getString(R.string.TARGET_RECORDS, count, getString(R.string.txt_ccm)));
        } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))) {
            txtTitle.setText(getString(R.string.DEALER).toUpperCase());
            recordsCount.setText(getString(R.string.TARGET_RECORDS, count, getString(R.string.Dealer)));
        }  else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SERVICE_HEAD))) {
            txtTitle.setText(getString(R.string.txt_zsm).toUpperCase());
            recordsCount.setText(getString(R.string.TARGET_RECORDS, count, getString(R.string.txt_zsm)));
        }
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CC_HEAD))) {
            txtTitle.setText(getString(R.string.txt_zsm).toUpperCase());
            recordsCount.setText(getString(R.string.TARGET_RECORDS, count, getString(R.string.txt_zsm)));
        }
        else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
            if (isSalesSelected) {
                txtTitle.setText(getString(R.string.txt_state_head).toUpperCase());
                recordsCount.setText(getString(R.string.TARGET_RECORDS, count, getString(R.string.txt_state_head)));
            } else {
                txtTitle.setText(getString(R.string.txt_zsm).toUpperCase());
                recordsCount.setText(getString(R.string.TARGET_RECORDS, count, getString(R.string.txt_zsm)));
            }
        }


    }

    /**
     * Shows the financial year, running April to March, that contains today's date.
     */
    private void setRecordsYear() {
        String currntYear, prevYear, nxtYear;
        Calendar cal = Calendar.getInstance();

        currntYear = String.valueOf(cal.get(Calendar.YEAR));
        prevYear = String.valueOf(cal.get(Calendar.YEAR) - 1);
        nxtYear = String.valueOf(cal.get(Calendar.YEAR) + 1);
        // Calendar.MONTH counts from zero, so 0 to 2 are January to March, which belong to the
        // year that began the previous April. In February of year Y the label reads " Y-1 - Y",
        // and from April (month 3) on it reads " Y - Y+1".
        int month = cal.get(Calendar.MONTH);

        // Financial year starts in April
        if (month == 0 || (month <= 2)) {
            txtRecordsYear.setText(" " + prevYear + " - " + currntYear);
        } else {
            txtRecordsYear.setText(" " + currntYear + " - " + nxtYear);
        }
    }
}
