/*
 * Lists a customer's orders ten at a time and lets each row be edited or deleted. Editing opens
 * AddOrderActivity with the row's order as JSON. Deleting is offered only for rows whose
 * auditorStatus is 1: it goes through a confirm dialog and then deleteOrder, which reloads from
 * page 1. Paging works through the shared page field: refresh, load more, onResume and a finished
 * delete set it, getMyOrderList sends it, and the reply handlers read it to replace or append rows
 * and toggle the empty view. The first load comes from onResume, not from initParams.
 */
package com.lr.xiaojianke.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.adapter.OrderAdapter;
import com.lr.xiaojianke.base.BaseFragment;
import com.lr.xiaojianke.bean.OrderBean;
import com.lr.xiaojianke.bean.PageListBean;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;
import com.lr.xiaojianke.util.CommonDialog;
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
public class CustomerdetailsOrderFragment extends Hilt_CustomerdetailsOrderFragment {
    private RecyclerView rlv_data;
    private RelativeLayout rl_null;
    private SmartRefreshLayout smart;
    private OrderAdapter orderAdapter;
    private List<OrderBean> list = new ArrayList<>();
    private int page = 1;//页数
    private String customerId;

    /**
     * The system re-creates the fragment with this constructor: Hilt injects apiService and
     * initParams reads customerId from the arguments.
     */
    public CustomerdetailsOrderFragment() {
    }


    @Inject
    ApiService apiService;

    CustomerdetailsOrderFragment(ApiService apiService, String customerId) {
        this.apiService = apiService;
        this.customerId = customerId;
        // Also kept in the arguments, which the system hands back to a re-created fragment.
        Bundle args = new Bundle();
        args.putString("customerId", customerId);
        setArguments(args);
    }

