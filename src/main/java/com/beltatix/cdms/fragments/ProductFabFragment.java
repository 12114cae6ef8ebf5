/*
 * Shows product videos and PDF links stored in the local TblVideoUrl table, filtered by a language
 * spinner and a model spinner whose first entry means no filter. On creation the fragment fills
 * both spinners from the language and model tables. It then either asks the web service for fresh
 * URLs or, when offline, lists the rows already stored. A successful response wipes the table,
 * re-inserts the returned rows in one transaction on a background thread, and then rebuilds the
 * list. Spinner changes, the record count and PDF downloads all re-run the same filtered query in
 * getURLData, so list positions match while the selection is unchanged.
 */
package com.beltatix.cdms.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.ProductFabRVAdapter;
import com.beltatix.cdms.adapters.SpinnerAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.CDMSAppDb;
import com.beltatix.cdms.database.TblLanguages;
import com.beltatix.cdms.database.TblModels;
import com.beltatix.cdms.database.TblVideoUrl;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.LanguageModel;
import com.beltatix.cdms.models.ModelModel;
import com.beltatix.cdms.models.ProductFabModel;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own web-service callback and permission listener, so both the service response and
 * the storage-permission outcome come back into this instance.
 */
public class ProductFabFragment extends BaseFragment implements WebServiceCallback, InterfacePermissionRequester {
    List<ModelModel> listModel;
    List<LanguageModel> listLanguage;

    private List<String> languageListWithId;

    Spinner spLanguage, spModelNo;

    ImageView imageView;

    TextView tvListCount;

    RecyclerView rvVideos;
    /**
     * Null until setUpRecyclerView first runs; updateList skips the adapter call while it is null,
     * so early spinner changes only change the count text.
     */
    ProductFabRVAdapter adapter;

    Utilities utils;
    PermissionRequesterUtils requesterUtils;

    /**
     * Index into the filtered list chosen for a PDF download, kept across the asynchronous
     * permission request so the granted callback can find the same row.
     */
    int selectedPosition;
    /**
     * Tag passed to serviceCalls and checked in onServiceResponse to recognise the video-URL
     * response.
     */
    final int PRODUCT_FAB_CALLBACK = 0;


    /**
     * Count selection callbacks per spinner; the listeners ignore each spinner's first callback,
     * the one fired on setup.
     */
    int countModelSpin = 0;
    int countLanguageSpin = 0;

