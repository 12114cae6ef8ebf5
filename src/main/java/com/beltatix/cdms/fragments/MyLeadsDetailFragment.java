/*
 * Shows the full record of one lead handed in through the fragment arguments, and lets the user
 * phone the lead's mobile number. initUI inflates the layout once and keeps it. It then runs init
 * every time, which reads the selected LeadsModel, the tab type and the dealership name from the
 * arguments, picks the name-column caption and binds every field. Tapping the call row checks the
 * number and asks PermissionRequesterUtils for CALL_PHONE. The listener callbacks then either
 * place the call or show a snackbar, which only works because onRequestPermissionsResult forwards
 * the system result to that helper.
 */
package com.beltatix.cdms.fragments;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.models.LeadsModel;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;

public class MyLeadsDetailFragment extends BaseFragment implements InterfacePermissionRequester
{
    /**
     * Set only from the SELECTED_ITEM argument, and init, the click listener and call() all
     * dereference it without a null check, so callers must always supply it.
     */
    LeadsModel model;
    TextView txtDeliveryDate;
    TextView txtEnquiryID;
    TextView txtAadharNo;
    TextView txtLanguage;
    TextView txtFatherHusbandName;
    TextView txtStatus;
    TextView txtMobileNo;
    TextView txtInterestedModel;
    TextView txtEnquiryDate;
    TextView txtWhatsAppMobileNo;
    TextView txtSalesManName;
    TextView txtFollowUpDate;
    TextView txtModeOfSale;
    TextView txtLocation;
    TextView txtSalesManager;
    TextView tvNameTextTitle;
    LinearLayout llcallDealer;
    View view;
    Utilities utils;
    private PermissionRequesterUtils permissionUtil;
    /**
     * Picks the caption for the name column: 1, 2 and 3 map as listed in init, while the default 0
     * or any other value keeps the layout's own caption.
     */
    int TAB_TYPE = 0;
    /**
     * Shown in txtSalesManName, and stays empty when no DEALERSHIP_NAME argument is passed.
     */
    String dealerShipName = "";
    /**
     * Request code sent with the CALL_PHONE check and returned in the permission callbacks.
     */
    private static final int PERMISSION_CALL = 0;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup parentGroup)
    {
        // The view is inflated only on the first call and reused afterwards, but init below still
        // runs every time, so the fields are rebound from the current arguments.
        if (view == null)
        {
            view = inflater.inflate(R.layout.my_lead_detail_new, null);
            utils = Utilities.getInstance(getActivity());
        }
        // Resets the shared date-filter preference to false whenever this screen's UI is built.
        utils.addPreferenceBoolean(getActivity(), Preferences.IS_FROM_DATE_FILTER.name(),false);
        init(view);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Done in onResume so the header is set to this screen's title and back icon each time the
        // fragment returns to the foreground; nothing happens if headerContainer holds no
        // TitleBarFragment.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null)
        {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.ENQUIRY_LEADS_DETAIL_TITLE), true, R.drawable.ic_back, false, 0, false, 0);
        }
    }

    private void init(View view)
    {
        // This fragment is registered as the listener, so permission outcomes come back through
        // onPermissionGranted or onPermissionStatusBlocked below.
        permissionUtil = new PermissionRequesterUtils(getActivity(), this);
        // Each argument is optional; a missing key leaves the field at its default.
        if (getArguments() != null && getArguments().containsKey(Extras.SELECTED_ITEM.name()))
        {
            model = (LeadsModel) getArguments().getSerializable(Extras.SELECTED_ITEM.name());
        }
        if (getArguments() != null && getArguments().containsKey(Extras.TAB_TYPE.name()))
        {
            TAB_TYPE = getArguments().getInt(Extras.TAB_TYPE.name());
        }
        if (getArguments() != null && getArguments().containsKey(Extras.DEALERSHIP_NAME.name()))
        {
            dealerShipName = getArguments().getString(Extras.DEALERSHIP_NAME.name());
        }

        txtSalesManager = view.findViewById(R.id.txtSalesManager);
        txtEnquiryID = view.findViewById(R.id.txtEnquiryID);
        txtAadharNo = view.findViewById(R.id.txtAadharNo);
        txtLanguage = view.findViewById(R.id.txtLanguage);
        txtFatherHusbandName = view.findViewById(R.id.txtFatherHusbandName);
        txtStatus = view.findViewById(R.id.txtStatus);
        txtMobileNo = view.findViewById(R.id.txtMobileNo);
        txtWhatsAppMobileNo = view.findViewById(R.id.txtWhatsAppMobileNo);
        txtInterestedModel = view.findViewById(R.id.txtInterestedModel);
        txtEnquiryDate = view.findViewById(R.id.txtEnquiryDate);
        txtDeliveryDate = view.findViewById(R.id.txtDeliveryDate);
        txtFollowUpDate = view.findViewById(R.id.txtFollowUpDate);
        txtSalesManName = view.findViewById(R.id.txtSalesManName);
        txtModeOfSale = view.findViewById(R.id.txtModeOfSale);
        txtLocation = view.findViewById(R.id.txtLocation);
        tvNameTextTitle = view.findViewById(R.id.tvNameTextTitle);
        llcallDealer = view.findViewById(R.id.llcallDealer);

        //1-for sales manager  2-for sales man 3-for RCNM
        if(TAB_TYPE==1)
        {
            tvNameTextTitle.setText(getActivity().getString(R.string.SALES_MANAGER_NAME));
        }
        else if(TAB_TYPE==2)
        {
            tvNameTextTitle.setText(getActivity().getString(R.string.SALES_MAN_NAME));
        }
        else if(TAB_TYPE==3)
        {
            tvNameTextTitle.setText(getActivity().getString(R.string.RCNM_NAME));
        }

        // An empty number or the NA placeholder text stops here with a snackbar. Otherwise only a
        // permission check is made, and the call itself is placed from the granted callbacks.
        llcallDealer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String  mobileNo=model.getMobileNo();
                if(utils.isEmptyString(mobileNo) || mobileNo.equalsIgnoreCase(getString(R.string.NA)))
                {
                    utils.showSnackBar(getActivity(),getString(R.string.NUMBER_NOT_AVAIL),true);

                }else
                {
                    permissionUtil.checkPermission(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL);

                }
            }
        });

        // The values follow the code rather than the view names: txtSalesManName shows the
        // dealership name that was passed in, and txtSalesManager shows the lead's customer name.
        txtSalesManName.setText(dealerShipName);
        txtSalesManager.setText(model.getCustomerName());
        txtEnquiryID.setText(model.getENQUIRY_NO());
        txtAadharNo.setText(model.getAadharNo());
        txtLanguage.setText(model.getLanguage());
        txtFatherHusbandName.setText(model.getFatherHusbandName());
        txtStatus.setText(model.getEnquiryStage());
        txtMobileNo.setText(model.getMobileNo());
        txtWhatsAppMobileNo.setText(model.getWhatsAppMobileNo());
        txtInterestedModel.setText(model.getInterestedModel());
        txtEnquiryDate.setText(model.getEnquiryDate());
        txtDeliveryDate.setText(model.getExpectedDelivery());
        txtFollowUpDate.setText(model.getFollowUpDate());
        txtModeOfSale.setText(model.getModeOfSale());
        txtLocation.setText(model.getLocation());

    }
    /**
     * Builds a tel: URI from the model's number and starts ACTION_CALL, which dials directly and
     * so needs CALL_PHONE already granted; it is reached only from the granted callbacks.
     */
    private void call() {

        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + model.getMobileNo()));
        startActivity(intent);
    }


    /**
     * Handing the result to permissionUtil is what lets it invoke this fragment's listener
     * callbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Pops from mainContainer, the same container MyLeadsFragment replaced to show this screen.
     */
    public void onBackPressed()
    {
        popFragment(R.id.mainContainer);
    }


    /**
     * Both granted overloads lead to call(), so the call is placed whichever signature the helper
     * uses.
     */
    @Override
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults)
    {
        call();
    }

    /**
     * When the permission is blocked, only a message is shown and no call is attempted.
     */
    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {

        utils.showSnackBar(getActivity(),getString(R.string.NO_PERMISSION_MSG),true);

    }


    @Override
    public void onPermissionGranted(int requestCode)
    {
        call();
    }
}
