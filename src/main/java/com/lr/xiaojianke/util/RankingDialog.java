package com.lr.xiaojianke.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lr.xiaojianke.R;

/**
 * 龙虎榜 reminder: an image (loaded with Glide), a message and a 知道了 button that calls
 * onYesClick. The button does not dismiss the dialog itself; the listener decides.
 */
public class RankingDialog extends Dialog {
    private onYesOnclickListener yesOnclickListener;
    private String imagePath;
    private String imageMsg;
    private ImageView ivImage;
    private TextView tvMsg;
    private TextView tvYes;

    public RankingDialog(Context context) {
        super(context);
    }

    /**
     * Sets the image URL, the message and the button listener. Called before show(), the values
     * are applied when the dialog is created; afterwards they are applied at once.
     */
    public void setYesOnclickListener(String imagePath, String imageMsg, onYesOnclickListener onYesOnclickListener) {
        this.imagePath = imagePath;
        this.imageMsg = imageMsg;
        this.yesOnclickListener = onYesOnclickListener;
        if (ivImage != null) {
            initData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ranking);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
        ivImage = findViewById(R.id.iv_ranking_image);
        tvMsg = findViewById(R.id.tv_ranking_msg);
        tvYes = findViewById(R.id.tv_ranking_yes);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        initData();
    }

    private void initData() {
        if (TextUtils.isEmpty(imagePath)) {
            ivImage.setVisibility(View.GONE);
        } else {
            ivImage.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(imagePath).into(ivImage);
        }
        if (TextUtils.isEmpty(imageMsg)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(imageMsg);
        }
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }
}
