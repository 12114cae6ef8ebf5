/*
 * Shows tractor return requests in three tabs (pending, approved and rejected), each a
 * TractorSalesReturnListFragment given status 1, 2 or 3. On every resume it posts a date-range
 * request built from sales or service preferences. onServiceResponse parses the reply into three
 * lists held here and rebuilds the pager, and the lists and their sizes are exposed through public
 * getters. initUI must run before onResume, since it sets utils and formatter. Row clicks and
 * count updates from outside are passed on to whichever page is current.
 */
package com.beltatix.cdms.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.ViewPagerAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.Remarks;
import com.beltatix.cdms.models.ReturnedTractorModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TractorReturnPagerFragment extends BaseFragment implements WebServiceCallback {

    /**
     * Inflated once and reused, so later initUI calls return the same layout instead of inflating
     * again.
     */
    private View view;
    /**
     * Callback id passed to serviceCalls and matched again in onServiceResponse.
     */
    final int TRACTOR_RETURNS_CALLBACK = 0;
    /**
     * Recreated empty on each initViews call and refilled in place by onServiceResponse.
     */
    List<ReturnedTractorModel> listPendingRequests, listApprovedRequests, listRejectedRequests;
    TabLayout tabs;
    ViewPager viewPager;
    ViewPagerAdapter adapter;
    /**
     * Last page the user selected; setupViewPager restores it, so a rebuild after new data keeps
     * the same tab open.
     */
    int selectedPosition = 0;
    /**
     * Read in initViews and defaults to true when not stored; it decides which pair of date
     * preferences getJsonRequest sends.
     */
    private boolean isSalesSelected = true;
    DateTimeFormatter formatter;
    Utilities utils;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_generic_pager, null);
            if (utils == null)
                utils = Utilities.getInstance(getActivity());
            formatter = DateTimeFormatter.getInstance(getContext());
        }
        // Runs even when the cached view is reused, so the lists are reset and the pager is
        // rebuilt on every call.
        initViews();
        return view;
    }

    private void initViews() {
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);

        listPendingRequests = new ArrayList<>();
        listApprovedRequests = new ArrayList<>();
        listRejectedRequests = new ArrayList<>();

        tabs = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewPager);
        setSections();
    }

    /**
     * Each call creates a fresh adapter and pages, then binds the tabs to them. setupWithViewPager
     * must come before setupTabIcons, because the tabs are created from the adapter's pages.
     */
    public void setupPagerDetails() {
        setupViewPager(viewPager);
        tabs.setupWithViewPager(viewPager);
        setupTabIcons();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored so the next rebuild reopens this tab; the newly shown page also has its
                // search cleared.
                selectedPosition = position;
                Fragment f = adapter.getItem(position);
                if (f instanceof TractorSalesReturnListFragment) {
                    ((TractorSalesReturnListFragment) f).clearSearch();
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void setupTabIcons() {
        // The three getTabAt calls rely on setupViewPager having added exactly three pages; any
        // fewer would return a null tab.
        tabs.getTabAt(0).setText(getString(R.string.PENDING));
        tabs.getTabAt(1).setText(getString(R.string.APPROVED));
        tabs.getTabAt(2).setText(getString(R.string.REJECTED));
        // Unselected tabs are drawn dark gray and the selected tab green.
        tabs.setTabTextColors(getResources().getColor(R.color.THEME_DARK_GRAY), getResources().getColor(R.color.THEME_GREEN));
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        adapter = new ViewPagerAdapter(getChildFragmentManager());

        TractorSalesReturnListFragment tractorSalesPendingFragment = new TractorSalesReturnListFragment();
        Bundle bundle = new Bundle();
        // Status 1 is pending, 2 approved and 3 rejected, matching tab order; the titles "1" to
        // "3" are replaced by the labels in setupTabIcons.
        bundle.putInt(Extras.SR_STATUS.name(), 1);
        tractorSalesPendingFragment.setArguments(bundle);
        adapter.addFrag(tractorSalesPendingFragment, "1");

        TractorSalesReturnListFragment tractorSalesApprovedFragment = new TractorSalesReturnListFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt(Extras.SR_STATUS.name(), 2);
        tractorSalesApprovedFragment.setArguments(bundle1);
        adapter.addFrag(tractorSalesApprovedFragment, "2");

        TractorSalesReturnListFragment tractorSalesRejectedFragment = new TractorSalesReturnListFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt(Extras.SR_STATUS.name(), 3);
        tractorSalesRejectedFragment.setArguments(bundle2);
        adapter.addFrag(tractorSalesRejectedFragment, "3");

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(selectedPosition);
    }

    @Override
    public void onServiceResponse(boolean status, String response, int callbackType) {
        // When the call itself fails, the response text is shown as the message.
        if (status) {
            switch (callbackType) {
                case TRACTOR_RETURNS_CALLBACK:
                    try {
                        // An empty response skips both parsing and clearing, so the previous lists
                        // survive, but setSections still rebuilds the pager.
                        if (!TextUtils.isEmpty(response)) {
                            listPendingRequests.clear();
                            listApprovedRequests.clear();
                            listRejectedRequests.clear();
                            JSONObject jsonObject = new JSONObject(response);
                            // When the server's Status is false, the lists stay empty after
                            // clearing and the server's Message is shown.
                            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                                JSONObject object = jsonObject.getJSONObject(JsonTags.Data.name());

                                // getJSONArray throws if a key is missing; control then jumps to
                                // the catch, leaving the lists partly filled and skipping
                                // setSections.
                                JSONArray pending_array = object.getJSONArray(JsonTags.objPending_SR.name());
                                for (int i = 0; i < pending_array.length(); i++) {
                                    ReturnedTractorModel model = getTractorObject(pending_array.getJSONObject(i));
                                    listPendingRequests.add(model);
                                }

                                JSONArray approved_array = object.getJSONArray(JsonTags.objApproved_SR.name());
                                for (int i = 0; i < approved_array.length(); i++) {
                                    ReturnedTractorModel model = getTractorObject(approved_array.getJSONObject(i));
                                    listApprovedRequests.add(model);
                                }

                                JSONArray rejected_array = object.getJSONArray(JsonTags.objRejected_SR.name());
                                for (int i = 0; i < rejected_array.length(); i++) {
                                    ReturnedTractorModel model = getTractorObject(rejected_array.getJSONObject(i));
                                    listRejectedRequests.add(model);
                                }
                            } else
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                        }

                        // Rebuilds the pages so they are recreated after the lists change; any
                        // exception above skips this.
                        setSections();
                    } catch (Exception e) {
                        // On a parse failure the raw response string is shown as the message.
                        utils.showSnackBar(getActivity(), response, true);
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            utils.showSnackBar(getActivity(), response, true);
        }
    }

    private void setSections() {
        setupPagerDetails();

    }

    /**
     * Every field is read with getString or getInt, so the first missing key throws. The exception
     * is caught and the model is returned filled only up to that point. Remarks and return type
     * are set last, so they stay unset whenever an earlier field fails.
     */
    private ReturnedTractorModel getTractorObject(JSONObject jsonObject) {
        ReturnedTractorModel model = new ReturnedTractorModel();

        try {
            model.setChassis_no(jsonObject.getString(JsonTags.ChassisNo.name()));
            model.setEngNo(jsonObject.getString(JsonTags.EngineNo.name()));
            model.setColor(jsonObject.getString(JsonTags.Color.name()));
            model.setModelName(jsonObject.getString(JsonTags.ModelName.name()));
            model.setCustomerName(jsonObject.getString(JsonTags.CustomerName.name()));
            model.setFatherName(jsonObject.getString(JsonTags.FatherName.name()));
            model.setCustomerID(jsonObject.getString(JsonTags.CustomerId.name()));
            model.setStatus(jsonObject.getString(JsonTags.CurrentStatus.name()));
            model.setSalesReturnDate(jsonObject.getString(JsonTags.SalesReturnDate.name()));
            model.setVillage(jsonObject.getString(JsonTags.Village.name()));
            model.setStatusCode(jsonObject.getInt(JsonTags.status_code.name()));
            model.setDealerID(jsonObject.getString(JsonTags.DealerId.name()));
            model.setDealerName(jsonObject.getString(JsonTags.DealerName.name()));
            model.setDealerLocation(jsonObject.getString(JsonTags.DealerLocation.name()));
            model.setVehID(jsonObject.getString(JsonTags.VehicleId.name()));
            model.setDealerCode(jsonObject.getString(JsonTags.DealerCode.name()));
            model.setCustomerPhone(jsonObject.getString(JsonTags.cust_mobile.name()));
            model.setSrvMgrRemarks(jsonObject.getString(JsonTags.srvMgr_remarks.name()));

            // Optional flag: any nonzero value counts as resubmitted; when absent, the model's
            // default is left untouched.
            if (jsonObject.has(JsonTags.is_resubmitted.name()))
                model.setReSubmitted(jsonObject.getInt(JsonTags.is_resubmitted.name()) != 0);

            JSONObject obj = jsonObject.getJSONObject(JsonTags.listRemarks.name());
            JSONArray remarksArray = obj.getJSONArray(JsonTags.Remarks.name());

            List<Remarks> listRemarks = new ArrayList<>();
            for (int j = 0; j < remarksArray.length(); j++) {
                JSONObject remarkObject = remarksArray.getJSONObject(j);
                Remarks remark = new Remarks();
                remark.setRemarks(remarkObject.getString(JsonTags.Remarks.name()));
                remark.setStatus(remarkObject.getString(JsonTags.Status.name()));
                remark.setRemarksBy(remarkObject.getString(JsonTags.RemarksBy.name()));
                remark.setStatusCode(remarkObject.getInt(JsonTags.StatusCode.name()));
                remark.setRole(remarkObject.getString(JsonTags.Role.name()));
                // Only the text before the first "T" is kept and reformatted from the server date
                // format to the local one; a value with no "T" passes through whole.
                String[] date_dt = remarkObject.getString(JsonTags.u_time.name()).split("T");
                remark.setDate(formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, date_dt[0], formatter.LOCAL_DOB_DATE_FORMAT));
                listRemarks.add(remark);
            }

            // A missing or JSON-null return_Type counts as advance return; otherwise the text is
            // compared case-insensitively with "Sale Return".
            if (jsonObject.has(JsonTags.return_Type.name())) {
                if (!jsonObject.isNull(JsonTags.return_Type.name())) {
                    model.setSaleReturn(jsonObject.getString(JsonTags.return_Type.name()).equalsIgnoreCase("Sale Return"));
                } else {
                    model.setSaleReturn(false);
                }
            } else {
                model.setSaleReturn(false);
            }

            // The label is derived from the flag, so any return_Type text other than "Sale Return"
            // ends up labelled "Advance Return".
            model.setReturnType(model.isSaleReturn() ? "Sale Return" : "Advance Return");

            model.setListRemarks(listRemarks);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * Pops the top fragment from the main container.
     */
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    public void onMenuClick(View view) {
        // The isAdded guard stops a replace from being attempted while the fragment is detached.
        if (isAdded()) {
            SelectFilterFragment selectFilterFragment = new SelectFilterFragment();
            Bundle bundle = new Bundle();
            // Opens the filter screen with item 0 selected, replacing the content of the main
            // container.
            bundle.putInt(Extras.SELECTED_ITEM.name(), 0);
            selectFilterFragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, selectFilterFragment, SelectFilterFragment.class.getSimpleName(), true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header fragment may be absent; the title bar is configured only when it is found.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.TITLE_TRACTOR_RETURN), true, 0, true, R.drawable.ic_filter_icon, false, 0);

        }

        utils.recordScreenViews(getActivity(),getString(R.string.TITLE_TRACTOR_RETURN), TractorReturnPagerFragment.class.getSimpleName());

        // Data is reloaded on every resume, for example after returning from the filter screen
        // with new dates.
        handleData();
    }

    private void handleData() {
        // Offline, only the InternetError message is shown and no request is sent, so the pager
        // keeps whatever lists it already had.
        if (utils.isInternetWorking(getContext())) {
            // The reply arrives in onServiceResponse with TRACTOR_RETURNS_CALLBACK as
            // callbackType.
            utils.serviceCalls(getContext(), getResources().getString(R.string.GET_TRACTOR_RETURNS), 1, getJsonRequest(), true, TRACTOR_RETURNS_CALLBACK, this, "");
        } else {
            utils.showSnackBar(getContext(), getResources().getString(R.string.InternetError), true);
        }
    }

    /**
     * Sends the stored start and end dates for the active dashboard; a preference that is not
     * stored is sent as an empty string.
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns the same list objects that onServiceResponse clears and refills, so callers see
     * later updates without calling again.
     */
    public List<ReturnedTractorModel> getListApprovedRequests() {
        return listApprovedRequests;
    }

    public List<ReturnedTractorModel> getListPendingRequests() {
        return listPendingRequests;
    }

    public List<ReturnedTractorModel> getListRejectedRequests() {
        return listRejectedRequests;
    }

    /**
     * The counts reflect the lists as last parsed and are zero before the first successful
     * response.
     */
    public int getListApprovedRequestsCount() {
        return listApprovedRequests.size();
    }

    public int getListPendingRequestsCount() {
        return listPendingRequests.size();
    }

    public int getListRejectedRequestsCount() {
        return listRejectedRequests.size();
    }

    /**
     * Forwards the click to the page at the current index, but only when it is a
     * TractorSalesReturnListFragment.
     */
    public void onRowClick(ReturnedTractorModel model) {
        Fragment f = adapter.getItem(viewPager.getCurrentItem());
        if (f instanceof TractorSalesReturnListFragment) {
            ((TractorSalesReturnListFragment) f).onRowClick(model);
        }
    }

    /**
     * Passes the count to the currently shown page only; the other pages are not updated.
     */
    public void updateCount(int count) {
        Fragment f = adapter.getItem(viewPager.getCurrentItem());
        if (f instanceof TractorSalesReturnListFragment) {
            ((TractorSalesReturnListFragment) f).updateCount(count);
        }
    }
}
