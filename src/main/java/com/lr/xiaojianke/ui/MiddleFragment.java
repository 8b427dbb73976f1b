/*
 * Hosts two tabs, "拨号" and "通话记录", in a ViewPager linked to a TabLayout. The injected apiService
 * is passed to both child fragments through their constructors. Titles and fragments are matched
 * by list order.
 */
package com.lr.xiaojianke.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.adapter.TabAdapter;
import com.lr.xiaojianke.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

@AndroidEntryPoint(BaseFragment.class)
public class MiddleFragment extends Hilt_MiddleFragment {


    private ViewPager viewPager;
    private TabLayout tlTabLayout;
    /**
     * Index i here pairs with title i in initFragment.
     */
    private List<BaseFragment> fragmentslist = new ArrayList<>();
    @Inject
    ApiService apiService;

    public MiddleFragment() {
    }

    public MiddleFragment(ApiService apiService) {
        this.apiService = apiService;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_middle;
    }

    @Override
    protected void initParams(View view, Bundle savedInstanceState) {
        viewPager = view.findViewById(R.id.viewPager);
        tlTabLayout = view.findViewById(R.id.tlTabLayout);
        initFragment();
    }

    private void initFragment() {
        List<String> mHeaderTitles = new ArrayList<>();
        mHeaderTitles.add("拨号");
        mHeaderTitles.add("通话记录");
        // Hilt injects apiService when the fragment attaches, before the view is built, so it is
        // already set here.
        fragmentslist.add(new DialTwoFragment(apiService));
        fragmentslist.add(new CallLogFragment(apiService));
        // The child manager ties the pager's fragments to this fragment's lifecycle.
        FragmentManager fm = getChildFragmentManager();
        TabAdapter mTabAdapter = new TabAdapter(fragmentslist, mHeaderTitles, fm, mContext);
        //Tab与viewPager关联
        tlTabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(mTabAdapter);
        viewPager.setCurrentItem(0,false);
        // With two pages, a limit of 2 keeps both alive, so switching tabs doesn't destroy the
        // other one.
        viewPager.setOffscreenPageLimit(2);
    }
}
