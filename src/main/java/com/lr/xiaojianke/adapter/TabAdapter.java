/*
 * Pairs a list of fragments with a list of tab titles for a pager, where page i shows fragment i
 * under title i. getTabView builds a custom label for one tab.
 */
package com.lr.xiaojianke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseFragment;

import java.util.List;

public class TabAdapter extends FragmentPagerAdapter {
    private List<String> list;//导航的标题
    private List<BaseFragment> fragmentList;
    private Context context;

    public TabAdapter(List<BaseFragment> fragmentList, List<String> mlist, FragmentManager fm, Context context) {
        super(fm);
        this.fragmentList = fragmentList;
        this.list = mlist;
        this.context = context;
    }

    /**
     * Inflates item_tablayout_unselect without a parent and returns its TextView, which holds the
     * title at that position.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tablayout_unselect, null);
        TextView tab_item_textview = view.findViewById(R.id.tab_item_textview);
        tab_item_textview.setText(list.get(position));
        return tab_item_textview;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the title list, so fragmentList needs at least as many
        // entries, or getItem throws for the extra positions.
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position);
    }
}
