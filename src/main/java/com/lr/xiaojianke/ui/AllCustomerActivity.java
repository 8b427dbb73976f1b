/*
 * Shows a paged, filterable list of customers, with a keyword search and three drop-down filters:
 * date range, department and staff, and customer status. Applying a filter, searching, refreshing,
 * resuming and releasing a customer each reset page to 1 and call getCustomerList. That method
 * builds the request from the current filter fields and fills list, which the adapter displays;
 * load-more increments page instead. The filter popups and each row's "more" menu share the one
 * popupWindow field, and each builder replaces it before its caller shows it. The department
 * filter has two levels: staffList is loaded once from the server, a department pick fills
 * staffListTwo, and a pick from staffListTwo applies the filter.
 */
package com.lr.xiaojianke.ui;

import android.content.Intent;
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
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.adapter.AllCustomerAdapter;
import com.lr.xiaojianke.adapter.DropAdapter;
import com.lr.xiaojianke.adapter.DropTwoAdapter;
import com.lr.xiaojianke.adapter.DropsAdapter;
import com.lr.xiaojianke.bean.CustomerBean;
import com.lr.xiaojianke.bean.DepartmentStaffBean;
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

@AndroidEntryPoint(BaseActivity.class)
public class AllCustomerActivity extends Hilt_AllCustomerActivity {
    /**
     * Every request here goes through this service: the staff list, customer pages, releasing a
     * customer and the dial call.
     */
    @Inject
    ApiService apiService;

    private LinearLayout ll_back;
    private TextView tv_menuname;
    private ImageView iv_left;
    private EditText et_keyword;
    private LinearLayout ll_date;
    private LinearLayout ll_staff;
    private LinearLayout ll_customer;
    private TextView tv_date, tv_staff, tv_customer;
    private ImageView iv_date, iv_staff, iv_customer;
    private RelativeLayout rl_null;
    private SmartRefreshLayout smart;
    private RecyclerView rlv_data;

    /**
     * Backing list shared with allCustomerAdapter; adapter callbacks pass positions that index
     * into it, so every change to it is followed by notifyDataSetChanged.
     */
    private List<CustomerBean> list = new ArrayList<>();
    private AllCustomerAdapter allCustomerAdapter;
    /**
     * Shared by all popups: getdate, getstaff, getcustomer and more each assign a new window here,
     * and dismiss() calls in their listeners act on whichever window was assigned last.
     */
    private PopupWindow popupWindow;
    /**
     * 1-based page number sent with each request; reset to 1 to reload, incremented for load-more,
     * and stepped back after a failed load-more.
     */
    private int page = 1;

    /**
     * Selected date-range entry, whose id is sent as date_range; getData sets it to the first
     * entry before any request can read it.
     */
    private DropBean date;
    private List<DropBean> dateList = new ArrayList<>();

    /**
     * Applied department filter; while null no department_id is sent, and it is only set when an
     * entry in the second (staff) column is picked.
     */
    private DepartmentStaffBean departmentStaffBean;
    /** The department whose staff the popup lists; a staff pick makes it departmentStaffBean. */
    private DepartmentStaffBean shownDepartment;
    /**
     * Department entries for the popup's first column, starting with the id-0 "不限" entry that
     * getstafflist prepends; empty until that request succeeds.
     */
    private List<DepartmentStaffBean> staffList = new ArrayList<>();

    /**
     * Applied staff filter; null sends no staff_id, as after picking the placeholder in either
     * column.
     */
    private DepartmentStaffBean.StaffListDTO staffListDTO;
    /**
     * Second-column contents, rebuilt on each department pick as a placeholder followed by that
     * department's staff.
     */
    private List<DepartmentStaffBean.StaffListDTO> staffListTwo = new ArrayList<>();

    /**
     * Selected status entry, whose id is sent as customer_status.
     */
    private DropBean customer;
    private List<DropBean> customerList = new ArrayList<>();

    /**
     * setContentView has to come before initView, because every findViewById there reads the
     * layout inflated here.
     */
    @Override
    public void initVariable() {
        setContentView(R.layout.activity_allcustomer);
        initView();
    }

    /**
     * Wires the header, search box, filter bars, list and refresh listener, then builds the
     * drop-down options and requests the staff list. The first page of customers is not loaded
     * here but in onResume, which follows creation.
     */
    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        tv_menuname = findViewById(R.id.tv_menuname);
        iv_left = findViewById(R.id.iv_left);
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setText("所有客户");
        iv_left.setImageResource(R.mipmap.backtwo);
        ll_back.setOnClickListener(this);

