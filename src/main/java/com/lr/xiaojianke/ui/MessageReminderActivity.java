/*
 * Notification-settings screen with a back control and two rows; tapping either row opens a
 * two-button confirmation dialog whose buttons only show a toast and close it. initVariable sets
 * the content view before initView runs, since the view lookups in initView need the layout in
 * place.
 */
package com.lr.xiaojianke.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.util.CommonDialog;

/**
 * Extends BaseActivity, which calls initVariable and supplies shoTost.
 */
public class MessageReminderActivity extends BaseActivity {

    private TextView tv_menuname;
    private LinearLayout ll_back;
    private ImageView iv_left, iv_news, iv_disturb;
    private RelativeLayout rl_news, rl_disturb;

    @Override
    public void initVariable() {
        setContentView(R.layout.activity_messagereminder);
        initView();
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        iv_left = findViewById(R.id.iv_left);
        // Uses a dark back icon and a #333333 title, unlike the white header on the home screen.
        iv_left.setImageResource(R.mipmap.backtwo);
        tv_menuname = findViewById(R.id.tv_menuname);
        tv_menuname.setText("消息提醒");
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setTextColor(Color.parseColor("#333333"));
        // The activity itself handles clicks for the back control and both rows.
        ll_back.setOnClickListener(this);
        rl_news = findViewById(R.id.rl_news);
        rl_disturb = findViewById(R.id.rl_disturb);
        iv_news = findViewById(R.id.iv_news);
        iv_disturb = findViewById(R.id.iv_disturb);
        rl_news.setOnClickListener(this);
        rl_disturb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_news:
                showdialog("关闭通知可能会错过重要消息", 1);
                break;
            case R.id.rl_disturb:
                showdialog("夜间免打扰", 2);
                break;
        }
    }

    /**
     * Each call builds a new dialog. Both listeners capture the local variable so they can dismiss
     * it. The "取消" button toasts "取消" and the "去关闭" button toasts "关闭".
     */
    public void showdialog(String message, int t) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage(message);
        dialog.setNoOnclickListener("取消", new CommonDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                shoTost("取消");
                dialog.dismiss();
            }
        });
        dialog.setBtnColor("yes", "#4694FF");
        dialog.setYesOnclickListener("去关闭", new CommonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                shoTost("关闭");
                dialog.dismiss();

            }
        });
        dialog.show();
    }
}
