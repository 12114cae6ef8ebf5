/*
 * Shows an implements dashboard: a dealer spinner, actual-versus-target totals with a progress
 * bar, and a one-page pager holding an ImplementsDetailsFragment list that the search box filters.
 * On start, dealers are loaded from the local dealers table according to the role. Then either the
 * details endpoint is called or, with no connection, the cached rows are read. A successful
 * response is written into TblImplementsDetails on a background task, after which setSections
 * recomputes the totals and rebuilds the pager. Dealer selections and search edits reach the list
 * page through updateData and onTextChanged, and the totals depend on dealerIDs, which is built
 * while the spinner is filled.
 */
package com.beltatix.cdms.fragments;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.SpinnerAdapter;
import com.beltatix.cdms.adapters.ViewPagerAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.customViews.CustomEditText;
import com.beltatix.cdms.database.CDMSAppDb;
import com.beltatix.cdms.database.TblBarChartWiseDetails;
import com.beltatix.cdms.database.TblDealers;
import com.beltatix.cdms.database.TblImplementsDetails;
import com.beltatix.cdms.database.TblTractorLineChartInterval;
import com.beltatix.cdms.interfaces.DrawableClickListener;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.DealerModel;
import com.beltatix.cdms.models.FilterTypeModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImplementsPagerFragment extends BaseFragment implements WebServiceCallback, TextWatcher, DrawableClickListener {

    /**
     * Request code passed to serviceCalls and matched in onServiceResponse to route the details
     * response.
     */
    final int IMPLEMENTS_DETAILS_CALLBACK = 0;
    TextView txtTitle, txtSectionType;
    List<DealerModel> listDealers;
    LinearLayout lineChartLegend, barChartLegendTarget, barChartLegendActual;
    ViewPagerAdapter adapter;
    Utilities utils;
    DateTimeFormatter formatter;
    /**
     * Last computed totals as decimal strings; they start at "0" and keep their previous values
     * when a query returns no row, because setActualTarget overwrites them only on a non-empty
     * cursor.
     */
    String Actual = "0", Target = "0";
    CustomEditText edtSearch;
    ViewPager viewPager;
    Spinner spinDealers;
    FilterTypeModel selectedFilter;
    TabLayout tabLayout;
    TextView txtCount, txtSaleActual, txtSaleTarget;
    ProgressBar saleProgress;
    /**
     * Inflated once and reused, so returning to this fragment rebinds the same layout instead of
     * inflating it again.
     */
    private View view;
    /**
     * Filled from the fragment arguments in setSpinner; with no arguments both stay empty and the
     * dealer query takes its last branch.
     */
    private String role = "", empID = "";
    /**
     * dealerIDs holds every loaded dealer id as a quoted, comma-separated list, for example '12',
     * '15', and is used for the All totals.
     */
    private String sectionType = "", dealerIDs = "";
    /**
     * Chooses between the sales and service date ranges for the request and the IsSales value used
     * for deletes and inserts.
     */
    boolean isSalesSelected = true;
    String dealershipFilter = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {
            view = inflater.inflate(R.layout.tractor_sale_pager_fragment, null);
            if (utils == null) {
                utils = Utilities.getInstance(getActivity());
            }

            formatter = DateTimeFormatter.getInstance(getContext());
        }
        // initViews runs on every call, re-reading preferences and reloading dealers even when the
        // inflated view was reused.
        initViews();
        return view;
    }

    private void initViews() {
        utils.recordScreenViews(getActivity(), getString(R.string.IMPLEMENTS), ImplementsPagerFragment.class.getSimpleName());
        // Mode, selected filter and dealership filter are re-read here, so their current
        // preference values apply each time the view is bound.
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        selectedFilter = (FilterTypeModel) utils.getPreferenceObject(getContext(), Preferences.SELECTED_FILTER.name(), null);
        dealershipFilter = utils.getDealershipFilter(getActivity());
        txtCount = (TextView) view.findViewById(R.id.txtCount);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtSectionType = (TextView) view.findViewById(R.id.txtSectionType);
        txtSaleActual = (TextView) view.findViewById(R.id.txtSaleActual);
        txtSaleTarget = (TextView) view.findViewById(R.id.txtSaleTarget);
        saleProgress = (ProgressBar) view.findViewById(R.id.saleProgress);
        lineChartLegend = (LinearLayout) view.findViewById(R.id.lineChartLegend);
        barChartLegendTarget = (LinearLayout) view.findViewById(R.id.barChartLegendTarget);
        barChartLegendActual = (LinearLayout) view.findViewById(R.id.barChartLegendActual);
        edtSearch = (CustomEditText) view.findViewById(R.id.edtSearch);
        edtSearch.setDrawableClickListener(new DrawableClickListener() {

            @Override
            public void onEditTextDrawableClick(DrawablePosition position) {
                switch (position) {
                    case RIGHT:
                        edtSearch.getText().clear();
                        break;

                    default:
                        break;
                }
            }
        });
        spinDealers = (Spinner) view.findViewById(R.id.spDealers);
        // Registers this fragment as drawable listener and text watcher: a right-drawable tap
        // clears the field, and onTextChanged passes each edit to the list page.
        edtSearch.setDrawableClickListener(this);
        edtSearch.addTextChangedListener(this);

        // setSpinner runs before the selection listener is attached; it fills the spinner, selects
        // the initial dealer and starts the data load through handleData.
        setSpinner();

        spinDealers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // updateData does nothing until the pager adapter exists; after that it refreshes
                // the list and recomputes the totals for the chosen dealer.
                updateData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Builds the pager with a fresh ImplementsDetailsFragment; setupPagerDetails repeats the
        // same setup once data is ready.
        setPagerFragments();
    }


    private void setPagerFragments() {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        setupViewPager();
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
        edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_LOCATION)));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * To set the dealers in spinner
     */
    private void setSpinner() {
        // Loads dealers for the spinner from TblDealers according to the role in the arguments,
        // puts an All entry first, and records every dealer id in dealerIDs.
        listDealers = new ArrayList<>();
        if (getArguments() != null && getArguments().containsKey(Extras.SELECTED_TAB_ROLE.name())) {
            role = getArguments().getString(Extras.SELECTED_TAB_ROLE.name());
            empID = getArguments().getString(Extras.SELECTED_USER_ID.name());
            sectionType = getArguments().getString(Extras.SECTION_TYPE.name());
        }

        Cursor cursor = null;
        // userRole is a selection clause for the role; the branches below bind empID once, or
        // twice for ZH and RH, and append the dealership filter with AND when one is set.
        String userRole = utils.getProjectionRole(getContext(), role);
        int selectedDealer = 0;
        // A dealer role is filtered only by the dealership filter, passing a null selection when
        // that filter is empty.
        if (role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_DEALER))) {
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, TextUtils.isEmpty(dealershipFilter) ? null : dealershipFilter, null, "Location COLLATE NOCASE ASC");
        } else if (role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_ZH)) ||
                role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_RH))) {
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, userRole + (!TextUtils.isEmpty(dealershipFilter) ? " AND " + dealershipFilter : ""), new String[]{empID, empID}, "Location COLLATE NOCASE ASC");
        } else {
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, userRole + (!TextUtils.isEmpty(dealershipFilter) ? " AND " + dealershipFilter : ""), new String[]{empID}, "Location COLLATE NOCASE ASC");
        }
        // The All entry takes index 0 with id "0"; setActualTarget treats it as every loaded
        // dealer.
        DealerModel dealerModel = new DealerModel();
        dealerModel.setLocation(getResources().getString(R.string.ALL));
        dealerModel.setDealerID("0");
        listDealers.add(dealerModel);
        if (cursor != null && cursor.moveToFirst()) {
            // rowID starts at 1 because index 0 is the All entry, so it equals each dealer's
            // spinner position.
            int rowID = 1;
            do {
                DealerModel model = new DealerModel();
                model.setDealerCode(cursor.getString(cursor.getColumnIndex("DealerCode")));
                model.setName(cursor.getString(cursor.getColumnIndex("Location")));
                model.setDealerID(cursor.getString(cursor.getColumnIndex("DealerId")));
                model.setLocation(cursor.getString(cursor.getColumnIndex("Location")));
                // For a dealer user, the row whose dealer id equals empID is preselected.
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER)) && empID.equalsIgnoreCase(model.getDealerID())) {
                    selectedDealer = rowID;
                }
                listDealers.add(model);
                // The first id starts the list and later ids are appended after a comma; ids 12
                // and 15 give '12', '15'.
                if (rowID == 1) {
                    dealerIDs = "'" + model.getDealerID() + "'";
                } else {
                    dealerIDs = dealerIDs + ", '" + model.getDealerID() + "'";
                }
                rowID++;
            } while (cursor.moveToNext());
            cursor.close();
        }
        SpinnerAdapter dataAdapter = new SpinnerAdapter(getContext(),
                R.id.txtItem, listDealers);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinDealers.setAdapter(dataAdapter);
        // The selection is set before handleData, so totals computed offline in setSections read
        // the intended dealer.
        spinDealers.setSelection(selectedDealer);
        handleData();
    }

    /**
     * Recomputes the totals, then rebuilds the pager, which refreshes the list and totals again
     * through updateData.
     */
    private void setSections() {
        setActualTarget();
        setupPagerDetails();
    }

    private void setActualTarget() {
        txtTitle.setText(getResources().getString(R.string.IMPLEMENTS_DETAIL_TITLE, selectedFilter.getText()) + " (" + utils.getSessionOfDetail() + ")");
        txtSectionType.setText(sectionType);
        CDMSAppDb appDb = CDMSAppDb.getInstance(getContext());
        Cursor cursor;
        // A dealer id other than the ZERO resource narrows the sum to that dealer; otherwise all
        // loaded ids are summed through an IN list.
        String where = !getSelectedDealer().getDealerID().equalsIgnoreCase(getResources().getString(R.string.ZERO)) ? "dealerId = " + getSelectedDealer().getDealerID() + " AND " : "dealerId IN ( " + dealerIDs + " ) AND ";
        // Sums ActualAmt cast to double, with ifnull turning an empty match into 0, restricted to
        // the selected filter's identifier and the dashboard type.
        cursor = getContext().getContentResolver().query(TblImplementsDetails.BASE_CONTENT_URI, new String[]{
                        "ifnull(SUM(CAST( ActualAmt as DOUBLE)), 0 )"},
                where + "FILTER_TYPE = ? AND IsSales = ? ",
                new String[]{selectedFilter.getIdentifier(), utils.getDashboardType(getContext())}, "DealerCode COLLATE NOCASE");
        if (cursor != null && cursor.getCount() > 0) {
            // The aggregate yields one row; the loop keeps the last value it reads.
            for (int x = 0; x < cursor.getCount(); x++) {
                cursor.moveToNext();
                Actual = utils.decimalToStringConversion(cursor.getDouble(0));
            }
            cursor.close();
        }
        // Position 0 is the All entry, so its target is summed over dealerIDs; any other position
        // reads that single dealer's DEALER_TARGET.
        if (spinDealers.getSelectedItemPosition() == 0) {

            cursor = appDb.getTargetForRoleByDealerTargetSum(appDb.getReadableDatabase(), "TblImplementsDetails", dealerIDs, "dealerId", "DEALER_TARGET");
        } else {
            cursor = appDb.getTargetForByDealer(appDb.getReadableDatabase(), "TblImplementsDetails", getSelectedDealer().getDealerID(), "dealerId", "DEALER_TARGET");
        }
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            Target = utils.decimalToStringConversion(cursor.getDouble(0));
            cursor.close();
        }

        txtSaleActual.setText(utils.formatToDecimalFormat(Double.parseDouble(Actual)));
        txtSaleTarget.setText(utils.formatToDecimalFormat(Double.parseDouble(Target)));

        // The percentage is cast to int for the bar, the label and the drawable, so 72.9 shows as
        // 72%; a result over target is labelled 100%(+) instead.
        float progress = utils.getPercentage(Double.parseDouble(utils.longValueToSave(Actual)), Double.parseDouble(utils.longValueToSave(Target)));

        saleProgress.setProgress((int) progress);
        txtCount.setText(utils.isOverTarget(Actual, Target) ? "100%(+)" : (int) progress + "%");
        saleProgress.setProgressDrawable(getContext().getResources().getDrawable(utils.returnProgressDrawable((int) progress)));
    }

    private void handleData() {

        // Online, the request goes to the details endpoint and onServiceResponse continues;
        // offline, setSections works from rows already cached in TblImplementsDetails.
        if (utils.isInternetWorking(getContext())) {
            String requestParams = getJsonRequest();
            utils.serviceCalls(getContext(), getResources().getString(R.string.IMPLEMENTS_DETAILS_URL), 1, requestParams, true, IMPLEMENTS_DETAILS_CALLBACK, this, "");
        } else {
            setSections();
        }
    }

    /**
     * Recreates the adapter and tabs and adds another page listener on each call, then refreshes
     * the list and totals via updateData.
     */
    private void setupPagerDetails() {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        setupViewPager();
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
        edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_LOCATION)));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        updateData();
    }

    @Override
    public void onEditTextDrawableClick(DrawablePosition position) {
        // Only the right drawable clears the search text; clearing it fires onTextChanged, which
        // passes the empty text to the list page.
        switch (position) {
            case RIGHT:
                edtSearch.getText().clear();
                break;

            default:
                break;
        }
    }

    /**
     * To make json request
     *
     * @return the request body as a JSON string
     */
    private String getJsonRequest() {
        // Uses the sales or service date range from preferences, empty when unset, plus the
        // duration type and Type 1 for sales or 0 for service; a JSONException is only logged, and
        // whatever keys were set are still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            if (isSalesSelected) {
                jsonObject.put(JsonTags.StartDate.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                jsonObject.put(JsonTags.EndDate.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));
            } else {
                jsonObject.put(JsonTags.StartDate.name(), utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                jsonObject.put(JsonTags.EndDate.name(), utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));
            }
            jsonObject.put(JsonTags.DurationType.name(), utils.getFilterType(getContext()));
            jsonObject.put(JsonTags.Type.name(), isSalesSelected ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void setupTabIcons() {
        // The pager has a single page, so only tab 0 is labelled; gray is used for unselected text
        // and green for the selected tab.
        tabLayout.getTabAt(0).setText(getString(R.string.HINT_SEARCH_LOCATION));
        tabLayout.setTabTextColors(getResources().getColor(R.color.THEME_DARK_GRAY), getResources().getColor(R.color.THEME_GREEN));
    }

    private void setupViewPager() {

        // A new adapter with one ImplementsDetailsFragment is built on each call, so the page that
        // search, updateCount and updateData reach belongs to the latest setup.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        ImplementsDetailsFragment tractorSalesListFragment = new ImplementsDetailsFragment();
        adapter.addFrag(tractorSalesListFragment, "1");

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }


    public void onRowClick(int position) {
        this.adapter.getItem(viewPager.getCurrentItem());
    }

    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }


    public void onMenuClick(View view) {
        // Opens the filter picker in the main container with item 0 preselected; this fragment
        // reads SELECTED_FILTER from preferences in initViews.
        SelectFilterFragment selectFilterFragment = new SelectFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Extras.SELECTED_ITEM.name(), 0);
        selectFilterFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, selectFilterFragment, SelectFilterFragment.class.getSimpleName(), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header fragment may be absent, so it is configured only when found, with the
        // implements title and the back and filter icons.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.IMPLEMENTS), true, R.drawable.ic_back, true, R.drawable.ic_filter_icon, false, 0);
        }
    }

    /**
     * Returns the quoted id list built in setSpinner, for example '12', '15', or an empty string
     * before any dealer is loaded.
     */
    public String getCursorFilter() {
        return dealerIDs;
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String response, int requestCode) {
        // Every path ends in setSections except two: a true status defers it to insertionLoader,
        // and an empty successful response leaves the screen unchanged.
        if (isSuccess) {
            try {
                switch (requestCode) {
                    case IMPLEMENTS_DETAILS_CALLBACK: {
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                                JSONArray jsonArray = jsonObject.getJSONArray(JsonTags.Data.name());
                                // Rows are saved off the main thread; insertionLoader calls
                                // setSections after they are written.
                                new insertionLoader().execute(jsonArray);
                            } else {
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                                setSections();
                            }
                        }
                    }
                    break;
                }
            } catch (Exception e) {
                // A parse error shows the raw response and still falls back to the cached rows.
                utils.showSnackBar(getActivity(), response, true);
                e.printStackTrace();
                setSections();
            }
        } else {
            setSections();
            utils.showSnackBar(getActivity(), response, true);
        }
    }


    /**
     * All work runs in one transaction, so if any row fails to parse or insert, endTransaction
     * without setTransactionSuccessful rolls back the deletes as well and the previous cache
     * survives.
     */
    private void saveData(JSONArray jsonArray) {
        SQLiteDatabase db = null;
        SQLiteStatement sqLiteStatement;
        try {
            CDMSAppDb appDb = CDMSAppDb.getInstance(getContext());
            db = appDb.returnDB();
            db.beginTransaction();
            // Old rows for the current mode are removed only when the response has data, so an
            // empty array leaves the cache untouched; section type 4 limits the deletes in the
            // chart tables.
            if (jsonArray.length() > 0) {
                db.delete("TblImplementsDetails", "IsSales = ? ", new String[]{isSalesSelected ? "1" : "0"});
                db.delete("TblTractorLineChartInterval", "SECTION_TYPE = ? AND IsSales = ? ", new String[]{String.valueOf(4), isSalesSelected ? "1" : "0"});
                db.delete("TblBarChartWiseDetails", "SECTION_TYPE = ? AND IsSales = ? ", new String[]{String.valueOf(4), isSalesSelected ? "1" : "0"});
            }
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject object = jsonArray.getJSONObject(x);
                String filterType = object.getString(JsonTags.FilterType.name());
                JSONArray array = object.getJSONArray(JsonTags.MaterialList.name());
                // One statement is compiled per filter-type group; a row that conflicts with a
                // unique key replaces the existing row.
                sqLiteStatement = db.compileStatement("Insert or Replace into TblImplementsDetails" +
                        " (" +
                        "BranchId, " +
                        "DealerCode, " +
                        "DealershipName, " +
                        "Location, " +
                        "Target, " +
                        "ActualAmt, " +
                        "dealerId, " +
                        "Branchcode, " +
                        "IsSales, " +
                        "FILTER_TYPE, " +
                        "DEALER_TARGET) values( ?,?,?,?,?,?,?,?,?,?,?)");
                for (int y = 0; y < array.length(); y++) {
                    JSONObject jsonObject = array.getJSONObject(y);
                    sqLiteStatement.bindLong(1, jsonObject.getLong(JsonTags.BranchId.name()));
                    // The DealerCode column takes the BranchMaincode value, and amounts are stored
                    // as strings from decimalToStringConversion, which the totals query casts back
                    // to double.
                    sqLiteStatement.bindString(2, jsonObject.getString(JsonTags.BranchMaincode.name()));
                    sqLiteStatement.bindString(3, jsonObject.getString(JsonTags.DealerShipName.name()));
                    sqLiteStatement.bindString(4, jsonObject.getString(JsonTags.Location.name()));
                    sqLiteStatement.bindString(5, utils.decimalToStringConversion(jsonObject.getDouble(JsonTags.Target.name())));
                    sqLiteStatement.bindString(6, utils.decimalToStringConversion(jsonObject.getDouble(JsonTags.Actual.name())));
                    sqLiteStatement.bindLong(7, jsonObject.getLong(JsonTags.DealerId.name()));
                    sqLiteStatement.bindString(8, jsonObject.getString(JsonTags.BranchCode.name()));
                    sqLiteStatement.bindLong(9, isSalesSelected ? 1 : 0);
                    // Each row carries its group's FilterType, which setActualTarget matches
                    // against the selected filter's identifier.
                    sqLiteStatement.bindString(10, filterType);
                    sqLiteStatement.bindString(11, jsonObject.getString(JsonTags.DealerTarget.name()));
                    sqLiteStatement.execute();
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    public FilterTypeModel getFilter() {
        return selectedFilter;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Each edit goes to the current page's search; the only page is an
        // ImplementsDetailsFragment.
        Fragment fragment = (Fragment) this.adapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof ImplementsDetailsFragment) {
            ((ImplementsDetailsFragment) fragment).search(charSequence);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    public void updateCount(int count) {
        // Passes the count on to the current list page.
        Fragment fragment = (Fragment) this.adapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof ImplementsDetailsFragment) {
            ((ImplementsDetailsFragment) fragment).updateCount(count);
        }
    }

    public DealerModel getSelectedDealer() {
        // Position 0 returns the All entry with id "0".
        return (DealerModel) spinDealers.getAdapter().getItem(spinDealers.getSelectedItemPosition());
    }

    private void updateData() {
        // adapter is null until the pager is built, so spinner selections before then are ignored.
        if (adapter != null) {
            Fragment fragment = adapter.getItem(0);
            if (fragment instanceof ImplementsDetailsFragment) {
                ((ImplementsDetailsFragment) fragment).refresh();
            }
            setActualTarget();
        }
    }

    public class insertionLoader extends AsyncTask<JSONArray, Void, Void> {

        ProgressDialog bar;

        @Override
        protected Void doInBackground(JSONArray... jsonArrays) {
            saveData(jsonArrays[0]);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable dialog blocks input while the rows are written.
            bar = new ProgressDialog(getContext());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.SAVING_DATA));
            bar.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (bar.isShowing()) {
                bar.dismiss();
            }
            // The dialog is dismissed first; setSections is skipped once the fragment is detached,
            // because it needs resources and views.
            if (!isAdded()) {
                return;
            }
            setSections();
        }
    }
}
