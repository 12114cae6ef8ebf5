/*
 * Shows one employee's twelve monthly billing and retail targets, April through March, for a
 * single category picked by the position argument, along with their totals and the year span. For
 * position "1", a two-item spinner rewrites position to "6" or "7", and each selection calls the
 * target web service. Every other position reads straight from the local TblTargetsMonthWise
 * table. A successful response is saved on a background task inside one transaction, then
 * fetchDataDB reads the row back, sums the months and fills the list. getJsonRequest sets
 * materialCode, and saveData later deletes rows by it, so the request must be built before its
 * response is stored.
 */
package com.beltatix.cdms.fragments;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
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
import com.beltatix.cdms.adapters.MyTargetAdapter;
import com.beltatix.cdms.adapters.SpinnerAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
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

/**
 * Implements WebServiceCallback so that utils.serviceCalls can hand the result back to
 * onServiceResponse with the callback id given in handleData.
 */
public class MyTargetFragment extends BaseFragment implements WebServiceCallback {

    RecyclerView recyclerView;
    /**
     * The two totals are filled by setRecyclerViewAdapter from the sums in fetchDataDB, and
     * txtRecordsYear shows the April-to-March year span.
     */
    TextView txtTotalRetail, txtTotalBilling, txtRecordsYear, tvTitle, titleRetail;
    Utilities utils;
    /**
     * Cached, so the layout is inflated and initViews runs only on the first initUI call; later
     * calls return the same view.
     */
    View view;
    /**
     * Card around the list, hidden until fetchDataDB produces at least one month.
     */
    private CardView row;
    private LinearLayoutManager rvLayoutManager;


    //jobcard type
    LinearLayout llJobCardSpinner;
    /**
     * Shown only for position "1"; its two labels are the same strings used as material codes.
     */
    Spinner spJobCardType;
    List<String> listJobCard;

    //0-Tractor, 1-Jobcard Under Warranty, 2-Spare Part, 3-Accessories, 4-Implements, 5-XM Oil
    // 6-Under Warranty, 7-Post Warranty
    public static String position;
    /**
     * Running sums of the twelve months, reset at the start of each fetchDataDB.
     */
    double totalBillingTarget = 0, totalRetailTarget = 0;
    List<TargetSettingModel> dataList;
    /**
     * Id passed to serviceCalls and checked in onServiceResponse to pick the response handler.
     */
    private static final int TARGET_VIEW_CALLBACK = 0;
    /**
     * Written by getJsonRequest and read by saveData to choose which cached rows to delete.
     */
    private String materialCode = "";
    private String role = "";

    /**
     * Sales or service dashboard flag, sent as RecordType "1"/"0" and stored and queried as
     * IS_SALES_DASHBOARD.
     */
    boolean isSalesSelected = true;

