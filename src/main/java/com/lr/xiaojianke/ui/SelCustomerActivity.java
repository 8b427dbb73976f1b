/*
 * Lets the user pick one customer from a paged server list and hands it back to the calling screen
 * as JSON. getCustomerList asks for page `page` at 10 per page, along with the fields getmap adds.
 * The refresh and load-more listeners reset or advance page before each call. Tapping a row marks
 * only that row and keeps it in customerBean; the save button returns it under "customer" with
 * result code 1. Replies switch the screen between the list and the empty view.
 */
package com.lr.xiaojianke.ui;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.adapter.SelCustomerAdapter;
import com.lr.xiaojianke.bean.CustomerBean;
import com.lr.xiaojianke.bean.PageListBean;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * 选择客户
 */
@AndroidEntryPoint(BaseActivity.class)
public class SelCustomerActivity extends Hilt_SelCustomerActivity{

    @Inject
    ApiService apiService;

    private LinearLayout ll_back;
    private ImageView iv_left;
    private TextView tv_menuname,tv_save;

    private RelativeLayout rl_data,rl_null;
    private SmartRefreshLayout smart;
    private RecyclerView rlv_data;

    private SelCustomerAdapter selCustomerAdapter;
    /**
     * The adapter reads this list directly; it is cleared and appended in place, and each change
     * is followed by notifyDataSetChanged.
     */
    private List<CustomerBean> list = new ArrayList<>();

    /**
     * 1-based index of the page most recently requested.
     */
    private int page = 1;
    /**
     * The selected customer; null until a row is tapped, in which case save serializes null.
     */
    private CustomerBean customerBean;

    @Override
    public void initVariable() {
        setContentView(R.layout.activity_selcustomer);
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

        rl_data = findViewById(R.id.rl_data);
        rl_null = findViewById(R.id.rl_null);
        smart = findViewById(R.id.smart);
        rlv_data = findViewById(R.id.rlv_data);
        tv_save = findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SelCustomerActivity.this);
        rlv_data.setLayoutManager(linearLayoutManager);
        selCustomerAdapter = new SelCustomerAdapter(SelCustomerActivity.this, list);
        rlv_data.setAdapter(selCustomerAdapter);
        selCustomerAdapter.setOnItemClickListener(new SelCustomerAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {//选择客户
                // Every flag is cleared first, so exactly one row is marked after the tap.
                for (CustomerBean customerBean : list) {
                    customerBean.setFla(false);
                }
                // Keeps the list entry itself, so the same object is what save serializes.
                customerBean = list.get(postion);
                list.get(postion).setFla(true);
                selCustomerAdapter.notifyDataSetChanged();
            }
        });

        smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before the request so the call asks for the next page; the error
                // handler steps it back on failure.
                page++;
                getCustomerList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Returning to 1 makes getCustomerList clear the list and the reply replace its
                // contents.
                page = 1;
                getCustomerList();
            }
        });

        getCustomerList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_save://保存
                // Result code 1 carries the selected customer as a JSON string under the
                // "customer" key.
                setResult(1,new Intent().putExtra("customer", JSON.toJSONString(customerBean)));
                finish();
                break;
        }
    }

    private void getCustomerList(){
        // Clearing before the request empties the visible list while page 1 loads.
        if (page==1) {
            list.clear();
            selCustomerAdapter.notifyDataSetChanged();
        }
        Map<String,Object> info = new HashMap<>();
        // getmap adds its fields first, and page and per_page are put after it, so these two
        // override any same-named keys it set.
        getmap(info);
        info.put("page",page);
        info.put("per_page", 10);
        apiService.getAllCustomerList(info)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<PageListBean<List<CustomerBean>>>() {
                    @Override
                    public void accept(PageListBean<List<CustomerBean>> customerBeans) throws Exception {
                        // Only a page-1 reply with zero items shows the empty view; an empty later
                        // page leaves the list visible.
                        if (page==1&&customerBeans.getData().size()==0){
                            rl_null.setVisibility(View.VISIBLE);
                            rl_data.setVisibility(View.GONE);
                        }else {
                            rl_null.setVisibility(View.GONE);
                            rl_data.setVisibility(View.VISIBLE);
                        }
                        // Dropped again when page 1 arrives, so two page-1 loads in flight do not
                        // both append.
                        if (page==1)
                            list.clear();
                        list.addAll(customerBeans.getData());
                        // Every flag is reset, including rows from earlier pages, so no row stays
                        // marked after a load.
                        for (CustomerBean customerBean : list) {
                            customerBean.setFla(false);
                        }
                        selCustomerAdapter.notifyDataSetChanged();
                        smart.finishLoadMore();
                        // A page shorter than per_page (10) counts as the last one; 7 items, for
                        // example, stops further load-more.
                        if (customerBeans.getData().size()<10)
                            smart.setNoMoreData(true);
                        smart.finishRefresh();
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException ex) {
                        // Code "200" signals no data. On page 1 the refresh layout is hidden and
                        // the empty view shown; on a later page paging simply ends.
                        if (ex.getCode().equals("200")){//暂无数据
                            if (page==1){
                                rl_null.setVisibility(View.VISIBLE);
                                smart.setVisibility(View.GONE);
                                smart.finishRefresh();
                            }else {
                                smart.setNoMoreData(true);
                                smart.finishLoadMore();
                            }
                        }else {
                            // A failed load-more steps its page back, so a retry asks for it again.
                            smart.finishRefresh();
                            smart.finishLoadMore();
                            if (page>1)
                                page=page-1;
                            exception(ex.getCode(), ex.getErrorMsg());
                            Log.i("TAG", "error:" + ex.getErrorMsg());
                        }
                    }
                });
    }
}
