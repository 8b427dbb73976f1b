/*
 * Shows one customer's details, loads them from the server, and lets the user edit the customer,
 * move it to the recycle bin, or claim it. The fla flag and customer id arrive through the
 * fragment arguments and are read back in initParams, which also registers the fragment on the
 * default EventBus. Details are fetched again on every onResume and on every CustomerEvent, and
 * each fetch redraws a four-stage status bar. Deleting or claiming goes through a confirmation
 * dialog, then a request whose success toasts a message and finishes the host activity.
 */
package com.lr.xiaojianke.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseFragment;
import com.lr.xiaojianke.bean.CustomerBean;
import com.lr.xiaojianke.event.CustomerEvent;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;
import com.lr.xiaojianke.util.CommonDialog;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

@AndroidEntryPoint(BaseFragment.class)
public class CustomerdetailsViewFragment extends Hilt_CustomerdetailsViewFragment {
    /**
     * When true, the delete/claim button row is hidden; it is restored from the arguments in
     * initParams.
     */
    private boolean fla;
    private TextView tv_name, tv_edit, tv_time, tv_company, tv_phone, tv_cf, tv_yx, tv_bj, tv_cj, tv_remarks, tv_del, tv_add;
    private ImageView iv_cfline, iv_yxline, iv_bjline;
    private CustomerBean customerBean;
    private LinearLayout ll_btn;
    /**
     * Public no-argument constructor that the system uses when it re-creates the fragment; fields
     * are then filled from the arguments, not from this constructor.
     */
    public CustomerdetailsViewFragment(){}
    @Inject
    ApiService apiService;
    private String customerId;
    /**
     * Package-level constructor for code that builds the fragment directly with its flag, service
     * and customer id.
     */
    CustomerdetailsViewFragment(boolean fla,ApiService apiService,String customerId){
        this.fla = fla;
        this.apiService = apiService;
        this.customerId = customerId;
        // Also kept in the arguments, which the system hands back to a re-created fragment.
        Bundle args = new Bundle();
        args.putBoolean("fla", fla);
        args.putString("customerId", customerId);
        setArguments(args);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_view_customerdetails;
    }

