/*
 * Shows a paged list of customers waiting for follow-up, filtered by a date range picked from a
 * drop-down, with call, detail, follow-up, order-entry and release actions on each row. Resuming,
 * pull-to-refresh, load-more, picking a date and a finished release all set or advance the page
 * counter and then call getWaitFollowList, which asks for 10 rows per page and merges them into
 * the list the adapter reads. The page, the chosen date and the single popupWindow field are
 * shared by these callbacks. The date drop-down and the row menu each build a new popup into that
 * field just before it is shown.
 */
package com.lr.xiaojianke.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.adapter.CoordinatesCustomerAdapter;
import com.lr.xiaojianke.adapter.DropAdapter;
import com.lr.xiaojianke.bean.CoordinatesCustomerBean;
import com.lr.xiaojianke.bean.DropBean;
import com.lr.xiaojianke.bean.PageListBean;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;
import com.lr.xiaojianke.util.CallUtils;
import com.lr.xiaojianke.util.CommonDialog;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;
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
 * 跟进客户
 */
@AndroidEntryPoint(BaseActivity.class)
public class CoordinatesCustomerActivity extends Hilt_CoordinatesCustomerActivity {
    /**
     * Injected by Hilt and used for the list, release and dial requests.
     */
    @Inject
    ApiService apiService;

    private TextView tv_menuname, tv_right;
    private ImageView iv_left;
    private LinearLayout ll_back;

    /**
     * The adapter is given this same list instance, so rows are changed in place and the adapter
     * is notified; the list is never replaced.
     */
    private List<CoordinatesCustomerBean> list = new ArrayList<>();
    private CoordinatesCustomerAdapter coordinatesCustomerAdapter;
    private RecyclerView rlv_data;
    private SmartRefreshLayout smart;
    private RelativeLayout rl_null;
    /**
     * One-based page number sent to the server. Any full reload sets it to 1, load-more raises it,
     * and a failed later page lowers it again.
     */
    private int page = 1;
    /**
     * Holds whichever popup was built last; the dismiss callbacks read this field when they are
     * clicked.
     */
    private PopupWindow popupWindow;
    /**
     * The chosen date option, whose id is sent as date_range. getData sets it to the first entry.
     */
    private DropBean date;
    private List<DropBean> dateList = new ArrayList<>();

    @Override
    public void initVariable() {
        setContentView(R.layout.activity_coordinatescustomer);
        initView();
    }

    private void initView() {

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.backtwo);
        tv_menuname = (TextView) findViewById(R.id.tv_menuname);
        tv_right = (TextView) findViewById(R.id.tv_right);

        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setText("跟进客户");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("日期");
        tv_right.setTextColor(getResources().getColor(R.color.black));

        ll_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        rl_null = (RelativeLayout) findViewById(R.id.rl_null);
        smart = (SmartRefreshLayout) findViewById(R.id.smart);
        rlv_data = (RecyclerView) findViewById(R.id.rlv_data);
        // A vertical grid with one span gives a single-column list.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setOrientation(OrientationHelper.VERTICAL);
        rlv_data.setLayoutManager(manager);
        coordinatesCustomerAdapter = new CoordinatesCustomerAdapter(this, list);
        rlv_data.setAdapter(coordinatesCustomerAdapter);

        coordinatesCustomerAdapter.setOnItemClickListener(new CoordinatesCustomerAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row is passed under "bean" as a JSON string, with type "3".
                startActivity(new Intent(CoordinatesCustomerActivity.this, CustomerDetailsActivity.class)
                        .putExtra("type", "3")
                        .putExtra("bean", JSON.toJSONString(list.get(position))));
            }

            @Override
            public void onItemCall(View view, int position) {
                // Stores the call context in sp before the permission check and the dial request.
                sp.setValue("callType", "customer");
                sp.setValue("customerId", "" + list.get(position).getCustomerId());
                checkCallPermission();
                Map<String, Object> map = new HashMap<>();
                getmap(map);
                // getmap fills the map first, then the row's mobile number is added. The map and
                // the tapped view go to CallUtils.dialCall.
                map.put("contact_mobile", list.get(position).getContactMobile());

                CallUtils.dialCall(apiService, map, CoordinatesCustomerActivity.this, view, null);
            }

