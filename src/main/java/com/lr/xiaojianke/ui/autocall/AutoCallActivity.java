/*
 * Runs a dialing queue of contacts taken from the "data" intent extra or a sticky
 * AutoCallListEvent; the head is shown as the current number and the second entry as the next one.
 * bohao starts a countdown whose end dials the next contact and drops the head. onRestart, which
 * runs when the user comes back to this screen, calls bohao again and, after a dial, may sync the
 * call log. Buttons redial, requeue the current contact, dial at once, copy the number to a chat
 * app, open the customer form, or stop. With fewer than two entries, a summary replaces the queue
 * view.
 */
package com.lr.xiaojianke.ui.autocall;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.bean.ResourceBean;
import com.lr.xiaojianke.event.NewCallEvent;
import com.lr.xiaojianke.event.autocall.AutoCallListEvent;
import com.lr.xiaojianke.localcall.utils.ToastUtils;
import com.lr.xiaojianke.ui.AddCustomerActivity;
import com.lr.xiaojianke.util.CallUtils;
import com.lr.xiaojianke.util.DateUtils;
import com.tencent.bugly.crashreport.CrashReport;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@AndroidEntryPoint(BaseMvpActivity.class)
public class AutoCallActivity extends Hilt_AutoCallActivity {
    private TextView tv_currentMobile;
    private LinearLayout ll_remark;
    private LinearLayout ll_addwx;
    private LinearLayout ll_recall;
    private LinearLayout ll_recallLater;
    private TextView tv_countdown;
    private TextView tv_tisp;
    private TextView tv_nextMobile;
    private TextView tv_nextName;
    private LinearLayout ll_stop;
    private LinearLayout ll_call;

    /**
     * Call queue: the head is the current contact and index 1 is the upcoming one; callNext
     * shrinks it from the front and setRecallLater grows it at the back.
     */
    private LinkedList<ResourceBean> mListAutoCall = new LinkedList<>();
    private ResourceBean mCurrentCall;
    private ResourceBean mNextCall;
    /**
     * Never changed in the shown code, so the next call is always the second element of the queue.
     */
    private int position = 1; //用来获取下一个数据
    private CallUtils callUtils;

    /**
     * Set when a dial starts and cleared before leaving for the chat app or the customer form, so
     * onRestart syncs the call log only after an actual call.
     */
    private boolean isCall = false;

    @Override
    public void initVariable() {
        setContentView(R.layout.activity_auto_call);
        callUtils = new CallUtils();
        initView();
        registerEventBus();
    }

    protected void initView() {
        tv_currentMobile = findViewById(R.id.tv_currentMobile);
        ll_remark = findViewById(R.id.ll_remark);
        ll_addwx = findViewById(R.id.ll_addwx);
        ll_recall = findViewById(R.id.ll_recall);
        ll_recallLater = findViewById(R.id.ll_recallLater);
        tv_countdown = findViewById(R.id.tv_countdown);
        tv_tisp = findViewById(R.id.tv_tisp);
        tv_nextMobile = findViewById(R.id.tv_nextMobile);
        tv_nextName = findViewById(R.id.tv_nextName);
        ll_stop = findViewById(R.id.ll_stop);
        ll_call = findViewById(R.id.ll_call);
        ll_remark.setOnClickListener(this);
        ll_addwx.setOnClickListener(this);
        ll_recall.setOnClickListener(this);
        ll_recallLater.setOnClickListener(this);
        ll_stop.setOnClickListener(this);
        ll_call.setOnClickListener(this);


        // Adds one second to the stored delay: the default "5000" gives 6000 ms, so the countdown
        // starts by showing 6s.
        AUTO_CALL_TIME = (Long.parseLong(sp.getValue("autoCallTime", "5000"))
            + 1000L);
        // The queue is loaded from the "data" extra only when empty, or without that extra from the
        // sticky AutoCallListEvent of the resources tab. The starting size is kept for the summary
        // even though the queue shrinks.
        if (mListAutoCall.size() == 0) {
            ArrayList<ResourceBean> data = getIntent().getParcelableArrayListExtra("data");
            mListAutoCall = new LinkedList<>(data != null ? data : EventBus.getDefault().removeStickyEvent(AutoCallListEvent.class).getList());
            AUTO_CALL_LIST_COUNT = mListAutoCall.size();
        }
        initData();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void newCall(NewCallEvent event) {
        // Unlike initView and onRestart, no extra second is added here, so the default gives a
        // 5000 ms countdown.
        AUTO_CALL_TIME = Long.parseLong(sp.getValue("autoCallTime", "5000"));
        bohao();
    }

    private void showNextCall(boolean isShown) {
        tv_countdown.setVisibility(isShown ? View.VISIBLE : View.GONE);
        tv_nextMobile.setVisibility(isShown ? View.VISIBLE : View.GONE);
        tv_nextName.setVisibility(isShown ? View.VISIBLE : View.GONE);
        ll_stop.setVisibility(isShown ? View.VISIBLE : View.GONE);
        ll_call.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    private void initData() {
        // Sets the current contact even for a one-item queue; bohao then shows the summary,
        // because it needs at least two items.
        if (!ObjectUtils.isEmpty(mListAutoCall)) {
            mCurrentCall = mListAutoCall.getFirst();
            tv_currentMobile.setText(mCurrentCall.getContactMobile());
        }
        bohao();
    }

    private int AUTO_CALL_LIST_COUNT;
    private long AUTO_CALL_TIME;

    @Inject
    ApiService apiService;

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mListAutoCall.size() == 0) {
            mListAutoCall = new LinkedList<>(getIntent().getParcelableArrayListExtra("data"));
        }
        AUTO_CALL_TIME = (Long.parseLong(sp.getValue("autoCallTime", "5000"))
            + 1000L);
        bohao();
        if (isCall && sp.getValue("call_type", 0) == 1) {
            Log.d("calldebug", "cccccc");
            CallUtils.getContentCallLog(apiService, AutoCallActivity.this, sp);
        }
    }

