/*
 * Shows customer complaints in three status tabs, with red, yellow and green lead counts in a
 * header. onResume clears filter flags and calls handleData. handleData sends a JSON request built
 * from preferences, or redraws from local tables when offline. A successful reply goes to an
 * AsyncTask that writes complaints and leads into local tables off the main thread and then calls
 * setSections, which rebuilds the lists, counts and pager from those tables. The UI only ever
 * reads the local tables; the network just refreshes them.
 */
package com.beltatix.cdms.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.database.TblCustomerComplaints;
import com.beltatix.cdms.database.TblCustomerComplaintsLeads;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.EmployeeModel;
import com.beltatix.cdms.models.complaintsSection.CustComplaintItem;
import com.beltatix.cdms.models.complaintsSection.CustomersComplaintsPojo;
import com.beltatix.cdms.models.complaintsSection.Leads;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WebServiceCallback so that utils.serviceCalls can report back through
 * onServiceResponse, tagged with CUSTOMER_COMPLAINTS_CALLBACK.
 */
public class CustomerComplaintFragment extends BaseFragment implements WebServiceCallback, View.OnClickListener {
    /**
     * The header views hold the red, yellow and green counts for one status group, and the total
     * is their sum.
     */
    private TextView tvTotalLeads;
    private TextView tvRedLeads;
    private TextView tvYellowLeads;
    private TextView tvGreenLeads;
    Utilities utils;
    String fromDate = "" ;
    String toDate = "" ;
    private ViewPager vpComplaint;
    private TabLayout tbCustomerComplaint;
    private TabsPagerAdapter adapter;
    private LinearLayout mLlComplaintCounts;
    DateTimeFormatter formatter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Chooses between the sales and service preference keys for the date range, dealer type and
     * filtered employee; initUI sets it once.
     */
    boolean isSalesSelected = true;
    /**
     * WebServices Call BacK Constants
     */
    final int CUSTOMER_COMPLAINTS_CALLBACK = 0;

    /**
     * Loaded from preferences at the end of setSections; null means the request is made for the
     * logged-in user.
     */
    private EmployeeModel filteredEmployee;

