/*
 * Shows the user's call records as a paged list, ten per request, in a one-column RecyclerView
 * inside a SmartRefreshLayout, with a separate empty view. The page counter and the shared row
 * list are driven from several places: pull-to-refresh, load-more, onResume and a CallLogEvent on
 * the EventBus all lead into getCallRecord. The response and error handlers then adjust the list,
 * the empty view and the refresh layout's loading state. Tapping a row dials its callee number
 * through CallUtils, and the add button opens AddCustomerActivity with that number. The fragment
 * registers with the EventBus in initParams and unregisters in onDestroy.
 */
package com.lr.xiaojianke.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.adapter.DialAdapter;
import com.lr.xiaojianke.base.BaseFragment;
import com.lr.xiaojianke.bean.CallRecordBean;
import com.lr.xiaojianke.bean.PageListBean;
import com.lr.xiaojianke.event.CallLogEvent;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;
import com.lr.xiaojianke.util.CallUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

@AndroidEntryPoint(BaseFragment.class)
public class CallLogFragment extends Hilt_CallLogFragment {

    private RecyclerView rlv_data;
    private DialAdapter dialAdapter;
    private SmartRefreshLayout smart;
    private RelativeLayout rl_null;
    /**
     * One-based page of the current request. Load-more raises it, while refresh, onResume and
     * CallLogEvent reset it to 1, and a failed load-more steps it back.
     */
    private int page=1;
    /**
     * The same list instance is handed to DialAdapter, so rows change only through clear and
     * addAll here, each followed by notifyDataSetChanged.
     */
    private List<CallRecordBean> list=new ArrayList<>();
    @Inject
    ApiService apiService;
    public CallLogFragment(){
    }
    /**
     * Lets a caller supply the service directly, without waiting for Hilt to fill the field.
     */
    public CallLogFragment(ApiService apiService){
        this.apiService = apiService;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_log;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initParams(View view, Bundle bundle) {
        // The check keeps a second initParams on the same instance from registering twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        rl_null=view.findViewById(R.id.rl_null);
        smart=view.findViewById(R.id.smart);
        rlv_data=view.findViewById(R.id.rlv_data);
        // A grid with a span count of 1 lays the rows out as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(layoutManager);
        dialAdapter=new DialAdapter(mContext,list);
        rlv_data.setAdapter(dialAdapter);
        // After the adapter exists, since page 1 tells it of the clear.
        getCallRecord();
        dialAdapter.setOnItemClickListener(new DialAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try{
                    // The stored callType value is cleared before each dial started from this
                    // list.
                    sp.setValue("callType", "");
                    checkCallPermission();
                    Map<String, Object> map = new HashMap<>();
                    getmap(map);
                    // The position indexes the shared list, so it matches the row the adapter
                    // drew.
                    map.put("contact_mobile", list.get(position).getCalleeNumber());
                    CallUtils.dialCall(apiService, map, mContext, view, null);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void addCustomerClick(View view, int position) {
                try{
                    startActivity(new Intent(mContext, AddCustomerActivity.class).putExtra("type", "dial").putExtra("phone",list.get(position).getCalleeNumber()));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request. If the request fails, the error handler
                // lowers it again.
                page++;
                getCallRecord();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getCallRecord();
            }
        });
    }

    /**
     * POSTING runs on the poster's thread, so getCallRecord runs there as well.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void refreshCallList(CallLogEvent event) {
        // The event restarts from the first page, exactly as a pull-to-refresh does.
        page = 1;
        getCallRecord();
    }

    private void getCallRecord() {
        // The rows are emptied at once, so stale rows are not shown while page 1 is loading.
        if (page==1){
            list.clear();
            dialAdapter.notifyDataSetChanged();
        }
        Map<String, Object> map=new HashMap<>();
        getmap(map);
        map.put("page",page);
        // This size of 10 pairs with the "fewer than 10" test in the response handler.
        map.put("per_page",10);
        apiService
                .getCallRecord(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<PageListBean<List<CallRecordBean>>>() {
                    @Override
                    public void accept(PageListBean<List<CallRecordBean>> bean) throws Exception {
                        // Only an empty first page shows the empty view. An empty later page just
                        // ends paging.
                        if (page==1&&bean.getData().size()==0){
                            rl_null.setVisibility(View.VISIBLE);
                            smart.setVisibility(View.GONE);
                        }else {
                            rl_null.setVisibility(View.GONE);
                            smart.setVisibility(View.VISIBLE);
                        }
                        // The first page wipes old rows again when it arrives, so two loads of page 1
                        // in flight do not both append, and turns load-more back on.
                        if (page==1){
                            list.clear();
                            smart.setNoMoreData(false);
                        }
                        list.addAll(bean.getData());
                        dialAdapter.notifyDataSetChanged();
                        smart.finishLoadMore();
                        // For example, a page with 7 rows disables load-more. A full page of 10
                        // leaves it on, and the next request may return 0 rows, which also
                        // disables it.
                        if (bean.getData().size()<10){
                            smart.setNoMoreData(true);
                        }
                        smart.finishRefresh();
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        // A "200" error code is handled as no data, not as a failure: empty view
                        // on page 1, otherwise no more pages. Any other code is a failure: a failed
                        // load-more steps the page back, so the next one asks for the same page.
                        if (e.getCode().equals("200")){
                            if (page==1){
                                rl_null.setVisibility(View.VISIBLE);
                                smart.setVisibility(View.GONE);
                                smart.finishRefresh();
                            }else {
                                smart.setNoMoreData(true);
                                smart.finishLoadMore();
                            }
                        }else {
                            smart.finishRefresh();
                            smart.finishLoadMore();
                            // For example, if page 3 fails, page drops back to 2, so the next
                            // load-more asks for page 3 again. Page 1 is never lowered.
                            if (page>1){
                                page=page-1;
                            }
                            exception(e.getCode(),e.getErrorMsg());
                            Log.i("TAG", "error:"+e.getErrorMsg());
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1 and drops any later pages loaded by scrolling.
        page = 1;
        getCallRecord();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check mirrors the guarded register, so unregister is skipped if registration never
        // happened.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
