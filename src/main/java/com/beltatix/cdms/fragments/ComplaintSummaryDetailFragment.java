/*
 * Loads a list of customer complaints for one status and color and shows it with a live search
 * filter, an export-to-Excel action and a way to phone a customer. initViews reads the fragment
 * arguments and dashboard preferences, then getComplaintDetails posts the JSON built by
 * getJsonRequest. onServiceResponse routes each reply by its callback code: a list reply goes
 * through parseComplaintsData into setAdapter, and an export reply starts a chain of storage
 * permission check, DownloadFile, a "file saved" alert and openPDF. listComplaints decides the
 * count, the empty view and the export icon. excelFileURL carries the remote path and then the
 * local file path between these steps.
 */
package com.beltatix.cdms.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.ComplaintSummaryDetailAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.customViews.CustomEditText;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.interfaces.DrawableClickListener;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.ComplaintSummaryModel;
import com.beltatix.cdms.models.EmployeeModel;
import com.beltatix.cdms.utils.FileDownloaderUtil;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintSummaryDetailFragment extends BaseFragment implements WebServiceCallback, TextWatcher, InterfacePermissionRequester, InterfaceAlertDismiss {

    private View view;
    private Utilities utils;
    private List<ComplaintSummaryModel> listComplaints;
    private TextView txtComplaintsCount, txtEmpty, txtExcelMessage;
    private RecyclerView rvComplaints;
    private ComplaintSummaryDetailAdapter adapter;
    private CustomEditText edtSearch;
    private TitleBarFragment titleBarFragment;
    /**
     * Request codes for the web service call and for alert dialogs. The value 1 is shared with
     * PERMISSION_DOWNLOAD_CALLBACK, which is harmless because service replies and permission
     * results arrive through separate callbacks.
     */
    private static final int CUSTOMER_COMPLAINTS_DETAIL_CALLBACK = 1, EXPORT_EXCEL_CALLBACK = 2, OPEN_PDF_CALLBACK = 3;
    private static final int PERMISSION_DOWNLOAD_CALLBACK = 1;
    /**
     * Both are 15, but PERMISSION_CALL_CALLBACK is only matched in permission callbacks and
     * ALERT_PERMISSION_CALLBACK only in dialog button callbacks, so the two never meet in one
     * switch.
     */
    final int PERMISSION_CALL_CALLBACK = 15, ALERT_PERMISSION_CALLBACK = 15;
    private PermissionRequesterUtils permissionUtil;
    /**
     * Employee chosen in the dashboard filter, or null when nothing is filtered. getJsonRequest
     * uses it to decide which user or dealer the request is made for.
     */
    private EmployeeModel filteredModel = null;
    /**
     * Chooses between the sales and the service dashboard preference keys for both the filter and
     * the date range. It defaults to sales when the preference is missing.
     */
    private boolean isSalesSelected = true;
    /**
     * excelFileURL first holds the server path from the export reply. After a successful download
     * it is overwritten with the local saved path, which is what openPDF later opens.
     */
    private String complaintColor = "", complaintStatus = "", excelFileURL = "", customerMobile = "";


    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_complaint_summary_detail, null);
        utils = Utilities.getInstance(getActivity());
        initViews();
        return view;
    }

    /**
     * Arguments are optional. Without them the status and color stay empty strings and are sent to
     * the server as such.
     */
    private void initViews() {
        if (getArguments() != null) {
            complaintStatus = getArguments().getString(Extras.COMP_STATUS.name());
            complaintColor = getArguments().getString(Extras.COMP_COLOR.name());
        }
        isSalesSelected = utils.getPreferenceBoolean((getContext()), Preferences.IS_SALES_DASHBOARD.name(), true);
        if (isSalesSelected) {
            filteredModel = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        } else {
            filteredModel = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        }
        listComplaints = new ArrayList<>();
        permissionUtil = new PermissionRequesterUtils(getActivity(), this);
        txtComplaintsCount = view.findViewById(R.id.tvCount);
        txtEmpty = view.findViewById(R.id.txtEmpty);
        rvComplaints = view.findViewById(R.id.rvGeneric);
        edtSearch = view.findViewById(R.id.edtSearch);
        txtExcelMessage = view.findViewById(R.id.txtExcelMessage);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvComplaints.setLayoutManager(linearLayoutManager);
        rvComplaints.setItemAnimator(new DefaultItemAnimator());
        rvComplaints.addItemDecoration(new VerticalSpaceItemDecoration(20));
        // Every edit to the search box is forwarded to search through onTextChanged.
        edtSearch.addTextChangedListener(this);
        edtSearch.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onEditTextDrawableClick(DrawableClickListener.DrawablePosition target) {
                // Only a tap on the right-hand drawable clears the text. The clear also fires
                // onTextChanged, so the filter resets to the full list.
                if (target == DrawablePosition.RIGHT) {
                    edtSearch.getText().clear();
                }
            }
        });
        // The first load always uses the list request code, so the reply is parsed into the list
        // rather than treated as an export.
        getComplaintDetails(CUSTOMER_COMPLAINTS_DETAIL_CALLBACK);
    }

    /**
     * Shared by the initial load and the export action. requestCode is both the isExportExcel
     * switch inside the request body and the callback code returned to onServiceResponse.
     */
    public void getComplaintDetails(int requestCode) {
        if (utils.isInternetWorking(getContext())) {
            // request method 1
            utils.serviceCalls(getContext(), getResources().getString(R.string.GET_CUSTOMER_COMPLAINTS_SUMMARY_DETAILS_URL), 1, getJsonRequest(requestCode), true, requestCode, this, "");
        } else {
            utils.showSnackBar(getContext(), getResources().getString(R.string.InternetError), true);
            // With no connection the list is still rendered, so the empty view, a count of zero
            // and the disabled export icon are shown.
            setAdapter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        super.onResume();
        // The title bar is only looked up here, which is why setAdapter checks it for null before
        // toggling the icon.
        titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            toggleExportIcon();
        }
    }

    /**
     * The export icon is enabled only when the list has at least one complaint. An empty list
     * swaps in the disabled icon and tag, and passes false for the side icon flag.
     */
    private void toggleExportIcon() {
        if (listComplaints.size() > 0) {
            titleBarFragment.changeSecIcon(R.drawable.ic_export, Extras.EXPORT.name());
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.CUSTOMER_COMPLAINT), true, R.drawable.ic_back, true, R.drawable.ic_export, false, 0);
        } else {
            titleBarFragment.changeSecIcon(R.drawable.ic_export_disabled, Extras.EXPORT_DISABLED.name());
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.CUSTOMER_COMPLAINT), true, R.drawable.ic_back, false, R.drawable.ic_export, false, 0);
        }
    }

    /**
     * Builds the request body. The date keys depend on the dashboard, and the identity fields
     * depend on filteredModel. If a JSONException occurs, whatever was put so far is still
     * returned.
     */
    private String getJsonRequest(int requestCode) {
        JSONObject object = new JSONObject();
        try {
            String user_Role = utils.getPreference(requireActivity(), Preferences.USER_ROLE.name(), "");
            if (isSalesSelected) {
                object.put(JsonTags.startDate.name(), utils.getPreference(getContext(), Preferences.START_DATE.name(), ""));
                object.put(JsonTags.endDate.name(), utils.getPreference(getContext(), Preferences.END_DATE.name(), ""));
            } else {
                object.put(JsonTags.startDate.name(), utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), ""));
                object.put(JsonTags.endDate.name(), utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), ""));
            }
            object.put(JsonTags.dealershipType.name(), utils.getPreferenceInt(getContext(), utils.getFilteredDealerTag(true), 0));
            // For a non-dealer filter, the employee id goes in userId with dealerId "0". For a
            // dealer, the same id goes in dealerId with userId "0". Without a filter, the
            // logged-in employee id and role from preferences are used.
            if (filteredModel != null) {
                if (!filteredModel.getROLE().equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_DEALER))) {
                    object.put(JsonTags.userId.name(), filteredModel.getEMPLOYEE_ID());
                    object.put(JsonTags.dealerId.name(), "0");
                    object.put(JsonTags.role.name(), filteredModel.getROLE());
                } else {
                    object.put(JsonTags.userId.name(), "0");
                    object.put(JsonTags.dealerId.name(), filteredModel.getEMPLOYEE_ID());
                    object.put(JsonTags.role.name(), filteredModel.getROLE());
                }
            } else {
                object.put(JsonTags.userId.name(), utils.getPreference(requireActivity(), Preferences.EMPLOYEE_ID.name(), ""));
                object.put(JsonTags.dealerId.name(), "0");
                object.put(JsonTags.role.name(), user_Role);
            }
            object.put(JsonTags.status.name(), complaintStatus);
            object.put(JsonTags.color.name(), complaintColor);
            object.put(JsonTags.branchId.name(), "");
            object.put(JsonTags.IsSale.name(), isSalesSelected ? 1 : 0);
            // Only the two known codes set isExportExcel. Any other code leaves the field out of
            // the request.
            switch (requestCode) {
                case EXPORT_EXCEL_CALLBACK:
                    object.put(JsonTags.isExportExcel.name(), true);
                    break;
                case CUSTOMER_COMPLAINTS_DETAIL_CALLBACK:
                    object.put(JsonTags.isExportExcel.name(), false);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String response, int callbackCode) {
        if (isSuccess) {
            try {
                JSONObject object = null;
                switch (callbackCode) {
                    case CUSTOMER_COMPLAINTS_DETAIL_CALLBACK:
                        // An empty list response does nothing at all, so the previous list and
                        // count remain on screen.
                        if (!TextUtils.isEmpty(response)) {
                            object = new JSONObject(response);
                            if (object.getBoolean(JsonTags.Status.name())) {
                                parseComplaintsData(object.getJSONObject(JsonTags.Data.name()));
                            } else {
                                utils.showSnackBar(getActivity(), object.getString(JsonTags.Message.name()), true);
                                setAdapter();
                            }
                        }
                        break;
                    case EXPORT_EXCEL_CALLBACK:
                        if (!TextUtils.isEmpty(response)) {
                            object = new JSONObject(response);
                            if (object.getBoolean(JsonTags.Status.name())) {
                                object = object.getJSONObject(JsonTags.Data.name());
                                // A successful export reply only gives the file path. Downloading
                                // waits for the storage permission check in downlaodExcelFile.
                                excelFileURL = object.getString(JsonTags.ExcelPath.name());
                                downlaodExcelFile();
                            } else {
                                utils.showSnackBar(getActivity(), object.getString(JsonTags.Message.name()), true);
                            }
                        } else {
                            utils.showSnackBar(getActivity(), getString(R.string.ServerError), true);
                        }
                        break;
                }
            } catch (Exception e) {
                utils.showSnackBar(getActivity(), response, true);
                e.printStackTrace();
            }
        } else {
            utils.showSnackBar(getActivity(), response, true);
        }
    }

    /**
     * The outcome comes back through onPermissionGranted or onPermissionStatusBlocked with
     * PERMISSION_DOWNLOAD_CALLBACK.
     */
    private void downlaodExcelFile() {
        permissionUtil.checkPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_DOWNLOAD_CALLBACK);
    }

    private void downlaodAndSaveExcelFile() {
        // The substring starts at the last '/', so the file name keeps that slash. For example, a
        // path ending "/files/report.xlsx" yields "/report.xlsx", which File then resolves inside
        // the Downloads folder.
        if (!excelFileURL.equals("")) {
            new DownloadFile().execute(excelFileURL, excelFileURL.substring(excelFileURL.lastIndexOf('/'), excelFileURL.length()));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.download_url_not_found), true);
        }
    }
    
    /**
     * The number is stored first because the call is placed later, from the permission callback,
     * by call().
     */
    public void callCustomer(String mobileNo) {
        customerMobile = mobileNo;
        permissionUtil.checkPermission(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL_CALLBACK);
    }

    /**
     * The list is cleared before parsing. If an entry fails to parse, the entries added before it
     * are kept, and the finally block still refreshes the view with them.
     */
    private void parseComplaintsData(JSONObject object) {
        listComplaints.clear();
        try {
            ComplaintSummaryModel model;
            JSONObject jsonObject;
            JSONArray array = object.getJSONArray(JsonTags.CustComplaint.name());
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    jsonObject = array.getJSONObject(i);
                    model = new ComplaintSummaryModel();
                    // Each field is read through getStringFromJsonObject rather than getString, so
                    // a missing key does not abort the loop with a JSONException the way
                    // getJSONArray would.
                    model.setComplaintNo(utils.getStringFromJsonObject(jsonObject, JsonTags.complaintNo.name()));
                    model.setComplaintStatus(utils.getStringFromJsonObject(jsonObject, JsonTags.ComplaintStatus.name()));
                    model.setRegion(utils.getStringFromJsonObject(jsonObject, JsonTags.Region.name()));
                    model.setState(utils.getStringFromJsonObject(jsonObject, JsonTags.state.name()));
                    model.setComplaintDept(utils.getStringFromJsonObject(jsonObject, JsonTags.complaintdept.name()));
                    model.setComplaintDate(utils.getStringFromJsonObject(jsonObject, JsonTags.complaintDate.name()));
                    model.setComplaintType(utils.getStringFromJsonObject(jsonObject, JsonTags.complainttype.name()));
                    model.setCustomerName(utils.getStringFromJsonObject(jsonObject, JsonTags.customerName.name()));
                    model.setMobile(utils.getStringFromJsonObject(jsonObject, JsonTags.mobile.name()));
                    model.setVillage(utils.getStringFromJsonObject(jsonObject, JsonTags.village.name()));
                    model.setTehsil(utils.getStringFromJsonObject(jsonObject, JsonTags.tehsil.name()));
                    model.setDistrict(utils.getStringFromJsonObject(jsonObject, JsonTags.district.name()));
                    model.setComplaintCategory(utils.getStringFromJsonObject(jsonObject, JsonTags.ComplaintCategory.name()));
                    listComplaints.add(model);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            setAdapter();
        }
    }

    /**
     * Refreshes the icon, count and visibility from listComplaints. A new adapter is built on
     * every non-empty load, which resets any active search filter.
     */
    private void setAdapter() {
        if (titleBarFragment != null) {
            toggleExportIcon();
        }
        // The count shows the full list size. It can differ from the filtered rows until
        // updateCount is called.
        txtComplaintsCount.setText(getString(R.string.COMPLAINT_COUNT, listComplaints.size()));
        if (listComplaints.size() > 0) {
            txtEmpty.setVisibility(View.GONE);
            txtExcelMessage.setVisibility(View.VISIBLE);
            rvComplaints.setVisibility(View.VISIBLE);
            adapter = new ComplaintSummaryDetailAdapter(listComplaints);
            rvComplaints.setAdapter(adapter);
        } else {
            txtEmpty.setVisibility(View.VISIBLE);
            rvComplaints.setVisibility(View.GONE);
            txtExcelMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the count label to the given number without changing listComplaints.
     */
    public void updateCount(int count) {
        txtComplaintsCount.setText(getString(R.string.COMPLAINT_COUNT, count));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        search(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Before the first non-empty load the adapter is null, so typing has no effect. Filtering is
     * handed to the adapter's Filter on each keystroke.
     */
    private void search(CharSequence charSequence) {
        if (adapter != null) {
            adapter.getFilter().filter(charSequence.toString());
        }
    }

    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * Re-sends the same request with the export code, so the server builds the Excel file for
     * exactly the same filters as the list on screen.
     */
    public void onMenuClick(View view) {
        getComplaintDetails(EXPORT_EXCEL_CALLBACK);
    }

    /**
     * Negative buttons are ignored. The positive button either opens the app's permission settings
     * or opens the downloaded file at excelFileURL.
     */
    @Override
    public void onButtonClick(boolean isNegative, int dialogCode) {
        if (!isNegative) {
            switch (dialogCode) {
                case ALERT_PERMISSION_CALLBACK:
                    permissionUtil.openPermissionScreen(getContext());
                    break;

                case OPEN_PDF_CALLBACK:
                    openPDF(excelFileURL);
                    break;
            }
        }
    }

    /**
     * Same handling as the two-argument overload. The extra id is not used.
     */
    @Override
    public void onButtonClick(boolean isNegative, int dialogCode, int id) {
        if (!isNegative) {
            switch (dialogCode) {
                case ALERT_PERMISSION_CALLBACK:
                    permissionUtil.openPermissionScreen(getContext());
                    break;

                case OPEN_PDF_CALLBACK:
                    openPDF(excelFileURL);
                    break;
            }
        }
    }

    private void call() {
        // ACTION_CALL places the call directly, so it is only reached from the CALL_PHONE
        // permission-granted path.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + customerMobile));
        startActivity(intent);
    }

    /**
     * Grants for download continue to the actual file download, and grants for calling dial
     * customerMobile.
     */
    @Override
    public void onPermissionGranted(int permissionCode, String[] permissions, int[] grantResults) {
        switch (permissionCode) {
            case PERMISSION_DOWNLOAD_CALLBACK:
                downlaodAndSaveExcelFile();
                break;

            case PERMISSION_CALL_CALLBACK:
                call();
                break;
        }
    }

    @Override
    public void onPermissionStatusBlocked(int permissionCode, String[] permissions, int[] grantResults) {
        switch (permissionCode) {
            case PERMISSION_DOWNLOAD_CALLBACK:
                utils.showAlert(getContext(), this, getResources().getString(R.string.NO_PERMISSION_STORAGE),
                        "", getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL), ALERT_PERMISSION_CALLBACK);
                break;

            case PERMISSION_CALL_CALLBACK:
                utils.showAlert(getContext(), this, getResources().getString(R.string.NO_PERMISSION_MSG),
                        "", getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL), ALERT_PERMISSION_CALLBACK);
                break;
        }
    }

    @Override
    public void onPermissionGranted(int permissionCode) {
        switch (permissionCode) {
            case PERMISSION_DOWNLOAD_CALLBACK:
                downlaodAndSaveExcelFile();
                break;

            case PERMISSION_CALL_CALLBACK:
                call();
                break;
        }
    }

    /**
     * The result is forwarded to permissionUtil, which was given this fragment as its listener
     * when it was created.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Despite its name, this opens the downloaded Excel file using the Excel MIME type. url must
     * be a local file path, which is the value excelFileURL holds after DownloadFile succeeds.
     */
    private void openPDF(String url) {

        Uri pdfUri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            File file = new File(url);
            pdfUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", file);
        } else {
            pdfUri = Uri.fromFile(new File(url));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pdfUri, "application/vnd.ms-excel");
        // Lets the chosen viewer read the content URI without holding storage permission itself.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent chooser = Intent.createChooser(intent, "Select Application");
        try {
            startActivity(chooser);
        } catch (android.content.ActivityNotFoundException anfe) {
            utils.showSnackBar(getActivity(), getString(R.string.MSG_NO_APPS), false);
        }
    }

    private void downloadedPDFMessage() {
        // Its positive button reports OPEN_PDF_CALLBACK, which leads to openPDF in onButtonClick.
        utils.showAlert(getActivity(), this, getString(R.string.FILE_SAVED_MESSAGE), "", getString(R.string.OPEN), getString(R.string.LATER), OPEN_PDF_CALLBACK, 2);
    }

    /**
     * Takes the remote URL and the file name as its two string arguments. It reports a Boolean
     * success, and on success it saves the local path for openPDF.
     */
    private class DownloadFile extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog bar;
        private String savedPath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar = new ProgressDialog(getActivity());
            // The dialog cannot be dismissed by the user, so it blocks the screen until
            // onPostExecute closes it.
            bar.setCancelable(false);
            bar.setMessage(getActivity().getResources().getString(R.string.DOWNLOADING));
            bar.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            // The file goes to the public Downloads folder. mkdirs covers a missing folder, and
            // its result is ignored when the folder already exists.
            String extStorageDirectory = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getPath();
            File folder = new File(extStorageDirectory);
            folder.mkdirs();
            File file = new File(folder, fileName);
            savedPath = file.getPath();
            try {
                // A failure to pre-create the file is only logged. The result then depends solely
                // on FileDownloaderUtil.downloadFile.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return FileDownloaderUtil.downloadFile(fileUrl, file);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The dialog is dismissed before the isAdded check, so it does not stay on screen when
            // the fragment has been detached during the download.
            if (bar.isShowing()) {
                bar.dismiss();
            }
            // Once the fragment is detached, getString and the alert would fail, so the result is
            // dropped.
            if (!isAdded()) {
                return;
            }
            if (aBoolean) {
                // Replacing the remote URL with the local path means a later "Open" tap opens the
                // saved file rather than the server path.
                excelFileURL = savedPath;
                downloadedPDFMessage();
            } else {
                utils.showSnackBar(getActivity(), getString(R.string.DOWNLOAD_FAILED), true);
            }
        }
    }
}
