/*
 * Loads agreements of type "P" or "D" from the agreement content provider, chosen by the
 * IS_PENDING argument, and shows them in a RecyclerView with a record count and empty-state text.
 * initUI inflates the layout once; initViews wires up the list and calls refresh. refresh starts
 * setUpDataAsynch, which runs getData on a worker thread to turn cursor rows into models, then
 * hands the list to setupList and updateCount on the main thread. search and updateListForAll pass
 * text to the adapter's filter, so they only act once a load has created the adapter. onRowClick
 * opens a detail fragment for the tapped row.
 */
package com.beltatix.cdms.fragments;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.PendingDeliveredAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblAgreement;
import com.beltatix.cdms.models.EmployeeModel;
import com.beltatix.cdms.models.FilterTypeModel;
import com.beltatix.cdms.models.PendingDeliveredModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

public class PendingDeliveredFragment extends BaseFragment {

    int VERTICAL_ITEM_SPACE = 20;
    RecyclerView rvGeneric;
    RecyclerView.LayoutManager rvLayoutManager;
    PendingDeliveredAdapter adapter;
    DateTimeFormatter formatter;
    FilterTypeModel selectedFilter;
    TextView txtEmpty,txtCount;
    ArrayList<PendingDeliveredModel> dataListModel;
    Utilities utils;
    /**
     * Set only from the IS_PENDING argument in initViews; it is unboxed to pick the "P" or "D"
     * agreement type and is passed to the adapter and the detail screen.
     */
    Boolean isPending;
    /**
     * Picks which preference key holds the filtered employee; reloaded from IS_SALES_DASHBOARD,
     * defaulting to true, on each initViews call.
     */
    private boolean isSalesSelected=true;
    /**
     * Cached root view, kept across initUI calls so the list and its data are built only on the
     * first call.
     */
    private View view;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Only the first call inflates and loads data; later calls return the same view, detached
        // from any old parent so it can be added again.
        if (view == null) {
            view = inflater.inflate(R.layout.frag_tractor_detail, null);
            utils = Utilities.getInstance(getActivity());
            formatter = DateTimeFormatter.getInstance(getContext());
            initViews();
        } else if (view.getParent() != null) {
            // back on the pager: its ViewPager still holds this view
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    public void initViews() {
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        rvGeneric = view.findViewById(R.id.rvGeneric);
        rvGeneric.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvGeneric.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
        rvGeneric.setItemAnimator(new DefaultItemAnimator());
        // The flag is read only when the argument is present.
        if (getArguments() != null && getArguments().containsKey(Extras.IS_PENDING.name())) {
            isPending = getArguments().getBoolean(Extras.IS_PENDING.name());
        }
        txtEmpty = view.findViewById(R.id.txtEmpty);
        txtCount = view.findViewById(R.id.txtCount);
        txtEmpty.setText(getResources().getString(R.string.NO_DETAILS));
        refresh();
    }

    public void refresh() {
        // A new task is created on every refresh because an AsyncTask instance can be executed
        // only once.
        new setUpDataAsynch().execute();
    }

    public void updateListForAll(){
        // Runs the adapter filter with an empty query; it does nothing if no load has finished
        // yet.
        search("");
    }

    private ArrayList<PendingDeliveredModel> getData() {
        dataListModel = new ArrayList<>();
        String empId = null;
        EmployeeModel filteredEmployee = null;
        Cursor cursor = null;
        // Sales and service dashboards store their employee filter under different keys.
        if (isSalesSelected) {
            filteredEmployee = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        } else {
            filteredEmployee = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        }
        if (filteredEmployee != null) {
            empId = Long.toString(filteredEmployee.getEMPLOYEE_ID());
            String userRole = filteredEmployee.getROLE();
            // columnName is appended to the selection, so the number of bound empId values must
            // match its placeholders. ZH and RH roles bind empId twice, for example {"P", "42",
            // "42"}; other roles bind it once, for example {"P", "42"}.
            String columnName = utils.getProjectionRole(getActivity(), userRole);
            if (filteredEmployee != null) {
                if (userRole.equalsIgnoreCase
                        (getString(R.string.KEY_ROLE_ZH)) || userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
                    cursor = getContext().getContentResolver().query(
                            TblAgreement.BASE_CONTENT_URI, null, "AgreementType = ? AND " + columnName, new String[]{(isPending) ? "P" : "D", empId, empId}, null);
                } else {
                    cursor = getContext().getContentResolver().query(
                            TblAgreement.BASE_CONTENT_URI, null, "AgreementType = ? AND " + columnName, new String[]{(isPending) ? "P" : "D", empId}, null);
                }
            }
        } else {
            // With no filtered employee, every agreement of the selected type is returned.
            cursor = getContext().getContentResolver().query(
                    TblAgreement.BASE_CONTENT_URI, null, "AgreementType = ? ", new String[]{(isPending) ? "P" : "D"}, null);
        }

        // An empty or null cursor skips the loop, so the method returns an empty list rather than
        // null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                PendingDeliveredModel model = new PendingDeliveredModel();
                model.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                model.setAgreementType(cursor.getString(cursor.getColumnIndex("AgreementType")));
                model.setBranchName(cursor.getString(cursor.getColumnIndex("BranchName")));
                model.setCustomerName(cursor.getString(cursor.getColumnIndex("CustomerName")));
                model.setDistrict(cursor.getString(cursor.getColumnIndex("District")));
                model.setExpectedPaymentDate(cursor.getString(cursor.getColumnIndex("ExpectedPaymentDate")));
                model.setFatherName(cursor.getString(cursor.getColumnIndex("FatherName")));
                model.setLocation(cursor.getString(cursor.getColumnIndex("Location")));
                model.setMarginAmount(cursor.getString(cursor.getColumnIndex("MarginAmount")));
                model.setMobileNo(cursor.getString(cursor.getColumnIndex("MobileNo")));
                model.setModeOfSale(cursor.getString(cursor.getColumnIndex("ModeOfSale")));

                // Keeps only the part before the first "T" or space, so a timestamp is reduced to
                // its date before being converted from the server format to the local format.
                String NPCCDate = cursor.getString(cursor.getColumnIndex("NPCCDate")).replace("T", " ").split(" ")[0];
                NPCCDate = formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, NPCCDate, formatter.LOCAL_DOB_DATE_FORMAT);
                model.setNPCCDate(NPCCDate);

                model.setNPCCNo(cursor.getString(cursor.getColumnIndex("NPCCNo")));
                model.setPaymentMode(cursor.getString(cursor.getColumnIndex("PaymentMode")));

                String SalesTerm = cursor.getString(cursor.getColumnIndex("SalesTermDate")).replace("T", " ").split(" ")[0];
                SalesTerm = formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, SalesTerm, formatter.LOCAL_DOB_DATE_FORMAT);
                model.setSalesTermDate(SalesTerm);

