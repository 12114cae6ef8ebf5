/*
 * Shows enquiry counts for a set of dealers: a dealer spinner, a hot/warm/cold summary with hot
 * enquiries measured against a target, and five tabbed lists of enquiry rows. setSpinner loads the
 * dealers the current role may see from TblDealers and starts a download. A good server reply is
 * written into TblEnquiryDetails on a background thread. After that, or straight away when offline
 * or on failure, setSections rebuilds the pager and summary from the local table. The spinner, the
 * tab selection and the search box all read or drive the currently visible EnquiryDetailFragment
 * through the shared adapter and viewPager fields.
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
import com.beltatix.cdms.database.TblDealers;
import com.beltatix.cdms.database.TblEnquiryDetails;
import com.beltatix.cdms.interfaces.DrawableClickListener;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.DealerModel;
import com.beltatix.cdms.models.EnquiryDetailsModel;
import com.beltatix.cdms.models.FilterTypeModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnquiryPagerFragment extends BaseFragment implements WebServiceCallback, DrawableClickListener, TextWatcher {

    /**
     * Rebuilt by every setupViewPager call; holds the five detail fragments that updateData,
     * search and row clicks are routed to by the pager's current index.
     */
    ViewPagerAdapter adapter;
    EnquiryDetailsModel enquiryDetailsModel;
    TabLayout tabLayout;
    Spinner spDealers;
    FilterTypeModel selectedFilter;
    CustomEditText edtSearch;
    DateTimeFormatter formatter;
    /**
     * Set by showSummary to true when the hot, warm and cold shares of total enquiries all come
     * out as 0.
     */
    boolean isAllZero = false;

    TextView txtHotPercentage, txtHotActual, txtHotTarget, txtWarmCount, txtColdCount, txtTitle;
    ProgressBar hotProgress;
    Utilities utils;
    ViewPager viewPager;
    /**
     * Request code passed to utils.serviceCalls and matched again in onServiceResponse to
     * recognise the enquiry-details reply.
     */
    final int ENQUIRY_DETAILS_CALLBACK = 0;
    /**
     * Inflated layout kept across initUI calls so the view tree is created once per fragment
     * instance.
     */
    private View view;
    /**
     * role, empID and sectionType come from the fragment arguments; dealerIDs is the quoted,
     * comma-separated dealer ID list built in setSpinner and used in SQL IN clauses.
     */
    private String role = "", empID = "", sectionType = "", dealerIDs = "";
    List<DealerModel> listDealers;
    /**
     * Chooses between the sales and the service date-range preferences when building the request
     * body.
     */
    boolean isSalesSelected = true;
    /**
     * Last selected tab index, restored after a save because setupViewPager always resets the
     * pager to the first tab.
     */
    int pagePosition = 0;
    /**
     * Extra SQL condition on TblDealers, appended with AND to the role selection when it is not
     * empty.
     */
    String dealershipFilter = "";

    /**
     * Inflates the layout and creates the helpers only on the first call, but re-runs initViews on
     * every call so listeners, the dealer list and the pager are rebuilt each time.
     */
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {
            view = inflater.inflate(R.layout.enquiry_pager_fragment_layout, null);
            if (utils == null) {
                utils = Utilities.getInstance(getActivity());
            }
            formatter = DateTimeFormatter.getInstance(getContext());
        }
        initViews();
        return view;
    }


    /**
     * Reads the dashboard mode, the selected date filter and the dealership filter from
     * preferences before any query needs them. Then it binds the views and builds the spinner,
     * which may already start a download. The pager is built last. Until the pager exists, the
     * adapter is null and updateData does nothing.
     */
    private void initViews() {
        utils.recordScreenViews(getActivity(), getString(R.string.ENQUIRY), EnquiryPagerFragment.class.getSimpleName());
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        selectedFilter = (FilterTypeModel) utils.getPreferenceObject(getContext(), Preferences.SELECTED_FILTER.name(), null);
        dealershipFilter = utils.getDealershipFilter(getActivity());
        txtHotPercentage = (TextView) view.findViewById(R.id.txtHotPercentage);
        txtHotActual = (TextView) view.findViewById(R.id.txtHotActual);
        txtHotTarget = (TextView) view.findViewById(R.id.txtHotTarget);
        txtWarmCount = (TextView) view.findViewById(R.id.txtWarmCount);
        txtColdCount = (TextView) view.findViewById(R.id.txtColdCount);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        hotProgress = (ProgressBar) view.findViewById(R.id.hotProgress);
        edtSearch = (CustomEditText) view.findViewById(R.id.edtSearch);
        spDealers = (Spinner) view.findViewById(R.id.spDealers);
        edtSearch.setDrawableClickListener(this);
        edtSearch.addTextChangedListener(this);
        setSpinner();
        // Changing the dealer reloads the visible tab and recomputes the summary for that dealer,
        // or for all dealers at position 0.
        spDealers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Builds the pager and tabs for the first display; setSections builds them again once data
        // is available.
        setPagerFragments();
    }

    /**
     * Builds the pager and wires its tabs. The page listener here only swaps the search hint and
     * clears the search text. Unlike the one in setSections, it does not reload data.
     */
    private void setPagerFragments() {
        setupViewPager(viewPager = (ViewPager) view.findViewById(R.id.viewPager));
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
                // The returned fragment is not used.
                adapter.getItem(viewPager.getCurrentItem());
                pagePosition = position;
                // Hint choice follows the tab order set in setupTabIcons: 0 location, 1 sales
                // manager, 2 salesman, 3 RCNM, 4 sub-division.
                switch (position) {
                    case 0:
                        edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_LOCATION)));
                        break;

                    case 1:
                        edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_NAME)));
                        break;

                    case 2:
                        edtSearch.setHint(getResources().getString(R.string.SEARCH_BY_NAME));
                        break;

                    case 3:
                        edtSearch.setHint(getResources().getString(R.string.SEARCH_BY_RCNM));
                        break;

                    case 4:
                        edtSearch.setHint(getResources().getString(R.string.SEARCH_BY_SUBDIV));
                        break;

                }
                // Clearing the text fires onTextChanged with an empty string, so the newly
                // selected tab is searched with no filter.
                edtSearch.getText().clear();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds the dealer list for the current role and selects the dealer's own entry when the role
     * is dealer. It also builds dealerIDs, which every "All dealers" query uses. If the
     * date-filter preference is true, which is the default, it then starts the data load.
     */
    private void setSpinner() {

        int selectedItem = 0;
        Cursor cursor = null;
        listDealers = new ArrayList<>();
        // Arguments are optional; without SELECTED_TAB_ROLE, role and empID keep their previous
        // values, which start as empty strings.
        if (getArguments() != null && getArguments().containsKey(Extras.SELECTED_TAB_ROLE.name())) {
            role = getArguments().getString(Extras.SELECTED_TAB_ROLE.name());
            empID = getArguments().getString(Extras.SELECTED_USER_ID.name());
            sectionType = getArguments().getString(Extras.SECTION_TYPE.name());
        }
        String projection = utils.getProjectionRole(getContext(), role);

        // A dealer sees every dealer allowed by dealershipFilter, with no ID binding. ZH and RH
        // selections take empID twice, and any other role once. In every case rows are sorted by
        // Location, case-insensitively.
        if (role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_DEALER))) {
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, TextUtils.isEmpty(dealershipFilter) ? null : dealershipFilter, null, "Location COLLATE NOCASE ASC");
        } else if (role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_ZH)) || role.equalsIgnoreCase(getContext().getString(R.string.KEY_ROLE_RH))) {
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, projection + (!TextUtils.isEmpty(dealershipFilter) ? " AND " + dealershipFilter : ""), new String[]{empID, empID}, "Location COLLATE NOCASE ASC");
        } else {
            cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, projection + (!TextUtils.isEmpty(dealershipFilter) ? " AND " + dealershipFilter : ""), new String[]{empID}, "Location COLLATE NOCASE ASC");
        }

        // Synthetic "All" entry at position 0 with dealer ID "0"; showSummary treats position 0 as
        // "use the whole dealerIDs list".
        DealerModel tempModel = new DealerModel();
        tempModel.setLocation(getResources().getString(R.string.ALL));
        tempModel.setDealerID("0");
        listDealers.add(tempModel);
        if (cursor != null && cursor.moveToFirst()) {
            DealerModel dealerModel;
            // Starts at 1 because position 0 is the "All" entry, so counter equals the row's
            // spinner position.
            int counter = 1;
            do {
                dealerModel = new DealerModel();
                dealerModel.setDealerCode(cursor.getString(cursor.getColumnIndex("DealerCode")));
                dealerModel.setName(cursor.getString(cursor.getColumnIndex("Location")));
                dealerModel.setDealerID(cursor.getString(cursor.getColumnIndex("DealerId")));
                dealerModel.setLocation(cursor.getString(cursor.getColumnIndex("Location")));

                // For a dealer login, empID is compared with each DealerId so the spinner opens on
                // that dealer; otherwise selectedItem stays 0 ("All").
                if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER)) && empID.equalsIgnoreCase(dealerModel.getDealerID())) {
                    selectedItem = counter;
                }
                listDealers.add(dealerModel);
                // Builds a quoted list for IN clauses: rows with DealerId 12 then 15 give "'12',
                // '15'". If the cursor has no rows, dealerIDs keeps its previous value.
                if (counter == 1) {
                    dealerIDs = "'" + dealerModel.getDealerID() + "'";
                } else {
                    dealerIDs = dealerIDs + ", '" + dealerModel.getDealerID() + "'";
                }
                counter++;
            } while (cursor.moveToNext());
            cursor.close();
        }
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getContext(), R.id.txtItem, listDealers);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDealers.setAdapter(spinnerAdapter);
        // The item-selected listener is attached after this call in initViews.
        spDealers.setSelection(selectedItem);


        // When the preference is false, no fetch starts here, and the pager built by
        // setPagerFragments is shown without setSections running.
        if (utils.getPreferenceBoolean(getActivity(), Preferences.IS_FROM_DATE_FILTER.name(), true)) {
            handleData();
        }

    }

    /**
     * Online, posts the date-range request, and the reply comes back through onServiceResponse.
     * Offline, it shows whatever is already stored in TblEnquiryDetails.
     */
    private void handleData() {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.ENQUIRY_DETAILS_URL), 1, getJsonRequest(), true, ENQUIRY_DETAILS_CALLBACK, this, "");
        } else {
            setSections();
        }
    }

    /**
     * The right-hand drawable of the search box acts as a clear button; clearing triggers
     * onTextChanged, which resets the current tab's search.
     */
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

    /**
     * Puts the selected filter's text into the title and recomputes the summary. It then replaces
     * the pager with five new detail fragments and reloads the current tab. Its page listener,
     * unlike the one in setPagerFragments, also reloads data on every tab change.
     */
    private void setSections() {
        txtTitle.setText(getResources().getString(R.string.ENQUIRY_DETAIL_TITLE, selectedFilter.getText()));
        setChartDetails();
        setupViewPager(viewPager = (ViewPager) view.findViewById(R.id.viewPager));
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
                // The returned fragment is not used.
                adapter.getItem(viewPager.getCurrentItem());
                pagePosition = position;
                switch (position) {
                    case 0:
                        edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_LOCATION)));
                        break;

                    case 1:
                        edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_NAME)));
                        break;

                    case 2:
                        edtSearch.setHint(getResources().getString(R.string.SEARCH_BY_NAME));
                        break;

                    case 3:
                        edtSearch.setHint(getResources().getString(R.string.SEARCH_BY_RCNM));
                        break;

                    case 4:
                        edtSearch.setHint(getResources().getString(R.string.SEARCH_BY_SUBDIV));
                        break;

                }
                // Clearing first means the reload below runs for the new tab with an empty search
                // box.
                edtSearch.getText().clear();
                updateData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Loads the first tab and recomputes the summary right after the pager is rebuilt.
        updateData();
    }

    /**
     * Single entry point for the chart area; currently it only refreshes the summary numbers.
     */
    private void setChartDetails() {
        showSummary();
    }

    /**
     * Sums hot, warm and cold counts from TblEnquiryDetails for the selected date filter. The sum
     * covers either every listed dealer or only the selected one, and it leaves out rows of Type 0
     * and 4. It then loads the hot target, shows hot actual against target, and sets the progress
     * bar and isAllZero.
     */
    private void showSummary() {
        int hotUnders = 0, warmUnders = 0, coldUnders = 0, totalEnquiries = 0, hotActual = 0, hotTarget = 0;
        float hotPercentage = 0, warmPercentage = 0, coldPercentage = 0;

        CDMSAppDb db = CDMSAppDb.getInstance(getContext());
        Cursor cursor = null;
        Cursor targetCursor = null;
        // ifnull keeps each SUM at 0 instead of NULL when no row matches; only the first three
        // columns (hot, warm, cold) are read below.
        String projection[] = {"ifnull(SUM(HotEnquiryCount), 0 )",
                "ifnull(SUM(WarmEnquiryCount), 0 )",
                "ifnull(SUM(ColdEnquiryCount), 0 )",
                "ifnull(SUM(ClosedEnquiryCount), 0 )",
                "ifnull(SUM(TractorSold), 0 )",
                "ifnull(SUM(DEALER_TARGET), 0 )"
        };
        // Position 0 is "All": dealerIDs is inserted as a literal IN list, such as DEALER_ID IN (
        // '12', '15' ). Any other position binds the single selected dealer's ID.
        if (spDealers.getSelectedItemPosition() == 0) {
            cursor = getContext().getContentResolver().query(TblEnquiryDetails.BASE_CONTENT_URI, projection, "FILTER_TYPE = ? AND DEALER_ID IN ( " + dealerIDs + " ) AND Type NOT IN ('0', '4')", new String[]{selectedFilter.getIdentifier()}, null);
        } else {
            cursor = getContext().getContentResolver().query(TblEnquiryDetails.BASE_CONTENT_URI, projection, "FILTER_TYPE = ? AND DEALER_ID = ?  AND Type NOT IN ('0', '4')", new String[]{selectedFilter.getIdentifier(), getSelectedDealer().getDealerID()}, null);
        }
        // An aggregate query returns one row even when nothing matches, so the sums are read from
        // the first row.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            hotUnders = cursor.getInt(0);
            warmUnders = cursor.getInt(1);
            coldUnders = cursor.getInt(2);
            cursor.close();

            totalEnquiries += hotUnders + warmUnders + coldUnders;
        }

        // The target comes from a helper on CDMSAppDb: a sum across dealerIDs for "All", or the
        // selected dealer's DEALER_TARGET otherwise; only its first column is read.
        if (spDealers.getSelectedItemPosition() == 0) {
            targetCursor = db.getTargetForRoleByDealerTargetSum(db.getReadableDatabase(), "TblEnquiryDetails", dealerIDs,
                    "DEALER_ID",
                    "DEALER_TARGET");
        } else {
            targetCursor = db.getTargetForByDealer(db.getReadableDatabase(), "TblEnquiryDetails", getSelectedDealer().getDealerID(), "DEALER_ID", "DEALER_TARGET");
        }

        if (targetCursor != null && targetCursor.getCount() > 0) {
            targetCursor.moveToNext();
            hotTarget = targetCursor.getInt(0);
            targetCursor.close();
        }

        // Hot actual is the hot enquiry count, so the bar shows hot enquiries against the dealer
        // target.
        hotActual = hotUnders;

        txtHotActual.setText(String.valueOf(hotActual));
        txtHotTarget.setText(String.valueOf(hotTarget));
        txtColdCount.setText(String.valueOf(coldUnders));
        txtWarmCount.setText(String.valueOf(warmUnders));

        hotPercentage = utils.getPercentage(hotActual, hotTarget);
        // Above target the text is "100%(+)" rather than the raw percentage; otherwise the
        // percentage is truncated to an int, for example 42.8 shows as "42%".
        txtHotPercentage.setText(utils.isOverTarget(hotActual, hotTarget) ? "100%(+)" : String.valueOf((int) hotPercentage) + "%");
        hotProgress.setProgress((int) hotPercentage);
        hotProgress.setProgressDrawable(getContext().getResources().getDrawable(utils.returnProgressDrawable((int) hotPercentage)));

        // hotPercentage is reused here for the hot share of all enquiries, e.g. hot 30, warm 50,
        // cold 20 give a total of 100 and shares of 30, 50 and 20.
        hotPercentage = utils.getPercentage(hotUnders, totalEnquiries);
        warmPercentage = utils.getPercentage(warmUnders, totalEnquiries);
        coldPercentage = utils.getPercentage(coldUnders, totalEnquiries);
        isAllZero = false;
        if (coldPercentage == 0.0 && hotPercentage == 0.0 && warmPercentage == 0.0) {
            isAllZero = true;
        }

    }

    /**
     * Forwards a new list to whichever tab is showing; the cast expects every pager item to be an
     * EnquiryDetailFragment, which setupViewPager ensures.
     */
    public void updateList(List<EnquiryDetailsModel> list) {
        EnquiryDetailFragment fragment = (EnquiryDetailFragment) adapter.getItem(viewPager.getCurrentItem());
        fragment.updateList(list);
    }

    /**
     * Builds the request body with StartDate and EndDate taken from the sales or the service
     * preferences, by the dashboard mode. Missing preferences fall back to empty strings. A
     * JSONException is only logged, so a partial object may be sent.
     */
    private String getJsonRequest() {
        JSONObject request = new JSONObject();
        try {
            if (isSalesSelected) {
                request.put(JsonTags.StartDate.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                request.put(JsonTags.EndDate.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));
            } else {
                request.put(JsonTags.StartDate.name(), utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                request.put(JsonTags.EndDate.name(), utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return request.toString();
    }

    /**
     * Exactly five tabs must exist, matching the five fragments added in setupViewPager, or
     * getTabAt returns null. Unselected tab text is dark gray and selected text is green.
     */
    private void setupTabIcons() {
        tabLayout.getTabAt(0).setText(getString(R.string.HINT_SEARCH_LOCATION));
        tabLayout.getTabAt(1).setText(getString(R.string.SALES_MANAGER));
        tabLayout.getTabAt(2).setText(getString(R.string.SALES_MAN));
        tabLayout.getTabAt(3).setText(getString(R.string.RCNM));
        tabLayout.getTabAt(4).setText(getString(R.string.SUB_DIV));

        tabLayout.setTabTextColors(getResources().getColor(R.color.THEME_DARK_GRAY), getResources().getColor(R.color.THEME_GREEN));
    }

    /**
     * Always creates a new adapter and five new EnquiryDetailFragments, each told its tab through
     * TAB_TYPE 0 to 4. This is the same 0 to 4 numbering stored in the Type column by
     * saveEnquiryDetails. The pager is then reset to the first tab.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        EnquiryDetailFragment locationFragment = new EnquiryDetailFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt(Extras.TAB_TYPE.name(), 0);
        locationFragment.setArguments(bundle1);
        adapter.addFrag(locationFragment, "1");


        EnquiryDetailFragment salesManagerFragment = new EnquiryDetailFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt(Extras.TAB_TYPE.name(), 1);
        salesManagerFragment.setArguments(bundle2);
        adapter.addFrag(salesManagerFragment, "2");

        EnquiryDetailFragment salesManFragment = new EnquiryDetailFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt(Extras.TAB_TYPE.name(), 2);
        salesManFragment.setArguments(bundle3);
        adapter.addFrag(salesManFragment, "3");

        EnquiryDetailFragment rcnmFragment = new EnquiryDetailFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putInt(Extras.TAB_TYPE.name(), 3);
        rcnmFragment.setArguments(bundle4);
        adapter.addFrag(rcnmFragment, "4");

        EnquiryDetailFragment subDivuisionFragment = new EnquiryDetailFragment();
        Bundle bundle5 = new Bundle();
        bundle5.putInt(Extras.TAB_TYPE.name(), 4);
        subDivuisionFragment.setArguments(bundle5);
        adapter.addFrag(subDivuisionFragment, "5");

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }


    /**
     * Keeps the clicked model and passes it to the visible tab. If obj is not an
     * EnquiryDetailsModel, the previously stored model, or null, is passed instead.
     */
    public void onRowClick(Object obj, int position) {
        if (obj instanceof EnquiryDetailsModel) {
            enquiryDetailsModel = (EnquiryDetailsModel) obj;
        }
        Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof EnquiryDetailFragment) {
            ((EnquiryDetailFragment) fragment).onRowClick(enquiryDetailsModel);
        }
    }

    /**
     * Closes this screen by popping the main container's fragment stack.
     */
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * Opens the filter picker in the main container with item 0 preselected.
     */
    public void onMenuClick(View view) {
        SelectFilterFragment selectFilterFragment = new SelectFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Extras.SELECTED_ITEM.name(), 0);
        selectFilterFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, selectFilterFragment, SelectFilterFragment.class.getSimpleName(), true);
    }

    /**
     * Each time the screen returns, the shared title bar is made visible and set to the Enquiry
     * title with a back icon and a filter icon.
     */
    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragment != null) {
            fragment.setTitleBarVisibility(true);
            fragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.ENQUIRY), true, R.drawable.ic_back, true, R.drawable.ic_filter_icon, false, 0);
        }
    }

    /**
     * Position 0 returns the synthetic "All" entry, whose dealer ID is "0".
     */
    public DealerModel getSelectedDealer() {
        return listDealers.get(spDealers.getSelectedItemPosition());
    }

    /**
     * Gives other fragments the same quoted dealer ID list that showSummary uses for "All".
     */
    public String getCursorFilter() {
        return dealerIDs;
    }

    /**
     * Reloads the visible tab's data and then the summary. It does nothing before the first pager
     * is built, which covers spinner callbacks that arrive early.
     */
    private void updateData() {
        if (adapter != null) {
            Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof EnquiryDetailFragment) {
                ((EnquiryDetailFragment) fragment).getData();
            }
            setChartDetails();
        }
    }

    /**
     * A successful reply whose Status is true is saved on a background thread, then shown. Status
     * false, a parse failure or a failed call shows a snackbar and the data already stored. A
     * successful but empty reply does nothing.
     */
    @Override
    public void onServiceResponse(boolean isSuccess, String response, int callBack) {
        if (isSuccess) {
            try {
                switch (callBack) {
                    case ENQUIRY_DETAILS_CALLBACK:
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                                JSONArray jsonArray = jsonObject.getJSONArray(JsonTags.Data.name());
                                // Saving can be slow, so it runs in insertionLoader; setSections
                                // only runs once the rows are committed.
                                new insertionLoader().execute(jsonArray);
                            } else {
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                                setSections();
                            }
                        }
                        break;
                }
            } catch (Exception ex) {
                // Any exception while reading the reply shows the raw response text, then falls
                // back to the stored data.
                utils.showSnackBar(getActivity(), response, true);
                ex.printStackTrace();
                setSections();
            }
        } else {
            setSections();
            utils.showSnackBar(getActivity(), response, true);
        }
    }

    /**
     * Replaces the enquiry cache in one transaction. Each array element carries one filter type
     * and five sub-arrays. Each sub-array is written with its own Type value: 0 dealership, 1
     * sales manager, 2 salesman, 3 RCNM, 4 sub-division. Any exception leaves the transaction
     * unmarked, so endTransaction rolls everything back, including the delete.
     */
    private void saveEnquiryDetails(JSONArray array) {

        SQLiteDatabase db = null;
        try {
            CDMSAppDb appDb = CDMSAppDb.getInstance(getContext());
            JSONObject responseModel = null;
            db = appDb.returnDB();
            db.beginTransaction();
            // An empty array leaves the old rows in place instead of wiping the cache.
            if (array.length() > 0) {
                db.delete("TblEnquiryDetails", null, null);
            }
            for (int responseCounter = 0; responseCounter < array.length(); responseCounter++) {
                responseModel = array.getJSONObject(responseCounter);
                String filterType = responseModel.getString(JsonTags.FilterType.name());
                JSONArray dealershipWiseArray = responseModel.getJSONArray(JsonTags.EnquiryRetail_DealershipWise.name());
                JSONObject enquiryModel = null;

                JSONArray rcnmWiseArray, salesmanWiseArray, subDivisionWiseArray, salesManagerWiseArray;

                //Dealership Wise details
                SQLiteStatement statement = db.compileStatement("Insert or Replace into TblEnquiryDetails (BranchId, BranchCode, Location, Target, TractorSold, HotEnquiryCount, ColdEnquiryCount, WarmEnquiryCount, ClosedEnquiryCount, DEALER_ID, DEALERSHIP_CODE, DEALERSHIP_NAME, Type, FILTER_TYPE, DEALER_TARGET) values( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                // Dealership rows have no Name or UserID columns; Type is bound as 0.
                for (int counter = 0; counter < dealershipWiseArray.length(); counter++) {
                    enquiryModel = dealershipWiseArray.getJSONObject(counter);
                    statement.bindLong(1, enquiryModel.getLong(JsonTags.BranchId.name()));
                    statement.bindString(2, enquiryModel.getString(JsonTags.BranchCode.name()));
                    statement.bindString(3, enquiryModel.getString(JsonTags.Location.name()));
                    statement.bindLong(4, enquiryModel.getLong(JsonTags.Target.name()));
                    statement.bindLong(5, enquiryModel.getLong(JsonTags.Tractorsold.name()));
                    statement.bindLong(6, enquiryModel.getLong(JsonTags.H.name()));
                    statement.bindLong(7, enquiryModel.getLong(JsonTags.C.name()));
                    statement.bindLong(8, enquiryModel.getLong(JsonTags.W.name()));
                    statement.bindLong(9, enquiryModel.getLong(JsonTags.CL.name()));
                    statement.bindLong(10, enquiryModel.getLong(JsonTags.DealerId.name()));
                    statement.bindString(11, enquiryModel.getString(JsonTags.BranchMaincode.name()));
                    statement.bindString(12, enquiryModel.getString(JsonTags.DealerShipName.name()));
                    statement.bindLong(13, 0);
                    statement.bindString(14, filterType);
                    statement.bindLong(15, enquiryModel.getLong(JsonTags.DealerTarget.name()));
                    statement.execute();
                }

                //Sales Manager Wise details
                salesManagerWiseArray = responseModel.getJSONArray(JsonTags.EnquiryRetail_SalesManagerwise.name());
                // Sales manager, salesman and RCNM rows add Name and UserID and differ only in the
                // Type value bound at position 15.
                statement = db.compileStatement("Insert or Replace into TblEnquiryDetails (BranchId, BranchCode, Location, Target, TractorSold, HotEnquiryCount, ColdEnquiryCount, WarmEnquiryCount, ClosedEnquiryCount, Name, UserID, DEALER_ID, DEALERSHIP_CODE, DEALERSHIP_NAME, Type, FILTER_TYPE, DEALER_TARGET) values( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                for (int salesManCounter = 0; salesManCounter < salesManagerWiseArray.length(); salesManCounter++) {
                    enquiryModel = salesManagerWiseArray.getJSONObject(salesManCounter);
                    statement.bindLong(1, enquiryModel.getLong(JsonTags.BranchId.name()));
                    statement.bindString(2, enquiryModel.getString(JsonTags.BranchCode.name()));
                    statement.bindString(3, enquiryModel.getString(JsonTags.Location.name()));
                    statement.bindLong(4, enquiryModel.getLong(JsonTags.Target.name()));
                    statement.bindLong(5, enquiryModel.getLong(JsonTags.Tractorsold.name()));
                    statement.bindLong(6, enquiryModel.getLong(JsonTags.H.name()));
                    statement.bindLong(7, enquiryModel.getLong(JsonTags.C.name()));
                    statement.bindLong(8, enquiryModel.getLong(JsonTags.W.name()));
                    statement.bindLong(9, enquiryModel.getLong(JsonTags.CL.name()));
                    statement.bindString(10, enquiryModel.getString(JsonTags.Name.name()));
                    statement.bindLong(11, enquiryModel.getLong(JsonTags.userid.name()));
                    statement.bindLong(12, enquiryModel.getLong(JsonTags.DealerId.name()));
                    statement.bindString(13, enquiryModel.getString(JsonTags.BranchMaincode.name()));
                    statement.bindString(14, enquiryModel.getString(JsonTags.DealerShipName.name()));
                    statement.bindLong(15, 1);
                    statement.bindString(16, filterType);
                    statement.bindLong(17, enquiryModel.getLong(JsonTags.DealerTarget.name()));
                    statement.execute();
                }

                //SalesMan wise details
                salesmanWiseArray = responseModel.getJSONArray(JsonTags.EnquiryRetail_SalesManwise.name());
                // Salesman rows are tagged with Type 2.
                statement = db.compileStatement("Insert or Replace into TblEnquiryDetails (BranchId, BranchCode, Location, Target, TractorSold, HotEnquiryCount, ColdEnquiryCount, WarmEnquiryCount, ClosedEnquiryCount, Name, UserID, DEALER_ID, DEALERSHIP_CODE, DEALERSHIP_NAME, Type, FILTER_TYPE, DEALER_TARGET) values( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                for (int salesManCounter = 0; salesManCounter < salesmanWiseArray.length(); salesManCounter++) {
                    enquiryModel = salesmanWiseArray.getJSONObject(salesManCounter);
                    statement.bindLong(1, enquiryModel.getLong(JsonTags.BranchId.name()));
                    statement.bindString(2, enquiryModel.getString(JsonTags.BranchCode.name()));
                    statement.bindString(3, enquiryModel.getString(JsonTags.Location.name()));
                    statement.bindLong(4, enquiryModel.getLong(JsonTags.Target.name()));
                    statement.bindLong(5, enquiryModel.getLong(JsonTags.Tractorsold.name()));
                    statement.bindLong(6, enquiryModel.getLong(JsonTags.H.name()));
                    statement.bindLong(7, enquiryModel.getLong(JsonTags.C.name()));
                    statement.bindLong(8, enquiryModel.getLong(JsonTags.W.name()));
                    statement.bindLong(9, enquiryModel.getLong(JsonTags.CL.name()));
                    statement.bindString(10, enquiryModel.getString(JsonTags.Name.name()));
                    statement.bindLong(11, enquiryModel.getLong(JsonTags.userid.name()));
                    statement.bindLong(12, enquiryModel.getLong(JsonTags.DealerId.name()));
                    statement.bindString(13, enquiryModel.getString(JsonTags.BranchMaincode.name()));
                    statement.bindString(14, enquiryModel.getString(JsonTags.DealerShipName.name()));
                    statement.bindLong(15, 2);
                    statement.bindString(16, filterType);
                    statement.bindLong(17, enquiryModel.getLong(JsonTags.DealerTarget.name()));
                    statement.execute();
                }

                //RCNM wise details
                rcnmWiseArray = responseModel.getJSONArray(JsonTags.EnquiryRetail_RCNMwise.name());
                // RCNM rows are tagged with Type 3.
                statement = db.compileStatement("Insert or Replace into TblEnquiryDetails (BranchId, BranchCode, Location, Target, TractorSold, HotEnquiryCount, ColdEnquiryCount, WarmEnquiryCount, ClosedEnquiryCount, Name, UserID, DEALER_ID, DEALERSHIP_CODE, DEALERSHIP_NAME, Type, FILTER_TYPE, DEALER_TARGET) values( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                for (int rcnmCounter = 0; rcnmCounter < rcnmWiseArray.length(); rcnmCounter++) {
                    enquiryModel = rcnmWiseArray.getJSONObject(rcnmCounter);
                    statement.bindLong(1, enquiryModel.getLong(JsonTags.BranchId.name()));
                    statement.bindString(2, enquiryModel.getString(JsonTags.BranchCode.name()));
                    statement.bindString(3, enquiryModel.getString(JsonTags.Location.name()));
                    statement.bindLong(4, enquiryModel.getLong(JsonTags.Target.name()));
                    statement.bindLong(5, enquiryModel.getLong(JsonTags.Tractorsold.name()));
                    statement.bindLong(6, enquiryModel.getLong(JsonTags.H.name()));
                    statement.bindLong(7, enquiryModel.getLong(JsonTags.C.name()));
                    statement.bindLong(8, enquiryModel.getLong(JsonTags.W.name()));
                    statement.bindLong(9, enquiryModel.getLong(JsonTags.CL.name()));
                    statement.bindString(10, enquiryModel.getString(JsonTags.Name.name()));
                    statement.bindLong(11, enquiryModel.getLong(JsonTags.userid.name()));
                    statement.bindLong(12, enquiryModel.getLong(JsonTags.DealerId.name()));
                    statement.bindString(13, enquiryModel.getString(JsonTags.BranchMaincode.name()));
                    statement.bindString(14, enquiryModel.getString(JsonTags.DealerShipName.name()));
                    statement.bindLong(15, 3);
                    statement.bindString(16, filterType);
                    statement.bindLong(17, enquiryModel.getLong(JsonTags.DealerTarget.name()));
                    statement.execute();
                }


                //Sub Division wises details
                subDivisionWiseArray = responseModel.getJSONArray(JsonTags.EnquiryRetail_SubDivionWise.name());
                // Sub-division rows bind Target as 0, reuse Location as Name and store TehsilId in
                // the UserID column; Type is 4.
                statement = db.compileStatement("Insert or Replace into TblEnquiryDetails (BranchId, BranchCode, Location, Target, TractorSold, HotEnquiryCount, ColdEnquiryCount, WarmEnquiryCount, ClosedEnquiryCount, Name, UserID, DEALER_ID, DEALERSHIP_CODE, DEALERSHIP_NAME, Type, FILTER_TYPE, DEALER_TARGET) values( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                for (int counter = 0; counter < subDivisionWiseArray.length(); counter++) {
                    enquiryModel = subDivisionWiseArray.getJSONObject(counter);
                    statement.bindLong(1, enquiryModel.getLong(JsonTags.BranchId.name()));
                    statement.bindString(2, enquiryModel.getString(JsonTags.BranchCode.name()));
                    statement.bindString(3, enquiryModel.getString(JsonTags.Location.name()));
                    statement.bindLong(4, 0);
                    statement.bindLong(5, enquiryModel.getLong(JsonTags.Tractorsold.name()));
                    statement.bindLong(6, enquiryModel.getLong(JsonTags.H.name()));
                    statement.bindLong(7, enquiryModel.getLong(JsonTags.C.name()));
                    statement.bindLong(8, enquiryModel.getLong(JsonTags.W.name()));
                    statement.bindLong(9, enquiryModel.getLong(JsonTags.CL.name()));
                    statement.bindString(10, enquiryModel.getString(JsonTags.Location.name()));
                    statement.bindLong(11, enquiryModel.getLong(JsonTags.TehsilId.name()));
                    statement.bindLong(12, enquiryModel.getLong(JsonTags.DealerId.name()));
                    statement.bindString(13, enquiryModel.getString(JsonTags.BranchMaincode.name()));
                    statement.bindString(14, enquiryModel.getString(JsonTags.DealerShipName.name()));
                    statement.bindLong(15, 4);
                    statement.bindString(16, filterType);
                    statement.bindLong(17, enquiryModel.getLong(JsonTags.DealerTarget.name()));
                    statement.execute();
                }


            }
            // Reached only if every insert succeeded; without it endTransaction discards all
            // changes.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Lets child fragments read the date filter loaded from preferences.
     */
    public FilterTypeModel getFilter() {
        return selectedFilter;
    }

    /**
     * Saves the downloaded array off the main thread. A non-cancelable dialog is shown on the main
     * thread before the save. Afterwards it rebuilds the screen, but only if the fragment is still
     * attached.
     */
    public class insertionLoader extends AsyncTask<JSONArray, Void, Void> {

        ProgressDialog bar;

        @Override
        protected Void doInBackground(JSONArray... params) {
            // Only the first argument is saved; the caller always passes a single array.
            saveEnquiryDetails(params[0]);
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
            if (bar.isShowing()) {
                bar.dismiss();
            }
            // If the fragment was detached during the save, the views are not touched.
            if (!isAdded()) {
                return;
            }
            setSections();
            // setSections reset the pager to tab 0; this restores the tab that was open, which
            // through setSections' page listener also clears the search and reloads that tab.
            viewPager.setCurrentItem(pagePosition);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Every keystroke forwards the full current text to the visible tab's search.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof EnquiryDetailFragment) {
            ((EnquiryDetailFragment) fragment).search(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Passes a count to the visible tab; nothing else here uses it.
     */
    public void updateCount(int count) {
        Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof EnquiryDetailFragment) {
            ((EnquiryDetailFragment) fragment).updateCount(count);
        }
    }
}