    @Override
    protected void initParams(View root, Bundle savedInstanceState) {
        customerId = getArguments().getString("customerId");
        rl_null = (RelativeLayout) root.findViewById(R.id.rl_null);
        smart = (SmartRefreshLayout) root.findViewById(R.id.smart);
        // A transparent background lets the fragment's backdrop show behind the order rows.
        smart.setBackgroundColor(Color.TRANSPARENT);
        rlv_data = (RecyclerView) root.findViewById(R.id.rlv_data);
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(manager);
        // The adapter holds this same list, and the click callbacks index list directly by the
        // adapter position. The list must therefore match what the adapter shows when a row is
        // tapped.
        orderAdapter = new OrderAdapter(mContext, list);
        rlv_data.setAdapter(orderAdapter);
        orderAdapter.setOnItemClickListener(new OrderAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemEdit(View view, int position) {
                // fastjson turns the row's OrderBean into a string extra, and "type" is passed as
                // the string "2".
                startActivity(new Intent(mContext, AddOrderActivity.class).putExtra("orderBean", JSON.toJSONString(list.get(position))).putExtra("type", "2"));
            }

            @Override
            public void onItemDel(View view, final int position) {
                // Only auditorStatus 1 leads to the delete confirm, passing the order id as a
                // String through "" + concatenation. Any other status opens a notice dialog that
                // deletes nothing.
                if (list.get(position).getAuditorStatus() == 1){
                    deldialog("" + list.get(position).getOrderId());
                }else{
                    showdialog();
                }

            }
        });
        smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {//加载回调
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                getMyOrderList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getMyOrderList();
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
    /**
     * A two-button dialog in which only the yes button calls deleteOrder. The dialog closes right
     * after the request is sent, not when it completes.
     */
    public void deldialog(final String id) {
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setMessage("确认删除该订单？");
        dialog.setNoOnclickListener("取消", new CommonDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        // Colors the yes (delete) button red, which sets it apart from the blue single button in
        // showdialog.
        dialog.setBtnColor("yes","#DA0000");
        dialog.setYesOnclickListener("删除", new CommonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                deleteOrder(id);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A single-button notice. Its button shows a toast and closes the dialog, and no request is
     * made.
     */
    public void showdialog() {
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setMessage("当前订单已审核\n不可删除");
        dialog.setBtnColor("yes","#4694FF");
        dialog.setYesOnclickListener("确定", new CommonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                shoTost("确定");
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    private void getMyOrderList() {
        // Page 1 clears the list as soon as the request is sent, so old rows disappear while it
        // runs.
        if (page == 1) {
            list.clear();
            orderAdapter.notifyDataSetChanged();
        }
        Map<String, Object> params = new HashMap<>();
        // getmap fills the map first. The keys put after it override any same keys it sets.
        getmap(params);
        params.put("customer_id", customerId);
        params.put("page", page);
        // Must match the 10 in the short-page check in the reply handler.
        params.put("per_page", 10);
        apiService.getMyOrderList(params).compose(ResponseTransformer.obtain()).subscribe(new Consumer<PageListBean<List<OrderBean>>>() {
            @Override
            public void accept(PageListBean<List<OrderBean>> OrderBeanPageListBean) throws Exception {
                // The empty view appears only when page 1 is empty. An empty later page keeps the
                // list visible.
                if (page == 1 && OrderBeanPageListBean.getData().size() == 0) {
                    rl_null.setVisibility(View.VISIBLE);
                    smart.setVisibility(View.GONE);
                } else {
                    rl_null.setVisibility(View.GONE);
                    smart.setVisibility(View.VISIBLE);
                }
                // Page 1 clears again when it arrives, so two page-1 replies do not both
                // append.
                if (page == 1) {
                    list.clear();
                    smart.setNoMoreData(false);
                }
                list.addAll(OrderBeanPageListBean.getData());
                orderAdapter.notifyDataSetChanged();
                smart.finishLoadMore();
                // A short page ends loading. For example, 14 orders give page 1 with 10 rows and
                // page 2 with 4 rows, which stops load more.
                if (OrderBeanPageListBean.getData().size() < 10) {
                    smart.setNoMoreData(true);
                }
                smart.finishRefresh();
            }
        }, new ErrorConsumer() {
            @Override
            protected void error(ApiException e) {
                // A "200" code through the error path means "no data": the empty view on page 1,
                // or the end of the list on later pages, with page left unchanged.
                if (e.getCode().equals("200")) {
                    if (page == 1) {
                        rl_null.setVisibility(View.VISIBLE);
                        smart.setVisibility(View.GONE);
                        smart.finishRefresh();
                    } else {
                        smart.setNoMoreData(true);
                        smart.finishLoadMore();
                    }
                } else {
                    // For any other code, both spinners are stopped and the error goes to the base
                    // class's exception handler.
                    smart.finishRefresh();
                    smart.finishLoadMore();
                    // A failed later page is asked for again by the next load more.
                    if (page > 1) {
                        page = page - 1;
                    }
                    exception(e.getCode(), e.getErrorMsg());
                    Log.i("TAG", "error:" + e.getErrorMsg());
                }
            }
        });

    }

    /**
     * Sends order_id along with the fields getmap adds. On success it shows a toast and reloads
     * from page 1. That reload clears the list first, so rows from later pages stay gone until
     * load more fetches them again.
     */
    private void deleteOrder(String order_id) {
        Map<String, Object> params = new HashMap<>();
        getmap(params);
        params.put("order_id", order_id);
        apiService.deleteOrder(params).compose(ResponseTransformer.obtain()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                shoTost("删除成功!");
                page = 1;
                getMyOrderList();
            }
        }, new ErrorConsumer() {
            @Override
            protected void error(ApiException e) {
                exception(e.getCode(), e.getErrorMsg());
                Log.i("TAG", "error:" + e.getErrorMsg());
                // A "200" code through the error path also reloads page 1, after exception has
                // been given the code. Any other code leaves the list as it was.
                if (e.getCode().equals("200")) {
                    page = 1;
                    getMyOrderList();
                }
            }
        });
    }

    /**
     * This reloads page 1 on each resume, so a page loaded before is not appended again.
     */
    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        getMyOrderList();
    }
}
