/*
 * Shows one row per month of target data in a RecyclerView, with the month name, retail target and
 * billing target. onCreateViewHolder inflates the row and caches the context, fragment manager and
 * utilities that onBindViewHolder then relies on, so binding depends on RecyclerView having
 * created a holder first. Each bind highlights the row for the current month, counted in a list
 * that starts with April. It picks whole-number or decimal formatting from the static position
 * held by TargetDetailsFragment, and hides the divider under the last row.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.TargetDetailsFragment;
import com.beltatix.cdms.models.TargetSettingModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.Calendar;
import java.util.List;

public class SpareTargetDetailsAdapter extends RecyclerView.Adapter<SpareTargetDetailsAdapter.viewHolder> {


    List<TargetSettingModel> dataList;
    private Context ctx;
    private FragmentManager fm;
    private Fragment frag = null;
    private Utilities utils;
    public SpareTargetDetailsAdapter(List<TargetSettingModel> dataLists) {
        this.dataList = dataLists;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View home_lay;
        home_lay = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_target_row, parent, false);
        // The cast requires the RecyclerView to sit inside a BaseCompatActivity; any other context
        // throws ClassCastException here.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(home_lay);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        frag = fm.findFragmentById(R.id.mainContainer);
        // Row index of the current month in a list starting with April
        int dateNowMonth = Calendar.getInstance().get(Calendar.MONTH);
        // Calendar.MONTH counts January as 0, so April (3) to December (11) map to rows 0 to 8,
        // and January (0) to March (2) wrap to rows 9 to 11; in February, for example, 1 becomes
        // 10.
        if (dateNowMonth >= 3 && dateNowMonth <= 11) {
            dateNowMonth = dateNowMonth - 3;
        } else {
            dateNowMonth = dateNowMonth + 9;
        }
        // Both color branches run on every bind because holders are recycled and would otherwise
        // keep the green of a row bound earlier.
        if (position == dateNowMonth) {
            holder.txtMonth.setTextColor(ctx.getResources().getColor(R.color.THEME_GREEN));
            holder.txtRetailTarget.setTextColor(ctx.getResources().getColor(R.color.THEME_GREEN));
            holder.txtBillingTarget.setTextColor(ctx.getResources().getColor(R.color.THEME_GREEN));
        } else {
            holder.txtMonth.setTextColor(ctx.getResources().getColor(R.color.THEME_DARK_GRAY));
            holder.txtRetailTarget.setTextColor(ctx.getResources().getColor(R.color.THEME_DARK_GRAY));
            holder.txtBillingTarget.setTextColor(ctx.getResources().getColor(R.color.THEME_DARK_GRAY));
        }
        holder.txtMonth.setText(dataList.get(position).getMonth());
        // For these four position values the targets are cut to whole numbers by the long cast,
        // which drops the fraction, so "1500.75" shows as 1500; other values go through the shared
        // decimal formatter. parseDouble throws on text that is not a number.
        if (TargetDetailsFragment.position.equals("0") || TargetDetailsFragment.position.equals("1") || TargetDetailsFragment.position.equals("6") || TargetDetailsFragment.position.equals("7")) {
            holder.txtRetailTarget.setText(String.valueOf((long) Double.parseDouble(dataList.get(position).getRetail_target())));
            holder.txtBillingTarget.setText(String.valueOf((long) Double.parseDouble(dataList.get(position).getBilling_target())));
        } else {
            holder.txtRetailTarget.setText(utils.formatToDecimalFormat(Double.parseDouble(dataList.get(position).getRetail_target())));
            holder.txtBillingTarget.setText(utils.formatToDecimalFormat(Double.parseDouble(dataList.get(position).getBilling_target())));
        }
        // The divider is also set in both branches because of recycling, so only the final row is
        // drawn without one.
        if (position == dataList.size() - 1)
            holder.dividerView.setVisibility(View.GONE);
        else
            holder.dividerView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtMonth;
        TextView txtRetailTarget;
        TextView txtBillingTarget;
        View dividerView;

        public viewHolder(View view) {
            super(view);
            txtMonth = view.findViewById(R.id.txtMonth);
            txtRetailTarget = view.findViewById(R.id.txtRetailTarget);
            txtBillingTarget = view.findViewById(R.id.txtBillingTarget);
            dividerView = view.findViewById(R.id.dividerView);
        }
    }

}