    TextView tv;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.product_fab_fragment, null);
        initViews(view);
        // utils must be set before handleData and onResume use it; getInstance is only called when
        // no instance is held yet.
        if (utils == null) utils = Utilities.getInstance(getActivity());

        handleData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.PRODUCT_FAB), true, 0, false, R.drawable.ic_reports, false, 0);
        }
        utils.recordScreenViews(getActivity(), getString(R.string.PRODUCT_FAB), ProductFabFragment.class.getSimpleName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to the requester created in initViews, which issued the storage
        // request from downloadPDFFile.
        requesterUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void handleData() {
        // Online, the list is built later, once onServiceResponse has saved the data; offline, an
        // error is shown and the list is built from whatever rows are already stored.
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.PRODUCT_FAB_URL), 1, "", true, PRODUCT_FAB_CALLBACK, this, "");

        } else {
            utils.showSnackBar(getContext(), getResources().getString(R.string.InternetError), true);
            setSections();
        }
    }

    private void setSections() {
        setUpRecyclerView();
    }

    private void initViews(View view) {
        requesterUtils = new PermissionRequesterUtils(getActivity(), this);

        rvVideos = view.findViewById(R.id.rvVideos);
        imageView = view.findViewById(R.id.ivThumbnail);
        spLanguage = view.findViewById(R.id.spLanguage);
        spModelNo = view.findViewById(R.id.spModelNo);
        tvListCount = view.findViewById(R.id.listCount);

        setUpSpinner();
    }

    private void setUpSpinner() {
        listModel = new ArrayList<>();
        // Both lists begin with an ALL entry at position 0, which getURLData reads as no filter
        // for that column.
        listLanguage = getLanguageListWithId();
        listModel = getModelList();

        SpinnerAdapter modelAdapter = new SpinnerAdapter(getContext(), R.id.txtItem, listModel);
        spModelNo.setAdapter(modelAdapter);
        modelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        SpinnerAdapter languageAdapter = new SpinnerAdapter(getContext(), R.id.txtItem, listLanguage);
        spLanguage.setAdapter(languageAdapter);
        languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The first selection callback fires on setup; only later ones refresh the list
        spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (countLanguageSpin > 0) {
                    updateList();
                }
                countLanguageSpin++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        spModelNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (countModelSpin > 0 ) {
                    updateList();
                }
                countModelSpin++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    /**
     * Re-queries with the current spinner selections and refreshes the count text and, once it
     * exists, the adapter.
     */
    void updateList() {
        ArrayList<ProductFabModel> videoList = getURLData();
        tvListCount.setText(videoList.size() + " Record(s)");
        if (adapter != null) adapter.updateList(videoList);
    }

    /**
     * Builds the visible list from TblVideoUrl using the two spinner positions. Position 0 on a
     * spinner drops that column from the WHERE clause, so the four branches cover all rows,
     * language only, model only, and both. For example, language at position 2 and model at 0
     * queries LanguageId = ? with that language entry's id.
     */
    ArrayList<ProductFabModel> getURLData() {

        if (getContext() == null) return new ArrayList<>();
        ArrayList<ProductFabModel> videoList = new ArrayList<>();
        Cursor cursor;

        if (spLanguage.getSelectedItemPosition() == 0 && spModelNo.getSelectedItemPosition() == 0) {
            cursor = getContext().getContentResolver().query(TblVideoUrl.BASE_CONTENT_URI, null, null, null, null);
        } else if (spLanguage.getSelectedItemPosition() != 0 && spModelNo.getSelectedItemPosition() == 0) {
            cursor = getContext().getContentResolver().query(TblVideoUrl.BASE_CONTENT_URI, null, "LanguageId = ? ", new String[]{"" + ((LanguageModel) spLanguage.getSelectedItem()).getLanguageId()}, null);
        } else if (spLanguage.getSelectedItemPosition() == 0 && spModelNo.getSelectedItemPosition() != 0) {
            cursor = getContext().getContentResolver().query(TblVideoUrl.BASE_CONTENT_URI, null, "Model_No = ? ", new String[]{"" + ((ModelModel) spModelNo.getSelectedItem()).getModelId()}, null);
        } else {
            cursor = getContext().getContentResolver().query(TblVideoUrl.BASE_CONTENT_URI, null, "LanguageId = ? AND Model_No = ? ", new String[]{"" + ((LanguageModel) spLanguage.getSelectedItem()).getLanguageId(), "" + ((ModelModel) spModelNo.getSelectedItem()).getModelId()}, null);
        }

        if (cursor != null && cursor.moveToFirst())
            do {
                String video_url = cursor.getString(cursor.getColumnIndex("Video_Url"));
                String pdf_url = cursor.getString(cursor.getColumnIndex("Pdf_Url"));
                Integer languageId = cursor.getInt(cursor.getColumnIndex("LanguageId"));
                Integer modelId = cursor.getInt(cursor.getColumnIndex("Model_No"));
                String description = cursor.getString(cursor.getColumnIndex("Description"));
                ProductFabModel model = new ProductFabModel();
                model.setVideoUrl(video_url);
                model.setPdfUrl(pdf_url);
                model.setLanguageId(languageId);
                model.setModelId(modelId);
                model.setDescription(description);

                model.setDescription(description);
                // The video name is the description up to its first dot, e.g. "Pump Setup.mp4"
                // gives "Pump Setup"; a description with no dot gives an empty name.
                int idx = description.indexOf(".");
                model.setVideoName((idx != -1) ? description.substring(0, idx) : "");


                // A row is kept only when both URLs are present, non-empty and not the text "null"
                // in any letter case, so a row with a video but no PDF is left out of the list and
                // its count.
                if (pdf_url != null && video_url != null &&
                        !pdf_url.equalsIgnoreCase("null") &&
                        !video_url.equalsIgnoreCase("null") &&
                        !pdf_url.equalsIgnoreCase("") &&
                        !video_url.equalsIgnoreCase("")) {
                    videoList.add(model);
                }
            }
            while (cursor.moveToNext());
        if (cursor != null) cursor.close();
        return videoList;
    }

    @Override
    public void onServiceResponse(boolean success, String result, int callbackTag) {
        // A failed call or a parse error shows the raw result text in a snackbar, and a response
        // with Status false shows its Message instead; none of these paths touches the stored
        // rows.
        if (success) {
            try {
                if (callbackTag == PRODUCT_FAB_CALLBACK && !TextUtils.isEmpty(result)) {
                    JSONObject response = new JSONObject(result);

                    if (response.getBoolean(JsonTags.Status.name())) {
                        JSONObject data = response.getJSONObject(JsonTags.Data.name());
                        JSONArray uriArray = data.getJSONArray(JsonTags.VideoUrls.name());
                        // Saving runs on a background task; saveDataAsynch sets the
                        // delete-then-insert order.
                        saveDataAsynch asyncTask = new saveDataAsynch();
                        asyncTask.execute(uriArray);
                    } else {
                        utils.showSnackBar(getActivity(), response.getString(JsonTags.Message.name()), true);
                    }
                }
            } catch (Exception e) {
                utils.showSnackBar(getActivity(), result, true);
                e.printStackTrace();
            }
        } else {
            utils.showSnackBar(getActivity(), result, true);
        }
    }

    /**
     * Position 0 holds an ALL entry with id 0, followed by one entry per TblLanguages row in
     * cursor order.
     */
    public List<LanguageModel> getLanguageListWithId() {
        List<LanguageModel> languageList = new ArrayList<>();
        LanguageModel model = new LanguageModel();
        model.setLanguageId(0);
        model.setLanguageName("ALL");
        languageList.add(model);

        Cursor cursor = getContext().getContentResolver().query(TblLanguages.BASE_CONTENT_URI, null, null, null, null);
        if (cursor != null && cursor.moveToFirst())
            do {
                LanguageModel language = new LanguageModel();
                language.setLanguageName(cursor.getString(cursor.getColumnIndex("Name")));
                language.setLanguageId(cursor.getInt(cursor.getColumnIndex("LanguageId")));
                languageList.add(language);
            }
            while (cursor.moveToNext());
        return languageList;
    }

    public List<ModelModel> getModelList() {
        List<ModelModel> modelList = new ArrayList<>();
        Cursor cursor = getContext().getContentResolver().query(TblModels.BASE_CONTENT_URI, null, null, null, null);

        // Same layout as the language list: an ALL entry with id 0 and its name from resources,
        // then one entry per TblModels row.
        ModelModel modelModel = new ModelModel();
        modelModel.setModelId(0);
        modelModel.setModelName(getString(R.string.ALL));
        modelList.add(modelModel);

        if (cursor != null && cursor.moveToFirst())
            do {
                String name = cursor.getString(cursor.getColumnIndex("Name"));
                Integer modelId = cursor.getInt(cursor.getColumnIndex("ModelId"));
                ModelModel model = new ModelModel();
                model.setModelName(name);
                model.setModelId(modelId);
                modelList.add(model);
            }
            while (cursor.moveToNext());
        return modelList;
    }


    /**
     * Sends the URL as plain text through the system chooser, so the user picks the receiving app.
     */
    public void shareVideoURL(String videoURL) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, videoURL);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.SHARE_WITH)));
    }

    /**
     * Creates a fresh adapter over the current filtered rows and attaches it; it runs for the
     * offline path and after each save.
     */
    void setUpRecyclerView() {
        ArrayList<ProductFabModel> videoList = new ArrayList<>();
        videoList = getURLData();
        tvListCount.setText(videoList.size() + " Record(s)");

        adapter = new ProductFabRVAdapter(getActivity(), videoList);
        rvVideos.addItemDecoration(new VerticalSpaceItemDecoration(25));
        rvVideos.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvVideos.setAdapter(adapter);
    }

    /**
     * Records which row is wanted, then asks for storage permission with request code 1; the
     * download itself starts from onPermissionGranted.
     */
    public void downloadPDFFile(int position) {
        selectedPosition = position;
        this.requesterUtils.checkPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Both overloads start the same download, whichever one the requester calls.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        downlaodAndSavePDFFile();
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permission, int[] grantResults) {
        downlaodAndSavePDFFile();
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permission, int[] grantResults) {
        // Explains why storage access is needed; a click reported with request id 1 opens the
        // app's permission settings screen.
        this.utils.showAlert(getActivity(), new InterfaceAlertDismiss() {
            @Override
            public void onButtonClick(boolean isNegative, int requestId) {
               if (requestId == 1) {
                    requesterUtils.openPermissionScreen(getActivity());
                }
            }

            @Override
            public void onButtonClick(boolean isNegative, int requestId, int passedId) {

            }

        }, this.getActivity().getResources().getString(R.string.NO_PERMISSION_STORAGE), "", this.getActivity().getResources().getString(R.string.OK), this.getActivity().getResources().getString(R.string.CANCEL), 1);
    }

    /**
     * Re-runs the filtered query and takes the row at selectedPosition, so the spinners must still
     * hold the selection the row was tapped under. The row's PDF URL is then handed to a
     * foreground download.
     */
    public void downlaodAndSavePDFFile() {
        ArrayList<ProductFabModel> getURLArray = getURLData();
        ProductFabModel model = getURLArray.get(selectedPosition);

        utils.downloadInForegroundService(getActivity(), model.getPdfUrl(), Extras.PDF.name());
    }


    /**
     * Inserts each element of the array with one compiled statement inside a single transaction,
     * binding Model_No as text from the ModelId field. If an element lacks a field, the
     * JSONException skips setTransactionSuccessful, so endTransaction rolls back the whole batch
     * and the table stays as emptied in onPreExecute.
     */
    private void saveData(JSONArray uriArray) {
        CDMSAppDb appDb = new CDMSAppDb(getActivity());
        SQLiteDatabase sqLiteDatabase = appDb.returnDB();
        sqLiteDatabase.beginTransaction();
        String sql = "Insert into TblVideoUrl ( LanguageId , Video_Url , Pdf_Url , Description , Model_No) values(?, ?, ?, ?, ?)";
        SQLiteStatement stmt = sqLiteDatabase.compileStatement(sql);
        try {
            for (int i = 0; i < uriArray.length(); i++) {
                JSONObject jsonObject = uriArray.getJSONObject(i);
                stmt.bindLong(1, jsonObject.getInt(JsonTags.LanguageId.name()));
                stmt.bindString(2, jsonObject.getString(JsonTags.VideoUrl.name()));
                stmt.bindString(3, jsonObject.getString(JsonTags.PdfUrl.name()));
                stmt.bindString(4, jsonObject.getString(JsonTags.Description.name()));
                stmt.bindString(5, jsonObject.getString(JsonTags.ModelId.name()));
                stmt.execute();
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            // Runs in finally, so the database opened here is closed whether the batch commits or
            // rolls back.
            sqLiteDatabase.close();
        }
    }

    /**
     * Orders the refresh: clear the table and show a blocking dialog on the UI thread, insert on a
     * worker thread, then rebuild the list and dismiss the dialog back on the UI thread.
     */
    class saveDataAsynch extends AsyncTask<JSONArray, Void, Void> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Deleting before doInBackground starts means the new inserts never mix with old rows.
            getActivity().getContentResolver().delete(TblVideoUrl.BASE_CONTENT_URI, null, null);
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.SAVING_DATA));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(JSONArray... jsonArrays) {
            saveData(jsonArrays[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setUpRecyclerView();
            dialog.dismiss();
        }
    }

}
