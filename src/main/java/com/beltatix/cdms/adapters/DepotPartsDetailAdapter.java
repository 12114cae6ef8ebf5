/*
 * Lists the part lines of a depot claim as RecyclerView rows showing part number, failure type,
 * description, remarks, quantity, unit price and total price. The constructor keeps the list, the
 * claim type and a context, and builds the inflater, utilities and formatter once from that
 * context. Binding reads one PartDetailsItem per position; both prices are stored as strings,
 * parsed to double and formatted with a rupee prefix.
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
import com.beltatix.cdms.models.depotClaimDetailResponsePojo.PartDetailsItem;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

public class DepotPartsDetailAdapter extends RecyclerView.Adapter<DepotPartsDetailAdapter.PartsDetailViewHolder> {


    Context context;
    LayoutInflater inflater;
    ArrayList<PartDetailsItem> list;
    Utilities utils;
    /**
     * Starts empty and is replaced by the constructor argument, which may be null.
     */
    String claimType = "";
    DateTimeFormatter formatter;

    public DepotPartsDetailAdapter(Context context, ArrayList<PartDetailsItem> list, String claimType) {
        this.list = list;
        this.context = context;
        this.claimType = claimType;
        // Built from the constructor's context, so all rows use that context rather than the
        // parent's.
        inflater = LayoutInflater.from(context);
        utils = Utilities.getInstance(context);
        formatter = DateTimeFormatter.getInstance(context);
    }

    @NonNull
    @Override
    public PartsDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_depot_parts_detail, parent, false);
        return new PartsDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PartsDetailViewHolder holder, int position) {
        PartDetailsItem item = list.get(position);
        holder.txtPartNumber.setText((item.getPartNumber()));
        holder.txtFailureType.setText(item.getFailureType());
        holder.txtDescription.setText(item.getPartDescription());
        holder.txtRemarks.setText(item.getRemarks());
        // Appending "" turns the quantity into text so setText takes a CharSequence; an int passed
        // directly would be read as a string resource id. For example, quantity 3 shows "3".
        holder.txtQty.setText(item.getQuantity()+"");
        // The part price must be a numeric string; parseDouble throws on null or other text.
        holder.txtAmount.setText(utils.formatToDecimalFormatWithRuppePrefix(Double.parseDouble(item.getPartPrice())));
        // The total is taken from the item as given rather than computed from quantity times
        // price.
        holder.txtTotalAmount.setText(utils.formatToDecimalFormatWithRuppePrefix(Double.parseDouble(item.getTotalPrice())));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's views once per holder, including txtPartsOfFoc.
     */
    class PartsDetailViewHolder extends RecyclerView.ViewHolder {

        TextView txtPartNumber;
        TextView txtTotalAmount;
        TextView txtDescription;
        TextView txtQty;
        TextView txtAmount;
        TextView txtRemarks;
        TextView txtFailureType;
        TextView txtPartsOfFoc;

        public PartsDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            txtPartNumber = itemView.findViewById(R.id.txtPartNumber);
            txtTotalAmount = itemView.findViewById(R.id.txtTotalAmount);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtQty = itemView.findViewById(R.id.txtQty);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtRemarks = itemView.findViewById(R.id.txtRemarks);
            txtFailureType = itemView.findViewById(R.id.txtFailureType);
            txtPartsOfFoc = itemView.findViewById(R.id.txtPartsOfFoc);
        }
    }
}
