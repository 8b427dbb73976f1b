/*
 * Shows a paged list of orders that can be filtered by keyword, date range, department or staff,
 * and audit status, and lets each order be approved or rejected. Each filter's choice lives in a
 * field (date, departmentStaffBean, staffListDTO, state) that getOrderList reads each time it
 * builds a request. Each filter popup writes its field, resets page to 1 and calls getOrderList.
 * Pull-to-refresh resets page and load-more raises it. Responses fill list, which the adapter
 * shares. One popupWindow field is reused: each builder method replaces it, so a builder must run
 * before the popup is shown.
 */
package com.lr.xiaojianke.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.adapter.AllOrderAdapter;
import com.lr.xiaojianke.adapter.DropAdapter;
import com.lr.xiaojianke.adapter.DropTwoAdapter;
import com.lr.xiaojianke.adapter.DropsAdapter;
import com.lr.xiaojianke.bean.DepartmentStaffBean;
import com.lr.xiaojianke.bean.DropBean;
import com.lr.xiaojianke.bean.OrderBean;
import com.lr.xiaojianke.bean.PageListBean;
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

/**
 * With a base class given in the annotation, Hilt generates Hilt_AllOrderActivity on top of
 * BaseActivity and injects apiService through it.
 */
@AndroidEntryPoint(BaseActivity.class)
public class AllOrderActivity extends Hilt_AllOrderActivity {
    private LinearLayout ll_back;
    private ImageView iv_left;
    private TextView tv_menuname;
    private EditText et_keyword;

    private LinearLayout ll_date;
    private LinearLayout ll_staff;
    private LinearLayout ll_state;
    private TextView tv_date;
    private TextView tv_staff;
    private TextView tv_state;
    private ImageView iv_date;
    private ImageView iv_staff;
    private ImageView iv_state;

    private RelativeLayout rl_null;
    private SmartRefreshLayout smart;
    private RecyclerView rlv_data;
    private AllOrderAdapter adapter;
    /**
     * The adapter holds this same list object, so getOrderList mutates it in place and then
     * notifies the adapter rather than replacing it.
     */
    private List<OrderBean> list = new ArrayList<>();
    /**
     * One-based page number. Search, refresh, filter changes and audit actions reset it to 1.
     * Load-more increments it, and a failed later page steps it back.
     */
    private int page = 1;

    /**
     * The chosen date option, whose id is sent as date_range. getData sets it before the first
     * getOrderList, which dereferences it without a null check.
     */
    private DropBean date;
    private List<DropBean> dateList = new ArrayList<>();

    /**
     * The department filter. When it is null, department_id is left out of the request. It is set
     * only when a row of the staff list is tapped and is cleared by the department "不限" row.
     */
    private DepartmentStaffBean departmentStaffBean;
    /**
     * Null means no staff filter, so staff_id is left out. It is cleared by the department "不限"
     * row and by the staff list's own "不限" row.
     */
    private DepartmentStaffBean.StaffListDTO staffListDTO;
    /**
     * The department whose staff the second list shows. It becomes the department filter only
     * when a row of that list is tapped.
     */
    private DepartmentStaffBean shownDepartment;
    /**
     * Departments for the first popup list. Index 0 is a "不限" entry with department id 0. It stays
     * empty until the getstafflist response arrives, so a popup opened earlier shows no rows.
     */
    private List<DepartmentStaffBean> staffList = new ArrayList<>();
    /**
     * Staff of shownDepartment for the second popup list, with a "不限" row at index 0. It keeps its
     * contents between openings of the popup.
     */
    private List<DepartmentStaffBean.StaffListDTO> staffListTwo = new ArrayList<>();

    /**
     * The chosen audit status option, whose id is sent as auditor_status. Like date, it defaults
     * to the "不限" entry.
     */
    private DropBean state;
    private List<DropBean> stateList = new ArrayList<>();

    /**
     * The single popup in use. Every dismiss call acts on whichever popup this field holds at that
     * moment.
     */
    private PopupWindow popupWindow;
    @Inject
    ApiService apiService;

