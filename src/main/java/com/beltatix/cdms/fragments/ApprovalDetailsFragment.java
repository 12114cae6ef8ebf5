/*
 * Shows the approval history of one claim and, for a pending claim, lets the user accept or reject
 * it and attach up to four cropped photos. The claim ID and a mode letter come from the fragment
 * arguments. The mode decides which layout sections show and which content-provider columns are
 * read, always for the single row whose claimID matches. Accept or reject stores a status code,
 * asks for confirmation, then posts a JSON request; the web service reply shows a message and pops
 * the fragment. The photo flow runs from a permission check to a chooser dialog, then the gallery
 * or camera, then the uCrop screen, and finally showImage adds the result to the RecyclerView
 * list.
 */
package com.beltatix.cdms.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.ClaimImageAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.customViews.HorizontalSpaceItemDecoration;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblClaimMgmt;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.interfaces.InterfaceUpdateImage;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for web service replies, alert buttons, permission results and
 * image-adapter updates, so all those callbacks arrive on the methods below.
 */
public class ApprovalDetailsFragment extends BaseFragment implements WebServiceCallback, InterfaceAlertDismiss, InterfacePermissionRequester, InterfaceUpdateImage {
    View view;
    Utilities utils;
    /**
     * Request code for the confirm dialog, checked in onButtonClick. It is separate from
     * CLAIM_ACCEPT_REJECT_CALLBACK, which tags the network call and its reply.
     */
    private static final int ACCEPT_REJECT_CLAIM_CALLBACK = 101;
    /**
     * Read from the arguments and left at 0 when absent. It is the selection argument of every
     * query and the ClaimID of the request.
     */
    long claimID;
    /**
     * Set to "02" by Accept and "03" by Reject. It keeps that value through the confirm dialog and
     * the network round trip, where getJsonRequest sends it and onServiceResponse uses it to pick
     * the success message.
     */
    String statusAppReject = "";
    LinearLayout llRemarks, llDate, llApproversName, llRejectionName, llRejection, llApproval;
    LinearLayout llHORejectorName, llAORejectionName, llHOApprovalName, llAOApprovalName;
    LinearLayout llHoApprovalDate, llAoApprovalDate, llHoRejectionDate, llAoRejectionDate;
    LinearLayout llHoApprovalRemarks, llAoApprovalRemarks, llHoRejectionRemarks, llAoRejectionRemarks;
    LinearLayout llHoRejectionDesctiption, llAoRejectionDesctiption;
    TextView txtClaimStatus, txtDate;
    TextView txtApprovalBy, txtApproversName;
    EditText edtApproveRejectText;
    /**
     * Mode letter from the arguments, compared ignoring case. Any value other than P, A or R
     * (including the empty default) leaves the sections as inflated and hides the add-image row.
     */
    String isApprovalOrNot = "";
    Button btnAccept, btnReject;
    RecyclerView rvImage;
    ArrayList<String> listString;
    TextView txtHoApproversName, txtAoApproversName, txtHoRejectionName, txtAoRejectionName;
    TextView txtHOApprovalDate, txtAOApprovalDate, txtHORejectionDate, txtAORejectionDate;
    TextView txtHOApprovalRemarks, txtAOApprovalRemarks, txtHORejectionRemarks, txtAORejectionRemarks;
    TextView txtHORejectionDescription, txtAORejectionDescription;
    /**
     * Passed to serviceCalls and matched in onServiceResponse; only replies carrying this code are
     * parsed.
     */
    final int CLAIM_ACCEPT_REJECT_CALLBACK = 1;
    DateTimeFormatter formatter;
    ImageView ivAddImage;
    /**
     * Holds "file:" plus the absolute path of the latest camera temp file, so Uri.parse turns it
     * into a file URI for the crop source. onBackPressed also reads it.
     */
    private String filePath;
    /**
     * Overwritten by each showFileLengthInLogs and showImage call with the File resolved from the
     * URI being handled, so it holds the last image looked at.
     */
    private File file;
    LinearLayout llAddImage;
    private PermissionRequesterUtils requesterUtils;
    /**
     * Cropped image files shown in rvImage. setAdapter hides the add row once it holds four.
     */
    List<File> listImages;
    /**
     * One slot shared by the photo chooser and the image preview dialog. Each close or choice
     * handler dismisses whichever dialog was stored last.
     */
    private AlertDialog dialog = null;
    /**
     * Request codes for the gallery and camera intents, matched in onActivityResult.
     */
    private final int REQUEST_CODE_CAMERA = 1001;
    private final int REQUEST_CODE_GALLERY = 1002;
    private final int REQUEST_CROP_IMAGE_CODE = 1003;
    
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is cached in a field. A second initUI call on the same instance
        // returns it without running initViews again, so listImages and the other field state
        // carry over.
        if (view == null) {
            view = inflater.inflate(R.layout.approval_details_fragment, container, false);
            utils = Utilities.getInstance(getActivity());
            formatter = DateTimeFormatter.getInstance(getContext());
            initViews();
        }
        
