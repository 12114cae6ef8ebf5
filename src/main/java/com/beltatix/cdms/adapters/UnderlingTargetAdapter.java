/*
 * Lists billing and retail targets for subordinates and passes row taps to the target fragment in
 * mainContainer. The row label depends on the user role stored in preferences. Number formatting
 * depends on the static position value of UnderlingTargetFragment. Both are read again on every
 * bind. Targets arrive as strings and are parsed as doubles, so a non-numeric target makes binding
 * throw.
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
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.fragments.TargetFragment;
import com.beltatix.cdms.fragments.UnderlingTargetFragment;
import com.beltatix.cdms.models.TargetSettingModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.List;

public class UnderlingTargetAdapter extends RecyclerView.Adapter<UnderlingTargetAdapter.viewHolder> {

    /**
     * The list is kept by reference, so the owner's changes show after it notifies the adapter.
     */
    List<TargetSettingModel> dataList;
    private Context ctx;
    /**
     * Fragment found in mainContainer on each bind; the click listener reads this field when a row
     * is tapped.
     */
    private Fragment frag = null;
    private Utilities utils;
    private FragmentManager fm;

    public UnderlingTargetAdapter(List<TargetSettingModel> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_target_row, parent, false);
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        // Utilities is fetched here because the context is only known once a parent view exists.
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewHolder holder, int position) {
        frag = fm.findFragmentById(R.id.mainContainer);
        final TargetSettingModel model = dataList.get(position);

        // TMs and CCMs set targets of dealers: those rows are named by location and dealer code
        String role = utils.getPreference(ctx, Preferences.USER_ROLE.name(), "");
        if (role.equals(ctx.getString(R.string.KEY_ROLE_TM)) || role.equals(ctx.getString(R.string.KEY_ROLE_CCM))) {
            holder.txtMonth.setText(model.getLocation() + ", " + model.getDealerCode());
        } else {
            holder.txtMonth.setText(model.getName());
        }

        String targetType = UnderlingTargetFragment.position;
        // For positions "0", "1", "6" and "7" the target is cast to long, which drops the
        // fraction, so "12.9" shows as 12. Other positions go through formatToDecimalFormat.
        if (targetType.equals("0") || targetType.equals("1") || targetType.equals("6") || targetType.equals("7")) {
            holder.txtBillingTarget.setText(String.valueOf((long) Double.parseDouble(model.getBilling_target())));
            holder.txtRetailTarget.setText(String.valueOf((long) Double.parseDouble(model.getRetail_target())));
        } else {
            holder.txtBillingTarget.setText(utils.formatToDecimalFormat(Double.parseDouble(model.getBilling_target())));
            holder.txtRetailTarget.setText(utils.formatToDecimalFormat(Double.parseDouble(model.getRetail_target())));
        }

        // Only the last row hides its divider; both branches set visibility because holders are
        // recycled.
        if (position == dataList.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap acts only when the container holds a TargetFragment. It then receives the
                // row's employee id, name, location and dealer code.
                if (frag instanceof TargetFragment) {
                    ((TargetFragment) frag).onRowClick(model.getEmployee_Id(), model.getName(), model.getLocation(), model.getDealerCode());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {

        TextView txtMonth, txtBillingTarget, txtRetailTarget;
        View dividerView;

        public viewHolder(final View itemView) {
            super(itemView);
            txtMonth = itemView.findViewById(R.id.txtMonth);
            txtBillingTarget = itemView.findViewById(R.id.txtBillingTarget);
            txtRetailTarget = itemView.findViewById(R.id.txtRetailTarget);
            dividerView = itemView.findViewById(R.id.dividerView);
        }
    }
}
