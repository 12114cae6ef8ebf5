/*
 * Shows aged market-recovery figures with a dealer spinner, a header of totals and a two-page
 * pager. initUI inflates the view once, and initViews reads preferences and arguments, then starts
 * setUpSpinner, which loads dealers from TblDealers in the background. When the spinner is ready
 * it calls handleData: online, the request is posted and the reply is parsed in onServiceResponse
 * and written by saveDataAsync; offline, or on any failure, setSections builds the pager straight
 * from the stored rows. setSections fills the header totals from TblMarketRecoveryDetails. Dealer
 * changes, search text, row clicks and counts are then forwarded to the MarketRecoveryFragment
 * pages.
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
import android.widget.RelativeLayout;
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
import com.beltatix.cdms.database.TblDealers;
import com.beltatix.cdms.database.TblMarketRecoveryCategoryWiseDetails;
import com.beltatix.cdms.database.TblMarketRecoveryDetails;
import com.beltatix.cdms.interfaces.DrawableClickListener;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.DealerModel;
import com.beltatix.cdms.models.MarketRecoveryModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WebServiceCallback to receive the recovery reply, DrawableClickListener for the clear
 * icon of the search field, and TextWatcher to forward search text to the visible page.
 */
public class MarketRecoveryPagerFragment extends BaseFragment implements WebServiceCallback, DrawableClickListener, TextWatcher {

