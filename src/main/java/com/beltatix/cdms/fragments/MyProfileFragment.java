/*
 * Shows the signed-in user's profile and their dealers. initUI inflates the layout once and calls
 * initViews, which sets up the views and then runs setTMDetails, getDealers and setupList in that
 * fixed order. The first user-details row fills the name, email and number fields. Every dealer
 * row becomes a DealerModel in a list that feeds a RecyclerView, and the list is hidden when there
 * are none. onResume separately sets the shared title bar.
 */
package com.beltatix.cdms.fragments;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.MyDealerAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblDealers;
import com.beltatix.cdms.database.TblUserDetails;
import com.beltatix.cdms.models.DealerModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class MyProfileFragment extends BaseFragment {
    Utilities utils;
    private View view;
    List<DealerModel> listDealers;
    RecyclerView rvGeneric;
    RecyclerView.LayoutManager rvLayoutManager;
    MyDealerAdapter adapter;
    /**
     * Gap between dealer rows, passed to VerticalSpaceItemDecoration.
     */
    int VERTICAL_ITEM_SPACE = 20;
    TextView txtName;
    TextView txtEmail;
    TextView txtNumber;
    ImageView imgNext;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup parentGroup) {
        // The inflated view is cached, so the layout is built only on the first call. initViews
        // still runs every time, re-binding the views and re-querying both tables.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_my_profile, null);
            if (utils == null)
                utils = Utilities.getInstance(getActivity());
        }
        initViews();
        return view;
    }

    private void initViews() {
        txtName = view.findViewById(R.id.txtName);
        txtEmail = view.findViewById(R.id.txtEmail);
        txtNumber = view.findViewById(R.id.txtNumber);
        imgNext = view.findViewById(R.id.imgNext);
        imgNext.setColorFilter(ContextCompat.getColor(getContext(), R.color.WHITE));
        rvGeneric = view.findViewById(R.id.rvGeneric);
        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvGeneric.setLayoutManager(rvLayoutManager);
        rvGeneric.setItemAnimator(new DefaultItemAnimator());
        // Because the RecyclerView can be reused from the cached view, this check stops a second
        // spacing decoration from being stacked on each re-init.
        if (rvGeneric.getItemDecorationCount() == 0)
            rvGeneric.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
        rvGeneric.setNestedScrollingEnabled(false);

        setTMDetails();
    }

    private void setTMDetails() {
        Cursor cursor = getContext().getContentResolver().query(TblUserDetails.BASE_CONTENT_URI, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            // Only the first row is read; the break leaves the loop after the three text views are
            // filled, even if the table holds more rows.
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("Name"));
                String email = cursor.getString(cursor.getColumnIndex("Email"));
                String mobileNo = cursor.getString(cursor.getColumnIndex("Mobile"));
                txtName.setText(name.trim());
                txtEmail.setText(email.trim());
                txtNumber.setText(mobileNo.trim());
                break;
            }
            cursor.close();
        }
        // Dealers are loaded whether or not a user-details row was found.
        getDealers();
    }

    private void getDealers() {
        // A fresh list on each call means a reload replaces the dealers instead of appending
        // duplicates.
        listDealers = new ArrayList<>();
        Cursor cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, null, null, null);
        // moveToFirst returns false for an empty result, which leaves listDealers empty so
        // setupList hides the list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                DealerModel model = new DealerModel();
                String dealerCode = cursor.getString(cursor.getColumnIndex("DealerCode"));
                String name = cursor.getString(cursor.getColumnIndex("Name"));
                String dealerId = cursor.getString(cursor.getColumnIndex("DealerId"));
                String location = cursor.getString(cursor.getColumnIndex("Location"));
                model.setDealerCode(dealerCode);
                model.setName(name);
                model.setDealerID(dealerId);
                model.setLocation(location);

                listDealers.add(model);
            } while (cursor.moveToNext());
            cursor.close();
        }

        setupList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar lives in the header container; if no fragment is there, the title update
        // is skipped.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.MY_PROFILE), true, 0, false, 0, false, 0);
        }
    }

    private void setupList() {

        // With zero dealers the RecyclerView is set to GONE instead of showing an empty area.
        if (listDealers != null && listDealers.size() > 0) {
            rvGeneric.setVisibility(View.VISIBLE);
            // A new adapter is built from the current list on each load, so it always shows the
            // latest query result.
            adapter = new MyDealerAdapter(listDealers);

            rvGeneric.setAdapter(adapter);
        } else {
            rvGeneric.setVisibility(View.GONE);


        }
    }


}
