/*
 * Lists monthly billing and retail targets in financial-year order, starting from April, and shows
 * the current month's row in green. How the numbers are shown depends on the static
 * MyTargetFragment.position: for "0", "6" and "7" they are whole numbers, and for any other value
 * they use the Utilities decimal format. The context, fragment manager and utilities are captured
 * in onCreateViewHolder, which RecyclerView calls before it binds a holder.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.MyTargetFragment;
import com.beltatix.cdms.models.TargetSettingModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.Calendar;
import java.util.List;

public  class MyTargetAdapter extends RecyclerView.Adapter<MyTargetAdapter.viewHolder>{

    /**
     * Row indexes are compared with the month's offset from April, so the list is expected to
     * start with April.
     */
    List<TargetSettingModel> dataList;
    private Context ctx;
    private Fragment frag = null;
    private Utilities utils;
    private FragmentManager fm;

    public MyTargetAdapter(List<TargetSettingModel> dataList) {

        this.dataList = dataList;
    }



    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_target_row, parent, false);
        // The parent's context must be a BaseCompatActivity for this cast to work.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);

        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewHolder holder,  int position) {
        frag = fm.findFragmentById(R.id.mainContainer);

        // Rows start at April, so map the calendar month to its row index
        int month = Calendar.getInstance().get(Calendar.MONTH);
        // Calendar.MONTH counts from 0. May (4) becomes row 1, December (11) row 8, January (0)
        // row 9 and March (2) row 11.
        if (month >= 3 && month <= 11) {
            month = month - 3;
        } else {
            month = month + 9;
        }

        // Both branches set all three colours because a recycled holder may still have the green
        // from another row.
        if (position== (month)){
            holder.txtMonth.setTextColor(ctx.getResources().getColor(R.color.THEME_GREEN));
            holder.txtRetailTarget.setTextColor(ctx.getResources().getColor(R.color.THEME_GREEN));
            holder.txtBillingTarget.setTextColor(ctx.getResources().getColor(R.color.THEME_GREEN));
        }else {
            holder.txtMonth.setTextColor(ctx.getResources().getColor(R.color.THEME_DARK_GRAY));
            holder.txtRetailTarget.setTextColor(ctx.getResources().getColor(R.color.THEME_DARK_GRAY));
            holder.txtBillingTarget.setTextColor(ctx.getResources().getColor(R.color.THEME_DARK_GRAY));        }

        holder.txtMonth.setText(dataList.get(position).getMonth());
        if (MyTargetFragment.position.equals("0")||MyTargetFragment.position.equals("6")||MyTargetFragment.position.equals("7")){
            // Casting to long drops the fraction, so "1250.75" is shown as "1250". Each target
            // string must parse as a double, or Double.parseDouble throws NumberFormatException.
            holder.txtBillingTarget.setText(String.valueOf((long)Double.parseDouble(dataList.get(position).getBilling_target())));
            holder.txtRetailTarget.setText(String.valueOf((long)Double.parseDouble(dataList.get(position).getRetail_target())));
        }
        else {
            holder.txtBillingTarget.setText(utils.formatToDecimalFormat(Double.parseDouble(dataList.get(position).getBilling_target())));
            holder.txtRetailTarget.setText(utils.formatToDecimalFormat(Double.parseDouble(dataList.get(position).getRetail_target())));

        }
        // The divider is hidden only under the last row and is shown again when a holder is reused
        // for any other row.
        if (position == dataList.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {

        return dataList.size();
    }


    public class viewHolder extends RecyclerView.ViewHolder {

        TextView txtMonth,txtBillingTarget,txtRetailTarget;
        LinearLayout row;
        View dividerView;



        public viewHolder(final View itemView) {
            super(itemView);
            txtMonth = (TextView) itemView.findViewById(R.id.txtMonth);
            txtBillingTarget = (TextView) itemView.findViewById(R.id.txtBillingTarget);
            txtRetailTarget = (TextView) itemView.findViewById(R.id.txtRetailTarget);
            dividerView=(View)itemView.findViewById(R.id.dividerView);

        }
    }
}
