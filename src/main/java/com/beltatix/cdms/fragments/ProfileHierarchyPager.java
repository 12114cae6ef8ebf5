/*
 * Builds the profile hierarchy screen as a tabbed ViewPager whose pages depend on the logged-in
 * user's role, which is read from preferences. The first role group gets two
 * ProfileSaleServiceFragment pages (TAB_TYPE 0 and 1) labelled sales and services. The second
 * group gets a single TAB_TYPE 1 page labelled services, and every other role gets a single
 * TAB_TYPE 0 page labelled sales. Row clicks, call requests and permission grants are forwarded to
 * the page currently shown. Permission results go through permissionUtil, which is given this
 * fragment as its requester and reports back through the onPermission callbacks.
 */
package com.beltatix.cdms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.ViewPagerAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;

public class ProfileHierarchyPager extends BaseFragment implements InterfacePermissionRequester, InterfaceAlertDismiss {

    View view;
    Utilities utils;
    ViewPager viewPager;
    ViewPagerAdapter adapter;
    TabLayout tabLayout;
    /**
     * Stays empty when no USER_ROLE preference exists; an empty string matches no role key and so
     * falls to the single sales page.
     */
    String roleLoggedIn = "";

    private PermissionRequesterUtils permissionUtil;
    final int PERMISSION_CALL_CALLBACK = 0;
    /**
     * Request code passed to showAlert when permission is blocked and matched again in both
     * onButtonClick variants.
     */
    final int ALERT_PERMISSION_CALLBACK = 0;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is cached, so later calls to initUI reuse the same pager and adapter
        // instead of rebuilding them.
        if (view == null) {
            view = inflater.inflate(R.layout.frag_profile_pager, null);
            utils = Utilities.getInstance(getActivity());
            permissionUtil = new PermissionRequesterUtils(getActivity(), this);
            initViews();
        }
        return view;
    }

    private void initViews() {

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        // The role must be read before setupPagerDetails, because both the page set and the tab
        // labels branch on it.
        roleLoggedIn = utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "");
        setupPagerDetails();
    }

    public void setupPagerDetails() {
        // Order matters: the adapter must exist before setupWithViewPager creates one tab per
        // page, and setupTabIcons can only relabel tabs that already exist.
        setupViewPager();
        tabLayout.setupWithViewPager(viewPager);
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
     * Must branch exactly as setupViewPager does, because getTabAt(1) is only non-null when the
     * first group's two pages were added; a mismatch would make setText throw on a null tab.
     */
    private void setupTabIcons() {

        if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO)) ||
                roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP)) ||
                roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH)) ||
                roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH)) ||
                roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH)) ||
                roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))
        ) {
            // Replaces the placeholder titles "1" and "2" that setupWithViewPager took from the
            // adapter.
            tabLayout.getTabAt(0).setText(getString(R.string.SALES));
            tabLayout.getTabAt(1).setText(getString(R.string.SERVICES));

        } else if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_CC_HEAD)) ||
                roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_SERVICE_HEAD)) ||
                roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM)) ||
                roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM)) ||
                roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))
        ) {
            tabLayout.getTabAt(0).setText(getString(R.string.SERVICES));
        } else {
            tabLayout.getTabAt(0).setText(getString(R.string.SALES));

        }

        // Unselected tabs use dark gray text and the selected tab uses green.
        tabLayout.setTabTextColors(getResources().getColor(R.color.THEME_DARK_GRAY), getResources().getColor(R.color.THEME_GREEN));
    }

    private void setupViewPager() {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        adapter = new ViewPagerAdapter(getChildFragmentManager());

        if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_CEO)) ||
                roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_VP)) ||
                roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_SH)) ||
                roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH)) ||
                roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH)) ||
                roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))
        ) {

            ProfileSaleServiceFragment fragment1 = new ProfileSaleServiceFragment();
            Bundle bundle1 = new Bundle();
            // TAB_TYPE is the only argument each page receives; 0 is used on the sales-labelled
            // tab and 1 on the services-labelled tab.
            bundle1.putInt(Extras.TAB_TYPE.name(),0);
            fragment1.setArguments(bundle1);
            adapter.addFrag(fragment1, "1");

            ProfileSaleServiceFragment fragment2= new ProfileSaleServiceFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putInt(Extras.TAB_TYPE.name(),1);
            fragment2.setArguments(bundle2);
            adapter.addFrag(fragment2, "2");

        } else if (roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_CC_HEAD)) ||
                roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_SERVICE_HEAD)) ||
                roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZSM)) ||
                roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM)) ||
                roleLoggedIn.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM))
        ) {
            ProfileSaleServiceFragment fragment = new ProfileSaleServiceFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(Extras.TAB_TYPE.name(),1);
            fragment.setArguments(bundle);
            adapter.addFrag(fragment, "1");
        } else {

            ProfileSaleServiceFragment fragment = new ProfileSaleServiceFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(Extras.TAB_TYPE.name(),0);
            fragment.setArguments(bundle);
            adapter.addFrag(fragment, "1");
        }

        viewPager.setAdapter(adapter);
        // Always opens on the first page, whichever branch built the adapter.
        viewPager.setCurrentItem(0);
    }

    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }


    public void onRowClick(int position) {
        // Asks the adapter for the page at the current position; the instanceof check skips the
        // forward if that page is not a ProfileSaleServiceFragment.
        Fragment page = adapter.getItem(viewPager.getCurrentItem());
        if (page instanceof ProfileSaleServiceFragment) {
            ((ProfileSaleServiceFragment) page).onRowClick(position);
        }
    }

    public void callCustomer(String mobileNo) {

        // The mobile number goes to whichever page is visible, so the call is handled by the list
        // the user is looking at.
        Fragment page = adapter.getItem(viewPager.getCurrentItem());
        if (page instanceof ProfileSaleServiceFragment) {
            ((ProfileSaleServiceFragment) page).callCustomer(mobileNo);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            // Shows the title bar with the profile hierarchy title and a back icon.
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.profile_hierarchy), true,
                    R.drawable.ic_back, false, 0, false, 0);
        }
    }


    @Override
    public void onPermissionGranted(int requestCode, String[] permissionNames, int[] permissionStatus) {

        // Once the permission is granted, the visible page is told to continue through call().
        Fragment page = adapter.getItem(viewPager.getCurrentItem());
        if (page instanceof ProfileSaleServiceFragment) {
            ((ProfileSaleServiceFragment) page).call();
        }
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissionNames, int[] permissionStatus) {

        // With the permission blocked, the OK button leads to the app's permission screen via
        // onButtonClick, and Cancel just closes the alert.
        utils.showAlert(getContext(), this,
                getResources().getString(R.string.NO_PERMISSION_MSG),
                "", getResources().getString(R.string.OK),
                getResources().getString(R.string.CANCEL), ALERT_PERMISSION_CALLBACK);

    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Handles the short form of the grant callback and forwards it the same way as the long
        // form above.
        Fragment page = adapter.getItem(viewPager.getCurrentItem());
        if (page instanceof ProfileSaleServiceFragment) {
            ((ProfileSaleServiceFragment) page).call();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to permissionUtil, which decides between the granted and blocked
        // callbacks in this class.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onButtonClick(boolean isNegativeClick, int requestCode) {
        // A negative (Cancel) click only dismisses the alert.
        if (!isNegativeClick) {

            switch (requestCode) {

                case ALERT_PERMISSION_CALLBACK:
                    permissionUtil.openPermissionScreen(getContext());
                    break;
            }
        }
    }

    /**
     * Behaves like the two-argument form; isCheckSelected is ignored.
     */
    @Override
    public void onButtonClick(boolean isNegativeClick, int requestCode, int isCheckSelected) {
        if (!isNegativeClick) {

            switch (requestCode) {

                case ALERT_PERMISSION_CALLBACK:
                    permissionUtil.openPermissionScreen(getContext());
                    break;
            }
        }
    }
}
