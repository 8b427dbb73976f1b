/*
 * Shows a confirm/cancel dialog built from the dialog_common layout. Callers store a message,
 * button labels, listeners and an optional button colour through the setters. onCreate then scales
 * the content for the screen, binds the views, copies the stored values into them and wires the
 * clicks. initData reads these values only inside onCreate, so they must be set before the dialog
 * is first shown. A button click only calls its listener, so dismissing the dialog is left to that
 * listener.
 */
package com.lr.xiaojianke.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lr.xiaojianke.R;

/**
 * 自定义弹窗
 */
public class CommonDialog extends Dialog {
    /**
     * May stay null, in which case clicking the yes button does nothing.
     */
    private onYesOnclickListener yesOnclickListener;
    /**
     * May stay null, in which case clicking the no button does nothing.
     */
    private onNoOnclickListener noOnclickListener;
    private TextView yes;
    private TextView no;
    private String yesStr;
    private String noStr;
    private TextView tv_content;
    private String messageStr;
    /**
     * The view_dialog view, which is shown and hidden together with the no button.
     */
    private View view;
    /**
     * Only "yes" or "no" triggers colouring, so any other value, including the default "", keeps
     * the layout colours. It must not be null, because initData calls type.equals on it.
     */
    private String type = "";//yes为确定字体颜色，no为取消字体颜色
    private String color;

    public CommonDialog(Context context) {
        super(context, R.style.custom_dialog2);
    }

    /**
     * A null label keeps the earlier noStr. If noStr was never set, the no button and view_dialog
     * stay GONE, which gives a single-button dialog.
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    /**
     * A null label keeps the earlier yesStr, or the layout's own text if none was ever set.
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        // The scaling below is applied to the root content view, so it covers the whole inflated
        // layout.
        View contentView = findViewById(android.R.id.content);
        SupportMultipleScreensUtil.init(getContext());
        SupportMultipleScreensUtil.scale(contentView);
        // Only outside taps are blocked here; cancelability itself is unchanged, so the back key
        // still cancels.
        setCanceledOnTouchOutside(false);
        // initView must run first, because initData and initEvent dereference the fields it binds.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        //设置确定按钮被点击后，向外界提供监听
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        //设置取消按钮被点击后，向外界提供监听
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    private void initData() {
        if (messageStr != null) {
            tv_content.setText(messageStr);
        }
        if (yesStr != null) {
            yes.setText(yesStr);
        }
        if (noStr != null) {
            no.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            no.setText(noStr);
        } else {
            no.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
        // color must be a string Color.parseColor accepts, such as "#FF0000". Otherwise showing
        // the dialog throws IllegalArgumentException.
        if (type.equals("no")) {
            no.setTextColor(Color.parseColor(color));
        } else if (type.equals("yes")) {
            yes.setTextColor(Color.parseColor(color));
        }
    }

    private void initView() {
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        tv_content = findViewById(R.id.tv_content);
        view = findViewById(R.id.view_dialog);
    }

    //设置显示的内容
    public void setMessage(String message) {
        messageStr = message;
    }

    /**
     * 设置按钮字体颜色
     *
     * @param type  "yes" 为确定按钮，"no" 为取消按钮
     * @param color 颜色字符串，如 "#RRGGBB"
     */
    public void setBtnColor(String type, String color) {
        this.type = type;
        this.color = color;
    }


    /**
     * 确定按钮点击监听
     */
    public interface onYesOnclickListener {
        void onYesClick();
    }


    /**
     * 取消按钮点击监听
     */
    public interface onNoOnclickListener {
        void onNoClick();
    }
}
