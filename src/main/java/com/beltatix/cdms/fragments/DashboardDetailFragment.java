/*
 * Shows a sales or service dashboard for the signed-in user, or for an employee or dealer chosen
 * as a filter, built from one cached summary row per person and mode. Data flows from a JSON
 * request sent through Utilities, to onServiceResponse, to insertionLoader, which writes the row
 * in a background transaction, and then to setSections. setSections reads the row back, turns it
 * into DashboardModel sections and hands them to an adapter. Shared preferences carry the mode,
 * date range, filtered employee and one-shot refresh flags between this fragment and the filter
 * screens. Row taps open detail fragments: a per-person pager when a filter is set, otherwise an
 * intermediate screen.
 */
package com.beltatix.cdms.fragments;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.SalesDashboardAdapter;
import com.beltatix.cdms.adapters.ServiceDashboardAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.constants.ShowcaseTags;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.CDMSAppDb;
import com.beltatix.cdms.database.TblDashboardSummary;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.DashboardModel;
import com.beltatix.cdms.models.EmployeeModel;
import com.beltatix.cdms.models.FilterTypeModel;
import com.beltatix.cdms.models.ShowCaseModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callback roles. WebServiceCallback receives the dashboard request result,
 * OnCheckedChangeListener reacts to the chart/figure switch, and InterfaceAlertDismiss receives
 * the buttons of the error alert. Each of these callbacks ends in setSections or in another
 * network request, so every path that changes data or mode finishes with a re-render from the
 * local table.
 */
public class DashboardDetailFragment extends BaseFragment implements WebServiceCallback,CompoundButton.OnCheckedChangeListener, InterfaceAlertDismiss {

    /**
     * The inflated layout is kept in this field so that later initUI calls reuse the same views,
     * listeners and adapter instead of building them again.
     */
    View view;
    RecyclerView rvDashboardList;
    SalesDashboardAdapter salesAdapter;
    ServiceDashboardAdapter serviceAdapter;
    RecyclerView.LayoutManager rvLayoutManager;
    /**
     * Read from preferences once, in initUI. While it is null, setSections returns before drawing
     * anything. onOpenInventory reads its identifier, so it needs a non-null value.
     */
    FilterTypeModel selectedFilter;
    /**
     * Read from IS_SALES_DASHBOARD in initViews. It selects the preference keys, the cursor
     * columns, the section title arrays, the adapter class and the "1"/"0" value used in every
     * IS_SALES_DASHBOARD query and binding.
     */
    boolean isSalesSelected = true;
    Utilities utils;
    /**
     * The gap handed to VerticalSpaceItemDecoration. It is added once in initViews, so changing
     * this value later has no effect on a list that is already decorated.
     */
    int VERTICAL_ITEM_SPACE = 20;
    /**
     * Replaced with a new list on every render by setChartViewData or setFigureViewData. It holds
     * one DashboardModel per title in the chosen string array, in array order.
     */
    List<DashboardModel> dataList;
    Spinner spDealer;
    LinearLayout llDealerSpinner;
    /**
     * Holds the switch state from the most recent render. setupList passes it to the adapter so
     * the rows match the models that were built.
     */
    boolean isFigureView = false;
    SwitchCompat switchViewChanger;
    TextView txtChartView, txtFigureView;
    TextView txtRefreshTime;

    private SwipeRefreshLayout swipeContainer;

    /**
     * Passed to serviceCalls as the request identifier and matched in onServiceResponse to route
     * the dashboard response into the save step.
     */
    final int DASHBOARD_SUMMARY_CALLBACK = 0;
    /**
     * Given to every error alert this fragment shows. onButtonClick compares against it before
     * retrying the request.
     */
    final int ALERT_SERVICE_ERROR_CALLBACK = 0;
    /**
     * Filled from the response's Message field when Status is false. insertionLoader shows it in a
     * snackbar when the save fails, and it stays empty when the failure had another cause.
     */
    String errorMsg = "";
    private DateTimeFormatter formatter;
    TextView txtFilter;
    /**
     * Server-format dates for the current mode, reloaded by setSections from preferences. When
     * either one is empty, the date-range part of the label is left out.
     */
    String startDate,endDate;

    /**
     * Null means the user's own figures. Otherwise its role decides whether its ID is sent and
     * stored as an employee ID or a dealer ID. setSections and onResume reload it from the mode's
     * preference key.
     */
    EmployeeModel filteredEmployee = null;
    /**
     * Both are loaded from preferences in initViews. When no employee filter is set, they identify
     * the user in the request body and in the cached row key.
     */
    String userID="";
    String userRole="";

    /**
     * Inflates and wires the layout only on the first call. Later calls return the cached view
     * untouched but still set IS_FROM_DATE_FILTER to true, so that preference is rewritten every
     * time the fragment's view is requested.
     */
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {
            // Inflated with a null parent, so the view is not attached here. The fragment
            // framework adds the returned view to the container itself.
            view = inflater.inflate(R.layout.frag_home, null);
            utils=Utilities.getInstance(getActivity());
            // selectedFilter is read only here, under the guard. A filter saved after the first
            // inflation is not picked up by this instance.
            selectedFilter = (FilterTypeModel) utils.getPreferenceObject(getContext(), Preferences.SELECTED_FILTER.name(), null);
            formatter = DateTimeFormatter.getInstance(getContext());
            initViews();
        }
        // Runs on every call, including calls that return the cached view.
        utils.addPreferenceBoolean(getActivity(), Preferences.IS_FROM_DATE_FILTER.name(), true);


