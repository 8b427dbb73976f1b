/*
 * Shows a paged, pull-to-refresh list of customers that can be narrowed by keyword, add-date
 * range, customer type and customer status. initView wires the views, then getData seeds the three
 * option lists with their "不限" defaults. A search, filter pick, refresh, resume or release sets
 * page to 1 and calls getCustomerList, which sends the filters and page number to apiService and
 * refills the shared list that the adapter renders. One popupWindow field holds whichever
 * drop-down or row menu was built last, and the listeners dismiss that one. onResume also reloads
 * page 1 and re-reads the operate permissions that show or hide the all-customers button.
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
import android.view.WindowManager;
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

import com.alibaba.fastjson.JSON;
import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.adapter.DropAdapter;
import com.lr.xiaojianke.adapter.MyCustomerAdapter;
import com.lr.xiaojianke.bean.CustomerBean;
import com.lr.xiaojianke.bean.DropBean;
import com.lr.xiaojianke.bean.OperateAuthBean;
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

import dagger.hilt.android.AndroidEntryPoint;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Hilt injects apiService into this activity. All screen state lives in the fields below and is
 * changed only on the main thread, through view listeners and the subscribe callbacks.
 */
@AndroidEntryPoint(BaseActivity.class)
public class MyCustomerActivity extends Hilt_MyCustomerActivity {
    private LinearLayout ll_back;
    private TextView tv_menuname;
    private EditText et_keyword;//搜索
    private ImageView iv_right,iv_righttwo;
    private SmartRefreshLayout smart;
    private RecyclerView rlv_data;
    private RelativeLayout rl_null;

    private LinearLayout ll_date,ll_follow,ll_customer;//布局
    private TextView tv_date,tv_follow,tv_customer;//文本
    private ImageView iv_date,iv_follow,iv_customer;//图片

    private MyCustomerAdapter myCustomerAdapter;
    /**
     * The same list instance is handed to the adapter, so it is only ever cleared and refilled in
     * place. Row positions that the adapter reports are indexes into it.
     */
    private List<CustomerBean> list = new ArrayList<>();
    /**
     * The page number is 1-based. Load-more adds one, and a failed load-more takes it back.
     * Search, filter picks, refresh, release and onResume all set it to 1.
     */
    private int page = 1;
    /**
     * Each filter drop-down and the row menu replaces this field with a new popup. A dismiss
     * inside a listener acts on the popup that is current at click time.
     */
    private  PopupWindow popupWindow;
    /**
     * The options shown in the three drop-downs. Each entry's fla flag marks the selected one, so
     * a newly built drop-down shows the current choice.
     */
    private List<DropBean> dateList = new ArrayList<>(),followList = new ArrayList<>(),customerList = new ArrayList<>();
    /**
     * The selected option of each filter; its id is sent with every list request. getCustomerList
     * dereferences all three, so getData must run before the first request.
     */
    private DropBean date,follow,customer;//当前筛选条件
    @Inject
    ApiService apiService;

    /**
     * The layout has to be set before initView, because every findViewById in it looks up views in
     * that layout.
     */
    @Override
    public void initVariable() {
        setContentView(R.layout.activity_mycustomer);
        initView();
    }

