/*
 * Shows the in-transit inventory rows of one material type as a searchable list, sorted by
 * quantity or by value. Selecting an entry in the sort spinner starts a background task that
 * queries the inventory content provider off the main thread and fills dataList. Back on the main
 * thread, the task closes the progress dialog and rebuilds the adapter. Typing in the search box
 * filters whatever adapter is current. setSortOrder lets a caller change the direction and query
 * again with the spinner's current entry.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.InventoryStockAdapter;
import com.beltatix.cdms.adapters.SpinnerAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.customViews.CustomEditText;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblInventory;
import com.beltatix.cdms.interfaces.DrawableClickListener;
import com.beltatix.cdms.models.InventoryModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as both the text watcher and the drawable click listener of the search field,
 * so typing and the clear icon are both handled here.
 */
public class InventoryTransitFragment extends BaseFragment implements TextWatcher, DrawableClickListener {

    private RecyclerView rvGeneric;
    TextView txtEmpty, txtCount;
    private CustomEditText edtSearch;
    View view;
    private ProgressDialog bar;
    private LinearLayoutManager rvLayoutManager;
    private InventoryStockAdapter adapter;
    List<InventoryModel> dataList;
    Utilities utils;
    /**
     * Bound to MaterialType in both queries; it stays null when the SELECTED_ITEM argument is
     * absent.
     */
    private String selectedMaterialCode;
    Spinner spSortType;
    LinearLayout ll_spinner;
    List<String> listSortType;
    private int position = 0;
    /**
     * Concatenated into the ORDER BY clause rather than bound as an argument, so it has to hold a
     * valid SQL direction such as ASC or DESC.
     */
    String sortOrder = "DESC";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is kept in a field, so returning to this fragment reuses the layout
        // without repeating setup or the initial query wiring.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_inventory_category, null);
            utils=Utilities.getInstance(getActivity());
            initViews();
        }

        return view;
    }

    private void initViews() {
        listSortType=new ArrayList<>();
        // The sort direction is read only together with the selected item; without that argument
        // the DESC default above stays in place.
        if (getArguments() != null && getArguments().containsKey(Extras.SELECTED_ITEM.name())
                ) {
            selectedMaterialCode = getArguments().getString(Extras.SELECTED_ITEM.name());
            sortOrder = getArguments().getString(Extras.Sort_Order.name());
        }

        edtSearch = view.findViewById(R.id.edtSearch);
        edtSearch.setDrawableClickListener(this);
        edtSearch.addTextChangedListener(this);

        rvGeneric = (RecyclerView) view.findViewById(R.id.recyclerView);
        txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
        txtCount = (TextView) view.findViewById(R.id.txtCount);
        txtEmpty.setText(getResources().getString(R.string.NO_DETAILS));
        ll_spinner=(LinearLayout) view.findViewById(R.id.ll_spinner);
        spSortType=(Spinner)view.findViewById(R.id.spSortType);

        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvGeneric.setLayoutManager(rvLayoutManager);
        rvGeneric.setItemAnimator(new DefaultItemAnimator());
        rvGeneric.addItemDecoration(new VerticalSpaceItemDecoration(20));

        ll_spinner.setVisibility(View.VISIBLE);
        edtSearch.setVisibility(View.VISIBLE);
        txtCount.setVisibility(View.VISIBLE);

        edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_NAME_CODE)));
        // The spinner is set up last because its selection listener starts the query, which needs
        // the views, utils and arguments above to be ready.
        setSortspinner();
    }

    private void setSortspinner() {
        // Entry order matters: position 0 (Quantity) and position 1 (Price) are the case values
        // that getInventoryTransitData switches on.
        listSortType=new ArrayList<>();
        listSortType.add(getString(R.string.Quantity));
        listSortType.add(getString(R.string.Price));
        SpinnerAdapter adapterSpinner= new SpinnerAdapter(getContext(),R.id.txtItem,listSortType);
        spSortType.setAdapter(adapterSpinner);
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spSortType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is passed straight through as the query type, and every
                // selection starts a new task.
                new fetchInventoryTransitData().execute(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * The Integer parameter is the sort type. doInBackground runs the provider query on a worker
     * thread, and onPostExecute runs on the main thread, so only it touches the views.
     */
    public class fetchInventoryTransitData extends AsyncTask<Integer, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With no activity attached, no dialog is created.
            if (getActivity() == null) {
                return;
            }
            bar = new ProgressDialog(getActivity());
            // The dialog cannot be dismissed by the user, which blocks interaction until the list
            // has been rebuilt.
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.GETTING_DATA));
            bar.show();
        }

        @Override
        protected Boolean doInBackground(Integer... integers) {
            return getInventoryTransitData(integers[0]);
        }

        @Override
        protected void onPostExecute(Boolean inventoryFetched) {
            super.onPostExecute(inventoryFetched);
            bar.dismiss();
            // setupList reads the dataList that doInBackground has just replaced.
            setupList();
        }
    }

    @Override
    public void afterTextChanged(Editable s){}
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after){}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every text change refilters the list, including the change made when the clear icon
        // empties the field.
        search(s);
    }

    private void search(CharSequence text) {
        // The adapter is null until the first load finishes, so any typing before then is ignored.
        if (adapter != null) {
            adapter.getFilter().filter(text.toString());
        }
    }

    @Override
    public void onEditTextDrawableClick(DrawablePosition target) {
        switch (target) {
            case LEFT:
                break;
            case RIGHT:
                // Clearing the text triggers onTextChanged, which refilters with an empty string
                // and so shows all loaded rows again.
                edtSearch.getText().clear();
                break;
            default:
                break;
        }
    }

    /**
     * Type 0 orders by Quantity and type 1 orders by Value. Both are cast to DOUBLE so they sort
     * numerically: as text "9" sorts above "10", but as numbers 10 comes first under DESC. Any
     * other type leaves the cursor null, which gives an empty list and a false result.
     */
    private boolean getInventoryTransitData(int type) {
        Cursor tblData = null;
        boolean DataFound = false;

        switch (type) {
            case 0:
                tblData = getContext().getContentResolver()
                        .query(TblInventory.BASE_CONTENT_URI, null,
                                "MaterialType  = ? AND Type = ? ",
                                new String[]{selectedMaterialCode, getString(R.string.Type_IN_Transit)}, "CAST(Quantity AS DOUBLE) " + sortOrder);
                break;

            case 1:
                tblData = getContext().getContentResolver()
                        .query(TblInventory.BASE_CONTENT_URI, null,
                                "MaterialType  = ? AND Type = ? "
                                , new String[]{selectedMaterialCode, getString(R.string.Type_IN_Transit)}, "CAST(Value AS DOUBLE) " + sortOrder);

                break;
        }

        // A fresh list replaces the previous results on every query, so results from an earlier
        // sort never mix in.
        dataList = new ArrayList<>();
        if (tblData != null && tblData.getCount() > 0) {
            DataFound = true;
            for (int i = 0; i < tblData.getCount(); i++) {
                // The cursor starts before the first row, so the first moveToNext lands on row 0.
                tblData.moveToNext();
                InventoryModel data = new InventoryModel();

                String name = tblData.getString(tblData.getColumnIndex("Name"));
                data.setName(name);
                String code = tblData.getString(tblData.getColumnIndex("Code"));
                data.setCode(code);
                // Value is read as a double and turned into display text by utils before it is
                // stored as the model's price.
                String value = utils.decimalToStringConversion(tblData.getDouble(tblData.getColumnIndex("Value")));
                data.setPrice(value);
                String type1 = tblData.getString(tblData.getColumnIndex("Type"));
                data.setType(type1);
                long quantity = tblData.getLong(tblData.getColumnIndex("Quantity"));
                data.setQuantity(quantity);
                dataList.add(data);
            }
            tblData.close();
        }

        return DataFound;
    }

    private void setupList() {
        // With rows, shows the list with the record count and a new adapter; without rows, shows
        // the empty message and a count of zero.
        if (dataList != null && dataList.size() > 0) {
            txtEmpty.setVisibility(View.GONE);
            rvGeneric.setVisibility(View.VISIBLE);
            txtCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));
            adapter = new InventoryStockAdapter(dataList);
            rvGeneric.setAdapter(adapter);
        } else {
            txtEmpty.setVisibility(View.VISIBLE);
            rvGeneric.setVisibility(View.GONE);
            updateCount(0);
        }
    }

    public void updateCount(int newCount) {
        txtCount.setText(getResources().getString(R.string.RECORDS, newCount));
    }

    /**
     * Stores the new direction, then queries again with the spinner's current position so the
     * chosen sort column is kept.
     */
    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
        new fetchInventoryTransitData().execute(spSortType.getSelectedItemPosition());
    }
}
