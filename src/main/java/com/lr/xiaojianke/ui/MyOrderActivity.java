/*
 * Shows a paged list of orders with a keyword search, a date-range filter and a review-state
 * filter, supports pull-to-refresh and load-more, and lets an order be added, edited or deleted.
 * Every reload goes through getMyOrderList, which reads the shared page counter, the search text
 * and the selected date and state entries, then rebuilds or extends the list the adapter displays.
 * Search, filter picks, refresh, deletion and onResume reset page to 1 before calling it, while
 * load-more advances it. Both filter menus share one popupWindow field, which getdate or getstate
 * must rebuild before it is shown.
 */
package com.lr.xiaojianke.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.adapter.DropAdapter;
import com.lr.xiaojianke.adapter.MyOrderAdapter;
import com.lr.xiaojianke.bean.DropBean;
import com.lr.xiaojianke.bean.OperateAuthBean;
import com.lr.xiaojianke.bean.OrderBean;
import com.lr.xiaojianke.bean.PageListBean;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;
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

@AndroidEntryPoint(BaseActivity.class)
public class MyOrderActivity extends Hilt_MyOrderActivity {
    private LinearLayout ll_back;
    private ImageView iv_left, iv_right, iv_righttwo;
    private TextView tv_menuname;
    private EditText et_keyword;
    private LinearLayout ll_date, ll_state;
    private TextView tv_date, tv_state;
    private ImageView iv_date, iv_state;
    private RelativeLayout rl_null;
    private SmartRefreshLayout smart;
    private RecyclerView rlv_data;
    private MyOrderAdapter myOrderAdapter;
    /**
     * The same list instance is handed to MyOrderAdapter, so rows are changed in place with
     * clear/addAll followed by notifyDataSetChanged; assigning a new list to this field would
     * leave the adapter showing the old one.
     */
    private List<OrderBean> list = new ArrayList<>();
    /**
     * One-based page number sent with each list request; load-more increments it, and a failed
     * later page steps it back.
     */
    private int page = 1;
    /**
     * Holds whichever filter menu was built last; it is null until getdate or getstate has run
     * once.
     */
    private PopupWindow popupWindow;
    private List<DropBean> dateList = new ArrayList<>();
    private List<DropBean> stateList = new ArrayList<>();
    /**
     * The chosen entries of dateList and stateList; their ids go out as date_range and
     * auditor_status, so getData must set them before any list load or getMyOrderList would
     * dereference null.
     */
    private DropBean date, state;
    @Inject
    ApiService apiService;

