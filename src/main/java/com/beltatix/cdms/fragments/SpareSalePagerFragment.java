/*
 * Shows a spares sales summary and detail list for the role and employee passed in the fragment
 * arguments. It loads the dealers visible to that role into a spinner headed by an "All" entry.
 * When online, it asks a web service for spare details, stores them in TblSpareDetailsBranchWise
 * on a background task, then reads actual and target sums back from the local database to fill the
 * progress widgets. Offline, or when the response fails, it shows whatever is already stored. A
 * single SpareDetailFragment page in a ViewPager holds the detail rows, and search text, dealer
 * changes and counts are forwarded to it. The dealerIDs list built while loading the spinner is
 * shared with the target query and with getCursorFilter, so setSpinner must run before any summary
 * is computed.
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
import com.beltatix.cdms.database.TblSpareDetailsBranchWise;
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
 * Acts as its own web service callback, search text watcher and drawable click listener for the
 * search box.
 */
public class SpareSalePagerFragment extends BaseFragment implements WebServiceCallback, TextWatcher, DrawableClickListener {
    /**
     * Request code passed to serviceCalls and matched again in onServiceResponse to recognise the
     * spare details reply.
     */
    final int SPARE_DETAILS_CALLBACK = 0;
    TextView txtCount, txtTitle, txtSectionType, txtSaleActual, txtSaleTarget;
    ProgressBar saleProgress;
    Utilities utils;
    DateTimeFormatter formatter;
    LinearLayout lineChartLegend, barChartLegendTarget, barChartLegendActual;
    Spinner spinDealers;
    /**
     * Decimal strings that start as "0". A query that returns no rows leaves the previous value in
     * place, so the widgets then show the last computed figures.
     */
    String Actual = "0", Target = "0";
    List<DealerModel> listDealers;
    private View view;
    /**
     * role, empID and sectionType come from the arguments in setSpinner. dealerIDs holds the
     * quoted, comma-separated IDs of every loaded dealer, for example '12', '15'.
     */
    private String role = "", empID = "", sectionType = "", dealerIDs = "";
    CustomEditText edtSearch;
    /**
     * Chooses between sales and service date preferences in the request and the IsSales value used
     * when deleting and inserting rows.
     */
    boolean isSalesSelected = true;
    /*****
     * View pager elements
     **********/
    ViewPager viewPager;
    ViewPagerAdapter adapter;
    TabLayout tabLayout;
    /**
     * Read from preferences on each initViews. Its identifier is matched against FILTER_TYPE and
     * its text goes into the title.
     */
    FilterTypeModel selectedFilter;
    /**
     * Extra where-clause text that is ANDed onto the dealer query whenever it is not empty.
     */
    String dealershipFilter = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated only once and kept across calls, but initViews still runs every
        // time, so the spinner and data are reloaded whenever the UI is rebuilt.
        if (view == null) {
            view = inflater.inflate(R.layout.tractor_sale_pager_fragment, null);

            if (utils == null)
                utils = Utilities.getInstance(getActivity());
            formatter = DateTimeFormatter.getInstance(getContext());
        }
        initViews();
        return view;
    }

    private void initViews() {
        utils.recordScreenViews(getActivity(), getString(R.string.SPARES), SpareSalePagerFragment.class.getSimpleName());
        // Defaults to true, the sales dashboard, when the preference has never been saved.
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
        // setSpinner ends in handleData. Offline, that builds the summary and pager at once
        // through setSections, before setPagerFragments below sets up the pager again.
        setSpinner();
        // Any dealer change refreshes the detail page and recomputes actual and target through
        // updateData. This does nothing until the pager adapter exists.
        spinDealers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                updateData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        setPagerFragments();
    }

    /**
     * Finds the pager, gives it a fresh adapter with the single detail page, links the tabs and
     * sets the search hint.
     */
    private void setPagerFragments() {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        setupViewPager();
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
        edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_LOCATION)));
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
     * Reads role, employee and section from the arguments, then loads dealers with a query chosen
     * by role. The result fills the spinner and the shared dealerIDs string, and the method ends
     * by starting the data load.
     */
    private void setSpinner() {
        listDealers = new ArrayList<>();
        if (getArguments() != null) {
            if (getArguments().containsKey(Extras.SELECTED_TAB_ROLE.name())) {
                role = getArguments().getString(Extras.SELECTED_TAB_ROLE.name());
                empID = getArguments().getString(Extras.SELECTED_USER_ID.name());
                sectionType = getArguments().getString(Extras.SECTION_TYPE.name());
            }
        }
        Cursor cursor = null;
        String rolePath = utils.getProjectionRole(getContext(), role);
        // Dealers see every dealer row allowed by dealershipFilter, with no role projection. Their
        // own entry is then preselected by matching empID below.
        if (role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_DEALER))) {
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                    TextUtils.isEmpty(dealershipFilter) ? null : dealershipFilter, null,
                    "Location COLLATE NOCASE ASC");
        } else if (role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_ZH)) || role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_RH))) {
            // the projection role for these roles takes the employee ID twice
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                    rolePath + (!TextUtils.isEmpty(dealershipFilter) ? " AND " + dealershipFilter : ""),
                    new String[]{empID, empID},
                    "Location COLLATE NOCASE ASC");
        } else {
            // Other roles bind the employee ID once into the projection clause returned by
            // getProjectionRole.
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                    rolePath + (!TextUtils.isEmpty(dealershipFilter) ? " AND " + dealershipFilter : ""),
                    new String[]{empID},
                    "Location COLLATE NOCASE ASC");
        }
        // Synthetic "All" entry kept at position 0 with ID "0". setActualTarget treats that ID,
        // and position 0, as "sum over every dealer in dealerIDs".
        DealerModel model = new DealerModel();
        model.setLocation(getResources().getString(R.string.ALL));
        model.setDealerID("0");
        listDealers.add(model);
        // Spinner position to preselect. It stays 0 ("All") unless the dealer role finds its own
        // ID. Because i starts at 1 to skip the "All" entry, a matching third dealer row gives
        // index 3.
        int index = 0;
        if (cursor != null && cursor.moveToFirst()) {
            int i = 1;
            do {
                DealerModel dealerModel = new DealerModel();
                dealerModel.setDealerCode(cursor.getString(cursor.getColumnIndex("DealerCode")));
                dealerModel.setName(cursor.getString(cursor.getColumnIndex("Location")));
                dealerModel.setDealerID(cursor.getString(cursor.getColumnIndex("DealerId")));
                dealerModel.setLocation(cursor.getString(cursor.getColumnIndex("Location")));
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER))) {
                    if (empID.equalsIgnoreCase(dealerModel.getDealerID())) {
                        index = i;
                    }
                }
                listDealers.add(dealerModel);
                // The first dealer starts the list and later ones append, giving '12', '15', '20'.
                // With no rows, dealerIDs keeps its previous value, which is empty on first load.
                if (i == 1) {
                    dealerIDs = "\'" + dealerModel.getDealerID() + "\'";
                } else {
                    dealerIDs += ", " + "\'" + dealerModel.getDealerID() + "\'";
                }
                i++;
            } while (cursor.moveToNext());
            cursor.close();
        }

        // The adapter's items are the DealerModel objects that getSelectedDealer casts back from
        // the selected position.
        SpinnerAdapter dealerAdapter = new SpinnerAdapter(getContext(), R.id.txtItem, listDealers);
        dealerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinDealers.setAdapter(dealerAdapter);
        spinDealers.setSelection(index);
        // Data loading starts only after the spinner has an adapter and a selection, because the
        // summary reads the selected dealer.
        handleData();
    }

    /**
     * Fills the actual/target header first, then rebuilds the pager, which refreshes the detail
     * page and recomputes the header once more.
     */
    private void setSections() {
        setActualTarget();
        setupPagerDetails();
    }

    private void setActualTarget() {
        // The title combines the selected filter's text with the session returned by
        // getSessionOfDetail.
        txtTitle.setText(getResources().getString(R.string.SPARE_DETAIL_TITLE, selectedFilter.getText()) + " (" + utils.getSessionOfDetail() + ")");
        txtSectionType.setText(sectionType);
        CDMSAppDb database = CDMSAppDb.getInstance(getContext());
        Cursor cursor = null, cursorTarget;
        // Builds the dealer part of the where clause. Dealer 15 selected gives "DealerId = 15 AND
        // ". With "All" selected it gives "DealerId IN ( '12', '15' ) AND ".
        String forID = !getSelectedDealer().getDealerID().equalsIgnoreCase(getResources().getString(R.string.ZERO)) ?
                "DealerId = " + getSelectedDealer().getDealerID() + " AND "
                : "DealerId IN ( " + dealerIDs + " ) AND ";
        // Sums ActualAmt as a double, with ifnull turning an empty match into 0, for the current
        // filter and dashboard type. The aggregate yields one row, so the loop below keeps that
        // single value.
        cursor = getContext().getContentResolver().query(TblSpareDetailsBranchWise.BASE_CONTENT_URI, new String[]{"ifnull(SUM(CAST( ActualAmt as DOUBLE)), 0 )"},
                forID + "FILTER_TYPE = ? AND IsSales = ? ",
                new String[]{selectedFilter.getIdentifier(), utils.getDashboardType(getContext())},
                "DealerCode COLLATE NOCASE");

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();
                    Actual = utils.decimalToStringConversion(cursor.getDouble(0));
                }
                cursor.close();
            }
        }

        // Position 0 ("All") sums DEALER_TARGET across all of dealerIDs. Any other position asks
        // for the selected dealer's target only.
        if (spinDealers.getSelectedItemPosition() == 0) {
            cursorTarget = database.getTargetForRoleByDealerTargetSum(database.getReadableDatabase(),
                    "TblSpareDetailsBranchWise", dealerIDs,
                    "DealerId", "DEALER_TARGET");
        } else {
            cursorTarget = database.getTargetForByDealer(database.getReadableDatabase(),
                    "TblSpareDetailsBranchWise", getSelectedDealer().getDealerID(),
                    "DealerId", "DEALER_TARGET");
        }
        if (cursorTarget != null) {
            if (cursorTarget.getCount() > 0) {
                cursorTarget.moveToNext();
                Target = utils.decimalToStringConversion(cursorTarget.getDouble(0));
                cursorTarget.close();
            }
        }
        // Actual and Target are parsed back from the strings produced by decimalToStringConversion
        // for display formatting.
        txtSaleActual.setText(utils.formatToDecimalFormat(Double.parseDouble(Actual)));
        txtSaleTarget.setText(utils.formatToDecimalFormat(Double.parseDouble(Target)));
        // The percentage is computed from the longValueToSave forms of both figures. It drives the
        // bar, the label and the drawable chosen by returnProgressDrawable.
        float percent = utils.getPercentage(Double.parseDouble(utils.longValueToSave(Actual)), Double.parseDouble(utils.longValueToSave(Target)));
        saleProgress.setProgress((int) percent);
        // When isOverTarget reports actual above target, the label shows "100%(+)" instead of the
        // raw percentage.
        txtCount.setText(utils.isOverTarget(Actual, Target) ? "100%(+)" : ((int) percent) + "%");
        saleProgress.setProgressDrawable(getContext().getResources().getDrawable(utils.returnProgressDrawable((int) percent)));
    }

    /**
     * Online, the spare details request is sent with this fragment as callback and the summary
     * waits for the reply. Offline, stored data is shown at once.
     */
    private void handleData() {
        if (utils.isInternetWorking(getContext()))
            utils.serviceCalls(getContext(), getResources().getString(R.string.SPARE_DETAILS_URL), 1, getJsonRequest(), true, SPARE_DETAILS_CALLBACK, this, "");
        else
            setSections();
    }

    /**
     * Same clearing behaviour as the anonymous listener, triggered by the right-hand drawable.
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
     * Replaces the pager adapter and tab setup with a fresh detail page, then calls updateData so
     * that page refreshes and the header is recomputed.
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
     * Builds the request body from stored preferences, for example
     * {"StartDate":…,"EndDate":…,"DurationType":…,"Type":1}. Service dates and Type 0 are used
     * when the service dashboard is active. On a JSONException the fields added so far are still
     * returned.
     */
    private String getJsonRequest() {
        JSONObject object = new JSONObject();
        try {
            if (isSalesSelected) {
                object.put(JsonTags.StartDate.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                object.put(JsonTags.EndDate.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));
            } else {
                object.put(JsonTags.StartDate.name(), utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                object.put(JsonTags.EndDate.name(), utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));
            }
            object.put(JsonTags.DurationType.name(), utils.getFilterType(getContext()));
            object.put(JsonTags.Type.name(), isSalesSelected ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * The pager holds only one page, so tab 0 is the only tab to label.
     */
    private void setupTabIcons() {
        tabLayout.getTabAt(0).setText(getString(R.string.HINT_SEARCH_LOCATION));
        tabLayout.setTabTextColors(getResources().getColor(R.color.THEME_DARK_GRAY), getResources().getColor(R.color.THEME_GREEN));
    }

    /**
     * Each call creates a new adapter and a new SpareDetailFragment, so any state held by the
     * previous page is not carried over.
     */
    private void setupViewPager() {
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        SpareDetailFragment allFrag = new SpareDetailFragment();
        adapter.addFrag(allFrag, String.valueOf(1));
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    public void onRowClick(int position) {
        adapter.getItem(viewPager.getCurrentItem());
    }

    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * Opens the filter chooser in the main container with SELECTED_ITEM set to 0.
     */
    public void onMenuClick(View view) {
        SelectFilterFragment fragment = new SelectFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Extras.SELECTED_ITEM.name(), 0);
        fragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, fragment, SelectFilterFragment.class.getSimpleName(), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the header with the spares title, a back icon and the filter icon each time the
        // fragment resumes.
        TitleBarFragment headerFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (headerFragment != null) {
            headerFragment.setTitleBarVisibility(true);
            headerFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.SPARES), true, R.drawable.ic_back, true, R.drawable.ic_filter_icon, false, 0);
        }
    }

    @Override
    public void onServiceResponse(boolean success, String response, int requestCode) {
        if (success) {
            try {
                if (requestCode == SPARE_DETAILS_CALLBACK) {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject object = new JSONObject(response);
                        if (object.getBoolean(JsonTags.Status.name())) {
                            JSONArray array = object.getJSONArray(JsonTags.Data.name());
                            // Saving runs off the main thread. setSections runs in onPostExecute
                            // once the rows are written.
                            new insertionLoader().execute(array);
                        } else {
                            utils.showSnackBar(getActivity(), object.getString(JsonTags.Message.name()), true);
                            setSections();
                        }
                    }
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
     * Replaces the stored rows for the current IsSales value inside one transaction. If any insert
     * or JSON read throws, setTransactionSuccessful is skipped, so endTransaction rolls everything
     * back, including the deletes.
     */
    private void saveData(JSONArray array) {
        String STATEMENT = "Insert or Replace into TblSpareDetailsBranchWise (BranchId, DealerCode, DealershipName, Location, Target, ActualAmt, DealerId, Branchcode, IsSales, FILTER_TYPE, DEALER_TARGET) values( ?,?,?,?,?,?,?,?,?,?,?)";
        SQLiteDatabase database = null;
        try {
            database = CDMSAppDb.getInstance(getContext()).returnDB();
            database.beginTransaction();
            // Old rows are cleared only when the reply has at least one filter group, so an empty
            // array leaves existing data untouched.
            if (array.length() > 0) {
                database.delete("TblSpareDetailsBranchWise",
                        "IsSales = ? ", new String[]{isSalesSelected ? "1" : "0"});
                database.delete("TblTractorLineChartInterval",
                        "SECTION_TYPE = ? AND IsSales = ? ",
                        new String[]{String.valueOf(1), isSalesSelected ? "1" : "0"});
                database.delete("TblBarChartWiseDetails",
                        "SECTION_TYPE = ? AND IsSales = ? ",
                        new String[]{String.valueOf(1), isSalesSelected ? "1" : "0"});

            }
            // Each outer element carries one FilterType and its own array of detail rows. All rows
            // from every group land in the same table, distinguished by FILTER_TYPE.
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObj = array.getJSONObject(i);
                String FILTER_TYPE = jsonObj.getString(JsonTags.FilterType.name());
                JSONArray rowArray = jsonObj.getJSONArray(JsonTags.ORG_RetailSparePartDetail.name());
                // One compiled statement per filter group is reused for every row by rebinding all
                // eleven parameters before each execute.
                SQLiteStatement dataInsert = database.compileStatement(STATEMENT);
                for (int j = 0; j < rowArray.length(); j++) {
                    JSONObject rowObj = rowArray.getJSONObject(j);
                    dataInsert.bindLong(1, rowObj.getLong(JsonTags.BranchId.name()));
                    dataInsert.bindString(2, rowObj.getString(JsonTags.BranchMaincode.name()));
                    dataInsert.bindString(3, rowObj.getString(JsonTags.DealerShipName.name()));
                    dataInsert.bindString(4, rowObj.getString(JsonTags.Location.name()));
                    dataInsert.bindString(5, utils.decimalToStringConversion(rowObj.getDouble(JsonTags.Target.name())));
                    dataInsert.bindString(6, utils.decimalToStringConversion(rowObj.getDouble(JsonTags.Actual.name())));
                    dataInsert.bindLong(7, rowObj.getLong(JsonTags.DealerId.name()));
                    dataInsert.bindString(8, rowObj.getString(JsonTags.BranchCode.name()));
                    // Rows are tagged with the dashboard that requested them, matching the IsSales
                    // filter used by the deletes and by setActualTarget.
                    dataInsert.bindLong(9, isSalesSelected ? 1 : 0);
                    dataInsert.bindString(10, FILTER_TYPE);
                    dataInsert.bindString(11, rowObj.getString(JsonTags.DealerTarget.name()));
                    dataInsert.execute();
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null)
                database.endTransaction();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public FilterTypeModel getFilter() {
        return selectedFilter;
    }

    public String getCursorFilter() {
        return dealerIDs;
    }

    /**
     * Writes the service reply to the database behind a blocking progress dialog, then rebuilds
     * the summary on the main thread.
     */
    public class insertionLoader extends AsyncTask<JSONArray, Void, Void> {
        ProgressDialog bar;

        @Override
        protected Void doInBackground(JSONArray... voids) {
            JSONArray array = voids[0];
            saveData(array);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot interact with the screen while the transaction
            // runs.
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
            // setSections needs resources and views, so it is skipped when the fragment has been
            // detached during the save.
            if (!isAdded()) {
                return;
            }
            setSections();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Search text is passed on to the currently shown detail page, which does the filtering
        // itself.
        Fragment frag = adapter.getItem(viewPager.getCurrentItem());
        if (frag instanceof SpareDetailFragment) {
            SpareDetailFragment allFragment = (SpareDetailFragment) frag;
            allFragment.search(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Passes a row count on to the current detail page for display.
     */
    public void updateCount(int count) {
        Fragment frag = adapter.getItem(viewPager.getCurrentItem());
        if (frag instanceof SpareDetailFragment) {
            SpareDetailFragment allFragment = (SpareDetailFragment) frag;
            allFragment.updateCount(count);
        }
    }

    /**
     * Returns the model at the current spinner position. Position 0 is the "All" entry with ID
     * "0".
     */
    public DealerModel getSelectedDealer() {
        return (DealerModel) spinDealers.getAdapter().getItem(spinDealers.getSelectedItemPosition());
    }

    /**
     * Refreshes the first page and recomputes actual and target. Before the pager adapter is
     * created this is a no-op, which keeps early spinner callbacks harmless.
     */
    private void updateData() {
        if (adapter != null) {
            Fragment frag = adapter.getItem(0);
            if (frag instanceof SpareDetailFragment) {
                SpareDetailFragment allFragment = (SpareDetailFragment) frag;
                allFragment.refresh();
            }
            setActualTarget();
        }
    }
}
