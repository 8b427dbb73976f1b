/*
 * Loads a customer's follow-up records ten at a time, along with a next follow-up time shown in a
 * banner above the list. initParams only wires the views and listeners. The first request comes
 * from onResume, which resets to page 1 each time the fragment resumes. Refresh, load more and
 * onResume set page, then getcustomerFollow sends it. The reply handlers read that same page to
 * choose between replacing and appending rows, between the list and the empty view, and to stop
 * load more once a page comes back short.
 */
package com.lr.xiaojianke.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.adapter.FollowUpRecordAdapter;
import com.lr.xiaojianke.base.BaseFragment;
import com.lr.xiaojianke.bean.CustomerFollowBean;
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

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

@AndroidEntryPoint(BaseFragment.class)
public class CustomerdetailsFollowUpRecordFragment extends Hilt_CustomerdetailsFollowUpRecordFragment {
    private LinearLayout ll_nextDate;
    private RecyclerView rlv_data;
    private TextView tv_nextDate;
    private RelativeLayout rl_null;
    private SmartRefreshLayout smart;
    private int page = 1;//页数
    private List<CustomerFollowBean> list = new ArrayList<>();
    private FollowUpRecordAdapter followUpRecordAdapter;
    private String customerId;
    @Inject
    ApiService apiService;

    /**
     * The system re-creates the fragment with this constructor: Hilt injects apiService and
     * initParams reads customerId from the arguments.
     */
    public CustomerdetailsFollowUpRecordFragment(){}

    CustomerdetailsFollowUpRecordFragment(ApiService apiService,String customerId){
        this.apiService = apiService;
        this.customerId = customerId;
        // Also kept in the arguments, which the system hands back to a re-created fragment.
        Bundle args = new Bundle();
        args.putString("customerId", customerId);
        setArguments(args);
    }

    @Override
    protected void initParams(View root , Bundle savedInstanceState) {
        customerId = getArguments().getString("customerId");
        rl_null = (RelativeLayout) root.findViewById(R.id.rl_null);
        ll_nextDate = (LinearLayout) root.findViewById(R.id.ll_nextDate);
        tv_nextDate = (TextView) root.findViewById(R.id.tv_nextDate);
        smart = (SmartRefreshLayout) root.findViewById(R.id.smart);
        // A transparent background lets whatever is behind the fragment show around the list.
        smart.setBackgroundColor(Color.TRANSPARENT);
        rlv_data = (RecyclerView) root.findViewById(R.id.rlv_data);
        GridLayoutManager manager = new GridLayoutManager(mContext,1);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(manager);
        // The adapter holds this same list object, so the handlers change rows by clearing and
        // filling it, never by replacing it.
        followUpRecordAdapter = new FollowUpRecordAdapter(mContext,list);
        rlv_data.setAdapter(followUpRecordAdapter);
        smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {//加载回调
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                getcustomerFollow();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getcustomerFollow();
            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_customerdetails;
    }

    @Override
    public void onClick(View v) {

    }

    private void getcustomerFollow() {
        // Page 1 clears the list as soon as the request is sent, so old rows disappear while it
        // runs.
        if (page == 1){
            list.clear();
            followUpRecordAdapter.notifyDataSetChanged();
        }
        Map<String, Object> params = new HashMap<>();
        // getmap fills the map first. The customer, page and size keys are put after it, so they
        // override any same keys it sets.
        getmap(params);
        params.put("customer_id",customerId);
        params.put("page",page);
        // Must match the 10 used in the short-page check below.
        params.put("per_page",10);

        apiService.getCustomerFollow(params)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<PageListBean<List<CustomerFollowBean>>>() {
                    @Override
                    public void accept(PageListBean<List<CustomerFollowBean>> customerRecordBeanPageListBean) throws Exception {
                        // The list shows when records or a next follow-up time come back, and the
                        // banner only with a time. A blank or null time with records shows the
                        // records without the banner.
                        if (!TextUtils.isEmpty(customerRecordBeanPageListBean.getNextFollowTime()) || page > 1 || customerRecordBeanPageListBean.getData().size() > 0){
                            rl_null.setVisibility(View.GONE);
                            smart.setVisibility(View.VISIBLE);
                            ll_nextDate.setVisibility(TextUtils.isEmpty(customerRecordBeanPageListBean.getNextFollowTime()) ? View.GONE : View.VISIBLE);
                            // The text is set even when the banner is hidden. A null time then
                            // gives text ending in "null", but it is not seen because
                            // isEmpty(null) hides the banner.
                            tv_nextDate.setText("下次跟进时间："+customerRecordBeanPageListBean.getNextFollowTime());
                        }else{
                            rl_null.setVisibility(View.VISIBLE);
                            smart.setVisibility(View.GONE);
                            // The banner is hidden together with the list, so only the empty view
                            // remains.
                            ll_nextDate.setVisibility(View.GONE);
                        }
                        // Records are appended in both branches, including when the list is
                        // hidden. Page 1 clears again when it arrives, so two page-1 replies do
                        // not both append.
                        if (page == 1){
                            list.clear();
                            smart.setNoMoreData(false);
                        }
                        list.addAll(customerRecordBeanPageListBean.getData());
                        followUpRecordAdapter.notifyDataSetChanged();
                        smart.finishLoadMore();
                        // Fewer than ten rows ends loading. For example, a page 2 with 4 rows
                        // stops load more, while a full page of 10 leaves it open for one more
                        // request.
                        if (customerRecordBeanPageListBean.getData().size() < 10){
                            smart.setNoMoreData(true);
                        }
                        smart.finishRefresh();
                    }
                }, new ErrorConsumer(){
                    @Override
                    protected void error(ApiException e) {
                        // A "200" code on the error path is treated as "no data": the empty view
                        // on page 1, or the end of the list on later pages, with page kept as it
                        // is.
                        if (e.getCode().equals("200")){
                            if (page == 1){
                                rl_null.setVisibility(View.VISIBLE);
                                smart.setVisibility(View.GONE);
                                smart.finishRefresh();
                            }else{
                                smart.setNoMoreData(true);
                                smart.finishLoadMore();
                            }
                        }else{
                            // For any other code, both spinners are stopped and the code and
                            // message go to the base class's exception handler.
                            smart.finishRefresh();
                            smart.finishLoadMore();
                            // A failed later page is asked for again by the next load more.
                            if (page > 1){
                                page = page - 1;
                            }
                            exception(e.getCode(),e.getErrorMsg());
                            Log.i("TAG", "error:" + e.getErrorMsg());
                        }
                    }
                });

    }

    /**
     * This reloads page 1 on every resume, so a page loaded before is not appended again.
     */
    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        getcustomerFollow();
    }

}
