/*
 * Binds collection summary rows into the inventory category row layout, filling in only items that
 * are CollectionModel. Each filled row shows a title, five amounts parsed from the model's strings
 * and formatted, and four labels from string resources, and it makes the llCat3 to llCat5 blocks
 * visible. The fragment in mainContainer is looked up on each bind. A tap passes the row position
 * to that fragment when it is a CollectionDetailsFragment. The context, fragment manager and
 * Utilities are cached in onCreateViewHolder for use during binding.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.fragments.CollectionDetailsFragment;
import com.beltatix.cdms.models.CollectionModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.List;

public class InventoryCategoryAdapter extends RecyclerView.Adapter<InventoryCategoryAdapter.viewHolder> {
    private List<?> dataList;
    private FragmentManager fm;
    private Fragment frag=null;
    private Context ctx;
    private Utilities utils;
    private  String userRole;

    public InventoryCategoryAdapter(List<?> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ctx is kept in a field because binding needs it for preferences and string resources;
        // the cast below requires the host to be a BaseCompatActivity.
        ctx=parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_inventory_category_row, parent, false);
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, final int position) {
        // frag and the role preference are both read again on every bind; the role falls back to
        // an empty string when unset.
        frag = fm.findFragmentById(R.id.mainContainer);
        userRole=utils.getPreference(ctx, Preferences.USER_ROLE.name(),"");

        // The arrow is hidden for every row, whatever the item type.
        holder.imgNxt.setVisibility(View.GONE);

        // Only CollectionModel items are filled in; for other types nothing below runs and no
        // click listener is set.
        if (dataList.get(position) instanceof CollectionModel) {
            // These blocks are set visible on each bind; InventoryCategoryListAdapter inflates the
            // same layout without touching them.
            holder.llCat3.setVisibility(View.VISIBLE);
            holder.llCat4.setVisibility(View.VISIBLE);
            holder.llCat5.setVisibility(View.VISIBLE);
            CollectionModel modelCollectionDetails = (CollectionModel) dataList.get(position);
            holder.txtTitle.setText(modelCollectionDetails.getTitle());
            // Each amount string must parse as a double. Otherwise Double.parseDouble throws
            // NumberFormatException, or NullPointerException for null. For example, "1500" becomes
            // 1500.0 before formatToDecimalFormat turns it into display text.
            holder.txtStock.setText(utils.formatToDecimalFormat(Double.parseDouble(modelCollectionDetails.getDealerCollection())));
            holder.txtIntransit.setText(utils.formatToDecimalFormat(Double.parseDouble(modelCollectionDetails.getDrCr())));
            holder.txtBilling.setText(utils.formatToDecimalFormat(Double.parseDouble(modelCollectionDetails.getCollectionBilling())));
            holder.txtOutstanding.setText(utils.formatToDecimalFormat(Double.parseDouble(modelCollectionDetails.getOutstanding())));
            holder.txtPrevOutstanding.setText(utils.formatToDecimalFormat(Double.parseDouble(modelCollectionDetails.getPrevOutstanding())));

            // Labels are set on every bind from string resources; txtCatTitle5 is found in the
            // holder but not set here.
            holder.txtCatTitle1.setText(ctx.getResources().getString(R.string.DEALER_COLLECTION));
            holder.txtCatTitle2.setText(ctx.getResources().getString(R.string.DRCR));
            holder.txtCatTitle3.setText(ctx.getResources().getString(R.string.BILLING));
            holder.txtCatTitle4.setText(ctx.getResources().getString(R.string.OUTSTANDING));

            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The check runs at tap time against the latest frag; position is the adapter
                    // position captured when this row was bound.
                    if (frag instanceof CollectionDetailsFragment) {
                        ((CollectionDetailsFragment) frag).onRowClick(position);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    //-----------------VIEW HOLDER--------------------------

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtStock, txtIntransit,txtBilling,txtOutstanding,txtPrevOutstanding,txtCatTitle1, txtCatTitle2, txtCatTitle3,txtCatTitle4,txtCatTitle5;
        ImageView imgNxt;
        LinearLayout row,llCat3,llCat4,llCat5;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtStock = itemView.findViewById(R.id.txtStock);
            txtIntransit = itemView.findViewById(R.id.txtIntransit);
            imgNxt = itemView.findViewById(R.id.imgNxt);
            row = itemView.findViewById(R.id.row);
            llCat3 = itemView.findViewById(R.id.llCat3);
            llCat4 = itemView.findViewById(R.id.llCat4);
            llCat5 = itemView.findViewById(R.id.llCat5);

            txtBilling = itemView.findViewById(R.id.txtBilling);
            txtOutstanding = itemView.findViewById(R.id.txtOutstanding);
            txtPrevOutstanding = itemView.findViewById(R.id.txtPrevOutstanding);
            txtCatTitle3 = itemView.findViewById(R.id.txtCatTitle3);
            txtCatTitle2 = itemView.findViewById(R.id.txtCatTitle2);
            txtCatTitle1 = itemView.findViewById(R.id.txtCatTitle1);
            txtCatTitle4 = itemView.findViewById(R.id.txtCatTitle4);
            txtCatTitle5 = itemView.findViewById(R.id.txtCatTitle5);


        }
    }
}
