/*
 * Shows service history records in a RecyclerView, one row per ServiceHistoryModel. Each row shows
 * the job type, job card number, service type and sub-type, service and invoice dates, hours and
 * invoice amount. The text fields pass through utils.defaultNA and the amount through
 * utils.stringValueDecimal. Both come from the Utilities instance fetched in onCreateViewHolder,
 * so a holder must be created before any bind.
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
import com.beltatix.cdms.models.ServiceHistoryModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.List;

public class ServiceHistoryAdapter extends RecyclerView.Adapter<ServiceHistoryAdapter.viewHolder> {

    private Context ctx;
    /**
     * Records in display order; the row count is this list's size.
     */
    private List<ServiceHistoryModel> items;
    private FragmentManager fm;
    private Fragment frag = null;
    private Utilities utils;


    public ServiceHistoryAdapter(List<ServiceHistoryModel> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context comes from the parent view and is used to fetch both the fragment manager
        // and the Utilities instance.
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_service_history, parent, false);
        // The cast requires the host activity to be a BaseCompatActivity.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        frag = fm.findFragmentById(R.id.mainContainer);
        // Every text field passes through defaultNA before it is shown, so each one is handled the
        // same way whatever value the model holds.
        holder.tvJobType.setText(utils.defaultNA(items.get(position).getJobType()));
        holder.tvJobCardNo.setText(utils.defaultNA(items.get(position).getJobcardNo()));
        holder.tvSubType.setText(utils.defaultNA(items.get(position).getServiceSubType()));
        holder.tvServiceType.setText(utils.defaultNA(items.get(position).getServiceType()));
        holder.tvServiceDate.setText(utils.defaultNA(items.get(position).getServiceDate()));
        holder.tvInvoiceDate.setText(utils.defaultNA(items.get(position).getInvoiceDate()));
        holder.tvHours.setText(utils.defaultNA(items.get(position).getServiceHours()));
        // Only the invoice amount uses stringValueDecimal instead of defaultNA, so the amount is
        // formatted on its own path, separate from the other fields.
        holder.tvInvoiceAmount.setText(utils.stringValueDecimal(items.get(position).getInvoiceAmount()));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the eight text views of one row, found by id once when the row is created; each id
     * must exist in layout_service_history, or findViewById returns null.
     */
    public class viewHolder extends RecyclerView.ViewHolder {

        private TextView tvJobType;
        private TextView tvJobCardNo;
        private TextView tvSubType;
        private TextView tvServiceType;
        private TextView tvServiceDate;
        private TextView tvInvoiceDate;
        private TextView tvHours;
        private TextView tvInvoiceAmount;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            tvJobType = (TextView) itemView.findViewById(R.id.tvJobType);
            tvJobCardNo = (TextView) itemView.findViewById(R.id.tvJobCardNo);
            tvSubType = (TextView) itemView.findViewById(R.id.tvSubType);
            tvServiceType = (TextView) itemView.findViewById(R.id.tvServiceType);
            tvServiceDate = (TextView) itemView.findViewById(R.id.tvServiceDate);
            tvInvoiceDate = (TextView) itemView.findViewById(R.id.tvInvoiceDate);
            tvHours = (TextView) itemView.findViewById(R.id.tvHours);
            tvInvoiceAmount = (TextView) itemView.findViewById(R.id.tvInvoiceAmount);
        }
    }
}
