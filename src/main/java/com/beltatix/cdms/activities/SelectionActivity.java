/*
 * Presents a full-screen, searchable checklist of one kind of record (models, dealers, branches,
 * villages, salespeople, parts, enquiry statuses, categories, GST entries or HSN codes), picked by
 * the SEARCH_TYPE int extra, and returns the ticked ids to the caller. setData first seeds
 * dataList from the SELECTED_ITEM extra, either as a comma-separated id string resolved through
 * Utilities or as a ready list. A per-type fill method then loads dataList only if it is still
 * null or empty, from the content provider, intent lists or string arrays, and setupList falls
 * back to Utilities for parts and HSN before binding a SelectionAdapter. Selection state is the
 * selected flag on each model object in dataList, and every loop casts elements by SEARCH_TYPE, so
 * the list must hold only that type's class. On confirm, getSelectionListIDs joins the selected
 * ids into the result; the cross icon, or confirming with no list, gives RESULT_CANCELED.
 */
package com.beltatix.cdms.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.SelectionAdapter;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.constants.Constants;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.customViews.CustomEditText;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblDealerBranches;
import com.beltatix.cdms.database.TblDealers;
import com.beltatix.cdms.database.TblEmployees;
import com.beltatix.cdms.database.TblModels;
import com.beltatix.cdms.database.TblVillages;
import com.beltatix.cdms.interfaces.DrawableClickListener;
import com.beltatix.cdms.models.BranchModel;
import com.beltatix.cdms.models.CategoryModel;
import com.beltatix.cdms.models.DealerModel;
import com.beltatix.cdms.models.EmployeeModel;
import com.beltatix.cdms.models.GSTModel;
import com.beltatix.cdms.models.HSNCodeModel;
import com.beltatix.cdms.models.ModelModel;
import com.beltatix.cdms.models.PartsAndDescriptionModel;
import com.beltatix.cdms.models.StatusModel;
import com.beltatix.cdms.models.VillageModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements DrawableClickListener for the search field's clear icon and TextWatcher so each edit
 * filters the list; clicks on the toolbar icons arrive through the overridden onClick.
 */
public class SelectionActivity extends BaseCompatActivity implements DrawableClickListener, TextWatcher {

    Context ctx;
    Toolbar mToolbar;
    TextView txtTitle, txtSelectedCount;
    ImageView imgLeftMenu, imgMenu;
    RecyclerView rvSelection;
    /**
     * Holds the models of the one kind chosen by SEARCH_TYPE as plain Objects. It can end up null,
     * for example when SELECTED_ITEM holds no list and the provider query returns no rows, so
     * readers check for null first.
     */
    ArrayList<Object> dataList;
    RecyclerView.LayoutManager rvLayoutManager;
    SelectionAdapter adapter;
    /**
     * Passed once to VerticalSpaceItemDecoration in setupUI; changing the field afterwards does
     * not affect the decoration already added.
     */
    int VERTICAL_ITEM_SPACE = 0;
    CustomEditText edtSearch;
    Utilities utils;
    /**
     * One-shot guard for the select-all checkbox: while true, the next checked-state change is
     * consumed by the listener, which resets it to false, instead of selecting or clearing every
     * item. setData also sets it when the preselected items already cover the whole list.
     */
    boolean enableCbkAll = false;
    /**
     * Last count written by changeSelectionStatus: the list size after select-all, 0 after
     * clear-all.
     */
    int selectionCount = 0;
    CheckBox cbkAll;
    private ArrayList<CategoryModel> argumentList;

    RelativeLayout titleHSN;

    /**
     * True when the SHOW_TITLE extra is present, whatever its value; setupList uses it to decide
     * whether titleHSN is shown.
     */
    boolean showTitle;

