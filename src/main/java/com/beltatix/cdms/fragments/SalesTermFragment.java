/*
 * Shows the sales-term details of one pending or delivered sale in read-only text fields. It
 * inflates its layout, then reads a serialized PendingDeliveredModel and a pending flag from the
 * fragment arguments. It copies the model's fields into the views and hides the delivery block
 * when the sale is pending. The arguments must carry the detail model, since every text is read
 * from it.
 */
package com.beltatix.cdms.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.models.PendingDeliveredModel;

public class SalesTermFragment extends BaseFragment {
    TextView txtNCCPNo, txtSalesTermNo, txtNCCPDate, txtSalesTermDate, txtShowroomBranchName, txtBranchLocation,
            txtModeOfSale, txtSalesMan, txtModeOfPayment, txtMarginMoney, txtDate, txtDeliveryDate, txtDeliveryNum;
    PendingDeliveredModel model;
    /**
     * Defaults to false, so the delivery block stays visible when no IS_PENDING argument is given.
     */
    Boolean isPending = false;
    LinearLayout llDelivery;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_sales_term_fragment, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        if (getArguments() != null) {
            if (getArguments().containsKey(Extras.SALES_AGREEEMNT_DETAIL.name())) {
                model = (PendingDeliveredModel) getArguments().getSerializable(Extras.SALES_AGREEEMNT_DETAIL.name());
            }
            if (getArguments().containsKey(Extras.IS_PENDING.name())) {
                isPending = getArguments().getBoolean(Extras.IS_PENDING.name());
            }
        }
        txtNCCPNo = (TextView) view.findViewById(R.id.txtNpccNo);
        txtSalesTermNo = (TextView) view.findViewById(R.id.txtSalesTeamNo);
        txtNCCPDate = (TextView) view.findViewById(R.id.txtNpccDate);
        txtSalesTermDate = (TextView) view.findViewById(R.id.txtSalesTeamDate);
        txtShowroomBranchName = (TextView) view.findViewById(R.id.txtShowroomBranchName);
        txtBranchLocation = (TextView) view.findViewById(R.id.txtBranchLocation);
        txtModeOfSale = (TextView) view.findViewById(R.id.txtModeOfSale);
        txtSalesMan = (TextView) view.findViewById(R.id.txtSalesMan);
        txtModeOfPayment = (TextView) view.findViewById(R.id.txModeOfPayment);
        txtMarginMoney = (TextView) view.findViewById(R.id.txtMarginMoney);
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        txtDeliveryNum = (TextView) view.findViewById(R.id.txtDeliveryNo);
        txtDeliveryDate = (TextView) view.findViewById(R.id.txtDeliveryDate);
        llDelivery = (LinearLayout) view.findViewById(R.id.llDelivery);

        // Delivery number and date only apply to delivered sales, so the whole delivery row is
        // hidden for pending ones.
        if (isPending) {
            llDelivery.setVisibility(View.GONE);
        } else
            llDelivery.setVisibility(View.VISIBLE);

        txtNCCPNo.setText(model.getNPCCNo());
        txtSalesTermNo.setText(model.getSalesTermNo());
        txtNCCPDate.setText(model.getNPCCDate());
        txtSalesTermDate.setText(model.getSalesTermDate());
        txtShowroomBranchName.setText(model.getBranchName());
        // Location is shown capitalized only when it is longer than two characters. For example,
        // "NEW DELHI" becomes "New delhi", while a two-letter code such as "UP" is kept as is. A
        // null location passes through unchanged.
        String location = model.getLocation();
        if (location != null && location.length() > 2)
            location = Character.toString(location.charAt(0)).toUpperCase() + location.substring(1, location.length()).toLowerCase();
        txtBranchLocation.setText(location);
        txtModeOfSale.setText(model.getModeOfSale());
        txtSalesMan.setText(model.getSalesManager());
        txtModeOfPayment.setText(model.getPaymentMode());
        txtMarginMoney.setText(model.getMarginAmount());
        // This general date field shows the same NPCC date as txtNCCPDate.
        txtDate.setText(model.getNPCCDate());
        txtDeliveryDate.setText(model.getDeliveryDate());
        txtDeliveryNum.setText(model.getDeliveryNo());
    }
}
