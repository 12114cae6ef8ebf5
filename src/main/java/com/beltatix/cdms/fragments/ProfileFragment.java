/*
 * Shows the signed-in user's profile, read from the first row of TblUserDetails, and opens the
 * hierarchy pager from its button. The view is inflated and filled once and then returned again
 * each time the UI is rebuilt. As a result, the details are read only once per fragment instance.
 */
package com.beltatix.cdms.fragments;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.database.TblUserDetails;
import com.beltatix.cdms.utils.Utilities;

public class ProfileFragment extends BaseFragment {


    View view;
    Button btnNext;
    Utilities utils;
    /**
     * Each field starts empty, so when no row is stored every label falls back to the NA string.
     */
    String userRole = "", userName = "", userLocation = "", userNumber = "", userEmployeeId = "", userEmail = "";
    TextView txtUserName, txtUserLocation, txtUserNumber, txtUserRole, txtEmployeeCode, txtEmail;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {

        // Returning the cached view keeps the labels already filled and skips another database
        // read.
        if (view == null) {
            view = inflater.inflate(R.layout.frag_profile, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {
        txtUserName = view.findViewById(R.id.userName);
        txtUserLocation = view.findViewById(R.id.userLocation);
        txtUserNumber = view.findViewById(R.id.userNumber);
        txtUserRole = view.findViewById(R.id.userRole);
        btnNext = view.findViewById(R.id.btnNext);
        txtEmployeeCode = view.findViewById(R.id.employeeCode);
        txtEmail = view.findViewById(R.id.userEmail);

        setUserDetails();

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOpenHierarchy();
            }
        });
    }

    /**
     * Only the first row is used; moveToNext on a fresh cursor moves it onto that row.
     */
    private void setUserDetails() {
        Cursor cursor = getContext().getContentResolver().query(TblUserDetails.BASE_CONTENT_URI, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            // Only the role is trimmed, because setUserRole compares it exactly against the role
            // keys.
            userRole = cursor.getString(cursor.getColumnIndex("UserRole")).trim();
            userName = cursor.getString(cursor.getColumnIndex("Name"));
            userLocation = cursor.getString(cursor.getColumnIndex("LOCATION"));
            userNumber = cursor.getString(cursor.getColumnIndex("Mobile"));
            userEmployeeId = cursor.getString(cursor.getColumnIndex("EmployeeID"));
            userEmail = cursor.getString(cursor.getColumnIndex("Email"));
            cursor.close();
        }
        txtUserName.setText(userName.equals("") ? getString(R.string.NA) : userName);
        txtUserNumber.setText(userNumber.equals("") ? getString(R.string.NA) : userNumber);
        txtUserLocation.setText(userLocation.equals("") ? getString(R.string.NA) : userLocation);
        txtEmail.setText(userEmail.equals("") ? getString(R.string.NA) : userEmail);
        txtEmployeeCode.setText(userEmployeeId.equals("") ? getString(R.string.NA) : userEmployeeId);
        setUserRole();
    }

    /**
     * Maps the stored role key to a display title by exact match against each KEY_ROLE string
     * resource. An empty role shows N/A, and a role that matches none of the keys leaves the label
     * as it was.
     */
    private void setUserRole() {
        if (userRole.equals("")) txtUserRole.setText("N/A");
        else if (userRole.equals(getString(R.string.KEY_ROLE_VP)))
            txtUserRole.setText(R.string.txt_vice_president);
        else if (userRole.equals(getString(R.string.KEY_ROLE_CEO)))
            txtUserRole.setText(R.string.txt_ceo);
        else if (userRole.equals(getString(R.string.KEY_ROLE_ZH)))
            txtUserRole.setText(R.string.txt_zonal_head);
        else if (userRole.equals(getString(R.string.KEY_ROLE_RH)))
            txtUserRole.setText(R.string.txt_regional_head);
        else if (userRole.equals(getString(R.string.KEY_ROLE_SH)))
            txtUserRole.setText(R.string.txt_state_head);
        else if (userRole.equals(getString(R.string.KEY_ROLE_AM)))
            txtUserRole.setText(R.string.txt_area_manager);
        else if (userRole.equals(getString(R.string.KEY_ROLE_TM)))
            txtUserRole.setText(R.string.txt_territory_manager);
        else if (userRole.equals(getString(R.string.KEY_ROLE_ZSM)))
            txtUserRole.setText(R.string.txt_RCM);
        else if (userRole.equals(getString(R.string.KEY_ROLE_SCCM)))
            txtUserRole.setText(R.string.txt_sccm);
        else if (userRole.equals(getString(R.string.KEY_ROLE_CCM)))
            txtUserRole.setText(R.string.txt_ccm);
        else if (userRole.equals(getString(R.string.KEY_ROLE_SERVICE_HEAD)))
            txtUserRole.setText(R.string.txt_service_head);
        else if (userRole.equals(getString(R.string.KEY_ROLE_CC_HEAD)))
            txtUserRole.setText(R.string.txt_ccHead);
        else if (userRole.equals(getString(R.string.KEY_ROLE_CHANNEL_MANAGER)))
            txtUserRole.setText(R.string.txt_cm);
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.MY_PROFILE), true, R.drawable.ic_back, false, 0, false, 0);
        }
    }

    /**
     * Swaps the main container's content for the hierarchy pager; the final flag is passed through
     * to replaceFragment.
     */
    private void onOpenHierarchy() {
        replaceFragment(R.id.mainContainer, new ProfileHierarchyPager(), ProfileHierarchyPager.class.getSimpleName(), true);
    }

    /**
     * Pops the top fragment of the main container, leaving this screen.
     */
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }
}
