/*
 * Shows one warranty claim's details, read from the local claim content provider, and lets the
 * user phone the claim's customer or dealer after the CALL_PHONE permission is granted. Uploaded
 * image paths are shown in a horizontal list, and any one of them can open a full-width popup.
 * initUI inflates the layout, and initViews reads the fragment arguments, binds the views and
 * fills claimMgmtModel and listImages through inflateClaimMgmtModel. It then copies the model into
 * the text views and shows or hides rows by claim type. The click handlers, the dial methods and
 * the image adapter all read that shared state afterwards. A call starts at a button, passes
 * through permissionUtil, and ends in onPermissionGranted, or in onPermissionStatusBlocked, whose
 * alert can send the user to the permission screen through onButtonClick.
 */
package com.beltatix.cdms.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.ClaimImageAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.customViews.HorizontalSpaceItemDecoration;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblClaimMgmt;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.interfaces.InterfaceUpdateImage;
import com.beltatix.cdms.models.ClaimMgmtModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own permission callback, alert callback and image-viewer callback, so the permission
 * helper, the alert and the image adapter are all handed this fragment instead of separate
 * listeners.
 */
public class ClaimInfoFragment extends BaseFragment implements InterfacePermissionRequester, InterfaceAlertDismiss, InterfaceUpdateImage {

    Button btnCall;
    Button btnCallDealer;
    TextView txtClaimAmount;
    TextView txtTypeOfFailure;
    TextView txtClaimStatus;
    TextView txtTractorNo;
    TextView txtEngineNo;
    TextView txtInvoiceNo;
    TextView txtInvoiceDate;
    TextView txtCustomerName;
    TextView txtModel;
    TextView txtLocation;
    TextView txtDealerCode;
    TextView txtAWDDDate;
    TextView txtHoursOperated;

    TextView txtFailureHours;
    TextView txtOperationAtThisTimeOfFailure;
    TextView txtJobCardNo;
    TextView txtNameDealer;
    TextView txtTaxInvoiceNo;
    TextView txtNewTaxInvoiceDate;
    TextView txtTaxInvoiceDate;
    TextView txtNewTaxInvoiceNo;

    TextView txtTractorDetail;
    TextView txtSoNoTitle;

    LinearLayout llCustomerName;
    LinearLayout llawddDate;
    LinearLayout llOperationAtFailure;
    LinearLayout llImages;
    Utilities utilities;
    DateTimeFormatter formatter;

    /**
     * Request codes tell the permission callbacks which stored number to dial once CALL_PHONE is
     * granted.
     */
    final int PERMISSION_CALL_CUSTOMER = 0;
    final int PERMISSION_CALL_DEALER = 1;
    /**
     * Tags the blocked-permission alert so onButtonClick can recognise its answer. It shares the
     * value 0 with the customer code, but it travels through the alert callback rather than the
     * permission callbacks, so the two never meet.
     */
    final int ALERT_PERMISSION_CALLBACK = 0;
    PermissionRequesterUtils permissionUtil;
    /**
     * Stays 0 when the CLAIM_ID argument is absent, and the query is then run with 0 as its
     * selection value.
     */
    long claimID;
    /**
     * Starts empty so the type comparisons in initViews have a string to test. An empty or unknown
     * type matches none of the three branches, so the optional rows keep their layout visibility.
     */
    String claimType = "";
    /**
     * Null until the query finds a row. The click handlers and the binding block check it first,
     * and call and callDealer are reached only after those checks have passed.
     */
    ClaimMgmtModel claimMgmtModel;
    RecyclerView rvImage;
    List<String> listImages;
    /**
     * Holds the popup currently built by showImageShowcaseDialog so that its close button can
     * dismiss it.
     */
    private AlertDialog dialog = null;

