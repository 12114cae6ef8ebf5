/*
 * Builds the rows of a navigation drawer's expandable list from a list of DrawerItemModel groups,
 * where each group has either no child or one child row holding up to three sub-options. The user
 * role is read from preferences once in the constructor, and getChildrenCount, getChildView and
 * getGroupView all use it with each item's navigation ID to decide which groups expand and what
 * the child row shows. Tapping a sub-option calls NavigationDrawerFragment.openFragment with the
 * group position and the option index 0, 1 or 2. Expand and collapse events store the state on the
 * model, and getGroupView reads it back to pick the arrow icon.
 */
package com.beltatix.cdms.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beltatix.cdms.R;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.fragments.NavigationDrawerFragment;
import com.beltatix.cdms.models.DrawerItemModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.List;

public class DrawerExpandableListAdapter extends BaseExpandableListAdapter {

    private Activity mContext;
    private List<DrawerItemModel> _listDataHeader; // header titles
    private NavigationDrawerFragment navFrag;
    Utilities utils;
    int[] arrayOficons;
    Boolean isFirstTime = false;
    /**
     * Role string read once at construction, so a role saved to preferences later is not seen by
     * this adapter instance.
     */
    private final String role;
    /**
     * True for the roles that get an expandable first group; getChildrenCount uses it, and
     * getGroupView repeats the same role test inline.
     */
    private Boolean isEnableDashboard;
    /**
     * Chooses which of the first two child labels starts bold each time a child view is bound.
     */
    private Boolean isSalesSelected;


    public DrawerExpandableListAdapter(final Activity context, NavigationDrawerFragment navFrag, List<DrawerItemModel> _listDataHeader, Boolean isFirstTime, Boolean isSalesSelected) {
        this._listDataHeader = _listDataHeader;
        this.navFrag = navFrag;
        mContext = context;
        utils = Utilities.getInstance(mContext);
        this.isFirstTime = isFirstTime;
        this.isSalesSelected = isSalesSelected;

        // An empty string is the fallback when no role is stored, so later comparisons never see
        // null.
        role = utils.getPreference(mContext, Preferences.USER_ROLE.name(), "");

        // The CEO role is matched with equals, so its case must match exactly, while the other
        // roles ignore case.
        isEnableDashboard = role.equalsIgnoreCase(mContext.getString(R.string.KEY_ROLE_VP))
                || role.equals(mContext.getString(R.string.KEY_ROLE_CEO))
                || role.equalsIgnoreCase(mContext.getString(R.string.KEY_ROLE_ZH))
                || role.equalsIgnoreCase(mContext.getString(R.string.KEY_ROLE_RH))
                || role.equalsIgnoreCase(mContext.getString(R.string.KEY_ROLE_SH))
                || role.equalsIgnoreCase(mContext.getString(R.string.KEY_ROLE_CHANNEL_MANAGER));

    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Returns the group's own model, since a child row has no model of its own and only reuses
        // its group's data.
        return _listDataHeader.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        View view = convertView;

        // A recycled row is reused as is, so every visibility and text set below must be set again
        // on each bind.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) navFrag.getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.drawer_list_item_child, null);



        }

        final LinearLayout llServices = (LinearLayout)view.findViewById(R.id.llServices);
        final LinearLayout llSales = (LinearLayout)view.findViewById(R.id.llSales);
        final LinearLayout llThirdOption = (LinearLayout)view.findViewById(R.id.llThirdOption);

        final TextView tvSales = (TextView)view.findViewById(R.id.txtSales);
        final TextView tvServices = (TextView)view.findViewById(R.id.txtServices);
        final TextView tvThirdOption = (TextView)view.findViewById(R.id.txtThirdOption);

