/*
 * Shows one of three rankings (dial, customer, order) in a list and lets the user filter it by
 * department and date range through drop-down popups. On start it builds the fixed ranking and
 * date options, requests the department list, and loads the default dial ranking for today. Every
 * selection or pull gesture updates the shared fields ranking, date, department_id and page, then
 * calls getInfo, which sends the request for the selected ranking. Each request clears its own
 * list when page is 1, appends the response, and switches between the list and the empty-state
 * view.
 */
package com.lr.xiaojianke.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.adapter.DropAdapter;
import com.lr.xiaojianke.adapter.DropOneAdapter;
import com.lr.xiaojianke.adapter.RankindCallAdapter;
import com.lr.xiaojianke.adapter.RankindCustomerAdapter;
import com.lr.xiaojianke.adapter.RankindOrderAdapter;
import com.lr.xiaojianke.bean.CallRankingBean;
import com.lr.xiaojianke.bean.CustomerRankingBean;
import com.lr.xiaojianke.bean.DepartmentStaffBean;
import com.lr.xiaojianke.bean.DropBean;
import com.lr.xiaojianke.bean.OrderRankingBean;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;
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
public class RankingActivity extends Hilt_RankingActivity {
  /**
   * Every network call in this activity goes through this service: the department list and the
   * three ranking requests.
   */
  @Inject
  ApiService apiService;

  private LinearLayout ll_back, ll_ranking, ll_staff, ll_date;
  private TextView tv_ranking, tv_staff, tv_date;
  private ImageView iv_staff;
  private RelativeLayout rl_null;
  private SmartRefreshLayout smart;
  private RecyclerView rlv_data;
  private GridLayoutManager manager;

  private RankindCallAdapter callAdapter;
  private RankindCustomerAdapter customerAdapter;
  private RankindOrderAdapter orderAdapter;

  /**
   * Starts at 1. Refresh and every filter change reset it to 1, load-more increments it, and the
   * response handlers read it to decide between clearing the list and appending to it.
   */
  private int page = 1;//数据所在的页数
  /**
   * Shared by the three drop-downs. Each click builds a new window into this field before
   * showAsDropDown runs, and the item and background listeners dismiss whichever window is
   * current.
   */
  private PopupWindow popupWindow;
  private List<DropBean> rankingList = new ArrayList<>(); //排行数据
  private List<DepartmentStaffBean> staffList = new ArrayList<>(); //服务部门员工列表数据
  private List<DropBean> dateList = new ArrayList<>(); //时间日期
  /**
   * Both are set in getData before the first getInfo. getInfo switches on ranking's id, and every
   * request sends date's id as date_range.
   */
  private DropBean ranking, date;//排名，日期
  /**
   * Stays 0 until a department is picked. The first staff entry also carries id 0, so choosing it
   * sends 0 again.
   */
  private int department_id;//部门

  /**
   * Each adapter holds one of these lists, so handlers change the list in place and then call
   * notifyDataSetChanged instead of passing new data.
   */
  private List<CallRankingBean> callList = new ArrayList<>();
  private List<CustomerRankingBean> customerList = new ArrayList<>();
  private List<OrderRankingBean> orderList = new ArrayList<>();

  /**
   * The order matters: views and callAdapter must exist before responses arrive, and getData must
   * set ranking and date before getInfo reads them.
   */
  @Override
  public void initVariable() {
    setContentView(R.layout.activity_ranking);
    initView();
    getData();
    getstafflist();
    getInfo();
  }

