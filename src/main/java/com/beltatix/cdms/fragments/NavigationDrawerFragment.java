/*
 * Builds and drives the side navigation drawer: the header shows the stored user profile, an
 * expandable menu is assembled from role-dependent resource arrays, and taps on menu rows become
 * fragment replacements in the activity's main container. The user role, the sales-or-services
 * mode and the role list are read from preferences through Utilities, and `isSalesSelected` plus
 * `drawerItemModelList` are the shared state that every menu build and navigation step reads.
 * Group clicks go through handleInitialNavigation, child types through openFragment, and both end
 * in navigateToSelectedFragment, which switches on each item's navigation ID rather than its
 * position. Confirmations, the help-desk call permission flow and role switching return through
 * the alert, permission and role callbacks, and a role switch reruns setUI to rebuild everything.
 */
package com.beltatix.cdms.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.beltatix.cdms.R;
import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.adapters.DrawerExpandableListAdapter;
import com.beltatix.cdms.adapters.DrawerListAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.interfaces.RoleSelectionInterface;
import com.beltatix.cdms.models.DrawerItemModel;
import com.beltatix.cdms.models.EmployeeModel;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosted drawer that also acts as the alert, runtime-permission and role-dialog listener, so its
 * callbacks are told apart by the integer tags declared below.
 */
public class NavigationDrawerFragment extends BaseFragment implements InterfaceAlertDismiss, InterfacePermissionRequester, RoleSelectionInterface {

