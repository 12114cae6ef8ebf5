/*
 * BaseFragment subclass whose initUI inflates nothing and returns null in place of a view.
 */
package com.beltatix.cdms.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltatix.cdms.base.BaseFragment;

public class OutstandingsIntermediateFragment extends BaseFragment {
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        return null;
    }
}
