/*
 * Hosts a three-page ViewPager with a matching bottom tab bar. initView creates the pages with the
 * injected apiService: index 0 ResourcesFragment, 1 MiddleFragment, 2 MainFragment. Tab clicks and
 * page swipes both go through switchfrag, which resets every tab and then highlights the one for
 * the position. The screen opens on page 2. Pressing back twice within 2 seconds stops services,
 * closes registered activities through MyApplication and ends the process.
 */
package com.lr.xiaojianke.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.adapter.ViewPagerAdapter;
import com.lr.xiaojianke.base.BaseFragment;
import com.lr.xiaojianke.di.MyApplication;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(BaseActivity.class)
public class MainActivity extends Hilt_MainActivity {

    private LinearLayout ll_dial,ll_resources,ll_main;
    private ImageView iv_dial,iv_resources,iv_main;
    private TextView tv_dial,tv_resources,tv_main;
    private ViewPager mViewPager;
    /**
     * The index order must match switchfrag's cases: 0 resources, 1 dial, 2 main.
     */
    private List<BaseFragment> fragmentslist=new ArrayList<>();

    @Inject //注入
    ApiService apiService;


    // 上次按返回键的时间
    private long exitTime = 0;


    @Override
    public void initVariable() {
        setContentView(R.layout.activity_main);
        // Registering with MyApplication lets exit() in onBackPressed close this activity along
        // with the others.
        MyApplication.getInstance().addActivity(this); //用来统一管理Activity
        initView();
    }

    private void initView() {
        mViewPager = findViewById(R.id.fl_context);
        ll_dial = findViewById(R.id.ll_dial);
        ll_resources = findViewById(R.id.ll_resources);
        ll_main = findViewById(R.id.ll_main);
        iv_dial = findViewById(R.id.iv_dial);
        iv_resources= findViewById(R.id.iv_resources);
        iv_main = findViewById(R.id.iv_main);
        tv_dial = findViewById(R.id.tv_dial);
        tv_resources = findViewById(R.id.tv_resources);
        tv_main = findViewById(R.id.tv_main);
        ll_dial.setOnClickListener(this);
        ll_resources.setOnClickListener(this);
        ll_main.setOnClickListener(this);

        fragmentslist.add(0, new ResourcesFragment(apiService));
        fragmentslist.add(1, new MiddleFragment(apiService));
        fragmentslist.add(2, new MainFragment(apiService));
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(),fragmentslist);
        mViewPager.setAdapter(adapter);
        // Swipes route through switchfrag, so the tab highlight follows the page as well as the
        // clicks.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switchfrag(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //默认显示首页
        switchfrag(2);

    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_resources:
                //资源
                switchfrag(0);
                break;
            case R.id.ll_dial:
                //拨号
                switchfrag(1);
                break;
            case R.id.ll_main:
                //首页
                switchfrag(2);
                break;
            default:
                break;
        }
    }


    /**
     * Resets all three tabs to their unselected icons and #999999 grey. A position outside 0 to 2
     * in switchfrag leaves every tab in this state.
     */
    private void check(){
        iv_dial.setImageResource(R.mipmap.icon_bohao);
        iv_resources.setImageResource(R.mipmap.icon_ziyuan);
        iv_main.setImageResource(R.mipmap.icon_main);
        tv_dial.setTextColor(Color.parseColor("#999999"));
        tv_resources.setTextColor(Color.parseColor("#999999"));
        tv_main.setTextColor(Color.parseColor("#999999"));
    }


    private void switchfrag(int position) {
        // The reset runs first so only the selected tab ends up with its highlighted icon and
        // #333333 text.
        check();
        mViewPager.setCurrentItem(position);
        switch (position) {
            case 0:
                iv_resources.setImageResource(R.mipmap.icon_ziyuansel);
                tv_resources.setTextColor(Color.parseColor("#333333"));
                break;
            case 1:
                iv_dial.setImageResource(R.mipmap.icon_bohaosel);
                tv_dial.setTextColor(Color.parseColor("#333333"));
                break;
            case 2:
                iv_main.setImageResource(R.mipmap.icon_mainsel);
                tv_main.setTextColor(Color.parseColor("#333333"));
                break;
        }
    }





    @Override
    public void onBackPressed() {
        // For example, a first press at t=10000 with exitTime 0 shows the toast and stores 10000.
        // A press at 11500 differs by 1500, so the app exits. A press at 12500 would differ by
        // 2500 and show the toast again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            shoTost("再按一次返回键退出");
            exitTime = System.currentTimeMillis();
        } else {
            // Services are stopped and activities closed before System.exit(0) ends the process.
            stopMyServices(); //关闭服务

            MyApplication.getInstance().exit();  //关闭所有Activity
            System.exit(0);
        }
    }

}
