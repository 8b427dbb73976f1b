/*
 * Shows one customer's details in a tabbed pager and offers actions on that customer: changing its
 * status, adding a follow-up record or an order, releasing it, and calling it. The customer is
 * read from the "bean" JSON extra, and the "type" extra picks the layout: "2" gives a single
 * read-only page with no tab strip, menu or bottom buttons, while any other value gives four pages
 * driven by a fixed tab strip. switchfrag keeps the pager, the tab indicator and the bottom action
 * label in step. The onClick dispatch depends on that label. Status changes and releases go
 * through ApiService, and some outcomes end the screen with finish().
 */
package com.lr.xiaojianke.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.adapter.CustomerDetailsTitleAdapter;
import com.lr.xiaojianke.adapter.ViewPagerAdapter;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.base.BaseFragment;
import com.lr.xiaojianke.bean.CustomerBean;
import com.lr.xiaojianke.event.CustomerEvent;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;
import com.lr.xiaojianke.util.CallUtils;
import com.lr.xiaojianke.util.CommonDialog;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

@AndroidEntryPoint(BaseActivity.class)
public class CustomerDetailsActivity extends Hilt_CustomerDetailsActivity {


    /**
     * Supplied by Hilt before initVariable runs, and passed into every page fragment so they share
     * the same service.
     */
    @Inject
    ApiService apiService;
    private ViewPager mViewPager;
    /**
     * ll_btntwo holds the bottom action buttons and is hidden in the read-only "2" layout.
     */
    private LinearLayout ll_back, ll_btntwo;
    private ImageView iv_left;
    private TextView tv_menuname;
    private ImageView iv_right;
    /**
     * tv_state's text is both what the user sees and the key that onClick switches on, so it must
     * only be set by switchfrag.
     */
    private TextView tv_state, tv_call;
    private RecyclerView rlv_title;
    private CustomerDetailsTitleAdapter titleAdapter;
    /**
     * Tab titles by position. Index i must match the fragment at index i in fragmentslist and the
     * label branches in switchfrag: 0 info, 1 calls, 2 follow-ups, 3 orders.
     */
    private String[] title = {"客户信息", "通话记录", "跟进记录", "订单"};
    /**
     * Filled once in initView, in tab order. Holds four pages in the full layout and one in the
     * read-only layout.
     */
    private List<BaseFragment> fragmentslist = new ArrayList<>();
    /**
     * Parsed from the "bean" extra. Its customer id is turned into a string for every request, and
     * it is serialized back to JSON for the add-record and add-order screens.
     */
    private CustomerBean bean;
    /**
     * Shared by the two popup builders. Each call to getstate or updState replaces it, and the
     * dismiss listeners read the field, so they always close the most recently built popup. It
     * stays null until one of them runs.
     */
    private PopupWindow popupWindow;

    @Override
    public void initVariable() {
        setContentView(R.layout.activity_customerdetails);
        // The launching Intent must carry a "bean" extra, because later code reads
        // bean.getCustomerId() and bean.getContactMobile() without a null check.
        bean = JSON.parseObject(getIntent().getStringExtra("bean"), CustomerBean.class);
        // Views and pages are set up only after the content view and bean exist, because initView
        // relies on both.
        initView();
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        iv_left = findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.backtwo);
        tv_menuname = findViewById(R.id.tv_menuname);
        tv_menuname.setText("客户详情");
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setTextColor(Color.parseColor("#333333"));
        iv_right = findViewById(R.id.iv_right);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setBackgroundResource(R.mipmap.moretwo);
        // The menu icon gets its click listener only in the full layout (see the branch below), so
        // it stays inert while hidden in the read-only one.
        ll_back.setOnClickListener(this);

        rlv_title = findViewById(R.id.rlv_title);
        mViewPager = findViewById(R.id.fl_context);
        ll_btntwo = findViewById(R.id.ll_btntwo);
        tv_state = findViewById(R.id.tv_state);
        tv_call = findViewById(R.id.tv_call);
        tv_state.setOnClickListener(this);
        tv_call.setOnClickListener(this);

        // The "type" extra is required: calling equals on a missing extra throws. "2" selects the
        // read-only view, and any other value, including "3", selects the full one.
        if (getIntent().getStringExtra("type").equals("2")) {
            iv_right.setVisibility(View.GONE);
            rlv_title.setVisibility(View.GONE);
            // false and true in these two constructors are the fragment's own flag; the customer
            // id is passed as a string in both layouts.
            fragmentslist.add(0, new CustomerdetailsViewFragment(false, apiService,bean.getCustomerId()+""));
            ll_btntwo.setVisibility(View.GONE);
        } else {
            iv_right.setOnClickListener(this);
            rlv_title.setVisibility(View.VISIBLE);
            fragmentslist.add(0, new CustomerdetailsViewFragment(true, apiService,bean.getCustomerId()+""));
            fragmentslist.add(1, new CustomerdetailsCallRecordFragment(apiService, bean.getCustomerId() + ""));
            fragmentslist.add(2, new CustomerdetailsFollowUpRecordFragment(apiService, bean.getCustomerId() + ""));
            fragmentslist.add(3, new CustomerdetailsOrderFragment(apiService, bean.getCustomerId() + ""));
            ll_btntwo.setVisibility(View.VISIBLE);
        }
        // Horizontal scrolling is turned off so all four titles stay laid out in place. That keeps
        // child index i equal to tab position i, which the indicator loop in switchfrag relies on.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlv_title.setLayoutManager(manager);
        titleAdapter = new CustomerDetailsTitleAdapter(this, title);
        rlv_title.setAdapter(titleAdapter);

