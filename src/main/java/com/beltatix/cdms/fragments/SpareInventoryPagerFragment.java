/*
 * Shows inventory for one material code in a two-tab pager (stock and in transit), under a title
 * bar that carries a sort-order icon. On creation the code reads the material code from the
 * arguments and builds the tabs. It then either posts the code to the inventory-detail service or,
 * when offline, shows an error and builds the first page at once. A successful response is written
 * to the TblInventory table on a background task, and the page is built only after that write
 * succeeds. Tab selection, the sort toggle and count updates all rebuild, or forward to, the child
 * fragment on the current page, sharing selectedMaterialCode and sortOrder.
 */
package com.beltatix.cdms.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.beltatix.cdms.database.CDMSAppDb;
import com.beltatix.cdms.database.TblInventory;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.utils.Utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives web-service results through onServiceResponse, matched by the callback id sent
 * with the request.
 */
public class SpareInventoryPagerFragment extends BaseFragment implements WebServiceCallback {
    ViewPagerAdapter adapter;
    TabLayout tabLayout;
    Utilities utils;
    private View view;
    ViewPager viewPager;
    /**
     * Material code taken from the arguments; it stays empty when none is passed. It is compared
     * against the resource codes, sent in the request and used as the delete filter.
     */
    private String selectedMaterialCode = "";
    /**
     * Id sent with the inventory request and checked in onServiceResponse, so that only this
     * call's result is handled.
     */
    private final int INVENTORY_DETAIL_CALLBACK = 0;
    /**
     * Either "DESC" or "ASC"; starts descending, is flipped by onMenuClick and is passed to each
     * new child fragment.
     */
    private String sortOrder = "DESC";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated once and kept, so returning to this fragment reuses it without
        // rebuilding the tabs or requesting the data again.
        if (view == null) {
            view = inflater.inflate(R.layout.inventory_pager_layout, null);
            if (utils == null) {
                utils = Utilities.getInstance(getActivity());
            }

            initViews();
        }


