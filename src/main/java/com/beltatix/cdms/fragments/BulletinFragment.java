/*
 * Fetches the service bulletins for one year and shows them as a list, where tapping a row opens
 * that bulletin's PDF in a web view. A request is sent from onResume (for the current year), from
 * the Go button and from swipe-to-refresh, each using mSelectedYear. getBulletinData checks
 * connectivity and posts a JSON body through Utilities, with this fragment as the callback.
 * onServiceResponse checks the Status flag, replaces arrayListBulletinData with the parsed items
 * and rebuilds the adapter. The adapter's row binding and click handlers read that same list by
 * position.
 */
package com.beltatix.cdms.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.BaseAdapter;
import com.beltatix.cdms.adapters.SpinnerAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.ECatalogBulletinItem;
import com.beltatix.cdms.models.ECatalogBulletinResponsePojo;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BulletinFragment extends BaseFragment implements WebServiceCallback, View.OnClickListener {
    DateTimeFormatter formatter;
    private Spinner mSpYears;
    /**
     * Request code passed to serviceCalls and matched again in onServiceResponse to route the
     * reply.
     */
    final int E_CATALOG_BULLETIN_CALLBACK = 0;
    private RecyclerView recyclerView;
    /**
     * Starts empty from the constructor and is replaced wholesale on each successful response, so
     * row callbacks always index the list the current adapter was built from.
     */
    private ArrayList<ECatalogBulletinItem> arrayListBulletinData;
    /**
     * Year string sent as BulletinDate and shown in the list heading; set by onResume and by
     * spinner selection.
     */
    private String mSelectedYear;
    Utilities utils;
    SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<String> years;
    private TextView mTvServiceBulletinDetails;
    int VERTICAL_ITEM_SPACE = 20;

    public BulletinFragment() {
        arrayListBulletinData = new ArrayList<>();
    }


    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_bulletin, container, false);
        // Created only once, so a later initUI for the same fragment keeps the existing instance.
        if (utils == null)
            utils = Utilities.getInstance(getActivity());
        formatter = DateTimeFormatter.getInstance(getContext());
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        utils.recordScreenViews(getActivity(), getString(R.string.BULLETIN), BulletinFragment.class.getSimpleName());
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        setUpSwipeRefreshLayout();
        mSpYears = view.findViewById(R.id.sp_years);
        setUpSpinnerLayout();
        view.findViewById(R.id.bt_go).setOnClickListener(this);
        mTvServiceBulletinDetails = view.findViewById(R.id.tv_service_bulletin_details);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    private void setUpSwipeRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the pull indicator straight away instead of waiting for the response to
                // arrive.
                swipeRefreshLayout.setRefreshing(false);
                getBulletinData(mSelectedYear);
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.THEME_GREEN,
                R.color.THEME_CHART_BLUE,
                R.color.THEME_ORANGE,
                R.color.THEME_RED
        );
    }

    private void setUpSpinnerLayout() {
        years = getYears();
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getContext(), R.id.txtItem, years);
        mSpYears.setAdapter(spinnerAdapter);
        // The last entry is always the current year because getYears ends at the present year.
        mSpYears.setSelection(years.size() - 1);
        mSpYears.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only records the choice; no request is sent until Go or a refresh.
                mSelectedYear = years.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Builds the spinner entries as strings in ascending order, from a fixed first year up to the
     * device clock's year inclusive.
     */
    public ArrayList<String> getYears() {
        ArrayList<String> years = new ArrayList<>();
        int presentYear = Calendar.getInstance().get(Calendar.YEAR);
        // For example, a clock year of 2024 gives "2011" through "2024", 14 entries; a clock year
        // before 2011 would give an empty list.
        for (int i = 2011; i <= presentYear; i++) {
            years.add(Integer.toString(i));
        }
        return years;
    }

    /* Set up the recycler view with the specific layout manager. */

    private void setUpRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A new adapter is built on every successful response, so this method must run after
        // arrayListBulletinData is assigned.
        BaseAdapter baseAdapter = new BaseAdapter(arrayListBulletinData, R.layout.item_bulletin_2, new BaseAdapter.OnLayoutSet() {
            @Override
            public void onSet(View view, final int position) {

                LinearLayout cl_main = view.findViewById(R.id.cl_main);
                // Alternates row backgrounds: even positions (0, 2, …) are white and odd positions
                // are grey.
                if (position % 2 == 0)
                    cl_main.setBackgroundColor(ContextCompat.getColor(cl_main.getContext(), R.color.WHITE));
                else
                    cl_main.setBackgroundColor(ContextCompat.getColor(cl_main.getContext(), R.color.grey_bulletin));

                ((TextView) view.findViewById(R.id.tv_s_no)).setText(String.valueOf(position + 1));
                ((TextView) view.findViewById(R.id.tv_bulletin_no)).setText(arrayListBulletinData.get(position).getBulletinNo());
                ((TextView) view.findViewById(R.id.tv_bulletin_date)).setText(new Utilities().changeDateFormat(arrayListBulletinData.get(position).getBulletinDate().split("T")[0], "yyyy-MM-dd", "dd-MM-yyyy"));
                ((TextView) view.findViewById(R.id.tv_reason_for_change)).setText(arrayListBulletinData.get(position).getReasonForChange());
                ((TextView) view.findViewById(R.id.tv_for_model)).setText(arrayListBulletinData.get(position).getModel());
                ((TextView) view.findViewById(R.id.tv_remarks)).setText(arrayListBulletinData.get(position).getRemarks());
                // Binds the click per position, so each row opens the bulletin held at its own
                // index.
                FrameLayout frameLayout = view.findViewById(R.id.frameLayout);
                frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebViewFragment webViewFragment = new WebViewFragment();
                        Bundle bundle = new Bundle();
                        // The PDF address is the bulletin base URL resource with the item's file
                        // name appended, and the bulletin number becomes the screen title.
                        bundle.putString(Extras.PDF_URL.name(), getString(R.string.E_CATALOG_BULLETIN_BASE_URL) + arrayListBulletinData.get(position).getFileName());
                        bundle.putString(Extras.Screen_name.name(), arrayListBulletinData.get(position).getBulletinNo());
                        webViewFragment.setArguments(bundle);
                        replaceFragment(R.id.mainContainer, webViewFragment, WebViewFragment.class.getSimpleName(), true);
                    }
                });
            }
        }
        );
        recyclerView.setAdapter(baseAdapter);
    }

    @Override
    public void onClick(View view) {
        // Only the Go button is handled; clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.bt_go:
                getBulletinData(mSelectedYear);
                break;
        }
    }

    private void getBulletinData(String year) {
        // Without a working connection, a snackbar is shown and no request is made.
        if (utils.isInternetWorking(requireContext())) {
            // Posts to the bulletin endpoint, and the reply comes back through onServiceResponse
            // with E_CATALOG_BULLETIN_CALLBACK as the request code.
            utils.serviceCalls(getContext(), getResources().getString(R.string.E_CATALOG_BULLETIN_BASE_URL), getResources().getString(R.string.GET_E_CATALOG_BULLETIN_URL), E_CATALOG_BULLETIN_CALLBACK, getJsonRequest(year), true, 0, this, "");
        } else {
            utils.showSnackBar(getContext(), getResources().getString(R.string.InternetError), true);
        }
    }

    /**
     * Serialises a single-key map, so the year "2019" becomes {"BulletinDate":"2019"}.
     */
    private String getJsonRequest(String year) {
        Map<String, String> params = new HashMap<>();
        try {
            params.put(JsonTags.BulletinDate.name(), year);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new Gson().toJson(params);
    }

    @Override
    public void onServiceResponse(boolean success, String response, int requestCode) {
        if (success) {
            try {
                switch (requestCode) {
                    case E_CATALOG_BULLETIN_CALLBACK:
                        // An empty body on a successful call is ignored, which leaves the current
                        // list and heading unchanged.
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            // The top-level Status flag decides the path: true parses the items,
                            // and false shows the server's Message text instead.
                            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                                // The heading uses mSelectedYear as it is when the reply arrives,
                                // not the value captured when the request was sent.
                                mTvServiceBulletinDetails.setText("SERVICE BULLETINS DETAILS : " + mSelectedYear);
                                ECatalogBulletinResponsePojo responsePojo = new Gson().fromJson(response, ECatalogBulletinResponsePojo.class);
                                arrayListBulletinData = responsePojo.getECatalogBulletinItem();
                                setUpRecyclerView();
                            } else {
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                            }

                        }
                        break;
                }
            } catch (Exception ex) {
                // Any parse or missing-key failure shows the raw response text in a snackbar.
                utils.showSnackBar(getActivity(), response, true);
                ex.printStackTrace();
            }
        } else {
            // When the call fails, the response text is shown directly.
            utils.showSnackBar(getActivity(), response, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume resets the requested year to the current year and fetches it again, which
        // also covers the first display.
        mSelectedYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        getBulletinData(mSelectedYear);
        ((TitleBarFragment) getFragment(R.id.headerContainer)).setHeaderTitleAndSideIcon(getResources().getString(R.string.BULLETIN), true, R.drawable.ic_sidemenu, false, R.drawable.ic_filter_icon, false, 0);
    }


}