    /**
     * Found in the host activity's layout rather than this fragment's view, so the activity must
     * provide drawer_layout and drawerContainer.
     */
    DrawerLayout drawer;
    View view;
    View drawerContainer;
    ExpandableListView list;
    TextView txtName, txtEmail, txtNumber;
    RelativeLayout rlNavContainer;
    LinearLayout rlHeader, llhelpDesk;
    /**
     * Only read as a guard: the selection loops in onItemClick, forcefullySelectHome and
     * forcefullySelectDuty run just while this is non-null.
     */
    DrawerListAdapter adapter;
    DrawerExpandableListAdapter listAdapter;
    TextView txtTitle;
    Utilities utils;
    ImageView imgSwitchRole;
    /**
     * Role names from the LIST_ROLES preference; the switch-role icon is hidden when it holds one
     * role or none.
     */
    ArrayList<String> listRoles;
    /**
     * Index i matches group position i in the expandable list, so positions from list callbacks
     * index straight into this list.
     */
    List<DrawerItemModel> drawerItemModelList;
    /**
     * Alert tags that route onButtonClick; PERMISSION_CALL_CALLBACK and ALERT_PERMISSION_CALLBACK
     * both hold 15, so an alert raised with either tag lands on the permission-screen branch of
     * whichever onButtonClick overload fires.
     */
    final int LOGOUT_CONFIRMATION_CALLBACK = 1;
    final int PERMISSION_CALL_CALLBACK = 15;
    final int ALERT_PERMISSION_CALLBACK = 15;
    final int ALERT_SWITCH_ROLE_CONFIRMATION = 16;
    /**
     * True for the sales menu and dashboard, false for services; it selects which resource arrays
     * build the menu and is persisted under IS_SALES_DASHBOARD.
     */
    boolean isSalesSelected;
    private PermissionRequesterUtils permissionUtil;


    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent; setUI must run after this assignment because every
        // findViewById below reads `view`.
        view = inflater.inflate(R.layout.nav_drawer_fragment, null);
        setUI();
        return view;
    }

    /**
     * Runs on first creation and again from callbackRoleSelection, so each step must tolerate
     * repetition: it rebuilds the adapter, the drawer toggle and the header, and queues a
     * dashboard replacement each time.
     */
    private void setUI() {

        utils = Utilities.getInstance(getActivity());
        // Defaults to the sales mode when the preference has never been written.
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        permissionUtil = new PermissionRequesterUtils(getActivity(), this);
        rlNavContainer = (RelativeLayout) view.findViewById(R.id.rlNavContainer);
        rlHeader = (LinearLayout) view.findViewById(R.id.rlHeader);
        txtName = (TextView) view.findViewById(R.id.txtName);
        list = (ExpandableListView) view.findViewById(R.id.list);
        // Listeners are attached to the list before setupToolbarAndDrawer gives it an adapter
        // further down.
        setUpExpandableList();
        txtEmail = (TextView) view.findViewById(R.id.txtEmail);
        txtNumber = (TextView) view.findViewById(R.id.txtNumber);
        txtName = (TextView) view.findViewById(R.id.txtName);
        llhelpDesk = (LinearLayout) view.findViewById(R.id.helpDesk);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtTitle.setOnClickListener(this);

        listRoles = (ArrayList<String>) utils.getPreferenceObject(getContext(), Preferences.LIST_ROLES.name(), null);

        imgSwitchRole = (ImageView) view.findViewById(R.id.imgSwitchRole);
        imgSwitchRole.setOnClickListener(this);

        // A null role list leaves the icon visible; one role hides it, two or more keep it, for
        // example a stored list of two roles shows the icon.
        if (listRoles != null) {
            if (listRoles.size() <= 1) {
                imgSwitchRole.setVisibility(View.GONE);
            }
        }

        rlHeader.setOnClickListener(this);
        // setupToolbarAndDrawer needs `list` and `isSalesSelected` already set, since it builds
        // the menu and adapter from them.
        setupToolbarAndDrawer();
        setDetails();
        llhelpDesk.setOnClickListener(this);

        // Builds the help-desk line as the call label in black, a space, then the number in the
        // theme green, each span covering its whole piece of text.
        Spannable wordtoSpan = new SpannableString(getString(R.string.txt_call));
        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.BLACK)), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtTitle.setText(""); // setUI runs again on a role switch
        txtTitle.append(wordtoSpan);
        txtTitle.append(" ");
        Spannable wordToSpans = new SpannableString(getString(R.string.help_desk_no));
        wordToSpans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.THEME_GREEN)), 0, wordToSpans.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtTitle.append(wordToSpans);

        // Every run of setUI, including a role switch, queues the dashboard as the main screen
        // after the delay in navigateToNextScreen.
        navigateToNextScreen(new DashboardDetailFragment(),
                DashboardDetailFragment.class.getSimpleName(),
                false);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Expands group 0 on every resume, whatever the role, whereas setupDrawer and the mode
        // switches expand it only for roles accepted by getIsSalesAndServices.
        list.expandGroup(0);
    }


    private void setUpExpandableList() {
        list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });
        // A null indicator removes the default expand arrow from every group row.
        list.setGroupIndicator(null);

        list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {

                // Returning false lets ExpandableListView still run its default expand or collapse
                // after the navigation attempt.
                handleInitialNavigation(groupPosition);
                return false;
            }
        });


    }

    /**
     * Decides whether a group tap navigates. Navigation ID 17 never navigates from a group tap for
     * any role; the management roles also ignore position 0, and CCM also ignores ID 14. Those
     * rows only expand or collapse, and cases 0, 14 and 17 in navigateToSelectedFragment pick
     * their target from the fragType passed through openFragment.
     */
    private void handleInitialNavigation(int groupPosition) {

        // A missing role reads as an empty string, which matches none of the role keys and so
        // falls to the last branch.
        String userRole = utils.getPreference(getContext(), Preferences.USER_ROLE.name(), "");

        if (userRole.equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_VP)) || userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO)) || userRole.equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_ZH)) || userRole.equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_RH)) || userRole.equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_SH)) || userRole.equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {

            if (groupPosition == 0) {

                return;
            }

            if (drawerItemModelList.get(groupPosition).getNavigationID() == 17) {
                return;
            }

            navigateToSelectedFragment(groupPosition, -1);

        } else if (userRole.equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_CCM))) {

            if (drawerItemModelList.get(groupPosition).getNavigationID() == 14 || drawerItemModelList.get(groupPosition).getNavigationID() == 17) {
                return;
            }
            navigateToSelectedFragment(groupPosition, -1);
        } else {

            if (drawerItemModelList.get(groupPosition).getNavigationID() == 17) {
                return;
            }
            navigateToSelectedFragment(groupPosition, -1);
        }

    }

    /**
     * True for the six management roles plus CCM; callers use it to decide whether group 0 starts
     * expanded after an adapter is set.
     */
    Boolean getIsSalesAndServices() {


        Boolean expand = false;

        String userRole = utils.getPreference(getContext(), Preferences.USER_ROLE.name(), "");

        if (userRole.equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_VP)) || userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO)) || userRole.equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_ZH)) || userRole.equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_RH)) || userRole.equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_SH)) || userRole.equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_CHANNEL_MANAGER)) || userRole.equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_CCM))) {

            expand = true;
        }

        return expand;

    }

    /**
     * Switches to services mode. The menu is rebuilt because the image, text and ID arrays depend
     * on isSalesSelected, and a fresh adapter is set because the list must show the new items.
     * Setting that adapter leaves the groups collapsed, hence the conditional re-expansion.
     */
    public void onClickedServices(int groupPosition) {
        isSalesSelected = false;
        drawerItemModelList = getSideMenuArrayList();
        // Persisted so a later setUI, including one after a role switch, starts in the same mode.
        utils.addPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), isSalesSelected);
        navigateToNextScreen(new DashboardDetailFragment(), DashboardDetailFragment.class.getSimpleName(), false);
        closeDrawer();
        listAdapter = new DrawerExpandableListAdapter(getActivity(), NavigationDrawerFragment.this, drawerItemModelList, false, isSalesSelected);
        list.setAdapter(listAdapter);
        if (getIsSalesAndServices()) {
            list.expandGroup(0);
        }
    }

    /**
     * Mirror of onClickedServices for sales mode; the only difference is the flag value written
     * and persisted.
     */
    public void onClickedSales(int groupPosition) {
        isSalesSelected = true;

        drawerItemModelList = getSideMenuArrayList();
        utils.addPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), isSalesSelected);
        navigateToNextScreen(new DashboardDetailFragment(), DashboardDetailFragment.class.getSimpleName(), false);
        closeDrawer();
        listAdapter = new DrawerExpandableListAdapter(getActivity(), NavigationDrawerFragment.this, drawerItemModelList, false, isSalesSelected);
        list.setAdapter(listAdapter);

        if (getIsSalesAndServices()) {
            list.expandGroup(0);
        }
    }

    /**
     * Only child types 0, 1 and 2 reach navigation; any other value is dropped.
     */
    public void openFragment(int groupPosition, int fragType) {

        if (fragType == 0 || fragType == 1 || fragType == 2) {
            navigateToSelectedFragment(groupPosition, fragType);
        }
    }

    private void setDetails() {
        String name = utils.getPreference(getActivity(), Preferences.USER_NAME.name(), "");
        String email = utils.getPreference(getActivity(), Preferences.USER_EMAIL.name(), "");
        String mobile = utils.getPreference(getActivity(), Preferences.USER_NUMBER.name(), "");
        // A stored literal "null" string is shown as blank, as is a missing preference.
        txtName.setText(name.equalsIgnoreCase("null") ? "" : name);
        txtEmail.setText(email.equalsIgnoreCase("null") ? "" : email);
        txtNumber.setText(mobile.equalsIgnoreCase("null") ? "" : mobile);
    }

    private void setupToolbarAndDrawer() {
        drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        drawerContainer = getActivity().findViewById(R.id.drawerContainer);
        // Replaces the drawer listener on each setUI run; syncState aligns the toggle's icon with
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawer,
                R.drawable.ic_sidemenu, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(null);
        // The menu is built after the drawer is closed, and home is marked selected only after
        // setupDrawer has filled drawerItemModelList.
        closeDrawer();
        setupDrawer();
        forcefullySelectHome();
    }

    private void setupDrawer() {
        drawerItemModelList = getSideMenuArrayList();
        // The fourth argument is true here and false when the mode buttons rebuild the adapter.
        listAdapter = new DrawerExpandableListAdapter(getActivity(), this, drawerItemModelList, true, isSalesSelected);
        list.setAdapter(listAdapter);
        // This item listener only applies to the list's own row clicks; group taps are handled by
        // the group click listener set in setUpExpandableList.
        list.setOnItemClickListener(this);
        if (getIsSalesAndServices()) {
            list.expandGroup(0);
        }
    }

    public void openDrawer() {
        drawer.openDrawer(drawerContainer);
    }

    public void closeDrawer() {
        drawer.closeDrawer(drawerContainer);
    }

    public boolean isDrawerOpen() {
        // Null-checked so callers may ask before setupToolbarAndDrawer has found the drawer; the
        // open and close methods have no such guard.
        return drawer != null && drawer.isDrawerOpen(drawerContainer);
    }

    public void toggleDrawer() {
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            openDrawer();
        }
    }

    /**
     * Zips four parallel resource arrays into models, with strArray setting the count: if it has 5
     * entries, item i takes image i, selected image i, text i and nav ID i for i from 0 to 4. The
     * other three arrays must be at least that long or indexing fails.
     */
    private List<DrawerItemModel> getSideMenuArrayList() {

        String userRole = utils.getPreference(getContext(), Preferences.USER_ROLE.name(), "");
        List<DrawerItemModel> list = new ArrayList<>();
        int imgArray[] = utils.getItemImageArray(isSalesSelected, userRole, getContext());
        int selectedImgArray[] = utils.getSelectedItemImageArray(isSalesSelected, userRole, getContext());
        int strArray[] = utils.getItemTextArray(userRole, getActivity(), isSalesSelected);
        int navIDArray[] = utils.getNavIDArray(isSalesSelected, userRole, getContext());
        for (int i = 0; i < strArray.length; i++) {

            DrawerItemModel model = new DrawerItemModel();
            model.setResource(imgArray[i]);
            model.setSelectedResource(selectedImgArray[i]);
            model.setItemName(getString(strArray[i]));
            model.setNavigationID(navIDArray[i]);
            list.add(model);
        }

        return list;
    }

    @Override
    public void onClick(View v) {
        // BaseFragment's handler runs first, then the header, help-desk and switch-role views are
        // dispatched by ID.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rlHeader:
                openMyProfile();
                break;

            case R.id.helpDesk:
                callCustomer();
                break;

            case R.id.imgSwitchRole:
                switchRole();
                break;
        }
    }

    private void switchRole() {
        // The chosen role comes back through callbackRoleSelection.
        utils.showRoleDialog(getContext(), false, this, listRoles);
    }

    private void openMyProfile() {
        closeDrawer();
        navigateToNextScreen(new ProfileFragment(), ProfileFragment.class.getSimpleName(), true);
    }

    private void logout() {
        // The Yes answer returns to onButtonClick with tag LOGOUT_CONFIRMATION_CALLBACK.
        utils.showAlert(getActivity(), this, getResources().getString(R.string.LOGOUT_CONFIRMATION), "", getResources().getString(R.string.YES), getResources().getString(R.string.NO), LOGOUT_CONFIRMATION_CALLBACK);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selection flags change only when `adapter` is set; navigation below happens either way.
        if (adapter != null) {
            for (int i = 0; i < drawerItemModelList.size(); i++) {
                if (i == position) {
                    drawerItemModelList.get(i).setSelected(true);
                } else {
                    drawerItemModelList.get(i).setSelected(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
        navigateToSelectedFragment(position, -1);
    }

    /**
     * Maps a menu position to a screen using the item's navigation ID. The drawer is closed first
     * except for position 0 with fragType 0 or 1. For example, position 0 with fragType 0 skips
     * the close here, but onClickedSales closes it, while position 2 with fragType -1 closes it at
     * once. IDs with no case below do nothing beyond that close.
     */
    private void navigateToSelectedFragment(int position, int fragType) {
        String userRole = utils.getPreference(getContext(), Preferences.USER_ROLE.name(), "");
        if (position != 0 || (fragType != 0 && fragType != 1)) {
            closeDrawer();
        }
        switch (drawerItemModelList.get(position).getNavigationID()) {

            case 0:
                // fragType -1 means a plain group tap and opens the dashboard; 0 and 1 switch
                // mode; 2 falls through the inner switch and does nothing.
                if (fragType != -1) {

                    switch (fragType) {
                        case 0:
                            onClickedSales(fragType);
                            break;
                        case 1:
                            onClickedServices(fragType);
                            break;
                    }
                } else {
                    navigateToNextScreen(new DashboardDetailFragment(), DashboardDetailFragment.class.getSimpleName(), false);
                }
                break;
            case 1:
                EmployeeModel selectedEmp;
                // The saved employee filter is kept separately for the sales and service
                // dashboards, so the current mode picks which one applies.
                if (isSalesSelected) {
                    selectedEmp = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
                } else {
                    selectedEmp = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);
                }

                // With a stored filter the pager opens scoped to that employee's role and ID,
                // passed as a string; without one the intermediate screen opens instead. Both
                // replace the container immediately, without the delay used by
                // navigateToNextScreen.
                if (selectedEmp != null) {

                    Fragment fragment = new MarketRecoveryPagerFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(Extras.IS_SECTION.name(), true);
                    bundle.putString(Extras.SELECTED_TAB_ROLE.name(), selectedEmp.getROLE());
                    bundle.putString(Extras.SELECTED_USER_ID.name(), String.valueOf(selectedEmp.getEMPLOYEE_ID()));
                    bundle.putString(Extras.SECTION_TYPE.name(), getString(R.string.MKT_RECOVERY));
                    fragment.setArguments(bundle);
                    replaceFragment(R.id.mainContainer, fragment, MarketRecoveryPagerFragment.class.getSimpleName(), true);

                } else {
                    MarketRecoveryIntermediateScreen fragment = new MarketRecoveryIntermediateScreen();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(Extras.IS_SECTION.name(), true);
                    fragment.setArguments(bundle);
                    replaceFragment(R.id.mainContainer, fragment, MarketRecoveryIntermediateScreen.class.getSimpleName(), true);
                }

                break;

            case 2:

                InventoryCategoryFragment fragment = new InventoryCategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean(Extras.IS_SECTION.name(), true);
                // Passes the current mode so the inventory screen can match the sales or services
                // menu.
                bundle.putBoolean(Extras.IS_SALES_SELECTED.name(), isSalesSelected);
                bundle.putBoolean(Extras.IS_SECTION.name(), true);
                fragment.setArguments(bundle);
                navigateToNextScreen(fragment, InventoryCategoryFragment.class.getSimpleName(), false);
                break;
            case 3:
                navigateToNextScreen(new AgreementFragment(), AgreementFragment.class.getSimpleName(), false);
                break;
            case 4:
                navigateToNextScreen(new NotificationsFragment(), NotificationsFragment.class.getSimpleName(), false);
                break;
            case 5:
                navigateToNextScreen(new SettingsFragment(), SettingsFragment.class.getSimpleName(), false);
                break;
            case 6:
                navigateToNextScreen(new TargetSettingFragment(), TargetSettingFragment.class.getSimpleName(), false);
                break;

            case 7:
                navigateToNextScreen(new TractorReturnPagerFragment(), TractorReturnPagerFragment.class.getSimpleName(), false);
                break;

            case 8:
                ProductFabFragment fragment1 = new ProductFabFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean(Extras.IS_SECTION.name(), true);
                fragment1.setArguments(bundle1);
                navigateToNextScreen(fragment1, ProductFabFragment.class.getSimpleName(), false);
                break;

            case 9:
                navigateToNextScreen(new TractorScanFragment(), TractorScanFragment.class.getSimpleName(), false);
                break;

            case 12:
                // Only shows the confirmation; the actual logout happens in onButtonClick.
                logout();
                break;

            case 14:

                // A group tap (-1) and type 0 open the claim screen, type 1 opens depot claims,
                // and type 2 opens nothing.
                if (fragType == -1 || fragType == 0) {
                    navigateToNextScreen(new ClaimMgmtFragment(), ClaimMgmtFragment.class.getSimpleName(), false);
                } else if (fragType == 1) {
                    navigateToNextScreen(new DepotClaimsFragment(), DepotClaimsFragment.class.getSimpleName(), false);
                }

                break;

            case 15:
                navigateToNextScreen(new ReferFriendFragment(), ReferFriendFragment.class.getSimpleName(), false);
                break;

            case 16:
                navigateToNextScreen(new SatkarEventsPagerFragment(), SatkarEventsPagerFragment.class.getSimpleName(), false);
                break;

            case 17:
                // Only child types select a screen here; a group tap with fragType -1 matches no
                // inner case and opens nothing.
                switch (fragType) {
                    case 0:
                        WebViewFragment webViewFragment = new WebViewFragment();
                        Bundle b = new Bundle();
                        b.putString(Extras.URL.name(), getString(R.string.HO_PORTAL_LIVE_URL));
                        b.putBoolean(Extras.IS_DESKTOP_VERSION.name(), true);
                        webViewFragment.setArguments(b);
                        navigateToNextScreen(webViewFragment, WebViewFragment.class.getSimpleName(), false);
                        break;
                    case 1:
                        navigateToNextScreen(new CustomerComplaintSummaryFragment(), CustomerComplaintSummaryFragment.class.getSimpleName(), false);
                        break;
                    case 2:
                        navigateToNextScreen(new CustomerComplaintFragment(), CustomerComplaintFragment.class.getSimpleName(), false);
                        break;

                }

                break;

            case 18:
                navigateToNextScreen(new DealerLedgerFragment(), DealerLedgerFragment.class.getSimpleName(), false);
                break;

            case 19:
                navigateToNextScreen(new BulletinFragment(), BulletinFragment.class.getSimpleName(), false);
                break;

            case 20:

                // The stored session key is substituted into the portal URL format string at
                // launch below.
                String sessionkey = utils.getPreference(getActivity(), Preferences.DHI_SESSION_KEY.name(), "");
                CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                intentBuilder.setToolbarColor(getResources().getColor(R.color.beltatix_green_color));
                CustomTabsIntent customTabsIntent = intentBuilder.build();
                String packageName = "com.android.chrome";

                // Prefer Chrome for the custom tab when it is installed
                List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(customTabsIntent.intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resInfo : resInfoList) {
                    String currentPackageName = resInfo.activityInfo.packageName;
                    if (TextUtils.equals(currentPackageName, "com.android.chrome")) {
                        customTabsIntent.intent.setPackage(packageName);
                    }
                }
                // Opens outside the fragment container in a custom tab, so no fragment replacement
                // or back-stack entry is made.
                customTabsIntent.launchUrl(getActivity(), Uri.parse(String.format(getString(R.string.DHI_PORTAL_LIVE_URL), sessionkey)));
                break;
            case 21:
                navigateToNextScreen(new EnquiryFollowUpReport(), EnquiryFollowUpReport.class.getSimpleName(), false);
                break;
            case 22:
                navigateToNextScreen(new WarrantyClaimsReportFragment(), WarrantyClaimsReportFragment.class.getSimpleName(), false);
                break;

        }

    }


    /**
     * The replacement runs 500 ms later through a Handler on the calling thread's looper, so it
     * happens after the current click handling and drawer close call have returned. Any several
     * calls in that window run in order, and the last one leaves its fragment showing.
     */
    private void navigateToNextScreen(final Fragment fragment, final String fragmentTag, final Boolean isExisted) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                replaceFragment(R.id.mainContainer, fragment, fragmentTag, isExisted);
            }
        }, 500L);
    }


    public void enableDrawer(boolean enable) {

        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and ignores swipe gestures until unlocked
        // again.
        if (enable)
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        else
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onButtonClick(boolean isNegative, int tag) {
        // A negative answer to any of these alerts just closes the drawer.
        if (!isNegative) {
            switch (tag) {
                case LOGOUT_CONFIRMATION_CALLBACK:
                    ((MainActivity) getActivity()).logout();
                    break;
                case PERMISSION_CALL_CALLBACK:
                    permissionUtil.openPermissionScreen(getContext());
                    break;

                case ALERT_SWITCH_ROLE_CONFIRMATION:
                    // Reached with OK after a role switch; unlike navigateToNextScreen, this
                    // replacement is immediate.
                    forcefullySelectHome();
                    closeDrawer();
                    replaceFragment(R.id.mainContainer, new DashboardDetailFragment(), DashboardDetailFragment.class.getSimpleName(), false);
                    break;
            }
        } else {
            closeDrawer();
        }
    }

    @Override
    public void onButtonClick(boolean isNegative, int tag, int action) {
        // Overload with an extra action value; only a positive answer with tag 15 opens the
        // permission settings screen.
        if (!isNegative) {
            switch (tag) {
                case ALERT_PERMISSION_CALLBACK:
                    permissionUtil.openPermissionScreen(getContext());
                    break;
            }
        }
    }

    /**
     * Marks index 0 as selected and clears the rest; does nothing while `adapter` is null.
     */
    public void forcefullySelectHome() {
        if (adapter != null) {
            for (int i = 0; i < drawerItemModelList.size(); i++) {
                if (i == 0) {
                    drawerItemModelList.get(i).setSelected(true);
                } else {
                    drawerItemModelList.get(i).setSelected(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Same as forcefullySelectHome but selects index 1; a list with fewer than two items leaves
     * nothing selected.
     */
    public void forcefullySelectDuty() {
        if (adapter != null) {
            for (int i = 0; i < drawerItemModelList.size(); i++) {
                if (i == 1) {
                    drawerItemModelList.get(i).setSelected(true);
                } else {
                    drawerItemModelList.get(i).setSelected(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Skips the replacement when the main container already shows the dashboard, so a repeated
     * call does not stack a new instance.
     */
    private void goHome() {
        Fragment currentFragment = getFragmentManager().findFragmentById(R.id.mainContainer);
        if (!(currentFragment instanceof DashboardDetailFragment)) {
            forcefullySelectHome();
            closeDrawer();
            replaceFragment(R.id.mainContainer, new DashboardDetailFragment(), DashboardDetailFragment.class.getSimpleName(), false);
        }
    }

    public void callCustomer() {
        // The outcome arrives through onPermissionGranted or onPermissionStatusBlocked.
        permissionUtil.checkPermission(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL_CALLBACK);
    }

    private void call() {
        // ACTION_CALL places the call directly, which is why it is reached only through the
        // CALL_PHONE permission callbacks.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + getString(R.string.help_desk_no)));
        startActivity(callIntent);
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] allPermissions, int[] grantResults) {
        call();
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] allPermissions, int[] grantResults) {
        // A blocked permission shows an alert tagged 15, whose OK answer opens the permission
        // settings screen.
        utils.showAlert(getContext(), this, getResources().getString(R.string.NO_PERMISSION_MSG), "", getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL), PERMISSION_CALL_CALLBACK);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        call();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to permissionUtil, which was created with this fragment as its
        // listener.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void callbackRoleSelection(String roleName) {

        setUI();
        // Has no negative label; OK returns with tag ALERT_SWITCH_ROLE_CONFIRMATION, which marks
        // home selected and shows the dashboard.
        utils.showAlert(getContext(), this, getResources().getString(R.string.ALERT_SWITCH_ROLE), "", getResources().getString(R.string.OK), "", ALERT_SWITCH_ROLE_CONFIRMATION);
    }
}
