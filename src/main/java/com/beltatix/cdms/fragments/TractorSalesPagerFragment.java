/*
 * Shows a tractor dashboard screen for one of three sale types picked by the POSITION argument: 0
 * billing, 1 deliveries and 2 collection, each with its own web service URL, local identifier and
 * set of tabs. initViews loads the dealer spinner from the content provider according to the
 * user's role and builds the tab pager. It then either requests the service or, without internet,
 * draws the sections straight from the local tables. A successful response is parsed by
 * insertionLoader on a background thread, which swaps the cached rows for that sale type inside
 * one SQLite transaction and then calls setSections to recompute the actual and target totals and
 * rebuild the pager. Spinner selections, page changes and search text are pushed down to the child
 * fragments, and the selected dealer, filter and quoted dealer ID list are exposed through
 * getSelectedDealer, getFilter and getCursorFilter.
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
import com.beltatix.cdms.database.TblTractorDetailsDealershipWise;
import com.beltatix.cdms.database.TblTractorDetailsModelWise;
import com.beltatix.cdms.database.TblTractorLineChartInterval;
import com.beltatix.cdms.database.TblTractorSaleInvoiceWise;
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
 * Acts as the WebServiceCallback for its own requests, the drawable-click listener for the search
 * box and that box's TextWatcher, so one instance receives network results, clear taps and typed
 * queries.
 */
public class TractorSalesPagerFragment extends BaseFragment implements WebServiceCallback, DrawableClickListener, TextWatcher {

    TextView txtCount;
    TextView txtTitle;
    TextView txtSectionType;
    TextView txtSaleActual;
    TextView txtSaleTarget;
    TabLayout tabLayout;
    CustomEditText edtSearch;
    ViewPager viewPager;
    Spinner spDealers;
    ProgressBar saleProgress;
    /**
     * Pager adapter for the current set of child fragments. A new one is created on every
     * setupViewPager call and it is null before the first, which is why updateData checks it
     * before touching any tab.
     */
    ViewPagerAdapter adapter;
    private View view;
    Utilities utils;
    /**
     * Duration filter restored from preferences in initViews. Its text goes into the title and its
     * identifier is matched against the FILTER_TYPE column when summing actual sales.
     */
    FilterTypeModel selectedFilter;
    /**
     * Mirrors the spinner items position for position. Index 0 is always a synthetic All entry
     * with DealerID "0", and indices from 1 hold the dealers in the order the cursor returned
     * them.
     */
    List<DealerModel> listDealers;
    LinearLayout lineChartLegend;
    LinearLayout barChartLegendTarget;
    LinearLayout barChartLegendActual;
    /**
     * The three callback codes are handed to serviceCalls and come back as volleyApiCode in
     * onServiceResponse. Their values equal the TractorSaleType that issued each request.
     */
    final int BILLING_TRACTOR_DETAILS_CALLBACK = 0;
    final int DELIVERIES_TRACTOR_DETAILS_CALLBACK = 1;
    final int COLLECTION_TRACTOR_DETAILS_CALLBACK = 2;
    /**
     * Actual and Target hold the last computed totals as strings and both start at "0". A query
     * that returns no row leaves the earlier value in place.
     */
    String Actual = "0";
    String Target = "0";
    DateTimeFormatter formatter;
    /**
     * Sale type from the POSITION argument. Type 0 uses the billing URL and BILLING_IDENTIFIER,
     * type 1 the deliveries URL and INSTALLATION_IDENTIFIER, and type 2 the collection URL and
     * RETAIL_IDENTIFIER.
     */
    int TractorSaleType = 0;
    /**
     * Comma-separated, single-quoted dealer IDs built in setSpinner, for example "'7', '9'" for
     * dealers 7 and 9. The list is spliced as text into DealerID IN ( ... ) selections and
     * returned by getCursorFilter, and it is only reassigned when the dealer cursor has rows.
     */
    String dealerIDs = "";
    private String role = "";
    private String empID = "";
    private String sectionType = "";
    /**
     * Set by the save methods on the background thread and shown in a snackbar by onPostExecute
     * when saving fails.
     */
    String errorMsg = "";
    private boolean isSalesSelected = true; //   True = Sales, False = Service
    /**
     * Extra SQL condition from utils.getDealershipFilter. When it is not empty, setSpinner ANDs it
     * onto the role selection, or uses it alone for the dealer role.
     */
    String dealershipFilter = "";

