/*
 * Binds a list of dealer ledger entries to RecyclerView rows, one inflated ledger row per entry.
 * The list is typed as List<?>, so binding checks each element and fills the eight text views only
 * for DealerLedgerModel items; rows for other element types are left as they are. The context,
 * fragment manager, fragment in mainContainer, utilities and formatter are captured each time a
 * holder is created, which requires the parent's context to be a BaseCompatActivity.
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
import com.beltatix.cdms.models.DealerLedgerModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.List;

public class DealerLedgerDetailsAdapter extends RecyclerView.Adapter<DealerLedgerDetailsAdapter.viewHolder> {

    /**
     * Held by reference, so the row count follows the caller's list; changes appear only after the
     * adapter is notified.
     */
    private List<?> items;
    private Context ctx;
    private Utilities utils;
    private DateTimeFormatter formatter;
    private FragmentManager fm;
    private Fragment frag = null;

    public DealerLedgerDetailsAdapter(List<?> items) {
        this.items = items;
    }


    @NonNull
    @Override
    public DealerLedgerDetailsAdapter.viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reassigned on every holder creation; each call overwrites these shared fields with
        // values from the same parent.
        ctx = parent.getContext();
        // The cast throws ClassCastException if the parent's context is not a BaseCompatActivity.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        // Reads whichever fragment is in mainContainer at the moment this holder is created.
        frag = fm.findFragmentById(R.id.mainContainer);
        // attachToRoot is false so the parent supplies layout params while RecyclerView does the
        // attaching.
        View v = LayoutInflater.from(parent
                .getContext()).inflate(R.layout.layout_dealer_ledger_detail_row, parent, false);
        utils = Utilities.getInstance(ctx);
        formatter = DateTimeFormatter.getInstance(ctx);
        return new DealerLedgerDetailsAdapter.viewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DealerLedgerDetailsAdapter.viewHolder holder, int position) {

        // The check guards the cast, since the wildcard list may hold other types.
        if (items.get(position) instanceof DealerLedgerModel) {
            DealerLedgerModel details = (DealerLedgerModel) items.get(position);
            holder.tvTransaction.setText(details.getTrans());
            holder.tvDocDate.setText(details.getDocDate());
            holder.tvDocNo.setText(details.getDocNo());
            holder.tvDocDesc.setText(details.getDocDesc());
            holder.tvDocDetail.setText(details.getDocText());
            holder.tvClaimNo.setText(details.getClaimNo());
            holder.tvDebitValue.setText(details.getDebit());
            holder.tvCreditValue.setText(details.getCredit());
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each row's text views once so binding does not repeat findViewById on every scroll.
     */
    public class viewHolder extends RecyclerView.ViewHolder {
        private TextView tvTransaction;
        private TextView tvDocDate;
        private TextView tvDocNo;
        private TextView tvDocDesc;
        private TextView tvDocDetail;
        private TextView tvClaimNo;
        private TextView tvDebitValue;
        private TextView tvCreditValue;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            tvTransaction = itemView.findViewById(R.id.tvTransaction);
            tvDocDesc = itemView.findViewById(R.id.tvDocDesc);
            tvDocNo = itemView.findViewById(R.id.tvDocNo);
            tvDocDate = itemView.findViewById(R.id.tvDocDate);
            tvDocDetail = itemView.findViewById(R.id.tvDocDetail);
            tvClaimNo = itemView.findViewById(R.id.tvClaimNo);
            tvDebitValue = itemView.findViewById(R.id.tvDebitValue);
            tvCreditValue = itemView.findViewById(R.id.tvCreditValue);
        }
    }

}