    @Override
    protected View initUI(LayoutInflater inflator, ViewGroup container) {

        if (view == null) {
            view = inflator.inflate(R.layout.frag_my_targets, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {
        // Read once here; the request, the saved rows and the query all use this value, so
        // changing it needs a fresh initViews.
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(),true);

        listJobCard = new ArrayList<String>();
        dataList = new ArrayList<>();
        row = (CardView) view.findViewById(R.id.row);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        txtTotalRetail = (TextView) view.findViewById(R.id.txtTotalRetail);
        txtTotalBilling = (TextView) view.findViewById(R.id.txtTotalBilling);
        txtRecordsYear = (TextView) view.findViewById(R.id.txtRecordsYear);
        llJobCardSpinner = (LinearLayout) view.findViewById(R.id.llJobCardSpinner);
        spJobCardType = (Spinner) view.findViewById(R.id.spJobCardType);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        titleRetail = (TextView) view.findViewById(R.id.titleRetail);

        row = (CardView) view.findViewById(R.id.row);

        row.setVisibility(View.GONE);
        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(rvLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {

            }
        });

        // position is replaced only when the argument is present; otherwise the static value from
        // earlier use stays.
        if (getArguments() != null && getArguments().containsKey(Extras.POSITION.name()))
            position = getArguments().getString(Extras.POSITION.name());

        // Position "1" loads nothing here; data arrives through the spinner's selection callback
        // and the network.
        if (position.equals("1")) {
            tvTitle.setText(getString(R.string.txt_total_target_count));
            setJobCardspinner();
            llJobCardSpinner.setVisibility(View.VISIBLE);
        } else {

            // Tractor sales relabel the retail column as deliveries and count units instead of
            // amounts.
            if (position.equals("0")) {
                titleRetail.setText(R.string.DELIVERIES);
                tvTitle.setText(getString(R.string.txt_total_target_unit));
            } else {
                tvTitle.setText(getString(R.string.txt_total_targets));
            }
            llJobCardSpinner.setVisibility(View.GONE);
            // Other categories show only what is already cached locally, with no network call.
            fetchDataDB();
        }
        setRecordsYear();
    }

    /**
     * Fills the spinner and maps the chosen label to position "6" (under warranty) or "7" (any
     * other label).
     */
    private void setJobCardspinner() {
        listJobCard.add(getString(R.string.KEY_METERIAL_CODE_JOBCARD_UNDER_WARRANTY));
        listJobCard.add(getString(R.string.KEY_METERIAL_CODE_JOBCARD_POST_WARRANTY));

        SpinnerAdapter dataAdapter = new SpinnerAdapter(getContext(), R.id.txtItem, listJobCard);
        spJobCardType.setAdapter(dataAdapter);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spJobCardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Compares the selected text with the under-warranty string, so the labels must
                // stay equal to those string resources.
                if (parent.getItemAtPosition(position).toString().equals(getString(R.string.KEY_METERIAL_CODE_JOBCARD_UNDER_WARRANTY))) {
                    MyTargetFragment.position = "6";
                } else {
                    MyTargetFragment.position = "7";
                }
                // Each selection issues a fresh request for the newly chosen category.
                handleData();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Posts the request built by getJsonRequest when a connection is available; otherwise it shows
     * the internet error and the list stays as it was.
     */
    private void handleData() {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.EMPLOYEE_TARGET_SETTING), 1, getJsonRequest(), true, TARGET_VIEW_CALLBACK, this, "");
        } else {
            utils.showSnackBar(getContext(), getResources().getString(R.string.InternetError), true);
        }
    }

    /**
     * Maps position to a material code, stores it in materialCode as a side effect, and builds the
     * JSON body. Positions "1" and "6" both give the under-warranty code, and an unmatched
     * position keeps the previous materialCode.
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
        }

        // "1" for the sales dashboard, "0" otherwise.
        String recordType = isSalesSelected ? "1": "0";
        JSONObject obj = new JSONObject();
        try {
            // The employee id preference is parsed and sent as a number, not as text.
            obj.put(JsonTags.EmployeeId.name(), Long.parseLong(utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "")));
            obj.put(JsonTags.MaterialCode.name(), materialCode);
            obj.put(JsonTags.Role.name(), utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), ""));
            obj.put(JsonTags.RecordType.name(), recordType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws JSONException, the fields added up to that point are still sent.
        return obj.toString();
    }

    /**
     * A result with status true is saved in the background; a false status shows the server's
     * Message; an empty result, a failed call or a parse error shows the raw result text.
     */
    @Override
    public void onServiceResponse(boolean isSuccess, String result, int callback) {
        if (isSuccess) {
            if (callback == TARGET_VIEW_CALLBACK) {
                try {

                    if (!TextUtils.isEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        if (json.getBoolean(JsonTags.Status.name())) {
                            // The whole raw response is passed on; saveData parses it again off
                            // the main thread.
                            new insertionLoader().execute(result);
                        } else {
                            utils.showSnackBar(getActivity(), json.getString(JsonTags.Message.name()), true);
                        }
                    } else {
                        utils.showSnackBar(getActivity(), result, true);
                    }

                } catch (Exception e) {
                    utils.showSnackBar(getActivity(), result, true);
                    e.printStackTrace();
                }
            }
        } else {
            utils.showSnackBar(getActivity(), result, true);
        }
    }

    /**
     * Shows a non-cancelable progress dialog while saveData runs in the background, then either
     * reloads from the database or shows a server error.
     */
    public class insertionLoader extends AsyncTask<String, Void, Boolean> {

        ProgressDialog bar;

        @Override
        protected Boolean doInBackground(String... strings) {
            // Runs off the UI thread; strings[0] is the raw response given to execute.
            return saveData(strings[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar = new ProgressDialog(getActivity());
            // Not cancelable, so the dialog cannot be dismissed before the save finishes.
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.SAVING_DATA));
            bar.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (bar.isShowing()) {
                bar.dismiss();
            }

            if (result) {
                // Reloads from the table with the current position and flag, so the new rows
                // appear.
                fetchDataDB();
            } else {

                utils.showSnackBar(getActivity(), getResources().getString(R.string.ServerError), true);
            }
        }
    }

    /**
     * Reads Data.objEmployeeAndDealerTargets and, in one transaction, deletes the cached rows for
     * materialCode and the flag, then inserts one row per element. A missing key throws
     * JSONException, so the transaction is not marked successful, the delete and inserts roll
     * back, and false is returned.
     */
    private boolean saveData(String values) {
        boolean returnValue = true;
        SQLiteDatabase db = new CDMSAppDb(getActivity()).returnDB();
        try {
            JSONObject jsonObject = new JSONObject(values);
            JSONObject dataObject = jsonObject.getJSONObject(JsonTags.Data.name());
            JSONArray array = dataObject.getJSONArray(JsonTags.objEmployeeAndDealerTargets.name());

            db.beginTransaction();
            // The delete runs only for a non-empty array, so an empty response leaves the earlier
            // cached rows in place.
            if (array.length() > 0) {
                db.delete(TblTargetsMonthWise.TABLE_NAME,"MATERIAL_CODE = ? AND IS_SALES_DASHBOARD = ? ", new String[]{materialCode,isSalesSelected?"1":"0"});
            }

            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // Thirty-one placeholders match the thirty-one listed columns; the bind indices
                // below follow the same column order.
                SQLiteStatement sql = db.compileStatement("Insert into TblTargetsMonthWise (EMPLOYEE_ID , NAME , LOCATION , APR_BILLING_TARGET , APR_RETAIL_TARGET , MAY_BILLING_TARGET , MAY_RETAIL_TARGET , " +
                        "JUN_BILLING_TARGET , JUN_RETAIL_TARGET , JUL_BILLING_TARGET , JUL_RETAIL_TARGET , AUG_BILLING_TARGET , AUG_RETAIL_TARGET , " +
                        "SEP_BILLING_TARGET , SEP_RETAIL_TARGET , OCT_BILLING_TARGET , OCT_RETAIL_TARGET , NOV_BILLING_TARGET , NOV_RETAIL_TARGET , " +
                        "DEC_BILLING_TARGET , DEC_RETAIL_TARGET , JAN_BILLING_TARGET , JAN_RETAIL_TARGET , FEB_BILLING_TARGET , FEB_RETAIL_TARGET , " +
                        "MAR_BILLING_TARGET , MAR_RETAIL_TARGET , MATERIAL_CODE , Role , IS_SALES_DASHBOARD , DealershipCode " +
                        ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ?,? , ?)");
                // Every value is bound as text, the month targets included; fetchDataDB parses
                // them back into doubles.
                sql.bindString(1, obj.getString(JsonTags.EmpId.name()));
                sql.bindString(2, obj.getString(JsonTags.Name.name()));
                sql.bindString(3, obj.getString(JsonTags.Location.name()));
                sql.bindString(4, obj.getString(JsonTags.APR_BILLING_TARGET.name()));
                sql.bindString(5, obj.getString(JsonTags.APR_RETAIL_TARGET.name()));
                sql.bindString(6, obj.getString(JsonTags.MAY_BILLING_TARGET.name()));
                sql.bindString(7, obj.getString(JsonTags.MAY_RETAIL_TARGET.name()));
                sql.bindString(8, obj.getString(JsonTags.JUN_BILLING_TARGET.name()));
                sql.bindString(9, obj.getString(JsonTags.JUN_RETAIL_TARGET.name()));
                sql.bindString(10, obj.getString(JsonTags.JUL_BILLING_TARGET.name()));
                sql.bindString(11, obj.getString(JsonTags.JUL_RETAIL_TARGET.name()));
                sql.bindString(12, obj.getString(JsonTags.AUG_BILLING_TARGET.name()));
                sql.bindString(13, obj.getString(JsonTags.AUG_RETAIL_TARGET.name()));
                sql.bindString(14, obj.getString(JsonTags.SEP_BILLING_TARGET.name()));
                sql.bindString(15, obj.getString(JsonTags.SEP_RETAIL_TARGET.name()));
                sql.bindString(16, obj.getString(JsonTags.OCT_BILLING_TARGET.name()));
                sql.bindString(17, obj.getString(JsonTags.OCT_RETAIL_TARGET.name()));
                sql.bindString(18, obj.getString(JsonTags.NOV_BILLING_TARGET.name()));
                sql.bindString(19, obj.getString(JsonTags.NOV_RETAIL_TARGET.name()));
                sql.bindString(20, obj.getString(JsonTags.DEC_BILLING_TARGET.name()));
                sql.bindString(21, obj.getString(JsonTags.DEC_RETAIL_TARGET.name()));
                sql.bindString(22, obj.getString(JsonTags.JAN_BILLING_TARGET.name()));
                sql.bindString(23, obj.getString(JsonTags.JAN_RETAIL_TARGET.name()));
                sql.bindString(24, obj.getString(JsonTags.FEB_BILLING_TARGET.name()));
                sql.bindString(25, obj.getString(JsonTags.FEB_RETAIL_TARGET.name()));
                sql.bindString(26, obj.getString(JsonTags.MAR_BILLING_TARGET.name()));
                sql.bindString(27, obj.getString(JsonTags.MAR_RETAIL_TARGET.name()));
                // The stored material code comes from each element, while the delete above used
                // the requested materialCode.
                sql.bindString(28, obj.getString(JsonTags.MaterialCode.name()));
                sql.bindString(29, obj.getString(JsonTags.Role.name()));
                // The dashboard flag comes from this device's setting, not from the response.
                sql.bindString(30, isSalesSelected?"1":"0");
                sql.bindString(31, obj.getString(JsonTags.Code.name()));
                sql.execute();
            }

            // Reached only after every element is inserted; otherwise endTransaction discards all
            // changes.
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            e.printStackTrace();
            returnValue = false;
        } finally {
            // Ends any open transaction and closes the database on both success and failure.
            if (db.inTransaction()) db.endTransaction();
            db.close();
        }
        return returnValue;
    }

    /**
     * Shows the April-to-March year the targets cover. Calendar.MONTH is zero-based, so in year Y
     * months 0 to 2 (January to March) give " Y-1 - Y", and April or later gives " Y - Y+1".
     */
    private void setRecordsYear() {

        Calendar calendar = Calendar.getInstance();
        String currentYear = String.valueOf(calendar.get(Calendar.YEAR));
        String preYear = String.valueOf(calendar.get(Calendar.YEAR) - 1);
        int month = calendar.get(Calendar.MONTH);
        String nextYear = String.valueOf(calendar.get(Calendar.YEAR) + 1);
        if (month == 0 || month <= 2) {
            txtRecordsYear.setText(" " + preYear + " - " + currentYear);
        } else {
            txtRecordsYear.setText(" " + currentYear + " - " + nextYear);
        }
    }

    /**
     * Queries the cached row for this employee, category and flag, and turns its first match into
     * twelve month models in April-to-March order while summing both targets. With no match the
     * list stays empty and the totals stay 0.
     */
    private void fetchDataDB() {
        dataList = new ArrayList<>();
        totalBillingTarget = totalRetailTarget = 0;

        String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        String meterialCode = "";
        // Same mapping as getJsonRequest, but kept local, so materialCode is left untouched; any
        // position not listed, including "1", falls back to "TR".
        switch (position) {
            case "0":
                meterialCode = getString(R.string.KEY_METERIAL_CODE_TRACTOR_SALE);
                break;
            case "2":
                meterialCode = getString(R.string.KEY_METERIAL_CODE_PARTS);
                break;
            case "3":
                meterialCode = getString(R.string.KEY_METERIAL_CODE_ACCESSORY);
                break;
            case "4":
                meterialCode = getString(R.string.KEY_METERIAL_CODE_IMPLEMENTS);
                break;
            case "5":
                meterialCode = getString(R.string.KEY_METERIAL_CODE_XMOIL);
                break;
            case "6":
                meterialCode = getString(R.string.KEY_METERIAL_CODE_JOBCARD_UNDER_WARRANTY);
                break;
            case "7":
                meterialCode = getString(R.string.KEY_METERIAL_CODE_JOBCARD_POST_WARRANTY);
                break;
            default:
                meterialCode = "TR";
                break;
        }

        String salesFlag = isSalesSelected ? "1":"0";
        // Reads through the content provider at BASE_CONTENT_URI, while saveData writes through
        // SQLiteDatabase directly.
        Cursor c = getContext().getContentResolver().query(TblTargetsMonthWise.BASE_CONTENT_URI, null, "EMPLOYEE_ID = ? AND MATERIAL_CODE =? AND IS_SALES_DASHBOARD = ? ", new String[]{empId, meterialCode, salesFlag}, null);
        // Only the first matching row is used, and the cursor is closed only inside this branch.
        if (c != null && c.moveToFirst()) {
            TargetSettingModel model = new TargetSettingModel();
            model.setMonth(getString(R.string.KEY_APRIL));
            model.setBilling_target(c.getString(c.getColumnIndex("APR_BILLING_TARGET")));
            model.setRetail_target(c.getString(c.getColumnIndex("APR_RETAIL_TARGET")));

            // Each month is parsed as a double and added to the totals; for example, April billing
            // of 10 and May billing of 12.5 leave totalBillingTarget at 22.5.
            totalBillingTarget += Double.parseDouble(model.getBilling_target());
            totalRetailTarget += Double.parseDouble(model.getRetail_target());

            dataList.add(model);

            TargetSettingModel model1 = new TargetSettingModel();
            model1.setMonth(getString(R.string.KEY_MAY));
            model1.setBilling_target(c.getString(c.getColumnIndex("MAY_BILLING_TARGET")));
            model1.setRetail_target(c.getString(c.getColumnIndex("MAY_RETAIL_TARGET")));

            totalBillingTarget += Double.parseDouble(model1.getBilling_target());
            totalRetailTarget += Double.parseDouble(model1.getRetail_target());

            dataList.add(model1);

            TargetSettingModel model2 = new TargetSettingModel();
            model2.setMonth(getString(R.string.KEY_JUNE));
            model2.setBilling_target(c.getString(c.getColumnIndex("JUN_BILLING_TARGET")));
            model2.setRetail_target(c.getString(c.getColumnIndex("JUN_RETAIL_TARGET")));

            totalBillingTarget += Double.parseDouble(model2.getBilling_target());
            totalRetailTarget += Double.parseDouble(model2.getRetail_target());

            dataList.add(model2);

            TargetSettingModel model3 = new TargetSettingModel();
            model3.setMonth(getString(R.string.KEY_JULY));
            model3.setBilling_target(c.getString(c.getColumnIndex("JUL_BILLING_TARGET")));
            model3.setRetail_target(c.getString(c.getColumnIndex("JUL_RETAIL_TARGET")));

            totalBillingTarget += Double.parseDouble(model3.getBilling_target());
            totalRetailTarget += Double.parseDouble(model3.getRetail_target());

            dataList.add(model3);

            TargetSettingModel model4 = new TargetSettingModel();
            model4.setMonth(getString(R.string.KEY_AUG));
            model4.setBilling_target(c.getString(c.getColumnIndex("AUG_BILLING_TARGET")));
            model4.setRetail_target(c.getString(c.getColumnIndex("AUG_RETAIL_TARGET")));

            totalBillingTarget += Double.parseDouble(model4.getBilling_target());
            totalRetailTarget += Double.parseDouble(model4.getRetail_target());

            dataList.add(model4);

            TargetSettingModel model5 = new TargetSettingModel();
            model5.setMonth(getString(R.string.KEY_SEP));
            model5.setBilling_target(c.getString(c.getColumnIndex("SEP_BILLING_TARGET")));
            model5.setRetail_target(c.getString(c.getColumnIndex("SEP_RETAIL_TARGET")));

            totalBillingTarget += Double.parseDouble(model5.getBilling_target());
            totalRetailTarget += Double.parseDouble(model5.getRetail_target());

            dataList.add(model5);

            TargetSettingModel model6 = new TargetSettingModel();
            model6.setMonth(getString(R.string.KEY_OCT));
            model6.setBilling_target(c.getString(c.getColumnIndex("OCT_BILLING_TARGET")));
            model6.setRetail_target(c.getString(c.getColumnIndex("OCT_RETAIL_TARGET")));

            totalBillingTarget += Double.parseDouble(model6.getBilling_target());
            totalRetailTarget += Double.parseDouble(model6.getRetail_target());

            dataList.add(model6);

            TargetSettingModel model7 = new TargetSettingModel();
            model7.setMonth(getString(R.string.KEY_NOV));
            model7.setBilling_target(c.getString(c.getColumnIndex("NOV_BILLING_TARGET")));
            model7.setRetail_target(c.getString(c.getColumnIndex("NOV_RETAIL_TARGET")));

            totalBillingTarget += Double.parseDouble(model7.getBilling_target());
            totalRetailTarget += Double.parseDouble(model7.getRetail_target());

            dataList.add(model7);


            // December is followed by January to March, so the list follows the April-to-March
            // year.
            TargetSettingModel model8 = new TargetSettingModel();
            model8.setMonth(getString(R.string.KEY_DEC));
            model8.setBilling_target(c.getString(c.getColumnIndex("DEC_BILLING_TARGET")));
            model8.setRetail_target(c.getString(c.getColumnIndex("DEC_RETAIL_TARGET")));

            totalBillingTarget += Double.parseDouble(model8.getBilling_target());
            totalRetailTarget += Double.parseDouble(model8.getRetail_target());

            dataList.add(model8);


            TargetSettingModel model9 = new TargetSettingModel();
            model9.setMonth(getString(R.string.KEY_JAN));
            model9.setBilling_target(c.getString(c.getColumnIndex("JAN_BILLING_TARGET")));
            model9.setRetail_target(c.getString(c.getColumnIndex("JAN_RETAIL_TARGET")));

            totalBillingTarget += Double.parseDouble(model9.getBilling_target());
            totalRetailTarget += Double.parseDouble(model9.getRetail_target());

            dataList.add(model9);

            TargetSettingModel model10 = new TargetSettingModel();
            model10.setMonth(getString(R.string.KEY_FEB));
            model10.setBilling_target(c.getString(c.getColumnIndex("FEB_BILLING_TARGET")));
            model10.setRetail_target(c.getString(c.getColumnIndex("FEB_RETAIL_TARGET")));

            totalBillingTarget += Double.parseDouble(model10.getBilling_target());
            totalRetailTarget += Double.parseDouble(model10.getRetail_target());

            dataList.add(model10);

            TargetSettingModel model11 = new TargetSettingModel();
            model11.setMonth(getString(R.string.KEY_MAR));
            model11.setBilling_target(c.getString(c.getColumnIndex("MAR_BILLING_TARGET")));
            model11.setRetail_target(c.getString(c.getColumnIndex("MAR_RETAIL_TARGET")));

            totalBillingTarget += Double.parseDouble(model11.getBilling_target());
            totalRetailTarget += Double.parseDouble(model11.getRetail_target());
            dataList.add(model11);
            c.close();
        }
        // Called even when no row was found, so the totals show 0 and the card is hidden.
        setRecyclerViewAdapter();
    }

    /**
     * Positions "0", "6" and "7" are counts and are truncated to long, so 22.5 shows as "22";
     * other positions use the utility's decimal format.
     */
    private void setRecyclerViewAdapter() {
        if (position.equals("0") || position.equals("6") || position.equals("7")) {
            txtTotalBilling.setText(String.valueOf((long) totalBillingTarget));
            txtTotalRetail.setText(String.valueOf((long) totalRetailTarget));
        } else {
            txtTotalBilling.setText(utils.formatToDecimalFormat(totalBillingTarget));
            txtTotalRetail.setText(utils.formatToDecimalFormat(totalRetailTarget));
        }
        // A new adapter is attached on every load with the freshly built list.
        if (dataList.size() > 0) {
            row.setVisibility(View.VISIBLE);
            MyTargetAdapter adapter = new MyTargetAdapter(dataList);
            recyclerView.setAdapter(adapter);
        } else {
            row.setVisibility(View.GONE);
        }
    }
}