    private void initView(){
        ll_back = findViewById(R.id.ll_back);
        tv_menuname = findViewById(R.id.tv_menuname);
        iv_right = findViewById(R.id.iv_right);iv_righttwo = findViewById(R.id.iv_righttwo);
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setText("我的客户");
        tv_menuname.setTextColor(Color.parseColor("#FFFFFF"));
        iv_right.setVisibility(View.VISIBLE);iv_righttwo.setVisibility(View.VISIBLE);
        iv_right.setBackgroundResource(R.mipmap.addkh_r);//跳转添加客户页面
        iv_righttwo.setBackgroundResource(R.mipmap.allkh_r);//跳转所有客户页面
        ll_back.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_righttwo.setOnClickListener(this);

        et_keyword = findViewById(R.id.et_keyword);
        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a new search from page 1. Other actions
                // return false so they keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    getCustomerList();
                    return true;
                }
                return false;
            }
        });

        ll_date = findViewById(R.id.ll_date);ll_follow = findViewById(R.id.ll_follow);ll_customer = findViewById(R.id.ll_customer);
        tv_date = findViewById(R.id.tv_date);tv_follow = findViewById(R.id.tv_follow);tv_customer = findViewById(R.id.tv_customer);
        iv_date = findViewById(R.id.iv_date);iv_follow = findViewById(R.id.iv_follow);iv_customer = findViewById(R.id.iv_customer);
        ll_date.setOnClickListener(this);ll_follow.setOnClickListener(this);ll_customer.setOnClickListener(this);

        rl_null = findViewById(R.id.rl_null);
        smart = findViewById(R.id.smart);
        rlv_data = findViewById(R.id.rlv_data);
        // A grid with a span count of 1 lays the rows out as a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(gridLayoutManager);
        myCustomerAdapter = new MyCustomerAdapter(this,list);
        rlv_data.setAdapter(myCustomerAdapter);
        myCustomerAdapter.setOnItemClickListener(new MyCustomerAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int posotion) {
                // Opens the customer's details with type "3" and the row's bean serialized to JSON
                // by fastjson.
                startActivity(new Intent(MyCustomerActivity.this,CustomerDetailsActivity.class).putExtra("type","3").putExtra("bean", JSON.toJSONString(list.get(posotion))));
            }
            @Override
            public void onItemCall(View view, int posotion) {
                // Stores the call type and customer id under fixed keys and checks call
                // permission. It then builds the request map with the row's contact mobile and
                // hands it to CallUtils.dialCall.
                sp.setValue("callType","customer");
                sp.setValue("customerId",list.get(posotion).getCustomerId()+"");
                checkCallPermission();
                Map<String, Object> map = new HashMap<>();
                getmap(map);
                map.put("contact_mobile",list.get(posotion).getContactMobile());
                CallUtils.dialCall(apiService,map,MyCustomerActivity.this,view,null);
            }

            @Override
            public void onItemMore(View view, int posotion) {
                try {
                    // more() builds a new popupWindow first, so the showAsDropDown below opens
                    // this row's menu. Any exception here, such as a stale position, is only
                    // printed.
                    more(list.get(posotion));
                    // For the last row, when it is beyond index 1, the menu is shifted up 570 px
                    // instead of 65 px.
                    if (posotion > 1 && posotion == list.size() -1) {
                        popupWindow.showAsDropDown(view, 0, -570, Gravity.RIGHT);
                    }else {
                        popupWindow.showAsDropDown(view, 0, -65, Gravity.RIGHT);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {//刷新和加载更多
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Asks for the next page. If it fails, the error handler in getCustomerList steps
                // page back, so the next pull asks for the same page again.
                page += 1;
                getCustomerList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getCustomerList();
            }
        });

        getData();
    }

    /**
     * Rebuilds all three option lists with the first entry ("不限", id "0") selected, then points
     * date, follow and customer at those entries. It does not reset the header labels, which the
     * drop-down click handlers set.
     */
    private void getData(){
        dateList.clear();
        dateList.add(new DropBean("不限","0",true));
        dateList.add(new DropBean("今天","1",false));
        dateList.add(new DropBean("昨天","-1",false));
        dateList.add(new DropBean("前天","-2",false));
        dateList.add(new DropBean("本周","32",false));
        dateList.add(new DropBean("上周","33",false));
        dateList.add(new DropBean("本月","34",false));
        dateList.add(new DropBean("上月","35",false));

        followList.clear();
        followList.add(new DropBean("不限","0",true));
        followList.add(new DropBean("A类","1",false));
        followList.add(new DropBean("B类","2",false));
        followList.add(new DropBean("C类","3",false));
        followList.add(new DropBean("D类","4",false));

        customerList.clear();
        customerList.add(new DropBean("不限","0",true));
        customerList.add(new DropBean("初访","1",false));
        customerList.add(new DropBean("意向","2",false));
        customerList.add(new DropBean("报价","3",false));
        customerList.add(new DropBean("成交","4",false));

        date = dateList.get(0);follow = followList.get(0);customer = customerList.get(0);
    }

    /**
     * Back closes the screen, and the two header icons open the add-customer and all-customers
     * screens. Each filter header builds a fresh drop-down and shows it just below the header that
     * was tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_right://跳转添加客户页面
                startActivity(new Intent(this,AddCustomerActivity.class));
                break;
            case R.id.iv_righttwo://跳转所有客户页面
                startActivity(new Intent(this,AllCustomerActivity.class));
                break;
            case R.id.ll_date:
                getdate();
                popupWindow.showAsDropDown(v);
                break;
            case R.id.ll_follow:
                getfollow();
                popupWindow.showAsDropDown(v);
                break;
            case R.id.ll_customer:
                getcustomer();
                popupWindow.showAsDropDown(v);
                break;
        }
    }

    /**
     * Builds the add-date drop-down. getfollow and getcustomer follow the same steps and differ
     * only in the option list, the selection field and the header views they update.
     */
    private void getdate(){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_drop, null, false);
        SupportMultipleScreensUtil.scale(view);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);// 点击外部区域可关闭
        popupWindow.setTouchable(true);
        View vi = view.findViewById(R.id.view);
        // Sets the backdrop's background alpha to 80 of 255, about 31 percent, so the list shows
        // through dimly. Tapping the backdrop closes the drop-down.
        vi.getBackground().setAlpha(80);
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        RecyclerView rlv_data = view.findViewById(R.id.rlv_data);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(gridLayoutManager);
        DropAdapter dropAdapter = new DropAdapter(this,dateList);
        rlv_data.setAdapter(dropAdapter);
        dropAdapter.setOnItemClickListener(new DropAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int posotion) {
                // The selection is stored before getCustomerList runs, so the request carries the
                // new date_range id. Page 1 restarts the list under that filter.
                date = dateList.get(posotion);
                popupWindow.dismiss();
                page = 1;
                getCustomerList();

                // Clears every flag and then sets one, so exactly one entry is marked when the
                // drop-down is next opened.
                for (int i = 0; i < dateList.size(); i++) {
                    dateList.get(i).setFla(false);
                }
                dateList.get(posotion).setFla(true);

                // Index 0 is "不限": the header goes back to its grey "添加日期" label and plain arrow.
                // Any other pick shows its own name in blue with the selected arrow.
                if(posotion==0){
                    tv_date.setTextColor(Color.parseColor("#333333"));
                    tv_date.setText("添加日期");
                    iv_date.setBackgroundResource(R.mipmap.xjt);
                }else{
                    tv_date.setTextColor(Color.parseColor("#4694FF"));
                    tv_date.setText(dateList.get(posotion).getName());
                    iv_date.setBackgroundResource(R.mipmap.sel_xjt);
                }
            }
        });
    }

    private void getfollow(){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_drop, null, false);
        SupportMultipleScreensUtil.scale(view);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);// 点击外部区域可关闭
        popupWindow.setTouchable(true);
        View vi = view.findViewById(R.id.view);
        vi.getBackground().setAlpha(80);
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        RecyclerView rlv_data = view.findViewById(R.id.rlv_data);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(gridLayoutManager);
        DropAdapter dropAdapter = new DropAdapter(this,followList);
        rlv_data.setAdapter(dropAdapter);
        dropAdapter.setOnItemClickListener(new DropAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int posotion) {
                // As with the date filter, the new type is stored before reloading from page 1,
                // and the header then shows either the default "客户类型" or the chosen name.
                follow = followList.get(posotion);
                popupWindow.dismiss();
                page = 1;
                getCustomerList();

                for (int i = 0; i < followList.size(); i++) {
                    followList.get(i).setFla(false);
                }
                followList.get(posotion).setFla(true);

                if(posotion==0){
                    tv_follow.setTextColor(Color.parseColor("#333333"));
                    tv_follow.setText("客户类型");
                    iv_follow.setBackgroundResource(R.mipmap.xjt);
                }else{
                    tv_follow.setTextColor(Color.parseColor("#4694FF"));
                    tv_follow.setText(followList.get(posotion).getName());
                    iv_follow.setBackgroundResource(R.mipmap.sel_xjt);
                }
            }
        });
    }

    private void getcustomer(){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_drop, null, false);
        SupportMultipleScreensUtil.scale(view);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);// 点击外部区域可关闭
        popupWindow.setTouchable(true);
        View vi = view.findViewById(R.id.view);
        vi.getBackground().setAlpha(80);
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        RecyclerView rlv_data = view.findViewById(R.id.rlv_data);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(gridLayoutManager);
        DropAdapter dropAdapter = new DropAdapter(this,customerList);
        rlv_data.setAdapter(dropAdapter);
        dropAdapter.setOnItemClickListener(new DropAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int posotion) {
                // The chosen status is stored before reloading from page 1. Index 0 restores the
                // "客户状态" header, and any other index shows the chosen name.
                customer = customerList.get(posotion);
                popupWindow.dismiss();
                page = 1;
                getCustomerList();

                for (int i = 0; i < customerList.size(); i++) {
                    customerList.get(i).setFla(false);
                }
                customerList.get(posotion).setFla(true);

                if(posotion==0){
                    tv_customer.setTextColor(Color.parseColor("#333333"));
                    tv_customer.setText("客户状态");
                    iv_customer.setBackgroundResource(R.mipmap.xjt);
                }else{
                    tv_customer.setTextColor(Color.parseColor("#4694FF"));
                    tv_customer.setText(customerList.get(posotion).getName());
                    iv_customer.setBackgroundResource(R.mipmap.sel_xjt);
                }
            }
        });
    }

    /**
     * Builds, but does not show, the row menu for one customer. The caller places it with
     * showAsDropDown. Each action dismisses the menu after it acts on the captured customerBean.
     */
    public void more(CustomerBean customerBean) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_customermore, null, false);
        SupportMultipleScreensUtil.scale(view);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);// 点击外部区域可关闭
        popupWindow.setTouchable(true);
        LinearLayout ll_followup = view.findViewById(R.id.ll_followup);
        LinearLayout ll_enter = view.findViewById(R.id.ll_enter);
        LinearLayout ll_release = view.findViewById(R.id.ll_release);

        ll_followup.setOnClickListener(new View.OnClickListener() {//添加跟进记录
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyCustomerActivity.this,AddFollowUpRecordActivity.class).putExtra("bean", JSON.toJSONString(customerBean)));
                popupWindow.dismiss();
            }
        });
        ll_enter.setOnClickListener(new View.OnClickListener() {//进单
            @Override
            public void onClick(View v) {
                // Opens the add-order screen with the customer as JSON and type "1".
                startActivity(new Intent(MyCustomerActivity.this,AddOrderActivity.class).putExtra("bean", JSON.toJSONString(customerBean)).putExtra("type","1"));
                popupWindow.dismiss();
            }
        });
        ll_release.setOnClickListener(new View.OnClickListener() {//流入公海
            @Override
            public void onClick(View v) {
                // The id is passed as a string; release() asks for confirmation before any request
                // is sent.
                release(customerBean.getCustomerId()+"");
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Shows a confirmation dialog. Only the confirm button calls releaseMyCustomer; cancel just
     * closes the dialog.
     */
    private void release(String customerId){
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage("是否流入客户公海?");
        dialog.setNoOnclickListener("取消", new CommonDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.setBtnColor("yes","#2F83FD");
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
     * On page 1 the list is emptied and the adapter told at once, so old rows vanish while the
     * request runs. The map gets the keyword, the three filter ids, the page and a page size of
     * 10.
     */
    private void getCustomerList(){
        if(page == 1){
            list.clear();
            myCustomerAdapter.notifyDataSetChanged();
        }
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("keyword",et_keyword.getText().toString());//关键字搜索
        map.put("date_range",date.getId());//添加日期:1=今天,32=本周,34=本月,-1=昨天,33=上周,35=上月,-2=前天
        map.put("customer_type",follow.getId());//客户类型
        map.put("customer_status",customer.getId());//客户状态
        // The page size of 10 must match the "< 10" end-of-data check in the success handler.
        map.put("page",page);//页码
        map.put("per_page",10);//每页数量
        apiService.getCustomerList(map).compose(ResponseTransformer.obtain()).subscribe(new Consumer<PageListBean<List<CustomerBean>>>() {
            @Override
            public void accept(PageListBean<List<CustomerBean>> pageListBean) throws Exception {
                // An empty first page shows the empty view and hides the list. An empty later page
                // keeps the list visible, and the size check below stops further loading.
                if(page == 1 && pageListBean.getData().size() == 0){
                    rl_null.setVisibility(View.VISIBLE);
                    smart.setVisibility(View.GONE);
                }else{
                    rl_null.setVisibility(View.GONE);
                    smart.setVisibility(View.VISIBLE);
                }
                // Cleared again when page 1 arrives, so two page-1 loads in flight do not both
                // append; a new page 1 also lets load-more run again.
                if(page == 1){
                    list.clear();
                    smart.setNoMoreData(false);
                }
                list.addAll(pageListBean.getData());
                myCustomerAdapter.notifyDataSetChanged();
                smart.finishLoadMore();
                // A short page means no more data. For example, page 3 returning 7 rows disables
                // load-more, while 10 rows leave it on.
                if(pageListBean.getData().size() < 10){
                    smart.setNoMoreData(true);
                }
                smart.finishRefresh();
            }
        }, new ErrorConsumer() {
            @Override
            protected void error(ApiException e) {
                // An error with code "200" is treated as an empty result. On page 1 the empty view
                // is shown; on a later page load-more is turned off. Both paths also end the
                // running animation.
                if(e.getCode().equals("200")) {
                    if(page == 1){
                        rl_null.setVisibility(View.VISIBLE);
                        smart.setVisibility(View.GONE);
                        smart.finishRefresh();
                    }else{
                        smart.setNoMoreData(true);
                        smart.finishLoadMore();
                    }
                }else{
                    // Any other code ends the refresh or load-more animation, steps a load-more's
                    // page back so a retry asks for it again, and goes to the shared exception
                    // handler.
                    smart.finishRefresh();
                    smart.finishLoadMore();
                    // For example, if load-more moved page from 2 to 3 and the request failed,
                    // page goes back to 2. Page 1 is never reduced below 1.
                    if(page > 1){
                        page = page - 1;
                    }
                    exception(e.getCode(), e.getErrorMsg());
                    Log.i("TAG", "error:" + e.getErrorMsg());
                }
            }
        });
    }

    /**
     * Sends the customer id to the release endpoint. On success it shows a toast and reloads from
     * page 1, so the released customer drops out of the list.
     */
    private void releaseMyCustomer(String customerId){//流入客户公海
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("customer_id",customerId); //客户id
        apiService.releaseMyCustomer(map).compose(ResponseTransformer.<String>obtain()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String data) throws Exception {
                shoTost("释放成功！");
                page = 1;
                getCustomerList();
            }
        }, new ErrorConsumer() {
            @Override
            protected void error(ApiException e) {
                // Every error goes to exception() first. Code "200" also reloads page 1, the same
                // as the success path.
                exception(e.getCode(), e.getErrorMsg());
                Log.i("TAG","error:"+e.getErrorMsg());
                if(e.getCode().equals("200")) {
                    page = 1;
                    getCustomerList();
                }
            }
        });
    }

    /**
     * The all-customers icon stays visible only when allCustomer's sList equals 1 and is hidden
     * for any other value. initView shows it first, so it stays visible until this reply arrives.
     */
    private void getOperateAuth(){//获取权限
        HashMap<String, Object> map = new HashMap<>();
        getmap(map);
        apiService.getOperateAuth(map).compose(ResponseTransformer.<OperateAuthBean>obtain())
                .subscribe(new Consumer<OperateAuthBean>() {
                    @Override
                    public void accept(OperateAuthBean operateAuthBean) throws Exception {
                        if(operateAuthBean.getAllCustomer().getSList() != 1){
                            iv_righttwo.setVisibility(View.GONE);
                        }else{
                            iv_righttwo.setVisibility(View.VISIBLE);
                        }

                    }
                }, new ErrorConsumer(){
                    @Override
                    protected void error(ApiException e) {
                        exception(e.getCode(),e.getErrorMsg());
                        Log.i("TAG","error:"+e.getErrorMsg());
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        getCustomerList();
        getOperateAuth();
    }
}
