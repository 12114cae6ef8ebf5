/*
 * Shows a user's depot claims in three tabs (pending, approved and rejected) inside a ViewPager,
 * each tab being a DepotClaimPendingApproveRejectFragment given a status code and a copy of the
 * current filter Bundle. On first view creation the user's mobile number is posted to the claims
 * list service. A successful response is saved to TblDepotClaimMgmt on a background task, and
 * setSections builds the tabs only after that save. When offline, or when the service reports a
 * false status, the tabs are built without saving. Filters arrive through setFilters and are
 * summarised in the search banner on resume, while search text, row clicks, PDF downloads and
 * count updates go to whichever tab is current.
 */
package com.beltatix.cdms.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.ViewPagerAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.customViews.CustomEditText;
import com.beltatix.cdms.database.TblDepotClaimMgmt;
import com.beltatix.cdms.database.TblUserDetails;
import com.beltatix.cdms.interfaces.DrawableClickListener;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.depotClaimsResponse.DepotClaimsResponsePojo;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DepotClaimsFragment extends BaseFragment implements WebServiceCallback, TextWatcher, DrawableClickListener {
    Utilities utils;
    View view;
    ViewPager viewPager;
    TabLayout tabLayout;
    ViewPagerAdapter adapter;
    DateTimeFormatter formatter;
    ImageView fabImageView;
    ImageView ivFab;
    CustomEditText edtSearch;
    TextView searchText;
    ImageView ivCrossComments;
    /**
     * Set when the user clears filters with the cross icon; passed to tab refreshes and to the
     * filter screen as TO_RESET, and cleared again in onDestroyView.
     */
    boolean isReset = false;
    /**
     * Filter extras set by setFilters; null means no filter is active, and the tabs then get an
     * empty Bundle.
     */
    private Bundle arguments;
    /**
     * Request code used both for the claims service call and for the filter screen's target
     * fragment, so responses are matched against it in onServiceResponse.
     */
    final int CLAIM_MGMT_CALLBACK = 0;
    /**
     * True between onDestroyView and the next onAttach, which marks a return from the back stack
     * with the cached view still in place.
     */
    Boolean fromBackStack = false;
    /**
     * Last selected tab index, restored after the tabs are rebuilt.
     */
    int pagetPage = 0;
    boolean isSalesSelected = true;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated and initViews run only once per instance, so a return from the back
        // stack reuses the same view and does not reach the handleData call in initViews.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_depot_claims, container, false);
            utils = Utilities.getInstance(getActivity());
            formatter = DateTimeFormatter.getInstance(getContext());
            initViews(view);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reset so that a fresh attach does not trigger a second fetch in onResume, since
        // initViews already fetches.
        fromBackStack = false;
    }

    private void handleData() {
        // With a connection the result comes back asynchronously through onServiceResponse with
        // CLAIM_MGMT_CALLBACK. Without one a snackbar is shown and the tabs are built at once,
        // with no new data saved.
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(),
                    getResources().getString(R.string.DEPOT_CLAIMS_BASE_URL),
                    getResources().getString(R.string.DEPOT_CLAIMS_LIST_URL),
                    1,
                    getJsonRequest(),
                    true,
                    CLAIM_MGMT_CALLBACK,
                    this,
                    "");
        } else {
            utils.showSnackBar(getContext(), getResources().getString(R.string.InternetError), true);
            setSections();
        }
    }

    /**
     * The body is a JSON object with one key, the name of the contact tag, holding the user's
     * mobile number; a JSONException is only printed, leaving "{}".
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.contact.name(), new TblUserDetails().getUserMobileNumber(getActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        // Reread on each resume because the dashboard preference may have changed while another
        // screen was shown.
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        fragment.setHeaderTitleAndSideIcon(
                getResources().getString(R.string.DEPOT_CLAIMS),
                true,
                R.drawable.ic_sidemenu,
                false,
                R.drawable.ic_filter_icon,
                false,
                0);
        // With no filters the banner shows the default search prompt and the clear icon is hidden.
        if (arguments == null) {
            searchText.setText(getActivity().getString(R.string.SEARCH_BY_DEPOT_CLAIM_TEXT));
            ivCrossComments.setVisibility(View.GONE);
        } else {
            // Each filter part defaults to an empty string when its extra is absent, and an empty
            // part is left out of the summary.
            String strFromDate = "";
            String strToDate = "";
            String strFromClaimNo = "";
            String strToClaimNo = "";
            String strClaimType = "";
            if (arguments.containsKey(Extras.FROM_DATE.name())) {
                strFromDate = arguments.getString(Extras.FROM_DATE.name());
            }
            if (arguments.containsKey(Extras.TO_DATE.name())) {
                strToDate = arguments.getString(Extras.TO_DATE.name());
            }

            if (arguments.containsKey(Extras.FROM_CLAIM.name())) {
                strFromClaimNo = arguments.getString(Extras.FROM_CLAIM.name());
            }
            if (arguments.containsKey(Extras.TO_CLAIM.name())) {
                strToClaimNo = arguments.getString(Extras.TO_CLAIM.name());
            }
            if (arguments.containsKey(Extras.CLAIM_TYPE.name())) {
                strClaimType = arguments.getString(Extras.CLAIM_TYPE.name());
            }

            StringBuffer appendString = new StringBuffer();
            boolean isDateAppended = false;
            boolean isClaimAppended = false;
            // If either end of the date range is set, a missing start becomes 1970-01-01 and a
            // missing end becomes today in yyyy-MM-dd, so a filter with only a start date reads
            // "<start> to <today>".
            if (!strFromDate.equalsIgnoreCase("") || !strToDate.equalsIgnoreCase("")) {
                strFromDate = strFromDate.equalsIgnoreCase("") ? "1970-01-01" : strFromDate;
                strToDate = strToDate.equalsIgnoreCase("") ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : strToDate;
                appendString.append(strFromDate + " to " + strToDate);
                isDateAppended = true;
            } else if (!strFromDate.equalsIgnoreCase("") && !strToDate.equalsIgnoreCase("")) {
                appendString.append(strFromDate + " to " + strToDate);
                isDateAppended = true;
            }

            // A missing lower claim number becomes "0" and a missing upper one "end", so a filter
            // with only TO_CLAIM 500 reads "0 - 500"; the " | " separator is added only if a date
            // part came first.
            if (!strFromClaimNo.equalsIgnoreCase("") || !strToClaimNo.equalsIgnoreCase("")) {
                strFromClaimNo = strFromClaimNo.equalsIgnoreCase("") ? "0" : strFromClaimNo;
                strToClaimNo = strToClaimNo.equalsIgnoreCase("") ? "end" : strToClaimNo;
                appendString.append(isDateAppended ? " | " : "");
                appendString.append(strFromClaimNo + " - " + strToClaimNo);
                isClaimAppended = true;
            } else if (!strFromClaimNo.equalsIgnoreCase("") && !strToClaimNo.equalsIgnoreCase("")) {
                appendString.append(isDateAppended ? " | " : "");
                appendString.append(strFromClaimNo + " - " + strToClaimNo);
                isClaimAppended = true;
            }

            // Claim types arrive comma-separated and get a space after each comma, so "A,B" is
            // shown as "A, B", preceded by " | " when any earlier part was written.
            if (!strClaimType.equalsIgnoreCase("")) {
                appendString.append((isDateAppended || isClaimAppended) ? " | " : "");
                appendString.append(strClaimType.replace(",", ", "));
            }

            // The prefix is 20 characters long including its trailing space; the spans below treat
            // the first 19 characters, "Filter Records By :", as the label and make everything
            // from index 20, the summary itself, bold.
            String s = "Filter Records By : " + appendString.toString();
            SpannableString spannableString = new SpannableString(s);
            spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, 19, 0);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.THEME_LIGHT_BLUE)), 0, 19, 0);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.THEME_BLUE)), 0, spannableString.length(), 0);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 20, spannableString.length(), 0);
            searchText.setText(spannableString);
            ivCrossComments.setVisibility(View.VISIBLE);
        }
        // After a return from the back stack initViews is not run again, so the claims are fetched
        // here instead.
        if (fromBackStack) {
            handleData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isReset = false;
        // Marks that the next onResume without a new attach comes from the back stack.
        fromBackStack = true;
    }

    private void initViews(View view) {
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        utils = Utilities.getInstance(getActivity());
        utils.recordScreenViews(getActivity(), getString(R.string.DEPOT_CLAIMS), DepotClaimsFragment.class.getSimpleName());

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // A limit of 3 keeps all three tab fragments alive, so switching tabs does not recreate
        // them.
        viewPager.setOffscreenPageLimit(3);
        edtSearch = (CustomEditText) view.findViewById(R.id.edtSearch);
        searchText = (TextView) view.findViewById(R.id.searchText);
        ivCrossComments = (ImageView) view.findViewById(R.id.ivCrossComments);
        // This fragment handles both typing and drawable clicks in the search box.
        edtSearch.addTextChangedListener(this);
        edtSearch.setDrawableClickListener(this);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        fabImageView = (ImageView) view.findViewById(R.id.fabFilter);
        // Opens the filter screen with the current filter Bundle, adding whether filters were just
        // cleared, and sets this fragment as target under CLAIM_MGMT_CALLBACK. With no filters the
        // filter screen gets null arguments.
        fabImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new ClaimMgmtFilterFragment();
                if (arguments != null) {
                    arguments.putBoolean(Extras.TO_RESET.name(), isReset);
                }
                fragment.setArguments(arguments);
                fragment.setTargetFragment(DepotClaimsFragment.this, CLAIM_MGMT_CALLBACK);
                replaceFragment(R.id.mainContainer, fragment, ClaimMgmtFilterFragment.class.getSimpleName(), true);
            }
        });

        ivCrossComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing filters restores the prompt, refreshes the current tab with reset true
                // and drops the stored filters; isReset stays true so later tab switches also
                // refresh with reset.
                searchText.setText(R.string.SEARCH_BY_CLAIM_TEXT);
                ivCrossComments.setVisibility(View.GONE);
                final Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
                if (fragment instanceof DepotClaimPendingApproveRejectFragment) {
                    ((DepotClaimPendingApproveRejectFragment) fragment).refresh(true);
                }
                arguments = null;
                isReset = true;
            }
        });

        edtSearch.setHint(getResources().getString(R.string.SEARCH_));
        // First fetch of the claims; the tabs are built once it completes or fails in the ways
        // handled above.
        handleData();
    }

    /**
     * Each call creates a new adapter with three new tab fragments, so any earlier tabs and their
     * state are replaced.
     */
    void setSections() {
        setupViewPager(viewPager, arguments == null ? new Bundle() : arguments);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(this.viewPager);
        setupTabIcons();
    }

    private void setupTabIcons() {
        // Tabs 0, 1 and 2 must exist, matching the order in which setupViewPager adds the pending,
        // approved and rejected fragments.
        tabLayout.getTabAt(0).setText(getString(R.string.PENDING));
        tabLayout.getTabAt(1).setText(getString(R.string.APPROVED));
        tabLayout.getTabAt(2).setText(getString(R.string.REJECTED));

        tabLayout.setTabTextColors(getResources().getColor(R.color.BLACK), getResources().getColor(R.color.THEME_GREEN));

        // Reselects the tab the user was on before the rebuild, or the first tab at startup.
        viewPager.setCurrentItem(pagetPage);
    }

    private void setupViewPager(ViewPager viewPager, Bundle arguments) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        Fragment fragment = new DepotClaimPendingApproveRejectFragment();
        // Each tab gets its own copy of the filter extras so that its status key does not end up
        // in the shared arguments Bundle.
        Bundle bundle = new Bundle(arguments);
        // Status codes per tab: "P" pending, "A" approved, "R" rejected.
        bundle.putString(Extras.IS_PENDING_APPROVED_REJECTED.name(), "P");
        fragment.setArguments(bundle);
        adapter.addFrag(fragment, "1");
        fragment = new DepotClaimPendingApproveRejectFragment();
        bundle = new Bundle(arguments);
        bundle.putString(Extras.IS_PENDING_APPROVED_REJECTED.name(), "A");
        fragment.setArguments(bundle);
        adapter.addFrag(fragment, "2");
        fragment = new DepotClaimPendingApproveRejectFragment();
        bundle = new Bundle(arguments);
        bundle.putString(Extras.IS_PENDING_APPROVED_REJECTED.name(), "R");
        fragment.setArguments(bundle);
        adapter.addFrag(fragment, "3");
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int page) {
                Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
                pagetPage = page;
                // All three cases do the same; a page index outside 0 to 2 skips the refresh but
                // still clears the search.
                switch (page) {
                    case 0:
                        if (fragment instanceof DepotClaimPendingApproveRejectFragment) {
                            ((DepotClaimPendingApproveRejectFragment) fragment).refresh(isReset);
                        }
                        break;
                    case 1:
                        if (fragment instanceof DepotClaimPendingApproveRejectFragment) {
                            ((DepotClaimPendingApproveRejectFragment) fragment).refresh(isReset);
                        }
                        break;
                    case 2:
                        if (fragment instanceof DepotClaimPendingApproveRejectFragment) {
                            ((DepotClaimPendingApproveRejectFragment) fragment).refresh(isReset);
                        }
                        break;
                }

                edtSearch.getText().clear();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }

    @Override
    public void onServiceResponse(boolean isSuccess, String serviceResponse, int callBackCode) {
        // On success with a non-empty body the JSON is parsed. A true status saves the data in the
        // background and builds the tabs afterwards. A false status shows the server message and
        // builds the tabs at once. Any exception in parsing or handling shows a generic message
        // and builds no tabs. An empty body does nothing, and a failed call shows the response
        // text as the error.
        if (isSuccess) {
            try {
                if (callBackCode == CLAIM_MGMT_CALLBACK) {
                    if (!TextUtils.isEmpty(serviceResponse)) {
                        Gson gson = new Gson();
                        DepotClaimsResponsePojo responsePojo = gson.fromJson(serviceResponse, DepotClaimsResponsePojo.class);
                        if (responsePojo.isStatus()) {
                            new DepotClaimsFragment.saveDataAnych().execute(responsePojo);
                        } else {
                            utils.showSnackBar(getActivity(), responsePojo.getMessage(), true);
                            setSections();
                        }
                    }
                }
            } catch (Exception exception) {
                utils.showSnackBar(getActivity(), "Some error occurred.", true);
                exception.printStackTrace();
            }
        } else {
            utils.showSnackBar(getActivity(), serviceResponse, true);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The adapter is null until setSections first runs, so typing before then is ignored;
        // after that every keystroke is forwarded as a search to the current tab.
        if (adapter != null) {
            Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof DepotClaimPendingApproveRejectFragment) {
                ((DepotClaimPendingApproveRejectFragment) fragment).search(s);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Handles a click on a drawable of the search box; the right one clears the search.
     */
    @Override
    public void onEditTextDrawableClick(DrawablePosition target) {
        switch (target) {
            case RIGHT:
                edtSearch.getText().clear();
                // The current tab is also sent an empty search directly, because clearing an
                // already empty box fires no text change.
                Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
                if (fragment instanceof DepotClaimPendingApproveRejectFragment) {
                    ((DepotClaimPendingApproveRejectFragment) fragment).search("");
                }
                break;

            default:
                break;

        }
    }

    /**
     * Opens SelectFilterFragment on the main container with SELECTED_ITEM set to 2, adding it to
     * the back stack.
     */
    public void onMenuClick(final View v) {
        SelectFilterFragment fragment = new SelectFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Extras.SELECTED_ITEM.name(), 2);
        fragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, fragment, SelectFilterFragment.class.getSimpleName(), true);
    }

    /**
     * Forwards a count to the current tab; it needs setSections to have run so that the adapter
     * exists.
     */
    public void updateCount(int count) {
        final Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof DepotClaimPendingApproveRejectFragment) {
            ((DepotClaimPendingApproveRejectFragment) fragment).updateCount(count);
        }
    }

    /**
     * The search box is cleared before the row click is forwarded, so the clearing search reaches
     * the tab first.
     */
    public void onRowClick(List<?> list, int position) {
        final Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof DepotClaimPendingApproveRejectFragment) {
            edtSearch.getText().clear();
            ((DepotClaimPendingApproveRejectFragment) fragment).onRowClick(list, position);

        }
    }

    /**
     * Passes the list and position unchanged to the current tab's PDF download handler.
     */
    public void onClickOnDownloadPdfButton(List<?> list, int position) {
        final Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof DepotClaimPendingApproveRejectFragment) {
            ((DepotClaimPendingApproveRejectFragment) fragment).onClickOnDownloadPdfButton(list, position);
        }
    }


    /**
     * Saves the three claim lists while a progress dialog that cannot be cancelled is shown, then
     * builds the tabs on the main thread once saving is done.
     */
    class saveDataAnych extends AsyncTask<DepotClaimsResponsePojo, Void, Void> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Any failure creating or showing the dialog is only printed, and the save still
                // runs.
                dialog = new ProgressDialog(getActivity());
                dialog.setMessage(getString(R.string.SAVING_DATA));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(DepotClaimsResponsePojo... responsePojos) {
            // Only the first argument is used; its pending, approved and rejected lists are
            // written in one call.
            DepotClaimsResponsePojo responsePojo = responsePojos[0];
            new TblDepotClaimMgmt().saveDataInTable(getActivity(),
                    responsePojo.getData().getPendingClaims(),
                    responsePojo.getData().getApprovedClaims(),
                    responsePojo.getData().getRejectedClaims());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setSections();
            dialog.dismiss();
        }
    }

    /**
     * Stores the Bundle as given; its summary appears at the next onResume and its extras reach
     * the tabs at the next setSections.
     */
    public void setFilters(Bundle argument) {
        arguments = argument;
    }
}
