/*
 * Serves pre-built BaseFragment instances and their tab titles to a pager by position, keeping
 * both arrays as given. The page count comes from the titles array alone, 0 when it is null, so
 * the fragment array must be at least as long as the titles array for every position to resolve.
 */
package com.norlerio.addressfinder.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Adapter for the main Pager
 */
public class MainPagerAdapter extends FragmentPagerAdapter{

    private BaseFragment[] rFragment;
    private String[] rTabsTitle;

    public MainPagerAdapter(FragmentManager fm, String[] tabsTitle, BaseFragment[] fragment, int behavior) {
        super(fm, behavior);
        rTabsTitle = tabsTitle;
        rFragment = fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return rFragment[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return rTabsTitle[position];
    }

    @Override
    public int getCount() {
        if(rTabsTitle == null){
            return 0;
        }
        return rTabsTitle.length;
    }
}