    @Override
    protected void initParams(View view, Bundle bundle) {
        // Overwrites whatever the constructor set, so a fragment re-created through the
        // no-argument constructor still gets its flag and id.
        fla = getArguments().getBoolean("fla");
        customerId = getArguments().getString("customerId");
        tv_name = view.findViewById(R.id.tv_name);
        tv_edit = view.findViewById(R.id.tv_edit);
        tv_time = view.findViewById(R.id.tv_time);
        tv_company = view.findViewById(R.id.tv_company);
        tv_phone = view.findViewById(R.id.tv_phone);
        tv_cf = view.findViewById(R.id.tv_cf);
        iv_cfline = view.findViewById(R.id.iv_cfline);
        tv_yx = view.findViewById(R.id.tv_yx);
        iv_yxline = view.findViewById(R.id.iv_yxline);
        tv_bj = view.findViewById(R.id.tv_bj);
        iv_bjline = view.findViewById(R.id.iv_bjline);
        tv_cj = view.findViewById(R.id.tv_cj);
        tv_remarks = view.findViewById(R.id.tv_remarks);
        ll_btn = view.findViewById(R.id.ll_btn);
        // With fla true the buttons row is GONE, so tv_del and tv_add still get listeners but
        // cannot be tapped.
        if(fla){
            ll_btn.setVisibility(View.GONE);
        }else{
            ll_btn.setVisibility(View.VISIBLE);
        }
        tv_del = view.findViewById(R.id.tv_del);
        tv_add = view.findViewById(R.id.tv_add);

        tv_edit.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        // Any exception from registering is printed and ignored, so view setup still finishes;
        // onDestroy unregisters.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_edit:
                // Hands the bean from the last successful details load to AddCustomerActivity as
                // JSON with type "update"; before the first load completes customerBean is still
                // unset.
                startActivity(new Intent(mContext, AddCustomerActivity.class).putExtra("type","update").putExtra("bean", JSON.toJSONString(customerBean)));
                break;
            case R.id.tv_del:
                deldialog(customerId);
                break;
                case R.id.tv_add:
                adddialog(customerId);
                break;
        }
    }
    /**
     * Asks for confirmation before moving the customer to the recycle bin; only the "删除" button
     * sends the request, "取消" just closes the dialog.
     */
    public void deldialog(final String id) {
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setMessage("确认删除该客户？");
        dialog.setNoOnclickListener("取消", new CommonDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        // Colours the confirm button red to mark the destructive choice, unlike the blue used for
        // claiming.
        dialog.setBtnColor("yes", "#DA0000");
        dialog.setYesOnclickListener("删除", new CommonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // The request is started before the dialog is dismissed; its result arrives later
                // and finishes the activity on success.
                customerPutRecycle(id);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Same dialog pattern as deldialog, but the confirm button claims the customer through
     * customerReceive.
     */
    public void adddialog(final String id) {
        final CommonDialog dialog = new CommonDialog(mContext);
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
                customerReceive(id);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    private void getCustomerDetails(){
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        // Put after getmap, so this value replaces any customer_id that getmap may have added to
        // the map.
        map.put("customer_id", customerId);
        apiService.getCustomerDetails(map).compose(ResponseTransformer.<CustomerBean>obtain()).
                subscribe(new Consumer<CustomerBean>() {
                    @Override
                    public void accept(CustomerBean customerBean1) throws Exception {
                        customerBean = customerBean1;
                        tv_name.setText(customerBean.getContactName());
                        tv_time.setText(customerBean.getAddTimeName());
                        tv_company.setText(customerBean.getContactCompany());
                        tv_phone.setText(customerBean.getContactMobile());
                        // Clears every stage back to its default text and background first, so a
                        // refresh where the status has dropped does not keep highlights from an
                        // earlier load.
                        resetting();
                        // Each stage lights up when the status reaches its threshold, except
                        // status 99; for example status 3 highlights the first three stages and
                        // leaves the last at its default, while 99 or 0 leaves all four at their
                        // defaults.
                        if(customerBean.getCustomerStatus()>=1 && customerBean.getCustomerStatus() != 99){
                            tv_cf.setText("");
                            tv_cf.setBackgroundResource(R.mipmap.chufan);
                            iv_cfline.setBackgroundResource(R.mipmap.chufanjd);
                           }
                        if(customerBean.getCustomerStatus()>=2 && customerBean.getCustomerStatus() != 99){
                            tv_yx.setText("");
                            tv_yx.setBackgroundResource(R.mipmap.yixiang);
                            iv_yxline.setBackgroundResource(R.mipmap.yixiangjd);
                        }
                        if(customerBean.getCustomerStatus()>=3 && customerBean.getCustomerStatus() != 99){
                            tv_bj.setText("");
                            tv_bj.setBackgroundResource(R.mipmap.baojia);
                            iv_bjline.setBackgroundResource(R.mipmap.baojiajd);
                        }
                        // The last stage has no connecting line image, so only its text and
                        // background change.
                        if(customerBean.getCustomerStatus()>=4 && customerBean.getCustomerStatus() != 99){
                            tv_cj.setText("");
                            tv_cj.setBackgroundResource(R.mipmap.chengjiao);
                        }
                        tv_remarks.setText(customerBean.getRemark());
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        exception(e.getCode(),e.getErrorMsg());
                        Log.i("TAG", "error:" + e.getErrorMsg());
                    }
                });
    }

    /**
     * Puts all four stage labels and their line images back to the plain statusbg look, undoing
     * the highlights set in getCustomerDetails.
     */
    private void resetting(){
        tv_cf.setText("初访");
        tv_cf.setBackgroundResource(R.mipmap.statusbg);
        iv_cfline.setBackgroundResource(R.mipmap.statusbgjd);
        tv_yx.setText("意向");
        tv_yx.setBackgroundResource(R.mipmap.statusbg);
        iv_yxline.setBackgroundResource(R.mipmap.statusbgjd);
        tv_bj.setText("报价");
        tv_bj.setBackgroundResource(R.mipmap.statusbg);
        iv_bjline.setBackgroundResource(R.mipmap.statusbgjd);
        tv_cj.setText("成交");
        tv_cj.setBackgroundResource(R.mipmap.statusbg);
    }
    /**
     * Claims the customer for the current user; on success shows a toast and closes the host
     * activity.
     */
    private void customerReceive(String customer_id){
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("customer_id", customer_id);
        apiService.customerReceive(map).
                compose(ResponseTransformer.<String>obtain()).
                subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String data) throws Exception {
                        shoTost("成功领取!");
                        mContext.finish();
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        exception(e.getCode(),e.getErrorMsg());
                        Log.i("TAG", "error:" + e.getErrorMsg());
                        // An error reporting code "200" is still treated as done and closes the
                        // activity after the error has been reported.
                        if(e.getCode().equals("200")){
                            mContext.finish();
                        }
                    }
                });
    }
    /**
     * Moves the customer to the recycle bin with the same request shape and result handling as
     * customerReceive.
     */
    private void customerPutRecycle(String customer_id){
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("customer_id", customer_id);
        apiService.customerPutRecycle(map).
                compose(ResponseTransformer.<String>obtain()).
                subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String data) throws Exception {
                        shoTost("删除成功!");
                        mContext.finish();
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        exception(e.getCode(),e.getErrorMsg());
                        Log.i("TAG", "error:" + e.getErrorMsg());
                        // As in customerReceive, code "200" on the error path also finishes the
                        // activity.
                        if(e.getCode().equals("200")){
                            mContext.finish();
                        }
                    }
                });
    }
    /**
     * 刷新客户详情
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void refreshCustomerDetails(CustomerEvent event) {
        // Runs on the thread that posted the event and only starts a new details request.
        getCustomerDetails();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means changes saved in AddCustomerActivity show up when the
        // user comes back here.
        getCustomerDetails();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initParams so the bus holds no reference to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