    /**
     * Updated on page selection so that setupViewPager, which builds a new adapter on every
     * reload, reopens the same tab.
     */
    int currentViewPagerPosition = 0;
    /**
     * These three lists are replaced on every setSections call and handed to the tab fragments
     * through their arguments.
     */
    private ArrayList<CustComplaintItem> openStatusComplaintsList = new ArrayList<CustComplaintItem>() ;
    private ArrayList<CustComplaintItem> wIPStatusComplaintsList = new ArrayList<CustComplaintItem>() ;
    private ArrayList<CustComplaintItem> closedStatusComplaintsList = new ArrayList<CustComplaintItem>() ;
    /**
     * Counts are kept so onPageSelected can rewrite the tab titles without querying the tables
     * again.
     */
    int openCount;
    int WIPCount;
    int ClosedCount;
    /**
     * Per-status red, yellow and green counts read from the leads table; while this is null the
     * header is left unchanged by setSections.
     */
    private Leads leads;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.activity_customer_complaint, container, false);
        // An existing Utilities instance is reused, so only a null field is filled.
        if (utils == null)
            utils = Utilities.getInstance(getActivity());
        formatter = DateTimeFormatter.getInstance(getContext());

        // Defaults to true, so the sales dashboard is used when no preference is stored.
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        // initViews ends in setSections, so cached table data is drawn before any network call is
        // made.
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        tvTotalLeads= view.findViewById(R.id.tvTotalLeads);
        tvRedLeads = view.findViewById(R.id.tvRedLeads);
        tvYellowLeads = view.findViewById(R.id.tvYellowLeads);
        tvGreenLeads = view.findViewById(R.id.tvGreenLeads);
        vpComplaint=view.findViewById(R.id.vpComplaint);
        tbCustomerComplaint=view.findViewById(R.id.tbCustomerComplaint);
        mLlComplaintCounts=view.findViewById(R.id.ll_complaint_counts);
        setSections();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull indicator is hidden at once, and the reload then runs through the same
                // handleData path as onResume.
                swipeRefreshLayout.setRefreshing(false);
                handleData();

            }
        });
        // Configure the refreshing colors
        swipeRefreshLayout.setColorSchemeResources(R.color.THEME_GREEN, R.color.THEME_CHART_BLUE, R.color.THEME_ORANGE, R.color.THEME_RED);
    }

    /**
     * Creates three new tab fragments, each with a "from" index of 0, 1 or 2 and its matching
     * list. The titles carry the list size, so an open list of 4 items gives the OPEN string
     * followed by "(4)".
     */
    public void setupViewPager(ViewPager viewPager) {
        Fragment openComplaintsFragment;
        Fragment wipComplaintsFragment;
        Fragment closedComplaintsFragment;
        Bundle bundle1 = new Bundle();
        bundle1.putInt("from", 0);
        bundle1.putParcelableArrayList("ComplaintsList", openStatusComplaintsList);
        openComplaintsFragment=new CustomerComplaintViewPagerFragment();
        openComplaintsFragment.setArguments(bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putInt("from", 1);
        bundle2.putParcelableArrayList("ComplaintsList", wIPStatusComplaintsList);
        wipComplaintsFragment=new CustomerComplaintViewPagerFragment();
        wipComplaintsFragment.setArguments(bundle2);

        Bundle bundle3 = new Bundle();
        bundle3.putInt("from", 2);
        bundle3.putParcelableArrayList("ComplaintsList", closedStatusComplaintsList);
        closedComplaintsFragment =new CustomerComplaintViewPagerFragment();
        closedComplaintsFragment.setArguments(bundle3);
        // Uses the child fragment manager because the pages live inside this fragment.
        adapter = new TabsPagerAdapter(getChildFragmentManager());
        adapter.addFragment(openComplaintsFragment, getResources().getString(R.string.OPEN)+"("+openStatusComplaintsList.size()+")");
        adapter.addFragment(wipComplaintsFragment, getResources().getString(R.string.RESPONDED)+"("+wIPStatusComplaintsList.size()+")");
        adapter.addFragment(closedComplaintsFragment, getResources().getString(R.string.RESOLVED)+"("+closedStatusComplaintsList.size()+")");

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentViewPagerPosition);

    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * When online, utils sends the JSON body to GET_CUSTOMER_COMPLAINTS_URL and the reply arrives
     * in onServiceResponse. When offline, a snackbar is shown and the screen is redrawn from
     * whatever the tables already hold.
     */
    public void handleData() {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.GET_CUSTOMER_COMPLAINTS_URL), 1, getJsonRequest(), true, CUSTOMER_COMPLAINTS_CALLBACK, this, "");
        } else {
            utils.showSnackBar(getContext(), getResources().getString(R.string.InternetError), true);
            setSections();
        }
    }

    /**
     * Builds the request body from preferences and the current filter; isSalesSelected picks which
     * set of keys is read.
     */
    private String getJsonRequest() {
        String role;
        JSONObject params = new JSONObject();
        try {
            role = utils.getPreference(requireActivity(), Preferences.USER_ROLE.name(), "");
            // Sales and service dashboards store separate date ranges, so the flag picks which
            // pair is sent; an unset key sends an empty string.
            if (isSalesSelected) {
                params.put(JsonTags.startDate.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                params.put(JsonTags.endDate.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));
            } else {
                params.put(JsonTags.startDate.name(), utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                params.put(JsonTags.endDate.name(), utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));
            }
            // The preference key comes from utils for the current dashboard, and 0 is sent when
            // nothing is stored.
            params.put(JsonTags.dealershipType.name(), utils.getPreferenceInt(getContext(), utils.getFilteredDealerTag(isSalesSelected), 0));

            // There are three cases. A filtered non-dealer sends their ID as UserId with DealerId
            // "0". A filtered dealer swaps these, so ID 57 gives UserId "0" and DealerId 57. With
            // no filter, the logged-in employee ID and stored role are sent.
            if (filteredEmployee != null) {
                if (!filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_DEALER))) {
                    params.put(JsonTags.UserId.name(), filteredEmployee.getEMPLOYEE_ID());
                    params.put(JsonTags.DealerId.name(), "0");
                    params.put(JsonTags.Role.name(), filteredEmployee.getROLE());

                } else {
                    params.put(JsonTags.UserId.name(), "0");
                    params.put(JsonTags.DealerId.name(), filteredEmployee.getEMPLOYEE_ID());
                    params.put(JsonTags.Role.name(), filteredEmployee.getROLE());
                }
            } else {
                params.put(JsonTags.UserId.name(), utils.getPreference(requireActivity(), Preferences.EMPLOYEE_ID.name(), ""));
                params.put(JsonTags.DealerId.name(), "0");
                params.put(JsonTags.Role.name(), role);
            }
            params.put(JsonTags.BranchId.name(), "");
            // Sends 1 for the sales dashboard and 0 for service.
            params.put(JsonTags.IsSale.name(), (isSalesSelected ? 1 : 0));

        } catch (JSONException e) {
            // On a JSONException the fields put so far are still returned as the body.
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Opens the filter screen with SELECTED_ITEM 2 and adds it to the back stack; returning from
     * it triggers onResume, which reloads with the new filter.
     */
    public void onMenuClick(View view) {

        SelectFilterFragment selectFilterFragment = new SelectFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Extras.SELECTED_ITEM.name(), 2);
        selectFilterFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, selectFilterFragment, SelectFilterFragment.class.getSimpleName(), true);

    }

    /**
     * Data is stored only for a successful call whose Status is true. If Status is false, the
     * server Message is shown and cached data is redrawn. An empty response does nothing. Any
     * exception while parsing, including bad JSON, shows the raw response text in a snackbar.
     */
    @Override
    public void onServiceResponse(boolean isSuccess, String response, int callBackCode) {
        if (isSuccess) {
            try {
                switch (callBackCode) {
                    case CUSTOMER_COMPLAINTS_CALLBACK:
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject responseObject = new JSONObject(response);
                            if (responseObject.getBoolean(JsonTags.Status.name())) {
                                // Gson maps the whole response into the pojo, and the table writes
                                // then run in the background task rather than here on the
                                // callback.
                                CustomersComplaintsPojo pojo = new Gson().fromJson(response, CustomersComplaintsPojo.class);

                                new saveDataAnych().execute(pojo);

                            } else {
                                utils.showSnackBar(getActivity(), responseObject.getString(JsonTags.Message.name()), true);
                                setSections();
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                utils.showSnackBar(getActivity(), response, true);
                e.printStackTrace();
            }
        } else {
            utils.showSnackBar(getActivity(), response, true);
        }
    }


    /**
     * Reads each status group by the exact strings "Open", "Work In Progress" and "Closed", which
     * must match the values stored in the table. The header starts with the open-group counts, so
     * red 2, yellow 3 and green 1 show a total of 6.
     */
    void setSections() {

        openStatusComplaintsList = new TblCustomerComplaints().getDataForList(requireActivity(), "Open");
        wIPStatusComplaintsList = new TblCustomerComplaints().getDataForList(requireActivity(), "Work In Progress");
        closedStatusComplaintsList = new TblCustomerComplaints().getDataForList(requireActivity(), "Closed");
        openCount = openStatusComplaintsList.size();
        WIPCount = wIPStatusComplaintsList.size();
        ClosedCount = closedStatusComplaintsList.size();
        leads = new TblCustomerComplaintsLeads().getLeads(requireActivity());

        /**
         * for setting Header count
         */
        if (leads != null){
            tvTotalLeads.setText(String.valueOf(leads.getOpenRed() + leads.getOpenYellow() + leads.getOpenGreen()));
            tvRedLeads.setText(String.valueOf(leads.getOpenRed()));
            tvYellowLeads.setText(String.valueOf(leads.getOpenYellow()));
            tvGreenLeads.setText(String.valueOf(leads.getOpenGreen()));
        }

        // The pager is rebuilt from the fresh lists, and currentViewPagerPosition is restored
        // inside setupViewPager.
        setupViewPager(vpComplaint);
        // setupWithViewPager creates the tabs from getPageTitle, and the loop below then swaps
        // each tab for the custom layout showing the same title.
        tbCustomerComplaint.setupWithViewPager(vpComplaint);
        LinearLayout tabStrip = ((LinearLayout)tbCustomerComplaint.getChildAt(0));
        for(int i=0; i < tbCustomerComplaint.getTabCount(); i++) {
           tbCustomerComplaint.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
        // Switching tabs moves the header to the counts of the selected status group.
        vpComplaint.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Remembered so the next reload, for example after a refresh, reopens this tab.
                currentViewPagerPosition = position;
                // Tab 0 uses the open lead counts, tab 1 the work-in-progress counts shown as
                // RESPONDED, and tab 2 the closed counts shown as RESOLVED.
                if (tbCustomerComplaint.getSelectedTabPosition() == 0) {
                    tbCustomerComplaint.getTabAt(0).setText("Open(" + openCount + ")");
                    tvTotalLeads.setText(String.valueOf(leads.getOpenRed() + leads.getOpenYellow() + leads.getOpenGreen()));
                    tvRedLeads.setText(String.valueOf(leads.getOpenRed()));
                    tvYellowLeads.setText(String.valueOf(leads.getOpenYellow()));
                    tvGreenLeads.setText(String.valueOf(leads.getOpenGreen()));

                } else if (tbCustomerComplaint.getSelectedTabPosition() == 1) {
                    tbCustomerComplaint.getTabAt(1).setText(getResources().getString(R.string.RESPONDED) + "(" + WIPCount + ")");
                    tvTotalLeads.setText(String.valueOf(leads.getWIPRed() + leads.getWIPYellow() + leads.getWIPGreen()));
                    tvRedLeads.setText(String.valueOf(leads.getWIPRed()));
                    tvYellowLeads.setText(String.valueOf(leads.getWIPYellow()));
                    tvGreenLeads.setText(String.valueOf(leads.getWIPGreen()));

                } else if (tbCustomerComplaint.getSelectedTabPosition() == 2) {
                    tbCustomerComplaint.getTabAt(2).setText(getResources().getString(R.string.RESOLVED) + "(" + ClosedCount + ")");
                    tvTotalLeads.setText(String.valueOf(leads.getCLoseRed() + leads.getCLoseYellow() + leads.getCLoseGreen()));
                    tvRedLeads.setText(String.valueOf(leads.getCLoseRed()));
                    tvYellowLeads.setText(String.valueOf(leads.getCLoseYellow()));
                    tvGreenLeads.setText(String.valueOf(leads.getCLoseGreen()));

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Reading the filter here means the next getJsonRequest sees the latest choice. Because
        // initViews calls setSections before onResume calls handleData, even the first request
        // uses it.
        if (isSalesSelected) {
            filteredEmployee = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        }else {
            filteredEmployee = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        }

    }

    /**
     * For the active dashboard, clears at most one flag, the date flag first and otherwise the
     * general filter flag. It then always reloads, sets the title bar with the side-menu and
     * filter icons, and records the screen view.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isSalesSelected) {
            if (utils.getPreferenceBoolean(getContext(), Preferences.IS_DATE_FILTERED.name(), false)) {
                utils.addPreferenceBoolean(getContext(), Preferences.IS_DATE_FILTERED.name(), false);

            } else if (utils.getPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(), false)) {
                utils.addPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(), false);
            }
        }else {
            if (utils.getPreferenceBoolean(getContext(), Preferences.IS_DATE_FILTERED_SERVICE.name(), false)) {
                utils.addPreferenceBoolean(getContext(), Preferences.IS_DATE_FILTERED_SERVICE.name(), false);

            } else if (utils.getPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(), false)) {
                utils.addPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(), false);
            }
        }

        handleData();
        TitleBarFragment barFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        barFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.CUSTOMER_COMPLAINT),
                true, R.drawable.ic_sidemenu, true, R.drawable.ic_filter_icon, false, 0);
        utils.recordScreenViews(getActivity(), getString(R.string.CUSTOMER_COMPLAINT), CustomerComplaintFragment.class.getSimpleName());
    }

    /**
     * Keeps two parallel lists in which index i refers to the same tab, so the order of
     * addFragment calls sets the tab order.
     */
    public class TabsPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Inflates custom_tabview without a parent and shows the stored title at text size 12.
         */
        public View getTabView(int position) { // method to display view with text in CustomTab
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tabview, null);
            TextView tv = (TextView) v.findViewById(R.id.tab);
            tv.setTextSize(12);
            tv.setText(mFragmentTitleList.get(position));

            return v;
        }
    }

    /**
     * Shows a dialog the user cannot cancel, writes complaints and then leads to their tables in
     * the background, and redraws on the main thread afterwards. Errors while showing the dialog
     * are caught, so the save still runs.
     */
    class saveDataAnych extends AsyncTask<CustomersComplaintsPojo, Void, Void> {
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialog = new ProgressDialog(getActivity());
                dialog.setMessage(getString(R.string.SAVING_DATA));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(CustomersComplaintsPojo... pojos) {
            // Only the first argument is used; onServiceResponse always passes exactly one pojo.
            CustomersComplaintsPojo pojo = pojos[0];
            TblCustomerComplaints tblCustomerComplaints = new TblCustomerComplaints();
            tblCustomerComplaints.saveDataInTable(getActivity(),pojo.getData().getCustComplaint());
            TblCustomerComplaintsLeads tblCustomerComplaintsLeads = new TblCustomerComplaintsLeads();
            tblCustomerComplaintsLeads.saveDataInTable(getActivity(),pojo.getData().getLeads());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // setSections runs only after both tables are written, so the lists and header reflect
            // the new response.
            setSections();
            dialog.dismiss();
        }
    }
}