        ImageView salesIcon = (ImageView)view.findViewById(R.id.ivSales);
        ImageView servicesIcon = (ImageView)view.findViewById(R.id.ivServices);
        ImageView thirdOptionIcon = (ImageView)view.findViewById(R.id.ivThirdOption);
        // The navigation ID picks the content of the child row; IDs that match no branch keep
        // whatever text and icons a recycled view already carried.
        if(_listDataHeader.get(groupPosition).getNavigationID()==0)
        {
            llThirdOption.setVisibility(View.GONE);

            tvSales.setText(tvSales.getContext().getString(R.string.SALES));
            tvServices.setText(tvServices.getContext().getString(R.string.SERVICES));

            salesIcon.setImageResource(R.drawable.ic_sidemenu_sales);
            servicesIcon.setImageResource(R.drawable.ic_sidemenu_services);

        }else if((_listDataHeader.get(groupPosition).getNavigationID()== 14)&&role.equalsIgnoreCase(mContext.getString(R.string.KEY_ROLE_CCM))){
            llThirdOption.setVisibility(View.GONE);
            llSales.setVisibility(View.VISIBLE);
            tvSales.setText(tvSales.getResources().getString(R.string.cdms_claims));
            tvServices.setText(tvServices.getResources().getString(R.string.depot_claims));
            salesIcon.setImageResource(R.drawable.ic_claim_management);
            servicesIcon.setImageResource(R.drawable.ic_claim_management);
        }

        else if((_listDataHeader.get(groupPosition).getNavigationID()==17)){
            llSales.setVisibility(View.GONE);
            if(role.equalsIgnoreCase(mContext.getString(R.string.KEY_ROLE_CCM))||role.equalsIgnoreCase(mContext.getString(R.string.KEY_ROLE_SCCM))||role.equalsIgnoreCase(mContext.getString(R.string.KEY_ROLE_AM))||role.equalsIgnoreCase(mContext.getString(R.string.KEY_ROLE_TM)))
            {
                llThirdOption.setVisibility(View.VISIBLE);
            }
            else
                llThirdOption.setVisibility(View.GONE);

            tvSales.setText(tvSales.getResources().getString(R.string.all_complaints));
            tvServices.setText(tvServices.getResources().getString(R.string.complaints_summary));
            tvThirdOption.setText(tvThirdOption.getResources().getString(R.string.complaint_details));
            salesIcon.setImageResource(R.drawable.ic_complaint);
            servicesIcon.setImageResource(R.drawable.ic_complaint);
            thirdOptionIcon.setImageResource(R.drawable.ic_complaint);
        }

        // Forces the sales row back to visible for the ID 0 group, undoing a GONE left by a
        // recycled ID 17 row.
        if(_listDataHeader.get(groupPosition).getNavigationID()==0)
        {
            llSales.setVisibility(View.VISIBLE);
        }



        // Listeners are created on every bind so that each captures the current groupPosition
        // rather than one from an earlier use of the view. Each listener bolds its own label
        // before opening its fragment.
        llSales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tvSales.setTypeface(null, Typeface.BOLD);
                tvServices.setTypeface(null, Typeface.NORMAL);
                tvThirdOption.setTypeface(null, Typeface.NORMAL);

