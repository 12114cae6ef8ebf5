/*
 * Shows dealer ledger rows: balances, credit, debit and spares for each dealer. Binding picks a
 * credit or debit label for the opening balance and for the total by checking for a minus sign. A
 * tap on llNext hands the row's model to the DealerLedgerFragment found in mainContainer. Context,
 * fragment manager and fragment are captured when the first holders are created, and binding
 * relies on them.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.DealerLedgerFragment;
import com.beltatix.cdms.models.DealerLedgerModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.List;

public class DealerLedgerAdapter extends RecyclerView.Adapter<DealerLedgerAdapter.viewHolder> {
    private Context ctx;
    private List<DealerLedgerModel> items;
    private FragmentManager fm;
    /**
     * Captured in onCreateViewHolder and checked with instanceof before each click is forwarded.
     */
    private Fragment frag = null;
    private Utilities utils;

    public DealerLedgerAdapter(List<DealerLedgerModel> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        // Requires the RecyclerView's context to be a BaseCompatActivity, or this cast throws.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        // The fragment is looked up when a holder is created, not at each bind.
        frag = fm.findFragmentById(R.id.mainContainer);
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dealer_ledger_row_item, parent, false);
        utils = Utilities.getInstance(ctx);
        return new viewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        // A "-" anywhere in the text selects the credit label. For example, "-1500.00" shows
        // OPENING_BALANCE_CR, while "1500.00" shows OPENING_BALANCE_DR.
        if (items.get(position).getOpeningBalance().contains("-")) {
            holder.titleBalance.setText(ctx.getResources().getString(R.string.OPENING_BALANCE_CR));
        } else {
            holder.titleBalance.setText(ctx.getResources().getString(R.string.OPENING_BALANCE_DR));
        }
        // The same sign rule picks TOTAL_CR or TOTAL_DR for the total amount.
        if (items.get(position).getTotalAmount().contains("-")) {
            holder.titleTotal.setText(ctx.getResources().getString(R.string.TOTAL_CR));
        } else {
            holder.titleTotal.setText(ctx.getResources().getString(R.string.TOTAL_DR));
        }
        holder.tvDealerName.setText(items.get(position).getDealershipName());
        holder.tvDealerLocation.setText(items.get(position).getDealerAddress() + ", " );
        holder.txtCode.setText(items.get(position).getDealerCode());
        holder.tvOpeningBalance.setText(items.get(position).getOpeningBalance());

        holder.tvTotalAmount.setText(items.get(position).getTotalAmount());
        holder.tvCreditAmount.setText(items.get(position).getTotalCredit());
        holder.tvDebitAmount.setText(items.get(position).getTotalDebit());
        holder.tvSpares.setText(items.get(position).getSWSpares());

        holder.llNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so the fragment gets the row's current
                // model even after list changes.
                if (frag instanceof DealerLedgerFragment)
                    ((DealerLedgerFragment) frag).onRowClick(items.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        private TextView tvOpeningBalance, tvSpares, tvDebitAmount, tvCreditAmount, tvTotalAmount, tvDealerName, txtCode,
                tvDealerLocation, titleTotal, titleBalance;
        private CardView row;
        private LinearLayout llNext;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.row);
            llNext = itemView.findViewById(R.id.llNext);
            tvOpeningBalance = itemView.findViewById(R.id.tvOpeningBalance);
            tvSpares = itemView.findViewById(R.id.tvSpares);
            tvDebitAmount = itemView.findViewById(R.id.tvDebitAmount);
            tvCreditAmount = itemView.findViewById(R.id.tvCreditAmount);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
            tvDealerName = itemView.findViewById(R.id.tvDealerName);
            tvDealerLocation = itemView.findViewById(R.id.tvDealerLocation);
            titleBalance = itemView.findViewById(R.id.titleBalance);
            titleTotal = itemView.findViewById(R.id.titleTotal);
            txtCode = itemView.findViewById(R.id.txtCode);
        }
    }
}
