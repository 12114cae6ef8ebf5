/*
 * Collects a new customer's name, mobile number, state, district and owned tractor models for an
 * event, and posts them to the add-customer web service. Loading starts with a
 * states-and-districts request; its JSON array is parsed on a background task into state models,
 * each carrying its own district list, and then bound to the cascading state and district
 * spinners. Models are chosen in SelectionActivity; the returned IDs are matched against the local
 * models table, and the selection is shown as up to four chips. selectionModel maps display order
 * to modelList indexes and is shared by the chips, the cross-tap handlers and the request builder.
 * Both web calls report back through onServiceResponse, told apart by their callback codes.
 */
package com.beltatix.cdms.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.activities.SelectionActivity;
import com.beltatix.cdms.adapters.SpinnerAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.database.TblModels;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.DistrictModel;
import com.beltatix.cdms.models.EventListingModel;
import com.beltatix.cdms.models.ModelModel;
import com.beltatix.cdms.models.StatesModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SatkarCustomerFormFragment extends BaseFragment implements WebServiceCallback {
    /**
     * Callback codes passed to the service call and handed back as serviceCode, so
     * onServiceResponse can tell the two requests apart.
     */
    private static final int GET_STATES_DISTRICTS_CALLBACK = 1;
    private static final int ADD_CUSTOMER_CALLBACK = 2;
    private DateTimeFormatter formatter;
    private Utilities utils;
    private View view;
    private Spinner spCustomerLevel, spStates, spDisticts;
    private TextView txtModelSelection1, txtModelSelection2, txtModelSelection3, txtModelSelection4, select_model;
    private RelativeLayout rlModelTitle, rl_Model;
    /**
     * District list holding only the "select district" placeholder, shown while the state spinner
     * is on its own placeholder.
     */
    private ArrayList<DistrictModel> defaultList;
    private ArrayList<String> listCustomerLevel;
    private Button btnSubmit;
    private ArrayList<StatesModel> listStates;
    private ArrayList<StatesModel> listDistricts;
    private ArrayList<ModelModel> modelList;
    /**
     * Guards against starting the selection screen twice from repeated taps; it is reset in
     * onResume.
     */
    private boolean isSelectionScreenClicked = false;
    private EditText edtCustomerName, edtMobileNo;

    /**
     * Maps each selected model's display order (0, 1, 2, ...) to its index in modelList, and is
     * rebuilt by getSelectionCount.
     */
    HashMap<Integer, Integer> selectionModel;
    public final int REQUEST_CODE_LOG_SELECTION_COMPLETION = 103;
    /**
     * Position last picked in the state spinner; getJsonRequest reads the state and its district
     * list from listStates at this index.
     */
    private int selectedStateIndex = 0;
    private EventListingModel eventListingModel;

    public SatkarCustomerFormFragment() {
        // Required empty public constructor
    }

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is kept and reused, so a recreated fragment view keeps its form
        // contents and does not repeat the states request.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_satkar_customer_detail_form, null);
            if (utils == null) {
                utils = Utilities.getInstance(getActivity());
            }
            formatter = DateTimeFormatter.getInstance(getContext());
            initViews();
        }
        return view;
    }

    private void initViews() {
        // The event arrives as a serializable argument; its ID is sent with the new customer.
        if (getArguments() != null) {
            eventListingModel = (EventListingModel) getArguments().getSerializable(Extras.SELECTED_ITEM.name());
        }

        listStates = new ArrayList<>();
        listDistricts = new ArrayList<>();
        defaultList = new ArrayList<>();

        spCustomerLevel = (Spinner) view.findViewById(R.id.spCustomerLevel);
        spStates = (Spinner) view.findViewById(R.id.spState);
        spDisticts = (Spinner) view.findViewById(R.id.spDistrict);
        txtModelSelection1 = (TextView) view.findViewById(R.id.txtModelSelection1);
        txtModelSelection2 = (TextView) view.findViewById(R.id.txtModelSelection2);
        txtModelSelection3 = (TextView) view.findViewById(R.id.txtModelSelection3);
        txtModelSelection4 = (TextView) view.findViewById(R.id.txtModelSelection4);
        select_model = (TextView) view.findViewById(R.id.select_model);
        rl_Model = (RelativeLayout) view.findViewById(R.id.rl_Model);
        rlModelTitle = (RelativeLayout) view.findViewById(R.id.rlModelTitle);
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        edtMobileNo = (EditText) view.findViewById(R.id.edtMobileNo);
        edtCustomerName = (EditText) view.findViewById(R.id.edtCustomerName);

        rl_Model.setOnClickListener(this);
        rlModelTitle.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // Copies the customer-level strings from resources, in order, into the list that backs the
        // customer-level spinner.
        listCustomerLevel = new ArrayList<>();
        String states[] = getResources().getStringArray(R.array.arrCustomerLevel);
        int i = 0;
        for (String state : states) {
            listCustomerLevel.add(states[i]);
            i++;
        }
        // Starts the network load, and the spinners are bound only when it completes; the district
        // placeholder is added next, so it exists before any state can be selected.
        getStatesDistrict();
        setDefaultList();
        setCrossIconClicks();
    }

    /**
     * Adds the single "0" placeholder entry that the district spinner shows when no state is
     * picked.
     */
    private void setDefaultList() {
        DistrictModel model = new DistrictModel();
        model.setDistrictId("0");
        model.setDistrictName(getString(R.string.SELECT_DISTRICT));
        defaultList.add(model);
    }

    private void getStatesDistrict() {
        // Sends the request with an empty body and the GET_STATES_DISTRICTS_CALLBACK code; without
        // a connection a snackbar is shown and the spinners stay unbound.
        if (utils.isInternetWorking(getActivity())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.GET_STATES_DISTRICTS_URL), 1, "", true, GET_STATES_DISTRICTS_CALLBACK, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * Binds the customer-level and state spinners, and wires the state spinner so each pick
     * rebinds the district spinner to that state's own district list.
     */
    private void setSpinnerAdapter() {

        SpinnerAdapter customerLevelAdapter = new SpinnerAdapter(getContext(), R.id.txtItem, listCustomerLevel);
        spCustomerLevel.setAdapter(customerLevelAdapter);
        customerLevelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        SpinnerAdapter statesAdapter = new SpinnerAdapter(getContext(), R.id.txtItem, listStates);
        spStates.setAdapter(statesAdapter);
        statesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Keep the "select state" placeholder at index 0, sort the rest by name
        Collections.sort(listStates.subList(1, listStates.size()), new Comparator<StatesModel>() {
            public int compare(StatesModel v1, StatesModel v2) {
                return v1.getStateName().toLowerCase().compareTo(v2.getStateName().toLowerCase());
            }
        });

        spStates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "select state" placeholder, so the district spinner falls back
                // to the placeholder-only list.
                if (position == 0) {
                    SpinnerAdapter districtAdapter = new SpinnerAdapter(getContext(), R.id.txtItem, defaultList);
                    spDisticts.setAdapter(districtAdapter);
                    districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                } else {
                    // Each parsed district list starts with its own placeholder, so it is sorted
                    // from index 1 and the placeholder stays at position 0, which validate relies
                    // on.
                    if (listStates.get(position).getDistrictModelList().size() > 0) {

                        Collections.sort(listStates.get(position).getDistrictModelList().subList(1, listStates.get(position).getDistrictModelList().size()), new Comparator<DistrictModel>() {
                            public int compare(DistrictModel v1, DistrictModel v2) {
                                return v1.getDistrictName().toLowerCase().compareTo(v2.getDistrictName().toLowerCase());
                            }
                        });

                        SpinnerAdapter districtAdapter = new SpinnerAdapter(getContext(), R.id.txtItem, listStates.get(position).getDistrictModelList());
                        spDisticts.setAdapter(districtAdapter);
                        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    }
                }
                // Recorded for every pick, including the placeholder, so getJsonRequest always
                // reads the state currently shown.
                selectedStateIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spStates.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the soft keyboard when a spinner is touched; returning false leaves the
                // touch to the spinner so it still opens.
                utils.showHideKeyboard(getActivity(), false);
                return false;
            }
        });

        spDisticts.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                utils.showHideKeyboard(getActivity(), false);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        utils.showHideKeyboard(getActivity(), false);
        // A tap anywhere triggers the superclass handling and hides the keyboard first; only the
        // model title row and the submit button are acted on here.
        switch (v.getId()) {
            case R.id.rlModelTitle:
                openSelection(0);
                break;

            case R.id.btnSubmit:
                // The request goes out only after every field check passes; validate itself shows
                // the snackbar for the first failing field.
                if (validate()) {
                    addCustomer();
                }
                break;
        }
    }

    private void addCustomer() {
        if (utils.isInternetWorking(getActivity())) {
            // Posts the JSON built by getJsonRequest with ADD_CUSTOMER_CALLBACK, so the reply is
            // handled in the add-customer branch of onServiceResponse.
            utils.serviceCalls(getContext(), getResources().getString(R.string.SATKAR_ADD_CUSTOMER_URL), 1, getJsonRequest(), true, ADD_CUSTOMER_CALLBACK, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // State and district come from the same listStates entry whose district list is bound
            // to the district spinner, so the spinner position indexes that list directly.
            jsonObject.put(JsonTags.StateID.name(), listStates.get(selectedStateIndex).getStateId());
            jsonObject.put(JsonTags.EventId.name(), eventListingModel.getEventId());
            jsonObject.put(JsonTags.DistrictID.name(),listStates.get(selectedStateIndex).getDistrictModelList().get(spDisticts.getSelectedItemPosition()).getDistrictId());
            jsonObject.put(JsonTags.Mobile.name(), edtMobileNo.getText().toString().trim());
            jsonObject.put(JsonTags.CustomerName.name(), edtCustomerName.getText().toString().trim());
            // Owned tractors go as one comma-joined string of selected model names, for example
            // "MODEL A,MODEL B".
            jsonObject.put(JsonTags.OwnedTractors.name(), getSelectedModels());
            jsonObject.put(JsonTags.userID.name(), utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), ""));
            // Falls back to the VP role string when no role is stored in preferences.
            jsonObject.put(JsonTags.roleCode.name(), utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), getString(R.string.KEY_ROLE_VP)));

        } catch (JSONException e) {
            // A JSON error is only logged, so the request still goes out with whatever keys were
            // put before it.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    private boolean validate() {
        // Checks run in order and stop at the first failure: empty name, empty mobile, state
        // placeholder, district placeholder, then phone format.
        if (TextUtils.isEmpty(edtCustomerName.getText().toString().trim())) {
            utils.showSnackBar(getActivity(), getString(R.string.VALIDATION_MSG_CUSTOMER_NAME), true);
            return false;
        } else if (TextUtils.isEmpty(edtMobileNo.getText().toString().trim())) {
            utils.showSnackBar(getActivity(), getString(R.string.VALIDATION_EMPTY_MOBILE), true);
            return false;
        } else if (spStates.getSelectedItemPosition() == 0) {
            utils.showSnackBar(getActivity(), getString(R.string.VALIDATION_MSG_EMPTY_STATE), true);
            return false;
        } else if (spDisticts.getSelectedItemPosition() == 0) {
            utils.showSnackBar(getActivity(), getString(R.string.VALIDATION_MSG_EMPTY_DISTRICT), true);
            return false;
        } else if (!utils.validatePhoneNumberNew(getActivity(), edtMobileNo.getText().toString().trim())) {
            utils.showSnackBar(getActivity(), getResources().getString(R.string.VALIDATION_PHONE_), true);
            return false;
        } else {
            return true;
        }
    }


    // A tap on the right-hand (cross) drawable of a selection chip deselects that model
    private void setCrossIconClicks() {

        // Each handler consumes every touch by returning true, and acts only on ACTION_UP inside
        // the right-hand drawable area.
        txtModelSelection1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int[] location = new int[2];
                    txtModelSelection1.getLocationOnScreen(location);
                    // The cross area starts at the chip's screen left plus width minus total right
                    // padding, which includes the drawable; with left 100, width 300 and padding
                    // 60, taps at raw X 340 or more count.
                    if (event.getRawX() >= location[0] + txtModelSelection1.getWidth() - txtModelSelection1.getTotalPaddingRight()) {
                        // Deselects the model shown in the first chip, then redraws all chips;
                        // showSelection rebuilds selectionModel, so later chips shift left.
                        modelList.get(selectionModel.get(0)).setSelected(false);
                        showSelection(0, modelList);
                    }
                }
                return true;
            }
        });

        txtModelSelection2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int[] location = new int[2];
                    txtModelSelection2.getLocationOnScreen(location);
                    if (event.getRawX() >= location[0] + txtModelSelection2.getWidth() - txtModelSelection2.getTotalPaddingRight()) {
                        modelList.get(selectionModel.get(1)).setSelected(false);
                        showSelection(0, modelList);
                    }
                }
                return true;
            }
        });

        txtModelSelection3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int[] location = new int[2];
                    txtModelSelection3.getLocationOnScreen(location);
                    if (event.getRawX() >= location[0] + txtModelSelection3.getWidth() - txtModelSelection3.getTotalPaddingRight()) {
                        modelList.get(selectionModel.get(2)).setSelected(false);
                        showSelection(0, modelList);
                    }
                }
                return true;
            }
        });

        txtModelSelection4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int[] location = new int[2];
                    txtModelSelection4.getLocationOnScreen(location);
                    if (event.getRawX() >= location[0] + txtModelSelection4.getWidth() - txtModelSelection4.getTotalPaddingRight()) {
                        // The fourth chip stands for every selection past the third, so its cross
                        // deselects display positions 3 and up; with five selected, positions 3
                        // and 4 are cleared.
                        for (int i = 0; i < selectionModel.size(); i++) {
                            if (i != 0 && i != 1 && i != 2) {
                                modelList.get(selectionModel.get(i)).setSelected(false);
                            }
                        }
                        showSelection(0, modelList);
                    }
                }
                return true;
            }
        });
    }

    /**
     * @param searchType - search type
     */
    public void openSelection(int searchType) {
        // A second tap before onResume runs is ignored, so only one selection screen is started.
        if (isSelectionScreenClicked) return;
        isSelectionScreenClicked = true;

        Intent i = new Intent(getContext(), SelectionActivity.class);
        i.putExtra(Extras.SEARCH_TYPE.name(), searchType);
        if (searchType == 0) {
            // The current picks, as an ID string from utils.getSelectionListIDs, are passed only
            // when that string is not empty; after clearFields empties modelList nothing is
            // passed.
            if (modelList != null && modelList.size() > 0 && !TextUtils.isEmpty(utils.getSelectionListIDs(0, modelList))) {
                i.putExtra(Extras.SELECTED_ITEM.name(), utils.getSelectionListIDs(0, modelList));
            }
        }
        startActivityForResult(i, REQUEST_CODE_LOG_SELECTION_COMPLETION);
        // Slide animations replace the default activity transition.
        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_LOG_SELECTION_COMPLETION:
                    // The selection screen returns its search type and a comma-separated ID
                    // string; the IDs go into a map used only as a set for membership checks.
                    int searchType = intent.getExtras().getInt(Extras.SEARCH_TYPE.name());
                    String searchList = intent.getExtras().getString(Extras.SELECTED_ITEM.name());
                    HashMap<String, String> selectionValues = new HashMap<>();
                    String[] values = searchList.split(",");
                    for (int i = 0; i < values.length; i++) {
                        selectionValues.put(values[i], values[i]);
                    }
                    showSelection(searchType, getSelectionList(searchType, selectionValues));
                    break;
            }
        }
    }


    /**
     * Reads every row of the local models table into ModelModel objects, marking a row selected
     * when its ModelId is among the returned IDs; names are upper-cased.
     */
    private ArrayList getSelectionList(int searchType, HashMap<String, String> selectionValues) {
        ArrayList list = null;
        if (searchType == 0) {
            // Returns null when the query gives no cursor or the cursor has no rows; the cursor is
            // closed once read.
            Cursor cursor = getContext().getContentResolver().query(TblModels.BASE_CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    list = new ArrayList();
                    for (int i = 0; i < cursor.getCount(); i++) {
                        // The cursor starts before the first row, so moveToNext before each read
                        // visits rows 0 to count-1.
                        cursor.moveToNext();
                        ModelModel ss = new ModelModel();
                        ss.setModelId(cursor.getInt(cursor.getColumnIndex("ModelId")));
                        ss.setModelName(cursor.getString(cursor.getColumnIndex("Name")).toUpperCase());
                        if (selectionValues.containsKey(String.valueOf(ss.getModelId()))) {
                            ss.setSelected(true);
                        } else {
                            ss.setSelected(false);
                        }
                        list.add(ss);
                    }
                }
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Replaces modelList with the given list, updates the count label, and fills the chips in
     * selection order: the first three show model names, the fourth shows how many more are
     * selected.
     */
    private void showSelection(int searchType, ArrayList list) {
        if (searchType == 0) {
            // All chips are hidden first so a smaller selection does not leave stale chips
            // visible.
            resetModelFields();
            modelList = list;
            // Must run before the loop, since it rebuilds selectionModel for the new list.
            int selectedCount = getSelectionCount(0);
            if (selectedCount > 0) {
                select_model.setText(getString(R.string.SELECTED_COUNT, selectedCount));
            } else {
                select_model.setText(getString(R.string.SELECT));
            }

            for (int i = 0; i < selectedCount; i++) {
                switch (i) {
                    case 0:
                        txtModelSelection1.setVisibility(View.VISIBLE);
                        txtModelSelection1.setText(modelList.get(selectionModel.get(i)).getModelName());
                        break;

                    case 1:
                        txtModelSelection2.setVisibility(View.VISIBLE);
                        txtModelSelection2.setText(modelList.get(selectionModel.get(i)).getModelName());
                        break;

                    case 2:
                        txtModelSelection3.setVisibility(View.VISIBLE);
                        txtModelSelection3.setText(modelList.get(selectionModel.get(i)).getModelName());
                        break;

                    case 3:
                        txtModelSelection4.setVisibility(View.VISIBLE);
                        // With five selected, the fourth chip shows the "more than" message with 5
                        // - 3 = 2.
                        txtModelSelection4.setText(getResources().getString(R.string.MORE_THAN_SELECTION_MSG, (selectedCount - 3), getResources().getString(R.string.MODEL_)));
                        break;
                }
                if (i < selectedCount) {
                    // Stops after the fourth chip, so at most four chips are filled whatever the
                    // count.
                    if (i == 3) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds selectionModel from scratch by scanning modelList in order; selections at indexes
     * 1, 4 and 6 give {0:1, 1:4, 2:6} and a count of 3.
     */
    public int getSelectionCount(int searchType) {
        int count = 0;
        if (searchType == 0) {
            selectionModel = new HashMap<>();
            int k = 0;
            for (int i = 0; i < modelList.size(); i++) {
                if (modelList.get(i).isSelected()) {
                    selectionModel.put(k, i);
                    k++;
                }
            }
            count = k;
        }
        return count;
    }

    private void resetModelFields() {
        txtModelSelection1.setVisibility(View.GONE);
        txtModelSelection2.setVisibility(View.GONE);
        txtModelSelection3.setVisibility(View.GONE);
        txtModelSelection4.setVisibility(View.GONE);
    }

    /**
     * Joins the names of the selected models in display order with commas and no trailing comma;
     * returns an empty string when no selection has been made.
     */
    private String getSelectedModels() {
        if (selectionModel == null) return "";
        StringBuilder models = new StringBuilder("");
        for (int i = 0; i < selectionModel.size(); i++) {
            if (i == selectionModel.size() - 1) {
                models.append(modelList.get(selectionModel.get(i)).getModelName());
            } else {
                models.append(modelList.get(selectionModel.get(i)).getModelName() + ",");
            }
        }
        return models.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the selection screen re-enables openSelection.
        isSelectionScreenClicked = false;
        // Shows the title bar with the add-customer title and a back icon when the header fragment
        // is present.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.ADD_CUSTOMER), true, R.drawable.ic_back, false, 0, false, 0);
        }
    }

    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String response, int serviceCode) {
        if (isSuccess) {
            try {
                switch (serviceCode) {
                    case GET_STATES_DISTRICTS_CALLBACK:
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                                JSONArray jsonArray = jsonObject.getJSONArray(JsonTags.Data.name());
                                // The Data array is parsed off the main thread; the spinners are
                                // bound in onPostExecute.
                                new statesDistrictsAsync().execute(jsonArray);
                            } else {
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                            }
                        }
                        break;

                    case ADD_CUSTOMER_CALLBACK:
                        if (!TextUtils.isEmpty(response)){
                            JSONObject object = new JSONObject(response);
                            if (object.getBoolean(JsonTags.Status.name())){
                                // On success the server's Data text is shown as a non-error
                                // snackbar and the form is reset for the next customer.
                                utils.showSnackBar(getActivity(), object.getString(JsonTags.Data.name()), false);
                                clearFields();
                            }else {
                                utils.showSnackBar(getActivity(), object.getString(JsonTags.Data.name()), true);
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
     * Resets the inputs after a successful add; moving the state spinner to 0 lets its listener
     * put the district spinner back on the placeholder list.
     */
    private void clearFields() {
        edtCustomerName.setText("");
        edtMobileNo.setText("");
        select_model.setText(getString(R.string.SELECT));
        spStates.setSelection(0);
        // Emptying modelList means the next selection screen opens with nothing preselected.
        if (modelList != null){
            modelList.clear();
        }

        if (selectionModel != null){
            selectionModel.clear();
            resetModelFields();
        }

    }

    /**
     * Builds a new listStates with a "0" select-state placeholder first, then one entry per JSON
     * state, each with a district list that starts with its own "0" placeholder.
     */
    private boolean parseStatesDistrictsData(JSONArray jsonArray) {
        listStates = new ArrayList<>();
        boolean isSuccess = false;
        JSONObject districtObject, objState;
        StatesModel statesModel;
        DistrictModel districtModel;
        JSONArray jsonDistrictArray;
        ArrayList<DistrictModel> districtModelArrayList;
        try {
            statesModel = new StatesModel();
            statesModel.setStateId("0");
            statesModel.setStateName(getString(R.string.SELECT_STATE));
            listStates.add(statesModel);
            // Each state object must have name, ID and districts keys; a missing key throws and
            // the method returns false, leaving listStates only partly filled.
            for (int i = 0; i < jsonArray.length(); i++) {
                objState = jsonArray.getJSONObject(i);
                statesModel = new StatesModel();
                String stateValue = objState.getString(JsonTags.state_name.name());
                String stateId = objState.getString(JsonTags.mst_state_id.name());
                statesModel.setStateName(utils.stringValueToSave(stateValue));
                statesModel.setStateId(utils.stringValueToSave(stateId));

                jsonDistrictArray = objState.getJSONArray(JsonTags.districts.name());
                districtModelArrayList = new ArrayList<>();
                DistrictModel insertListModel = new DistrictModel();
                insertListModel.setDistrictId("0");
                insertListModel.setDistrictName(getString(R.string.SELECT_DISTRICT));
                districtModelArrayList.add(insertListModel);
                for (int j = 0; j < jsonDistrictArray.length(); j++) {
                    districtObject = jsonDistrictArray.getJSONObject(j);
                    districtModel = new DistrictModel();
                    String distId = districtObject.getString(JsonTags.mst_district_id.name());
                    String distName = districtObject.getString(JsonTags.district_name.name());
                    districtModel.setDistrictId(utils.stringValueToSave(distId));
                    districtModel.setDistrictName(utils.stringValueToSave(distName));
                    districtModelArrayList.add(districtModel);
                }
                statesModel.setDistrictModelList(districtModelArrayList);

                listStates.add(statesModel);
            }

            // Set only after every state and district parsed without a JSON error.
            isSuccess = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Parses the states-and-districts array in doInBackground and binds the spinners on the main
     * thread in onPostExecute.
     */
    public class statesDistrictsAsync extends AsyncTask<JSONArray, Void, Boolean> {
        ProgressDialog bar;
        boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar = new ProgressDialog(getActivity());
            bar.setCancelable(false);
        }

        @Override
        protected Boolean doInBackground(JSONArray... jsonArrays) {
            try {
                // Any other exception is also caught and logged, and the task then reports false.
                isSuccess = parseStatesDistrictsData(jsonArrays[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (bar.isShowing()) {
                bar.dismiss();
            }
            // The spinners are bound only when parsing succeeded, so a parse failure leaves them
            // empty.
            if (aBoolean) {
                setSpinnerAdapter();
            }
        }
    }
}
