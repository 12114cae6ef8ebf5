/*
 * Shows customer complaint counts per status and colour band, fetched from a web service, as five
 * tabs with counts, a pie chart and a threshold disclaimer. initUI reads the dashboard
 * preferences, builds the views and calls handleData. handleData posts the request that
 * getJsonRequest builds from the stored filters. onServiceResponse parses the reply into leads.
 * setSections then writes the tab titles and totals, and setTabSelected fills the count labels and
 * chart for the chosen tab. The fields leads, the per-tab totals and selectedPosition carry state
 * between these steps. Tapping a count opens a detail screen for that status and colour.
 */
package com.beltatix.cdms.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Constants;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.EmployeeModel;
import com.beltatix.cdms.models.FilterTypeModel;
import com.beltatix.cdms.models.complaintsSection.CustComplaintItem;
import com.beltatix.cdms.models.complaintsSection.CustomersComplaintsSummaryResponsePojo;
import com.beltatix.cdms.models.complaintsSection.Leads;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own web service callback and click listener, so both the summary reply and taps on
 * the count labels come back into this instance.
 */
public class CustomerComplaintSummaryFragment extends BaseFragment implements WebServiceCallback, View.OnClickListener
{
    /**
     * Employee picked in the dashboard filter, read again from the sales or service preference key
     * at several points; when null, the request falls back to the logged-in user's ID and role.
     */
    private EmployeeModel filteredEmployee;
    DateTimeFormatter formatter;
    Utilities utils;
    private LinearLayout mLlComplaintCounts;
    private PieChart mComplaintsPieChart;
    private RelativeLayout rlDisclaimer;
    private TextView tvGreenDisclaimerVal, tvYellowDisclaimerVal, tvRedDisclaimerVal, titleTotal, titleRed, titleYellow, titleGreen;
    private TabLayout tbCustomerComplaint;
    SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvTotalLeads, tvRedLeads, tvYellowLeads, tvGreenLeads, txtEmpty;
    String selectedFilterIdentifier;
    public CustomerComplaintSummaryFragment()
    {

    }

    /**
     * Logged-in user's ID and role from preferences; the request uses them only when no filtered
     * employee is stored.
     */
    String userID = "", userRole = "", errorMsg = "";
    /**
     * Per-tab totals, each the sum of three colour counts; setSections computes them and
     * setTabSelected divides by them, so they must be set before a tab's chart is drawn.
     */
    int openCount, WIPCount, ClosedCount, hoClosedCount, totalCompCount;