        // A tap on a title and a swipe of the pager both end in switchfrag, so either input
        // updates the indicator and the label.
        titleAdapter.setOnItemClickListener(new CustomerDetailsTitleAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                switchfrag(position);
            }
        });

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentslist);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // switchfrag sets this same page again. ViewPager ignores a request for the page
                // it already shows, so this round trip does not loop.
                switchfrag(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sets the initial label to the status action for page 0.
        switchfrag(0);
    }

    /**
     * Moves the pager to index, underlines the matching title and sets tv_state's label. For
     * example, index 2 shows the follow-up page, makes only the third title's underline visible,
     * and sets the follow-up label.
     */
    private void switchfrag(int index) {
        mViewPager.setCurrentItem(index);
        // Only attached child views are visited. Each underline is hidden first, then the selected
        // one is shown again, so exactly one stays visible.
        for (int i = 0; i < rlv_title.getChildCount(); i++) {
            View childview = rlv_title.getChildAt(i).findViewById(R.id.view);
            childview.setVisibility(View.INVISIBLE);
            if (i == index) {
                childview.setVisibility(View.VISIBLE);
            }
        }
        // These labels are also the keys onClick matches on for tv_state. Change both places
        // together. They are set even before the strip has children.
        if (index == 0 || index == 1) {
            tv_state.setText("更改客户状态");
        } else if (index == 2) {
            tv_state.setText("添加跟进记录");
        } else {
            tv_state.setText("添加订单");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_right:
                // A fresh action popup is built on each tap and then shown centred over the
                // screen.
                updState();
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_state:
                // Branches on the label that switchfrag set. Pages 0 and 1 open the status picker
                // at the bottom, page 2 opens the follow-up screen and page 3 opens the order
                // screen with type "1".
                if (tv_state.getText().toString().equals("更改客户状态")) {
                    getstate();
                    popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                } else if (tv_state.getText().toString().equals("添加跟进记录")) {
                    startActivity(new Intent(this, AddFollowUpRecordActivity.class).putExtra("bean", JSON.toJSONString(bean)));
                } else {
                    startActivity(new Intent(this, AddOrderActivity.class).putExtra("bean", JSON.toJSONString(bean)).putExtra("type","1"));
                }
                break;
            case R.id.tv_call:
                // Call context is stored in the base class's sp before dialing; the keys are
                // "callType" and the customer id as a string.
                sp.setValue("callType","customer");
                sp.setValue("customerId",bean.getCustomerId()+"");
                checkCallPermission();
                Map<String, Object> map = new HashMap<>();
                // getmap fills the base request fields first, then the customer's mobile number is
                // added for CallUtils.dialCall.
                getmap(map);
                map.put("contact_mobile", bean.getContactMobile());
                CallUtils.dialCall(apiService, map, this, v,null);
                break;
        }
    }

    /**
     * Builds the status picker as a full-screen focusable popup that an outside touch does not
     * close. Each option sends its status code and closes the popup straight away, without waiting
     * for the server reply.
     */
    private void getstate() {
        View viewstate = LayoutInflater.from(this).inflate(R.layout.dialog_customerstate, null, false);
        SupportMultipleScreensUtil.scale(viewstate);
        popupWindow = new PopupWindow(viewstate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //点击外部不可以消失
        popupWindow.setOutsideTouchable(false);
        //是否响应触摸
        popupWindow.setTouchable(true);
        Drawable viewsd = viewstate.findViewById(R.id.view).getBackground();
        // Sets the dimmed backdrop's alpha to 80 of 255, so the page behind shows through.
        viewsd.setAlpha(80);
        TextView tv_cf = viewstate.findViewById(R.id.tv_cf);
        TextView tv_yx = viewstate.findViewById(R.id.tv_yx);
        TextView tv_bj = viewstate.findViewById(R.id.tv_bj);
        TextView tv_cj = viewstate.findViewById(R.id.tv_cj);
        TextView tv_cancel = viewstate.findViewById(R.id.tv_cancel);
        TextView tv_wx = viewstate.findViewById(R.id.tv_wx);
        tv_cf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStatus("1");
                popupWindow.dismiss();
            }
        });
        tv_yx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStatus("2");
                popupWindow.dismiss();
            }
        });
        tv_bj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStatus("3");
                popupWindow.dismiss();
            }
        });
        tv_cj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStatus("4");
                popupWindow.dismiss();
            }
        });
        // Cancel only closes the popup and sends no request.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "99" is the one code whose successful change also closes this screen (see
                // changeStatus).
                changeStatus("99");
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Builds the menu popup. A touch outside it or a tap on the dimmed backdrop closes it, and
     * each of its four rows runs an action and then dismisses it.
     */
    public void updState() {
        View viewstate = LayoutInflater.from(this).inflate(R.layout.dialog_updcustomerstate, null, false);
        SupportMultipleScreensUtil.scale(viewstate);
        popupWindow = new PopupWindow(viewstate, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //点击外部可以消失
        popupWindow.setOutsideTouchable(true);
        //是否响应触摸
        popupWindow.setTouchable(true);
        View views = viewstate.findViewById(R.id.view);
        Drawable viewsd = views.getBackground();
        viewsd.setAlpha(80);
        views.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        LinearLayout ll_followUp = viewstate.findViewById(R.id.ll_followUp);
        LinearLayout ll_order = viewstate.findViewById(R.id.ll_order);
        LinearLayout ll_release = viewstate.findViewById(R.id.ll_release);
        LinearLayout ll_call = viewstate.findViewById(R.id.ll_call);

        ll_followUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The customer goes to the next screen as the same JSON form it arrived in.
                startActivity(new Intent(CustomerDetailsActivity.this, AddFollowUpRecordActivity.class).putExtra("bean", JSON.toJSONString(bean)));
                popupWindow.dismiss();
            }
        });
        ll_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CustomerDetailsActivity.this, AddOrderActivity.class).putExtra("bean", JSON.toJSONString(bean)).putExtra("type","1"));
                popupWindow.dismiss();
            }
        });
        ll_release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a confirmation dialog before any release request is sent.
                release(bean.getCustomerId() + "");
                popupWindow.dismiss();
            }
        });
        ll_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same call sequence as the bottom call button, but it dials with the tapped menu
                // row as the view.
                sp.setValue("callType","customer");
                sp.setValue("customerId",bean.getCustomerId()+"");
                checkCallPermission();
                Map<String, Object> map = new HashMap<>();
                getmap(map);
                map.put("contact_mobile", bean.getContactMobile());
                CallUtils.dialCall(apiService, map, CustomerDetailsActivity.this, v,null);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Asks for confirmation, then picks the endpoint by the "type" extra: "3" calls
     * releaseMyCustomer and anything else calls releaseCustomer. Cancel just closes the dialog.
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
                if (getIntent().getStringExtra("type").equals("3")) {
                    releaseMyCustomer(customerId);
                } else {
                    releaseCustomer(customerId);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends customer_id and customer_status together with the getmap base fields. On success it
     * shows a toast, and status "99" also finishes the screen.
     */
    private void changeStatus(String status) {
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("customer_id", bean.getCustomerId() + "");
        map.put("customer_status", status);
        apiService.changeStatus(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String data) throws Exception {
                                   shoTost("修改成功！");
                                   // status is compared with equals on a string, so "99" must be
                                   // passed exactly as written, as the picker does.
                                   if(status.equals("99")){
                                       finish();
                                   }
                               }
                           }, new ErrorConsumer() {
                               @Override
                               protected void error(ApiException e) {
                                   exception(e.getCode(), e.getErrorMsg());
                                   Log.i("TAG", "error:" + e.getErrorMsg());
                                   // An error that carries code "200" is handled as a finished
                                   // change. "99" closes the screen, and any other status posts
                                   // CustomerEvent(1) on the default EventBus so that subscribers
                                   // can react.
                                   if (e.getCode().equals("200")) {
                                       if(status.equals("99")){
                                           finish();
                                       }else{
                                           EventBus.getDefault().post(new CustomerEvent(1));
                                       }

                                   }
                               }
                           }
                );
    }

    /**
     * Release request used when the screen was opened with type "3". A success, or an error that
     * carries code "200", finishes the screen.
     */
    private void releaseMyCustomer(String customerId) {
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("customer_id", customerId);
        apiService.releaseMyCustomer(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String data) throws Exception {
                                   shoTost("释放成功！");
                                   finish();
                               }
                           }, new ErrorConsumer() {
                               @Override
                               protected void error(ApiException e) {
                                   exception(e.getCode(), e.getErrorMsg());
                                   Log.i("TAG", "error:" + e.getErrorMsg());
                                   if (e.getCode().equals("200")) {
                                       finish();
                                   }
                               }
                           }
                );
    }

    /**
     * Release request for every type other than "3". It behaves like releaseMyCustomer, except
     * that the error path checks for code "200" and calls finish() before it reports the error.
     */
    private void releaseCustomer(String customerId) {
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("customer_id", customerId);
        apiService.releaseCustomer(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String data) throws Exception {
                                   shoTost("释放成功！");
                                   finish();
                               }
                           }, new ErrorConsumer() {
                               @Override
                               protected void error(ApiException e) {
                                   if (e.getCode().equals("200")) {
                                       finish();
                                   }
                                   exception(e.getCode(), e.getErrorMsg());
                                   Log.i("TAG", "error:" + e.getErrorMsg());
                               }
                           }
                );
    }
}
