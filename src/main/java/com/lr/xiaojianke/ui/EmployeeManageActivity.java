/*
 * Shows a paged, filterable list of employees and lets the user toggle each one's paused state,
 * edit one in AddEmployeeActivity, or open that screen to add a new one. All loading goes through
 * getEmployeeList, which reads the shared page, keyword, department_id and state fields and either
 * replaces the list (page 1) or appends to it. The search key, pull-to-refresh, load-more and both
 * drop-down filters only set those fields and then call it. getData must run before the first load
 * because state starts out null. Permissions are fetched on every resume and decide whether the
 * add icon shows and what the adapter gets as isEdit.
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

import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.adapter.DropAdapter;
import com.lr.xiaojianke.adapter.DropOneAdapter;
import com.lr.xiaojianke.adapter.EmployeeManageAdapter;
import com.lr.xiaojianke.bean.DepartmentStaffBean;
import com.lr.xiaojianke.bean.DropBean;
import com.lr.xiaojianke.bean.EmployeeBean;
import com.lr.xiaojianke.bean.OperateAuthBean;
import com.lr.xiaojianke.bean.PageListBean;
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

/**
 * 员工管理
 */
@AndroidEntryPoint(BaseActivity.class)
public class EmployeeManageActivity extends Hilt_EmployeeManageActivity {
    private LinearLayout ll_back;
    private TextView tv_menuname;
    private ImageView iv_left,iv_right;
    private EditText et_keyword;
    private LinearLayout ll_staff,ll_state;
    private TextView tv_staff,tv_state;
    private ImageView iv_staff,iv_state;
    private RelativeLayout rl_null;
    private SmartRefreshLayout smart;
    private RecyclerView rlv_data;
    /**
     * 1-based page number shared by every caller of getEmployeeList; search, refresh and filter
     * changes reset it to 1, and load-more raises it.
     */
    private int page=1;

    /**
     * Holds whichever drop-down was built last; getstaff and getstate each replace it with a new
     * PopupWindow, and the dismiss calls inside their listeners read this field.
     */
    private PopupWindow popupWindow;
    /**
     * Department choices; once getstafflist succeeds, index 0 is always the added 不限 entry with id
     * 0.
     */
    private List<DepartmentStaffBean> staffList=new ArrayList<>();
    /**
     * Starts at 0, which is also the id of the 不限 entry, and is sent on every list request.
     */
    private int department_id;//所属部门ID

    /**
     * Handed to the adapter by reference, so it is cleared and filled in place and then followed
     * by notifyDataSetChanged, rather than replaced.
     */
    private List<EmployeeBean> list=new ArrayList<>();
    private EmployeeManageAdapter employeeManageAdapter;

    /**
     * Selected pause filter; it is null until getData runs, and getEmployeeList dereferences it.
     */
    private DropBean state;
    private List<DropBean> stateList=new ArrayList<>();
    @Inject ApiService apiService;

    @Override
    public void initVariable() {
        setContentView(R.layout.activity_employeemanage);
        initView();
    }

    private void initView() {
        ll_back=(LinearLayout)findViewById(R.id.ll_back);
        iv_left=(ImageView)findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.backtwo);
        tv_menuname=(TextView)findViewById(R.id.tv_menuname);
        tv_menuname.setText("员工管理");
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setTextColor(Color.parseColor("#333333"));
        iv_right=(ImageView)findViewById(R.id.iv_right);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setBackgroundResource(R.mipmap.addyg);

        ll_back.setOnClickListener(this);
        iv_right.setOnClickListener(this);

