package com.beltatix.cdms.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.ServiceHistoryAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.models.ServiceHistoryModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

public class ServiceHistoryFragment extends BaseFragment {

    private View view;

    private TextView txtServiceCount;
    private RecyclerView rvServices;
    private Utilities utils;

    /*
     * Initialise UI views here
     * */
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_notifications, null);
        utils = Utilities.getInstance(getActivity());
        initViews();
        return view;
    }

    private ArrayList<ServiceHistoryModel> listServices;

    /*
     * To initialise views and set static data etc
     * */
    private void initViews() {

        // Record screen view
        utils.recordScreenViews(getActivity(), getString(R.string.SERVICE_HISTORY), ServiceHistoryFragment.class.getSimpleName());

        listServices = new ArrayList<>();

        // Get the list of services passed to this screen
        if (getArguments() != null)
            listServices = (ArrayList<ServiceHistoryModel>) getArguments().getSerializable(Extras.SELECTED_ITEM.name());

        txtServiceCount = (TextView) view.findViewById(R.id.txtNotificationCount);
        rvServices = (RecyclerView) view.findViewById(R.id.rvNotifications);
        LinearLayoutManager rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvServices.setLayoutManager(rvLayoutManager);
        rvServices.setItemAnimator(new DefaultItemAnimator());
        rvServices.addItemDecoration(new VerticalSpaceItemDecoration(20));

        txtServiceCount.setText(getString(R.string.service_count, listServices.size()));

        // Setup the adapter with data
        ServiceHistoryAdapter adapter = new ServiceHistoryAdapter(listServices);
        rvServices.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Find our header fragment and add this screen specific values to it
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (null != titleBarFragment) {
            titleBarFragment.setTitleBarVisibility(true);
            // Display header title with back icon
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.SERVICE_HISTORY), true, R.drawable.ic_back, false, 0, false, 0);
        }
    }

    // Handle screen specific back button functionality here
    public void onBackPressed() {
        // Pop this fragment from stack
        popFragment(R.id.mainContainer);
    }
}
