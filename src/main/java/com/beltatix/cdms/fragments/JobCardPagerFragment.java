/*
 * Shows a job card dashboard for one job-card kind, chosen by the POSITION argument (0 or 1), with
 * a dealer picker, a search box, actual, target and amount totals, and a single-page pager that
 * holds a JobCardDetailFragment. initUI runs initViews, which reads preferences and arguments and
 * fills the dealer spinner from TblDealers. It then either asks the web service for fresh data or,
 * when offline, draws straight from the local database. A successful response is written to
 * TblJobCardDetails by insertionLoader on a worker thread. setSections then recomputes the totals
 * and rebuilds the pager. Dealer changes and search text are forwarded to the detail page, and the
 * totals are recomputed.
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
import com.beltatix.cdms.database.TblJobCardDetails;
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

public class JobCardPagerFragment extends BaseFragment implements WebServiceCallback, DrawableClickListener, TextWatcher {

    /**
     * handleData passes the literals 0 and 1 as the sixth argument of serviceCalls, and
     * onServiceResponse compares callbackCode against these two constants, so each value must stay
     * equal to the JobCardType that sends it.
     */
    final int JCUW_DETAILS_CALLBACK = 0, JCPW_DETAILS_CALLBACK = 1;
    ViewPagerAdapter adapter;
    ViewPager viewPager;
    TabLayout tabLayout;
    TextView txtSectionType, txtTitle;

    TextView txtSaleActual, txtSaleTarget, txtCount, txtAmountTitle, txtAmount;
    ProgressBar saleProgress;

    Spinner spDealers;

    CustomEditText edtSearch;

    LinearLayout lineChartLegend, barChartLegendTarget, barChartLegendActual, llJobCardValue;
    /**
     * Hold the last computed totals as text. setActualTarget only overwrites Actual and Amount
     * when its query returns a row, and Target when the target query does, so a query with no rows
     * keeps the previous values.
     */
    String Actual = "0", Target = "0", Amount = "0";
    List<DealerModel> listDealers;
    /**
     * Read from the POSITION argument. It selects the service URL, the JSON array key in saveData,
     * the IsJobCardPostWarranty value in every query, and the titles.
     */
    int JobCardType = 0;
    Utilities utils;
    private View view;
    /**
     * role, empID and sectionType come from the arguments when present. dealerIDs is the quoted,
     * comma-separated id list built in setSpinner, for example '12', '15', and is used in SQL IN
     * clauses.
     */
    private String role = "" , empID = "", sectionType = "", dealerIDs = "";
    private boolean isSalesSelected = true;
    FilterTypeModel selectedFilter;
    String dealershipFilter = "";
    DateTimeFormatter formatter;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The inflated layout is kept in a field and reused when the view is created again.
        // initViews still runs every time, so preferences are re-read and the data request is
        // issued again.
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

        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        selectedFilter = (FilterTypeModel) utils.getPreferenceObject(getContext(), Preferences.SELECTED_FILTER.name(), null);
        dealershipFilter = utils.getDealershipFilter(getActivity());
        // Unlike setSpinner, this call does not check getArguments for null, so the fragment must
        // always be created with arguments.
        JobCardType = getArguments().getInt(Extras.POSITION.name());

        txtCount = view.findViewById(R.id.txtCount);
        txtTitle = view.findViewById(R.id.txtTitle);
        txtSectionType = view.findViewById(R.id.txtSectionType);
        txtSaleActual = view.findViewById(R.id.txtSaleActual);
        txtSaleTarget = view.findViewById(R.id.txtSaleTarget);
        saleProgress = view.findViewById(R.id.saleProgress);

        spDealers = view.findViewById(R.id.spDealers);

        lineChartLegend = view.findViewById(R.id.lineChartLegend);
        barChartLegendTarget = view.findViewById(R.id.barChartLegendTarget);
        barChartLegendActual = view.findViewById(R.id.barChartLegendActual);

       llJobCardValue = view.findViewById(R.id.llJobCardValue);
       txtAmountTitle = view.findViewById(R.id.txtAmountTitle);
       txtAmount = view.findViewById(R.id.txtAmount);

       // The amount row is always shown and starts at "0" until setActualTarget fills it.
       llJobCardValue.setVisibility(View.VISIBLE);
       txtAmount.setText("0");

        edtSearch = view.findViewById(R.id.edtSearch);
        // Both this anonymous listener and the fragment itself (set just below) clear the text on
        // a right-drawable tap, so the behaviour is the same whichever one CustomEditText keeps.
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
        // Clearing the text also fires onTextChanged, which sends the empty query to the detail
        // page and resets its search.
        edtSearch.addTextChangedListener(this);

        // setSpinner fills listDealers and computes dealerIDs before anything reads them. When
        // offline it already builds the pager through handleData and setSections.
        // setPagerFragments then builds the pager again with a fresh adapter.
        setSpinner();
        spDealers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each dealer choice refreshes the detail page and recomputes the totals,
                // restricted to that dealer, or to all listed dealers for position 0.
                updateData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        setPagerFragments();
    }

    /**
     * Builds the single-page pager and tab, as setupPagerDetails does, but without its final
     * updateData call.
     */
    private void setPagerFragments() {
        viewPager = view.findViewById(R.id.viewPager);
        setupViewPager(viewPager);

        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH,
                getResources().getString(R.string.HINT_SEARCH_LOCATION)));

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
     * Builds the dealer list, the spinner and dealerIDs, and then starts loading data. If the
     * SELECTED_TAB_ROLE argument is missing, role stays empty and the last query branch is used,
     * with one empID argument.
     */
    private void setSpinner() {
        listDealers = new ArrayList<>();

        int selectedPos = 0;
        if (getArguments() != null && getArguments().containsKey(Extras.SELECTED_TAB_ROLE.name())) {
            role = getArguments().getString(Extras.SELECTED_TAB_ROLE.name());
            empID = getArguments().getString(Extras.SELECTED_USER_ID.name());
            sectionType = getArguments().getString(Extras.SECTION_TYPE.name());
        }

        // roleFilter is a selection with placeholders. The ZH/RH branch binds empID twice and the
        // other non-dealer branch binds it once, so the number of ? in the filter for each role
        // must match.
        String roleFilter = utils.getProjectionRole(getContext(), role);

        Cursor cursor;
        if (role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_DEALER))) {
            // The dealer role uses only the dealership filter, and a null selection returns every
            // dealer row. All three queries sort by Location, ignoring case.
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, (TextUtils.isEmpty(dealershipFilter)) ? null : dealershipFilter, null, "Location COLLATE NOCASE ASC");
        } else if (role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_ZH)) || role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_RH))) {
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                    roleFilter + ((!TextUtils.isEmpty(dealershipFilter)) ? " AND " + dealershipFilter : ""), new String[]{empID, empID},
                    "Location COLLATE NOCASE ASC");
        } else {
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                    roleFilter + ((!TextUtils.isEmpty(dealershipFilter)) ? " AND " + dealershipFilter : ""), new String[]{empID},
                    "Location COLLATE NOCASE ASC");
        }

        // Position 0 is a synthetic "All" entry whose DealerID is "0". setActualTarget treats that
        // id as "sum over every id in dealerIDs".
        DealerModel allDealerModel = new DealerModel();
        allDealerModel.setLocation(getResources().getString(R.string.ALL));
        allDealerModel.setDealerID("0");

        listDealers.add(allDealerModel);

        if (cursor != null && cursor.moveToFirst()) {
            // count starts at 1 because position 0 is taken by "All", so count equals the spinner
            // position of the row being read. For example, if the third dealer row matches empID,
            // selectedPos becomes 3.
            int count = 1;
            do {
                DealerModel model = new DealerModel();
                model.setDealerCode(cursor.getString(cursor.getColumnIndex("DealerCode")));
                model.setName(cursor.getString(cursor.getColumnIndex("Location")));
                model.setDealerID(cursor.getString(cursor.getColumnIndex("DealerId")));
                model.setLocation(cursor.getString(cursor.getColumnIndex("Location")));

                // For a dealer login, empID holds a DealerId, and the matching row is preselected
                // in the spinner.
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER)) && empID.equalsIgnoreCase(model.getDealerID()))
                    selectedPos = count;


                listDealers.add(model);
                // The first id is written without a leading comma and later ones are appended, so
                // the rows 12, 15, 20 give '12', '15', '20'.
                if (count == 1) {
                    dealerIDs = '\'' + model.getDealerID() + '\'';
                } else {
                    dealerIDs += ", '" + model.getDealerID() + "'";
                }
                count++;
            } while (cursor.moveToNext());
            cursor.close();
        }

        // Creating adapter for spinner
        SpinnerAdapter dataAdapter = new SpinnerAdapter(getContext(), R.id.txtItem, listDealers);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spDealers.setAdapter(dataAdapter);
        // The preselected position is set before the selection listener is attached in initViews.
        spDealers.setSelection(selectedPos);

        // Runs after the spinner is filled, because drawing the totals reads getSelectedDealer and
        // dealerIDs.
        handleData();
    }

    /**
     * When online, the request for the current JobCardType is sent and the screen is drawn after
     * the response arrives. When offline, the cached rows are drawn at once. Online with any other
     * JobCardType, nothing is requested or drawn.
     */
    private void handleData() {
        if (utils.isInternetWorking(getContext())) {
            switch (JobCardType) {
                case 0:
                    utils.serviceCalls(getContext(), getResources().getString(R.string.JOBCARDS_UNDER_WARRANTY_URL),
                            1, getJsonRequest(), true, 0, this, "");
                    break;
                case 1:
                    utils.serviceCalls(getContext(), getResources().getString(R.string.JOBCARDS_POST_WARRANTY_URL),
                            1, getJsonRequest(), true, 1, this, "");
                    break;
            }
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
     * Computes the totals and then rebuilds the pager. setupPagerDetails ends with updateData,
     * which runs setActualTarget a second time.
     */
    private void setSections() {
        //Set Actual Target
        setActualTarget();
        setupPagerDetails();
    }

    private void setActualTarget() {
        // Only the post-warranty title appends the session text in parentheses.
        txtTitle.setText((JobCardType ==0) ? getResources().getString(R.string.JCUW_TITLE_DETAILS, selectedFilter.getText())
                : getResources().getString(R.string.JCPW_TITLE_DETAILS, selectedFilter.getText()) + " (" + utils.getSessionOfDetail() + ")");
        txtSectionType.setText(sectionType);

        CDMSAppDb dbInstance = CDMSAppDb.getInstance(getContext());

        String where = "";
        String[] whereValue;

        // A specific dealer is matched by writing its id directly into the SQL. "All" matches the
        // whole dealerIDs list. Both bind JobCardType and the selected filter's identifier.
        if (!getSelectedDealer().getDealerID().equalsIgnoreCase(getResources().getString(R.string.ZERO))) {
            where += "DealerId = " + getSelectedDealer().getDealerID() + " AND ";
            where += "IsJobCardPostWarranty = ? AND FILTER_TYPE = ? ";
            whereValue = new String[]{String.valueOf(JobCardType), selectedFilter.getIdentifier()};

        } else {
            where += "DealerId IN ( " + dealerIDs + " ) AND ";
            where += "IsJobCardPostWarranty = ? AND FILTER_TYPE = ? ";
            whereValue = new String[]{String.valueOf(JobCardType), selectedFilter.getIdentifier()};

        }

        // SUM without GROUP BY yields one row, and ifnull turns the empty-match NULL into 0, so a
        // dealer with no rows shows 0. Amount is stored as text by saveData, hence the CAST before
        // summing.
        Cursor cursor = getContext().getContentResolver().query(TblJobCardDetails.BASE_CONTENT_URI,
                new String[]{"ifnull(SUM( JCCount), 0 )",
                        "ifnull(SUM(CAST( Amount as DOUBLE)), 0 )"},
                where, whereValue, "DealerCode COLLATE NOCASE");

        if (cursor != null && cursor.getCount() > 0) {
            // Only one row comes back, so the loop reads it once. With more rows, the last one
            // would win.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                Actual = String.valueOf(cursor.getLong(0));
                Amount = utils.decimalToStringConversion(cursor.getDouble(1));
            }
            cursor.close();
        }


        // The target comes from the database helper, given the table, the dealer id or id list,
        // the id column, the DEALER_TARGET column and the warranty-flag column with JobCardType.
        // Only the first column of the first row is read.
        Cursor cursor1;
        if(getSelectedDealer().getDealerID().equals("0"))
        {
            cursor1 = dbInstance.getTargetForRoleByDealerTargetSum(dbInstance.getReadableDatabase(), "TblJobCardDetails", dealerIDs, "DealerId", "DEALER_TARGET","IsJobCardPostWarranty",String.valueOf(JobCardType));
        }
        else {
            cursor1 = dbInstance.getTargetForByDealer(dbInstance.getReadableDatabase(), "TblJobCardDetails", getSelectedDealer().getDealerID(), "DealerId", "DEALER_TARGET","IsJobCardPostWarranty",String.valueOf(JobCardType));

        }

        if (cursor1 != null && cursor1.getCount() > 0) {
            cursor1.moveToNext();
            Target = String.valueOf(cursor1.getLong(0));
            cursor1.close();
        }

        txtSaleActual.setText(Actual);
        txtSaleTarget.setText(Target);
        // Amount goes through longValueToSave and is parsed back to a double purely for display
        // formatting.
        txtAmount.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(Amount))));

        // The percentage is truncated when cast to int. For example, if getPercentage returns
        // 45.7, the bar is set to 45 and the label reads "45%". When isOverTarget holds, the label
        // is fixed at "100%(+)".
        float percentage = utils.getPercentage(Integer.parseInt(utils.longValueToSave(Actual)), Integer.parseInt(utils.longValueToSave(Target))) ;
        saleProgress.setProgress((int) percentage);
        txtCount.setText(utils.isOverTarget(Integer.parseInt(utils.longValueToSave(Actual)), Integer.parseInt(utils.longValueToSave(Target))) ? "100%(+)" :
                (int) percentage + "%");
        // The bar drawable is chosen from the same truncated percentage, so its colour matches the
        // label.
        saleProgress.setProgressDrawable(getContext().getResources().getDrawable(utils.returnProgressDrawable((int) percentage)));
    }

    /**
     * Builds the request body. The date range comes from the sales preferences or the service
     * preferences, depending on IS_SALES_DASHBOARD, and a missing preference is sent as an empty
     * string. A JSONException is only logged, so the body may be incomplete but is always valid
     * JSON text.
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {

            isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
            if (isSalesSelected) {
                jsonObject.put(JsonTags.StartDate.name(),
                        utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                jsonObject.put(JsonTags.EndDate.name(),
                        utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));
            } else {
                jsonObject.put(JsonTags.StartDate.name(),
                        utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                jsonObject.put(JsonTags.EndDate.name(),
                        utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));
            }

            jsonObject.put(JsonTags.DurationType.name(), utils.getFilterType(getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Each call creates a new adapter, and so a new JobCardDetailFragment, and adds another
     * page-change listener. It then refreshes the page and totals through updateData.
     */
    public void setupPagerDetails() {

        viewPager = view.findViewById(R.id.viewPager);
        setupViewPager(viewPager);

        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH,
                getResources().getString(R.string.HINT_SEARCH_LOCATION)));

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
     * The pager has exactly one tab, and both job-card kinds label it with the location hint. The
     * first colour is for unselected tab text and the second for the selected tab.
     */
    private void setupTabIcons() {
        switch (JobCardType) {
            case 0:
                tabLayout.getTabAt(0).setText(getString(R.string.HINT_SEARCH_LOCATION));
                break;
            case 1:
                tabLayout.getTabAt(0).setText(getString(R.string.HINT_SEARCH_LOCATION));
                break;
        }

        tabLayout.setTabTextColors(getResources().getColor(R.color.THEME_DARK_GRAY),
                getResources().getColor(R.color.THEME_GREEN));
    }

    /**
     * The page title "1" is replaced by setupTabIcons once the TabLayout is linked.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        JobCardDetailFragment jobCardDetailFragment = new JobCardDetailFragment();
        adapter.addFrag(jobCardDetailFragment, "1");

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
     * Opens the filter selection screen in the main container, passing SELECTED_ITEM 0.
     */
    public void onMenuClick(View view) {
        SelectFilterFragment selectFilterFragment = new SelectFilterFragment();
        Bundle bun = new Bundle();
        bun.putInt(Extras.SELECTED_ITEM.name(), 0);
        selectFilterFragment.setArguments(bun);
        replaceFragment(R.id.mainContainer, selectFilterFragment, SelectFilterFragment.class.getSimpleName(),
                true);
    }

    /**
     * The header title depends on JobCardType. The screen view is recorded only when the title bar
     * fragment is found.
     */
    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        String title;
        if (null != titleBarFragment) {
            titleBarFragment.setTitleBarVisibility(true);
            title = (JobCardType == 0) ? getResources().getString(R.string.JCUW_TITLE)
                    : getResources().getString(R.string.JCPW_TITLE);
            titleBarFragment.setHeaderTitleAndSideIcon(title, true, R.drawable.ic_back, true, R.drawable.ic_filter_icon, false, 0);
            utils.recordScreenViews(getActivity(), title, JobCardPagerFragment.class.getSimpleName());
        }
    }

    /**
     * Exposes the quoted dealer id list built by setSpinner.
     */
    public String getCursorFilter() {
        return dealerIDs;
    }

    public int getSelectedDealerPosition() {
        return spDealers.getSelectedItemPosition();
    }

    /**
     * Position 0 returns the "All" model, whose id is "0".
     */
    public DealerModel getSelectedDealer() {
        return listDealers.get(spDealers.getSelectedItemPosition());
    }

    /**
     * Does nothing until an adapter exists. Item 0 is the only page, so it is refreshed before the
     * totals are recomputed.
     */
    private void updateData() {
        if (adapter != null) {
            Fragment frag = adapter.getItem(0);
            if (frag instanceof JobCardDetailFragment)
                ((JobCardDetailFragment) frag).refresh();

            setActualTarget();
        }
    }

    /**
     * Both callback branches are handled the same way. A true Status saves the Data array in the
     * background and draws afterwards. A false Status shows the server message and draws the
     * cached rows. A successful but empty body leaves the screen as it is, and any parsing
     * exception shows the raw response and draws the cached rows.
     */
    @Override
    public void onServiceResponse(boolean isSuccess, String response, int callbackCode) {
        if (isSuccess) {
            try {
                if (callbackCode == JCUW_DETAILS_CALLBACK) {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean(JsonTags.Status.name())) {
                            JSONArray jsonArray = jsonObject.getJSONArray(JsonTags.Data.name());
                            // Saving runs off the main thread. Drawing waits for
                            // insertionLoader.onPostExecute.
                            new insertionLoader().execute(jsonArray);
                        } else {
                            utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                            setSections();
                        }
                    }
                } else if (callbackCode == JCPW_DETAILS_CALLBACK) {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jObjMain = new JSONObject(response);

                        if (jObjMain.getBoolean(JsonTags.Status.name())) {
                            JSONArray jsonArray = jObjMain.getJSONArray(JsonTags.Data.name());
                            new insertionLoader().execute(jsonArray);
                        } else {
                            utils.showSnackBar(getActivity(), jObjMain.getString(JsonTags.Message.name()), true);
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
            // On request failure the cached rows are drawn first, and then the response text is
            // shown.
            setSections();
            utils.showSnackBar(getActivity(), response, true);
        }
    }

    /**
     * Runs on the insertionLoader worker thread. All deletes and inserts share one transaction. If
     * any exception is thrown, setTransactionSuccessful is skipped and endTransaction rolls
     * everything back, including the deletes, so the previous cache stays.
     */
    private void saveData(JSONArray jsonArray) {
        SQLiteDatabase database = null;
        try {
            database = CDMSAppDb.getInstance(getContext()).returnDB();
            database.beginTransaction();
            // Old rows for this job-card kind are removed only when the response has entries, so
            // an empty Data array keeps the existing cache. The two chart tables lose their
            // section-type 5 rows for the same kind.
            if (jsonArray.length() > 0) {
                database.delete("TblJobCardDetails",
                        "IsJobCardPostWarranty = ? ", new String[]{String.valueOf(JobCardType)});

                database.delete("TblTractorLineChartInterval", "SECTION_TYPE = ? AND SALE_TYPE = ?", new String[]{String.valueOf(5), String.valueOf(JobCardType)});
                database.delete("TblBarChartWiseDetails", "SECTION_TYPE = ? AND SALE_TYPE = ?", new String[]{String.valueOf(5), String.valueOf(JobCardType)});
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String filterType = jsonObject.getString(JsonTags.FilterType.name());
                JSONArray detailsArray = null;
                // Each element carries its own FilterType and a details array under a key chosen
                // by JobCardType. Any other type leaves detailsArray null, which throws and rolls
                // back the transaction.
                switch (JobCardType) {
                    case 0:
                        detailsArray = jsonObject.getJSONArray(JsonTags.ORG_Under_Warranty_Retail.name());
                        break;
                    case 1:
                        detailsArray = jsonObject.getJSONArray(JsonTags.ORG_Post_Warranty_Billing.name());
                        break;
                }

                // Insert or Replace replaces any row that conflicts with the table's constraints
                // instead of failing.
                String sql = "Insert or Replace into TblJobCardDetails (DealerCode, DealershipName, Location, JCCount, Target, DealerId, IsJobCardPostWarranty, FILTER_TYPE, Amount, DEALER_TARGET) values( ?,?,?,?,?,?,?,?,?,?)";

                // One compiled statement is reused for every detail row of this element. Each bind
                // overwrites the previous row's value before execute.
                SQLiteStatement statement = database.compileStatement(sql);
                for (int j = 0; j < detailsArray.length(); j++) {
                    JSONObject detailsObject = detailsArray.getJSONObject(j);

                    statement.bindString(1, detailsObject.getString(JsonTags.BranchMaincode.name()));
                    statement.bindString(2, detailsObject.getString(JsonTags.DealerShipName.name()));
                    statement.bindString(3, detailsObject.getString(JsonTags.Location.name()));
                    statement.bindLong(4, detailsObject.getLong(JsonTags.JobsCount.name()));
                    statement.bindLong(5, detailsObject.getLong(JsonTags.Target.name()));
                    statement.bindLong(6, detailsObject.getLong(JsonTags.DealerId.name()));
                    statement.bindLong(7, JobCardType);
                    statement.bindString(8, filterType);
                    // Paid is stored as text through decimalToStringConversion. setActualTarget
                    // casts it back to DOUBLE when summing.
                    statement.bindString(9, utils.decimalToStringConversion(detailsObject.getDouble(JsonTags.Paid.name())));
                    statement.bindString(10, detailsObject.getString(JsonTags.DealerTarget.name()));
                    statement.execute();
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }
    }

    public FilterTypeModel getFilter() {
        return selectedFilter;
    }

    /**
     * Every keystroke is forwarded to the current page's search, which is always the single
     * JobCardDetailFragment.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof JobCardDetailFragment)
            ((JobCardDetailFragment) fragment).search(s);
    }

    /**
     * Passes a count through to the current detail page.
     */
    public void updateCount(int count) {
        Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof JobCardDetailFragment)
            ((JobCardDetailFragment) fragment).updateCount(count);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public int getJobCardType() {
        return JobCardType;
    }

    /**
     * Shows a non-cancelable saving dialog, runs saveData on a worker thread, then dismisses the
     * dialog. It redraws only if the fragment is still added, because setSections needs its
     * context and views.
     */
    public class insertionLoader extends AsyncTask<JSONArray, Void, Void> {
        ProgressDialog bar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar = new ProgressDialog(getContext());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.SAVING_DATA));
            bar.show();
        }

        @Override
        protected Void doInBackground(JSONArray... arrays) {
            saveData(arrays[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (bar.isShowing())
                bar.dismiss();
            // The dialog is dismissed before this check, so it never stays on screen after the
            // fragment has left.
            if (!isAdded()) {
                return;
            }
            setSections();
        }
    }

}
