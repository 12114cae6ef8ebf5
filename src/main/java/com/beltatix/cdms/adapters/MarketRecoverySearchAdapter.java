/*
 * Lists market recovery search results. Each row combines a salesman name and branch location with
 * nested model-wise data for model name, aging and balance. Views come from a search-specific row
 * layout. Taps go to the MarketRecoverySearchFragment in mainContainer by position only, so that
 * fragment must resolve the position against its own data. The list passed in is displayed as
 * given, with no filtering.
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
import com.beltatix.cdms.fragments.MarketRecoverySearchFragment;
import com.beltatix.cdms.models.MarketRecoverySearchModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.List;

public class MarketRecoverySearchAdapter extends RecyclerView.Adapter<MarketRecoverySearchAdapter.viewHolder> {

    List<?> items;
    Context ctx;
    FragmentManager fm;
    Fragment frag = null;
    Utilities utils;

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtBranch, txtCode, txtAdvance, txtBalance, txtAdvanceTitle,txtSalesMan;

        CardView row;

        public viewHolder(View v) {
            super(v);
            txtName = (TextView) v.findViewById(R.id.txtName);
            txtBranch = (TextView) v.findViewById(R.id.txtSpinnerTwo);
            txtCode = (TextView) v.findViewById(R.id.txtCode);
            txtAdvance = (TextView) v.findViewById(R.id.txtAdvance);
            txtBalance = (TextView) v.findViewById(R.id.txtBalance);
            txtAdvanceTitle = (TextView) v.findViewById(R.id.txtAdvanceTitle);
            txtSalesMan = (TextView) v.findViewById(R.id.txtSalesMan);
            row = (CardView) v.findViewById(R.id.row);

        }
    }

    /**
     * The list is kept by reference, and later changes to it appear only after the owner calls one
     * of the adapter's notify methods.
     */
    public MarketRecoverySearchAdapter(List<?> items) {
        this.items = items;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_market_recovery_search_row, parent, false);
        // The context, fragment manager and utilities are captured here, the first point where a
        // context is available, and onBindViewHolder relies on them.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(v);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, final int position) {
        frag = fm.findFragmentById(R.id.mainContainer);

        if (items.get(position) instanceof MarketRecoverySearchModel) {
            MarketRecoverySearchModel modelWiseModel = (MarketRecoverySearchModel) items.get(position);
            // The code field is hidden. txtBranch, which is the layout's txtSpinnerTwo view, shows
            // the branch location instead.
            holder.txtCode.setVisibility(View.GONE);
            holder.txtAdvanceTitle.setText(ctx.getResources().getString(R.string.ADVANCE_AGING_DAYS));
            holder.txtName.setText(modelWiseModel.getModelWiseData().getModelName());
            holder.txtSalesMan.setText(modelWiseModel.getSalesManName());
            holder.txtBranch.setText(modelWiseModel.getBranchLocation());
            holder.txtAdvance.setText(modelWiseModel.getModelWiseData().getAge());
            // getModelWiseData() is read for the name, age and balance, so each search model must
            // carry model-wise data.
            double balance = Double.parseDouble(utils.longValueToSave(modelWiseModel.getModelWiseData().getBalance()));
            holder.txtBalance.setText(utils.formatToDecimalFormat(balance));

        }

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the position is passed, not the list, so the fragment's own list must match
                // this adapter's order.
                if (frag instanceof MarketRecoverySearchFragment) {
                    ((MarketRecoverySearchFragment) frag).onRowClick(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

}
