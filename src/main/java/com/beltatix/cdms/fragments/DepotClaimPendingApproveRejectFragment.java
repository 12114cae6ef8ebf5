/*
 * Shows a list of depot claims read from a local table for one status, which comes in through the
 * fragment arguments along with optional date and claim-number bounds, and shows the record count.
 * initUI inflates the layout and calls initViews, which reads the arguments and preferences before
 * setSection builds the adapter; refresh can clear those bounds and rebuild the list. Tapping a
 * row passes the claim's fields in a Bundle to a detail fragment. A PDF download first stores the
 * row in rowPosition and then asks for storage permission; the permission callbacks start the
 * download using that row's URL.
 */
package com.beltatix.cdms.fragments;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.DepotClaimPendingApprovedRejectAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblDepotClaimMgmt;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.models.depotClaimsResponse.DepotPendingApprovedRejectionModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;

import java.util.List;

/**
 * @Description This class is for Depot Claims, here we display list of Claims
 */
public class DepotClaimPendingApproveRejectFragment extends BaseFragment implements InterfacePermissionRequester {
    RecyclerView rvClaim;
    TextView txtCount;
    DepotClaimPendingApprovedRejectAdapter adapter;
    List<DepotPendingApprovedRejectionModel> list;

    PermissionRequesterUtils requesterUtils;
    /**
     * Spacing value passed to VerticalSpaceItemDecoration, which separates the rows.
     */
    int VERTICAL_ITEM_SPACE = 20;
    Utilities utils;
    DateTimeFormatter formatter;

    /**
     * The status key is used by the table query and by the adapter, and it is forwarded to the
     * detail screen as SHOW_APPROVAL_OR_NOT.
     */
    String isPendingApprovalRejection;
    /**
     * An empty string means no bound; it is the default when an argument key is absent and the
     * value refresh(true) resets to.
     */
    String fromDate = "", toDate = "", fromClaim = "", toClaim = "", claimType = "";

    /**
     * Index into list of the row whose PDF was requested; it stays -1 until a download is asked
     * for and is read by getPdfUrl after permission is granted.
     */
    private int rowPosition = -1;
    boolean isSalesSelected = true;

    @Override
    protected View initUI(LayoutInflater inflater, final ViewGroup container) {
        // Inflating View
        View view = inflater.inflate(R.layout.frag_tractor_detail, container, false);
        initViews(view);
        return view;
    }



