/*
 * Shows XM oil actual-versus-target figures for the dealers a user may see, with a dealer spinner,
 * a search box and a one-page tab pager holding the detail list. setSpinner loads the dealers from
 * the local dealer table and builds a quoted ID list, then handleData either posts a request to
 * the server or, when offline, draws from the local cache. A successful reply is written to the
 * local table on a background task, after which setSections recomputes the totals and rebuilds the
 * pager. Selecting a dealer or typing in the search box refreshes or filters the detail page, and
 * updateData recomputes the progress bar and percentage.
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
import com.beltatix.cdms.database.TblTractorLineChartInterval;
import com.beltatix.cdms.database.TblXMOilDetails;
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

public class XmOilPagerFragment extends BaseFragment implements WebServiceCallback, TextWatcher, DrawableClickListener {

    /**
     * Inflated once and kept, so initUI returns the same view hierarchy each time the fragment's
     * view is recreated.
     */
    private View view;
    Spinner spinDealers;
    // Objects
    Utilities utils;
    FilterTypeModel selectedFilter;
    DateTimeFormatter formatter;
    ViewPagerAdapter adapter;
    // View Components
    CustomEditText edtSearch;
    ViewPager viewPager;
    TabLayout tabLayout;
    TextView txtCount, txtTitle, txtSectionType, txtSaleActual, txtSaleTarget;
    ProgressBar saleProgress;
    LinearLayout lineChartLegend, barChartLegendTarget, barChartLegendActual;
    private SpinnerAdapter adapterSpinDealer;
    List<DealerModel> listDealers;

    /**
     * Request code passed to serviceCalls and matched in onServiceResponse to route the XM oil
     * reply.
     */
    final int XMOIL_DETAILS_CALLBACK = 0;

    // Variables
    String Actual = "0", Target = "0";
    /**
     * Empty defaults keep the role comparisons in setSpinner working when the fragment has no
     * arguments.
     */
    private String role = "", empID = "", sectionType = "";
    /**
     * Comma-separated, single-quoted dealer IDs built in setSpinner, for example "'12', '34'",
     * used in SQL IN clauses when "All" is selected.
     */
    private String dealerIDs = "";
    /**
     * Chooses the sales or service date range for the request and the IsSales flag used when
     * deleting and inserting rows.
     */
    boolean isSalesSelected = true;
    String dealershipFilter = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Inflation and the singletons are created only on the first call; initViews still runs
        // every time to rebind widgets and reload data.
        if (view == null) {
            view = inflater.inflate(R.layout.tractor_sale_pager_fragment, null);
            if (utils == null) {
                utils = Utilities.getInstance(getActivity());
            }
            formatter = DateTimeFormatter.getInstance(getContext());
        }
        initViews();
        return view;
    }

    private void initViews() {

        // Preferences are re-read on each initViews so a filter changed in SelectFilterFragment
        // takes effect when returning here.
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        selectedFilter = (FilterTypeModel) utils.getPreferenceObject(getContext(), Preferences.SELECTED_FILTER.name(), null);
        dealershipFilter = utils.getDealershipFilter(getActivity());

        txtCount = view.findViewById(R.id.txtCount);
        txtTitle = view.findViewById(R.id.txtTitle);
        txtSectionType = view.findViewById(R.id.txtSectionType);
        txtSaleActual = view.findViewById(R.id.txtSaleActual);
        txtSaleTarget = view.findViewById(R.id.txtSaleTarget);
        saleProgress = view.findViewById(R.id.saleProgress);
        lineChartLegend = view.findViewById(R.id.lineChartLegend);
        barChartLegendTarget = view.findViewById(R.id.barChartLegendTarget);
        barChartLegendActual = view.findViewById(R.id.barChartLegendActual);


        edtSearch = view.findViewById(R.id.edtSearch);
        // Both this anonymous listener and the fragment itself clear the search text when the
        // right-hand drawable is tapped; other drawable positions are ignored.
        edtSearch.setDrawableClickListener(new DrawableClickListener() {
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
        });
        edtSearch.setDrawableClickListener(this);
        // Each keystroke goes to onTextChanged, which forwards the text to the current detail
        // page's search.
        edtSearch.addTextChangedListener(this);
        // setup spinner
        spinDealers = view.findViewById(R.id.spDealers);
        // setSpinner runs before the spinner listener is attached and before setPagerFragments,
        // and it ends by calling handleData, which may already build the pager when offline.
        setSpinner();
        spinDealers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any dealer selection, including the initial one the spinner reports, goes
                // through updateData, which does nothing until the pager adapter exists.
                updateData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        setPagerFragments();
    }

    /**
     * Builds the pager and its single tab, then sets the search hint to the location wording.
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

    private void setSpinner() {
        listDealers = new ArrayList<>();
        // Role, employee ID and section label come from the arguments only when the role key is
        // present; otherwise the empty defaults remain.
        if (getArguments() != null && getArguments().containsKey(Extras.SELECTED_TAB_ROLE.name())) {
            role = getArguments().getString(Extras.SELECTED_TAB_ROLE.name());
            empID = getArguments().getString(Extras.SELECTED_USER_ID.name());
            sectionType = getArguments().getString(Extras.SECTION_TYPE.name());
        }
        Cursor cursor;
        String projectionRole = utils.getProjectionRole(getContext(), role);
        // Dealers see the whole dealer table narrowed only by the dealership filter; ZH and RH
        // roles bind empID twice into the role projection, and other roles bind it once.
        if (role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_DEALER))) {
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, TextUtils.isEmpty(dealershipFilter) ? null : dealershipFilter,
                    null, "Location COLLATE NOCASE ASC");
        } else if (role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_ZH)) || role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_RH))) {
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, projectionRole + (!TextUtils.isEmpty(dealershipFilter) ? " AND " + dealershipFilter : ""),
                    new String[]{empID, empID}, "Location COLLATE NOCASE ASC");
        } else {
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, projectionRole + (!TextUtils.isEmpty(dealershipFilter) ? " AND " + dealershipFilter : ""),
                    new String[]{empID}, "Location COLLATE NOCASE ASC");
        }
        // Index 0 of the spinner is always a synthetic "All" entry whose DealerID is "0";
        // getSelectedDealer and setActualTarget rely on that marker.
        DealerModel model = new DealerModel();
        model.setLocation(getResources().getString(R.string.ALL));
        model.setDealerID("0");
        listDealers.add(model);
        int position = 0;
        if (cursor != null && cursor.moveToFirst()) {
            int index = 0;
            do {
                DealerModel m = new DealerModel();
                m.setDealerCode(cursor.getString(cursor.getColumnIndex("DealerCode")));
                m.setName(cursor.getString(cursor.getColumnIndex("Location")));
                m.setDealerID(cursor.getString(cursor.getColumnIndex("DealerId")));
                m.setLocation(cursor.getString(cursor.getColumnIndex("Location")));
                // For a dealer login the spinner preselects that dealer's own row; the +1 skips
                // the "All" entry, so the third cursor row becomes position 3.
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER)) && empID.equalsIgnoreCase(m.getDealerID())) {
                    position = index + 1;
                }
                listDealers.add(m);
                // The first ID starts the list without a leading comma, and later IDs append ",
                // 'id'", giving "'5', '9', '14'" for three dealers.
                if (index == 0) {
                    dealerIDs = "'" + m.getDealerID() + "'";
                } else {
                    dealerIDs = dealerIDs + ", " + "'" + m.getDealerID() + "'";
                }
                index++;

            } while (cursor.moveToNext());
            cursor.close();
        }
        adapterSpinDealer = new SpinnerAdapter(getContext(), R.id.txtItem, listDealers);
        adapterSpinDealer.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinDealers.setAdapter(adapterSpinDealer);
        // position stays 0 ("All") unless a dealer login matched a row above.
        spinDealers.setSelection(position);
        // Data loading starts here, after the spinner has a selection, because the offline path
        // reads the selected dealer immediately.
        handleData();
    }

    /**
     * The totals are computed first, then the pager is rebuilt, and setupPagerDetails finishes by
     * calling updateData, which computes the totals again.
     */
    private void setSections() {
        setActualTarget();
        setupPagerDetails();
    }

    /**
     * Sums cached XM oil actuals and dealer targets for the selected dealer, or for all listed
     * dealers when "All" is chosen, then updates the title, counts and progress bar.
     */
    private void setActualTarget() {
        txtTitle.setText(getResources().getString(R.string.XMOIL_DETAIL_TITLE, selectedFilter.getText()) + " (" + utils.getSessionOfDetail() + ")");
        txtSectionType.setText(sectionType);
        CDMSAppDb db = CDMSAppDb.getInstance(getContext());
        Cursor cursor;

        // A specific dealer gives "DealerId = 12 AND "; the "All" entry (ID "0") gives "DealerId
        // IN ( '12', '34' ) AND ", so the sum covers every dealer in the spinner.
        String location = !getSelectedDealer().getDealerID().equalsIgnoreCase(getResources().getString(R.string.ZERO))
                ? "DealerId = " + getSelectedDealer().getDealerID() + " AND " : "DealerId IN ( " + dealerIDs + " ) AND ";

        // ifnull turns an empty match into 0, so the aggregate returns one row even when no cached
        // data exists for this filter and dashboard type.
        cursor = getContext().getContentResolver().
                query(TblXMOilDetails.BASE_CONTENT_URI, new String[]{"ifnull(SUM(CAST( ActualAmt as DOUBLE)), 0 )"},
                        location + "FILTER_TYPE = ? AND IsSales = ? ",
                        new String[]{selectedFilter.getIdentifier(), utils.getDashboardType(getContext())}, "DealerCode COLLATE NOCASE");
        if (cursor != null && cursor.getCount() > 0) {
            // The loop keeps the value from the last row; with a single aggregate row this is just
            // that row's sum.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                Actual = utils.decimalToStringConversion(cursor.getDouble(0));
            }
            cursor.close();
        }
        // Spinner position 0 means "All", so targets are summed across the quoted dealer list;
        // otherwise only the chosen dealer's target is read.
        if (spinDealers.getSelectedItemPosition() == 0)
            cursor = db.getTargetForRoleByDealerTargetSum(db.getReadableDatabase(),
                    "TblXMOilDetails", dealerIDs, "DealerId", "DEALER_TARGET");
        else
            cursor = db.getTargetForByDealer(db.getReadableDatabase(),
                    "TblXMOilDetails", getSelectedDealer().getDealerID(), "DealerId", "DEALER_TARGET");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            Target = utils.decimalToStringConversion(cursor.getDouble(0));
            cursor.close();
        }

        txtSaleActual.setText(utils.formatToDecimalFormat(Double.parseDouble(Actual)));
        txtSaleTarget.setText(utils.formatToDecimalFormat(Double.parseDouble(Target)));
        // The percentage is truncated to an int for the bar, the label and the drawable choice, so
        // 75.9 shows as 75%.
        float percentAchieved = utils.getPercentage(Double.parseDouble(utils.longValueToSave(Actual)), Double.parseDouble(utils.longValueToSave(Target)));
        saleProgress.setProgress((int) percentAchieved);
        // When isOverTarget reports the actual past the target, the label reads "100%(+)" instead
        // of the raw percentage.
        txtCount.setText(utils.isOverTarget(Actual, Target) ? "100%(+)" : ((int) percentAchieved) + "%");
        // The bar's drawable is chosen from the same truncated percentage, so its colour matches
        // the figure shown.
        saleProgress.setProgressDrawable(getContext().getResources().getDrawable(utils.returnProgressDrawable((int) percentAchieved)));
    }

    /**
     * When online, the data comes through the service reply in onServiceResponse; when offline,
     * the screen is drawn directly from whatever rows were cached earlier.
     */
    private void handleData() {
        if (utils.isInternetWorking(getContext())) {
            // request method 1 (POST)
            utils.serviceCalls(getContext(), getResources().getString(R.string.XMOIL_DETAILS_URL), 1, getJsonRequest(), true, XMOIL_DETAILS_CALLBACK, this, "");
        } else {
            setSections();
        }
    }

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
     * Rebuilds the pager with a fresh adapter and detail page each time data is (re)loaded, then
     * refreshes that page and the totals through updateData.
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

    /**
     * The request body holds StartDate, EndDate, DurationType and Type, with dates taken from the
     * sales or service preference pair to match the dashboard mode.
     */
    private String getJsonRequest() {
        JSONObject json = new JSONObject();
        try {
            // Type is 1 for the sales dashboard and 0 for service, the same values stored in the
            // IsSales column.
            if (isSalesSelected) {
                json.put(JsonTags.StartDate.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                json.put(JsonTags.EndDate.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));
            } else {
                json.put(JsonTags.StartDate.name(), utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                json.put(JsonTags.EndDate.name(), utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));
            }
            json.put(JsonTags.DurationType.name(), utils.getFilterType(getContext()));
            json.put(JsonTags.Type.name(), isSalesSelected ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private void setupTabIcons() {
        // The pager has exactly one page, so only tab 0 exists to label.
        tabLayout.getTabAt(0).setText(getString(R.string.HINT_SEARCH_LOCATION));
        tabLayout.setTabTextColors(getResources().getColor(R.color.THEME_DARK_GRAY), getResources().getColor(R.color.THEME_GREEN));
    }

    private void setupViewPager() {
        // A new adapter and a new detail fragment replace any previous ones, so earlier page
        // references held elsewhere no longer match adapter.getItem.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        XMOilDetailFragment location = new XMOilDetailFragment();
        adapter.addFrag(location, "1");
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Search text is routed only to detail pages; the cast is guarded so other page types
        // ignore it.
        Fragment page = adapter.getItem(viewPager.getCurrentItem());
        if (page instanceof XMOilDetailFragment) {
            ((XMOilDetailFragment) page).search(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void onRowClick(int position) {
        adapter.getItem(viewPager.getCurrentItem());
    }

    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    public void onMenuClick(View v) {
        // Opens the filter picker in the main container with item 0 preselected; returning here
        // re-runs initViews, which reloads the chosen filter.
        Fragment fragment = new SelectFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Extras.SELECTED_ITEM.name(), 0);
        fragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, fragment, SelectFilterFragment.class.getSimpleName(), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header may be absent, so the title and back and filter icons are set only when the
        // title bar fragment is found.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.XM_OIL), true, R.drawable.ic_back, true, R.drawable.ic_filter_icon, false, 0);
        }
        utils.recordScreenViews(getActivity(), getString(R.string.XM_OIL), XmOilPagerFragment.class.getSimpleName());
    }

    /**
     * Exposes the quoted dealer ID list built in setSpinner, in the form used by SQL IN clauses.
     */
    public String getCursorFilter() {
        return dealerIDs;
    }

    @Override
    public void onServiceResponse(boolean success, String result, int callback_code) {
        // A failed call and any exception while parsing both show a snackbar and then fall back to
        // cached data through setSections.
        if (success) {
            try {
                switch (callback_code) {
                    case XMOIL_DETAILS_CALLBACK:
                        // An empty successful reply is ignored without redrawing; a Status of
                        // false shows the server message and draws from the cache.
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                                JSONArray jsonArray = jsonObject.getJSONArray(JsonTags.Data.name());
                                // Saving runs off the main thread; insertionLoader calls
                                // setSections only after the rows are stored.
                                new insertionLoader().execute(jsonArray);
                            } else {
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                                setSections();
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                utils.showSnackBar(getActivity(), result, true);
                e.printStackTrace();
                setSections();
            }
        } else {
            utils.showSnackBar(getActivity(), result, true);
            setSections();
        }
    }

    /**
     * Replaces the cached XM oil rows for the current sales or service mode with the server data
     * inside one transaction; any exception skips setTransactionSuccessful, so endTransaction
     * rolls the deletes back and the old cache stays.
     */
    private void saveData(JSONArray jsonArray) {
        SQLiteStatement sqLiteStatement;
        SQLiteDatabase db = null;
        String filterType;
        try {
            CDMSAppDb db1 = CDMSAppDb.getInstance(getContext());
            db = db1.returnDB();
            db.beginTransaction();
            // Old rows are cleared only when the reply has at least one group, so an empty Data
            // array leaves the previous cache in place.
            if (jsonArray.length() > 0) {
                db.delete("TblXMOilDetails", "IsSales = ? ", new String[]{isSalesSelected ? "1" : "0"});
                // Chart rows are cleared only for section type 2 and the current IsSales value,
                // leaving other sections' chart data untouched.
                db.delete("TblTractorLineChartInterval", "SECTION_TYPE = ? AND " +
                        "IsSales = ? ", new String[]{String.valueOf(2), isSalesSelected ? "1" : "0"});
                db.delete("TblBarChartWiseDetails", "SECTION_TYPE = ?  AND " +
                        "IsSales = ? ", new String[]{String.valueOf(2), isSalesSelected ? "1" : "0"});
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Each top-level object is one filter-type group; its FilterType is stored on
                // every detail row so setActualTarget can query by FILTER_TYPE.
                filterType = jsonObject.getString(JsonTags.FilterType.name());
                JSONArray details = jsonObject.getJSONArray(JsonTags.ORG_RetailXMOilDetail.name());
                // "Insert or Replace" lets a row with a key that already exists overwrite the
                // earlier one instead of failing the transaction.
                sqLiteStatement = db.compileStatement("Insert or Replace into TblXMOilDetails (" +
                        "BranchId, " +
                        "DealerCode, " +
                        "DealershipName, " +
                        "Location, " +
                        "Target, " +
                        "ActualAmt, " +
                        "DealerId, " +
                        "Branchcode, " +
                        "IsSales, " +
                        "FILTER_TYPE, " +
                        "DEALER_TARGET" +
                        ") values( ?,?,?,?,?,?,?,?,?,?,?)");

                for (int j = 0; j < details.length(); j++) {
                    JSONObject details1 = details.getJSONObject(j);
                    sqLiteStatement.bindLong(1, details1.getLong(JsonTags.BranchId.name()));
                    // The DealerCode column is filled from the BranchMaincode field of the reply.
                    sqLiteStatement.bindString(2, details1.getString(JsonTags.BranchMaincode.name()));
                    sqLiteStatement.bindString(3, details1.getString(JsonTags.DealerShipName.name()));
                    sqLiteStatement.bindString(4, details1.getString(JsonTags.Location.name()));
                    // Target and actual are stored as decimal strings, which setActualTarget later
                    // casts back to DOUBLE when summing.
                    sqLiteStatement.bindString(5, utils.decimalToStringConversion(details1.getDouble(JsonTags.Target.name())));
                    sqLiteStatement.bindString(6, utils.decimalToStringConversion(details1.getDouble(JsonTags.Actual.name())));
                    sqLiteStatement.bindLong(7, details1.getLong(JsonTags.DealerId.name()));
                    sqLiteStatement.bindString(8, details1.getString(JsonTags.BranchCode.name()));
                    // The IsSales value matches the delete above, so each mode replaces only its
                    // own rows.
                    sqLiteStatement.bindLong(9, isSalesSelected ? 1 : 0);
                    sqLiteStatement.bindString(10, filterType);
                    sqLiteStatement.bindString(11, details1.getString(JsonTags.DealerTarget.name()));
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

    public void updateCount(int count) {
        Fragment page = adapter.getItem(viewPager.getCurrentItem());
        if (page instanceof XMOilDetailFragment) {
            ((XMOilDetailFragment) page).updateCount(count);
        }
    }

    /**
     * Returns the model at the spinner's current position; position 0 is the "All" entry with
     * DealerID "0".
     */
    public DealerModel getSelectedDealer() {
        return (DealerModel) spinDealers.getAdapter().getItem(spinDealers.getSelectedItemPosition());
    }

    private void updateData() {
        // Before the pager exists there is nothing to refresh, so early spinner callbacks are
        // skipped here.
        if (adapter != null) {
            // Page 0 is refreshed directly because the adapter only ever holds that one detail
            // page.
            Fragment page = adapter.getItem(0);
            if (page instanceof XMOilDetailFragment) {
                ((XMOilDetailFragment) page).refresh();
            }
            setActualTarget();
        }
    }

    /**
     * Writes the reply to the database in the background behind a modal progress dialog, then
     * redraws the screen on the main thread.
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
            // The dialog cannot be dismissed by the user, so input is blocked until the save
            // finishes.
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
            // If the fragment was detached while saving, it stops after dismissing the dialog,
            // because setSections needs the fragment's resources and views.
            if (!isAdded()) {
                return;
            }
            setSections();
        }
    }
}
