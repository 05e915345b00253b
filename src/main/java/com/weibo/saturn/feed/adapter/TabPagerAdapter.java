/*
 * Serves a fixed list of fragments, given at construction, as pager pages, with titles from a
 * parallel array read at the same position. A null fragment list becomes an empty one, so the
 * pager shows zero pages. titles isn't checked, so it needs at least as many entries as there are
 * fragments.
 */
package com.weibo.saturn.feed.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.weibo.saturn.core.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    protected List<BaseFragment> fragments;
    protected String[] titles;

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments == null ? new ArrayList<BaseFragment>() : fragments;
        this.titles = titles;

    }

    // fragment shown on the given page
    @Override
    public Fragment getItem(int position) {
        return isListNull() ? null : fragments.get(position);
    }

    // page count
    @Override
    public int getCount() {
        return isListNull() ? 0 : fragments.size();
    }

    public boolean isListNull() {
        return fragments == null;
    }

    // page title
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
