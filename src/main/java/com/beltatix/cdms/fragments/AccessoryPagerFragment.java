/*
 * Shows the accessories dashboard: a dealer spinner built from the local dealers table, an
 * actual-versus-target summary with a progress bar, and a one-page ViewPager holding an
 * AccessoryDetailFragment. On start the dealers are loaded, then handleData either posts a JSON
 * request for accessory details or, when offline, renders straight from the local tables. A
 * successful response is written to TblAccessoryDetails on a background AsyncTask, after which
 * setSections redraws the summary and rebuilds the pager. The fields dealerIDs and selectedFilter,
 * and the spinner selection, are shared state read by the SQL filters. setSpinner must run before
 * any summary is drawn because it fills dealerIDs.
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
import com.beltatix.cdms.database.TblAccessoryDetails;
import com.beltatix.cdms.database.TblBarChartWiseDetails;
import com.beltatix.cdms.database.TblDealers;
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

/**
 * Acts as its own web-service callback, search-box text watcher and drawable click listener, so
 * the network call and the search box report straight back to the methods below.
 */
public class AccessoryPagerFragment extends BaseFragment implements WebServiceCallback, TextWatcher, DrawableClickListener {

    /**
     * The inflated layout is kept across initUI calls so the view hierarchy is built only once per
     * fragment instance.
     */
    private View view;
    /**
     * Role, user ID and section label come from the fragment arguments in setSpinner; they stay
     * empty strings when those arguments are missing.
     */
    private String role;
    private String empID;
    private String sectionType;
    /**
     * Comma-separated, single-quoted IDs of every dealer row loaded in setSpinner, e.g. "'12',
     * '15'", used in IN (...) filters when the All entry is selected.
     */
    private String dealerIDs;
    List<DealerModel> listDealers;
    FilterTypeModel selectedFilter;
    /**
     * True for the sales dashboard, false for service; it picks which date preferences are sent
     * and which IsSales rows are deleted and written.
     */
    boolean isSalesSelected;
    Utilities utils;
    DateTimeFormatter formatter;
    ViewPagerAdapter adapter;
    ViewPager viewPager;
    TabLayout tabLayout;
    CustomEditText edtSearch;
    ProgressBar saleProgress;
    LinearLayout lineChartLegend, barChartLegendTarget, barChartLegendActual;
    TextView txtSaleActual, txtSaleTarget, txtCount, txtTitle, txtSectionType;
    Spinner spinDealers;
    /**
     * Request code passed to serviceCalls and matched in onServiceResponse.
     */
    final int ACCESSORY_DETAILS_CALLBACK = 0;
    /**
     * Actual and Target hold the last computed sums as strings, starting at "0" so the summary can
     * be formatted before any data arrives.
     */
    String Actual, Target, dealershipFilter;

    public AccessoryPagerFragment() {
        Actual = "0";
        Target = "0";
        role = "";
        empID = "";
        sectionType = "";
        dealerIDs = "";
        isSalesSelected = true;
        dealershipFilter = "";
    }

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {

        // The view is inflated only on the first call; later calls reuse it but still run
        // initViews, so preferences are reread and data is reloaded each time.
        if (view == null) {
            view = inflater.inflate(R.layout.tractor_sale_pager_fragment, null);
            if (utils == null)
                utils = Utilities.getInstance(getActivity());
            formatter = DateTimeFormatter.getInstance(getContext());
        }

        initViews();
        return view;
    }

