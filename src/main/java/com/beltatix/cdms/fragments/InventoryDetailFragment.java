/*
 * Shows how many tractor-sale inventory rows fall into three ageing bands (up to 30 days, 31 to
 * 90, over 90), once for billed stock and once for exchanged stock, and opens a detail list for
 * whichever band is tapped. initUI inflates the layout and runs initViews, which binds views and
 * calls setSections; setSections asks getCountForData for each band, and that lookup also stores
 * the filtered employee in a field that onClick later reads. onResume configures the shared title
 * bar, and the isSection flag it reads decides whether back navigation pops this screen or toggles
 * the navigation drawer.
 */
package com.beltatix.cdms.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.database.TblInventory;
import com.beltatix.cdms.models.EmployeeModel;
import com.beltatix.cdms.utils.Utilities;

public class InventoryDetailFragment extends BaseFragment {

    View view;
    TextView txtBilledTitle,txtExchangedTitle;
    TextView txt31to90Billed, txtUpto30Billed,txtMoreThan90Billed,
            txtUpto30Exchanged,txt31to90Exchanged,txtMoreThan90Exchanged,
            txtImplements,txtAccessories,txtSpares,txtXMOil;
    ImageView billedArrowGreen, billedArrowOrange, billedArrowRed,
            ExchangedArrowGreen,ExchangedArrowOrange,ExchangedArrowRed;

    FrameLayout upto30dyasBilledLayout, upto31to90dyasBilledLayout,moreThan90daysBilledLayout,
            upto30dyasExchangedLayout, upto31to90dyasExchangedLayout,moreThan90daysExchangedLayout;

