/*
 * Shows one depot warranty claim: a header with amount, date and claim number, plus a four-page
 * tabbed detail view. On creation it reads the claim fields from the fragment arguments and, when
 * online, posts the chassis and claim number to the depot claim detail service. A successful reply
 * is written into four local tables on a background task, and the tabs are built only after that
 * save finishes. Every other path (offline, error reply, empty or unparsable body) builds the tabs
 * at once. Tab titles depend on the approval flag: "A", "P" or anything else.
 */
package com.beltatix.cdms.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.ViewPagerAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.database.TblDepotClaimApprovalDetail;
import com.beltatix.cdms.database.TblDepotClaimInfo;
import com.beltatix.cdms.database.TblDepotLabourDetail;
import com.beltatix.cdms.database.TblDepotPartsDetail;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.depotClaimDetailResponsePojo.DepotClaimDetailResponsePojo;
import com.beltatix.cdms.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class WarrentyDepotClaimDetailFragment extends BaseFragment implements WebServiceCallback {
    Utilities utilities;
    TextView txtClaimAmount, txtDate, txtName;
    Utilities utils;
    ViewPager viewPager;
    TabLayout tabLayout;
    ViewPagerAdapter adapter;
    /**
     * isApprovalOrNot starts as "" so that the equalsIgnoreCase checks work when the argument is
     * absent; an empty flag takes the rejection-details branch.
     */
    String claimDate, claimNum, isApprovalOrNot = "";
    String amount;
    long claimID;
    String claimType = "";
    /**
     * Request code passed to serviceCalls and matched again in onServiceResponse to recognise the
     * detail reply.
     */
    final int CLAIMS_DETAIL_CALLBACK = 0;


    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_warrenty_depot_claim_detail, container, false);
        utils = Utilities.getInstance(getActivity());
        initViews(view);
        // Must run after initViews, because the offline branch calls setupViewPager, which needs
        // the viewPager and tabLayout found there.
        handleData();
        return view;
    }

    private void handleData() {
        if (utils.isInternetWorking(getContext())) {
            // The reply arrives later through onServiceResponse on this fragment, tagged with
            // CLAIMS_DETAIL_CALLBACK.
            utils.serviceCalls(getContext()
                    , getResources().getString(R.string.DEPOT_CLAIMS_BASE_URL)
                    , getResources().getString(R.string.DEPOT_CLAIMS_DETAIL_URL)
                    , 1,
                    getJsonRequest(), true, CLAIMS_DETAIL_CALLBACK, this, "");
        } else {
            utils.showSnackBar(getContext(), getResources().getString(R.string.InternetError), true);
            // Offline, the tabs are built straight away without fetching anything.
            setupViewPager(viewPager);
        }
    }


    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A missing extra gives null here, and org.json's put with a null value removes the
            // key, so the request then omits that field.
            jsonObject.put(JsonTags.chassis_number.name(), getArguments().getString(Extras.CHASSIS_NO.name()));
            jsonObject.put(JsonTags.claim_number.name(), getArguments().getString(Extras.CLAIM_NUM.name()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Key names come from the JsonTags enum names, e.g. {"chassis_number":…,"claim_number":…}.
        return jsonObject.toString();
    }

    private void initViews(View view) {
        try {
            utilities = Utilities.getInstance(getActivity());
            // Each field is overwritten only when its key is present; otherwise it keeps its
            // default (claimID 0, claimType "", isApprovalOrNot "", amount null).
            if (getArguments() != null) {
                if (getArguments().containsKey(Extras.CLAIM_ID.name()))
                    claimID = getArguments().getLong(Extras.CLAIM_ID.name());
                if (getArguments().containsKey(Extras.CLAIM_DATE.name()))
                    claimDate = getArguments().getString(Extras.CLAIM_DATE.name());
                if (getArguments().containsKey(Extras.CLAIM_NUM.name()))
                    claimNum = getArguments().getString(Extras.CLAIM_NUM.name());
                if (getArguments().containsKey(Extras.SHOW_APPROVAL_OR_NOT.name()))
                    isApprovalOrNot = getArguments().getString(Extras.SHOW_APPROVAL_OR_NOT.name());
                if (getArguments().containsKey(Extras.CLAIM_TYPE.name()))
                    claimType = getArguments().getString(Extras.CLAIM_TYPE.name());
                if (getArguments().containsKey(Extras.AMOUNT.name()))
                    amount = getArguments().getString(Extras.AMOUNT.name());
            }
            txtClaimAmount = view.findViewById(R.id.txtClaimAmount);
            txtName = view.findViewById(R.id.txtName);
            txtDate = view.findViewById(R.id.txtDate);
            viewPager = view.findViewById(R.id.viewPager);
            tabLayout = view.findViewById(R.id.tabs);
            // A null or non-numeric amount throws here, and the catch below then skips setting the
            // date and name as well.
            txtClaimAmount.setText(utilities.formatToDecimalFormatWithRuppePrefix(Double.parseDouble(amount)));
            txtDate.setText(claimDate);
            txtName.setText(claimNum);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title bar lives in the activity's headerContainer; if it is missing, the header is
        // left unchanged.
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragment != null) {
            fragment.setTitleBarVisibility(true);
            fragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.WARRENTY_DEPOT_CLAIM), true, R.drawable.ic_back, false, 0, false, 0);
        }
    }


    private void setupTabIcons() {
        // Must run after setupWithViewPager, which creates one tab per adapter page; indices 0 to
        // 3 rely on setupViewPager always adding four pages.
        if (isApprovalOrNot.equalsIgnoreCase("A")) {
            tabLayout.getTabAt(0).setText(getString(R.string.CLAIM_INFO));
            tabLayout.getTabAt(1).setText(getString(R.string.PARTS_DETAIL));
            tabLayout.getTabAt(2).setText(R.string.labour_charges);
            tabLayout.getTabAt(3).setText(getString(R.string.APPROVAL_DETAILS));
        } else {
            tabLayout.getTabAt(0).setText(getString(R.string.CLAIM_INFO));
            tabLayout.getTabAt(1).setText(getString(R.string.PARTS_DETAIL));
            tabLayout.getTabAt(2).setText(R.string.labour_charges);

            // "P" also shows approval details; any other value, including "", labels the fourth
            // tab as rejection details.
            if (isApprovalOrNot.equalsIgnoreCase("P"))
                tabLayout.getTabAt(3).setText(getString(R.string.APPROVAL_DETAILS));
            else
                tabLayout.getTabAt(3).setText(getString(R.string.REJECTION_DETAILS));
        }
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(getResources().getColor(R.color.BLACK), getResources().getColor(R.color.THEME_GREEN));
    }


    private void setupViewPager(ViewPager viewPager) {
        // A fresh adapter is built on each call, so the child pages always get the claim fields as
        // they stand at that moment.
        adapter = new ViewPagerAdapter(getChildFragmentManager());

        DepotClaimInfoFragment claimInfoFrag = new DepotClaimInfoFragment();
        Bundle claimBundle = new Bundle();
        claimBundle.putLong(Extras.CLAIM_ID.name(), claimID);
        claimBundle.putString(Extras.CLAIM_TYPE.name(), claimType);
        claimInfoFrag.setArguments(claimBundle);
        // The strings "1", "2", "3" passed to addFrag are replaced by the texts that setupTabIcons
        // sets.
        adapter.addFrag(claimInfoFrag, "1");

        DepotPartsDetailFragment partsDetailFrag = new DepotPartsDetailFragment();
        Bundle partsBundle = new Bundle();
        partsBundle.putLong(Extras.CLAIM_ID.name(), claimID);
        partsBundle.putString(Extras.CLAIM_TYPE.name(), claimType);
        partsDetailFrag.setArguments(partsBundle);
        adapter.addFrag(partsDetailFrag, "2");

        // The labour page gets only the claim ID, unlike the info and parts pages, which also get
        // claimType.
        DepotLabourFragment oilFrag = new DepotLabourFragment();
        Bundle oilBundle = new Bundle();
        oilBundle.putLong(Extras.CLAIM_ID.name(), claimID);
        oilFrag.setArguments(oilBundle);
        adapter.addFrag(oilFrag, "3");

        DepotApprovalDetailsFragment approvalDetailsFrag = new DepotApprovalDetailsFragment();
        Bundle approvalBundle = new Bundle();
        approvalBundle.putLong(Extras.CLAIM_ID.name(), claimID);
        approvalBundle.putString(Extras.SHOW_APPROVAL_OR_NOT.name(), isApprovalOrNot);
        approvalDetailsFrag.setArguments(approvalBundle);

        // Either branch appends the approval page as the fourth page; only the string argument
        // differs, and setupTabIcons overwrites every tab's text anyway.
        if (isApprovalOrNot.equalsIgnoreCase("A"))
            adapter.addFrag(approvalDetailsFrag, "4");
        else
            adapter.addFrag(approvalDetailsFrag, "3");


        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // Tabs are created from the adapter's pages here, so setupTabIcons has to come after this
        // call.
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
    }


    @Override
    public void onServiceResponse(boolean isSuccess, String responseString, int requestCode) {
        // Only a successful call with a true status defers tab building to the save task; every
        // other branch below builds the tabs immediately.
        if (isSuccess) {
            switch (requestCode) {
                case CLAIMS_DETAIL_CALLBACK:
                    try {
                        if (!TextUtils.isEmpty(responseString)) {
                            // A body that is not valid JSON for the pojo throws inside Gson and
                            // lands in the catch, which shows the raw body as the message.
                            DepotClaimDetailResponsePojo depotClaimDetailResponsePojo = new Gson().fromJson(responseString, DepotClaimDetailResponsePojo.class);
                            if (depotClaimDetailResponsePojo.isStatus()) {
                                // Saving runs off the main thread; the tabs are built in
                                // onPostExecute once all four tables are written.
                                new saveDataAnych().execute(depotClaimDetailResponsePojo);
                            } else {
                                utils.showSnackBar(getActivity(), depotClaimDetailResponsePojo.getMessage(), true);
                                setupViewPager(viewPager);
                            }
                        } else {
                            setupViewPager(viewPager);
                        }
                    } catch (Exception e) {
                        utils.showSnackBar(getActivity(), responseString, true);
                        e.printStackTrace();
                        setupViewPager(viewPager);
                    }
                    break;
                // Other request codes are ignored, and no tabs are built for them.
                default:
                    break;
            }
        } else {
            utils.showSnackBar(getActivity(), responseString, true);
            setupViewPager(viewPager);
        }
    }


    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission result to the visible page, but only when that page is a
        // ClaimInfoFragment.
        Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof ClaimInfoFragment) {
            ((ClaimInfoFragment) fragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Shows a progress dialog that cannot be cancelled, writes the reply into the claim info,
     * parts, labour and approval tables in the background, then builds the tabs.
     */
    class saveDataAnych extends AsyncTask<DepotClaimDetailResponsePojo, Void, Void> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.SAVING_DATA));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(DepotClaimDetailResponsePojo... depotClaimDetailResponsePojos) {
            // Only the first argument is used; execute is always called with exactly one pojo.
            DepotClaimDetailResponsePojo depotClaimDetailResponsePojo = depotClaimDetailResponsePojos[0];
            new TblDepotClaimInfo().saveDataInTable(getActivity(), depotClaimDetailResponsePojo.getClaimInfoAndData());

            // Parts and labour rows are keyed by the claim ID from the response, not by the
            // claimID argument read in initViews.
            new TblDepotPartsDetail().saveDataInTable(getActivity(), depotClaimDetailResponsePojo.getClaimInfoAndData().getClaimId(), depotClaimDetailResponsePojo.getClaimInfoAndData().getPartDetails());

            new TblDepotLabourDetail().saveDataInTable(getActivity(), depotClaimDetailResponsePojo.getClaimInfoAndData().getClaimId(), depotClaimDetailResponsePojo.getClaimInfoAndData().getOilLabourCharges());

            new TblDepotClaimApprovalDetail().saveDataInTable(getActivity(), depotClaimDetailResponsePojo.getClaimInfoAndData());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Tabs are built before the dialog is dismissed, so the dialog stays up until the
            // pages are attached.
            setupViewPager(viewPager);
            dialog.dismiss();
        }
    }
}
