/*
 * Shows dealers as cards with a name, a dealer code and a location followed by a comma, using the
 * my_delaer_row layout. It keeps the list it is given, with no filtering. The context, fragment
 * manager and utilities are captured when holders are created, and the fragment in mainContainer
 * is looked up on each bind.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.models.DealerModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.List;

public class MyDealerAdapter extends RecyclerView.Adapter<MyDealerAdapter.viewHolder> {

    List<?> items;
    Context ctx;
    FragmentManager fm;
    Fragment frag = null;
    Utilities utils;

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtBranch, txtCode;
        CardView row;

        public viewHolder(View v) {
            super(v);
            txtName = (TextView) v.findViewById(R.id.txtName);
            txtBranch = (TextView) v.findViewById(R.id.txtSpinnerTwo);
            txtCode = (TextView) v.findViewById(R.id.txtCode);
            row = (CardView) v.findViewById(R.id.row);
        }
    }

    public MyDealerAdapter(List<?> items) {
        this.items = items;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_delaer_row, parent, false);
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(v);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, final int position) {
        frag = fm.findFragmentById(R.id.mainContainer);
        // Name and code are set visible on every bind, whatever the item type.
        holder.txtName.setVisibility(View.VISIBLE);
        holder.txtCode.setVisibility(View.VISIBLE);

        // Only DealerModel items are filled in; other types leave the recycled views untouched.
        if (items.get(position) instanceof DealerModel) {
            DealerModel row = (DealerModel) items.get(position);

            // A comma is appended after the location, so a location "East" shows as "East,".
            holder.txtBranch.setText(row.getLocation() + ",");
            holder.txtName.setText(row.getName());
            holder.txtCode.setText(row.getDealerCode());

        }

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