    /**
     * These final strings with literal values are constant variables, which lets the chart
     * listener use them as switch case labels; they must match the PieEntry labels set in
     * setDataPie exactly.
     */
    final String redText = "Red";
    final String yellowText = "Yellow";
    final String greenText = "Green";
    /**
     * Tab the user last chose, 0 at first; kept across refreshes so a reload redraws the same
     * status.
     */
    private int selectedPosition = 0;
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container)
    {
        View view = inflater.inflate(R.layout.fragment_customer_complaint_summary, container, false);
        if (utils == null) utils = Utilities.getInstance(getActivity());
        formatter =  DateTimeFormatter.getInstance(getContext());

        // isSalesSelected must be set before handleData runs, since getJsonRequest picks the sales
        // or service filter and date keys from it.
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        if (isSalesSelected){
            filteredEmployee = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        } else {
            filteredEmployee = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);

        }
        userID = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        userRole = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "");
        FilterTypeModel typeModel= (FilterTypeModel) utils.getPreferenceObject(getContext(),Preferences.SELECTED_FILTER.name(), null);
        selectedFilterIdentifier =  typeModel.getIdentifier();

        // initViews creates the tabs and an empty Leads before handleData, so the offline path in
        // handleData has tabs and counts to render.
        initViews(view);
        handleData();
        return view;
    }

    private void initViews(View view)
    {
        utils.recordScreenViews(getActivity(), getString(R.string.CUSTOMER_COMPLAINT), CustomerComplaintSummaryFragment.class.getSimpleName());
        // Empty Leads so setSections below, and any redraw before a reply arrives, have an object
        // to read.
        leads = new Leads();
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        tvTotalLeads =  (TextView) view.findViewById(R.id.tvTotalLeads);
        tvRedLeads =  (TextView) view.findViewById(R.id.tvRedLeads);
        tvYellowLeads =  (TextView) view.findViewById(R.id.tvYellowLeads);
        tvGreenLeads =  (TextView) view.findViewById(R.id.tvGreenLeads);
        txtEmpty =  view.findViewById(R.id.txtEmpty);
        tbCustomerComplaint =  (TabLayout) view.findViewById(R.id.tbCustomerComplaint);
        mLlComplaintCounts =  view.findViewById(R.id.ll_complaint_counts);
        mComplaintsPieChart =  view.findViewById(R.id.complaintsPieChart);
        rlDisclaimer =  view.findViewById(R.id.rlDisclaimer);
        tvGreenDisclaimerVal =  view.findViewById(R.id.tvGreenDisclaimerVal);
        tvYellowDisclaimerVal =  view.findViewById(R.id.tvYellowDisclaimerVal);
        tvRedDisclaimerVal =  view.findViewById(R.id.tvRedDisclaimerVal);
        titleTotal =  view.findViewById(R.id.titleTotal);
        titleRed =  view.findViewById(R.id.titleRed);
        titleYellow =  view.findViewById(R.id.titleYellow);
        titleGreen =  view.findViewById(R.id.titleGreen);
        tbCustomerComplaint.setSmoothScrollingEnabled( true );
        // Tabs must exist before setSections, which sets the titles of tabs 0 to 4 by position.
        setUpTabLayout(tbCustomerComplaint);
        setSections();


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                // The spinner is stopped at once rather than when the reply arrives; the reload
                // itself runs through handleData and onServiceResponse.
                swipeRefreshLayout.setRefreshing(false);

                // Reselecting the remembered tab keeps the view on the same status while new
                // counts load.
                if (tbCustomerComplaint.getTabAt(selectedPosition) != null)
                {
                    tbCustomerComplaint.getTabAt(selectedPosition).select();
                }
                handleData();

            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.THEME_GREEN,R.color.THEME_CHART_BLUE, R.color.THEME_ORANGE, R.color.THEME_RED);

        // Runs after the tabs exist and one is selected, so the disclaimer matches the starting
        // tab.
        setDisclaimerValues();

        // Each count and its title share one handler; onClick maps each pair to a single colour.
        tvTotalLeads.setOnClickListener(this);
        tvRedLeads.setOnClickListener(this);
        tvYellowLeads.setOnClickListener(this);
        tvGreenLeads.setOnClickListener(this);

        titleTotal.setOnClickListener(this);
        titleRed.setOnClickListener(this);
        titleYellow.setOnClickListener(this);
        titleGreen.setOnClickListener(this);
    }

    /**
     * Tabs 0 and 1 share the open/responded thresholds, tab 2 shows the resolved thresholds, and
     * tabs 3 and 4 hide the panel; any other position, such as -1 with no tab selected, leaves the
     * panel as it was.
     */
    private void setDisclaimerValues() {
        switch (tbCustomerComplaint.getSelectedTabPosition()) {
            case 0:
            case 1:
                rlDisclaimer.setVisibility(View.VISIBLE);
                tvRedDisclaimerVal.setText(getString(R.string.OPEN_RESPOND_RED));
                tvGreenDisclaimerVal.setText(getString(R.string.OPEN_RESPOND_GREEN));
                tvYellowDisclaimerVal.setText(getString(R.string.OPEN_RESPOND_YELLOW));
                break;
            case 2:
                rlDisclaimer.setVisibility(View.VISIBLE);
                tvRedDisclaimerVal.setText(getString(R.string.RESOLVED_RED));
                tvGreenDisclaimerVal.setText(getString(R.string.RESOLVED_GREEN));
                tvYellowDisclaimerVal.setText(getString(R.string.RESOLVED_YELLOW));
                break;
            case 3:
            case 4:
                rlDisclaimer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Tab order fixes the positions that setDisclaimerValues, openComplaintSummaryDetail,
     * setSections and setTabSelected all switch on: 0 open, 1 responded, 2 resolved, 3 closed, 4
     * total.
     */
    private void setUpTabLayout(TabLayout tbCustomerComplaint) {
        tbCustomerComplaint.addTab(tbCustomerComplaint.newTab().setText(getResources().getString(R.string.OPEN)));
        tbCustomerComplaint.addTab(tbCustomerComplaint.newTab().setText(getResources().getString(R.string.RESPONDED)));
        tbCustomerComplaint.addTab(tbCustomerComplaint.newTab().setText(getResources().getString(R.string.RESOLVED)));
        tbCustomerComplaint.addTab(tbCustomerComplaint.newTab().setText(getResources().getString(R.string.CLOSED)));
        tbCustomerComplaint.addTab(tbCustomerComplaint.newTab().setText(getResources().getString(R.string.TOTAL)));
        // Reselects the remembered position; on first creation this is tab 0.
        if (tbCustomerComplaint.getTabAt(selectedPosition) != null)
        {
            tbCustomerComplaint.getTabAt(selectedPosition).select();
        }
    }

    @Override
    public void onClick(View view)
    {
        // The total pair passes an empty colour, while the others pass the same label strings used
        // on the pie slices.
        switch (view.getId())
        {
            case R.id.titleTotal:
            case R.id.tvTotalLeads:
                openComplaintSummaryDetail("");
                break;
            case R.id.titleRed:
            case R.id.tvRedLeads:
                openComplaintSummaryDetail(redText);
                break;
            case R.id.titleYellow:
            case R.id.tvYellowLeads:
                openComplaintSummaryDetail(yellowText);
                break;
            case R.id.titleGreen:
            case R.id.tvGreenLeads:
                openComplaintSummaryDetail(greenText);
                break;
        }
    }

    /**
     * Builds the detail screen's arguments from the current tab and the tapped colour: a red tap
     * on the Responded tab sends status "WIP" and colour "Red". Tab 4 leaves the status empty, so
     * a total tap there sends "" for both.
     */
    private void openComplaintSummaryDetail(String color)
    {
        String compStatus = "";
        switch (tbCustomerComplaint.getSelectedTabPosition()) {
            case 0:
                compStatus = "Open";
                break;
            case 1:
                compStatus = "WIP";
                break;
            case 2:
                compStatus = "Closed";
                break;
            case 3:
                compStatus = "FinalClose";
                break;
            case 4:
                break;
        }

        ComplaintSummaryDetailFragment fragment = new ComplaintSummaryDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Extras.COMP_STATUS.name(), compStatus);
        bundle.putString(Extras.COMP_COLOR.name(), color);
        fragment.setArguments(bundle);
        // Opens the detail screen in the main container, tagged with its class name.
        replaceFragment(R.id.mainContainer, fragment, ComplaintSummaryDetailFragment.class.getSimpleName(), true);

    }

    // Tab Complaint Variables
    final int CUSTOMER_COMPLAINTS_SUMMARY_CALLBACK = 0;
    private Leads leads;
    int currentViewPagerPosition = 0;
    private ArrayList<CustComplaintItem> openStatusComplaintsList = new ArrayList<CustComplaintItem>();
    private ArrayList<CustComplaintItem> wIPStatusComplaintsList = new ArrayList<CustComplaintItem>();
    private ArrayList<CustComplaintItem> closedStatusComplaintsList = new ArrayList<CustComplaintItem>();
    String fromDate = "", toDate = "";
    boolean isSalesSelected = true;
    /**
     * Without network, the tab titles and chart are redrawn from whatever leads holds: the empty
     * object on first load, or the last good reply otherwise.
     */
    private void handleData()
    {
        if (utils.isInternetWorking(getContext()))
        {
            // The request code ties the reply to the check in onServiceResponse. The body is built
            // from getJsonRequest at call time, so filters changed since the last call apply.
            utils.serviceCalls(getContext(), getResources().getString(R.string.GET_CUSTOMER_COMPLAINTS_SUMMARY_URL), 1, getJsonRequest(), true, CUSTOMER_COMPLAINTS_SUMMARY_CALLBACK, (WebServiceCallback) this, "");
        }
        else
        {
            utils.showSnackBar(getContext(), getResources().getString(R.string.InternetError), true);
            setSections();
        }
    }

    /**
     * Reads the filters again from preferences on each call and serializes them into the summary
     * request body.
     */
    private String getJsonRequest()
    {
        JSONObject mJsonObject = new JSONObject();
        try
        {
            // These locals shadow the fields of the same names; the fields are reached only
            // through this in the no-employee branch.
            String userID, userRole;
            if (isSalesSelected) {
                // The dashboard choice picks both the filtered-employee key and the date range
                // keys, so sales and service keep separate filters.
                filteredEmployee = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
                mJsonObject.put(JsonTags.startDate.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                mJsonObject.put(JsonTags.endDate.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));

            } else {
                filteredEmployee = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);
                mJsonObject.put(JsonTags.startDate.name(), utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                mJsonObject.put(JsonTags.endDate.name(), utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));

            }

            // Dealership filter stored under the key for the active dashboard, 0 when none is
            // stored.
            mJsonObject.put(JsonTags.dealershipType.name(), utils.getPreferenceInt(getContext(), utils.getFilteredDealerTag(isSalesSelected), 0));

            // A dealer-role employee's ID goes in DealerId with UserId "0"; any other role's ID
            // goes in UserId with DealerId "0". The role is sent in both cases.
            if (filteredEmployee != null){
                userRole = filteredEmployee.getROLE();
                if (!userRole.equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_DEALER)))
                {
                    userID = String.valueOf(filteredEmployee.getEMPLOYEE_ID());
                    mJsonObject.put(JsonTags.UserId.name(), userID);
                    mJsonObject.put(JsonTags.DealerId.name(), "0");
                    mJsonObject.put(JsonTags.Role.name(), userRole);
                } else {
                    userID = String.valueOf(filteredEmployee.getEMPLOYEE_ID());
                    mJsonObject.put(JsonTags.UserId.name(), "0");
                    mJsonObject.put(JsonTags.DealerId.name(), userID);
                    mJsonObject.put(JsonTags.Role.name(), userRole);
                }

            } else {
                // With no filtered employee, the logged-in user's ID and role read in initUI are
                // sent.
                userID = this.userID;
                userRole = this.userRole;
                mJsonObject.put(JsonTags.UserId.name(), userID);
                mJsonObject.put(JsonTags.DealerId.name(),"0");
                mJsonObject.put(JsonTags.Role.name(), userRole);
            }


            // BranchId reuses the dealershipType preference: its value when nonzero, otherwise an
            // empty string. A stored 5 sends 5 in both keys, while a stored 0 sends 0 and "".
            mJsonObject.put(JsonTags.BranchId.name(), utils.getPreferenceInt(getContext(), utils.getFilteredDealerTag(isSalesSelected), 0) != 0 ? utils.getPreferenceInt(getContext(), utils.getFilteredDealerTag(isSalesSelected), 0) : "");
            mJsonObject.put(JsonTags.IsSale.name(), isSalesSelected ? 1 : 0);

        }
        catch (JSONException e)
        {
            // The object is serialized whatever happens, so on a JSONException the keys added so
            // far are still sent.
            e.printStackTrace();
        }
        return mJsonObject.toString();
    }

    /**
     * Opens the filter picker in the main container, passing SELECTED_ITEM as 2.
     */
    public void onMenuClick(View view)
    {
        SelectFilterFragment selectFilterFragment = new SelectFilterFragment();
        Bundle argument = new Bundle();
        argument.putInt(Extras.SELECTED_ITEM.name(), 2);
        selectFilterFragment.setArguments(argument);
        replaceFragment(R.id.mainContainer, selectFilterFragment, SelectFilterFragment.class.getSimpleName(), true);
    }

    @Override
    public void onServiceResponse(boolean status, String response, int requestCode)
    {
        // A failed call shows the response text as a snackbar and leaves the current counts on
        // screen.
        if (status)
        {
            try
            {
                // Other request codes and empty bodies are ignored without any message.
                if (requestCode == CUSTOMER_COMPLAINTS_SUMMARY_CALLBACK && !TextUtils.isEmpty(response))
                {
                    JSONObject mDataObject = new JSONObject(response);
                    // The Status flag is read before the Gson mapping; a missing key or invalid
                    // JSON throws into the catch below.
                    if (mDataObject.getBoolean(JsonTags.Status.name()))
                    {
                        CustomersComplaintsSummaryResponsePojo complaintsSummaryResponse = new Gson().fromJson(response, CustomersComplaintsSummaryResponsePojo.class);
                        // Replacing the field is enough for the tab listener too, since it reads
                        // leads when a tab is picked.
                        leads = complaintsSummaryResponse.getLeads();
                        setSections();
                    } else
                    {
                        utils.showSnackBar(getActivity(), mDataObject.getString(JsonTags.Message.name()), true);
                        // On a false status the previous counts are redrawn, so the screen keeps
                        // the last good figures.
                        setSections();
                    }
                }
            }
            catch (Exception e)
            {
                // Any parse failure shows the raw response text itself.
                utils.showSnackBar(getActivity(), response, true);
                e.printStackTrace();
            }
        } else
        {
            utils.showSnackBar(getActivity(), response, true);
        }
    }



    /**
     * Sums each status's three colour counts into the total fields, writes them into the tab
     * titles, then redraws the selected tab. With open counts 3, 4 and 5, openCount becomes 12 and
     * the Open title ends in "(12) ".
     */
    void setSections()
    {
        openCount = leads.getOpenRed()+leads.getOpenYellow()+leads.getOpenGreen();
        tbCustomerComplaint.getTabAt(0).setText(getString(R.string.OPEN)+" ("+validInt(openCount)+") ");

        WIPCount = leads.getWIPRed()+leads.getWIPYellow()+leads.getWIPGreen();
        tbCustomerComplaint.getTabAt(1).setText( getString(R.string.RESPONDED)+" ("+validInt(WIPCount)+") ");

        ClosedCount = leads.getCLoseRed()+leads.getCLoseYellow()+leads.getCLoseGreen();
        tbCustomerComplaint.getTabAt(2).setText(getString(R.string.RESOLVED)+" ("+validInt(ClosedCount)+") ");

        hoClosedCount = leads.getCLose_HO_Green() + leads.getCLose_HO_Yellow() + leads.getCLose_HO_Red();
        tbCustomerComplaint.getTabAt(3).setText(getString(R.string.CLOSED)+" ("+validInt(hoClosedCount)+") ");

        totalCompCount = leads.getTotalComp_Red() + leads.getTotalComp_Yellow() + leads.getTotalComp_Green();
        tbCustomerComplaint.getTabAt(4).setText(getString(R.string.TOTAL)+" ("+validInt(totalCompCount)+") ");

        // The totals above must be set first, because setTabSelected divides each colour count by
        // them.
        setTabSelected(selectedPosition, leads);
        // The listener reads the leads field at selection time, so counts from later replies show
        // without rebinding.
        tbCustomerComplaint.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedPosition = tab.getPosition();
                setTabSelected(selectedPosition, leads);
                setDisclaimerValues();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // Reloads the stored filtered employee for the active dashboard after each redraw.
        if (isSalesSelected){

            filteredEmployee = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        } else {
            filteredEmployee = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        }

    }

    /**
     * Pads 1 to 9 with a leading zero: 7 gives "07", while 0 stays "0", 12 stays "12" and
     * negatives are unchanged.
     */
    private String validInt(int value)
    {
        if(value>0&&value<10)
            return "0"+value;
        else
            return ""+value;
    }

    /**
     * The parameters shadow the fields of the same names. The method moves the tab indicator,
     * fills the total and colour labels from leads, and passes each colour's percentage of the tab
     * total from setSections to setUpPieChart.
     */
    private void setTabSelected(int selectedPosition, Leads leads) {
        tbCustomerComplaint.setScrollPosition(selectedPosition, 0.0f, true);
        if (selectedPosition == 0)
        {
            tvTotalLeads.setText(validInt(leads.getOpenRed()+leads.getOpenYellow()+leads.getOpenGreen()));
            tvRedLeads.setText(validInt(leads.getOpenRed()));
            tvYellowLeads.setText(validInt(leads.getOpenYellow()));
            tvGreenLeads.setText(validInt(leads.getOpenGreen()));
            // openCount is the denominator for all three shares here; the other branches use their
            // own tab total.
            setUpPieChart(utils.getPercentageAsFloat(leads.getOpenRed(),openCount), utils.getPercentageAsFloat(leads.getOpenYellow(),openCount), utils.getPercentageAsFloat(leads.getOpenGreen(),openCount));



        }
        else if (selectedPosition == 1)
        {
            tvTotalLeads.setText(validInt(leads.getWIPRed()+leads.getWIPYellow()+leads.getWIPGreen()));
            tvRedLeads.setText(validInt(leads.getWIPRed()));
            tvYellowLeads.setText(validInt(leads.getWIPYellow()));
            tvGreenLeads.setText(validInt(leads.getWIPGreen()));
            setUpPieChart(utils.getPercentageAsFloat(leads.getWIPRed(),WIPCount), utils.getPercentageAsFloat(leads.getWIPYellow(),WIPCount), utils.getPercentageAsFloat(leads.getWIPGreen(),WIPCount));
        }
        else if (selectedPosition == 2)
        {
            tvTotalLeads.setText(validInt(leads.getCLoseRed()+leads.getCLoseYellow()+leads.getCLoseGreen()));
            tvRedLeads.setText(validInt(leads.getCLoseRed()));
            tvYellowLeads.setText(validInt(leads.getCLoseYellow()));
            tvGreenLeads.setText(validInt(leads.getCLoseGreen()));
            setUpPieChart(utils.getPercentageAsFloat(leads.getCLoseRed(),ClosedCount), utils.getPercentageAsFloat(leads.getCLoseYellow(),ClosedCount), utils.getPercentageAsFloat(leads.getCLoseGreen(),ClosedCount));
        }
        else if (selectedPosition == 3)
        {
            tvTotalLeads.setText(validInt(leads.getCLose_HO_Red()+leads.getCLose_HO_Yellow()+leads.getCLose_HO_Green()));
            tvRedLeads.setText(validInt(leads.getCLose_HO_Red()));
            tvYellowLeads.setText(validInt(leads.getCLose_HO_Yellow()));
            tvGreenLeads.setText(validInt(leads.getCLose_HO_Green()));
            setUpPieChart(utils.getPercentageAsFloat(leads.getCLose_HO_Red(),hoClosedCount), utils.getPercentageAsFloat(leads.getCLose_HO_Yellow(),hoClosedCount), utils.getPercentageAsFloat(leads.getCLose_HO_Green(),hoClosedCount));
        }
        else if (selectedPosition == 4)
        {
            tvTotalLeads.setText(validInt(leads.getTotalComp_Red()+leads.getTotalComp_Yellow()+leads.getTotalComp_Green()));
            tvRedLeads.setText(validInt(leads.getTotalComp_Red()));
            tvYellowLeads.setText(validInt(leads.getTotalComp_Yellow()));
            tvGreenLeads.setText(validInt(leads.getTotalComp_Green()));
            setUpPieChart(utils.getPercentageAsFloat(leads.getTotalComp_Red(),totalCompCount), utils.getPercentageAsFloat(leads.getTotalComp_Yellow(),totalCompCount), utils.getPercentageAsFloat(leads.getTotalComp_Green(),totalCompCount));
        }
    }

    @Override
    public void onResume()
    {
        // On each resume, the method reloads the filtered employee, clears pending filter flags,
        // sets the header, and refetches when IS_FILTERED is still set.
        super.onResume();

        if (isSalesSelected){
            filteredEmployee = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        } else {
            filteredEmployee = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        }


        // Only one flag is cleared per resume: the dashboard's date flag when set, otherwise the
        // IS_FILTERED key, which sales and service share.
        if (isSalesSelected) {
            if (utils.getPreferenceBoolean(getContext(), Preferences.IS_DATE_FILTERED.name(), false)) {

                utils.addPreferenceBoolean(getContext(), Preferences.IS_DATE_FILTERED.name(), false);

            } else if (utils.getPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(), false)) {

                utils.addPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(), false);
            }
        } else {
            if (utils.getPreferenceBoolean(getContext(), Preferences.IS_DATE_FILTERED_SERVICE.name(), false)) {

                utils.addPreferenceBoolean(getContext(), Preferences.IS_DATE_FILTERED_SERVICE.name(), false);

            } else if (utils.getPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(), false)) {

                utils.addPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(), false);
            }
        }


        // The header container must hold a TitleBarFragment; the call sets the title and shows the
        // side-menu and filter icons.
        TitleBarFragment titleBarfragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        titleBarfragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.CUSTOMER_COMPLAINT), true, R.drawable.ic_sidemenu, true, R.drawable.ic_filter_icon, false, 0);

        // Because the block above clears IS_FILTERED whenever the date flag is unset, this refetch
        // runs only when both flags were set on entry. Both branches check the same key.
        if (isSalesSelected) {
            if (utils.getPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(), false)) {
                if (tbCustomerComplaint.getTabAt(selectedPosition) != null) {
                    tbCustomerComplaint.getTabAt(selectedPosition).select();
                }
                handleData();
                // The flag is cleared after the request starts, so the next resume does not fetch
                // again.
                utils.addPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(), false);
            }
        } else {
            if (utils.getPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(), false)) {
                if (tbCustomerComplaint.getTabAt(selectedPosition) != null) {
                    tbCustomerComplaint.getTabAt(selectedPosition).select();
                }
                handleData();
                utils.addPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(), false);
            }
        }

    }

    /**
     * Draws the chart for one tab from three percentages given in red, yellow, green order, and
     * sets the centre text that is shown first.
     */
    private void setUpPieChart(float totalRedPercentage, float totalYellowPercentage, float totalGreenPercentage)
    {
        ArrayList<Entry> data = new ArrayList<Entry>();
        data.add(new Entry(totalRedPercentage, 0));
        data.add(new Entry(totalYellowPercentage, 1));
        data.add(new Entry(totalGreenPercentage, 2));

        // Fixed chart styling: percent values, a 60 hole radius, no description text and no
        // legend.
        mComplaintsPieChart.setHoleRadius(60f);
        mComplaintsPieChart.setUsePercentValues(true);
        mComplaintsPieChart.setRotationAngle(0.0f);
        mComplaintsPieChart.setRotationEnabled(true);
        mComplaintsPieChart.setDrawCenterText(true);
        Description complaintDesc = new Description();
        complaintDesc.setText("");
        mComplaintsPieChart.setDescription(complaintDesc);
        mComplaintsPieChart.getLegend().setEnabled(false);


        // The tapped slice's label picks the centre text. A red slice at 0% shows no_enquiries,
        // while yellow and green always show their percentage; 40f for green prints "Green\n40.0%"
        // through float concatenation.
        mComplaintsPieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener()
        {
            @Override
            public void onValueSelected(Entry e, Highlight h)
            {
                String label = ((PieEntry) e).getLabel();
                switch (label)
                {
                    case redText:
                        if (totalRedPercentage == 0f)
                        {
                            mComplaintsPieChart.setCenterText(getString(R.string.no_enquiries));
                        } else
                        {
                            mComplaintsPieChart.setCenterText(redText + "\n" + totalRedPercentage + "%");
                        }
                        mComplaintsPieChart.setCenterTextColor(Color.DKGRAY);
                        mComplaintsPieChart.setCenterTextSize(getResources().getDimension(R.dimen.PIE_CHART_CENTER_TEXT_5DP));
                        break;
                    case yellowText:
                        mComplaintsPieChart.setCenterText(yellowText + "\n" + totalYellowPercentage + "%");
                        mComplaintsPieChart.setCenterTextColor(Color.DKGRAY);
                        mComplaintsPieChart.setCenterTextSize(getResources().getDimension(R.dimen.PIE_CHART_CENTER_TEXT_5DP));
                        break;
                    case greenText:
                        mComplaintsPieChart.setCenterText(greenText + "\n" + totalGreenPercentage + "%");
                        mComplaintsPieChart.setCenterTextColor(Color.DKGRAY);
                        mComplaintsPieChart.setCenterTextSize(getResources().getDimension(R.dimen.PIE_CHART_CENTER_TEXT_5DP));
                        break;
                }
            }

            @Override
            public void onNothingSelected()
            {

            }
        });

        // Exact zero checks; all three are zero when the tab has no complaints.
        boolean isAllZero = totalRedPercentage == 0.0f && totalYellowPercentage == 0.0f && totalGreenPercentage == 0.0f;
        // Data is set before highlighting, so the highlight refers to the new slices.
        setDataPie(totalRedPercentage, totalYellowPercentage, totalGreenPercentage, isAllZero);
        mComplaintsPieChart.highlightValue(1, 1);
        mComplaintsPieChart.animateY(500);
        // The last highlight marks slice 0 (red) with the listener call turned off, so the centre
        // text comes from the branches below rather than the tap handler.
        mComplaintsPieChart.highlightValue(0, 0, false);

        // With nothing to show, the chart is hidden and txtEmpty is shown in its place.
        if (isAllZero)
        {
            mComplaintsPieChart.setCenterTextSize(getResources().getDimension(R.dimen.PIE_CHART_CENTER_TEXT_5DP));
            mComplaintsPieChart.setCenterText(getString(R.string.no_complaints));
            mComplaintsPieChart.setVisibility(View.GONE);
            txtEmpty.setVisibility(View.VISIBLE);
        }
        else
        {
            // Shows the first nonzero colour in red, yellow, green order: red 0, yellow 25 and
            // green 75 show "Yellow\n25.0%".
            if (totalRedPercentage != 0f)
            {
                mComplaintsPieChart.setCenterText(redText + "\n" + totalRedPercentage + "%");
            } else if (totalYellowPercentage != 0f)
            {
                mComplaintsPieChart.setCenterText(yellowText + "\n" + totalYellowPercentage + "%");
            } else if (totalGreenPercentage != 0f)
            {
                mComplaintsPieChart.setCenterText(greenText + "\n" + totalGreenPercentage + "%");
            }
            mComplaintsPieChart.setCenterTextSize(getResources().getDimension(R.dimen.PIE_CHART_CENTER_TEXT_5DP));
            mComplaintsPieChart.setVisibility(View.VISIBLE);
            txtEmpty.setVisibility(View.GONE);
        }

        // The colour is set last, so it applies to whichever centre text either branch set.
        mComplaintsPieChart.setCenterTextColor(Color.DKGRAY);
    }

    /**
     * Entry order red, yellow, green must match the order of the colour arrays, and the labels
     * must equal the listener's switch cases.
     */
    private void setDataPie(float totalRedPercentage, float totalYellowPercentage, float totalGreenPercentage, boolean isAllZero)
    {
        ArrayList<PieEntry> pieEntryArrayList = new ArrayList<PieEntry>();
        pieEntryArrayList.add(new PieEntry(totalRedPercentage, redText));
        pieEntryArrayList.add(new PieEntry(totalYellowPercentage, yellowText));
        pieEntryArrayList.add(new PieEntry(totalGreenPercentage, greenText));
        PieDataSet set1 = new PieDataSet(pieEntryArrayList, "");
        set1.setDrawIcons(false);
        set1.setSliceSpace(0f);
        set1.setSelectionShift(3f);
        set1.setValueLineColor(Color.DKGRAY);
        // stop displaying values on the slices
        set1.setDrawValues(false);

        // When every value is zero, a separate colour array is used.
        if (isAllZero)
        {
            set1.setColors(Constants.MY_COLORS_RED_YELLOW_GREEN_ALL_WITH_IS_ALL_ZERO);
        }
        else
        {
            set1.setColors(Constants.MY_COLORS_RED_YELLOW_GREEN);
        }

        // The formatter and text size are set on the data, but slice values stay hidden because
        // drawing them was turned off above.
        PieData data = new PieData(set1);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(getResources().getDimension(R.dimen.TEXT_NORMAL));
        mComplaintsPieChart.setData(data);

        // Slice labels are hidden too, so the centre text is the only on-chart caption.
        mComplaintsPieChart.setDrawEntryLabels(false);
        mComplaintsPieChart.setHoleColor(Color.TRANSPARENT);
        mComplaintsPieChart.setDrawHoleEnabled(true);

        // undo all highlights
        mComplaintsPieChart.highlightValues(null);

        // update pie chart
        mComplaintsPieChart.invalidate();
    }
}
