/*
 * Shows incentive and payout figures for the dealers a user may see, in one of three forms:
 * per-dealer totals, a month-by-month list for one dealer, or a tier card for one dealer's current
 * month. When the view is created, the layout is bound and the visible dealers are loaded from the
 * dealers table into a spinner, with an extra "All" entry first. Their ids are kept as a quoted
 * list for later IN clauses. The data is then requested from the web service, the response is
 * written to the incentives table on a background task, and the spinner's selection listener is
 * run again so it draws from that table. Which query and layout run depends on two pieces of
 * shared state: the date filter position and the spinner position.
 */
package com.beltatix.cdms.fragments;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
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
import com.beltatix.cdms.adapters.IncentivesAndPayoutsAdapter;
import com.beltatix.cdms.adapters.SpinnerAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.CDMSAppDb;
import com.beltatix.cdms.database.TblDealers;
import com.beltatix.cdms.database.TblIncentivesAndPayouts;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.DealerModel;
import com.beltatix.cdms.models.FilterTypeModel;
import com.beltatix.cdms.models.IncentivesAndPayoutsModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the web-service result through onServiceResponse, where the request code
 * INCENTIVE_AND_PAYOUTS picks out this screen's response.
 */
public class IncentivesAndPayoutsFragment extends BaseFragment implements WebServiceCallback {

    /**
     * Gap handed to VerticalSpaceItemDecoration between list rows.
     */
    int VERTICAL_ITEM_SPACE = 20;
    Utilities utils;
    RecyclerView.LayoutManager rvLayoutManager;
    RecyclerView recyclerView;
    /**
     * Read from preferences in initView. Its identifier is bound as the Duration value in every
     * incentives query, so each of those queries needs it set.
     */
    FilterTypeModel selectedFilter;

    private SpinnerAdapter adapterSpinDealer;
    /**
     * Set by setUpListForSpecificID: true when the selected dealer has no incentive rows, so
     * zero-filled months take location, code and name from the spinner's dealer instead of from a
     * table row.
     */
    private boolean useInfoOfSpinner;
    /**
     * These start as empty strings so the role comparisons in setSpinner still work when the
     * fragment gets no role arguments. dealerIDs holds the quoted, comma-separated ids of the
     * spinner's dealers; setSpinner builds it and the grouped queries read it.
     */
    private String role = "", empID = "", sectionType = "", dealerIDs = "";

    /**
     * llOne to llFour are the four tier blocks of the month card; setDataForMTDAndSpecificDealer
     * highlights at most one of them per call.
     */
    LinearLayout llOne, llTwo, llThree, llFour, llExchangePayouts, llMTDIncentives, llMainYTM;
    TextView txtIncentivePerCollectionValue, txtTotalCurrentIncentivesValue, txtTotalExchangePayoutValue;
    TextView txtIncentivePerCollectionValueMTD, txtTotalCurrentIncentivesValueMTD, txtTotalExchangePayoutValueMTD;
    View viewBelowExchangePayouts;
    TextView txtT1, txtT2, txtT3, txtT4, txtl1, txtl2, txtl3, txtl4, txtTitleT1, txtTitleT2, txtTitleT3, txtTitleT4, txtTitleIT1, txtTitleIT2, txtTitleIT3, txtTitleIT4;
    TextView txtCount, txtMinimumPayouts, txtPerTractor;
    DateTimeFormatter formatter;

    /**
     * Month card for a single dealer, shown in place of llMainYTM whenever the tier view is
     * chosen.
     */
    CardView cardViewMTD;
    Spinner spinnerDealer;
    List<DealerModel> listDealers;

    /**
     * Request code passed to serviceCalls and checked again in onServiceResponse.
     */
    final int INCENTIVE_AND_PAYOUTS = 0;
    IncentivesAndPayoutsAdapter adapter;
    /**
     * Shared backing list: each list builder clears and refills it, and setupList hands this same
     * list to a new adapter.
     */
    List<IncentivesAndPayoutsModel> dataList;
    /**
     * Date filter position, first taken from preferences. In the spinner listener, positions 0 and
     * 1 take the current-month paths; position 2 with a specific dealer produces the
     * month-by-month list.
     */
    int selectedFilterPosition = 0;
    /**
     * Empty when no dealership filter is stored; otherwise the stored filter prefixed with AND.
     */
    String dealershipFilter = "";