    private void bohao() {
        // Any running countdown is cancelled first, so repeated calls from onRestart or newCall
        // never leave two timers that both fire callNext.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // Two entries are needed because the screen shows both a current and a next contact; with
        // fewer, the run counts as finished.
        if (mListAutoCall.size() >= 2) {
            mCurrentCall = mListAutoCall.getFirst();
            tv_currentMobile.setText(mCurrentCall.getContactMobile());
            showNextCall(true);
            mNextCall = mListAutoCall.get(position);
            tv_nextMobile.setText(mNextCall.getContactMobile());  //下个即将打的电话
            tv_nextName.setText(mNextCall.getContactName());
            startCountDown(AUTO_CALL_TIME);
        } else {
            showNextCall(false);
            int color = ColorUtils.getColor(R.color.red);
            SpanUtils.with(tv_tisp)
                    .append("自动拨号已完成，共拨打了 ")
                    .append(String.valueOf(AUTO_CALL_LIST_COUNT)).setForegroundColor(color)
                    .appendLine(" 个号码")
                    .append("至少为您节省了 ")
                    .append(DateUtils.formatDuration((long) AUTO_CALL_LIST_COUNT * 5)).setForegroundColor(color)
                    .append(" 拨号时间")
                    .create();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private CountDownTimer mCountDownTimer;
    private long mSecondsUntilFinished;

    private void startCountDown(long millisInFuture) {
        mCountDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Dividing by 999 instead of 1000 rounds ticks that arrive slightly early upward:
                // 4995 ms shows 5s rather than 4s.
                tv_countdown.setText(millisUntilFinished / 999 + "s");
            }

            @Override
            public void onFinish() {
                // When time runs out, the next contact is dialed with the window's decor view as
                // the view argument.
                callNext(getWindow().getDecorView());
                tv_countdown.setText("0s");
            }
        }.start();
    }

    private void cancelCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void call(ResourceBean callBean, View view) {
        // Marks the call as automatic and records its resource id in preferences before the dial
        // starts.
        sp.setValue("callType", "autoCall");
        sp.setValue("resourceId", "" + callBean.getResourceId());
        checkCallPermission();
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("contact_mobile", callBean.getContactMobile());
        isCall = true;
        CallUtils.newDialCall(apiService, map, this, view, null);
        // The timer stays stopped after dialing until bohao starts a new one, for example from
        // onRestart.
        cancelCountDownTimer();
    }

    private void recallCurrent(View view) {
        cancelCountDownTimer();
        call(mCurrentCall, view);
    }

    private void setRecallLater() {
        // The current entry is not removed from the head, so [A, B] becomes [A, B, A] and A is
        // reached again at the end.
        mListAutoCall.addLast(mCurrentCall);
        ToastUtils.showShort(this, "已标记稍后重拨");
    }

    private void stopAutoCall() {
        sp.setValue("autoCall", false);
        cancelCountDownTimer();
        if (mListAutoCall != null) {
            mListAutoCall.clear();
        }
        unregisterEventBus();
    }

    private void callNext(View view) {
        // Dials first, then drops the head: with [A, B, C] it dials B and leaves [B, C], so B is
        // current at the next bohao; with [A, B] only [B] remains and the summary shows. An empty
        // queue is reported to the crash reporter instead of being thrown.
        call(mNextCall, view);
        try {
            mListAutoCall.removeFirst();
        } catch (NoSuchElementException e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_addwx:
                cancelCountDownTimer();
                try {
                    ClipboardManager cmb = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
                    // Copies the current number to the clipboard, then opens an external app's
                    // launcher screen, where the user can paste it.
                    cmb.setText(mCurrentCall.getContactMobile());
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                    isCall = false;
                } catch (ActivityNotFoundException e) {
                    shoTost("检查到您手机没有安装微信，请安装后使用该功能");
                }
                break;
            case R.id.ll_remark:
                cancelCountDownTimer();
                isCall = false;
                startActivity(new Intent(this, AddCustomerActivity.class)
                        .putExtra("type", "resources")
                        .putExtra("zybean", JSON.toJSONString(mCurrentCall)));
                break;
            case R.id.ll_recallLater:
                setRecallLater();
                break;
            case R.id.ll_recall:
                recallCurrent(v);
                break;
            case R.id.ll_stop:
                stopAutoCall();
                // stopAutoCall runs once here and again from onDestroy after finish.
                finish();
                break;
            case R.id.ll_call:
                // Dials the next contact right away instead of waiting for the countdown, with the
                // same queue change as the timer path.
                callNext(v);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the queue and the autoCall flag however the screen closes, not only through the
        // stop button.
        stopAutoCall();
        sp.setValue("is_call", false);
        super.onDestroy();
    }
}
