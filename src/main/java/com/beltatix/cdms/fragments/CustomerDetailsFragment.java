/*
 * Shows the details of one market-recovery record handed in through the fragment arguments, and
 * lets the user phone the customer once CALL_PHONE is granted. initUI inflates and caches the
 * layout once, then initViews binds the widgets and getData fills them from the argument bundle.
 * The Call button asks permissionUtil to check the permission, and its callbacks lead either to
 * call() or to an alert whose OK button opens the permission screen. onRequestPermissionsResult
 * passes the system's answer back to permissionUtil so those callbacks can fire.
 */
package com.beltatix.cdms.fragments;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.models.MarketRecoveryModelWiseModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;

public class CustomerDetailsFragment extends BaseFragment implements InterfacePermissionRequester, InterfaceAlertDismiss {

    MarketRecoveryModelWiseModel details;

    TextView txtAging, txtBalance, txtModelName, txtName, txtBranch, txtLocation, txtDOD, txtServiceBal;
    TextView txtNA;
    ImageView imgColor;
    Button btnCall;
    PermissionRequesterUtils permissionUtil;
    private View view;
    Utilities utils;
    /**
     * Declared final so ALERT_PERMISSION_CALLBACK can serve as a case label in onButtonClick,
     * which needs a compile-time constant.
     */
    final int PERMISSION_CALL_CALLBACK = 0, ALERT_PERMISSION_CALLBACK = 0;
    DateTimeFormatter formatter;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is kept across calls, so a return to this fragment reuses the same
        // widgets and skips re-reading the arguments.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_customer_details, null);
            utils = Utilities.getInstance(getActivity());
            formatter = DateTimeFormatter.getInstance(getContext());
            // The cast picks this fragment as the receiver of the permission callbacks below.
            permissionUtil = new PermissionRequesterUtils(getActivity(), (InterfacePermissionRequester) this);
            initViews();
        }
        return view;
    }

    private void initViews() {
        txtModelName = (TextView) view.findViewById(R.id.txtModelName);
        txtName = (TextView) view.findViewById(R.id.txtName);
        txtNA = (TextView) view.findViewById(R.id.txtNA);
        imgColor = (ImageView) view.findViewById(R.id.imgColor);
        txtBranch = (TextView) view.findViewById(R.id.txtSpinnerTwo);
        txtLocation = (TextView) view.findViewById(R.id.txtLocation);
        txtAging = (TextView) view.findViewById(R.id.txtAging);
        txtBalance = (TextView) view.findViewById(R.id.txtBalance);
        txtDOD = (TextView) view.findViewById(R.id.txtDOD);
        txtServiceBal = (TextView) view.findViewById(R.id.txtServiceBal);
        btnCall = view.findViewById(R.id.btnCall);
        // This fragment is the click listener, and onClick dispatches on the view id.
        btnCall.setOnClickListener(this);
        // Must run after every findViewById above, since getData writes into those views.
        getData();
    }

    private void getData() {
        // The arguments must carry the record under SELECTED_ITEM, stored as a Serializable.
        details = (MarketRecoveryModelWiseModel) getArguments().getSerializable(Extras.SELECTED_ITEM.name());
        txtAging.setText(String.valueOf(details.getAge()));
        txtModelName.setText(details.getModelName());
        // For a location of "Pune" and a dealership code of "D12", this shows "Pune - D12".
        txtLocation.setText(details.getLocation() + " - " + getArguments().getString(Extras.DEALERSHIP_CODE.name()));
        // Falls back to the NA string when the name is empty or is the literal text "null" in any
        // letter case.
        txtName.setText(!TextUtils.isEmpty(details.getCustomerName()) && details.getCustomerName() != null && !details.getCustomerName().equalsIgnoreCase("null")
                ? details.getCustomerName():getResources().getString(R.string.NA));
        txtBranch.setText(!TextUtils.isEmpty(details.getAddress()) && details.getAddress() != null &&!details.getAddress().equalsIgnoreCase("null")
                ? details.getAddress():getResources().getString(R.string.NA));
        // The balance passes through longValueToSave and is parsed as a double before formatting,
        // and a non-numeric result makes parseDouble throw NumberFormatException.
        txtBalance.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(details.getBalance()))));
        // Turning the "T" into a space and splitting on spaces keeps only the date part, so text
        // shaped like "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd" before reformatting.
        txtDOD.setText(formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, details.getDeliveryDate().replace("T", " ").split(" ")[0], formatter.LOCAL_DOB_DATE_FORMAT));
        // An empty service balance leaves the field with whatever the layout gives it.
        if(!details.getServiceBalance().equals("")){
            txtServiceBal.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(details.getServiceBalance()))));
        }
        // The colour is matched without regard to case, and any value other than blue or red hides
        // the image and shows txtNA instead.
        if (details.getColor().equalsIgnoreCase("BLUE")) {
            imgColor.setVisibility(View.VISIBLE);
            imgColor.setImageResource(R.drawable.ic_tractor_blue);
        } else if (details.getColor().equalsIgnoreCase("RED")) {
            imgColor.setVisibility(View.VISIBLE);
            imgColor.setImageResource(R.drawable.ic_tractor_red);
        } else {
            txtNA.setVisibility(View.VISIBLE);
            imgColor.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar lives in headerContainer and is reset on each resume, so coming back to
        // this screen restores its title and back icon.
        TitleBarFragment f = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (f != null) {
            f.setTitleBarVisibility(true);
            f.setHeaderTitleAndSideIcon(getResources().getString(R.string.CUSTOMER_DETAIL_TITLE),
                    true, R.drawable.ic_back, false, 0, false, 0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnCall:
                // The outcome comes back through onPermissionGranted or onPermissionStatusBlocked.
                permissionUtil.checkPermission(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL_CALLBACK);
                break;
        }
    }

    private void call() {
        // ACTION_CALL places the call at once, not just opening the dialer, which is why
        // CALL_PHONE is checked first.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + details.getMobile())));
    }

    public void onBackPressed() {
        // Removes this fragment from mainContainer.
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permission, int[] grantResults) {
        call();
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permission, int[] grantResults) {
        // OK is the positive button, and its press reaches onButtonClick with
        // ALERT_PERMISSION_CALLBACK.
        utils.showAlert(getContext(), this, getResources().getString(R.string.NO_PERMISSION_MSG), "",
                getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL), ALERT_PERMISSION_CALLBACK);
    }

    @Override
    public void onButtonClick(boolean isNegative, int actionId) {
        switch (actionId) {
            case ALERT_PERMISSION_CALLBACK:
                // Only the positive button opens the settings screen, while Cancel just closes the
                // alert.
                if (!isNegative) {
                    permissionUtil.openPermissionScreen(getContext());
                }
                break;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Both permission-granted overloads lead to the same call().
        call();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, permissionUtil would never learn the result and neither
        // callback would run.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onButtonClick(boolean isNegative, int dialogIdentifier, int actionId) {

    }
}
