/*
 * Shows one row per parts record in a RecyclerView. Rows are inflated from a single layout, and
 * their views are cached in a holder. Each bind fills those views from the list item at that
 * position. The claim type passed to the constructor decides whether the invoice date and invoice
 * number rows are shown.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.models.PartsDetailModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

public class PartsDetailAdapter extends RecyclerView.Adapter<PartsDetailAdapter.PartsDetailViewHolder> {

    Context context;
    LayoutInflater inflater;
    ArrayList<PartsDetailModel> list;
    Utilities utils;
    String claimType="";
    DateTimeFormatter formatter;

    /**
     * The list is stored by reference, and getItemCount reads its size live, so changes to the
     * caller's list show once the adapter is notified.
     */
    public PartsDetailAdapter(Context context, ArrayList<PartsDetailModel> list,String claimType) {

        this.list = list;
        this.context = context;
        this.claimType=claimType;
        inflater = LayoutInflater.from(context);
        utils = Utilities.getInstance(context);
        formatter=DateTimeFormatter.getInstance(context);
    }

    @Override
    public PartsDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated against the parent so the parent's layout params apply, but it is
        // not attached, because RecyclerView attaches rows itself.
        View v = inflater.inflate(R.layout.layout_parts_detail_fragment_row, parent, false);

        return new PartsDetailViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PartsDetailViewHolder holder, int position) {

        PartsDetailModel model = list.get(position);
        holder.txtPartNumber.setText(model.getPartNo());
        holder.txtCauseCode.setText(model.getCauseCode());
        holder.txtDescription.setText(model.getDescription());
        holder.txtIdentificationCode.setText(model.getIdentificationCode());
        // The stored value may carry a time after a "T" separator. Replacing "T" with a space and
        // keeping the first token leaves only the date part, which is then reformatted from the
        // server date format to the local one.
        holder.txtInvoiceDate.setText(formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, model.getInvoiceDate().replace("T", " ").split(" ")[0], formatter.LOCAL_DOB_DATE_FORMAT));
        holder.txtInvoiceNo.setText(model.getInvoiceNo());
        // This field always shows fixed text, whatever the model holds.
        holder.txtPartsOfFoc.setText("Not Available");
        holder.txtQty.setText(Integer.toString(model.getQuantity()));
        // The unit price is derived as the total amount divided by the quantity; for example, an
        // amount of 300 with a quantity of 3 shows 100.
        holder.txtAmount.setText(utils.formatToDecimalFormatWithRuppePrefix(model.getAmount() / model.getQuantity()));
        holder.txtTotalAmount.setText(utils.formatToDecimalFormatWithRuppePrefix(model.getAmount()));
        // Both branches set visibility, because a recycled holder keeps whatever visibility its
        // previous row had.
        if (claimType.equalsIgnoreCase(context.getString(R.string.TYPE_OF_FAILURE_PDI))) {
            holder.llinvoiceDate.setVisibility(View.GONE);
            holder.llinvoiceNo.setVisibility(View.GONE);
         } else {
            holder.llinvoiceDate.setVisibility(View.VISIBLE);
            holder.llinvoiceNo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class PartsDetailViewHolder extends RecyclerView.ViewHolder {

        TextView txtPartNumber, txtTotalAmount, txtDescription, txtQty, txtAmount, txtInvoiceNo,
                txtInvoiceDate, txtIdentificationCode, txtCauseCode,txtPartsOfFoc;
        LinearLayout llinvoiceDate,llinvoiceNo;

        /**
         * Each view is looked up once when the holder is created, so binding reuses these
         * references instead of searching the row again.
         */
        public PartsDetailViewHolder(View itemView) {
            super(itemView);

            txtPartNumber = (TextView) itemView.findViewById(R.id.txtPartNumber);
            txtTotalAmount = (TextView) itemView.findViewById(R.id.txtTotalAmount);
            txtDescription = (TextView) itemView.findViewById(R.id.txtDescription);
            txtQty = (TextView) itemView.findViewById(R.id.txtQty);
            txtAmount = (TextView) itemView.findViewById(R.id.txtAmount);
            txtInvoiceNo = (TextView) itemView.findViewById(R.id.txtInvoiceNo);
            txtInvoiceDate = (TextView) itemView.findViewById(R.id.txtInvoiceDate);
            txtIdentificationCode = (TextView) itemView.findViewById(R.id.txtIdentificationCode);
            txtCauseCode = (TextView) itemView.findViewById(R.id.txtCauseCode);
			txtPartsOfFoc = (TextView) itemView.findViewById(R.id.txtPartsOfFoc);
			llinvoiceDate = (LinearLayout) itemView.findViewById(R.id.llinvoiceDate);
			llinvoiceNo = (LinearLayout) itemView.findViewById(R.id.llinvoiceNo);

        }
    }
}
