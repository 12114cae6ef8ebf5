/*
 * Shows warranty claims in pending, approved and rejected tabs, backed by a local SQLite copy that
 * is refreshed from the server. initUI reads the saved sales or service date range into the shared
 * arguments bundle. initViews then wires the views and calls handleData, which posts that range.
 * onServiceResponse hands the returned Data object to a background task that rewrites the claim,
 * part and labour tables, and setSections then builds the tabs from arguments. Search text, row
 * clicks and counts go to whichever tab is current, and PDF downloads pass a storage permission
 * check before fileURL is fetched.
 */
package com.beltatix.cdms.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.ViewPagerAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.customViews.CustomEditText;
import com.beltatix.cdms.database.CDMSAppDb;
import com.beltatix.cdms.database.TblClaimMgmt;
import com.beltatix.cdms.database.TblClaimPartsMgmt;
import com.beltatix.cdms.database.TblLabour;
import com.beltatix.cdms.interfaces.DrawableClickListener;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.EmployeeModel;
import com.beltatix.cdms.models.PendingApprovedRejectionModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All claims screen, split into pending, approved and rejected tabs
 */
public class ClaimMgmtFragment extends BaseFragment implements WebServiceCallback, InterfacePermissionRequester, TextWatcher, DrawableClickListener {
    /**
     * Holds the three tab fragments. It is replaced on every setupViewPager call and is null until
     * the first one, which is why onTextChanged checks it before use.
     */
    ViewPagerAdapter adapter;
    /**
     * Inflated layout kept across view recreation, so initUI inflates and initialises only the
     * first time and later returns this same view.
     */
    View view;
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Set true once the clear-filter icon has restored the default filters. It is passed to each
     * tab's refresh and to the filter screen as TO_RESET, and is cleared in onDestroyView.
     */
    boolean isReset = false;
    Utilities utils;
    CustomEditText edtSearch;
    ImageView ivFab, ivCrossComments, fabImageView;
    /**
     * Request code handed to serviceCalls and matched in onServiceResponse to recognise the claim
     * list reply.
     */
    final int CLAIM_MGMT_CALLBACK = 0;
    Boolean fromBackStack = false;
    /**
     * Shared filter state holding dates, claim range and claim type. onResume, setupViewPager and
     * the filter button read it; it is replaced through setFilters or by the clear icon.
     */
    private Bundle arguments;
    TextView searchText;
    /**
     * Index of the last selected tab, updated in onPageSelected and reselected by setupTabIcons
     * after each pager rebuild.
     */
    int pagetPage = 0;
    DateTimeFormatter formatter;
    /**
     * Chooses which pair of date preferences supplies the default range: the sales pair when true,
     * the service pair otherwise.
     */
    boolean isSalesSelected = true;
    /**
     * Range sent in the request body by getJsonRequest; each is an empty string when no preference
     * is stored.
     */
    private String fromDate = "", toDate = "";
    /**
     * Keeps the clear-filter icon hidden on the first onResume that has filters, because those
     * filters are only the defaults set in initUI.
     */
    private boolean isFirstTime = true;

    PermissionRequesterUtils requesterUtils, permissionUtil;
    /**
     * URL picked in the PDF popup, held until a permission grant lets downloadAndSaveFile use it.
     */
    private String fileURL;