    @Override
    protected void initUI() {
        // Both window changes must come before setContentView, since requestWindowFeature throws
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_multi_selection);
    }

    /**
     * Runs initViews, which looks views up by id, so the layout set in initUI has to be in place
     * before this call.
     */
    @Override
    protected void initVariable() {
        ctx = this;
        utils = Utilities.getInstance(this);
        initViews();
    }

    /**
     * Order matters: setupUI binds the views and the showTitle flag that setData and setupList
     * then fill and read.
     */
    private void initViews() {
        setupUI();
        setData();
    }

    private void setupWindowAnimations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Enter transition
            Slide slide = new Slide();
            slide.setSlideEdge(Gravity.TOP);
            slide.setDuration(4000);

            getWindow().setEnterTransition(slide);
        }
    }

    private void setupUI() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // getSupportActionBar only returns the toolbar after setSupportActionBar, so these two
        // lines keep their order.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Removes the toolbar's default start and end content insets so the custom title views can
        // reach the edges.
        mToolbar.setContentInsetsAbsolute(0, 0);

        txtTitle = (TextView) findViewById(R.id.txtTitle);

        imgLeftMenu = (ImageView) findViewById(R.id.imgLeftMenu);
        imgMenu = (ImageView) findViewById(R.id.imgMenu);

        // Both icons route to onClick below: the left one, shown as a cross, cancels, and the
        // right one, shown as a check, returns the selection.
        imgLeftMenu.setOnClickListener(this);
        imgMenu.setOnClickListener(this);

        imgMenu.setVisibility(View.VISIBLE);
        imgLeftMenu.setImageResource(R.drawable.ic_titlebar_cross);
        imgMenu.setImageResource(R.drawable.ic_titlebar_check);

        txtSelectedCount = (TextView) findViewById(R.id.txtSelectedCount);

        rvSelection = (RecyclerView) findViewById(R.id.rvSelection);
        cbkAll = (CheckBox) findViewById(R.id.cbkAll);
        titleHSN = findViewById(R.id.titleHSN);
        // A vertical linear list with default item animations.
        rvLayoutManager = new LinearLayoutManager(this);
        rvSelection.setLayoutManager(rvLayoutManager);
        rvSelection.setItemAnimator(new DefaultItemAnimator());
        rvSelection.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
        edtSearch = (CustomEditText) findViewById(R.id.edtSearch);
        // The drawable listener handles taps on the field's clear icon; the text watcher filters
        // the list on every edit through onTextChanged.
        edtSearch.setDrawableClickListener(this);
        edtSearch.addTextChangedListener(this);


        if (getIntent().hasExtra(Extras.SHOW_TITLE.name()))
            showTitle = true;
        else
            showTitle = false;

        cbkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A change arriving while the guard is false is applied to every item; one
                // arriving while it is true is consumed and the guard cleared, so a programmatic
                // uncheck does not wipe the whole selection.
                if (!enableCbkAll) {
                    changeSelectionStatus(isChecked);
                } else
                    enableCbkAll = false;
            }
        });
        // Starts the counter at 0; setData overwrites it when preselected items are passed in.
        txtSelectedCount.setText(getResources().getString(R.string.SELECTED, 0));
    }

    /**
     * Sets the selected flag of every element in dataList to flag, casting each by the current
     * SEARCH_TYPE, then refreshes the list and counter. It does nothing when dataList is null; an
     * unknown SEARCH_TYPE leaves all flags as they were.
     */
    private void changeSelectionStatus(boolean flag) {
        if (dataList == null)
            return;
        if (getIntent().getExtras() != null) {
            switch (getIntent().getExtras().getInt(Extras.SEARCH_TYPE.name())) {
                case Constants.SEARCH_TYPE_MODEL:
                    for (int i = 0; i < dataList.size(); i++) {
                        ((ModelModel) dataList.get(i)).setSelected(flag);
                    }
                    break;
                case Constants.SEARCH_TYPE_DEALER:
                    for (int i = 0; i < dataList.size(); i++) {
                        ((DealerModel) dataList.get(i)).setSelected(flag);
                    }
                    break;
                case Constants.SEARCH_TYPE_BRANCH:
                    for (int i = 0; i < dataList.size(); i++) {
                        ((BranchModel) dataList.get(i)).setSelected(flag);
                    }
                    break;
                case Constants.SEARCH_TYPE_VILLAGE:
                    for (int i = 0; i < dataList.size(); i++) {
                        ((VillageModel) dataList.get(i)).setSelected(flag);
                    }
                    break;
                case Constants.SEARCH_TYPE_SALESMAN:
                    for (int i = 0; i < dataList.size(); i++) {
                        ((EmployeeModel) dataList.get(i)).setSelected(flag);
                    }
                    break;
                case Constants.SEARCH_TYPE_PARTS:
                    for (int i = 0; i < dataList.size(); i++) {
                        ((PartsAndDescriptionModel) dataList.get(i)).setSelected(flag);
                    }
                    break;
                case Constants.SEARCH_TYPE_STATUS:
                    for (int i = 0; i < dataList.size(); i++) {
                        ((StatusModel) dataList.get(i)).setSelected(flag);
                    }
                    break;
                case Constants.SEARCH_TYPE_CATEGORY:
                    for (int i = 0; i < dataList.size(); i++) {
                        ((CategoryModel) dataList.get(i)).setSelected(flag);
                    }
                    break;
                case Constants.SEARCH_TYPE_GST:
                    for (int i = 0; i < dataList.size(); i++) {
                        ((GSTModel) dataList.get(i)).setSelected(flag);
                    }
                    break;
                case Constants.SEARCH_TYPE_HSN:
                    for (int i = 0; i < dataList.size(); i++) {
                        ((HSNCodeModel) dataList.get(i)).setSelected(flag);
                    }
                    break;
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // The count is set without recounting: flag true means all dataList.size() items, for
            // example 12 of 12, and false means 0. When no adapter was bound the counter is not
            // touched.
            selectionCount = flag ? dataList.size() : 0;
            updateCount(selectionCount);
        }
    }

    /**
     * Builds dataList in three stages: seed it from SELECTED_ITEM, set the title and hint and fill
     * it per SEARCH_TYPE, then bind it in setupList. Each fill method keeps a non-empty seeded
     * list, so preselected items are not reloaded from their source.
     */
    private void setData() {
        dataList = new ArrayList<>();
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(Extras.SELECTED_ITEM.name())) {
                String ids = "";
                // Bundle.getString returns null when the value under the key is not a String, so a
                // Serializable list falls to the else branch and becomes dataList directly,
                // keeping the selected flags it carries. A null string also lands there, where
                // getSerializable yields null.
                if (getIntent().getExtras().getString(Extras.SELECTED_ITEM.name()) instanceof String) {
                    ids = getIntent().getExtras().getString(Extras.SELECTED_ITEM.name());
                } else {
                    dataList = ((ArrayList<Object>) getIntent().getExtras().getSerializable(Extras.SELECTED_ITEM.name()));
                }
                // An empty id string leaves dataList as it is, so the fill methods below load it
                // fresh with nothing selected.
                if (!TextUtils.isEmpty(ids)) {
                    HashMap<String, String> idsMap = new HashMap<>();
                    // String.split drops trailing empty pieces, so the trailing-comma form
                    // produced by getSelectionListIDs reads back cleanly: "4,9," gives ["4","9"].
                    // The map uses each id as both key and value, so a repeated id such as "4,4"
                    // becomes one entry.
                    String[] splitedIDs = ids.split(",");
                    for (int i = 0; i < splitedIDs.length; i++) {
                        idsMap.put(splitedIDs[i], splitedIDs[i]);
                    }

                    // GST, and category when CategoryList is present, hand their source list from
                    // the intent to getSelectionList along with the id map; every other type
                    // passes only the type and the map.
                    if (getIntent().getExtras().getInt(Extras.SEARCH_TYPE.name()) == Constants.SEARCH_TYPE_GST) {
                        dataList = utils.getSelectionList(getIntent().getExtras().getInt(Extras.SEARCH_TYPE.name()), idsMap, (ArrayList<GSTModel>) getIntent().getExtras().getSerializable(Extras.GST_LIST.name()));
                    } else if (getIntent().getExtras().getInt(Extras.SEARCH_TYPE.name()) == Constants.SEARCH_TYPE_CATEGORY && getIntent().getExtras().containsKey(Extras.CategoryList.name())) {
                        dataList = utils.getSelectionList(getIntent().getExtras().getInt(Extras.SEARCH_TYPE.name()), idsMap, (ArrayList<CategoryModel>) getIntent().getExtras().getSerializable(Extras.CategoryList.name()));
                    } else if (getIntent().getExtras().getInt(Extras.SEARCH_TYPE.name()) == Constants.SEARCH_TYPE_GST && getIntent().getExtras().containsKey(Extras.GST_LIST.name())) {
                        dataList = utils.getSelectionList(getIntent().getExtras().getInt(Extras.SEARCH_TYPE.name()), idsMap, (ArrayList<GSTModel>) getIntent().getExtras().getSerializable(Extras.GST_LIST.name()));
                    } else {
                        dataList = utils.getSelectionList(getIntent().getExtras().getInt(Extras.SEARCH_TYPE.name()), idsMap);
                    }
                }
                // Counts the flags already set in the seeded list; when that equals the list size
                // the guard is set. For example, 5 of 5 preselected sets it, a seeded empty list
                // (0 of 0) sets it as well, and a null list does not.
                int selecttionCount = getSelectionCount();
                updateCount(selecttionCount);
                if (dataList != null && selecttionCount == dataList.size())
                    enableCbkAll = true;
            }
            // Sets the title and search hint for the type, then fills dataList if it is still
            // empty. Any other SEARCH_TYPE leaves the title, hint and list unchanged.
            switch (getIntent().getExtras().getInt(Extras.SEARCH_TYPE.name())) {
                case Constants.SEARCH_TYPE_MODEL:
                    txtTitle.setText(getResources().getString(R.string.MODEL_SELECTION));
                    edtSearch.setHint(getResources().getString(R.string.SEARCH_BY_MODEL));
                    setListWithModels();
                    break;
                case Constants.SEARCH_TYPE_DEALER:
                    txtTitle.setText(getResources().getString(R.string.DEALER_SELECTION));
                    edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_NAME_LOCATION_CODE)));
                    setListWithDealer();
                    break;
                case Constants.SEARCH_TYPE_BRANCH:
                    txtTitle.setText(getResources().getString(R.string.BRANCH_SELECTION));
                    edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_LOCATION)));
                    setListWithBranch();
                    break;
                case Constants.SEARCH_TYPE_VILLAGE:
                    txtTitle.setText(getResources().getString(R.string.VILLAGE_SELECTION));
                    edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_LOCATION)));
                    setListWithVillages();
                    break;
                case Constants.SEARCH_TYPE_SALESMAN:
                    txtTitle.setText(getResources().getString(R.string.SALESMAN_SELECTION));
                    edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HINT_SEARCH_NAME)));
                    setListWithSalesman();
                    break;
                case Constants.SEARCH_TYPE_PARTS:
                    txtTitle.setText(getResources().getString(R.string.SELECT_PARTS));
                    edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.PART_NO_AND_DESCRPTION)));
                    // Parts are not loaded here: a null or empty list is replaced by a fresh empty
                    // one, which is the state setupList tests before loading parts from Utilities.
                    if (dataList == null || dataList.size() == 0)
                        dataList = new ArrayList<>();
                    break;
                case Constants.SEARCH_TYPE_STATUS:
                    txtTitle.setText(getResources().getString(R.string.SELECT_STATUS));
                    edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.STATUS)));
                    setListWithEnquiryStatus();
                    break;
                case Constants.SEARCH_TYPE_CATEGORY:
                    txtTitle.setText(getResources().getString(R.string.SELECT_CATEGORY));
                    edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.Category_)));
                    setListWithCategory();
                    break;
                case Constants.SEARCH_TYPE_GST:
                    txtTitle.setText(getResources().getString(R.string.SELECT_GST));
                    edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.GST)));
                    setListGST();
                    break;
                case Constants.SEARCH_TYPE_HSN:
                    txtTitle.setText(getResources().getString(R.string.SELECT_HSN_CODE));
                    edtSearch.setHint(getResources().getString(R.string.HINT_SEARCH, getResources().getString(R.string.HSNCode)));
                    setHSNCode();
                    break;

            }
        }
        setupList();
    }

    /**
     * Copies the HSN_CODE_LIST extra into new models carrying code and id with the selected flag
     * cleared, so any selection state on the passed objects is dropped. Without the extra the list
     * stays empty and setupList loads HSN codes from Utilities instead.
     */
    private void setHSNCode() {
        if (dataList == null || dataList.size() == 0) {
            dataList = new ArrayList<>();
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(Extras.HSN_CODE_LIST.name())) {
                ArrayList<HSNCodeModel> list = new ArrayList<>();
                list = (ArrayList<HSNCodeModel>) getIntent().getExtras().getSerializable(Extras.HSN_CODE_LIST.name());
                for (int i = 0; i < list.size(); i++) {
                    HSNCodeModel model = new HSNCodeModel();
                    model.setHsnCode(list.get(i).getHsnCode());
                    model.setHsnCodeId(list.get(i).getHsnCodeId());
                    model.setSelected(false);
                    dataList.add(model);
                }
            }
        }
    }

    /**
     * Same pattern as setHSNCode for GST_LIST, copying name and id. With no GST_LIST extra
     * dataList stays empty, and since setupList has no fallback for GST, the list is hidden.
     */
    private void setListGST() {
        if (dataList == null || dataList.size() == 0) {
            dataList = new ArrayList<>();
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(Extras.GST_LIST.name())) {
                ArrayList<GSTModel> list = new ArrayList<>();
                list = (ArrayList<GSTModel>) getIntent().getExtras().getSerializable(Extras.GST_LIST.name());
                for (int i = 0; i < list.size(); i++) {
                    GSTModel model = new GSTModel();
                    model.setGstName(list.get(i).getGstName());
                    model.setGstId(list.get(i).getGstId());
                    model.setSelected(false);
                    dataList.add(model);
                }
            }
        }
    }

    /**
     * Loads every row of the dealer-branches table in the provider's default order, upper-casing
     * location and name. dataList is replaced only when the cursor has rows; with no rows it stays
     * as setData left it.
     */
    private void setListWithBranch() {
        if (dataList == null || dataList.size() == 0) {
            Cursor c = getContentResolver().query(TblDealerBranches.BASE_CONTENT_URI, null, null, null, null);

            if (c != null) {
                if (c.getCount() > 0) {
                    dataList = new ArrayList<>();

                    // The cursor starts before the first row, so moveToNext at the top of each
                    // pass lands on row i, and running getCount() passes visits each row once; the
                    // other provider loaders follow the same pattern.
                    for (int i = 0; i < c.getCount(); i++) {
                        c.moveToNext();
                        BranchModel obj = new BranchModel();
                        obj.setBranchLocation(c.getString(c.getColumnIndex("LOCATION")).toUpperCase());
                        obj.setBranchCode(c.getString(c.getColumnIndex("BRANCH_CODE")));
                        obj.setBranchID(c.getInt(c.getColumnIndex("BRANCH_ID")));
                        obj.setBranchName(c.getString(c.getColumnIndex("BRANCH_NAME")).toUpperCase());
                        obj.setSelected(false);
                        dataList.add(obj);
                    }
                }
                // Closed whether or not it had rows, releasing the query's resources.
                c.close();
            }
        }
    }

    /**
     * Loads all dealers sorted by Name ignoring case (SQLite COLLATE NOCASE), keeping the id as a
     * string and upper-casing location and name.
     */
    private void setListWithDealer() {
        if (dataList == null || dataList.size() == 0) {
            Cursor c = getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, null, null, "Name COLLATE NOCASE ASC");

            if (c != null) {
                if (c.getCount() > 0) {
                    dataList = new ArrayList<>();

                    for (int i = 0; i < c.getCount(); i++) {
                        c.moveToNext();
                        DealerModel obj = new DealerModel();
                        obj.setDealerID(c.getString(c.getColumnIndex("DealerId")));
                        obj.setDealerCode(c.getString(c.getColumnIndex("DealerCode")));
                        obj.setLocation(c.getString(c.getColumnIndex("Location")).toUpperCase());
                        obj.setName(c.getString(c.getColumnIndex("Name")).toUpperCase());
                        obj.setSelected(false);
                        dataList.add(obj);
                    }
                }
                c.close();
            }
        }
    }

    /**
     * Loads all models in provider order, storing the int id and the upper-cased name; an empty
     * result leaves dataList as it was.
     */
    private void setListWithModels() {
        if (dataList == null || dataList.size() == 0) {
            Cursor c = getContentResolver().query(TblModels.BASE_CONTENT_URI, null, null, null, null);

            if (c != null) {
                if (c.getCount() > 0) {
                    dataList = new ArrayList<>();

                    for (int i = 0; i < c.getCount(); i++) {
                        c.moveToNext();
                        ModelModel obj = new ModelModel();
                        obj.setModelId(c.getInt(c.getColumnIndex("ModelId")));
                        obj.setModelName(c.getString(c.getColumnIndex("Name")).toUpperCase());
                        obj.setSelected(false);
                        dataList.add(obj);
                    }
                }
                c.close();
            }
        }
    }

    /**
     * Rows are ordered by VILLAGE_NAME in the query and upper-cased only afterwards, so the
     * display order follows the stored text.
     */
    private void setListWithVillages() {
        if (dataList == null || dataList.size() == 0) {
            Cursor c = getContentResolver().query(TblVillages.BASE_CONTENT_URI, null, null, null, "VILLAGE_NAME");

            if (c != null) {
                if (c.getCount() > 0) {
                    dataList = new ArrayList<>();

                    for (int i = 0; i < c.getCount(); i++) {
                        c.moveToNext();
                        VillageModel obj = new VillageModel();
                        obj.setVillageId(c.getInt(c.getColumnIndex("VILLAGE_ID")));
                        obj.setVillageName(c.getString(c.getColumnIndex("VILLAGE_NAME")).toUpperCase());
                        obj.setSelected(false);
                        dataList.add(obj);
                    }
                }
                c.close();
            }
        }
    }

    /**
     * Unlike the other provider loaders, this one resets dataList to an empty list before
     * querying, so it is non-null even with no employees. Two role-filtered queries run in turn,
     * salesmen then sales managers, with the role values taken from string resources. Each query
     * is sorted by Name, but all salesmen come first, so the combined list is not sorted as a
     * whole.
     */
    private void setListWithSalesman() {
        if (dataList == null || dataList.size() == 0) {
            dataList = new ArrayList<>();
            //SalesExecutive
            Cursor c = getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "Role = ? ", new String[]{getString(R.string.KEY_ROLE_Salesman)}, "Name");

            if (c != null) {
                if (c.getCount() > 0) {

                    for (int i = 0; i < c.getCount(); i++) {
                        c.moveToNext();
                        EmployeeModel obj = new EmployeeModel();
                        // Salesmen take their id from SALMAN_ID and managers from SALMGR_ID, yet
                        // both go into the same employeeId field, so the returned ids mix the two
                        // columns.
                        obj.setEmployeeId(c.getInt(c.getColumnIndex("SALMAN_ID")));
                        obj.setNAME(c.getString(c.getColumnIndex("Name")).toUpperCase());
                        obj.setSelected(false);
                        dataList.add(obj);
                    }
                }
                c.close();
            }

            //Sales manager
            Cursor d = getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "Role = ? ", new String[]{getString(R.string.KEY_ROLE_Sales_Manager)}, "Name");

            if (d != null) {
                if (d.getCount() > 0) {

                    for (int i = 0; i < d.getCount(); i++) {
                        d.moveToNext();
                        EmployeeModel obj = new EmployeeModel();
                        obj.setEmployeeId(d.getInt(d.getColumnIndex("SALMGR_ID")));
                        obj.setNAME(d.getString(d.getColumnIndex("Name")).toUpperCase());
                        obj.setSelected(false);
                        dataList.add(obj);
                    }
                }
                d.close();
            }
        }
    }

    /**
     * Builds status entries from two string-array resources paired by position, so the name at
     * index i goes with the code at index i. The codes array must be at least as long as the names
     * array, or the loop throws ArrayIndexOutOfBoundsException. The selected flag is not set here.
     */
    private void setListWithEnquiryStatus() {
        if (dataList == null || dataList.size() <= 0) {
            dataList = new ArrayList<>();

            String[] sourceArray = getResources().getStringArray(R.array.arrEnquiries);
            String[] code_arraySource = getResources().getStringArray(R.array.arrEnquiriesCodes);

            // i tracks the position alongside the for-each, whose loop variable only serves to run
            // once per name.
            int i = 0;
            for (String object : sourceArray) {
                StatusModel model = new StatusModel();
                model.setStatusName(sourceArray[i]);
                model.setStatusCode(code_arraySource[i]);
                dataList.add(model);
                i++;
            }
        }
    }

    /**
     * Copies CategoryList into fresh unselected models carrying sales code and id; with no extra
     * the list stays empty and, as for GST, nothing is shown.
     */
    private void setListWithCategory() {
        if (dataList == null || dataList.size() == 0) {
            dataList = new ArrayList<>();
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(Extras.CategoryList.name())) {
                ArrayList<CategoryModel> list = new ArrayList<>();
                list = (ArrayList<CategoryModel>) getIntent().getExtras().getSerializable(Extras.CategoryList.name());
                for (int i = 0; i < list.size(); i++) {
                    CategoryModel model = new CategoryModel();
                    model.setCustomerSalesCode(list.get(i).getCustomerSalesCode());
                    model.setCategoryId(list.get(i).getCategoryId());
                    model.setSelected(false);
                    dataList.add(model);
                }
            }
        }
    }

    /**
     * Final step of setData: loads parts or HSN codes from Utilities when the list is still empty,
     * sets the header visibility, then either binds a SelectionAdapter over dataList or hides the
     * list and zeroes the counter.
     */
    private void setupList() {
        if (dataList != null && dataList.isEmpty()) {
            // Only parts and HSN have a Utilities fallback; for any other type an empty list stays
            // empty.
            if (getIntent().getExtras().getInt(Extras.SEARCH_TYPE.name()) == Constants.SEARCH_TYPE_PARTS) {
                dataList = utils.getPartsAndDescriptionData(this);
            } else if (getIntent().getExtras().getInt(Extras.SEARCH_TYPE.name()) == Constants.SEARCH_TYPE_HSN) {
                dataList = utils.getHSNCodesList(this);
            }
        }

        // titleHSN is shown only with SHOW_TITLE and a non-empty list; with SHOW_TITLE and an
        // empty list its layout visibility is left unchanged.
        if (showTitle) {
            if (dataList != null && !dataList.isEmpty())
                titleHSN.setVisibility(View.VISIBLE);
        } else {
            titleHSN.setVisibility(View.GONE);
        }

        if (dataList != null && dataList.size() > 0) {
            rvSelection.setVisibility(View.VISIBLE);
            // The adapter is created only for a non-empty list; with no adapter, search and
            // changeSelectionStatus skip their adapter work.
            adapter = new SelectionAdapter(dataList);
            rvSelection.setAdapter(adapter);
            // When every item came in preselected (e.g. 5 of 5), the checkbox is ticked with the
            // guard off. The listener then runs changeSelectionStatus(true), which re-selects all
            // items and sets the counter to the list size; the adapter must already exist for that
            // counter update.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(Extras.SELECTED_ITEM.name()) && getSelectionCount() == dataList.size()) {
                enableCbkAll = false;
                deSelectAllCheckbox(false);
            }
        } else {
            // With nothing to show, the list is hidden and the counter reset to 0, even if setData
            // had shown a count.
            rvSelection.setVisibility(View.GONE);
            updateCount(0);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Shows count through the SELECTED format string; callers pass a number they already know,
     * while the overload below recounts.
     */
    public void updateCount(int count) {
        txtSelectedCount.setText(getResources().getString(R.string.SELECTED, count));
    }

    /**
     * Recounts the selected flags with getSelectionCount, so the text matches dataList even after
     * per-item changes.
     */
    public void updateCount() {
        txtSelectedCount.setText(getResources().getString(R.string.SELECTED, getSelectionCount()));
    }

    /**
     * Stores enableallBTN as the guard and sets the checkbox to its opposite. With true the box is
     * unchecked and the listener consumes the change without clearing items; with false the box is
     * checked and the listener selects everything. CompoundButton calls the listener only when the
     * state actually changes, so if the box is already in the target state the guard stays as set
     * until the next change.
     */
    public void deSelectAllCheckbox(boolean enableallBTN) {
        this.enableCbkAll = enableallBTN;
        cbkAll.setChecked(!enableallBTN);
    }

    /**
     * Returns true only when every element's selected flag is set, checking all of them by
     * SEARCH_TYPE. An empty list, missing extras or an unknown type all give true.
     */
    public boolean checkAllChecked() {
        boolean all = true;
        if (getIntent().getExtras() != null) {
            switch (getIntent().getExtras().getInt(Extras.SEARCH_TYPE.name())) {
                case Constants.SEARCH_TYPE_MODEL:
                    for (int i = 0; i < dataList.size(); i++) {
                        if (!((ModelModel) dataList.get(i)).isSelected()) all = false;
                    }
                    break;
                case Constants.SEARCH_TYPE_DEALER:
                    for (int i = 0; i < dataList.size(); i++) {
                        if (!((DealerModel) dataList.get(i)).isSelected()) all = false;
                    }
                    break;
                case Constants.SEARCH_TYPE_BRANCH:
                    for (int i = 0; i < dataList.size(); i++) {
                        if (!((BranchModel) dataList.get(i)).isSelected()) all = false;
                    }
                    break;
                case Constants.SEARCH_TYPE_VILLAGE:
                    for (int i = 0; i < dataList.size(); i++) {
                        if (!((VillageModel) dataList.get(i)).isSelected()) all = false;
                    }
                    break;
                case Constants.SEARCH_TYPE_SALESMAN:
                    for (int i = 0; i < dataList.size(); i++) {
                        if (!((EmployeeModel) dataList.get(i)).isSelected()) all = false;
                    }
                    break;
                case Constants.SEARCH_TYPE_PARTS:
                    for (int i = 0; i < dataList.size(); i++) {
                        if (!((PartsAndDescriptionModel) dataList.get(i)).isSelected())
                            all = false;
                    }
                    break;
                case Constants.SEARCH_TYPE_STATUS:
                    for (int i = 0; i < dataList.size(); i++) {
                        if (!((StatusModel) dataList.get(i)).isSelected()) all = false;
                    }
                    break;
                case Constants.SEARCH_TYPE_CATEGORY:
                    for (int i = 0; i < dataList.size(); i++) {
                        if (!((CategoryModel) dataList.get(i)).isSelected()) all = false;
                    }
                    break;
                case Constants.SEARCH_TYPE_GST:
                    for (int i = 0; i < dataList.size(); i++) {
                        if (!((GSTModel) dataList.get(i)).isSelected()) all = false;
                    }
                    break;
                case Constants.SEARCH_TYPE_HSN:
                    for (int i = 0; i < dataList.size(); i++) {
                        if (!((HSNCodeModel) dataList.get(i)).isSelected()) all = false;
                    }
                    break;
            }
        }
        return all;
    }

    /**
     * Counts elements whose selected flag is set, casting by SEARCH_TYPE; a null or empty list,
     * missing extras or an unknown type give 0. For example, 3 of 8 models ticked returns 3.
     */
    public int getSelectionCount() {
        int count = 0;
        if (dataList != null && dataList.size() != 0 && getIntent().getExtras() != null) {
            switch (getIntent().getExtras().getInt(Extras.SEARCH_TYPE.name())) {
                case Constants.SEARCH_TYPE_MODEL:
                    for (int i = 0; i < dataList.size(); i++) {
                        if (((ModelModel) dataList.get(i)).isSelected())
                            count = count + 1;
                    }
                    break;
                case Constants.SEARCH_TYPE_DEALER:
                    for (int i = 0; i < dataList.size(); i++) {
                        if (((DealerModel) dataList.get(i)).isSelected())
                            count = count + 1;
                    }
                    break;
                case Constants.SEARCH_TYPE_BRANCH:
                    for (int i = 0; i < dataList.size(); i++) {
                        if (((BranchModel) dataList.get(i)).isSelected())
                            count = count + 1;
                    }
                    break;
                case Constants.SEARCH_TYPE_VILLAGE:
                    for (int i = 0; i < dataList.size(); i++) {
                        if (((VillageModel) dataList.get(i)).isSelected())
                            count = count + 1;
                    }
                    break;
                case Constants.SEARCH_TYPE_SALESMAN:
                    for (int i = 0; i < dataList.size(); i++) {
                        if (((EmployeeModel) dataList.get(i)).isSelected())
                            count = count + 1;
                    }
                    break;
                case Constants.SEARCH_TYPE_PARTS:
                    for (int i = 0; i < dataList.size(); i++) {
                        if (((PartsAndDescriptionModel) dataList.get(i)).isSelected())
                            count = count + 1;
                    }
                    break;
                case Constants.SEARCH_TYPE_STATUS:
                    for (int i = 0; i < dataList.size(); i++) {
                        if (((StatusModel) dataList.get(i)).isSelected())
                            count = count + 1;
                    }
                    break;
                case Constants.SEARCH_TYPE_CATEGORY:
                    for (int i = 0; i < dataList.size(); i++) {
                        if (((CategoryModel) dataList.get(i)).isSelected())
                            count = count + 1;
                    }
                    break;
                case Constants.SEARCH_TYPE_GST:
                    for (int i = 0; i < dataList.size(); i++) {
                        if (((GSTModel) dataList.get(i)).isSelected())
                            count = count + 1;
                    }
                    break;
                case Constants.SEARCH_TYPE_HSN:
                    for (int i = 0; i < dataList.size(); i++) {
                        if (((HSNCodeModel) dataList.get(i)).isSelected())
                            count = count + 1;
                    }
                    break;
            }
        }
        return count;
    }

    @Override
    public void onEditTextDrawableClick(DrawablePosition position) {
        // Only the right-hand drawable is handled: clearing the text fires onTextChanged, which
        // runs search with an empty keyword. Taps on other drawables are ignored.
        switch (position) {
            case RIGHT:
                edtSearch.getText().clear();
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filters on every change, whether typed or from the clear icon.
        search(s);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Filters the list by the given keyword
     */
    public void search(final CharSequence keyword) {
        // The adapter is null when setupList found no data, in which case typing does nothing.
        if (adapter != null) {
            adapter.getFilter().filter(keyword.toString());
        }
    }

    @Override
    public void onClick(View v) {
        // Passes the click to the base activity first, then handles the two toolbar icons set up
        // in setupUI.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgLeftMenu:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.imgMenu:
                // Confirm returns RESULT_OK with the search type echoed back and the selected ids
                // from getSelectionListIDs, e.g. "4,9,". If nothing is ticked the id string is
                // empty but the result is still OK; with no list at all it cancels instead.
                if (dataList != null && dataList.size() != 0) {
                    Intent intent = new Intent();
                    intent.putExtra(Extras.SEARCH_TYPE.name(), getIntent().getExtras().getInt(Extras.SEARCH_TYPE.name()));
                    intent.putExtra(Extras.SELECTED_ITEM.name(), getSelectionListIDs());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
        }
    }

    /**
     * Walks dataList in order and appends the id of each selected item followed by a comma, so a
     * non-empty result always ends with a comma: selected model ids 4 and 9 give "4,9,". Parts use
     * the part number and statuses the status code; an unknown type or missing extras give "".
     * This is the format setData splits when the string is passed back as SELECTED_ITEM.
     */
    private String getSelectionListIDs() {
        StringBuilder ids = new StringBuilder();
        if (getIntent().getExtras() != null) {
            switch (getIntent().getExtras().getInt(Extras.SEARCH_TYPE.name())) {
                case Constants.SEARCH_TYPE_MODEL:
                    for (int i = 0; i < dataList.size(); i++) {
                        ModelModel obj = (ModelModel) dataList.get(i);
                        if (obj.isSelected()) {
                            ids.append(obj.getModelId() + ",");
                        }
                    }
                    break;
                case Constants.SEARCH_TYPE_DEALER:
                    for (int i = 0; i < dataList.size(); i++) {
                        DealerModel obj = (DealerModel) dataList.get(i);
                        if (obj.isSelected()) {
                            ids.append(obj.getDealerID() + ",");
                        }
                    }
                    break;
                case Constants.SEARCH_TYPE_BRANCH:
                    for (int i = 0; i < dataList.size(); i++) {
                        BranchModel obj = (BranchModel) dataList.get(i);
                        if (obj.isSelected()) {
                            ids.append(obj.getBranchID() + ",");
                        }
                    }
                    break;
                case Constants.SEARCH_TYPE_VILLAGE:
                    for (int i = 0; i < dataList.size(); i++) {
                        VillageModel obj = (VillageModel) dataList.get(i);
                        if (obj.isSelected()) {
                            ids.append(obj.getVillageId() + ",");
                        }
                    }
                    break;
                case Constants.SEARCH_TYPE_SALESMAN:
                    for (int i = 0; i < dataList.size(); i++) {
                        EmployeeModel obj = (EmployeeModel) dataList.get(i);
                        if (obj.isSelected()) {
                            ids.append(obj.getEmployeeId() + ",");
                        }
                    }
                    break;
                case Constants.SEARCH_TYPE_PARTS:
                    for (int i = 0; i < dataList.size(); i++) {
                        PartsAndDescriptionModel obj = (PartsAndDescriptionModel) dataList.get(i);
                        if (obj.isSelected()) {
                            ids.append(obj.getPartNo() + ",");
                        }
                    }
                    break;
                case Constants.SEARCH_TYPE_STATUS:
                    for (int i = 0; i < dataList.size(); i++) {
                        StatusModel obj = (StatusModel) dataList.get(i);
                        if (obj.isSelected()) {
                            ids.append(obj.getStatusCode() + ",");
                        }
                    }
                    break;
                case Constants.SEARCH_TYPE_CATEGORY:
                    for (int i = 0; i < dataList.size(); i++) {
                        CategoryModel obj = (CategoryModel) dataList.get(i);
                        if (obj.isSelected()) {
                            ids.append(obj.getCategoryId() + ",");
                        }
                    }
                    break;
                case Constants.SEARCH_TYPE_GST:
                    for (int i = 0; i < dataList.size(); i++) {
                        GSTModel obj = (GSTModel) dataList.get(i);
                        if (obj.isSelected()) {
                            ids.append(obj.getGstId() + ",");
                        }
                    }
                    break;
                case Constants.SEARCH_TYPE_HSN:
                    for (int i = 0; i < dataList.size(); i++) {
                        HSNCodeModel obj = (HSNCodeModel) dataList.get(i);
                        if (obj.isSelected()) {
                            ids.append(obj.getHsnCodeId() + ",");
                        }
                    }
                    break;
            }
        }
        return ids.toString();
    }
}
