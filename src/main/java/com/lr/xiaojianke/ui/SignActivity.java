/*
 * Screen for marking one resource, whose id comes in the "zyid" extra. The user picks one of four
 * mark types from a bottom popup, can type a note, and saves. The chosen type is held in two
 * places: the visible label tv_state and the code in stateid. On success, or on an error whose
 * code is "200", the screen closes and posts a SignEvent on the default EventBus with the resource
 * id, type code and label.
 */
package com.lr.xiaojianke.ui;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.event.SignEvent;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

@AndroidEntryPoint(BaseActivity.class)
public class SignActivity extends Hilt_SignActivity {
    @Inject
    ApiService apiService;
    private ImageView iv_left;
    private LinearLayout ll_back;
    private TextView tv_menuname;
    private RelativeLayout ll_state;
    private TextView tv_state,tv_save;
    private PopupWindow popupWindow;
    private EditText et_content;
    /**
     * Mark-type code, "3" to "6", written together with tv_state by the popup options. It stays
     * null until the user picks a type.
     */
    private String stateid;

    @Override
    public void initVariable() {
        setContentView(R.layout.activity_sign);
        initView();
    }

    /**
     * Binds the title bar, the type row, the save button and the note field. It registers the
     * activity as the click listener for the back, type and save views.
     */
    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        iv_left = findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.backtwo);
        tv_menuname=findViewById(R.id.tv_menuname);
        tv_menuname.setText("标记");
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setTextColor(Color.parseColor("#333333"));
        ll_back.setOnClickListener(this);

        ll_state=findViewById(R.id.ll_state);
        tv_state=findViewById(R.id.tv_state);
        tv_save=findViewById(R.id.tv_save);
        et_content=findViewById(R.id.et_content);

        ll_state.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_state:
                getstate();
                // getstate runs first because popupWindow is null before the first tap. A new
                // popup is built and shown at the bottom on every tap.
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_save:
                // Validation checks the label, not stateid. The popup options write both together,
                // so a label set from the popup always comes with a code.
                if (tv_state.getText().toString().isEmpty()){
                    shoTost("请选择标记类型");
                }else {
                    signResource();
                }
                break;
        }
    }
    /**
     * Builds the full-screen mark-type chooser in the same way as the call-type chooser on the
     * settings screen. Choosing an option only records it; nothing is sent until the save button
     * is pressed.
     */
    private void getstate() {
        //加载布局
        @SuppressLint("InflateParams")
        View popupView = LayoutInflater.from(SignActivity.this).inflate(R.layout.dialog_signstate,null,false);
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

        TextView tv_xcb = popupView.findViewById(R.id.tv_xcb);
        TextView tv_ktj = popupView.findViewById(R.id.tv_ktj);
        TextView tv_xxbf = popupView.findViewById(R.id.tv_xxbf);
        TextView tv_hmd=popupView.findViewById(R.id.tv_hmd);
        TextView tv_cancel=popupView.findViewById(R.id.tv_cancel);

        tv_xcb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option writes its label and its code as a pair. For example, this option
                // gives the label 需重拨 and the code "3", so the codes do not match row positions.
                tv_state.setText("需重拨");
                stateid="3";
                popupWindow.dismiss();
            }
        });
        tv_ktj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_state.setText("空号/停机");
                stateid="4";
                popupWindow.dismiss();
            }
        });
        tv_xxbf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_state.setText("信息不符");
                stateid="5";
                popupWindow.dismiss();
            }
        });
        tv_hmd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_state.setText("加入黑名单");
                stateid="6";
                popupWindow.dismiss();
            }
        });
        // Cancel keeps any earlier choice in both tv_state and stateid.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
    //标记
    private void signResource(){
        // getmap is given the map first, and the resource id, type and note are added after it, so
        // these three keys replace any same keys it put.
        Map<String, Object> map = new HashMap<>();
        getmap(map);

        map.put("resource_id", getIntent().getStringExtra("zyid"));
        map.put("mark_type", stateid);
        // An empty note is sent as an empty string rather than left out.
        map.put("mark_content", et_content.getText().toString());

        apiService.markResource(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        shoTost("标记成功！");
                        // finish only asks for the screen to close, so the post below still runs
                        // and can still read the intent and tv_state.
                        finish();
                        EventBus.getDefault().post(new SignEvent(getIntent().getStringExtra("zyid"),stateid,tv_state.getText().toString()));
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        exception(e.getCode(),e.getErrorMsg());
                        Log.i("TAG", "error:"+e.getErrorMsg());
                        // Same as the success path, except that no toast is shown.
                        if (e.getCode().equals("200")){
                            finish();
                            EventBus.getDefault().post(new SignEvent(getIntent().getStringExtra("zyid"),stateid,tv_state.getText().toString()));
                        }
                    }
                });
    }

}
