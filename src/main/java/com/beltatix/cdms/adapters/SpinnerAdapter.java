/*
 * Supplies both the closed view and the dropdown rows of a Spinner whose items can be any of
 * several model types or plain strings. The fragment in mainContainer is looked up once in the
 * constructor, and together with the item types it decides which layout the closed view uses and
 * how its text is colored. getView and getDropDownView both hand off to getCustomView, passing
 * true for the closed view and false for dropdown rows. getCustomView inflates a new row on each
 * call and sets the label from whichever model type the item is.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.AccessoryDetailFragment;
import com.beltatix.cdms.fragments.BulletinFragment;
import com.beltatix.cdms.fragments.CustomerComplaintDetailFragment;
import com.beltatix.cdms.fragments.DashboardDetailFragment;
import com.beltatix.cdms.fragments.FilterFragment;
import com.beltatix.cdms.fragments.SatkarCustomerFormFragment;
import com.beltatix.cdms.fragments.TractorInventoryDetailFragment;
import com.beltatix.cdms.models.BranchModel;
import com.beltatix.cdms.models.DealerLedgerModel;
import com.beltatix.cdms.models.DealerModel;
import com.beltatix.cdms.models.DistrictModel;
import com.beltatix.cdms.models.EmployeeModel;
import com.beltatix.cdms.models.FilterModel;
import com.beltatix.cdms.models.FilterTypeModel;
import com.beltatix.cdms.models.LanguageModel;
import com.beltatix.cdms.models.ModelModel;
import com.beltatix.cdms.models.ReferFriendModel;
import com.beltatix.cdms.models.SalesManModel;
import com.beltatix.cdms.models.StatesModel;
import com.beltatix.cdms.models.TractorModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter {
    Context ctx;
    /**
     * Holds the same list given to ArrayAdapter; getView inspects its first element to choose a
     * layout.
     */
    List<?> data;
    Utilities utils;

    Fragment frag = null;

    FragmentManager fm;

    public SpinnerAdapter(Context ctx, int txtViewResourceId, List<?> objects) {
        super(ctx, txtViewResourceId, objects);

        this.ctx = ctx;
        this.data = objects;
        utils = Utilities.getInstance(ctx);
        // The cast requires the context to be a BaseCompatActivity, otherwise construction throws
        // ClassCastException.
        fm = ((BaseCompatActivity) this.ctx).getSupportFragmentManager();
        // Because the fragment is read only here, a fragment that later replaces it in
        // mainContainer is not seen by this adapter.
        frag = fm.findFragmentById(R.id.mainContainer);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Layout choice is checked in order: FilterTypeModel lists first, then any list inside
        // SatkarCustomerFormFragment, then string lists in the complaint detail or bulletin
        // fragments, then the basic selected layout. Reading data.get(0) means the list must not
        // be empty when the spinner draws its closed view.
        if (data.get(0) instanceof FilterTypeModel) {
            return getCustomView(position, convertView, parent, R.layout.spinner_selection, true);
        } else if (frag instanceof SatkarCustomerFormFragment) {
            return getCustomView(position, convertView, parent, R.layout.layout_custom_spinner_selection, true);
        } else if ((data.get(0) instanceof String) && (frag instanceof CustomerComplaintDetailFragment)) {
            return getCustomView(position, convertView, parent, R.layout.spinner_normal, true);
        } else if ((data.get(0) instanceof String) && (frag instanceof BulletinFragment)) {
            return getCustomView(position, convertView, parent, R.layout.spinner_normal, true);
        } else {
            return getCustomView(position, convertView, parent, R.layout.selected_spinner_basic, true);
        }


    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Dropdown rows always use spinner_item, and false marks them as not the closed view, so
        // dealer, filter and employee rows in the filter screen get black text.
        return getCustomView(position, convertView, parent, R.layout.spinner_item, false);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent, int resource, boolean isLayoutSelected) {

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused, so each call inflates a fresh row and no color or visibility
        // from a previous item carries over.
        View row = inflater.inflate(resource, parent, false);
        TextView txtName = row.findViewById(R.id.txtItem);
        TextView txtItemCode = row.findViewById(R.id.txtItemID);
        ImageView imgNxt = row.findViewById(R.id.imgArrow);

        // In the customer form the first item is drawn in light gray, in both the closed view and
        // the dropdown.
        if (frag instanceof SatkarCustomerFormFragment && position == 0) {
            txtName.setTextColor(ctx.getResources().getColor(R.color.THEME_LIGHT_GRAY));
        }
        // Branches test the runtime type of the item at this position, one item at a time, and the
        // first matching type decides how the label is set.
        if (data.get(position) instanceof FilterTypeModel) {
            FilterTypeModel model = ((FilterTypeModel) data.get(position));
            txtName.setText(model.getText());
        } else if (data.get(position) instanceof TractorModel) {
            txtName.setText(((TractorModel) data.get(position)).getModelName());
        } else if (data.get(position) instanceof BranchModel) {
            BranchModel model = ((BranchModel) data.get(position));
            // An empty branch location is shown as the NA string instead of a blank label.
            if (model.getBranchLocation().equals(""))
                txtName.setText(ctx.getResources().getString(R.string.NA));
            else
                txtName.setText(model.getBranchLocation());
        } else if (data.get(position) instanceof SalesManModel) {
            txtName.setText(((SalesManModel) data.get(position)).getName());
        } else if (data.get(position) instanceof DealerModel) {
            DealerModel model = ((DealerModel) data.get(position));
            // The first dealer shows its location alone, while later ones append the dealer code,
            // so location "North" with code "042" reads "North - 042".
            if (position == 0)
                txtName.setText(model.getLocation());
            else
                txtName.setText(model.getLocation() + " - " + model.getDealerCode());
            // Outside the dashboard detail, tractor inventory and accessory screens, the closed
            // view gets white text and a white arrow and dropdown rows get black text. In the
            // filter screen the closed view also shows the dealer ID, and this is the only place
            // the code field is made visible.
            if (!(frag instanceof DashboardDetailFragment) && !(frag instanceof TractorInventoryDetailFragment) && !(frag instanceof AccessoryDetailFragment)) {
                if (isLayoutSelected) {
                    txtName.setTextColor(ctx.getResources().getColor(R.color.WHITE));
                    imgNxt.setColorFilter(ContextCompat.getColor(getContext(), R.color.WHITE));

                    if ((frag instanceof FilterFragment)) {
                        txtItemCode.setVisibility(View.VISIBLE);
                        txtItemCode.setText(model.getDealerID());
                        txtItemCode.setTextColor(ctx.getResources().getColor(R.color.WHITE));
                    }
                } else {
                    txtName.setTextColor(ctx.getResources().getColor(R.color.BLACK));
                }
            }
        } else if (data.get(position) instanceof LanguageModel) {
            txtName.setText(((LanguageModel) data.get(position)).getLanguageName());
        } else if (data.get(position) instanceof ModelModel) {
            txtName.setText(((ModelModel) data.get(position)).getModelName());
        } else if (data.get(position) instanceof BranchModel) {
            txtName.setText(((BranchModel) data.get(position)).getBranchLocation());
        } else if (data.get(position) instanceof DealerModel) {
            DealerModel model = ((DealerModel) data.get(position));
            txtName.setText(model.getName());
            if (frag instanceof FilterFragment) {
                if (isLayoutSelected) {
                    txtName.setTextColor(ctx.getResources().getColor(R.color.WHITE));
                    imgNxt.setColorFilter(ContextCompat.getColor(getContext(), R.color.WHITE));
                    txtItemCode.setText(model.getDealerID());
                    txtItemCode.setTextColor(ctx.getResources().getColor(R.color.WHITE));
                } else {
                    txtName.setTextColor(ctx.getResources().getColor(R.color.BLACK));
                }
            }
        } else if (data.get(position) instanceof FilterModel) {
            FilterModel model = ((FilterModel) data.get(position));
            txtName.setText(model.getName());
            if (frag instanceof FilterFragment) {
                if (isLayoutSelected) {
                    txtName.setTextColor(ctx.getResources().getColor(R.color.WHITE));
                    imgNxt.setColorFilter(ContextCompat.getColor(getContext(), R.color.WHITE));
                    // The numeric employee ID is turned into text with Long.toString so it can be
                    // shown in the code field.
                    txtItemCode.setText(Long.toString(model.getEmpId()));
                    txtItemCode.setTextColor(ctx.getResources().getColor(R.color.WHITE));
                } else {
                    txtName.setTextColor(ctx.getResources().getColor(R.color.BLACK));
                }
            }
        } else if (data.get(position) instanceof EmployeeModel) {
            EmployeeModel model = ((EmployeeModel) data.get(position));
            txtName.setText(model.getNAME());
            if (frag instanceof FilterFragment) {
                if (isLayoutSelected) {
                    txtName.setTextColor(ctx.getResources().getColor(R.color.WHITE));
                    imgNxt.setColorFilter(ContextCompat.getColor(getContext(), R.color.WHITE));
                    txtItemCode.setText(Long.toString(model.getEMPLOYEE_ID()));
                    txtItemCode.setTextColor(ctx.getResources().getColor(R.color.WHITE));
                } else {
                    txtName.setTextColor(ctx.getResources().getColor(R.color.BLACK));
                }
            }
        } else if (data.get(position) instanceof StatesModel) {
            txtName.setText(((StatesModel) data.get(position)).getStateName());
        } else if (data.get(position) instanceof DistrictModel) {
            txtName.setText(((DistrictModel) data.get(position)).getDistrictName());
        } else if (data.get(position) instanceof ReferFriendModel) {
            txtName.setText(((ReferFriendModel) data.get(position)).getName());
        } else if (data.get(position) instanceof DealerLedgerModel) {
            txtName.setText(((DealerLedgerModel) data.get(position)).getType());
        } else {
            // A "*" in a plain text item marks it as mandatory
            if (((String) data.get(position)).contains("*")) {
                // An item reaches this branch only if it matched none of the model types above,
                // and it is cast to String, which throws ClassCastException for any other type.
                // replace removes every asterisk, so "District*" becomes "District" before it is
                // passed to setMandatorySign.
                String sign = ((String) data.get(position)).replace("*", "");
                txtName.setText(utils.setMandatorySign(ctx, sign));
            } else {
                // Strings without an asterisk follow the same white and black scheme in the filter
                // screen, but the code field is only recolored, not filled.
                if (frag instanceof FilterFragment) {
                    if (isLayoutSelected) {
                        txtName.setTextColor(ctx.getResources().getColor(R.color.WHITE));
                        imgNxt.setColorFilter(ContextCompat.getColor(getContext(), R.color.WHITE));

                        txtItemCode.setTextColor(ctx.getResources().getColor(R.color.WHITE));
                    } else {
                        txtName.setTextColor(ctx.getResources().getColor(R.color.BLACK));
                    }
                }
                txtName.setText((String) data.get(position));
            }
        }
        return row;
    }
}