        return view;
    }

    /**
     * Runs once per view. The order is: read the mode and the user's identity, bind the views,
     * attach the switch listener before changing the switch, then check whether the local table
     * already has data for this mode.
     */
    private void initViews() {
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);

        // Both default to an empty string when absent. getJsonRequest then sends those empty
        // values as the user's EmpId and Role.
        userID = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
        userRole = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "");

        rvDashboardList = view.findViewById(R.id.rvDashboardList);
        spDealer = view.findViewById(R.id.spDealer);
        llDealerSpinner = view.findViewById(R.id.llDealerSpinner);
        // A vertical LinearLayoutManager built on the application context. Its default orientation
        // gives one dashboard section per row.
        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvDashboardList.setLayoutManager(rvLayoutManager);
        rvDashboardList.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off, so the list does not hand scroll deltas to an enclosing
        // scrolling parent.
        rvDashboardList.setNestedScrollingEnabled(false);
        rvDashboardList.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
        switchViewChanger = view.findViewById(R.id.swithchViewChanger);

        txtChartView = view.findViewById(R.id.txtChartView);
        txtFigureView = view.findViewById(R.id.txtFigureView);
        txtRefreshTime = view.findViewById(R.id.txtRefreshTime);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        txtFilter = view.findViewById(R.id.txtFilter);

        // The figure label starts gray. onCheckedChanged sets both label colours whenever the
        // switch changes state.
        txtFigureView.setTextColor(getResources().getColor(R.color.THEME_LIGHT_GRAY));

        // Attached before setChecked so that the state change on the next line goes through
        // onCheckedChanged. That call colours the labels and runs setSections, which draws
        // whatever the local table already holds.
        switchViewChanger.setOnCheckedChangeListener(this);

        // The switch starts in figure view. isFigureView reads this state on every render, so
        // figure mode is the default layout.
        switchViewChanger.setChecked(true);

       // Listener for the clear action on txtFilter. It is stored in a field, and it only acts on
       // ACTION_UP, so a tap on the text body changes nothing.
       onTouchListener=new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView,  MotionEvent event){

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The view's on-screen left edge is compared with the touch's raw X. The
                    // drawable zone begins at left + width - totalPaddingRight. For example, left
                    // 40, width 600 and total right padding 72 give a threshold of 568: a release
                    // at 580 clears the filter, one at 300 does not.
                    int[] location = new int[2];
                    txtFilter.getLocationOnScreen(location);
                    // A touch on the right-hand drawable resets the filter
                    if (event.getRawX() >= (float) (location[0] + txtFilter.getWidth() - txtFilter.getTotalPaddingRight())) {
                        // The stored period defaults to 1 when absent. A value of 1 takes the
                        // lighter branch that keeps the stored dates.
                        int periodicFilter;
                        if (isSalesSelected)
                            periodicFilter = utils.getPreferenceInt(getContext(), Preferences.SELECTED_PERIODIC_FILTER.name(), 1);
                        else
                            periodicFilter = utils.getPreferenceInt(getContext(), Preferences.SELECTED_PERIODIC_FILTER_SERVICE.name(), 1);
                        // The dealer-type filter is set back to 0 under this mode's tag before
                        // either branch runs. getJsonRequest then sends dealershipType 0 in the
                        // next request.
                        utils.addPreferenceInt(getContext(), utils.getFilteredDealerTag(isSalesSelected), 0);

                        // A non-default period is reset to 1, a month-to-date range is rebuilt,
                        // the employee filter is cleared, and then new data is fetched. Both
                        // branches end in a network request built from the preferences just
                        // written.
                        if(periodicFilter != 1){
                            if (isSalesSelected)
                                utils.addPreferenceInt(getContext(), Preferences.SELECTED_PERIODIC_FILTER.name(), 1);
                            else
                                utils.addPreferenceInt(getContext(), Preferences.SELECTED_PERIODIC_FILTER_SERVICE.name(), 1);

                            // Builds "01-" + (getCurrentMonth() + 1) + "-" + year in the local
                            // format and converts it to the server format. For example, if
                            // getCurrentMonth returns 4, the local string is "01-5-" followed by
                            // the current year.
                            String monthStartDate = formatter.formatDate(formatter.LOCAL_DATE_FORMAT,"01" + '-' + (1 + formatter.getCurrentMonth())+  '-' + formatter.getCurrentYear(), formatter.SERVER_DOB_DATE_FORMAT);
                            // Today in server format becomes the end of the rebuilt range, so the
                            // request covers the first of the month through today.
                            String todayDate = formatter.getCurrentDate(formatter.SERVER_DOB_DATE_FORMAT);
                            if (isSalesSelected){
                                // Each mode keeps its own filtered-employee, start-date and
                                // end-date keys. Only the keys of the active mode are reset.
                                utils.addPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
                                utils.addPreference(getContext(), Preferences.START_DATE.name(),monthStartDate);
                                utils.addPreference(getContext(), Preferences.END_DATE.name(),todayDate);

                            }else {
                                utils.addPreferenceObject(getContext(), Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);
                                utils.addPreference(getContext(), Preferences.START_DATE_SERVICE.name(),monthStartDate);
                                utils.addPreference(getContext(), Preferences.END_DATE_SERVICE.name(),todayDate);
                            }
                            // getJsonRequest reads the cleared employee and the new dates from
                            // preferences. filteredEmployee in memory is only replaced when
                            // setSections runs after the save.
                            fetchTimelineAsync();



                        }else {
                            // With the default period already selected, the date range is kept and
                            // the stored employee is cleared only if one exists. The fetch below
                            // runs in either case.
                            if (isSalesSelected){
                                if(utils.getPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null)!=null)
                                    utils.addPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
                            }else {
                                if(utils.getPreferenceObject(getContext(), Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null)!=null)
                                    utils.addPreferenceObject(getContext(), Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);
                            }
                            fetchTimelineAsync();

                        }

                    }

                }
                // Returning true consumes every touch on txtFilter, including ACTION_DOWN and
                // ACTION_MOVE, not only the releases that hit the drawable.
                return true;
            }
        };
        txtFilter.setOnTouchListener(onTouchListener);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // The swipe spinner is stopped at once. The request that follows is made with isLoader
            // true, so progress is left to the service call rather than to the swipe layout.
            @Override
            public void onRefresh() {
                swipeContainer.setRefreshing(false);
                fetchTimelineAsync();
            }
        });

        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.THEME_GREEN, R.color.THEME_CHART_BLUE,
                R.color.THEME_ORANGE, R.color.THEME_RED);

        // Fetch from the server only when the local dashboard has no data
        fetchDataIfNotAvailable();
    }

    /**
     * Any row flagged for the current mode counts as available data, whatever employee or date
     * range it was saved for. With zero rows a network request starts. With rows, or with a null
     * cursor, the cached data is drawn.
     */
    private void fetchDataIfNotAvailable() {
        Cursor dashboardCursor = getContext().getContentResolver().query(TblDashboardSummary.BASE_CONTENT_URI,null,
                "IS_SALES_DASHBOARD = ? ",new String[]{isSalesSelected ? "1":"0"},null);
        if (dashboardCursor != null && dashboardCursor.getCount() == 0){
            handleData(true);
            // The cursor is closed after handleData returns. That is fine because handleData only
            // reads preferences and starts the request; it never touches this cursor.
            dashboardCursor.close();
        }else {
            if (dashboardCursor != null) dashboardCursor.close();
            setSections();
        }
    }

    /**
     * Public entry point used by the touch listener, the swipe refresh, onResume, the title bar
     * refresh and the reset paths. It always asks for a request with the loader shown.
     */
    public void fetchTimelineAsync(){
               handleData(true);
    }

    /**
     * When the connection check passes, the request is sent to DASHBOARD_DETAILS_URL with the JSON
     * body and this fragment as callback. Otherwise the cached row is drawn, so going offline
     * still shows the last saved figures.
     */
    private void handleData(boolean isLoader) {
        if (utils.isInternetWorking(getContext()))
            utils.serviceCalls(getContext(), getResources().getString(R.string.DASHBOARD_DETAILS_URL), 1,
                    getJsonRequest(), isLoader, DASHBOARD_SUMMARY_CALLBACK, this, getResources().getString(R.string.DASHBOARD_LOADING));
        else
            setSections();
    }

    /**
     * Builds the request body. It holds StartDate and EndDate from the mode's keys (empty when
     * unset), Type as 1 for sales or 0 for service, dealershipType from the mode's dealer tag
     * (default 0), and an identity triple of EmpId, dealerId and Role.
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (isSalesSelected) {
                jsonObject.put(JsonTags.StartDate.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                jsonObject.put(JsonTags.EndDate.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));
            } else {
                jsonObject.put(JsonTags.StartDate.name(), utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                jsonObject.put(JsonTags.EndDate.name(), utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));
            }
            jsonObject.put(JsonTags.Type.name(), isSalesSelected ? 1 : 0);
            jsonObject.put(JsonTags.dealershipType.name(), utils.getPreferenceInt(getContext(), utils.getFilteredDealerTag(isSalesSelected), 0));
            // Uses the filteredEmployee last loaded by setSections or onResume; it is not read
            // again from preferences here. A dealer with ID 512 produces EmpId "0", dealerId 512
            // and the dealer role. A non-dealer 512 produces EmpId 512 and dealerId "0".
            if (filteredEmployee != null) {
                if (!filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_DEALER))) {
                    jsonObject.put(JsonTags.EmpId.name(), filteredEmployee.getEMPLOYEE_ID());
                    jsonObject.put(JsonTags.dealerId.name(), "0");
                    jsonObject.put(JsonTags.Role.name(), filteredEmployee.getROLE());
                }
                else  {
                     jsonObject.put(JsonTags.EmpId.name(), "0");
                     jsonObject.put(JsonTags.dealerId.name(), filteredEmployee.getEMPLOYEE_ID());
                    jsonObject.put(JsonTags.Role.name(), filteredEmployee.getROLE());
                }
            } else {
                // With no filter, the request names the signed-in user by the ID and role read in
                // initViews, and dealerId is "0".
                jsonObject.put(JsonTags.EmpId.name(), userID);
                jsonObject.put(JsonTags.dealerId.name(), "0");
                jsonObject.put(JsonTags.Role.name(), userRole);
            }
        } catch (JSONException e) {
            // A JSONException is only logged. The keys put before the failure are still sent,
            // because the object is serialized below either way.
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    /**
     * Re-reads the mode's filtered employee and date range, queries the matching cached row,
     * rebuilds the txtFilter label, appends the refresh time and renders the sections. It runs
     * after each save, on switch changes, when offline, on the cache path and from
     * callbackFromFilters.
     */
    public void setSections() {

        // Without a stored filter nothing is queried or redrawn. The list keeps whatever adapter
        // it already had.
        if (selectedFilter == null) return;

        Cursor dashboardCursor = null;

        // These assignments overwrite the in-memory filter and dates. getJsonRequest and the
        // navigation handlers then use the values loaded here.
        if (isSalesSelected){
            filteredEmployee = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
            startDate = utils.getPreference(getContext(), Preferences.START_DATE.name(), "");
            endDate = utils.getPreference(getContext(), Preferences.END_DATE.name(), "");
        }
        else{
            filteredEmployee = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);
            startDate = utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), "");
            endDate = utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), "");
        }



        // A dealer's ID is matched against DEALER_ID and any other role against EMPLOYEE_ID,
        // always together with the mode flag. txtFilter is always shown while a filter is active.
        if (filteredEmployee != null) {
                if (!filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_DEALER))) {
                    dashboardCursor = getContext().getContentResolver().query(TblDashboardSummary.BASE_CONTENT_URI, null,
                            "EMPLOYEE_ID = ? AND IS_SALES_DASHBOARD = ? ",
                            new String[]{String.valueOf(filteredEmployee.getEMPLOYEE_ID()),isSalesSelected ? "1" : "0"}, null);
                }else  {
                    dashboardCursor = getContext().getContentResolver().query(TblDashboardSummary.BASE_CONTENT_URI, null,
                            "DEALER_ID = ? AND IS_SALES_DASHBOARD = ? ",
                            new String[]{String.valueOf(filteredEmployee.getEMPLOYEE_ID()),isSalesSelected ? "1" : "0"}, null);

                }
            txtFilter.setVisibility(View.VISIBLE);

            if (!startDate.equals("") &&  !endDate.equals("")){
                // The label reads "<Date_Range> start To end | <DASHBOARD_FILTER_MSG with name
                // (suffix)>". For the suffix, a ZSM role key is first replaced by the RSM key and
                // then turned into a title. If that title equals the dealer title, ignoring case,
                // the dealer code is shown instead. So a ZSM is labelled with the RSM title, and a
                // dealer with its code.
                txtFilter.setText(getResources().getString(R.string.Date_Range)+" "+formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT,startDate,formatter.LOCAL_DATE_FORMAT)+" To "+formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT,endDate,formatter.LOCAL_DATE_FORMAT)+" | "+
                        getResources().getString(R.string.DASHBOARD_FILTER_MSG, filteredEmployee.getNAME() + " (" +
                        (utils.getRoleTitle(filteredEmployee.getROLE().equals(getString(R.string.KEY_ROLE_ZSM)) ? getString(R.string.KEY_ROLE_RSM) : filteredEmployee.getROLE()).equalsIgnoreCase(getString(R.string.TITLE_ROLE_DEALER)) ? filteredEmployee.getDealerCode() : utils.getRoleTitle(filteredEmployee.getROLE().equals(getString(R.string.KEY_ROLE_ZSM)) ? getString(R.string.KEY_ROLE_RSM) : filteredEmployee.getROLE())) + ")"));
            }else{
                // Same name-and-role text as above, without the date range, for when either date
                // is empty.
                txtFilter.setText(getResources().getString(R.string.DASHBOARD_FILTER_MSG, filteredEmployee.getNAME() + " (" +
                        (utils.getRoleTitle(filteredEmployee.getROLE().equals(getString(R.string.KEY_ROLE_ZSM)) ? getString(R.string.KEY_ROLE_RSM) : filteredEmployee.getROLE()).equalsIgnoreCase(getString(R.string.TITLE_ROLE_DEALER)) ? filteredEmployee.getDealerCode() : utils.getRoleTitle(filteredEmployee.getROLE().equals(getString(R.string.KEY_ROLE_ZSM)) ? getString(R.string.KEY_ROLE_RSM) : filteredEmployee.getROLE())) + ")"));

            }
        }else{

            // With no filter, the label shows only the date range. It is hidden when either date
            // is missing.
            if (!startDate.equals("") && !endDate.equals("")){
                txtFilter.setText(getResources().getString(R.string.Date_Range)+" "+formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT,startDate,formatter.LOCAL_DATE_FORMAT)+" To "+formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT,endDate,formatter.LOCAL_DATE_FORMAT));
                txtFilter.setVisibility(View.VISIBLE);
            }
            else txtFilter.setVisibility(View.GONE);

            // The own row is keyed by the stored EMPLOYEE_ID, the same preference initViews copied
            // into userID. With no stored ID the query matches an empty-string key.
            String empId = utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "");
            dashboardCursor = getContext().getContentResolver().query(TblDashboardSummary.BASE_CONTENT_URI, null,
                    "EMPLOYEE_ID = ? AND IS_SALES_DASHBOARD = ? ",
                    new String[]{empId,isSalesSelected ? "1" : "0"}, null);
        }

        // Runs after the label is set, because it appends the last-refresh line to the text just
        // written. When no refresh time is stored, it only hides txtRefreshTime.
        updateRefreshDate();

        // An empty cursor still renders: state false makes the builders emit zero-valued sections,
        // so the list shows placeholders instead of disappearing. The cursor is closed only after
        // setDetails, because the builders read it synchronously.
        if (dashboardCursor!=null) {
            if(dashboardCursor.getCount() > 0)setDetails(dashboardCursor, true);
             else setDetails(dashboardCursor, false);
            dashboardCursor.close();
        }
    }

    /**
     * Only the first row of the cursor is used. With state true, moveToNext moves from
     * before-first onto that row. With state false the cursor is never positioned, and the zero
     * branches of every builder never read it.
     */
    private void setDetails(Cursor dashboardCursor, boolean state) {
        if(state) dashboardCursor.moveToNext();

        // The switch is read at render time rather than passed in, so every caller of setSections
        // gets the layout the switch currently shows.
        isFigureView = isFigureView();
        if (isFigureView) {
            setFigureViewData(dashboardCursor, state);
        } else {
            setChartViewData(dashboardCursor, state);
        }

        // Runs after the builder has replaced dataList, so the new adapter always wraps the list
        // built in this pass.
        setupList();
    }

    /**
     * Chart models get a new list, so a render never appends to the sections of an earlier mode or
     * layout.
     */
    private void setChartViewData(Cursor dashboardCursor, boolean state) {
        dataList = new ArrayList<>();
        if (isSalesSelected)
            saveChartViewDataForSales(dashboardCursor, state);
        else {
            saveChartViewDataForServices(dashboardCursor, state);
        }
    }

    /**
     * Figure models also start from an empty list. The sales and service builders add one model
     * per title in their own arrays.
     */
    private void setFigureViewData(Cursor dashboardCursor, boolean state) {
        dataList = new ArrayList<>();
        if (isSalesSelected) {
            saveFigureViewDataForSales(dashboardCursor, state);
        } else {
            saveFigureViewDataForServices(dashboardCursor, state);
        }
    }

    /**
     * Index i of arrServiceDashboardSectionsChartView selects the columns: 0 spares, 1 XM oil, 2
     * job cards, 3 accessories, 4 implements. Any further titles get zeros. The switch must follow
     * the array order, or titles and numbers drift apart. The third category is always "0" in
     * chart view.
     */
    private void saveChartViewDataForServices(Cursor dashboardCursor, boolean state) {
        String[] dashboardSections = getResources().getStringArray(R.array.arrServiceDashboardSectionsChartView);

        if(state) {
            for (int i = 0; i < dashboardSections.length; i++) {
                DashboardModel model = new DashboardModel();
                model.setTitle(dashboardSections[i]);
                String actualFirstCategory, actualSecondCategory, targetFirstCategory, targetSecondCategory;

                switch (i) {
                    case 0:
                        // Amounts are read as doubles and formatted with
                        // decimalToStringConversion, so every chart value reaches the adapter as
                        // text.
                        actualFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("SPARE_BILLING_ACTUAL")));
                        actualSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("SPARE_RETAIL_ACTUAL")));
                        targetFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("SPARE_BILLING_TARGET")));
                        targetSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("SPARE_RETAIL_TARGET")));
                        break;
                    case 1:
                        actualFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("XMOIL_BILLING_ACTUAL")));
                        actualSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("XMOIL_RETAIL_ACTUAL")));
                        targetFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("XMOIL_BILLING_TARGET")));
                        targetSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("XMOIL_RETAIL_TARGET")));
                        break;
                    case 2:
                        // In chart view the job card counts and targets go through the same double
                        // formatting as amounts, unlike the figure view, which passes the raw
                        // column strings.
                        actualFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("JOBCARD_UNDER_WARRANTY_COUNT")));
                        actualSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("JOBCARD_POST_WARRANTY_COUNT")));
                        targetFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("JOBCARD_UNDER_WARRANTY_TARGET")));
                        targetSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("JOBCARD_POST_WARRANTY_TARGET")));
                        // General-checkup and accidental job card actuals are read as raw strings.
                        // Their targets are always "0", since the table stores no target columns
                        // for them.
                        model.setJcGeneralCheckupActual(dashboardCursor.getString(dashboardCursor.getColumnIndex("JOBCARD_GENERAL_CHECKUP_ACTUAL")));
                        model.setJcGeneralCheckupTarget("0");
                        model.setJcAccidentalActual(dashboardCursor.getString(dashboardCursor.getColumnIndex("JOBCARD_ACCIDENTAL_ACTUAL")));
                        model.setJcAccidentalTarget("0");
                        break;
                    case 3:
                        actualFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("ACCESSORIES_BILLING_ACTUAL")));
                        actualSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("ACCESSORIES_RETAIL_ACTUAL")));
                        targetFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("ACCESSORIES_BILLING_TARGET")));
                        targetSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("ACCESSORIES_RETAIL_TARGET")));
                        break;
                    case 4:
                        actualFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("IMPLEMENTS_BILLING_ACTUAL")));
                        actualSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("IMPLEMENTS_RETAIL_ACTUAL")));
                        targetFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("IMPLEMENTS_BILLING_TARGET")));
                        targetSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("IMPLEMENTS_RETAIL_TARGET")));
                        break;
                    default:
                        actualFirstCategory = "0";
                        actualSecondCategory = "0";
                        targetFirstCategory = "0";
                        targetSecondCategory = "0";
                        break;
                }


                model.setFirstCategoryActual(actualFirstCategory);
                model.setSecondCategoryActual(actualSecondCategory);
                model.setThirdCategoryActual("0");
                // Marks each model for chart rendering. The figure builders set true instead, and
                // the adapter receives the matching isFigureView flag.
                model.setFigureView(false);
                model.setFirstCategoryTarget(targetFirstCategory);
                model.setSecondCategoryTarget(targetSecondCategory);
                model.setThirdCategoryTarget("0");
                dataList.add(model);
            }
        }else{
            // Placeholder rows for a missing cursor row. Amount sections 0, 1, 3 and 4 get "0.0";
            // the job card section and any other index get "0". The third-category values stay
            // "0".
            for(int i=0;i<dashboardSections.length;i++){
                DashboardModel model = new DashboardModel();
                model.setTitle(dashboardSections[i]);
                String defaultValue;

                switch  (i){
                    case 0:
                    case 1:
                    case 3:
                    case 4:
                        defaultValue="0.0";
                        break;
                    // Index 2 shares the default label, so job cards and any extra titles both
                    // fall to "0" and the switch needs no break here.
                    case 2:
                    default:
                        defaultValue="0";
                }



                model.setFirstCategoryActual(defaultValue);
                model.setSecondCategoryActual(defaultValue);
                model.setThirdCategoryActual("0");
                model.setFigureView(false);
                model.setFirstCategoryTarget(defaultValue);
                model.setSecondCategoryTarget(defaultValue);
                model.setThirdCategoryTarget("0");
                dataList.add(model);
            }
        }
    }

    /**
     * Index i of arrSalesDashboardSectionsChartView selects the data: 0 tractors, 1 enquiries, 2
     * spares, 3 XM oil, 4 accessories, 5 implements. Any other title gets zeros.
     */
    private void saveChartViewDataForSales(Cursor dashboardCursor,boolean state) {
        String[] dashboardSections = getResources().getStringArray(R.array.arrSalesDashboardSectionsChartView);

        if(state) {
            for (int i = 0; i < dashboardSections.length; i++) {
                DashboardModel model = new DashboardModel();
                model.setTitle(dashboardSections[i]);
                String actualFirstCategory, actualSecondCategory, targetFirstCategory, targetSecondCategory;

                switch (i) {
                    case 0:
                        // Tractor billing and delivery counts and targets are passed as the raw
                        // column strings, with no decimal formatting.
                        actualFirstCategory = dashboardCursor.getString(dashboardCursor.getColumnIndex("TRACTOR_BILLING_ACTUAL"));
                        actualSecondCategory = dashboardCursor.getString(dashboardCursor.getColumnIndex("TRACTOR_DELIVERY_ACTUAL"));
                        targetFirstCategory = dashboardCursor.getString(dashboardCursor.getColumnIndex("TRACTOR_BILLING_TARGET"));
                        targetSecondCategory = dashboardCursor.getString(dashboardCursor.getColumnIndex("TRACTOR_DELIVERY_TARGET"));
                        break;
                    case 1:
                        // The enquiry section keeps its numbers in dedicated fields rather than
                        // the category strings, which stay "0". The hot actual and the hot target
                        // are carried together for the adapter.
                        int hotEnquiry, warmEnquiry, coldEnquiry, totalEquiry, targetEnquiry;
                        hotEnquiry = dashboardCursor.getInt(dashboardCursor.getColumnIndex("HOT_ENQUIRIES"));
                        targetEnquiry = dashboardCursor.getInt(dashboardCursor.getColumnIndex("HOT_ENQUIRIES_TARGET"));
                        coldEnquiry = dashboardCursor.getInt(dashboardCursor.getColumnIndex("COLD_ENQUIRIES"));
                        warmEnquiry = dashboardCursor.getInt(dashboardCursor.getColumnIndex("WARM_ENQUIRIES"));
                        totalEquiry = dashboardCursor.getInt(dashboardCursor.getColumnIndex("TOTAL_ENQUIRIES"));

                        actualFirstCategory = "0";
                        actualSecondCategory = "0";
                        targetFirstCategory = "0";
                        targetSecondCategory = "0";

                        model.setHotActual(hotEnquiry);
                        model.setHotTarget(targetEnquiry);
                        model.setColdCount(coldEnquiry);
                        model.setWarmCount(warmEnquiry);
                        model.setTotalEnquiry(totalEquiry);

                        // Each enquiry temperature is split by who contributed it: sales manager,
                        // salesman and RCNM, in the hot, cold and warm order used by the setters.
                        model.setHotEnquiryBySaleMngr(dashboardCursor.getInt(dashboardCursor.getColumnIndex("HOT_ENQ_CONTRI_BY_SALES_MNGR")));
                        model.setColdEnquiryBySaleMngr(dashboardCursor.getInt(dashboardCursor.getColumnIndex("COLD_ENQ_CONTRI_BY_SALES_MNGR")));
                        model.setWarmEnquiryBySaleMngr(dashboardCursor.getInt(dashboardCursor.getColumnIndex("WARM_ENQ_CONTRI_BY_SALES_MNGR")));
                        model.setHotEnquiryBySaleMan(dashboardCursor.getInt(dashboardCursor.getColumnIndex("HOT_ENQ_CONTRI_BY_SALES_MAN")));
                        model.setColdEnquiryBySaleMan(dashboardCursor.getInt(dashboardCursor.getColumnIndex("COLD_ENQ_CONTRI_BY_SALES_MAN")));
                        model.setWarmEnquiryBySaleMan(dashboardCursor.getInt(dashboardCursor.getColumnIndex("WARM_ENQ_CONTRI_BY_SALES_MAN")));
                        model.setHotEnquiryByRCNM(dashboardCursor.getInt(dashboardCursor.getColumnIndex("HOT_ENQ_CONTRI_BY_RCNM")));
                        model.setColdEnquiryByRCNM(dashboardCursor.getInt(dashboardCursor.getColumnIndex("COLD_ENQ_CONTRI_BY_RCNM")));
                        model.setWarmEnquiryByRCNM(dashboardCursor.getInt(dashboardCursor.getColumnIndex("WARM_ENQ_CONTRI_BY_RCNM")));
                        break;
                    case 2:
                        actualFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("SPARE_BILLING_ACTUAL")));
                        actualSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("SPARE_RETAIL_ACTUAL")));
                        targetFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("SPARE_BILLING_TARGET")));
                        targetSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("SPARE_RETAIL_TARGET")));
                        break;
                    case 3:
                        actualFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("XMOIL_BILLING_ACTUAL")));
                        actualSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("XMOIL_RETAIL_ACTUAL")));
                        targetFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("XMOIL_BILLING_TARGET")));
                        targetSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("XMOIL_RETAIL_TARGET")));
                        break;
                    case 4:
                        actualFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("ACCESSORIES_BILLING_ACTUAL")));
                        actualSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("ACCESSORIES_RETAIL_ACTUAL")));
                        targetFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("ACCESSORIES_BILLING_TARGET")));
                        targetSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("ACCESSORIES_RETAIL_TARGET")));
                        break;
                    case 5:
                        actualFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("IMPLEMENTS_BILLING_ACTUAL")));
                        actualSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("IMPLEMENTS_RETAIL_ACTUAL")));
                        targetFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("IMPLEMENTS_BILLING_TARGET")));
                        targetSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("IMPLEMENTS_RETAIL_TARGET")));
                        break;
                    default:
                        actualFirstCategory = "0";
                        actualSecondCategory = "0";
                        targetFirstCategory = "0";
                        targetSecondCategory = "0";
                        break;
                }

                model.setFirstCategoryActual(actualFirstCategory);
                model.setSecondCategoryActual(actualSecondCategory);
                model.setThirdCategoryActual("0");
                model.setFigureView(false);
                model.setFirstCategoryTarget(targetFirstCategory);
                model.setSecondCategoryTarget(targetSecondCategory);
                model.setThirdCategoryTarget("0");
                dataList.add(model);
            }
        } else {
            // Placeholder rows for the sales chart. Tractors and enquiries get "0", amount
            // sections 2 to 5 get "0.0", and the enquiry row also has every count and contribution
            // set to zero.
            for (int i = 0; i < dashboardSections.length; i++) {
                DashboardModel model = new DashboardModel();
                model.setTitle(dashboardSections[i]);
                String defaultValue;

                switch (i) {
                    case 0:
                        defaultValue = "0";
                        break;
                    case 1:
                        // The enquiry setters take long values here. The cursor branch widens the
                        // int reads to long when passing them in.
                        long defaultEnquiry = 0;
                        model.setHotActual(defaultEnquiry);
                        model.setHotTarget(defaultEnquiry);
                        model.setColdCount(defaultEnquiry);
                        model.setWarmCount(defaultEnquiry);
                        model.setTotalEnquiry(defaultEnquiry);
                        model.setHotEnquiryBySaleMngr(0);
                        model.setColdEnquiryBySaleMngr(0);
                        model.setWarmEnquiryBySaleMngr(0);
                        model.setHotEnquiryBySaleMan(0);
                        model.setColdEnquiryBySaleMan(0);
                        model.setWarmEnquiryBySaleMan(0);
                        model.setHotEnquiryByRCNM(0);
                        model.setColdEnquiryByRCNM(0);
                        model.setWarmEnquiryByRCNM(0);
                        defaultValue = "0";
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        defaultValue = "0.0";
                        break;
                    default:
                        defaultValue = "0";
                        break;
                }

                model.setFirstCategoryActual(defaultValue);
                model.setSecondCategoryActual(defaultValue);
                model.setThirdCategoryActual("0");
                model.setFigureView(false);
                model.setFirstCategoryTarget(defaultValue);
                model.setSecondCategoryTarget(defaultValue);
                model.setThirdCategoryTarget("0");
                dataList.add(model);
            }
        }
    }

    /**
     * Index i of arrServiceDashboardSections selects: 0 spares, 1 XM oil, 2 job cards, 3 PDI, 4
     * installation, 5 accessories, 6 implements, 7 spare collection, 8 inventory. Only PDI and
     * collection fill the third category; all other sections leave it "0".
     */
    private void saveFigureViewDataForServices(Cursor dashboardCursor, boolean state) {
        String[] dashboardSections = getResources().getStringArray(R.array.arrServiceDashboardSections);

        if(state) {

            for (int i = 0; i < dashboardSections.length; i++) {
                DashboardModel model = new DashboardModel();
                model.setTitle(dashboardSections[i]);
                String actualFirstCategory, actualSecondCategory, actualThirdCategory, targetFirstCategory, targetSecondCategory;

                switch (i) {
                    case 0:
                        actualFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("SPARE_BILLING_ACTUAL")));
                        actualSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("SPARE_RETAIL_ACTUAL")));
                        actualThirdCategory = "0";
                        targetFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("SPARE_BILLING_TARGET")));
                        targetSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("SPARE_RETAIL_TARGET")));
                        break;
                    case 1:
                        actualFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("XMOIL_BILLING_ACTUAL")));
                        actualSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("XMOIL_RETAIL_ACTUAL")));
                        actualThirdCategory = "0";
                        // The XM oil row also carries the retail amount beside the retail count,
                        // formatted as a decimal string.
                        model.setXmOilRetailAmount(utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("XMOIL_RETAIL_AMOUNT"))));
                        targetFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("XMOIL_BILLING_TARGET")));
                        targetSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("XMOIL_RETAIL_TARGET")));
                        break;
                    case 2:
                        // In figure view the job card counts and targets are the raw column
                        // strings, not run through decimalToStringConversion.
                        actualFirstCategory = dashboardCursor.getString(dashboardCursor.getColumnIndex("JOBCARD_UNDER_WARRANTY_COUNT"));
                        actualSecondCategory = dashboardCursor.getString(dashboardCursor.getColumnIndex("JOBCARD_POST_WARRANTY_COUNT"));
                        targetFirstCategory = dashboardCursor.getString(dashboardCursor.getColumnIndex("JOBCARD_UNDER_WARRANTY_TARGET"));
                        targetSecondCategory = dashboardCursor.getString(dashboardCursor.getColumnIndex("JOBCARD_POST_WARRANTY_TARGET"));
                        actualThirdCategory = "0";

                        model.setJcGeneralCheckupActual(dashboardCursor.getString(dashboardCursor.getColumnIndex("JOBCARD_GENERAL_CHECKUP_ACTUAL")));
                        model.setJcGeneralCheckupTarget("0");
                        model.setJcAccidentalActual(dashboardCursor.getString(dashboardCursor.getColumnIndex("JOBCARD_ACCIDENTAL_ACTUAL")));
                        model.setJcAccidentalTarget("0");
                        break;
                    case 3:
                        // PDI reports received, OK and not-OK counts as whole numbers. There are
                        // no targets, so both target strings are "0".
                        actualFirstCategory = Long.toString(dashboardCursor.getLong(dashboardCursor.getColumnIndex("PDI_TRACTOR_RECEIVED")));
                        actualSecondCategory = Long.toString(dashboardCursor.getLong(dashboardCursor.getColumnIndex("PDI_OK")));
                        actualThirdCategory = Long.toString(dashboardCursor.getLong(dashboardCursor.getColumnIndex("PDI_NOT_OK")));
                        targetFirstCategory = "0";
                        targetSecondCategory = "0";
                        break;
                    case 4:
                        // Installation compares tractors delivered with tractors installed, as
                        // whole numbers. It fills only two categories and no targets.
                        actualFirstCategory = Long.toString(dashboardCursor.getLong(dashboardCursor.getColumnIndex("INSTALLATION_DELIVERED")));
                        actualSecondCategory = Long.toString(dashboardCursor.getLong(dashboardCursor.getColumnIndex("INSTALLATION_INST_COUNT")));
                        actualThirdCategory = "0";
                        targetFirstCategory = "0";
                        targetSecondCategory = "0";
                        break;
                    case 5:
                        actualFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("ACCESSORIES_BILLING_ACTUAL")));
                        actualSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("ACCESSORIES_RETAIL_ACTUAL")));
                        actualThirdCategory = "0";
                        targetFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("ACCESSORIES_BILLING_TARGET")));
                        targetSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("ACCESSORIES_RETAIL_TARGET")));
                        break;
                    case 6:
                        actualFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("IMPLEMENTS_BILLING_ACTUAL")));
                        actualSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("IMPLEMENTS_RETAIL_ACTUAL")));
                        actualThirdCategory = "0";
                        targetFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("IMPLEMENTS_BILLING_TARGET")));
                        targetSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("IMPLEMENTS_RETAIL_TARGET")));
                        break;
                    case 7:
                        // Collection gives the collected amount, the DR/CR amount and the billing
                        // amount as the three categories. Current and previous outstanding go into
                        // their own model fields.
                        actualFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("SPARE_COLLECTION_ACTUAL")));
                        actualSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("SPARE_COLLECTION_DRCR")));
                        actualThirdCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("SPARE_COLLECTION_BILLING")));
                        model.setSparesOutstanding(utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("SPARE_OUTSTANDING_AMOUNT"))));
                        model.setSparePrevOutstanding(utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("SPARE_PREV_OUTSTANDING_AMOUNT"))));
                        targetFirstCategory = "0";
                        targetSecondCategory = "0";
                        break;
                    case 8:
                        // No break: after the five inventory setters, execution continues into
                        // default, which supplies the zero category values this case does not
                        // assign. Without that, the category variables would be unassigned when
                        // used below.
                        model.setTractorInventory(dashboardCursor.getString(dashboardCursor.getColumnIndex("INVENTORY_TRACTOR")));
                        model.setAccessoryInventory(utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("INVENTORY_ACCESSORY"))));
                        model.setImplementsInventory(utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("INVENTORY_IMPLEMENTS"))));
                        model.setSparesInventory(utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("INVENTORY_SPARES"))));
                        model.setXmOilInventory(utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("INVENTORY_XMOIL"))));
                    default:
                        actualFirstCategory = "0";
                        actualSecondCategory = "0";
                        actualThirdCategory = "0";
                        targetFirstCategory = "0";
                        targetSecondCategory = "0";
                        break;
                }

                model.setFirstCategoryActual(actualFirstCategory);
                model.setSecondCategoryActual(actualSecondCategory);
                model.setThirdCategoryActual(actualThirdCategory);
                model.setFigureView(true);
                model.setFirstCategoryTarget(targetFirstCategory);
                model.setSecondCategoryTarget(targetSecondCategory);
                model.setThirdCategoryTarget("0");
                dataList.add(model);
            }
        }else{
            // Placeholder rows for the service figure view. They keep the per-section formats of
            // the cursor branch: "0.0" for amounts and "0" for counts. They also zero the extra
            // fields each section carries, so the adapter never sees them unset.
            for (int i = 0; i < dashboardSections.length; i++) {
                DashboardModel model = new DashboardModel();
                model.setTitle(dashboardSections[i]);
                String actualFirstCategory, actualSecondCategory, actualThirdCategory, targetFirstCategory, targetSecondCategory;

                switch (i) {
                    case 0:
                    case 5:
                    case 6:
                      // A chained assignment that gives all four amount categories "0.0" for
                      // spares, accessories and implements, while the third category stays "0".
                      actualFirstCategory  = actualSecondCategory  = targetFirstCategory = targetSecondCategory = "0.0";
                        actualThirdCategory = "0";
                        break;
                    case 1:
                        actualFirstCategory = "0.0";
                        actualSecondCategory = "0.0";
                        actualThirdCategory = "0";
                        targetFirstCategory = "0.0";
                        targetSecondCategory = "0.0";
                        model.setXmOilRetailAmount("0.0");
                        break;
                    case 2:
                        actualFirstCategory = "0";
                        actualSecondCategory = "0";
                        targetFirstCategory = "0";
                        targetSecondCategory = "0";
                        actualThirdCategory = "0";

                        model.setJcGeneralCheckupActual("0");
                        model.setJcGeneralCheckupTarget("0");
                        model.setJcAccidentalActual("0");
                        model.setJcAccidentalTarget("0");
                        break;
                    case 7:
                        actualFirstCategory = "0.0";
                        actualSecondCategory = "0.0";
                        actualThirdCategory = "0.0";
                        targetFirstCategory = "0.0";
                        // The collection placeholder gives its second target "0" while the other
                        // four values are "0.0".
                        targetSecondCategory = "0";

                        model.setSparesOutstanding("0.0");
                        model.setSparePrevOutstanding("0.0");
                        break;
                    case 8:
                        actualFirstCategory = "0";
                        actualSecondCategory = "0";
                        actualThirdCategory = "0";
                        targetFirstCategory = "0";
                        targetSecondCategory = "0";
                        model.setTractorInventory("0");
                        model.setAccessoryInventory("0.0");
                        model.setImplementsInventory("0.0");
                        model.setSparesInventory("0.0");
                        model.setXmOilInventory("0.0");
                        break;
                    default:
                        actualFirstCategory = "0";
                        actualSecondCategory = "0";
                        actualThirdCategory = "0";
                        targetFirstCategory = "0";
                        targetSecondCategory = "0";
                        break;
                }

                model.setFirstCategoryActual(actualFirstCategory);
                model.setSecondCategoryActual(actualSecondCategory);
                model.setThirdCategoryActual(actualThirdCategory);
                model.setFigureView(true);
                model.setFirstCategoryTarget(targetFirstCategory);
                model.setSecondCategoryTarget(targetSecondCategory);
                model.setThirdCategoryTarget("0");
                dataList.add(model);
            }
        }

    }

    /**
     * Index i of arrSalesDashboardSections selects: 0 tractors, 1 collection, 2 incentives, 3
     * enquiries, 4 market recovery, 5 spares, 6 XM oil, 7 installation, 8 accessories, 9
     * implements, 10 inventory. onRowClick uses these same positions.
     */
    private void saveFigureViewDataForSales(Cursor dashboardCursor, boolean state) {
        String []dashboardSections= getResources().getStringArray(R.array.arrSalesDashboardSections);

        if(state) {

            for (int i = 0; i < dashboardSections.length; i++) {
                DashboardModel model = new DashboardModel();
                model.setTitle(dashboardSections[i]);
                String actualFirstCategory, actualSecondCategory, actualThirdCategory, targetFirstCategory, targetSecondCategory;

                switch (i) {
                    case 0:
                        actualFirstCategory = dashboardCursor.getString(dashboardCursor.getColumnIndex("TRACTOR_BILLING_ACTUAL"));
                        actualSecondCategory = dashboardCursor.getString(dashboardCursor.getColumnIndex("TRACTOR_DELIVERY_ACTUAL"));
                        actualThirdCategory = "0";
                        targetFirstCategory = dashboardCursor.getString(dashboardCursor.getColumnIndex("TRACTOR_BILLING_TARGET"));
                        targetSecondCategory = dashboardCursor.getString(dashboardCursor.getColumnIndex("TRACTOR_DELIVERY_TARGET"));
                        // The tractor row also carries the gross, return and IS parts of billing
                        // and deliveries as raw strings, so the adapter can show the breakdown.
                        model.setGrossBilling(dashboardCursor.getString(dashboardCursor.getColumnIndex("TRACTOR_GROSS_BILLING")));
                        model.setGrossDeliveries(dashboardCursor.getString(dashboardCursor.getColumnIndex("TRACTOR_GROSS_DELIVERIES")));
                        model.setReturnBilling(dashboardCursor.getString(dashboardCursor.getColumnIndex("TRACTOR_RETURN_BILLING")));
                        model.setReturnDeliveries(dashboardCursor.getString(dashboardCursor.getColumnIndex("TRACTOR_RETURN_DELIVERIES")));
                        model.setISBilling(dashboardCursor.getString(dashboardCursor.getColumnIndex("TRACTOR_IS_BILLING")));
                        model.setISDeliveries(dashboardCursor.getString(dashboardCursor.getColumnIndex("TRACTOR_IS_DELIVERIES")));
                        // For roles that isRoleStateHeadAndAbove accepts, the IS figures are added
                        // to the actuals: billing 40 plus IS billing 5 gives "45", and deliveries
                        // are summed the same way. Both columns must hold whole-number text,
                        // otherwise Integer.parseInt throws NumberFormatException.
                        if(utils.isRoleStateHeadAndAbove()) {
                            actualFirstCategory = String.valueOf(Integer.parseInt(actualFirstCategory) + Integer.parseInt(dashboardCursor.getString(dashboardCursor.getColumnIndex("TRACTOR_IS_BILLING"))));
                            actualSecondCategory = String.valueOf(Integer.parseInt(actualSecondCategory) + Integer.parseInt(dashboardCursor.getString(dashboardCursor.getColumnIndex("TRACTOR_IS_DELIVERIES"))));
                        }
                        break;
                    case 1:
                        // The collection row has collected, DR/CR and billing amounts as its three
                        // categories, plus the current and previous outstanding amounts.
                        actualFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("TRACTOR_COLLECTION_ACTUAL")));
                        actualSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("TRACTOR_COLLECTION_DRCR")));
                        actualThirdCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("TRACTOR_COLLECTION_BILLING")));
                        targetFirstCategory = "0";
                        targetSecondCategory = "0";
                        model.setTractorOutstanding(utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("TRACTOR_OUTSTANDING_AMOUNT"))));
                        model.setTractorPrevOutstanding(utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("TRACTOR_PREV_OUTSTANDING_AMOUNT"))));
                        break;
                    case 2:
                        // The incentives row takes its values from TRACTOR_COLLECTION_ACTUAL,
                        // TOTAL_TRACTOR_INCENTIVE and TOTAL_EXCHANGE_PAYOUTS as raw strings.
                        actualFirstCategory = dashboardCursor.getString(dashboardCursor.getColumnIndex("TRACTOR_COLLECTION_ACTUAL"));
                        actualSecondCategory = dashboardCursor.getString(dashboardCursor.getColumnIndex("TOTAL_TRACTOR_INCENTIVE"));
                        actualThirdCategory = dashboardCursor.getString(dashboardCursor.getColumnIndex("TOTAL_EXCHANGE_PAYOUTS"));
                        targetFirstCategory = "0";
                        targetSecondCategory = "0";
                        break;
                    case 3:
                        long hotEnquiry, warmEnquiry, coldEnquiry, totalEnquiry, targetEnquiry;
                        hotEnquiry = dashboardCursor.getInt(dashboardCursor.getColumnIndex("HOT_ENQUIRIES"));
                        // The hot target is read as text, passed through validateLongValue and
                        // parsed with Long.parseLong. The other counts come from getLong, and hot
                        // from getInt widened to long.
                        targetEnquiry = Long.parseLong(utils.validateLongValue(dashboardCursor.getString(dashboardCursor.getColumnIndex("HOT_ENQUIRIES_TARGET"))));
                        coldEnquiry = dashboardCursor.getLong(dashboardCursor.getColumnIndex("COLD_ENQUIRIES"));
                        warmEnquiry = dashboardCursor.getLong(dashboardCursor.getColumnIndex("WARM_ENQUIRIES"));
                        totalEnquiry = dashboardCursor.getLong(dashboardCursor.getColumnIndex("TOTAL_ENQUIRIES"));

                        actualFirstCategory = "0";
                        actualSecondCategory = "0";
                        actualThirdCategory = "0";
                        targetFirstCategory = "0";
                        targetSecondCategory = "0";

                        model.setHotActual(hotEnquiry);
                        model.setHotTarget(targetEnquiry);
                        model.setColdCount(coldEnquiry);
                        model.setWarmCount(warmEnquiry);
                        model.setTotalEnquiry(totalEnquiry);

                        model.setHotEnquiryBySaleMngr(dashboardCursor.getInt(dashboardCursor.getColumnIndex("HOT_ENQ_CONTRI_BY_SALES_MNGR")));
                        model.setColdEnquiryBySaleMngr(dashboardCursor.getInt(dashboardCursor.getColumnIndex("COLD_ENQ_CONTRI_BY_SALES_MNGR")));
                        model.setWarmEnquiryBySaleMngr(dashboardCursor.getInt(dashboardCursor.getColumnIndex("WARM_ENQ_CONTRI_BY_SALES_MNGR")));
                        model.setHotEnquiryBySaleMan(dashboardCursor.getInt(dashboardCursor.getColumnIndex("HOT_ENQ_CONTRI_BY_SALES_MAN")));
                        model.setColdEnquiryBySaleMan(dashboardCursor.getInt(dashboardCursor.getColumnIndex("COLD_ENQ_CONTRI_BY_SALES_MAN")));
                        model.setWarmEnquiryBySaleMan(dashboardCursor.getInt(dashboardCursor.getColumnIndex("WARM_ENQ_CONTRI_BY_SALES_MAN")));
                        model.setHotEnquiryByRCNM(dashboardCursor.getInt(dashboardCursor.getColumnIndex("HOT_ENQ_CONTRI_BY_RCNM")));
                        model.setColdEnquiryByRCNM(dashboardCursor.getInt(dashboardCursor.getColumnIndex("COLD_ENQ_CONTRI_BY_RCNM")));
                        model.setWarmEnquiryByRCNM(dashboardCursor.getInt(dashboardCursor.getColumnIndex("WARM_ENQ_CONTRI_BY_RCNM")));
                        break;
                    case 4:
                        actualFirstCategory = "0";
                        actualSecondCategory = "0";
                        actualThirdCategory = "0";
                        targetFirstCategory = "0";
                        targetSecondCategory = "0";
                        // Market recovery puts the ADVANCE column into the tractor count field as
                        // an int. DUE_AMOUNT goes into the balance field as a formatted decimal.
                        model.setMktRecoveryTractors(dashboardCursor.getInt(dashboardCursor.getColumnIndex("ADVANCE")));
                        model.setMktRecoveryBalance(utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("DUE_AMOUNT"))));
                        break;
                    case 5:
                        actualFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("SPARE_BILLING_ACTUAL")));
                        actualSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("SPARE_RETAIL_ACTUAL")));
                        actualThirdCategory = "0";
                        targetFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("SPARE_BILLING_TARGET")));
                        targetSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("SPARE_RETAIL_TARGET")));
                        break;
                    case 6:
                        actualFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("XMOIL_BILLING_ACTUAL")));
                        actualSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("XMOIL_RETAIL_ACTUAL")));
                        actualThirdCategory = "0";
                        // As in the service view, the XM oil row carries the retail amount
                        // alongside the counts.
                        model.setXmOilRetailAmount(utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("XMOIL_RETAIL_AMOUNT"))));
                        targetFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("XMOIL_BILLING_TARGET")));
                        targetSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("XMOIL_RETAIL_TARGET")));
                        break;
                    case 7:
                        actualFirstCategory = Long.toString(dashboardCursor.getLong(dashboardCursor.getColumnIndex("INSTALLATION_DELIVERED")));
                        actualSecondCategory = Long.toString(dashboardCursor.getLong(dashboardCursor.getColumnIndex("INSTALLATION_INST_COUNT")));
                        actualThirdCategory = "0";
                        targetFirstCategory = "0";
                        targetSecondCategory = "0";
                        break;

                    case 8:
                        actualFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("ACCESSORIES_BILLING_ACTUAL")));
                        actualSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("ACCESSORIES_RETAIL_ACTUAL")));
                        actualThirdCategory = "0";
                        targetFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("ACCESSORIES_BILLING_TARGET")));
                        targetSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("ACCESSORIES_RETAIL_TARGET")));
                        break;
                    case 9:
                        actualFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("IMPLEMENTS_BILLING_ACTUAL")));
                        actualSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("IMPLEMENTS_RETAIL_ACTUAL")));
                        actualThirdCategory = "0";
                        targetFirstCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("IMPLEMENTS_BILLING_TARGET")));
                        targetSecondCategory = utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("IMPLEMENTS_RETAIL_TARGET")));
                        break;
                    case 10:
                        actualFirstCategory = "0";
                        actualSecondCategory = "0";
                        actualThirdCategory = "0";
                        targetFirstCategory = "0";
                        targetSecondCategory = "0";
                        // Inventory uses the raw tractor count string and formats the accessory,
                        // implement, spare and XM oil stock as decimals. Its category values stay
                        // "0".
                        model.setTractorInventory(dashboardCursor.getString(dashboardCursor.getColumnIndex("INVENTORY_TRACTOR")));
                        model.setAccessoryInventory(utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("INVENTORY_ACCESSORY"))));
                        model.setImplementsInventory(utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("INVENTORY_IMPLEMENTS"))));
                        model.setSparesInventory(utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("INVENTORY_SPARES"))));
                        model.setXmOilInventory(utils.decimalToStringConversion(dashboardCursor.getDouble(dashboardCursor.getColumnIndex("INVENTORY_XMOIL"))));
                        break;
                    default:
                        actualFirstCategory = "0";
                        actualSecondCategory = "0";
                        actualThirdCategory = "0";
                        targetFirstCategory = "0";
                        targetSecondCategory = "0";
                        break;
                }

                model.setFirstCategoryActual(actualFirstCategory);
                model.setSecondCategoryActual(actualSecondCategory);
                model.setThirdCategoryActual(actualThirdCategory);
                model.setFigureView(true);
                model.setFirstCategoryTarget(targetFirstCategory);
                model.setSecondCategoryTarget(targetSecondCategory);
                model.setThirdCategoryTarget("0");
                dataList.add(model);
            }
        }else{
            // Placeholder rows for the sales figure view, keeping each section's number format and
            // zeroing the extra fields the cursor branch would fill.
            for (int i = 0; i < dashboardSections.length; i++) {
                DashboardModel model = new DashboardModel();
                model.setTitle(dashboardSections[i]);
                String actualFirstCategory, actualSecondCategory, actualThirdCategory, targetFirstCategory, targetSecondCategory;

                switch (i) {
                    case 0:
                        model.setGrossBilling("0");
                        model.setGrossDeliveries("0");
                        model.setReturnBilling("0");
                        model.setReturnDeliveries("0");
                        model.setISBilling("0");
                        model.setISDeliveries("0");
                        actualFirstCategory = "0";
                        actualSecondCategory = "0";
                        actualThirdCategory = "0";
                        targetFirstCategory = "0";
                        targetSecondCategory = "0";
                        break;
                    // No break: case 2 sets both outstanding fields to "0.0" and then continues
                    // into case 1, sharing its "0.0" actuals and "0" targets.
                    case 2:
                        model.setTractorOutstanding("0.0");
                        model.setTractorPrevOutstanding("0.0");
                    case 1:
                        actualFirstCategory = "0.0";
                        actualSecondCategory = "0.0";
                        actualThirdCategory = "0.0";
                        targetFirstCategory = "0";
                        targetSecondCategory = "0";
                        break;
                    case 3:
                        actualFirstCategory = "0";
                        actualSecondCategory = "0";
                        actualThirdCategory = "0";
                        targetFirstCategory = "0";
                        targetSecondCategory = "0";
                        model.setHotActual(0);
                        model.setHotTarget(0);
                        model.setColdCount(0);
                        model.setWarmCount(0);
                        model.setTotalEnquiry(0);
                        model.setHotEnquiryBySaleMngr(0);
                        model.setColdEnquiryBySaleMngr(0);
                        model.setWarmEnquiryBySaleMngr(0);
                        model.setHotEnquiryBySaleMan(0);
                        model.setColdEnquiryBySaleMan(0);
                        model.setWarmEnquiryBySaleMan(0);
                        model.setHotEnquiryByRCNM(0);
                        model.setColdEnquiryByRCNM(0);
                        model.setWarmEnquiryByRCNM(0);
                        break;
                    case 4:
                        actualFirstCategory = "0";
                        actualSecondCategory = "0";
                        actualThirdCategory = "0";
                        targetFirstCategory = "0";
                        targetSecondCategory = "0";
                        model.setMktRecoveryTractors(0);
                        model.setMktRecoveryBalance("0.0");
                        break;
                    // No break: the XM oil row sets its retail amount and continues into the
                    // shared amount placeholders of rows 5, 8 and 9.
                    case 6:
                        model.setXmOilRetailAmount("0.0");
                    case 5:
                    case 8:
                    case 9:
                        actualFirstCategory = "0.0";
                        actualSecondCategory = "0.0";
                        actualThirdCategory = "0";
                        targetFirstCategory = targetSecondCategory = "0.0";
                        break;
                    case 10:
                        actualFirstCategory = "0";
                        actualSecondCategory = "0";
                        actualThirdCategory = "0";
                        targetFirstCategory = "0";
                        targetSecondCategory = "0";
                        model.setTractorInventory("0");
                        model.setAccessoryInventory("0.0");
                        model.setImplementsInventory("0.0");
                        // Spares and XM oil inventory use the formatter's rendering of 0.0, while
                        // the other inventory fields use literal strings.
                        model.setSparesInventory(utils.decimalToStringConversion(0.0));
                        model.setXmOilInventory(utils.decimalToStringConversion(0.0));
                        break;
                    default:
                        actualFirstCategory = "0";
                        actualSecondCategory = "0";
                        actualThirdCategory = "0";
                        targetFirstCategory = "0";
                        targetSecondCategory = "0";
                        break;
                }

                model.setFirstCategoryActual(actualFirstCategory);
                model.setSecondCategoryActual(actualSecondCategory);
                model.setThirdCategoryActual(actualThirdCategory);
                model.setFigureView(true);
                model.setFirstCategoryTarget(targetFirstCategory);
                model.setSecondCategoryTarget(targetSecondCategory);
                model.setThirdCategoryTarget("0");
                dataList.add(model);
            }
        }
    }

    /**
     * Builds a new adapter on every render, sales or service by mode, with the current figure
     * flag. A null or empty list hides the RecyclerView rather than showing an empty adapter.
     */
    private void setupList() {
        if(dataList!=null && dataList.size() > 0) {
            rvDashboardList.setVisibility(View.VISIBLE);
            if (isSalesSelected) {
                salesAdapter = new SalesDashboardAdapter(dataList, isFigureView);
                rvDashboardList.setAdapter(salesAdapter);
            } else {
                serviceAdapter = new ServiceDashboardAdapter(dataList, isFigureView);
                rvDashboardList.setAdapter(serviceAdapter);
            }
        }else rvDashboardList.setVisibility(View.GONE);
    }

    /**
     * With a filter, opens TractorSalesPagerFragment on tab 0 with the filtered role, ID and the
     * billing section type. Without one, opens the billing intermediate screen with an empty
     * bundle. Both replace the content of mainContainer.
     */
    public void onOpenTractorBilling() {
       if(filteredEmployee!=null) {
            Fragment tractorSalesPagerFragment = new TractorSalesPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(Extras.POSITION.name(), 0);
            bundle.putString(Extras.SELECTED_TAB_ROLE.name(), filteredEmployee.getROLE());
            bundle.putString(Extras.SELECTED_USER_ID.name(), String.valueOf(filteredEmployee.getEMPLOYEE_ID()));
            bundle.putString(Extras.SECTION_TYPE.name(), getString(R.string.CATEGORY_BILLING));
            tractorSalesPagerFragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, tractorSalesPagerFragment, TractorSalesPagerFragment.class.getSimpleName(), true);
        }else{
            TractorBillingIntermediateScreen tractorBillingIntermediateScreen = new TractorBillingIntermediateScreen();
            tractorBillingIntermediateScreen.setArguments(new Bundle());
            replaceFragment(R.id.mainContainer,tractorBillingIntermediateScreen,TractorBillingIntermediateScreen.class.getSimpleName(),true);
        }

    }

    /**
     * Same routing as tractor billing, but the pager opens on tab 1 with the DELIVERIES section
     * type. Without a filter it opens the delivery intermediate screen.
     */
    public void onOpenTractorDeliveries() {
        if(filteredEmployee!=null) {
            Fragment tractorSalesPagerFragment = new TractorSalesPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(Extras.POSITION.name(), 1);
            bundle.putString(Extras.SELECTED_TAB_ROLE.name(), filteredEmployee.getROLE());
            bundle.putString(Extras.SELECTED_USER_ID.name(), String.valueOf(filteredEmployee.getEMPLOYEE_ID()));
            bundle.putString(Extras.SECTION_TYPE.name(), getString(R.string.DELIVERIES));
            tractorSalesPagerFragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, tractorSalesPagerFragment, TractorSalesPagerFragment.class.getSimpleName(), true);
        }else{
            TractorDeliveryIntermediateScreen tractorDeliveryIntermediateScreen = new TractorDeliveryIntermediateScreen();
            tractorDeliveryIntermediateScreen.setArguments(new Bundle());
            replaceFragment(R.id.mainContainer,tractorDeliveryIntermediateScreen,TractorDeliveryIntermediateScreen.class.getSimpleName(),true);
        }
    }

    /**
     * Sales and service share one collection screen. Only the IS_FROM_SERVICE flag tells them
     * apart, and no filter data is passed.
     */
    public void onOpenTractorCollection(boolean isFromService) {
            CollectionDetailsFragment collectionDetailsFragment = new CollectionDetailsFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean(Extras.IS_FROM_SERVICE.name(),isFromService);
            collectionDetailsFragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, collectionDetailsFragment, CollectionDetailsFragment.class.getSimpleName(), true);
    }

    /**
     * Spares, XM oil, accessories and implements follow one pattern. With a filter, a pager gets
     * the role, the ID and the retail section type, without a tab position. Without one, an
     * intermediate screen gets an empty bundle.
     */
    public void onOpenSparesDeliveries() {
        if(filteredEmployee!=null){
            Fragment spareSalePagerFragment = new SpareSalePagerFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Extras.SELECTED_TAB_ROLE.name(), filteredEmployee.getROLE());
            bundle.putString(Extras.SELECTED_USER_ID.name(), String.valueOf(filteredEmployee.getEMPLOYEE_ID()));
            bundle.putString(Extras.SECTION_TYPE.name(), getString(R.string.CATEGORY_RETAILS));
            spareSalePagerFragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, spareSalePagerFragment, SpareSalePagerFragment.class.getSimpleName(), true);
        }else{
            SpareSalesRetailIntermediateScreen spareSalesRetailIntermediateScreen = new SpareSalesRetailIntermediateScreen();
            spareSalesRetailIntermediateScreen.setArguments(new Bundle());
            replaceFragment(R.id.mainContainer, spareSalesRetailIntermediateScreen, SpareSalesRetailIntermediateScreen.class.getSimpleName(), true);
        }
    }

    /**
     * Opens XM oil details with the same filter-or-intermediate routing as spares, using the
     * retail section type.
     */
    public void onOpenXmoilDeliveries() {
        if(filteredEmployee!=null) {
            Fragment xmOilPagerFragment = new XmOilPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Extras.SELECTED_TAB_ROLE.name(), filteredEmployee.getROLE());
            bundle.putString(Extras.SELECTED_USER_ID.name(), String.valueOf(filteredEmployee.getEMPLOYEE_ID()));
            bundle.putString(Extras.SECTION_TYPE.name(), getString(R.string.CATEGORY_RETAILS));
            xmOilPagerFragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, xmOilPagerFragment, XmOilPagerFragment.class.getSimpleName(), true);
        }else{
           XMOilRetailIntermediateScreen xmOilPagerFragment = new XMOilRetailIntermediateScreen();
            xmOilPagerFragment.setArguments(new Bundle());
            replaceFragment(R.id.mainContainer, xmOilPagerFragment, XMOilRetailIntermediateScreen.class.getSimpleName(), true);
        }

    }

    /**
     * Accessories use the same routing, with AccessoryPagerFragment for a filtered person.
     */
    public void onOpenAccessoriesDeliveries() {
        if(filteredEmployee!=null) {
            Fragment accessoryPagerFragment = new AccessoryPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Extras.SELECTED_TAB_ROLE.name(), filteredEmployee.getROLE());
            bundle.putString(Extras.SELECTED_USER_ID.name(), String.valueOf(filteredEmployee.getEMPLOYEE_ID()));
            bundle.putString(Extras.SECTION_TYPE.name(), getString(R.string.CATEGORY_RETAILS));
            accessoryPagerFragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, accessoryPagerFragment, AccessoryPagerFragment.class.getSimpleName(), true);
        }else {
            AccessoriesRetailIntermediateScreen accessoryPagerFragment = new AccessoriesRetailIntermediateScreen();
            accessoryPagerFragment.setArguments(new Bundle());
            replaceFragment(R.id.mainContainer, accessoryPagerFragment, AccessoriesRetailIntermediateScreen.class.getSimpleName(), true);
        }
    }

    /**
     * Implements use the same routing, with ImplementsPagerFragment for a filtered person.
     */
    public void onOpenImplementsDeliveries() {
        if(filteredEmployee!=null) {
            Fragment implementsPagerFragment = new ImplementsPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Extras.SELECTED_TAB_ROLE.name(), filteredEmployee.getROLE());
            bundle.putString(Extras.SELECTED_USER_ID.name(), String.valueOf(filteredEmployee.getEMPLOYEE_ID()));
            bundle.putString(Extras.SECTION_TYPE.name(), getString(R.string.CATEGORY_RETAILS));
            implementsPagerFragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, implementsPagerFragment, ImplementsPagerFragment.class.getSimpleName(), true);
        }else {
            ImplementsRetailIntermediateScreen implementsPagerFragment = new ImplementsRetailIntermediateScreen();
            implementsPagerFragment.setArguments(new Bundle());
            replaceFragment(R.id.mainContainer, implementsPagerFragment, ImplementsRetailIntermediateScreen.class.getSimpleName(), true);
        }

    }

    /**
     * Passes the stored filter's identifier and the mode instead of a person. selectedFilter must
     * be non-null here, since getIdentifier is called on it directly.
     */
    public void onOpenInventory() {
        InventoryCategoryFragment inventoryCategoryFragment = new InventoryCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Extras.SELECTED_FILTER_IDENTIFIER.name(),selectedFilter.getIdentifier());
        bundle.putBoolean(Extras.IS_SALES_SELECTED.name(),isSalesSelected);
        inventoryCategoryFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, inventoryCategoryFragment, InventoryCategoryFragment.class.getSimpleName(), true);
    }

    /**
     * Job cards open on pager tab 0 with the under-warranty section when filtered, and on the
     * under-warranty intermediate screen otherwise.
     */
    public void onOpenJobCardBilling() {
        if(filteredEmployee!=null) {
            Fragment jobCardPagerFragment = new JobCardPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(Extras.POSITION.name(), 0);
            bundle.putString(Extras.SELECTED_TAB_ROLE.name(), filteredEmployee.getROLE());
            bundle.putString(Extras.SELECTED_USER_ID.name(), String.valueOf(filteredEmployee.getEMPLOYEE_ID()));
            bundle.putString(Extras.SECTION_TYPE.name(), getString(R.string.UNDER_WARRANTY));
            jobCardPagerFragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, jobCardPagerFragment, JobCardPagerFragment.class.getSimpleName(), true);
        }else{
           JCUWIntermediateScreen jobCardPagerFragment = new JCUWIntermediateScreen();
            jobCardPagerFragment.setArguments(new Bundle());
            replaceFragment(R.id.mainContainer, jobCardPagerFragment, JCUWIntermediateScreen.class.getSimpleName(), true);
        }

    }

    /**
     * Post-warranty job cards use tab 1 and the post-warranty section, or the post-warranty
     * intermediate screen without a filter.
     */
    public void onOpenJobCardDeliveries() {
        if(filteredEmployee!=null) {
            Fragment jobCardPagerFragment = new JobCardPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(Extras.POSITION.name(), 1);
            bundle.putString(Extras.SELECTED_TAB_ROLE.name(), filteredEmployee.getROLE());
            bundle.putString(Extras.SELECTED_USER_ID.name(), String.valueOf(filteredEmployee.getEMPLOYEE_ID()));
            bundle.putString(Extras.SECTION_TYPE.name(), getString(R.string.POST_WARRANTY));
            jobCardPagerFragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, jobCardPagerFragment, JobCardPagerFragment.class.getSimpleName(), true);
        }else{
           JCPWIntermediateScreen jobCardPagerFragment = new JCPWIntermediateScreen();
            jobCardPagerFragment.setArguments(new Bundle());
            replaceFragment(R.id.mainContainer, jobCardPagerFragment, JCPWIntermediateScreen.class.getSimpleName(), true);
        }

    }

    /**
     * Pops the top fragment of mainContainer. The host is expected to call this, since Fragment
     * has no back-press callback of its own.
     */
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }


    /**
     * Assigned in initViews and attached to txtFilter there. It is kept in a field only so it
     * lives as long as the fragment.
     */
    View.OnTouchListener  onTouchListener;
    /**
     * Reloads the mode's filtered employee, sets up the title bar and its one-step showcase,
     * records the screen view, then consumes the one-shot refresh flags that the filter screens
     * leave behind.
     */
    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);

        // Refreshed here so that navigation handlers, and requests made before the next
        // setSections, see a filter chosen on another screen.
        if (isSalesSelected)
            filteredEmployee = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        else
            filteredEmployee = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);

        // Only when the header fragment exists: the title follows the mode, the filter and refresh
        // icons are shown, and one showcase step points at the view switch under
        // DASHBOARD_SHOWCASE_TAG.
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            ArrayList<ShowCaseModel> listPages = new ArrayList<>();
            ShowCaseModel showCaseModel = new ShowCaseModel();
            showCaseModel.setTarget(switchViewChanger);
            showCaseModel.setMsgDismiss(getContext().getResources().getString(R.string.SHOWCASE_DISMISS_TEXT));
            showCaseModel.setContent(getContext().getResources().getString(R.string.SHOWCASE_SWITCH_VIEW_TEXT));
            showCaseModel.setMsgSkip(getContext().getResources().getString(R.string.SHOWCASE_SKIP_TEXT));
            showCaseModel.setTag(ShowcaseTags.DASHBOARD_SHOWCASE_TAG.name());
            listPages.add(showCaseModel);
            String title = isSalesSelected ? getResources().getString(R.string.SALES_DASHBOARD) : getResources().getString(R.string.SERVICE_DASHBOARD);

            titleBarFragment.setHeaderTitleAndSideIcon(title, true, 0, true, R.drawable.ic_filter_icon, true, R.drawable.ic_refresh, ShowcaseTags.DASHBOARD_SHOWCASE_TAG.name(), listPages);
            utils.recordScreenViews(getActivity(), title, DashboardDetailFragment.class.getSimpleName());
        }

        // Each flag triggers one request and is then cleared. The date flag is checked first, so
        // when both flags are set only it is cleared, and IS_FILTERED triggers another request on
        // the next resume.
        if(isSalesSelected) {
            if (utils.getPreferenceBoolean(getContext(), Preferences.IS_DATE_FILTERED.name(), false)) {
                fetchTimelineAsync();
                utils.addPreferenceBoolean(getContext(), Preferences.IS_DATE_FILTERED.name(), false);
            }else  if(utils.getPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(), false)){
                fetchTimelineAsync();
                utils.addPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(), false);
            }
        }else {
            // Service mode has its own date flag but shares IS_FILTERED with sales.
            if (utils.getPreferenceBoolean(getContext(), Preferences.IS_DATE_FILTERED_SERVICE.name(), false)) {
                fetchTimelineAsync();
                utils.addPreferenceBoolean(getContext(), Preferences.IS_DATE_FILTERED_SERVICE.name(), false);
            }else  if(utils.getPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(), false)){
                fetchTimelineAsync();
                utils.addPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(), false);
            }
        }


    }

    /**
     * Only DASHBOARD_SUMMARY_CALLBACK is handled. A non-empty success body is saved in the
     * background, and every other outcome shows the same error alert with OK and LATER buttons,
     * whose positive answer retries.
     */
    @Override
    public void onServiceResponse(boolean isSuccess, String response, int callbackIdentifier) {
        if (isSuccess) {
            switch (callbackIdentifier) {
                case DASHBOARD_SUMMARY_CALLBACK:
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            // The refresh time is stored before the save starts, so it is updated
                            // even when the later database write fails.
                            utils.addPreference(getActivity(), Preferences.DASHBOARD_REFRESHING_TIME.name(), formatter.getCurrentDate(formatter.REFRESH_LOCAL_FORMAT));
                            // A new task per response, because an AsyncTask instance can only be
                            // executed once.
                            new insertionLoader().execute(response);
                        } else
                            utils.showAlert(getActivity(), this, getResources().getString(R.string.SERVER_ERROR_DASHBOARD),
                                    "", getResources().getString(R.string.OK), getResources().getString(R.string.LATER), ALERT_SERVICE_ERROR_CALLBACK);
                    } catch (Exception e) {
                        // Any exception while starting the save shows the same alert as an empty
                        // body, after the stack trace is logged.
                        utils.showAlert(getActivity(), this, getResources().getString(R.string.SERVER_ERROR_DASHBOARD),
                                "", getResources().getString(R.string.OK), getResources().getString(R.string.LATER), ALERT_SERVICE_ERROR_CALLBACK);
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            utils.showAlert(getActivity(), this, getResources().getString(R.string.SERVER_ERROR_DASHBOARD),
                    "", getResources().getString(R.string.OK), getResources().getString(R.string.LATER), ALERT_SERVICE_ERROR_CALLBACK);
        }
    }

    /**
     * Appends a newline and the LAST_REFRESH text with the stored time to the label setSections
     * just wrote, trimming the existing text first. txtRefreshTime is only ever hidden here.
     */
    private void updateRefreshDate() {

        if(!TextUtils.isEmpty(utils.getPreference(getActivity(), Preferences.DASHBOARD_REFRESHING_TIME.name(), ""))) {
            txtFilter.setText(txtFilter.getText().toString().trim() + "\n" + getResources().getString(R.string.LAST_REFRESH,
                    utils.getPreference(getActivity(), Preferences.DASHBOARD_REFRESHING_TIME.name(), "")));
       }else
            txtRefreshTime.setVisibility(View.GONE);
    }

    /**
     * Moves the database write off the main thread. It shows a non-cancellable progress dialog
     * first and re-renders from the table, or shows an error, once the write has finished.
     */
    public class insertionLoader extends AsyncTask<String,Void,Boolean>{

        ProgressDialog bar;

        /**
         * strings[0] is the raw response body passed to execute in onServiceResponse.
         */
        @Override
        protected Boolean doInBackground(String... strings) {
            return saveDashboardData(strings[0]);
        }

        /**
         * Runs on the main thread before the background work. The dialog cannot be dismissed by
         * the user, so the screen waits for the save.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar = new ProgressDialog(getContext());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.SAVING_DATA));
            bar.show();
        }

        /**
         * Runs on the main thread. The dialog is closed first; then success re-queries and redraws
         * through setSections, and failure shows errorMsg, which is empty unless the server
         * returned a false Status.
         */
        @Override
        protected void onPostExecute(Boolean status) {
            super.onPostExecute(status);
            if(bar.isShowing())
                bar.dismiss();
            if(status) {
                    setSections();
            }else {
                    utils.showSnackBar(getContext(), errorMsg, true);
            }
        }
    }

    /**
     * Writes each object of the response's Data array into TblDashboardSummary inside one
     * transaction. It updates the row for this person and mode when one exists and inserts one
     * otherwise, and returns false if any step throws. It runs on the worker thread of
     * insertionLoader.
     */
    private boolean saveDashboardData(String response) {
        JSONObject jsonObject;
        JSONArray dealerArray = null;
        SQLiteStatement insertStatement, updateStatement;
        SQLiteDatabase db = null;
        // Stays true unless the try block throws. The value is what onPostExecute receives as
        // status.
        boolean isFlush = true;
        try {
            jsonObject = new JSONObject(response);
            // When Status is false only errorMsg is set and dealerArray stays null. The loop's
            // length call then throws, the catch turns that into false, and the server's message
            // reaches the snackbar.
            if (jsonObject.getBoolean(JsonTags.Status.name())) dealerArray = jsonObject.getJSONArray(JsonTags.Data.name());
            else errorMsg = jsonObject.getString(JsonTags.Message.name());

            // A database handle opened for this save and released in the finally block. All
            // updates and inserts below share one transaction.
            CDMSAppDb cdmsAppDb = new CDMSAppDb(getContext());
           db = cdmsAppDb.returnDB();
           db.beginTransaction();

            String insertQuery, updateQuery;
            // The WHERE key column follows isDealerSelected and is fixed when the SQL string is
            // built. The bound ID is the filtered person's or the user's own.
            if (isSalesSelected) {
                updateQuery =  "UPDATE TblDashboardSummary"
                        + " SET "
                        + "TRACTOR_DELIVERY_ACTUAL = ? , "
                        + "TRACTOR_DELIVERY_TARGET = ? , "
                        + "TRACTOR_COLLECTION_ACTUAL = ? , "
                        + "TRACTOR_COLLECTION_DRCR = ? , "
                        + "TRACTOR_BILLING_ACTUAL = ? , "
                        + "TRACTOR_BILLING_TARGET = ? , "
                        + "TRACTOR_COLLECTION_BILLING = ? , "
                        + "TRACTOR_OUTSTANDING_AMOUNT = ? , "
                        + "TRACTOR_PREV_OUTSTANDING_AMOUNT = ? , "
                        + "INCENTIVE_PER_TRACTOR = ? , "
                        + "TOTAL_TRACTOR_INCENTIVE = ? , "
                        + "TOTAL_EXCHANGE_PAYOUTS = ? , "
                        + "ACCESSORIES_RETAIL_ACTUAL = ? , "
                        + "ACCESSORIES_RETAIL_TARGET = ? , "
                        + "ACCESSORIES_BILLING_ACTUAL = ? , "
                        + "ACCESSORIES_BILLING_TARGET = ? , "
                        + "SPARE_RETAIL_ACTUAL = ? , "
                        + "SPARE_RETAIL_TARGET = ? , "
                        + "SPARE_BILLING_ACTUAL = ? , "
                        + "SPARE_BILLING_TARGET = ? , "
                        + "XMOIL_RETAIL_ACTUAL = ? , "
                        + "XMOIL_RETAIL_TARGET = ? , "
                        + "XMOIL_RETAIL_AMOUNT = ? , "
                        + "XMOIL_BILLING_ACTUAL = ? , "
                        + "XMOIL_BILLING_TARGET = ? , "
                        + "IMPLEMENTS_RETAIL_ACTUAL = ? , "
                        + "IMPLEMENTS_RETAIL_TARGET = ? , "
                        + "IMPLEMENTS_BILLING_ACTUAL = ? , "
                        + "IMPLEMENTS_BILLING_TARGET = ? , "
                        + "CLOSED_ENQUIRIES = ? , "
                        + "COLD_ENQUIRIES = ? , "
                        + "HOT_ENQUIRIES = ? , "
                        + "WARM_ENQUIRIES = ? , "
                        + "TOTAL_ENQUIRIES = ? , "
                        + "HOT_ENQUIRIES_TARGET = ? , "
                        + "INVENTORY_ACCESSORY = ? , "
                        + "INVENTORY_TRACTOR = ? , "
                        + "INVENTORY_IMPLEMENTS = ? , "
                        + "INVENTORY_SPARES = ? , "
                        + "INVENTORY_XMOIL = ? , "
                        + "ADVANCE = ? , "
                        + "DUE_AMOUNT = ? , "
                        + "HOT_ENQ_CONTRI_BY_SALES_MNGR = ? , "
                        + "WARM_ENQ_CONTRI_BY_SALES_MNGR = ? , "
                        + "COLD_ENQ_CONTRI_BY_SALES_MNGR = ? , "
                        + "HOT_ENQ_CONTRI_BY_SALES_MAN = ? , "
                        + "WARM_ENQ_CONTRI_BY_SALES_MAN = ? , "
                        + "COLD_ENQ_CONTRI_BY_SALES_MAN = ? , "
                        + "HOT_ENQ_CONTRI_BY_RCNM = ? , "
                        + "WARM_ENQ_CONTRI_BY_RCNM = ? , "
                        + "COLD_ENQ_CONTRI_BY_RCNM = ? , "
                        + "INSTALLATION_DELIVERED = ? , "
                        + "INSTALLATION_INST_COUNT = ? , "
                        + "TRACTOR_GROSS_BILLING = ? , "
                        + "TRACTOR_RETURN_BILLING = ? , "
                        + "TRACTOR_GROSS_DELIVERIES = ? , "
                        + "TRACTOR_RETURN_DELIVERIES = ? , "
                        + "TRACTOR_IS_BILLING = ? , "
                        + "TRACTOR_IS_DELIVERIES = ? "

                        + "  WHERE IS_SALES_DASHBOARD = ? AND "
                        + (utils.isDealerSelected(getContext()) ? "DEALER_ID" : "EMPLOYEE_ID") + " = ? ";

                // INSERT OR REPLACE with 62 columns and 62 placeholders. DEALER_ID and EMPLOYEE_ID
                // come first, and IS_SALES_DASHBOARD is slot 54, so the binding numbers below must
                // follow this exact column order.
                insertQuery = "Insert or Replace into TblDashboardSummary "
                        + "(DEALER_ID, EMPLOYEE_ID, "
                        + "TRACTOR_DELIVERY_ACTUAL, "
                        + "TRACTOR_DELIVERY_TARGET, "
                        + "TRACTOR_COLLECTION_ACTUAL, "
                        + "TRACTOR_COLLECTION_DRCR, "
                        + "TRACTOR_BILLING_ACTUAL, "
                        + "TRACTOR_BILLING_TARGET, "
                        + "TRACTOR_COLLECTION_BILLING, "
                        + "TRACTOR_OUTSTANDING_AMOUNT, "
                        + "TRACTOR_PREV_OUTSTANDING_AMOUNT, "
                        + "INCENTIVE_PER_TRACTOR, "
                        + "TOTAL_TRACTOR_INCENTIVE, "
                        + "TOTAL_EXCHANGE_PAYOUTS, "
                        + "ACCESSORIES_RETAIL_ACTUAL, "
                        + "ACCESSORIES_RETAIL_TARGET, "
                        + "ACCESSORIES_BILLING_ACTUAL, "
                        + "ACCESSORIES_BILLING_TARGET, "
                        + "SPARE_RETAIL_ACTUAL, "
                        + "SPARE_RETAIL_TARGET, "
                        + "SPARE_BILLING_ACTUAL, "
                        + "SPARE_BILLING_TARGET, "
                        + "XMOIL_RETAIL_ACTUAL, "
                        + "XMOIL_RETAIL_TARGET, "
                        + "XMOIL_RETAIL_AMOUNT, "
                        + "XMOIL_BILLING_ACTUAL, "
                        + "XMOIL_BILLING_TARGET, "
                        + "IMPLEMENTS_RETAIL_ACTUAL, "
                        + "IMPLEMENTS_RETAIL_TARGET, "
                        + "IMPLEMENTS_BILLING_ACTUAL, "
                        + "IMPLEMENTS_BILLING_TARGET, "
                        + "CLOSED_ENQUIRIES, "
                        + "COLD_ENQUIRIES, "
                        + "HOT_ENQUIRIES, "
                        + "WARM_ENQUIRIES, "
                        + "TOTAL_ENQUIRIES, "
                        + "HOT_ENQUIRIES_TARGET, "
                        + "INVENTORY_ACCESSORY, "
                        + "INVENTORY_TRACTOR, "
                        + "INVENTORY_IMPLEMENTS, "
                        + "INVENTORY_SPARES, "
                        + "INVENTORY_XMOIL, "
                        + "ADVANCE, "
                        + "DUE_AMOUNT, "
                        + "HOT_ENQ_CONTRI_BY_SALES_MNGR, "
                        + "WARM_ENQ_CONTRI_BY_SALES_MNGR, "
                        + "COLD_ENQ_CONTRI_BY_SALES_MNGR, "
                        + "HOT_ENQ_CONTRI_BY_SALES_MAN, "
                        + "WARM_ENQ_CONTRI_BY_SALES_MAN, "
                        + "COLD_ENQ_CONTRI_BY_SALES_MAN, "
                        + "HOT_ENQ_CONTRI_BY_RCNM, "
                        + "WARM_ENQ_CONTRI_BY_RCNM, "
                        + "COLD_ENQ_CONTRI_BY_RCNM, "
                        + "IS_SALES_DASHBOARD, "
                        + "INSTALLATION_DELIVERED , "
                        + "INSTALLATION_INST_COUNT , "
                        + "TRACTOR_GROSS_BILLING , "
                        + "TRACTOR_RETURN_BILLING , "
                        + "TRACTOR_GROSS_DELIVERIES , "
                        + "TRACTOR_RETURN_DELIVERIES , "
                        + "TRACTOR_IS_BILLING , "
                        + "TRACTOR_IS_DELIVERIES )"
                        + " values"
                        + "( ?,?,?,?,?,"
                        + " ?,?,?,?,?,"
                        + " ?,?,?,?,?,"
                        + " ?,?,?,?,?,"
                        + " ?,?,?,?,?,"
                        + " ?,?,?,?,?,"
                        + " ?,?,?,?,?,"
                        + " ?,?,?,?,?,"
                        + " ?,?,?,?,?,"
                        + " ?,?,?,?,?,"
                        + " ?,?,?,?,?,?,?,?,?,?,?,?)";
            } else {
                // The service update sets 39 columns, including IS_SALES_DASHBOARD itself. The two
                // WHERE values are bound at slots 40 and 41.
                updateQuery = "UPDATE TblDashboardSummary"
                        + " SET "
                        + "ACCESSORIES_RETAIL_ACTUAL = ? , "
                        + "ACCESSORIES_RETAIL_TARGET = ? , "
                        + "ACCESSORIES_BILLING_ACTUAL = ? , "
                        + "ACCESSORIES_BILLING_TARGET = ? , "
                        + "SPARE_RETAIL_ACTUAL = ? , "
                        + "SPARE_RETAIL_TARGET = ? , "
                        + "SPARE_BILLING_ACTUAL = ? , "
                        + "SPARE_BILLING_TARGET = ? , "
                        + "XMOIL_RETAIL_ACTUAL = ? , "
                        + "XMOIL_RETAIL_TARGET = ? , "
                        + "XMOIL_RETAIL_AMOUNT = ? , "
                        + "XMOIL_BILLING_ACTUAL = ? , "
                        + "XMOIL_BILLING_TARGET = ? , "
                        + "JOBCARD_POST_WARRANTY_COUNT = ? , "
                        + "JOBCARD_POST_WARRANTY_TARGET = ? , "
                        + "JOBCARD_UNDER_WARRANTY_COUNT = ? , "
                        + "JOBCARD_UNDER_WARRANTY_TARGET = ? , "
                        + "JOBCARD_GENERAL_CHECKUP_ACTUAL = ? , "
                        + "JOBCARD_ACCIDENTAL_ACTUAL = ? , "
                        + "IMPLEMENTS_RETAIL_ACTUAL = ? , "
                        + "IMPLEMENTS_RETAIL_TARGET = ? , "
                        + "IMPLEMENTS_BILLING_ACTUAL = ? , "
                        + "IMPLEMENTS_BILLING_TARGET = ? , "
                        + "INVENTORY_ACCESSORY = ? , "
                        + "INVENTORY_TRACTOR = ? , "
                        + "INVENTORY_IMPLEMENTS = ? , "
                        + "INVENTORY_SPARES = ? , "
                        + "INVENTORY_XMOIL = ? , "
                        + "IS_SALES_DASHBOARD = ? , "
                        + "SPARE_COLLECTION_ACTUAL = ? , "
                        + "SPARE_COLLECTION_DRCR = ? , "
                        + "SPARE_COLLECTION_BILLING = ? , "
                        + "SPARE_OUTSTANDING_AMOUNT = ? , "
                        + "SPARE_PREV_OUTSTANDING_AMOUNT = ? , "
                        + "PDI_TRACTOR_RECEIVED = ? , "
                        + "PDI_OK = ? , "
                        + "PDI_NOT_OK = ? , "
                        + "INSTALLATION_DELIVERED = ? , "
                        + "INSTALLATION_INST_COUNT = ? "
                        + "  WHERE IS_SALES_DASHBOARD = ? AND "
                        + (utils.isDealerSelected(getContext()) ? "DEALER_ID" : "EMPLOYEE_ID") + " = ? ";

                // The service insert names 41 columns and has 41 placeholders. As in sales, the
                // two key columns take slots 1 and 2.
                insertQuery = "Insert or Replace into TblDashboardSummary "
                        + "(DEALER_ID, EMPLOYEE_ID, "
                        + "ACCESSORIES_RETAIL_ACTUAL, "
                        + "ACCESSORIES_RETAIL_TARGET, "
                        + "ACCESSORIES_BILLING_ACTUAL, "
                        + "ACCESSORIES_BILLING_TARGET, "
                        + "SPARE_RETAIL_ACTUAL, "
                        + "SPARE_RETAIL_TARGET, "
                        + "SPARE_BILLING_ACTUAL, "
                        + "SPARE_BILLING_TARGET, "
                        + "XMOIL_RETAIL_ACTUAL, "
                        + "XMOIL_RETAIL_TARGET, "
                        + "XMOIL_RETAIL_AMOUNT, "
                        + "XMOIL_BILLING_ACTUAL, "
                        + "XMOIL_BILLING_TARGET, "
                        + "JOBCARD_POST_WARRANTY_COUNT, "
                        + "JOBCARD_POST_WARRANTY_TARGET, "
                        + "JOBCARD_UNDER_WARRANTY_COUNT, "
                        + "JOBCARD_UNDER_WARRANTY_TARGET, "
                        + "JOBCARD_GENERAL_CHECKUP_ACTUAL, "
                        + "JOBCARD_ACCIDENTAL_ACTUAL, "
                        + "IMPLEMENTS_RETAIL_ACTUAL, "
                        + "IMPLEMENTS_RETAIL_TARGET, "
                        + "IMPLEMENTS_BILLING_ACTUAL, "
                        + "IMPLEMENTS_BILLING_TARGET, "
                        + "INVENTORY_ACCESSORY, "
                        + "INVENTORY_TRACTOR, "
                        + "INVENTORY_IMPLEMENTS, "
                        + "INVENTORY_SPARES, "
                        + "INVENTORY_XMOIL, "
                        + "IS_SALES_DASHBOARD, "
                        + "SPARE_COLLECTION_ACTUAL, "
                        + "SPARE_COLLECTION_DRCR, "
                        + "SPARE_COLLECTION_BILLING, "
                        + "SPARE_OUTSTANDING_AMOUNT, "
                        + "SPARE_PREV_OUTSTANDING_AMOUNT, "
                        + "PDI_TRACTOR_RECEIVED , "
                        + "PDI_OK , "
                        + "PDI_NOT_OK , "
                        + "INSTALLATION_DELIVERED , "
                        + "INSTALLATION_INST_COUNT )"
                        + " values"
                        + "( ?,?,?,?,?,?,?,?,?,?,"
                        + " ?,?,?,?,?,?,?,?,?,?,"
                        + " ?,?,?,?,?,?,?,?,?,?,"
                        + " ?,?,?,?,?,?,?,?,?,?,?)";
            }
            // Compiled once and reused for every object in the array, with new values bound on
            // each pass.
            updateStatement = db.compileStatement(updateQuery);
            insertStatement = db.compileStatement(insertQuery);
            // Each array element is written as a separate update or insert. The existence check
            // runs again on every pass with the same key, so an insert in one pass turns the next
            // pass into an update.
            for (int i = 0; i < dealerArray.length(); i++) {
                // The row key is the filtered person's ID when a filter is set, otherwise the
                // user's own ID.
                String empIds = ((filteredEmployee != null) ? String.valueOf(filteredEmployee.getEMPLOYEE_ID()) : String.valueOf(userID));
                // Checks with the same key column and mode flag as the update's WHERE clause, so
                // an update only runs when a matching row exists.
                if (isRecordAvail(db,empIds, "TblDashboardSummary", utils.isDealerSelected(getContext()) ? "DEALER_ID" : "EMPLOYEE_ID", "IS_SALES_DASHBOARD")) {
                    JSONObject object = dealerArray.getJSONObject(i);
                    if (isSalesSelected) {
                        // Bindings follow the SET order. Decimal amounts are bound as formatted
                        // text, XM oil figures as doubles and counts as longs. A missing JSON key
                        // makes getLong or getDouble throw, which fails the whole save.
                        updateStatement.bindLong(1, object.getLong(JsonTags.Tractor_Delieverd.name()));
                        updateStatement.bindLong(2, object.getLong(JsonTags.Tractor_Retail_Target.name()));
                        updateStatement.bindString(3, utils.decimalToStringConversion(object.getDouble(JsonTags.Tractor_Collection.name())));
                        updateStatement.bindString(4, utils.decimalToStringConversion(object.getDouble(JsonTags.Tractor_DRCR_Collection.name())));
                        updateStatement.bindLong(5, object.getLong(JsonTags.Tractor_Billing.name()));
                        updateStatement.bindLong(6, object.getLong(JsonTags.Tractor_Billing_Target.name()));
                        updateStatement.bindString(7, utils.decimalToStringConversion(object.getDouble(JsonTags.Tractor_Billing_Collection.name())));
                        updateStatement.bindString(8, utils.decimalToStringConversion(object.getDouble(JsonTags.Tractor_Outstanding.name())));
                        updateStatement.bindString(9, utils.decimalToStringConversion(object.getDouble(JsonTags.Previous_Amount.name())));
                        updateStatement.bindLong(10, object.getLong(JsonTags.Incentive_per_tractor.name()));
                        updateStatement.bindLong(11, object.getLong(JsonTags.Total_Tractor_Incentive.name()));
                        updateStatement.bindLong(12, object.getLong(JsonTags.Total_Exchange_Payouts.name()));
                        updateStatement.bindString(13, utils.decimalToStringConversion(object.getDouble(JsonTags.Accessories_Retail.name())));
                        updateStatement.bindString(14, utils.decimalToStringConversion(object.getDouble(JsonTags.Acc_Retail_Target.name())));
                        updateStatement.bindString(15, utils.decimalToStringConversion(object.getDouble(JsonTags.Accessories_Billing.name())));
                        updateStatement.bindString(16, utils.decimalToStringConversion(object.getDouble(JsonTags.Acc_Billing_Target.name())));
                        updateStatement.bindString(17, utils.decimalToStringConversion(object.getDouble(JsonTags.Spares_Retail.name())));
                        updateStatement.bindString(18, utils.decimalToStringConversion(object.getDouble(JsonTags.Spare_Retail_Target.name())));
                        updateStatement.bindString(19, utils.decimalToStringConversion(object.getDouble(JsonTags.Spares_Billing.name())));
                        updateStatement.bindString(20, utils.decimalToStringConversion(object.getDouble(JsonTags.Spare_Billing_Target.name())));
                        updateStatement.bindDouble(21, object.getDouble(JsonTags.XM_Oil_Retail.name()));
                        updateStatement.bindDouble(22, object.getDouble(JsonTags.XM_Retail_Target.name()));
                        updateStatement.bindDouble(23, object.getDouble(JsonTags.XM_Oil_Retail_Amount.name()));
                        updateStatement.bindDouble(24, object.getDouble(JsonTags.XM_Oil_Billing.name()));
                        updateStatement.bindDouble(25, object.getDouble(JsonTags.XM_Billing_Target.name()));
                        updateStatement.bindLong(26, object.getLong(JsonTags.Implements_Retail.name()));
                        updateStatement.bindLong(27, object.getLong(JsonTags.Implements_Retail_Target.name()));
                        updateStatement.bindLong(28, object.getLong(JsonTags.Implements_Billing.name()));
                        updateStatement.bindLong(29, object.getLong(JsonTags.Implements_Billing_Target.name()));
                        updateStatement.bindLong(30, object.getLong(JsonTags.Enquiry_Closed.name()));
                        updateStatement.bindLong(31, object.getLong(JsonTags.Enquiry_Cold.name()));
                        updateStatement.bindLong(32, object.getLong(JsonTags.Enquiry_Hot.name()));
                        updateStatement.bindLong(33, object.getLong(JsonTags.Enquiry_Warm.name()));
                        updateStatement.bindLong(34, object.getLong(JsonTags.Enquiry_Total.name()));
                        updateStatement.bindLong(35, object.getLong(JsonTags.EQ_Target.name()));
                        updateStatement.bindString(36, utils.decimalToStringConversion(object.getDouble(JsonTags.Accessories_Inventory.name())));
                        updateStatement.bindLong(37, object.getLong(JsonTags.Tractor_Inventory.name()));
                        updateStatement.bindLong(38, object.getLong(JsonTags.Implements_Inventory.name()));
                        updateStatement.bindString(39, utils.decimalToStringConversion(object.getDouble(JsonTags.Spares_Inventory.name())));
                        updateStatement.bindDouble(40, object.getDouble(JsonTags.Inventory_XM_Oil.name()));
                        updateStatement.bindLong(41, object.getLong(JsonTags.Mrkt_Inventory_Advance.name()));
                        updateStatement.bindString(42, utils.decimalToStringConversion(object.getDouble(JsonTags.Mrkt_Inventory_Bal_Payment.name())));
                        updateStatement.bindLong(43, object.getLong(JsonTags.Mgr_Hot.name()));
                        updateStatement.bindLong(44, object.getLong(JsonTags.Mgr_Warm.name()));
                        updateStatement.bindLong(45, object.getLong(JsonTags.Mgr_Cold.name()));
                        updateStatement.bindLong(46, object.getLong(JsonTags.Salesman_Hot.name()));
                        updateStatement.bindLong(47, object.getLong(JsonTags.Salesman_Warm.name()));
                        updateStatement.bindLong(48, object.getLong(JsonTags.Salesman_Cold.name()));
                        updateStatement.bindLong(49, object.getLong(JsonTags.RCNM_Hot.name()));
                        updateStatement.bindLong(50, object.getLong(JsonTags.RCNM_Warm.name()));
                        updateStatement.bindLong(51, object.getLong(JsonTags.RCNM_Cold.name()));
                        // INSTALLATION_DELIVERED is bound from the same Tractor_Delieverd key as
                        // TRACTOR_DELIVERY_ACTUAL in slot 1.
                        updateStatement.bindLong(52, object.getLong(JsonTags.Tractor_Delieverd.name()));
                        updateStatement.bindLong(53, object.getLong(JsonTags.Tractor_Installation.name()));
                        updateStatement.bindLong(54,object.getLong(JsonTags.Tractor_Billing_gross.name()));
                        updateStatement.bindLong(55,object.getLong(JsonTags.Tractor_Billing_return.name()));
                        updateStatement.bindLong(56,object.getLong(JsonTags.Tractor_Delieverd_gross.name()));
                        updateStatement.bindLong(57,object.getLong(JsonTags.Tractor_Delieverd_return.name()));
                        // The IS keys are optional in the response. When present they fill slots
                        // 58 and 59 and the WHERE values go to 60 and 61. Otherwise the mode flag
                        // and key are bound at 58 and 59.
                        if (object.has(JsonTags.Tractor_Billing_IS.name())) {
                            updateStatement.bindLong(58,object.getLong(JsonTags.Tractor_Billing_IS.name()));
                            updateStatement.bindLong(59,object.getLong(JsonTags.Tractor_Delieverd_IS.name()));
                            updateStatement.bindLong(60, (isSalesSelected ? 1 : 0));
                            updateStatement.bindString(61, empIds);
                        } else {
                            updateStatement.bindLong(58, (isSalesSelected ? 1 : 0));
                            updateStatement.bindString(59, empIds);
                        }
                        // LOCK_DATE is overwritten by every object, so after the loop it holds the
                        // OutstandingDate of the last element.
                        utils.addPreference(getContext(), Preferences.LOCK_DATE.name(),object.getString(JsonTags.OutstandingDate.name()));
                        updateStatement.execute();
                    } else {
                        updateStatement.bindString(1, utils.decimalToStringConversion(object.getDouble(JsonTags.Accessories_Retail.name())));
                        updateStatement.bindString(2, utils.decimalToStringConversion(object.getDouble(JsonTags.Acc_Retail_Target.name())));
                        updateStatement.bindString(3, utils.decimalToStringConversion(object.getDouble(JsonTags.Accessories_Billing.name())));
                        updateStatement.bindString(4, utils.decimalToStringConversion(object.getDouble(JsonTags.Acc_Billing_Target.name())));
                        updateStatement.bindString(5, utils.decimalToStringConversion(object.getDouble(JsonTags.Spares_Retail.name())));
                        updateStatement.bindString(6, utils.decimalToStringConversion(object.getDouble(JsonTags.Spare_Retail_Target.name())));
                        updateStatement.bindString(7, utils.decimalToStringConversion(object.getDouble(JsonTags.Spares_Billing.name())));
                        updateStatement.bindString(8, utils.decimalToStringConversion(object.getDouble(JsonTags.Spare_Billing_Target.name())));
                        updateStatement.bindDouble(9, object.getDouble(JsonTags.XM_Oil_Retail.name()));
                        updateStatement.bindDouble(10, object.getDouble(JsonTags.XM_Retail_Target.name()));
                        updateStatement.bindDouble(11, object.getDouble(JsonTags.XM_Oil_Retail_Amount.name()));
                        updateStatement.bindDouble(12, object.getDouble(JsonTags.XM_Oil_Billing.name()));
                        updateStatement.bindDouble(13, object.getDouble(JsonTags.XM_Billing_Target.name()));
                        updateStatement.bindLong(14, object.getLong(JsonTags.JobCard_PostWarranty.name()));
                        updateStatement.bindLong(15, object.getLong(JsonTags.JCPW_Target.name()));
                        updateStatement.bindLong(16, object.getLong(JsonTags.JobCard_UnderWarranty.name()));
                        updateStatement.bindLong(17, object.getLong(JsonTags.JCUW_Target.name()));
                        updateStatement.bindLong(18, object.getLong(JsonTags.JobCard_General.name()));
                        updateStatement.bindLong(19, object.getLong(JsonTags.Jobcard_Accidental.name()));
                        updateStatement.bindLong(20, object.getLong(JsonTags.Implements_Retail.name()));
                        updateStatement.bindLong(21, object.getLong(JsonTags.Implements_Retail_Target.name()));
                        updateStatement.bindLong(22, object.getLong(JsonTags.Implements_Billing.name()));
                        updateStatement.bindLong(23, object.getLong(JsonTags.Implements_Billing_Target.name()));
                        updateStatement.bindString(24, utils.decimalToStringConversion(object.getDouble(JsonTags.Accessories_Inventory.name())));
                        updateStatement.bindLong(25, object.getLong(JsonTags.Tractor_Inventory.name()));
                        updateStatement.bindString(26, utils.decimalToStringConversion(object.getDouble(JsonTags.Implements_Inventory.name())));
                        updateStatement.bindString(27, utils.decimalToStringConversion(object.getDouble(JsonTags.Spares_Inventory.name())));
                        updateStatement.bindString(28, utils.decimalToStringConversion(object.getDouble(JsonTags.Inventory_XM_Oil.name())));
                        // In service mode IS_SALES_DASHBOARD is also a SET value, bound to 0 here.
                        updateStatement.bindLong(29, (isSalesSelected ? 1 : 0));
                        updateStatement.bindDouble(30, object.getDouble(JsonTags.Spares_Collection.name()));
                        updateStatement.bindDouble(31, object.getDouble(JsonTags.Spares_DRCR_Collection.name()));
                        updateStatement.bindDouble(32, object.getDouble(JsonTags.Spares_Billing_Collection.name()));
                        updateStatement.bindDouble(33, object.getDouble(JsonTags.Spares_Outstanding.name()));
                        // The previous outstanding amount is formatted as text, while the other
                        // collection figures beside it are bound as doubles.
                        updateStatement.bindString(34, utils.decimalToStringConversion(object.getDouble(JsonTags.Previous_Amount.name())));
                        updateStatement.bindLong(35, object.getLong(JsonTags.Tractor_Recieving.name()));
                        updateStatement.bindLong(36, object.getLong(JsonTags.Tractor_PDI_OK.name()));
                        updateStatement.bindLong(37, object.getLong(JsonTags.Tractor_PDI_Not_OK.name()));
                        updateStatement.bindLong(38, object.getLong(JsonTags.Tractor_Delieverd.name()));
                        updateStatement.bindLong(39, object.getLong(JsonTags.Tractor_Installation.name()));
                        updateStatement.bindLong(40, (isSalesSelected ? 1 : 0));
                        updateStatement.bindString(41, empIds);
                        utils.addPreference(getContext(), Preferences.LOCK_DATE.name(), object.getString(JsonTags.OutstandingDate.name()));
                        updateStatement.execute();
                    }
                } else {
                    JSONObject object = dealerArray.getJSONObject(i);
                    // Key columns for a new row: a dealer filter stores its ID in DEALER_ID with
                    // EMPLOYEE_ID "0", any other filter the reverse, and no filter stores the
                    // user's ID as EMPLOYEE_ID.
                    if (filteredEmployee != null) {
                        if (!filteredEmployee.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_DEALER))) {
                            insertStatement.bindString(1, "0");
                            insertStatement.bindString(2, String.valueOf(filteredEmployee.getEMPLOYEE_ID()));
                        }
                        else {
                            insertStatement.bindString(1, String.valueOf(filteredEmployee.getEMPLOYEE_ID()));
                            insertStatement.bindString(2, "0");
                        }
                    } else {
                        insertStatement.bindString(1, "0");
                        insertStatement.bindString(2, String.valueOf(userID));
                    }
                    if (isSalesSelected) {
                        insertStatement.bindLong(3, object.getLong(JsonTags.Tractor_Delieverd.name()));
                        insertStatement.bindLong(4, object.getLong(JsonTags.Tractor_Retail_Target.name()));
                        insertStatement.bindString(5, utils.decimalToStringConversion(object.getDouble(JsonTags.Tractor_Collection.name())));
                        insertStatement.bindString(6, utils.decimalToStringConversion(object.getDouble(JsonTags.Tractor_DRCR_Collection.name())));
                        insertStatement.bindLong(7, object.getLong(JsonTags.Tractor_Billing.name()));
                        insertStatement.bindLong(8, object.getLong(JsonTags.Tractor_Billing_Target.name()));
                        insertStatement.bindString(9, utils.decimalToStringConversion(object.getDouble(JsonTags.Tractor_Billing_Collection.name())));
                        insertStatement.bindString(10, utils.decimalToStringConversion(object.getDouble(JsonTags.Tractor_Outstanding.name())));
                        insertStatement.bindString(11, utils.decimalToStringConversion(object.getDouble(JsonTags.Previous_Amount.name())));
                        insertStatement.bindLong(12, object.getLong(JsonTags.Incentive_per_tractor.name()));
                        insertStatement.bindLong(13, object.getLong(JsonTags.Total_Tractor_Incentive.name()));
                        insertStatement.bindLong(14, object.getLong(JsonTags.Total_Exchange_Payouts.name()));
                        insertStatement.bindString(15, utils.decimalToStringConversion(object.getDouble(JsonTags.Accessories_Retail.name())));
                        insertStatement.bindString(16, utils.decimalToStringConversion(object.getDouble(JsonTags.Acc_Retail_Target.name())));
                        insertStatement.bindString(17, utils.decimalToStringConversion(object.getDouble(JsonTags.Accessories_Billing.name())));
                        insertStatement.bindString(18, utils.decimalToStringConversion(object.getDouble(JsonTags.Acc_Billing_Target.name())));
                        insertStatement.bindString(19, utils.decimalToStringConversion(object.getDouble(JsonTags.Spares_Retail.name())));
                        insertStatement.bindString(20, utils.decimalToStringConversion(object.getDouble(JsonTags.Spare_Retail_Target.name())));
                        insertStatement.bindString(21, utils.decimalToStringConversion(object.getDouble(JsonTags.Spares_Billing.name())));
                        insertStatement.bindString(22, utils.decimalToStringConversion(object.getDouble(JsonTags.Spare_Billing_Target.name())));
                        insertStatement.bindDouble(23, object.getDouble(JsonTags.XM_Oil_Retail.name()));
                        insertStatement.bindDouble(24, object.getDouble(JsonTags.XM_Retail_Target.name()));
                        insertStatement.bindDouble(25, object.getDouble(JsonTags.XM_Oil_Retail_Amount.name()));
                        insertStatement.bindDouble(26, object.getDouble(JsonTags.XM_Oil_Billing.name()));
                        insertStatement.bindDouble(27, object.getDouble(JsonTags.XM_Billing_Target.name()));
                        insertStatement.bindLong(28, object.getLong(JsonTags.Implements_Retail.name()));
                        insertStatement.bindLong(29, object.getLong(JsonTags.Implements_Retail_Target.name()));
                        insertStatement.bindLong(30, object.getLong(JsonTags.Implements_Billing.name()));
                        insertStatement.bindLong(31, object.getLong(JsonTags.Implements_Billing_Target.name()));
                        insertStatement.bindLong(32, object.getLong(JsonTags.Enquiry_Closed.name()));
                        insertStatement.bindLong(33, object.getLong(JsonTags.Enquiry_Cold.name()));
                        insertStatement.bindLong(34, object.getLong(JsonTags.Enquiry_Hot.name()));
                        insertStatement.bindLong(35, object.getLong(JsonTags.Enquiry_Warm.name()));
                        insertStatement.bindLong(36, object.getLong(JsonTags.Enquiry_Total.name()));
                        insertStatement.bindLong(37, object.getLong(JsonTags.EQ_Target.name()));
                        insertStatement.bindString(38, utils.decimalToStringConversion(object.getDouble(JsonTags.Accessories_Inventory.name())));
                        insertStatement.bindLong(39, object.getLong(JsonTags.Tractor_Inventory.name()));
                        insertStatement.bindLong(40, object.getLong(JsonTags.Implements_Inventory.name()));
                        insertStatement.bindString(41, utils.decimalToStringConversion(object.getDouble(JsonTags.Spares_Inventory.name())));
                        insertStatement.bindDouble(42, object.getDouble(JsonTags.Inventory_XM_Oil.name()));
                        insertStatement.bindLong(43, object.getLong(JsonTags.Mrkt_Inventory_Advance.name()));
                        insertStatement.bindString(44, utils.decimalToStringConversion(object.getDouble(JsonTags.Mrkt_Inventory_Bal_Payment.name())));
                        insertStatement.bindLong(45, object.getLong(JsonTags.Mgr_Hot.name()));
                        insertStatement.bindLong(46, object.getLong(JsonTags.Mgr_Warm.name()));
                        insertStatement.bindLong(47, object.getLong(JsonTags.Mgr_Cold.name()));
                        insertStatement.bindLong(48, object.getLong(JsonTags.Salesman_Hot.name()));
                        insertStatement.bindLong(49, object.getLong(JsonTags.Salesman_Warm.name()));
                        insertStatement.bindLong(50, object.getLong(JsonTags.Salesman_Cold.name()));
                        insertStatement.bindLong(51, object.getLong(JsonTags.RCNM_Hot.name()));
                        insertStatement.bindLong(52, object.getLong(JsonTags.RCNM_Warm.name()));
                        insertStatement.bindLong(53, object.getLong(JsonTags.RCNM_Cold.name()));
                        // Slot 54 is IS_SALES_DASHBOARD, bound to 1 in sales mode. The later
                        // setSections queries filter on it.
                        insertStatement.bindLong(54, (isSalesSelected ? 1 : 0));
                        insertStatement.bindLong(55, object.getLong(JsonTags.Tractor_Delieverd.name()));
                        insertStatement.bindLong(56, object.getLong(JsonTags.Tractor_Installation.name()));
                        insertStatement.bindLong(57,object.getLong(JsonTags.Tractor_Billing_gross.name()));
                        insertStatement.bindLong(58,object.getLong(JsonTags.Tractor_Billing_return.name()));
                        insertStatement.bindLong(59,object.getLong(JsonTags.Tractor_Delieverd_gross.name()));
                        insertStatement.bindLong(60,object.getLong(JsonTags.Tractor_Delieverd_return.name()));
                        // Slots 61 and 62 are bound only when the IS keys are present in the
                        // object.
                        if (object.has(JsonTags.Tractor_Billing_IS.name())) {
                            insertStatement.bindLong(61,object.getLong(JsonTags.Tractor_Billing_IS.name()));
                            insertStatement.bindLong(62,object.getLong(JsonTags.Tractor_Delieverd_IS.name()));

                        }
                        utils.addPreference(getContext(), Preferences.LOCK_DATE.name(), object.getString(JsonTags.OutstandingDate.name()));
                        insertStatement.executeInsert();
                    } else {
                        // Service bindings start at slot 3, after the two key columns, and follow
                        // the service insert's column order.
                        insertStatement.bindString(3, utils.decimalToStringConversion(object.getDouble(JsonTags.Accessories_Retail.name())));
                        insertStatement.bindString(4, utils.decimalToStringConversion(object.getDouble(JsonTags.Acc_Retail_Target.name())));
                        insertStatement.bindString(5, utils.decimalToStringConversion(object.getDouble(JsonTags.Accessories_Billing.name())));
                        insertStatement.bindString(6, utils.decimalToStringConversion(object.getDouble(JsonTags.Acc_Billing_Target.name())));
                        insertStatement.bindString(7, utils.decimalToStringConversion(object.getDouble(JsonTags.Spares_Retail.name())));
                        insertStatement.bindString(8, utils.decimalToStringConversion(object.getDouble(JsonTags.Spare_Retail_Target.name())));
                        insertStatement.bindString(9, utils.decimalToStringConversion(object.getDouble(JsonTags.Spares_Billing.name())));
                        insertStatement.bindString(10, utils.decimalToStringConversion(object.getDouble(JsonTags.Spare_Billing_Target.name())));
                        insertStatement.bindDouble(11, object.getDouble(JsonTags.XM_Oil_Retail.name()));
                        insertStatement.bindDouble(12, object.getDouble(JsonTags.XM_Retail_Target.name()));
                        insertStatement.bindDouble(13, object.getDouble(JsonTags.XM_Oil_Retail_Amount.name()));
                        insertStatement.bindDouble(14, object.getDouble(JsonTags.XM_Oil_Billing.name()));
                        insertStatement.bindDouble(15, object.getDouble(JsonTags.XM_Billing_Target.name()));
                        insertStatement.bindLong(16, object.getLong(JsonTags.JobCard_PostWarranty.name()));
                        insertStatement.bindLong(17, object.getLong(JsonTags.JCPW_Target.name()));
                        insertStatement.bindLong(18, object.getLong(JsonTags.JobCard_UnderWarranty.name()));
                        insertStatement.bindLong(19, object.getLong(JsonTags.JCUW_Target.name()));
                        insertStatement.bindLong(20, object.getLong(JsonTags.JobCard_General.name()));
                        insertStatement.bindLong(21, object.getLong(JsonTags.Jobcard_Accidental.name()));
                        insertStatement.bindLong(22, object.getLong(JsonTags.Implements_Retail.name()));
                        insertStatement.bindLong(23, object.getLong(JsonTags.Implements_Retail_Target.name()));
                        insertStatement.bindLong(24, object.getLong(JsonTags.Implements_Billing.name()));
                        insertStatement.bindLong(25, object.getLong(JsonTags.Implements_Billing_Target.name()));
                        insertStatement.bindString(26, utils.decimalToStringConversion(object.getDouble(JsonTags.Accessories_Inventory.name())));
                        insertStatement.bindLong(27, object.getLong(JsonTags.Tractor_Inventory.name()));
                        insertStatement.bindString(28, utils.decimalToStringConversion(object.getDouble(JsonTags.Implements_Inventory.name())));
                        insertStatement.bindString(29, utils.decimalToStringConversion(object.getDouble(JsonTags.Spares_Inventory.name())));
                        insertStatement.bindString(30, utils.decimalToStringConversion(object.getDouble(JsonTags.Inventory_XM_Oil.name())));
                        insertStatement.bindLong(31, (isSalesSelected ? 1 : 0));
                        insertStatement.bindDouble(32, object.getDouble(JsonTags.Spares_Collection.name()));
                        insertStatement.bindDouble(33, object.getDouble(JsonTags.Spares_DRCR_Collection.name()));
                        insertStatement.bindDouble(34, object.getDouble(JsonTags.Spares_Billing_Collection.name()));
                        insertStatement.bindDouble(35, object.getDouble(JsonTags.Spares_Outstanding.name()));
                        insertStatement.bindString(36, utils.decimalToStringConversion(object.getDouble(JsonTags.Previous_Amount.name())));
                        insertStatement.bindLong(37, object.getLong(JsonTags.Tractor_Recieving.name()));
                        insertStatement.bindLong(38, object.getLong(JsonTags.Tractor_PDI_OK.name()));
                        insertStatement.bindLong(39, object.getLong(JsonTags.Tractor_PDI_Not_OK.name()));
                        insertStatement.bindLong(40, object.getLong(JsonTags.Tractor_Delieverd.name()));
                        insertStatement.bindLong(41, object.getLong(JsonTags.Tractor_Installation.name()));
                        utils.addPreference(getContext(), Preferences.LOCK_DATE.name(), object.getString(JsonTags.OutstandingDate.name()));
                        insertStatement.execute();
                    }
                }
            }
            // These closes and the commit mark are reached only when every pass succeeded. Any
            // exception skips them, and endTransaction then rolls back all writes for this
            // response.
            insertStatement.close();
            updateStatement.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            isFlush = false;
        }finally {
            // endTransaction commits only if setTransactionSuccessful ran. The handle is then
            // closed whether the save succeeded or not.
            if(db!=null) {
                db.endTransaction();
                db.close();
            }
        }
        return isFlush;
    }

    /**
     * The checked switch means figure view and the unchecked switch means chart view.
     */
    public boolean isFigureView() {
        return switchViewChanger.isChecked();
    }

    /**
     * Swaps the label colours so that the active view's label is white, then re-renders from the
     * cached row. No network request is made on a view change.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            txtFigureView.setTextColor(getResources().getColor(R.color.WHITE));
            txtChartView.setTextColor(getResources().getColor(R.color.THEME_LIGHT_GRAY));
            setSections();
        } else {
            txtFigureView.setTextColor(getResources().getColor(R.color.THEME_LIGHT_GRAY));
            txtChartView.setTextColor(getResources().getColor(R.color.WHITE));
            setSections();
        }
    }


    /**
     * Opens the filter screen with SELECTED_ITEM 2. The screen's result comes back through
     * preferences and the flags that onResume reads.
     */
    public void onMenuClick(View view) {
        SelectFilterFragment selectFilterFragment = new SelectFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Extras.SELECTED_ITEM.name(), 2);
        selectFilterFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, selectFilterFragment, SelectFilterFragment.class.getSimpleName(), true);
    }

    /**
     * Starts a new network request with the loader, the same as a swipe refresh.
     */
    public void onSecMenuClick(View view) {
        fetchTimelineAsync();
    }

    /**
     * Re-renders from the local table using whatever filter and dates are now stored, without
     * fetching.
     */
    public void callbackFromFilters() {
        setSections();
    }

    /**
     * Positions follow the figure-view section order built by the two figure builders. Positions
     * with no case, such as sales 0 and 7 or service 2 to 4, do nothing here.
     */
    public void onRowClick(int position) {
        if (isSalesSelected) {
            switch (position) {
                case 1:
                    onOpenTractorCollection(false);
                    break;
                case 2:
                    onOpenIncentives();
                    break;
                case 3:
                    onOpenEnquiry();
                    break;
                case 4:
                    onOpenMarketRecovery();
                    break;
                case 5:
                    onOpenSparesDeliveries();
                    break;
                case 6:
                    onOpenXmoilDeliveries();
                    break;
                case 8:
                    onOpenAccessoriesDeliveries();
                    break;
                case 9:
                    onOpenImplementsDeliveries();
                    break;
                case 10:
                    onOpenInventory();
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    onOpenSparesDeliveries();
                    break;
                case 1:
                    onOpenXmoilDeliveries();
                    break;
                case 5:
                    onOpenAccessoriesDeliveries();
                    break;
                case 6:
                    onOpenImplementsDeliveries();
                    break;
                case 7:
                    onOpenTractorCollection(true);
                    break;
                case 8:
                    onOpenInventory();
                    break;
            }
        }
    }

    private void onOpenOutstandings() {
        OutstandingsIntermediateFragment outstandingsIntermediateFragment = new OutstandingsIntermediateFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(Extras.IS_SECTION.name(), false);
        outstandingsIntermediateFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, outstandingsIntermediateFragment, OutstandingsIntermediateFragment.class.getSimpleName(), true);
    }

    /**
     * The filtered path passes the ID under EMP_ID rather than SELECTED_USER_ID. Without a filter,
     * the intermediate screen opens with SELECTED_ITEM 0.
     */
    private void onOpenIncentives() {
        if(filteredEmployee!=null) {
            Fragment incentivesAndPayoutsFragment = new IncentivesAndPayoutsFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Extras.SELECTED_TAB_ROLE.name(), filteredEmployee.getROLE());
            bundle.putString(Extras.EMP_ID.name(), String.valueOf(filteredEmployee.getEMPLOYEE_ID()));
            bundle.putString(Extras.SECTION_TYPE.name(), getString(R.string.INCENTIVES_N_PAYOUTS));
            incentivesAndPayoutsFragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, incentivesAndPayoutsFragment, IncentivesAndPayoutsFragment.class.getSimpleName(), true);
        }
        else{
            IncentivesIntermediateFragment incentivesIntermediateFragment = new IncentivesIntermediateFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(Extras.SELECTED_ITEM.name(), 0);
            incentivesIntermediateFragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, incentivesIntermediateFragment, IncentivesIntermediateFragment.class.getSimpleName(), true);
        }
    }

    /**
     * The enquiry pager gets the role and ID but no section type or tab position.
     */
    private void onOpenEnquiry() {
        if(filteredEmployee!=null) {
            Fragment enquiryPagerFragment = new EnquiryPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Extras.SELECTED_TAB_ROLE.name(), filteredEmployee.getROLE());
            bundle.putString(Extras.SELECTED_USER_ID.name(), String.valueOf(filteredEmployee.getEMPLOYEE_ID()));
            enquiryPagerFragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, enquiryPagerFragment, EnquiryPagerFragment.class.getSimpleName(), true);
        }else{
           EnquiryIntermediateFragment enquiryPagerFragment = new EnquiryIntermediateFragment();
            enquiryPagerFragment.setArguments(new Bundle());
            replaceFragment(R.id.mainContainer, enquiryPagerFragment, EnquiryIntermediateFragment.class.getSimpleName(), true);
        }

    }

    /**
     * With a filter, the pager gets the MKT_RECOVERY section type. Without one, the intermediate
     * screen gets IS_SECTION false.
     */
    private void onOpenMarketRecovery() {
        if(filteredEmployee!=null){
            Fragment marketRecoveryFragment = new MarketRecoveryPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Extras.SELECTED_TAB_ROLE.name(), filteredEmployee.getROLE());
            bundle.putString(Extras.SELECTED_USER_ID.name(), String.valueOf(filteredEmployee.getEMPLOYEE_ID()));
            bundle.putString(Extras.SECTION_TYPE.name(), getString(R.string.MKT_RECOVERY));
            marketRecoveryFragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, marketRecoveryFragment, MarketRecoveryPagerFragment.class.getSimpleName(), true);
        }else{
           MarketRecoveryIntermediateScreen marketRecoveryFragment = new MarketRecoveryIntermediateScreen();
            Bundle bundle = new Bundle();
            bundle.putBoolean(Extras.IS_SECTION.name(), false);
            marketRecoveryFragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, marketRecoveryFragment, MarketRecoveryIntermediateScreen.class.getSimpleName(), true);
        }
    }

    /**
     * Only the positive answer to the dashboard error alert retries the request, with the loader
     * shown. LATER leaves the current data on screen.
     */
    @Override
    public void onButtonClick(boolean isNegative, int callback) {
        if (!isNegative && callback == ALERT_SERVICE_ERROR_CALLBACK){
            handleData(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onButtonClick(boolean isNegative, int callback, int callback1) {

    }

    /**
     * Counts the rows whose condition column equals id and whose condition2 column equals the mode
     * flag, and reports whether there is at least one. It opens a database itself only when given
     * null.
     */
    public boolean isRecordAvail(SQLiteDatabase db, String id, String tableName, String condition, String condition2) {
        boolean temp = false;
        try {
            if (db == null) db = new CDMSAppDb(getActivity()).returnDB();
            // Table and column names are joined into the SQL text, while id and the flag are bound
            // as parameters. For example, it builds "SELECT COUNT(*) from TblDashboardSummary
            // WHERE EMPLOYEE_ID= ? AND IS_SALES_DASHBOARD = ?".
            String query = "SELECT COUNT(*) from " + tableName + " WHERE " + condition + "= ?" + " AND " + condition2 + " = ?";
            SQLiteStatement statement = db.compileStatement(query);
            statement.bindString(1, id);
            // The flag is bound as "1" or "0", matching the value the save and the render queries
            // use for this mode.
            statement.bindString(2, isSalesSelected ? "1" : "0");
            if (statement.simpleQueryForLong() > 0)
                temp = true;
        } catch (Exception e) {
            // Any failure is logged and reported as false, so the caller takes the insert path.
            e.printStackTrace();
        }
        return temp;
    }
}
