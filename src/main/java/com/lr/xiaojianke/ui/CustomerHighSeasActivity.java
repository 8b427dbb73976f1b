/*
 * Shows a server-side, paged list of customers that can be narrowed by keyword and three drop-down
 * filters (date range, customer type, customer status), with pull-to-refresh and load-more. Every
 * list load goes through getHighSeaList, which reads the shared page counter, the keyword box and
 * the three selected DropBean options at the moment it runs. Search, a filter change, refresh,
 * onResume and a successful claim or delete all reset page to 1, while load-more increments it.
 * Claim and delete each ask for confirmation in a CommonDialog, call the API, then reload page 1.
 * getData must have filled the filter selections before any list request, because the request
 * dereferences them.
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
import com.lr.xiaojianke.adapter.CustomerHighSeasAdapter;
import com.lr.xiaojianke.adapter.DropAdapter;
import com.lr.xiaojianke.bean.CustomerBean;
import com.lr.xiaojianke.bean.DropBean;
import com.lr.xiaojianke.bean.PageListBean;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;
import com.lr.xiaojianke.util.CommonDialog;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import dagger.hilt.android.AndroidEntryPoint;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Hilt's Gradle-plugin form: the generated Hilt_CustomerHighSeasActivity extends BaseActivity and
 * performs the field injection of apiService.
 */
@AndroidEntryPoint(BaseActivity.class)
public class CustomerHighSeasActivity extends Hilt_CustomerHighSeasActivity {
    private LinearLayout ll_back;
    private TextView tv_menuname, tv_date, tv_type, tv_state;
    private EditText et_keyword;
    private LinearLayout ll_date, ll_type, ll_state;
    private RelativeLayout rl_null;
    private SmartRefreshLayout smart;
    private RecyclerView rlv_data;
    private CustomerHighSeasAdapter customerHighSeasAdapter;
    /**
     * Backing list shared with the adapter by reference, so clearing or appending here and then
     * calling notifyDataSetChanged updates the screen. Item-click positions index straight into
     * this list.
     */
    private List<CustomerBean> list = new ArrayList<>();
    private ImageView iv_date, iv_type, iv_state;
    /**
     * Currently chosen option of each filter; their ids are sent as date_range, customer_type and
     * customer_status. getData sets them to each list's first, id "0", entry.
     */
    private DropBean date, follow, customer;

    /**
     * Holds only the popup built most recently; each header tap replaces it, and the dismiss
     * handlers refer to this field.
     */
    private PopupWindow popupWindow;
    /**
     * Option lists for the three filters, kept across popups so the fla flag marking the selected
     * entry survives when a popup is rebuilt.
     */
    private List<DropBean> dateList = new ArrayList<>();
    private List<DropBean> followList = new ArrayList<>();
    private List<DropBean> customerList = new ArrayList<>();
    /**
     * One-based page number. It is reset to 1 for every new query, raised by load-more and stepped
     * back when a later page fails.
     */
    private int page = 1;//页码
    //inject网络请求
    @Inject
    ApiService apiService;


