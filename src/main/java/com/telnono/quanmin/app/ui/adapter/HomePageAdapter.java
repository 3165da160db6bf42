/*
 * Feeds a ViewPager from two parallel lists of fragments and tab titles. addFragment fills both at
 * once, so the title at index i always labels the fragment at index i.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a media home page (articles, videos): fragments with their tab titles, in the order
 * added.
 */
public class HomePageAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    public HomePageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Nothing is notified here, so a pager already using this adapter sees new pages only after
     * the caller calls notifyDataSetChanged.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