    /**
     * The layout must be set before initView, because every findViewById there depends on it.
     */
    @Override
    public void initVariable() {
        setContentView(R.layout.activity_allorder);
        initView();
    }

    /**
     * Binds the views and listeners, then starts the first loads. getData runs before getOrderList
     * because the request reads date.getId() and state.getId(). getstafflist runs asynchronously
     * and only fills staffList for later use by the staff popup.
     */
    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        iv_left = findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.backtwo);
        tv_menuname = findViewById(R.id.tv_menuname);
        tv_menuname.setText("所有订单");
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setTextColor(Color.parseColor("#333333"));
        ll_back.setOnClickListener(this);
        et_keyword = findViewById(R.id.et_keyword);
        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action restarts paging with the current keyword. Any other
                // action returns false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    getOrderList();
                    return true;
                }
                return false;
            }
        });
        ll_date = findViewById(R.id.ll_date);
        ll_staff = findViewById(R.id.ll_staff);
        ll_state = findViewById(R.id.ll_state);
        tv_date = findViewById(R.id.tv_date);
        tv_staff = findViewById(R.id.tv_staff);
        tv_state = findViewById(R.id.tv_state);
        iv_date = findViewById(R.id.iv_date);
        iv_staff = findViewById(R.id.iv_staff);
        iv_state = findViewById(R.id.iv_state);
        ll_date.setOnClickListener(this);
        ll_staff.setOnClickListener(this);
        ll_state.setOnClickListener(this);

        rl_null = findViewById(R.id.rl_null);
        smart = findViewById(R.id.smart);
        rlv_data = findViewById(R.id.rlv_data);
        // A grid with a span count of 1 lays the orders out as a single vertical column.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(manager);
        adapter = new AllOrderAdapter(this, list);
        rlv_data.setAdapter(adapter);
        adapter.setOnItemClickListener(new AllOrderAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            // reject must run first: it builds the popup and stores it in popupWindow, and only
            // then is that popup shown centred over the tapped row.
            @Override
            public void onItemReject(View view, int position) {
                // Appending "" turns the order id into the String that reject and auditorPass
                // expect.
                reject(list.get(position).getOrderId() + "");
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            }

            // Approval is sent at once, with no confirmation popup.
            @Override
            public void onItemAdopt(View view, int position) {
                auditorPass(list.get(position).getOrderId() + "");
            }
        });
        smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more asks for the next page, and getOrderList appends it. A refresh
                // restarts at page 1, which clears the list.
                page++;
                getOrderList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getOrderList();
            }
        });
        getData();
        getstafflist();
        getOrderList();
    }

    /**
     * Builds the fixed options for the date and status popups. Each entry is a name, an id sent to
     * the server, and a selected flag. The "不限" entry comes first with id "0" and starts selected.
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
        // Each filter row first builds a new popup, which replaces popupWindow, and then drops it
        // down under the tapped row.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_date:
                getdate();
                popupWindow.showAsDropDown(v);
                break;
            case R.id.ll_staff:
                getstaff();
                popupWindow.showAsDropDown(v);
                break;
            case R.id.ll_state:
                getstate();
                popupWindow.showAsDropDown(v);
                break;
        }
    }

    /**
     * Builds the date popup over the shared dateList. A new popup and adapter are created on every
     * opening, so only the flags in dateList carry the highlighted choice from one opening to the
     * next.
     */
    private void getdate() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_drop, null, false);
        SupportMultipleScreensUtil.scale(view);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        View viewOne = view.findViewById(R.id.view);
        // Sets the translucent overlay to alpha 80 out of 255. Tapping it closes the popup without
        // changing the filter.
        viewOne.getBackground().setAlpha(80);
        viewOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        RecyclerView rlvData = view.findViewById(R.id.rlv_data);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlvData.setLayoutManager(manager);
        DropAdapter adapter = new DropAdapter(this, dateList);
        rlvData.setAdapter(adapter);

        adapter.setOnItemClickListener(new DropAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The request reads date while it builds its map, so the reload already uses the
                // new choice even though the flags and label are updated after it.
                date = dateList.get(position);
                popupWindow.dismiss();
                page = 1;
                getOrderList();
                for (int i = 0; i < dateList.size(); i++) {
                    dateList.get(i).setFla(false);
                }
                dateList.get(position).setFla(true);
                // Position 0 is "不限", so the label goes back to its grey placeholder and plain
                // arrow. Other positions show the chosen name in blue.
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
     * Builds the two-level department and staff popup. The first list shows departments. Tapping a
     * real department fills the second list with its staff, and the filter is applied only from a
     * tap in that second list or from the department "不限" row.
     */
    private void getstaff() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_droptwo, null, false);
        SupportMultipleScreensUtil.scale(view);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        View viewOne = view.findViewById(R.id.view);
        viewOne.getBackground().setAlpha(80);
        viewOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        RecyclerView rlvData = view.findViewById(R.id.rlv_data);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlvData.setLayoutManager(manager);
        // DropsAdapter shows staffList, which getstafflist fills. If that request failed or has
        // not returned, this list is empty.
        DropsAdapter adapter = new DropsAdapter(this, staffList);
        rlvData.setAdapter(adapter);

        RecyclerView rlvDatatwo = view.findViewById(R.id.rlv_datatwo);
        // With no department chosen, the second list stays hidden. Otherwise it reappears with the
        // staff of the last department tapped still in staffListTwo.
        if (departmentStaffBean == null) {
            rlvDatatwo.setVisibility(View.GONE);
        }
        GridLayoutManager managertwo = new GridLayoutManager(this, 1);
        managertwo.setOrientation(LinearLayoutManager.VERTICAL);
        rlvDatatwo.setLayoutManager(managertwo);
        DropTwoAdapter dropAdaptertwo = new DropTwoAdapter(this, staffListTwo);
        rlvDatatwo.setAdapter(dropAdaptertwo);

        adapter.setOnItemClickListener(new DropsAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                for (int i = 0; i < staffList.size(); i++) {
                    staffList.get(i).setFla(false);
                }
                // Only rows that are currently laid out are recoloured here. The fla flags set
                // around this loop hold the choice for rows that are not on screen.
                for (int i = 0; i < rlvData.getChildCount(); i++) {
                    TextView textView = rlvData.getChildAt(i).findViewById(R.id.tv_name);
                    textView.setTextColor(Color.parseColor("#333333"));
                }
                staffList.get(position).setFla(true);
                TextView textView = view.findViewById(R.id.tv_name);
                textView.setTextColor(Color.parseColor("#4694FF"));
                // Department id 0 is the "不限" entry prepended in getstafflist. It clears the
                // filters and reloads at once. Any other department only fills the second list, and
                // no filter changes and no query runs until a row there is tapped.
                if (staffList.get(position).getDepartmentId() == 0) {
                    staffListDTO = null;
                    departmentStaffBean = null;
                    tv_staff.setTextColor(Color.parseColor("#333333"));
                    tv_staff.setText("部门");
                    iv_staff.setBackgroundResource(R.mipmap.xjt);
                    popupWindow.dismiss();
                    page = 1;
                    getOrderList();
                } else {
                    rlvDatatwo.setVisibility(View.VISIBLE);
                    shownDepartment = staffList.get(position);
                    staffListTwo.clear();
                    // The "不限" row, built with zeros, goes first, so position 0 of the second list
                    // is always the "whole department, any staff" choice.
                    staffListTwo.add(new DepartmentStaffBean.StaffListDTO(0, "不限", 0, true));
                    staffListTwo.addAll(staffList.get(position).getStaffList());
                    dropAdaptertwo.notifyDataSetChanged();
                }
            }
        });

        dropAdaptertwo.setOnItemClickListener(new DropTwoAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                for (int i = 0; i < staffListTwo.size(); i++) {
                    staffListTwo.get(i).setFla(false);
                }
                // This resets the row colours and flags of the second list in the same way the
                // department handler does for the first list.
                for (int i = 0; i < rlvDatatwo.getChildCount(); i++) {
                    TextView textView = rlvDatatwo.getChildAt(i).findViewById(R.id.tv_name);
                    textView.setTextColor(Color.parseColor("#333333"));
                }
                staffListTwo.get(position).setFla(true);
                TextView textView = view.findViewById(R.id.tv_name);
                textView.setTextColor(Color.parseColor("#4694FF"));
                // The department shown becomes the filter now, with the staff row picked.
                departmentStaffBean = shownDepartment;
                // Only the prepended "不限" row is built with department id 0, so this check picks
                // the whole-department filter and leaves staffListDTO null.
                if (staffListTwo.get(position).getDepartmentId() == 0) {
                    staffListDTO = null;
                    // shownDepartment is set before the second list becomes visible, so a tap
                    // here always has a department.
                    tv_staff.setText(departmentStaffBean.getDepartmentName());
                } else {
                    staffListDTO = staffListTwo.get(position);
                    tv_staff.setText(staffListTwo.get(position).getStaffName());
                }
                tv_staff.setTextColor(Color.parseColor("#4694FF"));
                iv_staff.setBackgroundResource(R.mipmap.sel_xjt);
                popupWindow.dismiss();
                page = 1;
                getOrderList();
            }
        });
    }

    /**
     * Works like getdate but over stateList. The chosen id becomes auditor_status, and "不限"
     * restores the "状态" placeholder.
     */
    private void getstate() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_drop, null, false);
        SupportMultipleScreensUtil.scale(view);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        View viewOne = view.findViewById(R.id.view);
        viewOne.getBackground().setAlpha(80);
        viewOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        RecyclerView rlvData = view.findViewById(R.id.rlv_data);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlvData.setLayoutManager(manager);
        DropAdapter adapter = new DropAdapter(this, stateList);
        rlvData.setAdapter(adapter);

        adapter.setOnItemClickListener(new DropAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                state = stateList.get(position);
                popupWindow.dismiss();
                page = 1;
                getOrderList();
                for (int i = 0; i < stateList.size(); i++) {
                    stateList.get(i).setFla(false);
                }
                stateList.get(position).setFla(true);
                if (position == 0) {
                    tv_state.setTextColor(Color.parseColor("#333333"));
                    tv_state.setText("状态");
                    iv_state.setBackgroundResource(R.mipmap.xjt);
                } else {
                    tv_state.setTextColor(Color.parseColor("#4694FF"));
                    tv_state.setText(stateList.get(position).getName());
                    iv_state.setBackgroundResource(R.mipmap.sel_xjt);
                }
            }
        });
    }

    /**
     * Builds, but does not show, the rejection dialog for one order, and stores it in popupWindow
     * for the caller to show. Outside taps do not close it, so only the close icon, an empty
     * submit or a successful rejection dismisses it.
     */
    public void reject(String orderId) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_reject, null, false);
        SupportMultipleScreensUtil.scale(view);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);

        View viewOne = view.findViewById(R.id.view);
        viewOne.getBackground().setAlpha(80);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        EditText etReason = view.findViewById(R.id.et_reason);
        TextView tvDefine = view.findViewById(R.id.tv_define);
        tvDefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim() makes a whitespace-only reason count as empty. That case shows a toast
                // and closes the dialog without sending a request. A non-empty reason is sent as
                // typed, untrimmed.
                if (etReason.getText().toString().trim().isEmpty()) {
                    shoTost("请填写原因");
                    popupWindow.dismiss();
                } else {
                    // The dialog stays open while the request runs. postReject closes it on
                    // success.
                    postReject(orderId, etReason.getText().toString());
                }
            }
        });
    }

    /**
     * Loads departments and their staff for the staff popup. On success, staffList is rebuilt with
     * the "不限" entry prepended. On error, the toast comes from exception and staffList is left as
     * it was.
     */
    private void getstafflist() {
        HashMap<String, Object> map = new HashMap<>();
        getmap(map);
        apiService.getstafflist(map).compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<List<DepartmentStaffBean>>() {
                    @Override
                    public void accept(List<DepartmentStaffBean> bean) throws Exception {
                        staffList.clear();
                        // The zero department id marks this entry, and getstaff's handler checks
                        // for it to clear both the department and staff filters.
                        staffList.add(new DepartmentStaffBean(0, "不限", null, true));
                        staffList.addAll(bean);
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        exception(e.getCode(), e.getErrorMsg());
                        Log.i("TAG", "error:" + e.getErrorMsg());
                    }
                });
    }

    private void getOrderList() {
        // The list is cleared when the request starts, not when it returns, so page 1 shows empty
        // until the response arrives; the adapter is told at once.
        if (page == 1) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        // getmap adds its shared entries first, and then the filter keys are added. department_id
        // and staff_id are sent only when their filters are set.
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("keyword", et_keyword.getText().toString());
        map.put("date_range", date.getId());
        if (departmentStaffBean != null) {
            map.put("department_id", departmentStaffBean.getDepartmentId());
        }
        if (staffListDTO != null) {
            map.put("staff_id", staffListDTO.getStaffId());
        }
        map.put("auditor_status", state.getId());

        map.put("page", page);
        // This page size matches the check below, where a reply with fewer than 10 orders ends
        // paging. For example, with 23 orders, pages 1 and 2 return 10 each, and page 3 returns 3,
        // which sets no-more-data.
        map.put("per_page", 10);
        apiService.getOrderList(map).compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<PageListBean<List<OrderBean>>>() {
                    @Override
                    public void accept(PageListBean<List<OrderBean>> bean) throws Exception {
                        // The empty view replaces the list only when page 1 comes back with no
                        // orders. An empty later page just ends paging.
                        if (page == 1 && bean.getData().size() == 0) {
                            rl_null.setVisibility(View.VISIBLE);
                            smart.setVisibility(View.GONE);
                        } else {
                            rl_null.setVisibility(View.GONE);
                            smart.setVisibility(View.VISIBLE);
                        }
                        // Page 1 clears again when it returns, so two page-1 replies do not both
                        // append; it also lets paging run again.
                        if (page == 1) {
                            list.clear();
                            smart.setNoMoreData(false);
                        }
                        list.addAll(bean.getData());
                        adapter.notifyDataSetChanged();
                        smart.finishLoadMore();
                        if (bean.getData().size() < 10) {
                            smart.setNoMoreData(true);
                        }
                        smart.finishRefresh();
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        // A "200" code that arrives on the error path is treated as "no data".
                        // Page 1 shows the empty view, and a later page stops load-more. Neither
                        // case steps page back.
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
                            // A failed later page is stepped back, so a retry asks for it again.
                            smart.finishRefresh();
                            smart.finishLoadMore();
                            if (page > 1) {
                                page--;
                            }
                            exception(e.getCode(), e.getErrorMsg());
                            Log.i("TAG", "error:" + e.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * Approves one order. On success it shows a toast and reloads from page 1, so the order's new
     * status is fetched. A "200" code on the error path is reported and also triggers the reload.
     */
    private void auditorPass(String orderId) {
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("order_id", orderId);
        apiService.auditorPass(map).compose(ResponseTransformer.obtain()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                shoTost("审核成功!");
                page = 1;
                getOrderList();
            }
        }, new ErrorConsumer() {
            @Override
            protected void error(ApiException e) {
                exception(e.getCode(), e.getErrorMsg());
                Log.i("TAG", "error:" + e.getErrorMsg());
                if (e.getCode().equals("200")) {
                    page = 1;
                    getOrderList();
                }
            }
        });
    }

    /**
     * Sends the rejection with its reason. Unlike approval, it must also close the reject dialog,
     * which is still held in popupWindow unless another popup has been opened since.
     */
    private void postReject(String orderId, String refuse_reason) {
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("order_id", orderId);
        map.put("refuse_reason", refuse_reason);
        apiService.postReject(map).compose(ResponseTransformer.obtain()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                shoTost("驳回成功!");
                // After a rejection the popup closes and the list reloads from page 1. A "200" code
                // through the error path below does the same.
                popupWindow.dismiss();
                page = 1;
                getOrderList();
            }
        }, new ErrorConsumer() {
            @Override
            protected void error(ApiException e) {
                exception(e.getCode(), e.getErrorMsg());
                Log.i("TAG", "error:" + e.getErrorMsg());
                if (e.getCode().equals("200")) {
                    popupWindow.dismiss();
                    page = 1;
                    getOrderList();
                }
            }
        });
    }

}