  //实例化布局控件
  private void initView() {
    ll_back = (LinearLayout) findViewById(R.id.ll_back);
    ll_back.setOnClickListener(this);
    ll_ranking = (LinearLayout) findViewById(R.id.ll_ranking);
    ll_ranking.setOnClickListener(this);
    ll_staff = (LinearLayout) findViewById(R.id.ll_staff);
    ll_staff.setOnClickListener(this);
    ll_date = (LinearLayout) findViewById(R.id.ll_date);
    ll_date.setOnClickListener(this);
    tv_ranking = (TextView) findViewById(R.id.tv_ranking);
    tv_staff = (TextView) findViewById(R.id.tv_staff);
    tv_date = (TextView) findViewById(R.id.tv_date);
    iv_staff = (ImageView) findViewById(R.id.iv_staff);

    rl_null = (RelativeLayout) findViewById(R.id.rl_null);
    smart = (SmartRefreshLayout) findViewById(R.id.smart);

    rlv_data = (RecyclerView) findViewById(R.id.rlv_data);

    // Kept as a field so switching rankings reattaches this same single-column manager; the popups
    // create their own managers.
    manager = new GridLayoutManager(RankingActivity.this, 1);
    manager.setOrientation(GridLayoutManager.VERTICAL);
    rlv_data.setLayoutManager(manager);
    callAdapter = new RankindCallAdapter(RankingActivity.this, callList);
    rlv_data.setAdapter(callAdapter);

    // Both gestures reuse getInfo, so they act on whichever ranking and filters are currently
    // selected.
    smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
      @Override
      public void onLoadMore(RefreshLayout refreshLayout) {
        page++;
        getInfo();
      }

      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getInfo();
      }
    });
  }

  //初始化日期和排行下拉数据
  private void getData() {
    // The ids are sent to the server as date_range exactly as written here. No entry starts
    // flagged, so the popup highlights none until the user picks one.
    dateList.clear();
    dateList.add(new DropBean("今天", "1", false));
    dateList.add(new DropBean("昨天", "-1", false));
    dateList.add(new DropBean("前天", "-2", false));
    dateList.add(new DropBean("本周", "32", false));
    dateList.add(new DropBean("上周", "33", false));
    dateList.add(new DropBean("本月", "34", false));
    dateList.add(new DropBean("上月", "35", false));
    // The default date filter is the first entry, today, and tv_date keeps its layout text until
    // the user selects another.
    date = dateList.get(0);

    rankingList.clear();
    // The dial ranking is the only entry flagged at start, which matches callAdapter being the
    // adapter that initView attaches.
    rankingList.add(new DropBean("拨号排行", "1", true));
    rankingList.add(new DropBean("客户排行", "2", false));
    rankingList.add(new DropBean("订单排行", "3", false));
    ranking = rankingList.get(0);
  }

  @Override
  public void onClick(View view) {
    // The activity itself is the listener for these rows. Each popup builder must run before
    // showAsDropDown because it assigns a fresh popupWindow; on the first click the field would
    // otherwise still be null.
    switch (view.getId()) {
      case R.id.ll_back://返回
        finish();
        break;
      case R.id.ll_ranking://拨号排行，客户排行，订单排行
        ranking();
        popupWindow.showAsDropDown(view);
        break;
      case R.id.ll_staff://部门
        getstaff();
        popupWindow.showAsDropDown(view);
        break;
      case R.id.ll_date://对日期选择
        getdate();
        popupWindow.showAsDropDown(view);
        break;
    }
  }

  //排行下拉框
  private void ranking() {
    View contentView = LayoutInflater.from(RankingActivity.this).inflate(R.layout.dialog_drop, null, false);
    SupportMultipleScreensUtil.scale(contentView);
    // The last argument makes the window focusable. With the transparent background and
    // outside-touchable flag, touches outside the window close it.
    popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 设置背景透明
    popupWindow.setOutsideTouchable(true); // 点击外部可关闭
    popupWindow.setTouchable(true); // 设置可触摸

    View view = contentView.findViewById(R.id.view);
    // Alpha 80 out of 255 turns this backdrop view into a translucent dimming layer, and tapping
    // it closes the popup.
    view.getBackground().setAlpha(80);//透明度
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        popupWindow.dismiss();
      }
    });

    RecyclerView rlv_drop_data = (RecyclerView) contentView.findViewById(R.id.rlv_data);
    GridLayoutManager manager = new GridLayoutManager(RankingActivity.this, 1);
    manager.setOrientation(GridLayoutManager.VERTICAL);
    rlv_drop_data.setLayoutManager(manager);
    DropAdapter dropAdapter = new DropAdapter(RankingActivity.this, rankingList);
    rlv_drop_data.setAdapter(dropAdapter);
    dropAdapter.setOnItemClickListener(new DropAdapter.MyItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // The choice is stored and page reset before getInfo runs, so the request goes to the new
        // endpoint and starts from a cleared list.
        ranking = rankingList.get(position);
        page = 1;
        // Clears every flag and then sets only the tapped one, so exactly one option stays
        // highlighted when the popup is rebuilt.
        for (int i = 0; i < rankingList.size(); i++) {
          rankingList.get(i).setFla(false);
        }
        rankingList.get(position).setFla(true);
        tv_ranking.setText(rankingList.get(position).getName());
        // A new adapter is created over the same persistent list each time, so rows already loaded
        // for that ranking reappear until the page-1 request clears them. The id is one of "1",
        // "2" or "3" from getData, so the default branch is never reached.
        switch (rankingList.get(position).getId()) {
          case "1"://拨号排行
            rlv_data.setLayoutManager(RankingActivity.this.manager);
            callAdapter = new RankindCallAdapter(RankingActivity.this, callList);
            rlv_data.setAdapter(callAdapter);
            break;
          case "2"://客户排行
            rlv_data.setLayoutManager(RankingActivity.this.manager);
            customerAdapter = new RankindCustomerAdapter(RankingActivity.this, customerList);
            rlv_data.setAdapter(customerAdapter);
            break;
          case "3"://订单排行
            rlv_data.setLayoutManager(RankingActivity.this.manager);
            orderAdapter = new RankindOrderAdapter(RankingActivity.this, orderList);
            rlv_data.setAdapter(orderAdapter);
            break;
          default:

            break;
        }
        popupWindow.dismiss();
        // Runs after the adapter swap, so the response handler notifies the adapter that is now
        // attached.
        getInfo();
      }
    });
  }

  //服务部门员工选择下拉框
  private void getstaff() {
    View contentView = LayoutInflater.from(RankingActivity.this).inflate(R.layout.dialog_drop, null, false);
    SupportMultipleScreensUtil.scale(contentView);
    popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 设置背景透明
    popupWindow.setOutsideTouchable(true); // 点击外部可关闭
    popupWindow.setTouchable(true); // 设置可触摸

    View view = contentView.findViewById(R.id.view);
    view.getBackground().setAlpha(80);//透明度
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        popupWindow.dismiss();
      }
    });

    RecyclerView rlv_drop_data = (RecyclerView) contentView.findViewById(R.id.rlv_data);
    GridLayoutManager manager = new GridLayoutManager(RankingActivity.this, 1);
    manager.setOrientation(GridLayoutManager.VERTICAL);
    rlv_drop_data.setLayoutManager(manager);
    DropOneAdapter dropAdapter = new DropOneAdapter(RankingActivity.this, staffList);
    rlv_drop_data.setAdapter(dropAdapter);
    dropAdapter.setOnItemClickListener(new DropOneAdapter.MyItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // staffList is filled asynchronously by getstafflist; until that request succeeds, the
        // popup opens with no rows.
        for (int i = 0; i < staffList.size(); i++) {
          staffList.get(i).setFla(false);
        }
        staffList.get(position).setFla(true);
        // Position 0 is the prepended no-limit entry, so the header goes back to its neutral
        // label, grey color and default arrow. Any other position shows the department name in
        // blue with the selected arrow.
        if (position == 0) {
          tv_staff.setText("部门");
          tv_staff.setTextColor(Color.parseColor("#333333"));
          iv_staff.setBackgroundResource(R.mipmap.xjt);
        } else {
          tv_staff.setText(staffList.get(position).getDepartmentName());
          tv_staff.setTextColor(Color.parseColor("#4694FF"));
          iv_staff.setBackgroundResource(R.mipmap.sel_xjt);
        }
        popupWindow.dismiss();
        page = 1;
        // Read from the tapped entry, so choosing position 0 sends id 0.
        department_id = staffList.get(position).getDepartmentId();
        getInfo();
      }
    });
  }

  //日期下拉框
  private void getdate() {
    View contentView = LayoutInflater.from(RankingActivity.this).inflate(R.layout.dialog_drop, null, false);
    SupportMultipleScreensUtil.scale(contentView);
    popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 设置背景透明
    popupWindow.setOutsideTouchable(true); // 点击外部可关闭
    popupWindow.setTouchable(true); // 设置可触摸

    View view = contentView.findViewById(R.id.view);
    view.getBackground().setAlpha(80);//透明度
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        popupWindow.dismiss();
      }
    });

    RecyclerView rlv_drop_data = (RecyclerView) contentView.findViewById(R.id.rlv_data);
    GridLayoutManager manager = new GridLayoutManager(RankingActivity.this, 1);
    manager.setOrientation(GridLayoutManager.VERTICAL);
    rlv_drop_data.setLayoutManager(manager);
    DropAdapter dropAdapter = new DropAdapter(RankingActivity.this, dateList);
    rlv_drop_data.setAdapter(dropAdapter);
    dropAdapter.setOnItemClickListener(new DropAdapter.MyItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        date = dateList.get(position);
        page = 1;
        for (int i = 0; i < dateList.size(); i++) {
          dateList.get(i).setFla(false);
        }
        dateList.get(position).setFla(true);
        tv_date.setText(dateList.get(position).getName());
        popupWindow.dismiss();
        getInfo();
      }
    });
  }

  /**
   * The single dispatch point for loading data, called by initVariable, by both refresh gestures
   * and by all three popups.
   */
  private void getInfo() {
    switch (ranking.getId()) {
      case "1"://拨号排行
        getCallRanking();
        break;
      case "2"://客户排行
        getCustomerRanking();
        break;
      case "3"://订单排行
        getOrderRanking();
        break;
      default:

        break;
    }
  }

  //服务部门员工列表数据
  private void getstafflist() {
    // getmap fills in the base parameters; this request adds nothing else, unlike the ranking
    // calls.
    HashMap<String, Object> hashMap = new HashMap<>();
    getmap(hashMap);
    apiService.getstafflist(hashMap)
        .compose(ResponseTransformer.obtain())
        .subscribe(new Consumer<List<DepartmentStaffBean>>() {
          @Override
          public void accept(List<DepartmentStaffBean> list) throws Exception {
            staffList.clear();
            // The no-limit entry is inserted before the server list, which is why the staff popup
            // treats position 0 specially.
            staffList.add(new DepartmentStaffBean(0, "不限", null, false));
            staffList.addAll(list);
          }
        }, new ErrorConsumer() {
          @Override
          protected void error(ApiException e) {
            exception(e.getCode(), e.getErrorMsg());
            Log.i("TAG", "error:" + e.getErrorMsg());
          }
        });
  }

  //获取拨号排行
  private void getCallRanking() {
    // On the first page the list is emptied before the request, so the view can show an empty list
    // while it loads.
    if (page == 1) {
      callList.clear();
    }
    Map<String, Object> params = new HashMap<>();
    getmap(params);
    params.put("department_id", department_id);
    params.put("date_range", date.getId());
    apiService.getCallRanking(params).compose(ResponseTransformer.obtain())
        .subscribe(new Consumer<List<CallRankingBean>>() {
          @Override
          public void accept(List<CallRankingBean> list) throws Exception {
            // The empty-state view appears only when page 1 comes back empty. An empty later page
            // keeps the list visible.
            if (page == 1 && list.size() == 0) {
              rl_null.setVisibility(View.VISIBLE);
              smart.setVisibility(View.GONE);
            } else {
              rl_null.setVisibility(View.GONE);
              smart.setVisibility(View.VISIBLE);
            }
            // Appends in place to the list callAdapter holds. setNoMoreData(true) then runs after
            // every successful response, so load-more stays switched off from the first page
            // onward.
            callList.addAll(list);
            callAdapter.notifyDataSetChanged();
            smart.setNoMoreData(true);
            smart.finishRefresh();
          }
        }, new ErrorConsumer() {
          @Override
          protected void error(ApiException e) {
            // Code "200" in an error is handled as an empty result: an empty view on page 1 and
            // no-more-data after that. Only other codes stop the refresh animation and go to
            // exception.
            if (e.getCode().equals("200")) {
              if (page == 1) {
                rl_null.setVisibility(View.VISIBLE);
                smart.setVisibility(View.GONE);
              } else {
                smart.setNoMoreData(true);
              }
            } else {
              smart.finishRefresh();
              exception(e.getCode(), e.getErrorMsg());
              Log.i("TAG", "error:" + e.getErrorMsg());
            }
          }
        });
  }

  //获取客户排行数据
  private void getCustomerRanking() {
    // Mirrors getCallRanking but fills customerList. customerAdapter is only created by the
    // ranking popup, so this runs only after the customer ranking is selected there.
    if (page == 1) {
      customerList.clear();
    }
    Map<String, Object> params = new HashMap<>();
    getmap(params);
    params.put("department_id", department_id);
    params.put("date_range", date.getId());
    apiService.getCustomerRanking(params).compose(ResponseTransformer.obtain())
        .subscribe(new Consumer<List<CustomerRankingBean>>() {
          @Override
          public void accept(List<CustomerRankingBean> list) throws Exception {
            // Same rule as the dial ranking: the empty view appears only for an empty page 1.
            if (page == 1 && list.size() == 0) {
              rl_null.setVisibility(View.VISIBLE);
              smart.setVisibility(View.GONE);
            } else {
              rl_null.setVisibility(View.GONE);
              smart.setVisibility(View.VISIBLE);
            }
            // setNoMoreData(true) is set after every success here as well, so later pages come
            // only after a refresh.
            customerList.addAll(list);
            customerAdapter.notifyDataSetChanged();
            smart.setNoMoreData(true);
            smart.finishRefresh();
          }
        }, new ErrorConsumer() {
          @Override
          protected void error(ApiException e) {
            // A code "200" error counts as an empty result rather than a failure, and the refresh
            // animation is left running in this branch.
            if (e.getCode().equals("200")) {
              if (page == 1) {
                rl_null.setVisibility(View.VISIBLE);
                smart.setVisibility(View.GONE);
              } else {
                smart.setNoMoreData(true);
              }
            } else {
              smart.finishRefresh();
              exception(e.getCode(), e.getErrorMsg());
              Log.i("TAG", "error:" + e.getErrorMsg());
            }
          }
        });
  }

  //获取订单排行数据
  private void getOrderRanking() {
    // Same flow for the order ranking. orderAdapter exists only after the order option is picked,
    // which happens before this method can run.
    if (page == 1) {
      orderList.clear();
    }
    Map<String, Object> params = new HashMap<>();
    getmap(params);
    params.put("department_id", department_id);
    params.put("date_range", date.getId());
    apiService.getOrderRanking(params).compose(ResponseTransformer.obtain())
        .subscribe(new Consumer<List<OrderRankingBean>>() {
          @Override
          public void accept(List<OrderRankingBean> list) throws Exception {
            // The empty state depends on page 1 returning no rows, so a short later page never
            // hides the rows already shown.
            if (page == 1 && list.size() == 0) {
              rl_null.setVisibility(View.VISIBLE);
              smart.setVisibility(View.GONE);
            } else {
              rl_null.setVisibility(View.GONE);
              smart.setVisibility(View.VISIBLE);
            }
            // Responses are appended, so the order of calls for successive pages decides the order
            // of rows.
            orderList.addAll(list);
            orderAdapter.notifyDataSetChanged();
            smart.setNoMoreData(true);
            smart.finishRefresh();
          }
        }, new ErrorConsumer() {
          @Override
          protected void error(ApiException e) {
            // The order ranking handles code "200" the same way as the other two rankings; other
            // codes end the refresh and are reported through exception with the server message.
            if (e.getCode().equals("200")) {
              if (page == 1) {
                rl_null.setVisibility(View.VISIBLE);
                smart.setVisibility(View.GONE);
              } else {
                smart.setNoMoreData(true);
              }
            } else {
              smart.finishRefresh();
              exception(e.getCode(), e.getErrorMsg());
              Log.i("TAG", "error:" + e.getErrorMsg());
            }
          }
        });
  }
}
