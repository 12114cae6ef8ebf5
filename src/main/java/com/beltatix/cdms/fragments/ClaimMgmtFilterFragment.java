/*
 * Filter screen for claim lists: a date range, a claim-number range, and three claim-type toggles
 * tied to an "All" checkbox. Fields are prefilled from the fragment arguments, and dates are
 * edited through a date-picker dialog that writes back via setDate. Search packs the non-empty
 * choices into a Bundle, hands it to the target DepotClaimsFragment or else to the
 * ClaimMgmtFragment found by tag, then pops this screen. Two guard flags, shared between
 * onCheckedChanged and validateToggleBtns, keep the checkbox and the toggles in step without
 * looping.
 */
package com.beltatix.cdms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.pickers.DatePickerUtil;
import com.beltatix.cdms.utils.Utilities;

public class ClaimMgmtFilterFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    private View view;

    private EditText edtFromTime;
    private EditText edtToTime;
    private EditText edtFromClaimNo;
    private EditText edtToClaimNo;
    private CheckBox cbkAll;
    private ToggleButton tgGoodwill;
    private ToggleButton tgRegular;
    private ToggleButton tgPDI;

    private Utilities utils;

    /**
     * Request codes passed to the date picker as NOTIFICATION_TYPE and received back in setDate,
     * telling which edit box gets the picked date.
     */
    private final int FROM_CALLBACK = 1;
    private final int TO_CALLBACK = 2;

    // Guard flags so the "All" checkbox and the toggles don't re-trigger each other's listeners
    private boolean isALL = false;
    /**
     * True only while the "All" handler is pushing its state onto the three toggles, so their own
     * handlers skip validateToggleBtns for that batch.
     */
    private boolean isCBKAll = false;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is cached, so initViews and the argument prefill run only on first
        // creation; returning to this fragment keeps the views' current state.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_claim_mgmt_filter, container, false);
            initViews(view);
        }
        return view;
    }

    private void initViews(View view) {
        utils = Utilities.getInstance(getActivity());

        edtFromTime = (EditText) view.findViewById(R.id.edtFromTime);
        edtToTime = (EditText) view.findViewById(R.id.edtToTime);
        edtFromClaimNo = (EditText) view.findViewById(R.id.edtFromClaimNo);
        edtToClaimNo = (EditText) view.findViewById(R.id.edtToClaimNo);
        cbkAll = (CheckBox) view.findViewById(R.id.cbkAll);
        tgGoodwill = (ToggleButton) view.findViewById(R.id.tgGoodwill);
        tgRegular = (ToggleButton) view.findViewById(R.id.tgRegular);
        tgPDI = (ToggleButton) view.findViewById(R.id.tgPDI);

        TextView txtReset = (TextView) view.findViewById(R.id.txtReset);
        TextView txtSearch = (TextView) view.findViewById(R.id.txtSearch);

        //For click
        cbkAll.setOnCheckedChangeListener(this);
        edtFromTime.setOnClickListener(this);
        edtToTime.setOnClickListener(this);
        tgGoodwill.setOnCheckedChangeListener(this);
        tgRegular.setOnCheckedChangeListener(this);
        tgPDI.setOnCheckedChangeListener(this);
        txtReset.setOnClickListener(this);
        txtSearch.setOnClickListener(this);

        // setValues runs before the reset check, so a TO_RESET flag set to true clears any values
        // just copied from the arguments.
        if (getArguments() != null)
            setValues(getArguments());

        if (getArguments() != null && getArguments().containsKey(Extras.TO_RESET.name()) && getArguments().getBoolean(Extras.TO_RESET.name())) {
            resetAllFields();
        }

    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch only reacts to this screen's ids.
        super.onClick(v);
        switch (v.getId()) {

            case R.id.edtFromTime:
                openDatePicker(FROM_CALLBACK);
                break;
            case R.id.edtToTime:
                openDatePicker(TO_CALLBACK);
                break;
            case R.id.txtReset:
                resetAllFields();
                break;
            case R.id.txtSearch:
                applyFilters();
                break;

        }
    }

    /**
     * If the "All" box was checked, unchecking it fires its listener with isALL false, which also
     * clears the toggles; the explicit toggle calls below then change nothing.
     */
    private void resetAllFields() {
        edtFromTime.setText("");
        edtToTime.setText("");
        edtFromClaimNo.setText("");
        edtToClaimNo.setText("");
        cbkAll.setChecked(false);
        tgGoodwill.setChecked(false);
        tgPDI.setChecked(false);
        tgRegular.setChecked(false);
    }

    /**
     * Each toggle set to true here fires validateToggleBtns, so a claim type containing all three
     * labels also ends with "All" checked.
     */
    private void setValues(Bundle bundle) {
        // Incoming dates are reversed by dateFormatToSend, so the argument form is flipped into
        // the form shown in the box.
        edtFromTime.setText(utils.isEmptyString(bundle.getString(Extras.FROM_DATE.name())) ? "" : dateFormatToSend(bundle.getString(Extras.FROM_DATE.name())));
        edtToTime.setText(!utils.isEmptyString(bundle.getString(Extras.TO_DATE.name())) ? dateFormatToSend(bundle.getString(Extras.TO_DATE.name())) : "");
        // Claim numbers are copied as given; a missing key sets the text from a null string.
        edtFromClaimNo.setText(bundle.getString(Extras.FROM_CLAIM.name()));
        edtToClaimNo.setText(bundle.getString(Extras.TO_CLAIM.name()));
        String claimType = bundle.getString(Extras.CLAIM_TYPE.name());
        if (!utils.isEmptyString(claimType)) {
            if (claimType.contains(getString(R.string.txt_goodwill))) {
                tgGoodwill.setChecked(true);
            }
            if (claimType.contains(getString(R.string.txt_regular))) {
                tgRegular.setChecked(true);
            }
            if (claimType.contains(getString(R.string.txt_pdi))) {
                tgPDI.setChecked(true);
            }
        }
    }

    /**
     * Splits on "-" and reverses the first three parts, so DD-MM-YYYY becomes YYYY-MM-DD and back
     * again; input with fewer than three parts throws ArrayIndexOutOfBoundsException.
     */
    private String dateFormatToSend(String selectedDate) {
        String[] splittedDate = selectedDate.split("-");
        return splittedDate[2] + "-" + splittedDate[1] + "-" + splittedDate[0];
    }

    private void applyFilters() {
        // Stays null when no field or toggle is set, and null is what the list fragment receives
        // in that case.
        Bundle args = null;

        if (cbkAll.isChecked() ||
                tgRegular.isChecked() ||
                tgPDI.isChecked() ||
                tgGoodwill.isChecked() ||
                !utils.isEmptyString(edtFromTime.getText().toString().trim()) ||
                !utils.isEmptyString(edtToTime.getText().toString().trim()) ||
                !utils.isEmptyString(edtFromClaimNo.getText().toString().trim()) ||
                !utils.isEmptyString(edtToClaimNo.getText().toString().trim())) {
            args = new Bundle();

            args.putString(Extras.FROM_DATE.name(), utils.isEmptyString(edtFromTime.getText().toString().trim()) ? "" : dateFormatToSend(edtFromTime.getText().toString().trim()));
            args.putString(Extras.TO_DATE.name(), !utils.isEmptyString(edtToTime.getText().toString().trim()) ? dateFormatToSend(edtToTime.getText().toString().trim()) : "");

            args.putString(Extras.FROM_CLAIM.name(), edtFromClaimNo.getText().toString().trim());
            args.putString(Extras.TO_CLAIM.name(), edtToClaimNo.getText().toString().trim());

            StringBuilder claimType = new StringBuilder();
            // With "All" checked, all three labels are sent in fixed order, whatever the toggles
            // show.
            if (cbkAll.isChecked()) {
                claimType.append(getString(R.string.txt_goodwill));
                claimType.append(",");
                claimType.append(getString(R.string.txt_regular));
                claimType.append(",");
                claimType.append(getString(R.string.txt_pdi));
            } else {
                // A comma goes in front of a label only when the builder already has text; with
                // only Goodwill and PDI on, the result is the Goodwill label, a comma, then the
                // PDI label.
                if (tgGoodwill.isChecked()) {
                    if (utils.isEmptyString(claimType.toString())) claimType.append(getString(R.string.txt_goodwill));
                    else {
                        claimType.append(",");
                        claimType.append(getString(R.string.txt_goodwill));
                    }
                }
                if (tgRegular.isChecked()) {
                    if (utils.isEmptyString(claimType.toString())) claimType.append(getString(R.string.txt_regular));
                    else {
                        claimType.append(",");
                        claimType.append(getString(R.string.txt_regular));
                    }
                }
                if (tgPDI.isChecked()) {
                    if (utils.isEmptyString(claimType.toString())) claimType.append(getString(R.string.txt_pdi));
                    else {
                        claimType.append(",");
                        claimType.append(getString(R.string.txt_pdi));
                    }
                }
            }
            args.putString(Extras.CLAIM_TYPE.name(), claimType.toString());

        }
        if (getTargetFragment() instanceof DepotClaimsFragment) {
            ((DepotClaimsFragment) getTargetFragment()).setFilters(args);
        } else {
            // When the target is not a DepotClaimsFragment, the list screen is looked up by its
            // class simple name as the tag.
            ClaimMgmtFragment claimMgmtFragment = ((ClaimMgmtFragment) getFragmentManager().findFragmentByTag(ClaimMgmtFragment.class.getSimpleName()));
            claimMgmtFragment.setFilters(args);
        }

        // The screen is removed only after the filters have been handed over.
        popFragment(R.id.mainContainer);
    }

    /**
     * Sends the picker the field's current text and the opposite field's text, plus the request
     * code so the result reaches the right box through setDate.
     */
    private void openDatePicker(int flag) {
        DatePickerUtil datePicker = new DatePickerUtil();

        Bundle bundle = new Bundle();
        switch (flag) {
            case FROM_CALLBACK:
                // The yes/no string resources tell the picker whether it is choosing the start or
                // the end of the range.
                bundle.putString(Extras.IS_IT_FROM_DATE.name(), getString(R.string.yes));
                bundle.putString(Extras.SELECTED_DATE_OPPOSITE.name(), edtToTime.getText().toString());
                bundle.putString(Extras.SELECTED_DATE.name(), edtFromTime.getText().toString().trim());
                break;
            case TO_CALLBACK:
                bundle.putString(Extras.IS_IT_FROM_DATE.name(), getString(R.string.no));
                bundle.putString(Extras.SELECTED_DATE_OPPOSITE.name(), edtFromTime.getText().toString());
                bundle.putString(Extras.SELECTED_DATE.name(), edtToTime.getText().toString().trim());
                break;
        }
        bundle.putInt(Extras.NOTIFICATION_TYPE.name(), flag);
        datePicker.setArguments(bundle);
        datePicker.show(getFragmentManager(), "datePicker");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is updated on each resume, as the title bar is shared with other screens.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.FILTER), true, R.drawable.ic_back,
                    false, 0, false, 0);
        }
    }

    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cbkAll:
                if (!isALL) {
                    isCBKAll = true;
                    tgGoodwill.setChecked(isChecked);
                    tgRegular.setChecked(isChecked);
                    tgPDI.setChecked(isChecked);
                    isCBKAll = false;
                } else isALL = false;
                break;
            case R.id.tgGoodwill:
                if (!isCBKAll) validateToggleBtns();
                break;
            case R.id.tgRegular:
                if (!isCBKAll) validateToggleBtns();
                break;
            case R.id.tgPDI:
                if (!isCBKAll) validateToggleBtns();
                break;
        }
    }

    /**
     * Keeps "All" in step with the toggles: it is checked only when all three are on and unchecked
     * as soon as any one is off.
     */
    private void validateToggleBtns() {
        if (tgGoodwill.isChecked() && tgRegular.isChecked() && tgPDI.isChecked()) {
            if (!cbkAll.isChecked()) {
                isALL = true;
                cbkAll.setChecked(true);
            }
        } else {
            if (cbkAll.isChecked()) {
                isALL = true;
                cbkAll.setChecked(false);
            }
        }
    }

    /**
     * Day and month are zero-padded to two digits, so day 5 and month 3 give "05-03-" followed by
     * the year, the same dash form that dateFormatToSend later reverses.
     */
    public void setDate(int year, int month, int day, int notificationType) {
        switch (notificationType) {
            case FROM_CALLBACK:
                // The month is shown exactly as passed in, with no offset added here.
                edtFromTime.setText((day < 10 ? ("0" + String.valueOf(day)) : day) + "-" +
                        (month < 10 ? ("0" + String.valueOf(month)) : month) + "-" + year);
                break;
            case TO_CALLBACK:
                edtToTime.setText((day < 10 ? ("0" + String.valueOf(day)) : day) + "-" +
                        (month < 10 ? ("0" + String.valueOf(month)) : month) + "-" + year);
                break;
        }
    }
}