    /**
     * Cached root view, so that initUI inflates and wires the widgets only the first time and
     * returns the same view on later calls.
     */
    View view;
    TextView txtUptoThirty, txtAmtUptoThirty, txtThirtyToNinty, txtAboveNinty, txtAmtThirtyToNinty,
            txtAmtAboveNinty, txtUnits, txtAmount;
    TabLayout tabLayout;
    ViewPager viewPager;
    CustomEditText edtSearch;
    /**
     * Request id passed to serviceCalls and matched again in the switch of onServiceResponse.
     */
    final int MKT_RECOVERY_DETAILS_CALLBACK = 0;
    boolean isReadyForSearch = false;
    ViewPagerAdapter adapter;
    /**
     * These stay empty unless the arguments carry SELECTED_TAB_ROLE. With an empty role, every
     * role comparison fails, so the queries take the branch that binds a single empID.
     */
    private String role = "", empID = "", sectionType = "";
    int countSpin = 0;
    /**
     * Chooses which pair of date preferences goes into the request. It defaults to true when the
     * preference is absent.
     */
    private boolean isSalesSelected = true;
    DateTimeFormatter formatter;
    RelativeLayout rlDealerSpinner;
    private SpinnerAdapter adapterSpinDealer;
    Spinner spinDealers;
    /**
     * Dealership filter clause with the word AND removed and trimmed, so setUpSpinner can use it
     * alone or join it with its own " AND ".
     */
    String subsidyFilter = "";
    Utilities utils;
    ArrayList<MarketRecoveryModel> listSalesmanWise;
    ArrayList<MarketRecoveryModel> listBranchWise;
    /**
     * Backing list for the dealer spinner. Index 0 is always the "All" entry with dealer ID "0",
     * and the dealers from the cursor follow it.
     */
    List<DealerModel> listDealers;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {


        // Guards the one-time setup, so views, listeners and the spinner task are not created
        // again when the fragment's view is requested a second time.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_mkt_recover_header, null);

            if (utils == null)
                utils = Utilities.getInstance(getActivity());

            formatter = DateTimeFormatter.getInstance(getContext());
            initViews();
        }
        return view;
    }

    private void initViews() {

        // Read here because getJsonRequest later uses it to pick between the sales and the service
        // date preferences.
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        // Keeps the filter as a bare condition. A dealer-role query can then use it as the whole
        // selection, and the other roles append it after " AND ".
        subsidyFilter = utils.getDealershipFilter(getContext()).replace("AND", "").trim();

        txtUptoThirty = view.findViewById(R.id.txtUptoThirty);
        txtAmtUptoThirty = view.findViewById(R.id.txtAmtUptoThirty);
        txtThirtyToNinty = view.findViewById(R.id.txtThirtyToNinty);
        txtAboveNinty = view.findViewById(R.id.txtAboveNinty);
        txtAmtThirtyToNinty = view.findViewById(R.id.txtAmtThirtyToNinty);
        txtAmtAboveNinty = view.findViewById(R.id.txtAmtAboveNinty);
        txtUnits = view.findViewById(R.id.txtUnits);
        txtAmount = view.findViewById(R.id.txtAmount);
        edtSearch = view.findViewById(R.id.edtSearch);
        rlDealerSpinner = view.findViewById(R.id.rlDealerSpinner);
        spinDealers = view.findViewById(R.id.spinDealers);
        // The drawable listener clears the text. Clearing fires onTextChanged with an empty
        // string, which resets the search on the current page.
        edtSearch.setDrawableClickListener(this);
        edtSearch.addTextChangedListener(this);

        // Arguments are optional. When present, role and empID decide how many placeholders the
        // role-based selections get in both setUpSpinner and setHeaderData.
        if (getArguments() != null && getArguments().containsKey(Extras.SELECTED_TAB_ROLE.name())) {
            role = getArguments().getString(Extras.SELECTED_TAB_ROLE.name());
            empID = getArguments().getString(Extras.SELECTED_USER_ID.name());
            sectionType = getArguments().getString(Extras.SECTION_TYPE.name());
        }

        // The spinner has to be filled first, because its onPostExecute calls handleData. Both
        // getJsonRequest and setupViewPager read the selected dealer, which only exists once the
        // spinner has an adapter.
        new setUpSpinner().execute();
    }

    /**
     * With a connection, the pager is built later from onServiceResponse or saveDataAsync. Without
     * one, it is built at once from the rows already in the database.
     */
    private void handleData() {

        if (utils.isInternetWorking(getContext()))
            utils.serviceCalls(getContext(), getResources().getString(R.string.MKT_RECOVERY_DETAILS_URL), 1, getJsonRequest(), true,
                    MKT_RECOVERY_DETAILS_CALLBACK, this, "");
        else
            setSections();
    }

    //notify every page of the selected dealer
    private void updateData(int position) {
        // The pager adapter is created only in setSections, so calls made before that do nothing.
        // Afterwards each MarketRecoveryFragment page receives the dealer ID currently selected in
        // the spinner.
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                Fragment frag = adapter.getItem(i);
                if (frag instanceof MarketRecoveryFragment) {
                    ((MarketRecoveryFragment) frag).spinnerPositionChanged(getSselectedDealerID());
                }
            }
        }
    }

    //to get spinner position
    public int getSpinnerPosition() {
        // Position 0 is the "All" entry. Any other position is a dealer read from TblDealers.
        return spinDealers.getSelectedItemPosition();
    }

    /**
     * Returns "0" for the "All" entry. It must only be called after setUpSpinner has set the
     * spinner adapter, because before that the selected item is null.
     */
    public String getSselectedDealerID() {
        return ((DealerModel) spinDealers.getSelectedItem()).getDealerID();
    }

    /**
     * viewPager is assigned in setSections, so this is only meaningful after the pager has been
     * built.
     */
    public int getViewPagerItem() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void onEditTextDrawableClick(DrawablePosition position) {
        // Only the right-hand drawable is handled. Other positions are ignored.
        switch (position) {
            case RIGHT: {
                edtSearch.getText().clear();
            }
            break;

        }
    }

    /**
     * Reached from three places: offline start, a failed or rejected request, and the end of
     * saveDataAsync. Each call creates a new adapter with fresh pages and registers another
     * page-change listener.
     */
    private void setSections() {

        viewPager = view.findViewById(R.id.viewPager);
        // The adapter must be set before setupWithViewPager, so the two tabs exist when
        // setupTabIcons looks them up by index.
        setupViewPager(viewPager);

        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        // Header totals are computed from the table as it stands now, which after saveDataAsync
        // means the rows just saved.
        setHeaderData();
        edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_NAME)));

        // When the page changes, the search hint is reset, the text is cleared and the newly shown
        // page gets an empty search, so a filter typed on one page does not carry over to the
        // other.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // Inside onPageSelected the current item already equals i, so this is the page
                // being shown.
                Fragment frag = adapter.getItem(viewPager.getCurrentItem());

                switch (i) {
                    case 0: {
                        edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_NAME)) );
                    }
                    break;
                    case 1: {
                        edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_NAME)) );
                    }
                    break;

                }
                // clear editText
                edtSearch.getText().clear();

                //call fragment search method
                if (frag instanceof MarketRecoveryFragment) {
                    ((MarketRecoveryFragment) frag).search("");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Sums the three age-bucket counts and amounts over every TblMarketRecoveryDetails row that
     * matches either the role hierarchy or the selected dealer, then writes the totals to the
     * header.
     */
    private void setHeaderData() {

        Cursor cursor = null;
        double totalAmountUptoThirty = 0, totalAmountThirtyToNinty = 0, totalAmountAboveNinty = 0, totalAmount = 0;
        long totalUptoThirty = 0, totalThirtyToNinty = 0, totalAboveNinty = 0;

        String selection = "";
        String[] params = {};
        // ZH and RH selections take empID twice, and every other role takes it once. The params
        // arrays below follow that split.
        selection = utils.getMrktRecovProjectionRole(getContext(), role);

        // "All" (position 0) filters by the user's place in the hierarchy. Any specific dealer
        // filters by DEALER_ID alone.
        if (spinDealers.getSelectedItemPosition() == 0) {
            if (role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_ZH))
                    || role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_RH))) {
                params = new String[]{empID, empID};
                cursor = getContext().getContentResolver().query(TblMarketRecoveryDetails.BASE_CONTENT_URI, null,
                        selection, params, null);
            } else {
                params = new String[]{empID};
                cursor = getContext().getContentResolver().query(TblMarketRecoveryDetails.BASE_CONTENT_URI, null,
                        selection, params, null);
            }
        } else {
            selection = "DEALER_ID = ?";
            params = new String[]{((DealerModel) spinDealers.getSelectedItem()).getDealerID()};
            cursor = getContext().getContentResolver().query(TblMarketRecoveryDetails.BASE_CONTENT_URI, null,
                    selection, params, null);
        }

        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Each column is read as a string, normalised through longValueToSave and parsed.
                // For example, two matching rows with AGE_UPTO_BASE 3 and 5 leave totalUptoThirty
                // at 8.
                totalUptoThirty = totalUptoThirty + Integer.parseInt(utils.longValueToSave(cursor.getString(cursor.getColumnIndex("AGE_UPTO_BASE"))));
                totalThirtyToNinty = totalThirtyToNinty + Integer.parseInt(utils.longValueToSave(cursor.getString(cursor.getColumnIndex("AGE_BTW_BASE_MAX"))));
                totalAboveNinty = totalAboveNinty + Integer.parseInt(utils.longValueToSave(cursor.getString(cursor.getColumnIndex("AGE_ABOVE_MAX"))));
                totalAmountUptoThirty = totalAmountUptoThirty + Double.parseDouble(utils.longValueToSave(cursor.getString(cursor.getColumnIndex("AMOUNT_UPTO_BASE"))));
                totalAmountThirtyToNinty = totalAmountThirtyToNinty + Double.parseDouble(utils.longValueToSave(cursor.getString(cursor.getColumnIndex("AMOUNT_BTW_BASE_MAX"))));
                totalAmountAboveNinty = totalAmountAboveNinty + Double.parseDouble(utils.longValueToSave(cursor.getString(cursor.getColumnIndex("AMOUNT_ABOVE_MAX"))));
            } while (cursor.moveToNext());
        }

        // Counts are shown as plain integers. The amounts below go through formatToDecimalFormat.
        txtUptoThirty.setText(totalUptoThirty + "");
        txtThirtyToNinty.setText(totalThirtyToNinty + "");
        txtAboveNinty.setText(totalAboveNinty + "");
        txtAmtUptoThirty.setText(utils.formatToDecimalFormat(totalAmountUptoThirty));
        txtAmtThirtyToNinty.setText(utils.formatToDecimalFormat(totalAmountThirtyToNinty));
        txtAmtAboveNinty.setText(utils.formatToDecimalFormat(totalAmountAboveNinty));
        // The grand total is the sum of the three amount buckets. For example, 100.5 + 200 + 50
        // gives 350.5 before formatting.
        totalAmount = totalAmountUptoThirty + totalAmountThirtyToNinty + totalAmountAboveNinty;
        txtAmount.setText(utils.formatToDecimalFormat(totalAmount));

        // Releases the cursor once every total has been read.
        cursor.close();
    }

    /**
     * Builds the body with StartDate, EndDate and DealerId. When a date preference is missing, an
     * empty string is sent.
     */
    private String getJsonRequest() {

        JSONObject objRequest = new JSONObject();
        try {
            if (isSalesSelected) {
                objRequest.put(JsonTags.StartDate.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                objRequest.put(JsonTags.EndDate.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));
            } else {
                objRequest.put(JsonTags.StartDate.name(), utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                objRequest.put(JsonTags.EndDate.name(), utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));
            }
            // When "All" is selected, this sends "0".
            objRequest.put(JsonTags.DealerId.name(), getSselectedDealerID());
        } catch (JSONException e) {
            // A JSONException leaves out any keys not yet put, and the partial object is still
            // returned.
            e.printStackTrace();
        }

        return objRequest.toString();
    }

    private void setupTabIcons() {

        // Tab 0 is the location page and tab 1 the salesman page, matching the order in which
        // setupViewPager adds them. Both tabs must exist, which setupWithViewPager ensures.
        tabLayout.getTabAt(0).setText(getString(R.string.HINT_SEARCH_LOCATION));
        tabLayout.getTabAt(1).setText(getString(R.string.SALES_MAN));
        tabLayout.setTabTextColors(getResources().getColor(R.color.THEME_DARK_GRAY), getResources().getColor(R.color.THEME_GREEN));
    }

    /**
     * Both pages are MarketRecoveryFragment instances that differ by the IS_SALESMAN flag. Only
     * the location page also gets SECTION_TYPE. Each page receives the dealer selected at creation
     * time, and later changes reach it through updateData.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        MarketRecoveryFragment marketRecoveryFragment = new MarketRecoveryFragment();
        Bundle locationBundle = new Bundle();
        locationBundle.putString(Extras.SELECTED_FILTER_IDENTIFIER.name(), sectionType);
        locationBundle.putString(Extras.SELECTED_TAB_ROLE.name(), role);
        locationBundle.putString(Extras.EMP_ID.name(), empID);
        locationBundle.putString(Extras.DEALER_ID.name(), getSselectedDealerID());
        locationBundle.putString(Extras.SECTION_TYPE.name(), getString(R.string.MKT_RECOVERY));
        locationBundle.putBoolean(Extras.IS_SALESMAN.name(), false);
        marketRecoveryFragment.setArguments(locationBundle);
        // The titles "1" and "2" are replaced by setupTabIcons once the tabs are attached.
        adapter.addFrag(marketRecoveryFragment, "1");

        MarketRecoveryFragment marketRecoverySalesFragment = new MarketRecoveryFragment();
        Bundle salesmanBundle = new Bundle();
        salesmanBundle.putString(Extras.SELECTED_FILTER_IDENTIFIER.name(), sectionType);
        salesmanBundle.putString(Extras.SELECTED_TAB_ROLE.name(), role);
        salesmanBundle.putString(Extras.DEALER_ID.name(), getSselectedDealerID());
        salesmanBundle.putString(Extras.EMP_ID.name(), empID);
        salesmanBundle.putBoolean(Extras.IS_SALESMAN.name(), true);
        marketRecoverySalesFragment.setArguments(salesmanBundle);
        adapter.addFrag(marketRecoverySalesFragment, "2");

        viewPager.setAdapter(adapter);
        // Always opens on the location page.
        viewPager.setCurrentItem(0);
    }


    /**
     * Passes the clicked rows and the recovery type to the visible page, together with the dealer
     * ID selected in the spinner.
     */
    public void onRowClick(List<?> list, int marketRecovType) {

        Fragment frag = adapter.getItem(viewPager.getCurrentItem());

        if (frag instanceof MarketRecoveryFragment) {
            ((MarketRecoveryFragment) frag).onRowClick(list, marketRecovType,
                    ((DealerModel) spinDealers.getSelectedItem()).getDealerID());
        }
    }

    public void onBackPressed() {
        // Pops the back stack of the main container.
        popFragment(R.id.mainContainer);
    }

    public void onMenuClick(View view) {
        // Replaces the main container with MarketRecoverySearchFragment, tagged with its simple
        // class name.
        replaceFragment(R.id.mainContainer, new MarketRecoverySearchFragment(),
                MarketRecoverySearchFragment.class.getSimpleName(), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar lives in a separate container. When it is not there, the header setup is
        // skipped, but the screen view is still recorded.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            // Without an IS_SECTION argument the value is false, so the back icon is shown. When
            // it is true, 0 is passed instead of an icon.
            boolean isSection = getArguments() != null && getArguments().containsKey(Extras.IS_SECTION.name()) ? getArguments().getBoolean(Extras.IS_SECTION.name()) : false;
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.MKT_RECOVERY),
                    true, (isSection ? 0 : R.drawable.ic_back), false, R.drawable.ic_titlebar_search, false, 0);
        }
        utils.recordScreenViews(getActivity(), getString(R.string.MKT_RECOVERY), MarketRecoveryPagerFragment.class.getSimpleName());
    }

    /**
     * Only the recovery-details id is handled. A true Status saves the Data array in the
     * background, and that task builds the pager afterwards. A false Status, a parse error or a
     * failed call shows a snackbar and builds the pager from the stored rows.
     */
    @Override
    public void onServiceResponse(boolean success, String resCode, int resID) {
        if (success) {
            try {
                switch (resID) {
                    case MKT_RECOVERY_DETAILS_CALLBACK: {
                        if (!TextUtils.isEmpty(resCode)) {

                            JSONObject jsonObject = new JSONObject(resCode);
                            // Status and Data are read with strict getters, so a missing key
                            // throws and ends in the catch below.
                            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                                JSONArray jsonArray = jsonObject.getJSONArray(JsonTags.Data.name());
                                new saveDataAsync().execute(jsonArray);
                            } else {
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                                setSections();
                            }
                        }

                    }
                    break;
                }
            } catch (Exception e) {
                utils.showSnackBar(getActivity(), resCode, true);
                e.printStackTrace();
                setSections();
            }
        } else {
            setSections();
            utils.showSnackBar(getActivity(), resCode, true);
        }
    }

    /**
     * Replaces all stored recovery data in one transaction. If any JSONException is thrown,
     * setTransactionSuccessful is never reached, so the deletes and inserts are rolled back and
     * the previous rows stay.
     */
    private boolean saveData(JSONArray jsonArray) {

        listSalesmanWise = new ArrayList<>();
        listBranchWise = new ArrayList<>();
        SQLiteDatabase database = null;
        try {
            database = new CDMSAppDb(getActivity()).returnDB();
            database.beginTransaction();
            // Both tables are emptied before inserting, so each response replaces the stored data
            // instead of being added to it.
            database.delete("TblMarketRecoveryCategoryWiseDetails", null, null);
            database.delete("TblMarketRecoveryDetails", null, null);

            // Each element of Data carries three nested arrays: summary rows, branch rows and
            // salesman rows.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                jsonObject.getString(JsonTags.Duration.name());

                // Compiled once per outer element and reused for every summary row. All 19
                // positions are bound again before each execute.
                SQLiteStatement detailsStatement = database.compileStatement("Insert into TblMarketRecoveryDetails " +
                        "(AGE_ABOVE_MAX, AGE_BTW_BASE_MAX, AGE_UPTO_BASE , AMOUNT_ABOVE_MAX , AMOUNT_BTW_BASE_MAX , AMOUNT_UPTO_BASE , DEALER_ID , " +
                        "BRANCH_ID , VP_ID, ZH_ID, RH_ID, SH_ID, AM_ID, TM_ID, ZSM_ID, SCCM_ID, CCM_ID,TYPE , ID_CM) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
                        " ?, ?,?)");

                JSONArray array = jsonObject.getJSONArray(JsonTags.MarketRecoverySummary.name());

                for (int j = 0; j < array.length(); j++) {
                    JSONObject object = array.getJSONObject(j);
                    // Column order in the insert is above-max, between, up-to-base. So Tracage90
                    // goes to AGE_ABOVE_MAX and Tracage30 to AGE_UPTO_BASE, and setHeaderData
                    // reads these columns back.
                    detailsStatement.bindLong(1, object.getLong(JsonTags.Tracage90.name()));
                    detailsStatement.bindLong(2, object.getLong(JsonTags.Tracage31to90.name()));
                    detailsStatement.bindLong(3, object.getLong(JsonTags.Tracage30.name()));
                    // Amounts are stored as strings via decimalToStringConversion, and
                    // setHeaderData parses them back with Double.parseDouble.
                    detailsStatement.bindString(4, utils.decimalToStringConversion(object.getDouble(JsonTags.Finage90.name())));
                    detailsStatement.bindString(5, utils.decimalToStringConversion(object.getDouble(JsonTags.Finage31to90.name())));
                    detailsStatement.bindString(6, utils.decimalToStringConversion(object.getDouble(JsonTags.Finage30.name())));
                    detailsStatement.bindLong(7, object.getLong(JsonTags.DealerId.name()));
                    detailsStatement.bindString(8, object.getString(JsonTags.BranchId.name()));
                    detailsStatement.bindLong(9, object.getLong(JsonTags.VPId.name()));
                    detailsStatement.bindLong(10, object.getLong(JsonTags.ZHId.name()));
                    detailsStatement.bindLong(11, object.getLong(JsonTags.RHId.name()));
                    detailsStatement.bindLong(12, object.getLong(JsonTags.SHId.name()));
                    detailsStatement.bindLong(13, object.getLong(JsonTags.AMId.name()));
                    detailsStatement.bindLong(14, object.getLong(JsonTags.TMId.name()));
                    detailsStatement.bindLong(15, object.getLong(JsonTags.ZSMId.name()));
                    detailsStatement.bindLong(16, object.getLong(JsonTags.SCCMId.name()));
                    detailsStatement.bindLong(17, object.getLong(JsonTags.CCMId.name()));
                    // Summary rows are always TYPE 0. In the category-wise table, branch rows use
                    // 2 and salesman rows use 1, which tells the two kinds apart in the shared
                    // table.
                    detailsStatement.bindLong(18, 0);
                    detailsStatement.bindLong(19, object.getLong(JsonTags.CMId.name()));
                    detailsStatement.execute();
                }

                // Branch-level rows. This insert has BranchCode but no SALES_MAN_ID or Name, and
                // it binds 19 values.
                SQLiteStatement categoryWiseStatement = database.compileStatement("Insert into TblMarketRecoveryCategoryWiseDetails (" +
                        "ADVANCE_UNITS, BranchId, BALANCE_PAYMENT , DealerId , Location , DEALERSHIP_NAME , BranchCode , " +
                        "BRANCH_MAIN_CODE, VP_ID, ZH_ID, RH_ID, SH_ID, AM_ID, TM_ID, ZSM_ID, SCCM_ID, CCM_ID,TYPE , ID_CM) values(?, ?, " +
                        "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?)");

                JSONArray arrayBranch = jsonObject.getJSONArray(JsonTags.MarketRecoveryBranchDetails.name());

                for (int p = 0; p < arrayBranch.length(); p++) {

                    JSONObject branchObject = arrayBranch.getJSONObject(p);
                    categoryWiseStatement.bindLong(1, branchObject.getLong(JsonTags.AdvanceUnit.name()));
                    categoryWiseStatement.bindLong(2, branchObject.getLong(JsonTags.BranchId.name()));
                    categoryWiseStatement.bindString(3, utils.decimalToStringConversion(branchObject.getDouble(JsonTags.BalancePayment.name())));
                    categoryWiseStatement.bindLong(4, branchObject.getLong(JsonTags.DealerId.name()));
                    categoryWiseStatement.bindString(5, branchObject.getString(JsonTags.Location.name()));
                    categoryWiseStatement.bindString(6, branchObject.getString(JsonTags.DealerShipName.name()));
                    categoryWiseStatement.bindString(7, branchObject.getString(JsonTags.BranchCode.name()));
                    categoryWiseStatement.bindString(8, branchObject.getString(JsonTags.BranchMaincode.name()));
                    categoryWiseStatement.bindLong(9, branchObject.getLong(JsonTags.VPId.name()));
                    categoryWiseStatement.bindLong(10, branchObject.getLong(JsonTags.ZHId.name()));
                    categoryWiseStatement.bindLong(11, branchObject.getLong(JsonTags.RHId.name()));
                    categoryWiseStatement.bindLong(12, branchObject.getLong(JsonTags.SHId.name()));
                    categoryWiseStatement.bindLong(13, branchObject.getLong(JsonTags.AMId.name()));
                    categoryWiseStatement.bindLong(14, branchObject.getLong(JsonTags.TMId.name()));
                    categoryWiseStatement.bindLong(15, branchObject.getLong(JsonTags.ZSMId.name()));
                    categoryWiseStatement.bindLong(16, branchObject.getLong(JsonTags.SCCMId.name()));
                    categoryWiseStatement.bindLong(17, branchObject.getLong(JsonTags.CCMId.name()));
                    // Marks these rows as branch-wise (TYPE 2).
                    categoryWiseStatement.bindLong(18, 2);
                    categoryWiseStatement.bindLong(19, branchObject.getLong(JsonTags.CMId.name()));
                    categoryWiseStatement.execute();
                }

                // Salesman-level rows go into the same table. This insert adds SALES_MAN_ID and
                // Name, omits BranchCode, and binds 20 values, so the indexes below shift by one
                // from the branch insert.
                SQLiteStatement statementSaleMan = database.compileStatement("Insert into TblMarketRecoveryCategoryWiseDetails (" +
                        "ADVANCE_UNITS, BranchId, BALANCE_PAYMENT , DealerId , SALES_MAN_ID , Name , Location , DEALERSHIP_NAME , " +
                        "BRANCH_MAIN_CODE, VP_ID, ZH_ID, RH_ID, SH_ID, AM_ID, TM_ID, ZSM_ID, SCCM_ID, CCM_ID,TYPE , ID_CM) values(?, ?, ?, " +
                        "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?)");

                JSONArray arraySalesman = jsonObject.getJSONArray(JsonTags.MarketRecoverySalesmenWise.name());

                for (int p = 0; p < arraySalesman.length(); p++) {

                    JSONObject salesmanObject = arraySalesman.getJSONObject(p);
                    statementSaleMan.bindLong(1, salesmanObject.getLong(JsonTags.AdvanceUnit.name()));
                    statementSaleMan.bindLong(2, salesmanObject.getLong(JsonTags.BranchId.name()));
                    statementSaleMan.bindString(3, utils.decimalToStringConversion(salesmanObject.getDouble(JsonTags.BalancePayment.name())));
                    statementSaleMan.bindLong(4, salesmanObject.getLong(JsonTags.DealerId.name()));
                    statementSaleMan.bindLong(5, salesmanObject.getLong(JsonTags.SalesManId.name()));
                    statementSaleMan.bindString(6, salesmanObject.getString(JsonTags.Name.name()));
                    statementSaleMan.bindString(7, salesmanObject.getString(JsonTags.Location.name()));
                    statementSaleMan.bindString(8, salesmanObject.getString(JsonTags.DealerShipName.name()));
                    statementSaleMan.bindString(9, salesmanObject.getString(JsonTags.BranchMaincode.name()));
                    statementSaleMan.bindLong(10, salesmanObject.getLong(JsonTags.VPId.name()));
                    statementSaleMan.bindLong(11, salesmanObject.getLong(JsonTags.ZHId.name()));
                    statementSaleMan.bindLong(12, salesmanObject.getLong(JsonTags.RHId.name()));
                    statementSaleMan.bindLong(13, salesmanObject.getLong(JsonTags.SHId.name()));
                    statementSaleMan.bindLong(14, salesmanObject.getLong(JsonTags.AMId.name()));
                    statementSaleMan.bindLong(15, salesmanObject.getLong(JsonTags.TMId.name()));
                    statementSaleMan.bindLong(16, salesmanObject.getLong(JsonTags.ZSMId.name()));
                    statementSaleMan.bindLong(17, salesmanObject.getLong(JsonTags.SCCMId.name()));
                    statementSaleMan.bindLong(18, salesmanObject.getLong(JsonTags.CCMId.name()));
                    // Marks these rows as salesman-wise (TYPE 1).
                    statementSaleMan.bindLong(19, 1);
                    statementSaleMan.bindLong(20, salesmanObject.getLong(JsonTags.CMId.name()));
                    statementSaleMan.execute();
                }
            }

            // Reached only when every element and nested row has been parsed and inserted.
            database.setTransactionSuccessful();

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                // Runs on every path: it commits if the transaction was marked successful and
                // rolls back otherwise.
                database.endTransaction();
            }
        }
        return true;
    }

    /**
     * Shows a blocking dialog, writes the reply off the UI thread, then rebuilds the pager and
     * pushes the selected dealer to the new pages.
     */
    public class saveDataAsync extends AsyncTask<JSONArray, Void, Void> {

        ProgressDialog bar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            bar = new ProgressDialog(getContext());
            // Cannot be cancelled, so the user cannot act on the screen while the tables are being
            // rewritten.
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.SAVING_DATA));
            bar.show();
        }

        @Override
        protected Void doInBackground(JSONArray... jsonArrays) {

            // Only the first array passed to execute is saved.
            saveData(jsonArrays[0]);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Dismissed before the isAdded check, so the dialog is not left on screen when the
            // fragment has been detached.
            if (bar.isShowing()) {
                bar.dismiss();
            }
            // A detached fragment cannot use getResources or its child fragment manager, so the
            // view work is skipped in that case.
            if (!isAdded()) {
                return;
            }
            setSections();
            // Runs after setSections, so the dealer ID reaches the freshly created pages.
            updateData(spinDealers.getSelectedItemPosition());
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // Every keystroke is forwarded as the search text of the visible page.
        Fragment frag = adapter.getItem(viewPager.getCurrentItem());

        if (frag instanceof MarketRecoveryFragment) {
            ((MarketRecoveryFragment) frag).search(charSequence);
        }
    }

    //    update count on the current page
    public void updateCount(int count) {
        // Forwards the count to the page that is currently visible.
        Fragment frag = adapter.getItem(viewPager.getCurrentItem());

        if (frag instanceof MarketRecoveryFragment) {
            ((MarketRecoveryFragment) frag).updateCount(count);
        }
    }

    /**
     * Required by TextWatcher. Filtering is done in onTextChanged only.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Required by TextWatcher and intentionally empty.
     */
    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Loads the dealer list from TblDealers off the UI thread, fills the spinner, preselects the
     * user's own dealer for the dealer role, and then calls handleData.
     */
    public class setUpSpinner extends AsyncTask<Void, Void, Void> {

        ProgressDialog dialog;
        /**
         * Defaults to 0, the "All" entry. For the dealer role it is set to the position of the
         * user's own dealer.
         */
        int mIndex = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Recreated on the UI thread before doInBackground fills it, so each run starts from
            // an empty list.
            listDealers = new ArrayList<>();

            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.SAVING_DATA));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Role-based selection for the ZH/RH and other branches. The dealer branch replaces
            // it.
            String selection = utils.getProjectionRole(getContext(), role);
            Cursor cursor = null;

            if (role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_DEALER))) {
                // For dealers only the subsidy filter applies, and no arguments are bound. An
                // empty filter becomes a null selection, which returns every row.
                selection = TextUtils.isEmpty(subsidyFilter) ? null : subsidyFilter;
                // Sorted by Location without regard to case, so the spinner lists dealers
                // alphabetically after "All".
                cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection,
                        null, "Location COLLATE NOCASE ASC");
            } else if (role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_ZH))
                    || role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_RH))) {
                // ZH and RH selections take empID twice, matching the two arguments bound below.
                selection = selection + (TextUtils.isEmpty(subsidyFilter) ? "" : (" AND " + subsidyFilter));
                cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection,
                        new String[]{empID, empID}, "Location COLLATE NOCASE ASC");
            } else {
                // All other roles bind empID once.
                selection = selection + (TextUtils.isEmpty(subsidyFilter) ? "" : (" AND " + subsidyFilter));
                cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, selection,
                        new String[]{empID}, "Location COLLATE NOCASE ASC");
            }

            // Synthetic first entry, "All", with dealer ID "0". Position 0 checks and the
            // request's DealerId rely on it.
            DealerModel defaultModel = new DealerModel();
            defaultModel.setLocation(getResources().getString(R.string.ALL));
            defaultModel.setDealerID("0");
            listDealers.add(defaultModel);

            // position in the list, after the "All" entry
            int position = 1;
            // When the cursor is null or empty, only "All" remains and mIndex stays 0.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    DealerModel model = new DealerModel();
                    model.setDealerCode(cursor.getString(cursor.getColumnIndex("DealerCode")));
                    // Both the name and the location are taken from the Location column.
                    model.setName(cursor.getString(cursor.getColumnIndex("Location")));
                    model.setDealerID(cursor.getString(cursor.getColumnIndex("DealerId")));
                    model.setLocation(cursor.getString(cursor.getColumnIndex("Location")));

                    // For the dealer role, the entry whose DealerId equals empID is preselected.
                    // For example, if it is the third row from the cursor, its position is 3,
                    // because "All" is at 0.
                    if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER)) &&
                            empID.equalsIgnoreCase(model.getDealerID())) {
                        mIndex = position;
                    }
                    listDealers.add(model);
                    position++;
                } while (cursor.moveToNext());
                // The cursor is closed once all rows have been copied into the list.
                cursor.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            adapterSpinDealer = new SpinnerAdapter(getContext(), R.id.txtItem, listDealers);
            spinDealers.setAdapter(adapterSpinDealer);
            // Applies the preselection before the listener is attached.
            spinDealers.setSelection(mIndex);
            spinDealers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

                    // updateData does nothing until setSections has created the pager adapter.
                    // setHeaderData recomputes the totals for the new selection.
                    updateData(pos);
                    setHeaderData();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Dismissed only if still showing, so no dismiss is attempted on a closed dialog.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // Called last, because the request and the pager pages both read the dealer that the
            // spinner now holds.
            handleData();
        }
    }
}
