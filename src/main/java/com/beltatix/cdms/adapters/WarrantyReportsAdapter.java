/*
 * Lists warranty claims, one row per model, filling the claim, dealer, complaint, invoice and
 * status fields for every row. The part block is shown only when the report type given to the
 * constructor equals Constants.PART. The list and the report type are set once in the constructor,
 * and the list is kept by reference.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.constants.Constants;
import com.beltatix.cdms.models.WarrantyClaimsResponseModel;

import java.util.ArrayList;

public class WarrantyReportsAdapter extends RecyclerView.Adapter<WarrantyReportsAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<WarrantyClaimsResponseModel> reportList;
    /**
     * Compared with Constants.PART; any other value, including null, gives the layout without
     * parts.
     */
    private String reportType;

    public WarrantyReportsAdapter(Context context, ArrayList<WarrantyClaimsResponseModel> reportList, String reportType) {
        this.context = context;
        this.reportList = reportList;
        this.reportType = reportType;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_warranty_report_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        WarrantyClaimsResponseModel model = reportList.get(position);

        holder.txtClaimNo.setText(model.getClaimNo());
        holder.txtClaimDate.setText(model.getClaimDate());
        // Shows the code, then the location, for example "D01, Pune". A null value prints as
        // "null" through string concatenation.
        holder.txtDealerLocation.setText(model.getDealerCode() + ", " + model.getLocation());
        holder.txtModel.setText(model.getModel());
        // String.valueOf makes a number show as digits, so setText does not take it as a string
        // resource id.
        holder.txtHoursOperated.setText(String.valueOf(model.getHours()));
        holder.txtApplication.setText(model.getApplication());
        // Complaint code and complaint date joined the same way as dealer and location.
        holder.txtComplaint.setText(model.getComplaintCode() + ", " + model.getComplaintDate());
        holder.txtTaxInvoiceNo.setText(model.getTaxInvoiceNo());
        holder.txtTaxableAmount.setText(model.getTaxableAmount());
        holder.txtAmount.setText(model.getTotalAmount());
        holder.txtClaimStatus.setText(model.getClaimStatus());

        // The part lines are only in the part-wise report
        if (Constants.PART.equals(reportType)) {
            holder.llPart.setVisibility(View.VISIBLE);
            holder.txtPartNumber.setText(model.getPartNo());
            holder.txtPartName.setText(model.getPartDescription());
            holder.txtQuantity.setText(String.valueOf(model.getQuantity()));
        } else {
            holder.llPart.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called on it.
        return reportList == null ? 0 : reportList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtClaimNo, txtClaimDate, txtDealerLocation, txtModel, txtHoursOperated, txtApplication,
                txtComplaint, txtPartNumber, txtPartName, txtQuantity, txtTaxInvoiceNo, txtTaxableAmount,
                txtAmount, txtClaimStatus;
        LinearLayout llPart;

        public MyViewHolder(View view) {
            super(view);
            txtClaimNo = view.findViewById(R.id.txtClaimNo);
            txtClaimDate = view.findViewById(R.id.txtClaimDate);
            txtDealerLocation = view.findViewById(R.id.txtDealerLocation);
            txtModel = view.findViewById(R.id.txtModel);
            txtHoursOperated = view.findViewById(R.id.txtHoursOperated);
            txtApplication = view.findViewById(R.id.txtApplication);
            txtComplaint = view.findViewById(R.id.txtComplaint);
            llPart = view.findViewById(R.id.llPart);
            txtPartNumber = view.findViewById(R.id.txtPartNumber);
            txtPartName = view.findViewById(R.id.txtPartName);
            txtQuantity = view.findViewById(R.id.txtQuantity);
            txtTaxInvoiceNo = view.findViewById(R.id.txtTaxInvoiceNo);
            txtTaxableAmount = view.findViewById(R.id.txtTaxableAmount);
            txtAmount = view.findViewById(R.id.txtAmount);
            txtClaimStatus = view.findViewById(R.id.txtClaimStatus);
        }
    }
}
