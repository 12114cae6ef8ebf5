/*
 * Shows one warranty claim: a header with its amount, date and number, above a tabbed ViewPager of
 * child fragments that each receive the claim ID. initUI inflates the layout, then initViews reads
 * the arguments, fills the header and builds the pager; setupTabIcons then labels the tabs the
 * pager created. The approval flag decides the page set: "A" gives six pages including LR details,
 * any other value gives five, with the last tab reading approval for "P" and rejection otherwise.
 * Permission and activity results are passed on to the page showing at that moment.
 */
package com.beltatix.cdms.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.ViewPagerAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.utils.Utilities;

public class WarrentyClaimDetailFragment extends BaseFragment {
    TabLayout tabLayout;
    TextView txtClaimAmount, txtName, txtDate;
    /**
     * claimType and isApprovalOrNot start as empty strings, so the equalsIgnoreCase checks and
     * bundle puts still run when the arguments omit those keys; an empty flag takes the five-page
     * path with a rejection tab.
     */
    String claimDate, claimNum, claimType="", isApprovalOrNot = "";
    ViewPager viewPager;
    /**
     * claimID stays 0 and amount stays 0.0 when their keys are absent, and those zeros are still
     * passed to the pages and formatted into the header.
     */
    long claimID;
    ViewPagerAdapter adapter;
    double amount;
    Utilities utilities;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_warrenty_claim_detail, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        utilities = Utilities.getInstance(getActivity());
        // Arguments must be read before setupViewPager runs, because each child bundle copies
        // claimID, claimType and the flag when it is built.
        if (getArguments() != null) {
            if ((getArguments().containsKey(Extras.CLAIM_ID.name()))) {
                claimID = getArguments().getLong(Extras.CLAIM_ID.name());
            }
            if ((getArguments().containsKey(Extras.CLAIM_DATE.name()))) {
                claimDate = getArguments().getString(Extras.CLAIM_DATE.name());
            }
            if ((getArguments().containsKey(Extras.CLAIM_NUM.name()))) {
                claimNum = getArguments().getString(Extras.CLAIM_NUM.name());
            }
            if ((getArguments().containsKey(Extras.SHOW_APPROVAL_OR_NOT.name()))) {
                isApprovalOrNot = getArguments().getString(Extras.SHOW_APPROVAL_OR_NOT.name());
            }
            if ((getArguments().containsKey(Extras.CLAIM_TYPE.name()))) {
                claimType = getArguments().getString(Extras.CLAIM_TYPE.name());
            }
            if ((getArguments().containsKey(Extras.AMOUNT.name()))) {
                amount = getArguments().getDouble(Extras.AMOUNT.name());
            }
        }
        txtClaimAmount = (TextView) view.findViewById(R.id.txtClaimAmount);
        txtName = (TextView) view.findViewById(R.id.txtName);
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Uses the amount taken from the arguments, so a missing AMOUNT key shows the formatted
        // zero.
        txtClaimAmount.setText(utilities.formatToDecimalFormatWithRuppePrefix(amount));
        txtDate.setText(claimDate);
        txtName.setText(claimNum);
        setupViewPager(viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar lives in the host's header container and is set up again on every resume;
        // nothing is done if that fragment is not found.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.WARRENTY_CLAIM), true, R.drawable.ic_back, false, 0, false, 0);
        }
    }

    private void setupTabIcons() {
        // Tab indices must match the pages added in setupViewPager: "A" adds six pages, so indices
        // 0 to 5 exist; otherwise only five pages exist, and getTabAt(5) would return null.
        if (isApprovalOrNot.equalsIgnoreCase("A")) {
            tabLayout.getTabAt(0).setText(getString(R.string.CLAIM_INFO));
            tabLayout.getTabAt(1).setText(getString(R.string.COMPLAINT_DETAILS));
            tabLayout.getTabAt(2).setText(getString(R.string.PARTS_DETAIL));
            tabLayout.getTabAt(3).setText(R.string.labour_charges);
            tabLayout.getTabAt(4).setText(getString(R.string.LR_DETAILS));
            tabLayout.getTabAt(5).setText(getString(R.string.APPROVAL_DETAILS));
        } else {
            tabLayout.getTabAt(0).setText(getString(R.string.CLAIM_INFO));
            tabLayout.getTabAt(1).setText(getString(R.string.COMPLAINT_DETAILS));
            tabLayout.getTabAt(2).setText(getString(R.string.PARTS_DETAIL));
            tabLayout.getTabAt(3).setText(R.string.labour_charges);
            // For example, "P" labels the fifth tab as approval details, while "" or any other
            // non-"A" value labels it as rejection details; the page behind it is
            // ApprovalDetailsFragment either way.
            if (isApprovalOrNot.equalsIgnoreCase("P")) {
                tabLayout.getTabAt(4).setText(getString(R.string.APPROVAL_DETAILS));
            } else {
                tabLayout.getTabAt(4).setText(getString(R.string.REJECTION_DETAILS));
            }
        }
        // Scrollable mode lets up to six labels fit without being squeezed.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(getResources().getColor(R.color.BLACK), getResources().getColor(R.color.THEME_GREEN));
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager keeps the pages nested inside this fragment rather than in
        // the activity's manager.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        ClaimInfoFragment claimInfoFragment = new ClaimInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(Extras.CLAIM_ID.name(), claimID);
        bundle.putString(Extras.CLAIM_TYPE.name(), claimType);

        claimInfoFragment.setArguments(bundle);
        adapter.addFrag(claimInfoFragment, "1");

        ComplantDetailFragment complantDetailFragment = new ComplantDetailFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putLong(Extras.CLAIM_ID.name(), claimID);
        complantDetailFragment.setArguments(bundle1);
        adapter.addFrag(complantDetailFragment, "2");

        PartsDetailFragment partsDetailFragment = new PartsDetailFragment();
        Bundle bundl = new Bundle();
        bundl.putLong(Extras.CLAIM_ID.name(), claimID);
        bundl.putString(Extras.CLAIM_TYPE.name(), claimType);

        partsDetailFragment.setArguments(bundl);
        adapter.addFrag(partsDetailFragment, "3");

        LabourFragment labourFragment = new LabourFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putLong(Extras.CLAIM_ID.name(), claimID);
        labourFragment.setArguments(bundle3);
        adapter.addFrag(labourFragment, "4");

        // The LR page exists only for "A", which moves the approval page from the fifth position
        // to the sixth.
        if (isApprovalOrNot.equalsIgnoreCase("A")) {
            LrDetailsFragment lrDetailsFragment = new LrDetailsFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putLong(Extras.CLAIM_ID.name(), claimID);
            lrDetailsFragment.setArguments(bundle2);
            adapter.addFrag(lrDetailsFragment, "5");
        }


        // The approval page is always added last and receives the flag as well as the ID.
        ApprovalDetailsFragment approvalDetailsFragment = new ApprovalDetailsFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putLong(Extras.CLAIM_ID.name(), claimID);
        bundle2.putString(Extras.SHOW_APPROVAL_OR_NOT.name(), isApprovalOrNot);
        approvalDetailsFragment.setArguments(bundle2);
        if (isApprovalOrNot.equalsIgnoreCase("A")) {
            adapter.addFrag(approvalDetailsFragment, "6");
        }else{
            adapter.addFrag(approvalDetailsFragment, "5");

        }

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // setupWithViewPager builds the tabs from the adapter, so setupTabIcons has to come after
        // it or getTabAt would find no tabs to label.
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
    }

    public void onBackPressed() {
        // Back navigation removes the top fragment from the main container.
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the current page is checked, so a ClaimInfoFragment that is not on screen gets no
        // callback, and no other page type gets one either.
        Fragment item = adapter.getItem(viewPager.getCurrentItem());
        if (item instanceof ClaimInfoFragment) {
            ((ClaimInfoFragment) item).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 69 is forwarded, and only when the approval page is the one showing;
        // other codes are handled by the superclass call alone.
        if (requestCode == 69) {
            try {
                Fragment item = adapter.getItem(viewPager.getCurrentItem());
                if (item instanceof ApprovalDetailsFragment) {
                    ((ApprovalDetailsFragment) item).onActivityResult(
                            requestCode, resultCode, data);

                }
            } catch (Exception e) {
                // Any failure while forwarding is printed and swallowed, so the result is lost but
                // the fragment keeps running.
                e.printStackTrace();
            }
        }
    }
}