        et_keyword = findViewById(R.id.et_keyword);
        // The IME search action restarts from page 1 using the current text, and returning true
        // consumes it; any other action returns false and is left to default handling.
        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
                if (action == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    getCustomerList();
                    return true;
                }
                return false;
            }
        });

        ll_date = findViewById(R.id.ll_date);
        ll_staff = findViewById(R.id.ll_staff);
        ll_customer = findViewById(R.id.ll_customer);

        tv_date = findViewById(R.id.tv_date);
        tv_staff = findViewById(R.id.tv_staff);
        tv_customer = findViewById(R.id.tv_customer);
        iv_date = findViewById(R.id.iv_date);
        iv_staff = findViewById(R.id.iv_staff);
        iv_customer = findViewById(R.id.iv_customer);

        ll_date.setOnClickListener(this);
        ll_staff.setOnClickListener(this);
        ll_customer.setOnClickListener(this);

        rl_null = findViewById(R.id.rl_null);
        smart = findViewById(R.id.smart);
        rlv_data = findViewById(R.id.rlv_data);
        // A GridLayoutManager with span count 1 lays the rows out as a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(gridLayoutManager);
        allCustomerAdapter = new AllCustomerAdapter(this, list);
        rlv_data.setAdapter(allCustomerAdapter);
        allCustomerAdapter.setOnItemClickListener(new AllCustomerAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The detail screen receives the tapped customer serialized to JSON by fastjson
                // under "bean", together with type "1".
                startActivity(new Intent(AllCustomerActivity.this, CustomerDetailsActivity.class)
                        .putExtra("type", "1")
                        .putExtra("bean", JSON.toJSONString(list.get(postion))));
            }

            @Override
            public void onItemCall(View view, int postion) {
                sp.setValue("callType", "customer");
                sp.setValue("customerId", list.get(postion).getCustomerId() + "");

                // The dial request carries the base parameters from getmap plus the customer's
                // contact_mobile, and CallUtils.dialCall is given the clicked view.
                checkCallPermission();
                Map<String, Object> map = new HashMap<>();
                getmap(map);
                map.put("contact_mobile", list.get(postion).getContactMobile());
                CallUtils.dialCall(apiService, map, AllCustomerActivity.this, view, null);

            }

            // more() builds a new popupWindow for this customer, which is then anchored to the
            // clicked view. On the last row, when its position is above 1, the menu is shifted up
            // by 570 pixels instead of 65; with 5 rows, position 4 uses -570 while positions 1 and
            // 3 use -65. Any exception is caught and printed so the tap does not crash the screen.
            @Override
            public void onItemMore(View view, int postion) {
                try {
                    more(list.get(postion));
                    if (postion > 1 && postion == list.size() - 1) {
                        popupWindow.showAsDropDown(view, 0, -570, Gravity.RIGHT);
                    } else {
                        popupWindow.showAsDropDown(view, 0, -65, Gravity.RIGHT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Load-more asks for the next page and refresh restarts at page 1; getCustomerList's
        // callbacks end both indicators with finishLoadMore and finishRefresh.
        smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                getCustomerList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getCustomerList();
            }
        });

        // getData has to run before any getCustomerList call, because that method reads
        // date.getId() and customer.getId().
        getData();
        getstafflist();
    }

    /**
     * Builds the fixed options for the date and status popups. Each list starts with a "不限" entry
     * with id "0" marked selected, and the fla flag marks the highlighted entry. Calling it again
     * resets both selections to that first entry.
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

        customerList.clear();
        customerList.add(new DropBean("不限", "0", true));
        customerList.add(new DropBean("初访", "1", false));
        customerList.add(new DropBean("意向", "2", false));
        customerList.add(new DropBean("报价", "3", false));
        customerList.add(new DropBean("成交", "4", false));

        date = dateList.get(0);
        customer = customerList.get(0);
    }

    /**
     * Each filter bar first builds its popup and then shows it below the bar; the order matters
     * because showAsDropDown acts on the popupWindow the builder just assigned.
     */
    @Override
    public void onClick(View v) {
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
            case R.id.ll_customer:
                getcustomer();
                popupWindow.showAsDropDown(v);
                break;
        }
    }


    /**
     * Builds the date popup as a full-width, focusable window listing dateList. Its dimmed
     * backdrop view dismisses it on tap, and so does a touch outside the window.
     */
    private void getdate() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_drop, null, false);
        SupportMultipleScreensUtil.scale(view);
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        // 设置点击窗口外边窗口消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        View v = view.findViewById(R.id.view);
        // An alpha of 80 out of 255 makes the backdrop's background roughly one third opaque.
        v.getBackground().setAlpha(80);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        RecyclerView rlv_data = view.findViewById(R.id.rlv_data);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(gridLayoutManager);
        DropAdapter dropAdapter = new DropAdapter(this, dateList);
        rlv_data.setAdapter(dropAdapter);

        // A pick stores the entry, closes the popup and reloads page 1. It then moves the fla flag
        // so the next popup, built from the same dateList, highlights this entry. Position 0
        // restores the grey "添加日期" label; any other position shows the entry's name in blue with
        // the selected arrow.
        dropAdapter.setOnItemClickListener(new DropAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                date = dateList.get(postion);
                popupWindow.dismiss();
                page = 1;
                getCustomerList();

                for (int i = 0; i < dateList.size(); i++) {
                    dateList.get(i).setFla(false);
                }
                dateList.get(postion).setFla(true);

                if (postion == 0) {
                    tv_date.setTextColor(Color.parseColor("#333333"));
                    tv_date.setText("添加日期");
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
     * Builds the two-column department and staff popup. The second column starts hidden while no
     * department filter is applied; otherwise it shows staffListTwo as last filled.
     */
    private void getstaff() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_droptwo, null, false);
        SupportMultipleScreensUtil.scale(view);
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        // 设置点击窗口外边窗口消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        View v = view.findViewById(R.id.view);
        v.getBackground().setAlpha(80);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        RecyclerView rlv_data = view.findViewById(R.id.rlv_data);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(gridLayoutManager);
        // If getstafflist has not yet succeeded, staffList is empty and the first column has no
        // rows.
        DropsAdapter dropsAdapter = new DropsAdapter(this, staffList);
        rlv_data.setAdapter(dropsAdapter);

        RecyclerView rlv_datatwo = view.findViewById(R.id.rlv_datatwo);

        if (departmentStaffBean == null) {
            rlv_datatwo.setVisibility(View.GONE);
        }

        GridLayoutManager gridLayoutManagertwo = new GridLayoutManager(this, 1);
        gridLayoutManagertwo.setOrientation(GridLayoutManager.VERTICAL);
        rlv_datatwo.setLayoutManager(gridLayoutManagertwo);
        DropTwoAdapter dropAdaptertwo = new DropTwoAdapter(this, staffListTwo);
        rlv_datatwo.setAdapter(dropAdaptertwo);

        dropsAdapter.setOnItemClickListener(new DropsAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The adapter is not notified, so the flags are reset in the data and the attached
                // rows are recoloured directly; only rows currently attached, as counted by
                // getChildCount, are repainted before the clicked row turns blue.
                for (int i = 0; i < staffList.size(); i++) {
                    staffList.get(i).setFla(false);
                }
                for (int i = 0; i < rlv_data.getChildCount(); i++) {
                    ((TextView) rlv_data.getChildAt(i).findViewById(R.id.tv_name)).setTextColor(Color.parseColor("#333333"));
                }
                staffList.get(postion).setFla(true);
                ((TextView) view.findViewById(R.id.tv_name)).setTextColor(Color.parseColor("#4694FF"));

                // The id-0 entry is "不限": it clears the department and staff filters, closes
                // the popup and reloads. Any other department only fills the staff list and waits
                // for a staff pick, which applies both; dismissing the popup changes no filter.
                if (staffList.get(postion).getDepartmentId() == 0) {
                    staffListDTO = null;
                    departmentStaffBean = null;
                    popupWindow.dismiss();

                    tv_staff.setTextColor(Color.parseColor("#333333"));
                    tv_staff.setText("部门员工");
                    iv_staff.setBackgroundResource(R.mipmap.xjt);

                    page = 1;
                    getCustomerList();
                } else {
                    // Shows the staff column. shownDepartment records which department the list
                    // belongs to, and the column is rebuilt with a "不限" placeholder first.
                    rlv_datatwo.setVisibility(View.VISIBLE);
                    shownDepartment = staffList.get(postion);
                    staffListTwo.clear();
                    staffListTwo.add(new DepartmentStaffBean.StaffListDTO(0, "不限", 0, true));
                    staffListTwo.addAll(staffList.get(postion).getStaffList());
                    dropAdaptertwo.notifyDataSetChanged();
                }
            }
        });

        dropAdaptertwo.setOnItemClickListener(new DropTwoAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Same pattern as the first column: clear every flag, grey out the attached rows,
                // then highlight the picked one.
                for (int i = 0; i < staffListTwo.size(); i++) {
                    staffListTwo.get(i).setFla(false);
                }
                for (int i = 0; i < rlv_datatwo.getChildCount(); i++) {
                    ((TextView) rlv_datatwo.getChildAt(i).findViewById(R.id.tv_name)).setTextColor(Color.parseColor("#333333"));
                }

                staffListTwo.get(postion).setFla(true);
                ((TextView) view.findViewById(R.id.tv_name)).setTextColor(Color.parseColor("#4694FF"));

                // The staff list is shownDepartment's, so picking from it applies that department.
                departmentStaffBean = shownDepartment;
                // The placeholder is recognised by departmentId 0. Picking it filters by
                // department alone and labels the bar with the department name; any other pick
                // also sets the staff filter and shows the staff name.
                if (staffListTwo.get(postion).getDepartmentId() == 0) {
                    staffListDTO = null;
                    tv_staff.setText(departmentStaffBean.getDepartmentName());
                } else {
                    staffListDTO = staffListTwo.get(postion);
                    tv_staff.setText(staffListTwo.get(postion).getStaffName());
                }
                tv_staff.setTextColor(Color.parseColor("#4694FF"));
                iv_staff.setBackgroundResource(R.mipmap.sel_xjt);

                popupWindow.dismiss();
                page = 1;
                getCustomerList();
            }
        });
    }

    /**
     * Builds the status popup the same way as getdate, but over customerList; a pick sets
     * customer, whose id is sent as customer_status.
     */
    private void getcustomer() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_drop, null, false);
        SupportMultipleScreensUtil.scale(view);
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        // 设置点击窗口外边窗口消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        View v = view.findViewById(R.id.view);
        v.getBackground().setAlpha(80);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        RecyclerView rlv_data = view.findViewById(R.id.rlv_data);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(gridLayoutManager);
        DropAdapter dropAdapter = new DropAdapter(this, customerList);
        rlv_data.setAdapter(dropAdapter);

        dropAdapter.setOnItemClickListener(new DropAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                customer = customerList.get(postion);
                popupWindow.dismiss();
                page = 1;
                getCustomerList();

                for (int i = 0; i < customerList.size(); i++) {
                    customerList.get(i).setFla(false);
                }
                customerList.get(postion).setFla(true);

                // Position 0 is "不限", so the bar reverts to its grey "客户状态" label instead of
                // showing that name.
                if (postion == 0) {
                    tv_customer.setTextColor(Color.parseColor("#333333"));
                    tv_customer.setText("客户状态");
                    iv_customer.setBackgroundResource(R.mipmap.xjt);
                } else {
                    tv_customer.setTextColor(Color.parseColor("#4694FF"));
                    tv_customer.setText(customerList.get(postion).getName());
                    iv_customer.setBackgroundResource(R.mipmap.sel_xjt);
                }

            }
        });
    }

    /**
     * Builds the per-row menu with three actions: add a follow-up record, enter an order, and
     * release the customer. Each listener captures bean, so it acts on this customer even if list
     * is reloaded while the menu is open. The caller shows the window.
     */
    public void more(CustomerBean bean) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_customermore, null, false);
        SupportMultipleScreensUtil.scale(view);
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // 设置点击窗口外边窗口消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        LinearLayout ll_followup = view.findViewById(R.id.ll_followup);
        LinearLayout ll_enter = view.findViewById(R.id.ll_enter);
        LinearLayout ll_release = view.findViewById(R.id.ll_release);

        ll_followup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow-up screen gets the customer as fastjson JSON under "bean".
                startActivity(new Intent(AllCustomerActivity.this, AddFollowUpRecordActivity.class)
                        .putExtra("bean", JSON.toJSONString(bean)));
                popupWindow.dismiss();
            }
        });

        ll_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order screen gets the same JSON plus type "1".
                startActivity(new Intent(AllCustomerActivity.this, AddOrderActivity.class)
                        .putExtra("bean", JSON.toJSONString(bean))
                        .putExtra("type", "1"));
                popupWindow.dismiss();
            }
        });

        ll_release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only opens the confirmation dialog; the release request is sent when the
                // user confirms.
                release(bean.getCustomerId() + "");
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Asks for confirmation before moving the customer to the public pool. "确定" sends the request
     * and closes the dialog; "取消" only closes it.
     */
    private void release(String id) {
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
                releaseCustomer(id);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Requests the departments and their staff. On success it rebuilds staffList with an id-0 "不限"
     * entry first; that entry is built with a null staff list, which the id-0 branch in getstaff
     * never reads. Failures are passed to exception() and logged.
     */
    private void getstafflist() {
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        apiService.getstafflist(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<List<DepartmentStaffBean>>() {
                    @Override
                    public void accept(List<DepartmentStaffBean> departmentStaffBeans) throws Exception {
                        staffList.clear();
                        staffList.add(new DepartmentStaffBean(0, "不限", null, true));
                        staffList.addAll(departmentStaffBeans);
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
     * Builds the request from the base parameters from getmap plus keyword, date_range,
     * customer_status, the optional department_id and staff_id, page and per_page 10. For example,
     * with status "意向" and page 2, it sends customer_status "2", page 2 and per_page 10.
     */
    private void getCustomerList() {
        // The list is emptied before the request, not when the response arrives, so a reload
        // starts from an empty list; the adapter is told at once.
        if (page == 1) {
            list.clear();
            allCustomerAdapter.notifyDataSetChanged();
        }
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("keyword", et_keyword.getText().toString());
        map.put("date_range", date.getId());
        map.put("customer_status", customer.getId());

        if (departmentStaffBean != null) {
            map.put("department_id", departmentStaffBean.getDepartmentId());
        }

        if (staffListDTO != null) {
            map.put("staff_id", staffListDTO.getStaffId());
        }
        map.put("page", page);
        map.put("per_page", 10);
        apiService.getAllCustomerList(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<PageListBean<List<CustomerBean>>>() {
                    @Override
                    public void accept(PageListBean<List<CustomerBean>> listPageListBean) throws Exception {
                        // The empty view replaces the list only when the first page comes back
                        // empty; an empty later page leaves the loaded rows visible.
                        if (page == 1 && listPageListBean.getData().size() == 0) {
                            rl_null.setVisibility(View.VISIBLE);
                            smart.setVisibility(View.GONE);
                        } else {
                            rl_null.setVisibility(View.GONE);
                            smart.setVisibility(View.VISIBLE);
                        }
                        // Page 1 clears again when it arrives, so two page-1 loads in flight do
                        // not both append; it lets load-more run again.
                        if (page == 1) {
                            list.clear();
                            smart.setNoMoreData(false);
                        }
                        list.addAll(listPageListBean.getData());
                        allCustomerAdapter.notifyDataSetChanged();
                        smart.finishLoadMore();
                        // A page with fewer than 10 rows is taken as the last one: 7 rows turn
                        // load-more off, while 10 leave it on. A last page of exactly 10 rows
                        // therefore allows one more request, which then comes back short or takes
                        // the "200" path.
                        if (listPageListBean.getData().size() < 10) {
                            smart.setNoMoreData(true);
                        }
                        smart.finishRefresh();
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        // An ApiException with code "200" is handled as an empty result: on page 1
                        // it shows the empty view, and on a later page it stops load-more. Unlike
                        // real errors, page is not stepped back here.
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
                            // Real errors end the refresh or load-more, step a load-more's page
                            // back so a retry asks for it again, and report through exception().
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
     * Sends customer_id with the base parameters. Success shows a toast and reloads page 1. An
     * error is reported through exception(), and a "200" code also reloads page 1.
     */
    private void releaseCustomer(String id) {
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("customer_id", id);
        apiService.releaseCustomer(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        shoTost("释放成功！");
                        page = 1;
                        getCustomerList();
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        exception(e.getCode(), e.getErrorMsg());
                        Log.i("TAG", "error:" + e.getErrorMsg());
                        if (e.getCode().equals("200")) {
                            page = 1;
                            getCustomerList();
                        }

                    }
                });
    }

    /**
     * Reloads page 1 with the current filters every time the activity resumes, including its first
     * start, so returning from the detail, follow-up or order screens shows a fresh first page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        getCustomerList();
    }
}