        return view;
    }
    
    /**
     * Reads the arguments, binds every view, picks the visible sections by mode and fills them
     * from the database. It also shows today's date and prepares the image strip. The mode must be
     * read before the visibility branch below, which depends on it.
     */
    private void initViews() {

        // The fragment is passed as the listener, so results from checkPermission come back to
        // onPermissionGranted or onPermissionStatusBlocked.
        requesterUtils = new PermissionRequesterUtils(getActivity(), ApprovalDetailsFragment.this);
        if (getArguments() != null) {
            if (getArguments().containsKey(Extras.CLAIM_ID.name())) {
                claimID = getArguments().getLong(Extras.CLAIM_ID.name());
            }
            if (getArguments().containsKey(Extras.SHOW_APPROVAL_OR_NOT.name())) {
                isApprovalOrNot = getArguments().getString(Extras.SHOW_APPROVAL_OR_NOT.name());
            }
        }
        txtClaimStatus = view.findViewById(R.id.txtClaimStatus);
        txtDate = view.findViewById(R.id.txtDate);
        llRemarks = view.findViewById(R.id.llRemarks);
        edtApproveRejectText = view.findViewById(R.id.edtApproveRejectText);

        // Clears the input when it starts with a space
        edtApproveRejectText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count > 0 holds only when characters were added. A deletion that leaves a space
                // in first position is not cleared, while typing or pasting text that starts with
                // a space empties the whole field at once.
                if (s != null && count > 0) {
                    if (s.charAt(0) == ' ') {
                        edtApproveRejectText.getText().clear();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        llRejectionName = view.findViewById(R.id.llRejectionName);
        llRejection = view.findViewById(R.id.llRejection);
        llApproval = view.findViewById(R.id.llApproval);

        llHOApprovalName = view.findViewById(R.id.llHOApprovalName);
        llAOApprovalName = view.findViewById(R.id.llAOApprovalName);
        llHORejectorName = view.findViewById(R.id.llHORejectorName);
        llAORejectionName = view.findViewById(R.id.llAORejectionName);

        llHoApprovalDate = view.findViewById(R.id.llHoApprovalDate);
        llAoApprovalDate = view.findViewById(R.id.llAoApprovalDate);
        llHoApprovalRemarks = view.findViewById(R.id.llHoApprovalRemarks);
        llAoApprovalRemarks = view.findViewById(R.id.llAoApprovalRemarks);
        llHoRejectionDate = view.findViewById(R.id.llHoRejectionDate);
        llAoRejectionDate = view.findViewById(R.id.llAoRejectionDate);
        llHoRejectionRemarks = view.findViewById(R.id.llHoRejectionRemarks);
        llAoRejectionRemarks = view.findViewById(R.id.llAoRejectionRemarks);




        llApproversName = view.findViewById(R.id.llApproversName);


        txtHoApproversName = view.findViewById(R.id.txtHoApproversName);
        txtAoApproversName = view.findViewById(R.id.txtAoApproversName);
        txtHoRejectionName = view.findViewById(R.id.txtHoRejectionName);
        txtAoRejectionName = view.findViewById(R.id.txtAoRejectionName);
        txtHOApprovalDate = view.findViewById(R.id.txtHOApprovalDate);
        txtAOApprovalDate = view.findViewById(R.id.txtAOApprovalDate);
        txtHOApprovalRemarks = view.findViewById(R.id.txtHOApprovalRemarks);
        txtAOApprovalRemarks = view.findViewById(R.id.txtAOApprovalRemarks);
        txtHORejectionDate = view.findViewById(R.id.txtHORejectionDate);
        txtAORejectionDate = view.findViewById(R.id.txtAORejectionDate);
        txtHORejectionRemarks = view.findViewById(R.id.txtHORejectionRemarks);
        txtAORejectionRemarks = view.findViewById(R.id.txtAORejectionRemarks);

        llDate = view.findViewById(R.id.llDate);
        btnAccept = view.findViewById(R.id.btnAccept);
        btnReject = view.findViewById(R.id.btnReject);

        // Both buttons share the fragment's onClick, which dispatches on the view ID.
        btnAccept.setOnClickListener(this);
        btnReject.setOnClickListener(this);

        // Pending mode hides both history blocks, shows the remarks input and date, and reads only
        // the status column.
        if (isApprovalOrNot.equalsIgnoreCase("P")) {
            llRejection.setVisibility(View.GONE);
            llApproval.setVisibility(View.GONE);
            llRejectionName.setVisibility(View.GONE);
            llApproversName.setVisibility(View.GONE);
            llRemarks.setVisibility(View.VISIBLE);
            llDate.setVisibility(View.VISIBLE);
            setPendingValues();
        } else if (isApprovalOrNot.equalsIgnoreCase("A")) {
            llApproval.setVisibility(View.VISIBLE);
            llApproversName.setVisibility(View.VISIBLE);
            llRemarks.setVisibility(View.GONE);
            llDate.setVisibility(View.GONE);
            llRejection.setVisibility(View.GONE);
            llRejectionName.setVisibility(View.GONE);
            setApprovalValues(getApprovalData());
        } else if (isApprovalOrNot.equalsIgnoreCase("R")) {
            llApproval.setVisibility(View.GONE);
            llApproversName.setVisibility(View.GONE);
            llRemarks.setVisibility(View.GONE);
            llDate.setVisibility(View.GONE);
            llRejection.setVisibility(View.VISIBLE);
            llRejectionName.setVisibility(View.VISIBLE);
            setRejectionValues(getRejectionData());
        }


        // Today's date in the local display format goes into txtDate. It is set in every mode, but
        // llDate is visible only in pending mode.
        DateTimeFormatter timeFormatter = new DateTimeFormatter();
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormatter.LOCAL_DOB_DATE_FORMAT);
        Date date = new Date();

        String currentDate = sdf.format(date);
        txtDate.setText(currentDate);
        ivAddImage = view.findViewById(R.id.ivAddImage);

        rvImage = view.findViewById(R.id.rvImage);
        llAddImage = view.findViewById(R.id.llAddImage);
        // Photos can be added only while the claim is pending.
        if (isApprovalOrNot.equalsIgnoreCase("P")) {
            llAddImage.setVisibility(View.VISIBLE);
        } else {
            llAddImage.setVisibility(View.GONE);
        }

        ivAddImage.setOnClickListener(this);
        // A horizontal strip; the two decorations space the thumbnails by 10 on each axis.
        rvImage.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvImage.setItemAnimator(new DefaultItemAnimator());
        rvImage.addItemDecoration(new VerticalSpaceItemDecoration(10));
        rvImage.addItemDecoration(new HorizontalSpaceItemDecoration(10, 10));
        rvImage.setNestedScrollingEnabled(false);
        rvImage.setHasFixedSize(true);
        // Created empty here. Because initViews runs only when the view is first inflated, the
        // list survives view reuse in initUI.
        listImages = new ArrayList<>();
    }

    /**
     * Builds a new adapter over the same listImages on every call, so the strip always reflects
     * the list. The add row disappears only when the size is exactly 4. For example, after a
     * fourth crop the size is 4 and the row is GONE; if the adapter removes one and calls
     * updateView, the size is 3 and the row is VISIBLE again.
     */
    private void setAdapter() {
        ClaimImageAdapter adapter = new ClaimImageAdapter(getActivity(), ApprovalDetailsFragment.this, listImages);
        rvImage.setAdapter(adapter);
        if (listImages.size() == 4) {
            llAddImage.setVisibility(View.GONE);
        } else {
            llAddImage.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Reads only the status of the claim. It shows an empty string when the cursor is null or no
     * row matches.
     */
    void setPendingValues() {

        String[] columns = new String[]{
                "claimStatus"
        };

        Cursor cursor = getContext().getContentResolver().query(
                TblClaimMgmt.BASE_CONTENT_URI,
                columns,
                "claimID = ? ",
                new String[]{Long.toString(claimID)},
                null
        );

        String claimStatus = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                claimStatus = cursor.getString(cursor.getColumnIndex("claimStatus"));
            }
        }

        txtClaimStatus.setText(claimStatus);

    }

    /**
     * Expects at least eight non-null entries in the getApprovalData order, plus a description at
     * index 7. Each row is shown only when its value is non-empty and differs from the NA text.
     * Entry 7 feeds both the HO and AO description rows.
     */
    void setValues(ArrayList<String> list) {

        txtClaimStatus.setText(list.get(0));

        if (list.get(1).length() > 0 && !list.get(1).equalsIgnoreCase(getString(R.string.NA))) {
            txtHoApproversName.setText(list.get(1));
            llHOApprovalName.setVisibility(View.VISIBLE);
        } else {
            llHOApprovalName.setVisibility(View.GONE);
        }

        if (list.get(2).length() > 0 && !list.get(2).equalsIgnoreCase(getString(R.string.NA))) {
            txtAoApproversName.setText(list.get(2));
            llAOApprovalName.setVisibility(View.VISIBLE);
        } else {
            llAOApprovalName.setVisibility(View.GONE);
        }

        if (list.get(3).length() > 0 && !list.get(3).equalsIgnoreCase(getString(R.string.NA))) {
            txtHOApprovalDate.setText(list.get(3));
            llHoApprovalDate.setVisibility(View.VISIBLE);
        } else {
            llHoApprovalDate.setVisibility(View.GONE);
        }

        if (list.get(4).length() > 0 && !list.get(4).equalsIgnoreCase(getString(R.string.NA))) {
            txtAOApprovalDate.setText(list.get(4));
            llAoApprovalDate.setVisibility(View.VISIBLE);
        } else {
            llAoApprovalDate.setVisibility(View.GONE);
        }

        if (list.get(5).length() > 0 && !list.get(5).equalsIgnoreCase(getString(R.string.NA))) {
            txtHOApprovalRemarks.setText(list.get(5));
            llHoApprovalRemarks.setVisibility(View.VISIBLE);
        } else {
            llHoApprovalRemarks.setVisibility(View.GONE);
        }

        if (list.get(6).length() > 0 && !list.get(6).equalsIgnoreCase(getString(R.string.NA))) {
            txtAOApprovalRemarks.setText(list.get(6));
            llAoApprovalRemarks.setVisibility(View.VISIBLE);
        } else {
            llAoApprovalRemarks.setVisibility(View.GONE);
        }

        if (list.get(7).length() > 0 && !list.get(7).equalsIgnoreCase(getString(R.string.NA))) {
            txtHORejectionDescription.setText(list.get(7));
            llHoRejectionDesctiption.setVisibility(View.VISIBLE);
        } else {
            llHoRejectionDesctiption.setVisibility(View.GONE);
        }

        if (list.get(7).length() > 0 && !list.get(7).equalsIgnoreCase(getString(R.string.NA))) {
            txtAORejectionDescription.setText(list.get(7));
            llAoRejectionDesctiption.setVisibility(View.VISIBLE);
        } else {
            llAoRejectionDesctiption.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base fragment handles the click first; the switch below then acts on this screen's
        // own views.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btnAccept:
                // The status is chosen before validation, so it is already set when the confirm
                // dialog appears. A later Reject overwrites it.
                statusAppReject = "02";

                // Only an exactly empty field is refused. Because the text watcher clears input
                // that begins with a space, any text accepted here starts with a non-space
                // character.
                if (edtApproveRejectText.getText().toString().equalsIgnoreCase("")) {
                    utils.showSnackBar(getActivity(), getString(R.string.ENTER_DESCRIPTION), true);
                } else {
                    // YES reports isNegative == false with ACCEPT_REJECT_CLAIM_CALLBACK, which
                    // leads onButtonClick to handleData.
                    utils.showAlert(getContext(), ApprovalDetailsFragment.this, getResources().getString(R.string.msg_accept_claim),
                            "", getResources().getString(R.string.YES), getResources().getString(R.string.NO), ACCEPT_REJECT_CLAIM_CALLBACK);
                }

                break;

            case R.id.btnReject:
                statusAppReject = "03";
                if (edtApproveRejectText.getText().toString().equalsIgnoreCase("")) {
                    utils.showSnackBar(getActivity(), getString(R.string.ENTER_DESCRIPTION), true);
                } else {
                    utils.showAlert(getContext(), ApprovalDetailsFragment.this, getResources().getString(R.string.msg_reject_claim),
                            "", getResources().getString(R.string.YES), getResources().getString(R.string.NO), ACCEPT_REJECT_CLAIM_CALLBACK);
                }

                break;

            case R.id.ivAddImage:
                // Storage and camera permissions are requested together with request code 1. When
                // all are granted, onPermissionGranted(int) opens the photo chooser.
                requesterUtils.checkPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, 1);
                break;
        }
    }


    /**
     * Fills the approval block from a list in the getApprovalData order: 0 status, 1 HO name, 2 AO
     * name, 3 HO date, 4 AO date, 5 HO remarks, 6 AO remarks. The list needs all seven entries, so
     * a claim row must exist. Each entry must be non-null, since length() runs before the NA
     * check. A value that is empty or equal to the NA text, ignoring case, hides its row.
     */
    void setApprovalValues(ArrayList<String> list) {

        txtClaimStatus.setText(list.get(0));

        // Missing dates arrive from getApprovalData as the NA text, so their rows are hidden by
        // this same test.
        if (list.get(1).length() > 0 && !list.get(1).equalsIgnoreCase(getString(R.string.NA))) {
            txtHoApproversName.setText(list.get(1));
            llHOApprovalName.setVisibility(View.VISIBLE);
        } else {
            llHOApprovalName.setVisibility(View.GONE);
        }

        if (list.get(2).length() > 0 && !list.get(2).equalsIgnoreCase(getString(R.string.NA))) {
            txtAoApproversName.setText(list.get(2));
            llAOApprovalName.setVisibility(View.VISIBLE);
        } else {
            llAOApprovalName.setVisibility(View.GONE);
        }

        if (list.get(3).length() > 0 && !list.get(3).equalsIgnoreCase(getString(R.string.NA))) {
            txtHOApprovalDate.setText(list.get(3));
            llHoApprovalDate.setVisibility(View.VISIBLE);
        } else {
            llHoApprovalDate.setVisibility(View.GONE);
        }

        if (list.get(4).length() > 0 && !list.get(4).equalsIgnoreCase(getString(R.string.NA))) {
            txtAOApprovalDate.setText(list.get(4));
            llAoApprovalDate.setVisibility(View.VISIBLE);
        } else {
            llAoApprovalDate.setVisibility(View.GONE);
        }

        if (list.get(5).length() > 0 && !list.get(5).equalsIgnoreCase(getString(R.string.NA))) {
            txtHOApprovalRemarks.setText(list.get(5));
            llHoApprovalRemarks.setVisibility(View.VISIBLE);
        } else {
            llHoApprovalRemarks.setVisibility(View.GONE);
        }

        if (list.get(6).length() > 0 && !list.get(6).equalsIgnoreCase(getString(R.string.NA))) {
            txtAOApprovalRemarks.setText(list.get(6));
            llAoApprovalRemarks.setVisibility(View.VISIBLE);
        } else {
            llAoApprovalRemarks.setVisibility(View.GONE);
        }

    }

    /**
     * Same show-or-hide rule as setApprovalValues, applied to the rejection rows. It expects the
     * seven entries in getRejectionData order.
     */
    void setRejectionValues(ArrayList<String> list) {

        txtClaimStatus.setText(list.get(0));
        if (list.get(1).length() > 0 && !list.get(1).equalsIgnoreCase(getString(R.string.NA))) {
            txtHoRejectionName.setText(list.get(1));
            llHORejectorName.setVisibility(View.VISIBLE);
        } else {
            llHORejectorName.setVisibility(View.GONE);
        }
        if (list.get(2).length() > 0 && !list.get(2).equalsIgnoreCase(getString(R.string.NA))) {
            txtAoRejectionName.setText(list.get(2));
            llAORejectionName.setVisibility(View.VISIBLE);
        } else {
            llAORejectionName.setVisibility(View.GONE);
        }

        if (list.get(3).length() > 0 && !list.get(3).equalsIgnoreCase(getString(R.string.NA))) {
            txtHORejectionDate.setText(list.get(3));
            llHoRejectionDate.setVisibility(View.VISIBLE);
        } else {
            llHoRejectionDate.setVisibility(View.GONE);
        }


        if (list.get(4).length() > 0 && !list.get(4).equalsIgnoreCase(getString(R.string.NA))) {
            txtAORejectionDate.setText(list.get(4));
            llAoRejectionDate.setVisibility(View.VISIBLE);
        } else {
            llAoRejectionDate.setVisibility(View.GONE);
        }


        if (list.get(5).length() > 0 && !list.get(5).equalsIgnoreCase(getString(R.string.NA))) {
            txtHORejectionRemarks.setText(list.get(5));
            llHoRejectionRemarks.setVisibility(View.VISIBLE);
        } else {
            llHoRejectionRemarks.setVisibility(View.GONE);
        }


        if (list.get(6).length() > 0 && !list.get(6).equalsIgnoreCase(getString(R.string.NA))) {
            txtAORejectionRemarks.setText(list.get(6));
            llAoRejectionRemarks.setVisibility(View.VISIBLE);
        } else {
            llAoRejectionRemarks.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the same seven values in the same order as getApprovalData, or an empty list when no
     * row matches or the cursor is null.
     */
    public ArrayList<String> getPendingData() {

        ArrayList<String> list = new ArrayList<>();


        String[] columns = new String[]{
                "claimStatus",

                "hoaprovalby",
                "aoapprovalBy",
                "hoaprovedDate",
                "aoapprovalDate",
                "hoapprovalRemarks",
                "aoapprovalRemarks",


        };

        Cursor cursor = getContext().getContentResolver().query(
                TblClaimMgmt.BASE_CONTENT_URI,
                columns,
                "claimID = ? ",
                new String[]{Long.toString(claimID)},
                null

        );

        // Only the first matching row is read. Callers that index into the list need it to hold
        // all seven entries.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list.add(cursor.getString(cursor.getColumnIndex("claimStatus")));
                list.add(cursor.getString(cursor.getColumnIndex("hoaprovalby")));
                list.add(cursor.getString(cursor.getColumnIndex("aoapprovalBy")));

                // A null, empty or NA date becomes the NA text so the display methods hide it.
                // Other values are cut at the first "T" or space, keeping only the date part, then
                // converted from the server format to the local one.
                String hoApprovalDate = cursor.getString(cursor.getColumnIndex("hoaprovedDate"));
                if (hoApprovalDate == null || hoApprovalDate.equalsIgnoreCase("") || hoApprovalDate.equalsIgnoreCase(getString(R.string.NA))) {
                    list.add(getString(R.string.NA));
                } else {
                    hoApprovalDate = hoApprovalDate.replace("T", " ").split(" ")[0];
                    hoApprovalDate = formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, hoApprovalDate, formatter.LOCAL_DOB_DATE_FORMAT);
                    list.add(hoApprovalDate);
                }

                String aoApprovalDate = cursor.getString(cursor.getColumnIndex("aoapprovalDate"));
                if (aoApprovalDate == null || aoApprovalDate.equalsIgnoreCase("") || aoApprovalDate.equalsIgnoreCase(getString(R.string.NA))) {
                    list.add(getString(R.string.NA));
                } else {
                    aoApprovalDate = aoApprovalDate.replace("T", " ").split(" ")[0];
                    aoApprovalDate = formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, aoApprovalDate, formatter.LOCAL_DOB_DATE_FORMAT);
                    list.add(aoApprovalDate);
                }

                list.add(cursor.getString(cursor.getColumnIndex("hoapprovalRemarks")));
                list.add(cursor.getString(cursor.getColumnIndex("aoapprovalRemarks")));

                cursor.close();
            }
        }

        return list;
    }

    /**
     * Reads status, approver names, approval dates and approval remarks for claimID as seven
     * strings in a fixed order. setApprovalValues relies on that order. The names and remarks are
     * added as stored and may be null.
     */
    public ArrayList<String> getApprovalData() {

        ArrayList<String> list = new ArrayList<>();


        String[] columns = new String[]{
                "claimStatus",

                "hoaprovalby",
                "aoapprovalBy",
                "hoaprovedDate",
                "aoapprovalDate",
                "hoapprovalRemarks",
                "aoapprovalRemarks",


        };

        Cursor cursor = getContext().getContentResolver().query(
                TblClaimMgmt.BASE_CONTENT_URI,
                columns,
                "claimID = ? ",
                new String[]{Long.toString(claimID)},
                null

        );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list.add(cursor.getString(cursor.getColumnIndex("claimStatus")));
                list.add(cursor.getString(cursor.getColumnIndex("hoaprovalby")));
                list.add(cursor.getString(cursor.getColumnIndex("aoapprovalBy")));

                // The server date-time is reduced to its date part by turning "T" into a space and
                // keeping the text before the first space. It is then reformatted from
                // SERVER_DOB_DATE_FORMAT to LOCAL_DOB_DATE_FORMAT.
                String hoApprovalDate = cursor.getString(cursor.getColumnIndex("hoaprovedDate"));
                if (hoApprovalDate == null || hoApprovalDate.equalsIgnoreCase("") || hoApprovalDate.equalsIgnoreCase(getString(R.string.NA))) {
                    list.add(getString(R.string.NA));
                } else {
                    hoApprovalDate = hoApprovalDate.replace("T", " ").split(" ")[0];
                    hoApprovalDate = formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, (hoApprovalDate), formatter.LOCAL_DOB_DATE_FORMAT);
                    list.add(hoApprovalDate);
                }

                String aoApprovalDate = cursor.getString(cursor.getColumnIndex("aoapprovalDate"));
                if (aoApprovalDate == null || aoApprovalDate.equalsIgnoreCase("") || aoApprovalDate.equalsIgnoreCase(getString(R.string.NA))) {
                    list.add(getString(R.string.NA));
                } else {
                    aoApprovalDate = aoApprovalDate.replace("T", " ").split(" ")[0];
                    aoApprovalDate = formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, aoApprovalDate, formatter.LOCAL_DOB_DATE_FORMAT);
                    list.add(aoApprovalDate);
                }

                list.add(cursor.getString(cursor.getColumnIndex("hoapprovalRemarks")));
                list.add(cursor.getString(cursor.getColumnIndex("aoapprovalRemarks")));

                cursor.close();
            }
        }

        return list;
    }

    /**
     * Rejection counterpart of getApprovalData, with the same seven positions filled from the
     * rejection columns. The two dates get the same NA and reformat handling.
     */
    public ArrayList<String> getRejectionData() {

        ArrayList<String> list = new ArrayList<>();


        String[] columns = new String[]{
                "claimStatus",
                "horejectionby",
                "aorejectionBy",
                "horejectionDate",
                "aorejectionDate",
                "horejectionRemarks",
                "aorejectionRemarks"


        };

        Cursor cursor = getContext().getContentResolver().query(
                TblClaimMgmt.BASE_CONTENT_URI,
                columns,
                "claimID = ? ",
                new String[]{Long.toString(claimID)},
                null

        );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list.add(cursor.getString(cursor.getColumnIndex("claimStatus")));
                list.add(cursor.getString(cursor.getColumnIndex("horejectionby")));
                list.add(cursor.getString(cursor.getColumnIndex("aorejectionBy")));

                // An HO rejection date that is null, empty or NA becomes the NA text; any other
                // value keeps its date part and is shown in the local format.
                String horejectionDate = cursor.getString(cursor.getColumnIndex("horejectionDate"));
                if (horejectionDate == null || horejectionDate.equalsIgnoreCase("") || horejectionDate.equalsIgnoreCase(getString(R.string.NA))) {
                    list.add(getString(R.string.NA));
                } else {
                    horejectionDate = horejectionDate.replace("T", " ").split(" ")[0];
                    horejectionDate = formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, horejectionDate, formatter.LOCAL_DOB_DATE_FORMAT);
                    list.add(horejectionDate);
                }

                String aorejectDate = cursor.getString(cursor.getColumnIndex("aorejectionDate"));
                if (aorejectDate == null || aorejectDate.equalsIgnoreCase("") || aorejectDate.equalsIgnoreCase(getString(R.string.NA))) {
                    list.add(getString(R.string.NA));
                } else {
                    aorejectDate = aorejectDate.replace("T", " ").split(" ")[0];
                    aorejectDate = formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, aorejectDate, formatter.LOCAL_DOB_DATE_FORMAT);
                    list.add(aorejectDate);
                }

                list.add(cursor.getString(cursor.getColumnIndex("horejectionRemarks")));
                list.add(cursor.getString(cursor.getColumnIndex("aorejectionRemarks")));

                cursor.close();
            }
        }

        return list;
    }

    /**
     * Handles only successful replies tagged CLAIM_ACCEPT_REJECT_CALLBACK with a non-empty body.
     * The body must be JSON with a boolean Status and an integer Data. Data equal to 1 shows the
     * approved or rejected message, chosen by statusAppReject, and pops the fragment. Any other
     * Data value shows the generic problem message. A false Status or a failed call shows nothing.
     * Malformed JSON or missing keys throw and are only printed.
     */
    @Override
    public void onServiceResponse(boolean isSuccess, String data, int callbackCode) {
        try {
            if (isSuccess) {
                if (callbackCode == CLAIM_ACCEPT_REJECT_CALLBACK && !TextUtils.isEmpty(data)) {
                    JSONObject rootObj = new JSONObject(data);
                    boolean status = rootObj.getBoolean(JsonTags.Status.name());
                    if (status) {
                        int isSuccess1 = rootObj.getInt(JsonTags.Data.name());
                        if (isSuccess1 == 1) {
                            if (statusAppReject.equalsIgnoreCase("02")) {
                                utils.showSnackBar(getActivity(), getString(R.string.CLAIM_APROVED), false);
                            } else if (statusAppReject.equalsIgnoreCase("03")) {
                                utils.showSnackBar(getActivity(), getString(R.string.CLAIM_REJECTED), false);
                            }
                            popFragment(R.id.mainContainer);
                        } else {
                            utils.showSnackBar(getActivity(), getString(R.string.SOME_PROBLEM), true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleData() {


        // Posts getJsonRequest() to the URL held in the ACCEPT_REJECT_CLAIM_URL string resource.
        // The reply comes back through onServiceResponse with CLAIM_ACCEPT_REJECT_CALLBACK.
        utils.serviceCalls(getContext(), getResources().getString(R.string.ACCEPT_REJECT_CLAIM_URL),
                CLAIM_ACCEPT_REJECT_CALLBACK, getJsonRequest(), true, CLAIM_ACCEPT_REJECT_CALLBACK, ApprovalDetailsFragment.this, "");
    }

    /**
     * Builds {ClaimID, Description, Status}, with the claim ID as a decimal string, the
     * description text as typed and the stored status code. A put failure is printed, and whatever
     * was already added is still returned.
     */
    String getJsonRequest() {
        JSONObject rootObj = new JSONObject();
        try {
            rootObj.put(JsonTags.ClaimID.name(), Long.toString(claimID));
            rootObj.put(JsonTags.Description.name(), edtApproveRejectText.getText().toString());

            rootObj.put(JsonTags.Status.name(), statusAppReject);



        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootObj.toString();
    }

    @Override
    public void onButtonClick(boolean isNegative, int callbackCode) {

        // Only the positive button of the confirm dialog starts the network call; the negative
        // button leaves the screen unchanged.
        if (!isNegative) {
            if (callbackCode == ACCEPT_REJECT_CLAIM_CALLBACK) {
                handleData();
            }
        }
    }

    @Override
    public void onButtonClick(boolean isNegative, int callbackCode, int orientationValue) {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded so PermissionRequesterUtils can decide between the granted and
        // blocked callbacks below.
        requesterUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {
        // Explains that the permissions are unavailable. The listener checks only the callback
        // code 1 passed as the last argument, and then opens the app's permission settings screen.
        utils.showAlert(getActivity(), new InterfaceAlertDismiss() {
            @Override
            public void onButtonClick(boolean isNegative, int callbackCode) {
                if (callbackCode == 1) {
                    requesterUtils.openPermissionScreen(getActivity());
                }
            }

            @Override
            public void onButtonClick(boolean isNegative, int callbackCode, int orientationValue) {

            }
        }, getActivity().getResources().getString(R.string.NO_PERMISSION_STORAGE), "",
                getActivity().getResources().getString(R.string.OK),
                getActivity().getResources().getString(R.string.CANCEL),
                1);
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] reportPermissions, int[] reportGrantResults) {

    }

    /**
     * Runs after the permission request from the add-image click succeeds, and opens the
     * gallery-or-camera chooser.
     */
    @Override
    public void onPermissionGranted(int callbackCode) {
        showAlertDialogButtonClicked();
    }

    /**
     * Stores the new dialog in the shared field before showing it, so each option handler can
     * dismiss it. The layout is inflated with no parent, and the dialog supplies the frame.
     */
    public void showAlertDialogButtonClicked() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialog_select_photo_option, null);
        builder.setView(view);

        TextView tvGallery = view.findViewById(R.id.tvGallery);
        TextView tvCamera = view.findViewById(R.id.tvCamera);
        Button btnCancel = view.findViewById(R.id.btnCancel);


        tvGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The pick intent is narrowed to JPEG and PNG through EXTRA_MIME_TYPES. The result
                // returns as REQUEST_CODE_GALLERY with the chosen URI in data.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                String[] mimeTypes = {"image/jpeg", "image/png"};
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                startActivityForResult(intent, REQUEST_CODE_GALLERY);
            }
        });

        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                captureFromCamera();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog = builder.create();
        // The transparent window background lets the inflated layout's own shape and margins show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Launches the camera only when getFileUri produced a target. The photo is written to that
     * URI, and onActivityResult later finds it again through filePath.
     */
    private void captureFromCamera() {

        Uri fileUri = getFileUri();
        if (fileUri != null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    }

    private Uri getFileUri() {
        Uri uri = null;

        File photoFile = getImageFile();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(requireActivity(), requireActivity().getPackageName() + ".provider", photoFile);
            } else {
                uri = Uri.fromFile(photoFile);

            }

        } else {
            uri = Uri.fromFile(photoFile);
        }
        return uri;
    }

    /**
     * Creates a uniquely named temp .jpg in the cache directory and records it in filePath as a
     * side effect. If creation fails, it returns null and filePath keeps its previous value.
     */
    private File getImageFile() {
        File cameraFile = null;
        try {

            cameraFile = File.createTempFile("tempFile1", ".jpg", getActivity().getCacheDir());
            filePath = "file:" + cameraFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cameraFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Gallery and camera results go to the crop screen, each with a fresh output file. A
            // crop result is displayed. Results other than RESULT_OK for the first two are
            // ignored, and any exception is only printed.
            switch (requestCode) {
                case REQUEST_CODE_GALLERY:
                    if (resultCode == Activity.RESULT_OK) {
                        openCropActivity(data.getData(), createSaveUri());
                    }
                    break;
                case REQUEST_CODE_CAMERA:
                    if (resultCode == Activity.RESULT_OK) {
                        // The camera wrote to the file from getImageFile, so the crop source is
                        // rebuilt from filePath rather than from data, which camera apps may leave
                        // empty when EXTRA_OUTPUT is set.
                        openCropActivity(Uri.parse(filePath), createSaveUri());
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    // With no result intent there is no output URI to show.
                    if (data == null) {
                        return;
                    }
                    showImage(UCrop.getOutput(data));
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each crop gets its own temp file, so earlier cropped images in listImages are not
     * overwritten. It returns null if the file cannot be created.
     */
    private Uri createSaveUri() {
        try {

            return Uri.fromFile(File.createTempFile("tempFile2", ".jpg", getActivity().getCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Resolves the cropped URI to a File, checks that it opens as a stream, then appends it to
     * listImages and rebuilds the adapter. Any failure, including a null File, is logged, and
     * nothing is added.
     */
    private void showImage(Uri fileUri) {

        try {
            showFileLengthInLogs(fileUri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // getFile returns null for non-file URIs, which makes the FileInputStream below
                // throw and sends control to the catch.
                file = getFile(requireActivity(), fileUri);
            } else {
                file = new File(filePath);
            }

            // Fails for files that cannot be read as an image stream
            BitmapFactory.decodeStream(new FileInputStream(file));
            listImages.add(file);
            setAdapter();
            addOnClickListenerOnImageView(filePath, true);

        } catch (Exception e) {
            Log.d("PHOTO11", "Please select different profile picture.");
        }
    }

    public static File getFile(Context context, Uri uri) {
        if (uri != null) {
            String path = FileUtils.getPath(context, uri);
            if (isLocal(path)) {
                return new File(path);
            }
        }
        return null;
    }

    private static boolean isLocal(String url) {
        return url != null && !url.startsWith("http://") && !url.startsWith("https://");
    }


    /**
     * Logs the source size, then opens uCrop with JPEG quality 20, a maximum bitmap size of 10000
     * and the theme colours. The 5:5 ratio forces a square crop. The result is delivered under
     * UCrop.REQUEST_CROP.
     */
    private void openCropActivity(Uri sourceUri, Uri destinationUri) {
        showFileLengthInLogs(sourceUri);
        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(20);
        options.setMaxBitmapSize(10000);
        options.setCropFrameColor(ContextCompat.getColor(requireActivity(), R.color.THEME_GREEN));
        options.setToolbarColor(ContextCompat.getColor(requireActivity(), R.color.THEME_GREEN));
        options.setCropGridColor(ContextCompat.getColor(requireActivity(), R.color.THEME_GREEN));
        options.setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.THEME_DARK_GREEN));
        options.setActiveWidgetColor(ContextCompat.getColor(requireActivity(), R.color.THEME_DARK_GREEN));
        UCrop.of(sourceUri, destinationUri)
                .withOptions(options)
                .withAspectRatio(5, 5)
                .start(requireActivity());
    }

    /**
     * Also stores the resolved File in the field file. Sizes use whole-number division: 1,572,864
     * bytes is 1536 KB, which reaches 1024 and logs "1 Mb", while 500,000 bytes logs "488 Kb". An
     * unresolvable URI logs nothing.
     */
    private void showFileLengthInLogs(Uri fileUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            file = getFile(requireActivity(), fileUri);
        } else {
            file = new File(filePath);
        }
        if (file == null) {
            return;
        }
        long fileSizeInBytes = file.length();
        long fileSizeInKB = fileSizeInBytes / 1024;
        String fileLength = "";
        if (fileSizeInKB >= 1024) {
            long fileSizeInMB = fileSizeInKB / 1024;
            fileLength = fileSizeInMB + " Mb";
        } else {
            fileLength = fileSizeInKB + " Kb";
        }
        Log.d("FILE_LENGTH", "FILE_LENGTH = " + fileLength);
    }

    /**
     * Called by ClaimImageAdapter after it changes the list. Rebuilding the adapter also
     * re-evaluates the four-image limit for the add row.
     */
    @Override
    public void updateView(int position) {
        setAdapter();
    }

    @Override
    public void updateData(int position) {

    }

    /**
     * Shows one image in a square preview sized to the screen width. A local path is loaded by
     * Picasso as a File, and any other string as a URI or URL. The placeholder covers both loading
     * and errors. A null or empty imageData skips loading. The new dialog replaces the shared
     * dialog field, which the close icon dismisses.
     */
    @Override
    public void showImageShowcaseDialog(String imageData, boolean isLocal) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.activity_popup, null);
        builder.setView(view);

        View clMain = view.findViewById(R.id.clMain);
        View container = view.findViewById(R.id.container);
        ImageView ivClose = view.findViewById(R.id.ivClose);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        // The cast requires the container to sit inside a ConstraintLayout. Width and height are
        // both set to the screen width in pixels.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) container.getLayoutParams();
        layoutParams.width = widthPixels;
        layoutParams.height = widthPixels;
        clMain.setLayoutParams(layoutParams);
        if (imageData != null) {
            try {
                if (!TextUtils.isEmpty(imageData)) {
                    Picasso picasso = Picasso.get();
                    RequestCreator requestCreator = null;
                    if (isLocal) {
                        requestCreator = picasso.load(new File(imageData));
                    } else {
                        requestCreator = picasso.load(imageData);
                    }
                    requestCreator.placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder).into((ImageView) view.findViewById(R.id.imageView));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    private void addOnClickListenerOnImageView(String data, boolean isAdded) {
    }

    /**
     * Deletes the files referenced by file and by filePath, if present, before leaving the screen.
     * The local File declared below shadows the field only inside its block.
     */
    public void onBackPressed() {
        if (file != null && file.exists()) {
            file.delete();
        }
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
        popFragment(R.id.mainContainer);
    }


}
