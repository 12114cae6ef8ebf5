/*
 * Shows one sales agreement's customer details and lets the user phone that customer. Setup reads
 * a serialized agreement model and a pending flag from the arguments, fills the name, location and
 * mobile fields, and builds two tabbed pages: the first gets the whole model, the second only the
 * agreement id and total discount, and both get the pending flag. The call button goes through
 * PermissionRequesterUtils for CALL_PHONE. A grant starts the call; a blocked status shows an
 * alert whose confirm button opens the permission settings screen.
 */
package com.beltatix.cdms.fragments;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.ViewPagerAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.models.PendingDeliveredModel;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;

public class SalesAgreementDetailFragment extends BaseFragment implements InterfacePermissionRequester, InterfaceAlertDismiss {
    PendingDeliveredModel pendingDeliveredModel;
    TextView txtLocation, txtMobileNo, txtName;
    Button btnCall;
    ViewPager viewPager;
    ViewPagerAdapter adapter;
    TabLayout tabLayout;
    PermissionRequesterUtils permissionUtil;
    Utilities utils;
    /**
     * Request code for the CALL_PHONE check, and the id the permission alert reports back to
     * onButtonClick.
     */
    final int PERMISSION_CALL_CALLBACK = 0, ALERT_PERMISSION_CALLBACK = 0;
    /**
     * Boxed and set only when the arguments hold IS_PENDING; it is unboxed when passed on to both
     * child pages.
     */
    Boolean isPending;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_salesterm_fragment, null);
        init(view);
        return view;
    }

    /**
     * Arguments are read before the views are filled because the text setters and the pager setup
     * dereference pendingDeliveredModel. The arguments must therefore carry
     * SALES_AGREEEMNT_DETAIL.
     */
    private void init(View view) {
        permissionUtil = new PermissionRequesterUtils(getActivity(), this);
        utils = Utilities.getInstance(getActivity());
        if (getArguments() != null) {
            if (getArguments().containsKey(Extras.SALES_AGREEEMNT_DETAIL.name())) {
                pendingDeliveredModel = (PendingDeliveredModel) getArguments().getSerializable(Extras.SALES_AGREEEMNT_DETAIL.name());
            }
            if (getArguments().containsKey(Extras.IS_PENDING.name())) {
                isPending = getArguments().getBoolean(Extras.IS_PENDING.name());
            }
        }
        btnCall = (Button) view.findViewById(R.id.btnCall);
        txtName = (TextView) view.findViewById(R.id.txtName);
        txtLocation = (TextView) view.findViewById(R.id.txtLocation);
        txtMobileNo = (TextView) view.findViewById(R.id.txtMobileNo);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        txtName.setText(pendingDeliveredModel.getCustomerName());
        // Joins the address parts with commas, e.g. village, tehsil, location.
        txtLocation.setText(pendingDeliveredModel.getVillage() + ", " + pendingDeliveredModel.getTehsil() + ", " + pendingDeliveredModel.getLocation());
        txtMobileNo.setText(pendingDeliveredModel.getMobileNo());
        // Drawables loaded from one resource share state, so the icon is wrapped and mutated
        // before tinting. This keeps the green tint off other users of the same icon.
        Drawable unwrappedDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_contact_num);
        Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
        DrawableCompat.setTint(wrappedDrawable.mutate(), ContextCompat.getColor(getActivity(), R.color.THEME_GREEN));
        // setCompoundDrawables draws with the drawable's own bounds, so the intrinsic size is set
        // here first.
        wrappedDrawable.setBounds(0, 0, wrappedDrawable.getIntrinsicWidth(), wrappedDrawable.getIntrinsicHeight());
        txtMobileNo.setCompoundDrawables(wrappedDrawable, null, null, null);
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionUtil.checkPermission(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL_CALLBACK);
            }
        });
        setupViewPager(viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the header title and back icon are restored whenever this
        // fragment returns to the front.
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragment != null) {
            fragment.setTitleBarVisibility(true);
            fragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.SALES_AGREEMENT_DETAIL), true, R.drawable.ic_back, false, R.drawable.ic_reports, false, 0);
        }
    }

    /**
     * Page order matters: index 0 is the sales term page and index 1 the invoice page, matching
     * the tab labels set later.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        SalesTermFragment salesTermFragment = new SalesTermFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Extras.SALES_AGREEEMNT_DETAIL.name(), pendingDeliveredModel);
        bundle.putBoolean(Extras.IS_PENDING.name(), isPending);
        salesTermFragment.setArguments(bundle);
        // The "1" and "2" titles only seed the tabs; setupTabIcons overwrites them with real
        // labels.
        adapter.addFrag(salesTermFragment, "1");
        InvoiceFragment invoiceFragment = new InvoiceFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt(Extras.AGREEMENT_ID.name(), pendingDeliveredModel.getAgreementID());
        bundle1.putBoolean(Extras.IS_PENDING.name(), isPending);
        bundle1.putString(Extras.TOTAL_DISCOUNT.name(), pendingDeliveredModel.getTotalDiscount());
        invoiceFragment.setArguments(bundle1);
        adapter.addFrag(invoiceFragment, "2");
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // Creates one tab per adapter page, so the tabs fetched in setupTabIcons exist only after
        // this call.
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
    }

    private void setupTabIcons() {
        tabLayout.getTabAt(0).setText(getString(R.string.SALES_TERM));
        tabLayout.getTabAt(1).setText(getString(R.string.INVOICE_));
        // Unselected tabs show dark gray text and the selected tab shows green.
        tabLayout.setTabTextColors(getResources().getColor(R.color.THEME_DARK_GRAY), getResources().getColor(R.color.THEME_GREEN));
    }

    private void call() {
        // ACTION_CALL dials at once rather than opening the dialer, so it needs CALL_PHONE. That
        // is why call() is reached only from the grant callbacks.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + pendingDeliveredModel.getMobileNo()));
        startActivity(callIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the helper, which answers through onPermissionGranted or
        // onPermissionStatusBlocked.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
        call();
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {
        // The alert reports its button back to onButtonClick with ALERT_PERMISSION_CALLBACK as its
        // id.
        utils.showAlert(getContext(), this, getResources().getString(R.string.NO_PERMISSION_MSG), "", getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL), ALERT_PERMISSION_CALLBACK);
    }

    /**
     * Empty, so no action runs through this three-argument variant; the permission alert is
     * handled by the two-argument onButtonClick below.
     */
    @Override
    public void onButtonClick(boolean isNegative, int buttonCallback, int type) {
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        call();
    }

    @Override
    public void onButtonClick(boolean isNegative, int buttonCallback) {
        // Only the positive button acts; cancelling the alert leaves the permission unchanged.
        if (!isNegative) {
            switch (buttonCallback) {
                case ALERT_PERMISSION_CALLBACK:
                    permissionUtil.openPermissionScreen(getContext());
                    break;
            }
        }
    }

    public void onBackPressed() {
        // Removes this fragment from the main container to go back.
        popFragment(R.id.mainContainer);
    }

}
