/*
 * Lists stock rows of one material type, sorted by quantity or by value, with a search box that
 * filters the loaded list. initUI builds the view only once and keeps it; initViews reads the
 * material code and sort direction from the arguments and then fills the sort spinner. Each
 * spinner selection, and each setSortOrder call, starts a fetchInventoryTransitData task that
 * queries on a background thread into the shared dataList field and then rebuilds the adapter on
 * the main thread. Typing and the clear icon act on whichever adapter exists at that moment.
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

public class InventoryStockFragment extends BaseFragment implements TextWatcher, DrawableClickListener{

    /**
     * Appended verbatim to the ORDER BY clause, so it has to be a valid SQL direction such as
     * "ASC" or "DESC".
     */
    private String sortOrder = "DESC";
    private int position = 0;
    Utilities utils;
    TextView txtEmpty, txtCount;
    View view;
    private RecyclerView rvGeneric;
    private LinearLayoutManager rvLayoutManager;
    private InventoryStockAdapter adapter;
    private CustomEditText edtSearch;
    private ProgressDialog bar;
    LinearLayout ll_spinner;
    Spinner spSortType;
    private String selectedMaterialCode;
    List<String> listSortType;
    List<InventoryModel> dataList;



    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The cached view is reused when the fragment's view is recreated, so initViews and its
        // listeners are set up only once per instance.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_inventory_category, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {
        listSortType = new ArrayList<>();
        // Material code and sort order are read only when SELECTED_ITEM is present; otherwise
        // selectedMaterialCode stays null and sortOrder keeps "DESC".
        if (getArguments() != null && getArguments().containsKey(Extras.SELECTED_ITEM.name())) {
            selectedMaterialCode = getArguments().getString(Extras.SELECTED_ITEM.name());
            sortOrder = getArguments().getString(Extras.Sort_Order.name());
        }
        edtSearch = view.findViewById(R.id.edtSearch);
        edtSearch.setDrawableClickListener(InventoryStockFragment.this);
        edtSearch.addTextChangedListener(this);
        rvGeneric = view.findViewById(R.id.recyclerView);
        txtEmpty = view.findViewById(R.id.txtEmpty);
        txtCount = view.findViewById(R.id.txtCount);
        txtEmpty.setText(getResources().getString(R.string.NO_DETAILS));

        ll_spinner  = view.findViewById(R.id.ll_spinner);
        spSortType = view.findViewById(R.id.spSortType);
        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

        rvGeneric.setLayoutManager(rvLayoutManager);
        rvGeneric.setItemAnimator(new DefaultItemAnimator());
        rvGeneric.addItemDecoration(new VerticalSpaceItemDecoration(20));
        ll_spinner.setVisibility(View.VISIBLE);
        edtSearch.setVisibility(View.VISIBLE);
        txtCount.setVisibility(View.VISIBLE);

        edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH,getResources().getString(R.string.HINT_SEARCH_NAME_CODE)));

        setSortspinner();
    }

    private void setSortspinner() {

        // The item order matters: index 0 (Quantity) and index 1 (Price) are the same numbers
        // getInventoryStockData switches on.
        listSortType = new ArrayList<String>();
        listSortType.add(getString(R.string.Quantity));
        listSortType.add(getString(R.string.Price));

        SpinnerAdapter spinnerAdapterformate = new SpinnerAdapter(getContext(), R.id.txtItem, listSortType);
        spSortType.setAdapter(spinnerAdapterformate);
        spinnerAdapterformate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSortType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection starts a new query task, so the first result load comes from the
                // spinner's selection callback rather than from initViews.
                new fetchInventoryTransitData().execute(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }




    /**
     * Filters on each keystroke; because setupList replaces the adapter, the filter always applies
     * to the most recent load.
     */
    public void onTextChanged(CharSequence string, int start, int before, int count) {
        search(string);
    }

    public void beforeTextChanged(CharSequence string, int start, int count, int after) {

    }

    public void afterTextChanged(Editable editable) {

    }

    private void search(CharSequence charSequence) {
        // Before the first load finishes there is no adapter, so any text typed is ignored until
        // setupList creates one.
        if (adapter != null)
            adapter.getFilter().filter(charSequence.toString());
    }

    @Override
    public void onEditTextDrawableClick(DrawablePosition drawablePosition) {
        switch (drawablePosition) {
            case RIGHT:
                // Clearing the text fires onTextChanged with an empty string, which runs the
                // filter again with an empty query.
                edtSearch.getText().clear();
                break;
        }
    }

    /**
     * Runs the query off the main thread and posts the result back: the progress dialog is shown
     * before the query and dismissed after it, and setupList then reads the dataList field that
     * doInBackground filled.
     */
    public class fetchInventoryTransitData extends AsyncTask<Integer, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (getActivity() == null) {
                return;
            }
            bar = new ProgressDialog(getActivity());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.GETTING_DATA));
            bar.show();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // The spinner index passed to execute selects which column the query sorts by.
            return getInventoryStockData(params[0]);
        }

        @Override
        protected void onPostExecute(Boolean responseObj) {
            super.onPostExecute(responseObj);
            bar.dismiss();
            setupList();
        }
    }


    /**
     * Queries stock-type rows for the selected material and copies each row into an InventoryModel
     * in dataList. The CAST sorts the column by number rather than by text: with quantities "9"
     * and "10" and DESC, text order puts "9" first, while the numeric cast puts 10 first. Returns
     * true only when the cursor has at least one row; any index other than 0 or 1 runs no query
     * and leaves the list empty.
     */
    private boolean getInventoryStockData(int position) {
        Cursor c = null;
        boolean isSuccess = false;
        switch (position) {
            case 0:
                c = getContext().getContentResolver().query(TblInventory.BASE_CONTENT_URI, null,
                        "MaterialType  = ? AND Type = ? ",
                        new String[]{selectedMaterialCode, getString(R.string.Type_Stock)},
                        "CAST(Quantity AS DOUBLE) " + sortOrder);
                break;
            case 1:
                c = getContext().getContentResolver().query(TblInventory.BASE_CONTENT_URI, null,
                        "MaterialType  = ? AND Type = ? ",
                        new String[]{selectedMaterialCode, getString(R.string.Type_Stock)},
                        "CAST(Value AS DOUBLE) " + sortOrder);
                break;
            default:
                break;
        }

        // A fresh list replaces the old one on every fetch, so results from one sort never mix
        // with those of another.
        dataList = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                // The cursor starts before the first row, so moving next at the top of each pass
                // visits rows 0 to count-1 in order.
                c.moveToNext();
                InventoryModel row = new InventoryModel();
                row.setName((c.getString(c.getColumnIndex("Name"))));
                row.setCode(
                        (c.getString(c.getColumnIndex("Code"))));
                // Value is read as a double and turned into the price string through Utilities,
                // while quantity is read as a long.
                row.setPrice((utils.decimalToStringConversion(c.getDouble(c.getColumnIndex("Value")))));
                row.setType((c.getString(c.getColumnIndex("Type"))));

                row.setQuantity(c.getLong(c.getColumnIndex("Quantity")));

                dataList.add(row);
            }
            c.close();
            isSuccess = true;
        }
        return isSuccess;
    }


    /**
     * A non-empty list shows the RecyclerView and its record count and gets a new adapter; an
     * empty or null list shows the empty message and a count of 0.
     */
    private void setupList() {
        if ((dataList != null) && (dataList.size() > 0)) {
            txtEmpty.setVisibility(View.GONE);
            rvGeneric.setVisibility(View.VISIBLE);
            txtCount.setText(getResources().getString(R.string.RECORDS,dataList.size()));
            adapter = new InventoryStockAdapter(dataList);
            rvGeneric.setAdapter(adapter);
        } else {
            txtEmpty.setVisibility(View.VISIBLE);
            rvGeneric.setVisibility(View.GONE);
            updateCount(0);
        }
    }

    /**
     * Formats the RECORDS string resource with the given count and writes it to the count label.
     */
    public void updateCount(int count) {
        txtCount.setText(getResources().getString(R.string.RECORDS, count));
    }

    /**
     * Keeps the current sort column, read from the spinner position, and reloads with the new
     * direction.
     */
    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
        new fetchInventoryTransitData().execute(spSortType.getSelectedItemPosition());

    }
}
