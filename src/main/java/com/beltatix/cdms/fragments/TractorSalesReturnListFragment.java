/*
 * Lists tractor return requests of one status, taking both the list and its count from the parent
 * TractorReturnPagerFragment rather than querying them. The SR_STATUS argument chooses pending,
 * approved or rejected data, and it is read again in onResume and in loadData. Text typed in the
 * search box is filtered through the adapter, and clearing the text reloads the full list from the
 * parent. onRowClick opens TractorReturnDetailFragment in mainContainer with the chosen item in
 * its arguments.
 */
package com.beltatix.cdms.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.TractorReturnListAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.customViews.CustomEditText;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.interfaces.DrawableClickListener;
import com.beltatix.cdms.models.ReturnedTractorModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class TractorSalesReturnListFragment extends BaseFragment implements TextWatcher, DrawableClickListener {

    private View view;
    private RecyclerView rvGeneric;
    Utilities utils;
    DateTimeFormatter formatter;

    CustomEditText edtSearch;
    List<ReturnedTractorModel> dataList;
    TractorReturnListAdapter adapter;
    TextView txtEmpty, txtCount;

    ReturnedTractorModel selectedItem;
    /**
     * requestStatus stays 1 (pending) when there are no arguments; count is the parent-supplied
     * total shown in the label in place of dataList.size().
     */
    int requestStatus = 1, count = 0;


    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {

        // The view is cached, so initViews runs only on the first inflation.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_tractor_return_list, null);
            utils = Utilities.getInstance(getActivity());
            formatter = DateTimeFormatter.getInstance(getContext());
            initViews();
        }
        return view;
    }

    private void initViews() {

        edtSearch = view.findViewById(R.id.edtSearch);
        rvGeneric = view.findViewById(R.id.rvGeneric);
        txtEmpty = view.findViewById(R.id.txtEmpty);
        txtCount = view.findViewById(R.id.txtCount);

        LinearLayoutManager rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvGeneric.setLayoutManager(rvLayoutManager);
        rvGeneric.setItemAnimator(new DefaultItemAnimator());
        VerticalSpaceItemDecoration itemDecoration = new VerticalSpaceItemDecoration(20);
        rvGeneric.setNestedScrollingEnabled(false);
        rvGeneric.addItemDecoration(itemDecoration);

        edtSearch.setDrawableClickListener(new DrawableClickListener() {

            @Override
            public void onEditTextDrawableClick(DrawablePosition drawablePosition) {
                switch (drawablePosition) {
                    case RIGHT:
                        edtSearch.getText().clear();
                        break;
                }
            }
        });

        // The fragment is registered as a drawable listener as well; its own handler also clears
        // the text when the right drawable is tapped.
        edtSearch.setDrawableClickListener(this);
        // Each text change reaches search through onTextChanged.
        edtSearch.addTextChangedListener(this);
        // Starts empty, so the list shows nothing until loadData takes data from the parent.
        dataList = new ArrayList<>();
    }

    public void loadData(){

        if (getArguments() != null) {
            requestStatus = getArguments().getInt(Extras.SR_STATUS.name());
        }

        // 1 = pending, 2 = approved, 3 = rejected
        switch (requestStatus) {

            case 1:
                // Each case needs the parent to be a TractorReturnPagerFragment; any other parent
                // makes the cast throw ClassCastException.
                dataList = ((TractorReturnPagerFragment) getParentFragment()).getListPendingRequests();
                count = ((TractorReturnPagerFragment) getParentFragment()).getListPendingRequestsCount();
                break;

            case 2:
                dataList = ((TractorReturnPagerFragment) getParentFragment()).getListApprovedRequests();
                count = ((TractorReturnPagerFragment) getParentFragment()).getListApprovedRequestsCount();
                break;

            case 3:
                dataList = ((TractorReturnPagerFragment) getParentFragment()).getListRejectedRequests();
                count = ((TractorReturnPagerFragment) getParentFragment()).getListRejectedRequestsCount();
                break;
        }

        setupList();
    }

    private void setupList() {

        if (dataList != null && dataList.size() > 0) {
            txtEmpty.setVisibility(View.GONE);
            rvGeneric.setVisibility(View.VISIBLE);
            txtCount.setText(getResources().getString(R.string.RECORDS, count));
            // A new adapter is built on each load, which drops any filter applied to the previous
            // one.
            adapter = new TractorReturnListAdapter(dataList);
            rvGeneric.setAdapter(adapter);

        } else {
            txtEmpty.setVisibility(View.VISIBLE);
            rvGeneric.setVisibility(View.GONE);
            // With no rows the label shows 0, whatever count the parent reported.
            txtCount.setText(getResources().getString(R.string.RECORDS, 0));
        }
    }

    public void updateCount(int count){
        // Rewrites only the label; the list and adapter are left as they are.
        txtCount.setText(getResources().getString(R.string.RECORDS, count));
    }

    public void onRowClick(ReturnedTractorModel item){

        selectedItem = item;
        TractorReturnDetailFragment tractorReturnDetailFragment = new TractorReturnDetailFragment();
        Bundle bundle = new Bundle();
        // The detail screen receives the chosen item serialized under the SELECTED_ITEM key.
        bundle.putSerializable(Extras.SELECTED_ITEM.name(), selectedItem);
        tractorReturnDetailFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, tractorReturnDetailFragment, TractorReturnDetailFragment.class.getSimpleName(), true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without arguments nothing is loaded here, so the list stays empty.
        if(getArguments() != null){
            requestStatus = getArguments().getInt(Extras.SR_STATUS.name());
            loadData();
        }
    }

    @Override
    public void onTextChanged(CharSequence query, int start, int before, int count) {
        // Runs on every keystroke, including deletions.
        search(query);
    }

    @Override
    public void beforeTextChanged(CharSequence query, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void search(CharSequence query) {

        if (adapter != null) {
            // Empty text reloads the full list from the parent instead of filtering with "", so
            // deleting the last character restores every row.
            if (!TextUtils.isEmpty(query)) {
                adapter.getFilter().filter(query.toString());
            } else {
                loadData();
            }
        }
    }

    @Override
    public void onEditTextDrawableClick(DrawablePosition pos) {

        switch (pos) {
            case RIGHT:

                edtSearch.getText().clear();
                break;
            default:
                break;
        }
    }

    public void clearSearch(){

        if(edtSearch != null) {
            // Clearing the text fires onTextChanged, which, once an adapter exists, leads to
            // loadData through search.
            edtSearch.getText().clear();
        }
    }
}
