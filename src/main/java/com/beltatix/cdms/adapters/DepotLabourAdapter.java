/*
 * Shows the oil and labour charge items of a depot claim as RecyclerView rows, each with a
 * rupee-formatted amount, the labour code and a charge-type label. The inflater, utilities and
 * formatter come from the constructor's context and are built once, so holder creation and binding
 * reuse them instead of the parent's context.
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
import com.beltatix.cdms.models.depotClaimDetailResponsePojo.OilLabourChargesItem;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

public class DepotLabourAdapter extends RecyclerView.Adapter<DepotLabourAdapter.LabourViewHolder> {


    Context context;
    LayoutInflater inflater;
    ArrayList<OilLabourChargesItem> list;
    Utilities utils;
    DateTimeFormatter formatter;

    public DepotLabourAdapter(Context context, ArrayList<OilLabourChargesItem> list) {
        this.list = list;
        this.context = context;
        utils = Utilities.getInstance(context);
        formatter = DateTimeFormatter.getInstance(context);
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public LabourViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_depot_labour, parent, false);
        return new LabourViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LabourViewHolder holder, int position) {
        OilLabourChargesItem item = list.get(position);
        // The base price arrives as a string and must be numeric; parseDouble throws on null or
        // non-numeric text before formatting.
        holder.txtLabourAmount.setText(utils.formatToDecimalFormatWithRuppePrefix(Double.parseDouble(item.getBasePrice())));
        // A null labour code is shown as "NA".
        holder.txtLabourId.setText(item.getLabourCode()==null?"NA":item.getLabourCode());
        // Nested ternary: null code gives "NA", a code equal to "LA001" gives "Oil Charges : ",
        // and any other non-null code gives "Labour Charges : ".
        holder.mTvType.setText(item.getLabourCode()!=null?!item.getLabourCode().equals("LA001")?"Labour Charges : ":"Oil Charges : ":"NA");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class LabourViewHolder extends RecyclerView.ViewHolder {
        TextView txtLabourId;
        TextView txtLabourAmount;
        TextView mTvType;

        public LabourViewHolder(@NonNull View itemView) {
            super(itemView);
            txtLabourId = itemView.findViewById(R.id.txtLabourId);
            txtLabourAmount = itemView.findViewById(R.id.txtLabourAmount);
            mTvType = itemView.findViewById(R.id.tv_type);
        }
    }
}
