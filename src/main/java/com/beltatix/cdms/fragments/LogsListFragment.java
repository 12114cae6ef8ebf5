package com.beltatix.cdms.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltatix.cdms.base.BaseFragment;

/**
 * Only the member LogsAdapter calls: no screen of the app opens this fragment.
 */
public class LogsListFragment extends BaseFragment {

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void onRowClick(int position) {

    }
}