    /**
     * Holds the value read from preferences in initViews, which getCountForData uses to pick the
     * sales or service filtered-employee preference.
     */
    Boolean isSalesSelected;
    /**
     * Set as a side effect of every getCountForData call, so it is already filled by the time any
     * click reaches onClick; stays null when no employee filter is stored.
     */
    EmployeeModel employee;
    Utilities utils;
    Spinner spinDealers;
    String selectedFilterIdentifier = null;
    /**
     * True when the screen was opened as a top-level section; it swaps the header's back icon for
     * none and makes onBackPressed toggle the drawer.
     */
    boolean isSection = false;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Called on every initUI, so each call re-inflates the layout and recounts every band.
        view = inflater.inflate(R.layout.inventory_detail_fragment, null);
        utils = Utilities.getInstance(getActivity());
        initViews();
        return view;
    }

    private void initViews() {

        if ((getArguments() != null)) {
            selectedFilterIdentifier = getArguments().getString(Extras.SELECTED_FILTER_IDENTIFIER.name());
            isSalesSelected = getArguments().getBoolean(Extras.IS_SALES_SELECTED.name());
        }
        // The stored dashboard preference, defaulting to true, is the value left in
        // isSalesSelected when getCountForData runs.
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);

        upto30dyasBilledLayout = view.findViewById(R.id.upto30dyasBilledLayout);
        upto31to90dyasBilledLayout = view.findViewById(R.id.upto31to90dyasBilledLayout);
        moreThan90daysBilledLayout = view.findViewById(R.id.moreThan90daysBilledLayout);

        upto30dyasExchangedLayout = view.findViewById(R.id.upto30dyasExchangedLayout);
        upto31to90dyasExchangedLayout = view.findViewById(R.id.upto31to90dyasExchangedLayout);
        moreThan90daysExchangedLayout = view.findViewById(R.id.moreThan90daysExchangedLayout);

        txtBilledTitle= view.findViewById(R.id.txtBilledTitle);
        txtExchangedTitle= view.findViewById(R.id.txtExchangedTitle);

        txt31to90Billed = view.findViewById(R.id.txt31to90Billed);
        txtUpto30Billed = view.findViewById(R.id.txtUpto30Billed);
        txtMoreThan90Billed = view.findViewById(R.id.txtMoreThan90Billed);
        txtUpto30Exchanged = view.findViewById(R.id.txtUpto30Exchanged);
        txt31to90Exchanged = view.findViewById(R.id.txt31to90Exchanged);
        txtMoreThan90Exchanged = view.findViewById(R.id.txtMoreThan90Exchanged);

        txtImplements= view.findViewById(R.id.txtImplements);
        txtAccessories= view.findViewById(R.id.txtAccessories);
        txtSpares= view.findViewById(R.id.txtSpares);
        txtXMOil= view.findViewById(R.id.txtXMOil);

        billedArrowGreen = view.findViewById(R.id.billedArrowGreen);
        billedArrowOrange = view.findViewById(R.id.billedArrowOrange);
        billedArrowRed = view.findViewById(R.id.billedArrowRed);

        ExchangedArrowGreen = view.findViewById(R.id.ExchangedArrowGreen);
        ExchangedArrowOrange  = view.findViewById(R.id.ExchangedArrowOrange);
        ExchangedArrowRed = view.findViewById(R.id.ExchangedArrowRed);

        spinDealers = view.findViewById(R.id.spinDealers);

        // The three arrows in each group are tinted green, orange and red to match the 0-30, 31-90
        // and over-90 bands.
        billedArrowGreen.setColorFilter(ContextCompat.getColor(getContext(),R.color.THEME_GREEN));
        billedArrowOrange.setColorFilter(ContextCompat.getColor(getContext(),R.color.THEME_ORANGE));
        billedArrowRed.setColorFilter(ContextCompat.getColor(getContext(),R.color.THEME_RED));

        ExchangedArrowGreen.setColorFilter(ContextCompat.getColor(getContext(),R.color.THEME_GREEN));
        ExchangedArrowOrange.setColorFilter(ContextCompat.getColor(getContext(),R.color.THEME_ORANGE));
        ExchangedArrowRed.setColorFilter(ContextCompat.getColor(getContext(),R.color.THEME_RED));


        // Each band layout routes taps to onClick, which switches on the view id to choose the
        // ageing code and the exchange flag.
        upto30dyasBilledLayout.setOnClickListener(this);
        upto31to90dyasBilledLayout.setOnClickListener(this);
        moreThan90daysBilledLayout.setOnClickListener(this);

        upto30dyasExchangedLayout.setOnClickListener(this);
        upto31to90dyasExchangedLayout.setOnClickListener(this);
        moreThan90daysExchangedLayout.setOnClickListener(this);

        txtImplements.setVisibility(View.GONE);
        txtAccessories.setVisibility(View.GONE);
        txtSpares.setVisibility(View.GONE);
        txtXMOil.setVisibility(View.GONE);

        // Must run after all TextViews are bound, because setSections writes counts into them and
        // then parses those same texts back to build the totals.
        setSections();
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            // IS_SECTION is read here rather than in initViews, so the header icon and
            // onBackPressed follow whatever the arguments hold when the screen resumes.
            if (getArguments() != null && getArguments().containsKey(Extras.IS_SECTION.name())) {
                isSection = getArguments().getBoolean(Extras.IS_SECTION.name());
            }
            // When isSection is true the left icon id is 0, so no back arrow is requested;
            // otherwise the back drawable is shown.
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.txt_tractor_sale_inventory), true, isSection ? 0 : R.drawable.ic_back, false, R.drawable.ic_filter_icon, false, 0);
        }
        utils.recordScreenViews(getActivity(), getString(R.string.txt_tractor_sale_inventory), InventoryDetailFragment.class.getSimpleName());
    }

    /**
     * Builds the arguments for TractorInventoryDetailFragment: AGEING is 1, 2 or 3 for the 0-30,
     * 31-90 and over-90 bands, IS_EXCHANGE is 0 for billed and 1 for exchanged, and DEALER is the
     * employee id only when the filtered employee is a dealer. For example, tapping the exchanged
     * 31-90 layout sends AGEING 2 and IS_EXCHANGE 1, and the new screen replaces this one in
     * mainContainer with a back-stack entry.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Fragment fragment = new TractorInventoryDetailFragment();
        Bundle bundle = new Bundle();
        if (employee != null && employee.getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER))) {
            bundle.putLong(Extras.DEALER.name(), employee.getEMPLOYEE_ID());
        }
        switch (v.getId()){
            case R.id.upto30dyasBilledLayout:
                bundle.putInt(Extras.AGEING.name(),1);
                bundle.putInt(Extras.IS_EXCHANGE.name(),0);
                fragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, fragment, TractorInventoryDetailFragment.class.getSimpleName(), true);
                break;
            case R.id.upto31to90dyasBilledLayout:
                bundle.putInt(Extras.AGEING.name(),2);
                bundle.putInt(Extras.IS_EXCHANGE.name(),0);
                fragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, fragment, TractorInventoryDetailFragment.class.getSimpleName(), true);
                break;
            case R.id.moreThan90daysBilledLayout:
                bundle.putInt(Extras.AGEING.name(),3);
                bundle.putInt(Extras.IS_EXCHANGE.name(),0);
                fragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, fragment, TractorInventoryDetailFragment.class.getSimpleName(), true);
                break;

            case R.id.upto30dyasExchangedLayout:
                bundle.putInt(Extras.AGEING.name(),1);
                bundle.putInt(Extras.IS_EXCHANGE.name(),1);
                fragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, fragment, TractorInventoryDetailFragment.class.getSimpleName(), true);
                break;
            case R.id.upto31to90dyasExchangedLayout:
                bundle.putInt(Extras.AGEING.name(),2);
                bundle.putInt(Extras.IS_EXCHANGE.name(),1);
                fragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, fragment, TractorInventoryDetailFragment.class.getSimpleName(), true);
                break;
            case R.id.moreThan90daysExchangedLayout:
                bundle.putInt(Extras.AGEING.name(),3);
                bundle.putInt(Extras.IS_EXCHANGE.name(),1);
                fragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, fragment, TractorInventoryDetailFragment.class.getSimpleName(), true);
                break;
        }
    }

    /**
     * Each condition is appended directly after the column name Ageing, so " > 30 AND Ageing <= 90
     * " becomes the clause Ageing > 30 AND Ageing <= 90, which keeps the three bands from
     * overlapping.
     */
    private void setSections() {
        txtUpto30Billed.setText(getCountForData(" <= 30 ",false));
        txt31to90Billed.setText(getCountForData(" > 30 AND Ageing <= 90 ",false));
        txtMoreThan90Billed.setText(getCountForData(" > 90 ",false));
        // The totals come from parsing back the texts just set; getCountForData always returns a
        // plain integer string, so with band counts 4, 7 and 2 the billed title reads as the title
        // text followed by " 13".
        int totalBilled = (Integer.valueOf(txtUpto30Billed.getText().toString().trim())) +
                (Integer.valueOf(txt31to90Billed.getText().toString().trim())) +
                (Integer.valueOf(txtMoreThan90Billed.getText().toString().trim()));

        String billedTitle = getResources().getString(R.string.BILLED_TRACTOR_TITLE);
        billedTitle = billedTitle + " " + totalBilled;

        txtBilledTitle.setText(billedTitle);

        // Same three bands as above, but the true flag makes the query match IS_EXCHANGED = 1.
        txtUpto30Exchanged.setText(getCountForData(" <= 30 ",true));
        txt31to90Exchanged.setText(getCountForData(" > 30 AND Ageing <= 90 ",true));
        txtMoreThan90Exchanged.setText(getCountForData(" > 90 ",true));
        int totalExchanged = (Integer.valueOf(txtUpto30Exchanged.getText().toString().trim())) +
                (Integer.valueOf(txt31to90Exchanged.getText().toString().trim())) +
                (Integer.valueOf(txtMoreThan90Exchanged.getText().toString().trim()));

        String exchangedTitle = getResources().getString(R.string.EXCHANGED_TRACTOR_TITLE);
        exchangedTitle = exchangedTitle + " " + totalExchanged;

        txtExchangedTitle.setText(exchangedTitle);
    }

    /**
     * Returns the number of inventory rows that match the ageing condition, the exchange flag and
     * the tractor-sale material code, as a string. With no stored employee filter the count covers
     * all rows; otherwise it adds an equality test on the column that holds IDs for the employee's
     * role. The result is the cursor's row count, and a null cursor yields "0".
     */
    private String getCountForData(String condition,boolean isExchanged) {
        int count = 0;
        Cursor c = null;
        String filterColumnName = null;
        // Reloads the filtered employee on each call, so every band is counted against the
        // preference that is current at that moment.
        if (isSalesSelected) {
            employee = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        } else {
            employee = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        }

        if (employee == null) {
            c = getContext().getContentResolver().query(TblInventory.BASE_CONTENT_URI, null, "Ageing" + condition + " AND IS_EXCHANGED = ? AND MaterialType = ? ", new String[]{isExchanged ? "1" : "0", getString(R.string.KEY_METERIAL_CODE_TRACTOR_SALE)}, null);
        } else {
            // Roles are compared case-insensitively against string resources; VP and CEO share the
            // VP_ID column, and each other role maps to its own ID column.
            if (employee.getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER))) {
                filterColumnName = "Dealer_Id";
            } else if (employee.getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_SH))) {
                filterColumnName = "SH_ID";
            } else if (employee.getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) {
                filterColumnName = "AM_ID";
            } else if (employee.getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_TM))) {
                filterColumnName = "TM_ID";
            } else if (employee.getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM))) {
                filterColumnName = "ZSM_ID";
            } else if (employee.getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))) {
                filterColumnName = "CCM_ID";
            } else if (employee.getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))) {
                filterColumnName = "SCCM_ID";
            } else if (employee.getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH))) {
                filterColumnName = "ZH_ID";
            } else if (employee.getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
                filterColumnName = "RH_ID";
            } else if (employee.getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_VP)) || employee.getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO))) {
                filterColumnName = "VP_ID";
            } else if (employee.getROLE().equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                filterColumnName = "CM_ID";
            }

            // The column name is concatenated into the selection, while the exchange flag,
            // employee id and material code are passed as bound arguments in the same order as the
            // three ? placeholders.
            c = getContext().getContentResolver().query(TblInventory.BASE_CONTENT_URI, null, "Ageing" + condition + " AND IS_EXCHANGED = ? AND " + filterColumnName + " = ? AND MaterialType = ? ", new String[]{isExchanged ? "1" : "0", Long.toString(employee.getEMPLOYEE_ID()), getString(R.string.KEY_METERIAL_CODE_TRACTOR_SALE)}, null);
        }

        if (c != null) {
            // Only the row count is used, so the cursor is closed right away without reading any
            // columns.
            count = c.getCount();
            c.close();
        }
        return  String.valueOf(count);
    }

    /**
     * Toggles the drawer only when the fragment in drawerContainer is a NavigationDrawerFragment;
     * any other fragment, or none, is ignored.
     */
    public void toggleDrawer() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.drawerContainer);
        if (fragment != null && fragment instanceof NavigationDrawerFragment)
            ((NavigationDrawerFragment) fragment).toggleDrawer();
    }

    public void onMenuClick(View view) {
    }

    /**
     * A section-level screen has nothing beneath it in mainContainer, so back opens or closes the
     * drawer; a pushed screen is popped instead.
     */
    public void onBackPressed() {
        if (isSection) {
            toggleDrawer();
        } else {
            popFragment(R.id.mainContainer);
        }
    }
}
