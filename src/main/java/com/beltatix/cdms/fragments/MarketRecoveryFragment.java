/*
 * Lists market recovery rows for one pager tab, either salesman rows or branch rows according to
 * the IS_SALESMAN argument. initUI builds the view once and reuses it. initViews reads the
 * arguments, sets up the RecyclerView and calls getData. getData builds a selection from either
 * the chosen dealer or the user's role, maps each cursor row into a MarketRecoveryModel and hands
 * the list to setupList. Later changes come through spinnerPositionChanged and search. A row click
 * opens the category-wise fragment in the main container, with a type code and id taken from the
 * row.
 */
package com.beltatix.cdms.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.MarketRecoveryAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblMarketRecoveryCategoryWiseDetails;
import com.beltatix.cdms.models.MarketRecoveryModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of {@link MarketRecoveryPagerFragment}: the branch-wise list (TYPE 2 rows) or the
 * salesman-wise list (TYPE 1 rows) of TblMarketRecoveryCategoryWiseDetails.
 */
public class MarketRecoveryFragment extends BaseFragment {

    /**
     * Values matched against the TYPE column; getData picks one from isSalesman.
     */
    private static final String TYPE_SALESMAN = "1";
    private static final String TYPE_BRANCH = "2";

    /**
     * Kept across initUI calls, so a later call returns the same view, with its adapter and data,
     * instead of inflating again.
     */
    private View view;
    RecyclerView rvGeneric;
    TextView txtEmpty, txtCount;
    /**
     * Bottom gap between rows, handed to VerticalSpaceItemDecoration.
     */
    int VERTICAL_ITEM_SPACE = 20;
    RecyclerView.LayoutManager rvLayoutManager;
    MarketRecoveryAdapter adapter;
    List<MarketRecoveryModel> dataList;
    Utilities utils;
    /**
     * A dealerId of "0" means no single dealer, and getData then filters by role instead.
     */
    String role = "", empID = "", dealerId = "0", filterIdentifier = "", sectionType = "";
    boolean isSalesman = false;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {
            view = inflater.inflate(R.layout.frag_tractor_detail, null);
            utils = Utilities.getInstance(getActivity());
            // Runs only on first inflation, so the arguments are read and the item decoration is
            // added once per view.
            initViews();
        } else if (view.getParent() != null) {
            // back on the pager: its ViewPager still holds this view
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private void initViews() {
        Bundle args = getArguments();
        if (args != null) {
            filterIdentifier = args.getString(Extras.SELECTED_FILTER_IDENTIFIER.name(), "");
            role = args.getString(Extras.SELECTED_TAB_ROLE.name(), "");
            empID = args.getString(Extras.EMP_ID.name(), "");
            sectionType = args.getString(Extras.SECTION_TYPE.name(), "");
            isSalesman = args.getBoolean(Extras.IS_SALESMAN.name(), false);
            // a dealer chosen later through spinnerPositionChanged wins over the one of the arguments
            if (dealerId.equals("0")) {
                dealerId = args.getString(Extras.DEALER_ID.name(), "0");
            }
        }

        dataList = new ArrayList<>();
        rvGeneric = view.findViewById(R.id.rvGeneric);
        txtEmpty = view.findViewById(R.id.txtEmpty);
        txtCount = view.findViewById(R.id.txtCount);
        txtEmpty.setText(getResources().getString(R.string.NO_DETAILS));

        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvGeneric.setLayoutManager(rvLayoutManager);
        rvGeneric.setItemAnimator(new DefaultItemAnimator());
        rvGeneric.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
        getData();
    }

    // called by the pager when a dealer is picked in its spinner ("0" is "All")
    public void spinnerPositionChanged(String dealerId) {
        // A null or empty id falls back to "0", the all-dealers case. When this runs before the
        // view exists, only the field is set, and the check in initViews then keeps it over the
        // dealer from the arguments.
        this.dealerId = TextUtils.isEmpty(dealerId) ? "0" : dealerId;
        // getData needs utils, the views and a context, so it is skipped until the view exists and
        // the fragment is attached.
        if (view != null && isAdded() && getActivity() != null) {
            getData();
        }
    }

    private void getData() {
        String type = isSalesman ? TYPE_SALESMAN : TYPE_BRANCH;
        String selection;
        String[] params;

        if (dealerId.equals("0")) {
            String roleSelection = utils.getProjectionRole(getContext(), role); // this table names its dealer column DealerId
            if (TextUtils.isEmpty(roleSelection)) {
                selection = "TYPE = ?";
                params = new String[]{type};
            } else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH))
                    || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
                selection = "(" + roleSelection + ") AND TYPE = ?";
                params = new String[]{empID, empID, type};
            } else {
                selection = "(" + roleSelection + ") AND TYPE = ?";
                params = new String[]{empID, type};
            }
        } else {
            selection = TblMarketRecoveryCategoryWiseDetails.DEALER_ID + " = ? AND TYPE = ?";
            params = new String[]{dealerId, type};
        }

        // A null projection returns every column. Rows sort case-insensitively by dealership name,
        // then by Name for salesmen or by Location for branches.
        Cursor cursor = getContext().getContentResolver().query(TblMarketRecoveryCategoryWiseDetails.BASE_CONTENT_URI, null,
                selection, params, "DEALERSHIP_NAME COLLATE NOCASE ASC, "
                        + (isSalesman ? "Name" : "Location") + " COLLATE NOCASE ASC");

        // Built fresh on each load, so a reload never appends to the old rows.
        dataList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                MarketRecoveryModel model = new MarketRecoveryModel();
                model.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
                model.setDealerId(getValue(cursor, "DealerId"));
                model.setBranchId(getValue(cursor, "BranchId"));
                model.setBranchCode(getValue(cursor, "BranchCode"));
                model.setBranchMainCode(getValue(cursor, "BRANCH_MAIN_CODE"));
                model.setDealerShipName(getValue(cursor, "DEALERSHIP_NAME"));
                model.setDealerShipCode(getValue(cursor, "DEALERSHIP_CODE"));
                model.setSalesManId(getValue(cursor, "SALES_MAN_ID"));
                model.setUniqueID(getValue(cursor, "UNIQUE_ID"));
                // Unlike the getValue fields, this column must be present, because its index is
                // used directly; the long is then stored as text.
                model.setAdvanceTractorUnits(String.valueOf(cursor.getLong(cursor.getColumnIndex("ADVANCE_UNITS"))));
                model.setBalancePayment(getValue(cursor, "BALANCE_PAYMENT"));
                // the row title is the dealership (the adapter shows it once per dealer for salesmen);
                // the second line is the branch location, or the salesman's name
                model.setName(model.getDealerShipName());
                // For salesman rows with no stored Name, the second line falls back to Location.
                if (isSalesman && !TextUtils.isEmpty(getValue(cursor, "Name"))) {
                    model.setLocation(getValue(cursor, "Name"));
                } else {
                    model.setLocation(getValue(cursor, "Location"));
                }
                dataList.add(model);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        setupList();
    }

    /**
     * Returns an empty string when the column is absent (index -1) or the cell is null, so the
     * models get no null values from here.
     */
    private String getValue(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index))
            return "";
        return cursor.getString(index);
    }

    private void setupList() {
        // Each load builds a new adapter over the new list. On an empty result the adapter is
        // cleared, so search does nothing and the count shows 0.
        if (dataList != null && dataList.size() > 0) {
            txtEmpty.setVisibility(View.GONE);
            rvGeneric.setVisibility(View.VISIBLE);
            adapter = new MarketRecoveryAdapter(dataList);
            rvGeneric.setAdapter(adapter);
            updateCount(dataList.size());
        } else {
            adapter = null;
            rvGeneric.setAdapter(null);
            txtEmpty.setVisibility(View.VISIBLE);
            rvGeneric.setVisibility(View.GONE);
            updateCount(0);
        }
    }

    /**
     * Filters through the adapter's Filter. It is ignored until a non-empty list has loaded, and
     * query must not be null.
     */
    public void search(CharSequence query) {
        if (adapter != null)
            adapter.getFilter().filter(query.toString());
    }

    /**
     * Skips calls made while the fragment is detached or before the views exist. RECORDS is a
     * format string that takes the count.
     */
    public void updateCount(int count) {
        if (isAdded() && getActivity() != null && txtCount != null)
            txtCount.setText(getResources().getString(R.string.RECORDS, count));
    }

    // list and position come from the adapter, dealerId is the pager's selected dealer ("0" is "All")
    public void onRowClick(List<?> list, int position, String dealerId) {
        // Ignores an out-of-range position and any item that is not a MarketRecoveryModel.
        if (list == null || position < 0 || position >= list.size()
                || !(list.get(position) instanceof MarketRecoveryModel))
            return;

        MarketRecoveryModel model = (MarketRecoveryModel) list.get(position);
        // Null, empty and "0" all mean that all dealers are shown.
        boolean isAllDealers = TextUtils.isEmpty(dealerId) || dealerId.equals("0");

        MarketRecoveryCategoryWiseFragment fragment = new MarketRecoveryCategoryWiseFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(Extras.IS_SALESMAN.name(), isSalesman);
        // TYPE tells what ID holds. Salesman rows send "S" with the salesman id. Branch rows send
        // "D" with the dealer id when all dealers are shown, and otherwise "B" with the branch id.
        // For example, a branch row under a chosen dealer opens as B with its BranchId.
        if (isSalesman) {
            bundle.putString(Extras.TYPE.name(), "S");
            bundle.putString(Extras.ID.name(), model.getSalesManId());
        } else if (isAllDealers) {
            // all dealers: the row stands for its whole dealership
            bundle.putString(Extras.TYPE.name(), "D");
            bundle.putString(Extras.ID.name(), model.getDealerId());
        } else {
            bundle.putString(Extras.TYPE.name(), "B");
            bundle.putString(Extras.ID.name(), model.getBranchId());
        }
        // The row's own DealerId wins, and the pager's dealerId is used only when the row has
        // none.
        bundle.putString(Extras.DEALER_ID.name(), TextUtils.isEmpty(model.getDealerId()) ? dealerId : model.getDealerId());
        bundle.putString(Extras.LOCATION.name(), model.getLocation());
        bundle.putString(Extras.CODE.name(), model.getBranchMainCode());
        bundle.putString(Extras.NAME.name(), model.getName());
        fragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, fragment, MarketRecoveryCategoryWiseFragment.class.getSimpleName(), true);
    }

    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }
}
