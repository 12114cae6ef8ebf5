/*
 * Lists target-setting menu titles from a string array and forwards row taps to the fragment shown
 * in mainContainer. onCreateViewHolder caches the context, fragment manager and utilities. Each
 * bind looks the fragment up again, sets the title, tints the arrow black and installs a click
 * listener. That listener calls onRowClick with the bound position when the fragment is a
 * TargetSettingFragment.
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.TargetSettingFragment;
import com.beltatix.cdms.utils.Utilities;

public class TargetSettingAdapter extends RecyclerView.Adapter<TargetSettingAdapter.viewHolder> {
    private String[] dataList;
    private Context ctx;
    private boolean isSalesSelected = true;
    private Fragment frag = null;
    private FragmentManager fm;
    private Utilities utils;

    public TargetSettingAdapter(String[] dataList) {
        this.dataList = dataList;
    }


    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View home_lay;
        home_lay = LayoutInflater.from(parent.getContext()).inflate(R.layout.target_setting_layout_items, parent, false);
        // The cast requires the RecyclerView to sit inside a BaseCompatActivity; any other context
        // throws ClassCastException.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(home_lay);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, final int position) {
        // The listener reads this field when tapped, not when created, so every row acts on the
        // fragment found by the most recent bind.
        frag = fm.findFragmentById(R.id.mainContainer);
        holder.txtTitle.setText(dataList[position]);
        holder.imgNxt.setColorFilter(ContextCompat.getColor(ctx, R.color.BLACK));
        // The position is captured at bind time, so a tap reports the index the row had when it
        // was last bound.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing when a fragment of another type occupies the container.
                if (frag instanceof TargetSettingFragment) {
                    ((TargetSettingFragment) frag).onRowClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.length;
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView imgNxt;
        LinearLayout row;

        public viewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_title);
            imgNxt = itemView.findViewById(R.id.imgNxt);
            row = itemView.findViewById(R.id.row);
        }
    }
}
