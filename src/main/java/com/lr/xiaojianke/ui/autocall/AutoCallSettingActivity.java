/*
 * Holds the settings screen for automatic outbound calling: a switch plus an interval chosen from
 * twelve entries, 5秒 to 60秒, both kept in the sp preference store. initVariable sets the layout
 * and calls initView, which finds the views, restores the saved switch state and calls getData to
 * restore the saved interval. Every click goes through onClick. The switch row flips the CheckBox,
 * the interval row builds and shows a popup list whose item clicks set the time field, and the
 * save button writes the autoCall and autoCallTime keys.
 */
package com.lr.xiaojianke.ui.autocall;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.R;
import com.lr.xiaojianke.adapter.DropAdapter;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.bean.DropBean;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class AutoCallSettingActivity extends BaseActivity {
    private LinearLayout ll_back;
    private TextView tv_menuname;
    private ImageView iv_left;
    private RelativeLayout rl_autoCall;
    private RelativeLayout rl_time;
    private CheckBox cb_autoCall;
    private TextView tv_time;
    private TextView tv_save;
    /**
     * Interval currently chosen; save stores its id string, for example "10000" next to the name
     * "10秒".
     */
    private DropBean time;
    private List<DropBean> timeList = new ArrayList<>();
    /**
     * gettime replaces this with a new window each time it runs; the mask and item listeners
     * dismiss whichever window the field holds when they fire.
     */
    private PopupWindow popupWindow;

    @Override
    public void initVariable() {
        // The layout must be set before initView, because every findViewById there looks up views
        // in it.
        setContentView(R.layout.activity_autocallsetting);
        initView();
    }

    protected void initView() {
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        iv_left = (ImageView)findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.backtwo);
        tv_menuname = (TextView)findViewById(R.id.tv_menuname);
        tv_menuname.setText("自动外呼");
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setTextColor(Color.parseColor("#333333"));

        // The activity itself listens for all four clickable views, and onClick dispatches by view
        // id.
        ll_back.setOnClickListener(this);
        rl_autoCall = (RelativeLayout)findViewById(R.id.rl_autoCall);
        rl_time = (RelativeLayout)findViewById(R.id.rl_time);
        cb_autoCall = (CheckBox)findViewById(R.id.cb_autoCall);
        //点击外框,避免点击到CheckBox本身
        cb_autoCall.setEnabled(false);
        // With the box neither focusable nor clickable, taps reach rl_autoCall, whose handler
        // keeps the checked flag and the open/noopen image in step.
        cb_autoCall.setFocusable(false);
        cb_autoCall.setClickable(false);
        tv_time = (TextView)findViewById(R.id.tv_time);
        tv_save = (TextView)findViewById(R.id.tv_save);

        rl_autoCall.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        // The saved switch is shown, so saving without touching it keeps it.
        if (sp.getValue("autoCall", false)) {
            cb_autoCall.setBackgroundResource(R.mipmap.open);
            cb_autoCall.setChecked(true);
        }

        // getData runs after tv_time is found, because it writes the restored interval's name into
        // it.
        getData();
    }

    private void getData() {
        // Clearing first keeps the list at exactly twelve entries if getData runs again.
        timeList.clear();
        timeList.add(new DropBean("5秒", "5000", false));
        timeList.add(new DropBean("10秒", "10000", false));
        timeList.add(new DropBean("15秒", "15000", false));
        timeList.add(new DropBean("20秒", "20000", false));
        timeList.add(new DropBean("25秒", "25000", false));
        timeList.add(new DropBean("30秒", "30000", false));
        timeList.add(new DropBean("35秒", "35000", false));
        timeList.add(new DropBean("40秒", "40000", false));
        timeList.add(new DropBean("45秒", "45000", false));
        timeList.add(new DropBean("50秒", "50000", false));
        timeList.add(new DropBean("55秒", "55000", false));
        timeList.add(new DropBean("60秒", "60000", false));
        // The saved interval is shown and kept; with none saved the first entry (5 seconds) is the
        // default, so saving without picking stores "5000".
        time = timeList.get(0);
        // Every entry's id is compared with the saved string; with nothing saved the lookup gives
        // "" and matches none, so tv_time keeps its layout text.
        for (DropBean bean : timeList) {
            if (bean.getId().equals(sp.getValue("autoCallTime", ""))) {
                time = bean;
                tv_time.setText(bean.getName());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_autoCall:
                // The checked flag and the background image change together; save reads only the
                // flag.
                if(cb_autoCall.isChecked()){
                    cb_autoCall.setBackgroundResource(R.mipmap.noopen);
                    cb_autoCall.setChecked(false);
                }else{
                    cb_autoCall.setBackgroundResource(R.mipmap.open);
                    cb_autoCall.setChecked(true);
                }
                break;
            case R.id.rl_time:
                // A fresh popup is built on every tap, and showAtLocation centres it in the window
                // of the tapped row.
                gettime();
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_save:
                // Both keys come from the current screen state; time is never null here because
                // getData seeded it with the first entry.
                sp.setValue("autoCall", cb_autoCall.isChecked());
                sp.setValue("autoCallTime", time.getId());
                shoTost("保存成功");

                break;
        }
    }

    /**
     * 弹出外呼间隔时间选择
     */
    private void gettime() {
        // With a null parent the layout's root params are not applied; the PopupWindow below sizes
        // it as MATCH_PARENT by WRAP_CONTENT instead.
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.dialog_branch, null, false);
        SupportMultipleScreensUtil.scale(popupWindow_view);
        // The last argument makes the window focusable, so it takes key events such as back.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The transparent background drawable together with outside touchability lets a touch
        // outside the window close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        //点击遮罩关闭弹窗
        View tv_dissmiss = popupWindow_view.findViewById(R.id.view);
        // Alpha 80 of 255 dims the mask view's own background, so the layout must give that view a
        // background drawable.
        tv_dissmiss.getBackground().setAlpha(80);
        tv_dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        ((TextView) popupWindow_view.findViewById(R.id.tv_title)).setText("外呼间隔时间");
        RecyclerView recyclerView = (RecyclerView) popupWindow_view.findViewById(R.id.rlv_data);
        // A grid with one column stacks the entries as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        //设置adapter
        DropAdapter adapter = new DropAdapter(this, timeList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new DropAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the chosen entry and its label change here; nothing is stored until tv_save
                // is tapped.
                time = timeList.get(position);
                tv_time.setText(timeList.get(position).getName());
                popupWindow.dismiss();
            }
        });
    }
}
