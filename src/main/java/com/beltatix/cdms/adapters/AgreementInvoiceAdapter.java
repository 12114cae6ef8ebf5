/*
 * Lists the product lines of an invoice agreement, each with a serial number, product name,
 * quantity, rate and the line amount computed from them.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.models.InvoiceAgreementModel;

import java.util.ArrayList;

public class AgreementInvoiceAdapter extends RecyclerView.Adapter<AgreementInvoiceAdapter.InvoiceViewHolder> {

    LayoutInflater inflater;
    ArrayList<InvoiceAgreementModel> list;

    public AgreementInvoiceAdapter(Context context, ArrayList<InvoiceAgreementModel> list) {

        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @NonNull
    @Override
    public InvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_invoice_agreement_row, parent, false);
        return new InvoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceViewHolder holder, int position) {

        holder.txtProductName.setText(list.get(position).getProductName());
        holder.txtQuantity.setText(Integer.toString(list.get(position).getQuantity()));
        holder.txtRate.setText(Integer.toString(list.get(position).getPrice()));
        // Serial numbers are 1-based: position 0 shows "1. ".
        holder.sNo.setText(Integer.toString(position + 1) + ". ");
        // Amount is quantity times price in int arithmetic, e.g. 3 × 250 gives 750; a product past
        // the int range wraps without error.
        int amount = list.get(position).getQuantity() * list.get(position).getPrice();
        holder.txtAmount.setText(Integer.toString(amount));
    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor; the adapter keeps that reference, so a caller
        // that changes the list must notify the adapter itself.
        return list.size();
    }

    class InvoiceViewHolder extends RecyclerView.ViewHolder {

        /**
         * The five TextViews are looked up once per inflated row, so binding does not search the
         * view tree again.
         */
        TextView txtProductName, txtRate, txtAmount, sNo, txtQuantity;

        public InvoiceViewHolder(View itemView) {
            super(itemView);

            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtRate = itemView.findViewById(R.id.txtRate);
            txtQuantity = itemView.findViewById(R.id.txtQuantity);
            sNo = itemView.findViewById(R.id.sNo);
        }
    }
}