    /**
     * Reads the dashboard type, selected filter and dealership filter before finding views,
     * because setSpinner, called below, already uses the dealership filter and may draw the
     * summary.
     */
    private void initViews() {
        utils.recordScreenViews(getActivity(), getString(R.string.ACCESSORIES), AccessoryPagerFragment.class.getSimpleName());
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
        // Clears the search text when the right-hand drawable is tapped.
        edtSearch.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onEditTextDrawableClick(DrawablePosition target) {
                if (target == DrawablePosition.RIGHT) {
                    edtSearch.getText().clear();
                }
            }
        });
        spinDealers = (Spinner) view.findViewById(R.id.spDealers);
        edtSearch.setDrawableClickListener(this);
        edtSearch.addTextChangedListener(this);
        setSpinner();
        // Each dealer choice refreshes the detail page and recomputes actual and target for that
        // dealer; updateData does nothing until a pager adapter exists.
        spinDealers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Builds the pager after setSpinner, so on the online path the pager exists before the
        // response leads to setSections.
        setPagerFragments();
    }

    /**
     * Creates the pager with its single detail page, links the tab strip to it and sets the search
     * hint; the page change listener has empty bodies.
     */
    private void setPagerFragments() {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        setupViewPager();

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        setupTabIcons();

        String defaultHint = getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_LOCATION));
        edtSearch.setHint(defaultHint);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Builds the dealer list from TblDealers, with an All entry at position 0 carrying dealer ID
     * "0", and then starts loading data through handleData.
     */
    private void setSpinner() {
        listDealers = new ArrayList<>();
        if (getArguments() != null && getArguments().containsKey(Extras.SELECTED_TAB_ROLE.name())) {
            role = getArguments().getString(Extras.SELECTED_TAB_ROLE.name());
            empID = getArguments().getString(Extras.SELECTED_USER_ID.name());
            sectionType = getArguments().getString(Extras.SECTION_TYPE.name());
        }
        // roleKey is a selection clause for the role; the queries below supply empID as its
        // arguments.
        String roleKey = utils.getProjectionRole(getContext(), role);

        Cursor cursor = null;
        // Dealers get every dealer row matching the dealership filter, or all rows when that
        // filter is empty; the ZH and RH selection takes empID for two placeholders, other roles
        // for one. Results are sorted by location, ignoring case.
        if (role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_DEALER))) {
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, (!TextUtils.isEmpty(dealershipFilter) ? dealershipFilter : null), null, "Location COLLATE NOCASE ASC");
        } else if (role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_ZH)) || role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_RH))) {
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, roleKey + (!TextUtils.isEmpty(dealershipFilter) ? " AND " + dealershipFilter : ""), new String[]{empID, empID}, "Location COLLATE NOCASE ASC");
        } else {
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, roleKey + (!TextUtils.isEmpty(dealershipFilter) ? " AND " + dealershipFilter : ""), new String[]{empID}, "Location COLLATE NOCASE ASC");
        }

        DealerModel model = new DealerModel();
        model.setLocation(getResources().getString(R.string.ALL));
        model.setDealerID("0");
        listDealers.add(model);
        // selectedPosition stays 0 (All) unless a dealer-role user's empID matches a row's
        // DealerId; a match on the third row read gives position 3, since All occupies position 0.
        int selectedPosition = 0;
        int row = 1;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                DealerModel modelDealer = new DealerModel();
                modelDealer.setDealerCode(cursor.getString(cursor.getColumnIndex("DealerCode")));
                modelDealer.setName(cursor.getString(cursor.getColumnIndex("Location")));
                modelDealer.setDealerID(cursor.getString(cursor.getColumnIndex("DealerId")));
                modelDealer.setLocation(cursor.getString(cursor.getColumnIndex("Location")));
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER)) && empID.equalsIgnoreCase(modelDealer.getDealerID()))
                    selectedPosition = row;
                listDealers.add(modelDealer);

                // The first row starts the list and later rows append to it, so IDs 12 and 15 give
                // "'12', '15'"; with no rows, dealerIDs keeps whatever value it already had.
                if (row == 1)
                    dealerIDs = "'" + modelDealer.getDealerID() + "'";
                else {
                    dealerIDs = dealerIDs + ", " + "'" + modelDealer.getDealerID() + "'";

                }
                row++;

            } while (cursor.moveToNext());
            cursor.close();
        }

        SpinnerAdapter adapter = new SpinnerAdapter(getContext(), R.id.txtItem, listDealers);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinDealers.setAdapter(adapter);
        spinDealers.setSelection(selectedPosition);

        // Called only after dealerIDs and the spinner are set, since both the request callback and
        // the offline path end in setSections, which reads them.
        handleData();
    }

    /**
     * Redraws the summary and then rebuilds the pager, which itself calls updateData and so
     * recomputes the summary once more.
     */
    private void setSections() {
        setActualTarget();
        setupPagerDetails();
    }


    /**
     * Sums ActualAmt from TblAccessoryDetails and reads the dealer target, either for the selected
     * dealer or for all loaded dealers. It then fills the title, amounts, percentage text and
     * progress bar.
     */
    private void setActualTarget() {

        txtTitle.setText(getResources().getString(R.string.ACCESSORY_DETAIL_TITLE, selectedFilter.getText()) + " (" + utils.getSessionOfDetail() + ")");
        txtSectionType.setText(sectionType);
        CDMSAppDb cdmsAppDb = CDMSAppDb.getInstance(getContext());
        // A single dealer gives a clause like "DEALER_ID = 7 AND "; the All entry, recognised by
        // comparing its ID with the ZERO string resource, widens it to every ID in dealerIDs.
        String andFilter = "DEALER_ID = " + getSelectedDealer().getDealerID() + " AND ";
        if (getSelectedDealer().getDealerID().equalsIgnoreCase(getResources().getString(R.string.ZERO))) {
            andFilter = "DEALER_ID IN ( " + dealerIDs + " ) AND ";
        }
        // The query returns a summed value, with ifnull turning an empty sum into 0, limited to
        // the chosen filter type and the current dashboard type.
        Cursor cursorData = getContext().getContentResolver().query(TblAccessoryDetails.BASE_CONTENT_URI, new String[]{"ifnull(SUM(CAST( ActualAmt as DOUBLE)), 0 )"},
                andFilter + "FILTER_TYPE = ? AND IsSales = ? ",
                new String[]{selectedFilter.getIdentifier(), utils.getDashboardType(getContext())}, "DealerCode COLLATE NOCASE ");

        if (cursorData != null && cursorData.getCount() > 0) {
            // Actual keeps the value of the last row read; if the cursor is null or empty, the
            // Actual from the previous call (initially "0") is shown.
            for (int i = 0; i < cursorData.getCount(); i++) {
                cursorData.moveToNext();
                Actual = utils.decimalToStringConversion(cursorData.getDouble(0));
            }
            cursorData.close();
        }
        cursorData = null;
        // When All (position 0) is selected, Target comes from a target sum across all loaded
        // dealers; otherwise it comes from the single dealer. An empty result leaves the previous
        // Target.
        if (spinDealers.getSelectedItemPosition() == 0) {
            cursorData = cdmsAppDb.getTargetForRoleByDealerTargetSum(cdmsAppDb.getReadableDatabase(), "TblAccessoryDetails", dealerIDs, "DEALER_ID", "DEALER_TARGET");
        } else {
            cursorData = cdmsAppDb.getTargetForByDealer(cdmsAppDb.getReadableDatabase(), "TblAccessoryDetails", getSelectedDealer().getDealerID(), "DEALER_ID", "DEALER_TARGET");
        }

        if (cursorData != null && cursorData.getCount() > 0) {
            cursorData.moveToNext();
            Target = utils.decimalToStringConversion(cursorData.getDouble(0));
            cursorData.close();
        }

        txtSaleActual.setText(utils.formatToDecimalFormat(Double.valueOf(Actual)));
        txtSaleTarget.setText(utils.formatToDecimalFormat(Double.valueOf(Target)));
        // The percentage drives both the progress bar and the label; when isOverTarget is true the
        // label reads "100%(+)", otherwise the truncated integer is shown, e.g. 45.8 gives "45%".
        double actualValue = utils.getPercentage(Double.valueOf(utils.longValueToSave(Actual)), Double.valueOf(utils.longValueToSave(Target)));
        saleProgress.setProgress((int) actualValue);
        txtCount.setText(utils.isOverTarget(Actual, Target) ? "100%(+)" : (int) actualValue + "%");
        // The progress drawable is chosen from the same integer percentage.
        saleProgress.setProgressDrawable(getContext().getResources().getDrawable(utils.returnProgressDrawable((int) actualValue)));
    }

    /**
     * Online, posts the JSON request and waits for onServiceResponse; offline, renders immediately
     * from whatever is already stored.
     */
    private void handleData() {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.ACCESSORY_DETAILS_URL), 1, getJsonRequest(), true, ACCESSORY_DETAILS_CALLBACK, this, "");
        } else {
            setSections();
        }
    }

    /**
     * Tapping the right-hand drawable clears the search box, which through onTextChanged also
     * resets the detail page's search.
     */
    @Override
    public void onEditTextDrawableClick(DrawablePosition target) {
        switch (target) {
            case RIGHT:
                edtSearch.getText().clear();
                break;

            default:
                break;
        }
    }

    /**
     * Recreates the pager adapter and detail page on each call, so any previous detail fragment
     * instance is replaced. It then relinks the tabs, resets the hint and refreshes data through
     * updateData.
     */
    private void setupPagerDetails() {

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        setupViewPager();

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        setupTabIcons();

        String defaultHint = getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_LOCATION));
        edtSearch.setHint(defaultHint);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        updateData();
    }

    /**
     * Sends the sales or service date range from preferences, the duration type, and Type 1 for
     * sales or 0 for service; missing dates are sent as empty strings.
     */
    private String getJsonRequest() {
        final JSONObject mainObject = new JSONObject();
        try {

            if (isSalesSelected) {
                mainObject.put(JsonTags.StartDate.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                mainObject.put(JsonTags.EndDate.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));
            } else {
                mainObject.put(JsonTags.StartDate.name(), utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                mainObject.put(JsonTags.EndDate.name(), utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));
            }

            mainObject.put(JsonTags.DurationType.name(), utils.getFilterType(getContext()));
            mainObject.put(JsonTags.Type.name(), isSalesSelected ? 1 : 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mainObject.toString();
    }

    /**
     * Only tab 0 exists, so only its label is set; text is gray for unselected tabs and green for
     * the selected one.
     */
    private void setupTabIcons() {
        tabLayout.getTabAt(0).setText(getString(R.string.HINT_SEARCH_LOCATION));
        tabLayout.setTabTextColors(getResources().getColor(R.color.THEME_DARK_GRAY), getResources().getColor(R.color.THEME_GREEN));
    }

    /**
     * Single-page adapter; page 0 is the AccessoryDetailFragment that the search, count and
     * refresh calls reach.
     */
    private void setupViewPager() {
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        AccessoryDetailFragment fragment = new AccessoryDetailFragment();
        adapter.addFrag(fragment, "1");
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * Returns the quoted dealer ID list built in setSpinner, which is empty until a dealer row has
     * been read.
     */
    public String getCursorFilter() {
        return dealerIDs;
    }

    public void onRowClick(int position) {
        adapter.getItem(viewPager.getCurrentItem());
    }

    /**
     * Delegates back navigation to popFragment on the main container.
     */
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * Opens the filter picker in the main container with SELECTED_ITEM set to 0.
     */
    public void onMenuClick(View view) {
        SelectFilterFragment selectFilterFragment = new SelectFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Extras.SELECTED_ITEM.name(), 0);
        selectFilterFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, selectFilterFragment, SelectFilterFragment.class.getSimpleName(), true);
    }

    /**
     * Each resume reconfigures the shared title bar with the accessories title, back icon and
     * filter icon, if the header fragment is present.
     */
    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.ACCESSORIES), true, R.drawable.ic_back, true, R.drawable.ic_filter_icon, false, 0);
        }
    }

    /**
     * Writes the response array to the database off the main thread while a non-cancelable dialog
     * covers the UI, then redraws the sections.
     */
    public class insertionLoader extends AsyncTask<JSONArray, Void, Void> {
        ProgressDialog bar;

        @Override
        protected Void doInBackground(JSONArray... params) {
            saveData(params[0]);
            return null;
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (bar.isShowing())
                bar.dismiss();
            // The fragment may have been detached while saving; in that case its views and
            // resources are not touched.
            if (!isAdded()) {
                return;
            }
            setSections();
        }
    }

    /**
     * Failed calls show the raw response and redraw from stored data. For a successful, non-empty
     * response with this request code, a true Status stores the Data array before redrawing, and a
     * false Status shows the server message. Parse errors show the raw response, and an empty body
     * redraws nothing.
     */
    @Override
    public void onServiceResponse(boolean isSuccess, String response, int requestCode) {
        JSONObject object = null;
        if (isSuccess) {
            try {
                switch (requestCode) {
                    case ACCESSORY_DETAILS_CALLBACK: {
                        if (!TextUtils.isEmpty(response)) {
                            object = new JSONObject(response);
                            if (object.getBoolean(JsonTags.Status.name())) {
                                JSONArray array = object.getJSONArray(JsonTags.Data.name());
                                new insertionLoader().execute(array);
                            } else {
                                utils.showSnackBar(getActivity(), object.getString(JsonTags.Message.name()), true);
                                setSections();
                            }
                        }
                    }
                    break;
                }
            } catch (Exception e) {
                utils.showSnackBar(getActivity(), response, true);
                e.printStackTrace();
                setSections();
            }
        } else {
            utils.showSnackBar(getActivity(), response, true);
            setSections();
        }
    }

    /**
     * Replaces the stored accessory data for the current dashboard type inside one transaction;
     * old rows are deleted only when the array has items, so an empty response keeps the cached
     * data.
     */
    private void saveData(JSONArray array) {
        SQLiteDatabase db = null;
        try {
            db = CDMSAppDb.getInstance(getContext()).returnDB();
            db.beginTransaction();
            if (array.length() > 0) {
                db.delete("TblAccessoryDetails", "IsSales = ? ", new String[]{isSalesSelected ? "1" : "0"});
                // Chart rows for section type 3 of the same dashboard type are cleared too, though
                // nothing is inserted into those tables here.
                db.delete("TblTractorLineChartInterval", "SECTION_TYPE = ? AND IsSales = ? ", new String[]{String.valueOf(3), isSalesSelected ? "1" : "0"});
                db.delete("TblBarChartWiseDetails", "SECTION_TYPE = ? AND IsSales = ? ", new String[]{String.valueOf(3), isSalesSelected ? "1" : "0"});
            }

            JSONObject jsonObject;
            JSONArray arrayDetails;
            SQLiteStatement statement;
            // Each item carries a filter type and a MaterialList, and every material row is stored
            // with that filter type; Insert or Replace overwrites an existing row on a constraint
            // conflict.
            for (int i = 0; i < array.length(); i++) {
                jsonObject = array.getJSONObject(i);
                String filterType = jsonObject.getString(JsonTags.FilterType.name());
                arrayDetails = jsonObject.getJSONArray(JsonTags.MaterialList.name());
                statement = db.compileStatement("Insert or Replace into TblAccessoryDetails (BranchId, DealerCode, DealershipName, Location, Target, ActualAmt, DEALER_ID, Branchcode, IsSales, FILTER_TYPE, DEALER_TARGET) values( ?,?,?,?,?,?,?,?,?,?,?)");
                for (int j = 0; j < arrayDetails.length(); j++) {
                    jsonObject = arrayDetails.getJSONObject(j);
                    statement.bindLong(1, jsonObject.getLong(JsonTags.BranchId.name()));
                    statement.bindString(2, jsonObject.getString(JsonTags.BranchMaincode.name()));
                    statement.bindString(3, jsonObject.getString(JsonTags.DealerShipName.name()));
                    statement.bindString(4, jsonObject.getString(JsonTags.Location.name()));
                    // Target and actual are stored as converted strings, which setActualTarget
                    // later casts back to DOUBLE for the sum.
                    statement.bindString(5, utils.decimalToStringConversion(jsonObject.getDouble(JsonTags.Target.name())));
                    statement.bindString(6, utils.decimalToStringConversion(jsonObject.getDouble(JsonTags.Actual.name())));
                    statement.bindLong(7, jsonObject.getLong(JsonTags.DealerId.name()));
                    statement.bindString(8, jsonObject.getString(JsonTags.BranchCode.name()));
                    statement.bindLong(9, isSalesSelected ? 1 : 0);
                    statement.bindString(10, filterType);
                    statement.bindString(11, jsonObject.getString(JsonTags.DealerTarget.name()));
                    statement.execute();
                }
            }
            // Reached only if every row parsed and inserted; any exception skips it, so
            // endTransaction rolls back the deletes as well.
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Forwards each search change to the visible detail page; other page types are ignored.
        Fragment mainFragment = adapter.getItem(viewPager.getCurrentItem());
        if (mainFragment instanceof AccessoryDetailFragment) {
            AccessoryDetailFragment fragment = (AccessoryDetailFragment) mainFragment;
            fragment.search(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Passes a count to the visible detail page in the same way.
     */
    public void updateCount(int count) {
        Fragment mainFragment = adapter.getItem(viewPager.getCurrentItem());
        if (mainFragment instanceof AccessoryDetailFragment) {
            AccessoryDetailFragment fragment = (AccessoryDetailFragment) mainFragment;
            fragment.updateCount(count);
        }
    }

    /**
     * Returns the spinner's current item; position 0 is the All entry.
     */
    public DealerModel getSelectedDealer() {
        DealerModel model = (DealerModel) spinDealers.getAdapter().getItem(spinDealers.getSelectedItemPosition());
        return model;
    }

    /**
     * Refreshes page 0 and recomputes actual and target; it does nothing while adapter is null,
     * that is, before the pager is first built.
     */
    private void updateData() {
        if (adapter != null) {
            Fragment mainFragment = adapter.getItem(0);
            if (mainFragment instanceof AccessoryDetailFragment) {
                AccessoryDetailFragment fragment = (AccessoryDetailFragment) mainFragment;
                fragment.refresh();
            }
            setActualTarget();
        }
    }
}
