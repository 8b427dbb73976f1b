/*
 * Shows a personal statistics screen with three tabs: a fixed horizontal row of titles above a
 * ViewPager that holds one fragment per title. Tapping a title and swiping the pager both go
 * through switchfrag, which moves the pager and shows the indicator only under the selected title,
 * so the title row and the pager stay in step. The back button closes the screen.
 */
package com.lr.xiaojianke.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lr.xiaojianke.R;
import com.lr.xiaojianke.adapter.StatisticsTitleAdapter;
import com.lr.xiaojianke.adapter.ViewPagerAdapter;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class StatisticsActivity extends BaseActivity {
    private LinearLayout ll_back;
    private ImageView iv_left;
    private TextView tv_menuname;

    private RecyclerView rlv_title;
    private ViewPager mViewPager;
    private StatisticsTitleAdapter titleAdapter;
    /**
     * Title order must match the order in which fragments are added to fragmentslist, because a
     * title's adapter position is used directly as the pager index.
     */
    private String[] title = {"拨号统计", "客户统计", "订单统计"};

    private List<BaseFragment> fragmentslist = new ArrayList<BaseFragment>();

    @Override
    public void initVariable() {
        setContentView(R.layout.activity_statistics);
        initView();
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.backtwo);
        tv_menuname = (TextView) findViewById(R.id.tv_menuname);
        tv_menuname.setText("个人统计");
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setTextColor(Color.parseColor("#333333"));

        ll_back.setOnClickListener(this);

        rlv_title = (RecyclerView) findViewById(R.id.rlv_title);
        mViewPager = (ViewPager) findViewById(R.id.fl_context);
        //设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollHorizontally() {
                // Horizontal scrolling is turned off so the title row stays fixed and the user
                // cannot drag it.
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlv_title.setLayoutManager(linearLayoutManager);
        titleAdapter = new StatisticsTitleAdapter(this, title);
        rlv_title.setAdapter(titleAdapter);
        titleAdapter.setOnItemClickListener(new StatisticsTitleAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switchfrag(position);
            }
        });
        fragmentslist.add(new CallStatisticsFragment());
        fragmentslist.add(new CustomerStatisticsFragment());
        fragmentslist.add(new OrderStatisticsFragment());
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentslist);
        mViewPager.setAdapter(viewPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the title indicator in step when the user swipes the pager instead of
                // tapping a title.
                switchfrag(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Selects the first tab when the screen opens.
        switchfrag(0);
    }

    /**
     * Moves the pager to page i, then walks the title row's attached child views and shows the
     * indicator view only in the child where j == i. Every other indicator is set INVISIBLE, not
     * GONE, so it keeps its space. Only rows currently attached to the RecyclerView are changed,
     * so a title that is not yet laid out is left as it is.
     */
    private void switchfrag(int i) {
        mViewPager.setCurrentItem(i);
        for (int j = 0; j < rlv_title.getChildCount(); j++) {
            View view = rlv_title.getChildAt(j).findViewById(R.id.view);
            view.setVisibility(View.INVISIBLE);
            if (j == i) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

}
