/*
 * Shows the target screens for one category chosen by the POSITION argument. For position "1" the
 * tab pager is built at once. For any other position it first posts a JSON request holding the
 * employee id, material code, role and sales/service flag. A successful reply is handed to an
 * AsyncTask that replaces the matching rows of TblTargetsMonthWise on a background thread, and
 * only then builds the pager. The materialCode and isSalesSelected fields are shared by the
 * request and by the database delete, so getJsonRequest must run before saveData for the delete to
 * hit the right rows.
 */
package com.beltatix.cdms.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.ViewPagerAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.database.CDMSAppDb;
import com.beltatix.cdms.database.TblTargetsMonthWise;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.utils.Utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TargetFragment extends BaseFragment implements WebServiceCallback {


    ViewPagerAdapter adapter;
    View view, dividerView;
    ViewPager viewPager;
    private TabLayout tabLayout;


    /**
     * Category key, "0" to "7", read from the arguments. The empty default is never "1", so it
     * takes the network path and sends no material code.
     */
    private String position = "";
    /**
     * Set as a side effect of getJsonRequest and reused by saveData to choose which cached rows to
     * delete.
     */
    private String materialCode = "";
    Utilities utils;
    private String role = "";
    /**
     * Request id passed to serviceCalls and checked again in onServiceResponse, so only replies to
     * this request are parsed.
     */
    private final static int TARGET_VIEW_CALLBACK = 0;
    /**
     * True means the sales dashboard. It becomes "1" and false becomes "0", both in the request's
     * RecordType and in the IS_SALES_DASHBOARD column.
     */
    boolean isSalesSelected = true;
    /**
     * The inflated view is cached in the field. When the fragment comes back, for example from the
     * back stack, the same view is returned without setting up again or fetching again.
     */
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_spare_target, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {
        // Defaults to true when the preference was never stored.
        isSalesSelected=utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);

        if (getArguments() != null && getArguments().containsKey(Extras.POSITION.name())) {
            position = getArguments().getString(Extras.POSITION.name());
        }
        dividerView = view.findViewById(R.id.dividerView);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        role = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "");

        // Position "1" uses the pager straight away with no request. Every other value, unknown
        // ones included, fetches first and builds the pager after the save.
        if (position.equals("1")){
            setupPagerDetails();
        } else {
            handleData();
        }
        // For position "1" this runs after setupPagerDetails, so it also hides a divider that
        // setupTabIcons made visible. For other positions the pager is built later, after the
        // save, so that visibility stays.
        dividerView.setVisibility(View.GONE);

    }

    /**
     * Without a connection only a snackbar is shown and the pager is never built. The reply
     * arrives asynchronously in onServiceResponse under TARGET_VIEW_CALLBACK.
     */
    private void handleData() {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.EMPLOYEE_TARGET_SETTING), 1, getJsonRequest(), true, TARGET_VIEW_CALLBACK, this, "");
        } else {
            utils.showSnackBar(getContext(), getResources().getString(R.string.InternetError), true);
        }
    }

    /**
     * Builds the request body and, on the way, stores the category's material code in the field
     * for later use by saveData.
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        // Position "1" and unknown positions leave materialCode unchanged, so it keeps its last
        // value, which is empty unless an earlier call set it.
        switch (position) {
            case "0":
                materialCode= getString(R.string.KEY_METERIAL_CODE_TRACTOR_SALE);
                break;
            case "1":
                //No material code is set for this position
                break;
            case "2":
                materialCode= getString(R.string.KEY_METERIAL_CODE_PARTS);
                //Spare Part
                break;
            case "3":
                materialCode= getString(R.string.KEY_METERIAL_CODE_ACCESSORY);
                //eAccessories
                break;
            case "4":
                materialCode= getString(R.string.KEY_METERIAL_CODE_IMPLEMENTS);
                //eImplements
                break;
            case "5":
                materialCode= getString(R.string.KEY_METERIAL_CODE_XMOIL);
                //XM Oil
                break;
            case "6":
                materialCode= getString(R.string.KEY_METERIAL_CODE_JOBCARD_UNDER_WARRANTY);
                //Job card under warranty
                break;
            case "7":
                materialCode= getString(R.string.KEY_METERIAL_CODE_JOBCARD_POST_WARRANTY);
                //Job card post warranty
                break;
            default:break;
        }

        try {
            // The stored employee id string is parsed and sent as a JSON number rather than a
            // string.
            jsonObject.put(JsonTags.EmployeeId.name(), Long.parseLong(utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), "")));
            jsonObject.put(JsonTags.MaterialCode.name(), materialCode);
            jsonObject.put(JsonTags.Role.name(), utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), ""));
            // Same encoding as the IS_SALES_DASHBOARD column written in saveData, so the delete
            // and the inserts agree with what was requested.
            jsonObject.put(JsonTags.RecordType.name(), isSalesSelected ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    /**
     * Runs on first display for position "1" and after every successful save. Each call creates a
     * new adapter and child fragments, and adds another listener.
     */
    public void setupPagerDetails() {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Tabs are created from the adapter here, so setupTabIcons can only run after this line.
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            @Override
            public void onPageScrollStateChanged(int state) {
            }


            @Override
            public void onPageSelected(int position) {
                adapter.getItem(viewPager.getCurrentItem());
            }

        });
    }

    /**
     * Relies on setupViewPager making one tab for CEO, VP and channel manager and two tabs for
     * everyone else. That is why only index 0 is touched in the first branch. The role test must
     * stay the same as in setupViewPager, or getTabAt returns a missing tab.
     */
    private void setupTabIcons() {
        if (role.equals(getString(R.string.KEY_ROLE_CEO)) || role.equals(getString(R.string.KEY_ROLE_VP)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
            tabLayout.getTabAt(0).setText(getString(R.string.Underling_Targets).toUpperCase());
            // A colour of 0 is fully transparent, which hides the indicator under the only tab.
            tabLayout.setSelectedTabIndicatorColor(0);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            tabLayout.getTabAt(0).setText(getString(R.string.My_Targets).toUpperCase());
            tabLayout.getTabAt(1).setText(getString(R.string.Underling_Targets).toUpperCase());
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.THEME_GREEN));
            dividerView.setVisibility(View.GONE);
        }
        tabLayout.setBackgroundColor(getResources().getColor(R.color.WHITE));
        tabLayout.setTabTextColors(getResources().getColor(R.color.THEME_DARK_GRAY), getResources().getColor(R.color.THEME_GREEN));
    }

    /**
     * CEO and VP are matched case-sensitively and channel manager ignoring case. The matching role
     * gets only the underling list; others get their own targets first and the underlings second.
     * Every child receives the same position argument.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());

        if (role.equals(getString(R.string.KEY_ROLE_CEO)) || role.equals(getString(R.string.KEY_ROLE_VP)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
            UnderlingTargetFragment underlingTargetFragment = new UnderlingTargetFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Extras.POSITION.name(), position);
            underlingTargetFragment.setArguments(bundle);
            adapter.addFrag(underlingTargetFragment, "1");
        } else {
            MyTargetFragment myTargetFragment = new MyTargetFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Extras.POSITION.name(), position);
            myTargetFragment.setArguments(bundle);
            adapter.addFrag(myTargetFragment, "1");

            UnderlingTargetFragment underlingSaleFragment = new UnderlingTargetFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putString(Extras.POSITION.name(), position);
            underlingSaleFragment.setArguments(bundle2);

            adapter.addFrag(underlingSaleFragment, "2");
        }
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // When another screen has set IS_TARGET_UPDATED, coming back to the first tab
                // clears the flag and then refetches. Clearing it first stops later page changes
                // from refetching again. The refetch saves again and then rebuilds the pager.
                if (utils.getPreferenceBoolean(getContext(), Preferences.IS_TARGET_UPDATED.name(), false)) {
                    if (tabLayout.getSelectedTabPosition() == 0) {
                        utils.addPreferenceBoolean(getContext(), Preferences.IS_TARGET_UPDATED.name(), false);
                        handleData();
                    }
                }
            }
        });
    }


    /**
     * Opens the detail screen for one row on top of the main container and adds it to the back
     * stack. The category comes from UnderlingTargetFragment's static position, not from this
     * fragment's own field.
     */
    public void onRowClick(String empId, String name, String location, String dealershipCode) {
        TargetDetailsFragment tdf = new TargetDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Extras.POSITION.name(), UnderlingTargetFragment.position);
        bundle.putString(Extras.EMP_ID.name(), empId);
        bundle.putString(Extras.NAME.name(), name);
        bundle.putString(Extras.LOCATION.name(), location);
        bundle.putString(Extras.DEALERSHIP_CODE.name(), dealershipCode);
        tdf.setArguments(bundle);
        replaceFragment(R.id.mainContainer, tdf, TargetDetailsFragment.class.getSimpleName(), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment headerFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (headerFragment != null) {
            headerFragment.setTitleBarVisibility(true);
            String title = "";

            switch (position) {
                case "0":
                    title = getResources().getString(R.string.tractor_sale_target_title);
                    break;
                case "1":
                    title = getResources().getString(R.string.job_cards_target_title);
                    break;
                case "2":
                    title = getResources().getString(R.string.spare_target_title);
                    break;
                case "3":
                    title = getResources().getString(R.string.accessories_target_title);
                    break;
                case "4":
                    title = getResources().getString(R.string.implements_target_title);
                    break;
                case "5":
                    title = getResources().getString(R.string.xm_oil_target_title);
                    break;
                case "6":
                    title = getResources().getString(R.string.JCUW_TITLE);
                    break;
                case "7":
                    title = getResources().getString(R.string.JCPW_TITLE);
                    break;
                default:
                    break;
            }

            headerFragment.setHeaderTitleAndSideIcon(title,true,R.drawable.ic_back,false,0,false,0);
        }
    }

    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * Forwards the count only when the visible page is an UnderlingTargetFragment. On the
     * my-targets page it is dropped.
     */
    public void updateCount(int count) {
        Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof UnderlingTargetFragment) {
            ((UnderlingTargetFragment) fragment).updateCount(count);
        }


    }

    @Override
    public void onServiceResponse(boolean isSuccess, String response, int requestType) {
        if (isSuccess) {
            if (requestType == TARGET_VIEW_CALLBACK) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean(JsonTags.Status.name())) {
                            new insertionLoader().execute(response);

                        } else {
                            utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                        }
                    } else {
                        utils.showSnackBar(getActivity(), response, true);
                    }
                } catch (Exception e) {
                    utils.showSnackBar(getActivity(), response, true);
                    e.printStackTrace();
                }
            }
        } else {
            utils.showSnackBar(getActivity(), response, true);
        }
    }


    /**
     * Runs on the AsyncTask's worker thread and returns whether the save completed. The delete and
     * all inserts share one transaction, so a JSONException part way through rolls everything
     * back, the delete included, and the old rows stay. An empty array skips the delete, so the
     * previous cache is kept.
     */
    private boolean saveData(String response) {
        CDMSAppDb appDb = new CDMSAppDb(getActivity());
        SQLiteDatabase dataBase = appDb.returnDB();


        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray objEmployeeAndDealerTargets = jsonObject.getJSONObject(JsonTags.Data.name()).getJSONArray(JsonTags.objEmployeeAndDealerTargets.name());
            dataBase.beginTransaction();
            if (objEmployeeAndDealerTargets.length()>0){
              // Deletes by the requested material code and dashboard flag. The inserted rows take
              // their MATERIAL_CODE from each JSON object instead.
              dataBase.delete("TblTargetsMonthWise", "MATERIAL_CODE = ? AND IS_SALES_DASHBOARD = ? ", new String[]{materialCode,isSalesSelected ? "1" : "0"});
            }


            for (int i = 0; i < objEmployeeAndDealerTargets.length(); i++) {
                JSONObject jsonSingle = objEmployeeAndDealerTargets.getJSONObject(i);

                // Thirty-one columns and thirty-one placeholders. The bind indexes below must
                // follow this column order exactly. For example, index 4 is the April billing
                // target and index 31 is DealershipCode.
                SQLiteStatement insert = dataBase.compileStatement("Insert into TblTargetsMonthWise (" +

                        "EMPLOYEE_ID , " +
                        "NAME , " +
                        "LOCATION , " +
                        "APR_BILLING_TARGET , " +
                        "APR_RETAIL_TARGET , " +
                        "MAY_BILLING_TARGET , " +
                        "MAY_RETAIL_TARGET , " +
                        "JUN_BILLING_TARGET , " +
                        "JUN_RETAIL_TARGET , " +
                        "JUL_BILLING_TARGET , " +
                        "JUL_RETAIL_TARGET , " +
                        "AUG_BILLING_TARGET , " +
                        "AUG_RETAIL_TARGET , " +
                        "SEP_BILLING_TARGET , " +
                        "SEP_RETAIL_TARGET , " +
                        "OCT_BILLING_TARGET , " +
                        "OCT_RETAIL_TARGET , " +
                        "NOV_BILLING_TARGET , " +
                        "NOV_RETAIL_TARGET , " +
                        "DEC_BILLING_TARGET , " +
                        "DEC_RETAIL_TARGET , " +
                        "JAN_BILLING_TARGET , " +
                        "JAN_RETAIL_TARGET , " +
                        "FEB_BILLING_TARGET , " +
                        "FEB_RETAIL_TARGET , " +
                        "MAR_BILLING_TARGET , " +
                        "MAR_RETAIL_TARGET , " +
                        "MATERIAL_CODE , " +
                        "Role , " +
                        "IS_SALES_DASHBOARD , " +
                        "DealershipCode" +

                        " ) " +
                        "values(" +
                        "?,?,?,?,?,?,?,?,?," +
                        "?,?,?,?,?,?,?,?,?,?," +
                        "?,?,?,?,?,?,?,?,?, ?,? , ?)");



                // Every field except Code is read with getString. If any is missing, a
                // JSONException is thrown and the whole transaction is discarded.
                insert.bindString(1, jsonSingle.getString(JsonTags.EmpId.name()));
                insert.bindString(2, jsonSingle.getString(JsonTags.Name.name()));
                insert.bindString(3, jsonSingle.getString(JsonTags.Location.name()));


                insert.bindString(4, jsonSingle.getString(JsonTags.APR_BILLING_TARGET.name()));
                insert.bindString(5, jsonSingle.getString(JsonTags.APR_RETAIL_TARGET.name()));
                insert.bindString(6, jsonSingle.getString(JsonTags.MAY_BILLING_TARGET.name()));
                insert.bindString(7, jsonSingle.getString(JsonTags.MAY_RETAIL_TARGET.name()));
                insert.bindString(8, jsonSingle.getString(JsonTags.JUN_BILLING_TARGET.name()));
                insert.bindString(9, jsonSingle.getString(JsonTags.JUN_RETAIL_TARGET.name()));

                insert.bindString(10, jsonSingle.getString(JsonTags.JUL_BILLING_TARGET.name()));
                insert.bindString(11, jsonSingle.getString(JsonTags.JUL_RETAIL_TARGET.name()));
                insert.bindString(12, jsonSingle.getString(JsonTags.AUG_BILLING_TARGET.name()));
                insert.bindString(13, jsonSingle.getString(JsonTags.AUG_RETAIL_TARGET.name()));
                insert.bindString(14, jsonSingle.getString(JsonTags.SEP_BILLING_TARGET.name()));
                insert.bindString(15, jsonSingle.getString(JsonTags.SEP_RETAIL_TARGET.name()));

                insert.bindString(16, jsonSingle.getString(JsonTags.OCT_BILLING_TARGET.name()));
                insert.bindString(17, jsonSingle.getString(JsonTags.OCT_RETAIL_TARGET.name()));
                insert.bindString(18, jsonSingle.getString(JsonTags.NOV_BILLING_TARGET.name()));
                insert.bindString(19, jsonSingle.getString(JsonTags.NOV_RETAIL_TARGET.name()));
                insert.bindString(20, jsonSingle.getString(JsonTags.DEC_BILLING_TARGET.name()));
                insert.bindString(21, jsonSingle.getString(JsonTags.DEC_RETAIL_TARGET.name()));

                insert.bindString(22, jsonSingle.getString(JsonTags.JAN_BILLING_TARGET.name()));
                insert.bindString(23, jsonSingle.getString(JsonTags.JAN_RETAIL_TARGET.name()));
                insert.bindString(24, jsonSingle.getString(JsonTags.FEB_BILLING_TARGET.name()));
                insert.bindString(25, jsonSingle.getString(JsonTags.FEB_RETAIL_TARGET.name()));
                insert.bindString(26, jsonSingle.getString(JsonTags.MAR_BILLING_TARGET.name()));
                insert.bindString(27, jsonSingle.getString(JsonTags.MAR_RETAIL_TARGET.name()));

                insert.bindString(28, jsonSingle.getString(JsonTags.MaterialCode.name()));
                insert.bindString(29, jsonSingle.getString(JsonTags.Role.name()));
                insert.bindString(30,isSalesSelected ? "1" : "0");
                // Code is optional. Rows without it store an empty DealershipCode instead of
                // failing.
                insert.bindString(31,jsonSingle.has(JsonTags.Code.name()) ? jsonSingle.getString(JsonTags.Code.name()) : "");

                insert.execute();
            }

            // Only this call makes endTransaction in the finally block commit. Returning from the
            // catch leaves it unset, so the work is rolled back.
            dataBase.setTransactionSuccessful();
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Guards endTransaction so it is called only while a transaction is open, for example
            // when parsing failed before beginTransaction.
            if (dataBase.inTransaction()) dataBase.endTransaction();
            dataBase.close();
        }


    }

    /**
     * A non-cancellable progress dialog blocks the screen during the save. On success the pager is
     * rebuilt from the freshly stored rows; on failure a generic server-error snackbar replaces
     * the server's own message.
     */
    public class insertionLoader extends AsyncTask<String, Void, Boolean> {

        ProgressDialog bar;

        @Override
        protected Boolean doInBackground(String... strings) {
            // Only the first string is used; onServiceResponse always passes exactly one response
            // body.
            return saveData(strings[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar = new ProgressDialog(getActivity());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.SAVING_DATA));
            bar.show();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Checks that the dialog is still showing before dismissing it, since the save
            // finishing does not guarantee it is.
            if (bar.isShowing()) bar.dismiss();
            if (aBoolean)
                setupPagerDetails();
            else
                utils.showSnackBar(getActivity(), getResources().getString(R.string.ServerError), true);
        }
    }


}
