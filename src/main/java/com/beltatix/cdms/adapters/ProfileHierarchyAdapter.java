/*
 * Shows employee hierarchy entries as cards with a name, a location and, for dealers only, a
 * dealer code. The fragment in the main container is looked up on each bind. Call and row taps are
 * handed to it when it is a ProfileHierarchyPager or a ProfileFirstLevelFragment; any other
 * fragment ignores them.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.ProfileFirstLevelFragment;
import com.beltatix.cdms.fragments.ProfileHierarchyPager;
import com.beltatix.cdms.models.EmployeeModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

public class ProfileHierarchyAdapter extends RecyclerView.Adapter<ProfileHierarchyAdapter.viewHolder> {

    /**
     * Kept by reference, so the adapter reads the caller's list directly and later changes to it
     * show only after a notify call.
     */
    private ArrayList<EmployeeModel> dataList;
    private Context ctx;
    private Fragment frag = null;
    private int pos=0;
    private FragmentManager fm;
    private Utilities utils;


    public ProfileHierarchyAdapter(ArrayList<EmployeeModel> dataList) {
        this.dataList = dataList;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        ctx = viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.profile_hierarchy_items, viewGroup, false);
        // Requires the context to be a BaseCompatActivity. The context, fragment manager and utils
        // are refreshed each time a holder is created.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(v);
    }

    @Override
    public void onBindViewHolder(final viewHolder viewHolder, final int i) {

        frag = fm.findFragmentById(R.id.mainContainer);
        viewHolder.txtName.setText(dataList.get(i).getNAME());
        // An empty location shows "N/A"; any other value is shown as given.
        viewHolder.txtLocation.setText(dataList.get(i).getLOCATION().equals("")?"N/A":dataList.get(i).getLOCATION());

        // The dealer code is shown only when the role equals the KEY_ROLE_DEALER string resource.
        // Otherwise the field is cleared so a recycled row does not keep an earlier dealer's code.
        if(!TextUtils.isEmpty(dataList.get(i).getROLE()) && dataList.get(i).getROLE().equals(ctx.getResources().getString(R.string.KEY_ROLE_DEALER)))
            viewHolder.txtCode.setText(dataList.get(i).getDealerCode());
        else
            viewHolder.txtCode.setText("");

        viewHolder.call_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dials the mobile number of the item at index i, which was captured when the row
                // was bound.
                if(frag instanceof ProfileHierarchyPager){
                    ((ProfileHierarchyPager) frag).callCustomer(dataList.get(i).getMobile());
                }else if(frag instanceof ProfileFirstLevelFragment){
                    ((ProfileFirstLevelFragment) frag).callCustomer(dataList.get(i).getMobile());
                }
            }
        });
        viewHolder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position current at tap time, so the index stays correct even if rows
                // shifted after this holder was bound.
                if(frag instanceof ProfileHierarchyPager){
                    ((ProfileHierarchyPager)frag).onRowClick(viewHolder.getAdapterPosition());
                }else if(frag instanceof ProfileFirstLevelFragment){
                    ((ProfileFirstLevelFragment)frag).onRowClick(viewHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {

        TextView txtName, txtLocation, txtCode;
        CardView row;
        ImageView call_customer;

        public viewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtLocation = (TextView) itemView.findViewById(R.id.txtLocation);
            txtCode = (TextView) itemView.findViewById(R.id.txtCode);
            row=(CardView)itemView.findViewById(R.id.row);
            call_customer=(ImageView)itemView.findViewById(R.id.call_customer);
        }
    }

}