    /**
     * Builds the view only once. The default range goes into a fresh arguments bundle before
     * initViews runs, because initViews ends by calling handleData, which posts fromDate and
     * toDate.
     */
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_claim_mgmt, container, false);
            utils = Utilities.getInstance(getActivity());
            formatter = DateTimeFormatter.getInstance(getContext());
            // Falls back to the sales dashboard when the preference has never been saved.
            isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
            if (isSalesSelected) {
                fromDate = utils.getPreference(getContext(), Preferences.START_DATE.name(), "");
                toDate = utils.getPreference(getContext(), Preferences.END_DATE.name(), "");
            } else {
                fromDate = utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), "");
                toDate = utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), "");
            }
            arguments = new Bundle();
            arguments.putString(Extras.FROM_DATE.name(), fromDate);
            arguments.putString(Extras.TO_DATE.name(), toDate);
            setFilters(arguments);
            initViews(view);
        }
        return view;
    }

    /**
     * Resets fromBackStack on each attach; onDestroyView sets it to true.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fromBackStack = false;
    }

    /**
     * Posts the current date range to the all-claims URL, with this fragment as the callback and
     * CLAIM_MGMT_CALLBACK as the request code. With no connection it shows an error and builds the
     * tabs immediately, without a server refresh.
     */
    private void handleData() {
        if (utils.isInternetWorking(getContext()))
            utils.serviceCalls(getContext(), getResources().getString(R.string.CLAIM_ALLCLAIMMGMT_URL), 1, getJsonRequest(), true, CLAIM_MGMT_CALLBACK, ClaimMgmtFragment.this, "");
        else {
            utils.showSnackBar(getContext(), getResources().getString(R.string.InternetError), true);
            setSections();
        }
    }

    /**
     * The body carries only StartDate and EndDate from the fields, while claim range and claim
     * type reach the tabs through their arguments instead. A JSONException is logged and whatever
     * was already put is still returned.
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.StartDate.name(), fromDate);
            jsonObject.put(JsonTags.EndDate.name(), toDate);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Runs on every return to the screen, including after the filter screen. When arguments exist
     * it reloads from the server and rebuilds the filter summary label; otherwise it builds the
     * tabs directly and shows the search hint.
     */
    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);


        EmployeeModel employeeModel = null;
        // Read again here so the filtered-employee lookup matches the current dashboard choice.
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        if (isSalesSelected)
            employeeModel = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        else
            employeeModel = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);


        // The title bar is optional; when headerContainer holds none, the header is left
        // untouched.
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            if (employeeModel != null)
                titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.CLAIM_MANAGEMENT), true, R.drawable.ic_sidemenu, true, R.drawable.ic_filter_icon, false, 0);
            else {
                titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.CLAIM_MANAGEMENT), true, R.drawable.ic_sidemenu, true, R.drawable.ic_filter_icon, false, 0);
            }
        }
        // Copies the dates from arguments into the fields so a range set on the filter screen is
        // what handleData posts.
        if (arguments != null) {
            fromDate = arguments.containsKey(Extras.FROM_DATE.name()) ? arguments.getString(Extras.FROM_DATE.name()) : "";
            toDate = arguments.containsKey(Extras.TO_DATE.name()) ? arguments.getString(Extras.TO_DATE.name()) : "";
            handleData();
        } else {
            setupViewPager(viewPager, arguments == null ? new Bundle() : arguments);
            setupTabIcons();
        }

        // With no filters the label shows the search hint and the clear icon stays hidden.
        if (arguments == null) {
            searchText.setText(getActivity().getString(R.string.SEARCH_BY_CLAIM_TEXT));
            ivCrossComments.setVisibility(View.GONE);

        } else {
            // These locals shadow the fields, so the defaults filled in below change only the
            // label text and never the request sent by handleData.
            String fromDate = arguments.containsKey(Extras.FROM_DATE.name()) ? arguments.getString(Extras.FROM_DATE.name()) : "";
            String toDate = arguments.containsKey(Extras.TO_DATE.name()) ? arguments.getString(Extras.TO_DATE.name()) : "";
            String fromClaim = arguments.containsKey(Extras.FROM_CLAIM.name()) ? arguments.getString(Extras.FROM_CLAIM.name()) : "";
            String toClaim = arguments.containsKey(Extras.TO_CLAIM.name()) ? arguments.getString(Extras.TO_CLAIM.name()) : "";
            String claimType = arguments.containsKey(Extras.CLAIM_TYPE.name()) ? arguments.getString(Extras.CLAIM_TYPE.name()) : "";

            StringBuffer filterBuff = new StringBuffer();

            boolean isDate = false, isClaim = false;

            if (fromDate.equalsIgnoreCase("") && toDate.equalsIgnoreCase("")) {
                if (!fromDate.equalsIgnoreCase("") && !toDate.equalsIgnoreCase("")) {
                    filterBuff.append(formatter.formatClaimDate(fromDate, formatter.LOCAL_DATE_FORMAT) + " to " + formatter.formatClaimDate(toDate, formatter.LOCAL_DATE_FORMAT));
                    isDate = true;
                }
            } else {
                // missing bounds fall back to the epoch start and today
                if (fromDate.equalsIgnoreCase(""))
                    fromDate = "1970-01-01";
                if (toDate.equalsIgnoreCase("")) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    toDate = format.format(new Date());
                }
                // Both bounds are converted from the server date format to the local display
                // format and joined with " to ".
                filterBuff.append(formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, fromDate, formatter.LOCAL_DATE_FORMAT) + " to " + formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, toDate, formatter.LOCAL_DATE_FORMAT));

                isDate = true;
            }

            if (fromClaim.equalsIgnoreCase("") && toClaim.equalsIgnoreCase("")) {
                if (!fromClaim.equalsIgnoreCase("") && !toClaim.equalsIgnoreCase("")) {
                    if (isDate)
                        filterBuff.append(" | ");

                    filterBuff.append(fromClaim + " - " + toClaim);
                    isClaim = true;
                }
            } else {
                // A missing lower bound shows as 0 and a missing upper bound as end. For example,
                // from empty and to 500 gives "0 - 500", and from 100 with to empty gives "100 -
                // end".
                if (fromClaim.equalsIgnoreCase(""))
                    fromClaim = "0";
                if (toClaim.equalsIgnoreCase(""))
                    toClaim = "end";

                // The " | " separator is added only when a date part comes before it.
                if (isDate)
                    filterBuff.append(" | ");
                filterBuff.append(fromClaim + " - " + toClaim);
                isClaim = true;
            }


            // Claim types arrive comma separated, and each comma gets a following space, so "A,B"
            // shows as "A, B". When the PDI failure type is present, replaceAll first treats P.D.I
            // as a regex whose dots match any character and writes PDI, so "P.D.I,Engine" becomes
            // "PDI, Engine".
            if (!claimType.equalsIgnoreCase("")) {

                if (isDate || isClaim)
                    filterBuff.append(" | ");
                if (claimType.contains(getString(R.string.TYPE_OF_FAILURE_PDI)))
                    filterBuff.append(claimType.replaceAll("P.D.I", "PDI").replace(",", ", "));
                else
                    filterBuff.append(claimType.replace(",", ", "));
            }

            // The span offsets are fixed character positions inside the literal prefix, so editing
            // the prefix text shifts where the light colour ends and where bold starts.
            SpannableString string = new SpannableString("Filtered Records By : " + filterBuff.toString());
            string.setSpan(new StyleSpan(Typeface.NORMAL), 0, 19, 0);
            string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.THEME_LIGHT_BLUE)), 0, 19, 0);
            string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.THEME_BLUE)), 0, string.length(), 0);
            string.setSpan(new StyleSpan(Typeface.BOLD), 20, string.length(), 0);
            searchText.setText(string);

            // The first labelled resume only shows the defaults, so the clear icon appears from
            // the second one on, once the user has had a chance to filter.
            if (isFirstTime) {
                ivCrossComments.setVisibility(View.GONE);
                isFirstTime = false;
            } else {
                ivCrossComments.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Keeps the cached view but clears isReset, so the filter screen gets TO_RESET false again
     * until the clear icon is used after the rebuild.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isReset = false;
        fromBackStack = true;
    }

    /**
     * Wires the pager, search box, filter button and clear icon, and ends with handleData so the
     * first load starts only after every listener exists.
     */
    private void initViews(View view) {
        requesterUtils = new PermissionRequesterUtils(getActivity(), this);
        permissionUtil = new PermissionRequesterUtils(getActivity(), this);
        utils.recordScreenViews(getActivity(), getString(R.string.CLAIM_MANAGEMENT), ClaimMgmtFragment.class.getSimpleName());
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // A limit of 3 keeps all three tabs alive, so refresh and search calls reach pages that
        // are not on screen.
        viewPager.setOffscreenPageLimit(3);
        edtSearch = (CustomEditText) view.findViewById(R.id.edtSearch);

        searchText = (TextView) view.findViewById(R.id.searchText);
        ivCrossComments = (ImageView) view.findViewById(R.id.ivCrossComments);
        // This fragment acts as both text watcher and drawable listener for the search box, so
        // typing goes to onTextChanged and icon taps go to onEditTextDrawableClick.
        edtSearch.addTextChangedListener(this);
        edtSearch.setDrawableClickListener(this);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        fabImageView = (ImageView) view.findViewById(R.id.fabFilter);
        fabImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter screen receives this same arguments bundle with TO_RESET added, so it
                // starts from the current filters.
                Fragment fragment = new ClaimMgmtFilterFragment();
                if (arguments != null) {
                    arguments.putBoolean(Extras.TO_RESET.name(), isReset);
                }
                fragment.setArguments(arguments);
                replaceFragment(R.id.mainContainer, fragment, ClaimMgmtFilterFragment.class.getSimpleName(), true);
            }
        });

        // Restores the default date range from preferences, rebuilds the label for it, reloads
        // from the server and asks the visible tab to refresh with reset true. isReset then stays
        // true for later tab switches and for the filter screen.
        ivCrossComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtSearch.setHint(R.string.SEARCH_BY_CLAIM_TEXT);
                ivCrossComments.setVisibility(View.GONE);
                // Fetched before handleData starts a reload that ends in setSections replacing the
                // adapter, so the refresh reaches the tab that was on screen.
                Fragment f = adapter.getItem(viewPager.getCurrentItem());
                if (isSalesSelected) {
                    fromDate = utils.getPreference(getContext(), Preferences.START_DATE.name(), "");
                    toDate = utils.getPreference(getContext(), Preferences.END_DATE.name(), "");
                } else {
                    fromDate = utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), "");
                    toDate = utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), "");
                }
                // A new bundle drops any claim range and claim type chosen on the filter screen,
                // leaving only the default dates.
                arguments = new Bundle();
                arguments.putString(Extras.FROM_DATE.name(), fromDate);
                arguments.putString(Extras.TO_DATE.name(), toDate);
                setFilters(arguments);

                String fromDate = arguments.containsKey(Extras.FROM_DATE.name()) ? arguments.getString(Extras.FROM_DATE.name()) : "";
                String toDate = arguments.containsKey(Extras.TO_DATE.name()) ? arguments.getString(Extras.TO_DATE.name()) : "";
                StringBuffer filterBuff = new StringBuffer();

                // Only a date part is built here, since claim range and claim type were just
                // dropped.
                if (fromDate.equalsIgnoreCase("") && toDate.equalsIgnoreCase("")) {
                    if (!fromDate.equalsIgnoreCase("") && !toDate.equalsIgnoreCase("")) {
                        filterBuff.append(formatter.formatClaimDate(fromDate, formatter.LOCAL_DATE_FORMAT) + " to " + formatter.formatClaimDate(toDate, formatter.LOCAL_DATE_FORMAT));
                    }
                } else {
                    if (fromDate.equalsIgnoreCase(""))
                        fromDate = "1970-01-01";
                    if (toDate.equalsIgnoreCase("")) {
                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                        toDate = format.format(new Date());
                    }
                    filterBuff.append(formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, fromDate, formatter.LOCAL_DATE_FORMAT) + " to " + formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, toDate, formatter.LOCAL_DATE_FORMAT));
                }


                SpannableString string = new SpannableString("Filtered Records By : " + filterBuff.toString());
                string.setSpan(new StyleSpan(Typeface.NORMAL), 0, 19, 0);
                string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.THEME_LIGHT_BLUE)), 0, 19, 0);
                string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.THEME_BLUE)), 0, string.length(), 0);
                string.setSpan(new StyleSpan(Typeface.BOLD), 20, string.length(), 0);
                searchText.setText(string);

                handleData();
                if (f instanceof ClaimPendingApproveRejectFragment)
                    ((ClaimPendingApproveRejectFragment) f).refresh(true);

                isReset = true;
            }
        });
        edtSearch.setHint(getResources().getString(R.string.SEARCH_BY_CLAIM_TEXT));
        handleData();
    }

    /**
     * Rebuilds the pager from the current arguments and relinks the tab strip to the new adapter.
     * It is called from each load path in handleData, onServiceResponse and the save task.
     */
    void setSections() {
        setupViewPager(viewPager, arguments == null ? new Bundle() : arguments);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // setupWithViewPager recreates the tabs from the adapter, so the titles set in
        // setupTabIcons must come after it.
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

    }

    /**
     * Expects the three tabs added by setupViewPager and titles them in that order. It then
     * reselects pagetPage so a rebuild keeps the tab the user was on.
     */
    private void setupTabIcons() {
        tabLayout.getTabAt(0).setText(getString(R.string.PENDING));
        tabLayout.getTabAt(1).setText(getString(R.string.APPROVED));
        tabLayout.getTabAt(2).setText(getString(R.string.REJECTED));
        tabLayout.setTabTextColors(getResources().getColor(R.color.BLACK), getResources().getColor(R.color.THEME_GREEN));
        viewPager.setCurrentItem(pagetPage);
    }

    /**
     * Creates three ClaimPendingApproveRejectFragment pages that differ only in the status code P,
     * A or R. Each page gets its own bundle with the five filter values.
     */
    private void setupViewPager(ViewPager viewPager, Bundle bundle) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());

        Bundle args = new Bundle();
        ClaimPendingApproveRejectFragment allVehicleFragment = new ClaimPendingApproveRejectFragment();
        args.putString(Extras.IS_PENDING_APPROVED_REJECTED.name(), "P");
        args.putString(Extras.SHOW_APPROVAL_OR_NOT.name(), "P");
        // A null bundle and a missing key both yield an empty string.
        args.putString(Extras.FROM_DATE.name(), bundle != null ? bundle.containsKey(Extras.FROM_DATE.name()) ? bundle.getString(Extras.FROM_DATE.name()) : "" : "");
        args.putString(Extras.TO_DATE.name(), bundle != null ? bundle.containsKey(Extras.TO_DATE.name()) ? bundle.getString(Extras.TO_DATE.name()) : "" : "");
        args.putString(Extras.FROM_CLAIM.name(), bundle != null ? bundle.containsKey(Extras.FROM_CLAIM.name()) ? bundle.getString(Extras.FROM_CLAIM.name()) : "" : "");
        args.putString(Extras.TO_CLAIM.name(), bundle != null ? bundle.containsKey(Extras.TO_CLAIM.name()) ? bundle.getString(Extras.TO_CLAIM.name()) : "" : "");
        args.putString(Extras.CLAIM_TYPE.name(), bundle != null ? bundle.containsKey(Extras.CLAIM_TYPE.name()) ? bundle.getString(Extras.CLAIM_TYPE.name()) : "" : "");
        allVehicleFragment.setArguments(args);
        adapter.addFrag(allVehicleFragment, "1");

        Bundle allVehicleArgsIncr = new Bundle();
        allVehicleFragment = new ClaimPendingApproveRejectFragment();
        allVehicleArgsIncr.putString(Extras.IS_PENDING_APPROVED_REJECTED.name(), "A");
        allVehicleArgsIncr.putString(Extras.SHOW_APPROVAL_OR_NOT.name(), "A");
        allVehicleArgsIncr.putString(Extras.FROM_DATE.name(), bundle != null ? bundle.containsKey(Extras.FROM_DATE.name()) ? bundle.getString(Extras.FROM_DATE.name()) : "" : "");
        allVehicleArgsIncr.putString(Extras.TO_DATE.name(), bundle != null ? bundle.containsKey(Extras.TO_DATE.name()) ? bundle.getString(Extras.TO_DATE.name()) : "" : "");
        allVehicleArgsIncr.putString(Extras.FROM_CLAIM.name(), bundle != null ? bundle.containsKey(Extras.FROM_CLAIM.name()) ? bundle.getString(Extras.FROM_CLAIM.name()) : "" : "");
        allVehicleArgsIncr.putString(Extras.TO_CLAIM.name(), bundle != null ? bundle.containsKey(Extras.TO_CLAIM.name()) ? bundle.getString(Extras.TO_CLAIM.name()) : "" : "");
        allVehicleArgsIncr.putString(Extras.CLAIM_TYPE.name(), bundle != null ? bundle.containsKey(Extras.CLAIM_TYPE.name()) ? bundle.getString(Extras.CLAIM_TYPE.name()) : "" : "");
        allVehicleFragment.setArguments(allVehicleArgsIncr);
        adapter.addFrag(allVehicleFragment, "2");

        Bundle allVehicleArgs = new Bundle();
        allVehicleFragment = new ClaimPendingApproveRejectFragment();
        allVehicleArgs.putString(Extras.IS_PENDING_APPROVED_REJECTED.name(), "R");
        allVehicleArgs.putString(Extras.SHOW_APPROVAL_OR_NOT.name(), "R");
        allVehicleArgs.putString(Extras.FROM_DATE.name(), bundle != null ? bundle.containsKey(Extras.FROM_DATE.name()) ? bundle.getString(Extras.FROM_DATE.name()) : "" : "");
        allVehicleArgs.putString(Extras.TO_DATE.name(), bundle != null ? bundle.containsKey(Extras.TO_DATE.name()) ? bundle.getString(Extras.TO_DATE.name()) : "" : "");
        allVehicleArgs.putString(Extras.FROM_CLAIM.name(), bundle != null ? bundle.containsKey(Extras.FROM_CLAIM.name()) ? bundle.getString(Extras.FROM_CLAIM.name()) : "" : "");
        allVehicleArgs.putString(Extras.TO_CLAIM.name(), bundle != null ? bundle.containsKey(Extras.TO_CLAIM.name()) ? bundle.getString(Extras.TO_CLAIM.name()) : "" : "");
        allVehicleArgs.putString(Extras.CLAIM_TYPE.name(), bundle != null ? bundle.containsKey(Extras.CLAIM_TYPE.name()) ? bundle.getString(Extras.CLAIM_TYPE.name()) : "" : "");
        allVehicleFragment.setArguments(allVehicleArgs);
        adapter.addFrag(allVehicleFragment, "3");

        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Fragment f = adapter.getItem(viewPager.getCurrentItem());
                pagetPage = position;
                switch (position) {
                    case 0:
                        if (f instanceof ClaimPendingApproveRejectFragment)
                            ((ClaimPendingApproveRejectFragment) f).refresh(isReset);
                        break;
                    case 1:
                        if (f instanceof ClaimPendingApproveRejectFragment)
                            ((ClaimPendingApproveRejectFragment) f).refresh(isReset);
                        break;
                    case 2:
                        if (f instanceof ClaimPendingApproveRejectFragment)
                            ((ClaimPendingApproveRejectFragment) f).refresh(isReset);
                        break;
                }
                edtSearch.getText().clear();


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String result, int requestCode) {
        if (isSuccess) {
            try {
                switch (requestCode) {
                    case CLAIM_MGMT_CALLBACK:
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                                JSONObject data = jsonObject.getJSONObject(JsonTags.Data.name());
                                // Saving runs on a worker thread, and the tabs are built in
                                // onPostExecute only after it finishes.
                                new saveDataAynch().execute(data);
                            } else {
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                                setSections();
                            }

                        }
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

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (adapter != null) {
            Fragment f = adapter.getItem(viewPager.getCurrentItem());
            if (f instanceof ClaimPendingApproveRejectFragment)
                ((ClaimPendingApproveRejectFragment) f).search(s);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


    }

    @Override
    public void onEditTextDrawableClick(DrawableClickListener.DrawablePosition position) {
        switch (position) {
            case RIGHT:
                edtSearch.getText().clear();
                Fragment f = adapter.getItem(viewPager.getCurrentItem());
                if (f instanceof ClaimPendingApproveRejectFragment)
                    ((ClaimPendingApproveRejectFragment) f).search("");
                break;
            default:
                break;
        }


    }

    /**
     * Opens SelectFilterFragment in the main container with SELECTED_ITEM set to 1.
     */
    public void onMenuClick(View view) {
        Fragment fragment = new SelectFilterFragment();
        Bundle argGoToDrawer = new Bundle();

        argGoToDrawer.putInt(Extras.SELECTED_ITEM.name(), 1);
        fragment.setArguments(argGoToDrawer);
        replaceFragment(R.id.mainContainer, fragment, SelectFilterFragment.class.getSimpleName(), true);
    }

    /**
     * Passes the count to the visible tab only when it is a claim list page.
     */
    public void updateCount(int size) {
        Fragment f = adapter.getItem(viewPager.getCurrentItem());
        if (f instanceof ClaimPendingApproveRejectFragment)
            ((ClaimPendingApproveRejectFragment) f).updateCount(size);

    }

    /**
     * Clears the search box first, which resets the tab's search through onTextChanged, and only
     * then passes the click on with its list and position.
     */
    public void onRowClick(List<?> list, int clickPos) {
        Fragment f = adapter.getItem(viewPager.getCurrentItem());
        if (f instanceof ClaimPendingApproveRejectFragment) {
            edtSearch.getText().clear();
            ((ClaimPendingApproveRejectFragment) f).onRowClick(list, clickPos);
        }
    }

    /**
     * Stores the given bundle by reference without copying it; the next onResume reads it to
     * reload and relabel.
     */
    public void setFilters(Bundle tempArgs) {
        this.arguments = tempArgs;
    }

    /**
     * Passes results on to requesterUtils, whose callbacks land in onPermissionGranted or
     * onPermissionStatusBlocked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        requesterUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Stores the URL before the permission check because the grant callbacks carry no URL. Request
     * code 1 is the only code used here.
     */
    public void downloadFile(String fileURL) {
        this.fileURL = fileURL;
        requesterUtils.checkPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
        downloadAndSaveFile();
    }

    /**
     * Shows a full-width dialog offering one download per signed PDF. An option is hidden when its
     * URL is empty, and picking one calls downloadFile and closes the dialog.
     */
    public void showPDFTypePopup(final PendingApprovedRejectionModel model) {
        final Dialog dialogBuilder = new Dialog(getActivity());
        dialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogBuilder.setContentView(R.layout.dialog_warranty_pdf_selection);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialogBuilder.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogBuilder.getWindow().setAttributes(layoutParams);
        // Back presses and outside taps are ignored, so only Close or an option dismisses the
        // dialog.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialogBuilder.findViewById(R.id.llClose);
        LinearLayout llTaxInvoice = (LinearLayout) dialogBuilder.findViewById(R.id.llTaxInvoice);
        LinearLayout llPartiallyRejected = (LinearLayout) dialogBuilder.findViewById(R.id.llPartiallyRejected);
        LinearLayout llRejected = (LinearLayout) dialogBuilder.findViewById(R.id.llRejected);
        View vTaxInvoice = dialogBuilder.findViewById(R.id.vTaxInvoice);
        View vPartiallyRejected = dialogBuilder.findViewById(R.id.vPartiallyRejected);

        // Each hidden option also hides the divider view next to it.
        if (model.getSignedInvoiceUrl().equalsIgnoreCase("")) {
            llTaxInvoice.setVisibility(View.GONE);
            vTaxInvoice.setVisibility(View.GONE);
        }
        if (model.getSignedPartialUrl().equalsIgnoreCase("")) {
            llPartiallyRejected.setVisibility(View.GONE);
            vPartiallyRejected.setVisibility(View.GONE);
        }
        if (model.getSignedRejectedUrl().equalsIgnoreCase("")) {
            llRejected.setVisibility(View.GONE);
            vPartiallyRejected.setVisibility(View.GONE);
        }

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });

        llTaxInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFile(model.getSignedInvoiceUrl());
                dialogBuilder.dismiss();
            }
        });
        llPartiallyRejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFile(model.getSignedPartialUrl());
                dialogBuilder.dismiss();
            }
        });
        llRejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFile(model.getSignedRejectedUrl());
                dialogBuilder.dismiss();
            }
        });

        dialogBuilder.show();
    }

    /**
     * Starts a foreground-service download of fileURL tagged as PDF, or shows a not-found message
     * when the URL is empty. fileURL must already have been set by downloadFile.
     */
    private void downloadAndSaveFile() {
        if (!fileURL.equals("")) {
            utils.downloadInForegroundService(getActivity(), fileURL, Extras.PDF.name());
        } else
            utils.showSnackBar(getActivity(), getString(R.string.download_url_not_found), true);
    }

    /**
     * Launch alertor to allow permission
     */
    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {
        // Only buttonId 1 opens the permission settings screen; any other button triggers nothing
        // here.
        utils.showAlert(getActivity(), new InterfaceAlertDismiss() {
            @Override
            public void onButtonClick(boolean isDismisedByClick, int buttonId) {
                if (buttonId == 1) {
                    requesterUtils.openPermissionScreen(getActivity());
                }
            }

            @Override
            public void onButtonClick(boolean isDismisedByClick, int buttonId, int selectedItem) {

            }
        }, getActivity().getResources().getString(R.string.NO_PERMISSION_STORAGE), "", getActivity().getResources().getString(R.string.OK), getActivity().getResources().getString(R.string.CANCEL), 1);
    }

    /**
     * This overload of the grant callback follows the same path as the array form.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        downloadAndSaveFile();
    }


    /**
     * Shows a non-cancelable progress dialog, writes the response on a worker thread, then builds
     * the tabs and dismisses the dialog on the main thread. setSections runs before dismiss so the
     * tabs are in place when the dialog closes.
     */
    class saveDataAynch extends AsyncTask<JSONObject, Void, Void> {
        ProgressDialog mDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = new ProgressDialog(getActivity());
            mDialog.setMessage(getString(R.string.SAVING_DATA));
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected Void doInBackground(JSONObject... jsonObjects) {
            // Only the first argument is used, matching the single Data object passed to execute.
            saveData(jsonObjects[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            setSections();
            mDialog.dismiss();


        }
    }

    /**
     * Replaces the three local tables inside one transaction. Each table is emptied only when its
     * incoming array is non-empty, and then every row of that array is inserted. Any exception,
     * such as a missing key or an unparseable claim date, skips setTransactionSuccessful, so
     * endTransaction rolls back the deletes and inserts and the earlier rows remain.
     */
    private void saveData(JSONObject response) {
        CDMSAppDb db = new CDMSAppDb(getActivity());
        SQLiteDatabase database = db.returnDB();

        database.beginTransaction();
        try {
            JSONArray jsonArray = response.getJSONArray(JsonTags.AllClaims.name());

            // An empty AllClaims array leaves the previous claim rows in place instead of clearing
            // them.
            if (jsonArray.length() > 0)
                database.delete("TblClaimMgmt", null, null);

            // All three arrays are read before any insert, so a missing ClaimParts or
            // ClaimLabourList key aborts the whole save.
            JSONArray jsonArrayClaimParts = response.getJSONArray(JsonTags.ClaimParts.name());
            if (jsonArrayClaimParts.length() > 0)
                database.delete("TblClaimsPartsMgmt", null, null);

            JSONArray jsonArrayLabour = response.getJSONArray(JsonTags.ClaimLabourList.name());
            if (jsonArrayLabour.length() > 0)
                database.delete("TblLabour", null, null);

            SQLiteStatement statement;
            for (int index = 0; index < jsonArray.length(); index++) {
                // Bind indexes 1 to 67 follow the column list order. Adding a column needs a new
                // placeholder and a bind at the matching position.
                statement = database.compileStatement("Insert into TblClaimMgmt( claimID , claimNo , claimDate , taxInvoiceNo , taxInvoiceDate , newTaxInvoiceNo , newTaxInvoiceDate , dealerName , aoName , typeOffailure , dealerCode , tractorSno , engineSrNo , invoiceDate , invoiceNo , customerName , model , awddDate , hours , operationFailure , jobCardno , complaitDate , repairDate , customerComplaint , dealerObservation , specialComments , claimStatus , aoapprovalBy , aoapprovalRemarks , aoapprovalDate , hoaprovalby , hoapprovalRemarks , hoaprovedDate , aorejectionBy , aorejectionRemarks , aorejectionDate , horejectionby , horejectionRemarks , horejectionDate , rejestionDescription , lrNo , lrDate , transporterName, noOfCases , dealerLocation , materialReceiptDate , customerPhoneNum , dealerPhoneNum , Amount, VP_ID, ZH_ID, RH_ID, SH_ID, AM_ID, TM_ID, ZSM_ID, SCCM_ID, CCM_ID , SRH_ID , CCH_ID , CEO_ID , DealerId , IsMachinery , SignedTaxInvoicePdfUrl , signedPartiallyRejectedPdfUrl , signedRejectedPdfUrl , UploadedImages)" +
                        "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?,?,?,?,?,?) ");

                JSONObject jsonObject = jsonArray.getJSONObject(index);
                statement.bindLong(1, jsonObject.getLong(JsonTags.ClaimId.name()));
                // ClaimNo arrives as a string and is parsed to a long; non-numeric text throws and
                // rolls back the save.
                statement.bindLong(2, Long.parseLong(jsonObject.getString(JsonTags.ClaimNo.name())));
                String claimDate = utils.defaultNA(jsonObject.getString(JsonTags.ClaimDate.name()));
                // The claim date is parsed and rewritten as yyyy-MM-dd. Because parse reads only
                // the leading match, a value that has a trailing time part keeps just its date.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                statement.bindString(3, format.format(format.parse(claimDate)));
                statement.bindString(4, utils.defaultNA(jsonObject.getString(JsonTags.TaxInvoiceNo.name())));
                statement.bindString(5, utils.defaultNA(jsonObject.getString(JsonTags.TaxInvoiceDate.name())));

                statement.bindString(6, utils.defaultNA(jsonObject.getString(JsonTags.NewTaxInvoiceNo.name())));
                statement.bindString(7, utils.defaultNA(jsonObject.getString(JsonTags.NewTaxInvoiceDate.name())));

                statement.bindString(8, utils.defaultNA(jsonObject.getString(JsonTags.DealerName.name())));
                statement.bindString(9, utils.defaultNA(jsonObject.getString(JsonTags.AOName.name())));
                statement.bindString(10, utils.defaultNA(jsonObject.getString(JsonTags.TypeOfFailure.name())));
                statement.bindString(11, utils.defaultNA(jsonObject.getString(JsonTags.DealerCode.name())));
                statement.bindString(12, utils.defaultNA(jsonObject.getString(JsonTags.TractorSNO.name())));
                statement.bindString(13, utils.defaultNA(jsonObject.getString(JsonTags.EngineSrNo.name())));
                statement.bindString(14, utils.defaultNA(jsonObject.getString(JsonTags.InvoiceDate.name())));
                statement.bindString(15, utils.defaultNA(jsonObject.getString(JsonTags.InvoiceNo.name())));
                statement.bindString(16, utils.defaultNA(jsonObject.getString(JsonTags.CustomerName.name())));
                statement.bindString(17, utils.defaultNA(jsonObject.getString(JsonTags.Model.name())));
                statement.bindString(18, utils.defaultNA(jsonObject.getString(JsonTags.AWDDDate.name())));
                statement.bindString(19, utils.defaultNA(jsonObject.getString(JsonTags.Hours.name())));
                statement.bindString(20, utils.defaultNA(jsonObject.getString(JsonTags.Operation_Failure.name())));
                statement.bindString(21, utils.defaultNA(jsonObject.getString(JsonTags.JobCardNo.name())));
                statement.bindString(22, utils.defaultNA(jsonObject.getString(JsonTags.ComplaintDate.name())));
                statement.bindString(23, utils.defaultNA(jsonObject.getString(JsonTags.RepairDate.name())));
                statement.bindString(24, utils.defaultNA(jsonObject.getString(JsonTags.CustomerComplaint.name())));
                statement.bindString(25, utils.defaultNA(jsonObject.getString(JsonTags.DealerObservation.name())));
                statement.bindString(26, utils.defaultNA(jsonObject.getString(JsonTags.SpecialComments.name())));

                statement.bindString(27, utils.defaultNA(jsonObject.getString(JsonTags.ClaimStatus.name())));

                // For statuses at or past approval, the AO approval columns 28 to 30 take the
                // generic EmployeeName, Description and AcceptRejectDate fields; other statuses
                // use the dedicated AO approval fields.
                String claimStatus = utils.defaultNA(jsonObject.getString(JsonTags.ClaimStatus.name()));
                if (claimStatus.equalsIgnoreCase(getString(R.string.APPROVED_CAMEL_CASE))
                        || claimStatus.equalsIgnoreCase(getString(R.string.CREDITED_CAMEL_CASE))
                        || claimStatus.equalsIgnoreCase(getString(R.string.REJECTED_IN_SAP_CAMEL_CASE))
                        || claimStatus.equalsIgnoreCase(getString(R.string.PARTIALLY_REJECTED_IN_SAP_CAMEL_CASE))
                        || claimStatus.equalsIgnoreCase(getString(R.string.SUBMITTED_TO_SAP_CAMEL_CASE))) {

                    statement.bindString(28, utils.defaultNA(jsonObject.getString(JsonTags.EmployeeName.name())));
                    statement.bindString(29, utils.defaultNA(jsonObject.getString(JsonTags.Description.name())));
                    statement.bindString(30, utils.defaultNA(jsonObject.getString(JsonTags.AcceptRejectDate.name())));
                } else {
                    statement.bindString(28, utils.defaultNA(jsonObject.getString(JsonTags.AOApprovalBy.name())));
                    statement.bindString(29, utils.defaultNA(jsonObject.getString(JsonTags.AOApprovalRemarks.name())));
                    statement.bindString(30, utils.defaultNA(jsonObject.getString(JsonTags.AOApprovedDate.name())));
                }
                statement.bindString(31, utils.defaultNA(jsonObject.getString(JsonTags.HOApprovalBy.name())));
                statement.bindString(32, utils.defaultNA(jsonObject.getString(JsonTags.HOApprovalRemarks.name())));
                statement.bindString(33, utils.defaultNA(jsonObject.getString(JsonTags.HOApprovedDate.name())));

                // Likewise, a Rejected status fills the AO rejection columns 34 to 36 from the
                // generic fields.
                if (claimStatus.equalsIgnoreCase(getString(R.string.REJECTED_CAMEL_CASE))) {

                    statement.bindString(34, utils.defaultNA(jsonObject.getString(JsonTags.EmployeeName.name())));
                    statement.bindString(35, utils.defaultNA(jsonObject.getString(JsonTags.Description.name())));
                    statement.bindString(36, utils.defaultNA(jsonObject.getString(JsonTags.AcceptRejectDate.name())));
                } else {
                    statement.bindString(34, utils.defaultNA(jsonObject.getString(JsonTags.AORejectedBy.name())));
                    statement.bindString(35, utils.defaultNA(jsonObject.getString(JsonTags.AORejectedRemarks.name())));
                    statement.bindString(36, utils.defaultNA(jsonObject.getString(JsonTags.AORejectedDate.name())));
                }
                statement.bindString(37, utils.defaultNA(jsonObject.getString(JsonTags.HORejectedBy.name())));
                statement.bindString(38, utils.defaultNA(jsonObject.getString(JsonTags.HORejectedRemarks.name())));
                statement.bindString(39, utils.defaultNA(jsonObject.getString(JsonTags.HORejectedDate.name())));

                statement.bindString(40, utils.defaultNA(jsonObject.getString(JsonTags.RejestionDescription.name())));
                statement.bindString(41, utils.defaultNA(jsonObject.getString(JsonTags.LRNo.name())));
                statement.bindString(42, utils.defaultNA(jsonObject.getString(JsonTags.LRDate.name())));
                statement.bindString(43, utils.defaultNA(jsonObject.getString(JsonTags.TransporterName.name())));
                statement.bindString(44, utils.defaultNA(jsonObject.getString(JsonTags.NoOfCases.name())));
                statement.bindString(45, utils.defaultNA(jsonObject.getString(JsonTags.DealerLocation.name())));
                statement.bindString(46, utils.defaultNA(jsonObject.getString(JsonTags.MaterialReceiptDate.name())));
                statement.bindString(47, utils.defaultNA(jsonObject.getString(JsonTags.CustomerPhoneNo.name())));
                statement.bindString(48, utils.defaultNA(jsonObject.getString(JsonTags.DealerPhoneNo.name())));
                // The org.json getters accept numeric strings as well as numbers; a missing or
                // non-numeric value throws.
                statement.bindDouble(49, jsonObject.getDouble(JsonTags.Amount.name()));
                statement.bindLong(50, jsonObject.getLong(JsonTags.VPId.name()));
                statement.bindLong(51, jsonObject.getLong(JsonTags.ZHId.name()));
                statement.bindLong(52, jsonObject.getLong(JsonTags.RHId.name()));
                statement.bindLong(53, jsonObject.getLong(JsonTags.SHId.name()));
                statement.bindLong(54, jsonObject.getLong(JsonTags.AMId.name()));
                statement.bindLong(55, jsonObject.getLong(JsonTags.TMId.name()));
                statement.bindLong(56, jsonObject.getLong(JsonTags.ZSMId.name()));
                statement.bindLong(57, jsonObject.getLong(JsonTags.SCCMId.name()));
                statement.bindLong(58, jsonObject.getLong(JsonTags.CCMId.name()));
                statement.bindLong(59, jsonObject.getLong(JsonTags.ServHId.name()));
                statement.bindLong(60, jsonObject.getLong(JsonTags.CCHId.name()));
                statement.bindLong(61, jsonObject.getLong(JsonTags.CEOId.name()));
                statement.bindLong(62, jsonObject.getLong(JsonTags.DealerId.name()));
                // Stored as text: "N" in any case becomes "0", and any other value becomes "1".
                statement.bindString(63, jsonObject.getString(JsonTags.isMachinery.name()).equalsIgnoreCase("N") ? "0" : "1");
                // The URLs are bound as received without defaultNA, so an empty URL stays empty,
                // which is the case showPDFTypePopup checks to hide an option.
                statement.bindString(64, jsonObject.getString(JsonTags.SignedInvoiceUrl.name()));
                statement.bindString(65, jsonObject.getString(JsonTags.SignedPartialUrl.name()));
                statement.bindString(66, jsonObject.getString(JsonTags.SignedRejectedUrl.name()));
                // Each image name is followed by a comma, so ["a","b"] gives "a,b," and an empty
                // array gives an empty string.
                String docs = "";
                if (jsonObject.getJSONArray(JsonTags.UploadedImages.name()).length() > 0) {
                    for (int i = 0; i < jsonObject.getJSONArray(JsonTags.UploadedImages.name()).length(); i++) {
                        docs = docs + jsonObject.getJSONArray(JsonTags.UploadedImages.name()).getString(i) + ",";
                    }
                }
                statement.bindString(67, docs);
                statement.execute();
            }
            // Part rows are keyed by Extras enum names rather than JsonTags, so the part JSON keys
            // must match those names.
            for (int i = 0; i < jsonArrayClaimParts.length(); i++) {
                statement = database.compileStatement("Insert into TblClaimsPartsMgmt( claimId , patNumber , description , quantity , amount , invoiceNo , invoiceDate , identificationCode , causeCode) " +
                        "values(?, ?, ?, ?, ?, ?, ?, ?, ?)");

                JSONObject jsonObject = jsonArrayClaimParts.getJSONObject(i);
                statement.bindLong(1, jsonObject.getLong(Extras.ClaimId.name()));
                statement.bindString(2, utils.defaultNA(jsonObject.getString(Extras.PartNumber.name())));
                statement.bindString(3, utils.defaultNA(jsonObject.getString(Extras.Description.name())));
                statement.bindLong(4, jsonObject.getLong(Extras.Quantity.name()));
                statement.bindDouble(5, jsonObject.getDouble(Extras.Amount.name()));
                statement.bindString(6, utils.defaultNA(jsonObject.getString(Extras.InvoiceNo.name())));
                statement.bindString(7, utils.defaultNA(jsonObject.getString(Extras.InvoiceDate.name())));
                statement.bindString(8, utils.defaultNA(jsonObject.getString(Extras.IdentificationCode.name())));
                statement.bindString(9, utils.defaultNA(jsonObject.getString(Extras.CauseCode.name())));

                statement.execute();
            }

            // Labour rows store JobCardNo, LabourCode and DefectCode in JobCardId, LabourId and
            // Defect_id, all bound as strings.
            for (int i = 0; i < jsonArrayLabour.length(); i++) {
                statement = database.compileStatement("Insert into TblLabour( claim_id , JobCardId , LabourId , LabourAmount , Defect_id , Identification_Id) " +
                        "values(?, ?, ?, ?, ?, ?)");

                JSONObject jsonObject = jsonArrayLabour.getJSONObject(i);
                statement.bindLong(1, jsonObject.getLong(JsonTags.ClaimId.name()));
                statement.bindString(2, jsonObject.getString(JsonTags.JobCardNo.name()));
                statement.bindString(3, jsonObject.getString(JsonTags.LabourCode.name()));
                statement.bindDouble(4, jsonObject.getDouble(JsonTags.LabourAmount.name()));
                statement.bindString(5, jsonObject.getString(JsonTags.DefectCode.name()));
                statement.bindString(6, jsonObject.getString(JsonTags.IdentificationCode.name()));
                statement.execute();
            }

            // Reached only when every insert succeeded; without it endTransaction discards all
            // changes.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, committing or rolling back the transaction, then
            // closes the connection opened above.
            database.endTransaction();
            database.close();
        }

    }

}
