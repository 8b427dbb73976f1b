/*
 * Lets the user change their password. The save button checks that the two fields hold the same
 * text, then sends it through apiService.changePassword. A successful reply, or an error with code
 * "200", opens LoginActivity and closes this screen; other errors go to the inherited exception
 * handler.
 */
package com.lr.xiaojianke.ui;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;

import dagger.hilt.android.AndroidEntryPoint;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

@AndroidEntryPoint(BaseActivity.class)
public class UpdPassword extends Hilt_UpdPassword {


    @Inject
    ApiService apiService;
    private ImageView iv_left;
    private LinearLayout ll_back;
    private TextView tv_menuname;
    private EditText et_pwd;
    private EditText et_newpwd;
    private TextView tv_save;

    @Override
    public void initVariable() {
        setContentView(R.layout.activity_updpassword);
        initView();
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        iv_left = findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.backtwo);
        tv_menuname = findViewById(R.id.tv_menuname);
        tv_menuname.setText("修改密码");
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setTextColor(Color.parseColor("#333333"));
        ll_back.setOnClickListener(this);
        et_pwd = findViewById(R.id.et_pwd);
        et_newpwd = findViewById(R.id.et_newpwd);
        tv_save = findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_save:
                // The two fields must match exactly; two empty fields also match and are sent.
                if (et_newpwd.getText().toString().equals(et_pwd.getText().toString())) {
                    changePassword();
                } else {
                    shoTost("两次输入密码不一致");
                }
                break;
        }
    }

    /**
     * Only et_pwd's text is sent as "password", next to whatever getmap puts in the map; since the
     * check before this call passed, et_newpwd holds the same text.
     */
    private void changePassword() {
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("password", et_pwd.getText().toString());
        apiService.changePassword(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String data) throws Exception {
                        shoTost("修改成功");
                        // Opening the login screen and finishing this one makes the user sign in
                        // again after the change.
                        startActivity(new Intent(UpdPassword.this, LoginActivity.class));
                        finish();
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        // exception is called first for every error, so a code "200" reply also
                        // reaches it before the navigation below.
                        exception(e.getCode(), e.getErrorMsg());
                        Log.i("TAG", "error:" + e.getErrorMsg());
                        // Code "200" counts as success here and takes the same route to the login
                        // screen as accept.
                        if (e.getCode().equals("200")) {
                            startActivity(new Intent(UpdPassword.this, LoginActivity.class));
                            finish();
                        }
                    }
                });
    }
}
