/*
 * Lets a user view and edit twelve monthly billing targets and twelve monthly retail targets for
 * one April-to-March year, with one EditText per month and kind. On creation it reads a position
 * code and an employee id from the fragment arguments. It loads the matching row from the targets
 * content provider, fills the 24 fields and sums them into two totals. It then locks every month
 * earlier than the current one, and the shared TextWatcher re-runs the sum on each edit. On
 * submit, onMenuClick rejects any empty field and posts all values as JSON; only when the server
 * answers with a true Status does it write the field texts back to the same local row, set the
 * target-updated preference and pop itself.
 */
package com.beltatix.cdms.fragments;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.database.CDMSAppDb;
import com.beltatix.cdms.database.TblTargetsMonthWise;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.utils.Utilities;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own TextWatcher, so one instance listens to all 24 target fields. It is also
 * the WebServiceCallback that receives the upload result, and the InterfaceAlertDismiss
 * implementation, whose two handlers do nothing.
 */
@SuppressWarnings("ALL")
public class EditTargetsFragment extends BaseFragment implements WebServiceCallback, TextWatcher,
        InterfaceAlertDismiss {
    /**
     * Request code passed to utils.serviceCalls and matched again in onServiceResponse; a
     * successful response carrying any other code is ignored there.
     */
    private static final int TARGET_SETTING_CALLBACK = 0;
    /**
     * Root view cached across initUI calls; non-null means initViews has already wired and loaded
     * every field.
     */
    private View view;
    private Utilities utils;
    private LinearLayout llHeader;
    private TextView txtLocation, txtCode, txtRecordsYear;
    private EditText edt_apr_billing, edt_may_billing, edt_jun_billing, edt_july_billing,

    edt_aug_billing, edt_sep_billing, edt_oct_billing, edt_nov_billing, edt_dec_billing, edt_jan_billing,
            edt_feb_billing, edt_mar_billing, edt_apr_retail, edt_may_retail, edt_jun_retail,
            edt_july_retail, edt_aug_retail, edt_sep_retail, edt_oct_retail, edt_nov_retail,
            edt_dec_retail, edt_jan_retail, edt_feb_retail, edt_mar_retail;

    private TextView titleRetail;
    private TextView titleApr, titleMay, titleJun, titleJuly, titleAug, titleSep, titleOct,
            titleNov, titleDec, titleJan, titleFeb, titleMar, txtTotalRetail, txtTotalBilling, tvTitle;
    /**
     * position is a string code ("0" to "7") that selects the material code, the input type,
     * integer or decimal display, and the header title. It stays empty, and empId stays null, when
     * the arguments lack the POSITION key.
     */
    private String position = "", empId, dealerCode = "", name = "", location = "", materialCode = "";
    /**
     * Running sums of the billing and retail fields; setTotatlTargets rebuilds them from the field
     * texts each time, so they hold no state of their own.
     */
    private double totalRetailTarget, totalBillingTarget;
    /**
     * Third key of the local row lookup, sent as "1" or "0"; read from preferences before the
     * query so the load and the later update target the same dashboard.
     */
    private boolean isSalesSelected = true;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Inflating only once means a fragment brought back from the back stack returns the same
        // view with its edited text. It also avoids a second database load that would overwrite
        // what the user typed.
        if (view == null) {
            // Inflated with no parent; BaseFragment is left to attach the returned view.
            view = inflater.inflate(R.layout.layout_edit_targets, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {
        // Must be read before fetchDataDB, because its "1"/"0" form is part of the query selection
        // and is reused by updateDatabase.
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        if (getArguments() != null) {
            // All five extras are read together, and only when POSITION is present. Without it
            // position keeps its empty default, which reaches the default branches of every switch
            // on it.
            if (getArguments().containsKey(Extras.POSITION.name())) {
                position = getArguments().getString(Extras.POSITION.name());
                empId = getArguments().getString(Extras.EMP_ID.name());
                name = getArguments().getString(Extras.NAME.name());
                location = getArguments().getString(Extras.LOCATION.name());
                dealerCode = getArguments().getString(Extras.DEALERSHIP_CODE.name());
            }
        }
        llHeader = (LinearLayout) view.findViewById(R.id.llHeader);
        txtLocation = (TextView) view.findViewById(R.id.txtLocation);
        txtCode = (TextView) view.findViewById(R.id.txtCode);
        txtRecordsYear = (TextView) view.findViewById(R.id.txtRecordsYear);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        titleRetail = (TextView) view.findViewById(R.id.titleRetail);
        titleApr = (TextView) view.findViewById(R.id.titleApr);
        titleMay = (TextView) view.findViewById(R.id.titleMay);
        titleJun = (TextView) view.findViewById(R.id.titleJun);
        titleJuly = (TextView) view.findViewById(R.id.titleJuly);
        titleAug = (TextView) view.findViewById(R.id.titleAug);
        titleSep = (TextView) view.findViewById(R.id.titleSep);
        titleOct = (TextView) view.findViewById(R.id.titleOct);
        titleNov = (TextView) view.findViewById(R.id.titleNov);
        titleDec = (TextView) view.findViewById(R.id.titleDec);
        titleJan = (TextView) view.findViewById(R.id.titleJan);
        titleFeb = (TextView) view.findViewById(R.id.titleFeb);
        titleMar = (TextView) view.findViewById(R.id.titleMar);

        edt_apr_billing = (EditText) view.findViewById(R.id.txtAprBilling);
        edt_may_billing = (EditText) view.findViewById(R.id.txtMayBilling);
        edt_jun_billing = (EditText) view.findViewById(R.id.txtJuneBilling);
        edt_july_billing = (EditText) view.findViewById(R.id.txtJulyBilling);
        edt_aug_billing = (EditText) view.findViewById(R.id.txtAugBilling);

        edt_sep_billing = (EditText) view.findViewById(R.id.txtSepBilling);
        edt_oct_billing = (EditText) view.findViewById(R.id.txtOctBilling);
        edt_nov_billing = (EditText) view.findViewById(R.id.txtNovBilling);
        edt_dec_billing = (EditText) view.findViewById(R.id.txtDecBilling);
        edt_jan_billing = (EditText) view.findViewById(R.id.txtJanBilling);

        edt_feb_billing = (EditText) view.findViewById(R.id.txtFebBilling);
        edt_mar_billing = (EditText) view.findViewById(R.id.txtMarBilling);
        txtTotalBilling = (TextView) view.findViewById(R.id.txtTotalBilling);


        edt_apr_retail = (EditText) view.findViewById(R.id.txtAprInstln);
        edt_may_retail = (EditText) view.findViewById(R.id.txtMayInstln);
        edt_jun_retail = (EditText) view.findViewById(R.id.txtJuneInstln);
        edt_july_retail = (EditText) view.findViewById(R.id.txtJulyInstln);
        edt_aug_retail = (EditText) view.findViewById(R.id.txtAugInstln);

        edt_sep_retail = (EditText) view.findViewById(R.id.txtSepInstln);
        edt_oct_retail = (EditText) view.findViewById(R.id.txtOctInstln);
        edt_nov_retail = (EditText) view.findViewById(R.id.txtNovInstln);
        edt_dec_retail = (EditText) view.findViewById(R.id.txtDecInstln);
        edt_jan_retail = (EditText) view.findViewById(R.id.txtJanInstln);

        edt_feb_retail = (EditText) view.findViewById(R.id.txtFebInstln);
        edt_mar_retail = (EditText) view.findViewById(R.id.txtMarInstln);

        txtTotalRetail = (TextView) view.findViewById(R.id.txtTotalRetail);

        // An empty location or dealer code is shown as the NA string rather than a blank header
        // cell.
        txtLocation.setText(location.equals("") ? getString(R.string.NA) : location);
        txtCode.setText(dealerCode.equals("") ? getString(R.string.NA) : dealerCode);
        // Positions 6 and 7 get a count heading. Position 0 renames the retail column to
        // deliveries and uses a unit heading. Every other position uses the generic totals
        // heading.
        if (position.equals("6") || position.equals("7")) {
            tvTitle.setText(getString(R.string.txt_total_target_count));
        } else if (position.equalsIgnoreCase("0")) {
            titleRetail.setText(R.string.DELIVERIES);
            tvTitle.setText(getString(R.string.txt_total_target_unit));
        } else {
            tvTitle.setText(getString(R.string.txt_total_targets));
        }

        // The order below matters. Focus listeners are attached before the load, the load runs
        // before the TextWatcher is attached, and input rules and month locks are applied last so
        // they act on fields that already hold their stored values.
        setRecordsYear();
        getFocusable();
        // Filling the fields here, before addTextChangeListener, keeps the 24 setText calls from
        // each triggering a recompute; fetchDataDB calls setTotatlTargets once itself at the end.
        fetchDataDB();
        addTextChangeListener();
        // Filters are attached after the load. TextView.setText runs the filters present at call
        // time, so stored values are shown unfiltered, and only later typing is checked.
        setInputType();
        restrictTargetMonths();
    }

    /**
     * Chooses how each target field accepts input. Whole-number kinds get a digits-only keyboard,
     * while every other position gets a decimal range filter instead.
     */
    private void setInputType() {
        // Positions 0, 6 and 7 take integers through TYPE_CLASS_NUMBER, which allows digits only,
        // no dot or sign. Position "1", though shown as integers elsewhere, falls to the decimal
        // filter branch.
        if (position.equals("0") || position.equals("6") || position.equals("7")) {
            //set input type to numbers only.
            edt_apr_retail.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt_may_retail.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt_jun_retail.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt_july_retail.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt_aug_retail.setInputType(InputType.TYPE_CLASS_NUMBER);

            edt_sep_retail.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt_oct_retail.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt_nov_retail.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt_dec_retail.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt_jan_retail.setInputType(InputType.TYPE_CLASS_NUMBER);

            edt_feb_retail.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt_mar_retail.setInputType(InputType.TYPE_CLASS_NUMBER);

            edt_apr_billing.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt_may_billing.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt_jun_billing.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt_july_billing.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt_aug_billing.setInputType(InputType.TYPE_CLASS_NUMBER);

            edt_sep_billing.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt_oct_billing.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt_nov_billing.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt_dec_billing.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt_jan_billing.setInputType(InputType.TYPE_CLASS_NUMBER);

            edt_feb_billing.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt_mar_billing.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            // Each field gets its own InputFilterMinMax in a fresh array, which replaces any
            // filters the layout set. Values are bounded to 0.00 through 999.99 with the
            // per-magnitude length limits in filter(), so typing 123.45 is accepted and 1000 is
            // rejected.
            edt_apr_retail.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});
            edt_may_retail.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});
            edt_jun_retail.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});
            edt_july_retail.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});
            edt_aug_retail.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});

            edt_sep_retail.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});
            edt_oct_retail.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});
            edt_nov_retail.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});
            edt_dec_retail.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});
            edt_jan_retail.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});

            edt_feb_retail.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});
            edt_mar_retail.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});

            edt_apr_billing.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});
            edt_may_billing.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});
            edt_jun_billing.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});
            edt_july_billing.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});
            edt_aug_billing.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});

            edt_sep_billing.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});
            edt_oct_billing.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});
            edt_nov_billing.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});
            edt_dec_billing.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});
            edt_jan_billing.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});

            edt_feb_billing.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});
            edt_mar_billing.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});
        }
    }

    /*restrict only current month targets to enter/update */
    private void restrictTargetMonths() {
        // Calendar.MONTH is zero-based (JANUARY is 0, MARCH is 2, APRIL is 3), taken in the
        // device's default time zone at the moment the fragment builds its view.
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        // March is the last month of the April-to-March year, so all eleven earlier billing and
        // retail months are disabled and March alone stays editable.
        if (month == Calendar.MARCH) {
            edt_apr_billing.setEnabled(false);
            edt_may_billing.setEnabled(false);
            edt_jun_billing.setEnabled(false);
            edt_july_billing.setEnabled(false);
            edt_aug_billing.setEnabled(false);
            edt_sep_billing.setEnabled(false);
            edt_oct_billing.setEnabled(false);
            edt_nov_billing.setEnabled(false);
            edt_dec_billing.setEnabled(false);
            edt_jan_billing.setEnabled(false);
            edt_feb_billing.setEnabled(false);
            // The current month is marked by painting its billing text, its retail text and its
            // column title in THEME_GREEN; the retail column has no separate title recoloured.
            edt_mar_billing.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            titleMar.setTextColor(getResources().getColor(R.color.THEME_GREEN));

            edt_apr_retail.setEnabled(false);
            edt_may_retail.setEnabled(false);
            edt_jun_retail.setEnabled(false);
            edt_july_retail.setEnabled(false);
            edt_aug_retail.setEnabled(false);
            edt_sep_retail.setEnabled(false);
            edt_oct_retail.setEnabled(false);
            edt_nov_retail.setEnabled(false);
            edt_dec_retail.setEnabled(false);
            edt_jan_retail.setEnabled(false);
            edt_feb_retail.setEnabled(false);
            edt_mar_retail.setTextColor(getResources().getColor(R.color.THEME_GREEN));

            // Passing 0 removes the background entirely, so locked months render as plain text and
            // read differently from the editable, bordered ones.
            edt_apr_billing.setBackgroundResource(0);
            edt_may_billing.setBackgroundResource(0);
            edt_jun_billing.setBackgroundResource(0);
            edt_july_billing.setBackgroundResource(0);
            edt_aug_billing.setBackgroundResource(0);
            edt_sep_billing.setBackgroundResource(0);
            edt_oct_billing.setBackgroundResource(0);
            edt_nov_billing.setBackgroundResource(0);
            edt_dec_billing.setBackgroundResource(0);
            edt_jan_billing.setBackgroundResource(0);
            edt_feb_billing.setBackgroundResource(0);

            edt_apr_retail.setBackgroundResource(0);
            edt_may_retail.setBackgroundResource(0);
            edt_jun_retail.setBackgroundResource(0);
            edt_july_retail.setBackgroundResource(0);
            edt_aug_retail.setBackgroundResource(0);
            edt_sep_retail.setBackgroundResource(0);
            edt_oct_retail.setBackgroundResource(0);
            edt_nov_retail.setBackgroundResource(0);
            edt_dec_retail.setBackgroundResource(0);
            edt_jan_retail.setBackgroundResource(0);
            edt_feb_retail.setBackgroundResource(0);
            // Each month branch returns once done, so at most one branch runs and later months'
            // checks are never evaluated.
            return;

        }
        // In February, April through January are locked, February is highlighted, and March stays
        // open for entry.
        if (month == Calendar.FEBRUARY) {
            edt_apr_billing.setEnabled(false);
            edt_may_billing.setEnabled(false);
            edt_jun_billing.setEnabled(false);
            edt_july_billing.setEnabled(false);
            edt_aug_billing.setEnabled(false);
            edt_sep_billing.setEnabled(false);
            edt_oct_billing.setEnabled(false);
            edt_nov_billing.setEnabled(false);
            edt_dec_billing.setEnabled(false);
            edt_jan_billing.setEnabled(false);
            edt_feb_billing.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            titleFeb.setTextColor(getResources().getColor(R.color.THEME_GREEN));

            edt_apr_retail.setEnabled(false);
            edt_may_retail.setEnabled(false);
            edt_jun_retail.setEnabled(false);
            edt_july_retail.setEnabled(false);
            edt_aug_retail.setEnabled(false);
            edt_sep_retail.setEnabled(false);
            edt_oct_retail.setEnabled(false);
            edt_nov_retail.setEnabled(false);
            edt_dec_retail.setEnabled(false);
            edt_jan_retail.setEnabled(false);
            edt_feb_retail.setTextColor(getResources().getColor(R.color.THEME_GREEN));

            edt_apr_billing.setBackgroundResource(0);
            edt_may_billing.setBackgroundResource(0);
            edt_jun_billing.setBackgroundResource(0);
            edt_july_billing.setBackgroundResource(0);
            edt_aug_billing.setBackgroundResource(0);
            edt_sep_billing.setBackgroundResource(0);
            edt_oct_billing.setBackgroundResource(0);
            edt_nov_billing.setBackgroundResource(0);
            edt_dec_billing.setBackgroundResource(0);
            edt_jan_billing.setBackgroundResource(0);

            edt_apr_retail.setBackgroundResource(0);
            edt_may_retail.setBackgroundResource(0);
            edt_jun_retail.setBackgroundResource(0);
            edt_july_retail.setBackgroundResource(0);
            edt_aug_retail.setBackgroundResource(0);
            edt_sep_retail.setBackgroundResource(0);
            edt_oct_retail.setBackgroundResource(0);
            edt_nov_retail.setBackgroundResource(0);
            edt_dec_retail.setBackgroundResource(0);
            edt_jan_retail.setBackgroundResource(0);
            return;
        }
        // In January, April through December are locked, January is highlighted, and February and
        // March remain editable.
        if (month == Calendar.JANUARY) {
            edt_apr_billing.setEnabled(false);
            edt_may_billing.setEnabled(false);
            edt_jun_billing.setEnabled(false);
            edt_july_billing.setEnabled(false);
            edt_aug_billing.setEnabled(false);
            edt_sep_billing.setEnabled(false);
            edt_oct_billing.setEnabled(false);
            edt_nov_billing.setEnabled(false);
            edt_dec_billing.setEnabled(false);
            edt_jan_billing.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            titleJan.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            edt_apr_retail.setEnabled(false);
            edt_may_retail.setEnabled(false);
            edt_jun_retail.setEnabled(false);
            edt_july_retail.setEnabled(false);
            edt_aug_retail.setEnabled(false);
            edt_sep_retail.setEnabled(false);
            edt_oct_retail.setEnabled(false);
            edt_nov_retail.setEnabled(false);
            edt_dec_retail.setEnabled(false);
            edt_jan_retail.setTextColor(getResources().getColor(R.color.THEME_GREEN));

            edt_apr_billing.setBackgroundResource(0);
            edt_may_billing.setBackgroundResource(0);
            edt_jun_billing.setBackgroundResource(0);
            edt_july_billing.setBackgroundResource(0);
            edt_aug_billing.setBackgroundResource(0);
            edt_sep_billing.setBackgroundResource(0);
            edt_oct_billing.setBackgroundResource(0);
            edt_nov_billing.setBackgroundResource(0);
            edt_dec_billing.setBackgroundResource(0);

            edt_apr_retail.setBackgroundResource(0);
            edt_may_retail.setBackgroundResource(0);
            edt_jun_retail.setBackgroundResource(0);
            edt_july_retail.setBackgroundResource(0);
            edt_aug_retail.setBackgroundResource(0);
            edt_sep_retail.setBackgroundResource(0);
            edt_oct_retail.setBackgroundResource(0);
            edt_nov_retail.setBackgroundResource(0);
            edt_dec_retail.setBackgroundResource(0);

            return;
        }

        // In December, April through November are locked, December is highlighted, and January to
        // March stay editable.
        if (month == Calendar.DECEMBER) {
            edt_apr_billing.setEnabled(false);
            edt_may_billing.setEnabled(false);
            edt_jun_billing.setEnabled(false);
            edt_july_billing.setEnabled(false);
            edt_aug_billing.setEnabled(false);
            edt_sep_billing.setEnabled(false);
            edt_oct_billing.setEnabled(false);
            edt_nov_billing.setEnabled(false);
            edt_dec_billing.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            titleDec.setTextColor(getResources().getColor(R.color.THEME_GREEN));

            edt_apr_retail.setEnabled(false);
            edt_may_retail.setEnabled(false);
            edt_jun_retail.setEnabled(false);
            edt_july_retail.setEnabled(false);
            edt_aug_retail.setEnabled(false);
            edt_sep_retail.setEnabled(false);
            edt_oct_retail.setEnabled(false);
            edt_nov_retail.setEnabled(false);
            edt_dec_retail.setTextColor(getResources().getColor(R.color.THEME_GREEN));

            edt_apr_billing.setBackgroundResource(0);
            edt_may_billing.setBackgroundResource(0);
            edt_jun_billing.setBackgroundResource(0);
            edt_july_billing.setBackgroundResource(0);
            edt_aug_billing.setBackgroundResource(0);
            edt_sep_billing.setBackgroundResource(0);
            edt_oct_billing.setBackgroundResource(0);
            edt_nov_billing.setBackgroundResource(0);

            edt_apr_retail.setBackgroundResource(0);
            edt_may_retail.setBackgroundResource(0);
            edt_jun_retail.setBackgroundResource(0);
            edt_july_retail.setBackgroundResource(0);
            edt_aug_retail.setBackgroundResource(0);
            edt_sep_retail.setBackgroundResource(0);
            edt_oct_retail.setBackgroundResource(0);
            edt_nov_retail.setBackgroundResource(0);
            return;
        }


        // In November, the seven months April through October are locked, and November onward
        // remains editable.
        if (month == Calendar.NOVEMBER) {
            edt_apr_billing.setEnabled(false);
            edt_may_billing.setEnabled(false);
            edt_jun_billing.setEnabled(false);
            edt_july_billing.setEnabled(false);
            edt_aug_billing.setEnabled(false);
            edt_sep_billing.setEnabled(false);
            edt_oct_billing.setEnabled(false);
            edt_nov_billing.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            titleNov.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            edt_apr_retail.setEnabled(false);
            edt_may_retail.setEnabled(false);
            edt_jun_retail.setEnabled(false);
            edt_july_retail.setEnabled(false);
            edt_aug_retail.setEnabled(false);
            edt_sep_retail.setEnabled(false);
            edt_oct_retail.setEnabled(false);
            edt_nov_retail.setTextColor(getResources().getColor(R.color.THEME_GREEN));

            edt_apr_billing.setBackgroundResource(0);
            edt_may_billing.setBackgroundResource(0);
            edt_jun_billing.setBackgroundResource(0);
            edt_july_billing.setBackgroundResource(0);
            edt_aug_billing.setBackgroundResource(0);
            edt_sep_billing.setBackgroundResource(0);
            edt_oct_billing.setBackgroundResource(0);

            edt_apr_retail.setBackgroundResource(0);
            edt_may_retail.setBackgroundResource(0);
            edt_jun_retail.setBackgroundResource(0);
            edt_july_retail.setBackgroundResource(0);
            edt_aug_retail.setBackgroundResource(0);
            edt_sep_retail.setBackgroundResource(0);
            edt_oct_retail.setBackgroundResource(0);
            return;
        }

        // In October, for example, April through September are locked, October turns green, and
        // November to March keep their enabled, bordered look.
        if (month == Calendar.OCTOBER) {
            edt_apr_billing.setEnabled(false);
            edt_may_billing.setEnabled(false);
            edt_jun_billing.setEnabled(false);
            edt_july_billing.setEnabled(false);
            edt_aug_billing.setEnabled(false);
            edt_sep_billing.setEnabled(false);
            edt_oct_billing.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            titleOct.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            edt_apr_retail.setEnabled(false);
            edt_may_retail.setEnabled(false);
            edt_jun_retail.setEnabled(false);
            edt_july_retail.setEnabled(false);
            edt_aug_retail.setEnabled(false);
            edt_sep_retail.setEnabled(false);
            edt_oct_retail.setTextColor(getResources().getColor(R.color.THEME_GREEN));

            edt_apr_billing.setBackgroundResource(0);
            edt_may_billing.setBackgroundResource(0);
            edt_jun_billing.setBackgroundResource(0);
            edt_july_billing.setBackgroundResource(0);
            edt_aug_billing.setBackgroundResource(0);
            edt_sep_billing.setBackgroundResource(0);

            edt_apr_retail.setBackgroundResource(0);
            edt_may_retail.setBackgroundResource(0);
            edt_jun_retail.setBackgroundResource(0);
            edt_july_retail.setBackgroundResource(0);
            edt_aug_retail.setBackgroundResource(0);
            edt_sep_retail.setBackgroundResource(0);
            return;
        }

        // In September, April through August are locked and September is highlighted.
        if (month == Calendar.SEPTEMBER) {
            edt_apr_billing.setEnabled(false);
            edt_may_billing.setEnabled(false);
            edt_jun_billing.setEnabled(false);
            edt_july_billing.setEnabled(false);
            edt_aug_billing.setEnabled(false);
            edt_sep_billing.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            titleSep.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            edt_apr_retail.setEnabled(false);
            edt_may_retail.setEnabled(false);
            edt_jun_retail.setEnabled(false);
            edt_july_retail.setEnabled(false);
            edt_aug_retail.setEnabled(false);
            edt_sep_retail.setTextColor(getResources().getColor(R.color.THEME_GREEN));

            edt_apr_billing.setBackgroundResource(0);
            edt_may_billing.setBackgroundResource(0);
            edt_jun_billing.setBackgroundResource(0);
            edt_july_billing.setBackgroundResource(0);
            edt_aug_billing.setBackgroundResource(0);

            edt_apr_retail.setBackgroundResource(0);
            edt_may_retail.setBackgroundResource(0);
            edt_jun_retail.setBackgroundResource(0);
            edt_july_retail.setBackgroundResource(0);
            edt_aug_retail.setBackgroundResource(0);
            return;
        }

        // In August, April through July are locked and August is highlighted.
        if (month == Calendar.AUGUST) {
            edt_apr_billing.setEnabled(false);
            edt_may_billing.setEnabled(false);
            edt_jun_billing.setEnabled(false);
            edt_july_billing.setEnabled(false);
            edt_aug_billing.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            titleAug.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            edt_apr_retail.setEnabled(false);
            edt_may_retail.setEnabled(false);
            edt_jun_retail.setEnabled(false);
            edt_july_retail.setEnabled(false);
            edt_aug_retail.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            edt_apr_billing.setBackgroundResource(0);
            edt_may_billing.setBackgroundResource(0);
            edt_jun_billing.setBackgroundResource(0);
            edt_july_billing.setBackgroundResource(0);
            edt_apr_retail.setBackgroundResource(0);
            edt_may_retail.setBackgroundResource(0);
            edt_jun_retail.setBackgroundResource(0);
            edt_july_retail.setBackgroundResource(0);
            return;
        }

        // In July, April through June are locked and July is highlighted.
        if (month == Calendar.JULY) {
            edt_apr_billing.setEnabled(false);
            edt_may_billing.setEnabled(false);
            edt_jun_billing.setEnabled(false);
            edt_july_billing.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            titleJuly.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            edt_apr_retail.setEnabled(false);
            edt_may_retail.setEnabled(false);
            edt_jun_retail.setEnabled(false);
            edt_july_retail.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            edt_apr_billing.setBackgroundResource(0);
            edt_may_billing.setBackgroundResource(0);
            edt_jun_billing.setBackgroundResource(0);
            edt_apr_retail.setBackgroundResource(0);
            edt_may_retail.setBackgroundResource(0);
            edt_jun_retail.setBackgroundResource(0);
            return;
        }
        // In June, only April and May are locked.
        if (month == Calendar.JUNE) {
            edt_apr_billing.setEnabled(false);
            edt_may_billing.setEnabled(false);
            edt_jun_billing.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            titleJun.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            edt_apr_retail.setEnabled(false);
            edt_may_retail.setEnabled(false);
            edt_jun_retail.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            edt_apr_billing.setBackgroundResource(0);
            edt_may_billing.setBackgroundResource(0);
            edt_apr_retail.setBackgroundResource(0);
            edt_may_retail.setBackgroundResource(0);
            return;
        }

        // In May, only April is locked and cleared of its background.
        if (month == Calendar.MAY) {
            edt_apr_billing.setEnabled(false);
            edt_may_billing.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            titleMay.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            edt_apr_retail.setEnabled(false);
            edt_may_retail.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            edt_apr_billing.setBackgroundResource(0);
            edt_apr_retail.setBackgroundResource(0);
            return;
        }
        // April opens the year, so nothing is disabled; the only change is the green highlight on
        // April's fields and title.
        if (month == Calendar.APRIL) {
            edt_apr_billing.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            edt_apr_retail.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            titleApr.setTextColor(getResources().getColor(R.color.THEME_GREEN));

        }
    }

    /**
     * The same listener instance is attached to all 24 fields. onTextChanged cannot tell which
     * field changed, so every keystroke anywhere recomputes both totals.
     */
    private void addTextChangeListener() {
        edt_apr_billing.addTextChangedListener(this);
        edt_may_billing.addTextChangedListener(this);
        edt_jun_billing.addTextChangedListener(this);
        edt_july_billing.addTextChangedListener(this);

        edt_aug_billing.addTextChangedListener(this);
        edt_sep_billing.addTextChangedListener(this);
        edt_oct_billing.addTextChangedListener(this);
        edt_nov_billing.addTextChangedListener(this);
        edt_dec_billing.addTextChangedListener(this);
        edt_jan_billing.addTextChangedListener(this);
        edt_feb_billing.addTextChangedListener(this);
        edt_mar_billing.addTextChangedListener(this);

        edt_apr_retail.addTextChangedListener(this);
        edt_may_retail.addTextChangedListener(this);
        edt_jun_retail.addTextChangedListener(this);
        edt_july_retail.addTextChangedListener(this);

        edt_aug_retail.addTextChangedListener(this);
        edt_sep_retail.addTextChangedListener(this);
        edt_oct_retail.addTextChangedListener(this);
        edt_nov_retail.addTextChangedListener(this);
        edt_dec_retail.addTextChangedListener(this);
        edt_jan_retail.addTextChangedListener(this);
        edt_feb_retail.addTextChangedListener(this);
        edt_mar_retail.addTextChangedListener(this);
    }

    /*Change the border color when user enter targets in the edit text*/
    private void getFocusable() {

        // Every target field gets its own listener with the same behaviour: the rounded border
        // drawable while focused, and the horizontal drawable once focus leaves. These are
        // attached before restrictTargetMonths, so the later setBackgroundResource(0) on locked
        // months overrides the initial background until a focus change sets it again.
        edt_apr_billing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // View.setBackground exists only from API 16 (JELLY_BEAN), so older devices
                    // take the setBackgroundResource path, which applies the same drawable by
                    // resource id.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_apr_billing.setBackground(getResources().getDrawable(R.drawable.background_edt_text_round));
                    } else {
                        edt_apr_billing.setBackgroundResource(R.drawable.background_edt_text_round);
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_apr_billing.setBackground(getResources().getDrawable(R.drawable.background_horizontal));
                    } else {
                        edt_apr_billing.setBackgroundResource(R.drawable.background_horizontal);
                    }
                }

            }
        });


        // Same focus-driven border swap as April billing, applied to May billing.
        edt_may_billing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_may_billing.setBackground(getResources().getDrawable(R.drawable.background_edt_text_round));
                    } else {
                        edt_may_billing.setBackgroundResource(R.drawable.background_edt_text_round);
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_may_billing.setBackground(getResources().getDrawable(R.drawable.background_horizontal));
                    } else {
                        edt_may_billing.setBackgroundResource(R.drawable.background_horizontal);
                    }
                }
            }
        });

        edt_jun_billing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_jun_billing.setBackground(getResources().getDrawable(R.drawable.background_edt_text_round));
                    } else {
                        edt_jun_billing.setBackgroundResource(R.drawable.background_edt_text_round);
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_jun_billing.setBackground(getResources().getDrawable(R.drawable.background_horizontal));
                    } else {
                        edt_jun_billing.setBackgroundResource(R.drawable.background_horizontal);
                    }
                }
            }
        });

        edt_july_billing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_july_billing.setBackground(getResources().getDrawable(R.drawable.background_edt_text_round));
                    } else {
                        edt_july_billing.setBackgroundResource(R.drawable.background_edt_text_round);
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_july_billing.setBackground(getResources().getDrawable(R.drawable.background_horizontal));
                    } else {
                        edt_july_billing.setBackgroundResource(R.drawable.background_horizontal);
                    }
                }
            }
        });

        edt_aug_billing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_aug_billing.setBackground(getResources().getDrawable(R.drawable.background_edt_text_round));
                    } else {
                        edt_aug_billing.setBackgroundResource(R.drawable.background_edt_text_round);
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_aug_billing.setBackground(getResources().getDrawable(R.drawable.background_horizontal));
                    } else {
                        edt_aug_billing.setBackgroundResource(R.drawable.background_horizontal);
                    }
                }
            }
        });

        edt_sep_billing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_sep_billing.setBackground(getResources().getDrawable(R.drawable.background_edt_text_round));
                    } else {
                        edt_sep_billing.setBackgroundResource(R.drawable.background_edt_text_round);
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_sep_billing.setBackground(getResources().getDrawable(R.drawable.background_horizontal));
                    } else {
                        edt_sep_billing.setBackgroundResource(R.drawable.background_horizontal);
                    }
                }

            }
        });

        edt_oct_billing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_oct_billing.setBackground(getResources().getDrawable(R.drawable.background_edt_text_round));
                    } else {
                        edt_oct_billing.setBackgroundResource(R.drawable.background_edt_text_round);
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_oct_billing.setBackground(getResources().getDrawable(R.drawable.background_horizontal));
                    } else {
                        edt_oct_billing.setBackgroundResource(R.drawable.background_horizontal);
                    }
                }

            }
        });

        edt_nov_billing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_nov_billing.setBackground(getResources().getDrawable(R.drawable.background_edt_text_round));
                    } else {
                        edt_nov_billing.setBackgroundResource(R.drawable.background_edt_text_round);
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_nov_billing.setBackground(getResources().getDrawable(R.drawable.background_horizontal));
                    } else {
                        edt_nov_billing.setBackgroundResource(R.drawable.background_horizontal);
                    }
                }
            }
        });

        edt_dec_billing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_dec_billing.setBackground(getResources().getDrawable(R.drawable.background_edt_text_round));
                    } else {
                        edt_dec_billing.setBackgroundResource(R.drawable.background_edt_text_round);
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_dec_billing.setBackground(getResources().getDrawable(R.drawable.background_horizontal));
                    } else {
                        edt_dec_billing.setBackgroundResource(R.drawable.background_horizontal);
                    }
                }
            }
        });

        edt_jan_billing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_jan_billing.setBackground(getResources().getDrawable(R.drawable.background_edt_text_round));
                    } else {
                        edt_jan_billing.setBackgroundResource(R.drawable.background_edt_text_round);
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_jan_billing.setBackground(getResources().getDrawable(R.drawable.background_horizontal));
                    } else {
                        edt_jan_billing.setBackgroundResource(R.drawable.background_horizontal);
                    }
                }
            }
        });

        edt_feb_billing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_feb_billing.setBackground(getResources().getDrawable(R.drawable.background_edt_text_round));
                    } else {
                        edt_feb_billing.setBackgroundResource(R.drawable.background_edt_text_round);
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_feb_billing.setBackground(getResources().getDrawable(R.drawable.background_horizontal));
                    } else {
                        edt_feb_billing.setBackgroundResource(R.drawable.background_horizontal);
                    }
                }
            }
        });

        edt_mar_billing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_mar_billing.setBackground(getResources().getDrawable(R.drawable.background_edt_text_round));
                    } else {
                        edt_mar_billing.setBackgroundResource(R.drawable.background_edt_text_round);
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_mar_billing.setBackground(getResources().getDrawable(R.drawable.background_horizontal));
                    } else {
                        edt_mar_billing.setBackgroundResource(R.drawable.background_horizontal);
                    }
                }
            }
        });


        // The retail fields repeat the billing focus behaviour, one listener per month, each
        // referring to its own field rather than to the View argument.
        edt_apr_retail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_apr_retail.setBackground(getResources().getDrawable(R.drawable.background_edt_text_round));
                    } else {
                        edt_apr_retail.setBackgroundResource(R.drawable.background_edt_text_round);
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_apr_retail.setBackground(getResources().getDrawable(R.drawable.background_horizontal));
                    } else {
                        edt_apr_retail.setBackgroundResource(R.drawable.background_horizontal);
                    }
                }

            }
        });


        edt_may_retail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_may_retail.setBackground(getResources().getDrawable(R.drawable.background_edt_text_round));
                    } else {
                        edt_may_retail.setBackgroundResource(R.drawable.background_edt_text_round);
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_may_retail.setBackground(getResources().getDrawable(R.drawable.background_horizontal));
                    } else {
                        edt_may_retail.setBackgroundResource(R.drawable.background_horizontal);
                    }
                }
            }
        });

        edt_jun_retail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_jun_retail.setBackground(getResources().getDrawable(R.drawable.background_edt_text_round));
                    } else {
                        edt_jun_retail.setBackgroundResource(R.drawable.background_edt_text_round);
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_jun_retail.setBackground(getResources().getDrawable(R.drawable.background_horizontal));
                    } else {
                        edt_jun_retail.setBackgroundResource(R.drawable.background_horizontal);
                    }
                }
            }
        });

        edt_july_retail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_july_retail.setBackground(getResources().getDrawable(R.drawable.background_edt_text_round));
                    } else {
                        edt_july_retail.setBackgroundResource(R.drawable.background_edt_text_round);

                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_july_retail.setBackground(getResources().getDrawable(R.drawable.background_horizontal));
                    } else {
                        edt_july_retail.setBackgroundResource(R.drawable.background_horizontal);
                    }
                }
            }
        });

        edt_aug_retail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_aug_retail.setBackground(getResources().getDrawable(R.drawable.background_edt_text_round));
                    } else {
                        edt_aug_retail.setBackgroundResource(R.drawable.background_edt_text_round);

                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_aug_retail.setBackground(getResources().getDrawable(R.drawable.background_horizontal));
                    } else {
                        edt_aug_retail.setBackgroundResource(R.drawable.background_horizontal);

                    }
                }
            }
        });

        edt_sep_retail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_sep_retail.setBackground(getResources().getDrawable(R.drawable.background_edt_text_round));
                    } else {
                        edt_sep_retail.setBackgroundResource(R.drawable.background_edt_text_round);

                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_sep_retail.setBackground(getResources().getDrawable(R.drawable.background_horizontal));
                    } else {
                        edt_sep_retail.setBackgroundResource(R.drawable.background_horizontal);

                    }
                }

            }
        });

        edt_oct_retail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_oct_retail.setBackground(getResources().getDrawable(R.drawable.background_edt_text_round));
                    } else {
                        edt_oct_retail.setBackgroundResource(R.drawable.background_edt_text_round);

                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_oct_retail.setBackground(getResources().getDrawable(R.drawable.background_horizontal));
                    } else {
                        edt_oct_retail.setBackgroundResource(R.drawable.background_horizontal);

                    }
                }
            }
        });

        edt_nov_retail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_nov_retail.setBackground(getResources().getDrawable(R.drawable.background_edt_text_round));
                    } else {
                        edt_nov_retail.setBackgroundResource(R.drawable.background_edt_text_round);

                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_nov_retail.setBackground(getResources().getDrawable(R.drawable.background_horizontal));
                    } else {
                        edt_nov_retail.setBackgroundResource(R.drawable.background_horizontal);

                    }
                }
            }
        });

        edt_dec_retail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_dec_retail.setBackground(getResources().getDrawable(R.drawable.background_edt_text_round));
                    } else {
                        edt_dec_retail.setBackgroundResource(R.drawable.background_edt_text_round);

                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_dec_retail.setBackground(getResources().getDrawable(R.drawable.background_horizontal));
                    } else {
                        edt_dec_retail.setBackgroundResource(R.drawable.background_horizontal);

                    }
                }
            }
        });

        edt_jan_retail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_jan_retail.setBackground(getResources().getDrawable(R.drawable.background_edt_text_round));
                    } else {
                        edt_jan_retail.setBackgroundResource(R.drawable.background_edt_text_round);

                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_jan_retail.setBackground(getResources().getDrawable(R.drawable.background_horizontal));
                    } else {
                        edt_jan_retail.setBackgroundResource(R.drawable.background_horizontal);

                    }
                }
            }
        });

        edt_feb_retail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_feb_retail.setBackground(getResources().getDrawable(R.drawable.background_edt_text_round));
                    } else {
                        edt_feb_retail.setBackgroundResource(R.drawable.background_edt_text_round);

                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_feb_retail.setBackground(getResources().getDrawable(R.drawable.background_horizontal));
                    } else {
                        edt_feb_retail.setBackgroundResource(R.drawable.background_horizontal);

                    }
                }
            }
        });

        edt_mar_retail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_mar_retail.setBackground(getResources().getDrawable(R.drawable.background_edt_text_round));
                    } else {
                        edt_mar_retail.setBackgroundResource(R.drawable.background_edt_text_round);

                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        edt_mar_retail.setBackground(getResources().getDrawable(R.drawable.background_horizontal));
                    } else {
                        edt_mar_retail.setBackgroundResource(R.drawable.background_horizontal);

                    }
                }
            }
        });

    }

    /**
     * Sends the current targets to the server only when utils reports a working connection. The
     * reply arrives in onServiceResponse through this callback tagged TARGET_SETTING_CALLBACK.
     * When offline, it only shows an error snackbar; nothing is sent and the target-updated
     * preference is left untouched.
     */
    private void setTargets() {
        if (utils.isInternetWorking(getContext())) {
            // The JSON body is built at the moment of the call, so it reflects the field texts as
            // they stand after validations() passed.
            utils.serviceCalls(getContext(), getResources().getString(R.string.UPDATE_TARGETS_URL), 1, getJsonRequest(), true, TARGET_SETTING_CALLBACK, this, "");
        } else {
            utils.showSnackBar(getContext(), getResources().getString(R.string.InternetError), true);
        }
    }

    /**
     * Builds the upload body: 24 numeric month values, the employee id and a material type code
     * derived from position.
     */
    private String getJsonRequest() {
        String codee = "";
        // Same mapping as fetchDataDB for positions 0 and 2 to 7. Here any other position, such as
        // "1" or an empty one, sends "PT", whereas fetchDataDB leaves materialCode unchanged in
        // that case.
        switch (position) {
            case "0":
                codee = getString(R.string.KEY_METERIAL_CODE_TRACTOR_SALE);
                break;

            case "5":
                codee = getString(R.string.KEY_METERIAL_CODE_XMOIL);
                break;

            case "2":
                codee = getString(R.string.KEY_METERIAL_CODE_PARTS);
                break;

            case "3":
                codee = getString(R.string.KEY_METERIAL_CODE_ACCESSORY);
                break;

            case "4":
                codee = getString(R.string.KEY_METERIAL_CODE_IMPLEMENTS);
                break;

            case "6":
                codee = getString(R.string.KEY_METERIAL_CODE_JOBCARD_UNDER_WARRANTY);
                break;

            case "7":
                codee = getString(R.string.KEY_METERIAL_CODE_JOBCARD_POST_WARRANTY);
                break;


            default:
                codee = "PT";
        }
        // Keys come from JsonTags enum names: plain month names carry billing values and the
        // R-suffixed ones carry retail values, e.g. Apr and AprR.
        JSONObject json = new JSONObject();
        try {
            // Each field text passes through utils.longValueToSave and is parsed as a double, so
            // the JSON carries numbers, not strings. A NumberFormatException from parseDouble is
            // not a JSONException, so it is not caught below and propagates out of this method.
            json.put(JsonTags.Apr.name(), Double.parseDouble(utils.longValueToSave(edt_apr_billing.getText().toString())));
            json.put(JsonTags.May.name(), Double.parseDouble(utils.longValueToSave(edt_may_billing.getText().toString())));
            json.put(JsonTags.Jun.name(), Double.parseDouble(utils.longValueToSave(edt_jun_billing.getText().toString())));
            json.put(JsonTags.Jul.name(), Double.parseDouble(utils.longValueToSave(edt_july_billing.getText().toString())));
            json.put(JsonTags.Aug.name(), Double.parseDouble(utils.longValueToSave(edt_aug_billing.getText().toString())));
            json.put(JsonTags.Sep.name(), Double.parseDouble(utils.longValueToSave(edt_sep_billing.getText().toString())));
            json.put(JsonTags.Oct.name(), Double.parseDouble(utils.longValueToSave(edt_oct_billing.getText().toString())));
            json.put(JsonTags.Nov.name(), Double.parseDouble(utils.longValueToSave(edt_nov_billing.getText().toString())));
            json.put(JsonTags.Dec.name(), Double.parseDouble(utils.longValueToSave(edt_dec_billing.getText().toString())));
            json.put(JsonTags.Jan.name(), Double.parseDouble(utils.longValueToSave(edt_jan_billing.getText().toString())));
            json.put(JsonTags.Feb.name(), Double.parseDouble(utils.longValueToSave(edt_feb_billing.getText().toString())));
            json.put(JsonTags.Mar.name(), Double.parseDouble(utils.longValueToSave(edt_mar_billing.getText().toString())));

            json.put(JsonTags.AprR.name(), Double.parseDouble(utils.longValueToSave(edt_apr_retail.getText().toString())));
            json.put(JsonTags.MayR.name(), Double.parseDouble(utils.longValueToSave(edt_may_retail.getText().toString())));
            json.put(JsonTags.JunR.name(), Double.parseDouble(utils.longValueToSave(edt_jun_retail.getText().toString())));
            json.put(JsonTags.JulR.name(), Double.parseDouble(utils.longValueToSave(edt_july_retail.getText().toString())));
            json.put(JsonTags.AugR.name(), Double.parseDouble(utils.longValueToSave(edt_aug_retail.getText().toString())));
            json.put(JsonTags.SepR.name(), Double.parseDouble(utils.longValueToSave(edt_sep_retail.getText().toString())));
            json.put(JsonTags.OctR.name(), Double.parseDouble(utils.longValueToSave(edt_oct_retail.getText().toString())));
            json.put(JsonTags.NovR.name(), Double.parseDouble(utils.longValueToSave(edt_nov_retail.getText().toString())));
            json.put(JsonTags.DecR.name(), Double.parseDouble(utils.longValueToSave(edt_dec_retail.getText().toString())));
            json.put(JsonTags.JanR.name(), Double.parseDouble(utils.longValueToSave(edt_jan_retail.getText().toString())));
            json.put(JsonTags.FebR.name(), Double.parseDouble(utils.longValueToSave(edt_feb_retail.getText().toString())));
            json.put(JsonTags.MarR.name(), Double.parseDouble(utils.longValueToSave(edt_mar_retail.getText().toString())));


            // The DealerID key is filled from empId, the employee id argument, not from the
            // dealership code shown in the header.
            json.put(JsonTags.DealerID.name(), empId);
            json.put(JsonTags.MaterialtypeCode.name(), codee);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /*Get targets from Local database(if any)*/
    private void fetchDataDB() {
        // Totals are zeroed first; setTotatlTargets at the end rebuilds them from whatever the
        // fields hold after the load.
        totalRetailTarget = 0;
        totalBillingTarget = 0;
        // The chosen material code is kept in a field, not a local, because updateDatabase reuses
        // it in its UPDATE selection so the save hits the row that was loaded here.
        switch (position) {
            case "0":
                materialCode = getString(R.string.KEY_METERIAL_CODE_TRACTOR_SALE);
                break;

            case "5":
                materialCode = getString(R.string.KEY_METERIAL_CODE_XMOIL);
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

            case "6":
                materialCode = getString(R.string.KEY_METERIAL_CODE_JOBCARD_UNDER_WARRANTY);
                break;

            case "7":
                materialCode = getString(R.string.KEY_METERIAL_CODE_JOBCARD_POST_WARRANTY);
                break;



            // Positions without a case, "1" among them, leave materialCode at its current value,
            // which is the empty string on a fresh fragment.
            default:

        }

        // The selection args follow the placeholder order: material code, employee id, then "1" or
        // "0" for the dashboard flag.
        Cursor c = getContext().getContentResolver().query(TblTargetsMonthWise.BASE_CONTENT_URI,
                null, "MATERIAL_CODE = ? AND EMPLOYEE_ID = ? AND IS_SALES_DASHBOARD = ? ",
                new String[]{materialCode, empId, (isSalesSelected ? "1" : "0")}, null);

        // Only the first matching row is read. When nothing matches, the fields keep their layout
        // text and the totals are summed from that.
        if (c != null && c.moveToFirst()) {
            // Whole-number kinds (positions 0, 1, 6, 7) parse each stored value as a double and
            // cast it to long, dropping any fraction: 250.0 shows as 250 and 12.75 as 12.
            if (position.equals("0") || position.equals("1")
                    || position.equals("6") || position.equals("7")) {
                edt_apr_billing.setText(String.valueOf((long) Double.parseDouble(utils.longValueToSave(c.getString(c.getColumnIndex
                        ("APR_BILLING_TARGET"))))));

                edt_may_billing.setText(String.valueOf((long) Double.parseDouble(utils.longValueToSave(c.getString(c.getColumnIndex
                        ("MAY_BILLING_TARGET"))))));

                edt_jun_billing.setText(String.valueOf((long) Double.parseDouble(utils.longValueToSave(c.getString(c.getColumnIndex
                        ("JUN_BILLING_TARGET"))))));

                edt_july_billing.setText(String.valueOf((long) Double.parseDouble(utils.longValueToSave(c.getString(c.getColumnIndex
                        ("JUL_BILLING_TARGET"))))));

                edt_aug_billing.setText(String.valueOf((long) Double.parseDouble(utils.longValueToSave(c.getString(c.getColumnIndex
                        ("AUG_BILLING_TARGET"))))));

                edt_sep_billing.setText(String.valueOf((long) Double.parseDouble(utils.longValueToSave(c.getString(c.getColumnIndex
                        ("SEP_BILLING_TARGET"))))));

                edt_oct_billing.setText(String.valueOf((long) Double.parseDouble(utils.longValueToSave(c.getString(c.getColumnIndex
                        ("OCT_BILLING_TARGET"))))));

                edt_nov_billing.setText(String.valueOf((long) Double.parseDouble(utils.longValueToSave(c.getString(c.getColumnIndex
                        ("NOV_BILLING_TARGET"))))));

                edt_dec_billing.setText(String.valueOf((long) Double.parseDouble(utils.longValueToSave(c.getString(c.getColumnIndex
                        ("DEC_BILLING_TARGET"))))));

                edt_jan_billing.setText(String.valueOf((long) Double.parseDouble(utils.longValueToSave(c.getString(c.getColumnIndex
                        ("JAN_BILLING_TARGET"))))));

                edt_feb_billing.setText(String.valueOf((long) Double.parseDouble(utils.longValueToSave(c.getString(c.getColumnIndex
                        ("FEB_BILLING_TARGET"))))));

                edt_mar_billing.setText(String.valueOf((long) Double.parseDouble(utils.longValueToSave(c.getString(c.getColumnIndex
                        ("MAR_BILLING_TARGET"))))));


                edt_apr_retail.setText(String.valueOf((long) Double.parseDouble(utils.longValueToSave(c.getString(c.getColumnIndex
                        ("APR_RETAIL_TARGET"))))));

                edt_may_retail.setText(String.valueOf((long) Double.parseDouble(utils.longValueToSave(c.getString(c.getColumnIndex
                        ("MAY_RETAIL_TARGET"))))));

                edt_jun_retail.setText(String.valueOf((long) Double.parseDouble(utils.longValueToSave(c.getString(c.getColumnIndex
                        ("JUN_RETAIL_TARGET"))))));

                edt_july_retail.setText(String.valueOf((long) Double.parseDouble(utils.longValueToSave(c.getString(c.getColumnIndex
                        ("JUL_RETAIL_TARGET"))))));

                edt_aug_retail.setText(String.valueOf((long) Double.parseDouble(utils.longValueToSave(c.getString(c.getColumnIndex
                        ("AUG_RETAIL_TARGET"))))));

                edt_sep_retail.setText(String.valueOf((long) Double.parseDouble(utils.longValueToSave(c.getString(c.getColumnIndex
                        ("SEP_RETAIL_TARGET"))))));

                edt_oct_retail.setText(String.valueOf((long) Double.parseDouble(utils.longValueToSave(c.getString(c.getColumnIndex
                        ("OCT_RETAIL_TARGET"))))));

                edt_nov_retail.setText(String.valueOf((long) Double.parseDouble(utils.longValueToSave(c.getString(c.getColumnIndex
                        ("NOV_RETAIL_TARGET"))))));

                edt_dec_retail.setText(String.valueOf((long) Double.parseDouble(utils.longValueToSave(c.getString(c.getColumnIndex
                        ("DEC_RETAIL_TARGET"))))));

                edt_jan_retail.setText(String.valueOf((long) Double.parseDouble(utils.longValueToSave(c.getString(c.getColumnIndex
                        ("JAN_RETAIL_TARGET"))))));

                edt_feb_retail.setText(String.valueOf((long) Double.parseDouble(utils.longValueToSave(c.getString(c.getColumnIndex
                        ("FEB_RETAIL_TARGET"))))));

                edt_mar_retail.setText(String.valueOf((long) Double.parseDouble(utils.longValueToSave(c.getString(c.getColumnIndex
                        ("MAR_RETAIL_TARGET"))))));
            } else {

                // Other kinds keep decimals; the stored string is shown as
                // utils.stringValueDecimal formats it.
                edt_apr_billing.setText(utils.stringValueDecimal(c.getString(c.getColumnIndex("APR_BILLING_TARGET"))));

                edt_may_billing.setText(utils.stringValueDecimal(c.getString(c.getColumnIndex("MAY_BILLING_TARGET"))));

                edt_jun_billing.setText(utils.stringValueDecimal(c.getString(c.getColumnIndex("JUN_BILLING_TARGET"))));

                edt_july_billing.setText(utils.stringValueDecimal(c.getString(c.getColumnIndex("JUL_BILLING_TARGET"))));

                edt_aug_billing.setText(utils.stringValueDecimal(c.getString(c.getColumnIndex("AUG_BILLING_TARGET"))));

                edt_sep_billing.setText(utils.stringValueDecimal(c.getString(c.getColumnIndex("SEP_BILLING_TARGET"))));

                edt_oct_billing.setText(utils.stringValueDecimal(c.getString(c.getColumnIndex("OCT_BILLING_TARGET"))));

                edt_nov_billing.setText(utils.stringValueDecimal(c.getString(c.getColumnIndex("NOV_BILLING_TARGET"))));

                edt_dec_billing.setText(utils.stringValueDecimal(c.getString(c.getColumnIndex("DEC_BILLING_TARGET"))));

                edt_jan_billing.setText(utils.stringValueDecimal(c.getString(c.getColumnIndex("JAN_BILLING_TARGET"))));

                edt_feb_billing.setText(utils.stringValueDecimal(c.getString(c.getColumnIndex("FEB_BILLING_TARGET"))));

                edt_mar_billing.setText(utils.stringValueDecimal(c.getString(c.getColumnIndex("MAR_BILLING_TARGET"))));


                edt_apr_retail.setText(utils.stringValueDecimal(c.getString(c.getColumnIndex("APR_RETAIL_TARGET"))));

                edt_may_retail.setText(utils.stringValueDecimal(c.getString(c.getColumnIndex("MAY_RETAIL_TARGET"))));

                edt_jun_retail.setText(utils.stringValueDecimal(c.getString(c.getColumnIndex("JUN_RETAIL_TARGET"))));

                edt_july_retail.setText(utils.stringValueDecimal(c.getString(c.getColumnIndex("JUL_RETAIL_TARGET"))));

                edt_aug_retail.setText(utils.stringValueDecimal(c.getString(c.getColumnIndex("AUG_RETAIL_TARGET"))));

                edt_sep_retail.setText(utils.stringValueDecimal(c.getString(c.getColumnIndex("SEP_RETAIL_TARGET"))));

                edt_oct_retail.setText(utils.stringValueDecimal(c.getString(c.getColumnIndex("OCT_RETAIL_TARGET"))));

                edt_nov_retail.setText(utils.stringValueDecimal(c.getString(c.getColumnIndex("NOV_RETAIL_TARGET"))));

                edt_dec_retail.setText(utils.stringValueDecimal(c.getString(c.getColumnIndex("DEC_RETAIL_TARGET"))));

                edt_jan_retail.setText(utils.stringValueDecimal(c.getString(c.getColumnIndex("JAN_RETAIL_TARGET"))));

                edt_feb_retail.setText(utils.stringValueDecimal(c.getString(c.getColumnIndex("FEB_RETAIL_TARGET"))));

                edt_mar_retail.setText(utils.stringValueDecimal(c.getString(c.getColumnIndex("MAR_RETAIL_TARGET"))));
            }
            // The cursor is closed in both the filled and the empty-result branch; only a null
            // cursor needs no close.
            c.close();
        } else if (c != null) {
            c.close();
        }
        // The totals are computed explicitly here because the TextWatcher that normally keeps them
        // current is not attached yet.
        setTotatlTargets();
    }

    /**
     * Re-sums all twelve billing fields and all twelve retail fields from their current text, each
     * normalised by utils.longValueToSave and parsed as a double. For example, twelve months of 10
     * give a total of 120.
     */
    private void setTotatlTargets() {
        totalBillingTarget = Double.parseDouble(utils.longValueToSave(edt_apr_billing.getText().toString()))
                + Double.parseDouble(utils.longValueToSave(edt_may_billing.getText().toString()))
                + Double.parseDouble(utils.longValueToSave(edt_jun_billing.getText().toString()))
                + Double.parseDouble(utils.longValueToSave(edt_july_billing.getText().toString()))
                + Double.parseDouble(utils.longValueToSave(edt_aug_billing.getText().toString()))
                + Double.parseDouble(utils.longValueToSave(edt_sep_billing.getText().toString()))
                + Double.parseDouble(utils.longValueToSave(edt_oct_billing.getText().toString()))
                + Double.parseDouble(utils.longValueToSave(edt_nov_billing.getText().toString()))
                + Double.parseDouble(utils.longValueToSave(edt_dec_billing.getText().toString()))
                + Double.parseDouble(utils.longValueToSave(edt_jan_billing.getText().toString()))
                + Double.parseDouble(utils.longValueToSave(edt_feb_billing.getText().toString()))
                + Double.parseDouble(utils.longValueToSave(edt_mar_billing.getText().toString()));

        totalRetailTarget = Double.parseDouble(utils.longValueToSave(edt_apr_retail.getText().toString()))
                + Double.parseDouble(utils.longValueToSave(edt_may_retail.getText().toString()))
                + Double.parseDouble(utils.longValueToSave(edt_jun_retail.getText().toString()))
                + Double.parseDouble(utils.longValueToSave(edt_july_retail.getText().toString()))
                + Double.parseDouble(utils.longValueToSave(edt_aug_retail.getText().toString()))
                + Double.parseDouble(utils.longValueToSave(edt_sep_retail.getText().toString()))
                + Double.parseDouble(utils.longValueToSave(edt_oct_retail.getText().toString()))
                + Double.parseDouble(utils.longValueToSave(edt_nov_retail.getText().toString()))
                + Double.parseDouble(utils.longValueToSave(edt_dec_retail.getText().toString()))
                + Double.parseDouble(utils.longValueToSave(edt_jan_retail.getText().toString()))
                + Double.parseDouble(utils.longValueToSave(edt_feb_retail.getText().toString()))
                + Double.parseDouble(utils.longValueToSave(edt_mar_retail.getText().toString()));

        // Whole-number kinds show totals cast to long, so 120.0 reads 120. Decimal kinds are shown
        // through utils.formatToDecimalFormat.
        if (position.equals("0") || position.equals("1")
                || position.equals("6") || position.equals("7")) {
            txtTotalBilling.setText(String.valueOf((long) totalBillingTarget));
            txtTotalRetail.setText(String.valueOf((long) totalRetailTarget));
        } else {
            txtTotalBilling.setText(utils.formatToDecimalFormat(Double.valueOf(totalBillingTarget)));
            txtTotalRetail.setText(utils.formatToDecimalFormat(Double.valueOf(totalRetailTarget)));
        }

    }

    /**
     * Checks the billing fields April to March, then the retail fields in the same order, and
     * stops at the first empty one with a single generic message. Disabled past months are checked
     * too, so they must already hold text from the database load for a save to proceed.
     */
    private boolean validations() {
        if (utils.isEmptyString(edt_apr_billing.getText().toString())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_empty_target), true);
            return false;
        }
        if (utils.isEmptyString(edt_may_billing.getText().toString())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_empty_target), true);
            return false;
        }
        if (utils.isEmptyString(edt_jun_billing.getText().toString())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_empty_target), true);
            return false;
        }
        if (utils.isEmptyString(edt_july_billing.getText().toString())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_empty_target), true);
            return false;
        }

        if (utils.isEmptyString(edt_aug_billing.getText().toString())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_empty_target), true);
            return false;
        }

        if (utils.isEmptyString(edt_sep_billing.getText().toString())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_empty_target), true);
            return false;
        }

        if (utils.isEmptyString(edt_oct_billing.getText().toString())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_empty_target), true);
            return false;
        }

        if (utils.isEmptyString(edt_nov_billing.getText().toString())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_empty_target), true);
            return false;
        }

        if (utils.isEmptyString(edt_dec_billing.getText().toString())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_empty_target), true);
            return false;
        }

        if (utils.isEmptyString(edt_jan_billing.getText().toString())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_empty_target), true);
            return false;
        }

        if (utils.isEmptyString(edt_feb_billing.getText().toString())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_empty_target), true);
            return false;
        }

        if (utils.isEmptyString(edt_mar_billing.getText().toString())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_empty_target), true);
            return false;
        }

        if (utils.isEmptyString(edt_apr_retail.getText().toString())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_empty_target), true);
            return false;
        }
        if (utils.isEmptyString(edt_may_retail.getText().toString())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_empty_target), true);
            return false;
        }
        if (utils.isEmptyString(edt_jun_retail.getText().toString())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_empty_target), true);
            return false;
        }
        if (utils.isEmptyString(edt_july_retail.getText().toString())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_empty_target), true);
            return false;
        }

        if (utils.isEmptyString(edt_aug_retail.getText().toString())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_empty_target), true);
            return false;
        }

        if (utils.isEmptyString(edt_sep_retail.getText().toString())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_empty_target), true);
            return false;
        }
        if (utils.isEmptyString(edt_oct_retail.getText().toString())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_empty_target), true);
            return false;
        }
        if (utils.isEmptyString(edt_nov_retail.getText().toString())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_empty_target), true);
            return false;
        }
        if (utils.isEmptyString(edt_dec_retail.getText().toString())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_empty_target), true);
            return false;
        }
        if (utils.isEmptyString(edt_jan_retail.getText().toString())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_empty_target), true);
            return false;
        }
        if (utils.isEmptyString(edt_feb_retail.getText().toString())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_empty_target), true);
            return false;
        }
        if (utils.isEmptyString(edt_mar_retail.getText().toString())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_empty_target), true);
            return false;
        }

        return true;
    }

    /**
     * Re-applies the shared title bar each time the fragment resumes, since the header belongs to
     * the host container and may have been changed by another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);

        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            int parameter = -1;
            // Maps the position code to a header index. Positions "1" and any unlisted code leave
            // parameter at -1, and the second switch then leaves the title empty.
            switch (position) {
                case "2":
                    parameter = 1;
                    break;
                case "5":
                    parameter = 4;
                    break;
                case "0":
                    parameter = 0;
                    break;
                case "3":
                    parameter = 2;
                    break;
                case "4":
                    parameter = 3;
                    break;
                case "6":
                    parameter = 5;
                    break;
                case "7":
                    parameter = 6;
                    break;
            }
            String titleHeader = "";
            switch (parameter) {
                case 0:
                    titleHeader = getResources().getString(R.string.edit_tractor_sale_target);
                    break;
                case 1:
                    titleHeader = getResources().getString(R.string.edit_spare_target);
                    break;
                case 2:
                    titleHeader = getResources().getString(R.string.edit_accessories_target);
                    break;
                case 3:
                    titleHeader = getResources().getString(R.string.edit_implements_target);
                    break;
                case 4:
                    titleHeader = getResources().getString(R.string.edit_xm_oil_target);
                    break;
                case 5:
                    titleHeader = getResources().getString(R.string.edit_JCUW_TARGET);
                    break;
                case 6:
                    titleHeader = getResources().getString(R.string.edit_JCPW_TARGET);
                    break;
            }

            // Shows the cross icon and the check icon on the title bar; the last argument pair
            // leaves a third slot off.
            titleBarFragment.setHeaderTitleAndSideIcon(titleHeader, true, R.drawable.ic_titlebar_cross, true, R.drawable.ic_titlebar_check, false, 0);
        }
    }

    /**
     * Removes this fragment from the main container; called from updateDatabase once a save has
     * succeeded.
     */
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * Handles the upload reply. The local row is changed only when transport succeeded, the
     * response is non-empty JSON and its Status is true. Every other outcome stores false under
     * IS_TARGET_UPDATED and shows the server message or the raw response.
     */
    @Override
    public void onServiceResponse(boolean status, String response, int requestCode) {

        if (status) {
            // With a successful transport, replies tagged with any other request code fall through
            // and change nothing.
            if (requestCode == TARGET_SETTING_CALLBACK) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        // getBoolean throws JSONException when Status is missing or not a boolean,
                        // which lands in the catch below like a non-JSON reply does.
                        if (jsonObject.getBoolean(JsonTags.Status.name())) {
                            updateDatabase();
                        } else {
                            // On a false Status, the server's Message text is shown to the user,
                            // and the fields keep their edits so the user can retry.
                            utils.addPreferenceBoolean(getContext(), Preferences.IS_TARGET_UPDATED.name(), false);
                            utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                        }

                    } else {
                        utils.addPreferenceBoolean(getContext(), Preferences.IS_TARGET_UPDATED.name(), false);
                        utils.showSnackBar(getActivity(), response, true);
                    }
                } catch (Exception e) {
                    utils.showSnackBar(getActivity(), response, true);
                    utils.addPreferenceBoolean(getContext(), Preferences.IS_TARGET_UPDATED.name(), false);

                    e.printStackTrace();
                }
            }
        } else {
            // A failed transport reports whatever response text the service layer supplied.
            utils.addPreferenceBoolean(getContext(), Preferences.IS_TARGET_UPDATED.name(), false);
            utils.showSnackBar(getActivity(), response, true);
        }
    }

    /**
     * Writes the just-uploaded values into the local row so the next load of this screen matches
     * the server.
     */
    private void updateDatabase() {
        // A CDMSAppDb is created and returnDB called before the write; the update itself goes
        // through the content resolver, not through appDb.
        CDMSAppDb appDb = new CDMSAppDb(getActivity());
        appDb.returnDB();

        ContentValues contentValues = new ContentValues();

        // The raw field text is stored, not the normalised number sent in the JSON, so a value
        // typed as "12." is saved exactly as typed.
        contentValues.put("APR_BILLING_TARGET", edt_apr_billing.getText().toString());
        contentValues.put("MAY_BILLING_TARGET", edt_may_billing.getText().toString());
        contentValues.put("JUN_BILLING_TARGET", edt_jun_billing.getText().toString());
        contentValues.put("JUL_BILLING_TARGET", edt_july_billing.getText().toString());
        contentValues.put("AUG_BILLING_TARGET", edt_aug_billing.getText().toString());

        contentValues.put("SEP_BILLING_TARGET", edt_sep_billing.getText().toString());
        contentValues.put("OCT_BILLING_TARGET", edt_oct_billing.getText().toString());
        contentValues.put("NOV_BILLING_TARGET", edt_nov_billing.getText().toString());
        contentValues.put("DEC_BILLING_TARGET", edt_dec_billing.getText().toString());
        contentValues.put("JAN_BILLING_TARGET", edt_jan_billing.getText().toString());

        contentValues.put("FEB_BILLING_TARGET", edt_feb_billing.getText().toString());
        contentValues.put("MAR_BILLING_TARGET", edt_mar_billing.getText().toString());

        contentValues.put("APR_RETAIL_TARGET", edt_apr_retail.getText().toString());
        contentValues.put("MAY_RETAIL_TARGET", edt_may_retail.getText().toString());
        contentValues.put("JUN_RETAIL_TARGET", edt_jun_retail.getText().toString());
        contentValues.put("JUL_RETAIL_TARGET", edt_july_retail.getText().toString());

        contentValues.put("AUG_RETAIL_TARGET", edt_aug_retail.getText().toString());
        contentValues.put("SEP_RETAIL_TARGET", edt_sep_retail.getText().toString());
        contentValues.put("OCT_RETAIL_TARGET", edt_oct_retail.getText().toString());
        contentValues.put("NOV_RETAIL_TARGET", edt_nov_retail.getText().toString());
        contentValues.put("DEC_RETAIL_TARGET", edt_dec_retail.getText().toString());

        contentValues.put("JAN_RETAIL_TARGET", edt_jan_retail.getText().toString());
        contentValues.put("FEB_RETAIL_TARGET", edt_feb_retail.getText().toString());
        contentValues.put("MAR_RETAIL_TARGET", edt_mar_retail.getText().toString());

        // Same three selection values as fetchDataDB, including the materialCode it set. The
        // update therefore only rewrites the row that query would return and inserts nothing when
        // no row matches.
        String[] arg = {materialCode, empId, (isSalesSelected ? "1" : "0")};
        getContext().getContentResolver().update(TblTargetsMonthWise.BASE_CONTENT_URI, contentValues,
                "MATERIAL_CODE = ? AND EMPLOYEE_ID = ? AND IS_SALES_DASHBOARD = ? ", arg);

        // The preference is set to true before closing the screen, so whoever reads
        // IS_TARGET_UPDATED next sees the save.
        utils.addPreferenceBoolean(getContext(), Preferences.IS_TARGET_UPDATED.name(), true);
        onBackPressed();
    }

    /**
     * Submit handler, public because it is invoked from outside this class. It hides the keyboard,
     * then uploads only when every field has text.
     */
    public void onMenuClick(View view) {
        utils.showHideKeyboard(getContext(), false);
        if (validations()) {
            setTargets();
        }
    }

    /**
     * Labels the April-to-March year that contains today.
     */
    private void setRecordsYear() {
        //get current year
        final Calendar c = Calendar.getInstance();
        // Years are taken as plain numbers, so the label is built without locale digit grouping.
        String currentYear = String.valueOf(c.get(Calendar.YEAR));
        String previousYear = String.valueOf(c.get(Calendar.YEAR) - 1);

        int currentMonth = c.get(Calendar.MONTH);
        String nextYear = String.valueOf(c.get(Calendar.YEAR) + 1);

        //in case of month January-March , show previous year and current year
        if (currentMonth == 0 || currentMonth <= 2) {
            // January through March (months 0 to 2) belong to the year that began the previous
            // April: in February of year Y the label reads " Y-1 - Y".
            txtRecordsYear.setText(" " + previousYear + " - " + currentYear);
        }
        //in case of month April-December, show current year and next year
        else {
            // April through December start a new year: in October of year Y the label reads " Y -
            // Y+1".
            txtRecordsYear.setText(" " + currentYear + " - " + nextYear);
        }
    }


    /**
     * Required by TextWatcher; nothing needs to happen before a change.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * The charSequence is the whole text of whichever field changed, so this sees each field's
     * full value after every edit.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // A field holding only a dot is skipped, since a lone dot is not a number
        // Double.parseDouble accepts; the totals catch up on the next keystroke.
        if (!charSequence.toString().equalsIgnoreCase(".")) {
            setTotatlTargets();
        }
    }

    /**
     * Required by TextWatcher; the totals are already updated in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Alert-dismiss callback from InterfaceAlertDismiss; this screen shows no dialog that needs
     * handling, so it does nothing.
     */
    @Override
    public void onButtonClick(boolean isNegative, int dialogId) {

    }

    /**
     * List-item variant of the dialog callback; also a no-op here.
     */
    @Override
    public void onButtonClick(boolean isNegative, int dialogId, int itemPosition) {

    }

    /**
     * Input filter that keeps decimal targets within [min, max] and limits how many characters
     * each magnitude may use. It is a non-static inner class, so each instance holds a reference
     * to the fragment.
     */
    public class InputFilterMinMax implements InputFilter {

        /**
         * Bounds are inclusive and may be given in either order; isInRange handles both.
         */
        private double min, max;

        /**
         * The numeric constructor is the one setInputType uses, with 0.00 and 999.99.
         */
        public InputFilterMinMax(double min, double max) {
            this.min = min;
            this.max = max;
        }

        /**
         * String form of the bounds; Double.parseDouble throws NumberFormatException here when
         * either text is not a number.
         */
        public InputFilterMinMax(String min, String max) {
            this.min = Double.parseDouble(min);
            this.max = Double.parseDouble(max);
        }

        /**
         * InputFilter contract: returning null keeps the typed text unchanged, returning ""
         * discards it. The typed text is checked against the result of appending it to the current
         * value.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // Checking if dot is entered
                if (source.toString().equalsIgnoreCase(".") && source.toString().length() <= 3)
                {
                    // The length test cannot fail for the one-character string ".", so a dot is
                    // always accepted, even where the value already contains one.
                    return null;
                }
                // Checking if first entry is zero
                if (source.toString().equalsIgnoreCase("0") && dstart == 0)
                {
                    // A zero typed into an empty or leading position is allowed even though 0
                    // itself fails the greater-than-zero tests below.
                    return null;
                }
                double input;
                // The candidate value is the whole current text with the typed characters
                // appended, not inserted at dstart. On a deletion source is empty, so the check
                // runs on the current text, which already passed.
                input = Double.parseDouble(dest.toString() + source.toString());
                // Values outside the bounds skip every length rule and reach the final reject,
                // e.g. 1000.
                if (isInRange(min, max, input)) {
                    // Limit the length of the value per magnitude range
                    if (input > 0 && input <= 1.0 && String.valueOf(input).length() <= 4) {
                        // Up to 1: String.valueOf yields forms like "0.5" or "0.25", so two
                        // decimals pass and 0.255 ("0.255", five characters) is rejected.
                        return null;
                    }
                    // Above 1 up to 9.99: four characters allow two decimals, so 1.25 passes and
                    // 1.256 does not; a whole 5 reads "5.0" and passes.
                    if (String.valueOf(input).length() <= 4 && (input > 1.0 && input <= 9.99)) {
                        return null;
                    }
                    // Between 9.999 and 99.99: five characters allow two decimals, so 12.55 passes
                    // and 12.555 does not; 50 reads "50.0" and passes.
                    if (String.valueOf(input).length() <= 5 && (input > 9.999 && input <= 99.99)) {
                        return null;
                    }
                    if ((input > 99.999 && String.valueOf(input).length() <= 6) ) {
                        // Above 99.999: six characters, so 123.45 and 999.99 pass and 123.456 does
                        // not; 500 reads "500.0" and passes.
                        return null;
                    }
                }
            } catch (NumberFormatException nfe) {
            }
            // Anything not accepted above is dropped. This covers unparseable text such as "1..",
            // values out of range, and values with too many digits for their magnitude.
            return "";
        }

        private boolean isInRange(double a, double b, double c) {
            // Inclusive range test that orders the bounds itself: with a=0 and b=999.99 it checks
            // 0 <= c <= 999.99, and swapping a and b gives the same result.
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }


    }
}