            @Override
            public void onItemMore(View view, int position) {
                try {
                    // more has to run first, because it creates the popupWindow that is shown
                    // next.
                    more(list.get(position));
                    // Only the last row, and only when the list holds at least three rows, is
                    // shifted 570 pixels up instead of 65. For a list of 5, position 4 gets -570.
                    // For a list of 2, position 1 gets -65.
                    if (position > 1 && position == list.size() - 1) {
                        popupWindow.showAsDropDown(view, 0, -570, Gravity.RIGHT);
                    } else {
                        popupWindow.showAsDropDown(view, 0, -65, Gravity.RIGHT);
                    }

                } catch (Exception e) {
                    // If building or showing the menu throws, the stack trace is printed and the
                    // tap has no visible effect.
                    e.printStackTrace();

                }

            }
        });

        /**
         * 下拉刷新上拉加载的回调监听
         */
        smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request; if that load fails, the error handler
                // lowers it again.
                page++;
                getWaitFollowList();

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh starts again at page 1, and page 1 clears the list.
                page = 1;
                getWaitFollowList();
            }
        });
        // Runs before any list request, so date is set when getWaitFollowList reads date.getId().
        getData();

    }

    /**
     * Rebuilds the four options with ids "0" to "3", and only the first is flagged as selected, so
     * any earlier choice is dropped.
     */
    private void getData() {
        dateList.clear();
        dateList.add(new DropBean("不限", "0", true));
        dateList.add(new DropBean("今天", "1", false));
        dateList.add(new DropBean("明天", "2", false));
        dateList.add(new DropBean("后天", "3", false));
        date = dateList.get(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_right:
                // getdate builds a new popup on each tap, so the drop-down shows the current flags
                // in dateList.
                getdate();
                popupWindow.showAsDropDown(view, 0, 30, Gravity.CENTER);
                break;


        }
    }

    private void getdate() {
        View popup = LayoutInflater.from(this).inflate(R.layout.dialog_drop, null, false);

        //进行方法适配
        SupportMultipleScreensUtil.scale(popup);
        // The fourth argument makes the popup focusable, so it takes touches and the back key.
        popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);//外部可以点击
        popupWindow.setTouchable(true);
        View view = popup.findViewById(R.id.view);
        // An alpha of 80 out of 255 makes the overlay's background see-through; tapping it closes
        // the popup.
        view.getBackground().setAlpha(80);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        RecyclerView rlv_data = (RecyclerView) popup.findViewById(R.id.rlv_data);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setOrientation(OrientationHelper.VERTICAL);
        rlv_data.setLayoutManager(manager);
        // The adapter shares dateList, so the flag changes below act on the same objects it shows.
        DropAdapter dropAdapter = new DropAdapter(this, dateList);
        rlv_data.setAdapter(dropAdapter);
        dropAdapter.setOnItemClickListener(new DropAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The choice is stored before the request, so the request sends the new
                // date_range. Picking position 2 sends "2" and sets the button text to 明天;
                // position 0 puts back "日期".
                date = dateList.get(position);
                popupWindow.dismiss();
                page = 1;
                getWaitFollowList();
                for (int i = 0; i < dateList.size(); i++) {
                    dateList.get(i).setFla(false);
                }
                dateList.get(position).setFla(true);
                if (position == 0) {
                    tv_right.setText("日期");
                } else {
                    tv_right.setText(dateList.get(position).getName());

                }
            }
        });
    }

    /**
     * Builds the row's action menu bound to bean. The caller shows it.
     */
    public void more(CoordinatesCustomerBean bean) {

        View main = LayoutInflater.from(this).inflate(R.layout.dialog_customermore, null, false);

        //进行方法适配
        SupportMultipleScreensUtil.scale(main);
        popupWindow = new PopupWindow(main, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);//外部可以点击
        popupWindow.setTouchable(true);

        LinearLayout ll_followup = (LinearLayout) main.findViewById(R.id.ll_followup);
        LinearLayout ll_enter = (LinearLayout) main.findViewById(R.id.ll_enter);
        LinearLayout ll_release = (LinearLayout) main.findViewById(R.id.ll_release);


        ll_followup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The follow-up screen gets the row as JSON.
                startActivity(new Intent(CoordinatesCustomerActivity.this, AddFollowUpRecordActivity.class)
                        .putExtra("bean", JSON.toJSONString(bean)));
                popupWindow.dismiss();

            }
        });

        ll_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order entry gets the row as JSON, with type "1".
                startActivity(new Intent(CoordinatesCustomerActivity.this, AddOrderActivity.class)
                        .putExtra("bean", JSON.toJSONString(bean))
                        .putExtra("type", "1"));
                popupWindow.dismiss();
            }
        });

        ll_release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Release only opens a confirm dialog, and the menu is closed while that dialog
                // stays open.
                release(bean.getCustomerId() + "");
                popupWindow.dismiss();

            }
        });


    }

    /**
     * Asks for confirmation; releaseMyCustomer runs only on the yes button, and cancel just closes
     * the dialog.
     */
    private void release(String customerId) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage("是否流入客户公海?");
        dialog.setNoOnclickListener("取消", new CommonDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();

            }
        });
        dialog.setBtnColor("yes", "#2F83FD");
        dialog.setYesOnclickListener("确定", new CommonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                releaseMyCustomer(customerId);
                dialog.dismiss();

            }
        });
        dialog.show();
    }


    /**
     * Loads the page held in page for the chosen date and updates the list, the empty view and the
     * refresh layout's loading state.
     */
    private void getWaitFollowList() {
        // The clear happens before the request, so a reload empties the list at once instead of
        // appending to old rows; the adapter is told at once.
        if (page == 1) {
            list.clear();
            coordinatesCustomerAdapter.notifyDataSetChanged();
        }

        Map<String, Object> map = new HashMap<>();
        getmap(map);
        // Sends the date option id, the page and a fixed page size of 10, added after the fields
        // getmap puts in.
        map.put("date_range", date.getId());
        map.put("page", page);
        map.put("per_page", 10);

        apiService.getWaitFollowList(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<PageListBean<List<CoordinatesCustomerBean>>>() {
                    @Override
                    public void accept(PageListBean<List<CoordinatesCustomerBean>> myCustomerBeanPageListBean) throws Exception {
                        // The empty placeholder shows only when page 1 comes back empty; an empty
                        // later page keeps the rows already loaded.
                        if (page == 1 && myCustomerBeanPageListBean.getData().size() == 0) {
                            rl_null.setVisibility(View.VISIBLE);
                            smart.setVisibility(View.GONE);
                        } else {
                            rl_null.setVisibility(View.GONE);
                            smart.setVisibility(View.VISIBLE);
                        }
                        // Page 1 clears again when it arrives, so two page-1 loads in flight do
                        // not both append; it also lets load more run again.
                        if (page == 1) {
                            list.clear();
                            smart.setNoMoreData(false);
                        }
                        list.addAll(myCustomerBeanPageListBean.getData());
                        coordinatesCustomerAdapter.notifyDataSetChanged();
                        smart.finishLoadMore();
                        // A page shorter than 10 rows turns off load-more; for example, 7 rows
                        // means no further pages are asked for. Exactly 10 rows leaves it on, and
                        // the next page may then come back empty.
                        if (myCustomerBeanPageListBean.getData().size() < 10) {
//                            没有更多数据了
                            smart.setNoMoreData(true);
                        }
                        smart.finishRefresh();

                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException ex) {
                        // An error carrying code "200" is treated as no data. On page 1 it shows
                        // the placeholder; on a later page it ends load-more.
                        if (ex.getCode().equals("200")) {
                            if (page == 1) {
                                rl_null.setVisibility(View.VISIBLE);
                                smart.setVisibility(View.GONE);
                                smart.finishRefresh();
                            } else {
                                smart.setNoMoreData(true);
                                smart.finishLoadMore();
                            }

                        } else {
                            // A failed load more steps its page back, so a retry asks for it again.
                            smart.finishRefresh();
                            smart.finishLoadMore();
                            if (page > 1) {
                                page = page - 1;
                            }
                            // Other codes go to the inherited exception handler after loading
                            // stops.
                            exception(ex.getCode(), ex.getErrorMsg());
                            Log.i("TAG", "error:" + ex.getErrorMsg());
                        }

                    }
                });

    }

    /**
     * Sends the customer id to the release request. On success it shows a toast and reloads from
     * page 1.
     */
    private void releaseMyCustomer(String customerId) {

        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("customer_id", customerId);

        apiService.releaseMyCustomer(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        shoTost("释放成功！");
                        page = 1;
                        getWaitFollowList();
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException ex) {
                        exception(ex.getCode(), ex.getErrorMsg());
                        Log.i("TAG", "error:" + ex.getErrorMsg());
                        // Code "200" on the error path reloads page 1 as success does, after the
                        // exception handler has run.
                        if (ex.getCode().equals("200")) {
                            page = 1;
                            getWaitFollowList();
                        }
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads from page 1, so coming back from any screen opened here shows a
        // fresh list.
        page = 1;
        getWaitFollowList();
    }
}
