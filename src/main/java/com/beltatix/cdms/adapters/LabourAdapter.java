/*
 * Binds a list of labour entries to RecyclerView rows showing the labour code, amount, job card,
 * defect and identification ids. The formatting utility, the date-time formatter and the layout
 * inflater are obtained once from the constructor's context and reused for every row, so holder
 * creation and binding do no lookups of their own.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.models.LabourModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

public class LabourAdapter extends RecyclerView.Adapter<LabourAdapter.LabourViewHolder> {
    ArrayList<LabourModel> list;
    Context context;
    Utilities utils;
    LayoutInflater inflater;
    DateTimeFormatter formatter;

    public LabourAdapter(Context context, ArrayList<LabourModel> list) {
        this.list = list;
        this.context = context;
        // Shared utility used by every row to render the labour amount.
        utils = Utilities.getInstance(context);
        formatter = DateTimeFormatter.getInstance(context);
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public LabourViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the inflater built from the constructor's context, not the parent's context.
        View view = inflater.inflate(R.layout.labour_row, parent, false);
        return new LabourViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LabourViewHolder holder, int position) {
        LabourModel model = list.get(position);
        holder.txtDefectId.setText(model.getDefectId());
        holder.txtIdentificationId.setText(model.getIdentificationId());
        holder.txtJobCardId.setText(model.getJobCardId());
        // The amount goes through the decimal formatter with a rupee prefix instead of being shown
        // raw.
        holder.txtLabourAmount.setText(utils.formatToDecimalFormatWithRuppePrefix(model.getLabourAmount()));
        // The labour id view is filled from the model's labour code getter.
        holder.txtLabourId.setText(model.getLaboutCode());
    }


    @Override
    public int getItemCount() {
        // Row count follows the held list's current size, so callers that change the list must
        // notify the adapter.
        return list.size();
    }

    class LabourViewHolder extends RecyclerView.ViewHolder {
        TextView txtLabourId, txtLabourAmount, txtJobCardId, txtDefectId, txtIdentificationId;

        public LabourViewHolder(View view) {
            super(view);
            txtLabourId = view.findViewById(R.id.txtLabourId);
            txtLabourAmount = view.findViewById(R.id.txtLabourAmount);
            txtJobCardId = view.findViewById(R.id.txtJobCardId);
            txtDefectId = view.findViewById(R.id.txtDefectId);
            txtIdentificationId = view.findViewById(R.id.txtIdentificationId);
        }
    }
}
