/*
 * Order editor with three modes chosen by the "type" intent extra. "1" records an order for a
 * customer passed in as JSON "bean". "2" edits an existing order passed as "orderBean". Any other
 * value, including none, creates an order for a customer picked in SelCustomerActivity. initView
 * sets the title and the live inputs for each mode; onClick validates and routes Save to addOrder
 * or editOrder; onActivityResult fills the customer in the pick mode. Both requests post a map
 * through the injected ApiService and close the screen on success.
 */
package com.lr.xiaojianke.ui;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.bean.CustomerBean;
import com.lr.xiaojianke.bean.OrderBean;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;

import dagger.hilt.android.AndroidEntryPoint;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

@AndroidEntryPoint(BaseActivity.class)
public class AddOrderActivity extends Hilt_AddOrderActivity {
    private LinearLayout ll_back;
    private ImageView iv_left, iv_selcustomer;
    private TextView tv_menuname, tv_selcustomer, tv_save;
    /**
     * Mode flag read once in initView and checked again by onClick and by addOrder's success
     * toast. Null is handled like any value other than "1" or "2".
     */
    private String type = null;
    private RelativeLayout rl_selcustomer;
    private EditText et_money;
    /**
     * Customer for mode "1" and the pick mode. It stays null in mode "2", where orderBean supplies
     * the ids instead.
     */
    private CustomerBean bean;
    private OrderBean orderBean;

    @Override
    public void initVariable() {
        setContentView(R.layout.activity_addorder);
        initView();
    }

    private void initView() {
        type = getIntent().getStringExtra("type");
        ll_back = findViewById(R.id.ll_back);
        iv_left = findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.backtwo);
        tv_menuname = findViewById(R.id.tv_menuname);
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setTextColor(Color.parseColor("#333333"));
        ll_back.setOnClickListener(this);

        rl_selcustomer = findViewById(R.id.rl_selcustomer);
        tv_selcustomer = findViewById(R.id.tv_selcustomer);
        iv_selcustomer = findViewById(R.id.iv_selcustomer);
        et_money = findViewById(R.id.et_money);
        tv_save = findViewById(R.id.tv_save);

        // Modes "1" and "2" hide the selector icon and never register a listener on the customer
        // row, so the customer can be changed only in the third mode.
        if (type != null && type.equals("1")) {
            tv_menuname.setText("录入订单");
            bean = JSON.parseObject(getIntent().getStringExtra("bean"), CustomerBean.class);
            tv_selcustomer.setText(bean.getContactName());
            iv_selcustomer.setVisibility(View.GONE);
        } else if (type != null && type.equals("2")) {
            tv_menuname.setText("修改订单");
            orderBean = JSON.parseObject(getIntent().getStringExtra("orderBean"), OrderBean.class);
            tv_selcustomer.setText(orderBean.getContactName());
            iv_selcustomer.setVisibility(View.GONE);
            // Prefills the amount so that editing starts from the stored price.
            et_money.setText(orderBean.getOrderPrice());
        } else {
            tv_menuname.setText("添加订单");
            rl_selcustomer.setOnClickListener(this);
        }
        tv_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_selcustomer:
                // Request code 1 is the one matched in onActivityResult.
                startActivityForResult(new Intent(this, SelCustomerActivity.class), 1);
                break;
            case R.id.tv_save:
                // Mode "2" skips the customer check because its customer comes from orderBean. The
                // other modes require bean, set either from the extra or from a pick.
                if (type != null && type.equals("2")) {
                    if (et_money.getText().toString().trim().isEmpty()) {
                        shoTost("请先填写订单金额");
                    } else {
                        editOrder();
                    }
                } else {
                    if (bean == null) {
                        shoTost("请先选择客户");
                    } else if (et_money.getText().toString().trim().isEmpty()) {
                        shoTost("请先填写订单金额");
                    } else {
                        addOrder();
                    }
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 for request 1 is accepted. Any other result, such as backing out of
        // the picker, keeps the previous customer. With result 1, data must carry a "customer"
        // JSON extra.
        if (requestCode == 1 && resultCode == 1) {
            bean = JSON.parseObject(data.getStringExtra("customer"), CustomerBean.class);
            tv_selcustomer.setText(bean.getContactName());
        }
    }

    @Inject
    ApiService apiService;

    private void addOrder() {
        Map<String, Object> map = new HashMap<>();
        // getmap runs first, so the form values below override any same-named key it may add.
        getmap(map);
        map.put("customer_id", bean.getCustomerId());
        map.put("order_price", et_money.getText().toString());
        // remark is always sent empty because the screen has no remark input.
        map.put("remark", "");
        apiService.addOrder(map).compose(ResponseTransformer.obtain()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Mode "1" and the pick mode send the same request; only the toast wording
                        // differs.
                        if (type != null && type.equals("1")) {
                            shoTost("录入订单成功!");
                        } else {
                            shoTost("新增成功!");
                        }
                        finish();
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        // The failure goes to the base class's exception handler. A "200" code
                        // here also closes the screen.
                        exception(e.getCode(), e.getErrorMsg());
                        Log.i("TAG", "error:" + e.getErrorMsg());
                        if (e.getCode().equals("200")) {
                            finish();
                        }
                    }
                }
        );
    }

    private void editOrder() {
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        // Both ids come from the passed order, so editing can change only the price.
        map.put("order_id", orderBean.getOrderId());
        map.put("customer_id", orderBean.getCustomerId());
        map.put("order_price", et_money.getText().toString());
        map.put("remark", "");
        apiService.editOrder(map).compose(ResponseTransformer.obtain()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        shoTost("修改成功!");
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
}
