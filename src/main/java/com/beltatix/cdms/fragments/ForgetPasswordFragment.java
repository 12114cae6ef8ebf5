/*
 * Shows a screen whose only wired control is a back button that pops this fragment from the main
 * container; initUI inflates and wires the layout once and returns the cached view afterwards.
 */
package com.beltatix.cdms.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseFragment;

public class ForgetPasswordFragment extends BaseFragment {

    View view;
    Button btnBack;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Reusing the cached view keeps the button's listener attached on later initUI calls.
        if (view == null){
            view = inflater.inflate(R.layout.layout_forget_password_reviced, null);
            initViews(view);
        }
        return view;
    }


    private void initViews(View view) {
        btnBack = (Button) view.findViewById(R.id.btnBack);
        // Clicks route to this fragment's onClick below.
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs before the back-button case.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnBack:
                popFragment(R.id.mainContainer);
                break;
        }
    }
}
