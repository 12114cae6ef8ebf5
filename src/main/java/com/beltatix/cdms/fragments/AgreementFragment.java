/*
 * Shows sales agreements in a two-tab pager, pending and delivered, where each tab is a
 * PendingDeliveredFragment told apart only by its IS_PENDING argument. On resume, when the sales
 * dashboard preference is set, it either requests agreement data from the server or builds the
 * pager straight away, depending on the stored filter flags. A successful response is written into
 * TblAgreement and TblAgreementInvoice inside one transaction on a background task, and the pager
 * is built only after that write ends. Search text, row clicks and count updates from the host are
 * passed on to whichever tab fragment is current.
 */
package com.beltatix.cdms.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.ViewPagerAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.customViews.CustomEditText;
import com.beltatix.cdms.database.CDMSAppDb;
import com.beltatix.cdms.database.TblAgreement;
import com.beltatix.cdms.database.TblAgreementInvoice;
import com.beltatix.cdms.interfaces.DrawableClickListener;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.DealerModel;
import com.beltatix.cdms.models.EmployeeModel;
import com.beltatix.cdms.models.PendingDeliveredModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgreementFragment extends BaseFragment implements WebServiceCallback, TextWatcher {

    /**
     * Cached root view; initUI inflates only while this is null, so a view rebuilt after returning
     * from the back stack reuses the same widgets and state.
     */
    View view;
    Utilities utils;
    /**
     * Reset to false on attach and set to true in onDestroyView.
     */
    Boolean fromBackStack = false;
    CustomEditText customEditText;
    TabLayout tabLayout;
    ViewPager viewPager;
    ViewPagerAdapter adapter;
    Spinner spinDealers;
    List<DealerModel> listDealers;
    /**
     * Request code passed to serviceCalls in handleData and matched again in onServiceResponse to
     * route the reply.
     */
    final int AGREEMENT_DETAIL_CALLBACK = 0;
    EmployeeModel filteredModel;
    /**
     * Re-read from preferences in initViews and onResume with a default of true; when false,
     * onResume loads nothing and never builds the pager.
     */
    boolean isSalesSelected = true;
    DateTimeFormatter formatter;
    /**
     * Hold the last dates read from preferences in getJsonRequest, empty strings when none are
     * stored.
     */
    String startDate = "", endDate = "";
    /**
     * Last tab the user selected, kept so that each rebuild of the pager restores it; for example,
     * leaving from the Delivered tab (1) and resuming calls setCurrentItem(1) rather than showing
     * Pending.
     */
    int pagerPosition = 0;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fromBackStack = false;
    }

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_agreement_fragment, null);
            if (utils == null) {
                utils = Utilities.getInstance(getActivity());
            }
            formatter = DateTimeFormatter.getInstance(getContext());
            initViews();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.SALES_AGREEMENT), true, 0, true, R.drawable.ic_filter_icon, false, 0);
        }
        if (isSalesSelected) {
            filteredModel = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
            // An active date filter always triggers a fresh server request; otherwise IS_FILTERED
            // set means the pager is built from stored data without a network call, and no filter
            // at all also triggers a request.
            if (utils.getPreferenceBoolean(getContext(), Preferences.IS_DATE_FILTERED.name(), false)) {
                handleData();
            } else {
                if (utils.getPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(), false)) {
                    setupViewPager(viewPager);
                } else {
                    handleData();
                }
            }
        }
    }

    private void initViews() {
        // Only finds widgets and sets the search hint; the text and drawable listeners are
        // attached later in setupViewPager.
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        customEditText = (CustomEditText) view.findViewById(R.id.edtSearch);
        spinDealers = (Spinner) view.findViewById(R.id.spDealers);
        customEditText.setHint(getResources().getString(R.string.SEARCH_));


    }

    private void setupViewPager(ViewPager viewPager) {
        // Creates a new adapter and two new tab fragments on every call, so each rebuild replaces
        // the previous pages; index 0 is pending and index 1 is delivered.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        PendingDeliveredFragment pendingFragment = new PendingDeliveredFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(Extras.IS_PENDING.name(), true);
        pendingFragment.setArguments(bundle);
        // The titles "1" and "2" are placeholders that setupTabIcons overwrites after the tabs
        // exist.
        adapter.addFrag(pendingFragment, "" + 1);
        customEditText.addTextChangedListener(this);
        // Tapping the right-side drawable of the search box clears its text, which in turn fires
        // onTextChanged with empty text.
        customEditText.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onEditTextDrawableClick(DrawablePosition drawablePosition) {
                if (drawablePosition == DrawablePosition.RIGHT) {
                    customEditText.getText().clear();
                }
            }
        });
        PendingDeliveredFragment deliverFragment = new PendingDeliveredFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putBoolean(Extras.IS_PENDING.name(), false);
        deliverFragment.setArguments(bundle1);
        adapter.addFrag(deliverFragment, "" + 2);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(pagerPosition);
        // setupTabIcons must run after setupWithViewPager, because only then do the tabs returned
        // by getTabAt exist.
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pagerPosition = position;
                // The fragment is looked up by the pager's current item, which matches position
                // once a page is selected.
                Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
                switch (position) {
                    case 0: //Pending Fragment
                        customEditText.getText().clear();
                        customEditText.setHint(getResources().getString(R.string.SEARCH_));
                        if (fragment instanceof PendingDeliveredFragment) {
                            ((PendingDeliveredFragment) fragment).updateListForAll();
                        }
                        break;

                    case 1: // Delivered Fragment
                        customEditText.getText().clear();
                        customEditText.setHint(getResources().getString(R.string.SEARCH_));
                        if (fragment instanceof PendingDeliveredFragment) {
                            ((PendingDeliveredFragment) fragment).updateListForAll();
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupTabIcons() {
        // Assumes exactly two tabs; getTabAt returns null for a missing index, so adding or
        // removing pages requires changing this.
        tabLayout.getTabAt(0).setText(getString(R.string.PENDING));
        tabLayout.getTabAt(1).setText(getString(R.string.DELIVERED));
        // The first colour is used for unselected tab text and the second for the selected tab.
        tabLayout.setTabTextColors(getResources().getColor(R.color.THEME_DARK_GRAY), getResources().getColor(R.color.THEME_GREEN));
    }

    private void handleData() {
        // The reply arrives asynchronously in onServiceResponse under AGREEMENT_DETAIL_CALLBACK;
        // when offline, a snackbar is shown and the pager is built from whatever data is already
        // stored.
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.AGREEMENT_URL), 1, getJsonRequest(), true, AGREEMENT_DETAIL_CALLBACK, this, "");
        } else {
            utils.showSnackBar(getContext(), getResources().getString(R.string.InternetError), true);
            setupViewPager(viewPager);
        }

    }

    /**
     * Forwards the click to the fragment on the current tab; setupViewPager must have run first so
     * that adapter is set.
     */
    public void onRowClick(PendingDeliveredModel model) {
        Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof PendingDeliveredFragment) {
            ((PendingDeliveredFragment) fragment).onRowClick(model);
        }
    }
    /**
     * Builds the request body from stored preferences: missing dates become empty strings and
     * DealerID falls back to "0" when no EMPLOYEE_ID is stored.
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        startDate = utils.getPreference(getContext(), Preferences.START_DATE.name(), "");
        endDate = utils.getPreference(getContext(), Preferences.END_DATE.name(), "");
        try {

            jsonObject.put(JsonTags.StartDate.name(), startDate);
            jsonObject.put(JsonTags.EndDate.name(), endDate);
            jsonObject.put(JsonTags.DealerID.name(), utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "0"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Casts without a type check, which holds only because both pages created in setupViewPager
     * are PendingDeliveredFragment instances.
     */
    public void updateCount(int count) {
        ((PendingDeliveredFragment) adapter.getItem(viewPager.getCurrentItem())).updateCount(count);
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String response, int requestCode) {
        try {
            if (isSuccess) {
                switch (requestCode) {
                    case AGREEMENT_DETAIL_CALLBACK:
                        // A successful but empty response leaves this case without starting the
                        // save task or building the pager.
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jo = new JSONObject(response);
                            JSONObject jsonObject = jo.getJSONObject(JsonTags.Data.name());
                            new saveDataAsynch().execute(jsonObject);
                        }

                        break;
                }
            } else {
                setupViewPager(viewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setupViewPager(viewPager);
        }
    }

    /**
     * Shows a non-cancelable progress dialog while the response is written on a background thread,
     * then builds the pager and dismisses the dialog on the main thread.
     */
    class saveDataAsynch extends AsyncTask<JSONObject, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.SAVING_DATA));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(JSONObject... jsonObjects) {
            saveData(jsonObjects[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The pager is built only here, after the database write, so that the tabs are created
            // once the new rows are in place.
            setupViewPager(viewPager);
            progressDialog.dismiss();
        }

        private void saveData(JSONObject jsonO) {
            // Opens the database for this write only and closes it in the finally block.
            CDMSAppDb cdmsAppDb = new CDMSAppDb(getActivity());
            SQLiteDatabase database = cdmsAppDb.returnDB();
            try {
                // Everything below runs in one transaction, so a failure at any point also rolls
                // back the deletes and leaves the previous rows in place.
                database.beginTransaction();
                // Both tables are fully replaced, but only when the Data object has at least one
                // key.
                if (jsonO.length() > 0) {
                    database.delete("TblAgreement", null, null);
                    database.delete("TblAgreementInvoice", null, null);
                }

                // Lists 38 columns against 38 placeholders; bind indexes follow this column order,
                // so adding a column means updating the list, the placeholder count and every
                // index after it.
                SQLiteStatement statement = database.compileStatement("Insert into TblAgreement (Address , AgreementType , BranchName , CustomerName , District , ExpectedPaymentDate , FatherName , Location , MarginAmount , MobileNo , ModeOfSale , NPCCDate , NPCCNo , PaymentMode , SalesTermDate , SalesTermNo , State , Tehsil , Village , salesManager , ModelNo , AgreementId , totalDiscount , deliveryDate , VP_ID, ZH_ID, RH_ID, SH_ID, AM_ID, TM_ID, ZSM_ID, SCCM_ID, CCM_ID , SRH_ID , CCH_ID , CEO_ID , DealerId , ID_CM ) values( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,? )");
                // getJSONArray throws when the key is missing, which skips
                // setTransactionSuccessful and rolls back the deletes.
                JSONArray jArray = jsonO.getJSONArray(JsonTags.SalesAgreementList.name());
                int count = jArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject mObject = jArray.getJSONObject(i);
                    // Each text field goes through utils.defaultNA before binding; getString
                    // throws on a missing key, and that aborts the whole save rather than just the
                    // one row.
                    statement.bindString(1, utils.defaultNA(mObject.getString(JsonTags.Address.name())));
                    statement.bindString(2, utils.defaultNA(mObject.getString(JsonTags.AgreementType.name())));
                    statement.bindString(3, utils.defaultNA(mObject.getString(JsonTags.BranchName.name())));
                    statement.bindString(4, utils.defaultNA(mObject.getString(JsonTags.CustomerName.name())));
                    statement.bindString(5, utils.defaultNA(mObject.getString(JsonTags.District.name())));
                    statement.bindString(6, utils.defaultNA(mObject.getString(JsonTags.ExpectedPaymentDate.name())));
                    statement.bindString(7, utils.defaultNA(mObject.getString(JsonTags.FatherName.name())));
                    statement.bindString(8, utils.defaultNA(mObject.getString(JsonTags.Location.name())));
                    statement.bindString(9, utils.defaultNA(mObject.getString(JsonTags.MarginAmount.name())));
                    statement.bindString(10, utils.defaultNA(mObject.getString(JsonTags.MobileNo.name())));
                    statement.bindString(11, utils.defaultNA(mObject.getString(JsonTags.ModeOfSale.name())));
                    statement.bindString(12, utils.defaultNA(mObject.getString(JsonTags.NPCCDate.name())));
                    statement.bindString(13, utils.defaultNA(mObject.getString(JsonTags.NPCCNo.name())));
                    statement.bindString(14, utils.defaultNA(mObject.getString(JsonTags.PaymentMode.name())));
                    statement.bindString(15, utils.defaultNA(mObject.getString(JsonTags.SalesTermDate.name())));
                    statement.bindString(16, utils.defaultNA(mObject.getString(JsonTags.SalesTermNo.name())));
                    statement.bindString(17, utils.defaultNA(mObject.getString(JsonTags.State.name())));
                    statement.bindString(18, utils.defaultNA(mObject.getString(JsonTags.Tehsil.name())));
                    statement.bindString(19, utils.defaultNA(mObject.getString(JsonTags.Village.name())));
                    // Several JSON keys differ from their column names: SalesManagerName feeds
                    // salesManager, ModelName feeds ModelNo and DateDelieverd feeds deliveryDate.
                    statement.bindString(20, utils.defaultNA(mObject.getString(JsonTags.SalesManagerName.name())));
                    statement.bindString(21, utils.defaultNA(mObject.getString(JsonTags.ModelName.name())));
                    statement.bindString(22, utils.defaultNA(mObject.getString(JsonTags.AgreementId.name())));
                    statement.bindString(23, utils.defaultNA(mObject.getString(JsonTags.TotalDiscount.name())));
                    statement.bindString(24, utils.defaultNA(mObject.getString(JsonTags.DateDelieverd.name())));
                    // getLong throws when a key is absent or not numeric; a numeric string such as
                    // "12" is accepted and bound as 12.
                    statement.bindLong(25, mObject.getLong(JsonTags.VPId.name()));
                    statement.bindLong(26, mObject.getLong(JsonTags.ZHId.name()));
                    statement.bindLong(27, mObject.getLong(JsonTags.RHId.name()));
                    statement.bindLong(28, mObject.getLong(JsonTags.SHId.name()));
                    statement.bindLong(29, mObject.getLong(JsonTags.AMId.name()));
                    statement.bindLong(30, mObject.getLong(JsonTags.TMId.name()));
                    statement.bindLong(31, mObject.getLong(JsonTags.ZSMId.name()));
                    statement.bindLong(32, mObject.getLong(JsonTags.SCCMId.name()));
                    statement.bindLong(33, mObject.getLong(JsonTags.CCMId.name()));
                    // ServHId feeds the SRH_ID column.
                    statement.bindLong(34, mObject.getLong(JsonTags.ServHId.name()));
                    statement.bindLong(35, mObject.getLong(JsonTags.CCHId.name()));
                    statement.bindLong(36, mObject.getLong(JsonTags.CEOId.name()));
                    statement.bindLong(37, mObject.getLong(JsonTags.DealerId.name()));
                    statement.bindLong(38, mObject.getLong(JsonTags.CMId.name()));




                    // The same compiled statement is reused for every row; this is sound because
                    // all 38 indexes are bound again before each execute.
                    statement.execute();
                }

                SQLiteStatement statement1 = database.compileStatement("Insert into TblAgreementInvoice (AgreementId , Price , ProductName , Quantity) values (?, ?, ?, ?)");

                // The invoice array is looked up with a key from Extras, not JsonTags, and is
                // required just like the agreement list.
                JSONArray sJArray = jsonO.getJSONArray(Extras.InvoiceList.name());
                int scCount = sJArray.length();
                for (int i = 0; i < scCount; i++) {
                    JSONObject sMObject = sJArray.getJSONObject(i);
                    // AgreementId is read as an int and bound as an integer here, while
                    // TblAgreement receives it as a string through bindString.
                    statement1.bindLong(1, sMObject.getInt(JsonTags.AgreementId.name()));
                    statement1.bindDouble(2, sMObject.getDouble(JsonTags.Price.name()));
                    statement1.bindString(3, sMObject.getString(JsonTags.ProductName.name()));
                    statement1.bindLong(4, sMObject.getInt(JsonTags.Quantity.name()));
                    statement1.execute();
                }

                // Reached only when both loops finish without an exception; endTransaction below
                // then commits, and otherwise it rolls back.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
                database.close();
            }


        }

    }

    public void onMenuClick(View view) {
        // Opens the filter screen with SELECTED_ITEM set to 2 in place of this fragment in the
        // main container.
        SelectFilterFragment selectFilterFragment = new SelectFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Extras.SELECTED_ITEM.name(), 2);
        selectFilterFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, selectFilterFragment, SelectFilterFragment.class.getSimpleName(), true);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof PendingDeliveredFragment) {
            ((PendingDeliveredFragment) fragment).search(s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void clearEditText() {
        // Clearing the text fires onTextChanged, so the current tab's fragment also receives an
        // empty search.
        customEditText.getText().clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fromBackStack = true;
    }

    private void updateData() {
        // Refreshes the page at adapter position 0 only when it is an AccessoryDetailFragment;
        // nothing happens while the adapter is still null.
        if (adapter != null) {
            Fragment frag = adapter.getItem(0);
            if (frag instanceof AccessoryDetailFragment) {
                AccessoryDetailFragment accDetFrag = (AccessoryDetailFragment) frag;
                accDetFrag.refresh();
            }
        }
    }

}
