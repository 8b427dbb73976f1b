/*
 * Adapts a list of fragments to a pager, one page per entry: page i is the fragment at list index
 * i, and the page count is the list size, or zero when the list is null.
 */
package com.lr.xiaojianke.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lr.xiaojianke.base.BaseFragment;

import java.util.List;

/**
 * Pages over a fixed list of fragments, one page per entry.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragmentList;

    public ViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // Position must be below getCount(), so the list is never null here.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
