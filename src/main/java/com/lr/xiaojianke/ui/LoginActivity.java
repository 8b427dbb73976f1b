/*
 * Logs the user in with a mobile number and either a password or an SMS code, with mLoginType
 * tracking the mode ("2" password, "1" code). The ll_pwd and ll_code tabs swap the visible input
 * row and the tab styling. tv_getcode validates the number and requests a code, which starts a
 * 60-second countdown on the button. tv_login checks the number and the visible field, then login
 * posts the form. On success it stores the user info as JSON under "userinfo" in sp, opens
 * MainActivity and finishes this screen.
 */
package com.lr.xiaojianke.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.InputType;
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
import com.lr.xiaojianke.bean.UserInfoBean;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;
import com.lr.xiaojianke.util.CountDownTimerUtils;
import com.lr.xiaojianke.util.StringUtil;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(BaseActivity.class)
public class LoginActivity extends Hilt_LoginActivity {



    private LinearLayout ll_pwd;
    private LinearLayout ll_code;
    private TextView tv_pwd,tv_code;
    private View v_pwd,v_code;
    private EditText et_phone;

    private RelativeLayout rl_pwd;
    private RelativeLayout rl_code;
    private EditText et_pwd;
    private EditText et_code;

    private ImageView iv_isshow;
    private TextView tv_getcode;

    private TextView tv_login;
    private TextView tv_register;

    private TextView tv_logintype;

    @Inject //注入
    ApiService apiService;

    /**
     * Changed only in the ll_pwd and ll_code branches, together with the rl_pwd and rl_code
     * visibility. This keeps two checks in step: tv_login checks the field by rl_pwd visibility,
     * and login picks the field to send by this value.
     */
    private String mLoginType="2";//登录类型,1验证码,2密码
    @Override
    public void initVariable() {
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        ll_pwd=findViewById(R.id.ll_pwd);
        ll_code=findViewById(R.id.ll_code);
        tv_pwd=findViewById(R.id.tv_pwd);
        tv_code=findViewById(R.id.tv_code);
        v_pwd=findViewById(R.id.v_pwd);
        v_code=findViewById(R.id.v_code);
        et_phone=findViewById(R.id.et_phone);
        tv_logintype=findViewById(R.id.tv_logintype);
        rl_pwd=findViewById(R.id.rl_pwd);
        rl_code=findViewById(R.id.rl_code);
        et_pwd=findViewById(R.id.et_pwd);
        et_code=findViewById(R.id.et_code);
        iv_isshow=findViewById(R.id.iv_isshow);
        tv_getcode=findViewById(R.id.tv_getcode);
        tv_login=findViewById(R.id.tv_login);
        tv_register=findViewById(R.id.tv_register);

        // Each of these six views is handled by a case in onClick. Other ids fall to the empty
        // default case.
        ll_pwd.setOnClickListener(this);
        ll_code.setOnClickListener(this);
        iv_isshow.setOnClickListener(this);
        tv_getcode.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_pwd:
                // Password mode: this branch shows the password row, bolds and underlines the
                // password tab, and resets the code tab.
                mLoginType="2";
                tv_logintype.setText("密码");
                rl_pwd.setVisibility(View.VISIBLE);
                rl_code.setVisibility(View.GONE);
                tv_pwd.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_code.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                v_pwd.setVisibility(View.VISIBLE);
                v_code.setVisibility(View.INVISIBLE);
                break;
            case R.id.ll_code:
                // Code mode mirrors the password branch and sets mLoginType to "1", which makes
                // login send verify_code.
                mLoginType="1";
                tv_logintype.setText("验证码");
                rl_pwd.setVisibility(View.GONE);
                rl_code.setVisibility(View.VISIBLE);
                tv_pwd.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_code.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                v_pwd.setVisibility(View.INVISIBLE);
                v_code.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_isshow:
                // The toggle keys on the exact value TYPE_TEXT_VARIATION_VISIBLE_PASSWORD. Any other
                // input type, including the one set by the layout, counts as hidden, so the first
                // tap sets that value and the show icon.
                if(et_pwd.getInputType()==InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    iv_isshow.setBackgroundResource(R.mipmap.hide);
                    // Hiding sets the text class plus the web-password variation, which is not
                    // equal to the bare visible-password value. The next tap therefore shows the
                    // password again.
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
                }else{
                    iv_isshow.setBackgroundResource(R.mipmap.show);
                    // Sets the bare visible-password variation, without TYPE_CLASS_TEXT, which is
                    // exactly the value the check above compares against.
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.tv_getcode:
                // The number must pass StringUtil.isMobilephone before any code request is sent;
                // otherwise the user only sees a toast.
                if(StringUtil.isMobilephone(et_phone.getText().toString())){
                    //获取验证码
                    getMobileCode();
                }else {
                    shoTost("请输入正确的手机号");
                }
                break;
            case R.id.tv_login:
                if(StringUtil.isMobilephone(et_phone.getText().toString())){
                    //登录
                    if(rl_pwd.getVisibility()==View.VISIBLE){
                        if(et_pwd.getText().toString().isEmpty()){
                            shoTost("请输入密码");
                        }else {
                            login();
                        }
                    }else {
                        if(et_code.getText().toString().isEmpty()){
                            shoTost("请输入验证码");
                        }else {
                            login();
                        }
                    }
                }else {
                    shoTost("请输入正确的手机号");
                }
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getMobileCode(){
        // Sends the typed number with the "admin_login" scene string. The reply body is ignored,
        // and only success matters.
        apiService.getsendsms(et_phone.getText().toString(),"admin_login")
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String msg) throws Exception {
                        // Runs for 60000 ms with 1000 ms ticks on tv_getcode, which is 60 ticks.
                        new CountDownTimerUtils(tv_getcode, 60000, 1000).start();
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        exception(e.getCode(),e.getErrorMsg());
                        Log.i("TAG", "error:" + e.getErrorMsg());
                        // An error whose code is the string "200" still starts the same countdown,
                        // after exception has handled it.
                        if(e.getCode().equals("200")){
                            new CountDownTimerUtils(tv_getcode, 60000, 1000).start();
                        }
                    }
                });
    }


    /**
     * 登录
     */
    private void login(){
        // Built from the field texts at the moment of the call. It holds exactly one of password
        // or verify_code, chosen by mLoginType.
        Map<String, String> map = new HashMap<>();
        map.put("mobile",et_phone.getText().toString());
        map.put("login_type",mLoginType);
        if(mLoginType.equals("2")){
            map.put("password",et_pwd.getText().toString());
        }else {
            map.put("verify_code",et_code.getText().toString());
        }

        // platform and version are not declared in this class, so they come from the superclass
        // chain.
        map.put("platform",platform);
        map.put("version",version);
        apiService.getlogin(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<UserInfoBean>() {
                    @Override
                    public void accept(UserInfoBean userinfo) throws Exception {
                        // The user info is saved with fastjson before MainActivity starts. finish
                        // then takes the login screen off the back stack.
                        sp.setValue("userinfo", JSON.toJSONString(userinfo));
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        exception(e.getCode(),e.getErrorMsg());
                        Log.i("TAG", "error:" + e.getErrorMsg());
                    }
                });
    }
}
