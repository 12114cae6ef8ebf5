/*
 * Lists target-setting rows in a RecyclerView, picking a sales list or a general list from a
 * stored dashboard preference, and opens a TargetFragment for the tapped row. initUI inflates the
 * layout once and keeps the view. initViews reads the preference into isSalesSelected and builds
 * the list. onResume and onRowClick then read that same flag to choose the header title and the
 * position passed on.
 */
package com.beltatix.cdms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.TargetSettingAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.utils.Utilities;

public class TargetSettingFragment extends BaseFragment  {

    String dataList[];
    RecyclerView recyclerView;
    RecyclerView.LayoutManager rvLayoutManager;
    View view;
    Utilities utils;
    /**
     * Set only in initViews, so it keeps the preference value read when this instance first
     * inflated its view.
     */
    boolean isSalesSelected = true;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The cached view makes initViews run only on the first call, so a later preference change
        // is not picked up by this instance.
        if (view == null) {
            view = inflater.inflate(R.layout.frag_target_setting, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {
        // A missing preference counts as the sales dashboard.
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        if (isSalesSelected) {
            dataList = getResources().getStringArray(R.array.arrSaleTargetSetting);
        } else {
            dataList = getResources().getStringArray(R.array.arrTargetSetting);
        }


        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(rvLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {



            }
        });
        TargetSettingAdapter targetSettingAdapter = new TargetSettingAdapter(dataList);
        recyclerView.setAdapter(targetSettingAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no header fragment present, neither the title nor the screen-view record is set.
        TitleBarFragment headerFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (headerFragment != null) {
            headerFragment.setTitleBarVisibility(true);


            if (isSalesSelected) {

                utils.recordScreenViews(getActivity(), getString(R.string.TARGET_AND_INCENTIVES), TargetSettingFragment.class.getSimpleName());
                headerFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.TARGET_AND_INCENTIVES), true,  0,false,0,false,0);
            }else {
                utils.recordScreenViews(getActivity(), getString(R.string.target), TargetSettingFragment.class.getSimpleName());
                headerFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.target), true, 0,false,0,false,0);
            }

        }
    }

    /**
     * Pops the same container that onRowClick replaces into.
     */
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    public void onRowClick(int index) {
        int finalIndex = 0;
        // The sales list keeps row 0 as position 0 and skips position 1; the other list starts at position 1
        if (index  > 0 && isSalesSelected || !isSalesSelected){
            finalIndex = index + 1;
        }else {
            finalIndex = index;
        }
        TargetFragment targetFragment = new TargetFragment();
        Bundle bundle = new Bundle();
        // The position travels as a string, so the receiver must read it with getString.
        bundle.putString(Extras.POSITION.name(), String.valueOf(finalIndex));
        targetFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, targetFragment, TargetFragment.class.getSimpleName(), true);
    }



}