                // Index 0 opens the first option of this group; the fragment maps the group and
                // index pair to a screen.
                navFrag.openFragment(groupPosition, 0);

            }
        });

        llServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSales.setTypeface(null, Typeface.NORMAL);
                tvServices.setTypeface(null, Typeface.BOLD);
                tvThirdOption.setTypeface(null, Typeface.NORMAL);
                navFrag.openFragment(groupPosition, 1);

            }
        });
        llThirdOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSales.setTypeface(null, Typeface.NORMAL);
                tvServices.setTypeface(null, Typeface.NORMAL);
                tvThirdOption.setTypeface(null, Typeface.BOLD);
                navFrag.openFragment(groupPosition, 2);

            }
        });

        // Sets the initial bold label from the constructor flag; clicks change it later only on
        // this view until it is rebound.
        if(isSalesSelected){
            tvSales.setTypeface(null, Typeface.BOLD);
            tvServices.setTypeface(null, Typeface.NORMAL);
        }else{
            tvServices.setTypeface(null, Typeface.BOLD);
            tvSales.setTypeface(null, Typeface.NORMAL);
        }


        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // For the CCM role only groups with navigation ID 14 or 17 expand; for example, a group
        // with ID 14 returns 1, and one with ID 5 returns 0.
        if(role.equalsIgnoreCase(mContext.getString(R.string.KEY_ROLE_CCM)))
        {
            if ((_listDataHeader.get(groupPosition).getNavigationID() == 14  )|| (_listDataHeader.get(groupPosition).getNavigationID()==17))
            {

                return 1;
            }
            else
                return 0;
        }

        else if ((isEnableDashboard && groupPosition==0)|| (_listDataHeader.get(groupPosition).getNavigationID()==17 ))
        {
            return 1;
        }

            else{
            return 0;
            }

    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Leaves the group type to the base class, so all groups share one layout type.
        return super.getGroupType(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are list positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View view = convertView;
        if(view == null) {
            LayoutInflater inflater;
            inflater = (LayoutInflater) navFrag.getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.drawer_list_item_group, null);
        }

        TextView txtName = (TextView) view.findViewById(R.id.txtName);

        txtName.setText(_listDataHeader.get(groupPosition).getItemName());

        ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
        // The icon comes from the model's selected resource for every group, whatever its expanded
        // state.
        imgIcon.setImageResource(_listDataHeader.get(groupPosition).getSelectedResource());

        ImageView imgIndicator = (ImageView) view.findViewById(R.id.imgIndicator);
        // The arrow indicator shows only for groups that getChildrenCount lets expand, using the
        // same role and navigation ID tests.
        if(groupPosition == 0 && (role.equalsIgnoreCase(mContext.getString(R.string.KEY_ROLE_VP))
                || role.equals(mContext.getString(R.string.KEY_ROLE_CEO))
                || role.equalsIgnoreCase(mContext.getString(R.string.KEY_ROLE_ZH))
                || role.equalsIgnoreCase(mContext.getString(R.string.KEY_ROLE_RH))
                || role.equalsIgnoreCase(mContext.getString(R.string.KEY_ROLE_SH))
                || role.equalsIgnoreCase(mContext.getString(R.string.KEY_ROLE_CHANNEL_MANAGER)))){
            imgIndicator.setVisibility(View.VISIBLE);
        }else if((_listDataHeader.get(groupPosition).getNavigationID()==14  )&&role.equalsIgnoreCase(mContext.getString(R.string.KEY_ROLE_CCM)))
        {
            imgIndicator.setVisibility(View.VISIBLE);
        }else if((_listDataHeader.get(groupPosition).getNavigationID()==17 )){
            imgIndicator.setVisibility(View.VISIBLE);
        }
        else{
            imgIndicator.setVisibility(View.GONE);
        }


        // The arrow picture is set for group 0 under any role, but it stays hidden unless the
        // check above made it visible.
        if(groupPosition == 0 || ((role.equalsIgnoreCase(mContext.getString(R.string.KEY_ROLE_CCM)))&&_listDataHeader.get(groupPosition).getNavigationID()==14)|| (_listDataHeader.get(groupPosition).getNavigationID()==17 )){
            // Reads the flag kept by onGroupExpanded and onGroupCollapsed, so the arrow points
            // down while the group is open and sideways when closed.
            if(_listDataHeader.get(groupPosition).isExpandedGroup()) {
                imgIndicator.setImageResource(R.drawable.ic_arrow_dropdown);
                imgIndicator.setColorFilter(ContextCompat.getColor(navFrag.getActivity(), R.color.THEME_GREEN));
            } else {
                imgIndicator.setImageResource(R.drawable.ic_arrow_next_white);
                imgIndicator.setColorFilter(ContextCompat.getColor(navFrag.getActivity(), R.color.THEME_GREEN));
            }
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        // Stores the collapsed state on the model so that getGroupView draws the right arrow the
        // next time the row is bound.
        _listDataHeader.get(groupPosition).setExpandedGroup(false);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        // Marks the group open on its model; this flag is what getGroupView checks when it chooses
        // the dropdown arrow.
        _listDataHeader.get(groupPosition).setExpandedGroup(true);
    }
}
