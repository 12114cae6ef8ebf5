/*
 * Shows a four-tab pager of sales leads (hot, warm, cold, all) for one employee and tab type,
 * backed by the local TblLeads table. On a fresh view, handleData posts a JSON request;
 * onServiceResponse passes the reply to saveDataToDB, which clears the table, inserts every
 * returned row in one transaction, then calls adjustData. adjustData reads rows back per enquiry
 * status into four lists and rebuilds the pager. The fromBackStack flag and a date-filter
 * preference decide whether a recreated view refetches or just rereads the table. Export and email
 * requests reuse the same callback, and export ends in a storage-permission check and then a
 * download.
 */
package com.beltatix.cdms.fragments;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.beltatix.cdms.database.TblLeads;
import com.beltatix.cdms.interfaces.DrawableClickListener;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.LeadsModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network replies arrive in onServiceResponse, told apart by request code. Permission results
 * arrive through the InterfacePermissionRequester callbacks.
 */
public class MyLeadsPagerFragment extends BaseFragment implements WebServiceCallback, InterfacePermissionRequester {
    /**
     * Request codes for export and email replies; 0 (ENQUIRY_LEADS_DETAIL, below) marks the plain
     * lead-list fetch, so all three stay distinct in onServiceResponse.
     */
    private static final int ENQUIRY_LEADS_EXPORT = 1;
    private static final int ENQUIRY_LEADS_EMAIL = 2;

    /**
     * Index of the last selected tab; adjustData restores it after rebuilding the pager.
     */
    int pagePosition = 0;
    /**
     * Inflated once and kept, so a view recreated from the back stack reuses the same hierarchy.
     */
    private View view;
    ViewPager viewPager;
    TabLayout tabs;
    ViewPagerAdapter adapter;
    Utilities utils;
    PermissionRequesterUtils permissionUtil;
    CustomEditText edtSearch;
    TextView recordsCount;
    TitleBarFragment fragmentTitleBarFragment;
    SendDownloadDialogFragment sendDownloadFragment;
    boolean cameFromAlert;
    /**
     * Stays empty until a successful export reply stores the file URL; downlaodAndSaveExcelFile
     * refuses to download while it is empty.
     */
    private String excelFileURL = "", errorMessage;
    DateTimeFormatter formatter;
    /**
     * False after onAttach and true after onDestroyView; initViews reads it to tell a first
     * display from a return to this screen.
     */
    Boolean fromBackStack = false;
    /**
     * Concatenated into the query selection and parsed with Integer.parseInt when saving rows, so
     * it is expected to hold digits only.
     */
    String empID = "";
    String dealerID = "";
    String dealerShipName="";
    final int ENQUIRY_LEADS_DETAIL = 0;
    /**
     * Taken from the arguments; stored as TYPE_FLAG on saved rows, used to filter reads and passed
     * on to every page.
     */
    int TAB_TYPE = 0;

    /**
     * Filled by getDataAsPerEnquiryStatus: listAll takes every row for this type and user, the
     * others only rows whose EnquiryStatus is H, W or C.
     */
    ArrayList<LeadsModel> listHot, listCold, listWarm,listAll;
    /**
     * Picks which pair of date preferences getJsonRequest sends as the range.
     */
    private boolean isSalesSelected=true;

