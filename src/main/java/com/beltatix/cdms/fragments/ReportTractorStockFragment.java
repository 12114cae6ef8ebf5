/*
 * Inflates the tractor stock report layout once and caches it for later initUI calls. setDate
 * writes a day-month-year string joined with hyphens into the from-date field.
 */
package com.beltatix.cdms.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.utils.Utilities;

public class ReportTractorStockFragment extends BaseFragment {

    private View view;
    Utilities utils;
    int VERTICAL_ITEM_SPACE = 20;
    RecyclerView.LayoutManager rvLayoutManager;
    RecyclerView rvGeneric;
    EditText edtFromTime, edtToTime, edtChassis;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_report_tractor_stock, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {
    }

    public void setDate(int year, int month, int day) {
        // No zero padding is added, so single-digit days and months stay one digit, and the month
        // is written exactly as passed in.
        edtFromTime.setText(day + "-" + month + "-" + year);
    }


}
