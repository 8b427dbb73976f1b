/*
 * Screen for adding a follow-up record to one customer. The customer arrives as JSON in the
 * launching intent's "bean" extra. The user picks a next follow-up time with a date picker, types
 * the content, and Save posts both through the injected ApiService. initVariable sets the layout
 * before initView binds the views and parses the customer, so the customer is in place before any
 * save is possible. On success a toast is shown and the screen closes; failures go to the base
 * class's exception handler.
 */
package com.lr.xiaojianke.ui;

import android.graphics.Color;
import android.text.TextUtils;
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
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;
import com.lr.xiaojianke.util.CustomDatePicker;
import com.lr.xiaojianke.util.DateUtils;

import dagger.hilt.android.AndroidEntryPoint;
import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

@AndroidEntryPoint(BaseActivity.class)
public class AddFollowUpRecordActivity extends Hilt_AddFollowUpRecordActivity {
    private LinearLayout ll_back;
    private ImageView iv_left;
    private TextView tv_menuname, tv_seldate, tv_save;
    private EditText et_content;
    private RelativeLayout rl_seldate;
    /**
     * Customer parsed from the "bean" extra. addFollowLog reads its customer id, so the launching
     * intent is expected to carry this extra.
     */
    private CustomerBean bean;

    /**
     * Recreated on every tap of the date row, so each opening gets a fresh range based on the
     * current time.
     */
    private CustomDatePicker customDatePicker;

    @Override
    public void initVariable() {
        // The layout must be set before initView, otherwise every findViewById lookup there
        // returns null.
        setContentView(R.layout.activity_addfollowuprecord);
        initView();
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        iv_left = findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.backtwo);
        tv_menuname = findViewById(R.id.tv_menuname);
        tv_menuname.setText("添加跟进记录");
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setTextColor(Color.parseColor("#333333"));
        // The activity itself is the click listener; onClick dispatches by view id.
        ll_back.setOnClickListener(this);

        rl_seldate = findViewById(R.id.rl_seldate);
        tv_seldate = findViewById(R.id.tv_seldate);
        et_content = findViewById(R.id.et_content);
        tv_save = findViewById(R.id.tv_save);

        rl_seldate.setOnClickListener(this);
        tv_save.setOnClickListener(this);

        bean = JSON.parseObject(getIntent().getStringExtra("bean"), CustomerBean.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_seldate:
                selectDate("选择时间", tv_seldate);
                break;
            case R.id.tv_save:
                // The date text is checked untrimmed while the content is checked trimmed. The
                // content is still sent as typed, so "  note " passes and goes out with its
                // spaces.
                if (tv_seldate.getText().toString().isEmpty()) {
                    shoTost("请先选择时间");
                } else if (et_content.getText().toString().trim().isEmpty()) {
                    shoTost("请先输入内容");
                } else {
                    addFollowLog();
                }
                break;
        }
    }

    private void selectDate(String title, TextView textView) {
        String format = DateUtils.YYYY_MM_DD_HH_MM; //设置日期格式
        // Reopening the picker starts at the previously chosen time. The first time, it starts at
        // now, formatted with the same pattern used for the range bounds.
        String now = TextUtils.isEmpty(textView.getText()) ? DateUtils.dateToString(new Date(), format) : textView.getText().toString();
        // The range runs from the current time (offset 0) to five days ahead (Calendar.DATE, 5).
        String day_in_week = DateUtils.dateToString(DateUtils.addInteger(new Date(), Calendar.YEAR, 0), format);
        String five_day = DateUtils.dateToString(DateUtils.addInteger(new Date(), Calendar.DATE, 5), format);
        // The handler writes the picked string straight into the given TextView. Save later
        // validates that text and sends it as next_follow_time.
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // 回调接口，获得选中的时间
                textView.setText(time);
            }
        }, day_in_week, five_day);
        customDatePicker.setIsLoop(false);
        customDatePicker.setTitle(title);
        customDatePicker.show(now);

    }

    /**
     * Injected by Hilt through the generated Hilt_AddFollowUpRecordActivity parent. It is used
     * only after a click, once the activity is running.
     */
    @Inject
    ApiService apiService;

    private void addFollowLog() {
        Map<String, Object> map = new HashMap<>();
        // getmap runs before the form fields are put, so any same-named key it adds is overwritten
        // by the values below.
        getmap(map);
        map.put("customer_id", bean.getCustomerId());
        map.put("content", et_content.getText().toString());
        map.put("next_follow_time", tv_seldate.getText().toString());
        // ResponseTransformer is composed in before subscribing. On success a toast is shown and
        // the screen closes.
        apiService.addFollowLog(map).compose(ResponseTransformer.obtain()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        shoTost("添加成功！");
                        finish();
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        // The failure is passed to the base class's exception handler. A code of
                        // "200" arriving here also closes the screen, as on success.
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
