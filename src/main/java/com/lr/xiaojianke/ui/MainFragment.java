/*
 * Home-screen fragment that shows the signed-in staff member's profile, call statistics and a grid
 * of nine feature shortcuts. initParams looks up the views, registers this fragment as the click
 * listener and builds the shortcut grid once. onResume calls getMainInfo every time the fragment
 * resumes, and its success callback stores the response in bean and fills the profile and
 * statistics views. onClick then reads bean to open the profile and settings screens. The callback
 * writes into views found in initParams, so those lookups must have run before the first request
 * returns.
 */
package com.lr.xiaojianke.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.PathBean;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.adapter.MenuAdapter;
import com.lr.xiaojianke.base.BaseFragment;
import com.lr.xiaojianke.bean.MainInfoBean;
import com.lr.xiaojianke.bean.Menu;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;
import com.lr.xiaojianke.ui.autocall.AutoCallSettingActivity;
import com.lr.xiaojianke.util.CommonDialog;
import com.lr.xiaojianke.web.BrowserActivity;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * Hilt generates Hilt_MainFragment as a subclass of BaseFragment, and this class extends it so the
 * apiService field is injected.
 */
@AndroidEntryPoint(BaseFragment.class)
public class MainFragment extends Hilt_MainFragment {

    private ImageView iv_right, iv_photo, iv_lhRank;
    private TextView tv_menuname, tv_branch, tv_username, tv_phone, tv_houre, tv_minute, tv_second, tv_average, tv_company, tv_callnum, tv_connect, tv_connectRatio;
    private LinearLayout ll_back;
    private RelativeLayout rl_userinfo, rl_statistics;
    private RecyclerView rlv_menu;
    private ProgressBar pb_call;
    /**
     * Starts at 0 and is overwritten only when a response carries staff info.
     */
    int is_admin = 0;
    @Inject
    ApiService apiService;

    /**
     * The framework re-creates fragments through this public no-argument constructor.
     */
    public MainFragment() {
    }

    /**
     * getMainInfo calls apiService. This constructor sets it; for a fragment re-created with the
     * no-argument one, Hilt injects it.
     */
    MainFragment(ApiService apiService) {
        this.apiService = apiService;
    }

    /**
     * One handler serves the four views that initParams registers: iv_right, rl_userinfo,
     * rl_statistics and iv_lhRank.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_userinfo:
                // bean is assigned only in getMainInfo's success callback. Until the first
                // response arrives, these two branches have no staff info to pass on, so a tap
                // does nothing.
                if (bean == null) {
                    break;
                }
                // The staff info travels as a fastjson string under the "bean" extra, so the
                // target activity has to parse it back into an object.
                startActivity(new Intent(mContext, UpdUserInfoActivity.class).putExtra("bean", JSON.toJSONString(bean.getStaffInfo())));
                break;
            case R.id.iv_right:
                if (bean == null) {
                    break;
                }
                startActivity(new Intent(mContext, SettingActivity.class).putExtra("CallTypeName", bean.getStaffInfo().getCallTypeName()));
                break;
            case R.id.rl_statistics:
                // platform, version and userinfo are not declared here and come from BaseFragment;
                // the token is appended to the page address as a query parameter.
                startActivity(new Intent(mContext, BrowserActivity.class).putExtra("title", "个人统计").putExtra("url", PathBean.statisticsurl + "?platform=" + platform + "&version=" + version + "&token=" + userinfo.getToken()));
                break;
            case R.id.iv_lhRank:
                startActivity(new Intent(mContext, LHRankingActivity.class));
                break;
        }
    }

    /**
     * The fragment owns this list and hands the same instance to MenuAdapter; the click handler
     * reads entries from it by position.
     */
    private List<Menu> menu = new ArrayList<>();
    private MenuAdapter menuAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    /**
     * Hides the back control and shows a white "主页" title with a settings icon on the right, then
     * builds the menu grid.
     */
    @Override
    protected void initParams(View view, Bundle savedInstanceState) {
        ll_back = view.findViewById(R.id.ll_back);
        ll_back.setVisibility(View.INVISIBLE);
        tv_menuname = view.findViewById(R.id.tv_menuname);
        iv_right = view.findViewById(R.id.iv_right);
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setText("主页");
        tv_menuname.setTextColor(Color.parseColor("#FFFFFF"));
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setBackgroundResource(R.mipmap.setting);
        iv_right.setOnClickListener(this);
        rl_userinfo = view.findViewById(R.id.rl_userinfo);
        rl_userinfo.setOnClickListener(this);
        iv_photo = view.findViewById(R.id.iv_photo);
        tv_branch = view.findViewById(R.id.tv_branch);
        tv_username = view.findViewById(R.id.tv_username);
        tv_phone = view.findViewById(R.id.tv_phone);
        tv_company = view.findViewById(R.id.tv_company);
        rl_statistics = view.findViewById(R.id.rl_statistics);
        rl_statistics.setOnClickListener(this);
        tv_houre = view.findViewById(R.id.tv_houre);
        tv_minute = view.findViewById(R.id.tv_minute);
        tv_second = view.findViewById(R.id.tv_second);
        tv_average = view.findViewById(R.id.tv_average);
        tv_callnum = view.findViewById(R.id.tv_callnum);
        tv_connect = view.findViewById(R.id.tv_connect);
        pb_call = view.findViewById(R.id.pb_call);
        tv_connectRatio = view.findViewById(R.id.tv_connectRatio);
        iv_lhRank = view.findViewById(R.id.iv_lhRank);
        iv_lhRank.setOnClickListener(this);
        rlv_menu = view.findViewById(R.id.rlv_menu);
        menu();
    }

