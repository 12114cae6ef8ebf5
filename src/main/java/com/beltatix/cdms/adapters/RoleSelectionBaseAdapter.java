/*
 * Backs a single-choice list of role names shown in a plain list view. The constructor reads the
 * saved role preference and marks the first name that matches it, ignoring case. getView draws
 * each row with the name in upper case, a check image only on the marked row, and a divider hidden
 * under the last row. changeCheck moves the mark and redraws the list, and getSelection reads it
 * back.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

public class RoleSelectionBaseAdapter extends BaseAdapter
{
    /**
     * Role names in display order; an index into this list is the position used by getItem,
     * getItemId and selectedDealership.
     */
    ArrayList<String> arrayList;
    LayoutInflater inflater;
    Context context;
    /**
     * Index of the checked row. It stays 0 when no name matches the saved role, so with names [A,
     * B] and nothing saved, row A is checked.
     */
    int selectedDealership = 0;

    public RoleSelectionBaseAdapter (Context context, ArrayList<String> arrayList)
    {
        this.arrayList = arrayList;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // Reads the saved role, with "" as the default when none is stored.
        String selectedName = Utilities.getInstance(context).getPreference(context, Preferences.USER_ROLE.name(),"");

        // The loop stops at the first match, so if two names differ only in case, the earlier one
        // is checked.
        for (int i=0; i<arrayList.size(); i++)
        {
            if(arrayList.get(i).equalsIgnoreCase(selectedName))
            {
                selectedDealership = i;
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row id is just the position, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view=null;
        DealershipSelection dealershipSelection;
        // A new row is inflated only when there is no recycled view; passing false uses parent
        // only for layout params and leaves attaching to the list.
        if(convertView==null)
        {
            view=inflater.inflate(R.layout.layout_role_selection, parent, false);
            dealershipSelection=new DealershipSelection(view);
        }
        else
        {
            dealershipSelection = new DealershipSelection(convertView);
        }

        if(arrayList != null && arrayList.size()>0)
        {
            // The divider is hidden only under the last row, e.g. with three names position 2
            // hides it and positions 0 and 1 show it.
            if((arrayList.size()-1) == position)
                dealershipSelection.lineView.setVisibility(View.INVISIBLE);
            else
                dealershipSelection.lineView.setVisibility(View.VISIBLE);
        }

        // Upper case applies only to the display; getItem still returns the stored text.
        dealershipSelection.dealershipName.setText(arrayList.get(position).toUpperCase());

        // setImageResource(0) clears the image, so a recycled row that was checked before loses
        // its mark.
        if(position == selectedDealership)
            dealershipSelection.imgCheck.setImageResource(R.drawable.ic_titlebar_check_report);
        else
            dealershipSelection.imgCheck.setImageResource(0);

        return convertView==null?view:convertView;
    }

    /**
     * An index outside the list leaves no row checked. notifyDataSetChanged rebinds all visible
     * rows so the check moves at once.
     */
    public void changeCheck (int position) {
        this.selectedDealership = position;
        notifyDataSetChanged();
    }

    public int getSelection(){
        return selectedDealership;
    }

    /**
     * Holds the child views of one row, found by id; getView uses dealershipName, imgCheck and
     * lineView.
     */
    class DealershipSelection
    {
        TextView dealershipName;
        TextView txtDone;
        TextView txtLocation;
        ImageView imgCheck;
        ImageView lineView;
        RelativeLayout llDealership;

        public DealershipSelection(View view)
        {
            dealershipName = (TextView) view.findViewById(R.id.txtDealerShip);
            imgCheck = (ImageView) view.findViewById(R.id.imgCheck);
            llDealership = (RelativeLayout) view.findViewById(R.id.rlDealership);
            txtLocation = (TextView) view.findViewById(R.id.txtLocation);
            lineView = (ImageView) view.findViewById(R.id.lineView);

        }
    }
}
