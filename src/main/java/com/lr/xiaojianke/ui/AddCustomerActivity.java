/*
 * Form for creating or editing a customer: name, phone, company and remarks, plus a status and a
 * grade chosen from full-screen popups. The intent extra "type" picks the mode. In "resources"
 * mode the form is prefilled from JSON and keeps its resourceId, "dial" prefills the phone,
 * "update" prefills everything from a CustomerBean and saves through editCustomer, and no type is
 * a blank add. Saving checks the required fields, then adds the form values to the map from getmap
 * and posts it through ResponseTransformer. Success toasts and closes, and errors go to
 * exception().
 */
package com.lr.xiaojianke.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.bean.CustomerBean;
import com.lr.xiaojianke.bean.ResourceBean;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

import org.json.JSONException;
import org.json.JSONObject;

@AndroidEntryPoint(BaseActivity.class)
public class AddCustomerActivity extends Hilt_AddCustomerActivity {

    private LinearLayout ll_back;
    private ImageView iv_left;
    private TextView tv_menuname;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_companyname;
    private EditText et_remarks;
    private LinearLayout ll_state;
    private TextView tv_state;
    private LinearLayout ll_type;
    private TextView tv_type;
    private TextView tv_save;
    @Inject
    ApiService apiService;
    private ResourceBean bean=null;
    /**
     * stateid and typeid hold the option codes "1" to "4" as strings and are sent as
     * customer_status and customer_type. stateid stays null until a popup choice or the update
     * prefill sets it. typeid starts as "0", no type, as the prefill gives it for a customer
     * without one.
     */
    private String stateid;
    private String typeid="0";
    /**
     * Taken from the "type" extra; null, or any value other than the three handled, behaves as a
     * plain add.
     */
    private String pageType;
    /**
     * Holds whichever picker was built last; getstate and gettype replace it on each tap, and the
     * option handlers dismiss through this field.
     */
    private PopupWindow popupWindow;
    /**
     * Stays 0 unless a resource prefill reads resourceId; then no resource_id is sent, and in
     * resources mode saving is refused.
     */
    private int resourceId=0;
    /**
     * Set only in update mode, where eidtCustomer reads its customer id.
     */
    private CustomerBean customerBean;

    @Override
    public void initVariable() {
        setContentView(R.layout.activity_addcustomer);
        initView();
    }

    private void initView() {
        ll_back=findViewById(R.id.ll_back);
        iv_left=findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.backtwo);
        tv_menuname=findViewById(R.id.tv_menuname);
        tv_menuname.setText("添加客户");
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setTextColor(Color.parseColor("#333333"));
        ll_back.setOnClickListener(this);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_companyname=findViewById(R.id.et_companyname);
        et_remarks = findViewById(R.id.et_remarks);
        ll_state=findViewById(R.id.ll_state);
        tv_state=findViewById(R.id.tv_state);
        ll_type=findViewById(R.id.ll_type);
        tv_type=findViewById(R.id.tv_type);
        tv_save=findViewById(R.id.tv_save);

        ll_state.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        tv_save.setOnClickListener(this);

        pageType = getIntent().getStringExtra("type");
        // Each branch tests pageType for null before equals, since a launch without the extra
        // yields null.
        if (pageType!=null&&pageType.equals("resources")){
            String zybean = getIntent().getStringExtra("zybean");
            JSONObject jsonObject = null;
            try {
                // getString and getInt throw on a missing key, so fields read before the failure
                // stay filled and the rest are skipped. For example, if contactCompany is absent,
                // name and phone are set but resourceId stays 0, and saving then shows the
                // resource-failed toast.
                jsonObject = new JSONObject(zybean);
                et_name.setText(jsonObject.getString("contactName"));
                et_phone.setText(jsonObject.getString("contactMobile"));
                et_companyname.setText(jsonObject.getString("contactCompany"));
                resourceId=jsonObject.getInt("resourceId");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if (pageType!=null&&pageType.equals("dial")){
            et_phone.setText(getIntent().getStringExtra("phone"));
        }else if (pageType!=null&&pageType.equals("update")){
            tv_menuname.setText("修改客户");
            // The bean extra is fastjson text; its status and grade names fill the labels, so the
            // state check in save passes without reopening the picker.
            customerBean = JSON.parseObject(getIntent().getStringExtra("bean"), CustomerBean.class);
            et_name.setText(customerBean.getContactName());
            et_phone.setText(customerBean.getContactMobile());
            et_companyname.setText(customerBean.getContactCompany());
            tv_state.setText(customerBean.getCustomerStatusName());
            tv_type.setText(customerBean.getCustomerTypeName());
            et_remarks.setText(customerBean.getRemark());

            // The numeric codes become strings through +"", matching the "1" to "4" form the
            // pickers write; a customer with status 2 gives stateid "2".
            stateid=customerBean.getCustomerStatus()+"";
            typeid=customerBean.getCustomerType()+"";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_state:
                // A new popup is built on every tap, then shown at the bottom of the window that
                // holds the tapped row.
                getstate();
                popupWindow.showAtLocation(v,Gravity.BOTTOM,0,0);
                break;
            case R.id.ll_type:
                gettype();
                popupWindow.showAtLocation(v,Gravity.BOTTOM,0,0);
                break;
            case R.id.tv_save:
                // Checks run in order and stop at the first failure: name, phone and company must
                // be non-blank after trimming, and the state label must be non-empty, while no
                // grade is required. When all pass, the mode decides between addCustomer and
                // eidtCustomer.
                if (et_name.getText().toString().trim().isEmpty()){
                    shoTost("请输入姓名");
                }else if (et_phone.getText().toString().trim().isEmpty()){
                    shoTost("请输入联系电话");
                }else if (et_companyname.getText().toString().trim().isEmpty()){
                    shoTost("请输入公司名称");
                }else if (tv_state.getText().toString().isEmpty()){
                    shoTost("请选择客户状态");
                }else if (pageType!=null&&pageType.equals("resources")){
                    // A zero resourceId here means the resource prefill did not finish, so nothing
                    // is sent.
                    if (resourceId!=0){
                        addCustomer();
                    }else {
                        shoTost("该资源添加失败");
                    }
                }else if (pageType!=null&&pageType.equals("update")){
                    if (customerBean!=null){
                        eidtCustomer();
                    }else {
                        shoTost("修改失败");
                    }
                }else {
                    // Blank and dial modes add the customer without a resource_id.
                    addCustomer();
                }
                break;
        }
    }

    /**
     * Builds the status picker as a full-screen popup; the fourth PopupWindow argument makes it
     * focusable, and the transparent background drawable leaves the layout's own background
     * visible. Each option writes its label and code, 初访 "1" through 成交 "4", then dismisses, and
     * cancel dismisses without changing the current choice.
     */
    private void getstate() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_customerstate, null, false);
        SupportMultipleScreensUtil.scale(inflate);
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        View view = inflate.findViewById(R.id.view);
        // The view's background gets alpha 80 of 255, about 31 percent opaque, so the screen
        // behind shows through.
        view.getBackground().setAlpha(80);

