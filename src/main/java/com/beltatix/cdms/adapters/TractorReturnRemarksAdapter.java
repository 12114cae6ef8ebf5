/*
 * Shows a list of return remarks as RecyclerView rows, each with a header line and a remark line.
 * The context, fragment manager and Utilities instance are captured in onCreateViewHolder, so
 * binding relies on at least one view holder having been created first. onBindViewHolder fills the
 * header from a formatted string resource and builds the remark text through
 * getSpannableStringForRemarks.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.beltatix.cdms.models.Remarks;
import com.beltatix.cdms.utils.Utilities;

import java.util.List;

public class TractorReturnRemarksAdapter extends RecyclerView.Adapter<TractorReturnRemarksAdapter.viewHolder> {
    private List<Remarks> items;
    /**
     * Set only in onCreateViewHolder; the binding and span code read it, so they cannot run before
     * a holder has been created.
     */
    private Context ctx;
    private FragmentManager fm;
    private Fragment frag = null;
    private Utilities utils;

    public TractorReturnRemarksAdapter(List<Remarks> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tractor_return_remarks, parent, false);
        // The cast throws ClassCastException unless the parent's context is a BaseCompatActivity.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        frag = fm.findFragmentById(R.id.mainContainer);
        // Fills the RETURN_REMARK_HEADER placeholders in order: status, author, role title
        // resolved through Utilities, then date.
        holder.txtRemarkHeader.setText(ctx.getResources().getString(R.string.RETURN_REMARK_HEADER, items.get(position).getStatus(),
                items.get(position).getRemarksBy(),
                utils.getRoleTitle(items.get(position).getRole()),
                items.get(position).getDate()));
        // TextUtils.isEmpty is true for null as well as "", so both show the NA string instead of
        // a blank remark.
        holder.txtRemarkValue.setText(getSpannableStringForRemarks((TextUtils.isEmpty(items.get(position).getRemarks())
                ? ctx.getResources().getString(R.string.NA)
                : items.get(position).getRemarks())));
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so changes to it appear only after the adapter is
        // notified.
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        private TextView txtRemarkHeader, txtRemarkValue;
        private LinearLayout row;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            txtRemarkHeader = itemView.findViewById(R.id.txtRemarkHeader);
            txtRemarkValue = itemView.findViewById(R.id.txtRemarkValue);
            row = itemView.findViewById(R.id.row);
        }
    }

    // Method to apply different font color for the heading in spannable string
    SpannableString getSpannableStringForRemarks(String val) {
        String strTitleVal = ctx.getResources().getString(R.string.REMARKS_WITH_COLON) + " " + val;
        SpannableString ss = new SpannableString(strTitleVal);
        // The span runs from 0 to the label's length, so only the label is coloured; the space and
        // the value keep the default colour.
        ss.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.THEME_CHARCOAL)),
                0, ctx.getResources().getString(R.string.REMARKS_WITH_COLON).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

}