    @Override
    public void initVariable() {
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_customerhighseas);
        initView();
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        tv_menuname = findViewById(R.id.tv_menuname);
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setText("客户公海");
        tv_menuname.setTextColor(Color.parseColor("#FFFFFF"));
        ll_back.setOnClickListener(this);
        et_keyword = findViewById(R.id.et_keyword);
        // Only the keyboard's search action starts a query; returning false for other actions
        // leaves their default handling in place.
        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)//判断是否是“搜索”键
                {
                    // The keyword itself is not passed here; getHighSeaList reads the edit box
                    // when it builds the request.
                    page = 1;
                    getHighSeaList();
                    return true;
                }
                return false;
            }
        });
        ll_date = findViewById(R.id.ll_date);
        ll_type = findViewById(R.id.ll_type);
        ll_state = findViewById(R.id.ll_state);
        tv_date = findViewById(R.id.tv_date);
        tv_type = findViewById(R.id.tv_type);
        tv_state = findViewById(R.id.tv_state);
        rl_null = findViewById(R.id.rl_null);
        smart = findViewById(R.id.smart);
        rlv_data = findViewById(R.id.rlv_data);
        iv_date = findViewById(R.id.iv_date);
        iv_type = findViewById(R.id.iv_type);
        iv_state = findViewById(R.id.iv_state);
        ll_date.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_state.setOnClickListener(this);
        // A one-column grid behaves as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(layoutManager);
        // The adapter is given the shared list, so later changes to list reach it without a new
        // adapter.
        customerHighSeasAdapter = new CustomerHighSeasAdapter(this, list);
        rlv_data.setAdapter(customerHighSeasAdapter);
        customerHighSeasAdapter.setOnItemClickListener(new CustomerHighSeasAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the detail screen with type "2" and the whole CustomerBean serialized to
                // JSON by fastjson.
                startActivity(new Intent(CustomerHighSeasActivity.this, CustomerDetailsActivity.class).putExtra("type", "2").putExtra("bean", JSON.toJSONString(list.get(position))));
            }

            @Override
            public void onItemAdd(View view, int position) {
                // Appending "" turns the customer id into the String that the dialog and request
                // expect, whatever its declared type.
                adddialog(list.get(position).getCustomerId() + "");
            }

            @Override
            public void onItemDel(View view, int position) {
                deldialog(list.get(position).getCustomerId() + "");
            }
        });
        smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts from page 1. Load-more raises page before the request, and the
                // error handler lowers it again on failure.
                page = 1;
                getHighSeaList();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                getHighSeaList();
            }
        });
        // Must run before any filter tap or list request, since both read date, follow and
        // customer. The first list load comes from onResume, not from here.
        getData();
    }

    /**
     * Builds the three option lists. In each, the first entry, labeled as unrestricted with id
     * "0", starts selected. Clearing first keeps the lists from doubling if this is called again.
     * The ids are sent unchanged as filter values.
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

        followList.clear();
        followList.add(new DropBean("不限", "0", true));
        followList.add(new DropBean("A类", "1", false));
        followList.add(new DropBean("B类", "2", false));
        followList.add(new DropBean("C类", "3", false));
        followList.add(new DropBean("D类", "4", false));

        customerList.clear();
        customerList.add(new DropBean("不限", "0", true));
        customerList.add(new DropBean("初访", "1", false));
        customerList.add(new DropBean("意向", "2", false));
        customerList.add(new DropBean("报价", "3", false));
        customerList.add(new DropBean("成交", "4", false));
        customerList.add(new DropBean("无效", "99", false));

        // Defaults sent until the user picks something else.
        date = dateList.get(0);
        follow = followList.get(0);
        customer = customerList.get(0);
    }

    @Override
    public void onClick(View v) {
        // Each filter header first builds a fresh popup for its own list, which replaces
        // popupWindow, then shows it directly below the tapped header.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_date:
                getdate();
                popupWindow.showAsDropDown(v);
                break;
            case R.id.ll_type:
                getfollow();
                popupWindow.showAsDropDown(v);
                break;
            case R.id.ll_state:
                getcustomer();
                popupWindow.showAsDropDown(v);
                break;
        }
    }

    /**
     * Asks for confirmation before deleting. Only the confirm button calls customerPutRecycle;
     * both buttons dismiss the dialog.
     */
    public void deldialog(String customer_id) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage("确认删除该客户？");
        dialog.setNoOnclickListener("取消", new CommonDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        // Colors the confirm button red for the destructive action.
        dialog.setBtnColor("yes", "#DA0000");
        dialog.setYesOnclickListener("删除", new CommonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                customerPutRecycle(customer_id);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks for confirmation before claiming the customer. Confirm calls customerReceive, then
     * dismisses.
     */
    public void adddialog(String customer_id) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage("确认领取该客户？");
        dialog.setNoOnclickListener("取消", new CommonDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.setBtnColor("yes", "#4694FF");
        dialog.setYesOnclickListener("确认", new CommonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                customerReceive(customer_id);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the date-range popup from dialog_drop, scaled by SupportMultipleScreensUtil, at full
     * width and wrapped height. The final true makes the popup focusable, so it takes key input
     * and the back key closes it.
     */
    private void getdate() {
        View selview = LayoutInflater.from(this).inflate(R.layout.dialog_drop, null, false);
        SupportMultipleScreensUtil.scale(selview);
        popupWindow = new PopupWindow(selview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //控件处理
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        View view = selview.findViewById(R.id.view);
        // Alpha 80 of 255 turns the popup's filler view into a dim overlay, and tapping it closes
        // the popup.
        view.getBackground().setAlpha(80);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Local view inside the popup; it shadows the activity's list field of the same name.
        RecyclerView rlv_data = selview.findViewById(R.id.rlv_data);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(layoutManager);
        DropAdapter dropAdapter = new DropAdapter(this, dateList);
        rlv_data.setAdapter(dropAdapter);
        dropAdapter.setOnItemClickListener(new DropAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stores the choice, closes the popup and reloads from page 1. The reload reads
                // date, so the fla flags can be moved afterwards without affecting the request.
                date = dateList.get(position);
                popupWindow.dismiss();
                page = 1;
                getHighSeaList();
                for (int i = 0; i < dateList.size(); i++) {
                    dateList.get(i).setFla(false);
                }
                dateList.get(position).setFla(true);
                // Position 0 is the unrestricted option, so the header goes back to its grey
                // placeholder text and plain arrow. Any other choice shows its name in blue with
                // the selected arrow; picking "本周" at position 4 sets id "32" and header text
                // "本周".
                if (position == 0) {
                    tv_date.setTextColor(Color.parseColor("#333333"));
                    tv_date.setText("添加日期");
                    iv_date.setBackgroundResource(R.mipmap.xjt);
                } else {
                    tv_date.setTextColor(Color.parseColor("#4694FF"));
                    tv_date.setText(dateList.get(position).getName());
                    iv_date.setBackgroundResource(R.mipmap.sel_xjt);
                }
            }
        });
    }

    /**
     * Same popup flow as getdate, driven by followList and updating the type header, with "客户类型"
     * as its placeholder.
     */
    private void getfollow() {
        View selview = LayoutInflater.from(this).inflate(R.layout.dialog_drop, null, false);
        SupportMultipleScreensUtil.scale(selview);
        popupWindow = new PopupWindow(selview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //控件处理
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        View view = selview.findViewById(R.id.view);
        view.getBackground().setAlpha(80);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        RecyclerView rlv_data = selview.findViewById(R.id.rlv_data);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(layoutManager);
        DropAdapter dropAdapter = new DropAdapter(this, followList);
        rlv_data.setAdapter(dropAdapter);
        dropAdapter.setOnItemClickListener(new DropAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                follow = followList.get(position);
                popupWindow.dismiss();
                page = 1;
                getHighSeaList();
                for (int i = 0; i < followList.size(); i++) {
                    followList.get(i).setFla(false);
                }
                followList.get(position).setFla(true);
                if (position == 0) {
                    tv_type.setTextColor(Color.parseColor("#333333"));
                    tv_type.setText("客户类型");
                    iv_type.setBackgroundResource(R.mipmap.xjt);
                } else {
                    tv_type.setTextColor(Color.parseColor("#4694FF"));
                    tv_type.setText(followList.get(position).getName());
                    iv_type.setBackgroundResource(R.mipmap.sel_xjt);
                }
            }
        });
    }

    /**
     * Same popup flow as getdate, driven by customerList and updating the status header, with
     * "客户状态" as its placeholder.
     */
    private void getcustomer() {
        View selview = LayoutInflater.from(this).inflate(R.layout.dialog_drop, null, false);
        SupportMultipleScreensUtil.scale(selview);
        popupWindow = new PopupWindow(selview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //控件处理
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        View view = selview.findViewById(R.id.view);
        view.getBackground().setAlpha(80);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        RecyclerView rlv_data = selview.findViewById(R.id.rlv_data);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(layoutManager);
        DropAdapter dropAdapter = new DropAdapter(this, customerList);
        rlv_data.setAdapter(dropAdapter);
        dropAdapter.setOnItemClickListener(new DropAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                customer = customerList.get(position);
                popupWindow.dismiss();
                page = 1;
                getHighSeaList();
                for (int i = 0; i < customerList.size(); i++) {
                    customerList.get(i).setFla(false);
                }
                customerList.get(position).setFla(true);
                if (position == 0) {
                    tv_state.setTextColor(Color.parseColor("#333333"));
                    tv_state.setText("客户状态");
                    iv_state.setBackgroundResource(R.mipmap.xjt);
                } else {
                    tv_state.setTextColor(Color.parseColor("#4694FF"));
                    tv_state.setText(customerList.get(position).getName());
                    iv_state.setBackgroundResource(R.mipmap.sel_xjt);
                }
            }
        });

    }

    //获取列表
    private void getHighSeaList() {
        // The list is cleared before the response arrives, so a refresh leaves the list empty
        // until data comes back; the adapter is told at once.
        if (page == 1) {
            list.clear();
            customerHighSeasAdapter.notifyDataSetChanged();
        }
        Map<String, Object> map = new HashMap<>();
        // The inherited getmap fills the map first, so the filter keys put afterwards overwrite
        // any entry with the same key.
        getmap(map);
        map.put("keyword", et_keyword.getText().toString());
        map.put("date_range", date.getId());
        map.put("customer_type", follow.getId());
        map.put("customer_status", customer.getId());
        // per_page 10 matches the size check below that detects the last page.
        map.put("page", page);
        map.put("per_page", 10);
        // Successes arrive in accept, and failures arrive as an ApiException in the ErrorConsumer
        // below.
        apiService.getHighSeaList(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<PageListBean<List<CustomerBean>>>() {
                               @Override
                               public void accept(PageListBean<List<CustomerBean>> t) throws Exception {
                                   // Only an empty first page shows the rl_null placeholder in
                                   // place of the list. An empty later page leaves the already
                                   // loaded rows visible.
                                   if (page == 1 && t.getData().size() == 0) {
                                       rl_null.setVisibility(View.VISIBLE);
                                       smart.setVisibility(View.GONE);
                                   } else {
                                       rl_null.setVisibility(View.GONE);
                                       smart.setVisibility(View.VISIBLE);
                                   }
                                   // Page 1 clears again when it arrives, so two page-1 loads in
                                   // flight do not both append; it also lets load-more run again.
                                   if (page == 1) {
                                       list.clear();
                                       smart.setNoMoreData(false);
                                   }
                                   // Later pages append to what is already shown, while page 1
                                   // replaces it because of the clear above.
                                   list.addAll(t.getData());
                                   customerHighSeasAdapter.notifyDataSetChanged();
                                   // Both the load-more and refresh animations are ended whichever
                                   // one started the request, which is harmless for the one not
                                   // running.
                                   smart.finishLoadMore();
                                   // A short page marks the end. For example, 7 rows on page 3
                                   // disable load-more. A full page of 10 leaves it enabled, and
                                   // if the next page is empty, it is disabled then.
                                   if (t.getData().size() < 10) {
                                       smart.setNoMoreData(true);
                                   }
                                   smart.finishRefresh();
                               }
                           }
                        , new ErrorConsumer() {
                            @Override
                            protected void error(ApiException e) {
                                // An error carrying code "200" is treated as an empty result
                                // rather than a failure. Page 1 shows the placeholder; a later
                                // page just stops load-more. page is not stepped back here, and
                                // load-more stays blocked until a successful page-1 load clears
                                // the flag.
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
                                    // An error ends the refresh or load-more animation and steps a
                                    // load-more's page back, so a retry asks for it again, before
                                    // the error is reported.
                                    smart.finishRefresh();
                                    smart.finishLoadMore();
                                    if (page > 1) {
                                        page = page - 1;
                                    }
                                    // The inherited exception() reports the code and message to
                                    // the user.
                                    CustomerHighSeasActivity.this.exception(e.getCode(), e.getErrorMsg());
                                    Log.i("TAG", "error:" + e.getErrorMsg());
                                }
                            }
                        });
    }

    //领取客户
    private void customerReceive(String customer_id) {
        // Claims the customer given by id. On success it shows a toast and reloads page 1 so the
        // list reflects the change.
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("customer_id", customer_id);
        apiService.customerReceive(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String t) throws Exception {
                                   shoTost("成功领取!");
                                   page = 1;
                                   getHighSeaList();
                               }
                           }
                        , new ErrorConsumer() {
                            @Override
                            protected void error(ApiException e) {
                                // Unlike the list request, the error is reported even for code
                                // "200", and the list is then reloaded from page 1 as after a
                                // success.
                                CustomerHighSeasActivity.this.exception(e.getCode(), e.getErrorMsg());
                                Log.i("TAG", "error:" + e.getErrorMsg());
                                if (e.getCode().equals("200")) {
                                    page = 1;
                                    getHighSeaList();
                                }
                            }
                        });
    }

    //删除客户
    private void customerPutRecycle(String customer_id) {
        // Deletes the customer given by id. Success and error handling mirror customerReceive,
        // with only the toast text differing.
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("customer_id", customer_id);
        apiService.customerPutRecycle(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String t) throws Exception {
                                   shoTost("删除成功!");
                                   page = 1;
                                   getHighSeaList();
                               }
                           }
                        , new ErrorConsumer() {
                            @Override
                            protected void error(ApiException e) {
                                CustomerHighSeasActivity.this.exception(e.getCode(), e.getErrorMsg());
                                Log.i("TAG", "error:" + e.getErrorMsg());
                                if (e.getCode().equals("200")) {
                                    page = 1;
                                    getHighSeaList();
                                }
                            }
                        });
    }

    /**
     * Reloads page 1 whenever the screen becomes visible, including the first display and every
     * return from the detail screen, so changes made elsewhere show up. The current filters and
     * keyword are kept.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        getHighSeaList();//获取列表
    }
}
