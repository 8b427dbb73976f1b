/*
 * Settings screen with a title bar and a back button. It has rows that open other screens and a
 * bottom popup for choosing one of five call types, which is sent to the server. It also has two
 * ways out of the account, exit and delete, and both stop services, blank the stored "userinfo"
 * value and open the login screen. Every click is handled by the one onClick switch, because
 * initView registers the activity itself as the listener. The call-type popup is kept in the
 * popupWindow field so that onClick can show it and its own buttons can dismiss it.
 */
package com.lr.xiaojianke.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;
import com.lr.xiaojianke.util.DeletePopupWindow;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Hilt fills apiService by field injection. The class extends Hilt_SettingActivity, which in turn
 * extends the BaseActivity named in the annotation.
 */
@AndroidEntryPoint(BaseActivity.class)
public class SettingActivity extends Hilt_SettingActivity {
    @Inject
    ApiService apiService;
    private ImageView iv_left;
    private LinearLayout ll_back;
    private TextView tv_menuname;
    /**
     * Rows of the settings list. Each row is bound once in initView and handled by id in onClick.
     */
    private RelativeLayout rl_updpwd,rl_news,rl_call,rl_feedback,rl_about,rlDelete;
    private TextView tv_callsetting,tv_exit;
    /**
     * Call-type popup most recently built by callType. It is null until rl_call is first tapped
     * and is replaced by a new instance on every tap.
     */
    private PopupWindow popupWindow;

    /**
     * Setup hook overridden from the base activity. The layout must be set before initView looks
     * up views, because findViewById finds nothing without it.
     */
    @Override
    public void initVariable() {
        setContentView(R.layout.activity_setting);
        initView();

    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        iv_left = findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.backtwo);
        tv_menuname=findViewById(R.id.tv_menuname);
        tv_menuname.setText("设置");
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setTextColor(Color.parseColor("#333333"));
        // The activity is the listener for every clickable view, so any view registered here needs
        // a matching case in onClick.
        ll_back.setOnClickListener(this);

        rl_updpwd=findViewById(R.id.rl_updpwd);
        rl_news=findViewById(R.id.rl_news);
        rl_call=findViewById(R.id.rl_call);
        rl_feedback=findViewById(R.id.rl_feedback);
        rl_about=findViewById(R.id.rl_about);
        tv_callsetting=findViewById(R.id.tv_callsetting);
        // Shows the current call-type name passed in the "CallTypeName" extra. If the extra is
        // missing, getStringExtra gives null and the label shows empty.
        tv_callsetting.setText(getIntent().getStringExtra("CallTypeName"));
        tv_exit=findViewById(R.id.tv_exit);
        rlDelete=findViewById(R.id.rlDelete);

        rl_updpwd.setOnClickListener(this);
        rl_news.setOnClickListener(this);
        rl_call.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
        rlDelete.setOnClickListener(this);

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Ids are matched in a switch; the NonConstantResourceId suppression covers R.id values
        // that are not compile-time constants.
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.rlDelete:
                showDeletePopup();
                break;
            case R.id.rl_updpwd:
                startActivity(new Intent(this,UpdPassword.class));
                break;
            case R.id.rl_news:
                startActivity(new Intent(this,MessageReminderActivity.class));
                break;
            case R.id.rl_call:
                // callType must run first because it creates popupWindow, which is null before the
                // first tap. Each tap inflates a fresh popup and anchors it at the bottom of the
                // window.
                callType();
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(this,FeedbackActivity.class));
                break;
            case R.id.rl_about:
                startActivity(new Intent(this,AboutActivity.class));
                break;
            case R.id.tv_exit:
                // Order matters: stop services, blank the stored user info so StartActivity's
                // login check later finds no user, open login, then close this screen.
                stopMyServices();
                sp.setValue("userinfo","");
                startActivity(new Intent(this,LoginActivity.class));
                finish();
                break;

        }
    }
    /**
     * Inflates the call-type chooser and scales it for the screen. It wraps the chooser in a
     * full-screen popup and wires one button per type plus a cancel button. It does not show the
     * popup; onClick does that right after this returns.
     */
    private void callType(){
        //加载布局
        @SuppressLint("InflateParams")
        View popupView = LayoutInflater.from(SettingActivity.this).inflate(R.layout.dialog_calltype,null,false);
        SupportMultipleScreensUtil.scale(popupView);
        //创建PopupWindow对象
        popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        //透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //点击窗口外边窗口不消失
        popupWindow.setOutsideTouchable(false);
        //设置可点击
        popupWindow.setTouchable(true);
        //设置背景透明度
        popupWindow.getContentView().findViewById(R.id.view).getBackground().setAlpha(80);

        TextView tv_sim = popupView.findViewById(R.id.tv_sim);
        TextView tv_sip = popupView.findViewById(R.id.tv_sip);
        TextView tv_axb = popupView.findViewById(R.id.tv_axb);
        TextView tv_xb = popupView.findViewById(R.id.tv_xb);
        TextView tv_hb = popupView.findViewById(R.id.tv_hb);
        TextView tv_cancel=popupView.findViewById(R.id.tv_cancel);

        tv_sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option sends its fixed code, "1" to "5", and then dismisses. The dismiss
                // runs as soon as the request has been started, without waiting for the response.
                switchCallType("1");
                popupWindow.dismiss();
            }
        });
        tv_sip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCallType("2");
                popupWindow.dismiss();
            }
        });
        tv_axb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCallType("3");
                popupWindow.dismiss();
            }
        });
        tv_xb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCallType("4");
                popupWindow.dismiss();
            }
        });
        tv_hb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCallType("5");
                popupWindow.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup, so no request is sent and the label keeps its old
                // value.
                popupWindow.dismiss();
            }
        });
    }
    /**
     * Shows the delete-account confirmation. The listener closes it for flag 1 and, for flag 2,
     * signs out the same way as the exit button. Any other flag does nothing. The local
     * popupWindow hides the field of the same name, so the call-type popup is left alone.
     */
    public void showDeletePopup() {
        DeletePopupWindow popupWindow=new DeletePopupWindow(this);
        // 显示弹窗
        popupWindow.showPopupWindow();

        popupWindow.setModeListener(new DeletePopupWindow.IModeSelection() {
            @Override
            public void getMode(int flag) {
                if (flag==1){
                    popupWindow.dismiss();
                }else if (flag==2){
                    stopMyServices();
                    popupWindow.dismiss();
                    //清除缓存
                    sp.setValue("userinfo","");
                    startActivity(new Intent(SettingActivity.this,LoginActivity.class));
                    finish();
                }
            }
        });
    }

    /**
     * Builds the request by giving the map to getmap first and then putting call_type last, so
     * call_type replaces any value already under that key.
     */
    private void switchCallType(String call_type){
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("call_type", call_type);
        // On success a toast is shown and the screen closes. The label tv_callsetting is never
        // updated here, so it only changes when the screen is opened again.
        apiService.switchCallType(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        shoTost("提交成功");
                        finish();
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {

                        // The base exception handler gets the code and message first. An error
                        // code of "200" then closes the screen, the same as the success path.
                        exception(e.getCode(),e.getErrorMsg());
                        Log.i("TAG", "error:"+e.getErrorMsg());
                        if (e.getCode().equals("200")){
                            finish();
                        }
                    }
                });
    }


}