    @Override
    public void initVariable() {
        setContentView(R.layout.activity_myorder);
        initView();
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        iv_left = findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.backtwo);
        tv_menuname = findViewById(R.id.tv_menuname);
        tv_menuname.setText("我的订单");
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setTextColor(Color.parseColor("#333333"));
        iv_right = findViewById(R.id.iv_right);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setBackgroundResource(R.mipmap.addorder);
        iv_righttwo = findViewById(R.id.iv_righttwo);
        iv_righttwo.setVisibility(View.VISIBLE);
        iv_righttwo.setBackgroundResource(R.mipmap.allorder);
        ll_back.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_righttwo.setOnClickListener(this);
        et_keyword = findViewById(R.id.et_keyword);
        // Only the keyboard's search action reloads from page 1; returning false for other actions
        // leaves them to the default handling.
        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    getMyOrderList();
                    return true;
                }
                return false;
            }
        });
        ll_date = findViewById(R.id.ll_date);
        ll_state = findViewById(R.id.ll_state);
        tv_date = findViewById(R.id.tv_date);
        tv_state = findViewById(R.id.tv_state);
        iv_date = findViewById(R.id.iv_date);
        iv_state = findViewById(R.id.iv_state);
        rl_null = findViewById(R.id.rl_null);
        ll_date.setOnClickListener(this);
        ll_state.setOnClickListener(this);
        smart = findViewById(R.id.smart);
        rlv_data = findViewById(R.id.rlv_data);
        // A one-column grid in vertical orientation lays the rows out as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        //设置为垂直布局,默认垂直
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rlv_data.setLayoutManager(layoutManager);
        //设置Adapter
        myOrderAdapter = new MyOrderAdapter(this, list);
        rlv_data.setAdapter(myOrderAdapter);
        //设置单击事件
        myOrderAdapter.setOnItemClickListener(new MyOrderAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {

            }

            @Override
            public void onItemDel(View view, int postion) {
                // Only an order whose auditor status is 1 gets the delete confirmation; any other
                // status opens a dialog saying the order cannot be deleted, and no request is
                // sent.
                if (list.get(postion).getAuditorStatus() == 1) {
                    deldialog(list.get(postion).getOrderId() + "");
                } else {
                    showdialog();
                }
            }

            @Override
            public void onItemEdit(View view, int postion) {
                // The edit screen receives the whole order as a fastjson string under "orderBean"
                // plus type "2", while the add button starts the same screen with no extras.
                startActivity(new Intent(MyOrderActivity.this, AddOrderActivity.class).putExtra("orderBean", JSON.toJSONString(list.get(postion))).putExtra("type", "2"));
            }
        });
        smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more requests the next page; if that request fails, the error handler
                // decrements page again so a retry asks for the same page.
                page = page + 1;
                getMyOrderList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getMyOrderList();
            }
        });
        // Fills both filter lists and preselects their first entries; this has to happen before
        // the first list load reads date and state.
        getData();
    }

    /**
     * Builds the two filter option lists with the first entry (id "0", flag true) preselected and
     * points date and state at those entries. The lists are cleared first, so a repeat call resets
     * both filters without duplicating entries.
     */
    private void getData() {
        dateList.clear();
        dateList.add(new DropBean("不限", "0", true));
        dateList.add(new DropBean("今天", "1", false));
        dateList.add(new DropBean("昨天", "-1", false));
        dateList.add(new DropBean("前天", "-2", false));
        dateList.add(new DropBean("本周", "32", false));
        dateList.add(new DropBean("上周", "33", false));
        dateList.add(new DropBean("本月", "34", false));
        dateList.add(new DropBean("上月", "35", false));
        stateList.clear();
        stateList.add(new DropBean("不限", "0", true));
        stateList.add(new DropBean("未审核", "1", false));
        stateList.add(new DropBean("已审核", "2", false));
        stateList.add(new DropBean("驳回", "3", false));
        date = dateList.get(0);
        state = stateList.get(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_right:
                startActivity(new Intent(this, AddOrderActivity.class));
                break;
            case R.id.iv_righttwo:
                startActivity(new Intent(this, AllOrderActivity.class));
                break;
            case R.id.ll_date:
                // The menu is rebuilt right before showAsDropDown because both filters share
                // popupWindow; without this call the field would be null on the first tap or would
                // still hold the other filter's menu.
                getdate();
                popupWindow.showAsDropDown(v);
                break;
            case R.id.ll_state:
                getstate();
                popupWindow.showAsDropDown(v);
                break;
        }
    }

    /**
     * Only the red delete button calls deleteOrder with the given order id; the cancel button just
     * closes the dialog.
     */
    public void deldialog(String id) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage("确认删除该订单？");
        dialog.setNoOnclickListener("取消", new CommonDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.setBtnColor("yes", "#DA0000");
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
     * Shown for an order that may not be deleted; its single button shows a toast and closes the
     * dialog without any request.
     */
    public void showdialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage("当前订单已审核\n不可删除");
        dialog.setBtnColor("yes", "#4694FF");
        dialog.setYesOnclickListener("确定", new CommonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                shoTost("确定");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void getdate() {
        // Each opening inflates a fresh menu view and passes it through
        // SupportMultipleScreensUtil.scale before wrapping it in a full-width popup.
        View popview = LayoutInflater.from(this).inflate(R.layout.dialog_drop, null, false);//解决屏幕适配
        SupportMultipleScreensUtil.scale(popview);
        // The final true makes the popup focusable; together with the transparent background and
        // outside-touchable setting, a touch outside the popup dismisses it.
        popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //点击外部消失
        popupWindow.setOutsideTouchable(true);
        //设置可以点击
        popupWindow.setTouchable(true);
        // The view with id "view" gets its background alpha set to 80 out of 255 and closes the
        // menu when tapped.
        View view = popview.findViewById(R.id.view);
        view.getBackground().setAlpha(80);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        RecyclerView rlv = popview.findViewById(R.id.rlv_data);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        //设置为垂直布局,默认垂直
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rlv.setLayoutManager(layoutManager);
        //设置Adapter
        DropAdapter dropAdapter = new DropAdapter(this, dateList);
        // The adapter is given dateList itself, so the flags set in the click handler below are
        // what it shows the next time the menu is built.
        rlv.setAdapter(dropAdapter);
        //设置单击事件
        dropAdapter.setOnItemClickListener(new DropAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // A pick stores the entry, closes the menu and reloads page 1 with the new date
                // id; the loop below then clears every flag and sets only this entry's.
                date = dateList.get(postion);
                popupWindow.dismiss();
                page = 1;
                getMyOrderList();
                for (int i = 0; i < dateList.size(); i++) {
                    dateList.get(i).setFla(false);
                }
                dateList.get(postion).setFla(true);
                // Position 0 is the "不限" entry, so the header returns to the grey "日期" label and
                // plain arrow; any other pick shows its name in blue with the selected arrow.
                // Example: tapping "本周" at position 4 sends date_range "32" and relabels the
                // header "本周".
                if (postion == 0) {
                    tv_date.setTextColor(Color.parseColor("#333333"));
                    tv_date.setText("日期");
                    iv_date.setBackgroundResource(R.mipmap.xjt);
                } else {
                    tv_date.setTextColor(Color.parseColor("#4694FF"));
                    tv_date.setText(dateList.get(postion).getName());
                    iv_date.setBackgroundResource(R.mipmap.sel_xjt);
                }
            }
        });
    }

    /**
     * Same construction as getdate but over stateList, driving auditor_status and the "状态" header;
     * it replaces popupWindow just as getdate does.
     */
    private void getstate() {
        View popview = LayoutInflater.from(this).inflate(R.layout.dialog_drop, null, false);//解决屏幕适配
        SupportMultipleScreensUtil.scale(popview);
        popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //点击外部消失
        popupWindow.setOutsideTouchable(true);
        //设置可以点击
        popupWindow.setTouchable(true);
        View view = popview.findViewById(R.id.view);
        view.getBackground().setAlpha(80);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        RecyclerView rlv = popview.findViewById(R.id.rlv_data);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        //设置为垂直布局,默认垂直
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rlv.setLayoutManager(layoutManager);
        //设置Adapter
        DropAdapter dropAdapter = new DropAdapter(this, stateList);
        rlv.setAdapter(dropAdapter);
        //设置单击事件
        dropAdapter.setOnItemClickListener(new DropAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                state = stateList.get(postion);
                popupWindow.dismiss();
                page = 1;
                getMyOrderList();
                for (int i = 0; i < stateList.size(); i++) {
                    stateList.get(i).setFla(false);
                }
                stateList.get(postion).setFla(true);
                // Position 0 restores the grey "状态" label; otherwise the header shows the chosen
                // name, for example "驳回" after auditor_status "3" was sent.
                if (postion == 0) {
                    tv_state.setTextColor(Color.parseColor("#333333"));
                    tv_state.setText("状态");
                    iv_state.setBackgroundResource(R.mipmap.xjt);
                } else {
                    tv_state.setTextColor(Color.parseColor("#4694FF"));
                    tv_state.setText(stateList.get(postion).getName());
                    iv_state.setBackgroundResource(R.mipmap.sel_xjt);
                }
            }
        });
    }

    /**
     * Sends one page request with the current filters and merges the reply into list. For page 1
     * the list is emptied before the request, so stale rows vanish at once; later pages append.
     * Ten rows are asked for per page, and a reply with fewer marks the end: if page 3 returns 4
     * rows, they are appended and further load-more is disabled.
     */
    private void getMyOrderList() {
        if (page == 1) {
            list.clear();
            myOrderAdapter.notifyDataSetChanged();
        }
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("keyword", et_keyword.getText().toString());
        // The ids of the selected DropBean entries are sent as they are; "0" is the first entry in
        // both lists.
        map.put("date_range", date.getId());
        map.put("auditor_status", state.getId());
        map.put("page", page);
        map.put("per_page", 10);
        apiService.getMyOrderList(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<PageListBean<List<OrderBean>>>() {
                    @Override
                    public void accept(PageListBean<List<OrderBean>> bean) throws Exception {
                        // Only an empty first page swaps in the empty placeholder; an empty later
                        // page keeps the rows already shown.
                        if (page == 1 && bean.getData().size() == 0) {
                            rl_null.setVisibility(View.VISIBLE);
                            smart.setVisibility(View.GONE);
                        } else {
                            rl_null.setVisibility(View.GONE);
                            smart.setVisibility(View.VISIBLE);
                        }
                        // The first page wipes old rows again when it arrives, so two loads of page
                        // 1 in flight do not both append; it also lets paging run again.
                        if (page == 1) {
                            list.clear();
                            smart.setNoMoreData(false);
                        }
                        list.addAll(bean.getData());
                        myOrderAdapter.notifyDataSetChanged();
                        smart.finishLoadMore();
                        // Any page shorter than per_page, including an empty one, ends paging
                        // until the next page-1 load clears the flag.
                        if (bean.getData().size() < 10) {
                            smart.setNoMoreData(true);//设置为没有更多数据
                        }
                        smart.finishRefresh();//结束下拉刷新
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        // An error whose code is "200" is handled as "no data" rather than as a
                        // failure: on page 1 it shows the empty placeholder, on a later page it
                        // ends paging, and in neither case is the error reported.
                        if (e.getCode().equals("200")) {
                            if (page == 1) {
                                rl_null.setVisibility(View.VISIBLE);
                                smart.setVisibility(View.GONE);
                                smart.finishRefresh();
                            } else {
                                smart.setNoMoreData(true);//设置为没有更多数据
                                smart.finishLoadMore();
                            }
                        } else {
                            // Both indicators are stopped and a failed later page is stepped back,
                            // so a retry asks for it again. The error is reported through
                            // exception() and logged.
                            smart.finishRefresh();
                            smart.finishLoadMore();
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
     * Deletes one order by id and, on success, reloads from page 1 so the removed row disappears
     * and paging starts over.
     */
    private void deleteOrder(String id) {
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("order_id", id);
        apiService.deleteOrder(map)
                .compose(ResponseTransformer.obtain())//这个是处理返回结果的
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String data) throws Exception {
                        shoTost("删除成功!");
                        page = 1;
                        getMyOrderList();
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        exception(e.getCode(), e.getErrorMsg());
                        Log.i("TAG", "error:" + e.getErrorMsg());
                        // An error coded "200" is still reported through exception, but the list
                        // is reloaded from page 1 as it is after a success.
                        if (e.getCode().equals("200")) {
                            page = 1;
                            getMyOrderList();
                        }
                    }
                });
    }

    /**
     * 获取菜单权限数据
     */
    private void getOperateAuth() {
        HashMap<String, Object> map = new HashMap<>();
        getmap(map);
        apiService.getOperateAuth(map)
                .compose(ResponseTransformer.obtain())//这个是处理返回结果的
                .subscribe(new Consumer<OperateAuthBean>() {
                    @Override
                    public void accept(OperateAuthBean operateAuthBean) throws Exception {
                        // The all-orders button stays visible only when
                        // getAllSalesOrder().getSList() is exactly 1; any other value hides it.
                        if (operateAuthBean.getAllSalesOrder().getSList() != 1) {
                            iv_righttwo.setVisibility(View.GONE);
                        } else {
                            iv_righttwo.setVisibility(View.VISIBLE);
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
     * Runs each time the screen comes to the front, so returning from the add or edit screen shows
     * fresh rows and the current visibility of the all-orders button.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        getMyOrderList();
        getOperateAuth();
    }
}
