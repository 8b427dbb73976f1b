/*
 * Loads a customer's call records ten at a time into a RecyclerView inside a SmartRefreshLayout.
 * initParams wires the views, reads customerId back from the arguments and requests page 1
 * straight away. The page field is shared: refresh and load more set it, getCallDetail sends it,
 * and the reply handlers read the same field. From it they decide whether to replace or append
 * rows, whether to show the empty view, and when to stop loading more.
 */
package com.lr.xiaojianke.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.adapter.CallRecordAdapter;
import com.lr.xiaojianke.base.BaseFragment;
import com.lr.xiaojianke.bean.CustomerCallBean;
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
public class CustomerdetailsCallRecordFragment extends Hilt_CustomerdetailsCallRecordFragment {
    private RecyclerView rlv_data;
    private RelativeLayout rl_null;
    private SmartRefreshLayout smart;
    private int page = 1;//页数
    private List<CustomerCallBean> list = new ArrayList<>();
    private CallRecordAdapter callRecordAdapter;
    private String customerId;

    /**
     * The system re-creates the fragment with this constructor: Hilt injects apiService and
     * initParams reads customerId from the arguments.
     */
    public CustomerdetailsCallRecordFragment(){}
    @Inject
    ApiService apiService;
    CustomerdetailsCallRecordFragment(ApiService apiService,String customerId){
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
        smart = root.findViewById(R.id.smart);
        rlv_data = (RecyclerView) root.findViewById(R.id.rlv_data);
        // A one-column grid lays the rows out as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(mContext,1);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(manager);
        // The adapter holds this same list object, so rows change by clearing or filling list and
        // then calling notifyDataSetChanged. Assigning a new list to the field would leave the
        // adapter showing the old one.
        callRecordAdapter = new CallRecordAdapter(mContext,list);
        rlv_data.setAdapter(callRecordAdapter);
        smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {//加载回调
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next request sends the new page number. A failed request steps page back.
                page++;
                getCallDetail();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getCallDetail();
            }
        });
        // First load on view setup, also when the view is made again after load more: page 1
        // replaces the rows the list still holds.
        page = 1;
        getCallDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_customerdetails;
    }

    @Override
    public void onClick(View v) {

    }

    private void getCallDetail() {
        // Page 1 clears the list before the request is sent, and tells the adapter at once.
        if (page == 1){
            list.clear();
            callRecordAdapter.notifyDataSetChanged();
        }
        Map<String, Object> params = new HashMap<>();
        // getmap fills the map first and the keys below are put after it, so for any key it also
        // sets, these values win.
        getmap(params);
        params.put("customer_id",customerId);
        params.put("page",page);
        // The 10 here must match the 10 in the size check in the reply handler. Changing only one
        // of them makes the no-more-data test wrong.
        params.put("per_page",10);

        apiService.getCallDetail(params)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<PageListBean<List<CustomerCallBean>>>() {
                    @Override
                    public void accept(PageListBean<List<CustomerCallBean>> customerRecordBeanPageListBean) throws Exception {
                        // The empty view appears only when the first page comes back empty. An
                        // empty later page keeps the list in view.
                        if (page == 1 && customerRecordBeanPageListBean.getData().size() == 0){
                            rl_null.setVisibility(View.VISIBLE);
                            smart.setVisibility(View.GONE);
                        }else{
                            rl_null.setVisibility(View.GONE);
                            smart.setVisibility(View.VISIBLE);
                        }
                        // Page 1 clears again when it arrives, so two page-1 replies do not both
                        // append.
                        if (page == 1){
                            list.clear();
                            smart.setNoMoreData(false);
                        }
                        list.addAll(customerRecordBeanPageListBean.getData());
                        callRecordAdapter.notifyDataSetChanged();
                        smart.finishLoadMore();
                        // A page shorter than ten rows ends loading. For example, with 23 records,
                        // pages 1 and 2 return 10 each and page 3 returns 3, which stops load
                        // more. With exactly 20 records, loading stops only once page 3 comes back
                        // empty or as code "200".
                        if (customerRecordBeanPageListBean.getData().size() < 10){
                            smart.setNoMoreData(true);
                        }
                        // Both finishLoadMore and finishRefresh are called because the handler
                        // does not track which gesture started the request.
                        smart.finishRefresh();
                    }
                }, new ErrorConsumer(){
                    @Override
                    protected void error(ApiException e) {
                        // A "200" code that arrives through the error path is treated as "no
                        // data". On page 1 it shows the empty view. On a later page it ends load
                        // more without stepping the page back.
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
                            // message are passed to the base class's exception handler.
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
}
