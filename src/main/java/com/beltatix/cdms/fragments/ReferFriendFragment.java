/*
 * Collects a friend referral made up of tractor model, state, reference type, name, mobile number
 * and remarks, and posts it to a web service as JSON. Tractor models come from a local content
 * provider. States and reference types come from a service call and are appended after a
 * placeholder entry at index 0 of each list. Submitting validates the form, asks for confirmation,
 * and posts only after a positive click. Both service responses return to onServiceResponse and
 * are told apart by their callback index. A successful save replaces the screen with the
 * dashboard.
 */
package com.beltatix.cdms.fragments;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.SpinnerAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.database.TblModels;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.ReferFriendModel;
import com.beltatix.cdms.models.TractorModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferFriendFragment extends BaseFragment implements InterfaceAlertDismiss, WebServiceCallback, View.OnTouchListener {


    /**
     * The alert and the two service calls each carry their own code, so onButtonClick and
     * onServiceResponse can tell which one answered.
     */
    private final static int CONFIRMATION_CALLBACK = 1;
    private final static int SAVE_DIGITAL_LEAD_CALLBACK = 2;
    private final static int GET_REFERENCE_TYPE_CALLABCK = 3;

    private View view;
    DateTimeFormatter formatter;
    Utilities utils;

    private Spinner spModels, spStates, spType;
    private Button btnSubmit;
    private EditText edtName, edtMobileNo, edtRemarks;

    private ArrayList<ReferFriendModel> listStates,listReferType;
    private ArrayList<TractorModel> listModels;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Only inflation is guarded. initViews runs on every initUI call, so models are
        // re-queried, both lists are reset to their placeholders and reference types are fetched
        // again.
        if (view == null) {
            view = inflater.inflate(R.layout.frag_refer_friend, null);
            // Reuses an existing utils instance if one is already set.
            if (utils == null)
                utils = Utilities.getInstance(getActivity());
            formatter = DateTimeFormatter.getInstance(getContext());
        }
        initViews();
        return view;
    }

    private void initViews() {
        utils.recordScreenViews(getActivity(), getString(R.string.REFER_FRIEND), ReferFriendFragment.class.getSimpleName());
        listStates = new ArrayList<>();
        listReferType = new ArrayList<>();
        edtName = view.findViewById(R.id.edtName);
        edtMobileNo = view.findViewById(R.id.edtMobileNo);
        edtRemarks = view.findViewById(R.id.edtRemarks);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        spModels = view.findViewById(R.id.spModel);
        spStates = view.findViewById(R.id.spState);
        spType = view.findViewById(R.id.spType);
        getModelData();
        // Adds a placeholder with id "0" at index 0. validateInfo rejects position 0, so the user
        // has to pick a real entry from each list.
        ReferFriendModel referFriendModel = new ReferFriendModel();
        referFriendModel.setId("0");
        referFriendModel.setName(getString(R.string.SELECT_STATE));
        listStates.add(referFriendModel);
        ReferFriendModel referFriendModel1 = new ReferFriendModel();
        referFriendModel1.setId("0");
        referFriendModel1.setName(getString(R.string.SELECT_TYPE));
        listReferType.add(referFriendModel1);
        // Adapters are attached now with placeholder-only lists, so the spinners show their
        // prompts before network data arrives. setSpinnerAdapter runs again after parsing.
        setSpinnerAdapter();
        getReferenecType();
        // Clicks are routed to onClick below, which only reacts to btnSubmit.
        btnSubmit.setOnClickListener(this);
    }

    private void getReferenecType() {
        // The request has an empty body, and its answer comes back to onServiceResponse under
        // GET_REFERENCE_TYPE_CALLABCK. Without a connection, only a snackbar is shown and the
        // state and type spinners keep just their placeholders.
        if (utils.isInternetWorking(getActivity()))
            utils.serviceCalls(getContext(), getResources().getString(R.string.REFERENCE_TYPE_URL), 0, "",
                    true, GET_REFERENCE_TYPE_CALLABCK, this, getString(R.string.loaderMsg));
        else
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnSubmit) {
            // Hides the keyboard first so it does not cover the snackbar or alert.
            utils.showHideKeyboard(getActivity(), false);
            if (validateInfo()) {
                // Nothing is sent here; the post happens in onButtonClick only after the user
                // confirms.
                utils.showAlert(getContext(), this,
                        getResources().getString(R.string.CONFRIMATION_MSG_PROCEED),
                        "", getResources().getString(R.string.YES),
                        getResources().getString(R.string.NO), CONFIRMATION_CALLBACK);

            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure. For example, with a model chosen
     * but the state still at position 0, only the state message appears and the text fields are
     * not checked.
     */
    private boolean validateInfo() {
        if(spModels.getSelectedItemPosition()==0){
            utils.showSnackBar(getActivity(), getResources().getString(R.string.VALIDATION_MSG_SELECT_MODEL), true);
            return false;
        }
        if(spStates.getSelectedItemPosition()==0){
            utils.showSnackBar(getActivity(), getResources().getString(R.string.VALIDATION_MSG_SELECT_STATE), true);
            return false;
        }
        if(spType.getSelectedItemPosition()==0){
            utils.showSnackBar(getActivity(), getResources().getString(R.string.VALIDATION_MSG_SELECT_TYPE), true);
            return false;
        }
        // Trimming means a name made only of spaces counts as empty.
        if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
            utils.showSnackBar(getActivity(), getResources().getString(R.string.VALIDATION_MSG_NAME), true);
            return false;
        }

        if (TextUtils.isEmpty(edtMobileNo.getText().toString().trim())) {
            utils.showSnackBar(getActivity(), getResources().getString(R.string.VALIDATION_EMPTY_MOBILE), true);
            return false;
        }

        // Format checking is delegated to utils after the emptiness check, so an empty number gets
        // its own message.
        if (!utils.validatePhoneNumberNew(getActivity(), edtMobileNo.getText().toString().trim())) {
            utils.showSnackBar(getActivity(), getResources().getString(R.string.VALIDATION_PHONE_), true);
            return false;
        }

        return true;
    }

    private void setSpinnerAdapter() {

        SpinnerAdapter adapter;
        // listModels must already be filled by getModelData; each spinner's adapter is backed by
        // the same list that getJsonRequest indexes by selected position.
        adapter = new SpinnerAdapter(getContext(), R.id.txtItem, listModels);
        spModels.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        SpinnerAdapter adapter1;
        adapter1 = new SpinnerAdapter(getContext(), R.id.txtItem, listStates);
        spStates.setAdapter(adapter1);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        SpinnerAdapter adapter2;
        adapter2 = new SpinnerAdapter(getContext(), R.id.txtItem, listReferType);
        spType.setAdapter(adapter2);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Touching any spinner hides the keyboard through onTouch.
        spModels.setOnTouchListener(this);
        spType.setOnTouchListener(this);
        spStates.setOnTouchListener(this);

    }

    /**
     * Builds the model list with a placeholder at index 0 (ID 0), then adds one entry per row,
     * taking the ModelId and Name columns. A null or empty cursor leaves only the placeholder, and
     * validation then can never pass.
     */
    private void getModelData() {

        listModels = new ArrayList<>();
        TractorModel pojoTractorModel = new TractorModel();
        pojoTractorModel.setModelID(0);
        pojoTractorModel.setModelName(getString(R.string.MODEL_SELECTION));
        listModels.add(pojoTractorModel);

        Cursor cursor = getContext().getContentResolver().query(TblModels.BASE_CONTENT_URI, null, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            // The cursor starts before its first row, so moveToNext at the top of each pass makes
            // pass i read row i.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                pojoTractorModel = new TractorModel();
                pojoTractorModel.setModelID(cursor.getInt(cursor.getColumnIndex("ModelId")));
                pojoTractorModel.setModelName(cursor.getString(cursor.getColumnIndex("Name")));
                listModels.add(pojoTractorModel);
            }
            cursor.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            // Shows the title bar with the referral title and no side icon.
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.REFER_FRIEND), true,
                    0, false, 0, false, 0);
        }
    }

    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onButtonClick(boolean isNegativeClick, int requestCode) {
        if (!isNegativeClick) {
            switch (requestCode) {
                // A positive click on the confirmation alert is the only route to posting the
                // referral.
                case CONFIRMATION_CALLBACK:
                    hitReferFriendService();
                    break;

            }
        }
    }

    /**
     * Not used by this screen's alerts, so it does nothing.
     */
    @Override
    public void onButtonClick(boolean isNegativeClick, int requestCode, int isCheckSelected) {

    }

    private void hitReferFriendService() {
        if (utils.isInternetWorking(getActivity())) {

            utils.serviceCalls(getContext(), getResources().getString(R.string.REFER_FRIEND_URL), 1, getJsonRequest(),
                    true, SAVE_DIGITAL_LEAD_CALLBACK, this, getString(R.string.loaderMsg));

        } else utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
    }

    /**
     * Maps the selected spinner positions back to their list entries. The state and reference type
     * send their ids, while the model sends its name; LeadSource is always "Mobile". If a
     * JSONException occurs, it is only printed, and whatever fields were already put are still
     * sent.
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(JsonTags.CustomerName.name(), edtName.getText().toString().trim());
            jsonObject.put(JsonTags.MobileNumber.name(), edtMobileNo.getText().toString().trim());
            jsonObject.put(JsonTags.StateID.name(), listStates.get(spStates.getSelectedItemPosition()).getId());
            jsonObject.put(JsonTags.ModelName.name(), listModels.get(spModels.getSelectedItemPosition()).getModelName());
            jsonObject.put(JsonTags.referenceTypeId.name(), listReferType.get(spType.getSelectedItemPosition()).getId());
            jsonObject.put(JsonTags.Remarks.name(), edtRemarks.getText().toString().trim());
            jsonObject.put(JsonTags.LeadSource.name(), "Mobile");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String response, int callbackIndex) {
        // Failed calls return here with nothing done by this fragment.
        if (!isSuccess)
            return;

        switch (callbackIndex) {

            case SAVE_DIGITAL_LEAD_CALLBACK:

                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The boolean Status decides the outcome, and the server's Message is
                        // shown in either case. Only success moves on to DashboardDetailFragment.
                        if (jsonObject.getBoolean(JsonTags.Status.name())) {
                            utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), false);
                            replaceFragment(R.id.mainContainer, new DashboardDetailFragment(), DashboardDetailFragment.class.getSimpleName(), false);
                        } else
                            utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If the body is not valid JSON or lacks the expected keys, the raw
                        // response text is shown instead.
                        utils.showSnackBar(getActivity(), response, true);

                    }
                } else
                    utils.showSnackBar(getActivity(), response, true);

                break;

            case GET_REFERENCE_TYPE_CALLABCK:
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // On success, the Data object is expected to contain both the state and
                        // service arrays.
                        if (jsonObject.getBoolean(JsonTags.Status.name()))
                            parseStatesRefernceData(jsonObject.getJSONObject(JsonTags.Data.name()));
                        else
                            utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        utils.showSnackBar(getActivity(), response, true);

                    }
                } else
                    utils.showSnackBar(getActivity(), response, true);

                break;
        }

    }

    /**
     * Appends states and reference types after the existing placeholders, then rebuilds the
     * adapters. Both arrays are fetched before anything is added, so if either is missing neither
     * list changes. A bad entry partway through leaves the entries added so far in place but skips
     * the adapter rebuild.
     */
    private void parseStatesRefernceData(JSONObject data) {
        ReferFriendModel referFriendModel;
        try {
            JSONArray jsonArrayState = data.getJSONArray(JsonTags.state.name());
            JSONArray jsonArrayService = data.getJSONArray(JsonTags.service.name());
            if (jsonArrayState.length() > 0) {
                JSONObject jsonObject;
                for (int i = 0; i < jsonArrayState.length(); i++) {
                    jsonObject = jsonArrayState.getJSONObject(i);
                    referFriendModel = new ReferFriendModel();
                    referFriendModel.setId(jsonObject.getString(JsonTags.id.name()));
                    referFriendModel.setName(jsonObject.getString(JsonTags.name.name()));
                    listStates.add(referFriendModel);
                }
            }

            if (jsonArrayService.length() > 0) {
                JSONObject jsonObject;
                for (int i = 0; i < jsonArrayService.length(); i++) {
                    jsonObject = jsonArrayService.getJSONObject(i);
                    referFriendModel = new ReferFriendModel();
                    referFriendModel.setId(jsonObject.getString(JsonTags.id.name()));
                    referFriendModel.setName(jsonObject.getString(JsonTags.name.name()));
                    listReferType.add(referFriendModel);
                }
            }

            // A rebuild is needed so the spinners pick up the appended entries.
            setSpinnerAdapter();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        utils.showHideKeyboard(getActivity(), false);
        // Returning false lets the spinner still handle the touch and open its dropdown.
        return false;
    }
}
