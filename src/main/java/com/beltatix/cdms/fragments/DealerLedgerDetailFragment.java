/*
 * Shows one dealer's ledger for the date range and filter passed in the fragment arguments, and
 * lets the user export the same ledger to an Excel file. initUI inflates the layout once, and
 * initViews reads the arguments, wires the views and requests the details. onServiceResponse then
 * fills listRecords through parseDetailsData, and setupList and toggleExportIcon update the list,
 * the totals and the title bar's export icon. Tapping export sends the same request with the
 * export flag set; the returned file URL goes into excelFileURL and passes a storage-permission
 * check. DownloadFile then saves the file to Downloads and swaps excelFileURL for the local path,
 * which the alert's Open button hands to openPDF.
 */
package com.beltatix.cdms.fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.DealerLedgerDetailsAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.DealerLedgerModel;
import com.beltatix.cdms.utils.FileDownloaderUtil;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment used for displaying the dealer ledger details
 */

public class DealerLedgerDetailFragment extends BaseFragment implements WebServiceCallback, InterfacePermissionRequester
        , InterfaceAlertDismiss {

    /**
     * The two dates, the filter type and the dealer id are sent unchanged in every request body
     * built by getJsonRequest.
     */
    private String StartDate;//Start date of the records
    private String EndDate;//End date of the records
    private String filterType;//filter type
    private long dealerID = 0;//ID of the dealer
    /**
     * Only used to fill in the no-records message when the ledger comes back empty.
     */
    private String filterName;//filter name

    private Utilities utils;
    /**
     * Cached root view; initUI reuses it so that returning to this fragment does not inflate the
     * layout or call the service again.
     */
    private View view;

    private RecyclerView rvGeneric;//List showing dealer details
    /**
     * Parsed ledger rows; their count decides both whether the list or the no-data text is shown
     * and whether the export icon appears.
     */
    private ArrayList<DealerLedgerModel> listRecords;
    /**
     * Title bar fragment hosted in headerContainer, looked up in onResume; toggleExportIcon needs
     * it to be set before it runs.
     */
    private TitleBarFragment fragment;
    private TextView tvNoData;//Text view to display no data found message
    private TextView txtCount;// Text view to display number of records
    private TextView tvOpeningBalance;//Text view to display opening balance
    private TextView tvCreditAmount;//Text view to display the credit amount
    private TextView tvDebitAmount;//Text view to display the debit amount
    private TextView tvTotalAmount;//Text view to display the total
    private TextView tvSparesTotal;//Text view to display the spares total
    private TextView txtExcelMessage;//Text view that displays a msg that you can export the excel file
    private TextView titleBalance;//Title to display balance row
    private TextView titleTotal;//Title to display total row

    private String dealerAddress;//address of the dealer
    private String dealershipName;//name to display
    private String dealerCode;//code of dealer
    private PermissionRequesterUtils requesterUtils;// used to check for storage permission when we download a file
    /**
     * Holds a remote URL from the export response until DownloadFile succeeds, then the saved
     * file's local path, which openPDF reads when the alert's Open button is tapped.
     */
    private String excelFileURL = "";// holds the url of the excel file, then the path of the downloaded file

    /**
     * Request codes used twice: getJsonRequest sets the IsExportExcel flag from them, and
     * onServiceResponse switches on them to pick the parser.
     */
    private static final int GET_LEDGER_DETAILS_CALLBACK = 1;
    private static final int GET_RECORDS_EXPORT_CALLBACK = 2;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Inflates with a null root, so the layout's own root layout parameters are not applied
        // against the container.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_dealer_ledger_details, null);

            if (utils == null)
                utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    /**
     * This method initializes the views
     */
    private void initViews() {
        // Without arguments the dealer id stays 0 and the other request fields stay null, and the
        // request is still sent.
        if (getArguments() != null) {
            dealerID = getArguments().getLong(Extras.DEALER_ID.name());
            StartDate = getArguments().getString(Extras.START_DATE.name());
            EndDate = getArguments().getString(Extras.END_DATE.name());
            filterType = getArguments().getString(Extras.FILTER_TYPE.name());
            filterName = getArguments().getString(Extras.FILTER_NAME.name());
            dealerAddress = getArguments().getString(Extras.LOCATION.name());
            dealershipName = getArguments().getString(Extras.DEALERSHIP_NAME.name());
            dealerCode = getArguments().getString(Extras.DEALERSHIP_CODE.name());
        }

        listRecords = new ArrayList<>();

        // Gets this fragment as its listener, so permission results come back through
        // onPermissionGranted or onPermissionStatusBlocked.
        requesterUtils = new PermissionRequesterUtils(getActivity(), this);
        //Initializing the views
        txtCount = view.findViewById(R.id.txtCount);
        TextView txtName = view.findViewById(R.id.txtName);
        TextView txtLocation = view.findViewById(R.id.tvLocation);
        TextView txtCode = view.findViewById(R.id.txtCode);
        tvOpeningBalance = view.findViewById(R.id.tvOpeningBalance);
        txtExcelMessage = view.findViewById(R.id.txtExcelMessage);
        tvDebitAmount = view.findViewById(R.id.tvDebitAmount);
        tvCreditAmount = view.findViewById(R.id.tvCreditAmount);
        tvTotalAmount = view.findViewById(R.id.tvTotalAmount);
        tvSparesTotal = view.findViewById(R.id.tvSparesTotal);
        titleBalance = view.findViewById(R.id.titleBalance);
        titleTotal = view.findViewById(R.id.titleTotal);
        tvNoData = view.findViewById(R.id.tvNoData);
        rvGeneric = view.findViewById(R.id.rvGeneric);

        //Setting up the recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvGeneric.setLayoutManager(layoutManager);
        rvGeneric.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off so the list scrolls together with the surrounding layout
        // rather than on its own.
        rvGeneric.setNestedScrollingEnabled(false);
        rvGeneric.addItemDecoration(new VerticalSpaceItemDecoration(20));

        //Setting up the values
        txtName.setText(dealershipName);
        txtLocation.setText(dealerAddress + ", ");
        txtCode.setText(dealerCode);

        // The first load asks for the ledger data only; export is requested later from
        // onMenuClick.
        getDetails(GET_LEDGER_DETAILS_CALLBACK);
    }

    /**
     * This method call API service to get ledger details
     *
     * @param callback
     */
    private void getDetails(int callback) {
        // When there is no connection, only a snackbar is shown and no request is made, so the
        // list keeps its current contents.
        if (utils.isInternetWorking(getActivity())) {
            utils.serviceCalls(getActivity(), getString(R.string.GET_DEALER_LEDGER_DETAILS_URL),
                    GET_LEDGER_DETAILS_CALLBACK, getJsonRequest(callback), true, callback,
                    this, "");
        } else {
            utils.showSnackBar(getContext(),
                    getResources().getString(R.string.InternetError), true);
        }
    }

    /**
     * This method returns the json request for Start date, end date, filter type, dealer Id and excel file export
     *
     * @return
     */
    private String getJsonRequest(int callback) {
        // The body always carries the dates, filter and dealer id; a callback other than the two
        // known codes leaves IsExportExcel out of the body.
        JSONObject object = new JSONObject();
        try {
            object.put(JsonTags.StartDate.name(), StartDate);
            object.put(JsonTags.EndDate.name(), EndDate);
            object.put(JsonTags.FilterBy.name(), filterType);
            object.put(JsonTags.DealerId.name(), dealerID);
            switch (callback) {
                case GET_LEDGER_DETAILS_CALLBACK:
                    object.put(JsonTags.IsExportExcel.name(), false);
                    break;

                case GET_RECORDS_EXPORT_CALLBACK:
                    object.put(JsonTags.IsExportExcel.name(), true);
                    break;
            }
        } catch (JSONException je) {
            // A JSONException is only logged, and the object is sent with whatever fields were put
            // before the failure.
            je.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looked up again on each resume and only used when found; toggleExportIcon then restores
        // the export icon to match the rows already loaded.
        fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragment != null) {
            fragment.setTitleBarVisibility(true);
            toggleExportIcon();
        }
        utils.recordScreenViews(getActivity(), getString(R.string.DEALER_LEDGER),
                DealerLedgerDetailFragment.class.getSimpleName());
    }

    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String responseStr, int callback_code) {

        // A failed call is ignored here, with no message shown to the user.
        if (isSuccess) {
            switch (callback_code) {

                case GET_LEDGER_DETAILS_CALLBACK:
                    try {
                        if (!TextUtils.isEmpty(responseStr)) {
                            JSONObject response = new JSONObject(responseStr);
                            // A false Status shows the server's Message text, and an empty body
                            // shows a generic server error; in both cases the current list is left
                            // as it was.
                            if (response.getBoolean(JsonTags.Status.name())) {
                                JSONObject dataObj = response.getJSONObject(JsonTags.Data.name());
                                parseDetailsData(dataObj);
                            } else {
                                utils.showSnackBar(getActivity(), response.getString(JsonTags.Message.name()), true);
                            }
                        } else {
                            utils.showSnackBar(getActivity(), getString(R.string.ServerError), true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case GET_RECORDS_EXPORT_CALLBACK:
                    try {
                        if (!TextUtils.isEmpty(responseStr)) {
                            JSONObject response = new JSONObject(responseStr);
                            if (response.getBoolean(JsonTags.Status.name())) {
                                JSONObject dataObj = response.getJSONObject(JsonTags.Data.name());
                                // Stores the remote path before the permission check, because the
                                // download starts later from the permission callback and reads it
                                // from this field.
                                excelFileURL = dataObj.getString(JsonTags.ExcelPath.name());

                                downlaodExcelFile();
                            } else {
                                utils.showSnackBar(getActivity(), response.getString(JsonTags.Message.name()), true);
                            }
                        } else {
                            utils.showSnackBar(getActivity(), getString(R.string.ServerError), true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Method used for parsing the details data list
     *
     * @param dataObj
     */
    private void parseDetailsData(JSONObject dataObj) {
        try {
            // Each amount goes through stringValueDecimal before display, and the opening balance
            // and total titles are chosen afterwards from that formatted text.
            tvDebitAmount.setText(utils.stringValueDecimal(dataObj.getString(JsonTags.DebitAmount.name())));
            tvCreditAmount.setText(utils.stringValueDecimal(dataObj.getString(JsonTags.CreditAmount.name())));
            tvSparesTotal.setText(utils.stringValueDecimal(dataObj.getString(JsonTags.SWSpares.name())));
            tvTotalAmount.setText(utils.stringValueDecimal(dataObj.getString(JsonTags.TotalAmount.name())));
            tvOpeningBalance.setText(utils.stringValueDecimal(dataObj.getString(JsonTags.OpeningBalance.name())));

            // A minus sign in the formatted opening balance is treated as a credit balance; for
            // example "-1250.00" picks OPENING_BALANCE_CR and "1250.00" picks OPENING_BALANCE_DR.
            if (tvOpeningBalance.getText().toString().contains("-")) {
                titleBalance.setText(getString(R.string.OPENING_BALANCE_CR));
            } else {
                titleBalance.setText(getString(R.string.OPENING_BALANCE_DR));
            }

            if (tvTotalAmount.getText().toString().contains("-")) {
                titleTotal.setText(getString(R.string.TOTAL_CR));
            } else {
                titleTotal.setText(getString(R.string.TOTAL_DR));
            }

            JSONArray list = dataObj.getJSONArray(JsonTags.DealerLedgerModel.name());
            // Cleared only after all the totals have parsed; if a total is missing, the exception
            // skips this line and the previous rows remain on screen.
            listRecords.clear();
            if (list != null && list.length() > 0) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject detailsObj = list.getJSONObject(i);
                    DealerLedgerModel ledgerModel = new DealerLedgerModel();

                    // Text fields go through defaultNA, while the debit and credit values are
                    // formatted as decimals the same way as the totals.
                    ledgerModel.setTrans(utils.defaultNA(detailsObj.getString(JsonTags.Trans.name())));
                    ledgerModel.setDocDesc(utils.defaultNA(detailsObj.getString(JsonTags.docDesc.name())));
                    ledgerModel.setDocDate(utils.defaultNA(detailsObj.getString(JsonTags.docDate.name())));
                    ledgerModel.setDocText(utils.defaultNA(detailsObj.getString(JsonTags.docText.name())));
                    ledgerModel.setClaimNo(utils.defaultNA(detailsObj.getString(JsonTags.claimNo.name())));
                    ledgerModel.setDocNo(utils.defaultNA(detailsObj.getString(JsonTags.docNo.name())));
                    ledgerModel.setDebit(utils.stringValueDecimal(detailsObj.getString(JsonTags.Debit.name())));
                    ledgerModel.setCredit(utils.stringValueDecimal(detailsObj.getString(JsonTags.Credit.name())));

                    listRecords.add(ledgerModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the list and export icon are refreshed even after a parse
            // failure, showing the rows parsed before it.
            setupList();
        }
    }

    /**
     * Method used for setting up the list view of the details
     */
    private void setupList() {
        // The export icon is shown only when at least one row was parsed, so an empty ledger
        // cannot be exported from the title bar.
        toggleExportIcon();
        if (listRecords != null && listRecords.size() > 0) {
            rvGeneric.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            txtCount.setText(getResources().getString(R.string.RECORDS, listRecords.size()));
            txtExcelMessage.setVisibility(View.VISIBLE);

            // A new adapter is created on each load rather than updating an existing one, so the
            // list always matches listRecords.
            DealerLedgerDetailsAdapter adapter = new DealerLedgerDetailsAdapter(listRecords);
            rvGeneric.setAdapter(adapter);
        } else {
            txtCount.setText(getResources().getString(R.string.RECORDS, 0));
            rvGeneric.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            txtExcelMessage.setVisibility(View.GONE);
            // The no-data message names the filter taken from the arguments.
            tvNoData.setText(getString(R.string.NO_DEALER_LEDGER_RECORD, filterName));
        }
    }

    /**
     * Show/Hide the export excel icon from the title bar
     */
    private void toggleExportIcon() {
        // The two branches differ only in the flag that shows the export icon; the title and back
        // icon are set the same way in both.
        if (listRecords.size() > 0) {
            fragment.setTitleBarVisibility(true);
            fragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.DEALER_LEDGER), true, R.drawable.ic_back,
                    true, R.drawable.ic_export, false, 0);
        } else {
            fragment.setTitleBarVisibility(true);
            fragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.DEALER_LEDGER), true, R.drawable.ic_back,
                    false, R.drawable.ic_export, false, 0);
        }
    }

    /**
     * This method is called when the export button from the title bar fragment is tapped
     *
     * @param view
     */
    public void onMenuClick(View view) {
        // Sends the same filters with IsExportExcel true; the server's answer arrives under
        // GET_RECORDS_EXPORT_CALLBACK.
        getDetails(GET_RECORDS_EXPORT_CALLBACK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so requesterUtils can pick the granted or blocked callback for the storage
        // request.
        requesterUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * This method starts the downloading of excel and saving the file
     */
    private void downlaodExcelFile() {
        // Request code 1; when permission is already granted or is granted now, the download
        // starts from onPermissionGranted.
        requesterUtils.checkPermission(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] listPermissionsNeeded, int[] grantResults) {
        downlaodAndSaveExcelFile();
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] listPermissionsNeeded, int[] grantResults) {

        //Show an alert where user can go to app's permission screen and provide the permission
        utils.showAlert(getActivity(), new InterfaceAlertDismiss() {
            // The alert is shown with tag 1, which this listener checks before opening the app's
            // permission screen.
            @Override
            public void onButtonClick(boolean cancelButtonTapped, int tag) {
                if (tag == 1) {
                    requesterUtils.openPermissionScreen(getActivity());
                }
            }

            @Override
            public void onButtonClick(boolean cancelButtonTapped, int tag, int SubClick) {

            }
        }, getActivity().getResources().getString(R.string.NO_PERMISSION_STORAGE), "",
                getActivity().getResources().getString(R.string.OK), getActivity().getResources().getString(R.string.CANCEL), 1);
    }


    /**
     * This overload and the three-argument one both start the same download.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        downlaodAndSaveExcelFile();
    }

    /**
     * This method downloads the excel file from the url in the background thread and
     * saves it to the local storage and then display an alert that the file has been downloaded
     */
    private void downlaodAndSaveExcelFile() {
        // Empty means no export response has stored a path yet, so there is nothing to download.
        if (!excelFileURL.equals("")) {
            DownloadFile downloadFile = new DownloadFile();
            // The file name is taken from the last '/' onward, slash included; for a URL ending in
            // "/files/ledger.xls" it is "/ledger.xls", which File(folder, name) puts directly
            // inside Downloads.
            downloadFile.execute(excelFileURL, excelFileURL.substring(
                    excelFileURL.lastIndexOf('/'), excelFileURL.length()));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.download_url_not_found), true);
        }
    }

    /* AsyncTask to download the Excel file from a URL in the background */
    private class DownloadFile extends AsyncTask<String, Void, Boolean> {
        /**
         * Non-cancelable dialog, so the user cannot dismiss it while the download runs.
         */
        private ProgressDialog bar;
        /**
         * Set in the background thread before the download and read in onPostExecute to replace
         * excelFileURL when the download succeeds.
         */
        private String savedPath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar = new ProgressDialog(getActivity());
            bar.setCancelable(false);
            bar.setMessage(getActivity().getResources().getString(R.string.DOWNLOADING));
            bar.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            final String fileUrl = strings[0];
            final String fileName = strings[1];
            /**
             * Find path to the Downloads directory accessing the legacy storage
             * Permission required WRITE_EXTERNAL_STORAGE
             */
            String path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getPath();

            File folder = new File(path);
            // mkdirs does nothing when Downloads already exists, and its result is not checked.
            folder.mkdirs();
            File file = new File(folder, fileName);

            savedPath = file.getPath();
            try {
                // A failure to create the empty file is only logged, and the download is still
                // attempted; its own result decides success.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return FileDownloaderUtil.downloadFile(fileUrl, file);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the isAdded check, so it is closed even if the
            // fragment has been detached in the meantime.
            if (bar.isShowing()) {
                bar.dismiss();
            }
            // After detaching there is no activity for the snackbar or alert, so the result is
            // dropped.
            if (!isAdded()) {
                return;
            }
            if (result) {
                excelFileURL = savedPath;
                downloadedPDFMessage();
            } else
                utils.showSnackBar(getActivity(), getString(R.string.DOWNLOAD_FAILED), true);
        }
    }


    /**
     * Receives both buttons of the file-saved alert; only the non-cancel button (Open) opens the
     * downloaded file.
     */
    @Override
    public void onButtonClick(boolean isCancelled, int tag) {
        if (!isCancelled) {
            openPDF(excelFileURL);
        }
    }

    /**
     * Same handling as the two-argument overload, whichever of the alert's tags is reported.
     */
    @Override
    public void onButtonClick(boolean isCancelled, int tag, int SubClick) {
        if (!isCancelled) {
            openPDF(excelFileURL);
        }
    }

    /**
     * This function opens output xls file in any application which suports it
     *
     * @param filePath
     */
    private void openPDF(String filePath) {
        Uri fileUri;
        if (Build.VERSION.SDK_INT > 23) {
            File pdfFile = new File(filePath);
            fileUri = FileProvider.getUriForFile(getContext(),
                    getContext().getPackageName() + ".provider",
                    pdfFile);
        } else {
            fileUri = Uri.fromFile(new File(filePath));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, "application/vnd.ms-excel");
        // Lets the viewing app read the content URI; NEW_TASK is added on top of it.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A chooser is shown every time, so the user picks the spreadsheet app instead of a saved
        // default being used.
        Intent target = Intent.createChooser(intent, "Select Application");

        try {
            startActivity(target);
        } catch (final ActivityNotFoundException e) {// if there is no pdf/excel viewer application installed
            utils.showSnackBar(getActivity(), getString(R.string.MSG_NO_APPS), false);
        }
    }

    /**
     * This method displays the popup showing that file has been downloaded
     */
    private void downloadedPDFMessage() {
        // Registers this fragment as the listener, so Open reaches onButtonClick with the
        // non-cancel result and then openPDF; the 1 and 2 are the tags passed back with the button
        // click.
        utils.showAlert(getActivity(), this,
                getString(R.string.FILE_SAVED_MESSAGE), "",
                getString(R.string.OPEN), getString(R.string.LATER), 1, 2);
    }
}