        return view;
    }

    private void initViews() {
        if (getArguments() != null) {
            if (getArguments().containsKey(Extras.SELECTED_ITEM.name())) {
                selectedMaterialCode = getArguments().getString(Extras.SELECTED_ITEM.name());
            }
        }

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        adapter = new ViewPagerAdapter(getChildFragmentManager());

        // Tabs must exist before handleData runs, because the offline path calls setupViewPager at
        // once and later calls read the selected tab position.
        setSelectedTabList();
        handleData();

    }

    private void handleData() {
        // Online: post the material code and wait for onServiceResponse; the pager stays empty
        // until the save finishes.
        if (utils.isInternetWorking(getContext())) {
            // 1 = POST
            utils.serviceCalls(getContext(), getResources().getString(R.string.INVENTORY_DETAIL_URL), 1, getJsonRequest(), true, INVENTORY_DETAIL_CALLBACK, this, "");

        } else {
            utils.showSnackBar(getContext(), getResources().getString(R.string.InternetError), true);

            // Offline: build the first page at once, without refreshing the stored rows.
            setupViewPager();
        }

    }

    /**
     * Builds a one-key JSON body, e.g. {"MaterialCode":"<code>"}, with the key taken from the enum
     * constant's name; an empty code is sent as an empty string.
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.MaterialCode.name(), selectedMaterialCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Adds the two tabs in a fixed order, stock at position 0 and in transit at 1, which the
     * switch in onTabSelected relies on.
     */
    private void setupTabIcons() {
        TabLayout.Tab tab1 = tabLayout.newTab();
                tab1.setText(getString(R.string.STOCK).toUpperCase());
        tabLayout.addTab(tab1);

        TabLayout.Tab tab2 =
                tabLayout.newTab();
                tab2.setText(getString(R.string.INTRANSIT).toUpperCase());
        tabLayout.addTab(tab2);
    }

    private void setSelectedTabList() {
        // Unselected tabs use black text and the selected tab uses the theme green.
        tabLayout.setTabTextColors(
                getResources().getColor(R.color.BLACK),
                getResources().getColor(R.color.THEME_GREEN)
        );
        setupTabIcons();
        // The listener is added after the tabs, so the first tab's automatic selection on addTab
        // does not reach it; the first page comes from setupViewPager instead.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Each selection replaces the adapter with a new one that holds a single fragment,
                // so only the chosen tab's fragment is ever in the pager.
                int currentPos = tab.getPosition();
                switch (currentPos) {
                    case 0:
                        // The tractor-sale code shows InventoryDetailFragment without arguments;
                        // every other code gets InventoryStockFragment with the code and the
                        // current sort order.
                        if (selectedMaterialCode.equals(getString(R.string.KEY_METERIAL_CODE_TRACTOR_SALE))) {
                            adapter = new ViewPagerAdapter(getChildFragmentManager());

                            InventoryDetailFragment frag1 = new InventoryDetailFragment();
                            adapter.addFrag(frag1, "1");
                            viewPager.setAdapter(adapter);
                            viewPager.setCurrentItem(0);

                        } else {
                            adapter = new ViewPagerAdapter(getChildFragmentManager());
                            InventoryStockFragment frag1 = new InventoryStockFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString(String.valueOf(Extras.SELECTED_ITEM), selectedMaterialCode);
                            bundle.putString(String.valueOf(Extras.Sort_Order), sortOrder);
                            frag1.setArguments(bundle);
                            adapter.addFrag(frag1, "1");
                            viewPager.setAdapter(adapter);
                            viewPager.setCurrentItem(0);
                        }
                        break;
                    case 1:
                        if (selectedMaterialCode.equals(getString(R.string.KEY_METERIAL_CODE_TRACTOR_SALE))) {
                            // The title bar is refreshed here only for tractor sale, since its
                            // title-bar call differs between the two tabs.
                            setTitleBarRightIcon();
                        }
                        adapter = new ViewPagerAdapter(getChildFragmentManager());

                        InventoryTransitFragment frag2 = new InventoryTransitFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(String.valueOf(Extras.SELECTED_ITEM), selectedMaterialCode);

                        bundle.putString(String.valueOf(Extras.Sort_Order), sortOrder);
                        frag2.setArguments(bundle);

                        adapter.addFrag(frag2, "1");
                        viewPager.setAdapter(adapter);
                        viewPager.setCurrentItem(1);
                        break;

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Builds the first page with the same choice as tab 0 in onTabSelected; it is called offline
     * from handleData and after a successful save.
     */
    private void setupViewPager() {
        if (selectedMaterialCode.equals(getString(R.string.KEY_METERIAL_CODE_TRACTOR_SALE))) {
            adapter = new ViewPagerAdapter(getChildFragmentManager());
            InventoryDetailFragment inventoryDetailFragment = new InventoryDetailFragment();
            adapter.addFrag(inventoryDetailFragment, "1");
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
        } else {
            adapter = new ViewPagerAdapter(getChildFragmentManager());
            InventoryStockFragment inventoryDetailFragment = new InventoryStockFragment();
            Bundle bundle = new Bundle();
            bundle.putString(String.valueOf(Extras.SELECTED_ITEM), selectedMaterialCode);
            bundle.putString(String.valueOf(Extras.Sort_Order), sortOrder);
            inventoryDetailFragment.setArguments(bundle);
            adapter.addFrag(inventoryDetailFragment, "1");
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Sets the title from the material code each time the fragment resumes; a code matching none
     * of the five resource codes leaves the title empty. The fourth argument is false for tractor
     * sale and true otherwise, and the icon follows sortOrder.
     */
    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        String titleText = "";
        if (selectedMaterialCode.equals(getString(R.string.KEY_METERIAL_CODE_TRACTOR_SALE))) {
            titleText = getString(R.string.txt_tractor_sale_inventory);
        } else if (selectedMaterialCode.equals(getString(R.string.KEY_METERIAL_CODE_PARTS))) {
            titleText = getString(R.string.txt_spare_inventory);
        } else if (selectedMaterialCode.equals(getString(R.string.KEY_METERIAL_CODE_IMPLEMENTS))) {
            titleText = getString(R.string.txt_implements_inventory);
        } else if (selectedMaterialCode.equals(getString(R.string.KEY_METERIAL_CODE_ACCESSORY))) {
            titleText = getString(R.string.txt_accessories_inventory);
        } else if (selectedMaterialCode.equals(getString(R.string.KEY_METERIAL_CODE_XMOIL))) {
            titleText = getString(R.string.txt_xm_oil_inventory);
        }
        // The title bar is looked up in the header container and may be absent, in which case
        // nothing is set.
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            if (selectedMaterialCode.equals(getString(R.string.KEY_METERIAL_CODE_TRACTOR_SALE))) {
                titleBarFragment.setHeaderTitleAndSideIcon(titleText, true, R.drawable.ic_back, false, sortOrder.equals("DESC") ? R.drawable.ic_titlebar_descending : R.drawable.ic_titlebar_ascending, false, 0);

            } else {

                titleBarFragment.setHeaderTitleAndSideIcon(titleText, true, R.drawable.ic_back, true, sortOrder.equals("DESC") ? R.drawable.ic_titlebar_descending : R.drawable.ic_titlebar_ascending, false, 0);
            }
        }
    }

    /**
     * Works like onResume, but also records a screen view for the matched code. For tractor sale
     * the fourth argument depends on the selected tab: false on tab 0 and true on tab 1.
     */
    private void setTitleBarRightIcon() {
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        String titleText = "";
        if (selectedMaterialCode.equals(getString(R.string.KEY_METERIAL_CODE_TRACTOR_SALE))) {
            utils.recordScreenViews(getActivity(), getString(R.string.txt_tractor_sale_inventory), SpareInventoryPagerFragment.class.getSimpleName());
            titleText = getString(R.string.txt_tractor_sale_inventory);
        } else if (selectedMaterialCode.equals(getString(R.string.KEY_METERIAL_CODE_PARTS))) {

            titleText = getString(R.string.txt_spare_inventory);
            utils.recordScreenViews(getActivity(), getString(R.string.txt_spare_inventory), SpareInventoryPagerFragment.class.getSimpleName());

        } else if (selectedMaterialCode.equals(getString(R.string.KEY_METERIAL_CODE_IMPLEMENTS))) {
            utils.recordScreenViews(getActivity(), getString(R.string.txt_implements_inventory), SpareInventoryPagerFragment.class.getSimpleName());
            titleText = getString(R.string.txt_implements_inventory);
        } else if (selectedMaterialCode.equals(getString(R.string.KEY_METERIAL_CODE_ACCESSORY))) {
            utils.recordScreenViews(getActivity(), getString(R.string.txt_accessories_inventory), SpareInventoryPagerFragment.class.getSimpleName());
            titleText = getString(R.string.txt_accessories_inventory);
        } else if (selectedMaterialCode.equals(getString(R.string.KEY_METERIAL_CODE_XMOIL))) {
            utils.recordScreenViews(getActivity(), getString(R.string.txt_xm_oil_inventory), SpareInventoryPagerFragment.class.getSimpleName());
            titleText = getString(R.string.txt_xm_oil_inventory);
        }
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            if (selectedMaterialCode.equals(getString(R.string.KEY_METERIAL_CODE_TRACTOR_SALE))) {
                if (tabLayout.getSelectedTabPosition() == 0) {
                    titleBarFragment.setHeaderTitleAndSideIcon(titleText, true, R.drawable.ic_back, false, sortOrder.equals("DESC") ? R.drawable.ic_titlebar_descending : R.drawable.ic_titlebar_ascending, false, 0);
                } else {
                    titleBarFragment.setHeaderTitleAndSideIcon(titleText, true, R.drawable.ic_back, true, sortOrder.equals("DESC") ? R.drawable.ic_titlebar_descending : R.drawable.ic_titlebar_ascending, false, 0);
                }

            } else {

                titleBarFragment.setHeaderTitleAndSideIcon(titleText, true, R.drawable.ic_back, true, sortOrder.equals("DESC") ? R.drawable.ic_titlebar_descending : R.drawable.ic_titlebar_ascending, false, 0);
            }
        }
    }

    /**
     * Removes the top fragment from the main container.
     */
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * A failed call shows the response text. A successful one is parsed, and its Status flag
     * decides between saving the data and showing its Message. Any parse error falls back to
     * showing the raw response.
     */
    @Override
    public void onServiceResponse(boolean success, String response, int callBack) {
        if (success) {
            // Check which api call it is and then proceed..
            if (callBack == INVENTORY_DETAIL_CALLBACK) {

                try {
                    JSONObject root = new JSONObject(response);


                    if (root.getBoolean(JsonTags.Status.name())) {
                        // save the data in db
                        new insertionLoader().execute(root);
                    } else {

                        utils.showSnackBar(getActivity(), root.getString(JsonTags.Message.name()), true);
                    }
                } catch (Exception ex) {
                    utils.showSnackBar(getActivity(), response, true);
                    ex.printStackTrace();
                }
            }

        } else
            utils.showSnackBar(getActivity(), response, true);
    }

    /**
     * Runs saveData off the main thread behind a non-cancelable progress dialog, and builds the
     * page when the save returns true.
     */
    public class insertionLoader extends AsyncTask<JSONObject, Void, Boolean> {
        ProgressDialog bar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Without an activity no dialog is shown and bar stays null, which onPostExecute
            // checks.
            if (getActivity() == null)
                return;

            bar = new ProgressDialog(getActivity());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.SAVING_DATA));
            bar.show();
        }

        @Override
        protected Boolean doInBackground(JSONObject... jsonObjects) {
            return saveData(jsonObjects[0]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // isAdded guards against the fragment being detached while the save ran, since
            // setupViewPager needs resources and the child fragment manager.
            if (aBoolean && isAdded())
                setupViewPager();
            if (bar != null)
                bar.dismiss();

        }
    }


    /**
     * Replaces the stored rows for the selected material code with the response's Data array in
     * one transaction, and returns true only if every row was inserted. It returns false when
     * there is no activity or on a JSON error; in that case the transaction is not marked
     * successful, so the delete and any inserts are rolled back.
     */
    private boolean saveData(JSONObject jsonObject) {
        boolean saved = false;
        Context context = getActivity();
        if (context == null)
            return saved;
        SQLiteDatabase db = new CDMSAppDb(context).returnDB();
        try {
            // 23 placeholders, one per listed column, bound in the same order below.
            final String TBL_INVENTORY = "Insert into TblInventory (model_id , serial_no , Name , Dealer_Id , DealerShipName , BranchMaincode , Branch_Id , Location , Type , Ageing , Quantity , Value , MaterialType , Code , Color , VP_ID , ZH_ID , RH_ID , SH_ID , AM_ID , TM_ID , IS_EXCHANGED , CM_ID ) values( ? , ? , ?, ? , ? , ? , ? , ? , ? , ? , ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? , ?,?)";
            JSONArray jsonArray = jsonObject.getJSONArray(JsonTags.Data.name());
            // The delete sits inside the transaction so it is undone if any row fails. An empty
            // Data array deletes nothing and inserts nothing, yet the method still returns true.
            db.beginTransaction();
            //deleting existing records
            if (jsonArray.length() > 0)
                db.delete("TblInventory", "MaterialType = ? ", new String[]{selectedMaterialCode});


            // One compiled statement is reused for every row; each bind overwrites the previous
            // row's values before execute.
            SQLiteStatement stmt_InVentory = db.compileStatement(TBL_INVENTORY);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                //for inventory table
                stmt_InVentory.bindString(1, utils.stringValueToSave(object.getString(JsonTags.Model_Id.name())));
                stmt_InVentory.bindString(2, utils.stringValueToSave(object.getString(JsonTags.Serial_No.name())));
                stmt_InVentory.bindString(3, utils.stringValueToSave(object.getString(JsonTags.Name.name())));
                // Ids, ageing and quantity are read with getLong, so a missing or non-numeric
                // value throws JSONException and aborts the whole save.
                stmt_InVentory.bindLong(4, object.getLong(JsonTags.DealerId.name()));
                stmt_InVentory.bindString(5, object.getString(JsonTags.DealerShipName.name()));
                stmt_InVentory.bindString(6, utils.stringValueToSave(object.getString(JsonTags.BranchMaincode.name())));
                stmt_InVentory.bindString(7, utils.stringValueToSave(object.getString(JsonTags.Branch_Id.name())));
                stmt_InVentory.bindString(8, utils.stringValueToSave(object.getString(JsonTags.Location.name())));
                // The Type column is filled from the Status key, Value from Price, and
                // MaterialType from each row's own MaterialCode rather than from
                // selectedMaterialCode.
                stmt_InVentory.bindString(9, utils.stringValueToSave(object.getString(JsonTags.Status.name())));
                stmt_InVentory.bindLong(10, object.getLong(JsonTags.Ageing.name()));
                stmt_InVentory.bindLong(11, object.getLong(JsonTags.Quantity.name()));
                stmt_InVentory.bindString(12, utils.stringValueToSave(object.getString(JsonTags.Price.name())));
                stmt_InVentory.bindString(13, utils.stringValueToSave(object.getString(JsonTags.MaterialCode.name())));
                stmt_InVentory.bindString(14, utils.stringValueToSave(object.getString(JsonTags.Code.name())));
                stmt_InVentory.bindString(15, utils.stringValueToSave(object.getString(JsonTags.Color.name())));
                stmt_InVentory.bindLong(16, object.getLong(JsonTags.VPId.name()));
                stmt_InVentory.bindLong(17, object.getLong(JsonTags.ZHId.name()));
                stmt_InVentory.bindLong(18, object.getLong(JsonTags.RHId.name()));
                stmt_InVentory.bindLong(19, object.getLong(JsonTags.SHId.name()));
                stmt_InVentory.bindLong(20, object.getLong(JsonTags.AMId.name()));
                stmt_InVentory.bindLong(21, object.getLong(JsonTags.TMId.name()));
                // The boolean flag is stored as 1 or 0.
                stmt_InVentory.bindLong(22, object.getBoolean(JsonTags.IsExchange.name()) ? 1 : 0);
                stmt_InVentory.bindLong(23, object.getLong(JsonTags.CMId.name()));
                stmt_InVentory.execute();
            }
            db.setTransactionSuccessful();
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Ending the transaction without setTransactionSuccessful rolls it back; the database
            // is closed on every path once the try block is entered.
            if (db.inTransaction())
                db.endTransaction();
            db.close();
        }
        return saved;
    }

    /**
     * Flips sortOrder, e.g. "DESC" becomes "ASC". If the current page holds a stock or transit
     * list, the new order is pushed to it; an InventoryDetailFragment gets no update. The
     * title-bar icon is then redrawn to match.
     */
    public void onMenuClick(View view) {

        if(sortOrder.equals("DESC")){
            sortOrder =  "ASC";
        } else{
            sortOrder = "DESC";
        }
        Fragment currentFragment = adapter.getItem(viewPager.getCurrentItem());
        if(currentFragment instanceof InventoryStockFragment){
            ((InventoryStockFragment) currentFragment).setSortOrder(sortOrder);
        } else if(currentFragment instanceof InventoryTransitFragment){
            ((InventoryTransitFragment) currentFragment).setSortOrder(sortOrder);
        }
        setTitleBarRightIcon();
    }

    /**
     * Forwards the count to the current page's stock or transit fragment; other page types ignore
     * it.
     */
    public void updateCount(int selectedCount) {
        Fragment currentFragment = adapter.getItem(viewPager.getCurrentItem());
        if(currentFragment instanceof InventoryStockFragment){
            ((InventoryStockFragment) currentFragment).updateCount(selectedCount);
        } else if(currentFragment instanceof InventoryTransitFragment){
            ((InventoryTransitFragment) currentFragment).updateCount(selectedCount);
        }
    }
}
