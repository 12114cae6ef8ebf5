/*
 * Lists inventory categories with their stock and in-transit amounts in the inventory category row
 * layout, handling only InventoryModel items. The first row also shows the total tractor stock
 * taken from its own model. The user role is read from preferences each time a holder is created.
 * It decides whether rows show an arrow and forward taps to an InventoryCategoryFragment in
 * mainContainer.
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
import com.beltatix.cdms.fragments.InventoryCategoryFragment;
import com.beltatix.cdms.models.InventoryModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.List;

public class InventoryCategoryListAdapter extends RecyclerView.Adapter<InventoryCategoryListAdapter.viewHolder> {
    private List<?> dataList;
    private FragmentManager fm;
    private Fragment frag=null;
    private Context ctx;
    private Utilities utils;
    String role;

    public InventoryCategoryListAdapter(List<?> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx=parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_inventory_category_row, parent, false);
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        // The role is cached when the holder is created, not read per bind, and defaults to an
        // empty string when unset; an empty role matches none of the four role checks.
        role=utils.getPreference(ctx, Preferences.USER_ROLE.name(),"");
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, final int position) {
        frag = fm.findFragmentById(R.id.mainContainer);

        if (dataList.get(position) instanceof InventoryModel) {
            InventoryModel inventoryModel = (InventoryModel) dataList.get(position);
            holder.txtTitle.setText(inventoryModel.getTitle());
            // Stock and in-transit amounts are shown as the model returns them, without the
            // parse-and-format step used in the other two adapters.
            holder.txtStock.setText(inventoryModel.getAmountStock());
            holder.txtIntransit.setText(inventoryModel.getAmountIntransit());

            // Only position 0 shows the total block. The else branch hides it so that a holder
            // recycled from the first row does not carry the total elsewhere. For example, a
            // holder bound at 0 and later reused at 7 gets llTotalStock set to GONE.
            if (position==0){
                holder.llTotalStock.setVisibility(View.VISIBLE);
                holder.txtTotalStock.setText(String.valueOf(inventoryModel.getTotalTractorStock()));

            }else {
                holder.llTotalStock.setVisibility(View.GONE);
            }

            // The role is compared with four role strings from resources. For any of them the
            // arrow is shown, and a listener forwards the bound position to
            // InventoryCategoryFragment.onRowClick.
            if (role.equals(ctx.getResources().getString(R.string.KEY_ROLE_SCCM)) || role.equals(ctx.getResources().getString(R.string.KEY_ROLE_CCM)) || role.equals(ctx.getResources().getString(R.string.KEY_ROLE_TM)) || role.equals(ctx.getResources().getString(R.string.KEY_ROLE_AM))) {
                holder.imgNxt.setVisibility(View.VISIBLE);
                holder.row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // frag is the fragment found at the most recent bind, checked when the tap
                        // happens.
                        if (frag instanceof InventoryCategoryFragment) {
                            ((InventoryCategoryFragment) frag).onRowClick(position);
                        }
                    }
                });
            } else {
                holder.imgNxt.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    //-----------------VIEW HOLDER--------------------------

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtStock, txtIntransit, txtTotalStock;
        ImageView imgNxt;
        LinearLayout row,llTotalStock;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtStock = itemView.findViewById(R.id.txtStock);
            txtIntransit = itemView.findViewById(R.id.txtIntransit);
            imgNxt = itemView.findViewById(R.id.imgNxt);


            txtTotalStock = itemView.findViewById(R.id.txtTotalStock);
            llTotalStock=itemView.findViewById(R.id.llTotalStock);
            row = itemView.findViewById(R.id.row);

        }
    }
}
