/*
 * Shows a filter screen whose pages depend on an integer read from the fragment arguments: 0 gives
 * the date filter page alone, 1 gives the other filter page alone, and 2 gives both behind two
 * tabs. initUI caches the inflated view, so the pager and its adapter are built only on the first
 * call, while the date-filter preference flag is set on every call. onMenuClick saves the choices
 * held by the pages, but only when utils reports a working connection, and otherwise shows a
 * snackbar. setDate forwards a picked date to the visible page, and onResume sets up the shared
 * title bar.
 */
package com.beltatix.cdms.fragments;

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
import com.beltatix.cdms.utils.Utilities;

public class SelectFilterFragment extends BaseFragment {

    /**
     * Kept across initUI calls so that the layout, pager and adapter are built once per fragment
     * instance.
     */
    private View view;
    /**
     * Selects the page set: 0, 1 or 2; any other value leaves the adapter empty and the tab strip
     * hidden.
     */
    int filter_type = 0;
    ViewPager viewPager;
    private TabLayout tabLayout;
    ViewPagerAdapter adapter;
    private boolean isSalesSelected = true;
    private Utilities utils;


    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {
            view = inflater.inflate(R.layout.frag_select_filter, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        // Runs on every initUI call, not just the first, so the flag is set again each time the
        // view is handed back.
        utils.addPreferenceBoolean(getActivity(), Preferences.IS_FROM_DATE_FILTER.name(), true);
        return view;
    }

    private void initViews() {
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        tabLayout = view.findViewById(R.id.tabs);
        // Without this argument filter_type stays 0, which shows the date page alone.
        if (getArguments() != null && getArguments().containsKey(Extras.SELECTED_ITEM.name())) {
            filter_type = getArguments().getInt(Extras.SELECTED_ITEM.name());
        }
        // Only mode 2 shows tabs; the single-page modes hide the tab strip because there is
        // nothing to switch between.
        if (filter_type == 2) {
            setupPagerDetails();
        } else {
            viewPager = (ViewPager) view.findViewById(R.id.viewPager);
            setupViewPager(viewPager);

            tabLayout.setVisibility(View.GONE);
        }

    }

    public void setupPagerDetails() {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        setupViewPager(viewPager);

        tabLayout = view.findViewById(R.id.tabs);
        // setupWithViewPager builds one tab per adapter page, so the two pages from case 2 must
        // already be added for setupTabIcons to find tabs 0 and 1.
        tabLayout.setupWithViewPager(viewPager);

        setupTabIcons();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Fragment mFragment = adapter.getItem(viewPager.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupTabIcons() {

        // Overwrites the "1" and "2" page titles given to the adapter with the localized tab
        // labels.
        tabLayout.getTabAt(0).setText(getString(R.string.Date_Range).toUpperCase());
        tabLayout.getTabAt(1).setText(getString(R.string.Roles).toUpperCase());

        tabLayout.setTabTextColors(getResources().getColor(R.color.THEME_DARK_GRAY), getResources().getColor(R.color.THEME_GREEN));

    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager nests the pages inside this fragment, and a new adapter
        // replaces any previous one on each call.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        switch (filter_type) {
            case 0:

                DateFilterFragment frag1 = new DateFilterFragment();
                adapter.addFrag(frag1, "1");
                break;

            case 1:
                FilterFragment frag2 = new FilterFragment();
                adapter.addFrag(frag2, "1");
                break;

            case 2:
                DateFilterFragment frag3 = new DateFilterFragment();
                adapter.addFrag(frag3, "1");

                FilterFragment frag4 = new FilterFragment();
                adapter.addFrag(frag4, "2");

                break;
        }


        viewPager.setAdapter(adapter);
        // Always opens on the first page, which is the date page in modes 0 and 2.
        viewPager.setCurrentItem(0);
    }

    public void onMenuClick(View view) {
        if (utils.isInternetWorking(getContext())) {
            switch (filter_type) {
                case 0:
                    // In the single-page modes the current item is always 0, the only page.
                    Fragment mFragment = adapter.getItem(viewPager.getCurrentItem());

                    if (mFragment instanceof DateFilterFragment) {
                        ((DateFilterFragment) mFragment).saveChoice();
                        // Only date-only mode leaves the screen after saving; modes 1 and 2 save
                        // and stay open.
                        popFragment(R.id.mainContainer);
                    }
                    break;

                case 1:
                    Fragment mFragment2 = adapter.getItem(viewPager.getCurrentItem());
                    if (mFragment2 instanceof FilterFragment) {
                        ((FilterFragment) mFragment2).saveChoice();
                    }
                    break;

                case 2:
                    // Saves every page whatever tab is visible, so both date and role choices are
                    // stored together.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        Fragment mFragment3 = adapter.getItem(i);
                        if (mFragment3 instanceof FilterFragment) {
                            ((FilterFragment) mFragment3).saveChoice();
                        } else if (mFragment3 instanceof DateFilterFragment) {
                            ((DateFilterFragment) mFragment3).saveChoice();
                        }
                    }
                    break;
            }
        } else
            utils.showSnackBar(getContext(), getResources().getString(R.string.InternetError), true);
    }

    public void setDate(int year, int month, int day, int picker_type) {
        // Forwards the date only when the visible page is the date page; in mode 2 with the roles
        // tab showing, the date is dropped.
        Fragment mFragment = adapter.getItem(viewPager.getCurrentItem());

        if (mFragment instanceof DateFilterFragment) {
            ((DateFilterFragment) mFragment).setDate(year, month, day, picker_type);
        }
    }

    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header sits in its own container; when none is found the title bar is left as it is.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.FILTER_FRAGMENT_TITLE), true,
                    R.drawable.ic_titlebar_cross, true,
                    R.drawable.ic_titlebar_check, false, 0);
        }
    }
}