                model.setSalesTermNo(cursor.getString(cursor.getColumnIndex("SalesTermNo")));
                model.setState(cursor.getString(cursor.getColumnIndex("State")));
                model.setTehsil(cursor.getString(cursor.getColumnIndex("Tehsil")));
                model.setVillage(cursor.getString(cursor.getColumnIndex("Village")));
                model.setSalesManager(cursor.getString(cursor.getColumnIndex("salesManager")));
                model.setModelNo((cursor.getString(cursor.getColumnIndex("ModelNo"))));
                model.setAgreementID(cursor.getInt(cursor.getColumnIndex("AgreementId")));
                model.setTotalDiscount(cursor.getString(cursor.getColumnIndex("totalDiscount")));
                String deliveryDate = cursor.getString(cursor.getColumnIndex("deliveryDate")).replace("T", " ").split(" ")[0];
                deliveryDate = formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, deliveryDate, formatter.LOCAL_DOB_DATE_FORMAT);
                model.setDeliveryDate(deliveryDate);
                // The delivery number is read from the same NPCCNo column used for setNPCCNo
                // above.
                model.setDeliveryNo(cursor.getString(cursor.getColumnIndex("NPCCNo")));
                dataListModel.add(model);
            } while (cursor.moveToNext());
        }
        // The cursor is closed after all rows are read, on both the empty and the filled path.
        if (cursor != null) {
            cursor.close();
        }
        return dataListModel;
    }

    private void setupList(ArrayList<PendingDeliveredModel> dataList) {
        // On null or empty data only the visibility changes; the count text is still set
        // afterwards by updateCount.
        if (dataList != null && dataList.size() > 0) {
            txtEmpty.setVisibility(View.GONE);
            rvGeneric.setVisibility(View.VISIBLE);
            txtCount.setText(getResources().getString(R.string.RECORDS,dataList.size()));
            rvGeneric.setHasFixedSize(true);
            // Each load builds a new adapter, so any filter applied to the previous adapter no
            // longer applies.
            adapter = new PendingDeliveredAdapter(getActivity(), dataList,isPending);
            rvGeneric.setAdapter(adapter);
        } else {
            txtEmpty.setVisibility(View.VISIBLE);
            rvGeneric.setVisibility(View.GONE);
        }
    }

    public void onRowClick(PendingDeliveredModel model) {
        // If the screen in the main container is an AgreementFragment, its search text is cleared
        // before the detail screen replaces it.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        if (fragment instanceof AgreementFragment) {
            AgreementFragment agFrag = (AgreementFragment) fragment;
            agFrag.clearEditText();
        }
        SalesAgreementDetailFragment detailFrag = new SalesAgreementDetailFragment();
        Bundle bundle = new Bundle();
        // The row model travels as a Serializable argument, together with the same pending flag,
        // so the detail screen knows which type it shows.
        bundle.putSerializable(Extras.SALES_AGREEEMNT_DETAIL.name(), model);
        bundle.putBoolean(Extras.IS_PENDING.name(), isPending);
        detailFrag.setArguments(bundle);
        replaceFragment(R.id.mainContainer, detailFrag, SalesAgreementDetailFragment.class.getSimpleName(), true);
    }

    public void search(CharSequence query) {
        if (adapter != null) {
            // Filtering is done by the adapter's Filter; before the first load the adapter is null
            // and the query is ignored.
            adapter.getFilter().filter(query.toString());
        }
    }

    /**
     * onPostExecute calls this with the full list size after each load.
     */
    public void updateCount(int count) {
        txtCount.setText(getResources().getString(R.string.RECORDS,count));
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around getData, which runs in
     * doInBackground; the dialog stays up for the whole load.
     */
    class setUpDataAsynch extends AsyncTask<Void, Void, ArrayList<PendingDeliveredModel>> {
        ProgressDialog dialog ;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog  = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.SAVING_DATA));
            dialog.show();
        }

        @Override
        protected ArrayList<PendingDeliveredModel> doInBackground(Void... params) {
            return getData();
        }

        @Override
        protected void onPostExecute(ArrayList<PendingDeliveredModel> arrayList) {
            super.onPostExecute(arrayList);
            setupList(arrayList);
            // getData always returns a list, so size() here is 0 for an empty result rather than a
            // failure.
            updateCount(arrayList.size());
            // The dialog is dismissed only after the list and the count have been set.
            dialog.dismiss();
        }
    }
}
