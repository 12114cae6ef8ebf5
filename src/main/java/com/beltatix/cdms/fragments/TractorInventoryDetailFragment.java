/*
 * Shows a list of tractor inventory rows, read from a content provider, for either billed stock
 * (IS_EXCHANGE 0) or exchanged stock (IS_EXCHANGE 1), narrowed by spinners and a search box.
 * initUI inflates the layout and calls initViews, which reads the fragment arguments and then
 * calls setSpinner to fill four spinners from string arrays and from the dealer and branch tables.
 * Each spinner selection goes through onItemSelected, which skips the first few callbacks and then
 * calls getData. getData builds an SQL selection and starts ObtainCursorAsynchTask with a numeric
 * mode string; its onPostExecute replaces dataList and refreshes the list through setupList.
 * Typing in the search box filters the adapter, and the search field's right drawable clears it.
 */
package com.beltatix.cdms.fragments;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.SpinnerAdapter;
import com.beltatix.cdms.adapters.TractorInventoryAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.customViews.CustomEditText;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblBranches;
import com.beltatix.cdms.database.TblDealers;
import com.beltatix.cdms.database.TblInventory;
import com.beltatix.cdms.interfaces.DrawableClickListener;
import com.beltatix.cdms.models.BranchModel;
import com.beltatix.cdms.models.DealerModel;
import com.beltatix.cdms.models.EmployeeModel;
import com.beltatix.cdms.models.TractorInventoryDetailModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class TractorInventoryDetailFragment extends BaseFragment implements DrawableClickListener, TextWatcher, AdapterView.OnItemSelectedListener
{
    View             view;
    Utilities  utils;

    /**
     * The roles of spinnerOne, spinnerTwo and spinnerThree depend on IS_EXCHANGE: in billing mode
     * they are dealer, branch and colour; in exchange mode they are company, dealer and branch.
     */
    Spinner 		  spinnerAgeing,spinnerOne,spinnerTwo,spinnerThree;

    RecyclerView rvGeneric;
    TextView             txtEmpty,txtCount,txtTractorTitle;
    TextView             txtSpinnerOne,txtSpinnerTwo,txtSpinnerThree;
    RecyclerView.LayoutManager rvLayoutManager;
    CustomEditText             edtSearch;
    TractorInventoryAdapter adapter;
    /**
     * Gap passed to VerticalSpaceItemDecoration between rows of the recycler view.
     */
    int VERTICAL_ITEM_SPACE = 20;
    /**
     * AGEING is the starting index of the ageing spinner. IS_EXCHANGE selects billing (0) or
     * exchange (1) mode and is also written into the query as the IS_EXCHANGED value. Both are set
     * from the arguments only when both keys are present; otherwise both stay 0.
     */
    int 	AGEING = 0, IS_EXCHANGE = 0;
    List<TractorInventoryDetailModel> dataList;
    /**
     * Dealer id from the arguments, 0 when absent. getDealersList uses it to find the preselected
     * dealer row, and getBranchList uses it to restrict branches, with 0 meaning every branch.
     */
    long DEALER;
    private boolean isSalesSelected = true;
    /**
     * Index of the argument dealer in the list built by getDealersList, counted from 1 because
     * index 0 is the "All" entry; it stays 0 when no row matches.
     */
    int 			dealerPositionCount = 0;
    /**
     * Counts onItemSelected callbacks so that the first ones are ignored; see onItemSelected for
     * the thresholds.
     */
    private int spinnerListenerCheck = 0;
    ProgressBar progressBar;

    @Override protected View initUI(
        LayoutInflater inflater,
        ViewGroup container)
    {
        view = inflater.inflate(
            R.layout.layout_tractor_inventory_detail, null);
        utils = Utilities.getInstance(getActivity());
        initViews();
        return view;
    }

    private void initViews()
    {
        // Chooses which preference holds the filtered employee in getDealersList; defaults to the
        // sales dashboard.
        isSalesSelected = utils.getPreferenceBoolean(
            getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);

        spinnerAgeing = (Spinner) view.findViewById(
            R.id.spinnerAgeing);
        // The field names do not follow the layout ids here: spinnerTwo is bound to spinnerBranch
        // and spinnerOne to spinnerDealer.
        spinnerTwo = (Spinner) view.findViewById(
            R.id.spinnerBranch);
        spinnerOne = (Spinner) view.findViewById(
            R.id.spinnerDealer);
        spinnerThree = (Spinner) view.findViewById(
            R.id.spinnerColor);
        rvGeneric = (RecyclerView) view.findViewById(
            R.id.rvGeneric);
        edtSearch = (CustomEditText) view.findViewById(
            R.id.edtSearch);
        txtEmpty = (TextView) view.findViewById(
            R.id.txtEmpty);
        txtCount = (TextView) view.findViewById(
            R.id.txtCount);
        txtTractorTitle = (TextView) view.findViewById(
            R.id.txtTractorTitle);

        txtSpinnerOne = (TextView) view.findViewById(
            R.id.txtSpinnerOne);
        txtSpinnerTwo = (TextView) view.findViewById(
            R.id.txtSpinnerTwo);
        txtSpinnerThree = (TextView) view.findViewById(
            R.id.txtSpinnerThree);
        progressBar = (ProgressBar) view.findViewById(
            R.id.progressBarGC);

        txtEmpty.setText(getResources().getString(
            R.string.NO_DETAILS));
        edtSearch.addTextChangedListener(this);

        rvLayoutManager = new LinearLayoutManager(
            getActivity().getApplicationContext());
        rvGeneric.setLayoutManager(rvLayoutManager);
        rvGeneric.setItemAnimator(new DefaultItemAnimator());
        rvGeneric.addItemDecoration(
            new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
        rvGeneric.setNestedScrollingEnabled(false);
        edtSearch.setDrawableClickListener(this);

        // Works with onPostExecute, which makes the progress bar visible when rows arrive; this
        // listener hides it again once the recycler view has laid out at least one child. It stays
        // registered and runs on every layout pass.
        rvGeneric.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    if (rvGeneric.getChildCount() > 0)
                    {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });

        // Arguments must be read before the adapter and setSpinner run, because both use
        // IS_EXCHANGE, and setSpinner also depends on DEALER and AGEING.
        if (getArguments() != null)
        {
            if (getArguments().containsKey(
                Extras.DEALER.name()))
            {
                DEALER = getArguments().getLong(
                    Extras.DEALER.name());
            }
            if (getArguments().containsKey(
                Extras.AGEING.name()) && getArguments().containsKey(
                Extras.IS_EXCHANGE.name()))
            {
                AGEING = getArguments().getInt(
                    Extras.AGEING.name());
                IS_EXCHANGE = getArguments().getInt(
                    Extras.IS_EXCHANGE.name());
            }
        }

        // The adapter starts with an empty list. Later results reach it through adapter.updateList
        // in setupList, not through this reference, because onPostExecute replaces dataList with a
        // new list.
        dataList = new ArrayList<>();
        adapter = new TractorInventoryAdapter(
            (ArrayList<TractorInventoryDetailModel>) dataList, IS_EXCHANGE, this);
        rvGeneric.setAdapter(adapter);

        setSpinner();
    }

    /**
     * Only a click on the right drawable has an effect. Clearing the text fires onTextChanged with
     * an empty string, which re-filters the adapter.
     */
    @Override
    public void onEditTextDrawableClick(DrawablePosition position)
    {
        switch (position)
        {
            case RIGHT:
                edtSearch.getText().clear();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the four spinners and sets their labels according to IS_EXCHANGE. Ageing positions 1
     * to 3 correspond to the ageing buckets in the getDataFilter methods. The dealer list must be
     * built before its selection is set, because getDealersList computes dealerPositionCount as a
     * side effect.
     */
    private void setSpinner()
    {
        SpinnerAdapter adapterOne, adapterTwo, adapterThree, adapterFour;
        ArrayList<String> list = new ArrayList<>();
        String[] arr = getResources().getStringArray(
            R.array.arrMktRecSearchType_aging);

        for (int i = 0; i < arr.length; i++)
        {
            list.add(arr[i]);
        }

        ArrayList<String> colorlist = new ArrayList<>();
        String[] colorArray = getResources().getStringArray(
            R.array.COLORS_TRACTOR_INVENTORY);

        for (int i = 0; i < colorArray.length; i++)
        {
            colorlist.add(colorArray[i]);
        }

        adapterOne = new SpinnerAdapter(
            getContext(), com.beltatix.cdms.R.id.txtItem, list);

        // In exchange mode the spinners hold company, dealer and branch, and the colour list is
        // not used; in billing mode they hold dealer, branch and colour.
        if (IS_EXCHANGE == 1)
        {
            adapterTwo = new SpinnerAdapter(
                getContext(), R.id.txtItem, getCompanyList());
            adapterThree = new SpinnerAdapter(
                getContext(), R.id.txtItem, getDealersList());
            adapterFour = new SpinnerAdapter(
                getContext(), R.id.txtItem, getBranchList());

            txtSpinnerOne.setText(getResources().getString(
                R.string.COMPANY));
            txtSpinnerTwo.setText(getResources().getString(
                R.string.DEALER));
            txtSpinnerThree.setText(getResources().getString(
                R.string.BRANCH));
        }
        else
        {
            adapterTwo = new SpinnerAdapter(
                getContext(), R.id.txtItem, getDealersList());
            adapterThree = new SpinnerAdapter(
                getContext(), R.id.txtItem, getBranchList());
            adapterFour = new SpinnerAdapter(
                getContext(), R.id.txtItem, colorlist);

            txtSpinnerOne.setText(getResources().getString(
                R.string.DEALER));
            txtSpinnerTwo.setText(getResources().getString(
                R.string.BRANCH));
            txtSpinnerThree.setText(getResources().getString(
                R.string.COLOUR));
        }

        // Each adapter is assigned to the spinner one position to its left: adapterTwo goes to
        // spinnerOne, adapterThree to spinnerTwo and adapterFour to spinnerThree.
        spinnerAgeing.setAdapter(adapterOne);
        spinnerOne.setAdapter(adapterTwo);
        spinnerTwo.setAdapter(adapterThree);
        spinnerThree.setAdapter(adapterFour);
        // spinnerOne gets this listener only in billing mode (below). In exchange mode, changes to
        // the company spinner do not trigger a reload by themselves.
        spinnerAgeing.setOnItemSelectedListener(this);
        spinnerTwo.setOnItemSelectedListener(this);
        spinnerThree.setOnItemSelectedListener(this);

        // In exchange mode the dealer list sits in spinnerTwo, so the preselected dealer index is
        // applied there and the company spinner is reset to its single entry.
        if (IS_EXCHANGE == 1)
        {
            spinnerOne.setSelection(0);
            spinnerTwo.setSelection(dealerPositionCount);
        }
        else
        {
            spinnerOne.setSelection(dealerPositionCount);
            spinnerOne.setOnItemSelectedListener(this);
        }

        // Restores the ageing bucket passed in the arguments; out-of-range values are not checked
        // here.
        spinnerAgeing.setSelection(AGEING);
    }

    /**
     * Holds only the "All" entry, so the company spinner always stays at position 0, and getData's
     * exchange branch always takes the "5" path.
     */
    private ArrayList<String> getCompanyList()
    {
        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(
            R.string.ALL));
        return list;
    }

    /**
     * Builds the dealer list: an "All" entry whose id comes from R.string.ZERO, followed by the
     * dealers visible to the filtered employee stored in preferences. If that employee is absent,
     * every dealer is listed. While reading rows it records in dealerPositionCount the list index
     * of the dealer whose id equals DEALER.
     */
    private ArrayList<DealerModel> getDealersList()
    {
        EmployeeModel employee = null;

        if (isSalesSelected)
        {
            employee = (EmployeeModel) utils.getPreferenceObject(
                getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        }
        else
        {
            employee = (EmployeeModel) utils.getPreferenceObject(
                getContext(), Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        }

        String selection = null;
        Cursor cr = null;
        ArrayList<DealerModel> dealerList = new ArrayList<>();

        DealerModel dealer = new DealerModel();
        dealer.setLocation(getResources().getString(
            R.string.ALL));
        dealer.setDealerID(getResources().getString(
            R.string.ZERO));

        dealerList.add(dealer);

        int count = 1;
        if (employee != null)
        {
            // Role names are compared case-insensitively. Each role maps to the dealer-table
            // column holding that employee's id; VP and CEO share VP_ID.
            if (employee.getROLE().equalsIgnoreCase(getString(
                R.string.KEY_ROLE_DEALER)))
            {
                selection = "DealerId";
            }
            else if (employee.getROLE().equalsIgnoreCase(getString(
                R.string.KEY_ROLE_SH)))
            {
                selection = "SH_ID";
            }
            else if (employee.getROLE().equalsIgnoreCase(getString(
                R.string.KEY_ROLE_AM)))
            {
                selection = "AM_ID";
            }
            else if (employee.getROLE().equalsIgnoreCase(getString(
                R.string.KEY_ROLE_TM)))
            {
                selection = "TM_ID";
            }
            else if (employee.getROLE().equalsIgnoreCase(getString(
                R.string.KEY_ROLE_ZSM)))
            {
                selection = "ZSM_ID";
            }
            else if (employee.getROLE().equalsIgnoreCase(getString(
                R.string.KEY_ROLE_CCM)))
            {
                selection = "CCM_ID";
            }
            else if (employee.getROLE().equalsIgnoreCase(getString(
                R.string.KEY_ROLE_SCCM)))
            {
                selection = "SCCM_ID";
            }
            else if (employee.getROLE().equalsIgnoreCase(getString(
                R.string.KEY_ROLE_ZH)))
            {
                selection = "ZH_ID";
            }
            else if (employee.getROLE().equalsIgnoreCase(getString(
                R.string.KEY_ROLE_RH)))
            {
                selection = "RH_ID";
            }
            else if (employee.getROLE().equalsIgnoreCase(getString(
                R.string.KEY_ROLE_VP))||employee.getROLE().equalsIgnoreCase(getString(
                R.string.KEY_ROLE_CEO)))
            {
                selection = "VP_ID";
            }

            // The employee id is bound as a parameter, while the column name comes from the role
            // mapping above.
            cr = getContext().getContentResolver().query(
                TblDealers.BASE_CONTENT_URI, null, selection + " = ? ", new String[] {
                    Long.toString(employee.getEMPLOYEE_ID()) }, null);
        }
        else
        {
            cr = getContext().getContentResolver().query(
                TblDealers.BASE_CONTENT_URI, null, null, null, null);
        }

        if (cr != null && cr.moveToFirst())
        {
            do
            {
                String id = cr.getString(cr.getColumnIndex("DealerId"));
                dealer = new DealerModel();
                dealer.setName(cr.getString(cr.getColumnIndex("Name")));
                dealer.setLocation(cr.getString(cr.getColumnIndex("Location")));
                dealer.setDealerID(id);
                dealer.setDealerCode(cr.getString(cr.getColumnIndex("DealerCode")));
                dealerList.add(dealer);
                // count starts at 1 to skip the "All" entry. For example, if the third dealer row
                // matches DEALER, dealerPositionCount becomes 3, which is that row's index in
                // dealerList. If several rows match, the last one wins.
                if (Long.parseLong(utils.longValueToSave(id)) == DEALER)
                {
                    dealerPositionCount = count;
                }
                count++;
            }
            while (cr.moveToNext());
            cr.close();
        }
        return dealerList;
    }

    /**
     * Builds the branch list: an "All" entry followed by branch rows. The filter comes from the
     * DEALER argument, not from the current dealer spinner selection, so the list does not change
     * when another dealer is picked.
     */
    private ArrayList<BranchModel> getBranchList()
    {
        Cursor cr = null;
        ArrayList<BranchModel> branchList = new ArrayList<>();
        BranchModel branch = new BranchModel();
        branch.setBranchLocation(getResources().getString(
            R.string.ALL));
        branchList.add(branch);

        if (DEALER == 0)
        {
            cr = getContext().getContentResolver().query(
                TblBranches.BASE_CONTENT_URI, null, null, null, null);
        }
        else
        {
            cr = getContext().getContentResolver().query(
                TblBranches.BASE_CONTENT_URI, null, "DealerId = ? ", new String[] {
                    Long.toString(DEALER) }, null);
        }

        if (cr != null && cr.moveToFirst())
        {
            do
            {
                branch = new BranchModel();
                branch.setBranchName(cr.getString(cr.getColumnIndex("Name")));
                branch.setBranchLocation(cr.getString(cr.getColumnIndex("Location")));
                // BranchId is read as a string, normalised through utils.longValueToSave, and then
                // parsed as an int; a value that does not fit an int makes parseInt throw.
                branch.setBranchID(Integer.parseInt(
                    utils.longValueToSave(cr.getString(cr.getColumnIndex("BranchId")))));
                branchList.add(branch);
            }
            while (cr.moveToNext());
        }
        return branchList;
    }

    /**
     * Removes this fragment from the main container's back stack through the base class.
     */
    public void onBackPressed()
    {
        popFragment(R.id.mainContainer);
    }

    /**
     * Sets up the header on every resume, with the inventory title, a back icon and a reports
     * icon, if the title bar fragment exists.
     */
    @Override public void onResume()
    {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(
            R.id.headerContainer);
        if (titleBarFragment != null)
        {
            titleBarFragment.setTitleBarVisibility(
                true);
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(
                R.string.INVENTORY), true, R.drawable.ic_back, true, R.drawable.ic_reports, false, 0);
        }
    }

    @Override public void onClick(
        View v)
    {
        super.onClick(
            v);
        v.getId();
    }

    /**
     * Chooses the query mode for ObtainCursorAsynchTask. Mode "1" is used when all four spinners
     * are at position 0. Modes "2" and "3" are billing with and without a colour. Modes "4" and
     * "5" are exchange with and without a company. For the modes other than "1", the selection
     * comes from the getDataFilter methods and always ends with the IS_EXCHANGED clause.
     */
    private void getData()
    {
        if (spinnerAgeing.getSelectedItemPosition() == 0 && spinnerOne.getSelectedItemPosition() == 0 &&
            spinnerTwo.getSelectedItemPosition() == 0 && spinnerThree.getSelectedItemPosition() == 0 )
        {
            new ObtainCursorAsynchTask().execute(
                "1");
        }
        else
        {
            String selection = "";
            String arg = "";

            if (IS_EXCHANGE == 1)
            {
                selection = getDataFilterForExchange();
            }
            else
            {
                selection = getDataFilterForBilling();
            }

            if (IS_EXCHANGE == 0)
            {
                // The colour name is looked up in the same string array that fills spinnerThree,
                // so position and text match. Position 0 ("All") means no colour filter.
                arg = getResources().getStringArray(
                    R.array.COLORS_TRACTOR_INVENTORY)[spinnerThree.getSelectedItemPosition()];

                if (spinnerThree.getSelectedItemPosition() != 0)
                {
                    if (!selection.equals(
                        ""))
                    {
                        // The trailing " AND " is needed because mode "2" appends "Color = ? AND
                        // MaterialType = ? " directly after the selection.
                        selection = selection + " AND ";
                    }
                    new ObtainCursorAsynchTask().execute(
                        "2", selection, arg);
                }
                else
                {
                    new ObtainCursorAsynchTask().execute(
                        "3", selection);
                }
            }
            else
            {
                // In exchange mode the company text shown in spinnerOne is bound as the Company
                // parameter.
                arg = spinnerOne.getSelectedItem().toString();

                if (spinnerOne.getSelectedItemPosition() != 0)
                {
                    if (!selection.equals(
                        ""))
                    {
                        selection = selection + " AND ";
                    }
                    new ObtainCursorAsynchTask().execute(
                        "4", selection, arg);
                }
                else
                {
                    new ObtainCursorAsynchTask().execute(
                        "5", selection);
                }
            }
        }
    }

    /**
     * Joins the active billing filters with AND, in the order ageing, dealer, branch, then always
     * IS_EXCHANGED. indexAnd counts the active spinners, and exactly that many " AND "s are added.
     * Example: ageing at position 2, dealer id 15 and branch at 0 give indexAnd 2 and the result
     * "Ageing > 30 AND Ageing <= 90  AND Dealer_Id = 15 AND IS_EXCHANGED = 0". With no spinner
     * active, only "IS_EXCHANGED = 0" is returned.
     */
    private String getDataFilterForBilling()
    {
        StringBuffer buffer = new StringBuffer();
        DealerModel dealer = (DealerModel) spinnerOne.getSelectedItem();
        BranchModel branch = (BranchModel) spinnerTwo.getSelectedItem();
        String 		selectionBuffer = "";

        boolean bool1 = false, bool2 = false, bool3 = false, bool4 = false;
        int spinnerCount = 0, checkLoop = 4;
        int indexAnd = 0;

        if (spinnerAgeing.getSelectedItemPosition() != 0)
        {
            indexAnd++;
        }
        if (spinnerTwo.getSelectedItemPosition() != 0)
        {
            indexAnd++;
        }
        if (spinnerOne.getSelectedItemPosition() != 0)
        {
            indexAnd++;
        }
        indexAnd = indexAnd + 1 - 1;

        // Each pass appends the first clause not yet added, so four passes cover up to three
        // spinner clauses plus the IS_EXCHANGED clause. Passes after that append nothing.
        for (int i = 0; i < checkLoop; i++)
        {
            if (spinnerAgeing.getSelectedItemPosition() != 0 && !bool1)
            {
                switch (spinnerAgeing.getSelectedItemPosition())
                {
                    case 1:
                        buffer.append("Ageing <= 30 ");
                        break;
                    case 2:
                        buffer.append("Ageing > 30 AND Ageing <= 90 ");
                        break;
                    case 3:
                        buffer.append("Ageing > 90 ");
                        break;
                    default:
                        break;
                }

                bool1 = true;
            }
            else if (spinnerOne.getSelectedItemPosition() != 0 && !bool2)
            {
                // The dealer id is written into the SQL text directly, not bound as a parameter.
                buffer.append("Dealer_Id = " + dealer.getDealerID());

                bool2 = true;
            }
            else if (spinnerTwo.getSelectedItemPosition() != 0 && !bool3)
            {
                buffer.append("Branch_Id = " + branch.getBranchID());
                bool3 = true;
            }
            else if (!bool4)
            {
                buffer.append("IS_EXCHANGED = " + IS_EXCHANGE);
                bool4 = true;
            }

            // " AND " follows only the first indexAnd clauses, so the final IS_EXCHANGED clause
            // has nothing after it.
            if (spinnerCount < indexAnd)
            {
                spinnerCount++;
                buffer.append(" AND ");
            }
        }
        selectionBuffer = buffer.toString();
        return selectionBuffer;
    }

    /**
     * Same construction as getDataFilterForBilling, but for exchange mode: the dealer comes from
     * spinnerTwo and the branch from spinnerThree. The company spinner is not counted here;
     * getData adds it as a bound Company parameter instead.
     */
    private String getDataFilterForExchange()
    {
        StringBuffer buffer = new StringBuffer();
        DealerModel dealer = (DealerModel) spinnerTwo.getSelectedItem();
        BranchModel branch = (BranchModel) spinnerThree.getSelectedItem();

        boolean bool1 = false, bool2 = false, bool3 = false, bool4 = false;
        String 	selectionBuffer = "";
        int spinnerCount = 0, checkLoop = 4;
        int indexAnd = 0;

        if (spinnerAgeing.getSelectedItemPosition() != 0)
        {
            indexAnd++;
        }
        if (spinnerTwo.getSelectedItemPosition() != 0)
        {
            indexAnd++;
        }
        if (spinnerThree.getSelectedItemPosition() != 0)
        {
            indexAnd++;
        }
        indexAnd = indexAnd + 1 - 1;

        for (int i = 0; i < checkLoop; i++)
        {
            if (spinnerAgeing.getSelectedItemPosition() != 0 && !bool1)
            {
                switch (spinnerAgeing.getSelectedItemPosition())
                {
                    case 1:
                        buffer.append("Ageing <= 30 ");
                        break;
                    case 2:
                        buffer.append("Ageing > 30 AND Ageing <= 90 ");
                        break;
                    case 3:
                        buffer.append("Ageing > 90 ");
                        break;
                    default:
                        break;
                }
                bool1 = true;
            }
            else if (spinnerTwo.getSelectedItemPosition() != 0 && !bool2)
            {
                buffer.append("Dealer_Id = " + dealer.getDealerID());
                bool2 = true;
            }
            else if (spinnerThree.getSelectedItemPosition() != 0 && !bool3)
            {
                buffer.append("Branch_Id = " + branch.getBranchID());
                bool3 = true;
            }
            else if (!bool4)
            {
                buffer.append("IS_EXCHANGED = " + IS_EXCHANGE);
                bool4 = true;
            }

            if (spinnerCount < indexAnd)
            {
                spinnerCount++;
                buffer.append(" AND ");
            }
        }
        selectionBuffer = buffer.toString();
        return selectionBuffer;
    }

    /**
     * Runs the inventory query off the main thread. The execute arguments are the mode, then the
     * optional selection, then an optional bound value. A modal progress dialog is shown from
     * onPreExecute until onPostExecute.
     */
    class ObtainCursorAsynchTask extends AsyncTask<String, Void, ArrayList<TractorInventoryDetailModel>>
    {
        ProgressDialog pd;

        @Override protected void onPreExecute()
        {
            super.onPreExecute();
            pd = new ProgressDialog(
                getActivity());
            pd.setMessage(
                getString(R.string.GETTING_DATA));
            pd.setCanceledOnTouchOutside(
                false);
            pd.show();
        }

        /**
         * Every mode restricts MaterialType to the tractor-sale code, bound as a parameter. An
         * unknown mode leaves the cursor null, which yields an empty list.
         */
        @Override protected ArrayList<TractorInventoryDetailModel> doInBackground(
            String... params)
        {
            Cursor cr = null;
            if (params[0].equalsIgnoreCase(
                "1"))
            {
                // Mode "1" has no spinner filters, so the exchange flag is written inline here
                // instead of coming from a selection string.
                cr = getContext().getContentResolver().query(
                    TblInventory.BASE_CONTENT_URI, null, "IS_EXCHANGED = " + IS_EXCHANGE + " AND " +
                        "MaterialType = ? ", new String[] {
                        getString(R.string.KEY_METERIAL_CODE_TRACTOR_SALE) }, null);
            }
            else if (params[0].equalsIgnoreCase(
                "2"))
            {
                String selection = params[1];
                String arg = params[2];

                cr = getContext().getContentResolver().query(
                    TblInventory.BASE_CONTENT_URI, null, selection + "Color = ? AND " +
                        "MaterialType = ? ", new String[] {
                        arg, getString(R.string.KEY_METERIAL_CODE_TRACTOR_SALE) }, null);
            }
            else if (params[0].equalsIgnoreCase(
                "3"))
            {
                String selection = params[1];

                // The selection here already ends with "IS_EXCHANGED = n", so adding " AND " joins
                // it to MaterialType correctly.
                cr = getContext().getContentResolver().query(
                    TblInventory.BASE_CONTENT_URI, null, selection + " AND " +
                        "MaterialType = ? ", new String[] { getString(
                        R.string.KEY_METERIAL_CODE_TRACTOR_SALE) }, null);
            }
            else if (params[0].equalsIgnoreCase(
                "4"))
            {
                String selection = params[1];
                String arg = params[2];

                cr = getContext().getContentResolver().query(
                    TblInventory.BASE_CONTENT_URI, null, selection + "Company = ? AND " +
                        "MaterialType = ? ", new String[] {
                        arg, getString(R.string.KEY_METERIAL_CODE_TRACTOR_SALE) }, null);
            }
            else if (params[0].equalsIgnoreCase(
                "5"))
            {
                String selection = params[1];

                cr = getContext().getContentResolver().query(
                    TblInventory.BASE_CONTENT_URI, null, selection + " AND " +
                        "MaterialType = ? ", new String[] { getString(
                        R.string.KEY_METERIAL_CODE_TRACTOR_SALE) }, null);
            }
            return getTractorInventoryList(
                cr);
        }

        /**
         * getTractorInventoryList always returns a list, so result is never null here. The
         * progress bar is shown only when there are rows, and the global layout listener hides it
         * once they are drawn.
         */
        @Override protected void onPostExecute(
            ArrayList<TractorInventoryDetailModel> result)
        {
            super.onPostExecute(
                result);
            // Replaces the field with the new result. The adapter only sees it through the
            // updateList call in setupList.
            dataList = result;

            setupList();

            if (IS_EXCHANGE == 0)
            {
                txtTractorTitle.setText(getResources().getString(
                    R.string.BILLED_TRACTOR_TITLE) + dataList.size());
            }
            else
            {
                txtTractorTitle.setText(getResources().getString(
                    R.string.EXCHANGED_TRACTOR_TITLE) + dataList.size());
            }

            if (dataList != null)
            {
                if (dataList.size() == 0)
                {
                    progressBar.setVisibility(View.GONE);
                }
                else
                {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            pd.dismiss();
        }
    }

    /**
     * Maps every cursor row to a model, with Ageing read as a long and stored as text, and the
     * dealership code taken from the BranchMaincode column. A null or empty cursor gives an empty
     * list.
     */
    ArrayList<TractorInventoryDetailModel> getTractorInventoryList(
        Cursor cr)
    {
        TractorInventoryDetailModel inventoryModel;
        ArrayList<TractorInventoryDetailModel> tractorInventoryList = new ArrayList<>();
        if (cr != null && cr.moveToFirst())
        {
            do
            {
                inventoryModel = new TractorInventoryDetailModel();
                inventoryModel.setAgeingValue(String.valueOf(
                    cr.getLong(cr.getColumnIndex("Ageing"))));
                inventoryModel.setBranch(
                    cr.getString(cr.getColumnIndex("Location")));
                inventoryModel.setName(
                    cr.getString(cr.getColumnIndex("Name")));
                inventoryModel.setColor(
                    cr.getString(cr.getColumnIndex("Color")));
                inventoryModel.setDealershipName(
                    cr.getString(cr.getColumnIndex("DealerShipName")));
                inventoryModel.setDealershipCode(
                    cr.getString(cr.getColumnIndex("BranchMaincode")));
                inventoryModel.setSerialNo(
                    cr.getString(cr.getColumnIndex("serial_no")));

                tractorInventoryList.add(
                    inventoryModel);
            }
            while (cr.moveToNext());
            cr.close();
        }
        return tractorInventoryList;
    }

    private void setUpList(
        Cursor cr)
    {
    }

    /** Setup List View after data is fetched **/
    private void setupList()
    {
        // When the result is empty, only the visibility changes: the adapter keeps its previous
        // rows, but the recycler view is hidden behind the empty message.
        if (dataList != null && dataList.size() > 0)
        {
            txtEmpty.setVisibility(
                View.GONE);
            rvGeneric.setVisibility(
                View.VISIBLE);
            adapter.updateList(
                dataList);
        }
        else
        {
            txtEmpty.setVisibility(
                View.VISIBLE);
            rvGeneric.setVisibility(
                View.GONE);
        }

        if (dataList != null)
        {
            // Shows the size of the whole result. Search filtering does not change this text
            // through this method.
            txtCount.setText(getResources().getString(
                R.string.RECORDS, dataList.size()));
        }
    }

    /** Update count **/
    public void updateCount(
        int count)
    {
        // Uses the same RECORDS format as setupList, so callers can show a count other than
        // dataList's size.
        txtCount.setText(getResources().getString(
            R.string.RECORDS, count));
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    @Override
    public void beforeTextChanged(
        CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onItemSelected(
        AdapterView<?> adapterView, View view, int position, long l)
    {
        // Ignores the early selection callbacks so that the query runs only after the spinners are
        // set up. In exchange mode three spinners share this listener and only the first callback
        // is skipped. In billing mode four spinners share it and the first three are skipped, so
        // the fourth callback triggers the first getData. getData is only called from here.
        if (IS_EXCHANGE == 1)
        {
            spinnerListenerCheck++;
             if (spinnerListenerCheck > 1)
             {
                 getData();
            }
        }
        else
        {
            spinnerListenerCheck++;
			if (spinnerListenerCheck > 3)
			 {
				getData();
			 }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {

    }

    @Override
    public void onTextChanged(
        CharSequence s, int start, int before, int count)
    {
        // Each text change passes the full current text to the adapter's filter; matching is done
        // by TractorInventoryAdapter.
        if (adapter != null)
        {
            adapter.getFilter().filter(
                s.toString());
        }
    }
}
