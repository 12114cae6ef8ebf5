/*
 * Shows one selected event and the customer remarks recorded for it. initUI builds and caches the
 * view once, then initViews fills the header from the event passed in the arguments and starts
 * getDetails. getDetails posts a JSON request; the answer arrives in onServiceResponse, which
 * hands the data to parseResponse to rebuild listCustomerRemarks. setAdapter then shows either the
 * list or the empty text. The offline path, a failed-status path and a parse error also end in
 * setAdapter, so the count and empty state are always refreshed after a request attempt, except
 * when the service reports no response.
 */
package com.beltatix.cdms.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.SatkarCustRemarksAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.EventListingModel;
import com.beltatix.cdms.models.SatkarEventCustomerModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SatkarEventDetailFragment extends BaseFragment implements WebServiceCallback {


    /**
     * Gap in pixels that VerticalSpaceItemDecoration puts between remark rows.
     */
    private int VERTICAL_ITEM_SPACE = 20;
    private RecyclerView rvGeneric;
    private LinearLayoutManager rvLayoutManager;

    private TextView txtEmpty, tvEventType, tvEventDate,
            tvEventLevel, tvLocation, txtCount, txtName, tvAddCustomer;

    /**
     * Read from the TYPE argument. Only value 2 shows the add-customer action.
     */
    private int eventType = 0;


    private Utilities utils;

    private View view;
    /**
     * List Declaration
     */
    private EventListingModel eventDetails;
    /**
     * listCustomerRemarks holds the rows given to the adapter. It is rebuilt from scratch on each
     * successful response.
     */
    private ArrayList<SatkarEventCustomerModel> listCustomerRemarks, listValidRemarks;

    /**
     * CallBack Constants
     **/
    private static final int GET_EVENT_DETAIL_CALLBACK = 1;
    private DateTimeFormatter formatter;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // When the view already exists, for example when coming back from the back stack, the
        // cached view is returned and initViews and getDetails are skipped, so no new request is
        // sent.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_satkar_event_detail, null);
            if (utils == null)
                utils = Utilities.getInstance(getActivity());
            formatter = DateTimeFormatter.getInstance(getContext());
            initViews();
        }
        return view;
    }

    private void initViews() {
        if (getArguments() != null) {
            eventDetails = (EventListingModel) getArguments().getSerializable(Extras.SELECTED_ITEM.name());
            // When arguments exist, TYPE is expected to hold an int, as the cast unboxes whatever
            // get returns.
            eventType = (int) getArguments().get(Extras.TYPE.name());
        }
        listCustomerRemarks = new ArrayList<>();
        listValidRemarks = new ArrayList<>();
        txtCount = (TextView) view.findViewById(R.id.txtCount);
        rvGeneric = (RecyclerView) view.findViewById(R.id.rvGeneric);
        txtName = (TextView) view.findViewById(R.id.txtName);
        tvEventType = (TextView) view.findViewById(R.id.tvEventType);
        tvEventLevel = (TextView) view.findViewById(R.id.tvEventLevel);
        tvEventDate = (TextView) view.findViewById(R.id.tvEventDate);
        txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
        tvAddCustomer = (TextView) view.findViewById(R.id.tvAddCustomer);
        tvLocation = (TextView) view.findViewById(R.id.tvLocation);
        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvGeneric.setLayoutManager(rvLayoutManager);
        rvGeneric.setItemAnimator(new DefaultItemAnimator());
        rvGeneric.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
        txtName.setText(eventDetails.getEventName());
        tvEventType.setText(eventDetails.getEventType());
        tvEventLevel.setText(eventDetails.getEventLevel());
        // An empty or null event date is replaced by the NA string.
        tvEventDate.setText(TextUtils.isEmpty(eventDetails.getEventDate()) ? getString(R.string.NA) : eventDetails.getEventDate());
        tvLocation.setText(eventDetails.getEventAddress());
        if (eventType == 2)
            tvAddCustomer.setVisibility(View.VISIBLE);
        else
            tvAddCustomer.setVisibility(View.GONE);
        // The listener is set even when the button is hidden. Clicks reach onClick below through
        // this fragment.
        tvAddCustomer.setOnClickListener(this);
        getDetails();
    }

    /**
     * Method is use to get Event Details as well as Customer Remarks of respective Event
     */
    private void getDetails() {
        // When offline, setAdapter runs on the still-empty list, so the screen shows a count of 0
        // and the empty text before the snackbar.
        if (utils.isInternetWorking(getActivity())) {

            // The reply is delivered to onServiceResponse with GET_EVENT_DETAIL_CALLBACK, and a
            // loader with loaderMsg is shown while it runs.
            utils.serviceCalls(
                    getContext(),
                    getResources().getString(R.string.SATKAR_EVENT_DETAILS_URL),
                    GET_EVENT_DETAIL_CALLBACK,
                    getJsonRequest(),
                    true,
                    1,
                    this,
                    getString(R.string.loaderMsg));
        } else {
            setAdapter();
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * Method is use to prepare and return Json object to String Request
     *
     * @return json String Object
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.EventID.name(), eventDetails.getEventId());
            // Falls back to an empty employee id and the VP role code when those preferences are
            // not stored.
            jsonObject.put(JsonTags.userID.name(), utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), ""));
            jsonObject.put(JsonTags.roleCode.name(), utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), getString(R.string.KEY_ROLE_VP)));
        } catch (JSONException e) {
            // If a put fails, the object built so far is still sent.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvAddCustomer:
                // Opens the customer form for the same event, passing it under SELECTED_ITEM.
                SatkarCustomerFormFragment formFragment = new SatkarCustomerFormFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(Extras.SELECTED_ITEM.name(), eventDetails);
                formFragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, formFragment, SatkarCustomerFormFragment.class.getSimpleName(), true);
                break;
        }
    }

    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen resumes, the shared header is reset to the Satkar title with a back
        // icon.
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragment != null) {
            fragment.setTitleBarVisibility(true);
            fragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.SATKAR_PROGRAM), true, R.drawable.ic_back, false, 0, false, 0);
        }
    }

    @Override
    public void onServiceResponse(boolean isResponse, String response, int callBackConstant) {
        if (isResponse) {
            try {
                // Replies for other callback constants, or empty bodies, are ignored.
                if (callBackConstant == GET_EVENT_DETAIL_CALLBACK && !TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing Status or Data key throws, which is handled by the catch below.
                    boolean success = jsonObject.getBoolean(JsonTags.Status.name());
                    if (success)
                        parseResponse(jsonObject.getJSONObject(JsonTags.Data.name()));
                    else {
                        utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                        setAdapter();
                    }
                }
            } catch (Exception e) {
                // The raw response text is shown as the message, and the list is redrawn with
                // whatever it already holds.
                utils.showSnackBar(getActivity(), response, true);
                setAdapter();
                e.printStackTrace();
            }
        } else {
            // When the service reports no response, only the message is shown and the list is left
            // as it was.
            utils.showSnackBar(getActivity(), response, true);
        }
    }

    /**
     * Method is use to parse the response of Event Details
     *
     * @param response
     */
    private void parseResponse(JSONObject response) {
        // Clearing first keeps repeated responses from stacking duplicate rows.
        listCustomerRemarks.clear();
        listValidRemarks.clear();
        JSONObject obj;
        try {
            // getJSONArray throws when the details key is missing. In that case the cleared list
            // stays empty and setAdapter below shows the empty state.
            JSONArray jsonArray = response.getJSONArray(JsonTags.details.name());
            if (jsonArray != null && jsonArray.length() > 0)
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Any missing key in a row stops the loop. For example, with three rows where
                    // the second lacks mobile, only the first row is kept.
                    obj = jsonArray.getJSONObject(i);
                    SatkarEventCustomerModel model = new SatkarEventCustomerModel();
                    model.setCustomerName(utils.stringValueToSave(obj.getString(JsonTags.customer_name.name())));
                    model.setMobileNo(utils.stringValueToSave(obj.getString(JsonTags.mobile.name())));
                    model.setStateName(utils.stringValueToSave(obj.getString(JsonTags.state_name.name())));
                    model.setDistrict_name(utils.stringValueToSave(obj.getString(JsonTags.district_name.name())));
                    model.setOwnedTractors(utils.stringValueToSave(obj.getString(JsonTags.owned_tractors.name())));
                    model.setInitialLevel(utils.stringValueToSave(obj.getString(JsonTags.initial_level.name())));
                    model.setFinalLevel(utils.stringValueToSave(obj.getString(JsonTags.final_level.name())));
                    // u_time arrives in the server format with a T separator and is reformatted to
                    // the local date format.
                    model.setCreatedTime(formatter.formatDate(formatter.SERVER_DATETIME_FORMAT_WITH_T, utils.stringValueToSave(obj.getString(JsonTags.u_time.name())), formatter.LOCAL_DATE_FORMAT));
                    // Missing remarks are shown as NA rather than blank.
                    model.setCustomerRemarks(utils.defaultNA(obj.getString(JsonTags.customer_remarks.name())));
                    listCustomerRemarks.add(model);
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after both success and a parse error, so the view always reflects the current list.
        setAdapter();
    }

    /**
     * Method is use to set Adapter
     */
    private void setAdapter() {
        // The count text is filled from the list size, so it reads 0 when the list is empty.
        txtCount.setText(getString(R.string.REMARKS_COUNT, listCustomerRemarks.size()));
        if (listCustomerRemarks.size() > 0) {
            rvGeneric.setVisibility(View.VISIBLE);
            txtEmpty.setVisibility(View.GONE);
            // A fresh adapter is created on each call instead of updating the existing one.
            SatkarCustRemarksAdapter satkarRemarksAdapter = new SatkarCustRemarksAdapter(listCustomerRemarks);
            rvGeneric.setAdapter(satkarRemarksAdapter);
        } else {
            // With no remarks, the empty text replaces the list.
            txtEmpty.setVisibility(View.VISIBLE);
            rvGeneric.setVisibility(View.GONE);
        }
    }
}
