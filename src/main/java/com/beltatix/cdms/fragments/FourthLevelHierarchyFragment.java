/*
 * Lists the dealers under a selected employee in a recycler view and can phone a number once the
 * CALL_PHONE permission is granted. On first inflation it reads the role, employee id and sales
 * flag from the arguments. It then queries the dealers content provider, filtered by the TM_ID or
 * CCM_ID column, maps each row to an EmployeeModel and hands the list to ProfileHierarchyAdapter
 * along with a record count. callCustomer stores the number, and the permission helper then calls
 * back either onPermissionGranted, which dials it, or onPermissionStatusBlocked, which shows an
 * alert whose positive button opens the permission settings screen.
 */
package com.beltatix.cdms.fragments;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.ProfileHierarchyAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblDealers;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.models.EmployeeModel;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

public class FourthLevelHierarchyFragment extends BaseFragment implements InterfacePermissionRequester, InterfaceAlertDismiss {

    TextView userRole;
    RecyclerView recyclerView;
    TextView recordsCount;
    RecyclerView.LayoutManager rvLayoutManager;
    Utilities utils;

    private View view;
    private ArrayList<EmployeeModel> dataList;
    private ProfileHierarchyAdapter adapter;

    String mobile = "";
    final int PERMISSION_CALL_CALLBACK = 0;
    final int ALERT_PERMISSION_CALLBACK = 0;
    private String empID, role, isSalesSelected, selected_role;
    private PermissionRequesterUtils permissionUtil;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is kept in a field, so when the fragment's UI is rebuilt the cached
        // layout and loaded list are reused instead of querying again.
        if (view == null) {
            view = inflater.inflate(R.layout.frag_recyclerview, null);
            utils = Utilities.getInstance(getActivity());
            permissionUtil = new PermissionRequesterUtils(getActivity(), this);
            initViews();
        }
        return view;
    }

    private void initViews() {
        dataList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        userRole = (TextView) view.findViewById(R.id.userRole);
        recordsCount = (TextView) view.findViewById(R.id.recordsCount);

        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(rvLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(20));
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });
        setAdapter();
    }

    private void setAdapter() {
        // Arguments are read only when the role key is present; role and isSalesSelected are
        // dereferenced just below, so callers must supply these extras.
        if (getArguments() != null && getArguments().containsKey(Extras.SELECTED_TAB_ROLE.name())) {
            role = getArguments().getString(Extras.SELECTED_TAB_ROLE.name());
            empID = getArguments().getString(Extras.SELECTED_USER_ID.name());
            isSalesSelected = getArguments().getString(Extras.IS_SALES_SELECTED.name());
        }

        String selection = null;
        userRole.setText(getString(R.string.DEALER));
        // With the dealer role, a sales flag of "1" filters dealers by TM_ID and "0" filters by
        // CCM_ID, each binding empID as the single argument.
        if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER)) && isSalesSelected.equals("1")){
            selection = "TM_ID = ?";
        }else if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_DEALER)) && isSalesSelected.equals("0")){
            selection = "CCM_ID = ?  ";
        }
        Cursor cursor = getContext().getContentResolver().query(TblDealers.BASE_CONTENT_URI, null,
                selection, new String[]{empID}, "Location COLLATE NOCASE");
        // On an empty result moveToFirst is false, so dataList stays empty and the record count
        // shows zero.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                EmployeeModel item = new EmployeeModel();
                item.setEMPLOYEE_ID(cursor.getLong(cursor.getColumnIndex("DealerId")));
                item.setNAME(cursor.getString(cursor.getColumnIndex("Name")));
                item.setDealerCode(cursor.getString(cursor.getColumnIndex("DealerCode")));
                // The role comes from a string resource rather than from the row, so every item
                // built here is tagged as a dealer.
                item.setROLE(getString(R.string.KEY_ROLE_DEALER));
                item.setLOCATION(cursor.getString(cursor.getColumnIndex("Location")));
                item.setID_VP(cursor.getLong(cursor.getColumnIndex("VP_ID")));
                item.setID_ZH(cursor.getLong(cursor.getColumnIndex("ZH_ID")));
                item.setID_RH(cursor.getLong(cursor.getColumnIndex("RH_ID")));

                dataList.add(item);
            } while (cursor.moveToNext());
            cursor.close();
        }
        setRecyclerViewAdapter();
    }

    private void setRecyclerViewAdapter() {
        // RECORDS is a format string filled with the list size; for example, 12 loaded rows put 12
        // into the text.
        recordsCount.setText(getResources().getString(R.string.RECORDS,dataList.size()));
        // The adapter is built once over the loaded list and is not refreshed later in this class.
        adapter = new ProfileHierarchyAdapter(dataList);
        recyclerView.setAdapter(adapter);
    }

    public void callCustomer(String number) {
        // The number is kept in a field because dialing happens later in a permission callback,
        // which reads mobile.
        mobile = number;
        String perms[] = {Manifest.permission.CALL_PHONE};
        permissionUtil.checkPermission(perms, PERMISSION_CALL_CALLBACK);
    }

    private void call() {

        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // ACTION_CALL with a tel: URI places the call directly rather than opening the dialer,
        // which is why CALL_PHONE must be granted first.
        callIntent.setData(Uri.parse("tel:" + mobile));
        startActivity(callIntent);
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] perms, int[] result) {
        call();
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] perms, int[] result) {
        // Shown when the permission is blocked; the alert's button presses come back through
        // onButtonClick.
        utils.showAlert(getContext(), this,
                getResources().getString(R.string.NO_PERMISSION_MSG), "",
                getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL), ALERT_PERMISSION_CALLBACK);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        call();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the system result lets the helper choose between the granted and blocked
        // callbacks.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onButtonClick(boolean isNegative, int which, int from) {
    }

    @Override
    public void onButtonClick(boolean isNegative, int which) {
        // Only a non-negative press with index 0 opens the app's permission screen; any other
        // press does nothing.
        if (!isNegative && which == 0) {
            permissionUtil.openPermissionScreen(getContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header fragment may not be present, so it is checked for null before the title and
        // back icon are set on each resume.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.profile_hierarchy),
                    true, R.drawable.ic_back, false, 0, false, 0);
        }
    }

    public void onBackPressed() {
        // Pops the top fragment off the main container to go back.
        popFragment(R.id.mainContainer);
    }
}