    /**
     * Inflates and binds the layout. utils and formatter are set before initView, which uses utils
     * at once; utils is fetched only while the field is still null.
     */
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.layout_incentives_and_payouts, container, false);
        if (utils == null) {
            utils = Utilities.getInstance(getActivity());
        }
        formatter = DateTimeFormatter.getInstance(getContext());
        initView(v);
        return v;
    }

    /**
     * Sets the shared header each time the screen comes back to the front. When getFragment finds
     * no header, the title is left as it is.
     */
    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);

            // IS_SECTION defaults to false when the argument is absent. A section screen gets no
            // back icon (0), while other entries show ic_back; the filter icon is requested in
            // both cases.
            boolean isSection;
            if (getArguments() != null && getArguments().containsKey(Extras.IS_SECTION.name())) {
                isSection = getArguments().getBoolean(Extras.IS_SECTION.name());
            } else {
                isSection = false;
            }
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.INCENTIVES_N_PAYOUTS), true, isSection ? 0 : R.drawable.ic_back, true, R.drawable.ic_filter_icon, false, 0);
        }
    }

    /**
     * Opens the filter chooser in the main container. It passes 0 as the selected item, not the
     * current selectedFilterPosition.
     */
    public void onMenuClick(View view) {
        SelectFilterFragment selectFilterFragment = new SelectFilterFragment();
        Bundle args = new Bundle();
        args.putInt(Extras.SELECTED_ITEM.name(), 0);
        selectFilterFragment.setArguments(args);
        replaceFragment(R.id.mainContainer, selectFilterFragment, SelectFilterFragment.class.getSimpleName(), true);
    }

    private void initView(View v) {
        // Preferences are read before setSpinner runs: its dealer query uses dealershipFilter and
        // role, and its listener uses selectedFilter and selectedFilterPosition.
        // getDealershipFilter is called twice, once for the empty check and once for the value.
        selectedFilter = (FilterTypeModel) utils.getPreferenceObject(getContext(), Preferences.SELECTED_FILTER.name(), null);
        dealershipFilter = !TextUtils.isEmpty(utils.getDealershipFilter(getActivity())) ? " AND " + utils.getDealershipFilter(getActivity()) : "";
        selectedFilterPosition = utils.getSelectedDateFilterType(getContext());
        // Role, employee id and section type are read only when the role key is present; otherwise
        // the empty defaults remain.
        if (getArguments() != null && getArguments().containsKey(Extras.SELECTED_TAB_ROLE.name())) {
            role = getArguments().getString(Extras.SELECTED_TAB_ROLE.name());
            empID = getArguments().getString(Extras.EMP_ID.name());
            sectionType = getArguments().getString(Extras.SECTION_TYPE.name());
        }
        spinnerDealer = (Spinner) v.findViewById(R.id.spinnerDealers);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);

        txtIncentivePerCollectionValue = (TextView) v.findViewById(R.id.txtIncentivePerCollectionValue);
        txtTotalCurrentIncentivesValue = (TextView) v.findViewById(R.id.txtTotalCurrentIncentivesValue);
        txtTotalExchangePayoutValue = (TextView) v.findViewById(R.id.txtTotalExchangePayoutValue);

        txtIncentivePerCollectionValueMTD = (TextView) v.findViewById(R.id.txtIncentivePerCollectionValueMTD);
        txtTotalCurrentIncentivesValueMTD = (TextView) v.findViewById(R.id.txtTotalCurrentIncentivesValueMTD);
        txtTotalExchangePayoutValueMTD = (TextView) v.findViewById(R.id.txtTotalExchangePayoutValueMTD);

        viewBelowExchangePayouts = (View) v.findViewById(R.id.viewBelowExchangePayouts);

        llOne = (LinearLayout) v.findViewById(R.id.llOne);
        llTwo = (LinearLayout) v.findViewById(R.id.llTwo);
        llThree = (LinearLayout) v.findViewById(R.id.llThree);
        llFour = (LinearLayout) v.findViewById(R.id.llFour);
        llExchangePayouts = (LinearLayout) v.findViewById(R.id.llExchangePayouts);
        txtCount = (TextView) v.findViewById(R.id.txtCount);
        llMTDIncentives = (LinearLayout) v.findViewById(R.id.llMTDIncentives);

        txtT1 = (TextView) v.findViewById(R.id.txtT1);
        txtT2 = (TextView) v.findViewById(R.id.txtT2);
        txtT3 = (TextView) v.findViewById(R.id.txtT3);
        txtT4 = (TextView) v.findViewById(R.id.txtT4);

        txtl1 = (TextView) v.findViewById(R.id.txtl1);
        txtl2 = (TextView) v.findViewById(R.id.txtl2);
        txtl3 = (TextView) v.findViewById(R.id.txtl3);
        txtl4 = (TextView) v.findViewById(R.id.txtl4);

        txtTitleT1 = (TextView) v.findViewById(R.id.txtTitleT1);
        txtTitleT2 = (TextView) v.findViewById(R.id.txtTitleT2);
        txtTitleT3 = (TextView) v.findViewById(R.id.txtTitleT3);
        txtTitleT4 = (TextView) v.findViewById(R.id.txtTitleT4);

        txtTitleIT1 = (TextView) v.findViewById(R.id.txtTitleIT1);
        txtTitleIT2 = (TextView) v.findViewById(R.id.txtTitleIT2);
        txtTitleIT3 = (TextView) v.findViewById(R.id.txtTitleIT3);
        txtTitleIT4 = (TextView) v.findViewById(R.id.txtTitleIT4);

        cardViewMTD = (CardView) v.findViewById(R.id.cvMTDincentives);
        txtMinimumPayouts = (TextView) v.findViewById(R.id.txtMinimumPayouts);
        txtPerTractor = (TextView) v.findViewById(R.id.txtPerTractor);
        llMainYTM = (LinearLayout) v.findViewById(R.id.llMainYTM);
        txtCount = (TextView) v.findViewById(R.id.txtCount);

        // The RecyclerView is fully set up before setSpinner, because its listener and the later
        // service response may attach an adapter.
        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(rvLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        VerticalSpaceItemDecoration mVerticalSpaceDecorator = new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE);
        recyclerView.addItemDecoration(mVerticalSpaceDecorator);
        dataList = new ArrayList<>();
        setSpinner();
    }

    /**
     * Fills the dealer spinner from the dealers table, with the role deciding the selection. The
     * dealer role is filtered by the dealership filter alone. KEY_ROLE_ZH and KEY_ROLE_RH bind
     * empID twice into the condition from getProjectionRole, and every other role binds it once.
     * Rows are sorted by Location, ignoring case.
     */
    private void setSpinner() {
        listDealers = new ArrayList<>();
        String conditionGet = utils.getProjectionRole(getContext(), role);
        Cursor cursor;
        if (role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_DEALER))) {

            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI
                    , null
                    , TextUtils.isEmpty(dealershipFilter) ? null : dealershipFilter
                    , null,
                    "Location COLLATE NOCASE ASC");
        } else if (role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_ZH)) || role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_RH))) {
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI
                    , null
                    , conditionGet + (!TextUtils.isEmpty(dealershipFilter) ? " AND " + dealershipFilter : "")
                    , new String[]{empID, empID},
                    "Location COLLATE NOCASE ASC");
        } else {
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI
                    , null
                    , conditionGet + (!TextUtils.isEmpty(dealershipFilter) ? " AND " + dealershipFilter : "")
                    , new String[]{empID},
                    "Location COLLATE NOCASE ASC");
        }
        // The "All" entry with id "0" is always at position 0, so each real dealer sits one
        // position after its cursor row.
        DealerModel dealerModel;
        dealerModel = new DealerModel();
        dealerModel.setLocation(getResources().getString(R.string.ALL));
        dealerModel.setDealerID("0");
        listDealers.add(dealerModel);
        int positionSetterIndex = 0;
        // Rows are read only when the cursor is non-null and has a first row; otherwise the
        // spinner holds just All.
        if (cursor != null && cursor.moveToFirst()) {
            int cursorCount = 0;
            do {
                dealerModel = new DealerModel();
                dealerModel.setDealerCode(cursor.getString(cursor.getColumnIndex("DealerCode")));
                dealerModel.setName(cursor.getString(cursor.getColumnIndex("Name")));
                dealerModel.setDealerID(cursor.getString(cursor.getColumnIndex("DealerId")));
                dealerModel.setLocation(cursor.getString(cursor.getColumnIndex("Location")));
                // For the dealer role, the spinner preselects the dealer whose id equals empID.
                // Example: a match on the third row (cursorCount 2) gives position 3. With no
                // match the spinner stays on All.
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER))) {
                    if (empID.equalsIgnoreCase(dealerModel.getDealerID())) {
                        positionSetterIndex = cursorCount + 1;
                    }
                }
                listDealers.add(dealerModel);
                // Builds the IN-list text in cursor order; dealers with ids 5, 8 and 9 give '5',
                // '8', '9'. The first row starts the text afresh and later rows append to it.
                if (cursorCount == 0) {
                    dealerIDs = "'" + dealerModel.getDealerID() + "'";
                } else {
                    dealerIDs += ", '" + dealerModel.getDealerID() + "'";
                }
                cursorCount++;
            } while (cursor.moveToNext());
            cursor.close();
        }
        adapterSpinDealer = new SpinnerAdapter(getContext(), R.id.txtItem, listDealers);
        spinnerDealer.setAdapter(adapterSpinDealer);
        // The starting position is set before the listener is attached.
        spinnerDealer.setSelection(positionSetterIndex);
        spinnerDealer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Positions 0 and 1 use the current calendar month: a specific dealer gets the
                // tier card, and All gets per-dealer sums for the month. Any other position goes
                // through setData and shows the YTM layout.
                if (selectedFilterPosition == 0 || selectedFilterPosition == 1) {
                    if (spinnerDealer.getSelectedItemPosition() != 0) {
                        setDataForMTDAndSpecificDealer();
                        llMainYTM.setVisibility(View.GONE);
                        cardViewMTD.setVisibility(View.VISIBLE);
                    } else {
                        setUpListForMTDAndALL();
                        llMainYTM.setVisibility(View.VISIBLE);
                        cardViewMTD.setVisibility(View.GONE);
                    }
                } else {
                    setData();
                    llMainYTM.setVisibility(View.VISIBLE);
                    cardViewMTD.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // The request is sent only once the spinner and its listener are ready, because the save
        // that follows the response runs this listener again.
        handleData();
    }

    /**
     * Without internet no request is made. Only the exchange payouts row and its divider are
     * revealed, and the screen shows only what the table already holds, as drawn by the spinner
     * listener.
     */
    private void handleData() {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.INCENTIVES_AND_PAYOUTS_URL), 1, getJsonRequest(), true, INCENTIVE_AND_PAYOUTS, this, "");
        } else {
            llExchangePayouts.setVisibility(View.VISIBLE);
            viewBelowExchangePayouts.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the request body from the stored start and end dates, using the default given here
     * when a preference is missing. If put throws, the exception is printed and the object built
     * so far is sent.
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.StartDate.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
            jsonObject.put(JsonTags.EndDate.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Redraws after a date filter change. Filter 0 with All gives the month sums, and filter 0
     * with a specific dealer gives the tier card. Every other position, including 1, goes through
     * setData, whereas the spinner listener sends position 1 to the month paths.
     */
    public void onFilterChange(int selectedItem) {
        selectedFilterPosition = selectedItem;
        if (selectedItem != 0 || spinnerDealer.getSelectedItemPosition() == 0) {
            if (selectedFilterPosition == 0 && spinnerDealer.getSelectedItemPosition() == 0) {
                setUpListForMTDAndALL();
                llMainYTM.setVisibility(View.VISIBLE);
                cardViewMTD.setVisibility(View.GONE);
            } else {
                setData();
                llMainYTM.setVisibility(View.VISIBLE);
                cardViewMTD.setVisibility(View.GONE);
            }
        } else {
            setDataForMTDAndSpecificDealer();
            llMainYTM.setVisibility(View.GONE);
            cardViewMTD.setVisibility(View.VISIBLE);
        }
    }

    /**
     * apiName carries the response body on success and the text to show on failure. A body whose
     * Status is true has its Data array saved on a background task; a false Status shows the
     * server's Message. An empty body is ignored, and a body that cannot be parsed or lacks a key
     * is shown raw in a snackbar.
     */
    @Override
    public void onServiceResponse(boolean success, String apiName, int requestCode) {
        if (success) {
            try {
                if (requestCode == INCENTIVE_AND_PAYOUTS) {
                    if (!TextUtils.isEmpty(apiName)) {
                        JSONObject object = new JSONObject(apiName);
                        if (object.getBoolean(JsonTags.Status.name())) {
                            JSONArray arrData = object.getJSONArray(JsonTags.Data.name());
                            new saveDataToDBAsynch().execute(arrData);
                        } else {
                            utils.showSnackBar(getActivity(), object.getString(JsonTags.Message.name()), true);
                        }
                    }
                }
            } catch (Exception e) {
                utils.showSnackBar(getActivity(), apiName, true);
                e.printStackTrace();
            }
        } else {
            utils.showSnackBar(getActivity(), apiName, true);
        }
    }

    /**
     * Writes the response to the incentives table off the main thread behind a progress dialog,
     * then redraws on the main thread once the write has finished.
     */
    class saveDataToDBAsynch extends AsyncTask<JSONArray, Void, Void> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog can be closed neither by touch nor by back, so it stays until
            // onPostExecute dismisses it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getString(R.string.SAVING_DATA));
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(JSONArray... params) {
            // Only the first array passed to execute is saved.
            saveData(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // show what was just saved as the dealer choice shows it (the choice was made before the answer came)
            spinnerDealer.getOnItemSelectedListener().onItemSelected(spinnerDealer, null, spinnerDealer.getSelectedItemPosition(), 0);

            // The exchange payouts row is revealed only here and in the offline branch of
            // handleData.
            llExchangePayouts.setVisibility(View.VISIBLE);
            viewBelowExchangePayouts.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks grouped totals for All (spinner position 0) or the selected dealer's own rows for any
     * other position.
     */
    void setData() {
        if (spinnerDealer.getSelectedItemPosition() == 0) {
            setUpListForAll();
        } else {
            setUpListForSpecificID();
        }
    }

    /**
     * Each element of data is one duration with its ListIncentive array, and each incentive
     * becomes one row carrying that duration. A JSONException, such as a missing key, skips
     * setTransactionSuccessful, so endTransaction in finally rolls the open transaction back.
     */
    public void saveData(JSONArray data) {
        SQLiteDatabase database = null;
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                String duration = object.getString(JsonTags.Duration.name());
                JSONArray incentives = object.getJSONArray(JsonTags.ListIncentive.name());
                database = new CDMSAppDb(getActivity()).returnDB();
                database.beginTransaction();
                // A non-empty incentive list clears the whole table before its rows go in; an
                // empty list leaves the existing rows as they are.
                if (incentives.length() > 0) {
                    database.delete("TblIncentivesAndPayouts", null, null);
                }
                //Inserts the records to table
                for (int j = 0; j < incentives.length(); j++) {
                    JSONObject objIncentive = incentives.getJSONObject(j);
                    // Bind positions 1 to 21 follow the column list in this statement, so any
                    // change to the columns must renumber the binds below. Integer fields are read
                    // with getInt and then passed through validateLong for bindLong.
                    SQLiteStatement insertRecord = database.compileStatement("Insert into TblIncentivesAndPayouts (Duration, IncentivePerTractor, DealerId , BranchMaincode , ExchangePayout , ExchangePayouts , Location , MinimumExchange , Month, T1, T2, T3, T4, TI1, TI2, TI3, TI4,TotalIncentive,CollectionTarget,TractorCollection,DealerShipName) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                    insertRecord.bindString(1, duration);

                    insertRecord.bindDouble(2, utils.validateDouble(objIncentive.getDouble(JsonTags.IncentivePerTractor.name())));
                    insertRecord.bindLong(3, objIncentive.getInt(JsonTags.DealerId.name()));
                    insertRecord.bindString(4, objIncentive.getString(JsonTags.BranchMaincode.name()));
                    insertRecord.bindDouble(5, utils.validateDouble(objIncentive.getDouble(JsonTags.ExchangePayout.name())));
                    insertRecord.bindDouble(6, utils.validateDouble(objIncentive.getDouble(JsonTags.ExchangePayouts.name())));
                    insertRecord.bindString(7, objIncentive.getString(JsonTags.Location.name()));
                    insertRecord.bindLong(8, utils.validateLong(objIncentive.getInt(JsonTags.MinimumExchange.name())));
                    insertRecord.bindLong(9, utils.validateLong(objIncentive.getInt(JsonTags.Month.name())));
                    insertRecord.bindLong(10, utils.validateLong(objIncentive.getInt(JsonTags.T1.name())));
                    insertRecord.bindLong(11, utils.validateLong(objIncentive.getInt(JsonTags.T2.name())));
                    insertRecord.bindLong(12, utils.validateLong(objIncentive.getInt(JsonTags.T3.name())));
                    insertRecord.bindLong(13, utils.validateLong(objIncentive.getInt(JsonTags.T4.name())));
                    insertRecord.bindDouble(14, utils.validateDouble(objIncentive.getDouble(JsonTags.TI1.name())));
                    insertRecord.bindDouble(15, utils.validateDouble(objIncentive.getDouble(JsonTags.TI2.name())));
                    insertRecord.bindDouble(16, utils.validateDouble(objIncentive.getDouble(JsonTags.TI3.name())));
                    insertRecord.bindDouble(17, utils.validateDouble(objIncentive.getDouble(JsonTags.TI4.name())));
                    insertRecord.bindLong(18, utils.validateLong(objIncentive.getInt(JsonTags.TotalIncentive.name())));
                    insertRecord.bindLong(19, utils.validateLong(objIncentive.getInt(JsonTags.CollectionTarget.name())));
                    insertRecord.bindLong(20, utils.validateLong(objIncentive.getInt(JsonTags.TractorCollection.name())));
                    insertRecord.bindString(21, objIncentive.getString(JsonTags.DealerShipName.name()));
                    insertRecord.execute();
                }
            }
            // database stays null only when data is empty, since then the loop never opens it.
            if (database != null) {
                database.setTransactionSuccessful();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
    }

    /**
     * Builds one list row per dealer in dealerIDs for the selected duration. TractorCollection and
     * ExchangePayouts are summed, and the sum of IncentivePerTractor is stored as the row's total
     * incentive. Location, code and name come from one of each dealer's grouped rows.
     */
    void setUpListForAll() {
        dataList.clear();
        String[] projection = {"ifnull(sum(TractorCollection), 0 )"
                , "ifnull(sum(ExchangePayouts), 0 )"
                , "ifnull(sum(IncentivePerTractor), 0 )"
                , "Location"
                , "BranchMaincode"
                , "DealerShipName"};

        // The selection closes the WHERE clause itself so a GROUP BY can be appended
        String selection = "Duration = ? AND DealerId IN ( " + dealerIDs + " ) ) GROUP BY (DealerId";
        // The selection text closes with an unbalanced "(DealerId", so it relies on being wrapped
        // in parentheses when the SQL is built. With dealerIDs '5', '8' it filters on (Duration =
        // ? AND DealerId IN ( '5', '8' ) ) and groups by (DealerId), returning one row per dealer.
        String[] selectionArgs = {selectedFilter.getIdentifier()};

        Cursor cursor = getContext().getContentResolver().query(TblIncentivesAndPayouts.BASE_CONTENT_URI
                , projection
                , selection
                , selectionArgs
                , null);
        // getCount guards the do-while, which reads a row before it checks for the next one.
        // Columns are read by their projection positions 0 to 5.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                IncentivesAndPayoutsModel model = new IncentivesAndPayoutsModel();
                model.setExchangePayouts(cursor.getDouble(1));
                model.setTractorCollection(cursor.getInt(0));
                model.setTotalIncentive(cursor.getDouble(2));

                model.setLocation(cursor.getString(3));
                model.setBranchMaincode(cursor.getString(4));
                model.setDealerShipName(cursor.getString(5));
                dataList.add(model);
            } while (cursor.moveToNext());
            cursor.close();
        }
        // The list is handed on even when empty; setupList then hides the RecyclerView and shows a
        // count of zero.
        setupList(false);
        setUpIncentivesHeadings(txtIncentivePerCollectionValue, txtTotalCurrentIncentivesValue, txtTotalExchangePayoutValue);
    }

    /**
     * Same grouping as setUpListForAll, limited to rows of the current calendar month.
     */
    void setUpListForMTDAndALL() {
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12. In March MONTH is 2 and the
        // Month argument becomes "3".
        int monthNumber = Calendar.getInstance().get(Calendar.MONTH) + 1;
        dataList.clear();
        String[] projection = {"ifnull(sum(TractorCollection),0)"
                , "ifnull(sum(ExchangePayouts),0)"
                , "ifnull(sum(IncentivePerTractor),0)"
                , "Location"
                , "BranchMaincode"
                , "DealerShipName"};

        // The selection closes the WHERE clause itself so a GROUP BY can be appended
        String selection = "Duration = ? AND Month = ? AND DealerId IN ( " + dealerIDs + " ) ) GROUP BY (DealerId";
        String[] selectionArgs = {selectedFilter.getIdentifier(), Integer.toString(monthNumber)};

        Cursor cursor = getContext().getContentResolver().query(TblIncentivesAndPayouts.BASE_CONTENT_URI
                , projection
                , selection
                , selectionArgs
                , null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                IncentivesAndPayoutsModel model = new IncentivesAndPayoutsModel();
                model.setExchangePayouts(cursor.getDouble(1));
                model.setTractorCollection(cursor.getInt(0));
                model.setTotalIncentive(cursor.getDouble(2));

                model.setLocation(cursor.getString(3));
                model.setBranchMaincode(cursor.getString(4));
                model.setDealerShipName(cursor.getString(5));
                dataList.add(model);
            } while (cursor.moveToNext());
            cursor.close();
        }
        setupList(false);
        setUpIncentivesHeadings(txtIncentivePerCollectionValue, txtTotalCurrentIncentivesValue, txtTotalExchangePayoutValue);
    }

    /**
     * Lists the selected dealer's rows for the duration. months keeps each row's Month at the same
     * index as its model in dataList, so a month number can be turned back into its model.
     */
    void setUpListForSpecificID() {
        List<String> incentives = new ArrayList<>();
        List<Integer> months = new ArrayList<>();
        dataList.clear();
        Cursor cursor = getContext().getContentResolver().query(TblIncentivesAndPayouts.BASE_CONTENT_URI
                , null
                , "Duration = ?  AND DealerId = ?"
                , new String[]{selectedFilter.getIdentifier(), ((DealerModel) spinnerDealer.getSelectedItem()).getDealerID()}
                , null);
        String location = "", dealershipName = "", branchMaincode = "";
        // With no rows, zero-filled months later take their dealer details from the spinner
        // instead.
        if (cursor != null && cursor.moveToFirst()) {
            useInfoOfSpinner = false;
            do {
                IncentivesAndPayoutsModel model = new IncentivesAndPayoutsModel();
                model.setExchangePayouts(cursor.getDouble(cursor.getColumnIndex("ExchangePayouts")));
                model.setTractorCollection(cursor.getInt(cursor.getColumnIndex("TractorCollection")));
                model.setTotalIncentive(cursor.getDouble(cursor.getColumnIndex("TotalIncentive")));

                // location, code and name keep the values of the last row read, and zero-filled
                // months reuse them.
                location = cursor.getString(cursor.getColumnIndex("Location"));
                branchMaincode = cursor.getString(cursor.getColumnIndex("BranchMaincode"));
                dealershipName = cursor.getString(cursor.getColumnIndex("DealerShipName"));
                model.setLocation(location);
                model.setBranchMaincode(branchMaincode);
                model.setDealerShipName(dealershipName);
                months.add(cursor.getInt(cursor.getColumnIndex("Month")));
                dataList.add(model);

            } while (cursor.moveToNext());
        } else {
            useInfoOfSpinner = true;
        }
        setUpIncentivesHeadings(txtIncentivePerCollectionValue, txtTotalCurrentIncentivesValue, txtTotalExchangePayoutValue);
        // Month labels from the current month back to April, latest first
        int currentHalf = Calendar.getInstance().get(Calendar.MONTH);
        String[] monthNames = getResources().getStringArray(R.array.allMonths);
        int initialPoint = monthNames.length;
        // currentHalf is the 0-based month. Example with February (1) and twelve names: indices 1
        // and 0 are labelled with this year, then 11 down to 3 with last year, giving 11 labels.
        // In July (6) the labels are indices 6 down to 3, all this year. At index 3 there is a
        // single label.
        if (currentHalf < 3) {
            for (int i = currentHalf; i >= 0; i--) {
                incentives.add(monthNames[i] + " " + Calendar.getInstance().get(Calendar.YEAR));
            }
            for (int i = initialPoint - 1; 3 <= i; i--) {
                incentives.add(monthNames[i] + " " + (Calendar.getInstance().get(Calendar.YEAR) - 1));
            }
        } else if (currentHalf > 3) {
            for (int i = currentHalf; i >= 3; i--) {
                incentives.add(monthNames[i] + " " + Calendar.getInstance().get(Calendar.YEAR));
            }
        } else if (currentHalf == 3) {
            incentives.add(monthNames[currentHalf] + " " + Calendar.getInstance().get(Calendar.YEAR));
        }
        // The list is rebuilt as one entry per label, latest first, only with date filter 2 and a
        // specific dealer; otherwise the rows stay in query order.
        if (selectedFilterPosition == 2 && spinnerDealer.getSelectedItemPosition() != 0) {
            List<IncentivesAndPayoutsModel> modelList = new ArrayList<>();
            for (int i = 0; i < incentives.size(); i++) {
                // Turns label position i back into a 1-based month by stepping back i months and
                // wrapping below zero. Example: with currentHalf 1 and i 2, (1 - 2) % 12 is -1,
                // adding 12 gives 11, % 12 keeps 11, and +1 gives 12, which is the month of the
                // third label (index 11, last year).
                int monthNo = ((currentHalf - i) % 12 + 12) % 12 + 1;
                // A month that has a row reuses that row's model, the first one if the month
                // repeats. A month without a row gets a zero-filled model.
                if (months.contains(monthNo)) {
                    IncentivesAndPayoutsModel model = dataList.get(months.indexOf(monthNo));
                    model.setMonthName(incentives.get(i));
                    modelList.add(model);
                } else {
                    modelList.add(getIncetiveAndPayoutModelWithZero(location, branchMaincode, dealershipName, incentives.get(i)));
                }
            }
            dataList.clear();
            dataList.addAll(modelList);
            // true is passed to the adapter only for this month-by-month list.
            setupList(true);
        } else {
            setupList(false);
        }

    }

    /**
     * Builds an all-zero entry with the given month label. Dealer details come from the spinner's
     * selected dealer when the current month index is 3 or the dealer had no rows; otherwise they
     * come from the last row read by setUpListForSpecificID.
     */
    IncentivesAndPayoutsModel getIncetiveAndPayoutModelWithZero(String location, String branchMaincode, String dealershipName, String monthName) {
        int currentHalf = Calendar.getInstance().get(Calendar.MONTH);
        IncentivesAndPayoutsModel model = new IncentivesAndPayoutsModel();
        model.setExchangePayouts(0.0);
        model.setTractorCollection(0);
        model.setTotalIncentive(0.0);
        model.setMonthName(monthName);
        if (currentHalf == 3 || useInfoOfSpinner) {
            model.setLocation(((DealerModel) spinnerDealer.getSelectedItem()).getLocation());
        } else {
            model.setLocation(location);
        }
        if (currentHalf == 3 || useInfoOfSpinner) {
            model.setBranchMaincode(((DealerModel) spinnerDealer.getSelectedItem()).getDealerCode());
        } else {
            model.setBranchMaincode(branchMaincode);
        }
        if (currentHalf == 3 || useInfoOfSpinner) {
            model.setDealerShipName(((DealerModel) spinnerDealer.getSelectedItem()).getName());
        } else {
            model.setDealerShipName(dealershipName);
        }
        return model;
    }

    /**
     * Fills the tier card from the selected dealer's row for the duration and the current month.
     * If several rows match, only the first is used.
     */
    void setDataForMTDAndSpecificDealer() {
        int monthNumber = Calendar.getInstance().get(Calendar.MONTH) + 1;
        Cursor cursor = getContext().getContentResolver().query(TblIncentivesAndPayouts.BASE_CONTENT_URI
                , null
                , "Duration = ?  AND DealerId = ? AND Month = ? "
                , new String[]{selectedFilter.getIdentifier(), ((DealerModel) spinnerDealer.getSelectedItem()).getDealerID(), Integer.toString(monthNumber)}
                , null);
        if (cursor != null && cursor.moveToFirst()) {
            int collectionTarget = cursor.getInt(cursor.getColumnIndex("CollectionTarget"));
            List<Integer> tValues = new ArrayList<>();
            tValues.add(cursor.getInt(cursor.getColumnIndex("T1")));
            tValues.add(cursor.getInt(cursor.getColumnIndex("T2")));
            tValues.add(cursor.getInt(cursor.getColumnIndex("T3")));
            tValues.add(cursor.getInt(cursor.getColumnIndex("T4")));
            // The tier equal to CollectionTarget is highlighted and the other three are reset.
            // Example: T1 to T4 of 10, 20, 30, 40 and a target of 30 give index 2, so llThree gets
            // THEME_BG with green text. When tiers are equal the first one wins; with no match,
            // the colours from the previous call stay.
            int index = tValues.indexOf(collectionTarget);
            if (index != -1) {
                if (index == 0) {
                    llOne.setBackgroundColor(getResources().getColor(R.color.THEME_BG));
                    txtTitleT1.setTextColor(getResources().getColor(R.color.THEME_GREEN));
                    txtTitleIT1.setTextColor(getResources().getColor(R.color.THEME_GREEN));
                    txtT1.setTextColor(getResources().getColor(R.color.THEME_GREEN));
                    txtl1.setTextColor(getResources().getColor(R.color.THEME_GREEN));
                } else {
                    llOne.setBackgroundColor(Color.WHITE);
                    txtTitleT1.setTextColor(getResources().getColor(R.color.BLACK));
                    txtTitleIT1.setTextColor(getResources().getColor(R.color.BLACK));
                    txtT1.setTextColor(getResources().getColor(R.color.BLACK));
                    txtl1.setTextColor(getResources().getColor(R.color.BLACK));
                }
                if (index == 1) {
                    llTwo.setBackgroundColor(getResources().getColor(R.color.THEME_BG));
                    txtTitleT2.setTextColor(getResources().getColor(R.color.THEME_GREEN));
                    txtTitleIT2.setTextColor(getResources().getColor(R.color.THEME_GREEN));
                    txtT2.setTextColor(getResources().getColor(R.color.THEME_GREEN));
                    txtl2.setTextColor(getResources().getColor(R.color.THEME_GREEN));
                } else {
                    llTwo.setBackgroundColor(Color.WHITE);
                    txtTitleT2.setTextColor(getResources().getColor(R.color.BLACK));
                    txtTitleIT2.setTextColor(getResources().getColor(R.color.BLACK));
                    txtT2.setTextColor(getResources().getColor(R.color.BLACK));
                    txtl2.setTextColor(getResources().getColor(R.color.BLACK));
                }
                if (index == 2) {
                    llThree.setBackgroundColor(getResources().getColor(R.color.THEME_BG));
                    txtTitleT3.setTextColor(getResources().getColor(R.color.THEME_GREEN));
                    txtTitleIT3.setTextColor(getResources().getColor(R.color.THEME_GREEN));
                    txtT3.setTextColor(getResources().getColor(R.color.THEME_GREEN));
                    txtl3.setTextColor(getResources().getColor(R.color.THEME_GREEN));
                } else {
                    llThree.setBackgroundColor(Color.WHITE);
                    txtTitleT3.setTextColor(getResources().getColor(R.color.BLACK));
                    txtTitleIT3.setTextColor(getResources().getColor(R.color.BLACK));
                    txtT3.setTextColor(getResources().getColor(R.color.BLACK));
                    txtl3.setTextColor(getResources().getColor(R.color.BLACK));
                }
                if (index == 3) {
                    llFour.setBackgroundColor(getResources().getColor(R.color.THEME_BG));
                    txtTitleT4.setTextColor(getResources().getColor(R.color.THEME_GREEN));
                    txtTitleIT4.setTextColor(getResources().getColor(R.color.THEME_GREEN));
                    txtT4.setTextColor(getResources().getColor(R.color.THEME_GREEN));
                    txtl4.setTextColor(getResources().getColor(R.color.THEME_GREEN));
                } else {
                    llFour.setBackgroundColor(Color.WHITE);
                    txtTitleT4.setTextColor(getResources().getColor(R.color.BLACK));
                    txtTitleIT4.setTextColor(getResources().getColor(R.color.BLACK));
                    txtT4.setTextColor(getResources().getColor(R.color.BLACK));
                    txtl4.setTextColor(getResources().getColor(R.color.BLACK));
                }
            }
            // Numbers are shown with Integer or Double toString, so a TI value of 1500 reads
            // 1500.0.
            String t1, t2, t3, t4, Tl1, Tl2, Tl3, Tl4, minPayouts, perTractor;
            t1 = Integer.toString(tValues.get(0));
            t2 = Integer.toString(tValues.get(1));
            t3 = Integer.toString(tValues.get(2));
            t4 = Integer.toString(tValues.get(3));
            Tl1 = Double.toString(cursor.getDouble(cursor.getColumnIndex("TI1")));
            Tl2 = Double.toString(cursor.getDouble(cursor.getColumnIndex("TI2")));
            Tl3 = Double.toString(cursor.getDouble(cursor.getColumnIndex("TI3")));
            Tl4 = Double.toString(cursor.getDouble(cursor.getColumnIndex("TI4")));
            minPayouts = Integer.toString(cursor.getInt(cursor.getColumnIndex("MinimumExchange")));
            perTractor = Double.toString(cursor.getDouble(cursor.getColumnIndex("ExchangePayout")));

            txtT1.setText(t1);
            txtT2.setText(t2);
            txtT3.setText(t3);
            txtT4.setText(t4);
            txtl1.setText(Tl1);
            txtl2.setText(Tl2);
            txtl3.setText(Tl3);
            txtl4.setText(Tl4);
            txtMinimumPayouts.setText(minPayouts);
            txtPerTractor.setText(perTractor);
        } else {
            // Without a matching row every figure shows the NA string, and the tier colours are
            // not reset.
            txtT1.setText(getResources().getString(R.string.NA));
            txtT2.setText(getResources().getString(R.string.NA));
            txtT3.setText(getResources().getString(R.string.NA));
            txtT4.setText(getResources().getString(R.string.NA));
            txtl1.setText(getResources().getString(R.string.NA));
            txtl2.setText(getResources().getString(R.string.NA));
            txtl3.setText(getResources().getString(R.string.NA));
            txtl4.setText(getResources().getString(R.string.NA));
            txtMinimumPayouts.setText(getResources().getString(R.string.NA));
            txtPerTractor.setText(getResources().getString(R.string.NA));
        }

        setUpIncentivesHeadings(txtIncentivePerCollectionValueMTD, txtTotalCurrentIncentivesValueMTD, txtTotalExchangePayoutValueMTD);
    }

    /**
     * Attaches a new adapter over dataList when the fragment is attached and the list has rows,
     * and hides the list when it is empty. The count text is set in every case from dataList's
     * size.
     */
    private void setupList(boolean isHideProfileDealer) {
        if (isAdded()) {
            if (dataList != null && dataList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new IncentivesAndPayoutsAdapter(dataList, isHideProfileDealer);
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        }
        txtCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));
    }

    /**
     * Sets the record count in txtCount to the given number rather than to dataList's size.
     */
    public void updateCount(int count) {
        txtCount.setText(getResources().getString(R.string.RECORDS, count));
    }

    /**
     * Pops the top fragment of the main container.
     */
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    public void setUpIncentivesHeadings(TextView txtincentivePerCollection, TextView txtTotalCurrentIncentives, TextView txtTotalExchangePayout) {
    }
}
