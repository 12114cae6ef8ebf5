/*
 * Shows per-model recovery rows with a model name, an aging value in days and a formatted balance,
 * reusing the market recovery row layout with its branch and code fields hidden. The fragment in
 * mainContainer is looked up on each bind. A red or blue tractor marker appears, and taps are
 * forwarded with the list and position, only when that fragment is a
 * MarketRecoveryCategoryWiseFragment. clearData empties the list in place and refreshes the view.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.MarketRecoveryCategoryWiseFragment;
import com.beltatix.cdms.models.MarketRecoveryModelWiseModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.List;

public class MarketRecoveryModelWiseAdapter extends RecyclerView.Adapter<MarketRecoveryModelWiseAdapter.viewHolder> {

    List<?> items;
    List<?> AllItems;
    Context ctx;
    FragmentManager fm;
    Fragment frag = null;
    Utilities utils;

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtBranch, txtCode, txtAdvance, txtBalance, txtAdvanceTitle;
        ImageView imgTractor;
        CardView row;
        LinearLayout llColor;

        public viewHolder(View v) {
            super(v);
            txtName = (TextView) v.findViewById(R.id.txtName);
            txtBranch = (TextView) v.findViewById(R.id.txtSpinnerTwo);
            txtCode = (TextView) v.findViewById(R.id.txtCode);
            txtAdvance = (TextView) v.findViewById(R.id.txtAdvance);
            txtBalance = (TextView) v.findViewById(R.id.txtBalance);
            txtAdvanceTitle = (TextView) v.findViewById(R.id.txtAdvanceTitle);
            imgTractor = (ImageView) v.findViewById(R.id.imgTractor);
            row = (CardView) v.findViewById(R.id.row);
            llColor = (LinearLayout) v.findViewById(R.id.llColor);

        }
    }

    /**
     * items and AllItems refer to the same list, so a change through one, such as clearData, is
     * visible through the other.
     */
    public MarketRecoveryModelWiseAdapter(List<?> items) {
        this.items = items;
        this.AllItems = items;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_market_recovery_row, parent, false);
        // The host activity must be a BaseCompatActivity for this cast to succeed.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(v);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, final int position) {
        frag = fm.findFragmentById(R.id.mainContainer);

        // Only MarketRecoveryModelWiseModel items are filled in; other item types leave the
        // holder's views as they are.
        if (items.get(position) instanceof MarketRecoveryModelWiseModel) {
            MarketRecoveryModelWiseModel modelWiseModel = (MarketRecoveryModelWiseModel) items.get(position);
            holder.txtBranch.setVisibility(View.GONE);
            holder.txtCode.setVisibility(View.GONE);
            // The title joins two string resources with a space, giving the aging label followed
            // by the days word.
            holder.txtAdvanceTitle.setText(ctx.getResources().getString(R.string.ADVANCE_AGING) + " " + ctx.getResources().getString(R.string.DAYS));
            holder.txtName.setText(modelWiseModel.getModelName());
            holder.txtAdvance.setText(modelWiseModel.getAge());

            // The balance string passes through utils.longValueToSave, is parsed as a double and
            // is shown via utils.formatToDecimalFormat.
            double balance = Double.parseDouble(utils.longValueToSave(modelWiseModel.getBalance()));
            holder.txtBalance.setText(utils.formatToDecimalFormat(balance));
            if (frag instanceof MarketRecoveryCategoryWiseFragment) {
                // The colour is compared with the RED string resource, ignoring case. Any other
                // value, not only a blue one, gets the blue tractor image.
                if (modelWiseModel.getColor().equalsIgnoreCase(ctx.getResources().getString(R.string.RED))) {
                    holder.imgTractor.setImageResource(R.drawable.ic_tractor_red);
                } else {
                    holder.imgTractor.setImageResource(R.drawable.ic_tractor_blue);
                }
                holder.llColor.setVisibility(View.VISIBLE);
            } else {
                // llColor is hidden for every other host, so its visibility is set on each bind of
                // a model row.
                holder.llColor.setVisibility(View.GONE);
            }
        }

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (frag instanceof MarketRecoveryCategoryWiseFragment) {
                    ((MarketRecoveryCategoryWiseFragment) frag).onRowClick(items, position);
                }
            }
        });
    }

    /**
     * The list is cleared in place only when it has entries, but the view is refreshed in every
     * case.
     */
    public void clearData() {
        if (items != null && items.size() > 0) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
