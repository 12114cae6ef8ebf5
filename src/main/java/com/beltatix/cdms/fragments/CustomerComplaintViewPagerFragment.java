/*
 * Shows one tab's list of customer complaints, taken from the fragment arguments, with a search
 * box and a popup list of filter choices. initUI reads the list and the tab position, then
 * initView wires the views, builds the adapter or shows the no-data text, and fills the four
 * filter entries. Typing in the focused search box and picking a filter entry both pass the
 * current search text to the adapter's filter. The adapter is built with a reference to this
 * fragment, and getFilterBy gives the chosen filter name with "All" turned into an empty string.
 */
package com.beltatix.cdms.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.CustomerComplaintAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.models.ComplaintsFilterPojo;
import com.beltatix.cdms.models.complaintsSection.CustComplaintItem;

import java.util.ArrayList;

public class CustomerComplaintViewPagerFragment extends BaseFragment {

    private EditText etSearch;
    private TextView tvNodata;
    private CustomerComplaintAdapter complaintAdapter;
    private RecyclerView rvComplaints;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<CustComplaintItem> complaintsList;
    private ArrayList<ComplaintsFilterPojo> arrSearchList;
    private CardView cardView;
    private ImageView ivFilter, ivCross;
    private PopupWindow popupWindowFilter;
    /**
     * Name of the last filter entry tapped in the popup. It stays empty until a choice is made.
     */
    private String filterBy = "";
    /**
     * Passed to the adapter. Bundle.getInt returns 0 when the key is missing, so that is the
     * default tab.
     */
    private int tabPosition = 0;
    /**
     * Screen density, used to turn 140 dp into pixels for the popup width. For example, a density
     * of 2.0 gives 280 px.
     */
    private float pixel;
    private boolean isFABOpen;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        View v = null;
        v = inflater.inflate(R.layout.fragment_customer_complaint_view_pager, container, false);
        // The arguments must not be null. The list itself may be null, and setUpList handles that
        // case.
        complaintsList = getArguments().getParcelableArrayList("ComplaintsList");
        tabPosition = getArguments().getInt(Extras.from.name());
        initView(v);
        return v;
    }

    private void initView(View v) {
        etSearch = v.findViewById(R.id.etSearch);
        tvNodata = v.findViewById(R.id.tvNodata);
        rvComplaints = v.findViewById(R.id.rvComplaints);
        cardView = v.findViewById(R.id.cardView);
        ivFilter = v.findViewById(R.id.ivFilter);
        ivCross = v.findViewById(R.id.ivCross);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvComplaints.setLayoutManager(linearLayoutManager);
        rvComplaints.setItemAnimator(new DefaultItemAnimator());
        rvComplaints.addItemDecoration(new VerticalSpaceItemDecoration(20));
        // Both icons route to this fragment's onClick, which first calls BaseFragment's handler.
        ivFilter.setOnClickListener(this);
        ivCross.setOnClickListener(this);
        pixel = getResources().getDisplayMetrics().density;
        addTextChangeListener();
        // setUpList needs complaintsList, which initUI has already read. loadData must run before
        // the filter icon is tapped, because popupWindowBrands hands arrSearchList to the spinner
        // adapter.
        setUpList();
        loadData();
    }

    private void setUpList() {
        // A null or empty list shows the no-data text and leaves complaintAdapter null. In that
        // case search and sortByStatus do nothing.
        if (complaintsList != null && complaintsList.size() > 0) {
            rvComplaints.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
            complaintAdapter = new CustomerComplaintAdapter(this, complaintsList, tabPosition);
            rvComplaints.setAdapter(complaintAdapter);
        } else {
            rvComplaints.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
        }
    }

    private void addTextChangeListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only edits made while the box has focus start a search. If the box is not
                // focused when the cross clears it, the filter is not re-run.
                if (etSearch.hasFocus()) {
                    search(s, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivCross:
                etSearch.getText().clear();
                break;
            case R.id.ivFilter:
                // A new popup is built on each tap and stored in the field, so the row click
                // handler dismisses the one now showing.
                popupWindowFilter = popupWindowBrands();
                popupWindowFilter.showAsDropDown(ivFilter, 0, 0);
                break;
        }
    }

    public void search(CharSequence searchString, boolean isCross) {
        if (complaintAdapter != null) {
            // Android's Filter runs the filtering asynchronously, so results arrive after this
            // call returns.
            complaintAdapter.getFilter().filter(searchString.toString());
        }
    }

    /**
     * Any positive count shows the list. Zero hides it and shows the no-data text.
     */
    public void onFilterChange(int resultSize) {
        if (resultSize > 0) {
            rvComplaints.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
        } else {
            rvComplaints.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
        }
    }

    public void onRowClick(Bundle data, int position) {
        CustomerComplaintDetailFragment customerComplaintDetailFragment = new CustomerComplaintDetailFragment();
        customerComplaintDetailFragment.setArguments(data);
        // The detail fragment receives the caller's bundle unchanged and replaces the contents of
        // mainContainer.
        replaceFragment(R.id.mainContainer, customerComplaintDetailFragment, CustomerComplaintDetailFragment.class.getSimpleName(), true);
    }

    public void callTo(String mobile) {
        // ACTION_CALL places the call directly rather than opening the dialer. It needs the
        // CALL_PHONE permission.
        Intent in = new Intent(Intent.ACTION_CALL);
        in.setData(Uri.parse("tel:" + mobile));
        getActivity().startActivity(in);
    }

    /**
     * Builds the filter dropdown. Because it is focusable, it takes touches and closes when the
     * user taps outside it. The transparent background lets the list's own drawable show through.
     */
    public PopupWindow popupWindowBrands() {
        PopupWindow popupWindow = new PopupWindow(getActivity());
        ListView listView = new ListView(getActivity());
        listView.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        listView.setDividerHeight(0);
        CustomSpinnerAdapter mAdapter = new CustomSpinnerAdapter(getActivity(), arrSearchList, "loya");
        listView.setAdapter(mAdapter);
        popupWindow.setFocusable(true);
        popupWindow.setWidth((int) (140 * pixel));
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setContentView(listView);
        return popupWindow;
    }

    /**
     * Builds four entries with ids 0 to 3, and "All" starts selected. The popup reuses these same
     * objects each time, so the tick marks last between openings.
     */
    private void loadData() {
        arrSearchList = new ArrayList<>();
        ComplaintsFilterPojo searchListPOJO = new ComplaintsFilterPojo();
        searchListPOJO.ItemID = 0;
        searchListPOJO.ItemName = "All";
        searchListPOJO.isSelect = true;
        arrSearchList.add(searchListPOJO);
        ComplaintsFilterPojo searchListPOJO2 = new ComplaintsFilterPojo();
        searchListPOJO2.ItemID = 1;
        searchListPOJO2.ItemName = "Red";
        searchListPOJO2.isSelect = false;
        arrSearchList.add(searchListPOJO2);
        ComplaintsFilterPojo searchListPOJO3 = new ComplaintsFilterPojo();
        searchListPOJO3.ItemID = 2;
        searchListPOJO3.ItemName = "Yellow";
        searchListPOJO3.isSelect = false;
        arrSearchList.add(searchListPOJO3);
        ComplaintsFilterPojo searchListPOJO4 = new ComplaintsFilterPojo();
        searchListPOJO4.ItemID = 3;
        searchListPOJO4.ItemName = "Green";
        searchListPOJO4.isSelect = false;
        arrSearchList.add(searchListPOJO4);
    }

    /**
     * Re-runs the adapter filter with the text already in the search box after a filter choice,
     * without changing that text.
     */
    private void sortByStatus() {
        if (complaintAdapter != null) {
            complaintAdapter.getFilter().filter(etSearch.getText().toString());
        }
    }

    public String getFilterBy() {
        // The comparison ignores case. For example, "All" or "all" gives "", and "Red" gives
        // "Red".
        return filterBy.equalsIgnoreCase("All") ? "" : filterBy;
    }

    /**
     * List adapter for the popup. It shows each filter entry with a tick image and writes the
     * selection straight into the shared entries.
     */
    public class CustomSpinnerAdapter extends BaseAdapter {
        private ArrayList<ComplaintsFilterPojo> search_list;
        private String flag;
        private Context context;
        private LayoutInflater inflater;
        /**
         * A single holder field that each getView call overwrites. It only holds the row being
         * bound at that moment.
         */
        private ViewHolder holder;

        public CustomSpinnerAdapter(Context context, ArrayList<ComplaintsFilterPojo> search_list, String val) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.search_list = search_list;
            flag = val;
        }

        @Override
        public int getCount() {
            return search_list.size();
        }

        @Override
        public Object getItem(int position) {
            return search_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row already has its holder in its tag. Only a newly inflated row looks up
            // its child views.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_spinner, parent, false);
                holder = new ViewHolder();
                holder.filterName = convertView.findViewById(R.id.tv_brandname);
                holder.ivSelect = convertView.findViewById(R.id.ivSelect);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.ivSelect.setVisibility(View.VISIBLE);
                holder.filterName.setText(search_list.get(position).ItemName);
                // The row is set to unchecked first because a recycled row may still show the tick
                // from another entry.
                holder.ivSelect.setImageDrawable(getResources().getDrawable(R.drawable.same_as_mobile_uncheck));
                if (search_list.get(position).isSelect) {
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.drawable.check));
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Exactly one entry ends up selected. For example, tapping position 2
                        // marks "Yellow" true, sets filterBy to "Yellow", calls sortByStatus once,
                        // and marks the other three false.
                        for (int i = 0; i < search_list.size(); i++) {
                            if (i == position) {
                                search_list.get(i).isSelect = true;
                                filterBy = search_list.get(position).ItemName;
                                sortByStatus();
                            } else {
                                search_list.get(i).isSelect = false;
                            }
                        }
                        // The check avoids dismissing a popup that was never built or is already
                        // closed.
                        if (popupWindowFilter != null && popupWindowFilter.isShowing()) {
                            popupWindowFilter.dismiss();
                        }
                    }
                });
            } catch (Exception e) {
                // Any error while binding is printed, and the row is returned as it stands.
                e.printStackTrace();
            }
            return convertView;
        }

        public class ViewHolder {
            TextView filterName;
            ImageView ivSelect;
        }
    }
}
