/*
 * Lists customer remarks in a RecyclerView, one card per SatkarEventCustomerModel showing the
 * customer name, the created time and the remark text. Any field that is null or empty is shown as
 * the NA string resource instead. onCreateViewHolder sets the context before any bind, and the NA
 * lookup needs that context.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.models.SatkarEventCustomerModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.List;

public class SatkarCustRemarksAdapter extends RecyclerView.Adapter<SatkarCustRemarksAdapter.viewHolder> {

    private Context ctx;
    /**
     * Rows follow this list's order and size as given; the adapter never changes it.
     */
    private List<SatkarEventCustomerModel> items;
    private FragmentManager fm;
    private Fragment frag = null;
    private Utilities utils;


    public SatkarCustRemarksAdapter(List<SatkarEventCustomerModel> items) {
        this.items = items;
    }


    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is taken from the parent and later used by getString in onBindViewHolder.
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_satkar_remarks_row_item, parent, false);
        // The cast requires the host activity to be a BaseCompatActivity.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        frag = fm.findFragmentById(R.id.mainContainer);
        // TextUtils.isEmpty is true for both null and "", so either shows NA. A present name or
        // date gets a trailing space, while the remark is shown unchanged.
        holder.txtName.setText(TextUtils.isEmpty(items.get(position).getCustomerName()) ? ctx.getString(R.string.NA) : items.get(position).getCustomerName() + " ");
        holder.txtDate.setText(TextUtils.isEmpty(items.get(position).getCreatedTime()) ? ctx.getString(R.string.NA) : items.get(position).getCreatedTime() + " ");
        holder.txtRemarks.setText(TextUtils.isEmpty(items.get(position).getCustomerRemarks()) ? ctx.getString(R.string.NA) : items.get(position).getCustomerRemarks());
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the name, remarks, date and card views of one row, found by id when the row is
     * created.
     */
    public class viewHolder extends RecyclerView.ViewHolder {

        private TextView txtName;
        private TextView txtRemarks;
        private CardView row;
        private TextView txtDate;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtRemarks = (TextView) itemView.findViewById(R.id.txtRemarks);
            row = (CardView) itemView.findViewById(R.id.row);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);

        }
    }
}