        TextView tv_cf=inflate.findViewById(R.id.tv_cf);
        TextView tv_yx=inflate.findViewById(R.id.tv_yx);
        TextView tv_bj=inflate.findViewById(R.id.tv_bj);
        TextView tv_cj=inflate.findViewById(R.id.tv_cj);
        TextView tv_wx=inflate.findViewById(R.id.tv_wx);
        TextView tv_cancel=inflate.findViewById(R.id.tv_cancel);

        tv_cf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_state.setText("初访");
                stateid="1";
                popupWindow.dismiss();
            }
        });
        tv_yx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_state.setText("意向");
                stateid="2";
                popupWindow.dismiss();
            }
        });
        tv_bj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_state.setText("报价");
                stateid="3";
                popupWindow.dismiss();
            }
        });
        tv_cj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_state.setText("成交");
                stateid="4";
                popupWindow.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
    /**
     * Same popup setup as getstate with the grade layout: A级 to D级 map to typeid "1" to "4", and
     * cancel keeps the previous grade, which is "0" if none was ever picked.
     */
    private void gettype() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_customertype, null, false);
        SupportMultipleScreensUtil.scale(inflate);
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        View view = inflate.findViewById(R.id.view);
        view.getBackground().setAlpha(80);

        TextView tv_one=inflate.findViewById(R.id.tv_one);
        TextView tv_two=inflate.findViewById(R.id.tv_two);
        TextView tv_three=inflate.findViewById(R.id.tv_three);
        TextView tv_four=inflate.findViewById(R.id.tv_four);
        TextView tv_cancel=inflate.findViewById(R.id.tv_cancel);

        tv_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_type.setText("A级");
                typeid="1";
                popupWindow.dismiss();
            }
        });
        tv_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_type.setText("B级");
                typeid="2";
                popupWindow.dismiss();
            }
        });
        tv_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_type.setText("C级");
                typeid="3";
                popupWindow.dismiss();
            }
        });
        tv_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_type.setText("D级");
                typeid="4";
                popupWindow.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Used in blank, dial and resources modes; resource_id is added only when a resource prefill
     * supplied a nonzero id, so the other modes omit the key.
     */
    private void addCustomer() {
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        if (resourceId!=0){
            map.put("resource_id",resourceId);
        }
        map.put("contact_name",et_name.getText().toString());
        map.put("contact_mobile",et_phone.getText().toString());
        map.put("contact_company",et_companyname.getText().toString());
        // stateid is set whenever the state text is, and saving requires that text. typeid is
        // still "0" if no type was picked.
        map.put("customer_status",stateid);
        map.put("customer_type",typeid);
        // Remarks may be empty, and like name, phone and company they are sent untrimmed.
        map.put("remark",et_remarks.getText().toString());
        apiService.addCustomerResource(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        shoTost("添加成功！");
                        finish();
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        exception(e.getCode(), e.getErrorMsg());
                        Log.i("TAG", "error:" + e.getErrorMsg());
                        // An error whose code is "200" still closes the screen, as success does;
                        // any other code leaves the form open.
                        if (e.getCode().equals("200")){
                            finish();
                        }
                    }
                });
    }

    /**
     * Sends the edit for the prefilled customer, keyed by its customer id; it is reached only when
     * customerBean is non-null and never sends resource_id.
     */
    private void eidtCustomer() {
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("customer_id",customerBean.getCustomerId());

        map.put("contact_name",et_name.getText().toString());
        map.put("contact_mobile",et_phone.getText().toString());
        map.put("contact_company",et_companyname.getText().toString());
        // stateid and typeid keep the prefilled codes unless a picker option was tapped since.
        map.put("customer_status",stateid);
        map.put("customer_type",typeid);
        map.put("remark",et_remarks.getText().toString());
        apiService.editCustomer(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String ts) throws Exception {
                        shoTost("修改成功！");
                        finish();
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        exception(e.getCode(), e.getErrorMsg());
                        Log.i("TAG", "error:" + e.getErrorMsg());
                        // As in addCustomer, code "200" closes the form even on the error path.
                        if (e.getCode().equals("200")){
                            finish();
                        }
                    }
                });
    }
}