        et_keyword=(EditText)findViewById(R.id.et_keyword);
        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //3 为软键盘的搜索动作
                if (actionId==EditorInfo.IME_ACTION_SEARCH){
                    // A new search starts from the first page, so rows matching the previous
                    // keyword are dropped.
                    page=1;
                    getEmployeeList();
                    return true;
                }
                return false;
            }
        });

        ll_staff=(LinearLayout)findViewById(R.id.ll_staff);
        tv_staff=(TextView)findViewById(R.id.tv_staff);
        iv_staff=(ImageView)findViewById(R.id.iv_staff);
        ll_state=(LinearLayout)findViewById(R.id.ll_state);
        tv_state=(TextView)findViewById(R.id.tv_state);
        iv_state=(ImageView)findViewById(R.id.iv_state);
        ll_staff.setOnClickListener(this);
        ll_state.setOnClickListener(this);

        rl_null=(RelativeLayout)findViewById(R.id.rl_null);
        smart=(SmartRefreshLayout)findViewById(R.id.smart);
        rlv_data=(RecyclerView) findViewById(R.id.rlv_data);
        // One span in a vertical grid gives a plain single-column list.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setOrientation(RecyclerView.VERTICAL);
        rlv_data.setLayoutManager(manager);
        // The adapter has to exist before getEmployeeList runs, because a page-1 load notifies it
        // straight away.
        employeeManageAdapter = new EmployeeManageAdapter(this, list);
        rlv_data.setAdapter(employeeManageAdapter);
        employeeManageAdapter.setOnItemClickListener(new EmployeeManageAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onStateClick(View view, int position) {
                togglePause(list.get(position));
            }

            @Override
            public void onEditClick(View view, int position) {
                // The staff id goes across as a String extra named "id"; the add icon opens the
                // same screen with no extra.
                startActivity(new Intent(EmployeeManageActivity.this, AddEmployeeActivity.class)
                        .putExtra("id",list.get(position).getStaffId()+""));
            }
        });

        smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request so getEmployeeList asks for the next
                // one, e.g. page 2 after the first ten rows.
                page++;
                getEmployeeList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page=1;
                getEmployeeList();
            }
        });

        // getData sets state, which getEmployeeList reads, so it has to come first; the department
        // list and the first employee page then load independently.
        getData();
        getstafflist();
        getEmployeeList();
    }

    private void getData() {
        // The empty id on 不限 makes getEmployeeList leave out is_pause entirely, while 开启 and 停用
        // send "0" and "1".
        stateList.add(new DropBean("不限","",true));
        stateList.add(new DropBean("开启","0",false));
        stateList.add(new DropBean("停用","1",false));
        // The default selection is 不限, matching the flag set on that entry.
        state=stateList.get(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_right:
                startActivity(new Intent(EmployeeManageActivity.this, AddEmployeeActivity.class));
                break;
            case R.id.ll_staff:
                getstaff();
                // getstaff assigns popupWindow, so it has to run before showAsDropDown; each click
                // builds a fresh popup anchored under the tapped filter.
                popupWindow.showAsDropDown(v);
                break;
            case R.id.ll_state:
                getstate();
                popupWindow.showAsDropDown(v);
                break;
        }
    }

    private void getstate(){
        View view= LayoutInflater.from(this).inflate(R.layout.dialog_drop,null,false);
        SupportMultipleScreensUtil.scale(view);
        // The last argument makes the popup focusable, and together with the transparent
        // background and the outside-touchable setting this lets a touch outside the popup dismiss
        // it.
        popupWindow=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        View view_back=view.findViewById(R.id.view);
        // Alpha 80 on the 0–255 scale turns the backing view into a mostly see-through dimming
        // layer, and tapping it also dismisses the popup; this requires the layout's view to have
        // a background drawable.
        view_back.getBackground().setAlpha(80);
        view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        RecyclerView rlv_data=(RecyclerView) view.findViewById(R.id.rlv_data);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setOrientation(RecyclerView.VERTICAL);
        rlv_data.setLayoutManager(manager);
        DropAdapter dropadapter = new DropAdapter(this, stateList);
        rlv_data.setAdapter(dropadapter);
        dropadapter.setOnItemClickListener(new DropAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The chosen filter is stored before getEmployeeList reads it; e.g. picking 停用
                // requests page 1 with is_pause "1".
                state=stateList.get(position);
                popupWindow.dismiss();
                page=1;
                getEmployeeList();
                // Clears every flag so that exactly one entry ends up marked as selected.
                for (int i=0;i<stateList.size();i++){
                    stateList.get(i).setFla(false);
                }
                stateList.get(position).setFla(true);
                // Position 0 is 不限, so the header goes back to its neutral label and arrow; any
                // other choice shows its name highlighted.
                if(position==0){
                    tv_state.setTextColor(Color.parseColor("#333333"));
                    tv_state.setText("状态");
                    iv_state.setBackgroundResource(R.mipmap.xjt);
                }else{
                    tv_state.setTextColor(Color.parseColor("#4694FF"));
                    tv_state.setText(stateList.get(position).getName());
                    iv_state.setBackgroundResource(R.mipmap.sel_xjt);
                }
            }
        });
    }

    private void getstaff(){
        View view= LayoutInflater.from(this).inflate(R.layout.dialog_drop,null,false);
        SupportMultipleScreensUtil.scale(view);
        popupWindow=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        View view_back=view.findViewById(R.id.view);
        view_back.getBackground().setAlpha(80);
        view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        RecyclerView rlv_data=(RecyclerView) view.findViewById(R.id.rlv_data);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setOrientation(RecyclerView.VERTICAL);
        rlv_data.setLayoutManager(manager);
        DropOneAdapter dropadapter = new DropOneAdapter(this, staffList);
        rlv_data.setAdapter(dropadapter);
        dropadapter.setOnItemClickListener(new DropOneAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Same single-selection rule as the state filter.
                for (int i=0;i<staffList.size();i++){
                    staffList.get(i).setFla(false);
                }
                staffList.get(position).setFla(true);
                // Index 0 is the 不限 entry that getstafflist adds.
                if(position==0){
                    tv_staff.setText("归属部门");
                    tv_staff.setTextColor(Color.parseColor("#333333"));
                    iv_staff.setBackgroundResource(R.mipmap.xjt);
                }else{
                    tv_staff.setText(staffList.get(position).getDepartmentName());
                    tv_staff.setTextColor(Color.parseColor("#4694FF"));
                    iv_staff.setBackgroundResource(R.mipmap.sel_xjt);
                }
                popupWindow.dismiss();
                page=1;
                // department_id must be set before getEmployeeList builds its request; choosing 不限
                // sends 0.
                department_id=staffList.get(position).getDepartmentId();
                getEmployeeList();
            }
        });
    }

    private void getstafflist(){
        HashMap<String, Object> map = new HashMap<>();
        getmap(map);
        apiService.getstafflist(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<List<DepartmentStaffBean>>() {
                    @Override
                    public void accept(List<DepartmentStaffBean> datalist) throws Exception {
                        // The list is rebuilt on each success, with the 不限 entry put first so that
                        // position 0 always means no department filter; until a reply arrives,
                        // staffList stays empty.
                        staffList.clear();
                        staffList.add(new DepartmentStaffBean(0,"不限",null,false));
                        staffList.addAll(datalist);
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        exception(e.getCode(),e.getErrorMsg());
                        Log.i("TAG","error:" + e.getErrorMsg());
                    }
                });
    }

    /**
     * Page 1 clears the list before the request, so the old rows disappear even if the request
     * fails; it clears again when its reply arrives.
     */
    private void getEmployeeList() {
        if (page == 1) {
            list.clear();
            employeeManageAdapter.notifyDataSetChanged();
        }
        // Every request carries the current keyword text, department_id and page, so load-more
        // keeps whatever filters are set at that moment.
        Map<String, Object> m = new HashMap<>();
        getmap(m);
        m.put("keyword",et_keyword.getText().toString());
        m.put("department_id",department_id);
        if (!state.getId().isEmpty()){
            m.put("is_pause",state.getId());
        }
        m.put("page",page);
        // Page size is 10, and the short-page check below compares against the same number.
        m.put("per_page",10);
        apiService.getEmployeeList(m)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<PageListBean<List<EmployeeBean>>>() {
                    @Override
                    public void accept(PageListBean<List<EmployeeBean>> pageListBean) throws Exception {
                        // The empty view replaces the list only when the first page has no rows;
                        // an empty later page keeps the list visible.
                        if (page==1&&pageListBean.getData().size()==0){
                            rl_null.setVisibility(View.VISIBLE);
                            smart.setVisibility(View.GONE);
                        }else{
                            rl_null.setVisibility(View.GONE);
                            smart.setVisibility(View.VISIBLE);
                        }
                        if (page == 1) {
                            list.clear();
                            // Turns load-more back on after an earlier short page disabled it.
                            smart.setNoMoreData(false);
                        }
                        list.addAll(pageListBean.getData());
                        employeeManageAdapter.notifyDataSetChanged();
                        // Both finish calls run whichever gesture started the load, so any spinner
                        // that is showing stops.
                        smart.finishLoadMore();
                        // A page with fewer than 10 rows is taken as the last one: 23 employees
                        // give pages of 10, 10 and 3, and the third disables load-more. A full
                        // last page leads to one more request.
                        if (pageListBean.getData().size() < 10) {
                            smart.setNoMoreData(true);
                        }
                        smart.finishRefresh();
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        // A "200" code that reaches the error path is handled as an empty result
                        // rather than a failure: page 1 shows the empty view, and a later page
                        // just ends paging.
                        if (e.getCode().equals("200")) {//如果返回数据为空
                            if (page == 1) {
                                rl_null.setVisibility(View.VISIBLE);
                                smart.setVisibility(View.GONE);
                                smart.finishRefresh();
                            } else {
                                smart.setNoMoreData(true);
                                smart.finishLoadMore();
                            }
                        }else{
                            // Any other code stops both spinners and reports the error through
                            // exception.
                            smart.finishRefresh();
                            smart.finishLoadMore();
                            // A failed later page is asked for again on the next load-more.
                            if (page > 1) {
                                page = page - 1;
                            }
                            exception(e.getCode(),e.getErrorMsg());
                            Log.i("TAG", "error:" + e.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * Sends only the staff id with the common getmap params, and flips the local isPause value
     * only after the call succeeds; the adapter is then redrawn to show the new state.
     */
    private void togglePause(EmployeeBean bean) {
        Map<String, Object> m = new HashMap<>();
        getmap(m);
        m.put("staff_id",bean.getStaffId());
        apiService.togglePause(m)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String data) throws Exception {
                        // Any value other than 0 is treated as paused and becomes 0; 0 becomes 1.
                        if (bean.getIsPause()==0){
                            bean.setIsPause(1);
                        }else{
                            bean.setIsPause(0);
                        }
                        employeeManageAdapter.notifyDataSetChanged();
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        exception(e.getCode(),e.getErrorMsg());
                        Log.i("TAG", "error:" + e.getErrorMsg());
                        // Code "200" (a success without data) flips isPause as well.
                        if (e.getCode().equals("200")) {
                            bean.setIsPause(bean.getIsPause()==0?1:0);
                            employeeManageAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Reads staff-management permissions. The add icon shows only when SAdd equals 1, and the raw
     * SEdit value goes to the adapter's isEdit before the list is redrawn.
     */
    private void getOperateAuth() {
        HashMap<String, Object> map = new HashMap<>();
        getmap(map);
        apiService.getOperateAuth(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<OperateAuthBean>() {
                    @Override
                    public void accept(OperateAuthBean bean) throws Exception {
                        // Any value other than 1, 0 included, hides the add icon.
                        if (bean.getStaffManage().getSAdd() != 1) {
                            iv_right.setVisibility(View.GONE);
                        }else{
                            iv_right.setVisibility(View.VISIBLE);
                        }
                        employeeManageAdapter.isEdit=bean.getStaffManage().getSEdit();
                        employeeManageAdapter.notifyDataSetChanged();
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        exception(e.getCode(),e.getErrorMsg());
                        Log.i("TAG", "error:" + e.getErrorMsg());
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permissions are read again each time the screen comes back to the foreground, such as
        // after AddEmployeeActivity closes; onResume itself does not reload the employee list.
        getOperateAuth();
    }
}
