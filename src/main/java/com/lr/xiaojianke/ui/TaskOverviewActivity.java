/*
 * Shows a paged, searchable task list that can be filtered by department. initView wires the views
 * and starts two requests: one fills staffList with departments and the other loads the first page
 * of tasks into list. A keyboard search, pull-to-refresh and a department pick all reset page to 1
 * and call getTaskOverview, while load-more raises page. The response handler reads the same page
 * field to decide whether to replace or append rows. staffList is read later by the drop-down
 * built in getstaff, so that list stays empty until the department request returns.
 */
package com.lr.xiaojianke.ui;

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

import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.adapter.DropOneAdapter;
import com.lr.xiaojianke.adapter.TaskOverviewAdapter;
import com.lr.xiaojianke.bean.DepartmentStaffBean;
import com.lr.xiaojianke.bean.TaskOverviewBean;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;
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

@AndroidEntryPoint(BaseActivity.class)
public class TaskOverviewActivity extends Hilt_TaskOverviewActivity {


    @Inject
    ApiService apiService;
    private ImageView iv_left;
    private LinearLayout ll_back;
    private TextView tv_menuname;
    private ImageView iv_branch;
    private TextView tv_branch;
    private LinearLayout ll_branch;
    private EditText et_keyword;
    private SmartRefreshLayout smart;
    private RecyclerView rlv_data;
    private TaskOverviewAdapter taskOverviewAdapter;
    private RelativeLayout rl_null;
    /**
     * Page of the next task request; starts at 1, goes back to 1 for any new query, rises on
     * load-more and drops again when a later page fails.
     */
    private int page = 1;
    /**
     * Department filter sent with each task request; it is 0 until a department is picked, and the
     * "不限" entry at position 0 of staffList also carries 0.
     */
    private int department_id;
    /**
     * Built anew by getstaff on each tap of the department bar, then read by the item and backdrop
     * listeners to close it.
     */
    private PopupWindow popupWindow;
    /**
     * Backing list of the department drop-down, shared with its adapter; once loaded, index 0 is
     * the unfiltered entry.
     */
    private List<DepartmentStaffBean> staffList = new ArrayList<>();
    /**
     * Backing list shared with taskOverviewAdapter, so each change here is followed by
     * notifyDataSetChanged.
     */
    private List<TaskOverviewBean> list = new ArrayList<>();

    @Override
    public void initVariable() {
        setContentView(R.layout.activity_taskoverview);
        initView();
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        iv_left = findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.backtwo);
        tv_menuname = findViewById(R.id.tv_menuname);
        tv_menuname.setText("任务总览");
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setTextColor(Color.parseColor("#333333"));
        ll_back.setOnClickListener(this);