    private void initViews(View view) {
        requesterUtils = new PermissionRequesterUtils(getActivity(), this);
        utils = Utilities.getInstance(getActivity());
        // Defaults to true when the preference has not been stored.
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        formatter = DateTimeFormatter.getInstance(getContext());

        // Arguments are read only when the status key is present; otherwise the bounds stay empty
        // and the status stays null.
        if (getArguments() != null && getArguments().containsKey(Extras.IS_PENDING_APPROVED_REJECTED.name())) {
            isPendingApprovalRejection = getArguments().getString(Extras.IS_PENDING_APPROVED_REJECTED.name());
            fromDate = getArguments().getString(Extras.FROM_DATE.name(), "");
            toDate = getArguments().getString(Extras.TO_DATE.name(), "");
            fromClaim = getArguments().getString(Extras.FROM_CLAIM.name(), "");
            toClaim = getArguments().getString(Extras.TO_CLAIM.name(), "");
            // the filter's claim types are the warranty ones (Goodwill, Regular, P.D.I), not a depot claim's
        }

        rvClaim = (RecyclerView) view.findViewById(R.id.rvGeneric);
        txtCount = (TextView) view.findViewById(R.id.txtCount);

        // The decoration is added once here; setSection only swaps adapters, so repeated refreshes
        // do not stack the spacing.
        rvClaim.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvClaim.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));

        setSection();

    }

    void setSection() {
        // When the fragment is not attached, getActivity and getResources cannot be relied on, so
        // the whole rebuild is skipped.
        if (isAdded()) {
            if (utils == null) {
                utils = Utilities.getInstance(getActivity());
            }
            // Get new list In each fragment call
            list = new TblDepotClaimMgmt().getDataForList(getActivity(), isPendingApprovalRejection, fromDate, toDate, fromClaim, toClaim);
            adapter = new DepotClaimPendingApprovedRejectAdapter(getActivity(), list, isPendingApprovalRejection);
            rvClaim.setAdapter(adapter);
            // This count is the size of the unfiltered list; updateCount lets the count be changed
            // to another value later.
            txtCount.setText(getResources().getString(R.string.RECORDS, list.size()));
        }
    }

    public void search(CharSequence queryText){
        // Before setSection has built an adapter, the query is ignored.
        if (adapter != null){
            adapter.getFilter().filter(queryText.toString());
        }
    }

    public void updateCount(int itemCount){
        txtCount.setText(getResources().getString(R.string.RECORDS, itemCount));
    }

    public void refresh(boolean isRemoveFilter) {
        if (isRemoveFilter) {
            fromDate = "";
            toDate = "";
            fromClaim = "";
            toClaim = "";
            claimType = "";
        }
        // With false the current bounds are kept, so the table is read again with the same filter.
        setSection();
    }

    /*
        @Description : Here if user click on row of list(whole list data), in this we open the claim detail
        screen.
     */
    public void onRowClick(List<?> dataList, int position){
        DepotPendingApprovedRejectionModel optionsModel = null;
        if (dataList.get(position) instanceof DepotPendingApprovedRejectionModel) {
            optionsModel = (DepotPendingApprovedRejectionModel) dataList.get(position);
        }
        Bundle bundle = new Bundle();
        // The detail fragment gets the chassis, id, date, type, number and amount of the tapped
        // claim, plus this list's status.
        bundle.putString(Extras.CHASSIS_NO.name(), optionsModel.getChassisNumber());
        bundle.putLong(Extras.CLAIM_ID.name(), optionsModel.getClaimId());
        bundle.putString(Extras.CLAIM_DATE.name(), optionsModel.getClaimDate());
        bundle.putString(Extras.CLAIM_TYPE.name(),optionsModel.getClaimType());
        bundle.putString(Extras.CLAIM_NUM.name(), optionsModel.getClaimNumber());
        bundle.putString(Extras.SHOW_APPROVAL_OR_NOT.name(), isPendingApprovalRejection);
        bundle.putString(Extras.AMOUNT.name(), optionsModel.getTotalAmount());

        WarrentyDepotClaimDetailFragment fragment = new WarrentyDepotClaimDetailFragment();
        fragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, fragment, WarrentyDepotClaimDetailFragment.class.getSimpleName(), true);
    }

    public void onClickOnDownloadPdfButton(List<?> dataList, int position) {
        // dataList may differ from list, for example after filtering, so indexOf maps the tapped
        // item back to its index in list; this works only if both lists hold the same objects.
        downloadPDFFile(list.indexOf(dataList.get(position)));
    }

    public void downloadPDFFile(int position) {
        this.rowPosition = position;
        // Uses request code 1; neither grant callback checks requestType.
        requesterUtils.checkPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * This grant callback and the one-argument variant start the same download, so either path the
     * helper takes gives the same result.
     */
    @Override
    public void onPermissionGranted(int requestType, String[] deniedPermission, int[] deniedPermissionResults) {
        downloadAndSavePDFFile();
    }

    @Override
    public void onPermissionStatusBlocked(int requestType, String[] deniedPermission, int[] deniedPermissionResults) {
        // gotoAppSettings
        InterfaceAlertDismiss listener = new InterfaceAlertDismiss() {
            @Override
            public void onButtonClick(boolean isNegative, int which) {
                // Only which == 1 opens the app's permission screen; any other button just closes
                // the alert.
                if (which == 1) {
                    requesterUtils.openPermissionScreen(getActivity());
                }
            }
            @Override
            public void onButtonClick(boolean isNegative, int which, int setAsDefaulr) {}
        };
        utils.showAlert(getActivity(), listener, getActivity().getResources().getString(R.string.NO_PERMISSION_STORAGE), "", getActivity().getResources().getString(R.string.OK), getActivity().getResources().getString(R.string.CANCEL), 1);
    }

    @Override
    public void onPermissionGranted(int requestType) {
        downloadAndSavePDFFile();
    }

    public void downloadAndSavePDFFile() {
        // The file is fetched in a foreground service, with the PDF and DEPOT_CLAIMS names passed
        // as labels.
        utils.downloadInForegroundService(getActivity(), getPdfUrl(), Extras.PDF.name(), Extras.DEPOT_CLAIMS.name());
    }

    private String getPdfUrl() {
        // Returns an empty URL when list is null or empty or the stored row has no PDF path.
        return (list != null && list.size() > 0 && list.get(rowPosition).getPdiPdf() != null) ? list.get(rowPosition).getPdiPdf() : "";
    }
}
