/*
 * Shows a fixed, sorted sample list of names and lets a letter side bar jump through it. initData
 * fills users and sorts them with User's natural order. initView then copies each user into a
 * CustomerBean row for SelCustomerAdapter. The side bar callback scrolls to the first user whose
 * getStart matches the picked letter, ignoring case. Rows carry only a contact name, and the
 * screen makes no request to the server.
 */
package com.lr.xiaojianke.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.adapter.SelCustomerAdapter;
import com.lr.xiaojianke.bean.CustomerBean;
import com.lr.xiaojianke.bean.User;
import com.lr.xiaojianke.util.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * 选择客户
 */
@AndroidEntryPoint(BaseActivity.class)
public class SelCustomerTwoActivity extends Hilt_SelCustomerTwoActivity{

    @Inject
    ApiService apiService;

    private LinearLayout ll_back;
    private ImageView iv_left;
    private TextView tv_menuname;

    RecyclerView userlist;
    SideBar sideBar;

    /**
     * Sorted sample users; their order sets the row positions the side bar scrolls to.
     */
    List<User> users = new ArrayList<>();
    SelCustomerAdapter selCustomerAdapter;

    @Override
    public void initVariable() {
        setContentView(R.layout.activity_selcustomertwo);
        initView();
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);

        iv_left = findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.backtwo);
        tv_menuname = findViewById(R.id.tv_menuname);
        tv_menuname.setText("选择客户");
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setTextColor(Color.parseColor("#333333"));

        ll_back.setOnClickListener(this);

        userlist = findViewById(R.id.userlist);
        sideBar = findViewById(R.id.sidebar);

        // Cleared before filling so the list holds only the entries initData adds.
        users.clear();
        // This must run before the rows are built, because the rows are copied from users.
        initData();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        userlist.setLayoutManager(linearLayoutManager);
        // One row per user, in the same order, so the side bar's indexes are row positions.
        List<CustomerBean> rows = new ArrayList<>();
        for (User user : users) {
            CustomerBean row = new CustomerBean();
            row.setContactName(user.getName());
            row.setFla(false);
            rows.add(row);
        }
        selCustomerAdapter = new SelCustomerAdapter(SelCustomerTwoActivity.this, rows);
        userlist.setAdapter(selCustomerAdapter);

        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // A linear scan stops at the first match; if no user starts with the selected
                // string, the list does not move.
                for (int i = 0; i < users.size(); i++) {
                    if (selectStr.equalsIgnoreCase(users.get(i).getStart())) {
                        userlist.scrollToPosition(i);  // 选择到首字母出现的位置
                        return;
                    }
                }
            }
        });
    }

    private void initData() {
        users.add(new User("丽丽", R.mipmap.ic_launcher));
        users.add(new User("妈妈", R.mipmap.ic_launcher));
        users.add(new User("爸爸", R.mipmap.ic_launcher));
        users.add(new User("#xx", R.mipmap.ic_launcher));
        users.add(new User("虹猫", R.mipmap.ic_launcher));
        users.add(new User("蓝兔", R.mipmap.ic_launcher));
        users.add(new User("阿牛", R.mipmap.ic_launcher));
        users.add(new User("CK", R.mipmap.ic_launcher));
        users.add(new User("灯虎", R.mipmap.ic_launcher));
        users.add(new User("尔康", R.mipmap.ic_launcher));
        users.add(new User("凡哥", R.mipmap.ic_launcher));
        users.add(new User("Gr", R.mipmap.ic_launcher));
        users.add(new User("123阿斯顿", R.mipmap.ic_launcher));
        // Sorting uses User's compareTo, so row order depends on that comparison rather than on
        // the order of the adds above.
        Collections.sort(users);
    }

    @Override
    public void onClick(View view) {
        // The back row is the only view wired to this listener.
        if (view.getId() == R.id.ll_back){
            finish();
        }
    }
}