    /**
     * Inflates without attaching to the container, then binds and fills every view in one pass
     * before the view is returned.
     */
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_claim_info, container, false);
        initViews(view);
        return view;
    }

    /**
     * Looks the claim up by id, passing the id as a selection argument, and reads only the first
     * matching row. If no row matches, claimMgmtModel and listImages stay as they were. Each
     * column is copied into a new model by name, and the three invoice-style dates are reformatted
     * on the way in.
     */
    private void inflateClaimMgmtModel(long claimID) {
        Cursor cursor = getContext().getContentResolver().query(TblClaimMgmt.BASE_CONTENT_URI, null, "claimID = ? ", new String[]{Long.toString(claimID)}, null);

        if (cursor != null && cursor.moveToFirst()) {
            claimMgmtModel = new ClaimMgmtModel();
            claimMgmtModel.setInvoiceNo(cursor.getString(cursor.getColumnIndex("invoiceNo")));
            claimMgmtModel.setTypeOffailure(cursor.getString(cursor.getColumnIndex("typeOffailure")));
            claimMgmtModel.setClaimStatus(cursor.getString(cursor.getColumnIndex("claimStatus")));
            claimMgmtModel.setTractorSno(cursor.getString(cursor.getColumnIndex("tractorSno")));
            claimMgmtModel.setEngineSrNo(cursor.getString(cursor.getColumnIndex("engineSrNo")));
            String invoiceDate = cursor.getString(cursor.getColumnIndex("invoiceDate"));
            // A stored value equal, ignoring case, to the NA string is kept as NA instead of being
            // parsed as a date.
            if (invoiceDate.equalsIgnoreCase(getString(R.string.NA))) {
                claimMgmtModel.setInvoiceDate(getString(R.string.NA));
            } else {
                // Any time part is dropped before reformatting: a value shaped like dateTtime
                // becomes "date time", and splitting on the space keeps only the date. That date
                // is converted from the server date format to the local display format.
                claimMgmtModel.setInvoiceDate(formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, invoiceDate.replace("T", " ").split(" ")[0], formatter.LOCAL_DOB_DATE_FORMAT));
            }
            claimMgmtModel.setCustomerName(cursor.getString(cursor.getColumnIndex("customerName")));
            claimMgmtModel.setAwddDate(cursor.getString(cursor.getColumnIndex("awddDate")));
            claimMgmtModel.setHours(cursor.getString(cursor.getColumnIndex("hours")));
            claimMgmtModel.setOperationFailure(cursor.getString(cursor.getColumnIndex("operationFailure")));
            claimMgmtModel.setJobCardNum(cursor.getString(cursor.getColumnIndex("jobCardno")));
            claimMgmtModel.setTaxInvoiceNo(cursor.getString(cursor.getColumnIndex("taxInvoiceNo")));
            String taxInvoiceDate = cursor.getString(cursor.getColumnIndex("taxInvoiceDate"));
            if (taxInvoiceDate.equalsIgnoreCase(getString(R.string.NA))) {
                claimMgmtModel.setTaxInvoiceDate(getString(R.string.NA));
            } else {
                claimMgmtModel.setTaxInvoiceDate(formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, taxInvoiceDate.replace("T", " ").split(" ")[0], formatter.LOCAL_DOB_DATE_FORMAT));
            }
            claimMgmtModel.setNewTaxInvoiceNo(cursor.getString(cursor.getColumnIndex("newTaxInvoiceNo")));
            String newTaxInvoiceDate = cursor.getString(cursor.getColumnIndex("newTaxInvoiceDate"));
            if (newTaxInvoiceDate.equalsIgnoreCase(getString(R.string.NA))) {
                claimMgmtModel.setNewTaxInvoiceDate(getString(R.string.NA));
            } else {
                claimMgmtModel.setNewTaxInvoiceDate(formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, newTaxInvoiceDate.replace("T", " ").split(" ")[0], formatter.LOCAL_DOB_DATE_FORMAT));
            }
            claimMgmtModel.setDealerLocation(cursor.getString(cursor.getColumnIndex("dealerLocation")));
            claimMgmtModel.setDealerCode(cursor.getString(cursor.getColumnIndex("dealerCode")));
            claimMgmtModel.setDealerName(cursor.getString(cursor.getColumnIndex("dealerName")));
            claimMgmtModel.setModel(cursor.getString(cursor.getColumnIndex("model")));
            claimMgmtModel.setClaimDate(cursor.getString(cursor.getColumnIndex("claimDate")));
            claimMgmtModel.setHours(cursor.getString(cursor.getColumnIndex("hours")));
            claimMgmtModel.setCustomerPhoneNumber(cursor.getString(cursor.getColumnIndex("customerPhoneNum")));
            claimMgmtModel.setDealerPhoneNumber(cursor.getString(cursor.getColumnIndex("dealerPhoneNum")));
            // Only the text "1", in any case, marks a machinery claim; every other value means
            // false.
            boolean isMachinery = cursor.getString(cursor.getColumnIndex("IsMachinery")).equalsIgnoreCase("1") ? true : false;
            claimMgmtModel.setMachinery(isMachinery);

            // Image paths are stored as one comma-separated string. For example, "a,b" becomes the
            // two entries a and b. Null or empty leaves listImages as the empty list created in
            // initViews.
            String imagePath = cursor.getString(cursor.getColumnIndex("UploadedImages"));
            if (!TextUtils.isEmpty(imagePath)) {
                String[] imagePaths = imagePath.split(",");
                List<String> imagesList = new ArrayList<>();
                for (int i = 0; i < imagePaths.length; i++) {
                    String path = imagePaths[i];
                    imagesList.add(path);
                }
                claimMgmtModel.setUploadedImages(imagesList);

                // Replaces the empty list with the same list object stored in the model, so the
                // size check and the adapter see the paths just read.
                listImages = imagesList;
            }
            cursor.close();
        }


    }

    /**
     * Order matters here. The formatter must exist before inflateClaimMgmtModel formats dates,
     * listImages must be created before the query so the size check has a list when no images are
     * stored, and permissionUtil must exist before any button can be pressed.
     */
    private void initViews(View view) {
        utilities = Utilities.getInstance(getActivity());
        formatter = DateTimeFormatter.getInstance(getContext());
        // Both arguments are optional; a missing key leaves the field default of 0 or an empty
        // string.
        if (getArguments() != null) {
            if (getArguments().containsKey(Extras.CLAIM_ID.name())) {
                claimID = getArguments().getLong(Extras.CLAIM_ID.name());
            }
            if (getArguments().containsKey(Extras.CLAIM_TYPE.name())) {
                claimType = getArguments().getString(Extras.CLAIM_TYPE.name());
            }
        }
        // Passes this fragment as the callback target for the permission results.
        permissionUtil = new PermissionRequesterUtils(getActivity(), this);

        btnCall = (Button) view.findViewById(R.id.btnCall);
        btnCallDealer = (Button) view.findViewById(R.id.btnCallDealer);
        txtClaimAmount = (TextView) view.findViewById(R.id.txtClaimAmount);
        txtTypeOfFailure = (TextView) view.findViewById(R.id.txtTypeOfFailure);
        txtClaimStatus = (TextView) view.findViewById(R.id.txtClaimStatus);
        txtTractorNo = (TextView) view.findViewById(R.id.txtTractorSrNo);
        txtEngineNo = (TextView) view.findViewById(R.id.txtEngineSrNo);
        txtInvoiceNo = (TextView) view.findViewById(R.id.txtInvoiceNo);
        txtInvoiceDate = (TextView) view.findViewById(R.id.txtInvoiceDate);
        txtCustomerName = (TextView) view.findViewById(R.id.txtCustomerName);
        txtModel = (TextView) view.findViewById(R.id.txtModel);
        txtLocation = (TextView) view.findViewById(R.id.txtLocation);
        txtDealerCode = (TextView) view.findViewById(R.id.txtDealerCode);
        txtAWDDDate = (TextView) view.findViewById(R.id.txtAwddDate);
        txtHoursOperated = (TextView) view.findViewById(R.id.txtHoursOperated);
        txtOperationAtThisTimeOfFailure = (TextView) view.findViewById(R.id.txtOperationAtThisFailure);
        txtJobCardNo = (TextView) view.findViewById(R.id.txtJobCardNo);
        txtNameDealer = (TextView) view.findViewById(R.id.txtNameDealer);
        txtTaxInvoiceNo = (TextView) view.findViewById(R.id.txtTaxInvoiceNo);
        txtNewTaxInvoiceDate = (TextView) view.findViewById(R.id.txtNewTaxIncomeDate);
        txtFailureHours = (TextView) view.findViewById(R.id.txtFailureHours);
        txtTaxInvoiceDate = (TextView) view.findViewById(R.id.txtTaxInvoiceDate);
        txtNewTaxInvoiceNo = (TextView) view.findViewById(R.id.txtNewTaxInvoiceNo);
        llCustomerName = (LinearLayout) view.findViewById(R.id.llCustomerName);
        llawddDate = (LinearLayout) view.findViewById(R.id.llawddDate);
        llOperationAtFailure = (LinearLayout) view.findViewById(R.id.llOperationAtFailure);

        txtTractorDetail = (TextView) view.findViewById(R.id.txtTractorDetail);
        txtSoNoTitle = (TextView) view.findViewById(R.id.txtSoNoTitle);

        rvImage = (RecyclerView) view.findViewById(R.id.rvImage);
        llImages = (LinearLayout) view.findViewById(R.id.llImages);
        // The image list scrolls sideways and gets 10-unit spacing decorations; setHasFixedSize
        // tells RecyclerView that adapter changes will not resize the list itself.
        rvImage.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        rvImage.setItemAnimator(new DefaultItemAnimator());
        rvImage.addItemDecoration(new VerticalSpaceItemDecoration(10));
        rvImage.addItemDecoration(new HorizontalSpaceItemDecoration(10, 10));
        rvImage.setNestedScrollingEnabled(false);
        rvImage.setHasFixedSize(true);
        listImages = new ArrayList<>();

        // Fills claimMgmtModel and, when images exist, listImages; everything below depends on
        // this call.
        inflateClaimMgmtModel(claimID);

        // The images section appears only when the row had at least one path, and only then is an
        // adapter attached.
        if (listImages.size() > 0) {
            llImages.setVisibility(View.VISIBLE);
            setAdapter();
        } else {
            llImages.setVisibility(View.GONE);
        }

        // Machinery claims relabel the details heading and the serial-number title. Other claims
        // keep the labels from the layout.
        if (claimMgmtModel != null && claimMgmtModel.isMachinery()) {
            txtTractorDetail.setText(getContext().getResources().getString(R.string.TEXT_MACHINERY_DETAILS));
            txtSoNoTitle.setText(getContext().getResources().getString(R.string.TEXT_MACHINERY_SR_NO));
        }

        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the permission check only when the customer number is neither empty nor
                // NA; otherwise a snackbar reports that no number is available. The request code
                // decides which number is dialled later.
                if (claimMgmtModel != null && !utilities.isEmptyString(claimMgmtModel.getCustomerPhoneNumber()) && !claimMgmtModel.getCustomerPhoneNumber().equalsIgnoreCase(getString(R.string.NA)))
                    permissionUtil.checkPermission(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL_CUSTOMER);
                else
                    utilities.showSnackBar(getActivity(), getString(R.string.NUMBER_NOT_AVAIL), true);
            }
        });

        btnCallDealer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same check as the customer button, applied to the dealer number and tagged with
                // the dealer request code.
                if (claimMgmtModel != null && !utilities.isEmptyString(claimMgmtModel.getDealerPhoneNumber()) && !claimMgmtModel.getDealerPhoneNumber().equalsIgnoreCase(getString(R.string.NA)))
                    permissionUtil.checkPermission(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL_DEALER);
                else
                    utilities.showSnackBar(getActivity(), getString(R.string.NUMBER_NOT_AVAIL), true);
            }
        });

        // The hours column feeds both the failure-hours and the hours-operated fields.
        if (claimMgmtModel != null) {
            txtTypeOfFailure.setText(claimMgmtModel.getTypeOffailure());
            txtClaimStatus.setText(claimMgmtModel.getClaimStatus());
            txtTractorNo.setText(claimMgmtModel.getTractorSno());
            txtEngineNo.setText(claimMgmtModel.getEngineSrNo());
            txtInvoiceNo.setText(claimMgmtModel.getInvoiceNo());
            txtInvoiceDate.setText(claimMgmtModel.getInvoiceDate());
            txtCustomerName.setText(claimMgmtModel.getCustomerName());
            txtModel.setText(claimMgmtModel.getModel());
            txtNameDealer.setText(claimMgmtModel.getDealerName());
            txtDealerCode.setText(claimMgmtModel.getDealerCode());
            txtLocation.setText(claimMgmtModel.getDealerLocation());
            txtFailureHours.setText(claimMgmtModel.getHours());
            String awddDate = "";
            // The AWDD date is reformatted here rather than in inflateClaimMgmtModel. A null or NA
            // value shows as empty text, while other values lose any time part and are converted
            // from server to local date format.
            if (claimMgmtModel.getAwddDate() != null && !claimMgmtModel.getAwddDate().equalsIgnoreCase(getString(R.string.NA))) {
                awddDate = formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, claimMgmtModel.getAwddDate().replace("T", " ").split(" ")[0], formatter.LOCAL_DOB_DATE_FORMAT);
            }
            txtAWDDDate.setText(awddDate);
            txtHoursOperated.setText(claimMgmtModel.getHours());
            txtOperationAtThisTimeOfFailure.setText(claimMgmtModel.getOperationFailure());
            txtJobCardNo.setText(claimMgmtModel.getJobCardNum());
            txtNewTaxInvoiceNo.setText(claimMgmtModel.getNewTaxInvoiceNo());
            txtTaxInvoiceNo.setText(claimMgmtModel.getTaxInvoiceNo());
            txtNewTaxInvoiceDate.setText(claimMgmtModel.getNewTaxInvoiceDate());
            txtTaxInvoiceDate.setText(claimMgmtModel.getTaxInvoiceDate());
        }
        // Regular and goodwill claims show the AWDD date, customer name and operation-at-failure
        // rows, while PDI claims hide all three. Comparisons ignore case.
        if (claimType.equalsIgnoreCase(getString(R.string.TYPE_OF_FAILURE_REGULAR))) {
            llawddDate.setVisibility(View.VISIBLE);
            llCustomerName.setVisibility(View.VISIBLE);
            llOperationAtFailure.setVisibility(View.VISIBLE);
        } else if (claimType.equalsIgnoreCase(getString(R.string.TYPE_OF_FAILURE_GOODWILL))) {
            llawddDate.setVisibility(View.VISIBLE);
            llCustomerName.setVisibility(View.VISIBLE);
            llOperationAtFailure.setVisibility(View.VISIBLE);
        } else if (claimType.equalsIgnoreCase(getString(R.string.TYPE_OF_FAILURE_PDI))) {
            llawddDate.setVisibility(View.GONE);
            llCustomerName.setVisibility(View.GONE);
            llOperationAtFailure.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the image adapter with this fragment as its image callback. The size guard repeats
     * the caller's check, so an empty list never gets an adapter.
     */
    private void setAdapter() {
        if (listImages.size() > 0) {
            ClaimImageAdapter adapter = new ClaimImageAdapter(getActivity(), this, listImages);
            rvImage.setAdapter(adapter);
        }
    }

    /**
     * Forwards the system result to permissionUtil, which started the request and so handles its
     * outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * ACTION_CALL dials at once instead of opening the dialer, which is why CALL_PHONE has to be
     * granted before this runs.
     */
    private void call() {
        Intent callCustomer = new Intent(Intent.ACTION_CALL);
        callCustomer.setData(Uri.parse("tel:" + claimMgmtModel.getCustomerPhoneNumber()));
        getActivity().startActivity(callCustomer);
    }

    /**
     * Only CALL_PHONE is ever requested, so grantResults[0] is its result. A denied result simply
     * does nothing.
     */
    @Override
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_CALL_CUSTOMER) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                call();
            }
        } else if (requestCode == PERMISSION_CALL_DEALER) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callDealer();
            }
        }
    }

    /**
     * Mirrors call, but dials the dealer's stored number.
     */
    private void callDealer() {
        Intent callDealer = new Intent(Intent.ACTION_CALL);
        callDealer.setData(Uri.parse("tel:" + claimMgmtModel.getDealerPhoneNumber()));
        getActivity().startActivity(callDealer);
    }

    /**
     * Shows an OK/Cancel alert tagged ALERT_PERMISSION_CALLBACK; the answer arrives in
     * onButtonClick.
     */
    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {
        utilities.showAlert(getContext(), this, getResources().getString(R.string.NO_PERMISSION_MSG), "", getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL), ALERT_PERMISSION_CALLBACK);
    }

    /**
     * Variant without result arrays: the request code alone chooses which number is dialled.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        if (requestCode == PERMISSION_CALL_CUSTOMER) {
            call();
        } else if (requestCode == PERMISSION_CALL_DEALER) {
            callDealer();
        }
    }

    /**
     * Only the positive button of the blocked-permission alert acts, by opening the permission
     * screen; Cancel just closes the alert.
     */
    @Override
    public void onButtonClick(boolean isNegative, int requestCode) {
        if (!isNegative && requestCode == ALERT_PERMISSION_CALLBACK) {
            permissionUtil.openPermissionScreen(getContext());
        }
    }

    /**
     * No alert in this screen uses a selectable list, so this callback has nothing to do.
     */
    @Override
    public void onButtonClick(boolean isNegative, int requestCode, int selectedIndex) {

    }

    @Override
    public void updateView(int pageNo) {

    }

    @Override
    public void updateData(int pageNo) {

    }

    /**
     * Builds a popup from its own layout each time it is called. isLocalImg chooses between
     * loading the path as a file and as a URL, and both cases show the placeholder while loading
     * and again on failure.
     */
    @Override
    public void showImageShowcaseDialog(String imgUrl, boolean isLocalImg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.activity_popup, null);
        builder.setView(view);
        View clMain = view.findViewById(R.id.clMain);
        View container = view.findViewById(R.id.container);
        ImageView ivClose = view.findViewById(R.id.ivClose);

        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the default display's metrics; the width sizes the popup below.
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        // square popup sized to the screen width
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) container.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        clMain.setLayoutParams(layoutParams);

        // Null or empty URLs skip loading entirely, so the popup opens with whatever the layout's
        // image view shows by default.
        if (imgUrl != null) {
            try {
                if (!TextUtils.isEmpty(imgUrl)) {
                    RequestCreator requestCreator = (isLocalImg ? Picasso.get().load(new File(imgUrl)) : Picasso.get().load(imgUrl));
                    requestCreator
                            .placeholder(R.drawable.ic_placeholder)
                            .error(R.drawable.ic_placeholder)
                            .into((ImageView) view.findViewById(R.id.imageView));
                }
            } catch (Exception e) {
                // A failure while setting up the load is only printed, and the popup still opens.
                e.printStackTrace();
            }
        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field when clicked rather than when the listener is created, so it
                // sees the dialog assigned a few lines below.
                if (dialog != null) dialog.dismiss();
            }
        });

        dialog = builder.create();
        // Colour 0 is fully transparent, so only the popup layout's own background is visible
        // around the image.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
    }
}
