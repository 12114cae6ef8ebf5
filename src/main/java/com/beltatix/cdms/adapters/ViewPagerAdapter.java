/*
 * Backs a ViewPager with a list of fragments and titles that callers fill through addFrag. Both
 * lists grow together, so one index gives a page and its title. restoreState is overridden to do
 * nothing, so state saved by FragmentStatePagerAdapter is ignored.
 */
package com.beltatix.cdms.adapters;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * This is the only place the two lists grow, so they always stay the same length.
     */
    public void addFrag(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    /** Each screen adds its pages anew when its view is made again; the pages saved on leaving are gone by then. */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}
