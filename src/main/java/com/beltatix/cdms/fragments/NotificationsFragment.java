/*
 * Loads notifications for the employee id kept in preferences from a web service and shows them in
 * a list with a count. initUI inflates the layout, and initViews sets up the RecyclerView and then
 * calls fetchNotifications. That method posts a JSON body built by getJsonRequest through the
 * shared Utilities helper and registers this fragment as the callback. onServiceResponse checks
 * the status flag and hands the data string to parseResponse, which rebuilds listNotifications and
 * calls setRecyclerViewAdapter to bind it and update the count. Network errors, a false status and
 * unreadable top-level responses each end in a snackbar.
 */
package com.beltatix.cdms.fragments;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.NotificationsListAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.NotificationsModel;
import com.beltatix.cdms.models.SpareOrderNotificationModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsFragment extends BaseFragment implements WebServiceCallback{
    View view;
    private Utilities utils;
    private TextView txtNotificationCount;
    /**
     * Created once in initViews and cleared, not replaced, on each parse, so every adapter
     * receives this same list instance.
     */
    private ArrayList<NotificationsModel> listNotifications;
    /**
     * Sent with the request and passed back in onServiceResponse to pick the branch that handles
     * this response.
     */
    private final int NOTIFICATIONS_CALLBACK=0;
    private RecyclerView rvNotifications;
    DateTimeFormatter formatter;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_notifications,null);
        // utils and formatter must be set before initViews, because initViews ends by calling
        // fetchNotifications, which uses utils at once.
        utils = Utilities.getInstance(getActivity());
        formatter = DateTimeFormatter.getInstance(getContext());
        initViews();

        return view;
    }

    private void initViews() {
        listNotifications = new ArrayList<>();
        txtNotificationCount = (TextView) view.findViewById(R.id.txtNotificationCount);
        rvNotifications = (RecyclerView) view.findViewById(R.id.rvNotifications);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvNotifications.setLayoutManager(linearLayoutManager);
        rvNotifications.setItemAnimator(new DefaultItemAnimator());
        rvNotifications.addItemDecoration(new VerticalSpaceItemDecoration(20));

        // The fetch starts as soon as the views exist; its result arrives later through
        // onServiceResponse, which fills the list.
        fetchNotifications();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header fragment may be absent from headerContainer, hence the null check; when
        // present, each resume makes it visible and resets its title to the notifications string.
        TitleBarFragment titleBarFragment=(TitleBarFragment) getFragment(R.id.headerContainer);
        if(titleBarFragment!=null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.notifications), true,
                    0,false,0,false,0);
        }
    }

    public void fetchNotifications(){
        // Without a working connection no request is made and only a snackbar is shown.
        if (utils.isInternetWorking(getContext())){
            // request method 1 = POST
            utils.serviceCalls(getContext(), getResources().getString(R.string.NOTIFICATIONS_URL),
                    1,getJsonRequest(),true,NOTIFICATIONS_CALLBACK,this,getString(R.string.loaderMsg));
        }else
            utils.showSnackBar(getActivity(),getString(R.string.InternetError),true);
    }

    private String getJsonRequest() {
        JSONObject requestObject = new JSONObject();
        try {
            // Falls back to the text 0 when no employee id has been saved.
            requestObject.put(JsonTags.Emp_Id.name(),utils.getPreference(getActivity(),Preferences.EMPLOYEE_ID.name(),"0"));
            requestObject.put(JsonTags.DeviceType.name(),"2");
        }catch (JSONException e){
            // A failed put only logs, so the request still goes out with whatever fields were
            // added before it.
            e.printStackTrace();
        }
        return requestObject.toString();
    }

    public void onBackPressed(){
        // Leaves this screen by popping the top of mainContainer.
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onServiceResponse(boolean responseStatus, String response, int callerIdentifier) {
        if (responseStatus){
            switch (callerIdentifier){
                case NOTIFICATIONS_CALLBACK:
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // A missing Status key throws and lands in the catch, which shows the
                            // same internet error as a network failure; a false status shows the
                            // server's Message text instead.
                            if (responseObject.getBoolean(JsonTags.Status.name())) {
                                parseResponse(responseObject.getString(JsonTags.Data.name()));
                            }else
                                utils.showSnackBar(getActivity(),responseObject.getString(JsonTags.Message.name()),true);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            utils.showSnackBar(getActivity(),getString(R.string.InternetError),true);
                        }
                    }else
                        utils.showSnackBar(getActivity(),getString(R.string.InternetError),true);
                    break;
            }
        }else
            utils.showSnackBar(getActivity(),getString(R.string.InternetError),true);
    }

    private void parseResponse(String data) {
        JSONArray notificationArray;
        try {
            // Clearing first makes a second response replace the earlier items rather than append
            // to them.
            listNotifications.clear();
            notificationArray = new JSONArray(data);
            for (int i = 0; i < notificationArray.length(); i++) {
                JSONObject object = notificationArray.getJSONObject(i);
                NotificationsModel notificationsModel = new NotificationsModel();
                // Absent optional keys fall back to an empty string, or type 0, so a sparse item
                // is still added.
                notificationsModel.setTitle(object.has(JsonTags.Title.name()) ? object.getString(JsonTags.Title.name()) : "");
                notificationsModel.setMessage(object.has(JsonTags.Notification_Text.name()) ? object.getString(JsonTags.Notification_Text.name()) : "");
                notificationsModel.setType(object.has(JsonTags.Notification_Type.name()) ? object.getInt(JsonTags.Notification_Type.name()) : 0);
                String localDate=utils.stringValueToSave((object.has(JsonTags.Notification_Date.name()) ? object.getString(JsonTags.Notification_Date.name()) : ""));
                if(!utils.isEmptyString(localDate)){
                    notificationsModel.setDate(localDate);
                    // The raw date is stored first and then overwritten with the value converted
                    // from SERVER_NOTIFICATION_DATETIME_FORMAT to RECORDING_SERVER_FORMAT.
                    localDate=formatter.formatDate(formatter.SERVER_NOTIFICATION_DATETIME_FORMAT,localDate,formatter.RECORDING_SERVER_FORMAT);
                    notificationsModel.setDate(localDate);
                }
                // Only OrderValue is tested, yet the other order keys are read with getString, so
                // any one of them missing throws and ends the whole loop. With five items where
                // the third has OrderValue but no OrderNo, the list keeps two entries and the
                // count shows 2.
                if(object.has(JsonTags.OrderValue.name())){
                    SpareOrderNotificationModel orderNotification = new SpareOrderNotificationModel();
                    // getString returns a JSON null as the text null, which is stored here as an
                    // empty string.
                    orderNotification.setOrderDate(object.getString(JsonTags.OrderDate.name()).equalsIgnoreCase("null")? "" : object.getString(JsonTags.OrderDate.name()));
                    orderNotification.setOrderItems(object.getString(JsonTags.ItemCount.name()).equalsIgnoreCase("null")? "" : object.getString(JsonTags.ItemCount.name()));
                    orderNotification.setOrderNumber(object.getString(JsonTags.OrderNo.name()).equalsIgnoreCase("null")? "" : object.getString(JsonTags.OrderNo.name()));
                    orderNotification.setOrderValue(object.getString(JsonTags.OrderValue.name()).equalsIgnoreCase("null")? "" : object.getString(JsonTags.OrderValue.name()));
                    orderNotification.setOrderType(object.getString(JsonTags.OrderType.name()).equalsIgnoreCase("null")? "" : object.getString(JsonTags.OrderType.name()));
                    notificationsModel.setOrderNotification(orderNotification);
                }
                listNotifications.add(notificationsModel);
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        // Called outside the try, so items parsed before an error are still shown.
        setRecyclerViewAdapter();
    }

    private void setRecyclerViewAdapter() {
        // An empty result only sets the count to 0 and does not touch any adapter set earlier.
        if (listNotifications!=null && listNotifications.size()>0){
            txtNotificationCount.setText(getResources().getString(R.string.notifications_count,listNotifications.size()));
            // A new adapter is built on each bind rather than notifying an existing one.
            NotificationsListAdapter adapter = new NotificationsListAdapter(listNotifications);
            rvNotifications.setAdapter(adapter);
        }else
            txtNotificationCount.setText(getString(R.string.notifications_count, 0));

    }

    public void onRowClick(NotificationsModel model){
        // Opens CustomerComplaintFragment in mainContainer only when the stored role matches one
        // of four role strings, ignoring case; any other role, or none stored, makes the click do
        // nothing.
        String role=utils.getPreference(getActivity(), Preferences.USER_ROLE.name(),"");
        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))||role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))||
                role.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))||
                role.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) {
            CustomerComplaintFragment customerComplaintFragment =
                    new CustomerComplaintFragment();
            replaceFragment(R.id.mainContainer, customerComplaintFragment,
                    CustomerComplaintFragment.class.getSimpleName(), false);
        }
    }
}