    /**
     * Clearing first keeps entries from doubling if the view is built again. With four columns,
     * the nine entries fill rows of 4, 4 and 1.
     */
    private void menu() {
        menu.clear();
        menu.add(Menu.add(R.mipmap.ic_phb, "排行榜"));
        menu.add(Menu.add(R.mipmap.ic_yggl, "员工管理"));
        menu.add(Menu.add(R.mipmap.ic_wdkh, "我的客户"));
        menu.add(Menu.add(R.mipmap.ic_khgg, "客户公海"));
        menu.add(Menu.add(R.mipmap.ic_wddd, "我的订单"));
        menu.add(Menu.add(R.mipmap.ic_wrkh, "任务考核"));
        menu.add(Menu.add(R.mipmap.ic_gjkh, "跟进客户"));
        menu.add(Menu.add(R.mipmap.ic_zdbh, "自动拨号"));
        menu.add(Menu.add(R.mipmap.ic_jqr, "机器人"));
        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        rlv_menu.setLayoutManager(manager);
        menuAdapter = new MenuAdapter(mContext, menu);
        rlv_menu.setAdapter(menuAdapter);
        menuAdapter.setOnItemClickListener(new MenuAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Routing matches the display label rather than the position, so reordering in
                // menu() is harmless, but a label must be edited identically in both places; a
                // label with no case does nothing.
                switch (menu.get(postion).getName()) {
                    case "排行榜":
                        startActivity(new Intent(mContext, RankingActivity.class));
                        break;
                    case "员工管理":
                        startActivity(new Intent(mContext, EmployeeManageActivity.class));
                        break;
                    case "我的客户":
                        startActivity(new Intent(mContext, MyCustomerActivity.class));
                        break;
                    case "客户公海":
                        startActivity(new Intent(mContext, CustomerHighSeasActivity.class));
                        break;
                    case "我的订单":
                        startActivity(new Intent(mContext, MyOrderActivity.class));
                        break;
                    case "任务考核":
                        startActivity(new Intent(mContext, TaskAssessmentActivity.class));
                        break;
                    case "跟进客户":
                        startActivity(new Intent(mContext, CoordinatesCustomerActivity.class));
                        break;
                    case "自动拨号":
                        startActivity(new Intent(mContext, AutoCallSettingActivity.class));
                        break;
                    case "机器人":
                        // This entry opens no screen, only a notice that the feature is available
                        // on the PC side.
                        tisp();
                        break;
                }
            }
        });
    }

    /**
     * Shows a one-button dialog; the listener closes over the local dialog to dismiss it.
     */
    public void tisp() {
        CommonDialog dialog = new CommonDialog(mContext);
        dialog.setMessage("该功能请在pc端使用");
        dialog.setBtnColor("yes", "#4694FF");
        dialog.setYesOnclickListener("知道了", new CommonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * getmap, an inherited method, fills the request parameters. ResponseTransformer turns the
     * reply into a MainInfoBean stream. Failures reach ErrorConsumer, which passes the code and
     * message to the inherited exception method.
     */
    private void getMainInfo() {
        HashMap<String, Object> map = new HashMap<>();
        getmap(map);
        apiService.getMainInfo(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<MainInfoBean>() {
                    @Override
                    public void accept(MainInfoBean bean) throws Exception {
                        // Stored before the null checks so that onClick can use it even when a
                        // section of the response is missing.
                        MainFragment.this.bean = bean;
                        if (bean.getStaffInfo() != null) {
                            Glide.with(mContext).load(bean.getStaffInfo().getImagePath()).placeholder(R.mipmap.userpic).into(iv_photo);
                            // Missing text fields are shown as empty strings, and missing time
                            // parts as "0".
                            tv_branch.setText(bean.getStaffInfo().getDepartmentName() == null ? "" : bean.getStaffInfo().getDepartmentName());
                            tv_username.setText(bean.getStaffInfo().getStaffName() == null ? "" : bean.getStaffInfo().getStaffName());
                            tv_phone.setText(bean.getStaffInfo().getMobile() == null ? "" : bean.getStaffInfo().getMobile());
                            tv_company.setText(bean.getStaffInfo().getCompanyName() == null ? "" : bean.getStaffInfo().getCompanyName());
                            is_admin = bean.getStaffInfo().getIsAdmin();
                        }
                        if (bean.getTotalInfo() != null) {
                            tv_houre.setText(bean.getTotalInfo().getH() == null ? "0" : bean.getTotalInfo().getH());
                            tv_minute.setText(bean.getTotalInfo().getMin() == null ? "0" : bean.getTotalInfo().getMin());
                            tv_second.setText(bean.getTotalInfo().getS() == null ? "0" : bean.getTotalInfo().getS());
                            // Prefixing "" turns the value into text, whatever type the getter
                            // returns.
                            tv_average.setText("" + bean.getTotalInfo().getAverageDuration());
                            tv_callnum.setText("" + bean.getTotalInfo().getTotalNum());
                            tv_connect.setText("" + bean.getTotalInfo().getConnectNum());
                            try {
                                // Rounds half up by adding 0.5 and truncating: "62.5" gives 63.0,
                                // which becomes 63, and "62.4" gives 62.9, which becomes 62. A
                                // null or non-numeric ratio throws, is logged, and leaves the bar
                                // at its previous value.
                                pb_call.setProgress((int) (Float.parseFloat(bean.getTotalInfo().getConnectRatio()) + 0.5));
                            } catch (Exception e) {
                                Log.e("wangwu", "类型转化异常");
                            }
                            // The raw ratio string is shown even when parsing failed above.
                            tv_connectRatio.setText(bean.getTotalInfo().getConnectRatio());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        exception(e.getCode(), e.getErrorMsg());
                        Log.i("TAG", "error:" + e.getErrorMsg());
                    }

                });
    }

    /**
     * The latest successful response; it stays null until the first one arrives and is replaced on
     * each resume.
     */
    private MainInfoBean bean;

    /**
     * Refetching on every resume means that returning from the profile or settings screens shows
     * fresh data.
     */
    @Override
    public void onResume() {
        super.onResume();
        getMainInfo();
    }
}
