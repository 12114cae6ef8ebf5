/*
 * Shows one employee's monthly retail and billing targets for one product category, read from the
 * month-wise targets content provider. initViews takes the category position and employee details
 * from the fragment arguments and the dashboard flag from preferences, and sets the header by role
 * and position. fetchDataDB then turns the first matching row into twelve month models from April
 * to March, summing both totals, and setRecyclerViewAdapter shows the totals and the list.
 * onResume sets the title bar and reloads the data each time the fragment resumes, and onMenuClick
 * passes the same arguments on to EditTargetsFragment.
 */
package com.beltatix.cdms.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.SpareTargetDetailsAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.database.TblTargetsMonthWise;
import com.beltatix.cdms.models.TargetSettingModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TargetDetailsFragment extends BaseFragment {
    /**
     * The inflated layout is cached here so that later initUI calls return the same view and skip
     * a second round of view binding.
     */
    private View view;
    private Utilities utils;

    // UI references.
    private TextView titleRetail, txtName, txtLocation, txtCode, txtTotalRetail, txtTotalBilling, txtRecordsYear, tvTitle;
    private RecyclerView recyclerView;
    private LinearLayoutManager rvLayoutManager;
    /**
     * Rebuilt from scratch by every fetchDataDB call and handed to a new adapter each time, so no
     * stale months carry over between loads.
     */
    private List<TargetSettingModel> dataList;
    private LinearLayout llHeader;

    /**
     * Static, so every instance of this fragment shares one value and the last instance to read
     * arguments wins. It is only assigned when the arguments contain POSITION; otherwise it keeps
     * whatever an earlier instance set. The string keys the material code, header text, total
     * formatting and title-bar title.
     */
    public static String position = "";
    private String empId = "", name = "", branchLocation = "", location = "", dealerCode = "";
    /**
     * Running sums over the twelve months; they are doubles so fractional targets add up before
     * display decides whether to truncate them.
     */
    private double totalRetailTarget = 0, totalBillingTarget = 0;
    private String role = "";

    /**
     * Defaults to true when the preference is missing; it becomes the "1" or "0" argument for the
     * IS_SALES_DASHBOARD column in the query.
     */
    private boolean isSalesSelected = true;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup group) {
        // Inflation and binding happen only on the first call; the view is built with a null
        // parent, so layout params come from the inflater defaults rather than the container.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_target_details, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {
        // Read before the query runs, because fetchDataDB uses this flag to choose between sales
        // and non-sales dashboard rows.
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        // Guarding on POSITION alone means the other four extras are read only when it is present;
        // if it is missing they stay at their empty-string defaults.
        if (getArguments() != null && getArguments().containsKey(Extras.POSITION.name())) {
            position = getArguments().getString(Extras.POSITION.name());
            empId = getArguments().getString(Extras.EMP_ID.name());
            name = getArguments().getString(Extras.NAME.name());
            location = getArguments().getString(Extras.LOCATION.name());
            dealerCode = getArguments().getString(Extras.DEALERSHIP_CODE.name());
        }
        role = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "");
        llHeader = view.findViewById(R.id.llHeader);
        dataList = new ArrayList<>();
        txtRecordsYear = view.findViewById(R.id.txtRecordsYear);
        txtTotalRetail = view.findViewById(R.id.txtTotalRetail);
        txtTotalBilling = view.findViewById(R.id.txtTotalBilling);
        recyclerView = view.findViewById(R.id.recyclerView);
        txtName = view.findViewById(R.id.txtName);
        txtLocation = view.findViewById(R.id.txtLocation);
        txtCode = view.findViewById(R.id.txtCode);
        tvTitle = view.findViewById(R.id.tvTitle);
        titleRetail = view.findViewById(R.id.titleRetail);
        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(rvLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });
        // TM and CCM users see location and dealer code; every other role sees only the name. An
        // empty value shows the NA string instead of a blank field.
        if (role.equals(getString(R.string.KEY_ROLE_TM)) || role.equals(getString(R.string.KEY_ROLE_CCM))) {
            txtLocation.setVisibility(View.VISIBLE);
            txtCode.setVisibility(View.VISIBLE);
            txtName.setVisibility(View.GONE);
            txtLocation.setText(location.equals("") ? getString(R.string.NA) : location);
            txtCode.setText(dealerCode.equals("") ? getString(R.string.NA) : dealerCode);
        } else {
            txtLocation.setVisibility(View.GONE);
            txtCode.setVisibility(View.GONE);
            txtName.setVisibility(View.VISIBLE);
            txtName.setText(name.equals("") ? getString(R.string.NA) : name);
        }
        // Positions "6" and "7" are labelled as counts and "0" as units, with its retail heading
        // switched to deliveries; every other position gets the generic total-targets label.
        if (position.equals("6") || position.equals("7")) {
            tvTitle.setText(getString(R.string.txt_total_target_count));
        } else if (position.equals("0")) {
            titleRetail.setText(R.string.DELIVERIES);
            tvTitle.setText(getString(R.string.txt_total_target_unit));
        } else {
            tvTitle.setText(getString(R.string.txt_total_targets));
        }
        // The year range and first data load both run once here, when the view is first built;
        // onResume loads the data again later.
        setRecordsYear();
        fetchDataDB();
    }

    private void fetchDataDB() {
        // Resetting the list and both totals first is what keeps repeated calls from onResume from
        // doubling the sums or the rows.
        dataList = new ArrayList<>();
        totalRetailTarget = 0;
        totalBillingTarget = 0;
        String materialCode = "";
        // Positions without a case, "1" among them, leave materialCode as the empty string and
        // query with it unchanged.
        switch (position) {
            case "0":
                materialCode = getString(R.string.KEY_METERIAL_CODE_TRACTOR_SALE);
                break;
            case "2":
                materialCode = getString(R.string.KEY_METERIAL_CODE_PARTS);
                break;
            case "3":
                materialCode = getString(R.string.KEY_METERIAL_CODE_ACCESSORY);
                break;
            case "4":
                materialCode = getString(R.string.KEY_METERIAL_CODE_IMPLEMENTS);
                break;
            case "5":
                materialCode = getString(R.string.KEY_METERIAL_CODE_XMOIL);
                break;
            case "6":
                materialCode = getString(R.string.KEY_METERIAL_CODE_JOBCARD_UNDER_WARRANTY);
                break;
            case "7":
                materialCode = getString(R.string.KEY_METERIAL_CODE_JOBCARD_POST_WARRANTY);
                break;
        }
        // Filters on material code, employee id and dashboard flag; no sort order is given, and
        // only the first returned row is read below.
        Cursor targetCursor = getContext().getContentResolver().query(TblTargetsMonthWise.BASE_CONTENT_URI,
                null, "MATERIAL_CODE = ? AND EMPLOYEE_ID = ? AND IS_SALES_DASHBOARD = ? ",
                new String[]{materialCode, empId, isSalesSelected ? "1" : "0"}, null);
        // With no cursor or no rows, the list stays empty and both totals stay 0, and an adapter
        // is still set so the screen shows zeros.
        if (targetCursor != null && targetCursor.moveToFirst()) {
            // Each block below repeats one pattern for one month, in fiscal order April through
            // March: read the text column, pass it through longValueToSave, store it on the model,
            // then parse it back with Double.parseDouble to add to the totals. The parse needs
            // numeric text, so a value it cannot read throws NumberFormatException. For example,
            // an April retail value of 10 and a May value of 15 give totalRetailTarget 25 after
            // two blocks.
            TargetSettingModel model = new TargetSettingModel();
            model.setMonth(getString(R.string.KEY_APRIL));
            model.setBilling_target(utils.longValueToSave(targetCursor.getString(targetCursor.getColumnIndex("APR_BILLING_TARGET"))));
            model.setRetail_target(utils.longValueToSave(targetCursor.getString(targetCursor.getColumnIndex("APR_RETAIL_TARGET"))));
            totalRetailTarget += Double.parseDouble(model.getRetail_target());
            totalBillingTarget += Double.parseDouble(model.getBilling_target());
            dataList.add(model);

            model = new TargetSettingModel();
            model.setMonth(getString(R.string.KEY_MAY));
            model.setBilling_target(utils.longValueToSave(targetCursor.getString(targetCursor.getColumnIndex("MAY_BILLING_TARGET"))));
            model.setRetail_target(utils.longValueToSave(targetCursor.getString(targetCursor.getColumnIndex("MAY_RETAIL_TARGET"))));
            totalRetailTarget += Double.parseDouble(model.getRetail_target());
            totalBillingTarget += Double.parseDouble(model.getBilling_target());
            dataList.add(model);

            model = new TargetSettingModel();
            model.setMonth(getString(R.string.KEY_JUNE));
            model.setBilling_target(utils.longValueToSave(targetCursor.getString(targetCursor.getColumnIndex("JUN_BILLING_TARGET"))));
            model.setRetail_target(utils.longValueToSave(targetCursor.getString(targetCursor.getColumnIndex("JUN_RETAIL_TARGET"))));
            totalRetailTarget += Double.parseDouble(model.getRetail_target());
            totalBillingTarget += Double.parseDouble(model.getBilling_target());
            dataList.add(model);

            model = new TargetSettingModel();
            model.setMonth(getString(R.string.KEY_JULY));
            model.setBilling_target(utils.longValueToSave(targetCursor.getString(targetCursor.getColumnIndex("JUL_BILLING_TARGET"))));
            model.setRetail_target(utils.longValueToSave(targetCursor.getString(targetCursor.getColumnIndex("JUL_RETAIL_TARGET"))));
            totalRetailTarget += Double.parseDouble(model.getRetail_target());
            totalBillingTarget += Double.parseDouble(model.getBilling_target());
            dataList.add(model);

            model = new TargetSettingModel();
            model.setMonth(getString(R.string.KEY_AUG));
            model.setBilling_target(utils.longValueToSave(targetCursor.getString(targetCursor.getColumnIndex("AUG_BILLING_TARGET"))));
            model.setRetail_target(utils.longValueToSave(targetCursor.getString(targetCursor.getColumnIndex("AUG_RETAIL_TARGET"))));
            totalRetailTarget += Double.parseDouble(model.getRetail_target());
            totalBillingTarget += Double.parseDouble(model.getBilling_target());
            dataList.add(model);

            model = new TargetSettingModel();
            model.setMonth(getString(R.string.KEY_SEP));
            model.setBilling_target(utils.longValueToSave(targetCursor.getString(targetCursor.getColumnIndex("SEP_BILLING_TARGET"))));
            model.setRetail_target(utils.longValueToSave(targetCursor.getString(targetCursor.getColumnIndex("SEP_RETAIL_TARGET"))));
            totalRetailTarget += Double.parseDouble(model.getRetail_target());
            totalBillingTarget += Double.parseDouble(model.getBilling_target());
            dataList.add(model);

            model = new TargetSettingModel();
            model.setMonth(getString(R.string.KEY_OCT));
            model.setBilling_target(utils.longValueToSave(targetCursor.getString(targetCursor.getColumnIndex("OCT_BILLING_TARGET"))));
            model.setRetail_target(utils.longValueToSave(targetCursor.getString(targetCursor.getColumnIndex("OCT_RETAIL_TARGET"))));
            totalRetailTarget += Double.parseDouble(model.getRetail_target());
            totalBillingTarget += Double.parseDouble(model.getBilling_target());
            dataList.add(model);

            model = new TargetSettingModel();
            model.setMonth(getString(R.string.KEY_NOV));
            model.setBilling_target(utils.longValueToSave(targetCursor.getString(targetCursor.getColumnIndex("NOV_BILLING_TARGET"))));
            model.setRetail_target(utils.longValueToSave(targetCursor.getString(targetCursor.getColumnIndex("NOV_RETAIL_TARGET"))));
            totalRetailTarget += Double.parseDouble(model.getRetail_target());
            totalBillingTarget += Double.parseDouble(model.getBilling_target());
            dataList.add(model);

            model = new TargetSettingModel();
            model.setMonth(getString(R.string.KEY_DEC));
            model.setBilling_target(utils.longValueToSave(targetCursor.getString(targetCursor.getColumnIndex("DEC_BILLING_TARGET"))));
            model.setRetail_target(utils.longValueToSave(targetCursor.getString(targetCursor.getColumnIndex("DEC_RETAIL_TARGET"))));
            totalRetailTarget += Double.parseDouble(model.getRetail_target());
            totalBillingTarget += Double.parseDouble(model.getBilling_target());
            dataList.add(model);

            // January through March come after December because the list follows the
            // April-to-March year that setRecordsYear also displays.
            model = new TargetSettingModel();
            model.setMonth(getString(R.string.KEY_JAN));
            model.setBilling_target(utils.longValueToSave(targetCursor.getString(targetCursor.getColumnIndex("JAN_BILLING_TARGET"))));
            model.setRetail_target(utils.longValueToSave(targetCursor.getString(targetCursor.getColumnIndex("JAN_RETAIL_TARGET"))));
            totalRetailTarget += Double.parseDouble(model.getRetail_target());
            totalBillingTarget += Double.parseDouble(model.getBilling_target());
            dataList.add(model);

            model = new TargetSettingModel();
            model.setMonth(getString(R.string.KEY_FEB));
            model.setBilling_target(utils.longValueToSave(targetCursor.getString(targetCursor.getColumnIndex("FEB_BILLING_TARGET"))));
            model.setRetail_target(utils.longValueToSave(targetCursor.getString(targetCursor.getColumnIndex("FEB_RETAIL_TARGET"))));
            totalRetailTarget += Double.parseDouble(model.getRetail_target());
            totalBillingTarget += Double.parseDouble(model.getBilling_target());
            dataList.add(model);

            model = new TargetSettingModel();
            model.setMonth(getString(R.string.KEY_MAR));
            model.setBilling_target(utils.longValueToSave(targetCursor.getString(targetCursor.getColumnIndex("MAR_BILLING_TARGET"))));
            model.setRetail_target(utils.longValueToSave(targetCursor.getString(targetCursor.getColumnIndex("MAR_RETAIL_TARGET"))));
            totalRetailTarget += Double.parseDouble(model.getRetail_target());
            totalBillingTarget += Double.parseDouble(model.getBilling_target());
            dataList.add(model);
            // The cursor is closed only after the last month is read, while it still points at the
            // first row.
            targetCursor.close();
        }
        // Called whether or not a row was found, so the totals and list always reflect the current
        // query result.
        setRecyclerViewAdapter();
    }

    private void setRecyclerViewAdapter() {
        // Positions "0", "1", "6" and "7" show whole numbers: the cast truncates toward zero, so
        // 12.9 displays as 12. Other positions use the shared decimal formatter.
        if (position.equals("0") || position.equals("1") || position.equals("6") || position.equals("7")) {
            txtTotalRetail.setText(String.valueOf((long) totalRetailTarget));
            txtTotalBilling.setText(String.valueOf((long) totalBillingTarget));
        } else {

            txtTotalRetail.setText(utils.formatToDecimalFormat(totalRetailTarget));
            txtTotalBilling.setText(utils.formatToDecimalFormat(totalBillingTarget));
        }

        // A new adapter on every load replaces the old one instead of notifying it of changes.
        SpareTargetDetailsAdapter adapter = new SpareTargetDetailsAdapter(dataList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar lives in a separate container and may be absent; when it is, only the data
        // reload below runs.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            // Maps the position string onto a title index 0 to 6; "1" and unknown positions keep
            // -1, which matches no title case and leaves the title empty.
            int titleType = -1;
            switch (position) {
                case "0":
                    titleType = 0;
                    break;
                case "2":
                    titleType = 1;
                    break;
                case "3":
                    titleType = 2;
                    break;
                case "4":
                    titleType = 3;
                    break;
                case "5":
                    titleType = 4;
                    break;
                case "6":
                    titleType = 5;
                    break;
                case "7":
                    titleType = 6;
                    break;
            }
            String title = "";
            switch (titleType) {
                case 0:
                    title = getResources().getString(R.string.tractor_sale_target_details);
                    break;
                case 1:
                    title = getResources().getString(R.string.spare_target_details);
                    break;
                case 2:
                    title = getResources().getString(R.string.accessories_target_details);
                    break;
                case 3:
                    title = getResources().getString(R.string.implements_target_details);
                    break;
                case 4:
                    title = getResources().getString(R.string.xm_oil_target_details);
                    break;
                case 5:
                    title = getResources().getString(R.string.JCUW_TARGET_DETAILS);
                    break;
                case 6:
                    title = getResources().getString(R.string.JCPW_TARGET_DETAILS);
                    break;
            }
            // Only the TM role gets the edit icon on the right; all other roles see just the back
            // icon.
            if (role.equals(getString(R.string.KEY_ROLE_TM))) {
                titleBarFragment.setHeaderTitleAndSideIcon(title, true, R.drawable.ic_back,
                        true, R.drawable.ic_edit_white, false, 0);
            } else {
                titleBarFragment.setHeaderTitleAndSideIcon(title, true, R.drawable.ic_back,
                        false, 0, false, 0);
            }
        }
        // Reloads on every resume, which on the first display repeats the load already done in
        // initViews.
        fetchDataDB();
    }

    /**
     * Pops the current entry from the main container rather than relying on default back handling.
     */
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    //call back on menu/edit icon click
    public void onMenuClick(View view) {
        if (role.equals(getString(R.string.KEY_ROLE_TM)) || role.equals(getString(R.string.KEY_ROLE_CCM))) {
            EditTargetsFragment editTargetsFragment = new EditTargetsFragment();
            Bundle bundle = new Bundle();
            // Passes the same five values this fragment received, so the edit screen works on the
            // same category, employee and dealer.
            bundle.putString(Extras.POSITION.name(), String.valueOf(position));
            bundle.putString(Extras.EMP_ID.name(), empId);
            bundle.putString(Extras.NAME.name(), name);
            bundle.putString(Extras.LOCATION.name(), location);
            bundle.putString(Extras.DEALERSHIP_CODE.name(), dealerCode);
            editTargetsFragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, editTargetsFragment, EditTargetsFragment.class.getSimpleName(), true);
        }
    }

    /**
     * Shows the April-to-March year that contains today. Calendar.MONTH is zero-based, so month >
     * 2 means April or later. In May (month 4) of year Y the text is " Y - Y+1"; in February
     * (month 1) it is " Y-1 - Y".
     */
    private void setRecordsYear() {
        Calendar calendar = Calendar.getInstance();
        String upcomming, previous, present = String.valueOf(calendar.get(Calendar.YEAR));
        previous = String.valueOf(calendar.get(Calendar.YEAR) - 1);
        int month = calendar.get(Calendar.MONTH);
        upcomming = String.valueOf(calendar.get(Calendar.YEAR) + 1);
        if ((month != 0 && month > 2)) {
            txtRecordsYear.setText(" " + present + " - " + upcomming);
        } else {
            txtRecordsYear.setText(" " + previous + " - " + present);
        }
    }
}