    /**
     * Inflates the layout only on the first call and keeps it in view, so later calls return the
     * same view, and formatter is fetched with that first inflation. initViews still runs on every
     * call, re-reading preferences, re-querying dealers and re-issuing the service request.
     */
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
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
     * Reads state before any view work because later steps depend on it: TractorSaleType decides
     * the tabs and the request, and setSpinner needs the role arguments and dealershipFilter.
     * getArguments() must be non-null here, since POSITION is read from it without a check.
     * setSpinner runs before setPagerFragments, so handleData can start the request while adapter
     * is still null; offline it builds the pager through setSections, and setPagerFragments then
     * builds it once more.
     */
    private void initViews() {
        // Sales is the default when the preference is unset; the flag decides which date
        // preferences getJsonRequest sends.
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        selectedFilter = (FilterTypeModel) utils.getPreferenceObject(getContext(), Preferences.SELECTED_FILTER.name(), null);
        dealershipFilter = utils.getDealershipFilter(getActivity());
        TractorSaleType = getArguments().getInt(Extras.POSITION.name());
        txtCount = (TextView) view.findViewById(R.id.txtCount);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtSectionType = (TextView) view.findViewById(R.id.txtSectionType);
        txtSaleActual = (TextView) view.findViewById(R.id.txtSaleActual);
        txtSaleTarget = (TextView) view.findViewById(R.id.txtSaleTarget);
        saleProgress = (ProgressBar) view.findViewById(R.id.saleProgress);
        spDealers = (Spinner) view.findViewById(R.id.spDealers);
        lineChartLegend = (LinearLayout) view.findViewById(R.id.lineChartLegend);
        barChartLegendTarget = (LinearLayout) view.findViewById(R.id.barChartLegendTarget);
        barChartLegendActual = (LinearLayout) view.findViewById(R.id.barChartLegendActual);

        edtSearch = (CustomEditText) view.findViewById(R.id.edtSearch);
        // Tapping the right-hand drawable empties the search box; other drawable positions do
        // nothing.
        edtSearch.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onEditTextDrawableClick(DrawableClickListener.DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        edtSearch.getText().clear();
                        break;
                    default:
                        break;
                }
            }
        });
        edtSearch.setDrawableClickListener(this);
        // Registers this fragment as TextWatcher, so each edit is routed by onTextChanged to the
        // search of the tab currently shown.
        edtSearch.addTextChangedListener(this);
        setSpinner();
        // Any dealer choice, including the initial selection the spinner reports after
        // setSelection, refreshes every tab and recomputes the totals through updateData. Before
        // the pager exists, updateData returns without effect.
        spDealers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        setPagerFragments();
    }

    /**
     * Builds the pager, binds the tab strip to it and labels the tabs, starting with the location
     * search hint for tab 0. The listener added here keeps the search hint in step with the tab
     * and clears the search text on every page change, but does not refresh data. The refresh on
     * page change comes from the listener added in setupPagerDetails.
     */
    private void setPagerFragments() {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
        edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_LOCATION)));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.getItem(viewPager.getCurrentItem());

                // Hints by sale type and tab. For type 0 the tabs search by location, invoice and
                // model; for type 1 by location, then name at positions 1, 2 and 4, and model at
                // position 3. Type 2 has no case here, so its hint keeps whatever text was last
                // set.
                switch (TractorSaleType) {
                    case 0:
                        switch (position) {
                            case 0:
                                edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_LOCATION)));
                                break;
                            case 1:
                                edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_INVOICE)));
                                break;
                            case 2:
                                edtSearch.setHint(getResources().getString(R.string.SEARCH_BY_MODEL));
                                break;
                        }
                        break;
                    case 1:
                        switch (position) {
                            case 0:
                                edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_LOCATION)));
                                break;
                            case 1:
                                edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_NAME)));
                                break;
                            case 2:
                                edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_NAME)));
                                break;
                            case 3:
                                edtSearch.setHint(getResources().getString(R.string.SEARCH_BY_MODEL));
                                break;
                            case 4:
                                edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_NAME)));
                                break;
                        }
                        break;
                }

                // Clearing on every page change means a newly shown tab starts without the
                // previous tab's query.
                edtSearch.getText().clear();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Fills the dealer spinner and the dealerIDs list, then starts loading data. role, empID and
     * sectionType are taken from the arguments only when SELECTED_TAB_ROLE is present. Otherwise
     * role stays "" and the last branch below runs with empID "" as its single argument.
     */
    private void setSpinner() {
        listDealers = new ArrayList<>();
        if (null != getArguments()) {
            if (getArguments().containsKey(Extras.SELECTED_TAB_ROLE.name())) {
                role = getArguments().getString(Extras.SELECTED_TAB_ROLE.name());
                empID = getArguments().getString(Extras.SELECTED_USER_ID.name());
                sectionType = getArguments().getString(Extras.SECTION_TYPE.name());
            }
        }

        // projectionRole is a selection string that utils builds for the role; its placeholders
        // are filled by the selectionArgs passed below.
        String projectionRole = utils.getProjectionRole(getContext(), role);
        Cursor cursor;

        /*
        For the dealer role only the dealership filter is applied.
        Other roles filter the dealers by the selected employee ID (bound twice for ZH and RH).
        */
        if (role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_DEALER))) {
            // With an empty dealershipFilter the dealer query passes a null selection, so every
            // row of the dealers table is listed. Each branch sorts by Location, ignoring case.
            cursor = getContext().getContentResolver().query(
                    TblDealers.BASE_CONTENT_URI,
                    null, TextUtils.isEmpty(dealershipFilter) ? null : dealershipFilter, null,
                    "Location COLLATE NOCASE ASC");
        } else {
            if (role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_ZH)) || role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_RH))) {
                cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, projectionRole +
                                (TextUtils.isEmpty(dealershipFilter) ? "" : " AND " + dealershipFilter),
                        new String[]{empID, empID},
                        "Location COLLATE NOCASE ASC");
            } else {
                // Any other role, including the empty role, binds empID once.
                cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, projectionRole +
                                (TextUtils.isEmpty(dealershipFilter) ? "" : " AND " + dealershipFilter),
                        new String[]{empID},
                        "Location COLLATE NOCASE ASC");
            }
        }
        // The All entry always comes first with DealerID "0". setActualTarget tests for "0" to
        // switch from a single-dealer query to the IN list over dealerIDs.
        DealerModel item = new DealerModel();
        item.setLocation(getResources().getString(R.string.ALL));
        item.setDealerID("0");
        listDealers.add(item);
        int selectedPosition = 0;
        // index starts at 1 because list position 0 is the All entry, so index equals each
        // dealer's spinner position.
        if (null != cursor && cursor.moveToFirst()) {
            int index = 1;
            do {
                DealerModel objDeals = new DealerModel();
                objDeals.setDealerCode(cursor.getString(cursor.getColumnIndex("DealerCode")));
                objDeals.setName(cursor.getString(cursor.getColumnIndex("Location")));
                objDeals.setDealerID(cursor.getString(cursor.getColumnIndex("DealerId")));
                objDeals.setLocation(cursor.getString(cursor.getColumnIndex("Location")));
                // For a dealer user, the row whose DealerId equals empID becomes the selection.
                // Example: rows with DealerId 7 and 9 and empID "9" get positions 1 and 2, so
                // selectedPosition is 2. Every other role stays on All at 0.
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER)) && empID.equalsIgnoreCase(objDeals.getDealerID())) {
                    selectedPosition = index;
                }
                listDealers.add(objDeals);
                // The first dealer starts the list and later ones are appended after a comma,
                // giving "'7', '9'" for the example above.
                if (index == 1) {
                    dealerIDs = "'" + objDeals.getDealerID() + "'";
                } else {
                    dealerIDs = dealerIDs + ", '" + objDeals.getDealerID() + "'";
                }
                index++;
            } while (cursor.moveToNext());
            cursor.close();
        }
        // setSelection runs after setAdapter so the position exists. handleData then starts the
        // network or offline load.
        SpinnerAdapter adapter = new SpinnerAdapter(getContext(), R.id.txtItem, listDealers);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDealers.setAdapter(adapter);
        spDealers.setSelection(selectedPosition);
        handleData();
    }

    /**
     * Sends the JSON from getJsonRequest to the URL for the current sale type. The call is tagged
     * with the matching callback code so onServiceResponse knows which save to run. Without
     * internet it skips the request and builds the sections from whatever the local tables already
     * hold.
     */
    private void handleData() {
        if (utils.isInternetWorking(getContext())) {
            switch (TractorSaleType) {
                case 0:
                    // The callback code passed for each case equals the case value, so
                    // volleyApiCode and TractorSaleType agree when the response arrives.
                    utils.serviceCalls(getContext(), getResources().getString(R.string.BILLING_TRACTOR_DETAILS_URL), 1,
                            getJsonRequest(), true, BILLING_TRACTOR_DETAILS_CALLBACK, this, "");
                    break;
                case 1:
                    utils.serviceCalls(getContext(), getResources().getString(R.string.DELIVERIES_TRACTOR_DETAILS_URL), 1,
                            getJsonRequest(), true, DELIVERIES_TRACTOR_DETAILS_CALLBACK, this, "");
                    break;
                case 2:
                    utils.serviceCalls(getContext(), getResources().getString(R.string.COLLECTION_TRACTOR_DETAILS_URL), 1,
                            getJsonRequest(), true, COLLECTION_TRACTOR_DETAILS_CALLBACK, this, "");
                    break;
            }
        } else {
            setSections();
        }
    }

    /**
     * Same handling as the anonymous listener in initViews: a tap on the right drawable clears the
     * search text.
     */
    @Override
    public void onEditTextDrawableClick(DrawablePosition dPosition) {
        switch (dPosition) {
            case RIGHT:
                edtSearch.getText().clear();
                break;
            default:
                break;
        }
    }

    /**
     * Totals are computed before the pager is rebuilt. setupPagerDetails ends in updateData, which
     * refreshes the tabs and then calls setActualTarget again.
     */
    private void setSections() {
        setActualTarget();
        setupPagerDetails();
    }

    /**
     * Recomputes the header: the title with filter text and session, the section label, the actual
     * and target counts, the progress bar and the percentage text. Actual is an ifnull(SUM) over
     * cached rows of the current sale type and filter, so it reads 0 rather than null when nothing
     * matches. Target comes from CDMSAppDb helpers over the DEALER_TARGET column of the
     * dealership-wise table. Both depend on getSelectedDealer, so listDealers and the spinner must
     * be filled first.
     */
    private void setActualTarget() {
        txtTitle.setText(getResources().getString(R.string.TRACTOR_SALE_TITLE, selectedFilter.getText()) + " (" + utils.getSessionOfDetail() + ")");
        txtSectionType.setText(sectionType);
        CDMSAppDb db = CDMSAppDb.getInstance(getContext());
        Cursor cursorTarget = null;
        switch (TractorSaleType) {
            case 0:
                Cursor cursorActual;
                // DealerID "0" is the All entry. The sum then covers every dealer in dealerIDs;
                // otherwise it covers only the selected dealer, bound as a parameter.
                if (getSelectedDealer().getDealerID().equals("0")) {
                    cursorActual = getContext().getContentResolver().query(TblTractorDetailsDealershipWise.BASE_CONTENT_URI,
                            new String[]{"ifnull(SUM(TRACTOR_SOLD), 0 )"}, "FILTER_TYPE = ? AND "
                                    + "TractorSaleType = ? AND DealerID IN ( " + dealerIDs + " ) ",
                            new String[]{selectedFilter.getIdentifier(), getResources().getString(R.string.BILLING_IDENTIFIER)},
                            null);
                } else {
                    cursorActual = getContext().getContentResolver().query(TblTractorDetailsDealershipWise.BASE_CONTENT_URI,
                            new String[]{"ifnull(SUM(TRACTOR_SOLD), 0 )"}, "FILTER_TYPE = ? AND "
                                    + "TractorSaleType = ? AND DealerID = ? ",
                            new String[]{selectedFilter.getIdentifier(), getResources().getString(R.string.BILLING_IDENTIFIER), getSelectedDealer().getDealerID()},
                            null);
                }
                // The aggregate returns one row. The loop moves onto it and keeps its value, and
                // the cursor is closed only when it had rows.
                if (cursorActual != null) {
                    if (cursorActual.getCount() > 0) {
                        for (int i = 0; i < cursorActual.getCount(); i++) {
                            cursorActual.moveToNext();
                            Actual = String.valueOf(cursorActual.getLong(0));
                        }
                        cursorActual.close();
                    }
                }
                // Billing targets are read for all listed dealers or for the one chosen, with
                // BILLING_IDENTIFIER as the sale type in both cases.
                if (getSelectedDealer().getDealerID().equals("0")) {
                    cursorTarget = db.getTargetForRoleByDealerTargetSum(db.getReadableDatabase(),
                            "TblTractorDetailsDealershipWise", dealerIDs, "DealerID",
                            "DEALER_TARGET", "TractorSaleType",
                            getResources().getString(R.string.BILLING_IDENTIFIER));
                } else {
                    cursorTarget = db.getTargetForByDealer(db.getReadableDatabase(),
                            "TblTractorDetailsDealershipWise", getSelectedDealer().getDealerID(), "DealerID",
                            "DEALER_TARGET", "TractorSaleType",
                            getResources().getString(R.string.BILLING_IDENTIFIER));
                }
                // Only the first column of the first row is taken as the target.
                if (cursorTarget != null) {
                    if (cursorTarget.getCount() > 0) {
                        cursorTarget.moveToNext();
                        Target = String.valueOf(cursorTarget.getLong(0));
                        cursorTarget.close();
                    }
                }
                break;
            case 1:
            case 2:
                // Deliveries and collection share this branch, and the identifier picks their
                // rows: RETAIL_IDENTIFIER for type 2 and INSTALLATION_IDENTIFIER for type 1, the
                // same values insertionLoader saves them under. Here Actual sums TractorSold from
                // the model-wise table rather than the dealership-wise one.
                String saleIdentifier = getResources().getString(TractorSaleType == 2 ? R.string.RETAIL_IDENTIFIER : R.string.INSTALLATION_IDENTIFIER);
                if (getSelectedDealer().getDealerID().equals("0")) {
                    cursorActual = getContext().getContentResolver().query(TblTractorDetailsModelWise.BASE_CONTENT_URI,
                            new String[]{"ifnull(SUM(TractorSold), 0 )"}, "FILTER_TYPE = ? AND "
                                    + "TractorSaleType = ? AND DealerID IN ( " + dealerIDs + " ) ",
                            new String[]{selectedFilter.getIdentifier(), saleIdentifier}, "DealerCode " +
                                    "COLLATE NOCASE");
                } else {
                    cursorActual = getContext().getContentResolver().query(TblTractorDetailsModelWise.BASE_CONTENT_URI,
                            new String[]{"ifnull(SUM(TractorSold), 0 )"}, "FILTER_TYPE = ? AND "
                                    + "TractorSaleType = ? AND DealerID = ? ",
                            new String[]{selectedFilter.getIdentifier(), saleIdentifier, getSelectedDealer().getDealerID()},
                            "DealerCode " +
                                    "COLLATE NOCASE");
                }
                if (cursorActual != null) {
                    if (cursorActual.getCount() > 0) {
                        for (int i = 0; i < cursorActual.getCount(); i++) {
                            cursorActual.moveToNext();
                            Actual = String.valueOf(cursorActual.getLong(0));
                        }
                        cursorActual.close();
                    }
                }
                if (getSelectedDealer().getDealerID().equals("0")) {
                    cursorTarget = db.getTargetForRoleByDealerTargetSum(db.getReadableDatabase(),
                            "TblTractorDetailsDealershipWise", dealerIDs, "DealerID",
                            "DEALER_TARGET", "TractorSaleType",
                            saleIdentifier);
                } else {
                    cursorTarget = db.getTargetForByDealer(db.getReadableDatabase(),
                            "TblTractorDetailsDealershipWise", getSelectedDealer().getDealerID(), "DealerID",
                            "DEALER_TARGET", "TractorSaleType",
                            saleIdentifier);
                }
                if (cursorTarget != null) {
                    if (cursorTarget.getCount() > 0) {
                        cursorTarget.moveToNext();
                        Target = String.valueOf(cursorTarget.getLong(0));
                        cursorTarget.close();
                    }
                }
                break;
        }
        if (cursorTarget != null) {
            cursorTarget.close();
        }
        txtSaleActual.setText(String.valueOf(Actual));
        txtSaleTarget.setText(String.valueOf(Target));
        // Both strings pass through utils.longValueToSave before Integer.parseInt, and the
        // percentage comes from utils.getPercentage. The bar takes the truncated value. The label
        // shows "100%(+)" when utils.isOverTarget holds, and otherwise the same truncated number,
        // so a percentage of 87.6 gives a bar at 87 and the text "87%".
        float percentage = utils.getPercentage(Integer.parseInt(utils.longValueToSave(Actual))
                , Integer.parseInt(utils.longValueToSave(Target)));
        saleProgress.setProgress((int) percentage);
        txtCount.setText((utils.isOverTarget(Integer.parseInt(utils.longValueToSave(Actual)),
                Integer.parseInt(utils.longValueToSave(Target))) ? "100%" + "(+)" : (int) percentage + "%"));
        // The bar's drawable is chosen by utils.returnProgressDrawable from the same truncated
        // percentage.
        saleProgress.setProgressDrawable(getContext().getResources().getDrawable(utils.returnProgressDrawable((int) percentage)));
    }

    /**
     * Builds the request body with StartDate, EndDate and DurationType. The sales dashboard flag
     * chooses between the sales and the service date preferences, and either date defaults to ""
     * when its preference is unset. A JSONException is only logged, so the returned string may
     * lack the keys after the failing put.
     */
    private String getJsonRequest() {
        JSONObject jobject = new JSONObject();
        try {
            if (isSalesSelected) {
                jobject.put(JsonTags.StartDate.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                jobject.put(JsonTags.EndDate.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));
            } else {
                jobject.put(JsonTags.StartDate.name(), utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                jobject.put(JsonTags.EndDate.name(), utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));
            }
            jobject.put(JsonTags.DurationType.name(), utils.getFilterType(getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobject.toString();
    }

    /**
     * Rebuilds the pager with fresh child fragments and tab labels and resets the hint to location
     * search. It then calls updateData so the new tabs and the header reflect the current dealer
     * and filter. It is reached through setSections, so it runs again after each save.
     */
    public void setupPagerDetails() {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
        edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_LOCATION)));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.getItem(viewPager.getCurrentItem());

                switch (TractorSaleType) {
                    case 0:
                        switch (position) {
                            case 0:
                                edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_LOCATION)));
                                break;
                            case 1:
                                edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_INVOICE)));
                                break;
                            case 2:
                                edtSearch.setHint(getResources().getString(R.string.SEARCH_BY_MODEL));
                                break;
                        }
                        break;
                    case 1:
                        switch (position) {
                            case 0:
                                edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_LOCATION)));
                                break;
                            case 1:
                                edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_NAME)));
                                break;
                            case 2:
                                edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_NAME)));
                                break;
                            case 3:
                                edtSearch.setHint(getResources().getString(R.string.SEARCH_BY_MODEL));
                                break;
                            case 4:
                                edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_NAME)));
                                break;
                        }
                        break;
                }

                // Unlike the listener in setPagerFragments, this one also refreshes all tabs and
                // the totals after clearing the search text.
                edtSearch.getText().clear();
                updateData();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        updateData();
    }

    /**
     * Labels tabs by index, so the count must match what setupViewPager added: three for type 0
     * and five for types 1 and 2; a missing tab would make getTabAt return null. Types 1 and 2
     * share the same five labels. Unselected tab text is dark gray and the selected tab is green.
     */
    private void setupTabIcons() {
        switch (TractorSaleType) {
            case 0:
                tabLayout.getTabAt(0).setText(getString(R.string.HINT_SEARCH_LOCATION));
                tabLayout.getTabAt(1).setText(getString(R.string.INVOICE));
                tabLayout.getTabAt(2).setText(getString(R.string.MODEL_WISE));
                break;
            case 1:
                tabLayout.getTabAt(0).setText(getString(R.string.HINT_SEARCH_LOCATION));
                tabLayout.getTabAt(1).setText(getString(R.string.SALES_MANAGER));
                tabLayout.getTabAt(2).setText(getString(R.string.SALES_MAN));
                tabLayout.getTabAt(3).setText(getString(R.string.MODEL));
                tabLayout.getTabAt(4).setText(getString(R.string.SUB_DIV));
                break;
            case 2:
                tabLayout.getTabAt(0).setText(getString(R.string.HINT_SEARCH_LOCATION));
                tabLayout.getTabAt(1).setText(getString(R.string.SALES_MANAGER));
                tabLayout.getTabAt(2).setText(getString(R.string.SALES_MAN));
                tabLayout.getTabAt(3).setText(getString(R.string.MODEL));
                tabLayout.getTabAt(4).setText(getString(R.string.SUB_DIV));
                break;
        }
        tabLayout.setTabTextColors(getResources().getColor(R.color.THEME_DARK_GRAY), getResources().getColor(R.color.THEME_GREEN));
    }

    /**
     * Creates a new adapter on the child fragment manager and fills it for the current sale type.
     * The tab order here must match the labels in setupTabIcons and the hints in the page
     * listeners.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());

        switch (TractorSaleType) {
            case 0:
                // Billing tabs are, in order, dealership-wise, invoice-wise and model-wise. This
                // matches the location, invoice and model labels and hints for positions 0 to 2.
                Fragment invoiceFragment = new TractorSalesBillingDealershipWiseFragment();
                adapter.addFrag(invoiceFragment, "1");

                Fragment billingFragment = new TractorSalesBillingInvoiceWise();
                adapter.addFrag(billingFragment, "2");

                Fragment billingInvoiceFragment = new TractorSalesBillingModelWiseFragment();
                adapter.addFrag(billingInvoiceFragment, "3");
                break;
            case 1:
                // Deliveries uses five instances of one fragment class, told apart by TAB_TYPE 0
                // to 4, all with INSTALLATION_IDENTIFIER as TYPE. TAB_TYPE 0, 1, 2 and 4 equal the
                // Type values written for dealership, sales-manager, salesman and sub-division
                // rows in saveDashboardDataForDeliveryOrCollection.
                Fragment fragmentZeroInstallation = new TractorDetailDealerWiseFragment();
                Bundle bundleZeroInstallation = new Bundle();
                bundleZeroInstallation.putInt(Extras.TAB_TYPE.name(), 0);
                bundleZeroInstallation.putString(Extras.TYPE.name(), getResources().getString(R.string.INSTALLATION_IDENTIFIER));
                fragmentZeroInstallation.setArguments(bundleZeroInstallation);
                adapter.addFrag(fragmentZeroInstallation, "1");

                Fragment fragmentInstallation = new TractorDetailDealerWiseFragment();
                Bundle bundleInstallation = new Bundle();
                bundleInstallation.putInt(Extras.TAB_TYPE.name(), 1);
                bundleInstallation.putString(Extras.TYPE.name(), getResources().getString(R.string.INSTALLATION_IDENTIFIER));
                fragmentInstallation.setArguments(bundleInstallation);
                adapter.addFrag(fragmentInstallation, "2");

                Fragment fragmentTwoInstallation = new TractorDetailDealerWiseFragment();
                Bundle bundleTwoInstallation = new Bundle();
                bundleTwoInstallation.putInt(Extras.TAB_TYPE.name(), 2);
                bundleTwoInstallation.putString(Extras.TYPE.name(), getResources().getString(R.string.INSTALLATION_IDENTIFIER));
                fragmentTwoInstallation.setArguments(bundleTwoInstallation);
                adapter.addFrag(fragmentTwoInstallation, "3");

                Fragment fragmentModel = new TractorDetailDealerWiseFragment();
                Bundle bundleModel = new Bundle();
                bundleModel.putInt(Extras.TAB_TYPE.name(), 3);
                bundleModel.putString(Extras.TYPE.name(), getResources().getString(R.string.INSTALLATION_IDENTIFIER));
                fragmentModel.setArguments(bundleModel);
                adapter.addFrag(fragmentModel, "4");

                Fragment fragmentSubDiv = new TractorDetailDealerWiseFragment();
                Bundle bundleSubDiv = new Bundle();
                bundleSubDiv.putInt(Extras.TAB_TYPE.name(), 4);
                bundleSubDiv.putString(Extras.TYPE.name(), getResources().getString(R.string.INSTALLATION_IDENTIFIER));
                fragmentSubDiv.setArguments(bundleSubDiv);
                adapter.addFrag(fragmentSubDiv, "5");
                break;
            case 2:
                // Collection repeats the same five tabs with RETAIL_IDENTIFIER as TYPE.
                Fragment fragmentZero = new TractorDetailDealerWiseFragment();
                Bundle bundleZero = new Bundle();
                bundleZero.putInt(Extras.TAB_TYPE.name(), 0);
                bundleZero.putString(Extras.TYPE.name(), getResources().getString(R.string.RETAIL_IDENTIFIER));
                fragmentZero.setArguments(bundleZero);
                adapter.addFrag(fragmentZero, "1");

                Fragment fragmentOne = new TractorDetailDealerWiseFragment();
                Bundle bundleOne = new Bundle();
                bundleOne.putInt(Extras.TAB_TYPE.name(), 1);
                bundleOne.putString(Extras.TYPE.name(), getResources().getString(R.string.RETAIL_IDENTIFIER));
                fragmentOne.setArguments(bundleOne);
                adapter.addFrag(fragmentOne, "2");

                Fragment fragmentTwo = new TractorDetailDealerWiseFragment();
                Bundle bundleTwo = new Bundle();
                bundleTwo.putInt(Extras.TAB_TYPE.name(), 2);
                bundleTwo.putString(Extras.TYPE.name(), getResources().getString(R.string.RETAIL_IDENTIFIER));
                fragmentTwo.setArguments(bundleTwo);
                adapter.addFrag(fragmentTwo, "3");

                Fragment fragmentThree = new TractorDetailDealerWiseFragment();
                Bundle bundleThree = new Bundle();
                bundleThree.putInt(Extras.TAB_TYPE.name(), 3);
                bundleThree.putString(Extras.TYPE.name(), getResources().getString(R.string.RETAIL_IDENTIFIER));
                fragmentThree.setArguments(bundleThree);
                adapter.addFrag(fragmentThree, "4");

                Fragment fragmentFour = new TractorDetailDealerWiseFragment();
                Bundle bundleFour = new Bundle();
                bundleFour.putInt(Extras.TAB_TYPE.name(), 4);
                bundleFour.putString(Extras.TYPE.name(), getResources().getString(R.string.RETAIL_IDENTIFIER));
                fragmentFour.setArguments(bundleFour);
                adapter.addFrag(fragmentFour, "5");
                break;
        }

        // setAdapter replaces any earlier adapter on this ViewPager, and setCurrentItem(0) returns
        // to the first tab after each rebuild.
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setCurrentItem(0);
    }

    public void onRowClick(int clickedelement) {
        adapter.getItem(viewPager.getCurrentItem());
    }

    /**
     * Back navigation pops the top fragment off the main container.
     */
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * Opens SelectFilterFragment in place of this screen in the main container, passing
     * SELECTED_ITEM 0.
     */
    public void onMenuClick(View v) {
        SelectFilterFragment selectFilterFragment = new SelectFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Extras.SELECTED_ITEM.name(), 0);
        selectFilterFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, selectFilterFragment, SelectFilterFragment.class.getSimpleName(), true);
    }

    /**
     * On each resume, shows the title bar titled by sale type, passing the back and filter icons,
     * and records a screen view under that title. Both steps are skipped when the header container
     * holds no TitleBarFragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (null != fragment) {
            fragment.setTitleBarVisibility(true);
            String title = "";
            switch (TractorSaleType) {
                case 0:
                    title = getResources().getString(R.string.TRACTOR_BILLING);
                    break;
                case 1:
                    title = getResources().getString(R.string.TRACTOR_DELIVERIES);
                    break;
                case 2:
                    title = getResources().getString(R.string.TRACTOR_COLLECTION);
                    break;
            }
            fragment.setHeaderTitleAndSideIcon(title, true, R.drawable.ic_back, true, R.drawable.ic_filter_icon, false, R.drawable.ic_reports);
            utils.recordScreenViews(getActivity(), title, TractorSalesPagerFragment.class.getSimpleName());
        }
    }

    /**
     * The spinner's adapter was built from listDealers, so the selected position indexes the same
     * list; position 0 returns the All entry with DealerID "0".
     */
    public DealerModel getSelectedDealer() {
        return listDealers.get(spDealers.getSelectedItemPosition());
    }

    /**
     * Refreshes every tab of the current adapter, not only the visible one, and then recomputes
     * the header totals. It is called on spinner and page changes and at the end of
     * setupPagerDetails, and it does nothing until an adapter exists. The loops for types 1 and 2
     * are the same.
     */
    private void updateData() {
        if (adapter != null) {
            switch (TractorSaleType) {
                case 0:
                    for (int index = 0; index < adapter.getCount(); index++) {
                        Fragment frag = adapter.getItem(index);
                        if (frag instanceof TractorSalesBillingDealershipWiseFragment) {
                            TractorSalesBillingDealershipWiseFragment frag1 = (TractorSalesBillingDealershipWiseFragment) frag;
                            frag1.refresh();
                        }
                        if (frag instanceof TractorSalesBillingInvoiceWise) {
                            TractorSalesBillingInvoiceWise frag1 = (TractorSalesBillingInvoiceWise) frag;
                            frag1.refresh();
                        }
                        if (frag instanceof TractorSalesBillingModelWiseFragment) {
                            TractorSalesBillingModelWiseFragment frag1 = (TractorSalesBillingModelWiseFragment) frag;
                            frag1.refresh();
                        }
                    }
                    break;
                case 1:
                    for (int index = 0; index < adapter.getCount(); index++) {
                        Fragment frag = adapter.getItem(index);
                        if (frag instanceof TractorDetailDealerWiseFragment) {
                            TractorDetailDealerWiseFragment tabFragment = (TractorDetailDealerWiseFragment) frag;
                            tabFragment.refresh();
                        }
                    }
                    break;
                case 2:
                    for (int index = 0; index < adapter.getCount(); index++) {
                        Fragment frag = adapter.getItem(index);
                        if (frag instanceof TractorDetailDealerWiseFragment) {
                            TractorDetailDealerWiseFragment tabFragment = (TractorDetailDealerWiseFragment) frag;
                            tabFragment.refresh();
                        }
                    }
                    break;
            }
            setActualTarget();
        }
    }

    /**
     * Success for a known code starts insertionLoader with the raw response, which saves it and
     * rebuilds the sections. On failure only a snackbar with the response text is shown, and this
     * call does not rebuild the sections. Billing and collection skip an empty response, so
     * nothing is saved or rebuilt. Deliveries hands the response on regardless, and the background
     * parse then returns false.
     */
    @Override
    public void onServiceResponse(boolean success, String response, int volleyApiCode) {
        if (success) {
            switch (volleyApiCode) {
                case BILLING_TRACTOR_DETAILS_CALLBACK:
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            new insertionLoader().execute(response);
                        }
                    } catch (Exception e) {
                        utils.showSnackBar(getActivity(), response, true);
                        e.printStackTrace();
                    }
                    break;
                case DELIVERIES_TRACTOR_DETAILS_CALLBACK:
                    try {
                        new insertionLoader().execute(response);
                    } catch (Exception e) {
                        utils.showSnackBar(getActivity(), response, true);
                        e.printStackTrace();
                    }
                    break;
                case COLLECTION_TRACTOR_DETAILS_CALLBACK:
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            new insertionLoader().execute(response);
                        }
                    } catch (Exception e) {
                        utils.showSnackBar(getActivity(), response, true);
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } else {
            utils.showSnackBar(getActivity(), response, true);
        }
    }

    /**
     * Runs on the insertionLoader thread. The response carries Status and then either Message or a
     * Data array, each element of which holds a Duration plus DealershipWise, InvoiceWise and
     * ModelWise arrays. With Status false, Message goes to errorMsg and false is returned before
     * the database is opened.
     */
    private boolean saveDashboardDataForBilling(String responseString) {
        SQLiteDatabase db = null;
        try {
            JSONObject jSon = new JSONObject(responseString);
            JSONArray arrayData;
            if (jSon.getBoolean(JsonTags.Status.name())) {
                arrayData = jSon.getJSONArray(JsonTags.Data.name());
            } else {
                errorMsg = jSon.getString(JsonTags.Message.name());
                return false;
            }

            db = new CDMSAppDb(getContext()).returnDB();
            db.beginTransaction();
            // Old billing rows are deleted only when Data has elements, so an empty Data array
            // leaves the cache as it was. Deletes and inserts share one transaction: if any later
            // step throws, endTransaction runs without setTransactionSuccessful and the deletes
            // roll back with the inserts, keeping the previous data.
            if (arrayData.length() > 0) {
                db.delete("TblTractorDetailsDealershipWise", "TractorSaleType" +
                        " = ? ", new String[]{getResources().getString(R.string.BILLING_IDENTIFIER)});
                // The invoice-wise table is cleared entirely, with no sale-type condition, because
                // only billing rows are written to it in this class. The two chart tables lose
                // their rows for section 0 and the billing sale type.
                db.delete("TblTractorSaleInvoiceWise", null, null);
                db.delete("TblTractorDetailsModelWise", "TractorSaleType" +
                        " = ? ", new String[]{getResources().getString(R.string.BILLING_IDENTIFIER)});
                db.delete("TblTractorLineChartInterval", "SECTION_TYPE"
                        + " = ? AND " + "SALE_TYPE" + " = ?", new String[]{String.valueOf(0), getResources().getString(R.string.BILLING_IDENTIFIER)});
                db.delete("TblBarChartWiseDetails", "SECTION_TYPE"
                        + " = ? AND " + "SALE_TYPE" + " = ?", new String[]{String.valueOf(0), getResources().getString(R.string.BILLING_IDENTIFIER)});
            }

            for (int i = 0; i < arrayData.length(); i++) {
                JSONObject dataObjects = arrayData.getJSONObject(i);
                // Each Data element's Duration is stored as FILTER_TYPE on all its rows. Several
                // durations can therefore be cached together, and setActualTarget picks one
                // through selectedFilter.getIdentifier().
                String duration = dataObjects.getString(JsonTags.Duration.name());

                JSONArray dealerShipArray = dataObjects.getJSONArray(JsonTags.DealershipWise.name());

                // INSERT OR REPLACE swaps out a row that clashes on a unique key instead of
                // failing. The statement is compiled once per Data element and reused for each
                // dealership row by rebinding all ten parameters.
                SQLiteStatement statementTractorBilling = db.compileStatement("Insert or Replace into "
                        + "TblTractorDetailsDealershipWise (DealerCode, DealershipName, Location, TRACTOR_SOLD, DealerID, TractorSaleType, " +
                        "FILTER_TYPE, DEALER_TARGET , "
                        + "TRACTOR_GROSS , TRACTOR_RETURN) values( ?,?,?,?,?,?,?,?,?,?)");

                for (int j = 0; j < dealerShipArray.length(); j++) {
                    JSONObject propObj = dealerShipArray.getJSONObject(j);
                    // JSON getString throws on a missing key, and getLong also throws on a
                    // non-numeric value, so one bad row fails the whole save. BranchMaincode is
                    // stored as DealerCode and Actual as TRACTOR_SOLD.
                    statementTractorBilling.bindString(1, propObj.getString(JsonTags.BranchMaincode.name()));
                    statementTractorBilling.bindString(2, propObj.getString(JsonTags.DealerShipName.name()));
                    statementTractorBilling.bindString(3, propObj.getString(JsonTags.Location.name()));
                    statementTractorBilling.bindLong(4, propObj.getLong(JsonTags.Actual.name()));
                    statementTractorBilling.bindLong(5, propObj.getLong(JsonTags.DealerId.name()));
                    statementTractorBilling.bindString(6, getResources().getString(R.string.BILLING_IDENTIFIER));
                    statementTractorBilling.bindString(7, duration);
                    // DEALER_TARGET, TRACTOR_GROSS and TRACTOR_RETURN are bound as the JSON text
                    // of each value.
                    statementTractorBilling.bindString(8, propObj.getString(JsonTags.DealerTarget.name()));
                    statementTractorBilling.bindString(9, propObj.getString(JsonTags.TractorGross.name()));
                    statementTractorBilling.bindString(10, propObj.getString(JsonTags.TractorReturn.name()));
                    statementTractorBilling.execute();
                }

                JSONArray invoiceWiseArray = dataObjects.getJSONArray(JsonTags.InvoiceWise.name());

                SQLiteStatement statementInvoiceWise = db.compileStatement("Insert or Replace into "
                        + "TblTractorSaleInvoiceWise (DealerCode, DealershipName, Location, InvoiceNumber, UNITS_BILLED, DealerID, TractorSaleType, " +
                        "FILTER_TYPE , TRACTOR_GROSS , "
                        + "TRACTOR_RETURN) values( ?,?,?,?,?,?,?,?,?,?)");

                for (int j = 0; j < invoiceWiseArray.length(); j++) {
                    JSONObject propObj = invoiceWiseArray.getJSONObject(j);
                    statementInvoiceWise.bindString(1, propObj.getString(JsonTags.BranchMaincode.name()));
                    statementInvoiceWise.bindString(2, propObj.getString(JsonTags.DealerShipName.name()));
                    statementInvoiceWise.bindString(3, propObj.getString(JsonTags.Location.name()));
                    // InvoiceNo is stored in InvoiceNumber and UnitBilled in UNITS_BILLED.
                    statementInvoiceWise.bindString(4, propObj.getString(JsonTags.InvoiceNo.name()));
                    statementInvoiceWise.bindLong(5, propObj.getLong(JsonTags.UnitBilled.name()));
                    statementInvoiceWise.bindLong(6, propObj.getLong(JsonTags.DealerId.name()));
                    statementInvoiceWise.bindString(7, getResources().getString(R.string.BILLING_IDENTIFIER));
                    statementInvoiceWise.bindString(8, duration);
                    statementInvoiceWise.bindString(9, propObj.getString(JsonTags.TractorGross.name()));
                    statementInvoiceWise.bindString(10, propObj.getString(JsonTags.TractorReturn.name()));
                    statementInvoiceWise.execute();
                }

                JSONArray modelWiseArray = dataObjects.getJSONArray(JsonTags.ModelWise.name());

                SQLiteStatement statementModelWise = db.compileStatement("Insert or Replace into "
                        + "TblTractorDetailsModelWise (ModelName, TractorSold, DealerID, Location, Color, TractorSaleType, DealerCode, " +
                        "FILTER_TYPE , TRACTOR_GROSS , "
                        + "TRACTOR_RETURN) values( ?,?,?,?,?,?,?,?,?,?)");

                for (int j = 0; j < modelWiseArray.length(); j++) {
                    JSONObject propObj = modelWiseArray.getJSONObject(j);
                    statementModelWise.bindString(1, propObj.getString(JsonTags.ModelName.name()));
                    // The Tractor count becomes TractorSold. A missing or null colour is stored as
                    // "", so bindString never receives null.
                    statementModelWise.bindLong(2, propObj.getLong(JsonTags.Tractor.name()));
                    statementModelWise.bindLong(3, propObj.getLong(JsonTags.DealerId.name()));
                    statementModelWise.bindString(4, propObj.getString(JsonTags.Location.name()));
                    statementModelWise.bindString(5, propObj.isNull(JsonTags.colour.name()) ? "" : propObj.getString(JsonTags.colour.name()));
                    statementModelWise.bindString(6, getResources().getString(R.string.BILLING_IDENTIFIER));
                    statementModelWise.bindString(7, propObj.getString(JsonTags.BranchMaincode.name()));
                    statementModelWise.bindString(8, duration);
                    statementModelWise.bindString(9, propObj.getString(JsonTags.TractorGross.name()));
                    statementModelWise.bindString(10, propObj.getString(JsonTags.TractorReturn.name()));
                    statementModelWise.execute();
                }
            }

            // The transaction is marked successful only after every Data element is written.
            // endTransaction in the finally block then commits; after an exception it rolls back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception message becomes errorMsg, which the snackbar in onPostExecute shows.
            errorMsg = e.getMessage();
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return true;
    }

    /**
     * Follows the same pattern for deliveries and collection, where category is
     * INSTALLATION_IDENTIFIER or RETAIL_IDENTIFIER as chosen by insertionLoader. With Status
     * false, errorMsg takes Message and the method returns false with no rows written. Exceptions
     * here are only logged, so errorMsg keeps whatever it held before.
     */
    private boolean saveDashboardDataForDeliveryOrCollection(String responseString, String category) {
        SQLiteDatabase db = null;
        try {
            JSONObject jSon = new JSONObject(responseString);
            JSONArray arrayData;
            if (jSon.getBoolean(JsonTags.Status.name())) {
                arrayData = jSon.getJSONArray(JsonTags.Data.name());
            } else {
                arrayData = null;
                errorMsg = jSon.getString(JsonTags.Message.name());
            }

            db = new CDMSAppDb(getContext()).returnDB();
            db.beginTransaction();
            // Rows for this category are deleted only when Data is non-empty. The invoice table is
            // left alone because only billing fills it.
            if (arrayData.length() > 0) {
                db.delete("TblTractorDetailsDealershipWise",
                        "TractorSaleType" + " = ? ", new String[]{category});
                db.delete("TblTractorDetailsModelWise",
                        "TractorSaleType" + " = ? ", new String[]{category});
                db.delete("TblTractorLineChartInterval", "SECTION_TYPE" + " = ? " +
                        "AND " + "SALE_TYPE" + " = ?", new String[]{String.valueOf(0), category});
                db.delete("TblBarChartWiseDetails", "SECTION_TYPE" + " = ? " +
                        "AND " + "SALE_TYPE" + " = ?", new String[]{String.valueOf(0), category});
            }

            for (int i = 0; i < arrayData.length(); i++) {
                JSONObject dataObjects = arrayData.getJSONObject(i);

                String duration = dataObjects.getString(JsonTags.Duration.name());

                JSONArray dealerShipArray = dataObjects.getJSONArray(JsonTags.DealershipWise.name());

                // Dealership, sales-manager, salesman and sub-division rows all go into
                // TblTractorDetailsDealershipWise and are told apart by the Type column, set to 0,
                // 1, 2 and 4 respectively. Dealership rows bind DEALER_TARGET as "" and carry the
                // per-row Target.
                SQLiteStatement statementInstallationDealership = db.compileStatement("Insert or Replace into "
                        + "TblTractorDetailsDealershipWise (BranchId, DealerCode, DealershipName, Location, Target, TRACTOR_SOLD, DealerID, TractorSaleType, " +
                        "Type, FILTER_TYPE, "
                        + "DEALER_TARGET , TRACTOR_GROSS , "
                        + "TRACTOR_RETURN)" + " values( ?,?,?,?,?,?,?,?,?,?,?,?,?)");

                for (int j = 0; j < dealerShipArray.length(); j++) {
                    JSONObject propObj = dealerShipArray.getJSONObject(j);
                    statementInstallationDealership.bindLong(1, propObj.getLong(JsonTags.BranchId.name()));
                    statementInstallationDealership.bindString(2, propObj.getString(JsonTags.BranchMaincode.name()));
                    statementInstallationDealership.bindString(3, propObj.getString(JsonTags.DealerShipName.name()));
                    statementInstallationDealership.bindString(4, propObj.getString(JsonTags.Location.name()));
                    statementInstallationDealership.bindLong(5, propObj.getLong(JsonTags.Target.name()));
                    statementInstallationDealership.bindLong(6, propObj.getLong(JsonTags.Tractorsold.name()));
                    statementInstallationDealership.bindLong(7, propObj.getLong(JsonTags.DealerId.name()));
                    statementInstallationDealership.bindString(8, category);
                    statementInstallationDealership.bindLong(9, 0);
                    statementInstallationDealership.bindString(10, duration);
                    statementInstallationDealership.bindString(11, "");
                    statementInstallationDealership.bindString(12, propObj.getString(JsonTags.TractorGross.name()));
                    statementInstallationDealership.bindString(13, propObj.getString(JsonTags.TractorReturn.name()));
                    statementInstallationDealership.execute();
                }

                JSONArray salemanagerArray = dataObjects.getJSONArray(JsonTags.SaleManagerWise.name());

                // Sales-manager rows add UserName from SalesManagerName, store UserId as
                // UniqueUserID and use Type 1.
                SQLiteStatement statementInstallationSalesManager = db.compileStatement("Insert or Replace into "
                        + "TblTractorDetailsDealershipWise (BranchId, DealerCode, DealershipName, UserName, Location, Target, TRACTOR_SOLD, DealerID, TractorSaleType, " +
                        "Type, UniqueUserID, " +
                        "FILTER_TYPE , TRACTOR_GROSS , "
                        + "TRACTOR_RETURN)" + " values( ?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                for (int j = 0; j < salemanagerArray.length(); j++) {
                    JSONObject propObj = salemanagerArray.getJSONObject(j);
                    statementInstallationSalesManager.bindLong(1, propObj.getLong(JsonTags.BranchId.name()));
                    statementInstallationSalesManager.bindString(2, propObj.getString(JsonTags.BranchMaincode.name()));
                    statementInstallationSalesManager.bindString(3, propObj.getString(JsonTags.DealerShipName.name()));
                    statementInstallationSalesManager.bindString(4, propObj.getString(JsonTags.SalesManagerName.name()));
                    statementInstallationSalesManager.bindString(5, propObj.getString(JsonTags.Location.name()));
                    statementInstallationSalesManager.bindLong(6, propObj.getLong(JsonTags.Target.name()));
                    statementInstallationSalesManager.bindLong(7, propObj.getLong(JsonTags.Tractorsold.name()));
                    statementInstallationSalesManager.bindLong(8, propObj.getLong(JsonTags.DealerId.name()));
                    statementInstallationSalesManager.bindString(9, category);
                    statementInstallationSalesManager.bindLong(10, 1);
                    statementInstallationSalesManager.bindLong(11, propObj.getLong(JsonTags.UserId.name()));
                    statementInstallationSalesManager.bindString(12, duration);
                    statementInstallationSalesManager.bindString(13, propObj.getString(JsonTags.TractorGross.name()));
                    statementInstallationSalesManager.bindString(14, propObj.getString(JsonTags.TractorReturn.name()));
                    statementInstallationSalesManager.execute();
                }

                JSONArray salesManArray = dataObjects.getJSONArray(JsonTags.SalesManWise.name());

                // Salesman rows are built the same way from SalesManName, with Type 2.
                SQLiteStatement statementInstallationSalesMan = db.compileStatement("Insert or Replace into "
                        + "TblTractorDetailsDealershipWise (BranchId, DealerCode, DealershipName, UserName, Location, Target, TRACTOR_SOLD, DealerID, TractorSaleType, " +
                        "Type, UniqueUserID, " +
                        "FILTER_TYPE , TRACTOR_GROSS , "
                        + "TRACTOR_RETURN)" + " values( ?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                for (int j = 0; j < salesManArray.length(); j++) {
                    JSONObject propObj = salesManArray.getJSONObject(j);
                    statementInstallationSalesMan.bindLong(1, propObj.getLong(JsonTags.BranchId.name()));
                    statementInstallationSalesMan.bindString(2, propObj.getString(JsonTags.BranchMaincode.name()));
                    statementInstallationSalesMan.bindString(3, propObj.getString(JsonTags.DealerShipName.name()));
                    statementInstallationSalesMan.bindString(4, propObj.getString(JsonTags.SalesManName.name()));
                    statementInstallationSalesMan.bindString(5, propObj.getString(JsonTags.Location.name()));
                    statementInstallationSalesMan.bindLong(6, propObj.getLong(JsonTags.Target.name()));
                    statementInstallationSalesMan.bindLong(7, propObj.getLong(JsonTags.Tractorsold.name()));
                    statementInstallationSalesMan.bindLong(8, propObj.getLong(JsonTags.DealerId.name()));
                    statementInstallationSalesMan.bindString(9, category);
                    statementInstallationSalesMan.bindLong(10, 2);
                    statementInstallationSalesMan.bindLong(11, propObj.getLong(JsonTags.UserId.name()));
                    statementInstallationSalesMan.bindString(12, duration);
                    statementInstallationSalesMan.bindString(13, propObj.getString(JsonTags.TractorGross.name()));
                    statementInstallationSalesMan.bindString(14, propObj.getString(JsonTags.TractorReturn.name()));
                    statementInstallationSalesMan.execute();
                }

                JSONArray subdivArray = dataObjects.getJSONArray(JsonTags.SubDivisionWise.name());

                // Sub-division rows have no BranchId, bind Location as both Location and UserName,
                // fix Target at 0, and use TehsilId as UniqueUserID with Type 4.
                SQLiteStatement statementInstallationSubDiv = db.compileStatement("Insert or Replace into "
                        + "TblTractorDetailsDealershipWise (DealerCode, DealershipName, UserName, Location, Target, TRACTOR_SOLD, DealerID, TractorSaleType, " +
                        "Type, UniqueUserID, " +
                        "FILTER_TYPE , TRACTOR_GROSS , "
                        + "TRACTOR_RETURN)" + " values( ?,?,?,?,?,?,?,?,?,?,?,?,?)");

                for (int j = 0; j < subdivArray.length(); j++) {
                    JSONObject propObj = subdivArray.getJSONObject(j);
                    statementInstallationSubDiv.bindString(1, propObj.getString(JsonTags.BranchMaincode.name()));
                    statementInstallationSubDiv.bindString(2, propObj.getString(JsonTags.DealerShipName.name()));
                    statementInstallationSubDiv.bindString(3, propObj.getString(JsonTags.Location.name()));
                    statementInstallationSubDiv.bindString(4, propObj.getString(JsonTags.Location.name()));
                    statementInstallationSubDiv.bindLong(5, 0);
                    statementInstallationSubDiv.bindLong(6, propObj.getLong(JsonTags.Tractorsold.name()));
                    statementInstallationSubDiv.bindLong(7, propObj.getLong(JsonTags.DealerId.name()));
                    statementInstallationSubDiv.bindString(8, category);
                    statementInstallationSubDiv.bindLong(9, 4);
                    statementInstallationSubDiv.bindLong(10, propObj.getLong(JsonTags.TehsilId.name()));
                    statementInstallationSubDiv.bindString(11, duration);
                    statementInstallationSubDiv.bindString(12, propObj.getString(JsonTags.TractorGross.name()));
                    statementInstallationSubDiv.bindString(13, propObj.getString(JsonTags.TractorReturn.name()));
                    statementInstallationSubDiv.execute();
                }

                JSONArray modelwise = dataObjects.getJSONArray(JsonTags.ModelWise.name());

                // Model rows go to the model-wise table with ModelId read through getInt, category
                // as TractorSaleType, and a missing or null colour stored as "".
                SQLiteStatement statementInstallationModel = db.compileStatement("Insert or Replace into "
                        + "TblTractorDetailsModelWise (ModelId, ModelName, Location, TractorSold, DealerID, Color, TractorSaleType, DealerCode, DealershipName, " +
                        "FILTER_TYPE , TRACTOR_GROSS , "
                        + "TRACTOR_RETURN)" + " values( ?,?,?,?,?,?,?,?,?,?,?,?)");

                for (int j = 0; j < modelwise.length(); j++) {
                    JSONObject propObj = modelwise.getJSONObject(j);
                    statementInstallationModel.bindLong(1, propObj.getInt(JsonTags.ModelId.name()));
                    statementInstallationModel.bindString(2, propObj.getString(JsonTags.ModelName.name()));
                    statementInstallationModel.bindString(3, propObj.getString(JsonTags.Location.name()));
                    statementInstallationModel.bindLong(4, propObj.getLong(JsonTags.Tractorsold.name()));
                    statementInstallationModel.bindLong(5, propObj.getLong(JsonTags.DealerId.name()));
                    statementInstallationModel.bindString(6, (propObj.isNull(JsonTags.colour.name()) ? "" : propObj.getString(JsonTags.colour.name())));
                    statementInstallationModel.bindString(7, category);
                    statementInstallationModel.bindString(8, propObj.getString(JsonTags.BranchMaincode.name()));
                    statementInstallationModel.bindString(9, propObj.getString(JsonTags.DealerShipName.name()));
                    statementInstallationModel.bindString(10, duration);
                    statementInstallationModel.bindString(11, propObj.getString(JsonTags.TractorGross.name()));
                    statementInstallationModel.bindString(12, propObj.getString(JsonTags.TractorReturn.name()));
                    statementInstallationModel.execute();
                }
            }

            // The commit happens only when every array was written. Any exception leaves the
            // transaction unmarked, so endTransaction rolls back the deletes as well.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return true;
    }

    /**
     * Returns the duration filter restored from preferences in initViews.
     */
    public FilterTypeModel getFilter() {
        return selectedFilter;
    }

    /**
     * Sends the typed text only to the tab currently shown, trying each child class in turn. A
     * page change clears the box, so the next tab starts unfiltered. adapter and viewPager must be
     * set before the first edit reaches this method.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof TractorSalesBillingDealershipWiseFragment) {
            TractorSalesBillingDealershipWiseFragment frag = (TractorSalesBillingDealershipWiseFragment) fragment;
            frag.search(s);
        } else if (fragment instanceof TractorSalesBillingInvoiceWise) {
            TractorSalesBillingInvoiceWise frag = (TractorSalesBillingInvoiceWise) fragment;
            frag.search(s);
        } else if (fragment instanceof TractorSalesBillingModelWiseFragment) {
            TractorSalesBillingModelWiseFragment frag = (TractorSalesBillingModelWiseFragment) fragment;
            frag.search(s);
        } else if (fragment instanceof TractorDetailDealerWiseFragment) {
            TractorDetailDealerWiseFragment frag = (TractorDetailDealerWiseFragment) fragment;
            frag.search(s);
        }
    }

    /**
     * Forwards a size to updateCount on the visible tab, using the same type checks as
     * onTextChanged.
     */
    public void updateCount(int size) {
        Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof TractorSalesBillingDealershipWiseFragment) {
            TractorSalesBillingDealershipWiseFragment frag = (TractorSalesBillingDealershipWiseFragment) fragment;
            frag.updateCount(size);
        } else if (fragment instanceof TractorSalesBillingInvoiceWise) {
            TractorSalesBillingInvoiceWise frag = (TractorSalesBillingInvoiceWise) fragment;
            frag.updateCount(size);
        } else if (fragment instanceof TractorSalesBillingModelWiseFragment) {
            TractorSalesBillingModelWiseFragment frag = (TractorSalesBillingModelWiseFragment) fragment;
            frag.updateCount(size);
        } else if (fragment instanceof TractorDetailDealerWiseFragment) {
            TractorDetailDealerWiseFragment frag = (TractorDetailDealerWiseFragment) fragment;
            frag.updateCount(size);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Gives the quoted dealer ID list, such as "'7', '9'", ready to drop inside an SQL IN clause.
     */
    public String getCursorFilter() {
        return dealerIDs;
    }

    /**
     * Saves a service response off the main thread. onPreExecute shows a non-cancellable progress
     * dialog, doInBackground runs the save method for the current sale type, and onPostExecute
     * dismisses the dialog and rebuilds the screen. As an inner class it reads TractorSaleType,
     * errorMsg and the views of the enclosing fragment.
     */
    public class insertionLoader extends AsyncTask<String, Void, Boolean> {
        ProgressDialog pDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            switch (TractorSaleType) {
                case 0:
                    // Deliveries and collection share one save method and differ only in the
                    // identifier their rows are stored under.
                    return saveDashboardDataForBilling(params[0]);
                case 1:
                    return saveDashboardDataForDeliveryOrCollection(params[0], getResources().getString(R.string.INSTALLATION_IDENTIFIER));
                case 2:
                    return saveDashboardDataForDeliveryOrCollection(params[0], getResources().getString(R.string.RETAIL_IDENTIFIER));
            }
            // Any other sale type reports failure without saving.
            return false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getContext());
            pDialog.setCancelable(false);
            pDialog.setMessage(getResources().getString(R.string.SAVING_DATA));
            pDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // If the fragment was detached while saving, no views are touched once the dialog is
            // dismissed.
            if (!isAdded()) {
                return;
            }
            // Both outcomes rebuild the sections. After a failed save the screen therefore shows
            // the cached rows that the rollback preserved, with errorMsg in a snackbar.
            if (result) {
                setSections();
            } else {
                setSections();
                utils.showSnackBar(getContext(), errorMsg, true);
            }
        }
    }
}
