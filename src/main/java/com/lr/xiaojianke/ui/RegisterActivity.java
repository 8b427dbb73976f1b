/*
 * Registers a company account: the screen collects company name, contact, phone, SMS code and an
 * industry, then posts them through ApiService. On setup it requests the industry list into
 * tradeList. Tapping the industry field builds a fresh wheel popup over that list, and its confirm
 * button writes the chosen entry into trade; registration is refused while trade has no id.
 * Tapping get-code sends an SMS request for the typed phone and, once answered, runs a 60-second
 * countdown on that button. A successful registration stores the returned user info as JSON under
 * "userinfo" and opens MainActivity.
 */
package com.lr.xiaojianke.ui;

import android.content.Intent;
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
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.adapter.TradeAdapter;
import com.lr.xiaojianke.bean.TradeBean;
import com.lr.xiaojianke.bean.UserInfoBean;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;
import com.lr.xiaojianke.util.CountDownTimerUtils;
import com.lr.xiaojianke.util.StringUtil;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * 注册页面
 */
@AndroidEntryPoint(BaseActivity.class)
public class RegisterActivity extends Hilt_RegisterActivity{

    /**
     * Hilt injects the endpoints used here for the SMS code, the industry list and registration.
     */
    @Inject
    ApiService apiService;

    private LinearLayout ll_back;
    private EditText et_company,et_name,et_phone,et_code;
    private TextView tv_getcode,tv_industry,tv_register;

    /**
     * trade() builds a new popup on each industry tap and keeps only the latest one here; it is
     * null until the first tap.
     */
    private PopupWindow popupWindow;

    /**
     * The confirmed industry. It starts with no id, and a null id blocks registration; the
     * picker's confirm button may replace this object rather than update it.
     */
    private TradeBean trade = new TradeBean();
    /**
     * Entries the wheel shows, read by index; gettradelist fills it asynchronously.
     */
    private List<TradeBean> tradeList = new ArrayList<>();

