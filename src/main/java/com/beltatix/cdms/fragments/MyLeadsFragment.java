/*
 * Shows one tab of leads inside MyLeadsPagerFragment, where the SR_STATUS argument chooses the
 * hot, warm, cold or all list held by that parent. initUI builds everything once: initViews sets
 * up the RecyclerView and reads the tab type and dealership name, loadData takes the list from the
 * parent, and setupList either attaches an adapter or hides the list. Typed text is passed to the
 * adapter's filter. A row click opens MyLeadsDetailFragment with the item, tab type and dealership
 * name as arguments.
 */
package com.beltatix.cdms.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.MyLeadsRecycleAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.interfaces.DrawableClickListener;
import com.beltatix.cdms.models.LeadsModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

public class MyLeadsFragment extends BaseFragment implements TextWatcher, DrawableClickListener {
    MyLeadsRecycleAdapter adapter;
    ArrayList<LeadsModel> dataList;

    DateTimeFormatter formatter;
    /**
     * Overwritten in loadData whenever arguments exist. If SR_STATUS is absent, getInt gives 0,
     * which matches no case, so dataList stays the empty list made in initViews.
     */
    int requestStatus = 1; //1-hot 2-warm 3-cold 4-all
    Utilities utils;
    LeadsModel selectedItem;

    private RecyclerView rvGeneric;
    private View view;
    int TAB_TYPE = 0;
    String dealerShipName = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup parentGroup) {
        // Views and data are set up only on the first inflation; later calls return the cached
        // view without reloading the list.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_my_leads_new, null);
            if (utils == null)
                utils = Utilities.getInstance(getActivity());
            formatter = DateTimeFormatter.getInstance(getContext());

            initViews();
        }
        return view;
    }

    private void initViews() {
        rvGeneric = view.findViewById(R.id.rvGeneric);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvGeneric.setLayoutManager(layoutManager);
        rvGeneric.setItemAnimator(new DefaultItemAnimator());
        rvGeneric.setNestedScrollingEnabled(false);
        if (getArguments() != null && getArguments().containsKey(Extras.TAB_TYPE.name())) {
            TAB_TYPE = getArguments().getInt(Extras.TAB_TYPE.name());
        }
        if (getArguments() != null && getArguments().containsKey(Extras.DEALERSHIP_NAME.name())) {
            dealerShipName = getArguments().getString(Extras.DEALERSHIP_NAME.name());
        }

        // Starting from an empty list means setupList gets a non-null list even when no status
        // case matches.
        dataList = new ArrayList<>();
        loadData();


    }

    /**
     * Does nothing until an adapter exists, which is only after a non-empty list was loaded.
     */
    public void updateList(String text) {
        if (adapter != null)
            adapter.getFilter().filter(text);
    }

    /**
     * Starts ACTION_CALL on the host activity without checking any permission itself.
     */
    public void call(String mobileNo) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + mobileNo));
        getActivity().startActivity(intent);
    }

    /**
     * Whatever the request code or outcome, every result is passed to adapter.call(), so this
     * relies on the adapter having been created.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        adapter.call();
    }

    public void loadData() {
        if (getArguments() != null) {
            requestStatus = getArguments().getInt(Extras.SR_STATUS.name());
        }
        // Each case casts the parent, so this fragment must be hosted as a child of
        // MyLeadsPagerFragment, or a ClassCastException is thrown.
        switch (requestStatus) {
            case 1:
                dataList = ((MyLeadsPagerFragment) getParentFragment()).getHotList();
                break;
            case 2:
                dataList = ((MyLeadsPagerFragment) getParentFragment()).getWarmList();
                break;
            case 3:
                dataList = ((MyLeadsPagerFragment) getParentFragment()).getColdList();
                break;
            case 4:
                dataList = ((MyLeadsPagerFragment) getParentFragment()).getAllList();
                break;
        }
        setupList();
    }

    private void setupList() {
        // For a null or empty list no adapter is made, the RecyclerView is hidden, and the search
        // and filter calls stay no-ops.
        if (dataList != null && dataList.size() > 0) {
            rvGeneric.setVisibility(View.VISIBLE);
            adapter = new MyLeadsRecycleAdapter(getActivity(), dataList);
            rvGeneric.setAdapter(adapter);
        } else {
            rvGeneric.setVisibility(View.GONE);
            updateCount(0);

        }
    }

    /**
     * These are the keys that MyLeadsDetailFragment.init reads; the detail screen is pushed onto
     * mainContainer, and the last argument of replaceFragment is true.
     */
    public void onRowClick(LeadsModel item) {
        selectedItem = item;
        MyLeadsDetailFragment fragment = new MyLeadsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Extras.TAB_TYPE.name(), TAB_TYPE);
        bundle.putSerializable(Extras.SELECTED_ITEM.name(), selectedItem);
        bundle.putString(Extras.DEALERSHIP_NAME.name(), dealerShipName);
        fragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, fragment, MyLeadsDetailFragment.class.getSimpleName(), true);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        search(s);

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    private void search(CharSequence s) {
        if (adapter != null) {
            adapter.getFilter().filter(s.toString());
        }

    }

    public void updateCount(int count) {

    }

    @Override
    public void onEditTextDrawableClick(DrawablePosition position) {
        switch (position) {
            case RIGHT:
                break;
        }
    }
}