        et_keyword = findViewById(R.id.et_keyword);
        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action starts a new query from page 1; other actions return
                // false so the keyboard handles them as usual.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    getTaskOverview();
                    return true;
                }
                return false;
            }
        });
        ll_branch = findViewById(R.id.ll_branch);
        tv_branch = findViewById(R.id.tv_branch);
        iv_branch = findViewById(R.id.iv_branch);
        ll_branch.setOnClickListener(this);

        rl_null = findViewById(R.id.rl_null);
        smart = findViewById(R.id.smart);
        rlv_data = findViewById(R.id.rlv_data);
        // A one-column grid set to vertical lays the tasks out as a plain list.
        GridLayoutManager gridlayoutmanager = new GridLayoutManager(TaskOverviewActivity.this, 1);
        //设置垂直
        gridlayoutmanager.setOrientation(RecyclerView.VERTICAL);
        rlv_data.setLayoutManager(gridlayoutmanager);
        taskOverviewAdapter = new TaskOverviewAdapter(TaskOverviewActivity.this, list);
        rlv_data.setAdapter(taskOverviewAdapter);
        // Item taps are accepted but do nothing.
        taskOverviewAdapter.setOnItemClickListener(new TaskOverviewAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the next page, which the success handler appends to list rather than
                // replacing it.
                page++;
                getTaskOverview();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getTaskOverview();
            }
        });
        // Both requests start together; the department list only feeds the drop-down, so the task
        // list does not wait for it.
        getstafflist();
        getTaskOverview();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_branch:
                // A fresh popup is built on each tap, so its adapter shows the current staffList
                // and selection flags.
                getstaff();
                popupWindow.showAsDropDown(v);
                break;
        }

    }

    /**
     * Builds the department drop-down from dialog_drop: a screen-wide popup with a transparent
     * background, a dimmed backdrop that closes it, and a one-column list over staffList. Picking
     * an item marks only that entry as selected, updates the bar label, and reloads tasks from
     * page 1 with that department's id.
     */
    private void getstaff() {
        View mPopupWindowView = LayoutInflater.from(this).inflate(R.layout.dialog_drop, null, false);
        SupportMultipleScreensUtil.scale(mPopupWindowView);
        popupWindow = new PopupWindow(mPopupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置popupWindow的背景
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT); // 设置透明
        popupWindow.setBackgroundDrawable(dw);
        // With a background set and outside touches allowed, a tap outside the popup closes it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        View view = mPopupWindowView.findViewById(R.id.view);
        // Alpha 80 of 255 leaves the backdrop about 31% opaque, so the screen behind shows through
        // dimmed.
        view.getBackground().setAlpha(80);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        RecyclerView rlv_data = mPopupWindowView.findViewById(R.id.rlv_data);
        GridLayoutManager gridlayoutmanager = new GridLayoutManager(TaskOverviewActivity.this, 1);
        //设置垂直
        gridlayoutmanager.setOrientation(RecyclerView.VERTICAL);
        rlv_data.setLayoutManager(gridlayoutmanager);
        DropOneAdapter dropOneAdapter = new DropOneAdapter(TaskOverviewActivity.this, staffList);
        rlv_data.setAdapter(dropOneAdapter);
        dropOneAdapter.setOnItemClickListener(new DropOneAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Every flag is cleared first, so exactly one entry is left selected.
                for (int i = 0; i < staffList.size(); i++) {
                    staffList.get(i).setFla(false);
                }

                staffList.get(position).setFla(true);
                // Position 0 is the unfiltered entry, so the bar returns to its default label,
                // grey text and plain arrow; any other pick shows the department name in blue with
                // the selected arrow.
                if (position == 0) {
                    tv_branch.setText("部门");
                    tv_branch.setTextColor(Color.parseColor("#333333"));
                    iv_branch.setBackgroundResource(R.mipmap.xjt);
                } else {
                    tv_branch.setText(staffList.get(position).getDepartmentName());
                    tv_branch.setTextColor(Color.parseColor("#4694FF"));
                    iv_branch.setBackgroundResource(R.mipmap.sel_xjt);
                }
                popupWindow.dismiss();
                page = 1;
                // For position 0 this is 0, the id given to the unfiltered entry.
                department_id = staffList.get(position).getDepartmentId();
                getTaskOverview();
            }
        });
    }

    /**
     * Loads departments for the drop-down. On success staffList is rebuilt with a synthetic "不限"
     * entry (id 0, not selected) in front of the server data, so each drop-down position is one
     * more than the server index.
     */
    private void getstafflist() {
        HashMap<String, Object> map = new HashMap<>();
        getmap(map);
        apiService.getstafflist(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<List<DepartmentStaffBean>>() {
                    @Override
                    public void accept(List<DepartmentStaffBean> data) throws Exception {
                        staffList.clear();
                        staffList.add(new DepartmentStaffBean(0, "不限", null, false));
                        staffList.addAll(data);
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
     * Sends the search box text and department_id, added after the entries getmap puts in the map,
     * and merges the reply into list according to page.
     */
    private void getTaskOverview() {
        // The rows are cleared before the request is sent, and the adapter is told at once.
        if (page == 1) {
            list.clear();
            taskOverviewAdapter.notifyDataSetChanged();
        }
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("keyword", et_keyword.getText().toString());
        map.put("department_id", department_id);
        apiService.getTaskOverview(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<List<TaskOverviewBean>>() {
                    @Override
                    public void accept(List<TaskOverviewBean> data) throws Exception {
                        // The empty view replaces the list only when the first page comes back
                        // empty; an empty later page keeps the rows already shown.
                        if (page == 1 && data.size() == 0) {
                            rl_null.setVisibility(View.VISIBLE);
                            smart.setVisibility(View.GONE);
                        } else {
                            rl_null.setVisibility(View.GONE);
                            smart.setVisibility(View.VISIBLE);
                        }
                        if (page == 1) {
                            list.clear();
                        }
                        list.addAll(data);
                        taskOverviewAdapter.notifyDataSetChanged();
                        // Both the load-more and the refresh indicator are closed, because this
                        // handler serves both gestures.
                        smart.finishLoadMore();
                        smart.setNoMoreData(true);
                        smart.finishRefresh();
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        // An ApiException with code "200" is treated as an empty result, not a
                        // failure: on page 1 the empty view shows, and on a later page load-more
                        // ends with no more data.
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
                            // Any other code stops both indicators, whichever gesture started the
                            // request.
                            smart.finishRefresh();
                            smart.finishLoadMore();
                            // A failed later page is asked for again on the next
                            // load-more.
                            if (page > 1) {
                                page = page - 1;
                            }
                            exception(e.getCode(), e.getErrorMsg());
                            Log.i("TAG", "error:" + e.getErrorMsg());
                        }
                    }
                });
    }
}