    /**
     * Resets the flag so a newly attached instance always fetches from the network.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fromBackStack = false;
    }

    public MyLeadsPagerFragment() {
        // Required empty public constructor
    }

    /**
     * Marks that the view was torn down while the instance lived, so the next initViews takes the
     * back-stack path.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fromBackStack = true;
    }

    public void onStop() {
        cameFromAlert = true;
        super.onStop();
    }

    /**
     * Inflation and helper lookups run only when there is no view yet, but initViews runs on every
     * call and so rebinds views and reloads data each time.
     */
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_leads_pager, null);
             if (utils == null)
                 utils = Utilities.getInstance(getActivity());
            formatter = DateTimeFormatter.getInstance(getContext());
        }
        initViews();
        return view;
    }


    /**
     * Binds views, reads arguments, loads data by the rules below and installs the search and page
     * listeners.
     */
    private void initViews() {
        // Rebuilt on each call with this fragment as the callback, so grant results reach
        // onPermissionGranted.
        permissionUtil = new PermissionRequesterUtils(getActivity(), this);
        tabs = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        recordsCount = (TextView) view.findViewById(R.id.recordsCount);
        edtSearch = (CustomEditText) view.findViewById(R.id.edtSearch);
        recordsCount.setVisibility(View.VISIBLE);
        // Fresh list objects each call, so references handed out earlier by the getters no longer
        // see later reloads.
        listAll = new ArrayList<>();
        listHot = new ArrayList<>();
        listCold = new ArrayList<>();
        listWarm = new ArrayList<>();
        // Each argument is optional; a missing key leaves the default empty string or 0.
        if (getArguments()  !=null) {
            if (getArguments().containsKey(Extras.DEALER_ID.name())) {
                dealerID = getArguments().getString(Extras.DEALER_ID.name());
            }

            if(getArguments().containsKey(Extras.EMP_ID.name())){
                empID = getArguments().getString(Extras.EMP_ID.name());
            }
            if (getArguments().containsKey(Extras.DEALERSHIP_NAME.name())) {
                dealerShipName = getArguments().getString(Extras.DEALERSHIP_NAME.name());
            }

        }

        if (getArguments()  !=null && getArguments().containsKey(Extras.TAB_TYPE.name())) {
            TAB_TYPE = getArguments().getInt(Extras.TAB_TYPE.name());
        }
        // Set by another screen when the date range changes; read here once and reset below.
        boolean isFromDateFilter = utils.getPreferenceBoolean(getActivity(), Preferences.IS_FROM_DATE_FILTER.name(), false);
        // First display always goes to handleData. On return from the back stack while online,
        // only a changed date filter triggers a refetch and otherwise the stored rows are reread.
        // Offline, the stored rows are always reread.
        if (fromBackStack){
            if (utils.isInternetWorking(getContext())) {
                if (isFromDateFilter) {
                    handleData();
                } else {
                    adjustData();
                }
            } else {
                adjustData();
            }
        }else {
            handleData();
        }
        // Cleared after use so a later return does not refetch unless the filter sets it again.
        utils.addPreferenceBoolean(getActivity(), Preferences.IS_FROM_DATE_FILTER.name(), false);
        // The right-hand drawable clears the search box, which fires the text watcher with an
        // empty string and so resets the visible page's filter.
        edtSearch.setDrawableClickListener(target -> {
            switch (target) {
                case RIGHT:
                    edtSearch.getText().clear();
                    break;
                default:
                    break;
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke sends the whole current text to the visible page's updateList, so
                // filtering always works from the full query.
                MyLeadsFragment myLeads = (MyLeadsFragment) adapter.getItem(viewPager.getCurrentItem());
                myLeads.updateList(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Kept across pager rebuilds because it is attached to the ViewPager itself, so
        // setCurrentItem in adjustData also reaches it.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Saved so a later adjustData reselects this tab.
                pagePosition = position;
                // Clearing the box also fires onTextChanged, which sends an empty filter to the
                // current page before the explicit call below.
                edtSearch.getText().clear();
                Fragment f = adapter.getItem(viewPager.getCurrentItem());
                // Positions follow the order pages are added in setupViewPager: 0 hot, 1 warm, 2
                // cold, 3 all. The count shows the full list size for that tab, not a filtered
                // size.
                switch (position) {
                    case 0:
                        if (f != null)
                            ((MyLeadsFragment) f).updateList("");
                        recordsCount.setText(getString(R.string.RECORDS, listHot.size()));
                        break;
                    case 1:
                        if (f != null)
                            ((MyLeadsFragment) f).updateList("");
                        recordsCount.setText(getString(R.string.RECORDS, listWarm.size()));
                        break;
                    case 2:
                        if (f != null)
                            ((MyLeadsFragment) f).updateList("");
                        recordsCount.setText(getString(R.string.RECORDS, listCold.size()));
                        break;
                    case 3:
                        if (f != null)
                            ((MyLeadsFragment) f).updateList("");
                        recordsCount.setText(getString(R.string.RECORDS, listAll.size()));
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Order matters: setupWithViewPager creates the tabs from the adapter, so setupTabIcons can
     * relabel them only after it.
     */
    public void setupPagerDetails() {
        setupViewPager(viewPager);
        tabs.setupWithViewPager(viewPager);
        setupTabIcons();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * getTabAt(0) through getTabAt(3) assume the four pages added by setupViewPager. Unselected
     * text is dark gray and the selected tab is green.
     */
    private void setupTabIcons() {
        tabs.getTabAt(0).setText(getString(R.string.HOT));
        tabs.getTabAt(1).setText(getString(R.string.WARM));
        tabs.getTabAt(2).setText(getString(R.string.COLD));
        tabs.getTabAt(3).setText(getString(R.string.ALL));
        // getColor here is the Resources variant taking only the id.
        tabs.setTabTextColors(getResources().getColor(R.color.THEME_DARK_GRAY), getResources().getColor(R.color.THEME_GREEN));
    }

    /**
     * Each call builds a new adapter with four new pages, so every adjustData replaces all pages.
     * SR_STATUS 1 to 4 tells each page its category in tab order, and the "1" to "4" titles are
     * replaced by setupTabIcons.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        MyLeadsFragment fragmentHot = new MyLeadsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Extras.SR_STATUS.name(), 1);
        bundle.putInt(Extras.TAB_TYPE.name(), TAB_TYPE);
        bundle.putString(Extras.DEALERSHIP_NAME.name(), dealerShipName);

        fragmentHot.setArguments(bundle);
        adapter.addFrag(fragmentHot, "1");

        MyLeadsFragment fragmentWarm = new MyLeadsFragment();
        Bundle bundleWarm = new Bundle();
        bundleWarm.putInt(Extras.SR_STATUS.name(), 2);
        bundleWarm.putInt(Extras.TAB_TYPE.name(), TAB_TYPE);
        bundleWarm.putString(Extras.DEALERSHIP_NAME.name(), dealerShipName);

        fragmentWarm.setArguments(bundleWarm);
        adapter.addFrag(fragmentWarm, "2");

        MyLeadsFragment fragmentCold = new MyLeadsFragment();
        Bundle bundleCold = new Bundle();
        bundleCold.putInt(Extras.SR_STATUS.name(), 3);
        bundleCold.putInt(Extras.TAB_TYPE.name(), TAB_TYPE);
        bundleCold.putString(Extras.DEALERSHIP_NAME.name(), dealerShipName);

        fragmentCold.setArguments(bundleCold);
        adapter.addFrag(fragmentCold, "3");

        MyLeadsFragment fragmentAll = new MyLeadsFragment();
        Bundle bundleAll = new Bundle();
        bundleAll.putInt(Extras.SR_STATUS.name(), 4);
        bundleAll.putInt(Extras.TAB_TYPE.name(), TAB_TYPE);
        bundleAll.putString(Extras.DEALERSHIP_NAME.name(), dealerShipName);

        fragmentAll.setArguments(bundleAll);
        adapter.addFrag(fragmentAll, "4");

        // Opens on the first tab; adjustData then moves to pagePosition, which fires
        // onPageSelected when it differs.
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }


    /**
     * A failed call shows the raw response text. On success the request code chooses the handling
     * path.
     */
    @Override
    public void onServiceResponse(boolean success, String response, int requestFor) {
        if (success) {
            switch (requestFor) {
                case ENQUIRY_LEADS_DETAIL:
                    try {
                        // Parsing and saving run off the main thread; this catch only covers
                        // starting the task, while parse errors are handled inside callSaveData.
                        new saveDataToDB().execute(response);
                    } catch (Exception e) {
                        utils.showSnackBar(getActivity(), response, true);
                        e.printStackTrace();
                    }
                    break;
                case ENQUIRY_LEADS_EXPORT:
                case ENQUIRY_LEADS_EMAIL:
                    try {
                        JSONObject object = new JSONObject(response);
                        // Replies carry a Status flag; when false, Message is shown. For export,
                        // Data holds the file URL, stored before asking for storage permission, so
                        // the grant callback can download it. For email, only a confirmation is
                        // shown.
                        if (!object.getBoolean(JsonTags.Status.name())) {
                            utils.showSnackBar(getActivity(), object.getString(JsonTags.Message.name()), true);
                        } else if (requestFor == ENQUIRY_LEADS_EXPORT) {
                            excelFileURL = object.getString(JsonTags.Data.name());
                            permissionUtil.checkPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ENQUIRY_LEADS_EXPORT);
                        } else {
                            utils.showSnackBar(getActivity(), getString(R.string.MAIL_SENT), false);
                        }
                    } catch (Exception e) {
                        utils.showSnackBar(getActivity(), response, true);
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        } else {
            utils.showSnackBar(getActivity(), response, true);
        }
    }


    private void setSections() {
        setupPagerDetails();
    }

    /**
     * onPreExecute runs on the main thread and deletes from TblLeads with no selection before the
     * background insert. onPostExecute reloads lists only while the fragment is still added, since
     * adjustData needs the activity and views.
     */
    class saveDataToDB extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getActivity().getContentResolver().delete(TblLeads.BASE_CONTENT_URI, null, null);
        }

        @Override
        protected Void doInBackground(String... strings) {
            // The single parameter is the raw response body handed in by onServiceResponse.
            callSaveData(strings[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isAdded()) {
                adjustData();
            }
        }

    }

    /**
     * Clears the date-filter flag before leaving so it cannot force a refetch on the next visit.
     */
    public void onBackPressed() {
        utils.addPreferenceBoolean(getActivity(), Preferences.IS_FROM_DATE_FILTER.name(), false);
        popFragment(R.id.mainContainer);
    }

    /**
     * Opens the filter screen in the main container with item 0 preselected.
     */
    public void onMenuClick(View view) {
        SelectFilterFragment fragment = new SelectFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Extras.SELECTED_ITEM.name(), 0);
        fragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, fragment, SelectFilterFragment.class.getSimpleName(), true);
    }

    /**
     * Shows the header from the header container and sets this screen's title and icons each time
     * the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        fragmentTitleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragmentTitleBarFragment != null) {
            fragmentTitleBarFragment.setTitleBarVisibility(true);
            fragmentTitleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.ENQUIRY_LEAD_TITLE),
                    true, R.drawable.ic_back, true, R.drawable.ic_filter_icon, false, 0);

        }
    }
    /**
     * Shows the send-or-download dialog only when the header's right icon tag matches the EXPORT
     * name, ignoring case; the header reference comes from onResume.
     */
    void downloadAlertShow(){
        if(fragmentTitleBarFragment.getRightIconTag().equalsIgnoreCase(Extras.EXPORT.name().toString())) {
            sendDownloadFragment = new SendDownloadDialogFragment();
            sendDownloadFragment.show(getActivity().getSupportFragmentManager(), "sendMail");
            cameFromAlert = true;
        }
    }

    public void onSecMenuClick(View view) {
        downloadAlertShow();
    }

    /**
     * The two entry points differ only in which flag is true, and that flag also chooses the
     * request code for the reply.
     */
    public void makeSendMail() {
        handleDownloadExcel(false, true);
    }

    public void makeDownload() {
        handleDownloadExcel(true, false);
    }

    /**
     * Passes results on to the page shown at the time of the result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MyLeadsFragment myLeads = (MyLeadsFragment) adapter.getItem(viewPager.getCurrentItem());
        myLeads.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Both grant callbacks download without checking the request code.
     */
    @Override
    public void onPermissionGranted(int requestCode, String[] permission, int[] grantResults) {
        downlaodAndSaveExcelFile();
    }

    public void downlaodAndSavePDFFile() {

    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permission, int[] grantResults) {

    }

    @Override
    public void onPermissionGranted(int requestCode) {
        downlaodAndSaveExcelFile();
    }

    /**
     * Starts the download only when an export reply left a URL, otherwise shows a not-found
     * message.
     */
    private void downlaodAndSaveExcelFile() {
        if (!excelFileURL.equals("")) {
            utils.downloadInForegroundService(getActivity(), excelFileURL, Extras.EXCEL.name());
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.download_url_not_found), true);
        }
    }

    /**
     * Empties all four lists, refills them from the table, then rebuilds the pager, so the lists
     * are full before the new pages exist. The count starts at the hot size because the rebuilt
     * pager opens on the hot tab.
     */
    void adjustData() {
        if (listAll != null)
            listAll.clear();
        if (listWarm != null)
            listWarm.clear();
        if (listCold != null)
            listCold.clear();
        if (listHot != null)
            listHot.clear();
        getDataAsPerEnquiryStatus("A");

        getDataAsPerEnquiryStatus("H");
        recordsCount.setText(getString(R.string.RECORDS, listHot.size()));
        getDataAsPerEnquiryStatus("W");
        getDataAsPerEnquiryStatus("C");
        setSections();
        viewPager.setCurrentItem(pagePosition);
    }


    /**
     * "A" selects every row for this type and user; any other code adds an EnquiryStatus filter.
     * For example, TAB_TYPE 2, empID "15" and "W" give selection "EnquiryStatus = ? AND TYPE_FLAG
     * = 2 AND USER_ID = 15" with argument "W".
     */
    void getDataAsPerEnquiryStatus(String enqStatus) {
        Cursor cursor;
        if (enqStatus.equalsIgnoreCase("A"))
            cursor = getActivity().getContentResolver().query(TblLeads.BASE_CONTENT_URI, null, "TYPE_FLAG = " + TAB_TYPE + " AND USER_ID = " + empID, null, null);
        else {
            String selection = "EnquiryStatus = ? AND TYPE_FLAG = " + TAB_TYPE + " AND USER_ID = " + empID;
            String[] selection_args = new String[]{enqStatus};
            cursor = getActivity().getContentResolver().query(TblLeads.BASE_CONTENT_URI, null, selection, selection_args, null);
        }
        // An empty result makes moveToFirst false and adds nothing. Codes other than A, H, W or C
        // query rows but add them to no list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                LeadsModel model = new LeadsModel();

                // ModelName feeds both the interested model and MODEL_NAME on the model.
                model.setInterestedModel(cursor.getString(cursor.getColumnIndex("ModelName")));
                model.setLocation(cursor.getString(cursor.getColumnIndex("Location")));
                model.setStatus(cursor.getString(cursor.getColumnIndex("EnquiryStatus")));
                model.setEnquiryStage(cursor.getString(cursor.getColumnIndex("EnquiryStage")));
                model.setENQUIRY_NO(cursor.getString( cursor.getColumnIndex("EnquiryNo")));
                model.setCustomerName(cursor.getString( cursor.getColumnIndex("CustomerName")));
                // EnquiryId is stored as an integer column and turned back into text here.
                model.setEnquiryID(Long.toString(cursor.getLong(cursor.getColumnIndex("EnquiryId"))));

                String serverDateEnquiry = cursor.getString(cursor.getColumnIndex("EnquiryDate"));
                // Server datetime strings are reformatted to the local date format for display;
                // the same conversion is used for the delivery and follow-up dates.
                model.setEnquiryDate(formatter.formatDate(formatter.SERVER_DATETIME_FORMAT, serverDateEnquiry, formatter.LOCAL_DATE_FORMAT));

                String serverDateExpected = cursor.getString(cursor.getColumnIndex("ExpDeliveryDate"));
                model.setExpectedDelivery(formatter.formatDate(formatter.SERVER_DATETIME_FORMAT, serverDateExpected, formatter.LOCAL_DATE_FORMAT));
                model.setMobileNo(cursor.getString(cursor.getColumnIndex("MobNo")));
                model.setMODEL_NAME(cursor.getString(cursor.getColumnIndex("ModelName")));
                model.setAadharNo(cursor.getString(cursor.getColumnIndex("AddhaarNo")));
                model.setFatherHusbandName(cursor.getString(cursor.getColumnIndex("FatherName")));
                model.setWhatsAppMobileNo(cursor.getString(cursor.getColumnIndex("WhatsAppNo")));
                model.setLanguage(cursor.getString(cursor.getColumnIndex("Language")));

                String serverDateFollowUP = cursor.getString(cursor.getColumnIndex("FollowUpDate"));
                model.setFollowUpDate(formatter.formatDate(formatter.SERVER_DATETIME_FORMAT, serverDateFollowUP, formatter.LOCAL_DATE_FORMAT));
                model.setCreateBy(cursor.getString(cursor.getColumnIndex("CREATED_BY")));
                model.setModeOfSale(cursor.getString(cursor.getColumnIndex("MODE_OF_SALE")));

                if (enqStatus.equalsIgnoreCase("A"))
                    listAll.add(model);
                else if (enqStatus.equalsIgnoreCase("H"))
                    listHot.add(model);
                else if (enqStatus.equalsIgnoreCase("W"))
                    listWarm.add(model);
                else if (enqStatus.equalsIgnoreCase("C"))
                    listCold.add(model);

            } while (cursor.moveToNext());
        }
        // Closed whenever a cursor was returned, whether or not it had rows.
        if (cursor != null)
            cursor.close();
    }

    /**
     * Passes the number to the page shown at that moment.
     */
    public void callTo(String number) {
        ((MyLeadsFragment) adapter.getItem(viewPager.getCurrentItem())).call(number);
    }

    /**
     * Lets a page replace the count text, for example with a filtered size.
     */
    public void changeCount(int count) {
        recordsCount.setText(getString(R.string.RECORDS, count));
    }


    public void setDate(int year, int month, int day, int option) {

    }


    /**
     * Replaces "N/A" in any letter case with the localized NA string, so "n/a" becomes
     * R.string.NA. null and other values pass through unchanged.
     */
    String getStringToSave(String str) {
        if (str != null && str.equalsIgnoreCase("N/A"))
            return getString(R.string.NA);
        return str;
    }

    /**
     * Opens a transaction and compiles one insert-or-replace statement that is rebound for each
     * element of the Data array. Returns true only when setTransactionSuccessful is reached. Any
     * exception, such as a missing JSON key, skips that call, so ending the transaction in finally
     * rolls back the rows inserted so far.
     */
    private boolean callSaveData(String getJsonResponce) {
        boolean isSaved = false;
        SQLiteDatabase db = null;
        try {
            JSONObject jsonObject = new JSONObject(getJsonResponce);

            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                JSONArray jsonArray;
                jsonArray = jsonObject.getJSONArray(JsonTags.Data.name());

                CDMSAppDb dbHelper = new CDMSAppDb(getContext());
                db = dbHelper.returnDB();
                db.beginTransaction();

                SQLiteStatement stmt = db.compileStatement("Insert or Replace into TblLeads (EnquiryNo, CustomerName, EnquiryId, Location, EnquiryStatus, EnquiryStage, EnquiryDate, ExpDeliveryDate, MobNo, ModelName, AddhaarNo, FatherName, WhatsAppNo, Language, FollowUpDate, CREATED_BY, MODE_OF_SALE, TYPE_FLAG, USER_ID ) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    // Each text column passes through utils.stringValueToSave and then
                    // getStringToSave; getString throws when a key is absent, aborting the whole
                    // save.
                    stmt.bindString(1, getStringToSave(utils.stringValueToSave(json.getString(JsonTags.enquiry_no.name()))));
                    stmt.bindString(2, getStringToSave(utils.stringValueToSave(json.getString(JsonTags.customer_name.name()))));
                    stmt.bindLong(3, json.getLong(JsonTags.enquiry_id.name()));
                    stmt.bindString(4, getStringToSave(utils.stringValueToSave(json.getString(JsonTags.location.name()))));
                    stmt.bindString(5, getStringToSave(utils.stringValueToSave(json.getString(JsonTags.enquiry_status.name()))));
                    stmt.bindString(6, getStringToSave(utils.stringValueToSave(json.getString(JsonTags.enq_stage.name()))));
                    stmt.bindString(7, getStringToSave(utils.stringValueToSave(json.getString(JsonTags.enquiry_date.name()))));
                    stmt.bindString(8, getStringToSave(utils.stringValueToSave(json.getString(JsonTags.exp_delivery_date.name()))));
                    stmt.bindString(9, getStringToSave(utils.stringValueToSave(json.getString(JsonTags.mob_number.name()))));
                    stmt.bindString(10, getStringToSave(utils.stringValueToSave(json.getString(JsonTags.model_name.name()))));
                    stmt.bindString(11, getStringToSave(utils.stringValueToSave(json.getString(JsonTags.aadhar_number.name()))));
                    stmt.bindString(12, getStringToSave(utils.stringValueToSave(json.getString(JsonTags.fathername.name()))));
                    stmt.bindString(13, getStringToSave(utils.stringValueToSave(json.getString(JsonTags.whatsapp_number.name()))));
                    stmt.bindString(14, getStringToSave(utils.stringValueToSave(json.getString(JsonTags.language.name()))));
                    stmt.bindString(15, getStringToSave(utils.stringValueToSave(json.getString(JsonTags.follow_up_date.name()))));
                    stmt.bindString(16, getStringToSave(utils.stringValueToSave(json.getString(JsonTags.created_by.name()))));
                    stmt.bindString(17, getStringToSave(utils.stringValueToSave(json.getString(JsonTags.mode_of_sale.name()))));
                    // TAB_TYPE 1, 2 or 3 is stored as itself and any other value as 0; with
                    // TAB_TYPE 3 the row gets TYPE_FLAG 3.
                    int arg = 0;
                    if (TAB_TYPE == 3) {
                        arg = 3;
                    } else if (TAB_TYPE == 2) {
                        arg = 2;
                    } else if (TAB_TYPE == 1) {
                        arg = 1;
                    }
                    stmt.bindLong(18, arg);
                    // USER_ID comes from parsing empID, so "15" stores 15.
                    stmt.bindLong(19, Integer.parseInt(empID));
                    stmt.execute();
                }
            } else {
                errorMessage = jsonObject.getString(JsonTags.Message.name());
                utils.showSnackBar(getActivity(), errorMessage, true);
            }
            db.setTransactionSuccessful();
            isSaved = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {

                db.endTransaction();
                db.close();
            }
        }
        return isSaved;
    }

    /**
     * Online, posts the lead request and the reply comes back to onServiceResponse with code 0.
     * Offline, it rereads the stored rows and shows the internet error.
     */
    private void handleData() {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.ENQUIRY_LEADS_DETAIL), 1, getJsonRequest(),
                    true, ENQUIRY_LEADS_DETAIL, this, "");
        } else {
            adjustData();
            utils.showSnackBar(getContext(), getResources().getString(R.string.InternetError), true);
        }
    }

    /**
     * Uses the same endpoint resource as the lead fetch but sets the export or email flag in the
     * body; offline it also rereads the stored rows.
     */
    private void handleDownloadExcel(boolean isExportExcel, boolean isSendEmail) {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.ENQUIRY_LEADS_DETAIL), 1, getDownloadJsonRequest(isExportExcel, isSendEmail),
                    true, isExportExcel ? ENQUIRY_LEADS_EXPORT : ENQUIRY_LEADS_EMAIL, this, "");
        } else {
            adjustData();
            utils.showSnackBar(getContext(), getResources().getString(R.string.InternetError), true);
        }
    }

    /**
     * Both dates default to an empty string when the preference is unset, and both export flags
     * are false so the server returns the lead list.
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (isSalesSelected) {
                jsonObject.put(JsonTags.startDate.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                jsonObject.put(JsonTags.endDate.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));
            } else {
                jsonObject.put(JsonTags.startDate.name(), utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                jsonObject.put(JsonTags.endDate.name(), utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));
            }
            jsonObject.put(JsonTags.emp_Id.name(),empID );
            jsonObject.put(JsonTags.dealerId.name(), dealerID);

            jsonObject.put(JsonTags.IsExportExcel.name(), false);
            jsonObject.put(JsonTags.IsEmailSend.name(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Always sends the sales date range, whatever isSalesSelected holds.
     */
    private String getDownloadJsonRequest(boolean isExportExcel, boolean isSendEmail) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.startDate.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
            jsonObject.put(JsonTags.endDate.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));

            jsonObject.put(JsonTags.emp_Id.name(), empID);
            jsonObject.put(JsonTags.dealerId.name(), dealerID);
            jsonObject.put(JsonTags.IsExportExcel.name(), isExportExcel);
            jsonObject.put(JsonTags.IsEmailSend.name(), isSendEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns the live list object, which adjustData clears and refills in place.
     */
    public ArrayList<LeadsModel> getHotList() {
        return listHot;
    }

    public ArrayList<LeadsModel> getColdList() {
        return listCold;
    }

    public ArrayList<LeadsModel> getWarmList() {
        return listWarm;
    }

    public ArrayList<LeadsModel> getAllList() {
        return listAll;
    }

    /**
     * Passes the click on only when the visible page is a MyLeadsFragment.
     */
    public void onRowClick(LeadsModel leadsModel) {
        Fragment f = adapter.getItem(viewPager.getCurrentItem());
        if (f instanceof MyLeadsFragment)
            ((MyLeadsFragment) f).onRowClick(leadsModel);
    }

    /**
     * Passes the count on to the visible page under the same instanceof check.
     */
    public void updateCount(int count) {
        Fragment f = adapter.getItem(viewPager.getCurrentItem());
        if (f instanceof MyLeadsFragment)
            ((MyLeadsFragment) f).updateCount(count);
    }
}