    @Override
    public void initVariable() {
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        et_company = findViewById(R.id.et_company);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        tv_getcode = findViewById(R.id.tv_getcode);
        tv_industry = findViewById(R.id.tv_industry);
        tv_register = findViewById(R.id.tv_register);

        tv_getcode.setOnClickListener(this);
        tv_industry.setOnClickListener(this);
        tv_register.setOnClickListener(this);

        // Requested once at setup; the reply appends to whatever tradeList holds when it arrives.
        gettradelist();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back://返回
                finish();
                break;
            case R.id.tv_getcode://获取验证码
                // The code request goes out only when StringUtil.isMobilephone accepts the typed
                // number; otherwise a prompt is shown and nothing is sent.
                if (StringUtil.isMobilephone(et_phone.getText().toString())){
                    getMobileCode();
                }else {
                    shoTost("请输入正确的手机号");
                }
                break;
            case R.id.tv_industry://选择行业
                // Placeholders only stand in when the server's industries have not arrived, so
                // the picker is never empty; they are added once, not on every tap.
                if (tradeList.isEmpty()) {
                    for (int i = 0; i < 6; i++) {
                        TradeBean trade = new TradeBean();
                        trade.setId(i);
                        trade.setName("行业"+i);
                        tradeList.add(trade);
                    }
                }
                // trade() must run before showAtLocation because it creates the popupWindow shown
                // here; each tap makes a new one.
                trade();
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_register://注册
                // Checks run in form order and stop at the first failure, so one prompt appears
                // per tap; isEmpty tests for zero characters, so a field holding only spaces
                // passes.
                if (et_company.getText().toString().isEmpty()){
                    shoTost("请先输入公司名称");
                    return;
                }
                if (et_name.getText().toString().isEmpty()){
                    shoTost("请先输入联系人姓名");
                    return;
                }
                if (!StringUtil.isMobilephone(et_phone.getText().toString())){
                    shoTost("请先输入正确的手机号");
                    return;
                }
                if (et_code.getText().toString().isEmpty()){
                    shoTost("请先输入验证码");
                    return;
                }
                // trade's id stays null until the picker's confirm button has been pressed at
                // least once.
                if (trade.getId() == null){
                    shoTost("请先选择行业");
                    return;
                }
                getRegister();
                break;
        }
    }

    /**
     * 选择行业
     */
    public void trade(){
        // Inflated without a parent, so the PopupWindow below supplies the width and height.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_trade,null,false);
        SupportMultipleScreensUtil.scale(view);

        // The last argument makes the popup focusable, so it takes touches and the back key while
        // shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置点击popupwindow外屏幕是否会自动消失，false不会消失
        popupWindow.setOutsideTouchable(false);
        //设置PopupWindow弹出窗体可点击
        popupWindow.setTouchable(true);

        View view1 = view.findViewById(R.id.view);
        // Alpha 80 out of 255 leaves the backing view's drawable at roughly a third of full
        // opacity.
        view1.getBackground().setAlpha(80);

        ImageView iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {//关闭
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        WheelView wv_trade = view.findViewById(R.id.wv_trade);
        wv_trade.setTextColorCenter(Color.parseColor("#333333"));
        wv_trade.setTextColorOut(Color.parseColor("#999999"));
        wv_trade.setTextSize(16);
        wv_trade.setLineSpacingMultiplier(2);
        wv_trade.setDividerColor(Color.TRANSPARENT);

        // The wheel starts at position 0, the same entry confirm falls back to when no selection
        // was reported.
        wv_trade.setCurrentItem(0);
        wv_trade.setAdapter(new TradeAdapter(tradeList));
        // Holds this popup's latest pick; its id stays null until the listener reports a
        // selection.
        TradeBean tradetwo = new TradeBean();
        wv_trade.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Copies id and name from the entry at the selected index; for example, index 2 of
                // the placeholders gives id 2 and name 行业2.
                tradetwo.setId(tradeList.get(index).getId());
                tradetwo.setName(tradeList.get(index).getName());
            }
        });

        TextView tv_define = view.findViewById(R.id.tv_define);
        tv_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no reported selection the first list entry is copied into trade, matching
                // the wheel's start position; otherwise trade becomes this popup's tradetwo
                // object.
                if (tradetwo.getId() == null){
                    trade.setId(tradeList.get(0).getId());
                    trade.setName(tradeList.get(0).getName());
                }else {
                    trade = tradetwo;
                }
                tv_industry.setText(trade.getName());
                popupWindow.dismiss();
            }
        });
    }

    private void getMobileCode(){
        // Sends the typed phone with the fixed tag "company_reg"; on success CountDownTimerUtils
        // drives tv_getcode for 60000 ms in 1000 ms ticks, which is 60 one-second steps.
        apiService.getsendsms(et_phone.getText().toString(),"company_reg")
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        new CountDownTimerUtils(tv_getcode, 60000, 1000).start();
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException ex) {
                        exception(ex.getCode(), ex.getErrorMsg());
                        Log.i("TAG", "error:" + ex.getErrorMsg());
                        // An error with code "200" is reported and then still starts the same
                        // 60-second countdown as a success.
                        if (ex.getCode().equals("200")){
                            new CountDownTimerUtils(tv_getcode, 60000, 1000).start();
                        }
                    }
                });
    }

    private void gettradelist(){
        apiService.getTradeList("")
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<List<TradeBean>>() {
                    @Override
                    public void accept(List<TradeBean> list) throws Exception {
                        // Appends rather than replaces, so entries already in tradeList stay ahead
                        // of the server's.
                        tradeList.addAll(list);
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException ex) {
                        exception(ex.getCode(), ex.getErrorMsg());
                        Log.i("TAG", "error:" + ex.getErrorMsg());
                    }
                });
    }

    private void getRegister(){
        // Values go into a raw Map. trade_id is turned into text by concatenating with an empty
        // string, so id 3 becomes "3".
        Map info = new HashMap<>();
        info.put("company_name",et_company.getText().toString());
        info.put("contact",et_name.getText().toString());
        info.put("mobile",et_phone.getText().toString());
        info.put("verify_code",et_code.getText().toString());
        info.put("trade_id",trade.getId()+"");
        info.put("platform",platform);
        info.put("version",version);

        apiService.getregister(info)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<UserInfoBean>() {
                    @Override
                    public void accept(UserInfoBean userInfoBean) throws Exception {//成功
                        // The user info is saved before MainActivity starts, and finish then
                        // removes this screen from the back stack.
                        sp.setValue("userinfo", JSON.toJSONString(userInfoBean));

                        startActivity(new Intent(RegisterActivity.this,MainActivity.class));
                        finish();
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException ex) {
                        exception(ex.getCode(), ex.getErrorMsg());
                        Log.i("TAG", "error:" + ex.getErrorMsg());
                    }
                });
    }
}
